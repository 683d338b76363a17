/*
 * Maps the PDS4 Observing_System element through JAXB field access, writing the name and then the
 * repeated Observing_System_Component elements. Components are added by changing the list that the
 * getter returns, because no setter exists.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Observing_System: the instrument host and instruments of a product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observing_System", propOrder = {"name", "components"})
public class PdsObservingSystem {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "Observing_System_Component")
	private List<PdsObservingSystemComponent> components;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Creates the list on the first call, so it never returns null and callers can append to it
	// directly.
	public List<PdsObservingSystemComponent> getComponents() {
		if (components == null) {
			components = new ArrayList<>();
		}
		return components;
	}

}
