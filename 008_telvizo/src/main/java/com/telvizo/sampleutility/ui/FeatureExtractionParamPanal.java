/*
 * Swing parameter panel that lets the user choose, validate and persist the output folder for
 * feature extraction, or switch it to follow the image location through a stored property. Every
 * path edit, whether typed, committed on focus loss or picked in a chooser, goes through
 * callSavePath. That method normalises the path, creates the folder and writes it to both the
 * workspace and the current workflow parameters. It also raises the dirty flag and notifies the
 * manager when the value differs from what was stored. initParamValue seeds the field and runs
 * that same path through callSavePath.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FeatureExtractionParamPanal implements IParameterDialog {
	private ParameterDialogManager mgr;
	private JButton browseButton;
	private JPanel paramPanel = null;
	private JTextField outputPath;
	private JLabel outputPathLabel;
	/**
	 * Last path accepted by callSavePath; the text field is restored to it when a blank or
	 * uncreatable path is entered.
	 */
	private String outputDirectory = null;
	private WorkSpace ws = null;
	/**
	 * Set by callSavePath when the chosen path differs from a stored value, and cleared by
	 * getPanelParameter after it reloads values, so the reload itself is not reported as a change.
	 */
	private boolean dirtyFlag = false;
	private JCheckBox sameAsImage = null;
	private Properties propMap = null;
	/**
	 * Components are built before init and initListeners because both dereference these fields.
	 */
	public FeatureExtractionParamPanal() {
		ws = WorkSpace.getInstance();
		paramPanel = new JPanel();
		outputPath = new JTextField(50);
		outputPathLabel = new JLabel();
		browseButton = new JButton();
		sameAsImage = new JCheckBox();
		init(paramPanel);
		initListeners();
	}

	public void actionCancelClicked() {
	}

	public void actionOkClicked() {
	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(31010);
	}

	@Override
	public String getErrorString() {
		return null;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31011));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31011);
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public JPanel getPanelParameter() {
		int workflowMode = ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE))
				.intValue();

		// Values are reloaded and the dirty flag cleared only when the workspace work mode equals
		// 3; in other modes the panel is returned as it stands.
		if (workflowMode == 3)
		{
			initParamValue();
			dirtyFlag = false;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		return paramPanel;
	}

	public void init(JPanel parmPan) {

		parmPan.setLayout(new GridBagLayout());
		// Configure the label, text field and button
		outputPathLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		outputPathLabel.setText("Output path for Feature Extracted files");
		outputPath.setSize(new Dimension(30, 10));
		outputPath.setText("");
		browseButton.setHorizontalTextPosition(SwingConstants.CENTER);
		browseButton.setText("Browse...");
		browseButton.setMaximumSize(new Dimension(30, 10));

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.add(outputPathLabel); 

		JPanel txPanel = new JPanel();
		txPanel.add(outputPath, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 1, 0), 0, 0));

		txPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0., 0.,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 1, 0), 0, 0));
		
		// Restore the "same as image" check box state from the FE properties
		propMap = UtilityUtil.getFEPropertyObject();
		// If the properties object is null, the check box stays unselected and the path field and
		// button keep their default enabled state.
		if(propMap != null)
		{
			String val = propMap.getProperty("ResultsLocationSameAsImage","False");
			
			if(val.trim().equalsIgnoreCase("True") )
			{
				sameAsImage.setSelected(true);
				outputPath.setEnabled(false);
				browseButton.setEnabled(false);
			}
			else
			{
				sameAsImage.setSelected(false);
				outputPath.setEnabled(true);
				browseButton.setEnabled(true);
			}
		}
		
		sameAsImage.setText("Output location same as Image...");
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(sameAsImage);         
		// Each toggle writes the property at once, rather than on OK, and disables manual path
		// entry while the output follows the image.
		sameAsImage.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				JCheckBox check = (JCheckBox) event.getSource();
				if(check.isSelected())
				{
					outputPath.setEnabled(false);
					browseButton.setEnabled(false);
					UtilityUtil.setFEProperty("ResultsLocationSameAsImage","True");
				}
				else
				{
					outputPath.setEnabled(true);
					browseButton.setEnabled(true);
					UtilityUtil.setFEProperty("ResultsLocationSameAsImage","False");
				}
			}
		});

		JButton propertiesButton = new JButton(CGHMessages.getMessage(31078));
		propertiesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FEPropertiesDisplay display = new FEPropertiesDisplay();
				try {
					display.display();
				} catch (Exception ex) {
					objLogger.error(ex);
				}
			}
		});
		
		
			JPanel blackBox = new JPanel(new FlowLayout(FlowLayout.CENTER));
			
			blackBox.add(propertiesButton);
			

		// Rows 1 to 4 hold the label, the path row, the check box and the properties button; row 0
		// is left empty.
		parmPan.add(labelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 1, 0), 0, 0));
		
		parmPan.add(txPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 1, 0), 0, 0));
		
		parmPan.add(panel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(2, 2, 1, 0), 0, 0));
		
		parmPan.add(blackBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 1, 0), 0, 0));		
		
		
	}

	private void popupFileChooser() {
		String str = outputPath.getText();
		// The chooser opens at whatever text is in the field. After approval, the absolute path is
		// committed through callSavePath like a typed one.
		JFileChooser fc = new JFileChooser(str);
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				String fileName = f.getName().toLowerCase();
				if (f.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public String getDescription() {

				return "Feature Extraction Output Folder";
			}

		});
		if (fc.showDialog(CGHUIManager.frame, "Open") == JFileChooser.APPROVE_OPTION) {
			outputPath.setText(fc.getSelectedFile().getAbsolutePath());
			callSavePath(outputPath.getText());
		}
	}

	
	/**
	 * A trailing separator is added before the directory is checked or created, and it is added
	 * again after getAbsolutePath strips it. For example, "/tmp/out" becomes "/tmp/out/". A null
	 * path skips both branches, so success stays false and the permission message is shown.
	 */
	private void callSavePath(String filePath) {
		boolean success = false;
		boolean blankValue = false;
		if (filePath != null) {			
			filePath = filePath.trim();
			if (filePath.length() > 0) {		
				// A path already ending in a backslash counts as terminated, even where the
				// platform separator is "/".
				if (!filePath.endsWith(System.getProperty("file.separator"))&& !(filePath.endsWith("\\"))) {
					filePath = filePath + System.getProperty("file.separator");		
				}
				File file = new File(filePath);
				success = true;
				// An existing path counts as success without checking that it is a directory;
				// otherwise success depends on whether mkdirs creates the whole chain.
				if (!file.exists()) {
					success = file.mkdirs();
				}
			} else {
				blankValue = true;
			}
		}
		if (blankValue == true) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage("Output path cannot be blank."));
				outputPath.setText(outputDirectory);
				return;			
		} else {
				if (!success) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getMessage("Cannot create Directory. \nCheck for permissions."));
					outputPath.setText(outputDirectory);
					return;
				} else {
					outputDirectory = new File(filePath).getAbsolutePath();
					if (!(outputDirectory.endsWith(System
							.getProperty("file.separator"))) && !(outputDirectory.endsWith("\\"))) {
						outputDirectory = outputDirectory + System.getProperty("file.separator");
					}
					outputPath.setText(outputDirectory);
					Object lastSavePath = ws.get(CGHWorkspaceKeys.FEATURE_EXTRACTION_LAST_SAVE_PATH);
					// Marks the panel dirty when no last-save path is stored or when it differs,
					// ignoring case. For example, a stored "C:\Out\" against "C:\out\" does not
					// count as a change.
					if (lastSavePath == null
							|| (outputDirectory != null
									&& lastSavePath != null && !(lastSavePath.toString()
									)
									.equalsIgnoreCase((outputDirectory)))) {
						dirtyFlag = true;
						if (mgr != null) {
							mgr.notifyParamterChange();
						}
					}
					
					String value = CGHUtil
							.getParameterValueofCurrentWorkflow("FE_UTILAPP_FE_OUTPUT_PATH");
					// Applies the same case-insensitive check against the workflow parameter, so
					// the manager can be notified twice in one call.
					if (value == null
							|| (outputDirectory != null
									&& value != null && !value
									.equalsIgnoreCase(outputDirectory))) {
						dirtyFlag = true;
						if (mgr != null) {
							mgr.notifyParamterChange();
						}
					}
					// Both stores are written even when neither comparison found a change, keeping
					// workspace and workflow in step.
					ws.set(CGHWorkspaceKeys.FEATURE_EXTRACTION_LAST_SAVE_PATH,
							outputDirectory);
					CGHUtil
							.saveParameterInCurrentWorkflow(
									501,
									"FE_UTILAPP_FE_OUTPUT_PATH",
									"FE_UTILAPP_FE_OUTPUT_PATH",
									"String",
									outputDirectory);
				}
			
		}
	

	}

	public void initListeners() {
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				popupFileChooser();
			}
		});
		outputPath.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				super.keyReleased(event);
				// Enter moves focus to the browse button, which fires focusLost on the field and
				// so commits the typed path.
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					browseButton.requestFocus();
				}
			}
		});
		outputPath.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				callSavePath(outputPath.getText());
			}
		});
	}

	@Override
	public void initParamValue() {
		// Picks the path in priority order: a non-empty workflow parameter, then the workspace
		// last-save path if it is an existing directory, then the platform default directory with
		// a separator appended.
		String loadValueParam = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_UTILAPP_FE_OUTPUT_PATH");
		String cghOutpath = (String) ws
				.get(CGHWorkspaceKeys.FEATURE_EXTRACTION_LAST_SAVE_PATH);
		String loadValueWorkspace = null;
		if (cghOutpath != null && cghOutpath.trim().length() > 0) {
			File f = new File(cghOutpath);
			if (f != null && f.exists() && f.isDirectory()) {
				loadValueWorkspace = cghOutpath;
			}
		}
		if (loadValueParam != null && loadValueParam.length() != 0) {

			outputPath.setText(loadValueParam);
			outputDirectory = loadValueParam;
		} else if (loadValueWorkspace != null
				&& loadValueWorkspace.length() != 0) {
			outputPath.setText(loadValueWorkspace);
			outputDirectory = loadValueWorkspace;
		} else {
			loadValueWorkspace = FileSystemView.getFileSystemView()
					.getDefaultDirectory().getAbsolutePath()
					+ System.getProperty("file.separator");
			outputPath.setText(loadValueWorkspace);
			outputDirectory = loadValueWorkspace;
		}
		// Running the chosen value through callSavePath normalises it, creates it if needed and
		// stores it in both places; this may also set the dirty flag.
		callSavePath(outputDirectory);

	}

	public boolean isDirty() {
		return dirtyFlag;
	}

	public void loadFromXML() {

	}

	@Override
	public void resetPanelParameter() {
		
	}
	

	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setDirty(boolean value) {
		this.dirtyFlag = value;

	}

	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;

	}

	public boolean validateParmeters() {
		// Parameters are valid only when the executable named here exists in the
		// feature-extraction tool folder reported by UtilityUtil; the output path is not checked.
		String toolPath = UtilityUtil.getFELocationPath();		
		String exePath = toolPath +File.separator+"FeNoWindows.exe";
		File f = new File(exePath);
		if(f.exists())  {
				return true; 
		}
		else {
				return false;
			  }
	}

	@Override
	public boolean validateParmetersOnRun() {
		return validateParmeters();
	}

}
