/*
 * Builds the same kind of location panel for QC reports, keyed on LAST_QC_REPORT_FILE_PATH, and on
 * OK runs the QC report command and opens its result. The constructor loads the last path from the
 * WorkSpace before the widgets and listeners are made. Browse choices and Enter presses write the
 * path either to the WorkSpace or, when WORK_MODE is 3, to the current workflow. In the workflow
 * case the ParameterDialogManager hears of each change through dirtyFlag and notifyParamterChange.
 * Validation rejects blank text and, in workflow mode, saves the value as it passes.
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

public class QCReportParameterDialog implements IParameterDialog{

    private JPanel paramPanel = null;
    private JPanel descriptionPanel = null;
    private JPanel okCancelPanel = null;
    private JButton btnBrowse = null;
    private JTextField txtField = null;
    /**
     * Holds the browse dialog's latest result; null when that choice was cancelled or refused.
     */
    private File reportName = null;
    /**
     * WorkSpace singleton assigned in initParameters and read for WORK_MODE and the QC report
     * keys.
     */
    WorkSpace ws = null;
    private ParameterDialogManager mgr;
    /**
     * Tracks unsaved changes for the manager; edits and browse choices set it, and a workflow
     * reload in getPanelParameter clears it.
     */
    private boolean dirtyFlag = false;
    
    public QCReportParameterDialog(){
        // Order matters: initParameters creates the workspace reference and widgets that the next
        // two calls use.
        initParameters();
        createComponents();
        setupListeners();
    }
    
    private void initParameters() {
        ws = WorkSpace.getInstance();
        btnBrowse = new JButton(CGHMessages.getMessage(5131)); 
        String strLastQCReportFolder = (String)ws.get(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH);
        // Without a usable saved path, the field starts at a "QC_Reports" folder in the platform's
        // default directory.
        if ((strLastQCReportFolder == null) || (strLastQCReportFolder.trim().length() == 0))
        {
            FileSystemView fsv=FileSystemView.getFileSystemView();
            strLastQCReportFolder = fsv.getDefaultDirectory().getAbsolutePath() + File.separator + "QC_Reports";
        }
        txtField = new JTextField(strLastQCReportFolder,30);
    }
    
    private void createComponents() {
        JPanel layoutPanel = new JPanel(new BorderLayout(5,5));
        layoutPanel.add(new JLabel("Report Location:"), BorderLayout.WEST);
        layoutPanel.add(txtField, BorderLayout.CENTER);
        layoutPanel.add(btnBrowse, BorderLayout.EAST);
        
        // WORK_MODE 3 gets a 50-pixel vertical gap, other modes 5; the value must be an Integer,
        // or intValue() throws.
        boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
        if (workFlowMode) {
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 50));
        } else {
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        }
        paramPanel.add(layoutPanel);
        // Neither panel is built; getPanelOkCancel hands back this null.
        descriptionPanel = null;
        okCancelPanel = null;
    }
    
    private void setupListeners() {
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
                if (ae.getSource().equals(btnBrowse)) {
                    String strLastReportFile = (String)ws.get(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH);
                    File defaultFile = null;
                    // The chooser starts from the saved WorkSpace path, whatever the field
                    // currently shows.
                    if (strLastReportFile != null && strLastReportFile.trim().length() > 0) {
                        defaultFile = new File(strLastReportFile);
                    }
                    ReportNameDialog reportName1 = new ReportNameDialog(defaultFile, 
                            true, null);
                    // Asks for a folder with no extension added; null means cancel or a declined
                    // overwrite, and the field then stays unchanged.
                    reportName = reportName1.getFileName(true, false);
                    if (reportName != null) {
                        txtField.setText(reportName.getAbsolutePath());
                        // Only WORK_MODE 3 persists the choice at once; in other modes the
                        // WorkSpace is updated on OK.
                        if(workFlowMode){
                            dirtyFlag = true;
                            CGHUtil.saveParameterInCurrentWorkflow(42, 
                                                                    "LAST_QC_REPORT_FILE_PATH", 
                                                                    "LAST_QC_REPORT_FILE_PATH", 
                                                                    "String", 
                                                                    reportName.getAbsolutePath());
                            if(mgr != null)
                                mgr.notifyParamterChange();
                            objLogger.debug("saved LAST_QC_REPORT_FILE_PATH as " + reportName.getAbsolutePath());
                        }
                    }
                }
            }
        };
        txtField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyevent1) {
                super.keyReleased(keyevent1);
                boolean workFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
                if (keyevent1.getKeyCode() == KeyEvent.VK_ENTER) {
                    String strLastReportFile = txtField.getText();
                    // On Enter, non-blank text is trimmed and saved, to the WorkSpace outside
                    // WORK_MODE 3 and to the workflow inside it.
                    if (strLastReportFile != null && strLastReportFile.trim().length() != 0){
                        if(workFlowMode == false)
                            ws.set(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH, strLastReportFile.trim());
                        else
                            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_QC_REPORT_FILE_PATH", "LAST_QC_REPORT_FILE_PATH", "String", strLastReportFile.trim());
                    }
                }
                else if (keyevent1.getKeyCode() == KeyEvent.VK_ESCAPE)
                	;
                // Reached on every key release, not only Enter, so each keystroke flags the panel
                // dirty and notifies the manager.
                dirtyFlag = true;
                if(mgr != null)
                    mgr.notifyParamterChange();
            }
        });
        btnBrowse.addActionListener(al);
    }
    
    @Override
    public String getAlgorithmName() {
        return "QC Report Settings";
    }

    @Override
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30792));
    }

    @Override
    public JPanel getPanelParameter() {
        // With WORK_MODE 3, every call refreshes the field from the workflow and resets dirtyFlag,
        // discarding unsaved typing.
        if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
            initParamValue();
            dirtyFlag = false;
            if(mgr != null)
                mgr.notifyParamterChange();
        }
        return paramPanel;
    }

    @Override
    public JPanel getPanelOkCancel() {
        return okCancelPanel;
    }

    @Override
    public void init(JPanel inputPanel) {
        
    }

    @Override
    public void actionOkClicked() {
        String strLastQCReportPathAndName = txtField.getText();
        // Saves the trimmed field text as the last QC path before the report is generated, whether
        // or not Enter was used.
        if(strLastQCReportPathAndName != null){
            ws.set(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH,strLastQCReportPathAndName.trim());
            // Reset so that only a name stored during this run can be opened below.
            ws.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, null);
            boolean status = CGHUIManager.getInstance().perform("GENERATE_QC_REPORT",(CGHComponent) null);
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

    @Override
    public boolean validateParmeters() {
        // Shares validateParmetersOnRun, including its workflow save and dirty marking.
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
        String value = CGHUtil.getParameterValueofCurrentWorkflow("LAST_QC_REPORT_FILE_PATH");
        // When the workflow has no value, the field gets the default QC_Reports folder, as in
        // initParameters.
        if (value != null && value.length() > 0)
            this.txtField.setText(value);
        else{
            FileSystemView fsv = null;
            fsv = FileSystemView.getFileSystemView();
            txtField.setText(new File(fsv.getDefaultDirectory().getAbsolutePath() + File.separator + "QC_Reports").getAbsolutePath());
        }
    }

    @Override
    public boolean validateParmetersOnRun() {
        String value = txtField.getText();
        // Blank text returns false; WORK_MODE 3 signals this through dirtyFlag and the manager,
        // other modes through a message box.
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
        // Uses CGHUtil.isWorkflowMode, not WORK_MODE, to decide whether a valid value is also
        // written to the workflow.
        if(CGHUtil.isWorkflowMode()){
            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_QC_REPORT_FILE_PATH", "LAST_QC_REPORT_FILE_PATH", "String", value.trim());
        }
        return true;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirtyFlag = dirty;
        
    }
}
