/*
 * Asks for a name through an editable combo box, optionally listing the header strings passed to
 * the constructor, and hands the result back through workspace key 500029. The default button
 * trims the entry and swaps it for a listed header that matches ignoring case. If nothing is left
 * it shows a warning and stays open; otherwise it stores the name and closes. Cancel stores null
 * before closing, and dialogClosing stores null as well. Escape in the editor calls close()
 * without writing the key itself.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHComboBox;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AddToNodeDlg extends CGHDialog {

   
    /**
     * Built in createUI and read by the default button's listener, so it is null until the dialog
     * UI has been created.
     */
    private JComboBox nameComboBox;
    /**
     * Returned by setDialogTitle; only the String constructor replaces this default.
     */
    private String title = "Add Array ID to Data Folder";
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * When null the combo box starts empty and no case matching is done; the array reference is
     * kept as given, not copied.
     */
    private String tableHeaders[] = null;
    public AddToNodeDlg(String title) {
        this.title = title;
    }

    public AddToNodeDlg() {
        ws = WorkSpace.getInstance();
    }

    public AddToNodeDlg(String input[]) {
        ws = WorkSpace.getInstance();
        tableHeaders = input;
    }

    

    @Override
    public void createUI(JPanel jpnlDialog) {
        jpnlDialog.setLayout(new GridBagLayout());
        JLabel jlblNodeName = new JLabel();
        JButton jbtnCancel = new JButton(CGHMessages.getMessage(5123));
        JButton jbtnSaveOverwrite = new JButton(CGHMessages.getMessage(5122));
        jbtnSaveOverwrite.setMnemonic('o');
        jbtnCancel.setMnemonic('c');
        if (tableHeaders != null) {
            nameComboBox = new CGHComboBox(tableHeaders);
        } else {
            nameComboBox = new CGHComboBox();
        }
        // Editable so that a name not in the list can be typed.
        nameComboBox.setEditable(true);
        nameComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Escape typed into the editor closes the dialog; this listener writes nothing to
                // the workspace.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    close();
                }
            }
        });
        jlblNodeName.setText(CGHMessages.getMessage(31420));
        jbtnCancel.setFocusPainted(true);
        setInitialFocus(nameComboBox);
        setDefaultButton(jbtnSaveOverwrite);
        JPanel jpnlTemp = new JPanel();
        jpnlTemp.setLayout(new GridLayout(1, 2, 5, 5));
        jpnlTemp.add(jbtnSaveOverwrite);
        jpnlTemp.add(jbtnCancel);

        jpnlDialog.add(jlblNodeName, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));

        jpnlDialog.add(nameComboBox, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 140, 0));

        jpnlDialog.add(jpnlTemp, getConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

        jbtnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ws.set(500029, null);
                close();
            }
        });

        jbtnSaveOverwrite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object aObj = nameComboBox.getSelectedItem();
                String proposedNodeName = aObj != null ? aObj.toString() : "";
                proposedNodeName = CGHUtil.removeStartingSpaces(proposedNodeName);
                proposedNodeName = CGHUtil.removeEndingSpaces(proposedNodeName);
                if (tableHeaders != null) {
                    // The first header equal ignoring case wins and supplies its spelling: with
                    // headers {"Sample", "Gender"} a typed " gender " becomes "gender" after
                    // trimming and is then replaced by "Gender".
                    for (int i = 0; i < tableHeaders.length; i++) {
                        if (tableHeaders[i].equalsIgnoreCase(proposedNodeName.trim())) {
                            proposedNodeName = tableHeaders[i];
                            break;
                        }
                    }

                }
                // A blank entry only shows a warning; the dialog stays open and the key is not
                // written.
                if (null == proposedNodeName || proposedNodeName.trim().length() == 0) {
                    JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("VALIDATION_NAME_EMPTY"), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                } else {
                    ws.set(500029, proposedNodeName);
                    close();
                }
            }
        });
    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public String setDialogTitle() {
        return title;
    }

    @Override
    public void dialogClosing() {
        // Writes the same null that Cancel writes.
        ws.set(500029, null);
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public boolean closeOnSuccess() {
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace aWorkSpace) {
    }

    @Override
    public void showDataInDialog(WorkSpace aWorkSpace) {
    }
}
