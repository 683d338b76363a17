/*
 * JAXB binding for the Archival_Information_Package element, read and written through its field;
 * the single description child is set only, and is left out of the XML while null.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Archival_Information_Package: the description of a delivery.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Archival_Information_Package", propOrder = {"description"})
public class PdsArchivalInformationPackage {

	@XmlElement(name = "description")
	private String description;

	public void setDescription(String description) {
		this.description = description;
	}

}
