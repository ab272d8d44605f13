/*
 * Turns the experiment and settings that properties holds under selectedExpt, statsType and
 * experimentalCondition into a selection command. It resets intra-array and filter flags for
 * experiments of an old or mixed CGH version. Outside context 6, it returns RESTORE_EXPERIMENT
 * when a valid condition and a selected result exist for the current mode. Otherwise a read-only
 * experiment reverts to the last selected experiment with a null command. Every other experiment
 * gets a SELECT_EXPERIMENT_ command for the context, with SAVE_EXPERIMENT_RESULT appended when the
 * experiment has no results.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SelectExperimentMenuItemWorker extends AbstractMenuItemWorker
{
    public Object[] getCommand()
    {
    	String command = null;
    	String saveSettings = (String) properties.get("statsType");
        
    	Experiment experiment = (Experiment) properties.get("selectedExpt");
        
    	// This message appears before any other step, and a read-only experiment that is not
    	// restored gets a second message later.
    	if( experiment.isReadOnly() )
        {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31421));
        }

        AbstractExperimentalCondition experimentalCondition = (AbstractExperimentalCondition)properties.get("experimentalCondition"); 

        Conditions abrConditions = null;
        Conditions featureConditions = null;
        Conditions arrayConditions = null;
        Conditions designConditions = null;
        Conditions metricConditions = null; 

        Filters filters = ws.getFilters();

        // Each lookup leaves its conditions null when no filter matches the ID, and metric-set
        // conditions are looked up only on an RDBMS store.
        if( experimentalCondition != null )
        {

            Filter abrFilter = filters.getFilterById(experimentalCondition.getAbrFilterId());
            abrConditions = (abrFilter == null) ? null : abrFilter.getConditions();
            Filter featuresFilter = filters.getFilterById(experimentalCondition.getFeatureFilterId());
            featureConditions = (featuresFilter == null) ? null : featuresFilter.getConditions();
            Filter arrayFilter = filters.getFilterById(experimentalCondition.getArrayFilterId());
            arrayConditions = (arrayFilter == null) ? null : arrayFilter.getConditions();
           Filter designFilter = filters.getFilterById(experimentalCondition.getDesFilterId());
            designConditions = (designFilter == null) ? null : designFilter.getConditions();
            if (AbstractPersistenceType.getInstance().isRDBMS())
            {
	            Filter metricSetFilter = filters.getFilterById(experimentalCondition.getMetricSetFilterId());
	            metricConditions = (metricSetFilter == null) ? null : metricSetFilter.getConditions();
            }
        }

        String modeName = CGHUtil.getApplicationContextName(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());

        String expResultName = null;

        if( experiment == null )
            return null;
        else
            expResultName = experiment.getExperimentResultList().getSelectedResultInContext(modeName);

        // For old or mixed versions, both intra-array flags become false, and each filter ID is
        // blanked only when its flag was true.
        if( CGHUtil.isOldVersion(experiment.getCghVersion()) ||  CGHUtil.isMixedVersion(experiment.getCghVersion()) )
        {
            ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, false);
            ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, false);
            Boolean isPNGCNApplied = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
            if( isPNGCNApplied != null && isPNGCNApplied.booleanValue() )
            {
                ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
                ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);

            }

            Boolean isCGHCNApplied = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
            if( isCGHCNApplied != null && isCGHCNApplied.booleanValue() )
            {
                ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
                ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
            }
            
        }
        else {
        	ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, null);
		}

        // Reset the stats type values when stats type 2 or 4 is set and the selected experiment is an old or mixed version.
        int    currSettings  = Integer.parseInt(saveSettings);

        if ((currSettings == 2) || (currSettings == 4))
        {
            if (CGHUtil.isOldVersion(experiment.getCghVersion()) || CGHUtil.isMixedVersion(experiment.getCghVersion()))
            {
              ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, "0");
              ws.set(CGHWorkspaceKeys.IS_ZSCORE_SELECTED, true);
              ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, false);
              ws.set(CGHWorkspaceKeys.IS_CBS_SELECTED, false);
              ws.set(CGHWorkspaceKeys.ABERRATION_THRESHOLD, 2.5);
            }
        }
            
        ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE, true);
 		boolean isWorkflowExperiment = CGHUtil.isWFExperiment(experiment, expResultName);
        Experiments experiments = ws.getExperiments();

        // Context 6 has no restore path and goes straight to the read-only check.
        if( 6 != ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() )
        {
        	// An invalid condition is reported and dropped, which sends control to the read-only
        	// or select branches below.
        	if (experimentalCondition != null &&  expResultName != null  && CGHUtil.isInvalideExperimentCondition(experimentalCondition))
        	{
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31416), 	CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE );
        		experimentalCondition = null;
        	}

            if (experimentalCondition != null && expResultName != null) 
            {
                command = "RESTORE_EXPERIMENT";
                ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
            }
            else if (experiment.isReadOnly())
            {

            	JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(31222) );
                experiments.setSelectedExperimentId(experiments.getLastSelectedExperimentId());
           } else {
            	// The previous result choice for this mode is cleared, so the new selection starts
            	// with no result.
            	experiment.getExperimentResultList().setSelectedResultInContext(modeName, null); // clear the selected result for this context
           	String saveResultName = getDefaultExpResultName(experiment);

                // The name is non-null only for an experiment with no results. For a context whose
                // command name is N, the command becomes
                // SELECT_EXPERIMENT_N,SAVE_EXPERIMENT_RESULT.
                if (saveResultName != null)
            	{
            		WorkSpace.getInstance().set(CGHWorkspaceKeys.SAVE_DEFAULT_EXP_RESULT, getDefaultExpResultName(experiment));
            		command = "SELECT_EXPERIMENT_"+ CGHUtil.getApplicationContextNameForCommand(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue())+",SAVE_EXPERIMENT_RESULT";
           }else
            	{
            		command = "SELECT_EXPERIMENT_"+  CGHUtil.getApplicationContextNameForCommand(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()) ;

           }
            }
        }
        else
        {
            if( experiment.isReadOnly() )
            {
                JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(31222) );
                experiments.setSelectedExperimentId(experiments.getLastSelectedExperimentId());
            }
            else
            {

            	String saveResultName = getDefaultExpResultName(experiment);
            	if (saveResultName != null)
            	{
            		WorkSpace.getInstance().set(CGHWorkspaceKeys.SAVE_DEFAULT_EXP_RESULT, getDefaultExpResultName(experiment));
            		command = "SELECT_EXPERIMENT_"+  CGHUtil.getApplicationContextNameForCommand(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()) +",SAVE_EXPERIMENT_RESULT";
            	}
            	else
            	{
            		command = "SELECT_EXPERIMENT_"+  CGHUtil.getApplicationContextNameForCommand(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()) ;
            	}
             }
        }

        // For workflow experiments, the table row and the cursor are reset to the start.
        if (isWorkflowExperiment) 
        {
    		ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, 0);
    		ws.setCursorPosition(0.0);
        }

        // The flag is true on every path that gets here, even when the command stays null for a
        // read-only experiment.
        return new Object[] {true, command};
        
    }

    /**
     * Returns message 31419 as the default result name when the experiment has no result list or
     * an empty one, and null for a null experiment.
     */
    private String getDefaultExpResultName(Experiment currentExperiment)
    {
    	if (currentExperiment == null)
    		return null;
    	boolean isExistingResult = false;
		String saveResultname =  CGHMessages.getMessage(31419);
		ExperimentResultList exprResultList = currentExperiment.getExperimentResultList();

    	if (exprResultList != null && exprResultList.getAllResults().size() > 0 )
    	{
    		isExistingResult = true;
    	}

    	if (isExistingResult )// no default name when results already exist
    	{
    		return null;
    	}
    	
    	return saveResultname;
    }
}
