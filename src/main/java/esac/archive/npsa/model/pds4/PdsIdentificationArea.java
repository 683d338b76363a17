/*
 * Binds the Identification_Area that names a product: logical identifier, version, title,
 * information model version, product class and modification history, written in that order.
 * Through Identified, getLidVid joins logicalId and versionId with "::", so a LID x with version
 * 1.0 gives x::1.0 and an unset version gives x::null. All fields but the information model
 * version can be read back.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Identification_Area: the identification of a product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identification_Area", propOrder = {"logicalId", "versionId", "title", "informationModelVersion", "productClass", "modificationHistory"})
public class PdsIdentificationArea implements Identified {

	@XmlElement(name = "logical_identifier")
	private String logicalId;

	@XmlElement(name = "version_id")
	private String versionId;

	@XmlElement(name = "title")
	private String title;

	@XmlElement(name = "information_model_version")
	private String informationModelVersion;

	@XmlElement(name = "product_class")
	private String productClass;

	// XmlElementWrapper writes one Modification_History element with a Modification_Detail child
	// per entry; a null list omits the wrapper, while an empty list still writes an empty wrapper.
	@XmlElementWrapper(name = "Modification_History")
	@XmlElement(name = "Modification_Detail")
	private List<PdsModificationDetail> modificationHistory;

	public String getLogicalId() {
		return logicalId;
	}

	public void setLogicalId(String logicalId) {
		this.logicalId = logicalId;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInformationModelVersion(String informationModelVersion) {
		this.informationModelVersion = informationModelVersion;
	}

	public String getProductClass() {
		return productClass;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}

	// Creates the list on first call so callers append entries directly; calling it only to read
	// turns a null field into an empty list, which changes the marshalled output as noted on the
	// field.
	public List<PdsModificationDetail> getModificationHistory() {
		if (modificationHistory == null) {
			modificationHistory = new ArrayList<>();
		}
		return modificationHistory;
	}

}
