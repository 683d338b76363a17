/**
 * PDS4 label model, bound to the PDS4 common namespace.
 */
@XmlSchema(namespace = PdsObjectFactory.PDS4_NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "", namespaceURI = PdsObjectFactory.PDS4_NAMESPACE))
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
