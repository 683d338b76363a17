package esac.archive.npsa.persistence.model;

/**
 * Identifier of a observational product in the catalogue.
 */
public class ObservationalProductId extends VersionedId {

	public ObservationalProductId(String logicalIdentifier, String versionId) {
		super(logicalIdentifier, versionId);
	}

}
