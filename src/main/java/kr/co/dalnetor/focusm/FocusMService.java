/*
 * Started service that sends one flag-3 signal per start command and stops itself once no sends
 * are pending. Each start spawns a worker thread that posts through FocusMComm. A shared atomic
 * counter tracks sends in flight, so the service stays alive until the last reply finishes.
 */
package kr.co.dalnetor.focusm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.concurrent.atomic.AtomicInteger;

public class FocusMService extends Service{
	private AtomicInteger pendingCount = new AtomicInteger();
	private Context context = this;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String packageName = intent.getExtras().getString("package_name");
		boolean isTest = intent.getExtras().getBoolean("is_test");
		Log.d("FocusMService", "NAME : "+packageName);
		new Thread(new SendThread(packageName,isTest)).start();
		return START_REDELIVER_INTENT;
	}

	private class SendThread implements Runnable {
		private String packageName;
		private boolean isTest;

		public SendThread(String packageName, boolean isTest){
			this.packageName=packageName;
			this.isTest=isTest;
		}

		@Override
		public void run() {
			// Counts this send as in flight. The matching decrement happens in onFinish, so
			// success and failure both release it.
			pendingCount.incrementAndGet();

			// data load
			FocusMComm comm = new FocusMComm();

			comm.isTest=this.isTest;
			comm.packageName=this.packageName;
			comm.flag=3;
			comm.step=0;
			comm.udid=DeviceInfo.getUdid(context);
			comm.model=DeviceInfo.getModel();
			comm.carrier=DeviceInfo.getCarrier(context);
			comm.version=DeviceInfo.getVersion();
			
			comm.send(context, new AsyncHttpResponseHandler() {
				boolean success;
				
				@Override
				public void onSuccess(String content) {
					success=true;
				}

				@Override
				public void onFailure(Throwable error, String content) {
					success=false;
				}

				@Override
				public void onFinish() {
					Log.d("FocusMService", "SEND ONE DAY SIGNAL"+((success==true)?"SUCCESS":"FAIL"));

					// stopSelf runs only when the count drops to zero. With two overlapping
					// starts, the first reply to finish leaves the count at 1 and the service
					// keeps running.
					if(pendingCount.decrementAndGet()==0){
						stopSelf();
					}
				}
			});
		}
	}
}
