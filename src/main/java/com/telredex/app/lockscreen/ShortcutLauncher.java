/*
 * Static helpers that start other apps from the lock screen: dialer, messages, camera, browser,
 * music player and named packages. Each adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * starting an activity from a context that is not an Activity. Each also catches failures from
 * starting the activity and shows a short not_find_select_app toast instead.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class ShortcutLauncher {

	public static void launchDial (Context context){
		try {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(callIntent);
		}catch(Exception e){
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static void launchSMS (Context context){
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The intent carries only ACTION_MAIN plus the conversations content URI; no package
			// is named, so whichever app resolves it is started.
			intent.setData(Uri.parse("content://mms-sms/conversations/"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(Exception e){
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void launchCamera(Context context){
		String[] packageNames = new String[]{"com.lge.camera","com.sec.android.app.camera","com.pantech.app.camera", "com.pantech.app.skycamera"};
		
		
		Intent launchIntent = null;
		// Tries each camera package in turn. getLaunchIntentForPackage returns null when a package
		// is not installed, so addCategory throws, the catch swallows it and the loop moves on.
		// The first successful start returns immediately.
		for(int i=0;i<packageNames.length;i++){
			Log.d("tag", "try");
			try {
				launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageNames[i]);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
				return;
			}catch(Exception e){
				// try the next camera package
			}
		}
		
		//작동 안할시에 기본카메라 작동.
		
		try{
			// Reached only when no listed package could be started; falls back to the generic
			// image-capture action.
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	public static void launchBrowser(Context context){
		//기본웹은 builds번호중 SHV-E300S 일경우 삼성 기본웹, 나머지는 구글 기본웹으로
		Log.d("tag", "bulid " + Build.MODEL);
		// One device model gets a different browser package; every other model uses
		// com.android.browser.
		if(Build.MODEL.equalsIgnoreCase("SHV-E300S")) launcherApps(context, "com.sec.android.app.sbrowser", null);
		else launcherApps(context, "com.android.browser", null);
	}
	
	public static void launchMusicPlayer (Context context){
		try {
			Intent intent = new Intent("android.intent.action.MUSIC_PLAYER"); 
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent); 
		}catch(Exception e){
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static void launchKakaoTalk(Context context){
		Intent launchIntent = null;
		try{
			launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
		catch(Exception e){
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void launchBrowser(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);	
		} catch (Exception e) {
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static void launcherApps(Context context, String pkg, String name){
		Intent intent = null;
		try{
			intent = new Intent();
			// A class name longer than two characters selects an explicit component. Otherwise the
			// package's launch intent is used, and if that is null the NullPointerException on
			// addCategory lands in the catch and shows the toast.
			if(name != null && name.length() > 2) 
				intent.setClassName(pkg, name);
			else
				intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(Exception e){
			Toast.makeText(context, R.string.not_find_select_app, Toast.LENGTH_SHORT).show();
		}
	}
}
