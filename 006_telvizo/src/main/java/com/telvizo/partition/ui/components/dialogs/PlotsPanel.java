package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * A dialog providing functionality to inspect the plots.
 *
 */
public class PlotsPanel extends NoParametersDialog {

    private WorkSpace ws = WorkSpace.getInstance();

    public PlotsPanel() {
        ws.set(100004, new Boolean(true));
    }

}
