/*
 * Sends an implicit VIP_STATE broadcast carrying this app's package name as the DATA extra.
 */
package com.telredex.app.vip;

import android.content.Context;
import android.content.Intent;

public class VipStateBroadcaster {
	
	public static void broadcastVipState(Context context) {
		Intent intent = new Intent("com.telredex.app.ad.VIP_STATE");
		intent.putExtra("DATA", context.getPackageName());
		context.sendBroadcast(intent);
	}

}
