package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_Context: a context product (investigation, instrument, target...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_Context", propOrder = {"identificationArea"})
public class PdsProductContext extends PdsProduct {


}
