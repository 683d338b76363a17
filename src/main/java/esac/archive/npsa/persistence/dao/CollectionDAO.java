/*
 * Loads collection versions by logical identifier or by the bundle that references them. Each
 * collection is filled with the bundle versions that reference it, through the BundleDAO passed
 * in, so every collection row triggers a bundle query and each bundle then triggers a file query.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Collection;
import esac.archive.npsa.persistence.model.CollectionId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CollectionDAO extends AbstractDAO implements ICollectionDAO {

	private final BundleDAO bundleDAO;

	public CollectionDAO(BundleDAO bundleDAO) {
		this.bundleDAO = bundleDAO;
	}

	@Override
	public List<Collection> queryCollectionsById(String logicalIdentifier) {
		return query("SELECT * FROM collection WHERE logical_identifier = ?", this::toCollection, logicalIdentifier);
	}

	@Override
	public List<Collection> findByBundleId(String bundleLogicalIdentifier) {
		// DISTINCT lists a collection version only once, even when several versions of the bundle
		// reference it.
		return query("SELECT DISTINCT c.* FROM collection c JOIN bundle_collection bc"
				+ " ON c.logical_identifier = bc.collection_lid AND c.version_id = bc.collection_vid"
				+ " WHERE bc.bundle_lid = ?", this::toCollection, bundleLogicalIdentifier);
	}

	private Collection toCollection(ResultSet row) throws SQLException {
		CollectionId id = new CollectionId(row.getString("logical_identifier"), row.getString("version_id"));
		// Bundles are looked up by this collection's own lid and vid, not by the bundle the search
		// started from.
		return new Collection(id, row.getString("title"), row.getString("information_model_version"),
				bundleDAO.queryBundlesByCollection(id.getLogicalIdentifier(), id.getVersionId()));
	}

}
