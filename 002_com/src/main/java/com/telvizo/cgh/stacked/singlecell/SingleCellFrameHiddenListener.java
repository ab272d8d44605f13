/*
 * Disables the frame close button through the shared triage frame manager whenever a docked frame
 * is hidden.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

class SingleCellFrameHiddenListener extends DockableFrameAdapter {
    final SingleCellTriageDockableFrameManager manager;

    SingleCellFrameHiddenListener(final SingleCellTriageDockableFrameManager manager) {

        this.manager = manager;

    }

    /**
     * Only hiding is handled; other frame events keep the adapter's empty defaults.
     */
    @Override
    public void dockableFrameHidden(DockableFrameEvent e) {
        manager.setFrameCloseButtonDisabled();

    }

}
