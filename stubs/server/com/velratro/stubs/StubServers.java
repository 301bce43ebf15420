// Starts the stand-ins for the servers the app calls over HTTP: its token server
// (http://storage.example, TokenServer) and Twitter with Twitpic (https://api.twitter.com,
// https://twitpic.com, TwitterServer). stubs/hosts points those names at 127.0.0.1; the HTTPS
// certificate is the key store that javax.net.ssl.trustStore names (the build makes it).
package com.velratro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
	private static final String PASSWORD = "changeit";
	public static TokenServer token;
	public static TwitterServer twitter;
	private static HttpServer http;
	private static HttpsServer https;

	/** Starts both servers once (127.0.0.1:80 and :443); later calls keep the running ones. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		File store = new File(System.getProperty("javax.net.ssl.trustStore"));
		token = new TokenServer();
		twitter = new TwitterServer();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/tmw/haircolor/api/token", token);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext(store)));
		twitter.bind(https);
		http.start();
		https.start();
	}

	/** Frees the ports; what the servers received stays readable. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	private static SSLContext serverContext(File store) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The fields of a query string or a form-encoded body. */
	static Map<String, String> form(String s) {
		Map<String, String> fields = new HashMap<String, String>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
