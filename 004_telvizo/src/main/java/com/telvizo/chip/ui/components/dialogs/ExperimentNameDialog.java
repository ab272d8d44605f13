/*
 * Swing parameter page that collects a new experiment's name and description and writes them into
 * the parameter set of the workspace's selected workflow. Focus-lost listeners on the two fields
 * pass the name through CGHUtil.validateName, write the validated text back into the field, and
 * store it together with two ids derived from it, while the description is stored as typed. A
 * store happens only when the value differs from the one already in the parameter set, and it then
 * sets the dirty flag and notifies the manager if one was set. initParamValue reloads both fields
 * from the workflow, and validateParmetersOnRun also prompts for a free name when the chosen one
 * already belongs to an experiment.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Font;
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

/**
 * This class displays the parameters to create new experiment in cgh client
 */
public class ExperimentNameDialog extends AbstractIParameterDialog {
    /**
     * Set through setManager and may stay null, so every notify call checks it first.
     */
    private ParameterDialogManager mgr;
    /**
     * Workspace singleton, read for the selected workflow, its parameter sets and the existing
     * experiments.
     */
    private WorkSpace ws = WorkSpace.getInstance();
    private JLabel jlblExperimentDesc;
    private JLabel jlblExperimentName;
    private JScrollPane jscrExperimentDesc;
    private JTextArea jtaExperimentDescription;
    private JTextField jtfExperimentName;
    /**
     * Set to true whenever a changed name or description is stored; setDirty is the only way it
     * goes back to false.
     */
    private boolean dirty;
    /**
     * Holds the message from the last failed validation; only failures assign it, so a later
     * success leaves the old text in place.
     */
    private String errorString;

    /**
     * Creates a new ExperimentNameDialog object.
     */
    public ExperimentNameDialog() {
        super();
        createUI();
    }

    /**
     * Init Listeners.
     */
    public void initListeners() {
        // Name and description are committed when their field loses focus, not on each keystroke.
        jtfExperimentName.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jtfExperimentNameFocusLost();
            }
        });
        jtaExperimentDescription.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jtaExperimentDescriptionFocusLost();
            }
        });
    }

    /**
     * the user changes the experiment name.
     */
    public void jtfExperimentNameFocusLost() {
        // The validateName result is read as [0] a validity flag parsed with Boolean.valueOf, [1]
        // the name to show and store, and [2] the message kept on failure.
        String[] result = CGHUtil.validateName(jtfExperimentName.getText().trim());
        if (result != null && Boolean.valueOf(result[0]).booleanValue()) {
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
        } else {
            // An invalid name is still written back and stored; only errorString marks the
            // failure.
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
            errorString = result[2];
        }
    }

    /**
     * the experiment description is changed.
     */
    public void jtaExperimentDescriptionFocusLost() {
        // The description is stored untrimmed, unlike the name.
        saveExperimentDesc(jtaExperimentDescription.getText());

    }

    /**
     * init Panel.
     *
     * @param panel the <code>JPanel</code> that provides parmeter ui.
     */
    public void init(JPanel panel) {
        // Two rows: each label sits right-aligned and bold in column 0 (alignment 4 is
        // SwingConstants.RIGHT, font style 1 is Font.BOLD), and its input spans columns 1 and 2,
        // stretched horizontally.
        panel.setLayout(new GridBagLayout());
        jtfExperimentName = new JTextField(20);
        jlblExperimentName = new JLabel();
        jlblExperimentName.setHorizontalAlignment(4);
        jlblExperimentName.setText("Experiment Name");
        jlblExperimentName.setFont(new Font("Microsoft Sans Serif", 1, 11));
        jlblExperimentName.setHorizontalTextPosition(4);

        jlblExperimentDesc = new JLabel();
        jlblExperimentDesc.setHorizontalAlignment(4);
        jlblExperimentDesc.setText("Experiment Description");
        jlblExperimentDesc.setFont(new Font("Microsoft Sans Serif", 1, 11));
        jlblExperimentDesc.setHorizontalTextPosition(4);

        jtaExperimentDescription = new JTextArea();
        jtaExperimentDescription.setColumns(40);
        jtaExperimentDescription.setRows(7);
        // The 7-row, 40-column area scrolls in either direction once the text outgrows it.
        jscrExperimentDesc = new JScrollPane(jtaExperimentDescription,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panel.add(jlblExperimentName,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        panel.add(jtfExperimentName,
            new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        panel.add(jlblExperimentDesc,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        panel.add(jscrExperimentDesc,
            new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));

    }

    public String getAlgorithmName() {
        return CGHMessages.getMessage(30241);
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#loadFromXML()
     */
    public void loadFromXML() {
        // Nothing to load

    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#resetPanelParameter()
     */
    public void resetPanelParameter() {
        // nothing to reset

    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#saveToXML()
     */
    public boolean saveToXML() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#validateParmeters()
     */
    public boolean validateParmeters() {
        // Same steps as the name focus-lost handler, but it returns the validity flag so callers
        // can stop on an invalid name.
        String[] result = CGHUtil.validateName(jtfExperimentName.getText().trim());
        if (result != null && Boolean.valueOf(result[0]).booleanValue()) {
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
            return true;
        } else {
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
            errorString = result[2];
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#actionCancelClicked()
     */
    public void actionCancelClicked() {
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#actionOkClicked()
     */
    public void actionOkClicked() {
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#getPanelOkCancel()
     */
    public JPanel getPanelOkCancel() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#getPanelDescription()
     */
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30634));
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#getPanelParameter()
     */
    public JPanel getPanelParameter() {
        // initParamValue runs first, so the fields show the current workflow's stored values each
        // time this is called.
        initParamValue();
        return jp;
    }
    
    /**
     * When the experiment name has changed, saves it and the experiment ids
     * derived from it to the parameterset of the selected workflow.
     *
     * @param experimentName user input experimetn name
     */
    protected void saveExperimentName(String experimentName) {
        // The stored value is compared against the parameter set whose id is second in the
        // selected workflow's paramset id array.
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet parameterSet = ws.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter parameter = parameterSet.getParameterList().get(
                 "NEW_EXPERIMENT_NAME");
        String currentValue = null;
        if (null != parameter) {
            currentValue = (String)(parameterSet.getParameterList()
                                                               .get("NEW_EXPERIMENT_NAME"))
            .getValue();
         }

        // Skipping an unchanged name keeps repeated focus changes from marking the page dirty or
        // notifying the manager; a new name is stored together with two ids, each computed by
        // CGHUtil.getUniqueId from that same name.
        if (null == currentValue || !experimentName.equals(currentValue)) {
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(990,
                "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String",
                experimentName);
            CGHUtil.saveParameterInCurrentWorkflow(991,
                "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID",
                "String", CGHUtil.getUniqueId(experimentName));
            CGHUtil.saveParameterInCurrentWorkflow(992,
                "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
                "String", CGHUtil.getUniqueId(experimentName));

            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    /**
     * When experiment description is edited,make the model dirty save experiment
     * description to the parameterset of selected workflow.
     *
     * @param description experiment description
     */
    protected void saveExperimentDesc(String description) {
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet parameterSet = ws.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter parameter = parameterSet.getParameterList().get(
              "NEW_EXPERIMENT_DESC");
        String currentValue = null;
        if (null != parameter) {
            currentValue = (String)(parameterSet.getParameterList()
                                                               .get("NEW_EXPERIMENT_DESC"))
            .getValue();
         }
        if (null == currentValue || !description.equals(currentValue)) {
            // Re-validating here means that editing only the description also stores the current
            // name text and may set errorString.
            validateParmeters();
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(99,
                "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String",
                description);

            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#isDirty()
     */
    public boolean isDirty() {
        return dirty;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#getManager()
     */
    public ParameterDialogManager getManager() {
        return mgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#setManager(com.telvizo.cgh.application.framework.ParameterDialogManager)
     */
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#getErrorString()
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * reset experiment parameters
     */
    public void initParamValue() {
        // A focused field's pending edit is committed through its focus-lost handler first,
        // because the setText calls below would otherwise overwrite it with the stored value.
        if (jtfExperimentName.isFocusOwner()) {
            jtaExperimentDescription.setFocusable(true);
            jtfExperimentNameFocusLost();
        }
        if (jtaExperimentDescription.isFocusOwner()) {
            jtaExperimentDescriptionFocusLost();
        }

        // A missing or empty stored value clears the field instead of leaving the previous text in
        // it.
        if (CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME").length() > 0) {
            jtfExperimentName.setText(CGHUtil.getParameterValueofCurrentWorkflow(
                    "NEW_EXPERIMENT_NAME"));
        } else {
            jtfExperimentName.setText("");
        }
        if (CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_DESC") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_DESC").length() > 0) {
            jtaExperimentDescription.setText(CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_DESC"));
        } else {
            jtaExperimentDescription.setText("");
        }

    }

    /**
     * Validation before the workflow runs.If the user enter the exited name,
     * the system will open a dialog for confirmation.
     * @return false if the name is invalid or the user cancels the dialog, true otherwise
     */
    public boolean validateParmetersOnRun() {
        // name keeps the trimmed field text from before validation; that text, not the validated
        // form, seeds the suggested replacement below.
        String name = jtfExperimentName.getText().trim();
        String[] result = CGHUtil.validateName(name);
        if (result != null && !Boolean.valueOf(result[0]).booleanValue()){
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
            errorString = result[2];
            return false;
        }else{
            jtfExperimentName.setText(result[1]);
            saveExperimentName(result[1]);
        }
        // This duplicate check uses the validated form that validateName returned in result[1].
        if (null != ws.getExperiments().getExperimentByName(result[1])) {
            int suffix = 1;
            boolean done = false;
            String candidate = name;
            //gets the name without number to generate a new one
            for (int i = 0; i < 10; i++) {
                int index = candidate.lastIndexOf(i + "");
                if (index > 0) {
                    while (index >= 0) {
                        candidate = candidate.substring(0, index);
                        index = candidate.lastIndexOf(i + "");
                    }
                }
            }

            String base = candidate;
            candidate = base + suffix++;

            //Generate a new number for the created exp
            while (!done) {
                // Suffixes count up from 1 past every name already taken, so if run1 and run2
                // exist the suggestion is run3. On later passes the user's own entry is checked
                // here as well and is replaced by the next free suffix if that name exists.
                while ((null != ws.getExperiments().getExperimentByName(candidate))) {
                    candidate = base + suffix++;
                }
                candidate = JOptionPane.showInputDialog(CGHUIManager.frame,
                          CGHMessages.getMessage(30179), candidate);
                // Cancelling the input dialog ends the run check with a fixed errorString.
                if (candidate == null) {
                    errorString = "do not show Dialog.";
                    return false;
                } else {
                    String[] endresult = CGHUtil.validateName(candidate);
                    if (endresult != null && Boolean.valueOf(endresult[0]).booleanValue()){
                        jtfExperimentName.setText(endresult[1]);
                        saveExperimentName(endresult[1]);
                        candidate = endresult[1];
                        // A valid name that is still taken leaves done false, so the loop offers
                        // the next free suffix.
                        if (null == ws.getExperiments().getExperimentByName(candidate)) {
                            done = true;
                        } 
                    }else{
                        // An invalid entry is shown in a message box and the loop asks again,
                        // offering the user's text as the default if no experiment has that name.
                        jtfExperimentName.setText(endresult[1]);
                        saveExperimentName(endresult[1]);
                        errorString = endresult[2];
                        JOptionPane.showMessageDialog(CGHUIManager.frame,errorString);
                    }
                }
            }

            // Reached only after a valid, free candidate was accepted; these writes skip the
            // change check that saveExperimentName does.
            CGHUtil.saveParameterInCurrentWorkflow(990,
                    "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String",
                    candidate);
            // Both ids are derived from the accepted candidate saved just above.
            CGHUtil.saveParameterInCurrentWorkflow(991,
                    "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID",
                    "String", CGHUtil.getUniqueId(candidate));
            CGHUtil.saveParameterInCurrentWorkflow(992,
                    "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
                    "String", CGHUtil.getUniqueId(candidate));

            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
        // Also true when the name was unique from the start, in which case nothing beyond the
        // validation step was stored.
        return true;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.dialogs.IParameterDialog#setDirty()
     */
    public void setDirty(boolean dirty) {
        // The only place where dirty can be set back to false.
        this.dirty= dirty;
        
    }
}
