/*
 * File helpers that report failure through the return value: reading gives "" on an I/O error,
 * copying gives false, and deletion ignores failures.
 */
package sg.vallavio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	/** The file's text; "" when it can't be read. */
	public static String readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The bytes become text in the platform default charset.
				return new String(StreamUtils.readStreamBytes(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// Copies in 32 KiB chunks, writing only the n bytes each read actually filled.
			byte[] buffer = new byte[32768];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) { }
		}
	}

	public static void deleteRecursive(File file) {
		// listFiles gives null for a plain file, which ends the recursion; a folder's children go
		// first because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
