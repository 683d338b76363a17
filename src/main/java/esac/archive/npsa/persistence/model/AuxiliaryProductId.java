package esac.archive.npsa.persistence.model;

/**
 * Identifier of a auxiliary product in the catalogue.
 */
public class AuxiliaryProductId extends VersionedId {

	public AuxiliaryProductId(String logicalIdentifier, String versionId) {
		super(logicalIdentifier, versionId);
	}

}
