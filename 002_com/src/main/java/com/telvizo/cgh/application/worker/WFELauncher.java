/*
 * Launches the external AgtFE.exe program from a folder read from an FE properties file, whose
 * path comes from the FEPROPERTY_FILENAME setting with a fixed default.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WFELauncher extends Worker {

	public static String configPropFileName = CGHUtil.getProperty
			("FEPROPERTY_FILENAME", "config/FENOWindows.properties");

	private static Properties FEProp = null;

	private static Logger logger = Logger.getLogger(WFELauncher.class.getName());

	private static void loadFEProperties() throws IOException {
		FEProp = new Properties();
		FileInputStream FEPropStmDescFile = new FileInputStream
				(configPropFileName);
		FEProp.load(FEPropStmDescFile);
		FEPropStmDescFile.close();
	}


	/**
	 * Loads the properties on first use only; later calls reuse them until doJob reloads them.
	 */
	public static String getFEProperty(String propName) {
		if (FEProp == null) {
			try {
				loadFEProperties();
			} catch (Exception e) {
				logger.error(new CGHException(1000, e));
			}
		}
		return FEProp.getProperty(propName);
	}

	public static String getFELocationPath() {
		return getFEProperty("FENO_Location");
	}

	@Override
	public boolean doJob() {
		try {
			loadFEProperties();
		} catch (IOException e) {
			logger.error(new CGHException(1000, e));
		}
		// The location is joined directly to the file name, so FENO_Location must end with a path
		// separator.
		String FEPath = getFELocationPath() + "AgtFE.exe";
		try {
			Runtime.getRuntime().exec(new String[]{FEPath});
		} catch (IOException e) {
			logger.error(new CGHException(1000, e));
		}
		// Returns true even when loading the properties or starting the program failed; such
		// errors are only logged.
		return true;
	}
}
