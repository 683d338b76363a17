package esac.archive.npsa.persistence.model;

/**
 * A file of a bundle in the repository: its type (e.g. BUNDLE_LABEL) and its path relative to the repository root.
 */
public class File {

	private final String type;
	private final String path;

	public File(String type, String path) {
		this.type = type;
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

}
