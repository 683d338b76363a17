/*
 * Maps the PDS4 Product_Collection label, written as Identification_Area, Collection and
 * File_Area_Inventory in that order. The collection can only be set, while the inventory file area
 * can be both set and read back.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_Collection: the collection label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_Collection", propOrder = {"identificationArea", "collection", "fileAreaInventory"})
public class PdsProductCollection extends PdsProduct {

	@XmlElement(name = "Collection")
	private PdsCollection collection;

	// Inventory file area of the collection label; when it is null, the element is left out of the
	// marshalled label.
	@XmlElement(name = "File_Area_Inventory")
	private PdsFileAreaInventory fileAreaInventory;

	public void setCollection(PdsCollection collection) {
		this.collection = collection;
	}

	public PdsFileAreaInventory getFileAreaInventory() {
		return fileAreaInventory;
	}

	public void setFileAreaInventory(PdsFileAreaInventory fileAreaInventory) {
		this.fileAreaInventory = fileAreaInventory;
	}

}
