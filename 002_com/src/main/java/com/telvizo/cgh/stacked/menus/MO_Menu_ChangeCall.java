/*
 * Builds the two-item popup menu for aberration calls in the stacked triage view: one item starts
 * adding a call in the gene view and the other opens the suppress/unsuppress intervals dialog. A
 * single shared listener compares the event source with the two item fields and runs the matching
 * private action. fillMenuItemsToPopup must run before the items appear in a popup;
 * refreshMenuItemStatus only revalidates and never changes whether an item is enabled. Adding a
 * call first needs a showing gene view, at least one CGH or SNP pane chart, and no add or edit
 * mode active on either chart. Suppressing needs the check-in/check-out privilege and a positive
 * answer from confirmSwitchTab.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCheckForRecord;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTConstants;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.GeneView_CGHPane_Chart;
import com.telvizo.cgh.stacked.draw.GeneView_SNPPane_Chart;
import com.telvizo.cgh.stacked.views.StackedView_GeneView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.docking.DockableFrame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MO_Menu_ChangeCall  implements IMenuObjects {

	/**
	 * Kept as fields so the listener can match the event source with equals, and so the same
	 * instances are added back each time the popup is filled.
	 */
	JMenuItem mi_add_call;
	JMenuItem mi_suppress_unsuppress;

	public MO_Menu_ChangeCall() {
		mi_add_call            = new JMenuItem(CGHMessages.getMessage(31530));
		mi_suppress_unsuppress = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT));


		// One listener serves both items; a source that matches neither item is ignored.
		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = (JMenuItem)e.getSource();
				if (mi.equals(mi_add_call)) {
					action_add_call();
				} else if (mi.equals(mi_suppress_unsuppress)) {
					action_suppress_unsuppress();
				}
			}
		};

		mi_add_call.addActionListener(al);
		mi_add_call.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.ADD_ABERRATION_CALL));

		mi_suppress_unsuppress.addActionListener(al);
		mi_suppress_unsuppress.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT));

	}

	@Override
	public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
		// Clearing first leaves only these two items in the popup, in this order, whatever it held
		// before.
		popupMenu.removeAll();

		popupMenu.add(mi_add_call);
		popupMenu.add(mi_suppress_unsuppress);

	}

	@Override
	public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
		// Both items keep the enabled state a new JMenuItem has, because this class never disables
		// them.
		popupMenu.revalidate();

	}

	/**
	 * The checks run in order and each failure stops the action: a warning when the gene view
	 * isn't showing, a warning when neither pane chart exists, and a silent return when either
	 * chart is already adding or editing a call.
	 */
	private void action_add_call() {
		StackedView_GeneView geneView = StackedTriageView.getInstance().getStackedDockableFrameManager().getGeneView();
		if (!geneView.isShowing()) {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getMessage(CYTOMessageKeys.SELECT_GENE_VIEW_TO_ADD_A_CALL), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		GeneView_CGHPane_Chart cghPaneChart = geneView.getCGHPaneChart();
		GeneView_SNPPane_Chart snpPaneChart = geneView.getSNPPaneChart();
		// A chart that doesn't exist counts as not clicked in the mode checks below, so a missing
		// pane never blocks the add.
		boolean anyAvailable = cghPaneChart != null || snpPaneChart != null;
		if (!anyAvailable) {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getMessage(CYTOMessageKeys.SELECT_CGH_OR_SNP_PANE_TO_ADD_A_CALL), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		//if any of the 4 modes (=add/edit cgh/snp) are active, no add is allowed
		boolean addCallClicked = false;
		boolean editCallClicked =  false;
		boolean snpaddCallClicked = false;
		boolean snpeditCallClicked =  false;
		if (cghPaneChart != null ) {
			addCallClicked = cghPaneChart.isAddCallClicked();
			editCallClicked =  cghPaneChart.isEditCallClicked();
		}
		if (snpPaneChart != null ) {
			snpaddCallClicked = snpPaneChart.isAddCallClicked();
			snpeditCallClicked =  snpPaneChart.isEditCallClicked();
		}

		// Returns without a message, so a second add request while one is in progress does
		// nothing.
		if (addCallClicked ||editCallClicked || snpaddCallClicked || snpeditCallClicked ) {
			return;
		}

		// The stored interval is cleared before either pane enters add mode, and it is cleared
		// even when the last branch only shows a warning.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL, null);
		// When both charts exist and are visible the CGH pane wins; the SNP pane is used only when
		// the CGH chart is missing or hidden.
		if (cghPaneChart != null && cghPaneChart.isVisible()) {
			Chart chart = cghPaneChart.getChart();
			// Rectangle(width, height) sets x and y to 0, so an 800x400 chart asks its scroll
			// parent to show the area (0, 0, 800, 400), bringing the whole chart into view.
			chart.scrollRectToVisible(new Rectangle(chart.getWidth(), chart.getHeight()));
			cghPaneChart.addCallClicked();
		} else if(snpPaneChart != null && snpPaneChart.isVisible()) {
			Chart chart = snpPaneChart.getChart();
			chart.scrollRectToVisible(new Rectangle(chart.getWidth(), chart.getHeight()));
			snpPaneChart.addCallClicked();
		} else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					CGHMessages.getMessage(CYTOMessageKeys.SELECT_CGH_OR_SNP_PANE_TO_ADD_A_CALL), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	
	/**
	 * The privilege is checked before confirmSwitchTab, so a user without it gets the error dialog
	 * and never sees the record check or the switch prompt.
	 */
	private void action_suppress_unsuppress() {
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
		{
			if(confirmSwitchTab()) {
				StackedTriageView.getInstance().callCommand("SUPRESS_UNSUPRESS_INTERVALS_DIALOG");			
			}
		}
		else {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
				CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { 
						"Checkin/Checkout Records" }),
				CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns false when WCheckForRecord.doJob says not to proceed. Otherwise it returns true at
	 * once, unless the interval table frame is hidden and the table has rows; in that case the
	 * user is asked, and only Yes returns true.
	 */
	private boolean confirmSwitchTab()
	{
		WCheckForRecord checkForRecord = new WCheckForRecord();
		boolean shallProceed = checkForRecord.doJob();
		if(shallProceed)
		{
			DockableFrame intervaltableFrame = StackedTriageView.getInstance().getStackedDockableFrameManager().getDockingManager()
					.getFrame(MSTConstants.INTERVAL_TABLE);
			int rowcount = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getRowCount();
			// With 0 rows, or with the frame already showing, there is nothing to switch to, so
			// the action proceeds without asking.
			if(!intervaltableFrame.isShowing() && rowcount>0)
			{
				int selection = CGHJOptionPane.showConfirmDialog(StackedTriageView.getInstance().getFrameInstance(),
						CGHMessages.getMessage(CYTOMessageKeys.BEFORE_CHNAGE_CALL_MESSAGE), CGHMessages.getErrorMessage(5157),
						JOptionPane.YES_NO_OPTION);
				if(selection == JOptionPane.YES_OPTION) {
					// The interval table frame is activated before returning, so it is in front
					// when the suppress dialog command runs.
					StackedTriageView.getInstance().getStackedDockableFrameManager().getDockingManager().activateFrame(MSTConstants.INTERVAL_TABLE);
					return true;
				}
				return false;
			}
			return true;
			
		}
		return false;
	}	
	
}
