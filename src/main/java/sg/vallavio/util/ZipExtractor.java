/*
 * Extracts a zip file's entries into a directory, creating folders for directory entries and
 * copying file entries through a 2 KB buffer.
 */
package sg.vallavio.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {

	/**
	 * saveto must end with a separator, since entry names are appended directly: with /out, entry
	 * a.png becomes /outa.png, fails the containment check and is skipped. Returns false on the
	 * first exception and keeps the files already written. The parent folders of a file entry
	 * exist only if an earlier entry created them.
	 */
	public static boolean unzip(String zipname, String saveto) {

		ZipInputStream zin = null;
		try {

			FileInputStream fin = new FileInputStream(zipname);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				// skip entries whose names would lead outside the target directory
				if (!new File(saveto + ze.getName()).getCanonicalPath()
						.startsWith(new File(saveto).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (ze.isDirectory()) {

					File un = new File(saveto + ze.getName());
					if (!un.isDirectory()) {
						un.mkdirs();
					}
				} else {

					FileOutputStream fout = new FileOutputStream(saveto + ze.getName());
					BufferedOutputStream bufout = new BufferedOutputStream(fout, 2048);
					byte[] buffer = new byte[2048];
					int read = 0;
					try {
						while ((read = zin.read(buffer, 0, 2048)) != -1) {
							bufout.write(buffer, 0, read);

						}
						bufout.flush();
					} finally {
						bufout.close();
					}

				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (zin != null) try {
				zin.close();
			} catch (IOException e) {
			}
		}

	}

}
