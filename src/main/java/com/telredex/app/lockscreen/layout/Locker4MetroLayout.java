package com.telredex.app.lockscreen.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ShortcutLauncher;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.db.CustomThemeDB;
import com.telredex.app.lockscreen.views.FreeLockDirectionSliderView;
import com.telredex.app.lockscreen.views.LockSliderView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lock screen layout that inflates "lock_4metro" from the current theme package and falls back to
 * the app's own copy. It has a main unlock slider and four shortcut sliders, one in each corner.
 */
public class Locker4MetroLayout extends LockerLayout {
	private Resources mUsingRes;
	private String mCurrentLayoutPkg;
	
	private Context mContext;
	private CustomThemeDB.ThemeRow mThemeInfo;
	private String mThemeType;
	
	private boolean mSampleMode = false;
	public Locker4MetroLayout(Context context) {
		this(context, null);
	}

	public Locker4MetroLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0, false, false);
	}
	/**
	 * initDB must run before invalidateTheme, because initSubSliders reads both mCurrentLayoutPkg
	 * and mThemeInfo. Sample mode uses its own theme type key and the "bg2" background. Preview
	 * mode turns off status bar checking.
	 */
	public Locker4MetroLayout(Context context, AttributeSet attrs,
			int defStyle, Boolean prevMode, boolean sampleMode) {
		super(context, attrs, defStyle);
		mContext = context;
		mPrevMode = prevMode;
		mSampleMode = sampleMode;
		mStopCheckStatusBar = mPrevMode;//미리보기 모드에서는 상태바 체크를 멈춘다
		if(mSampleMode){
			mThemeType = "com.telredex.theme.lockscreen.metro4_sample1.V1";
		}else{
			mThemeType = "com.telredex.theme.lockscreen.metro4.V1";
		}
		initDB();
		invalidateTheme();
		refreshEvents();
	}

	/**
	 * Names are resolved in mCurrentLayoutPkg through mUsingRes. The two must name the same
	 * package as the inflated layout, or the view ids will not match.
	 */
	private int getIdentifier(String name, String def){
		return mUsingRes.getIdentifier(name, def, mCurrentLayoutPkg);
	}
	@Override
	public void setThemeItemRow(CustomThemeDB.ThemeRow row) {
		mThemeInfo = row;
	}

	@Override
	public void invalidateTheme() {
		// In preview mode this method leaves mCurrentLayoutPkg unchanged, so it keeps the value
		// set by initDB.
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		// 리소스 가져오기
		if(mPrevMode){
			tManager.setPrevMode();
			mUsingRes = tManager.getCurrentPrevThemeResources();
		}else{
			mUsingRes = tManager.getCurrentThemeResources();
			if(tManager.getCurrentTheme()!=null){
				mCurrentLayoutPkg = tManager.getCurrentTheme().packageName;
			}
		}
		// 리소스 에러 처리
		try {
			// Any failure here, such as a missing layout or an id of 0, falls back to the bundled
			// layout. The fallback switches mUsingRes and mCurrentLayoutPkg together, so later
			// getIdentifier calls resolve in the app's own package.
			int layoutResId = tManager.getIdentifier("lock_4metro", "layout", mPrevMode);
			XmlResourceParser xmlParser = mUsingRes.getLayout(layoutResId);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			inflater.inflate(xmlParser, this);
		} catch (Exception e) {
			mUsingRes = getContext().getResources();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			inflater.inflate(R.layout.lock_4metro, this);
			mCurrentLayoutPkg = this.getContext().getPackageName();
		}
		if(!mPrevMode){
			getMissedCallCount(getContext());
		}
		//배경화면 설정
		if(mSampleMode){
			findViewById(getIdentifier("root", "id")).setBackgroundDrawable(tManager.getDrawable("bg2", mPrevMode));
		}else{
			findViewById(getIdentifier("root", "id")).setBackgroundDrawable(tManager.getDrawable("bg", mPrevMode));
		}
		//메인 잠금화면 설정
		
		LockSliderView mainSlider = getUnlockSliderView();
		mainSlider.setBackgroundDrawable(tManager.getDrawable("btn_bg", mPrevMode));
		mainSlider.setThumbDrawable(tManager.getDrawable("btn", mPrevMode), tManager.getDrawable("btn", mPrevMode));
		
		// Thumbs are set up first and listeners attached after. Both need the views inflated
		// above.
		initSubSliders();
		((TextView)findViewById(getIdentifier("unlock_text", "id"))).setText(tManager.getString("unlock", mPrevMode));
		
		initShortcut();
		refreshTime();
		refreshEvents();
	}
	/**
	 * Uses the package of the theme object first and the stored package name otherwise. A custom
	 * row is loaded only if one exists for this package and theme type. If not, mThemeInfo keeps
	 * its current value.
	 */
	private void initDB() {
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		if(mPrevMode){
			if(tManager.getCurrentPrevTheme()!=null){
				mCurrentLayoutPkg = tManager.getCurrentPrevTheme().packageName;
			}else{
				mCurrentLayoutPkg = tManager.getCurrentPrevThemePkgName();
			}
		}else{
			if(tManager.getCurrentTheme()!=null){
				mCurrentLayoutPkg = tManager.getCurrentTheme().packageName;
			}else{
				mCurrentLayoutPkg = tManager.getCurrentThemePkgName();
			}
		}
		CustomThemeDB customDB = new CustomThemeDB(mContext);
		customDB.open();
		if(customDB.isExistItems(mCurrentLayoutPkg, mThemeType)){
			mThemeInfo = customDB.get(mCurrentLayoutPkg);
		}
		customDB.close();
	}
	/* sub sliders */
	private void initSubSliders(){
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		// The order matches slider_op1..4 and the default launchers in initShortcut: call, kakao,
		// camera, internet.
		Drawable[] defaultThumb = {
			tManager.getDrawable("icon_call", mPrevMode),
			tManager.getDrawable("icon_kakao", mPrevMode),
			tManager.getDrawable("icon_camera", mPrevMode),
			tManager.getDrawable("icon_internet", mPrevMode)
			};
		
		for(int idx=0;idx<defaultThumb.length;idx++){
			// idx starts at 0, but the ids and box_ drawables start at 1. For example, idx 0 maps
			// to slider_op1 and box_1.
			FreeLockDirectionSliderView osv = (FreeLockDirectionSliderView)findViewById(getIdentifier("slider_op"+(idx+1), "id"));
			osv.setAlignType(idx);
			if(mThemeInfo==null){
				osv.setThumbDrawableSum(tManager.getDrawable("box_"+(idx+1), mPrevMode), defaultThumb[idx]);
			}else{
				// A url longer than 2 characters is taken as a theme drawable name. Otherwise an
				// ext longer than 2 is taken as an app package, paired with extClass. If the app
				// lookup throws, this slider gets no thumb.
				if(mThemeInfo.url[idx].length()>2){
					//icon
					osv.setThumbDrawableSum(tManager.getDrawable("box_"+(idx+1), mPrevMode), 
							tManager.getDrawable(mThemeInfo.url[idx], mPrevMode));
				}else if(mThemeInfo.ext[idx].length()>2){
					//app
					try {
						ComponentName aKey = new ComponentName(mThemeInfo.ext[idx], mThemeInfo.extClass[idx]);
						ActivityInfo aInfo = mContext.getPackageManager().getActivityInfo(aKey, 0);
						osv.setThumbDrawableSum(tManager.getDrawable("box_"+(idx+1), mPrevMode), 
								aInfo.loadIcon(mContext.getPackageManager()));
					} catch (Exception e) {
					}
				}else{
					//default
					osv.setThumbDrawableSum(tManager.getDrawable("box_"+(idx+1), mPrevMode), defaultThumb[idx]);
				}
			}
			osv.setThumbSmoothResetSpeed(4);
			// Every slider is made square at metro4_icon_size. This requires the sliders' parent
			// to be a LinearLayout.
			osv.setLayoutParams(new LinearLayout.LayoutParams(tManager.getDimen("metro4_icon_size", mPrevMode), tManager.getDimen("metro4_icon_size", mPrevMode)));
		}
		
	}
	/**
	 * Each shortcut first fires the main slider's unlock listener, so that listener must be set
	 * before any swipe. It then launches the configured app if ext is longer than 1 character, or
	 * else the default action.
	 */
	private void initShortcut(){
		FreeLockDirectionSliderView opSlider1 = ((FreeLockDirectionSliderView)findViewById(getIdentifier("slider_op1", "id")));
		opSlider1.setOnSliderUnlockedListener(new LockSliderView.OnSliderUnlockedListener() {
			@Override
			public void onUnlocked() {
				getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
				if(mThemeInfo!=null && mThemeInfo.ext[0].length()>1){
					ShortcutLauncher.launcherApps(getContext(), mThemeInfo.ext[0], mThemeInfo.extClass[0]);
				}else{
					ShortcutLauncher.launchDial(getContext());	
				}
			}
		});
		FreeLockDirectionSliderView opSlider2 = ((FreeLockDirectionSliderView)findViewById(getIdentifier("slider_op2", "id")));
		opSlider2.setOnSliderUnlockedListener(new LockSliderView.OnSliderUnlockedListener() {
			@Override
			public void onUnlocked() {
				getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
				if(mThemeInfo!=null && mThemeInfo.ext[1].length()>1){
					ShortcutLauncher.launcherApps(getContext(), mThemeInfo.ext[1], mThemeInfo.extClass[1]);
				}else{
					ShortcutLauncher.launchKakaoTalk(getContext());	
				}
			}
		});
		FreeLockDirectionSliderView opSlider3 = ((FreeLockDirectionSliderView)findViewById(getIdentifier("slider_op3", "id")));
		opSlider3.setOnSliderUnlockedListener(new LockSliderView.OnSliderUnlockedListener() {
			@Override
			public void onUnlocked() {
				getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
				if(mThemeInfo!=null && mThemeInfo.ext[2].length()>1){
					ShortcutLauncher.launcherApps(getContext(), mThemeInfo.ext[2], mThemeInfo.extClass[2]);
				}else{
					ShortcutLauncher.launchCamera(getContext());	
				}
			}
		});
		FreeLockDirectionSliderView opSlider4 = ((FreeLockDirectionSliderView)findViewById(getIdentifier("slider_op4", "id")));
		opSlider4.setOnSliderUnlockedListener(new LockSliderView.OnSliderUnlockedListener() {
			@Override
			public void onUnlocked() {
				getUnlockSliderView().getOnSliderUnlockedListener().onUnlocked();
				if(mThemeInfo!=null && mThemeInfo.ext[3].length()>1){
					ShortcutLauncher.launcherApps(getContext(), mThemeInfo.ext[3], mThemeInfo.extClass[3]);
				}else{
					ShortcutLauncher.launchBrowser(getContext());	
				}
			}
		});
	}
	
	/**
	 * With Locale.US, "HHmm" gives four ASCII digits such as "0905", and "hhmma" gives "0905PM".
	 * Each digit selects a drawable from time_0 to time_9.
	 */
	public void refreshTime() {
		boolean is24hformat = DateFormat.is24HourFormat(getContext());
		SimpleDateFormat formatter;
		if (is24hformat)
			formatter = new SimpleDateFormat("HHmm", Locale.US);
		else
			formatter = new SimpleDateFormat("hhmma", Locale.US);
		Date now = new Date();
		String timeStr = formatter.format(now);
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		// 시간 출력
		ImageView hour10 = (ImageView) findViewById(getIdentifier("hour10", "id"));
		ImageView hour1 = (ImageView) findViewById(getIdentifier("hour1", "id"));
		ImageView min10 = (ImageView) findViewById(getIdentifier("minute10", "id"));
		ImageView min1 = (ImageView) findViewById(getIdentifier("minute1", "id"));
		ImageView colon = (ImageView) findViewById(getIdentifier("colon", "id"));
		
		hour10.setImageDrawable(tManager.getDrawable("time_"+timeStr.charAt(0), mPrevMode));
		hour1.setImageDrawable(tManager.getDrawable("time_"+timeStr.charAt(1), mPrevMode));
		colon.setImageDrawable(tManager.getDrawable("time_dot", mPrevMode));
		min10.setImageDrawable(tManager.getDrawable("time_"+timeStr.charAt(2), mPrevMode));
		min1.setImageDrawable(tManager.getDrawable("time_"+timeStr.charAt(3), mPrevMode));
		
		if (!is24hformat) {
			ImageView ampm =(ImageView) findViewById(getIdentifier("ampm", "id"));
			ampm.setVisibility(View.VISIBLE);
			// Index 4 is the first letter of the AM/PM marker, so only 'P' or 'p' selects time_pm.
			ampm.setImageDrawable(tManager.getDrawable(timeStr.charAt(4)=='p'||timeStr.charAt(4)=='P'?"time_pm":"time_am", mPrevMode));
		} else {
			findViewById(getIdentifier("ampm", "id")).setVisibility(View.GONE);
		}

		// Only the date line uses the device locale, so the weekday name is localized.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE",  Locale.getDefault());
		((TextView) findViewById(getIdentifier("date_info", "id"))).setText(dateFormat.format(now));

		TextView alarm = (TextView) findViewById(getIdentifier("alarm_info", "id"));
		try{
			// An alarm string that is null, blank or throws hides the alarm line. INVISIBLE keeps
			// its space in the layout.
			String alarmFormat = Settings.System.getString(getContext().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
			if (null != alarmFormat && alarmFormat.trim().length() != 0) {
				alarm.setVisibility(View.VISIBLE);
				alarm.setCompoundDrawablesWithIntrinsicBounds(tManager.getDrawable("alarm", mPrevMode), null, null, null);
				alarm.setText(alarmFormat);
			} else {
				alarm.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			alarm.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Each counter is hidden at zero. Icons and format strings come from non-preview resources
	 * whatever mPrevMode is. The format strings must take one integer argument.
	 */
	public void refreshEvents() {
		
		super.refreshEvents();
		ThemeManager tManager = ThemeManager.getInstance(getContext().getApplicationContext());
		int calls = getMissedCallCount(getContext());
		TextView missedCallText = (TextView) findViewById(getIdentifier("missed_call", "id"));
		if (calls == 0) {
			missedCallText.setVisibility(View.INVISIBLE);
		} else {
			missedCallText.setVisibility(View.VISIBLE);
			missedCallText.setCompoundDrawablesWithIntrinsicBounds(null, tManager.getDrawable("msg_1", false), null, null);
			missedCallText.setText(String.format(tManager.getString("missed_call", false), calls));
		}
		
		int msgs = getUnreadMsgCount(getContext());
		TextView msg = (TextView) findViewById(getIdentifier("unread_msg", "id"));
		if (msgs == 0) {
			msg.setVisibility(View.INVISIBLE);
		} else {
			msg.setVisibility(View.VISIBLE);
			msg.setCompoundDrawablesWithIntrinsicBounds(null, tManager.getDrawable("msg", false), null, null);
			msg.setText(String.format(tManager.getString("unread_msg", false), msgs));
		}
	}

}
