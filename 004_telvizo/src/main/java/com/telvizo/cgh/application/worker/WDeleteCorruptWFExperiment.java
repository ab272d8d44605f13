package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Finds workflow experiments whose workflow is in one of a fixed set of states, warns the user,
 * deletes them, then cleans up their arrays and designs.
 */
public class WDeleteCorruptWFExperiment extends Worker
{
	private static Logger objLogger = Logger.getLogger(WDeleteCorruptWFExperiment.class.getName());

	WorkSpace workSpace = null;
	public WDeleteCorruptWFExperiment() {}
	
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));

		workSpace = WorkSpace.getInstance();
		if (workSpace != null)
		{
			ArrayList<Experiment> alCorruptExperiments = new ArrayList<Experiment>();
			Experiments experiments = workSpace.getExperiments();
			if (experiments != null && experiments.size() > 0)
			{
				for (int i = 0; i < experiments.size(); i++)
				{
					Experiment experiment = experiments.get(i);
					if (experiment != null && experiment.isWorkflow())
					{
						/** get the TalkApplication2WorkflowMgr. Sometimes wf has already started. so the wf status and the
						 * workflow instace that talkApplication2WorkflowMgr is working on needs to be in sync.
						 * so check if the an instanc eof talkApplication2WorkflowMgr is availble, and get status from that
						 * instance, if not get it the usual way.
						 */
						TalkApplication2WorkflowMgr talkApplication2WorkflowMgr = workSpace.getProcessCommunicator();
						Integer iNewStatus = new Integer(-1);
						// A running workflow manager reports the live state of the workflow it
						// drives, which can differ from the serialized status, so it is asked
						// first when present.
						if(talkApplication2WorkflowMgr == null)
						{
							iNewStatus = TalkApplication2WorkflowMgr.getWorkflowSerializedStatus(experiment.getWorkflowId());
						}
						else
						{
							iNewStatus = talkApplication2WorkflowMgr.getWorkflowState(experiment.getWorkflowId());
						}
						// A null status or -1 also counts as corrupt, so an experiment whose
						// status cannot be read is deleted as well.
						if(iNewStatus == null || iNewStatus.intValue() == -1 || iNewStatus.intValue() == 2 ||
							 iNewStatus.intValue() == 5 ||
							 iNewStatus.intValue() == 6 ||
							 iNewStatus.intValue() == 4)
						{
							alCorruptExperiments.add(experiment);
						}
					}
				}
			}
			// The warning is skipped when workspace key 21186 holds 3, but the deletions below
			// still run; a missing or non-Integer value there would throw.
			if((alCorruptExperiments.size() > 0) && ((Integer)workSpace.get(21186)).intValue() != 3){
				StringBuffer sbNames = new StringBuffer();
				for(int i=0; i < alCorruptExperiments.size(); i++)
				{
					sbNames.append((alCorruptExperiments.get(i)).getName());
					// Adds a comma after every name but the last, so "a", "b" becomes "a, b".
					if (alCorruptExperiments.size() != 0 && i != alCorruptExperiments.size()-1)
					{
						sbNames.append(", ");
					}
				}
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30772, 
						new Object[]{sbNames}),"Restoring Experiment", JOptionPane.WARNING_MESSAGE);
			}
			for (int i = 0; i < alCorruptExperiments.size(); i++)
			{
				Experiment oCorruptExperiment = alCorruptExperiments.get(i);
				// The experiment is removed before its arrays and designs are checked, so the
				// existence checks see the state after the delete.
				experiments.deleteExperiment(oCorruptExperiment.getName());
				String[] strArrayIdList = oCorruptExperiment.getArrayIds();
				for (int j = 0; j < strArrayIdList.length; j++)
				{
					removeArrayIfNotValid(strArrayIdList[j]);
				}
				String[] strDesignIds = oCorruptExperiment.getDesignIds();
				for (int j = 0; j < strDesignIds.length; j++)
				{
					removeDesignIfNotValid(strDesignIds[j]);
				}
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return true;
	}

	/**
	 * if not a valid design then this removes it from the workspace;
	 * if only the expanded design is missing, the expanded data is deleted
	 * @param strDesignId
	 */
	public void removeDesignIfNotValid(String strDesignId) {
		try 
		{
			// A design that still exists keeps its base entry; only a missing "_expanded"
			// companion triggers deleteExpandedOnly with type 0.
			if(isEntityValid("Design",strDesignId))
			{
				if(!isEntityValid("Design",strDesignId+"_expanded")){
					//expanded doesnt exist, so we need to restore from original
					AbstractPersistenceType.getInstance().deleteExpandedOnly(0, strDesignId);
				}
			}
			else
			{
				//removing dependant datasets also
				workSpace.getDesigns().deleteDesign(strDesignId);
			}
		} catch (Exception e) {
			objLogger.error("Could not delete design " +strDesignId);
		}
	}
	
	/**
	 * if not a valid array then this removes all arrays with its name from the workspace;
	 * if only the expanded array is missing, the expanded data is deleted
	 * @param strArrayId
	 */
	public void removeArrayIfNotValid(String strArrayId)
	{
		try 
		{
			// Same rule as for designs, with type 1 passed for arrays.
			if(isEntityValid("MicroArray",strArrayId))
			{
				if(!isEntityValid("MicroArray",strArrayId+"_expanded"))
				{//expanded doesnt exist, so we need to restore from original
					AbstractPersistenceType.getInstance().deleteExpandedOnly(1, strArrayId);
				}
			}
			else
			{
				//removing dependant datasets also
				String strArrayName = workSpace.getMicroArrays().getMicroArrayByID(strArrayId).getName();
				workSpace.getMicroArrays().deleteAllMicroArraysWithThisName(strArrayName);
			}
		} 
		catch (Exception e) 
		{
			objLogger.error("Could not delete array " +strArrayId);	
		}
	}

	/**
	 * Looks the entity up through persistence by type and id, with no further filter.
	 */
	private boolean isEntityValid(String strType, String strId) 
	{
		return PersistenceManager.entityExist(strType,strId,null);
	}
}
