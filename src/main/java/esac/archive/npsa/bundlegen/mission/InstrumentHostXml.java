package esac.archive.npsa.bundlegen.mission;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instrument_host", namespace = "http://npsa.esac.esa.int/mission_metadata", propOrder = {
        "name",
        "observingSystem",
        "lid",
        "type",
        "instrument"
})
public class InstrumentHostXml {

    @XmlElement(namespace = "http://npsa.esac.esa.int/mission_metadata", required = true)
    protected String name;
    @XmlElement(name = "observing_system", namespace = "http://npsa.esac.esa.int/mission_metadata", required = true)
    protected String observingSystem;
    @XmlElement(namespace = "http://npsa.esac.esa.int/mission_metadata", required = true)
    protected String lid;
    @XmlElement(namespace = "http://npsa.esac.esa.int/mission_metadata", required = true)
    protected String type;
    @XmlElement(namespace = "http://npsa.esac.esa.int/mission_metadata", required = true)
    protected List<InstrumentXml> instrument;
    @XmlAttribute(name = "id", required = true)
    protected String id;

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
     * Gets the value of the observingSystem property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservingSystem() {
        return observingSystem;
    }

    /**
     * Sets the value of the observingSystem property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObservingSystem(String value) {
        this.observingSystem = value;
    }

    /**
     * Gets the value of the lid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLid() {
        return lid;
    }

    /**
     * Sets the value of the lid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLid(String value) {
        this.lid = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the instrument property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the instrument property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInstrument().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InstrumentXml }
     * 
     * 
     * @return
     *     The value of the instrument property.
     */
    public List<InstrumentXml> getInstrument() {
        if (instrument == null) {
            instrument = new ArrayList<InstrumentXml>();
        }
        return this.instrument;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }
}
