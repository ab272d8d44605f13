package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DownloadUtil;
import com.telvizo.cgh.util.PipelineUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WCheckDownloadProcessUp extends Worker{

	static Logger objLogger = Logger.getLogger(WCheckDownloadProcessUp.class.getName());
	/**
	 * @see Worker#doJob()
	 */
	public boolean doJob() {
		// Without the importer map the job fails outright instead of assuming no updater is
		// running.
		Object dataImporterMapObj = WorkSpace.getInstance().get(CytoWorkspaceKeys.DATA_IMPORTER_MAP);
		if(dataImporterMapObj == null){
			objLogger.debug("DATA_IMPORTER_MAP is null");
			return false;
		}

		return isUpdateProcessUp((HashMap<String,Object>)dataImporterMapObj);
		
	}
	
	/**
	 * Determines whether a track update process is running by checking
	 * the data download log and the lock file used by the update.
	 * @param dataMap
	 * @return false if a download process is up, true otherwise
	 */

	public boolean isUpdateProcessUp(HashMap<String,Object> dataMap) {		
		ArrayList<String> aList = (ArrayList<String>) dataMap.get("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY");
		if(aList == null || aList.isEmpty()) return true; //there are no track updaters configured
		Properties downloadProperties= null;
		String commonStorageDir =  CytoUtil.getCommonStorageDir();
		for (Iterator<String> iterator = aList.iterator(); iterator.hasNext();) {
			String propFile = iterator.next();
			try {
				// The same software update property file is loaded on every pass; the list entry
				// itself is not used in the check.
				downloadProperties = PipelineUtil.getSoftwareUpdatePropertyFile();
			}catch(Exception e) {
				objLogger.debug(e.getMessage());
			}
			// If loading failed above, downloadProperties is null and this line throws
			// NullPointerException.
			if(DownloadUtil.isDataDownloadProcessUp(new File(commonStorageDir,downloadProperties.getProperty(DownloadUtil.DOWNLOAD_LOGFILE)).getAbsolutePath(),downloadProperties.getProperty(DownloadUtil.DOWNLOAD_PROCESS_LOCK_FILE))) return false;
		}
		return true;
	}
	
	
}
