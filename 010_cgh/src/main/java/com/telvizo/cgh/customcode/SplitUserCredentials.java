package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

public class SplitUserCredentials extends CustomCodeAction
{

	public void install(InstallerProxy ip) throws InstallException
    {
		try{
			String credentials = ip.substitute("$USER_INPUT_RESULT_25$");
			if(credentials != null)
			{
				credentials  = credentials.trim();
				// The delimiter is one backslash and empty tokens are dropped. So corp\Bob gives
				// CORP and bob, \bob counts as one token with an empty domain, and three or more
				// parts set nothing.
				StringTokenizer st = new StringTokenizer(credentials, "\\");
				// Make sure different values are not set randomly, should be 2 values i.e. domain and user name
				if(st.countTokens() == 2)
				{
					ip.setVariable("USER_DOMAIN", st.nextToken().toUpperCase());
					ip.setVariable("USER_NAME", st.nextToken().toLowerCase());
				}
				else if(st.countTokens() == 1)
				{
					// case where only username is given without the domain
					ip.setVariable("USER_DOMAIN", "");
					ip.setVariable("USER_NAME", st.nextToken().toLowerCase());
				}
			}
		}
		catch(RuntimeException e){
			ip.setVariable("EXCEPTION", e.getMessage());
		}
    }

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    }

	@Override
	public String getInstallStatusMessage() {
		return "Splitting Domain and UserName...";
	}

	public String getUninstallStatusMessage()
    {
        return "";
    }
}
