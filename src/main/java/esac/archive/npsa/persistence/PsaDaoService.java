/*
 * Implements IPsaDaoService by creating one instance of each JDBC DAO when the service is built,
 * and returning those same instances from every getter. The collection DAO is given the bundle
 * DAO, and the mission DAO is given the instrument host DAO, so collections and missions are
 * loaded together with their related bundles and hosts. The class is package-private;
 * DatabaseConnection.initializeDaos creates it.
 */
package esac.archive.npsa.persistence;

import esac.archive.npsa.persistence.dao.AuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.BundleDAO;
import esac.archive.npsa.persistence.dao.CollectionDAO;
import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.dao.IInstrumentHostDAO;
import esac.archive.npsa.persistence.dao.IMissionDAO;
import esac.archive.npsa.persistence.dao.IObservationalProductDAO;
import esac.archive.npsa.persistence.dao.InstrumentHostDAO;
import esac.archive.npsa.persistence.dao.MissionDAO;
import esac.archive.npsa.persistence.dao.ObservationalProductDAO;

/**
 * The JDBC DAOs of the PSA catalogue, over the {@link DatabaseConnection}.
 */
class PsaDaoService implements IPsaDaoService {

	/**
	 * Declared before collectionDAO because field initializers run in textual order; if it were
	 * moved below, the collection DAO would receive null.
	 */
	private final BundleDAO bundleDAO = new BundleDAO();
	private final CollectionDAO collectionDAO = new CollectionDAO(bundleDAO);
	private final ObservationalProductDAO observationalProductDAO = new ObservationalProductDAO();
	private final AuxiliaryProductDAO auxiliaryProductDAO = new AuxiliaryProductDAO();
	private final InstrumentHostDAO instrumentHostDAO = new InstrumentHostDAO();
	/**
	 * Likewise depends on instrumentHostDAO being initialized above it; if the order were
	 * reversed, it would receive null.
	 */
	private final MissionDAO missionDAO = new MissionDAO(instrumentHostDAO);

	@Override
	public IBundleDAO getBundleDAO() {
		return bundleDAO;
	}

	@Override
	public ICollectionDAO getCollectionDAO() {
		return collectionDAO;
	}

	@Override
	public IObservationalProductDAO getObservationalProductDAO() {
		return observationalProductDAO;
	}

	@Override
	public IAuxiliaryProductDAO getAuxiliaryProductDAO() {
		return auxiliaryProductDAO;
	}

	@Override
	public IMissionDAO getMissionDAO() {
		return missionDAO;
	}

	@Override
	public IInstrumentHostDAO getInstrumentHostDAO() {
		return instrumentHostDAO;
	}

}
