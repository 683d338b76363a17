/*
 * Maps the PDS4 Product_AIP label: the inherited Identification_Area, then any number of
 * Information_Package_Component elements, then one Archival_Information_Package. Components are
 * added through the list that the getter creates on demand, and the package is set through its
 * setter; this class gives neither field any other accessor.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_AIP: the archival information package label of a delivery.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_AIP", propOrder = {"identificationArea", "informationPackageComponents", "archivalInformationPackage"})
public class PdsProductAIP extends PdsProduct {

	@XmlElement(name = "Information_Package_Component")
	private List<PdsInformationPackageComponent> informationPackageComponents;

	@XmlElement(name = "Archival_Information_Package")
	private PdsArchivalInformationPackage archivalInformationPackage;

	// Creates the list on the first call, so it never returns null and additions reach the
	// marshalled field.
	public List<PdsInformationPackageComponent> getInformationPackageComponents() {
		if (informationPackageComponents == null) {
			informationPackageComponents = new ArrayList<>();
		}
		return informationPackageComponents;
	}

	public void setArchivalInformationPackage(PdsArchivalInformationPackage archivalInformationPackage) {
		this.archivalInformationPackage = archivalInformationPackage;
	}

}
