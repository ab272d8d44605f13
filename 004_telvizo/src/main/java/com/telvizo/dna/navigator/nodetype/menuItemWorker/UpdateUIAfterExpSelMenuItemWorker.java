/*
 * Runs after an experiment is selected. It shows a warning when the workspace's build-comparison
 * flag is set and then clears that flag. If the caller put an Experiment under the "selectedExpt"
 * property, it also sets the UI up for that experiment's CGH version and refreshes the title. It
 * reports success with no follow-up command whichever branch runs.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class UpdateUIAfterExpSelMenuItemWorker extends AbstractMenuItemWorker {
    
    public UpdateUIAfterExpSelMenuItemWorker() {
        super();
    }
    
    @Override
    public Object[] getCommand() {
        // workspace slot 18 flags a genome build mismatch
        Boolean genomeBuildChangeWorning = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_BUILD_COMPARISON_FLAG);
        if (genomeBuildChangeWorning != null && genomeBuildChangeWorning) {
            String msg = CGHMessages.getMessage(6085);
            String title = CGHMessages.getMessage(6086);
            JOptionPane.showMessageDialog(CGHUIManager.frame, msg, title, JOptionPane.WARNING_MESSAGE);
        }
        // The flag is cleared whether or not the warning was shown, so the same mismatch is not
        // reported again on the next selection.
        ws.set(CGHWorkspaceKeys.DESIGN_BUILD_COMPARISON_FLAG, false);
        Experiment exp = (Experiment) properties.get("selectedExpt");

        // With no experiment in the properties, the UI version and the title are left as they are.
        if (exp != null) {
            CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
            updator.updateUIForVersion(exp.getCghVersion());
            CGHUIManager.getInstance().updateTitle();
        }
        return new Object[] { true, null };
    }
}
