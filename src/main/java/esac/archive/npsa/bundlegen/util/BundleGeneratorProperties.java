/*
 * Exposes reads and writes of the shared Configuration, and registers server.properties with it in
 * a static initializer, so that this happens once, on first use of the class.
 */
package esac.archive.npsa.bundlegen.util;

import esac.archive.absi.util.Configuration;

public class BundleGeneratorProperties {

	private final static String SERVER_PROPERTIES_FILE_NAME = "server.properties";

	static {
		Configuration.addProperties(new String[] { SERVER_PROPERTIES_FILE_NAME });
	}

	private BundleGeneratorProperties() {
	}

	public static String getProperty(String propertyName) {
		return Configuration.getProperty(propertyName);
	}

	public static void setProperty(String propertyName, String value) {
		Configuration.setProperty(propertyName, value);
	}

}
