/*
 * Confirms a MySQL installation reported by the installer. When the incoming MYSQL_EXISTS_FLAG
 * reads true and the MYSQL_AVAILABLE_DIR folder exists, it records bin/mysql.exe under that folder
 * as MYSQL_EXE_PATH and rewrites the flag to true only if that file is present. Every other branch
 * writes false back, so later installer steps read a flag that reflects the file check rather than
 * the incoming value.
 */
package com.telvizo.cgh.customcode;

import com.telvizo.cgh.util.InstallerUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Check if MySQL DB exists.
 *
 */
public class CheckMySQLExists extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Checking MySQL 5.1 exists...";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		//location of MySQL installation.
		String mysqlDir = ip.substitute("$MYSQL_AVAILABLE_DIR$").trim();
		
		//Flag indicating whether MySQL exists.
		String flag = ip.substitute("$MYSQL_EXISTS_FLAG$").trim();
		Boolean mysqlExists = null;
		
		if (flag != null) {
			// Boolean.valueOf gives true only for the text "true" in any letter case; "yes", "1"
			// or an empty substitution all lead to the false branch at the end.
			mysqlExists = Boolean.valueOf(flag);
		}
		if (mysqlExists) {
			if (InstallerUtil.checkFileExists(mysqlDir)) {
				File mysqlInstallDir = new File (mysqlDir);
				// Built from the absolute path, so a relative directory such as "db" resolves
				// against the process working directory before bin/mysql.exe is appended.
				String mysqlExePath = mysqlInstallDir.getAbsolutePath() + File.separator
						+ "bin" + File.separator + "mysql.exe";
				// Set before the file test, so MYSQL_EXE_PATH holds a value even when mysql.exe is
				// missing and the flag ends up false.
				ip.setVariable("MYSQL_EXE_PATH", mysqlExePath);
				
				//Now check whether mysql exe exists.
				mysqlInstallDir = new File(mysqlExePath);
				if (mysqlInstallDir.exists()) {
					ip.setVariable("MYSQL_EXISTS_FLAG", "true");
				} else {
					ip.setVariable("MYSQL_EXISTS_FLAG", "false");
				}
			}else {
				ip.setVariable("MYSQL_EXISTS_FLAG", "false");
			}
		} else {
			ip.setVariable("MYSQL_EXISTS_FLAG", "false");
		}

	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		//do nothing
	}

}
