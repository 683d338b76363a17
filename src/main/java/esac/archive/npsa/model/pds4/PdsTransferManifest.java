/*
 * Maps the PDS4 Transfer_Manifest table element: name, local_identifier, offset, description,
 * records, record_delimiter and Record_Character, written in propOrder order. Every field has only
 * a setter, so the caller builds the object up and then marshals it; fields left null are omitted
 * from the XML.
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Transfer_Manifest: the table of the delivered labels with their paths.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transfer_Manifest", propOrder = {"name", "localId", "offset", "description", "records", "recordDelimiter", "recordCharacter"})
public class PdsTransferManifest {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "local_identifier")
	private String localId;

	// Position of the table within its file, given as a storage length with its unit.
	@XmlElement(name = "offset")
	private PdsStorageLength offset;

	@XmlElement(name = "description")
	private String description;

	// Number of rows in the table, set separately from the record structure that describes each
	// row.
	@XmlElement(name = "records")
	private BigInteger records;

	// Kept as a plain string and written into record_delimiter exactly as set.
	@XmlElement(name = "record_delimiter")
	private String recordDelimiter;

	// Describes the fixed-width columns that make up each record of the manifest.
	@XmlElement(name = "Record_Character")
	private PdsRecordCharacter recordCharacter;

	public void setName(String name) {
		this.name = name;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setOffset(PdsStorageLength offset) {
		this.offset = offset;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRecords(BigInteger records) {
		this.records = records;
	}

	public void setRecordDelimiter(String recordDelimiter) {
		this.recordDelimiter = recordDelimiter;
	}

	public void setRecordCharacter(PdsRecordCharacter recordCharacter) {
		this.recordCharacter = recordCharacter;
	}

}
