/*
 * Static helpers for backing up and restoring a local PostgreSQL database. They open a JDBC
 * connection, retrying while the server starts, and start, stop, restart and query the database
 * service, using Windows service commands or, when the macOS flag is set, shell scripts and
 * pg_ctl. They also copy and delete folders, mark a folder as a backup with a backup.ini file,
 * read and write properties files, derive the pgsql folder and check wal_level in postgresql.conf.
 * The start, stop and restart methods return 0 for success and 1 for failure. Most errors are
 * caught and logged instead of thrown, so callers must check return codes, false or null.
 */
package com.telvizo.BackupRestore;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.Crypto;
import com.telvizo.cgh.util.CytoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class handles the common operations like stop process, start process, delete
 */
public class Util {
	/**
	 * One logger shared by every static method of the class.
	 */
	private static Logger objLogger = Logger.getLogger(Util.class.getName());

	public static Connection getConnection(String host, String port, String username, String password,
			String databaseName, int tries) {
		objLogger.debug("get connection started");
		Connection conn = null;
		try {
			Class.forName("org.postgresql.Driver");

			String URL = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
			conn = DriverManager.getConnection(URL, username, password);

		} catch (ClassNotFoundException cnfe) {
			objLogger.error("Error while get connection");
			objLogger.error(cnfe.getMessage());
			cnfe.printStackTrace();
		} catch (SQLException se) {
			// The match is on the whole trimmed message, ignoring case, and the refused-connection
			// text counts only on macOS; any other message goes to the else branch and the method
			// ends returning null.
			if (se.getMessage().trim().equalsIgnoreCase("FATAL: the database system is starting up")
					|| (com.telvizo.cgh.util.Util.isMacOS && se.getMessage().trim().equalsIgnoreCase(
							"Connection refused. Check that the hostname and port are correct and that the postmaster is accepting TCP/IP"))) {
				System.out.println("************ database is starting up... waiting ****************");
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Recursive call in case of database starting up issue
				if (tries > 360) {
					return null;
				}
				++tries;
				return getConnection(host, port, username, password, databaseName, tries);
			} else {
				objLogger.error("Errro while get connection");
				objLogger.error(se.getMessage());
				se.printStackTrace();
			}
		}
		objLogger.debug("get connection ended");
		return conn;
	}

	/**
	 * On macOS this delegates to the script-based start; otherwise pgSqlPath is not used and the
	 * fixed Windows service name is started with net start.
	 */
	public static int startPostgresService(String pgSqlPath) {
		if (com.telvizo.cgh.util.Util.isMacOS) {
			return startMacPostgresService(pgSqlPath);
		}
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder("");
		try {
			Process pro = Runtime.getRuntime().exec("net start CYTOGENOMICS_SERVICE");
			// Only the error stream of net start is read; a non-zero exit code counts as a failed
			// start.
			reader = new BufferedReader(new InputStreamReader(pro.getErrorStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			while (line != null) {
				sb.append(" " + line);
				System.out.println(line);
				line = reader.readLine();
			}
			// Called after the error stream reaches end of input, so waitFor only collects the
			// exit code of net start.
			if (pro.waitFor() != 0) {
				objLogger.error("Error while starting CYTOGENOMICS_SERVICE " + sb);
				return 1;
			}
			objLogger.debug("CYTOGENOMICS_SERVICE Service Started");
			objLogger.warn("Output: " + sb);
		} catch (IOException | InterruptedException i) {
			i.printStackTrace();
			objLogger.error("Error while starting CYTOGENOMICS_SERVICE " + sb);
			objLogger.error(i.getMessage());
			return 1;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * A path ending in "data" is taken as the data folder and replaced by its parent, e.g.
	 * /opt/pgsql/data becomes /opt/pgsql and the command /opt/pgsql/startServer.sh; the test is on
	 * the string suffix only.
	 */
	public static int startMacPostgresService(String pgSqlPath) {
		BufferedReader reader = null;
		try {
			// <pgsql>/startServer.sh
			if (pgSqlPath.endsWith("data")) {
				pgSqlPath = new File(pgSqlPath).getParent();
			}
			String command = pgSqlPath + "/startServer.sh";
			System.out.println("Start command : " + command);
			objLogger.debug("Start command :" + command);
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectErrorStream(true); // combine STDOUT and STDERR
			Process server = builder.start();
			String line;
			reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
			InputStreamReader iReader = null;
			// Success is judged from output text, not from the exit code: reading stops at the
			// first line containing either readiness phrase, and if the output ends without one
			// the value stays 1 and the method returns 1. The script process is never waited on.
			int processReturnValue = 1;
			while ((line = reader.readLine()) != null) {
				System.out.println("**** Line :" + line);
				objLogger.debug("**** Line :" + line);
				if (line.trim().contains("database system is ready to accept connections")
						|| line.trim().contains("server started")) {
					processReturnValue = 0;
					break;
				}
			}

			if (processReturnValue == 0) {
				System.out.println("server start is successfull : Exit Code : " + processReturnValue);
				objLogger.debug("server start is successfull : Exit Code : " + processReturnValue);
			} else {
				System.out.println("server start process failed : Exit Code : " + processReturnValue);
				objLogger.debug("server start process failed : Exit Code : " + processReturnValue);
				return 1;
			}

			System.out.println("Service Started");
			objLogger.debug("Service Started");
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while starting cyto mac postgres service");
			System.out.println("Error while starting cyto mac postgres service");
			objLogger.error(e.getStackTrace());
			return 1;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return 0;
	}

	/**
	 * Stop always runs before start, and a failed stop returns 1 without any start attempt; the
	 * same path goes to both calls, so on macOS it may be the pgsql folder or its data subfolder.
	 */
	public static int restartSearvice(String pgBinPath) {
		if (com.telvizo.cgh.util.Util.isMacOS) {
			if (stopMacPostgresService(pgBinPath) == 1) {
				return 1;
			}
			if (startMacPostgresService(pgBinPath) == 1) {
				return 1;
			}
			return 0;
		}

		if (stopPostgresService(pgBinPath) == 1) {
			return 1;
		}

		if (startPostgresService(pgBinPath) == 1) {
			return 1;
		}
		return 0;
	}

	/**
	 * Mirror of the Windows start: runs net stop on the same service, reads only its error stream,
	 * and returns 1 on a non-zero exit code, an IOException or an interruption.
	 */
	public static int stopPostgresService(String pgBinPath) {
		if (com.telvizo.cgh.util.Util.isMacOS) {
			return stopMacPostgresService(pgBinPath);
		}
		StringBuilder sb = new StringBuilder("");
		BufferedReader reader = null;
		try {
			Process pro = Runtime.getRuntime().exec("net stop CYTOGENOMICS_SERVICE");
			reader = new BufferedReader(new InputStreamReader(pro.getErrorStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			while (line != null) {
				sb.append(" " + line);
				System.out.println(line);
				line = reader.readLine();
			}
			if (pro.waitFor() != 0) {
				objLogger.error("Error while stopping CYTOGENOMICS_SERVICE " + sb);
				return 1;
			}
			objLogger.debug("CYTOGENOMICS_SERVICE Service Ended");
			objLogger.warn("Output: " + sb);
		} catch (IOException | InterruptedException i) {
			i.printStackTrace();
			objLogger.error("Error while stopping CYTOGENOMICS_SERVICE " + sb);
			objLogger.error(i.getMessage());
			return 1;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Unlike the macOS start, this reads the script's combined output to the end and then decides
	 * from the exit code alone; the output is only echoed and logged.
	 */
	public static int stopMacPostgresService(String pgSqlPath) {
		ByteArrayOutputStream byteArrayStream = null;
		try {
			// <pgsql>/stopServer.sh
			if (pgSqlPath.endsWith("data")) {
				pgSqlPath = new File(pgSqlPath).getParent();
			}
			String command = pgSqlPath + "/stopServer.sh";
			System.out.println("Stop command : " + command);
			objLogger.debug("Stop command :" + command);
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectErrorStream(true); // combine STDOUT and STDERR
			Process process = builder.start();
			byteArrayStream = new ByteArrayOutputStream();
			try (InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream(),
					StandardCharsets.UTF_8);) {
				int resultBytes = -1;
				while ((resultBytes = inputStreamReader.read()) >= 0) {
					System.out.print((char) resultBytes);
					byteArrayStream.write(resultBytes);
					System.out.flush();
				}
			}
			int processReturnValue = 1;
			processReturnValue = process.waitFor();
			String server_responce = new String(byteArrayStream.toByteArray());
			objLogger.debug("response : " + server_responce);
			if (processReturnValue == 0) {
				System.out.println("server stop is successfull : Exit Code : " + processReturnValue);
				objLogger.debug("server stop is successfull : Exit Code : " + processReturnValue);
			} else {
				System.out.println("server stop process failed : Exit Code : " + processReturnValue);
				objLogger.debug("server stop process failed : Exit Code : " + processReturnValue);
				return 1;
			}
			objLogger.debug("Service stoped.");
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while stopping mac postgres service");
			System.out.println("Error while stopping mac postgres service");
			objLogger.error(e.getStackTrace());
			return 1;
		} finally {
			try {
				if (byteArrayStream != null) {
					byteArrayStream.close();
				}
			} catch (Exception e1) {
			}
		}
		return 0;
	}

	/**
	 * On Windows this parses sc query output. For a line such as "STATE : 4 RUNNING", the text
	 * after the colon is split on spaces, the first token (the numeric code) is skipped and the
	 * second is compared with RUNNING, ignoring case. With no STATE line, or on an IOException, it
	 * returns false.
	 */
	public static boolean isPostgresServiceRunning(String pgSqlPath) {
		BufferedReader reader = null;
		try {
			if (com.telvizo.cgh.util.Util.isMacOS) {
				return isMacPostgresServiceRunning(pgSqlPath);
			}
			Process pro = Runtime.getRuntime().exec("sc query CYTOGENOMICS_SERVICE");
			reader = new BufferedReader(new InputStreamReader(pro.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			while (line != null) {
				// The read comes before the check, so the first output line is never examined; the
				// loop returns as soon as it meets the first STATE line.
				line = reader.readLine();
				if (line != null && line.trim().indexOf("STATE") == 0) {
					String str = line.substring(line.indexOf(":") + 1).trim();
					StringTokenizer st = new StringTokenizer(str, " ");
					st.nextToken();
					String status = st.nextToken();
					if (status.equalsIgnoreCase("RUNNING")) {
						return true;
					} else {
						return false;
					}
				}
			}
			objLogger.debug("Service Ended");
		} catch (IOException i) {
			i.printStackTrace();
			objLogger.error("Error while stopping CYTOGENOMICS_SERVICE");
			objLogger.error(i.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Trims a trailing "data" as the start and stop scripts do, then runs <pgsql>/bin/pg_ctl
	 * status -D <pgsql>/data. Only an output line starting with "pg_ctl: server is running" gives
	 * true; other output, a failure to launch or a read error gives false.
	 */
	public static boolean isMacPostgresServiceRunning(String pgSqlPath) {
		BufferedReader reader = null;
		try {
			if (pgSqlPath.endsWith("data")) {
				pgSqlPath = new File(pgSqlPath).getParent();
			}

			String[] command = { pgSqlPath + "/bin/pg_ctl", "status", "-D", pgSqlPath + "/data" };
			ProcessBuilder probuilder = new ProcessBuilder(command);
			Process process = probuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			while (line != null) {
				if (line.startsWith("pg_ctl: server is running")) {
					return true;
				}
				line = reader.readLine();
			}
			objLogger.debug("Service Ended");
		} catch (IOException i) {
			i.printStackTrace();
			objLogger.error("Error while stopping CYTOGENOMICS_SERVICE");
			objLogger.error(i.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Creates only the last level of the destination with mkdir, so its parent must already exist.
	 * A failed mkdir is logged at debug level only, and the copy is still attempted.
	 */
	public static int copyFile(String source, String verifyExistence, String destination) {
		File file = new File(destination);
		boolean created = false;
		if (!file.exists()) {
			created = file.mkdir();
			if (!created) {
				objLogger.debug("File " + file.getName() + " is not created in copyFile() API");
			}
		}
		return copyFile(source, destination);
	}

	/**
	 * FileUtils.copyDirectory copies the whole source tree into the destination. Any exception,
	 * such as a missing source, is logged and returns 1.
	 */
	public static int copyFile(String source, String destination) {
		try {
			FileUtils.copyDirectory(new File(source), new File(destination));
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(e.getMessage());
			return 1;
		}
		return 0;
	}

	/**
	 * Delete given file/folder
	 * 
	 * @param file
	 * @param deleteFolder
	 * @param backupFolderPath folder that is skipped while deleting
	 */
	public static void deleteFile(File file, boolean deleteFolder, String backupFolderPath) {
		// Deletes the children of file, recursing into non-empty subfolders. The given folder
		// itself is deleted only when it lists as empty (or is a plain file, whose listing is
		// null) and deleteFolder is true. A non-empty folder keeps its own entry even when its
		// children are removed.
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						// The skip compares absolute paths ignoring case, so backupFolderPath must
						// be given in absolute form to match. A folder that holds the skipped
						// backup folder cannot be deleted, and that failure is logged.
						if (backupFolderPath != null && backupFolderPath.equalsIgnoreCase(f.getAbsolutePath()) == true) {
							continue;
						}
						File[] f_files = f.listFiles();
						if (f_files != null && f_files.length > 0) {
							// The recursive call empties f, then f itself is deleted here.
							// deleteFolder does not matter inside the recursion, because f is
							// non-empty when the call starts.
							deleteFile(f, deleteFolder, backupFolderPath);
							if (!f.delete()) {
								try {
									objLogger.error("Failed to delete File : " + f.getCanonicalPath());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else {
							if (!f.delete()) {
								try {
									objLogger.error("Failed to delete File : " + f.getCanonicalPath());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						if (!f.delete()) {
							try {
								objLogger.error("Failed to delete File : " + f.getCanonicalPath());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				if (deleteFolder) {
					if (!file.delete()) {
						try {
							objLogger.error("Not able to delete file/folder : " + file.getCanonicalPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if supplied location is Backup Location or not.
	 * 
	 * @param backupLocation
	 * @return
	 */
	public static boolean isBackupFolder(String backupLocation) {
		// A location counts as a backup only if its listing has an entry named exactly backup.ini,
		// case-sensitive. A missing location or a non-directory lists as null and gives false.
		boolean isBackupLoc = false;
		File file = CytoUtil.getCanonicalizedFile(null, backupLocation, true);
		String[] files = file.list();
		if (files != null) {
			for (String name : files) {
				if (name.equals("backup.ini")) {
					isBackupLoc = true;
					break;
				}
			}
		}
		return isBackupLoc;
	}

	/**
	 * Create a file with a backup.ini name
	 * 
	 * @param backupFileLoc
	 * @return
	 */
	public static int createBackupIniFile(String backupFileLoc) {
		// The marker goes directly in the given folder, which must already exist. If backup.ini is
		// already present, createNewFile returns false, nothing is written and 0 is still
		// returned. Any exception returns 1.
		String backupFilePath = backupFileLoc + File.separator + "backup.ini";

		File file = new File(backupFilePath);
		FileOutputStream fos = null;
		try {
			if (file.createNewFile()) {
				fos = new FileOutputStream(file);
				fos.write(
						"Please do not delete this file manually. \n This file indicates the folder is backup folder."
								.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Creates/Updates property file with the properties.
	 * 
	 * @param file
	 * @param prop
	 * @return
	 */
	public static boolean storePropertyFile(File file, Properties prop) {
		// Opening a FileOutputStream truncates the file, so the stored properties replace the
		// whole previous content, with the header text written as a comment. A file that cannot be
		// opened returns false.
		OutputStream fos = null;
		try {
			// A failure from store is printed and false is returned.
			fos = new FileOutputStream(file);
			try {
				prop.store(fos, "Please donot update this file manually. Below settings will be used for restore.");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Loads Property values
	 * 
	 * @param file
	 * @param force if true then file will be created if it doesn't exists.
	 * @return
	 */
	public static Properties loadPropertyFile(File file, boolean force) {
		// Never returns null. A missing file with force false gives an empty Properties without
		// creating anything. With force true an empty file is created and loaded, which also gives
		// an empty set. An IOException is printed, and whatever was loaded so far is returned.
		InputStream inStream = null;
		Properties prop = new Properties();
		try {
			if (!file.exists()) {
				if (force) {
					boolean create = file.createNewFile();
					objLogger.debug("File " + file.getName() + " created in loadPropertyFile() API? = " + create);
				} else {
					return prop;
				}
			}
			inStream = new FileInputStream(file);
			prop.load(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prop;
	}

	public static void setBackupTakenToFalse() {
	}

	/**
	 * Returns folder where pgsql is reside
	 * 
	 * @param authKey
	 * @param storedInDB
	 * @param instance
	 * @param kfService
	 * @param kservice
	 * @return
	 */
	public static String getPgSqlHome(String authKey, String storedInDB, String instance, String kfService, String kservice) {
		// Proceeds only if Crypto.decrypt of the authKey bytes returns non-null. A null decryption
		// or a null COMMON_STORAGE_LOCAL returns null with no dialog.
		String tmpPgsqlPath = null;
		String pgsqlPath = null;
		try {
			if (Crypto.decrypt(authKey.getBytes(StandardCharsets.UTF_8)) != null) {
				pgsqlPath = AbstractPersistenceType.getInstance().getAll3CommonStoragePath()
						.get("COMMON_STORAGE_LOCAL");
				if (pgsqlPath != null) {
					if (!com.telvizo.cgh.util.Util.isMacOS) {
						// Because every "/" is first turned into "\", the split on "/" always
						// gives one token, so the path is always re-split on backslashes. Example:
						// C:/Cyto/storage/ becomes C:\Cyto\storage\, split gives C:, Cyto and
						// storage (trailing empty strings are dropped), and the rejoined result is
						// C:\Cyto\storage.
						tmpPgsqlPath = pgsqlPath.replace("/", "\\");
						String[] tokens = tmpPgsqlPath.split("/");
						if (tokens != null && tokens.length == 1) {
							tokens = tmpPgsqlPath.split("\\\\");
						}
						pgsqlPath = "";
						for (String tkn : tokens) {
							if (pgsqlPath.length() == 0) {
								pgsqlPath = tkn;
							} else {
								pgsqlPath = pgsqlPath + File.separator + tkn;
							}
						}
					}

					if (pgsqlPath.endsWith(File.separator)) {
						pgsqlPath = pgsqlPath.substring(0, pgsqlPath.length() - 1);
					}
					// Replaces the last path segment with pgsql, e.g. C:\Cyto\storage becomes
					// C:\Cyto\pgsql. A path with no separator makes lastIndexOf return -1 and
					// substring throw; the generic catch then shows the invalid-location dialog
					// (not on macOS) and returns null.
					pgsqlPath = pgsqlPath.substring(0, pgsqlPath.lastIndexOf(File.separator)) + File.separator
							+ "pgsql";
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			objLogger.warn(e.getMessage());
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), e.getMessage(),
					CGHMessages.getMessage(2005),
					0);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.warn(e.getMessage());
			if (!com.telvizo.cgh.util.Util.isMacOS) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_POSTGRES_BIN_LOCATION_ERROR),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						0);
			}

			return null;
		}
		return pgsqlPath;
	}

	/**
	 * Returns true if wal_level parameter is on in postgresql.conf else false
	 * 
	 * @param postgresqlConfFile
	 * @return
	 */
	public static boolean isWalLevelOn(File postgresqlConfFile) {
		// A line counts only if wal_level starts at its first column, so a commented "#wal_level"
		// line is ignored, and "archive" appears anywhere in it, e.g. "wal_level = archive".
		// readLines without a charset uses the platform default, and any read error gives false.
		try {
			List<String> list = FileUtils.readLines(postgresqlConfFile);
			for (String line : list) {
				if (line.startsWith("wal_level") && line.contains("archive")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
