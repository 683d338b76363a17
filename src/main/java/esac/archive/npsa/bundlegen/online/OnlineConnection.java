/*
 * Defines what bundle generation needs from an online store of published PDS4 records. The
 * connection and transaction methods throw SQLException. The lookups, keyed by logical identifier,
 * report failures as BundleGeneratorException instead.
 */
package esac.archive.npsa.bundlegen.online;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.persistence.model.Bundle;

import java.sql.SQLException;
import java.util.List;

public interface OnlineConnection {

	public void open() throws SQLException;

	public boolean isOpen() throws SQLException;

	public void close() throws SQLException;

	public void startTransaction() throws SQLException;

	public boolean hasTransaction();

	/**
	 * Unlike startTransaction, ending a transaction declares no checked exception.
	 */
	public void endTransaction();

	public void performRollback() throws SQLException;

	public void flushSession() throws SQLException;

	/**
	 * Returns the persistence Bundle entity rather than the BundleLabelObject that
	 * queryLatestExistingBundle returns.
	 */
	public Bundle queryLatestExistingBundleAsBundle(String bundleLogicalIdentifier)
			throws BundleGeneratorException;

	/**
	 * Gives the bundle's modification details as a list, not a single latest record.
	 */
	public List<PdsModificationDetail> queryBundleHistory(String bundleLogicalIdentifier)
			throws BundleGeneratorException;

	public BundleLabelObject queryLatestExistingBundle(String bundleLogicalIdentifier)
			throws BundleGeneratorException;

	public BundleLabelObject queryLatestExistingBundleFull(String bundleLogicalIdentifier)
			throws BundleGeneratorException;

	public CollectionLabelObject queryLatestExistingCollection(String collectionLogicalId)
			throws BundleGeneratorException;

	public ProductLabelObject queryLatestExistingProduct(String productLogicalId)
			throws BundleGeneratorException;

	public List<ProductLabelObject> queryProductLabelObjects(String collectionLogicalId)
			throws BundleGeneratorException;

	/**
	 * Takes an explicit version, unlike queryLatestExistingProduct, which takes only the logical
	 * identifier.
	 */
	public ProductLabelObject queryProduct(String productLogicalIdentifier,
			String productVersion) throws BundleGeneratorException;

}
