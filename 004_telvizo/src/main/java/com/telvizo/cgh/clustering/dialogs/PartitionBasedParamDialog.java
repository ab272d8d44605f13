/*
 * Offers a choice between the two entries of STR_COMBO_OPTIONS in a combo box. The choice is kept
 * in workspace key 30061, or in work mode 3 as the CENTRAL_TENDENCY_BLANK_PROBES parameter of the
 * current workflow. The constructor builds the combo from the stored value, lays out the parameter
 * and description panels, and only then attaches the combo listener. Whether the dialog is
 * selected is a Boolean kept in the workspace under the dialog's own key 30232, which
 * toggleSelectionState flips. Several dialog callbacks do nothing or return fixed values.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class PartitionBasedParamDialog implements IClusteringParamDialog {
	 
    /**
     * Unique Key
     */     
    private int key = 30232;
    private JPanel paramPanel = null;
    private JPanel descriptionPanel = null;
    WorkSpace ws = null;

	private JComboBox comboCentTendency = null;
	/**
	 * Index 0 is the default, written to the workspace when nothing is stored.
	 */
	public static final String[] STR_COMBO_OPTIONS = {"K-Means","K-Mediods"};	

	private ParameterDialogManager mgr;
	/**
	 * Set by the combo listener in work mode 3, cleared by getPanelParameter in that mode, or
	 * changed through setDirty.
	 */
	private boolean dirtyFlag = false;
	
	private String org_strCombo;
	
	public PartitionBasedParamDialog() {
		ws = WorkSpace.getInstance();
		init();
		createParameterPanel();
		createDescriptionPanel();
		// The listener is attached last, so the initial setSelectedItem in init does not write the
		// value back or mark the dialog dirty.
		setupListener();
	}

	private void init() {
		comboCentTendency = new JComboBox(STR_COMBO_OPTIONS);
		// With no stored value, the first option is both written to key 30061 and shown. Either
		// way, org_strCombo keeps the starting value that actionCancelClicked restores.
		String initialString = (String)ws.get(30061);
		if (initialString==null) {
			ws.set(30061, STR_COMBO_OPTIONS[0]);
			comboCentTendency.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo= STR_COMBO_OPTIONS[0];
		} else {
			comboCentTendency.setSelectedItem(initialString);
			org_strCombo = initialString;
		}
	}

	/**
	 * Resets key 30061 to the first option without needing a dialog instance.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace.getInstance().set(30061, STR_COMBO_OPTIONS[0]);
	}
	private void setupListener() {
		ActionListener comboListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In processing mode 3 the value is saved in the current workflow and the dialog is marked dirty
				if (((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
					dirtyFlag=true;
					CGHUtil.saveParameterInCurrentWorkflow(33,
							"CENTRAL_TENDENCY_BLANK_PROBES", "CENTRAL_TENDENCY_BLANK_PROBES",
							"String", (String)comboCentTendency.getSelectedItem());
					
					// The manager is optional; without one the value is still saved, but no change
					// is announced.
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
					
					objLogger.debug("saved "+"CENTRAL_TENDENCY_BLANK_PROBES" + 
							" as " + (String)comboCentTendency.getSelectedItem());
				} else { // otherwise the value is kept in the workspace
					ws.set(30061, comboCentTendency.getSelectedItem());
				}
			}
		};
		comboCentTendency.addActionListener(comboListener);

	}
	
	/**
	 * create the parameter panel
	 */
	private void createParameterPanel() {
		
		JPanel kcentPanel = new JPanel();
		kcentPanel.setLayout(new GridBagLayout());
		
		kcentPanel.add(new JLabel("Cluster Samples By:",JLabel.LEFT), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
		
		kcentPanel.add(comboCentTendency, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));	
		
		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		// FlowLayout centres the inner grid with 10-pixel horizontal and 50-pixel vertical gaps.
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(kcentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));	
	}

	/**
	 * Load the description panel
	 */
	private void createDescriptionPanel(){
		descriptionPanel = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30929));		
 	}

	public int getKey() {
		return key;
	}

	public void setKeyValue(Object value) {
		ws.set(this.key,value);		
	}

	public boolean getKeyValue() {
		// Returns false when nothing is stored under the key; a stored value must be a Boolean.
		Object value = WorkSpace.getInstance().get(this.key);
		if(value != null)
			 return ((Boolean)value).booleanValue();
		else
			return false;
	}
	
	/**
	 * @return the algoName
	 */
	public String getAlgorithmName() {
		return "Partition Based";
	}
		
	public static String getNormalizationName() {
		return "KMedoids";
	}

	/**
	 * Return the description panel
	 */
	public JPanel getPanelDescription() {
		return this.descriptionPanel;
	}

	/**
	 * Returns the paramPanel
	 */
	public JPanel getPanelParameter() {
		// WORK_MODE must be stored as an Integer. In mode 3, initParamValue's setSelectedItem can
		// reach the combo listener, which sets the dirty flag; clearing it afterwards keeps
		// loading the stored value from counting as an edit.
		if( ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
			initParamValue();
			dirtyFlag=false;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		
		return paramPanel;
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public void actionOkClicked() {

 	}

	public void actionCancelClicked() {
		// Only the workspace key is put back; a value already saved to the workflow in mode 3 is
		// not touched here.
		WorkSpace.getInstance().set(30061,org_strCombo);

	}

	public void resetPanelParameter() {
 		
	}
	
	public boolean validateParmeters() {
		return true;
	}

	public void loadFromXML() {
	}

	public boolean saveToXML() {
		return false;
	}

	public boolean isDirty() {
		return dirtyFlag;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void init(JPanel arg0) {
	}

	public void initListeners() {

	}

	public void setManager(ParameterDialogManager arg0) {
		this.mgr = arg0;
	}

	/**
	 * return algorithm name
	 */
	public String toString() {
		return getAlgorithmName();
	}

	public JPanel getNormPanel() {
		// Builds a new container on each call. Because a Swing component has one parent, adding
		// the shared description and parameter panels here moves them out of any earlier
		// container. Missing panels are replaced by empty ones.
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(2,2));

		if (descriptionPanel == null) {
			jPanel.add(new JPanel(),BorderLayout.NORTH);
		} else {
			jPanel.add(this.descriptionPanel,BorderLayout.NORTH);
		}
		
		if (this.paramPanel == null) {
			jPanel.add(new JPanel(),BorderLayout.CENTER);
		} else {
			jPanel.add(this.paramPanel,BorderLayout.CENTER);
		}			
		return jPanel;
	}

	public void toggleSelectionState() {
		// An absent value counts as false, so the first toggle stores true.
		boolean keyState = getKeyValue();
		setKeyValue(!keyState);
		objLogger.debug("Normalization selection changed for Key:"+key+" new value: "+keyState);
	}

	public String getErrorString() {
		return null;
	}
	
	public void initParamValue() {
		String centralTendency=null;
		centralTendency = CGHUtil.getParameterValueofCurrentWorkflow("CENTRAL_TENDENCY_BLANK_PROBES");
		// A null result leaves the combo's current selection unchanged.
		if(centralTendency != null)
			this.comboCentTendency.setSelectedItem(centralTendency);
	}

	public boolean validateParmetersOnRun() {
		return true;
	}

	public void setDirty(boolean value) {
		this.dirtyFlag = value;
	}

}
