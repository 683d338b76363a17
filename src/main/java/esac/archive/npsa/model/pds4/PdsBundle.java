/*
 * Holds the Bundle element of a label. JAXB reads and writes the two private fields directly,
 * emitting bundle_type before description as propOrder fixes, and omits a field left null.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Bundle: the bundle description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Bundle", propOrder = {"type", "description"})
public class PdsBundle {

	@XmlElement(name = "bundle_type")
	private String type;

	@XmlElement(name = "description")
	private String description;

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
