/*
 * Refreshes the UI after an experiment is deselected. When the workspace no longer holds a
 * selected experiment, the UI is set up for the fixed version string "4.0". The title is refreshed
 * in every case, and the worker then reports success with no follow-up command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;

public class UIUpdatorForDeselExpMenuItemWorker extends AbstractMenuItemWorker {
    public UIUpdatorForDeselExpMenuItemWorker() {
        super();
    }

    @Override
    public Object[] getCommand() {
        CGHUIManager uiManger = CGHUIManager.getInstance();
        if (ws.getSelectedExperiment() == null) {
            CGHUIUpdator updator = new CGHUIUpdator(uiManger);
            updator.updateUIForVersion("4.0");
        }

        CGHUIManager.getInstance().updateTitle();
        return new Object[] { true, null };
    }
}
