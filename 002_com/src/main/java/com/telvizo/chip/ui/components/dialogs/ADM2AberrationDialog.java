/*
 * Provides the ADM2 form of the aberration parameter dialog on top of the shared AberrationDialog
 * panel and initialisation, with its own ADM2 keys, message ids and defaults. Validation runs the
 * inherited nesting-credit check and then the threshold check. A failure leaves the inherited
 * errorString set to the "do not show Dialog." marker once any dialog has been handled. On a run,
 * a pass also writes the nesting checkbox to the current workflow.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ADM2AberrationDialog extends AberrationDialog {

    /**
     * Stored only so the framework can fetch it again through getManager.
     */
    private ParameterDialogManager mgr;

    @Override
    public JPanel getPanel() {
        return getADMPanel();
    }

    @Override
    public void initParamValue() {
        initADMParamValues();
    }

    @Override
    public boolean validateParmeters() {
        // validateThreshold is reached only if validateNestingCredit succeeds, because &&
        // short-circuits.
        if (validateNestingCredit() && validateThreshold()) {
            
            return true;
        } else {
            // If a dialog was already displayed, reset the flag and replace the message with the
            // marker. If not, the message stays for getErrorString.
            if (errorDialogshown) {
                errorDialogshown = false;
                errorString = "do not show Dialog.";
            }
            return false;
        }
    }

    @Override
    public boolean validateParmetersOnRun() {
        if (validateNestingCredit() && validateThreshold()) {
            
            // Runs only on success. isSelected becomes "true" or "false" through string
            // concatenation, for example an unticked box stores "false".
            CGHUtil.saveParameterInCurrentWorkflow(112, // parameter id
                    "USER_PRE_NESTING_FLAG", // parameter name
                    "USER_PRE_NESTING_FLAG",
                    "boolean", "" + applyNestingCheck.isSelected());
            
            return true;
        } else {
            if (errorDialogshown) {
                errorDialogshown = false;
                errorString = "do not show Dialog.";
            } else {
                // The error has not been displayed yet, so show errorString here with the
                // message-2005 title, then replace it with the marker.
                CGHJOptionPane.showMessageDialog(
                        CGHUIManager.getParentComponent(),
                        errorString, CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                errorString = "do not show Dialog.";
            }
            return false;
        }
    }

    @Override
    public void resetPanelParameter() {
        // Must come first: the nesting-credit save reads this text, so "100" is what gets stored.
        nestinglevelText.setText("100");
        // The threshold default is saved as the double text "6.0". Nesting credit below reuses id
        // 661.
        CGHUtil.saveParameterInCurrentWorkflow(661,// parameter id
                "ADM2_ABERRATION_THRESHOLD", // parameter name
                "ADM2_ABERRATION_THRESHOLD",
                "double", "6.0");
        CGHUtil.saveParameterInCurrentWorkflow(661,// parameter id
                "ADM2_NESTING_CREDIT", // parameter name
                "ADM2_NESTING_CREDIT",
                "int", nestinglevelText.getText().trim());
        CGHUtil.saveParameterInCurrentWorkflow(888,// parameter id
                "ADM2_FUZZY_ZERO_FLAG", // parameter name
                "ADM2 Fuzzy Zero",
                "boolean", "false");
        CGHUtil.saveParameterInCurrentWorkflow(111, // parameter id
                "ADM2_NESTING_CHECK_FLAG", // parameter name
                "ADM2_NESTING_CHECK_FLAG",
                "boolean", "false");

    }

    @Override
    public void setDirty(boolean b) {
        dirty = b;
    }

    @Override
    public String getAlgorithmName() {
        // The returned name ends with a space.
        return CGHMessages.getMessage(30234) + " ";
    }

    @Override
    public String getDescription() {
        return CGHUIManager.getInstance().getMessage(30631);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }

    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public String getErrorString() {
        return errorString;
    }

    @Override
    public String getThresholdKey() {
        return "ADM2_ABERRATION_THRESHOLD";
    }

    @Override
    public String getNestingCreditKey() {
        return "ADM2_NESTING_CREDIT";
    }

    @Override
    public String getFuzzyZeroKey() {
        return "ADM2_FUZZY_ZERO_FLAG";
    }

    @Override
    public String getNestingFlagKey() {
        return "ADM2_NESTING_CHECK_FLAG";
    }
    @Override
    public String getMovAvgWinSizwKey() {
        // Returns null because ADM2 has no moving-average window-size key.
        return null;
    }
}
