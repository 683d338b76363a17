/*
 * Builds a PDS4 Product_AIP label for a delivery bundle and writes it as indented XML through
 * JAXB. The constructor derives the logical identifier and title once from the bundle id and date
 * using NamingConvention. The checksum and transfer manifests must be supplied through their
 * setters before export, because export reads the MD5 checksum of each manifest's file. export
 * then assembles the identification area, the archival information package and one information
 * package component, and marshals them into the output directory.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.model.pds4.PdsArchivalInformationPackage;
import esac.archive.npsa.model.pds4.PdsFileAreaChecksumManifest;
import esac.archive.npsa.model.pds4.PdsFileAreaTransferManifest;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsInformationPackageComponent;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProductAIP;
import esac.archive.npsa.pds4.packager.util.ArchiveProductType;
import esac.archive.npsa.pds4.packager.util.NamingConvention;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class Pds4PackageLabel {
	
	/** The product class is always 'Product_AIP' **/
	private static final String PRODUCT_CLASS = "Product_AIP";
	
	/** The checksum algorithm is always MD5 */
	private static final String CHECKSUM_TYPE = "MD5";
		
	/**
	 * The same factory creates the label objects and supplies the JAXB context used to marshal
	 * them in export.
	 */
	private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
	
	private final String date;
	
	private final String bundleId;
	
	private final String logicalIdentifier;
	
	private final String versionId;
	
	private final String title;
	
	private final String informationModel;
	
	/** This is a reference to the file area checksum manifest */
	private PdsFileAreaChecksumManifest fileAreaChecksumManifest;
	
	/** This is a reference to the file area transfer manifest */
	private PdsFileAreaTransferManifest fileAreaTransferManifest;
	
	
	/**
	 * Logical identifier and title are computed here from bundleId and date, so they are fixed for
	 * the life of the object.
	 */
	public Pds4PackageLabel(String bundleId, String date, String version, String informationModel) {
		this.date = date;
		this.bundleId = bundleId;
		this.versionId = version;
		this.informationModel = informationModel;
		this.logicalIdentifier = generateLogicalIdentifier(bundleId, date);
		this.title = generateTitle(bundleId);
	}
	
	
	public String getLogicalIdentifier() {
		return this.logicalIdentifier;
	}
	
	public String getVersionId() {
		return this.versionId;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getInformationModel() {
		return this.informationModel;
	}
	
	
	public PdsFileAreaChecksumManifest getFileAreaChecksumManifest() {
		return this.fileAreaChecksumManifest;
	}
	
	public void setFileAreaChecksumManifest(PdsFileAreaChecksumManifest fileAreaChecksumManifest) {
		this.fileAreaChecksumManifest = fileAreaChecksumManifest;
	}
	
	public PdsFileAreaTransferManifest getFileAreaTransferManifest() {
		return this.fileAreaTransferManifest;
	}
	
	public void setFileAreaTransferManifest(PdsFileAreaTransferManifest fileAreaTransferManifest) {
		this.fileAreaTransferManifest = fileAreaTransferManifest;
	}
	
	
	/**
	 * Each call returns a new identification area; the product class is always PRODUCT_CLASS,
	 * whatever the bundle.
	 */
	public PdsIdentificationArea populateIdentificationArea() {
		PdsIdentificationArea idArea = this.factory.newIdentificationArea();
		idArea.setLogicalId(this.getLogicalIdentifier());
		idArea.setVersionId(this.getVersionId());
		idArea.setTitle(this.getTitle());
		idArea.setInformationModelVersion(this.getInformationModel());
		idArea.setProductClass(PRODUCT_CLASS);
		
		return idArea;
	}
	
	
	/**
	 * Result is "urn:esa:psa:" plus an optional mission part and colon, then the delivery name,
	 * e.g. first mission part "abc" gives "urn:esa:psa:abc:" followed by the delivery name.
	 */
	private String generateLogicalIdentifier(String bundleId, String date) {
		List<String> missionIdParts = NamingConvention.getMissionId(bundleId);
		StringBuilder lid = new StringBuilder();
		
		lid.append("urn:esa:psa:");
		
		// The mission part is omitted when the mission id is 'psa' itself
		boolean psaMissionId = missionIdParts.get(0).equalsIgnoreCase("psa"); 
		// Requires getMissionId to return at least one part, since get(0) is read unconditionally.
		if (!psaMissionId) {
			lid.append(missionIdParts.get(0));
			lid.append(":");
		}
		
		// The delivery name comes from the bundle id and date, so two labels for one bundle on
		// different dates get different identifiers.
		String deliveryId = NamingConvention.getArchiveOutputName(bundleId, date, ArchiveProductType.DELIVERY);
		
		lid.append(deliveryId);
		
		return lid.toString();
	}
	
	/**
	 * Every mission id part is upper-cased and followed by a space, e.g. parts "abc" and "x" give
	 * "ABC X Master Bundle".
	 */
	private String generateTitle(String bundleId) {
		List<String> missionIdParts = NamingConvention.getMissionId(bundleId);
		StringBuilder title = new StringBuilder();
		
		for (String idPart : missionIdParts) {
			title.append(idPart.toUpperCase());
			title.append(" ");
		}
		title.append("Master Bundle");
		
		return title.toString();
	}
	
	/**
	 * The label file name is derived from the bundle id and date with the LABEL product type, and
	 * the file is written inside outputDirectory.
	 */
	public void export(File outputDirectory) throws JAXBException {
		String labelFilename = NamingConvention.getArchiveOutputName(
			this.bundleId, this.date, ArchiveProductType.LABEL);
		
		File labelFile = new File(outputDirectory, labelFilename);
		
		PdsProductAIP productAIP = this.factory.newProductAIP();
		
		/** IDENTIFICATION AREA */
		productAIP.setIdentificationArea(this.populateIdentificationArea());
		
		/** ARCHIVAL INFORMATION PACKAGE */
		PdsArchivalInformationPackage archivalInformationPackage = this.factory.newArchivalInformationPackage();
		// The package description reuses the generated title rather than a separate text.
		archivalInformationPackage.setDescription(this.getTitle());
		productAIP.setArchivalInformationPackage(archivalInformationPackage);		
		
		PdsFileAreaChecksumManifest fileAreaChecksumManifest = getFileAreaChecksumManifest();
		PdsFileAreaTransferManifest fileAreaTransferManifest = getFileAreaTransferManifest();
		PdsInformationPackageComponent informationPackageComponent = 
			this.factory.newInformationPackageComponent();
		
		// TODO: This throws NullPointerException when there is no deliveryChecksum defined
		informationPackageComponent.setChecksumManifestChecksum(
			fileAreaChecksumManifest.getFile().getMd5Checksum());
		// The checksum type is always MD5, matching the getMd5Checksum values read from both
		// manifests.
		informationPackageComponent.setChecksumType(CHECKSUM_TYPE);
		informationPackageComponent.setFileAreaChecksumManifest(fileAreaChecksumManifest);
		
		informationPackageComponent.setTransferManifestChecksum(
			fileAreaTransferManifest.getFile().getMd5Checksum());
		informationPackageComponent.setFileAreaTransferManifest(fileAreaTransferManifest);
		
		
		// Exactly one information package component is added for each call to export.
		productAIP.getInformationPackageComponents().add(informationPackageComponent);
		
		Marshaller jaxbMarshaller = this.factory.getJaxbContext().createMarshaller();
		// Formatted output makes the written label indented XML; the product is wrapped by the
		// factory into a JAXB element before marshalling.
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		jaxbMarshaller.marshal(this.factory.toJaxbElement(productAIP), labelFile);
	}

}
