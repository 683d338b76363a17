/*
 * Builds, but does not throw, the exceptions used elsewhere, so callers must throw the returned
 * object. The File overload appends the file's absolute path in brackets, or the text null when
 * the file is null.
 */
package esac.archive.absi.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Factory of the common exceptions, with uniform messages.
 */
public class Exceptions {

	private Exceptions() {
	}

	public static FileNotFoundException fileNotFound(String message) {
		return new FileNotFoundException(message);
	}

	public static FileNotFoundException fileNotFound(String message, File file) {
		return fileNotFound(message + " [" + (file == null ? null : file.getAbsolutePath()) + "]");
	}

	public static IllegalArgumentException illegal(String message) {
		return new IllegalArgumentException(message);
	}

}
