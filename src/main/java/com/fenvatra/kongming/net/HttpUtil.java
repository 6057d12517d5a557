/*
 * Low-level HttpURLConnection helpers: open sets the timeouts, read checks the status and returns
 * the body, and post writes a multipart body and then reads the reply through read.
 */
package com.fenvatra.kongming.net;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 seconds to connect and 30 to wait for data; a timeout surfaces as an IOException.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		return conn;
	}

	/**
	 * The reply body as UTF-8 text; throws when the reply is not 2xx.
	 */
	public static String read(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Integer division accepts any code from 200 to 299, such as 204, and rejects 304 or 500.
		if (code / 100 != 2) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * Multipart POST of the params and files; returns the reply body.
	 */
	public static String post(String path, Map<String, ?> params, FormFile... files) throws IOException {
		// The time in milliseconds makes the boundary vary between calls; the boundary must not
		// appear inside any part.
		String boundary = "----kongming" + System.currentTimeMillis();
		HttpURLConnection conn = open(path);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, ?> param : params.entrySet()) {
			// Each text part is a boundary line, a header, a blank line, then the value's string
			// form.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (FormFile file : files) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getFile());
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The CRLF ends the file data before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary has two trailing dashes; the request goes out when read asks for
		// the response.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}
}
