/*
 * Static reads of device facts: the secure ANDROID_ID setting, the build model, the network
 * operator name and the SDK level.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// When there is no telephony service, this gives an empty string rather than null.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
