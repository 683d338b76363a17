/*
 * Runs the delivery packager and the bundle generator with -online true against a catalogue that
 * is rebuilt in the psa_test schema before each test and seeded with version 1.0 of the sample
 * bundle and its context entries. Before each test the connection settings are saved and the
 * schema is recreated from the shipped SQL file plus the seed rows. After each test online mode is
 * switched off and the settings are put back. Each test adds or deletes rows through sql, runs a
 * program, and checks the labels, inventories and manifests written into the temporary folder, or
 * the failure the program ended with.
 */
package esac.archive.npsa.bundlegen;

import static esac.archive.npsa.bundlegen.SampleBundles.copySample;
import static esac.archive.npsa.bundlegen.SampleBundles.delivery;
import static esac.archive.npsa.bundlegen.SampleBundles.packager;
import static esac.archive.npsa.bundlegen.SampleBundles.read;
import static esac.archive.npsa.bundlegen.SampleBundles.reader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.util.BundleGeneratorProperties;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both programs with -online true, against a PSA catalogue in the PostgreSQL of this machine, created in the
 * schema psa_test by the shipped schema file.
 */
public class OnlineModeTest {

	private static final String BUNDLE_LID = "urn:esa:psa:em16_tgo_cas";
	private static final String DATA_RAW = BUNDLE_LID + ":data_raw";
	/**
	 * PRODUCT is a prefix. The seeded product ends in 0000, while the sample bundle delivers
	 * products ending in 3000 and 3004, as in ...t153000.
	 */
	private static final String PRODUCT = DATA_RAW + ":cas_raw_sc_20161122t15";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * These are the settings the tests change; defaults keeps, at the same index, each value from
	 * before the test so restoreSettings can write it back.
	 */
	private final String[] settings = { "db.url", "db.schema", "npsa.repository.root" };
	private final String[] defaults = new String[settings.length];

	@Before
	public void createCatalogue() throws Exception {
		// The values are saved before db.schema is pointed at psa_test, so the change can be
		// undone after the test.
		for (int i = 0; i < settings.length; i++) {
			defaults[i] = BundleGeneratorProperties.getProperty(settings[i]);
		}
		BundleGeneratorProperties.setProperty("db.schema", "psa_test");
		// Dropping and recreating the schema makes every test start from the same rows, whatever
		// the previous test inserted or deleted. This text sets its own search_path, so sql adds
		// no prefix.
		sql("DROP SCHEMA IF EXISTS psa_test CASCADE; CREATE SCHEMA psa_test; SET search_path TO psa_test;"
				+ read(new File("src/main/resources/psa_catalogue.sql"))
				// the catalogue holds version 1.0 of the sample bundle, made in another month, with one more product
				+ "INSERT INTO mission VALUES ('urn:esa:psa:context:investigation:mission.em16', 'ExoMars 2016 (catalogue)');"
				+ "INSERT INTO instrument_host VALUES ('urn:esa:psa:context:instrument_host:spacecraft.tgo', 'TGO (catalogue)',"
				+ " 'urn:esa:psa:context:investigation:mission.em16');"
				+ "INSERT INTO instrument VALUES ('urn:esa:psa:context:instrument:tgo.cas', 'CaSSIS (catalogue)', 'Imager', 'Camera',"
				+ " 'urn:esa:psa:context:instrument_host:spacecraft.tgo');"
				+ "INSERT INTO bundle VALUES ('" + BUNDLE_LID + "', '1.0', '2016-12-01');"
				+ "INSERT INTO collection VALUES ('" + DATA_RAW + "', '1.0', 'Raw data (catalogue)', '1.11.0.0'),"
				+ " ('urn:esa:psa:context', '1.0', 'Context', '1.11.0.0');"
				+ "INSERT INTO bundle_collection VALUES ('" + BUNDLE_LID + "', '1.0', '" + DATA_RAW + "', '1.0'),"
				+ " ('" + BUNDLE_LID + "', '1.0', 'urn:esa:psa:context', '1.0');"
				+ "INSERT INTO observational_product VALUES ('" + PRODUCT + "0000', '1.0');"
				+ "INSERT INTO collection_product VALUES ('" + DATA_RAW + "', '1.0', '" + PRODUCT + "0000', '1.0');");
	}

	@After
	public void restoreSettings() {
		// The online switch is set through a static call, so it is turned off here before tests
		// that run offline.
		OnlineConnectionFactory.setOnlineMode(false);
		for (int i = 0; i < settings.length; i++) {
			// A setting that had no value is written back as an empty string, not as null.
			BundleGeneratorProperties.setProperty(settings[i], defaults[i] == null ? "" : defaults[i]);
		}
	}

	/**
	 * Opens a new JDBC connection from the db.* settings on each call and runs all the statements
	 * in one execute. The connection keeps the JDBC default of auto-commit, so the rows are
	 * committed by the time the method returns.
	 */
	private static void sql(String statements) throws SQLException {
		try (Connection connection = DriverManager.getConnection(BundleGeneratorProperties.getProperty("db.url"),
				BundleGeneratorProperties.getProperty("db.user"), BundleGeneratorProperties.getProperty("db.password"));
				Statement statement = connection.createStatement()) {
			// Adds SET search_path TO psa_test unless the text already sets a path, so unqualified
			// table names resolve in the test schema. For example, "DELETE FROM mission;" runs as
			// "SET search_path TO psa_test;DELETE FROM mission;".
			statement.execute(statements.contains("search_path") ? statements : "SET search_path TO psa_test;" + statements);
		}
	}

	/** @return the delivery that the packager made online of the sample bundle. */
	private File packOnline() throws IOException {
		// Packs a fresh copy of the sample bundle into temp/delivery online and asserts that no
		// errors were logged. It then returns the delivery directory that SampleBundles.delivery
		// finds there.
		File out = new File(temp.getRoot(), "delivery");
		assertEquals(List.of(), packager("-b", copySample(temp.newFolder("in")).getPath(), "-o", out.getPath(), "-online", "true").errors());
		return delivery(out);
	}

	/**
	 * Output goes to temp/out, which is where generated reads files from, under the em16_tgo_cas
	 * bundle directory.
	 */
	private SampleBundles.Log generateOnline(File input) {
		return reader("-d", input.getPath(), "-o", new File(temp.getRoot(), "out").getPath(), "-online", "true");
	}

	private String generated(String path) throws IOException {
		return read(new File(temp.getRoot(), "out/em16_tgo_cas/" + path));
	}

	@Test
	public void packagerRaisesVersionsFromTheCatalogueAndLeavesOutWhatItHolds() throws Exception {
		// Besides 0000, the catalogue now also holds 3004 at version 1.0, while 3000 is known only
		// to the delivery.
		sql("INSERT INTO observational_product VALUES ('" + PRODUCT + "3004', '1.0');"
				+ "INSERT INTO collection_product VALUES ('" + DATA_RAW + "', '1.0', '" + PRODUCT + "3004', '1.0');");

		File delivery = packOnline();

		File bundle = new File(delivery, "em16_tgo_cas");
		// The catalogue holds 1.0 for both the bundle and data_raw, so the packager raises each of
		// them to 2.0.
		assertTrue(read(new File(bundle, "bundle_em16_tgo_cas.xml")).contains("<version_id>2.0</version_id>"));
		assertTrue(read(new File(bundle, "data_raw/collection_data_raw.xml")).contains("<version_id>2.0</version_id>"));
		// The inventory merges the catalogue-only 0000 with the two delivered products, in this
		// order.
		assertEquals(List.of("P," + PRODUCT + "0000::1.0", "P," + PRODUCT + "3000::1.0", "P," + PRODUCT + "3004::1.0"),
				Files.readAllLines(new File(bundle, "data_raw/collection_data_raw.csv").toPath()));
		String transferManifest = read(new File(delivery, delivery.getName() + "-transfer_manifest.tab"));
		assertTrue(transferManifest.contains(BUNDLE_LID + "\t"));
		assertTrue(transferManifest.contains(PRODUCT + "3000\t"));
		// 3004 is left out of the transfer manifest because the catalogue already holds it at 1.0.
		// The tab after the LID keeps each check from matching a longer identifier.
		assertFalse(transferManifest.contains(PRODUCT + "3004\t"));
	}

	@Test
	public void bundleGeneratorBuildsOnTheCatalogue() throws Exception {
		File delivery = packOnline();

		// The delivery packed online is the generator's input. The checks below show catalogue
		// content reaching the generated labels.
		assertEquals(List.of(), generateOnline(delivery).errors());

		String bundleLabel = generated("bundle_em16_tgo_cas.xml");
		// The identification area carries 2.0. The modification history keeps the catalogue's 1.0
		// entry dated 2016-12-01, followed by a 2.0 entry with any date.
		assertTrue(bundleLabel.matches("(?s).*<Identification_Area>\\s*<logical_identifier>" + BUNDLE_LID + "</logical_identifier>\\s*<version_id>2.0</version_id>.*"));
		assertTrue(bundleLabel.matches("(?s).*<modification_date>2016-12-01</modification_date>\\s*<version_id>1.0</version_id>.*"));
		assertTrue(bundleLabel.matches("(?s).*<modification_date>[0-9-]+</modification_date>\\s*<version_id>2.0</version_id>.*"));
		// Member references point by LIDVID to the catalogue's 1.0 collections, even though the
		// delivery raised data_raw to 2.0.
		assertTrue(bundleLabel.contains("<lidvid_reference>urn:esa:psa:context::1.0</lidvid_reference>"));
		assertTrue(bundleLabel.contains("<lidvid_reference>" + DATA_RAW + "::1.0</lidvid_reference>"));
		// These names come from the mission and instrument rows, which the seed marks with
		// "(catalogue)".
		assertTrue(bundleLabel.contains("<name>ExoMars 2016 (catalogue)</name>"));
		assertTrue(bundleLabel.contains("<name>CaSSIS (catalogue)</name>"));
		String collectionLabel = generated("data_raw/collection_data_raw.xml");
		assertTrue(collectionLabel.matches("(?s).*<Identification_Area>\\s*<logical_identifier>" + DATA_RAW + "</logical_identifier>\\s*<version_id>2.0</version_id>.*"));
		assertTrue(collectionLabel.matches("(?s).*<modification_date>[0-9-]+</modification_date>\\s*<version_id>2.0</version_id>.*"));
		// The inventory is split on CRLF and sorted, so the check does not depend on the order in
		// which products are written.
		List<String> inventory = Arrays.stream(generated("data_raw/collection_data_raw.csv").split("\r\n")).sorted().collect(Collectors.toList());
		assertEquals(List.of("P," + PRODUCT + "0000::1.0", "P," + PRODUCT + "3000::1.0", "P," + PRODUCT + "3004::1.0"), inventory);
	}

	@Test
	public void bundleGeneratorReusesTheRepositoryBundleLabel() throws Exception {
		File delivery = packOnline();
		File repository = temp.newFolder("repository");
		// Puts an edited copy of the sample bundle label in a repository folder, with a different
		// title. The file table then registers it as the BUNDLE_LABEL of version 1.0, relative to
		// npsa.repository.root.
		FileUtils.write(new File(repository, "em16/bundle_em16_tgo_cas_1.0.xml"),
				read(new File(SampleBundles.SAMPLE, "bundle_em16_tgo_cas.xml")).replace("<title>CaSSIS</title>", "<title>Repository title</title>"), "UTF-8");
		sql("INSERT INTO file VALUES ('" + BUNDLE_LID + "', '1.0', 'BUNDLE_LABEL', 'em16/bundle_em16_tgo_cas_1.0.xml');");
		BundleGeneratorProperties.setProperty("npsa.repository.root", repository.getPath());

		assertEquals(List.of(), generateOnline(delivery).errors());

		String bundleLabel = generated("bundle_em16_tgo_cas.xml");
		// The title from the repository file must appear in the generated label, so that file is
		// what the generator used for the existing bundle label.
		assertTrue(bundleLabel.contains("<title>Repository title</title>"));
		assertTrue(bundleLabel.contains("<description>TGO CaSSIS bundle</description>"));
		assertFalse(bundleLabel.contains("First release"));
	}

	@Test
	public void bundleGeneratorFallsBackToTheMissionMetadata() throws Exception {
		// The mission and instrument rows are deleted and the host is renamed. The host name must
		// come from the catalogue, while the deleted names fall back to ExoMars 2016 and CaSSIS.
		sql("DELETE FROM mission; DELETE FROM instrument; UPDATE instrument_host SET name = 'Trace Gas Orbiter';");

		assertEquals(List.of(), generateOnline(copySample(temp.newFolder("in"))).errors());

		String bundleLabel = generated("bundle_em16_tgo_cas.xml");
		assertTrue(bundleLabel.contains("<name>ExoMars 2016</name>"));
		assertTrue(bundleLabel.contains("<name>Trace Gas Orbiter</name>"));
		assertTrue(bundleLabel.contains("<name>CaSSIS</name>"));
	}

	@Test
	public void missionBundleFallsBackToTheMissionMetadata() throws Exception {
		sql("DELETE FROM instrument; DELETE FROM instrument_host; DELETE FROM mission;");

		// An empty em16 folder as input makes the generator write the mission bundle
		// bundle_em16.xml.
		assertEquals(List.of(), generateOnline(temp.newFolder("em16")).errors());

		String bundleLabel = read(new File(temp.getRoot(), "out/em16/bundle_em16.xml"));
		// Even with every context row deleted, the host and instrument references still appear.
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:instrument_host:spacecraft.tgo</lid_reference>"));
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:instrument:tgo.cas</lid_reference>"));
	}

	@Test
	public void deliveryValidationRejectsVersionsNotAboveTheCatalogue() throws Exception {
		File delivery = packOnline();
		// Registers 3000 at 1.0 and 3004 at 1.1 after packing. The delivered 1.0 products are then
		// equal to and older than the catalogue, so validation reports one error of each kind.
		sql("INSERT INTO observational_product VALUES ('" + PRODUCT + "3000', '1.0'), ('" + PRODUCT + "3004', '1.1');");

		Throwable failure = generateOnline(delivery).failure();

		assertTrue(failure instanceof Pds4ValidationException);
		String log = failure.getMessage();
		assertTrue(log, log.contains("DELIVERED_PRODUCT type validation errors found"));
		assertTrue(log, log.contains("[" + PRODUCT + "3000] and the path"));
		assertTrue(log, log.contains("has the same version as the latest product already ingested in the PSA"));
		assertTrue(log, log.contains("is older than the latest product already ingested in the PSA with version [1.1]"));
	}

	@Test
	public void aProgramStartedAloneOpensTheCatalogue() throws Exception {
		// Starts the packager in a separate JVM with this class path and a bundle path that does
		// not exist. Nothing from the test setup opens the connection in that JVM.
		Process packager = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Pds4DeliveryPackager.class.getName(),
				"-b", new File(temp.getRoot(), "missing").getPath(), "-online", "true").redirectErrorStream(true).start();
		String output = new String(packager.getInputStream().readAllBytes());

		// Exit status 1 and the output show that the program connected on its own and then failed
		// on the missing bundle directory.
		assertEquals(1, packager.waitFor());
		assertTrue(output, output.contains("Opening connection to the PSA catalogue"));
		assertTrue(output, output.contains("Could not find bundle directory"));
	}

	@Test
	public void anUnreachableCatalogueEndsBothPrograms() throws Exception {
		// Nothing is expected to listen on port 1 of localhost, so opening the catalogue fails.
		BundleGeneratorProperties.setProperty("db.url", "jdbc:postgresql://localhost:1/test");

		Throwable packagerFailure = packager("-b", copySample(temp.newFolder("in")).getPath(), "-o", temp.getRoot().getPath(), "-online", "true").failure();
		// The generator's input path is where copySample put the bundle for the packager run.
		Throwable readerFailure = generateOnline(new File(temp.getRoot(), "in/em16_tgo_cas")).failure();

		assertTrue(packagerFailure instanceof SQLException);
		assertTrue(readerFailure instanceof SQLException);
		// The generator fails before it creates its output directory.
		assertFalse(new File(temp.getRoot(), "out").exists());
	}

}
