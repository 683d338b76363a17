/*
 * Traces how incrementVersionId picks a new version from the current date, the existing version
 * and its date, and the pre-release flag. The existing date may never lie after the current date.
 */
package esac.archive.npsa.bundlegen.util;

import static org.junit.Assert.assertEquals;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;

import java.text.ParseException;

import org.junit.Test;

public class VersionHandlerTest {

	/**
	 * Fixes the label description, which only names the label in messages.
	 */
	private static String increment(String now, String existingVersion, String existingDate, boolean preRelease) throws ParseException {
		return VersionHandler.incrementVersionId("Bundle [test]", now, existingVersion, existingDate, preRelease);
	}

	@Test
	public void newVersionFollowsTheExistingVersionAndItsDate() throws ParseException {
		// With now 2026-12-10: an existing 1.2 dated 12-08 is kept, one dated 12-01 becomes 1.3,
		// and one dated 11-30 becomes 2.0. A pre-release 0.2 only gets a minor bump, to 0.3, even
		// across the month.
		assertEquals("1.2", increment("2026-12-10", "1.2", "2026-12-08", false));
		assertEquals("1.3", increment("2026-12-10", "1.2", "2026-12-01", false));
		assertEquals("2.0", increment("2026-12-10", "1.2", "2026-11-30", false));
		assertEquals("0.3", increment("2026-12-10", "0.2", "2026-11-30", true));
	}

	@Test
	public void firstVersionDependsOnPreRelease() throws ParseException {
		// With no existing version, the result is 0.1 when pre-release and 1.0 otherwise.
		assertEquals("0.1", increment("2026-12-10", null, null, true));
		assertEquals("1.0", increment("2026-12-10", null, null, false));
	}

	@Test
	public void aReleasedLabelIsNotPreReleaseWhateverTheExistingVersion() throws ParseException {
		CollectionLabelObject collection = new CollectionLabelObject("urn:esa:psa:test:data_raw", "1.0", null, "1.B.0.0");
		// Both labels are built with version 1.0, so an existing 0.2 still yields 1.0: the label
		// objects are treated as released.
		assertEquals("1.0", VersionHandler.incrementVersionId(collection, "2026-12-10", "0.2", "2026-11-30"));
		BundleLabelObject bundle = new BundleLabelObject("urn:esa:psa:test", "1.0", "2026-12-10");
		assertEquals("1.0", VersionHandler.incrementVersionId(bundle, "0.2", "2026-11-30"));
	}

	@Test(expected = ParseException.class)
	public void existingVersionCannotBeFromTheFuture() throws ParseException {
		// Dated one day after now.
		increment("2026-12-10", "1.0", "2026-12-11", false);
	}

}
