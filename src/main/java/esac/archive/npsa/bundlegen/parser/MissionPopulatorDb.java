/*
 * Fills the MissionPopulator contract from database records reached through the DAO service,
 * turning missions, instrument hosts and instruments into PDS4 components with the interface's
 * static builders. Whenever a lookup finds no record, it hands the same request to a new
 * MissionPopulatorXml for the same acronym, so the mission metadata file serves as the second
 * source. Failures from that fallback are rethrown with a message saying the record was not found
 * in the database. getInstrument builds on getInstruments and consults the XML source only after
 * the list yields no match.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelParsingUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsInvestigationArea;
import esac.archive.npsa.model.pds4.PdsObservingSystemComponent;
import esac.archive.npsa.persistence.IPsaDaoService;
import esac.archive.npsa.persistence.dao.util.DaoUtils;
import esac.archive.npsa.persistence.model.Instrument;
import esac.archive.npsa.persistence.model.InstrumentHost;
import esac.archive.npsa.persistence.model.Mission;

import java.util.ArrayList;
import java.util.List;

public class MissionPopulatorDb
implements MissionPopulator
{

    private final String missionAcronym;
    private final IPsaDaoService daoService;

    public MissionPopulatorDb (final String missionAcronym)
    {
        this.missionAcronym = missionAcronym;
        // The DAO service is fetched once at construction and reused for every query.
        this.daoService = DaoUtils.getDaoService();
    }

    @Override
    public String getMissionAcronym() {
        return missionAcronym;
    }

    @Override
    public PdsInvestigationArea populateInvestigationArea()
    throws BundleGeneratorException
    {
        //Get mission from DB
        final String missionLid = LabelUtils.getAgencyUrn() + ":context:investigation:mission." + missionAcronym;
        final Mission missionDb = daoService.getMissionDAO().queryMissionByLogicalIdentifier(missionLid);
        // With no database row, the XML populator is tried. Anything it throws, including its own
        // BundleGeneratorException, is rethrown with the database not-found message and the
        // original as cause.
        if (missionDb == null) {
            final MissionPopulator missionPopulatorXml = new MissionPopulatorXml(getMissionAcronym());
            try {
                return missionPopulatorXml.populateInvestigationArea();
            } catch (Exception e) {
                throw ExceptionUtils.exception(notFound("mission", missionLid), e);
            }
        } else {
            return MissionPopulator.createInvestigationAreaDetails(missionDb.getName(), missionDb.getMissionLogicalIdentifier());
        }
    }

    @Override
    public List<PdsObservingSystemComponent> getInstrumentHosts(final PdsInvestigationArea investigationArea)
    throws BundleGeneratorException
    {
        // The mission LID is read from the first internal reference only. Areas built by
        // createInvestigationAreaDetails carry exactly one; an area with none makes get(0) throw.
        final String missionLid = LabelParsingUtils.parseLidFromInternalReference(investigationArea.getInternalReferences().get(0));
        final Mission missionDb = daoService.getMissionDAO().queryMissionByLogicalIdentifier(missionLid);
        if (missionDb == null) {
            final MissionPopulator missionPopulatorXml = new MissionPopulatorXml(getMissionAcronym());
            try {
                return missionPopulatorXml.getInstrumentHosts(investigationArea);
            } catch (Exception e) {
                throw ExceptionUtils.exception(notFound("mission", missionLid), e);
            }
        } else {
            final List<PdsObservingSystemComponent> instrumentHosts = new ArrayList<PdsObservingSystemComponent>();
            for (InstrumentHost instrumentHost : missionDb.getInstrumentHosts()) {
                final String instHostLid = instrumentHost.getInstrumentHostLogicalIdentifier();
                // A null type makes createInstrumentHostComponent skip setType, so hosts read from
                // the database carry no type, while hosts from the XML source do.
                final String instHostType = null; // TODO: get type
                instrumentHosts.add(MissionPopulator.createInstrumentHostComponent(instrumentHost.getName(), instHostType, instHostLid));
            }
            return instrumentHosts;
        }
    }

    @Override
    public PdsObservingSystemComponent getInstrumentHost(final String instrumentHostId)
    throws BundleGeneratorException
    {
        final String hostLid = LabelUtils.getAgencyUrn() + ":context:instrument_host:spacecraft." + instrumentHostId;
        final InstrumentHost instHostDb = daoService.getInstrumentHostDAO().queryInstrumentHostByLogicalIdentifier(hostLid);
        // The XML fallback returns null when no host id matches, and that null reaches the caller
        // unchanged, because only thrown exceptions are wrapped.
        if (instHostDb == null)  {
            final MissionPopulator missionPopulatorXml = new MissionPopulatorXml(getMissionAcronym());
            try {
                return missionPopulatorXml.getInstrumentHost(instrumentHostId);
            } catch (Exception e) {
                throw ExceptionUtils.exception(notFound("instrument host", hostLid), e);
            }
        } else {
            final String instHostType = null; // TODO: get type;
            return MissionPopulator.createInstrumentHostComponent(instHostDb.getName(), instHostType, instHostDb.getInstrumentHostLogicalIdentifier());
        }
    }

    @Override
    public List<PdsObservingSystemComponent> getInstruments(final PdsObservingSystemComponent instrumentHost)
    throws BundleGeneratorException
    {
        // The host LID comes from the component's internal reference, so a host that was built
        // from the XML source is looked up here by its XML LID.
        final String hostLid = LabelParsingUtils.parseLidFromInternalReference(instrumentHost.getInternalReference());
        final InstrumentHost instHostDb = daoService.getInstrumentHostDAO().queryInstrumentHostByLogicalIdentifier(hostLid);
        if (instHostDb == null) {
            final MissionPopulator missionPopulatorXml = new MissionPopulatorXml(getMissionAcronym());
            try {
                // The XML source matches hosts by exact name and returns an empty list, rather
                // than failing, when none matches.
                return missionPopulatorXml.getInstruments(instrumentHost);
            } catch (Exception e) {
                throw ExceptionUtils.exception(notFound("instrument host", hostLid), e);
            }
        } else {
            final List<PdsObservingSystemComponent> instruments = new ArrayList<PdsObservingSystemComponent>();
            for (Instrument instrumentDb : instHostDb.getInstruments()) {
                final String name = instrumentDb.getInstrumentName();
                final String lid = instrumentDb.getInstrumentLogicalIdentifier();
                final String type = instrumentDb.getType();
                final String description = instrumentDb.getDescription();
                instruments.add(MissionPopulator.createInstrumentComponent(name, lid, type, description));
            }
            return instruments;
        }
    }

    @Override
    public PdsObservingSystemComponent getInstrument(final PdsObservingSystemComponent instrumentHost, final String instrumentId)
    throws BundleGeneratorException
    {
        final List<PdsObservingSystemComponent> instruments = getInstruments(instrumentHost);
        for (PdsObservingSystemComponent instrument : instruments) {
            final String instrumentLid = LabelParsingUtils.parseLidFromInternalReference(instrument.getInternalReference());
            // Matching is by substring, so the first instrument in list order whose LID contains
            // instrumentId wins. An id that occurs inside another instrument's LID can match that
            // instrument.
            if (instrumentLid.contains(instrumentId)) return instrument;
        }
        // Reached when no listed instrument matches, including when getInstruments already came
        // from the XML source. Exceptions from reading the XML propagate here without the database
        // message.
        final MissionPopulator missionPopulatorXml = new MissionPopulatorXml(getMissionAcronym());
        final PdsObservingSystemComponent instrument = missionPopulatorXml.getInstrument(instrumentHost, instrumentId);
        // A null from the XML source becomes an exception naming the instrument id and the host
        // name.
        if (instrument == null) {
            final String hostName = instrumentHost.getName();
            throw ExceptionUtils.exception("No instrument [" + instrumentId + "] found for the instrument host [" + hostName + "].");
        } else {
            return instrument;
        }
    }

    private String notFound(String what, String lid) {
        return "No " + what + " with logical identifier [" + lid + "] found in the database.";
    }

}
