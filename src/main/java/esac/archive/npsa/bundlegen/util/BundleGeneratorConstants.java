/*
 * Holds shared constants for generating bundles: default label version strings, a date pattern,
 * XML tag names, regexes for delivery names, bundle ids, logical identifiers and collection
 * multiplicity, and file filters for scanning directories. Two nested enums classify a directory
 * name or logical identifier by case-insensitive substring tests, where the first matching test
 * wins. The private constructor keeps the class from being instantiated.
 */
package esac.archive.npsa.bundlegen.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class BundleGeneratorConstants {

	// Labels default version values
	public static final String DEFAULT_GENERATED_LABEL_VERSION = "1.0";
	public static final String DEFAULT_GENERATED_LABEL_VERSION_PRERELEASE = "0.1";
	public static final String MISSION_METADATA_VERSION = "1.0";

	public static final String MODIFICATION_DATE_FORMAT = "yyyy-MM-dd";

	// Keys for properties
	public static final String AGENCY_URN = "agency.urn";

	// XML tags
	public static final String PRIMARY_TAG = "Primary";
	public static final String SECONDARY_TAG = "Secondary";

	public enum CollectionType {
		XML_SCHEMA, CONTEXT, DOCUMENT, DATA_RAW, DATA, GENERIC;

		/**
		 * Tests run in order, so "xml_schema_data" yields XML_SCHEMA, "data_raw" yields DATA_RAW
		 * and "data_calibrated" yields DATA; a null name throws NullPointerException.
		 */
		public static CollectionType parseType(String dirName) {
			if (dirName.toLowerCase().contains("xml_schema")) {
				return XML_SCHEMA;
			} else if (dirName.toLowerCase().contains("context")) {
				return CONTEXT;
			} else if (dirName.toLowerCase().contains("document")) {
				return DOCUMENT;
			} else if (dirName.toLowerCase().contains("data")
					&& dirName.toLowerCase().contains("raw")) {
				return DATA_RAW;
			} else if (dirName.toLowerCase().contains("data")) {
				return DATA;
			} else {
				return GENERIC;
			}
		}
	}

	public enum ContextType {
		INVESTIGATION, INSTRUMENT_HOST, INSTRUMENT, TARGET, GENERIC;

		/**
		 * "instrument_host" is tested before "instrument" because every host identifier also
		 * contains "instrument"; without that order a host such as "instrument_host:spacecraft"
		 * would be classed as INSTRUMENT.
		 */
		public static ContextType parseType(String lid) {
			if (lid.toLowerCase().contains("investigation")) {
				return INVESTIGATION;
			} else if (lid.toLowerCase().contains("instrument_host")) {
				return INSTRUMENT_HOST;
			} else if (lid.toLowerCase().contains("instrument")) {
				return INSTRUMENT;
			} else if (lid.toLowerCase().contains("target")) {
				return TARGET;
			} else {
				return GENERIC;
			}
		}

	}

	// Delivery naming convention Pattern
	public static final Pattern DELIVERY_NAMING_CONVENTION_PATTERN = Pattern
			.compile("(.+)(psa)-pds([3|4])-([D|P|d|p])([I|D|i|d])-([0|1])([0|1])"
					+ "-((psa|bc|em16|emrsp).*)-(\\d{8}[T|t](\\d{9}|\\d{6}))\\.?(tar|zip|tar\\.gz)?");
	/**
	 * Splits up to three alphanumeric parts joined by optional underscores, so "em16_tgo_frd"
	 * gives em16, tgo and frd, while "em16" leaves the later groups empty.
	 */
	public static final Pattern BUNDLE_ID_PATTERN = Pattern
			.compile("([a-zA-Z0-9]+)_?([a-zA-Z0-9]*)_?([a-zA-Z0-9]*)");

	// LID pattern. Eg.
	// urn:esa:psa:em16_tgo_frd
	public static final Pattern LOGICAL_IDENTIFIER_PATTERN = Pattern
			.compile("urn:([a-z]+):([a-z]+):([a-z0-9_]+):?([a-z0-9_]*):?(.*)");

	/**
	 * Captures one digit plus an optional "..n" suffix: "1..n" gives groups "1" and "..n", while
	 * "1" leaves the second group null.
	 */
	public static final Pattern COLLECTION_MULTIPLICITY_PATTERN = Pattern
			.compile("(\\d)(\\.{2}n)?");

	// Static Lambda Filter objects
	public final static FileFilter IS_DIRECTORY_FILTER = (file) -> file
			.isDirectory();
	public final static FileFilter IS_NOT_DIRECTORY_FILTER = (file) -> !file
			.isDirectory();
	/**
	 * The whole name must match the regex, so case matters and "README.txt" is not accepted.
	 */
	public final static FilenameFilter README_FILTER = (dir, name) -> name
			.matches("readme.txt");
	public final static FilenameFilter TRANSFER_MANIFEST_FILTER = (dir, name) -> name
			.endsWith("transfer_manifest.tab");
	public final static FilenameFilter CHECKSUM_MANIFEST_FILTER = (dir, name) -> name
			.endsWith("checksum_manifest.tab");
	/**
	 * Accepts any XML name containing "bundle" anywhere, in any case, such as "Bundle_em16.xml".
	 */
	public final static FilenameFilter BUNDLE_LABEL_FILTER = (dir, name) -> name
			.toLowerCase().contains("bundle")
					&& name.toLowerCase().endsWith(".xml");
	public final static FilenameFilter COLLECTION_LABEL_FILTER = (dir, name) -> name
			.toLowerCase().startsWith("collection_")
					&& name.toLowerCase().endsWith(".xml");
	/**
	 * Shares the "collection_" prefix with collection labels but is told apart by its ".tab" or
	 * "csv" ending, so "Collection_Data.TAB" passes here and not as a label.
	 */
	public final static FilenameFilter INVENTORY_FILTER = (dir, name) -> {
		String lowerName = name.toLowerCase();
		return lowerName.startsWith("collection_") && (lowerName.endsWith(".tab")
				|| lowerName.endsWith("csv"));
	};
	public final static FilenameFilter PRODUCTS_LABEL_FILTER = (dir,
			name) -> name.toLowerCase().endsWith(".xml");
	public final static FilenameFilter HIDDEN_FILE_FILTER = (dir,
			name) -> name.toLowerCase().startsWith(".");

	public static final BigInteger TWO = BigInteger.valueOf(2);

	private BundleGeneratorConstants() {
	}

	// Date formatters
	public static SimpleDateFormat getModificationDateFormat() {
		// A new formatter per call keeps callers from sharing one SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat(MODIFICATION_DATE_FORMAT);
	}

}
