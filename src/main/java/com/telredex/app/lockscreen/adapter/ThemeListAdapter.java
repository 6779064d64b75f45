/*
 * Lists the lock-screen themes and lets the user apply, delete or customize each one from its row.
 * The rows are four built-in entries followed by the themes reported by ThemeManager and
 * GolockThemeManager. getView and onClick both treat positions 0 to 3 specially, mapping them to
 * hard-coded theme type strings, so the order built in refreshList must match those branches.
 * getView binds each row and tags its three buttons with the row position. onClick reads that tag
 * back to find the item and theme type, then applies the theme by stopping and restarting
 * LockScreenService, removes it, or opens CustomizationActivity.
 */
package com.telredex.app.lockscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.lockscreen.CustomizationActivity;
import com.telredex.app.lockscreen.GolockThemeManager;
import com.telredex.app.lockscreen.LockScreenService;
import com.telredex.app.lockscreen.PatternActivity;
import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.ThemeManager.ThemeItem;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The adapter is also the click listener for the delete, apply and personal-setting controls of
 * every row.
 */
public class ThemeListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Rows in display order; the first four are built-in entries made from this app's package name
	 * and empty strings.
	 */
	private ArrayList<ThemeItem> mList;
	private Context mContext;
	private PackageManager mPackageManager;
	private ThemeManager mThemeManager;

	/**
	 * Stored as the row view's tag so a recycled row skips the findViewById lookups; position is
	 * rewritten on every bind.
	 */
	public class ViewHolder {
		ImageView thumbnail;
		TextView title;
		TextView delete;
		Button apply;
		Button personalSetting;
		Integer position;
	}

	public ThemeListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<ThemeItem>();
		mPackageManager = mContext.getPackageManager();
		// ThemeManager is obtained with the application context, so it does not hold on to the
		// passed-in context.
		mThemeManager = ThemeManager.getInstance(mContext
				.getApplicationContext());
		// The list is filled here so getCount is valid before the first layout.
		refreshList();
	}

	/**
	 * Builds a new list instead of clearing the old one, then notifies the view.
	 */
	public void refreshList() {
		mList = new ArrayList<ThemeItem>();
		// These four entries must stay first and in this order, because getView and onClick map
		// positions 0, 1, 2 and 3 to the slide1, metro4, slide1_sample1 and metro4_sample1 types.
		try {
			// 1slide
			mList.add(ThemeManager.getInstance(mContext).new ThemeItem(
					mContext.getPackageName(),"", "", true));
			// metro
			mList.add(ThemeManager.getInstance(mContext).new ThemeItem(
					mContext.getPackageName(), "", "", true));
			// 1slide-Sample
			mList.add(ThemeManager.getInstance(mContext).new ThemeItem(
					mContext.getPackageName(), "", "", true));
			// Metro-Sample
			mList.add(ThemeManager.getInstance(mContext).new ThemeItem(
					mContext.getPackageName(), "", "", true));
			
			
			// Themes from ThemeManager come first, then the Golock ones, so every external theme
			// lands at position 4 or later.
			mList.addAll(mThemeManager.getThemeList());
			mList.addAll(GolockThemeManager.getThemeList(mContext));

		} catch (Exception e) {
			// If either source throws, the list keeps whatever was already added, at least the
			// four built-in rows, and is still shown.
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The id is only the position, so ids shift whenever refreshList changes the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Click listeners are attached once per inflated row; the adapter finds the item from the
		// view's tag rather than from a per-row listener.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.theme_list_row, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.delete = (TextView) view.findViewById(R.id.delete);
			holder.apply = (Button) view.findViewById(R.id.apply);
			holder.personalSetting = (Button) view
					.findViewById(R.id.personal_setting);
			holder.delete.setOnClickListener(this);
			holder.apply.setOnClickListener(this);
			holder.personalSetting.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ThemeItem themeItem = mList.get(position);

		String themeType;

		// Built-in rows get a fixed thumbnail and title and no delete control. Positions 0 and 2
		// share the 1slide title, and 1 and 3 share the metro title. A row shows as applied only
		// when getCurrentDefaultThemeType equals its hard-coded type.
		if (position == 0) {
			holder.thumbnail.setImageResource(R.drawable.thumb1s);
			holder.title.setText(R.string.default_theme_1slide);
			holder.delete.setVisibility(View.GONE);

			String baseTheme = mThemeManager.getCurrentDefaultThemeType();
			if ("com.telredex.theme.lockscreen.slide1.V1".equals(baseTheme)) {
				holder.apply.setText(R.string.applied);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.check, 0, 0, 0);
				// The applied state uses the reddish argb(255, 217, 107, 82) with a check icon;
				// the plain state uses the pale argb(255, 229, 228, 219) and no icon.
				holder.apply.setTextColor(Color.argb(255, 217, 107, 82));
			} else {
				holder.apply.setText(R.string.apply);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 229, 228, 219));
			}
			themeType = "com.telredex.theme.lockscreen.slide1.V1";
		} else if (position == 1) {
			holder.thumbnail.setImageResource(R.drawable.thumb_metro);
			holder.title.setText(R.string.default_theme_metro);
			holder.delete.setVisibility(View.GONE);

			String baseTheme = mThemeManager.getCurrentDefaultThemeType();
			if ("com.telredex.theme.lockscreen.metro4.V1".equals(baseTheme)) {
				holder.apply.setText(R.string.applied);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.check, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 217, 107, 82));
			} else {
				holder.apply.setText(R.string.apply);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 229, 228, 219));
			}
			themeType = "com.telredex.theme.lockscreen.metro4.V1";
		} else if (position == 2) {
			holder.thumbnail.setImageResource(R.drawable.thumb1s_s1);
			holder.title.setText(R.string.default_theme_1slide);
			holder.delete.setVisibility(View.GONE);

			String baseTheme = mThemeManager.getCurrentDefaultThemeType();
			if ("com.telredex.theme.lockscreen.slide1_sample1.V1".equals(baseTheme)) {
				holder.apply.setText(R.string.applied);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.check, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 217, 107, 82));
			} else {
				holder.apply.setText(R.string.apply);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 229, 228, 219));
			}
			themeType = "com.telredex.theme.lockscreen.slide1_sample1.V1";
		} else if (position == 3) {
			holder.thumbnail.setImageResource(R.drawable.thumb_metro_s1);
			holder.title.setText(R.string.default_theme_metro);
			holder.delete.setVisibility(View.GONE);

			String baseTheme = mThemeManager.getCurrentDefaultThemeType();
			if ("com.telredex.theme.lockscreen.metro4_sample1.V1".equals(baseTheme)) {
				holder.apply.setText(R.string.applied);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.check, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 217, 107, 82));
			} else {
				holder.apply.setText(R.string.apply);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 229, 228, 219));
			}
			themeType = "com.telredex.theme.lockscreen.metro4_sample1.V1";
		} else {
			// External themes first try the thumbnail shipped with the theme, then fall back to
			// ThemeManager's "thumb" drawable for the package.
			Drawable themeThumb = loadAssetThumbnail(themeItem);
			if (themeThumb == null) {
				themeThumb = mThemeManager.getDrawable("thumb",
						themeItem.pkgName);
			}

			holder.thumbnail.setImageDrawable(themeThumb);
			holder.title.setText(themeItem.themeName);
			holder.delete.setVisibility(View.VISIBLE);

			// The current package comes from the current theme's package info when present,
			// otherwise from the stored package name.
			String currentPkg;
			if (mThemeManager.getCurrentTheme() != null) {
				currentPkg = mThemeManager.getCurrentTheme().packageName;
			} else {
				currentPkg = mThemeManager.getCurrentThemePkgName();
			}

			// The applied row also hides its delete control, so the active theme cannot be deleted
			// from here.
			if (themeItem.pkgName.equals(currentPkg)) {
				holder.apply.setText(R.string.applied);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.check, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 217, 107, 82));
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.apply.setText(R.string.apply);
				holder.apply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.apply.setTextColor(Color.argb(255, 229, 228, 219));
				holder.delete.setVisibility(View.VISIBLE);
			}
			themeType = themeItem.themeType;
		}

		// Tags are reset on every bind because a recycled view may still carry the position of the
		// row it showed before.
		holder.position = Integer.valueOf(position);
		holder.delete.setTag(holder.position);
		holder.apply.setTag(holder.position);
		holder.personalSetting.setTag(holder.position);

		// Personalization is enabled only for these five types. For example, position 1 resolves
		// to metro4 and is enabled, while position 0 resolves to slide1 and is disabled.
		if (themeType.equals("com.telredex.theme.lockscreen.metro.V1")
				|| themeType.equals("com.telredex.theme.lockscreen.slide3.V1")
				|| themeType.equals("golock3slide")
				|| themeType.equals("com.telredex.theme.lockscreen.metro4.V1")
				|| themeType.equals("com.telredex.theme.lockscreen.metro4_sample1.V1")
				) {
			holder.personalSetting.setEnabled(true);
		} else {
			holder.personalSetting.setEnabled(false);
		}

		return view;
	}

	/**
	 * Folder themes are loaded through ThemeManager from a folder named by pkgName. APK themes
	 * read thumb.jpg from that package's own assets via getResourcesForApplication. Any exception
	 * yields null so getView uses its fallback.
	 */
	private Drawable loadAssetThumbnail(ThemeItem themeItem) {
		InputStream inputStream = null;
		Drawable drawable = null;
		try {
			if (!themeItem.isApkType) {
				drawable = ThemeManager.getInstance(mContext).loadAssetFileFromFolder(
						mContext.getResources(), themeItem.pkgName, "thumb");
			} else {
				Resources resources = mPackageManager
						.getResourcesForApplication(themeItem.pkgName);
				AssetManager assets = resources.getAssets();
				inputStream = assets.open("thumb.jpg");
				drawable = new BitmapDrawable(mContext.getResources(),
						BitmapFactory.decodeStream(inputStream));
			}
			return drawable;
		} catch (Exception e) {
			return null;
		} finally {
			// The close is attempted on every path, and any exception from it is ignored,
			// including when the folder branch left inputStream null.
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The tag is the Integer position set in getView.
		Integer pos = (Integer) v.getTag();
		String themeType;
		final ThemeItem item = mList.get(pos.intValue());

		// This repeats getView's mapping of positions to theme types; the two must be changed
		// together.
		if (pos.intValue() == 0) {
			themeType = "com.telredex.theme.lockscreen.slide1.V1";
		} else if (pos.intValue() == 1) {
			themeType = "com.telredex.theme.lockscreen.metro4.V1";
		} else if (pos.intValue() == 2) {
			themeType = "com.telredex.theme.lockscreen.slide1_sample1.V1";
		} else if (pos.intValue() == 3) {
			themeType = "com.telredex.theme.lockscreen.metro4_sample1.V1";
		} else {
			themeType = item.themeType;
		}

		switch (viewId) {
		case R.id.apply:
			// A type shorter than two characters, such as an empty one, is rejected with a toast
			// and nothing is applied.
			if (themeType.length() < 2) {
				Toast.makeText(mContext, R.string.not_support_theme,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// do automatically for set password type for user.
			if (themeType.equals("com.telredex.theme.lockscreen.pattern.V1")) {
				// "----" marks that no pattern is saved. The user is sent to PatternActivity to
				// draw one and the apply stops there; otherwise passcode_type is set to 2.
				if (((String) Pref.load(mContext, "pattern_passcode"))
						.equalsIgnoreCase("----")) {
					Toast.makeText(mContext, R.string.make_pattern_for_use_pattern,
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(mContext, PatternActivity.class);
					i.putExtra("notsavepasscode", true);
					mContext.startActivity(i);
					return;
				} else {
					Pref.save(mContext, "passcode_type", 2);
				}
			}
			try {
				Intent intent = new Intent(mContext.getApplicationContext(),
						LockScreenService.class);
				// The service is stopped before the theme is switched and is started again below
				// with the THEMECHANGE action.
				mContext.stopService(intent);

				// APK themes are passed as PackageInfo, while folder themes are passed by package
				// name with false.
				if (item.isApkType) {
					Log.d("tag", "apk theme type");
					mThemeManager.setTheme(mPackageManager
							.getPackageInfo(item.pkgName,
									PackageManager.GET_PERMISSIONS),
							themeType);
				} else {
					Log.d("tag", "not apk theme type");
					mThemeManager.setTheme(item.pkgName, themeType, false);
				}
			} catch (Exception e) {
				// A failure only shows a toast; the service is still restarted below.
				Toast.makeText(mContext, R.string.not_support_theme,
						Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(mContext.getApplicationContext(),
					LockScreenService.class);
			intent.putExtra("action",
					"com.telredex.app.lockscreen.THEMECHANGE");
			mContext.startService(intent);
			// Redraws the rows so the applied mark moves to the new theme.
			notifyDataSetChanged();
			break;
		case R.id.delete:
			// Built-in rows carry this app's package name, so a delete on them does nothing.
			if (mContext.getPackageName().equals(item.pkgName)) {
				return;
			}
			// The theme currently in use cannot be deleted and gets a toast instead.
			if (mThemeManager.getCurrentTheme() != null
					&& mThemeManager.getCurrentTheme().packageName
							.equals(item.pkgName)) {
				Toast.makeText(mContext, R.string.not_delete_basetheme,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (item.isApkType) {
				// APK themes go through the system uninstall screen. refreshList runs right after
				// it is started, not after the uninstall finishes.
				Uri packageUri = Uri.parse("package:" + item.pkgName);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);
				mContext.startActivity(uninstallIntent);
			} else {
				// Folder themes are removed directly by ThemeManager.
				mThemeManager.removeThemeFolder(item.pkgName);
			}
			refreshList();
			break;
		case R.id.personal_setting:
			// Customization gets the package, the resolved theme type (including the hard-coded
			// ones for positions 0 to 3) and the isApkType flag.
			Intent i = new Intent(mContext, CustomizationActivity.class);
			i.putExtra("packagename", item.pkgName);
			i.putExtra("themetype", themeType);
			i.putExtra("isApkType", item.isApkType);
			mContext.startActivity(i);
			break;
		default:
			break;
		}
		// Reached by every case that does not return early, so the rows redraw after each handled
		// click.
		notifyDataSetChanged();
	}
}
