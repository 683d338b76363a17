/*
 * Wraps a BundleGeneratorException as an unchecked cause, keeping its message; rethrow throws the
 * original again.
 */
package esac.archive.npsa.bundlegen.validation;

public class BundleGeneratorRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public BundleGeneratorRuntimeException(BundleGeneratorException ex) {
		super (ex.getMessage(), ex);
	}
	
	public BundleGeneratorException rethrow() throws BundleGeneratorException {
		// The cast holds because the sole constructor sets the cause.
		throw (BundleGeneratorException)getCause();
	}
}
