package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Worker to open a help file from the help directory in the browser.
 *
 */
public class WOpenHelpFile extends Worker {

	private static Logger objLogger = Logger.getLogger(WOpenHelpFile.class.getName());

	/**
	 * Default Constructor
	 */
	public WOpenHelpFile()
	{
		super();
	}

	public boolean doJob() {

		String strUserDirectory = System.getProperty("user.dir");
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		String strHelpIdentifier = (String) objWorkSpace.get(30449);

		// A null or empty identifier skips the lookup entirely.
		if ((null != strHelpIdentifier) && (strHelpIdentifier.length() > 0))
		{
			String strHelpFile = CGHUtil.getProperty(strHelpIdentifier);
			strHelpFile = strUserDirectory + "/help/" + strHelpFile;
			if ((new File(strHelpFile)).exists())
			{
				openHelpFile(strHelpFile);
			} else {
				objLogger.error("Help File does not exists: " + strHelpFile);
			}
		}
		return true;
	}

	/**
	 *  open the help file
	 */
	private void openHelpFile(String strHelpFile) {

		try {
			BrowserLauncher.openURL("file://" + strHelpFile);			
		} catch (IOException objE) {
			objLogger.warn(objE);
		} 

	}
}
