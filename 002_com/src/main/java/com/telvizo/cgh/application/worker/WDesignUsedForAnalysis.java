/*
 * Posts progress messages naming the design each microarray uses. The workflow entry point reads
 * the selected experiment's arrays from the shared workspace and passes them to the array
 * overload, which posts a general message and then one message per array with its name and design
 * id. The per-array path looks up the single array whose id is in
 * WorkflowCMDController.currentMicroArrayId and posts the same message. Missing data is only
 * logged.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;

import org.apache.log4j.Logger;

public class WDesignUsedForAnalysis implements Step {

	private static final long serialVersionUID = -4564445534873361135L;
	private static Logger objLogger = Logger
			.getLogger(WDesignUsedForAnalysis.class.getName());
	
	@Override
	public Object processStep(Object parameter) throws CGHException {
		objLogger.debug("Starting WDesignUsedForAnalysis.processStep()");
		// The parameter is ignored; the arrays always come from the workspace's selected
		// experiment.
		MicroArrayInfo[] cghArrays = WorkSpace
		.getInstance().getSelectedExperiment().getArrays();

		processStep(cghArrays);
		objLogger.debug("end WDesignUsedForAnalysis.processStep()");
		return null;
	}

	public Object processStep(MicroArrayInfo[] cghArrays) throws CGHException {

		objLogger.debug("Starting WDesignUsedForAnalysis.processStep()");
		if(cghArrays != null)
		{
	
			// Display Message
			CGHUtil.setProgressMessage(CGHMessages
					.getMessage(80421));
			// cghArrays is already known non-null here, so only an empty array reaches the else
			// branch.
			if (cghArrays != null && cghArrays.length > 0) {
	
				for (int i = 0; i < cghArrays.length; i++) {
					IMicroArray cghArray = cghArrays[i].getArray();
	
					// Entries whose getArray() is null are skipped, so three entries with one null
					// array post two design messages.
					if (cghArray != null) {
						String designID = cghArray.getDesign().getId();
	
						// Display Message
						CGHUtil
								.setProgressMessage(CGHMessages
										.getPattern(
												80422,
												new Object[] { cghArray
														.getName(), designID }));
					}
				}
			} else {
				objLogger.error("no array present in experiment");
			}
		}else
		{
			objLogger.error("Selected experiment is null");
		}

		objLogger.debug("End WDesignUsedForAnalysis.processStep()");
		return null;
	}

	public void processStepForPerArray(String parameter) throws CGHException {
		objLogger.debug("Starting processStepForPerArray()");
		// The id is a static field on the controller and must be set before this call; otherwise
		// only an error is logged.
		if(WorkflowCMDController.currentMicroArrayId != null)
		{
			MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
			MicroArray microArray = microArrays
							.getMicroArrayByID(WorkflowCMDController.currentMicroArrayId);
			if(microArray != null)
			{
				String designID = microArray.getDesign().getId();
	
				// Display Message
				CGHUtil
						.setProgressMessage(CGHMessages
										.getPattern(
												80422,
												new Object[] { microArray
														.getName(), designID }));
			}else
			{
				objLogger.error("microArray of id (" + WorkflowCMDController.currentMicroArrayId + ") not found in workpace");
			}
			
		}else
		{
			objLogger.error("WorkflowCMDController.currentMicroArrayId is null");
		}

			objLogger.debug("end processStepForPerArray()");
	}

}
