package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Bundle;

import java.util.List;

public interface IBundleDAO {

	/**
	 * @return all the versions of the bundle with the logical identifier.
	 */
	List<Bundle> queryBundlesById(String logicalIdentifier);

}
