/*
 * Edits the aberration-detection parameters of the current workflow through a Swing panel: a
 * moving-average window-size combo, a threshold text box tied to a slider, and, when getADMPanel
 * builds the extra controls, a fuzzy-zero check box and a nesting-level box. Stored values are
 * read into the widgets by initParamValue or initADMParamValues, and the listeners added in
 * initListeners write edits back. The update methods write each value both under a fixed key and
 * under the key a subclass supplies, set dirty, and notify the manager. The widget fields are
 * shared by all methods, so a panel must be built before the listeners are added or values loaded.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.awt.BorderLayout;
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
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subclasses supply the parameter keys and description text; the rest of the dialog logic lives
 * here.
 */
public abstract class AberrationDialog extends AbstractIParameterDialog{
	
	public static final int ZScore = 0;
	public static final int ADM1 = 1;
	public static final int ADM2 = 2;
	public static final int CBS= 3;
	
	/**
	 * Set to true by every save path in this class and never cleared here; isDirty reports it.
	 */
	protected boolean dirty;
	protected JTextField threshTextBox;
	protected JComboBox comboWindowSize = new JComboBox();
	protected  JSlider slider;
	/**
	 * Scale between slider ticks and threshold values: tick 60 / 10 gives threshold 6.0, and
	 * threshold 2.5 * 10 gives tick 25.
	 */
	protected final float LEAST_COUNT = 10;
	/**
	 * Together with maxVal_f, these equal the 0.1 and 50 labels at the two ends of the slider.
	 */
	protected final float minVal_f = (float) 0.1;
	protected final float maxVal_f = 50;
	/**
	 * Holds the last validation or window-size parse message; the nesting and combo paths only
	 * store it and show no dialog.
	 */
	protected	 String errorString;
	/**
	 * Stays 0 until initParamValue finishes, so selections made while loading are not written back
	 * by the combo listener.
	 */
	public int init = 0;
	protected boolean errorDialogshown = false;
    /**
     * Source of the selected workflow and its parameter sets, read by the three update methods.
     */
    public WorkSpace ws = WorkSpace.getInstance();
    
	//for ADM-2
    protected JCheckBox fuzzyCheck = null;
    /**
     * These stay null unless getADMPanel has run, and initListeners skips their listeners in that
     * case.
     */
    protected JCheckBox applyNestingCheck = null;
	protected  JLabel nestinglevelLabel;
	protected  JTextField nestinglevelText = null;
	
	/**
	 * initParamValue reads threshTextBox, slider and comboWindowSize, so createUI must have built
	 * the panel first or this constructor fails with a NullPointerException.
	 */
	public AberrationDialog(){
		createUI();
		initParamValue();
	}
	
	/**
	 * Checks the text against the subclass threshold key. On failure it shows a modal error dialog
	 * and returns false without saving; on success updateAberration saves the trimmed text and
	 * moves the slider.
	 */
	protected boolean validateThreshold() {
		String sValue = threshTextBox.getText().trim();
		if (!ValidateWorkflowKeys.validateCGHKey(getThresholdKey(), sValue)) {
			errorString = ValidateWorkflowKeys.getErrorString();
			JOptionPane.showMessageDialog(CGHUIManager.frame, errorString,
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			// Tells other code that a dialog is already up; the focus listener resets it once
			// validation returns.
			errorDialogshown = true;
			return false;
		} else {
			updateAberration(threshTextBox.getText().trim());
			return true;
		}
	}
	
	/**
	 * Returns true without checking anything when nesting is unticked. A rejected value only sets
	 * errorString, and an accepted one is saved through updateNestingLevelText. This dereferences
	 * applyNestingCheck, so getADMPanel must have run first.
	 */
	public boolean validateNestingCredit() {
		if (applyNestingCheck.isSelected()) {
			String sValue = nestinglevelText.getText().trim();
			if (!ValidateWorkflowKeys.validateCGHKey(getNestingCreditKey(),
					sValue)) {
				errorString = ValidateWorkflowKeys.getErrorString();
				return false;
			} else {
				updateNestingLevelText(sValue);
			}
		}
		return true;
	}
	
	@Override
	public void initListeners() {
		// While the knob is being dragged, the box shows the value in red and nothing is saved. On
		// release, the value is saved only if it differs from the stored ABERRATION_THRESHOLD
		// string, compared without regard to case, and the text turns black again.
		slider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Tick 1 gives 0.1 and tick 500 gives 50.0.
				float value = (float) slider.getValue()/LEAST_COUNT;
				threshTextBox.setText("" + value);
				threshTextBox.setForeground(java.awt.Color.RED);
				if (!slider.getValueIsAdjusting()) {
					String temp = CGHUtil.getParameterValueofCurrentWorkflow("ABERRATION_THRESHOLD");
					String abrThresh = ""+value;
					if (temp == null || !temp.equalsIgnoreCase(abrThresh))
					{	
						updateAberration(abrThresh);
						objLogger.debug("Updating Aberration: NewThresh = "+abrThresh);
					}
					threshTextBox.setForeground(java.awt.Color.black);
				}
				
			}
		});
		
		// Skips the case where the selection equals the stored value. An unparseable entry typed
		// into the editable combo is rolled back to the stored value and only recorded in
		// errorString.
		comboWindowSize.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String newval= ((JComboBox) e.getSource()).getSelectedItem().toString();
				String origval = CGHUtil.getParameterValueofCurrentWorkflow("MOV_AVG_WINDOWSIZE");
				if (origval == null || !origval.equalsIgnoreCase(newval))
				{	
					try {
						CGHUtil.parseWindowSize(newval);
					} catch (CGHException ce) {
						String erroString = CGHMessages.getMessage(20096);
						errorString = erroString;
						comboWindowSize.setSelectedItem(origval);
						return;
					}	
					// Guard against persisting while initParamValue is still selecting the stored
					// item.
					if(init!=0){
						updateWinSize(newval);
						
					}
						
					
				}
				
			}
		});
		
		// Leaving the box validates it; errorDialogshown is cleared right after because the dialog
		// is modal and has already closed.
		threshTextBox.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				validateThreshold();
				errorDialogshown = false;
			}
		});
		
		// Pressing Enter validates too. All focus listeners are taken off first and put back
		// afterwards, so that focus moving to the error dialog does not run focusLost and show a
		// second dialog for the same value.
		threshTextBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				FocusListener[] fl = threshTextBox.getFocusListeners();
				if(fl!=null && fl.length >0){
					for(int i =0,size = fl.length;i<size;i++){
						threshTextBox.removeFocusListener(fl[i]);
					}
				}
				validateThreshold();
				if(fl!=null && fl.length >0){
					for(int i =0,size = fl.length;i<size;i++){
						threshTextBox.addFocusListener(fl[i]);
					}
				}
			}
		});
		
		
		//for ADM-2
	    if(fuzzyCheck != null) {
		    // The flag is written both under the fixed FUZZY_ZERO_FLAG key and under the subclass
		    // key, so both stay equal.
		    fuzzyCheck.addActionListener(new ActionListener() {						
				@Override
				public void actionPerformed(ActionEvent e) {
					CGHUtil.saveParameterInCurrentWorkflow(669999, "FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", "boolean", ""+fuzzyCheck.isSelected());//NO I18N
					CGHUtil.saveParameterInCurrentWorkflow(888, getFuzzyZeroKey(), getFuzzyZeroKey(), "boolean", ""+fuzzyCheck.isSelected());//NO I18N
					dirty = true;
					if (getManager() != null) {
						getManager().notifyParamterChange();
					}

				}
			});
	    }

		if (applyNestingCheck != null) {
			applyNestingCheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The level box is editable only while nesting is ticked. Ticking resets the
					// level to 0 and unticking resets it to 100, before the flag itself is saved.
					nestinglevelText.setEnabled(applyNestingCheck.isSelected());
					nestinglevelText.setEditable(applyNestingCheck
							.isSelected());
					if (applyNestingCheck.isSelected())
						updateNestingLevelText("0");
					else
						updateNestingLevelText("100");

					CGHUtil.saveParameterInCurrentWorkflow(
							112,
							getNestingFlagKey(), getNestingFlagKey(),
							"boolean", "" + applyNestingCheck.isSelected());// NO I18N
					dirty = true;
					if (getManager() != null) {
						getManager().notifyParamterChange();
					}
				}
			});
		}
		if(nestinglevelText != null) {
			// Validates the level when focus leaves; unlike the threshold box, a bad value shows
			// no dialog here.
			nestinglevelText.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					validateNestingCredit();
				}
			});
		}
		
		
	}
	
	@Override
	public void init(JPanel panel) {
		JPanel mainPanel = null;
		panel.setLayout(new GridBagLayout());
		panel.add(getPanel(), new GridBagConstraints(0,0,1,1,1.0,6.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(5,5,1,0),0,0));
	
	}
	
	/**
	 * Builds the non-ADM layout: labels in row 0, the combo and threshold box in row 1, and the
	 * slider with its 0.1/50 end labels spanning row 3. This replaces the slider field, so
	 * listeners and value loading must come after it.
	 */
	public JPanel getPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(
                Color.GRAY, 1), ""));
		int i = 1;
		// Slider ticks run from 1 to 500, which is 0.1 to 50 after dividing by LEAST_COUNT.
		int max = (int)50*10;
		JLabel threshLabel =  new JLabel(CGHMessages.getMessage(5002));
		threshLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
		slider = new JSlider(i , max);
		comboWindowSize.setEditable(true);
	    Dimension dd = new java.awt.Dimension(55, 15);
	    comboWindowSize.setMaximumSize(dd);
	    comboWindowSize.setMinimumSize(dd);
	    comboWindowSize.setPreferredSize(dd);
	    comboWindowSize.setToolTipText(CGHMessages.getMessage(6175));
	    // Entries keep their leading spaces so they line up. Stored values and the " 2 Mb" default
	    // in initParamValue are matched against this exact text.
	    comboWindowSize.addItem(" 5 Kb");
		comboWindowSize.addItem("10 Kb");
		comboWindowSize.addItem("20 Kb");
		comboWindowSize.addItem("50 Kb");
		comboWindowSize.addItem(".1 Mb");
		comboWindowSize.addItem(".2 Mb");
		comboWindowSize.addItem(".5 Mb");
		comboWindowSize.addItem(" 1 Mb");
		comboWindowSize.addItem(" 2 Mb");
		comboWindowSize.addItem(" 5 Mb");
		comboWindowSize.addItem("10 Mb");
		comboWindowSize.addItem("20 Mb");
		comboWindowSize.addItem("50 Mb");
		comboWindowSize.addItem(" 1 pt");
		comboWindowSize.addItem(" 3 pt");
		comboWindowSize.addItem(" 5 pt");
		comboWindowSize.addItem("10 pt");
		comboWindowSize.addItem("20 pt");
		comboWindowSize.addItem("30 pt");
		comboWindowSize.addItem("40 pt");
		comboWindowSize.addItem("50 pt");
		comboWindowSize.addItem("60 pt");
		JLabel winLabel = new JLabel();
		winLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
		winLabel.setText(CGHMessages.getMessage( 6207 ));
		threshTextBox = new JTextField(5);
		panel.add(winLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,2,1,10),0,0));
		panel.add(threshLabel,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,10,1,10),0,0));	
		panel.add(comboWindowSize,new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,1,10),0,0));
		panel.add(threshTextBox,new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,10,1,10),0,0));
		JLabel startLabel = new JLabel("0.1");
		JLabel stopLabel = new JLabel("50");
		JPanel sliderPane = new JPanel(new java.awt.BorderLayout(2, 2));
		sliderPane.add(startLabel, BorderLayout.WEST);
		sliderPane.add(stopLabel, BorderLayout.EAST);
		sliderPane.add(slider, BorderLayout.CENTER);
		panel.add(sliderPane,new GridBagConstraints(0,3,3,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));

		return panel;		
	}
	
	
	/**
	 * Builds the ADM layout and creates the fuzzy and nesting check boxes, which makes
	 * initListeners attach their listeners. It also creates a new threshTextBox and slider,
	 * overwriting any from getPanel, so only the widgets from the last panel built are wired and
	 * loaded.
	 */
	protected JPanel getADMPanel() {
		fuzzyCheck = new JCheckBox(CGHMessages.getMessage(21389));
		applyNestingCheck = new JCheckBox(CGHMessages.getMessage(30844));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				new javax.swing.border.LineBorder(Color.GRAY, 1), ""));
		int i = 1;
		int max = (int)50*10;
		JLabel threshLabel =  new JLabel(CGHMessages.getMessage(5002));
		threshLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
		threshTextBox = new JTextField(5);
		slider = new JSlider(i , max);
		JLabel winLabel = new JLabel();
		winLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
		winLabel.setText(CGHMessages.getMessage(6207));
		nestinglevelLabel =  new JLabel("Nesting Level");
		nestinglevelLabel.setFont(new Font("Microsoft Sans Serif", 1, 11));
		nestinglevelText = new JTextField(3);
		JPanel thresholdPan = new JPanel(new GridBagLayout());
		TitledBorder tb1 = new TitledBorder(CGHMessages.getMessage(5002));
		tb1.setTitleFont(new Font("Microsoft Sans Serif", 1, 11));
		thresholdPan.setBorder(tb1);
		thresholdPan.setPreferredSize(new Dimension(200,100));
		GridBagConstraints c = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0);
		thresholdPan.add(threshTextBox, c);
		thresholdPan.add(new JLabel("0.1"), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		c = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		thresholdPan.add(slider,c);
		thresholdPan.add(new JLabel("50"), new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		JPanel NestingPan = new JPanel(new GridBagLayout());
		NestingPan.setPreferredSize(new Dimension(200,100));
		TitledBorder tb2 = new TitledBorder(CGHMessages.getMessage(30845));
		tb2.setTitleFont(new Font("Microsoft Sans Serif", 1, 11));
		NestingPan.setBorder(tb2);
		c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
		NestingPan.add(applyNestingCheck, c);
		// Starts disabled; initADMParamValues and the nesting check box listener enable it to
		// match the stored flag.
		nestinglevelText.setEnabled(false);
		nestinglevelText.setEditable(false);
		//initialized in initADMParamValues
		c = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0,0);
		NestingPan.add(nestinglevelText, c);

		c = new GridBagConstraints(0, 0, 1,1,1.0,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,0,0), 0,0);
		panel.add(thresholdPan, c);
		c = new GridBagConstraints(1,0, 1,1,1.0,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,0,0), 0,0);
		c  = new GridBagConstraints(2,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,0,0), 0,0);
		panel.add(fuzzyCheck, c);
		return panel;
	}
	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}
	@Override
	public void initParamValue() {		
		if (CGHUtil.getParameterValueofCurrentWorkflow("MOV_AVG_WINDOWSIZE") != null)
		{
			comboWindowSize.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("MOV_AVG_WINDOWSIZE"));	
		}
		else {
			comboWindowSize.setSelectedItem(" 2 Mb");
			CGHUtil.saveParameterInCurrentWorkflow(66,"MOV_AVG_WINDOWSIZE","MOV_AVG_WINDOWSIZE","String",(String)" 2 Mb");
		}
		if (CGHUtil.getParameterValueofCurrentWorkflow("ABERRATION_THRESHOLD") != null)
		{
			threshTextBox.setText(CGHUtil.getParameterValueofCurrentWorkflow("ABERRATION_THRESHOLD"));
		    double val = Double.parseDouble(CGHUtil.getParameterValueofCurrentWorkflow("ABERRATION_THRESHOLD"));
		    slider.setValue((int)(val*LEAST_COUNT));
		}
		else {
			threshTextBox.setText("6.0");
			slider.setValue(60);
		}
		// From here on, combo changes are persisted by the combo listener.
		init =1;
	}
		
	/**
	 * Loads the ADM values, falling back to threshold 6.0, nesting level 100, fuzzy off and
	 * nesting off. fuzzyCheck, applyNestingCheck and nestinglevelText must already exist, so
	 * getADMPanel must have run. The threshold and level go through the update methods, which save
	 * them if the two stored copies differ.
	 */
	public void initADMParamValues() {
		String thresh = CGHUtil
				.getParameterValueofCurrentWorkflow(getThresholdKey());
		if (thresh != null && thresh.length() > 0) {
			updateAberration(thresh);
		} else {
			updateAberration("6.0");
		}

		thresh = CGHUtil.getParameterValueofCurrentWorkflow(getNestingCreditKey());
		if (thresh != null && thresh.length() > 0) {
			updateNestingLevelText(thresh);
		} else {
			updateNestingLevelText("100");
		}

		thresh = CGHUtil.getParameterValueofCurrentWorkflow(getFuzzyZeroKey());
		if (thresh != null && thresh.length() > 0) {
			// A stored fuzzy value is copied only to FUZZY_ZERO_FLAG. When none is stored, false
			// is saved under both keys.
			fuzzyCheck.setSelected(Boolean.parseBoolean(thresh));
			CGHUtil.saveParameterInCurrentWorkflow(
					669999,
					"FUZZY_ZERO_FLAG",
					"FUZZY_ZERO_FLAG",
					"boolean",
					"" + fuzzyCheck.isSelected());
		} else {
			fuzzyCheck.setSelected(Boolean.parseBoolean("false"));
			CGHUtil.saveParameterInCurrentWorkflow(
					669999,
					"FUZZY_ZERO_FLAG",
					"FUZZY_ZERO_FLAG",
					"boolean",
					"" + fuzzyCheck.isSelected());
			CGHUtil.saveParameterInCurrentWorkflow(
					888,
					getFuzzyZeroKey(),
					getFuzzyZeroKey(),
					"boolean",
					"" + fuzzyCheck.isSelected());
		}

		// Boolean.parseBoolean is true only for "true" in any case. In all three branches the box
		// ends up ticked exactly when the stored flag parses as true, and the level box is enabled
		// to match.
		thresh = CGHUtil.getParameterValueofCurrentWorkflow(getNestingFlagKey());
		if (thresh != null) {
		if (Boolean.parseBoolean(thresh)) {
			applyNestingCheck.setSelected(Boolean.parseBoolean(thresh));
			CGHUtil.saveParameterInCurrentWorkflow(
					111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					"" + applyNestingCheck.isSelected());
			nestinglevelText.setEnabled(applyNestingCheck.isSelected());
			nestinglevelText.setEditable(applyNestingCheck.isSelected());
		} else {
			applyNestingCheck.setSelected(Boolean.parseBoolean("false"));
			CGHUtil.saveParameterInCurrentWorkflow(
					111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					"" + applyNestingCheck.isSelected());
			nestinglevelText.setEnabled(applyNestingCheck.isSelected());
			nestinglevelText.setEditable(applyNestingCheck.isSelected());
		}
		} else {
			applyNestingCheck.setSelected(Boolean.parseBoolean("false"));
			CGHUtil.saveParameterInCurrentWorkflow(
					111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					"" + applyNestingCheck.isSelected());
			nestinglevelText.setEnabled(applyNestingCheck.isSelected());
			nestinglevelText.setEditable(applyNestingCheck.isSelected());
		}

	}
	
	/**
	 * Splits message 5006 on commas and returns the zero-based i-th token, trimmed: for "A, B, C",
	 * i = 1 gives "B". An index past the last token, or any index when the message is null or
	 * empty, throws IndexOutOfBoundsException.
	 */
	public String getAberrationName(int i){
		ArrayList algoList = new ArrayList();
		String algorithmstring = CGHMessages.getMessage(5006);
		if(algorithmstring !=null && !algorithmstring.equals("")){
			StringTokenizer st = new StringTokenizer(algorithmstring,",");
			while(st.hasMoreTokens()){
				String value = st.nextToken();
				algoList.add(value);
			}			
		}
		return  algoList.get(i).toString().trim();
		
	}

	
	public abstract String getThresholdKey () ;
	public abstract String getNestingCreditKey () ;
	public abstract String getFuzzyZeroKey() ;
	public abstract String getNestingFlagKey();
	public abstract String getMovAvgWinSizwKey();


	/**
	 * Shows the value in the box and on the slider; "7.25" becomes tick 72 by truncation. Old
	 * values are read from the parameter set whose id is second in the workflow's id array, under
	 * both the subclass key and ABERRATION_THRESHOLD. Both keys are saved when either one is
	 * missing or its Double text differs. For example, a stored 6.0 prints as "6.0", so passing
	 * "6" still counts as a change and is saved.
	 */
	public void updateAberration(String sValue) {
		threshTextBox.setText(sValue);
		double value = Double.parseDouble(sValue);
		slider.setValue((int)(value*LEAST_COUNT));
		int[] ids = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet oParamSet = ws.getWorkflows().getParameterSet(ids[1]);
		ParameterSet.Parameter oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get(getThresholdKey());
		Double oldvalue = null; 
		if(null != oParam)
		{
			oldvalue = (Double)oParam.getValue();
		}
		oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get("ABERRATION_THRESHOLD");
		Double oldvalue1 = null;
		if(null != oParam)
		{
			oldvalue1 = (Double)oParam.getValue();
		}
		
		// The Double.parseDouble call above throws NumberFormatException on non-numeric text, so
		// an invalid value never reaches this check or the save.
		if(null == oldvalue ||null == oldvalue1|| !sValue.equals(oldvalue.toString()) || !sValue.equals(oldvalue1.toString()))
		{
			CGHUtil.saveParameterInCurrentWorkflow(2,"ABERRATION_THRESHOLD","ABERRATION_THRESHOLD","double",sValue);
			CGHUtil.saveParameterInCurrentWorkflow(661, getThresholdKey(),getThresholdKey(),"double",sValue);
			dirty = true;
			if(getManager()!=null){
				getManager().notifyParamterChange();
			}
		}
	}

	/**
	 * Same compare-then-save pattern as updateAberration, but for the nesting level. Stored values
	 * are read as Integer, and the text is written as "int" under NESTING_CREDIT and the subclass
	 * key. sValue is not parsed here, so callers validate it first.
	 */
	public void updateNestingLevelText(String sValue) {
		nestinglevelText.setText("" + sValue);
		int[] ids = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet oParamSet = ws.getWorkflows().getParameterSet(ids[1]);
		ParameterSet.Parameter oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get(getNestingCreditKey());
		Integer oldvalue = null; 
		if(null != oParam)
		{
			oldvalue = (Integer)oParam.getValue();
		}
		oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get("NESTING_CREDIT");
		Integer oldvalue1 = null;
		if(null != oParam)
		{
			oldvalue1 = (Integer)oParam.getValue();
		}
		if(null == oldvalue ||null == oldvalue1|| !sValue.equals(oldvalue.toString()) || !sValue.equals(oldvalue1.toString()))
		{
			CGHUtil.saveParameterInCurrentWorkflow(661,"NESTING_CREDIT","NESTING_CREDIT","int",sValue);
			CGHUtil.saveParameterInCurrentWorkflow(661, getNestingCreditKey(),
				getNestingCreditKey(), "int", sValue);
			dirty = true;
			if(getManager()!=null){
				getManager().notifyParamterChange();
			}
		}
	}
	
	/**
	 * Selects the text in the combo, then saves it under MOV_AVG_WINDOWSIZE and
	 * ZSCORE_MOV_AVG_WINDOWSIZE. It compares against MOV_AVG_WINDOWSIZE and the subclass key, so
	 * if nothing is stored under that key, every call saves and marks the dialog dirty.
	 */
	public void updateWinSize(String sValue) {
		comboWindowSize.setSelectedItem(sValue);
		int[] ids = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet oParamSet = ws.getWorkflows().getParameterSet(ids[1]);
		ParameterSet.Parameter oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get(getMovAvgWinSizwKey());
		String oldvalue = null; 
		if(null != oParam)
		{
			oldvalue = (String)oParam.getValue();
		}
		
		oParam = (ParameterSet.Parameter)oParamSet.getParameterList().get("MOV_AVG_WINDOWSIZE");
		String oldvalue1 = null;
		if(null != oParam)
		{
			oldvalue1 = (String)oParam.getValue();
		}
		
		if(null == oldvalue ||null == oldvalue1|| !sValue.equals(oldvalue.toString()) || !sValue.equals(oldvalue1.toString()))
		{
			CGHUtil.saveParameterInCurrentWorkflow(66,"MOV_AVG_WINDOWSIZE", "MOV_AVG_WINDOWSIZE", "String", sValue);
			CGHUtil.saveParameterInCurrentWorkflow(66,"ZSCORE_MOV_AVG_WINDOWSIZE", "ZSCORE_MOV_AVG_WINDOWSIZE", "String", sValue);
			dirty = true;
			if(getManager()!=null){
				getManager().notifyParamterChange();
			}
		}
	}

	/**
	 * Only the workflow save calls above store values; none of the XML hooks do any work.
	 */
	@Override
	public void loadFromXML() {		
	}
	@Override
	public boolean saveToXML() {	
		return false;
	}
	/**
	 * Always accepts; checking happens per field in the listeners instead.
	 */
	@Override
	public boolean validateParmeters() {
		return true;
	}
	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}
	
	public abstract String getDescription();
		
	/**
	 * OK and Cancel do nothing, and getPanelOkCancel returns null so no button panel is supplied.
	 */
	@Override
	public void actionCancelClicked() {
	}
	@Override
	public void actionOkClicked() {
	}
	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}
	/**
	 * Wraps the subclass description in a description panel sized 400 by 100.
	 */
	@Override
	public JPanel getPanelDescription() {
		JPanel descPanel = CGHUtil.createDescriptionPanel(getDescription());		
		descPanel.setPreferredSize(new Dimension(400,100));
		return descPanel;
	}

	/**
	 * True after any save made through this dialog's update paths or check box listeners.
	 */
	@Override
	public boolean isDirty() {
		return dirty;
	}
}
