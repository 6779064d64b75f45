/*
 * Fills the customization list for one lock-screen theme, with one row per slot that the theme
 * type defines. Each row shows either ThemeManager's built-in default for that slot, or the app or
 * image the user saved in a CustomThemeDB.ThemeRow given through setThemeRow. The slot count comes
 * only from the theme type string. The same position indexes both the defaults and the saved row's
 * arrays. Tapping a row reports its position to the registered listener.
 */
package com.telredex.app.lockscreen.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.ThemeManager;
import com.telredex.app.lockscreen.db.CustomThemeDB;

public class CustomizationThemeListAdapter extends BaseAdapter
{
	private Context						mContext;
	private ThemeManager				mThemeManager;

	private String						mThemeType;
	private String						mPackageName;

	/**
	 * Saved choices for this theme; while null, every row shows the defaults.
	 */
	private CustomThemeDB.ThemeRow		mThemeRow;

	private OnAppSelectClickListener	mClickListener;

	public static interface OnAppSelectClickListener
	{
		void onAppSelectClicked( int position );
	}

	public void setOnAppSelectClickListener( OnAppSelectClickListener l )
	{
		mClickListener = l;
	}

	public CustomizationThemeListAdapter( Context context, String themeType, String packageName )
	{
		mContext = context;

		mThemeType = themeType;
		mPackageName = packageName;
		mThemeManager = ThemeManager.getInstance( mContext.getApplicationContext() );
	}

	public void setThemeRow( CustomThemeDB.ThemeRow row )
	{
		// Does not refresh the list itself; rows pick up the new data when they are next bound.
		mThemeRow = row;
	}

	@Override
	public int getCount()
	{
		// Each known theme type has a fixed slot count; for example, the metro type gives
		// positions 0 to 5. Any other type yields no rows.
		if( mThemeType.equals( "com.telredex.theme.lockscreen.slide3.V1" ) )
		{
			return 2;
		}
		else if( mThemeType.equals( "com.telredex.theme.lockscreen.metro.V1" ) )
		{
			return 6;
		}
		else if( mThemeType.equals( "com.telredex.theme.lockscreen.slide1to4.V1" ) )
		{
			return 3;
		}
		else if( mThemeType.equals( "golock3slide" ) )
		{
			return 2;
		}
		else if( mThemeType.equals( "com.telredex.theme.lockscreen.metro4.V1" ) )
		{
			return 4;
		}
		else if( mThemeType.equals( "com.telredex.theme.lockscreen.metro4_sample1.V1" ) )
		{
			return 4;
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
		// The row position doubles as its id.
		return index;
	}

	public class ViewHolder
	{
		ImageView			appIcon;
		TextView			title;
		RelativeLayout		layout;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		ViewHolder holder;

		if( v == null )
		{
			v = LayoutInflater.from( mContext ).inflate( R.layout.customization_list_row, null );
			holder = new ViewHolder();
			holder.appIcon = (ImageView) v.findViewById( R.id.app_icon );
			holder.title = (TextView) v.findViewById( R.id.title );
			holder.layout = (RelativeLayout) v.findViewById( R.id.layout_row );
			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		if( mThemeRow == null )
		{
			// Defaults are looked up by theme type and slot position, and the package name is also
			// passed for the icon lookup.
			holder.appIcon.setImageDrawable( mThemeManager.getDefaultThemeDrawableIcon( mThemeType, position, mPackageName ) );
			holder.title.setText( mThemeManager.getDefaultThemeName( mThemeType, position ) );
		}
		else
		{
			// url, ext and extClass are indexed by row position, so each must have at least
			// getCount() entries. Strings of two characters or fewer count as unset. A set url
			// supplies the icon. A set ext supplies the label, and also the icon when url is
			// unset; an unset one leaves the slot's default label. A saved app that is not
			// installed shows its package name and no app icon.
			if( mThemeRow.url[position].length() > 2 )
			{
				holder.appIcon.setImageDrawable( mThemeManager.getDrawable( mThemeRow.url[position], true ) );
				if( mThemeRow.ext[position].length() > 2 )
				{
					try
					{
						// Throws when the saved package or class is not installed.
						ComponentName cn = new ComponentName( mThemeRow.ext[position], mThemeRow.extClass[position] );
						ActivityInfo info = mContext.getPackageManager().getActivityInfo( cn, 0 );
						holder.title.setText( info.loadLabel( mContext.getPackageManager() ) );
					}
					catch( Exception e )
					{
						holder.title.setText( mThemeRow.ext[position] );
					}
				}
				else
				{
					holder.title.setText( mThemeManager.getDefaultThemeName( mThemeType, position ) );
				}
			}
			else
			{
				// With no url, the saved app supplies both the icon and the label, looked up from
				// its package and class names.
				if( mThemeRow.ext[position].length() > 2 )
				{
					try
					{
						ComponentName cn = new ComponentName( mThemeRow.ext[position], mThemeRow.extClass[position] );
						ActivityInfo info = mContext.getPackageManager().getActivityInfo( cn, 0 );
						holder.appIcon.setImageDrawable( info.loadIcon( mContext.getPackageManager() ) );
						holder.title.setText( info.loadLabel( mContext.getPackageManager() ) );
					}
					catch( Exception e )
					{
						// Clearing the drawable also removes an icon left on a recycled row from
						// its previous position.
						holder.appIcon.setImageDrawable( null );
						holder.title.setText( mThemeRow.ext[position] );
					}
				}
				else
				{
					holder.appIcon.setImageDrawable( mThemeManager.getDefaultThemeDrawableIcon( mThemeType, position, mPackageName ) );
					holder.title.setText( mThemeManager.getDefaultThemeName( mThemeType, position ) );
				}
			}
		}

		// The position is autoboxed to Integer, which the click handler casts back; the handler
		// reads the tag rather than a captured position, so the listener that each bind replaces
		// always reports the row's current slot.
		holder.layout.setTag( position );

		holder.layout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Integer pos = (Integer) v.getTag();

				if( mClickListener != null )
				{
					mClickListener.onAppSelectClicked( pos );
				}

			}
		} );

		return v;
	}
}
