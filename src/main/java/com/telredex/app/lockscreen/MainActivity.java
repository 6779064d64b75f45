/*
 * Shows one ListView whose adapter is swapped by tab: installed themes, recommended themes fetched
 * from the server, or settings. Tab views are matched to tab numbers by their position in mTabs,
 * so the array built in onCreate must follow the TAB_ constants. The recommended list is requested
 * on the first visit to that tab; the answer comes back through mHandler on the main thread and
 * replaces that tab's adapter. changeFragment pushes fragments onto the back stack and shows their
 * container, and onBackPressed hides the container again once the stack is empty.
 */
package com.telredex.app.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telredex.app.lockscreen.adapter.RecommendThemeAdapter;
import com.telredex.app.lockscreen.adapter.SettingsAdapter;
import com.telredex.app.lockscreen.adapter.ThemeListAdapter;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ServerType;
import com.telredex.packet.pts.ThemeItem;

/**
 * The main screen: the installed themes, the recommended themes and the settings, one tab each.
 * The "tab" extra picks the tab shown first. Setting fragments are shown over the whole screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static final int TAB_THEME = 0;
	public static final int TAB_RECOMMEND = 1;
	public static final int TAB_SETTING = 2;

	/**
	 * The code handed to Request.request, and the only message mHandler acts on.
	 */
	private static final int WHAT_RECOMMEND_LIST = 1;

	private View[] mTabs;
	private ListView mList;
	private View mFragmentContainer;
	private int mCurrentTab;

	private ThemeListAdapter mThemeAdapter;
	private RecommendThemeAdapter mRecommendAdapter;
	private SettingsAdapter mSettingsAdapter;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A reply whose obj is not a ThemeItem array changes nothing, so the empty list stays.
			if (msg.what == WHAT_RECOMMEND_LIST && msg.obj instanceof ThemeItem[]) {
				mRecommendAdapter = new RecommendThemeAdapter(MainActivity.this, (ThemeItem[]) msg.obj);
				// If another tab is up, the new adapter is only stored, and showTab sets it when
				// the user comes back.
				if (mCurrentTab == TAB_RECOMMEND) {
					mList.setAdapter(mRecommendAdapter);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen_main);

		mTabs = new View[] { findViewById(R.id.tab_theme), findViewById(R.id.tab_recommend),
				findViewById(R.id.tab_setting) };
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
		mList = (ListView) findViewById(R.id.list);
		mFragmentContainer = findViewById(R.id.fragment_container);

		mThemeAdapter = new ThemeListAdapter(this);
		mSettingsAdapter = new SettingsAdapter(this);
		mSettingsAdapter.setOnSettingPassCodeClickListener(new SettingsAdapter.OnSettingPasscodeClickListener() {
			@Override
			public void onPassCodeClickListener() {
				changeFragment(SettingPasscodeFragment.class, null);
			}
		});

		// A tab value outside 0..2 reaches the else branch of showTab and shows the theme list,
		// with no tab view marked selected.
		showTab(getIntent().getIntExtra("tab", TAB_THEME));

		// TutorialActivity stores its flag once its last page is left through the home button.
		if (!getSharedPreferences(TutorialActivity.PREF_NAME, MODE_PRIVATE).getBoolean(
				TutorialActivity.PREF_KEY_TUTORIAL, false)) {
			startActivity(new Intent(this, TutorialActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int tab) {
		mCurrentTab = tab;
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == tab);
		}
		if (tab == TAB_RECOMMEND) {
			// Asked once, when the tab is first shown. The answer replaces the empty list.
			if (mRecommendAdapter == null) {
				// The adapter is set before the request goes out, so a second visit never asks
				// again, even if no answer ever arrives.
				mRecommendAdapter = new RecommendThemeAdapter(this, null);
				Request req = new Request(ServerType.PTS_LOCKER);
				req.params.put("request", Request.REQ_ITEM_LIST_RECENT);
				Request.request(this, req, WHAT_RECOMMEND_LIST, mHandler);
			}
			mList.setAdapter(mRecommendAdapter);
		} else if (tab == TAB_SETTING) {
			mList.setAdapter(mSettingsAdapter);
		} else {
			mList.setAdapter(mThemeAdapter);
		}
	}

	/**
	 * Shows a new instance of clazz, with bundle as its arguments, over the lists. Back closes it.
	 */
	public void changeFragment(Class<?> clazz, Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		// The factory builds the fragment from its class name, so clazz needs the public
		// no-argument constructor that fragments require.
		Fragment fragment = fm.getFragmentFactory().instantiate(getClassLoader(), clazz.getName());
		fragment.setArguments(bundle);
		// Putting the transaction on the back stack lets onBackPressed pop it.
		fm.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
		mFragmentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment shown = fm.findFragmentById(R.id.fragment_container);
		// A shown SettingFragment handles back first, and a true result keeps it on screen.
		if (shown instanceof SettingFragment && ((SettingFragment) shown).handleOnBackPressed()) {
			return;
		}
		if (fm.getBackStackEntryCount() > 0) {
			// The pop runs at once, so the count read on the next line already reflects it, and
			// the last pop hides the container.
			fm.popBackStackImmediate();
			if (fm.getBackStackEntryCount() == 0) {
				mFragmentContainer.setVisibility(View.GONE);
			}
			return;
		}
		// With no fragment stacked, back goes to the default handling of the activity.
		super.onBackPressed();
	}
}
