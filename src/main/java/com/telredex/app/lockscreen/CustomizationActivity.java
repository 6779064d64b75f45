/*
 * Edits the per-slot app shortcuts and icons of one lock-screen theme, previews the result and
 * saves it. onCreate reads the package, theme type and apk flag from the launching intent and
 * registers the theme as previous in ThemeManager. It then loads the theme's row from
 * CustomThemeDB or builds a new one, and attaches a hidden LockerLayout for that type. Each
 * message to mHandler renders that layout into a bitmap shown in the thumbnail view. Picking a
 * slot launches AppSelectActivity, whose result fills that slot of the shared row. Save writes the
 * row and restarts LockScreenService with the theme.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.lockscreen.adapter.CustomizationThemeListAdapter;
import com.telredex.app.lockscreen.db.CustomThemeDB;
import com.telredex.app.lockscreen.layout.Lock1Slide4TargetLayout;
import com.telredex.app.lockscreen.layout.Lock3SlideLayout;
import com.telredex.app.lockscreen.layout.Locker4MetroLayout;
import com.telredex.app.lockscreen.layout.LockerLayout;
import com.telredex.app.lockscreen.layout.MetroLayout;

import java.io.InputStream;

public class CustomizationActivity extends Activity implements CustomizationThemeListAdapter.OnAppSelectClickListener {

	private static final int APP_SELECT_ACTIVITY = 1;	
	private ImageView mThumbImageView;	
	private CustomThemeDB.ThemeRow mThemeInfo;
	private CustomizationThemeListAdapter mThemeAdapter;
	private String mPackageName;
	private String mThemeType;
	private String mPrevPackageName;
	/**
	 * Slot index in the theme row that the pending AppSelectActivity result will be written to.
	 */
	private int mCurrentThemePos = 0;
	private LockerLayout mLockView;
	/**
	 * Stays false until the first render round ends; the thumbnail is made visible only on renders
	 * after that.
	 */
	private Boolean mFirstLoad = false;
	private boolean mbApkThemeType = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customization);

		mThumbImageView = (ImageView) findViewById(R.id.thumb);
		
		Intent intent = getIntent();
		if(intent != null) {
			mPackageName = intent.getStringExtra("packagename");
			mThemeType = intent.getStringExtra("themetype");
			// A missing extra counts as an installed apk theme. False selects the other branch
			// below, where ThemeManager loads the thumbnail by package name.
			mbApkThemeType = intent.getBooleanExtra("isApkType", true);
		}
		
		try {
			ThemeManager themeMgr = ThemeManager.getInstance(this);
			if (mbApkThemeType) {
				PackageInfo info = getPackageManager().getPackageInfo(mPackageName,
						PackageManager.GET_PERMISSIONS);
				themeMgr.setPrevTheme(info);
				// This app's own built-in themes take their thumbnail from bundled drawables: the
				// metro one for the metro type, another for every other type.
				if (info.packageName.equals("com.telredex.app.lockscreen")) {
					if (mThemeType.equals("com.telredex.theme.lockscreen.metro.V1")) {
						mThumbImageView.setImageResource(R.drawable.thumb_metro);
					} else {
						mThumbImageView.setImageResource(R.drawable.thumb1s);
					}
				} else {
					mThumbImageView.setImageDrawable(loadAssetThumbnail(info));
				}
			} else {
				themeMgr.setPrevTheme(mPackageName, mbApkThemeType);
				mThumbImageView.setImageDrawable(themeMgr.loadAssetFileFromFolder(getResources(),
						mPackageName, "thumb"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}	
		
		CustomThemeDB db = new CustomThemeDB(this);
		db.open();
		
		// An existing row is fetched by package name alone, though existence was checked with
		// package and type together. Otherwise a fresh row gets this package and type.
		if(db.isExistItems(mPackageName, mThemeType)) {
			mThemeInfo = db.get(mPackageName);
			Log.d("tag", "themeType = " + mThemeInfo.themeType);
		}
		else {
			mThemeInfo = db.new ThemeRow();
			mThemeInfo.packageName = mPackageName;
			mThemeInfo.themeType = mThemeType;
			Log.d("tag", "themeType = " + mThemeInfo.themeType);
		}
		db.close();
		
		mThemeAdapter = new CustomizationThemeListAdapter(this, mThemeType, mPackageName);
		mThemeAdapter.setOnAppSelectClickListener(this);
		mThemeAdapter.setThemeRow(mThemeInfo);
		ListView listView = (ListView)findViewById(R.id.listview);		
		listView.setAdapter(mThemeAdapter);
		
		
		TextView tvSaveTheme = (TextView)findViewById(R.id.btn_save);
		tvSaveTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomThemeDB db = new CustomThemeDB(CustomizationActivity.this);
				db.open();
				// Update or insert is chosen by the same package-and-type check used when loading.
				if (db.isExistItems(mPackageName, mThemeType)) {
					db.update(mThemeInfo);
				}
				else {
					db.insert(mThemeInfo);
				}
				db.close();
				try {
					Intent intent = new Intent(getApplicationContext(),
							LockScreenService.class);
					// The service is stopped before the theme switches and started again with the
					// THEMECHANGE action. Any exception here is swallowed, so the toast and finish
					// still run.
					stopService(intent);
					ThemeManager themeMgr = ThemeManager.getInstance(CustomizationActivity.this);
					if (mbApkThemeType) {
						themeMgr.setTheme(getPackageManager().getPackageInfo(mPackageName, 
								PackageManager.GET_PERMISSIONS), mThemeType);
					} else {
						themeMgr.setTheme(mPackageName, mThemeType, false);
					}
					intent.putExtra("action", "com.telredex.app.lockscreen.THEMECHANGE");
				    startService(intent);
				} catch (Exception e) { }
				
				Toast.makeText(CustomizationActivity.this, R.string.save_theme, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
		TextView tvInitTheme = (TextView)findViewById(R.id.btn_init);
		tvInitTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the first nine app and icon slots; extClass entries are left as they are.
				for(int i = 0 ; i < 9 ; i ++) {
					mThemeInfo.ext[i] = "";
					mThemeInfo.url[i] = "";
				}
				
				mThemeAdapter.setThemeRow(mThemeInfo);
				mThemeAdapter.notifyDataSetChanged();
				// The 10 ms message re-renders the preview with the cleared slots.
				mHandler.sendEmptyMessageDelayed(0, 10);
			}
		});
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLockView = getCurrentLockerLayout();
		mLockView.setLayoutParams(params);
		// The layout is added over the content but kept invisible, since it is only drawn into a
		// bitmap. The original thumbnail stays hidden until a later render shows it.
		addContentView(mLockView, params);
		mLockView.setVisibility(View.INVISIBLE);
		mThumbImageView.setVisibility(View.INVISIBLE);
		
		mHandler.sendEmptyMessageDelayed(0, 50);
	}
	
	private void showThemeImage() {
		// The old cache is destroyed so buildDrawingCache renders the current row instead of
		// returning the previous bitmap.
		mLockView.destroyDrawingCache();
		mLockView.setThemeItemRow(mThemeInfo);
		mLockView.resetAllSliderPosition();
		mLockView.refreshTime();
		mLockView.refreshEvents();

		mLockView.setDrawingCacheEnabled(true);
		mLockView.buildDrawingCache();
		Bitmap preview = mLockView.getDrawingCache();
		mLockView.invalidateTheme();
		mThumbImageView.setImageDrawable(new BitmapDrawable(getResources(), preview));
		if (mFirstLoad) {
			mThumbImageView.setVisibility(View.VISIBLE);
		}
	}

	private LockerLayout getCurrentLockerLayout() {
		LockerLayout currentLockView = null;
		// Two type strings map to Lock3SlideLayout, and the metro4 sample type differs from plain
		// metro4 only in the last constructor flag. An unmatched type leaves null.
		if (mThemeType.equals("com.telredex.theme.lockscreen.metro.V1")) {
			currentLockView = new MetroLayout(this, null, 0, true);
		} else if(mThemeType.equals("com.telredex.theme.lockscreen.slide3.V1")) {
			currentLockView = new Lock3SlideLayout(this, null, 0, true);
		} else if(mThemeType.equals("com.telredex.theme.lockscreen.slide1to4.V1")) {
			currentLockView = new Lock1Slide4TargetLayout(this);
		} else if(mThemeType.equals("golock3slide")) {
			currentLockView = new Lock3SlideLayout(this, null, 0, true);
		} else if(mThemeType.equals("com.telredex.theme.lockscreen.metro4.V1")) {
			currentLockView = new Locker4MetroLayout(this, null, 0, true, false);
		}  else if(mThemeType.equals("com.telredex.theme.lockscreen.metro4_sample1.V1")) {
			currentLockView = new Locker4MetroLayout(this, null, 0, true, true);
		}
		return currentLockView;
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// doInBackground does no work and returns null, so each message simply leads to
			// showThemeImage on the UI thread via onPostExecute.
			new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					return loadThemeInBackground(params);
				}

				@Override
				protected void onPostExecute(String result) {
					finishLoad(result);
				}

				protected void finishLoad(String key) {
					super.onPostExecute(key);
					showThemeImage();
					// onPostExecute already runs on the UI thread, so this runnable runs at once
					// and renders a second time. On the first round both renders leave the
					// thumbnail hidden; mFirstLoad is then set, so the next render makes it
					// visible.
					runOnUiThread(new Runnable() {
						public void run() {
							showThemeImage();
							// the first rendering is repeated once more after a short delay
							if (mFirstLoad == false) {
								mFirstLoad = true;
								mHandler.sendEmptyMessageDelayed(0, 10);
							}
						}
					});
				}

				protected String loadThemeInBackground(String... params) {
					return null;
				}
			}.execute("start");
		}
	};	

	/**
	 * Reads thumb.jpg from the assets of the given package. Any failure, such as a missing file,
	 * yields null, and the stream is closed in every case.
	 */
	private Drawable loadAssetThumbnail(PackageInfo packageInfo) {
		Drawable drawable = null;
		InputStream inputstream = null;

		try {
			inputstream = getPackageManager().getResourcesForApplication(
					packageInfo.applicationInfo).getAssets()
					.open("thumb.jpg");
			drawable = new BitmapDrawable(getResources(),
					BitmapFactory.decodeStream(inputstream));
		} catch (Exception e) {
			drawable = null;
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
			} catch (Exception e) {
			}
		}

		return drawable;
	}

	@Override
	public void onAppSelectClicked(int idxIcon) {
		// Remembered so onActivityResult knows which slot the returned app and icon belong to.
		mCurrentThemePos = idxIcon;
		Intent intent = new Intent(this, AppSelectActivity.class);
		startActivityForResult(intent, APP_SELECT_ACTIVITY);
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == APP_SELECT_ACTIVITY && resultCode == RESULT_OK) {
			
			// Example: after tapping slot 3, a returned app fills ext[3] and extClass[3]; without
			// an app those two entries are kept.
			Boolean bIsAppSelect = intent.getBooleanExtra(AppSelectActivity.SELECT_APP, false);
			if(bIsAppSelect) {
				String strPackageName = intent.getStringExtra(AppSelectActivity.SELECT_PACKAGE);
				String strPackageClass = intent.getStringExtra(AppSelectActivity.SELECT_PACKAGE_CLASS);
				mThemeInfo.ext[mCurrentThemePos] = strPackageName;
				mThemeInfo.extClass[mCurrentThemePos] = strPackageClass;
			}
			
			Boolean bIsIconSelect = intent.getBooleanExtra(AppSelectActivity.SELECT_ICON, false);
			// AppSelectActivity always sets SELECT_ICON true, so the slot's url is always
			// replaced, with an empty string when the app's own icon was chosen.
			if(bIsIconSelect) {
				String strSelectIconName = intent.getStringExtra(AppSelectActivity.SELECT_IMAGE);
				mThemeInfo.url[mCurrentThemePos] = strSelectIconName;
			}			
			
			mThemeAdapter.setThemeRow(mThemeInfo);
			mThemeAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessageDelayed(0, 50);
		}		
	}
}
