package com.telvizo.sampleutility.application.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.util.CGHUtil;

/** The sample utility's check of a sample attribute value against the attribute's data type. */
class UtilityUtilTest {

	private static boolean valid(String value, int type) {
		// No valid values are passed, because a single-valued check does not consult them.
		return UtilityUtil.isValueValidForDataType(value, Integer.valueOf(type), "SINGLE_VALUED", null);
	}

	@Test
	void valuesAreCheckedAgainstTheirDataType() {
		assertTrue(valid("12", 0));
		assertFalse(valid("1.5", 0));
		assertTrue(valid("1.5", 1));
		assertFalse(valid("abc", 1));
		assertTrue(valid("TRUE", 4));
		assertFalse(valid("yes", 4));
		// empty cells are allowed for every type; a missing value is not
		assertTrue(valid(" ", 0));
		assertFalse(valid(null, 2));
	}

	@Test
	void fixedMultiValuedStringsMustBeOneOfTheValidValues() {
		ArrayList<String> allowed = new ArrayList<String>(Arrays.asList("Male", "Female"));
		// " female" matches "Female", so surrounding spaces and letter case are ignored.
		assertEquals(Boolean.TRUE, check(" female", "FIX_MULTI_VALUED", allowed));
		assertEquals(Boolean.FALSE, check("Unknown", "FIX_MULTI_VALUED", allowed));
		// a free string attribute takes any text
		assertEquals(Boolean.TRUE, check("Unknown", "SINGLE_VALUED", allowed));
	}

	/** As the array attribute import calls it: by name, through CGHUtil.runExternalUtil. */
	private static Object check(String value, String multiValueOption, ArrayList<String> validValues) {
		// Class and method are named as strings, so renaming either breaks this call without a
		// compile error.
		return CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
				"isValueValidForDataType", value, Integer.valueOf(2), multiValueOption, validValues);
	}
}
