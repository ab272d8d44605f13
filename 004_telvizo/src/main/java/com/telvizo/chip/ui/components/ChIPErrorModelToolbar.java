/*
 * Builds the error-model toolbar: a titled panel with a combo that chooses between the Whitehead
 * model and the FE model output, and a button that opens parameter settings. createUI must run
 * first, because init fetches the WorkSpace singleton and syncs the combo with it before the
 * widgets are laid out and one shared listener is attached. Each choice is written as a pair of
 * opposite workspace flags and passed to ErrorModelScaffolding, and the parameter button is
 * enabled only for the Whitehead choice. Changing the choice clears the selected experiment's
 * cached array errors and issues ERROR_MODEL_UPDATE, while display re-syncs from the workspace in
 * one context and work mode.
 */
package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.chip.ui.components.dialogs.SetAlgorithmParametersDialog;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;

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

public class ChIPErrorModelToolbar extends CGHComponent
{
	public static final String toolbarName = "Error Model";

    /**
     * The shared listener handles events only while this is true.
     */
    boolean actionsEnabled = true;

    private JButton btnChngParam = null;
    private JComboBox comboAlgos = null;

    private Font font = new Font("Dialog", Font.PLAIN, 10);

    WorkSpace ws = null;

    /**
     * Last applied choice; combo events whose item equals it are ignored, so re-selecting the same
     * entry does nothing.
     */
    private String previousSelection = null;

	public ChIPErrorModelToolbar()
	{
		super();
	}

	public void createUI(JPanel toolbarPanel)
	{
        // prepare the algo panel
        CustomisedPanel algoPanel = new CustomisedPanel(new GridBagLayout());
        algoPanel.setDrawbg(true);
        Dimension d = new Dimension(180,80);
        algoPanel.setMinimumSize(d);
        algoPanel.setPreferredSize(d);
        algoPanel.setFont(new Font("SansSerif", Font.BOLD, 14));
        // The empty border's top inset of -7 pulls the content up toward the title.
        algoPanel.setBorder(BorderFactory.createCompoundBorder(new  TitledBorder( BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
															toolbarName), BorderFactory.createEmptyBorder(-7, 0, 0, 0)));
        algoPanel.setToolTipText(toolbarName);
        
        // initialize the ui components
        init();

        // put the ui components into the panel
        componentLayouts(algoPanel);

        // add listeners and handlers
        setupListeners();

        // add the algo panel
        toolbarPanel.setLayout(new GridLayout(1,1));
        toolbarPanel.add(algoPanel);
	}

    private void init()
    {
        ws = WorkSpace.getInstance();
        // construct the Components
        btnChngParam = new JButton(new ImageIcon(Navigator.class.getResource("edit.png")));

        // Order matters: with no stored choice, set2WorkspaceValues reads the default first item,
        // so Whitehead is the starting model.
        comboAlgos = new JComboBox(new Object[] {
							"Whitehead Error Model",
							"Use FE Error Model"
							});

        btnChngParam.setFont(font);
        comboAlgos.setFont(font);

        btnChngParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnChngParam.setHorizontalTextPosition(SwingConstants.CENTER);
        btnChngParam.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
                                                                BorderFactory.createRaisedBevelBorder()));
        btnChngParam.setFocusPainted(false);
        btnChngParam.setToolTipText("Configure Parameters");
        
        // Runs before setupListeners, so selecting a combo item here fires no handler at startup.
        set2WorkspaceValues();
        
		WhiteheadErrorModelParameterDialog.loadingWorkspaceKeys();
    }
    
    /**
     * A stored FE_ERROR_MODEL_OUTPUT, which must be a Boolean, wins over the combo; otherwise the
     * combo's current item decides. For example, a stored TRUE selects the FE item, stores FE
     * output true and the Whitehead flag false, and disables the button, while nothing stored at
     * startup gives the reverse.
     */
    private void set2WorkspaceValues() {
        ws.set(CGHWorkspaceKeys.DO_CHIP_ERROR_MODEL, Boolean.TRUE);
        Object key = ws.get(CGHWorkspaceKeys.FE_ERROR_MODEL_OUTPUT);
        boolean bvalue = false;
        if (key == null) {
			bvalue = comboAlgos.getSelectedItem().equals("Use FE Error Model") ? true : false;
		}
        else {
			bvalue = ((Boolean)key).booleanValue();
			comboAlgos.setSelectedItem(bvalue == false ? "Whitehead Error Model" : "Use FE Error Model");
		}
        
		ws.set(CGHWorkspaceKeys.FE_ERROR_MODEL_OUTPUT, bvalue);
		ws.set(CGHWorkspaceKeys.WHITEHEAD_ERROR_MODEL_FLAG, !bvalue);
		ErrorModelScaffolding.setUseFEOutput(bvalue);
		btnChngParam.setEnabled(!bvalue);
		previousSelection = bvalue == true ? "Use FE Error Model" : "Whitehead Error Model";
    }

    private void componentLayouts(JPanel algoPanel)
    {
        JLabel lblSelectAlgo = new JLabel("Select...");
        lblSelectAlgo.setFont(font);
        algoPanel.add(lblSelectAlgo, new GridBagConstraints
                                (0,0, 1,1, 1,1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                        new Insets( 6, 2,0,0), 0,0));

        algoPanel.add(comboAlgos, new GridBagConstraints
                                (0,1, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets( 0,2,0,0), 0,0));

        algoPanel.add(btnChngParam, new GridBagConstraints
                                (1,1, 1,1, 0,0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                                        new Insets( 2,2,5,0), 0,0));
    }

    private void setupListeners()
    {
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actionsEnabled)
                {
                    if (e.getSource().equals(btnChngParam))
                    {
                        SetAlgorithmParametersDialog dlg=null;
				        // Only the Whitehead item has a parameter dialog; for the FE item dlg
				        // stays null and nothing opens.
				        if (((String)comboAlgos.getSelectedItem()).equals("Whitehead Error Model")) {
				        	dlg=new SetAlgorithmParametersDialog(new WhiteheadErrorModelParameterDialog());
				        }
					    
				        try {
                            if (dlg!=null)
                                dlg.display();
					    } catch (Exception e1) {
						    // Dialog errors are printed and not rethrown, so the listener returns
						    // normally.
						    e1.printStackTrace();
					    }
                    }
                    else if (e.getSource().equals(comboAlgos))
                    {
                    	if (comboAlgos.getSelectedItem().equals(previousSelection)) return;
                    	
                    	errorModelSelection(comboAlgos.getSelectedItem());
                    }
                }
            }
        };

    	btnChngParam.addActionListener(al);
    	comboAlgos.addActionListener(al);
    }

	/**
	 * Applies a model given by its display string, from the combo or from other callers; any value
	 * other than the FE item string is treated as Whitehead.
	 */
	public void errorModelSelection(Object errorModel) {
        boolean isFEerrorModel = errorModel.equals("Use FE Error Model");
        // Set before setSelectedItem below, so the action event that call fires meets the
        // listener's equality check and does not re-enter this method.
        previousSelection = (String)errorModel;
        btnChngParam.setEnabled(!isFEerrorModel);
        
        ws.set(CGHWorkspaceKeys.FE_ERROR_MODEL_OUTPUT, isFEerrorModel);
		ws.set(CGHWorkspaceKeys.WHITEHEAD_ERROR_MODEL_FLAG, !isFEerrorModel);
		ErrorModelScaffolding.setUseFEOutput(isFEerrorModel);
		
        // Moves the combo only when an outside caller passes an item other than the one shown.
        if (!comboAlgos.getSelectedItem().equals(errorModel)) comboAlgos.setSelectedItem(errorModel);
        	
        // toggle the update flag so listeners see a change
        Object key = ws.get(30095);
		if (key != null) {
			// The stored value must be a Boolean; TRUE becomes FALSE and FALSE becomes TRUE, so
			// each call changes it.
			boolean newKey = ((Boolean) key).equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE;
			ws.set(30095, newKey);	
		}
		else {
			ws.set(30095, Boolean.TRUE);
		}
		
		// Clears log-ratio errors on every array of the selected experiment before
		// ERROR_MODEL_UPDATE runs; with no experiment or no arrays, only the command runs. Each
		// array object must be a MicroArrayBase.
		Experiment currentExpt = ws.getSelectedExperiment();
		if (currentExpt != null) {
			MicroArrayInfo[] arraysInfo = currentExpt.getArrays();
			
			if (arraysInfo != null && arraysInfo.length > 0) {
				for (int i=0;i<arraysInfo.length;i++) {
					((MicroArrayBase)arraysInfo[i].getArray()).clearLogRatioError();
				}
			}
		}
		
        callCommand("ERROR_MODEL_UPDATE");
	}

	public void display() throws Exception {
		// Re-syncs only when APPLICATION_CONTEXT is 1 and WORK_MODE is 2; both keys must hold
		// Integers, or the cast or unboxing throws.
		int id = ((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
		if (id == 1 && ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 2) this.set2WorkspaceValues();		
	}
}
