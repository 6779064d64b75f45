/*
 * Shows the sample icon images that ThemeManager lists, loaded once at construction, and lets the
 * user pick one. The adapter keeps the selected position and the view currently drawn as selected.
 * A tap resets that view's frame, marks the tapped thumbnail and passes its URL to the listener.
 */
package com.telredex.app.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;

import java.util.List;

public class IconListAdapter extends BaseAdapter
{
	private ThemeManager				mThemeManager;
	private List<String>				mList;
	private Context						mContext;

	/**
	 * -1 means no icon has been picked yet, so every row draws the normal frame.
	 */
	private int							mCurrentSelecPos	= -1;

	/**
	 * Thumbnail drawn with the selected frame, remembered so a later tap can clear it without
	 * refreshing the whole list.
	 */
	private View						mCurrentSelectView;

	private OnIconSelectClickListener	mClickListener;

	public static interface OnIconSelectClickListener
	{
		public abstract void onSampleIconClicked( String url );
	}

	public void setOnIconSelectClickListener( OnIconSelectClickListener l )
	{
		mClickListener = l;
	}

	public IconListAdapter( Context context )
	{
		mContext = context;
		mThemeManager = ThemeManager.getInstance( context );
		mList = mThemeManager.getThemeIconList();
	}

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

	@Override
	public Object getItem( int index )
	{
		return null;
	}

	@Override
	public long getItemId( int index )
	{
		return 0;
	}

	public class ViewHolder
	{
		ImageView thumbnail;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		ViewHolder holder;

		// ---- holder

		if( v == null )
		{
			v = LayoutInflater.from( mContext ).inflate( R.layout.icon_list_item, null );
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) v.findViewById( R.id.thumb );

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		final String imageUrl = mList.get( position );
		holder.thumbnail.setImageDrawable( mThemeManager.getDrawable( imageUrl, true ) );

		final String pos = Integer.toString( position );

		if( position == mCurrentSelecPos )
		{
			holder.thumbnail.setBackgroundResource( R.drawable.app_sel );
			// Rebinding the selected position records its current view, since the earlier view may
			// now be recycled for another row.
			mCurrentSelectView = holder.thumbnail;
		}
		else
		{
			holder.thumbnail.setBackgroundResource( R.drawable.app_nor );
		}

		// The position is stored as a String and parsed back on click.
		holder.thumbnail.setTag( pos );

		holder.thumbnail.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				String p = (String) v.getTag();
				mCurrentSelecPos = Integer.parseInt( p );

				if( mCurrentSelectView != null )
				{
					mCurrentSelectView.setBackgroundResource( R.drawable.app_nor );
				}

				v.setBackgroundResource( R.drawable.app_sel );

				mCurrentSelectView = v;
				if( mClickListener != null )
				{
					// The URL is read from the list at the new position, so it matches the
					// thumbnail just tapped.
					mClickListener.onSampleIconClicked( mList.get( mCurrentSelecPos ) );
				}
			}
		} );

		return v;
	}

}
