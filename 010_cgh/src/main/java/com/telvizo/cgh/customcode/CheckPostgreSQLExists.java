/*
 * Confirms a PostgreSQL installation that the installer variables point to. If
 * POSTGRESQL_EXISTS_FLAG reads true and the POSTGRESQL_AVAILABLE_DIR folder exists, it stores
 * bin/pg_ctl.exe under that folder as POSTGRESQL_EXE_PATH and sets the flag to true only when that
 * file exists. Each other branch stores false, so the flag leaving this action always reflects the
 * file check.
 */
package com.telvizo.cgh.customcode;

import com.telvizo.cgh.util.InstallerUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Checks whether PostgreSQL 9.1 exists.
 */
public class CheckPostgreSQLExists extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Checking PostgreSQL 9.1 exists...";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		//Get PostgreSQL location.
		String mysqlDir = ip.substitute("$POSTGRESQL_AVAILABLE_DIR$").trim();
		
		//pgsql Exist flag.
		String flag = ip.substitute("$POSTGRESQL_EXISTS_FLAG$").trim();
		Boolean mysqlExists = null;
		
		if (flag != null) {
			// Only "true" in any letter case gives true; any other text, including an empty value,
			// ends in the outer else branch that stores false.
			mysqlExists = Boolean.valueOf(flag);
		}
		if (mysqlExists) {
			//Check whether folder exists.
			if (InstallerUtil.checkFileExists(mysqlDir)) {
				File mysqlInstallDir = new File (mysqlDir);
				String mysqlExePath = mysqlInstallDir.getAbsolutePath() + File.separator
						+ "bin" + File.separator + "pg_ctl.exe";
				// Published before the existence test, so the variable is set even when pg_ctl.exe
				// turns out to be missing and the flag becomes false.
				ip.setVariable("POSTGRESQL_EXE_PATH", mysqlExePath);
				
				//check whether exe exits
				mysqlInstallDir = new File(mysqlExePath);
				if (mysqlInstallDir.exists()) {
					ip.setVariable("POSTGRESQL_EXISTS_FLAG", "true");
				} else {
					ip.setVariable("POSTGRESQL_EXISTS_FLAG", "false");
				}
			}else {
				ip.setVariable("POSTGRESQL_EXISTS_FLAG", "false");
			}
		} else {
			ip.setVariable("POSTGRESQL_EXISTS_FLAG", "false");
		}
	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		// Do nothing

	}

}
