/*
 * Loads bundle versions from the bundle table, either by logical identifier or through the
 * bundle_collection join for a given collection version. toBundle maps each row and runs a nested
 * query for that bundle's files, so every returned bundle already carries its file set, and
 * loading n bundles issues n+1 queries.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Bundle;
import esac.archive.npsa.persistence.model.BundleId;
import esac.archive.npsa.persistence.model.File;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public class BundleDAO extends AbstractDAO implements IBundleDAO {

	@Override
	public List<Bundle> queryBundlesById(String logicalIdentifier) {
		return query("SELECT * FROM bundle WHERE logical_identifier = ?", this::toBundle, logicalIdentifier);
	}

	/**
	 * @return the bundle versions that reference the collection version.
	 */
	List<Bundle> queryBundlesByCollection(String collectionLogicalIdentifier, String collectionVersionId) {
		// Package-private so that CollectionDAO can attach the bundles that reference each
		// collection.
		return query("SELECT b.* FROM bundle b JOIN bundle_collection bc"
				+ " ON b.logical_identifier = bc.bundle_lid AND b.version_id = bc.bundle_vid"
				+ " WHERE bc.collection_lid = ? AND bc.collection_vid = ?",
				this::toBundle, collectionLogicalIdentifier, collectionVersionId);
	}

	private Bundle toBundle(ResultSet row) throws SQLException {
		BundleId id = new BundleId(row.getString("logical_identifier"), row.getString("version_id"));
		// Runs while the outer result set is still open, using a second statement on the same
		// connection.
		List<File> files = query("SELECT type, path FROM file WHERE bundle_lid = ? AND bundle_vid = ?",
				file -> new File(file.getString("type"), file.getString("path")), id.getLogicalIdentifier(), id.getVersionId());
		// Copying the files into a HashSet drops duplicates, to the extent that File defines
		// equality.
		return new Bundle(id, row.getDate("modification_date"), new HashSet<>(files));
	}

}
