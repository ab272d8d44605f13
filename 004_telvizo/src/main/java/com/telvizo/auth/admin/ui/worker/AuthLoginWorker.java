package com.telvizo.auth.admin.ui.worker;

import com.telvizo.auth.admin.workflow.worker.LoginWorkflowCallback;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class AuthLoginWorker extends Worker {

	private static Logger objLogger = Logger.getLogger(AuthLoginWorker.class
			.getName());

	/**
	 * Logs in through JAAS only when the workspace holds a workflow-mode flag; the flag's value is
	 * not checked, so a stored false still triggers the login.
	 */
	public boolean doJob() {

		WorkSpace ws = WorkSpace.getInstance();
		LoginContext loginWorkflowContext;
		try {
			
			Boolean isWorkflowMode = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
			objLogger.debug("Boolean Value is " + isWorkflowMode);
			if(isWorkflowMode != null){
				// "Workflow" must name an entry in the JAAS login configuration, and the handler
				// reads credentials from the workspace.
				loginWorkflowContext = new LoginContext("Workflow",
						new LoginWorkflowCallback());
				loginWorkflowContext.login();
				// Saved so later workflow steps can reuse or log out of the same context.
				ws.set(CytoWorkspaceKeys.LOGIN_WORKFLOW_CONTEXT, loginWorkflowContext);
			}
		} catch (LoginException le) {
			objLogger.error(new CGHException(1000,
					le).toString());
			// Any login failure ends the whole process with status -1 instead of returning false.
			System.exit(-1);

		} catch (SecurityException se) {
			objLogger.error(new CGHException(1000,
					se).toString());
			System.exit(-1);
		}

		return true;
	}
}
