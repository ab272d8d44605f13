/*
 * Renames the experiment behind the selected navigator node. The workspace is refreshed from the
 * data source once. The prompt then loops until the trimmed name has 1 to 50 characters, differs
 * from the current name and is not used by another experiment. On success the entity name and the
 * tree node label change, and the window title is refreshed when the renamed experiment is the
 * selected one. The save command string is then returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class RenameExperimentMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand()
	{
		// Cancel or an unchanged name makes s null, so the array becomes {true, null}; success is
		// always true.
		String s =renameExperiment();
		Boolean success = true;
		return new Object[] { success,s };
		
	}

	private String renameExperiment() {

		CGHDefaultMutableTreeNode nodeToRename = (CGHDefaultMutableTreeNode)selPaths[0].getLastPathComponent();

		Experiments experiments = ws.getExperiments();
		Experiment experiment = experiments.getExperimentById(nodeToRename.getId());
		String curExpName = experiment.getName();

		boolean isInvalid = true;
		String expName = null;
		// Runs once, before the prompt loop, not again on each retry.
		AbstractPersistenceType.getInstance().updateWsFromDataSource();
		while(isInvalid) {
			expName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(6160), curExpName);
			//if user hits cancel
			if (expName == null) {
				return null;
			}
			expName = expName.trim();
			if (expName.length() < 1) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
				continue;
			} else if (expName.length() > 50) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				continue;
			} else if (expName.equals(curExpName)) {
				//DO nothing
				return null;
			} else {
				if (ws.getExperiments().getExperimentByName(expName) != null) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] { CGHMessages.getMessage(1102), expName }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					continue;
				} else {
					isInvalid = false;
				}
			}
		}

		// Repeats the name lookup on the list fetched before the loop; a hit shows a different
		// message and restarts the whole method.
		boolean experimentExist = experiments.getExperimentByName(expName) != null ? true : false;

		if (experimentExist == true) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6105), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			return renameExperiment();
		} else {
			experiment.setName(expName);
			nodeToRename.setUserObject(expName);
			Experiment curActiveExperiment = experiments.getSelectedExperiment();
			// Compares by the new name, which the selected experiment carries only if it is the
			// one just renamed.
			if (curActiveExperiment != null && curActiveExperiment.getName().equals(expName)) {
				CGHUIManager.getInstance().updateTitle();
			}
			return "SAVE_APPLICATION_DATA_CONFIG";
		}
	}
}
