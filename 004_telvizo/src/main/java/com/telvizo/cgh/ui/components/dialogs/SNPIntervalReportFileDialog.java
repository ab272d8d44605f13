/*
 * Collects options and an output path for an SNP interval report, keeps the choices in the shared
 * WorkSpace and runs the report command on a background thread. The checkbox listeners write their
 * report flags into the workspace as soon as they are clicked. The continue button checks the
 * path, adds the .xls suffix, creates missing parent folders, closes the dialog and starts a
 * low-priority thread. That thread sets the status flags, calls CREATE_SNP_INTERVAL_REPORT_SUMMARY
 * and shows the success prompt only when ABERRATION_SUMMARY_SUCCESS_FLAG comes back true.
 * showDataInDialog resets the flags and fields, and setDataInWorkSpace stores the path that the
 * file chooser and dialogOnSuccess read back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.snp.misc.SNPUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SNPIntervalReportFileDialog extends CGHDialog {
    private static final Logger objLogger = Logger
            .getLogger(SNPIntervalReportFileDialog.class.getName());
    
    /**
     * Flat-interval option; it is cleared and disabled while the LOH-only box is checked.
     */
    private JCheckBox chkBox;
    
    private JCheckBox onlyLOH_ChkBox;
    
    private JButton continueBtn;

    private JTextField pathTextField;

    /**
     * When unchecked, validate looks for existing per-array report files and asks before going on.
     */
    private JCheckBox overwriteFiles;

    /**
     * Workspace singleton, fetched once per dialog instance; the listeners and the worker thread
     * all read and write report flags through it.
     */
    WorkSpace ws = WorkSpace.getInstance();

    @Override
    public void createUI(JPanel mainPanel) {
        getDialogInstance().setResizable(true);

        JPanel panel = null;

        mainPanel.setLayout(new GridBagLayout());

        JPanel reportOptionsPane = new JPanel(new GridBagLayout());
        reportOptionsPane.setBorder(BorderFactory.createTitledBorder(
                new LineBorder(Color.GRAY, 1), getLiteral(21356)));

        onlyLOH_ChkBox = new JCheckBox();
        onlyLOH_ChkBox.setText(" Only LOH Report");
        onlyLOH_ChkBox.setVisible(true);
        reportOptionsPane.add(onlyLOH_ChkBox, new GridBagConstraints(1, 0, 1, 1,
                1.0, 6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 10), 0, 0));

        chkBox = new JCheckBox();
        chkBox.setText(" Report Flat Aberration Intervals");
        chkBox.setVisible(true);
        reportOptionsPane.add(chkBox, new GridBagConstraints(1, 1, 1, 1, 1.0,
                6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        5, 5, 5, 10), 0, 0));

        mainPanel.add(reportOptionsPane, new GridBagConstraints(0, 1, 1, 1, 1.0,
                6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 10), 0, 0));

        // 31767: LOH-only report flag
        onlyLOH_ChkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calling setSelected(false) on chkBox does not fire chkBox's ActionListener, so
                // WANT_FLAT_INTERVALS_IN_LOH_REPORT keeps whatever value it last had.
                if (((JCheckBox) e.getSource()).isSelected()) {
                	ws.set(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG, true);
                    chkBox.setSelected(false);
                    chkBox.setEnabled(false);
                } 
                else {
                	// Unchecking LOH-only re-enables the flat option but leaves it unselected; the
                	// user has to tick it again.
                	ws.set(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG, false);
                	chkBox.setEnabled(true);
                }
            }
        });
        

        // 31758: flat aberration intervals flag
        chkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (((JCheckBox) e.getSource()).isSelected()) {
                	// The workspace flag mirrors the checkbox on every click.
                	ws.set(CGHWorkspaceKeys.WANT_FLAT_INTERVALS_IN_LOH_REPORT, true);
                } else {
                	ws.set(CGHWorkspaceKeys.WANT_FLAT_INTERVALS_IN_LOH_REPORT, false);
                }
            }
        });
        
        mainPanel.add(getFileSelectionPanel(), new GridBagConstraints(0, 2, 1,
                1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 0));

        overwriteFiles = new JCheckBox();
        overwriteFiles.setText("Overwrite if file exists");
        overwriteFiles.setVisible(true);

        mainPanel.add(overwriteFiles, new GridBagConstraints(0, 3, 1, 1, 1.0,
                2.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));

        // 30597: overwrite existing files flag
        overwriteFiles.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Written on every toggle; the worker thread writes it again from the checkbox
                // before running the report.
                ws.set(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_OVER_WRITE, overwriteFiles.isSelected());
            }
        });

        mainPanel.add(getButtonPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0,
                2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        this.continueBtn = new JButton(CGHMessages.getMessage(5022));
        this.continueBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // validate shows its own error or confirm dialogs, and on false the dialog stays
                // open for correction.
                if (validate()) {
                    String fName = pathTextField.getText().trim();
                    // Only an exact "xls" or "XLS" ending counts, so "out" becomes "out.xls" and
                    // "out.Xls" becomes "out.Xls.xls".
                    if (!(fName.endsWith("xls")) && !(fName.endsWith("XLS"))) {
                        fName += ".xls";
                    }
                    // check d existance of parent directory
                    File file = (new File(fName)).getParentFile();
                    // if d path is not d cwd, try to create directory
                    if (file != null) {
                        // A bare name such as "out.xls" has a null parent, so nothing is created
                        // and the report goes to the working directory; the result of mkdirs is
                        // not checked.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }

                    final String finalFName = fName;

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // 5001: operation status flag
                            ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                            ws.set(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_OVER_WRITE, overwriteFiles.isSelected());
                            // Defaults a never-set LOH flag to false so the equals call below does
                            // not dereference null.
                            if (ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG) == null)
                            	ws.set(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG, false);
                            
                            // 31768: LOH report path flag, set while the report runs
                            if (Boolean.valueOf(ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG).equals(
                            		Boolean.valueOf(true))))
                            	ws.set(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG, true);
                            
                            // Runs the report on this worker thread; the command reports success
                            // only through ABERRATION_SUMMARY_SUCCESS_FLAG.
                            callCommand("CREATE_SNP_INTERVAL_REPORT_SUMMARY");
                            // Cleared once the command returns, so the LOH write path is on only
                            // while this report runs.
                            ws.set(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG, false);
                            
                            Object executionStatus = ws.get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
                            // Any value other than Boolean.TRUE, including null, skips the success
                            // prompt.
                            if (executionStatus != null
                                    && (Boolean) executionStatus) {
                                // Reset before the prompt so later runs start from false.
                                ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                                dialogOnSuccess();
                            }
                        }
                    };

                    // The dialog is closed before the thread starts, so the user never sees it
                    // while the report is running.
                    thread.setPriority(Thread.MIN_PRIORITY);
                    close();
                    thread.start();
                }
            }
        });
        panel.add(this.continueBtn);

        // Cancel only closes the dialog; flags already written by the checkbox listeners stay in
        // the workspace.
        JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        panel.add(cancelBtn);
        return panel;
    }

    /**
     * Validates the associated path textfields
     */
    private boolean validate() {
        // Whitespace-only input trims to empty and is rejected like an empty field.
        String path = pathTextField.getText().trim();
        if (path.length() == 0) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    getLiteral(5173), getLiteral(2005),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Only the last path element is checked for special characters; the folder part is not.
        if (CGHUtil
                .checkSpecialCharsInName_WODOT((new File(path)).getName())) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    getLiteral(31125), getLiteral(2005),
                    JOptionPane.ERROR_MESSAGE);
            
            return false;
        }

        // Same suffix rule as the continue handler, so the names checked below match the names the
        // report will use.
        if (!(path.endsWith("xls")) && !(path.endsWith("XLS"))) {
            path += ".xls";
        }

        if (!this.overwriteFiles.isSelected()) {
            // The existence check runs only when overwrite is off and covers only the valid
            // selected SNP arrays.
            ArrayList selectedSNPArrayList = SNPUtil
                    .getValidSelectedSNPArrays(ws.getSelectedExperiment()
                            .getSelectedSNPArrays());
            
            boolean noFileExits = true;
            // Drops the extension so a per-array name can be built: "C:\r\out.xls" becomes
            // "C:\r\out", then "C:\r\out_A1.xls" for an array named A1.
            int posOfLastDot = path.lastIndexOf( '.' );
            if ( posOfLastDot != -1 ) {
            	path = path.substring( 0, posOfLastDot );
            }
            // Stops at the first existing file; a single clash is enough to ask for confirmation.
            for (int i = 0; i < selectedSNPArrayList.size(); i++) {
                String arrayPath = path + "_"
                        + ((IMicroArray) selectedSNPArrayList.get(i)).getName();
                arrayPath += ".xls";
                if ((new File(arrayPath)).exists()) {
                    noFileExits = false;
                    break;
                }
            }

            if (!noFileExits) {
                // Anything but Yes, including closing the confirm box, cancels the report.
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame,
                        getLiteral(10029), getLiteral(2004),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Creates the filepath selection panel
     */
    private JPanel getFileSelectionPanel() {
        // Left-aligned row with the path text field and the browse button.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
                Color.GRAY, 1), getLiteral(21362)));

        pathTextField = new JTextField();
        // Fixed 250x22 size keeps the field from shrinking to nothing in the FlowLayout.
        Dimension preferredSize = new Dimension(250, 22);
        pathTextField.setMinimumSize(preferredSize);
        pathTextField.setPreferredSize(preferredSize);
        panel.add(pathTextField);

        JButton selectBtn = new JButton(CGHMessages.getMessage(5131));
        selectBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(pathTextField);
            }
        });
        panel.add(selectBtn);
        return panel;
    }

    private boolean popupFileChooser(JTextField directory) {
        String initialLocation = "";

        // 30596: last stored report file path
        if (directory.getText().trim().length() == 0) {
        	// An empty field falls back to the stored report path, which may be null; JFileChooser
        	// then opens in the user's default directory.
        	initialLocation = (String) this.ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH);
        } else {
        	initialLocation = directory.getText();
            File file = (new File(initialLocation));
            // For a typed path that does not exist, the chooser opens in its parent, which mkdirs
            // creates, so browsing alone can create folders.
            if (!file.exists()) {
                // try d parent directory
                file = file.getParentFile();
                // if d parent dir is not null- exists
                if (file != null) {
                    file.mkdirs();
                    initialLocation = file.getAbsolutePath();
                } // else use d last stored value in ws
                else {
                    // A name with no parent uses the saved path when there is one, otherwise the
                    // typed text as it is.
                    String savedReportPath = (String) this.ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH);
                    if (savedReportPath != null) {
                    	initialLocation = savedReportPath;
                    }
                }
            }
        }

        JFileChooser fileChooser = new JFileChooser(initialLocation);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // The name is lowercased first, so both "a.xls" and "A.XLS" are listed, together
                // with all directories so the user can navigate.
                String test = f.getName().toLowerCase();
                if ((!f.isDirectory()) && !(f.isFile() && (test.endsWith("xls") || (test.endsWith("XLS"))))) {
                    return false;
                }
                return true;
            }

            @Override
            public String getDescription() {
                return "Excel Files";
            }
        });
        fileChooser.setMultiSelectionEnabled(false);

        // A save dialog lets the user type a new file name; the suffix rule then adds ".xls" when
        // it is missing.
        if (fileChooser.showSaveDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            String file = selectedFile.getAbsolutePath();
            if (!(file.endsWith("xls")) && !(file.endsWith("XLS"))) {
                file += ".xls";
            }
            // Only an approved choice changes the field; cancelling leaves the text as it was and
            // returns false.
            directory.setText(file);
            return true;
        }
        return false;
    }

    /**
     * No cleanup is needed on close.
     */
    protected void onClose() {}

    protected int getSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    protected boolean getMultiSelectionEnabled() {
        return false;
    }

    protected String getApproveButtonText() {
        return CGHMessages.getMessage(5122);
    }

    /**
     * Looks the title up through CGHMessages using the title text as the key, while setDialogTitle
     * returns the text directly.
     */
    protected String getDailogTitle() {
        return CGHMessages
                .getMessage("Aberration & LOH Report");
    }

    /**
     * Reads the path from the workspace rather than the text field; if no path was stored, nothing
     * is shown.
     */
    public void dialogOnSuccess() {
        WorkSpace workspace = WorkSpace.getInstance();
        String OS = System.getProperty("os.name");
        String path = (String) workspace.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH);
        if (path != null) {
            // 20143: status buffer of the last analytic run
            if (OS != null && OS.toLowerCase().startsWith("win")) {
                StringBuffer statusBufffer = (StringBuffer) workspace
                        .get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                // A missing or empty summary is replaced by a fresh buffer, so the prompt appears
                // alone after the newline.
                if (null == statusBufffer || statusBufffer.length() == 0) {
                    statusBufffer = new StringBuffer();
                }
                statusBufffer.append("\n");
                statusBufffer.append(getLiteral(6189));
                int selection = JOptionPane.showConfirmDialog(
                        CGHUIManager.frame, statusBufffer,
                        getLiteral(31694), JOptionPane.YES_NO_OPTION);
                if (selection == JOptionPane.YES_OPTION) {
                    try {
                        BrowserLauncher.openURL("file://" + path);
                    } catch (Exception ex) {
                        // A failure to open the file is only logged; the user gets no error
                        // dialog.
                        objLogger.fatal(ex);
                    }
                }
            } else {
                StringBuffer statusBufffer = (StringBuffer) workspace
                        .get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                // On other systems there is no open option, only the summary, or a default message
                // when the summary is missing or empty.
                if (null == statusBufffer || statusBufffer.length() == 0) {
                    statusBufffer = new StringBuffer(
                            getLiteral(31685));
                }
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        statusBufffer, getLiteral(31694),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    @Override
    public boolean closeOnSuccess() {
        // Returning false leaves closing to the continue handler, which closes the dialog itself
        // before starting the thread.
        return false;
    }

    @Override
    public void dialogClosed() {}

    @Override
    public void dialogClosing() {}

    @Override
    public Dimension getDialogSize() {
        // Starting size in pixels; the dialog is resizable from createUI.
        return new Dimension(400, 250);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
        // Stores the raw text with no trim and no .xls suffix, so the path saved for the chooser
        // and the success prompt may differ from the name the report used.
        workSpace.set(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH, this.pathTextField.getText());
    }

    @Override
    public String setDialogTitle() {
        return "Aberration & LOH Report";
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
    	
    	// Each opening clears both report flags and the path field; only the overwrite preference
    	// carries over between openings.
    	workSpace.set(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG, false);
    	workSpace.set(CGHWorkspaceKeys.WANT_FLAT_INTERVALS_IN_LOH_REPORT, false);
    	
        this.chkBox.setSelected(false);
        this.onlyLOH_ChkBox.setSelected(false);
        this.pathTextField.setText("");

        Object overwriteSelectionObject = workSpace.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_OVER_WRITE);
        // A never-set overwrite key is stored as false, so later reads find a Boolean.
        if (overwriteSelectionObject == null) {
            overwriteSelectionObject = false;
            workSpace.set(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_OVER_WRITE, overwriteSelectionObject);
        }
        // A non-Boolean stored value leaves the checkbox unchecked without changing the workspace
        // entry.
        if (overwriteSelectionObject instanceof java.lang.Boolean) {
            this.overwriteFiles
                    .setSelected((Boolean) overwriteSelectionObject);
        } else {
            this.overwriteFiles.setSelected(false);
        }
    }
}
