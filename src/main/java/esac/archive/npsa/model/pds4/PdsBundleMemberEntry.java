/*
 * Binds one Bundle_Member_Entry element, which refers to a member by LID or LID-VID with a status
 * and a reference type. JAXB writes the four fields in the order lid_reference, lidvid_reference,
 * member_status, reference_type, omitting null ones. Only the LID and the status have getters; the
 * LID-VID and the type can only be set.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Bundle_Member_Entry: a collection of the bundle.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Bundle_Member_Entry", propOrder = {"lidReference", "lidvidReference", "memberStatus", "referenceType"})
public class PdsBundleMemberEntry {

	@XmlElement(name = "lid_reference")
	private String lidReference;

	// Both references can be set at once; nothing here keeps them consistent or requires either
	// one.
	@XmlElement(name = "lidvid_reference")
	private String lidvidReference;

	@XmlElement(name = "member_status")
	private String memberStatus;

	@XmlElement(name = "reference_type")
	private String referenceType;

	public String getLidReference() {
		return lidReference;
	}

	public void setLidReference(String lidReference) {
		this.lidReference = lidReference;
	}

	public void setLidvidReference(String lidvidReference) {
		this.lidvidReference = lidvidReference;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

}
