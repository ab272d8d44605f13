/*
 * Parameter panel that lets the user pick one of the workspace's tracks as the
 * NEW_EXPERIMENT_TRACK value of the current workflow. getPanelParameter calls initParamValue,
 * which refills the combo with a "Select" placeholder followed by every track name. It then
 * preselects the saved track if that track still exists, and otherwise clears the saved value.
 * When the user picks a real track, the listener from initListeners saves it to the workflow,
 * marks the panel dirty, notifies the manager if one is set, and removes the placeholder.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectImportedTrackParamPanel  extends
	AbstractIParameterDialog  {
	
	/**
	 * Becomes true when a different track is saved; set back only through setDirty.
	 */
	private boolean dirty = false;
	/**
	 * May stay null, in which case saveTrackDetails skips the change notification.
	 */
	private ParameterDialogManager mgr;
	
	private JComboBox importedTracksCombo; 
	
	public SelectImportedTrackParamPanel(){
		createUI();
	}

	public void actionCancelClicked() {
				
	}

	public void actionOkClicked() {
			
	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(31703);
	}

	public String getErrorString() {
		return null;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31707));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31707);
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public JPanel getPanelParameter() {
		// Refills the combo on each request, so the list reflects the workspace's tracks at that
		// moment.
		initParamValue();
		return jp;
	}

	public void init(JPanel jp) {
        jp.setLayout(new GridLayout());
		jp.add(getTrackPanel());		
	}
	
	private JPanel getTrackPanel(){
		importedTracksCombo =  new JComboBox();
		importedTracksCombo.setPreferredSize(new Dimension(200, 23));
		JLabel trackLabel = new JLabel(CGHMessages.getMessage(31711));
		trackLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
				
		JPanel eqPanel = new JPanel(new GridBagLayout());
		eqPanel.add(trackLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0));	
		eqPanel.add(importedTracksCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(8, 5, 5, 5), 0, 0));
		return eqPanel;
	}
	
	private String[] getAllImportedTrackNames(){		
		WorkSpace ws = WorkSpace.getInstance();
		// An empty track list gives an empty array, which leaves only the placeholder in the
		// combo.
		return (String[])ws.getTracks().getAllTrackNamesList().toArray(new String[0]);
	}
	
	public void initListeners() {
		
		importedTracksCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ignores a null selection and the placeholder, so choosing "Select" saves
				// nothing.
				if(importedTracksCombo.getSelectedItem()==null ||
						((String)importedTracksCombo.getSelectedItem()).equalsIgnoreCase("Select")){
					return;
				}
				saveTrackDetails();
				//removing the Select choice
				int count = importedTracksCombo.getItemCount();
				for(int i = 0; i < count; i++){
					if((((String)importedTracksCombo.getItemAt(i)).equalsIgnoreCase("Select"))){
						importedTracksCombo.removeItemAt(i);
						break;
					}
				}
				
			}
		});		
	}

		
	private void saveTrackDetails() {
		if(((String)importedTracksCombo.getSelectedItem()).equalsIgnoreCase("Select")){
			return;
		}
		String trackName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK");
		// Saves only when nothing is stored yet or the selection differs, so re-selecting the
		// stored track neither marks the panel dirty nor notifies the manager.
		if(null == trackName || !((String)importedTracksCombo.getSelectedItem()).equals(trackName)){
			validateParmeters();
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(2076,"NEW_EXPERIMENT_TRACK","NEW_EXPERIMENT_TRACK","String",(String)importedTracksCombo.getSelectedItem());
			
			if(mgr != null){
					mgr.notifyParamterChange();			
			}
		}
	}
	

	public void initParamValue() {
		if(importedTracksCombo!=null && importedTracksCombo.getItemCount() > 0){
			importedTracksCombo.removeAllItems();
		}
		// The placeholder goes first; adding it to an empty model selects it, and the listener
		// ignores that selection.
		importedTracksCombo.addItem("Select");
		String[] importedTracks = getAllImportedTrackNames();
		for(int i = 0; i < importedTracks.length; i++){
			importedTracksCombo.addItem(importedTracks[i]);
		}
		if(CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK") ==null || 
				CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK").length() <=0){
			importedTracksCombo.setSelectedItem("Select");
		}else{
			String trackName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK");
			//Only select the track if it is still present in the workspace
			if(WorkSpace.getInstance().getTracks().getTrack(trackName)!=null){
				// Selecting the stored name fires the listener, but saveTrackDetails finds it
				// equal to the saved value and changes nothing.
				importedTracksCombo.setSelectedItem(trackName);
			}else{
				importedTracksCombo.setSelectedItem("Select");
				// Clears the stored value because the saved track no longer exists in the
				// workspace.
				CGHUtil.saveParameterInCurrentWorkflow(2076,"NEW_EXPERIMENT_TRACK","NEW_EXPERIMENT_TRACK","String","");
			}
			
		}	
		
	}

	public boolean isDirty() {
		
		return dirty;
	}

	public void loadFromXML() {

	}

	public void resetPanelParameter() {
	

	}

	public boolean saveToXML() {
		return false;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;		
	}
	
	public boolean validateParmeters(){
		// Valid when the workflow holds a non-empty NEW_EXPERIMENT_TRACK; the combo's current
		// selection is not checked.
		if(CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK") !=null && 
				CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK").length() >=1){
			return true;
		}
		return false;
	}
	
	public boolean validateParmetersOnRun(){
		return validateParmeters();
	}

}
