package de.obritro.jcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocaleStringsTest {

	@Test
	void keyIsLookedUpAndMissingKeyIsMarked() {
		assertEquals("Today", LocaleStrings.getString("today"));
		// A missing key comes back wrapped in '!' instead of throwing.
		assertEquals("!noSuchKey!", LocaleStrings.getString("noSuchKey"));
	}
}
