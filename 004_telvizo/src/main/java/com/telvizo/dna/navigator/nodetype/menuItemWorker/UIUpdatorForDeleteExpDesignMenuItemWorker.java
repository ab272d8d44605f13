/*
 * After an experiment design is deleted, updates the UI for the CGH version of the experiment in
 * properties when that version differs from the OldVersion property, and always returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;

public class UIUpdatorForDeleteExpDesignMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {

            Experiment selectedExp = (Experiment) properties.get("ExpObject");
            String previousCGHVersion = (String) properties.get("OldVersion");

            // update UI for the selected experiment
            if (selectedExp != null && !previousCGHVersion.equals(selectedExp.getCghVersion())) {
                // Reached only when ExpObject is present. OldVersion must then be non-null,
                // because equals is called on it.
                CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
                updator.updateUIForVersion(selectedExp.getCghVersion());
            }

        return null;
    }

}
