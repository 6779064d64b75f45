/*
 * Holds the server type names that select an endpoint.
 */
package com.telredex.packet.pts;

public class ServerType {
	public static final String PTS_LOCKER = "ptslocker";
}
