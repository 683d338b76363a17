/*
 * Maps one PDS4 Observing_System_Component through JAXB field access, writing name, type,
 * description and Internal_Reference in that order. Values are set through setters. In this class,
 * type and description have no getters, while name and the internal reference can also be read
 * back.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Observing_System_Component: an instrument host or an instrument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observing_System_Component", propOrder = {"name", "type", "description", "internalReference"})
public class PdsObservingSystemComponent {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "type")
	private String type;

	@XmlElement(name = "description")
	private String description;

	// Nested element that points to the catalogue object this component stands for. When it is
	// null, JAXB writes no Internal_Reference element.
	@XmlElement(name = "Internal_Reference")
	private PdsInternalReference internalReference;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PdsInternalReference getInternalReference() {
		return internalReference;
	}

	public void setInternalReference(PdsInternalReference internalReference) {
		this.internalReference = internalReference;
	}

}
