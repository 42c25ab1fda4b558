package com.bellazo.mrs.utils;

import android.os.Environment;

public class FileUtils {
	/** Whether external storage is mounted for reading and writing. */
	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
