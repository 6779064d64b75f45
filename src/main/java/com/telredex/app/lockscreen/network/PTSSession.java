package com.telredex.app.lockscreen.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.telredex.app.lockscreen.R;
import com.telredex.packet.pts.Packet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One exchange with the theme store: a Packet's JSON goes out, the Packet of the answer comes back.
 */
public class PTSSession {
	private static final String TAG = "PTSSession";
	private static final int TIMEOUT = 15000;

	/**
	 * Posts the packet's JSON to url and returns the Packet the answer holds. Throws when the store
	 * can't be reached, answers other than 200 or answers no packet.
	 */
	public static Packet<?> sendPacket(String url, Packet<?> packet) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

			try (OutputStream out = connection.getOutputStream()) {
				out.write(packet.toString().getBytes(StandardCharsets.UTF_8));
			}

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("The store answered " + code + " from " + url);
			}

			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return Packet.toPacket(in);
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Tells the user, on the activity's UI thread, that the store could not be reached. */
	public static void handleException(final Activity activity, Exception e) {
		Log.w(TAG, "theme store exchange failed", e);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.store_not_reachable, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
