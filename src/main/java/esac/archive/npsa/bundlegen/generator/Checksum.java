/*
 * Computes a file's MD5 digest by streaming its bytes through a DigestInputStream into a sink that
 * discards them, then formats the digest bytes as hexadecimal text.
 */
package esac.archive.npsa.bundlegen.generator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum {

	private Checksum() {
	}

	/**
	 * @return the lower-case hexadecimal MD5 checksum of the file contents.
	 */
	public static String createMD5Checksum(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), md5)) {
			in.transferTo(OutputStream.nullOutputStream());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// %02x pads each byte to two digits and prints a negative byte as its unsigned value,
			// so -1 becomes ff and 10 becomes 0a, giving 32 characters for the 16 MD5 bytes.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

}
