/*
 * Provides the ADM1 form of the aberration parameter dialog. The panel and its initial values come
 * from the AberrationDialog base, and this class fixes the ADM1 parameter keys, message ids and
 * reset defaults. Both validation methods run the base nesting-credit check and then the threshold
 * check. After a failure they reset the inherited errorDialogshown and errorString fields to the
 * "do not show Dialog." marker. A successful run check also saves the user's nesting checkbox to
 * the current workflow.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ADM1AberrationDialog extends AberrationDialog {

    /**
     * Kept only so the framework can read it back through getManager.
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
        // Short-circuit order: validateThreshold runs only when validateNestingCredit returns
        // true.
        if (validateNestingCredit() && validateThreshold()) {
            
            return true;
        } else {
            // When a validator has already shown its own dialog, clear the flag and replace the
            // message with the marker. Otherwise errorString keeps the validator's text for
            // getErrorString.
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
            
            // Saved only after both checks pass. The checkbox state is stored as the string "true"
            // or "false", so a ticked box saves "true".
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
                // No dialog has been shown yet, so this method reports errorString itself under
                // the title from message 2005, then swaps in the marker.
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
        // Set before saving, because the nesting-credit save below reads this field's trimmed
        // text, so the stored default is "100".
        nestinglevelText.setText("100");
        // Threshold and nesting credit share parameter id 661 and differ only by name.
        CGHUtil.saveParameterInCurrentWorkflow(661,// parameter id
                "ADM1_ABERRATION_THRESHOLD", // parameter name
                "ADM1_ABERRATION_THRESHOLD",
                "double", "6.0");
        CGHUtil.saveParameterInCurrentWorkflow(661,// parameter id
                "ADM1_NESTING_CREDIT", // parameter name
                "ADM1_NESTING_CREDIT",
                "int", nestinglevelText.getText().trim());
        CGHUtil.saveParameterInCurrentWorkflow(888,// parameter id
                "ADM1_FUZZY_ZERO_FLAG", // parameter name
                "ADM1 Fuzzy Zero",
                "boolean", "false");
        CGHUtil.saveParameterInCurrentWorkflow(111, // parameter id
                "ADM1_NESTING_CHECK_FLAG", // parameter name
                "ADM1_NESTING_CHECK_FLAG",
                "boolean", "false");

    }

    @Override
    public void setDirty(boolean value) {
        dirty = value;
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
    public String getAlgorithmName() {
        // The trailing space is part of the returned name.
        return CGHMessages.getMessage(30233) + " ";
    }

    @Override
    public String getDescription() {
        return CGHUIManager.getInstance().getMessage(31139);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public String getThresholdKey() {
        return "ADM1_ABERRATION_THRESHOLD";
    }

    @Override
    public String getNestingCreditKey() {
        return "ADM1_NESTING_CREDIT";
    }

    @Override
    public String getFuzzyZeroKey() {
        return "ADM1_FUZZY_ZERO_FLAG";
    }

    @Override
    public String getNestingFlagKey() {
        return "ADM1_NESTING_CHECK_FLAG";
    }
    @Override
    public String getMovAvgWinSizwKey() {
        // Returns null because ADM1 has no moving-average window-size key.
        return null;
    }
}
