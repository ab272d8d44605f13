/*
 * Builds the event-detection toolbar: an Apply checkbox, a combo of three detection algorithms and
 * a button that opens the chosen algorithm's parameter dialog. createUI must run first, because
 * init fetches the WorkSpace singleton and loads the checkbox state and algorithm from the
 * workspace before the shared listener is attached. A known algorithm choice sets three workspace
 * flags with exactly one true. Both the choice and the checkbox flow into applyEventDetect, which
 * either clears cached EVENT_RESULTS, flips an update flag and issues EVENT_UPDATE, or only issues
 * REPAINT_CHR_VIEWS, while display re-syncs from the workspace in one context and work mode.
 */
package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.PDPDParameterDialog;
import com.telvizo.chip.ui.components.dialogs.PDPDVersion2ParameterDialog;
import com.telvizo.chip.ui.components.dialogs.SetAlgorithmParametersDialog;
import com.telvizo.chip.ui.components.dialogs.WhiteheadNeighbourhoodModifiedParameterDialog;
import com.telvizo.chip.ui.components.dialogs.WhiteheadNeighbourhoodParameterDialog;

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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ChIPEventDetectToolbar extends CGHComponent {
	public static final String toolbarName = "Event Detection";

	/**
	 * The shared listener handles events only while this is true.
	 */
	boolean actionsEnabled = true;

	private JComboBox comboAlgos = null;
	private JButton btnChngParam = null;

	private JCheckBox chkApply = null;
    
    private Font font = new Font("Dialog", Font.PLAIN, 10);

    private WorkSpace ws = null;

    /**
     * Last applied algorithm; combo events whose item equals it are ignored.
     */
    private String previousSelection = null;

	public ChIPEventDetectToolbar()
	{
		super();
	}

	public void createUI(JPanel toolbarPanel)
	{
        // prepare the algo panel
        CustomisedPanel algoPanel = new CustomisedPanel(new GridBagLayout());
        algoPanel.setDrawbg(true);
        Dimension d = new Dimension(370,80);
        algoPanel.setMinimumSize(d);
        algoPanel.setPreferredSize(d);
        algoPanel.setFont(new Font("SansSerif", Font.BOLD, 14));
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
        comboAlgos = new JComboBox(new Object[] {
							"Whitehead Per-Array Neighbourhood Model",
							"Whitehead Per-Array Neighbourhood Model (Modified)",
							"Pre-defined Peak Shape detection v2.1"
							});
        chkApply = new JCheckBox("",false);
        
        btnChngParam = new JButton(new ImageIcon(Navigator.class.getResource("edit.png")));

        btnChngParam.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnChngParam.setHorizontalTextPosition(SwingConstants.CENTER);
        btnChngParam.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
                                                                BorderFactory.createRaisedBevelBorder()));
        btnChngParam.setFocusPainted(false);
        btnChngParam.setToolTipText("Configure Parameters");
        
        comboAlgos.setFont(font);
        btnChngParam.setFont(font);
        chkApply.setFont(font);

        // Runs before setupListeners, so selecting a combo item here fires no handler at startup.
        setToWorkspaceValues();
        
		WhiteheadNeighbourhoodParameterDialog.loadingWorkspaceKeys();
		PDPDParameterDialog.loadingWorkspaceKeys();
    }

    private void setToWorkspaceValues()
    {
		// A stored value, which must be a Boolean, sets the checkbox; if none is stored, the
		// unchecked default is written back instead.
		Object key = ws.get(CGHWorkspaceKeys.DO_CHIP_EVENT_DETECTION);
		if (key != null) {
			chkApply.setSelected(((Boolean)key).booleanValue());
		}
		else
			ws.set(CGHWorkspaceKeys.DO_CHIP_EVENT_DETECTION, chkApply.isSelected());
			
		String chipAlgoName = CGHUtil.getSelectedChIPAlgoName();
		if (chipAlgoName == null) 
			chipAlgoName = "Whitehead Per-Array Neighbourhood Model";

		// Set before setSelectedItem, so when display calls this after listeners exist, the action
		// event it fires is ignored by the equality check.
		previousSelection = chipAlgoName;
				
		comboAlgos.setSelectedItem(chipAlgoName);

        // Each flag comes from an equality test, so a known name gives exactly one true flag and
        // any other name gives none.
        ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_FLAG, chipAlgoName.equals("Whitehead Per-Array Neighbourhood Model")); 
        ws.set(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG, chipAlgoName.equals("Pre-defined Peak Shape detection v2.1"));
        ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG, chipAlgoName.equals("Whitehead Per-Array Neighbourhood Model (Modified)"));
    }
    
    
    private void componentLayouts(JPanel algoPanel)
    {
		algoPanel.setLayout(new GridBagLayout());
        
		JLabel lblApply = new JLabel("Apply");
        JLabel lblSelectAlgo = new JLabel("Select...");

		lblSelectAlgo.setFont(font);
        lblApply.setFont(font);
        chkApply.setFont(font);

        // Three columns: Apply label and checkbox in column 0, the Select label and combo in
        // column 1, and the button beside the combo in column 2.
        algoPanel.add(lblApply, new GridBagConstraints
				(0,0, 1,1, 1,1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
					new Insets(6,2,0,0), 0,0));

		algoPanel.add(chkApply, new GridBagConstraints
				(0,1, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0,3,0,0), 0,0));

        algoPanel.add(lblSelectAlgo, new GridBagConstraints
                                (1,0, 1,1, 1,1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                        new Insets( 6, 2,0,0), 0,0));

        algoPanel.add(comboAlgos, new GridBagConstraints
                                (1,1, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets( 0,2,0,0), 0,0));

        algoPanel.add(btnChngParam, new GridBagConstraints
                                (2,1, 1,1, 0,0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                                        new Insets( 2,2,5,0), 0,0));
    }

    private void setupListeners()
    {		
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actionsEnabled)
                {
					if (e.getSource().equals(chkApply))
					{
						applyEventDetect(chkApply.isSelected());
					}
					else
						if (e.getSource().equals(comboAlgos))
						{
							// Results are cleared before eventModelSelection, so its call to
							// applyEventDetect finds none; with Apply checked and an experiment
							// selected, that triggers a recompute.
							if (comboAlgos.getSelectedItem().equals(previousSelection)) return;
								// Clear the displayed(in-memory) results.
								ws.set(CGHWorkspaceKeys.EVENT_RESULTS, null); 
								
								eventModelSelection(comboAlgos.getSelectedItem());								
						}
                    else if (e.getSource().equals(btnChngParam))
                    {
                    	SetAlgorithmParametersDialog dlg=null;
				        String selectedItem = (String)comboAlgos.getSelectedItem();
				        // Each item maps to its own dialog, and the peak-shape item opens the
				        // version 2 dialog. An item matching none leaves dlg null and nothing
				        // opens.
				        if (selectedItem.equals("Whitehead Per-Array Neighbourhood Model")) {
				        	dlg=new SetAlgorithmParametersDialog(new WhiteheadNeighbourhoodParameterDialog());
				        }  
					    else if (selectedItem.equals("Pre-defined Peak Shape detection v2.1")) {
					    	dlg=new SetAlgorithmParametersDialog(new PDPDVersion2ParameterDialog());
					    }
					    else if (selectedItem.equals("Whitehead Per-Array Neighbourhood Model (Modified)")) {
					    	dlg=new SetAlgorithmParametersDialog(new WhiteheadNeighbourhoodModifiedParameterDialog());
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
                }
            }
        };
    	comboAlgos.addActionListener(al);
    	chkApply.addActionListener(al);
    	btnChngParam.addActionListener(al);
    }

    /**
     * Stores the flag and syncs the checkbox when the call comes from elsewhere. Trace: apply
     * true, an experiment selected and EVENT_RESULTS null gives clear, flip the flag and
     * EVENT_UPDATE; apply true with results cached, or apply false, gives only REPAINT_CHR_VIEWS.
     */
    public void applyEventDetect(boolean apply) {
    	ws.set(CGHWorkspaceKeys.DO_CHIP_EVENT_DETECTION, apply);
		if (apply != chkApply.isSelected()) chkApply.setSelected(apply);
		if (apply) {
			if (conditionChanged())	{
        		// Clear the displayed(in-memory) results.
			    ws.set(CGHWorkspaceKeys.EVENT_RESULTS, null); 
				// toggle the update flag so listeners see a change
				Object key = ws.get(30095);
				if (key != null) {
					// The stored value must be a Boolean; each call swaps TRUE and FALSE so the
					// value always changes.
					boolean newKey = ((Boolean) key).equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE;
					ws.set(30095, newKey);	
				}
				else {
					ws.set(30095, Boolean.TRUE);
				}
				callCommand("EVENT_UPDATE");
			}
			else {
				callCommand("REPAINT_CHR_VIEWS");
			}
		}
		else {
			callCommand("REPAINT_CHR_VIEWS");
		}
	}

    /**
     * True means results must be recomputed, that is, an experiment is selected but EVENT_RESULTS
     * is empty. With no experiment selected, cached results are dropped and false is returned. Any
     * exception falls through to true, so detection reruns.
     */
    private boolean conditionChanged() {
		try {
			if (ws.getSelectedExperiment() != null)
				return ws.get(CGHWorkspaceKeys.EVENT_RESULTS) == null;
			else {
				ws.set(CGHWorkspaceKeys.EVENT_RESULTS, null); 
				return false;				
			}
		}catch (Exception exc) {
			System.out.println("Condition matching failed. Results will be recomputed.");
			exc.printStackTrace();
		}
		return true;
    }

    /**
     * Records the choice and sets the flags for the three known names, leaving them unchanged for
     * any other value. It then re-applies with the current checkbox state, so with Apply unchecked
     * a new algorithm only repaints. Unlike the combo path, it neither moves the combo nor clears
     * EVENT_RESULTS itself.
     */
    public void eventModelSelection(Object eventModel)
    {
        previousSelection = (String)eventModel;
        if ("Whitehead Per-Array Neighbourhood Model".equals(eventModel)) {
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_FLAG, true); 
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG, false);
            ws.set(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG, false);
        }
        else if ("Pre-defined Peak Shape detection v2.1".equals(eventModel)) {
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_FLAG, false); 
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG, false);
            ws.set(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG, true);
        } 
        else if ("Whitehead Per-Array Neighbourhood Model (Modified)".equals(eventModel)) {
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_FLAG, false); 
        	ws.set(CGHWorkspaceKeys.WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG, true);
            ws.set(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG, false);
        }
        applyEventDetect(chkApply.isSelected());
	}

	public void display() throws Exception {
		// Re-syncs only when APPLICATION_CONTEXT is 1 and WORK_MODE is 2; both keys must hold
		// Integers, or the cast or unboxing throws.
		int id = ((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
		if (id == 1 && ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 2) this.setToWorkspaceValues();
	}
}
