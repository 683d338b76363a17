package esac.archive.npsa.bundlegen.collections;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and java element interface generated in the
 * esac.archive.npsa.bundlegen.collections package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Collections_QNAME = new QName(
			"http://npsa.esac.esa.int/collections_definition", "collections");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * esac.archive.npsa.bundlegen.collections
	 *
	 */
	public ObjectFactory() { }

	/**
	 * Create an instance of {@link SecondaryCollection }
	 *
	 */
	public SecondaryCollection createSecondaryCollection() {
		return new SecondaryCollection();
	}

	/**
	 * Create an instance of {@link Collections }
	 *
	 */
	public Collections createCollections() {
		return new Collections();
	}

	/**
	 * Create an instance of {@link PrimaryCollection }
	 *
	 */
	public PrimaryCollection createPrimaryCollection() {
		return new PrimaryCollection();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Collections }{@code >}
	 *
	 */
	@XmlElementDecl(namespace = "http://npsa.esac.esa.int/collections_definition", name = "collections")
	public JAXBElement<Collections> createCollections(Collections value) {
		return new JAXBElement<Collections>(_Collections_QNAME, Collections.class, null, value);
	}

}
