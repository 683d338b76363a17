/*
 * Maps the PDS4 Product_Observational label: the Identification_Area followed by zero or more
 * File_Area_Observational elements, which callers add through the list from getFileAreas.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_Observational: an observational product with its file areas.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_Observational", propOrder = {"identificationArea", "fileAreas"})
public class PdsProductObservational extends PdsProduct {

	@XmlElement(name = "File_Area_Observational")
	private List<PdsFileArea> fileAreas;

	// Creates the list on the first call, so it never returns null and additions land in the
	// marshalled field.
	public List<PdsFileArea> getFileAreas() {
		if (fileAreas == null) {
			fileAreas = new ArrayList<>();
		}
		return fileAreas;
	}

}
