/*
 * Opens the help page for the selected menu: the menu key names a property whose value is a file
 * under the help folder of the working directory, and an existing file is handed to the browser
 * launcher.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class opens the help file.
 *
 */
public class WOpenHelpFile extends Worker{
	private static Logger objLogger = Logger.getLogger(WOpenHelpFile.class.getName());
	
	@Override
	public boolean doJob() {
		
		String appDir = System.getProperty("user.dir");
		
		String pageName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_MENU);;
		
		if(pageName != null && pageName.length() > 0){
			String pageLocation = appDir + "/help/" + CGHUtil.getProperty(pageName);
			if(new File(pageLocation).exists()){
				openHelpFile(pageLocation);
			}else{
				objLogger.error("Help File does not exists: " + pageLocation);
			}
		}
		// Returns true whether or not a page was found or opened; launch failures are only logged.
		return true;
	}
	
	private void openHelpFile(String pageLocation) {
		try {
			BrowserLauncher.openURL(pageLocation);
		} catch (IOException e) {
			objLogger.warn(e);
		}
	}

}
