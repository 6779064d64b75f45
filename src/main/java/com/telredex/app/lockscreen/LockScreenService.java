/*
 * Runs as a foreground service that draws a full-screen lock view as an overlay window and shows
 * or hides it in response to screen, user-present, call, alarm, battery, SMS and clock-tick
 * events. Broadcasts reach ScreenReceiver, which feeds each one back into onStartCommand as an
 * "action" extra, so explicit start intents and system events take the same path into
 * receivedAction. That method chooses between lockScreen, unlockScreen and the refresh calls,
 * deferring them through empty AsyncTasks so the window changes happen later on the main thread.
 * Unlocking may first stack a passcode window above the lock view, and the system keyguard is
 * disabled while locking and re-enabled in onDestroy.
 */
package com.telredex.app.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.telredex.app.lockscreen.layout.Lock1Slide4TargetLayout;
import com.telredex.app.lockscreen.layout.Lock1SlideLayout;
import com.telredex.app.lockscreen.layout.Lock3SlideAnimLayout;
import com.telredex.app.lockscreen.layout.Lock3SlideLayout;
import com.telredex.app.lockscreen.layout.Locker4MetroLayout;
import com.telredex.app.lockscreen.layout.LockerLayout;
import com.telredex.app.lockscreen.layout.LockerPasswordLayout;
import com.telredex.app.lockscreen.layout.LockerPatternLayout;
import com.telredex.app.lockscreen.layout.LockerPatternThemeLayout;
import com.telredex.app.lockscreen.layout.MetroLayout;
import com.telredex.app.lockscreen.layout.PassCodeLayout;
import com.telredex.app.lockscreen.views.LockSliderView;

public class LockScreenService extends Service implements LockerLayout.OnUnlockLockScreenListener{

	/**
	 * Static monitor held by receivedAction, so event handling runs one action at a time.
	 */
	private static final Object UTIL_SYNC_OBJ=new Object();
	
	public static final String ACTION_LOCKSCREEN = "com.telredex.app.realtimesearch.service.screen";
	/**
	 * This action is not in the receiver filter; it only arrives as the "action" extra of a start
	 * intent.
	 */
	public static final String ACTION_THEMECHANGE = "com.telredex.app.lockscreen.THEMECHANGE";

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";
    public static final String ALARM_DONE_ACTION = "com.android.deskclock.ALARM_DONE";
    public static final String ALARM_DISMISS_ACTION = "com.android.deskclock.ALARM_DISMISS";
    public static final String ALARM_SNOOZE_ACTION = "com.android.deskclock.ALARM_SNOOZE";
    
	public static final String ALARM_ALERT_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
    public static final String ALARM_DONE_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE";
    public static final String ALARM_DISMISS_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_DISMISS";
    public static final String ALARM_SNOOZE_ACTION_SAMSUNG = "com.samsung.sec.android.clockpackage.alarm.ALARM_SNOOZE";

    /**
     * These four clocks have only an alert action here, so their alarms unlock the screen but no
     * matching dismiss, snooze or done action clears mAlarmRingedWhenScreenOn.
     */
    public static final String ALARM_ALERT_ACTION_LG = "com.lge.clock.alarmclock.ALARM_ALERT";
    public static final String ALARM_ALERT_ACTION_HTC = "com.htc.android.worldclock.ALARM_ALERT";
    public static final String ALARM_ALERT_ACTION_SONY = "com.sonyericsson.alarm.ALARM_ALERT";
    public static final String ALARM_ALERT_ACTION_MOTOROLA = "com.motorola.blur.alarmclock.ALARM_ALERT";
    
    /**
     * Built once in onCreate and shared by the lock view and the passcode view, so both windows
     * get the same type, flags and offset.
     */
    private WindowManager.LayoutParams mLockLayoutParam;
    
    /**
     * Built from the current theme by the first start command that finds a matching layout. After
     * unlockScreen it stays attached but hidden, so later locks only make it visible again.
     */
    private LockerLayout mLockView=null;
    /**
     * Passcode window stacked above the lock view during an unlock; set in unLockLockScreen and
     * cleared whenever it is removed.
     */
    private PassCodeLayout mLockPassWordView;
    
    // alarm rung when screen on
    private boolean mAlarmRingedWhenScreenOn;
    // set when a call rings or is active while the screen turns on
    private boolean mReceivedRingWhenScreenOn;
    
    /**
     * Kept so setBroadCasting can skip a second registration and onDestroy can unregister the same
     * instance.
     */
    private ScreenReceiver mUtilBR;
    
    /**
     * True only for the two sample default themes; passed on to the passcode layouts so they match
     * the sample lock.
     */
    private  boolean mThemeSampleMode=false;
    /**
     * False until the listener sees its first idle call state; that first idle report is swallowed
     * so that starting to listen does not lock the screen.
     */
    private boolean mStartService = false;

    /**
     * Kept so onDestroy can stop listening on the same instance with LISTEN_NONE.
     */
    private PhoneStateListener mPhoneStateListener;
    
    @Override
    public IBinder onBind(Intent intent) {
    	// Started service only; binding returns no interface.
    	return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Below API 25 with a soft navigation bar the window uses TYPE_TOAST, otherwise
		// TYPE_PHONE; from API 26 TYPE_APPLICATION_OVERLAY replaces both, because apps targeting
		// that level cannot add the older overlay types.
		int windowType;
		if (DisplayHelper.hasSoftNavigationBar(getApplicationContext()))
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
				windowType = WindowManager.LayoutParams.TYPE_TOAST;
			else
				windowType = WindowManager.LayoutParams.TYPE_PHONE;
		}else
			windowType = WindowManager.LayoutParams.TYPE_PHONE;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		
		// FLAG_NOT_FOCUSABLE leaves key input with the windows below; below API 25 the window is
		// laid out in screen, from API 25 with no limits, and both ask to show over and dismiss
		// the keyguard.
		int flags ;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		else
			flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		
        mLockLayoutParam = new WindowManager.LayoutParams(
	                WindowManager.LayoutParams.MATCH_PARENT,
	                WindowManager.LayoutParams.MATCH_PARENT,
	                windowType, flags, PixelFormat.TRANSLUCENT);

        // Portrait only and no window animation, since the unlock fade runs on the view; the
        // immersive flags hide the status and navigation bars.
        mLockLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mLockLayoutParam.windowAnimations = 0;
        mLockLayoutParam.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        
		// The receiver is registered here already, before any start command arrives.
		setBroadCasting();
		
		// A fresh LayoutParams has y equal to 0, so both branches end with y equal to the status
		// bar height and the window is shifted down by that amount.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			mLockLayoutParam.y += DisplayHelper.getStatusBarHeight(getApplicationContext());
		} else {
			mLockLayoutParam.y = DisplayHelper.getStatusBarHeight(getApplicationContext());
		}
		
		mPhoneStateListener = new RingStateListener();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		
        // The notification opens MainActivity when tapped and carries FLAG_NO_CLEAR; it keeps the
        // service in the foreground until stopForeground in onDestroy.
        Intent notificationIntent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.lock)
                .setContentTitle(getString(R.string.app_name)).setContentIntent(pendingIntent);
        // From API 26 a notification needs a channel, and startForeground refuses one without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("lockscreen", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder.setChannelId("lockscreen");
        }
        Notification notification  = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);
	}
	
    /**
     * A ringing or active call sets mReceivedRingWhenScreenOn and hides the lock view; returning
     * to idle either keeps the screen unlocked after such a call or locks it.
     */
    public class RingStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        	Log.d("tag", "nonono??"+" =" +state+"   "+ incomingNumber);
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
    			mReceivedRingWhenScreenOn=true;
    			// unlockScreen only acts while the lock view is attached, and passing true also
    			// removes any passcode window.
    			if( isScreenLocked())
    			 unlockScreen(true);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
            	mReceivedRingWhenScreenOn=true;
        	     if( isScreenLocked())
        	     unlockScreen(true);
                break;              
           case TelephonyManager.CALL_STATE_IDLE:
             	
            	// The first idle report after listening begins only flips mStartService, so the
            	// service does not lock just by starting.
            	if(!mStartService)
            	{
            		mStartService=true;
            		break;
        		}
            	
            	 
            	// After a call was seen, idle clears the flag and hides the lock again instead of
            	// locking, so the user returns to the unlocked screen.
            	if(mReceivedRingWhenScreenOn){
            		
            		mReceivedRingWhenScreenOn=false;
            		if( isScreenLocked())
                    	 unlockScreen(true);
            		
            		break;
            	}
            	
                // Idle with no call since the last idle locks directly on this callback, not
                // through an AsyncTask.
                lockScreen();
                
                break;
    	}
    }
}
	    	
	private void setBroadCasting(){
		
		// Runs from onCreate and from every onStartCommand; the guard registers a new receiver
		// only when none exists yet or the current one reports an aborted broadcast.
		if(mUtilBR==null || mUtilBR.getAbortBroadcast()){
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_TIME_TICK);
	        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
	        // battery state at once, which refreshes the lock view if it is attached.
	        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
	        
	        filter.addAction(ACTION_SMS_RECEIVED);
	        // Alarm
	        filter.addAction(ALARM_ALERT_ACTION);
	        filter.addAction(ALARM_DISMISS_ACTION);
	        filter.addAction(ALARM_SNOOZE_ACTION);
	        filter.addAction(ALARM_DONE_ACTION);
	        filter.addAction(ALARM_ALERT_ACTION_SAMSUNG);
	        filter.addAction(ALARM_SNOOZE_ACTION_SAMSUNG);
	        filter.addAction(ALARM_DISMISS_ACTION_SAMSUNG);
	        filter.addAction(ALARM_DONE_ACTION_SAMSUNG);

	        filter.addAction(ALARM_ALERT_ACTION_LG);
	        filter.addAction(ALARM_ALERT_ACTION_HTC);
	        filter.addAction(ALARM_ALERT_ACTION_SONY);
	        filter.addAction(ALARM_ALERT_ACTION_MOTOROLA);

	        // Configuration changes reach receivedAction but match none of its branches there.
	        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
	        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	        filter.addAction(Intent.ACTION_USER_PRESENT);

	        mUtilBR=new ScreenReceiver();
	        registerReceiver(mUtilBR, filter);
		}
	}
	
	/**
	 * Maps one action to lock, unlock or refresh. Lock and unlock are always deferred through
	 * AsyncTasks, so the windows change only after this synchronized block and the receiver call
	 * have returned.
	 */
	private void receivedAction(String action){
		
		TelephonyManager telephonyManager =  ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		
		synchronized (UTIL_SYNC_OBJ) {
			
			// On screen on, an active call or a pending alarm keeps the lock hidden, a screen-on
			// right after USER_PRESENT is skipped once, and otherwise the lock shown at screen off
			// is kept.
			if(Intent.ACTION_SCREEN_ON.equals(action))
	        {
	        	if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING 
	        	|| telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
	        		mReceivedRingWhenScreenOn=true;	    			
	        		unlockScreenFromAsyncTask();
	        	}
	        	else if(mAlarmRingedWhenScreenOn) {
	        		mAlarmRingedWhenScreenOn = false;
	    			unlockScreenFromAsyncTask();
		    	}
	        	else if(mUserPressed)
	        	{
	        		mUserPressed=false;
	        		
	        		return;
	        	}
	        	
	    		else{
	        		// lockscreen_on is stored true when screen off locked, so this screen-on only
	        		// clears it instead of locking twice. Example: screen off locks and stores
	        		// true; screen on reads true, stores false and skips lockScreen. Both paths
	        		// disable the system keyguard.
	        		if(isLockPrefData()){
	        			setLockPrefData(false);
	        		}else
	    				lockScreenFromAsyncTask();	
	    					
	        		setKeyGuard(true); 
	        	}
	        	
	        }
	        else if(Intent.ACTION_USER_PRESENT.equals(action))
	        {
	        	PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        	
	        	// USER_PRESENT only acts while the screen is on.
	        	if(powerManager.isScreenOn()){
	        		if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING 
	        		|| telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
	        			
	        			unlockScreenFromAsyncTask();
	        		}
	        		else {
	        			if(isLockPrefData()){
	        				setLockPrefData(false);
	        			}else
	        				lockScreenFromAsyncTask();
	        			
	        			setKeyGuard(true);
	        			// Makes the next SCREEN_ON return early, since this event has already
	        			// locked or kept the lock.
	        			mUserPressed=true;
	        		}
	        	}
	        }
	        else if(Intent.ACTION_SCREEN_OFF.equals(action))
	        {
	        	// Screen off during a call keeps the lock hidden; otherwise the lock is prepared
	        	// while the screen is dark and the flag stored for the next screen-on.
	        	if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING 
	        	|| telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
	        		
	        		unlockScreenFromAsyncTask();
	        	}
	        	else {
	        		lockScreenFromAsyncTask();
	        		setLockPrefData(true);			
	        	}
	        	
	        }
	        else if(Intent.ACTION_TIME_TICK.equals(action))
	        {
	        	// isScreenLocked only checks that the view is attached; the refresh task also
	        	// requires it to be visible when it runs.
	        	if(isScreenLocked()) 
	        		refreshTimeFromAsyncTask();
	        }	
	        else if(Intent.ACTION_BATTERY_CHANGED.equals(action) || ACTION_SMS_RECEIVED.equals(action))
	        {
	        	if(isScreenLocked()) 
	        		refreshEventFromAsyncTask();
	        }
	        else  if(ALARM_ALERT_ACTION.equals(action))
	        {
	            // Marks the alarm so the next screen-on keeps the lock hidden and a later dismiss,
	            // snooze or done can lock again.
	            mAlarmRingedWhenScreenOn = true;
	            unlockScreenFromAsyncTask();
	        }
	        else if( (ALARM_ALERT_ACTION_SAMSUNG.equals(action))
	        	  || ALARM_ALERT_ACTION_LG.equals(action)
	        	  || ALARM_ALERT_ACTION_HTC.equals(action)
	        	  || ALARM_ALERT_ACTION_SONY.equals(action)
	        	  || ALARM_ALERT_ACTION_MOTOROLA.equals(action))
	        {
	            mAlarmRingedWhenScreenOn = true;
	            unlockScreenFromAsyncTask();
	        }
	        else if( ALARM_DISMISS_ACTION.equals(action) || ALARM_SNOOZE_ACTION.equals(action)
	        	  || ALARM_DISMISS_ACTION_SAMSUNG.equals(action) || ALARM_SNOOZE_ACTION_SAMSUNG.equals(action))
	        {
	            // Re-locks only when an alert was seen first; a dismiss without one leaves the
	            // screen as it is.
	            if(mAlarmRingedWhenScreenOn){
	            	mAlarmRingedWhenScreenOn = false;

	            	lockScreenFromAsyncTask();
	    		}
	        }
	        else if( ALARM_DONE_ACTION.equals(action) || ALARM_DONE_ACTION_SAMSUNG.equals(action))
	        {
	            if(mAlarmRingedWhenScreenOn){
	            	mAlarmRingedWhenScreenOn = false;
	            	lockScreenFromAsyncTask();
	    		}
	        }
	        else if(ACTION_THEMECHANGE.equals(action)){
	        	 // Both windows are detached and mLockView cleared, so the next start command
	        	 // builds a layout for the new theme.
	        	 removeAllLockerView();
	        }
	        else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
	        {
	        	
	        }
			
		}
	}



	private void lockScreenFromAsyncTask() {
		
		// doInBackground returns null at once, so the task only serves to run lockScreen later
		// from onPostExecute on the main thread.
		new AsyncTask<Void,Void,String>(){
	    	@Override
	    	protected String doInBackground(Void...params) {
	    		return null;
	    	}


	    	@Override
	    	protected void onPostExecute(String result){ 
	    	      lockAfterTask(result);
	    	}
	    	
	    	protected void lockAfterTask(String result){
	    		
	    		lockScreen();
	    	}	    		
	    	
	    }.execute((Void)null);
	}
	
	private void unlockScreenFromAsyncTask() {
		
		// Same deferral as lockScreenFromAsyncTask, always clearing the passcode window as well.
		new AsyncTask<Void,Void,String>(){
	    	@Override
	    	protected String doInBackground(Void...params) {
	    		return null;
	    	}


	    	@Override
	    	protected void onPostExecute(String result){ 
	    	      unlockAfterTask(result); 
	    	}
	    	
	    	protected void unlockAfterTask(String result) {
	    		
	    		unlockScreen(true);
	    	}    		
	    	
	    }.execute((Void)null);
	}
	
	private void refreshEventFromAsyncTask() {
		
		new AsyncTask<Void,Void,String>(){
	    	@Override
	    	protected String doInBackground(Void...params) {
	    		return null;
	    	}


	    	@Override
	    	protected void onPostExecute(String result){ 
	    	      refreshAfterTask(result); 
	    	}
	    	
	    	protected void refreshAfterTask(String result) {
	    		
	    		// Rechecked when the task runs, since the view may have been hidden or cleared
	    		// after the task was queued.
	    		if(mLockView != null && mLockView.getVisibility() == View.VISIBLE)
	    			mLockView.refreshEvents();
	    	}
	    		
	    	
	    }.execute((Void)null);		
		
	}
	
	private void refreshTimeFromAsyncTask() {
		
		new AsyncTask<Void,Void,String>(){
	    	@Override
	    	protected String doInBackground(Void...params) {
	    		return null;
	    	}


	    	@Override
	    	protected void onPostExecute(String result){ 
	    	      refreshAfterTask(result); 
	    	}
	    	
	    	protected void refreshAfterTask(String result) {
	    		
	    		if(mLockView != null && mLockView.getVisibility() == View.VISIBLE)
	    			mLockView.refreshTime();
	    	}
	    		
	    	
	    }.execute((Void)null);		
		
	}
	
	private LockerLayout getCurrentLockerLayout() {
		
		// Default themes match by exact name; other themes match a known name first, and an
		// unknown theme is probed for the drawables btn_bg, down_tip and expend_bg in that order,
		// the first one found deciding the layout. Returns null when nothing matches, which
		// onStartCommand reports with a toast.
		ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
		
		// Reset on each call so a previous sample theme does not carry over into the passcode
		// layouts.
		mThemeSampleMode=false;
		if(themeManager.isDefaultThemeType()){
			String theme= themeManager.getCurrentDefaultThemeType();
			
			if("com.telredex.theme.lockscreen.slide1.V1".equals(theme))
				return new Lock1SlideLayout(this);
			
			else if("com.telredex.theme.lockscreen.metro.V1".equals(theme))
				return new MetroLayout(this);
			else if("com.telredex.theme.lockscreen.metro4.V1".equals(theme))
				return new Locker4MetroLayout(this);
			
			else if("com.telredex.theme.lockscreen.metro4_sample1.V1".equals(theme)){
			
				mThemeSampleMode=true;
				return new Locker4MetroLayout(this,null,0,false, true);
			}
			else if("com.telredex.theme.lockscreen.slide1_sample1.V1".equals(theme)){
				
				mThemeSampleMode=true;
				return new Lock1SlideLayout(this,null,0,true);
				
			}else if("com.telredex.theme.lockscreen.pattern.V1".equals(theme)){
			
				return new LockerPatternThemeLayout(this,null,0,true);			
			}
		}else{
			String theme=themeManager.getCurrentThemeType();
			
			if("com.telredex.theme.lockscreen.metro.V1".equals(theme))
				return new MetroLayout(this);
			else if("com.telredex.theme.lockscreen.slide1.V1".equals(theme))
				return new Lock1SlideLayout(this);
			else if("com.telredex.theme.lockscreen.slide3.V1".equals(theme))
				return new Lock3SlideLayout(this);
			else if("com.telredex.theme.lockscreen.slide1to4.V1".equals(theme))
				return new Lock1Slide4TargetLayout(this);
			else if("com.telredex.theme.lockscreen.slide3ani.V1".equals(theme))
				return new Lock3SlideAnimLayout(this);
			else if("com.telredex.theme.lockscreen.metro4.V1".equals(theme))
				return new Locker4MetroLayout(this);
			else if("com.telredex.theme.lockscreen.pattern.V1".equals(theme))
				return new LockerPatternThemeLayout(this);
			else{
				
				if(themeManager.getIdentifier("btn_bg","drawable",false)!= 0)
					return new Lock1SlideLayout(this);
				
				else if(themeManager.getIdentifier("down_tip","drawable",false)!=0)
					return new Lock3SlideLayout(this);
				
				else if(themeManager.getIdentifier("expend_bg","drawable",false)!=0)
					return new Lock1Slide4TargetLayout(this);

			}
		}
		
		
		return null;
	}
	
	private  PassCodeLayout getCurrentPassCodeLayout(int passcodeType) {
		
		// Type 1 gives the password layout and type 2 the pattern layout; any other value returns
		// null.
		if(passcodeType == 1){
			return new LockerPasswordLayout(getApplicationContext(),null,mThemeSampleMode);
		}else if(passcodeType == 2) {
			
			String pattern = (String) Pref.load(getApplicationContext(), "pattern_passcode");
			
			// When the stored pattern equals "----", passcode_type is stored as 0 and null is
			// returned, so the caller shows no passcode window and later unlocks skip it.
			if(!pattern.equalsIgnoreCase("----"))
				return new LockerPatternLayout(getApplicationContext(),null,mThemeSampleMode);
			else 
				Pref.save(getApplicationContext(), "passcode_type", 0);
			
		}
		
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Undoes onCreate and onStartCommand: unregister the receiver, stop listening for calls,
		// detach both windows, re-enable the keyguard and drop the notification.
		unregisterReceiver(mUtilBR);
		
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		if(mLockView != null) {
			
			// WindowManager.removeView throws for a view that is not attached, hence the parent
			// check.
			if(mLockView.getParent() != null) {
				wm.removeView(mLockView);
				mLockView = null;
			}
		}
		
		unlockPasscodeScreen();
		
		setKeyGuard(false);

		stopForeground(true);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * unlock main lockPasscodeScreen
	 */
	private void unlockPasscodeScreen(){
		
		// Removes the window only while it is attached and then drops the reference.
		if(isPassCodeScreenLocked()){
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(mLockPassWordView);
			mLockPassWordView = null;
		}
	}
	
	/**
	 * unlock mainScreen with animation
	 * 
	 */
	private void unlockScreen(final boolean clearPasscodeScreen) {

		// Nothing to fade when the lock view is not attached.
		if(!isScreenLocked())
			return;

		// Fades the first child from opaque to transparent over 150 ms; the whole view is hidden
		// only when the fade ends.
		AlphaAnimation alpha=new AlphaAnimation(1f, 0f);
		alpha.setDuration(150);

		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mLockView.setVisibility(View.GONE);
				mLockView.resetAllSliderPosition();
				
				// unLockLockScreen passes false so the passcode window it has just added stays
				// above; call and alarm paths pass true and remove it.
				if(clearPasscodeScreen){
					
					if(isPassCodeScreenLocked()){
						unlockPasscodeScreen();
					}
				}
			}
		});
		// Only the child is animated, so the window itself keeps its position and stays attached
		// for the next lockScreen.
		mLockView.getChildAt(0).startAnimation(alpha);
	}
	
	
	private void lockScreen() {
		try {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

			// Attaches the view only if it is detached; a hidden but attached view is just made
			// visible again below.
			if(!isScreenLocked())
				wm.addView(mLockView, mLockLayoutParam);

			Log.d("tag", "llooock");
			mLockView.setStopStatusBarCheck(false);
			if(mLockView.getVisibility() != View.VISIBLE)
				mLockView.setVisibility(View.VISIBLE);
			mLockView.resetAllSliderPosition();
			
			mLockView.refreshTime();
			mLockView.refreshEvents();
			
			// Any passcode window left from an earlier unlock is removed so it does not sit above
			// the fresh lock.
			unlockPasscodeScreen();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Attachment counts as locked even while the view is GONE after unlockScreen.
	 */
	private boolean isScreenLocked(){
		if(mLockView == null) return false;
	
		return mLockView.getParent() != null;
	}
	
	private boolean isPassCodeScreenLocked(){
		
		if(mLockPassWordView == null) return false;
		
		return mLockPassWordView.getParent() != null;
	}

	private void removeAllLockerView() {
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		// mLockView is cleared only when it was attached, which is what lets onStartCommand
		// rebuild it.
		if(isScreenLocked()) {
			
			wm.removeView(mLockView);
			mLockView = null;
			
		}
		
		if (isPassCodeScreenLocked()) {// remove lockpasscode screen if exists.
			
			wm.removeView(mLockPassWordView);
			mLockPassWordView=null;
		}
	}
	
	// One lock for the service's life: reenableKeyguard only undoes the disable of the same lock.
	private KeyguardManager.KeyguardLock mKeyGuardLock;

	private void setKeyGuard(boolean disable){
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is created lazily on the first call; true disables the system keyguard and
		// false re-enables it.
		if (mKeyGuardLock == null)
			mKeyGuardLock = keyguardManager.newKeyguardLock("keyguard");
		if(disable) {
			mKeyGuardLock.disableKeyguard();
		} else {
			mKeyGuardLock.reenableKeyguard();
		}
	}
    private void setLockPrefData(boolean lockOnPref){
        // True means the screen-off handler has already locked, so the next screen-on or
        // user-present event only clears it.
        Pref.save(this, "lockscreen_on", lockOnPref);
    }
    private boolean isLockPrefData(){

    	// The result is unboxed, so Pref.load must return a Boolean for this key.
    	return (Boolean) Pref.load(this, "lockscreen_on");
    }
    
	/**
	 * Set by the USER_PRESENT handler; makes the next SCREEN_ON skip its lock logic once.
	 */
	private boolean mUserPressed = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// With the lock turned off, the service neither registers a receiver nor builds a view for
		// this command.
		if(!(Boolean) Pref.load(getBaseContext(), "lock_on"))
        	return START_NOT_STICKY;
		
		setBroadCasting();
		
		// The view is built once and attached hidden, so later locks only need to make it visible.
		if(mLockView == null)
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			mLockView = getCurrentLockerLayout();
			
			if(mLockView != null){
				mLockView.setVisibility(View.GONE);
				mLockView.setOnUnlockLockScreenListener(this);
				wm.addView(mLockView, mLockLayoutParam);
				
				setLockerUnlockListener();
			}
		}
		
		// No layout matched the current theme; the user is told and the service does not ask to be
		// restarted.
		if(mLockView == null){
			Toast.makeText(this, R.string.not_support_theme, Toast.LENGTH_SHORT).show();
			return START_NOT_STICKY;
		}
		
		// A null intent, as on a sticky restart, skips all action handling and only keeps the view
		// built.
		if(intent != null) {
			
			String action = intent.getStringExtra("action");

			if (action == null) {
				return START_STICKY;
			}
			
			// ScreenReceiver catches this rebroadcast and forwards only its action, without the
			// islock extra, so the re-entry reaches the empty branch of receivedAction and does
			// not loop.
			if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
				if (intent.getBooleanExtra("islock", false)) {
					
					Intent tmpIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					tmpIntent.putExtra("islock", true);
					sendBroadcast(tmpIntent);
				}
			}
			
			// The locked extra queues a lock on top of whatever receivedAction does with the same
			// action.
			if(intent.getBooleanExtra("locked", false)){
				
				new AsyncTask<Void,Void,String>(){
			    	@Override
			    	protected String doInBackground(Void...params) {
			    		return null;
			    	}

			    	@Override
			    	protected void onPostExecute(String result){
			    		lockAfterTask(result); 
			    	}

			    	protected void lockAfterTask(String result) {
			    		lockScreen();
					}
			    		
			    	
			    }.execute((Void)null);
			}
				
			receivedAction(action);
		}		
		
		return START_STICKY;
	}

	@Override
	public void onUnlockScreen() {
		// Callback from the lock layout; takes the same path as the unlock slider.
		unLockLockScreen();
	}
	
	private void setLockerUnlockListener() {
		// Not every layout has a slider, so the listener is wired only when one is returned.
		LockSliderView sliderView=mLockView.getUnlockSliderView();
		
		if(sliderView!=null){
			sliderView.setOnSliderUnlockedListener(new LockSliderView.OnSliderUnlockedListener() {
				
				@Override
				public void onUnlocked() {
					unLockLockScreen();
				}
			});
		}
	}
	
	private void unLockLockScreen() {
		// With a non-zero passcode type and any theme but the pattern theme, a passcode window is
		// added above the lock view before the lock view fades; with type 0 the lock view just
		// fades out.
		int passCodeType= (Integer) Pref.load(getApplicationContext(), "passcode_type");
		
		ThemeManager manager=ThemeManager.getInstance(getApplicationContext());
		String theme= (manager.isDefaultThemeType())?manager.getCurrentDefaultThemeType():manager.getCurrentThemeType();
		
		if(passCodeType!=0 && !("com.telredex.theme.lockscreen.pattern.V1".equals(theme)) ){
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			mLockPassWordView = getCurrentPassCodeLayout(passCodeType);
			
			// no passcode screen when the stored pattern is empty
			if(mLockPassWordView != null) {
				mLockPassWordView.setOnUnlockPasswordListener(new PassCodeLayout.OnUnlockPasswordListener() {
					
					@Override
					public void onUnlockPassword() {

						// On a correct passcode the window is removed if attached; otherwise it is
						// hidden and told to remove itself.
						if(isPassCodeScreenLocked()){
							unlockPasscodeScreen();
						}
						else{
							
							if(mLockPassWordView != null) {
								mLockPassWordView.setVisibility(View.GONE);
								mLockPassWordView.removeSelf();
								mLockPassWordView = null;
							}
						}
					}
				});
				
				// Added after the lock view with the same parameters, so it sits above the lock
				// view while that one fades out.
				wm.addView(mLockPassWordView, mLockLayoutParam);
			}
			
		}
		
		unlockScreen(false);
	}

	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast is turned into a start command carrying only its action, so it passes
			// the lock_on check and view setup before receivedAction.
			onStartCommand(new Intent().putExtra("action", intent.getAction()), 0, 0);
		}
	}
}
