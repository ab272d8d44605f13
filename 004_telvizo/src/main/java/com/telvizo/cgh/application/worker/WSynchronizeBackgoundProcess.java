package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches Started_ markers against Finished_ markers in the process folder. Finished pairs are
 * deleted; unmatched jobs are reported as incomplete entities.
 */
public class WSynchronizeBackgoundProcess extends Worker {

	@Override
	public boolean doJob(){
		String processLocation = CGHUtil.getProperty("PROCESS_FOLDER");
		
		File processDir = new File(processLocation);
		// list returns null if the folder is missing or unreadable; that case is handled the same
		// as no jobs.
		String[] fileNames = processDir.list(new FilenameFilter(){

			public boolean accept(File arg0, String arg1) {
				if(arg1.startsWith("Started_")){
					return true;
				}
				else
					return false;
			}
			
		});
		//No jobs are running in background so no need to do anything
		if(fileNames==null||fileNames.length==0){
			return true;
		}
		else {
			//jobs without a matching finished marker are reported as incomplete
			for(int i=0;i<fileNames.length;i++){
				String fileName = fileNames[i];
				// For example, "Started_job1" becomes "job1", and the matching marker is
				// "Finished_job1".
				fileName = fileName.substring("Started_".length());
				String finishedJobFile = "Finished_"+fileName;
				File jFile = new File(processDir, finishedJobFile);
				if(jFile.exists()){
					//remove the finished job file
					jFile.delete();
					//remove the started job file
					File sFile = new File(processDir, fileNames[i]);
					sFile.delete();
					continue;
				}
				else{
					PersistenceManager.getReference().addIncompleteEntities(fileName);
				}				
			}
		
		}
		
		return true;

	}
}
