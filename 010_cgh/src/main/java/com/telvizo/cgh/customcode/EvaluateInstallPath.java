/*
 * Decides whether the chosen install folder sits on the system drive in the same top-level folder
 * as the programs folder, and reports the answer in $SEL_DRIVE_ACTIVE_DIR$. install first opens a
 * per-run log file in the system drive root, then reads the install, programs and drive variables.
 * It splits both paths on either slash and compares the drive part and then the first folder. The
 * check is bypassed when $SKIP_ACTIVE_DIR_CHECK$ is "true".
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

public class EvaluateInstallPath extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	private static Logger logger = Logger.getLogger(EvaluateInstallPath.class
			.getName());

	private FileHandler fh;

	private void setUpLog(String candidateLoc) {
		try {
			// The log file is overwritten on each run because append is false, and a new handler
			// is added to the shared static logger on every install call.
			fh = new FileHandler(candidateLoc + File.separator
					+ "ExamineInstallPath.log", false);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);

			Filter filter = new Filter() {
				public boolean isLoggable(LogRecord record) {
					// Only records whose source class is this class reach the handlers.
					if (record.getSourceClassName().equals(
							EvaluateInstallPath.class.getName()))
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
			// If the log file cannot be opened, the error is logged and install goes on without
			// the file.
			logger.log(Level.SEVERE, e.getMessage());
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	public void install(InstallerProxy ip) throws InstallException {
		String candidateLoc = ip.substitute("$SYSTEM_DRIVE_ROOT$").trim();
		setUpLog(candidateLoc);

		String userInstallPath = ip.substitute("$USER_INSTALL_DIR$").trim();
		logger.log(Level.INFO, "User Install Path: " + userInstallPath);
		String programsDir = ip.substitute("$PROGRAMS_DIR$");
		logger.log(Level.INFO, "Program Dir: " + programsDir);
		String drive = ip.substitute("$SYSTEM_DRIVE_ROOT$");
		logger.log(Level.INFO, "Drive: " + drive);

		String skipFlag = ip.substitute("$SKIP_ACTIVE_DIR_CHECK$");
		logger.log(Level.INFO, "Skip check flag: " + skipFlag);

		// On this early return $SEL_DRIVE_ACTIVE_DIR$ is not written, so it keeps whatever value
		// it already had.
		if ((skipFlag != null) && skipFlag.equalsIgnoreCase("true")) {
			return;
		}

		if ((userInstallPath != null) && (userInstallPath.length() > 0)) {
			// For example, "C:\Program Files\App" splits into "C:", "Program Files" and "App".
			String[] usrDirStr = userInstallPath.split("/|\\\\");
			logger.log(Level.INFO, "userDirStr size " + usrDirStr.length);

			String[] prgDirStr = programsDir.split("/|\\\\");
			logger.log(Level.INFO, "programDir size " + prgDirStr.length);
			// A bare drive such as "C:\" splits to one element because trailing empty strings are
			// dropped, so it falls through to "false".
			if (usrDirStr != null && usrDirStr.length > 1 && prgDirStr != null && prgDirStr.length > 1) {
				// Check if selected drive is active
				usrDirStr[0] = usrDirStr[0] + "\\";
				// Adding a backslash turns "C:" into "C:\" so that it can match a drive root value
				// such as "C:\". The drive value is compared untrimmed.
				if (usrDirStr[0].equalsIgnoreCase(drive)) {
					logger.log(Level.INFO, "Drive Name: " + usrDirStr[0]);
					// case C://tmp or C:/tmp or C:\\tmp or C:\tmp
					if (usrDirStr[1].isEmpty()) {
						logger.log(Level.INFO, "usrDirStr[1] is empty " + usrDirStr[1]);
						userInstallPath = userInstallPath.replaceAll("\\\\", "/");
						programsDir = programsDir.replaceAll("\\\\", "/");
						userInstallPath = userInstallPath.replaceAll("//", "/");
						programsDir = programsDir.replaceAll("//", "/");
						usrDirStr = userInstallPath.split("/");
						prgDirStr = programsDir.split("/");
					}
					// The folder comparison that follows is case-sensitive, unlike the drive
					// comparison.
					logger.log(Level.INFO, "usrDirStr length " + usrDirStr.length);

					// See if it is the active drive
					if (usrDirStr.length > 1 && usrDirStr[1].compareTo(prgDirStr[1]) == 0) {
						logger.log(Level.INFO, "sel drive active is true");
						ip.setVariable("$SEL_DRIVE_ACTIVE_DIR$", "true");
						return;
					}
				}
			}
		}
		logger.log(Level.INFO, "sel drive active is not active");
		// Reached on every non-matching path, including an empty install path.
		ip.setVariable("$SEL_DRIVE_ACTIVE_DIR$", "false");
		return;
	}

	public void uninstall(UninstallerProxy uip) throws InstallException {

	}

}
