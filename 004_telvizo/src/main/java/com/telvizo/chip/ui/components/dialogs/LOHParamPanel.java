/*
 * Shows one LOH threshold field and keeps its value in the current workflow under the
 * "LOH_THRESHOLD" key with parameter id 1004. The constructor runs the superclass createUI and
 * then initParamValue, which loads the stored value or the SNPAnalysisPane default into the field
 * through updateLOHthreshold. validateLOHThreshold runs on focus loss, on Enter and from both
 * validate methods. It checks for blank input, parse errors and the allowed range, and on success
 * also saves through updateLOHthreshold. That method writes to the workflow, sets dirty and
 * notifies the manager only when the text differs from the stored value. errorString carries the
 * last failure message to the validate methods, which show it in a dialog.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * LOHParamPanel is an panel to display Parameters 
 * 
 */
public class LOHParamPanel extends AbstractIParameterDialog{
    private static Logger objLogger = Logger.getLogger(LOHParamPanel.class.getName());
    private ParameterDialogManager mgr;
    private JTextField txtLOHthreshold ;
    /**
     * Last value read from the workflow's parameter set; it keeps its earlier value when the
     * parameter is missing.
     */
    private Double oldLOHthreshold;
    /**
     * Holds the latest validation message; after a dialog or a field-level failure it is replaced
     * by a fixed marker string.
     */
    protected String errorString = "";
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Only updateLOHthreshold changes this flag, because setDirty has an empty body.
     */
    boolean dirty=false;
     
    /**
     * Default constructor
     *
     */
    public LOHParamPanel() {
        super();      
                createUI();
                initParamValue();
    }
    
	/**
	 * 
	 * This method is used to retrieve the dialog title
	 * @return String
	 * 
	 */
    public String getAlgorithmName(){
        return CGHMessages.getMessage(31645);
    }

	/**
	 * 
	 * This method is used to get ParameterDialogManager object
	 * @return ParameterDialogManager
	 * 
	 */
    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }

	/**
	 * 
	 * This method is used to retrieve JPanel Description
	 * @return jPanel
	 * 
	 */
    public JPanel getPanelDescription(){
        JPanel panel=CGHUtil.createDescriptionPanel(CGHUIManager.getInstance().getMessage(31646));
        panel.setPreferredSize(new Dimension(400,100));
        return panel;
    }
    
	/**
	 * 
	 * This panel has no OK/Cancel panel
	 * @return null
	 * 
	 */
    public JPanel getPanelOkCancel() {
        return null;
    }

	/**
	 * 
	 * This method is used to retrieve JPanel for parameters
	 * @return jPanel
	 * 
	 */
    public JPanel getPanelParameter(){
    	// Reloads from the workflow on every showing, which may save the default and mark the
    	// panel dirty when nothing was stored. jp is the panel inherited from the superclass.
    	initParamValue();
        return jp;
    }

    @Override
    public void init(JPanel pannel) {
		pannel.setLayout(new GridBagLayout());
		JPanel jpLOHSettings = new JPanel();
		jpLOHSettings.setFont(new Font("SansSerif", Font.BOLD, 12));
		jpLOHSettings.setLayout(new GridBagLayout());
		
		JLabel lblLOHthreshold = new JLabel(CGHMessages
				.getMessage(6198));
		txtLOHthreshold = new JTextField(5);
		
		// On focus loss an invalid value only records the marker in errorString, with no dialog; a
		// valid value has already been saved by validateLOHThreshold.
		txtLOHthreshold.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (!validateLOHThreshold()) {
					errorString = "do not show Dialog.";
				}
			}
		});

		// Enter runs validation with every focus listener detached and then reattaches the same
		// listeners in their original order, so a focus change during validation cannot start a
		// second validation through focusLost.
		txtLOHthreshold.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FocusListener[] fl = txtLOHthreshold.getFocusListeners();
				if (fl != null && fl.length > 0) {
					for (int i = 0, n = fl.length; i < n; i++) {
						txtLOHthreshold.removeFocusListener(fl[i]);
					}
				}
				if (!validateLOHThreshold()) {
					errorString = "do not show Dialog.";
				}
				if (fl != null && fl.length > 0) {
					for (int i = 0, n = fl.length; i < n; i++) {

						txtLOHthreshold.addFocusListener(fl[i]);

					}
				}
			}
		});

		jpLOHSettings
				.setBorder(BorderFactory.createTitledBorder(new LineBorder(
						Color.GRAY, 1), ""));
		  
		lblLOHthreshold.setFont( new Font("Microsoft Sans Serif", Font.BOLD, 11));
		lblLOHthreshold.setHorizontalAlignment(SwingConstants.RIGHT);
		jpLOHSettings.add(lblLOHthreshold, new GridBagConstraints(0,
				0, 1, 1, 0, 0,  GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10, 5, 10, 20), 0, 0));
		jpLOHSettings.add(txtLOHthreshold, new GridBagConstraints(1,
				0, 3, 1, 0, 0,  GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 10, 20), 0, 0));
		pannel.add(jpLOHSettings, new GridBagConstraints(0,
				0, 4, 1, 1, 6, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 1, 0), 0, 0));

    }

    @Override
    public void initListeners() {
        
    }

    @Override
    public void initParamValue() {
            
        // A missing or empty stored value falls back to SNPAnalysisPane.LOH_DEFAULT_VALUE written
        // as a string.
        String LOHThresholdValue = CGHUtil.getParameterValueofCurrentWorkflow(getLOHThresholdKey());
        
        if(LOHThresholdValue!=null && LOHThresholdValue.length()>0){
            updateLOHthreshold(LOHThresholdValue);
        }
        else {
            updateLOHthreshold(SNPAnalysisPane.LOH_DEFAULT_VALUE+"");
        }
    }
    /**
     * Shows the text, parses it (non-numeric text throws NumberFormatException), then reads the
     * stored value from the parameter set whose id is the second entry of the selected workflow's
     * id array. The value is saved only when the text differs from the stored Double's toString():
     * "0.5" against 0.5 matches and is skipped, while "0.50" differs and is saved.
     */
    public void updateLOHthreshold(String LOHThresholdValue){
        
        txtLOHthreshold.setText(LOHThresholdValue);
        double LOHThreshold = Double.parseDouble(LOHThresholdValue);
     
        int[] paramId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet.Parameter parameter = (ParameterSet.Parameter)((ParameterSet)(ws.getWorkflows().getParameterSet(paramId[1]))).getParameterList().get(getLOHThresholdKey());
        if(null!=parameter) oldLOHthreshold = (Double) parameter.getValue();
        if(null == oldLOHthreshold || !(LOHThresholdValue.equals(oldLOHthreshold.toString()))){
	        CGHUtil.saveParameterInCurrentWorkflow(1004, getLOHThresholdKey(), getLOHThresholdKey(), "double",LOHThresholdValue);
	        dirty=true;
                if(getManager()!=null)
                    getManager().notifyParamterChange();
        }
    }
    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void loadFromXML() {
        
    }

    @Override
    public void resetPanelParameter() {
            
            // Stores the default in the workflow only; the text field and dirty flag stay as they
            // are.
            CGHUtil.saveParameterInCurrentWorkflow(1004, "LOH_THRESHOLD","LOH_THRESHOLD", "double",SNPAnalysisPane.LOH_DEFAULT_VALUE+"");
            
    }
    public  String getLOHThresholdKey(){
        return "LOH_THRESHOLD";
    }
    @Override
    public boolean saveToXML() {
        return false;
    }

    @Override
    public void setDirty(boolean dirtyFlag) {
        
    }

    @Override
    public void setManager(ParameterDialogManager parameterdialogmanager) {
        this.mgr=parameterdialogmanager;
        
    }

    /**
     * Shows the failure text in an error dialog, then swaps in the marker string so the same
     * message is not reused. A successful check also saves the value.
     */
    public boolean validateParmeters() {
        if (!validateLOHThreshold()) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString,
                    CGHMessages.getMessage(2005),
                    JOptionPane.ERROR_MESSAGE);
            errorString = "do not show Dialog.";
            return false;
        }
        return true;
    }

    /**
     * Same behaviour as validateParmeters.
     */
    public boolean validateParmetersOnRun() {
        if (!validateLOHThreshold()) {

            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString,
                    CGHMessages.getMessage(2005),
                    JOptionPane.ERROR_MESSAGE);
            errorString = "do not show Dialog.";

            return false;
        }
        return true;
    }

	/**
	 * 
	 * This method is used to validate LOHThreshold
	 * @return boolean
	 * 
	 */
    private boolean validateLOHThreshold() {

        // Trims the text. A blank value gives the blank message, text that does not parse gives
        // message 6235, and a number below the minimum or above the maximum gives the range
        // message; both bounds themselves pass.
        double LOHThreshold = 0.0;
        try {
            
            String str = txtLOHthreshold.getText().trim();
            if (str.equals("")) {
                errorString = "LOH threshold Level value should not be blank.";
                return false;
            }

            LOHThreshold = Double.parseDouble(str);

            double min_LOHThreshold = SNPAnalysisPane.LOH_DEFAULT_MIN_VALUE;
            double max_LOHThreshold = SNPAnalysisPane.LOH_DEFAULT_MAX_VALUE;

            if (LOHThreshold < min_LOHThreshold
                    || LOHThreshold > max_LOHThreshold
                    || (LOHThreshold + "").equals(-min_LOHThreshold)) {
                errorString = "LOH threshold value should be between "
                        + min_LOHThreshold + " to " + max_LOHThreshold;
                return false;
            }
        } catch (NumberFormatException nfe) {
            errorString = CGHMessages
                    .getMessage(6235);
            return false;
        }
        
        // Validation also persists: a valid value goes to the workflow right away through
        // updateLOHthreshold.
        updateLOHthreshold(txtLOHthreshold.getText().trim());
       return true;
       
    }
	/**
	 *  This is UnUsed Methods.
	 * 
	 */
    @Override
    public void actionCancelClicked() {
    }
	/**
	 *  This is UnUsed Methods.
	 * 
	 */
       @Override
       public void actionOkClicked() {
    }

	/**
	 * 
	 * This method is used to retrieve ErrorString
	 * @return String
	 * 
	 */
    @Override
    public String getErrorString() {
       return errorString;
    }

}
