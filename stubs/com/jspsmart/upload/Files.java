/*
 * Stand-in for jspSmartUpload's Files, which no package registry serves:
 * the uploaded files of one request, in the order they came.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
	private List files = new ArrayList();

	void add(File file) {
		files.add(file);
	}

	public int getCount() {
		return files.size();
	}

	public File getFile(int index) {
		return (File) files.get(index);
	}
}
