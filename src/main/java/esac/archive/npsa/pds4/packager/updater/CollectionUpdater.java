/*
 * Loads one collection directory's PDS4 label and product labels, checks them against the
 * collection's inventory file, and repairs the inventory and label when the check fails. The
 * constructor reads or creates the label, gathers the directory's product labels, and in online
 * mode merges in the products the database holds for an already known collection.
 * validateCollection runs the checks; on failure processInvalidCollection regenerates the
 * inventory file from the product list, then raises the label version, recomputes the inventory
 * metadata and writes the label back to disk. The label object, product list and inventory file
 * are shared state that these steps read and change in place.
 */
package esac.archive.npsa.pds4.packager.updater;

import esac.archive.absi.util.Exceptions;
import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.label.ProductMap;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.parser.CollectionInventoryParser;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.VersionHandler;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.model.pds4.PdsFile;
import esac.archive.npsa.model.pds4.PdsFileAreaInventory;
import esac.archive.npsa.model.pds4.PdsFileSize;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProduct;
import esac.archive.npsa.model.pds4.PdsProductCollection;
import esac.archive.npsa.model.pds4.util.InformationModels;
import esac.archive.npsa.pds4.packager.util.ProductUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Each instance is bound to one collection directory; all four final fields are filled by the
 * constructor, and the label and product list are later changed in place rather than replaced.
 */
class CollectionUpdater {

    private static final Logger LOG = Logger.getLogger(CollectionUpdater.class);
    /**
     * Supplies the JAXB context for reading and writing labels and builds the new label elements
     * such as modification details, file sizes and inventories.
     */
    private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    private final File collectionDirectory;
    private final PdsProductCollection productCollection;
    /**
     * Products counted and matched against the inventory; after a database merge they are ordered
     * by ProductMap key.
     */
    private final List<ProductLabelObject> collectionProducts;
    /**
     * First file in the directory that matches the inventory filter; validation reads it, and the
     * repair path overwrites and measures it.
     */
    private final File inventoryFile;

    CollectionUpdater(File collectionDir) throws BundleGeneratorException {
        this.collectionDirectory = collectionDir;

        // The label must be loaded first because the online lookup below needs its logical ID;
        // when no label exists this call also writes a new label and inventory file, which is why
        // the inventory search comes last.
        this.productCollection = getCollectionLabel();

        //Read the product labels from the collection directory
        List<PdsProduct> products = getProductLabelsFromCollectionDir();

        // Convert the products to objects
        this.collectionProducts = ProductUtils.productsToLabelObjects(products);
        
        // In ONLINE mode add the products stored in the database.
        if(OnlineConnectionFactory.isOnlineMode()) {
            OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
            String collectionLid = this.productCollection.getIdentificationArea().getLogicalId();
            CollectionLabelObject existingCollectionObj = connection.queryLatestExistingCollection(collectionLid);
            // Database products are merged only for a collection the database already knows; a new
            // collection keeps just the products found in the directory.
            if (existingCollectionObj != null) {
                List<ProductLabelObject> productLabelsFromDb = connection.queryProductLabelObjects(collectionLid);
                mergeIntoCollection(productLabelsFromDb);
                LOG.debug(collectionDirectory.getName() + " new inventory: " + toString(this.collectionProducts));
            }
        }

        // listFiles returns null when the path cannot be listed, and ArrayUtils.isEmpty treats
        // null and an empty array alike, so both cases raise the missing inventory error; if
        // several files match, only the first is used.
        File[] inventoryFiles = collectionDir.listFiles(BundleGeneratorConstants.INVENTORY_FILTER);
        if (ArrayUtils.isEmpty(inventoryFiles)) {
            throw ExceptionUtils.exception("Inventory file is missing for collection ["
                    + collectionDir.getName() + "]");
        }
        inventoryFile = inventoryFiles[0];
    }

    /**
     * Builds a ProductMap from the directory products, then adds the database products, so a later
     * entry with the same key replaces the earlier one, and refills the same list in key order.
     * Example: directory A, B and database B', C give A, B', C.
     */
    private void mergeIntoCollection(List<ProductLabelObject> newProductLabels) {
        ProductMap auxMap = new ProductMap();
        auxMap.putAll(this.collectionProducts); // Keep existing products 
        auxMap.putAll(newProductLabels); // Override with new product labels
        this.collectionProducts.clear();
        // Re-populate and sort
        List<String> sortedKeys = asSortedList(auxMap.keySet());
        for (String key : sortedKeys) {
            this.collectionProducts.add(auxMap.get(key));
        }
    }

    /**
     * Copies the collection before sorting by natural order, so the map's key set is left
     * untouched.
     */
    private <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<>(c);
        Collections.sort(list);
        return list;
    }
    /**
     * Joins the LIDVIDs with ", " for the debug log of the merged inventory.
     */
    private String toString(List<ProductLabelObject> collectionProducts) {
        return collectionProducts.stream()
                .map(p -> p.getLidVid())
                .collect(Collectors.joining(", "));
    }

    public PdsProductCollection getProductCollection() {
        return this.productCollection;
    }

    /**
     * Returns VALID straight away when the checks pass; otherwise it returns whatever the repair
     * yields, which can still be invalid for an online collection the database does not hold. An
     * IOException from reading the inventory is wrapped as BundleGeneratorException.
     */
    public ValidationResult validateCollection() throws BundleGeneratorException {
        try {
            ValidationResult result = validate();
            if (!result.isValid()) {
                LOG.warn("Invalid collection. Cause: " + result.getCause().getMessage());
                return processInvalidCollection(result.getCause());
            }
        } catch (IOException e) {
            throw new BundleGeneratorException(e.getMessage(), e);
        }
        return ValidationResult.VALID;
    }

    /**
     * Runs the checks in order and returns at the first failure: the inventory element must be
     * present, its record count must match the product count, every product LID must appear in the
     * inventory file, and online the version must exceed the database version.
     */
    private ValidationResult validate() throws IOException, BundleGeneratorException {
        PdsFileAreaInventory fileAreaInventory = this.productCollection.getFileAreaInventory();
        if (fileAreaInventory == null || fileAreaInventory.getInventory() == null) {
            return ValidationResult.invalid("Missing file area inventory");
        }

        // Number of records
        long productsCount = this.collectionProducts.size();
        // The count comes from the label's inventory element, not from the inventory file; a label
        // declaring 3 records over 4 products fails with "expected 3, got 4".
        long records = fileAreaInventory.getInventory().getRecords().longValue();
        if (records != productsCount) {
            return ValidationResult.invalid("Mismatch of product records in inventory: expected "
                    + records + ", got " + productsCount);
        }

        // Check all products in the collection listed in the inventory
        Collection<String> inventoryKeys = CollectionInventoryParser.parseInventory(inventoryFile).keySet();
        // Products are matched by logical ID without version, so a product whose version differs
        // from its inventory entry still passes this check.
        for (ProductLabelObject product : this.collectionProducts) {
            String logicalId = product.getLogicalId();
            if (!inventoryKeys.contains(logicalId)) {
                return ValidationResult.invalid("Product LID [" + logicalId
                        + "] not found in the inventory file");
            }
        }
        // Offline there is nothing to compare the version against, so the checks end here.
        if (!OnlineConnectionFactory.isOnlineMode()) {
            return ValidationResult.VALID;
        }
        OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
        String collectionLid = getProductCollection().getIdentificationArea().getLogicalId();
        String collectionVid = getProductCollection().getIdentificationArea().getVersionId();

        CollectionLabelObject latestExistingCollection = connection.queryLatestExistingCollection(collectionLid);

        // If there is an existing version of the collection in the database
		// Check that the version is bigger than the existing version in the database.
        if (latestExistingCollection != null) {
            String dbVersion = latestExistingCollection.getVersionId();
            int compare = Pds4DeliveryValidator.compareVersion(collectionVid, dbVersion);
            // The delivered version must be strictly greater than the database version; an equal
            // version is rejected just like a lower one.
            if (compare <= 0) {
                // Invalid version
                return ValidationResult.invalid(
                        String.format("Incorrect collection's version for collection %s: delivery = %s, database = %s",
                                collectionLid, collectionVid, dbVersion));
            }
        }

        return ValidationResult.VALID;
    }

    /**
     * Process invalid collection.
     *
     */
    protected ValidationResult processInvalidCollection(BundleGeneratorException cause) throws BundleGeneratorException {

        // If we are ingesting online then we want to increase the version of the collection
        CollectionLabelObject existingCollection = null;
        // Online, a collection with no database record is returned as invalid with the original
        // cause attached, and no file is rewritten.
        if (OnlineConnectionFactory.isOnlineMode()) {
            // A collection not yet in the database stays invalid
            String collectionLid = this.productCollection.getIdentificationArea().getLogicalId();
            existingCollection = OnlineConnectionFactory.getOnlineConnection().queryLatestExistingCollection(collectionLid);
            if (existingCollection == null) {
                return ValidationResult.invalid("Collection [" + collectionLid + "] is invalid", cause);
			}
		}
        // Creates a new inventory from the collection products
        createValidInventory();

        // If the collection exists in the catalog, then we take the collection's vid from the existing collection and increase it by one in this method
        if (existingCollection != null) {
            // Collection exists online - use the latest version
            String modifiedDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
            // The inventory was rewritten just above, before either label update, because
            // updateCollectionLabel records the inventory file's size and MD5; reversing the order
            // would describe the old file. Here the database version and modification date are the
            // base for the new version, not the label's own values.
            String collectionVid = existingCollection.getVersionId();
            updateCollectionLabel(modifiedDate, existingCollection.getModificationDate(), collectionVid);
        } else {
            // Reached only offline, because an online collection without a database record has
            // already returned; the label's own version and first modification date are used.
            updateCollectionLabel();
        }

        // Overwrite the existing collection file
        File collectionLabelFile = this.collectionDirectory.listFiles(BundleGeneratorConstants.COLLECTION_LABEL_FILTER)[0];
        // Writes the updated label over the single label file found in the directory.
        overwriteCollectionLabel(collectionLabelFile, this.productCollection);

        return ValidationResult.VALID;
    }

    /**
     * Overwrites the existing inventory file with contents generated from the current product
     * list, so its entries and count match what validate compares.
     */
    private void createValidInventory() throws BundleGeneratorException {

        // Creates a new inventory from the collection products
        String collectionLid = this.productCollection.getIdentificationArea().getLogicalId();
        String inventoryContents =
                Pds4BundleGenerator.createInventoryContents(collectionLid, collectionProducts);
        // The constructor already guarantees a non-null file, so this mainly catches an inventory
        // file no longer on disk; the contents are built before the check.
        if (inventoryFile == null || !inventoryFile.exists()) {
            throw ExceptionUtils.exception(Exceptions.fileNotFound(
                    "Inventory file not found for the collection [" + collectionLid + "]"));
        }
        // FileWriter truncates the file, so only the regenerated inventory remains.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(inventoryFile)))
        {
            writer.write(inventoryContents);
        } catch (IOException e) {
            throw ExceptionUtils.exception(e);
        }
    }

    /**
     * Fails with a file-not-found error if the directory is missing; otherwise returns all product
     * labels ProductUtils finds in it.
     */
    protected List<PdsProduct> getProductLabelsFromCollectionDir() throws BundleGeneratorException {
        List<PdsProduct> products = new ArrayList<>();

        if (!this.collectionDirectory.exists()) {
            throw ExceptionUtils.exception(Exceptions.fileNotFound(
                    "Could not find collection directory", this.collectionDirectory));
        }
        products.addAll(ProductUtils.getProductLabelsFromDir(this.collectionDirectory));

        return products;
    }

    /**
     * With no label in the directory, one named after the directory is created first, e.g.
     * directory data_raw gives collection_data_raw.xml; more than one label is an error; exactly
     * one is parsed.
     */
    protected PdsProductCollection getCollectionLabel() throws BundleGeneratorException {
        File collectionLabel;
        File[] collectionLabels = this.collectionDirectory
                .listFiles(BundleGeneratorConstants.COLLECTION_LABEL_FILTER);

        // If collection label not found
        if (collectionLabels.length == 0) {
            collectionLabel = new File(this.collectionDirectory, "collection_" + this.collectionDirectory.getName() + ".xml");
            createNewCollectionLabel(collectionLabel);
        } else if (collectionLabels.length > 1) {
            // Only one collection label is allowed
            String collectionPath = this.collectionDirectory.getAbsolutePath();
            throw ExceptionUtils.exception("More than one collection label found in the directory ["
                            + collectionPath + "].");
        } else {
            collectionLabel = collectionLabels[0];
        }

        try {
            JAXBContext jaxbContext = factory.getJaxbContext();
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // The unmarshaller returns a JAXBElement wrapper; its value is converted by the
            // factory into the collection model.
            JAXBElement<?> labelObj = (JAXBElement<?>) unmarshaller.unmarshal(collectionLabel);

            return this.factory.toProductCollection(labelObj.getValue());
        } catch (JAXBException e) {
            throw ExceptionUtils.exception("Error parsing collection label file ["
                    + collectionLabel.getAbsolutePath() + "].", e);
        }
    }

    private void createNewCollectionLabel(File collectionLabel)
            throws BundleGeneratorException {
        // Bundle ID is the name of the label's grandparent directory and the collection name that
        // of its parent, e.g. mybundle/data_raw/collection_data_raw.xml gives bundle mybundle and
        // collection data_raw.
        String bundleId = collectionLabel.getParentFile().getParentFile().getName();
        String collectionName = collectionLabel.getParentFile().getName();
        String mission = LabelUtils.parseMissionFromBundleId(bundleId);

        // If in online mode, try getting the mission from the database catalog
        MissionPopulator populator = OnlineConnectionFactory.isOnlineMode() ?
                new MissionPopulatorDb(mission) : new MissionPopulatorXml(mission);

        // Any exception raised while building or writing the label and inventory is wrapped with
        // the label path.
        try {
            esac.archive.npsa.bundlegen.collections.Collections definedCollections =
                    CollectionsDefinition.getDefinedCollections(bundleId);
            // Create bundle label object and collection label object
            BundleLabelObject bundleLabelObj = new BundleLabelObject(bundleId, populator);
            CollectionLabelObject collectionLabelObj = new CollectionLabelObject(
                    bundleLabelObj, collectionName, definedCollections);

            // Create the collection label and its inventory file
            Pds4BundleGenerator.createCollectionLabel(collectionLabel, bundleLabelObj, collectionLabelObj);
            // Writes the inventory next to the new label, which the constructor then finds through
            // the inventory filter.
            Pds4BundleGenerator.createCollectionInventory(collectionLabel, collectionLabelObj);
        } catch (Exception e) {
            throw ExceptionUtils.exception("Error trying to create collection label ["
                    + collectionLabel.getAbsolutePath() + "].", e);
        }
    }

    // Updates the collection label, incrementing its version from the first modification detail
    protected void updateCollectionLabel() throws BundleGeneratorException {
        // Takes the first modification detail as the existing date; an empty history makes get(0)
        // throw IndexOutOfBoundsException.
        PdsIdentificationArea identificationArea = this.productCollection.getIdentificationArea();
        PdsModificationDetail detail = (PdsModificationDetail) identificationArea
                .getModificationHistory().get(0);
        String existingModificationDate = detail.getModificationDate();
        LOG.info("Existing modification date: " + existingModificationDate);
        String modifiedDate = BundleGeneratorConstants.getModificationDateFormat()
                .format(new Date());
        updateCollectionLabel(modifiedDate, existingModificationDate, identificationArea.getVersionId());
    }

    /**
     * Sets the new version and the default information model version, appends a modification
     * detail, and refreshes the inventory file metadata. The inventory file must already hold its
     * final contents, since its length and checksum are read here.
     */
    public void updateCollectionLabel(String modifiedDate, String existingModificationDate,
            String versionId)
            throws BundleGeneratorException {
        LOG.info(String.format("%s(modifiedDate: %s, existingModificationDate: %s, versionId: %s)",
                "updateCollectionLabel",
                modifiedDate, existingModificationDate, versionId));

        // Update PDS version id
        PdsIdentificationArea identificationArea = this.productCollection.getIdentificationArea();

        String collectionLid = identificationArea.getLogicalId();
        try {
            String target = String.format("Collection [%s]",
                    productCollection.getIdentificationArea().getLidVid());
            String newVersionId = VersionHandler.incrementVersionId(
                    target, modifiedDate, versionId,
                    existingModificationDate, false);
            // The returned ID may equal the input, so the change is logged only when it differs.
            if (!newVersionId.equals(versionId)) {
                LOG.info(String.format("Collection version update: %s -> %s", versionId, newVersionId));
            }
            identificationArea.setVersionId(newVersionId);
        } catch (NumberFormatException | ParseException e) {
            throw ExceptionUtils.exception("Exception trying to update the version for collection ["
                    + collectionLid + "].", e);
        }

        identificationArea.setInformationModelVersion(InformationModels.getDefaultModelVersion());

        // Create the modification detail
        PdsModificationDetail modificationDetail = factory.newModificationDetail();
        modificationDetail.setVersionId(identificationArea.getVersionId());
        modificationDetail.setDescription("Master collection file created by the PSA PDS4 Delivery Packager");
        modificationDetail.setModificationDate(modifiedDate);
        // Each call appends one entry, so the modification history grows by one per update.
        identificationArea.getModificationHistory().add(modificationDetail);

        // Create the new inventory
        PdsFileAreaInventory fileAreaInventory = this.productCollection.getFileAreaInventory();
        // A label without a file area inventory gets a fresh one with an empty File and Inventory,
        // so the setters below have targets.
        if (fileAreaInventory == null) {
            fileAreaInventory = factory.newFileAreaInventory();
            fileAreaInventory.setFile(factory.newFile());
            fileAreaInventory.setInventory(factory.newInventory());
        }

        PdsFileSize fileSize = factory.newFileSize();
        // Size is the inventory file's current length in bytes on disk.
        fileSize.setValue(BigInteger.valueOf(inventoryFile.length()));
        fileSize.setUnit(factory.newUnitsOfStorage("byte"));
        // The product count is set both on the File and on the Inventory element; the latter is
        // what validate compares, e.g. 4 products give 4 records, so the count check then passes.
        BigInteger collectionRecords = BigInteger.valueOf(collectionProducts.size());

        PdsFile fileAreaInventoryFile = fileAreaInventory.getFile();
        fileAreaInventoryFile.setName(inventoryFile.getName());
        fileAreaInventoryFile.setFileSize(fileSize);
        fileAreaInventoryFile.setRecords(collectionRecords);
        try {
            fileAreaInventoryFile.setMd5Checksum(Checksum.createMD5Checksum(inventoryFile));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw ExceptionUtils.exception("Exception creating MD5 checksum for inventory of collection ["
                    + collectionLid + "].", e);
        }
        fileAreaInventory.getInventory().setRecords(collectionRecords);

        // Needed when the inventory was newly created above; for an existing one it stores the
        // same object again.
        this.productCollection.setFileAreaInventory(fileAreaInventory);
    }

    protected void overwriteCollectionLabel(File collectionLabelFile, PdsProductCollection productCollection)
            throws BundleGeneratorException {
        try {
            // Formatted output writes the XML with indentation; marshalling to the file replaces
            // its previous contents.
            Marshaller jaxbMarshaller = factory.getJaxbContext().createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            jaxbMarshaller.marshal(factory.toJaxbElement(productCollection), collectionLabelFile);
        } catch (JAXBException e) {
            throw ExceptionUtils.exception("Could not write collection label file ["
                    + collectionLabelFile.getAbsolutePath() + "]", e);
        }
    }

    @Override
    public String toString() {
        // Shows only the class name and the directory name, e.g. CollectionUpdater [data_raw].
        return this.getClass().getSimpleName() + " [" + this.collectionDirectory.getName() + "]";
    }

}
