package com.telvizo.cgh.importer;

/**
 *
 * Provides the importer for a microarray data file.
 */
public class MicroArrayImporterFactory
{
	public static MicroArrayImporterInterface getImporter(String fileName)
	{
		// The file name is not examined, and an FE importer is always returned.
		return  new FEMicroArrayImporter();
	}
}
