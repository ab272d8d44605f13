/*
 * Splits a host:port proxy string from the installer into the PROXY_HOST and PROXY_PORT variables.
 * Any other shape leaves both unset.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

public class SplitProxyInfo extends CustomCodeAction
{
    public String getInstallStatusMessage()
    {
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }

	public void install(InstallerProxy ip) throws InstallException
    {
		String proxyInfo = ip.substitute("$PROXYDETAILS$");
		if(proxyInfo != null)
		{
			proxyInfo  = proxyInfo.trim();
			// StringTokenizer drops empty tokens. So proxy.local:8080 gives two tokens, while
			// :8080 gives one and a:8080:x gives three; the count check skips both of the latter.
			StringTokenizer st = new StringTokenizer(proxyInfo, ":");
			// Make sure different values are not set randomly, should be 2 values i.e. portNumber and HostName
			if(st.countTokens() == 2)
			{
				ip.setVariable("PROXY_HOST", st.nextToken());
				ip.setVariable("PROXY_PORT", st.nextToken());
			}
		}
    }

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    }
}
