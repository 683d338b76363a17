/*
 * Binds an Inventory, the element describing a collection's member table: byte offset, parsing
 * standard, record count, record and field delimiters, and the Record_Delimited layout. JAXB
 * writes the six fields in propOrder, omitting null ones. The record count is the only field with
 * a getter, so it alone can be read back from a parsed label.
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Inventory: the table of the products of a collection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Inventory", propOrder = {"offset", "parsingStandardId", "records", "recordDelimiter", "fieldDelimiter", "recordDelimited"})
public class PdsInventory {

	@XmlElement(name = "offset")
	private PdsStorageLength offset;

	@XmlElement(name = "parsing_standard_id")
	private String parsingStandardId;

	// A BigInteger maps to an XML integer without a size limit; a count held as an int or long is
	// converted with BigInteger.valueOf, so 42 rows give records 42.
	@XmlElement(name = "records")
	private BigInteger records;

	@XmlElement(name = "record_delimiter")
	private String recordDelimiter;

	// Written verbatim as field_delimiter; whatever string the caller sets is kept, with no check
	// here.
	@XmlElement(name = "field_delimiter")
	private String fieldDelimiter;

	@XmlElement(name = "Record_Delimited")
	private PdsRecordDelimited recordDelimited;

	public void setOffset(PdsStorageLength offset) {
		this.offset = offset;
	}

	public void setParsingStandardId(String parsingStandardId) {
		this.parsingStandardId = parsingStandardId;
	}

	public BigInteger getRecords() {
		return records;
	}

	public void setRecords(BigInteger records) {
		this.records = records;
	}

	public void setRecordDelimiter(String recordDelimiter) {
		this.recordDelimiter = recordDelimiter;
	}

	public void setFieldDelimiter(String fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public void setRecordDelimited(PdsRecordDelimited recordDelimited) {
		this.recordDelimited = recordDelimited;
	}

}
