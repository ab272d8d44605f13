package com.telvizo.cgh.customcode;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class RunServerScripts extends CustomCodeAction {
	private static Logger logger = Logger.getLogger(RunServerScripts.class
			.toString());
	private FileHandler fh;

	@Override
	public String getInstallStatusMessage() {
		return "Running server scripts";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	private void setUpLog(String path) {
		try {
			// This block configure the logger with handler and formatter
			fh = new FileHandler(path + File.separator
					+ "UpgradeServerLogger.log", false);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);

			// This is to format messages logged to the log file
			SimpleFormatter formatter = new SimpleFormatter() {
				@Override
				public synchronized String format(LogRecord record) {
					if (record.getLevel().equals(Level.SEVERE))
						return "*** ERROR: " + record.getMessage() + " ***";
					else
						return record.getMessage() + "\n";
				}
			};
			fh.setFormatter(formatter);
			// Begin with an empty line
			logger.log(Level.WARNING, " ");

		} catch (SecurityException e) {
			logger.log(Level.SEVERE, e.getMessage());

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		setUpLog(ip.substitute("$USER_INSTALL_DIR$").trim());

		String previousServerVersion = ip.substitute("$PREVIOUS_SERVER_VERSION$").trim();
		String newServerVersion = ip.substitute("$PRODUCT_VERSION_NUMBER$").trim();
		logger.log(Level.INFO, "Installed Server version: " + previousServerVersion);
		logger.log(Level.INFO, "Latest Server version: " + newServerVersion);

		// The host name comes from the COMPUTERNAME environment variable, so scripts target the
		// local machine.
		String hostName = ip.substitute("$lax.nl.env.COMPUTERNAME$");
		String portNum = ip.substitute("$PORT_NUMBER$");
		// Default path where all the installation are done.
		String installPath = ip.substitute("$USER_INSTALL_DIR$").trim();
		// Install path of common storage server
		String serverLoc = ip.substitute("$SERVER_INSTALL_LOC$").trim();
		logger.log(Level.INFO, "Server Install Path: " + serverLoc);

		// Refers to the location of the folder containing all the scripts
		// (bat/SQL)
		String dbScriptLoc = null;
		File scriptPath = new File(installPath);
		if (scriptPath != null) {
			dbScriptLoc = ip.substitute("$USER_INSTALL_DIR$").trim()
					+ File.separator + "upgrade_script";
			File dbScriptFolder = new File(dbScriptLoc);
			logger.log(Level.INFO, "Server script path: " + dbScriptLoc);
			if (dbScriptFolder != null && dbScriptFolder.exists()) {
				// Contains the list of all files and folders under the root
				// script location. In this only folder are read and not files
				File[] fileList = dbScriptFolder.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {						
						if (pathname.isDirectory()) {
							return true;
						}
						return false;
					}
				});
				logger.log(Level.INFO, "List of available scripts:");
				
				ArrayList<String> list = new ArrayList<String>();
				HashMap<String, File> map = new HashMap<String, File>();
				StringBuffer sb = new StringBuffer();
				// listFiles returns null if the folder cannot be read, which would throw here.
				for (int i = 0; i < fileList.length; i++) {
					list.add(fileList[i].getName());
					map.put(fileList[i].getName(), fileList[i]);
					sb.append(fileList[i].getName() + ", ");
				}
				logger.log(Level.INFO, sb.toString());

				// Pad the minor version 2.2.1.4 -> 2.2.1.004
				String[] ver = previousServerVersion.split("\\.");
				// Requires at least four dot-separated numeric parts; fewer throws
				// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
				Integer minorVer = Integer.valueOf(ver[3]);
				ver[3] = String.format("%03d", minorVer);
				previousServerVersion = ver[0] + "." + ver[1] + "." + ver[2] + "." + ver[3];
				// Adds the previous version as a marker; folders sorting after it are run, and it
				// and all earlier ones are skipped.
				list.add(previousServerVersion);

				// Sort them in order
				Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
				
				Runtime run = Runtime.getRuntime();

				logger.log(Level.INFO, "Starting running of scripts....");
				boolean found = false;
				// Loop through all the scripts which are available in the upgrade_script folder
				for (int i = 0; i < list.size(); i++) {
					// If a folder has the same name as the previous version, the duplicate entry
					// is skipped like the marker itself.
					if (found && !list.get(i).equals(previousServerVersion)) {
						// Batch file to run
						ip.setProgressTitle("Executing script " + list.get(i));
						logger.log(Level.INFO, "Executing script "
								+ list.get(i));
	
						// Refers to the path of cgh under each current running
						// version/xxx scripts
						File currRunScript = map.get(list.get(i));
						String scriptLocation = currRunScript
								.getAbsolutePath()
								+ File.separator + "cgh";
						String mysqlInstallDir = new File(serverLoc)
								.getAbsolutePath();
						String batFilePath = currRunScript.getAbsolutePath()
								+ File.separator + "cgh" + File.separator
								+ "runscripts.bat";
						// Arguments passed to runscripts.bat, in order: host, port, script folder,
						// server install folder.
						String command = "\"" + batFilePath + "\" " + hostName
								+ " " + portNum + " \"" + scriptLocation
								+ "\" \"" + mysqlInstallDir + "\" ";
	
						logger.log(Level.INFO, "Running File :" + batFilePath);
						Process p = null;
						try {
							p = run.exec(command);
							StreamGobbler errorGobbler = new StreamGobbler(
									p.getErrorStream(), "ERROR");
							StreamGobbler outputGobbler = new StreamGobbler(
									p.getInputStream(), "OUTPUT");
							errorGobbler.start();
							outputGobbler.start();
							int exitVal = p.waitFor();
	
							// If one of the scripts fails, show an error
							// dialog and abort the installation
							if (exitVal == 1) {
								String errorLabel = "Server upgrade Failed.";
								String errorTxt = "Installer will abort as some scripts failed during server upgrade.\n" +
										"Installer will not delete files/roll-back database operations it has already performed.";
								ZGStandardDialog zgDialog = new ZGStandardDialog(
										"Error", errorLabel, errorTxt);
								zgDialog.setModal(true);
								zgDialog.setAlertLevel(1);
								zgDialog.show();

								int sel = zgDialog.getLastButtonPressed();

								if (sel == 1)
									ip.abortInstallation(1);
								else
									ip.abortInstallation(1);
							}
						} catch (IOException e) {
							e.printStackTrace();
							logger.log(Level.SEVERE, e.getLocalizedMessage());

							ip.abortInstallation(1);
						} catch (Exception e) {
							e.printStackTrace();
							logger.log(Level.SEVERE, e.getLocalizedMessage());
							ip.abortInstallation(1);
						} finally {
							if (p != null) {
								p.destroy();
							}
						}
						// Logged even after an abort is requested or a nonzero non-1 exit occurs.
						logger.log(Level.INFO, "Script " + list.get(i)
								+ " was executed successfully.");
					} else {
						if (list.get(i).equals(previousServerVersion)) {
							// Once we find a script corresponding to the
							// previous server version installed in the system,
							// we start executing any scripts after that
							found = true;
						}
						logger.log(Level.INFO, "Skipping script :"
								+ list.get(i));
					}
				}
			}
		}
		// Removed so later actions using the same static logger do not keep writing to this file.
		logger.removeHandler(fh);
	}

	@Override
	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}

	static class StreamGobbler extends Thread {
		InputStream is;
		String type;

		StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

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
