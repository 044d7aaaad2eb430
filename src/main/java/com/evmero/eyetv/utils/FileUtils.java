package com.evmero.eyetv.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Deletes the file, or the folder with everything in it (a recording is a folder).
	 * True when nothing is left at the path.
	 */
	public static boolean fileDelete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files)
				fileDelete(child);
		}
		return file.delete() || !file.exists();
	}

	public static boolean fileDelete(String path) {
		return fileDelete(new File(path));
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Reads the whole stream as UTF-8 text. The stream is left open.
	 */
	public static String readFileAsString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = inputStream.read(buffer)) != -1)
			out.write(buffer, 0, len);
		return out.toString("UTF-8");
	}
}
