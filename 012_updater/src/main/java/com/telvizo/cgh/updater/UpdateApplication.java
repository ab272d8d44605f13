/*
 * Applies a staged software update from shared storage to the local client install and, when SQL
 * scripts are staged, to the server, then relaunches the client. startChecking drives the run, and
 * isThereApplicationUpdateAvailable must go first because it sets updateLocation, update2Version,
 * latestUpdateFolder and lockFileName for the later steps. A file lock confirms the client is
 * closed. update_JARS then copies the newest update into a versioned local folder and swaps
 * launcher files, config and helper scripts for the platform, with updateConfig merging property
 * files. The outcome reaches the relaunched client through a message file.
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
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class UpdateApplication {
	/**
	 * Names of the update helper scripts. They are matched against staged file names and also used
	 * as paths relative to the working directory. All static settings here are read once, at class
	 * load, through PropertyReader.
	 */
	private static final String UPDATE_APPLICATION_BAT=PropertyReader.getProperty("UPDATE_APPLICATION_BAT");
	private static final String UPDATE_APPLICATION_SH=PropertyReader.getProperty("UPDATE_APPLICATION_SH");
	/**
	 * Name of the version properties file. It is read from the newest update folder, and after a
	 * client update it is written into CLIENT_UPDATE_FOLDER with lastUpdatedVersion.
	 */
	private static final String VERSION_PROPERTIES_FILE=PropertyReader.getProperty("VERSION_PROPERTIES_FILE");
	/**
	 * Set only by isThereApplicationUpdateAvailable; startChecking reads it right after that call.
	 */
	private boolean isUpdateAvailable = false; 	
	/**
	 * Set when the user cancels the close-the-application prompt. It skips the update and all
	 * result handling in startChecking.
	 */
	private boolean wasUpdateCancelled = false;
	private String updateLocation = null;
	/**
	 * Version string from the newest update's version file. It names the local target folder under
	 * CLIENT_UPDATE_FOLDER and the folder where the pre and post scripts are looked up.
	 */
	private String update2Version = null; 
	/**
	 * Lock file name from UpdateApp.properties. The value cghLockfile places the lock in the
	 * working directory; any other value places it in the user home.
	 */
	private String lockFileName = null;
	private static Logger objLogger = Logger.getLogger(UpdateApplication.class.getName());

	/**
	 * Milliseconds at construction, appended as a suffix to every backup made during this run. A
	 * launcher x.lax becomes x.lax.<millis> and the config folder is backed up as config<millis>,
	 * so all backups of one run share one suffix.
	 */
	private String lastUpdatedVersion= System.currentTimeMillis()+ "";
	/**
	 * Name of the newest numbered folder under updateLocation, set by getVersionFile. update_JARS
	 * reads the update from it, and it also suffixes backups of replaced FeatureExtraction files.
	 */
	private String latestUpdateFolder;
	private String currentServerVersion;
	/**
	 * True when ServerUpdater reported success for staged SQL files. startChecking uses it to pick
	 * the result message even when the client part failed.
	 */
	private boolean serverUpgraded;	

	/**
	 * Local folder that receives a copy of each update in a subfolder per version. Its absolute
	 * parent is treated as the client folder when script and launcher paths are built.
	 */
	private static String CLIENT_UPDATE_FOLDER= PropertyReader.getProperty("CLIENT_UPDATE_FOLDER");

	private final String APP_NAME = PropertyReader.getProperty("APP_NAME", "Agilent SureCall");
	private static final String CLIENT_LAX = PropertyReader.getProperty("CLIENT_LAX_EXTENSION", ".lax");
	private static final String CLIENT_SHELL_SCRIPT = PropertyReader.getProperty("CLIENT_SHELL_SCRIPT_EXTENSION", ".sh");
	private static final String CONFIG_DIR = PropertyReader.getProperty("CONFIG_DIR", "config");	
	/**
	 * Separator for the key lists in ImmutableConfigProperties. It is passed to String.split, so
	 * it is read as a regular expression.
	 */
	private static final String PROPERTY_SEPARATOR = PropertyReader.getProperty("PROPERTY_SEPARATOR", ",");
	/**
	 * Used on macOS to find the application bundle in the working directory and, inside it, the
	 * Contents and MacOS folders that hold the launcher script.
	 */
	private static final String APP_EXTENSION = PropertyReader.getProperty("APP_EXTENSION", ".app");
	private static final String CONTENTS_FOLDER = PropertyReader.getProperty("Contents");
	private static final String MacOS_FOLDER = PropertyReader.getProperty("MacOS");

	private static final String MAC_PERMISSIONS_SHELL_SCRIPT = PropertyReader.getProperty("MAC_PERMISSIONS_SHELL_SCRIPT", "mac_permissions.sh");

	/**
	 * Shared by all methods, so the progress dialog can be hidden around every modal message and
	 * shown again afterwards.
	 */
	private static JFrame mainFrame;
	private static GPRProgressDialog progressDialog = null;

	/**
	 * error stack extract method
	 * 
	 * @param e - the exception to extract error info
	 */
	private static void printErrorStack(Exception e) {
		// Builds one log entry from the message, the first frame, then every frame on its own
		// tab-indented line, so a whole trace is logged as a single error record.
		StringBuilder sb = new StringBuilder();
		String lineSeparator = System.getProperty("line.separator");

		sb.append(e.getMessage());

		// Extract the stack trace elements
		StackTraceElement errorStack[] = e.getStackTrace();
		sb.append(errorStack[0]);
		for (int k = 0; k < errorStack.length; k++) {
			sb.append("\t");
			sb.append(errorStack[k]);
			sb.append(lineSeparator);
		}

		objLogger.error(sb.toString());
	}

	/**
	 * Entry point for one update run. It shows a progress dialog for the whole run and stops it at
	 * the end on every path.
	 */
	public void startChecking(Properties properties) {
		// Owner frame for the progress dialog, placed at 30% of the screen width and height, e.g.
		// at (576, 324) on a 1920x1080 screen. Closing it does nothing, so the run cannot be
		// interrupted from the window.
		mainFrame = new JFrame();
		Dimension d= Toolkit.getDefaultToolkit().getScreenSize();

		int x = (int) (d.width * .3);
		int y = (int) (d.height * .3);
		mainFrame.setLocation(x, y);
		mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		progressDialog = new GPRProgressDialog(true, mainFrame);
		progressDialog.display();

		objLogger.debug("Method startChecking started");

		boolean isClientUpdateSuccess = false ;
		// Must run before anything else here, because it fills the fields every later step reads.
		isThereApplicationUpdateAvailable(properties);

		if(isUpdateAvailable)
		{
			// Blocks until the lock can be taken or the user cancels. As shown it returns false on
			// every path; a cancel is reported only through wasUpdateCancelled.
			boolean isAppUP = isApplicationAlreadyUP() ;
			if(!wasUpdateCancelled && !isAppUP){					
				try
				{
					// Any exception leaves isClientUpdateSuccess false. That can still lead to a
					// server-only message below if the SQL step succeeded.
					isClientUpdateSuccess = startApplicationUpdate();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();				
					objLogger.debug("Exception occured during updating the application.");
				}
				// The post script runs whenever an update was attempted, whether or not it
				// succeeded.
				checkAndExecuteBatchOrShFile("PostSoftwareUpdater");
			}

			if(!wasUpdateCancelled)
			{
				// Hidden while results are recorded, so a modal message box is not stacked behind
				// the dialog.
				progressDialog.hideProgressDialog();

				boolean isUpdated = false;
				// Four outcomes. Client success without a server change writes message 5001;
				// client success with a server upgrade writes 5004; client failure with a server
				// upgrade writes 5003. When both fail, 5002 is shown at once and there is no
				// relaunch. Only the written messages lead to a relaunch, and the new client can
				// then read them from the message file.
				if(isClientUpdateSuccess)
				{
					if(!serverUpgraded)
					{
						setSuccessMeaageForApplicationStartup(Messages.getMessage(5001));	
						isUpdated = true;
					}
					else
					{
						setSuccessMeaageForApplicationStartup(Messages.getMessage(5004));	
						isUpdated = true;
					}
				}
				else
				{
					if(!serverUpgraded){
						JOptionPane.showMessageDialog(null, Messages.getMessage(5002));
					}else{
						setSuccessMeaageForApplicationStartup(Messages.getMessage(5003));	
						isUpdated = true;
					}
				}

				progressDialog.showProgressDialog();

				if(isUpdated)
				{
					Runtime runtimeInstance = Runtime.getRuntime();
					String dynamicPath;
					String appNameMac = "Agilent CytoDx";
					try 
					{
						File dir1 = new File(".");
						dynamicPath = dir1.getCanonicalPath();
						// On macOS the client is relaunched only when the canonical working
						// directory has characters after the fixed folder name. It starts the
						// bundle executable under the working directory,
						// <cwd>/<appNameMac>.app/Contents/MacOS/<appNameMac>.
						if (Util.isMacOS) {

							String fromAgilent=dynamicPath.substring(dynamicPath.indexOf("AgilentCytoDx")+"AgilentCytoDx".length());
							if(fromAgilent.endsWith(File.separator)) {
								fromAgilent=fromAgilent.substring(0,fromAgilent.length()-1);
							}
							if(fromAgilent!=null && fromAgilent.length()>0) {
								dynamicPath= dynamicPath+ File.separator +appNameMac +".app" + File.separator +"Contents" + File.separator +"MacOS" + File.separator +appNameMac;
								runtimeInstance.exec(new String[] {dynamicPath});
							}
						}
						else
						{

							// On Windows the text after the fixed folder name is cut at the next
							// separator. A working directory such as C:\Apps\<fixed>_2\client
							// yields _2 and starts the executable in the working directory.
							// C:\Apps\<fixed>\client yields an empty string, so nothing starts.
							// When no separator follows, substring throws and the generic catch
							// logs it.
							String fromAgilent=dynamicPath.substring(dynamicPath.indexOf("AgilentCytoDx")+"AgilentCytoDx".length());

							fromAgilent=fromAgilent.substring(0,fromAgilent.indexOf(File.separator));
							if(fromAgilent.endsWith(File.separator)) {
								fromAgilent=fromAgilent.substring(0,fromAgilent.length()-1);
							}
							if(fromAgilent!=null && fromAgilent.length()>0) {
								dynamicPath= dynamicPath+ File.separator + "AgilentCytoDx.exe";
									runtimeInstance.exec(new String[] {dynamicPath});
							}

						}

					} catch (IOException e) {
						e.printStackTrace();
						objLogger.error(e.getStackTrace());
					}catch (Exception e) {
						e.printStackTrace();
						objLogger.error(e.getStackTrace());
					}
				}
			}
		}
		else {
			// No update is available. The user sees message 5005, and the dialog is stopped below.
			progressDialog.hideProgressDialog();
			JOptionPane.showMessageDialog(null, Messages.getMessage(5005));
			progressDialog.showProgressDialog();
		}
		// Reached on every path, including after a cancel.
		progressDialog.Stop();
		objLogger.debug("Method startChecking end");
	}

	private void setSuccessMeaageForApplicationStartup(String message) {
		File dir1 = new File(".");
		FileOutputStream outputStream;
		try 
		{
			// Writes the message to SoftwareUpdatedMessage.txt in the working directory, replacing
			// any earlier file. The text is encoded with the platform default charset.
			String path = dir1.getCanonicalPath()+ File.separator + "SoftwareUpdatedMessage.txt";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

			boolean bCreateNewFile = false;
			// If the old file could not be deleted, createNewFile returns false and no message is
			// written.
			bCreateNewFile = file.createNewFile();
			if (bCreateNewFile) {
				// output stream for the message file
				outputStream = new FileOutputStream(file);
				outputStream.write(message.getBytes());
				outputStream.close();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Detects a running client through an exclusive lock on a shared lock file. tryLock returns
	 * null while another process holds the lock.
	 */
	private boolean isApplicationAlreadyUP() {
		objLogger.debug("Method isApplicationAlreadyUP started");
		try
		{
			String lockfilePath = System.getProperty("user.home");
			// A missing Lock_File makes equals throw. The catch below turns that into a false
			// result without prompting.
			if(lockFileName.equals("cghLockfile")){
				lockfilePath = new File("").getAbsolutePath();
			}
			File file = new File(lockfilePath+ File.separator+ lockFileName);
			FileChannel channel = new FileOutputStream(file).getChannel();
			FileLock lock = channel.tryLock();
			if( lock == null){
				objLogger.warn("Application is up, asking user to close it");
				progressDialog.hideProgressDialog();
				// OK repeats the whole check recursively, so the prompt returns until the client
				// is closed. Closing the box with its window button returns CLOSED_OPTION, which
				// also retries rather than cancelling.
				int selectedOption = JOptionPane.showConfirmDialog (null, "Please close the " + APP_NAME + " application and press 'OK' to proceed.","Application open",JOptionPane.OK_CANCEL_OPTION); 
				if(selectedOption == JOptionPane.CANCEL_OPTION)
				{
					wasUpdateCancelled = true;
					objLogger.warn("User cancelled the update");
					return false; 
				}
				progressDialog.showProgressDialog();
				return isApplicationAlreadyUP();
			}
			
		}	
		catch (Exception e) 
		{
			printErrorStack(e);
			objLogger.error("Error occured: Could not check application up instance");
		} 
		objLogger.debug("Method isApplicationAlreadyUP ends");
		return false;
	}

	/**
	 * Decides whether an update is offered from configuration and the newest update's version
	 * file. It returns the value it stores in isUpdateAvailable, which stays false on any read
	 * error.
	 */
	public boolean isThereApplicationUpdateAvailable(Properties properties) {
		objLogger.debug("Method isThereApplicationUpdateAvailable started");	
		FileInputStream client_version_stream = null;
		try 
		{ 
			// The same Properties object receives UpdateApp.properties and then the update's
			// version file. Keys in the version file therefore override same-named keys from the
			// first file, including APPLICATION_VERSION read below.
			properties.load(UpdateApplication.class.getResourceAsStream("/config/UpdateApp.properties"));
			currentServerVersion= (String) properties.get("SERVER_VERSION");
			// The update root is COMMON_STORAGE_DIR joined with Update_Location, which defaults to
			// SoftwareUpdates.
			updateLocation=properties.getProperty("COMMON_STORAGE_DIR")+ File.separator+ properties.getProperty("Update_Location","SoftwareUpdates")  ;
			lockFileName = properties.getProperty("Lock_File");
			if(updateLocation!=null) {
				File updatedLocation= new File(updateLocation);
				if(updatedLocation.exists()) {
					// Also sets latestUpdateFolder as a side effect, which update_JARS relies on.
					File versionProperties=getVersionFile(updatedLocation);
					if(versionProperties!=null && versionProperties.exists()) {
						client_version_stream = new FileInputStream(versionProperties);
						properties.load(client_version_stream);
						client_version_stream.close();	
						update2Version=properties.getProperty("version");				
						if(update2Version!=null)
						{
							// An update is offered only when the update's version is higher than
							// APPLICATION_VERSION, by the four-part comparison in
							// isApplicationVersionHigherThanOtherVersion.
							if(isApplicationVersionHigherThanOtherVersion(properties.getProperty("APPLICATION_VERSION"),update2Version)) {
								isUpdateAvailable = true;
							}
						}
					}
				}
				else {
					objLogger.warn("The update folder does not exists");
				}
			}
			else {
				objLogger.warn("The update location is null");
			}
		}catch( FileNotFoundException e)
		{
			printErrorStack(e);
		}
		catch( IOException e)
		{
			printErrorStack(e);
		}
		finally
		{
			// Closing again here covers an exception thrown by load before the close inside the
			// try.
			if( client_version_stream!=null)
			{
				try 
				{
					client_version_stream.close(); 
				} 
				catch( IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		objLogger.debug("Method isThereApplicationUpdateAvailable end .... returning: " + isUpdateAvailable);
		return isUpdateAvailable; 
	}
	


	/**
	 * Picks the update folder with the largest numeric name. With folders 25, 100 and abc, abc is
	 * logged and skipped, the rest sort to [25, 100], and 100 becomes latestUpdateFolder. It
	 * returns the version file path inside that folder without checking that the file exists, or
	 * null when no numeric folder is found.
	 */
	private File getVersionFile(File updateLoc) {

		if(updateLoc.exists()) {

			File[] files=updateLoc.listFiles();

			if(files!=null && files.length>0) {
				ArrayList<Long> longNames= new ArrayList<Long>();
				for(int count=0;count<files.length;count++) {
					try {

						// Plain files are skipped silently. Only directories are parsed, and
						// non-numeric directory names are logged.
						if(files[count].isDirectory()) {
							longNames.add(Long.valueOf(files[count].getName()));
						}
					}catch (NumberFormatException ex) {
						objLogger.error(files[count]+ " is not expected. ignoring this folder/file");
					}

				}
				if(longNames.size()>0) {
					Collections.sort(longNames);

					this.latestUpdateFolder=longNames.get(longNames.size()-1)+ "";

					// Built from the updateLocation field rather than the parameter; in the call
					// shown both name the same folder.
					File versionFile=new File( updateLocation+ File.separatorChar+ latestUpdateFolder+ File.separatorChar+ VERSION_PROPERTIES_FILE);
					return versionFile;			

				}
			}
		}
		return null;

	}


	/**
	 * Wraps update_JARS so that any runtime exception becomes a false result.
	 */
	private boolean startApplicationUpdate(){
		objLogger.debug("Method startApplicationUpdate started");
		boolean isUpdateSuccess = false;
		try
		{
			isUpdateSuccess = update_JARS();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			objLogger.debug("Exception occured in update_JARS() API");
		}

		objLogger.debug("Method startApplicationUpdate end....returning: "+isUpdateSuccess) ; 
		return isUpdateSuccess;
	}

	/**
	 * Copies the newest update into CLIENT_UPDATE_FOLDER/<update2Version>/ and applies it. Both
	 * platform branches follow the same order: copy and classify every entry, run SQL files
	 * through ServerUpdater, then replace launchers, config, the helper script and extras. Returns
	 * false when the folder is missing, a copy fails or required launchers are absent.
	 */
	private boolean update_JARS() {
		File updatedFolder =null;
		if(updateLocation!=null) {
			updatedFolder= new File(updateLocation+ File.separatorChar+ latestUpdateFolder);
			if(updatedFolder.exists()) {

				String targetPath;
				boolean copyFailed=false;
				if(update2Version != null && Util.isWin32)
				{
					File[] files;
					File clientLax=null;
					File migrationLax=null;
					File clientLax_1=null;
					File updateApplicationBat = null;
					File updateConfigFolder = null;
					List<File> acmpFiles= new ArrayList<File>();
					List<File> sqlFiles = new ArrayList<File>();	
					boolean isConfigUpdatesPresent = false;

					// With CLIENT_UPDATE_FOLDER set to updates, the target is updates/<version>/,
					// resolved against the working directory when relative. An existing folder is
					// reused.
					targetPath = CLIENT_UPDATE_FOLDER + File.separatorChar + update2Version + File.separatorChar;
					File targetDir = new File(targetPath);
					boolean targetFolderCreated = true;
					if (!targetDir.exists())
					{
						targetFolderCreated = targetDir.mkdirs();
					}
					files= updatedFolder.listFiles();

					// If the target folder cannot be created, nothing is copied but copyFailed
					// stays false. The later check on clientLax and migrationLax then returns
					// false.
					if(files != null && targetFolderCreated)
					{
						for(int count=0;count<files.length;count++)
						{
							try
							{
								if(files[count].isDirectory())
								{
									// Entries of an FE folder are collected and installed into
									// FeatureExtraction after the launchers are replaced.
									if(files[count].getAbsolutePath().endsWith(File.separator+"FE"))
									{
										File[] acmpFilesInsideFE=files[count].listFiles();
										for(File f:acmpFilesInsideFE) {
											acmpFiles.add(f);
										}
									}
									// Every entry is copied before it is classified. A
									// PreSoftwareUpdater script is therefore already in the target
									// folder when checkAndExecuteBatchOrShFile looks for it.
									FileUtils.copyDirectoryToDirectory(files[count],targetDir);
								}
								else
								{
									FileUtils.copyFileToDirectory(files[count],targetDir,false);
								}

								try{
									// A PreSoftwareUpdater entry runs the script at once and skips
									// classification. The script runs once for every entry with
									// that prefix.
									if(files[count] != null && files[count].getName() != null && files[count].getName().startsWith("PreSoftwareUpdater")) {
										checkAndExecuteBatchOrShFile("PreSoftwareUpdater");
										continue;
									}

								}catch (Exception e) {
									e.printStackTrace();
									objLogger.error("Error running file: "+files[count].getAbsolutePath());
								}
								// Launchers are told apart by name: one containing the fixed
								// client name becomes clientLax, and one containing
								// MigrationUtility becomes migrationLax.
								if (files[count].getName().endsWith(".lax") && files[count].getName().contains("AgilentCytoDx")) 
								{
									clientLax=files[count];
								} 
								else if(files[count].getName().endsWith(".lax") && files[count].getName().contains("MigrationUtility"))
								{
									migrationLax=files[count];
								}
								// With the default CLIENT_LAX of .lax, every .lax entry lands here
								// and skips the else branch. The last one listed becomes
								// clientLax_1, the launcher used for client-only installs.
								if (files[count].getName().endsWith(CLIENT_LAX))
								{
									clientLax_1=files[count];
								}
								else
								{
									if(files[count].getName().equals(UPDATE_APPLICATION_BAT))
									{
										updateApplicationBat=files[count]; 
									}
									if(files[count].getName().endsWith(".sql")) {
										sqlFiles.add(files[count]);
									} 
									// A non-empty config folder is recorded by its copy in the
									// target folder, which updateConfig later reads from.
									if (files[count].isDirectory() && files[count].getName().equalsIgnoreCase(CONFIG_DIR) && files[count].listFiles().length>0){
										isConfigUpdatesPresent = true;
										updateConfigFolder = new File(targetDir, files[count].getName());
									}
								}
							}
							catch (IOException e) 
							{
								// A copy failure blocks the server update and launcher
								// replacement, but the loop goes on with the remaining entries.
								copyFailed=true;
								printErrorStack(e);
								objLogger.error("Error copying file: "+files[count].getAbsolutePath());
							}
						}
					}

					// SQL files are applied before the client launchers are touched, so
					// serverUpgraded can be true even when this method returns false.
					if(!copyFailed && !sqlFiles.isEmpty()) {
						objLogger.debug("Server upgrade files found. Running server update");
						serverUpgraded = ServerUpdater.updateServer(sqlFiles, currentServerVersion);						
						objLogger.debug(serverUpgraded? "Server update successful..":"Server update was unsuccessful");
					}

					if(!copyFailed && clientLax!=null && migrationLax!=null) {
						try
						{
							File currentDir = new File("").getAbsoluteFile();
							// The launchers being replaced are the .lax files in the working
							// directory. The first entry returned is handled as the client
							// launcher and the second as the migration launcher.
							File[] laxFile = currentDir.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String name) {
									// we want to check for lax file
									if(name.endsWith(".lax")) {
										return true;
									}else {
										return false;
									}
								}
							});


							if(laxFile==null) {
								objLogger.error("Old lax file was not found for replacement");
								return false;
							}
							boolean laxFile_1_RenamingSuccess=true;
							String lax1Name=laxFile[0].getName();
							String lax1_backup = lax1Name+ "."+ lastUpdatedVersion;

							String lax2Name=laxFile[1].getName();
							String lax2_backup = lax2Name+ "."+ lastUpdatedVersion;

							File lax1_backup_file = new File(lax1_backup);
							File lax2_backup_file = new File(lax2_backup);


							//---- this is for launcher
							Properties lax1_props = new Properties(); 
							FileInputStream lax1_fileInputStream = null;

							try
							{
								// The old launchers are read as properties only to learn
								// lax.nl.current.vm. A load failure is logged and leaves the
								// properties empty, which keeps the full-install launcher choice.
								lax1_fileInputStream =new FileInputStream(laxFile[0]);
								lax1_props.load(lax1_fileInputStream);
							}
							catch (Exception e)
							{
								objLogger.error("Error while loading Cyto lax file");
							}
							finally
							{
								if(lax1_fileInputStream != null) 
								{
									lax1_fileInputStream.close();
								}
							}

							//-----this is for Migration
							Properties lax2_props = new Properties(); 
							FileInputStream lax2_fileInputStream = null;

							try
							{
								lax2_fileInputStream =new FileInputStream(laxFile[1]);
								lax2_props.load(lax2_fileInputStream);
							}
							catch (Exception e)
							{
								objLogger.error("Error while loading Migration lax file");
							}
							finally
							{
								if(lax2_fileInputStream != null) 
								{
									lax2_fileInputStream.close();
								}
							}

							// Config is merged before the launchers change. If the merge fails,
							// the launchers and version file are left alone, but the method still
							// handles the helper script and FE files and returns true.
							boolean isConfigUpdated = true;
							objLogger.debug("isConfigUpdatesPresent: " + isConfigUpdatesPresent);
							if(isConfigUpdatesPresent)
							{
								File configdir = new File(currentDir, CONFIG_DIR);
								isConfigUpdated = updateConfig(configdir, updateConfigFolder);
							}

							if(isConfigUpdated)
							{
								String lax1currentVm=lax1_props.getProperty("lax.nl.current.vm");
								String lax2currentVm=lax2_props.getProperty("lax.nl.current.vm");

								// Each old launcher is renamed to name.<millis> unless that backup
								// already exists. The flag holds the result of the last rename
								// performed.
								if(!lax1_backup_file.exists())
									laxFile_1_RenamingSuccess = laxFile[0].renameTo( new File(lax1_backup));
								if(!lax2_backup_file.exists())
									laxFile_1_RenamingSuccess = laxFile[1].renameTo( new File(lax2_backup));			


								if(laxFile_1_RenamingSuccess){
									// A lax.nl.current.vm other than the bundled
									// ..\jre\bin\java.exe marks a client-only install, so
									// clientLax_1 replaces that launcher. An empty value keeps
									// clientLax; a path to another Java switches to clientLax_1.
									if(lax1currentVm != null && lax1currentVm.length()>0 && !lax1currentVm.trim().contentEquals("..\\jre\\bin\\java.exe")){
										objLogger.debug("Only Client install");
										if( clientLax_1!=null){
											clientLax=clientLax_1;
										}
									}
									if(lax2currentVm != null && lax2currentVm.length()>0 && !lax2currentVm.trim().contentEquals("..\\jre\\bin\\java.exe")){
										objLogger.debug("Only Client install");
										if( clientLax_1!=null){
											migrationLax=clientLax_1;
										}
									}
									try{
										// New launchers go into the folder of the old ones, which
										// is the working directory, so the bare-name renames below
										// resolve to the same files.
										FileUtils.copyFileToDirectory(clientLax, laxFile[0].getParentFile());
										FileUtils.copyFileToDirectory(migrationLax, laxFile[1].getParentFile());
									}catch (Exception e) {
										objLogger.error("Error copying lax files");
										throw e;
									}
									// A new launcher with a different name is renamed to the old
									// name, so the installed launcher name is kept.
									if(!lax1Name.equals(clientLax.getName())) {
										new File(clientLax.getName()).renameTo(new File(lax1Name));
									}
									if(!lax2Name.equals(migrationLax.getName())) {
										new File(migrationLax.getName()).renameTo(new File(lax2Name));
									}

									
									// Records the applied version in CLIENT_UPDATE_FOLDER. It is
									// reached only after the launcher backups and copies
									// succeeded.
									File updatedVersionPropertyFile=new File(CLIENT_UPDATE_FOLDER + File.separator+ VERSION_PROPERTIES_FILE);
									Properties props= new Properties();
									props.put("lastUpdatedVersion", update2Version);
									props.store(new FileOutputStream(updatedVersionPropertyFile), null);
								}
							}

							// The helper script is replaced only if the existing one, resolved
							// against the working directory, can be renamed to a backup.
							// getParentFile is null for a bare name, so the folder is cut from the
							// absolute path instead. The staged file in the update folder is the
							// one executed.
							if(updateApplicationBat!=null) {
								File updateApplication_file = new File(UPDATE_APPLICATION_BAT);
									if( updateApplication_file.renameTo( new File(UPDATE_APPLICATION_BAT+ "."+ lastUpdatedVersion))) {
										FileUtils.copyFileToDirectory(updateApplicationBat, updateApplication_file.getParentFile()==null?new File(updateApplication_file.getAbsolutePath().substring(0 , updateApplication_file.getAbsolutePath().lastIndexOf(File.separator))):updateApplication_file.getParentFile());
										Runtime runtimeInstance = Runtime.getRuntime();
										runtimeInstance.exec(new String[] { updateApplicationBat.getAbsolutePath()});

										} else {
										objLogger.error(UPDATE_APPLICATION_BAT+ " was not replaced by new file. unable to backup old file.");
										}
									}
								
						}
						catch (Exception e)
						{
							printErrorStack(e);
							objLogger.error("Error replacing the LAX file");
							return false;
						}
						// FE files go to FeatureExtraction under the working directory. An
						// existing file of the same name is kept as name.<latestUpdateFolder>, and
						// a failed copy is only printed.
						if(acmpFiles.size()>0)
						{
							for(File file:acmpFiles) {
								String currentDir= new File("").getAbsoluteFile().getAbsolutePath();
								String featureExtractionDir= currentDir+ File.separator+ "FeatureExtraction";
								File backup_zipfile = new File(featureExtractionDir+ File.separator+ file.getName());
								if(backup_zipfile.exists())
									backup_zipfile.renameTo(new File(featureExtractionDir+ File.separator+ file.getName()+ "."+ latestUpdateFolder));
								try {
									
									FileUtils.copyFileToDirectory(file, new File(featureExtractionDir),false);
									
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						return true;
					}
					else
					{
						return false;
					}
				} else if(update2Version != null && Util.isMacOS)
				{
					File[] files;
					File clientLax=null;
					File clientShellForInstall=null;
					File updateApplicationSh = null;
					File updateConfigFolder = null;
					List<File> sqlFiles = new ArrayList<File>();	
					File gatekeeperShell=null;
					boolean isConfigUpdatesPresent = false;

					targetPath = CLIENT_UPDATE_FOLDER + File.separatorChar + update2Version + File.separatorChar;
					File targetDir = new File(targetPath);
					boolean targetFolderCreated = true;
					if (!targetDir.exists())
					{
						targetFolderCreated = targetDir.mkdirs();
					}
					files= updatedFolder.listFiles();

					if(files != null && targetFolderCreated)
					{
						for(int count=0;count<files.length;count++)
						{
							try
							{
								if(files[count].isDirectory())
								{
									FileUtils.copyDirectoryToDirectory(files[count],targetDir);
								}
								else 
								{
									FileUtils.copyFileToDirectory(files[count],targetDir,false);
								}

								try{
									if(files[count] != null && files[count].getName() != null && files[count].getName().startsWith("PreSoftwareUpdater")) {
										checkAndExecuteBatchOrShFile("PreSoftwareUpdater");
										continue;
									}
								}catch (Exception e) {
									e.printStackTrace();
									objLogger.error("Error running file: "+files[count].getAbsolutePath());
								}
								// With the default CLIENT_SHELL_SCRIPT of .sh, every script lands
								// here and the last one listed becomes clientShellForInstall.
								// launcher.sh and the permissions script are picked out only in
								// the else branch, for names that do not end with that suffix.
								if (files[count].getName().endsWith(CLIENT_SHELL_SCRIPT)) 
								{
									clientShellForInstall=files[count];
								} 
								else
								{
									if(files[count].getName().endsWith(".sh") ){
										if(files[count].getName().equalsIgnoreCase("launcher.sh")) {
											clientLax=files[count];
										} else if(files[count].getName().equals(MAC_PERMISSIONS_SHELL_SCRIPT)) {
											gatekeeperShell = files[count];
										}
									}
									if(files[count].getName().equals(UPDATE_APPLICATION_SH))
									{
										updateApplicationSh=files[count]; 
									}
									if(files[count].getName().endsWith(".sql")) {
										sqlFiles.add(files[count]);
									} 
									if (files[count].isDirectory() && files[count].getName().equalsIgnoreCase(CONFIG_DIR) && files[count].listFiles().length>0){
										isConfigUpdatesPresent = true;
										updateConfigFolder = new File(targetDir, files[count].getName());
									}
								}

							}
							catch (IOException e) 
							{
								copyFailed=true;
								printErrorStack(e);
								objLogger.error("Error copying file: "+files[count].getAbsolutePath());
							}
						}

					}

					if(!copyFailed && !sqlFiles.isEmpty()) {
						objLogger.debug("Server upgrade files found. Running server update");
						serverUpgraded = ServerUpdater.updateServer(sqlFiles, currentServerVersion);
						objLogger.debug(serverUpgraded? "Server update successful..":"Server update was unsuccessful");
					}
		
					objLogger.debug("Name of new shell script file: " + clientLax);
					objLogger.debug("Name of mac permission shell script file: " + gatekeeperShell);

					// Both the launcher and the permissions script must have been found; otherwise
					// the method returns false.
					if(!copyFailed && clientLax!=null && gatekeeperShell!=null)
					{
						try
						{
							File currentDir = new File("").getAbsoluteFile();
							File[] macOSFiles = null;
							// The bundle is the first .app entry in the working directory. Its
							// Contents folder, and then its MacOS folder, are located by name,
							// ignoring case.
							File[] files_app	= currentDir.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String name) {
									// we want to check for .app file
									if(name.endsWith(APP_EXTENSION)) {
										return true;
									}else {
										return false;
									}
								}
							});
							
							if(files_app != null)
							{
								String appPath = files_app[0].getAbsolutePath();
								File[] filesInApp = new File(appPath).listFiles(new FilenameFilter() {
									@Override
									public boolean accept(File dir, String name) {
										// we want to check for contents folder
										if(name.equalsIgnoreCase(CONTENTS_FOLDER)) {
											return true;
										}else {
											return false;
										}
									}
								});
								
								if(filesInApp != null)
								{
									String contentsPath = filesInApp[0].getAbsolutePath();
									File[] filesInContents = new File(contentsPath).listFiles();
									for (File flInCon : filesInContents)
									{
										if(flInCon.getName().equalsIgnoreCase(MacOS_FOLDER))
										{
											macOSFiles = flInCon.listFiles();
										}
									}
								}
								
							}
							// Exactly one file must sit in the MacOS folder, the launcher being
							// replaced. Anything else ends the method with false.
							if(macOSFiles == null || macOSFiles.length!=1) 
							{
								objLogger.error("Old shell script was not found for replacement");
								return false;
							}
							boolean laxFile_1_RenamingSuccess=true;
							String lax1Name=macOSFiles[0].getName();
							String lax1_backup = lax1Name+ "."+ lastUpdatedVersion;

							File lax1_backup_file = new File(lax1_backup);

							//---- this is for launcher
							Properties shellProps = new Properties(); 
							FileInputStream shellFileInputStream = null;

							try
							{
								shellFileInputStream =new FileInputStream(macOSFiles[0]);
								shellProps.load(shellFileInputStream);
							}
							catch (Exception e)
							{
								objLogger.error("Error while loading shell script");
							}
							finally
							{
								if(shellFileInputStream != null) 
								{
									shellFileInputStream.close();
								}
							}

							boolean isConfigUpdated = true;
							objLogger.debug("isConfigUpdatesPresent: " + isConfigUpdatesPresent);
							if(isConfigUpdatesPresent)
							{
								File configdir = new File(currentDir, CONFIG_DIR);
								isConfigUpdated = updateConfig(configdir, updateConfigFolder);
							}

							if(isConfigUpdated)
							{
								if(!lax1_backup_file.exists())
									laxFile_1_RenamingSuccess = macOSFiles[0].renameTo( new File(lax1_backup));

								if(laxFile_1_RenamingSuccess){

									objLogger.debug("Only Client install");
									// Unlike on Windows, no runtime check is made here:
									// clientShellForInstall replaces the launcher whenever it was
									// found. It is copied into the MacOS folder and renamed to the
									// old launcher's name.
									if( clientShellForInstall!=null){
										clientLax=clientShellForInstall;
									}
								
									FileUtils.copyFileToDirectory(clientLax, macOSFiles[0].getParentFile());
									if(!lax1Name.equals(clientLax.getName())) {
										new File(macOSFiles[0].getParent() + File.separator + clientLax.getName()).renameTo(new File(macOSFiles[0].getParent() + File.separator + lax1Name));
									}
									
									// Modify the launcher content, e.g. the deployment path
									File f1 = new File(macOSFiles[0].getParent() + File.separator + lax1Name);
									// Placeholders in the copied launcher are filled in through a
									// temp file that then replaces it. CLIENT_FOLDER_STRING
									// becomes the client folder and CYTO_PATH becomes that
									// folder's parent. For example, working directory
									// /Apps/Tool/client with CLIENT_UPDATE_FOLDER updates gives
									// /Apps/Tool/client and /Apps/Tool. replaceAll reads the
									// placeholder as a regex and reads $ or a backslash in the
									// path as replacement syntax.
									File tempFile = new File(macOSFiles[0].getParent() + File.separator + "temp");						 
									 BufferedReader reader = new BufferedReader(new FileReader(f1));
									 PrintWriter writer = new PrintWriter(tempFile);
									 String currentLine = null;
									 File bClientFile = new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParent());								
									 File deployLocation = new File(bClientFile.getParentFile().getAbsolutePath());
									 String replaceWordClient = PropertyReader.getProperty("CLIENT_FOLDER_STRING", "CLIENT_FOLDER");
									 String replaceWordCyto = "CYTO_PATH";								
									  while((currentLine = reader.readLine()) != null) 
									 {							
										  String newLine = currentLine.replaceAll(replaceWordClient,bClientFile.getAbsolutePath());
										  writer.println(newLine.replaceAll(replaceWordCyto, deployLocation.getAbsolutePath()));
									 }							
							         reader.close();
							         writer.close();
							         f1.delete();             
							         tempFile.renameTo(new File(macOSFiles[0].getParent() + File.separator + lax1Name));
									
									 // this block is used to create and execute MAC security permission shell script.							 
									 FileUtils.copyFileToDirectory(gatekeeperShell, bClientFile);
									 
									 // The permissions script is copied into the client folder,
									 // but its text is read from the staged original. The
									 // rewritten temp file then replaces the copy, with the
									 // launcher path inserted in double quotes.
									 File f2 = new File(bClientFile+File.separator+gatekeeperShell.getName());
									 File tempFile2 = new File(bClientFile+File.separator+"tempPermission.sh");
									
									  BufferedReader reader2 = new BufferedReader(new FileReader(gatekeeperShell));									
									  PrintWriter writer2 = new PrintWriter(tempFile2);								
									 String currentline2 = null;
									 String replace = PropertyReader.getProperty("MAC_LAUNCHER_SCRIPT_PATH_STRING","MAC_LAUNCHER_SCRIPT_PATH");
									 								 
									  while((currentline2 = reader2.readLine())!= null)
									  {									  
									  writer2.println(currentline2.replaceAll(replace,"\""+ macOSFiles[0].getParent() + File.separator + lax1Name+"\""));
									 									  
									  }										  
									  reader2.close();
									  writer2.close();	
									  f2.delete();
									  tempFile2.renameTo(new File(f2.getParent() + File.separator + gatekeeperShell.getName()));						
									  
									 objLogger.debug( bClientFile.getAbsolutePath() + File.separator + gatekeeperShell.getName() );
									 // Adding execute permission to mac file 
									 (new File(bClientFile.getAbsolutePath() + File.separator + gatekeeperShell.getName() )).setExecutable(true);									
									 // The script is run after being marked executable. A single
									 // read takes at most 300 bytes of its error output for the
									 // log, then the method waits for exit. The version file below
									 // is written whatever the exit value.
									 Process ps = new ProcessBuilder(bClientFile.getAbsolutePath()+ File.separator + gatekeeperShell.getName()).start();												    
									 byte[] b = new byte[300];								    								                     															                     
									 ps.getErrorStream().read(b);   														 
									 objLogger.debug(new String(b));											 
									 int exitValue = ps.waitFor();									            
									            
									if (exitValue == 0){									        	
										   objLogger.debug("Appropriate permissions granted");					   
										     										        											    
									}								
									 // this block end here.
									File updatedVersionPropertyFile=new File(CLIENT_UPDATE_FOLDER + File.separator+ VERSION_PROPERTIES_FILE);

									Properties props= new Properties();  
									props.put("lastUpdatedVersion", update2Version);
									props.store(new FileOutputStream(updatedVersionPropertyFile), null);
								}
							}

							if(updateApplicationSh!=null) {
								File updateApplication_file = new File(UPDATE_APPLICATION_SH);
								
									if(updateApplication_file.renameTo( new File(UPDATE_APPLICATION_SH+ "."+ lastUpdatedVersion))) {
 										FileUtils.copyFileToDirectory(updateApplicationSh, updateApplication_file.getParentFile()==null?new File(updateApplication_file.getAbsolutePath().substring(0 , updateApplication_file.getAbsolutePath().lastIndexOf(File.separator))):updateApplication_file.getParentFile());
										Runtime runtimeInstance = Runtime.getRuntime();
										runtimeInstance.exec(new String[] { updateApplicationSh.getAbsolutePath()});
									} else
									{
									objLogger.error(UPDATE_APPLICATION_SH+ " was not replaced by new file. unable to backup old file.");
									}
								}
							return true;

						}
						catch (Exception e)
						{
							objLogger.error(e.getStackTrace());
							printErrorStack(e);
							objLogger.error("Error replacing the Shell script file");
						}
						// Only a caught exception reaches this line.
						return false;
					}
					else
					{
						return false;
					}

				} else
				{
					// Nothing is applied when update2Version is null or the platform is neither
					// Windows nor macOS, yet the result is true.
					return true;
				}

			}// updatedFolder.exists()
			else {
				objLogger.error("Update location does not exist.");
			}
		}// UpdateLoc

		else {
			objLogger.error("Update location does not exist.");
		}


		return false;
	}

	/**
	 * Merges the new config folder into oldConfigDir. Old files with the same name are moved into
	 * a sibling backup folder config<millis>, and new or merged files are copied in their place.
	 * Files named in ImmutableConfigProperties, and any .properties file, are merged key by key.
	 * Other files replace the old ones as delivered, and files with no old counterpart are copied
	 * unchanged.
	 */
	private boolean updateConfig(File oldConfigDir, File newConfigDir)
	{
		objLogger.debug("Started updateConfig()");
		boolean result = true;

		File[] newDir = newConfigDir.listFiles();
		if(newDir.length>0)
		{
			try 
			{
				//Backup Old config
				File backupConfigDir = new File(oldConfigDir.getParentFile(), CONFIG_DIR+lastUpdatedVersion);
				objLogger.debug("backupConfigDir: " + backupConfigDir.getAbsolutePath());
				// File.delete removes only an empty folder, so a leftover non-empty backup of the
				// same name stays and is reused.
				if(backupConfigDir.exists()){
					backupConfigDir.delete();
				}
				backupConfigDir.mkdirs();

				// Merged files are built in temp under the backup folder before being copied into
				// config.
				File tempDir = new File(backupConfigDir, "temp");
				if(!tempDir.exists()){
					tempDir.mkdirs();
				}

				// Maps a config file name to the keys whose installed values must survive the
				// update, separated by PROPERTY_SEPARATOR.
				Properties immutableProperties = new Properties();
				String filePath = "/config/ImmutableConfigProperties.properties";
				immutableProperties.load(PropertyReader.class.getResourceAsStream(filePath));
				objLogger.debug("loaded: " + filePath);

				ArrayList<File> backupDirFiles = new ArrayList<File>();
				ArrayList<File> tobeCopiedFiles = new ArrayList<File>();

				for(final File file : newDir)
				{
					String fileName = file.getName();	
					objLogger.debug("new or updated File: " + fileName);
					File[] oldFiles = oldConfigDir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							if(file.getName().equals(name)){
								return true;
							}
							return false;
						}
					});

					File updateFile = file;
					objLogger.debug("old file " + fileName + " count:"+ oldFiles.length);
					if (oldFiles != null && oldFiles.length > 0)
					{
						backupDirFiles.add(oldFiles[0]);

						boolean isExcludeString = true;
						String stringToExclude = immutableProperties.getProperty(fileName);

						// Merging applies when the file has an entry there or is a .properties
						// file. Any other file is copied as delivered.
						if(stringToExclude == null && !fileName.endsWith(".properties")) {
							isExcludeString = false;
						}

						if(isExcludeString)
						{
							BufferedReader br = new BufferedReader(new FileReader(file));			
							Map<String, String> map= new LinkedHashMap<String, String>();
							String l;
							// Lines are split at the first =, so values may contain =. Lines
							// without =, such as comments or blanks, are dropped, and a repeated
							// key keeps its last value.
							while ((l = br.readLine()) != null)
							{		int index=l.indexOf("=");
							if(index!=-1)
								map.put(l.substring(0, index),l.substring(index+1,l.length()));
							}
							br.close();

							// If the new file has no key=value line, updateFile stays null.
							// Nothing is then copied for it, while the old file is still moved to
							// backup.
							updateFile = null;

							if(map.size()>0)
							{
								BufferedReader br2 = new BufferedReader(new FileReader(oldFiles[0]));
								Map<String, String> map2 = new LinkedHashMap<String, String>();
								String l2;
								while ((l2 = br2.readLine()) != null)
								{		int index=l2.indexOf("=");
								if(index!=-1)
									map2.put(l2.substring(0, index),l2.substring(index+1,l2.length()));
								}
								br2.close();

								List<String> stringToExcludeList = null;
								if(stringToExclude != null && !stringToExclude.trim().isEmpty())
								{						
									stringToExcludeList = Arrays.asList(stringToExclude.split(PROPERTY_SEPARATOR));
								}

								// Immutable keys keep their installed value. Every other new key
								// overwrites or is appended, with all backslashes removed from its
								// value, and removing first moves an updated key to the end. For
								// example, old a=1,b=2 and new a=9,b=3,c=4 with a immutable give
								// a=1, b=3, c=4. Installed keys missing from the new file are
								// kept.
								Iterator<String> itr = map.keySet().iterator();
								while(itr.hasNext())
								{
									String key = itr.next().toString();
									if(stringToExcludeList != null && stringToExcludeList.contains(key))
									{
										continue;
									}
									if(map2.containsKey(key))
									{
										map2.remove(key);
									}
									map2.put(key,map.get(key).replaceAll("\\\\",""));        
								}

								//Create new temp config file
								File tempConfigFile = new File(tempDir, fileName);
								BufferedWriter fw=new BufferedWriter(new FileWriter(tempConfigFile));  

								Set<String> keysSet = map2.keySet();
								String key = "";

								File bClientFile = new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParent());								
								// On macOS the JAVA and JAVA_DEV keys are always rewritten to the
								// bundled runtime under the deploy folder. For client folder
								// /Apps/Tool/client this is /Apps/Tool/jre/Contents/Home/bin/java.
								File javafilePath = new File(bClientFile.getParentFile().getAbsolutePath() + File.separator + "jre/Contents/Home/bin/java");

								Iterator<String> itr1 = keysSet.iterator();
								while(itr1.hasNext())
								{
									key =  itr1.next();

									if(Util.isMacOS) {
										if(key.equals("JAVA") || key.equals("JAVA_DEV")) 
											fw.write( key + "=" + javafilePath.getAbsolutePath());
										else
											fw.write( key + "=" + map2.get(key));

									}
									else
										fw.write( key + "=" + map2.get(key));
									// Written with \n line ends and without the original comments.
									fw.write("\n");
								}
								fw.flush();
								fw.close();

								updateFile = tempConfigFile;
							}
						}
					}
					if(updateFile != null)
						tobeCopiedFiles.add(updateFile);
				}

				// Old files are moved out before the new ones are copied, so each name in config
				// ends up holding only the new file. An IOException in either loop stops the work
				// there and returns false.
				objLogger.debug("first take backup and move old files into backup config folder");
				//first take backup and move old files into backup config folder
				for(File file : backupDirFiles)
				{
					if(file.isDirectory())
						FileUtils.moveDirectoryToDirectory(file, backupConfigDir, true);
					else
						FileUtils.moveFileToDirectory(file, backupConfigDir, true);
				}

				objLogger.debug("copy all new updated files into config folder");
				//now copy all new updated files into config folder
				for(File file: tobeCopiedFiles)
				{
					if(file.isDirectory())
						FileUtils.copyDirectoryToDirectory(file, oldConfigDir);
					else
						FileUtils.copyFileToDirectory(file, oldConfigDir);
				}
			}
			catch (IOException e) 
			{
				objLogger.debug(e.getMessage());
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	public static boolean isApplicationVersionHigherThanOtherVersion(String applicationVersion, String otherVersion) {

		if(applicationVersion.equals(otherVersion))
		{
			objLogger.debug("Application and other version are same :"+applicationVersion);
			return false;
		}

		StringTokenizer tokensOfAppVersion = new StringTokenizer(applicationVersion, ".");
		String[] appVersionStrings = new String[tokensOfAppVersion.countTokens()];
		int arrayIndex = 0;
		while (tokensOfAppVersion.hasMoreElements()) {
			appVersionStrings[arrayIndex] = (String) tokensOfAppVersion.nextElement();
			arrayIndex++;
		}

		StringTokenizer tokensOfOtherVersion = new StringTokenizer(otherVersion, ".");
		String[] otherVersionStrings = new String[tokensOfOtherVersion.countTokens()];
		arrayIndex = 0;
		while (tokensOfOtherVersion.hasMoreElements()) {
			otherVersionStrings[arrayIndex] = (String) tokensOfOtherVersion.nextElement();
			arrayIndex++;
		}

		if (appVersionStrings != null && appVersionStrings.length == 4 && otherVersionStrings != null && otherVersionStrings.length == 4) {

			for (int i = 0; i <= 3; i++) {
				int appVerionItem = Integer.parseInt(appVersionStrings[i]);
				int otherVersionItem = Integer.parseInt(otherVersionStrings[i]);
				if (appVerionItem > otherVersionItem) {
					objLogger.debug("Application version is higher than other version.");
					objLogger.debug("Application version : "+applicationVersion+", Other Version : "+otherVersion);
					return false;
				} else if (otherVersionItem > appVerionItem) {

					objLogger.debug("Other version is higher than application version.");
					objLogger.debug("Application version : "+applicationVersion+", Other Version : "+otherVersion);
					return true;
					
				}
			}
		}
		return true;
	}
	
	/**
	 * Runs <name>.bat on Windows or <name>.sh on macOS from the local copy of the current update.
	 */
	public void checkAndExecuteBatchOrShFile(String fileNameToExecute){
		try {

			String fileExtension = ".bat";
			if(Util.isMacOS){
				fileExtension = ".sh";
			}

			File bClientFile = new File(new File(CLIENT_UPDATE_FOLDER).getAbsoluteFile().getParent());
			String fileName = fileNameToExecute+fileExtension;
			// The path is the absolute parent of CLIENT_UPDATE_FOLDER joined with
			// CLIENT_UPDATE_FOLDER and update2Version. With the setting updates and working
			// directory /c, it is /c/updates/<version>/PreSoftwareUpdater.sh, the folder
			// update_JARS copies into.
			String filePath = bClientFile.getAbsolutePath() + File.separator +CLIENT_UPDATE_FOLDER+ File.separator+update2Version + File.separator + fileName;
			objLogger.error("File Path = "+filePath);
			File fileToExecute = new File(filePath);

			// A missing script is only logged, so both the pre and the post script are optional.
			if (!fileToExecute.exists()) {
				objLogger.error("File "+fileNameToExecute+" is not available on cloud");
				return;
			}
			try{				
				if (!Util.isMacOS) {
					// The Windows script starts through cmd.exe /C and is not waited for, so the
					// updater continues while it runs.
					String[] cmd = { "cmd.exe", "/C", filePath};

					ProcessBuilder pb = new ProcessBuilder(cmd);
					pb.start();											

				}else {
					String[] cmd = { "sh", filePath };
					Process process = null;
					
					process = new ProcessBuilder(cmd).start();
					// Both output streams are drained on their own threads, so the script cannot
					// stall on a full pipe before waitFor returns.
					StreamGobbler errorGobbler  = new StreamGobbler(process.getErrorStream(), "ERROR");
					StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT");
			        errorGobbler.start();
			        outputGobbler.start();
					process.waitFor();
				}
			}catch (Exception e) {
				e.printStackTrace();
				objLogger.error("Error while executing "+fileToExecute.getName()+" file");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// Drains a process stream, echoing each line and logging error output
	static class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;
	    
	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	    
	    @Override
	    public void run()
	    {
	        // Reads until the process closes the stream. Every line goes to standard output tagged
	        // with the type, and ERROR lines are also logged as errors.
	        try
	        {
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line = null;
	            while ((line = br.readLine()) != null)
	            {
	                System.out.println(type + ": " + line);    
	                if(type.equals("ERROR"))
	                	UpdateApplication.objLogger.error(line);
	            }
	        } catch (IOException ioe)
	          {
	            ioe.printStackTrace();  
	          }
	    }
	}
}
