/*
 * Saves uploaded files to disk and returns the path written. upload parses the multipart request
 * with SmartUpload, keeps only the first file, creates the target directory when it is missing,
 * and names the file after the current time in milliseconds. The other upload and uploadXLS
 * overloads only fill in the directory "C:/" or the extension "xls". strutsUpload writes a Struts
 * FormFile's bytes to a given path.
 */
package tools.load;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Files;
import com.jspsmart.upload.SmartUpload;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.upload.FormFile;

public class UploadTools {
	public static String upload(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response,
			String strDir, String strFileEx) throws Exception {
		SmartUpload myUpload = new SmartUpload();
		String sFileName = null;
		myUpload.initialize(config, request, response);

		myUpload.upload();

		Files files = myUpload.getFiles();
		// Having no file in the request at all is an error, not an empty result.
		if (files == null || files.getCount() == 0) {
			throw new Exception("没有指定上传的文件");
		}
		// Any later files in the request are ignored.
		File myFile = files.getFile(0);

		if (myFile.isMissing()) {
			throw new Exception("上传文件丢失");
		}
		java.io.File file = new java.io.File(strDir);
		if(!file.exists()){
			file.mkdirs();
		}
		// An empty or null extension means "use the original file's own extension", if it has one.
		if (strFileEx == null || strFileEx.equals("")) {
			int index = myFile.getFileName().lastIndexOf(".");
			// An extension holding a path separator is not taken, so the file stays in strDir.
			if (index != -1 && myFile.getFileName().substring(index + 1).matches("[^/\\\\]*")) {
				strFileEx = myFile.getFileName().substring(index + 1);
			}
		}
		// strDir is joined with no separator, so it must end in one: "/data/up/" with time 1234
		// and extension "xls" gives "/data/up/1234.xls".
		sFileName = strDir+System.currentTimeMillis();
		// A file with no dot in its name is saved with no extension.
		if (strFileEx != null && strFileEx.length() > 0) {
			sFileName += "."+strFileEx;
		}
		myFile.saveAs(sFileName, 0);
		return sFileName;
	}

	public static String upload(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response,
			String strDir) throws Exception {
		return upload(config, request, response,strDir, null);
	}
	public static String upload(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		return upload(config, request, response, "C:/",null);
	}
	public static String uploadXLS(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response, 
			String strDir) throws Exception {
		return upload(config, request, response, strDir, "xls");
	}
	public static String uploadXLS(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		return upload(config, request, response, "C:/", "xls");
	}	
	/**
	 * strDir is used as the full path of the output file, not as a directory; only its parent
	 * directories are created.
	 */
	public static String strutsUpload(FormFile theFile, String strDir) throws Exception {
		String strFileName = strDir;
		java.io.File toFile = new java.io.File(strFileName);
		if(toFile.getParentFile() != null && !toFile.getParentFile().exists())
			toFile.getParentFile().mkdirs();
		OutputStream bos = new FileOutputStream(toFile);
		try {
			byte[] buffer = theFile.getFileData();
			bos.write(buffer, 0, buffer.length);
		} finally {
			// Closing in finally releases the stream even when reading the form data or writing
			// fails.
			bos.close();
		}
		return strFileName;
		
	}
	public static String strutsUpload(FormFile theFile) throws Exception {
		return strutsUpload(theFile, "C:/");
	}	
}
