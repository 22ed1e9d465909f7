package tools.load;

import java.io.File;

public class FileTools {
	/**
	 * 删除指定文件(filename: the name of the file to be deleted)
	 * 
	 * */
	public static void deleteFile(String strFileName) {
		File file = new File(strFileName);
		file.delete();
	}

}
