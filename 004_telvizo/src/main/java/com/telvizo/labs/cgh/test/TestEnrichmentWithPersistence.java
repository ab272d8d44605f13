/*
 * Declares an entry point whose main method does nothing.
 */
package com.telvizo.labs.cgh.test;

public class TestEnrichmentWithPersistence {

	public static void main(String[] args) {
	}

}
