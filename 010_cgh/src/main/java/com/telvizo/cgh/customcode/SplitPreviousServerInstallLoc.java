package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SplitPreviousServerInstallLoc extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {		
		String installPath = ip.substitute("$REG_COMPONENT_LOCATIONS$").trim();
		String serverName = ip.substitute("$SERVER_NAME$").trim();	
		
		File f = new File(installPath);
		if(f != null)
		{
			String fileName=f.getName();
			int serverNameIndex = fileName.indexOf(serverName);
			// The version is the part of the folder name after the server name
			if(serverNameIndex >= 0)
			{
				String serverVersion = fileName.substring(serverNameIndex+serverName.length(), fileName.length());
				ip.setVariable("PREVIOUS_SERVER_VERSION", serverVersion.trim());
			}
		}

		// This part of code is to check if an upgrade was done and sets the upgrade flag variable
		String currServerVersion = ip.substitute("$CURRENT_SERVER_VERSION$").trim();
		boolean needServerUgrade = false;
		// An empty current version leaves the flag false.
		if(currServerVersion != null && (!currServerVersion.isEmpty()))
		{
			String prevServerVersion = ip.substitute("$PREVIOUS_SERVER_VERSION$").trim();
			String[] version =currServerVersion.split("\\.");
			String[] prevVersion = prevServerVersion.split("\\.");
			//Check if version have changed i.e. currServerVersion is not equal to 
			// currently installed version
			for(int i=0;i<version.length;i++)
			{
				// Compares part by part over the current version only; a longer previous version
				// with a matching prefix counts as no upgrade, e.g. 2.2 vs 2.2.1.
				if(i >= prevVersion.length || !version[i].equalsIgnoreCase(prevVersion[i]))
				{
					needServerUgrade = true;
					break;
				}
			}
		}
		// Written as the string "true" or "false".
		ip.setVariable("SERVER_UPGRADE_FLAG", ((Boolean)needServerUgrade).toString());
	}

	@Override
	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}
}
