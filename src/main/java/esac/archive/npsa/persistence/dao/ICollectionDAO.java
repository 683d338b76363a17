package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Collection;

import java.util.List;

public interface ICollectionDAO {

	/**
	 * @return all the versions of the collection with the logical identifier.
	 */
	List<Collection> queryCollectionsById(String logicalIdentifier);

	/**
	 * @return the collections referenced by the versions of the bundle with the logical identifier.
	 */
	List<Collection> findByBundleId(String bundleLogicalIdentifier);

}
