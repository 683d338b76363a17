/*
 * Maps the PDS4 Product_Bundle label, written in propOrder as Identification_Area, Context_Area,
 * Bundle, File_Area_Text and then the Bundle_Member_Entry list. The context area and bundle are
 * set through setters, the file area has only a getter, and member entries are appended to the
 * list that their getter creates.
 */
package esac.archive.npsa.model.pds4;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_Bundle: the bundle label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_Bundle", propOrder = {"identificationArea", "contextArea", "bundle", "fileArea", "memberEntries"})
public class PdsProductBundle extends PdsProduct {

	@XmlElement(name = "Context_Area")
	private PdsContextArea contextArea;

	@XmlElement(name = "Bundle")
	private PdsBundle bundle;

	// Written as File_Area_Text, although the field uses the general file area type that the other
	// products share.
	@XmlElement(name = "File_Area_Text")
	private PdsFileArea fileArea;

	@XmlElement(name = "Bundle_Member_Entry")
	private List<PdsBundleMemberEntry> memberEntries;

	public PdsContextArea getContextArea() {
		return contextArea;
	}

	public void setContextArea(PdsContextArea contextArea) {
		this.contextArea = contextArea;
	}

	public void setBundle(PdsBundle bundle) {
		this.bundle = bundle;
	}

	public PdsFileArea getFileArea() {
		return fileArea;
	}

	// Created on the first call, so it is never null; an empty list writes no member entries.
	public List<PdsBundleMemberEntry> getMemberEntries() {
		if (memberEntries == null) {
			memberEntries = new ArrayList<>();
		}
		return memberEntries;
	}

}
