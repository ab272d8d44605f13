package com.telvizo.cgh.importer;

/**
 * Provides the importer for a genome build source.
 */
public class GenomeBuildImporterFactory {

	/**
	 * @param sourceType the kind of source; "UCSC" files are the only kind there is, so every
	 *            type gets the UCSC importer
	 */
	public static IGenomeBuildImporter getImporter(String sourceType) {
		// A new importer is made on every call, whatever sourceType is.
		return new UCSCGenomeBuildImporter();
	}
}
