/*
 * Receives install referrer broadcasts and reports ones whose referrer begins with "FocusM". It
 * sends a GET request carrying the device UDID, the app package and the referrer, and only logs
 * the outcome. The request is built and started on a new thread, and its result arrives
 * asynchronously.
 */
package kr.co.dalnetor.focusm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ReferrerBrodcastReceiver", "Referrer Receiver Actived");

		if (intent==null) {
			Log.d("ReferrerBrodcastReceiver", "intent is null");
			return;
		}

		String referrer = intent.getStringExtra("referrer");
		// Any missing referrer, or one with a different prefix, is ignored without a network call.
		if (referrer == null || !referrer.startsWith("FocusM")) {
			Log.d("ReferrerBrodcastReceiver", "this referrer is not FocusM");
			return;
		}

		Log.d("ReferrerBrodcastReceiver", "RECEIVED Referrer Information "+intent.getStringExtra("referrer"));

		new Thread(new SendThread(context, context.getPackageName(), DeviceInfo.getUdid(context), referrer)).start();
	}

	private class SendThread implements Runnable{
		private String url;
		private Context context;

		/**
		 * The URL is put together once in the constructor. The UDID, package and referrer are
		 * appended as they are, with no escaping, so characters such as & or spaces in the
		 * referrer go into the query unchanged.
		 */
		public SendThread(Context context, String packageName, String puId, String referrer){
			this.context = context;
			StringBuffer sbUrl = new StringBuffer("http://ad.adsignal.example/service/freeRun.php").append("?puid=").append(puId)
					.append("&pkg=").append(packageName).append("&key=").append(referrer);
			url = sbUrl.toString();
		}

		@Override
		public void run() {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.get(context, url, new AsyncHttpResponseHandler(){
				private boolean success=false;

				@Override
				public void onSuccess(String content) {
					success=true;
				}

				@Override
				public void onFailure(Throwable error, String content) {
					success=false;
				}

				// Success and failure are only logged. Nothing is retried or stored.
				@Override
				public void onFinish() {
					Log.d("ReferrerBrodcastReceiver","CHECK SEND "+((success==true)?"SUCCESS":"FAIL"));
				}
			});
		}
	}
}
