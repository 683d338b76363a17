/*
 * Lookups of auxiliary products: all versions by logical identifier, one version by logical
 * identifier and version, and the member ids of a collection version.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.AuxiliaryProduct;
import esac.archive.npsa.persistence.model.AuxiliaryProductId;

import java.util.List;

public interface IAuxiliaryProductDAO {

	List<AuxiliaryProduct> queryAuxiliaryProductsById(String logicalIdentifier);

	/**
	 * Takes both parts of the identifier, so it selects one version instead of all of them.
	 */
	AuxiliaryProduct queryAuxiliaryProductById(String logicalIdentifier, String versionId);

	/**
	 * @return the auxiliary products that are members of the collection version.
	 */
	List<AuxiliaryProductId> findProductIdByCollection(String collectionLogicalIdentifier, String collectionVersionId);

}
