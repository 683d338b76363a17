/*
 * Describes one mission by logical identifier and name, at the top of the catalogue hierarchy: it
 * holds its instrument hosts, and each host holds its instruments. Fields are final and are only
 * read through getters.
 */
package esac.archive.npsa.persistence.model;

import java.util.List;

/**
 * A mission in the catalogue, with its instrument hosts.
 */
public class Mission {

	private final String missionLogicalIdentifier;
	private final String name;
	private final List<InstrumentHost> instrumentHosts;

	public Mission(String missionLogicalIdentifier, String name, List<InstrumentHost> instrumentHosts) {
		this.missionLogicalIdentifier = missionLogicalIdentifier;
		this.name = name;
		this.instrumentHosts = instrumentHosts;
	}

	public String getMissionLogicalIdentifier() {
		return missionLogicalIdentifier;
	}

	public String getName() {
		return name;
	}

	public List<InstrumentHost> getInstrumentHosts() {
		return instrumentHosts;
	}

}
