package esac.archive.npsa.persistence.model;

/**
 * Identifier of a catalogue entry: its logical identifier and version.
 */
public abstract class VersionedId {

	private final String logicalIdentifier;
	private final String versionId;

	protected VersionedId(String logicalIdentifier, String versionId) {
		this.logicalIdentifier = logicalIdentifier;
		this.versionId = versionId;
	}

	public String getLogicalIdentifier() {
		return logicalIdentifier;
	}

	public String getVersionId() {
		return versionId;
	}

}
