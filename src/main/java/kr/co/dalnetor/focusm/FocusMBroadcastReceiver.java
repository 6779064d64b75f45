/*
 * Alarm and boot receiver that drives the daily signal. On boot it re-registers the alarm.
 * Otherwise it sends a flag-3 signal on a new thread and records the send time, as long as fewer
 * than about 30 days have passed since the first send. A reply whose status is not 1 cancels the
 * alarm and disables future signals.
 */
package kr.co.dalnetor.focusm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Runs off the broadcast thread. The HTTP reply arrives asynchronously, after onReceive has
	 * already returned.
	 */
	private class SendThread implements Runnable {
		private Context context;
		private String packageName;
		private boolean isTest;

		public SendThread(Context context, String packageName,boolean isTest) {
			this.context=context;
			this.packageName=packageName;
			this.isTest=isTest;
		}

		@Override
		public void run() {
			FocusMComm comm = new FocusMComm();

			comm.isTest=this.isTest;
			comm.packageName=this.packageName;
			comm.flag=3;
			comm.step=0;
			comm.udid=DeviceInfo.getUdid(this.context);
			comm.model=DeviceInfo.getModel();
			comm.carrier=DeviceInfo.getCarrier(this.context);
			comm.version=DeviceInfo.getVersion();
			comm.send(this.context, new AsyncHttpResponseHandler() {
				private String response;
				
				@Override
				public void onSuccess(String content) {
					response=content;
				}

				@Override
				public void onFailure(Throwable error, String content) {
					response=null;
				}

				@Override
				public void onFinish() {
					// The response is non-null only after onSuccess, so a network failure is
					// logged as FAIL and leaves the alarm untouched.
					Log.d("FocusMBroadcastReceiver", "SEND ONE DAY SIGNAL"+((response!=null)?"SUCCESS":"FAIL"));

					if(response!=null){
						try {
							JSONObject jo = new JSONObject(response);
							Log.d("FocusMBroadcastReceiver", "onFinish :"+jo.toString());
							int status = jo.getInt("status");
							
							// Status 1 keeps things as they are. Any other value stops both the
							// alarm and later sends from FocusM.send.
							if(status!=1){
								Log.d("FocusMBroadcastReceiver", "STATUS : "+jo.getInt("status"));
								Util.cancelAlarm(context);
								Util.disableSendSignal(context);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("FocusMBroadcastReceiver", "11 restart receiver ************************************************");
		boolean isTest = false;
		// The test flag comes from the extra that Util.startAlarm puts on the alarm intent, and
		// defaults to false.
		if(intent != null && intent.getExtras() != null){
			isTest = intent.getExtras().getBoolean("is_test", false);
		}
		Log.d("FocusMBroadcastReceiver", "44 restart receiver ************************************************");
		if(intent == null){
			Log.d("FocusMBroadcastReceiver", "55 restart receiver ************************************************");
			return;
		}

		String action = intent.getAction();
		// 재부팅시 재가동
		if("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)){
			Log.d("FocusMBroadcastReceiver", "restart receiver ************************************************");
			Util.startAlarm(context, isTest);
			return;
		}

		// 최초 발송 시각이 없거나 30일이 지났으면 alarm 해제
		if(Util.isFirstTimeExpired(context)==true){
			Util.cancelAlarm(context);
			return;
		}

		String packageName = context.getPackageName();
		new Thread(new SendThread(context, packageName,isTest)).start();
		// Recorded right after the thread starts, before the reply, so the time is saved even if
		// the send later fails. Util.wasSentToday reads it.
		Util.saveLastTime(context);
	}
}
