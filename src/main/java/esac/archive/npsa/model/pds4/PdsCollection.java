/*
 * Binds the Collection element, whose only child collection_type is read and written through the
 * type field; JAXB uses the field directly, and a null type omits the element.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Collection: the collection description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Collection", propOrder = {"type"})
public class PdsCollection {

	@XmlElement(name = "collection_type")
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
