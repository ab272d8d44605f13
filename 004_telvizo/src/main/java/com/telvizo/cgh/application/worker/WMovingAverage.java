package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.MovingAverageUtil;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import org.apache.log4j.Logger;

/**
 * A worker to manage the calculation of moving average values for two stages
 * of data, Raw Log Ratio and Methylation.  In the methylation workflow each
 * stage is calculated only when its workspace flag is set.
 *
 */
public class WMovingAverage extends Worker {

	private static Logger objLogger = Logger.getLogger(WMovingAverage.class.getName());
	
	/**
	 * Default Constructor
	 */
	public WMovingAverage() {
		super();
	}

	public boolean doJob() {
		boolean booRawLaogRatioPass = true;
		boolean booMethylationPass = true;
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		
		// Workspace value 2 selects the methylation workflow, where each stage runs only when its
		// flag is a Boolean true.
		if (new Integer(2).equals(objWorkSpace.get(21185)))
		{
			//METHYLATION
			//calculate only if flagged
			Object valMovingAverage = objWorkSpace.get(30278);
			if (valMovingAverage != null && valMovingAverage instanceof Boolean && ((Boolean) valMovingAverage).booleanValue())
			{
				MethylationResults objResults = (MethylationResults) objWorkSpace.get(30169) ;
				// Empty results skip the methylation stage; the log ratio stage still runs.
				if(null == objResults || objResults.size() == 0)
				{
					objLogger.debug("Moving average can not be calculated as methylation results are null");
				}
				else
				{
				
				// Names the current stage for the calculation; it must be set before each call.
				objWorkSpace.set(30247, "Methylation");
				booMethylationPass = MovingAverageUtil.calculateMovAvg(30279,
					  30278);
				if (!booMethylationPass) 
				{
					// A failed methylation stage sets its error code but the log ratio stage still
					// runs.
					errorCode = 31105;
					errorType=0;
				}
				}
			}
			
			//RAW LOG RATIO
			//calculate only if flagged
			valMovingAverage = objWorkSpace.get(201);
			if (valMovingAverage != null && valMovingAverage instanceof Boolean && ((Boolean) valMovingAverage).booleanValue())
			{
				objWorkSpace.set(30247, "LogRatio");
				booRawLaogRatioPass = MovingAverageUtil.calculateMovAvg(500, 
						201);
			}
			return (booRawLaogRatioPass && booMethylationPass);
			
		} else {
			//RAW LOG RATIO
			objWorkSpace.set(30247, "LogRatio");
			// Outside methylation the log ratio average is always calculated, with no flag check.
			booRawLaogRatioPass = MovingAverageUtil.calculateMovAvg(500, 
					201);
			return booRawLaogRatioPass;
			
		}
	}
	}
