package esac.archive.npsa.persistence.model;

/**
 * An observational product version in the catalogue.
 */
public class ObservationalProduct {

	private final ObservationalProductId id;

	public ObservationalProduct(ObservationalProductId id) {
		this.id = id;
	}

	public ObservationalProductId getId() {
		return id;
	}

}
