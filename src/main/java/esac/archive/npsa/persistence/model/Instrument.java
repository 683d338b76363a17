/*
 * Describes one instrument by its logical identifier, name, type and free-text description, all
 * plain strings fixed at construction. It has no link back to its host; an InstrumentHost holds
 * the list of instruments instead.
 */
package esac.archive.npsa.persistence.model;

/**
 * An instrument in the catalogue.
 */
public class Instrument {

	private final String instrumentLogicalIdentifier;
	private final String instrumentName;
	private final String type;
	private final String description;

	public Instrument(String instrumentLogicalIdentifier, String instrumentName, String type, String description) {
		this.instrumentLogicalIdentifier = instrumentLogicalIdentifier;
		this.instrumentName = instrumentName;
		this.type = type;
		this.description = description;
	}

	public String getInstrumentLogicalIdentifier() {
		return instrumentLogicalIdentifier;
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

}
