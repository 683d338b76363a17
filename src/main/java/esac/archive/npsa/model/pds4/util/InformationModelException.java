package esac.archive.npsa.model.pds4.util;

/**
 * The information model of a label is not supported, or the file is not a PDS4 label.
 */
public class InformationModelException extends Exception {

	private static final long serialVersionUID = 6075343960453442471L;

	public InformationModelException(String message) {
		super(message);
	}

	public InformationModelException(String message, Throwable cause) {
		super(message, cause);
	}

}
