package esac.archive.npsa.bundlegen.collections;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Collections Types definition.
 * 
 * <p>Java class for collections element.
 * 
 * <pre>
 * &lt;complexType name="collections">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="primary_collection" type="{http://npsa.esac.esa.int/collections_definition}primary_collection" maxOccurs="unbounded"/>
 *         &lt;element name="secondary_collection"
 *           type="{http://npsa.esac.esa.int/collections_definition}secondary_collection" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "collections", namespace = "http://npsa.esac.esa.int/collections_definition", propOrder = {
		"primaryCollection", "secondaryCollection" })
public class Collections {

	@XmlElement(name = "primary_collection", namespace = "http://npsa.esac.esa.int/collections_definition", required = true)
	protected List<PrimaryCollection> primaryCollection;
	@XmlElement(name = "secondary_collection", namespace = "http://npsa.esac.esa.int/collections_definition")
	protected List<SecondaryCollection> secondaryCollection;

	/**
	 * Gets the value of the primaryCollection property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the primaryCollection property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPrimaryCollection().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PrimaryCollection }
	 * 
	 * 
	 */
	public List<PrimaryCollection> getPrimaryCollection() {
		if (primaryCollection == null) {
			primaryCollection = new ArrayList<PrimaryCollection>();
		}
		return this.primaryCollection;
	}

	/**
	 * Gets the value of the secondaryCollection property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the secondaryCollection property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSecondaryCollection().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SecondaryCollection }
	 * 
	 * 
	 */
	public List<SecondaryCollection> getSecondaryCollection() {
		if (secondaryCollection == null) {
			secondaryCollection = new ArrayList<SecondaryCollection>();
		}
		return this.secondaryCollection;
	}

}
