package esac.archive.npsa.bundlegen.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class VersionHandlerTest {

	private static String increment(String now, String existingVersion, String existingDate, boolean preRelease) throws ParseException {
		return VersionHandler.incrementVersionId("Bundle [test]", now, existingVersion, existingDate, preRelease);
	}

	@Test
	public void newVersionFollowsTheExistingVersionAndItsDate() throws ParseException {
		assertEquals("1.2", increment("2026-12-10", "1.2", "2026-12-08", false));
		assertEquals("1.3", increment("2026-12-10", "1.2", "2026-12-01", false));
		assertEquals("2.0", increment("2026-12-10", "1.2", "2026-11-30", false));
		assertEquals("0.3", increment("2026-12-10", "0.2", "2026-11-30", true));
	}

	@Test
	public void firstVersionDependsOnPreRelease() throws ParseException {
		assertEquals("0.1", increment("2026-12-10", null, null, true));
		assertEquals("1.0", increment("2026-12-10", null, null, false));
	}

	@Test(expected = ParseException.class)
	public void existingVersionCannotBeFromTheFuture() throws ParseException {
		increment("2026-12-10", "1.0", "2026-12-11", false);
	}

}
