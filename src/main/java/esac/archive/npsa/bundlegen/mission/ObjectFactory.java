/*
 * Creates the mission, instrument host and instrument binding objects for JAXB, and wraps a
 * MissionXml as the root "mission" element of the mission_metadata namespace.
 */
package esac.archive.npsa.bundlegen.mission;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Mission_QNAME = new QName("http://npsa.esac.esa.int/mission_metadata", "mission");

    public MissionXml createMission() {
        return new MissionXml();
    }

    public InstrumentHostXml createInstrumentHost() {
        return new InstrumentHostXml();
    }

    public InstrumentXml createInstrument() {
        return new InstrumentXml();
    }

    @XmlElementDecl(namespace = "http://npsa.esac.esa.int/mission_metadata", name = "mission")
    public JAXBElement<MissionXml> createMission(MissionXml value) {
        // A null scope makes this a global root element rather than one local to a class.
        return new JAXBElement<MissionXml>(_Mission_QNAME, MissionXml.class, null, value);
    }

}
