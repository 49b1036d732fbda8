/*
 * Test HTTP server on the JDK's HttpServer: one handler serves a page written by a test, else the
 * matching file under stubs/<site>, else 404. url builds absolute addresses on the bound port, and
 * close stops the server.
 */
package com.velvefen.crawler;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves one stand-in site of stubs/ on a free localhost port, as a static web server would,
 * and records each path asked for. A page that a test writes replaces the file of that path.
 */
class StubSite implements AutoCloseable {

	/**
	 * Copy-on-write, because the server thread appends while the test thread reads.
	 */
	final List<String> requested = new CopyOnWriteArrayList<>();
	private final Map<String, String> written = new ConcurrentHashMap<>();
	private final HttpServer server;

	StubSite(String site) throws IOException {
		Path root = Path.of("stubs", site);
		// Port 0 makes the system choose a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			// substring(1) drops the leading slash so resolve stays under root; "/phim/x/" maps to
			// stubs/<site>/phim/x/index.html.
			Path file = root.resolve(path.substring(1) + (path.endsWith("/") ? "index.html" : ""));
			byte[] body = written.containsKey(path) ? written.get(path).getBytes(StandardCharsets.UTF_8)
					: Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			String name = file.getFileName() == null ? "" : file.getFileName().toString();
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".css") ? "text/css"
					: name.endsWith(".gif") ? "image/gif" : "text/html; charset=utf-8");
			// Length -1 sends no body with the 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
	}

	String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	void write(String path, String html) {
		written.put(path, html);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
