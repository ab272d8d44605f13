/*
 * Collects the settings for a common-aberration analysis in a modal dialog, checks them, writes
 * them to the shared WorkSpace and then runs the report command. createUI builds the widgets and
 * prefills them from workspace keys. okButton_actionPerformed reads those same widgets and
 * validates them in a fixed order: scope, report path, p-value, overlap, then algorithm. It stores
 * each value as soon as it passes and stops at the first failure, so keys written earlier keep
 * their new values. popupFileChooser fills the report field, and dialogOnSuccess runs only after
 * the command has set the success flag.
 */
package com.telvizo.cgh.uix;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Queries the user for the following 
 * 1. Algorithm name to be used for Common Aberration. 
 * 2. P-Value threshold
 * 3. Sample Overlap threshold
 * 4. Scope of analysis. Should it be the whole genome or only for a selected
 *    chromosome.
 * 
 */
public class CommonAberrationDialog extends CGHDialog  {
    
	/**
	 * Receives fatal entries when an algorithm's message key cannot be resolved and when the
	 * report file cannot be opened.
	 */
	private static Logger objLogger = Logger.getLogger(CommonAberrationDialog.class.getName());
	JTextField pValThresh;
    JTextField overlapThresh;
    JTextField saveAs;
    /**
     * The message numbers behind these two labels, 11023 and 11024, are reused by
     * okButton_actionPerformed as the value stored under SCOPE.
     */
    JRadioButton genomeScope = new JRadioButton(CGHMessages.getMessage(11023));
    JRadioButton chrScope = new JRadioButton(CGHMessages.getMessage(11024));
	JComboBox comboComp;
	/**
	 * Raw algorithm names from the configuration, in the same order as the combo entries, so a
	 * combo index maps straight to the analysis class name.
	 */
	String algorithms[];
	
	/**
	 * Singleton workspace: it is read to prefill fields and written when OK passes validation or a
	 * file is chosen.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	
	
	/**
     * Constructor.
     */
	public CommonAberrationDialog() {
		super();
	}
	
	@Override
	public Dimension getDialogSize() {		
		return new Dimension(450, 300);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(12503);
	}

	@Override
	public void dialogClosing() {	

	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		
	}

    @Override
    public void showDataInDialog(WorkSpace ws) {
    }

	/**
	 * Builds the whole form into the given panel; if the algorithm list is empty it returns early,
	 * and the panel is left without any widgets or buttons.
	 */
	@Override
	public void createUI(JPanel commonAberrationDialogMainPanel) {

		int nInputTextFieldCols = 20;
		GridBagLayout mgr = new GridBagLayout();

		JButton cancelBtn = new JButton();
		JButton okBtn = new JButton();



		// Closing the window goes through close(), the same path as Cancel, so nothing is written
		// to the workspace.
		dlg.setModal(true);
		dlg.setResizable(true);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		// Scope selection stays disabled until an algorithm supporting it is chosen.
		genomeScope.setEnabled(false);
		chrScope.setEnabled(false);

		okBtn.setText(CGHMessages.getMessage(5122));
		setDefaultButton(okBtn);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		
		commonAberrationDialogMainPanel.setLayout(mgr);

		cancelBtn.setText(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		FlowLayout flLayout = new FlowLayout(FlowLayout.CENTER, 15, 10);
		JPanel pnlButton = new JPanel(flLayout);
		pnlButton.add(okBtn);
		pnlButton.add(cancelBtn);
		 
		//Panel for threshold settings
		JPanel pnlThresholds = new JPanel(new BorderLayout());
		// Two rows by two columns, filled in add order: p-value label and field, then overlap
		// label and field.
		JPanel pnlValues = new JPanel(new GridLayout(2, 2, 5, 10));
		//further division into two columns for scope settings
		final JPanel pnlScope = new JPanel(new BorderLayout());
		pnlThresholds.setBorder(new TitledBorder(CGHMessages.getMessage(
				 12207)));
		pnlScope.setBorder(new TitledBorder(CGHMessages.getMessage(
				 11022)));
		pnlThresholds.add(pnlValues, BorderLayout.WEST);
		pnlThresholds.add(pnlScope, BorderLayout.EAST);
		
				
		JLabel lblAlgo = new JLabel(CGHMessages.getMessage(
				11011), SwingConstants.RIGHT );
		// The property is a comma-separated list; each entry must be both a field name in
		// ICGHMessageKeys and a class simple name in the analysis package. An empty value still
		// splits into one empty name; only a value made solely of commas yields zero names and
		// reaches the else branch.
		String algoNames = CGHUtil.getProperty("CommonAberrationAlgo");
		String[] algos = algoNames.split(",");
		if (algos != null && algos.length != 0) {
			algorithms = algos;
			
			String[] algosFormatted = new String[algos.length];
			Object ob = null;
			Field messagesField;
			// Reflection turns each raw name into a display label: the public static field of that
			// name holds an Integer message key. getField throws when the field is absent, so an
			// unknown name takes the catch path and is shown as written.
			for(int i = 0; i < algosFormatted.length; i++) {
				try {
					messagesField = ICGHMessageKeys.class.getField(algos[i]);
					if (messagesField != null) {
						ob = messagesField.get(null);
						algosFormatted[i] = CGHMessages.getMessage(((Integer) ob).intValue());
					}
					else 
						algosFormatted[i] = algos[i];
				}
				catch (Exception ex) {
					objLogger.fatal(new CGHException (1001, ex).toString());
					algosFormatted[i] = algos[i];
				}
			}
			comboComp = new JComboBox(algosFormatted);
			// The stored algorithm is matched against the raw names; with no match the combo keeps
			// its first entry.
			Object selectedItem=  ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
			if (selectedItem != null && selectedItem.toString().trim().length() > 0) {
				for (int i = 0; i < algorithms.length; i++) {
					if (algorithms[i].equals(selectedItem.toString())) {
						comboComp.setSelectedIndex(i);
						break;
					}
				}
			}
			
			// Scope is enabled only when the displayed label equals message 11012, so the
			// comparison uses translated text, not the raw name.
			comboComp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String selectedAlgo = ((JComboBox)e.getSource()).getSelectedItem().toString();
					if (selectedAlgo != null && selectedAlgo.equals(CGHMessages.getMessage(11012))) {
						pnlScope.setEnabled(true);
						genomeScope.setEnabled(true);
						chrScope.setEnabled(true);
					}
					// Algorithm does not support scope of analysis for the selected algo.
					else {
						pnlScope.setEnabled(false);
						genomeScope.setEnabled(false);
						chrScope.setEnabled(false);
					}
				}
			});
			// The listener fires only on later changes, so the state for the preselected entry has
			// to be applied once here.
			boolean scopeSupported = CGHMessages.getMessage(11012).equals(comboComp.getSelectedItem());
			pnlScope.setEnabled(scopeSupported);
			genomeScope.setEnabled(scopeSupported);
			chrScope.setEnabled(scopeSupported);
		}
		else {
			objLogger.fatal("Algorithms name not found in config file.");
			return;
		}
		// Row 0: label in column 0, combo spanning columns 1 and 2.
		commonAberrationDialogMainPanel.add(lblAlgo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0,5,10), 0, 0));
		commonAberrationDialogMainPanel.add(comboComp, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets(5, 10, 5, 20), 0, 0));
		
		// threshold label
		JLabel lblPval = new JLabel(CGHMessages.getMessage(
				11014), SwingConstants.LEFT);
		// Threshold fields are half width, 10 columns.
		pValThresh = new JTextField(nInputTextFieldCols/2);
		// Prefilled through toString, so a stored Double 0.05 shows as "0.05".
		Object ob = ws.get(CGHWorkspaceKeys.PVAL_THRESH);
		if (ob != null)
			pValThresh.setText(ob.toString());

		commonAberrationDialogMainPanel.add(lblPval, new GridBagConstraints(0, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		commonAberrationDialogMainPanel.add(pValThresh, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0,10,0), 0, 0));
		
		// A Swing component has one parent, so adding these to pnlValues moves them out of the
		// main grid into the thresholds panel.
		pnlValues.add(lblPval);
		pnlValues.add(pValThresh);
		
		JLabel lblOverLapThresh = new JLabel(CGHMessages.getMessage(
				11015), SwingConstants.RIGHT);
		overlapThresh = new JTextField(nInputTextFieldCols/2);
		ob = ws.get(CGHWorkspaceKeys.OVERLAP_THRESH);
		if (ob != null)
			overlapThresh.setText(ob.toString());

		pnlValues.add(lblOverLapThresh);
		pnlValues.add(overlapThresh);

		
		//Scope group with radio buttons
	    ButtonGroup grpScope = new ButtonGroup();
	    grpScope.add(genomeScope);
	    grpScope.add(chrScope);
	    genomeScope.setSelected(true);
	    pnlScope.add(genomeScope,BorderLayout.NORTH);
	    pnlScope.add(chrScope,BorderLayout.SOUTH);
	    pnlThresholds.add(pnlValues, BorderLayout.WEST);
	    pnlThresholds.add(pnlScope, BorderLayout.EAST);
	    
	    // Row 1: the thresholds and scope panel spans all three columns.
	    commonAberrationDialogMainPanel.add(pnlThresholds, new GridBagConstraints(0, 1, 3, 1, 1.0,
	    		1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	    		new Insets(0, 5, 0, 5), 0, 0));
		
		JButton browse = new JButton("...");
		// saveAs expression graph name label
		JLabel lblExprGraph = new JLabel(CGHMessages.getMessage(
				10028), SwingConstants.RIGHT);
		saveAs = new JTextField(nInputTextFieldCols);
		ob = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
		if (ob != null)
			saveAs.setText(ob.toString());
		
		// The chooser writes the chosen path into saveAs and also records it in the workspace.
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser(saveAs);
			}
		});
		

		commonAberrationDialogMainPanel.add(lblExprGraph, new GridBagConstraints(0, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(9, 5, 5, 10), 0, 0));
		commonAberrationDialogMainPanel.add(saveAs, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
				, new Insets(9, 5, 5, 2), 0, 0));
		commonAberrationDialogMainPanel.add(browse, new GridBagConstraints(2, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 2, 5, 5), 0, 0));

		// Row 3: the button strip spans four columns.
		commonAberrationDialogMainPanel.add(pnlButton, new GridBagConstraints(0, 3, 4, 1,
				1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}
	
    /**
     * Save thresholds, algorithm and report name. Execute Common abberation 
     * command.
     * 
     * @param e
     */
	protected void okButton_actionPerformed(ActionEvent e) {
		// The scope is recorded even when the radios are disabled; since genome is preselected,
		// message key 11023 is stored in that case.
		Integer scope = null;
		
		if (chrScope.isSelected())
			scope = new Integer(11024);
		else 
			scope = new Integer(11023); 
		
		ws.set(CGHWorkspaceKeys.SCOPE, scope);
		

		String rptText = (saveAs != null) ? saveAs.getText() : null;
		// A path of only spaces counts as empty and is rejected, and the dialog stays open.
		if (rptText == null || rptText.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(5173) , CGHMessages.getMessage(2005)
						, JOptionPane.ERROR_MESSAGE);
			return;
		}
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH, rptText);
		
		
		String pValStr = (pValThresh != null) ? pValThresh.getText(): null;
		if (pValStr == null || pValStr.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11016) 
					, CGHMessages.getMessage(2005)
						, JOptionPane.ERROR_MESSAGE);
			return;
		}
		else if (!isNumeric(pValThresh.getText())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235) +" "
					+ CGHMessages.getMessage(11019)+" "
					+ CGHMessages.getMessage(11014)
					, CGHMessages.getMessage(2005)
					, JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			double val = Double.parseDouble(pValStr);
			if (!(val >= 0 && val <= 1)) {
				// the value must lie between 0 and 1 (inclusive)
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(11026) +" " 
						+ CGHMessages.getMessage(11019)+" "
						+ CGHMessages.getMessage(11014)
						, CGHMessages.getMessage(2005)
						, JOptionPane.ERROR_MESSAGE);
				return;
			}		
		}
		// The p-value is stored as a Double, while the overlap below is stored as a Float.
		ws.set(CGHWorkspaceKeys.PVAL_THRESH, new Double(pValStr));
		
		
		String overlapStr = (overlapThresh != null) ? overlapThresh.getText(): null;
		if (overlapStr == null || overlapStr.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11017), 
					CGHMessages.getMessage(2005), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}	
		else if (!isNumeric(overlapThresh.getText())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235) +" "
					+ CGHMessages.getMessage(11019) + " "
					+ CGHMessages.getMessage(11015)
					, CGHMessages.getMessage(2005)
					, JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			double val = Double.parseDouble(overlapStr);
			if (!(val >= 0 && val <= 1)) {
				// the value must lie between 0 and 1 (inclusive)
				JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages
						.getMessage(11026) 
						+" "
						+ CGHMessages.getMessage(11019)
						+" "
						+ CGHMessages.getMessage(11015)
						,CGHMessages.getMessage(2005)
						,JOptionPane.ERROR_MESSAGE);
				return;
			}		
		}		
		// For example, "0.3" is stored as 0.3f.
		ws.set(CGHWorkspaceKeys.OVERLAP_THRESH, new Float(overlapStr));
		
		// This holds the displayed algorithm label, not a time value; only its emptiness is
		// checked here.
		String surVivalTimeStr = (comboComp != null) ? comboComp.getSelectedItem().toString(): null;
		if (surVivalTimeStr == null || surVivalTimeStr.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(11018)
								,CGHMessages.getMessage(2005)
								,JOptionPane.ERROR_MESSAGE);
			return;
		} 
		else {
			// The selected index maps back to the raw name. Class.forName loads the class from the
			// analysis package; if it is missing, message 11018 is shown and nothing further is
			// stored.
			String className = algorithms[comboComp.getSelectedIndex()];
			String pkgName = "com.telvizo.labs.cgh.analysis.";
					// make sure the algorithm class is available before running
					try {
						Class.forName(pkgName + className);
					} catch (ClassNotFoundException ex1) {
						JOptionPane.showMessageDialog(
								CGHUIManager.frame, 
								CGHMessages
								.getMessage(11018),
								CGHMessages
								.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
			ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO, pkgName + className);
		}
		// The success flag is read after the command and close(). It is reset to false before the
		// navigator is updated, so the next run starts from an unset flag.
		callCommand("COMMON_ABERRATION_INTERVAL_BASED_REPORT");
		this.close();
		Boolean o = (Boolean) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG);
		if(o != null && o == true)
		{
			WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG,false);
			callCommand("UPDATE_NAVIGATOR");
			this.dialogOnSuccess();
		}
	}
	
	/**
	 * Returns whether Double.parseDouble can parse the text; only NumberFormatException counts as
	 * non-numeric.
	 */
	private boolean isNumeric(String str){ 
	    try{ 
	            Double.parseDouble(str); 
	    }catch(NumberFormatException nfe){ 
	            return false; 
	    } 
	    return true; 
	}

	/**
	 * Pops up a file chooser to allow the user to browse the file system for
	 * the report file. Since all reports generated are Excel spreadsheets,
	 * the .xls extension is added to the chosen file name if missing.
	 * 
	 * 
	 * @param reportTxtFld
	 */
	private void popupFileChooser(JTextField reportTxtFld) {
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new FileFilter() {

			// Directories always pass, so the user can navigate. A file passes only if the text
			// after its last dot is "xls" in any case and that dot is neither first nor last:
			// "report.XLS" passes, ".xls" and "data." do not.
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				String fileName = null;
				String extension = null;
				fileName = f.getName();
				int i = fileName.lastIndexOf('.');

				if (i > 0 && i < fileName.length() - 1) {
					extension = fileName.substring(i + 1).toLowerCase();
				}

				if (extension != null) {
					if (extension.equalsIgnoreCase("xls")) {
						return true;
					} else
						return false;
				}
				return false;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});

		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);

		// The last directory is read back as a String. When it names no existing folder the
		// chooser falls back as the comment below states.
		String currentDir = (String) ws
				.get(CGHWorkspaceKeys.LAST_COMMON_ABERRATION_REPORT_DIR);
		File file = null;
		if (currentDir != null) {
			file = new File(currentDir);
			if (file.exists())
				fc.setCurrentDirectory(file);
		}
		
		// a null directory points the chooser to the user's default directory
		fc.setCurrentDirectory(file);

		// The result is used only on approval; cancelling leaves the field and the workspace
		// unchanged.
		int res = fc.showOpenDialog(CGHUIManager.frame);
		if (res == JFileChooser.APPROVE_OPTION) {
			File selFile = fc.getSelectedFile();
			String fileName = selFile.getAbsolutePath();
			// append .xls extension
			if (!fileName.endsWith("xls")
					&& !fileName.endsWith("XLS"))
				fileName = fileName
						+ ".xls";
			reportTxtFld.setText(fileName);
			File reportFile = new File(fileName);
			// The path and its parent folder are stored right away, so they persist even if the
			// dialog is later cancelled; the folder becomes the chooser's start directory next
			// time.
			ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH, fileName);
			ws.set(CGHWorkspaceKeys.LAST_COMMON_ABERRATION_REPORT_DIR,reportFile.getParent());
			// The user is prompted to open the report file in dialogOnSuccess().
		}
	}
	
	/**
	 * Prompts the user to open generated file.
	 */
    public void dialogOnSuccess() {
		// Asks the user whether to open the report file.
		String osName = System.getProperty("os.name");
		// The path is taken from the field, not from the workspace. On an os.name starting with
		// "win" in any case, the user is asked to confirm; JOptionPane's OK_OPTION and YES_OPTION
		// share the value 0, so Yes opens the file.
		String reportFile = saveAs.getText();
		if (reportFile != null) {
			if (osName != null && osName.toLowerCase().startsWith("win")) {
				int option = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(6189),
						CGHMessages.getMessage(6131),
						JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.OK_OPTION) {
					try {
						BrowserLauncher
								.openURL("file://"
										+ reportFile);
					} catch (Exception e) {
						objLogger.fatal(e);
					}
				}
			} else
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(31138),
						getLiteral(6131), JOptionPane.INFORMATION_MESSAGE);

		}
	}


}
