/*
 * Asks for a new attribute name in a text field and returns it through workspace key 500022. The
 * default button cleans the text and checks it in order: empty, longer than 50 characters,
 * containing any of \ / : * ? " < > | or a period, and equal ignoring case to a name read by
 * UtilityUtil.readSAFcolumnFile. The first failing check shows a message and keeps the dialog
 * open. A name that passes is stored and the dialog closes, while Cancel stores null.
 * dialogClosing writes nothing.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateAttributeDialog extends CGHDialog {

   
    /**
     * Created in createUI and read by the default button's listener.
     */
    private JTextField nameTxt;
    private String title = "Create New Attribute";
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Keeps the workspace from the field initializer; only the title changes.
     */
    public CreateAttributeDialog(String title) {
        this.title = title;
    }

    public CreateAttributeDialog() {
        ws = WorkSpace.getInstance();
    }

    @Override
    public void createUI(JPanel jpnlDialog) {
        jpnlDialog.setLayout(new GridBagLayout());
        JLabel jlblNodeName = new JLabel();
        JButton jbtnCancel = new JButton(CGHMessages.getMessage(5123));
        JButton jbtnSaveOverwrite = new JButton(CGHMessages.getMessage(5122));
        jbtnSaveOverwrite.setMnemonic('o');
        jbtnCancel.setMnemonic('c');
        nameTxt = new CGHTextField();
        jlblNodeName.setText("Enter Attribute Name:");
        jbtnCancel.setFocusPainted(true);
        setInitialFocus(nameTxt);
        setDefaultButton(jbtnSaveOverwrite);
        JPanel jpnlTemp = new JPanel();
        jpnlTemp.setLayout(new GridLayout(1, 2, 5, 5));
        jpnlTemp.add(jbtnSaveOverwrite);
        jpnlTemp.add(jbtnCancel);
        
        // These unconstrained adds are superseded. Container.add removes a component from its
        // parent before adding it again, so the label and field each end up placed once, with the
        // constraints given below.
        jpnlDialog.add(jlblNodeName);
        jpnlDialog.add(nameTxt);
        
        jpnlDialog.add(jlblNodeName, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));

        jpnlDialog.add(nameTxt, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 140, 0));

        jpnlDialog.add(jpnlTemp, getConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

        jbtnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel writes null so the caller sees no new attribute.
                ws.set(500022, null);
                close();
            }
        });

        jbtnSaveOverwrite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String proposedNodeName = nameTxt.getText().trim();
                proposedNodeName = CGHUtil.removeStartingSpaces(proposedNodeName);
                proposedNodeName = CGHUtil.removeEndingSpaces(proposedNodeName);
                // The cleaned name is written back to the field, so the user sees exactly what was
                // validated.
                nameTxt.setText(proposedNodeName);
                if (null == proposedNodeName || proposedNodeName.length() == 0) {
                    JOptionPane.showMessageDialog(dlg,
                            CGHMessages.getMessage("VALIDATION_NAME_EMPTY"),
                            CGHMessages.getMessage(2005),
                            JOptionPane.WARNING_MESSAGE);
                    nameTxt.setText("");
                } else if (proposedNodeName.length() > 50) {
                    JOptionPane.showMessageDialog(dlg,
                            CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                            new String[]{Integer.toString(50)}),
                            CGHMessages.getMessage(2005),
                            JOptionPane.WARNING_MESSAGE);
                } else if (checkSpecialCharsInName(proposedNodeName)) {
                    JOptionPane.showMessageDialog(dlg, "Name cannot contain special characters",
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                } else {
                	// The existing attribute names are read again on every click, so the check
                	// uses the file's current contents. Any case-insensitive match shows an error
                	// and returns without writing the key or closing; for example, an existing
                	// "Gender" rejects "gender".
                	ArrayList attrList = UtilityUtil.readSAFcolumnFile();
                	for (int i = 0; i < attrList.size(); i++) {
                		String attributeName = (String)(attrList.get(i));
                		if (attributeName.equalsIgnoreCase(proposedNodeName)) {
                			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("Attribute name already exists: ", 
                					new String[]{proposedNodeName}), 
                					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                			return;
                		}
                	}
                    	// Only reached when every check passed.
                    	ws.set(500022, proposedNodeName);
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

    /**
     * True when any listed character appears anywhere in the name: "v1.2" fails because of the
     * period and "a/b" because of the slash.
     */
    private boolean checkSpecialCharsInName(String name) {
        if (name.contains("\\") || name.contains("/") || name.contains(":") || name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<") || name.contains(">") || name.contains("|") || name.contains(".")) {
            return true;
        }
        return false;
    }
}
