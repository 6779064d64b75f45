/*
 * Stand-in for the FocusM ad-signal server (ad.adsignal.example / workad.adsignal.example), which is
 * an outside ad service and not part of this project. It is a plain HTTP server (JDK
 * com.sun.net.httpserver) on this machine that answers the SDK's two requests:
 *   POST /service/eventDay.php  JSON signal {package, flag, step, udid, sendtime, model, carrier, version}
 *                               -> {"status":1} while the package's campaign runs, {"status":0} once
 *                                  it is stopped (or the signal names no package)
 *   GET  /service/freeRun.php?puid=&pkg=&key=  install referrer -> {"status":1}, or 0 if a field is missing
 * and keeps every request it took. The SDK's host names reach it through a hosts file
 * (-Djdk.net.hosts.file, see README.md). Run alone: java stubs.adsignal.AdSignalServer [port] (80 by default).
 */
package stubs.adsignal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdSignalServer {
	/** One request as the server took it: the Host it was sent to, its path, and its JSON body or query. */
	public static class Signal {
		public final String host;
		public final String path;
		public final String data;

		Signal(String host, String path, String data) {
			this.host = host;
			this.path = path;
			this.data = data;
		}
	}

	private final HttpServer server;
	private final List<Signal> signals = new ArrayList<Signal>();
	private final Set<String> stoppedCampaigns = new HashSet<String>();

	/** Binds 127.0.0.1:port and starts answering. */
	public AdSignalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/service/eventDay.php", this::eventDay);
		server.createContext("/service/freeRun.php", this::freeRun);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Ends the campaign of a package: its further signals are answered with status 0. */
	public synchronized void stopCampaign(String packageName) {
		stoppedCampaigns.add(packageName);
	}

	public synchronized List<Signal> signals() {
		return new ArrayList<Signal>(signals);
	}

	private synchronized Signal record(HttpExchange exchange, String data) {
		Signal signal = new Signal(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI().getPath(), data);
		signals.add(signal);
		return signal;
	}

	private void eventDay(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		record(exchange, body);
		int status = 0;
		try {
			JsonElement pkg = JsonParser.parseString(body).getAsJsonObject().get("package");
			synchronized (this) {
				status = pkg != null && !stoppedCampaigns.contains(pkg.getAsString()) ? 1 : 0;
			}
		} catch (RuntimeException e) {
			// not a JSON object: status 0
		}
		answer(exchange, status);
	}

	private void freeRun(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		record(exchange, query);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		boolean complete = !fields.getOrDefault("puid", "").isEmpty() && !fields.getOrDefault("pkg", "").isEmpty()
				&& !fields.getOrDefault("key", "").isEmpty();
		answer(exchange, complete ? 1 : 0);
	}

	private static void answer(HttpExchange exchange, int status) throws IOException {
		byte[] out = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(out);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new AdSignalServer(port);
		System.out.println("ad-signal stand-in on 127.0.0.1:" + port);
	}
}
