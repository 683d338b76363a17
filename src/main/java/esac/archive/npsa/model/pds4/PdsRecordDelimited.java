/*
 * Maps the PDS4 Record_Delimited element of a delimited table, writing the field and group counts,
 * the maximum record length in storage units and the Field_Delimited list in that order. The
 * counts and the length are set through setters, and field descriptions are appended to the list
 * that getFieldDelimitedList creates.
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
 * PDS4 Record_Delimited: the record structure of a delimited table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Record_Delimited", propOrder = {"fields", "groups", "maximumLength", "fieldDelimitedList"})
public class PdsRecordDelimited {

	// Set separately from the Field_Delimited list, so the caller has to keep this count and the
	// list's size in step.
	@XmlElement(name = "fields")
	private BigInteger fields;

	@XmlElement(name = "groups")
	private BigInteger groups;

	// Written as maximum_record_length, the upper bound for the varying length of a delimited
	// record.
	@XmlElement(name = "maximum_record_length")
	private PdsStorageLength maximumLength;

	@XmlElement(name = "Field_Delimited")
	private List<PdsFieldDelimited> fieldDelimitedList;

	public void setFields(BigInteger fields) {
		this.fields = fields;
	}

	public void setGroups(BigInteger groups) {
		this.groups = groups;
	}

	public void setMaximumLength(PdsStorageLength maximumLength) {
		this.maximumLength = maximumLength;
	}

	// Created on the first call, so it never returns null and additions are marshalled.
	public List<PdsFieldDelimited> getFieldDelimitedList() {
		if (fieldDelimitedList == null) {
			fieldDelimitedList = new ArrayList<>();
		}
		return fieldDelimitedList;
	}

}
