/*
 * Scans the whitespace-separated tokens of DOTNET_LIST_OUTPUT for v3.5 in any letter case and sets
 * DOTNET_3.5_EXISTS to "true" when found; when absent the variable is left untouched rather than
 * set to false.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Checks whether .Net 3.5 exists.
 */
public class DotNetVersionExists extends CustomCodeAction {
	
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
		 String str = ip.substitute("$DOTNET_LIST_OUTPUT$");
		 if (str != null) {
			 str = str.trim();
		 }else {
			 str = "";
		 }
		 // Splits on single whitespace characters, so runs of spaces yield empty tokens that never
		 // match; a null output becomes "" and gives one empty token.
		 String []list = str.split("\\s");
		 boolean exists = false;
		 if (list != null && list.length > 0) {
			 for (int i=0; i< list.length;i++) {
				 if(list[i].equalsIgnoreCase("v3.5")) {
					 exists = true;
				 }
			 }
		 }
		if (exists) {
			ip.setVariable("DOTNET_3.5_EXISTS", (new StringBuilder()).append(exists).toString());
		}
		
	}

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {	

	}

}
