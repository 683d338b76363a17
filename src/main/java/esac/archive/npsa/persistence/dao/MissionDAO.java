/*
 * Loads one mission by logical identifier, together with its instrument hosts and their
 * instruments, through the InstrumentHostDAO it is given.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Mission;

public class MissionDAO extends AbstractDAO implements IMissionDAO {

	private final InstrumentHostDAO instrumentHostDAO;

	public MissionDAO(InstrumentHostDAO instrumentHostDAO) {
		this.instrumentHostDAO = instrumentHostDAO;
	}

	@Override
	public Mission queryMissionByLogicalIdentifier(String logicalIdentifier) {
		// The mission's identifier comes from the argument, not the row, and the host query runs
		// only when a mission row is found.
		return queryOne("SELECT * FROM mission WHERE logical_identifier = ?",
				row -> new Mission(logicalIdentifier, row.getString("name"),
						instrumentHostDAO.queryInstrumentHostsByMission(logicalIdentifier)),
				logicalIdentifier);
	}

}
