/*
 * Collects a new experiment's name and description in a Swing panel and writes them into the
 * parameter set of the workspace's selected workflow. Focus-lost listeners drive most saves: the
 * name is validated and then saved, and the description is saved, but only when the value differs
 * from the stored one. Each real change sets the dirty flag and notifies the manager if one is
 * set. validateParmetersOnRun adds a check against existing experiments and keeps prompting the
 * user with a numbered suggestion until the entered name is valid and unused, or the prompt is
 * cancelled.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.application.framework.ParameterDialogManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ExperimentNameDialog extends AbstractIParameterDialog {

    /**
     * Optional listener told of every saved change; null means changes are stored without
     * notification.
     */
    private ParameterDialogManager mgr;
    /**
     * Shared workspace singleton, used to reach the selected workflow's parameter set and the list
     * of existing experiments.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    private JLabel jlblExperimentDesc;
    private JLabel jlblExperimentName;
    private JScrollPane jscrExperimentDesc;
    private JTextArea jtaExperimentDescription;
    private JTextField jtfExperimentName;

    /**
     * Set to true by any save that actually changed a stored value; nothing here clears it except
     * setDirty.
     */
    private boolean dirty;
    /**
     * Holds the message from the last failed validation; a later successful validation leaves it
     * in place.
     */
    private String errorString;

    public ExperimentNameDialog() {
        createUI();
    }

    /**
     * Must run after the text field and area exist, since it registers listeners on them.
     */
    public void initListeners() {
        jtfExperimentName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                jtfExperimentNameFocusLost();
            }
        });
        jtaExperimentDescription.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                jtaExperimentDescriptionFocusLost();
            }
        });
    }

    /**
     * The field is read again after validateName because validation can rewrite it, e.g. "Select
     * Experiment" becomes "Select Experiment1", and that rewritten text is what gets saved.
     */
    public void jtfExperimentNameFocusLost() {
        if (validateName(jtfExperimentName.getText().trim())) {
            saveExperimentName(jtfExperimentName.getText().trim());
        }
    }

    /**
     * Returns true if the name has any of \ / : * ? " < > | or a period; for example "run.1" is
     * rejected because of the period.
     */
    private boolean checkSpecialCharsInName(String name) {
        if (name.contains("\\") || name.contains("/") || name.contains(":")
                || name.contains("*") || name.contains("?")
                || name.contains("\"") || name.contains("<")
                || name.contains(">") || name.contains("|")
                || name.contains(".")) {
            return true;
        }
        return false;
    }

    /**
     * Besides returning the verdict, this rewrites the text field with the trimmed name and sets
     * errorString on failure.
     */
    private boolean validateName(String text) {
        String name = CGHUtil.removeEndingSpaces(CGHUtil
                .removeStartingSpaces(text.trim()));
        jtfExperimentName.setText(name);
        if (name == null || name.length() <= 0) {
            errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
            jtfExperimentName.setText("");
            // An empty name is still passed to saveExperimentName, so the stored parameter follows
            // the cleared field.
            saveExperimentName(name);
            return false;
        }
        // The limit is 50 characters: a 51-character name fails here, and the over-long name is
        // still saved.
        if (name.length() > 50) {
            errorString = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                    new String[] { Integer.toString(50) });
            saveExperimentName(name);
            return false;
        }

        // The reserved text is matched ignoring case, so "select experiment" becomes "select
        // experiment1". This branch returns before the special-character check.
        if (name.length() > 0
                && name.equalsIgnoreCase("Select Experiment")) {
            String nameWithOne = name + 1;
            jtfExperimentName.setText(nameWithOne);
            saveExperimentName(nameWithOne);
            return true;
        }

        if (checkSpecialCharsInName(name)) {
            errorString = CGHMessages.getMessage(30811);
            return false;
        }

        return true;
    }

    public void jtaExperimentDescriptionFocusLost() {
        saveExperimentDesc(jtaExperimentDescription.getText());
    }

    /**
     * Places labels in grid column 0 and the inputs in columns 1–2 (spanning two cells), with the
     * name on row 0 and the description on row 1.
     */
    public void init(JPanel jp) {
        jp.setLayout(new GridBagLayout());

        jtfExperimentName = new JTextField(20);
        jlblExperimentName = new JLabel();
        jlblExperimentName.setHorizontalAlignment(SwingConstants.RIGHT);
        jlblExperimentName.setText("Experiment Name");
        jlblExperimentName.setFont(new java.awt.Font("Microsoft Sans Serif", 1,
                11));
        jlblExperimentName.setHorizontalTextPosition(SwingConstants.RIGHT);

        jlblExperimentDesc = new JLabel();
        jlblExperimentDesc.setHorizontalAlignment(SwingConstants.RIGHT);
        jlblExperimentDesc.setText("Experiment Description");
        jlblExperimentDesc.setFont(new java.awt.Font("Microsoft Sans Serif", 1,
                11));
        jlblExperimentDesc.setHorizontalTextPosition(SwingConstants.RIGHT);

        jtaExperimentDescription = new JTextArea();

        jtaExperimentDescription.setColumns(40);
        jtaExperimentDescription.setRows(7);

        // Scroll bar policy 20 shows the vertical bar as needed, and 30 shows the horizontal bar
        // as needed.
        jscrExperimentDesc = new JScrollPane(jtaExperimentDescription, 20, 30);

        jp.add(jlblExperimentName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 10), 0, 0));
        jp.add(jtfExperimentName, new GridBagConstraints(1, 0, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 10), 0, 0));

        jp.add(jlblExperimentDesc, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 10), 0, 0));
        jp.add(jscrExperimentDesc, new GridBagConstraints(1, 1, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 10), 0, 0));

    }

    public String getAlgorithmName() {
        return CGHMessages.getMessage(30241);
    }

    public void loadFromXML() {
        // Dummy method for this class.
    }

    public void resetPanelParameter() {
        // Dummy method for this class.
    }

    /**
     * Writes nothing, so it always reports that no save took place.
     */
    public boolean saveToXML() {
        return false;
    }

    /**
     * Unlike validateParmetersOnRun, this does not check whether an experiment with the same name
     * already exists.
     */
    public boolean validateParmeters() {
        if (validateName(jtfExperimentName.getText().trim())) {
            saveExperimentName(jtfExperimentName.getText().trim());
            return true;
        } else {
            return false;
        }
    }

    public void actionCancelClicked() {
        // Dummy method for this class.
    }

    @Override
    public void actionOkClicked() {
    }

    @Override
    public JPanel getPanelOkCancel() {
        return null;
    }

    @Override
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30634));
    }

    /**
     * Before handing back the inherited panel, it refreshes the fields from the workflow so the
     * panel shows the stored values.
     */
    @Override
    public JPanel getPanelParameter() {
        initParamValue();
        return jp;
    }

    /**
     * Needs the selected workflow's paramset id array to have at least two entries; index 1 picks
     * the parameter set. The name is compared with the stored value, and only a change writes all
     * three parameters. The two ids are both derived from the name by CGHUtil.getUniqueId.
     */
    protected void saveExperimentName(String name) {
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet parameterSet = ws.getWorkflows().getParameterSet(
                paramsetId[1]);
        ParameterSet.Parameter parameter = parameterSet
                .getParameterList().get("NEW_EXPERIMENT_NAME");
        String current = null;
        if (null != parameter) {
            current = (String) (parameterSet
                    .getParameterList().get("NEW_EXPERIMENT_NAME")).getValue();
        }

        if (null == current || !name.equals(current)) {
            dirty = true;

            CGHUtil.saveParameterInCurrentWorkflow(990, "NEW_EXPERIMENT_NAME",
                    "NEW_EXPERIMENT_NAME", "String", name);
            CGHUtil.saveParameterInCurrentWorkflow(991,
                    "CREATE_AND_EDIT_EXPERIMENT_ID",
                    "CREATE_AND_EDIT_EXPERIMENT_ID", "String",
                    CGHUtil.getUniqueId(name));
            CGHUtil.saveParameterInCurrentWorkflow(992,
                    "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
                    "String", CGHUtil.getUniqueId(name));

            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    /**
     * When the description changes, the name is also validated and saved through validateParmeters
     * before the description is written under parameter id 99.
     */
    protected void saveExperimentDesc(String desc) {
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet parameterSet = ws.getWorkflows().getParameterSet(
                paramsetId[1]);
        ParameterSet.Parameter parameter = parameterSet
                .getParameterList().get("NEW_EXPERIMENT_DESC");
        String current = null;
        if (null != parameter) {
            current = (String) (parameterSet
                    .getParameterList().get("NEW_EXPERIMENT_DESC")).getValue();
        }
        if (null == current || !desc.equals(current)) {
            validateParmeters();
            dirty = true;

            CGHUtil.saveParameterInCurrentWorkflow(99, "NEW_EXPERIMENT_DESC",
                    "NEW_EXPERIMENT_DESC", "String", desc);

            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    public String getErrorString() {
        return errorString;
    }

    /**
     * Any edit still in a focused field is first flushed through its focus-lost handler; otherwise
     * the reload below would overwrite unsaved typed text. Then both fields are filled from the
     * workflow, and a null or empty value becomes "".
     */
    public void initParamValue() {
        if (jtfExperimentName.isFocusOwner()) {
            jtaExperimentDescription.setFocusable(true);
            jtfExperimentNameFocusLost();
        }

        if (jtaExperimentDescription.isFocusOwner()) {
            jtaExperimentDescriptionFocusLost();
        }

        if (CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME") != null) {
            if (CGHUtil.getParameterValueofCurrentWorkflow(
                    "NEW_EXPERIMENT_NAME").length() > 0) {
                jtfExperimentName.setText(CGHUtil
                        .getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME"));
            } else {
                jtfExperimentName.setText("");
            }
        } else {
            jtfExperimentName.setText("");
        }

        if (CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_DESC") != null) {
            if (CGHUtil.getParameterValueofCurrentWorkflow(
                    "NEW_EXPERIMENT_DESC").length() > 0) {
                jtaExperimentDescription.setText(CGHUtil
                        .getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_DESC"));
            } else {
                jtaExperimentDescription.setText("");
            }
        } else {
            jtaExperimentDescription.setText("");
        }
    }

    /**
     * Returns false at once on an invalid name. If an experiment with the name exists, it loops
     * until the user enters a valid, unused name or cancels.
     */
    public boolean validateParmetersOnRun() {
        String name = jtfExperimentName.getText().trim();
        if (!validateName(name)) {
            return false;
        }

        saveExperimentName(name);

        // If name already exists, rename

        Object experiment = ws.getExperiments()
                .getExperimentByName(name);
        if (null != experiment) {
            String originalName = name;
            int suffix = 1;
            boolean exists = false;
            String baseName = name;

            // Strips every digit from the base by cutting at each digit's last occurrence, which
            // also drops the text after it. For example "Run3a" becomes "Run" and "Exp12" becomes
            // "Exp". A digit only at position 0 fails the index > 0 test, so "1abc" stays
            // unchanged.
            for (int i = 0; i < 10; i++) {
                String digitText = "" + i;
                int index = baseName.lastIndexOf(digitText);

                if (index > 0) {
                    while (index >= 0) {
                        baseName = baseName.substring(0, index);
                        index = baseName.lastIndexOf(digitText);
                    }
                }
            }

            // The suggestion starts at prefix + 1 and counts up until no experiment has that name.
            // For example, if "Exp1" and "Exp2" exist, the suggestion is "Exp3". suffix keeps
            // counting across prompts.
            String prefix = baseName;
            name = baseName + suffix;
            suffix++;
            while (!exists) {
                experiment = ws.getExperiments().getExperimentByName(name);
                while (null != experiment) {
                    name = prefix + suffix;
                    suffix++;
                    experiment = ws.getExperiments().getExperimentByName(name);
                }

                String sErrMsg = CGHMessages.getMessage(30179);

                // The input box is pre-filled with the suggestion; a null result means the user
                // cancelled.
                String unique_name = JOptionPane.showInputDialog(CGHUIManager.frame,
                        sErrMsg, name);
                if (unique_name == null) {
                    errorString = "do not show Dialog.";
                    return false;
                }
                name = unique_name.trim();

                // Validate Name
                name = CGHUtil.removeEndingSpaces(CGHUtil
                        .removeStartingSpaces(name));

                // The loop exits only when the entry passes validation and matches no existing
                // experiment. An invalid entry shows its error and prompts again, and a valid but
                // taken entry prompts again with a new suggestion.
                if (validateName(name)) {
                    experiment = ws.getExperiments().getExperimentByName(name);
                    if (null == experiment) {
                        exists = true;
                    }
                } else {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            errorString);
                }
            }
            CGHUtil.saveParameterInCurrentWorkflow(990, "NEW_EXPERIMENT_NAME",
                    "NEW_EXPERIMENT_NAME", "String", name);
            // The ids are derived from originalName, the name first checked, not from the final
            // unique name.
            CGHUtil.saveParameterInCurrentWorkflow(991,
                    "CREATE_AND_EDIT_EXPERIMENT_ID",
                    "CREATE_AND_EDIT_EXPERIMENT_ID", "String",
                    CGHUtil.getUniqueId(originalName));
            CGHUtil.saveParameterInCurrentWorkflow(992,
                    "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
                    "String", CGHUtil.getUniqueId(originalName));
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }

        }

        return true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

}
