package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * A dialog providing functionality to inspect the plots.
 *
 */
public class IntervalPlotPanel extends NoParametersDialog {

    private WorkSpace ws = WorkSpace.getInstance();

    public IntervalPlotPanel() {
        ws.set(100005, new Boolean(true));
    }

}
