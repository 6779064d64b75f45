/*
 * Keeps the signalling state in the private preference file FocusM_Prefs and manages the daily
 * alarm. The keys is_first, send_signal, first_time and last_time hold that state, with timestamps
 * as yyyy-MM-dd HH:mm:ss strings from getNowString. FocusM and the receiver read and write these
 * keys. The alarm sends a broadcast to FocusMBroadcastReceiver every 24 hours until cancelAlarm is
 * called.
 */
package kr.co.dalnetor.focusm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Util {
	private static Random random;
	private static String TAG = "Util";

	static {
		// Seeded once per process from the current time. randomInt uses it to spread alarm times.
		random = new Random(new Date().getTime());
	}

	/**
	 * Reads and clears the first-run mark together, so only the first call ever returns true, even
	 * if that call's send later fails.
	 */
	public static boolean isFirstRun(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		boolean firstRun = sp.getBoolean("is_first", true);

		if (firstRun==true) {
			// 더이상 최초가 아님을 기록
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("is_first", false);
			editor.commit();
		}

		return firstRun;
	}

	/**
	 * Defaults to true until disableSendSignal writes false. Nothing shown sets it back to true.
	 */
	public static boolean shouldSendSignal(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		return sp.getBoolean("send_signal", true);
	}

	public static void disableSendSignal(Context context) {

		// 시그널 발송 무효화
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("send_signal", false);
		editor.commit();
	}

	public static void saveLastTime(Context context) {

		// 마지막 발송 시각 저장
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_time", getNowString());
		editor.commit();
	}

	/**
	 * Returns false when no send was recorded or the stored time fails to parse. Otherwise it
	 * returns true only if the last send falls on today's calendar day.
	 */
	public static boolean wasSentToday(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		String lastTime = sp.getString("last_time", null);

		if (lastTime==null) {
			return false;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);
		Date before;
		try {
			before = sdf.parse(lastTime);
			Date now = new Date();

			if (dayDifference(before, now)==0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Year gaps count as 366 days, so the value is not an exact day count. For example, the last
	 * day of a 365-day year to day 1 of the next gives 366+1-365 = 2.
	 */
	private static int dayDifference(Date before, Date now) {
		Calendar calendarBefore = Calendar.getInstance();
		calendarBefore.setTime(before);
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(now);

		// zero only on the same calendar day
		int difference = (calendarNow.get(Calendar.YEAR) - calendarBefore.get(Calendar.YEAR))*366
				+ calendarNow.get(Calendar.DAY_OF_YEAR) - calendarBefore.get(Calendar.DAY_OF_YEAR);

		return Math.abs(difference);
	}

	/**
	 * Picks a time tomorrow with the hour drawn from 2 to 8, because randomInt excludes its upper
	 * bound. Minute and second each range over 0 to 59, and milliseconds over 0 to 999.
	 */
	private static long getNextAlarmTime() {
		Calendar now = Calendar.getInstance(Locale.KOREA);
		now.add(Calendar.DAY_OF_MONTH, 1);
		now.set(Calendar.HOUR_OF_DAY, randomInt(2, 9));
		now.set(Calendar.MINUTE, randomInt(0, 60));
		now.set(Calendar.SECOND, randomInt(0, 60));
		now.set(Calendar.MILLISECOND, randomInt(0, 1000));

		return now.getTimeInMillis();
	}

	private static long getNowMillis() {
		return Calendar.getInstance(Locale.KOREA).getTimeInMillis();
	}

	/**
	 * AlarmManager에 인터벌 alarm을 등록. PendingIntent로 브로드캐스트를 등록해가지고 등록.
	 * 
	 * @param context
	 */
	public static void startAlarm(Context context, boolean isTest) {
		Log.d(TAG, "start Alarm 1");
		Intent alarmIntent = new Intent(context, FocusMBroadcastReceiver.class);
		alarmIntent.putExtra("package_name", context.getPackageName());
		alarmIntent.putExtra("is_test", isTest);

		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. Intent matching
		// ignores extras, so an existing alarm keeps its old is_test value and is not replaced.
		if (PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE)==null) {
			Log.d(TAG, "start Alarm 3");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Alarm 등록을 설정, 특정 시간 후에 sender로 브로드캐스트
			AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// The first broadcast comes one minute from now. If a send already happened today, it
			// moves to tomorrow's random early-morning time instead.
			long interval = 1000L*60L;

			if (wasSentToday(context)==true) {
				interval = getNextAlarmTime()-getNowMillis();
			}

			// Uses elapsed realtime, so the schedule survives wall-clock changes but is lost on
			// reboot. The boot receiver calls this method again to restore it.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+interval, 1000L*60*60*24, sender);
		} else {
			Log.d(TAG, "start Alarm 2 // Alarm Already Exist");
		}
		Log.d(TAG, "start Alarm 4");
	}

	public static void cancelAlarm(Context context) {
		Intent alarmIntent = new Intent(context, FocusMBroadcastReceiver.class);
		alarmIntent.putExtra("package_name", context.getPackageName());
		// Builds an intent that matches the one from startAlarm. Extras do not affect matching, so
		// leaving out is_test still finds the same PendingIntent.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent,PendingIntent.FLAG_NO_CREATE);

		if (sender!=null) {
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
		}
	}

	/**
	 * 최초 발송 타임 저장
	 * 
	 * @param context
	 */
	public static void saveFirstTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("first_time", getNowString());
		editor.commit();
	}

	public static String getFirstTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE);

		return sp.getString("first_time", null);
	}

	/**
	 * 최초 발송 타임으로부터 30일 지났는 지 여부 판별
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstTimeExpired(Context context) {
		int diff;
		String savedTimeString = getFirstTime(context);

		if (savedTimeString==null) {
			return true;
		}

		try {
			diff = (int)daysBetween(savedTimeString, getNowString());
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		if (diff>30) {
			return true;
		} else {
			return false;
		}
	}

	public static String getNowString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);

		return sdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * Both times are truncated to midnight before subtracting, so later to earlier at 23:59 and
	 * 00:01 the next day gives 1. Throws ParseException on a malformed string.
	 */
	public static long daysBetween(String startDateString, String endDateString) throws ParseException{  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);  
		Date startDate, endDate; 
		startDate = sdf.parse(startDateString);
		endDate = sdf.parse(endDateString);

		sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
		startDate = sdf.parse(sdf.format(startDate));
		endDate = sdf.parse(sdf.format(endDate));
		long days = (endDate.getTime() - startDate.getTime()) / (24*60*60*1000);
		return days;  
	}

	/**
	 * Returns a value in [start, end). end must be greater than start, or Random.nextInt throws
	 * IllegalArgumentException.
	 */
	public static int randomInt(int start, int end){
		return random.nextInt(end-start)+start;
	}
}
