/*
 * Maps the PDS4 Product_XML_Schema label: the Identification_Area followed by zero or more
 * File_Area_XML_Schema elements, which callers append to the list from getFileAreas.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_XML_Schema: a XML schema product with its file areas.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_XML_Schema", propOrder = {"identificationArea", "fileAreas"})
public class PdsProductXmlSchema extends PdsProduct {

	@XmlElement(name = "File_Area_XML_Schema")
	private List<PdsFileArea> fileAreas;

	// Creates the list on the first call, so it is never null; an empty list writes no file areas.
	public List<PdsFileArea> getFileAreas() {
		if (fileAreas == null) {
			fileAreas = new ArrayList<>();
		}
		return fileAreas;
	}

}
