/*
 * Maps the PDS4 Units_of_Storage enumeration, whose single constant BYTE is written as the text
 * byte.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Units_of_Storage.
 */
@XmlType(name = "Units_of_Storage")
@XmlEnum
public enum PdsUnitsOfStorage {

	@XmlEnumValue("byte")
	BYTE("byte");

	private final String value;

	PdsUnitsOfStorage(String value) {
		this.value = value;
	}

	/**
	 * Scans the constants in order. Any string that matches none of them, null included, throws
	 * IllegalArgumentException with that string instead of returning null.
	 */
	public static PdsUnitsOfStorage fromValue(String value) {
		for (PdsUnitsOfStorage unit : values()) {
			if (unit.value.equals(value)) {
				return unit;
			}
		}
		throw new IllegalArgumentException(value);
	}

}
