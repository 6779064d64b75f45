/*
 * Starts LockScreenService after boot and whenever the user unlocks the device, unless the enabled
 * flag in the setting preferences is false. Both actions go through the same check: the flag
 * defaults to true when unset, and the service is started only if getRunningServices does not
 * already list it. The start intent carries extras marking the service as locked and naming the
 * triggering action.
 */
package com.telredex.app.lockscreen;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

public class LockScreenBR extends BroadcastReceiver {
    public final static String ACTION_RESTART_LOCKSCREENSERVICE = "ACTION.Restart. LockScreenService";

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // A missing key counts as enabled, so a fresh install starts the service.
            boolean enabled = sp.getBoolean("enabled", true);

            if (enabled && !isServiceRunning(context, LockScreenService.class.getName())) {
                Intent service = new Intent(context.getApplicationContext(), LockScreenService.class);
                // The service receives locked as true and the broadcast action that caused the
                // start.
                service.putExtra("locked", true);
                service.putExtra("action", action);
                context.startService(service);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            boolean enabled = sp.getBoolean("enabled", true);

            // onoff
            boolean lockon = (Boolean) Pref.load(context, "lock_on");

            if (enabled && !isServiceRunning(context, LockScreenService.class.getName())) {
                Intent service = new Intent(context.getApplicationContext(), LockScreenService.class);
                service.putExtra("locked", true);
                service.putExtra("action", action);
                context.startService(service);
            }
        }
    }

    /**
     * Scans the running services and compares full class names; returns false when no entry
     * matches.
     */
    private boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) { return true; }
        }

        return false;
    }
}
