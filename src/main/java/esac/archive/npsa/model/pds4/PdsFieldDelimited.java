/*
 * Binds a Field_Delimited, one column of a delimited table, giving its name, its position as
 * field_number, its data type, maximum width and description. The number is a BigInteger, which
 * JAXB maps to an XML integer without a size limit, and the maximum width is a PdsStorageLength
 * written as maximum_field_length. JAXB writes the five fields in propOrder, skipping null ones.
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Field_Delimited: a field of a delimited table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field_Delimited", propOrder = {"name", "fieldNumber", "dataType", "maximumLength", "description"})
public class PdsFieldDelimited {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "field_number")
	private BigInteger fieldNumber;

	@XmlElement(name = "data_type")
	private String dataType;

	@XmlElement(name = "maximum_field_length")
	private PdsStorageLength maximumLength;

	@XmlElement(name = "description")
	private String description;

	public void setName(String name) {
		this.name = name;
	}

	public void setFieldNumber(BigInteger fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setMaximumLength(PdsStorageLength maximumLength) {
		this.maximumLength = maximumLength;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
