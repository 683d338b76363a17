/*
 * Describes one instrument host by logical identifier and name, together with the instruments it
 * carries. It forms the middle level of the mission, host and instrument hierarchy, and every
 * field is set once in the constructor.
 */
package esac.archive.npsa.persistence.model;

import java.util.List;

/**
 * An instrument host in the catalogue, with its instruments.
 */
public class InstrumentHost {

	private final String instrumentHostLogicalIdentifier;
	private final String name;
	private final List<Instrument> instruments;

	public InstrumentHost(String instrumentHostLogicalIdentifier, String name, List<Instrument> instruments) {
		this.instrumentHostLogicalIdentifier = instrumentHostLogicalIdentifier;
		this.name = name;
		this.instruments = instruments;
	}

	public String getInstrumentHostLogicalIdentifier() {
		return instrumentHostLogicalIdentifier;
	}

	public String getName() {
		return name;
	}

	public List<Instrument> getInstruments() {
		return instruments;
	}

}
