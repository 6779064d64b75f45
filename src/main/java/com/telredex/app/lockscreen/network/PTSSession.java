package com.telredex.app.lockscreen.network;

import android.app.Activity;

import com.telredex.packet.pts.Packet;

// TODO(issue 8): skeleton for the build
public class PTSSession {
	public static Packet<?> sendPacket(String url, Packet<?> packet) throws Exception {
		throw new Exception("TODO");
	}

	public static void handleException(Activity activity, Exception e) {
	}
}
