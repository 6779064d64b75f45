/*
 * Robolectric tests that drive LockScreenService the way its callers do: a boot broadcast handed
 * to LockScreenBR, a settings-style start with extras, and a theme-change start. Each test starts
 * the service through start(), which creates it, delivers one start command and then runs the main
 * looper for a virtual second. The assertions read the views held by the shadow window manager,
 * where exactly one lock view is expected, and check its visibility after broadcasts, phone-state
 * changes and slider drags. The ThemeManager singleton lives for the whole process, so setUp
 * resets it and makes async tasks run inline.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telredex.app.lockscreen.layout.Lock1SlideLayout;
import com.telredex.app.lockscreen.layout.Locker4MetroLayout;
import com.telredex.app.lockscreen.layout.LockerLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** LockScreenService as LockScreenBR, the settings and a theme apply start it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
	private Application app;
	private LockScreenService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// ThemeManager is a process-wide singleton: every test starts from the app's default theme.
		ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
		// Async tasks run on the calling thread, so work the service hands to them finishes before
		// settle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ServiceController<LockScreenService> start(Intent intent) {
		// create() runs onCreate only. startCommand(0, 1) then delivers the intent with flags 0
		// and start id 1, and settle() runs what that posted before any assertion.
		ServiceController<LockScreenService> controller = Robolectric.buildService(LockScreenService.class, intent);
		service = controller.create().get();
		controller.startCommand(0, 1);
		settle();
		return controller;
	}

	/** LockScreenBR's start at boot (its isServiceRunning sees no service). */
	private ServiceController<LockScreenService> bootStart() {
		new LockScreenBR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Under Robolectric a started service is recorded, not run, so the intent LockScreenBR
		// asked for is taken from the shadow app and passed to start().
		return start(shadowOf(app).getNextStartedService());
	}

	/** Delivers posted work and lets the 150 ms unlock fade end. */
	private static void settle() {
		// Runs the tasks due within one second of main-looper time; no real time passes.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		settle();
	}

	private List<View> windowViews() {
		// The shadow window manager keeps each view added through WindowManager until it is
		// removed, so this list is what the service currently shows.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private LockerLayout lockView() {
		List<View> views = windowViews();
		// Exactly one window view is expected; a second one, such as a passcode layout, fails
		// here.
		assertEquals(1, views.size());
		return (LockerLayout) views.get(0);
	}

	private void slideToUnlock() {
		View thumb = lockView().getUnlockSliderView().getThumbView();
		// The drag goes from x=1 to x=5000, far past any screen width, so the thumb reaches the
		// end whatever the display size. The events carry times 0, 10 and 20 ms.
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 1, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 1, 0));
		settle();
	}

	@Test
	public void bootShowsTheDefaultThemeAndTheSliderUnlocks() {
		bootStart();
		LockerLayout view = lockView();
		assertEquals(Locker4MetroLayout.class, view.getClass());
		assertEquals(View.VISIBLE, view.getVisibility());

		slideToUnlock();
		assertEquals(View.GONE, view.getVisibility());
		// The lock view is hidden, not removed: the window list still holds one view.
		assertEquals(1, windowViews().size());
	}

	@Test
	public void theServiceRunsInTheForegroundWithANotificationThatOpensTheApp() {
		bootStart();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notification);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aVendorAlarmHidesTheLockAndItsDismissOrDoneLocksAgain() {
		bootStart();
		// An alert hides the lock and a dismiss shows it again. The second round checks that done
		// restores it the same way.
		send(LockScreenService.ALARM_ALERT_ACTION_SAMSUNG);
		assertEquals(View.GONE, lockView().getVisibility());
		send(LockScreenService.ALARM_DISMISS_ACTION_SAMSUNG);
		assertEquals(View.VISIBLE, lockView().getVisibility());

		send(LockScreenService.ALARM_ALERT_ACTION_SAMSUNG);
		send(LockScreenService.ALARM_DONE_ACTION_SAMSUNG);
		assertEquals(View.VISIBLE, lockView().getVisibility());
	}

	@Test
	public void screenOffLocksOnceAndTimeTickAndSmsRefreshTheView() {
		bootStart();
		slideToUnlock();
		send(Intent.ACTION_SCREEN_OFF);
		LockerLayout view = lockView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// lockscreen_on is true after screen-off and false after screen-on, while the view stays
		// visible through both.
		assertTrue((Boolean) Pref.load(app, "lockscreen_on"));

		send(Intent.ACTION_SCREEN_ON);
		assertFalse((Boolean) Pref.load(app, "lockscreen_on"));
		assertEquals(View.VISIBLE, lockView().getVisibility());

		ImageView minute1 = view.findViewById(R.id.minute1);
		// The minute digit is cleared first, so a drawable after the tick shows that the view
		// redrew the time.
		minute1.setImageDrawable(null);
		send(Intent.ACTION_TIME_TICK);
		assertNotNull(minute1.getDrawable());

		// The events provider is registered for the sms authority and given one inbox row with
		// read 0. The SMS broadcast must then make the unread badge visible.
		Robolectric.setupContentProvider(EventsProvider.class, "sms").add("inbox", "read", 0);
		send(LockScreenService.ACTION_SMS_RECEIVED);
		assertEquals(View.VISIBLE, view.findViewById(R.id.unread_msg).getVisibility());
	}

	@Test
	public void aRingingCallHidesTheLockAndIdleAfterItDoesNotLock() {
		bootStart();
		TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state through the shadow reaches the service's phone-state handling; a
		// ringing call hides the lock.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle();
		assertEquals(View.GONE, lockView().getVisibility());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		// Going idle after the call does not bring the lock back; the view stays gone.
		assertEquals(View.GONE, lockView().getVisibility());
	}

	@Test
	public void withLockOffTheServiceShowsNothing() {
		// With lock_on false, onStartCommand is called directly to read its START_NOT_STICKY
		// result, and a later screen-off adds no window.
		Pref.save(app, "lock_on", false);
		ServiceController<LockScreenService> controller = Robolectric.buildService(LockScreenService.class,
				new Intent(app, LockScreenService.class).putExtra("locked", true).putExtra("action", Intent.ACTION_BOOT_COMPLETED));
		assertEquals(Service.START_NOT_STICKY, controller.create().get().onStartCommand(controller.getIntent(), 0, 1));
		settle();
		send(Intent.ACTION_SCREEN_OFF);
		assertTrue(windowViews().isEmpty());
	}

	@Test
	public void aThemeApplyRemovesTheViewAndTheNextScreenOffShowsTheNewTheme() throws Exception {
		// destroy() must take the view out of the window manager before the theme changes.
		bootStart().destroy();
		assertTrue(windowViews().isEmpty());
		// as ThemeListAdapter applies the built-in 1-slide theme
		ThemeManager.getInstance(app).setTheme(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS), ThemeManager.THEME_1SLIDE);
		// A theme-change start swaps the theme without adding a view; the new layout appears only
		// at the next screen-off.
		Intent apply = new Intent(app, LockScreenService.class).putExtra("action", LockScreenService.ACTION_THEMECHANGE);
		start(apply);
		assertTrue(windowViews().isEmpty());

		send(Intent.ACTION_SCREEN_OFF);
		assertEquals(Lock1SlideLayout.class, lockView().getClass());
		assertEquals(View.VISIBLE, lockView().getVisibility());
	}
}
