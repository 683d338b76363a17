/*
 * Extends the file area with a Checksum_Manifest child, so the element holds File first, from
 * PdsFileArea, and then Checksum_Manifest. The manifest can only be set here; there is no getter.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 File_Area_Checksum_Manifest: the checksum manifest of a delivery.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File_Area_Checksum_Manifest", propOrder = {"checksumManifest"})
public class PdsFileAreaChecksumManifest extends PdsFileArea {

	@XmlElement(name = "Checksum_Manifest")
	private PdsChecksumManifest checksumManifest;

	public void setChecksumManifest(PdsChecksumManifest checksumManifest) {
		this.checksumManifest = checksumManifest;
	}

}
