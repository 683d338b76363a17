package esac.archive.npsa.pds4.packager.util;

import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Utility class for describing the naming convention used by the PSA.
 */
public class NamingConvention {

    public static final String PSA_TAG = "psa";
    public static final String PDS_TARGET_CONTEXT_LID_PREFIX = "urn:nasa:pds:context:target";

    /**
     * Generates an archive data product name for a PDS bundle archive package.
     * The resulting name adheres to the following pattern:
     * <p>
     * 1) For PDS4 labels:
     * "{mission_id}psa-pds4-di-01-{package_id}-{date}.xml"
     * <p>
     * 2) For transfer manifests:
     * "{mission_id}psa-pds4-di-01-{package_id}-{date}-transfer_manifest.tab"
     * <p>
     * 3) For checksum manifests:
     * "{mission_id}psa-pds4-di-01-{package_id}-{date}-checksum_manifest.tab"
     * <p>
     * 4) For deliveries:
     * "{mission_id}psa-pds4-di-01-{package_id}-{date}"
     * </p>
     *
     * @param packageId          The identifier of the package.
     * @param date 				Generation date
     * @param archiveProductType one of {@code ArchiveProductType#LABEL, ArchiveProductType#TRANSFER, ArchiveProductType#CHECKSUM, ArchiveProductType#DELIVERY }
     */
    public static String getArchiveOutputName(String packageId, String date, ArchiveProductType archiveProductType) {

        StringBuilder outputName = new StringBuilder();

        // Use cm as prefix when the mission id is psa //
        String missionId = getMissionId(packageId).get(0);

        outputName.append(missionId.equalsIgnoreCase(PSA_TAG) ? "cm" : missionId)
                .append(PSA_TAG)
                .append("-pds4-di-01-")
                .append(packageId)
                .append("-")
                .append(date);

        switch(archiveProductType) {
            case LABEL:
                outputName.append(".xml");
                break;
            case TRANSFER:
                outputName.append("-transfer_manifest.tab");
                break;
            case CHECKSUM:
                outputName.append("-checksum_manifest.tab");
                break;
            case DELIVERY:
                break;
            default:
                return "undefined-package-type";
        }

        return outputName.toString();
    }

    public static List<String> getMissionId(String bundleId) {
        Matcher bundleIdMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);

        if (!bundleIdMatcher.matches()) {
            throw new InvalidParameterException("Bundle Identifier does not match the required pattern: " + BundleGeneratorConstants.BUNDLE_ID_PATTERN.pattern());
        }

        List<String> idParts = new ArrayList<>();
        for (int i=0; i < bundleIdMatcher.groupCount(); i++) {
            if (!bundleIdMatcher.group(i + 1).isEmpty()) {
                idParts.add(bundleIdMatcher.group(i + 1));
            }
        }
        return idParts;
    }
}
