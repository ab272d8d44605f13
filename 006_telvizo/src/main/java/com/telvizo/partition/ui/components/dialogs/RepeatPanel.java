/*
 * Sets one workspace flag to true on construction and needs no parameters.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

public class RepeatPanel extends NoParametersDialog {
    private WorkSpace ws = WorkSpace.getInstance();

    public RepeatPanel() {
        ws.set(190341, new Boolean(true));
    }
}
