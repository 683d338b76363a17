/*
 * Describes the Checksum_Manifest table element: its name, local identifier, byte offset and
 * length as PdsStorageLength values, parsing standard, description and record delimiter. JAXB
 * accesses the fields directly and writes them in the propOrder given on the type, omitting any
 * left null. The class has setters only, so it is filled in for writing a label.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Checksum_Manifest: the table of the MD5 checksums of the delivered files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Checksum_Manifest", propOrder = {"name", "localId", "offset", "objectLength", "parsingStandardId", "description", "recordDelimiter"})
public class PdsChecksumManifest {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "local_identifier")
	private String localId;

	// offset and objectLength take distinct objects; the factory's newOffset and newObjectLength
	// each return a fresh PdsStorageLength for this.
	@XmlElement(name = "offset")
	private PdsStorageLength offset;

	@XmlElement(name = "object_length")
	private PdsStorageLength objectLength;

	@XmlElement(name = "parsing_standard_id")
	private String parsingStandardId;

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "record_delimiter")
	private String recordDelimiter;

	public void setName(String name) {
		this.name = name;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setOffset(PdsStorageLength offset) {
		this.offset = offset;
	}

	public void setObjectLength(PdsStorageLength objectLength) {
		this.objectLength = objectLength;
	}

	public void setParsingStandardId(String parsingStandardId) {
		this.parsingStandardId = parsingStandardId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRecordDelimiter(String recordDelimiter) {
		this.recordDelimiter = recordDelimiter;
	}

}
