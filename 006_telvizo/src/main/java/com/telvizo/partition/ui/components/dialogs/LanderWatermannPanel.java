/*
 * Constructing this input-free dialog sets one workspace flag to true; no other behaviour is
 * added.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

public class LanderWatermannPanel extends NoParametersDialog {

    private WorkSpace ws = WorkSpace.getInstance();

    public LanderWatermannPanel() {
        ws.set(190327, new Boolean(true));
    }

}
