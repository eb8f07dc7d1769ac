/*
 * Checks whether external storage is mounted, builds the musicRadio cache folder path under its
 * root, and compares the space available to the app with a requested byte count.
 */
package org.vv.business;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡状态、缓存目录和剩余空间
 */
public class SDCardHelper {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 缓存目录，以分隔符结尾，调用者直接在后面接文件名
	 */
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "musicRadio" + File.separator;
	}

	public static boolean isAvaiableSpace(long size) {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		return statFs.getAvailableBytes() >= size;
	}
}
