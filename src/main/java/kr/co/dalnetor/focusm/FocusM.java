/*
 * Sends a start-up signal with device details to a remote service, then decides from the reply
 * whether to schedule a daily repeat. send() picks the flag and stores the Context in a static
 * field. sendComm() fills one shared FocusMComm with that Context and posts it. The response
 * handler then reads the reply's status to either start the daily alarm or turn signalling off for
 * good.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FocusM 의 시그널 발송을 위한 메인 클래스.
 *
 */
public class FocusM {
	private static Context context;
	private static FocusMComm comm;
	public static boolean testMode = false;

	/**
	 * 시그널을 발송합니다. Application이나 Activity의 onCreate에서 호출해야 합니다.
	 *
	 * @param context
	 */
	public static void send(Context context) {
		send(context, 0);
	}

	/**
	 * 시그널을 발송합니다. 메소드가 포함된 Activity 내부에서 onCreate를 호출해야 합니다.
	 *
	 * @param context
	 *            : Context 객체
	 * @param step
	 *            : Activity의 깊이
	 */
	public static void send(Context context, int step) {
		Log.d("FocusM", "sendSignal 1");
		int flag;
		FocusM.context = context;
		boolean firstRun = Util.isFirstRun(FocusM.context);

		// 최초 실행일 시 FIRST signal -> alarm 설정
		if (firstRun) {
			flag = 1;
			Log.d("FocusM", "THIS IS First Time");
			Util.saveFirstTime(FocusM.context);
		} else {
			Log.d("FocusM", "sendSignal 3");
			if (!Util.shouldSendSignal(context)) {
				Log.d("FocusM", "sendSignal 4");
				return; // 시그널 발송이 중단된 경우
			} else {
				flag = 2;
			}
		}

		Log.d("FocusM", "sendSignal 5 ////// " + flag);
		sendComm(flag, step);
	}

	/**
	 * Relies on send() having set the static context first. The FocusMComm is created once and
	 * reused, so concurrent calls overwrite each other's fields.
	 */
	private static void sendComm(int flag, int step) {
		if (FocusM.comm == null) {
			FocusM.comm = new FocusMComm();
		}
		FocusM.comm.isTest=FocusM.testMode;
		FocusM.comm.packageName=FocusM.context.getPackageName();
		FocusM.comm.flag=flag;
		FocusM.comm.step=step;
		FocusM.comm.udid=DeviceInfo.getUdid(FocusM.context);
		FocusM.comm.model=DeviceInfo.getModel();
		FocusM.comm.carrier=DeviceInfo.getCarrier(FocusM.context);
		FocusM.comm.version=DeviceInfo.getVersion();
		FocusM.comm.send(FocusM.context, FocusM.responseHandler);
	}

	private static void startAlarm(){
		Util.startAlarm(FocusM.context, FocusM.testMode);
	}

	private static void disableSignaling(){
		Util.disableSendSignal(FocusM.context);
		Util.cancelAlarm(FocusM.context);
	}

	/**
	 * The reply is kept in a field between onSuccess and onFinish. Failure clears it, so a failed
	 * request changes nothing. A status of 1 starts the alarm, and any other status disables
	 * signalling. A reply without a status key throws JSONException, which is only printed.
	 */
	private static AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		private String response;

		@Override
		public void onStart() {
			Log.d("AsyncHttpResponseHandler", "onStart");
		}

		@Override
		public void onSuccess(String content) {
			Log.d("AsyncHttpResponseHandler", "onSuccess");
			response=content;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Log.d("AsyncHttpResponseHandler", "onFailure");
			response=null;
		}

		@Override
		public void onFinish() {
			Log.d("AsyncHttpResponseHandler", "onFinish");

			if(response!=null){
				try {
					JSONObject jo = new JSONObject(response);
					Log.d("AsyncHttpResponseHandler", "onFinish :"+jo.toString());

					if(jo.getInt("status")==1){
						FocusM.startAlarm();
					}else{
						FocusM.disableSignaling();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
