/*
 * Base for the file-area elements, holding the single File child; subclasses inherit it, and JAXB
 * writes it before the subclass's own propOrder fields.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 File_Area_*: the area describing the file of a product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File_Area", propOrder = {"file"})
public class PdsFileArea {

	@XmlElement(name = "File")
	private PdsFile file;

	public PdsFile getFile() {
		return file;
	}

	public void setFile(PdsFile file) {
		this.file = file;
	}

}
