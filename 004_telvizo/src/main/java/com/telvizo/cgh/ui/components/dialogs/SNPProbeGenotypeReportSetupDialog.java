/*
 * Swing dialog that collects where a probe genotype report is written and whether it is one
 * whole-genome report or per-chromosome output, and passes those choices through the workspace to
 * a report command. createUI stacks a pair of grouped radio buttons, a path field with a browse
 * button, an overwrite checkbox and the button row. showDataInDialog fills the controls from
 * workspace keys, and setDataInWorkSpace writes the path and format back. Continue runs validate,
 * appends .xls, creates missing parent folders, closes the dialog and starts a low-priority thread
 * that calls CREATE_PROBE_GENOTYPE_REPORT_SUMMARY, then calls dialogOnSuccess when the success
 * flag comes back true.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.exception.CGHException;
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
 * Class to provide the UI to set the parameters to export the genotype report.
 * It allows us to get the file path and choose the format of the report.
 * These settings are stored in the workspace.
 */
public class SNPProbeGenotypeReportSetupDialog extends CGHDialog {


    /**
     * Used only by dialogOnSuccess, to record a failure to open the output folder.
     */
    private static Logger logger = Logger.getLogger(SNPProbeGenotypeReportSetupDialog.class.getName());

    /**
     * The Workspace singleton instance.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Continue button to proceed with the report export.
     */
    private JButton continueBtn;


    /**
     * Radio button for the export whole genome scan option.
     */
    private JRadioButton wholeGenome;

    /**
    * Radio button for the export per chromosome option.
    */
    private JRadioButton chrWise;

    
    /**
     * Text field with the filepath.
     */
    private JTextField pathTextField;
    
    /**
     * Decides whether validate skips its existing-file check; its state is copied into
     * SNP_GENOTYPE_REPORT_OVER_WRITE on each click and again in the export thread.
     */
    private JCheckBox overwriteFiles;
  
    
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    public Dimension getDialogSize() {
        // Fixed starting size; createUI makes the dialog resizable, so this is not a hard limit.
        return new Dimension(400, 250);
    }

  
    public String setDialogTitle() {
        return getLiteral(31669);
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    public void dialogClosing() {
        //Nothing to do.
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed() {
        //Nothing to do.
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    public boolean closeOnSuccess(){
       // Returns false; the Continue handler calls close() itself before starting the export
       // thread.
       return false;
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
     */
    public void setDataInWorkSpace(WorkSpace ws) {
        // The path is stored as typed, untrimmed and without the .xls suffix that Continue adds;
        // the format is one of the two strings showDataInDialog reads back.
        ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH,pathTextField.getText());        
        // Any state other than whole genome selected, including neither button selected, is stored
        // as perChromosome.
        if(wholeGenome.isSelected())
            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT,"wholeGenome");
        else
            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT,"perChromosome");     
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
     */
    public void showDataInDialog(WorkSpace ws) {
        String chrSel =  (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT);
        // Only perChromosome, in any case, selects chrWise; null or any other value falls back to
        // whole genome, so one button is selected after this.
        if(chrSel != null && chrSel.equalsIgnoreCase("perChromosome"))
            chrWise.setSelected(true);
        else
            wholeGenome.setSelected(true);
        
        String filePath =  (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH);
        if(filePath != null)
            pathTextField.setText(filePath);
        
        Object overwriteSetting = ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE);
        // A missing overwrite setting is stored as false, so the key holds a Boolean from the
        // first time the dialog is shown.
        if(overwriteSetting==null) {
            overwriteSetting=false;
            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE,overwriteSetting);
        }
        // A stored value of any other type unchecks the box instead of failing a cast.
        if(overwriteSetting instanceof Boolean)
          overwriteFiles.setSelected((Boolean)overwriteSetting);  
        else
          overwriteFiles.setSelected(false);
        
    }    
    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
     */
    public void createUI(JPanel contentPane) {
        getDialogInstance().setResizable(true);
        contentPane.setLayout(new GridBagLayout());

        // Grid rows 1 to 4 hold the format panel, file panel, overwrite box and buttons; the
        // format panel has weighty 6 against 2 for each other row and is the only one filling both
        // directions, so it takes most extra height on resize.
        contentPane.add(getReportOutputFormatPanel(),new GridBagConstraints(0,1,1,1,1,6,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,10),0,0));
        contentPane.add(getFileSelectionPanel(),new GridBagConstraints(0,2,1,1,1,2,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,10,5,10),0,0));
        
        overwriteFiles = new JCheckBox();
        overwriteFiles.setText("Overwrite if file exists");
        overwriteFiles.setVisible(true);
        GridBagConstraints layoutConstraints = new GridBagConstraints(0, 3, 1, 1, 1, 2, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0);
        contentPane.add(overwriteFiles, layoutConstraints);
        // Each click writes the state at once, so the setting reaches the workspace even when the
        // dialog is then cancelled.
        overwriteFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE,overwriteFiles.isSelected());
            }
        });
        
        contentPane.add(getButtonPanel(),new GridBagConstraints(0,4,1,1,1,2,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

    }
    
    /**
     * Builds the titled format panel; both radio buttons join one ButtonGroup, so selecting one
     * clears the other, and they sit in columns 0 and 1 of row 0.
     */
    private JPanel getReportOutputFormatPanel() {
    	
        JPanel outputFormatPanel = new JPanel(new GridBagLayout());
        outputFormatPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), getLiteral(21357)));
        ButtonGroup outputFormatGroup = new ButtonGroup();
        wholeGenome = new JRadioButton(getLiteral(21360));
        wholeGenome.setToolTipText(getLiteral(21364));
        addRadioButton(wholeGenome,0,0,outputFormatPanel,outputFormatGroup);
        
        chrWise = new JRadioButton(getLiteral(21361));
        chrWise.setToolTipText(getLiteral(21365));
        addRadioButton(chrWise,1,0,outputFormatPanel,outputFormatGroup);
        return outputFormatPanel;
    }
    
    
    /**
     * Builds the right-aligned Continue and Cancel buttons; Continue drives validation and the
     * export, Cancel only calls close().
     */
    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        continueBtn = new JButton(CGHMessages.getMessage(5022));
        continueBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (validate()) {
                    // A path not ending in xls or XLS gets .xls, so a.txt becomes a.txt.xls and
                    // report.xls is kept; a mixed-case ending such as .Xls also gets the suffix.
                    String path = pathTextField.getText().trim();
                    if(!(path.endsWith("xls") || path.endsWith("XLS")))
                        path=path+".xls";
                    // A bare file name has no parent, so no folder is created for it.
                    File tempFile = new File(path);
                    File dir = tempFile.getParentFile();
                    
                    if (null != dir) {
                        if (!dir.exists())
                            dir.mkdirs();
                    }
            
                    // The export runs off the event thread. Clearing the success flag first means
                    // a true left by an earlier run cannot trigger the success message; a null or
                    // false flag after the command shows nothing, and a true flag is reset before
                    // dialogOnSuccess.
                    Thread runner = new Thread() {
                        public void run() {
                            ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,false);
                            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE,overwriteFiles.isSelected());
                            callCommand("CREATE_PROBE_GENOTYPE_REPORT_SUMMARY");
                            Boolean finished=  (Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
                            if(null!=finished && finished){
                                ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,false);
                                dialogOnSuccess();
                            }
                        }
                    };
                    runner.setPriority(Thread.MIN_PRIORITY);
                    // The dialog is closed before the thread starts, so dialogOnSuccess later runs
                    // on the worker thread with the main frame as parent of its prompts.
                    close();
                    runner.start();
                }
            }
        });
        buttonPanel.add(continueBtn);
        JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        });
        buttonPanel.add(cancelBtn);
        return buttonPanel;
    }
    
    /**
     * Shows an error and returns false for an empty path or a name failing the special-character
     * check; with overwriting off, also returns false when an existing report file is found and
     * the user does not answer Yes. It reads the controls and writes nothing to the workspace.
     */
    private boolean validate(){
        boolean checkResult=true;

    	//get the text from the textbox with the path and see if it is valid
    	String filePath = pathTextField.getText().trim();
       	String fileName=filePath;
    	File f = new File(fileName);

    	//no directory part given: resolve against the working directory
        if (filePath.lastIndexOf(File.separator)  == -1){
            filePath = f.getAbsolutePath();
        }else{
            // With a separator present, filePath stays as typed, possibly relative, and fileName
            // is the last segment; with separator /, reports/run1.xls gives run1.xls.
            fileName=filePath.substring(filePath.lastIndexOf(File.separator)+1, filePath.length());
        }
        
        //remove the final extension, if any
        int endIndex = fileName.lastIndexOf('.');
        // Only the last extension is dropped, so run1.xls becomes run1 and a.b.xls becomes a.b; a
        // name without a dot stays whole.
        if (endIndex != -1) {
            fileName = fileName.substring(0, endIndex);
        }
    	
    	// An empty field has no separator, so filePath is already absolute here; the field text
    	// itself is checked instead.
    	if(pathTextField.getText().trim().length()==0){
    	    JOptionPane.showMessageDialog(CGHUIManager.frame,
    			    getLiteral(5173), getLiteral(2005),
    			    JOptionPane.ERROR_MESSAGE);
                return false;
    	}
    	
    	// The check sees the last path segment with its extension, e.g. run1.xls for
    	// reports/run1.xls.
    	if (CGHUtil.checkSpecialCharsInName_WODOT(new File(filePath).getName())) {
           JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31125), getLiteral(2005),
                   JOptionPane.ERROR_MESSAGE);
           return false;
        }
    	//add the appropriate extension
    	if(!(filePath.endsWith("xls") || filePath.endsWith("XLS")))
            filePath=filePath+".xls";
    	// With the box ticked, validate returns true as soon as the name checks pass.
    	if (!overwriteFiles.isSelected()) {
    	    // Per-chromosome mode strips the extension again, so filePath becomes a base such as
    	    // reports/run1, which the branch below treats as a folder.
    	    if(this.chrWise.isSelected()){
                int endIndex2 = filePath.lastIndexOf('.');
                if (endIndex2 != -1)
                    filePath = filePath.substring(0, endIndex2);   
    	    }
    	    
        	// The arrays whose names or display names the per-array files carry come from the
        	// selected experiment, passed through SNPUtil.getValidSelectedSNPArrays.
        	ArrayList selectedArrays= SNPUtil.getValidSelectedSNPArrays(ws.getSelectedExperiment().getSelectedSNPArrays());
            // check for files depending on which option is selected
            boolean fExists = false;
            // Needs per-chromosome mode and an existing base; it then tries
            // base/fileName_arrayName for each array, e.g. reports/run1/run1_A1 for array A1, with
            // no extension, and stops at the first that exists.
            if (new File(filePath).exists() && this.chrWise.isSelected()) {
                if (chrWise.isSelected()) {
                    // check to see if the several file already exist - if one
                    // exists, subject to overwrite condition
                    String dirPath = filePath;
                    for (int iter = 0; iter < selectedArrays.size(); iter++) {
                        String arrayFileName = fileName + "_"+((IMicroArray) selectedArrays.get(iter)).getName();
                        filePath = dirPath + File.separator + arrayFileName;
                        if (new File(filePath).exists()) {
                            fExists = true;
                            break;
                        }
                    }
                }
            } else {
                // check the report files named per array
                String filePath2;
                // Reached in whole-genome mode, and in per-chromosome mode when the base does not
                // exist; both then probe base_displayName.xls, e.g. reports/run1_A1.xls for a
                // Global Display Name of A1.
                if (this.wholeGenome.isSelected()){
                    int endIndex2 = filePath.lastIndexOf('.');
                    if (endIndex2 != -1)
                        filePath = filePath.substring(0, endIndex2);   
                    filePath2 = filePath;
                }
                else{
                    filePath2 = filePath;
                }
    
                for (int iter = 0; iter < selectedArrays.size(); iter++) {
                    try {
                        // A CGHException while reading one array's attribute is printed and that
                        // array is skipped; the loop goes on to the next.
                        String extension=((IMicroArray) selectedArrays.get(iter)).getAttribute("Global Display Name");
                        filePath = filePath2+"_"+extension+".xls";                      
                        if (new File(filePath).exists()) {
                            fExists = true;
                            break;
                        }
                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only Yes lets the export continue; No or closing the prompt cancels it.
            if (fExists) {
                // confirm if to overwrite...
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(10029),
                        getLiteral(2004) , JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    checkResult = false;
                }
            }
        }
    	
    	// False only when an existing file was found and the overwrite prompt was not answered
    	// Yes.
    	return checkResult;
    }
    
    /**
     * Builds the titled row with the path field fixed at 250 by 22 pixels and a browse button that
     * runs popupFileChooser on that field.
     */
    private JPanel getFileSelectionPanel() {
        JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        filePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), getLiteral(21362)));
        pathTextField = new JTextField();
        Dimension textFieldDim = new Dimension(250, 22);
        pathTextField.setMinimumSize(textFieldDim);
        pathTextField.setPreferredSize(textFieldDim);
        filePanel.add(pathTextField);
        JButton browseBtn = new JButton(CGHMessages.getMessage(5131));
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                popupFileChooser(pathTextField);
            }
        });
        filePanel.add(browseBtn);
        return filePanel;
    }

    /**
     * Places the button in the given cell anchored west, adds it to the group, and makes its
     * action command equal to its label text.
     */
    private void addRadioButton(JRadioButton button, int gridx, int gridy, JPanel panel, ButtonGroup group) {
        panel.add(button, new GridBagConstraints(gridx, gridy, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        group.add(button);
        button.setActionCommand(button.getText());        
    }
    
    
    /**
     * Opens a save chooser showing folders and xls files; on approval it writes the chosen
     * absolute path, with .xls added when missing, into the field and returns true, while
     * cancelling returns false and leaves the field as it was.
     */
    private boolean popupFileChooser(JTextField txtFld) {
        String worksetName = "";
     	String existingPath ="" ;
      	// An empty field starts the chooser at the stored workspace path; when that is null,
      	// JFileChooser opens at its default folder.
      	if (txtFld.getText().trim().length() == 0) {
      		existingPath =(String) ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH);
       	} else {
       		existingPath = txtFld.getText();
    		File tempFile = new File(existingPath);

    		// A typed path that does not exist yet starts the chooser at its parent folder, which
    		// is created first; with no parent, the stored workspace path is used when present,
    		// otherwise the typed text.
    		if (!tempFile.exists()) {
    				File tempDir=tempFile.getParentFile();

    			if(null != tempDir) {
       				tempDir.mkdirs();
    				existingPath = tempDir.getAbsolutePath();
    			}else{
    				String storedPath=(String) ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH);
    				if(storedPath!=null)
    					existingPath=storedPath;
    			}
    		} 
    	}   
        JFileChooser fileChooser = new JFileChooser(existingPath);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File file) {
                String filename = file.getName().toLowerCase();
                // Folders stay listed so the user can navigate; files pass only when their
                // lowercased name ends in xls.
                return file.isDirectory() || file.isFile() && (filename.endsWith("xls") || filename.endsWith("XLS"));
            }

            public String getDescription() {
                return "Excel Files";
            }
        });
        fileChooser.setMultiSelectionEnabled(false);
        int choice = fileChooser.showSaveDialog(CGHUIManager.frame);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();            	
            worksetName = file.getAbsolutePath();
              // A typed name such as run1 comes back as an absolute path ending in run1.xls.
              if (!(worksetName.endsWith("xls") || worksetName.endsWith("XLS")))
                worksetName=worksetName+".xls";
                      
            txtFld.setText(worksetName);
            return true;
        }
        return false;
    }
    
    /**
     * Shows the outcome of a finished export only when TEXT_REPORT_FILE_OPEN_PATH holds a folder;
     * with none stored, nothing is shown.
     */
    public void dialogOnSuccess(){
        String operatingSystem = System.getProperty("os.name");
        String outDir=(String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH);
        if(null!=outDir){
            if(null!=operatingSystem &&  operatingSystem.toLowerCase().startsWith("win")){
                StringBuffer sbfMsg=(StringBuffer)ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                if(null==sbfMsg||sbfMsg.length()==0)
                    sbfMsg= new StringBuffer();
                sbfMsg.append("\n");
                sbfMsg.append(getLiteral(6189));
                if(JOptionPane.showConfirmDialog(CGHUIManager.frame,sbfMsg,
                        getLiteral(31693), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                    try{
                        BrowserLauncher.openURL("file://"+ outDir);
                    }catch(Exception ex){                            
                        // A launch failure is only logged; the user gets no error dialog.
                        logger.fatal(ex);
                    }
                }   
            }else{
                // Off Windows there is no offer to open the folder; an information box shows the
                // stored summary or, when that is missing or empty, a fallback message.
                StringBuffer sbfMsg=(StringBuffer)ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
                if(null==sbfMsg||sbfMsg.length()==0)
                    sbfMsg= new StringBuffer(getLiteral(31670));
                JOptionPane.showMessageDialog(CGHUIManager.frame, sbfMsg, getLiteral(31693),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }    
    }
}
