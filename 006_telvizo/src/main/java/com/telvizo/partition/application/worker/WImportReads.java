/*
 * Imports every read file listed under key 190312, using the format and line bounds from keys
 * 190330, 190337 and 190338. It stores the per-file alignments and read counts for later steps.
 * Results are written only after all files import. One failing file ends the job with false and
 * leaves those keys untouched.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.ReadImporter;
import com.telvizo.partition.entities.FileFormat;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class WImportReads extends Worker {

	private static Logger objLogger = Logger.getLogger(WImportReads.class
			.getName());
	private String errorMessage = "";

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		System.out.println("WReadImport started at "
				+ GregorianCalendar.getInstance().getTime());

		WorkSpace ws = WorkSpace.getInstance();
		if (ws != null){
			ReadImporter importer =null;
			
			 importer = new ReadImporter();			
			ArrayList alignmentsArray = null;
			int lowerbound = 0;
			int  higherbound = 0;
			try {
				String[] filelocations=(String[]) ws.get(190312);			

				FileFormat fileformat=(FileFormat)ws.get(190330);
				// lower and higher bound for reading the file
				lowerbound = (Integer) ws.get(190337);
				higherbound = (Integer) ws.get(190338);
				
				alignmentsArray = new ArrayList();
				int[] totalReads = new int[filelocations.length];
				int[] UniqueReads = new int[filelocations.length];
				// Index i lines up the alignment list, totalReads and UniqueReads, so entry i of
				// each describes filelocations[i].
				for (int i = 0; i < filelocations.length; i++) {
						try {
							// Import algnments
							importer.Import(fileformat, filelocations[i], lowerbound, higherbound);
							alignmentsArray.add(importer.getAlignments());
							totalReads[i] = importer.getTotalReads();
							UniqueReads[i] = importer.getUniqueReads();
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
				}
				// The list is empty only when no file locations were given. Key 190332 holds a
				// list here, while WProcessEland stores an ElandInfo under the same key.
				if (alignmentsArray.size() > 0) {
					ws.set(190332, alignmentsArray);
					ws.set(190333, totalReads);
					ws.set(190340, UniqueReads);

				} else {
					objLogger
							.debug("size of imported reads is zero");
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		return false;
	}

}
