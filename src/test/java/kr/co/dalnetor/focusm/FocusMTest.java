/*
 * Runs the FocusM SDK under Robolectric against a local AdSignalServer on port 80 and checks what
 * it sends and when. The first send posts flag 1 and a later send posts flag 2. A status-1 answer
 * schedules the alarm, and a status-0 answer switches signalling off. A boot broadcast arms a
 * daily alarm, and when that alarm fires it posts flag 3, unless the stored first time is 31 days
 * old, in which case the alarm is cancelled. The referrer receiver reports only FocusM referrers
 * to freeRun.php. setUp fixes the ANDROID_ID and the operator name that the signals must carry.
 * Answers arrive through the main looper, so await and settle pump it before any assertion.
 */
package kr.co.dalnetor.focusm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.BindException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import stubs.adsignal.AdSignalServer;

/** The FocusM signals, sent to the ad-signal stand-in that the test hosts file puts on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public class FocusMTest {
	private Application app;
	/**
	 * A new server is created for each test, so signals() holds only that test's requests.
	 */
	private AdSignalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Every signal is expected to carry this value as udid and puid.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("TestTel");
		long end = System.currentTimeMillis() + 30000; // another test JVM may hold port 80 for a while
		// Retries the bind every 200 ms and rethrows the BindException once 30 s have passed.
		while (server == null) {
			try {
				server = new AdSignalServer(80);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@After
	public void tearDown() {
		// Frees port 80 so the next test's setUp can bind it.
		server.stop();
	}

	/** Idles the main looper (loopj answers through a Handler on it) until done, for up to 10 s. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Fails the test if the condition still does not hold after the last try.
		assertTrue(done.getAsBoolean());
	}

	/** Lets a stray request arrive, if one was sent, before counting. */
	private static void settle() throws InterruptedException {
		// Waits a fixed time instead of polling, so the tests that call it can also check that a
		// request was not sent.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Fails unless request i went to eventDay.php, then parses its body as JSON.
	 */
	private JSONObject sent(int i) throws Exception {
		List<AdSignalServer.Signal> signals = server.signals();
		assertEquals("/service/eventDay.php", signals.get(i).path);
		return new JSONObject(signals.get(i).data);
	}

	private void broadcast(Intent intent) {
		// setPackage makes the broadcast explicit to this app's own receivers, and idling the
		// looper runs them before the method returns.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstSendPostsFlagOneAndStatusOneSetsTheAlarm() throws Exception {
		FocusM.send(app);
		// The test waits for the alarm, not for the request, because the alarm is only set once
		// the status-1 answer has been handled.
		await(() -> alarms().peekNextScheduledAlarm() != null);

		AdSignalServer.Signal signal = server.signals().get(0);
		assertTrue(signal.host.startsWith("ad.adsignal.example"));
		JSONObject json = sent(0);
		assertEquals(1, json.getInt("flag"));
		assertEquals(app.getPackageName(), json.getString("package"));
		assertEquals("a1b2c3", json.getString("udid"));
		assertEquals(Build.MODEL, json.getString("model"));
		assertEquals("TestTel", json.getString("carrier"));
		assertEquals(Build.VERSION.SDK_INT, json.getInt("version"));
		assertTrue(Util.shouldSendSignal(app));

		FocusM.send(app);
		await(() -> server.signals().size() == 2);
		assertEquals(2, sent(1).getInt("flag"));
	}

	@Test
	public void otherStatusTurnsSignallingOff() throws Exception {
		server.stopCampaign(app.getPackageName());
		FocusM.send(app);
		// The status-0 answer clears shouldSendSignal and schedules no alarm.
		await(() -> !Util.shouldSendSignal(app));
		assertNull(alarms().peekNextScheduledAlarm());

		FocusM.send(app);
		settle();
		// Once signalling is off, the second send reaches no server, so the count stays at 1.
		assertEquals(1, server.signals().size());
	}

	@Test
	public void bootArmsTheAlarmWhoseBroadcastPostsFlagThree() throws Exception {
		// Stores the current time as the first time, so the alarm is still within its 31 days.
		Util.saveFirstTime(app);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);
		// The interval is one day, 86,400,000 ms, and the first trigger is 60,000 ms after the
		// current elapsed time.
		assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
		assertEquals(SystemClock.elapsedRealtime() + 60 * 1000L, alarm.triggerAtTime);

		alarms().fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		await(() -> server.signals().size() == 1);
		assertEquals(3, sent(0).getInt("flag"));
		assertEquals(app.getPackageName(), sent(0).getString("package"));
	}

	@Test
	public void alarmIsCancelledThirtyOneDaysAfterTheFirstSignal() throws Exception {
		// The date is 31 × 86,400,000 = 2,678,400,000 ms before now, in the pattern that the
		// first_time preference holds.
		String longAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
				.format(new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
		// commit writes the preference before the broadcast reads it.
		app.getSharedPreferences("FocusM_Prefs", Context.MODE_PRIVATE).edit().putString("first_time", longAgo).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);

		alarms().fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		// Firing the alarm once that date has passed cancels it and sends no signal.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		settle();
		assertTrue(server.signals().isEmpty());
	}

	@Test
	public void referrerReceiverReportsOnlyFocusMReferrers() throws Exception {
		// This referrer does not start with FocusM_, so the receiver must ignore it, and only the
		// second broadcast may reach the server.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=other"));
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "FocusM_c42"));
		await(() -> !server.signals().isEmpty());
		settle();

		List<AdSignalServer.Signal> signals = server.signals();
		assertEquals(1, signals.size());
		assertEquals("/service/freeRun.php", signals.get(0).path);
		// The query carries the ANDROID_ID as puid, the package name as pkg, and the whole
		// referrer string as key.
		assertEquals("puid=a1b2c3&pkg=" + app.getPackageName() + "&key=FocusM_c42", signals.get(0).data);
		assertFalse(signals.get(0).host.startsWith("workad"));
	}
}
