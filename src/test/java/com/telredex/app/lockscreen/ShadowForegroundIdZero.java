package com.telredex.app.lockscreen;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Robolectric's startForeground throws on startForeground(0, null); Android takes id 0 as
 * "not in the foreground", as LockScreenService.onCreate means it.
 */
@Implements(Service.class)
public class ShadowForegroundIdZero extends ShadowService {
	@Implementation
	protected void startForeground(int id, Notification notification) throws Exception {
		if (id != 0) {
			super.startForeground(id, notification);
		}
	}
}
