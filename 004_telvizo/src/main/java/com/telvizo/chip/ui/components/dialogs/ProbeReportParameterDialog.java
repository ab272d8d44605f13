/*
 * Builds a single-row panel (label, path field, browse button) for choosing where probe reports
 * go, and on OK generates the report and opens it. The constructor reads the last path from the
 * shared WorkSpace and creates the widgets. The listeners then keep three things in step: the
 * field, the WorkSpace key LAST_PROBE_REPORT_FILE_PATH and the current workflow parameter of the
 * same name. When WORK_MODE is 3, changes go to the workflow and are reported to the
 * ParameterDialogManager through dirtyFlag and notifyParamterChange. Otherwise the path reaches
 * the WorkSpace on Enter or on OK.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeReportParameterDialog implements IParameterDialog{

    private JPanel paramPanel = null;
    private JPanel descriptionPanel = null;
    private JPanel okCancelPanel = null;
    private JButton btnBrowse = null;
    private JTextField txtField = null;
    /**
     * Last file returned by the browse dialog; null after a cancelled or refused choice.
     */
    private File reportName = null;
    /**
     * Shared WorkSpace singleton, set in initParameters; the methods below read WORK_MODE and the
     * report keys from it.
     */
    WorkSpace ws = null;
    private ParameterDialogManager mgr;
    /**
     * Set by edits and browse choices, cleared when getPanelParameter reloads from the workflow,
     * and reported through isDirty.
     */
    private boolean dirtyFlag = false;
    
    public ProbeReportParameterDialog(){
        // Must run first: it creates ws, txtField and btnBrowse, which createComponents and
        // setupListeners use.
        initParameters();
        createComponents();
        setupListeners();
    }
    
    private void initParameters() {
        ws = WorkSpace.getInstance();
        btnBrowse = new JButton(CGHMessages.getMessage(5131));
        String strLastProbeReportFolder = (String)ws.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH);
        // A null or blank saved path falls back to a "Probe_Report" folder under the platform's
        // default directory, e.g. <default dir>/Probe_Report.
        if ((strLastProbeReportFolder == null) || (strLastProbeReportFolder.trim().length() == 0))
        {
            FileSystemView fsv=FileSystemView.getFileSystemView();
            strLastProbeReportFolder = fsv.getDefaultDirectory().getAbsolutePath() + File.separator + "Probe_Report";         
        }
        txtField = new JTextField(strLastProbeReportFolder,30);
    }

    private void createComponents() {
        JPanel layoutPanel = new JPanel(new BorderLayout(5,5));
        layoutPanel.add(new JLabel("Report Location:"), BorderLayout.WEST);
        layoutPanel.add(txtField, BorderLayout.CENTER);
        layoutPanel.add(btnBrowse, BorderLayout.EAST);
        
        // Only the vertical gap differs: 50 pixels when WORK_MODE is 3, 5 otherwise. WORK_MODE
        // must hold an Integer here, since a missing value makes intValue() throw.
        boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
        if (workFlowMode) {
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 50));
        } else {
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        }
        paramPanel.add(layoutPanel);
        // No description or OK/Cancel panel of its own is kept; getPanelOkCancel returns this
        // null.
        descriptionPanel = null;
        okCancelPanel = null;
    }

    private void setupListeners() {
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
                if (ae.getSource().equals(btnBrowse)) {
                    String strLastReportFile = (String)ws.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH);
                    File defaultFile = null;
                    // Seeds the chooser with the path last stored in the WorkSpace, not with the
                    // text currently in the field.
                    if (strLastReportFile != null && strLastReportFile.trim().length() > 0) {
                        defaultFile = new File(strLastReportFile);
                    }
                    ReportNameDialog reportName1 = new ReportNameDialog(defaultFile, 
                            true, null);
                    // The arguments ask for folder selection and no appended extension. The result
                    // is null when the user cancels or declines an overwrite, which leaves the
                    // field as it was.
                    reportName = reportName1.getFileName(true, false);
                    if (reportName != null) {
                        txtField.setText(reportName.getAbsolutePath());
                        // Outside WORK_MODE 3 only the field changes here; the WorkSpace gets the
                        // path when OK is pressed.
                        if(workFlowMode){
                            dirtyFlag = true;
                            CGHUtil.saveParameterInCurrentWorkflow(42, 
                                                                    "LAST_PROBE_REPORT_FILE_PATH", 
                                                                    "LAST_PROBE_REPORT_FILE_PATH", 
                                                                    "String", 
                                                                    reportName.getAbsolutePath());
                            if(mgr != null)
                                mgr.notifyParamterChange();
                            objLogger.debug("saved LAST_PROBE_REPORT_FILE_PATH as " + reportName.getAbsolutePath());
                        }
                    }
                }
            }
        };
        btnBrowse.addActionListener(al);
        txtField.addKeyListener(new KeyAdapter() {
           public void keyReleased(KeyEvent keyevent1) {
                super.keyReleased(keyevent1);
                boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
                if (keyevent1.getKeyCode() == KeyEvent.VK_ENTER) {
                    String strLastReportFile = txtField.getText();
                    // Enter stores the trimmed, non-blank text: in the WorkSpace when WORK_MODE is
                    // not 3, in the current workflow when it is. Blank text is not stored.
                    if (strLastReportFile != null && strLastReportFile.trim().length() != 0){
                        if(workFlowMode == false)
                            ws.set(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH, strLastReportFile.trim());
                        else
                            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_PROBE_REPORT_FILE_PATH", "LAST_PROBE_REPORT_FILE_PATH", "String", strLastReportFile.trim());
                    }
                }
                else if (keyevent1.getKeyCode() == KeyEvent.VK_ESCAPE)
        			;
                // Runs for every released key, so any keystroke, even one that changes no text,
                // marks the panel dirty and notifies the manager.
                dirtyFlag = true;
                if(mgr != null)
                    mgr.notifyParamterChange();
            }
        });
    }

    public String getAlgorithmName() {
        return "Probe Report Settings";
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30791));
    }

    public JPanel getPanelParameter() {
        // When WORK_MODE is 3, each fetch reloads the field from the workflow and clears the dirty
        // flag, so text that was typed but never saved is replaced.
        if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
            initParamValue();
            dirtyFlag = false;
            if(mgr != null)
                mgr.notifyParamterChange();
        }
        return paramPanel;
    }

    public JPanel getPanelOkCancel() {
        return okCancelPanel;
    }

    public void init(JPanel inputPanel) {
        
    }

    @Override
    public void actionOkClicked() {
        // The trimmed text becomes the new last path even if Enter was never pressed.
        String strLastProbeReportName = txtField.getText();
        if(strLastProbeReportName != null){
            ws.set(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH,strLastProbeReportName.trim());
            // Cleared before the report command runs so that a name left by an earlier report is
            // not opened when this run stores none.
            ws.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, null);
            boolean status = CGHUIManager.getInstance().perform("GENERATE_PROBE_REPORT",(CGHComponent) null);
            if (status == true) {
                String strFinalPath = (String) ws.get(CGHWorkspaceKeys.OPEN_REPORT_FILENAME);
                if (strFinalPath != null)
                    CGHUtil.openReport(null, "file://" + strFinalPath);
            } 
        }
    }

    @Override
    public void actionCancelClicked() {
        
    }

    @Override
    public void initListeners() {
        
    }

    @Override
    public void resetPanelParameter() {
        
    }

    /**
     * Delegates, so both checks share the blank-text rule and its side effects.
     */
    public boolean validateParmeters() {
        return validateParmetersOnRun();
    }
    
    @Override
    public void loadFromXML() {
        
    }

    @Override
    public boolean saveToXML() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return dirtyFlag;
    }

    @Override
    public String getErrorString() {
        return null;
    }

    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }

    @Override
    public void setManager(ParameterDialogManager mngr) {
        this.mgr = mngr;
    }

    @Override
    public void initParamValue() {
        // A missing or empty workflow value falls back to the same default folder as
        // initParameters, so the field is not left blank here.
        String value = CGHUtil.getParameterValueofCurrentWorkflow("LAST_PROBE_REPORT_FILE_PATH");
        if (value != null && value.length() > 0)
            this.txtField.setText(value);
        else{
            FileSystemView fsv = null;
            fsv = FileSystemView.getFileSystemView();
            txtField.setText(new File(fsv.getDefaultDirectory().getAbsolutePath() + File.separator + "Probe_Report").getAbsolutePath());
        }
    }

    public boolean validateParmetersOnRun() {
        String value = txtField.getText();
        // Blank text fails in two ways: with WORK_MODE 3 it only marks the panel dirty and
        // notifies the manager, without a message; otherwise a message box is shown.
        if(value == null || value.trim().length() == 0){
            if(((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3){
                dirtyFlag = true;
                if(mgr != null)
                    mgr.notifyParamterChange();                
            }else{
                JOptionPane.showMessageDialog(CGHUIManager.frame, "Report name cannot be empty.");
            }
            return false;
        }
        // This check uses CGHUtil.isWorkflowMode rather than WORK_MODE; when it holds, a passing
        // validation also writes the trimmed value to the workflow.
        if(CGHUtil.isWorkflowMode()){
            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_PROBE_REPORT_FILE_PATH", "LAST_PROBE_REPORT_FILE_PATH", "String", value.trim());
        }
        return true;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirtyFlag = dirty;
        
    }
}
