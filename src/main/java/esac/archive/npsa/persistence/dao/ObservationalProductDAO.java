/*
 * Serves observational products by binding the generic product queries to the
 * observational_product table. Each row's logical identifier and version become an
 * ObservationalProductId, which is then wrapped in an ObservationalProduct.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.ObservationalProduct;
import esac.archive.npsa.persistence.model.ObservationalProductId;

import java.util.List;

public class ObservationalProductDAO extends ProductDAO<ObservationalProductId, ObservationalProduct>
		implements IObservationalProductDAO {

	public ObservationalProductDAO() {
		// Every inherited query builds its results through these two constructor references, so
		// the id type and the product type always stay paired.
		super("observational_product", ObservationalProductId::new, ObservationalProduct::new);
	}

	@Override
	public List<ObservationalProduct> queryObservationalProductsById(String logicalIdentifier) {
		return queryProducts(logicalIdentifier);
	}

	@Override
	public ObservationalProduct queryObservationalProductById(String logicalIdentifier, String versionId) {
		return queryProduct(logicalIdentifier, versionId);
	}

	@Override
	public List<ObservationalProductId> findProductIdByCollection(String collectionLogicalIdentifier, String collectionVersionId) {
		return findProductIds(collectionLogicalIdentifier, collectionVersionId);
	}

}
