/*
 * Binds a Context_Area holding repeated Investigation_Area and Observing_System children, written
 * as all investigation areas and then all observing systems. Each list is created by its getter on
 * first use, and callers add entries through that returned live list since no setters exist.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Context_Area: the investigations and observing systems of a product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Context_Area", propOrder = {"investigationAreas", "observingSystems"})
public class PdsContextArea {

	@XmlElement(name = "Investigation_Area")
	private List<PdsInvestigationArea> investigationAreas;

	@XmlElement(name = "Observing_System")
	private List<PdsObservingSystem> observingSystems;

	// The getter never returns null; the field stays null when a parsed label has no such
	// children, and the first call replaces that with an empty list.
	public List<PdsInvestigationArea> getInvestigationAreas() {
		if (investigationAreas == null) {
			investigationAreas = new ArrayList<>();
		}
		return investigationAreas;
	}

	public List<PdsObservingSystem> getObservingSystems() {
		if (observingSystems == null) {
			observingSystems = new ArrayList<>();
		}
		return observingSystems;
	}

}
