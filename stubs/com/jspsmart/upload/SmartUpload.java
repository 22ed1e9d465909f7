/*
 * Stand-in for jspSmartUpload's SmartUpload, which no package registry serves:
 * only the members that tools.load calls. Parsing hands on to commons-fileupload.
 */
package com.jspsmart.upload;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

public class SmartUpload {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Files files = new Files();

	public void initialize(ServletConfig config, HttpServletRequest request,
			HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/** Reads the multipart request; every file field becomes a File. */
	public void upload() throws Exception {
		Iterator it = new DiskFileUpload().parseRequest(request).iterator();
		while (it.hasNext()) {
			FileItem item = (FileItem) it.next();
			if (!item.isFormField()) {
				files.add(new File(item));
			}
		}
	}

	public Files getFiles() {
		return files;
	}

	/** Sends the file with the content type guessed from its name. */
	public void downloadFile(String path) throws Exception {
		String contentType = URLConnection.guessContentTypeFromName(path);
		downloadFile(path, contentType == null ? "application/octet-stream" : contentType);
	}

	/** Sends the file's bytes as an attachment named after the file. */
	public void downloadFile(String path, String contentType) throws Exception {
		java.io.File file = new java.io.File(path);
		response.setContentType(contentType);
		response.setContentLength((int) file.length());
		response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
