/*
 * Checked exception holding a message and, optionally, the underlying cause that triggered it.
 */
package esac.archive.npsa.bundlegen.validation;

public class BundleGeneratorException extends Exception {

	private static final long serialVersionUID = 2945122546007034457L;

	public BundleGeneratorException(String message) {
		super(message);
	}

	public BundleGeneratorException(String message, Throwable t) {
		super(message, t);
	}
}
