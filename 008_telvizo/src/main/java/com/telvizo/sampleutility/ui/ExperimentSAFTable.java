/*
 * Shows the sample-attribute table for experiment properties in a resizable 850x400 dialog titled
 * "Sample Attributes". SAFTables builds the view and shows the data. Whether the user closes the
 * dialog through the table's close button or the dialog's own closing hook, the navigator and the
 * SAF table are refreshed through CGHUtil afterwards.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExperimentSAFTable extends CGHDialog {
	JButton btnSaveChanges = null;
	JButton btnCancelChanges = null;
	JButton btnShowHideAttrib = null;
	Experiment experiment = null;
	JTable safTable = null;
	private static Logger objLogger = Logger.getLogger(ExperimentSAFTable.class.getName());
	
	

	public boolean closeOnSuccess() {
		return true;
	}

	public void dialogClosed() {
		

	}

	/**
	 * Runs the same navigator and SAF table refresh that the close button's listener performs, so
	 * closing the window by other means updates the views too.
	 */
	public void dialogClosing() {
        CGHUtil.updateNavigatorAndSAFTable();
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(850, 400);
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
		

	}

	@Override
	public String setDialogTitle() {
		return "Sample Attributes";
	}

	public void showDataInDialog(WorkSpace workSpace) {
		

	}

	/**
	 * Sets up SAFTables limited to experiment properties and builds its view into panel, then
	 * calls display. An exception from display is only printed, so the dialog stays open with
	 * whatever view was already built.
	 */
	public void createUI(JPanel panel) {

		dlg.setResizable(true);
		final SAFTables saf = new SAFTables();
		saf.only4ExperimentProperties();
		saf.createView(panel);
		saf.closeButton.addActionListener(
				
			new ActionListener() {				
					@Override
					public void actionPerformed(ActionEvent e) {
						// An enabled save button means changes are pending. The user is told to
						// save or cancel, and the dialog stays open. In both branches the
						// navigator and SAF table are refreshed afterwards.
						if(saf.saveChanges.isEnabled()) {
							JOptionPane.showMessageDialog(CGHUIManager.frame, "Please save or cancel the changes.");
							
						} else {
							close();
						}
						CGHUtil.updateNavigatorAndSAFTable();
					}
			});
		try {
			saf.display();
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	/**
	 * Finds the experiment for the current tree selection. It reads the TreePath array stored
	 * under SELECTED_NODE, takes the id of that path's last node and looks it up in the workspace
	 * experiments. It returns null when nothing is selected. A stored value of another type is
	 * logged as fatal and then treated as no selection.
	 */
	private Experiment decideExperiment() {
		TreePath[] tp = null;

		Experiments objExperiments = null;
		Experiment chosenExperiment = null;
		String iNodeId = null;

		objExperiments = WorkSpace.getInstance().getExperiments();
		try {
			// workspace slot 0 holds the selected tree paths
			tp = (TreePath[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
		} catch (ClassCastException cce) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010,
					"Exception while fetching selected node. " + cce));
		}

		if (tp == null || tp.length == 0) {
			return null;
		}

		// Only the first selected path counts. If two experiments are selected, the second is
		// ignored.
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) tp[0].getLastPathComponent();

		iNodeId = node.getId();

		chosenExperiment = objExperiments.getExperimentById(iNodeId);

		return chosenExperiment;
	}


}
