/*
 * Compares the version being installed with the installed one and sets installer flags that steer
 * the upgrade. It first derives SERVER_INSTALL_LOC as a forward-slash path, either by cutting
 * EXISTING_SERVER_LOCATION just after the server folder name or, when that value reads "null",
 * from the parent of INSTALLED_SERVER_CMMSTRG_PATH. Dot-separated versions are then compared part
 * by part to set SERVER_UPGRADE_FLAG, DO_FE_PROTOCOL_EXISTS_CHECK, MAJOR_VERSION_SAME and
 * IS_SERVER_LATEST. setUpLog runs first since every later step logs through the same logger.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class checks whether the current server version is newer than the installed one.
 * It sets the upgrade flag to true only if the current version is newer.
 * 
 */
public class CheckUpgradeNeeded extends CustomCodeAction {

	/**
	 * The name "" selects the root logger, so the level, filter and handler set in setUpLog are
	 * applied to the process-wide root logger.
	 */
	private static Logger logger = Logger.getLogger("");
	
	/** Handler for the log file. */
    private FileHandler fh;
    
	@Override
	public String getInstallStatusMessage() {
		return "Checking server version...";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
	
	private void setUpLog(String path) {
        try {
            fh = new FileHandler(path + File.separator + "ServerUpgradeCheck.log", false);
            logger.addHandler(fh);
            logger.setLevel(Level.INFO);
            // Drops records logged through this logger unless their source class is this class.
            logger.setFilter(new Filter() {
				public boolean isLoggable(LogRecord record) {
					if (record.getSourceClassName().equals(CheckUpgradeNeeded.class.getName())) {
						return true;
					} else {
						return false;
					}
				}
				
			});
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
            logger.log(Level.WARNING, " ");
        } catch (SecurityException e) {
            logger.log(Level.SEVERE, e.getMessage());
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {
        
		setUpLog(ip.substitute("$SYSTEM_DRIVE_ROOT$").trim());
		
		String installPath = ip.substitute("$EXISTING_SERVER_LOCATION$").trim();
		String serverFolderName = ip.substitute("$SERVER_INSTALL_FOLDER_NAME$").trim();
		
		logger.log(Level.INFO, "Server Install Path: " + installPath);
		logger.log(Level.INFO, "Server Folder Name: " + serverFolderName);

		boolean isInstallPathValueNull = false;
		
		if (installPath != null && installPath.length() > 0 ) {
			
			// The literal text "null" marks an unset location and routes control to the
			// CMMSTRG-based fallback below.
			if(installPath.equalsIgnoreCase("null")) {
				isInstallPathValueNull = true;
			} else {
			
				// Keeps the path up to the end of the first occurrence of the folder name; e.g.
				// C:\A\Server\bin with name Server gives C:\A\Server. If the name is absent,
				// indexOf gives -1 and the cut ends at name length minus one, e.g. 5 characters
				// for Server.
				installPath = installPath.substring(0,installPath.indexOf(serverFolderName)+serverFolderName.length());
				
				//Change installation path string to replace "\\" with "/".
				installPath = installPath.replace("\\\\","\\");
				// Doubled backslashes were collapsed first so each separator becomes exactly one
				// slash; e.g. C:\\A\\Server turns into C:/A/Server.
				installPath = installPath.replace("\\", "/"); 
				
				ip.setVariable("$SERVER_INSTALL_LOC$", installPath);
				logger.log(Level.INFO, "Modified Value for Server Location: " + installPath);
			
			}
		} 
		
		// installPath is non-null here because trim succeeded, so only the "null" text reaches
		// this branch; an empty path skips both branches and leaves SERVER_INSTALL_LOC unset.
		if (installPath == null || isInstallPathValueNull) {
			String cmmStrgPath = ip
					.substitute("$INSTALLED_SERVER_CMMSTRG_PATH$").trim();
			File f = new File(cmmStrgPath);
			// The server location is taken as the folder containing the CMMSTRG path.
			String serverLocation = f.getParent();
			//Change installation path string to replace "\\" with "/".
		      serverLocation = serverLocation.replace("\\\\","\\");
		      serverLocation = serverLocation.replace("\\", "/");		
		      
			ip.setVariable("$SERVER_INSTALL_LOC$", serverLocation);
			logger.log(Level.INFO, "Modified Value for Server Location: " + serverLocation);
		}
		
		String currServerVersion = ip.substitute("$CURRENT_SERVER_VERSION$").trim();
		String installedServerVersion = ip.substitute("$PREVIOUS_SERVER_VERSION$").trim();
		
		
		logger.log(Level.INFO, "Current version: " + currServerVersion);
		logger.log(Level.INFO, "Previous version: " + installedServerVersion);

		//initialize flag to false. It will be initialized to true when upgrade is needed.
		ip.setVariable("SERVER_UPGRADE_FLAG", "false");
		
		if ((currServerVersion != null) && (installedServerVersion!=null)) {
			
			logger.log(Level.INFO, "The version is not null..");
			
			String [] version = currServerVersion.split("\\.");
			String [] prevVersion = installedServerVersion.split("\\.");

			boolean serverVersionDifferent = false;
			boolean currentVersionNewer = false;
			//Let's check whether any part of the versions differs.
			for (int i=0; i<version.length; i++) {
				// Parts are compared numerically from the first, and the first unequal pair
				// decides; e.g. 2.10.0 against 2.9.3 stops at index 1 with 10 > 9, so the current
				// version is newer. The loop assumes the previous version has at least as many
				// parts as the current one, each numeric.
				int ver = Integer.parseInt(version[i]);
				int ver1 = Integer.parseInt(prevVersion[i]);
				if (ver != ver1) {
					serverVersionDifferent = true;
					currentVersionNewer = ver > ver1;
					break;
				}
			}
			// Versions that agree on every part the current one has count as equal; e.g. current
			// 2.1 and previous 2.1.5 reach the else branch.
			if (serverVersionDifferent) {
				logger.log(Level.INFO, "Server version is different..");
				
				//Check here if previous version is 1.0.
				String prevServerVersion = prevVersion[0] + "." + prevVersion[1];
				
				// Only the first two parts count, so a previous 1.0.5 also turns on the FE
				// protocol check that CheckFEProtocols reads.
				if (prevServerVersion.equals("1.0")) {
					logger.log(Level.INFO, "Since previous server version is 1.0, we need to do protocol check");
					ip.setVariable("DO_FE_PROTOCOL_EXISTS_CHECK", "true");
				} else {
					ip.setVariable("DO_FE_PROTOCOL_EXISTS_CHECK", "false");
				}
				
				if (currentVersionNewer) {
					//It means old version is less than new one so upgrade is needed.
					ip.setVariable("SERVER_UPGRADE_FLAG", "true");
					logger.log(Level.INFO, "Upgrade needed");
				}

				if (version != null && prevVersion != null && version.length == prevVersion.length) {
					if (version[0].equals(prevVersion[0]) && version[1].equals(prevVersion[1])) {
						ip.setVariable("MAJOR_VERSION_SAME", "true");
						logger.log(Level.INFO, "Major version of previous and current Cyto Analytics is same.");
						return;
					} else {
						ip.setVariable("MAJOR_VERSION_SAME", "false");
					}
				}

			} else {
				//Server Version is equal.
				ip.setVariable("MAJOR_VERSION_SAME", "false");
				// Equal versions mark the installed server as current; SERVER_UPGRADE_FLAG keeps
				// the false set above and DO_FE_PROTOCOL_EXISTS_CHECK is not written.
				ip.setVariable("IS_SERVER_LATEST", "true");
			}
		}
       
	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		//do nothing

	}

}
