/*
 * Binds an Investigation_Area: a name, a type and any number of Internal_Reference children,
 * written in that order. The reference list is created on first access by its getter, which is the
 * only way to add references. The name can be read and set; the type can only be set.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Investigation_Area: the mission a product belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Investigation_Area", propOrder = {"name", "type", "internalReferences"})
public class PdsInvestigationArea {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "type")
	private String type;

	@XmlElement(name = "Internal_Reference")
	private List<PdsInternalReference> internalReferences;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Never returns null; a label parsed without references gets an empty list here on first call.
	public List<PdsInternalReference> getInternalReferences() {
		if (internalReferences == null) {
			internalReferences = new ArrayList<>();
		}
		return internalReferences;
	}

}
