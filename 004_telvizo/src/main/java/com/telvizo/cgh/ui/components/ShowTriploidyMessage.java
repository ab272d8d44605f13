/*
 * Shows an information dialog listing arrays whose copy-number assignment reports them as virtual
 * diploid, but only when the workspace ASCN flag is true. display schedules the work on the Swing
 * event thread. The task scans the workspace aberration results and collects the array names of
 * selected AD-type results whose SNP result has a cancer copy-number assigner that reports virtual
 * diploidy. No dialog appears if no name was collected.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.IAssigner;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Shows a message listing the arrays detected as complete genome
 * triploid/tetraploid.
 */

public class ShowTriploidyMessage extends CGHComponent {

	/**
	 * Filled and read only inside the task that display schedules, so every access happens on the
	 * event dispatch thread.
	 */
	ArrayList<String> triploidyNames = new ArrayList<String>();

	/**
	 * constructor.
	 */
	public ShowTriploidyMessage() {
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void createUI(JPanel parent) {
		// no implementation needed
	}

	@Override
	public void display() throws Exception {
		// invokeLater returns at once; both the scan and the dialog run later on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				Boolean istriploid = null;
				// A missing or false flag skips the scan entirely.
				istriploid = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_FLAG);
				if (null != istriploid) {
					if (istriploid) {
						AbstractResults results = null;
						results = (AbstractResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
						if (null != results) {

							Result result;
							MicroArrays malist = WorkSpace.getInstance().getMicroArrays();
							for (int i = 0; i < results.size(); i++) {
								result = results.get(i);
								if (null != result && result instanceof ADTypeAberrationResult) {
									if (result.isSelected()) {
										ADTypeAberrationResult  adResult = (ADTypeAberrationResult)result;
										SNPResult snpResult = adResult.getSnpResult();
										if (null != snpResult) {
											IAssigner assigner = snpResult.getCNAssigner();
											if (null != assigner && assigner instanceof CNAssignerCancer &&
													((CNAssignerCancer)assigner).isVirtualDiploid()) {
												// The name is resolved from the result's array id
												// through the workspace microarray list.
												triploidyNames.add(malist.getMicroArrayByID(result.getArrayID()).getName());
											}
										}
									}
								}
							}
						}
					}
				}
				
				if (triploidyNames.isEmpty()) {
					return;
				}
				

				StringBuilder sbTemp = new StringBuilder();

				if (!triploidyNames.isEmpty()) {
					sbTemp.append(
							"<html><b>Following arrays in the experiment have been detected as complete genome Triploid/Tetraploid.</b></html>");
					
					for (int i =0; i< triploidyNames.size(); i++) {
						// Each name is appended as a numbered line, for example " \n\t 1. name"
						// for the first.
						sbTemp.append(" \n\t " + (i+1) + ". " + triploidyNames.get(i));
					}
											
					
					JOptionPane.showMessageDialog(CGHUIManager.frame, sbTemp.toString(),
							CGHMessages.getMessage(6131),
							JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});
	}

}
