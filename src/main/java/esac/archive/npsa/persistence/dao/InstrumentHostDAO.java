/*
 * Loads instrument hosts together with their instruments, either one host by logical identifier or
 * all hosts of a mission. Each host row triggers a query on the instrument table by that host's
 * logical identifier, so every returned host carries its instrument list.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Instrument;
import esac.archive.npsa.persistence.model.InstrumentHost;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class InstrumentHostDAO extends AbstractDAO implements IInstrumentHostDAO {

	@Override
	public InstrumentHost queryInstrumentHostByLogicalIdentifier(String logicalIdentifier) {
		// queryOne returns null when no row matches; if several rows match, only the first is
		// kept.
		return queryOne("SELECT * FROM instrument_host WHERE logical_identifier = ?", this::toInstrumentHost, logicalIdentifier);
	}

	/**
	 * @return the instrument hosts of the mission.
	 */
	List<InstrumentHost> queryInstrumentHostsByMission(String missionLogicalIdentifier) {
		// Package-private so that MissionDAO can attach a mission's hosts.
		return query("SELECT * FROM instrument_host WHERE mission_lid = ?", this::toInstrumentHost, missionLogicalIdentifier);
	}

	private InstrumentHost toInstrumentHost(ResultSet row) throws SQLException {
		// Read once and used both as the instrument query parameter and as the host's identifier.
		String logicalIdentifier = row.getString("logical_identifier");
		List<Instrument> instruments = query("SELECT * FROM instrument WHERE instrument_host_lid = ?",
				instrument -> new Instrument(instrument.getString("logical_identifier"), instrument.getString("name"),
						instrument.getString("type"), instrument.getString("description")),
				logicalIdentifier);
		return new InstrumentHost(logicalIdentifier, row.getString("name"), instruments);
	}

}
