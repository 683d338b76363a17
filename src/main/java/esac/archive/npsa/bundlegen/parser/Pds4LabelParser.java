/*
 * Reads PDS4 label files and collection inventory files into the bundle generator's label objects.
 * Bundle and collection labels go through a DOM parser that reads logical_identifier and
 * version_id from Identification_Area, with information_model_version as well for collections.
 * Product labels are unmarshalled with JAXB through a factory chosen per label by
 * InformationModels; each product type's file areas then become product files beside the label,
 * and matching transfer manifest items supply a distribution path. Every method is static and no
 * state is shared between calls.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsFile;
import esac.archive.npsa.model.pds4.PdsFileArea;
import esac.archive.npsa.model.pds4.PdsFileAreaInventory;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProduct;
import esac.archive.npsa.model.pds4.PdsProductAncillary;
import esac.archive.npsa.model.pds4.PdsProductBrowse;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.model.pds4.PdsProductCollection;
import esac.archive.npsa.model.pds4.PdsProductContext;
import esac.archive.npsa.model.pds4.PdsProductDocument;
import esac.archive.npsa.model.pds4.PdsProductObservational;
import esac.archive.npsa.model.pds4.PdsProductSpiceKernel;
import esac.archive.npsa.model.pds4.PdsProductXmlSchema;
import esac.archive.npsa.model.pds4.util.InformationModelException;
import esac.archive.npsa.model.pds4.util.InformationModels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Pds4LabelParser {

  /**
   * Private so the class is never instantiated; it only groups static parsing methods.
   */
  private Pds4LabelParser() {
  }

  /**
   * Returns null when the label has no Identification_Area element; when there are several, the
   * last one read determines the result.
   */
  public static BundleLabelObject parseBundleLabelObject(File labelFile) throws ParserConfigurationException, SAXException, IOException {
    
    BundleLabelObject bundleLabelObject = null;
    
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or DTDs
    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    dbFactory.setExpandEntityReferences(false);
    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    // Malformed XML surfaces as SAXException and read failures as IOException, both passed to the
    // caller.
    Document doc = dBuilder.parse(labelFile);
     
    // XML document contains <Identification_Area> node
    doc.getDocumentElement().normalize();
    NodeList identificationArea = doc.getElementsByTagName("Identification_Area");
     
    for (int i = 0; i < identificationArea.getLength(); i++) {
      
      Node idNode = identificationArea.item(i);
      
      if (idNode.getNodeType() == Node.ELEMENT_NODE) {
        
        Element idElement = (Element) idNode ;
        
        // If either tag is absent, item(0) returns null and getTextContent throws
        // NullPointerException, which is not caught here.
        String lid = idElement.getElementsByTagName("logical_identifier").item(0).getTextContent();
        String versionId = idElement.getElementsByTagName("version_id").item(0).getTextContent();
        
        bundleLabelObject = new BundleLabelObject(lid, versionId, "2016-01-01");
      }
    }
    
    return bundleLabelObject;
  }
  
  /**
   * Follows the same DOM steps as the bundle parser but also reads the information model version,
   * again returning null without an Identification_Area and keeping the last one found.
   */
  public static CollectionLabelObject parseCollectionLabelObject(File labelFile) throws ParserConfigurationException, SAXException, IOException {
    
    CollectionLabelObject collectionLabelObject = null;
    
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or DTDs
    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    dbFactory.setExpandEntityReferences(false);
    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    Document doc = dBuilder.parse(labelFile);
     
    // XML document contains <Identification_Area> node
    doc.getDocumentElement().normalize();
    NodeList identificationArea = doc.getElementsByTagName("Identification_Area");
     
    for (int i = 0; i < identificationArea.getLength(); i++) {
      
      Node idNode = identificationArea.item(i);
      
      if (idNode.getNodeType() == Node.ELEMENT_NODE) {
        
        Element idElement = (Element) idNode ;
        
        String lid = getTextContent(idElement, "logical_identifier");
        String versionId = getTextContent(idElement, "version_id");
        String informationModelVersion = getTextContent(idElement, "information_model_version");
        
        // No date is available from this label, so null is passed in that constructor position.
        collectionLabelObject = new CollectionLabelObject(lid, versionId, null, informationModelVersion);
      }
    }
    
    return collectionLabelObject;
  }
  
  /**
   * Builds a label object from a product label in three steps: JAXB parsing, a per-type branch
   * that collects the data files named in the label, and an optional transfer-manifest lookup for
   * the distribution path. Exceptions from parseProductFromLabel and addProductFile propagate
   * unchanged.
   */
  public static ProductLabelObject parseProductLabelObject(File productLabelFile, List<TransferManifestItem> transferItems) throws BundleGeneratorException {
    
    PdsProduct product = parseProductFromLabel(productLabelFile);
    
    PdsIdentificationArea identificationArea = product.getIdentificationArea();
    
    
    ProductLabelObject productLabelObject = new ProductLabelObject();
    productLabelObject.setProductLabelFile(productLabelFile);
    productLabelObject.setLogicalId(identificationArea.getLogicalId());
    productLabelObject.setVersionId(identificationArea.getVersionId());
    
    
    if(product instanceof PdsProductBundle){
      
      PdsProductBundle product_ = (PdsProductBundle) product;
      
      // Bundle and collection file areas are optional in the model, so a label without one yields
      // a product with no files rather than failing.
      if(product_.getFileArea() != null){
        addProductFile(productLabelFile, productLabelObject, product_.getFileArea().getFile());
      }
    }
    else if(product instanceof PdsProductCollection){
      
      PdsProductCollection product_ = (PdsProductCollection) product;
      
      PdsFileAreaInventory fileArea = product_.getFileAreaInventory();
      if(fileArea != null){
        addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
      }
    }
    else if(product instanceof PdsProductObservational){
      
      PdsProductObservational product_ = (PdsProductObservational) product;
      
      for (PdsFileArea fileArea: product_.getFileAreas()){
        addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
      }
    }
    else if(product instanceof PdsProductAncillary){
      
      PdsProductAncillary product_ = (PdsProductAncillary) product;
      
      for (PdsFileArea fileArea : product_.getFileAreas()){
        addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
      }
    }
    else if(product instanceof PdsProductBrowse){
      
      PdsProductBrowse product_ = (PdsProductBrowse) product;
      
      for (PdsFileArea fileArea : product_.getFileAreas()){
        addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
      }
    }
    else if(product instanceof PdsProductSpiceKernel){
      
      PdsProductSpiceKernel product_ = (PdsProductSpiceKernel) product;
      
      addProductFile(productLabelFile, productLabelObject, product_.getFileAreaSPICEKernel().getFile());
    }
    else if(product instanceof PdsProductXmlSchema){
      
      PdsProductXmlSchema product_ = (PdsProductXmlSchema) product;
      
      for (PdsFileArea fileArea : product_.getFileAreas()){
        addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
      }
    }
    else if((product instanceof PdsProductContext) || (product instanceof PdsProductDocument)){
      
      // do nothing extra
    }
    else{
      // Any other product type stops parsing, with the product class and label path in the
      // message.
      throw ExceptionUtils.exception("The product class ["+ identificationArea.getProductClass() +"] of the file ["+productLabelFile.getAbsolutePath()+"] is not supported.");
    }
    
    // With a null list the distribution path is left unset.
    if(transferItems != null){
      
      String productLabelFileName = productLabelFile.getName();
      
      for(TransferManifestItem item: transferItems){
        
        String labelPath = item.getLabelPath();
        
        String[] pathParts = labelPath.split("/");
        
        // Both the last path segment and the absolute file must match. For example, labelPath
        // "data/raw/img_001.xml" for label img_001.xml splits into 3 parts, so the distribution
        // path becomes "data/raw". A path with no slash splits into 1 part and is skipped, and if
        // several items match, the last one wins.
        if(pathParts.length > 1 && pathParts[pathParts.length-1].equals(productLabelFileName)
            && item.getLabelFile().getAbsoluteFile().equals(productLabelFile.getAbsoluteFile())){
          productLabelObject.setDistributionPath(labelPath.substring(0, labelPath.lastIndexOf("/")));
        }
      }
    }
    
    // Every product parsed from its own label is marked delivered; entries built by
    // parseCollectionInventory never get this flag.
    productLabelObject.setDelivered(true);
    
    return productLabelObject;
  }

  /**
   * Resolves the file name from the label against the label's own directory and appends it to the
   * label object's product files. A name that climbs out of that directory is rejected. For
   * example, label /b/data/x.xml naming "../y.dat" normalizes to /b/y.dat, which is not under
   * /b/data, so IllegalArgumentException is thrown.
   */
  public static void addProductFile(File productLabelFile, ProductLabelObject productLabelObject, PdsFile pdsFile) {
    
    File parentDir = productLabelFile.getParentFile();
    File productFile = new File(parentDir, pdsFile.getName());
    
    // A label given as a bare file name has no parent, so the base becomes the current working
    // directory, made absolute.
    Path base = (parentDir != null ? parentDir : new File("")).toPath().toAbsolutePath().normalize();
    // Both sides are made absolute and normalized before comparing, so ".." segments are resolved
    // and cannot slip past startsWith.
    if(!productFile.toPath().toAbsolutePath().normalize().startsWith(base)){
      throw new IllegalArgumentException("The product file name ["+pdsFile.getName()+"] of the label ["+productLabelFile.getAbsolutePath()+"] points outside of the label directory.");
    }
    
    productLabelObject.getProductFiles().add(productFile);
  }
  
  /**
   * Selects the information-model-specific object factory for this label, unmarshals the root
   * element and converts its value into the matching PdsProduct subtype. JAXB and information
   * model failures are wrapped into one exception carrying the label path; the method never
   * returns null on success.
   */
  public static PdsProduct parseProductFromLabel(File productLabelFile) throws BundleGeneratorException {
    
    PdsProduct product = null;
    
    try {
      
      PdsObjectFactory factory = InformationModels.getPdsObjectFactory(productLabelFile);
      
      JAXBContext jaxbContext = factory.getJaxbContext();
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
      
      // The unmarshalled root is expected to be a JAXBElement, whose value is the generated model
      // object the factory converts.
      @SuppressWarnings("unchecked")
      JAXBElement<Object> labelObj = (JAXBElement<Object>) jaxbUnmarshaller.unmarshal(productLabelFile);
      
      product = factory.toProduct(labelObj.getValue());
    }
    catch (JAXBException | InformationModelException e) {
      throw ExceptionUtils.exception("Exception parsing product label file ["+productLabelFile.getAbsolutePath()+"].", e);
    }
    
    return product;
  }

  /**
   * Reads a comma-separated inventory where each usable line has exactly two fields and the second
   * is a lidvid. For example, "P,urn:nasa:pds:b:c:p1::1.0" gives logical id urn:nasa:pds:b:c:p1
   * and version 1.0. The resulting objects carry no label file, product files or delivered flag.
   */
  public static List<ProductLabelObject> parseCollectionInventory(File inventoryFile) throws IOException {
    
    List<ProductLabelObject> productLabelObjects = new ArrayList<>();
    
    // FileReader decodes with the platform default charset.
    try (BufferedReader reader = new BufferedReader(new FileReader(inventoryFile)) ){
      String line;
      while((line = reader.readLine()) != null){
        
        String[]lineTokens = line.split(",");
        // Lines with any other field count, including blank lines, are skipped silently.
        if(lineTokens != null && lineTokens.length == 2){
          
          String[] lidVid = lineTokens[1].split("::");
          
          // A second field without exactly one "::" separator is also skipped, so a bare lid
          // produces no entry.
          if(lidVid != null && lidVid.length == 2){
            
            ProductLabelObject productLabelObject = new ProductLabelObject();
            productLabelObject.setLogicalId(lidVid[0]);
            productLabelObject.setVersionId(lidVid[1]);
            
            productLabelObjects.add(productLabelObject);
          }
        }
      }
    }
    
    return productLabelObjects;
  }
  
  /**
   * Despite the parameter name, this matches descendant elements by tag name and returns the first
   * one's text, throwing NullPointerException when none exists.
   */
  private static String getTextContent(Element element, String attributeName) {
    return element.getElementsByTagName(attributeName).item(0).getTextContent();
  }
}
