/*
 * Builds a PDS4 bundle from an input directory, which is either a delivery whose name matches the
 * delivery naming pattern or a plain bundle directory named after the bundle. The constructor does
 * all the work in a fixed sequence. For a delivery it validates the contents and checks the
 * transfer manifest items. It then works out the bundle id and mission, reuses a repository bundle
 * or builds a fresh label, computes the new VID and rebuilds the modification history. Next it
 * parses product labels into collections, adds empty mandatory collections and hands the result to
 * the bundle generator. Online mode is static state in OnlineConnectionFactory, so main sets it
 * and opens the connection before constructing the reader and closes it afterwards.
 */
package esac.archive.npsa.bundlegen;

import esac.archive.absi.util.Exceptions;
import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.collections.SecondaryCollection;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.bundlegen.parser.Pds4LabelParser;
import esac.archive.npsa.bundlegen.parser.TransferManifestItem;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.VersionHandler;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.model.pds4.util.InformationModels;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class Pds4DeliveryReader {
    private static final Logger LOG = Logger.getLogger(Pds4DeliveryReader.class);
    
    /**
     * Capture-group number in DELIVERY_NAMING_CONVENTION_PATTERN that
     * extractBundleNameFromDelivery returns as the bundle name.
     */
    public static final int BUNDLE_NAME_INDEX = 8;
    
    /**
     * Set by the constructor when the input name fully matches the delivery pattern. It decides
     * whether validation runs, where the bundle directory is and whether a repository bundle is
     * recovered.
     */
    private Boolean isDeliveryFile = false;
    /**
     * For a delivery this is the subdirectory named after the bundle id inside the input
     * directory; otherwise it is the input directory itself.
     */
    private File inputBundleDir;
    /**
     * Filled only for deliveries, from the validator. For plain directories it stays null, so both
     * reference checks just log a warning and null is passed on to the product label parser.
     */
    private List<TransferManifestItem> transferItems;
    /**
     * Assigned only as the constructor's last step, so it is set only if every earlier step
     * succeeded.
     */
    private File generatedBundleDir; 
    
    /******************************************************* 
     * Constructor
     ********************************************************/
    
    /** ***
     * 
     * @param inputFile
     * @param outputDir
     * @throws Exception 
     */
        
    public  Pds4DeliveryReader(
            File inputFile,
            File outputDir                            
    )
            throws Exception {

        // All processing happens in this constructor, and any exception aborts the whole
        // generation. The steps depend on each other's order: the bundle id must be known before
        // collections are defined, the VID must exist before the history entry is added, and
        // delivered collections must exist before the mandatory ones are checked.
        LOG.info("Generating bundle from input [" + inputFile.getAbsolutePath() + "].");
        String bundleId = null;
        
        // 1. Identify input bundle
        File inputDir = inputFile;
        // matches() requires the whole directory name to fit the pattern, so a name that only
        // contains a matching part is treated as a plain bundle directory.
        Matcher inputNameMatcher = BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN.matcher(inputDir.getName());
        isDeliveryFile = inputNameMatcher.matches();
        
        if (isDeliveryFile) {
            LOG.info("Validating delivered files.");
            Pds4DeliveryValidator deliveryValidator = new Pds4DeliveryValidator();
            // The exception is given the validator itself, so the validation errors it gathered
            // travel with the failure.
            if (deliveryValidator.validateDeliveryContents(inputDir) == false) {
                throw new Pds4ValidationException(deliveryValidator);
            }
            LOG.info("Generating bundle from delivery file");
            transferItems = deliveryValidator.getTransferItems();
        }
        
        // 2. Check that the referenced files exist and that no LID is duplicated
        checkForValidFileReferences(transferItems);
        // These checks run for plain directories too. There transferItems is null, so each check
        // only logs "Nothing to check".
        checkForDuplicatedReferences(transferItems);
        
        if (isDeliveryFile) {
            // Get input bundleID from the input dir name (e.g.: psa_mss-x-emp-2-edr-activateboomrawdata_0002.p3c3o0)
            bundleId = extractBundleNameFromDelivery(inputDir.getName());
            // Get path to the extracted delivery (parent directory of Collection_<collection_name> directories)
            inputBundleDir = new File(inputDir, bundleId);
        } else {
            // Without a delivery wrapper, the directory name is used as the bundle id unchanged.
            bundleId = inputFile.getName();
            inputBundleDir = inputFile;
        }
        
        String missionAcronym = LabelUtils.parseMissionFromBundleId(bundleId);
        LOG.info("Generating bundle [" + bundleId + "] from [" + inputBundleDir + "] for mission " + missionAcronym);
        
        // 3. Load mission populator, either from DB (online mode) or from XML files
        MissionPopulator missionPopulator = (OnlineConnectionFactory.isOnlineMode()) ? new MissionPopulatorDb(missionAcronym) : new MissionPopulatorXml(missionAcronym);
        
        // These collection definitions are looked up once from the bundle id. They drive the
        // carry-over of existing collections, the creation of new collections and the mandatory
        // checks below.
        Collections definedCollections = CollectionsDefinition.getDefinedCollections(bundleId);
        
        // 4. Recover previously delivered bundle from repository (if exists).
        BundleLabelObject bundleLabelObject = null;
        
        // Only deliveries try to reuse a bundle label from the repository; plain directories
        // always start from the mission populator.
        if (isDeliveryFile) {
            String bundleLid = LabelUtils.getBundleLogicalIdentifier(bundleId);
            PdsProductBundle pdsProductBundle = LabelUtils.generateBundleFromRepositoryLabel(bundleLid);
            if (pdsProductBundle != null) {
                LOG.info("Recover previous bundle from the repository");
                // The history and members of the recovered label are cleared because steps 6 and 7
                // refill the history, and the members are rebuilt from existing and delivered
                // collections.
                pdsProductBundle.getIdentificationArea().getModificationHistory().clear();
                pdsProductBundle.getMemberEntries().clear();
                bundleLabelObject = new BundleLabelObject(bundleId, pdsProductBundle);
            }
        }
        
        // If not recovered, create a new one
        if (bundleLabelObject == null) {
            LOG.info("Create a new bundle based on the mission populator information");
            bundleLabelObject = new BundleLabelObject(bundleId, missionPopulator);
        }
        
        // The LID comes from the label object, so it is the same whether the label was recovered
        // or newly built.
        String bundleLid = bundleLabelObject.getLogicalId();
        String bundleVid = null;
        String existingVersionId = null;
        PdsIdentificationArea bundleIdentificationArea = bundleLabelObject.getProductBundle().getIdentificationArea();
        
        // 5. Compute new bundle VID
        if (OnlineConnectionFactory.isOnlineMode()) {
            OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
            
            // Only an existing bundle that has a LID counts. Its version and modification date
            // feed the increment, and its collections that match the definitions are carried into
            // the new bundle.
            BundleLabelObject existingObject = connection.queryLatestExistingBundleFull(bundleLid);
           
            if (existingObject != null && existingObject.getLogicalId() != null) {
                existingVersionId = existingObject.getVersionId();
                
                String existingModificationDateString = existingObject.getModificationDate();
                bundleVid = VersionHandler.incrementVersionId(bundleLabelObject, existingVersionId, existingModificationDateString);
                
                bundleIdentificationArea.setVersionId(bundleVid);
                
                // Add referenced collections from the database
                bundleLabelObject.addReferencedCollections(getExistingCollections(existingObject, definedCollections));
                
            }
            
        }
        
        // This runs when offline, when no earlier bundle was found, or when the found bundle had a
        // null version id. In each case the VID is computed with no previous version or date.
        if (existingVersionId == null) {
            bundleVid = VersionHandler.incrementVersionId(bundleLabelObject, null, null);
            bundleIdentificationArea.setVersionId(bundleVid);
        }
        
        // 6. Get bundle modification histories from db
        if (OnlineConnectionFactory.isOnlineMode()) {
            OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
            // In online mode the database history replaces the label's history entirely. Offline,
            // the label keeps the history it was built with, which is empty for a recovered bundle
            // because it was cleared above.
            List<PdsModificationDetail> history = connection.queryBundleHistory(bundleLid);        
            getModificationDetail(bundleLabelObject).clear();
            getModificationDetail(bundleLabelObject).addAll(history);
        }
        
        // 7. Add information regarding the current bundling operation to the bundle history
        String modificationDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
        String description = "Master bundle file automatically created by the PSA PDS4 Delivery Packager";
        // The entry for this run is appended after any stored history, using the VID just computed
        // and the current time in the shared modification date format.
        getModificationDetail(bundleLabelObject).add(BundleLabelObject.newModificationDetail(bundleVid, modificationDate, description));
    
        // 8. Read products from delivery
        List<ProductLabelObject> deliveredProducts = getDeliveredProducts(inputBundleDir, transferItems);
        // 9. Add the products to their corresponding collections (create those that do not exist)
        bundleLabelObject = addDeliveredCollections(bundleLabelObject, definedCollections, deliveredProducts);
        // 10. Add mandatory collections which are missing from the bundle as empty items 
        bundleLabelObject = addEmptyMandatoryCollections(bundleLabelObject, definedCollections);
        // Mandatory collections are checked only after delivered products have created their
        // collections, so a collection filled by the delivery is recognised by name and not added
        // again as empty.
        bundleLabelObject = addEmptyMandatorySecondaryCollections(bundleLabelObject, definedCollections);
        
        // The guard avoids fetching the collection list when info logging is off.
        if (LOG.isInfoEnabled()) {
            LOG.info("Bundle referenced collections:");
            List<CollectionLabelObject> referencedCollections = bundleLabelObject.getReferencedCollections();
            referencedCollections.stream().forEach((clo) -> LOG.info("  - " + clo.getLidVid()));
        }
        
        Pds4BundleGenerator bundleGenerator = new Pds4BundleGenerator();
        // The generator writes the bundle under outputDir, and the directory it returns is exposed
        // through getGeneratedBundleDir.
        generatedBundleDir = bundleGenerator.generateBundle(outputDir, bundleId, bundleLabelObject);        
    }
    
    /**
     * Throws InvalidParameterException when the name does not fully match the delivery pattern;
     * otherwise it returns the text of capture group BUNDLE_NAME_INDEX.
     */
    public static String extractBundleNameFromDelivery(String fileName){
        Matcher nameMatcher = BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN.matcher(fileName);
        
        if(!nameMatcher.matches()){
            throw new InvalidParameterException("Delivered file name does not match convention [" + fileName + "].");
        }
        
        return nameMatcher.group(BUNDLE_NAME_INDEX/*8 */);
    }
    
    public File getGeneratedBundleDir() {
        return generatedBundleDir;
    }
    
    /**
     * Returns the collections referenced by the existing bundle that match the defined
     * primary and secondary collections, with their reference type set from the definition.
     * 
     * For a primary collection the LID is built as the existing bundle LID + ":" + the collection
     * name (cut before any "(").
     * For a secondary collection the LID is obtained from CollectionLabelObject.getInheritedCollectionLid.
     *     
     * @param existingObject
     * @param definedCollections
     * @return
     * @throws BundleGeneratorException 
     */
    public static List<CollectionLabelObject> getExistingCollections(BundleLabelObject existingObject, Collections definedCollections) throws BundleGeneratorException {
        // The matched objects come from the existing bundle's list and get their reference type
        // overwritten in place. Referenced collections with no matching definition are left out of
        // the result.
        List<CollectionLabelObject> existingCollections = new ArrayList<>();
        List<CollectionLabelObject> referencedCollections = existingObject.getReferencedCollections();
        
        for (PrimaryCollection primaryDefinedCollection : definedCollections.getPrimaryCollection()) {
            
            String definedCollectionLid = existingObject.getLogicalId() + ":";
            String primaryCollectionName = primaryDefinedCollection.getName();
            
            if (primaryDefinedCollection.getName().contains("(")) {
                // Example: with an existing LID "B" and a defined name "data_raw(_.*)?", the text
                // before "(" gives the LID "B:data_raw".
                definedCollectionLid += primaryCollectionName.substring(0, primaryCollectionName.indexOf("("));
            } else {
                definedCollectionLid += primaryDefinedCollection.getName();
            }
            
            CollectionLabelObject existingCollection = CollectionLabelObject.getCollectionForLid(referencedCollections, definedCollectionLid);
            
            if (existingCollection != null) {                
                existingCollection.setReferenceType(primaryDefinedCollection.getReferenceType());
                existingCollections.add(existingCollection);
            }
        }
        
        for (SecondaryCollection secondaryDefinedCollection : definedCollections.getSecondaryCollection()) {
            String definedCollectionLid = CollectionLabelObject.getInheritedCollectionLid(existingObject, secondaryDefinedCollection.getName(), secondaryDefinedCollection);
            CollectionLabelObject existingCollection = CollectionLabelObject.getCollectionForLid(referencedCollections, definedCollectionLid);
            
            if (existingCollection != null) {                
                existingCollection.setReferenceType(secondaryDefinedCollection.getReferenceType());
                existingCollections.add(existingCollection);
            }
        }
        
        return existingCollections;
    }
    
    /**
     * Walks the directory tree depth-first, in the order listFiles returns entries, which the
     * platform does not define.
     */
    public static List<ProductLabelObject> getDeliveredProducts(File inputBundleDir, List<TransferManifestItem> transferItems) throws BundleGeneratorException {
        List<ProductLabelObject> deliveredProducts = new ArrayList<>();
        File[] files = inputBundleDir.listFiles();
        
        // listFiles returns null when the path is not a directory or cannot be read, which turns
        // into a file-not-found BundleGeneratorException.
        if (files == null) {
            throw ExceptionUtils.exception(Exceptions.fileNotFound("Bundle input folder is not a readable directory", inputBundleDir));
        }
        
        for (File file : files) {
            
            LOG.debug("Adding products: " + file.getAbsolutePath());
            // Every .xml file that passes neither the bundle-label nor the collection-label filter
            // is parsed as a product label. Other files are skipped here because they are reached
            // only through their labels.
            if (file.getName().endsWith(".xml") && !BundleGeneratorConstants.BUNDLE_LABEL_FILTER.accept(inputBundleDir, file.getName())
                    && !BundleGeneratorConstants.COLLECTION_LABEL_FILTER.accept(inputBundleDir, file.getName())) {
                deliveredProducts.add(Pds4LabelParser.parseProductLabelObject(file, transferItems));
            }
            if (file.isDirectory()) {
                // Subdirectories are searched recursively, so products at any depth are collected
                // into one flat list.
                deliveredProducts.addAll(getDeliveredProducts(file, transferItems));
            }
        }
        
        return deliveredProducts;
    }

    /**
     * Adds each delivered product to its collection, creating the collection if the bundle does not reference it yet.
     * @param bundleLabelObject
     * @param definedCollections
     * @param deliveredProducts
     * @return
     * @throws InvalidNameException
     * @throws BundleGeneratorException 
     */
    public static BundleLabelObject addDeliveredCollections(BundleLabelObject bundleLabelObject, Collections definedCollections, List<ProductLabelObject> deliveredProducts) throws InvalidNameException, BundleGeneratorException {
        // Each product's collection LID is derived from the product LID and looked up among the
        // bundle's referenced collections. Products for an unknown collection cause a new
        // collection to be built from the definitions.
        List<CollectionLabelObject> referencedCollections = bundleLabelObject.getReferencedCollections();
        
        for (ProductLabelObject productLabelObject : deliveredProducts) {
            
            String collectionLid = CollectionsDefinition.parseCollectionLidFromProduct(productLabelObject.getLogicalId());
            CollectionLabelObject collectionLabelObject = CollectionLabelObject.getCollectionForLid(referencedCollections, collectionLid);
            
            if (collectionLabelObject == null) {
                String collectionName = CollectionsDefinition.parseCollectionNameFromLid(collectionLid);
                CollectionLabelObject newCollection = new CollectionLabelObject(bundleLabelObject, collectionName, definedCollections);
                
                // Set memberStatus for the new collection to "Primary" by default
                newCollection.setMemberStatus("Primary");
                newCollection.getProducts().put(productLabelObject);
                
                bundleLabelObject.addReferencedCollection(newCollection);
                
                LOG.info(String.format("Collection from delivery products added to the bundle: lid = %s, name = %s", collectionLid, collectionName));
            } else {
                // Products are put into the collection's product container, so the collection
                // label later lists them as members.
                collectionLabelObject.getProducts().put(productLabelObject);
            }
        }
        
        return bundleLabelObject;
    }
    
    /**
     * Each mandatory primary definition starts out as unmet, and its name is compiled as a regular
     * expression. It becomes met if the expression fully matches the name of any referenced
     * collection, including those created from delivered products.
     */
    private BundleLabelObject addEmptyMandatoryCollections(BundleLabelObject bundleLabelObject, Collections definedCollections) throws Exception {
        Map<PrimaryCollection, Boolean> mandatoryPrimaryCollections = new HashMap<>();
        
        // At first only add mandatory primary collections to the initial mandatoryCollections map
        for (PrimaryCollection primaryCollection : definedCollections.getPrimaryCollection()) {

            if (CollectionsDefinition.isCollectionMandatory(primaryCollection.getMultiplicity())) {
                mandatoryPrimaryCollections.put(primaryCollection, false);

                // Check to see if any of the regexp can be matched against existing referenced collections
                Pattern namePattern = Pattern.compile(primaryCollection.getName());
                
                for (CollectionLabelObject collectionLabelObject : bundleLabelObject.getReferencedCollections()) {
                    
                    Matcher nameMatcher = namePattern.matcher(collectionLabelObject.getCollectionName());
                    
                    if (nameMatcher.matches()) {
                        mandatoryPrimaryCollections.put(primaryCollection, true);
                        LOG.info(String.format("Mandatory primary collection already in the bundle: lid = %s, name = %s", collectionLabelObject.getLidVid(), collectionLabelObject.getCollectionName()));
                    }
                }

            }
        }
        
        // HashMap iteration order is unspecified, so empty collections are added in no fixed order
        // relative to the definitions.
        Iterator<Map.Entry<PrimaryCollection, Boolean>> pIt = mandatoryPrimaryCollections.entrySet().iterator();

        while (pIt.hasNext()) {
            Map.Entry<PrimaryCollection, Boolean> entry = pIt.next();

            if (entry.getValue() == false) {
                String collectionName = entry.getKey().getName();
                if (collectionName.contains("(")) {
                    // The added name keeps only the text before the first "(", so a definition
                    // "document(_.*)?" produces a collection named "document".
                    collectionName = collectionName.split("\\(")[0];
                }
                CollectionLabelObject collectionLabelObject = new CollectionLabelObject(bundleLabelObject, collectionName, definedCollections);
                bundleLabelObject.addReferencedCollection(collectionLabelObject);
                LOG.info(String.format("(Empty) Mandatory primary collection added to the bundle: lid = %s, name = %s", collectionLabelObject.getLidVid(), collectionName));
            }

        }
        
        return bundleLabelObject;
    }
    
    /**
     * Works the same way as addEmptyMandatoryCollections, but for secondary definitions. It runs
     * after the primary pass, so the empty primary collections added there also count as
     * referenced names.
     */
    private BundleLabelObject addEmptyMandatorySecondaryCollections(BundleLabelObject bundleLabelObject, Collections definedCollections) throws Exception {
        Map<SecondaryCollection, Boolean> mandatorySecondaryCollections = new HashMap<>();
        
        // At first only add mandatory secondary collections to the initial mandatoryCollections map
        for (SecondaryCollection secondaryCollection : definedCollections.getSecondaryCollection()) {

            if (CollectionsDefinition.isCollectionMandatory(secondaryCollection.getMultiplicity())) {
                mandatorySecondaryCollections.put(secondaryCollection, false);

                // Check to see if any of the regexp can be matched against existing referenced collections
                Pattern namePattern = Pattern.compile(secondaryCollection.getName());
                
                for (CollectionLabelObject collectionLabelObject : bundleLabelObject.getReferencedCollections()) {
                    
                    Matcher nameMatcher = namePattern.matcher(collectionLabelObject.getCollectionName());
                    
                    if (nameMatcher.matches()) {
                        mandatorySecondaryCollections.put(secondaryCollection, true);
                        LOG.info(String.format("Mandatory secondary collection already in the bundle: lid = %s, name = %s", collectionLabelObject.getLidVid(), collectionLabelObject.getCollectionName()));
                    }
                }

            }
        }
        
        Iterator<Map.Entry<SecondaryCollection, Boolean>> sIt = mandatorySecondaryCollections.entrySet().iterator();

        while (sIt.hasNext()) {
            Map.Entry<SecondaryCollection, Boolean> entry = sIt.next();

            if (entry.getValue() == false) {
                String collectionName = entry.getKey().getName();
                if (collectionName.contains("(")) {
                    // As with primary names, only the text before the first "(" is used for the
                    // new collection.
                    collectionName = collectionName.split("\\(")[0];
                }
                CollectionLabelObject collectionLabelObject = new CollectionLabelObject(bundleLabelObject, collectionName, definedCollections);
                bundleLabelObject.addReferencedCollection(collectionLabelObject);
                LOG.info(String.format("(Empty) Mandatory secondary collection added to the bundle: lid = %s, name = %s", collectionLabelObject.getLidVid(), collectionName));
            }

        }
        
        return bundleLabelObject;
    }
    
    private static List<PdsModificationDetail> getModificationDetail(BundleLabelObject object) {
        // The constructor clears this list and appends to it, so it relies on the getter returning
        // the label's own history list.
        return object.getProductBundle().getIdentificationArea().getModificationHistory();
    }

    /**
     * For each component of the transferItems, check that the Label file exists.
     * If not, throw an exception so the complete delivery will be rejected.
     * @param items
     * @throws BundleGeneratorException 
     */
    private void checkForValidFileReferences(List<TransferManifestItem> items) throws BundleGeneratorException   {
        // Every item is checked before anything is thrown, so one exception reports all the bad
        // paths. A path counts as bad when it is missing or is a directory.
        if ( items != null && !items.isEmpty() )    {
            Set<String> problematicPaths = new HashSet<>();

            for (TransferManifestItem label : items) {
                File labelFile = label.getLabelFile();
                if (!(labelFile.exists()  &&  !labelFile.isDirectory())  ) {
                    problematicPaths.add(labelFile.getPath());
                }
            }

            if (  !problematicPaths.isEmpty() ) {
                // The paths are sorted because HashSet order is arbitrary; sorting gives a stable,
                // readable message.
                List<String> sortedPATHs = asSortedList( problematicPaths );
                String message = "Following paths in the transfer manifest seems not to exist:\n" + StringUtils.join(sortedPATHs, '\n');
                throw new BundleGeneratorException(message);
            }
    
        } else  {
            LOG.warn("Nothing to check");
        }
    }

    
    
    /**
     * For each component of the transferItems, check that the logical identifier
     * is unique in the complete delivery. If not throw an exception so the complete
     * delivery will be rejected.
     * @param items
     * @throws BundleGeneratorException 
     */
    private void checkForDuplicatedReferences(List<TransferManifestItem> items) throws BundleGeneratorException {

        if (items != null && !items.isEmpty()) {
            Set<String> transferLIDs = new HashSet<>();
            Set<String> duplicatedLIDs = new HashSet<>();

            for (TransferManifestItem label : items) {
                String lid = label.getLogicalIdentifier();
                // Set.add returns false for a LID already seen. Example: LIDs a, b, a, a give
                // duplicates {a}, so each repeated LID is reported once however often it occurs.
                if (!transferLIDs.add(lid)) {
                    duplicatedLIDs.add(lid);
                }
            }

            // Any duplicated LID rejects the whole delivery
            if (!duplicatedLIDs.isEmpty()) {
                List<String> sortedLIDs = asSortedList(duplicatedLIDs);
                String message = "Following LIDs in the transfer manifest are duplicated:\n" + StringUtils.join(sortedLIDs, '\n');
                throw new BundleGeneratorException(message);
            }

        } else {
            LOG.warn("Nothing to check");
        }

    }
    
    /**
     * Take collection and returns it as a sorted list
     */
    private static <T extends Comparable<? super T>> List<T> asSortedList( Collection<T> c ) {
        // The input is copied, so the caller's collection is left as it is, and the copy is sorted
        // in natural order.
        List<T> list = new ArrayList<> (c);
        java.util.Collections.sort(list);
        return list;
    }
    public static void main(String[] args) throws Exception {

        ClassLoader cl = ClassLoader.getSystemClassLoader();

        // Only a URLClassLoader exposes its URLs; with any other system loader the list is empty
        // and nothing is logged.
        URL[] urls = cl instanceof URLClassLoader ? ((URLClassLoader) cl).getURLs() : new URL[0];

        for (URL url : urls) {
            LOG.debug(url.getFile());
        }
        

        // This relative path is resolved against the working directory and only logged at debug
        // level; the result does not affect the run.
        File runLoc = new File("lib/log4j-1.2.16.jar");
        
        LOG.debug("RunLoc: " + runLoc.getAbsolutePath());
        LOG.debug("Exists: " + runLoc.exists());
        
        
        // With no arguments, usage is logged and the method returns without an error.
        if (args.length == 0) {
            LOG.error("Specified arguments not in the correct format!");
            LOG.error("Please write input with the following arguments:");
            LOG.error("-d <path_to_input_directory> -o <output_path>[default: ./generated_bundle] -online <true|false>[default: false] -im <current|a.b.c> [information model - default: current]");
            return;
        }

        Map<String, String> argumentMap = new HashMap<>();
        int argIndex = 0;

        while (argIndex < args.length) {

            // Every argument must start with '-'. An empty argument makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            switch (args[argIndex].charAt(0)) {
                case '-':
                    if (args[argIndex].length() < 2) {
                        throw new IllegalArgumentException("Not a valid argument: " + args[argIndex]);
                    }

                    // Double-dash flags need at least three characters. They take no value and are
                    // not stored in the map.
                    if (args[argIndex].charAt(1) == '-') {
                        if (args[argIndex].length() < 3) {
                            throw new IllegalArgumentException("Not a valid argument: " + args[argIndex]);
                        }
                    } else {
                        if (args.length - 1 == argIndex) {
                            throw new IllegalArgumentException("Expected arg after: " + args[argIndex]);
                        } else {
                            argumentMap.put(args[argIndex++], args[argIndex]);
                        }
                    }
                    argIndex++;
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected argument at: " + args[argIndex]);
            }
        }

        if (argumentMap.containsKey("-d")) {
            File deliveredDir = new File(argumentMap.get("-d"));
            // This initial value is always replaced by the -o value or by the default below.
            File outputDir = new File("");

            if (argumentMap.containsKey("-o")) {
                outputDir = new File(argumentMap.get("-o"));
            } else {
                outputDir = new File("generated_bundle");
            }
            
            Boolean onlineMode = false;
            if (argumentMap.containsKey("-online")) {
                // parseBoolean returns true only for "true" in any letter case, so any other value
                // leaves online mode off.
                onlineMode = Boolean.parseBoolean(argumentMap.get("-online"));
            }
            // This must be set before the reader is constructed, because the constructor reads
            // online mode several times.
            OnlineConnectionFactory.setOnlineMode(onlineMode);

            String im = "current";
            if (argumentMap.containsKey("-im")) {
                im = argumentMap.get("-im");
            }
            // The information model is configured before any label is read or written, defaulting
            // to "current".
            InformationModels.configureInformationModel(im);
            
            try {
                if ( OnlineConnectionFactory.isOnlineMode() ) {
                    // In online mode the connection is opened before the reader runs its queries.
                    OnlineConnectionFactory.getOnlineConnection().open();
                }
                
                
                Pds4DeliveryReader reader = new Pds4DeliveryReader(deliveredDir, outputDir);
                LOG.info("Bundle generated: " + reader.getGeneratedBundleDir());
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                // The failure is logged with its stack trace and rethrown, so the process still
                // ends with the error.
                throw e;
            } finally {
               if (OnlineConnectionFactory.isOnlineMode()) {
                   try {
                       // Close errors are only logged, so they cannot hide an exception thrown by
                       // the reader.
                       OnlineConnectionFactory.getOnlineConnection().close();
                   } catch (SQLException | BundleGeneratorException e) {
                       LOG.error(e.getMessage(), e);
                   }
               }
            }

        } else {
            // Without -d nothing is generated, but the arguments are still parsed and validated
            // first.
            throw new IllegalArgumentException("No input directory was specified");
        }

    }

    
}
