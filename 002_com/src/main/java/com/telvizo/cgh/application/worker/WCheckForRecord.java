/*
 * Stops a worker step when the record selected in the stacked triage view has a warning. It asks
 * CGHUtil for that record's warning text. If there is one, it shows the text in an error dialog
 * and returns false with errorType 3. If the message is null, the step succeeds.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/** This class shows a warning for the selected record of the stacked view if there is one. */
public class WCheckForRecord extends Worker {

	private static Logger objLogger = Logger.getLogger(WCheckForRecord.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		String warningMessage = null;

		// The stacked view singleton is used here without checking that the view is open.
		warningMessage = CGHUtil.getRecordWarningMessage(
				StackedTriageView.getInstance().getStackedMediator().getSelectedRecord());

		if (warningMessage != null) {
			errorType = 3;
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), warningMessage,
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);

			// The exit debug message is logged on both return paths.
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

			return false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}
}
