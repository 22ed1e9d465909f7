/*
 * Exercises the upload, download and delete helpers against hand-built multipart requests, Spring
 * mock responses and a temporary folder. Uploads are checked by the returned path and the file
 * content read back from it. Downloads are checked by content type, disposition header and body.
 */
package tools.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.struts.upload.FormFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class LoadToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a POST body with boundary XYZ that always holds a plain "note" field and, when
	 * fileName is non-null, a "doc" file part; the closing --XYZ-- terminator is appended last.
	 */
	private static MockHttpServletRequest multipart(String fileName, String content) throws Exception {
		String body = "--XYZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\n";
		if (fileName != null) {
			body += "--XYZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n";
		}
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.do");
		request.setContentType("multipart/form-data; boundary=XYZ");
		request.setContent((body + "--XYZ--\r\n").getBytes("UTF-8"));
		return request;
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void uploadSavesFirstFileUnderTimeStampedName() throws Exception {
		String dir = folder.getRoot().getPath() + "/in/";
		// The file name arrives with a Windows path, yet the saved file keeps only the .txt
		// extension and gets a digits-only base name inside the given folder, as the regex checks.
		String saved = UploadTools.upload(null, multipart("C:\\docs\\report.txt", "rows"), null, dir);
		assertTrue(saved.matches(".*/in/\\d+\\.txt"));
		assertEquals("rows", read(saved));
		// uploadXLS gives the saved file the .xls extension even though the uploaded name ends in
		// .bin.
		assertTrue(UploadTools.uploadXLS(null, multipart("sheet.bin", "x"), null, dir).endsWith(".xls"));

		final byte[] data = "form file".getBytes("UTF-8");
		// The proxy returns the byte array for any method called on it, which is enough for
		// strutsUpload here; the "struts" subfolder does not exist beforehand, so the call has to
		// create it.
		FormFile formFile = (FormFile) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { FormFile.class }, (proxy, method, args) -> data);
		String path = folder.getRoot().getPath() + "/struts/a.txt";
		assertEquals(path, UploadTools.strutsUpload(formFile, path));
		assertEquals("form file", read(path));
		// A bare relative name with no directory part is also written, into the working directory,
		// which is why the finally block deletes it.
		File bare = new File("strutsUpload.tmp");
		try {
			assertEquals(bare.getPath(), UploadTools.strutsUpload(formFile, bare.getPath()));
			assertEquals("form file", read(bare.getPath()));
		} finally {
			bare.delete();
		}
	}

	@Test
	public void uploadWithoutFileOrWithEmptyField() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		try {
			// With no file part only the note field is sent, and upload throws the first message;
			// an empty filename and content throw the second message instead.
			UploadTools.upload(null, multipart(null, null), null, dir);
			fail();
		} catch (Exception e) {
			assertEquals("没有指定上传的文件", e.getMessage());
		}
		try {
			UploadTools.upload(null, multipart("", ""), null, dir);
			fail();
		} catch (Exception e) {
			assertEquals("上传文件丢失", e.getMessage());
		}
	}

	@Test
	public void downloadSendsFileAsAttachment() throws Exception {
		File file = folder.newFile("list.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("a,b".getBytes("UTF-8"));
		out.close();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// For a .txt file, download sets text/plain and an attachment disposition carrying only
		// the file's bare name, then streams the bytes unchanged.
		DownloadTools.download(null, new MockHttpServletRequest(), response, file.getPath());
		assertEquals("text/plain", response.getContentType());
		assertEquals("attachment; filename=\"list.txt\"", response.getHeader("Content-Disposition"));
		assertEquals("a,b", response.getContentAsString());

		response = new MockHttpServletResponse();
		// downloadXLS uses application/msexcel whatever the extension, while outputXLS writes a
		// byte array directly with application/vnd.ms-excel.
		DownloadTools.downloadXLS(null, new MockHttpServletRequest(), response, file.getPath());
		assertEquals("application/msexcel", response.getContentType());
		assertEquals("a,b", response.getContentAsString());

		response = new MockHttpServletResponse();
		DownloadTools.outputXLS(response, new byte[] { 1, 2 });
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertArrayEquals(new byte[] { 1, 2 }, response.getContentAsByteArray());
	}

	@Test
	public void fileIsRemoved() throws Exception {
		File file = folder.newFile("old.tmp");
		FileTools.deleteFile(file.getPath());
		assertFalse(file.exists());
	}
}
