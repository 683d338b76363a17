/*
 * Helpers around PDS labels: splitting a logical identifier with the configured LID pattern,
 * finding and unmarshalling the stored label of the latest bundle, ordering modification history,
 * and reading or writing label text. Every LID query first runs getLidMatcher, which throws unless
 * the whole identifier matches, and then reads numbered capture groups. Fetching a stored label
 * needs both the repository root property and online mode. Without either, or when the database
 * has no bundle or no label file, it returns null instead of throwing.
 */
package esac.archive.npsa.bundlegen.util;

import esac.archive.absi.util.Configuration;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.persistence.dao.util.DaoUtils;
import esac.archive.npsa.persistence.model.Bundle;
import esac.archive.npsa.persistence.model.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class LabelUtils {

	private static final Logger LOG = Logger.getLogger(LabelUtils.class.getName());

	/**
	 * LID parts that name master collections; they change which capture group holds the bundle and
	 * collection names.
	 */
	private static final List<String> PSA_MASTER_COLLECTIONS = new ArrayList<String>() {

		private static final long serialVersionUID = -1775584589369207364L;

		{
			add("context");
			add("xml_schema");
		}
	};

	/**
	 * Configuration key for the directory that stored file paths are joined to.
	 */
	private static final String REPOSITORY_PROP_NAME = "npsa.repository.root";
	/**
	 * File type value that marks the label among a bundle's files.
	 */
	private static final String BUNDLE_LABEL = "BUNDLE_LABEL";

	private LabelUtils() {
	}

	public static String getAgencyUrn() throws BundleGeneratorException {
		return BundleGeneratorProperties.getProperty(BundleGeneratorConstants.AGENCY_URN);
	}

	/**
	 * matches() requires the whole identifier to fit the pattern, and it must succeed before
	 * group() can be called.
	 */
	protected static Matcher getLidMatcher(String logicalIdentifier) throws BundleGeneratorException {
		Matcher lidMatcher = BundleGeneratorConstants.LOGICAL_IDENTIFIER_PATTERN
				.matcher(logicalIdentifier);
		if (!lidMatcher.matches()) {
			throw new BundleGeneratorException("The specified logical identifier ["
					+ logicalIdentifier + "] does not match the expected pattern ["
					+ BundleGeneratorConstants.LOGICAL_IDENTIFIER_PATTERN.toString() + "].");
		}
		return lidMatcher;
	}

	public static String parseMissionFromBundleId(String bundleId) {
		Matcher bundleMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);
		if (!bundleMatcher.matches()) {
			// Unlike the LID parsers, a mismatch here raises the unchecked
			// InvalidParameterException.
			throw new InvalidParameterException("Bundle ID does not match expected pattern ["
					+ bundleId + "].");
		}

		return bundleMatcher.group(1);
	}

	public static String parseBundleNameFromLid(String logicalIdentifier) throws BundleGeneratorException {
		Matcher lidMatcher = getLidMatcher(logicalIdentifier);
		// Group 3 of LID should be the Bundle name, except for "master" and
		// for the master collections ("context", "xml_schema"), where the Bundle identifier is on group 2
		String bundleName = lidMatcher.group(3);
		// A missing group 3 also falls back to group 2.
		if (bundleName == null || "master".equals(bundleName)
				|| PSA_MASTER_COLLECTIONS.contains(bundleName)) {
			bundleName = lidMatcher.group(2);
		}
		return bundleName;
	}

	public static Boolean isBundleLid(String logicalIdentifier) throws BundleGeneratorException {
		Matcher lidMatcher = getLidMatcher(logicalIdentifier);
		// If the collection group is empty, it is (a LID for) a Bundle.
		String collectionName = lidMatcher.group(4);
		if (collectionName != null && !collectionName.isEmpty()) {
			return false;
		}
		return true;
	}

	public static String parseCollectionNameFromLid(String logicalIdentifier) throws BundleGeneratorException {
		Matcher lidMatcher = getLidMatcher(logicalIdentifier);
		// If the requested LID is "context" or "xml_schema" then the collection name is defined by group 3
		if (PSA_MASTER_COLLECTIONS.contains(lidMatcher.group(3))) {
			return lidMatcher.group(3);
		}
		// Group 4 of LID should be the Collection name
		String collectionName = lidMatcher.group(4);
		if (collectionName != null && !collectionName.isEmpty()) {
			return collectionName;
		}
		throw new BundleGeneratorException("The specified logical identifier [" + logicalIdentifier
				+ "] does not have an identifiable collection part.");
	}

	public static Boolean isCollectionLid(String logicalIdentifier) throws BundleGeneratorException {
		Matcher lidMatcher = getLidMatcher(logicalIdentifier);
		// If the last group is empty, it is (a LID for) a Collection.
		String productName = lidMatcher.group(5);
		if (productName != null && !productName.isEmpty()) {
			return false;
		}
		return true;
	}


	/**
	 * Returns null in each of the four missing-input cases; only a label that fails to unmarshal
	 * raises an exception.
	 */
	public static PdsProductBundle generateBundleFromRepositoryLabel(String bundleLogicalIdentifier) throws BundleGeneratorException {

		String repositoryRootDir = Configuration.getProperty(REPOSITORY_PROP_NAME);
		if (repositoryRootDir == null) {
			LOG.warn("Can't retrieve the original bundle label: Repository root dir not defined.");
			return null;
		}

		if (!OnlineConnectionFactory.isOnlineMode()) {
			LOG.warn("Can't retrieve the original bundle label: Online mode set to false.");
			return null;
		}

		// Get online connection
		OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();

		// latest bundle from DB
		Bundle latestBundle = connection.queryLatestExistingBundleAsBundle(bundleLogicalIdentifier);
		if (latestBundle == null) {
			return null;
		}

		// extract the bundle label if present
		Set<File> files = latestBundle.getFiles();
		File label = null;
		for (File f : files) {
			// The first file typed BUNDLE_LABEL is taken, so with several such files the set's
			// iteration order decides which one.
			if (f.getType().equals(BUNDLE_LABEL)) {
				label = f;
				break;
			}
		}

		if (label == null) {
			LOG.warn("Can't retrieve the original bundle label: label file not found.");
			return null;
		}

		// build the absolute path
		java.io.File absPath = new java.io.File(repositoryRootDir, label.getPath());
		PdsProductBundle pBundle = getBundleLabelFromFile(absPath);
		return pBundle;
	}

	public static String getBundleLogicalIdentifier(String bundleId) throws BundleGeneratorException {
		String agencyUrn = LabelUtils.getAgencyUrn();
		// contains is a substring test: with agency URN "urn:esa:psa", bundle ID "psa" gives
		// "urn:esa:psa:master" and "mex" gives "urn:esa:psa:mex".
		return agencyUrn.contains(bundleId)
				? agencyUrn + ":" + "master"
				: agencyUrn + ":" + bundleId;
	}


	private static PdsProductBundle getBundleLabelFromFile(java.io.File labelFile) throws BundleGeneratorException {
		try {
			PdsObjectFactory factory = PdsObjectFactory.getCurrent();

			// A new Unmarshaller is made on each call from the factory's JAXB context. The root
			// element comes back wrapped in a JAXBElement, and the factory converts its value.
			Unmarshaller jaxbUnmarshaller = factory.getJaxbContext().createUnmarshaller();
			PdsProductBundle prod = factory
					.toProductBundle(
							((JAXBElement<?>) jaxbUnmarshaller.unmarshal(labelFile)).getValue());

			return prod;

		} catch (JAXBException e) {
			throw ExceptionUtils.exception("Exception while parsing a bundle label file: " + labelFile + "]", e);
		}

	}


	public static void sortModificationHistory(List<PdsModificationDetail> history) {
		// The caller's list is sorted in place; a null or empty list is left alone.
		if (history == null || history.isEmpty()) {
			return;
		}

		// Orders by version through DaoUtils.compareVersion, then by modification date, then by
		// description, the last two in plain string order with nulls first. Collections.sort is
		// stable, so fully equal entries keep their input order.
		Comparator<PdsModificationDetail> comparator = new Comparator<PdsModificationDetail>() {

			@Override
		    public int compare(PdsModificationDetail o1, PdsModificationDetail o2) {
				int res = DaoUtils.compareVersion(o1.getVersionId(), o2.getVersionId());
				if (res != 0) {
					return res;
				}

				res = compareStrings(o1.getModificationDate(), o2.getModificationDate());
				if (res != 0) {
					return res;
				}

				return compareStrings(o1.getDescription(), o2.getDescription());
		    }

		};

		Collections.sort(history, comparator);
	}


	/**
	 * Null sorts before any string and two nulls are equal, so missing dates or descriptions do
	 * not throw.
	 */
	private static int compareStrings(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return 0;
		}
		if (s1 == null) {
			return -1;
		}
		if (s2 == null) {
			return 1;
		}

		return s1.compareTo(s2);
	}


	/**
	 * ISO-8859-1 maps every byte to one character, so any file decodes without replacement
	 * characters.
	 */
	private static final Charset ENCODING = StandardCharsets.ISO_8859_1;


	public static String readFile(java.io.File labelFile) throws IOException {
		byte[] encoded = Files.readAllBytes(labelFile.toPath());
		return new String(encoded, ENCODING);
	}


	/**
	 * Writes the buffer's content with every line ending turned into CR LF, replacing any existing
	 * file.
	 */
	public static void saveAsDOSFile(java.io.File file, ByteArrayOutputStream baos) throws IOException {
		byte[] content = toDOSls(baos);
		Files.write(file.toPath(), content);
	}

	protected static byte[] toDOSls(ByteArrayOutputStream baos) {
		// The bytes are decoded and re-encoded as UTF-8 so that the line-ending rewrite works on
		// characters.
		Charset charset = StandardCharsets.UTF_8;
		String str = toDOSls(new String(baos.toByteArray(), charset));
		return str.getBytes(charset);
	}

	protected static String toDOSls(String str) {
		// The optional \r keeps existing CR LF pairs from doubling: "a\nb\r\n" becomes
		// "a\r\nb\r\n", and a lone \r is left as it is.
		return str.replaceAll("\r?\n", "\r\n");
	}

}
