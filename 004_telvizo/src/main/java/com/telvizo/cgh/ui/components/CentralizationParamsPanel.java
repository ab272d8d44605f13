/*
 * Edits the centralization threshold and bin size stored in the parameter set of the selected
 * workflow. initParamValue loads the values into two text fields. ValidateWorkflowKeys checks them
 * when a field loses focus, when Enter is pressed, and from validateParmeters and
 * validateParmetersOnRun. Each accepted value is written back only when its text differs from the
 * stored one; a write marks the panel dirty and notifies the ParameterDialogManager if one is
 * attached. The text fields are created by getPanel, so it must run before listeners are added or
 * values are loaded.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * CentralizationParamsPanel is the parameter panel for the centralization
 * threshold and bin size of a workflow.
 * 
 */
public class CentralizationParamsPanel extends AbstractIParameterDialog {
	
	/**
	 * Used when the workflow holds no value and on reset; String.valueOf turns them into the texts
	 * "6.0" and "10".
	 */
	private static final float DEFAULT_THRESHOLD = 6f;
	private static final int DEFAULT_BIN_SIZE = 10;

	/*
	 * jlabel
	 */
	private JLabel jlblBinSize;
	private JLabel jlblThreshold;
	
	/*
	 * jTextField
	 */
	private JTextField jtfBinSize;
	private JTextField jtfThreshold;
	
	/**
	 * May stay null; saves notify it only after setManager has supplied one, and otherwise skip
	 * the notice.
	 */
	private ParameterDialogManager mgr = null;
	
	/**
	 * Set by saveThreshold and saveBinSize whenever they write a changed value; only setDirty
	 * clears it.
	 */
	private boolean dirty;
	
	/*
	 * workspace
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * error information if something goes wrong
	 */
	private String errorString;
	
	protected final float minVal_f = 0.1f;
	protected final float maxVal_f = 50;
	
	/**
	 * Set by either field validator once it has shown its own error dialog; validateParmeters and
	 * validateParmetersOnRun read it and reset it.
	 */
	private boolean errorDialogshown = false;
	/**
	 * Constructor
	 */
	public CentralizationParamsPanel() {
		
		// createUI comes before initParamValue because initParamValue writes into the text fields
		// and may save them.
		createUI();
	
		initParamValue();
		
	}
	
	/**
	 * init listeners
	 */
	@Override
	public void initListeners(){
		// Each field is validated on focus loss and on Enter, and a successful validation saves at
		// once, so edits reach the workflow without any OK step.
		jtfBinSize.addFocusListener(new FocusAdapter(){

			public void focusLost(FocusEvent e) {
					validateCenBin();
			}
		});
		
		jtfBinSize.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				
				// detach focus listeners so the value is validated only once
				FocusListener[] listeners = jtfBinSize.getFocusListeners();
				// getFocusListeners returns every focus listener on the field, not only the one
				// added above; all are removed and then re-added in the same order. Without this,
				// the modal error dialog would take focus from the field, fire focusLost and
				// report the same error a second time.
				if(listeners!=null && listeners.length>0)
				{
					int sz = listeners.length;
					for(int i=0;i<sz ;i++)
					{
						jtfBinSize.removeFocusListener(listeners[i]);
					}
				}
				validateCenBin();
				if(listeners!=null && listeners.length>0)
				{
					int sz = listeners.length;
					for(int i=0;i<sz ;i++)
					{
						jtfBinSize.addFocusListener(listeners[i]);
					}
				}
			}
			
		});
		jtfThreshold.addFocusListener(new FocusAdapter(){

			public void focusLost(FocusEvent e) {
				
				validateCenThreshold();
			}
			
		});
		jtfThreshold.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				
				// Same detach, validate and reattach sequence as for the bin size field, for the
				// same reason.
				FocusListener[] listeners = jtfThreshold.getFocusListeners();
				if(listeners!=null && listeners.length>0)
				{
					int sz = listeners.length;
					for(int i=0;i<sz ;i++)
					{
						jtfThreshold.removeFocusListener(listeners[i]);
					}
				}
				validateCenThreshold();
				if(listeners!=null && listeners.length>0)
				{
					int sz = listeners.length;
					for(int i=0;i<sz ;i++)
					{
						jtfThreshold.addFocusListener(listeners[i]);
					}
				}
			}
			
		});
		
	}
	
	
	/**
	 * Returns true only after the text passes the CENTRALIZATION_THRESHOLD key check and has been
	 * saved. On failure the key's error text is kept in errorString and shown, and the field keeps
	 * the rejected text for the user to correct.
	 */
	private boolean validateCenThreshold(){
		//CenThreshold
		if(!ValidateWorkflowKeys.validateCGHKey("CENTRALIZATION_THRESHOLD",jtfThreshold.getText().trim())){
			errorString = ValidateWorkflowKeys.getErrorString();
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			errorDialogshown = true;
			return false;
		}else{
			saveThreshold();
			return true;
		}
	}
	
	/**
	 * Mirrors validateCenThreshold for the CENTRALIZATION_BIN_SIZE key.
	 */
	private boolean validateCenBin(){
		//CenBin
		if(!ValidateWorkflowKeys.validateCGHKey("CENTRALIZATION_BIN_SIZE",jtfBinSize.getText().trim())){
			errorString = ValidateWorkflowKeys.getErrorString();
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			errorDialogshown = true;
			return false;
		}else{
			saveBinSize();
			return true;
		}
	}
	
	private void saveThreshold(){
	    //Threshold
		String threadHoldValue = jtfThreshold.getText().trim();
		
    	if(null == threadHoldValue || threadHoldValue.length() == 0 ){
    		threadHoldValue = "";
    	}
    	
		// The centralization values are read from the parameter set whose id is at index 1 of the
		// selected workflow's ids; a workflow must be selected for this lookup.
		int[] paramsId = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet paramset = ws.getWorkflows().getParameterSet(paramsId[1]);
		ParameterSet.Parameter parameter = (ParameterSet.Parameter) paramset.getParameterList().get("CENTRALIZATION_THRESHOLD");
		Double value = null;
		if(null != parameter){
			value = (Double)parameter.getValue();
		}
		
		// The comparison is on text, so the stored Double must print exactly as typed. For
		// example, a stored 6.0 and a typed "6" give "6".equals("6.0") false, so the value is
		// saved again and the panel turns dirty although the number is unchanged. A missing
		// parameter always triggers a save.
		if(null == value || !(threadHoldValue.equals(value.toString()))){
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(
										99,
										"CENTRALIZATION_THRESHOLD", "CENTRALIZATION_THRESHOLD",
										"double", threadHoldValue);
			if(null != mgr){
				mgr.notifyParamterChange();
			}
		}
		// Writes back the trimmed text, so leading or trailing spaces disappear from the field.
		jtfThreshold.setText(threadHoldValue);
	}
	
	private void saveBinSize(){
	    //Bin size
		String binSizeValue = jtfBinSize.getText().trim();
		
		if(null == binSizeValue || binSizeValue.length() == 0 ){
    		binSizeValue = "";
    	}
		
		int[] paramsId = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet paramset = ws.getWorkflows().getParameterSet(paramsId[1]);
		ParameterSet.Parameter parameter = (ParameterSet.Parameter) paramset.getParameterList().get("CENTRALIZATION_BIN_SIZE");
		Integer value = null;
		if(null != parameter){
			value = (Integer)parameter.getValue();
		}
		
		// Same text comparison as for the threshold: a stored Integer 10 matches "10" but not
		// "010".
		if(null == value || !(binSizeValue.equals(value.toString()))){
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(
										99,
										"CENTRALIZATION_BIN_SIZE", "CENTRALIZATION_BIN_SIZE",
										"int", binSizeValue);
			if(null != mgr){
				mgr.notifyParamterChange();
			}
		}
		jtfBinSize.setText(binSizeValue);
	}
	
	/**
	 * Create and add the components to the panel
	 * 
	 */
	@Override
	public void init(JPanel centralizationPanel) 
	{
		JPanel jp = null;
	
		centralizationPanel.setLayout(new GridBagLayout());
		
		// The built panel goes in row 1 with anchor CENTER (10) and fill BOTH (1), so it stretches
		// with the container.
		centralizationPanel.add(this.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0, 10, 1, new Insets(5, 5, 5, 10), 0, 0));
	}
	public JPanel getPanel() {
		// Each call creates new text fields and labels and replaces the fields, so listeners added
		// earlier stay on the old fields.
		JPanel jp = new JPanel(new GridBagLayout());
		try {
				jtfThreshold = new JTextField(10);
				
				jlblThreshold = new JLabel();
				jlblBinSize = new JLabel();
				jtfBinSize = new JTextField(10);
				
				jlblThreshold.setFont(new java.awt.Font(
								"Microsoft Sans Serif", Font.BOLD, 11));
				jlblThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
				jlblThreshold.setText("Centralization Threshold");
				
				jlblBinSize
						.setFont(new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 11));
				jlblBinSize.setHorizontalAlignment(SwingConstants.RIGHT);
				jlblBinSize.setText("Centralization Bin Size");
				
				jp.add(jlblThreshold,
												new GridBagConstraints(0, 0, 1, 1,
																0.0, 0.0,
																GridBagConstraints.WEST,
																GridBagConstraints.NONE,
																new Insets(1, 20, 20, 1), 0, 0));
				jp.add(jtfThreshold,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(1, 20, 20, 1), 0, 0));
				jp.add(jlblBinSize, new GridBagConstraints(0, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(1, 20, 20, 1), 0,
						0));
				jp.add(jtfBinSize, new GridBagConstraints(1, 1, 1, 1,
						 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(1, 20, 20, 1), 0, 0));
			
			} catch (Exception ex) {
				// Any exception is printed, and the partly built panel is still returned.
				ex.printStackTrace();
			}
		return jp;
	}
	
	/**
	 * Writes the defaults straight into the workflow without the key check, without setting dirty
	 * and without notifying the manager.
	 */
	@Override
	public void resetPanelParameter(){
		
		//centralization Threshold
		jtfThreshold.setText(String.valueOf(DEFAULT_THRESHOLD));
		String threadHoldValue = jtfThreshold.getText().trim();
		CGHUtil.saveParameterInCurrentWorkflow(
				99,
				"CENTRALIZATION_THRESHOLD", "CENTRALIZATION_THRESHOLD",
				"double", threadHoldValue);
		
		//Center bin size
		jtfBinSize.setText(String.valueOf(DEFAULT_BIN_SIZE));
		String binSizeValue = jtfBinSize.getText().trim();
		CGHUtil.saveParameterInCurrentWorkflow(
				99,
				"CENTRALIZATION_BIN_SIZE", "CENTRALIZATION_BIN_SIZE",
				"int", binSizeValue);
	}

	@Override
	public boolean validateParmeters() {
		
		// The && stops at the first failure, so an invalid threshold leaves the bin size unchecked
		// and unsaved.
		if(validateCenThreshold() && validateCenBin()){
			return true;
		}else{
			if(errorDialogshown){
				// The validator has already shown its dialog, so the flag is cleared for the next
				// round. errorString is replaced by a fixed marker text, which callers then
				// receive from getErrorString instead of the key error.
				errorDialogshown = false;
				errorString = "do not show Dialog.";
			}
			return false;
		}
	}

	/**
	 * init parameter value
	 */
	@Override
	public void initParamValue() {
		
		//centralization threshold
		String value = CGHUtil.getParameterValueofCurrentWorkflow(
				"CENTRALIZATION_THRESHOLD");
		// A missing or empty stored value falls back to the default. saveThreshold then stores it
		// unless the stored Double already prints as "6.0".
		if(null == value || value.length() <= 0 ){
			jtfThreshold.setText(String.valueOf(DEFAULT_THRESHOLD));
			saveThreshold();
		}else{
			jtfThreshold.setText(value);
		}
		
		//center bin size
		value = CGHUtil.getParameterValueofCurrentWorkflow(
				"CENTRALIZATION_BIN_SIZE");
		if(null == value || value.length() <= 0 ){
			jtfBinSize.setText(String.valueOf(DEFAULT_BIN_SIZE));
			saveBinSize();
		}else{
			jtfBinSize.setText(value);
		}
		
	}
	
	/**
	 * 
	 * validate Parameters when run workflow
	 */
	@Override
	public boolean validateParmetersOnRun() {
		
		// Returns false when a value is invalid; a dialog is shown here only when the field
		// validators have not already shown one.
		if(!validateCenThreshold()||!validateCenBin()){
			// Uses the same short-circuit as validateParmeters, so the bin size is checked only
			// when the threshold passes.
			if(!errorDialogshown){
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						errorString, CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}else{
				// The validator has already shown its dialog, so only the flag and errorString are
				// reset before returning false.
				errorDialogshown = false;
				errorString = "do not show Dialog.";
				return false;
			}
		}
		return true;
	}
	
	/**
	 * return if parameter was dirty
	 */
	@Override
	public boolean isDirty() {
		
		return dirty;
	}

	@Override
	public ParameterDialogManager getManager() {
		
		return mgr;
	}

	@Override
	public String getErrorString() {
		
		return errorString;
	}

	@Override
	public void setDirty(boolean dirty) {
		
		this.dirty = dirty;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		
		this.mgr = mgr;
	}
	
	
	/**
	 * name of the algorithm this panel belongs to
	 */
	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30230);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#actionCancelClicked()
	 */
	@Override
	public void actionCancelClicked() {
		//do nothing
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#actionOkClicked()
	 */
	@Override
	public void actionOkClicked() {
		//do nothing
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#getPanelDescription()
	 */
	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30890));
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#getPanelOkCancel()
	 */
	@Override
	public JPanel getPanelOkCancel() {
		// This panel supplies no OK/Cancel panel of its own.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#getPanelParameter()
	 */
	@Override
	public JPanel getPanelParameter() {
		// Reloads the stored values into the fields each time the parameter panel is requested,
		// replacing any unsaved text.
		initParamValue();
		return jp;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#loadFromXML()
	 */
	@Override
	public void loadFromXML() {
		//do nothing
	
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#saveToXML()
	 */
	@Override
	public boolean saveToXML() {
		// do nothing
		return false;
	}
}
