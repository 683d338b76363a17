package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.InstrumentHost;

public interface IInstrumentHostDAO {

	/**
	 * @return the instrument host, or null when the catalogue does not hold it.
	 */
	InstrumentHost queryInstrumentHostByLogicalIdentifier(String logicalIdentifier);

}
