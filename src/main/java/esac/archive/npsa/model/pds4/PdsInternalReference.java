/*
 * Binds an Internal_Reference pointing at another product by LID or LID-VID together with a
 * reference type, written in that order. All three fields can be read, but lidvidReference has no
 * setter, so it only gets a value when JAXB reads it from a label.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Internal_Reference: a reference to another PDS4 product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Internal_Reference", propOrder = {"lidReference", "lidvidReference", "referenceType"})
public class PdsInternalReference {

	@XmlElement(name = "lid_reference")
	private String lidReference;

	@XmlElement(name = "lidvid_reference")
	private String lidvidReference;

	@XmlElement(name = "reference_type")
	private String referenceType;

	public String getLidReference() {
		return lidReference;
	}

	public void setLidReference(String lidReference) {
		this.lidReference = lidReference;
	}

	public String getLidvidReference() {
		return lidvidReference;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

}
