/*
 * Lets the user pick the penetrance summary report's output format (whole genome or per
 * chromosome), an .xls target path and an overwrite flag, and stores each choice as a named
 * parameter of the current workflow. The constructor builds the widgets and then calls
 * initParamValue, which loads the stored values into them and writes defaults for any that are
 * missing. User edits reach the workflow through the focus listener, the file chooser, the radio
 * buttons and the checkbox. Each stored change sets dirty and notifies the manager when one is
 * set. The two validate methods read the stored format, check the typed path through validate, and
 * leave a message in errorString for the caller.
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

public class TextPenetranceSummaryReportParamPanel extends AbstractIParameterDialog implements ActionListener {
    private JRadioButton wholeGenome, chrWise;
    private JTextField pathTextField;
    private JButton browseButton;
    private JCheckBox fileoverwrite;
    /**
     * Set only on failed checks in validate and validateParmetersOnRun; callers read it through
     * getErrorString.
     */
    private String errorString;
    private CGHUIManager uimanager = CGHUIManager.getInstance();
    private ParameterDialogManager mgr;
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Set to true whenever a value actually changes in the workflow; validateParmeters uses it so
     * that a failed path check only blocks when the user has edited something.
     */
    private boolean dirty;

    public TextPenetranceSummaryReportParamPanel() {
        super();
        createUI();
        initParamValue();
    }


    @Override
    public void initListeners() {
        // Losing focus is what commits a typed path, because the field has no action listener.
        pathTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                textFieldFocusLost();
            }
        });
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(pathTextField);
            }
        });
        fileoverwrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stored immediately as the string "true" or "false" so initParamValue can restore
                // the box with Boolean.parseBoolean.
                CGHUtil.saveParameterInCurrentWorkflow(600, "TEXT_PEN_FILE_OVER_WRITE", "TEXT_PEN_FILE_OVER_WRITE", "boolean",
                        Boolean.toString(fileoverwrite.isSelected()));
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        });

    }


    public void actionPerformed(ActionEvent e) {
        String name = e.getActionCommand();
        // The radio buttons use their label text as the action command (see addRadioButton), so
        // the command is matched against the same message texts; any other command is ignored.
        if (name.equalsIgnoreCase(uimanager.getMessage(21360))) {
            saveFormat("wholeGenome");
        } else if (name.equalsIgnoreCase(uimanager.getMessage(21361))) {
            saveFormat("perChromosome");
        }
    }

    public void init(JPanel parentPanel) {
        parentPanel.setLayout(new GridBagLayout());
        JPanel jp1 = null;
        // The format panel fills column 0 across two rows with the larger vertical weight; the
        // file panel sits in column 1, row 0, and stretches only horizontally.
        parentPanel.add(getReportOutputFormatPanel(), new GridBagConstraints(0, 0, 1, 2, 1.0, 6.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0));
        parentPanel.add(getFileSelectionPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    }

    /**
     * This method adds the default extension if none is set.
     */
    private void textFieldFocusLost() {
        // The suffix test has no dot: "out" becomes "out.xls", "report.XLS" is kept, "dataxls" is
        // kept as typed, and blank input is stored as the empty string.
        String filepath = pathTextField.getText().trim();
        if ((filepath != null) && (filepath.length() > 0)) {
            if (!filepath.endsWith("xls") && !filepath.endsWith("XLS")) {
                filepath += ".xls";
            }
        } else {
            filepath = "";
        }
        pathTextField.setText(filepath);
        // saveReportName writes the path only if it differs from the stored one, but it rewrites
        // the format every time.
        saveReportName(filepath);
    }

    private JPanel getReportOutputFormatPanel() {
        JPanel radioPanel = new JPanel(new GridBagLayout());
        radioPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21357)));
        // The group keeps the two buttons mutually exclusive; neither is selected until
        // initParamValue runs.
        ButtonGroup group = new ButtonGroup();
        //Output format radio button definitions.
        wholeGenome = new JRadioButton(uimanager.getMessage(21360));
        wholeGenome.setToolTipText(uimanager.getMessage(21364));
        addRadioButton(wholeGenome, 0, 0, radioPanel, group);
        chrWise = new JRadioButton(uimanager.getMessage(21361));
        chrWise.setToolTipText(uimanager.getMessage(21365));
        addRadioButton(chrWise, 1, 0, radioPanel, group);
        return radioPanel;
    }

    private JPanel getFileSelectionPanel() {
        JPanel filePanel = null;
        filePanel = new JPanel(new GridBagLayout());
        filePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21362)));
        pathTextField = new JTextField();
        final Dimension d = new Dimension(250, 22);
        pathTextField.setMinimumSize(d);
        pathTextField.setPreferredSize(d);
        filePanel.add(pathTextField, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        browseButton = new JButton(CGHMessages.getMessage(5131));
        filePanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        fileoverwrite = new JCheckBox();
        fileoverwrite.setText("Overwrite if file exists");
        fileoverwrite.setVisible(true);
        filePanel.add(fileoverwrite, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        return filePanel;
    }

    private void addRadioButton(JRadioButton button, int gridx, int gridy, JPanel panel, ButtonGroup group) {
        panel.add(button, new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 2, 0), 0, 0));
        group.add(button);
        button.addActionListener(this);
        // Must match the text compared in actionPerformed, which is why the command is copied from
        // the label.
        button.setActionCommand(button.getText());
    }

    private boolean popupFileChooser(JTextField field) {
        // The chooser opens at the last stored path; when none is stored, JFileChooser falls back
        // to the user's default directory.
        String str = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH");
        final JFileChooser fc = new JFileChooser(str);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        FileFilter ff = new FileFilter() {
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                // Directories are accepted so the user can navigate into them; only .xls files are
                // listed.
                if (f.isDirectory() || (f.isFile() && (name.endsWith("xls") || name.endsWith("XLS")))) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Excel Files";
            }

        };
        fc.setFileFilter(ff);
        fc.setMultiSelectionEnabled(false);
        // Modal; the method returns true only when the user approves a file.
        int intResponse = fc.showOpenDialog(CGHUIManager.frame);
        if (intResponse == JFileChooser.APPROVE_OPTION) {
            String filepath = fc.getSelectedFile().getAbsolutePath();
            // Same .xls rule as textFieldFocusLost, so "C:\r\out" is stored as "C:\r\out.xls".
            if (!filepath.endsWith("xls") && !filepath.endsWith("XLS")) {
                filepath += ".xls";
            }
            field.setText(filepath);
            saveReportName(filepath.trim());
        } else {
            return false;
        }
        return true;
    }

    /**
     * This method is used to initialize all the parameter value.
     */
    public void initParamValue() {
        /* if the path field still owns the focus, commit its typed content */
        if (pathTextField.isFocusOwner()) {
            // The typed text is committed first, because the lines below overwrite the field with
            // the stored path.
            browseButton.setFocusable(true);
            textFieldFocusLost();
        }
        String Filepath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH");
        if ((Filepath != null) && (Filepath.length() > 0)) {
            pathTextField.setText(Filepath);
        } else {
            pathTextField.setText("");
        }
        String reportformat = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_P_REPORT_FORMAT");
        // A non-empty value that matches neither format leaves both buttons as they were; a
        // missing value selects whole genome and stores it.
        if ((reportformat != null) && (reportformat.length() > 0)) {
            if (reportformat.equalsIgnoreCase("wholeGenome")) {
                wholeGenome.setSelected(true);
            } else if (reportformat.equalsIgnoreCase("perChromosome")) {
                chrWise.setSelected(true);
            }
        } else {
            wholeGenome.setSelected(true);
            saveFormat("wholeGenome");
        }

        String fileOverWrite = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_FILE_OVER_WRITE");
        // With no stored flag, overwriting is switched on and "true" is stored so later reads find
        // a value.
        if ((fileOverWrite != null) && (fileOverWrite.length() > 0)) {
            fileoverwrite.setSelected(Boolean.parseBoolean(fileOverWrite));
        } else {
            fileoverwrite.setSelected(true);
            CGHUtil.saveParameterInCurrentWorkflow(600, "TEXT_PEN_FILE_OVER_WRITE", "TEXT_PEN_FILE_OVER_WRITE", "boolean", "true");
        }

    }

    /**
     * This method is used to save report name in workspace.
     *
     * @param defaultname name that user input or browse file.
     */
    protected void saveReportName(String defaultname) {
        objLogger.debug("TextPenetranceSummaryReportParamPanel.saveReportName()" + defaultname);
        // The stored value is read from the parameter set at index 1 of the selected workflow's
        // ids; storing and notifying happen only when the path is new or different, so saving the
        // same path twice changes nothing the second time.
        int[] ids = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet.Parameter paramobj = ws.getWorkflows().getParameterSet(ids[1]).getParameterList().get("TEXT_PENETRANCE_REPORT_FILE_PATH");
        String value = null;
        if (null != paramobj)
            value = (String) paramobj.getValue();
        if ((null == value) || (!defaultname.equals(value))) {
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_PENETRANCE_REPORT_FILE_PATH", "TEXT_PENETRANCE_REPORT_FILE_PATH", "String", defaultname);
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
        // The current radio choice is written on every call, without setting dirty or notifying
        // the manager.
        if (wholeGenome.isSelected())
            CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_P_REPORT_FORMAT", "TEXT_P_REPORT_FORMAT", "String", "wholeGenome");
        else
            CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_P_REPORT_FORMAT", "TEXT_P_REPORT_FORMAT", "String", "perChromosome");
    }

    /**
     * This method is used to save file report format.
     *
     * @param defaultformat format that user selected in dialog.
     */
    public void saveFormat(String defaultformat) {
        objLogger.debug("TextPenetranceSummaryReportParamPanel.saveFormat()" + defaultformat);
        int[] ids = ws.getSelectedWorkflow().getParamsetId();
        // Same compare-then-store pattern as saveReportName: a click on the already stored format
        // does nothing.
        ParameterSet.Parameter paramobj = ws.getWorkflows().getParameterSet(ids[1]).getParameterList().get("TEXT_P_REPORT_FORMAT");
        String value = null;
        if (null != paramobj)
            value = (String) paramobj.getValue();
        if ((null == value) || (!defaultformat.equals(value))) {
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_P_REPORT_FORMAT", "TEXT_P_REPORT_FORMAT", "String", defaultformat);
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    private boolean validate(String path, boolean isPerChromosome) {
        // An empty path fails without setting errorString.
        if (path.length() <= 0)
            return false;

        // The result array is read as a Boolean success flag at index 0 and an error message at
        // index 1; a null result fails without a message.
        Object[] result = CGHUtil.validatePath(path, fileoverwrite.isSelected());
        if (result != null) {
            if (result[0] != null && ((Boolean) result[0])) {
                // Per-chromosome output without overwrite also needs the derived folder to be
                // absent: "C:\r\out.xls" gives "C:\r\out_PenetranceReport", and if that folder
                // exists the error names it.
                if (!fileoverwrite.isSelected() && isPerChromosome) {
                    String directoryName = path;
                    if (directoryName.lastIndexOf(".") != -1) {
                        directoryName = directoryName.substring(0, directoryName.lastIndexOf("."));
                    }
                    directoryName += "_PenetranceReport";
                    File file = new File(directoryName);
                    if (file.exists() && file.isDirectory()) {
                        String newFilePath = file.getName();
                        errorString = CGHMessages.getPattern(31752, new String[]{newFilePath});

                        return false;
                    }
                }
                // On success the absolute form of the path is stored, so a relative entry is
                // resolved against the working directory.
                saveReportName(new File(path).getAbsolutePath());
            } else {
                errorString = (String) result[1];
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void resetPanelParameter() {
        // Writes the defaults straight into the workflow; the widgets and dirty are left unchanged
        // until initParamValue runs again.
        CGHUtil.saveParameterInCurrentWorkflow(600, "TEXT_PEN_FILE_OVER_WRITE", "TEXT_PEN_FILE_OVER_WRITE", "boolean", "true");
        CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_PENETRANCE_REPORT_FILE_PATH", "TEXT_PENETRANCE_REPORT_FILE_PATH", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(99, "TEXT_P_REPORT_FORMAT", "TEXT_P_REPORT_FORMAT", "String", "wholeGenome");
    }


    public boolean validateParmeters() {
        // The format comes from the workflow rather than from the radio buttons, so it reflects
        // the last stored choice.
        String str = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_P_REPORT_FORMAT");
        boolean isPerChromosome = false;
        if (str.equalsIgnoreCase("perChromosome")) {
            isPerChromosome = true;
        }
        // A failed check blocks only when the panel is dirty; an untouched panel falls through to
        // the stored-path check below.
        if (!validate(pathTextField.getText().trim(), isPerChromosome) && isDirty()) {
            return false;
        }
        String filepath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH");
        // The panel passes only when a non-empty path is stored.
        if ((filepath != null) && (filepath.length() > 0)) {
            if (str != null)
                return true;
        }
        return false;
    }

    /**
     * This method is used to validate the parameters entered by the user.
     *
     * @return true if successful && summary report flag = false or text report file path is different;
     *         false if fail.
     */
    public boolean validateParmetersOnRun() {
        String str = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_P_REPORT_FORMAT");

        boolean isPerChromosome = false;
        if (str.equalsIgnoreCase("perChromosome")) {
            isPerChromosome = true;
        }
        // Unlike validateParmeters, a failed path check always blocks here, whether or not the
        // panel is dirty.
        if (!validate(pathTextField.getText().trim(), isPerChromosome)) {
            return false;
        }
        String filepath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH");
        if ((filepath != null) && (filepath.length() > 0)) {
            if (str != null) {
                String overwrite = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_FILE_OVER_WRITE");
                String summaryFlag = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG");
                // The run is also refused when overwrite is off, the aberration summary flag is
                // true, and both reports target the same file, compared without case (for example
                // "C:\r.xls" and "c:\R.XLS").
                if (!Boolean.parseBoolean(overwrite) && (summaryFlag != null) && Boolean.parseBoolean(summaryFlag) && filepath.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH"))) {
                    errorString = CGHMessages.getMessage(30220);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public void setDirty(boolean d) {
        dirty = d;
    }

    public String getAlgorithmName() {
        return CGHMessages.getMessage(30238);
    }

    public void loadFromXML() {

    }

    public boolean saveToXML() {
        return false;
    }

    public void actionCancelClicked() {

    }

    public void actionOkClicked() {

    }

    public JPanel getPanelOkCancel() {
        return null;
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30632));
    }

    public JPanel getPanelParameter() {
        // Values are reloaded from the workflow every time the panel is fetched, so external
        // changes such as resetPanelParameter show up.
        initParamValue();
        return jp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager m) {
        mgr = m;

    }

    public String getErrorString() {
        return errorString;
    }
}
