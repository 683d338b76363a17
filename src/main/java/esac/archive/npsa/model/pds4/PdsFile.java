/*
 * Binds the File element describing one file: its name, local id, creation time, size, record
 * count, MD5 checksum and comment. JAXB reads the private fields directly and writes them in
 * propOrder, leaving out null ones. Only the name and the checksum have getters, so only those can
 * be read back from a parsed label.
 */
package esac.archive.npsa.model.pds4;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 File: the description of a file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File", propOrder = {"name", "localId", "creationDateTime", "fileSize", "records", "md5Checksum", "comment"})
public class PdsFile {

	@XmlElement(name = "file_name")
	private String name;

	@XmlElement(name = "local_identifier")
	private String localId;

	// Kept as a plain string, so JAXB writes it verbatim and any date formatting has to happen
	// before setCreationDateTime.
	@XmlElement(name = "creation_date_time")
	private String creationDateTime;

	@XmlElement(name = "file_size")
	private PdsFileSize fileSize;

	@XmlElement(name = "records")
	private BigInteger records;

	// Checksum.createMD5Checksum returns 32 lower-case hex digits; this field stores whatever
	// string it is given, with no format check.
	@XmlElement(name = "md5_checksum")
	private String md5Checksum;

	@XmlElement(name = "comment")
	private String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setCreationDateTime(String creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public void setFileSize(PdsFileSize fileSize) {
		this.fileSize = fileSize;
	}

	public void setRecords(BigInteger records) {
		this.records = records;
	}

	public String getMd5Checksum() {
		return md5Checksum;
	}

	public void setMd5Checksum(String md5Checksum) {
		this.md5Checksum = md5Checksum;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
