/*
 * Builds a parameter panel for a CNVR report step with a node-name field, a report path field with
 * a browse button, and an overwrite checkbox, and keeps each value in the current workflow's
 * parameters. Focus-loss and action listeners send edits through saveNodeName, savereportName or
 * CGHUtil.saveParameterInCurrentWorkflow. Each of these sets the shared dirty flag when it writes
 * and notifies the manager if one is set. initParamValue copies the stored values back into the
 * widgets, and getPanelParameter calls it every time the panel is fetched. The two validation
 * methods check the path with CGHUtil.validatePath and require a stored path and node name; a path
 * failure leaves a message for getErrorString.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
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
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

public class CNVRReportParamPanel extends AbstractIParameterDialog  {

	private CGHUIManager uimanager = CGHUIManager.getInstance();
	private WorkSpace ws = WorkSpace.getInstance();
	JTextField nodeNameText;
	private ParameterDialogManager mgr;
	/**
	 * Set by every write from the listeners and save methods; validateParmeters lets a bad path
	 * fail only while this is true, and setDirty lets the manager clear it.
	 */
	private boolean dirty;
	private JTextField pathTextField;
	private JButton browseButton;
	/**
	 * Last validation message, cleared to null by initParamValue and read by the caller through
	 * getErrorString.
	 */
	private String errorString;
	private JCheckBox fileoverwrite;
	
	/**
	 * initParamValue dereferences pathTextField, nodeNameText and fileoverwrite, so the widgets
	 * must exist before it runs; createUI is called first.
	 */
	public CNVRReportParamPanel(){
		this.createUI();
		this.initParamValue();
	}

	@Override
	public void initListeners() {
		// On focus loss the trimmed name is saved even when empty; an empty or whitespace-only
		// name also records a message and blanks the field.
		nodeNameText.addFocusListener( new FocusAdapter() {
						
			@Override
			public void focusLost( FocusEvent e ) {
				String nodeName = nodeNameText.getText().trim();
				if (nodeName.length() <= 0) {
					errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
					
					nodeNameText.setText("");
				}
				saveNodeName(nodeName);
			}
		});
		
		// Typed paths get the same xls normalization as browsed ones, through textFieldFocusLost.
		pathTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				textFieldFocusLost();
			}
		});
		
		this.fileoverwrite.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The checkbox state is stored as the string true or false; initParamValue and
				// validateParmetersOnRun read it back with Boolean.parseBoolean.
				CGHUtil.saveParameterInCurrentWorkflow(602, "CNVR_REPORT_OVER_WRITE", "CNVR_REPORT_OVER_WRITE", "boolean", Boolean.toString(fileoverwrite.isSelected()));
				
				dirty = true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
			}
		});
		
		this.browseButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the stored report path; a null lookup makes JFileChooser
				// start in the user's default directory.
				String fileName = CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH");
				final JFileChooser fc = new JFileChooser(fileName);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setDialogTitle(CGHMessages.getMessage(30083));
				fc.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(File file) {
						// The name is lowercased before the test, so any case of an xls ending
						// passes; directories pass so the user can navigate into them.
						String filename = file.getName().toLowerCase(); 
						if (file.isDirectory()||filename.endsWith("xls")||filename.endsWith("XLS")){
							return true;
						}
						return false;
					}

					@Override
					public String getDescription() {
						return "Excel Files";
					}
				});
				int retVal = fc.showOpenDialog(CGHUIManager.frame);
				if (retVal == JFileChooser.APPROVE_OPTION) {
					String absPath=fc.getSelectedFile().getAbsolutePath();
						
					// A chosen path without an xls or XLS ending gets the suffix, so /tmp/cnv
					// becomes /tmp/cnv.xls before it is shown and saved.
					if (!absPath.endsWith("xls")&&!absPath.endsWith("XLS")){
						absPath=absPath+".xls";
					}
					pathTextField.setText(absPath);
					savereportName(absPath.trim());

				}
			}
		});

	}
	
	/**
	 * A nonempty path gets .xls appended unless it already ends in xls or XLS; an empty one
	 * records a message. Either way the field is rewritten and the result saved, so clearing the
	 * field replaces the stored report path with an empty string.
	 */
	private void textFieldFocusLost(){
		String path = this.pathTextField.getText().trim();

		if (path != null && path.length() > 0){
			if (!path.endsWith("xls")&&!path.endsWith("XLS")){
				path=path+".xls";
			}
		}else {
			errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			path = "";
		}
		pathTextField.setText(path);
		savereportName(path);
	}

	@Override
	public void actionCancelClicked() {
		
	}

	@Override
	public void actionOkClicked() {
		
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30240);
	}

	/**
	 * The node-name group spans two rows in column 0 and fills both ways, while the file group
	 * sits in row 0 of column 1 and only stretches horizontally.
	 */
	@Override
	public void init(JPanel panel) {
		
		panel.setLayout(new GridBagLayout());
		
		Insets in = null;
		
		panel.add(getCNVRNodeNamePanel(), new GridBagConstraints(0, 0, 1,2, 1.0, 6.0,                   
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,                  
				new Insets(0, 5, 5, 10), 0, 0));
		
		panel.add(getFileSelectionPanel(), new GridBagConstraints(1, 0, 1,1, 1.0, 2.0,                   
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,                  
				new Insets(0, 10, 0, 10), 0, 0));

	}
	
	/**
	 * Creates nodeNameText, which the listeners and initParamValue depend on, at a fixed 150 by 22
	 * minimum and preferred size.
	 */
	private JPanel getCNVRNodeNamePanel() {
		JPanel nodeNamePanel = new JPanel(new GridBagLayout());

		nodeNamePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "CNVR Node Name"));		
		
		nodeNameText = new JTextField();
		Dimension d = new Dimension(150, 22);
		nodeNameText.setMinimumSize(d);
		nodeNameText.setPreferredSize(d);
		
		nodeNamePanel.add(nodeNameText, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		
		return nodeNamePanel;
	}
	
	/**
	 * Creates pathTextField, browseButton and fileoverwrite; the field and button share row 0 and
	 * the checkbox sits below them in row 1.
	 */
	private JPanel getFileSelectionPanel(){
		GridBagConstraints gbc=null;
		JPanel fileSelectionPanel = new JPanel(new GridBagLayout());

		fileSelectionPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21362)));		
		
		pathTextField = new JTextField();
		Dimension d = new Dimension(250, 22);
		pathTextField.setMinimumSize(d);		
		pathTextField.setPreferredSize(d);
		
		gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, 
			GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 0, 5), 0, 0);
		fileSelectionPanel.add(pathTextField, gbc);

		browseButton = new JButton(CGHMessages.getMessage(5131));
		gbc = new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0);
		fileSelectionPanel.add(browseButton, gbc);
		
		fileoverwrite=new JCheckBox();
		fileoverwrite.setText("Overwrite if file exists");
		fileoverwrite.setVisible(true);
		gbc = new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0);
		fileSelectionPanel.add(fileoverwrite, gbc);
		
		return fileSelectionPanel;
	}

	@Override
	public void initParamValue() {
		errorString = null;
		// If the path field still holds focus, its pending text is normalized and saved before the
		// field is reloaded below, so the reload shows that edit and does not drop it.
		if (this.pathTextField.isFocusOwner()){
			this.browseButton.setFocusable(true);
			this.textFieldFocusLost();
		}
		// CNVR_ALGO is rewritten from the CNVRAlgo property on every call, not only when it is
		// missing.
		CGHUtil.saveParameterInCurrentWorkflow(27, "CNVR_ALGO", "CNVR_ALGO", "String", CGHUtil.getProperty("CNVRAlgo")); 

		String nodeName =  CGHUtil.getParameterValueofCurrentWorkflow("CNVR_NODE_NAME");
		if(nodeName != null && nodeName.length() > 0) {
			nodeNameText.setText(nodeName);
		} else {
			nodeNameText.setText("");
		}
		
		String fileName = CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH");
		
		if (fileName != null && fileName.length() > 0) {
			pathTextField.setText(fileName);
		}else{
			pathTextField.setText("");
		}
		
		String fileoverWriteValue = CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_OVER_WRITE");

		if (fileoverWriteValue != null && fileoverWriteValue.length() > 0) {
			fileoverwrite.setSelected(Boolean.parseBoolean(fileoverWriteValue));
		}else{
			// With no stored flag, overwrite defaults to checked and the default is written back,
			// so later reads of CNVR_REPORT_OVER_WRITE find true.
			fileoverwrite.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(602, "CNVR_REPORT_OVER_WRITE", "CNVR_REPORT_OVER_WRITE", "boolean", Boolean.toString(true));
		}
	}
	
	
	/**
	 * An empty path fails with a message. Otherwise CGHUtil.validatePath gets the overwrite choice
	 * and is read as a Boolean at index 0 and a message at index 1. On success the absolute form
	 * is saved, so out.xls is stored resolved against the working directory. A null result returns
	 * false and leaves errorString unchanged.
	 */
	private boolean validate(String path) {
		boolean isValid = true;


		if (path.length() <= 0) {
			isValid = false;
			errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			
			return isValid;
		}	


		Object []objArr = CGHUtil.validatePath(path, fileoverwrite.isSelected());
		if(objArr != null) {
			if(objArr[0] != null && (Boolean)objArr[0]){
				savereportName(new File(path).getAbsolutePath());
				return isValid;
			}else{
				isValid = false;	
				errorString = (String)objArr[1];
				return isValid;

			}
		}
		
		return false;
	}
	
	/**
	 * Finds the workflow's parameter set through the second entry of its paramset id array. The
	 * write is skipped only when the stored name equals nodeName and the stored result id matches,
	 * ignoring case, the id of a new CNVRResult(1). Otherwise the name is saved, dirty is set, the
	 * manager is notified and that result id is added to the parameter set.
	 */
	protected void saveNodeName(String nodeName) {
		int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
		int wfparamId = paramsetId[1];
		ParameterSet paramSet = ws.getWorkflows().getParameterSet(wfparamId);
			
		ParameterSet.Parameter cnvrNodeNameParam = paramSet.getParameterList().get("CNVR_NODE_NAME");
		String cnvrNodeName = null;
		
		if(null != cnvrNodeNameParam) {
			cnvrNodeName = (String) cnvrNodeNameParam.getValue(); 
		}		
		
		ParameterSet.Parameter cnvrResultIdParam = paramSet.getParameterList().get("WF_CNVR_RESULT_ID");
		String cnvrResultId = null;
		
		if(null != cnvrResultIdParam) {
			cnvrResultId = (String) cnvrResultIdParam.getValue();
		}
		
		CNVRResult cnvrResult = new CNVRResult(1);
				
		if(null != cnvrNodeName && nodeName.equals(cnvrNodeName)
				&& null != cnvrResultId && cnvrResultId.equalsIgnoreCase(cnvrResult.getId())) {
			return;
		} else {
			// Node name should be reflected in property change in the manager
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(28, "CNVR_NODE_NAME",
						"CNVR_NODE_NAME", "String", nodeName);
			
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
			
			// Store Result id associated with the WF
			paramSet.addParam(993, 
					"WF_CNVR_RESULT_ID", "WF_CNVR_RESULT_ID", 
					"String", cnvrResult.getId());
		}
	}
	
	/**
	 * function to save the report Name
	 * @param absPath
	 */
	protected void savereportName(String absPath) {


			// Uses the same parameter-set lookup as saveNodeName and compares the new path
			// exactly, with case, to the stored CNVR_REPORT_FILE_PATH. An unchanged path returns
			// without touching dirty; a different one is added, sets dirty and notifies the
			// manager.
			int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
			int wfparamId = paramsetId[1];
			ParameterSet paramSet = ws.getWorkflows().getParameterSet(wfparamId);
				
			ParameterSet.Parameter cnvrNodeNameParam = paramSet.getParameterList().get("CNVR_REPORT_FILE_PATH");
			String absPathTmp = null;
			
			if(null != cnvrNodeNameParam) {
				absPathTmp = (String) cnvrNodeNameParam.getValue(); 
			}		
			
			if(null != absPathTmp && absPath.equals(absPathTmp)) {
				return;
			} else {
				// Report path should be reflected in property change in the manager
				dirty = true;
				
				paramSet.addParam(29, "CNVR_REPORT_FILE_PATH", "CNVR_REPORT_FILE_PATH", "String", absPath);
				
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
				
			}

	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public void resetPanelParameter() {
		// Writes defaults into the workflow: overwrite on, and an empty node name, report path and
		// result id. The widgets change only when initParamValue next runs.
		CGHUtil.saveParameterInCurrentWorkflow(602, "CNVR_REPORT_OVER_WRITE", "CNVR_REPORT_OVER_WRITE", "boolean", "true");		
		
		/* Store name */
		CGHUtil.saveParameterInCurrentWorkflow(28, "CNVR_NODE_NAME",
				"CNVR_NODE_NAME", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(29, "CNVR_REPORT_FILE_PATH", "CNVR_REPORT_FILE_PATH", "String", "");
		// Store Result id for WF
		CGHUtil.saveParameterInCurrentWorkflow(993, "WF_CNVR_RESULT_ID",
				"WF_CNVR_RESULT_ID", "String", "");

	}

	@Override
	public boolean saveToXML() {
		return false;
	}
	
	@Override
	public boolean validateParmeters() {

		boolean validate = true;

		// A path that fails validate blocks the result only while the panel is dirty. The
		// stored-value check below applies in every case and reads the workflow, not the widgets.
		if (!this.validate(pathTextField.getText().trim())) {
			if (this.isDirty()) {
				validate = false;
			}
		}

		// both the report path and the node name must be set
		if(!(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH")!=null&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH").length()>0&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_NODE_NAME")!=null&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_NODE_NAME").length()>0)){
			validate=false;
		}
		

		return validate;
	}
	
	@Override
	public boolean validateParmetersOnRun() {


		// Here a bad path always fails. The node-name text is saved before the stored values are
		// checked, so a name typed without leaving the field still counts.
		if (!validate(this.pathTextField.getText().trim())) 
			return false;

		saveNodeName(this.nodeNameText.getText().trim());
		if(!(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH")!=null&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH").length()>0&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_NODE_NAME")!=null&&CGHUtil.getParameterValueofCurrentWorkflow("CNVR_NODE_NAME").length()>0)) {
			return false;

		}
		
		// With overwrite off, the report path must not equal, ignoring case, the path of any other
		// report whose flag is true; each clash records message 30220 and fails.
		if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_OVER_WRITE"))==false){
			
		//in case of overwrite is not selected but the file path is the same so show the messages.
		//and exit without doing other actions.
			if(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG")!=null&&Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"))==true){
			// The CNVR path lookup cannot be null here, because the check above already returned
			// false for a null or empty path.
			if(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH").equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH"))){
				
				errorString=CGHMessages.getMessage(30220);
				
				return false;
				}
			}
			
			if(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG")!=null&&Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG"))==true){
				if(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH").equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH"))){
				errorString=CGHMessages.getMessage(30220);
				return false;
				}
				
			}
			if(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF")!=null&&Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"))==true){
				if(CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH").equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_PDF_REPORT_FILE_PATH"))){
				errorString=CGHMessages.getMessage(30220);
				return false;
				}
				
			}
		}

		return true;
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30632));
	}
	
	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}
	
	@Override
	public JPanel getPanelParameter() {
		// Reloads every widget from the workflow each time the panel is fetched, so values written
		// elsewhere, such as by resetPanelParameter, appear.
		this.initParamValue();
		return jp;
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
	
	//for re-setting the dirty
	@Override
	public void setDirty(boolean dirty) {
		this.dirty =dirty;
	}

}
