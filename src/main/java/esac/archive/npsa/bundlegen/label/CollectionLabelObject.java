/*
 * Builds and holds the PDS4 Product_Collection label of one collection in a bundle, together with
 * its member products, its member status and the reference type the bundle uses to list it. A
 * collection is created in one of two ways. It can come from a name matched against the configured
 * primary and secondary definitions, taking its LID, title and status from the matching definition
 * and the parent bundle. Or it can be built directly from a LID for a collection no definition
 * covers. Titles are filled by replacing placeholders with names read from the bundle's context
 * area, and equality and hashing use the label's logical id and version id.
 */
package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.collections.SecondaryCollection;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.Identified;
import esac.archive.npsa.model.pds4.PdsCollection;
import esac.archive.npsa.model.pds4.PdsContextArea;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsInvestigationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsObservingSystem;
import esac.archive.npsa.model.pds4.PdsObservingSystemComponent;
import esac.archive.npsa.model.pds4.PdsProductCollection;
import esac.archive.npsa.model.pds4.util.InformationModels;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Container for PdsProductCollection {@link #getProductCollection()}, holding member products in a {@link ProductMap} object
 */
public class CollectionLabelObject implements Identified {

  private static final Logger LOG = Logger.getLogger(CollectionLabelObject.class.getName());

  /**
   * References the @NAME_SUFFIX@ label in collection templates
   */
  public static final String DEF_COLLECTION_NAME_SUFFIX = "@NAME_SUFFIX@";

  /**
   * Template of Investigation Area Name
   */
  public static final String LBL_INVESTIGATION_AREA_NAME = "@INVESTIGATION_AREA_NAME@";

  /**
   * Template of Instrument Host Name
   */
  public static final String LBL_INSTRUMENT_HOST_NAME = "@INSTRUMENT_HOST_NAME@";

  /**
   * Template of Instrument Name
   */
  public static final String LBL_INSTRUMENT_NAME = "@INSTRUMENT_NAME@";

  /**
   * Set once by a constructor; the id, version and date getters all read through its
   * identification area.
   */
  private final PdsProductCollection productCollection;

  /**
   * Products included in this collection
   */
  private ProductMap products;

  /**
   * Collection name
   */
  private String collectionName;

  /**
   * Primary or Secondary
   */
  private String memberStatus;

  /**
   * Reference type of the collection definition
   */
  private String referenceType;

  /**
   * @param bundleLabelObject {@link BundleLabelObject}
   * @param collectionName    Name
   * @param definedCollections Collections definition model object
   * @throws InvalidNameException Incompatible name with table
   * @throws BundleGeneratorException Errors during bundle generation
   */
  public CollectionLabelObject(BundleLabelObject bundleLabelObject, String collectionName, Collections definedCollections) throws InvalidNameException, BundleGeneratorException {

    // Matching also sets memberStatus and referenceType on this object, so both are ready before
    // addReferencedCollection copies them into the bundle.
    this.productCollection = newProductCollection(bundleLabelObject, collectionName, definedCollections);

    this.setCollectionName(collectionName);

  }

  /**
   * In case of unregistered or user-defined {@link PdsCollection}
   *
   * @param logicalIdentifier Logical Identifier
   * @param versionId         Version Identifier
   * @param modificationDate  Modification Date
   * @param informationModelVersion Information Model Version
   */
  public CollectionLabelObject(String logicalIdentifier, String versionId, String modificationDate, String informationModelVersion) {

    // This path never sets member status or reference type, so both stay null until their setters
    // are called.
    PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();

    pdsIdentificationArea.setLogicalId(logicalIdentifier);
    pdsIdentificationArea.setVersionId(versionId);
    pdsIdentificationArea.setInformationModelVersion(informationModelVersion);

    String description = "Collection file automatically created by the PSA PDS4 Delivery Packager";

    pdsIdentificationArea.getModificationHistory().add(BundleLabelObject.newModificationDetail(versionId, modificationDate, description));

    PdsCollection pdsCollection = factory.newCollection();
    // The collection type, and with it the collection name, is parsed from the LID rather than
    // taken from a definition.
    pdsCollection.setType(CollectionsDefinition.parseCollectionNameFromLid(logicalIdentifier));
    this.setCollectionName(pdsCollection.getType());

    // Creating a new ProductCollection Object
    this.productCollection = factory.newProductCollection();

    this.productCollection.setCollection(pdsCollection);

    this.productCollection.setIdentificationArea(pdsIdentificationArea);

  }

  public PdsProductCollection getProductCollection() {
    return productCollection;
  }

  public String getLogicalId() {
    return getIdentificationArea().getLogicalId();
  }

  @Override
  public String getVersionId() {
    return getIdentificationArea().getVersionId();
  }

  public String getModificationDate() {

    // finding modification date for the version id
    for (PdsModificationDetail modificationDetail : getIdentificationArea().getModificationHistory()) {
      if (modificationDetail.getVersionId().equals(getVersionId())) {
        return modificationDetail.getModificationDate();
      }
    }

    return null;

  }

  public String getCollectionName() {
    return this.collectionName;
  }

  public void setCollectionName(String collectionName) {
    this.collectionName = collectionName;
  }

  public String getMemberStatus() {
    return memberStatus;
  }

  public void setMemberStatus(String memberStatus) {
    this.memberStatus = memberStatus;
  }

  public String getReferenceType() {
    return referenceType;
  }

  public void setReferenceType(String referenceType) {
    this.referenceType = referenceType;
  }

  /**
   * Created on first read, so callers get a map they can add products to.
   */
  public ProductMap getProducts() {

    if (this.products == null) {
      this.products = new ProductMap();
    }

    return this.products;

  }

  public void setProducts(ProductMap products) {
    this.products = products;
  }

  /**
   * Tries the primary definitions in order, then the secondary ones. It uses the first definition
   * whose name, compiled as a regular expression, matches the whole collection name. When no
   * definition matches it throws InvalidNameException. Every definition's pattern is compiled
   * again on each call.
   */
  public PdsProductCollection newProductCollection(BundleLabelObject bundleLabelObject, String collectionName, Collections definedCollections) throws InvalidNameException, BundleGeneratorException {

    // To check if the collection type matches any of the definitions
    for (PrimaryCollection definedPrimaryCollection : definedCollections.getPrimaryCollection()) {

      Pattern namePattern = Pattern.compile(definedPrimaryCollection.getName());
      Matcher nameMatcher = namePattern.matcher(collectionName);


      if (!nameMatcher.matches()) {
        continue;
      }

      String collectionType = "";

      /*
       * The collectionType is the suffix part of the collection name, taken from
       * the second group of the defined name pattern.
       */
      if (nameMatcher.groupCount() > 1 && nameMatcher.group(2) != null && (!nameMatcher.group(2).isEmpty())) {

        // Only the first letter is upper-cased, so "calibrated" becomes "Calibrated". The
        // groupCount check above keeps a pattern with fewer than two groups from throwing on
        // group(2).
        collectionType = nameMatcher.group(2);
        // Capitalize
        collectionType = collectionType.substring(0, 1).toUpperCase() + collectionType.substring(1);
      }

      setMemberStatus("Primary");

      return newProductCollection(collectionName, bundleLabelObject, definedPrimaryCollection.getReferenceType(), collectionType, definedPrimaryCollection.getTitle(), definedPrimaryCollection.getDescription());

    } // end of for - primary collections

    // SECONDARY COLLECTIONS

    for (SecondaryCollection definedSecondaryCollection : definedCollections.getSecondaryCollection()) {

      Pattern namePattern = Pattern.compile(definedSecondaryCollection.getName());
      Matcher nameMatcher = namePattern.matcher(collectionName);

      if (!nameMatcher.matches()) {
        continue;
      }

      // The LID of a secondary collection comes from its inheritance rule rather than from this
      // bundle's LID alone.
      String collectionLid = getInheritedCollectionLid(bundleLabelObject, collectionName, definedSecondaryCollection);
      String collectionType = "";

      if (nameMatcher.groupCount() > 1 && nameMatcher.group(2) != null && (!nameMatcher.group(2).isEmpty())) {
        // StringUtils.capitalize gives the same result as the primary branch, so "browse" becomes
        // "Browse".
        collectionType = StringUtils.capitalize(nameMatcher.group(2));
      }

      setMemberStatus("Secondary");

      String referenceType = definedSecondaryCollection.getReferenceType();

      // Collection Title and Description are inherited
      PdsProductCollection secondaryProductCollection = newProductCollection(collectionName, bundleLabelObject, referenceType, collectionType, "", "");

      // overwrite logicalId
      secondaryProductCollection.getIdentificationArea().setLogicalId(collectionLid);

      // Because the defined title is empty, the title of a secondary collection ends up as an
      // empty string after placeholder replacement.
      return secondaryProductCollection;

    }

    // Reached only when neither a primary nor a secondary definition matches the name.
    throw new InvalidNameException("The collection LID referenced [" + collectionName + "] by the Bundle [" + bundleLabelObject.getLogicalId() + "] does not match a defined collection type");

  }

  public PdsProductCollection newProductCollection(String collectionName, BundleLabelObject bundleLabelObject, String referenceType, String collectionType, String definedTitle, String definedDescription) {

    PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    // Creating a new ProductCollection Object
    PdsProductCollection productCollection = factory.newProductCollection();

    // Creating a new Collection
    PdsCollection pdsCollection = factory.newCollection();
    pdsCollection.setType(collectionName);

    // Creating a new IdentificationArea
    PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();
    pdsIdentificationArea.setLogicalId(bundleLabelObject.getLogicalId() + ":" + collectionName);

    this.setReferenceType(referenceType);

    // fill the placeholders of the defined title
    String title = createCollectionTitle(definedTitle, bundleLabelObject);

    title = title.replace(DEF_COLLECTION_NAME_SUFFIX, collectionType);
    pdsIdentificationArea.setTitle(title);

    pdsIdentificationArea.setInformationModelVersion(InformationModels.getDefaultModelVersion());
    pdsIdentificationArea.setProductClass("Product_Collection");

    productCollection.setCollection(pdsCollection);
    productCollection.setIdentificationArea(pdsIdentificationArea);

    return productCollection;

  }

  /**
   * Patches the provided title with values retrieved from the bundle label
   *
   * @param inputTitle        input label's title
   * @param bundleLabelObject {@link BundleLabelObject}
   * @return Substituted title
   */
  public String createCollectionTitle(String inputTitle, BundleLabelObject bundleLabelObject) {

    // When the bundle has no context area, the title comes back unchanged.
    String title = inputTitle;

    PdsContextArea contextArea = bundleLabelObject.getProductBundle().getContextArea();

    if (contextArea == null) {
      LOG.warn("Collection's title: No PdsContextArea provided in the ProductBundle label");
      return title;
    }

    // (single) investigation area
    List<PdsInvestigationArea> investigationAreas = contextArea.getInvestigationAreas();

    // Only the first investigation area is read, and its name replaces every investigation-area
    // placeholder.
    if (investigationAreas != null && !investigationAreas.isEmpty()) {
      PdsInvestigationArea bundleInvestigationArea = investigationAreas.get(0);

      title = title.replace(LBL_INVESTIGATION_AREA_NAME, bundleInvestigationArea.getName());
    }

    // observing system - components
    List<PdsObservingSystem> observingSystems = contextArea.getObservingSystems();

    if (observingSystems != null && !observingSystems.isEmpty()) {

      // Only the first observing system is read. String.replace swaps every occurrence, so when
      // the system lists several hosts the first host's name fills all host placeholders and later
      // hosts find none left; instruments behave the same way.
      for (PdsObservingSystemComponent observingSystemComponent : observingSystems.get(0).getComponents()) {

        // Each component must carry an internal reference with a reference type, because both are
        // read without a null check.
        String referenceType = observingSystemComponent.getInternalReference().getReferenceType();

        if (referenceType.equalsIgnoreCase("is_instrument_host")) {

          title = title.replace(LBL_INSTRUMENT_HOST_NAME, observingSystemComponent.getName());

        } else if (referenceType.equalsIgnoreCase("is_instrument")) {

          title = title.replace(LBL_INSTRUMENT_NAME, observingSystemComponent.getName());

        }

      }

    }

    return title;

  }

  @Override
  public int hashCode() {
    // Built from the LID and the version, the same two values that equals compares.
    return Objects.hash(this.getLogicalId(), this.getVersionId());
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }
    if (that == null) {
      return false;
    }
    if (getClass() != that.getClass()) {
      return false;
    }
    CollectionLabelObject other = (CollectionLabelObject) that;
    // Two null LIDs count as equal. When this LID is set but its version is null, the other object
    // must also have a null version and the same LID. Otherwise the LID and version must both
    // match.
    if (this.getLogicalId() == null) {
      if (other.getLogicalId() != null) {
        return false;
      }
    } else if (this.getVersionId() == null) {
      if (other.getVersionId() != null || !this.getLogicalId().equals(other.getLogicalId())) {
        return false;
      }
    } else if (!this.getLogicalId().equals(other.getLogicalId())) {
      return false;
    } else if (!this.getVersionId().equals(other.getVersionId())) {
      return false;
    }
    return true;
  }

  private PdsIdentificationArea getIdentificationArea() {
    return getProductCollection().getIdentificationArea();
  }

  /**
   * Returns the first collection whose LID starts with the given text, or null when none does.
   * Because it is a prefix match, list order decides between "urn:a:b:data" and "urn:a:b:data_raw"
   * when looking up "urn:a:b:data".
   */
  public static CollectionLabelObject getCollectionForLid(List<CollectionLabelObject> collectionLabelObjects, String collectionLid) {

    for (CollectionLabelObject c : collectionLabelObjects) {
      if (c.getLogicalId().startsWith(collectionLid)) {
        return c;
      }
    }

    return null;
  }

  /**
   * @param bundleLabelObject Bundle definition object
   * @param collectionName collectionName
   * @param secondaryCollection Secondary collection from the col file
   * @return String
   * @throws BundleGeneratorException Bundle generator exception
   */
  public static String getInheritedCollectionLid(BundleLabelObject bundleLabelObject, String collectionName, SecondaryCollection secondaryCollection) throws BundleGeneratorException {

    // The bundle name, not the LID, is matched. Group 1 becomes the mission part and group 2 the
    // instrument host part of the inherited LID.
    Matcher bundleNameMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleLabelObject.getBundleName());

    if (bundleNameMatcher.matches()) {

      // Agency master inheritance gives the agency URN and the name; instrument host inheritance
      // adds group 2 between them; mission master inheritance adds group 1 instead.
      switch (secondaryCollection.getInheritance()) {
        case AGENCY_MASTER_BUNDLE:
          // agencyUrn:collectionName
          return LabelUtils.getAgencyUrn() + ":" + collectionName;

        case INSTRUMENT_HOST_BUNDLE:

          return LabelUtils.getAgencyUrn() + ":" + bundleNameMatcher.group(2) + ":" + collectionName;

        case MISSION_MASTER_BUNDLE:
          return LabelUtils.getAgencyUrn() + ":" + bundleNameMatcher.group(1) + ":" + collectionName;

        default:
          break;
      }

    }

    // Used for any other inheritance, or when the bundle name does not match the pattern; it gives
    // the same LID a primary collection would get.
    return bundleLabelObject.getLogicalId() + ":" + collectionName;

  }

}
