/*
 * Stand-in for Douban FM's playlist service, which these machines cannot reach. It answers
 * /j/mine/playlist?...&channel=N with {"r":0,"song":[...]}, the songs of channel N in songs.tsv
 * beside it, and sends the files beside it by name (404 for one it does not hold). Song and
 * picture urls point back at the host that the request named, so the app reaches it through
 * http.proxyHost and http.proxyPort with its channel urls left as they are.
 * Alone: java stubs/doubanfm/DoubanFm.java PORT (from the repository's root; 0 takes any free port).
 */
package doubanfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class DoubanFm {

	private final HttpServer server;
	private final Path dir;

	public DoubanFm(int port, Path dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		DoubanFm fm = new DoubanFm(Integer.parseInt(args[0]), Path.of("stubs/doubanfm"));
		System.out.println("Douban FM stand-in on 127.0.0.1:" + fm.port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		byte[] body = null;
		if (path.equals("/j/mine/playlist")) {
			body = playlist(uri.getQuery(), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else {
			Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** songs.tsv: a header line, then channel, sid, title, artist, albumtitle, public_time, length, picture, url. */
	private String playlist(String query, String base) throws IOException {
		String channel = "";
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("channel=")) {
				channel = pair.substring(8);
			}
		}
		StringBuilder json = new StringBuilder("{\"r\":0,\"song\":[");
		List<String> lines = Files.readAllLines(dir.resolve("songs.tsv"), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split("\t");
			if (!f[0].equals(channel)) {
				continue;
			}
			if (json.charAt(json.length() - 1) == '}') {
				json.append(',');
			}
			json.append("{\"sid\":").append(quote(f[1])).append(",\"title\":").append(quote(f[2]))
					.append(",\"artist\":").append(quote(f[3])).append(",\"albumtitle\":").append(quote(f[4]))
					.append(",\"public_time\":").append(quote(f[5])).append(",\"length\":").append(Integer.parseInt(f[6]))
					.append(",\"picture\":").append(quote(base + f[7])).append(",\"url\":").append(quote(base + f[8]))
					.append('}');
		}
		return json.append("]}").toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
