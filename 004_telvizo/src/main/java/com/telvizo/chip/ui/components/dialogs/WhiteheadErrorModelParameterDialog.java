/*
 * Shows and stores the settings of an error model: a source-of-noise combo, a custom f-value
 * checkbox with its text field, and a background-subtraction checkbox that is built and tracked
 * but not laid out in the panel. The constructor builds the controls and, outside workflow mode,
 * loads them from the workspace. Edits are then written straight back: to WorkSpace keys in normal
 * mode, or to the current workflow through CGHUtil in workflow mode, where the dirty flag is set
 * and any ParameterDialogManager is notified. The org_ fields keep the loaded values so that
 * cancelling can roll the workspace back.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is the UI for the Whitehead Error Model setting.
 * @see com.telvizo.chip.ui.components.dialogs.SetAlgorithmParametersDialog
 */
public class WhiteheadErrorModelParameterDialog implements IParameterDialog {

	//child components of the param settings dialog
	private JCheckBox chkSubBckgrd;
	private JCheckBox chkUserFval;
	private JComboBox comboSourceOfNoise;
	private JTextField txtUserFval;
	private ParameterDialogManager mgr;
	/**
	 * Only workflow-mode saves set this to true; getPanelParameter clears it after loading values
	 * from the workflow, and isDirty/setDirty expose it.
	 */
	private boolean dirtyFlag=false;

	//parameter dialog component's containers
	private JPanel paramPanel;
	/**
	 * Set to null in createComponents and never read; getPanelDescription builds a new panel on
	 * each call instead.
	 */
	private JPanel descriptionPanel;

	/**
	 * Panel to hold keep/delete/OK/cancel buttons (unused for this class)
	 */
	private JPanel okCancelPanel;

	/**
	 * pointer to singleton instance of workspace
	 */
	WorkSpace ws;
	
	/**
	 * flag set when the entered f-value fails validation
	 */
	boolean isInvalid = false;	
	
	/**
	 * True if this class is called from within WKFLW code.
	 * This mode changes the way values are stored. In workflow mode, parameters 
	 * in the workspace are NOT updated automatically.
	 */
	boolean isWKFLW = false;

	/*--------------------------------------------------------------------
	 *         Strings use by GUI components
	 *-------------------------------------------------------------------*/
	private final static String strSourceOfNoise = 
		"Source of additive (intensity-dependent) error of each channel is:";

	/**
	 * Shown in an HTML label, so the text wraps within the label's preferred 520-pixel width.
	 */
	private final static String strFvalDescription = 
		"The f-value of one replicate of an array is the rate at which the " +
				"multiplicative error " +
		"increases with signal intensity.  Normally it is computed for you, but you can also " +
				"provide it here instead.";

	/**
	 * The selected string itself is what gets stored in the workspace or workflow, and
	 * SOURCE_OF_NOISE takes entry 0 as the default.
	 */
	public final static String [] STR_COMBO_OPTIONS =
		{"Standard deviation of background pixels", 
			"Additive Error as computed by Agilent Feature Extractor",
			"Observed spread of negative controls"};



	/**
	 * Default constructor. Initializes the private members, creates the GUI elements 
	 * and sets their attributes, and sets event listeners. 
	 * 
	 * Note: If this parameter dialog is called from a workflow, setToWorkSpaceValues()
	 * is not called here.
	 */
	public WhiteheadErrorModelParameterDialog() {
		// Must run first: it sets ws and isWKFLW and creates the controls that createComponents
		// lays out and setToWorkSpaceValues fills.
		initParameters();
		createComponents();
		if(!isWKFLW) {
			setToWorkSpaceValues();			
		}
		// Listeners are attached last because JComboBox.setSelectedItem fires action events;
		// attached earlier, the initial load would echo the combo value back through
		// setComboSourceOfNoise.
		setupListeners();
	}

	/**
	 * Static, so it can run before any dialog exists; it writes a default only for keys that are
	 * still unset and leaves existing values alone.
	 */
	public static void loadingWorkspaceKeys(){
		WorkSpace ws = WorkSpace.getInstance();
		if(ws.get(30069) == null)
			ws.set(30069, Boolean.valueOf(SUB_BCK_SIGNAL));			

		if(ws.get(30070) == null)
			ws.set(30070, SOURCE_OF_NOISE);
		
		if(ws.get(30071) == null)
			ws.set(30071, Boolean.valueOf(USING_CUSTOM_F));
		
		if(ws.get(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE) == null)
			ws.set(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE, F_VALUE);			
	}
	
	/**
	 * Sets the status of dialog elements from the workspace
	 */
	public void setToWorkSpaceValues() {
		
		// Each stored value is copied into its control and into its org_ field; a missing key gets
		// the default, which is both written back and remembered as the original.
		Object subBck =  ws.get(30069);
		if(subBck != null) {
			chkSubBckgrd.setSelected(((Boolean)subBck).booleanValue()); 
			org_SubBckSig = ((Boolean)subBck).booleanValue();
		}
		else {
			ws.set(30069, Boolean.valueOf(SUB_BCK_SIGNAL));
			org_SubBckSig = SUB_BCK_SIGNAL;
		}

		Object sourceOfNoise = ws.get(30070);
		if (sourceOfNoise != null) {
			comboSourceOfNoise.setSelectedItem((String) sourceOfNoise);
			org_SrcofNoise = (String)sourceOfNoise;
		}
		else{
			ws.set(30070, SOURCE_OF_NOISE);
			org_SrcofNoise = SOURCE_OF_NOISE;
		}
		String strFval = (String) ws.get(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE);
		// A missing f-value falls back to F_VALUE, which setChkUserFval below then writes to the
		// workspace.
		txtUserFval.setText((strFval == null) ? F_VALUE : strFval);
		// Taken after trimming, so cancel restores " 0.3 " as "0.3".
		org_Fval = txtUserFval.getText().trim();
		
		Boolean bUsingCusF = 
			(Boolean) ws.get(30071);			
		// Goes through setChkUserFval so that the text field's enabled state follows the checkbox;
		// outside workflow mode this also rewrites the custom-f key and the f-value.
		setChkUserFval((bUsingCusF != null) && bUsingCusF.booleanValue());
		org_UsingCusF = (bUsingCusF != null) && bUsingCusF.booleanValue();
		
	}
	
	
	/**
	 * Creates the GUI elements and adds them to the dialog 
	 */
	private void createComponents() {
		JLabel lblfvalDesc = new JLabel("<HTML><p>" + strFvalDescription);
		lblfvalDesc.setMaximumSize(new Dimension(1000,100));
		lblfvalDesc.setPreferredSize(new Dimension(520,35));
		lblfvalDesc.setMinimumSize(new Dimension(300,25));
		JPanel pnlParams = new JPanel(new GridBagLayout());
		
		// The grey border is left off in workflow mode.
		if(!isWKFLW) {
			pnlParams.setBorder(new LineBorder(new Color(200, 200, 200)));
		}

		pnlParams.add(
				new JLabel("<HTML>" + strSourceOfNoise),
				new GridBagConstraints(
						0,1,4,1,1,1,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(10,2,1,5),
						0,0));

		pnlParams.add(comboSourceOfNoise, new GridBagConstraints(
				0, 2, 3, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(4, 2, 2, 5), 
				0, 0));  

		pnlParams.add(lblfvalDesc, new GridBagConstraints(
				0, 3, 4, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(20, 2, 1, 5), 
				0, 0));  

		// The checkbox and the text field share row 4; with weightx .1 against 1, most of the
		// spare width goes to the field's column, but the field keeps its 20-column preferred
		// width because its fill is NONE.
		pnlParams.add(chkUserFval , new GridBagConstraints(
				0, 4, 1, 1, .1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 
				new Insets(4, 2, 5, 2), 
				0, 0));

		pnlParams.add(txtUserFval, new GridBagConstraints(
				1, 4, 2, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(4, 0, 5, 5), 
				0, 0));
		
		// A centered FlowLayout keeps pnlParams at its preferred size instead of stretching it
		// over the host scroll pane.
		paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		paramPanel.add(pnlParams);
		descriptionPanel = null;
		
		// getPanelOkCancel returns this null, so SetAlgorithmParametersDialog builds its default
		// OK/Cancel panel, which calls validateParmeters, actionOkClicked and actionCancelClicked.
		okCancelPanel = null;
	}

	/**
	 * Initilize the private members.
	 */
	private void initParameters() {
		ws = WorkSpace.getInstance();
		
		// workspace key 21186 holds the current mode; 3 means workflow
		if(((Integer)(ws.get(CGHWorkspaceKeys.WORK_MODE))).intValue() == 3) {
			isWKFLW = true;
		}

		// These start states come from the constants and are overwritten once values are loaded
		// from the workspace or workflow.
		chkSubBckgrd = new JCheckBox("Subtract background from signals in each channel",SUB_BCK_SIGNAL); 
		chkUserFval = new JCheckBox("Custom defined f-value", USING_CUSTOM_F);
		txtUserFval = new JTextField(F_VALUE, 20);
		txtUserFval.setMinimumSize(new Dimension(60, 18));
		// The field is editable only while a custom f-value is selected.
		txtUserFval.setEnabled(chkUserFval.isSelected());
		
		comboSourceOfNoise = new JComboBox<Object>(STR_COMBO_OPTIONS);
	}			

	/**
	 * Creates the listeners and adds them to the corresponding GUI elements
	 */
	private void setupListeners() {
		
		// A single listener serves all three controls and dispatches by event source.
		ActionListener l = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (chkSubBckgrd.equals(e.getSource())) {
					setChkSubBckGrd(chkSubBckgrd.isSelected());
				} 
				else if (chkUserFval.equals(e.getSource())) {
					setChkUserFval(chkUserFval.isSelected());
				}
				else if (comboSourceOfNoise.equals(e.getSource())) {
					setComboSourceOfNoise(comboSourceOfNoise.getSelectedItem());
				}
			}		
		};

		chkSubBckgrd.addActionListener(l);
		chkUserFval.addActionListener(l);
		comboSourceOfNoise.addActionListener(l);



		FocusAdapter fA = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent fE) {
				super.focusLost(fE);
				// isInvalid holds true when validation failed. Focus is then
				// pulled back so the user has to correct the f-value.
				isInvalid= !validateTxtUserFval();
				if(isInvalid) {

					txtUserFval.requestFocus();
				}
			}
		};
		// Validation runs when the field loses focus, even if the field is disabled and unchanged.
		txtUserFval.addFocusListener(fA);

	}    

	/**
	 * Validates the entered f-value and stores it.
	 */
	public boolean validateTxtUserFval() {
		
		// Example: " 0.35 " trims to "0.35", parses and is stored; "abc" throws
		// NumberFormatException and shows an error; "" or blanks show the empty-value error. Every
		// failure returns false.
		String strFval = txtUserFval.getText();
		
		if((strFval != null) && (strFval.trim().length() != 0)){
			
			strFval = strFval.trim();
			
			try {
				// The parsed number is discarded; the parse only checks the text, and
				// Float.valueOf also accepts forms such as "1e-2" or "NaN".
				Float.valueOf(strFval).floatValue();
				if(!isWKFLW) {
					// The checkbox state is stored together with the validated text.
					ws.set(30071, 
							Boolean.valueOf(chkUserFval.isSelected()));
					ws.set(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE, strFval);
				}
				else {
					//save the settings to the workflow;
					dirtyFlag = true;
					// Both values go into the current workflow as typed entries, and then the
					// manager, if any, is notified.
					CGHUtil.saveParameterInCurrentWorkflow(37, "ERROR_MODEL_CUSTOM_F", "ERROR_MODEL_CUSTOM_F", "boolean", String.valueOf(chkUserFval.isSelected()));
					CGHUtil.saveParameterInCurrentWorkflow(51, "ERROR_MODEL_F_VALUE", "ERROR_MODEL_F_VALUE", "string", strFval);
					
					if(mgr != null)
						mgr.notifyParamterChange();

					objLogger.debug("saved ERROR_MODEL_CUSTOM_F as " + chkUserFval.isSelected());
					objLogger.debug("saved ERROR_MODEL_F_VALUE as " + strFval);
				}
				return true;
			}
			catch(NumberFormatException nfe) {
				MessagesDialog.showError("Please enter valid value for 'f'.");
				return false;
			}
		}
		else {
			MessagesDialog.showError("Value for 'f' cannot be empty.");
			return false;
		}
		
	}

	/**
	 * Stores the trimmed text whether the box is checked or not; no numeric check happens on this
	 * path.
	 */
	public void setChkUserFval(boolean selected){
		chkUserFval.setSelected(selected);
		txtUserFval.setEnabled(chkUserFval.isSelected());	
		String customFValue = txtUserFval.getText().trim();
		
		if(!isWKFLW) {
			ws.set(30071, Boolean.valueOf(selected));
			ws.set(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE, customFValue);
		}
		else {
			//save the settings to the workflow;
			dirtyFlag = true;
			CGHUtil.saveParameterInCurrentWorkflow(37, "ERROR_MODEL_CUSTOM_F", "ERROR_MODEL_CUSTOM_F", "boolean", String.valueOf(selected));
			CGHUtil.saveParameterInCurrentWorkflow(51, "ERROR_MODEL_F_VALUE", "ERROR_MODEL_F_VALUE", "string", customFValue);
			
			if(mgr != null)
				mgr.notifyParamterChange();

			objLogger.debug("saved ERROR_MODEL_CUSTOM_F as " + selected);
			objLogger.debug("saved ERROR_MODEL_F_VALUE as " + customFValue);
		}
	}
	
	/**
	 * Relies on every combo item being a String, which holds for STR_COMBO_OPTIONS.
	 */
	public void setComboSourceOfNoise(Object selectedItem){
		
		if(!isWKFLW) {
			ws.set(30070, (String)selectedItem);
		}
		else {
			//save the settings to the workflow;
			dirtyFlag = true;
			// Reads the combo directly, not selectedItem, which is the same value when called from
			// the listener.
			CGHUtil.saveParameterInCurrentWorkflow(38, "ERROR_MODEL_SOURCE_OF_NOISE", "ERROR_MODEL_SOURCE_OF_NOISE", "String", (String)  comboSourceOfNoise.getSelectedItem());
			
			if(mgr != null)
				mgr.notifyParamterChange();

			objLogger.debug("saved ERROR_MODEL_SOURCE_OF_NOISE as " + comboSourceOfNoise.getSelectedItem() );
		}

	}
	
	/**
	 * Only stores the value; the checkbox is not updated here, while the workflow path reads the
	 * checkbox state instead of the argument.
	 */
	public void setChkSubBckGrd(boolean selected){
		if(!isWKFLW) {
			ws.set(30069, Boolean.valueOf(selected));
		}
		else {
			//save the settings to the workflow;
			dirtyFlag = true;
			CGHUtil.saveParameterInCurrentWorkflow(39, "ERROR_MODEL_SUBTRACT_BCK", "ERROR_MODEL_SUBTRACT_BCK", "boolean", String.valueOf(chkSubBckgrd.isSelected()));
			
			if(mgr != null)
				mgr.notifyParamterChange();

			objLogger.debug("saved ERROR_MODEL_SUBTRACT_BCK as " + chkSubBckgrd.isSelected());
		}
		
	}

	// For rollback feature
	private boolean org_SubBckSig;
	/**
	 * These org_ fields are filled by setToWorkSpaceValues and written back to the workspace by
	 * actionCancelClicked.
	 */
	private boolean org_UsingCusF;
	private String  org_Fval;
	private String  org_SrcofNoise;

	@Override
	public String getAlgorithmName() {
		return "Whitehead Error Model";
	}
	@Override
	public JPanel getPanelDescription() {
		// Each call builds a new panel from a message text.
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30789));
		
	}

	@Override
	public JPanel getPanelParameter() {
		
		// In workflow mode, the controls are reloaded from the workflow and the dirty flag is
		// cleared, since freshly loaded values are not user edits.
		if(isWKFLW) {
			// Now used in workflow mode
			initParamValue();
			dirtyFlag = false;
			
			if(mgr != null)
				mgr.notifyParamterChange();
		}
		else {
			setToWorkSpaceValues();
		}
		
		// The same panel instance is returned on every call, with its controls refreshed.
		return paramPanel;
	}

	@Override
	public JPanel getPanelOkCancel() {
		return okCancelPanel;
	}

	@Override
	public void actionOkClicked() {
		
		// Flips the stored Boolean: null becomes TRUE, TRUE becomes FALSE and FALSE becomes TRUE,
		// and then the update action runs.
		Object obj = ws.get(30095);
		
		if(obj != null)
			ws.set(30095, ((Boolean)obj).equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE);
		else
			ws.set(30095, Boolean.TRUE);
		
		
		CGHUIManager.uiMgr.perform("ERROR_MODEL_UPDATE", null);
		
	}

	// for rollback scheme
	@Override
	public void actionCancelClicked() {
		
		// Restores the values captured by the last setToWorkSpaceValues call, which does not run
		// in workflow mode.
		if (isWKFLW)
			return;
		// Shadows the field, but both refer to the WorkSpace singleton.
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(30069, Boolean.valueOf(org_SubBckSig));
		ws.set(30070, org_SrcofNoise);
		ws.set(30071, Boolean.valueOf(org_UsingCusF));
		ws.set(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE, org_Fval);
	}

	@Override
	public void resetPanelParameter() {
		// Checkbox setSelected fires no action event, so those defaults are not stored; the
		// combo's setSelectedItem does notify its listener when the selection changes.
		chkSubBckgrd.setSelected(SUB_BCK_SIGNAL);
		chkUserFval.setSelected(USING_CUSTOM_F);
		comboSourceOfNoise.setSelectedItem(SOURCE_OF_NOISE);
		txtUserFval.setText(F_VALUE);
		txtUserFval.setEnabled(chkUserFval.isSelected());
	}

	@Override
	public boolean validateParmeters() {
		// Reflects the last focus-lost check of the f-value; it is true until a check fails.
		return isInvalid == false;
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;	
	}
	
	@Override
	public String getErrorString() {
		return null;
	}
	
	@Override
	public void init(JPanel panel) {
	}

	@Override
	public void initParamValue(){
		// The subtraction checkbox is set to the opposite of this flag: "true" unchecks it and any
		// other non-null value checks it, and the result is saved back into the workflow.
		String subBckSig = CGHUtil.getParameterValueofCurrentWorkflow("FE_OUTPUT_FLAG");
		
		if(subBckSig != null) {
			chkSubBckgrd.setSelected(!(subBckSig.equals("true")));
			CGHUtil.saveParameterInCurrentWorkflow(37, "ERROR_MODEL_SUBTRACT_BCK", "ERROR_MODEL_SUBTRACT_BCK", "boolean", String.valueOf(chkSubBckgrd.isSelected()));
		}	
		
		String noiceSource = CGHUtil.getParameterValueofCurrentWorkflow("ERROR_MODEL_SOURCE_OF_NOISE");
		if(noiceSource != null)
			comboSourceOfNoise.setSelectedItem(noiceSource);
		
		String userCustomizedFValue = CGHUtil.getParameterValueofCurrentWorkflow("ERROR_MODEL_CUSTOM_F");
		// Any value but "true", including a missing one, unchecks the box and disables the field.
		if(userCustomizedFValue != null && userCustomizedFValue.equals("true")){
			chkUserFval.setSelected(true);
			txtUserFval.setEnabled(true);
		}
		else{
			chkUserFval.setSelected(false);
			txtUserFval.setEnabled(false);
		}
		
		// A missing workflow f-value falls back to F_VALUE.
		String strFval = CGHUtil.getParameterValueofCurrentWorkflow("ERROR_MODEL_F_VALUE");
		if(strFval != null)
			txtUserFval.setText(""+strFval);
		else
			txtUserFval.setText(F_VALUE);
		
	}


	@Override
	public boolean validateParmetersOnRun() {
		return isInvalid == false;
	}


	@Override
	public void setDirty(boolean isDirty) {
		this.dirtyFlag = isDirty;
	}

	public static final boolean SUB_BCK_SIGNAL = true;
	public static final boolean USING_CUSTOM_F = false;
	public static final String F_VALUE = "0.2";
	/**
	 * STR_COMBO_OPTIONS is declared earlier in the class, so it is already initialized when this
	 * static field reads entry 0.
	 */
	public static final String SOURCE_OF_NOISE = STR_COMBO_OPTIONS[0];




	@Override
	public void initListeners() {
		
	}

}
