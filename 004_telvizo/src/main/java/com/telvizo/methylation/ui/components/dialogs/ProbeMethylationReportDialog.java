package com.telvizo.methylation.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeMethylationReportDialog  extends CGHDialog implements ActionListener  {
	
    private static Logger       logger                      = Logger.getLogger(ProbeMethylationReportDialog.class.getName());
    
	/** WorkSpace */
	WorkSpace ws = WorkSpace.getInstance();
	
	/** Continue button */
	private JButton continueBtn;
	
    /** Radio Button to export data  */
    private JRadioButton probeBased;
    private JRadioButton intervalBased;
    private JRadioButton chrWise;
    private JRadioButton wholeGenome;

	/** Text Field for output path */
	private JTextField pathTextField;

	/**
	 * Size of this dialog
	 * 
	 * @return Dimension
	 */
	public Dimension getDialogSize() {
		// Fixed size in pixels, given as width by height.
		return new Dimension(400,350);
	}

    public void dialogClosing() {
    }

	/**
	 * Dialog title
	 * 
	 * @return String
	 */
	public String setDialogTitle() {
		return getLiteral(31126);
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
	}

	/**
	 * Set data in workspace
	 * 
	 * @param ws
	 *            WorkSpace
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
		
		ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_PATH, pathTextField.getText());
		if(probeBased.isSelected())
			ws.set(CGHWorkspaceKeys.METH_REPORT_TYPE,"probeBased");
		else if(intervalBased.isSelected())
			ws.set(CGHWorkspaceKeys.METH_REPORT_TYPE,"probeBased");
		else
			ws.set(CGHWorkspaceKeys.METH_REPORT_TYPE,"probeBased");
		
		if(wholeGenome.isSelected())
			ws.set(CGHWorkspaceKeys.METH_REPORT_FORMAT,"wholeGenome");
		else
			ws.set(CGHWorkspaceKeys.METH_REPORT_FORMAT,"perChromosome");
		
		// A fresh message buffer is stored for every run. dialogOnSuccess appends to whatever
		// buffer it finds under this key.
		ws.set(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG,  new StringBuffer());
		
		// The result path is cleared before the command runs. dialogOnSuccess shows a message only
		// when this key is non-null again afterwards.
		ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH,  null);
	}

	/**
	 * Show data in dialog
	 * 
	 * @param ws
	 *            WorkSpace
	 */
	public void showDataInDialog(WorkSpace ws) {
		String repBy = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
		String repByFormat = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FORMAT);
		// These two buttons are created but stay disabled here, so only the probe option can be
		// chosen.
		intervalBased.setEnabled(false);
		complete.setEnabled(false);
		// Nothing is stored yet on first use, so the probe and whole-genome options are used as
		// defaults.
		if (repBy == null && repByFormat == null)
		{
			probeBased.setSelected(true);
			wholeGenome.setSelected(true);
		} else 
		{
			if (repBy != null && repBy.equalsIgnoreCase("intervalBased"))  {
				intervalBased.setSelected(false);
				probeBased.setSelected(true);
				wholeGenome.setSelected(false);
				chrWise.setEnabled(true);
			} else if (repBy != null && repBy.equalsIgnoreCase("probeBased")) {
				probeBased.setSelected(true);
			}else
				probeBased.setSelected(true);
			
			// Every branch ends with wholeGenome selected.
			if (repByFormat != null && repByFormat.equalsIgnoreCase("perChromosome")  &&  probeBased.isSelected()){
				wholeGenome.setSelected(true);
			}
			else 
			{
				wholeGenome.setSelected(true);
			}

		}
		// Restores the output path from the previous run, if one was stored.
		String location = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		if (location != null)
			pathTextField.setText(location);
	}

	public void createUI(JPanel panel) {
		// The dialog is built only when the workspace holds Boolean true under this key. A missing
		// value or false shows a message instead.
		if(((ws.get(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT))!= null) && (Boolean)ws.get(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT) )
		{
    	this.getDialogInstance().setResizable(true);
    	Object gbLayout=null;
		panel.setLayout(new GridBagLayout());

		panel.add(getReportTypePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0,GridBagConstraints.WEST, 1,new Insets(5, 10, 5, 0), 0, 0));
		panel.add(getReportOutputFormatPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 6.0,GridBagConstraints.CENTER, 1,new Insets(5, 5, 5, 10), 0, 0));
		panel.add(getFileSelectionPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 2.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(5, 10, 5, 10), 0, 0));
		panel.add(getButtonPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 2.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
		}
		else
		{
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30943));
			// close() runs from windowOpened because the dialog is not yet visible while createUI
			// is running. It is therefore dismissed as soon as it appears.
			dlg.addWindowListener(new WindowAdapter() {
			//	dispose the dialog if no permission to open methylation edit window
				public void windowOpened(WindowEvent e) {
	                 close();
	              }
			});
		}
	}

	
	private JRadioButton complete;

	/**
	 * Method to create Report output format dialog 
	 * 
	 * @return JPanel
	 */
	private JPanel getReportOutputFormatPanel() {
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setBorder( BorderFactory.createTitledBorder( new LineBorder(Color.GRAY, 1), getLiteral(21357)) );
		
        ButtonGroup fixedGrp = new ButtonGroup();
         
    	wholeGenome =new JRadioButton(getLiteral(21360));
        addRadioButton(wholeGenome,0,0,panel,fixedGrp);
        wholeGenome.setToolTipText(getLiteral(21364));
        
    	chrWise =new JRadioButton(getLiteral(21361));
        addRadioButton(chrWise,0,1,panel,fixedGrp);
        chrWise.setToolTipText(getLiteral(21365));
         
		return panel ;				
	}
	
	
	/**
	 * Method to create the report type panel
	 * 
	 * @return JPanel
	 */
	private JPanel getReportTypePanel() {
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setBorder( BorderFactory.createTitledBorder( new LineBorder(Color.GRAY, 1), getLiteral(21356)) );
		
       ButtonGroup fixedGrp = new ButtonGroup();
    	probeBased =new JRadioButton(getLiteral(21358));
        addRadioButton(probeBased,0,0,panel,fixedGrp);
        
    	intervalBased =new JRadioButton(getLiteral(21359));
    	
    	complete = new JRadioButton(getLiteral(21369));

		
		return panel ;		
	}
	
	
	

	/**
	 * Method to create the Continue/Cancel button panel 
	 * 
	 * @return JPanel
	 */
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

		// Create Continue button
		continueBtn = new JButton(CGHMessages.getMessage(5022));
	 
		// Add action
		continueBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
				if (ProbeMethylationReportDialog.this.validate()) {
					// Get path from textfield
					String str = pathTextField.getText().trim();
					// Only the final characters are tested, so a name like "reportxls" is kept as
					// is, while "report" becomes "report.xls".
					if (!str.endsWith("xls") && !str.endsWith("XLS"))
						str += ".xls";
					// Set path
					pathTextField.setText(str);
					// Invoke method to generate report
					Thread t1 = new Thread() {
						public void run() {
							  
							    if(probeBased.isSelected())
									calculateMethylation(true);
								else if(intervalBased.isSelected())
									calculateMethylation(true);
								else
									calculateMethylation(true);
								
								// The command is expected to leave a Boolean success flag under
								// this key. A null flag is treated as failure, so no result
								// message is shown.
								Boolean isSuccess = (Boolean) ws .get(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG);
								if (isSuccess!=null && isSuccess) {
									// The flag is reset to false before the message is shown, so a
									// later run that fails does not see a stale success.
									ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG,  new Boolean(false));
									dialogOnSuccess();
								}
							}
							
					};
					// Report generation runs on this worker thread rather than the event thread.
					// The low priority keeps the UI responsive while the report is built.
					t1.setPriority(Thread.MIN_PRIORITY);
				 
					// close the dialog box
					close();
					// Start generating the report
					t1.start();
				}
			}
		});
	

		// Create Cancel button
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		// Add action
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close teh dialog box
				close();
			}
		});

		// Add each button to panel
		panel.add(continueBtn);
		panel.add(cancelBtn);

		return panel;
	}

	/**
	 * Method to validate input
	 * 
	 * @return boolean
	 */
	private boolean validate() {

		// Check output path
		if (pathTextField.getText().trim().length() == 0) {
			// An empty or blank path is rejected before any file check is made.
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					getLiteral(5173),
					getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			// Anything but Yes, including closing the confirm dialog, aborts and keeps the
			// existing file.
			String str = pathTextField.getText().trim();
			if (!str.endsWith("xls") && !str.endsWith("XLS"))
				str += ".xls";
			File file = new File(str);
			// if file exists ask user whether to overwrite
			if (file.exists()
					&& JOptionPane.showConfirmDialog(CGHUIManager.frame,
							getLiteral(10029),
							getLiteral(2004),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Method to create file selection panel
	 * 
	 * @return JPanel
	 */
	private JPanel getFileSelectionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		// Create file location border box
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
				Color.GRAY, 1), getLiteral(21362)));

		// Create text field for output path
		pathTextField = new JTextField();
		Dimension dimen = new Dimension(250, 22);
		pathTextField.setMinimumSize(dimen);
		pathTextField.setPreferredSize(dimen);
		// Add to panel
		panel.add(pathTextField);

		// Create Browse button
		JButton browseBtn = new JButton(CGHMessages.getMessage(5131));
		// Add action
		browseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// call method to browse path
				ProbeMethylationReportDialog.this.popupFileChooser(pathTextField);
			}
		});

		// Add to panel
		panel.add(browseBtn);

		return panel;
	}
	
	
	/**
	 * Method to add radio button
	 */
	private void addRadioButton(	JRadioButton rdButton,int x, int y,final JPanel myPanel,final ButtonGroup rdGrp){
		myPanel.add(rdButton,
		new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		rdGrp.add(rdButton);
		// Every radio button made here reports clicks to this dialog's actionPerformed.
		rdButton.addActionListener(this);
		// The action command is the localized label, so it changes with the UI language.
		rdButton.setActionCommand(rdButton.getText());
	}
	
	/**
	 * Method to select the file path
	 * 
	 * @return boolean
	 */
	private boolean popupFileChooser(JTextField textField) {
		// An empty text field falls back to the stored output path. If nothing is stored, the
		// chooser receives null and opens in its default directory.
		String localPath = "";
		// Set local path variable
		if (textField.getText().trim().length() == 0)
			localPath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		else
			localPath = textField.getText();

		JFileChooser chooser = new JFileChooser(localPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f) {
				// The name is lower-cased first, so the extension check is case-insensitive.
				// Directories are accepted so the user can navigate into them.
				String name = f.getName().toLowerCase();
				if (f.isDirectory()
						|| (f.isFile() && (name.endsWith("xls") || name
								.endsWith("XLS"))))
					return true;
				else
					return false;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});
		// Allow only one file selection
		chooser.setMultiSelectionEnabled(false);
		// Select and show the dialog
		if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
			// Get the path name
			String path = chooser.getSelectedFile().getAbsolutePath();
			// if path name does not end with xls or XLS, append it
			// with .xls
			if (!path.endsWith("xls") && !path.endsWith("XLS"))
				path += ".xls";
			// Set text of the text field
			textField.setText(path);

			return true ;
		} // No Approval
		else
			return false ;
	}
	/**
	 * Method to open TM file
	 * 
	 * @return boolean
	 */
	private boolean popupTMChooser(JTextField textField) {
		// Same flow as popupFileChooser, but for .txt files, with its fallback directory taken
		// from a different workspace key.
		String localPath = "";
		// Set local path variable
		if (textField.getText().trim().length() == 0)
			localPath = (String) ws.get(CGHWorkspaceKeys.TM_MAP_FILE_PATH);
		else
			localPath = textField.getText();

		JFileChooser chooser = new JFileChooser(localPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();
				if (f.isDirectory()
						|| (f.isFile() && (name.endsWith("txt") || name
								.endsWith("TXT"))))
					return true;
				else
					return false;
			}

			public String getDescription() {
				return "TXT Files";
			}
		});
		// Allow only one file selection
		chooser.setMultiSelectionEnabled(false);
		// Select and show the dialog
		if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
			// Get the path name
			String path = chooser.getSelectedFile().getAbsolutePath();
			// if path name does not end with txt or TXT, append it
			// with .txt
			if (!path.endsWith("txt") && !path.endsWith("TXT"))
				path += ".txt";
			// Set text of the text field
			textField.setText(path);

			return true ;
		} // No Approval
		else
			return false ;
	}
	
	/**
	 * Dialog Success
	 * 
	 */
	public void dialogOnSuccess() { 
		// Initialize variables
		String path = null;
		// Get path
		String operatingSystem = System.getProperty("os.name");
		// Get path name
		path = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH);

		// if ws has path, user selected file from dialog
		if (path != null) {
			// if OS is windows and new generate file is not selected open file
 
			if (operatingSystem != null && operatingSystem.toLowerCase().startsWith("win") && !complete.isSelected() ) {
				// Ask user if he wants to open file
				StringBuffer comment = (StringBuffer) ws .get(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG);
				// A missing or empty buffer is replaced, so the prompt still reads correctly
				// without a command message.
				if (null == comment || comment.length() == 0)
					comment = new StringBuffer();
				// This appends to the same buffer object held in the workspace, so the stored text
				// grows as well.
				comment.append("\n");
				comment.append(getLiteral(6189));
				if (JOptionPane.showConfirmDialog(CGHUIManager.frame, comment ,getLiteral(30856), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// if user opt for yes open file
					try {
						// Open file
						BrowserLauncher.openURL("file://" + path);
					} catch (Exception e) {
						logger.fatal(e);
					}
				}
			} 
			else {
				// Create message
				StringBuffer msg = (StringBuffer) ws .get(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG);
				// This falls back to a generic literal when the command left no message.
				if (null == msg || msg.length() == 0)
					msg = new StringBuffer(getLiteral(6236));
				// Show message
				JOptionPane.showMessageDialog(CGHUIManager.frame, msg,getLiteral(30856), JOptionPane.INFORMATION_MESSAGE);
			}
		} 

	}
	
	public void actionPerformed(ActionEvent e){
		// chrWise is enabled on either branch. The only difference is that choosing interval-based
		// clears the whole-genome selection.
		if(intervalBased.isSelected()){
		wholeGenome.setSelected(false);
		chrWise.setEnabled(true);
		}
		else{
		  chrWise.setEnabled(true);
	 	}
	}

	public void calculateMethylation(boolean fileRemoval)
	{
		// The UI choices must be in the workspace before the command runs, because the command
		// reads them from there.
		setDataInWorkSpace(ws);
		callCommand("METHYLATION_FIT_REPORT");
	}
}
