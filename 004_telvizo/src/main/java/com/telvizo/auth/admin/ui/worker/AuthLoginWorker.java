package com.telvizo.auth.admin.ui.worker;

import com.telvizo.auth.admin.workflow.worker.LoginWorkflowCallback;
import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoStartup;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class AuthLoginWorker extends Worker {

	private static Logger objLogger = Logger.getLogger(AuthLoginWorker.class
			.getName());

	/**
	 * Logs in through JAAS only when the workspace holds a workflow-mode flag set to true.
	 * Otherwise the user of the program
	 * is the operating-system user.
	 */
	public boolean doJob() {

		WorkSpace ws = WorkSpace.getInstance();
		LoginContext loginWorkflowContext;
		try {
			
			Boolean isWorkflowMode = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
			objLogger.debug("Boolean Value is " + isWorkflowMode);
			if(Boolean.TRUE.equals(isWorkflowMode)){
				// "Workflow" must name an entry in the JAAS login configuration, and the handler
				// reads credentials from the workspace.
				loginWorkflowContext = new LoginContext("Workflow",
						new LoginWorkflowCallback());
				loginWorkflowContext.login();
				// Saved so later workflow steps can reuse or log out of the same context.
				ws.set(CytoWorkspaceKeys.LOGIN_WORKFLOW_CONTEXT, loginWorkflowContext);
			} else {
				logInOperatingSystemUser(ws);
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
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			return false;
		}

		return true;
	}

	/**
	 * Publishes the profile of the operating-system user under "earrayUserProfile" (read by
	 * CGHDBUtil.getPersonIdForCurrentUser) and the user's roles in the workspace. A user not yet in
	 * the users table is added with the users DAO's default role.
	 */
	private static void logInOperatingSystemUser(WorkSpace ws) throws Exception {
		String userName = System.getProperty("user.name");
		String domain = CGHUtil.getProperty("USER_DOMAIN",
				System.getenv().getOrDefault("USERDOMAIN", CytoUtil.getLocalMachineName()));
		PersistenceManager users = PersistenceManager.getReference();
		AuthUserProfileBean profile = new AuthUserProfileBean();
		String personId = (String) users.getValue("Users", userName, "GET_USERID_FROM_USERNAME", null);
		if (personId == null || personId.isEmpty()) {
			personId = CGHUtil.getUniqueId(profile);
			users.setValue("Users", personId, "All", userName, domain);
		}
		profile.setUserId(personId);
		profile.setApplicationUsrId(personId);
		profile.setUserName(userName);
		profile.setUserDomain(domain);
		EarrayApplicationContextBean.getInstance().addToApplicationContext(CytoStartup.EARRAY_USER_PROFILE, profile);
		ws.set(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST, users.getValue("Users", personId, "GET_ROLEID_FROM_USERID", null));
		objLogger.info("Logged in: " + profile);
	}
}
