/*
 * Holds two-letter country code constants and a mutable current country that defaults to the Korea
 * code.
 */
package com.telredex.packet.pts;

public class Country {
	public static String CURRENT_COUNTRY = "KR";
	
	public static final String KOREA = "KR";
	public static final String US = "US";

	public static final String CHINA = "CH";
	
	public static final String JAPAN = "JA";
}
