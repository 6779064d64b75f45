/*
 * Stores and reads the lock screen settings in one private SharedPreferences file named by
 * KEY_PREF, choosing the value type and default for each known key. save and load must agree on
 * that type: save casts the Object it receives, so passing an Integer for a Boolean key throws
 * ClassCastException. Two static helpers also fetch text over HTTP with Apache HttpClient.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Pref
{
	public static final String KEY_PREF = "pref_ptslocker";

	public static final String KEY_STR_TODAY = "pref_today_yyyyMMdd";

	public static final String KEY_PASSWORD = "passcode";
	public static final String KEY_PASSWORD_ENABLE = "password_enable";
	public static final String KEY_LOCKSCREEN_ON    			= "lockscreen_on";
	public static final String KEY_STATUSBAR_ON    			= "statusbar";
	public static final String KEY_LOCK_ON  			  		= "lock_on";
	public static final String KEY_SETTING_EXPLAIN  			= "setting_explain";
	public static final String KEY_VIBRATOR  			  		= "vibrator";
	public static final String KEY_PATTERN_PASSCODE  			= "pattern_passcode";

	public static final String KEY_PASSCODE_TYPE  			  		= "passcode_type";
	
	public static final String KEY_PATTERN_LOCK_LINE  			  		= "pattern_lock_line";
	
	/**
	 * Each known key is written with its own typed putter, and commit writes to storage before
	 * returning. A key with no branch here, such as KEY_SETTING_EXPLAIN, writes nothing.
	 */
	public static void save( Context context, String key, Object value )
	{
		SharedPreferences pref = context.getSharedPreferences( KEY_PREF, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit( );
		
		if( key.equals( Pref.KEY_STR_TODAY ) )
		{
			editor.putString( key, (String)value );
		}
		
		if( key.equals( Pref.KEY_PASSWORD_ENABLE ) )
		{
			editor.putBoolean( key, (Boolean)value );
		}
		
		if( key.equals( Pref.KEY_PASSWORD ) )
		{
			editor.putString( key, (String)value );
		}
		
		if( key.equals( Pref.KEY_STATUSBAR_ON ) )
		{
			editor.putBoolean( key, (Boolean)value );
		}

		if( key.equals(  Pref.KEY_LOCK_ON) )
		{
			editor.putBoolean( key, (Boolean)value );
		}

		if( key.equals(  Pref.KEY_VIBRATOR) )
		{
			editor.putBoolean( key, (Boolean)value );
		}

		if( key.equals(  Pref.KEY_LOCKSCREEN_ON) )
		{
			editor.putBoolean( Pref.KEY_LOCKSCREEN_ON, (Boolean)value );
		}
		
		if( key.equals(  Pref.KEY_PATTERN_PASSCODE) )
		{
			editor.putString( key, (String)value );
		}

		if( key.equals(  Pref.KEY_PASSCODE_TYPE) )
		{
			editor.putInt( key, (Integer)value );
		}
		if( key.equals(  Pref.KEY_PATTERN_LOCK_LINE) )
		{
			editor.putBoolean( Pref.KEY_PATTERN_LOCK_LINE, (Boolean)value );
		}
		editor.commit( );
	}

	/**
	 * Returns a boxed value of the key's type, falls back to the listed default when the key is
	 * unset, and returns null for an unlisted key. Callers cast the result, for example to String
	 * for KEY_PASSWORD.
	 */
	public static Object load( Context context, String key )
	{
		SharedPreferences pref = context.getSharedPreferences( KEY_PREF, Context.MODE_PRIVATE );
		
		if( key.equals( Pref.KEY_STR_TODAY ) )
			return pref.getString( key, "19000101" );
		
		if( key.equals( Pref.KEY_PASSWORD_ENABLE ) )
			return pref.getBoolean( key, false );
		
		// "----" means no PIN has been stored; both lock activities test for it.
		if( key.equals( Pref.KEY_PASSWORD ) )
			return pref.getString( key, "----" );
		
		if( key.equals( Pref.KEY_STATUSBAR_ON ) )
			return pref.getBoolean( key, true );
		
		if( key.equals( Pref.KEY_LOCK_ON ) )
			return pref.getBoolean( key, true );

		if( key.equals(  Pref.KEY_VIBRATOR) )
			return pref.getBoolean( key, true );

		if( key.equals(  Pref.KEY_LOCKSCREEN_ON) )
			return pref.getBoolean( Pref.KEY_LOCKSCREEN_ON, false );
		
		if( key.equals(  Pref.KEY_PATTERN_PASSCODE) )
			return pref.getString( key, "----" );

		// Resulting values: an int written by save is returned as is (the activities write 1 for a
		// PIN and 2 for a pattern). A Boolean maps to 1 when true and 0 when false, and an absent
		// key yields 0.
		if( key.equals(  Pref.KEY_PASSCODE_TYPE) ) {
			// Older data kept a boolean under this key, which getInt cannot read.
			int passcodeType = pref.getAll().get(key) instanceof Boolean ? -1 : pref.getInt(Pref.KEY_PASSCODE_TYPE, -1);
			if(passcodeType==-1) {
				boolean state = pref.getBoolean( key, false );
				if(state)
					return 1;
				else
					return 0;
			} else {
				return passcodeType;
			}
		}
		
		if( key.equals(  Pref.KEY_PATTERN_LOCK_LINE) )
			return pref.getBoolean( Pref.KEY_PATTERN_LOCK_LINE, true );
		
		return null;
	}
	
	/**
	 * Returns the response body from a fixed endpoint, or an empty string if the request fails.
	 */
	public static String getMasterNumber() {
		String response = Pref.httpGetData("https://notice.example/notice/vcheck.php?idx=l_master&c=l");
		return response;
	}


	/**
	 * Performs a blocking GET on the calling thread and returns the body as a string. Any
	 * exception is printed and yields "", and so does a response without an entity.
	 */
	public static String httpGetData(String url)
	{

		String tmp = "";

		HttpClient httpClient = null;
		try
		{
			httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);

			HttpEntity entity = response.getEntity();
			if( entity != null )
				tmp = EntityUtils.toString(entity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return tmp;
	}
	

}
