/*
 * Deprecated after-init hook whose doJob does nothing and returns true. Its private validate
 * repeats the checks the Show popup makes before sample-by-sample mode, but it always asks for
 * confirmation. On success it narrows the experiment's array selection to the first selected
 * array.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

@Deprecated
public class ToolsMenuCreator extends AfterInit {

	private static Logger objLogger = Logger.getLogger(ToolsMenuCreator.class
			.getName());

	/**
	 * Holds the failure message of the last validate call.
	 */
	StringBuffer buf;

	
	@Override
	public boolean doJob() {
		
		return true;
	}

	private boolean validate() {

		buf = new StringBuffer();
		WorkSpace ws = WorkSpace.getInstance();
		if (ws == null) {
			return false;
		}
		// The inter-array flag blocks only when the application context is not 2, and a missing
		// flag counts as off.
		if (!new Integer(2).equals(ws
				.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))) {
			Boolean enabled = (Boolean) ws
					.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
			if (enabled == null) {
				enabled = Boolean.FALSE;
			}
			if (enabled.booleanValue()) {

				buf
						.append("Can't Proceed, Turn off Combine Inter Array replicates ");

				return false;
			}
		}

		Experiment exp = ws.getSelectedExperiment();

		if (exp == null) {
			buf.append("Can't Proceed, Please Select Experiment first ");
			return false;
		}
		MicroArrayInfo[] arrays = exp.getArrays();
		if (arrays == null || arrays.length == 0) {
			buf.append("No Arrays found in Experiment ");
			return false;
		}
		MicroArrayInfo[] selectedArrays = exp.getSelectedArrays();
		if(selectedArrays == null || selectedArrays.length == 0){
			buf.append("No selected array(s) found in the experiment.");
			return false;
		}
		
		// Cancelling returns false and leaves buf empty.
		if (JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
				.getMessage(12713),
				CGHMessages.getMessage(2004),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {

			return false;
		}
		//	 de-select other arrays, select only the first one
		for(int i = 0 ; i < selectedArrays.length;i++){
			exp.setArraySelected(selectedArrays[i].getArray().getId(), false);
		}
		// Only the first of the previously selected arrays stays selected.
		exp.setArraySelected(selectedArrays[0].getArray().getId(), true);
		
		return true;
	}
	
	
	

}
