/*
 * Lookups of observational products: all versions by logical identifier, one version by logical
 * identifier and version, and the member ids of a collection version.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.ObservationalProduct;
import esac.archive.npsa.persistence.model.ObservationalProductId;

import java.util.List;

public interface IObservationalProductDAO {

	List<ObservationalProduct> queryObservationalProductsById(String logicalIdentifier);

	/**
	 * Takes both parts of the identifier, so it selects one version instead of all of them.
	 */
	ObservationalProduct queryObservationalProductById(String logicalIdentifier, String versionId);

	/**
	 * @return the observational products that are members of the collection version.
	 */
	List<ObservationalProductId> findProductIdByCollection(String collectionLogicalIdentifier, String collectionVersionId);

}
