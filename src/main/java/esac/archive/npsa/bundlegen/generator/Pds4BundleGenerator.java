/*
 * Writes a PDS4 bundle to disk. For each primary collection it writes a comma-separated inventory
 * of member products, describes that inventory in the collection label's file area, marshals the
 * collection label, and copies delivered product labels and files into the collection folder. The
 * bundle label is marshalled last. In online mode, labels already stored behind the connection
 * supply the previous version ID and modification date to VersionHandler, and a collection's
 * stored product labels are merged into its inventory. Inventory records and their description
 * must agree: each record is a status letter, a comma and a LIDVID ended by CRLF, and the
 * description declares the same delimiters and record count.
 */
package esac.archive.npsa.bundlegen.generator;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.label.ProductMap;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.VersionHandler;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.model.pds4.PdsFieldDelimited;
import esac.archive.npsa.model.pds4.PdsFile;
import esac.archive.npsa.model.pds4.PdsFileAreaInventory;
import esac.archive.npsa.model.pds4.PdsFileSize;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsInventory;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.model.pds4.PdsProductCollection;
import esac.archive.npsa.model.pds4.PdsRecordDelimited;
import esac.archive.npsa.model.pds4.PdsStorageLength;
import esac.archive.npsa.model.pds4.PdsUnitsOfStorage;
import esac.archive.npsa.model.pds4.util.InformationModels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class Pds4BundleGenerator {
    private static final Logger LOG = Logger.getLogger(Pds4BundleGenerator.class);

    /**
     * Maximum byte length declared for the LIDVID field of every inventory record.
     */
    private static final BigInteger BI_255 = BigInteger.valueOf(255l);
    /**
     * Maximum byte length declared for a whole inventory record.
     */
    private static final BigInteger BI_259 = BigInteger.valueOf(259l);
    /**
     * Descriptions attached to the two field definitions of the inventory table.
     */
    private static final String MEMBER_STATUS_DESC = "This column specifies the member status";
    private static final String COLLECTION_LIDVID_DESC = "This column specifies the LIDVID of the files that comprise the collection.";

    /**
     * JAXB reference implementation property that supplies a custom header written before the root
     * element; createMarshaller pairs it with fragment mode.
     */
    private static final String XML_HEADERS_PROP_NAME = "com.sun.xml.bind.xmlHeaders";

    /**
     * Generate bundle.
     *
     * @param outputDir Output directory for the generated bundle.
     * @param bundleId Bundle identifier for the generated bundle.
     * @param bundleLabelObject Bundle label to be generated.
     * @return Generated bundle folder.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public File generateBundle(File outputDir, String bundleId, BundleLabelObject bundleLabelObject) throws Exception {
        // Mutates bundleLabelObject: its referenced collections are replaced with the processed
        // list, and in online mode primary collections gain new versions, history entries and
        // products. Directories are made with mkdir, so the parent of outputDir must already
        // exist.
        LOG.info("Generating bundle [" + bundleId + "] in output dir [" + outputDir + "]");

        if (!outputDir.exists() && !outputDir.mkdir()) {
            throw new IOException("Could not create output directory [" + outputDir.getAbsolutePath() + "].");
        }

        // Create bundle directory if it doesn't exist
        File bundleDir = outputDir.getName().equals(bundleId) 
            ? outputDir
            : new File(outputDir, bundleId);
        // When outputDir is already named after the bundle, for example outputDir my_bundle with
        // bundleId my_bundle, files go straight into it instead of a nested my_bundle/my_bundle
        // folder.
        if (!bundleDir.exists() && !bundleDir.mkdir()) {
            throw new IOException("Could not create bundle directory [" + bundleDir.getAbsolutePath() + "].");
        }

        // Receives every referenced collection in its original order, processed or not, so the
        // bundle label still references collections whose member status is not Primary.
        List<CollectionLabelObject> updatedCollections = new ArrayList<>();

        // Obtained even offline, but used in this loop only when online mode is on.
        OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
            
        // Process collections
        for (CollectionLabelObject clo : bundleLabelObject.getReferencedCollections()) {
            // Only collections with member status Primary, compared case-insensitively, get new
            // files; any other collection passes through unchanged.
            if ("Primary".equalsIgnoreCase(clo.getMemberStatus())) {
                // Online, the latest stored collection with this LID drives the next version and
                // supplies existing products; existingClo is null when nothing is stored.
                if (OnlineConnectionFactory.isOnlineMode()) {
                    CollectionLabelObject existingClo = connection.queryLatestExistingCollection(clo.getLogicalId());
                    clo = updateCollectionFromExisting(bundleLabelObject, clo, existingClo);
                    
                    // If an existing collection has no products, skip
                    if (existingClo != null && clo.getProducts().isEmpty()) {
                        // A stored collection that still has no products after merging gets no
                        // directory or files. The continue skips the add at the loop's end, so it
                        // is listed exactly once.
                        updatedCollections.add(clo);
                        continue;
                    }
                }
                
                String collectionName = clo.getCollectionName();

                LOG.debug("Creating collection file: " + collectionName);

                // Create collection directory if it doesn't exist
                File collectionDir = new File(bundleDir, collectionName);
                // mkdir creates only the last level; the bundle directory made above is its
                // parent.
                if (!collectionDir.exists() && !collectionDir.mkdir()) {
                    throw new IOException("Could not create collection directory [" + collectionDir + "].");
                }

                // Create new collection XML
                File collectionLabelFile = new File(collectionDir, "collection_" + collectionName + ".xml");
                ProductMap products = clo.getProducts();
                // Order matters. The inventory CSV must be written before createFileAreaInventory
                // reads its length and MD5 checksum, and the file area must be attached before
                // createCollectionLabel marshals the collection; otherwise the label would
                // describe a missing or stale inventory.
                File collectionTabFile = createCollectionInventory(collectionLabelFile, clo);
                // The record count is the product count because createInventoryContents writes
                // exactly one line per product.
                PdsFileAreaInventory fileAreaInventory = createFileAreaInventory(collectionTabFile, products.size());
                clo.getProductCollection().setFileAreaInventory(fileAreaInventory);
                collectionLabelFile = createCollectionLabel(collectionLabelFile, bundleLabelObject, clo);

                // Copy products to collection folder
                for (ProductLabelObject plo : products.values()) {
                    // Products not delivered still appear in the inventory written above, but none
                    // of their files are copied.
                    if (plo.isDelivered()) {
                        // Resolve product destination path relative to the collection
                        String distributionPath = plo.getDistributionPath();
                        String productDestPath;
                        // Strips the collection folder name so the path becomes relative to
                        // collectionDir. With collection data_raw, the distribution path
                        // data_raw/2020 becomes data_raw/2020/ and then 2020/. Every occurrence of
                        // the name followed by a slash is removed, and contains matches the name
                        // anywhere in the path.
                        if (distributionPath.contains(collectionDir.getName()))
                            productDestPath = (distributionPath + "/").replace(collectionDir.getName() + "/", "");
                        else
                            productDestPath = distributionPath;

                        // Copy label
                        File prodLabelFile = plo.getProductLabelFile();
                        File destLabelFile = new File(collectionDir, productDestPath + "/" + prodLabelFile.getName());
                        // The third argument keeps the source's last-modified date on the copy;
                        // the label and its product files land in the same relative folder.
                        FileUtils.copyFile(prodLabelFile, destLabelFile, true);

                        // Copy product files
                        for (File productFile : plo.getProductFiles()) {
                            File destFile = new File(collectionDir, productDestPath + "/" + productFile.getName());
                            FileUtils.copyFile(productFile, destFile, true);
                        }
                    }
                }
            }
            
            // All collections are kept
            updatedCollections.add(clo);
        }
        // Save collections to bundle
        bundleLabelObject.setReferencedCollections(updatedCollections);

        // Create updated bundle label
        File bundleLabelFile = new File(bundleDir, "bundle_" + bundleId + ".xml");
        // Written after all collections so that it references the processed list set just above.
        bundleLabelFile = createBundleLabel(bundleLabelFile, bundleLabelObject);

        LOG.debug("Generated bundle dir: " + bundleDir.getAbsolutePath());
        return bundleDir;
    }

    /**
     * Writes the bundle label. Online, a stored bundle with the same LID makes the new VID follow
     * the stored VID and modification date. Otherwise a null VID gets an initial one, and a
     * non-null VID is kept as is.
     */
    public static File createBundleLabel(File outputLabelFile, BundleLabelObject bundleLabelObject) throws Exception {
        PdsIdentificationArea identificationArea = bundleLabelObject.getProductBundle().getIdentificationArea();
        String bundleLid = bundleLabelObject.getLogicalId();
        String bundleVid = bundleLabelObject.getVersionId();
        if (OnlineConnectionFactory.isOnlineMode()) {
            OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
            BundleLabelObject existingBundleLabelObject = connection.queryLatestExistingBundle(bundleLid);
            // A stored result whose LID is null is treated like no stored bundle.
            if (existingBundleLabelObject != null && existingBundleLabelObject.getLogicalId() != null) {
                String existingVersionId = existingBundleLabelObject.getVersionId();
                String modificationDate = existingBundleLabelObject.getModificationDate();

                String newVersionId = VersionHandler.incrementVersionId(
                    bundleLabelObject, existingVersionId, modificationDate);
                // Kept in bundleVid as well, so the null check below does not replace the
                // incremented version.
                identificationArea.setVersionId(newVersionId);
                bundleVid = newVersionId;
            }
        }

        // If VID is null then set an initial version
        if (bundleVid == null) {
            // Reached only when the label had no VID and no stored bundle supplied one, so
            // VersionHandler gets no previous version or date.
            identificationArea.setVersionId(VersionHandler.incrementVersionId(bundleLabelObject, null, null));
        }

        PdsProductBundle pdsProductBundle = bundleLabelObject.getProductBundle();
        // Sorted just before marshalling, so entries added at any earlier point come out newest
        // first.
        sortModificationHistory(pdsProductBundle.getIdentificationArea());

        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        Marshaller jaxbMarshaller = createMarshaller(factory);
        // Marshalled into memory first; LabelUtils.saveAsDOSFile then writes the buffer to the
        // label file. 4096 is only the starting capacity, and the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        jaxbMarshaller.marshal(factory.toJaxbElement(pdsProductBundle), baos);
        LabelUtils.saveAsDOSFile(outputLabelFile, baos);
        // Returns the same File it was given.
        return outputLabelFile;
    }

    /**
     * Orders the history newest first. Entries are compared by version through
     * Pds4DeliveryValidator.compareVersion, ties are broken by modification date, and the
     * comparator is reversed. If compareVersion ranks 2.0 above 1.0, entries 1.0 at D1, 2.0, and
     * 1.0 at D2 (with D1 before D2) end up as 2.0, 1.0 at D2, 1.0 at D1.
     */
    private static void sortModificationHistory(PdsIdentificationArea pdsIdentificationArea) {
        // A copy is sorted because the identification area's list is cleared before it is refilled
        // with the sorted entries.
        List<PdsModificationDetail> modificationHistoryList = new ArrayList<>(pdsIdentificationArea.getModificationHistory());
        Comparator<PdsModificationDetail> modificationDetailComparator = new Comparator<PdsModificationDetail>() {
            @Override
            public int compare(PdsModificationDetail o1, PdsModificationDetail o2) {
                int result = 0;
                result = Pds4DeliveryValidator.compareVersion(o1.getVersionId(), o2.getVersionId());
                if (result == 0) {
                    result = o1.getModificationDate().compareTo(o2.getModificationDate());
                }
                return result;
            }
        };

        modificationHistoryList.sort(modificationDetailComparator.reversed());

        pdsIdentificationArea.getModificationHistory().clear();
        pdsIdentificationArea.getModificationHistory().addAll(modificationHistoryList);
    }



    /**
     * Prepares a primary collection for regeneration in place and returns the same object. A
     * history entry dated now is added when nothing is stored or the stored collection has the
     * same LID. A stored collection with a different LID changes neither version nor history, but
     * its products are still merged.
     */
    public CollectionLabelObject updateCollectionFromExisting(BundleLabelObject bundleLabelObject, CollectionLabelObject collectionLabelObject, CollectionLabelObject existingCollectionObj) throws Exception {
        String collectionLid = collectionLabelObject.getLogicalId();
        String collectionVid = collectionLabelObject.getVersionId();
        PdsIdentificationArea identificationArea = getIdentificationArea(collectionLabelObject);
        String existingModificationDateString = collectionLabelObject.getModificationDate();
        
        // The formatted current time serves both as the history entry's date and as an input to
        // the version increment below.
        String newModificationDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());

        String newDescription = "Collection file automatically created by the PSA PDS4 Delivery Packager";
        // The entry starts with the collection's current VID; each branch overwrites it with the
        // new VID before adding it.
        PdsModificationDetail modificationDetail = BundleLabelObject.newModificationDetail(
            collectionVid, newModificationDate, newDescription);
        OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
        // Products stored under this collection's LID are added to its product map whether or not
        // the LIDs match, so the new inventory lists earlier products alongside new ones.
        if (existingCollectionObj != null) {
            // Only a stored collection with the identical LID drives the version; this
            // four-argument increment receives the new date plus the stored VID and date.
            if (existingCollectionObj.getLogicalId().equals(collectionLid)) {
                String existingVersionId = existingCollectionObj.getVersionId();
                existingModificationDateString = existingCollectionObj.getModificationDate();

                String newVersionId = VersionHandler.incrementVersionId(
                    collectionLabelObject, newModificationDate, existingVersionId, existingModificationDateString);
                identificationArea.setVersionId(newVersionId);
                modificationDetail.setVersionId(newVersionId);
                identificationArea.getModificationHistory().add(modificationDetail);

                // A missing title is copied from the stored collection's label, so the regenerated
                // label keeps it.
                if (identificationArea.getTitle() == null) {
                    identificationArea.setTitle(getIdentificationArea(existingCollectionObj).getTitle());
                }
            }

            // Obtain all the existing product labels for the collection to update the collection file
            collectionLabelObject.getProducts().putAll(connection.queryProductLabelObjects(collectionLid));
        } else {
            // No existing collection: set an initial version
            identificationArea.setVersionId(VersionHandler.incrementVersionId(bundleLabelObject, null, null));
            // The initial version is derived from the bundle label object; the history entry
            // copies it so the label version and newest history entry match.
            modificationDetail.setVersionId(identificationArea.getVersionId());
            identificationArea.getModificationHistory().add(modificationDetail);
        }

        return collectionLabelObject;
    }

    /**
     * Builds the file area part of a collection label describing the CSV from
     * createCollectionInventory. tabRecords goes into both the file and inventory record counts,
     * so it must equal the CSV's line count. Size and MD5 are read from the file at call time, so
     * the file must already be fully written.
     */
    public PdsFileAreaInventory createFileAreaInventory(File collectionInventoryFile, long tabRecords)
            throws NoSuchAlgorithmException, IOException {
        BigInteger records = BigInteger.valueOf(tabRecords);

        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsFileAreaInventory fileAreaInventory = factory.newFileAreaInventory();
        PdsUnitsOfStorage byteUnits = factory.newUnitsOfStorage("byte");

        // PdsFile
        PdsFile pdsFile = factory.newFile();
        pdsFile.setName(collectionInventoryFile.getName());
        PdsFileSize fileSize = factory.newFileSize();
        fileSize.setUnit(byteUnits);
        // Size in bytes from File.length, which is 0 if the file does not exist.
        fileSize.setValue(BigInteger.valueOf(collectionInventoryFile.length()));
        pdsFile.setFileSize(fileSize);
        // The file name doubles as the local identifier.
        pdsFile.setLocalId(collectionInventoryFile.getName());
        pdsFile.setRecords(records);
        pdsFile.setMd5Checksum(Checksum.createMD5Checksum(collectionInventoryFile));
        // Creation time is the moment this description is built, not the file's own timestamp.
        pdsFile.setCreationDateTime(BundleGeneratorConstants.getModificationDateFormat().format(new Date()));
        fileAreaInventory.setFile(pdsFile);

        // PdsInventory
        PdsInventory inventory = factory.newInventory();
        PdsStorageLength offset = factory.newOffset();
        offset.setUnit(byteUnits);
        // Zero offset: the table starts at the first byte, since the CSV holds no header line.
        offset.setValue(BigInteger.ZERO);
        inventory.setOffset(offset);
        // These settings match createInventoryContents, which separates fields with a comma and
        // ends each record with CRLF.
        inventory.setParsingStandardId("PDS DSV 1");
        inventory.setRecords(records);
        inventory.setRecordDelimiter("Carriage-Return Line-Feed");
        inventory.setFieldDelimiter("Comma");

        // PdsRecordDelimited
        PdsRecordDelimited recordDelimited = factory.newRecordDelimited();
        // Two fields per record, member status then LIDVID, and no groups.
        recordDelimited.setFields(BundleGeneratorConstants.TWO);
        recordDelimited.setGroups(BigInteger.ZERO);
        PdsStorageLength maximumRecordLength = factory.newMaximumRecordLength();
        maximumRecordLength.setUnit(byteUnits);
        // The record and field maximums come from the constants declared at the top of the class.
        maximumRecordLength.setValue(BI_259);
        recordDelimited.setMaximumLength(maximumRecordLength);
        // Member_Status field
        PdsFieldDelimited memberStatusFieldDelimited = factory.newFieldDelimited();
        memberStatusFieldDelimited.setName("Member_Status");
        // Field numbers start at 1 and follow the column order written by createInventoryContents.
        memberStatusFieldDelimited.setFieldNumber(BigInteger.ONE);
        memberStatusFieldDelimited.setDataType("ASCII_String");
        PdsStorageLength memberStatusMaximumFieldLength = factory.newMaximumFieldLength();
        memberStatusMaximumFieldLength.setUnit(byteUnits);
        memberStatusMaximumFieldLength.setValue(BundleGeneratorConstants.TWO);
        memberStatusFieldDelimited.setMaximumLength(memberStatusMaximumFieldLength);
        memberStatusFieldDelimited.setDescription(MEMBER_STATUS_DESC);
        recordDelimited.getFieldDelimitedList().add(memberStatusFieldDelimited);
        // LIDVID_LID field
        PdsFieldDelimited lidvidFieldDelimited = factory.newFieldDelimited();
        lidvidFieldDelimited.setName("LIDVID_LID");
        lidvidFieldDelimited.setFieldNumber(BundleGeneratorConstants.TWO);
        // The data type marks the column as holding a LIDVID or a LID.
        lidvidFieldDelimited.setDataType("ASCII_LIDVID_LID");
        PdsStorageLength lidvidMaximumFieldLength = factory.newMaximumFieldLength();
        lidvidMaximumFieldLength.setUnit(byteUnits);
        lidvidMaximumFieldLength.setValue(BI_255);
        lidvidFieldDelimited.setMaximumLength(lidvidMaximumFieldLength);
        lidvidFieldDelimited.setDescription(COLLECTION_LIDVID_DESC);
        recordDelimited.getFieldDelimitedList().add(lidvidFieldDelimited);
        // Store in inventory
        inventory.setRecordDelimited(recordDelimited);
        fileAreaInventory.setInventory(inventory);

        return fileAreaInventory;
    }

    /**
     * Create collection label given a generated collection inventory file.
     *
     * @param outputLabelFile            Output label file to be created.
     * @param bundleLabelObject          Bundle label the collection belongs to.
     * @param collectionLabelObject      Collection label to be generated.
     * @return Generated XML label file.
     * @throws ParseException
     * @throws JAXBException
     * @throws IOException
     */
    public static File createCollectionLabel(File outputLabelFile, BundleLabelObject bundleLabelObject, CollectionLabelObject collectionLabelObject)  throws JAXBException, ParseException, IOException {
        // Fills in the collection identification area and writes the label. A null or empty VID on
        // the collection object gets a first version plus a matching history entry dated now; a
        // VID already present is left alone.
        String collectionVid = collectionLabelObject.getVersionId();
        PdsProductCollection productCollection = collectionLabelObject.getProductCollection();
        PdsIdentificationArea identificationArea = productCollection.getIdentificationArea();
       
        if (collectionVid == null || collectionVid.isEmpty()) {
            identificationArea.setVersionId(VersionHandler.incrementVersionId(bundleLabelObject, null, null));
            String newModificationDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());

            String newDescription = "Collection file automatically created by the PSA PDS4 Delivery Packager";
            identificationArea.getModificationHistory().add(
                BundleLabelObject.newModificationDetail(identificationArea.getVersionId(), newModificationDate, newDescription));
        }
        // Product class and information model version are set on every call, replacing any values
        // already there.
        identificationArea.setProductClass("Product_Collection");
        identificationArea.setInformationModelVersion(InformationModels.getDefaultModelVersion());

        // Same newest-first ordering as the bundle label.
        sortModificationHistory(productCollection.getIdentificationArea());

        // Write to file and return
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        Marshaller jaxbMarshaller = createMarshaller(factory);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        jaxbMarshaller.marshal(factory.toJaxbElement(productCollection), baos);
        // Same in-memory marshal and save sequence as createBundleLabel.
        LabelUtils.saveAsDOSFile(outputLabelFile, baos);
        return outputLabelFile;
    }


    /**
     * Create collection inventory file from collection label object.
     * @param collectionLabelFile Collection label file next to which the inventory is created.
     * @param clo Collection whose products are inventoried.
     * @return Created inventory file.
     * @throws IOException
     */
    public static File createCollectionInventory(File collectionLabelFile, CollectionLabelObject clo) throws IOException {
        // Writes the inventory CSV beside the label and returns it; the contents are built fully
        // in memory before anything is written.
        ProductMap products = clo.getProducts();
        LOG.debug("Creating Collection Inventory file, " + products.size());

        String collectionLabelFileName = collectionLabelFile.getName();
        // The base name runs up to the first dot, so collection_data_raw.xml gives
        // collection_data_raw.csv. A name without a dot makes indexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        String collectionLabelName = collectionLabelFileName.substring(0, collectionLabelFileName.indexOf("."));
        String contents = createInventoryContents(clo.getLogicalId(), products.values());
        LOG.debug("Inventory contents: " + contents);
        File tabFile = new File(collectionLabelFile.getParentFile(), collectionLabelName + ".csv");

        // FileOutputStream below creates or truncates the file anyway, so an existing inventory is
        // overwritten.
        if (!tabFile.exists()) {
            tabFile.createNewFile();
        }

        // OutputStreamWriter without a charset encodes with the platform default;
        // try-with-resources closes the stream even when writing fails.
        try (OutputStreamWriter outputStreamWriter =  new OutputStreamWriter(new FileOutputStream(tabFile))){
            outputStreamWriter.write(contents);
            outputStreamWriter.flush();
        }

        return tabFile;
    }

    /**
     * Generates the tab inventory contents for the collection.
     *
     * @param collectionLid Logical ID of the collection.
     * @param products Products to be inventoried.
     *
     * @return Contents of the tab inventory.
     */
    public static String createInventoryContents(String collectionLid, Collection<ProductLabelObject> products) {
        // Produces one line per product, in the iteration order of products: a member status
        // letter, a comma, the product LIDVID and CRLF. An empty collection of products gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        // The collection LID up to its last colon, so urn:x:bun:coll gives urn:x:bun. A LID with
        // no colon makes lastIndexOf return -1, and substring throws.
        String collectionPrefix = collectionLid.substring(0, collectionLid.lastIndexOf(":"));
        for (ProductLabelObject pObj : products) {
            // A product whose LID contains that prefix anywhere gets P, a primary member; any
            // other gets S. With prefix urn:x:bun, product urn:x:bun:coll:p1 yields a line
            // starting P, and urn:y:other:p2 yields one starting S.
            char prefix = pObj.getLogicalId().contains(collectionPrefix) ? 'P' : 'S';
            builder.append(prefix).append(',').append(pObj.getLidVid()).append("\r\n");
        }
        return builder.toString();
    }

    /**
     * Return identification area for the given CollectionLabelObject.
     *
     * @param collectionLabelObject CollectionLabelObject from which to extract the identification area.
     * @return PdsIdentificationArea for the given CollectionLabelObject.
     */
    private static PdsIdentificationArea getIdentificationArea(CollectionLabelObject collectionLabelObject) {
        return collectionLabelObject.getProductCollection().getIdentificationArea();
    }

    /**
     * Header lines for every label: the XML declaration and an xml-model instruction pointing at
     * the PDS schematron rules. createMarshaller joins them with the platform line separator.
     */
    private static final String[] XML_HEADERS = new String[] {
        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
        "<?xml-model href=\"http://pds.nasa.gov/pds4/pds/v1/PDS4_PDS_1B00.sch\" schematypens=\"http://purl.oclc.org/dsdl/schematron\"?>"
    };

    /**
     * Creates marshaller with expected properties for generated labels.
     *
     * @param factory PDS4 object factory.
     * @return Created marshaller.
     * @throws JAXBException Failed to create the marshaller.
     */
    private static Marshaller createMarshaller(PdsObjectFactory factory) throws JAXBException {
        // A new marshaller is created for each label from the factory's JAXB context.
        Marshaller jaxbMarshaller = factory.getJaxbContext().createMarshaller();

        jaxbMarshaller.setProperty(XML_HEADERS_PROP_NAME, String.join(System.lineSeparator(), XML_HEADERS));
        // Fragment mode stops the marshaller writing its own XML declaration, so the declaration
        // comes only from the custom header and is not duplicated.
        jaxbMarshaller.setProperty(Marshaller.JAXB_FRAGMENT, true); 
        // Formatted output indents nested elements in the written label.
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        return jaxbMarshaller;
    }

}
