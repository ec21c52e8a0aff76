package lorvolio.example.com.moneyexchangemy;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A server on loopback for tests. It answers a path (with its query) with the bytes put for it, and
 * 404 otherwise. Asked through the JVM's proxy setting, it gets absolute URLs and reads their path.
 */
public class PageServer implements Closeable {

	public final Map<String, byte[]> pages = new HashMap<String, byte[]>();
	private final HttpServer server;

	public PageServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			byte[] body = pages.get(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	public void put(String path, String html) {
		pages.put(path, html.getBytes(StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
	}

	/** Sends this JVM's plain HTTP through this server, as the app's host would through a proxy. */
	public void proxyAll() {
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
