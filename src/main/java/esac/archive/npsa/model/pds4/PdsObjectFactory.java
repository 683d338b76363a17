/*
 * Creates the PDS4 label model objects and declares to JAXB which product root elements exist. One
 * shared instance is reached through getCurrent, and its JAXBContext is built on first request
 * from this registry class. The XmlElementDecl methods register each Product_* root name with its
 * product class, from which JAXB reaches the classes those products refer to. Each new method
 * returns a fresh object, while toJaxbElement wraps any product under a root name taken from its
 * XmlType.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Factory of the PDS4 label objects of the current information model, and JAXB registry of the
 * PDS4 products (the root elements of the labels).
 */
@XmlRegistry
public class PdsObjectFactory {

	/**
	 * Namespace of every root element declared below and of the names toJaxbElement builds;
	 * changing it changes the QName JAXB matches when reading labels.
	 */
	public static final String PDS4_NAMESPACE = "http://pds.nasa.gov/pds4/pds/v1";

	/**
	 * Created when the class loads, so getCurrent never returns null and all callers share the one
	 * JAXBContext built later.
	 */
	private static final PdsObjectFactory CURRENT = new PdsObjectFactory();

	private JAXBContext jaxbContext;

	public static PdsObjectFactory getCurrent() {
		return CURRENT;
	}

	/**
	 * synchronized so that concurrent first calls build the context only once; a JAXBContext is
	 * thread-safe and reused, unlike the marshallers made from it.
	 */
	public synchronized JAXBContext getJaxbContext() throws JAXBException {
		if (jaxbContext == null) {
			// Passing the registry class makes JAXB read its ten XmlElementDecl methods; if this
			// throws JAXBException the field stays null and the next call tries again.
			jaxbContext = JAXBContext.newInstance(PdsObjectFactory.class);
		}
		return jaxbContext;
	}

	public PdsArchivalInformationPackage newArchivalInformationPackage() {
		return new PdsArchivalInformationPackage();
	}

	public PdsBundle newBundle() {
		return new PdsBundle();
	}

	public PdsBundleMemberEntry newBundleMemberEntry() {
		return new PdsBundleMemberEntry();
	}

	public PdsChecksumManifest newChecksumManifest() {
		return new PdsChecksumManifest();
	}

	public PdsCollection newCollection() {
		return new PdsCollection();
	}

	public PdsContextArea newContextArea() {
		return new PdsContextArea();
	}

	public PdsFieldCharacter newFieldCharacter() {
		return new PdsFieldCharacter();
	}

	public PdsFieldDelimited newFieldDelimited() {
		return new PdsFieldDelimited();
	}

	public PdsFile newFile() {
		return new PdsFile();
	}

	public PdsFileAreaChecksumManifest newFileAreaChecksumManifest() {
		return new PdsFileAreaChecksumManifest();
	}

	public PdsFileAreaInventory newFileAreaInventory() {
		return new PdsFileAreaInventory();
	}

	public PdsFileAreaTransferManifest newFileAreaTransferManifest() {
		return new PdsFileAreaTransferManifest();
	}

	public PdsFileSize newFileSize() {
		return new PdsFileSize();
	}

	public PdsIdentificationArea newIdentificationArea() {
		return new PdsIdentificationArea();
	}

	public PdsInformationPackageComponent newInformationPackageComponent() {
		return new PdsInformationPackageComponent();
	}

	public PdsInternalReference newInternalReference() {
		return new PdsInternalReference();
	}

	public PdsInventory newInventory() {
		return new PdsInventory();
	}

	public PdsInvestigationArea newInvestigationArea() {
		return new PdsInvestigationArea();
	}

	public PdsModificationDetail newModificationDetail() {
		return new PdsModificationDetail();
	}

	public PdsObservingSystem newObservingSystem() {
		return new PdsObservingSystem();
	}

	public PdsObservingSystemComponent newObservingSystemComponent() {
		return new PdsObservingSystemComponent();
	}

	public PdsProductAIP newProductAIP() {
		return new PdsProductAIP();
	}

	public PdsProductBundle newProductBundle() {
		return new PdsProductBundle();
	}

	public PdsProductCollection newProductCollection() {
		return new PdsProductCollection();
	}

	public PdsRecordCharacter newRecordCharacter() {
		return new PdsRecordCharacter();
	}

	public PdsRecordDelimited newRecordDelimited() {
		return new PdsRecordDelimited();
	}

	public PdsTransferManifest newTransferManifest() {
		return new PdsTransferManifest();
	}

	/**
	 * newOffset through newMaximumFieldLength all return a new PdsStorageLength; only the name
	 * differs, matching the XML element each one fills, such as offset or field_length.
	 */
	public PdsStorageLength newOffset() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newObjectLength() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newRecordLength() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newFieldLocation() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newFieldLength() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newMaximumRecordLength() {
		return new PdsStorageLength();
	}

	public PdsStorageLength newMaximumFieldLength() {
		return new PdsStorageLength();
	}

	/**
	 * Delegates to PdsUnitsOfStorage.fromValue, which decides what an unknown unit string yields.
	 */
	public PdsUnitsOfStorage newUnitsOfStorage(String unit) {
		return PdsUnitsOfStorage.fromValue(unit);
	}

	/**
	 * Plain cast: a label whose root object is not a PdsProduct throws ClassCastException, and
	 * null passes through as null.
	 */
	public PdsProduct toProduct(Object label) {
		return (PdsProduct) label;
	}

	public PdsProductBundle toProductBundle(Object label) {
		return (PdsProductBundle) label;
	}

	public PdsProductCollection toProductCollection(Object label) {
		return (PdsProductCollection) label;
	}

	/**
	 * @return the product as the root element of its label, named after its PDS4 class.
	 */
	@SuppressWarnings("unchecked")
	public <T extends PdsProduct> JAXBElement<T> toJaxbElement(T product) {
		// Takes the name from the runtime class's XmlType, so a class annotated @XmlType(name =
		// "Product_Bundle") gets the root Product_Bundle in PDS4_NAMESPACE; a class without
		// XmlType makes getAnnotation return null and this line throw NullPointerException.
		String productClass = product.getClass().getAnnotation(XmlType.class).name();
		// The cast holds because getClass() is the runtime class of a T; using it rather than the
		// declared type lets JAXB marshal the subclass's own fields.
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, productClass), (Class<T>) product.getClass(), product);
	}

	/**
	 * Ties the root name Product_Bundle to PdsProductBundle for reading labels; toJaxbElement
	 * yields the same name only if that class's XmlType name equals this string.
	 */
	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Bundle")
	public JAXBElement<PdsProductBundle> createProductBundle(PdsProductBundle value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Bundle"), PdsProductBundle.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Collection")
	public JAXBElement<PdsProductCollection> createProductCollection(PdsProductCollection value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Collection"), PdsProductCollection.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Observational")
	public JAXBElement<PdsProductObservational> createProductObservational(PdsProductObservational value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Observational"), PdsProductObservational.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Ancillary")
	public JAXBElement<PdsProductAncillary> createProductAncillary(PdsProductAncillary value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Ancillary"), PdsProductAncillary.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Browse")
	public JAXBElement<PdsProductBrowse> createProductBrowse(PdsProductBrowse value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Browse"), PdsProductBrowse.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_SPICE_Kernel")
	public JAXBElement<PdsProductSpiceKernel> createProductSpiceKernel(PdsProductSpiceKernel value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_SPICE_Kernel"), PdsProductSpiceKernel.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_XML_Schema")
	public JAXBElement<PdsProductXmlSchema> createProductXmlSchema(PdsProductXmlSchema value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_XML_Schema"), PdsProductXmlSchema.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Context")
	public JAXBElement<PdsProductContext> createProductContext(PdsProductContext value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Context"), PdsProductContext.class, value);
	}

	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_Document")
	public JAXBElement<PdsProductDocument> createProductDocument(PdsProductDocument value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_Document"), PdsProductDocument.class, value);
	}

	/**
	 * The last declared root, Product_AIP, bound to PdsProductAIP, the type that newProductAIP
	 * creates.
	 */
	@XmlElementDecl(namespace = PDS4_NAMESPACE, name = "Product_AIP")
	public JAXBElement<PdsProductAIP> createProductAIP(PdsProductAIP value) {
		return new JAXBElement<>(new QName(PDS4_NAMESPACE, "Product_AIP"), PdsProductAIP.class, value);
	}

}
