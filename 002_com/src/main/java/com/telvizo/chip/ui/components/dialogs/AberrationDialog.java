package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The AberrationDialog class is a <code>IParameterDialog</code> implementation.
 * This gives the user a UI to set the parameters used to identify aberrant
 * segments.
 */
public abstract class AberrationDialog extends AbstractIParameterDialog {
	// * ZScore use the window mean algorithm
	public static final int ZScore = 0;
	// * ADM1 uses the adm algorithm, version 1
	public static final int ADM1 = 1;
	// * ADM2 uses the adm algorithm, version 2
	public static final int ADM2 = 2;
	
	public static final int CBS = 3;
	// * whether any parameter was modified
	protected boolean dirty;

	// * the slider UI component
	protected JSlider slider;

	// * the text box for entering the threshold
	protected JTextField threshTextBox;

	// * the combo box for window size.
	protected JComboBox comboWindowSize = new JComboBox();;

	// * scale factor between the slider value and the threshold
	protected final float LEAST_COUNT = 10;

	protected final float minVal_f = (float) 0.1;
	protected final float maxVal_f = 50;

	protected String errorString;

	public int init = 0;
	protected boolean errorDialogshown = false;

	// * the workspace singleton instance
	public WorkSpace ws = WorkSpace.getInstance();

	// * check box for setting fuzzy zero in legacy method
	protected JCheckBox fuzzyCheck = null;

	// * check box for applying nesting
	protected JCheckBox applyNestingCheck = null;
	
	/** The nestinglevel text label. */
	protected JLabel nestinglevelLabel;

	/** The nesting level text box */
	protected JTextField nestinglevelText = null;
	
	public abstract String getThresholdKey();

	public abstract String getNestingCreditKey();
	
	public abstract String getFuzzyZeroKey();
	
	public abstract String getNestingFlagKey();
	
	public abstract String getMovAvgWinSizwKey();
	
	/**
	 * The Constructor sets the UI and gets the parameter values from the
	 * workspace
	 * 
	 */
	public AberrationDialog() {
		// createUI must run first: initParamValue writes into the slider, text box and combo box
		// that it builds.
		createUI();
		initParamValue();
	}

	/**
	 * This method tries to validate the threshold provided by the user.
	 * 
	 * @return <code>True</code> if the threshold has correct value.
	 * 
	 */
	protected boolean validateThreshold() {

		String thresh = threshTextBox.getText().trim();
		if(!ValidateWorkflowKeys.validateCGHKey(getThresholdKey(), thresh)){
			errorString = ValidateWorkflowKeys.getErrorString();
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, 
				CGHMessages.getMessage(2005)
				, JOptionPane.ERROR_MESSAGE);
			errorDialogshown = true;
			return false;
		}
		updateAberration(threshTextBox.getText().trim());

		return true;
	}

	/**
	 * This method tries to validate the Nesting Credit provided by the user.
	 * 
	 * @return <code>True</code> if the Nesting Credit has correct value.
	 */
	public boolean validateNestingCredit() {
		if (applyNestingCheck.isSelected()) {
			String thresh = nestinglevelText.getText().trim();
			if(!ValidateWorkflowKeys.validateCGHKey(getNestingCreditKey(), thresh)){
				errorString = ValidateWorkflowKeys.getErrorString();
				return false;
			}
			updateNestingLevelText(thresh);
		}
		return true;
	}

	/**
	 * This method initializes the listeners for the threshold text boxes.
	 * 
	 */
	@Override
	public void initListeners() {
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				float minVal = 0.1F;
				// Slider integers map to tenths: the 1..500 range gives thresholds 0.1 to 50.0,
				// e.g. slider 60 shows "6.0".
				float thresh = slider.getValue() / 10.0F;
				threshTextBox.setText("" + thresh);
				threshTextBox.setForeground(Color.RED);
				// While the user drags, only the text box updates and stays red; the workflow is
				// written once on release, and only if the text differs from the stored value.
				if (!slider.getValueIsAdjusting()) {
					String value = CGHUtil.getParameterValueofCurrentWorkflow(getThresholdKey());
					String newThresh = thresh + "";
					if (value == null
							|| !value.equalsIgnoreCase(newThresh)) {
						updateAberration(newThresh);
						objLogger.debug("Updating Aberration: NewThresh = "
								+ newThresh);
					}
					threshTextBox.setForeground(Color.black);
				}
			}
		});

		comboWindowSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedWndSize = ((JComboBox) e.getSource())
						.getSelectedItem().toString();
				// The previous value is read under the fixed "MOV_AVG_WINDOWSIZE" key, not
				// getMovAvgWinSizwKey(), so the comparison matches what updateWinSize saves.
				String prevValue = CGHUtil.getParameterValueofCurrentWorkflow
						("MOV_AVG_WINDOWSIZE");
				if (prevValue == null
						|| !prevValue.equalsIgnoreCase(selectedWndSize)) 
				{
					try 
					{
						CGHUtil.parseWindowSize(selectedWndSize);
					} 
					catch (CGHException excp) 
					{
						errorString = CGHMessages.getMessage
						(20096);
						// An unparseable window size is reverted to the stored value and not
						// saved; errorString is set but no dialog is shown here.
						comboWindowSize.setSelectedItem(prevValue);
						return;
					}
					updateWinSize(selectedWndSize);
				}
			}
		});

		threshTextBox.addFocusListener(new FocusAdapter() {
			/**
			 * Focus Lost Event.
			 * 
			 * @param e
			 *            FocusEvent Object
			 */
			public void focusLost(FocusEvent e) {
				validateThreshold();
				// The flag is reset after every focus-lost validation, so it only marks an error
				// dialog shown during this one call.
				errorDialogshown = false;
			}
		});

		threshTextBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Validation may open a modal error dialog, which takes focus from the text box;
				// the focus listeners are detached here so that focusLost does not validate a
				// second time and show the error twice.
				FocusListener[] listeners = threshTextBox.getFocusListeners();
				if (listeners != null && listeners.length > 0) {
					// We dont want to trigger focuslost for tf
					int length = listeners.length;
					for (int i = 0; i < length; i++) {
						threshTextBox.removeFocusListener(listeners[i]);
					}
				}
				validateThreshold();

				// The same listener instances are added back after validation, so focus-lost
				// validation keeps working once Enter has been handled.
				if (listeners != null && listeners.length > 0) {
					// If there exists a Focuslistener then Add the listener
					// again
					int length = listeners.length;
					for (int i = 0; i < length; i++) {
						threshTextBox.addFocusListener(listeners[i]);
					}
				}
			}
		});
		
		if(fuzzyCheck != null)
		{
			fuzzyCheck.addActionListener(new ActionListener()
			{			
				public void actionPerformed(ActionEvent e)
				{
					
					// The fuzzy zero flag is written twice: under the shared "FUZZY_ZERO_FLAG" key
					// and under the subclass key from getFuzzyZeroKey().
					CGHUtil.saveParameterInCurrentWorkflow(669999,
					"FUZZY_ZERO_FLAG",
					"FUZZY_ZERO_FLAG",
					"boolean",
					fuzzyCheck.isSelected()+"");
					
					CGHUtil.saveParameterInCurrentWorkflow(888,
					getFuzzyZeroKey(),
					getFuzzyZeroKey(),
					"boolean",
					fuzzyCheck.isSelected() +"");
					
					dirty = true;
					if (getManager() != null) {
						getManager().notifyParamterChange();
					}
					
					if(fuzzyCheck.isSelected()){
						// Looks up the workflow step's check box by its message-text names; a
						// missing group or step here ends in a NullPointerException.
						CytoWorkflowStepNodeElement workflowStepElement = (CytoWorkflowNavigatorPanel.
						getInstance().getStepGroupPanelsMap().get(CGHMessages.getMessage(CYTOMessageKeys.NORMALIZATION_TEXT))).
						getStepNodeMap().get(CGHMessages.getMessage(80200));
						JCheckBox compnent = (JCheckBox)workflowStepElement.getComponent();
						// Only an advisory message; the fuzzy zero choice is already saved whether
						// or not that step is selected.
						if(!compnent.isSelected()){
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							"Centralization (Legacy) normalization is recommended to be used " +
							"along with Fuzzy Zero option." ,
							"Analysis Recommendation",JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			});
		}
		if(applyNestingCheck != null)
		{
			applyNestingCheck.addActionListener(new ActionListener()
			{			
				public void actionPerformed(ActionEvent e)
				{
					// The nesting level field is editable only while nesting is applied.
					nestinglevelText.setEnabled(applyNestingCheck.isSelected());
					nestinglevelText.setEditable(applyNestingCheck.isSelected());
					// Turning nesting on resets the level to "0" and turning it off resets it to
					// "100", discarding any value the user typed.
					if(applyNestingCheck.isSelected()){
						updateNestingLevelText("0");
					}else{
						updateNestingLevelText("100");
					}
					CGHUtil.saveParameterInCurrentWorkflow(111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					applyNestingCheck.isSelected()+"");
					dirty = true;
					if (getManager() != null) {
						getManager().notifyParamterChange();
					}
				}
			});
		}
		if(nestinglevelText != null)
		{
			nestinglevelText.addFocusListener(new FocusAdapter() 
			{
				/**
				 * Focus Lost Event.
				 * 
				 * @param e
				 *            FocusEvent Object
				 */
				public void focusLost(FocusEvent e) {
					// Failures only set errorString; unlike the threshold, no dialog is shown and
					// the stored value stays unchanged.
					validateNestingCredit();
				}
			});
		}
	}

	/**
	 * This sets the panel to be used to display as top level to the user.
	 * 
	 * @param p
	 *            the panel to make the top level panel.
	 */
	public void init(JPanel p) {
		JPanel inner = null;

		p.setLayout(new GridBagLayout());
		// Only getPanel() is placed here; the ADM layout from getADMPanel() is not added by this
		// method.
		p.add(getPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 6.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * This is the main panel for the dialog
	 * 
	 */
	public JPanel getPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		int min = 1;
		int max = 500;

		JLabel label = new JLabel(CGHMessages.getMessage
				(5002));
		// Slider range 1..500 matches the tenths scaling in the change listener; changing it
		// changes the threshold range.
		slider = new JSlider(min, max);

		comboWindowSize.setEditable(true);
		Dimension dim = new Dimension(60, 25);
		comboWindowSize.setMaximumSize(dim);
		comboWindowSize.setMinimumSize(dim);
		comboWindowSize.setPreferredSize(dim);
		comboWindowSize.setToolTipText(CGHMessages.getMessage
				(6175));
		// Item strings must match stored workflow values exactly, including the leading spaces, or
		// setSelectedItem will not find them.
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
		// Entries ending in "pt" give the window as a point count rather than a genomic length.
		comboWindowSize.addItem(" 1 pt");
		comboWindowSize.addItem(" 3 pt");
		comboWindowSize.addItem(" 5 pt");
		comboWindowSize.addItem("10 pt");
		comboWindowSize.addItem("20 pt");
		comboWindowSize.addItem("30 pt");
		comboWindowSize.addItem("40 pt");
		comboWindowSize.addItem("50 pt");
		comboWindowSize.addItem("60 pt");

		threshTextBox = new JTextField(5);
		threshTextBox.setMaximumSize(dim);
		threshTextBox.setMinimumSize(dim);
		threshTextBox.setPreferredSize(dim);

        panel.add(new JLabel(CGHMessages.getMessage
        		(6207)),
		new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 1, 10),
				0, 0));
		panel.add(label, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 1, 10), 0, 0));
		JPanel pWndSize = new JPanel(new BorderLayout());
		pWndSize.add(comboWindowSize);
		panel.add(pWndSize, new GridBagConstraints(0, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 10, 1, 10), 0,
				0));

		panel.add(threshTextBox, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 1, 10), 0, 0));
		// The labels only show the ends of the range; they are not read back and must be kept in
		// step with the slider range by hand.
		JLabel minl = new JLabel("" + minVal_f);
		JLabel maxl = new JLabel("" + 50);

		JPanel sliderPanel = new JPanel(new BorderLayout(2, 2));
		sliderPanel.add(minl, BorderLayout.WEST);
		sliderPanel.add(maxl, BorderLayout.EAST);
		sliderPanel.add(slider, BorderLayout.CENTER);

		panel.add(sliderPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 10, 10), 0, 0));
		panel.setBorder(new TitledBorder(""));
		return panel;

	}

	/**
	 * Builds the ADM layout and replaces threshTextBox and slider, so listeners attached before
	 * this call stay on the old components.
	 */
	protected JPanel getADMPanel() {

		fuzzyCheck = new JCheckBox(CGHMessages.getMessage
				(21389));
		applyNestingCheck = new JCheckBox(CGHMessages.getMessage
				(30844));
		int min = 1;
		int max = 500;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(""));

		threshTextBox = new JTextField(5);
		nestinglevelLabel = new JLabel("Nesting Level");
		nestinglevelText = new JTextField(3);
		Dimension dim = new Dimension(100, 25);
		threshTextBox.setMaximumSize(dim);
		threshTextBox.setMinimumSize(dim);
		threshTextBox.setPreferredSize(dim);

		JLabel threshlabel = new JLabel(CGHMessages.getMessage
				(30559));
		panel.add(threshlabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));
		panel.add(threshTextBox, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 10), 0, 0));

		slider = new JSlider(min, max);
		JLabel minl = new JLabel("" + 0.1);
		JLabel maxl = new JLabel("" + 50);
		JPanel sliderPanel = new JPanel(new BorderLayout(2, 2));
		sliderPanel.add(minl, BorderLayout.WEST);
		sliderPanel.add(slider, BorderLayout.CENTER);
		sliderPanel.add(maxl, BorderLayout.EAST);

		panel.add(sliderPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 10), 0, 0));

		// The nesting check box and level text are created here but not added to this panel.
		panel.add(fuzzyCheck, new GridBagConstraints(0, 2, 3, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));
		
		return panel;

	}

	/**
	 * This refreshes the UI with values from workspace currentWorkflow
	 * parameter set
	 * 
	 */
	@Override
	public JPanel getPanelParameter() {
		// Reloads values from the current workflow each time the panel is requested, so it always
		// shows the selected workflow's settings.
		initParamValue();
		return jp;
	}

	/**
	 * This method is responsible for initialization of the Aberration Dialog's
	 * parameters.
	 */
	@Override
	public void initParamValue()
	{
		if (CGHUtil.getParameterValueofCurrentWorkflow
				("MOV_AVG_WINDOWSIZE") != null) 
		{
			comboWindowSize.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow
					("MOV_AVG_WINDOWSIZE"));
		} 
		else 
		{
			// With no stored window size, " 2 Mb" is both shown and saved, so later reads find a
			// value.
			comboWindowSize.setSelectedItem(" 2 Mb"); // default
			CGHUtil.saveParameterInCurrentWorkflow(
					66,
					"MOV_AVG_WINDOWSIZE",
					"MOV_AVG_WINDOWSIZE",
					"String", " 2 Mb");
		}

		if (CGHUtil.getParameterValueofCurrentWorkflow
				("ABERRATION_THRESHOLD") != null) 
		{
			threshTextBox.setText(CGHUtil.getParameterValueofCurrentWorkflow
					("ABERRATION_THRESHOLD"));

			// A stored threshold that is not a number throws NumberFormatException here.
			double d = Double.parseDouble(CGHUtil.getParameterValueofCurrentWorkflow
					("ABERRATION_THRESHOLD"));
			// The stored threshold is scaled to slider units, e.g. 6.0 becomes 60; values outside
			// 0.1..50 are clamped by the slider.
			slider.setValue((int) (d * 10));
		} 
		else 
		{
			// The default threshold is shown but, unlike the window size, not saved to the
			// workflow.
			threshTextBox.setText("6.0");
			slider.setValue(60);
		}

		init = 1;
	}

	/**
	 * This method initializes ADM parameters. This method is initializing slider type of parameters.
	 */
	public void initADMParamValues() 
	{
		//loading threshold
		String nested_thresh = CGHUtil.getParameterValueofCurrentWorkflow
				(getThresholdKey());
		if (nested_thresh != null && nested_thresh.length() > 0) 
		{
			updateAberration(nested_thresh);
		} 
		else 
		{
			// updateAberration saves to the workflow and may mark the dialog dirty while it is
			// still loading.
			updateAberration("6.0");
		}
		
		//loading nesting level
		String nested_credit = CGHUtil.getParameterValueofCurrentWorkflow
				(getNestingCreditKey());
		if (nested_credit != null && nested_credit.length() > 0) 
		{
			updateNestingLevelText(nested_credit);
		} 
		else 
		{
			updateNestingLevelText("100");
		}
		
		//loading fuzzy zero flag
		String fuzzyZero = CGHUtil.getParameterValueofCurrentWorkflow
				(getFuzzyZeroKey());
		if (fuzzyZero != null && fuzzyZero.length() > 0) 
		{
			fuzzyCheck.setSelected(Boolean.parseBoolean(fuzzyZero));
		}
		else
		{
			fuzzyCheck.setSelected(Boolean.parseBoolean("false"));
			CGHUtil.saveParameterInCurrentWorkflow(
					888,
					getFuzzyZeroKey(),
					getFuzzyZeroKey(),
					"boolean",
					fuzzyCheck.isSelected()+"");
					
		}
		
		//loading nesting credit flag
		String nestingCredit = CGHUtil.getParameterValueofCurrentWorkflow
				(getNestingFlagKey());
		// Any stored value other than "true" takes the else branch, so the flag is saved back as
		// false.
		if (nestingCredit != null && Boolean.parseBoolean(nestingCredit)) 
		{
			applyNestingCheck.setSelected(Boolean.parseBoolean(nestingCredit));
			CGHUtil.saveParameterInCurrentWorkflow(
					111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					applyNestingCheck.isSelected()+"");
			nestinglevelText.setEnabled(applyNestingCheck.isSelected());
			nestinglevelText.setEditable(applyNestingCheck.isSelected());
		}		
		else
		{
			applyNestingCheck.setSelected(Boolean.parseBoolean("false"));
			CGHUtil.saveParameterInCurrentWorkflow(
					111,
					getNestingFlagKey(),
					getNestingFlagKey(),
					"boolean",
					applyNestingCheck.isSelected()+"");
			nestinglevelText.setEnabled(applyNestingCheck.isSelected());
			nestinglevelText.setEditable(applyNestingCheck.isSelected());
		}
	}

	/**
	 * Gets the aberration type.
	 * 
	 * @param i
	 *            the index of the aberration type
	 * 
	 * @return the aberration name
	 */
	public String getAberrationName(int i) 
	{
		ArrayList abberationList = new ArrayList();

		String str = CGHMessages.getMessage(5006);

		if (str != null && !str.equals("")) 
		{
			StringTokenizer s = new StringTokenizer(str, ",");

			while (s.hasMoreTokens()) 
			{
				abberationList.add(s.nextToken());

			}
		}

		// Index i is a position in the comma-separated message 5006; an index past the list end
		// throws IndexOutOfBoundsException.
		return abberationList.get(i).toString().trim();
	}

	/**
	 * This method updates the aberration parameter value(threshold) in workflow,
	 * if the value is same as old value, returns w/o updating.
	 * @param value -  threshold Parameter value
	 * 
	 */
	public void updateAberration(String value) 
	{
		// The slider is set first; its change listener calls back here when not adjusting, but the
		// unchanged-value check stops a second save.
		threshTextBox.setText(value);
		double d = Double.parseDouble(value);
		slider.setValue((int) (d * 10));
		
		ParameterSet wparams = ws.getWorkflows().getParameterSet
				(ws.getSelectedWorkflow().getId(), 1);
		// The stored value is cast to Double; a parameter stored with another type throws
		// ClassCastException.
		ParameterSet.Parameter param = wparams.getParameterList().get(getThresholdKey());
		Double prevThresh = null;
		if(null != param)
			prevThresh = (Double) param.getValue();

		ParameterSet.Parameter param1 = wparams.getParameterList().get(getThresholdKey());
		Double thresholdInWS = null;
		if(null != param1)
			thresholdInWS = (Double) param1.getValue();
		
		// Strings are compared with Double.toString, so "6" and "6.0" count as different and "6"
		// is saved again.
		if(null == prevThresh || null == thresholdInWS || !value.equals(prevThresh.toString())
				|| !value.equals(thresholdInWS.toString()))	
		{		
			CGHUtil.saveParameterInCurrentWorkflow(
				661,
				getThresholdKey(),
				getThresholdKey(),
				"double",
				value);
				dirty = true;
					if (getManager() != null) {
					getManager().notifyParamterChange();
			}
		}
	}

	/**
	 * This method updates the nesting level parameter value in the workflow,
	 * and sets the dirty flag to true.
	 * 
	 * @param value -  The nesting level value
	 * 
	 */
	public void updateNestingLevelText(String value) 
	{
		// The text box is updated before the store check, so the display changes even when nothing
		// is saved.
		nestinglevelText.setText("" + value);
		
		ParameterSet wparams = ws.getWorkflows().getParameterSet
				(ws.getSelectedWorkflow().getId(), 1);
		ParameterSet.Parameter param = wparams.getParameterList().get(getNestingCreditKey());
		Integer prevThresh = null;
		if(null != param)
			prevThresh = (Integer) param.getValue();

		ParameterSet.Parameter param1 = wparams.getParameterList().get(getNestingCreditKey());
		Integer thresholdInWS = null;
		if(null != param1)
			thresholdInWS = (Integer) param1.getValue();
		
		if(null == prevThresh || null == thresholdInWS || !value.equals(prevThresh.toString())
				|| !value.equals(thresholdInWS.toString()))	
		{				
			CGHUtil.saveParameterInCurrentWorkflow(
				661,
				getNestingCreditKey(),
				getNestingCreditKey(),
				"int",
				value);
			dirty = true;
			if (getManager() != null) 
			{
				getManager().notifyParamterChange();
			}
		}
	}

	/**
	 * This method updates the window size in the workflow, and sets the dirty flag to true
	 * @param value -  The window size value
	 * 
	 */
	public void updateWinSize(String value) 
	{
		comboWindowSize.setSelectedItem(value);
		
		ParameterSet wparams = ws.getWorkflows().getParameterSet
				(ws.getSelectedWorkflow().getId(), 1);
		ParameterSet.Parameter param = wparams.getParameterList().get(getMovAvgWinSizwKey());
		String prevThresh = null;
		if(null != param)
			prevThresh = (String) param.getValue();

		// This reads the fixed key while the line above reads getMovAvgWinSizwKey(); a save
		// happens when either differs from the value.
		ParameterSet.Parameter param1 = wparams.getParameterList().get("MOV_AVG_WINDOWSIZE");
		String thresholdInWS = null;
		if(null != param1)
			thresholdInWS = (String) param1.getValue();
		
		if(null == prevThresh || null == thresholdInWS || !value.equals(prevThresh)
				|| !value.equals(thresholdInWS))	
		{				
			CGHUtil.saveParameterInCurrentWorkflow(
				66,
				"MOV_AVG_WINDOWSIZE",
				"MOV_AVG_WINDOWSIZE",
				"String",
				value);
			// The window size is kept under both keys so that both stay in sync.
			CGHUtil.saveParameterInCurrentWorkflow(
					66,
					"ZSCORE_MOV_AVG_WINDOWSIZE",
					"ZSCORE_MOV_AVG_WINDOWSIZE",
					"String",
					value);
			dirty = true;
			if (getManager() != null) 
			{
				getManager().notifyParamterChange();
			}
		}
	}

	/**
	 * Always reports the parameters as valid.
	 */
	public boolean validateParmeters() {
		// Validation happens per field on focus loss or Enter, not here.
		return true;
	}

	/**
	 * Always reports the parameters as valid on run.
	 */
	public boolean validateParmetersOnRun() {
		return true;
	}

	/**
	 * Returns whether any parameter is dirty since last active.
	 * 
	 * @return <code>True</code> if any parameter is modified since last step
	 *         activation.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Does nothing.
	 */
	public void loadFromXML() {

	}

	/**
	 * Does nothing.
	 */
	public void actionCancelClicked() {

	}

	/**
	 * Does nothing.
	 */
	public void actionOkClicked() {

	}

	/**
	 * Abstract method implemented by subclasses to provide the description
	 */
	public abstract String getDescription();

	/**
	 * This dialog has no OK/Cancel panel.
	 */
	public JPanel getPanelOkCancel() {
		// Returning null means the host supplies no OK/Cancel panel for this dialog.
		return null;
	}

	/**
	 * Provides the description panel for the parameter.
	 */
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(getDescription());
	}

	/**
	 * Provides the description panel text.
	 */
	public String getPanelDescriptionText() {
		return getDescription();
	}

	/**
	 * Saves nothing and always returns <code>false</code>.
	 */
	public boolean saveToXML() {
		// Parameters are saved to the workflow as each field changes, not through XML.
		return false;
	}

}
