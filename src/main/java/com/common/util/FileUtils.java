/*
 * Builds image paths under external storage / strAppSDpath / pic or head, and creates that folder
 * before returning the path.
 */
package com.common.util;

import android.os.Environment;

import com.common.InitParams;

import java.io.File;

public class FileUtils {

	/** 拍照图片的新路径（目录已创建） */
	public static String createNewPicPath() {
		// Files are named by the current millisecond, so two calls in the same millisecond return
		// the same path.
		return new File(getDir("pic"), System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/** 裁剪后头像的路径（目录已创建） */
	public static String createNewHeadPicPath() {
		// The file name is fixed, so every call points at the same file.
		return new File(getDir("head"), "head.png").getAbsolutePath();
	}

	private static File getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				InitParams.strAppSDpath + File.separator + name);
		dir.mkdirs();
		return dir;
	}
}
