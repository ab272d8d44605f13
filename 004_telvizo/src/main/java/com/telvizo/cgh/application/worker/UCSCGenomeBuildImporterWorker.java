/*
 * Imports a genome build one chromosome at a time, using the importer the factory returns for
 * "UCSC". For each chromosome name it saves a GenomeBuild tagged with the species, then adds it to
 * a GenomeBuildReader, which gets a single update() at the end. doJob first opens the source file
 * named by workspace keys 2000 and 2001. It then reads the species and build name from keys 2004
 * and 2003. main runs the same loop without opening a file and only prints errors.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GenomeBuildImporterFactory;
import com.telvizo.cgh.importer.IGenomeBuildImporter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class UCSCGenomeBuildImporterWorker extends Worker{
	
	private static Logger objLogger = Logger.getLogger(UCSCGenomeBuildImporterWorker.class.getName());
	private String errorMessage = "";
	
	public static void main(String[] args) {
		PropertyConfigurator.configure("config/log4j.lcf");
		try {
			CGHUtil.loadCGHProperties();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		IGenomeBuildImporter importer = GenomeBuildImporterFactory.getImporter("UCSC");
		try{
			GenomeBuildReader genomeBuildReader = new GenomeBuildReader();
			// Each entry's toString() is the chromosome name passed to getGenomeBuild, so the list
			// length sets how many builds are saved.
			ArrayList chromList = importer.getChromosomeList();
			int chromListSize = chromList.size();
			String species =(String)WorkSpace.getInstance().get(2004);
			String buildName = (String)WorkSpace.getInstance().get(2003);
			
			for(int i=0;i<chromListSize;i++){
				if(i==23) {
					String empty="";
				}
				GenomeBuild genomeBuild = importer.getGenomeBuild(buildName,chromList.get(i).toString());
				genomeBuild.setSpecies(species);
				genomeBuild.save();
				genomeBuildReader.addGenomeBuild(genomeBuild);
			}
			// The reader is updated once, after every chromosome's build has been added.
			genomeBuildReader.update();
		}catch(Exception e){
			System.out.println("Error in main "+e);			
		}
		
		System.out.println("genome ends at " + GregorianCalendar.getInstance().getTime());
	}
	
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean success = false;
		WorkSpace workSpace = WorkSpace.getInstance();
		if(workSpace != null){
			String path = (String)workSpace.get(2000);
			String fileName = (String)workSpace.get(2001);

			IGenomeBuildImporter importer = GenomeBuildImporterFactory.getImporter("UCSC");
			try{
				// openFile must succeed before getChromosomeList is called; its CGHException error
				// code is copied into errorCode for the caller.
				importer.openFile(path, fileName, null);
			}catch(CGHException e){
				super.errorCode = e.getErrorCode();
				return false;
			}		
			
			try{
				GenomeBuildReader genomeBuildReader = new GenomeBuildReader();
				ArrayList chromList = importer.getChromosomeList();
				String species =(String)WorkSpace.getInstance().get(2004);
				String buildName = (String)WorkSpace.getInstance().get(2003);
				int chromListSize = chromList.size();
				for(int i=0;i<chromListSize;i++){
					GenomeBuild genomeBuild = importer.getGenomeBuild(buildName,chromList.get(i).toString());
					genomeBuild.setSpecies(species);
					genomeBuild.save();
					// Only the first build (i == 0) gets the whole chromosome list attached, and
					// this happens after its save() call.
					if (i==0)
						genomeBuild.setChromosomeList(chromList);
					
					genomeBuildReader.addGenomeBuild(genomeBuild);
				}
				genomeBuildReader.update();
				// success becomes true only after update() returns; if the workspace is null the
				// method returns false.
				success = true;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));	
		return success;
	}
}
