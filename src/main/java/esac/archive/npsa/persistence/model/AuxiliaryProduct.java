package esac.archive.npsa.persistence.model;

/**
 * An auxiliary (non observational) product version in the catalogue.
 */
public class AuxiliaryProduct {

	private final AuxiliaryProductId id;

	public AuxiliaryProduct(AuxiliaryProductId id) {
		this.id = id;
	}

	public AuxiliaryProductId getId() {
		return id;
	}

}
