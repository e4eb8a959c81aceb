/*
 * Reads and writes files under the external storage root. The constructor stores that root with a
 * trailing slash in SDPATH, and the name-taking methods resolve their names against it. The write
 * methods create the folder, then the file, then stream data in. The delete methods report on or
 * recurse over what exists.
 */
package com.obbetix.lotoopico1.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * file tool
 */
public class FileUtil {

	private String SDPATH;
	public String getSDPATH() {
		return SDPATH;
	}
	public FileUtil() {
		//得到当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory()+"/";
	}

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean isSdCardWrittenable() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * detecting sd card
	 */
	public static boolean isSDCardPresent() {
		// Same MEDIA_MOUNTED test as isSdCardWrittenable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH+fileName);
		// createNewFile returns false if the file already exists, and that File is returned
		// anyway; it throws IOException when the parent folder is missing, which is why the write
		// methods call createSDDir first.
		file.createNewFile();
		return file;
	}
	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * judge file is exit
	 */
	public File isFileExist(String fileName){
		// Only builds the File object under SDPATH; callers must call exists() to learn whether
		// the file is there.
		return new File(SDPATH+fileName);
	}
	/**
	 * 将一个Drawable以PNG格式写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, Drawable drawable) {
		File file = null;
		OutputStream output = null;
		try {
			// The cast needs a BitmapDrawable. Any exception is caught, so the return is null when
			// the failure comes before the file is created. path must end with a separator because
			// it is joined directly to fileName.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			createSDDir(path);
			file = createSDFile(path+fileName);
			output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.close();
		} catch (Exception e) {
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File writeToSDfromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path+fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int temp = 0;
			// read returns -1 at the end of the stream, and only the bytes actually read are
			// written; the input stream is left open for the caller.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
				output.flush();
			}
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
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
		return file;
	}

	/**
	 * 判断删除文件是否删除成功
	 *       path:相对sdcard/的路径
	 */
	public int  deleteExit(String fileName){
		int   result=-1;//删除结果，-1时表示文件不存在，0时表示删除失败，1时表示删除成功
		File  file=new File(SDPATH+fileName);
		if(file.exists()){
			boolean  isFileDelete=file.delete();
			if(isFileDelete){
				result = 1;
			}else{
				result = 0;
			}
		}
		return  result;
	}

	/**
		 * 删除SD卡上的文件夹下所有的文件，并删除该文件夹
		 *
		 * @param file 文件或文件夹
		 */
		public void RecursionDeleteFile(File file) {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				// listFiles returns null when the folder cannot be read, and such a folder is
				// treated like an empty one.
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				// Children are deleted first because File.delete does not remove a folder that
				// still has entries.
				for (File f : childFile) {
					RecursionDeleteFile(f);
				}
				file.delete();
			}
		}
	}
