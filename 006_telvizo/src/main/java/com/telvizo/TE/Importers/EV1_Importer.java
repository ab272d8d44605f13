/*
 * Streams the compressed input through ZipImport and hands each byte chunk to the Writer prepared
 * by BaseImporter, but only when the run directory was newly created.
 */
package com.telvizo.TE.Importers;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.Seq.Importer.ZipImport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class EV1_Importer extends BaseImporter
{

	public EV1_Importer(String fileName, FileFormat format,
			Hashtable<String, String> chrMapping) throws FileNotFoundException
	{
		super(fileName, format, chrMapping);
	}

	public void Read(int percentile) 
	{
		//no need to write chunks if those already there...

		if (!isalreadyPresent)
		{
			ZipImport zi = new ZipImport(fin, percentile);
			//Parse and Write to a file

			try 
			{
				while (zi.next())
				{
					zi.getEntry();   
					// Each entry yields exactly percentile chunks; an IOException ends the whole
					// read, not just the current entry.
					for (int tempcount = 0; tempcount < percentile ; tempcount++)
					{
						byte[] chunkinfo = zi.getNextByteChunk();
						writer.WriteChunk(chunkinfo);
					}
				}
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
		}
	}
}
