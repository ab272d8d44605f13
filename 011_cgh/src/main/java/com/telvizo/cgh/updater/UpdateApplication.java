/*
 * Checks a shared storage folder for a newer numbered update build and, if one is found, installs
 * it into the local client while a progress dialog is shown. startChecking drives the whole run.
 * isThereApplicationUpdateAvailable fills the instance fields that the lock check, update_JARS and
 * the script runner all read afterwards (update location, target version, latest folder, lock file
 * name), so it must run first. update_JARS copies the update into a per-version folder, runs SQL
 * upgrades through ServerUpdater, swaps the launcher files, merges config files through
 * updateConfig and refreshes help and feature-extraction files. Replaced files are kept under
 * names suffixed with a per-run timestamp, and startChecking turns the outcome into a message file
 * and a relaunch.
 */
package com.telvizo.cgh.updater;

import com.telvizo.cgh.progressbar.GPRProgressDialog;
import com.telvizo.cgh.sql.util.PropertyReader;
import com.telvizo.cgh.utility.Messages;
import com.telvizo.cgh.utility.Util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Instances are single-use: flags such as isUpdateAvailable, wasUpdateCancelled and serverUpgraded
 * are only ever set to true, never reset.
 */
public class UpdateApplication {
	/**
	 * These three names are read once at class load and, unlike most constants below, have no
	 * default passed to PropertyReader.
	 */
	private static final String UPDATE_APPLICATION_BAT = PropertyReader.getProperty("UPDATE_APPLICATION_BAT");
	private static final String UPDATE_APPLICATION_SH = PropertyReader.getProperty("UPDATE_APPLICATION_SH");
	private static final String VERSION_PROPERTIES_FILE = PropertyReader.getProperty("VERSION_PROPERTIES_FILE");
	/**
	 * When new application update is available this flag will be true.
	 */
	private boolean isUpdateAvailable = false;
	
	/**
	 * Flag indicating if the update process was cancelled or not.
	 */
	private boolean wasUpdateCancelled = false;
	
	/**
	 * Folder path that contains application update files.
	 */
	private String updateLocation = null;
	
	/**
	 * String representing new updated application version..
	 */
	private String update2Version = null;
	
	/** The name of the lock file */
	private String lockFileName = null;
	

	/** The Logger instance for this class. */
	private static Logger objLogger = Logger.getLogger(UpdateApplication.class.getName());
	
	/* Timestamp used as the suffix of backup files and folders */
	private String lastUpdatedVersion = System.currentTimeMillis()+"";
	/**
	 * Name of the numerically largest numbered folder under the update location. It is set as a
	 * side effect of getVersionFile, and update_JARS reuses it both as the source folder and as
	 * the backup suffix of replaced feature-extraction files.
	 */
	private String latestUpdateFolder;
	/**
	 * Read from SERVER_VERSION in the bundled UpdateApp.properties and passed unchanged to
	 * ServerUpdater.updateServer.
	 */
	private String currentServerVersion;
	/**
	 * Set only when SQL files were found and every copy succeeded; startChecking combines it with
	 * the client result to pick the message for the next start.
	 */
	private boolean serverUpgraded;
	
	/**
	 * The folder into which update files need to be copied.
	 */
	private static String CLIENT_UPDATE_FOLDER = PropertyReader.getProperty("CLIENT_UPDATE_FOLDER");

	/**
	 * Used only in the prompt that asks the user to close the running application.
	 */
	private final String APP_NAME = PropertyReader.getProperty("APP_NAME","Agilent SureCall");

	/**
	 * Any update file ending in this extension becomes the fallback launcher file, used when an
	 * installed launcher points at a Java runtime other than the bundled one.
	 */
	private static final String EXTENSION_LAX = PropertyReader.getProperty("CLIENT_LAX_EXTENSION",".lax");

	/**
	 * With the default value, every .sh file in the update lands in the client-script branch of
	 * the macOS scan. The launcher and permissions scripts are therefore only picked out by name
	 * when this property is set to something else.
	 */
	private static final String EXTENSION_SHELL_SCRIPT = PropertyReader.getProperty("CLIENT_SHELL_SCRIPT_EXTENSION",".sh");
	/**
	 * Config Dir Name Constant.
	 */
	private static final String CONFIG_DIR = PropertyReader.getProperty("CONFIG_DIR","config");
	/**
	 * The property separator.
	 */
	private static final  String PROPERTY_SEPARATOR =PropertyReader.getProperty("PROPERTY_SEPARATOR",",");
	/**
	 * Application Extension Constant.
	 */
	private static final String APP_EXTENSION = PropertyReader.getProperty("APP_EXTENSION", ".app");

	
	/**
	 * Contents folder Name Constant.
	 */
	private static final String CONTENTS_FOLDER = PropertyReader.getProperty("Contents");

	
	/**
	 * MACOS folder Name Constant.
	 */
	private static final String MacOS_FOLDER = PropertyReader.getProperty("MacOS");

	/**
	 * Matched by exact file name. Its MAC_LAUNCHER_SCRIPT_PATH placeholder is replaced with the
	 * quoted installed launcher path before the script is run.
	 */
	private static final String MAC_PERMISSIONS_SHELL_SCRIPT = PropertyReader.getProperty("MAC_PERMISSIONS_SHELL_SCRIPT", "mac_permissions.sh");

	/** The frame for displaying the dialog */
	private static JFrame mainFrame;
	
	/** The progress bar dialog */
	private static GPRProgressDialog progressDialog = null;
	
	
	
	/***
	 * Prints the error stack.
	 * 
	 * @param exception
	 *            the exception
	 */
	private static void printErrorStack(Exception exception) {
		// Builds a single error entry from the exception message and its stack frames. The
		// exception must carry at least one frame, because index 0 is read without a length check.
		StringBuilder objStringBuilder = new StringBuilder();
		String LINE_SEPARATOR = System.getProperty("line.separator");
		objStringBuilder.append(exception.getMessage());
		StackTraceElement[] stackTrace = exception.getStackTrace();
		objStringBuilder.append(stackTrace[0]);
		for (int i = 0; i < stackTrace.length; i++) {
			objStringBuilder.append("\t");
			objStringBuilder.append(stackTrace[i]);
			objStringBuilder.append(LINE_SEPARATOR);
		}
		objLogger.error(objStringBuilder.toString());
	}
	
	/**
	 * Checks if there is a new update and applies it.
	 *
	 * @param appProperties the properties
	 */
	public void startChecking(Properties appProperties){
		// The frame only owns the progress dialog. Its top-left corner goes to 30% of the screen
		// size, e.g. a 1920x1080 screen gives (576, 324).
		mainFrame = new JFrame();
		
		//center 
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();		
		int x = (int) (d.width * 0.3);		
		int y = (int) (d.height * 0.3);
		mainFrame.setLocation(x, y);		
		// The window's close button does nothing, so the user cannot dismiss the frame while files
		// are being replaced.
		mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		progressDialog = new GPRProgressDialog(true, mainFrame);

		progressDialog.display();
		objLogger.debug("Method startChecking started");
		// Stays false unless startApplicationUpdate runs and returns true.
		boolean tmpUpdateResponse = false;
		// Must run before anything else here. It sets isUpdateAvailable, updateLocation,
		// update2Version, latestUpdateFolder and lockFileName, which every later step reads.
		isThereApplicationUpdateAvailable(appProperties);
		boolean applicationAlreadyUP = false;
		boolean isAfterUpdateStartupSuccess = false;
		if (isUpdateAvailable) {
			// isApplicationAlreadyUP returns false on every path, so only wasUpdateCancelled can
			// stop the update here; it is set when the user cancels the close prompt.
			applicationAlreadyUP = isApplicationAlreadyUP();
			if (!wasUpdateCancelled && !applicationAlreadyUP) {
				try{
				// Failures inside the update are caught here so that the post-update script and
				// the result dialog still run.
				tmpUpdateResponse = startApplicationUpdate();
				}catch(Exception e){
					e.printStackTrace();
					objLogger.debug("Exception occured during updating the application.");
				}
				// Runs PostSoftwareUpdater from the new version folder whether the update
				// succeeded or not; if that script is absent, this only logs.
				checkAndExecuteBatchOrShFile("PostSoftwareUpdater");
			}
			if (!wasUpdateCancelled) {
	    		progressDialog.hideProgressDialog();
	    		boolean showNoUpdateDialog = false;
	    		// The message follows the two outcomes: client only gives 5001, server only 5003
	    		// and both 5004. With neither, 5002 is shown in a dialog instead and no relaunch
	    		// happens.
	    		if (tmpUpdateResponse && !serverUpgraded) {
	    			// The text is written to SoftwareUpdatedMessage.txt in the working directory
	    			// rather than shown now.
	    			setSuccessMeaageForApplicationStartup(Messages.getMessage(5001));
	    			isAfterUpdateStartupSuccess = true;
	    		} else if(!tmpUpdateResponse && serverUpgraded){
	    			setSuccessMeaageForApplicationStartup(Messages.getMessage(5003));
	    			isAfterUpdateStartupSuccess = true;
	    		} else if(tmpUpdateResponse && serverUpgraded){
	    			setSuccessMeaageForApplicationStartup(Messages.getMessage(5004));
	    			isAfterUpdateStartupSuccess = true;
	    		} else {
	    			showNoUpdateDialog = true;
	    		}
	    		if(showNoUpdateDialog){
	    			JOptionPane.showMessageDialog(null, Messages.getMessage(5002));
	    		}
	        progressDialog.showProgressDialog();
	   
	        // The application is started again only when at least one part of the update
	        // succeeded.
	        if(isAfterUpdateStartupSuccess){
	        	Runtime runtime = Runtime.getRuntime();
				try {
					// The canonical working directory is both the text searched for the install
					// folder name and the base of the launcher path.
					String propsFilePath = new File(".").getCanonicalPath();
					if(Util.isMacOS){
						// afterAppFolder is everything after the first occurrence of the fixed
						// install folder name. For example, ".../<name>/client" gives "/client",
						// which is non-empty, so the launcher is started. A working directory
						// ending exactly at the name gives "" and nothing is launched.
						String afterAppFolder = propsFilePath.substring(propsFilePath.indexOf("AgilentCytoGenomics")+"AgilentCytoGenomics".length());
							
						String subFolder = afterAppFolder;
						
		    			if(subFolder.endsWith(File.separator))
		    			subFolder = subFolder.substring(0, subFolder.length()-1);

						
						if (subFolder != null && subFolder.length() > 0) {
							// Fixed launcher path: the named .app bundle in the working directory,
							// then its Contents/MacOS folder, then the executable of the same
							// name.
							String applicationPath =propsFilePath+File.separator+"Agilent CytoGenomics"+".app"+
									File.separator+"Contents"+File.separator+"MacOS"+File.separator+"Agilent CytoGenomics";
							runtime.exec(new String[] { applicationPath });
						}
					}else{
						String afterAppFolder = propsFilePath.substring(propsFilePath.indexOf("AgilentCytoGenomics")+"AgilentCytoGenomics".length());
						
						// On Windows, subFolder is the text between the install folder name and
						// the next separator. "C:\Apps\<name>2\client" gives "2" and a relaunch,
						// while "C:\Apps\<name>\client" gives "" and none. With no separator after
						// the name, indexOf is -1, substring throws, and the catch below takes it.
						String subFolder = afterAppFolder.substring(0, afterAppFolder.indexOf(File.separator));
		    		
		    			if(subFolder.endsWith(File.separator))
		    				subFolder = subFolder.substring(0, subFolder.length()-1);
						
						if (subFolder != null && subFolder.length() > 0) {
							// The executable is looked up directly in the working directory.
							String applicationPath =propsFilePath+File.separator+"AgilentCytoGenomics.exe";
							runtime.exec(new String[] { applicationPath });
						}
					}
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        		objLogger.error(e.getStackTrace());
				}catch(Exception e){
					e.printStackTrace();
	        		objLogger.error(e.getStackTrace());
				}
	        } } 
		} else{
			// No update was found: the progress dialog is hidden so that message 5005 is not
			// covered, then shown again until Stop.
			progressDialog.hideProgressDialog();
			JOptionPane.showMessageDialog(null, Messages.getMessage(5005));
			progressDialog.showProgressDialog();
		}
		
		// Every path reaches this point, including a cancelled update and one with no update
		// available.
		progressDialog.Stop();

        objLogger.debug("Method startChecking end");
	}

	/**
	 * Replaces SoftwareUpdatedMessage.txt in the working directory with the message, written in
	 * the platform default charset. An existing file is deleted first because createNewFile
	 * returns false when the file exists; if that deletion fails, nothing is written.
	 */
	private void setSuccessMeaageForApplicationStartup(String message) {
		File file = new File(".");
		String filePath;
		try {
			filePath = file.getCanonicalPath()+File.separator+"SoftwareUpdatedMessage.txt";
			File popupMessage = new File(filePath);
			
			if (popupMessage.exists()) {
				popupMessage.delete();			
			}
			
			if(popupMessage.createNewFile()){
				FileOutputStream fileOutputStream = new FileOutputStream(popupMessage);
				fileOutputStream.write(message.getBytes());
				fileOutputStream.close();
				
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Tries to lock the lock file; while another instance holds it, asks the
	 * user to close the application until the lock succeeds or the update is cancelled.
	 * @return false
	 */
	private boolean isApplicationAlreadyUP() {
		objLogger.debug("Method isApplicationAlreadyUP started");
		FileOutputStream fosLockFile = null;
		try {
			// The lock file lives in the user's home folder. The one exception is a file named
			// cghLockfile, which is looked for in the working directory.
			String home = System.getProperty("user.home");
			if(lockFileName.equals("cghLockfile")){
				home = new File("").getAbsolutePath();
			}
			// A missing Lock_File value makes the equals call above throw. The catch below then
			// logs it, and the method returns false as if no instance were running.
			fosLockFile = new FileOutputStream(home + File.separator + lockFileName);
			// tryLock returns null while another process holds a lock on the file, which is taken
			// to mean the application is running. When the lock is obtained, the stream is not
			// closed here.
			FileLock lock = fosLockFile.getChannel().tryLock();
			if (null == lock) {
				objLogger.warn("Application is up, asking user to close it");
				progressDialog.hideProgressDialog();
				// OK retries by recursion with a fresh stream, so the prompt repeats until the
				// lock is obtained or the user cancels. Cancel sets wasUpdateCancelled, which
				// startChecking checks.
				if (JOptionPane.showConfirmDialog(null, "Please close the " + APP_NAME + " application and press 'OK' to proceed.", "Application open",
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
					wasUpdateCancelled = true;
					objLogger.warn("User cancelled the update");
					if (null != fosLockFile) {
						fosLockFile.close();
					}
					return false;
				}
				progressDialog.showProgressDialog();
				return isApplicationAlreadyUP();
			}
		} catch (Exception e) {
			printErrorStack(e);
			objLogger.error("Error occured: Could not check application up instance");
		}
		objLogger.debug("Method isApplicationAlreadyUP ends");
		// Reached both when the lock was obtained and after an error, so the result is always
		// false.
		return false;
	}
	
	
	/**
	 * Loads the bundled UpdateApp.properties into the caller's Properties object, then loads the
	 * newest update's version file into the same object, so its keys replace bundled ones. An
	 * update is reported when its "version" value is higher than APPLICATION_VERSION, as judged by
	 * isApplicationVersionHigherThanOtherVersion. Only I/O errors are caught here.
	 */
	public boolean isThereApplicationUpdateAvailable(Properties appProperties) {
		objLogger.debug("Method isThereApplicationUpdateAvailable started");
		FileInputStream fis = null;
		try {
			appProperties.load(UpdateApplication.class.getResourceAsStream("/config/UpdateApp.properties"));
			currentServerVersion = (String) appProperties.get("SERVER_VERSION");
			updateLocation = appProperties.getProperty("COMMON_STORAGE_DIR") + File.separator
					+ appProperties.getProperty("Update_Location","SoftwareUpdates");
			lockFileName = appProperties.getProperty("Lock_File");

			if (null != updateLocation) {
				File updateLocationFile = new File(updateLocation);
				if (updateLocationFile.exists()) {
					// Also records latestUpdateFolder, which update_JARS needs later.
					File versionPropertiesFile = getVersionFile(updateLocationFile);
					if (null != versionPropertiesFile && versionPropertiesFile.exists()) {
						fis = new FileInputStream(versionPropertiesFile);
						appProperties.load(fis);
						fis.close();
						update2Version = appProperties.getProperty("version");
						if (null != update2Version) {
							// APPLICATION_VERSION must be present in one of the two loaded files,
							// since the comparison calls equals on it.
							if (isApplicationVersionHigherThanOtherVersion(appProperties.getProperty("APPLICATION_VERSION"), update2Version)) {
								isUpdateAvailable = true;
							}
						}
					}
				} else {
					objLogger.warn("The update folder does not exists");
				}
			} else {
				objLogger.warn("The update location is null");
			}
		} catch (FileNotFoundException e) {
			printErrorStack(e);
		} catch (IOException e) {
			printErrorStack(e);
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		objLogger.debug("Method isThereApplicationUpdateAvailable end .... returning: " + isUpdateAvailable);
		return isUpdateAvailable;
	}
	
    /**
     * Picks the numbered subfolder with the largest value compared as longs, so folders 9 and 10
     * give 10 where text order would give 9. Non-numeric folder names are logged and skipped, and
     * plain files are ignored. Returns the version file path inside that folder without checking
     * that it exists, or null when there is no numbered folder.
     */
    private File getVersionFile(File updateLocationFile){
    	if(updateLocationFile.exists()){    		
    		File[] fileArray = updateLocationFile.listFiles();
    		if(null != fileArray && fileArray.length > 0){
    			ArrayList<Long> updateNumberList = new ArrayList<Long>();
    			for(int i=0;i < fileArray.length; i++){
    				try {
    					if(fileArray[i].isDirectory()){
    						updateNumberList.add(Long.valueOf(fileArray[i].getName()));
    					}
    				} catch(NumberFormatException e){
    					objLogger.error("" + fileArray[i] + " is not expected. ignoring this folder/file");
    				}
    			}
    			if(updateNumberList.size() > 0){
    				Collections.sort(updateNumberList);
    				// The field is set here as a side effect, and update_JARS builds its source
    				// path from it.
    				latestUpdateFolder = updateNumberList.get(updateNumberList.size()-1)+"";
    				return new File(updateLocation + File.separatorChar + latestUpdateFolder + File.separatorChar +VERSION_PROPERTIES_FILE);
    			}
    		}
    	}
    	return null;
    }

	/**
	 * This method is responsible for jar files replacement(Application
	 * updation).
	 * 
	 * @return true,if operation on jars was successful.
	 */
	private boolean startApplicationUpdate() {
		objLogger.debug("Method startApplicationUpdate started");
		boolean tmpUpdateResponse = false;
		
			try {
				// Any exception thrown by update_JARS is reported as a failed update, that is,
				// false.
				tmpUpdateResponse = update_JARS();
			} catch(Exception e){
				e.printStackTrace();
				objLogger.debug("Exception occured in update_JARS() API");
			}
			objLogger.debug("Method startApplicationUpdate end....returning: " + tmpUpdateResponse);
		
		return tmpUpdateResponse;
	}

	/**
	 * Updates the application files with new files from the update location.
	 * @return true,if operation on jars was successful.
	 */
	private boolean update_JARS() {

		boolean tmpUpdateResponse = false;

		File updateLocationFile = null;
		File latestUpdateLocationFile = null;
		// The source is the latest numbered folder chosen by getVersionFile; if it is missing, the
		// method returns false at once.
		if(updateLocation != null){
			latestUpdateLocationFile = new File(updateLocation + File.separatorChar + latestUpdateFolder);
			if(latestUpdateLocationFile.exists()){
				updateLocationFile = latestUpdateLocationFile;
			} else {
				objLogger.error("Update location does not exist.");
				return false;
			}
		} else {
			objLogger.error("Update location does not exist.");
			return false;
		}
		
		//For Windows
		
		if (null != update2Version && Util.isWin32) {
			// Every file and folder of the update is first copied to
			// CLIENT_UPDATE_FOLDER/<version>. The pre- and post-update scripts are later run from
			// that copy.
			String fileName = CLIENT_UPDATE_FOLDER+File.separatorChar+update2Version+File.separatorChar;
			File newVersionFolder = new File(fileName);
			boolean isNewVersionReady =  true;
			if (!newVersionFolder.exists()){
				// If this folder cannot be created, nothing is copied, no lax files are found, and
				// the method returns false.
				isNewVersionReady = newVersionFolder.mkdirs();
			} 
			
			boolean isCopyFailed = false;
			File[] fileArray = updateLocationFile.listFiles();
			File aJarFile = null;
			File mJarFile = null;  
			File clientLaxFile = null;
			File updateBatFile = null;
			File configFile = null;
			List<File> fileList = new ArrayList<>();
			List<File> serverSQLFiles = new ArrayList<>();  
			File help = null;
			boolean isConfigUpdatesPresent = false;
			
			  if(null != fileArray && isNewVersionReady) {
			   for(int i=0; i < fileArray.length; i++) {
			    try {
			    	
			     if(fileArray[i].isDirectory()){
			    	 	// Files inside an update folder named FE are also collected for the
			    	 	// FeatureExtraction folder, besides the whole folder being copied.
			    	 	if(fileArray[i].getAbsolutePath().endsWith(File.separator+"FE")){
			    	 		File[] subFiles = fileArray[i].listFiles();
			    	 		for(File f : subFiles){
			    	 			fileList.add(f);
			    	 		}
			    	 	}
			    	 	FileUtils.copyDirectoryToDirectory(fileArray[i], newVersionFolder);
			     } else{
			    	 // false means the copy gets a new modification time rather than the source's.
			    	 FileUtils.copyFileToDirectory(fileArray[i], newVersionFolder, false);
			     }
			     
			     try{
			    	 if (fileArray[i] != null && fileArray[i].getName() != null
								&& fileArray[i].getName().startsWith("PreSoftwareUpdater")) {
						// The script runs only after its own copy exists, because
						// checkAndExecuteBatchOrShFile reads it from the version folder. continue
						// keeps it out of the classification below.
						checkAndExecuteBatchOrShFile("PreSoftwareUpdater");
			    	 	continue;
					}
			     }catch(Exception e){
			    	 e.printStackTrace();
			    	 objLogger.error("Error running file: " + fileArray[i].getAbsolutePath());
			     }
			     
			     // Both launcher property files, the main application's and the migration
			     // utility's, must be found, or none of the install steps below runs.
			     if (fileArray[i].getName().endsWith(".lax")
								&& fileArray[i].getName().contains("AgilentCytoGenomics")) {
					aJarFile = fileArray[i];
				} else if (fileArray[i].getName().endsWith(".lax")
								&& fileArray[i].getName().contains("MigrationUtility")) {
					mJarFile = fileArray[i];
				}
			     		    	
			    // help.zip, matched in any case, is remembered for extraction into the help
			    // folder.
			    if(fileArray[i].getName().toLowerCase().equals("help.zip")) {
			    	help = fileArray[i];
			    	FileUtils.copyFileToDirectory(help, newVersionFolder, false);
			    }
			    // Any file with the configured launcher extension, including the two above,
			    // becomes clientLaxFile; when there are several, the last one listed wins.
			    if (fileArray[i].getName().endsWith(EXTENSION_LAX)) {
					clientLaxFile = fileArray[i];
				} else {
					if (fileArray[i].getName().equals(UPDATE_APPLICATION_BAT)) {
						updateBatFile = fileArray[i];
					}
					if (fileArray[i].getName().endsWith(".sql")) {
						serverSQLFiles.add(fileArray[i]);
					}
					if (fileArray[i].isDirectory()
							&& fileArray[i].getName().equalsIgnoreCase(CONFIG_DIR)) {
						// A config folder counts only when it has entries. configFile then points
						// at its copy in the version folder, not at the update location.
						if (fileArray[i].listFiles().length > 0) {
							isConfigUpdatesPresent = true;
							configFile = new File(newVersionFolder, fileArray[i].getName());
						}
					}
				}
			   } catch (IOException e) {
			    // A failed copy marks the whole run as failed, but the loop carries on with the
			    // remaining entries.
			    isCopyFailed = true;
			    printErrorStack(e);
			    objLogger.error("Error copying file: " + fileArray[i].getAbsolutePath());
			   }
			  }
			  
			 }
			  // SQL upgrades run only if every copy succeeded. Their result goes to
			  // serverUpgraded, separate from the client result.
			  if(!isCopyFailed && !serverSQLFiles.isEmpty()){
				  objLogger.debug("Server upgrade files found. Running server update");
				  serverUpgraded = ServerUpdater.updateServer(serverSQLFiles,currentServerVersion);
				  objLogger.debug(serverUpgraded ? "Server update successful.." : "Server update was unsuccessful");
			  }
			  if (!isCopyFailed
					&& (null != aJarFile && null != mJarFile)) {

				try {
					File configDir;

					// The installed launcher files are looked for in the working directory.
					String launcherPath = new File("").getAbsoluteFile().getAbsolutePath();
					configDir = new File(launcherPath);

					File[] laxFileArray = configDir.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name.endsWith(".lax")) {
								return true;
							} else {
								return false;
							}
						}
					});
					if (laxFileArray == null) {
						objLogger.error("Old lax file was not found for replacement");
						return false;
					}
					boolean isFileRenamed = true;
					// The first listed .lax file is taken as the main application's and the second
					// as the migration utility's, so at least two must exist there.
					String aJarFileName = laxFileArray[0].getName();
					// Backup names append the per-run timestamp, e.g. "name.lax" becomes
					// "name.lax.<millis>".
					String aJarFileBackupName = aJarFileName + "." + lastUpdatedVersion;
					String mJarFileName = laxFileArray[1].getName();
					String mJarFileBackupName = mJarFileName + "." + lastUpdatedVersion;
					File aJarBackupFile = new File(aJarFileBackupName);
					File mJarBackupFile = new File(mJarFileBackupName);
					Properties cytoLaxProperties = new Properties();

					FileInputStream fis = null;
					try {
						// The old launcher files are read only to learn which Java runtime they
						// point to; a read failure leaves the properties empty.
						fis = new FileInputStream(laxFileArray[0]);
						cytoLaxProperties.load(fis);
					} catch (Exception e) {
						objLogger.error("Error while loading Cyto lax file");
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
					
					
					Properties migrationLaxProperties = new Properties();
					fis = null;
					try {
					fis = new FileInputStream(laxFileArray[1]);
					migrationLaxProperties.load(fis);
					} catch (Exception e) {
						objLogger.error("Error while loading Migration lax file");
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
					boolean isConfigUpdateSucess = true;
					objLogger.debug("isConfigUpdatesPresent: " + isConfigUpdatesPresent);
					// The config merge runs before any launcher is touched. If it fails, the
					// launchers stay as they are and the result stays false.
					if (isConfigUpdatesPresent) {
						File newCongigDir = new File(configDir, CONFIG_DIR);
						isConfigUpdateSucess = updateConfig(newCongigDir, configFile);
					}

					if (isConfigUpdateSucess) {
						
						String aJarVM = cytoLaxProperties
								.getProperty("lax.nl.current.vm");
						String mJarVM = migrationLaxProperties
								.getProperty("lax.nl.current.vm");
						// An existing backup with the same name is kept and the old file is not
						// renamed. isFileRenamed reflects only the last rename actually tried.
						if (!aJarBackupFile.exists()) {
							isFileRenamed = laxFileArray[0]
									.renameTo(new File(aJarFileBackupName));
						}

						if (!mJarBackupFile.exists()) {
							isFileRenamed = laxFileArray[1]
									.renameTo(new File(mJarFileBackupName));
						}

						if (isFileRenamed) {
							// A launcher whose lax.nl.current.vm holds anything other than the
							// bundled relative java.exe path is treated as a client-only install.
							// It then gets the generic clientLaxFile, when there is one.
							if (null != aJarVM && aJarVM.length() > 0
									&& !aJarVM.trim().contentEquals("..\\jre\\bin\\java.exe")) {
								objLogger.debug("Only Client install");
								if ( null != clientLaxFile ){
									aJarFile = clientLaxFile;
								}
							}
							if (null != mJarVM && mJarVM.length() > 0
									&& !mJarVM.trim().contentEquals("..\\jre\\bin\\java.exe")) {
								objLogger.debug("Only Client install");
								if ( null != clientLaxFile ){
									mJarFile = clientLaxFile;
								}
							}
							try {
								// The new file lands next to the old one, in the working
								// directory.
								FileUtils.copyFileToDirectory(aJarFile,
										laxFileArray[0].getParentFile());
								FileUtils.copyFileToDirectory(mJarFile,
										laxFileArray[1].getParentFile());
							} catch (Exception e) {
								objLogger.error("Error copying the new lax files");
								throw e;
							}

							// new File(name) resolves against the working directory, where the
							// file was just copied, so the new file takes the old launcher's name.
							if (!aJarFileName.equals(aJarFile.getName())) {
								new File(aJarFile.getName()).
										renameTo(new File(aJarFileName));
							}
							if(!mJarFileName.equals(mJarFile.getName())){
								new File(mJarFile.getName()).
								renameTo(new File(mJarFileName));
							}

							// Records the installed version under lastUpdatedVersion in the
							// version file of CLIENT_UPDATE_FOLDER. The client update counts as
							// successful only after this write.
							File propFile = new File(CLIENT_UPDATE_FOLDER + File.separator
											+ VERSION_PROPERTIES_FILE);
							Properties properties = new Properties();
							properties.put("lastUpdatedVersion",
									update2Version);
							properties.store(
									new FileOutputStream(propFile),null);
							tmpUpdateResponse = true;

						}

					}
					// The update script is replaced and started even when the config merge or the
					// launcher swap did not succeed.
					if (null != updateBatFile) {
						File file = new File(UPDATE_APPLICATION_BAT);
						// The old script in the working directory is renamed to <name>.<millis>,
						// and only then is the new one copied in. getParentFile is null for a bare
						// file name, so the folder is derived from the absolute path.
						if (file.renameTo(new File(UPDATE_APPLICATION_BAT + "." + lastUpdatedVersion))) {
							FileUtils.copyFileToDirectory(updateBatFile,
									(null != file.getParentFile()) ? file.getParentFile() : new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator))));
							// The process started is the script in the update location, not the
							// copy, and it is not waited for.
							String CMD = updateBatFile.getAbsolutePath();
							Runtime rt = Runtime.getRuntime();
							rt.exec(new String[] { CMD });
						} else {
							objLogger.error(UPDATE_APPLICATION_BAT+" was not replaced by new file. unable to backup old file.");
						}
					}

				} catch (Exception e) {
					printErrorStack(e);
					objLogger.error("Error replacing the LAX file");
				}
				// Each FeatureExtraction file that already exists is renamed with the latest
				// update folder number as its suffix before the new one is copied. This runs even
				// if the launcher step failed.
				if(fileList.size() >0){
					for(File f : fileList){
						File jbio = new File("");
						File JBioFolder = jbio.getAbsoluteFile();
						String folderPath = JBioFolder.getAbsolutePath() + File.separator + "FeatureExtraction";
						File fileToBackup = new File(folderPath + File.separator +f.getName());
						if(fileToBackup.exists()){
							fileToBackup.renameTo(new File(folderPath + File.separator+ f.getName()+"." +latestUpdateFolder));
						}
						try {
							FileUtils.copyFileToDirectory(f, new File(folderPath), false);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(help != null){
					// The help folder is renamed to "help" plus the timestamp, with no dot. Only
					// if that rename succeeds is help.zip extracted into a freshly created help
					// folder, so an install with no help folder gets no extraction.
					String folderPathToBackup = (new File("")).getAbsoluteFile().getAbsolutePath() + File.separator + "help";
					File helpFolder = new File(folderPathToBackup);
					if(helpFolder.renameTo(new File("help"+lastUpdatedVersion))){
						ZipInputStream zis = null;
					        try {
					        		File dir = new File(folderPathToBackup);
					        		dir.mkdir();
					        		dir = new File(dir.getAbsolutePath()+File.separator);
					        		String dirPath = dir.getCanonicalPath();
					        		ZipEntry entry ;
									byte[] buffer = new byte[1024];
									zis = new ZipInputStream(new FileInputStream(help));

									entry = zis.getNextEntry();
					        		while (null!=entry) {
							        	File extractedfile = new File(dir, entry.getName());
							        	String extractedPath = extractedfile.getCanonicalPath();
							        	// An entry whose resolved path is neither the help folder
							        	// nor inside it, such as a name that climbs out with "..",
							        	// is skipped.
							        	if (!extractedPath.equals(dirPath) && !extractedPath.startsWith(dirPath + File.separator)) {
							        		objLogger.error("Ignoring help entry outside the help folder: " + entry.getName());
							        		entry = zis.getNextEntry();
							        		continue;
							        	}
							        	
							        	// Directory entries are created together with their
							        	// parents. A failure ends extraction with an IOException,
							        	// which the catch below logs.
							        	if (entry.isDirectory()) {
							        	    if (!extractedfile.isDirectory() && !extractedfile.mkdirs()) {
							        	    	if(zis != null)
							        	    	zis.close();
							        	        throw new IOException("Failed to create directory " + extractedfile);
							        	    }
							        	} else {
							        	    // at this point, we are absolutely certain that extractedfile.getParentFile() won't be null
							        	    File parent = extractedfile.getParentFile();
							        	    if (!parent.isDirectory() && !parent.mkdirs()) {
							        	    	if(zis != null)
							        	    	zis.close();
							        	        throw new IOException("Failed to create directory " + parent);
							        	    }
							 
							        	    // write the file
							        	    FileOutputStream fos = new FileOutputStream(extractedfile);
											// Copies the current entry in 1024-byte chunks until
											// read reports the end of that entry.
											int len;
											while ((len = zis.read(buffer)) > 0) {
												fos.write(buffer, 0, len);
											}                
											fos.close();   
											
							        	}
							        	entry = zis.getNextEntry();
					        		} 
					        } catch(Exception e){
					        	e.printStackTrace();
								objLogger.error("Error while updating help files: ");
					        }finally{
					        	try {
					        		zis.closeEntry();
									zis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
					        }
						
					}
				}
			 }
		}
		else if (null != update2Version && Util.isMacOS) {
			
			// Same copy step as on Windows, but without the FE folder handling and the help
			// extraction.
			String fileName = CLIENT_UPDATE_FOLDER+File.separatorChar+update2Version+File.separatorChar;
			File newVersionFolder = new File(fileName);
			boolean isNewVersionReady =  true;
			if (!newVersionFolder.exists()){
				isNewVersionReady = newVersionFolder.mkdirs();
			} 
			
			boolean isCopyFailed = false;
			File[] fileArray = updateLocationFile.listFiles();
			File shellScriptFile = null;
			File macPermissionsShellScriptFile=null;
			
			File clientShellScriptFile = null;   
			File updateShellScriptFile = null;
			File configFile = null;
			List<File> serverSQLFiles = new ArrayList<>();  
			boolean isConfigUpdatesPresent = false;
			  if(null != fileArray && isNewVersionReady) {
			   for(int i=0; i < fileArray.length; i++) {
			    try {
			     if(fileArray[i].isDirectory()){
			    	 FileUtils.copyDirectoryToDirectory(fileArray[i], newVersionFolder);
			     } else{
			    	 FileUtils.copyFileToDirectory(fileArray[i], newVersionFolder, false);
			     }
			     
			     try{
			    	 if (fileArray[i] != null && fileArray[i].getName() != null
								&& fileArray[i].getName().startsWith("PreSoftwareUpdater")) {
						checkAndExecuteBatchOrShFile("PreSoftwareUpdater");
			    	 	continue;
					}
			     }catch(Exception e){
			    	 e.printStackTrace();
			    	 objLogger.error("Error running file: " + fileArray[i].getAbsolutePath());
			     }
			     
			    if (fileArray[i].getName().endsWith(EXTENSION_SHELL_SCRIPT)) {
					clientShellScriptFile = fileArray[i];
				} else {
					if (fileArray[i].getName().endsWith(".sh")) {
						// The launcher script is recognised by the name launcher.sh in any case,
						// and the permissions script by its exact configured name.
						if(fileArray[i].getName().equalsIgnoreCase("launcher.sh"))
							shellScriptFile = fileArray[i];
						else if(fileArray[i].getName().equals(MAC_PERMISSIONS_SHELL_SCRIPT)){
							macPermissionsShellScriptFile = fileArray[i];
						}	
					}
					if(fileArray[i].getName().equals(UPDATE_APPLICATION_SH)) {
						updateShellScriptFile = fileArray[i];
					}
					if (fileArray[i].getName().endsWith(".sql")) {
						serverSQLFiles.add(fileArray[i]);
					}
					if (fileArray[i].isDirectory()
							&& fileArray[i].getName().equalsIgnoreCase(CONFIG_DIR)) {
					if (fileArray[i].listFiles().length > 0) {
						isConfigUpdatesPresent = true;
						configFile = new File(newVersionFolder, fileArray[i].getName());
					}
				  }
				}
			   } catch (IOException e) {
			    isCopyFailed = true;
			    printErrorStack(e);
			    objLogger.error("Error copying file: " + fileArray[i].getAbsolutePath());
			   }
			  }
			  
			 }
			  if(!isCopyFailed && !serverSQLFiles.isEmpty()){
				  objLogger.debug("Server upgrade files found. Running server update");
				  serverUpgraded = ServerUpdater.updateServer(serverSQLFiles,currentServerVersion);
				  objLogger.debug(serverUpgraded ? "Server update successful.." : "Server update was unsuccessful");
			  }
			  objLogger.debug("Name of new shell script file: " + shellScriptFile);
			  objLogger.debug("Name of mac permission shell script file: " + macPermissionsShellScriptFile);
			  // Both scripts are required; otherwise no install step runs and the result stays
			  // false.
			  if (!isCopyFailed
					&& (null != shellScriptFile && null != macPermissionsShellScriptFile)) {

				try {
					File configDir;

					String launcherPath = new File("").getAbsoluteFile().getAbsolutePath();
					configDir = new File(launcherPath);

					File[] files = null;

					// The installed launcher lives in the first .app bundle of the working
					// directory, under its Contents folder (matched ignoring case) and then its
					// MacOS folder.
					File[] appFiles = configDir.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name.endsWith(APP_EXTENSION)) {
								return true;
							} else {
								return false;
							}
						}
					});
					// A non-null but empty listing makes the [0] access throw. The outer catch
					// logs that, and the result stays false.
					if (appFiles != null) {
						String appFolderPath = appFiles[0].getAbsolutePath();
						File appFile = new File(appFolderPath);
						File[] contentsFiles = appFile.listFiles(new FilenameFilter() {
							public boolean accept(File dir, String name) {
								if (name.equalsIgnoreCase(CONTENTS_FOLDER)) {
									return true;
								} else {
									return false;
								}
							}
						});
						if (contentsFiles != null) {
							String contentsFolderPath = contentsFiles[0].getAbsolutePath();
							File contentsFile = new File(contentsFolderPath);
							File[] MacOSFileArray = contentsFile.listFiles();
							// If several entries match the MacOS folder name ignoring case, the
							// last one wins.
							for(int i = 0;i <MacOSFileArray.length ; i++ ){
								if(MacOSFileArray[i].getName().equalsIgnoreCase(MacOS_FOLDER))
								files = MacOSFileArray[i].listFiles();	
							}
						}
					}
					// The MacOS folder must hold exactly one file, the launcher script to be
					// replaced.
					if (null == files || files.length != 1) {
						objLogger.error("Old shell script was not found for replacement");
						return false;
					}

					boolean isFileRenamed = true;
					String shellScriptFileName = files[0].getName();
					String backupFileName = shellScriptFileName + "." + lastUpdatedVersion;
					File shellScriptFileBackup = new File(backupFileName);
					Properties properties = new Properties();

					FileInputStream fis = null;
					try {
						fis = new FileInputStream(files[0]);
						properties.load(fis);
					} catch (Exception e) {
						objLogger.error("Error while loading shell script");
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
					boolean isConfigUpdateSucess = true;
					objLogger.debug("isConfigUpdatesPresent: " + isConfigUpdatesPresent);
					if (isConfigUpdatesPresent) {
						File newCongigDir = new File(configDir, CONFIG_DIR);
						isConfigUpdateSucess = updateConfig(newCongigDir, configFile);
					}

					if (isConfigUpdateSucess) {
						// The backup name is relative, so the old script is moved into the working
						// directory as <name>.<millis>.
						if (!shellScriptFileBackup.exists()) {
							isFileRenamed = files[0].renameTo(new File(backupFileName));
						}

						if (isFileRenamed) {
							objLogger.debug("Only Client install");
							// A client script from the update, if present, replaces launcher.sh as
							// the file to install.
							if (null != clientShellScriptFile) {
								shellScriptFile = clientShellScriptFile;
							}
							// The new script goes into the MacOS folder and then takes the old
							// script's name.
							FileUtils.copyFileToDirectory(shellScriptFile, files[0].getParentFile());
							if(!shellScriptFileName.equals(shellScriptFile.getName()))
							{
								
								new File(files[0].getParent()+File.separator+
								shellScriptFile.getName())
								.renameTo(new File(files[0].getParent()+File.separator+shellScriptFileName));
							}
							/**
							 * Update the shell script file
							 */
							
							File oldFile = new File(files[0].getParent()+File.separator+shellScriptFileName);
							
							// The script is rewritten through a temp file. CLIENT_FOLDER becomes
							// the parent of the client update folder, and CYTO_PATH becomes that
							// folder's parent; e.g. with the update folder at
							// /Apps/X/client/updates, they become /Apps/X/client and /Apps/X.
							// replaceAll reads the placeholder as a regex and the path as a
							// replacement string, in which $ and backslash are special.
							File tempShellScriptFile=new File(files[0].getParent()+File.separator+"temp");
							BufferedReader br = new BufferedReader(new FileReader(oldFile));
		                	PrintWriter pw = new PrintWriter(tempShellScriptFile);
		                	String line = null;
		                	while((line = br.readLine())!=null) {
		                		
		                		File clientFromUpdate = new File(CLIENT_UPDATE_FOLDER);
		                		File updatedFile = new File(clientFromUpdate.getAbsoluteFile().getParent());
		                		File cytoPathFile = new File(updatedFile.getParentFile().getAbsolutePath());
		                		String folderPathString =PropertyReader.getProperty("CLIENT_FOLDER_STRING","CLIENT_FOLDER");
		                		String cytoPathString = "CYTO_PATH";
		                		line = line.replaceAll(folderPathString, updatedFile.getAbsolutePath());
		                		line = line.replaceAll(cytoPathString, cytoPathFile.getAbsolutePath());
		                		pw.println(line);
		                	}
		                	br.close();
		                	pw.close();
		                	oldFile.delete();
		                	tempShellScriptFile.renameTo(new File(files[0].getParent()+File.separator+shellScriptFileName));
		                	
		                	/**
		                	 * Copy the permissions script to the parent of the client update folder,
		                	 * filling in the launcher script path.
		                	 */
		                	File macPermissionScriptFileUpdated = null;
		                	// The permissions script is copied next to the client update folder.
		                	// Its text is then filled in from the update-location copy, with the
		                	// launcher placeholder becoming the quoted full path of the installed
		                	// script.
		                	FileUtils.copyFileToDirectory(macPermissionsShellScriptFile, new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParentFile());
		                	macPermissionScriptFileUpdated=new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParentFile()+File.separator+macPermissionsShellScriptFile.getName());
		                	File tempFile=new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParentFile()+File.separator+"tempPermission.sh");
		                	BufferedReader br1 = new BufferedReader(new FileReader(macPermissionsShellScriptFile));
		                	PrintWriter pw1 = new PrintWriter(tempFile);
		                	String line1 = null;
		                	while((line1 = br1.readLine())!=null) {
		                		String launcherPathString = PropertyReader.getProperty("MAC_LAUNCHER_SCRIPT_PATH_STRING","MAC_LAUNCHER_SCRIPT_PATH");		                		
		                		line1 = line1.replaceAll(launcherPathString, "\""+oldFile.getParent() + File.separator + shellScriptFileName+"\"");
		                		pw1.println(line1);
		                	}
		                	br1.close();
		                	pw1.close();
		                	macPermissionScriptFileUpdated.delete();
		                	tempFile.renameTo(new File(macPermissionScriptFileUpdated.getParent() +File.separator+macPermissionsShellScriptFile.getName()));
		                	
		                	/**
		                	 * Makes the permissions script executable and runs it.
		                	 */
		                	
		                	objLogger.debug(new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParent())+File.separator+macPermissionsShellScriptFile.getName());
		                	// The filled-in script must be executable before it can be run
		                	// directly by exec.
		                	new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParent()+File.separator+macPermissionsShellScriptFile.getName()).setExecutable(true);
		                	
		                	Process p = Runtime.getRuntime().exec(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().
		                			getParent()+File.separator+macPermissionsShellScriptFile.getName());
		                	// Up to 300 bytes of the script's error output are read and logged
		                	// before waiting. The exit code is only logged and does not affect the
		                	// result.
		                	byte[] errorBuffer = new byte[300];
		                	p.getErrorStream().read(errorBuffer);
		                	objLogger.debug(new String(errorBuffer));
		                	int exitValue = p.waitFor(); 

		                	if (exitValue == 0) {
		                	    objLogger.debug("Appropriate permissions granted");
		                	}		                	
		                	
		                	
		                	
							// As on Windows, the client update counts as successful only after the
							// version file is written.
							File propFile = new File(CLIENT_UPDATE_FOLDER + File.separator
											+ VERSION_PROPERTIES_FILE);
							Properties properties1 = new Properties();
							properties1.put("lastUpdatedVersion", update2Version);
							properties1.store(new FileOutputStream(propFile),null);
							tmpUpdateResponse = true;

						}

					}
					// Same replace, back up and start sequence as the Windows update script, using
					// UPDATE_APPLICATION_SH.
					if (null != updateShellScriptFile) {
						File file = new File(UPDATE_APPLICATION_SH);
						if (file.renameTo(new File(UPDATE_APPLICATION_SH + "." + lastUpdatedVersion))) {
							FileUtils.copyFileToDirectory(updateShellScriptFile,
									(null != file.getParentFile()) ? file.getParentFile() : new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator))));
							String CMD = updateShellScriptFile.getAbsolutePath();
							Runtime rt = Runtime.getRuntime();
							rt.exec(new String[] { CMD });
						} else {
							objLogger.error(UPDATE_APPLICATION_SH+" was not replaced by new file. unable to backup old file.");
						}
					}

				} catch (Exception e) {
					objLogger.error(e.getStackTrace());
					printErrorStack(e);
					objLogger.error("Error replacing the Shell script file");
				}
			 }
		}
		else {
			// On other platforms, or without a target version, nothing is copied, yet true is
			// returned; startChecking reports that as a successful client update.
			tmpUpdateResponse = true;
		}
		return tmpUpdateResponse;
	}
	
	/**
	 * Merges the update's config folder (newUpdatedConfigDir, the copy in the version folder) into
	 * the installed one (oLDconfigDir). A file with no installed counterpart is copied as is. A
	 * same-named file that is neither .properties nor listed in
	 * ImmutableConfigProperties.properties is replaced whole; all others have their key=value
	 * lines merged. Replaced files are first moved into config<millis> beside the installed
	 * folder, and any IOException returns false.
	 */
	private boolean updateConfig(File oLDconfigDir, File newUpdatedConfigDir) {


		objLogger.debug("Started updateConfig()");

		boolean isConfigUpdateSuccessOK = true;
		
		File[] newUpdatedFiles = newUpdatedConfigDir.listFiles();

		// An empty update config folder counts as success with nothing changed.
		if (newUpdatedFiles.length > 0) {

			try {
				File backupConfigDir = new File(oLDconfigDir.getParentFile(),
						CONFIG_DIR + lastUpdatedVersion);
				objLogger.debug("backupConfigDir: "
						+ backupConfigDir.getAbsolutePath());
				if (backupConfigDir.exists()) {
					backupConfigDir.delete();
				}
				backupConfigDir.mkdirs();
				// Merged files are built in a temp folder inside the backup folder and copied from
				// there.
				File tempFileDir = new File(backupConfigDir, "temp");
				if (!tempFileDir.exists()) {
					tempFileDir.mkdirs();
				}

				Properties immutableProperties1 = new Properties();
				String propPath = "/config/ImmutableConfigProperties.properties";
				// Each key of this resource is a config file name, and its value is a separated
				// list of keys whose installed values must survive the update.
				immutableProperties1.load(PropertyReader.class.getResourceAsStream(propPath));
				objLogger.debug("loaded: " + propPath);
				BufferedReader bufferedReader = null;
				ArrayList<File> filesForBackup = new ArrayList<>();
				ArrayList<File> filesForUpdate = new ArrayList<>();
				for (final File updatedFile : newUpdatedFiles) {
					String updatedFileName = updatedFile.getName();
					objLogger.debug("new or updated File: " + updatedFileName);
					File[] oldFiles = oLDconfigDir
							.listFiles(new FilenameFilter() {

								public boolean accept(File dir, String name) {
									if (updatedFile.getName().equals(name)) {
										return true;
									}
									return false;
								}
							});

					File fileToUpdate = updatedFile;
					objLogger.debug("old file " + updatedFileName + " count:"
							+ oldFiles.length);
					if (null != oldFiles && oldFiles.length > 0) {
						filesForBackup.add(oldFiles[0]);
						boolean mergeOK = true;
						String immutableValues = immutableProperties1
								.getProperty(updatedFileName);
						// For example, an unlisted same-named .xml file is replaced whole, while
						// every .properties file and every listed file is merged.
						if (immutableValues == null
								&& !updatedFileName.endsWith(".properties")) {
							mergeOK = false;
						}

						if (mergeOK) {
							LinkedHashMap<String, String> newMap = new LinkedHashMap<String, String>();
							bufferedReader = new BufferedReader(new FileReader(
									updatedFile));
							String line = null;
							while ((line = bufferedReader.readLine()) != null) {
								// Only the first '=' splits a line, so "a=b=c" gives key "a" and
								// value "b=c". Lines without '=', such as blank lines, are
								// dropped, and keys are not trimmed.
								int index = line.indexOf("=");
								if (index != -1) {
									newMap.put(line.substring(0, index),
											line.substring(index + 1,
													line.length()));
								}
							}
							bufferedReader.close();
							// If the update file has no key=value lines, fileToUpdate stays null
							// and nothing new is copied for it.
							fileToUpdate = null;
							if (newMap != null && newMap.size() > 0) {
								LinkedHashMap<String, String> oldMap = new LinkedHashMap<String, String>();
								bufferedReader = new BufferedReader(
										new FileReader(oldFiles[0]));

								while ((line = bufferedReader.readLine()) != null) {
									int index = line.indexOf("=");
									if (index != -1) {
										oldMap.put(
												line.substring(0, index),
												line.substring(index + 1,
														line.length()));
									}
								}
								bufferedReader.close();

								List<String> immutalbePropertList = null;
								if (immutableValues != null
										&& !immutableValues.trim().isEmpty()) {
									immutalbePropertList = Arrays
											.asList(immutableValues.split(PROPERTY_SEPARATOR));
								}

								// Immutable keys keep their installed value. Other keys are
								// removed and re-added, so they move to the end. Installed a=1,
								// b=2, x=9 with update b=3, c=4 gives a=1, x=9, b=3, c=4; with b
								// immutable, it gives a=1, b=2, x=9, c=4.
								for (Object newProperty : newMap.keySet()) {
									String key = newProperty.toString();
									if (immutalbePropertList != null
											&& immutalbePropertList
													.contains(key)) {
										continue;
									}
									if (oldMap.containsKey(key)) {
										oldMap.remove(key);
									}
									// Every backslash is stripped from new values, so a file value
									// a\\b is written as ab.
									oldMap.put(key, newMap.get(key)
											.replaceAll("\\\\", ""));
								}
								File tempPropFile = new File(tempFileDir,
										updatedFileName);
								BufferedWriter bw = new BufferedWriter(
										new FileWriter(tempPropFile));

								Set<String> keys = oldMap.keySet();
								
								// On macOS, JAVA and JAVA_DEV are always written as
								// jre/Contents/Home/bin/java under the grandparent of the client
								// update folder, whatever the merged value.
								File clientUpdateFolder = new File(CLIENT_UPDATE_FOLDER);
								File updatedCytoPathFile = new File(clientUpdateFolder.getAbsoluteFile().getParent());
								File javaPath = new File(updatedCytoPathFile.getParentFile().getAbsolutePath()+File.separator+
								"jre/Contents/Home/bin/java");
								for (String key : keys) {
									if(Util.isMacOS){
										String JAVA = "JAVA", JAVADEV = "JAVA_DEV";
										if (key.equals(JAVA) || key.equals(JAVADEV)) {
											bw.write(key + "=" + javaPath.getAbsolutePath());
										}else {
											bw.write(key + "=" + oldMap.get(key));
										}
									}else {
										bw.write(key + "=" + oldMap.get(key));
									}
									// Lines end in "\n", and the installed file's comments and
									// blank lines are not carried over.
									bw.write("\n");
								}
								bw.flush();
								bw.close();
								fileToUpdate = tempPropFile;
							}
						}
					}
					if (null != fileToUpdate) {
						filesForUpdate.add(fileToUpdate);
					}
				}

				objLogger.debug("first take backup and move old files into backup config folder");
				// Installed originals are moved out before copying, so the new files are written
				// where they were; true creates the backup folder if needed.
				for (File fileToBackup : filesForBackup) {
					if (fileToBackup.isDirectory()) {
						FileUtils.moveDirectoryToDirectory(fileToBackup,
								backupConfigDir, true);
					} else {
						FileUtils.moveFileToDirectory(fileToBackup,
								backupConfigDir, true);
					}
				}

				objLogger.debug("copy all new updated files into config folder");
				for (File fileToUpdate : filesForUpdate) {
					if (fileToUpdate.isDirectory()) {
						FileUtils
								.copyDirectoryToDirectory(fileToUpdate,
										oLDconfigDir);
					} else {
						FileUtils.copyFileToDirectory(fileToUpdate,
								oLDconfigDir);
					}
				}
			} catch (IOException e) {
				objLogger.debug(e.getMessage());
				e.printStackTrace();
				isConfigUpdateSuccessOK = false;
			}
		} else {
			isConfigUpdateSuccessOK = true;
		}

		return isConfigUpdateSuccessOK;
	}

	/*
	 * Returns true when the other version is higher, or when either version does not have four parts.
	 */
	public static boolean isApplicationVersionHigherThanOtherVersion(String applicationVersion, String otherVersion) {
		// Identical strings return false before any parsing.
		if (applicationVersion.equals(otherVersion)) {
			objLogger.debug("Application and other version are same :" + applicationVersion);
			return false;
		}
		StringTokenizer st1 = new StringTokenizer(applicationVersion, ".");
		String cgEngineVersionList1[] = new String[st1.countTokens()];
		int k = 0;
		while (st1.hasMoreElements()) {
			cgEngineVersionList1[k] = (String) st1.nextElement();
			k++;
		}
		StringTokenizer st2 = new StringTokenizer(otherVersion, ".");
		String cgEngineVersionList2[] = new String[st2.countTokens()];
		k = 0;
		while (st2.hasMoreElements()) {
			cgEngineVersionList2[k] = (String) st2.nextElement();
			k++;
		}
		if (cgEngineVersionList1 != null && cgEngineVersionList1.length == 4 && cgEngineVersionList2 != null && cgEngineVersionList2.length == 4) {
			
			for (int i = 0; i <= 3; i++) {
				// A non-numeric part throws NumberFormatException, which this method does not
				// catch.
				int cytoVer = Integer.parseInt(cgEngineVersionList1[i]);
				int engineVer = Integer.parseInt(cgEngineVersionList2[i]);
				if (cytoVer > engineVer) {
					objLogger.debug("Application version is higher than other version.");
					objLogger.debug("Application version : " + applicationVersion + ", Other Version : " + otherVersion);
					return false;
				} else if (engineVer > cytoVer) {
					objLogger.debug("Other version is higher than application version.");
					objLogger.debug("Application version : " + applicationVersion + ", Other Version : " + otherVersion);
					return true;
				}
			}
		}
		return true;
	}

	
	
	/* Runs the given script (.bat on Windows, .sh on macOS) from the client
	 * update folder of the new version, if it is present.*/
	
	public void checkAndExecuteBatchOrShFile(String fileText) 
	{
	 try{	
	 	String fileExtension = ".bat";
	 	if(Util.isMacOS) {
			fileExtension = ".sh";
	 	}
		File updatedClientFile = new File(CLIENT_UPDATE_FOLDER);
		File updatedCytoFile = new File(updatedClientFile.getAbsoluteFile().getParent());
    	// The path is the parent of CLIENT_UPDATE_FOLDER's absolute path plus CLIENT_UPDATE_FOLDER
    	// itself. A working directory /app with folder "updates" gives
    	// /app/updates/<version>/<name>.bat, the folder update_JARS copies into. A null
    	// update2Version appears literally as "null" in the path.
    	String filePath = updatedCytoFile.getAbsolutePath()+File.separator+CLIENT_UPDATE_FOLDER+ File.separator + update2Version+File.separator + fileText + fileExtension;
    	objLogger.error("File Path = "+filePath);
    	File pluginFile = new File(filePath);
    	if(!pluginFile.exists())
    	{
    		objLogger.error("File "+fileText+" is not available on cloud");
    		return;
    	}
		try {  
			if(!Util.isMacOS) {
				
				// On Windows the script runs through cmd.exe /C and is not waited for.
				String[] commands = new String[3];
				commands[0] = "cmd.exe";
				commands[1] = "/C";
				commands[2] = filePath;
			    Runtime.getRuntime().exec(commands);
			}
			else{
				String[] commands = new String[2];
				commands[0] = "sh";
				commands[1] = filePath;
				
				// On macOS the script runs under sh. Both output streams are drained on their own
				// threads so it cannot stall on a full pipe, and the call waits until it ends.
				Process proc = Runtime.getRuntime().exec(commands);

				// any error message?
				StreamGobbler errorGobbler = new StreamGobbler(proc
				.getErrorStream(), "ERROR");		       

				// any output?
				StreamGobbler outputGobbler = new StreamGobbler(proc
				.getInputStream(), "OUTPUT");

				// kick them off
				errorGobbler.start();
				outputGobbler.start();
				
				proc.waitFor();
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while executing " + pluginFile.getName() + " file");
		} 
	 }catch(Exception e){
		 e.printStackTrace();
		 }
	}
		
	/**
	 * Reads one process stream line by line until it closes, echoing each line to standard output
	 * with its type prefix. Lines from the ERROR stream are also logged.
	 */
	static class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;
	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	    
	    public void run()
	    {
	        try
	        {
	            // Decodes the stream with the platform default charset.
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line=null;
	            while ( (line = br.readLine()) != null){
	                System.out.println(type + ": " + line);    
	                if(type.equals("ERROR"))
	                	objLogger.error(line);
	            }
	            } catch (IOException ioe)
	              {
	                ioe.printStackTrace();  
	              }
	    }
	}
	
}
