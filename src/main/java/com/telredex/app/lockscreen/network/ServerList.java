package com.telredex.app.lockscreen.network;

// TODO(issue 8): skeleton for the build
public class ServerList {
	public static String getUrlByServerType(String serverType) {
		return null;
	}
}
