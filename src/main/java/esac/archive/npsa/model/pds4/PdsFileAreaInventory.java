/*
 * Adds an Inventory child after the inherited File element, describing the table in a collection's
 * file; both the file and the inventory can be read back through getters.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 File_Area_Inventory: the inventory file of a collection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File_Area_Inventory", propOrder = {"inventory"})
public class PdsFileAreaInventory extends PdsFileArea {

	@XmlElement(name = "Inventory")
	private PdsInventory inventory;

	public PdsInventory getInventory() {
		return inventory;
	}

	public void setInventory(PdsInventory inventory) {
		this.inventory = inventory;
	}

}
