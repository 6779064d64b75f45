/*
 * Lists each launcher activity on the device as an icon-and-label cell and tracks which one the
 * user tapped. The constructor queries the package manager once, so the list stays fixed for the
 * adapter's life. getView binds each cell and stores its position on the cell box. A tap writes
 * that position into the shared selection index and passes the app's icon to the registered
 * listener. getPackageName and getPackageClassName then read the chosen entry back through the
 * same index.
 */
package com.telredex.app.lockscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;

import java.util.List;

public class AppIconAdapter extends BaseAdapter
{
	Context																mContext;

	private OnAppIconSelectClickListener										mClickListener;
	private List<ResolveInfo>											mList;
	private PackageManager												mPackageManager;

	/**
	 * Index into mList of the tapped app, or -1 while nothing is chosen; both getters return null
	 * in that case.
	 */
	private Integer														mSelectApps		= -1;

	// ------------------------------------------------------
	public void setOnAppIconSelectClickListener( OnAppIconSelectClickListener l )
	{
		mClickListener = l;
	}

	// ------------------------------------------------------
	public static interface OnAppIconSelectClickListener
	{
		void onAppIconSelect( Drawable d );
	}

	// ------------------------------------------------------
	public AppIconAdapter( Context context )
	{
		this.mContext = context;

		Intent i = new Intent( Intent.ACTION_MAIN, null );
		i.addCategory( Intent.CATEGORY_LAUNCHER );

		mPackageManager = mContext.getPackageManager();
		// With flags 0, this returns the activities that match MAIN plus LAUNCHER; icons and
		// labels are loaded later, for each bound row.
		mList = mContext.getPackageManager().queryIntentActivities( i, 0 );

	}

	// ------------------------------------------------------
	public Integer getSelectAppNumber()
	{
		return mSelectApps;
	}

	// ------------------------------------------------------
	public String getPackageName()
	{
		if( mSelectApps < 0 ) { return null; }
		Log.d( "tag", "package = " + mList.get( mSelectApps ).activityInfo.packageName );
		return mList.get( mSelectApps ).activityInfo.packageName;
	}

	// ------------------------------------------------------
	public String getPackageClassName()
	{
		if( mSelectApps < 0 ) { return null; }
		return mList.get( mSelectApps ).activityInfo.name;
	}

	// ------------------------------------------------------
	@Override
	public int getCount()
	{
		if( mList != null )
		{
			return mList.size();
		}
		else
		{
			return 0;
		}
	}

	// ------------------------------------------------------
	@Override
	public Object getItem( int position )
	{
		// Returns no item; the selected app is read back through getPackageName and
		// getPackageClassName instead.
		return null;
	}

	// ------------------------------------------------------
	@Override
	public long getItemId( int position )
	{
		return 0;
	}

	// ------------------------------------------------------
	public class ViewHolder
	{
		ImageView			appIcon;
		TextView			appText;
		RelativeLayout		appBox;
	}

	// ------------------------------------------------------
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		ViewHolder holder;

		// ---- holder
		if( v == null )
		{
			v = LayoutInflater.from( mContext ).inflate( R.layout.app_icon_item, null );
			holder = new ViewHolder();
			holder.appIcon = (ImageView) v.findViewById( R.id.frame_icon_img );
			holder.appText = (TextView) v.findViewById( R.id.frame_app_text );
			holder.appBox = (RelativeLayout) v.findViewById( R.id.frame_app_box );

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		// The background is chosen on every bind, so a recycled cell that was highlighted for
		// another position is reset to the normal frame.
		if( mSelectApps == position )
		{
			holder.appBox.setBackgroundResource( R.drawable.app_sel );
		}
		else
		{
			holder.appBox.setBackgroundResource( R.drawable.app_nor );
		}

		final ResolveInfo info = mList.get( position );
		if( info != null )
		{
			// ---- initialize holder

			holder.appIcon.setImageDrawable( info.activityInfo.loadIcon( mPackageManager ) );
			holder.appText.setText( info.loadLabel( mPackageManager ) );

			// ---- set item tag

			holder.appBox.setTag( Integer.valueOf( position ) );

			// ---- set listener

			holder.appBox.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Integer pos = (Integer) v.getTag();

					// Only the index changes here; the highlight moves when rows are next bound.
					mSelectApps = pos;

					if( mClickListener != null )
					{
						// The icon is loaded again from the package manager rather than taken from
						// the bound image view.
						mClickListener.onAppIconSelect( info.activityInfo.loadIcon( mPackageManager ) );
					}
				}
			} );

		}
		return v;
	}

}
