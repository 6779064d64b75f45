/*
 * Stand-in for the theme store (server type "ptslocker"), the outside server that the recommended-theme
 * list asks through Request.request and PTSSession.sendPacket. It is not the real store: it keeps a
 * small catalog of themes in pts-store/catalog.json (on its class path) and listens on 127.0.0.1 only.
 *
 *   POST /ptslocker   a Packet<Request> (JSON); the request's name is params "request":
 *                     Request.REQ_ITEM_LIST_RECENT answers all themes, newest first;
 *                     Request.REQ_SEARCH_ITEM answers those whose title holds params "keyword".
 *                     The answer is a Packet<ThemeItem[]>, thumbUrl made absolute on this address.
 *   GET  /thumbs/x    the thumbnail images the catalog names (pts-store/thumbs/x).
 *
 * Run on its own: see README.md ("Theme-store stand-in"); port 8080 unless given as the argument.
 */
package stubs.pts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ServerType;
import com.telredex.packet.pts.ThemeItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ThemeStoreServer {
	private static final String DATA = "/pts-store/";

	private final HttpServer server;
	private final ThemeItem[] catalog;

	/** Binds 127.0.0.1:port (0: any free port) and starts answering. */
	public ThemeStoreServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(resource("catalog.json"), StandardCharsets.UTF_8)) {
			catalog = new Gson().fromJson(in, ThemeItem[].class);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/" + ServerType.PTS_LOCKER, this::answerPacket);
		server.createContext("/thumbs/", this::answerThumbnail);
		server.start();
	}

	/** The base address, e.g. http://127.0.0.1:8080/ */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The address of the store for ServerList (the setting pts.server.ptslocker). */
	public String getStoreUrl() {
		return getAddress() + ServerType.PTS_LOCKER;
	}

	public void stop() {
		server.stop(0);
	}

	private static InputStream resource(String name) throws IOException {
		InputStream in = ThemeStoreServer.class.getResourceAsStream(DATA + name);
		if (in == null) {
			throw new IOException("no " + DATA + name);
		}
		return in;
	}

	private void answerPacket(HttpExchange exchange) throws IOException {
		try {
			JsonObject params;
			try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
				params = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data")
						.getAsJsonObject("params");
			}
			String req = params.has("request") ? params.get("request").getAsString() : "";
			String keyword = params.has("keyword") ? params.get("keyword").getAsString() : null;

			boolean search = Request.REQ_SEARCH_ITEM.equals(req);
			if (!search && !Request.REQ_ITEM_LIST_RECENT.equals(req)) {
				send(exchange, 400, "text/plain", ("unknown request " + req).getBytes(StandardCharsets.UTF_8));
				return;
			}

			List<ThemeItem> items = new ArrayList<>();
			for (ThemeItem item : catalog) {
				if (!search || keyword != null && item.title.toLowerCase(Locale.ROOT)
						.contains(keyword.toLowerCase(Locale.ROOT))) {
					items.add(withAbsoluteThumb(item));
				}
			}
			items.sort(Comparator.comparing((ThemeItem item) -> item.modifyDate).reversed());

			String json = new Packet<ThemeItem[]>(items.toArray(new ThemeItem[0])).toString();
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private ThemeItem withAbsoluteThumb(ThemeItem item) {
		Gson gson = new Gson();
		ThemeItem copy = gson.fromJson(gson.toJson(item), ThemeItem.class);
		copy.thumbUrl = getAddress() + item.thumbUrl;
		return copy;
	}

	private void answerThumbnail(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		if (!Arrays.stream(catalog).anyMatch(item -> name.equals(item.thumbUrl))) {
			send(exchange, 404, "text/plain", ("no " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (InputStream in = resource(name)) {
			send(exchange, 200, "image/png", in.readAllBytes());
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ThemeStoreServer store = new ThemeStoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Theme-store stand-in at " + store.getStoreUrl() + " (Ctrl-C stops it)");
	}
}
