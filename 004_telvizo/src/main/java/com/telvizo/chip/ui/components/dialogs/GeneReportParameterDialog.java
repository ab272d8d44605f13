/*
 * Builds the gene report settings panel, a pair of mutually exclusive check boxes plus a report
 * path field with a Browse button, and turns the user's choices into a report run. Starting values
 * come from the shared WorkSpace singleton. When WORK_MODE is 3, each change is also written
 * straight into the current workflow through CGHUtil.saveParameterInCurrentWorkflow, and the
 * ParameterDialogManager is notified. actionOkClicked copies the final values into the WorkSpace,
 * runs the GENERATE_GENE_REPORT action and opens the file that action leaves behind.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Holds its own dirty flag and manager, which the framework reads through isDirty and getManager.
 * The panels are built once in the constructor and reused on every showing.
 */
public class GeneReportParameterDialog implements IParameterDialog {
    private JPanel paramPanel        = null;
    private JPanel descriptionPanel  = null;
    private JPanel okCancelPanel     = null;

    private JButton btnBrowse        = null;
    JCheckBox chkShowOnlyGenes = null;
    
    JCheckBox chkShowProbes = null;

    private JTextField txtField      = null;

    /**
     * Last file chosen in the Browse dialog; it stays null when the dialog returns no file.
     */
    private File reportName          = null;
    
    WorkSpace ws = null;
    
    private ParameterDialogManager mgr;
    private boolean dirtyFlag = false;
    

    /**
     * The order matters: initParameters creates the widgets, createComponents places them, and
     * setupListeners attaches handlers to them, so a later step would hit null fields if run
     * first.
     */
    public GeneReportParameterDialog() {
        initParameters();
        createComponents();
        setupListeners();

    }
   
    /**
     * Reads the saved path and check box states from the WorkSpace and creates the widgets with
     * them.
     */
    private void initParameters() {
        ws = WorkSpace.getInstance();
        Object lastReportPath = ws.get(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH);
        // A missing or blank saved path falls back to the platform's default directory plus
        // "Gene_Reports", for example a home folder "/home/u" gives "/home/u/Gene_Reports".
        String strField = ((lastReportPath != null) && ((String) lastReportPath).trim().length() != 0) ? (String) lastReportPath : (FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator+ "Gene_Reports");
        Object objchkshowGene = ws.get(CGHWorkspaceKeys.GENE_REPORT_ONLY_GENES);
        // A key never set in the WorkSpace counts as false; any stored value must be a Boolean, or
        // the cast fails.
        boolean onylGenes = (objchkshowGene == null) ? false : ((Boolean)objchkshowGene).booleanValue();
        Object objchkshowProbe = ws.get(CGHWorkspaceKeys.GENE_REPORT_SHOW_PROBES);
        boolean showProbes = (objchkshowProbe == null) ? false : ((Boolean)objchkshowProbe).booleanValue();
        btnBrowse = new JButton(CGHMessages.getMessage(5131));       
        txtField  = new JTextField((strField == null) ? "" : strField, 30);
        chkShowOnlyGenes = new JCheckBox("Show only gene names", onylGenes);
        chkShowProbes = new JCheckBox("Show probe information", showProbes);
    }

    private void createComponents() {
        JPanel jp = new JPanel(new GridBagLayout());       
        // Grid layout: rows 0 and 1 hold the two check boxes across three columns; row 2 holds the
        // label in column 0, the text field across columns 1 to 4 and the button in column 5.
        jp.add(chkShowOnlyGenes , new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));
        jp.add(chkShowProbes , new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));
        jp.add(new JLabel("Report Location:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        jp.add(txtField, new GridBagConstraints(1, 2, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));       
        jp.add(btnBrowse, new GridBagConstraints(5, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        // application mode 3 is the workflow mode
        boolean workFlowMode=((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()==3;
        // In workflow mode the panel gets a 50 pixel vertical gap; otherwise 5 pixels.
        if(workFlowMode)
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 50));
        else
            paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        paramPanel.add(jp);
        // No OK/Cancel panel is kept, so getPanelOkCancel returns null, and getPanelDescription
        // builds a new description panel on each call.
        descriptionPanel =null;
        okCancelPanel = null;
        
    }

    private void setupListeners() {
        // One listener serves all three sources and branches on e.getSource(). It reads WORK_MODE
        // again on every event, so a mode change after construction is honoured.
        ActionListener actionlistener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean workFlowMode=((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()==3;                
                if (e.getSource().equals(btnBrowse)) {                   
                    // A missing or blank last path passes null as the start directory to
                    // ReportNameDialog.
                    String startDir = (String) ws.get(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH);
                    File startDirFile = null;
                    if (startDir != null && startDir.trim().length() > 0) {
                        startDirFile = new File(startDir);
                    }

                    ReportNameDialog nameDialog = new ReportNameDialog(startDirFile, true,null);
                    // Outside workflow mode only the text field changes here; the WorkSpace gets
                    // the path when OK is clicked.
                    reportName = nameDialog.getFileName(true, false);                   
                    if (reportName != null) {
                        // set the text of the textfield to the file path
                        txtField.setText(reportName.getAbsolutePath());
                        
                        if (workFlowMode) {                           
                            dirtyFlag = true;                       
                            // Parameter id 42 is the one used for the path key everywhere in this
                            // class.
                            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_GENE_REPORT_FILE_PATH", "LAST_GENE_REPORT_FILE_PATH", "String", reportName.getAbsolutePath());
                            if (mgr != null) {
                                mgr.notifyParamterChange();
                            }
                            objLogger.debug("saved LAST_GENE_REPORT_FILE_PATH as " + reportName.getAbsolutePath());
                        }
                    }
               } else if(e.getSource().equals(chkShowOnlyGenes)){
                   
                   // Keeps the two options exclusive: ticking "only gene names" clears and greys
                   // out "probe information", and unticking it enables that box again.
                   if(chkShowOnlyGenes.isSelected()){
                       chkShowProbes.setSelected(false);
                       chkShowProbes.setEnabled(false);
                   }
                   else{
                       chkShowProbes.setEnabled(true);
                   }
                   
                   if (workFlowMode) {                                            
                       dirtyFlag = true;
                       CGHUtil.saveParameterInCurrentWorkflow(40, "GENE_REPORT_ONLY_GENES", "GENE_REPORT_ONLY_GENES", "boolean", chkShowOnlyGenes.isSelected()+"");                       
                       // The forced false on the other option is saved as well, so the workflow
                       // never keeps both options true.
                       if(chkShowOnlyGenes.isSelected())
                           CGHUtil.saveParameterInCurrentWorkflow(41, "GENE_REPORT_SHOW_PROBES", "GENE_REPORT_SHOW_PROBES", "boolean", "false");
                       if (mgr != null) {
                           mgr.notifyParamterChange();
                       }
                       objLogger.debug("saved GENE_REPORT_ONLY_GENES as " + chkShowOnlyGenes.isSelected());
                   }

               }else if(e.getSource().equals(chkShowProbes)){
                   // Mirror of the branch above: ticking probe information clears and disables the
                   // gene-only box.
                   if(chkShowProbes.isSelected()){
                       chkShowOnlyGenes.setSelected(false);
                       chkShowOnlyGenes.setEnabled(false);
                   }
                   else{
                       chkShowOnlyGenes.setEnabled(true);
                   }
                   
                   if (workFlowMode) {                                            
                       dirtyFlag = true;
                       CGHUtil.saveParameterInCurrentWorkflow(41, "GENE_REPORT_SHOW_PROBES", "GENE_REPORT_SHOW_PROBES", "boolean", chkShowProbes.isSelected()+"");                       
                       // This write uses id 40, the same id as the only-genes write elsewhere.
                       if(chkShowProbes.isSelected())
                           CGHUtil.saveParameterInCurrentWorkflow(40, "GENE_REPORT_ONLY_GENES", "GENE_REPORT_ONLY_GENES", "boolean", "false");
                       if (mgr != null) {
                           mgr.notifyParamterChange();
                       }
                       objLogger.debug("saved GENE_REPORT_SHOW_PROBES as " + chkShowProbes.isSelected());
                   }
                   
               }
            }
           
        };

        // Enter with non-blank text stores the trimmed path, in the WorkSpace outside workflow
        // mode and in the workflow under id 42 inside it.
        txtField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);               
                boolean workFlowMode=((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()==3;
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    String path = txtField.getText();
                    if (path != null && path.trim().length() != 0) {
                        if (!workFlowMode) {
                            ws.set(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH, path.trim());
                        } else {
                            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_GENE_REPORT_FILE_PATH", "LAST_GENE_REPORT_FILE_PATH", "String", path.trim());
                        }
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

                }
                // Runs on every key release, whatever the key or mode, so any typing marks the
                // dialog dirty and notifies the manager.
                dirtyFlag = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        });

        btnBrowse.addActionListener(actionlistener);
        chkShowOnlyGenes.addActionListener(actionlistener);
        chkShowProbes.addActionListener(actionlistener);
    
    }

    public void actionCancelClicked() {}

    /**
     * Stores the trimmed path and both check box states in the WorkSpace, the keys the report
     * action reads.
     */
    public void actionOkClicked() {
        
        String path = txtField.getText();
        if (path != null) {
           
            path = path.trim();
           
            ws.set(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH, path);
            ws.set(CGHWorkspaceKeys.GENE_REPORT_ONLY_GENES, chkShowOnlyGenes.isSelected());
            ws.set(CGHWorkspaceKeys.GENE_REPORT_SHOW_PROBES, chkShowProbes.isSelected());
            // OPEN_REPORT_FILENAME is cleared first, so a name left by an earlier run is not
            // reopened when this run sets none.
            ws.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, null);
                            
            if (CGHUIManager.getInstance().perform("GENERATE_GENE_REPORT", null)) {
                String locString = (String)ws.get(CGHWorkspaceKeys.OPEN_REPORT_FILENAME);
                if (locString != null) {
                    CGHUtil.openReport(null, "file://" + locString);
                }
            }
        }
    }

    public String getAlgorithmName() {
        return "Gene Report Settings";
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30793));
    }

    public JPanel getPanelOkCancel() {
        return okCancelPanel;
    }

    public JPanel getPanelParameter() {
        // In workflow mode, each showing reloads the values stored in the workflow, clears the
        // dirty flag and tells the manager, so the panel matches the selected workflow.
        boolean isWorkFlowMode = ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
        if(isWorkFlowMode){
            initParamValue();   
            dirtyFlag=false;
            if(mgr!=null)
                mgr.notifyParamterChange();
        }
        return paramPanel;
    }

    public void resetPanelParameter() {}

    /**
     * Uses the same check as the run-time validation.
     */
    public boolean validateParmeters() {        
        return validateParmetersOnRun();
    }
    

    public void loadFromXML() { }

    public boolean saveToXML() {
        
        return false;
    }

    public boolean isDirty() {
           
        return this.dirtyFlag;
    }

    public String getErrorString() {
       
        return null;
    }

    public ParameterDialogManager getManager() {
       
        return mgr;
    }

    public void setManager(ParameterDialogManager managerIn) {
        mgr=managerIn;
        
    }
    /**
     * A check box changes only when the workflow holds a value for its key, and only the exact
     * string "true" selects it. setSelected fires no action events, so the shared listener's
     * enabling and disabling of the other box does not run here.
     */
    public void initParamValue(){
       
        String paramValue=null;
        paramValue=CGHUtil.getParameterValueofCurrentWorkflow("GENE_REPORT_ONLY_GENES");
        if(paramValue!=null)chkShowOnlyGenes.setSelected(paramValue.equals("true"));
        paramValue=CGHUtil.getParameterValueofCurrentWorkflow("GENE_REPORT_SHOW_PROBES");
        if(paramValue!=null)chkShowProbes.setSelected(paramValue.equals("true"));
        paramValue=CGHUtil.getParameterValueofCurrentWorkflow("LAST_GENE_REPORT_FILE_PATH");
        // A missing or empty stored path shows the default directory plus "Gene_Report".
        if(paramValue!=null && paramValue.length()>0){
            txtField.setText(paramValue);
        }
        else{
            
            txtField.setText(new File(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator+ "Gene_Report").getAbsolutePath());
        }
      
    }
    
   
    /**
     * A blank path fails in both modes: in workflow mode it marks the dialog dirty and notifies
     * the manager without a message; otherwise it shows a message box.
     */
    public boolean validateParmetersOnRun() {
        String path = txtField.getText();
        if (path == null || path.trim().length() == 0) {
            if(((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3){
              dirtyFlag = true;
              if(mgr!=null)
                  mgr.notifyParamterChange();
            }else{
            JOptionPane.showMessageDialog(CGHUIManager.frame, "Report name cannot be empty.");
            }return false;
        }
        // The path is saved as typed, with no trimming, so "  /a  " is stored with its spaces.
        if (CGHUtil.isWorkflowMode()) {
            CGHUtil.saveParameterInCurrentWorkflow(42, "LAST_GENE_REPORT_FILE_PATH", "LAST_GENE_REPORT_FILE_PATH", "String", path);
        }  
    return true;
    }

    public void setDirty(boolean dirty) {
        dirtyFlag=dirty;
        
    }

    public void init(JPanel pannel) {
        
    }

    public void initListeners() {
        
    }
    
    
}
