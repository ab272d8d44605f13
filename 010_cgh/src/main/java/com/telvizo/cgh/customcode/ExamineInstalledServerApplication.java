package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ExamineInstalledServerApplication extends CustomCodeAction {

	private static Logger logger = Logger.getLogger(ExamineInstalledServerApplication.class.getName());

	private FileHandler fh;

	/**
	 * The name check is by case-sensitive suffix, and checkLaxFileExists then keeps only the .lax
	 * matches.
	 */
	private static class LaxAndExeFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			if (pathname.getName().endsWith(".lax") || pathname.getName().endsWith(".exe")) {
				return true;
			} else
				return false;

		}
	}

	/**
	 * Accepts any directory whose name starts with "Uninstall", so both "Uninstall_X" and
	 * "Uninstaller" pass.
	 */
	private static class UninstallFolderFilter implements FileFilter {

		public boolean accept(File pathName) {
			if (pathName.isDirectory()) {
				if (pathName.getName().startsWith("Uninstall")) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Accepts a folder that contains an entry named "Uninstall_" followed by the product name. The
	 * folder that cannot be listed is not accepted.
	 */
	private static class FilterValidUninstallFolder implements FileFilter {

		/**
		 * Matched as "Uninstall_" plus this value against the entries of a candidate folder.
		 * install passes $PRODUCT_NAME$ here.
		 */
		private String installFolderName;

		public FilterValidUninstallFolder(String fldrName) {
			this.installFolderName = fldrName;
		}

		public boolean accept(File pathname) {
			String[] list = pathname.list();
			if (list == null) {
				return false;
			}
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals("Uninstall_" + this.installFolderName)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Status message shown during uninstallation
	 */
	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * Status message shown during installation
	 */
	public String getInstallStatusMessage() {
		return "Checking Installed Server...";
	}

	private void setUpLog(String candidateLoc) {
		try {
			// The file is overwritten on each run. Another handler is added to the static logger
			// on each call and is removed again at the end of install.
			fh = new FileHandler(candidateLoc + File.separator + "ExamineServerAtLocationValid.log", false);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);

			Filter filter = new Filter() {
				public boolean isLoggable(LogRecord record) {
					if (record.getSourceClassName().equals(ExamineInstalledServerApplication.class.getName()))
						return true;
					else
						return false;
				}
			};

			logger.setFilter(filter);

			SimpleFormatter formatter = new SimpleFormatter();
			fh.setFormatter(formatter);

			logger.log(Level.WARNING, " ");
		} catch (SecurityException e) {
			logger.log(Level.SEVERE, e.getMessage());
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	public void install(InstallerProxy ip) throws InstallException {
		String candidateLoc = ip.substitute("$SYSTEM_DRIVE_ROOT$").trim();
		setUpLog(candidateLoc);

		// Sets known defaults before the checks so that values left over from an earlier run do
		// not leak into this one.
		this.resetVariables(ip);

		// Get the registry info
		String regComponentCount = ip.substitute("$REG_COMPONENT_COUNT$").trim();
		String installFolderName = ip.substitute("$PRODUCT_NAME$").trim();
		boolean isPostgreSQL = false;
		logger.log(Level.INFO, "Component count: " + regComponentCount);

		Integer compCount = null;
		if (regComponentCount != null && regComponentCount.length() > 0) {
			// A non-numeric count makes Integer.valueOf throw NumberFormatException out of
			// install.
			compCount = Integer.valueOf(regComponentCount);
		} else {
			compCount = 0;
		}

		boolean isServerValid = false;
		String serverInstallLocation = null;
		// A count of zero skips every check, and the server is reported as not valid.
		if (compCount.intValue() > 0) {
			String regComponentVersion = ip.substitute("$REG_COMPONENT_VERSIONS$").trim();
			logger.log(Level.INFO, "Component version: " + regComponentVersion);

			if (regComponentVersion != null && regComponentVersion.length() > 0) {
				String regComponentLoc = ip.substitute("$REG_COMPONENT_LOCATIONS$").trim();
				logger.log(Level.INFO, "Component Location: " + regComponentLoc);

				// Check if the server is valid
				if (regComponentVersion.equalsIgnoreCase("1.0.0.0")) {
					ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "false");

					if (regComponentLoc != null && regComponentLoc.length() > 0) {

						File installLoc = new File(regComponentLoc);

						if ((installLoc != null) && installLoc.exists()) {
							// if the path of the install location is from the uninstall registry, it will have the
							// install.exe file
							// move up to get the folder where the lax file is present
							if (installLoc.getName().endsWith(".exe")) {
								// For example, "D:\App\install.exe" becomes "D:\App", and the lax
								// file is then looked for in that folder.
								installLoc = new File(installLoc.getParent());
							}

							boolean foundLaxFile = checkLaxFileExists(installLoc);
							if (foundLaxFile) {
								ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "false");
							} else {
								ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "true");
							}

							// The server location is the parent of the folder that was checked, so
							// "D:\App" gives "D:\".
							serverInstallLocation = installLoc.getParent();

							// An existing location is enough here, because a missing lax file only
							// marks the uninstaller as broken.
							isServerValid = true;
						}
					} else {
						isServerValid = false;
					}
					// If the server turns out invalid, the final else branch sets this back to
					// "false".
					ip.setVariable("$DO_FE_PROTOCOL_EXISTS_CHECK$", "true");
				} else {

					// A 2.5.0.0 location may point to the uninstaller folder; derive the server folder from it
					if (regComponentVersion.equalsIgnoreCase("2.5.0.0") && regComponentLoc != null && !regComponentLoc.isEmpty() && regComponentLoc.contains("Uninstall_")) {
						File uninstallerFolder = new File(regComponentLoc);
						if(uninstallerFolder.exists() && uninstallerFolder.isDirectory()){
							File installFolderloc = uninstallerFolder.getParentFile();
							// For example, "D:\Base\Uninstall_P" becomes "D:\Base" followed by the
							// server folder name. The branch applies only when that uninstaller
							// folder exists.
							regComponentLoc  = (installFolderloc + File.separator + "CytoGenomics_Server").toString();
						}
					}
					
					if ((regComponentLoc != null) && (regComponentLoc.length() > 0)) {

						// lastIndexOf cuts the location just after the last occurrence of the
						// server folder name, so a deeper path inside that folder maps back to the
						// folder itself. With no occurrence the server stays invalid.
						int pos = regComponentLoc.lastIndexOf("CytoGenomics_Server");
						logger.log(Level.INFO, "Position: " + pos);

						// Here we have to derive the install location
						if (pos != -1) {
							logger.log(Level.INFO, "Newer component");
							regComponentLoc = regComponentLoc.substring(0, pos + "CytoGenomics_Server".length());

							logger.log(Level.INFO, "Compoenet loc: " + regComponentLoc);
							File file = new File(regComponentLoc);
							if (file != null && file.exists()) {
								serverInstallLocation = file.getAbsolutePath();
								logger.log(Level.INFO, "server install loc: " + serverInstallLocation);
								// the new server installer requires the availability of addAdminDetails.sql file
								String compPath = regComponentLoc;
								// compPath keeps the server folder for the database checks further
								// down, while regComponentLoc now names the SQL file.
								regComponentLoc = regComponentLoc + File.separator + "addAdminDetails.sql";
								File addAdminDetailsFile = new File(regComponentLoc);

								File installFolder = file.getParentFile();
								// If there are several Uninstall* folders, only those holding
								// "Uninstall_<product name>" are kept. When none match, the
								// server is not valid.
								File[] listFiles = installFolder.listFiles(new UninstallFolderFilter());

								// The product-name filter is applied only when there are several
								// Uninstall folders, so a single one is used whatever product it
								// belongs to.
								if (listFiles.length > 1) {
									listFiles = installFolder.listFiles(new FilterValidUninstallFolder(installFolderName));
								}

								boolean hasUninstallFolder = listFiles != null && listFiles.length > 0;
								// Only the first accepted folder is inspected, and the order of
								// listFiles results is not specified.
								String[] uninstallerFiles = hasUninstallFolder ? listFiles[0].list() : new String[0];
								boolean laxFile = false, exeFile = false, uninstallerJar = false;

								// uninstallerFiles must match exactly, while exe and lax files are
								// matched by suffix.
								for (int i = 0; i < uninstallerFiles.length; i++) {
									if (uninstallerFiles[i].endsWith(".exe")) {
										exeFile = true;
										logger.log(Level.INFO, "Uninstaller exe exists");
									} else if (uninstallerFiles[i].endsWith(".lax")) {

										laxFile = true;
										logger.log(Level.INFO, "LAX file exists");
									} else if (uninstallerFiles[i].equals("uninstaller.jar")) {
										uninstallerJar = true;
										logger.log(Level.INFO, "Uninstaller Jar exists");
									}
								}

								logger.log(Level.INFO, "Uninstaller path: " + (hasUninstallFolder ? listFiles[0].getAbsolutePath() : "none"));

								logger.log(Level.INFO, "Component version: " + regComponentVersion);

								File postgreExeFile = new File(compPath + File.separator + "pgsql" + File.separator + "bin" + File.separator + "pg_ctl.exe");
								File pgAdminExeFile = new File(compPath + File.separator + "pgsql" + File.separator + "bin" + File.separator + "pgAdmin3.exe");
								// Both pg_ctl.exe and pgAdmin3.exe must be present under pgsql\bin
								// to count as a working database install.
								if ((postgreExeFile != null) && postgreExeFile.exists() && (pgAdminExeFile != null) && pgAdminExeFile.exists()) {
									logger.log(Level.INFO, "postgre path: " + postgreExeFile.getAbsolutePath());
									logger.log(Level.INFO, "postgre path: " + postgreExeFile.exists());
									logger.log(Level.INFO, "pgAdminExeFile path: " + pgAdminExeFile.getAbsolutePath());
									logger.log(Level.INFO, "pgAdminExeFile path: " + pgAdminExeFile.exists());

									isPostgreSQL = true;
									ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "false");
								} else {
									// PostgreSQL files are missing: a component version above 2.0 still means a
									// PostgreSQL server, and the uninstaller is marked as broken
									String[] splits = regComponentVersion.split("\\.");
									if (splits != null && splits.length > 2) {
										try {
											Float f = Float.valueOf(splits[0] + "." + splits[1]);
											if (f > 1.0f && f > 1.5f && f > 2.0f) {
												isPostgreSQL = true;
											}
										} catch (Exception e) {
											// An unparseable version leaves the type as MySQL.
											logger.log(Level.SEVERE, "Error while parsing the component version. Not in the form of A.B.C.D");
										}
									}

									ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "true");
								}

								// Validity depends only on the SQL file and the three uninstaller
								// entries. The presence of the database files affects only the
								// type and the broken flag.
								if (addAdminDetailsFile.exists() && laxFile && exeFile && uninstallerJar) {
									isServerValid = true;
								}
							}
						}
					} else {
						isServerValid = false;
					}
				}
			}
		}

		// Port lookup failures, such as a missing configuration file, are caught here. The port is
		// then blanked and the exception message is stored.
		if (isServerValid) {
			try {
				ip.setVariable("$AVAILABLE_SERVER_VALID$", "true");
				ip.setVariable("$DB_TYPE$", isPostgreSQL ? "PostgreSQL" : "MySQL");
				ip.setVariable("$EXISTING_SERVER_LOCATION$", serverInstallLocation);
				String port = getPortInformation(serverInstallLocation, isPostgreSQL);
				if (port != null) {
					ip.setVariable("$INSTALLED_SERVER_PORT$", port);
				} else {
					ip.setVariable("$INSTALLED_SERVER_PORT$", "");
				}

			} catch (Exception e) {
				ip.setVariable("$INSTALLED_SERVER_PORT$", "");
				ip.setVariable("$EXCEPTION_DURING_SERVER_EXAMINE$", e.getMessage());
			}
		} else {
			ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
			ip.setVariable("$DO_FE_PROTOCOL_EXISTS_CHECK$", "false");
		}

		logger.log(Level.INFO, "Server flag: " + ip.substitute("$AVAILABLE_SERVER_VALID$").trim());
		// After this, later records from the static logger no longer go to this run's file.
		logger.removeHandler(fh);
	}

	/**
	 * Reads the port information from the existing server configuration file and returns it
	 */
	public static String getPortInformation(String installFolder, boolean isPostgreSQL) throws FileNotFoundException, IOException {
		File file = null;
		// The config file is pgsql\data\postgresql.conf under the server folder for PostgreSQL,
		// otherwise my.ini in the server folder itself.
		if (isPostgreSQL) {
			logger.log(Level.INFO, "This is postgresql server ");
			file = new File(installFolder + File.separator + "pgsql" + File.separator + "data" + File.separator + "postgresql.conf");
			logger.log(Level.INFO, "FilePath:  " + file.getAbsolutePath());
		} else {
			logger.log(Level.INFO, "This is MySQL server ");
			file = new File(installFolder + File.separator + "my.ini");
			logger.log(Level.INFO, "FilePath: " + file.getAbsolutePath());
		}

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			Properties prop = new Properties();
			// Properties parses "key=value", "key value" and "key:value" lines and skips lines
			// starting with # or !. If "port" appears more than once, for example in two ini
			// sections, the last occurrence wins.
			prop.load(fileInputStream);

			String portValue = prop.getProperty("port");
			logger.log(Level.INFO, "Property value of port from config file: " + portValue);

			if (portValue != null && portValue.length() > 0) {
				if (portValue.contains("#")) {
					logger.log(Level.INFO, "Property value has # in it");
					// For example, "5432 # default" is cut at '#' and trimmed to "5432".
					portValue = portValue.substring(0, portValue.indexOf("#"));
				}

				portValue = portValue.trim();
				logger.log(Level.INFO, "After trim and other ops. value is: " + portValue);

				return portValue;
			} else {
				// Returned when the key is missing or empty, and install then stores an empty
				// port.
				return null;
			}

		} finally {
			// A missing file throws FileNotFoundException before the stream is set, so only an
			// opened stream is closed.
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
	}

	private void resetVariables(InstallerProxy ip) {
		ip.setVariable("$AVAILABLE_SERVER_UNINSTALL_BROKEN$", "false");
		ip.setVariable("$AVAILABLE_SERVER_VALID$", "false");
		ip.setVariable("$DO_FE_PROTOCOL_EXISTS_CHECK$", "false");
		ip.setVariable("$DB_TYPE$", "PostgreSQL");
	}

	public void uninstall(UninstallerProxy uip) throws InstallException {

	}

	private static boolean checkLaxFileExists(File installLoc) {
		File[] listFiles = installLoc.listFiles(new LaxAndExeFileFilter());
		boolean foundLaxFile = false;
		// Returns true as soon as any accepted entry ends with .lax. An exe alone does not count.
		for (int i = 0; i < listFiles.length; i++) {
			File f = listFiles[i];
			if (f.getName().endsWith(".lax")) {
				foundLaxFile = true;
			}
		}
		return foundLaxFile;
	}
}
