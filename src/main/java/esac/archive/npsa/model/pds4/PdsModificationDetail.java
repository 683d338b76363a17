/*
 * Binds one Modification_Detail entry of a modification history: its date, a version id and a
 * description, all plain strings written in that order. Every field has a getter and a setter, so
 * entries can be read from a parsed label as well as built for a new one. The date string is
 * written verbatim, without any formatting.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Modification_Detail: one entry of the modification history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification_Detail", propOrder = {"modificationDate", "versionId", "description"})
public class PdsModificationDetail {

	@XmlElement(name = "modification_date")
	private String modificationDate;

	@XmlElement(name = "version_id")
	private String versionId;

	@XmlElement(name = "description")
	private String description;

	public String getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
