/*
 * Asks for a name and creates a workflow. The workflow is a copy of the default workflow or, in
 * "Save As" mode, a copy of the selected workflow. The constructors fix the title and mode, and
 * createUI builds the form and wires the buttons. The save handler cleans and validates the name,
 * checks through the persistence layer that it is unused, builds the copy, makes it the
 * workspace's selected workflow, seeds three parameters, stores it and sorts the workspace list.
 * The NEW_ANALYSIS_METHOD_CREATED workspace flag is set true only after a completed save, and set
 * false on cancel and in dialogClosed.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.WorkflowDateComparator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The Class Create Workflow Dialog, which is used to save a workflow.
 */
public class CreateWorkflowDialog extends CGHDialog {

    /** The name txt. */
    private JTextField nameTxt;

    /** The title. */
    private String title = "";

    /** The mode. */
    private String mode = "Save";

    /** The is run work flow. */
    private boolean isRunWorkFlow;

    /** The ws. */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Instantiates a new creates the workflow dialog.
     *
     * @param isRunWorkFlow
     *            the is run work flow
     * @param mode
     *            the mode
     */
    public CreateWorkflowDialog(boolean isRunWorkFlow, String mode) {
        // The title defaults to the analysis-method message and is replaced by a fixed text when
        // the dialog is used for a run workflow; setDialogTitle returns whatever this leaves.
        title = CGHMessages.getMessage(CYTOMessageKeys.CREATE_ANALYSIS_METHOD);
        ws = WorkSpace.getInstance();
        this.isRunWorkFlow = isRunWorkFlow;
        // Any mode other than "Save As" (compared ignoring case) creates from the default
        // workflow; the mode must not be null, since createUI and the save handler call
        // equalsIgnoreCase on it.
        this.mode = mode;
        if (isRunWorkFlow) {
            title = "Create Workflow";
        }
    }

    /**
     * Instantiates a new creates the workflow dialog.
     *
     * @param mode
     *            the mode
     */
    public CreateWorkflowDialog(String mode) {
        // Delegates with isRunWorkFlow false, so the analysis-method title, label and "Method_"
        // prefill are used.
        this(false, mode);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.
     * JPanel)
     */
    @Override
    public void createUI(JPanel panel) {

        panel.setLayout(new GridBagLayout());

        JLabel label = new JLabel();
        JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
        final JButton saveBtn = new JButton(CGHMessages.getMessage(5122));

        // Mnemonics let the keyboard trigger save ('o') and cancel ('c').
        saveBtn.setMnemonic('o');
        cancelBtn.setMnemonic('c');
        nameTxt = new CGHTextField();

        if (isRunWorkFlow)
            label.setText("Enter Workflow Name");
        else
            label.setText(CGHMessages.getMessage(CYTOMessageKeys.ENTER_ANALYSIS_METHOD_NAME));
        cancelBtn.setFocusPainted(true);
        if (mode.equalsIgnoreCase("Save As")) {
            // Save As prefills the selected workflow's name plus an underscore, e.g. "Panel"
            // becomes "Panel_", so a workflow must already be selected; the user then edits the
            // suffix.
            nameTxt.setText(ws.getSelectedWorkflow().getName() + "_");
        } else {
            if (isRunWorkFlow) {
                nameTxt.setText("Workflow_");
            } else {
                nameTxt.setText("Method_");
            }
        }
        // Focus starts in the name field, and Enter triggers save through the default button.
        setInitialFocus(nameTxt);
        setDefaultButton(saveBtn);

        JPanel btnPnl = new JPanel();
        btnPnl.setLayout(new GridLayout(1, 2, 5, 5));
        btnPnl.add(saveBtn);
        btnPnl.add(cancelBtn);

        panel.add(label);
        panel.add(nameTxt);

        // Adding a component that is already in the container moves it, so these constrained adds
        // decide the grid: label at column 0 row 0, field at column 1 row 0 widened by 140 pixels
        // of internal padding, and buttons at column 1 row 2 aligned to the right.
        panel.add(label, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 5), 0, 0));

        panel.add(nameTxt, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 5, 5, 10), 140, 0));

        panel.add(btnPnl, getConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 10), 0, 0));

        // Cancel Button Handler
        cancelBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only closes the dialog and clears the created flag; nothing is stored.
                close();
                WorkSpace.getInstance().set(CytoWorkspaceKeys.NEW_ANALYSIS_METHOD_CREATED, false);
            }

        });

        // Save Button handler
        saveBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The cleaned name is written back into the field, so any warning shown below
                // refers to exactly what the user sees.
                String nameSpffix = nameTxt.getText().trim();
                nameSpffix = CGHUtil.removeEndingSpaces(CGHUtil.removeStartingSpaces(nameSpffix));
                nameTxt.setText(nameSpffix);
                // Checks run in this order: empty, longer than 50 characters, then forbidden
                // characters. Each failure shows a message and returns, leaving the dialog open
                // for correction; an empty name also clears the field.
                if (nameSpffix == null || nameSpffix.length() == 0) {
                    CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("VALIDATION_NAME_EMPTY"),
                            CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                    nameTxt.setText("");
                    return;
                } else if (nameSpffix.length() > 50) {
                    // A 51-character name is rejected; exactly 50 characters is accepted.
                    CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                            new String[] { Integer.toString(50) }), CGHMessages.getMessage(2005),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                } else if (checkSpecialCharsInName(nameSpffix)) {
                    CGHJOptionPane.showMessageDialog(dlg, "Name cannot contain special characters",
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Validate Workflow exists or not

                Workflows wfs = ws.getWorkflows();

                // FETCH_SIMILAR_NAMES returns a count of stored workflows matching the name. The
                // count starts at 1, so if the lookup throws, the save is refused with the
                // duplicate-name message.
                int names = 1;
                try {
                    names = ((Integer) PersistenceManager.getReference().getValue("Workflow", null,
                            "FETCH_SIMILAR_NAMES", new Object[] { nameSpffix }));
                } catch (CGHException e1) {
                    e1.printStackTrace();
                } catch (IncompleteImportException e1) {
                    e1.printStackTrace();
                }

                // Any match blocks the save. The message names the owner: the owner id is looked
                // up by workflow name, then mapped to a domain user name. If that name equals the
                // logged-in user ignoring case it reads "you"; if either lookup finds nothing or
                // fails it reads "some other user".
                if (names > 0) {
                    String temporary = "";
                    String owner = null;
                    try {
                        String ownerid = (String) PersistenceManager.getReference().getValue("Workflow", nameSpffix,
                                "USERNAME_BY_ANALYSIS_METHOD_NAME", null);

                        if (null != ownerid) {
                            owner = (String) PersistenceManager.getReference().getValue("Users", ownerid.toString(),
                                    "GET_DOMAIN_USERNAME_FROM_UID", null);
                        }
                    } catch (CGHException e) {
                        e.printStackTrace();
                    } catch (IncompleteImportException e) {
                        e.printStackTrace();
                    }

                    if (owner != null && !owner.isEmpty()) {
                        String owernName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
                        if (owner.equalsIgnoreCase(owernName)) {
                            owner = "you";
                        }
                        temporary = owner;
                    } else {
                        temporary = "some other user";
                    }
                    CGHJOptionPane.showMessageDialog(
                            dlg,
                            CGHMessages.getPattern(CYTOMessageKeys.DUPLICATE_ANALYSIS_METHOD_NAME,
                                    new String[] { nameSpffix.toString(), temporary.toString() }),
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // "Select Workflow" is refused in any letter case, even after passing the earlier
                // checks.
                if (nameSpffix.equalsIgnoreCase("Select Workflow")) {
                    CGHJOptionPane.showMessageDialog(
                            dlg,
                            CGHMessages.getMessage(30650),
                            CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                    return;
                } else {
                    // Create and save workflow

                    Workflow workflow = null;
                    ParameterSet[] parameterSets = null;

                    if (mode.equalsIgnoreCase("Save As")) {
                        // Save As works on a copy of the selected workflow made private: sharing
                        // off, any password removed, a fresh id, and the owner id that a newly
                        // constructed Workflow carries.
                        workflow = CGHUtil.getCopyofSelectedWorkflow();
                        workflow.setShared(false);
                        if (workflow.isPasswordApplied()) {
                            workflow.removePassword();
                        }
                        workflow.setId(CGHUtil.getUniqueId(workflow));
                        workflow.setOwner_id(new Workflow().getOwner_id());


                        // Map Data

                        if (isRunWorkFlow)
                            ws.getSelectedWorkflow().setKeyValue(CytoWorkflowNavigatorPanel.getInstance());
                        else
                            ws.getSelectedWorkflow().setKeyValue(CytoWorkflowNavigatorPanel.getInstance());
                        // The copied parameter sets are re-keyed to the new workflow id; indexes 0
                        // and 1 are set, so the copy must hold at least two sets.
                        parameterSets = CGHUtil.getcopyofSeletedWFParameterSetArray();
                        parameterSets[0].setId(workflow.getId());
                        parameterSets[1].setId(workflow.getId());

                    } else {
                        // Otherwise both the workflow and its parameter sets come from the default
                        // copies.
                        workflow = CGHUtil.getCopyofDefaultWorkflow();
                        parameterSets = CGHUtil.getCopyDefaultParameterSets();
                    }
                    if (workflow != null) {
                        workflow.setName(nameSpffix);
                        workflow.setLastUpdated(new Date());
                        workflow.setDescription("");
                        // Parameter sets get new ids and are attached to the workflow, then
                        // registered in the workspace's Workflows under the workflow id.
                        CGHUtil.setNewParamSetIDsAndSetParamSetToWF(workflow, parameterSets);
                        wfs.addParameterSet(parameterSets,workflow.getId());

                        if (mode.equalsIgnoreCase("Save As")) {
                            // This must run before setSelectedWorkflow below, while the old
                            // workflow is still the selected one.
                            ws.setSelectedWorkflowtoUnchangedWF();
                        }
                        // The new workflow must be selected before the three
                        // saveParameterInCurrentWorkflow calls, which write into the current
                        // workflow. Parameters 990 to 992 hold the default experiment name (the
                        // workflow name) and two ids generated from that name.
                        ws.setSelectedWorkflow(workflow);
                        // Default Name for the new experiment
                        CGHUtil.saveParameterInCurrentWorkflow(990, "NEW_EXPERIMENT_NAME",
                                "NEW_EXPERIMENT_NAME",
                                "String", workflow.getName());

                        // Default Id for Create and edit experiment
                        CGHUtil.saveParameterInCurrentWorkflow(991, "CREATE_AND_EDIT_EXPERIMENT_ID",
                                "CREATE_AND_EDIT_EXPERIMENT_ID",
                                "String", CGHUtil.getUniqueId(workflow.getName()));

                        // Id for experiment result.
                        CGHUtil.saveParameterInCurrentWorkflow(992, "WF_EXPERIMENT_RESULT_ID",
                                "WF_EXPERIMENT_RESULT_ID",
                                "String", CGHUtil.getUniqueId(workflow.getName()));

                        // The backup copy is taken after the parameters are seeded, so it matches
                        // what is stored next.
                        ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                        // Create new Entry In DB

                        CGHUtil.saveWorkflowtoDB(workflow);
                        // Other code can read the new name from the workspace under NEW_WF_NAME.
                        ws.set(CGHWorkspaceKeys.NEW_WF_NAME, nameSpffix);

                        // Sort Workflows before Notifying Observer
                        Collections.sort(wfs.getWorkflowList(), new WorkflowDateComparator());
                        // The list is sorted by WorkflowDateComparator before the flag is raised,
                        // so code reacting to the flag sees the new workflow in date order.
                        WorkSpace.getInstance().set(CytoWorkspaceKeys.NEW_ANALYSIS_METHOD_CREATED, true);
                    }
                }
                // Reached after a save, or when no workflow copy could be made; in that second
                // case nothing is stored and the flag is not changed here.
                close();
            }
        });

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    @Override
    public java.awt.Dimension getDialogSize() {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    @Override
    public String setDialogTitle() {
        return title;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    @Override
    public void dialogClosing() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    @Override
    public void dialogClosed() {
        // Closing the dialog clears the created flag.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.NEW_ANALYSIS_METHOD_CREATED, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    @Override
    public boolean closeOnSuccess() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.BaseDialog#setDataInWorkSpace
     * (com.telvizo.cgh.application.framework.WorkSpace)
     */
    @Override
    public void setDataInWorkSpace(WorkSpace ws) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.cgh.application.framework.BaseDialog#showDataInDialog(com
     * .agilent.cgh.application.framework.WorkSpace)
     */
    @Override
    public void showDataInDialog(WorkSpace ws) {

    }

    /**
     * Checks for special characters in name.
     *
     * @param nameSpffix
     *            the name spffix
     * @return true, if successful
     */
    private boolean checkSpecialCharsInName(String nameSpffix) {
        // Returns true when the name contains any of \ / : * ? " < > | or a dot; for example
        // "Run.1" and "A/B" are refused, while "Run_1" passes.
        if (nameSpffix.contains("\\") || nameSpffix.contains("/") || nameSpffix.contains(":")
                || nameSpffix.contains("*") || nameSpffix.contains("?") || nameSpffix.contains("\"")
                || nameSpffix.contains("<") || nameSpffix.contains(">") || nameSpffix.contains("|")
                || nameSpffix.contains(".")) {
            return true;
        }
        return false;
    }

}
