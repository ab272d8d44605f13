/*
 * Parameter panel for the HMM algorithm with two inputs, a state count chosen from 3, 5 or 7 and
 * an FDR q value typed as text. The values are not kept in fields but written straight into the
 * current workflow record through CGHUtil, as parameters 101 and 102. getPanelParameter reloads
 * the inputs from that record and writes defaults of 5 and 0.5 when a value is empty. A change of
 * state count is saved at once, while an FDR q is saved only after it validates into (0, 1], on
 * focus loss or Enter, which then marks the panel dirty and notifies the manager. getPanel must
 * have created the components before initParamValue or initListeners runs.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class HMMParamsDialog extends AbstractIParameterDialog {

    private ParameterDialogManager mgr;
    /**
     * Set true only after a valid FDR q has been saved; a change of state count does not touch it.
     */
    private boolean dirty;
    private JLabel numOfStatesLabel;
    private JLabel fdrqLabel;
    private JComboBox numOfStates;
    private JTextField fdrqValue;
    /**
     * The combo's choices; index 1 (value 5) is the default written when the workflow has no
     * value.
     */
    private static Integer[] hmmStateValues = { 3, 5, 7 };
    private String errorString;

    public HMMParamsDialog() {
        createUI();
    }

    public void actionCancelClicked() {
        
    }

    public void actionOkClicked() {
        
    }

    public String getAlgorithmName() {
        return CGHMessages.getMessage(30954);
    }

    public String getErrorString() {
        return null;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30955));
    }

    public JPanel getPanelOkCancel() {
        return null;
    }

    /**
     * Refreshes both inputs from the workflow record before handing out the panel.
     */
    public JPanel getPanelParameter() {
        initParamValue();
        return jp;
    }

    @Override
    public void init(JPanel parent) {

        // Each call builds a new panel through getPanel, which replaces the component fields with
        // fresh ones.
        parent.setLayout(new GridBagLayout());
        parent.add(getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0,
                0));

    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        try {
            // create label
            numOfStatesLabel = new JLabel(CGHMessages.getMessage(30952));
            // The combo is built from the static array, so a selected index maps straight back
            // into hmmStateValues.
            numOfStates = new JComboBox(hmmStateValues);
            fdrqLabel = new JLabel(CGHMessages.getMessage(30953));
            fdrqValue = new JTextField(10);

            // set size
            Dimension dim = new Dimension(60, 22);
            numOfStates.setMaximumSize(dim);
            numOfStates.setMinimumSize(dim);
            numOfStates.setPreferredSize(dim);
            // set border

            panel.setBorder(javax.swing.BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));
            // set font
            Font font = new Font("Microsoft Sans Serif", Font.BOLD, 11);
            numOfStatesLabel.setFont(font);
            numOfStatesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            fdrqLabel.setFont(font);
            fdrqLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            // add to panel
            panel.add(numOfStatesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 20,
                    1), 0, 0));
            panel.add(numOfStates, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 20, 20, 20),
                    0, 0));

            panel.add(fdrqLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 20, 20, 1), 0, 0));
            panel.add(fdrqValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 20, 20, 20), 0,
                    0));

            // Saves the choice at once as an "int" parameter, e.g. index 2 is saved as "7",
            // without marking the panel dirty or notifying the manager.
            numOfStates.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int selectedIndex = ((JComboBox)e.getSource()).getSelectedIndex();
                    CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES",
                            "HMM_NO_OF_STATES", "int", hmmStateValues[selectedIndex].toString());

                }

            });

        } catch (Exception e) {
            // Any failure during construction is only printed, and a partly built panel is still
            // returned.
            e.printStackTrace();
        }

        return panel;
    }
    
    /**
     * Trims and parses the text as a Float. Unparseable text shows message 6235, which is also
     * kept in errorString, and a number outside (0, 1] shows message 31062. Examples: "0.05" and
     * "1" pass, while "0" and "abc" fail.
     */
    private boolean validateFDRQ(){
        String fdrVal = fdrqValue.getText().trim();
        Float fdrq = null;
        try{
            fdrq = Float.valueOf(fdrVal);
        } catch (NumberFormatException err1){
            errorString = CGHMessages.getMessage(6235);
            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        if((fdrq > 0.0) && (fdrq <= 1.0)) return true;
        else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31062),
                    CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
                return false;
        }
        
        
    }

    @Override
    public void initListeners() {

        fdrqValue.addFocusListener(new FocusAdapter(){
            
            // Saves the value on focus loss only when it validates; an invalid value stays in the
            // field without being saved.
            public void focusLost(FocusEvent arg0) {
                if(validateFDRQ())
                updateFDRQ();
                
            }
            
            
        });

        // Enter key: validate and store the value without triggering the focus listeners
        fdrqValue.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // The error dialog that validation may open takes focus from the field, which
                // would fire focusLost and validate a second time. So every focus listener is
                // detached first and then reattached in the same order.
                FocusListener[] focusListeners = fdrqValue.getFocusListeners();

                if (focusListeners != null && focusListeners.length > 0) {
                    for (int i = 0, n = focusListeners.length; i < n; i++) {
                        fdrqValue.removeFocusListener(focusListeners[i]);
                    }
                }
                if(validateFDRQ())
                updateFDRQ();

                if (focusListeners != null && focusListeners.length > 0) {
                    for (int i = 0, n = focusListeners.length; i < n; i++) {
                        fdrqValue.addFocusListener(focusListeners[i]);
                    }
                }
            }

        });

    }
    /**
     * Saves the field text as typed, without trimming, then marks the panel dirty and notifies the
     * manager when one is set.
     */
    private void updateFDRQ(){
        // set value to HMM_FDRQ in current workflow record
        CGHUtil.saveParameterInCurrentWorkflow(102, "HMM_FDRQ",
                "HMM_FDRQ", "float", fdrqValue.getText());

        dirty = true;
        if (getManager() != null) {
            getManager().notifyParamterChange();
        }
    }

    /**
     * Each parameter that is missing or empty is filled with its default in both the input and the
     * workflow record. A stored state count that is not an integer makes Integer.valueOf throw.
     */
    public void initParamValue() {
        if (CGHUtil.getParameterValueofCurrentWorkflow("HMM_NO_OF_STATES") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("HMM_NO_OF_STATES").length() > 0) {
            numOfStates.setSelectedItem(Integer.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("HMM_NO_OF_STATES")));
        } else {
            numOfStates.setSelectedItem(5);
            // set value to HMM_NUM_OF_STATES in current workflow record
            CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES",
                    "HMM_NO_OF_STATES", "int", hmmStateValues[1].toString());
        }
        if (CGHUtil.getParameterValueofCurrentWorkflow("HMM_FDRQ") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("HMM_FDRQ").length() > 0) {
            fdrqValue.setText(CGHUtil.getParameterValueofCurrentWorkflow("HMM_FDRQ"));
        } else {
            // Float.toString(0.5f) makes the default text "0.5".
            fdrqValue.setText(Float.valueOf(0.50f).toString());
            // set value to HMM_FDRQ in current workflow record
            CGHUtil.saveParameterInCurrentWorkflow(102, "HMM_FDRQ",
                    "HMM_FDRQ", "float", fdrqValue.getText());
        }

    }

    public boolean isDirty() {
        return dirty;
    }

    public void loadFromXML() {

    }

    /**
     * Resets only the workflow record to 0.5 and 5; the inputs shown keep their values until
     * initParamValue runs again.
     */
    public void resetPanelParameter() {
        // set value to HMM_FDRQ in current workflow record
        CGHUtil.saveParameterInCurrentWorkflow(102, "HMM_FDRQ",
                "HMM_FDRQ", "float", Float.valueOf(0.50f).toString());

        // set value to HMM_NUM_OF_STATES in current workflow record
        CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES",
                "HMM_NO_OF_STATES", "int", hmmStateValues[1].toString());
    }

    public boolean saveToXML() {
        return false;
    }

    public void setDirty(boolean flag) {
        dirty = flag;
        
    }

    public void setManager(ParameterDialogManager mgr1) {
        mgr = mgr1;
       
    }

    public boolean validateParmeters() {
        // Always passes; FDR q range checks happen in the field listeners instead.
        return true;
    }

    public boolean validateParmetersOnRun() {
        return true;
    }

}
