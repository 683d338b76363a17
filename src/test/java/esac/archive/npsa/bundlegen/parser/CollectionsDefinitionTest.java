/*
 * A multiplicity given as the word "one" must make isCollectionMandatory throw ParseException.
 */
package esac.archive.npsa.bundlegen.parser;

import java.text.ParseException;

import org.junit.Test;

public class CollectionsDefinitionTest {

	@Test(expected = ParseException.class)
	public void aBadlyFormattedMultiplicityIsAParseError() throws ParseException {
		CollectionsDefinition.isCollectionMandatory("one");
	}

}
