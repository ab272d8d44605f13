/*
 * Runs, as an installer custom code action, the database upgrade scripts kept in versioned folders
 * under the install directory, then loads new design, workflow and track data. install reads
 * installer variables into fields and picks each version folder that sorts after the previous
 * server version. For each such folder it runs a schema update batch file and then a data
 * migration batch file through runscript, whose StreamGobbler threads drain the child's output.
 * insertNewData then walks the Data folder, asks InstallerUtil which items are already present,
 * and runs a loader batch file for the rest, in an order read from properties files. The fields
 * set in install, notably dbScriptLoc, must be set before insertNewData, sortWorkflow and
 * sortTracks run.
 */
package com.telvizo.cgh.customcode;

import com.telvizo.cgh.util.InstallerUtil;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class RunServerScriptsForUpgrade extends CustomCodeAction {
	/**
	 * Shared static logger; setUpLog attaches a file handler and a filter to it, so those settings
	 * apply to every record it receives.
	 */
	private static final Logger logger = Logger.getLogger(RunServerScriptsForUpgrade.class.getName());
	/**
	 * Handler opened by setUpLog; install calls setUpLog on each run, so one more handler is added
	 * to the static logger each time.
	 */
	private FileHandler fh ;
	//Constants
	public static final String UPGRADE_SCRIPT_FOLDER_NAME = "upgrade_script";
	public static final String CGH_FOLDER = "cgh";
	public static final String DATA_FOLDER = "Data";
	public static final String DESIGN_DATA_FOLDER = "Designs";
	public static final String WORKFLOW_DATA_FOLDER = "Workflow";
	public static final String TRACKS_DATA_FOLDER = "Tracks";
	
	/**
	 * The schema and migration files are looked for in each version folder's cgh subfolder;
	 * run.bat is looked for directly in the Data folder.
	 */
	public static final String SCHEMA_UPDATE_BAT = "runSchemaUpdate.bat";
	public static final String DATA_MIGRATE_BAT = "runDataMigration.bat";
	public static final String DATA_MIGRATE_WITH_FE_PROTOCOL_BAT = "runDataMigrationWithProtocols.bat";
	public static final String NEW_DATA_LOAD_BAT = "run.bat";
	
	//Server Properties
	private String hostName;
	private String portNum;
	private String installPath;
	private String serverLoc;
	/**
	 * serverLoc plus the pgsql subfolder as an absolute path; passed to every batch file as its
	 * last quoted argument.
	 */
	private String mysqlInstallDir;
	/**
	 * install-dir/upgrade_script; set in install and read by insertNewData, sortWorkflow and
	 * sortTracks, so those must run after it is set.
	 */
	private String dbScriptLoc;
	
	
	/**
	 * The 1.0 pair is added to the workflow lookup in insertNewData, and filterWorkflows uses it
	 * to decide whether the 1.5 pair still needs loading.
	 */
	public static final String CGH_DEFAULT_WORKFLOW_1_0 = "Default Workflow - CGH";
	public static final String CGH__SNP_DEFAULT_WORKFLOW_1_0 = "Default Workflow - CGH + SNP";
	public static final String CGH_DEFAULT_WORKFLOW_1_5 = "CGH Default - Image";
	public static final String CGH_SNP_DEFAULT_WORKFLOW_1_5 = "CGH+SNP Default - Image";
	
	/**
	 * Status text the installer shows while install runs.
	 */
	public String getInstallStatusMessage() {
		return "Running server scripts";
	}
	
	public String getUninstallStatusMessage() {
		return null;
	}
	/**
	 * Creates UpgradeServerLogger.log in the given folder, overwriting any earlier file because
	 * append is false, with plain text formatting. Errors opening the file are only logged, so the
	 * install goes on without the file log.
	 */
	private void setUpLog(String path) {
		try {
			 fh = new FileHandler(path+File.separator+"UpgradeServerLogger.log",false);
			 logger.addHandler(fh);
			 logger.setLevel(Level.ALL);
			 // The filter sits on the logger, not the handler, so it screens records for every
			 // handler. Only records whose inferred source class name equals this class's name
			 // pass; records logged from a nested class such as StreamGobbler carry the nested
			 // class's name and are dropped.
			 logger.setFilter(new Filter(){
				public boolean isLoggable(LogRecord record) {
					if(record.getSourceClassName().equals(RunServerScriptsForUpgrade.class.getName())){
						return true;
					}
					return false;
				}
			});
			 SimpleFormatter formatter = new SimpleFormatter();  
			 fh.setFormatter(formatter);
			 logger.log(Level.WARNING," ");
		} catch (SecurityException e) {
			logger.log(Level.SEVERE, e.getMessage());
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}
	/**
	 * Entry point called by the installer. Reads settings, runs the scripts of each needed version
	 * folder in sorted order and stops at the first schema failure; if at least one folder ran, it
	 * then inserts new data.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		// When the flag is "false" in any case, the whole step is handed to RunServerScripts and
		// nothing below runs, not even the log setup.
		String flag = ip.substitute("$RUN_PRODUCTION_SCRIPTS$").trim();
		if(flag != null && flag.equalsIgnoreCase("false")){
			new RunServerScripts().install(ip);
			return;
		}
		
		setUpLog(ip.substitute("$USER_INSTALL_DIR$"));
		
		String previousServerVersion = ip.substitute("$PREVIOUS_SERVER_VERSION$").trim();
		String newServerVersion = ip.substitute("$PRODUCT_VERSION_NUMBER$").trim();
	
		// The host comes from the installer's COMPUTERNAME environment value and the port from the
		// existing server's port variable.
		hostName = ip.substitute("$lax.nl.env.COMPUTERNAME$");
		portNum = ip.substitute("$EXISTING_SERVER_PORT$");
		installPath = ip.substitute("$USER_INSTALL_DIR$").trim();
		serverLoc = ip.substitute("$SERVER_INSTALL_LOC$").trim();
		logger.log(Level.INFO, "Installed Server location: "+serverLoc);
		mysqlInstallDir = new File(serverLoc+File.separator+"pgsql").getAbsolutePath();
		
		// Boolean.parseBoolean yields true only for "true" in any case; an empty or missing value
		// keeps the default false. These two flags choose the data migration batch file below.
		String val = ip.substitute("$FE_PROTOCOL_EXIST$");
		boolean feProtocolExists = false;
		boolean feMetricSetExists = false;
		
		if(val != null && val.length()>0){
			feProtocolExists = Boolean.parseBoolean(val);
		}
		
		val = ip.substitute("$FE_METRICSET_EXIST$");
		if(val != null && val.length()>0){
			feMetricSetExists = Boolean.parseBoolean(val);
		}
		
		logger.log(Level.INFO, "Installed Server version: "+previousServerVersion);
		logger.log(Level.INFO, "Latest Server version: "+newServerVersion);
		logger.log(Level.INFO, "Host Name: "+hostName);
		logger.log(Level.INFO, "Port Number: "+portNum);
		logger.log(Level.INFO, "Server Install Path: "+serverLoc);
		
		File scriptPath = new File(installPath);  
		if(scriptPath != null){
			dbScriptLoc = ip.substitute("$USER_INSTALL_DIR$").trim()+File.separator+UPGRADE_SCRIPT_FOLDER_NAME;
			File dbScriptFolder = new File(dbScriptLoc);
			logger.log(Level.INFO, "Server Upgrade script path: "+dbScriptLoc);
			if(dbScriptFolder != null && dbScriptFolder.exists()){
				
				// Only subdirectories count. Each directory name is treated as a version label,
				// and Data is one of them.
				File[] fileList = dbScriptFolder.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						if(pathname.isDirectory()){
							return true;
						}
						return false;
					}
				});
				
				logger.log(Level.INFO, "List of available scripts:");
				ArrayList<String> list = new ArrayList<String>();
				HashMap<String, File> map = new HashMap<String, File>();
				StringBuffer sb = new StringBuffer();
				
				for (int i = 0; i < fileList.length; i++) {
					list.add(fileList[i].getName());
					map.put(fileList[i].getName(),fileList[i]);
					sb.append(fileList[i].getName()+", ");
				}
				logger.log(Level.INFO, sb.toString());
				String[] ver = previousServerVersion.split("\\.");
				Integer minorVer = Integer.valueOf(ver[3]);
				ver[3]=String.format("%03d", minorVer);
				previousServerVersion = ver[0]+"."+ver[1]+"."+ver[2]+"."+ver[3];
				// Added when no folder has this name, so the sort below places it among the
				// folders and marks where running starts.
				if(!list.contains(previousServerVersion)){
					list.add(previousServerVersion);
				}
				// The sort compares text, not numbers; only the fourth part is padded, so folder
				// names must order correctly as strings.
				Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
				
				boolean found = false;
				boolean needToRunScriptsForNewData = false;
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).equals(DATA_FOLDER))  {
						if(!found){
							if(list.get(i).equals(previousServerVersion)){
								found = true;
							}
						}else{
							// Set once any folder after the previous version runs; without it
							// insertNewData is not called, so an upgrade that runs no scripts
							// inserts no data.
							needToRunScriptsForNewData = true;
							ip.setProgressTitle("Executing script "+list.get(i));
							logger.log(Level.INFO, "Executing script "+list.get(i));
							
							File currRunScript = map.get(list.get(i));
							// scriptLocation has no trailing separator; sb holds the same path
							// with one and serves as the prefix for batch file names.
							String scriptLocation = currRunScript.getAbsolutePath()+File.separator+CGH_FOLDER;
							sb= new StringBuffer();
							sb.append(currRunScript.getAbsolutePath())
							.append(File.separator)
							.append(CGH_FOLDER)
							.append(File.separator);
							
							String schemaUpdateBatFile = sb.toString()+SCHEMA_UPDATE_BAT;
							// Every batch file gets the same four arguments: host, port, the cgh
							// folder and the pgsql folder, with the paths quoted so spaces
							// survive.
							String schemaUpdatecommand = "\""+schemaUpdateBatFile+"\" "
								+ hostName + " "
								+ portNum + " "
								+ "\""+scriptLocation+"\" "
								+ "\""+mysqlInstallDir+"\" ";
							
							logger.log(Level.INFO, "schema update command:");
							String dataMigrationBatFile = sb.toString();
							// When either FE flag is true, the plain migration file is used.
							// Otherwise the protocols variant is preferred, and the plain file is
							// used only if this folder lacks the variant.
							if(feMetricSetExists || feProtocolExists){
								dataMigrationBatFile+=DATA_MIGRATE_BAT;
							}else{
								dataMigrationBatFile+=DATA_MIGRATE_WITH_FE_PROTOCOL_BAT;
								File f = new File(dataMigrationBatFile);
								if(!f.exists()){
									logger.log(Level.INFO, "Using migrate bat, as with protocols one file does not exists");
									dataMigrationBatFile = sb.toString()+DATA_MIGRATE_BAT;
								}
							}
							
							String dataMigratecommand = "\""+dataMigrationBatFile+"\" "
								+ hostName + " "
								+ portNum + " "
								+ "\""+scriptLocation+"\" "
								+ "\""+mysqlInstallDir+"\" ";
							
							logger.log(Level.INFO, "Running File :" + schemaUpdatecommand);
							ip.setProgressStatusText("Updating server schema...");
							Process p = null;
							// Any nonzero exit status or exception counts as a schema failure.
							boolean schemaUpdateSuccess = true;
							try {
								int status = runscript(p,schemaUpdatecommand);
								if(status != 0){
									schemaUpdateSuccess = false;
								}
							} catch(Exception e) {
								e.printStackTrace();
								logger.log(Level.SEVERE, e.getLocalizedMessage());
								schemaUpdateSuccess = false;
							}finally{
								if(p!= null){
									p.destroy();
								}
							}
							
							// showMsgDialog returns true for every button on an Error, so the
							// install is aborted; the return then ends install, and later folders
							// and data insertion are skipped.
							if(!schemaUpdateSuccess){
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Installer will abort as some scripts failed during server schema upgrade.\n"+
									"Installer will not delete files/roll-back database operations it has already performed.";
								String msgType = "Error";
								if(showMsgDialog(ip,msgType, errorLabel, errorTxt)){
									logger.log(Level.SEVERE, "Schema Update failed...");
									ip.abortInstallation(1);
								}
								return;
							}
							logger.log(Level.INFO, "Running File :" + dataMigratecommand);
							ip.setProgressStatusText("Migrating server data...");
							logger.log(Level.INFO, "Running File :" + dataMigrationBatFile);
							boolean dataMigrationSuccess = true;
							try {
								int status = runscript(p,dataMigratecommand);
								// Only exit status 1 is a migration failure; other nonzero codes
								// pass as success.
								if(status == 1){
									dataMigrationSuccess = false;
								}
							} catch(Exception e) {
								e.printStackTrace();
								logger.log(Level.SEVERE, e.getLocalizedMessage());
								dataMigrationSuccess = false;
							}finally{
								if(p!= null){
									p.destroy();
								}
							}
							
							// Continue makes showMsgDialog return false and the loop moves on to
							// the next folder; any other button aborts. The success line below is
							// logged either way.
							if(!dataMigrationSuccess){
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Server upgrade failed while migrating the data, but you could still\n "+
												"proceed with the installation."+
												"Press 'Continue' button to continue with the installation,"+
												" else press 'Cancel' button to cancel the installation.";
							
								String msgType = "Warning";
								if(showMsgDialog(ip,msgType, errorLabel, errorTxt)){
									logger.log(Level.SEVERE, "Data migration failed...");
									ip.abortInstallation(1);
								}
							}
							
							logger.log(Level.INFO, "Script "+list.get(i)+" was executed successfully.");
						}
					}
				}
				ip.setProgressStatusText("Inserting new data...");
				// insertNewData has no path that returns false, so the success line is logged
				// whenever it returns.
				if(needToRunScriptsForNewData){
					boolean success = insertNewData(ip);
					if(success){
						logger.log(Level.INFO, "Data insertion successfull.");
					}
				}
			}
		}
	}
	
	/**
	 * Shows a modal dialog and returns true when the caller should abort. For a "Warning" only a
	 * button other than the default Continue, e.g. Cancel, gives true; for "Error" and any other
	 * type every button gives true.
	 */
	private boolean showMsgDialog(InstallerProxy ip, String msgType, String errorLabel, String errorTxt) {
		boolean abortFlag = false;
		ZGStandardDialog zgDialog = new ZGStandardDialog( msgType, errorLabel, errorTxt );
		zgDialog.setModal(true);
		
		if (msgType.equalsIgnoreCase( "Error" )) {
			zgDialog.setAlertLevel(1);
			zgDialog.setDefaultButtonLabel("OK");
		} else if (msgType.equalsIgnoreCase( "Warning" )) {
			zgDialog.setAlertLevel(0);
			zgDialog.setDefaultButtonLabel("Continue");
			zgDialog.setCancelButtonVisible(true);
		}

		zgDialog.show();
		int sel = zgDialog.getLastButtonPressed();
		// 1 = default button pressed; for a warning that means continue
		if (sel == 1) {	
			if(msgType.equalsIgnoreCase( "Warning" )){
				abortFlag = false;
			}else{
				abortFlag = true;
			}
		}else{
			abortFlag=true;
		}
		return abortFlag;
	}

	/**
	 * Starts the command through Runtime.exec and blocks until it exits, returning its exit code.
	 * Both output streams are drained on their own threads, because a child that fills an
	 * undrained pipe can block and waitFor would then never return. The Process argument is only
	 * reassigned locally; the caller's variable is not changed.
	 */
	private int runscript(Process p, String command ) throws Exception {
		Runtime run = Runtime.getRuntime();

		p = run.exec(command);
		StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR");
		StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");   
		// kick them off
		errorGobbler.start();
		outputGobbler.start();
		return p.waitFor();
	}
	
	/**
	 * Loads the Designs, Workflow and Tracks folders under upgrade_script/Data, in that order. For
	 * each kind, every subfolder holding source.sql is keyed by name with false,
	 * InstallerUtil.getDataInfo returns the map, and run.bat runs for each name mapped to false;
	 * names mapped to true or missing are not loaded.
	 */
	private boolean insertNewData(InstallerProxy ip){
		// Shared by all three kinds: once the user picks Continue after a failed load, later
		// failures of any kind no longer raise a dialog.
		boolean continueFlag=false;
		StringBuffer sb =null;
		
		File dbScriptFolder = new File(dbScriptLoc);
		String dataLoc = dbScriptFolder.getAbsolutePath()+File.separator+DATA_FOLDER;
		logger.log(Level.INFO, "Data Folder location: "+dataLoc);
		File dataFolder = new File(dataLoc);
	
		String dbType = ip.substitute("$DB_TYPE$") ;
		if(dataFolder != null && dataFolder.exists()){
			//Design 
			String designFolderPath = dataFolder.getAbsolutePath()+File.separator+DESIGN_DATA_FOLDER;
			File designFolder  = new File(designFolderPath);
			
			if(designFolder != null && designFolder.exists()){
				logger.log(Level.INFO, "Design Folder exists");
				File[] listFiles = designFolder.listFiles(new ScriptDirectoryFilter());
				HashMap<String,Boolean> dataMap = new HashMap<String,Boolean>(listFiles.length);
				sb =new StringBuffer();
				
				for (int i = 0; i < listFiles.length; i++) {
					sb.append(listFiles[i].getName()+",");
					dataMap.put(listFiles[i].getName(), false);
				}
				logger.log(Level.INFO, "Available designs : "+sb.toString());
				
				try {
					// An exception from the lookup or from runscript ends the design loop; it is
					// only logged, and workflows and tracks are still tried.
					dataMap = InstallerUtil.getDataInfo(dbType, hostName, portNum, dataMap,DESIGN_DATA_FOLDER);
					
					for (int i = 0; i < listFiles.length; i++) {
						String designName = listFiles[i].getName();
						ip.setProgressStatusText("Inserting design "+designName);
						Boolean val = dataMap.get(designName);
						if(val != null && !val){
							logger.log(Level.INFO, "DesignId: "+designName+"  Exists: "+val);
							Process p = null;
							String batFile = dataFolder.getAbsolutePath()+File.separator+NEW_DATA_LOAD_BAT;
							String command = "\"" + batFile + "\" " + hostName + " " + portNum+" \""+listFiles[i].getAbsolutePath()+"\" "
							+"\""+mysqlInstallDir+"\" ";
							int status = runscript(p, command);
							logger.log(Level.INFO, "Status: "+(status==0?"Success":"Fail"));
							
							// Only exit status 1 counts as a failed load.
							if(status == 1 && !continueFlag){
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Server upgrade failed while inserting data, but you could still\n "+
										"proceed with the installation."+
										"Press 'Continue' button to continue with the installation,"+
										" else press 'Cancel' button to cancel the installation.";
					
								String msgType = "Warning";
								// Cancel aborts; Continue sets continueFlag so that no later load
								// asks again.
								if(showMsgDialog(ip,msgType, errorLabel, errorTxt)){
									logger.log(Level.INFO, "Insert data failed for design "+designName);
									ip.abortInstallation(1);
								}else{
									continueFlag = true;
								}
								
									
							}
						}else if(val != null && val){
							logger.log(Level.INFO, "Design: "+designName+" already exists so skipping the insert");
						}
					}
				}catch (Exception e) {
					logger.log(Level.SEVERE, e.getLocalizedMessage());
				}
			}
			
			// Workflow
			String wfFolderPath = dataFolder.getAbsolutePath()+File.separator+WORKFLOW_DATA_FOLDER;
			File wfFolder  = new File(wfFolderPath);
			
			if(wfFolder != null && wfFolder.exists()){
				logger.log(Level.INFO, "Workflow Folder exists");
				File[] listFiles = wfFolder.listFiles(new ScriptDirectoryFilter());
				
				// Loads run in this order, taken from Workflow/Workflows.properties.
				listFiles = sortWorkflow(listFiles);
				
				HashMap<String,Boolean> dataMap = new HashMap<String,Boolean>(listFiles.length);
				sb =new StringBuffer();
				
				for (int i = 0; i < listFiles.length; i++) {
					sb.append(listFiles[i].getName()+",");
					dataMap.put(listFiles[i].getName(), false);
				}
				
				// The two 1.0 default workflow names are looked up as well, though no folder is
				// listed for them, so filterWorkflows can see their state.
				dataMap.put(CGH_DEFAULT_WORKFLOW_1_0, false);
				dataMap.put(CGH__SNP_DEFAULT_WORKFLOW_1_0, false);
				
				logger.log(Level.INFO, "Available workflows : "+sb.toString());
				
				try {
					dataMap = InstallerUtil.getDataInfo(dbType, hostName, portNum, dataMap,WORKFLOW_DATA_FOLDER);
					// Runs after the lookup, so it works on the flags getDataInfo returned.
					dataMap = filterWorkflows(dataMap);
					for (int i = 0; i < listFiles.length; i++) {
						String workflowName = listFiles[i].getName();
						Boolean val = dataMap.get(workflowName);
						logger.log(Level.INFO, "Workflow: "+workflowName+"   Flag:"+val);
						if(val != null && !val){
							Process p = null;
							String batFile = dataFolder.getAbsolutePath()+File.separator+NEW_DATA_LOAD_BAT;
							String command = "\"" + batFile + "\" " + hostName + " " + portNum+" \""+listFiles[i].getAbsolutePath()+"\" "
							+"\""+mysqlInstallDir+"\" ";
							int status = runscript(p, command);
							logger.log(Level.INFO, "Status: "+(status==0?"Success":"Fail"));
							if(status == 1 && !continueFlag){
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Server upgrade failed while inserting data, but you could still\n "+
										"proceed with the installation."+
										"Press 'Continue' button to continue with the installation,"+
										" else press 'Cancel' button to cancel the installation.";
					
								String msgType = "Warning";
								if(showMsgDialog(ip,msgType, errorLabel, errorTxt)){
									logger.log(Level.INFO, "Insert data failed for workflow "+workflowName);
									ip.abortInstallation(1);
								}else{
									continueFlag = true;
								}
							}
						}
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getLocalizedMessage());
				}
			}
			
			//Track
			String trackFolderPath = dataFolder.getAbsolutePath()+File.separator+TRACKS_DATA_FOLDER;
			File trackFolder  = new File(trackFolderPath);
			
			if(trackFolder != null && trackFolder.exists()){
				logger.log(Level.INFO, "Track Folder exists");
				File[] listFiles = trackFolder.listFiles(new ScriptDirectoryFilter());
				
				// Loads run in this order, taken from Tracks/Tracks.properties.
				listFiles = sortTracks(listFiles);
				
				HashMap<String,Boolean> dataMap = new HashMap<String,Boolean>(listFiles.length);
				sb =new StringBuffer();
				
				for (int i = 0; i < listFiles.length; i++) {
					sb.append(listFiles[i].getName()+",");
					dataMap.put(listFiles[i].getName(), false);
				}
				logger.log(Level.INFO, "Available Tracks : "+sb.toString());
				
				try {
					dataMap = InstallerUtil.getDataInfo(dbType, hostName, portNum, dataMap,TRACKS_DATA_FOLDER);
					for (int i = 0; i < listFiles.length; i++) {
						String trackName = listFiles[i].getName();
						Boolean val = dataMap.get(trackName);
						logger.log(Level.INFO, "Track: "+trackName+"   Exists:"+val);
						if(val != null && !val){
							Process p = null;
							String batFile = dataFolder.getAbsolutePath()+File.separator+NEW_DATA_LOAD_BAT;
							String command = "\"" + batFile + "\" " + hostName + " " + portNum+" \""+listFiles[i].getAbsolutePath()+"\" "
							+"\""+mysqlInstallDir+"\" ";
							int status = runscript(p, command);
							logger.log(Level.INFO, "Status: "+(status==0?"Success":"Fail"));
							if(status ==1 && !continueFlag){
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Server upgrade failed while inserting data, but you could still\n "+
										"proceed with the installation."+
										"Press 'Continue' button to continue with the installation,"+
										" else press 'Cancel' button to cancel the installation.";
					
								String msgType = "Warning";
								if(showMsgDialog(ip,msgType, errorLabel, errorTxt)){
									logger.log(Level.INFO, "Insert data failed for tracks "+trackName);
									ip.abortInstallation(1);
								}else{
									continueFlag = true;
								}
							}
						}
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getLocalizedMessage());
				}
			}
		}
		return true;
	}
	/**
	 * When a 1.5 default workflow is among the keys, it is marked true, and so not loaded, if its
	 * 1.0 counterpart is true; the 1.0 key is then removed. E.g. {"CGH Default - Image"=false,
	 * "Default Workflow - CGH"=true} becomes {"CGH Default - Image"=true}. The map is changed in
	 * place and returned.
	 */
	private HashMap<String,Boolean> filterWorkflows(HashMap<String,Boolean> dataMap){
		
		if(dataMap.containsKey(CGH_DEFAULT_WORKFLOW_1_5)){
			Boolean exists = dataMap.get(CGH_DEFAULT_WORKFLOW_1_0);
			if(exists != null && exists){
				dataMap.put(CGH_DEFAULT_WORKFLOW_1_5, true);
			}
			dataMap.remove(CGH_DEFAULT_WORKFLOW_1_0);
		}
		
		if(dataMap.containsKey(CGH_SNP_DEFAULT_WORKFLOW_1_5)){
			Boolean exists = dataMap.get(CGH__SNP_DEFAULT_WORKFLOW_1_0);
			if(exists != null && exists){
				dataMap.put(CGH_SNP_DEFAULT_WORKFLOW_1_5, true);
			}
			dataMap.remove(CGH__SNP_DEFAULT_WORKFLOW_1_0);
		}
		return dataMap;
	}
	
	/**
	 * Reorders folders by the comma-separated WorkflowOrder property: listed names first, in
	 * property order, then the rest in listing order. E.g. "B,A,Z" with folders A, B, C gives B,
	 * A, C; Z has no folder and is dropped. A missing file or property leaves order null, so every
	 * folder keeps the listing order. Names are compared exactly, so spaces around commas prevent
	 * a match.
	 */
	private File[] sortWorkflow(File[] workflows){
		Properties prop = new Properties();
		String order = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dbScriptLoc+
					File.separator+DATA_FOLDER+
					File.separator+WORKFLOW_DATA_FOLDER+
					File.separator+"Workflows.properties");
			
			prop.load(fis);
			order = (String) prop.get("WorkflowOrder");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		ArrayList<File> orderedList= new ArrayList<File>();
		ArrayList<File> non_orderedList= new ArrayList<File>();
		HashMap<String,Integer> map = new HashMap<String, Integer>();
		if(order != null && order.length() > 0){
			String[] orderedWorkflowList = order.split(",");
			for(int i = 0;i< orderedWorkflowList.length;i++){
				for(int j = 0;j< workflows.length;j++){
					if(orderedWorkflowList[i].equals(workflows[j].getName())){
						orderedList.add(workflows[j]);
						break;
					}
				}
				// Each listed name is recorded even when no folder matches; the map only tells
				// which folders were listed.
				map.put(orderedWorkflowList[i], i);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < orderedList.size(); k++) {
			sb.append(orderedList.get(k).getName()+",");
		}
		logger.log(Level.INFO, "Ordered List :"+sb.toString());

		
		// File.listFiles guarantees no order, so unlisted folders follow whatever order the file
		// system returned.
		for(int i = 0;i< workflows.length;i++){
			Integer index = map.get(workflows[i].getName());
			if(index == null){
				non_orderedList.add(workflows[i]);
			}
		}
		
		sb = new StringBuffer();
		for (int k = 0; k < non_orderedList.size(); k++) {
			sb.append(non_orderedList.get(k).getName()+",");
		}
		logger.log(Level.INFO, "Non-Ordered List :"+sb.toString());
		
		
		// The lengths add up to the input length only when each listed name appears once in the
		// property.
		File[] workflowsInNewOrder = new File[non_orderedList.size()+orderedList.size()];
		
		for(int i=0;i<orderedList.size();i++){
			workflowsInNewOrder[i] = orderedList.get(i);
		}
		
		for(int i=0;i<non_orderedList.size();i++){
			workflowsInNewOrder[orderedList.size()+i] = non_orderedList.get(i);
		}
		
		sb = new StringBuffer();
		for (int k = 0; k < workflowsInNewOrder.length; k++) {
			sb.append(workflowsInNewOrder[k].getName()+",");
		}
		logger.log(Level.INFO, "Final List :"+sb.toString());
		return workflowsInNewOrder;
		
	}
	
	/**
	 * Same ordering as sortWorkflow, using the TrackOrder property from Tracks/Tracks.properties.
	 */
	private File[] sortTracks(File[] tracks){
		Properties prop = new Properties();
		String order = null;
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(dbScriptLoc+
					File.separator+DATA_FOLDER+
					File.separator+TRACKS_DATA_FOLDER+
					File.separator+"Tracks.properties");
			prop.load(fis);
			order = (String) prop.get("TrackOrder");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ArrayList<File> orderedList= new ArrayList<File>();
		ArrayList<File> non_orderedList= new ArrayList<File>();
		HashMap<String,Integer> map = new HashMap<String, Integer>();
		if(order != null && order.length() > 0){
			String[] orderedTrackList = order.split(",");
			for(int i = 0;i< orderedTrackList.length;i++){
				for(int j = 0;j< tracks.length;j++){
					if(orderedTrackList[i].equals(tracks[j].getName())){
						orderedList.add(tracks[j]);
						break;
					}
				}
				map.put(orderedTrackList[i], i);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < orderedList.size(); k++) {
			sb.append(orderedList.get(k).getName()+",");
		}
		logger.log(Level.INFO, "Ordered List :"+sb.toString());
	
		for(int i = 0;i< tracks.length;i++){
			Integer index = map.get(tracks[i].getName());
			if(index == null){
				non_orderedList.add(tracks[i]);
			}
		}
		
		sb = new StringBuffer();
		for (int k = 0; k < non_orderedList.size(); k++) {
			sb.append(non_orderedList.get(k).getName()+",");
		}
		logger.log(Level.INFO, "Non-Ordered List :"+sb.toString());
		
		
		File[] tracksInNewOrder = new File[non_orderedList.size()+orderedList.size()];
		
		for(int i=0;i<orderedList.size();i++){
			tracksInNewOrder[i] = orderedList.get(i);
		}
		
		for(int i=0;i<non_orderedList.size();i++){
			tracksInNewOrder[orderedList.size()+i] = non_orderedList.get(i);
		}
		
		sb = new StringBuffer();
		for (int k = 0; k < tracksInNewOrder.length; k++) {
			sb.append(tracksInNewOrder[k].getName()+",");
		}
		logger.log(Level.INFO, "Final List :"+sb.toString());
	
		return tracksInNewOrder;
	}

	/**
	 * Uninstall does nothing for this action.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}

	
	/**
	 * Accepts only directories that directly contain a file named source.sql; other folders under
	 * Designs, Workflow and Tracks are ignored.
	 */
	static class ScriptDirectoryFilter implements FileFilter{
		public boolean accept(File f) {
			if(f != null && f.isDirectory()){
				File sourceFile = new File(f.getAbsolutePath()+File.separator+"source.sql");
				if(sourceFile != null && sourceFile.exists()){
					return true;
				}
				return false;
			}
			return false;
		}
	}
	
	/**
	 * Reads one child process stream to its end on its own thread, so runscript can wait for the
	 * exit code without the child stalling on output.
	 */
	static class StreamGobbler extends Thread {
		InputStream is;
		String type;

		StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		/**
		 * Each line goes to standard output with its type as a prefix, and ERROR lines are also
		 * logged as SEVERE. The stream is decoded with the platform default charset, and the loop
		 * ends when the child closes the stream.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					System.out.println(type + ": " + line);
					if (type.equals("ERROR")) {
						logger.log(Level.SEVERE, line);
					} 
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
