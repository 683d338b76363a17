/*
 * Checks that validateVersion accepts a delivered version only when it is the next minor or the
 * next major step from the existing one. Each rejection is recorded in the validation log under
 * DELIVERED_PRODUCT.
 */
package esac.archive.npsa.bundlegen.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator.DeliveryValidationType;

import org.junit.Test;

public class Pds4DeliveryValidatorTest {

	/**
	 * One instance per test, so log entries accumulate across all the calls in a test.
	 */
	private final Pds4DeliveryValidator validator = new Pds4DeliveryValidator();

	private boolean validate(String delivered, String existing) throws BundleGeneratorException {
		return validator.validateVersion(delivered, existing, "urn:esa:psa:b:c:p", "p.xml");
	}

	@Test
	public void deliveredVersionIsTheNextMinorOrMajorOfTheExistingOne() throws BundleGeneratorException {
		assertTrue(validate("1.1", "1.0"));
		assertTrue(validate("2.0", "1.3"));
		assertTrue(validator.isValid());

		// The four rejections are an equal version, a lower one, a skipped minor and a skipped
		// major, which gives four log entries.
		assertFalse(validate("1.0", "1.0"));
		assertFalse(validate("1.0", "1.1"));
		assertFalse(validate("1.2", "1.0"));
		assertFalse(validate("3.0", "1.0"));
		assertEquals(4, validator.getValidationDeliveryLog().get(DeliveryValidationType.DELIVERED_PRODUCT).size());
	}

}
