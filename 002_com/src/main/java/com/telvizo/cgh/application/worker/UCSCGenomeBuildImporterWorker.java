/*
 * Imports a genome build with the "UCSC" importer and saves one GenomeBuild per chromosome, with
 * species and build name taken from the shared WorkSpace. The doJob path first opens the importer
 * on the file names held in the workspace, then walks the chromosome list. Each build is saved and
 * passed to a GenomeBuildReader. The main path runs the same loop after loading the CGH
 * properties, but without opening a file, and prints the error or end time to the console.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GenomeBuildImporterFactory;
import com.telvizo.cgh.importer.IGenomeBuildImporter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 *
 * worker which imports a genome build using the UCSC genome build importer.
 */
public class UCSCGenomeBuildImporterWorker extends Worker {

	private static Logger objLogger = Logger.getLogger(UCSCGenomeBuildImporterWorker.class.getName());

        /**
         * Imports the UCSC genome build chromosome by chromosome and saves
         * each chromosome's build information.
         *
         */
	public static void main(String args[]) {
		CGHUtil.loadCGHProperties();
		IGenomeBuildImporter importer=GenomeBuildImporterFactory.getImporter("UCSC");
		try {
			GenomeBuildReader gbReader=new GenomeBuildReader();
			// The chromosome list drives the loop, and each element's toString() is the chromosome
			// key passed to getGenomeBuild.
			ArrayList chrList=importer.getChromosomeList();
			int chrCount=chrList.size();
			String objSpecies=(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT);
			String objBuildName=(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT);
			for(int i=0;i<chrCount;i++) {
				GenomeBuild gb=importer.getGenomeBuild(objBuildName,chrList.get(i).toString());
				gb.setSpecies(objSpecies);
				gb.save();
				gbReader.addGenomeBuild(gb);
			}
		} catch (Exception e) {
		// Any failure stops the loop at the failing chromosome, and builds saved before it stay
		// saved.
		System.out.println("Error in main "+e);
		}

		System.out.println("genome ends at "+Calendar.getInstance(Locale.ENGLISH).getTime());
	}

	/**
	 * Returns true only when every chromosome's build was fetched and saved. It returns false if
	 * the workspace is null, if opening the source fails, or if any chromosome fails.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		WorkSpace wSpace = WorkSpace.getInstance();
		boolean jobDone = false;

		if (wSpace != null) {
			String sourceLocation = (String) wSpace.get(CGHWorkspaceKeys.REFSEQ_FILE);
			String sourceName = (String) wSpace.get(CGHWorkspaceKeys.CYTOBAND_FILE);
			IGenomeBuildImporter importer = GenomeBuildImporterFactory
					.getImporter("UCSC");
			try {
				// Must succeed before getChromosomeList and getGenomeBuild are called. The
				// REFSEQ_FILE value is passed as the location and the CYTOBAND_FILE value as the
				// name.
				importer.openFile( sourceLocation, sourceName, null);
			} catch (CGHException e1) {
				e1.printStackTrace();
				objLogger.error( new CGHException( e1 ) ) ;
				// Keeps the importer's error code on the worker so the caller can see why the job
				// failed.
				errorCode = e1.getErrorCode();
				return false;
			}
			try {
				GenomeBuildReader gbReader=new GenomeBuildReader();
				ArrayList chromosomeList = importer.getChromosomeList();
				String objSpecies=(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT);
				String objBuildName=(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT);
				int noOfChromosomes=chromosomeList.size();
				for(int i=0;i<noOfChromosomes;i++) {
					GenomeBuild objBuild=importer.getGenomeBuild(objBuildName,chromosomeList.get(i).toString());
					objBuild.setSpecies(objSpecies);
					objBuild.save();
					// Only the first chromosome's build receives the full chromosome list. It is
					// set after save() and before the build is handed to the reader.
					if(i==0){
						objBuild.setChromosomeList(chromosomeList);
					}
					gbReader.addGenomeBuild(objBuild);
				}
				jobDone=true;
			} catch (Exception e) {
				objLogger.error( new CGHException( 1000, e ) ) ;
				e.printStackTrace();
				return false;
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return jobDone;
	}
}
