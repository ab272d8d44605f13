/*
 * Closes a genome view frame after first dropping its records, found by the frame's tab title,
 * from the manager's genome-view map and from the mediator's record list.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.jidesoft.docking.DockableFrame;

import java.awt.event.ActionEvent;

class SingleCellGenomeViewCloseAction extends DockableFrame.CloseAction {
    private static final long serialVersionUID = 5853948747806131131L;
    final DockableFrame frame;
    final SingleCellTriageDockableFrameManager manager;

    SingleCellGenomeViewCloseAction(final SingleCellTriageDockableFrameManager manager, DockableFrame frame,
            final DockableFrame dockableFrame) {
        // CloseAction is an inner class of DockableFrame, so the super call binds to the first
        // frame; the records are looked up through the second frame.
        frame.super();
        this.manager = manager;
        this.frame = dockableFrame;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // While orientation is being changed for all views, the frame is closed and its records
        // are kept.
        if (!manager.ischangingOrientation4All) {

            String tabTitle = frame.getTabTitle();
            manager.genomeViewTitleRecordsMap.get(tabTitle).forEach(record -> {
                manager.genomeViewRecords.remove(record.getRecordId());
                manager.getMediator().getRecords().remove(record);
            });

        }

        super.actionPerformed(e);
    }
}
