package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.db.CustomThemeDB;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 잠금화면 레이아웃의 기본 클래스
 *
 */
public class LockerLayout extends FrameLayout {
	public Context mContext;
	public Boolean mPrevMode = false;
	public Boolean mRetryCloseStatusBar = false;
	protected OnUnlockLockScreenListener mUnlockScreenListener;
	protected boolean mStopCheckStatusBar = false;

	/**
	 * Every constructor sets mContext; closeNotificationBar and isScreenOn both depend on it.
	 */
	public LockerLayout(Context context) {
		super(context);
		mContext = context;
	}

	public LockerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public LockerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	public void setOnUnlockLockScreenListener(OnUnlockLockScreenListener unlockScreenListener){
		mUnlockScreenListener = unlockScreenListener;
	}
	public void setStopStatusBarCheck(boolean stop){
		mStopCheckStatusBar = stop;
	}
	/**
	 * 메인 잠금 슬라이더뷰를 가져온다.
	 */
	public LockSliderView getUnlockSliderView(){
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		int identifier = tManager.getIdentifier("unlock_slider", "id", mPrevMode);
		// A theme without an unlock_slider id falls back to the app's own id.
		identifier = (identifier==0?R.id.unlock_slider:identifier);
		return (LockSliderView)findViewById(identifier);
	}
	
	/**
	 * 모든 슬라이더들을 처음위치로 리셋한다.
	 */
	public void resetAllSliderPosition() {
		resetAllSlider(this);
	}

	/**
	 * 재귀적으로 모든 슬라이더들을 처음위치로 리셋한다.
	 * 
	 * @param vg
	 *            검색 대상 ViewGroup
	 */
	private void resetAllSlider(ViewGroup vg) {
		// The search does not go into a LockSliderView's children, even if it is a ViewGroup.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof LockSliderView) {
				((LockSliderView) v).resetThumbPosition(false);
			} else if (v instanceof ViewGroup) {
				resetAllSlider((ViewGroup) v);
			}
		}
	}
	

	/**
	 * 배터리 정보를 가져온다.
	 * 
	 * @param context
	 *            Context origin
	 * @param chargingData
	 *            충전상태시 데이터를 가져올지 여부
	 * @return 값
	 */
	public static int getBatteryLevel(Context context, boolean chargingData) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns the sticky battery intent without registering anything.
		Intent batteryStatus = context.getApplicationContext().registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		if (chargingData) {
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				// For example, level 45 with scale 50 gives 90. When chargingData is set and the
				// device is not charging, the result is 0.
				return (level * 100 / scale);
			} else {
				return 0;
			}
		} else {
			return (level * 100 / scale);
		}
	}

	public int pixelFromDP(Context context, int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	/**
	 * New missed calls in the call log: 0 when the provider answers nothing or the permission is
	 * refused.
	 */
	public static int getMissedCallCount(Context context){
		return countRows(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}
	/**
	 * Unread messages in the SMS inbox, 0 as above.
	 */
	public static int getUnreadMsgCount(Context context){
		return countRows(context, Uri.parse("content://sms/inbox"), "read = ?", new String[] { "0" });
	}
	private static int countRows(Context context, Uri uri, String selection, String[] selectionArgs){
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { BaseColumns._ID }, selection, selectionArgs, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (SecurityException e) {
			return 0;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	public void invalidateTheme(){
		
	}
	public void refreshTime(){
		
	}
	public void refreshEvents(){
		
	}
	public void setThemeItemRow(CustomThemeDB.ThemeRow row) {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch schedules a status bar collapse after 200 ms. Returning false leaves the touch
		// unconsumed.
		closeNotificationBar(200);
		return false;
		
	}
	/**
	 * 상태바를 닫는다.
	 * @param delay
	 */
	public void closeNotificationBar(long delay) {
		// Both the stop flag and the "statusbar" preference must allow the collapse.
		if(mStopCheckStatusBar){
			return;
		}
		if(!(Boolean)Pref.load(mContext, "statusbar")){
			return;
		}
		// The Handler is bound to the calling thread's Looper. onPostExecute then runs the
		// collapse on the UI thread, after a background step that does nothing.
		new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						return emptyResult(params);
					}

					/**
					 * 백그라운드 작업이 끝난경우
					 */
					@Override
					protected void onPostExecute(String result) {
						collapseStatusBar(result);
					}

					/**
					 * 상태바를 닫는 메서드
					 * 
					 * @param urlString
					 *            사용하지 않음.
					 */
					protected void collapseStatusBar(String urlString) {
						try {
							Object statusbarService = mContext.getSystemService("statusbar");
							Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
							Method collapse;
							// The collapse method is named "collapse" below API 17 and
							// "collapsePanels" from API 17. Any reflection failure is ignored.
							if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
								collapse = statusbarManager.getMethod("collapse");
							}else{
								collapse = statusbarManager.getMethod("collapsePanels");
							}
							collapse.setAccessible(true);
							collapse.invoke(statusbarService);
						} catch (Exception ex) {
						}
					}

					/**
					 * 아무 작업도 하지 않는다.
					 * 
					 * @param params
					 *            쓰레드에서 사용할 파라메터
					 * @return 결과값
					 */
					protected String emptyResult(String... params) {
						return null;
					}
				}.execute("close url");
			};
		}.sendEmptyMessageDelayed(0, delay);

	}

	@Override
	public void onScreenStateChanged(int screenState) {
		Log.d("tag", "screenState "+ screenState);
		// With the screen on and no status bar, the layout hides and polls every 200 ms until the
		// bar appears. If the layout was hidden, it shows itself and polls every 20 ms.
		if(isScreenOn()){
			if(!isStatusBarExist()){
				setVisibility(View.GONE);
				//지금은 상태바가 없으므로 상태바가 나올떄까지 체크한다.
				Timer timer = new Timer();
				timer.schedule(new StatusBarWatchTask(), 0, 200);
				Log.d("tag", "statusBar no");
			}else if(getVisibility()!=View.VISIBLE){
				setVisibility(View.VISIBLE);
				mStatusCheckCount = 0;
				Timer timer = new Timer();
				timer.schedule(new StatusBarPollTask(), 0, 20);
			}
		}
		super.onScreenStateChanged(screenState);
	}
	public int mStatusCheckCount = 0;
	//상태바는 잔존시간이 있으므로.. 그 잠시동안 자신을 체크한뒤 없어지는 순간 바로 투명처리한다.
	private class StatusBarPollTask extends TimerTask{
		@Override
		public void run() {
			mStatusCheckCount++;
			if(isStatusBarExist()){
				// The TimerTask runs on the timer thread. The message moves the visibility change
				// onto the thread that created the layout.
				mStatusBarHandler.sendEmptyMessageDelayed(0, 0);
			}else{
				// The bar has just gone: the handler hides the layout, then polling stops.
				mStatusBarHandler.sendEmptyMessage(0);
				cancel();
				return;
			}
			// At 20 ms per tick, 100 ticks is about 2 seconds of polling.
			if(mStatusCheckCount==100){
				mStatusCheckCount=0;
				cancel();
			}
		}
	}
	//상태바가 없으면 레이아웃을 숨긴다.
	private Handler mStatusBarHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(!isStatusBarExist()){
				if(getVisibility()==View.VISIBLE){
					setVisibility(View.GONE);
				}
			}
			return false;
		}
	});
	/**
	 * 상태바가 나타날 때까지 레이아웃을 숨기고, 나타나면 다시 보이게 한다.
	 */
	private class StatusBarWatchTask extends TimerTask{
		@Override
		public void run() {
			if(getParent()==null){
				cancel();
			}
			// Polling also stops when the screen turns off.
			if(!isScreenOn()){
				cancel();
				return;
			}
			if(!isStatusBarExist()){
				// View changes are posted because this runs on the timer thread.
				post(new Runnable() {
					@Override
					public void run() {
						setVisibility(View.INVISIBLE);
					}
				});
			}else{
				cancel();
				post(new Runnable() {
					public void run() {
						if(getVisibility()!=View.VISIBLE){
							try{
								setVisibility(View.VISIBLE);
							}catch(Exception e){
							}
						}
					}
				});
			}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		closeNotificationBar(30);
	}
	@Override
	public void onWindowSystemUiVisibilityChanged(int visibility) {
		super.onWindowSystemUiVisibilityChanged(visibility);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.d("tag", "visibilty");
	}
	/**
	 * The status bar counts as present only when the visible frame does not start at the top of
	 * the screen.
	 */
	public boolean isStatusBarExist(){
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		return r.top!=0; 
	}
	public static interface OnUnlockLockScreenListener{
		public abstract void onUnlockScreen();
	}


	private boolean isScreenOn(){
		return ((PowerManager)mContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}
}
