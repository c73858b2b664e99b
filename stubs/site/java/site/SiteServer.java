/*
 * Stand-in for the job site, which these machines can't reach: a server on the JDK's own HTTP
 * server that serves the files under stubs/site/pages by the request's path, whatever host is
 * asked. Java is pointed at it as an HTTP proxy, so the app's own URLs stay as they are.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SiteServer {

	private static final Path PAGES = Paths.get("stubs/site/pages");

	/**
	 * Starts the site on a free loopback port and makes it this JVM's HTTP proxy.
	 */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", SiteServer::serve);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		// A proxy-form request carries the whole URL; only its path picks the file.
		Path file = PAGES.resolve(exchange.getRequestURI().getPath().substring(1));
		byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
