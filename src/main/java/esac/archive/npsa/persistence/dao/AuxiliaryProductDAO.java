/*
 * Reads auxiliary products from the catalogue by passing each interface call, with its arguments
 * unchanged, to the generic ProductDAO methods, which are typed here to auxiliary product ids and
 * objects.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.AuxiliaryProduct;
import esac.archive.npsa.persistence.model.AuxiliaryProductId;

import java.util.List;

public class AuxiliaryProductDAO extends ProductDAO<AuxiliaryProductId, AuxiliaryProduct>
		implements IAuxiliaryProductDAO {

	public AuxiliaryProductDAO() {
		// Gives the base the name auxiliary_product and constructor references for the id and
		// product types.
		super("auxiliary_product", AuxiliaryProductId::new, AuxiliaryProduct::new);
	}

	@Override
	public List<AuxiliaryProduct> queryAuxiliaryProductsById(String logicalIdentifier) {
		return queryProducts(logicalIdentifier);
	}

	@Override
	public AuxiliaryProduct queryAuxiliaryProductById(String logicalIdentifier, String versionId) {
		return queryProduct(logicalIdentifier, versionId);
	}

	@Override
	public List<AuxiliaryProductId> findProductIdByCollection(String collectionLogicalIdentifier, String collectionVersionId) {
		return findProductIds(collectionLogicalIdentifier, collectionVersionId);
	}

}
