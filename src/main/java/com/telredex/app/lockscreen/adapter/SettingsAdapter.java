/*
 * Builds the settings screen from a string array. Rows 1, 3 and 10 are toggles for the lock
 * service, vibration and the status bar, and every other row is a plain label. The lock toggle
 * reflects the running services. Vibration and status bar toggles read Pref values, and their
 * changes are saved back and followed by notifyDataSetChanged so the rows reread them. Row taps go
 * through the shared onClick, which dispatches on the position stored as the row's tag; the lock
 * checkbox also routes there and is recognised by its type.
 */
package com.telredex.app.lockscreen.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telredex.app.lockscreen.BrowserUtil;
import com.telredex.app.lockscreen.ExplainActivity;
import com.telredex.app.lockscreen.LockScreenService;
import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.agreement.AgreementBrowserActivity;

public class SettingsAdapter extends BaseAdapter implements View.OnClickListener
{

	/**
	 * Row positions that onClick dispatches on; they must match the order of entries in the
	 * settings_list array and the SETTING_ positions in getView.
	 */
	private static final int KEY_LOCK_ON = 1;
	private static final int KEY_LOCKPASSCODE_ON = 2;
	private static final int KEY_VIBRATOR_ON = 3;
	private static final int KEY_STATUSBAR_ON = 10;
	private static final String URL_ABOUT_ICONNECT = "http://203.0.113.10/intro/";

	private Context	mContext;
	private String[] mList;
	private LayoutInflater mInflater;


	private OnSettingPasscodeClickListener	mClickListener;

	public static interface OnSettingPasscodeClickListener
	{
		public abstract void onPassCodeClickListener();
	}

	public void setOnSettingPassCodeClickListener( OnSettingPasscodeClickListener l )
	{
		mClickListener = l;
	}

	public SettingsAdapter( Context context )
	{
		mContext = context;
		mList = context.getResources().getStringArray( R.array.settings_list );
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return mList.length;
	}

	@Override
	public Object getItem( int index )
	{
		return mList[index];
	}

	@Override
	public long getItemId( int index )
	{
		return index;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// Every row is inflated anew and convertView is never reused, so each toggle reads its
		// state afresh on every bind.
		View v = null;
		final int SETTING_LOCK = 1;
		final int SETTING_VIBRATION = 3;
		final int SETTING_STATUSBAR = 10;
		
		if( position == SETTING_LOCK )
		{
			v = mInflater.inflate( R.layout.setting_row_toggle, null );
			CheckBox checkbox = (CheckBox) v.findViewById( R.id.toggle );
			// The lock toggle mirrors whether the service is actually running, not the saved
			// enabled flag.
			checkbox.setChecked( isServiceRunning( mContext, LockScreenService.class.getName() ) );
			checkbox.setOnClickListener( this );
		}
		else if( position == SETTING_STATUSBAR )
		{
			v = mInflater.inflate( R.layout.setting_row_toggle, null );
			CheckBox checkbox = (CheckBox) v.findViewById( R.id.toggle );
			
			Boolean statusbar = (Boolean) Pref.load( mContext, "statusbar");
			if( statusbar == null )
			{
				// A missing preference counts as on.
				checkbox.setChecked( true );
			}
			else
			{
				checkbox.setChecked( statusbar );
			}
			
			checkbox.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					CheckBox cb = (CheckBox) v;
					
					if( cb.isChecked() == false )
					{
						Pref.save( mContext, "statusbar", false );
					}
					else
					{
						Pref.save( mContext, "statusbar", true );
					}
					
					// Rebuilds the rows so the checkbox is redrawn from the saved value.
					notifyDataSetChanged();
				}
			});
		}
		else if( position == SETTING_VIBRATION )
		{
			v = mInflater.inflate( R.layout.setting_row_toggle, null );
			CheckBox checkbox = (CheckBox) v.findViewById( R.id.toggle );
			
			Boolean vibrator = (Boolean) Pref.load( mContext, "vibrator");
			if( vibrator == null )
			{
				checkbox.setChecked( true );
			}
			else
			{
				checkbox.setChecked( vibrator );
			}
			
			checkbox.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					CheckBox cb = (CheckBox) v;
					
					if( cb.isChecked() == false )
					{
						Pref.save( mContext, "vibrator", false );
					}
					else
					{
						Pref.save( mContext, "vibrator", true );
					}
					notifyDataSetChanged();							
				}
			} );
			
		}
		else
		{
			v = mInflater.inflate( R.layout.setting_row_common, null );
		}

		TextView text = (TextView) v.findViewById( R.id.text );
		text.setText( mList[position] );

		// The row gets the shared click handler and its position as tag; on toggle rows the
		// checkbox keeps its own listener as well.
		v.setOnClickListener( this );
		v.setTag( position );

		return v;
	}

	@Override
	public void onClick( View v )
	{
		// A checkbox carries no tag, so position stays null in that branch; only row clicks use
		// it.
		Integer position = (Integer) v.getTag();

		if( v instanceof CheckBox )
		{
			CheckBox toggle = (CheckBox) v;
			toggleLockSetting( toggle.isChecked() );
		}
		else
		{
			Intent intent = null;
			Boolean vibrator = false;
			
			switch (position)
			{
			case 0:
				//show app intro
				intent = new Intent( mContext, ExplainActivity.class );
				mContext.startActivity( intent );
				break;
				
			case KEY_LOCK_ON:
			{
				CheckBox check = (CheckBox) v.findViewById( R.id.toggle );
				// A row tap flips the checkbox itself and then applies the new state, the same as
				// tapping the checkbox directly.
				check.setChecked( !check.isChecked() );
				toggleLockSetting( check.isChecked() );
			}
			break;

			case KEY_LOCKPASSCODE_ON:
			{
				if( mClickListener != null )
				{
					mClickListener.onPassCodeClickListener();
				}
			}
			break;
			
			case KEY_VIBRATOR_ON:
				vibrator = (Boolean) Pref.load( mContext, "vibrator" );
				// Only a stored false turns vibration on; a stored true or no value both count as
				// on and save false. For example, with nothing saved, one tap stores false.
				if( vibrator != null && !vibrator )
				{
					Pref.save( mContext, "vibrator", true );
				}
				else
				{
					Pref.save( mContext, "vibrator", false );
				}
				notifyDataSetChanged();
				break;

			case KEY_STATUSBAR_ON:
				Pref.save( mContext, "statusbar", !(Boolean) Pref.load( mContext, "statusbar" ) );
				notifyDataSetChanged();
				break;

			case 4:
				//공유하기
				Intent share = new Intent( Intent.ACTION_SEND );
				share.addCategory( Intent.CATEGORY_DEFAULT );
				share.putExtra( Intent.EXTRA_TEXT, mContext.getString( R.string.share_this_app_text ) + " http://link.example/app" );
				share.setType( "text/plain" );
				share.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );

				// The share text is sent through a chooser so the user picks the receiving app.
				mContext.startActivity( Intent.createChooser( share, mContext.getString( R.string.share ) ) );
				break;

			case 5:
				//제휴 문의
				BrowserUtil.openBrowser( mContext, "http://ad.example/pts/lock_inquiry.html" );
				break;

			case 6:
				BrowserUtil.openBrowser( mContext, "http://blog.example/faq" );
				break;

			case 7:
				// 앱화면 소개
				BrowserUtil.openBrowser( mContext, "http://203.0.113.20/appintro/?k=lockscreen" );
				break;

			case 8:
				//이용약관
				intent = new Intent( mContext, AgreementBrowserActivity.class );
				intent.putExtra( "type", 2 );
				mContext.startActivity( intent );
				break;

			case 9:
				//회사 소개
				BrowserUtil.openBrowser( mContext, URL_ABOUT_ICONNECT );
				break;
			}

		}
	}

	private void toggleLockSetting( boolean lockon )
	{
		// ---- change status
		Intent intent;
		if( lockon )
		{
			intent = new Intent( mContext.getApplicationContext(), LockScreenService.class );
			intent.putExtra( "action", "com.telredex.app.lockscreen.THEMECHANGE" );
			mContext.startService( intent );
		}
		else
		{
			mContext.stopService( new Intent( mContext.getApplicationContext(), LockScreenService.class ) );
		}

		// ---- save to preference

		SharedPreferences.Editor editor = mContext.getSharedPreferences( "setting", Context.MODE_PRIVATE ).edit();
		editor.putBoolean( "enabled", lockon );
		// commit writes synchronously, so the enabled flag is stored before the click handler
		// returns.
		editor.commit();
	}

	private boolean isServiceRunning( Context context, String className )
	{
		ActivityManager manager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
		// Integer.MAX_VALUE asks for every running service, and the match is by fully qualified
		// class name.
		for( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) )
		{
			try
			{
				if( className.equals( service.service.getClassName() ) )
				{
					return true;
				}
			}
			catch( Exception e )
			{
			}
		}
		return false;
	}

}
