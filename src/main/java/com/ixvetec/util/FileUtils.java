package com.ixvetec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Writes one API call's log text to "api-logs/[apiMethod]-[time].txt" under the temporary
	 * directory (the app's cache directory on a device) and returns the file.
	 */
	public static File saveToLogFile(String text, String apiMethod, long time) throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"), "api-logs");
		// An existing directory is reused. Otherwise mkdirs returning false means it could not be
		// created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		// For example, "poll_pollvote" with time 1500 gives "poll_pollvote-1500.txt". The same
		// method and time overwrite the earlier file.
		File file = new File(dir, apiMethod + "-" + time + ".txt");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// UTF-8 is named explicitly so the file does not depend on the platform's default
			// charset.
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}

	/** Copies the stream into the file, then closes the stream. */
	public static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The input stream is closed here even when copying fails, so the caller hands over
			// ownership of it.
			in.close();
			out.close();
		}
	}
}
