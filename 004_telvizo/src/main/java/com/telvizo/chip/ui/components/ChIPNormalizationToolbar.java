package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.ui.components.dialogs.NormVarianceStabilization;
import com.telvizo.chip.ui.components.dialogs.NormalizationsParameterDialog;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The custom toolbar that handles the normalization functionality.
 */
public class ChIPNormalizationToolbar extends CGHComponent {
	
	/** The combo box item to indicate that the normalizations are done based on the
	 * settings of the feature extraction software. */
	public final static String USE_FE_OUTPUT = "Use FE Output";
	
	/** The combo box item to indicate that the normalizations are done based on user
	 * defined settings. */
	public final static String USER_DEFINED = "User Defined";
	
	/** The name of the toolbar. */
	public static final String toolbarName = "Normalization";
	
	/** The JComboBox that holds two values of "USE_FE_OUTPUT" and "USER_DEFINED". */
	private JComboBox comboAlgos;
	
	/** A jbutton to pop-up the selections of the user defined
	 * normalization parameters. */
	private JButton btnSetOrder = null;
	
	/**
	 * 	Whether the actions of the toolbar components are handled.
	 */
	boolean actionsEnabled = true;
	
	/** Font for the components. */
	private Font font = new Font("Dialog", Font.PLAIN, 10);

	/** The work space object that manages the data parameters.*/
	private WorkSpace ws = null;
	
	/** The selection of the combo box. */
	private static final String defaultSelection = USER_DEFINED;
	
	//default normalization flags
	private static final boolean DEFAULT_NORM_BLANK_SUBTRACTION = false;
	private static final boolean DEFAULT_NORM_INTER_ARRAY_MEDIAN = false;
	private static final boolean DEFAULT_NORM_INTRA_ARRAY_DYEBIAS = false;
	
	/**
	 * Holds the last combo selection handled, so re-selecting the same item does not re-run the
	 * normalization update.
	 */
	private String previousSelection=null;
	
	private static final boolean DEFAULT_NORM_LOWESS = false;
    private static final boolean DEFAULT_VARIANCE_STABILIZATION = false;
    
	
    
	/**
	 * Create the custom panels for all the components in the toolbar.
	 * @param panel A JPanel that is to be added to a tab, and holds the
	 * actual toolbar panels. 
	 */
	public void createUI(JPanel panel) {
		
		// Builds the toolbar panel. init() must run before componentLayouts() and
		// setupListeners(), since both use the combo box and button it creates.
		CustomisedPanel  normalizationPanel = new CustomisedPanel(new GridBagLayout());	
		
		normalizationPanel.setDrawbg(true);
		Dimension size = new Dimension(140,80);
		normalizationPanel.setMinimumSize(size);
		normalizationPanel.setPreferredSize(size);
		normalizationPanel.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), toolbarName),
				BorderFactory.createEmptyBorder(-7, 0, 0, 0)));		
		normalizationPanel.setToolTipText(toolbarName);
			
		init();
		componentLayouts(normalizationPanel);
		
		setupListeners();
		
		panel.setLayout(new GridLayout(1, 1));
		panel.add(normalizationPanel);
	}

			
	/** Initialise components.
	 */
	private void init() {
					
		// Workspace keys 30024 and 30069 are written as opposite values here, and their old values
		// decide the initial combo selection.
		ws = WorkSpace.getInstance();
		
		// USER_DEFINED is listed first and is the default selection, so with nothing stored yet,
		// normalization uses user-defined settings.
		comboAlgos = new JComboBox(new String[] { USER_DEFINED,USE_FE_OUTPUT });
		comboAlgos.setSelectedItem(defaultSelection);
		// Set before the listeners are attached, so the first user change is compared against the
		// default selection.
		previousSelection = defaultSelection;
		comboAlgos.setFont(font);
		
		btnSetOrder = new JButton(new ImageIcon(
				Navigator.class.getResource("edit.png")));
		
		btnSetOrder.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnSetOrder.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSetOrder.setFont(font);
		btnSetOrder.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(), BorderFactory
						.createRaisedBevelBorder()));
		btnSetOrder.setFocusPainted(false);
		btnSetOrder.setToolTipText(CGHMessages.getMessage(31246));
		
		//workspace
		set2WorkspaceValues();

		//init parameter
		NormBlankSubtractionParameterDialog.loadingWorkspaceKeys();		
		// Each normalization dialog loads its own workspace keys after set2WorkspaceValues() has
		// filled in any missing flags.
		NormInterArrayMedianNormalization.loadingWorkspaceKeys();		
		NormIntraArrayDyeBiasMedianParamDialog.loadingWorkspaceKeys();		
		NormIntraArrayLowessIntensityDependentNormalization.loadingWorkspaceKeys();			
		NormVarianceStabilization.loadingWorkspaceKeys();		
		
	}//end init()

	/** Initialise the workspace values.
	 */
	private void set2WorkspaceValues() {
		//set initial value for combo box
		ws.set(CGHWorkspaceKeys.DO_CHIP_NORMALIZATION,true);
		// A stored value for key 30024 wins over the combo default. Only when the key is null does
		// the combo decide and its value get written back.
		boolean useFEOutput = false;
		Object oUseFeOutput = ws.get(CGHWorkspaceKeys.FE_OUTPUT_FLAG);
		if(oUseFeOutput==null){
			useFEOutput = comboAlgos.getSelectedItem().equals(USE_FE_OUTPUT);
		}else{
			useFEOutput = ((Boolean)oUseFeOutput).booleanValue();
			// Selecting the item here causes no normalization update, because
			// set2WorkspaceValues() also runs from display(), after the listener exists, where
			// actionsEnabled stays true and previousSelection is only synced afterwards.
			comboAlgos.setSelectedItem(useFEOutput==false?USER_DEFINED:USE_FE_OUTPUT);
		}
		
		ws.set(CGHWorkspaceKeys.FE_OUTPUT_FLAG,useFEOutput);
		NormalizationScaffolding.setUseFEOutput(useFEOutput);
		
		// Key 30069 always holds the opposite of 30024. The edit button is enabled only for
		// user-defined normalization.
		ws.set(30069,!useFEOutput);
		btnSetOrder.setEnabled(!useFEOutput);
					
		// Kept in sync with the restored selection, so the listener does not treat the restored
		// value as a user change.
		previousSelection = useFEOutput?USE_FE_OUTPUT:USER_DEFINED;
		
		//apply the default flags for the normalizations not set yet
		Object oBlankSubtraction = ws.get(CGHWorkspaceKeys.BLANK_SUB_NORM_FLAG);
		// Each normalization flag gets its default (all false) only when the key is null, so
		// values already stored are left as they are.
		if(oBlankSubtraction==null){
			ws.set(CGHWorkspaceKeys.BLANK_SUB_NORM_FLAG, DEFAULT_NORM_BLANK_SUBTRACTION);
		}
		Object oMedian = ws.get(CGHWorkspaceKeys.INTER_ARRAY_MEDIAN_NORM_FLAG);
		if(oMedian==null){
			ws.set(CGHWorkspaceKeys.INTER_ARRAY_MEDIAN_NORM_FLAG, DEFAULT_NORM_INTER_ARRAY_MEDIAN);
		}
		Object oDyeBias = ws.get(CGHWorkspaceKeys.INTRA_ARRAY_DYEBIAS_FLAG);
		if(oDyeBias==null){
			ws.set(CGHWorkspaceKeys.INTRA_ARRAY_DYEBIAS_FLAG, DEFAULT_NORM_INTRA_ARRAY_DYEBIAS);
		}
		Object oLowess = ws.get(CGHWorkspaceKeys.INTRA_ARRAY_LOWESS_FLAG);
		if(oLowess==null){
			ws.set(CGHWorkspaceKeys.INTRA_ARRAY_LOWESS_FLAG, DEFAULT_NORM_LOWESS);
		}
		Object oVarianceS = ws.get(CGHWorkspaceKeys.VARIANCE_STABILIZATION_FLAG);
		if(oVarianceS==null){
			ws.set(CGHWorkspaceKeys.VARIANCE_STABILIZATION_FLAG, DEFAULT_VARIANCE_STABILIZATION);
		}
	}

	/** Arrange the components in the component panel of the toolbar.
	 * @param normalizationPanel The panel of the toolbar.
	 */
	private void componentLayouts(JPanel normalizationPanel) {
		
		//Computation methods		
		JLabel lb = new JLabel("Select...");
	    lb.setFont(font);
	    normalizationPanel.add(lb, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(6, 2, 0, 0), 0, 0));

		normalizationPanel.add(comboAlgos, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 0), 0, 0));
		normalizationPanel.add(btnSetOrder, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
				new Insets(2, 2, 5, 0), 0, 0));
	}

	/** Set up listeners for the components in the panel.
	 */
	private void setupListeners() {
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// When actionsEnabled is false, only the status bar refresh below runs.
				if(actionsEnabled) {
					
					//edit settings button
					if(e.getSource().equals(btnSetOrder)){

						NormalizationsParameterDialog paramDialog = new NormalizationsParameterDialog();
						try {
							// This check is always true right after construction. Any exception
							// from display() is printed and then swallowed.
							if(paramDialog!=null){
								paramDialog.display();
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}						
					}											
					
					if(e.getSource().equals(comboAlgos)){
						String newSelection = (String)comboAlgos.getSelectedItem();
						//Do NOT reset select when the user select the same combo selection.
						if(!newSelection.equals(previousSelection)){
							previousSelection = newSelection;
							boolean useFEOutput = newSelection.equals(USE_FE_OUTPUT);
							applyNormalization(useFEOutput);
						}
					}

				}
				// Runs on every action event, even when actions are disabled.
				CGHUIManager.getInstance().refreshStatusBarLabel();
			}
			
		};

		comboAlgos.addActionListener(actionListener);
		btnSetOrder.addActionListener(actionListener);				

	}
	

	/**
	 * Switches between FE output and user-defined normalization. It updates the button, both
	 * workspace keys and the scaffolding, then sends the update command. Callers outside the combo
	 * listener do not update previousSelection.
	 */
	public void applyNormalization(boolean useFEOutput){
		
		btnSetOrder.setEnabled(!useFEOutput);
		ws.set(CGHWorkspaceKeys.FE_OUTPUT_FLAG,useFEOutput);
		NormalizationScaffolding.setUseFEOutput(useFEOutput);
		
		ws.set(30069,!useFEOutput);
			
		//toggle the flag to redo normalization
		Object oNormalization = ws.get(30095);
		if(oNormalization != null){
			boolean oldValue = ((Boolean)oNormalization).booleanValue();
			ws.set(30095, oldValue==true?Boolean.FALSE:Boolean.TRUE);
		} else {
			ws.set(30095, Boolean.TRUE);
		}
		callCommand("NORMALIZATION_UPDATE");
	}
	
	/**
	 * 	The toolbar is displayed. Reloads the workspace values when the workflow
	 * type is 1 and the new workflow type is 2.
	 */
	public void display() throws Exception {
		
		// The casts assume keys 21185 and 21186 hold Integers. A null value throws a
		// NullPointerException out of display().
		boolean isNormalWorkflow = ((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).equals(1);
		boolean isSetNewWorkFlowType = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).equals(2);
		if(isNormalWorkflow&&isSetNewWorkFlowType){
			set2WorkspaceValues();
		}
	}//end display()
}
