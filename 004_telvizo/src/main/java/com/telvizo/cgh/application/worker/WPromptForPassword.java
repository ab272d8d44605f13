package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.ui.CGHMessages;

import earray.PBEUtil;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Checks the password for the result, 3 attempts to enter the valid password
 * are allowed to the user after that error message is shown and result will
 * not be opened as required
 * 
 * 
 */
public class WPromptForPassword extends Worker {

    private static Logger objLogger = Logger.getLogger(WPromptForPassword.class);

    public boolean doJob() {
        WorkSpace objSpace = WorkSpace.getInstance();

        // The report id is read from workspace key 20159; a missing report is fatal and returns
        // false before any prompt is shown.
        CytoReport objReport = objSpace.getCytoReports().getReportById((String) objSpace.get(CGHWorkspaceKeys.CYTO_REPORT_ID));

        boolean result = true;
        if (objReport == null) {
            objLogger.fatal("CytoReport not found.");
            return false;
        } else {
            // A null or empty stored password means the report is unprotected, so result stays
            // true and no dialog appears.
            if (objReport.getPassword() != null && objReport.getPassword().length() > 0) {

                result = false;

                // At most 3 prompts; the first uses message 21073 and the retries use 21074.
                int pwdCount = 3;
                for (int pwdCounter = 0; pwdCounter < pwdCount; pwdCounter++) {
                    JPasswordField objPasswordField = new JPasswordField(10);
                    int pwdResult = -1;

                    if (pwdCounter == 0) {
                        pwdResult = JOptionPane.showConfirmDialog(CGHUIManager.frame, objPasswordField,
                                CGHMessages.getMessage(21073), JOptionPane.YES_NO_OPTION);
                    } else {
                        pwdResult = JOptionPane.showConfirmDialog(CGHUIManager.frame, objPasswordField,
                                CGHMessages.getMessage(21074), JOptionPane.YES_NO_OPTION);
                    }

                    /*
                     * Stop if the dialog is not confirmed
                     */
                    if (pwdResult != JOptionPane.OK_OPTION) {
                        errorCode = 21070;
                        return false;
                    }

                    // A failure to decrypt the stored password is treated the same as a cancel:
                    // errorCode 21070 and no further attempts.
                    try {
                        /*
                         * If password of Report Template is same as entered by
                         * the User then set result 'true' and break out of the
                         * loop
                         */
                        if (PBEUtil.decryptPass(objReport.getPassword()).equals(new String(objPasswordField.getPassword()))) {
                            result = true;
                            break;
                        }
                    } catch (Exception e) {
                        errorCode = 21070;
                        return false;
                    }
                }

            }
        }
        // Reached with result false only when all 3 attempts were entered and none matched.
        if (result == false) {
            /*
             * If password is not verified in 3 attempts, error message will be
             * displayed
             */
            errorCode = 21070;
            return false;
        }
        return true;
    }
}
