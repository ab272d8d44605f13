package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Not a Swing component itself: it owns a panel built once in the constructor, and it only toggles
 * the enabled state of the apply and cancel buttons it is given, never adding listeners to them.
 */
public class DesignMappingDialogNew {

	private static Logger objLogger = Logger.getLogger(DesignMappingDialogNew.class.getName());
	/**
	 * Shared workspace singleton; the settings, template and protocol maps are read from it and
	 * written back to it under CytoWorkspaceKeys entries.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Used both as the CGH design type label and as the defaultSettingsMap key of the lab-wide CGH
	 * default; the CGH+SNP default uses the key "SNP" instead.
	 */
	private static final String strCGHConstant = "CGH";
	/**
	 * Type returned by getAmadidType when any design of an AMADID is a DesignWrapper.
	 */
	private static final String strCGHSNPConstant = "CGH+SNP";
	private JPanel jpane;

	/**
	 * Lab default analysis method for CGH designs; it lists only workflows without the SNP
	 * setting, while defaultSNPWFOptions lists every published one.
	 */
	private JComboBox defaultWFOptions = null;
	private JComboBox defaultSNPWFOptions = null;
	/**
	 * Lab default cyto report templates for CGH and CGH+SNP designs; both list every template name
	 * from cytoIdTemplateMap.
	 */
	private JComboBox<String> defaultCGHCytoReportCombo = null;
	private JComboBox<String> defaultSNPCytoReportCombo = null;

	/**
	 * Names of published analysis methods that are not disabled, deduplicated by name; the source
	 * for the default combos and for the option lists built by populateAnalysisMethodArrays.
	 */
	private List<String> workflowNames = null;
	/**
	 * Design ids from CGHUtil, reloaded by reFreshMappingDialog, by the no-stored-template branch
	 * of initParamValue and by applySettings; every per-slot loop iterates the last loaded set.
	 */
	private Set<String> AMADIDs = null;
	/**
	 * True once a default combo, a template or protocol popup, or an analysis-method edit differs
	 * from what was loaded; always set together with the buttons' enabled state.
	 */
	private boolean isDirty;
	/**
	 * Snapshot of the workspace COMMON_DEFAULT_SETTINGS map; automatedSettings starts as a
	 * separate copy, so initParamValue can add first-matched workflow ids to it without touching
	 * the snapshot.
	 */
	private HashMap<Object, Object> actualSettings = null;
	private HashMap<Object, Object> automatedSettings = null;
	private JButton applyButton;
	/**
	 * Holds the table scroll pane; reFreshMappingDialog empties it and adds a new scroll pane on
	 * each call.
	 */
	private JPanel anlysisMethodPanel = new JPanel(new BorderLayout());
	private JButton cancelButton;
	/**
	 * One editor combo shared by every row of the analysis-method column.
	 * AnalysisMethodComboBoxEditor rewrites its item list per row type, and the model listener
	 * uses it to turn a cell value into "; "-joined text.
	 */
	private CheckBoxListExComboBox wfCombo = null;
	private static final Color color_SomeGray = new Color(181, 188, 199);
	/**
	 * Per-slot combos keyed by AMADID + arrayPositionPlaceHolder + slide position. Their
	 * selections, not the table rows, are what initParamValue selects into and what the save
	 * reads.
	 */
	private Map<String, AmadidMapping> amadidMappingsMap = new HashMap<String, AmadidMapping>();
	/**
	 * Key to template name (not id): slot keys, plus "CGH" and "SNP" for the lab defaults; kept in
	 * step with the workspace entry CYTO_TEMPLATE_MAPPING_WITH_AMADID.
	 */
	private Map<String, String> cytoReportTemplateMapping = new HashMap<String, String>();
	/**
	 * Keys whose template was filled in by a default instead of read from stored settings; the
	 * save turns these names into ids and writes them into defaultSettingsMap.
	 */
	private Map<String, String> insertCytoRTemplateList = new HashMap<String, String>();
	/**
	 * Same role as insertCytoRTemplateList, for FE protocol names.
	 */
	private Map<String, String> insertprotocolList = new HashMap<String, String>();
	/**
	 * Template id to name, loaded by populateTemplateReport; cytoNameTemplateMap is its inverse,
	 * so when two templates share a name only one of their ids can be reached by name.
	 */
	private Map<String, String> cytoIdTemplateMap = null;
	private Map<String, String> cytoNameTemplateMap = null;
	/**
	 * Workflow id to name for every workflow in the workspace, rebuilt by updateWorkflowIdAndName;
	 * getWFId searches it in reverse.
	 */
	private Map<String, String> wfIdAndWfNameMap = new HashMap<String, String>();

	/**
	 * Every FE protocol name from persistence; these are the items of the protocol editor and
	 * renderer combos.
	 */
	private List<String> protocolNames = null;
	/**
	 * Slot key to protocol name as loaded or defaulted. It is compared with the combo selection to
	 * detect changes on save, and it is used to restore a rejected single-cell choice.
	 */
	private Map<String, String> protocolMapping = new HashMap<String, String>();
	/**
	 * Metrics that the metric set of a single-cell design's protocol must contain; applySettings
	 * rejects the save if any one is missing.
	 */
	private List<String> mandatoryMetricsForSingleCell = new ArrayList<String>();

	/**
	 * Tree table model over list; the listener added in setupListeners watches it for
	 * analysis-method and template edits.
	 */
	protected MultiTableModel _model;
	private JTable table = null;
	/**
	 * One parent row per AMADID, each with one child row per array position; applySettings reads
	 * the edited values back from these rows.
	 */
	private List<DummyRow> list = new ArrayList<DummyRow>();
	/**
	 * Workflow names without the SNP setting; cghSnpOptions holds every name and is the item list
	 * of the analysis combos.
	 */
	private ArrayList<String> cghOptions;
	private ArrayList<String> cghSnpOptions;

	/**
	 * Fallback names for rows without stored settings. DEFAULT_CGH, DEFAULT_CGH_SNP,
	 * DEFAULT_CGH_TEMPLATE and DEFAULT_CGH_SNP_TEMPLATE are replaced during a refresh by the names
	 * of the current lab defaults, as soon as a row of that type needs them.
	 */
	private String DEFAULT_CGH = "Default Analysis Method - CGH v2";
	private String DEFAULT_CGH_SNP = "Default Analysis Method - CGH+SNP v2";
	private final String DEFAULT_SINGLE_CELL = "Single Cell Recommended Analysis Method";
	private String DEFAULT_CGH_TEMPLATE = "Default Cyto Report Template - CGH";
	private String DEFAULT_CGH_SNP_TEMPLATE = "Default Cyto Report Template - CGH + SNP";
	private String DEFAULT_SINGLE_CELL_TEMPLATE = "Single Cell Cyto Report Template - CGH v1";
	/**
	 * Stored settings from persistence. Each key ("CGH", "SNP" or a slot key) maps to its analysis
	 * method ids, template id and protocol id, each possibly several ids joined by "; ". The save
	 * edits this map in place and persists it whole.
	 */
	private Map<String, AmadidMappingDefaultSettings> defaultSettingsMap;
	
	
	/**
	 * Protocol id to name, from persistence.
	 */
	private Map<String, String> protocolIdNameMap = null;
	/**
	 * Default protocol name per AMADID, used when a slot has no stored protocol.
	 */
	private Map<String, String> defaultprotocolIdNameMap = null;

	/**
	 * Prefix of every slot label. A first-column value containing it marks an array-position row;
	 * one without it marks a design row. Example: design D1 whose slide position text is "_1_1"
	 * gets the key "D1X_1_1".
	 */
	private String arrayPositionPlaceHolder = "X";
	/**
	 * SNP-only workflow names. allExceptSingleCell holds every SNP name plus every non-SNP name
	 * that is not a single-cell method.
	 */
	private List<String> onlySnp;
	private List<String> allExceptSingleCell = null;
	/**
	 * Type given to slot rows of single-cell designs; it limits their analysis methods to
	 * single-cell ones.
	 */
	private final String strCGHSingleCellConstant = "CGH (SingleCell)";
	/**
	 * Rows selected in the tree table, captured by the listeners and cleared after each propagated
	 * edit.
	 */
	private int[] tableSelectedRows = null;
	/**
	 * Set by any selection change; the next analysis-method edit then marks the dialog dirty and
	 * clears it again.
	 */
	private boolean tableUpdated = false;
	/**
	 * Re-entrancy guard: propagating an edit calls setValueAt, which fires the model listener
	 * again, and those nested events are ignored while this is set.
	 */
	private boolean tableModelListenerIsChanging = false;
	/**
	 * Collects, across one multi-row edit, whether any row had methods dropped or whether the
	 * selected rows' types differed.
	 */
	private boolean showWarning = false;
	/**
	 * Expanded state per AMADID, kept across refreshes so that rebuilding the table does not
	 * collapse what the user opened; a design not yet seen starts expanded.
	 */
	private Map<String, Boolean> amadidStateMap = new LinkedHashMap<String, Boolean>();

	/**
	 * The buttons must be stored before createUI runs, because the combo listeners created there
	 * enable and disable them.
	 */
	public DesignMappingDialogNew(JButton applyButton, JButton cancelButton) {
		this.applyButton = applyButton;
		this.cancelButton = cancelButton;

		// Filled once, in this order; applySettings checks each of these names against the metric
		// set of a single-cell protocol.
		mandatoryMetricsForSingleCell.add("gRepro");
		mandatoryMetricsForSingleCell.add("rRepro");

		mandatoryMetricsForSingleCell.add("g_BGNoise");
		mandatoryMetricsForSingleCell.add("r_BGNoise");

		mandatoryMetricsForSingleCell.add("g_SignalIntensity");
		mandatoryMetricsForSingleCell.add("r_SignalIntensity");

		mandatoryMetricsForSingleCell.add("g_Signal2Noise");
		mandatoryMetricsForSingleCell.add("r_Signal2Noise");

		mandatoryMetricsForSingleCell.add("DerivativeLR_Spread");

		// The option lists must exist before createUI, because reFreshMappingDialog clears and
		// refills them rather than creating them.
		cghOptions = new ArrayList<String>();
		cghSnpOptions = new ArrayList<String>();
		onlySnp = new ArrayList<String>();
		allExceptSingleCell = new ArrayList<String>();
		createUI();
	}

	/**
	 * Create and initialize all the components required.
	 */
	public void createUI() {
		// reset parameters by using default ones
		actualSettings = (HashMap<Object, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		// Working copy of the stored defaults; the workspace entry must already hold a map here,
		// since putAll of null throws.
		automatedSettings = new HashMap<>();
		automatedSettings.putAll(actualSettings);
		jpane = getAutomatedWFSettingPanel();
	}

	/**
	 * Lays out the title, the defaults box, two hint labels and the table in a single column.
	 * defaultPanel must run before reFreshMappingDialog, which fills and selects the default
	 * combos that defaultPanel creates.
	 */
	private JPanel getAutomatedWFSettingPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		int y = 0;
		// In these constraints, anchor 18 is NORTHWEST and fill is 2 (HORIZONTAL), 0 (NONE) or 1
		// (BOTH). Only the table panel gets weighty 1.0, so it takes all the spare height.
		jpanel.add(getTitleNDesc(), new GridBagConstraints(0, y, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(10, 5, 0, 2), 0, 0));
		y = y + 1;

		jpanel.add(defaultPanel(), new GridBagConstraints(0, y, 1, 1, 1.0D, 0.0D, 18, 0, new Insets(5, 3, 2, 2), 0, 0));
		y = y + 1;
		// The hint names the multi-select modifier key, which is Command on macOS instead of
		// Control.
		String controlKey = "Control";
		if (Util.isMacOS) {
			controlKey = "Command";
		}
		JLabel keyMessage1 = new JLabel(CGHMessages.getPattern(CYTOMessageKeys.PRESS_CONTROL_FOR_MULTIPLE_SELECTION_ON_DESIGN_MAPPING,new Object[]{controlKey}));
		keyMessage1.setForeground(new Color(27,106,164));
		jpanel.add(keyMessage1, new GridBagConstraints(0, y, 1, 1, 1.0D, 0.0D, 18, 0, new Insets(2, 5, 0, 2), 0, 0));
		y = y + 1;
		
		JLabel warningMessage = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.DESIGN_MAPPING_SINGLE_CELL_NOTE));
		warningMessage.setForeground(Color.RED);
		jpanel.add(warningMessage, new GridBagConstraints(0, y, 1, 1, 1.0D, 0.0D, 18, 0, new Insets(2, 5, 0, 2), 0, 0));
		
		// Builds the table and fills anlysisMethodPanel before that panel is placed in the layout.
		reFreshMappingDialog();

		// Grid row 5 leaves row 4 empty; GridBagLayout gives empty rows no height, so the table
		// sits directly below the warning.
		jpanel.add(anlysisMethodPanel, new GridBagConstraints(0, 5, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(2, 3, 2, 2), 0, 0));
		
		return jpanel;
	}
	
	private JPanel getTitleNDesc() {
		CGHPanel titleNDescPanel = CGHPanel.createNewPanel();
		titleNDescPanel.setLayout(new BorderLayout(1, 2));
		{
			JLabel titleLabel = new JLabel(CGHMessages.getMessage(80390), SwingConstants.LEFT);
			JLabel descriptionLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_NEED_TO_BE_PUBLISHED));
			CGHPanel.setComponentProperties(titleLabel, 1);
			CGHPanel.setComponentProperties(descriptionLabel, 2);

			titleNDescPanel.add(titleLabel, BorderLayout.PAGE_START);
			titleNDescPanel.add(descriptionLabel, BorderLayout.CENTER);
		}
		return titleNDescPanel;
	}

	/**
	 * Loads defaultSettingsMap and the workflow id map first, because the option lists and the
	 * change listeners built below read them. At construction cytoIdTemplateMap is still unset, so
	 * the template combos stay empty until reFreshMappingDialog fills them.
	 */
	private JPanel defaultPanel() {
		defaultSettingsMap = AbstractPersistenceType.getInstance().getDefaultSettings();
		updateWorkflowIdAndName();
		JPanel defValues = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 82, 2, 2);

		JLabel lblWorkflow = new JLabel(CGHMessages.getMessage(80139));
		JLabel lblCytotreport = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_TEMPLATE));
		defValues.add(lblWorkflow, gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 57, 2, 2);
		defValues.add(lblCytotreport, gbc);

		JLabel cgh = new JLabel(CGHMessages.getMessage(80391));
		JLabel cgh_snp = new JLabel(CGHMessages.getMessage(80589));
		// Default labels are shown in bold
		cgh.setFont(cgh.getFont().deriveFont(Font.BOLD));
		cgh_snp.setFont(cgh_snp.getFont().deriveFont(Font.BOLD));

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 5, 2, 15);
		defValues.add(cgh, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		// Grid columns: 0 holds the label, 1 the workflow combo, 2 the template combo; row 1 is
		// CGH and row 2 is CGH+SNP.
		defaultWFOptions = new JComboBox<String>();
		defaultWFOptions.setPreferredSize(new Dimension(280, 28));
		JPanel defWfConPanel = new JPanel(new BorderLayout());
		defWfConPanel.add(defaultWFOptions);
		defValues.add(defWfConPanel, gbc);
		// Must be loaded before addDefaultWorkflowOptions, which iterates it.
		workflowNames = new ArrayList<String>(getAllPublishedWorkflow());
		// Type "CGH" drops workflows with the SNP setting; type "SNP" keeps them all.
		addDefaultWorkflowOptions(defaultWFOptions, strCGHConstant);
		gbc.gridx = 0;
		gbc.gridy = 2;
		defValues.add(cgh_snp, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		defaultSNPWFOptions = new JComboBox<String>();
		defaultSNPWFOptions.setPreferredSize(new Dimension(280, 28));
		JPanel defSNPCon = new JPanel(new BorderLayout());
		defSNPCon.add(defaultSNPWFOptions);
		defValues.add(defSNPCon, gbc);
		addDefaultWorkflowOptions(defaultSNPWFOptions, "SNP");
		// Dirty when the selected workflow's id differs from the stored CGH default. Each
		// default-combo listener decides from its own combo alone, so whichever combo changed last
		// sets the flag and the buttons.
		defaultWFOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isSameSelectionForDefaultWF()) {
					isDirty = true;
					applyButton.setEnabled(true);
					cancelButton.setEnabled(true);
				} else {
					isDirty = false;
					applyButton.setEnabled(false);
					cancelButton.setEnabled(false);
				}
			}

			// Maps the selected name back to an id through getWFId; an unknown name, or a missing
			// stored default, counts as a change.
			private boolean isSameSelectionForDefaultWF() {
				if (defaultWFOptions.getSelectedItem() != null) {
					String wfId = getWFId((String) defaultWFOptions.getSelectedItem());
					if (wfId == null) {
						return false;
					}
					String analysisMethod = defaultSettingsMap.get(strCGHConstant).getAnalysisMethod();
					if (analysisMethod != null) {
						if (analysisMethod.equals(wfId)) {
							return true;
						}
					}
				}
				return false;
			}

		});

		defaultSNPWFOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isSameSelectionForDefaultSNPWF()) {
					isDirty = true;
					applyButton.setEnabled(true);
					cancelButton.setEnabled(true);
				} else {
					isDirty = false;
					applyButton.setEnabled(false);
					cancelButton.setEnabled(false);
				}
			}

			// Same check, against the stored "SNP" default.
			private boolean isSameSelectionForDefaultSNPWF() {
				if (defaultSNPWFOptions.getSelectedItem() != null) {
					String wfId = getWFId((String) defaultSNPWFOptions.getSelectedItem());
					if (wfId == null) {
						return false;
					}
					String analysisMethod = defaultSettingsMap.get("SNP").getAnalysisMethod();
					if (analysisMethod != null) {
						if (analysisMethod.equals(wfId)) {
							return true;
						}
					}
				}
				return false;
			}
		});

		gbc.gridx = 2;
		gbc.gridy = 1;
		defaultCGHCytoReportCombo = new JComboBox<String>();
		addCytoReportTemplateOption(this.defaultCGHCytoReportCombo);
		defaultCGHCytoReportCombo.setPreferredSize(new Dimension(270, 28));
		JPanel defCyPanel = new JPanel(new BorderLayout());
		defCyPanel.add(defaultCGHCytoReportCombo);
		defValues.add(defCyPanel, gbc);
		// The template combos compare names: the stored template id is first turned into a name
		// through cytoIdTemplateMap.
		defaultCGHCytoReportCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isSameSelectionForDefaultWF()) {
					isDirty = true;
					applyButton.setEnabled(true);
					cancelButton.setEnabled(true);
				} else {
					isDirty = false;
					applyButton.setEnabled(false);
					cancelButton.setEnabled(false);
				}
			}

			private boolean isSameSelectionForDefaultWF() {
				if (defaultCGHCytoReportCombo.getSelectedItem() != null) {
					String comboName = (String) defaultCGHCytoReportCombo.getSelectedItem();
					if (comboName == null) {
						return false;
					}
					String snpComboName = cytoIdTemplateMap
							.get(defaultSettingsMap.get(strCGHConstant).getCytoReportTemplate());
					if (snpComboName != null) {
						if (snpComboName.equals(comboName)) {
							return true;
						}
					}
				}
				return false;
			}
		});
		gbc.gridx = 2;
		gbc.gridy = 2;
		defaultSNPCytoReportCombo = new JComboBox<String>();
		addCytoReportTemplateOption(this.defaultSNPCytoReportCombo);
		defaultSNPCytoReportCombo.setPreferredSize(new Dimension(270, 28));
		JPanel defSNPCyPanel = new JPanel(new BorderLayout());
		defSNPCyPanel.add(defaultSNPCytoReportCombo);
		defValues.add(defSNPCyPanel, gbc);
		defaultSNPCytoReportCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isSameSelectionForDefaultWF()) {
					isDirty = true;
					applyButton.setEnabled(true);
					cancelButton.setEnabled(true);
				} else {
					isDirty = false;
					applyButton.setEnabled(false);
					cancelButton.setEnabled(false);
				}
			}

			private boolean isSameSelectionForDefaultWF() {
				if (defaultSNPCytoReportCombo.getSelectedItem() != null) {
					String comboName = (String) defaultSNPCytoReportCombo.getSelectedItem();
					if (comboName == null) {
						return false;
					}
					String snpComboName = cytoIdTemplateMap.get(defaultSettingsMap.get("SNP").getCytoReportTemplate());
					if (snpComboName != null) {
						if (snpComboName.equals(comboName)) {
							return true;
						}
					}
				}
				return false;
			}
		});
		defValues.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.SET_DEFAULT_METHOD_FOR_NEW_DESIGN)));
		return defValues;
	}

	// added to gets the latest data from Database
	public void reFreshMappingDialog(){
		// Rebuilds every list, map and the table from persistence and the workspace. Order
		// matters: workflowNames must load before populateAnalysisMethodArrays, and
		// populateTemplateReport and updateWorkflowIdAndName must run before the combos are filled
		// and setDefaultComboValues looks names up.
		anlysisMethodPanel.removeAll();
		this.list.clear();
		workflowNames = new ArrayList<String>(getAllPublishedWorkflow());
		defaultSettingsMap = AbstractPersistenceType.getInstance().getDefaultSettings();
		populateAnalysisMethodArrays();
		populateTemplateReport();
		updateWorkflowIdAndName();
		addDefaultWorkflowOptions(defaultWFOptions, strCGHConstant);
		addDefaultWorkflowOptions(defaultSNPWFOptions, "SNP");
		addCytoReportTemplateOption(this.defaultCGHCytoReportCombo);
		addCytoReportTemplateOption(this.defaultSNPCytoReportCombo);

		setDefaultComboValues();

		// On failure, protocolNames keeps its previous value and the error is only printed.
		try {
			protocolNames = (List<String>) PersistenceManager.getReference().getValue("FE", null, "GET_PROTOCOL_NAMES", false);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		// Template names already held by the workspace replace the current map; when the workspace
		// has none, the previous map stays.
		if (ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_MAPPING_WITH_AMADID) != null) {
			cytoReportTemplateMapping = (Map<String, String>) ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_MAPPING_WITH_AMADID);
		}

		protocolIdNameMap = AbstractPersistenceType.getInstance().getProtocolIdNames();
		defaultprotocolIdNameMap = CGHUtil.getDefaultProtocolForEachAmdidMap();
		AMADIDs = CGHUtil.getAMADIDs();
		// Design rows are listed in ascending id order.
		List<String> amadidList = new ArrayList<String>(AMADIDs);
		Collections.sort(amadidList);

		for (String orderNumber : amadidList) {
			Object objArrayType = null;
			String strArrayType = "";

			DummyRow node = new DummyRow(orderNumber);
            // Restores the state recorded by the tree expansion listener; a design never expanded
            // or collapsed starts expanded.
            Boolean visible = amadidStateMap.get(orderNumber);
            if(visible != null) {
            	node.setExpanded(visible);
            } else {
            	node.setExpanded(true);
			}
			this.list.add(node);

			// One child row and one mapping per array position; for example, a design with 4 packs
			// gets 4 slot rows, whose labels come from CytoUtil.getSlidePosition.
			int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
			for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
				String slotPosition = this.arrayPositionPlaceHolder + CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
				String key = orderNumber + slotPosition;
				// Reuses the existing mapping object for this key, but its combos are replaced
				// below.
				AmadidMapping amadidMapping = amadidMappingsMap.get(key);
				if (amadidMapping == null) {
					amadidMapping = new AmadidMapping();
				}
				amadidMapping.setId(key);
				// Stored settings for this slot: each "; "-joined id list is turned into names,
				// and ids with no name are dropped. For example, analysis "w1; w9" with w9 missing
				// becomes just w1's name.
				AmadidMappingDefaultSettings defaultMetrics = defaultSettingsMap.get(key);
				if (defaultMetrics != null) {
					String[] analMethodIds = defaultMetrics.getAnalysisMethod().split("; ");

					List<String> analysisMethodlist = new ArrayList<>();
					for (String str : analMethodIds) {
						if (wfIdAndWfNameMap.get(str) !=null){
							analysisMethodlist.add(wfIdAndWfNameMap.get(str));
						}
					}
					String[] cytoReportTemplatesListIds = defaultMetrics.getCytoReportTemplate().split("; ");
					List<String> cytoReportTemplatesList = new ArrayList<>();
					for (String str : cytoReportTemplatesListIds) {
						if (cytoIdTemplateMap.get(str) !=null){
							cytoReportTemplatesList.add(cytoIdTemplateMap.get(str));
						}
					}
					// When no stored template id resolves, the fallback goes by design type:
					// single-cell CGH, plain CGH, or anything else (CGH+SNP or unknown type).
					if (cytoReportTemplatesList.isEmpty()) {
						if(strCGHConstant.equalsIgnoreCase(getAmadidType(orderNumber))) {
							if(CytoUtil.isSingleCellAmadid(orderNumber)){
								cytoReportTemplatesList.add(DEFAULT_SINGLE_CELL_TEMPLATE);
							} else {
								cytoReportTemplatesList.add(DEFAULT_CGH_TEMPLATE);
							}
						} else {
							cytoReportTemplatesList.add(DEFAULT_CGH_SNP_TEMPLATE);
						}
					}
					String[] protocolNamesListIds = defaultMetrics.getProtocolNames().split("; ");
					List<String> protocolNamesList = new ArrayList<>();
					for (String str : protocolNamesListIds) {
						if (protocolIdNameMap.get(str) !=null){
							protocolNamesList.add(protocolIdNameMap.get(str));
						} 
					}

					// No stored protocol resolved, so the design's default protocol is used.
					if (protocolNamesList.isEmpty()) {
						protocolNamesList.add(defaultprotocolIdNameMap.get(orderNumber));
					}
					// The row shows every resolved analysis method, but only the first template
					// and the first protocol.
					DummyRow child = new DummyRow(slotPosition, defaultMetrics.getType(), analysisMethodlist.toArray(),
							cytoReportTemplatesList.get(0), protocolNamesList.get(0));

					node.addChild(child);

					amadidMapping.setType(defaultMetrics.getType());
					// The mapping combos hold only the resolved values, so each selection defaults
					// to the first one until initParamValue selects otherwise.
					amadidMapping.setAnalysisMethod(new CheckBoxListExComboBox(analysisMethodlist.toArray()));
					amadidMapping.setCytoReportTemplate(new JComboBox<String>(cytoReportTemplatesList.toArray(new String[0])));
					amadidMapping.setProtocolNames(new JComboBox<String>(protocolNamesList.toArray(new String[0])));
					amadidMappingsMap.put(key, amadidMapping);

				} else {
					// No stored settings: the row takes the lab defaults for the design's type.
					String type = getAmadidType(orderNumber);
					if ((type != null) && type.equals(strCGHConstant)) {
						if (CytoUtil.isSingleCellAmadid(orderNumber)){
							type = this.strCGHSingleCellConstant;
							DummyRow child = new DummyRow(slotPosition, type, new String[] { DEFAULT_SINGLE_CELL },
									DEFAULT_SINGLE_CELL_TEMPLATE,defaultprotocolIdNameMap.get(orderNumber));
							node.addChild(child);

						} else {
						// DEFAULT_CGH and its template are overwritten here with the names of the
						// current lab "CGH" default.
						DEFAULT_CGH = wfIdAndWfNameMap.get(defaultSettingsMap.get(strCGHConstant).getAnalysisMethod());
						DEFAULT_CGH_TEMPLATE = cytoIdTemplateMap.get(defaultSettingsMap.get(strCGHConstant).getCytoReportTemplate());
						DummyRow child = new DummyRow(slotPosition, type, new String[] { DEFAULT_CGH },
								DEFAULT_CGH_TEMPLATE,
								defaultprotocolIdNameMap.get(orderNumber));
						node.addChild(child);
						}

						amadidMapping.setType(type);
						amadidMapping.setAnalysisMethod(new CheckBoxListExComboBox(new String[] { DEFAULT_CGH }));
						amadidMapping.setCytoReportTemplate(new JComboBox<String>(new String[] { DEFAULT_CGH_TEMPLATE }));
						amadidMapping.setProtocolNames(new JComboBox<String>(new String[] {defaultprotocolIdNameMap.get(orderNumber)}));
					} else {
						// Reached for CGH+SNP designs and also for designs with no known type
						// (null).
						if (CytoUtil.isSingleCellAmadid(orderNumber)){
							type = this.strCGHSingleCellConstant;
							DummyRow child = new DummyRow(slotPosition, type, new String[] { DEFAULT_SINGLE_CELL },
									DEFAULT_SINGLE_CELL_TEMPLATE,defaultprotocolIdNameMap.get(orderNumber));
							node.addChild(child);
						} else {
						// Replaced with the names of the current lab "SNP" default.
						DEFAULT_CGH_SNP = wfIdAndWfNameMap.get(defaultSettingsMap.get("SNP").getAnalysisMethod());
						DEFAULT_CGH_SNP_TEMPLATE = cytoIdTemplateMap.get(defaultSettingsMap.get("SNP").getCytoReportTemplate());	
						DummyRow child = new DummyRow(slotPosition, type, new String[] { DEFAULT_CGH_SNP },
								DEFAULT_CGH_SNP_TEMPLATE ,defaultprotocolIdNameMap.get(orderNumber));
						node.addChild(child);
						}

						amadidMapping.setType(type);
						amadidMapping.setAnalysisMethod(new CheckBoxListExComboBox(new String[] { DEFAULT_CGH_SNP }));
						amadidMapping
								.setCytoReportTemplate(new JComboBox<String>(new String[] { DEFAULT_CGH_SNP_TEMPLATE }));
						amadidMapping
						.setProtocolNames(new JComboBox<String>(new String[] {defaultprotocolIdNameMap.get(orderNumber)}));
					}
					amadidMappingsMap.put(key, amadidMapping);
				}
			}

		}

		// Columns, as returned by DummyRow.getValueAt: 0 design or slot label, 1 type, 2 analysis
		// methods (Object[]), 3 template name, 4 FE protocol name.
		_model = new TreeTableModel<DummyRow>(this.list) {
			private static final long serialVersionUID = 8706721423900949194L;

			// Column 0 gets MultiTableModel column type 1 and every other column type 0;
			// TableScrollPane reads these types to decide which of its tables shows a column.
			public int getColumnType(int columnIndex) {
				if (columnIndex < 1) {
					return 1;
				}
				return 0;
			}

			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return "Array Design";
				case 1:
					return "Type";
				case 2:
					return "Analysis Method";
				case 3:
					return "Cyto Report Template";
				case 4:
					return "FE Protocol";
				}
				return "";
			}

			@Override
			public int getColumnCount() {
				return 5;
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return column == 0 ? String.class : Object.class;
			}

			// Design rows are read-only. On slot rows the type column is read-only, the FE
			// protocol is editable only on the first array ("X" or "X_1_1"), and the other columns
			// are editable. For example, slot "X_1_2" can edit columns 2 and 3 but not 4.
			@Override
			public boolean isCellEditable(int row, int column) {
				String value = (String) _model.getValueAt(row, 0);
				if (!value.contains(arrayPositionPlaceHolder)) {
					return false;
				}

				// Only the first array of a design allows editing the FE Protocol
				if (column == 4 && !value.equals(arrayPositionPlaceHolder + "_1_1")
						&& !value.equals(arrayPositionPlaceHolder)) {
					return false;
				}

				if (column != 0 && column != 1) {
					return true;
				}
				return false;
			}
		};

		FilterableTreeTableModel filterableModel = new FilterableTreeTableModel(_model);
		// Two of the scroll pane's tables are customised: index 1 becomes a TreeTable on the
		// model, and index 0 gets the combo editors and renderers for columns 2 to 4.
		TableScrollPane scrollpane = new TableScrollPane(filterableModel, true) {
			@Override
			protected JTable createTable(TableModel model, boolean autoResort, int index) {
				if (index == 1) {
					TreeTable table1 = new TreeTable(_model);
					table1.setSortingEnabled(false);
					table1.getColumnModel().getColumn(0).setPreferredWidth(120);
					// Records each design's expanded state by name so reFreshMappingDialog can
					// restore it; revalidating lets the panel resize to the new row count.
					table1.addTreeExpansionListener(new TreeExpansionListener() {

						@Override
						public void treeExpanded(TreeExpansionEvent event) {
							anlysisMethodPanel.revalidate();
							TreePath path = event.getPath();
							if(path != null){
								Object object = path.getLastPathComponent();
								if (object instanceof DummyRow) {
									DummyRow dummyRow = (DummyRow) object;
									amadidStateMap.put(dummyRow._name, true);
								}
							}
						}

						@Override
						public void treeCollapsed(TreeExpansionEvent event) {
							anlysisMethodPanel.revalidate();
							TreePath path = event.getPath();
							if(path != null){
								Object object = path.getLastPathComponent();
								if (object instanceof DummyRow) {
									DummyRow dummyRow = (DummyRow) object;
									amadidStateMap.put(dummyRow._name, false);
								}
							}
						}
					});
					// The listeners go on the tree table, but they also use the field table, which
					// is set when index 0 is created.
					setupListeners(table1);
					return table1;
				}
				// The field table keeps the index-0 table for setupListeners and is overwritten
				// each time the scroll pane creates that table.
				table = super.createTable(model, autoResort, index);
				((SortableTable) table).setSortingEnabled(false);

				if (index == 0) {

					wfCombo = new CheckBoxListExComboBox(cghSnpOptions.toArray());
					// When the editor combo is placed in a cell, it opens its popup on the next
					// event-queue turn, after it has been laid out, so one click both starts
					// editing and shows the list; it is disabled again when removed. The template
					// and protocol editors below follow the same pattern.
					wfCombo.addAncestorListener(new AncestorListener() {
						@Override
						public void ancestorAdded(AncestorEvent event) {
							EventQueue.invokeLater(new Runnable() {

								@Override
								public void run() {
									wfCombo.setEnabled(true);
									wfCombo.showPopup();
								}
							});
						}

						@Override
						public void ancestorRemoved(AncestorEvent event) {
							wfCombo.setEnabled(false);
						}

						@Override
						public void ancestorMoved(AncestorEvent event) {
						}
					});
					TableColumn column = table.getColumnModel().getColumn(2);
					AnalysisMethodComboBoxRenderer cellRenderer = new AnalysisMethodComboBoxRenderer();
					column.setCellRenderer(cellRenderer);
					column.setCellEditor(new AnalysisMethodComboBoxEditor(wfCombo));

					// The template editor lists every template name, in cytoNameTemplateMap key
					// order.
					String[] cytoTemplateCombo = new ArrayList<>(cytoNameTemplateMap.keySet()).toArray(new String[0]);

					JComboBox cytoRPTCombo = new JComboBox<>(cytoTemplateCombo);
					// Marks the dialog dirty only when the popup closes on a different item than
					// the one it opened with; prev is captured when the popup opens.
					cytoRPTCombo.addPopupMenuListener(new PopupMenuListener() {

						Object prev = null;

						@Override
						public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

							if (!prev.equals(cytoRPTCombo.getSelectedItem())) {
								applyButton.setEnabled(true);
								cancelButton.setEnabled(true);
								isDirty = true;
							}
						}

						@Override
						public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
							prev = cytoRPTCombo.getSelectedItem();
						}

						@Override
						public void popupMenuCanceled(PopupMenuEvent arg0) {

						}
					});
					cytoRPTCombo.addAncestorListener(new AncestorListener() {
						@Override
						public void ancestorAdded(AncestorEvent event) {
							EventQueue.invokeLater(new Runnable() {

								@Override
								public void run() {
									cytoRPTCombo.setEnabled(true);
									cytoRPTCombo.showPopup();
								}
							});
						}

						@Override
						public void ancestorRemoved(AncestorEvent event) {
							cytoRPTCombo.setEnabled(false);
						}

						@Override
						public void ancestorMoved(AncestorEvent event) {
						}
					});

					column = table.getColumnModel().getColumn(3);
					CytoReportTemplateComboBoxRenderer cytoReportTemplateCellRenderer = new CytoReportTemplateComboBoxRenderer();
					column.setCellRenderer(cytoReportTemplateCellRenderer);
					column.setCellEditor(new DefaultCellEditor(cytoRPTCombo));
					
					// On macOS the FE protocol column is hidden by zero widths, and applySettings
					// also skips protocol logging there.
					if (Util.isMacOS) {
						column = table.getColumnModel().getColumn(4);
						
						column.setPreferredWidth(0);
						column.setMinWidth(0);
						column.setMaxWidth(0);
						
					}

					// The protocol editor lists every FE protocol name and stays disabled until it
					// is placed in a cell.
					JComboBox combo = new JComboBox<>();
					for (String name : protocolNames) {
						combo.addItem(name);
					}
					combo.addPopupMenuListener(new PopupMenuListener() {

						Object prev = null;

						@Override
						public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

							if (!prev.equals(combo.getSelectedItem())) {
								applyButton.setEnabled(true);
								cancelButton.setEnabled(true);
								isDirty = true;
							}
						}

						@Override
						public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
							prev = combo.getSelectedItem();
						}

						@Override
						public void popupMenuCanceled(PopupMenuEvent arg0) {

						}
					});
					combo.setEnabled(false);
					combo.addAncestorListener(new AncestorListener() {
						@Override
						public void ancestorAdded(AncestorEvent event) {
							EventQueue.invokeLater(new Runnable() {

								@Override
								public void run() {
									combo.setEnabled(true);
									combo.showPopup();
								}
							});
						}

						@Override
						public void ancestorRemoved(AncestorEvent event) {
							combo.setEnabled(false);
						}

						@Override
						public void ancestorMoved(AncestorEvent event) {
						}
					});

					column = table.getColumnModel().getColumn(4);
					ProtocolComboBoxRenderer protocolComboBoxRenderer = new ProtocolComboBoxRenderer();
					column.setCellRenderer(protocolComboBoxRenderer);
					column.setCellEditor(new DefaultCellEditor(combo));
				}
				return table;
			}

			// Wires ctrl-click multi-selection, tracks the selected rows, and spreads
			// analysis-method and template edits to every selected row.
			private void setupListeners(JTable table2) {
				// With the control key pressed, the clicked row is kept
				// selected so that an edit is applied to all selected rows
				table2.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						// Both mouse listeners take the row index from the tree table, and an
						// already selected row is left selected rather than toggled off.
						int row = table2.rowAtPoint(e.getPoint());

						if (e.isControlDown()) {
							if (!table.isRowSelected(row)) {
								table.addRowSelectionInterval(row, row);
							}
						}
					}

				});

				table.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {

						int row = table2.rowAtPoint(e.getPoint());

						if (e.isControlDown()) {
							if (!table.isRowSelected(row)) {
								table.addRowSelectionInterval(row, row);
							}
						}
					}

				});

				// tableUpdated is set before the adjusting check, so even intermediate selection
				// events count.
				table2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						tableUpdated = true;
						if (e.getValueIsAdjusting()) {
							return;
						}
						tableSelectedRows = table2.getSelectedRows();

					}
				});

				// Only columns 2 and 3 are spread to other rows; protocol edits in column 4 stay
				// on their own row.
				_model.addTableModelListener(new TableModelListener() {
					@Override
					public void tableChanged(TableModelEvent e) {
						// Column 2: the new selection of the edited row (the event's first row) is
						// turned into names and applied to the selected rows. The dialog becomes
						// dirty only if a selection change happened since the last edit.
						if (e.getColumn() == 2) {
							if (tableModelListenerIsChanging) {
								return;
							}
							if (tableUpdated) {
								tableUpdated = false;
								applyButton.setEnabled(true);
								cancelButton.setEnabled(true);
								isDirty = true;
							} else {
								tableSelectedRows = table2.getSelectedRows();
							}
							int column = e.getColumn();
							// Set before the setValueAt calls below so the nested events they fire
							// return early; it is cleared at the end.
							tableModelListenerIsChanging = true;
							Object selectedItemObjs = _model.getValueAt(e.getFirstRow(), column);
							String selectedItemStr = wfCombo.convertElementToString(selectedItemObjs);
							String selectedItemsList[] = selectedItemStr.split("; ");

							tableSelectedRows = table2.getSelectedRows();

							String prevType = null;
							// Several rows selected: each row gets the methods its type allows.
							// CGH rows keep only names in cghOptions, single-cell rows drop every
							// name in allExceptSingleCell, other typed rows take all, and design
							// rows (null type) are skipped. For example, ["A","S"] where S is
							// SNP-only gives CGH rows ["A"].
							if (tableSelectedRows.length > 1) {
								for (int selectedRow : tableSelectedRows) {
									Object actualSetting[] = null;
									// A type that differs from the previous selected row's type
									// triggers the warning, as does any dropped method.
									if (_model.getValueAt(selectedRow, 1) != null) {
										if (prevType != null && !prevType.equals(_model.getValueAt(selectedRow, 1))) {
											showWarning = true;
										}
										prevType = _model.getValueAt(selectedRow, 1).toString();
									} else {
										prevType = null;
									}

									if (prevType != null && prevType.equalsIgnoreCase(strCGHConstant)) {
										for (String str : selectedItemsList) {
											if (!cghOptions.contains(str)) {
												if (actualSetting == null) {
													actualSetting = ArrayUtils.removeElement(selectedItemsList, str);
												} else {
													actualSetting = ArrayUtils.removeElement(actualSetting, str);
												}
												showWarning = true;
											}
										}
										// If every method was dropped, the row keeps its old
										// value, because setValueAt runs only for a non-empty
										// result.
										if (actualSetting != null) {
											if (actualSetting.length > 0) {
												_model.setValueAt(actualSetting, selectedRow, column);
											}
										} else {
											_model.setValueAt(selectedItemsList, selectedRow, column);
										}
									} else if (prevType != null && prevType.equalsIgnoreCase(strCGHSingleCellConstant)) {
										for (String str : selectedItemsList) {
											if(allExceptSingleCell.contains(str)){
												if (actualSetting == null) {
													actualSetting = ArrayUtils.removeElement(selectedItemsList, str);
												} else {
													actualSetting = ArrayUtils.removeElement(actualSetting, str);
												}
												showWarning = true;
											}
										}
										if (actualSetting != null) {
											if (actualSetting.length > 0) {
												_model.setValueAt(actualSetting, selectedRow, column);
											}
										} else {
											_model.setValueAt(selectedItemsList, selectedRow, column);
										}
									} else if (prevType != null) {
										_model.setValueAt(selectedItemsList, selectedRow, column);
									}
								}
								// One warning per edit, however many rows were filtered.
								if(showWarning){
									showWarning = false;
									CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
												CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_ARRAY_SELECTION_WARN_MSG),
												CGHMessages.getMessage(2004), 2);
								}
							} else {
								// Single selection: only the row currently being edited is written
								// back.
								for (int selectedRow : tableSelectedRows) {

									if (table2.getEditingRow() == selectedRow) {
										_model.setValueAt(selectedItemsList, selectedRow, column);
									}

								}
							}

							// The selection is forgotten after each edit, and the next event reads
							// it again from the tree table.
							tableSelectedRows = null;
							tableModelListenerIsChanging = false;
						} else if (e.getColumn() == 3) {
							if (tableModelListenerIsChanging) {
								return;
							}
							if (tableUpdated) {
								tableUpdated = false;
							} else {
								tableSelectedRows = table2.getSelectedRows();
							}
							int firstRow = e.getFirstRow();
							int column = e.getColumn();
							tableModelListenerIsChanging = true;
							Object selectedItem = _model.getValueAt(firstRow, column);
							tableSelectedRows = table2.getSelectedRows();

							for (int selectedRow : tableSelectedRows) {
								_model.setValueAt(selectedItem, selectedRow, column);
							}
							tableSelectedRows = null;
							tableModelListenerIsChanging = false;
						}
					}
				});
			}

			// Applied to each table of the scroll pane: 25-pixel rows, fixed column order, bold
			// 13-point headers and a fixed 120-pixel first column.
			public TableCustomizer getTableCustomizer() {
				return new TableCustomizer() {
					@Override
					public void customize(JTable table) {
						table.setRowHeight(25);
						table.getTableHeader().setReorderingAllowed(false);
						Font font = table.getTableHeader().getFont().deriveFont(Font.BOLD, 13);
						table.getTableHeader().setFont(font);
						if (table.getColumnModel().getColumnCount() >= 1) {
							table.getColumnModel().getColumn(0).setMinWidth(120);
							table.getColumnModel().getColumn(0).setPreferredWidth(120);
							table.getColumnModel().getColumn(0).setMaxWidth(120);
						}

						table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
					}

				};
			}

		};

		// Applies the look-and-feel style and the rounded border before the scroll pane is added
		// to the panel.
		AgilentLafControl.get().setStyle(scrollpane, ":bizlaf:PlainDark");
		scrollpane.setBorder(MainMenuTabs.Panel_Rounded_Border);
		anlysisMethodPanel.add(scrollpane, BorderLayout.CENTER);

	}
	/**
	 * Returns "CGH+SNP" as soon as one design for the id is a DesignWrapper, "CGH" if designs
	 * exist but none is, and null for a null id or when no design is found. For example, designs
	 * [plain, wrapper] give "CGH+SNP".
	 */
	private String getAmadidType(String key) {
		String type = null;
		if(key != null){
			ArrayList<Design> allDesignForAmaded = ws.getDesigns().getAllDesignForAmaded(key);
			if (allDesignForAmaded != null && !allDesignForAmaded.isEmpty()) {
				for (Design design : allDesignForAmaded) {
					if (design instanceof DesignWrapper) {
						return strCGHSNPConstant;
					}
					type = strCGHConstant;
				}
			}
		}
		return type;
	}

	/**
	 * Initialize latest parameter value.
	 */
	public JPanel getPanelParameter() {
		// Re-syncs the selections with stored settings every time the panel is requested; the
		// panel returned is the one built in the constructor.
		initParamValue();
		return jpane;
	}

	public String getAlgorithmName() {
		return "";
	}

	/**
	 * Initial value of parameters in UI.
	 */
	public void initParamValue() {

		// Starts clean with both buttons disabled, even if isDirty is still set.
		applyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		Workflows workflows = ws.getWorkflows();
		updateWorkflowIdAndName();
		// Loaded here only when no refresh has run yet; otherwise the list from the last refresh
		// is kept.
		if (workflowNames == null) {
			workflowNames = new ArrayList<>(getAllPublishedWorkflow());
		}
		addDefaultWorkflowOptions(defaultWFOptions, strCGHConstant);
		addDefaultWorkflowOptions(defaultSNPWFOptions, "SNP");
		addCytoReportTemplateOption(this.defaultCGHCytoReportCombo);
		addCytoReportTemplateOption(this.defaultSNPCytoReportCombo);

		// clear the memory first
		ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, null);
		// The workspace defaults were cleared just above and are reloaded by
		// CGHUtil.loadDeafultSettingsToWorkspace further down, before actSettings is read. Here
		// the stored template ids are gathered per key.
		Map<String, String> cytoReportTemplate = new HashMap<>();
		if (defaultSettingsMap != null) {
			for (String key : defaultSettingsMap.keySet()) {
				cytoReportTemplate.put(key, defaultSettingsMap.get(key).getCytoReportTemplate());
			}
		}

		// If any key has stored templates, the whole name map is rebuilt from them: each ";
		// "-joined id list becomes the matching "; "-joined names. The result replaces both the
		// workspace entry and cytoReportTemplateMapping; nothing changes while cytoIdTemplateMap
		// is unset.
		if (cytoReportTemplate != null && cytoReportTemplate.size() != 0) {
			// Convert the stored template ids into template names
			if (cytoIdTemplateMap != null) {
				Map<String, String> cytoReportTemplateNames = new HashMap<>();
				List<String> templateNames = new ArrayList<>();
				for (String key : cytoReportTemplate.keySet()) {
					String[] templateIds = cytoReportTemplate.get(key).split("; ");
					for (int i = 0; i < templateIds.length; i++) {
						templateNames.add(cytoIdTemplateMap.get(templateIds[i]));
					}
					cytoReportTemplateNames.put(key, String.join("; ", templateNames));
					// templateNames is reused for each key, so it must be emptied after it is
					// joined.
					templateNames.clear();
				}
				ws.set(CytoWorkspaceKeys.CYTO_TEMPLATE_MAPPING_WITH_AMADID, cytoReportTemplateNames);
				cytoReportTemplateMapping = new HashMap<>(cytoReportTemplateNames);
			}
		} else {
			// No stored templates at all. Defaults come from the message bundle for "CGH" and
			// "SNP", then per slot by type, and each default is also queued in
			// insertCytoRTemplateList for the save.
			if (!cytoReportTemplateMapping.containsKey(strCGHConstant)) {
				String cghDefaultTemplate = CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_CYTO_REPORT_TEMPLATE_CGH);
				if (cghDefaultTemplate != null && cghDefaultTemplate.length() > 0) {
					insertCytoRTemplateList.put(strCGHConstant, cghDefaultTemplate);
					cytoReportTemplateMapping.put(strCGHConstant, cghDefaultTemplate);
				}
			}
			if (!cytoReportTemplateMapping.containsKey("SNP")) {
				String snpDefaultTemplate = CGHMessages.getMessage(80316);
				if (snpDefaultTemplate != null && snpDefaultTemplate.length() > 0) {
					insertCytoRTemplateList.put("SNP", snpDefaultTemplate);
					cytoReportTemplateMapping.put("SNP", snpDefaultTemplate);
				}
			}

			AMADIDs = CGHUtil.getAMADIDs();
			if (AMADIDs != null) {
				for (String orderNumber : AMADIDs) {
					Object objArrayType = null;
					String strArrayType = "";

					int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
					for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
						String slotPosition = this.arrayPositionPlaceHolder
								+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
						String key = orderNumber + slotPosition;
						// Only slots that still have no template and do have a mapping get a
						// default here.
						if (!cytoReportTemplateMapping.containsKey(key)) {

							AmadidMapping amadidMapping = amadidMappingsMap.get(key);
							if (amadidMapping != null) {
								String type = amadidMapping.getType();
								String cytoRTemplate = null;
								if (amadidMapping.getCytoReportTemplate() != null) {
									// The "SNP" default applies unless the mapping type is exactly
									// "CGH"; the single-cell check comes last, so it overrides
									// both.
									cytoRTemplate = cytoReportTemplateMapping.get("SNP");
									if (type.equals("CGH")) {
										cytoRTemplate = cytoReportTemplateMapping.get("CGH");
									}
									if(orderNumber != null && CytoUtil.isSingleCellAmadid(orderNumber)){
										cytoRTemplate = DEFAULT_SINGLE_CELL_TEMPLATE;
									}
									if (cytoRTemplate != null && cytoRTemplate.length() > 0) {
										insertCytoRTemplateList.put(key, cytoRTemplate);
										cytoReportTemplateMapping.put(key, cytoRTemplate);
									}
								}
							}
						}
					}
				}
			}
		}

		// Stored protocol per key. For slots with a mapping, the stored id is turned into a name;
		// for slots without one, the stored value is kept as it is. Failing that, a default is
		// computed: the fixed single-cell protocol, or CGHUtil.getProtocolFromPackInfo of the
		// first design's NumArrays value, using "1" when it cannot be read or no design exists.
		Map<String, String> protocolMappingList = new HashMap<String, String>();
		if (defaultSettingsMap != null) {
			for (String key : defaultSettingsMap.keySet()) {
				protocolMappingList.put(key, defaultSettingsMap.get(key).getProtocolNames());
			}
		}

		if (AMADIDs != null) {
			StringBuilder pBuilder = new StringBuilder();
			StringBuilder pcBuilder = new StringBuilder();
			// Default Protocol is set on the basis of array format
			boolean defaultProtocol = true;

			for (String orderNumber : AMADIDs) {
				Object objArrayType = null;
				String strArrayType = "";

				int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
				for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
					String slotPosition = this.arrayPositionPlaceHolder
							+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
					String key = orderNumber + slotPosition;

					AmadidMapping amadidMapping = amadidMappingsMap.get(key);
					if (amadidMapping != null) {
						if (amadidMapping.getProtocolNames() != null) {
							if (protocolMappingList != null && protocolMappingList.size() > 0
									&& protocolMappingList.keySet().contains(key)) {
								protocolMapping.put(key, protocolIdNameMap.get(protocolMappingList.get(key)));
								defaultProtocol = false;
							}
							if (defaultProtocol) {
								if(orderNumber != null && CytoUtil.isSingleCellAmadid(orderNumber)){
									protocolMapping.put(key, "CytoCGH_0500_SingleCell_Nov17");
									insertprotocolList.put(key, "CytoCGH_0500_SingleCell_Nov17");
								} else {
									ArrayList allDesignForAmaded = ws.getDesigns().getAllDesignForAmaded(orderNumber);
									if (allDesignForAmaded != null && !allDesignForAmaded.isEmpty()) {
										try {
											pBuilder.append(((Design) allDesignForAmaded.get(0)).getGeneralInfo().get("NumArrays"));
										} catch (Exception e) {
											pBuilder.append("1");
											e.printStackTrace();
										}
									} else {
										pBuilder.append("1");
									}
									pcBuilder.append(CGHUtil.getProtocolFromPackInfo(pBuilder + ""));
									if (pcBuilder != null && pcBuilder.length() > 0) {
										insertprotocolList.put(key, pcBuilder.toString());
										protocolMapping.put(key, pcBuilder.toString());
									}
								}
							}
						}
						// Both builders and the flag are reset per slot, so one slot's values
						// never carry into the next.
						pBuilder.setLength(0);
						pcBuilder.setLength(0);
						defaultProtocol = true;

					} else {
						if (protocolMappingList != null && protocolMappingList.size() > 0
								&& protocolMappingList.keySet().contains(key)) {
							protocolMapping.put(key, protocolMappingList.get(key));
							defaultProtocol = false;
						}
						if (defaultProtocol) {
							if(orderNumber != null && CytoUtil.isSingleCellAmadid(orderNumber)){
								protocolMapping.put(key, "CytoCGH_0500_SingleCell_Nov17");
								insertprotocolList.put(key, "CytoCGH_0500_SingleCell_Nov17");
							} else {
								ArrayList allDesignForAmaded = ws.getDesigns().getAllDesignForAmaded(orderNumber);
								if (allDesignForAmaded != null && !allDesignForAmaded.isEmpty()) {
									try {
										pBuilder.append(((Design) allDesignForAmaded.get(0)).getGeneralInfo().get("NumArrays"));
									} catch (Exception e) {
										pBuilder.append("1");
										e.printStackTrace();
									}
								} else {
									pBuilder.append("1");
								}
								pcBuilder.append(CGHUtil.getProtocolFromPackInfo(pBuilder + ""));
								if (pcBuilder != null && pcBuilder.length() > 0) {
									insertprotocolList.put(key, pcBuilder.toString());
									protocolMapping.put(key, pcBuilder.toString());
								}
							}
						}
						pBuilder.setLength(0);
						pcBuilder.setLength(0);
						defaultProtocol = true;
					}
				}
			}
		}

		// Reloads the stored defaults into the workspace; actSettings supplies the lab default
		// method for slots that end up without one.
		CGHUtil.loadDeafultSettingsToWorkspace();
		Map<String, Object> actSettings = (Map<String, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		Map<String, String> actualAnalysisSettings = new HashMap<>();
		Object objArrayType = null;

		if (defaultSettingsMap != null) {
			for (String key : defaultSettingsMap.keySet()) {
				actualAnalysisSettings.put(key, defaultSettingsMap.get(key).getAnalysisMethod());
			}
		}

		// Set when a slot's stored method is an FE workflow; it triggers a save so that the
		// substitution below is persisted.
		boolean openDialog = false;
		Designs designs = ws.getDesigns();

		if (AMADIDs != null) {
			for (String orderNumber : AMADIDs) {
				objArrayType = null;
				String strArrayType = "";

				int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
				for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
					String slotPosition = this.arrayPositionPlaceHolder
							+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
					String key = orderNumber + slotPosition;
					AmadidMapping mappingObject = amadidMappingsMap.get(key);
					CheckBoxListExComboBox analMethod = null;
					if (mappingObject != null) {
						analMethod = (CheckBoxListExComboBox) mappingObject.getAnalysisMethod();
					}

					String analysisMethodForKey = actualAnalysisSettings.get(key);

					// FE workflows are not shown as methods: each one is replaced by the workflow
					// it selects. With several ids, the last FE or unknown id decides the value.
					// For example, "w1; fe2" with fe2 selecting method A becomes A's id, and an id
					// no longer known makes the value null.
					if (analysisMethodForKey != null && !"".equals(analysisMethodForKey)) {
						String analMethodParts[] = analysisMethodForKey.split("; ");
						if (analMethodParts.length > 1) {
							for (String analMethod1 : analMethodParts) {
								Workflow workflow3 = workflows.getWorkflowById(analMethod1.trim());
								// A workflow that is no longer configured is
								// dropped from the setting
								if (workflow3 != null) {
									if (workflow3.getType().equals("FE")) {
										openDialog = true;
										// An FE workflow is replaced by the
										// analysis method it selects, or by an
										// empty string if it selects none
										objLogger.debug("Found FE workflow :" + workflow3.getName());
										String feWorkflowSelectedAnalMeth = CGHUtil
												.getWorkflowParamValueByKeyString(workflow3,
														"FE_ANALYSIS_WORKFLOW_SELECTED");
										if ((feWorkflowSelectedAnalMeth != null)
												&& !feWorkflowSelectedAnalMeth.equals("")) {
											objLogger.debug("Found FE workflow hence setting analysis:"
													+ feWorkflowSelectedAnalMeth);
											analysisMethodForKey = workflows
													.getWorkflowByName(feWorkflowSelectedAnalMeth).getId();
										} else {
											analysisMethodForKey = "";
										}
									}
								} else {
									analysisMethodForKey = null;
								}
							}
						} else {
							Workflow workflow3 = workflows.getWorkflowById(analysisMethodForKey);
							if (workflow3 != null) {
								if (workflow3.getType().equals("FE")) {
									openDialog = true;
									// An FE workflow is replaced by the analysis
									// method it selects, or by an empty string
									// if it selects none
									objLogger.debug("Found FE workflow :" + workflow3.getName());
									String feWorkflowSelectedAnalMeth = CGHUtil
											.getWorkflowParamValueByKeyString(workflow3,
													"FE_ANALYSIS_WORKFLOW_SELECTED");
									if ((feWorkflowSelectedAnalMeth != null)
											&& !feWorkflowSelectedAnalMeth.equals("")) {
										objLogger.debug("Found FE workflow hence setting analysis:"
												+ feWorkflowSelectedAnalMeth);
										analysisMethodForKey = workflows
												.getWorkflowByName(feWorkflowSelectedAnalMeth).getId();
									} else {
										analysisMethodForKey = "";
									}
								}
							} else {
								analysisMethodForKey = null;
							}
						}
					}
					// without an analysis method, fall back to the lab default
					// for CGH or CGH+SNP designs
					if (analysisMethodForKey == null || "".equals(analysisMethodForKey)) {
						// Designs are looked up with the slot key here; if none is found, the
						// value stays null or empty.
						ArrayList<Design> allDesignForAmaded = designs.getAllDesignForAmaded(key);
						if (allDesignForAmaded != null && !allDesignForAmaded.isEmpty()) {
							boolean isCGHSNP = false;
							for (Design design : allDesignForAmaded) {
								if (design instanceof DesignWrapper) {
									isCGHSNP = true;
									break;
								}
							}
							// A DesignWrapper among the designs marks CGH+SNP. The chosen default
							// is also written into the workspace settings under the slot key.
							if (isCGHSNP) {
								analysisMethodForKey = (String) actSettings
										.get(CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_SNP);
								actSettings.put(key, analysisMethodForKey);
							} else {
								analysisMethodForKey = (String) actSettings
										.get(CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_CGH);
								actSettings.put(key, analysisMethodForKey);
							}
						}
					}
					// Selects every combo item whose workflow id appears in the value, while a
					// single id selects only its first match. For example, value "w1; w3" with
					// items named for w1, w2 and w3 selects indices 0 and 2. automatedSettings
					// records the first matched id for any key that has none.
					if (analMethod != null && analysisMethodForKey != null) {
						ArrayList selectedIndices = new ArrayList();
						int count = 0;
						int comboSize = analMethod.getItemCount();
						for (int y = 0; y < comboSize; y++) {
							String item = (String) analMethod.getItemAt(y);
							String analMethodParts[] = analysisMethodForKey.split("; ");
							if (analMethodParts.length > 1) {
								for (String analMethod1 : analMethodParts) {
									if (item != null && item.length() > 0
											&& analMethod1.trim().equals(getWFId(item))) {
										if ((String) automatedSettings.get(key) == null) {
											automatedSettings.put(key, getWFId(item));
										}
										selectedIndices.add(y);
									}
								}
							} else if (item != null && item.length() > 0
									&& (analysisMethodForKey.equals(getWFId(item)))) {
								if ((String) automatedSettings.get(key) == null) {
									automatedSettings.put(key, getWFId(item));
								}
								selectedIndices.add(y);
								break;
							}
						}
						analMethod
								.setSelectedIndices(Arrays.stream(selectedIndices.toArray()).mapToInt(i -> (int) i).toArray());
					}

					// Template fallback when the slot has none: single-cell designs are checked
					// first, then CGH designs use the "CGH" default and anything else the "SNP"
					// default, with the fixed names if those are unset. Each result is queued for
					// insertion.
					String singleCytoReportTemplate = cytoReportTemplateMapping.get(key);
					if (singleCytoReportTemplate == null || "".equals(singleCytoReportTemplate)) {
						mappingObject = amadidMappingsMap.get(key);
						if (mappingObject != null) {
							String type = mappingObject.getType();
							if(CytoUtil.isSingleCellAmadid(orderNumber)){
								singleCytoReportTemplate = DEFAULT_SINGLE_CELL_TEMPLATE;
								cytoReportTemplateMapping.put(key, singleCytoReportTemplate);
								insertCytoRTemplateList.put(key, singleCytoReportTemplate);
							} else if ((type != null) && type.equals("CGH")) {
								singleCytoReportTemplate = cytoReportTemplateMapping.get(strCGHConstant);
								if (singleCytoReportTemplate == null) {
									singleCytoReportTemplate = "Default Cyto Report Template - CGH";
								}
								cytoReportTemplateMapping.put(key, singleCytoReportTemplate);
								insertCytoRTemplateList.put(key, singleCytoReportTemplate);
							} else {
								singleCytoReportTemplate = cytoReportTemplateMapping.get("SNP");
								if (singleCytoReportTemplate == null) {
									singleCytoReportTemplate = "Default Cyto Report Template - CGH + SNP";
								}
								cytoReportTemplateMapping.put(key, singleCytoReportTemplate);
								insertCytoRTemplateList.put(key, singleCytoReportTemplate);
							}
						}
					}
					mappingObject = amadidMappingsMap.get(key);
					JComboBox cytoReportTemplateCombo = null;
					if (mappingObject != null) {
						cytoReportTemplateCombo = mappingObject.getCytoReportTemplate();
					}
					// setSelectedItem on these non-editable combos only takes a value already in
					// their list; any other value leaves the selection unchanged.
					if (cytoReportTemplateCombo != null && singleCytoReportTemplate != null) {
						cytoReportTemplateCombo.setSelectedItem(singleCytoReportTemplate);
					}

					// Protocol assigned to the array design is displayed in
					// the mapping dialog

					String singleProtocolNames = protocolMapping.get(key);
					// Protocol fallback built from the AMADID's default design: the fixed
					// single-cell protocol, or the protocol for its NumArrays value ("1" if
					// unreadable). Only the second path also sets singleProtocolNames for the
					// selection below.
					if (singleProtocolNames == null || "".equals(singleProtocolNames)) {
						Design designObj = ws.getDesigns().getDefaultDesignForAmaded(orderNumber);
						if (designObj != null) {
							if((orderNumber != null && CytoUtil.isSingleCellAmadid(orderNumber))){
								protocolMapping.put(key, "CytoCGH_0500_SingleCell_Nov17");
								insertprotocolList.put(key, "CytoCGH_0500_SingleCell_Nov17");

							} else {
								String numOfArrays = null;
								try {
									numOfArrays = (String) designObj.getGeneralInfo().get("NumArrays");
								} catch (Exception e) {
									numOfArrays = "1";
									e.printStackTrace();
								}
								String prValue = CGHUtil.getProtocolFromPackInfo(numOfArrays + "");
								singleProtocolNames = prValue;
								protocolMapping.put(key, prValue);
								insertprotocolList.put(key, prValue);
							}
						}
					}
					mappingObject = amadidMappingsMap.get(key);
					JComboBox protocolNames = null;
					if (mappingObject != null) {
						protocolNames = mappingObject.getProtocolNames();
					}
					if (protocolNames != null && singleProtocolNames != null) {
						protocolNames.setSelectedItem(singleProtocolNames);
					}
				}

				// Runs after each design's slots. Once an FE workflow has been seen the flag stays
				// set, so every later design also triggers a save, with validation on.
				if (openDialog) {
					objLogger.debug("Found FE workflow hence calling save database");
					saveAutomatedWFSettingValuesInWorspace(true);
				}
			}
		}
		// Selects the stored lab defaults by id; a stored id with no matching item leaves the
		// selection as it is.
		String cghWorkflowId = defaultSettingsMap.get(strCGHConstant).getAnalysisMethod();
		if (cghWorkflowId != null) {
			int count = 0;
			int comboSize = defaultWFOptions.getItemCount();
			for (int y = 0; y < comboSize; y++) {
				String item = (String) defaultWFOptions.getItemAt(y);
				if (item != null && item.length() > 0 && cghWorkflowId.equals(getWFId(item))) {
					defaultWFOptions.setSelectedIndex(y);
					break;
				}
			}
		}

		String snpWorkflowId = defaultSettingsMap.get("SNP").getAnalysisMethod();
		if (snpWorkflowId != null) {
			int count = 0;
			int comboSize = defaultSNPWFOptions.getItemCount();
			for (int y = 0; y < comboSize; y++) {
				String item = (String) defaultSNPWFOptions.getItemAt(y);
				if (item != null && item.length() > 0 && snpWorkflowId.equals(getWFId(item))) {
					defaultSNPWFOptions.setSelectedIndex(y);
					break;
				}
			}
		}
		// The default template combos are selected by name from cytoReportTemplateMapping.
		String cghTemplate = cytoReportTemplateMapping.get(strCGHConstant);
		if ((defaultCGHCytoReportCombo != null) && (cghTemplate != null)) {
			defaultCGHCytoReportCombo.setSelectedItem(cghTemplate);
		}
		String snpTemplate = cytoReportTemplateMapping.get("SNP");
		if ((defaultSNPCytoReportCombo != null) && (snpTemplate != null)) {
			defaultSNPCytoReportCombo.setSelectedItem(snpTemplate);
		}
	}

	/**
	 * Loads template id to name and builds the inverse map; on failure both maps keep their
	 * previous contents.
	 */
	private void populateTemplateReport() {
		try {
			Object objTemplates = PersistenceManager.getReference().getValue("CytoReportTemplate", "attributes",
					"attributes", null);
			cytoIdTemplateMap = (Map<String, String>) objTemplates;
			if (cytoIdTemplateMap != null) {
				cytoNameTemplateMap = new HashMap<>();
				cytoIdTemplateMap.forEach((k, v) -> {
					cytoNameTemplateMap.put(v, k);
				});
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear reverse lookup over wfIdAndWfNameMap: returns the first id, in map iteration order,
	 * whose name equals the argument, or null. When two workflows share a name, either id may come
	 * back.
	 */
	private String getWFId(String analysisName) {
		if (wfIdAndWfNameMap != null) {
			for (String id : wfIdAndWfNameMap.keySet()) {
				if (wfIdAndWfNameMap.get(id).equals(analysisName)) {
					return id;
				}
			}
		}
		return null;
	}

	/**
	 * Covers every workflow in the workspace, published or not, so stored ids of unpublished
	 * workflows still resolve to names.
	 */
	private void updateWorkflowIdAndName() {
		wfIdAndWfNameMap.clear();
		for (Workflow wrkFlw : ws.getWorkflows().getWorkflowList()) {
			if (wrkFlw != null) {
				String wId = wrkFlw.getId();
				String name = wrkFlw.getName();
				wfIdAndWfNameMap.put(wId, name);
			}
		}
	}

	/**
	 * Method for getting all Workflow set as published.
	 * 
	 * @return: List<String> This returns name of all workflow set as published.
	 */
	private List<String> getAllPublishedWorkflow() {
		// Keeps each published method's name once and skips those whose id is disabled; if the
		// disabled-id set is null, no name is kept. For example, published A(id1), A(id2), B(id3)
		// with id3 disabled gives [A].
		List<String> workflowNameList = new ArrayList<>();
		List<Workflow> workflowList = CGHUtil.getAllPublishedAnalysisMethods();
		Set<String> disabledEntityIds = AbstractPersistenceType.getInstance().getAllDisabledEntity("Analysis Method");
		String analysisMethod$name = "";
		List<String> analysisMethodNames = new ArrayList<String>();

		if (workflowList != null && !workflowList.isEmpty()) {
			for (Workflow workflow : workflowList) {
				analysisMethod$name = workflow.getName();
				if (analysisMethod$name != null) {
					if (!(analysisMethodNames.contains(analysisMethod$name))) {
						if (disabledEntityIds != null && !disabledEntityIds.contains(workflow.getId())) {
							analysisMethodNames.add(analysisMethod$name);
						}
					}
				}
			}
		}
		workflowNameList = analysisMethodNames;
		return workflowNameList;
	}

	/**
	 * Replaces all items with every template name, in cytoIdTemplateMap order, and leaves the
	 * combo empty while the map is unset.
	 */
	private void addCytoReportTemplateOption(JComboBox<String> options) {
		options.removeAllItems();
		if (cytoIdTemplateMap != null && cytoIdTemplateMap.size() > 0) {
			for (String key : cytoIdTemplateMap.keySet()) {
				options.addItem(cytoIdTemplateMap.get(key));
			}
		}
	}

	/**
	 * Type "SNP" lists every name in workflowNames; any other type omits workflows with the SNP
	 * setting. Each name must resolve through getWorkflowByName.
	 */
	private void addDefaultWorkflowOptions(JComboBox<String> options, String type) {
		options.removeAllItems();
		if (type.equals("SNP")) {
			for (String string : workflowNames) {
				options.addItem(string);
			}
		} else {
			Workflows workflows = ws.getWorkflows();
			for (String string : workflowNames) {
				if (!workflows.getWorkflowByName(string).isSNPSettingApplied()) {
					options.addItem(string);
				}
			}
		}
	}

	/**
	 * Selects the stored lab defaults by name; an id or name that is not found leaves the combo as
	 * it is.
	 */
	private void setDefaultComboValues() {
		String cghWorkflowId = defaultSettingsMap.get(strCGHConstant).getAnalysisMethod();
		if (cghWorkflowId != null) {
			defaultWFOptions.setSelectedItem(wfIdAndWfNameMap.get(cghWorkflowId));
		}
		String snpWorkflowId = defaultSettingsMap.get("SNP").getAnalysisMethod();
		if (snpWorkflowId != null) {
			defaultSNPWFOptions.setSelectedItem(wfIdAndWfNameMap.get(snpWorkflowId));
		}
		String cghTemplate = defaultSettingsMap.get(strCGHConstant).getCytoReportTemplate();
		if ((defaultCGHCytoReportCombo != null) && (cghTemplate != null)) {
			defaultCGHCytoReportCombo.setSelectedItem(cytoIdTemplateMap.get(cghTemplate));
		}
		String snpTemplate = defaultSettingsMap.get("SNP").getCytoReportTemplate();
		if ((defaultSNPCytoReportCombo != null) && (snpTemplate != null)) {
			defaultSNPCytoReportCombo.setSelectedItem(cytoIdTemplateMap.get(snpTemplate));
		}
	}

	/**
	 * Four phases: copy the edited rows back into amadidMappingsMap, reject single-cell protocols
	 * whose metric set lacks a mandatory metric, snapshot the old values, then save and log every
	 * change. Returns false on a rejected protocol or a failed save.
	 */
	public boolean applySettings() {
		AMADIDs = CGHUtil.getAMADIDs();
		Object objArrayType = null;
		String strArrayType = "";
		// Each slot gets a fresh AmadidMapping built from its row: every analysis name with the
		// row's names selected, every template with the row's template selected, and every
		// protocol with the design's protocol selected.
		for (int i = 0; i < this.list.size(); i++) {
			DummyRow node = this.list.get(i);
			String amadId = (String) node.getValueAt(0);
			List<DummyRow> childList = (List<DummyRow>) node.getChildren();
			AmadidMapping amadidMapping = null;
			String selectedfeProtocol = null;
			for (DummyRow row : childList) {
				amadidMapping = new AmadidMapping();
				Object analSelection = null;
				if (row.getValueAt(2) instanceof Object[]) {
					analSelection = (Object[]) row.getValueAt(2);
					if (row.getValueAt(0).toString().contains(this.arrayPositionPlaceHolder)) {
						amadidMapping.setId(amadId + row.getValueAt(0));
						CheckBoxListExComboBox analSelecion = new CheckBoxListExComboBox(cghSnpOptions.toArray());
						analSelecion.setSelectedObjects((Object[]) analSelection);
						amadidMapping.setAnalysisMethod(analSelecion);
					}
				}
				Object cytoRTemplate = row.getValueAt(3);
				if (row.getValueAt(0).toString().contains(this.arrayPositionPlaceHolder)) {
					amadidMapping.setId(amadId + row.getValueAt(0));
					JComboBox cytoBox = new JComboBox<>(cytoIdTemplateMap.values().toArray());
					cytoBox.setSelectedItem(cytoRTemplate);
					amadidMapping.setCytoReportTemplate(cytoBox);
				}

				Object protocolNames = row.getValueAt(4);
				// The first slot's protocol is applied to every slot of the design. For example,
				// if X_1_1 shows P and X_1_2 shows Q, both are saved as P.
				if (selectedfeProtocol == null) {
					selectedfeProtocol = protocolNames.toString();
				}
				if (row.getValueAt(0).toString().contains(this.arrayPositionPlaceHolder)) {

					amadidMapping.setId(amadId + row.getValueAt(0));

					JComboBox protocolNamesList = new JComboBox<String>();
					for (String protocol : this.protocolNames) {
						protocolNamesList.addItem(protocol);
					}
					protocolNamesList.setSelectedItem(selectedfeProtocol);
					amadidMapping.setProtocolNames(protocolNamesList);
				}
				// Replaces the mapping that reFreshMappingDialog built for the same key.
				amadidMappingsMap.put(amadidMapping.getId(), amadidMapping);
			}
		}

		// Only the first slot of each design is checked, since the protocol is chosen per design.
		for (String amadid : AMADIDs) {
			int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(amadid);
			String firstKey = amadid + this.arrayPositionPlaceHolder + CytoUtil.getSlidePosition(intNumOfSlides, 1);
			AmadidMapping amadidMapping = amadidMappingsMap.get(firstKey);
			JComboBox protocolNamesList = null;
			if (amadidMapping != null) {
				protocolNamesList = amadidMapping.getProtocolNames();
			}

			if (protocolNamesList != null) {
				String saveProtocolName = (String) protocolNamesList.getSelectedItem();
				String oldSelectedProtocolName = protocolMapping.get(firstKey);
				// Only single-cell designs are validated; the protocol XML is fetched from
				// persistence by protocol name.
				if((amadid != null) && CytoUtil.isSingleCellAmadid(amadid)){
					Object objProtocol = null;
					try {
						objProtocol = PersistenceManager.getReference().getValue("FE", saveProtocolName, "GET_PROTOCOL",
								null);
					} catch (CGHException | IncompleteImportException e) {
						e.printStackTrace();
					}
					Map<String, String> oProtocol = (Map<String, String>) objProtocol;
					if (oProtocol.size() > 0) {
						// The metric set name is the text between MetricSet=" and the next quote
						// in the protocol XML; that set's metric names must include every
						// mandatory single-cell metric.
						StringBuilder strXML = new StringBuilder(oProtocol.get("xmlfile"));
						int index = strXML.indexOf("MetricSet=\"");
						index += "MetricSet=\"".length();
						int index2 = strXML.indexOf("\"", index);
						String metricsetName = strXML.toString().substring(index, index2);
						if (metricsetName != null) {
							Object objMetricNames = new ArrayList<String>();
							try {
								objMetricNames = PersistenceManager.getReference().getValue("MetricSet", metricsetName,
										"GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null);
							} catch (CGHException | IncompleteImportException e) {
								e.printStackTrace();
							}
							List<String> metricNames = (List<String>) objMetricNames;
							for (String s: mandatoryMetricsForSingleCell){
								if (!metricNames.contains(s)) {
									CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
											CGHMessages.getPattern(CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_PROTOCOL_MSG),new String[]{amadid}),
											CGHMessages.getMessage(2005), 0);
									// At the first missing metric, the protocol choice is reverted
									// and nothing is saved.
									protocolNamesList.setSelectedItem(oldSelectedProtocolName);
									return false;
								}
							}
						}
					}
				}
			}
		}
		// Old values are captured before saving so the log can show old against new: the lab
		// default names, copies of the template and protocol maps, and per slot the old analysis
		// names, either the stored ones joined by "; " or the type default.
		String oDfltCHA = wfIdAndWfNameMap.get(defaultSettingsMap.get(strCGHConstant).getAnalysisMethod());
		String oDfltCSA = wfIdAndWfNameMap.get(defaultSettingsMap.get("SNP").getAnalysisMethod());
		Map<String, String> oldDefaultCytoReportTemplateCombo = new HashMap(cytoReportTemplateMapping);
		Map<String, String> oldDefaultProtocolCombo = new HashMap(protocolMapping);
		Map<String, String> oldDefaultAnalysisCombo = new HashMap();
		if (AMADIDs != null) {
			for (String orderNumber : AMADIDs) {
				objArrayType = null;
				strArrayType = "";

				int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
				for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
					String slotPosition = this.arrayPositionPlaceHolder
							+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
					String key = orderNumber + slotPosition;
					objArrayType = null;
					if (defaultSettingsMap.containsKey(key)) {
						String oDfltAM = defaultSettingsMap.get(key).getAnalysisMethod();
						if (oDfltAM != null) {
							List<String> tempAnalysisNames = new ArrayList<>();
							for (String tempAnalysisId : oDfltAM.split("; ")) {
								tempAnalysisNames.add(wfIdAndWfNameMap.get(tempAnalysisId));
							}
							oldDefaultAnalysisCombo.put(key, String.join("; ", tempAnalysisNames));
						}
					} else {
						String type = getAmadidType(orderNumber);
						if ((type != null) && type.equals(strCGHConstant)) {
							if (CytoUtil.isSingleCellAmadid(orderNumber)){
								oldDefaultAnalysisCombo.put(key, this.DEFAULT_SINGLE_CELL);
							} else {
								oldDefaultAnalysisCombo.put(key, DEFAULT_CGH);
							}
						} else {
							oldDefaultAnalysisCombo.put(key, DEFAULT_CGH_SNP);
						}
					}
				}
			}
		}
		// Saves with validation; on success the working copies are reloaded from the workspace and
		// each changed value is logged.
		boolean status = saveAutomatedWFSettingValuesInWorspace(true);
		if (status) {
			actualSettings = (HashMap<Object, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			automatedSettings = new HashMap<>();
			automatedSettings.putAll(actualSettings);
			ArrayList<GlobalSettingsLog> logs = new ArrayList();
			cytoReportTemplateMapping = (Map<String, String>) ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_MAPPING_WITH_AMADID);
			Object objSelectedItem = defaultWFOptions.getSelectedItem();
			// Default workflow changes are compared by name, and every log entry of this apply
			// shares the same date.
			boolean isSame = oDfltCHA.equals(objSelectedItem);
			Object objSelectedItemSNP = defaultSNPWFOptions.getSelectedItem();
			boolean isSameSNP = oDfltCSA.equals(objSelectedItemSNP);
			Date dt = new Date();
			if (!isSame) {
				logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(80391), oDfltCHA, objSelectedItem + "", dt));
			}
			if (!isSameSNP) {
				logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(80589), oDfltCSA, objSelectedItemSNP + "", dt));
			}
			objSelectedItem = defaultCGHCytoReportCombo.getSelectedItem();
			oDfltCHA = oldDefaultCytoReportTemplateCombo.get(strCGHConstant);
			if (!oDfltCHA.equals(objSelectedItem)) {
				logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_TEMPLATE), oDfltCHA, objSelectedItem + "", dt));
			}
			objSelectedItem = defaultSNPCytoReportCombo.getSelectedItem();
			oDfltCSA = oldDefaultCytoReportTemplateCombo.get("SNP");
			if (!oDfltCSA.equals(objSelectedItem)) {
				logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(80316), oDfltCSA, objSelectedItem + "", dt));
			}
			List<String> protocolChangeAmadids = new ArrayList();
			List<String> changedProtocolNameDesign = new ArrayList();
			if (AMADIDs != null) {
				for (String orderNumber : AMADIDs) {
					objArrayType = null;
					strArrayType = "";

					int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(orderNumber);
					for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
						String slotPosition = this.arrayPositionPlaceHolder
								+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);

						String key = orderNumber + slotPosition;
						AmadidMapping mappingObject = amadidMappingsMap.get(key);
						CheckBoxListExComboBox analMethod = (CheckBoxListExComboBox) mappingObject.getAnalysisMethod();

						String activeLabSetting = analMethod.convertElementToString(analMethod.getSelectedItem());

						String defaultLabSetting = oldDefaultAnalysisCombo.get(key);
						// analSettingsChange is true when old and new are equal; a null on either
						// side counts as a change and is logged.
						boolean analSettingsChange = false;
						if ((activeLabSetting != null) && (defaultLabSetting != null)) {
							analSettingsChange = defaultLabSetting.equals(activeLabSetting);
						}
						if (!analSettingsChange) {
							protocolChangeAmadids.add(key);
							logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(80392), defaultLabSetting + "",
									activeLabSetting + "' for Array " + key, dt));
						}
						JComboBox templateCombo = null;
						if (mappingObject != null) {
							templateCombo = mappingObject.getCytoReportTemplate();
						}
						String activeLabSettingTemplate = null;
						if (templateCombo != null) {
							activeLabSettingTemplate = templateCombo.getSelectedItem().toString().toString();
						}
						String defaultLabSettingTemplate = null;
						// The old template of a slot that was never stored comes from the design
						// type, the same way reFreshMappingDialog derives it.
						String cytoReportTempName = oldDefaultCytoReportTemplateCombo.get(key);
						if (!oldDefaultCytoReportTemplateCombo.containsKey(key)) {
							String type = getAmadidType(orderNumber);
							if (type.equals(strCGHConstant)) {
								if(CytoUtil.isSingleCellAmadid(orderNumber)){
									defaultLabSettingTemplate = DEFAULT_SINGLE_CELL_TEMPLATE;
								} else {
									defaultLabSettingTemplate = DEFAULT_CGH_TEMPLATE;
								}
							} else {
								defaultLabSettingTemplate = DEFAULT_CGH_SNP_TEMPLATE;
							}
						} else {
							defaultLabSettingTemplate = cytoReportTempName;
						}
						analSettingsChange = false;
						if ((activeLabSettingTemplate != null) && (defaultLabSettingTemplate != null)) {
							analSettingsChange = defaultLabSettingTemplate.equals(activeLabSettingTemplate);
						}
						if (!analSettingsChange) {
							protocolChangeAmadids.add(key);
							logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT),
									defaultLabSettingTemplate + "", activeLabSettingTemplate + "' for Array " + key, dt));
						}
						// Protocols are compared per design and logged at most once per AMADID;
						// this is skipped on macOS, where the column is hidden.
						if (!Util.isMacOS) {
							JComboBox protocolNamesList = (JComboBox) mappingObject.getProtocolNames();

							if (protocolNamesList != null) {
								activeLabSettingTemplate = (String) protocolNamesList.getSelectedItem();
							}

							defaultLabSettingTemplate = null;
							if (!oldDefaultProtocolCombo.containsKey(key)) {
								defaultLabSettingTemplate = defaultprotocolIdNameMap.get(orderNumber);
							} else {
								defaultLabSettingTemplate = oldDefaultProtocolCombo.get(key);
							}

							analSettingsChange = false;
							if ((activeLabSettingTemplate != null) && (defaultLabSettingTemplate != null)) {
								analSettingsChange = defaultLabSettingTemplate.equals(activeLabSettingTemplate);
							}
							if ((!analSettingsChange) && (!changedProtocolNameDesign.contains(orderNumber))) {
								changedProtocolNameDesign.add(orderNumber);
								protocolChangeAmadids.add(orderNumber);
								logs.add(getAutomatedGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL),
										defaultLabSettingTemplate + "",
										activeLabSettingTemplate + "' for Design Id " + orderNumber, dt));
							}
						}
					}
				}
			}
			// The changed slot keys and design ids are left in the workspace for other code to
			// read.
			ws.set(CytoWorkspaceKeys.DESIGN_MAPPING_CHANGED_FOR, protocolChangeAmadids);
			AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(logs);
			Object arr = new HashMap();
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_MAPPING_SAVED));
			return true;
		}
		return false;
	}

	/**
	 * Builds one change-log entry stamped with the current owner id and log type "3".
	 */
	public GlobalSettingsLog getAutomatedGlobalSettingLogObject(String settingId, String oldValue, String newValue,
			Date date) {
		GlobalSettingsLog g = new GlobalSettingsLog();
		g.setSettingid(settingId);
		g.setOldvalue(oldValue);
		g.setNewvalue(newValue);
		g.setDate(date);
		g.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		g.setType("3");
		return g;
	}

	/**
	 * Method for mapping the each anlysis method selected from combo box with
	 * Amadid and saving required details to DB.
	 * 
	 * @param applyButton true to validate and store the selections made in the
	 *                    dialog
	 * 
	 * @return: boolean if success then true else false.
	 */
	public boolean saveAutomatedWFSettingValuesInWorspace(boolean applyButton) {
		// Collects per-slot analysis method ids here. Template and protocol ids chosen explicitly
		// go to insertCytoRTemplate and insertPRTemplate, while default-filled ones stay in the
		// insert lists.
		HashMap<String, String> amadidAndSelectedAnalysisMap = new HashMap(10);
		Map<String, String> insertCytoRTemplate = new HashMap();
		Map<String, String> insertPRTemplate = new HashMap();

		if (AMADIDs != null) {
			for (String amadid : AMADIDs) {
				Object objArrayType = null;
				int intNumOfSlides = CGHUtil.getNumberOfPacksByDesignId(amadid);
				for (int slidePosition = 1; slidePosition <= intNumOfSlides; slidePosition++) {
					String slotPosition = this.arrayPositionPlaceHolder
							+ CytoUtil.getSlidePosition(intNumOfSlides, slidePosition);
					AmadidMapping mappingObject = null;
					CheckBoxListExComboBox analSelecion = null;
					if (amadidMappingsMap.containsKey(amadid + slotPosition)) {
						mappingObject = amadidMappingsMap.get(amadid + slotPosition);
						analSelecion = (CheckBoxListExComboBox) mappingObject.getAnalysisMethod();
					}
					if (analSelecion != null) {
						// With validation on, a slot with no analysis method stops the save with
						// an error before anything is persisted.
						if (applyButton && analSelecion.getSelectedIndices().length < 1) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.IMPROPER_ANALYSIS_METHOD), CGHMessages.getMessage(2005),
									0);
							return false;
						}

						// Selections are turned into "; "-joined names and then into ids; for
						// example, ["A","B"] gives "idA; idB", and names without an id are
						// dropped.
						Object selectedObj = analSelecion.getSelectedObjects();
						Object selectedItem = analSelecion
								.convertElementToString((selectedObj instanceof Object[]) ? (Object[]) selectedObj
										: new Object[] { selectedObj });
						String valuesAsString = (String) selectedItem;
						String parts[] = valuesAsString.split("; ");
						String tempId = "";
						// Multiple workflows mapped to one array are stored
						// as workflow ids joined by "; " under the array key
						if (parts.length > 1) {
							for (String part : parts) {
								String tempPartId = getWFId(part.trim());
								if (tempPartId != null) {
									if (tempId.equals("")) {
										tempId = tempId + tempPartId;
									} else {
										tempId = tempId + "; " + tempPartId;
									}
								}
							}
							amadidAndSelectedAnalysisMap.put(amadid + slotPosition, tempId);
						} else {
							// A single empty selection falls back to the type's default method; if
							// that name has no id, the slot is left out of the map.
							String selectedCGHItem = parts[0];
							// put default analysis for CGH/CGH+SNP if no
							// analysis is selected
							if (selectedCGHItem == null || selectedCGHItem.isEmpty()) {
								String type = getAmadidType(amadid);
								if ((type != null) && type.equals(strCGHConstant)) {
									if(CytoUtil.isSingleCellAmadid(amadid)){
										selectedCGHItem = DEFAULT_SINGLE_CELL;
									} else {
										selectedCGHItem = this.DEFAULT_CGH;
									}
								} else {
									if (CytoUtil.isSingleCellAmadid(amadid)){
										selectedCGHItem = DEFAULT_SINGLE_CELL;
									} else {
										selectedCGHItem = this.DEFAULT_CGH_SNP;
									}
								}
							}
							tempId = getWFId(selectedCGHItem);
							if (tempId != null) {
								amadidAndSelectedAnalysisMap.put(amadid + slotPosition, tempId);
							}
						}
					}
					JComboBox cytoTemplate = null;
					if (mappingObject != null) {
						cytoTemplate = mappingObject.getCytoReportTemplate();
					}
					if (cytoTemplate != null) {
						Object cytoTar = cytoTemplate.getSelectedItem();
						Object templateId = null;
						String cytoTemplateName = null;
						// The old template is the current mapping, else the queued default, else
						// the type default, which is then queued.
						if (!cytoReportTemplateMapping.containsKey(amadid + slotPosition)) {
							if (!insertCytoRTemplateList.containsKey(amadid + slotPosition)) {
								String type = getAmadidType(amadid);
								if ((type != null) && type.equals(strCGHConstant)) {
									if(CytoUtil.isSingleCellAmadid(amadid)){
										templateId = DEFAULT_SINGLE_CELL_TEMPLATE;
									} else {
										templateId = DEFAULT_CGH_TEMPLATE;
									}
								} else {
									templateId = DEFAULT_CGH_SNP_TEMPLATE;
								}
								cytoTemplateName = applyButton ? (String) cytoTar : (String) templateId;
								insertCytoRTemplateList.put(amadid + slotPosition, cytoTemplateName);
							} else {
								templateId = insertCytoRTemplateList.get(amadid + slotPosition);
								cytoTemplateName = applyButton ? (String) cytoTar : (String) templateId;
							}
						} else {
							templateId = cytoReportTemplateMapping.get(amadid + slotPosition);
							cytoTemplateName = applyButton ? (String) cytoTar : (String) templateId;
						}

						// When the selection differs from the old name, every template id with
						// that name is recorded: in the insert list if the slot is queued there,
						// otherwise as an explicit id. With validation off, the old name is
						// written back instead.
						if (cytoTar != null && templateId != null && !((String) cytoTar).equals((String) templateId)) {
							for (String id : cytoIdTemplateMap.keySet()) {
								if (((String) cytoTar).equals(cytoIdTemplateMap.get(id))) {
									if (insertCytoRTemplateList.containsKey(amadid + slotPosition)) {
										insertCytoRTemplateList.put(amadid + slotPosition,
												applyButton ? (String) cytoTar : (String) templateId);
									} else {
										insertCytoRTemplate.put(amadid + slotPosition, id);
									}
									cytoReportTemplateMapping.put(amadid + slotPosition,
											applyButton ? (String) cytoTar : (String) templateId);
								}
							}
						}
					}

					// Update the protocol names
					JComboBox protocolNamesList = null;
					if (mappingObject != null) {
						protocolNamesList = mappingObject.getProtocolNames();
					}
					if (protocolNamesList != null) {
						Object selectedProtocolName = protocolNamesList.getSelectedItem();
						Object oldSelectedProtocolName = null;
						Object protocolId = null;
						// A slot with no protocol mapping yet takes the current selection as both
						// old and new, so it is queued but never counted as changed.
						if (!protocolMapping.containsKey(amadid + slotPosition)) {
							if (!insertprotocolList.containsKey(amadid + slotPosition)) {
								oldSelectedProtocolName = defaultprotocolIdNameMap.get(amadid + slotPosition);
								insertprotocolList.put(amadid + slotPosition, (String) selectedProtocolName);
							} else {
								oldSelectedProtocolName = insertprotocolList.get(amadid + slotPosition);
							}
							oldSelectedProtocolName = selectedProtocolName;
							protocolMapping.put(amadid + slotPosition, (String) selectedProtocolName);
						} else {
							oldSelectedProtocolName = protocolMapping.get(amadid + slotPosition);
						}
						// A changed protocol is recorded the same way as a template: by name in
						// insertprotocolList if the slot is queued there, otherwise by id in
						// insertPRTemplate.
						if ((selectedProtocolName != null) && (oldSelectedProtocolName != null) && !((String) selectedProtocolName)
								.equals((String) oldSelectedProtocolName)) {
							for (String id : protocolIdNameMap.keySet()) {
								if (((String) selectedProtocolName).equals(protocolIdNameMap.get(id))) {
									if (insertprotocolList.containsKey(amadid + slotPosition)) {
										insertprotocolList.put(amadid + slotPosition, (String) selectedProtocolName);
									} else {
										insertPRTemplate.put(amadid + slotPosition, id);
									}
									protocolMapping.put(amadid + slotPosition, (String) selectedProtocolName);
								}
							}
						}
					}
				}
			}
		}
		// Lab defaults: the selected names become ids under "CGH" and "SNP". No selection stores
		// an empty string, and an unknown name stores null. An FE default gets a placeholder job,
		// created once.
		String tempWorkflowId = "";
		if (defaultWFOptions.getSelectedItem() != null) {
			tempWorkflowId = getWFId((String) defaultWFOptions.getSelectedItem());
			if (tempWorkflowId != null) {
				// automatic job creation for workflows mapped as default
				// workflow.
				createJobForMappedWorkflows(tempWorkflowId);
			}
		}
		amadidAndSelectedAnalysisMap.put(strCGHConstant, tempWorkflowId);
		tempWorkflowId = "";
		if (defaultSNPWFOptions.getSelectedItem() != null) {
			tempWorkflowId = getWFId((String) defaultSNPWFOptions.getSelectedItem());
			if (tempWorkflowId != null) {
				// automatic job creation for workflows mapped as default
				// workflow.
				createJobForMappedWorkflows(tempWorkflowId);
			}
		}
		amadidAndSelectedAnalysisMap.put("SNP", tempWorkflowId);

		// A changed default template is recorded by id, but only when a default name was already
		// mapped.
		if (defaultCGHCytoReportCombo.getSelectedItem() != null) {
			String comboName = defaultCGHCytoReportCombo.getSelectedItem().toString();
			String cghComboName = cytoReportTemplateMapping.get(strCGHConstant);
			if (cghComboName != null && !(cghComboName.equals(comboName))) {
				if (comboName != null) {
					insertCytoRTemplate.put(strCGHConstant, cytoNameTemplateMap.get(comboName.trim()));
					cytoReportTemplateMapping.put(strCGHConstant, comboName);
				}
			}
		}

		if (defaultSNPCytoReportCombo.getSelectedItem() != null) {
			String comboName = defaultSNPCytoReportCombo.getSelectedItem().toString();
			String snpComboName = cytoReportTemplateMapping.get("SNP");
			if (snpComboName != null && !snpComboName.equals(comboName)) {
				if (comboName != null) {
					insertCytoRTemplate.put("SNP", cytoNameTemplateMap.get(comboName));
					cytoReportTemplateMapping.put("SNP", comboName);
				}
			}
		}

		// The name maps are published to the workspace before the stored settings are updated.
		if (cytoReportTemplateMapping != null)

		{
			ws.set(CytoWorkspaceKeys.CYTO_TEMPLATE_MAPPING_WITH_AMADID, cytoReportTemplateMapping);
		}

		if (protocolMapping != null)

		{
			ws.set(CytoWorkspaceKeys.PROTOCOL_MAPPING_WITH_AMADID, protocolMapping);
		}

		// Created if absent, so the merge below always has a map.
		HashMap<Object, Object> commonSettings = (HashMap<Object, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		if (commonSettings == null)

		{
			commonSettings = new HashMap<>(15);
			ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, commonSettings);
		}

		// Analysis method ids are merged into the workspace settings, keyed by slot, "CGH" and
		// "SNP".
		commonSettings.putAll(amadidAndSelectedAnalysisMap);
		// Queued template names become ids through cytoNameTemplateMap, unless an explicit id was
		// recorded for the key.
		if ((insertCytoRTemplateList.size() > 0) || (insertCytoRTemplate.size() > 0)) {
			Map<String, String> insertCytoReportTemplates = new HashMap<>();
			if (cytoReportTemplateMapping != null) {
				insertCytoRTemplateList.forEach((k, v) -> {
					if (!insertCytoRTemplate.containsKey(k)) {
						insertCytoReportTemplates.put(k, cytoNameTemplateMap.get(v));
					}
				});

				if (defaultSettingsMap != null) {
					for (String key : insertCytoReportTemplates.keySet()) {
						Object objArrayType = null;
						AmadidMappingDefaultSettings mappingMetrics = null;
						if (!defaultSettingsMap.containsKey(key)) {
							mappingMetrics = new AmadidMappingDefaultSettings();
							mappingMetrics.setId(key);
							String type = null;
							// A new key gets a fresh settings entry whose type is the single-cell
							// label or getAmadidType of the AMADID, taken as the text before the
							// first "X": "D1X_1_1" gives "D1". A key without the placeholder must
							// already exist in the map.
							if(CytoUtil.isSingleCellAmadid(key.substring(0, key.indexOf(arrayPositionPlaceHolder)))){
								type = this.strCGHSingleCellConstant;
							} else {
								type = getAmadidType(key.substring(0, key.indexOf(arrayPositionPlaceHolder)));
							}
							mappingMetrics.setType(type);
							mappingMetrics.setCytoReportTemplate(insertCytoReportTemplates.get(key));
						} else {
							mappingMetrics = defaultSettingsMap.get(key);
							mappingMetrics.setCytoReportTemplate(insertCytoReportTemplates.get(key));
						}
						defaultSettingsMap.put(key, mappingMetrics);
					}

					// Explicit template ids only update keys that already have an entry.
					for (String amadidWithArrPos : insertCytoRTemplate.keySet()) {
						if (defaultSettingsMap.containsKey(amadidWithArrPos)) {
							AmadidMappingDefaultSettings dfaultSettings = defaultSettingsMap.get(amadidWithArrPos);
							dfaultSettings.setCytoReportTemplate(insertCytoRTemplate.get(amadidWithArrPos));
							defaultSettingsMap.put(amadidWithArrPos, dfaultSettings);
						}
					}

				}
			}
		}

		// Protocols follow the same pattern: each queued name is matched to the first id with that
		// name, and if none matches, the entry's protocol is left as it was.
		if ((insertprotocolList.size() > 0) || (insertPRTemplate.size() > 0)) {
			if (defaultSettingsMap != null) {
				for (String key : insertprotocolList.keySet()) {
					Object arr = null;
					AmadidMappingDefaultSettings amadidSettings = null;

					if (!defaultSettingsMap.containsKey(key)) {
						amadidSettings = new AmadidMappingDefaultSettings();
						amadidSettings.setId(key);
						String type = null;
						if(CytoUtil.isSingleCellAmadid(key.substring(0, key.indexOf(arrayPositionPlaceHolder)))){
							type = this.strCGHSingleCellConstant;
						} else {
							type = getAmadidType(key.substring(0, key.indexOf(arrayPositionPlaceHolder)));
						}
						amadidSettings.setType(type);
						for (String id : protocolIdNameMap.keySet()) {
							if (insertprotocolList.get(key).equals(protocolIdNameMap.get(id))) {
								amadidSettings.setProtocolNames(id);
								break;
							}
						}
					} else {
						amadidSettings = defaultSettingsMap.get(key);
						for (String id : protocolIdNameMap.keySet()) {
							if (insertprotocolList.get(key).equals(protocolIdNameMap.get(id))) {
								amadidSettings.setProtocolNames(id);
								break;
							}
						}
					}
					defaultSettingsMap.put(key, amadidSettings);
				}

				for (String amadidWithArrPos : insertPRTemplate.keySet()) {
					if (defaultSettingsMap.containsKey(amadidWithArrPos)) {
						AmadidMappingDefaultSettings dfaultSettings = defaultSettingsMap.get(amadidWithArrPos);
						dfaultSettings.setProtocolNames(String
								.join("; ", insertPRTemplate.get(amadidWithArrPos).split("; ")));
						defaultSettingsMap.put(amadidWithArrPos, dfaultSettings);
					}
				}
			}
		}

		// Analysis ids are written into existing entries; a key without an entry gets an empty
		// settings object.
		if ((amadidAndSelectedAnalysisMap.size() > 0) && (defaultSettingsMap != null)) {
			for (Object obj : amadidAndSelectedAnalysisMap.keySet()) {
				if (defaultSettingsMap.containsKey(obj.toString())) {
					AmadidMappingDefaultSettings dfAMapping = defaultSettingsMap.get(obj);
					dfAMapping.setAnalysisMethod(amadidAndSelectedAnalysisMap.get(obj).toString());
					defaultSettingsMap.put(obj.toString(), dfAMapping);
				} else {
					AmadidMappingDefaultSettings dfaultSettings = new AmadidMappingDefaultSettings();
					defaultSettingsMap.put(obj.toString(), dfaultSettings);
				}
			}
		}
		// Persists the whole map and returns whether that succeeded.
		return AbstractPersistenceType.getInstance().addNewDefaultSettings(defaultSettingsMap);
	}

	/**
	 * Only an FE workflow with this id and no job yet gets one: CGHUtil.createDummyJob leaves the
	 * job in the workspace under DUMMY_JOB, and its id is then saved against the workflow.
	 */
	private void createJobForMappedWorkflows(String tempWorkflowId) {
		for (Workflow workflow : ws.getWorkflows().getWorkflowListByType("FE")) {
			if (workflow.getId().equals(tempWorkflowId) && (AbstractPersistenceType.getInstance()
					.getJobIDForWorkflow(tempWorkflowId) == null)) {
				CGHUtil.createDummyJob(workflow);
				WorkflowJob job = (WorkflowJob) ws.get(CytoWorkspaceKeys.DUMMY_JOB);
				if (job != null) {
					AbstractPersistenceType.getInstance().saveJobIDForWorkflow(tempWorkflowId, job.getJobId());
				}
			}
		}

	}

	/**
	 * Resets the default combos to the stored values, then rebuilds the table; the rebuild
	 * reselects the defaults from defaultSettingsMap as well.
	 */
	public void restorePreviousSettings() {
		defaultWFOptions.setSelectedItem(wfIdAndWfNameMap.get(defaultSettingsMap.get(strCGHConstant).getAnalysisMethod()));
		defaultSNPWFOptions
				.setSelectedItem(wfIdAndWfNameMap.get(defaultSettingsMap.get("SNP").getAnalysisMethod()));
		defaultCGHCytoReportCombo.setSelectedItem(cytoReportTemplateMapping.get(strCGHConstant));
		defaultSNPCytoReportCombo.setSelectedItem(cytoReportTemplateMapping.get("SNP"));
		reFreshMappingDialog();
		anlysisMethodPanel.revalidate();
	}

	public boolean isDirty() {
		return this.isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;

	}

	/**
	 * Opens the audit dialog; any failure is only printed.
	 */
	public void displayAudit() {
		DesignMappingAuditDialog audit = new DesignMappingAuditDialog();
		try {
			audit.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits workflowNames into option lists and sorts each one. For example, A (no SNP setting,
	 * single-cell), B (no SNP setting) and C (SNP setting) give cghOptions [A, B], cghSnpOptions
	 * [A, B, C], onlySnp [C] and allExceptSingleCell [B, C].
	 */
	private void populateAnalysisMethodArrays() {
		cghOptions.clear();
		cghSnpOptions.clear();
		onlySnp.clear();
		allExceptSingleCell.clear();
		Workflows workflows = ws.getWorkflows();
		for (String string: workflowNames){
			if(!workflows.getWorkflowByName(string).isSNPSettingApplied()){
				cghOptions.add(string);
				cghSnpOptions.add(string);
				if(!CytoUtil.isSingleCellMethod(string)){
					allExceptSingleCell.add(string);
				}
			} else {
				cghSnpOptions.add(string);
				onlySnp.add(string);
				allExceptSingleCell.add(string);
			}
		}	
		Collections.sort(cghOptions);
		Collections.sort(cghSnpOptions);
		Collections.sort(onlySnp);
		Collections.sort(allExceptSingleCell);
	}
	
	/**
	 * Tree row. Design rows use the one-argument constructor and leave columns 1 to 4 null; slot
	 * rows carry the type, analysis methods, template and protocol.
	 */
	class DummyRow extends DefaultExpandableRow {
		String _name;
		String type;
		Object analysisMethodValues[];
		Object cytoReportValues;
		Object protocolValues;

		public DummyRow(Object name) {
			_name = name.toString();
		}

		public DummyRow(String name, String type, Object analysisMethodValues[], Object cytoReportValues, Object protocolValues) {
			_name = name;
			this.type = type;
			this.analysisMethodValues = analysisMethodValues;
			this.cytoReportValues = cytoReportValues;
			this.protocolValues = protocolValues;
		}

		@Override
		public Object getValueAt(int column) {
			switch (column) {
			case 0:
				return _name;
			case 1:
				return type;
			case 2:
				return analysisMethodValues;
			case 3:
				return cytoReportValues;
			case 4:
				return protocolValues;
			}
			return null;
		}

		/**
		 * Column 2 must receive an Object[]; the model listener writes String[] arrays there.
		 */
		@Override
		public void setValueAt(Object value, int column) {
			switch (column) {
			case 0:
				_name = "" + value;
				break;
			case 1:
				type = (String) value;
				break;
			case 2:
				analysisMethodValues = (Object[]) value;
				break;
			case 3:
				cytoReportValues = value;
				break;
			case 4:
				protocolValues = value;
				break;
			}
			super.setValueAt(value, column);
		}

	}

	/**
	 * Per-slot state held as combo boxes; amadid holds the full slot key, not the bare AMADID.
	 */
	private static class AmadidMapping {
		private String amadid;
		private String type;
		private JComboBox<String> analysisMethod;
		private JComboBox cytoReportTemplate;
		private JComboBox<String> protocolNames;

		public JComboBox<String> getProtocolNames() {
			return protocolNames;
		}

		public void setProtocolNames(JComboBox<String> protocolNames) {
			this.protocolNames = protocolNames;
		}

		public String getId() {
			return amadid;
		}

		public void setId(String id) {
			this.amadid = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public JComboBox<String> getAnalysisMethod() {
			return analysisMethod;
		}

		public void setAnalysisMethod(JComboBox<String> analysisMethod) {
			this.analysisMethod = analysisMethod;
		}

		public JComboBox getCytoReportTemplate() {
			return cytoReportTemplate;
		}

		public void setCytoReportTemplate(JComboBox cytoReportTemplate) {
			this.cytoReportTemplate = cytoReportTemplate;
		}
	}

	/**
	 * Builds a fresh combo of all template names for every painted cell. Container.add returns the
	 * component it adds, so the combo itself is returned, not the new panel. Design rows paint an
	 * empty default renderer.
	 */
	class CytoReportTemplateComboBoxRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JComboBox combo = new JComboBox<>(cytoNameTemplateMap.keySet().toArray());
			String valueInColumn1 = (String) table.getModel().getValueAt(row, 0);
			table.setSelectionBackground(color_SomeGray);
			table.setSelectionForeground(Color.black);
			if (valueInColumn1.contains(arrayPositionPlaceHolder)) {
				combo.setSelectedItem(value);
				return new JPanel().add(combo);
			} else {
				return new DefaultTableCellRenderer();
			}

		}
	}

	/**
	 * Shows a combo only on each design's first array. Later slot rows show the protocol
	 * remembered from that first row and write it into the model, so every array of a design
	 * displays one protocol. The remembered value carries over only while rows are painted from
	 * the first array downward, and a design row clears it.
	 */
	class ProtocolComboBoxRenderer implements TableCellRenderer {
		String firstValue = null;
		int firstRowNumber = 0;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			String valueInColumn0 = (String) table.getModel().getValueAt(row, 0);
			table.setSelectionBackground(color_SomeGray);
			table.setSelectionForeground(Color.black);
			if (valueInColumn0.contains(arrayPositionPlaceHolder)) {
				if (valueInColumn0.equals(arrayPositionPlaceHolder + "_1_1")
						|| valueInColumn0.equals(arrayPositionPlaceHolder)) {
					JComboBox combo = new JComboBox<String>(protocolNames.toArray(new String[0]));

					combo.setSelectedItem(value);
					firstValue = value.toString();
					firstRowNumber = row;

					return combo;
				} else {
					String providedVal = value.toString();

					if (firstValue != null && firstRowNumber < row) {
						providedVal = firstValue;
					}
					final String toPaint = providedVal;
					JLabel pane = new JLabel(toPaint);
					pane.setOpaque(true);
					table.setValueAt(toPaint, row, column);
					return pane;
				}

			} else {
				firstValue = null;
				return new DefaultTableCellRenderer();
			}

		}
	}

	/**
	 * Reuses the one shared combo and rewrites its item list per row type. snpRemoved and
	 * cghRemoved record what the previous edit removed, so only the needed items are added back.
	 */
	class AnalysisMethodComboBoxEditor extends DefaultCellEditor {
		private boolean snpRemoved = false;
		private boolean cghRemoved = false;

		public AnalysisMethodComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			CheckBoxListExComboBox checkBoxList = ((CheckBoxListExComboBox) super.getTableCellEditorComponent(table,
					value, isSelected, row, column));
			String typeCombo = table.getModel().getValueAt(row, 1).toString();

			table.setSelectionBackground(color_SomeGray);
			table.setSelectionForeground(Color.black);

			DefaultComboBoxModel defaultModel = (DefaultComboBoxModel) checkBoxList.getModel();

			// CGH rows: missing non-single-cell names are added back and SNP-only ones removed,
			// leaving the non-SNP methods, single-cell ones included.
			if ((typeCombo.equals(strCGHConstant) && !snpRemoved) || (typeCombo.equals(strCGHConstant) && cghRemoved)) {
				for (String cgh : allExceptSingleCell) {
					if (defaultModel.getIndexOf(cgh) == -1) {
						defaultModel.addElement(cgh);
					}
				}

				for (String snp : onlySnp) {
						defaultModel.removeElement(snp);
				}
				snpRemoved = true;
			}

			// CGH+SNP rows after a removal: the SNP-only names and any missing non-single-cell
			// names are added back.
			if (typeCombo.equals(strCGHSNPConstant) && snpRemoved) {
				for (String snp : onlySnp) {
					defaultModel.addElement(snp);
				}

				for (String cgh : allExceptSingleCell) {
					if (defaultModel.getIndexOf(cgh) == -1) {
						defaultModel.addElement(cgh);
					}
				}
				cghRemoved = false;
				snpRemoved = false;
			}
			
			// Single-cell rows: every name in allExceptSingleCell is removed, so only single-cell
			// methods remain; both flags are set so the next CGH or CGH+SNP row refills the list.
			if (typeCombo.equals(strCGHSingleCellConstant)) {
				for (String cgh : allExceptSingleCell) {
					if (defaultModel.getIndexOf(cgh) != -1) {
						defaultModel.removeElement(cgh);
					}
				}
				cghRemoved = true;
				snpRemoved = true;
			}

			//Set default selected analysis method
			Object[] valueArray = (Object[]) value;
			// An empty value leaves the combo's previous selection in place.
			if(valueArray.length > 0){
				checkBoxList.setSelectedObjects(valueArray);
			}

			return checkBoxList;
		}
	}

	/**
	 * Paints a fresh all-options combo for slot rows, with the row's methods selected and their ";
	 * "-joined names as the tooltip; design rows paint empty.
	 */
	class AnalysisMethodComboBoxRenderer implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			CheckBoxListExComboBox combo = new CheckBoxListExComboBox(cghSnpOptions.toArray());
			combo.setSelectedObjects(null);
			String valueInColumn1 = (String) table.getModel().getValueAt(row, 0);
			table.setSelectionBackground(color_SomeGray);
			table.setSelectionForeground(Color.black);
			if (valueInColumn1.contains(arrayPositionPlaceHolder)) {
				Object[] valueArray = (Object[]) value;
				if (valueArray.length > 0) {
					combo.setSelectedObjects(valueArray);
				}
				combo.setToolTipText(combo.convertElementToString(combo.getSelectedObjects()));
				return new JPanel().add(combo);
			} else {
				return new DefaultTableCellRenderer();
			}

		}
	}
}
