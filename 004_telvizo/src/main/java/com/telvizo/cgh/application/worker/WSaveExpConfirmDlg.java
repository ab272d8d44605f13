/*
 * Decides, through workspace checks and confirmation dialogs, whether saving the selected
 * experiment's result should go ahead. Returning true lets the save continue; false leaves an
 * error code or error type set for the caller.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSaveExpConfirmDlg extends Worker {

	@Override
	public boolean doJob() {		
		WorkSpace ws = WorkSpace.getInstance();
		Experiment ex = ws.getSelectedExperiment();
		Object o = ws.get(CGHWorkspaceKeys.SAVE_DEFAULT_EXP_RESULT);
		// A non-blank default-result setting skips every check and dialog.
		if (o != null && !(o.toString().trim().equalsIgnoreCase(""))) return true;
		if (ex == null) {
			errorCode = 10069;
			errorType = 1;
			return false;
		}
		if(ex.isReadOnly()){
			errorCode = 31423;
			errorType = 1;
			return false;
		}
		
		// With no arrays selected, the user is warned first. Cancel returns true here, while OK or
		// closing the dialog moves on to the yes/no question.
		if(ws.getExperimentalCondition().getSelArrayIds().length==0){
			if(JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30584),
				CGHMessages.getMessage(30569), JOptionPane.OK_CANCEL_OPTION)==JOptionPane.CANCEL_OPTION){
			return true;
			}
		}
		int value =0;
		// Yes records the don't-ask-again flag; any other answer fails with error type 3.
		if((value=JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30613),CGHMessages.getMessage(5157),JOptionPane.YES_NO_OPTION))==JOptionPane.YES_OPTION){
			WorkSpace.getInstance().set(CGHWorkspaceKeys.EXP_RESULT_DONT_ASK_AGAIN, true);
		    return true;   
		   }
		errorType = 3;
		return false;
	}
	

}
