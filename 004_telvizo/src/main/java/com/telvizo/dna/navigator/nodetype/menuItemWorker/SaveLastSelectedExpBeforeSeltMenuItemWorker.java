/*
 * Checks a tree selection of one experiment and prepares it to become the selected experiment.
 * Only the first selected path is used. It rejects the current experiment, unknown or untranslated
 * experiments, and non-workflow experiments with no design. Without a valid license it also
 * rejects experiments that have results. Once the user agrees in the render dialog, it checks the
 * workflow state and resets view entries and array marks. It then puts the experiment, its stats
 * type and its condition into properties under the keys SelectExperimentMenuItemWorker reads. A
 * rejection returns false with a null command, or with DELETE_WF_CORRUPT_EXPERIMENT for a corrupt
 * workflow.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AskUserToRenderGenomeView;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class SaveLastSelectedExpBeforeSeltMenuItemWorker extends AbstractMenuItemWorker
{

    private static Logger objLogger = Logger.getLogger(SaveLastSelectedExpBeforeSeltMenuItemWorker.class.getName());
	public Object[] getCommand()
    {
        // Only the first selected path is used, and key 0 is replaced by a one-element array that
        // holds just this path, so other selected paths are dropped.
        TreePath path = selPaths[0];
        this.ws.set(0, new TreePath[] { path
        });
        // Despite its name, this holds every node of the path from root to leaf, so index 0 is the
        // root and the last index is the clicked node.
        Object[] parent = path.getPath();

        // The path must have exactly two nodes, a root and one child; a deeper or shallower click
        // returns false with no command.
        if (parent == null || parent.length != 2)
            return new Object[] { false, null};

        CGHDefaultMutableTreeNode node1 = (CGHDefaultMutableTreeNode)parent[0];

        // The root node must be of type 6; a root of any other type rejects the selection.
        if (node1.getType() != 6)
            return new Object[] { false, null};

        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)path.getLastPathComponent();
        String experimentName = parent[parent.length - 1].toString();
        String experimentId = node.getId();

        Experiment experiment = ws.getSelectedExperiment();
        
        // Clicking the experiment that is already selected changes nothing and returns false.
        if ( experiment != null && experiment.getId().equals(experimentId)  )
            return new Object[] { false, null};

        Experiments experiments = ws.getExperiments();

        experiment = experiments.getExperimentById(experimentId);

        if ( experiment == null )
            return new Object[] { false, null};

        // Experiments whose genome build data has not been translated cannot be selected.
        if ( !AbstractPersistenceType.getInstance().isGenomeBuildDataTranslated(experiment) )  
            return new Object[] { false, null};


        //do not allow selection of expt without any design
        String[] designIds = experiment.getDesignIds(); 
        // Workflow experiments are exempt, so a workflow experiment with no design IDs passes this
        // check.
        if ((designIds == null || designIds.length == 0)  && !experiment.isWorkflow()) 
        {
        	// --- no designs in this experiment yet
        	JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(6225), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
            return new Object[] { false, null};
        }
        
        // no selection of experiment if non-license user and experiment-result exist

        boolean isLicenseInvalid =  ( experiment != null && experiment.getExperimentResultList().getAllResults().size() > 0 )? !CGHLicenseUtil.isValidLicense((Integer)ws.get(21185)): false; 
        if ( isLicenseInvalid )
        {
            objLogger.debug("***********License is required for selecting the experiment if Experiment has some experiment-result************");
            JOptionPane.showMessageDialog( CGHUIManager.frame, "Experiment cannot be selected for Unlicensed version if it has any experiment result.", "Warning", JOptionPane.WARNING_MESSAGE);
            return new Object[] { false, null};
        }
        
        // now ask for rendering genome view 
        String inMessage = CGHMessages.getMessage(6098) +" '" + experimentName+"'?";
        ws.set(30289, inMessage);
        // Starts as NO_OPTION, so a dialog that throws or leaves no Integer under key 30288 counts
        // as a refusal.
        int doIt = JOptionPane.NO_OPTION;
        
        try
        {
            AskUserToRenderGenomeView chart = new AskUserToRenderGenomeView();
            chart.display();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }

        ws.set(30289, null);
        Object intObject = ws.get(30288);
        // The answer is consumed and cleared so that a stale value cannot answer the next prompt.
        if( intObject != null && intObject instanceof Integer )
        {
            doIt = ((Integer) intObject).intValue();
            ws.set(30288, null);
        }
        // end ask for render genome view

        if(0 == doIt)
        {

			// check if the workflow is in valid state or not before opening it.
			if(experiment!= null && experiment.isWorkflow()){
				// The state comes from the process communicator when there is one, and from the
				// serialized status otherwise.
				TalkApplication2WorkflowMgr tm = this.ws.getProcessCommunicator();
        		Integer state = new Integer(-1);
        		String wfId = experiment.getWorkflowId();
        		
        		if(tm == null){
        			state = TalkApplication2WorkflowMgr.getWorkflowSerializedStatus(wfId);
				}else{
					state = tm.getWorkflowState(wfId);
				}
        		// Null, -1, 2, 4, 5 and 6 mean a corrupt workflow, 3 lets the selection go on, and
        		// any other value only warns. For example, state 1 shows message 30773 and returns
        		// false.
        		if((state == null) || (state.intValue() == -1) || (state.intValue() == 2) || (state.intValue() == 4) || (state.intValue() == 5 ) || (state.intValue() == 6)  ) 
        		{
        			// Corrupted workflow, remove it from the map
        			CGHUtil.removeWorkflowFromWFMap(new String[] { wfId });        			
        			return new Object[] { false, "DELETE_WF_CORRUPT_EXPERIMENT" };
        		}else if (state.intValue() != 3 ){
                    JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(30773), CGHMessages.getMessage(7001), JOptionPane.WARNING_MESSAGE);
                    return new Object[] { false, null};
                }else{
        			// In a ready workflow, the arrays and designs are refreshed, the node is
        			// retyped to 7, and the workflow ID is dropped from the map with the false
        			// flag.
        			AbstractPersistenceType.getInstance().updateMyMicroArraysAndDesignsInWSForWorkflow();
                    node.setType(7);
        			// remove workflow Id from list
        			CGHUtil.removeWorkflowFromWFMap(false, new String[] { wfId });
        		}     		
        	}

        	// When key 21185 holds 0 and the experiment has no results, each design of CGH version
        	// "3.0" is checked against the stats type under key 302. The loop breaks at the first
        	// warning, so at most one message appears.
        	if (new Integer(0).equals((Integer) ws.get(21185)) && (experiment.getExperimentResultList().getAllResultsInList().size() == 0))
            {
                String cghVersion = "";
                String[] versions = experiment.getDesignIds();

                for( int i = 0; i < versions.length; i++ )
                {
                     cghVersion = ws.getDesigns().getDesignById(versions[i]).getCghVersion();
                     if( cghVersion.equals("3.0") )
                     {
                          if( ws.get(302).toString().equals("2") )
                          {
                              JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30841), CGHMessages.getMessage(7001), JOptionPane.WARNING_MESSAGE);
                              break;
                          }
                          if( ws.get(302).toString().equals("4") )
                          {
                              JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31057), CGHMessages.getMessage(7001), JOptionPane.WARNING_MESSAGE);
                              break;
                          }
                     }
                }
			}
			
            // Columns 6 and 3 are cleared in every row of the event table under key 125.
            boolean[][] eventsList = (boolean[][]) ws.get(125);

            for (int i=0; i<eventsList.length; i++) 
            {
                eventsList[i][6] = false;
                eventsList[i][3] = false;
            }

            // reset workspace view entries
            ws.set(20093,null);
            ws.set(21183,null);
			String[] designIDs = experiment.getDesignIds();
            String saveSettings = ws.get(302).toString();
            properties.put("statsType", saveSettings);
			// Cleared first, so key 31706 stays null unless an array is marked below.
			ws.set(31706, null);
            if (designIDs != null && designIDs.length > 0){
				// with no selected array, mark the first array of the first design as selected
				MicroArrayInfo[] arrayInfo = experiment.getSelectedArrays();
				if (arrayInfo==null || arrayInfo.length == 0){
					arrayInfo =experiment.getArraysForDesign(designIDs[0]);
					if (arrayInfo != null && arrayInfo.length > 0){
						// ORing in 1 sets only the lowest status bit. For example, status 4
						// becomes 5 and status 5 stays 5.
						arrayInfo[0].setStatus(arrayInfo[0].getStatus() | 1);
						ws.set(31706, arrayInfo[0].getArray().getId());
					}
				}
			}


            // When key 21185 holds 1, any array of an old CGH version, or any design of version
            // 3.0 or 3.4 (case-insensitive), stops the selection with a message.
            if ( (((Integer)ws.get(21185)).intValue() ==  1) && experiment != null)
            {
            	MicroArrayInfo[] arrayInfo = experiment.getArrays();
            	if (arrayInfo != null && arrayInfo.length > 0) {
	            	for (int i=0; i<arrayInfo.length;i++)
	            	{
	            		if (CGHUtil.isOldVersion(arrayInfo[i].getArray().getCghVersion()))
	            		{
			            	JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(30815) );
	            			return new Object[] { false, null};
	            		}
	            	}
            	}
            	Design[] arrDesign = experiment.getDesigns();
            	if (arrDesign != null && arrDesign.length > 0) {
	            	for (int i=0; i<arrDesign.length;i++)
	            	{
	            		String checkVersion = arrDesign[i].getCghVersion();
						if(checkVersion.equalsIgnoreCase("3.0") || checkVersion.equalsIgnoreCase("3.4"))
	            		{
			            	JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(30880) );
	            			return new Object[] { false, null};
	            		}
	            	}
            	}

            }
            
            // The experiment becomes the selected one only after every check above has passed.
            experiments.setSelectedExperimentId(experiment.getId());
            
            // When the SaveResults property yields false, no condition is passed on, so the next
            // step has nothing to restore.
            AbstractExperimentalCondition experimentalCondition =  !CGHUtil.getProperty("SaveResults",true)? null:experiment.getExperimentalCondition();
            properties.put("experimentalCondition", experimentalCondition);
            GenomeBuildUtil.checkGenomeBuild( experiment, false);
            String experimentGenomeBuild = experiment.getGenomeBuild();
            // The build name changes only for a non-blank build that CGHUtil accepts as valid.
            if ( experimentGenomeBuild != null && experimentGenomeBuild.trim().length() > 0 && CGHUtil.isValidGenomeBuild(experimentGenomeBuild) ) 
            {  
                ws.setBuidName(experiment.getGenomeBuild());
            }
            properties.put("selectedExpt",experiment);
            this.ws.set(30286, true);
            // A valid license adds the SAVE_LAST_EXPERIMENT_RESULT command; otherwise the flag is
            // true with no command.
            if (CGHLicenseUtil.isValidLicense((Integer)ws.get(21185)))
                return new Object[] { true, "SAVE_LAST_EXPERIMENT_RESULT"};
            else 
            	  return new Object[] { true, null};
		}

		// Reached when the user's answer was anything but 0 (YES_OPTION).
		return new Object[] { false, null};

    }
}
