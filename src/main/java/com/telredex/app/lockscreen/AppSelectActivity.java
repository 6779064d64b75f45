/*
 * Lets the user pick an app from a grid of app icons, then either keep that app's icon or choose a
 * bundled sample icon, and returns the choice to the caller as a RESULT_OK intent. Tapping a grid
 * icon opens a small dialog. Its first button returns at once, and its second opens a dialog of
 * sample icons whose OK button returns the chosen name. Both result paths read the package and
 * class from the adapter's remembered selection.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telredex.app.lockscreen.adapter.AppIconAdapter;
import com.telredex.app.lockscreen.adapter.IconListAdapter;

public class AppSelectActivity extends Activity implements AppIconAdapter.OnAppIconSelectClickListener {

	/**
	 * Extra keys of the result intent; CustomizationActivity reads the same keys back in its
	 * onActivityResult.
	 */
	public final static String SELECT_PACKAGE = "packagename";
	public final static String SELECT_PACKAGE_CLASS = "packageclassname";
	public final static String SELECT_ICON = "selecticon";
	public final static String SELECT_IMAGE = "selectimage";
	public final static String SELECT_APP = "selectapp";
	
	public static final int ACTIVITY_SELECT_ICON = 1;
	
	private GridView mGridView;
	private AppIconAdapter mAdapter;
	/**
	 * Name of the sample icon last tapped in the sample dialog. It stays empty until one is tapped
	 * and is kept when that dialog is opened again.
	 */
	private String mSelectIconName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appselect);
		mGridView = (GridView)findViewById(R.id.icon_gridView);
		mAdapter = new AppIconAdapter(this);
		mAdapter.setOnAppIconSelectClickListener(this);
		mGridView.setAdapter(mAdapter);		
	}	
	
	@Override
	public void onAppIconSelect(Drawable selectIcon) {
		showSelectIconDialog(selectIcon);		
	}

	
	/**
	 * Returns SELECT_ICON true with an empty image name, so the caller stores an empty icon name
	 * for the slot. Package and class are sent only when the adapter's selection is not -1.
	 */
	public void selectApps() {
		
		Intent intent = new Intent();		
		
		if(mAdapter.getSelectAppNumber() != -1) {
			intent.putExtra(SELECT_APP, true);
			intent.putExtra(SELECT_PACKAGE, mAdapter.getPackageName());
			intent.putExtra(SELECT_PACKAGE_CLASS, mAdapter.getPackageClassName());
		}
		else {
			intent.putExtra(SELECT_APP, false);
		}
		intent.putExtra(SELECT_ICON, true);
		intent.putExtra(SELECT_IMAGE, "");
		
		setResult(RESULT_OK, intent);
		finish();	
		
		setResult(RESULT_OK, intent);
		finish();		
		
	}
	
	/**
	 * Builds the same result as selectApps, except that the chosen sample icon name is sent as
	 * SELECT_IMAGE.
	 */
	public void selectSampleIcon(String sIcon) {
				
		Intent intent = new Intent();		
		
		if(mAdapter.getSelectAppNumber() != -1) {
			intent.putExtra(SELECT_APP, true);
			intent.putExtra(SELECT_PACKAGE, mAdapter.getPackageName());
			intent.putExtra(SELECT_PACKAGE_CLASS, mAdapter.getPackageClassName());
		}
		else {
			intent.putExtra(SELECT_APP, false);
		}		
		intent.putExtra(SELECT_ICON, true);
		intent.putExtra(SELECT_IMAGE, sIcon);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void showSelectIconDialog(Drawable selectIcon) {
		final Dialog dialog = new Dialog(this, R.style.CustomBlankDialog);
		dialog.setContentView(R.layout.custom_icon_selector);
		dialog.findViewById(R.id.btn_deco_icon).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				selectApps();
			}
		});
		
		dialog.findViewById(R.id.btn_move_pts).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser dialog stays open when no sample icons exist, so the user can still
				// take the app's own icon.
				if(!showDecoIconDialog()) {
					Toast.makeText(AppSelectActivity.this, R.string.not_include_sample_icon, Toast.LENGTH_SHORT).show();
				}
				else {
					dialog.cancel();
				}
				
			}
		});
		ImageView selectImageView = (ImageView)dialog.findViewById(R.id.select_icon);
		selectImageView.setImageDrawable(selectIcon);		
		dialog.show();			
	}
	
	public boolean showDecoIconDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomBlankDialog);
		dialog.setContentView(R.layout.sample_icon_dialog);
		
		dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				dialog.cancel();			
			}
		});
		
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// A name of two characters or fewer, including the initial empty string, counts as
				// no choice and only shows a hint.
				if (mSelectIconName.length() > 2) {
					selectSampleIcon(mSelectIconName);
					dialog.cancel();
				}
				else {
					Toast.makeText(AppSelectActivity.this, R.string.select_sample_icon, Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		GridView gridview = (GridView)dialog.findViewById(R.id.icon_gridView);
		IconListAdapter adapter = new IconListAdapter(this);			
		// With no sample icons the dialog is never shown, and false tells the caller to show its
		// own message.
		if(adapter.getCount() == 0) {
			return false;
		}
		
		gridview.setAdapter(adapter);
		dialog.show();	
		
		adapter.setOnIconSelectClickListener(new IconListAdapter.OnIconSelectClickListener() {		
			@Override
			public void onSampleIconClicked(String sIconName) {
				mSelectIconName = sIconName;
			}
		});
		return true;
	}
}
