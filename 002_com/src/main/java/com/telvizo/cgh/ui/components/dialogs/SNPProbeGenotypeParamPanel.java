/*
 * Swing parameter panel for the SNP probe genotype report. It shows a report-format choice (whole
 * genome or per chromosome), an output directory field with a browse button, and an overwrite
 * checkbox, and stores each choice as a parameter of the workspace's selected workflow. init
 * builds the controls, initParamValue copies stored values into them and writes defaults for
 * missing ones, and the listeners write user changes back. A write that changes a stored value
 * sets the dirty flag and, when a ParameterDialogManager has been set, calls notifyParamterChange
 * on it. init must run before initParamValue, initListeners or any listener, because the controls
 * are created only there and those methods dereference them.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class SNPProbeGenotypeParamPanel extends AbstractIParameterDialog
        implements ActionListener {

    private CGHUIManager uimanager = CGHUIManager.getInstance();
    private WorkSpace ws = WorkSpace.getInstance();
    private ParameterDialogManager mgr;
    /**
     * Set true when the overwrite box is toggled or when saveFormat or savereportName stores a
     * value that differs from the stored one; only setDirty sets it back to false.
     */
    private boolean dirty;
    private JTextField pathTextField;
    private JButton browseButton;
    /**
     * Reset to null by initParamValue and set to the empty-name message when the path field is
     * left empty; returned as is by getErrorString.
     */
    private String errorString;
    private JCheckBox fileoverwrite;
    private JRadioButton wholeGenome;
    private JRadioButton chrWise;

    /**
     * initParamValue dereferences the text field, radio buttons and checkbox, so they must already
     * exist by the time it runs here.
     */
    public SNPProbeGenotypeParamPanel() {

        createUI();
        initParamValue();
    }

    /**
     * Function contains all the listeners used.
     */
    @Override
    public void initListeners() {

        // Leaving the field commits its trimmed text as the report path, so typed edits reach the
        // workflow without a separate apply step.
        pathTextField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {

                textFieldFocusLost();
            }
        });

        fileoverwrite.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Every click stores the new state as the string "true" or "false" and always
                // marks the panel dirty, without comparing against the stored value.
                CGHUtil.saveParameterInCurrentWorkflow(
                        602,
                        "SNP_GENOTYPE_REPORT_OVER_WRITE",
                        "SNP_GENOTYPE_REPORT_OVER_WRITE",
                        "boolean",
                        Boolean.toString(fileoverwrite.isSelected()));

                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }

        });

        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The chooser opens at the stored report directory; when none is stored the path
                // is null and JFileChooser starts in its default directory.
                String path = CGHUtil
                        .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH");
                JFileChooser fileChooser = new JFileChooser(path);

                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                int retValue = fileChooser
                        .showOpenDialog(CGHUIManager.getParentComponent());
                // Cancelling leaves the field and the workflow untouched; on approval the absolute
                // path is shown in the field and saved, trimmed.
                if (retValue == JFileChooser.APPROVE_OPTION) {
                    path = fileChooser.getSelectedFile().getAbsolutePath();
                    pathTextField.setText(path);
                    savereportName(path.trim());
                }
            }
        });
    }

    /**
     * Update the report name on focus lost of text field
     */
    private void textFieldFocusLost() {

        // Example: "  /data/out " becomes "/data/out", is written back into the field and saved.
        // An empty result sets errorString, but the empty path is still saved.
        String path = pathTextField.getText().trim();

        if ((path != null) && (path.length() == 0)) {
            errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
            path = "";
        }

        pathTextField.setText(path);

        savereportName(path);
    }

    @Override
    public void init(JPanel paramPanel) {

        JPanel panel = null;

        paramPanel.setLayout(new GridBagLayout());
        // The format panel sits in column 0 spanning two rows with the larger vertical weight; the
        // file panel sits in column 1, first row, filling horizontally.
        paramPanel.add(
                getReportOutputFormatPanel(),
                new GridBagConstraints(0, 0, 1, 2, 1.0, 6.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 5, 10), 0, 0));

        paramPanel.add(getFileSelectionPanel(), new GridBagConstraints(1, 0, 1,
                1, 1.0, 2.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

    }

    private JPanel getFileSelectionPanel() {

        // The text field, browse button and checkbox are created here and laid out on the
        // returned panel.
        JPanel fileSelectionPanel = new JPanel(new GridBagLayout());

        pathTextField = new JTextField();

        // Minimum and preferred size are both 250 by 22, so GridBagLayout does not shrink the
        // field below that width when space is tight.
        Dimension pathdimn = new Dimension(250, 22);
        pathTextField.setMinimumSize(pathdimn);
        pathTextField.setPreferredSize(pathdimn);

        browseButton = new JButton(CGHMessages.getMessage(5131));

        this.fileoverwrite = new JCheckBox();
        fileoverwrite.setText("Overwrite if file exists");
        fileoverwrite.setVisible(true);

        fileSelectionPanel.add(pathTextField, new GridBagConstraints(0, 0, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        fileSelectionPanel.add(browseButton, new GridBagConstraints(1, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The checkbox spans both columns of the second row, under the field and the button.
        fileSelectionPanel.add(fileoverwrite, new GridBagConstraints(0, 1, 2,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        return fileSelectionPanel;
    }

    private JPanel getReportOutputFormatPanel() {

        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory
                .createTitledBorder(new LineBorder(Color.GRAY, 1),
                        uimanager
                                .getMessage(21357)));

        // The ButtonGroup makes the two format choices mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        wholeGenome = new JRadioButton(uimanager
                .getMessage(21360));
        this.wholeGenome.setToolTipText(uimanager
                .getMessage(21364));

        addRadioButton(wholeGenome, 0, 0, panel, bg);

        chrWise = new JRadioButton(uimanager
                .getMessage(21361));
        this.chrWise.setToolTipText(uimanager
                .getMessage(21365));
        addRadioButton(chrWise, 1, 0, panel, bg);
        return panel;
    }

    /**
     * row is passed as gridx and col as gridy, so the calls with rows 0 and 1 place the two
     * buttons side by side in one row. The button text becomes its action command, which
     * actionPerformed matches against the same messages.
     */
    private void addRadioButton(JRadioButton button, int row, int col,
            JPanel panel, ButtonGroup bg) {

        panel.add(
                button,
                new GridBagConstraints(row, col, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 2, 2, 0), 0, 0));
        bg.add(button);
        button.addActionListener(this);
        button.setActionCommand(button.getText());
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // The command is the button label, compared case-insensitively with messages 21360 and
        // 21361 and translated into the stored tokens "wholeGenome" and "perChromosome"; any other
        // command is ignored.
        String str = event.getActionCommand();
        if (str.equalsIgnoreCase(uimanager
                .getMessage(21360))) {
            saveFormat("wholeGenome");

        } else if (str.equalsIgnoreCase(uimanager
                .getMessage(21361))) {
            saveFormat("perChromosome");
        }
    }

    /**
     * Reads parameter set 1 of the selected workflow and writes the format only when it is missing
     * or different, so re-selecting the current choice neither marks the panel dirty nor notifies
     * the manager. Example: stored "wholeGenome", argument "perChromosome": the values differ, so
     * it is saved, dirty becomes true and the manager is notified.
     */
    public void saveFormat(String filename) {

        objLogger.debug("SNPProbeGenotypeParamPanel.saveFormat()" + filename);

        ParameterSet.Parameter p = ws
                .getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow().getId(), 1)
                .getParameterList()
                .get("SNP_GENOTYPE_REPORT_FORMAT");
        String parameterValueOfCurrentWorkflow = null;

        if (null != p) {
            parameterValueOfCurrentWorkflow = (String) p.getValue();
        }
        if ((null == parameterValueOfCurrentWorkflow)
                || ((null != parameterValueOfCurrentWorkflow) && !filename
                        .equals(parameterValueOfCurrentWorkflow))) {
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(1111,
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "String", filename);

            if (mgr != null) {
                mgr.notifyParamterChange();
            }

        }
    }

    @Override
    public void initParamValue() {
        // Each refresh starts with no error; only a flushed empty path just below can set it
        // again.
        errorString = null;

        // If the focus is in path text field update the report name in
        // workspace by execulting following function. It is added to avoid
        // difference in both workspace and text field value.
        if (this.pathTextField.isFocusOwner()) {
            browseButton.setFocusable(true);
            textFieldFocusLost();
        }

        Workflow wf;
        String dirPath = "";
        try {
            wf = WorkSpace.getInstance().getSelectedWorkflow();

            String path = CGHUtil
                    .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH");

            if ((path == null) || path.isEmpty() || wf.isShared()) {
                dirPath = CGHUtil.getWorkflowOutputDirectory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or empty stored path leaves whatever text the field already holds.
        String str = CGHUtil
                .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH");
        if ((str != null) && (str.length() > 0)) {
            pathTextField.setText(str);
        }

        str = CGHUtil
                .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FORMAT");
        // A stored value other than the two tokens leaves both radio buttons as they are; a
        // missing value selects whole genome and stores it, which marks the panel dirty through
        // saveFormat.
        if ((str != null) && (str.length() > 0)) {
            if (str.equalsIgnoreCase("wholeGenome")) {
                wholeGenome.setSelected(true);
            } else if (str.equalsIgnoreCase("perChromosome")) {
                chrWise.setSelected(true);
            }
        } else {
            wholeGenome.setSelected(true);
            saveFormat("wholeGenome");
        }

        str = CGHUtil
                .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_OVER_WRITE");
        // A missing overwrite setting defaults to checked and is stored as "true" directly,
        // without marking the panel dirty or notifying the manager.
        if ((str != null) && (str.length() > 0)) {
            fileoverwrite.setSelected(Boolean.parseBoolean(str));
        } else {
            fileoverwrite.setSelected(true);
            CGHUtil.saveParameterInCurrentWorkflow(602,
                    "SNP_GENOTYPE_REPORT_OVER_WRITE",
                    "SNP_GENOTYPE_REPORT_OVER_WRITE",
                    "boolean", "true");
        }
    }

    /**
     * Function updates the workspace if any change in Report name field
     * 
     * @param path
     */
    protected void savereportName(String path) {

        // The path goes through addParam straight into parameter set 1 of the selected workflow,
        // and only when it differs from the stored one; for example stored "/a" and new "/a"
        // changes nothing and leaves dirty as it was.
        ParameterSet parameterSet = ws.getWorkflows().getParameterSet(
                ws.getSelectedWorkflow().getId(),
                1);

        ParameterSet.Parameter p = parameterSet.getParameterList().get(
                "SNP_GENOTYPE_REPORT_FILE_PATH");
        String parameterValueOfCurrentWorkflow = null;

        if (null != p) {
            parameterValueOfCurrentWorkflow = (String) p.getValue();
        }
        if ((null == parameterValueOfCurrentWorkflow)
                || ((null != parameterValueOfCurrentWorkflow) && !path
                        .equals(parameterValueOfCurrentWorkflow))) {

            dirty = true;
            parameterSet.addParam(99,
                    "SNP_GENOTYPE_REPORT_FILE_PATH",
                    "Report File Name",
                    "String", path);
            if (mgr != null) {
                mgr.notifyParamterChange();
            }

        }
        // The format is rewritten on every call from the radio buttons, with no change check and
        // no dirty flag; any state other than whole genome selected, including neither selected,
        // is stored as perChromosome.
        if (wholeGenome.isSelected()) {
            CGHUtil.saveParameterInCurrentWorkflow(1111,
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "String", "wholeGenome");
        } else {
            CGHUtil.saveParameterInCurrentWorkflow(1111,
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "SNP_GENOTYPE_REPORT_FORMAT",
                    "String",
                    "perChromosome");
        }
    }

    @Override
    public boolean validateParmeters() {

        // Any input is accepted here, including an empty report path.
        return true;
    }

    @Override
    public boolean validateParmetersOnRun() {

        return true;
    }

    @Override
    public String getAlgorithmName() {
        return CGHMessages.getMessage(31660) + " ";
    }

    @Override
    public JPanel getPanelDescription() {

        return CGHUtil.createDescriptionPanel(CGHMessages
                .getMessage(80638));
    }

    @Override
    public String getPanelDescriptionText() {

        return CGHMessages.getMessage(80638);
    }

    @Override
    public JPanel getPanelOkCancel() {

        return null;
    }

    @Override
    public JPanel getPanelParameter() {

        // Each request refreshes the controls from the selected workflow before handing back the
        // panel.
        initParamValue();
        return jp;
    }

    @Override
    public boolean isDirty() {

        return dirty;
    }

    @Override
    public void loadFromXML() {

    }

    @Override
    public boolean saveToXML() {

        return false;
    }

    @Override
    public void actionOkClicked() {

    }

    @Override
    public void actionCancelClicked() {

    }

    @Override
    public void resetPanelParameter() {

        // Only the overwrite and format parameters are reset, to "true" and "wholeGenome"; the
        // report path, the on-screen controls and the dirty flag are left unchanged.
        CGHUtil.saveParameterInCurrentWorkflow(602,
                "SNP_GENOTYPE_REPORT_OVER_WRITE",
                "SNP_GENOTYPE_REPORT_OVER_WRITE",
                "boolean", "true");
        CGHUtil.saveParameterInCurrentWorkflow(1111,
                "SNP_GENOTYPE_REPORT_FORMAT",
                "SNP_GENOTYPE_REPORT_FORMAT",
                "String", "wholeGenome");
    }

    @Override
    public ParameterDialogManager getManager() {

        return mgr;
    }

    @Override
    public String getErrorString() {

        return errorString;
    }

    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

}
