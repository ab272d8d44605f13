/*
 * Collects the settings for exporting an aberration text report and then starts the report. The
 * settings are the output file path, the report type (probe based, interval based or complete),
 * the layout (whole genome or per chromosome) and a flat-intervals flag. showDataInDialog fills
 * the controls from a WorkSpace, and setDataInWorkSpace writes the controls back under the same
 * keys and string values. Continue runs validate, normalises the path to end in xls, closes the
 * dialog and starts a worker thread. That thread runs one of three commands, reads the success
 * flag from the shared WorkSpace singleton, resets it and then calls dialogOnSuccess to show the
 * summary. Every radio button reports to actionPerformed, which keeps Per Chromosome disabled
 * while Interval based is selected.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog for collecting inputs for generating the text report of aberrations
 * (for export)
 *
 */
public class TextAberrationReportSetupDialog extends CGHDialog implements ActionListener {

    /**
     * Used only in dialogOnSuccess, to log a failure when the finished report file cannot be
     * opened.
     */
    private static Logger logger = Logger.getLogger(TextAberrationReportSetupDialog.class.getName());

    /**
     * Shared WorkSpace singleton read by the worker thread, popupFileChooser and dialogOnSuccess;
     * it is separate from the dataWS argument that setDataInWorkSpace and showDataInDialog
     * receive.
     */
    WorkSpace ws = WorkSpace.getInstance();

    private JButton continueBtn;

    // radio buttons
    private JRadioButton probeBased;
    /**
     * probeBased, intervalBased and complete share one ButtonGroup, so at most one report type is
     * selected at a time.
     */
    private JRadioButton intervalBased;
    /**
     * wholeGenome and chrWise share a second, independent ButtonGroup for the output layout.
     */
    private JRadioButton wholeGenome;
    private JRadioButton chrWise;
    /**
     * Output path typed by the user or picked with Browse; Continue rewrites it with an xls suffix
     * before the report starts.
     */
    private JTextField pathTextField;
    private JRadioButton complete;
    /**
     * Stored under INTERVAL_REPORT_IS_FLAT as a Boolean and restored from the same key.
     */
    private JCheckBox isFlatIntervalsChk;
    /**
     * Never stored in or restored from the WorkSpace, and created unchecked in createUI; while
     * unchecked, validate asks before an existing file may be replaced.
     */
    private JCheckBox overwriteFiles;

    @Override
    public Dimension getDialogSize() {
        // Initial size of 400 by 250; createUI makes the dialog resizable so the user can enlarge
        // it.
        return new Dimension(400, 250);
    }


    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
      */
    @Override
    public String setDialogTitle() {
        return getLiteral(21363);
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
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
      */
    @Override
    public boolean closeOnSuccess() {
        // Returns false because the Continue handler closes the dialog itself before the worker
        // thread starts.
        return false;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
      */
    @Override
    public void setDataInWorkSpace(WorkSpace dataWS) {
        // Relative input is resolved against the working directory, so typing report.xls stores a
        // full path ending in report.xls.
        String outputDir = new File(pathTextField.getText().trim()).getAbsolutePath();
        dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, outputDir);

        // These three strings must match the ones showDataInDialog compares against; complete is
        // also the fallback when neither of the other two buttons is selected.
        if (probeBased.isSelected()) {
            dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "probeBased");
        } else if (intervalBased.isSelected()) {
            dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "intervalBased");
        } else {
            dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "completeReport");
        }

        // Any state other than Whole Genome is stored as perChromosome.
        if (wholeGenome.isSelected()) {
            dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_FORMAT, "wholeGenome");
        } else {
            dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_FORMAT, "perChromosome");
        }

        // Each run gets an empty summary buffer and a cleared open path, so dialogOnSuccess shows
        // nothing unless the run sets a new path.
        dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, new StringBuffer());
        dataWS.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, null);
        // Autoboxed to Boolean, which is the only type showDataInDialog accepts when it restores
        // the checkbox.
        dataWS.set(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT, isFlatIntervalsChk.isSelected());
    }

    /*
     (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
     */
    @Override
    public void showDataInDialog(WorkSpace dataWS) {
        // Both values are null on first use, and that case picks the default selection below.
        String reportType = (String) dataWS.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
        String wholeGenomeOrPerChromosome = (String) dataWS.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT);
        Object isFlatInterVal = dataWS.get(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT);

        // A missing value or one that is not a Boolean leaves the checkbox unchecked.
        if (isFlatInterVal != null) {
            if (isFlatInterVal instanceof Boolean) {
                Boolean isFlatIntervals = (Boolean) isFlatInterVal;
                isFlatIntervalsChk.setSelected(isFlatIntervals);
            } else {
                isFlatIntervalsChk.setSelected(false);
            }
        } else {
            // default is unchecked
            isFlatIntervalsChk.setSelected(false);
        }


        /**
         * Default report type = intervalBased if both reportType and
         * WholeGenomeOrPerChromosome is null.
         */
        if ((reportType == null) && (wholeGenomeOrPerChromosome == null)) {
            // Default: interval based with whole genome, and Per Chromosome disabled because
            // interval reports only support whole genome.
            intervalBased.setSelected(true);
            wholeGenome.setSelected(true);
            chrWise.setEnabled(false);
        } else {
            /* Set the corresponding radio button */
            if ((reportType != null) && (reportType.equalsIgnoreCase("intervalBased"))) {
                // setSelected fires no ActionEvent, so the rule actionPerformed keeps is applied
                // here directly: whole genome is forced and Per Chromosome is disabled.
                intervalBased.setSelected(true);
                wholeGenome.setSelected(true);
                chrWise.setEnabled(false);
            } else if ((reportType != null) && (reportType.equalsIgnoreCase("probeBased"))) {
                probeBased.setSelected(true);
            } else {
                // Any other stored value, including an unknown string, selects the complete
                // report.
                complete.setSelected(true);
            }

            // Per Chromosome is restored only for a probe-based report; for example, a stored
            // complete/perChromosome pair comes back as complete with whole genome.
            if ((wholeGenomeOrPerChromosome != null)
                    && (wholeGenomeOrPerChromosome
                    .equalsIgnoreCase("perChromosome")) && (probeBased.isSelected()))
                chrWise.setSelected(true);
            else
                wholeGenome.setSelected(true);
        }


        // The field is changed only when a path was stored; otherwise it keeps its current text.
        String ouputfile = (String) dataWS.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);

        if (ouputfile != null) {
            pathTextField.setText(ouputfile);
        }
    }


    /**
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
     */
    @Override
    public void createUI(JPanel panel) {
        /** Make the dialog resizable */
        getDialogInstance().setResizable(true);
        // Grid: row 1 holds the type and format panels side by side, row 2 the file panel across
        // both columns, row 3 the overwrite checkbox, and row 4 the flat checkbox next to the
        // buttons; weighty 6 against 2 gives the option panels most of the extra height.
        GridBagConstraints gbc = null;
        panel.setLayout(new GridBagLayout());

        /* Add report type panel */
        gbc = new GridBagConstraints(0, 1, 1, 1, 1, 6,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
                10, 5, 0), 0, 0);
        panel.add(getReportTypePanel(), gbc);

        /* Add Report output format panel */
        gbc = new GridBagConstraints(1, 1, 1, 1, 1, 6, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0);
        panel.add(getReportOutputFormatPanel(), gbc);

        /* Add File Selection panel */
        gbc = new GridBagConstraints(0, 2, 2, 1, 1, 2, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
        panel.add(getFileSelectionPanel(), gbc);
        
        
        // The overwrite checkbox exists only after createUI, and validate reads it, so validation
        // depends on the UI having been built first.
        overwriteFiles = new JCheckBox();
        overwriteFiles.setText("Overwrite if file exists");
        overwriteFiles.setVisible(true);

        gbc = new GridBagConstraints(0, 3,
                1, 1, 1.0, 2.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0);
        panel.add(overwriteFiles, gbc);
        
        
        // The label is hard-coded rather than taken from getLiteral, like the overwrite label
        // above.
        isFlatIntervalsChk = new JCheckBox("Report Flat Intervals");

        gbc = new GridBagConstraints(0, 4, 1, 1, 1, 2,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0);

        panel.add(isFlatIntervalsChk, gbc);

        /* add button panel */
        panel.add(getButtonPanel(), new GridBagConstraints(1, 4, 1, 1, 1, 2,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                0, 0, 0, 0), 0, 0));
    }

    /**
     * Creates the Report output format panel.
     *
     * @return the created report output format panel
     *         </P>
     */
    private JPanel getReportOutputFormatPanel() {
        // Each option panel builds its own ButtonGroup, so a choice here never clears the
        // report-type choice.
        JPanel reportPanel = new JPanel(new GridBagLayout());

        reportPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
                Color.GRAY, 1), getLiteral(21357)));
        ButtonGroup rpt1group = new ButtonGroup();

        // "Whole Genome" radio button
        wholeGenome = new JRadioButton(getLiteral(21360));
        wholeGenome.setToolTipText(getLiteral(21364));
        // addRadioButton also registers this dialog as the listener, so clicking either layout
        // button reruns actionPerformed.
        addRadioButton(wholeGenome, 0, 0, reportPanel, rpt1group);

        // "Per Chromosome" radio button
        chrWise = new JRadioButton(getLiteral(21361));
        chrWise.setToolTipText(getLiteral(21365));
        addRadioButton(chrWise, 0, 1, reportPanel, rpt1group);

        return reportPanel;
    }

    /**
     * Creates the report type panel.
     *
     * @return the created report type panel
     *         </P>
     */
    private JPanel getReportTypePanel() {
        JPanel reportPanel = new JPanel(new GridBagLayout());

        reportPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
                Color.GRAY, 1), getLiteral(21356)));

        // Holds the three report types; all three are wired to actionPerformed through
        // addRadioButton.
        ButtonGroup group = new ButtonGroup();

        // "Probe based" radio button
        probeBased = new JRadioButton(getLiteral(21358));
        addRadioButton(probeBased, 0, 0, reportPanel, group);

        // "Interval based" radio button
        intervalBased = new JRadioButton(getLiteral(21359));
        addRadioButton(intervalBased, 0, 1, reportPanel, group);

        // "Complete" radio button
        complete = new JRadioButton(getLiteral(21369));
        addRadioButton(complete, 0, 2, reportPanel, group);

        return reportPanel;
    }

    /**
     * Creates the bottom button (Continue, Cancel) panel.
     *
     * @return the created bottom button panel
     *         </P>
     */
    private JPanel getButtonPanel() {
        // Right-aligned with 10 pixel gaps, so Continue and Cancel sit at the lower right of the
        // dialog.
        JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        // "Continue" button
        continueBtn = new JButton(CGHMessages.getMessage(5022));
        continueBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // validate may show an error or an overwrite prompt; when it returns false,
                // nothing is changed and the dialog stays open.
                if (validate()) {
                    String fileName = (TextAberrationReportSetupDialog.this.pathTextField.getText()).trim();
                    // The test is on xls with no dot: "report" becomes "report.xls", while
                    // "report.XLS" and "myxls" are left as they are.
                    if (!(fileName.endsWith("xls") || fileName.endsWith("XLS"))) {
                        fileName = fileName + ".xls";
                    }
                    TextAberrationReportSetupDialog.this.pathTextField.setText(fileName);

                    // The command runs on its own thread after the dialog is gone, and the
                    // dialog's controls are read again inside run to choose it.
                    final Thread thread = new Thread() {
                        public void run() {
                            // The command is chosen in the same probe, interval, complete order
                            // that setDataInWorkSpace uses for TEXT_REPORT_TYPE.
                            if (TextAberrationReportSetupDialog.this.probeBased.isSelected())
                                TextAberrationReportSetupDialog.this.callCommand("CREATE_ABR_PROBE_BASED_TEXT_SUMMARY");
                            else if (TextAberrationReportSetupDialog.this.intervalBased.isSelected())
                                TextAberrationReportSetupDialog.this.callCommand("CREATE_ABR_INTERVAL_SUMMARY");
                            else {
                                TextAberrationReportSetupDialog.this.callCommand("CREATE_COMPLETE_ABR_TEXT_SUMMARY");
                            }
                            // A null or false flag means the run did not report success, and then
                            // no summary is shown.
                            Boolean result = (Boolean) TextAberrationReportSetupDialog.this.ws.get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);

                            if ((result != null) && (result)) {
                                // The flag is reset before the summary so that a later run cannot
                                // see this run's success.
                                TextAberrationReportSetupDialog.this.ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                                TextAberrationReportSetupDialog.this.dialogOnSuccess();
                            }
                        }
                    };
                    thread.setPriority(Thread.MIN_PRIORITY);
                    // The dialog is closed before the thread starts; the thread keeps using the
                    // controls, which still hold their state after closing.
                    TextAberrationReportSetupDialog.this.close();
                    thread.start();
                }
            }
        });

        buttonPnl.add(continueBtn);

        // "Cancel" button
        JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel closes the dialog without running the report or touching the success
                // flag.
                TextAberrationReportSetupDialog.this.close();
            }
        });

        buttonPnl.add(cancelBtn);

        return buttonPnl;
    }

    /**
     * Validates the input in the file name text field.
     *
     * @return true if valid, false otherwise
     *         </P>
     */
    private boolean validate() {
        boolean status = true;

        String fileName = pathTextField.getText().trim();
        String dirstr = fileName;
        File file = new File(fileName);
        // A bare name with no separator is made absolute against the working directory; for
        // example, out.xls becomes the working directory path followed by out.xls.
        if (fileName.lastIndexOf(File.separator) == -1)//only filename specified then default to absolute path
        {
            fileName = file.getAbsolutePath();
        }
        else
        {
            dirstr = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
        }

        int point = dirstr.lastIndexOf('.');
        if (point != -1) {
            dirstr = dirstr.substring(0, point);
        }

        // An empty or blank path is rejected with an error message before any file checks.
        if (pathTextField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    getLiteral(5173), getLiteral(2005),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (CGHUtil.checkSpecialCharsInName_WODOT(new File(pathTextField.getText().trim()).getName())) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    getLiteral(31125), getLiteral(2005),
                    JOptionPane.ERROR_MESSAGE);
            return false;

        } else if (!this.overwriteFiles.isSelected()) {
            // false once one of the derived report files already exists
            boolean noSiblingReportExists = true;
            String typedName = pathTextField.getText().trim();
            // Builds the same name Continue will produce, so the existence check looks at the file
            // that would actually be written.
            File typedFile = new File((typedName.endsWith("xls") || typedName.endsWith("XLS"))
                    ? typedName : typedName + ".xls");
            // Strips the extension from the possibly absolute path; for example, /tmp/out.xls
            // becomes /tmp/out, which is the base for the report names below.
            point = fileName.lastIndexOf('.');
            if (point != -1) {
                fileName = fileName.substring(0, point);
            }
            // With Per Chromosome selected, only /tmp/out_ProbeBasedReport is checked for
            // existence.
            if (chrWise.isSelected()) {
                String intervalReport = fileName + "_ProbeBasedReport";
                File probeReportFile = new File(intervalReport);
                if (probeReportFile.exists()) {
                    noSiblingReportExists = false;
                } else {
                    noSiblingReportExists = true;
                }
            } else if (complete.isSelected()) {
                // For a complete report, either /tmp/out_IntervalBasedReport or
                // /tmp/out_ProbeBasedReport existing is enough to trigger the prompt.
                String intervalReport = fileName + "_IntervalBasedReport";
                String probeReport = fileName + "_ProbeBasedReport";
                File intervalFile = new File(intervalReport);
                File probeFile = new File(probeReport);
                if ((intervalFile.exists()) || (probeFile.exists())) {
                    noSiblingReportExists = false;
                } else {
                    noSiblingReportExists = true;
                }
            }
            // The user is asked once if the typed file or any checked sibling exists. Only Yes
            // lets validation pass; No or closing the prompt cancels.
            if ((typedFile.exists() || !noSiblingReportExists)) {
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame,
                        getLiteral(10029), getLiteral(2004),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return false;
                }
            }
        }

        // Reached when every check passed, or when the user agreed to overwrite existing files.
        return status;
    }

    /**
     * Creates the file selection panel.
     *
     * @return the created file selection panel
     *         </P>
     */
    private JPanel getFileSelectionPanel() {
        JPanel filePathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        filePathPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
                Color.GRAY, 1), getLiteral(21362)));

        pathTextField = new JTextField();
        // FlowLayout respects the preferred size, so the field stays 250 by 22 even when the
        // dialog is resized.
        Dimension d = new Dimension(250, 22);
        pathTextField.setMinimumSize(d);
        pathTextField.setPreferredSize(d);

        filePathPanel.add(pathTextField);

        // Add the "Browse" button
        JButton browseBtn = new JButton(CGHMessages.getMessage(5131));

        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Browse fills this field, and the chooser opens at the field's current text or at
                // the stored report path.
                popupFileChooser(pathTextField);
            }
        });

        filePathPanel.add(browseBtn);

        return filePathPanel;
    }

    /**
     * Utility method to add a Radio Button
     *
     * @param radioBtn      Radio Button to add
     * @param gridx         location of the radioBtn in the panel
     * @param gridy         location of the radioBtn in the panel
     * @param targetPanel   the panel onto which the button will be added
     * @param buttonGroup   the parent group to add the button to
     */
    private void addRadioButton(JRadioButton radioBtn, int gridx, int gridy,
                                JPanel targetPanel, ButtonGroup buttonGroup) {
        // Each button goes into a single cell, left-aligned and not stretched, with a small inset
        // on the left and bottom.
        targetPanel.add(
                radioBtn,
                new GridBagConstraints(gridx, gridy, 1, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        buttonGroup.add(radioBtn);
        // Every one of the five radio buttons reports here, so each click re-applies the Per
        // Chromosome rule in actionPerformed.
        radioBtn.addActionListener(this);
        radioBtn.setActionCommand(
                radioBtn.getText());
    }

    /*
      * (non-Javadoc)
      *
      * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
      */
    public void actionPerformed(ActionEvent actionEvent) {
        // Interval based forces whole genome and disables Per Chromosome; any other selection
        // enables it again but leaves the current layout choice unchanged.
        if (intervalBased.isSelected()) {
            wholeGenome.setSelected(true);
            chrWise.setEnabled(false);
        } else {
            chrWise.setEnabled(true);
        }
    }

    /**
     * When the browse button is pressed the file chooser will popup.
     */
    private boolean popupFileChooser(JTextField outputFileTxtFld) {
        // An empty field falls back to the stored report path; if that path is null, JFileChooser
        // opens in its default directory.
        String directory = "";
        if (outputFileTxtFld.getText().trim().length() == 0) {
            directory = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
        } else {
            directory = outputFileTxtFld.getText();
        }
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        // Filter will filter files based on the filechooser that is set.
        // In our case we are interested in 'xls' files.
        chooser.setFileFilter(new FileFilter() {
            /*
            * (non-Javadoc)
            *
            * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
            */
            public boolean accept(File fileObj) {

                // The name is lowercased first, so the endsWith test accepts xls in any case;
                // directories are kept so the user can browse into them.
                String fileName = fileObj.getName().toLowerCase();
                return fileObj.isDirectory()
                        || (fileObj.isFile() && (fileName.endsWith("xls") || fileName
                        .endsWith("XLS")));
            }

            /*
            * (non-Javadoc)
            *
            * @see javax.swing.filechooser.FileFilter#getDescription()
            */
            public String getDescription() {
                return "Excel Files";
            }
        });
        chooser.setMultiSelectionEnabled(false);
        // A save dialog lets the user type a name for a file that does not exist yet.
        int retValue = chooser.showSaveDialog(CGHUIManager.frame);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            String fileName;

            fileName = chooser.getSelectedFile().getAbsolutePath();
            // The chooser result gets the same xls suffix rule that Continue applies.
            if (!(fileName.endsWith("xls") || fileName.endsWith("XLS"))) {
                fileName = fileName + ".xls";
            }
            outputFileTxtFld.setText(fileName);
            return true;
        }
        return false;
    }

    public void dialogOnSuccess() {
        /* Checking the operating system before launching the Excel Sheet.*/
        String osName = System.getProperty("os.name");
        String fileName = null;
        // The open path was cleared in setDataInWorkSpace; if it is still null, no dialog is
        // shown.
        String outfile = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH);
        if (outfile != null) {
            fileName = outfile;
        }
        if (fileName != null) {
            // On Windows, for probe-based or interval-based reports, the user is offered the
            // chance to open the file; the complete report and every other OS get a plain
            // information message.
            if ((osName != null) && (osName.toLowerCase().startsWith("win")) && !complete.isSelected()) {
                StringBuffer result = (StringBuffer) ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                // A missing or empty summary is replaced with a fresh buffer, so only the prompt
                // text is shown.
                if (null == result || result.length() == 0)
                    result = new StringBuffer();
                result.append("\n");
                result.append(getLiteral(6189));
                int retVal = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                        result, getLiteral(21373), JOptionPane.YES_NO_OPTION);
                // 0 is JOptionPane.YES_OPTION, so only Yes opens the file.
                if (retVal == 0) {
                    try {
                        BrowserLauncher.openURL("file://" + fileName);
                    } catch (Exception e) {
                        logger.fatal(e);
                    }
                }
            } else {
                StringBuffer result = (StringBuffer) ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                if (null == result || result.length() == 0)
                    result = new StringBuffer(getLiteral(6236));

                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        result, getLiteral(21373), JOptionPane.INFORMATION_MESSAGE);

            }

        }
    }

}
