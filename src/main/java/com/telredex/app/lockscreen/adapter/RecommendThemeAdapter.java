/*
 * Shows up to nine recommended themes as thumbnail rows with a title and a badge for recently
 * modified items. Each bound row records its position in its holder, and the adapter itself is the
 * row click listener. A tap turns that position into the theme id and opens the theme's detail
 * page through a custom URI. If starting that activity throws, it shows a toast and opens the
 * market listing instead.
 */
package com.telredex.app.lockscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.lockscreen.ImageManager2;
import com.telredex.app.lockscreen.R;
import com.telredex.packet.pts.ThemeItem;

import java.util.Calendar;
import java.util.Date;

/**
 * 추천 테마 리스트 어댑터.
 */
public class RecommendThemeAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context		 mContext;
	private ImageManager2		mImageManager;

	private ThemeItem[]  mList;
	/**
	 * Thumbnail height scaled from the screen width at a 300:140 ratio; on a screen 1080 pixels
	 * wide it is 1080 / 300 × 140 = 504 pixels.
	 */
	private int			 mThumbHeight;

	private Calendar	 mCalendar;
	/**
	 * Captured once in the constructor, so the badge test measures against the time the adapter
	 * was built, not the time a row is bound.
	 */
	private Date		 mNow;

	// ----------------------------------------------------------------------
	public RecommendThemeAdapter( Context context, ThemeItem[] list )
	{
		mContext = context;

		mImageManager = ImageManager2.getInstance( mContext );
		mList = list;

		mThumbHeight = (int) ( ( mContext.getResources().getDisplayMetrics().widthPixels / 300f ) * 140f );
		mCalendar = Calendar.getInstance();
		mNow = new Date();
	}

	// ----------------------------------------------------------------------
	@Override
	public int getCount()
	{
		// Caps the row count at nine; a list of 12 themes still shows only the first nine.
		return ( mList == null ) ? 0 : mList.length > 9 ? 9 : mList.length;
	}

	// ----------------------------------------------------------------------
	@Override
	public Object getItem( int position )
	{
		return mList[position];
	}

	// ----------------------------------------------------------------------
	@Override
	public long getItemId( int position )
	{
		// The theme id, narrowed to int, becomes the themeId in the detail URI.
		return mList[position].id.intValue();
	}

	// ----------------------------------------------------------------------
	public class ViewHolder
	{
		int position;
		ImageView newTag;
		ImageView thumbnail;
		TextView productor;
		TextView title;
	}

	// ----------------------------------------------------------------------
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		ViewHolder holder;

		if( v == null )
		{
			v = LayoutInflater.from( mContext ).inflate( R.layout.recommend_list_row, null );
			holder = new ViewHolder();
			holder.newTag = (ImageView) v.findViewById( R.id.new_tag );
			holder.thumbnail = (ImageView) v.findViewById( R.id.thumbnail );
			// The height is set once for each inflated view; recycled views keep it.
			holder.thumbnail.getLayoutParams().height = mThumbHeight;
			holder.title = (TextView) v.findViewById( R.id.title );
		
			v.setTag( holder );
			// The listener is attached only at inflation. It reads the holder's position, which
			// each bind updates, so recycled rows report their current item.
			v.setOnClickListener( RecommendThemeAdapter.this );
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		holder.position = position;

		ThemeItem themeItem = mList[position];

		mImageManager.displayImage( holder.thumbnail, themeItem.thumbUrl, true );

		// With no modifyDate, the badge is hidden.
		if( themeItem.modifyDate != null )
		{
			mCalendar.setTimeInMillis( themeItem.modifyDate );
			mCalendar.add( Calendar.DATE, 1 );				
			// The badge shows while modifyDate is less than one day before the adapter's creation
			// time: an item changed 23 hours earlier shows it, and one changed 25 hours earlier
			// does not.
			if( mCalendar.getTimeInMillis() > mNow.getTime() )
			{
				holder.newTag.setVisibility( View.VISIBLE );
				holder.newTag.bringToFront();
			}
			else
			{
				holder.newTag.setVisibility( View.GONE );
			}
		}
		else
		{
			holder.newTag.setVisibility( View.GONE );
		}

		holder.title.setText( themeItem.title );

		return v;
	}

	// ----------------------------------------------------------------------
	@Override
	public void onClick( View v )
	{
		ViewHolder holder = (ViewHolder) v.getTag();
		
		long id = getItemId( holder.position );
		
		// if pts installed
		try
		{
			Intent i = new Intent();
			i.setData( Uri.parse( "pts://detail?serverType=ptslocker&themeId=" + id ) );
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
			mContext.startActivity( i );
		}
		// if not installed pts yet
		catch ( Exception e )
		{
			Toast.makeText( mContext, R.string.required_pts, Toast.LENGTH_SHORT ).show();
			
			Intent i = new Intent( Intent.ACTION_VIEW );
			i.setData( Uri.parse( "market://details?id=com.telredex.app.pts.a" ) );
			mContext.startActivity( i );
		}
		
	}

}
