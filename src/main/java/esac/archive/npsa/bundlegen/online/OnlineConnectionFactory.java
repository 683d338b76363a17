/*
 * Keeps one process-wide OnlineConnection and an online-mode flag in static fields; the connection
 * is created lazily on first request and can be replaced by a test connection.
 */
package esac.archive.npsa.bundlegen.online;

import esac.archive.npsa.bundlegen.util.BundleGeneratorProperties;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

import org.apache.log4j.Logger;

public class OnlineConnectionFactory {

	private static final Logger LOG = Logger.getLogger(OnlineConnectionFactory.class);

	/**
	 * This flag is only stored and returned here; nothing else in this class reads it.
	 */
	private static boolean onlineMode = false;
	
	private static OnlineConnection connection; 
	
	public static boolean isOnlineMode() {
		return onlineMode;
	}

	public static void setOnlineMode(boolean onlineMode) {
		OnlineConnectionFactory.onlineMode = onlineMode;
	}
	
	public static synchronized OnlineConnection getOnlineConnection() throws BundleGeneratorException {		
		if(connection == null) {
			// A ConnectionHandler is created only when the db.schema property is set. Otherwise
			// every call throws, until the property is set or a test connection is supplied.
			if(BundleGeneratorProperties.getProperty("db.schema") != null) { 
				LOG.info("Creating the OnlineConnection singleton (ConnectionHandler)"); 
				connection = new ConnectionHandler();
			} else {
				throw new BundleGeneratorException("Connection could not be opened to database server.");
			}
		}		
		return connection;
	}
	
	public static synchronized void setTestOnlineConnection(OnlineConnection conn) {
		LOG.warn(" *** Setting a MOCK OnlineConnection *** ");
		connection = conn;
	}
	
}
