/*
 * Fills JAAS login callbacks with the domain, user name and password held in the shared workspace,
 * so a LoginContext can authenticate without prompting anyone.
 */
package com.telvizo.auth.admin.workflow.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class LoginWorkflowCallback implements CallbackHandler {
	
	
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {

		// Callbacks are taken by position (0 domain, 1 user name, 2 password); a login module
		// asking in another order or for fewer fails here, before the try block.
		NameCallback domainCallBack = (NameCallback) callbacks[0];
		NameCallback userCallBack = (NameCallback) callbacks[1];
		PasswordCallback passwordCallBack = (PasswordCallback) callbacks[2];
		WorkSpace ws = WorkSpace.getInstance();

		// Any failure, such as a missing password making toCharArray throw, is only printed,
		// leaving the later callbacks unset.
		try {
			String domainName = (String) ws
					.get(CytoWorkspaceKeys.USER_DOMAIN);
			String userName = (String) ws.get(CytoWorkspaceKeys.USER_NAME);
			String userPWD = (String) ws
					.get(CytoWorkspaceKeys.USER_PASSWORD);

			domainCallBack.setName(domainName);
			userCallBack.setName(userName);
			passwordCallBack.setPassword(userPWD.toCharArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
