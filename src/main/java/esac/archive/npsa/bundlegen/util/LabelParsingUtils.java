/*
 * Parses PDS identifier strings: the LID of an internal reference, the LID and version halves of a
 * LID::VID string, the prefix of a collection LID, and the order of four-part information model
 * versions. The LID and VID parsers both go through splitLidVid, and failures surface as
 * BundleGeneratorException built by ExceptionUtils.
 */
package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsInternalReference;

public class LabelParsingUtils {

	public static String parseLidFromInternalReference(
			PdsInternalReference internalReference) throws BundleGeneratorException {

		// A plain LID reference wins over a LIDVID reference when both are set.
		String lid = internalReference.getLidReference();
		if (lid != null) {
			return lid.trim();
		}

		String lidVid = internalReference.getLidvidReference();
		if (lidVid != null) {
			return parseLidFromLidVid(lidVid);
		}

		throw ExceptionUtils.exception("The provided InternalReference does not contain "
				+ "either a LidReference or a LidvidReference.");
	}

	public static String parseLidFromLidVid(String lidVid) throws BundleGeneratorException {
		return splitLidVid(lidVid)[0];
	}

	public static String parseVidFromLidVid(String lidVid) throws BundleGeneratorException {
		String versionId = splitLidVid(lidVid)[1];
		// This needs exactly one dot with optional digits on either side, so "1.0" passes and "1"
		// fails.
		if (!versionId.matches("[0-9]*\\.[0-9]*")) {
			throw ExceptionUtils.exception("Invalid LidVid. Expected version part in format [x.y], "
					+ "but received [" + versionId + "] from the provided lidvid [" + lidVid + "].");
		}
		return versionId;
	}

	public static String[] splitLidVid(String lidVid) throws BundleGeneratorException {
		// The check runs before trimming. The -1 limit keeps a trailing empty part, so "urn:x::"
		// yields ["urn:x", ""], and "urn:x::1.0" yields ["urn:x", "1.0"].
		if (!lidVid.contains("::")) {
			throw ExceptionUtils.exception("Invalid LidVid. Expected format [<LID>::<VID>], "
					+ "but received [" + lidVid + "].");
		}
		return lidVid.trim().split("::", -1);
	}

	public static String parseCollectionShortLid(String collectionLid) {
		// Cuts at the first ":collection_", so "urn:a:b:collection_c" gives "urn:a:b"; any other
		// input comes back unchanged.
		if (collectionLid.contains(":collection_")) {
			return collectionLid.substring(0, collectionLid.indexOf(":collection_"));
		}

		return collectionLid;
	}

	public static int compareInformationModelVersions(
			String version1,
			String version2) throws BundleGeneratorException {

		String[] split1 = version1.split("\\.");
		if (4 != split1.length) {
			throw ExceptionUtils.exception("Invalid information model version format. Expected [x.y.a.b], "
					+ "given [" + version1 + "].");
		}

		String[] split2 = version2.split("\\.");
		if (4 != split2.length) {
			throw ExceptionUtils.exception("Invalid information model version format. Expected [x.y.a.b], "
					+ "given [" + version2 + "].");
		}

		Integer x1 = Integer.parseInt(split1[0]);
		Integer x2 = Integer.parseInt(split2[0]);
		if (x1.compareTo(x2) != 0) {
			return x1.compareTo(x2);
		}

		Integer y1 = Integer.parseInt(split1[1]);
		Integer y2 = Integer.parseInt(split2[1]);
		if (y1.compareTo(y2) != 0) {
			return y1.compareTo(y2);
		}

		Integer a1 = Integer.parseInt(split1[2]);
		Integer a2 = Integer.parseInt(split2[2]);
		if (a1.compareTo(a2) != 0) {
			return a1.compareTo(a2);
		}

		Integer b1 = Integer.parseInt(split1[3]);
		Integer b2 = Integer.parseInt(split2[3]);
		return b1.compareTo(b2);
	}

}
