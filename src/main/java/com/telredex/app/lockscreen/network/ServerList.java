package com.telredex.app.lockscreen.network;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the theme-store servers, one per server type (ServerType).
 */
public class ServerList {
	/** A system property of this name plus the server type overrides the address in servers.properties. */
	public static final String PROPERTY_PREFIX = "pts.server.";

	/**
	 * The address for serverType: the system property "pts.server.&lt;serverType&gt;" when set, else the
	 * entry of servers.properties beside this class; null for an unknown type.
	 */
	public static String getUrlByServerType(String serverType) {
		String url = System.getProperty(PROPERTY_PREFIX + serverType);
		if (url != null) {
			return url;
		}

		Properties servers = new Properties();
		try (InputStream in = ServerList.class.getResourceAsStream("servers.properties")) {
			servers.load(in);
		} catch (Exception e) {
			return null;
		}
		return servers.getProperty(serverType);
	}
}
