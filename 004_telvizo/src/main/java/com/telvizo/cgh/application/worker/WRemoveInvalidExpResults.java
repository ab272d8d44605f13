/*
 * Finds experiment results whose experimental condition reports itself invalid and, after a yes/no
 * confirmation, deletes them from persistent storage. It walks every experiment in the workspace.
 * For each entry in an experiment's result list, it looks up the condition by id and collects the
 * ids of the invalid ones. Nothing is shown when no invalid result is found.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This worker removes the Invalid experiment results available with the
 * workspace.
 * 
 */
public class WRemoveInvalidExpResults extends Worker {

	/** Logger Object used for debugging */
	private static Logger objLogger = Logger
			.getLogger(WRemoveInvalidExpResults.class.getName());

	public boolean doJob() {

		WorkSpace objSpace = WorkSpace.getInstance();
		// Collects ids only; deletion waits until all experiments have been scanned, so the user
		// confirms once for the whole set.
		ArrayList arrExpResult = new ArrayList();
		Experiments tempExpts = objSpace.getExperiments();
		for (int iExpCtr = 0; iExpCtr < tempExpts.size(); iExpCtr++) {
			Experiment tempExp = tempExpts.get(iExpCtr);
			if (tempExp != null) {
				ExperimentResultList tempExpResultList = tempExp
						.getExperimentResultList();
				if (tempExpResultList != null) {
					ArrayList tempResults = tempExpResultList
							.getAllResultsInList();
					if (tempResults != null && tempResults.size() >= 0) {
						for (Iterator iter = tempResults.iterator(); iter
								.hasNext();) {
							ExpResultIdNameMap tempResultMap = (ExpResultIdNameMap) iter
									.next();
							AbstractExperimentalCondition objExpResult = tempExpResultList
									.getExperimentalCondition(tempResultMap
											.getId());
							// Entries whose condition cannot be found are skipped, not deleted.
							if (objExpResult != null) {
								boolean isValid = objExpResult.isValid();
								if (!isValid) {
									arrExpResult.add(tempResultMap.getId());

								}

							}
						}

					}
				}
			}
		}
		if (arrExpResult.size() > 0) {
			int choosenOption = JOptionPane.showConfirmDialog(
					CGHUIManager.frame,
					CGHMessages.getErrorMessage(30868),
					CGHMessages.getErrorMessage(5157),
					JOptionPane.YES_NO_OPTION);
			// OK_OPTION has the same value as YES_OPTION, so choosing Yes deletes, while No or
			// closing the dialog keeps everything.
			if (choosenOption == JOptionPane.OK_OPTION) {
				PersistenceManager pmanager = PersistenceManager
						.getReference();
				for (int iResults = 0; iResults < arrExpResult.size(); iResults++) {

					try {
						pmanager.delete("ExperimentResult",
								(String) arrExpResult.get(iResults));
						objLogger
								.debug("Exp Result with id : "
										+ (String) arrExpResult.get(iResults)
										+ "was invalid so have been deleted.");
					} catch (CGHException e) {
						// A failed delete is only logged, and the loop continues with the next id.
						objLogger.debug("unable to delete the experiment result with id :-> "
								+ (String) arrExpResult.get(iResults)
								+ "-->"
								+ e.toString());

					}

				}
			}
		}
		// Returns true even if some or all deletions failed.
		return true;

	}

}
