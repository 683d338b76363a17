/*
 * Holds the Identification_Area that every PDS4 product class here inherits. Because the class is
 * @XmlTransient, it is not a schema type of its own, and each subclass puts identificationArea
 * first in its propOrder so the area is written before the product's own elements.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the PDS4 products: every product starts with its Identification_Area.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class PdsProduct {

	@XmlElement(name = "Identification_Area")
	private PdsIdentificationArea identificationArea;

	public PdsIdentificationArea getIdentificationArea() {
		return identificationArea;
	}

	public void setIdentificationArea(PdsIdentificationArea identificationArea) {
		this.identificationArea = identificationArea;
	}

}
