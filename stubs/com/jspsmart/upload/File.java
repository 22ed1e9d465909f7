/*
 * Stand-in for jspSmartUpload's File, which no package registry serves:
 * one uploaded file, kept by commons-fileupload.
 */
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {
	private FileItem item;

	File(FileItem item) {
		this.item = item;
	}

	/** True for a file field that was left empty. */
	public boolean isMissing() {
		return getFileName().length() == 0 && item.getSize() == 0;
	}

	/** The client's file name without its folders. */
	public String getFileName() {
		String name = item.getName() == null ? "" : item.getName();
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	/** Writes the file to path; the option is not used, path is taken as given. */
	public void saveAs(String path, int option) throws Exception {
		item.write(new java.io.File(path));
	}
}
