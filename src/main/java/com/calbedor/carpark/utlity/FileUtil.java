/*
 * Creates directories and files by path, and fills them either by copying an InputStream or by
 * appending a string. Each writer first creates the directory, then the file at directory plus
 * name, then opens a FileOutputStream. I/O errors are printed rather than thrown.
 * write2SDFromInput returns null when the copy fails.
 */
package com.calbedor.carpark.utlity;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	//当前外部存储设备的目录( /SDCARD )
	private static String SDPATH = Environment.getExternalStorageDirectory()+"/";
	public String getSDPATH() {
		return SDPATH;
	}
	/**
	 * SD卡中建立一个新文件
	 */
	public static File createSDFile(String fileName) throws IOException {
		// Takes a full path; unlike isFileExist, it does not prepend SDPATH.
		File file = new File(fileName);
		if(!file.exists()){
			try {
				// If creation fails, the error is logged and the File object is still returned.
				file.createNewFile();
			} catch (Exception e) {
				Log.d("error", "error");
				e.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * SD卡中建立目录
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(dirName);
		if(!dir.exists()){
			try {
				// mkdirs also creates missing parents, and its boolean result is ignored.
				dir.mkdirs();
			} catch (Exception e) {
			}
		}
		return dir;
	}
	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	/**
	 * 保存文件
	 */
	public File write2SDFromInput(String path,String fileName,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			createSDDir(path);
			// The path is joined by plain concatenation, so it must end with a separator: "a/b/"
			// plus "c.txt" gives "a/b/c.txt".
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[BUFFER_SIZE];
			int length;
			// read returns -1 at end of stream. The input is never closed here, so the caller
			// still owns it.
			while((length = input.read(buffer)) != -1){
				output.write(buffer, 0, length);
			}
			output.flush();
		}catch(Exception e){
			e.printStackTrace();
			// A failed copy is not a saved file.
			file = null;
		}finally{
			try{
				// Checked because output stays null if creating the file or opening the stream
				// threw.
				if (output != null) {
					output.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
	 * 吧字符串写入到文件中
	 */
	public static void write2SDFromString(String path, String fileName,
			String daString) {
		FileOutputStream output = null;
		try {
			createSDDir(path);
			File f = createSDFile(path + fileName);
			// Opened in append mode, so repeated calls add to the end of the file. getBytes uses
			// the platform default charset.
			output = new FileOutputStream(f, true);
			output.write(daString.getBytes());
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 缓冲区的大小
	private int BUFFER_SIZE = 2048;
}
