/*
 * Runs the delivery packager offline on copies of the sample bundle and checks what it produces:
 * the tar.gz archive, the delivery directory, its checksum and transfer manifests, the AIP label
 * that describes them, and the labels and inventories it rewrites inside the input bundle. Each
 * test copies the sample into a temporary folder, because the packager changes files of the bundle
 * it is given. The test then inspects either the errors collected in the log or the failure the
 * run ended with.
 */
package esac.archive.npsa.bundlegen;

import static esac.archive.npsa.bundlegen.SampleBundles.BUNDLE_ID;
import static esac.archive.npsa.bundlegen.SampleBundles.copySample;
import static esac.archive.npsa.bundlegen.SampleBundles.delivery;
import static esac.archive.npsa.bundlegen.SampleBundles.md5;
import static esac.archive.npsa.bundlegen.SampleBundles.packager;
import static esac.archive.npsa.bundlegen.SampleBundles.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4DeliveryPackagerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void packsTheSampleBundleAsAValidDelivery() throws Exception {
		File bundle = copySample(temp.newFolder("in"));
		File out = new File(temp.getRoot(), "out");

		SampleBundles.Log log = packager("-b", bundle.getPath(), "-o", out.getPath());

		assertEquals(List.of(), log.errors());
		File delivery = delivery(out);
		// The delivery name is the prefix, the bundle id and a timestamp of eight date digits, T
		// and nine more digits.
		assertTrue(delivery.getName().matches("em16psa-pds4-di-01-em16_tgo_cas-\\d{8}T\\d{9}"));
		assertTrue(new File(out, delivery.getName() + ".tar.gz").length() > 0);

		File checksumManifest = new File(delivery, delivery.getName() + "-checksum_manifest.tab");
		List<String> checksums = Files.readAllLines(checksumManifest.toPath());
		// Each file of the input bundle, counted recursively, must have exactly one line: its MD5,
		// a tab, and its path relative to the bundle directory.
		Collection<File> files = FileUtils.listFiles(bundle, null, true);
		assertEquals(files.size(), checksums.size());
		for (File file : files) {
			String path = bundle.toPath().relativize(file.toPath()).toString();
			assertTrue(path, checksums.contains(md5(file) + "\t" + path));
		}

		File transferManifest = new File(delivery, delivery.getName() + "-transfer_manifest.tab");
		List<String> transfers = Files.readAllLines(transferManifest.toPath());
		// Each line is an unversioned LID, a tab and a path inside the delivery. The lines are
		// sorted because the manifest's own order is not checked; 3004 sits in a 2016_11
		// subfolder.
		assertEquals(Arrays.asList(
				"urn:esa:psa:em16_tgo_cas\tem16_tgo_cas/bundle_em16_tgo_cas.xml",
				"urn:esa:psa:em16_tgo_cas:data_raw\tem16_tgo_cas/data_raw/collection_data_raw.xml",
				"urn:esa:psa:em16_tgo_cas:data_raw:cas_raw_sc_20161122t153000\tem16_tgo_cas/data_raw/cas_raw_sc_20161122t153000.xml",
				"urn:esa:psa:em16_tgo_cas:data_raw:cas_raw_sc_20161122t153004\tem16_tgo_cas/data_raw/2016_11/cas_raw_sc_20161122t153004.xml",
				"urn:esa:psa:em16_tgo_cas:document\tem16_tgo_cas/document/collection_document.xml"),
				transfers.stream().sorted().collect(Collectors.toList()));

		String aip = read(new File(delivery, delivery.getName() + ".xml"));
		// The checksum manifest must be described from offset 0 with its actual length in bytes.
		assertTrue(aip, aip.matches("(?s).*<Checksum_Manifest>.*<offset unit=\"byte\">0</offset>\\s*<object_length unit=\"byte\">"
				+ checksumManifest.length() + "</object_length>.*"));
		// The expected layout follows from the widest LID and the widest path. A record is both of
		// them plus two bytes, the LID field starts at byte 1 and the path starts right after the
		// tab, at lid + 2. For example, a widest LID of 60 and a widest path of 70 give records of
		// 132 bytes, with the path at byte 62.
		int lidLength = transfers.stream().mapToInt(line -> line.indexOf('\t')).max().getAsInt();
		int pathLength = transfers.stream().mapToInt(line -> line.length() - line.indexOf('\t') - 1).max().getAsInt();
		assertTrue(aip, aip.matches("(?s).*<Transfer_Manifest>.*<offset unit=\"byte\">0</offset>.*<record_length unit=\"byte\">"
				+ (lidLength + pathLength + 2) + "</record_length>\\s*<Field_Character>\\s*<name>LIDVID</name>\\s*"
				+ "<field_location unit=\"byte\">1</field_location>.*<field_length unit=\"byte\">" + lidLength + "</field_length>.*"
				+ "<field_location unit=\"byte\">" + (lidLength + 2) + "</field_location>.*<field_length unit=\"byte\">" + pathLength + "</field_length>.*"));
		// The AIP root must declare the PDS4 namespace without a prefix, matching the empty prefix
		// in package-info.
		assertTrue(aip.contains("<Product_AIP xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"));
		// The AIP holds the MD5 of each manifest file as written, so the manifests must not change
		// after the AIP is made.
		assertTrue(aip.contains("<checksum_manifest_checksum>" + md5(checksumManifest) + "</checksum_manifest_checksum>"));
		assertTrue(aip.contains("<transfer_manifest_checksum>" + md5(transferManifest) + "</transfer_manifest_checksum>"));
		assertTrue(aip.contains("<file_name>" + checksumManifest.getName() + "</file_name>"));
		assertTrue(aip.contains("<file_name>" + transferManifest.getName() + "</file_name>"));

		// The delivery must also pass the validator as a whole.
		assertTrue(new Pds4DeliveryValidator().validateDeliveryContents(delivery));
	}

	@Test
	public void rewritesAnInventoryThatMissesAProduct() throws Exception {
		File bundle = copySample(temp.newFolder("in"));
		File collectionLabel = new File(bundle, "data_raw/collection_data_raw.xml");
		File inventory = new File(bundle, "data_raw/collection_data_raw.csv");
		List<String> products = Files.readAllLines(inventory.toPath());
		// Keeps only the first inventory line and sets records to 1. The label and the inventory
		// then agree with each other, but both leave out a product.
		Files.write(inventory.toPath(), List.of(products.get(0)));
		FileUtils.write(collectionLabel, read(collectionLabel).replace("<records>2</records>", "<records>1</records>"), "UTF-8");

		SampleBundles.Log log = packager("-b", bundle.getPath(), "-o", new File(temp.getRoot(), "out").getPath());

		assertEquals(List.of(), log.errors());
		// The rewritten inventory uses CRLF line ends. Once sorted, it must hold the original
		// lines again.
		assertEquals(products, Arrays.stream(read(inventory).split("\r\n")).sorted().collect(Collectors.toList()));
		String label = read(collectionLabel);
		// After the rewrite, the collection is raised to 2.0 and counts 2 records again.
		assertTrue(label, label.contains("<version_id>2.0</version_id>"));
		assertTrue(label, label.contains("<records>2</records>"));
		assertFalse(label, label.contains("<records>1</records>"));
	}

	@Test
	public void createsTheMissingBundleAndCollectionLabels() throws Exception {
		File bundle = copySample(temp.newFolder("in"));
		// Both deletes are asserted, so the test cannot pass because a file was never there.
		assertTrue(new File(bundle, "bundle_em16_tgo_cas.xml").delete());
		assertTrue(new File(bundle, "data_raw/collection_data_raw.xml").delete());

		SampleBundles.Log log = packager("-b", bundle.getPath(), "-o", new File(temp.getRoot(), "out").getPath());

		assertEquals(List.of(), log.errors());
		String collectionLabel = read(new File(bundle, "data_raw/collection_data_raw.xml"));
		assertTrue(collectionLabel.contains("<logical_identifier>urn:esa:psa:em16_tgo_cas:data_raw</logical_identifier>"));
		// The collection label is rebuilt with its LID, a title and a record count that matches
		// the two products in the inventory.
		assertTrue(collectionLabel.contains("<title>Trace Gas Orbiter CaSSIS Raw Data Collection</title>"));
		assertTrue(collectionLabel.contains("<records>2</records>"));
		String inventory = read(new File(bundle, "data_raw/collection_data_raw.csv"));
		assertTrue(inventory.contains("P,urn:esa:psa:em16_tgo_cas:data_raw:cas_raw_sc_20161122t153000::1.0"));
		assertTrue(inventory.contains("P,urn:esa:psa:em16_tgo_cas:data_raw:cas_raw_sc_20161122t153004::1.0"));
		String bundleLabel = read(new File(bundle, "bundle_em16_tgo_cas.xml"));
		assertTrue(bundleLabel.contains("<logical_identifier>urn:esa:psa:em16_tgo_cas</logical_identifier>"));
		// The new bundle label references the instrument context product as well as the data_raw
		// and document collections.
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:context:instrument:tgo.cas</lid_reference>"));
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:em16_tgo_cas:data_raw</lid_reference>"));
		assertTrue(bundleLabel.contains("<lid_reference>urn:esa:psa:em16_tgo_cas:document</lid_reference>"));
	}

	@Test
	public void rebuildsTheMemberEntriesOfTheBundleLabel() throws Exception {
		File bundle = copySample(temp.newFolder("in"));
		File bundleLabel = new File(bundle, "bundle_em16_tgo_cas.xml");
		// Removes the data_raw member entry. The lazy match runs from its lid_reference to the
		// first closing tag, so only that entry goes.
		FileUtils.write(bundleLabel, read(bundleLabel).replaceFirst("(?s)<Bundle_Member_Entry>\\s*<lid_reference>[^<]*:data_raw<.*?"
				+ "</Bundle_Member_Entry>", ""), "UTF-8");
		assertFalse(read(bundleLabel).contains(":data_raw<"));

		SampleBundles.Log log = packager("-b", bundle.getPath(), "-o", new File(temp.getRoot(), "out").getPath());

		assertEquals(List.of(), log.errors());
		String rebuilt = read(bundleLabel);
		// The rebuilt entry must be a Primary member of type bundle_has_data_collection, and the
		// other entries must remain.
		assertTrue(rebuilt, rebuilt.matches("(?s).*<lid_reference>urn:esa:psa:em16_tgo_cas:data_raw</lid_reference>\\s*"
				+ "<member_status>Primary</member_status>\\s*<reference_type>bundle_has_data_collection</reference_type>.*"));
		assertTrue(rebuilt.contains("<lid_reference>urn:esa:psa:em16_tgo_cas:document</lid_reference>"));
		assertTrue(rebuilt.contains("<lid_reference>urn:esa:psa:context</lid_reference>"));
	}

	@Test
	public void leavesHiddenDirectoriesOutOfTheDelivery() throws Exception {
		File bundle = copySample(temp.newFolder("in"));
		// Adds a hidden .svn directory with one file inside data_raw. The collection must be
		// copied into the delivery, but that directory must not be.
		FileUtils.write(new File(bundle, "data_raw/.svn/entries"), "12", "UTF-8");
		File out = new File(temp.getRoot(), "out");

		SampleBundles.Log log = packager("-b", bundle.getPath(), "-o", out.getPath());

		assertEquals(List.of(), log.errors());
		assertTrue(new File(delivery(out), BUNDLE_ID + "/data_raw/collection_data_raw.xml").exists());
		assertFalse(new File(delivery(out), BUNDLE_ID + "/data_raw/.svn").exists());
	}

	@Test
	public void endsWhenTheBundleDirectoryDoesNotExist() {
		// The bundle directory is never created under the temporary root, so the run ends with a
		// BundleGeneratorException rather than logged errors.
		SampleBundles.Log log = packager("-b", new File(temp.getRoot(), BUNDLE_ID).getPath(), "-o", temp.getRoot().getPath());

		Throwable failure = log.failure();
		assertTrue(failure instanceof BundleGeneratorException);
		assertTrue(failure.getMessage().startsWith("Could not find bundle directory"));
	}

	@Test
	public void printsTheUsageWithoutArguments() {
		SampleBundles.Log log = packager();

		// With no arguments, the packager logs its usage text, which starts with the -b option.
		assertTrue(log.events.stream().anyMatch(e -> e.getRenderedMessage().startsWith("-b <path_to_bundle_to_package> ")));
	}

}
