/*
 * Reads bundles, collections and products from the archive database and turns them into label
 * objects for bundle generation. Each query method follows the same pattern: if the shared
 * DatabaseConnection is closed, it opens it, runs DAO lookups obtained through DaoUtils, and
 * closes it again in its finally block; if the connection was already open, it is left open for
 * the caller. Where several versions of one logical id are stored, the one ranked highest by
 * DaoUtils.compareVersion is chosen. The transaction methods pass straight through to the same
 * connection, which is the only instance state.
 */
package esac.archive.npsa.bundlegen.online;

import esac.archive.absi.util.collect.CollectionsAndMaps;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.persistence.DatabaseConnection;
import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.dao.IObservationalProductDAO;
import esac.archive.npsa.persistence.dao.util.DaoUtils;
import esac.archive.npsa.persistence.model.AuxiliaryProduct;
import esac.archive.npsa.persistence.model.AuxiliaryProductId;
import esac.archive.npsa.persistence.model.Bundle;
import esac.archive.npsa.persistence.model.BundleId;
import esac.archive.npsa.persistence.model.Collection;
import esac.archive.npsa.persistence.model.CollectionId;
import esac.archive.npsa.persistence.model.ObservationalProduct;
import esac.archive.npsa.persistence.model.ObservationalProductId;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Online connection backed by the database connection.
 */
public class ConnectionHandler implements OnlineConnection {

	/**
	 * The connection every method delegates to. It is set by initialize or by
	 * setDatabaseConnection, and stays null when the handler is constructed with configure false
	 * until the setter is called.
	 */
	protected DatabaseConnection dbConnection;
	
	/**
	 * Package-private constructor used by OnlineConnectionFactory; it always runs initialize.
	 */
	ConnectionHandler() {
		this(true);
	}
	
	/**
	 * Passing false skips DAO setup and leaves dbConnection null, so the connection must be
	 * supplied through setDatabaseConnection before any query runs; otherwise the first isOpen
	 * call throws NullPointerException.
	 */
	protected ConnectionHandler(boolean configure) {
		if(configure) {
			initialize();
		}
	}
	
	/**
	 * The DAOs are initialized first, then the instance returned by DatabaseConnection.getInstance
	 * is stored for all later calls.
	 */
	private void initialize() {
		DatabaseConnection.initializeDaos();
		dbConnection = DatabaseConnection.getInstance();
	}
	
	protected DatabaseConnection getDatabaseConnection() {
		return dbConnection;
	}
	
	protected void setDatabaseConnection(DatabaseConnection dbConn) {
		this.dbConnection = dbConn;
	}
	
	@Override
	public void open() throws SQLException {
		dbConnection.open();		
	}
	
	@Override
	public boolean isOpen() throws SQLException {
		return dbConnection.isOpen();
	}
	
	@Override
	public void close() throws SQLException{
		dbConnection.close();
	}
	
	/**
	 * Starting a transaction is done by opening the connection; hasTransaction, endTransaction and
	 * performRollback then act on that same connection.
	 */
	@Override
	public void startTransaction() throws SQLException {
		dbConnection.open();
	}
	
	@Override
	public boolean hasTransaction() {
		return dbConnection.hasTransaction();
	}

	@Override
	public void endTransaction() {
		dbConnection.endTransaction();
	}
	
	@Override
	public void performRollback() throws SQLException {
		dbConnection.performRollback();
	}
	
	@Override
	public void flushSession() throws SQLException {
		dbConnection.flushSession();
	}
	
	/**
	 * Returns an existing latest bundle in the database, out of the existing versions with the same logical id.
	 *
	 * @param bundleLogicalIdentifier
	 * @return
	 * @throws BundleGeneratorException
	 */
	@Override
	public BundleLabelObject queryLatestExistingBundle(String bundleLogicalIdentifier) throws BundleGeneratorException {
	
		// This flag is true only when this call opened the connection itself, in which case the
		// finally block closes it. If the caller already had the connection open, for example
		// between startTransaction and endTransaction, it is left open for the caller.
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			IBundleDAO bundleDao = DaoUtils.getDaoService().getBundleDAO();

			List<Bundle> bundles = bundleDao.queryBundlesById(bundleLogicalIdentifier);
			
			if(CollectionsAndMaps.isEmpty(bundles)) {
				return null; // not found
			}
			
			// Starts from the first row and replaces it with any row whose version compares >= 0
			// against the current pick, so on equal versions the later row wins. If compareVersion
			// ranks 2.0 above 1.0 and 1.5, versions [1.0, 2.0, 1.5] yield 2.0.
			Bundle latestBundle = bundles.get(0);			
			for(Bundle dbBundle: bundles) {
				if(DaoUtils.compareVersion(dbBundle.getId().getVersionId(), latestBundle.getId().getVersionId()) >=0 ) {
					latestBundle = dbBundle;
				}
			}			
			
			BundleId bundleId = latestBundle.getId();
			// Only the id and the formatted modification date are copied; no collections or
			// history are attached, unlike queryLatestExistingBundleFull.
			String modificationDate = formatModificationDate(latestBundle);
			return new BundleLabelObject(bundleId.getLogicalIdentifier(), bundleId.getVersionId(), modificationDate);
				
		} catch (SQLException e) {
			// Any SQLException raised in the try block, whether from opening or from the DAO
			// query, is rethrown wrapped in BundleGeneratorException.
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}
	
	/**
	 * Uses the same version selection as queryLatestExistingBundle, but returns the persistence
	 * entity itself instead of a label object, or null when no row has this logical id.
	 */
	@Override
	public Bundle queryLatestExistingBundleAsBundle(String bundleLogicalIdentifier) throws BundleGeneratorException {
		
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			IBundleDAO bundleDao = DaoUtils.getDaoService().getBundleDAO();
			
			List<Bundle> bundles = bundleDao.queryBundlesById(bundleLogicalIdentifier);
			
			if(CollectionsAndMaps.isEmpty(bundles)) {
				return null; // not found
			}
			
			Bundle latestBundle = bundles.get(0);			
			for(Bundle dbBundle: bundles) {
				String dbBundleVersionId = dbBundle.getId().getVersionId();
				if(DaoUtils.compareVersion(dbBundleVersionId, latestBundle.getId().getVersionId()) >=0) {
					latestBundle = dbBundle;
				}
			}
			
			return latestBundle;
				
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}
	
	/**
	 * A shared immutable empty list returned when no bundle exists; a caller that adds to it gets
	 * UnsupportedOperationException.
	 */
	private static List<PdsModificationDetail> EMPTY_MODIFICATION_HISTORY = Collections.emptyList();
	
	/**
	 * For all versions of the bundle logical id stored in the database, it
	 * creates the history of PdsModificationDetail objects.
	 * 
	 * @param bundleLogicalIdentifier
	 * @throws BundleGeneratorException
	 */
	@Override
	public List<PdsModificationDetail> queryBundleHistory(String bundleLogicalIdentifier) throws BundleGeneratorException {
		
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			IBundleDAO bundleDao = DaoUtils.getDaoService().getBundleDAO();
			
			List<Bundle> bundles = bundleDao.queryBundlesById(bundleLogicalIdentifier);
			
			if(CollectionsAndMaps.isEmpty(bundles)) {
				return EMPTY_MODIFICATION_HISTORY; // not found
			}
			
			// Adds one modification detail per stored version, each with that version's own
			// formatted date and the same fixed description; no version is skipped or
			// deduplicated.
			List<PdsModificationDetail> history = new ArrayList<>();
			for(Bundle dbBundle: bundles) {
				String dbBundleVersionId = dbBundle.getId().getVersionId();
				String dbModificationDate = formatModificationDate(dbBundle);
				String dbModificationDescription = "Master bundle file automatically created based on the database stored versions";
				history.add(  
						BundleLabelObject.newModificationDetail(dbBundleVersionId, dbModificationDate, dbModificationDescription)
					);
			}
			
			// Rows arrive in DAO order, so ordering is left to LabelUtils.sortModificationHistory
			// before the list is returned.
			LabelUtils.sortModificationHistory(history);
			
			return history;
				
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}	
			
	
	/**
	 * Returns an existing latest bundle full description, out of the existing versions with the same logical id.
	 * 
	 * This involves also rebuilding the list of collection objects and retrieving the list modifications of the
	 * history.
	 *
	 * @param bundleLogicalId
	 * @return
	 * @throws BundleGeneratorException
	 */
	@Override
	public BundleLabelObject queryLatestExistingBundleFull(String bundleLogicalId) throws BundleGeneratorException {
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			IBundleDAO bundleDao = DaoUtils.getDaoService().getBundleDAO();
			
			List<Bundle> bundles = bundleDao.queryBundlesById(bundleLogicalId);
			
			if(CollectionsAndMaps.isEmpty(bundles)) {
				return null; // not found
			}
			
			// History entries are collected in the same pass that picks the latest version, in DAO
			// order and unsorted. They are appended to the identification area only after all
			// collections have been added.
			List<PdsModificationDetail> prevBundleModificationDates = new ArrayList<>();
			Bundle latestBundle = bundles.get(0);
			for(Bundle dbBundle: bundles) {
				String dbBundleVersionId = dbBundle.getId().getVersionId();
				if(DaoUtils.compareVersion(dbBundleVersionId, latestBundle.getId().getVersionId()) >= 0) {
					latestBundle = dbBundle; 
				}
				// fill the history
				String dbModificationDate = formatModificationDate(dbBundle);
				String dbModificationDescription = "Master bundle file automatically created by the PSA PDS4 Delivery Packager";
				prevBundleModificationDates.add( 
						BundleLabelObject.newModificationDetail(dbBundleVersionId, dbModificationDate, dbModificationDescription)
					);
			}
			
			BundleId bundleId = latestBundle.getId();
			BundleLabelObject bundleLabelObject = new BundleLabelObject(
					bundleId.getLogicalIdentifier(), 
					bundleId.getVersionId(), 
					formatModificationDate(latestBundle) // timestamp of the latest version from DB
				);
			
			PdsObjectFactory factory = PdsObjectFactory.getCurrent();
			
			// The identification area carries the latest lid and version; its logical id is what
			// each collection is compared against below to decide member status.
			PdsIdentificationArea bundleIdentificationArea = factory.newIdentificationArea();
			bundleIdentificationArea.setLogicalId(latestBundle.getId().getLogicalIdentifier());
			bundleIdentificationArea.setVersionId(latestBundle.getId().getVersionId());
			
			// not complete bundle generated, but this object represents the complete product Bundle
			bundleLabelObject.getProductBundle().setIdentificationArea(bundleIdentificationArea);
			
			// The bundle name is the text after the last colon of the requested lid, so a:b:c
			// gives c. Without a colon, lastIndexOf returns -1 and the whole lid is used.
			bundleLabelObject.setBundleName(bundleLogicalId.substring(bundleLogicalId.lastIndexOf(":") + 1));
			
			
			// collections
			ICollectionDAO collectionDao = DaoUtils.getDaoService().getCollectionDAO();
			// find the collections registered for the bundle
			List<Collection> dbCollections = collectionDao.findByBundleId(bundleLogicalId);

			for(Collection dbCollection: dbCollections) {
				String collectionLid = dbCollection.getId().getLogicalIdentifier();
				String collectionVersionId = dbCollection.getId().getVersionId();
				String informationModelVersion = dbCollection.getInformationModelVersion();
				String collectionTitle = dbCollection.getTitle();
				// TODO: no way of tracing the collection modification date, neither separate versions to compare
				String modificationDate = formatModificationDate(latestBundle);

				CollectionLabelObject collectionLabelObject = new CollectionLabelObject(collectionLid, collectionVersionId, 
						modificationDate, informationModelVersion);
				
				collectionLabelObject.getProductCollection().getIdentificationArea().setTitle(collectionTitle);
				
				// A collection whose lid parses to this bundle's lid is Primary; one whose lid
				// names another bundle is Secondary.
				String collectionBundleLid = CollectionsDefinition.parseBundleLidFromCollection(collectionLabelObject.getLogicalId());
				if(collectionBundleLid.equals(bundleIdentificationArea.getLogicalId())) {
					collectionLabelObject.setMemberStatus("Primary");
				} else {
					collectionLabelObject.setMemberStatus("Secondary");
				}
				
				// Skips a collection already present according to the collection label object's
				// equality, so repeated DAO rows add it only once.
				if(!bundleLabelObject.getReferencedCollections().contains(collectionLabelObject)) {
					bundleLabelObject.addReferencedCollection(collectionLabelObject);
				}				
			}
			
			bundleIdentificationArea.getModificationHistory().addAll(prevBundleModificationDates);
			
			return bundleLabelObject;
				
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}
	
	/**
	 * Returns an existing latest collection in the database, out of the existing versions with the same logical id.
	 *
	 * @param collectionLogicalId
	 * @return
	 * @throws BundleGeneratorException
	 */
	@Override
	public CollectionLabelObject queryLatestExistingCollection(String collectionLogicalId) throws BundleGeneratorException {
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			ICollectionDAO collectionDao = DaoUtils.getDaoService().getCollectionDAO();
			
			List<Collection> dbCollections = collectionDao.queryCollectionsById(collectionLogicalId);			
			if(CollectionsAndMaps.isEmpty(dbCollections)) {
				return null; // not found
			}
			
			Collection latestCollection = dbCollections.get(0);
			for(Collection dbCollection: dbCollections) {
				if(DaoUtils.compareVersion(dbCollection.getId().getVersionId(), latestCollection.getId().getVersionId()) >= 0) {
					latestCollection = dbCollection;
				}
			}
			
			// Defaults to the current time; it is replaced below only when a linked bundle's lid
			// occurs within the collection lid.
			Date modificationDate = new Date();
			CollectionId latestCollectionId = latestCollection.getId();
			String logicalId = latestCollectionId.getLogicalIdentifier();
			String versionId = latestCollectionId.getVersionId();
			
			// Matching is a substring test, so collection a:b:c takes the date of linked bundle
			// a:b but not of a:x. If several linked bundles match, the last one iterated sets the
			// date.
			for(Bundle refBundle: latestCollection.getBundles()) {
				if(logicalId.contains(refBundle.getId().getLogicalIdentifier())) {
					modificationDate = refBundle.getModificationDate();
				}
			}
			
			String modificationDateString = BundleGeneratorConstants.getModificationDateFormat().format(modificationDate);
			String informationModelVersion = latestCollection.getInformationModelVersion();
			
			CollectionLabelObject clo = new CollectionLabelObject(logicalId, versionId, 
					modificationDateString, informationModelVersion);				
			String description = "Collection file automatically created by the PSA PDS4 Delivery Packager";
			// The collection's history holds a single entry for the chosen version, dated like the
			// label itself.
			PdsModificationDetail modificationDetail = BundleLabelObject.newModificationDetail(versionId, modificationDateString, description);
			PdsIdentificationArea identificationArea = clo.getProductCollection().getIdentificationArea();
			identificationArea.setTitle(latestCollection.getTitle());
			identificationArea.getModificationHistory().add(modificationDetail);
			
			return clo;
					
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}
	
	/**
	 * Returns the list of product label objects referenced by the latest version of a collection lid
	 *
	 * @param collectionLogicalId
	 * @return
	 * @throws BundleGeneratorException
	 */
	@Override
	public List<ProductLabelObject> queryProductLabelObjects(String collectionLogicalId) throws BundleGeneratorException {
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			List<ProductLabelObject> productLabelObjects = new ArrayList<>();
			
			// Reuses queryLatestExistingCollection to find the latest collection version. Because
			// the connection is already open at this point, that call leaves it open and this
			// method's finally block does the closing.
			CollectionLabelObject collectionLabelObject = queryLatestExistingCollection(collectionLogicalId);
			if(collectionLabelObject == null) {
				return productLabelObjects; // not found
			}
			String versionId = collectionLabelObject.getVersionId();
						
			IObservationalProductDAO obsProductDao = DaoUtils.getDaoService().getObservationalProductDAO();
			// Only products of the latest collection version are listed. Each label carries just
			// lid and version and is marked not delivered.
			List<ObservationalProductId> dbObsProductIds = obsProductDao.findProductIdByCollection(collectionLogicalId, versionId);
			if(CollectionsAndMaps.isNotEmpty(dbObsProductIds)) {
				for(ObservationalProductId dbProductId: dbObsProductIds) {
					ProductLabelObject productObj = new ProductLabelObject();
					productObj.setLogicalId(dbProductId.getLogicalIdentifier());
					productObj.setVersionId(dbProductId.getVersionId());
					productObj.setDelivered(false);
					productLabelObjects.add(productObj);
				}
			}
			
			// Auxiliary ids are appended after the observational ones, with no deduplication
			// across the two tables.
			IAuxiliaryProductDAO auxProductDao = DaoUtils.getDaoService().getAuxiliaryProductDAO();
			List<AuxiliaryProductId> dbAuxProductIds = auxProductDao.findProductIdByCollection(collectionLogicalId, versionId);
			if(CollectionsAndMaps.isNotEmpty(dbAuxProductIds)) {
				for(AuxiliaryProductId dbProductId: dbAuxProductIds) {
					ProductLabelObject productObj = new ProductLabelObject();
					productObj.setLogicalId(dbProductId.getLogicalIdentifier());
					productObj.setVersionId(dbProductId.getVersionId());
					productObj.setDelivered(false);
					productLabelObjects.add(productObj);
				}
			}			
						
			return productLabelObjects;
					
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
		
	}
	
	@Override
	public ProductLabelObject queryLatestExistingProduct(String productLogicalId) throws BundleGeneratorException {
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			IObservationalProductDAO obsProductDao = DaoUtils.getDaoService().getObservationalProductDAO();			
			List<ObservationalProduct> dbObsProducts = obsProductDao.queryObservationalProductsById(productLogicalId);
			// Stays null until the first product is seen, so the first row is always accepted;
			// later rows replace it when compareVersion returns >= 0.
			String latestVersion = null;
			if(CollectionsAndMaps.isNotEmpty(dbObsProducts)) {
				for(ObservationalProduct obsProduct: dbObsProducts) {
					if(latestVersion == null || DaoUtils.compareVersion(obsProduct.getId().getVersionId(), latestVersion) >=0) {
						latestVersion = obsProduct.getId().getVersionId();
					}
				}
			} else { // look for the product in the aux product table
				// The auxiliary table is searched only when no observational product has this lid,
				// so a lid present in both tables resolves to its observational versions.
				IAuxiliaryProductDAO auxProductDao = DaoUtils.getDaoService().getAuxiliaryProductDAO();			
				List<AuxiliaryProduct> dbAuxProducts = auxProductDao.queryAuxiliaryProductsById(productLogicalId);
				if(CollectionsAndMaps.isEmpty(dbAuxProducts)) {
					return null; // not found				
				}
				for(AuxiliaryProduct auxProduct: dbAuxProducts) {
					if(latestVersion == null || DaoUtils.compareVersion(auxProduct.getId().getVersionId(), latestVersion) >=0) {
						latestVersion = auxProduct.getId().getVersionId();
					}
				}													
			}
			
			// The label holds the requested lid with the highest version found, and is marked not
			// delivered.
			ProductLabelObject labelObject = new ProductLabelObject();
			labelObject.setLogicalId(productLogicalId);
			labelObject.setVersionId(latestVersion);
			labelObject.setDelivered(false);
			return labelObject;
					
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}		
	
	@Override
	public ProductLabelObject queryProduct(String productLogicalIdentifier, String productVersion) throws BundleGeneratorException {
		boolean isSingleTransaction = false;
		
		try {
			if(!dbConnection.isOpen()) {
				dbConnection.open();
				isSingleTransaction = true;
			}
			
			boolean exist = false;
			
			// Looks up the exact lid and version, first as an observational product and, only if
			// absent, as an auxiliary product. The returned label echoes the inputs; null means
			// neither table has the pair.
			IObservationalProductDAO obsProductDao = DaoUtils.getDaoService().getObservationalProductDAO();			
			ObservationalProduct dbObsProduct = obsProductDao.queryObservationalProductById(productLogicalIdentifier, productVersion);
			exist = (dbObsProduct != null);
			
			if(!exist) {
				IAuxiliaryProductDAO auxProductDao = DaoUtils.getDaoService().getAuxiliaryProductDAO();			
				AuxiliaryProduct dbAuxProduct = auxProductDao.queryAuxiliaryProductById(productLogicalIdentifier, productVersion);
				exist = (dbAuxProduct != null);		
			}
			
			if(exist) {
				ProductLabelObject labelObject = new ProductLabelObject();
				labelObject.setLogicalId(productLogicalIdentifier);
				labelObject.setVersionId(productVersion);
				labelObject.setDelivered(false);
				return labelObject;
			} else {
				return null; // not found
			}
			
					
		} catch (SQLException e) {
			throw new BundleGeneratorException("Exception opening connection to the database.", e);
		} finally {
			if(isSingleTransaction) {
				try {
					dbConnection.close();
				} catch (SQLException e) {
					throw new BundleGeneratorException("Exception closing connection to the database.", e);
				}
			}
		}
	}	
	
	/**
	 * Bundle labels, collection labels and history entries all format dates through this pattern
	 * from BundleGeneratorConstants.
	 */
	private String formatModificationDate(Bundle bundle) {
		return BundleGeneratorConstants.getModificationDateFormat().format(bundle.getModificationDate());
	}
	
}
