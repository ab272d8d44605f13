/*
 * Asks the user whether to reopen the last interactive experiment of the current application
 * context and applies the choice. createUI chooses the experiment from the work mode and context,
 * or builds no content and clears dlg when there is none. Yes selects the experiment and, in work
 * mode 2, restores it, refuses it or selects it, then refreshes the UI for its version. No clears
 * the selected experiment. Both buttons close the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.NavigatorUtil;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog asking the user to confirm restoring the selected experiment.
 */

public class SelectRestoreExperimentDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {		
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(21381);		
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
	
	}
	@Override
	public void createUI(JPanel pan) {
		
		WorkSpace ws = WorkSpace.getInstance();
		int source = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue();
		
		//for source 3 there is nothing to show
		if(source==3){
			this.dlg=null;
			return;
		}	
		
		// Context values other than 0 and 1 leave expt null, so the dialog clears dlg and builds
		// no content.
		int expIndex = ((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
		// index 0 uses the first experiment id, index 1 the second one.
		
		Experiment expt = null;
		if(expIndex == 0){
			String expId1 = (String)ws.get(CGHWorkspaceKeys.LAST_INTERACTIVE_EXP_ID_CGH);
			expt = ws.getExperiments().getExperimentById(expId1);
		}else if(expIndex == 1) {
			String expId2 = (String)ws.get(CGHWorkspaceKeys.LAST_INTERACTIVE_EXP_ID_CHIP);
			expt = ws.getExperiments().getExperimentById(expId2);
		}
		String title = "";
		if(expt == null){
			this.dlg=null;
			return ;
		}
		// The message pattern takes the experiment name as its only argument.
		title = CGHMessages.getPattern(6232, new String[]{expt.getName()});
		
		// A final copy lets the anonymous Yes listener capture the experiment.
		final Experiment expt1 = expt;
		pan.setLayout( new GridBagLayout());
		
		JButton yes = new JButton("Yes");
		JButton no = new JButton("No");
		JLabel content = new JLabel(title);
		
		yes.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				ws.getExperiments().setSelectedExperimentId(expt1.getId());
				Experiment selectedExpt = ws.getSelectedExperiment(); 
				// The saved condition is read only when the SaveResults property is true, which is
				// its default; otherwise ac stays null and the restore branch cannot run.
				AbstractExperimentalCondition ac = CGHUtil.getProperty("SaveResults",true)?selectedExpt.getExperimentalCondition():null;
				// The work mode is read again at click time, so its current value decides the
				// branches below.
				int source = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue();
				
				//check the changes in the selected arrays and the applied filters
				if(source == 2){
					boolean arraysChanged = false;
					String filter = null;
					if(ac != null){
						arraysChanged = NavigatorUtil.areSelectedArraysChanged(selectedExpt, ac,false);
						filter = NavigatorUtil.areAppliedFiltersPresent(ac);
					}
					// Restores only when the saved arrays differ from the current selection and no
					// applied filter is reported; SELECTED_NODE is cleared and IS_RESTORE_RESULT
					// set before the RESTORE_EXPERIMENT command runs.
					if(ac != null && arraysChanged && filter==null){//arrays changed and no applied filter present: restore the experiment
						ws.set(CGHWorkspaceKeys.SELECTED_NODE,null);
						ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
						CGHUIManager uiManager = CGHUIManager.getInstance();
						uiManager.perform("RESTORE_EXPERIMENT", null);
					}else if(selectedExpt.isReadOnly()){
						JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(31222));
						ws.getExperiments().setLastSelectedExperimentId(null);
					}else{
						
						Integer appContext = (Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
						String context = CGHUtil.getApplicationContextName(appContext.intValue());
						// The context-specific select command runs first; then that context's
						// selected result is cleared and its result fetched again.
						CGHUIManager.getInstance().perform("SELECT_EXPERIMENT_"+CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()), null);
						selectedExpt.getExperimentResultList().setSelectedResultInContext(context, null);
						
						selectedExpt.getExperimentResultList().getResult((CGHUtil.getApplicationContextName(appContext.intValue())));//fetch the result of the current context
					}
					CGHUIManager uiManager = getUiManager();
					// With no experiment selected the UI is set up for version "4.0"; otherwise
					// for the selected experiment's CGH version.
					if(ws.getSelectedExperiment() == null){
						new CGHUIUpdator(uiManager).updateUIForVersion("4.0");
					}else
						new CGHUIUpdator(uiManager).updateUIForVersion(ws.getSelectedExperiment().getCghVersion());
				}
				
				// Runs in every work mode, so Yes always closes the dialog, even when mode 2
				// handling is skipped.
				close();
			}
		});
		
		no.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				// Declining clears the selected experiment id, so no experiment remains selected
				// after the dialog.
				ws.getExperiments().setSelectedExperimentId(null);
				close();								
			}			
		});
		
		JPanel buttons = new JPanel();
		buttons.add(yes);
		buttons.add(no);
		pan.add(content,getConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 15, 10), 0, 0));
		pan.add(buttons,getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 10), 0, 0));
		
	}

}
