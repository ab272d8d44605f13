package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that reads a start and end position for one chromosome and hands the interval to the
 * settings object as the text "start - end".
 */
public class CytoChromIntervalAddDialog extends CGHDialog {

    private JButton btnCancelDlg = null;

    private JButton btnOkDlg = null;

    private JTextField txtStart = null;

    private JTextField txtEnd = null;

    private String chrName = null;

    private CytoChromIntervalSettings objChrIntSet = null;

    /**
     * Creates the dialog for adding an interval to the given chromosome
     */
    public CytoChromIntervalAddDialog(CytoChromIntervalSettings objChromIntSet,
            String chrName) {
        this.chrName = chrName;
        this.objChrIntSet = objChromIntSet;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
      */
    public Dimension getDialogSize() {
        return new Dimension(250, 130);
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
      */
    public String setDialogTitle() {
        return CGHMessages.getPattern(30010,
                new Object[]{chrName});
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
      */
    public void dialogClosing() {
        //Run any action required when the dialog is closing here
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
      */
    public void dialogClosed() {
        //Run any action required after the dialog is closed here
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
      */
    public boolean closeOnSuccess() {
        // Returning false keeps the dialog open after a failed OK; the listeners call close()
        // themselves only when the input is accepted.
        return false;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
      */
    public void setDataInWorkSpace(WorkSpace objWS) {
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
      */
    public void showDataInDialog(WorkSpace objWS) {
    }

    /**
     * Create and manage the GUI
     * @param contentPanel the dialog content panel
     */
    public void createUI(JPanel contentPanel) {
        //Setup the GUI components
        init();
        //Setup the GUI layout
        contentPanel.setLayout(new GridBagLayout());
        //The main components
        contentPanel.add(
                new JLabel(CGHMessages.getMessage(30011)), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        contentPanel.add(txtStart, new GridBagConstraints(1, 0, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        contentPanel.add(
                new JLabel(CGHMessages.getMessage(30012)), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        contentPanel.add(txtEnd, new GridBagConstraints(1, 1, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));

        //Bottom panel, contains the OK and Cancel buttons
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnOkDlg);
        pnlButtons.add(btnCancelDlg);
        contentPanel.add(pnlButtons, new GridBagConstraints(0, 2, 3, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));

        //Set the initial focus
        setInitialFocus(txtStart);
        //Setup any listeners
        setupListeners();
    }

    /**
     * A method to initialize components for this window
     */
    private void init() {
        // Text fields are created here, not in the constructor, so they exist only once createUI
        // has run; setupListeners depends on that order.
        txtStart = new JTextField(5);
        txtEnd = new JTextField(5);
        btnOkDlg = new JButton(CGHMessages.getMessage(5122));
        btnCancelDlg = new JButton(CGHMessages.getMessage(
                5123));
    }

    /**
     * For setup the listeners
     *
     */
    private void setupListeners() {
        btnOkDlg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both inputs are trimmed first, so surrounding spaces are accepted, while an
                // empty field fails to parse and is reported as invalid.
                if (addInterval(txtStart.getText().trim(), txtEnd.getText().trim())) {
                    close();
                } else {
                    // On rejection the dialog stays open and focus returns to the start field
                    // whichever input was at fault.
                    txtStart.requestFocus();
                }
            }
        });
        btnCancelDlg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
    }

    /**
     * Returns true only when both values parse as non-negative ints and start is strictly less
     * than end; for example "100" and "50" show a warning and return false. Every failure path
     * shows its own message before returning false.
     */
    private boolean addInterval(String start, String end) {
        //Reset interval values
        long startInt = 0;
        long endInt = 0;
        // Records whether the start input parsed, so the catch block can tell which input raised
        // the NumberFormatException.
        boolean startSourceTextbox = false;

        try {
            //Check for start interval validity
            startInt = Integer.parseInt(start);
            // validateInterval always returns true, so these early returns never fire.
            if (!validateInterval(startInt, true)) {
                return false;
            }
            startSourceTextbox = true;
            //Check for end interval validity
            endInt = Integer.parseInt(end);
            if (!validateInterval(endInt, false)) {
                return false;
            }

            //Negative values are reported as invalid input
            if ((startInt < 0) || (endInt < 0)) {
                // Thrown on purpose so negative values share the invalid-input reporting in the
                // catch block.
                throw new NumberFormatException();
            }

            //Start interval value is not less than end interval value.
            //So, display user friendly message to the user.
            if (startInt >= endInt) {
                objChrIntSet.objLogger.error(
                        "Value of End Interval should be greater than Start Interval.");
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(
                                30013),
                        CGHMessages.getMessage(
                                30006),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } catch (NumberFormatException nfe) {
            // Works out which raw input to name in the message: start by default, end once start
            // has parsed, but back to start when start parsed as negative.
            String inputVal = start;

            //If the start input parsed, the error comes from the end input
            if (startSourceTextbox == true) {
                inputVal = end;
            }
            //A negative start value is reported against the start input
            if (inputVal.equals(end) && startInt < 0) {
                inputVal = start;
            }
            //Check if the input is greater than the maximum number that can be handled
            try {
                //Double.parseDouble should work for any number greater than maximum int
                Double.parseDouble(inputVal);
                objChrIntSet.objLogger.error(
                        "Interval '" + inputVal + "' too long.");
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getPattern(
                                30015,
                                new Object[]{inputVal}),
                        CGHMessages.getMessage(
                                30006),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                objChrIntSet.objLogger.error(nfe);
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(
                                30014),
                        CGHMessages.getMessage(
                                30006),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        //Input validated, add the interval to the model
        objChrIntSet.addIntervalToCurrentModel(
                startInt + " - " + endInt);
        return true;
    }

    public boolean validateInterval(long interval, boolean startInterval) {
        return true;

    }
   }
