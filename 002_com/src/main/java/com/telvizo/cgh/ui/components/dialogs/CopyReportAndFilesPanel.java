/*
 * Builds a settings panel where the user chooses whether a job's files are copied into a folder
 * and whether that folder is named from up to three sample attributes picked in a nested dialog.
 * loadValuesFromWorkSpace reads the shared WorkSpace into the Swing controls, validate checks
 * them, and applySettings writes them back as strings. The host supplies the apply and cancel
 * buttons, and the listeners re-enable them whenever a control changes. Attribute choices travel
 * as one colon-joined string in selAttributes, which the outer panel, the picker dialog and its
 * table model all share. validate reports failure through getErrorMessage, and running it before
 * applySettings also clears a disabled sample-attribute box so that false is stored.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CopyReportAndFilesPanel {

	private static Logger objLogger = Logger
			.getLogger(CopyReportAndFilesPanel.class.getName());
	/**
	 * The workspace singleton is fetched once when the class loads and shared by every instance.
	 * Every read and write here goes through it as String values: "true"/"false", a folder path,
	 * or colon-joined attribute names.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	
	private JCheckBox checkBoxCopyFiles, checkBoxSampleAttribute;

	private JTextField txtCopyFilesPath;

	private JButton btnCopyFileBrowse, selectSAButtonForSample, applyButton, cancelButton;

	private JPanel contentPane;
	
	/**
	 * Set only when validate returns false, and never cleared by a passing validate, so it keeps
	 * the last failure text.
	 */
	private String errorMsg;
	/**
	 * Shows the picked attributes as text built by createAttributeLabelText; validate inspects
	 * this text, not selAttributes, to decide whether a pick exists.
	 */
	private JLabel selectedAttributesLabelForSample = new JLabel();
	/**
	 * Colon-joined attribute names, e.g. "Age:Sex", where empty means nothing picked; loaded from
	 * and saved to COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE and replaced by the picker dialog's
	 * OK handler.
	 */
	private String selAttributes = ""; 
	
	/**
	 * The apply and cancel buttons belong to the caller; this panel enables them on edits, and one
	 * validate failure disables apply. createUI must run before loading because
	 * loadValuesFromWorkSpace sets state on the components it creates.
	 */
	public CopyReportAndFilesPanel(JButton applyButton, JButton cancelButton) {
		this.applyButton = applyButton;
		this.cancelButton = cancelButton;
		contentPane = new JPanel(new GridBagLayout());
		createUI();
		loadValuesFromWorkSpace();
	}

	/**
	 * Lays out a four-column grid. Row 0 holds the copy checkbox, the path field spanning columns
	 * 1–2 and the browse button; row 1 holds the sample-attribute checkbox, the picker button and
	 * the selection label spanning columns 2–3; row 2 holds the description across all four
	 * columns.
	 */
	private void createUI() {
		JPanel copyToFolderPanel = new JPanel(new GridBagLayout());
		copyToFolderPanel.setBorder(BorderFactory.createTitledBorder(""));
		checkBoxCopyFiles = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.COPY_FILES_OF_JOB_FOLDER));
		JLabel javaCopyNotiLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.COPY_FILES_OF_FOLDER_DESCRIPTION));
		txtCopyFilesPath = new JTextField();
		txtCopyFilesPath.setPreferredSize(new Dimension(220, 20));
		txtCopyFilesPath.setToolTipText(CGHMessages
				.getMessage(CYTOMessageKeys.DOUBLE_CLICK_TO_OPEN));
		btnCopyFileBrowse = new JButton(CGHMessages.getMessage(5131));
		btnCopyFileBrowse.setPreferredSize(new Dimension(100,30));
		checkBoxSampleAttribute = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_LABEL));
		selectSAButtonForSample = new JButton(
				CGHMessages.getMessage(80382));
		// Must come after every component above is created, since the listeners capture and toggle
		// each of them.
		setUpListener();
		copyToFolderPanel.add(checkBoxCopyFiles, new GridBagConstraints(0, 0,
				1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		copyToFolderPanel.add(txtCopyFilesPath, new GridBagConstraints(1, 0, 2,
				1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		copyToFolderPanel.add(btnCopyFileBrowse, new GridBagConstraints(3, 0, 1,
				1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 0, 10), 0, 0));
		copyToFolderPanel.add(checkBoxSampleAttribute, new GridBagConstraints(0, 1, 1,
				1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 5, 0, 0), 0, 0));
		copyToFolderPanel.add(selectSAButtonForSample, new GridBagConstraints(1,
				1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
		copyToFolderPanel.add(selectedAttributesLabelForSample, new GridBagConstraints(2,
				1, 2, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
		copyToFolderPanel.add(javaCopyNotiLabel, new GridBagConstraints(0, 2, 4, 1, 0d,
				0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 8, 2, 8), 0, 0));
		copyToFolderPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
		copyToFolderPanel.setOpaque(false);
		// A leading FlowLayout lets the bordered inner panel keep its preferred size instead of
		// stretching to the outer width.
		contentPane.setLayout(new FlowLayout(FlowLayout.LEADING));
		contentPane.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.TITLE_COPY_FILES_OF_JOB_FOLDER)));
		contentPane.add(copyToFolderPanel);
	}

	private void setUpListener() {
		// Ticking copy re-enables the path, browse and sample controls and restores the sample box
		// from the workspace, not from its last on-screen state. Unticking disables them and hides
		// the label. Either way the host buttons are enabled. This also runs when
		// loadValuesFromWorkSpace changes the box programmatically.
		checkBoxCopyFiles.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (((JCheckBox) itemEvent.getSource()).isSelected() ){
					txtCopyFilesPath.setEnabled(true);
					btnCopyFileBrowse.setEnabled(true);
					checkBoxSampleAttribute.setEnabled(true);
					selectedAttributesLabelForSample.setEnabled(true);
					String copyFilesTheFolderNameBySampleAttributeString = (String) ws
							.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE);
					// A missing key counts as false, and Boolean.parseBoolean yields false for any
					// text other than "true" in any letter case.
					if(copyFilesTheFolderNameBySampleAttributeString != null){
						checkBoxSampleAttribute.setSelected(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
						selectSAButtonForSample.setEnabled(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
						selectedAttributesLabelForSample.setVisible(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
					}else{
						checkBoxSampleAttribute.setSelected(false);
						selectSAButtonForSample.setEnabled(false);
						selectedAttributesLabelForSample.setVisible(false);
					}
					
				} else {
					txtCopyFilesPath.setEnabled(false);
					btnCopyFileBrowse.setEnabled(false);
					checkBoxSampleAttribute.setEnabled(false);
					selectSAButtonForSample.setEnabled(false);
					selectedAttributesLabelForSample.setVisible(false);
				}
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});

		btnCopyFileBrowse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The starting folder is the typed path if non-empty, else the saved workspace
				// path, else the chooser's default when both are null.
				String currentPath = txtCopyFilesPath.getText();
				if (currentPath == null || currentPath.equals("")) {
					currentPath = (String) ws
							.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH);
				}
				JFileChooser directoryChooser = null;
				if (currentPath != null) {
					directoryChooser = new JFileChooser(currentPath);
				} else {
					directoryChooser = new JFileChooser();
				}

				directoryChooser
						.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				directoryChooser.setMultiSelectionEnabled(false);
				directoryChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.COPY_FILES_OF_JOB_FOLDER));
				int opt = directoryChooser.showOpenDialog(CGHUIManager.getParentComponent());

				// Cancelling the chooser leaves the field unchanged, but apply is still enabled
				// below.
				if (opt == JFileChooser.APPROVE_OPTION) {
					String selectedDirectory = directoryChooser
							.getSelectedFile().getAbsolutePath();

					txtCopyFilesPath.setText(selectedDirectory);
				}
				applyButton.setEnabled(true);
			}

		});

		// Each typed character counts as an edit and enables the host buttons.
		txtCopyFilesPath.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});			
				
		txtCopyFilesPath.addMouseListener(
				
                new MouseAdapter(){  
                public void mouseClicked(MouseEvent e){  
                    // A double click opens the typed path with the platform desktop handler. An
                    // empty field does nothing, and any failure, such as a missing path or an
                    // unsupported Desktop, is only logged at debug level.
                    if(e.getClickCount()==2){        
                    	 try {
 							String inputPath = txtCopyFilesPath.getText();
 							if ((inputPath != null) && (!inputPath.equals(""))) {
 								Desktop.getDesktop().open(new File(inputPath));
 							}
 						} catch (Exception e1) {
 							objLogger.debug("Could not open path or specified path not exits : "
 									+ e1.getMessage());
 						}
                    }  
                }  
            });  
		
		// The picker button and the selection label follow this box's state, and every toggle
		// enables the host buttons.
		checkBoxSampleAttribute.addItemListener(new ItemListener() {


			@Override
			public void itemStateChanged(ItemEvent e) { 
				selectSAButtonForSample.setEnabled(checkBoxSampleAttribute.isSelected());
				selectedAttributesLabelForSample.setVisible(checkBoxSampleAttribute.isSelected());
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
				
			}
		});
		
		selectSAButtonForSample.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			    // A new dialog is built on each click, so its table is rebuilt from the current
			    // selAttributes; its OK handler updates selAttributes and the label directly.
			    SampleAttributesDialog sampleAttributesDialog = new SampleAttributesDialog();
                try {
					sampleAttributesDialog.display();
					if(!selAttributes.equals(prevSelectedSAForSampleOutput)){
						applyButton.setEnabled(true);
						cancelButton.setEnabled(true);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}				
			}
		});
	}

	/**
	 * When the copy flag is stored, its dependent controls follow it, and the sample box, picker
	 * and label follow the stored sample flag. When the copy flag is absent, the sample box still
	 * gets its stored tick, but every dependent control is disabled and the label is hidden.
	 */
	public void loadValuesFromWorkSpace() {
		String copyFilesTheResultsOfTheJobToAFolderString = (String) ws
				.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER);
		if (copyFilesTheResultsOfTheJobToAFolderString != null) {
			// setSelected fires the item listener only when the state actually changes, so loading
			// can run that listener and enable the host's apply and cancel buttons.
			checkBoxCopyFiles.setSelected(Boolean.parseBoolean(copyFilesTheResultsOfTheJobToAFolderString));
			txtCopyFilesPath.setEnabled(checkBoxCopyFiles.isSelected());
			btnCopyFileBrowse.setEnabled(checkBoxCopyFiles.isSelected());
			checkBoxSampleAttribute.setEnabled(checkBoxCopyFiles.isSelected());
			String copyFilesTheFolderNameBySampleAttributeString = (String) ws
					.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE);
			if (copyFilesTheFolderNameBySampleAttributeString != null) {
				checkBoxSampleAttribute.setSelected(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
				selectSAButtonForSample.setEnabled(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));						
				selectedAttributesLabelForSample.setVisible(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
			} else {
				checkBoxSampleAttribute.setSelected(false);
				selectSAButtonForSample.setEnabled(false);
				selectedAttributesLabelForSample.setVisible(false);
			}
		} else {
			
			String copyFilesTheFolderNameBySampleAttributeString = (String) ws
					.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE);
			if (copyFilesTheFolderNameBySampleAttributeString != null) {
				checkBoxSampleAttribute.setSelected(Boolean.parseBoolean(copyFilesTheFolderNameBySampleAttributeString));
			}else{
				checkBoxSampleAttribute.setSelected(false);
			}
			
			checkBoxCopyFiles.setSelected(false);
			txtCopyFilesPath.setEnabled(false);
			btnCopyFileBrowse.setEnabled(false);
			checkBoxSampleAttribute.setEnabled(false);
			selectSAButtonForSample.setEnabled(false);
			selectedAttributesLabelForSample.setVisible(false);
		}

		// The path is loaded whatever the copy flag is, so a disabled field may still show the
		// saved folder.
		String copyFilesTheResultsOfTheJobToAFolderPathString = (String) ws
				.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH);
		if (copyFilesTheResultsOfTheJobToAFolderPathString != null) {
			txtCopyFilesPath.setText(copyFilesTheResultsOfTheJobToAFolderPathString);
		} else {
			txtCopyFilesPath.setText("");
		}

		String loadedSelAttributesString = (String) ws
				.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE);
		// The label is rewritten only when a saved value exists; otherwise it keeps its earlier
		// text while selAttributes is reset to empty.
		if (loadedSelAttributesString != null
				) {
			selAttributes = loadedSelAttributesString;
			selectedAttributesLabelForSample.setText(createAttributeLabelText(loadedSelAttributesString));	
		} else {
			selAttributes = "";
		}
	}

	/**
	 * Checks run in order, and the first failure returns false. With copying on, the path must
	 * name an existing directory that CGHUtil.canWrite accepts; an empty field fails because new
	 * File("") is not a directory. A disabled sample box is then cleared, and a ticked sample box
	 * needs a non-empty label.
	 */
	public boolean validate() {
		if((checkBoxCopyFiles.isSelected()) && !(new File(txtCopyFilesPath.getText()).isDirectory())){
			 errorMsg = CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_PATH);
			 return false;
		}
		if((checkBoxCopyFiles.isSelected()) && (new File(txtCopyFilesPath.getText()).isDirectory())){
			if(!CGHUtil.canWrite(txtCopyFilesPath.getText())){
				errorMsg = CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_CANNOT_ACCESS);
				return false;
			}
		}
		// A sample box disabled because copying is off is unticked here, so a later applySettings
		// stores false for it.
		if(!checkBoxSampleAttribute.isEnabled()){
			checkBoxSampleAttribute.setSelected(false);
		}
		// The label counts as empty when it is blank or equals the literal compared here. On this
		// failure the box and label are cleared and the host's apply button is disabled, so the
		// user must change something before applying again.
		if (checkBoxSampleAttribute.isSelected()) {
			 if (selectedAttributesLabelForSample == null
					|| "".equals(selectedAttributesLabelForSample.getText()
							.trim())
					|| "[Selected Attributes: ]".equals(selectedAttributesLabelForSample
							.getText().trim())) {
				 errorMsg = CGHMessages.getMessage(CYTOMessageKeys.TITLE_COPY_FILES_OF_JOB_FOLDER)+": "+CGHMessages.getMessage(80407)+" "+CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_OUTPUT_EXISTS_DIALOG_LABEL);
				 checkBoxSampleAttribute.setSelected(false);
				 selectedAttributesLabelForSample.setText("");
				 applyButton.setEnabled(false);
				return false;
			}
		}
		return true;
	}

	public String getErrorMessage() {
		return errorMsg;
	}

	/**
	 * Stores both flags as "true"/"false" strings and selAttributes exactly as held.
	 */
	public void applySettings() {
		boolean selected = checkBoxCopyFiles.isSelected();
		ws.set(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER,
				Boolean.toString(selected));

		// The path is saved only while copying is on and the path exists (exists(), not
		// isDirectory()); otherwise the previously stored path stays.
		if ((checkBoxCopyFiles.isSelected())
				&&  (new File(txtCopyFilesPath.getText()).exists()))
			{
		
			String path = txtCopyFilesPath.getText();
			ws.set(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH,
					path);
		}
		
		boolean checked = checkBoxSampleAttribute.isSelected();
		ws.set(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE,
				Boolean.toString(checked));
		ws.set(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE,
				selAttributes);	
	}

	public JPanel getPanel() {
		return contentPane;
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this list is ready before
	 * any table model filters attributes.
	 */
	private List<String> editableAttributeName = CytoUtil.getEditableAttributeName();
	private String prevSelectedSAForSampleOutput;
	/**
	 * Replaces every colon with ", " and wraps the result in brackets after the
	 * SELECTED_ATTRIBUTES message, so "Age:Sex" becomes "[" + message + " Age, Sex]".
	 */
	private String createAttributeLabelText(String selectedAtributes) {
		String attributesText = selectedAtributes.replaceAll(":", ", ");
		attributesText = "[" + CGHMessages.getMessage(CYTOMessageKeys.SELECTED_ATTRIBUTES) + " " + attributesText;
		return attributesText + "]";
	}
	
	/**
	 * Picker that lists sample attributes with tick boxes. On OK it writes straight into the outer
	 * panel's selAttributes and label, so the CGHDialog workspace hooks below have no work to do.
	 */
	private class SampleAttributesDialog extends CGHDialog {

		private JTable attributeTable = null;
		private AttributeTableModel model = null;
		private JButton attributeTableOkButton = new JButton(CGHMessages.getMessage(80108));
		private JButton attributeTableCancelButton = new JButton(CGHMessages.getMessage(80109));
		private String originalSelectedAttributes = "";

		public SampleAttributesDialog() {
			
			// Snapshot of the outer selection at construction, used by createUI to pre-tick rows.
			originalSelectedAttributes = selAttributes;
		}
		@Override
		public boolean closeOnSuccess() {
			return false;
		}

		@Override
		public void dialogClosed() {

		}

		@Override
		public void dialogClosing() {

		}

		@Override
		public Dimension getDialogSize() {
			return null;
		}

		@Override
		public void setDataInWorkSpace(WorkSpace workSpace) {

		}

		@Override
		public void showDataInDialog(WorkSpace workSpace) {

		}
		
		@Override
		public String setDialogTitle() {
			return CGHMessages.getMessage(30007);
		}
		
		
		/**
		 * Fills the table from CGHUtil.getMicroArrayAttributes through AttributeTableModel. A
		 * title label sits on top, the scrolled table in the centre, and the description with OK
		 * and Cancel at the bottom.
		 */
		@Override
		public void createUI(final JPanel contentPanel) {
			
			JLabel dataLabel = new JLabel(
					CGHMessages
							.getMessage(CYTOMessageKeys.COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_DESCRIPTION));
			MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributes();
			attributeTable = new JTable();
			model = new AttributeTableModel(attributes, originalSelectedAttributes);
			attributeTable .setModel(model);
			CGHUtil.setCytoHeaderRendererForTable(attributeTable, true);
			attributeTable .setRowHeight(22);
			attributeTable
					.setPreferredScrollableViewportSize(new Dimension(300, 400));
			attributeTable .setFillsViewportHeight(true);
			JScrollPane scrollPane = new JScrollPane(attributeTable);
			
			scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
			BorderLayout layout = new BorderLayout();
			layout.setHgap(5);
			layout.setVgap(5);
			contentPanel.setLayout(layout);
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.add(
					new JLabel(
							CGHMessages.getMessage(80409)),
					BorderLayout.PAGE_START);

			contentPanel.add(scrollPane, BorderLayout.CENTER);

			
			JPanel bottomButtonAndInfo = new JPanel();
			bottomButtonAndInfo.setLayout(new GridBagLayout());
			bottomButtonAndInfo.add(dataLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			bottomButtonAndInfo.add(attributeTableOkButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));
			bottomButtonAndInfo.add(attributeTableCancelButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));
			
			
			contentPanel.add(bottomButtonAndInfo, BorderLayout.PAGE_END);
			setupListeners();

		}

		private void setupListeners() {

			attributeTableOkButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Counts ticked rows and stops once the count passes 3, so between one and
					// three attributes are accepted. For example, four ticked rows reach a count
					// of 4, which shows the limit message and keeps the dialog open.
					ArrayList<Data> list = model.data;
					int selectedAttributeCount = 0;
					boolean maxAttributeSelect = false;
					if(list != null){
						for (Data tempData : list) {
							if(tempData.isSelected){
								selectedAttributeCount++;
							}
							if(selectedAttributeCount > 3){
								maxAttributeSelect = true;
								break;
							}
						}
					}
					if(maxAttributeSelect){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80410));
						return;
					}
					if(selectedAttributeCount == 0){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80411));
						return;
					}
					
					// With one to three rows ticked, the joined string is empty only if the names
					// are; the else branch clears both the label and the selection.
					String selectedAttributeString =createSelectedAttributesString();				
					if(selectedAttributeString != null && !"".equals(selectedAttributeString)){
						selectedAttributesLabelForSample.setText(createAttributeLabelText(selectedAttributeString));
						selAttributes = selectedAttributeString;
					}else{
						selectedAttributesLabelForSample.setText("");
						selAttributes = "";
					}
					
					close();
				}
			});
			attributeTableCancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});

		}

		/**
		 * Joins ticked attribute names in table order with ":" and no trailing separator: Age
		 * (ticked), Sex (unticked) and Site (ticked) give "Age:Site".
		 */
		private String createSelectedAttributesString() {
			StringBuilder selectedAttributeName = new StringBuilder(100);
			ArrayList<Data> list = model.data;
			boolean firstTime = true;
			for (Data tempData : list) {
				if(tempData.isSelected){
					if(!firstTime){
						selectedAttributeName.append(":");
					}
					
					selectedAttributeName.append(tempData.attribute.getName());
					firstTime = false;
				}
			}
			return selectedAttributeName.toString();
		}
	}

	// table model
	private class AttributeTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Column 0 shows the attribute name and is read-only; column 1 is the editable tick box.
		 */
		private String[] columnNames = {
				CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE),
				CGHMessages.getMessage(6169)

		};

		MicroArrayAttribute[] attributes = null;
		ArrayList<Data> data = new ArrayList<Data>(50);

		/**
		 * Rows keep the order of the given array and start unticked; loadPreviusData then ticks
		 * the saved ones. A null array leaves the table empty.
		 */
		AttributeTableModel(MicroArrayAttribute[] attr, String prevSelData) {
			attributes = attr;

			if (attributes != null) {
				// skip the "Status" attribute, editable attributes and record attributes
				for (MicroArrayAttribute attr2 : attributes) {
					if (!attr2.getName().equals("Status")) {
						if ((editableAttributeName == null)
								|| (!editableAttributeName.contains(attr2
										.getName()))) {
							if (!attr2.isRecordAttribute()) {
								data.add(new Data(attr2, false));
							}
						}
					}
				}

				loadPreviusData(prevSelData);
			}
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			if (data != null) {
				return data.size();
			}
			return 0;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (col == 0) {
				return data.get(row).attribute.getName();
			}
			return data.get(row).isSelected;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return true;
			}
			return false;
		}

		/**
		 * The column type comes from row 0's value: String for names and an autoboxed Boolean for
		 * the tick column, which lets JTable draw and edit that column as a checkbox.
		 */
		@Override
		public Class<?> getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Only column 1 is editable, so the value arrives as a Boolean from the checkbox editor
		 * and is stored in that row's Data.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			Data tempData = data.get(row);
			if (tempData != null) {
				tempData.isSelected = (Boolean) value;
				fireTableCellUpdated(row, col);
			}
		}

		/**
		 * Splits the saved string on ":" and ticks the first row whose name matches each part.
		 * Names no longer in the table are ignored, and a repeated name just ticks the same row
		 * again.
		 */
		private void loadPreviusData(String prevSelData) {
			if (data == null) {
				return;
			}

			if ((prevSelData != null) && (!"".equals(prevSelData))) {
				// mark the previously selected attributes
				String[] prevDataArray = prevSelData.split(":");
				if ((prevDataArray != null) && (prevDataArray.length > 0)) {
					for (String attributeName : prevDataArray) {

						for (Data tempData : data) {
							if ((attributeName != null)
									&& (attributeName.equals(tempData.attribute
											.getName()))) {
								tempData.isSelected = true;
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Mutable row holder shared by the model, the OK handler and createSelectedAttributesString;
	 * isSelected is changed in place, so each reader sees the current ticks.
	 */
	private static class Data {

		MicroArrayAttribute attribute = null;
		boolean isSelected = false;

		Data(MicroArrayAttribute attr, boolean isSelected) {
			attribute = attr;
			this.isSelected = isSelected;
		}
	}

}
