package com.velvinia.touch_u.browser;

import java.io.File;

public class PathUtils {
	/**
	 * A folder is writable when it, or the nearest folder above it that exists, can be written.
	 */
	public static boolean isWritable(String path) {
		File file = new File(path);
		while (file != null && !file.exists()) file = file.getParentFile();
		return file != null && file.isDirectory() && file.canWrite();
	}
}
