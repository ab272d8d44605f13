/*
 * Builds the three-item QC popup menu for the stacked triage view: a QC metrics dialog over every
 * record in the view, the CGH and SNP fit dialog for the selected record, and the spike-in info
 * dialog. One shared listener matches the event source with the item fields. refreshMenuItemStatus
 * only revalidates, so all items stay enabled. The fit action may first run an AOH percentage
 * calculation for the selected record and then opens its dialog through the workspace and a
 * CGHUIManager command.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCalculateAOHPercentagesForOldRecords;
import com.telvizo.cgh.metrics.cytometrics.QCMetricsViewDialog;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MO_Menu_QCMetrics implements IMenuObjects {

	/**
	 * Kept as fields so the listener can match them with equals and the popup can be refilled with
	 * the same instances; unlike the other menus, these items have no tooltips.
	 */
	JMenuItem mi_qc_metrics;
	JMenuItem mi_cgh_and_snp_fit;
	JMenuItem mi_spike_in_info;

	public MO_Menu_QCMetrics() {
		mi_qc_metrics = new JMenuItem(CGHMessages.getMessage(10020));
		mi_cgh_and_snp_fit = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.CGH_AND_SNP_FIT));
		mi_spike_in_info = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_INFO));

		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = (JMenuItem)e.getSource();
				if (mi.equals(mi_qc_metrics)) {
					action_qc_metrics();
				} else if (mi.equals(mi_cgh_and_snp_fit)) {
					action_cgh_and_snp_fit();
				} else if (mi.equals(mi_spike_in_info)) {
					action_spike_in_info();
				}
			}
		};

		mi_qc_metrics.addActionListener(al);
		mi_cgh_and_snp_fit.addActionListener(al);
		mi_spike_in_info.addActionListener(al);
	}

	@Override
	public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
		// Clearing first leaves only these three items in the popup, in this order.
		popupMenu.removeAll();

		popupMenu.add(mi_qc_metrics);
		popupMenu.add(mi_cgh_and_snp_fit);
		popupMenu.add(mi_spike_in_info);

	}

	@Override
	public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
		popupMenu.revalidate();

	}

	private void action_qc_metrics() {
		try {
			// create qc metrics dialog for all records of multisample view
			ArrayList<com.telvizo.cgh.dal.entity.Record> sicJObRecords=StackedTriageView.getInstance().getStackedMediator().getRecords();
			// The record IDs keep the mediator's order, so records with IDs A and B give the list
			// [A, B]. A failure is only printed.
			new QCMetricsViewDialog(sicJObRecords.stream().map(rec -> rec.getRecordId()).collect(Collectors.toList())).display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void action_cgh_and_snp_fit() {
		com.telvizo.cgh.dal.entity.Record sampleRecordSelected=StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		try {
			if(sampleRecordSelected.isSNPResultAvailable()) {
				// The calculation runs only for a record with SNP results whose property is
				// missing or equals "false" in any case. For example, "FALSE" triggers it, while
				// "true" skips it.
				if(sampleRecordSelected.getProperties().get("IS_AOH_PERCENTAGE_CALCULATED")==null ||
						sampleRecordSelected.getProperties().get("IS_AOH_PERCENTAGE_CALCULATED").equalsIgnoreCase("false")) {
					List<String> recordIds=new ArrayList<>();
					recordIds.add(sampleRecordSelected.getRecordId());
					new WCalculateAOHPercentagesForOldRecords(recordIds).doJob();
				}
				
			}
		}catch(Exception exception) {
			// A failed calculation is only printed, and the dialog below still opens.
			exception.printStackTrace();
		}
		// The selected record is stored under MANUAL_REASSIGN_RECORD before the reassign peaks
		// command is performed.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD, sampleRecordSelected);
		CGHUIManager.getInstance().perform("MANUALLY_REASSIGN_PEAKS_DIALOG", null);
	}

	private void action_spike_in_info() {
		// The command is performed with a null argument, so nothing from the selection is passed
		// to it.
		CGHUIManager.getInstance().perform("SHOW_SPIKE_IN_INFO_DIALOG", null);
	}

}
