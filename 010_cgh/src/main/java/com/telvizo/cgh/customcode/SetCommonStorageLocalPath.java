/*
 * Builds the common storage local path from the installer folder variable and the storage
 * directory name. It stores the result, with forward slashes, in the COMMON_STRG_DIR_LOCAL
 * variable.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SetCommonStorageLocalPath extends CustomCodeAction {
    public String getInstallStatusMessage()
    {
        return "Setting Common Storage Local Path";
    }

	public String getUninstallStatusMessage()
    {
        return null;
    }

	public void install(InstallerProxy ip) throws InstallException
    {
    	String serverInstallPath=ip.substitute("$USER_MAGIC_FOLDER_2$").trim();
    	String cmmStrgName = ip.substitute("$COMMON_STRG_DIR$").trim();    	
    	String cmmStrglocalPath = serverInstallPath + File.separator + cmmStrgName ;
    	// If the folder already ends in a backslash, the joined path has a doubled one, so pairs
    	// are collapsed first. For example, C:\srv\ and cs give C:\srv\\cs, then C:\srv\cs, then
    	// C:/srv/cs.
    	cmmStrglocalPath = cmmStrglocalPath.replace("\\\\", "\\");
    	cmmStrglocalPath = cmmStrglocalPath.replace("\\", "/");
    	ip.setVariable("COMMON_STRG_DIR_LOCAL", cmmStrglocalPath);
    }

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    }
}
