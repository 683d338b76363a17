package esac.archive.npsa.bundlegen.validation;

import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.parser.Pds4LabelParser;
import esac.archive.npsa.bundlegen.parser.TransferManifestItem;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.TemplateUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Class to validate the files received in a delivery of products to or from the PSA.
 * Uses {@link DeliveryValidationType} enum values in a map in order to log the validation errors.
 */
public class Pds4DeliveryValidator implements Serializable {

	/** For serialization */
	private static final long serialVersionUID = -1659868140225238287L;
	/** Class level logger */
	private static final Logger LOG = Logger.getLogger(Pds4DeliveryValidator.class);

	/** Defines the types of possibly validation errors */
	public enum DeliveryValidationType {
		/** Validation error with Checksum Manifest template */
		CHECKSUM_MANIFEST, 
		/** Validation error with Transfer Manifest template */
		TRANSFER_MANIFEST, 
		/** Validation error with Delivery Label template */
		DELIVERY_LABEL, 
		/** Validation error with Bundle directory */
		BUNDLE_DIRECTORY,
		/** Validation error with one of the Transfer Items (product label or products) */
		TRANSFER_ITEMS,
		/** Validation error with version comparison of a delivered product */
		DELIVERED_PRODUCT,
		/** Validation error with a bad file */
		BAD_FILE
	}
	
	/** Map linking a type of product validation error to all found incident messages */
	private final Map<DeliveryValidationType, List<String>> validationDeliveryLog = new HashMap<DeliveryValidationType, List<String>>();

	/** List of the transfer item entries in the delivered Transfer Manifest. */
	private List<TransferManifestItem> transferItems;
	
	/**
	 * Every enum value gets a list up front. isValid, validationLogToString and
	 * addValidationErrorLogEntry call get(type) without a null check.
	 */
	public Pds4DeliveryValidator() {
		super();

		// Initialize Map to empty ArrayLists:
		for (DeliveryValidationType dvt : DeliveryValidationType.values()) {
			this.validationDeliveryLog.put(dvt, new ArrayList<String>());
		}
	}
	
	/**
	 * Get the list of validation error incident messages for each type present in {@link DeliveryValidationType}
	 */
	public Map<DeliveryValidationType, List<String>> getValidationDeliveryLog() {
		// Returns the live map, so changes made by callers also affect isValid and the log output.
		return validationDeliveryLog;
	}

	/**
	 * Check whether there were no errors found during the validation
	 * 
	 * @return True if no errors were found, false otherwise.
	 */
	public Boolean isValid() {
		for (DeliveryValidationType type : DeliveryValidationType.values()) {	
			// Check if any type of validation error was found:
			if (!validationDeliveryLog.get(type).isEmpty()) {
				// If so, not Valid:
				return false;
			}
		}
		// If no Validation Error was found:
		return true;
	}	
	
	/**
	 * Prints the validation error log with the validation error messages that were found during the
	 * delivery validation
	 * 
	 * @return
	 */
	public String validationLogToString() {
		
		if (getValidationDeliveryLog().isEmpty()) {
			return "No validation exception types have been defined. This is probably a bug...";
		}

		if (isValid()) {
			return "No errors have been found while validating this delivery.";
		}

		StringBuilder builder = new StringBuilder();

		for (DeliveryValidationType type : DeliveryValidationType.values()) {
			
			// Get the list of error incidences for the type selected:
			List<String> errorList = getValidationDeliveryLog().get(type);

			if (!errorList.isEmpty()) {
	
				// Error numbers start at 1 within each type, e.g. " - Error 1: ...", so the list
				// index is s - 1.
				int s=1;
				builder.append("\n");
				builder.append(type.name());
				builder.append(
						" type validation errors found. Details:\n");
	
				for (; s <= errorList.size(); s++) {
					builder.append(" - Error ");
					builder.append(s);
					builder.append(": ");
					builder.append(errorList.get(s - 1));
					builder.append("\n");
				}
				builder.append("\n");
			}
		}

		return builder.toString();
	}
	
	/**
	 * Add the validation error message to the existing log
	 * 
	 * @param type
	 * @param logEntry
	 */
	public void addValidationErrorLogEntry(DeliveryValidationType type, String logEntry) {
		// Entries are kept in insertion order and duplicates are kept too.
		this.validationDeliveryLog.get(type).add(logEntry);
	}
	
	/**
	 * Log a message about a versions comparison into the validation log.
	 * 
	 * @param itemLid Product logical identifier
	 * @param deliveredVersion Delivered product version
	 * @param productFilePath Product file path
	 * @param specificErrorMessage Part of the message that states the reason for the version conflict. 
	 */
	public void addVersionValidationErrorLogEntry(String itemLid, String deliveredVersion,
			String productFilePath, String specificErrorMessage) {
		// Logged under DELIVERED_PRODUCT. The specific message is appended after the version and
		// should read as a predicate, without a final period.
		addValidationErrorLogEntry(DeliveryValidationType.DELIVERED_PRODUCT,
				"The product with logical identifier [" +
				itemLid + "] and the path [" + productFilePath + "] and version [" + deliveredVersion +
				"] " + specificErrorMessage +
				".");
	}

	/**
	 * Gets the list of transfer item entries in the delivered Transfer Manifest.
	 * 
	 * @return the transferItems
	 */
	public List<TransferManifestItem> getTransferItems() {
		return transferItems;
	}

	/**
	 * Sets the list of transfer item entries in the delivered Transfer Manifest.
	 * 
	 * @param transferItems the transferItems to set
	 */
	public void setTransferItems(List<TransferManifestItem> transferItems) {
		// Replaces the list wholesale. validateDeliveryContents also overwrites it when it parses
		// a manifest.
		this.transferItems = transferItems;
	}

	/**
	 * Validates the delivered directory, Checksum Manifest, Transfer Manifest and Bundle directory.
	 *
	 * @param deliveryDir Delivery directory to validate.
	 * @return True if no errors were found, false otherwise.
	 */
	public boolean validateDeliveryContents(File deliveryDir) throws BundleGeneratorException {

		boolean isValid = true;
		String deliveryPath = deliveryDir.getAbsolutePath();
		
		File checksumManifest = null;
		File deliveryLabel = null;
		File transferManifest = null;
		File inputBundleDir = null;
		
		if (!checkForHiddenFiles(deliveryDir)) {
			isValid = false;
		}
		
		File[] contents = deliveryDir.listFiles(BundleGeneratorConstants.CHECKSUM_MANIFEST_FILTER);

		// The delivered directory must contain at least one checksum manifest file:
		if (contents == null ||	contents.length < 1) {

			addValidationErrorLogEntry(DeliveryValidationType.CHECKSUM_MANIFEST,
					"Delivered files [" + deliveryPath + "] do not appear to include a Checksum Manifest file.");
			isValid = false;
		} else {
			// If several files match, only the first from listFiles is checked, and that order is
			// unspecified. A null result (I/O error or not a directory) is handled as "none
			// found".
			checksumManifest = contents[0];

			if (!validateChecksumManifest(deliveryDir, checksumManifest)) {
				isValid = false;
			}
		}

		// The delivered directory must contain at least one delivery label file:
		contents = deliveryDir.listFiles(BundleGeneratorConstants.PRODUCTS_LABEL_FILTER);

		if (contents == null ||	contents.length < 1) {

			addValidationErrorLogEntry(DeliveryValidationType.DELIVERY_LABEL,
					"Delivered files [" + deliveryPath + "] do not appear to include a PDS4 Label for the delivery.");
			isValid = false;
		} else {
			deliveryLabel = contents[0];

			if (!validateDeliveryLabelFile(deliveryDir, deliveryLabel)) {
				isValid = false;
			}
		}

		// The delivered directory must contain at least one transfer manifest file:
		contents = deliveryDir.listFiles(BundleGeneratorConstants.TRANSFER_MANIFEST_FILTER);

		if (contents == null ||	contents.length < 1) {

			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST,
					"Delivered files [" + deliveryPath + "] do not appear to include a Transfer Manifest file.");
			isValid = false;
		} else {
			transferManifest = contents[0];

			if (!validateTransferManifest(deliveryDir, transferManifest)) {
				isValid = false;
			}
		}

		// The delivered directory must contain one (and only one) directory with the PDS4 Bundle:
		contents = deliveryDir.listFiles(BundleGeneratorConstants.IS_DIRECTORY_FILTER);

		// Exactly one subdirectory is required, because it is taken as the Bundle directory.
		if (contents == null ||	contents.length < 1) {

			addValidationErrorLogEntry(DeliveryValidationType.BUNDLE_DIRECTORY,
					"Delivered directory [" + deliveryPath + "] does not appear to include a Bundle directory.");
			isValid = false;
		} else if (contents.length > 1) {

			addValidationErrorLogEntry(DeliveryValidationType.BUNDLE_DIRECTORY,
					"Delivered directory [" + deliveryPath + "] appears to include more than one Bundle directory.");
			isValid = false;
		} else {
			inputBundleDir = contents[0];

			// Validate the contents of the Bundle directory:
			if (!validateBundleDirectory(inputBundleDir)) {
				isValid = false;
			}

			if (transferManifest != null) {

				try {
					// Parsed only when a Transfer Manifest and exactly one Bundle directory were
					// found. Item paths are resolved against that Bundle directory.
					this.transferItems = TransferManifestItem.parseTransferManifest(transferManifest, inputBundleDir, this);

				} catch (IOException e) {
					// A manifest that can't be read aborts the whole validation. It is not logged
					// as an error entry.
					throw ExceptionUtils.exception("Exception parsing transfer manifest file [" +
							transferManifest.getAbsolutePath() + "].", e);
				}

				// Validate the Transfer Items listed in the Transfer Manifest:
				if (this.transferItems == null || this.transferItems.isEmpty()) {
					addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
							"No transfer items were found in the Transfer Manifest file [" + inputBundleDir.getAbsolutePath()
							+ "] does not have any contents.");
					isValid = false;
				} else if (!validateTransferItems(inputBundleDir, this.transferItems)) {
					isValid = false;
				}
			}
		}

		return isValid;
	}

	/**
	 * Validate the name of the Checksum Manifest file. File name should contain
	 * the name of the delivery directory.
	 * 
	 * @param deliveryDir
	 * @param checksumManifest
	 * @return
	 */
	public Boolean validateChecksumManifest(File deliveryDir, File checksumManifest) {

		Boolean isValid = true;

		// Substring match: with delivery directory "abc", a file named "abc_checksum" passes, and
		// so does any name containing "abc" anywhere.
		if (!checksumManifest.getName().contains(deliveryDir.getName())) {

			addValidationErrorLogEntry(DeliveryValidationType.CHECKSUM_MANIFEST,
					"The name of the Checksum Manifest file [" + checksumManifest.getName()
							+ "] does not match the name of the delivery [" + deliveryDir.getName() + "].");
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Validate the name of the Transfer Manifest file. File name should contain
	 * the name of the delivery directory.
	 * 
	 * @param deliveryDir
	 * @param transferManifest
	 * @return
	 */
	public Boolean validateTransferManifest(File deliveryDir, File transferManifest) {

		Boolean isValid = true;
		
		if (!transferManifest.getName().contains(deliveryDir.getName())) {

			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_MANIFEST,
					"The name of the Transfer Manifest file [" + transferManifest.getName()
					+ "] does not match the name of the delivery [" + deliveryDir.getName() + "].");
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Validate the name of the Delivery Label file. File name should contain
	 * the name of the delivery directory.
	 * 
	 * @param deliveryDir
	 * @param deliveryLabelFile
	 * @return
	 */
	public Boolean validateDeliveryLabelFile(File deliveryDir, File deliveryLabelFile) {

		Boolean isValid = true;
		
		if (!deliveryLabelFile.getName().contains(deliveryDir.getName())) {

			addValidationErrorLogEntry(DeliveryValidationType.DELIVERY_LABEL,
					"The name of the Delivery label file [" + deliveryLabelFile.getName()
					+ "] does not match the name of the delivery [" + deliveryDir.getName() + "].");
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Validate that the Bundle directory follows the naming convention and is not empty.
	 * 
	 * @param inputBundleDir
	 * @return
	 */
	public Boolean validateBundleDirectory(File inputBundleDir) {

		Boolean isValid = true;
		
		File[] deliveryFileList = inputBundleDir.listFiles();

		// Check if the Bundle directory matches a naming convention:
		if (!inputBundleDir.getName().matches(BundleGeneratorConstants.BUNDLE_ID_PATTERN.pattern())) {
			addValidationErrorLogEntry(DeliveryValidationType.BUNDLE_DIRECTORY,
					"The name of the Bundle directory at [" + inputBundleDir.getAbsolutePath()
							+ "] does not match the required naming convention [" 
									+ BundleGeneratorConstants.BUNDLE_ID_PATTERN + "].");
			isValid = false;
		}
		
		// Check if the Bundle directory is not empty:
		if (ArrayUtils.isEmpty(deliveryFileList)) {
			addValidationErrorLogEntry(DeliveryValidationType.BUNDLE_DIRECTORY,
					"The Bundle directory at [" + inputBundleDir.getAbsolutePath() + "] does not have any contents.");
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Checks the directory (recursively) for hidden files
	 *
	 * @param inputDir
	 *
	 */
	public boolean checkForHiddenFiles(File inputDir) {
		// Hidden files only trigger a warning in the log. This method always returns true, so they
		// never make the delivery invalid. It recurses through every subdirectory.
		String [] hiddenFiles = inputDir.list(BundleGeneratorConstants.HIDDEN_FILE_FILTER);
		if (ArrayUtils.isNotEmpty(hiddenFiles)) {
			String dirPath = inputDir.getAbsolutePath();	
			LOG.warn("Directory ["+ dirPath + "] contains hidden files: "
					+ Arrays.toString(hiddenFiles) + ".");
		}
		
		File[] directories = inputDir.listFiles(BundleGeneratorConstants.IS_DIRECTORY_FILTER);
		if (ArrayUtils.isNotEmpty(directories)) {
			for (File dir:directories) {
				checkForHiddenFiles(dir);
			}
		}
		return true;
	}
	
	/**
	 * Validate Transfer Manifest Items.
	 * 
	 * @param inputBundleDir
	 * 
	 * @param deliveredTransferItems
	 * 
	 * @return
	 * 
	 * @throws BundleGeneratorException
	 */
	public Boolean validateTransferItems(File inputBundleDir, List<TransferManifestItem> deliveredTransferItems)
			throws BundleGeneratorException {

		Boolean isValid = true;

		// Reached with an empty list only when called directly. validateDeliveryContents logs
		// empty manifests itself before calling this.
		if (deliveredTransferItems.isEmpty()) {

			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
					"No Transfer Items identified to validate...");
			isValid = false;
		}

		// Every check runs for every item without short-circuiting, so all problems per item are
		// logged.
		for (TransferManifestItem item : deliveredTransferItems) {
			if (!hasValidIdentifier(inputBundleDir.getName(), item.getLogicalIdentifier(), item.getCollectionType())){
				isValid = false;
			}

			if (!validateProductsDelivery(inputBundleDir, item)) {
				isValid = false;
			}

			 if (!validateProductLabel(item)) {
			 	isValid = false;
			 }

		}
		return isValid;
	}


	/**
	 * Validate product logical identifier
	 * 
	 * @param inputBundleDirName
	 * 
	 * @param itemLid
	 * 
	 * @param collectiontype
	 * 
	 * @return
	 */
	public Boolean hasValidIdentifier(String inputBundleDirName, String itemLid,
			BundleGeneratorConstants.CollectionType collectiontype) {

		// Special case for Context products, their LIDs are not expected
		// to match their bundle, except for context:target
		boolean isValidCollection = BundleGeneratorConstants.CollectionType.CONTEXT.equals(collectiontype);
		if (!isValidCollection && !itemLid.contains(inputBundleDirName) && !itemLid.startsWith("urn:nasa:pds:context:target")) {

			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
					"The Product Logical Identifier [" + itemLid 
					+ " described in the delivered Transfer Manifest does not match the Bundle ID determined from the Bundle directory ["
					+ inputBundleDirName + "].");
			return false;
		}

		return true;
	}
	
	/**
	 * Validates a delivered product. If in Online Mode, also validates the product versioning.
	 * 
	 * @param inputBundleDir the bundle directory.
	 * 
	 * @param item the transfer manifest item.
	 * 
	 * @return true if the product is valid; false otherwise.
	 * 
	 * @throws BundleGeneratorException
	 */
	public Boolean validateProductsDelivery(File inputBundleDir, TransferManifestItem item)
			throws BundleGeneratorException {

		boolean isValid = true;

		/*
		The product path in the transfer manifest is relative to the bundle:
		
Valid:
<bundle_directory_name>/<path_to_product>
./<path_to_product>
<path_to_product>

Invalid:
/<path>

*/
		
		String relativePath = item.getLabelPath();
		
		// Only the first matching prefix is removed. With bundle directory "b": "b/data/x.xml"
		// becomes "data/x.xml", "./x.xml" becomes "x.xml", and "/x.xml" is logged as an error and
		// then checked as "x.xml".
		if (item.getLabelPath().startsWith("/")) {

			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
					"The file path ["
							+ item.getLabelPath() + "] is not valid for the product [" + item.getLogicalIdentifier()
							+ "].\nThe file path for a product in the transfer manifest must be given relative to its containing bundle. Acceptable values are: "
							+ "\n1) <bundle_directory_name>/<path_to_product> - prefix with bundle name + '/'"
							+ "\n2) ./<path_to_product> - prefix with './' to mean relative to bundle directory"
							+ "\n3) <path_to_product> - no prefix, assumes path starts under the bundle directory." 
					);
			isValid = false;
			// Use rest of path to continue the validation:
			relativePath = item.getLabelPath().substring(1);
			
		} else if (item.getLabelPath().startsWith("./")) {
			relativePath = item.getLabelPath().substring(2);
		} else if (item.getLabelPath().startsWith(inputBundleDir.getName() + "/")) {
			relativePath = item.getLabelPath().substring(inputBundleDir.getName().length() + 1);
		}
		


		// Product identifier to match for lookup products:
		File deliveredProductLabelFile = null;
				
		// First, try to find the File in the bundle directory:
		String productFileName = relativePath;
		// We only want the file name if the product's location is a subdirectory, if not is already filename:
		if (relativePath.contains("/")) {
			productFileName = relativePath.substring(relativePath.lastIndexOf("/")+1);
		}
		
		// Only regular files directly in the bundle directory are searched, and only by file name.
		// A nested path whose file name matches a top-level file resolves to that top-level file.
		File[] deliveredProductFiles = inputBundleDir.listFiles(BundleGeneratorConstants.IS_NOT_DIRECTORY_FILTER);
		if (deliveredProductFiles != null && deliveredProductFiles.length > 0) {
			for (File productFile : deliveredProductFiles) {	
				if (productFile.getName().equals(productFileName)) {
					deliveredProductLabelFile = productFile;
					break;
				}
			}
		}

		// If the path did not have a parent dir, and File not found in bundle directory:
		if (deliveredProductLabelFile == null && !relativePath.contains("/")) {
			
			addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
					"The product with logical identifier [" +
					item.getLogicalIdentifier() + "] and the path [" + item.getLabelPath() +
					"] could not be found in the delivered bundle at the location [" +
					item.getLabelFile().getAbsolutePath() + "].");
			isValid = false;
		}
		
		// For nested paths not found at the top level, fall back to the file the Transfer Manifest
		// entry points to.
		if (deliveredProductLabelFile == null && relativePath.contains("/")) {

			// File does not exist in the path described in the transfer manifest entry:
			if (!item.getLabelFile().exists()) {
				addValidationErrorLogEntry(DeliveryValidationType.TRANSFER_ITEMS,
						"The product with logical identifier [" +
						item.getLogicalIdentifier() + "] and the path [" + item.getLabelPath() +
						"] could not be found in the delivered bundle at the location [" +
						item.getLabelFile().getAbsolutePath() + "].");
				isValid = false;
			} else {
				// If file exists in relative location, use this to check the version
				deliveredProductLabelFile = item.getLabelFile();
			}
		}

		// The variable should only be null if there was already a validation Error:
		if (deliveredProductLabelFile != null) {
			if (!validateProductVersion(deliveredProductLabelFile, item)) {
				isValid = false;
			}
		}

		return isValid;
	}
	
	/**
	 * Validates the Product Version of the delivered file in the delivered transfer manifest. This validation
	 * will only be performed if in Online Mode, since the connection to the db is needed to recover information
	 * about the currently ingested latest Product.
	 * 
	 * @param deliveredProductFile The transfer item label file in the delivery.
	 * @param item The entry corresponding to the product in the transfer manifest file. 
	 * @return true if the delivered product passes all the version validation tests, false otherwise.
	 * @throws BundleGeneratorException
	 */
	public Boolean validateProductVersion(File deliveredProductFile, TransferManifestItem item) throws BundleGeneratorException {
		
		boolean isValid = true;
		ProductLabelObject deliveredProductLabelObject;
		try {
			// A label that can't be parsed aborts validation with an exception. It is not logged
			// as an error entry.
			deliveredProductLabelObject = Pds4LabelParser.parseProductLabelObject(deliveredProductFile, null);
			
		} catch (BundleGeneratorException e1) {
			throw new BundleGeneratorException("Exception parsing product label [" + 
					deliveredProductFile.getAbsolutePath() + "].", e1);
		}

		// Check the new product version in case the ingestion is in
		// online mode. The increment of minor or major version in comparison
		// with the current version and the check for duplicates are all
		// validated in this section.
		
		if (OnlineConnectionFactory.isOnlineMode()) {
			ProductLabelObject existingProductLabelObject;
			try {
				existingProductLabelObject = OnlineConnectionFactory.getOnlineConnection()
						.queryLatestExistingProduct(item.getLogicalIdentifier());
			} catch (BundleGeneratorException e1) {
				throw new BundleGeneratorException("Exception querying database for existing product [" +
						item.getLogicalIdentifier() + "].", e1);
			}
			
			// If an existing identifier is found, the version validation is suitable:
			if (existingProductLabelObject != null) {
 
				String deliveredVersion = deliveredProductLabelObject.getVersionId();
				String existingVersion = existingProductLabelObject.getVersionId();
				
				isValid = validateVersion(deliveredVersion, existingVersion, item.getLogicalIdentifier(),
						deliveredProductFile.getAbsolutePath());

			}
		}

		return isValid;
	}


	/**
	 * Validate the delivered versionID against the existing one.
	 * 
	 * @param deliveredVersion
	 * @param existingVersion
	 * @param itemLid
	 * @param productFilePath
	 * @return true if delivered versionID passes all the version validation tests, false otherwise.
	 * @throws BundleGeneratorException 
	 */
	public Boolean validateVersion(String deliveredVersion, String existingVersion, 
			String itemLid, String productFilePath) throws BundleGeneratorException {

		//versionIDs match, doesn't matter whether major or minor
		if (deliveredVersion.equals(existingVersion)) { 
			// the version ID is not incremented from the current PSA version, filter out
			addVersionValidationErrorLogEntry(itemLid, deliveredVersion,
					productFilePath, "has the same version as the latest product already ingested in the PSA");
			return false;
		}

		if (compareVersion(deliveredVersion, existingVersion) <0) {
			//The Minor or Major version ID is less than the minor or major version ID of the latest Product 
			addVersionValidationErrorLogEntry(itemLid, deliveredVersion, 
					productFilePath, "is older than the latest product already ingested in the PSA with version [" + existingVersion + "]" );
			return false;
		}

		int[] deliveredMajorMinor = TemplateUtils.splitMajorMinorVersion(deliveredVersion);
		int[] existingMajorMinor = TemplateUtils.splitMajorMinorVersion(existingVersion);

		// Clone so the existing version's array stays unchanged. With existing 1.3 this gives
		// {2,0}, and anything above 2.0 (e.g. 2.1 or 3.0) skips a version.
		int [] existingIncrementedMajor = existingMajorMinor.clone();
		existingIncrementedMajor[0]++;
		existingIncrementedMajor[1] = 0;
		
		// Validation fails if the delivered version is greater than the next major version:
		if (compareVersion(deliveredMajorMinor, existingIncrementedMajor) > 0) {
			//non-sequential
			addVersionValidationErrorLogEntry(itemLid, deliveredVersion, 
					productFilePath, "has a version non-sequential with the product already ingested in the PSA, which has version [" + existingVersion + "]");
			return false;
		}

		int[] existingIncrementedMinor = existingMajorMinor.clone();
		existingIncrementedMinor[1] += 2;

		// Worked example with existing 1.3: the next major is {2,0} and the next minor plus one is
		// {1,5}. Any 1.x from 1.5 up to below 2.0 skips a minor version and is rejected.
		if (compareVersion(deliveredMajorMinor, existingIncrementedMinor) >= 0
				&& compareVersion(deliveredMajorMinor, existingIncrementedMajor) < 0) {
			// non-sequential:
			addVersionValidationErrorLogEntry(itemLid, deliveredVersion, 
					productFilePath, "has a version non-sequential with the product already ingested in the PSA, which has version [" + existingVersion + "]");
			return false;
		}
		
		// Validation fails if the delivered version is still higher than existing major version at this point:
		if (compareVersion(deliveredMajorMinor, existingIncrementedMajor) > 0) {
			//non-sequential
			addVersionValidationErrorLogEntry(itemLid, deliveredVersion, 
					productFilePath, "has a version non-sequential with the product already ingested in the PSA, which has version [" + existingVersion + "]");
			return false;
		}
		
		// The only versions that reach this line are the next minor or the next major with minor
		// 0. For existing 1.3, that means 1.4 or 2.0.
		return true;
		
	}

	
	/**
	 * Validate product label
	 * 
	 * @param item
	 * @return
	 */
	private Boolean validateProductLabel(TransferManifestItem item) {
		
		boolean isValid = true;

		// TODO Validate Product Label
		
		return isValid;
	}

	/**
	 * Compares two versions formatted as majorVersion.minorVersion only and returns a negative, zero
	 * or positive value if version1 is less than, equal to, or greater than version2 respectively.
	 * 
	 * @param version1 The first version to compare.
	 * @param version2 The second version to compare.
	 * @return <0 if version1 < version2, 0 if version1 = version2, >0 if version1 > version2.
	 */
	public static int compareVersion(String version1, String version2) {
	// Break down each version into major and minor parts
	// in order to compare them
			
		int [] majorMinorVersion1 = TemplateUtils.splitMajorMinorVersion(version1);
		int [] majorMinorVersion2 = TemplateUtils.splitMajorMinorVersion(version2);

		return compareVersion(majorMinorVersion1, majorMinorVersion2);

	}

	/**
	 * Compares two versions formatted as {majorVersion,minorVersion} arrays and returns a negative,
	 * zero or positive value if version1 is less than, equal to, or greater than version2 respectively.
	 * 
	 * @param majorMinorVersion1 The first major/minor version to compare.
	 * @param majorMinorVersion2 The second major/minor  version to compare.
	 * @return <0 if version1 < version2, 0 if version1 = version2, >0 if version1 > version2.
	 */
	public static int compareVersion(int [] majorMinorVersion1, int[] majorMinorVersion2) {

		// The major version decides first; the minor is compared only when the majors are equal.
		// For example, 2.0 vs 1.9 is positive.
		int majorComparison = Integer.compare(majorMinorVersion1[0], majorMinorVersion2[0]);

		if (majorComparison != 0) {
			return majorComparison;
		} 

		// The majors are equal, check minors:
		int minorComparison = Integer.compare(majorMinorVersion1[1], majorMinorVersion2[1]);

		return minorComparison;
	}

	
}
