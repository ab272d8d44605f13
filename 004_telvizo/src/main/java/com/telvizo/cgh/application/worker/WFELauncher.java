package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *         The purpose of this class is to launch FE as a separate application
 *         from CGH. For this reason, the name of the executable file (AgtFE.exe)
 *         is hardcoded. The path of the executable file is supplied through an 
 *         external property file, named FENOWindows.properties by default. 
 *<b>
 *Currently it has not been handled for Mac and Linux platform.      
 */
public class WFELauncher extends Worker {
	
	public static String configPropFileName = CGHUtil.getProperty("FEPROPERTY_FILENAME","config/FENOWindows.properties");
	
	private static Properties FEProp = null;
	
	private static Logger logger = Logger.getLogger(WFELauncher.class.getName());
	
	private static void loadFEProperties() throws IOException{
			FEProp = new Properties();
			FileInputStream propFile = new FileInputStream(configPropFileName);
			FEProp.load(propFile);
			propFile.close();
				
	}
	
	/**
	 * Loads the properties lazily on first use. A load failure is only logged.
	 */
	public static String getFEProperty(String propertyName) {
		if (FEProp==null)
			try{
				loadFEProperties();
			}catch(Exception ex){
				logger.error(new CGHException(1000,ex));
			}
		
		return FEProp.getProperty(propertyName);
	}
	
	
	public static String getFELocationPath(){
		return getFEProperty("FENO_Location");	
	}
	
	
	
	// executes this block of code for launching an application 
	public boolean doJob() {
		try{
			loadFEProperties();
		} catch(IOException ex){
			logger.error(new CGHException(1000,ex));
		}
			
		// The location is joined directly to the executable name, so FENO_Location must end with a
		// path separator. The quotes keep a path with spaces as a single command.
		String applicationPath = getFELocationPath() + "AgtFE.exe";
		String applicationName = "\""+applicationPath+"\"";
		try{
			Runtime.getRuntime().exec(applicationName);
		}
		catch(IOException ex){
			logger.error(new CGHException(1000,ex));
		}
		
			// Always reports success. Load and launch errors are only logged.
			return true;
	}

}
