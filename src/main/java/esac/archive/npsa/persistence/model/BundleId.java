package esac.archive.npsa.persistence.model;

/**
 * Identifier of a bundle in the catalogue.
 */
public class BundleId extends VersionedId {

	public BundleId(String logicalIdentifier, String versionId) {
		super(logicalIdentifier, versionId);
	}

}
