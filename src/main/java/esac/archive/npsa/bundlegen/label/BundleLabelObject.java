/*
 * Builds and holds the PDS4 Product_Bundle label of a bundle, along with the collection objects it
 * references. A bundle can be created four ways: empty, from a logical id and version as a master
 * bundle, by wrapping an existing label, or from a bundle id and a MissionPopulator that fills the
 * context area with mission, instrument host and instrument entries. Collections added through
 * addReferencedCollection are kept in a Java list and also written as member entries into the
 * wrapped label. The static helpers build investigation areas and modification details, and the
 * collection labels use them too.
 */
package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.Identified;
import esac.archive.npsa.model.pds4.PdsBundle;
import esac.archive.npsa.model.pds4.PdsBundleMemberEntry;
import esac.archive.npsa.model.pds4.PdsContextArea;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsInternalReference;
import esac.archive.npsa.model.pds4.PdsInvestigationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsObservingSystem;
import esac.archive.npsa.model.pds4.PdsObservingSystemComponent;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.model.pds4.util.InformationModels;
import esac.archive.npsa.persistence.model.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

/**
 * Wrapper for Identified PdsProductBundle
 */
public class BundleLabelObject implements Identified {

  private static final Logger LOG = Logger.getLogger(BundleLabelObject.class.getName());

  /**
   * Taken once per instance from the current factory, while the static helpers fetch the current
   * factory again each time they run.
   */
  private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();

  private final PdsProductBundle productBundle;

  private String bundleName;

  /**
   * Left null until getReferencedCollections first creates it, so read it through that getter.
   */
  private List<CollectionLabelObject> referencedCollections;

  /**
   * The identification area is new and unfilled, and bundleName stays null until setBundleName is
   * called.
   */
  public BundleLabelObject() {
    this.productBundle = factory.newProductBundle();
    productBundle.setIdentificationArea(factory.newIdentificationArea());
  }

  /**
   * Creates a bundle label object for a Master bundle with the provided Logical Id
   * version and modification date
   * 
   * @param logicalId
   * @param versionId
   * @param modificationDate
   */
  public BundleLabelObject(String logicalId, String versionId, String modificationDate) {

    // The name is the text after the last colon, so "urn:a:b:demo" gives "demo". With no colon,
    // lastIndexOf returns -1 and the whole id is kept.
    setBundleName(logicalId.substring(logicalId.lastIndexOf(":") + 1));

    this.productBundle = factory.newProductBundle();

    PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();
    pdsIdentificationArea.setLogicalId(logicalId);
    pdsIdentificationArea.setVersionId(versionId);

    String description = "Master bundle file automatically created by the PSA PDS4 Delivery Packager";

    PdsModificationDetail modificationDetail =
        newModificationDetail(versionId, modificationDate, description);

    // The only history entry carries the same version as the label, and that is the entry
    // getModificationDate looks up.
    pdsIdentificationArea.getModificationHistory().add(modificationDetail);

    this.productBundle.setIdentificationArea(pdsIdentificationArea);

  }

  /**
   * Wraps an existing label as it is. The bundle id only becomes the bundle name and is not
   * compared with the label's logical id.
   */
  public BundleLabelObject(String bundleId, PdsProductBundle pBundle) throws BundleGeneratorException {

    setBundleName(bundleId);

    this.productBundle = pBundle;

  }

  /**
   * The bundle id is kept as the name and also parsed by newProductBundle, which fills the
   * identification and context areas from it.
   */
  public BundleLabelObject(String bundleId, MissionPopulator missionPopulator) throws BundleGeneratorException {

    setBundleName(bundleId);

    this.productBundle = newProductBundle(bundleId, missionPopulator);

  }

  public final PdsProductBundle getProductBundle() {
    return productBundle;
  }

  public String getBundleName() {
    return this.bundleName;
  }

  public void setBundleName(String bundleName) {
    this.bundleName = bundleName;
  }

  public String getLogicalId() {
    return productBundle.getIdentificationArea().getLogicalId();
  }

  @Override
  public String getVersionId() {
    return productBundle.getIdentificationArea().getVersionId();
  }

  /**
   * Returns the date of the first history entry whose version equals the label's current version,
   * or null when none matches. Each entry must carry a version, because equals is called on it.
   */
  public String getModificationDate() {

    String versionId = this.getVersionId();

    PdsIdentificationArea identificationArea = productBundle.getIdentificationArea();

    // finding modification date for the version id
    for (PdsModificationDetail modificationDetail : identificationArea.getModificationHistory()) {
      if (modificationDetail.getVersionId().equals(versionId)) {
        return modificationDetail.getModificationDate();
      }
    }

    return null;

  }

  public List<CollectionLabelObject> getReferencedCollections() {
    if (this.referencedCollections == null) {
      this.referencedCollections = new ArrayList<>();
    }
    return this.referencedCollections;
  }

  /**
   * Replaces only the list; member entries already written into the label are kept.
   */
  public void setReferencedCollections(List<CollectionLabelObject> collectionLabelObjects) {
    this.referencedCollections = collectionLabelObjects;
  }

  public void addReferencedCollections(List<CollectionLabelObject> collectionLabelObjects) {
    for (CollectionLabelObject collectionLabelObject : collectionLabelObjects) {
      this.addReferencedCollection(collectionLabelObject);
    }
  }

  /**
   * Each call appends to both the list and the label's member entries, so adding the same
   * collection twice gives two entries. The reference uses LID plus version when the collection
   * has a version and the bare LID otherwise. Reference type and member status are copied as they
   * stand.
   */
  public void addReferencedCollection(CollectionLabelObject collectionLabelObject) {

    this.getReferencedCollections().add(collectionLabelObject);

    PdsBundleMemberEntry bundleMemberEntry = factory.newBundleMemberEntry();

    if (collectionLabelObject.getVersionId() != null) {
      bundleMemberEntry.setLidvidReference(collectionLabelObject.getLidVid());
    } else {
      bundleMemberEntry.setLidReference(collectionLabelObject.getLogicalId());
    }
    bundleMemberEntry.setReferenceType(collectionLabelObject.getReferenceType());
    bundleMemberEntry.setMemberStatus(collectionLabelObject.getMemberStatus());

    this.getProductBundle().getMemberEntries().add(bundleMemberEntry);

  }

  /**
   * Builds a full bundle label from the bundle id, with a fixed Archive type and description, an
   * information model version converted to decimal, a LID from LabelUtils and a context area. The
   * title is overwritten as detail grows: first the mission name plus " master bundle", then the
   * observing system name plus " bundle" when the id names a host, then the instrument name when
   * it also names an instrument.
   */
  private static PdsProductBundle newProductBundle(String bundleId, MissionPopulator missionPopulator)
          throws BundleGeneratorException {

    final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    PdsBundle pdsBundle = factory.newBundle();
    String title;

    pdsBundle.setType("Archive");
    pdsBundle.setDescription("Archive PDS4 Bundle generated by the PSA Bundle Generator");

    PdsIdentificationArea identificationArea = factory.newIdentificationArea();

    String imVersion = InformationModels.getDefaultModelVersion();
    identificationArea.setInformationModelVersion(convert2Decimal(imVersion));
    identificationArea.setProductClass("Product_Bundle");

    String bundleLid = LabelUtils.getBundleLogicalIdentifier(bundleId);

    LOG.info("Generated bundleLid [" + bundleLid + "] for bundleId [" + bundleId + "]");
    identificationArea.setLogicalId(bundleLid);


    // Group 2 of this match holds the instrument host id and group 3 the instrument id. A
    // non-empty group 2 selects a single host below; otherwise the bundle becomes a mission master
    // that lists every host.
    Matcher bundleIdMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);

    if (!bundleIdMatcher.matches()) {
      // matches() must run before the groups below are read
    }

    PdsContextArea contextArea = factory.newContextArea();
    PdsInvestigationArea investigationArea;
    PdsObservingSystemComponent instrumentHost, instrument;

    // ContextArea > InvestigationArea
    // mission
    investigationArea = missionPopulator.populateInvestigationArea();
    contextArea.getInvestigationAreas().add(investigationArea);
    title = investigationArea.getName()+" master bundle";
    identificationArea.setTitle(title);

    // ContextArea > ObservingSystem
    if (bundleIdMatcher.group(2) != null && (!bundleIdMatcher.group(2).isEmpty())) {

      // explicit instrument host
      instrumentHost = missionPopulator.getInstrumentHost(bundleIdMatcher.group(2));

      // The observing system is named after the host and lists the host first, then the instrument
      // when group 3 names one.
      PdsObservingSystem observingSystem =
              MissionPopulator.createObservingSystemDetails(instrumentHost.getName());

      List<PdsObservingSystemComponent> observingSystemComponents =
              observingSystem.getComponents();

      observingSystemComponents.add(instrumentHost);

      title = observingSystem.getName() + " bundle";
      identificationArea.setTitle(title);

      String instrumentId = bundleIdMatcher.group(3);

      if (instrumentId != null && (!instrumentId.isEmpty())) {

        // explicit instrument
        instrument = missionPopulator.getInstrument(instrumentHost, instrumentId);
        observingSystemComponents.add(instrument);

        title = instrument.getName();
        identificationArea.setTitle(title);
      }

      contextArea.getObservingSystems().add(observingSystem);

    } else {

      // mission master
      PdsObservingSystem observingSystem =
              MissionPopulator.createObservingSystemDetails(investigationArea.getName());
      // Every host of the mission is added, each followed directly by its own instruments, so
      // components run host, its instruments, next host.
      List<PdsObservingSystemComponent> observingSystemComponents =
              observingSystem.getComponents();

      // all resulting instruments hosts
      for (PdsObservingSystemComponent host : missionPopulator.getInstrumentHosts(investigationArea)) {

        observingSystemComponents.add(host);

        // all resulting instruments
        for (PdsObservingSystemComponent hostInstrument : missionPopulator.getInstruments(host)) {
          observingSystemComponents.add(hostInstrument);
        }
      }

      contextArea.getObservingSystems().add(observingSystem);

    }

    PdsProductBundle pdsProductBundle = factory.newProductBundle();
    pdsProductBundle.setBundle(pdsBundle);
    pdsProductBundle.setContextArea(contextArea);
    pdsProductBundle.setIdentificationArea(identificationArea);

    return pdsProductBundle;

  }

  /**
   * Builds a Mission investigation area named after the mission, holding one
   * bundle_to_investigation reference to the mission's LID.
   */
  public static PdsInvestigationArea newInvestigationArea(Mission mission, String bundleId) {

    PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    PdsInvestigationArea investigationArea = factory.newInvestigationArea();

    investigationArea.setName(mission.getName());
    investigationArea.setType("Mission");

    PdsInternalReference internalReference = factory.newInternalReference();
    internalReference.setLidReference(mission.getMissionLogicalIdentifier());
    internalReference.setReferenceType("bundle_to_investigation");

    investigationArea.getInternalReferences().add(internalReference);

    return investigationArea;
  }

  /**
   * Used by both bundle and collection labels; the three values are stored as given, without any
   * format check.
   */
  public static PdsModificationDetail newModificationDetail(String versionId,
          String modificationDate, String description) {
    PdsModificationDetail modificationDetail =
            PdsObjectFactory.getCurrent().newModificationDetail();
    modificationDetail.setModificationDate(modificationDate);
    modificationDetail.setVersionId(versionId);
    modificationDetail.setDescription(description);
    return modificationDetail;
  }

  /**
   * When convert rejects the string, the error is logged and the unconverted version is returned,
   * so a malformed version is written as it is rather than stopping the build.
   */
  private static String convert2Decimal(String imVersion) {
    try {
      return convert(imVersion);
    } catch (NumberFormatException ex) {
      // Log and continue.
      LOG.error(String.format("NFE parting the IM version for '%s': %s", imVersion, ex.getMessage()));
    }

    return imVersion;
  }

  static String convert(String imVersion) throws NumberFormatException {

    if (imVersion == null) {
      throw new NumberFormatException("Null argument");
    }

    String[] elements = imVersion.trim().split("\\.");

    if (elements.length != 4) {
      throw new NumberFormatException("Expected format(in hexadecimal): x.y.w.z");
    }

    return Stream.of(elements)
            .map(el -> Integer.toString(Integer.parseInt(el, 16)))
            .collect(Collectors.joining("."));
  }

}
