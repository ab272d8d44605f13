/*
 * Decides whether the folder in EXISTING_SERVER_LOCATION holds a usable CytoGenomics server
 * install, which database it uses and its port. install first normalises the location: a folder
 * not named CytoGenomics_Server is searched for such a child, while a folder with that name is
 * probed for a mysql*.msi file or a pgsql folder holding bin/pg_ctl.exe. It then needs folders or
 * .sql files there and an Uninstall_ folder with a .exe, a .lax and uninstaller.jar before writing
 * AVAILABLE_SERVER_VALID, DB_TYPE and the port. The two boolean fields carry findings from the
 * first phase to the second.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Checks whether server at specified location is valid or not.
 *
 */
public class CheckServerAtLocationValid extends CustomCodeAction {

	/**
	 * Static and shared by every instance; install attaches its file handler at the start and
	 * detaches it on its last line.
	 */
	private static Logger logger = Logger.getLogger(CheckServerAtLocationValid.class.getName());
	
    /**
     * Stays null when the log file cannot be opened; Logger.removeHandler returns silently for
     * null, so the final cleanup still runs.
     */
    private FileHandler fh;
    
    /**
     * Set during location normalisation when pg_ctl.exe is found under a pgsql folder; it alone
     * decides whether DB_TYPE becomes PostgreSQL, with MySQL as the default.
     */
    private boolean isPostgreSqlServer = false;
    
    /**
     * Marks the new layout: a child CytoGenomics_Server was found, or a mysql*.msi or valid pgsql
     * folder sits in the server folder. It moves the Uninstall_ search to the parent folder and
     * changes how the port is looked up.
     */
    private boolean isNewInstallation = false;
    
	@Override
	public String getInstallStatusMessage() {
		return "Verifying CytoGenomics Server";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	private void setUpLog(String path) {
        try {
            // Passing false as the append argument truncates any log left by an earlier run, so
            // the file holds only the current check.
            fh = new FileHandler(path + File.separator + "CheckServerAtLocationValid.log", false);
            logger.addHandler(fh);
            logger.setLevel(Level.ALL);
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
            logger.log(Level.WARNING, " ");
        } catch (SecurityException e) {
            // Open failures are only logged, so install goes on without a log file.
            logger.log(Level.SEVERE, e.getMessage());
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {

		setUpLog(ip.substitute("$SYSTEM_DRIVE_ROOT$").trim());
		String serverLoc = ip.substitute("$EXISTING_SERVER_LOCATION$");
		
		//initialize to empty string.
		ip.setVariable("$INSTALLED_SERVER_PORT$", "");
		if (serverLoc != null) {
			serverLoc = serverLoc.trim();
		}
		File f = new File(serverLoc);
		String folderName =  f.getName();
		
		// Exact, case-sensitive match on the last path element; e.g. C:\Apps\CytoGenomics_Server
		// goes to the else branch, while C:\Apps goes to the child search.
		if (!folderName.equals("CytoGenomics_Server")) {
			CheckServerAtLocationValid.logger.log(Level.INFO,"This is either parent folder of CytoGenomics_Server or someother folder.");

			//This may be the parent folder of CytoGenomics_Server or some other folder. Try to get
			//CytoGenomics server folder.
			File[] fileList = f.listFiles(new FileFilter() {

				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						return true;
					}
					return false;
				}});
			
			// listFiles returns null for a missing or unreadable folder, so such a path falls
			// through with serverLoc unchanged and is judged by the checks below.
			if (fileList != null && fileList.length > 0) {
				for ( int i=0 ; i < fileList.length; i++) {
					if (fileList[i].getName().equals("CytoGenomics_Server")) {
						// Points the installer variable at the child folder so later steps and the
						// validation below use the real server folder.
						ip.setVariable("$EXISTING_SERVER_LOCATION$", fileList[i].getAbsolutePath());
						serverLoc = fileList[i].getAbsolutePath();
						this.isPostgreSqlServer = new File(serverLoc + File.separator + "pgsql" + File.separator
								+ "bin" + File.separator + "pg_ctl.exe").exists();
						this.isNewInstallation = true;
						break;
					}
				}
			}
		} else {
			CheckServerAtLocationValid.logger.log(Level.INFO,"Server folder name is CytoGenomics_Server so verifying whether this is new or old installation.");
			//Look for mysql or pgsql folder.
			File[] fileList = f.listFiles(new FileFilter() {

				public boolean accept(File pathname) {
					// Case-sensitive on both ends, so a file named MySQL-setup.msi would not
					// match.
					if (pathname.getName().endsWith(".msi") && pathname.getName().startsWith("mysql")) {
						return true;
					} else if (pathname.isDirectory() && pathname.getName().equals("pgsql")) {
						File f = new File(pathname.getAbsolutePath() + File.separator
								+ "bin" + File.separator  +"pg_ctl.exe");
						if (f.exists()) {
							// The filter has a side effect: it sets the field while listing, so a
							// valid pgsql folder marks the server as PostgreSQL before the listing
							// returns.
							isPostgreSqlServer = true;
							return true;
						}else {
							return false;
						}
						
					}
					return false;
				}});
			
			// Any match marks the new layout; only the first match is logged.
			if(fileList != null && fileList.length > 0) {
				logger.log(Level.INFO, "MSI/Exe found ... path is : " + fileList[0].getAbsolutePath());
				isNewInstallation = true;
			}
		}
		logger.log(Level.INFO, "Server Location: " + serverLoc);
		//Let's now validate location
		if (serverLoc != null && serverLoc.length() > 0) {
			File server = new File (serverLoc);
			if (server != null && server.exists()) {
				//Check whether folders or .sql files exist at this location. Without them,
				//this won't be a valid installation.
				File[] listFiles = server.listFiles(new FileFilter() {
					
					public boolean accept(File pathname) {
						if (pathname.isDirectory()) {
							return true;
						} else if (pathname.getName().endsWith(".sql")) {
							return true;
						}
						return false;
					}
				});
				
				// A location with neither subfolders nor .sql files is rejected before any
				// uninstaller search.
				if (listFiles != null && listFiles.length != 0) {
				
					if (this.isNewInstallation) {
						File serverParentFolder = server.getParentFile();
						// For the new layout the Uninstall_ folder sits beside the server folder,
						// so the listing is replaced by the parent's subfolders.
						listFiles = serverParentFolder.listFiles(new FileFilter() {
							
							public boolean accept(File pathname) {
								if (pathname.isDirectory()) {
									return true;
								}
								return false;
							}
						});
					}
					
					File uninstallerFolder = null;
					for (int i=0; i < listFiles.length;i++) {
						// Only the first entry whose name starts with Uninstall_ is used;
						// File.listFiles gives no ordering guarantee, so with several such folders
						// the choice can vary between systems.
						if (listFiles[i].getName().startsWith("Uninstall_")) {
							uninstallerFolder = listFiles[i];
							break;
						}
					}
					
					if (uninstallerFolder != null) {
						CheckServerAtLocationValid.logger.log(Level.INFO, "Uninstaller location: " + uninstallerFolder.getAbsolutePath());
						
						String[] uninstallerFiles = uninstallerFolder.list();
						
						boolean laxFile = false;
						boolean exeFile = false;
						boolean uninstallerJar = false;
						
						//Check for lax,exe & uninstaller.jar
						for (int i=0; i < uninstallerFiles.length;i++) {
							
							// Matched by suffix, so any .exe and any .lax count, while the jar
							// must be named exactly uninstaller.jar.
							if (uninstallerFiles[i].endsWith(".exe")) {
								exeFile = true;
								CheckServerAtLocationValid.logger.log(Level.INFO, "Uninstaller exe exists");
							} else if (uninstallerFiles[i].endsWith(".lax")) {
								laxFile = true;
								CheckServerAtLocationValid.logger.log(Level.INFO, "LAX file exists");
							} else if (uninstallerFiles[i].equals("uninstaller.jar")) {
								uninstallerJar = true;
								CheckServerAtLocationValid.logger.log(Level.INFO, "Uninstaller Jar exists");
							}
						}
						if (laxFile && exeFile && uninstallerJar) {
							ip.setVariable("$AVAILABLE_SERVER_VALID$", "true");
							// PostgreSQL only when pg_ctl.exe was detected during normalisation;
							// otherwise MySQL is assumed.
							ip.setVariable("$DB_TYPE$", this.isPostgreSqlServer ? "PostgreSQL" : "MySQL");
							logger.log(Level.INFO, "Server is valid");
							
							//Get the port information.
							try {
								// For the old layout the server folder is cut out of the
								// uninstaller path; e.g. C:\X\CytoGenomics_Server\Uninstall_Server
								// gives the position after C:\X\, and the substring plus the
								// folder name rebuilds C:\X\CytoGenomics_Server.
								int pos = uninstallerFolder.getAbsolutePath().lastIndexOf("CytoGenomics_Server");
								CheckServerAtLocationValid.logger.log(Level.INFO, "getting port info.");
								//Without a known server location, port information can't be found.
								if (pos != -1 || this.isNewInstallation) {
									String serverInstallFolder;
									if (this.isNewInstallation) {
										serverInstallFolder = serverLoc;
									} else {
										serverInstallFolder = uninstallerFolder.getAbsolutePath().substring(0, pos);
										serverInstallFolder +=  "CytoGenomics_Server";
									}
									CheckServerAtLocationValid.logger.log(Level.INFO, "Server install folder=" + serverInstallFolder);
									ip.setVariable("$EXISTING_SERVER_LOCATION$", serverInstallFolder);
									
									// Any exception from the lookup is caught below, so the server
									// stays marked valid while the port is cleared.
									String port = ExamineInstalledServerApplication.getPortInformation(serverInstallFolder, this.isNewInstallation);
									if (port != null) {
										CheckServerAtLocationValid.logger.log(Level.INFO, "Port number=" + port);
										ip.setVariable("$INSTALLED_SERVER_PORT$", port);
									} else {
										CheckServerAtLocationValid.logger.log(Level.INFO, "Could not find port info.");
										//set empty value.
										ip.setVariable("$INSTALLED_SERVER_PORT$", "");
									}
								}
							} catch (Exception e) {
								CheckServerAtLocationValid.logger.log(Level.INFO, "Error while getting port info.");
								//set empty value.
								ip.setVariable("$INSTALLED_SERVER_PORT$", "");
								// The exception message is kept in an installer variable alongside
								// the valid flag already set above.
								ip.setVariable("$EXCEPTION_DURING_SERVER_EXAMINE$", e.getMessage());
							}
						} else {
							ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
							logger.log(Level.INFO, "Server is invalid");
						}
					}else {
						ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
						logger.log(Level.INFO, "Uninstaller location is null");
					}
				} else {
					logger.log(Level.INFO, "No .sql or Folder at this location");
					ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
				}
			} else {
				ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
				logger.log(Level.INFO, "Server is invalid");
			}
		} else {
			ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
			logger.log(Level.INFO, "Server location is null");
		}
		// Detaching after each run keeps the static logger from writing into this run's file
		// during a later call.
		CheckServerAtLocationValid.logger.removeHandler(fh);
	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		//Do nothing

	}

}
