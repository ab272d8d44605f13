/*
 * Menu entry that fills no popup; when refreshed, it opens the single-cell ISCN info dialog for
 * the triage mediator's record list and shows a wait cursor on the triage frame while it does so.
 */
package com.telvizo.cgh.stacked.singlecell.menus;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.menus.IMenuObjects;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.components.dialogs.SingleCellISCNInfoDialog;

import java.awt.Cursor;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

public class SingleCellTriageISCNMenu implements IMenuObjects {
    @Override
    public void fillMenuItemsToPopup(JPopupMenu jPopupMenu) {

    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu menu) {
        // Records come from the triage singleton's mediator; the mediator argument is not read.
        SingleCellTriage triage = SingleCellTriage.getInstance();
        ArrayList<Record> records = triage.getStackedMediator().getRecords();

        try {
            triage.getFrameInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            SingleCellISCNInfoDialog dialog = new SingleCellISCNInfoDialog(records);
            dialog.display();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block restores the default cursor even when building or showing the
            // dialog throws.
            triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }
}
