/*
 * Stores a pseudo-random integer from 0 to 99998 in the installer variable TIMESTAMP each time
 * install runs, while uninstall does nothing.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Random;

public class GetRandomNumber extends CustomCodeAction {
	
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		Random rand = new Random();
		ip.setVariable("TIMESTAMP", rand.nextInt(99999));		
	}

	public void uninstall(UninstallerProxy uIP) throws InstallException {
		
	}


}
