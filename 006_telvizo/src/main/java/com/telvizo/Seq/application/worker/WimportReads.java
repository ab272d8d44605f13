/*
 * Imports sequencing reads from a file using settings left in the workspace by earlier steps.
 * doJob picks the read file format and loads a tab-separated chromosome map into a Hashtable. It
 * then has ReadImporter import the reads and write read counts, returning false on any failure.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.Seq.Importer.ReadImporter;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class WimportReads extends Worker {

	static Logger logger = Logger.getLogger(WimportReads.class.getName());
	WorkSpace workSpace = WorkSpace.getInstance();

	public boolean doJob() {

		// read the format.
		FileFormat format = FileFormat.ELAND;
		try {
			// A missing or unknown format value falls back to ELAND. A null value throws inside
			// this try, and the exception is ignored.
			String fileformat = (String) workSpace.get(190357);
			if (fileformat.equalsIgnoreCase("ELAND_V2"))
				format = FileFormat.ELAND_V2;
			else if (fileformat.equalsIgnoreCase("MAQ"))
				format = FileFormat.MAQ;
			else if (fileformat.equalsIgnoreCase("AB"))
				format = FileFormat.AB;
		} catch (Exception e) {
		}

		// read the genome
		String genome = (String) workSpace.get(190316);

		// read the chrom map file name
		String fileName = (String) workSpace.get(190358);

		// read the file path
		String filepath = (String) workSpace.get(190362);

		Hashtable table = new Hashtable();

		// call the read importer.
		try {
			// The returned list is not used, but a failure here still ends the job through the
			// catch blocks below.
			GenomeBuild.getAllChromosomes(genome);
			BufferedReader map = new BufferedReader(new FileReader(fileName));
			while (map.ready()) {
				// Each line is key, tab, value, and extra fields are ignored. A line with no tab
				// throws and fails the job, and a repeated key keeps its last value.
				String[] keyAndValue = map.readLine().split("\t");
				table.put(keyAndValue[0], keyAndValue[1]);
			}
			ReadImporter imp = new ReadImporter(filepath, format, table);
			imp.importReads();
			imp.writeReadCounts();

		} catch (CGHException e) {
			// Only CGHException carries an error code onto the worker; the other failures are just
			// logged.
			this.errorCode = e.getErrorCode();
			return false;
		} catch (IncompleteImportException e) {
			logger.fatal(e);
			return false;
		} catch (FileNotFoundException e) {
			logger.fatal(e);
			return false;
		} catch (IOException e) {
			logger.fatal(e);
			return false;
		} catch (Exception e) {
			logger.fatal(e);
			return false;
		}

		return true;
	}
}
