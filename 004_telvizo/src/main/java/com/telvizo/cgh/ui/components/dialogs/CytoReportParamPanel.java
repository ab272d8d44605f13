/*
 * Builds a Swing panel for choosing a cyto report, a PDF output path and an overwrite flag, and
 * stores each choice in the current workflow's parameters through CGHUtil. The constructor calls
 * createUI and then initParamValue. initParamValue refills the report combo and reloads the path
 * field and the checkbox from the stored parameters, and getPanelParameter repeats that reload
 * each time the panel is fetched. The listeners write edits back as they happen, set the dirty
 * flag and notify the ParameterDialogManager when one is set. The two validateParmeters methods
 * check the typed path and the stored report id and path, and leave any failure message in
 * errorString.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class CytoReportParamPanel extends AbstractIParameterDialog {
    private static Logger objLogger = Logger.getLogger(CytoReportParamPanel.class.getName());
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Holds report names, not ids. The first entry is the "Select Report" placeholder until the
     * user picks a real report.
     */
    JComboBox reportCombo = new JComboBox();
    private ParameterDialogManager mgr;
    /**
     * Set true when a listener or save changes a stored parameter. It is read by isDirty, loosens
     * validateParmeters, and is cleared only through setDirty.
     */
    private boolean dirty;
    private JTextField pathTextField;
    private JButton browseButton;
    /**
     * Holds the last validation message, read through getErrorString. initParamValue and
     * validateCytoReportTempID reset it to null.
     */
    private String errorString;
    private JCheckBox fileoverwrite;
    private CGHUIManager uimanager =CGHUIManager.getInstance();
    public CytoReportParamPanel() {
        super();
        createUI();
        initParamValue(); 
    }

    /**
     * Each listener writes its control's value into the current workflow as soon as it changes.
     * The validators later read those stored parameters rather than the widgets.
     */
    public void initListeners() {
        reportCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Picking the placeholder, or any name the workspace report list does not know,
            	// does nothing, so only real reports reach saveReportName.
            	if(ws.getCytoReports().getReportByName((String)reportCombo.getSelectedItem())==null){
            		return;
            	}
            	saveReportName();
            	//The first item in the combo is "Select Report".
            	//It is removed from the combo once the user selects a report from the list.
        	   int count =  reportCombo.getItemCount();
        	   // Searches by text instead of assuming index 0. The break is required: removing an
        	   // item shifts the later ones down, so with the fixed count the last getItemAt would
        	   // return null and equalsIgnoreCase would throw.
        	   for(int i=0;i<count;i++){
        		   String reportName = (String) reportCombo.getItemAt(i);
        		   if(reportName.equalsIgnoreCase("Select Report")){
        			   reportCombo.removeItemAt(i);
        			   break;
        		   }
        	   }
            }
        });
        pathTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
            	textFieldFocusLost();
            }
        });
        fileoverwrite.addActionListener(new ActionListener(){
       		public void actionPerformed(ActionEvent e) {
           		// Stored as a boolean string under parameter set id 602, for example "false" when
           		// unticked; the report id and the path use 99.
           		CGHUtil.saveParameterInCurrentWorkflow(602, "CYTO_REPORT_OVER_WRITE", "CYTO_REPORT_OVER_WRITE", "boolean", Boolean.toString( fileoverwrite.isSelected()));
           		dirty = true;
        		if (mgr != null) {
        			mgr.notifyParamterChange();
        		}
       		}
       	});
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	// The stored path seeds the chooser's starting location. A null path leaves
            	// JFileChooser at its default directory.
            	String sFIleName =CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_PDF_REPORT_FILE_PATH")  ;
                JFileChooser save = new JFileChooser(sFIleName);
                save.setFileSelectionMode(JFileChooser.FILES_ONLY);
                save.setMultiSelectionEnabled(false);
                save.setDialogTitle(CGHMessages.getMessage(30083));
                save.setFileFilter(createFileFilter(".pdf", "PDF File", true));
                // Only .pdf files and directories are listed. A name without the suffix gets one
                // appended, so "out" becomes "out.pdf"; the check is case-sensitive, so "Scan.PDF"
                // becomes "Scan.PDF.pdf".
                if (save.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
                    String fileName = save.getSelectedFile().getAbsolutePath();
                    if(!fileName.endsWith(".pdf")){
                    	fileName += ".pdf";
                    }
                    pathTextField.setText(fileName);
                    saveReportPathName(fileName.trim());
                }
            }
        });
    }
    /**
     * Commits typed text: it trims it, appends .pdf when missing ("Test.text2" becomes
     * "Test.text2.pdf"), writes the result back and saves it. Blank input saves an empty path and
     * records the empty-name message.
     */
    private void textFieldFocusLost()
    {
    	String newValue = pathTextField.getText().trim();
    	if(newValue != null && newValue.length() > 0){
            //if user enters Test.text2 the file Test.text2.pdf is created
    		
            if(!newValue.endsWith(".pdf")){
            	newValue = newValue + ".pdf";
            }
    	}
    	else
    	{
    		errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
    		//No default file name.
    		newValue = "";
    	} 
    	pathTextField.setText(newValue);
    	saveReportPathName(newValue);   	
    }
	/**
	 * The report box sits in column 0, spans two rows and gets the larger vertical weight (6.0
	 * against 2.0). The file box sits in column 1, row 0, and stretches only horizontally.
	 */
	public void init(JPanel panel) { 
        panel.setLayout(new GridBagLayout());
        
        JPanel jpSelectReportPanel = null;
        JPanel jpFileSelectionPanel = null;
        jpSelectReportPanel = getSelectReportPanel();
        panel.add(jpSelectReportPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 10), 0, 0));
        jpFileSelectionPanel = getFileSelectionPanel();
        panel.add(jpFileSelectionPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

    }

    /**
     * Only sizes the shared reportCombo (minimum 150 by 22) and places it in a titled box; the
     * combo itself is created when the field is initialized.
     */
    @SuppressWarnings("deprecation")
	private JPanel getSelectReportPanel() {
        JPanel jpSelectReportPanel = new JPanel(new GridBagLayout());
        jpSelectReportPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Select Report"));
        Dimension dim = new Dimension(150, 22);
        reportCombo.setMinimumSize(dim);
        jpSelectReportPanel.add(reportCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
        return jpSelectReportPanel;
    }

    @SuppressWarnings("deprecation")
	private JPanel getFileSelectionPanel() {
    	   JPanel jpFileSelectionPanel = new JPanel(new GridBagLayout());
           jpFileSelectionPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21362)));

        		 pathTextField = new JTextField();
                 Dimension dim = new Dimension(250, 22); 
                 pathTextField.setMinimumSize(dim);
                 pathTextField.setPreferredSize(dim);
                 GridBagConstraints gbc = new GridBagConstraints(
             			0,0, 1,1,
             			0.0,0.0,
             			GridBagConstraints.SOUTHEAST,
             			GridBagConstraints.HORIZONTAL,
             			new Insets(0, 10, 0, 5),0,0);
                 jpFileSelectionPanel.add(pathTextField, gbc);
                 browseButton = new JButton(CGHMessages.getMessage(5131));
                 GridBagConstraints cst1 = new GridBagConstraints(
              			1,0, 1,1,
              			0.0,0.0,
              			GridBagConstraints.SOUTHEAST,
              			GridBagConstraints.HORIZONTAL,
              			new Insets(0, 5, 0, 10),0,0);
                 jpFileSelectionPanel.add(browseButton, cst1);
                 
                 fileoverwrite = new JCheckBox();
                 fileoverwrite.setText("Overwrite if file exists");
            	 fileoverwrite.setVisible(true);

            	 GridBagConstraints gbc1 = new GridBagConstraints(
             			0,1, 1,1,
             			0.0,0.0,
             			GridBagConstraints.SOUTHEAST,
             			GridBagConstraints.HORIZONTAL,
             			new Insets(5, 10, 0, 10),0,0);
                jpFileSelectionPanel.add(fileoverwrite, gbc1);
 
                 return jpFileSelectionPanel;
    }

    /**
     * Directories pass when dirAllowed is true, so the user can still browse. Files pass when
     * their name ends with ext ignoring case: with ".pdf", "Scan.PDF" passes and "scan.txt" does
     * not.
     */
    private FileFilter createFileFilter(final String ext, final String description, final boolean dirAllowed) {
        return new FileFilter() {
            public String getDescription() {
                return description;
            }

            public boolean accept(File f) {
                if (f.isDirectory() && dirAllowed) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(ext.toLowerCase())) {
                    return true;
                }
                return false;
            }
        };

    }

    /**
     * If the path field still has focus, its text is committed first, because setting the field
     * below fires no focusLost and would drop the typed value.
     */
    public void initParamValue() {
    	if(pathTextField.isFocusOwner()){
    		browseButton.setFocusable(true);
    		textFieldFocusLost();
		}
        errorString = null;
        // Refilling the combo can show a missing-report dialog and clear the stored report id; see
        // validateCytoReportTempID.
        refreshCytoTempCombo();
    	String filePath = CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_PDF_REPORT_FILE_PATH"); 
    	if(filePath!=null && filePath.length()>0)
    		 pathTextField.setText(filePath);
    	else
    		 pathTextField.setText("");
    	// When no overwrite value is stored, the box is ticked and "true" is saved, so later reads
    	// of CYTO_REPORT_OVER_WRITE find a value.
    	String  overwrite = CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_REPORT_OVER_WRITE") ;
    	if(overwrite!=null &&overwrite.length()>0){
    		 fileoverwrite.setSelected(Boolean.parseBoolean(overwrite));
    	}  
    	else
    	{
    		fileoverwrite.setSelected(true); 
        	CGHUtil.saveParameterInCurrentWorkflow(602, "CYTO_REPORT_OVER_WRITE", "CYTO_REPORT_OVER_WRITE", "boolean", "true");
    	}

    }

    /**
     * Rebuilds the combo as the placeholder followed by every workspace report name in list order,
     * then selects the stored report. If the listeners are already attached, that selection fires
     * the combo listener, which removes the placeholder and leaves dirty unset because the id is
     * unchanged.
     */
    private void refreshCytoTempCombo() {
    	if(this.reportCombo != null && this.reportCombo.getItemCount() >0){
    	this.reportCombo.removeAllItems();
    	}
    	this.reportCombo.addItem("Select Report");
        int reportCount = this.ws.getCytoReports().getReportList().size();
        for (int loop = 0; loop < reportCount; loop++){
            this.reportCombo.addItem(((CytoReport) this.ws.getCytoReports().getReportList().get(loop)).getName());
        }
        validateCytoReportTempID( CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_REPORT_ID") ) ;
    }

    /**
     * Returns true and selects the report's name when the workspace has the stored id. A non-empty
     * unknown id shows message 30203 in a dialog, keeps it in errorString and clears the stored
     * id. A null or empty id only clears it. Both failure paths select the placeholder and return
     * false.
     */
    private boolean validateCytoReportTempID(String id) {
        boolean result = false;
        this.errorString = null;
        if (id != null && id.length() > 0) {
            if (this.ws.getCytoReports() != null && this.ws.getCytoReports().getReportById(id) != null) {
                 this.reportCombo .setSelectedItem(this.ws.getCytoReports().getReportById(id).getName());
                return true;
            }
             this.reportCombo.setSelectedItem("Select Report");
             this.errorString = CGHMessages.getMessage(30203);
             JOptionPane.showMessageDialog(CGHUIManager.frame, this.errorString);
             CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_REPORT_ID", "CYTO_REPORT_ID", "String", null);

        } else {
             this.reportCombo.setSelectedItem("Select Report");
             CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_REPORT_ID", "CYTO_REPORT_ID", "String", null);

        }
        return result;
    }
    /**
     * Maps the selected name to its report id. It stores the id, marks the panel dirty and
     * notifies only when no value is stored yet or the id differs. An unknown name returns before
     * anything changes.
     */
    protected void saveReportName() {
    	if(ws.getCytoReports().getReportByName((String)reportCombo.getSelectedItem())==null){
    		return;
    	}
    	String id =ws.getCytoReports().getReportByName((String)reportCombo.getSelectedItem()).getId();
		// Element 1 of the workflow's parameter-set id array selects the set holding these
		// parameters, so the array needs at least two entries.
		int[] wf = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet ps = ws.getWorkflows().getParameterSet(wf[1]);
		ParameterSet.Parameter param = ps.getParameterList().get("CYTO_REPORT_ID");
		String oldValue=null;
		if(null!=param)
		{
		oldValue = (String)(ps.getParameterList().get("CYTO_REPORT_ID")).getValue();
		}
		if(null==oldValue || !id.equals(oldValue))
		{
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_REPORT_ID", "CYTO_REPORT_ID", "String", id);
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
			
		}
    }
    /**
     * Uses the same compare-then-store pattern for CYTO_PDF_REPORT_FILE_PATH: re-saving an
     * unchanged path neither rewrites it nor marks the panel dirty.
     */
    protected void saveReportPathName(String path) {
    	objLogger.debug("CytoReportParamPanel.saveReportPathName()" + path);
		int[] wf = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet ps = ws.getWorkflows().getParameterSet(wf[1]);
		ParameterSet.Parameter param = ps.getParameterList().get("CYTO_PDF_REPORT_FILE_PATH");
		String oldValue=null;
		if(null!=param)
		{
		oldValue = (String)(ps.getParameterList().get("CYTO_PDF_REPORT_FILE_PATH")).getValue();
		}
		if(null==oldValue || !path.equals(oldValue))
		{
        	 dirty = true;
        	 CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_PDF_REPORT_FILE_PATH", "CYTO_PDF_REPORT_FILE_PATH", "String", path);
        	 if (mgr != null) {
     			mgr.notifyParamterChange();
     		}
		}
    }

    /**
     * Empty text fails with the empty-name message. Otherwise CGHUtil.validatePath receives the
     * path and the overwrite tick, and its array is read as a Boolean at index 0 and a message at
     * index 1. On success the absolute path is stored, so a relative "out.pdf" is saved resolved
     * against the working directory. A null array fails and leaves errorString unchanged.
     */
    private boolean validate(String val) {
    	if(val.length() <= 0){
    		//if name empty
    		 this.errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
    		return false;
    	}

    	Object[] pathstatus = CGHUtil.validatePath(val,this.fileoverwrite.isSelected());
    	
    	if ( pathstatus != null) {
    		if (pathstatus[0] != null && (Boolean)pathstatus[0]) {
    			saveReportPathName(new File(val).getAbsolutePath());
    			return true;
    		}
    		this.errorString = (String)pathstatus[1];
    		return false;
    	}
    	return false;

    }
    
    /**
     * Restores the stored defaults only: an empty report id, an empty path and overwrite "true".
     * The widgets keep their values until initParamValue runs.
     */
    public void resetPanelParameter() {
    	CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_REPORT_ID", "CYTO_REPORT_ID", "String", "");
    	CGHUtil.saveParameterInCurrentWorkflow(602, "CYTO_REPORT_OVER_WRITE", "CYTO_REPORT_OVER_WRITE", "boolean", "true");
    	CGHUtil.saveParameterInCurrentWorkflow(99, "CYTO_PDF_REPORT_FILE_PATH", "CYTO_PDF_REPORT_FILE_PATH", "String", "");

	}

	public void actionCancelClicked() {
		
	}
	public void actionOkClicked() {
	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(30239);
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(30633));
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	/**
	 * Reloads on every fetch so that parameters changed elsewhere, for example by
	 * resetPanelParameter, reach the widgets.
	 */
	public JPanel getPanelParameter() {
		this.initParamValue();
		return this.jp;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public void loadFromXML() {
		
	}

	public boolean saveToXML() {
		return false;
	}

	/**
	 * A failing path check blocks only when the panel is dirty. For example, a blank field on an
	 * untouched panel still passes when a path and a report id are both stored.
	 */
	public boolean validateParmeters() {
		if(validate(pathTextField.getText().trim()) == false && isDirty())
		{
			return false;
		}
		
		String reportFileName=CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_PDF_REPORT_FILE_PATH");
		String reportId=CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_REPORT_ID"); 

		if ((reportFileName != null )&& (reportFileName.length() > 0 )&& (reportId != null )&& (reportId.length() >=1 )) {
			return true;
		}
		else
			return false;

	}

	/**
	 * Unlike validateParmeters, a failing path check always blocks. With overwrite off, the PDF
	 * path may not match, ignoring case, the path of a text aberration or penetrance summary
	 * report whose flag is "true"; such a clash sets message 30220.
	 */
	public boolean validateParmetersOnRun() {
		if(validate(pathTextField.getText().trim()) == false)
		{
			return false;
		}
		
		String reportFileName=CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_PDF_REPORT_FILE_PATH");
		String reportId=CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_REPORT_ID"); 
		
		if ((reportFileName != null )&& (reportFileName.length() > 0 )&& (reportId != null )&& (reportId.length() >=1 )) {
			String overwrite=CGHUtil.getParameterValueofCurrentWorkflow( "CYTO_REPORT_OVER_WRITE") ;
			if(!Boolean.parseBoolean(overwrite)){
				if(CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_ABERR_SUMM_REPORT_FLAG")!=null&&Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_ABERR_SUMM_REPORT_FLAG"))
						&&(reportFileName.equalsIgnoreCase( CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_REPORT_FILE_PATH")))){
					this.errorString = CGHMessages.getMessage(30220);
					return false;
				}
				if(CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_PEN_SUMM_REPORT_FLAG")!=null&&Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_PEN_SUMM_REPORT_FLAG"))
						&&(reportFileName.equalsIgnoreCase( CGHUtil.getParameterValueofCurrentWorkflow( "TEXT_PENETRANCE_REPORT_FILE_PATH")))){
					this.errorString = CGHMessages.getMessage(30220);
					return false;
				}
			}
			return true;
		}
		else
			return false;
	}

	public String getErrorString() {
		return this.errorString;
	}

	public void setDirty(boolean isDirty) {
		this.dirty = isDirty;
		
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}
	   
    
}
