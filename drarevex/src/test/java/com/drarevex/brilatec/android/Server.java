package com.drarevex.brilatec.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: reads the stub server over HTTP as an outsider does (what it sent by mail, what it
 * keeps of a conversation), and plays the browser for a page the app shows in a WebView
 * (Robolectric's WebView loads nothing).
 */
final class Server {

	private Server() {
	}

	/**
	 * The body of a GET on the server's own path (under brilatec.domain.url).
	 */
	static String get(String path) {
		return get(System.getProperty("brilatec.domain.url") + path, null);
	}

	/**
	 * The body of a GET on the URL, as the user whose token is given (none if null).
	 */
	static String get(String url, String token) {
		try {
			HttpURLConnection connection = open(url);
			if (token != null)
				connection.setRequestProperty("X-User", token);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Where the page at the URL sends the browser on (its redirect's Location).
	 */
	static String redirect(String url) throws IOException {
		HttpURLConnection connection = open(url);
		connection.getResponseCode();
		return connection.getHeaderField("Location");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		return connection;
	}
}
