package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Mission;

public interface IMissionDAO {

	/**
	 * @return the mission, or null when the catalogue does not hold it.
	 */
	Mission queryMissionByLogicalIdentifier(String logicalIdentifier);

}
