/*
 * Edits the settings for an SNP genotype report: the output Excel file path, whole-genome or
 * per-chromosome layout, and whether an existing file may be overwritten. Each setting is stored
 * as a named parameter of the current workflow, not kept in the widgets. The widgets are refreshed
 * from those parameters by initParamValue, and user edits flow back through the listeners,
 * saveFormat and savereportName. Any change sets the dirty flag and notifies the manager if one is
 * attached. validateParmeters checks the stored values when editing, and validateParmetersOnRun
 * adds checks that the path does not collide with other reports' paths.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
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
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Implements ActionListener itself so that both format radio buttons share one handler,
 * actionPerformed, which tells them apart by action command.
 */
public class SNPProbeGenotypeParamPanel extends AbstractIParameterDialog
        implements ActionListener {

    private CGHUIManager uimanager = CGHUIManager.getInstance();
    private WorkSpace ws = WorkSpace.getInstance();
    private ParameterDialogManager mgr;
    /**
     * Set to true whenever a stored value changes; validateParmeters uses it to decide whether a
     * failed path check blocks the result.
     */
    private boolean dirty;
    private JTextField pathTextField;
    private JButton browseButton;
    /**
     * Holds the message from the last failed check, exposed through getErrorString. initParamValue
     * resets it to null.
     */
    private String errorString;

    private JCheckBox fileoverwrite;

    private JRadioButton wholeGenome;
    private JRadioButton chrWise;

    /**
     * initParamValue reads pathTextField, the radio buttons and the checkbox, which are assigned
     * only in init's helper methods. The UI must therefore be built before it runs, or it
     * dereferences null fields.
     */
    public SNPProbeGenotypeParamPanel() {
        createUI();
        initParamValue();
    }

    @Override
    public void initListeners() {
        pathTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                textFieldFocusLost();
            }
        });

        // Stores the checkbox state as the text "true" or "false" under the overwrite parameter,
        // which validateParmetersOnRun later parses back with Boolean.parseBoolean.
        fileoverwrite.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                CGHUtil.saveParameterInCurrentWorkflow(
                        602, "SNP_GENOTYPE_REPORT_OVER_WRITE",
                        "SNP_GENOTYPE_REPORT_OVER_WRITE",
                        "boolean", Boolean.toString(fileoverwrite.isSelected()));
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        });

        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the stored report path, so the user starts browsing from
                // the last saved location.
                String selectedPath = CGHUtil
                        .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH");
                JFileChooser fc = new JFileChooser(selectedPath);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setMultiSelectionEnabled(false);
                fc.setDialogTitle(CGHMessages.getMessage(30083));

                FileFilter exlFileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // The name is lowercased first, so this accepts directories and any name
                        // ending in xls regardless of case.
                        String fileName = f.getName().toLowerCase();
                        return ((f.isDirectory() || fileName.endsWith("xls"))
                                || fileName.endsWith("XLS"));

                    }

                    @Override
                    public String getDescription() {
                        return "Excel Files";
                    }
                };
                fc.setFileFilter(exlFileFilter);

                int returnVal = fc.showOpenDialog(CGHUIManager.frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String fileName = fc.getSelectedFile().getAbsolutePath();

                    // Typed names without the extension get it appended, e.g. "report" becomes
                    // "report.xls", before both the field and the stored parameter are updated.
                    if (!(fileName.endsWith("xls") || fileName
                            .endsWith("XLS"))) {
                        fileName += ".xls";
                    }

                    pathTextField.setText(fileName);
                    savereportName(fileName.trim());
                }
            }
        });

    }

    /**
     * Commits the typed path when the field loses focus, applying the same .xls rule as the
     * chooser. A blank or all-space entry sets the empty-name error and stores an empty path, so
     * the stored value never keeps a stale name the field no longer shows.
     */
    private void textFieldFocusLost() {
        String fileName = pathTextField.getText().trim();
        if (fileName != null && fileName.length() > 0) {
            if (!(fileName.endsWith("xls") || fileName
                    .endsWith("XLS"))) {
                fileName += ".xls";
            }
        } else {
            errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
            fileName = "";
        }

        pathTextField.setText(fileName);
        savereportName(fileName);
    }

    @Override
    public void init(JPanel panelParam) {
        GridBagConstraints gridBagConst = null;
        panelParam.setLayout(new GridBagLayout());
        JPanel reportPanel = getReportOutputFormatPanel();
        // The format panel sits in column 0 and spans two rows with the larger vertical weight
        // (6.0 vs 2.0). The file panel sits in column 1 on the first row and stretches only
        // horizontally.
        gridBagConst = new GridBagConstraints(0, 0, 1, 2, 1.0, 6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0);
        panelParam.add(reportPanel, gridBagConst);
        JPanel filePanel = getFileSelectionPanel();
        gridBagConst = new GridBagConstraints(1, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0);
        panelParam.add(filePanel, gridBagConst);
    }

    private JPanel getFileSelectionPanel() {
        GridBagConstraints gridBagConst = null;
        JPanel filePanel = new JPanel(new GridBagLayout());
        filePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
                uimanager.getMessage(21362)));
        pathTextField = new JTextField();
        Dimension dim = new Dimension(250, 22);
        pathTextField.setMinimumSize(dim);
        pathTextField.setPreferredSize(dim);
        gridBagConst = new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5),
                0, 0);
        filePanel.add(pathTextField, gridBagConst);
        browseButton = new JButton(CGHMessages.getMessage(5131));


        gridBagConst = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0);
        filePanel.add(browseButton, gridBagConst);

        // The checkbox goes below the path field in column 0, under the text field rather than the
        // browse button.
        fileoverwrite = new JCheckBox();
        fileoverwrite.setText("Overwrite if file exists");
        fileoverwrite.setVisible(true);
        gridBagConst = new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0);
        filePanel.add(fileoverwrite, gridBagConst);
        return filePanel;
    }

    private JPanel getReportOutputFormatPanel() {
        JPanel formatpanel = new JPanel(new GridBagLayout());
        formatpanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
                uimanager.getMessage(21357)));
        // The shared ButtonGroup makes the two format choices mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        wholeGenome = new JRadioButton(uimanager.getMessage(21360));
        wholeGenome.setToolTipText(uimanager.getMessage(21364));
        addRadioButton(wholeGenome, 0, 0, formatpanel, bg);
        chrWise = new JRadioButton(uimanager.getMessage(21361));
        chrWise.setToolTipText(uimanager.getMessage(21365));
        addRadioButton(chrWise, 1, 0, formatpanel, bg);
        return formatpanel;
    }

    private void addRadioButton(JRadioButton button, int x, int y, JPanel panel, ButtonGroup buttongrp) {
        GridBagConstraints gridBagConst = new GridBagConstraints(x, y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0), 0, 0);
        panel.add(button, gridBagConst);
        buttongrp.add(button);
        button.addActionListener(this);
        // The action command is the button's own label, which is the same message text (21360 or
        // 21361) that actionPerformed compares against.
        button.setActionCommand(button.getText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The comparison ignores case. A command that matches neither message saves nothing.
        if (cmd.equalsIgnoreCase(uimanager.getMessage(21360))) {
            saveFormat("wholeGenome");
        } else if (cmd.equalsIgnoreCase(uimanager.getMessage(21361))) {
            saveFormat("perChromosome");
        }
    }

    /**
     * Writes the report format only when it differs from what is stored. For example, a stored
     * "wholeGenome" with format "wholeGenome" leaves the dirty flag and the manager untouched. A
     * missing parameter or value counts as different, so the first call always saves.
     */
    public void saveFormat(String format) {
        objLogger.debug("SNPProbeGenotypeParamPanel.saveFormat()" + format);
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        // Index 1 of the selected workflow's parameter-set ids selects the set these report
        // parameters live in. savereportName reads the same set.
        ParameterSet paramset = ws.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter param = (ParameterSet.Parameter) paramset.getParameterList().get("SNP_GENOTYPE_REPORT_FORMAT");
        String currentVal = null;

        if (null != param) {
            currentVal = (String) param.getValue();
        }

        if (null == currentVal || !format.equals(currentVal)) {
            this.dirty = true;

            CGHUtil.saveParameterInCurrentWorkflow(1111, "SNP_GENOTYPE_REPORT_FORMAT",
                        "SNP_GENOTYPE_REPORT_FORMAT", "String", format);

            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    /**
     * Reloads every widget from the stored workflow parameters. Missing format and overwrite
     * values are both defaulted in the UI and written back to the workflow.
     */
    @Override
    public void initParamValue() {
        errorString = null;
        // If the user is still in the path field, its pending text is committed first. Otherwise
        // the stored path loaded just below would overwrite the unsaved edit.
        if (pathTextField.isFocusOwner()) {
            browseButton.setFocusable(true);
            textFieldFocusLost();
        }

        String selectedPath = CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH");

        if (selectedPath != null && selectedPath.length() > 0) {

            pathTextField.setText(selectedPath);
        } else {
            pathTextField.setText("");
        }
        String outputFormat = CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FORMAT");
        if (outputFormat != null && outputFormat.length() > 0) {
            // A stored format other than the two known values leaves the radio selection as it
            // was.
            if (outputFormat.equalsIgnoreCase("wholeGenome")) {
                wholeGenome.setSelected(true);
            } else if (outputFormat.equalsIgnoreCase("perChromosome")) {
                chrWise.setSelected(true);
            }
        } else {
            wholeGenome.setSelected(true);
            // The default is saved as well as selected, so validateParmeters later finds a
            // non-null format.
            saveFormat("wholeGenome");
        }
        String overwrite = CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_OVER_WRITE");
        if (overwrite != null && overwrite.length() > 0) {
            // Any stored text other than "true" (ignoring case) unchecks the box, as
            // Boolean.parseBoolean returns false for it.
            fileoverwrite.setSelected(Boolean.parseBoolean(overwrite));
        } else {
            fileoverwrite.setSelected(true);
            CGHUtil.saveParameterInCurrentWorkflow(602, 
                                                   "SNP_GENOTYPE_REPORT_OVER_WRITE",
                                                   "SNP_GENOTYPE_REPORT_OVER_WRITE",
                                                   "boolean", "true");
        }
    }

    /**
     * Checks a trimmed path. An empty path fails with the empty-name message. Otherwise
     * CGHUtil.validatePath is given the path and the overwrite choice; element 0 of its result is
     * treated as a success Boolean and element 1 as the error text. On success the absolute form
     * of the path is stored. A null result fails without changing errorString.
     */
    private boolean validate(String pathName) {

        if (pathName.length() <= 0) {
            errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
            return false;
        }

        Object[] result = CGHUtil.validatePath(pathName, fileoverwrite.isSelected());

        if (result != null) {
            if (result[0] != null && (Boolean) result[0]) {
                savereportName(new File(pathName).getAbsolutePath());
                return true;
            } else {
                errorString = (String) result[1];
                return false;
            }

        }
        return false;
    }

    /**
     * Stores the path directly in the parameter set, and only when it changed, with the same no-op
     * rule as saveFormat. The format parameter is then rewritten from the current radio selection
     * on every call, without touching the dirty flag.
     */
    protected void savereportName(String fileName) {
        int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet paramset = ws.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter param = (ParameterSet.Parameter) paramset.getParameterList().get("SNP_GENOTYPE_REPORT_FILE_PATH");
        String currentVal = null;

        if (null != param) {
            currentVal = (String)param.getValue();
        }
        if (null == currentVal || !fileName.equals(currentVal)) {
            this.dirty = true;
            paramset.addParam(99, "SNP_GENOTYPE_REPORT_FILE_PATH", "Report File Name", "String", fileName);
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
         }

        if (wholeGenome.isSelected()) {
            CGHUtil.saveParameterInCurrentWorkflow(
                    1111, "SNP_GENOTYPE_REPORT_FORMAT", 
                    "SNP_GENOTYPE_REPORT_FORMAT", "String", "wholeGenome");
        } else {
            // Any state other than whole-genome selected, including neither button selected, is
            // written as "perChromosome".
            CGHUtil.saveParameterInCurrentWorkflow(1111, 
                                                   "SNP_GENOTYPE_REPORT_FORMAT",
                                                   "SNP_GENOTYPE_REPORT_FORMAT", "String", "perChromosome");
        }
    }

    /**
     * A failed path check blocks only when the panel is dirty. An untouched panel falls through
     * and passes as long as the workflow already holds a non-empty path and a format.
     */
    @Override
    public boolean validateParmeters() {
        if (!validate(pathTextField.getText().trim())) {
            if (isDirty()) {
                return false;
            }
        }
        if (CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH").length() > 0) {

            if (CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FORMAT") != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean validateParmetersOnRun() {
        // Unlike validateParmeters, a failed path check here always blocks, whatever the dirty
        // flag says.
        if (!validate(pathTextField.getText().trim())) {
            return false;
        }

       if (CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH").length() > 0) {

            if (CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FORMAT") != null) {

                // The collision checks run only when overwrite is not enabled. A missing overwrite
                // value parses as false, so the checks run in that case too.
                if (!Boolean.parseBoolean(CGHUtil
                        .getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_OVER_WRITE"))) {
                    // Each block below compares this report's path, ignoring case, with the path
                    // of another report whose flag parameter is stored as true. Any match fails
                    // with message 30220. A flag that is absent or not "true" skips its
                    // comparison.
                    if (CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                    if (CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                    if (CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("CYTO_PDF_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                    if (CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FLAG") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FLAG"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                    
                    if (CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FLAG") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FLAG"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                    
                    if (CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FLAG") != null) {
                        if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FLAG"))
                                && CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FILE_PATH")
                                .equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH"))) {
                            errorString = CGHMessages.getMessage(30220);
                            return false;
                        }
                    }
                }
                // Reached when overwrite is on or no enabled report shares the path.
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the defaults straight to the workflow: overwrite on, empty path, whole-genome format.
     * The widgets and the dirty flag are left alone until initParamValue runs again.
     */
    @Override
    public void resetPanelParameter() {
            CGHUtil.saveParameterInCurrentWorkflow(602, 
                                                   "SNP_GENOTYPE_REPORT_OVER_WRITE", 
                                                   "SNP_GENOTYPE_REPORT_OVER_WRITE",
                        "boolean", "true");
            CGHUtil.saveParameterInCurrentWorkflow(99, 
                                                   "SNP_GENOTYPE_REPORT_FILE_PATH", "Report File Name",
                        "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(1111, 
                                                   "SNP_GENOTYPE_REPORT_FORMAT", "SNP_GENOTYPE_REPORT_FORMAT",
                        "String", "wholeGenome");
    }

    @Override
    public void actionCancelClicked() {
    }

    @Override
    public void actionOkClicked() {
    }

    @Override
    public String getAlgorithmName() {
        return CGHMessages.getMessage(31660);
    }

    @Override
    public JPanel getPanelDescription() {
        String description = CGHMessages.getMessage(30632);
        JPanel descriptionPanel = CGHUtil.createDescriptionPanel(description);
        return descriptionPanel;
    }

    @Override
    public JPanel getPanelOkCancel() {
        return null;
    }

    /**
     * The widgets are refreshed from the stored parameters each time the panel is fetched, so it
     * always shows the workflow's current values.
     */
    @Override
    public JPanel getPanelParameter() {
        initParamValue();
        return jp;
    }

    @Override
    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public void loadFromXML() {
    }

    @Override
    public boolean saveToXML() {
        return false;
    }

    @Override
    public ParameterDialogManager getManager() {
        return this.mgr;
    }

    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public String getErrorString() {
        return errorString;
    }

    /**
     * Lets the caller clear or set the flag that validateParmeters consults.
     */
    @Override
    public void setDirty(boolean flag) {
        dirty = flag;
    }
}
