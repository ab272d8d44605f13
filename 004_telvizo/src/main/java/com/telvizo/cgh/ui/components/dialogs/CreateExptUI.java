/*
 * Collects a name and description for a new experiment and hands them to the application through
 * the WorkSpace singleton. Both buttons that create an experiment check the trimmed name in the
 * same order: blank, longer than 50 characters, then already used. Each failure shows a message
 * and leaves the dialog open. On success, OK writes the name and description and runs
 * CREATE_NEW_EXPERIMENT. Create-and-edit also makes a fresh experiment id, builds a selection path
 * ending in a node for the new experiment, stores both, then runs CREATE_AND_EDIT_EXPERIMENT. The
 * lifecycle hooks are empty, so all workspace writes happen in the button listeners.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Only createUI, setDialogTitle and closeOnSuccess do any work; the other overrides are empty or
 * return null.
 */
public class CreateExptUI extends CGHDialog {

    /**
     * Both create listeners read this field, trim the text, then validate it and store the trimmed
     * value.
     */
    private JTextField nameTxt;
    private JTextArea descTxt;

    @Override
    public void createUI(JPanel panel) {
        panel.setLayout(new GridBagLayout());
        JLabel descLabel = new JLabel(), nameLabel = new JLabel();

        JButton cancelButton = new JButton(), okButton = new JButton(),createAndEditButton = new JButton();

        createAndEditButton.setMnemonic('p');
        okButton.setMnemonic('o');
        cancelButton.setMnemonic('c');
        nameTxt = new CGHTextField();
        // Three rows by ten columns; with line wrap on, long descriptions flow down inside the
        // scroll pane instead of widening it.
        descTxt = new JTextArea(3, 10);
        JScrollPane scpDesc = new JScrollPane(descTxt);
        // The scroll pane copies the name field's sizes so both start the same; the ipady of 40
        // given to it in the layout makes it taller.
        scpDesc.setMinimumSize(nameTxt.getMinimumSize());
        scpDesc.setPreferredSize(nameTxt.getPreferredSize());

        descTxt.setLineWrap(true);
        descLabel.setText(getLiteral(5118));
        nameLabel.setText(getLiteral(5010));

        cancelButton.setFocusPainted(true);
        cancelButton.setText(getLiteral(5123));

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evnt) {
                // Cancel only closes the dialog; it writes nothing to the workspace.
                CreateExptUI.this.close();
            }
        });

        okButton.setFocusPainted(false);
        okButton.setText(getLiteral(5122));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evnt) {
                // Trimming first means a name of only spaces counts as blank, and " abc " is
                // checked and stored as "abc".
                String nameStr = nameTxt.getText().trim();
                if ((nameStr == null) || (nameStr.length() == 0)) {
                    JOptionPane.showMessageDialog(dlg,
                                                  CGHMessages.getMessage("VALIDATION_NAME_EMPTY"));
                } else if (nameStr.length() > 50) {
                    // The limit applies after trimming, so 50 characters pass and 51 show a
                    // warning with "50" filled into the pattern.
                    JOptionPane.showMessageDialog(dlg,
                                                  CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                                                                         new String[]{Integer.toString(50)}),
                                                  CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                } else if (WorkSpace.getInstance().getExperiments().getExperimentByName(nameStr) != null) {
                    // The duplicate lookup uses the trimmed name, and the warning is filled with
                    // literal 1102 and that name.
                    JOptionPane.showMessageDialog(dlg,
                                                  CGHMessages.getPattern("VALIDATION_NAME_EXISTS",
                                                                         new String[]{CGHMessages.getMessage(1102),
                                                                                      nameStr}),
                                                  CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                } else {
                    // Both keys are set before callCommand, so whatever runs under that command
                    // name can read them from the workspace.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME, nameTxt.getText().trim());
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_EXPERIMENT_DESC, descTxt.getText().trim());
                    callCommand("CREATE_NEW_EXPERIMENT");
                }
            }
        });

        // Preselect name input area
        setInitialFocus(nameTxt);

        // Preselect default button
        setDefaultButton(okButton);

        // This button sits at the bottom left, outside the OK/Cancel group, and runs a separate
        // command.
        createAndEditButton.setFocusPainted(false);
        createAndEditButton.setText(getLiteral(6154));
        createAndEditButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evnt) {
                // This path checks for a blank name, the length limit and a duplicate name, as OK does.
                String nameStr = nameTxt.getText().trim();
                if ((nameStr == null) || (nameStr.length() == 0)) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            "Name cannot be blank.");

                } else if (nameStr.length() > 50) {
                    JOptionPane.showMessageDialog(dlg,
                                                  CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                                                                         new String[]{Integer.toString(50)}),
                                                  CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                } else if (WorkSpace.getInstance().getExperiments().getExperimentByName(nameStr) != null) {
                    JOptionPane.showMessageDialog(dlg,
                                                  CGHMessages.getPattern("VALIDATION_NAME_EXISTS",
                                                                         new String[]{CGHMessages.getMessage(1102),
                                                                                      nameStr}),
                                                  CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                } else {
                    // These are the same two writes the OK path makes; the steps after them set up
                    // the selection for editing.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME, nameTxt.getText().trim());
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_EXPERIMENT_DESC, descTxt.getText().trim());

                    TreePath currentSelectedPath[] = (TreePath [])WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
                    String expId = null;

                    // One id is made here and used twice: as the key of the new tree node and as
                    // CREATE_AND_EDIT_EXPERIMENT_ID.
                    expId = CGHUtil.getUniqueId(new Experiment());
                    // Three new nodes form the path root, then "Experiments", then the new
                    // experiment labelled with the field text and keyed by expId.
                    CGHDefaultMutableTreeNode root = new CGHDefaultMutableTreeNode("CGH", "CGH");
                    CGHDefaultMutableTreeNode rootNode = new CGHDefaultMutableTreeNode("Experiments", "Experiments");
                    CGHDefaultMutableTreeNode expNode = new CGHDefaultMutableTreeNode(nameTxt.getText(), expId,
                                                                                   7);
                    Object[] nodes = {root, rootNode, expNode};
                    TreePath newCurrentSelection = new TreePath(nodes);
                    // SELECTED_NODE holds an array of paths, as the cast when it is read shows, so
                    // the single new path is wrapped in a one-element array.
                    TreePath[] treePath = new TreePath[1];
                    treePath[0] = newCurrentSelection;

                    // Reset current selected view
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_NODE,treePath);

                    // This is stored after the selection and before the command runs, so both
                    // values are in the workspace when the command is called.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID,expId);

                    // Execute command to create and edit experiment
                    callCommand("CREATE_AND_EDIT_EXPERIMENT");
                }
            }
        });

        
        // The description starts empty each time the UI is built.
        descTxt.setText("");
        // A 1x2 grid with 5-pixel gaps gives OK and Cancel equal widths.
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayout(1, 2, 5, 5));
        panel1.add(okButton);
        panel1.add(cancelButton);

        // Swing removes a component from its parent before adding it again, so the constrained
        // adds below decide where these two go.
        panel.add(nameLabel);
        panel.add(nameTxt);
        // Row 0 holds the name, row 1 the description, and row 2 has create-and-edit spanning
        // columns 0 to 1 with OK/Cancel anchored northeast in column 2.
        panel.add(nameLabel, getConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,10,5,5),0,0));
        // An ipadx of 180 widens the name field beyond its preferred width.
        panel.add(nameTxt, getConstraints(1,0,2,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,5,5,10),180,0));
        panel.add(descLabel, getConstraints(0,1,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,10,5,5),0,0));
        panel.add(scpDesc, getConstraints(1,1,2,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10),180,40));
        panel.add(createAndEditButton, getConstraints(0,2,2,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,10,10,5),0,0));
        panel.add(panel1, getConstraints(2,2,1,1,0.0,0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,10,10,10),0,0));


    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public void dialogClosed() {

    }

    @Override
    public void setDataInWorkSpace(WorkSpace wsp) {

    }

    @Override
    public void showDataInDialog(WorkSpace wsp) {

    }

    /**
     * The title comes from literal 6075.
     */
    @Override
    public String setDialogTitle() {
        return getLiteral(6075);
    }

    /**
     * Returns true, while the gene list dialog returns false and closes itself.
     */
    @Override
    public boolean closeOnSuccess() {
        return true;
    }
}
