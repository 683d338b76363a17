/*
 * Maps the PDS4 Record_Character element of a fixed-width table, writing the field and group
 * counts, the record length in storage units and the Field_Character list in that order. The
 * counts and the length are set through setters, and field descriptions are appended to the list
 * that getFieldCharacterList creates.
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Record_Character: the record structure of a fixed-width table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Record_Character", propOrder = {"fields", "groups", "recordLength", "fieldCharacterList"})
public class PdsRecordCharacter {

	// Set separately from the Field_Character list, so the caller has to keep this count and the
	// list's size in step.
	@XmlElement(name = "fields")
	private BigInteger fields;

	@XmlElement(name = "groups")
	private BigInteger groups;

	// Written as record_length, with the unit attribute taken from PdsStorageLength.
	@XmlElement(name = "record_length")
	private PdsStorageLength recordLength;

	@XmlElement(name = "Field_Character")
	private List<PdsFieldCharacter> fieldCharacterList;

	public void setFields(BigInteger fields) {
		this.fields = fields;
	}

	public void setGroups(BigInteger groups) {
		this.groups = groups;
	}

	public void setRecordLength(PdsStorageLength recordLength) {
		this.recordLength = recordLength;
	}

	// Created on the first call, so it never returns null and additions are marshalled.
	public List<PdsFieldCharacter> getFieldCharacterList() {
		if (fieldCharacterList == null) {
			fieldCharacterList = new ArrayList<>();
		}
		return fieldCharacterList;
	}

}
