/*
 * Opens the single-cell view preferences dialog and applies whatever it changed. Three workspace
 * values are read before and after the dialog: the overlaid flag, the LOG_CUSTOM_SCALE_CHECK flag
 * and the LOG_CUSTOM_SCALE_MAX_VAL number. The chart settings are then refreshed. If any of the
 * three values differs, notes are stored and the genome views are recreated. In every case the
 * existing views are updated afterward.
 */
package com.telvizo.cgh.stacked.singlecell.menus;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.menus.IMenuObjects;
import com.telvizo.cgh.stacked.singlecell.SingleCellGenomeViewChartSettings;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriageDockableFrameManager;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.SingleCellViewPreferencesDialog;

import java.awt.Cursor;

import javax.swing.JPopupMenu;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SingleCellTriageViewMenu implements IMenuObjects {

    private WorkSpace ws = WorkSpace.getInstance();

    @Override
    public void fillMenuItemsToPopup(JPopupMenu jPopupMenu) {
    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu menu) {
        SingleCellTriage triage = SingleCellTriage.getInstance();

        try {
            triage.getFrameInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Boolean isShowOverlaidBefore = (Boolean) ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID);
            Boolean isShowStackedBlocksBefore = (Boolean) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);
            // Unboxing to int throws if the key holds no value; the catch below prints the error,
            // and no dialog is shown.
            int sizeofTriageCellBefore = (Integer) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
            // The cursor is reset while the dialog is up and set to wait again after display()
            // returns.
            triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            SingleCellViewPreferencesDialog viewPrefDiag = new SingleCellViewPreferencesDialog();
            viewPrefDiag.display();
            triage.getFrameInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Boolean isShowOverlaidAfter = (Boolean) ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID);
            Boolean isShowStackedBlocksAfter = (Boolean) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);
            int sizeofTriageCellAfter = (Integer) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
            SingleCellGenomeViewChartSettings settings = SingleCellGenomeViewChartSettings.getInstance();
            settings.refreshSettings();
            SingleCellTriageDockableFrameManager dockableFrameManager = SingleCellTriage.getInstance()
                    .getStackedDockableFrameManager();
            // The flags are compared by value with equals, and the number with !=. For example,
            // changing only LOG_CUSTOM_SCALE_MAX_VAL from 5 to 8 rebuilds the views, while closing
            // the dialog with nothing changed skips the rebuild but still updates the existing
            // views.
            if (!isShowOverlaidBefore.equals(isShowOverlaidAfter)
                    || !isShowStackedBlocksBefore.equals(isShowStackedBlocksAfter)
                    || sizeofTriageCellBefore != sizeofTriageCellAfter ) {
                // save notes before the views are rebuilt
                dockableFrameManager.addNotesInDatabase();
                dockableFrameManager.createGenomeViews();
            }

            dockableFrameManager.updateExistingViews();

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }
}
