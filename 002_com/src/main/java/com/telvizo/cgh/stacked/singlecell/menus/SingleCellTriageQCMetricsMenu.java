/*
 * Shows the QC metrics dialog for a list of records, handing it data through the shared WorkSpace
 * rather than through arguments. showQcmetricDialog collects each record's id, aberration result
 * and microarray. It stores the arrays and results under workspace keys, raises the single-cell
 * dialog flag and shows a dialog built from the ids. Afterwards it lowers the flag and removes the
 * results entry. The menu hook runs this for the triage mediator's records under a wait cursor.
 */
package com.telvizo.cgh.stacked.singlecell.menus;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.metrics.cytometrics.QCMetricsViewDialog;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.menus.IMenuObjects;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SingleCellTriageQCMetricsMenu implements IMenuObjects {

    /**
     * A single WorkSpace reference is shared by every call; it is fetched once, when the class is
     * initialized.
     */
    private static WorkSpace ws = WorkSpace.getInstance();

    @Override
    public void fillMenuItemsToPopup(JPopupMenu jPopupMenu) {

    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu menu) {
        SingleCellTriage triage = SingleCellTriage.getInstance();
        triage.getFrameInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        showQcmetricDialog(triage.getStackedMediator().getRecords());
        triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public static void showQcmetricDialog(List<Record> records) {
        List<MicroArray> microArrayList = new ArrayList<>();
        List<Object> aberrationResultList = new ArrayList<>();
        List<String> recordIds = new ArrayList<>();
        // The three lists stay index-aligned, so position i in each refers to the i-th record.
        for (Record record : records) {
            recordIds.add(record.getRecordId());
            aberrationResultList.add(record.getAberrationResult());
            microArrayList.add(ws.getMicroArrays().getMicroArrayByID(record.getArrayID()));
        }
        MicroArray[] arrays = microArrayList.toArray(new MicroArray[0]);
        ws.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, arrays);
        ws.set(CGHWorkspaceKeys.RESULTIDS_FOR_QC_DISPLAY, aberrationResultList);
        ws.set(CytoWorkspaceKeys.IS_SINGLECELL_METRICSET_DLG, true);

        QCMetricsViewDialog QCMetricsViewDialog = null;
        try {
            QCMetricsViewDialog = new QCMetricsViewDialog(recordIds);
            QCMetricsViewDialog.display();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is reset once display() returns or the dialog throws, because the catch above
        // swallows dialog errors.
        ws.set(CytoWorkspaceKeys.IS_SINGLECELL_METRICSET_DLG, false);
        ws.remove(CGHWorkspaceKeys.RESULTIDS_FOR_QC_DISPLAY);
    }
}
