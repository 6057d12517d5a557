/*
 * Describes one multipart file part: the name sent as filename, the file whose bytes are sent, the
 * form field name and the part's content type. HttpUtil.post reads all four, and none can change
 * after construction.
 */
package com.fenvatra.kongming.net;

import java.io.File;

/**
 * A file sent in a multipart POST under parameterName.
 */
public class FormFile {
	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
