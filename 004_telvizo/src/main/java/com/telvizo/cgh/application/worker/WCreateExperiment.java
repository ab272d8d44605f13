/*
 * Creates a new experiment from the name and description stored in the workspace and adds it to
 * the experiment list. If an experiment with that name already exists, a warning dialog asks for
 * another name until the name is unused or the user cancels; a blank entry is asked for again. A
 * preset experiment id is used once and then cleared; otherwise a unique id is generated.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateExperiment extends Worker {
	private String errorMessage = "";
	private static Logger objLogger = Logger.getLogger(WCreateExperiment.class
			.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();

		boolean bSucc = false;
		if (ws != null) {
			String strExpName = null;
			String strExpDescription = null;
			try {
				strExpName = (String) ws
						.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
				strExpDescription = (String) ws
						.get(CGHWorkspaceKeys.NEW_EXPERIMENT_DESC);

				// invalidName is true when the name is free, so the loop runs only while the name
				// is taken.
				boolean invalidName = (null == ws.getExperiments().getExperimentByName(strExpName));
				while (!invalidName) {
					JOptionPane optionPane = new JOptionPane();
					String[] argsToErrorMessage = new String[] { strExpName };
					String errorMessage = CGHMessages.getPattern(
							7002,
							argsToErrorMessage);
					String inputValue = JOptionPane.showInputDialog(
							CGHUIManager.frame, errorMessage, CGHMessages
									.getMessage(7001),
							JOptionPane.WARNING_MESSAGE);
					// Keep asking while the user enters a blank name.
					while (inputValue != null && inputValue.trim().length() == 0) {
						inputValue = JOptionPane.showInputDialog(
								CGHUIManager.frame,
								CGHMessages
										.getMessage(6008),
								CGHMessages
										.getMessage(7001),
								JOptionPane.WARNING_MESSAGE);
					}
					// The user pressed cancel.
					if (null == inputValue) {
						// Cancelling ends the job with true without creating an experiment.
						return true;
					}
					strExpName = inputValue;
					invalidName = (null == ws.getExperiments().getExperimentByName(strExpName));
				}
			} catch (ClassCastException e) {
				bSucc = false;
				objLogger.fatal(CGHUtil.getDebugMsg(
						1010,
						"Exception while fetching New Experiment Name. " + e));
			}

			if (strExpName != null) {
				Experiment exp = new Experiment();
				exp.setName(strExpName);
				Object id = (ws.get(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID));
				if (id == null){
					exp.setId(CGHUtil.getUniqueId(exp));
				}
				else{
					exp.setId(id.toString());
					// The preset id is cleared so the next experiment does not reuse it.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID, null);
				}
				exp.setCghVersion("6.7");
				if(strExpDescription!=null){
					exp.setDescription(strExpDescription);
				}
				ws.getExperiments().addExperiment(exp);
				bSucc = true;
			}else{
				// Reached when the name is null, for example when the name value in the workspace
				// failed the String cast.
				objLogger.warn(CGHUtil.getDebugMsg(1010,"Experiment name is null."));
				bSucc = false;
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bSucc;
	}
}
