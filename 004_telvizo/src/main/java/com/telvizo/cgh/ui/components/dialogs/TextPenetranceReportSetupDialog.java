/*
 * A setup dialog collects the output path, the whole-genome or per-chromosome format and an
 * overwrite choice for a text penetrance summary report. showDataInDialog fills the controls from
 * WorkSpace keys, and setDataInWorkSpace writes them back under the same keys, along with a fresh
 * summary buffer and a cleared open path. Continue validates the input, closes the dialog and
 * starts a background thread that runs the CREATE_TEXT_PENETRANCE_SUMMARY command. If the
 * workspace success flag is then true, the thread resets it and calls dialogOnSuccess, which reads
 * the open path and summary message from the workspace.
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
 * TextPenetranceReportSetupDialog is used to set up the text penetrance
 * summary report, either for the whole genome or per chromosome.
 */
public class TextPenetranceReportSetupDialog extends CGHDialog 
{
	/**
	 * The logger is used only when opening the finished report fails in dialogOnSuccess.
	 */
	private static Logger logger = Logger.getLogger(TextPenetranceReportSetupDialog.class.getName());
	
	/**
	 * The workspace from getInstance is read by the worker thread, popupFileChooser and
	 * dialogOnSuccess; the ws parameters of setDataInWorkSpace and showDataInDialog shadow it.
	 */
	WorkSpace ws = WorkSpace.getInstance() ;

	private JButton continueBtn;

	/**
	 * Both buttons share one ButtonGroup, so selecting one deselects the other; chrWise also
	 * changes the file name that validate checks for existence.
	 */
	private JRadioButton wholeGenome, chrWise;

	private JTextField pathTextField;

	/**
	 * When checked, validate skips the existing-file check and its confirm box.
	 */
	private JCheckBox overwriteFiles;

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() 
	{
		return new Dimension(400, 250);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() 
	{
		return getLiteral(21375);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() 
	{

	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() 
	{

	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() 
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace ws) 
	{
		// The path is stored as typed, without the ".xls" suffix that validate and the continue
		// handler add only to their local copies.
		ws.set(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH,pathTextField.getText());
		if (wholeGenome.isSelected()) {
			// showDataInDialog compares this value case-insensitively against "perChromosome", so
			// these two strings must stay in step with it.
			ws.set(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT,"wholeGenome");
		} else {
			ws.set(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT,"perChromosome");
		}
		// A new empty buffer and a null open path mean dialogOnSuccess shows nothing from an
		// earlier run unless the command sets them again.
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, new StringBuffer());
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, null);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace ws) 
	{
		/* If ws does not have these parameters, whole genome is selected by default. 
		 */
		String type = (String) ws.get(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT);
		// Any other value, null included, selects whole genome.
		if(type!=null &&type.equalsIgnoreCase("perChromosome"))
			chrWise.setSelected(true);
		else
			wholeGenome.setSelected(true);
		
		String fileName  = (String) ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH);
		// A null path leaves whatever the text field already holds.
		if(fileName!=null)
			pathTextField.setText(fileName);
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel basePanel) 
	{
		getDialogInstance().setResizable(true);
		JPanel panel = null;
		
		basePanel.setLayout(new GridBagLayout());
		
		// The format panel takes weighty 6.0 against 2.0 for the rows below, so most extra height
		// goes to it when the dialog is resized.
		basePanel.add(getReportOutputFormatPanel(), new GridBagConstraints(0, 1, 1, 1,1.0, 6.0,	
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));
	
		basePanel.add(getFileSelectionPanel(), new GridBagConstraints(0, 2, 1, 1,1.0, 2.0,	
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,10,5,10), 0, 0));
		
		overwriteFiles = new JCheckBox();
		overwriteFiles.setText("Overwrite if file exists");
		overwriteFiles.setVisible(true);
		GridBagConstraints gbcXn = new GridBagConstraints(0, 3, 1, 1,1.0, 2.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0);
		basePanel.add(overwriteFiles, gbcXn);
		
		basePanel.add(getButtonPanel(), new GridBagConstraints(0, 3, 1, 1,	1.0, 2.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0, 0));
	
	}


	/**
	 * Method to create the report output format option panel
	 * @return the report output format panel
	 */
	private JPanel getReportOutputFormatPanel() 
	{
		
		JPanel reportFormatPanel = new JPanel(new GridBagLayout());
		reportFormatPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),getLiteral(21357))); 
		
		ButtonGroup formatButtonGroup = new ButtonGroup();
		
		wholeGenome = new JRadioButton(getLiteral(21360));
		wholeGenome.setToolTipText(getLiteral(21364));
		// addRadioButton puts its third argument in gridx, so the two buttons sit side by side in
		// columns 0 and 1 of row 0.
		addRadioButton(wholeGenome,0,0,reportFormatPanel,formatButtonGroup);
			
		chrWise = new JRadioButton(getLiteral(21361));
		chrWise.setToolTipText(getLiteral(21365));
		addRadioButton(chrWise,1,0,reportFormatPanel,formatButtonGroup);
				
		return reportFormatPanel;
	}
	
	/**
	 * Method to create Button Panel
	 * @return the button panel
	 */
	private JPanel getButtonPanel() {
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		
		continueBtn = new JButton(CGHMessages.getMessage(5022));
		continueBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// validate shows its own error or confirm boxes, and on false the dialog stays
				// open for correction.
				if (validate()) 
				{
					String fileName = pathTextField.getText().trim();
					if (!(fileName.endsWith("xls") || fileName.endsWith("XLS"))) 
					{
						fileName = fileName + ".xls";
					}
					// Inside the anonymous Thread, this refers to the thread, so the dialog is
					// captured here for the dialogOnSuccess call.
					final TextPenetranceReportSetupDialog dialog = TextPenetranceReportSetupDialog.this;
					// Creates the report in the background and reports the result once the command has completed
					Thread textPenetranceCreationWorkerThread = new Thread() 
					{
					    public void run() 
					    {
					        // The flag is read only after callCommand returns; a null or false
					        // flag means no result box is shown.
					        callCommand("CREATE_TEXT_PENETRANCE_SUMMARY");
					        Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
							if (flag != null && flag == true)
							{
								// Clearing the flag keeps a later run from acting on this run's
								// success.
								ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
								dialog.dialogOnSuccess();
							}
					    }
					}	;
					textPenetranceCreationWorkerThread.setPriority(Thread.MIN_PRIORITY);
					// The dialog is closed before the worker starts, so the report is built with
					// the dialog gone.
					close();
					textPenetranceCreationWorkerThread.start();
				}
			}
		});
		buttonPanel.add(continueBtn);
		
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only closes the dialog; no command is run.
				close();
			}
		});
		buttonPanel.add(cancelBtn);
		return buttonPanel;
	}
	
	/***
	 * Method to validate all inputs
	 * 
	 * @return boolean flag
	 */
	private boolean validate() 
	{
		// Example: "report" typed with no separator becomes an absolute path in the working
		// directory, such as /home/u/report; ".xls" is then added to give /home/u/report.xls, and
		// with per-chromosome selected the dot part is cut and "_PenetranceReport" added, so
		// /home/u/report_PenetranceReport is checked for existence.
		String fileName = pathTextField.getText().trim();
		String fn = fileName;
		File f =  new File(fn);
		if(fileName.lastIndexOf(File.separator) == -1){
			fileName=f.getAbsolutePath();
		}else
			fn= fileName.substring(fileName.lastIndexOf(File.separator)+1, fileName.length());
		int i = fn.lastIndexOf('.');
		if( i != -1)
			fn= fn.substring(0, i);
		// An empty or blank field shows an error and stops before any file checks.
		if (pathTextField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(5173), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		String fnamePath = fileName;
		File file = new File(fnamePath);
		String name = file.getName();
		// Only the last name part is passed to CGHUtil, and a true result rejects the name.
		if (CGHUtil.checkSpecialCharsInName_WODOT(name)) {
			String msg = getLiteral(31125);
			JOptionPane.showMessageDialog(CGHUIManager.frame, msg, getLiteral(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// The test is case-sensitive on "xls" and "XLS" only, so "a.Xls" becomes "a.Xls.xls".
		if (!(fnamePath.endsWith("xls") || fnamePath.endsWith("XLS"))) {
			fnamePath = fnamePath + ".xls";
		}
		
		// With overwrite checked, no existence test or confirm box is shown.
		if(overwriteFiles.isSelected())
			return true;
		
		if(chrWise.isSelected()){

			// The last dot is the one before the added or typed "xls" suffix, so the extension is
			// dropped before the suffix is appended.
			int dotLoc = fnamePath.lastIndexOf('.');
			if (dotLoc != -1)
				fnamePath = fnamePath.substring(0,dotLoc);
			
			fnamePath=fnamePath+"_PenetranceReport";
			
		}
		File fl = new File(fnamePath);
		if (fl.exists()) {
			// Anything but Yes, including closing the confirm box, cancels the report.
			int ret = JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(10029),getLiteral(2004),JOptionPane.YES_NO_OPTION);
			// Anything but Yes, closing the box included, returns false and keeps the dialog open.
			if(ret!=JOptionPane.YES_OPTION)
			return false;
		}
		return true;
	}
	
	/**
	 * Method to create file selection panel
	 * @return the file selection panel
	 */
	private JPanel getFileSelectionPanel() 
	{
		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		filePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),getLiteral(21362))); 
			
		pathTextField = new JTextField();
		
		// The minimum and preferred sizes keep the field 250 pixels wide, since FlowLayout would
		// otherwise size an empty field very narrow.
		pathTextField.setMinimumSize(new Dimension(250,22));
		pathTextField.setPreferredSize(new Dimension(250,22));
		filePanel.add(pathTextField);
		
		JButton btn = new JButton(CGHMessages.getMessage(5131));
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				popupFileChooser(pathTextField);
			}
		});
		filePanel.add(btn);
		return filePanel;
	}
	
	/**
	 * Method to add adjacent radio button
	 * @param myRadioButton JRadioButton
	 * @param anchor int grid column
	 * @param index int grid row
	 * @param frame JPanel
	 * @param _buttonGroup ButtonGroup
	 */
	private void addRadioButton(JRadioButton myRadioButton, int anchor, int index, JPanel frame,ButtonGroup _buttonGroup){
		frame.add(myRadioButton,  new GridBagConstraints(anchor, index, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		_buttonGroup.add(myRadioButton);
		myRadioButton.setActionCommand(myRadioButton.getText());		
	}
	
	/**
	 * Method to create file Chooser
	 * @param fileNameTextField JTextField
	 * @return boolean flag
	 */
	private boolean popupFileChooser(JTextField fileNameTextField){
		String fileDefaultName = "";
		String path = null;
		// An empty field falls back to the stored workspace path; if that is null too,
		// JFileChooser opens in the user's default directory.
		if( fileNameTextField.getText().trim().length() == 0 )
			path = (String)ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH);
		else
		  path = fileNameTextField.getText();
		JFileChooser fileChooser = new JFileChooser(path);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		
		FileFilter filter = new javax.swing.filechooser.FileFilter() {

			public boolean accept(File f) 
			{
				String fileName = f.getName().toLowerCase();

				// Names are lowercased first, so directories and files ending in "xls" in any case
				// are listed.
				if(f.isDirectory() || (f.isFile() && (fileName.endsWith("xls") || fileName.endsWith("XLS")))){
					return true;
				}
				return false;
			}
			public String getDescription() 
			{
				return "Excel Files";
			}
		};
		fileChooser.setFileFilter(filter);
		fileChooser.setMultiSelectionEnabled(false);

		// A save dialog allows typing a name for a file that does not exist yet.
		int option = fileChooser.showSaveDialog(CGHUIManager.frame);
		if (option == JFileChooser.APPROVE_OPTION) {
			fileDefaultName = fileChooser.getSelectedFile().getAbsolutePath();
			// A chosen name without the suffix gets ".xls", so the field always ends with it after
			// a confirmed choice.
			if (!(fileDefaultName.endsWith("xls") || fileDefaultName.endsWith("XLS"))) {
				fileDefaultName = fileDefaultName + ".xls";
			}
			fileNameTextField.setText(fileDefaultName);
			return true;
		}
		// Cancelling the chooser leaves the text field unchanged.
		return false;

	}
	
	/**
	 * Shows the result of the report creation; on Windows offers to open the created report.
	 */
	public void dialogOnSuccess()
	{
		String osName = System.getProperty("os.name");
		String outputResult = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH);
		// With no open path set by the command, no message is shown at all.
		if( outputResult != null )
		{
			if( osName!=null && osName.toLowerCase().startsWith("win"))
			{
				StringBuffer msg = (StringBuffer)ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
				
				// An empty or missing summary on Windows gets a new buffer, and a newline and the
				// open prompt are appended.
				if( null == msg || msg.length() == 0)
					msg = new StringBuffer();
				
				msg.append("\n");
				msg.append(getLiteral(6189));
				int retType = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, getLiteral(30972), JOptionPane.YES_NO_OPTION) ;
	    
				if( retType == JOptionPane.YES_OPTION ){
					try 
					{
						// The absolute path is turned into a file URL; a failure to open is only
						// logged at fatal level, and the user sees no error.
						BrowserLauncher.openURL("file://"+outputResult);
					} catch (Exception e) {
						logger.fatal(e);
					}
				}
				
			}
			else
			{
				StringBuffer msg = (StringBuffer)ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
				
				// On other systems an empty summary is replaced by a fallback message from
				// getLiteral, and no open offer is made.
				if( null == msg || msg.length() == 0)
					msg = new StringBuffer(getLiteral(6236));
				
				JOptionPane.showMessageDialog(CGHUIManager.frame, msg, getLiteral(30972), JOptionPane.INFORMATION_MESSAGE) ;
			}
		}
		
	}

}
