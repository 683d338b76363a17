package esac.archive.npsa.persistence.model;

/**
 * Identifier of a collection in the catalogue.
 */
public class CollectionId extends VersionedId {

	public CollectionId(String logicalIdentifier, String versionId) {
		super(logicalIdentifier, versionId);
	}

}
