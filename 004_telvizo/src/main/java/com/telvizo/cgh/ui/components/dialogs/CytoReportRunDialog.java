/*
 * Lets the user start a run of the cyto report whose id is stored in the workspace, either on the
 * selected experiment or on FE files added to a table, and choose the PDF output path. The
 * constructor resolves the report, and createUI builds the panels and wires the listeners. It also
 * reads a navigation flag that locks the mode choice and makes the run target the tree nodes
 * stored in the workspace. The OK handler checks the path, the inputs for the chosen mode,
 * version, genotype and filter rules, then closes the dialog, writes run flags through doSettings
 * and issues workspace commands in a fixed order. The WorkSpace singleton is the shared state:
 * later commands read the keys set here, and dialogOnSuccess reads them back to report the result.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WStoreCombinedArraysIds;
import com.telvizo.cgh.application.worker.WUncombineInterArrayReplicates;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * class to respond to the Run cytoreports Dialog specifies whether analysis
 * needs to be performed on the current experiment or Importing FE files
 */
public class CytoReportRunDialog extends CGHDialog {
	private JButton btnOk;

	private JButton btnCancel;

	private JButton btnAdd;

	private JButton btnRemove;

	private JButton btnBrowseLocation;

	private JButton btnBrowseAttribFile;

	private JRadioButton radioSelectedExp = null;

	private JRadioButton radioImportFE = null;

	private JPanel panelFEFiles = null;
	
	private JPanel modePanel = null;

	private JTextField txtReportLocation = null;

	private JTextField txtAttribFile = null;

	private JTable fileTable = null;
	
	/**
	 * Files picked for import, kept in step with the rows of fileTable: addFilesToList adds to
	 * both, the Remove handler removes from both, and doSettings copies their absolute paths into
	 * the workspace in this order.
	 */
	private List<File> listOfImportFiles = null;
	
	/**
	 * Assigned only in createUI from CYTO_REP_FROM_NAV, with null read as false. When true, the OK
	 * handler validates the tree nodes stored under SELECTED_NODE instead of the selected
	 * experiment or the import list.
	 */
	private Boolean isNavigCall;

	private static Logger objLogger = Logger.getLogger(CytoReportRunDialog.class
			.getName());

	/**
	 * Stays empty when no report matches reportID; createUI treats an empty name as an error and
	 * closes the dialog.
	 */
	private String currentReportName = "";

	/**
	 * Read from CYTO_REPORT_ID in the constructor; every report lookup in this class uses this id.
	 */
	private String reportID = "";
	
	/**
	 * Set by addFilesToList to the first file's path, only when more than one file is chosen in
	 * one call.
	 */
	private String tempFileLocation = "";
	
	/**
	 * Captured by showDataInDialog and checked by the OK handler only in experiment mode outside a
	 * navigation run.
	 */
	private boolean noExperimentSelected;
	
	private WorkSpace ws = WorkSpace.getInstance();
	
	public CytoReportRunDialog() {
		super();
		// The report id must already be in the workspace. setReportName resolves it to a name,
		// which the title pattern and the error messages use.
		reportID = (String) ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
		setReportName(reportID);
		currentReportName = getReportName();
	}

	public Dimension getDialogSize() {
		return new Dimension(580, 450);
	}

	/**
	 * The title pattern is filled with the name resolved in the constructor, so it is empty when
	 * the id matched no report.
	 */
	public String setDialogTitle() {
		return CGHMessages.getPattern(30074,
				new Object[] { currentReportName });
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	/**
	 * The OK handler calls close() itself once every check has passed.
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
		doSettings(ws);
	}

	/**
	 * Turns the dialog's choice into workspace flags that the run commands read. A navigation run
	 * always needs a new experiment, and needs array selection only when the report's own
	 * condition has the inter-array flag. A run on the selected experiment may reuse the workspace
	 * condition. An import run needs both import and a new experiment, and publishes the file
	 * paths. Every branch ends by clearing IS_CYTO_WF_STARTED. isNavigCall is unboxed here, so
	 * createUI must have assigned it first.
	 */
	private void doSettings(WorkSpace ws) {
		if (isNavigCall) {
			ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, false);
			ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, true);
			// Array selection follows the report's stored condition, not the workspace condition.
			if(ws.getCytoReports().getReportById(reportID).
					getExperimentalCondition().isInterArrayFlag()){
				ws.set(CGHWorkspaceKeys.ARRAY_SELECTION_REQUIRED, true);
			}
			else{
				ws.set(CGHWorkspaceKeys.ARRAY_SELECTION_REQUIRED, false);
			}
		} else if (isRunOnExperiment()) {
			CytoReport report = ws.getCytoReports().getReportById(reportID);
			// The workspace condition is reused when the report is set to use workspace settings
			// or when the workspace condition compares equal to the report.
			if (report.isUseWSSettings() || ws.getExperimentalCondition().equals(report)){
				ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, false);
				// The report's own condition is reused as it stands, so no new experiment is
				// needed.
				if(!report.isUseWSSettings()){
					ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, false);
				}
				else{
					// With workspace settings, an inter-array condition still forces a new
					// experiment and clears the selected tree node.
					if(ws.getExperimentalCondition().isInterArrayFlag()){
						ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, true);
						ws.set(CGHWorkspaceKeys.SELECTED_NODE, null);
					}
					else{
						ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, false);	
					}
				}
				ws.set(CGHWorkspaceKeys.ARRAY_SELECTION_REQUIRED, false);
			}
			else{
				// The report's own condition differs from the workspace, so a new experiment is
				// built from it, with array selection when that condition is inter-array.
				ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, false);
				ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, true);
				if(ws.getCytoReports().getReportById(reportID).
						getExperimentalCondition().isInterArrayFlag()){
					ws.set(CGHWorkspaceKeys.ARRAY_SELECTION_REQUIRED, true);
				}
				else{
					ws.set(CGHWorkspaceKeys.ARRAY_SELECTION_REQUIRED, false);
				}
			}
			// Tree nodes play no part when running on the selected experiment, so any stored
			// selection is dropped.
			ws.set(CGHWorkspaceKeys.SELECTED_NODE, null);
		} else {
			ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, true);
			ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, true);
			// Import mode: the table's files become an array of absolute paths, in the order they
			// were added. For example, two added files give a two-element array.
			String[] files = new String[listOfImportFiles.size()];
			for(int iCount = 0; iCount < files.length; iCount++){
				files[iCount] = listOfImportFiles.get(iCount).getAbsolutePath();
			}
			ws.set(CGHWorkspaceKeys.FILES_FE_IMPORT, files);
			// Tags the FE import so that the import step sees this dialog as its caller.
			ws.set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, "CytoReports");
		}
		ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, false);
	}

	public void showDataInDialog(WorkSpace ws) {
		// True when no experiment is selected; the OK handler then shows NO_EXPERIMENTS_SELECTED.
		noExperimentSelected = (ws.getExperiments()
				.getSelectedExperimentId() == null);
	}

	/**
	 * Builds the dialog or rejects it. An empty report name shows an error and closes at once,
	 * without building any component. A report using workspace settings while ABERRATION_FLAG is
	 * false shows an error, and its close is deferred until the window opens, so the layout below
	 * is still built. isNavigCall is assigned only here, after the listeners are wired.
	 */
	public void createUI(JPanel container) {
		if (null == currentReportName || currentReportName.length() <= 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, 
					CGHMessages.getMessage(30075),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			close();
		} else {
			if(ws.getCytoReports().getReportById(reportID).isUseWSSettings() && 
					!(Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)){
				JOptionPane.showMessageDialog(CGHUIManager.frame, 
						CGHMessages.getMessage(30155),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				// close() is run from windowOpened, so the window closes right after it first
				// appears.
				dlg.addWindowListener(new WindowAdapter(){
					public void windowOpened(WindowEvent we){
						close();
					}
				});
			
			}
			// init must run before the panel builders, because they add the components that init
			// creates.
			init();
			container.setLayout(new GridBagLayout());
			container.setBorder(new TitledBorder(""));
			// Row 0 holds the name and location panel. The mode panel spans rows 1 to 4 with both
			// weights at 1.0, so it takes the spare space. The buttons sit at row 6.
			container.add(
					createNameLocPanel(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0,
									5), 0, 0));
			container.add(
					createModePanel(),
					new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(5, 5, 0,
									5), 0, 0));
			// With "LEFT", four struts come before OK and Cancel, so the two buttons fill the last
			// two of six equal cells.
			container.add(
					createRightButtonPanel(btnOk, btnCancel, "LEFT"),
					new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(5, 5,
									0, 5), 0, 0));
			setupListeners();
			// doClick fires the radio's listener, which disables the FE files panel. It has to
			// follow setupListeners, or nothing would be listening.
			if (radioSelectedExp.isSelected())
				radioSelectedExp.doClick();
			
			isNavigCall = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.CYTO_REP_FROM_NAV);
			// A missing CYTO_REP_FROM_NAV key counts as a normal run, not a navigation run.
			if(isNavigCall == null){
				isNavigCall = false;
			}
			if(isNavigCall.equals(Boolean.TRUE)) {
				// A navigation run disables the mode radios and the file panel with everything
				// inside them, so the user cannot change the target.
				CytoReportsCommon.recursiveEnableDisable(modePanel, false);
				CytoReportsCommon.recursiveEnableDisable(panelFEFiles, false);
				radioSelectedExp.setSelected(false);
			}
			// Closing through the window frame resets the same workspace flags as Cancel, so a
			// later run does not inherit a half-started workflow.
			getDialogInstance().addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent we){
					ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, false);
					ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG,
							false);
					ws.set(CGHWorkspaceKeys.CYTO_REP_FROM_NAV, false);
					
					ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, false);
					ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, false);
				}
			});
			
		}

	}

	/**
	 * Uses its own workspace lookup, because the constructor calls it before the rest of the
	 * dialog exists. It leaves the name unchanged when the id has no report.
	 */
	private void setReportName(String reportId) {
		final WorkSpace ws = WorkSpace.getInstance();
		final CytoReport report = ws.getCytoReports().getReportById(reportId);
		if (report != null) {
			currentReportName = report.getName();
		}
	}

	/**
	 * Creates every component that the panel builders and listeners use, and picks the starting
	 * mode. The experiment radio is disabled and import mode is selected when there is no selected
	 * experiment, when the experiment has no selected arrays, or when none of its designs has type
	 * CGH. It then restores the last PDF path and attribute file path from the workspace.
	 */
	private void init() {
		btnOk = new JButton(CGHMessages.getMessage(5122));
		btnCancel = new JButton(CGHMessages.getMessage(5123));
		btnAdd = new JButton(CGHMessages.getMessage(30039));
		btnRemove = new JButton(CGHMessages.getMessage(30040));
		btnBrowseLocation = new JButton(CGHMessages.getMessage(30076));
		btnBrowseAttribFile = new JButton(CGHMessages.getMessage(30076));
		radioSelectedExp = new JRadioButton(CGHMessages.getMessage(
				30077), true);
		radioImportFE = new JRadioButton(CGHMessages.getMessage(
				30078), false);
		
		Experiment exp = ws.getSelectedExperiment();
		
		if(null == exp || null == exp.getSelectedArrays() || exp.getSelectedArrays().length == 0){
			radioSelectedExp.setSelected(false);
			radioSelectedExp.setEnabled(false);
			radioImportFE.setSelected(true);
		}
		else{
			String ids[] = ws.getSelectedExperiment().getDesignIds(); 
			boolean isCGH = false;
			// A single CGH design, matched case-insensitively, is enough. getDesignById must
			// return a design for every id, since its type is read without a null check.
			for(String id : ids){
				Design design = ws.getDesigns().getDesignById(id);
				if("CGH".equalsIgnoreCase(design.getType())){
					isCGH = true;
					break;
				}
			}
			if(!isCGH){
				radioSelectedExp.setSelected(false);
				radioSelectedExp.setEnabled(false);
				radioImportFE.setSelected(true);
			}
		}
		
		txtReportLocation = new JTextField(30);
		txtReportLocation.requestFocus();
		
		String location = (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
		if(null != location && location.length() > 0){
			// A stored path with a trailing separator is trimmed before display. For example,
			// "C:\reports\" is shown as "C:\reports".
			location = modifyLocationPath(location);
			txtReportLocation.setText(location);
		}
		setInitialFocus(txtReportLocation);
		// Puts the caret after the last non-blank character. For example, the text "out.pdf" puts
		// the caret at 7.
		txtReportLocation.setCaretPosition(txtReportLocation.getText().trim().length());
		txtAttribFile = new JTextField(30);
		String attributeFile = (String)(ws.get(CGHWorkspaceKeys.ATTRIBUTES_IMPORT_PATH));
		if(null != attributeFile && attributeFile.length() > 0){
			txtAttribFile.setText(attributeFile);
		}
		// The model's single column holds File objects. The Remove handler reads them back to
		// delete the same objects from listOfImportFiles.
		fileTable = new JTable(new ImportFileTableModel());
		listOfImportFiles = new ArrayList<File>();
		
		setTooltips();
	}
	
	/**
	 * Removes at most one trailing slash or backslash, so "/tmp/rep//" becomes "/tmp/rep/". A null
	 * or empty value is returned unchanged.
	 */
	private String modifyLocationPath(String location){
		
		if(location != null && location.length() > 0){
			if(location.endsWith("\\") || location.endsWith("/")){
				location = location.substring(0, location.length()-1);
			}
		}
		return location;
	}
	
	/**
	 * Needs every component from init to exist, since each one gets a tooltip from its own message
	 * id.
	 */
	private void setTooltips() {
		btnOk
				.setToolTipText(CGHMessages
						.getMessage(30134));
		btnCancel
				.setToolTipText(CGHMessages
						.getMessage(30135));

		btnAdd
				.setToolTipText(CGHMessages
						.getMessage(30136));
		btnRemove
				.setToolTipText(CGHMessages
						.getMessage(30137));
		btnBrowseLocation
				.setToolTipText(CGHMessages
						.getMessage(30138));
		btnBrowseAttribFile
				.setToolTipText(CGHMessages
						.getMessage(30139));

		radioSelectedExp
				.setToolTipText(CGHMessages
						.getMessage(30140));
		radioImportFE
				.setToolTipText(CGHMessages
						.getMessage(30141));
		txtReportLocation.setToolTipText(CGHMessages
				.getMessage(30143));
		txtAttribFile.setToolTipText(CGHMessages
				.getMessage(30144));

	}

	/**
	 * Puts the label in column 0, the path field across columns 1 to 3 with the only horizontal
	 * weight, and the browse button in column 4.
	 */
	private JPanel createNameLocPanel() {
		JPanel nameLocPanel = new JPanel();
		nameLocPanel.setBorder(new TitledBorder(CGHMessages
				.getMessage(30079)));
		nameLocPanel.setLayout(new GridBagLayout());
		nameLocPanel
				.add(
						new JLabel(CGHMessages
								.getMessage(30080)),
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
								0));
		nameLocPanel.add(txtReportLocation, new GridBagConstraints(1, 1, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		nameLocPanel.add(btnBrowseLocation, new GridBagConstraints(4, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		return nameLocPanel;
	}

	private JPanel createModePanel() {
		
		modePanel = new JPanel();
		modePanel.setBorder(new TitledBorder(CGHMessages
				.getMessage(30048)));
		modePanel.setLayout(new GridBagLayout());
		// One ButtonGroup holds both radios, so selecting one mode clears the other.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(radioSelectedExp);
		radioGroup.add(radioImportFE);
		
		modePanel.add(
				radioSelectedExp,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));
		modePanel.add(
				radioImportFE,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));

		// The FE file panel sits below both radios across two columns and takes spare space, so
		// the file table grows with the dialog.
		modePanel.add(
				createFEFilesPanel(),
				new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(2, 2, 2, 2), 0, 0));
		return modePanel;
	}

	private JPanel createFEFilesPanel() {
		// Kept in a field so that the radio listeners and createUI can enable or disable the panel
		// together with all of its children.
		panelFEFiles = new JPanel();
		panelFEFiles.setBorder(new TitledBorder(CGHMessages
				.getMessage(30081)));
		panelFEFiles.setLayout(new BorderLayout(5, 5));
		panelFEFiles.add(createFEFileIMPORTPanel(), BorderLayout.CENTER);
		// "RIGHT" puts Add and Remove in the first two of six cells, at the left of the row.
		panelFEFiles.add(createRightButtonPanel(btnAdd, btnRemove, "RIGHT"),
				BorderLayout.SOUTH);
		return panelFEFiles;
	}

	private JPanel createFEFileIMPORTPanel() {
		JPanel pnlFEImport = new JPanel();
		pnlFEImport.setLayout(new BorderLayout(5, 5));
		// The header renderer is set before the table goes into its scroll pane.
		CGHUtil.setHeaderRendererForTable(fileTable,true);
		JScrollPane spFileTable = new JScrollPane(fileTable);
		spFileTable.setToolTipText(CGHMessages.getMessage(
				30145));
		pnlFEImport.add(spFileTable);
		return pnlFEImport;
	}

	/**
	 * Lays out the attribute file label, the text field across columns 1 to 3, and its browse
	 * button in a single row.
	 */
	private JPanel createAttributeFilePanel() {
		JPanel pnlAttribFile = new JPanel();

		pnlAttribFile.setLayout(new GridBagLayout());
		pnlAttribFile.add(new JLabel(CGHMessages
				.getMessage(30082)),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		pnlAttribFile.add(txtAttribFile, new GridBagConstraints(1, 0, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		pnlAttribFile.add(btnBrowseAttribFile, new GridBagConstraints(4, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		return pnlAttribFile;
	}

	/**
	 * Builds one GridLayout row holding the two buttons and four struts. A GridLayout with a fixed
	 * row count widens to six columns for six components. "RIGHT" (checked case-insensitively)
	 * puts the buttons first; any other value puts them last.
	 */
	private JPanel createRightButtonPanel(JButton ok, JButton cancel,
			String direction) {
		JPanel panel = new JPanel(new GridLayout(1, 5, 5, 5));
		if (direction.equalsIgnoreCase("RIGHT")) {
			panel.add(ok);
			panel.add(cancel);
		}
		panel.add(Box.createHorizontalStrut(10));
		panel.add(Box.createHorizontalStrut(10));
		panel.add(Box.createHorizontalStrut(10));
		panel.add(Box.createHorizontalStrut(10));
		if (!direction.equalsIgnoreCase("RIGHT")) {
			panel.add(ok);
			panel.add(cancel);
		}

		return panel;
	}

	/**
	 * Wires every button and radio. It must run after init, because each listener refers to the
	 * components created there.
	 */
	private void setupListeners() {
		// OK button listener.
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Reset on every OK press, before any check can return early.
				ws.set(CGHWorkspaceKeys.IMPORT_ATTRIB_FOR_CYTO, false);
				// The attribute file path is stored only in import mode, and is stored even when
				// the field is empty.
				if(radioImportFE.isEnabled() && radioImportFE.isSelected()){
					ws.set(CGHWorkspaceKeys.FILE_ATTRIBUTE_IMPORT, new String[]{txtAttribFile.
						getText()});
					ws.set(CGHWorkspaceKeys.ATTRIBUTES_IMPORT_PATH, 
							txtAttribFile.getText());
				}
				String reportLocation = txtReportLocation.getText();
				// The ".pdf" suffix is added only to the value stored in the workspace. The text
				// field keeps what the user typed, while existAndOverwrite checks the suffixed
				// value further down.
				if (!reportLocation.endsWith(".pdf")
						&& !reportLocation.endsWith(".PDF")) {
					reportLocation += ".pdf";
				}
				// The path is written to the workspace before validation, so it stays stored even
				// when a later check rejects the run.
				ws.set(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH, reportLocation);
				
				// validateEnteries checks the raw text field, not the suffixed value stored above.
				if (!validateEnteries())return;
				Experiment experiment = ws.getSelectedExperiment();
				// A non-navigation run on the selected experiment, with a condition that has the
				// ASCN flag, is refused unless CGHUtil.checkForSNPArrays accepts the current
				// arrays.
				if (!isNavigCall	&& null != experiment) {
					if(radioSelectedExp.isSelected()){
						CytoReport report = WorkSpace.getInstance().getCytoReports()
						.getReportById(reportID);
						ExperimentalConditionCGH condition = null;
						if(!report.isUseWSSettings()){
							condition = report.getExperimentalCondition();
						}
						else{
							condition = (ExperimentalConditionCGH)ws.getExperimentalCondition();
						}
						if(condition.getAscnFlag()){
							if(!CGHUtil.checkForSNPArrays(null)){
								JOptionPane.showMessageDialog(CGHUIManager.frame,
										CGHMessages.getMessage(31666), CGHMessages
										.getMessage(2005),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
				}	
				
				// This is the condition used for every later check: the report's own condition,
				// unless the report uses workspace settings. A null aberration type becomes empty,
				// so the equals calls below never see null.
				CytoReport report = WorkSpace.getInstance().getCytoReports()
				.getReportById(reportID);
				ExperimentalConditionCGH conditionCGH = report.getExperimentalCondition();
				if(report.isUseWSSettings()){
					conditionCGH = (ExperimentalConditionCGH)ws.getExperimentalCondition();
				}
				String aberrationType = conditionCGH.getAberrationType();
				if (aberrationType == null) aberrationType = "";
				boolean isAscn = conditionCGH.getAscnFlag();
				// Non-navigation checks. Experiment mode needs a selected experiment. An
				// old-version experiment rejects aberration types "2" and "4" and any active
				// feature or design filter, while a newer one goes through genotype validation.
				// Import mode needs at least one listed file.
				if(!isNavigCall){
					if (isRunOnExperiment()) {
						if(noExperimentSelected){
							JOptionPane
							.showMessageDialog(CGHUIManager.frame,
													CGHMessages
														.getMessage("NO_EXPERIMENTS_SELECTED"));
							return;
						}
						else if (ws.getSelectedExperiment() != null	&&
								CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion())){
							
							if (aberrationType != null
									&& aberrationType
											.equals("2")) {
								String strMsg = getLiteral(6242);
								JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
										CGHMessages.getMessage(2),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							if (aberrationType != null
									&& aberrationType
											.equals("4")) {
								String strMsg = getLiteral(31104);
								JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
										CGHMessages.getMessage(2),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							// Builds the list of active filters for the message. With both flags
							// set it gives " Feature Filter, Design Filter"; with only the design
							// flag it gives " Design Filter", with a leading space.
							boolean featureFlag = conditionCGH.getFeatureFilterFlag();							
							String filterNames = "";
							boolean prevFlag = false;
							if (featureFlag) {
								filterNames += " Feature Filter";
								prevFlag = true;
							}						
							if (conditionCGH.getDesFilterFlag()) {
								if(prevFlag){
									filterNames += ", Design Filter";
								}else{
									filterNames += " Design Filter";
									prevFlag = true;
								}				
							}
							if(prevFlag){
								JOptionPane.showMessageDialog(CGHUIManager.frame,
										CGHMessages.getPattern(31501, 
												new Object[]{filterNames}));
								return;
							}	
						}
						else{
							// With an Experiment, validateGenotype checks every array of each SNP
							// design in it.
							if (ws.getSelectedExperiment() != null
									&& !validateGenotype(ws.getSelectedExperiment(), 
											null, 0, true)){
								return;
							}
						}
					}
					else if (listOfImportFiles == null || listOfImportFiles.size() == 0) {
						JOptionPane
								.showMessageDialog(CGHUIManager.frame,
												CGHMessages
														.getMessage(10035));
						return;
					}
				}
				// The suffixed path is checked, so typing "out" checks "out.pdf". A false result
				// keeps the dialog open with focus back in the field.
				File file = new File(reportLocation.trim());
				if (!existAndOverwrite(file)) {
					txtReportLocation.requestFocus();
					txtReportLocation.setCaretPosition(txtReportLocation.getText().trim().length());
					return;
				}
				// Navigation runs check each selected tree node. The node type picks the lookup: 7
				// by experiment id, 4 and 9 by design id, 5 and 11 by array id; other types are
				// skipped. Each object found gets the same old-version rules as above and, when
				// the condition has the ASCN flag, genotype validation. The first failure ends the
				// handler.
				Object navigObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
				if(isNavigCall && navigObj != null){
					// The same key is read again and cast, so SELECTED_NODE must hold a TreePath
					// array here.
					TreePath[] treePaths = (TreePath[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
					if (treePaths != null && treePaths.length != 0) {
						Object[] objPath = null;
						Experiment exp = null;
						MicroArray array = null;
						Design design = null;
						for (int i = 0; i < treePaths.length; i++) {
							objPath = null;
							objPath = treePaths[i].getPath();
							// The last element of a path is the selected node; its type chooses
							// the case below.
							int value = ((CGHDefaultMutableTreeNode) objPath[objPath.length - 1])
									.getType();
							switch (value) {
							case 7:
								exp = ws.getExperiments().getExperimentById(
										((CGHDefaultMutableTreeNode) objPath[objPath.length - 1])
												.getId());
								if(exp != null && CGHUtil.
										isOldVersion(exp.getCghVersion())){
									// aberrationType cannot be null here, because a null value was
									// replaced with empty above.
									if (aberrationType
											.equals("2")) {
										String strMsg = getLiteral(6242);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									if (aberrationType
											.equals("4")) {
										String strMsg = getLiteral(31104);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									boolean featureFlag = conditionCGH.getFeatureFilterFlag();							
									String filterNames = "";
									boolean prevFlag = false;
									if (featureFlag) {
										filterNames += " Feature Filter";
										prevFlag = true;
									}						
									if (conditionCGH.getDesFilterFlag()) {
										if(prevFlag){
											filterNames += ", Design Filter";
										}else{
											filterNames += " Design Filter";
											prevFlag = true;
										}				
									}
									if(prevFlag){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getPattern(31501, 
														new Object[]{filterNames}));
										return;
									}	
								}
								if(exp != null && isAscn){
									if(!validateGenotype(exp, objPath, value, true)){
										return;
									}
								}
								break;
							// Type 4 resolves to a design; validateGenotype then checks every
							// array of that design in the workspace.
							case 4:
								design = ws
								.getDesigns()
								.getDesignById(
										((CGHDefaultMutableTreeNode) objPath[objPath.length - 1])
												.getId());
								if(design != null && CGHUtil
										.isOldVersion(design.getCghVersion())){
									if (aberrationType
											.equals("2")) {
										String strMsg = getLiteral(6242);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									if (aberrationType
											.equals("4")) {
										String strMsg = getLiteral(31104);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									boolean featureFlag = conditionCGH.getFeatureFilterFlag();							
									String filterNames = "";
									boolean prevFlag = false;
									if (featureFlag) {
										filterNames += " Feature Filter";
										prevFlag = true;
									}						
									if (conditionCGH.getDesFilterFlag()) {
										if(prevFlag){
											filterNames += ", Design Filter";
										}else{
											filterNames += " Design Filter";
											prevFlag = true;
										}				
									}
									if(prevFlag){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getPattern(31501, 
														new Object[]{filterNames}));
										return;
									}	
								}
								if(design != null && isAscn){
									if(!validateGenotype(design, objPath, value, true)){
										return;
									}
								}
							break;
							// Type 9 also resolves to a design, but validateGenotype then finds
							// its arrays through the experiment two levels up the path.
							case 9:
								design = ws
								.getDesigns()
								.getDesignById(
										((CGHDefaultMutableTreeNode) objPath[objPath.length - 1])
												.getId());
								if(design != null && CGHUtil
										.isOldVersion(design.getCghVersion())){
									if (aberrationType
											.equals("2")) {
										String strMsg = getLiteral(6242);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									if (aberrationType
											.equals("4")) {
										String strMsg = getLiteral(31104);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;
									}
									
									boolean featureFlag = conditionCGH.getFeatureFilterFlag();							
									String filterNames = "";
									boolean prevFlag = false;
									if (featureFlag) {
										filterNames += " Feature Filter";
										prevFlag = true;
									}						
									if (conditionCGH.getDesFilterFlag()) {
										if(prevFlag){
											filterNames += ", Design Filter";
										}else{
											filterNames += " Design Filter";
											prevFlag = true;
										}				
									}
									if(prevFlag){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getPattern(31501, 
														new Object[]{filterNames}));
										return;
									}	
								}
								if(design != null && isAscn){
									if(!validateGenotype(design, objPath, value, true)){
										return;
									}
								}
								break;
							// Types 5 and 11 resolve to a single array, which validateGenotype
							// checks only when the array is a wrapper.
							case 5:
							case 11:
								array = ws.getMicroArrays().getMicroArrayByID(
										((CGHDefaultMutableTreeNode) objPath[objPath.length - 1])
												.getId());
								if(array != null && CGHUtil
										.isOldVersion(array.getCghVersion())){
									if(aberrationType != null && 
											aberrationType.equals("2")){
										String strMsg = getLiteral(6242);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;										
									}
									if(aberrationType != null && 
											aberrationType.equals("4")){
										String strMsg = getLiteral(31104);
										JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
												CGHMessages.getMessage(2),
												JOptionPane.ERROR_MESSAGE);
										return;										
									}
									//CGH Filters
									boolean featureFlag = conditionCGH.getFeatureFilterFlag();							
									String filterNames = "";
									boolean prevFlag = false;
									if (featureFlag) {
										filterNames += " Feature Filter";
										prevFlag = true;
									}						
									if (conditionCGH.getDesFilterFlag()) {
										if(prevFlag){
											filterNames += ", Design Filter";
										}else{
											filterNames += " Design Filter";
											prevFlag = true;
										}				
									}
									if(prevFlag){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getPattern(31501, 
														new Object[]{filterNames}));
										return;
									}	
								}
								if(array != null && isAscn){
									if(!validateGenotype(array, objPath, value, true)){
										return;
									}
								}
								break;
							}
						}
					}
				}
				
				// Filter ids in the report's own condition must still exist in the workspace
				// filters, even when the report uses workspace settings.
				if(!validateFilters(report)){
					return;
				}
				
				// The order matters. The dialog closes first, and doSettings then writes the
				// flags, so NEW_EXP_REQUIRE_FOR_CYTO_REPORT is read below only after doSettings
				// has set it.
				close();
				doSettings(WorkSpace.getInstance());
				// Experiment and navigation runs issue the three image-generation commands.
				// SAVE_CURRENT_EXPERIMENT_RESULT comes first only when
				// callSaveResultsOnCurrentExperiment did not already save. When a new experiment
				// was required and one is selected, RESTORE_EXPERIMENT follows with
				// IS_RESTORE_RESULT set.
				if (isNavigCall || isRunOnExperiment()) {
					Object pdfModifyObj = WorkSpace.getInstance().get(
							CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT);
					if (callSaveResultsOnCurrentExperiment()) {
						if (pdfModifyObj != null
								&& (Boolean) pdfModifyObj
								&& WorkSpace.getInstance().getExperiments().
								getSelectedExperiment() != null) {
							callCommand("RUN_CYTO_REPORT_BEFORE_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_AFTER_IMAGE_GENERATION");
							WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_RESTORE_RESULT, 
									true);
							callCommand("RESTORE_EXPERIMENT");
						} else {
							callCommand("RUN_CYTO_REPORT_BEFORE_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_AFTER_IMAGE_GENERATION");
						}
					} else {
						if (pdfModifyObj != null  
								&& (Boolean) pdfModifyObj
								&& WorkSpace.getInstance().getExperiments().
									getSelectedExperiment() != null) {
							callCommand("SAVE_CURRENT_EXPERIMENT_RESULT",
									"RUN_CYTO_REPORT_BEFORE_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_AFTER_IMAGE_GENERATION");
							WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_RESTORE_RESULT, 
							true);
							callCommand("RESTORE_EXPERIMENT");
						} else {
							callCommand("SAVE_CURRENT_EXPERIMENT_RESULT",
									"RUN_CYTO_REPORT_BEFORE_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_IMAGE_GENERATION",
									"RUN_CYTO_REPORT_AFTER_IMAGE_GENERATION");
						}
					}
					// A true success flag is reset to false before dialogOnSuccess runs, so it is
					// acted on only once.
					Boolean dependancyFlag = (Boolean)WorkSpace.
					getInstance().get(CGHWorkspaceKeys.CYTO_REPORT_SUCCESS_FLAG);
					if(dependancyFlag != null && dependancyFlag){
						WorkSpace.getInstance().set(CGHWorkspaceKeys.CYTO_REPORT_SUCCESS_FLAG, false);
						dialogOnSuccess();
					}
				} else {					
					// Import runs issue only DYE_FLIP. The FE file paths and import flags that
					// doSettings just wrote are already in the workspace.
					callCommand("DYE_FLIP");
				}
			}
		});
		//
		// Cancel button listener.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Resets the workflow, PDF and navigation flags so that the next run starts from a
				// clean state.
				ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, false);
				ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG,
						false);
				ws.set(CGHWorkspaceKeys.CYTO_REP_FROM_NAV, false);
				
				ws.set(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT, false);
				ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, false);
				close();
			}
		});
		//
		// Current Experiment Radio button listener.
		radioSelectedExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Choosing the selected experiment disables the file table and its Add and Remove
				// buttons.
				CytoReportsCommon.recursiveEnableDisable(panelFEFiles,false);
			}
		});
		//
		// Radio button listener for importing files
		radioImportFE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				CytoReportsCommon.recursiveEnableDisable(panelFEFiles,true);
			}
		});
		//
		// Browse location listener.
		btnBrowseLocation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The chooser starts from the typed path, or from the stored PDF path when the
				// field is blank. A null start path makes JFileChooser open its default directory.
				String reportLoc = "";
				if (txtReportLocation.getText().trim().length() == 0){
					reportLoc = (String)(ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH));
				}
				else{
					reportLoc = txtReportLocation.getText();
				}
				JFileChooser fc = new JFileChooser(reportLoc);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setDialogTitle(CGHMessages
						.getMessage(30083));
				fc.setFileFilter(createFileFilter(".pdf", "PDF File", true) );
				int response = fc.showOpenDialog(dlg);
				// Only an explicit cancel is ignored; setOutputDirectory then performs the write
				// check and adds the suffix.
				if (response != JFileChooser.CANCEL_OPTION) {
					setOutputDirectory(fc.getSelectedFile());
				}
			}
		});
		//
		// Browse attribute file listener.
		btnBrowseAttribFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Uses the same start rule as the location browser, but with the stored attribute
				// file path.
				String reportAttribLoc = "";
				if (txtAttribFile.getText().trim().length() == 0){
					reportAttribLoc = (String)(ws.get(CGHWorkspaceKeys.ATTRIBUTES_IMPORT_PATH));
				}
				else{
					reportAttribLoc = txtAttribFile.getText();
				}
				JFileChooser fc = new JFileChooser(reportAttribLoc);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setDialogTitle(CGHMessages
						.getMessage(30084));
				fc.setFileFilter(createFileFilter(".txt", "TXT File", true));
				int response = fc.showOpenDialog(dlg);
				if (response != JFileChooser.CANCEL_OPTION) {
					setAttribFile(fc.getSelectedFile());
				}
			}
		});
		//
		// Add file listener.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Multi-select chooser for .txt files. It starts from the last stored import path,
				// and because that path is a file, setCurrentDirectory opens its parent folder.
				String location = (String) ws
						.get(CGHWorkspaceKeys.FE_IMPORT_PATH);
				final JFileChooser jfc = new JFileChooser();
				if (null != location && location.length() > 0) {
					jfc.setCurrentDirectory(new File(location));
				}
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setMultiSelectionEnabled(true);
				jfc.setDialogTitle(CGHMessages
						.getMessage(30085));
				jfc.setFileFilter(createFileFilter(".txt", "MicroArray Formats", true));
				int response = jfc.showOpenDialog(dlg);
				if (response != JFileChooser.CANCEL_OPTION) {
					addFilesToList(jfc.getSelectedFiles());
				}
				// remember the directory of the first chosen file for the next browse
				if (jfc.getSelectedFiles() != null
						&& jfc.getSelectedFiles().length > 0) {
					ws.set(CGHWorkspaceKeys.FE_IMPORT_PATH,
							jfc.getSelectedFiles()[0].getAbsolutePath());
				}
			}
		});
		//
		// Remove file listener.
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Rows are sorted and removed from the highest index down, so each removal leaves
				// the indices still to be removed unchanged. For example, with rows 1 and 3
				// selected, row 3 goes first and then row 1. Each File is taken out of the list by
				// equality before its row is removed.
				int[] selectedRows = fileTable.getSelectedRows();
				Arrays.sort(selectedRows);
				ImportFileTableModel model = (ImportFileTableModel) fileTable
						.getModel();
				for (int iCount = selectedRows.length - 1; iCount >= 0; --iCount) {
					listOfImportFiles.remove(model
							.getValueAt(selectedRows[iCount], 0));
					model.removeRow(selectedRows[iCount]);
				}
			}
		});
	}
	
	/**
	 * Returns false at the first array whose genotype reference name is null, or whose mapped id
	 * is not a valid genotype reference in the workspace, showing message 31697 when showError is
	 * set. Arrays are checked only under wrappers: a MicroArray that is not an IMicroArrayWrapper
	 * and a Design that is not a DesignWrapper pass. A design passes for any value other than 4 or
	 * 9, and a null object or any other type returns true.
	 */
	public boolean validateGenotype(Object obj, Object[] objPath, 
			int value, boolean showError){
		String genotypeReferenceName = null;
		String genotypeRefId = null;
		if(obj != null){
			if(obj instanceof MicroArray){
				MicroArray array = (MicroArray)obj;
				if(array instanceof IMicroArrayWrapper){
					genotypeReferenceName =  
						array.getGenotypeReferenceName();
					if(genotypeReferenceName == null){
						if(showError){
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getMessage(31697),
									CGHMessages.getMessage(2005),
									JOptionPane.ERROR_MESSAGE);
						}
						return false;
					}
					// The stored name is mapped to an id before the validity check, because the
					// workspace references are checked by id.
					genotypeRefId = CGHUtil.getGenotypesReferenceNameForId(genotypeReferenceName);
					if(!ws.getGenotypeReferences().isValidGenotypeReference(genotypeRefId)){
						if(showError){
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getMessage(31697),
									CGHMessages.getMessage(2005),
									JOptionPane.ERROR_MESSAGE);
						}
						return false;
					}
				}
			}
			else if(obj instanceof Design){
				Design design = (Design)obj;
				if(design instanceof DesignWrapper){
					if(value == 9){
						MicroArrayInfo[] arrays  = null;
						MicroArray array = null;
						int iCount = 0;
						// For type 9 the experiment comes from the node two levels above the
						// selected one, so objPath must have at least three elements.
						CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)
						objPath[objPath.length-2];
						Experiment exp = ws.getExperiments().getExperimentById(
								((CGHDefaultMutableTreeNode)objPath[objPath.length-3]).getId());
						if(exp != null){
							arrays = exp.getArraysForDesign(design.getId());
							if(arrays != null){
								for(iCount = 0; iCount < arrays.length; iCount++){
										array = (MicroArray) arrays[iCount].getArray();
										genotypeReferenceName = 
											array.getGenotypeReferenceName();
										if(genotypeReferenceName == null){
											if(showError){
												JOptionPane.showMessageDialog(CGHUIManager.frame,
														CGHMessages.getMessage(31697),
														CGHMessages.getMessage(2005),
														JOptionPane.ERROR_MESSAGE);
											}
											return false;
										}
										genotypeRefId = CGHUtil.getGenotypesReferenceNameForId(genotypeReferenceName);
										if(!ws.getGenotypeReferences()
												.isValidGenotypeReference(genotypeRefId)){
											if(showError){
												JOptionPane.showMessageDialog(CGHUIManager.frame,
														CGHMessages.getMessage(31697),
														CGHMessages.getMessage(2005),
														JOptionPane.ERROR_MESSAGE);
											}
											return false;
										}	
								}
							}																	
						}
					}
					else if(value == 4){
						// Type 4 checks every array the workspace holds for this design, not only
						// the arrays of one experiment.
						MicroArray[] arrays = 
							ws.getMicroArrays().getMicroArraysByDesign(design.getId());
						if(arrays != null){
							for(int iCount = 0; iCount < arrays.length; iCount++){
								genotypeReferenceName = 
									arrays[iCount].getGenotypeReferenceName();
								if(genotypeReferenceName == null){
									if(showError){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getMessage(31697),
												CGHMessages.getMessage(2005),
												JOptionPane.ERROR_MESSAGE);
									}
									return false;
								}
								genotypeRefId = CGHUtil.getGenotypesReferenceNameForId(genotypeReferenceName);
								if(!ws.getGenotypeReferences()
										.isValidGenotypeReference(genotypeRefId)){
									if(showError){
										JOptionPane.showMessageDialog(CGHUIManager.frame,
												CGHMessages.getMessage(31697),
												CGHMessages.getMessage(2005),
												JOptionPane.ERROR_MESSAGE);
									}
									return false;
								}
							}
						}
					}
				}
			}
			else if(obj instanceof Experiment){
				Experiment exp = (Experiment)obj;
				// Only SNP designs are checked. An experiment with none, or a null array, passes
				// at once.
				String[] designIds = exp.getAllSNPDesigns();
				if(designIds != null && designIds.length != 0){
					for(int iCount = 0; iCount < designIds.length; iCount++){
						MicroArrayInfo[] arrayInfo = exp.getArraysForDesign(designIds[iCount]);
						// getArraysForDesign must return an array here, since its length is read
						// without a null check.
						for(int index = 0; index < arrayInfo.length; index++){
							genotypeReferenceName = 
								arrayInfo[index].getArray().getGenotypeReferenceName();
							if(genotypeReferenceName == null){
								if(showError){
									JOptionPane.showMessageDialog(CGHUIManager.frame,
											CGHMessages.getMessage(31697),
											CGHMessages.getMessage(2005),
											JOptionPane.ERROR_MESSAGE);
								}
								return false;
							}
							genotypeRefId = CGHUtil.getGenotypesReferenceNameForId(genotypeReferenceName);
							if(!ws.getGenotypeReferences()
									.isValidGenotypeReference(genotypeRefId)){
								if(showError){
									JOptionPane.showMessageDialog(CGHUIManager.frame,
											CGHMessages.getMessage(31697),
											CGHMessages.getMessage(2005),
											JOptionPane.ERROR_MESSAGE);
								}
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns true only when it saved a result itself, and the OK handler then leaves out
	 * SAVE_CURRENT_EXPERIMENT_RESULT. It saves in three cases: no stored result for the current
	 * application context, a stored result that isResultValid rejects, or an experiment condition
	 * that differs from the workspace condition. No selected experiment, or a null experiment
	 * condition with a stored result, returns false.
	 */
	private boolean callSaveResultsOnCurrentExperiment() {
		boolean retVal = false;
		Experiment selectedExp = null;
		selectedExp = ws.getSelectedExperiment();
		if (selectedExp != null) {
			String appContextName = CGHUtil.getCurrentApplicationContextName();
			ExperimentResultList resultList = selectedExp
					.getExperimentResultList();
			ArrayList aList = resultList.getResult(appContextName);
			if (aList == null || aList.size() == 0) {
				//First uncombine replicate, then save experiment result;
				try {
					// Order: store the combined array ids, uncombine replicates, save, then store
					// the ids again. A RuntimeException from a worker here is printed and ignored,
					// so the save still runs.
					WStoreCombinedArraysIds wstoreId = new WStoreCombinedArraysIds();
					wstoreId.doJob();
					WUncombineInterArrayReplicates uncombineWorker = new WUncombineInterArrayReplicates();
					uncombineWorker.doJob();
				} catch (RuntimeException re) {
					re.printStackTrace();
				}
				CGHUtil.saveExpResult(ws, selectedExp, false,
						"Experiment Result");
				try {
					WStoreCombinedArraysIds wstoreId = new WStoreCombinedArraysIds();
					wstoreId.doJob();
				} catch (RuntimeException re) {
					re.printStackTrace();
				}
				retVal = true;
			} else {
				// save again if the stored result is no longer valid for the
				// current application context or the conditions have changed
				AbstractExperimentalCondition expCondition = selectedExp
						.getExperimentalCondition();
				AbstractExperimentalCondition workspaceCondition = ws
						.getExperimentalCondition();
				if (expCondition != null) {
					// Validity is checked against the experiment's current result id and the
					// application context name.
					if (!resultList.isResultValid(selectedExp.getExperimentResultId(), appContextName)) {
						CGHUtil.saveExpResult(ws, selectedExp, false, null,
								false);
						try {
							WStoreCombinedArraysIds wstoreWorker = new WStoreCombinedArraysIds();
							wstoreWorker.doJob();
						} catch (RuntimeException re) {
							re.printStackTrace();
						}
						retVal = true;
					} else if (!expCondition.equals(workspaceCondition)) {
						// Unlike the first branch, these two workers run outside a try block, so a
						// RuntimeException here leaves the handler before the save.
						WStoreCombinedArraysIds wstoreId = new WStoreCombinedArraysIds();
						wstoreId.doJob();
						WUncombineInterArrayReplicates uncombineWorker = new WUncombineInterArrayReplicates();
						uncombineWorker.doJob();
						CGHUtil.saveExpResult(ws, selectedExp, false, null,
								false);
						try {
							WStoreCombinedArraysIds wstoreWorker = new WStoreCombinedArraysIds();
							wstoreWorker.doJob();
						} catch (RuntimeException re) {
							re.printStackTrace();
						}
						retVal = true;
					}
				}
			}
		}
		return retVal;
	}
    /**
     * Checks the report's own condition, not the workspace one. The aberration filter id is
     * checked before the feature filter id, and the first id missing from the workspace filters
     * shows a message naming the filter kind and the report. Null filters or a null condition
     * pass.
     */
    private boolean validateFilters(CytoReport report){
    	ExperimentalConditionCGH condition = 
    	report.getExperimentalCondition();
    	final Filters filters = ws.getFilters();
		if (filters != null && condition != null &&
				condition.getAbrFilterFlag()){
			if(filters.getFilterById(condition.getAbrFilterId()) == null){
				String msgPattern = CGHMessages.getMessage(30092);
			    msgPattern = CGHMessages.
			    getPattern(msgPattern, 
			    		new Object[]{CGHMessages.getMessage(30060),
			    		currentReportName});
			    JOptionPane.showMessageDialog(CGHUIManager.frame,
				msgPattern,
				CGHMessages.getMessage(30006),
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (filters != null && condition != null &&
				condition.getFeatureFilterFlag()){
			if(filters.getFilterById(condition.getFeatureFilterId()) == null){
				String msgPattern = CGHMessages.getMessage(30092);
			    msgPattern = CGHMessages.
			    getPattern(msgPattern, 
			    		new Object[]{CGHMessages.getMessage(30059),
			    		currentReportName});
			    JOptionPane.showMessageDialog(CGHUIManager.frame,
				msgPattern,
				CGHMessages.getMessage(30006),
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
    }
	/**
	 * Matches extensions case-insensitively, so ".pdf" accepts "Report.PDF". Folders are listed
	 * only when displayDirectories is true, so the user can navigate.
	 */
	private FileFilter createFileFilter(final String extension,
			final String fileDesc, final boolean displayDirectories) {
		return new FileFilter() {

			public String getDescription() {
				return fileDesc;
			}

			public boolean accept(File pathName) {
				if (pathName.isDirectory() && displayDirectories) {
					return true;
				}
				if (pathName.getName().toLowerCase().endsWith(
						extension.toLowerCase())) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * method to set the output location
	 * 
	 * @param outDir
	 */
	public void setOutputDirectory(File outDir) {
		// Write check: a temporary file is created and deleted in the parent folder. On failure an
		// error is shown and the field is left unchanged. When the parent is not a directory the
		// check is skipped and the path is still used. For example, choosing "/out/rep" sets
		// "/out/rep.pdf".
		if (outDir.getParentFile().isDirectory()) {
			try {
				File writeCheckFile = File.createTempFile("chk", null, outDir
						.getParentFile());
				writeCheckFile.delete();
			} catch (IOException ie) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getPattern(30086,
								new Object[] { outDir.getParent() }),
						CGHMessages.getMessage(30006),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		String name = outDir.getAbsolutePath();
		if (!name.toLowerCase().endsWith(".pdf")) {
			name += ".pdf";
		}
		txtReportLocation.setText(name);
	}

	/**
	 * method to add the file to table
	 * 
	 * @param selectedFiles
	 */
	public void addFilesToList(File[] selectedFiles) {
		// Skips files that do not exist and files already listed, which List.indexOf finds through
		// File.equals. Each remaining file becomes one row and one list entry, so the table and
		// the list stay aligned.
		ImportFileTableModel model = (ImportFileTableModel) fileTable
				.getModel();
		File file;
		for (int iCount = 0; iCount < selectedFiles.length; ++iCount) {
			if (!selectedFiles[iCount].exists()) {
				continue;
			}
			file = selectedFiles[iCount];
			if (listOfImportFiles.indexOf(file) == -1) {
				listOfImportFiles.add(selectedFiles[iCount]);
				Vector row = new Vector();
				row.add(file);
				model.addRow(row);
			}
		}
		// Only a selection of more than one file records the first file's path.
		if(selectedFiles.length > 1){
			tempFileLocation = selectedFiles[0].getAbsolutePath();
		}
	}

	public List<File> getFilesToImport() {
		return listOfImportFiles;
	}

	/**
	 * Reads the radio directly; doSettings and the OK handler both use it to choose between
	 * experiment and import mode.
	 */
	public boolean isRunOnExperiment() {
		return radioSelectedExp.isSelected();
	}

	public String getOutputDirectory() {
		return txtReportLocation.getText();
	}

	public String getAttribFileName() {
		return txtAttribFile.getText();
	}

	public String getReportName() {
		return currentReportName;
	}

	
	public String getReportID(){
		return reportID;
	}
	
	public void setAttribFile(File attribFile) {
		if (!attribFile.exists() && !attribFile.isFile()) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30087),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			txtAttribFile.setText(attribFile.getAbsolutePath());
		}
	}

	/**
	 * Reads only workspace keys, so it can run without a dialog instance. When
	 * UDF_ON_WITH_INTRA_OR_FEATURE_FILTER is TRUE it first shows a warning built from the report's
	 * active condition. When a PDF path is stored it then shows the summary from
	 * CYTO_REPORT_SUMMARY_MSG: on Windows it asks whether to open the file, elsewhere it only
	 * informs. Every path ends by refreshing all views.
	 */
	public static void dialogOnSuccess() {
		/**
		 * Load the browser to view the generated file.
		 */
		WorkSpace ws = WorkSpace.getInstance();
		final String strOS = System.getProperty("os.name");
		String viewLoc = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
		if (ws.get(CGHWorkspaceKeys.UDF_ON_WITH_INTRA_OR_FEATURE_FILTER) != null
				&& ws.get(CGHWorkspaceKeys.UDF_ON_WITH_INTRA_OR_FEATURE_FILTER).equals(
						Boolean.TRUE)) {
			CytoReport currRpt = ws.getCytoReports().getReportById(
					(String) ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID));
			ExperimentalConditionCGH condition = null;
			// The same rule as the OK handler: the report's own condition unless the report uses
			// workspace settings.
			if(!currRpt.isUseWSSettings()){
				condition = 
				currRpt.getExperimentalCondition();
			}
			else{
				condition = (ExperimentalConditionCGH)
				ws.getExperimentalCondition();
			}
			// Both flags set gives one fixed warning. Otherwise the 30153 pattern is filled with
			// the intra-array label or the feature filter label.
			if(condition.isIntraArrayFlag() && 
					condition.getFeatureFilterFlag()){
				JOptionPane.showMessageDialog(CGHUIManager.frame, 
						CGHMessages.getMessage(30154), 
						CGHMessages.getMessage(30006), 
						JOptionPane.WARNING_MESSAGE);
			}
			else{
				String msg = "";
				if(condition.isIntraArrayFlag()){
					msg = CGHMessages.getMessage(6133);
				}
				else{
					msg = CGHMessages.getMessage(30059);
				}
				JOptionPane.showMessageDialog(
						CGHUIManager.frame, 
						CGHMessages.getPattern(30153, 
								new Object[]{msg}), 
						CGHMessages.getMessage(30006), 
						JOptionPane.WARNING_MESSAGE);
			}
		}
		if (viewLoc != null) {
			boolean showPDFs = false;
			Boolean showPDFsObj = (Boolean) ws
					.get(CGHWorkspaceKeys.IS_MULTIPLE_PDF_REPORTS);
			// showPDFs is true only when IS_MULTIPLE_PDF_REPORTS is present and false; a missing
			// key leaves it false.
			if (showPDFsObj != null
					&& showPDFsObj.booleanValue() != true)
				showPDFs = true;
			if (strOS != null && strOS.toLowerCase().startsWith("win")) {
				StringBuffer path = (StringBuffer) ws
						.get(CGHWorkspaceKeys.CYTO_REPORT_SUMMARY_MSG);
				if (path != null && path.length() != 0) {
					// The StringBuffer stored in the workspace is edited in place. Without
					// showPDFs, everything from the last dot is cut, so "Saved rep.xml" becomes
					// "Saved rep". With showPDFs, the first ".xml" and all that follows becomes
					// ".pdf"; otherwise ".pdf" is appended unless the text already ends in it.
					if (!showPDFs){
						int extensionIndex = path.lastIndexOf(".");
						path.delete(extensionIndex, path.length());
					}
					else{
						if (path.indexOf(".xml") != -1) {
							path.replace(path.indexOf(".xml"), path
									.length(), ".pdf");
						}else{
							if(path.toString().endsWith(".pdf") ||
									path.toString().endsWith(".PDF")){
								;
							}
							else{
								path.append(".pdf");
							}
						}
					}
				} else {
					path = new StringBuffer();
				}
				// The open-file question is appended after a line break, so it shows below the
				// summary.
				path.append("\n");
				path.append(CGHMessages.getMessage(6189));
				if (JOptionPane
						.showConfirmDialog(
								CGHUIManager.frame,
								path,
								CGHMessages
										.getMessage(21083),
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					/**
					 * Invoke the Browser to open the URL.
					 */
					try {
						File file = new File(viewLoc);
						if (file.exists()) {
							BrowserLauncher.openURL("file://"
									+ file.getAbsolutePath());
						}
					} catch (Exception exp) {
						objLogger.fatal(exp);
					}
				}
			} else {
				StringBuffer path = (StringBuffer) ws
						.get(CGHWorkspaceKeys.CYTO_REPORT_SUMMARY_MSG);
				// Uses the same summary edits as the Windows branch. A missing or empty summary is
				// replaced by a fixed message.
				if (path != null && path.length() != 0) {
					if (!showPDFs)
						path.delete(path.lastIndexOf("."), path.length());
					else {
						if (path.indexOf(".xml") != -1) {
							path.replace(path.indexOf(".xml"), path
									.length(), ".pdf");
						}else{
							if(path.toString().endsWith(".pdf") ||
									path.toString().endsWith(".PDF")){
								;
							}
							else{
								path.append(".pdf");
							}
						}
					}
				} else {
					path = new StringBuffer(CGHMessages
							.getMessage(21082));
				}
				JOptionPane.showMessageDialog(CGHUIManager.frame, path,
						CGHMessages
								.getMessage(21083),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		CGHUIManager.getInstance().refreshAllViews();
	}

	/**
	 * validates the report location entered by the user
	 */
	private boolean validateEnteries() {
		if (txtReportLocation.getText() == null
				|| txtReportLocation.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30088),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		File reportFile = new File(txtReportLocation.getText().trim());
		if (txtReportLocation.getText().trim().indexOf(File.separator)== -1){
			return true;
		}
		if (reportFile == null || (reportFile.getParentFile() != null && !reportFile.getParentFile().exists())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30087),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (txtReportLocation.getText().trim().endsWith(File.separator)
				|| (reportFile.getParentFile() == null)
				|| reportFile.getName().length() < 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30088),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The same write check as setOutputDirectory: a temporary file is created and deleted at
		// once.
		if (reportFile.getParentFile().isDirectory()) {
			//Create a temp file in this directory.
			try {
				File writeCheckFile = File.createTempFile("chk", null, reportFile
						.getParentFile());
				writeCheckFile.delete();
			} catch (IOException ie) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getPattern(30086,
								new Object[] { reportFile.getParent() }),
						CGHMessages.getMessage(30006),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * @param tempCustomReport
	 * @return true: if the file does not exists or yes was selected by user for
	 *               overwrite false: if no was selected otherwise
	 */
	private boolean existAndOverwrite(File tempCustomReport) {
		if (tempCustomReport.exists() && !tempCustomReport.isDirectory()) {
			FileOutputStream fs = null;
			try {
				// Opened for appending, so the old report stays as it is until the user agrees
				// to overwrite it.
				fs = new FileOutputStream(tempCustomReport, true);
				FileLock fl = fs.getChannel().tryLock();
				if (fl != null) {
					fl.release();
					fs.close();
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getMessage(21080),
							CGHMessages.getMessage(2004),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} catch (java.io.FileNotFoundException fe) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(21080),
						CGHMessages.getMessage(2004),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} catch (java.io.IOException ioe) {
				// still ask the user about overwriting below
			}
			if (JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(10029),
					getLiteral(2004), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
			tempCustomReport.delete();
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Checks a tab-separated text file. The first line must split into at least two fields. Each
	 * later line, after CGHUtil.expandConsecutiveTabs, must split into exactly as many fields. For
	 * example, the header "a\tb\tc" gives 3, and a later "1\t2" fails. An empty file, or a file
	 * that cannot be opened or read, returns false, with the I/O errors logged.
	 */
	private boolean isValidFile(String file) {
		final String strDelm = "\t";
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String strLine = "";
			strLine = br.readLine();
			if(strLine == null) return false;
			// String.split drops trailing empty strings, so a line ending in a tab counts one
			// field fewer.
			String[] lines = strLine.split(strDelm);
			if(lines == null ) return false;
			int iCount = lines.length;
			if(iCount < 2) return false;
			strLine = br.readLine();
			String line = null;
			strLine = CGHUtil.expandConsecutiveTabs(strLine);
			while(strLine != null) {
				lines = strLine.split(strDelm);
				if(lines == null) return false;
				if(lines.length != iCount) return false;
				line = br.readLine();
				strLine = CGHUtil.expandConsecutiveTabs(line);
			}
			br.close();
		} catch(FileNotFoundException fe) {
			objLogger.fatal(new CGHException(1001, fe).toString());
			return false;
		} catch(IOException ioe) {
			objLogger.fatal(new CGHException(1001, ioe).toString());
			return false;
		}
		return true;
	}

	/**
	 * A single read-only column titled by message 30089, whose cells hold the File objects added
	 * by addFilesToList.
	 */
	private static class ImportFileTableModel extends DefaultTableModel {
		public ImportFileTableModel() {
			//Overide the protected members for the model.
			dataVector = new Vector();
			columnIdentifiers = new Vector();
			columnIdentifiers.addElement(CGHMessages
					.getMessage(30089));
		}

		/**
		 * Every cell is read-only, so the File objects that Remove reads back cannot be replaced
		 * through the table.
		 */
		public boolean isCellEditable(int row, int size) {
			return false;
		}
	}
}
