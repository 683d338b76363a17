/*
 * Gathers the six catalogue DAO interfaces behind one service, so callers get bundle, collection,
 * observational product, auxiliary product, mission and instrument host access from a single
 * object.
 */
package esac.archive.npsa.persistence;

import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.dao.IInstrumentHostDAO;
import esac.archive.npsa.persistence.dao.IMissionDAO;
import esac.archive.npsa.persistence.dao.IObservationalProductDAO;

/**
 * The DAOs of the PSA catalogue.
 */
public interface IPsaDaoService {

	IBundleDAO getBundleDAO();

	ICollectionDAO getCollectionDAO();

	IObservationalProductDAO getObservationalProductDAO();

	IAuxiliaryProductDAO getAuxiliaryProductDAO();

	IMissionDAO getMissionDAO();

	IInstrumentHostDAO getInstrumentHostDAO();

}
