/*
 * Sends one HTTP request and records only its status code. Parameters added with AddParam are
 * URL-encoded as UTF-8 into name=value pairs joined by "&", in the order they were added. Execute
 * puts them in the body for POST and in the query string for every other method, then reads the
 * response code and closes the stream without reading the body.
 */
package com.drarevex.brilatec.android.io;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A plain HTTP call with form parameters: GET and DELETE put them in the query, POST in the body.
 */
public class RestClient {

	private final String url;
	private final ArrayList<String[]> params = new ArrayList<String[]>();
	private int responseCode;
	private Context context;

	public RestClient(String url) {
		this.url = url;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void Execute(RequestMethod method) throws IOException {
		StringBuilder form = new StringBuilder();
		for (String[] p : params) {
			if (form.length() > 0)
				form.append('&');
			// A null value is sent as an empty value, e.g. "k=".
			form.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		boolean inBody = method == RequestMethod.POST;
		// Joins with "&" when the URL already has a query, so a URL ending in "?x=1" gains "&k=v".
		// With no parameters the URL is left unchanged.
		String target = inBody || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestMethod(method.name());
			if (inBody) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			// A status of 400 or above is read through the error stream, which can be null.
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null)
				in.close();
		} finally {
			connection.disconnect();
		}
	}
}
