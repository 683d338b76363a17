/*
 * Packs a directory tree into a gzip-compressed tar file in a given output folder, named after the
 * directory. createArchive chains the tar, gzip, buffer and file streams, and addFileToArchive
 * walks the tree depth first. For every file and directory it writes a header entry, and after
 * each file header it copies that file's bytes. On an I/O failure the partial archive is deleted
 * and the exception is rethrown.
 */
package esac.archive.npsa.bundlegen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class CompressUtils {

	private static final Logger LOGGER = Logger.getLogger(CompressUtils.class.getName());

	public static File createArchive(File packageFolder, String outputFolder) throws IOException {
		TarArchiveOutputStream tzOut = null;
		String outputFile = packageFolder.getName() + ".tar.gz";
		File archiveFile = null;
		try {
			String dirPath = packageFolder.getAbsolutePath();
			tzOut = new TarArchiveOutputStream(new GZIPOutputStream(new BufferedOutputStream(
					new FileOutputStream(new File(outputFolder, outputFile)))));
			// GNU long-name mode stores entry paths longer than the classic 100-character tar
			// limit instead of failing on them.
			tzOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);

			// Stripping every dot-suffix gives the root entry name: folder "pkg" gives archive
			// "pkg.tar.gz" and root entry "pkg".
			addFileToArchive(tzOut, dirPath, outputFile.replaceAll("[.][^.]+", "")); // the
																						// file
																						// name
			tzOut.finish();
			tzOut.close();
			archiveFile = new File(outputFolder, outputFile);
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, "Error generating tar.gz archive file", ex);
			new File(outputFolder, outputFile).delete();
			throw ex;
		} finally {
			if (tzOut != null) {
				try {
					tzOut.close();
					LOGGER.info("Archive file " + outputFile + " created in " + outputFolder);
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE, "Error closing tar.gz archive file", e);
				}
			}
		}

		return archiveFile;
	}

	private static void addFileToArchive(TarArchiveOutputStream tzOut, String path, String base)
			throws IOException {
		File f = new File(path);
		String entryName = null;
		// The root call's base has no separator and is used as it is. Recursive calls pass the
		// parent entry name plus a separator, so "a.xml" under "pkg" becomes "pkg/a.xml" where the
		// separator is '/'.
		if (base.indexOf(File.separator) == -1) {
			entryName = base;
		} else {
			entryName = base + f.getName();
		}
		TarArchiveEntry tarEntry = new TarArchiveEntry(f, entryName);
		tzOut.putArchiveEntry(tarEntry);

		if (f.isFile()) {
			// copy file into tarOutputStream
			try (FileInputStream fi = new FileInputStream(f);
					BufferedInputStream sourceStream = new BufferedInputStream(fi, 2048)) {

				int n = 0;
				byte[] buffer = new byte[2048];
				while (-1 != (n = sourceStream.read(buffer))) {
					tzOut.write(buffer, 0, n);
				}
				// close input archive
				sourceStream.close();
			}
			// write entry to output archive
			tzOut.closeArchiveEntry();
		} else {
			// directory so just write TarEntry for folder
			tzOut.closeArchiveEntry();
			// listFiles returns null when the path cannot be listed, and then no children are
			// added.
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					addFileToArchive(tzOut, child.getAbsolutePath(),
							entryName + File.separator);
				}
			}
		}
	}

}
