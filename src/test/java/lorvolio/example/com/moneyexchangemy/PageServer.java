/*
 * Gives tests an HTTP server whose pages are a shared map. The constructor binds a free loopback
 * port and starts a daemon thread that answers one request per connection until close. Tests fill
 * the map, then reach the server either by url or by routing all of the JVM's plain HTTP through
 * it with proxyAll.
 */
package lorvolio.example.com.moneyexchangemy;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server on loopback for tests. It answers a path (with its query) with the bytes put for it, and
 * 404 otherwise. Asked through the JVM's proxy setting, it gets absolute URLs and reads their path;
 * an empty one counts as "/".
 */
public class PageServer implements Closeable {

	/**
	 * A concurrent map, because tests write it on their own thread while the serve thread reads
	 * it. Keys are the raw path plus "?query" when a query is present.
	 */
	public final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
	private final ServerSocket socket;

	public PageServer() throws IOException {
		// Port 0 lets the system pick a free port, which url and proxyAll then read back through
		// getLocalPort.
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve);
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		// After close, accept throws, the catch swallows it, and this check ends the loop.
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				// The second word of the request line is the target: an absolute URL when proxied,
				// or a bare path otherwise. A missing request line throws, and the exception is
				// caught below, dropping that connection.
				URI uri = URI.create(in.readLine().split(" ")[1]);
				// Headers are read up to the blank line and thrown away; no request body is read.
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				}
				String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
				byte[] body = pages.get(path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
				OutputStream out = client.getOutputStream();
				// Content-Length and Connection: close tell the client where the body ends, and
				// the try block then closes the socket.
				out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
						+ (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (body != null) {
					out.write(body);
				}
			} catch (IOException | RuntimeException e) {
				// closed, or a request it can't read
			}
		}
	}

	public void put(String path, String html) {
		pages.put(path, html.getBytes(StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + path;
	}

	/** Sends this JVM's plain HTTP through this server, as the app's host would through a proxy. */
	public void proxyAll() {
		// These are JVM-wide, and every close clears them, even when another server set them.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
	}

	/** One rate on the site's home page: each cell on its own line, the last the history link. */
	public static String rateRow(String unit, String code, String currency, String buyRate, String sellRate, String lastUpdate) {
		// The href is "History?Code=" plus the code, which MoneyMasterTest expects back unchanged
		// as the history link.
		return "<tr>\n<td>" + unit + "</td>\n<td>" + code + "</td>\n<td>" + currency + "</td>\n<td>" + buyRate + "</td>\n<td>"
				+ sellRate + "</td>\n<td>" + lastUpdate + "</td>\n<td><a class=\"view_rates\" href=\"History?Code=" + code
				+ "\">View</a></td>\n</tr>\n";
	}

	@Override
	public void close() throws IOException {
		socket.close();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
