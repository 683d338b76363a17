package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsInternalReference;
import esac.archive.npsa.model.pds4.PdsInvestigationArea;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsObservingSystem;
import esac.archive.npsa.model.pds4.PdsObservingSystemComponent;

import java.util.List;

public interface MissionPopulator {

    /**
     * Obtains the acronym for the mission, used in identifying the mission, as well as the metadata file providing
     * the details for that mission.
     * @return The mission acronym.
     */
    public String getMissionAcronym ();

    /**
     * Populates an Investigation Area object
     * @return The populated Investigation Area.
     */
    public PdsInvestigationArea populateInvestigationArea ()
    throws BundleGeneratorException;

    /**
     * Obtains all of the components defining Instrument Hosts that are associated with the provided Investigation Area.
     * @param investigationArea The investigation area for which the instrument hosts are to be found.
     * @return A list of all instrument host components associated with the provided investigation area.
     */
    public List<PdsObservingSystemComponent> getInstrumentHosts (final PdsInvestigationArea investigationArea)
    throws BundleGeneratorException;

    /**
     * Creates the object defining an Instrument Host based on the supplied ID string.
     * @param instrumentHostId An ID string for the instrument host. In the ESA PDS4 LIDs, the instrument host ID
     *                         usually appears at the end of the LID.
     * @return An instrument host observing system component, describing the host spacecraft.
     */
    public PdsObservingSystemComponent getInstrumentHost (final String instrumentHostId)
    throws BundleGeneratorException;

    /**
     * Creates the object defining an Instrument.
     * @param instrumentHost The instrument host component
     * @param instrumentId An ID string for the instrument. In the ESA PDS4 LIDs, the instrument ID
     *                     usually appears at the end of the LID.
     * @return An instrument observing system component, describing the instrument.
     */
    public PdsObservingSystemComponent getInstrument (final PdsObservingSystemComponent instrumentHost, final String instrumentId)
    throws BundleGeneratorException;

    /**
     * Obtains all of the observing system components of instruments that are within the provided instrument host
     * @param instrumentHost The instrument host for which the instruments are to be found.
     * @return A complete list of all observing system components of instruments that are within the provide instrument host.
     */
    public List<PdsObservingSystemComponent> getInstruments (final PdsObservingSystemComponent instrumentHost)
    throws BundleGeneratorException;





    public static PdsInvestigationArea createInvestigationAreaDetails (final String missionName, final String missionLogicalId)
    {
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsInvestigationArea pdsInvestigationArea = factory.newInvestigationArea();
        pdsInvestigationArea.setName(missionName);
        pdsInvestigationArea.setType("Mission");

        PdsInternalReference pdsInternalReference = factory.newInternalReference();
        pdsInternalReference.setLidReference(missionLogicalId);
        pdsInternalReference.setReferenceType("bundle_to_investigation");
        pdsInvestigationArea.getInternalReferences().add(pdsInternalReference);
        return pdsInvestigationArea;
    }

    public static PdsObservingSystem createObservingSystemDetails (final String name)
    {
        PdsObservingSystem pdsObservingSystem = PdsObjectFactory.getCurrent().newObservingSystem();
        pdsObservingSystem.setName(name);
        return pdsObservingSystem;
    }

    public static PdsObservingSystemComponent createInstrumentHostComponent (final String name, final String type, final String logicalId)
    {
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsObservingSystemComponent instrumentHost = factory.newObservingSystemComponent();
        instrumentHost.setName(name);
        if (type != null)
            instrumentHost.setType(type);
        PdsInternalReference internalReference = factory.newInternalReference();
        internalReference.setLidReference(logicalId);
        internalReference.setReferenceType("is_instrument_host");
        instrumentHost.setInternalReference(internalReference);
        return instrumentHost;
    }

    public static PdsObservingSystemComponent createInstrumentComponent (final String name, final String logicalId, final String type, final String description)
    {
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsObservingSystemComponent instrument = factory.newObservingSystemComponent();
        instrument.setName(name);
        instrument.setType(type);
        instrument.setDescription(description);
        PdsInternalReference pdsInternalReference = factory.newInternalReference();
        pdsInternalReference.setLidReference(logicalId);
        pdsInternalReference.setReferenceType("is_instrument");
        instrument.setInternalReference(pdsInternalReference);

        return instrument;
    }


}
