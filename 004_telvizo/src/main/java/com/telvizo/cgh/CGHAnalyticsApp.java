/*
 * Starts the desktop application in a fixed order. It shows a splash screen, configures logging
 * and loads properties, and on an RDBMS setup checks the server version, exiting when the check
 * fails. It then loads the messages, takes an exclusive lock on a lock file so a second process
 * stops, applies the skin look and feel, and records license state in the shared WorkSpace before
 * it creates the UI manager and registers the process. The static lock field keeps that FileLock
 * referenced for the life of the JVM. storeDBConfig rewrites the database host and port in two
 * config files.
 */
package com.telvizo.cgh;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.labs.vistachrom.SplashScreen;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <p>
 * CGHAnalyticsApp handles the platform specific logic, sets up the Application
 * Context and the initial User Interface.
 * </p>
 */
public class CGHAnalyticsApp {
	/**
	 * Holds the base name until main replaces it with the value from CGHUtil.getUniqueId built
	 * from it; that value is then passed to registerProcess.
	 */
	public static String APPLICATION_PROCESS_ID = "Agilent Genomic Workbench Standard Edition";
	private static Logger objLogger = Logger.getLogger(CGHAnalyticsApp.class.getName());
    
	//Lock held on the lock file to prevent multiple instances
	private static FileLock lock = null;
	
	public static void main(String[] args) throws Exception {
		
		//Show the splash screen
	try {
	// Any failure while building the splash is swallowed so that startup continues without a
	// splash window.
	SplashScreen splash = new SplashScreen(null,new ImageIcon(
			CGHUIManager.class.getResource(CGHUtil.getProperty("SPLASH_FILE_NAME", "splash_Lite.jpg"))),3);
	SplashScreen.ALREADY_ONE_WINDOW = splash;	
	splash.requestFocus();
	} catch(Exception e){
		//do nothing
	}
	
	// The log4j config path is relative, so it resolves against the process working directory.
	PropertyConfigurator.configure("config/log4j.lcf");

	objLogger.debug(CGHUtil.getDebugMsg(1130, "main"));
	String lockFileName = "cghLockfile";

		try {
			// Application properties load first, before AbstractPersistenceType is asked whether
			// the store is RDBMS.
			CGHUtil.loadApplicationProperties();
			//Check for server version mismatch if the client is connecting to RDBMS server..
			if(AbstractPersistenceType.getInstance().isRDBMS()) {
				boolean isServerOk = true;
				try {
					isServerOk = CGHUtil.isServer6Dot5();
				} catch(Exception ex) {
					// If the version check throws, the server is treated as compatible, so startup
					// continues.
					isServerOk = true;
				}
				
				if(!isServerOk) {
					JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), 
							"'" + CGHUtil.getApplicationName()
							+ "' client application cannot connect to v6.0 server."
							+ " \nPlease upgrade your server to v6.5 or later."
							+ " \nOr \nRestart application, connect to a different v6.5 server.",							
							"Error", JOptionPane.ERROR_MESSAGE);
					
					objLogger.fatal("Application cannot connect to v6.0 Server. Server Upgrade required");
					
					try {
						// Before exiting, writes an empty host and port 3306 into both DB config
						// files, then waits 2000 ms.
						storeDBConfig("", "3306");
						Thread.sleep(2000);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					
					System.exit(1);
				}
			}
			
			// Runs only after the server check passes; any exception in this block logs a fatal
			// CGHException 1001 and returns from main without building any UI.
			CGHUtil.loadCGHProperties();
			CGHMessages.loadResourceBundle();
		} catch (IOException ioe) {
			// Fatal: log and end the execution.
			objLogger.fatal((new CGHException(1001, ioe).toString()));
			return;
		} catch (MissingResourceException mse) {
			// Fatal: log and end the execution.
			objLogger.fatal((new CGHException(1001, mse).toString()));

			return;
		} catch (Exception e) {
			objLogger.fatal((new CGHException(1001, e).toString()));
			return;
		}

		try {			
			// The lock file sits in the working directory and the stream is never closed, so the
			// channel and the lock stay open until the JVM exits and the OS releases them; tryLock
			// returns null when another process holds the lock.
			FileChannel channel = new FileOutputStream(lockFileName).getChannel();

			lock = channel.tryLock();
			
			if (lock == null) {
				// The skin is applied before the dialog so the dialog uses it.
				setlookAndFeel();
				JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), CGHMessages.getPattern(
						20133, new Object[] { CGHUtil.getApplicationName() }), CGHMessages
						.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				objLogger.error("User tried to run multiple instances");
				System.exit(1);
			}
			
		} catch (Exception e) {
			// If the lock file cannot be opened or locked, startup goes on without the
			// single-instance guard.
			objLogger.error(e);
			objLogger.error("Err occured: Could not prevent multiple instances");
		}
		
		setlookAndFeel();

		try {
			// Key 30290 is set to true before the license steps and back to false after them, so
			// it brackets that work.
			WorkSpace.getInstance().set(30451, true);
			/*Load user settings*/
			UserSettings.loadUserSettings();
			if(AbstractPersistenceType.getInstance().isRDBMS()) {
				// Called only for its side effect of creating the disk cache singleton.
				RDBMSDiskCache.getInstance();
			}
			WorkSpace.getInstance().set(30290, true);
			
			// A missing or non-Integer value ends in a NullPointerException at intValue or a
			// ClassCastException; both are caught below, logged as fatal and end main.
			Integer base = (Integer)WorkSpace.getInstance().get(21185);
			
			// The sample utility always gets a valid license; otherwise the result of checkLicense
			// decides the stored validity.
			if(CGHUtil.isSampleUtility()){				
				CGHLicenseUtil.setLicense(base, true);				
			}
			else 
			if(!CGHLicenseUtil.checkLicense((base).intValue(), false)) {
				CGHLicenseUtil.setValidLicense(base, false);
			}else{
				CGHLicenseUtil.setValidLicense(base, true);
			}
			WorkSpace.getInstance().set(30290, false);
		} catch (ClassCastException cce) {
			objLogger.fatal((new CGHException(1001, cce).toString()));
			return;
		} catch (NullPointerException npe) {
			objLogger.fatal((new CGHException(1001, npe).toString()));
			return;
		}
		
		/* create instance & display the stand alone Ui */
		CGHUIManager.getInstance();	
		
		APPLICATION_PROCESS_ID = CGHUtil.getUniqueId(APPLICATION_PROCESS_ID);
		   CGHUtil.registerProcess("Agilent Genomic Workbench Standard Edition",
				              CGHAnalyticsApp.APPLICATION_PROCESS_ID);

	
		objLogger.debug(CGHUtil.getDebugMsg(1131, "main"));

	}

	/**
	 * Sets each listed workspace key, and Design replicate, to false; the last three keys are set
	 * true only when CGHUtil.isCGH() holds.
	 */
	@SuppressWarnings("unused")
	private static void switchOffAnalysis() {
		
		WorkSpace workSpace = WorkSpace.getInstance();

		workSpace.set(301, false);
		Design.setReplicateOn(false);
		workSpace.set(401, false);
		workSpace.set(606, false);
		workSpace.set(605, false);
		workSpace.set(10034, false);
		workSpace.set(201, false);
		workSpace.set(30319, false);
		workSpace.set(30586, false);
		workSpace.set(30590, false);
		workSpace.set(30589, false);
		workSpace.set(30584, false);
		workSpace.set(31749, false);
	    if (CGHUtil.isCGH()) {
			workSpace.set(20002, true);
			workSpace.set(603, true);
			workSpace.set(402, true);
	    } else {
	        workSpace.set(20002, false);
	        workSpace.set(603, false);
	        workSpace.set(402, false);
        }
	}
	
	
	/**
	 * This method will use Aqualook and Feel
	 */
	public static void setlookAndFeel() {
		try {
			// The theme pack path comes from LOOK_N_FEEL_ZIP and falls back to
			// lib/aquathemepack.zip; on any failure only a warning is logged and the current look
			// and feel stays.
			SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(CGHUtil.getProperty("LOOK_N_FEEL_ZIP",
					"lib/aquathemepack.zip")));
			UIManager.setLookAndFeel(new SkinLookAndFeel());
		} catch (Exception e) {
			objLogger.warn("Couldn't use system look and feel.");
		}
	}
	
	/**
	 * This method is used to log a warning message prefixed with the class name
	 * of the given object.
	 * 
	 * @param clazz
	 *            object whose class name prefixes the log message
	 * @param logMessage
	 *            error message to log
	 */
	public synchronized static void log(Object clazz, String logMessage) {
		// Uses the runtime class of the given object, so a null argument throws a
		// NullPointerException.
		objLogger.warn(clazz.getClass().getName() + ": " + logMessage);

	}
	
	/**
	 * Method to save the DB Config parameters to DBConfig.properties,DBConnectInfo.ini files.
	 *
	 */
	public static void storeDBConfig(String db_host, String port) {
		
		// The eArray file path is the EARRAY_CONFIG_PREFIX value plus config/earray/, while the
		// ini file is looked up relative to the working directory.
		String eArrayConfigPath = CGHUtil.getProperty("EARRAY_CONFIG_PREFIX", "");
		String eArrayPath = eArrayConfigPath + "config/earray/";
		String eArrayConfigFileName = "DBConfig.properties";
		String dbHostKey = "database.hostname";
		String dbPortKey = "database.portnumber";
		String extractionFolder = "FeatureExtraction";
		String featureDBFileName = "DBConnectInfo.ini";
		String dbServerKey = "SERVER";
		String dbNameKey = "Port";		
		
		BufferedReader bReader = null;
		FileWriter fWriter = null;
		
		try {
			Properties eArrayProps = new Properties();
			String eArrayConfigFile = eArrayPath + eArrayConfigFileName;
			
			// The properties file must already exist: a FileNotFoundException here is logged and
			// the ini file is left untouched; store rewrites the whole file with the new header.
			eArrayProps.load(new FileInputStream(eArrayConfigFile));
			eArrayProps.setProperty(dbHostKey, db_host);
			eArrayProps.setProperty(dbPortKey, port);
			eArrayProps.store(new FileOutputStream(eArrayConfigFile), "Database parameters changed by user For eArray DBConfig.Properties.");
			
			File fileObj = new File(extractionFolder + File.separator + featureDBFileName);
			// The ini file is rewritten only if it already exists.
			if(fileObj.exists()) {				
					
					//Compose a string with the ini file data,
					//replacing the server and port entries
					String line, fileText = "";					
					StringBuffer stringBuffer = new StringBuffer();
					
					bReader = new BufferedReader(new FileReader(fileObj));
					
					String lineSep = null;
					try {
						// Falls back to "\n" when the property is unavailable.
						lineSep = System.getProperty("line.separator");
					} catch(Exception ex) {
						//Do nothing. line separator go to default content.						
					}
					if(lineSep == null) {
						lineSep = "\n";	
					}
					
					while((line = bReader.readLine()) != null) {
						// Matching is a case-sensitive prefix test, so for example host "" and
						// port "3306" turn a line starting "SERVER" into "SERVER=;" and one
						// starting "Port" into "Port=3306;"; all other lines are copied unchanged.
						if(line.startsWith(dbServerKey)) {
							line = dbServerKey + "=" + db_host + ";";
						} else if(line.startsWith(dbNameKey)) {
							line = dbNameKey + "=" + port + ";";
						}
						
						stringBuffer.append((line + lineSep));
					}
					
					//Now write back the file.
					fWriter = new FileWriter(extractionFolder + File.separator + featureDBFileName);
					fWriter.write((stringBuffer.toString()));
			}
		} catch (FileNotFoundException error) {
			objLogger.error("Cannot store database configuration parameters");
		} catch (IOException error) {
			objLogger.error("Cannot store database configuration parameters");
		} finally {
			// Close failures are ignored; the writer is closed last so its buffered text is
			// flushed.
			try {
				/* close streams */
				if (bReader != null) {
					bReader.close();
				}
				if (fWriter != null) {
					fWriter.close();
				}
			} catch (Exception error) {
				//error occured during cleanup process
			}			
		}
			
	}
	
}
