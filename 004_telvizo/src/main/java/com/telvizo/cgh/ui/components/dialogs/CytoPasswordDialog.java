/*
 * Collects a report password typed twice and passes the outcome to the report settings object
 * through setReportPassword. createUI builds the two password fields and the OK and Cancel
 * buttons, then wires the listeners. OK stores the password with a true flag only when both
 * entries match and the length lies between 6 and 99 characters; otherwise it shows a warning or
 * an error and leaves the dialog open. Cancel, or a close that neither button handled, passes null
 * with a false flag.
 */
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
import javax.swing.JPasswordField;

public class CytoPasswordDialog extends CGHDialog {

    private JButton btnCancelDlg = null;

    private JButton btnOkDlg = null;

    private JPasswordField txtPwd = null;

    private JPasswordField txtConPwd = null;

    private String password = null;

    /**
     * Starts true and is cleared only by the OK success path and the Cancel handler, so
     * dialogClosing can tell a close that neither button handled.
     */
    private boolean resetPasswordProtectedFlag = true;

    /**
     * Receives every outcome of the dialog: the accepted password, or null when the dialog is
     * cancelled or dismissed.
     */
    private CytoReportsSettings objReportSettings = null;

    /**
     * Creates the dialog for setting the report password
     */
    public CytoPasswordDialog(CytoReportsSettings objReportSettings,
            String pass) {
        // May be null; init uses it to prefill both fields, so an existing password already
        // matches itself and OK accepts it without retyping.
        this.password = pass;
        this.objReportSettings = objReportSettings;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
      */
    public Dimension getDialogSize() {
        return new Dimension(200, 150);
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
      */
    public String setDialogTitle() {
        return CGHMessages.getMessage(30002);
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
      */
    public void dialogClosing() {
        //Clear the report password unless OK or Cancel already handled it
        if (resetPasswordProtectedFlag) {
            // Reached only while the flag is still true, that is, when neither OK nor Cancel ran
            // before closing, so the password is cleared here.
            objReportSettings.setReportPassword(null, false);
        }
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
        // Returning false leaves closing to the explicit close() calls in the button handlers,
        // which run only after a valid entry or on Cancel.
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
                new JLabel(CGHMessages.getMessage(30000)),
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        // Grid column 1 with a horizontal weight of 1, so the fields, not the labels, take up any
        // extra width.
        contentPanel.add(txtPwd, new GridBagConstraints(1, 0, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        contentPanel.add(
                new JLabel(CGHMessages.getMessage(30001)),
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        contentPanel.add(txtConPwd, new GridBagConstraints(1, 1, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));

        //Bottom panel, contains the OK and Cancel buttons
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnOkDlg);
        pnlButtons.add(btnCancelDlg);
        // Spans all three columns on row 2, which keeps both buttons centred under the label and
        // field pair.
        contentPanel.add(pnlButtons, new GridBagConstraints(0, 2, 3, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));

        //Set the initial focus
        setInitialFocus(txtPwd);
        //Setup any listeners
        setupListeners();
    }

    /**
     * A method to initialize components for this window
     */
    private void init() {
        // Both fields start with the same text, so a prefilled password passes the match check at
        // once.
        txtPwd = new JPasswordField(password, 5);
        txtConPwd = new JPasswordField(password, 5);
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
                //Check password input values are equal
                String pwdString = new String(txtPwd.getPassword());
                // The match is checked before the length, so mismatched entries always get the
                // error message 30005, whatever their length.
                if (pwdString.equals(new String(txtConPwd.getPassword()))) {
                    //Check is password value is greater than 5 and less than 100 characters.
                    if ((pwdString.length() > 5) &&
                            (pwdString.length() < 100)) {
                        // Cleared before close() so that dialogClosing cannot overwrite the
                        // password that was just stored with null.
                        resetPasswordProtectedFlag = false;
                        objReportSettings.setReportPassword(pwdString, true);
                        close();
                    } else {
                        String msg = "";
                        // Splits the rejection by length: "abc12" has 5 characters and gets 30004,
                        // as does an empty entry, while a 100-character entry gets 30003. The
                        // dialog stays open in both cases.
                        if (pwdString.length() >= 100) {
                            msg = CGHMessages.getMessage(
                                    30003);
                        } else {
                            msg = CGHMessages.getMessage(
                                    30004);
                        }
                        // A warning rather than an error; no flag changes and nothing is stored,
                        // so the user can correct the entry and press OK again.
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                msg,
                                CGHMessages.getMessage(
                                        30006),
                                JOptionPane.WARNING_MESSAGE);
                    }

                } else {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(30005),
                            CGHMessages.getMessage(
                                    30006),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        btnCancelDlg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cleared so that the closing hook does not repeat the reset; this handler itself
                // passes null and false to the settings before closing.
                resetPasswordProtectedFlag = false;
                objReportSettings.setReportPassword(null, false);
                close();
            }
        });
    }
   }
