// Stand-in for the rates site that MoneyMaster reads, which can't be reached here. A small HTTP
// server on loopback that renders its two pages from a data file (rates.txt beside it): the home
// page, seven cells a rate, and each currency's history page, four cells a row. The app reaches it
// through the JVM's proxy setting (-Dhttp.proxyHost / -Dhttp.proxyPort), so its URLs stay as they are.
//
// Run: java stubs/site/RatesSite.java [port] [data file]

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class RatesSite {

	// A plain socket loop rather than com.sun.net.httpserver: through a proxy the home page is
	// asked for as "http://www.moneymaster.com.my", with an empty path that HttpServer turns away.
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		List<String> data = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/site/rates.txt"));

		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Rates site stand-in on port " + port);
			while (true) {
				try (Socket client = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
					URI uri = URI.create(in.readLine().split(" ")[1]);
					for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
					}
					String path = uri.getPath();
					String query = uri.getQuery();
					if (path.isEmpty() || path.equals("/")) {
						send(client, "200 OK", homePage(data));
					} else if (path.equals("/history") && query != null && query.startsWith("code=")) {
						send(client, "200 OK", historyPage(data, query.substring("code=".length())));
					} else {
						send(client, "404 Not Found", "<html><body>Not found</body></html>");
					}
				} catch (IOException | RuntimeException e) {
					System.err.println("Bad request: " + e);
				}
			}
		}
	}

	private static String homePage(List<String> data) {
		StringBuilder page = new StringBuilder("<html>\n<body>\n<table>\n");
		page.append("<tr><th>Unit</th><th>Code</th><th>Currency</th><th>Buy</th><th>Sell</th><th>Last Update</th><th></th></tr>\n");
		for (String line : data) {
			String[] f = line.split("\\|");
			if (f[0].equals("rate")) {
				page.append("<tr>\n");
				for (int i = 1; i <= 6; i++) {
					page.append("<td>").append(f[i]).append("</td>\n");
				}
				page.append("<td><a class=\"view_rates\" href=\"history?code=").append(f[2].toLowerCase())
						.append("\">History</a></td>\n</tr>\n");
			}
		}
		return page.append("</table>\n</body>\n</html>\n").toString();
	}

	private static String historyPage(List<String> data, String code) {
		StringBuilder page = new StringBuilder("<html>\n<body>\n<table>\n");
		for (String line : data) {
			String[] f = line.split("\\|");
			if (f[0].equals("history") && f[1].equalsIgnoreCase(code)) {
				page.append("<tr>\n");
				for (int i = 2; i <= 5; i++) {
					page.append("<td><strong>").append(f[i]).append("</strong></td>\n");
				}
				page.append("</tr>\n");
			}
		}
		return page.append("</table>\n</body>\n</html>\n").toString();
	}

	private static void send(Socket client, String status, String html) throws IOException {
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
	}
}
