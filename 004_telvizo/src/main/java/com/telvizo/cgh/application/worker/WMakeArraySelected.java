/*
 * Marks arrays as selected in an experiment and flags the matching entries of the workspace
 * results list: event results in ChIP mode when an experiment is selected, aberration results
 * otherwise. For each selected tree path, an array leaf (node type 11, 13, 111 or 113) gives the
 * experiment by name and the array by id; any other node falls back to the selected experiment's
 * first selected array, or its first array when none are selected. In sample-by-sample mode all
 * selected arrays are deselected and every result cleared before each path's array is selected, so
 * only that array stays selected.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.result.EventResults;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Mark this array to be analyzed/selected
 */
public class WMakeArraySelected extends Worker {
	@SuppressWarnings("unused")
	private String errorMessage = "";

	private static Logger objLogger = Logger
			.getLogger(WMakeArraySelected.class.getName());

	/**
	 * Work procedure entry function
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		AbstractResults results = null;
		// A null results object is allowed: the result-flagging loops below are skipped and only
		// the experiment's flags change.
		if (CGHUtil.isChIP() && ws.getSelectedExperiment() != null) {
			results = (EventResults) ws.get(CGHWorkspaceKeys.EVENT_RESULTS);
		} else {
			results = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		}
		// the return status
		boolean status = false;

		if (ws != null) {
			TreePath[] selectPaths = null;
			try {
				selectPaths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			} catch (ClassCastException ce) {
				objLogger.fatal(CGHUtil.getDebugMsg(
						1010,
						"Exception while fetching selected node. " + ce));
			}

			if (selectPaths != null && selectPaths.length != 0) {
				Experiment currentExperiment = null;
				for (int i = 0; i < selectPaths.length; i++) {
					String plotType = null;
					Object path[] = selectPaths[i].getPath();
					IMicroArray array = null;
					CGHDefaultMutableTreeNode lastNode = (CGHDefaultMutableTreeNode) path[path.length - 1];
					int nodeType = lastNode.getType();
					if ((nodeType == 11)
							|| (nodeType == 13)
							|| (nodeType == 111)
							|| (nodeType == 113)) {
						String experiment = path[1].toString();
						CGHDefaultMutableTreeNode lastNode1 = (CGHDefaultMutableTreeNode) selectPaths[i]
								.getLastPathComponent();

						String arrayId;
						currentExperiment = ws.getExperiments()
								.getExperimentByName(experiment);
						arrayId = lastNode1.getId();
						MicroArrayInfo microArrayInfo = currentExperiment
								.getArrayById(arrayId);
						array = microArrayInfo.getArray();

					} else {
						// Fallback example: with arrays A and B already selected this picks A;
						// with none selected it picks the experiment's first array.
						currentExperiment = ws.getSelectedExperiment();
						MicroArrayInfo availableArrays[] = currentExperiment
								.getSelectedArrays();

						if (availableArrays != null && availableArrays.length > 0) {
							array = (availableArrays[0]).getArray();
						} else {
							array = (currentExperiment.getArrays()[0]).getArray();
						}
					}
					// when the flag is set, deselect all currently selected
					// arrays first
					Boolean formatFlag = (Boolean) ws
							.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
					if (formatFlag != null && formatFlag.booleanValue()) {
						MicroArrayInfo[] availableArrays = currentExperiment
								.getSelectedArrays();
						for (int l = 0; availableArrays != null && l < availableArrays.length; l++) {
							currentExperiment.setArraySelected(availableArrays[l]
									.getArray().getId(), false);
							if (results != null) {
								// Every result is cleared once per selected array, so n selected
								// arrays and m results give n times m updates.
								int size = results.getResults().size();
								for (int r = 0; r < size; r++) {
									((AbstractResult) results.get(r))
											.setSelected(false);
								}
							}
						}

					}

					if (array != null && currentExperiment != null) {
						String arrayId = array.getId();
						// status is overwritten per path, so it holds only the last path's
						// setArraySelected result.
						status = currentExperiment.setArraySelected(arrayId, true);
						if (results != null) {
							int size = results.getResults().size();
							for (int r = 0; r < size; r++) {
								AbstractResult arrayResult = (AbstractResult) results
										.get(r);
								// Results are matched by array ID, so every result entry belonging
								// to that array is flagged, not just the first.
								if (arrayResult.getArrayID().equals(arrayId))
									arrayResult.setSelected(true);
							}
						}

					}
				}
			} else {
				// nothing selected: succeed when the flag is set
				Boolean formatFlag = (Boolean) ws
						.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
				// With nothing chosen in the tree, sample-by-sample mode returns true without the
				// exit log; otherwise false is returned.
				if (formatFlag != null && formatFlag.booleanValue()) {
					return true;
				}
			}

		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"doJob"));
		return status;
	}
}
