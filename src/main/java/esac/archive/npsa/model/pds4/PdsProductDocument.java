package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_Document: a document product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_Document", propOrder = {"identificationArea"})
public class PdsProductDocument extends PdsProduct {


}
