/*
 * Stand-in for the station's back end (config, ads, metadata, covers, streams, pages, the
 * listeners.php calls, the Facebook graph and Twitter endpoints), JDK only. Requests reach it
 * through the JVM's HTTP proxy setting, with the absolute URL, and are answered by host and path
 * from the folder data/ beside this file: a folder answers with its files in turn, one per
 * request; a file of a stream.* host is sent as a live stream, repeated; the image proxy host
 * answers with the image that its u parameter names; Twitter's OAuth and status calls and the
 * Facebook dialog are worked out (see answer); listeners.php answers 200 with no body. Every
 * request is logged and kept in `requests` (method, URL, body); a status set in `statusFor`, or
 * a body in `bodyFor`, for a path overrides the answer.
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StationServer {

	private static final int LIVE_REPEATS = 200;
	private static final String LIVE_HOST = "stream.";
	private static final String TWITTER = "api.twitter.example";
	private static final String GRAPH = "graph.facebook.example";
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final AtomicInteger serial = new AtomicInteger();
	private static final String IMAGE_PROXY = "imageproxy.example";
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final Map<String, Integer> statusFor = new ConcurrentHashMap<String, Integer>();
	/** A body set here for a path is served instead of the file (e.g. a second config). */
	public final Map<String, String> bodyFor = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> turns = new ConcurrentHashMap<String, Integer>();
	private final File root;
	private final HttpServer server;

	public StationServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
	}

	/** Starts the server and points this JVM's HTTP traffic at it. */
	public StationServer start() {
		server.start();
		return reset();
	}

	/** Forgets the requests, statuses and turns so far, and points this JVM's HTTP traffic here. */
	public StationServer reset() {
		requests.clear();
		statusFor.clear();
		bodyFor.clear();
		turns.clear();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		final URI uri = exchange.getRequestURI();
		final String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		final String path = uri.getPath();
		final byte[] posted = readAll(exchange.getRequestBody());
		final String line = exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
				+ (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "") + (posted.length > 0 ? " " + new String(posted, "UTF-8") : "");
		requests.add(line);
		System.out.println("[station] " + line);

		File file = new File(root, host + path);
		if (IMAGE_PROXY.equals(host) && uri.getRawQuery() != null) {
			// The image proxy answers with the image named by its u parameter, unscaled.
			for (String param : uri.getRawQuery().split("&")) {
				if (param.startsWith("u=")) {
					final URI image = URI.create(URLDecoder.decode(param.substring(2), "UTF-8"));
					file = new File(root, image.getHost() + image.getPath());
				}
			}
		}
		if (file.isDirectory()) {
			final File[] files = file.listFiles();
			Arrays.sort(files);
			final int turn = turns.merge(file.getPath(), 1, Integer::sum) - 1;
			file = files.length > 0 ? files[turn % files.length] : file;
		}
		Integer status = statusFor.get(path);
		byte[] body = new byte[0];
		final String answer = status == null ? answer(host, path, uri, new String(posted, "UTF-8"), exchange) : null;
		if (status == null && bodyFor.containsKey(path)) {
			status = 200;
			body = bodyFor.get(path).getBytes("UTF-8");
		} else if (answer != null) {
			status = exchange.getResponseHeaders().containsKey("Location") ? 302 : 200;
			body = answer.getBytes("UTF-8");
		} else if (status == null) {
			if (file.isFile()) {
				status = 200;
				body = Files.readAllBytes(file.toPath());
			} else {
				status = path.endsWith("listeners.php") ? 200 : 404;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		final boolean live = status == 200 && host.startsWith(LIVE_HOST);
		exchange.sendResponseHeaders(status, live ? 0 : body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			// A stream is live: its file is sent over and over, at most for LIVE_REPEATS turns,
			// until the listener goes away.
			for (int turn = 0; turn < (live ? LIVE_REPEATS : 1); turn++) {
				out.write(body);
				out.flush();
			}
		} catch (IOException e) {
			// the listener closed the stream
		}
	}

	/**
	 * The answers that are worked out rather than read: Twitter's OAuth round (request token,
	 * authorization page that sends the browser back to the app's callback, access token) and
	 * status updates, and the Facebook feed dialog's post. Null for any other request.
	 */
	private String answer(String host, String path, URI uri, String posted, HttpExchange exchange) throws IOException {
		final int n = serial.incrementAndGet();
		if (TWITTER.equals(host)) {
			if (path.endsWith("/oauth/request_token")) {
				// The callback comes in the Authorization header or in the form.
				final Matcher callback = Pattern.compile("oauth_callback=\"?([^\",&]*)")
						.matcher(exchange.getRequestHeaders().getFirst("Authorization") + "," + posted);
				callbacks.put("request" + n, callback.find() ? URLDecoder.decode(callback.group(1), "UTF-8") : "");
				return "oauth_token=request" + n + "&oauth_token_secret=secret" + n + "&oauth_callback_confirmed=true";
			}
			if (path.endsWith("/oauth/authorize")) {
				final String token = uri.getQuery().replaceAll(".*oauth_token=([^&]*).*", "$1");
				exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier" + n);
				return "";
			}
			if (path.endsWith("/oauth/access_token")) {
				return "oauth_token=1-access" + n + "&oauth_token_secret=secret" + n + "&user_id=1&screen_name=listener";
			}
			if (path.endsWith("/statuses/update.json")) {
				final String text = posted.replaceAll(".*status=([^&]*).*", "$1");
				final String date = "\"created_at\":\"Sat Dec 12 08:00:00 +0000 2026\"";
				return "{\"id\":" + n + "," + date + ",\"text\":" + quote(URLDecoder.decode(text, "UTF-8"))
						+ ",\"user\":{\"id\":1,\"name\":\"Listener\",\"screen_name\":\"listener\"," + date + "}}";
			}
		}
		if (GRAPH.equals(host) && path.startsWith("/dialog/")) {
			return "{\"post_id\":\"" + n + "\"}";
		}
		return null;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".aac")) return "audio/aac";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".html")) return "text/html";
		if (name.endsWith(".zip")) return "application/zip";
		return "text/plain";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
