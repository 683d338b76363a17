/*
 * Keeps one process-wide set of key/value properties. addProperties loads named classpath
 * resources into it, and getProperty and setProperty read and change it. All three lock on the
 * class, so loads and lookups from different threads do not interleave. A key loaded later
 * replaces the same key loaded earlier.
 */
package esac.archive.absi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Application wide properties, loaded from property files found on the classpath.
 */
public class Configuration {

	private static final Logger LOG = Logger.getLogger(Configuration.class);

	private static final Properties PROPERTIES = new Properties();

	private Configuration() {
	}

	public static synchronized void addProperties(String[] propertyFiles) {
		for (String propertyFile : propertyFiles) {
			try (InputStream in = Configuration.class.getClassLoader().getResourceAsStream(propertyFile)) {
				// A missing resource is logged and skipped rather than thrown, so the remaining
				// files in the array still load.
				if (in == null) {
					LOG.warn("Properties file [" + propertyFile + "] not found on the classpath.");
				} else {
					PROPERTIES.load(in);
				}
			} catch (IOException e) {
				LOG.error("Could not read properties file [" + propertyFile + "].", e);
			}
		}
	}

	public static synchronized String getProperty(String propertyName) {
		return PROPERTIES.getProperty(propertyName);
	}

	public static synchronized void setProperty(String propertyName, String value) {
		PROPERTIES.setProperty(propertyName, value);
	}

}
