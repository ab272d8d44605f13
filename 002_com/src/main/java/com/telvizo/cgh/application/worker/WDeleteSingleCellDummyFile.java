package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that deletes cached modified single cell files matching the selected names.
 */
public class WDeleteSingleCellDummyFile extends Worker{
	private List<File> ivf_files = new ArrayList<File>();
	public WDeleteSingleCellDummyFile(){

	}

	@Override
	public boolean doJob() {
		//Get All Selected files
		Object selectedFilesObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.FILES_FE_IMPORT);
		if(selectedFilesObj != null ){
			if(selectedFilesObj instanceof String[] ) {
				String[] selectedFiles = (String[]) selectedFilesObj;
				if(selectedFiles.length != 0 ){ 
					//Get Cached Data Directory Path  
					File cacheDir = new File(CGHUtil.getCachedDataDirectory() +"singlecell_Modified_Files");

					if(cacheDir.exists()){
						File[] filesInDir = cacheDir.listFiles();
						//Separate Selected Ivf files from list of physical ivf files present
						for (String filePathName : selectedFiles){

							for(File file : filesInDir ){
								// A file matches when its name equals the name part of the
								// selected string.
								if(file.getName().equals(new File(filePathName).getName()))
									ivf_files.add(file);
							}
						}
					}

					for(File file : ivf_files){
						file.delete();
					}
				}
			}
		}
		return true;
	}

}
