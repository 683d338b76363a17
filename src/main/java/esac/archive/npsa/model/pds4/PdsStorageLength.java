/*
 * Maps a PDS4 length or offset: the number becomes the element's text and the unit becomes its
 * unit attribute, so the value 128 with BYTE is written as 128 with unit="byte".
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A PDS4 length or offset in units of storage (offset, record_length, field_length...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Storage_Length", propOrder = {"value", "unit"})
public class PdsStorageLength {

	@XmlValue
	private BigInteger value;

	// When this is null, the unit attribute is left off the element.
	@XmlAttribute(name = "unit")
	private PdsUnitsOfStorage unit;

	public void setValue(BigInteger value) {
		this.value = value;
	}

	public void setUnit(PdsUnitsOfStorage unit) {
		this.unit = unit;
	}

}
