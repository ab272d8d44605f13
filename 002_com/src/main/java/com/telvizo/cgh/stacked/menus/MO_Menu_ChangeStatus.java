/*
 * Builds the five-item popup menu that changes a triage record's state: check out, check in, sign
 * off, unlock and undo check out. refreshMenuItemStatus reads the record selected in the stacked
 * view, refreshes its state and enables only the items that fit that state; it also stores the
 * record in currentRecord, which the sign-off action reads later. Each action first checks a named
 * user privilege and shows an error dialog when the user lacks it. The actions then either run a
 * command through StackedTriageView, open a multiple-report selection dialog, or, for unlocking a
 * single record, update the record, the database and the interval table directly.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTMultipleReportSelectionDialog;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MO_Menu_ChangeStatus implements IMenuObjects {
	/**
	 * Item fields are matched by equals in the shared listener, and refreshMenuItemStatus toggles
	 * their enabled state.
	 */
	JMenuItem mi_check_out;
	JMenuItem mi_check_in;
	JMenuItem mi_sign_off;
	JMenuItem mi_unlock;
	JMenuItem mi_undo_check_out;
	/**
	 * Set only by refreshMenuItemStatus and read by action_sign_out. It is null until a refresh
	 * runs while a record is selected, and it keeps the last selected record when a later refresh
	 * finds none.
	 */
	private com.telvizo.cgh.dal.entity.Record currentRecord;

	public MO_Menu_ChangeStatus() {
		mi_check_out = new JMenuItem(CGHMessages.getMessage(31569));
		mi_check_in = new JMenuItem(CGHMessages.getMessage(31570));
		mi_sign_off = new JMenuItem(CGHMessages.getMessage(31542));
		mi_unlock = new JMenuItem(CGHMessages.getMessage(32013));
		mi_undo_check_out = new JMenuItem(CGHMessages.getMessage(32212));

		// Dispatches on the event source; mi_sign_off leads to action_sign_out.
		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = (JMenuItem) e.getSource();
				if (mi.equals(mi_check_out)) {
					action_check_out();
				} else if (mi.equals(mi_check_in)) {
					action_check_in();
				} else if (mi.equals(mi_sign_off)) {
					action_sign_out();
				} else if (mi.equals(mi_unlock)) {
					action_unlock();
				} else if (mi.equals(mi_undo_check_out)) {
					action_undo_checkout();
				}
			}
		};

		mi_check_out.addActionListener(al);
		mi_check_in.addActionListener(al);
		mi_sign_off.addActionListener(al);
		mi_unlock.addActionListener(al);
		mi_undo_check_out.addActionListener(al);

		mi_check_out.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHECK_OUT_THE_SAMPLE_FOR_EDITING));
		mi_check_in.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHECK_IN_SAMPLE_WITH_CHANGES_MADE));
		mi_sign_off.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.SIGN_OFF_THE_SAMPLE));
		mi_unlock.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.UNLOCK_THE_SIGNED_OFF_SAMPLE));
		mi_undo_check_out.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_UNDO_CHECKOUT_TOOLTIP));
	}

	@Override
	public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
		// Clearing first leaves only these five items in the popup, in this fixed order.
		popupMenu.removeAll();

		popupMenu.add(mi_check_out);
		popupMenu.add(mi_check_in);
		popupMenu.add(mi_sign_off);
		popupMenu.add(mi_unlock);
		popupMenu.add(mi_undo_check_out);
	}

	@Override
	public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
		popupMenu.revalidate();
		// The record comes from StackedTriageView's own mediator; the mediator passed to this
		// method is not used.
		currentRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		// With no selected record every item keeps the enabled state from the previous refresh, or
		// the enabled default of a new JMenuItem.
		if (currentRecord != null) {
			// Record state is refreshed before the isCheckOut and isSignOut flags are read, so the
			// menu reflects that refreshed state.
			currentRecord.updateRecordState();
			// Three states are handled. When checked out by the current user, check in, sign off
			// and undo check out are enabled unless a triage report is being generated. When
			// checked out by another user, only undo check out is enabled. When signed off, only
			// unlock is enabled, and only while no report is being generated. Any other state
			// enables check out and sign off.
			if (currentRecord.isCheckOut()) {
				// Enabled here first; the current-user branch may turn it off again while a report
				// is generated, and the other-user branch leaves it on.
				mi_undo_check_out.setEnabled(true);
				if (currentRecord.isCheckOutByCurrentUser()) {
					boolean htmlReportgenerating = CytoUtil.isTriageReportGenerationInProgress(currentRecord);
					mi_check_out.setEnabled(false);
					mi_check_in.setEnabled(!htmlReportgenerating);
					mi_sign_off.setEnabled(!htmlReportgenerating);
					mi_unlock.setEnabled(false);
					mi_undo_check_out.setEnabled(!htmlReportgenerating);
				} else {
					mi_check_out.setEnabled(false);
					mi_check_in.setEnabled(false);
					mi_sign_off.setEnabled(false);
					mi_unlock.setEnabled(false);
				}
			} else if (currentRecord.isSignOut()) {
				boolean htmlReportgenerating = CytoUtil.isTriageReportGenerationInProgress(currentRecord);
				mi_check_out.setEnabled(false);
				mi_check_in.setEnabled(false);
				mi_sign_off.setEnabled(false);
				mi_undo_check_out.setEnabled(false);
				mi_unlock.setEnabled(!htmlReportgenerating);
			} else {
				// A record neither checked out nor signed off can be checked out or signed off
				// directly.
				mi_check_out.setEnabled(true);
				mi_check_in.setEnabled(false);
				mi_sign_off.setEnabled(true);
				mi_unlock.setEnabled(false);
				mi_undo_check_out.setEnabled(false);
			}
		}
	}

	/**
	 * The check-out command runs only with the check-in/check-out privilege; otherwise an error
	 * dialog names that privilege.
	 */
	private void action_check_out() {
		if (UserPrivilegesUtil
				.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
			StackedTriageView.getInstance().callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Checkin/Checkout Records" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void action_check_in() {
		if (UserPrivilegesUtil
				.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
			// Check in is refused while the view is in edit mode, so an unfinished aberration edit
			// cannot be checked in.
			if (StackedTriageView.getInstance().isInEditMode()) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_IS_BEING_EDITED),
						CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The title joins the literal "Record " with the check-in item's own label.
			int confirm = CGHJOptionPane.showConfirmDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getMessage(CYTOMessageKeys.CHECK_IN_ORKEEP_CHECK_OUT_MESSAGE), "Record " + CGHMessages.getMessage(31570),
					JOptionPane.YES_NO_OPTION);
			// Only Yes runs the command; No or closing the dialog leaves the record checked out.
			if (confirm == JOptionPane.YES_OPTION) {
				StackedTriageView.getInstance().callCommand("CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			}
		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Checkin/Checkout Records" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Uses the sign off, unlock and undo check out privilege. Sign off is blocked, in this order,
	 * while reports are being generated, while the view is in edit mode, and while common storage
	 * can't be reached; only the last two show a message from this method.
	 */
	private void action_sign_out() {
		if (UserPrivilegesUtil
				.isCurrentUserHasPrvlg("Sign Off/Unlock/Undo Checkout Records")) {
			if (CytoUtil.checkIfReportsAreBeingGenerated()) {
				return;
			}else if (StackedTriageView.getInstance().isInEditMode()) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_IS_BEING_EDITED),
						CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
				return;
			} else if(!(CGHUtil.isCommonStoragePathAccessible())) {
				CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.COMMON_STORAGE_NOT_ACCESSIBLE)
							,CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
					return;
					}else {
					try {						
						// With a stored record, its triage logs are written and isunlocked is set
						// to false for its rows in cyto_tracks_liftover_annotations before the
						// dialog opens. A record that is not an AberrationRecord throws
						// ClassCastException, which the catch prints, and the dialog is then
						// skipped.
						if(null != this.currentRecord) {
							((AberrationRecord)this.currentRecord).storeTriageLogs(this.currentRecord);	
							NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_tracks_liftover_annotations set isunlocked = false where recordid = ?",new String[]{this.currentRecord.getRecordId()});
						}
						// The dialog is given the privilege name as its argument; the unlock path
						// passes "UNLOCK" instead.
						new MSTMultipleReportSelectionDialog("Sign Off/Unlock/Undo Checkout Records").display();					
						// The classification counts are recalculated once the dialog returns.
						StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getTableModel().reCalculateClassificationCount();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Sign Off/Unlock/Undo Checkout Records" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Uses the sign off, unlock and undo check out privilege. Everything in the try block,
	 * including the confirmation, is skipped while reports are being generated. Exceptions are
	 * printed and not shown to the user.
	 */
	private void action_unlock() {
		if (UserPrivilegesUtil
				.isCurrentUserHasPrvlg("Sign Off/Unlock/Undo Checkout Records")) {
				try {
					if (CytoUtil.checkIfReportsAreBeingGenerated()) {
						return;
					}
					int confirm = CGHJOptionPane.showConfirmDialog(StackedTriageView.getInstance().getFrameInstance(),
							CGHMessages.getMessage(32014), CGHMessages.getMessage(CYTOMessageKeys.UNLOCK_THE_SIGNED_OFF_SAMPLE),
							JOptionPane.YES_NO_OPTION);
					// Only an explicit Yes continues; No or closing the dialog aborts the
					// unlock.
					if (confirm != JOptionPane.YES_OPTION) {
						return;
					}
					StackedTriageView triageView = StackedTriageView.getInstance();
					StackedMediator stackedMediator = triageView.getStackedMediator();
					List<com.telvizo.cgh.dal.entity.Record> recordsList = stackedMediator.getRecords();
					// Exactly one record is unlocked inline. Zero or several records go to the
					// selection dialog with "UNLOCK".
					if (recordsList.size() == 1) {						
						AbstractPersistenceType.getInstance().checkConnectionToDatabase();
						com.telvizo.cgh.dal.entity.Record singleRecordObject = recordsList.get(0);
						String recordId = singleRecordObject.getRecordId();
						//Check whether the record is open in other reports
						List<String> reportsInWhichRecordOpen = CytoUtil.getOtherReportsName(singleRecordObject);
						Map<String, List<String>> sampleIdAndReportsMap = new HashMap<>();
						sampleIdAndReportsMap.put(recordId, reportsInWhichRecordOpen);						
						boolean reportinprogress = CytoUtil.checkForOpenedReports(recordsList, sampleIdAndReportsMap,true);
						if (reportinprogress) {
							return;
						}
						// The in-memory state and the persisted value both use 2. String.join on a
						// single ID returns that ID unchanged.
						singleRecordObject.setState(2);
						PersistenceManager.getReference().setValue("Record",
								"SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
								new Object[] { 2, CGHUtil.getCurrentUser(),
										false,String.join(",", recordId),singleRecordObject.getGenomeBuild() },
								null);
						List<String> duplicateSampleList=new ArrayList<>();
						duplicateSampleList.add("");
						// The record-to-reports map is stored under
						// REPORTS_TO_BE_GENERATED_FOR_RECORD before report generation starts for
						// this one record ID.
						WorkSpace.getInstance().set(CytoWorkspaceKeys.REPORTS_TO_BE_GENERATED_FOR_RECORD,sampleIdAndReportsMap);
						CytoUtil.generateReportsForMultipleRecords(Arrays.asList(recordId), "UNLOCK", duplicateSampleList, true);					
						// After the reports, the interval table is copied to temp, the record's
						// intervals are updated, the table is refreshed, the dialog status becomes
						// "Checked Out", the unlock time is stored and the counts are
						// recalculated, in that order.
						AbstractPersistenceType.getInstance().copyIntervalTableToTemp(recordId);
						stackedMediator.updateIntervalsForRecordState(recordId, true);
						triageView.getStackedDockableFrameManager().getIntervalTable().refreshTable();
						triageView.changeDialogStatus("Checked Out");
						AbstractPersistenceType.getInstance().updateSignOffUnlockTime();						
						triageView.getStackedDockableFrameManager().getIntervalTable().getTableModel().reCalculateClassificationCount();
						if(null != singleRecordObject) {
							((AberrationRecord)singleRecordObject).createLogsForTriageStateChangeOperation("Unlock");
						}
						CGHJOptionPane.showMessageDialog(triageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.UNLOCKED_RECORDS),
								CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);	
						// Sets isunlocked to true as the last step, after the information dialog
						// closes; sign off sets the same column back to false.
						NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_tracks_liftover_annotations set isunlocked = true where recordid = ?",new String[]{recordId});						
					}else {
						new MSTMultipleReportSelectionDialog("UNLOCK").display();	
					}
					// Runs after both the single-record path and the dialog path, but not after an
					// early return or an exception.
					StackedTriageView.getInstance().getStackedDockableFrameManager().getTrackView().onlyUpdateExistingViews(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Sign Off/Unlock/Undo Checkout Records" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * JOptionPane.YES_OPTION is 0, so only Yes undoes the check out. The record is fetched from
	 * the mediator at that moment rather than taken from currentRecord.
	 */
	private void action_undo_checkout() {
		if (UserPrivilegesUtil
				.isCurrentUserHasPrvlg("Sign Off/Unlock/Undo Checkout Records")) {
			int confirm = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_UNDO_CHECK_OUT_CONFIRM_MSG),
					CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (confirm == 0) {
				StackedTriageView.getInstance().getStackedMediator().getSelectedRecord()
						.undoCheckOutForMultiSampleTriage();
			}
		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Sign Off/Unlock/Undo Checkout Records" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}

}
