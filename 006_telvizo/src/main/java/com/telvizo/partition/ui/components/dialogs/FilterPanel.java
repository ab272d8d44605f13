/*
 * Sets a workspace flag to true when constructed; the parameter panel itself has no inputs.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

public class FilterPanel extends NoParametersDialog {

    private WorkSpace ws = WorkSpace.getInstance();

    public FilterPanel() {
        ws.set(190328, new Boolean(true));
    }

}
