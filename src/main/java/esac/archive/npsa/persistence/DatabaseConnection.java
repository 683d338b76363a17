package esac.archive.npsa.persistence;

import esac.archive.absi.util.Configuration;
import esac.archive.npsa.persistence.dao.util.DaoUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The JDBC connection to the PSA catalogue, set by the db.url, db.user, db.password and db.schema properties.
 * Created closed: the connection is made by {@link #open()}, in a transaction that lasts until it is closed.
 */
public class DatabaseConnection {

	private static final Logger LOG = Logger.getLogger(DatabaseConnection.class);

	private static DatabaseConnection instance;

	private Connection connection;

	private DatabaseConnection() {
	}

	/**
	 * Registers the catalogue DAOs, working over this connection, as the DAO service of {@link DaoUtils}.
	 */
	public static synchronized void initializeDaos() {
		DaoUtils.setDaoService(new PsaDaoService());
	}

	public static synchronized DatabaseConnection getInstance() {
		if (instance == null) {
			instance = new DatabaseConnection();
		}
		return instance;
	}

	public Connection getConnection() {
		return connection;
	}

	public void open() throws SQLException {
		if (isOpen()) {
			return;
		}
		String url = Configuration.getProperty("db.url");
		LOG.info("Opening connection to the PSA catalogue [" + url + "]");
		connection = DriverManager.getConnection(url, Configuration.getProperty("db.user"), Configuration.getProperty("db.password"));
		connection.setSchema(Configuration.getProperty("db.schema"));
		connection.setAutoCommit(false);
	}

	public boolean isOpen() throws SQLException {
		return connection != null && !connection.isClosed();
	}

	public void close() throws SQLException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public boolean hasTransaction() {
		return connection != null;
	}

	public void endTransaction() {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new IllegalStateException("Could not commit the transaction.", e);
		}
	}

	public void performRollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * Nothing is held back: every statement runs against the database when it is issued.
	 */
	public void flushSession() throws SQLException {
		// NOP
	}

}
