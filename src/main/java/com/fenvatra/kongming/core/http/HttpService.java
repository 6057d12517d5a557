/*
 * Builds requests for three shapes, a GET with a query string, a url-encoded form POST and a
 * multipart POST with files, and hands them to HttpUtil. encode turns the params into the
 * key=value text shared by the GET and the form POST, while the multipart path passes the params
 * to HttpUtil.post as they are.
 */
package com.fenvatra.kongming.core.http;

import com.fenvatra.kongming.net.FormFile;
import com.fenvatra.kongming.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the HTTP requests of HttpProxy. Each returns the reply body and throws when the request
 * fails or the reply is not 2xx.
 */
public class HttpService {

	/**
	 * GET with the params as the query.
	 */
	public String getString(String url, Map<String, Object> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			// Appends with & when the URL already has a query, so "/a?x=1" with y=2 gives
			// "/a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return HttpUtil.read(HttpUtil.open(url));
	}

	/**
	 * POST with the params as a form.
	 */
	public String sendPost(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection conn = HttpUtil.open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body is written and the stream closed before read asks for the response code.
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return HttpUtil.read(conn);
	}

	/**
	 * Multipart POST with the params and the files, each file under its param name.
	 */
	public String postFile(String url, Map<String, Object> params, Map<String, File> files) throws IOException {
		List<FormFile> formFiles = new ArrayList<FormFile>();
		for (Map.Entry<String, File> file : files.entrySet()) {
			// Each part's file name is the file's own name, and the content type is
			// application/octet-stream for every file.
			formFiles.add(new FormFile(file.getValue().getName(), file.getValue(), file.getKey(),
					"application/octet-stream"));
		}
		return HttpUtil.post(url, params, formFiles.toArray(new FormFile[0]));
	}

	private static String encode(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
