/*
 * Tests the delivery reader end to end, starting from a real delivery rather than hand-written
 * fixtures. The sample bundle is packaged once per class into a class-level folder. Each test
 * copies that delivery into its own folder, may edit the copy's transfer manifest, and runs the
 * reader. It then checks either the generated bundle tree or the single failure that was both
 * logged and thrown. The static packagedDelivery is only read after packSample, so no test can
 * alter the input of another.
 */
package esac.archive.npsa.bundlegen;

import static esac.archive.npsa.bundlegen.SampleBundles.copySample;
import static esac.archive.npsa.bundlegen.SampleBundles.delivery;
import static esac.archive.npsa.bundlegen.SampleBundles.packager;
import static esac.archive.npsa.bundlegen.SampleBundles.read;
import static esac.archive.npsa.bundlegen.SampleBundles.reader;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4DeliveryReaderTest {

	private static final String BUNDLE_LID = "urn:esa:psa:em16_tgo_cas";

	/**
	 * Class-scoped, so the packaged delivery survives across every test that copies it.
	 */
	@ClassRule
	public static TemporaryFolder packaged = new TemporaryFolder();

	/**
	 * Per test: holds the "in" copy and the "out" directory that generate writes to.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The delivery that the Delivery Packager makes of the sample bundle. */
	private static File packagedDelivery;

	@BeforeClass
	public static void packSample() throws IOException {
		File out = packaged.newFolder("out");
		// The packager must log no errors, or every test would start from a broken delivery; the
		// sample is first copied so the resource tree is never written to.
		assertEquals(List.of(), packager("-b", copySample(packaged.newFolder("in")).getPath(), "-o", out.getPath()).errors());
		packagedDelivery = delivery(out);
	}

	/**
	 * Keeps the delivery's own directory name, because transferManifest derives the manifest file
	 * name from it. Tests that rewrite the manifest therefore touch only this copy.
	 */
	private File copyDelivery() throws IOException {
		File delivery = new File(temp.newFolder("in"), packagedDelivery.getName());
		FileUtils.copyDirectory(packagedDelivery, delivery);
		return delivery;
	}

	private File transferManifest(File delivery) {
		// For a delivery directory named D this is D/D-transfer_manifest.tab.
		return new File(delivery, delivery.getName() + "-transfer_manifest.tab");
	}

	/**
	 * Returns the captured log instead of throwing; a failed run is inspected through failure().
	 */
	private SampleBundles.Log generate(File input) {
		return reader("-d", input.getPath(), "-o", new File(temp.getRoot(), "out").getPath());
	}

	private File generated(String bundleId) {
		return new File(temp.getRoot(), "out/" + bundleId);
	}

	@Test
	public void generatesTheBundleOfTheSampleDelivery() throws Exception {
		assertEquals(List.of(), generate(copyDelivery()).errors());

		File bundle = generated("em16_tgo_cas");
		String bundleLabel = read(new File(bundle, "bundle_em16_tgo_cas.xml"));
		// The XML declaration must be followed by CRLF and then the xml-model processing
		// instruction.
		assertTrue(bundleLabel.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<?xml-model "));
		for (String member : new String[] { BUNDLE_LID + ":data_raw", BUNDLE_LID + ":document", "urn:esa:psa:context", "urn:esa:psa:xml_schema" }) {
			assertTrue(member, bundleLabel.contains("<lid_reference>" + member + "</lid_reference>"));
		}
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:investigation:mission.em16</lid_reference>"));
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:instrument_host:spacecraft.tgo</lid_reference>"));
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:instrument:tgo.cas</lid_reference>"));
		// (?s) lets .* cross line breaks, so the pattern can span the whole label; a freshly
		// generated bundle is expected at version 0.1 with a yyyy-mm-dd date.
		assertTrue(bundleLabel.matches("(?s).*<Modification_Detail>\\s*<modification_date>\\d{4}-\\d\\d-\\d\\d</modification_date>"
				+ "\\s*<version_id>0.1</version_id>.*"));

		String collectionLabel = read(new File(bundle, "data_raw/collection_data_raw.xml"));
		assertTrue(collectionLabel.contains("<logical_identifier>" + BUNDLE_LID + ":data_raw</logical_identifier>"));
		// The collection starts at 1.0 even though the bundle itself starts at 0.1.
		assertTrue(collectionLabel.matches("(?s).*<Modification_Detail>\\s*<modification_date>[^<]+</modification_date>"
				+ "\\s*<version_id>1.0</version_id>.*"));
		// Rows are split on CRLF and sorted, so the check does not depend on the order in which
		// products were found.
		String[] inventory = read(new File(bundle, "data_raw/collection_data_raw.csv")).split("\r\n");
		Arrays.sort(inventory);
		assertArrayEquals(new String[] {
				"P," + BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153000::1.0",
				"P," + BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153004::1.0" }, inventory);
		// The second product lives in the subdirectory 2016_11 and must be copied there unchanged,
		// with the same UTF-8 text as the sample.
		for (String product : new String[] { "cas_raw_sc_20161122t153000", "2016_11/cas_raw_sc_20161122t153004" }) {
			for (String extension : new String[] { ".xml", ".dat" }) {
				File delivered = new File(SampleBundles.SAMPLE, "data_raw/" + product + extension);
				assertEquals(read(delivered), read(new File(bundle, "data_raw/" + product + extension)));
			}
		}
		assertTrue(new File(bundle, "document/collection_document.xml").exists());
		// Exactly the label, data_raw and document: the context and xml_schema references point to
		// other bundles and add no directory here.
		assertEquals(3, bundle.list().length);
	}

	@Test
	public void generatesTheSameCollectionsFromTheBundleDirectory() throws Exception {
		// Feeding the plain bundle directory instead of a packaged delivery must give the same
		// layout and the same two inventory rows.
		assertEquals(List.of(), generate(copySample(temp.newFolder("in"))).errors());

		File bundle = generated("em16_tgo_cas");
		assertEquals(List.of("bundle_em16_tgo_cas.xml", "data_raw", "document"), Arrays.asList(bundle.list()).stream().sorted().toList());
		assertEquals(2, read(new File(bundle, "data_raw/collection_data_raw.csv")).split("\r\n").length);
	}

	@Test
	public void generatesMissionAndMasterBundlesWithTheirDefinitions() throws Exception {
		// Both input folders are empty, so everything checked below is produced by the reader
		// itself; both runs write into the same temp/out.
		assertEquals(List.of(), generate(temp.newFolder("em16")).errors());
		assertEquals(List.of(), generate(temp.newFolder("psa")).errors());

		assertEquals(List.of("bundle_em16.xml", "document"), Arrays.asList(generated("em16").list()).stream().sorted().toList());
		String missionLabel = read(new File(generated("em16"), "bundle_em16.xml"));
		assertTrue(missionLabel.contains("<lid_reference>urn:esa:psa:context</lid_reference>"));
		assertTrue(missionLabel.contains("<lid_reference>urn:esa:psa:context:instrument:tgo.cas</lid_reference>"));
		assertTrue(read(new File(generated("em16"), "document/collection_document.xml")).contains("<title>ExoMars 2016 Document Collection</title>"));

		// The master bundle's output directory is psa, but its label declares the LID
		// urn:esa:psa:master.
		assertEquals(List.of("bundle_psa.xml", "context", "xml_schema"), Arrays.asList(generated("psa").list()).stream().sorted().toList());
		assertTrue(read(new File(generated("psa"), "bundle_psa.xml")).contains("<logical_identifier>urn:esa:psa:master</logical_identifier>"));
	}

	@Test
	public void rejectsATransferManifestThatNamesAMissingLabel() throws Exception {
		File delivery = copyDelivery();
		// Appends (last argument true) a tab-separated LID and path row for a label that does not
		// exist in the delivery.
		FileUtils.write(transferManifest(delivery), BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t160000\tem16_tgo_cas/data_raw/cas_raw_sc_20161122t160000.xml\n", "UTF-8", true);

		// failure() also asserts that exactly one error was logged and that it is the very
		// exception main threw.
		Throwable failure = generate(delivery).failure();

		assertTrue(failure instanceof Pds4ValidationException);
		assertTrue(failure.getMessage(), failure.getMessage().contains("TRANSFER_ITEMS type validation errors found"));
		assertTrue(failure.getMessage(), failure.getMessage().contains("cas_raw_sc_20161122t160000.xml] could not be found"));
	}

	@Test
	public void rejectsALidThatDoesNotBelongToTheBundle() throws Exception {
		File delivery = copyDelivery();
		// The trailing tab anchors the replacement to the LID column, so only the first product's
		// LID becomes one from another bundle.
		FileUtils.write(transferManifest(delivery), read(transferManifest(delivery)).replace(
				BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153000\t", "urn:esa:psa:em16_tgo_nmd:data_raw:nmd_raw\t"), "UTF-8");

		Throwable failure = generate(delivery).failure();

		assertTrue(failure instanceof Pds4ValidationException);
		assertTrue(failure.getMessage(), failure.getMessage().contains("The Product Logical Identifier [urn:esa:psa:em16_tgo_nmd:data_raw:nmd_raw "
				+ "described in the delivered Transfer Manifest does not match the Bundle ID"));
	}

	@Test
	public void rejectsADuplicatedLid() throws Exception {
		File delivery = copyDelivery();
		// The second product takes the first product's LID. This is reported as a
		// BundleGeneratorException, not a validation exception, and the message lists each
		// duplicate on its own line.
		FileUtils.write(transferManifest(delivery), read(transferManifest(delivery)).replace(
				BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153004\t", BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153000\t"), "UTF-8");

		Throwable failure = generate(delivery).failure();

		assertTrue(failure instanceof BundleGeneratorException);
		assertEquals("Following LIDs in the transfer manifest are duplicated:\n" + BUNDLE_LID + ":data_raw:cas_raw_sc_20161122t153000",
				failure.getMessage());
	}

}
