/*
 * Enumerates four archive product kinds: label, checksum, transfer and delivery.
 */
package esac.archive.npsa.pds4.packager.util;

public enum ArchiveProductType {
    LABEL,
    CHECKSUM,
    TRANSFER,
    DELIVERY;
}
