/*
 * Extends the file area with a Transfer_Manifest child, so the element holds File first, from
 * PdsFileArea, and then Transfer_Manifest. The manifest can only be set here; there is no getter.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 File_Area_Transfer_Manifest: the transfer manifest of a delivery.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File_Area_Transfer_Manifest", propOrder = {"transferManifest"})
public class PdsFileAreaTransferManifest extends PdsFileArea {

	@XmlElement(name = "Transfer_Manifest")
	private PdsTransferManifest transferManifest;

	public void setTransferManifest(PdsTransferManifest transferManifest) {
		this.transferManifest = transferManifest;
	}

}
