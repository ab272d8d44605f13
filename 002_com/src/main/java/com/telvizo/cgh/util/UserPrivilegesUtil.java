package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Class is used to get and set the privileges of the current logged in user
 */

public class UserPrivilegesUtil {

    /** list of privileges retrieved by the current user id */
    private static List<String> privilegesForUser = new ArrayList<String>();
    /** flag for checking whether user is logged in first time */
    private static boolean isFirstTimeLogIn = true;
    /** disabled state of the current user, read when the privileges are loaded */
    private static boolean isCurrentUserDisabled = false;

    /**
     * This method returns all the privileges for the current user based on the
     * roles assigned for the user
     * 
     * @return List<String> list of privileges retrieved by the current user id
     */
    private static List<String> getPrivilegesForCurrentUser() {

        // Privileges are gathered as role ids for the user, then privilege ids per role, then
        // names per privilege id; duplicate names from overlapping roles are kept only once.
        String currentUser = CGHUtil.getCurrentUser();
        List<String> roleIds = new ArrayList<String>();
        List<String> privilegeIds = new ArrayList<String>();
        List<String> privilegeNames = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        List<String> roleIdList;
        try {
            // If either lookup throws, the names collected so far are returned, so a failure
            // partway yields a partial or empty list rather than an error.
            roleIdList = (List<String>) (PersistenceManager
                    .getReference().getValue("Users", currentUser,
                            "GET_ROLEID_FROM_USERID", null));
            for (String roleId : roleIdList) {
                privilegeIds.addAll((List<String>) PersistenceManager
                        .getReference().getValue("Users", roleId,
                                "GET_PRIVILEGE_IDS_FOR_ROLE_IDS", null));
            }

            String privilegeName;
            for (String privilegeId : privilegeIds) {
                privilegeName = (String) PersistenceManager.getReference().getValue(
                        "Users", privilegeId,
                        "GET_PRIVILEGE_NAMES_FOR_PRIVILEGE_IDS", null);
                // Keeps the returned list free of repeated names when two roles grant the same
                // privilege.
                if (!privilegeNames.contains(privilegeName)) {
                    privilegeNames.add(privilegeName);
                }

            }

        } catch (CGHException exp) {
            exp.printStackTrace();
        } catch (IncompleteImportException exp) {
            exp.printStackTrace();
        }
        return privilegeNames;
    }

    /**
     * This method is called in the beginning for checking whether the user
     * privileges have to be reloaded and also resetting the flags after
     * loading the privileges
     */
    public static void loadCurrentUserPrivileges() {
        try {
            // querying the load privileges flag for the current user
            String isLoadFlag = NewDatabaseConnectionManager
                    .getJDBCTemplate().queryForObject(
                            DatabaseQueryReader.getQueryForKey("cyto.get.user.is.load.privileges.flag"),
                            new Object[] { CytoUtil.getPersonIdForCurrentUser() }, String.class);
            // An empty or missing flag is treated as first use and the flag is written as "true";
            // the cache is left untouched on this path.
            if (isLoadFlag == null || isLoadFlag.isEmpty()) {
                // setting the load privileges flag to true
                PersistenceManager.getReference().setValue("Users",
                        "true", "SET_IS_LOAD_PRIVILEGES_FLAG_FALSE", null, null);
            } else if (Boolean.valueOf(isLoadFlag) || isLoadFlag.equals("t")) {

                // Both "true" (any case) and "t" count as set; the flag is reset to "false" before
                // the cache is cleared so the reload happens once per change.
                PersistenceManager.getReference().setValue("Users",
                        "false", "SET_IS_LOAD_PRIVILEGES_FLAG_FALSE", null, null);
                // clearing our privileges for user list which will
                // enforce the application to load new privileges
                UserPrivilegesUtil.privilegesForUser = new ArrayList<String>();
                // displaying a message to the user unless this is the first login
                if (isFirstTimeLogIn == false) {
                    // The notice is shown only on later reloads; the very first reload just clears
                    // the first-login flag silently.
                    CGHJOptionPane.showMessageDialog(CGHUIManager
                            .getParentComponent(),
                            CGHMessages.getMessage(CYTOMessageKeys.PRIVILEGES_UPDATED_MSG),
                            CGHMessages.getMessage(2004),
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    UserPrivilegesUtil.isFirstTimeLogIn = false;
                }
            }

        } catch (Exception exp) {
            // Any failure here, including the query itself, is only printed; existing cached
            // privileges stay in use.
            exp.printStackTrace();
        }

    }

    /**
     * This method returns whether a particular user is not disabled and has the
     * specified privilege.
     * 
     * @param privilegeName
     *            privilege Name which has to be checked
     * @return boolean returns if the current user include the privilege which
     *         is supplied as input. It returns false if the user is disabled.
     */
    public static boolean isCurrentUserHasPrvlg(String privilegeName) {

        boolean isDisable = isCurrentUserDisabled;
        // querying only once when nothing is set
        if (UserPrivilegesUtil.privilegesForUser.isEmpty() || privilegesForUser == null) {
            // getting the privileges for current user
            UserPrivilegesUtil.privilegesForUser = getPrivilegesForCurrentUser();

            // The disabled lookup runs only when the cache is refilled; later calls use the
            // disabled state kept from that lookup.
            try {
                // getting the value for the current user through the persistent
                // manager which checks whether user is disabled or not
                isDisable = (Boolean) PersistenceManager.getReference().getValue(
                        "Users", "", "GET_DISABLE_FROM_USERID", null);
                isCurrentUserDisabled = isDisable;
            }

            catch (CGHException exp) {
                exp.printStackTrace();
            } catch (IncompleteImportException exp) {
                exp.printStackTrace();
            }
        }

        // A disabled user, or a name not in the cached list, always gives false.
        if (isDisable || !privilegesForUser.contains(privilegeName)) {
            return false;
        }
        return true;

    }

}
