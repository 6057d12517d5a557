package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the EaseMob chat SDK's file service: downloadFile really downloads over HTTP, on
 * the calling thread, sending the given headers and reporting progress in percent.
 */
public class HttpFileManager {
	private final String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl == null ? "" : storageUrl;
	}

	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					remoteUrl.contains("://") ? remoteUrl : storageUrl + remoteUrl).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (conn.getResponseCode() / 100 != 2) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLengthLong();
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						callback.onProgress((int) (done * 100 / total));
					}
				}
			}
			callback.onSuccess(localPath);
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		}
	}
}
