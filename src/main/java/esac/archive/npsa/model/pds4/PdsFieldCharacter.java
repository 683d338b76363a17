/*
 * Binds a Field_Character, one column of a fixed-width character table: its name, where it starts
 * (field_location), its data type and its width (field_length). Location and length are
 * PdsStorageLength objects, which the factory creates through newFieldLocation and newFieldLength.
 * Only setters exist, and JAXB writes the fields in propOrder, leaving out null ones.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Field_Character: a field of a fixed-width table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field_Character", propOrder = {"name", "fieldLocation", "dataType", "fieldLength"})
public class PdsFieldCharacter {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "field_location")
	private PdsStorageLength fieldLocation;

	@XmlElement(name = "data_type")
	private String dataType;

	@XmlElement(name = "field_length")
	private PdsStorageLength fieldLength;

	public void setName(String name) {
		this.name = name;
	}

	public void setFieldLocation(PdsStorageLength fieldLocation) {
		this.fieldLocation = fieldLocation;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setFieldLength(PdsStorageLength fieldLength) {
		this.fieldLength = fieldLength;
	}

}
