/*
 * Fills the MissionPopulator contract from a per-mission XML metadata file, located by file-name
 * prefix and read with JAXB after validation against mission_metadata.xsd. Every lookup goes
 * through getMissionXml, which parses and caches the tree on first use, so after one successful
 * load later calls reuse it unless setMissionXml replaces it. Hosts are matched by id ignoring
 * case in getInstrumentHost, but by exact name in getInstrument and getInstruments. Single lookups
 * return null when nothing matches, and list lookups return empty lists.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.absi.util.Exceptions;
import esac.archive.npsa.bundlegen.mission.InstrumentHostXml;
import esac.archive.npsa.bundlegen.mission.InstrumentXml;
import esac.archive.npsa.bundlegen.mission.MissionXml;
import esac.archive.npsa.bundlegen.mission.ObjectFactory;
import esac.archive.npsa.bundlegen.util.TemplateUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsInvestigationArea;
import esac.archive.npsa.model.pds4.PdsObservingSystemComponent;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class MissionPopulatorXml
implements MissionPopulator
{

    private final String missionAcronym;
    /**
     * Cached parse result; null until a getMissionXml call succeeds or setMissionXml is called.
     */
    private MissionXml missionXml;


    public MissionPopulatorXml (final String missionAcronym)
    {
        this.missionAcronym = missionAcronym;
    }



    /**
     * Uses conf/mission_metadata under the working directory if it exists, otherwise the
     * mission_metadata classpath resource. Returns the first entry whose lower-cased name starts
     * with missionId. Because missionId itself is not lower-cased, an id with upper-case letters
     * never matches, and "ab" also matches "abc.xml". Among several matches, the pick follows
     * listFiles order.
     */
    public static File getMissionMetadataFile (final String missionId)
    throws FileNotFoundException
    {
        File missionMetadataDir = new File("conf/mission_metadata");
        if (!missionMetadataDir.exists()) {
            URL missionMetadataUrl = MissionPopulatorXml.class.getClassLoader().getResource("mission_metadata");
            if (missionMetadataUrl == null)
                throw Exceptions.fileNotFound("Could not find mission_metadata directory in conf directory");
            missionMetadataDir = FileUtils.toFile(missionMetadataUrl);
        }
        if (!missionMetadataDir.exists())
            throw Exceptions.fileNotFound("Could not find mission_metadata directory in conf directory", missionMetadataDir);

        for (File missionMetadataFile : missionMetadataDir.listFiles()) {
            if (missionMetadataFile.getName().toLowerCase().startsWith(missionId)) return missionMetadataFile;
        }
        throw Exceptions.fileNotFound("No mission metadata file could be found for the mission id [" + missionId + "]");
    }


    @Override
    public String getMissionAcronym() {
        return missionAcronym;
    }



    /**
     * Read the mission details from the xml document in the conf->mission_metadata directory
     * @throws BundleGeneratorException A JAXB exception or a SAX exception is thrown in the reading of the mission
     *                                  xml, or a file not found exception.
     */
    public MissionXml getMissionXml()
    throws BundleGeneratorException
    {
        // Loads only while nothing is cached. A failed load leaves missionXml null, so the next
        // call tries again.
        if (this.missionXml == null) {
            try {
                final JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

                // Set up the validation schema for the xml
                final ClassLoader classLoader = MissionPopulatorXml.class.getClassLoader();
                // The schema is searched on the classpath under conf/mission_metadata and then
                // under mission_metadata, not in the working directory where the metadata file is
                // looked for first.
                URL schemaFile = classLoader.getResource("conf/mission_metadata/mission_metadata.xsd");
                if (schemaFile == null)
                    schemaFile = classLoader.getResource("mission_metadata/mission_metadata.xsd");
                if (schemaFile == null)
                    throw new FileNotFoundException("Could not find mission_metadata/mission_metadata.xsd in the conf directory or in the classpath");
                jaxbUnmarshaller.setSchema(TemplateUtils.getSchemaFactoryInstance().newSchema(schemaFile));

                final Object unmarshalled = jaxbUnmarshaller.unmarshal(getMissionMetadataFile(this.getMissionAcronym()));
                if (unmarshalled instanceof JAXBElement) {
                    // Only a JAXBElement wrapper is accepted; its value becomes the cached
                    // MissionXml.
                    setMissionXml((MissionXml) ((JAXBElement) unmarshalled).getValue());
                } else {
                    throw new JAXBException("Unexpected unmarshal output. Expected a [JAXBElement], received [" + unmarshalled.getClass() + "].");
                }
            } catch (JAXBException | FileNotFoundException | SAXException e) {
                // The three checked failures are rethrown as BundleGeneratorException carrying the
                // cause's localized message.
                throw new BundleGeneratorException(e.getLocalizedMessage(), e);
            }
        }
        return missionXml;
    }

    public void setMissionXml(MissionXml missionXml) {
        this.missionXml = missionXml;
    }

    @Override
    public PdsInvestigationArea populateInvestigationArea()
    throws BundleGeneratorException
    {
        // The second getMissionXml call returns the cached tree without rereading the file.
        final String name = getMissionXml().getName();
        final String lid = getMissionXml().getLid();

        return MissionPopulator.createInvestigationAreaDetails(name, lid);
    }

    @Override
    public PdsObservingSystemComponent getInstrumentHost(final String instrumentHostId)
    throws BundleGeneratorException
    {
        for (InstrumentHostXml instrumentHostXml : getMissionXml().getInstrumentHost()) {
            // Ids are compared ignoring case, so "ABC" finds a host declared as "abc"; the first
            // match in file order is returned.
            if (instrumentHostXml.getId().equalsIgnoreCase(instrumentHostId))
                return MissionPopulator.createInstrumentHostComponent(instrumentHostXml.getName(), instrumentHostXml.getType(), instrumentHostXml.getLid());
        }
        // An unmatched id yields null rather than an exception, and MissionPopulatorDb passes this
        // null on to its caller.
        return null;
    }

    @Override
    public PdsObservingSystemComponent getInstrument(final PdsObservingSystemComponent instrumentHost, final String instrumentId)
    throws BundleGeneratorException
    {
        for (InstrumentHostXml instrumentHostXml : getMissionXml().getInstrumentHost()) {
            // The host is matched by exact, case-sensitive name, so a host component whose name
            // came from the database must carry the same name as in the XML for any instrument to
            // be found.
            if (instrumentHost.getName().equals(instrumentHostXml.getName())) {
                for (InstrumentXml instrumentXml : instrumentHostXml.getInstrument()) {
                    // Instrument ids, unlike host names, are compared ignoring case.
                    if (instrumentId.equalsIgnoreCase(instrumentXml.getId()))
                        return MissionPopulator.createInstrumentComponent(instrumentXml.getName(),
                                                          instrumentXml.getLid(),
                                                          instrumentXml.getType(),
                                                          instrumentXml.getDescription());
                }
            }
        }
        // Returns null when the host name or the instrument id has no match; MissionPopulatorDb
        // turns that null into an exception.
        return null;
    }




    @Override
    public List<PdsObservingSystemComponent> getInstrumentHosts (final PdsInvestigationArea investigationArea)
    throws BundleGeneratorException
    {
        List<PdsObservingSystemComponent> instrumentHosts = new ArrayList<PdsObservingSystemComponent>();
        for (InstrumentHostXml instrumentHostXml : getMissionXml().getInstrumentHost()) {
            // Adds one component per host in file order, each with the type and LID taken from the
            // XML.
            instrumentHosts.add(MissionPopulator.createInstrumentHostComponent(instrumentHostXml.getName(),
                                                               instrumentHostXml.getType(),
                                                               instrumentHostXml.getLid()));
        }
        return instrumentHosts;
    }

    @Override
    public List<PdsObservingSystemComponent> getInstruments(final PdsObservingSystemComponent instrumentHost)
    throws BundleGeneratorException {

        List<PdsObservingSystemComponent> instruments = new ArrayList<PdsObservingSystemComponent>();
        for (InstrumentHostXml instrumentHostXml : getMissionXml().getInstrumentHost()) {
            // Every host with the same name contributes its instruments, so hosts sharing a name
            // in the file merge into one list; no match leaves the list empty.
            if (instrumentHost.getName().equals(instrumentHostXml.getName())) {
                for (InstrumentXml instrumentXml : instrumentHostXml.getInstrument()) {
                    instruments.add(MissionPopulator.createInstrumentComponent(instrumentXml.getName(),
                                                               instrumentXml.getLid(),
                                                               instrumentXml.getType(),
                                                               instrumentXml.getDescription()));
                }
            }
        }
        return instruments;
    }





}
