package esac.archive.npsa.bundlegen.collections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Secondary collection type definition.
 * 
 * <p>Java class for secondary_collection element.
 * 
 * <pre>
 * &lt;complexType name="secondary_collection">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="reference_type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="multiplicity" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="inheritance" type="{http://npsa.esac.esa.int/collections_definition}secondary_collection_inheritance_type"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "secondary_collection", namespace = "http://npsa.esac.esa.int/collections_definition", propOrder = {
		"name", "referenceType", "multiplicity", "inheritance" })
public class SecondaryCollection {

	@XmlElement(namespace = "http://npsa.esac.esa.int/collections_definition", required = true)
	protected String name;
	@XmlElement(name = "reference_type", namespace = "http://npsa.esac.esa.int/collections_definition", required = true)
	protected String referenceType;
	@XmlElement(namespace = "http://npsa.esac.esa.int/collections_definition", required = true)
	protected String multiplicity;
	@XmlElement(namespace = "http://npsa.esac.esa.int/collections_definition", required = true)
	protected CollectionInheritanceType inheritance;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the referenceType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getReferenceType() {
		return referenceType;
	}

	/**
	 * Sets the value of the referenceType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setReferenceType(String value) {
		this.referenceType = value;
	}

	/**
	 * Gets the value of the multiplicity property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMultiplicity() {
		return multiplicity;
	}

	/**
	 * Sets the value of the multiplicity property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMultiplicity(String value) {
		this.multiplicity = value;
	}

	/**
	 * Gets the value of the inheritance property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link CollectionInheritanceType }
	 *     
	 */
	public CollectionInheritanceType getInheritance() {
		return inheritance;
	}

	/**
	 * Sets the value of the inheritance property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link CollectionInheritanceType }
	 *     
	 */
	public void setInheritance(CollectionInheritanceType value) {
		this.inheritance = value;
	}

	/**
	 * Secondary collection inheritance type.
	 * 
	 * <p>Java class for secondary_collection_inheritance_type.
	 * 
	 * <pre>
	 * &lt;simpleType name="secondary_collection_inheritance_type">
	 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
	 *     &lt;enumeration value="agency_master_bundle"/>
	 *     &lt;enumeration value="mission_master_bundle"/>
	 *     &lt;enumeration value="instrument_host_bundle"/>
	 *   &lt;/restriction>
	 * &lt;/simpleType>
	 * </pre>
	 * 
	 */
	@XmlType(name = "")
	@XmlEnum
	public enum CollectionInheritanceType {

		@XmlEnumValue("agency_master_bundle")
		AGENCY_MASTER_BUNDLE("agency_master_bundle"),
		@XmlEnumValue("mission_master_bundle")
		MISSION_MASTER_BUNDLE("mission_master_bundle"),
		@XmlEnumValue("instrument_host_bundle")
		INSTRUMENT_HOST_BUNDLE("instrument_host_bundle");
		private final String value;

		CollectionInheritanceType(String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static CollectionInheritanceType fromValue(String v) {
			for (CollectionInheritanceType c: CollectionInheritanceType.values()) {
				if (c.value.equals(v)) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

	}

}
