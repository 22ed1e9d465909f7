/*
 * Sends content to the client. download and downloadXLS stream a server-side file through
 * SmartUpload; outputXLS writes a byte array as the whole response body.
 */
package tools.load;

import com.jspsmart.upload.SmartUpload;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadTools {
	public static void downloadXLS(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response,
			String strAbsoluteFileName) throws Exception {
		// A null path sends nothing and raises no error.
		if (strAbsoluteFileName == null) {
			return;
		}
		SmartUpload download = new SmartUpload();
		download.initialize(config, request, response);
		download.downloadFile(strAbsoluteFileName, "application/msexcel");
	}
	
	public static void download(ServletConfig config,
			HttpServletRequest request, HttpServletResponse response,
			String strAbsoluteFileName) throws Exception {
		if (strAbsoluteFileName == null) {
			return;
		}
		SmartUpload download = new SmartUpload();
		download.initialize(config, request, response);
		download.downloadFile(strAbsoluteFileName);
	}
	
	public static void outputXLS(HttpServletResponse response,String contentType,byte[] data) throws Exception{
		// reset clears any buffered body and headers set earlier, so the response holds only these
		// bytes; on an already committed response the servlet API throws IllegalStateException.
		response.reset();   
		response.setContentType(contentType);
		response.getOutputStream().write(data);	
	}
	/**
	 * Uses the Excel content type application/vnd.ms-excel.
	 */
	public static void outputXLS(HttpServletResponse response,byte[] data) throws Exception{
		outputXLS(response,"application/vnd.ms-excel",data);
	}
}
