/*
 * Writes a new bundle label for em16_tgo_cas using the em16 mission populator. It then reads the
 * label back two ways: its LID and VID through the packager's FileUtils, and its raw prolog. The
 * prolog must put the XML declaration, the xml-model line and the Product_Bundle root in that
 * order, joined by CRLF.
 */
package esac.archive.npsa.bundlegen.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.pds4.packager.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pds4BundleGeneratorTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void writesABundleLabelThatReadsBack() throws Exception {
		File label = new File(temp.getRoot(), "bundle_em16_tgo_cas.xml");

		Pds4BundleGenerator.createBundleLabel(label, new BundleLabelObject("em16_tgo_cas", new MissionPopulatorXml("em16")));

		// A new label without an existing version gets 0.1.
		assertArrayEquals(new String[] { "urn:esa:psa:em16_tgo_cas", "0.1" }, FileUtils.parseLidVidFromFile(label));
		assertTrue(new String(Files.readAllBytes(label.toPath())).startsWith(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
				+ "<?xml-model href=\"http://pds.nasa.gov/pds4/pds/v1/PDS4_PDS_1B00.sch\" schematypens=\"http://purl.oclc.org/dsdl/schematron\"?>\r\n"
				+ "<Product_Bundle xmlns=\"http://pds.nasa.gov/pds4/pds/v1\">"));
	}

}
