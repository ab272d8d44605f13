package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem to delete the array from experiment result.
 * @see IMenuItemWorker.
 * @see DefaultCGHNodeSelector
 *
 */
public class DeleteExperimentArrayMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		int confirmIntValue;
		int adjNodeLevel, j;
		CGHDefaultMutableTreeNode expNode = null;

		TreePath firstPath = selPaths[0];

		j = firstPath.getPathCount();
		// The experiment is four levels above the first selected array; all selected arrays are
		// assumed to share it.
		adjNodeLevel = j - 5;
		expNode = (CGHDefaultMutableTreeNode) firstPath
				.getPathComponent(adjNodeLevel);

		// The confirmation text either names a result that uses one of the arrays or is the
		// default delete message, so the user sees the dependency before answering.
		String text = deleteExpArrays(ws.getExperiments().getExperimentById(expNode.getId()),
				selPaths);		
		
		confirmIntValue = JOptionPane.showConfirmDialog(CGHUIManager.frame,
				text, CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
		
		if (confirmIntValue == JOptionPane.YES_OPTION) {
			adjNodeLevel = j - 5;
			expNode = (CGHDefaultMutableTreeNode) firstPath
					.getPathComponent(adjNodeLevel);
			
			Experiment experimentArray = ws.getExperiments()
					.getExperimentById(expNode.getId());
			String version = "4.0";
			if (experimentArray != null) {
				version = experimentArray.getCghVersion();
			}
			return new Object[] { true,
					"REMOVE_ARRAY_FROM_EXPERIMENT_IN_NAVIGATOR" };
		}
		return null;
	}

	/**
	 * Checks wheather there is any dependent node associated with the array nodes.
	 * @param exp Experiment to be resultant.
	 * @param paths selected array node paths
	 * @return message naming the result that uses an array, or the default delete message
	 */
	protected String deleteExpArrays(Experiment exp,
			TreePath paths[]) {
		
		Integer typeKey = (Integer) ws
		.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		
		// The default message is returned unchanged when no result uses any selected array.
		StringBuffer text = new StringBuffer(CGHMessages.getErrorMessage(5161));
		// Without a type key in the workspace no result context can be looked up.
		if (typeKey == null)
			return text.toString();
		ArrayList list = exp.getExperimentResultList().getResult(
				CGHUtil.getApplicationContextName(typeKey.intValue()));

		if (list == null)
			return text.toString();
		//If there are any result associated with the array then stop the deletion.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CGHDefaultMutableTreeNode expNode;
			ExpResultIdNameMap nodeMap = (ExpResultIdNameMap) iter.next();
			String resultId = nodeMap.getId();
			//Id will be used to find the selected array for resultant.
			String[] arrayList = exp.getExperimentResultList()
					.getExperimentalCondition(resultId).getSelArrayIds();
			for (int i = 0; i < paths.length; i++) {
				expNode = (CGHDefaultMutableTreeNode) paths[i]
						.getLastPathComponent();

				for (int j = 0; j < arrayList.length; j++) {
					if (expNode.getId().equals(arrayList[j])) {
						// The first array found in any result replaces the whole text and ends the
						// search, so only one dependency is reported.
						text = new StringBuffer(" \"");
						text.append(exp.getArrayById(arrayList[j]).name);
						text.append(" \" ");
						text
								.append(CGHMessages
										.getErrorMessage(30616));
						text.append("\" ");
						text.append(nodeMap.getName());
						text.append("\" ");
						text
								.append(CGHMessages
										.getErrorMessage(30617));
						return text.toString();
					}
				}
			}
		}
		return text.toString();
	}
}
