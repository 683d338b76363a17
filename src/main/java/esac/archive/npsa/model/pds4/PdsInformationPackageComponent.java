/*
 * Binds an Information_Package_Component, grouping a delivery's checksum-manifest and
 * transfer-manifest file areas with a checksum of each manifest and the checksum type. JAXB writes
 * the three strings first, then File_Area_Checksum_Manifest and File_Area_Transfer_Manifest,
 * following propOrder, and omits null fields. The class has setters only: values are set and
 * marshalled, and nothing reads them back here.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Information_Package_Component: the manifests of a delivery with their checksums.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Information_Package_Component", propOrder = {"checksumManifestChecksum", "checksumType", "transferManifestChecksum", "fileAreaChecksumManifest", "fileAreaTransferManifest"})
public class PdsInformationPackageComponent {

	// Stored as given with no format check; filled from Checksum.createMD5Checksum it holds 32
	// lower-case hex digits.
	@XmlElement(name = "checksum_manifest_checksum")
	private String checksumManifestChecksum;

	@XmlElement(name = "checksum_type")
	private String checksumType;

	@XmlElement(name = "transfer_manifest_checksum")
	private String transferManifestChecksum;

	@XmlElement(name = "File_Area_Checksum_Manifest")
	private PdsFileAreaChecksumManifest fileAreaChecksumManifest;

	@XmlElement(name = "File_Area_Transfer_Manifest")
	private PdsFileAreaTransferManifest fileAreaTransferManifest;

	public void setChecksumManifestChecksum(String checksumManifestChecksum) {
		this.checksumManifestChecksum = checksumManifestChecksum;
	}

	public void setChecksumType(String checksumType) {
		this.checksumType = checksumType;
	}

	public void setTransferManifestChecksum(String transferManifestChecksum) {
		this.transferManifestChecksum = transferManifestChecksum;
	}

	public void setFileAreaChecksumManifest(PdsFileAreaChecksumManifest fileAreaChecksumManifest) {
		this.fileAreaChecksumManifest = fileAreaChecksumManifest;
	}

	public void setFileAreaTransferManifest(PdsFileAreaTransferManifest fileAreaTransferManifest) {
		this.fileAreaTransferManifest = fileAreaTransferManifest;
	}

}
