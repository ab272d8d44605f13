/*
 * Builds and runs a Swing dialog that signs off, unlocks or generates intermediate cyto reports
 * for one record or for several, depending on the action string given to the constructor. createUI
 * takes the records either from the stacked view's mediator or from the RECORDS_TO_SIGN_OFF
 * workspace entry, then builds one of three layouts. The single-record layout offers a template
 * combo and sign-off comments, while the multi-record layout offers a checkbox table backed by the
 * index-aligned lists records, selectedRecords and commentsList. Most results pass through the
 * shared WorkSpace: the chosen template, per-record report names, sign-off comments and
 * partner-upload flags are written there for the workers and utilities that okActionPerformed then
 * calls. okActionPerformed validates the selection and acts on it, and it is reached from the
 * Proceed button and from both template buttons.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCheckInCheckedOutRecords;
import com.telvizo.cgh.application.worker.WSignOffMultipleRecords;
import com.telvizo.cgh.dal.entity.CustomPartnerEntity;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.ui.components.dialogs.TemplateDialog;
import com.telvizo.cgh.ui.components.dialogs.wizard.CytoReportTemplateWizardCreator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Behaviour is keyed on the action string: "Sign Off/Unlock/Undo Checkout Records", "Cyto Report"
 * or "UNLOCK". Any other value builds no body in createUI but still gets the unlock title from
 * setDialogTitle.
 */
public class MSTMultipleReportSelectionDialog extends CGHDialog {

  /**
   * Workspace singleton captured at construction. Template choice, comments, report lists and
   * upload flags are handed to the sign-off and report code through it.
   */
  private WorkSpace ws = WorkSpace.getInstance();
  /**
   * Must be one of the exact strings handled in createUI, because its switch compares
   * case-sensitively, while other checks in this class use equalsIgnoreCase.
   */
  private String action;
  private JRadioButton singleRecord;
  private JRadioButton multipleRecord;

  /**
   * Templates sorted by last-updated date and reloaded by getCytoTemplateList_Fresh before use.
   * Combo indices are used directly as indices into this list, so the combo model must hold the
   * names in the same order.
   */
  private List<LiteCytoReportTemplate> cytoTemplateList;
  protected static Logger objLogger = Logger.getLogger(MSTMultipleReportSelectionDialog.class.getName());

  /**
   * Candidate records, taken from the stacked view or the workspace. Row i of the table,
   * selectedRecords.get(i) and commentsList.get(i) all refer to records.get(i).
   */
  private List<Record> records;
  /**
   * Assigned only when the stacked view is open. It is read by the single-record panels, the Cyto
   * Report layout and the stacked-view branches of okActionPerformed.
   */
  private Record currentRecord;
  /**
   * Record id to display title. Filled in createMultipleRecordsPanel and read by the table model
   * for the record column.
   */
  private Map<String, String> recordTitleMap;
  private StackedTriageView stackedTriageView;
  private JPanel multiRecordPanel;
  private JPanel singleRecordPanel;
  /**
   * Tick state per record by index, seeded in getTable according to the action and each record's
   * sign-out state, then changed by the checkbox editor and the header toggle.
   */
  private List<Boolean> selectedRecords;
  private JTextArea commentsArea = null;
  /**
   * Record id to the names of extra reports to generate. reportNamesForRecords drops records whose
   * list is empty, and saveReportsForSelectedRecordInWs strips unticked names from these lists in
   * place.
   */
  private Map<String, List<String>> recReports;
  /**
   * Report file name to its checkbox, in reportSelectionOrder. It is only built by
   * createOtherReportsPanel and stays null in the Cyto Report and unlock layouts.
   */
  private Map<String, JCheckBox> repChecks;
  /**
   * Per-record sign-off comments. The same list object is stored in the workspace and adopted by
   * CommentTableModel, so table edits land here too.
   */
  private List<String> commentsList;
  
  /**
   * Set by createSelectionPanelUI. It tells the radio listeners to swap the current-record label
   * panel instead of a template panel.
   */
  boolean doNotShowTemplatePanel;
  /**
   * Set when the template wizard leaves temporary settings behind. okActionPerformed then appends
   * "CUSTOMTEMPLATE" to the template ids it passes on.
   */
  boolean iscustomreport=false;
  /**
   * Written by the radio listeners. okActionPerformed forces it true whenever the stacked view is
   * not open, because that path always works from the table.
   */
  private boolean multipleRecordSelected = false;
  /**
   * Raised by allRecordsSignOff when any selected record is not signed out, and reset after
   * okActionPerformed reads it.
   */
  private boolean notallRecordsSignoff = false;
  private List<Record> selectedRecordsList;

  /**
   * Starts as an empty placeholder and is replaced by getTable. The header listener and
   * CheckBoxEditor act on whatever table this field holds.
   */
  private JTable selectedReportTable = new JTable();
  /**
   * Index of the tick column in the records table; column 0 holds the row number.
   */
  private static int CHECKBOX_COLUMN = 1;
  private CommentTableModel tableModel;

  /**
   * Display order of the other-reports checkboxes. A report name not in this list gets no
   * checkbox. The probe report appears with and without the .xls suffix; the first variant found
   * gets the probe label.
   */
  private List<String> reportSelectionOrder = new ArrayList<>(
      Arrays.asList("IntervalBasedReport_Signed Off.xls", "LOH_INTERVAL_Signed Off.xls",
          "ABERRATION_&_LOH_INTERVAL_Signed Off.xls", "ProbeBasedReport_Signed Off.xls",
          "ProbeBasedReport_Signed Off", "LoopDesignReport_Signed Off.xls",
          "Ploidy_Score_Report_Signed Off.xls"));
  /**
   * When ticked at Proceed, the chosen template is stored as the default for the record's design
   * key through updateTemplateIdForRecord.
   */
  private JCheckBox defaultTemplateCheckbox;
  /**
   * Holds the "current record" label in the selection-panel layouts. The radio listeners remove it
   * and re-add it when switching modes.
   */
  private JPanel currentrecordPanel = new JPanel(new GridBagLayout());
  /**
   * Partner-upload checkbox. Its listener and the custom partner listener each read the other's
   * state before re-enabling report checkboxes.
   */
  private JCheckBox uploadToInterpret;
  
  /**
   * Null unless the custom partner details in the workspace parse, so listeners that consult it
   * check for null first.
   */
  private JCheckBox uploadToCustomPartner;

  /**
   * @param action
   */
  public MSTMultipleReportSelectionDialog(String action) {
    super();
    this.action = action;
    stackedTriageView = StackedTriageView.getInstance();
    // recReports starts empty, so reportNamesForRecords and saveReportsForSelectedRecordInWs can
    // run before any panel exists.
    recReports = new HashMap<>();
  }

  @Override
  public Dimension getDialogSize() {
    // Sign-off with more than one record is 650x450, otherwise 650x420. For example, two selected
    // records give a height of 450 and one record gives 420.
    if (action.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records")) {
      return new Dimension(650, (records != null && records.size() > 1) ? 450 : 420);
    } else if (action.equalsIgnoreCase("Cyto Report")) {
      // Larger dialog when there are several records and the current one is not signed out.
      if (records != null && records.size() > 1 && !currentRecord.isSignOut())
        return new Dimension(650, 230);

      // A signed-out current record, or a single record, keeps the compact height used by the
      // other actions.
      return new Dimension(650, 185);
    } else
      return new Dimension(650, 185);
  }

  @Override
  protected Component setLocationRelativeTo() {
    // The dialog is centred on whatever parent the UI manager reports. createButtonPanel compares
    // that same parent with the stacked frame.
    return CGHUIManager.getParentComponent();
  }

  @Override
  public String setDialogTitle() {
    // The first check is case-insensitive but the "Cyto Report" check is exact. Every other
    // action, including "UNLOCK", gets the unlock title.
    if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action))
      return CGHMessages.getMessage(CYTOMessageKeys.GENERATE_SIGN_OFF_REPORTS);
    else if (action.equals("Cyto Report"))
      return CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_CYTO_REPORT);
    else
      return CGHMessages.getMessage(CYTOMessageKeys.UNLOCK_RECORD_TITLE);
  }

  @Override
  public void dialogClosing() {
  }

  @Override
  public void dialogClosed() {
    // Restores the panel marker that showDataInDialog saved, so the two calls must pair up on
    // every open and close.
    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
        WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
  }

  @Override
  public boolean closeOnSuccess() {
    return false;
  }

  @Override
  public void setDataInWorkSpace(WorkSpace ws) {
  }

  @Override
  public void showDataInDialog(WorkSpace ws) {
    // The previous F1 panel value is saved before it is overwritten with "Triage|SignOff";
    // otherwise dialogClosed would have nothing to restore.
    ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
        ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
    ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|SignOff");
  }

  @Override
  public void createUI(JPanel contentPane) {

    // The UI manager is set before any panel is built, because layout helpers such as
    // getConstraints come from the dialog framework.
    setUIManager(CGHUIManager.getInstance());

    boolean stackedView = false;
    // If stacked view is opened use the records from stacked view
    if (CGHUtil.isStackedViewOpen()) {
      // In the stacked view the mediator's selected record becomes the current record, and all of
      // its records become the candidates.
      currentRecord =
          stackedTriageView.getStackedMediator().getSelectedRecord();

      records = stackedTriageView.getStackedMediator().getRecords();
      stackedView = true;
    } else { // Stacked view is not opened use the records selected from triage view
      // Outside the stacked view, currentRecord stays null. If the workspace entry is missing or
      // not a List, records also stays null.
      Object selectedRecords = ws.get(CytoWorkspaceKeys.RECORDS_TO_SIGN_OFF);

      if ((selectedRecords != null) && (selectedRecords instanceof List)) {
        // The cast is unchecked. Elements are only treated as Record when they are read later.
        records = (List<Record>) selectedRecords;
        stackedView = false;
      }
    }

    // Exact string match. An action spelled with different case builds no layout here, even where
    // other methods accept it.
    switch (action) {
      case "Sign Off/Unlock/Undo Checkout Records":
        createUIForSignOff(contentPane, stackedView);
        break;
      case "Cyto Report":
        createUIForIntermediateCytoReport(contentPane);
        break;
      case "UNLOCK":
        createUIForUnlockRecords(contentPane);
        break;

      default:
        break;
    }
    // Uses the TRAY_ICON_IMAGE property as the icon resource name, falling back to the bundled
    // cyto tray icon file name.
    dlg.setIconImage(Toolkit.getDefaultToolkit().createImage(
        ImageResource.class.getResource((CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon_cyto.png")))));

  }

  /**
   * @param contentPane
   */
  private void createUIForSignOff(JPanel contentPane, boolean stackedView) {
    // With the stacked view open, the template and comments panel is shown for the current record.
    // Otherwise the multi-record table is shown at once, because triage may pass any number of
    // records.
    contentPane.setLayout(new BorderLayout());
    if (stackedView) {
      // If stacked view only the single record panel should be visible.
      singleRecordPanel = new JPanel(new BorderLayout(2, 5));
      singleRecordPanel.setBorder(
          new TitledBorder("Please select the report template for creating cyto report pdf file"));
      singleRecordPanel.add(createTemplatePanel(), BorderLayout.NORTH);
      singleRecordPanel.add(createSignOffComentsPanel(),BorderLayout.CENTER);
      contentPane.add(singleRecordPanel, BorderLayout.CENTER);
      // The single / multiple record selection is only offered when there is more than one record.
      if (records != null && records.size() > 1)
        contentPane.add(createSelectionPanel(contentPane, false), BorderLayout.NORTH);
    } else
      contentPane.add(createMultipleRecordsPanel(false), BorderLayout.CENTER);


    JPanel southPanel = new JPanel(new GridBagLayout());
    southPanel.setOpaque(false);
    // Must be added before createButtonPanel runs, because the upload checkbox setup there reads
    // repChecks, which this call fills.
    southPanel.add(createOtherReportsPanel(), getConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    southPanel.add(createButtonPanel(), getConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(southPanel, BorderLayout.SOUTH);
  }

  /**
   * @param contentPane
   */
  private void createUIForIntermediateCytoReport(JPanel contentPane) {

    // A signed-out current record gets the same layout as unlock: no template panel, only the
    // current-record label and, with several records, the selection radios.
    if (currentRecord.isSignOut()) {
      createSelectionPanelUI(contentPane, false);

    } else {
      // If stacked view only the single record panel should be visible.
      contentPane.setLayout(new BorderLayout());
      singleRecordPanel = new JPanel(new BorderLayout());
      singleRecordPanel
          .setBorder(new TitledBorder("Please select the report template for creating cyto report pdf file"));
      singleRecordPanel.add(createTemplatePanel(), BorderLayout.CENTER);
      contentPane.add(singleRecordPanel, BorderLayout.CENTER);


      // The single / multiple record selection is only offered when there is more than one record.
      if (records != null && records.size() > 1)
        contentPane.add(createSelectionPanel(contentPane, false), BorderLayout.NORTH);

      // Only the button row goes south here. The intermediate report layout has no other-reports
      // panel, so repChecks is not built.
      JPanel southPanel = new JPanel(new GridBagLayout());
      southPanel.add(createButtonPanel(), getConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      contentPane.add(southPanel, BorderLayout.SOUTH);
    }
  }

  /**
   * @param contentPane
   */
  private void createUIForUnlockRecords(JPanel contentPane) {
    // Report names are collected and saved when the dialog is built. This layout never creates
    // repChecks, so every collected report name is kept.
    createSelectionPanelUI(contentPane, true);
    reportNamesForRecords();
    saveReportsForSelectedRecordInWs();
  }

  /**
   * @param contentPane
   */
  private void createSelectionPanelUI(JPanel contentPane, boolean isUnlock) {
    // Tells the radio listeners that the centre holds currentrecordPanel rather than a template
    // panel.
    doNotShowTemplatePanel = true;
    contentPane.setLayout(new BorderLayout());

    JLabel recordLabel = new JLabel();
    recordLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    recordLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // The label and the single/multiple radios appear only with two or more records. With one
    // record the dialog shows just the button row.
    if (records != null && records.size() > 1) {
      if (action.equalsIgnoreCase("Cyto Report"))
        recordLabel.setText(CGHMessages.getPattern(CYTOMessageKeys.INTERMEDIATE_CYTO_REPORT_FOR_CURRENT_RECORD, new String[] {currentRecord.getName()}));
      else
        recordLabel.setText(CGHMessages.getPattern(CYTOMessageKeys.UNLOCK_CURRENT_RECORD, new String[] {currentRecord.getName()}));
      currentrecordPanel.add(recordLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));

      contentPane.add(currentrecordPanel, BorderLayout.CENTER);
      contentPane.add(createSelectionPanel(contentPane, isUnlock), BorderLayout.NORTH);

    }
    // Unlock is narrower (310 wide); both variants are 185 high until a radio listener resizes the
    // pane.
    contentPane.setPreferredSize(new Dimension(isUnlock ? 310 : 650, 185));
    contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
  }

  private JPanel createButtonPanel() {
    // Laid out on a GridBagLayout: optional upload checkboxes and notes in column 0, and the
    // buttons in column 1 spanning the first three rows.
    JPanel panelBtn = new JPanel(new GridBagLayout());
    panelBtn.setBorder(MainMenuTabs.Panel_North_Border);
    JButton applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.PROCEED));
    JButton cancelButton = new JButton(CGHMessages.getMessage(31526));
    applyButton.setMnemonic(KeyEvent.VK_O);
    cancelButton.setMnemonic(KeyEvent.VK_C);


    // Partner-upload controls exist only for sign-off while the stacked frame is this dialog's
    // parent. In every other case only the buttons are added.
    if (action.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records") && CGHUtil.isStackedViewOpen()
        && CGHUIManager.getParentComponent().equals(stackedTriageView.getFrameInstance())) {
      JCheckBox uploadToLab = new JCheckBox(
              CGHMessages.getPattern(CYTOMessageKeys.UPLOAD_TO_PARTNERS_AFTER_SIGN_OFF, new Object[] { "Bench Lab CNV" }));
      // The initial tick comes from AFTER_SIGN_OFF and is copied to
      // UPLOAD_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE, so the stored flag is right even if the box is
      // never clicked.
      Object oUploadToLab =  ws.get(CytoWorkspaceKeys.AFTER_SIGN_OFF);
      if (oUploadToLab != null && oUploadToLab instanceof Boolean) {
        uploadToLab.setSelected(((Boolean) oUploadToLab).booleanValue());
        ws.set(CytoWorkspaceKeys.UPLOAD_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE, ((Boolean) oUploadToLab).booleanValue());
      }
      uploadToLab.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          ws.set(CytoWorkspaceKeys.UPLOAD_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE, ((JCheckBox) e.getSource()).isSelected());
        }
      });
      // Second partner checkbox. It uses the same message pattern with a different partner name,
      // and its saved state is read from AFTER_SIGN_OFF_INTERPRET.
      uploadToInterpret = new JCheckBox(
              CGHMessages.getPattern(CYTOMessageKeys.UPLOAD_TO_PARTNERS_AFTER_SIGN_OFF, new Object[] { "Alissa Interpret" }));
      Object oUploadToIntereprt = ws.get(CGHWorkspaceKeys.AFTER_SIGN_OFF_INTERPRET);
      uploadToInterpret.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
        // When ticked, each report whose INTP_* workspace flag is true is ticked and disabled so
        // it cannot be dropped. For example, INTP_LOH_REPORT_FLAG true ticks and disables the
        // aberration and LOH checkbox.
        boolean uploadReportToInterpret = ((JCheckBox) e.getSource()).isSelected();
        Object isIntervalReportDefault;
        ws.set(CytoWorkspaceKeys.UPLOAD_INTERPRET_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE, uploadReportToInterpret);
        if(uploadReportToInterpret ) {
          isIntervalReportDefault = ws.get(CGHWorkspaceKeys.INTP_INTERVAL_BASED_ABERRATION_REPORT_FLAG);
          if(isIntervalReportDefault!= null && isIntervalReportDefault instanceof Boolean && (Boolean)isIntervalReportDefault) {
            // The lookup can return null because repChecks only holds reports that at least one
            // record actually has.
            JCheckBox cb=repChecks.get("IntervalBasedReport_Signed Off.xls");
            if(cb!=null) {
              cb.setSelected(true);
              cb.setEnabled(false);
            }
          }
          Object isIntervalReportAberrationDefault = ws.get(CGHWorkspaceKeys.INTP_LOH_REPORT_FLAG);
          if(isIntervalReportAberrationDefault!= null && isIntervalReportAberrationDefault instanceof Boolean && (Boolean)isIntervalReportAberrationDefault) {
            JCheckBox ch=repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
            if(ch!=null) {
              ch.setSelected(true);
              ch.setEnabled(false);
            }
          }
          Object isLoopDesignReportDefault = ws.get(CGHWorkspaceKeys.INTP_LOOP_DESIGN_REPORT_FLAG);
          if (isLoopDesignReportDefault != null && isLoopDesignReportDefault instanceof Boolean && 
              ((Boolean) isLoopDesignReportDefault).booleanValue()) {
            JCheckBox ch = repChecks.get("LoopDesignReport_Signed Off.xls");
            if (ch != null) {
              ch.setSelected(true);
              ch.setEnabled(false);
            }
          }
          Object isPloidyScoreReportDefault = ws.get(CGHWorkspaceKeys.INTP_PLOIDY_SCORE_REPORT_FLAG);
          if (isPloidyScoreReportDefault != null && isPloidyScoreReportDefault instanceof Boolean && 
              ((Boolean) isPloidyScoreReportDefault).booleanValue()) {
            JCheckBox ch = repChecks.get("Ploidy_Score_Report_Signed Off.xls");
            if (ch != null) {
              ch.setSelected(true);
              ch.setEnabled(false);
            }
          }
        }
      
        // Keep the interval reports locked while the custom partner upload is still selected
        else
        { 
          // uploadToCustomPartner is created later in this method and only when the partner
          // details parse, so null here means no custom partner checkbox exists.
          if(uploadToCustomPartner != null && uploadToCustomPartner.isSelected())
          {
            JCheckBox intervaReport = repChecks.get("IntervalBasedReport_Signed Off.xls");
            if (intervaReport != null) {
              intervaReport.setEnabled(false);
            }

            JCheckBox aberrationLOHReport = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
            if (aberrationLOHReport != null) {
              aberrationLOHReport.setEnabled(false);
            }

            JCheckBox lohReport = repChecks.get("LOH_INTERVAL_Signed Off.xls");
            if (lohReport != null) {
              lohReport.setEnabled(false);
            }
          }
          else
          {
            // Unticking only re-enables these boxes. It does not restore their ticks, so whatever
            // state the forced tick left stays in place.
            JCheckBox intervaReport = repChecks.get("IntervalBasedReport_Signed Off.xls");
            if (intervaReport != null) {
              intervaReport.setEnabled(true);
            }

            JCheckBox aberrationLOHReport = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
            if (aberrationLOHReport != null) {
              aberrationLOHReport.setEnabled(true);
            }

            JCheckBox ploidyScoreReport = repChecks.get("Ploidy_Score_Report_Signed Off.xls");
            if (ploidyScoreReport != null) {
              ploidyScoreReport.setEnabled(true);
            }
            
            JCheckBox loopDesignReport = repChecks.get("LoopDesignReport_Signed Off.xls");
            if (loopDesignReport != null) {
                loopDesignReport.setEnabled(true);
            }
          }

        }

        }
        
      });
      // doClick runs the listener above so the report locks are applied. setSelected then pins the
      // box to the stored flag whatever the click toggled, and the workspace flag is rewritten to
      // match.
      if (oUploadToIntereprt != null && oUploadToIntereprt instanceof Boolean) {
        if ((Boolean) oUploadToIntereprt) {
          uploadToInterpret.doClick();
        }
        uploadToInterpret.setSelected(((Boolean) oUploadToIntereprt).booleanValue());
        ws.set(CytoWorkspaceKeys.UPLOAD_INTERPRET_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE, ((Boolean) oUploadToIntereprt).booleanValue());
      }
      // The two upload checkboxes occupy rows 0 and 1; row 2 is left for the custom partner box.
      panelBtn.add(uploadToInterpret, new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.SOUTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 10), 0, 0));
      panelBtn.add(uploadToLab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
      
      // The custom partner details are a JSON string parsed with Jackson into CustomPartnerEntity.
      // Any failure is logged, and the dialog continues without that checkbox.
      Object customPartnerObject = WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
      if(customPartnerObject instanceof String) {
      ObjectMapper mapper = new ObjectMapper();
      try {
        String customPartnerStr = (String)customPartnerObject;
        CustomPartnerEntity customPartnerEntity = mapper.readValue(customPartnerStr, CustomPartnerEntity.class);
        String customPartneName = customPartnerEntity.getCustomPartnerName();
        boolean shouldUploadToPartnerPage = customPartnerEntity.isToUploadToPartner();
        uploadToCustomPartner = new JCheckBox(CGHMessages.getPattern(CYTOMessageKeys.UPLOAD_TO_PARTNERS_AFTER_SIGN_OFF, new Object[] { customPartneName }));
        uploadToCustomPartner.setSelected(shouldUploadToPartnerPage);
        // The workspace flag mirrors the initial tick, so it matches the box even if the user
        // never clicks it.
        ws.set(CytoWorkspaceKeys.UPLOAD_TO_CUSTOM_PARTNER_AFTER_SIGN_OFF, shouldUploadToPartnerPage);
        // Interval reports are locked while the custom partner upload is selected
        JCheckBox intervaReport = repChecks.get("IntervalBasedReport_Signed Off.xls");
        if (intervaReport != null) {
          intervaReport.setEnabled(!shouldUploadToPartnerPage);
        }

        JCheckBox aberrationLOHReport = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
        if (aberrationLOHReport != null) {
          aberrationLOHReport.setEnabled(!shouldUploadToPartnerPage);
        }

        JCheckBox lohReport = repChecks.get("LOH_INTERVAL_Signed Off.xls");
        if (lohReport != null) {
          lohReport.setEnabled(!shouldUploadToPartnerPage);
        }
        uploadToCustomPartner.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                  // Every click rewrites UPLOAD_TO_CUSTOM_PARTNER_AFTER_SIGN_OFF before any
                  // checkbox locking, so the flag follows the box even when no report checkbox
                  // exists.
                  boolean uploadReportOfPartner = ((JCheckBox) e.getSource()).isSelected();
                  ws.set(CytoWorkspaceKeys.UPLOAD_TO_CUSTOM_PARTNER_AFTER_SIGN_OFF, uploadReportOfPartner);      
                  if(uploadReportOfPartner) {
                  Object isIntervalReportDefault = ws.get(CGHWorkspaceKeys.INTP_INTERVAL_BASED_ABERRATION_REPORT_FLAG);
                  if (isIntervalReportDefault != null && isIntervalReportDefault instanceof Boolean
                        && (Boolean) isIntervalReportDefault) {
                    JCheckBox ch = repChecks.get("IntervalBasedReport_Signed Off.xls");
                    if (ch != null) {
                      ch.setSelected(true);
                      ch.setEnabled(false);
                    }
                  }

                  // The LOH flag locks two reports here: the aberration and LOH interval report
                  // and the plain LOH interval report.
                  Object isIntervalReportAberrationDefault = ws.get(CGHWorkspaceKeys.INTP_LOH_REPORT_FLAG);
                  if (isIntervalReportAberrationDefault != null && isIntervalReportAberrationDefault instanceof Boolean
                        && (Boolean) isIntervalReportAberrationDefault) {
                    JCheckBox ch = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
                    if (ch != null) {
                      ch.setSelected(true);
                      ch.setEnabled(false);
                    }
                    JCheckBox ch1 = repChecks.get("LOH_INTERVAL_Signed Off.xls");
                    if (ch1 != null) {
                      ch1.setSelected(true);
                      ch1.setEnabled(false);
                    }
                  }
                  }
                  
                  // Keep the reports locked while the interpret upload is still selected
                  else { 
                    if(uploadToInterpret != null && uploadToInterpret.isSelected()) 
                    { 
                        JCheckBox intervaReport = repChecks.get("IntervalBasedReport_Signed Off.xls");
                        if (intervaReport != null) {
                          intervaReport.setEnabled(false);
                        }

                        JCheckBox aberrationLOHReport = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
                        if (aberrationLOHReport != null) {
                          aberrationLOHReport.setEnabled(false);
                        }

                        JCheckBox lohReport = repChecks.get("LOH_INTERVAL_Signed Off.xls");
                        if (lohReport != null) {
                          lohReport.setEnabled(true);
                        }
                        
                        JCheckBox loopDesignReport = repChecks.get("LoopDesignReport_Signed Off.xls");
                        if (loopDesignReport != null) {
                          loopDesignReport.setEnabled(false);
                        }
                        
                        JCheckBox ploidyScoreReport = repChecks.get("Ploidy_Score_Report_Signed Off.xls");
                        if (ploidyScoreReport != null) {
                          ploidyScoreReport.setEnabled(false);
                        }
                    }
                    else {
                      {  JCheckBox intervaReport = repChecks.get("IntervalBasedReport_Signed Off.xls");
                          if (intervaReport != null) {
                            intervaReport.setEnabled(true);
                          }

                          JCheckBox aberrationLOHReport = repChecks.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls");
                          if (aberrationLOHReport != null) {
                            aberrationLOHReport.setEnabled(true);
                          }

                          JCheckBox lohReport = repChecks.get("LOH_INTERVAL_Signed Off.xls");
                          if (lohReport != null) {
                            lohReport.setEnabled(true);
                          }
                      }
                    }
                  }
              }
          });
      
        // The checkbox and its listener always exist once parsing succeeds, but the box is only
        // shown when the partner details ask for an upload; otherwise it stays hidden and
        // unticked.
        if (shouldUploadToPartnerPage) {
          panelBtn.add(uploadToCustomPartner, new GridBagConstraints(0, 2, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        }
        } catch (Exception e) {
          // The exception is wrapped in CGHException only for logging. The rest of the button
          // panel is still built.
          objLogger.error(new CGHException(e));
        }
      }
      // Only the first record's genome build selects the warning note, which is placed on row 3
      // across both columns.
      Object organismObject = records.get(0).getGenomeBuild();
      if (organismObject != null) {
        String genomeBuild = organismObject.toString();
        if (genomeBuild != null && genomeBuild.equals("hg38")) {
          JLabel noteLabelUploadBenchlab =
              new JLabel("* GRCh38 (Hg38) genome build sample reports may not be parsed by Bench Lab CNV.");
          noteLabelUploadBenchlab.setFont(noteLabelUploadBenchlab.getFont().deriveFont(Font.PLAIN, 11));
          noteLabelUploadBenchlab.setForeground(Color.RED);
          panelBtn.add(noteLabelUploadBenchlab,
              new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.WEST,
                  GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 2), 0, 0));
        } else if (genomeBuild != null && (genomeBuild.equals("hg18") || genomeBuild.equals("hg17"))) {
          // hg18 maps to the label "NCBI36 (Hg18)" and hg17 to "NCBI35 (Hg17)"; any other build
          // shows no warning note.
          String version = (genomeBuild.equals("hg18") ? "NCBI36 (Hg18)" : "NCBI35 (Hg17)");
          JLabel noteLabel =
              new JLabel("* " + version + " genome build sample reports may not be parsed by Alissa Interpret.");
          noteLabel.setFont(noteLabel.getFont().deriveFont(Font.PLAIN, 11));
          noteLabel.setForeground(Color.RED);

          panelBtn.add(noteLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 2), 0, 0));
        }
      }

      // General note on row 4, below the build warning.
      JLabel notesLabel = new JLabel(CGHMessages.getMessage(32258));
      panelBtn.add(notesLabel, new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0, GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2), 0, 0));
    }
    // The Proceed and Cancel buttons are right-aligned in their own flow panel. In layouts without
    // upload controls they are the only content.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    buttonPanel.setOpaque(false);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    panelBtn.add(buttonPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cancel clears the signed-off job name entry in the workspace before closing.
        ws.set(CytoWorkspaceKeys.SUCESSFULLY_SIGNED_OFF_JOB_NAME, null);
        close();
      }
    });
    applyButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Proceed runs the whole validation and action path; the dialog stays open when that path
        // returns early.
        okActionPerformed();
      }
    });
    return panelBtn;
  }

  /**
   * Create the single / multiple record selection panel
   * 
   * @return
   */
  private JPanel createSelectionPanel(JPanel contentPane, boolean isUnlock) {

    // Built only when there are several records. The radios switch the centre of the given content
    // pane between single-record and multi-record content.
    JPanel selectionPanel = new JPanel(new GridBagLayout());
    selectionPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.REPORT_SELECTION_TITLE)));

    ButtonGroup group = new ButtonGroup();
    // Single-record mode is the default, which matches the content the layouts place in the centre
    // first.
    singleRecord = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_RECORD), true);
    group.add(singleRecord);

    multipleRecord = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_RECORDS), false);

    group.add(multipleRecord);

    selectionPanel.add(singleRecord, getConstraints(0, 0, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    selectionPanel.add(multipleRecord, getConstraints(1, 0, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


    // On selection, the label panel is removed and the cached table panel is shown. When a
    // template panel is in use, only Cyto Report resizes and the template panel is hidden;
    // otherwise the pane always grows to 650x310.
    multipleRecord.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        multipleRecordSelected = true;
        if (e.getStateChange() == ItemEvent.SELECTED) {
          // Container.remove ignores a component that is not a child, so this is harmless in
          // layouts that never added currentrecordPanel.
          contentPane.remove(currentrecordPanel);

          // BorderLayout lays out only the last component added to CENTER, but earlier ones stay
          // children, which is why the other panel is hidden explicitly.
          contentPane.add(createMultipleRecordsPanel(isUnlock), BorderLayout.CENTER);
          multiRecordPanel.setVisible(true);
          if (!doNotShowTemplatePanel) {
            if (action.equalsIgnoreCase("Cyto Report")) {
              contentPane.setPreferredSize(new Dimension(650, 310));
              contentPane.repaint();
              dlg.pack();
            }
            if (singleRecordPanel != null)
              singleRecordPanel.setVisible(false);
          } else {
            contentPane.setPreferredSize(new Dimension(650, 310));
            contentPane.repaint();
            dlg.pack();

          }
        }
      }

    });

    // On selection, the template panel or the label panel is put back and the table panel is
    // hidden. Cyto Report with a template panel shrinks to 650x200, and the label layout to
    // 650x150.
    singleRecord.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        multipleRecordSelected = false;
        if (e.getStateChange() == ItemEvent.SELECTED) {
          if (!doNotShowTemplatePanel) {
            if (action.equalsIgnoreCase("Cyto Report")) {
              contentPane.setPreferredSize(new Dimension(650, 200));
              contentPane.repaint();
              dlg.pack();
            }
            // In the stacked sign-off and Cyto Report layouts singleRecordPanel already exists, so
            // createSelectedRecordPanel returns it unchanged instead of building a new one.
            contentPane.add(createSelectedRecordPanel(), BorderLayout.CENTER);
            singleRecordPanel.setVisible(true);
          } else {
            // Without a constraint, BorderLayout places the panel in CENTER.
            contentPane.add(currentrecordPanel);
            contentPane.setPreferredSize(new Dimension(650, 150));
            contentPane.repaint();
            dlg.pack();

          }
          if (multiRecordPanel != null)
            multiRecordPanel.setVisible(false);

        }
      }
    });

    return selectionPanel;
  }


  /**
   * create the Panel for records table
   * 
   * @return
   */
  private JPanel createMultipleRecordsPanel(boolean isUnlock) {
    // Built once and cached. Later calls return the same panel and ignore their isUnlock argument.
    if (multiRecordPanel == null) {
      multiRecordPanel = new JPanel(new BorderLayout());
      if (isUnlock)
        multiRecordPanel.setBorder(new TitledBorder("Select Records"));
      else
        multiRecordPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_RECORDS_PANE_TITLE)));
      JScrollPane pancelscroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      // Titles come from the stacked view's map; otherwise each record's microarray "Global
      // Display Name" attribute is used. A record whose lookup fails is printed and left without a
      // title.
      if (stackedTriageView != null && CGHUtil.isStackedViewOpen())
        recordTitleMap = stackedTriageView.getRecordTitleMap();
      else {
        recordTitleMap = new HashMap<>();
        records.stream().forEach(record -> {
          try {
            recordTitleMap.put(record.getRecordId(),
                ((MicroArray) record.getMicroArray()).getAttribute("Global Display Name"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        });

      }
      // The same map is published in the workspace under RECORD_TITLE_MAP for other code to read.
      ws.set(CytoWorkspaceKeys.RECORD_TITLE_MAP, recordTitleMap);
      // getTable reads recordTitleMap for the record column, so the map must be filled before this
      // call.
      selectedReportTable = getTable(action);
      pancelscroll.setViewportView(selectedReportTable);
      // The header value drives CheckBoxHeaderRenderer; true means "all ticked", which matches the
      // initial state for Cyto Report, where every record starts ticked.
      selectedReportTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(true);

      selectedReportTable.getTableHeader().addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
          Point p = evt.getPoint();
          int col = selectedReportTable.columnAtPoint(p);
          // Return if clicked on any other column except column-1
          if ((col == 1) && selectedReportTable.getRowCount() > 0) {
            boolean chkBool = false;
            try {
              chkBool = Boolean.parseBoolean(selectedReportTable.getColumnModel().getColumn(CHECKBOX_COLUMN)
                  .getHeaderValue().toString());
            } catch (Exception e) {
              e.printStackTrace();
            }

            selectedReportTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(!chkBool);

            // An active cell edit is stopped first so the editor's pending value cannot overwrite
            // the bulk change.
            if (selectedReportTable.isEditing()) {
              selectedReportTable.getCellEditor().stopCellEditing();
            }
            for (int row = 0; row < tableModel.getRowCount(); row++) {
              // Only rows whose tick cell is editable change. For sign-off, rows already signed
              // out keep their false tick.
              if (selectedReportTable.isCellEditable(row, CHECKBOX_COLUMN)) {
                tableModel.setValueAt(!chkBool, row, 1);
              }
            }

            // CommentTableModel.setValueAt fires no table events, so the table and header are
            // repainted explicitly.
            selectedReportTable.updateUI();
          }
        }
      });

      multiRecordPanel.add(pancelscroll, BorderLayout.CENTER);
      // The note under the table is shown for sign-off and Cyto Report but not for unlock.
      if (!isUnlock)
        multiRecordPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_CREATE_INTERMEDIATE_REPORT_FOR_SIGNED_OFF_RECORDS)), BorderLayout.SOUTH);

    }
    return multiRecordPanel;

  }



  private List<LiteCytoReportTemplate> getCytoTemplateList_Fresh() {
    List<LiteCytoReportTemplate> cytoTemplateList = null;
    try {
      // All templates are loaded and sorted oldest first by last-updated date, so the newest
      // template is last. The edit-template handlers rely on this to find a just-added template.
      // On a persistence exception the error is printed and null is returned.
      cytoTemplateList =
          (List<LiteCytoReportTemplate>) PersistenceManager.getReference().getValue("CytoReportTemplate",
              "CytoReportTemplate", "All", null);
      // sort elements according to the last updated date
      cytoTemplateList.sort((LiteCytoReportTemplate entity1, LiteCytoReportTemplate entity2) -> entity1
          .getLastUpdatedDate().compareTo(entity2.getLastUpdatedDate()));
    } catch (CGHException | IncompleteImportException e) {
      e.printStackTrace();
    }
    return cytoTemplateList;
  }

  /**
   * Create panel with Template selection combo box and, for sign off, the sign off comments
   * 
   * @return
   */
  private JPanel createSelectedRecordPanel() {


    // Built once and cached. It is used as the single-record content when the single radio is
    // chosen in a layout that did not already create singleRecordPanel.
    if (singleRecordPanel == null) {
      singleRecordPanel = new JPanel(new GridBagLayout());
      singleRecordPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_RECORD_PANE_TITLE)));
      JButton btnEditTemplate = new JButton("  " + CGHMessages.getMessage(6040) + "  ");

      // Template selection
      cytoTemplateList = getCytoTemplateList_Fresh();
      String[] items = new String[cytoTemplateList.size()];
      int index = 0;
      for (LiteCytoReportTemplate iter : cytoTemplateList) {
        items[index++] = iter.getName();
      }

      // The first template in date order becomes the workspace selection, matching the combo's
      // initial index 0.
      ws.setSelectedCytoReportTemplate(cytoTemplateList.get(0));

      DefaultComboBoxModel model = new DefaultComboBoxModel(items);
      JComboBox combo = new JComboBox(model);

      // The list is reloaded once TemplateDialog.display returns. If it grew, the newest template,
      // which is last because of the date sort, is appended, selected and used straight away
      // through okActionPerformed; otherwise the combo is rebuilt from the reloaded list.
      btnEditTemplate.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            new TemplateDialog(getDialogInstance()).display();
            cytoTemplateList = getCytoTemplateList_Fresh();
            // Add new template if the dialog was not cancelled
            if (((MutableComboBoxModel) model).getSize() < cytoTemplateList.size()) {
              // Add after the last index
              ((MutableComboBoxModel) model).addElement(cytoTemplateList.get(cytoTemplateList.size() - 1).getName());
              combo.validate();// validate before setting selected index
              combo.setSelectedIndex(((MutableComboBoxModel) model).getSize() - 1);
              ws.setSelectedCytoReportTemplate(cytoTemplateList.get(cytoTemplateList.size() - 1));
              okActionPerformed();
            } else {
              rebuildTemplateCombo(model, combo);
            }
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      });
      JButton btnCreateTemplate = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EDIT_TEMPLATE_TITLE));

      btnCreateTemplate.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {

          // The template at the combo's index is taken as the basis. The on-the-fly flag and its
          // temporary settings go into the workspace before the wizard opens.
          LiteCytoReportTemplate temporaryCytoTemplate = cytoTemplateList.get(combo.getSelectedIndex());
          LiteCytoReportTemplate selectedTemplate = null;
          
          // Mark the template as an on-the-fly template.
          ws.set(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE, true);
          ws.set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, temporaryCytoTemplate);

          String selectedTemplateId = temporaryCytoTemplate.getId();
          try {
            selectedTemplate = (LiteCytoReportTemplate) PersistenceManager.getReference()
                .getValue("CytoReportTemplate", selectedTemplateId, selectedTemplateId, null);
          } catch (CGHException e1) {
            e1.printStackTrace();
          } catch (IncompleteImportException e1) {
            e1.printStackTrace();
          }


          // Set true before the wizard runs and read back afterwards. The report is generated only
          // if the flag is still true then.
          ws.set(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE, true);

          CytoReportTemplateWizardCreator.createWizard(selectedTemplate, false, true);

          try {
            Boolean isOk = (Boolean) ws.get(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE);

            if (isOk != null && isOk) {
              ws.setSelectedCytoReportTemplate(temporaryCytoTemplate);
              okActionPerformed();
            }
          } catch (Exception ex) {
            objLogger.error(ex.getMessage());
          }

        }
      });
      btnCreateTemplate.setMnemonic(KeyEvent.VK_E);

      singleRecordPanel.add(combo, getConstraints(0, 0, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));

      JPanel templatePanel = new JPanel();
      templatePanel.add(btnEditTemplate);
      templatePanel.add(btnCreateTemplate);

      singleRecordPanel.add(templatePanel, getConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));


      // Only sign-off gets the comments section, pre-filled from the record's SIGNED_OFF_COMMENTS
      // property, or empty when it is absent.
      if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action)) {

        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        JLabel commentsLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ENTER_SIGNED_OFF_COMMENTS));
        commentsLabel.setPreferredSize(new Dimension(100, 10));
        commentsLabel.setMaximumSize(new Dimension(100, 10));
        commentsLabel.setMinimumSize(new Dimension(100, 10));

        String signedOffCommentsStr = currentRecord.getProperties().get("SIGNED_OFF_COMMENTS");
        if (signedOffCommentsStr == null) {
          signedOffCommentsStr = "";
        }
        commentsArea = new JTextArea(signedOffCommentsStr);
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        commentsArea.setBackground(Color.white);
        JScrollPane scrollPane = new JScrollPane(commentsArea);
        scrollPane.setPreferredSize(new Dimension(100, 60));
        scrollPane.setMaximumSize(new Dimension(100, 60));
        scrollPane.setMinimumSize(new Dimension(100, 60));

        UIProperties.setProperties(combo, UIProperties.COMBOSTYLE.SPLIT);



        singleRecordPanel.add(separator, getConstraints(0, 2, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 10, 0, 5), 0, 0));

        singleRecordPanel.add(commentsLabel, getConstraints(0, 3, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 10, 0, 5), 0, 0));


        singleRecordPanel.add(scrollPane, getConstraints(0, 4, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 10, 0, 5), 0, 0));

        UIProperties.setProperties(commentsLabel, UIProperties.LABELSTYLE.BOLD);
      }

      // Keeps the workspace selection in step with the combo. It relies on combo index i naming
      // cytoTemplateList.get(i).
      combo.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (ItemEvent.SELECTED == e.getStateChange())
            ws.setSelectedCytoReportTemplate(cytoTemplateList.get(combo.getSelectedIndex()));
        }
      });
    }
    return singleRecordPanel;
  }

  /**
   * Raises notallRecordsSignoff at the first selected record that is not signed out. It never
   * lowers the flag, so the caller resets it after reading it.
   */
  private void allRecordsSignOff() {
    for (Record record : selectedRecordsList) {
      if (!record.isSignOut()) {
        notallRecordsSignoff = true;
        break;
      }
    }
  }

  
  
  
  /**
   * Flow: validate the comments length, check the database connection, reload templates, collect
   * the selection and reports, then branch into sign-off, or into unlock or Cyto Report. Any
   * exception is logged and reported to the user without closing the dialog.
   */
  private void okActionPerformed() {
    try {
      // Comments over 500 characters are rejected before anything changes. For example, 501
      // characters shows the error and leaves the dialog open for editing.
      if (commentsArea != null && commentsArea.getText().length() > 500) {

        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
            CGHMessages.getPattern(CYTOMessageKeys.NOTES_CAN_NOT_HAVE_MORE_THAN_500, new Object[] {CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_SIGN_OFF_COMMENTS)}), CGHMessages.getErrorMessage(2005),
            JOptionPane.OK_OPTION);

        return;
      }
      AbstractPersistenceType.getInstance().checkConnectionToDatabase();

      boolean isStackedView = CGHUtil.isStackedViewOpen();
      // Templates are reloaded so that template ids resolved below match the database, including
      // templates added through the template dialog.
      cytoTemplateList = getCytoTemplateList_Fresh();
      // The selection must be collected first, because it also publishes the sign-off comments.
      // Report names are saved next, reflecting the current checkbox ticks.
      selectedRecordsList = getSelectedRecordsList(isStackedView);
      saveReportsForSelectedRecordInWs();
      // Used by the unlock path to update the stacked view's status for the current record;
      // outside the stacked view it is empty and matches no record id.
      String currentRecordID = (isStackedView ? currentRecord.getRecordId() : "");
      // Could be single record selections and multirecord selected from Triage view
      if (!isStackedView)
        multipleRecordSelected = true;
      
      // An empty selection shows a message and returns with the dialog still open.
      if (selectedRecordsList.size() <= 0) {
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Please select atleast one record",
            CGHMessages.getMessage(80126), JOptionPane.OK_OPTION);
        return;
      } else if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action)) {

        // The worker below reads the records to check in from this workspace entry, so it is
        // overwritten with exactly the selected records first.
        ws.set(CytoWorkspaceKeys.RECORDS_TO_SIGN_OFF, selectedRecordsList);

        WCheckInCheckedOutRecords signoff = new WCheckInCheckedOutRecords();

        // A failed check-in with the do-not-sign-off flag set resets the flag and returns, leaving
        // the dialog open. A failure without that flag still continues to sign off.
        if (signoff.doJob() == false) {
          // Check if the user does not want to sign off
          Object doNotSignOffFlag = ws.get(CytoWorkspaceKeys.DO_NOT_SIGN_OFF_RECORD);
          if ((doNotSignOffFlag != null && doNotSignOffFlag instanceof Boolean) && (Boolean) doNotSignOffFlag) {
            ws.set(CytoWorkspaceKeys.DO_NOT_SIGN_OFF_RECORD, false);
            return;
          }
        }
        close();

        // In multi mode each record gets its stored template for its design key, or the default,
        // falling back to the first template in the list. In single mode the combo's template is
        // used and can be stored as that record's default.
        selectedRecordsList.stream().forEach(record -> {
          String recordId = record.getRecordId();
          if (multipleRecordSelected) {
            String templateId = getTemplateIdForRecord(record);
            LiteCytoReportTemplate cytoReportTemplate =
                cytoTemplateList.stream().filter(template -> template.getId().equals(templateId)).findFirst().orElse(null);
            if (cytoReportTemplate == null)
              cytoReportTemplate = cytoTemplateList.get(0);

            ws.setSelectedCytoReportRecordandTemplate(recordId, cytoReportTemplate);
          } else {
            ws.setSelectedCytoReportRecordandTemplate(recordId, ws.getSelectedCytoReportTemplate());
            // if default check box is selected update maping recorded with templates.
            if (defaultTemplateCheckbox != null && defaultTemplateCheckbox.isSelected()) {
              updateTemplateIdForRecord(ws.getSelectedCytoReportTemplate().getId(), record);
            }
          }

          // The record's liftover annotation rows are marked as no longer unlocked as part of
          // sign-off.
          NewDatabaseConnectionManager.getJDBCTemplate().update(
              "update cyto_tracks_liftover_annotations set isunlocked = false where recordid = ?", record.getRecordId());
        });

        // In the stacked view the sign-off worker runs here, a confirmation is shown and the track
        // views refresh. From triage the SIGN_OFF_MULTIPLE_RECORDS command is run instead.
        if (isStackedView) {
          WSignOffMultipleRecords recSignoff = new WSignOffMultipleRecords();

          recSignoff.doJob();


          CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.SIGN_OFF_RECORD_MESSAGE),
              CGHMessages.getMessage(CYTOMessageKeys.SIGN_OFF_RECORD), JOptionPane.INFORMATION_MESSAGE);
          StackedTriageView.getInstance().getStackedDockableFrameManager().getTrackView()
              .onlyUpdateExistingViews(false);
        } else
          callCommand("SIGN_OFF_MULTIPLE_RECORDS");

        return;

      }

      else {
        // Unlock and Cyto Report act only in the stacked view. Otherwise the method returns
        // without doing anything or closing the dialog.
        if (!isStackedView)
          return;
        // Check if there are any opened reports.
        boolean isUnlock = action.equalsIgnoreCase("UNLOCK");
        // If the check reports opened reports for the selection, the method returns and the dialog
        // stays open.
        if (CytoUtil.checkForOpenedReports(selectedRecordsList, recReports, isUnlock)) {
          return;
        }

        // The dialog closes before records are changed and reports are generated.
        close();

        // used only when only one record is selected.
        LiteCytoReportTemplate tempCytoReportTemplate = ws.getSelectedCytoReportTemplate();

        String tempCytoReportTemplateId = "";

        if (tempCytoReportTemplate != null) {
          tempCytoReportTemplateId = tempCytoReportTemplate.getId();
        }

        List<String> selectedRecIdsList = new ArrayList<>();
        List<String> templateIdslist = new ArrayList<>();

        selectedRecordsList.stream().forEach(record -> {
          String recordId = record.getRecordId();
          // Unlock per record: state 2, intervals copied to the temp table, the stacked mediator
          // told the record is editable, the status set to "Checked Out" for the current record,
          // and the liftover annotation rows flagged as unlocked.
          if (action.equalsIgnoreCase("UNLOCK")) {
            record.setState(2);
            AbstractPersistenceType.getInstance().copyIntervalTableToTemp(recordId);

            if (isStackedView) {
              stackedTriageView.getStackedMediator().updateIntervalsForRecordState(recordId, true);
              if (currentRecordID.equals(recordId))
                stackedTriageView.changeDialogStatus("Checked Out");
            }
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                "update cyto_tracks_liftover_annotations set isunlocked = true where recordid = ?", record.getRecordId());
          }

          selectedRecIdsList.add(recordId);
          // Template ids are collected per record only in multi mode. The single-record id is
          // appended further down, so both lists end up the same length.
          if (multipleRecordSelected) {
            String templateId = getTemplateIdForRecord(record);
            LiteCytoReportTemplate cytoReportTemplate =
                cytoTemplateList.stream().filter(template -> template.getId().equals(templateId)).findFirst().orElse(null);
            if (cytoReportTemplate == null)
              cytoReportTemplate = cytoTemplateList.get(0);

            ws.setSelectedCytoReportRecordandTemplate(recordId, cytoReportTemplate);
            templateIdslist.add(cytoReportTemplate.getId());
          }
        });


        // One bulk persistence call covers every unlocked record. Their ids are joined with
        // commas, and the first record's genome build is passed for all of them.
        if (action.equalsIgnoreCase("UNLOCK")) {

          // Update the recordstate
          PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK",
              "SIGN_OFF_OR_UNLOCK",
              new Object[] {2, CGHUtil.getCurrentUser(), false,
                  String.join(",", selectedRecIdsList), selectedRecordsList.get(0).getGenomeBuild()},
              null);
          if (isStackedView) {
          stackedTriageView.getStackedDockableFrameManager().getIntervalTable().getTableModel()
              .reCalculateClassificationCount();
          stackedTriageView.getStackedDockableFrameManager().getIntervalTable().refreshTable();
            CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.UNLOCKED_RECORDS),
                CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
          }
        } else {
          if (multipleRecordSelected) {
            // The background-generation notice for Cyto Report is shown only if at least one
            // selected record is not signed out. The flag is then reset for the next Proceed.
            allRecordsSignOff();
            if (isStackedView && notallRecordsSignoff) {
              CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(),
                  CGHMessages.getPattern(CYTOMessageKeys.BACKGROUND_REPORT_GENERATION_MSG, new Object[] {CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_CYTO_REPORT)}),
                  CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);

            }
            notallRecordsSignoff = false;
          } else
          if (isStackedView && !currentRecord.isSignOut()) {
            CGHJOptionPane.showMessageDialog(stackedTriageView.getFrameInstance(),
                CGHMessages.getPattern(CYTOMessageKeys.BACKGROUND_REPORT_GENERATION_MSG, new Object[] {CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_CYTO_REPORT)}),
                CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
          }

        }


        // If no multiple record is selected add the selected single record and tempCytoReport Template Id
        if(iscustomreport) {
          // Marks that the wizard produced a custom template; it is appended after any per-record
          // ids.
          templateIdslist.add("CUSTOMTEMPLATE");
        }
        // Single-record mode with one record passes the combo's template. For example, one record
        // with template t yields ids [r] and templates [t], while two records in multi mode yield
        // [r1, r2] and [t1, t2].
        if (selectedRecordsList.size() == 1 && !multipleRecordSelected) {
          ws.setSelectedCytoReportRecordandTemplate(selectedRecordsList.get(0).getRecordId(),
              tempCytoReportTemplate);
          templateIdslist.add(tempCytoReportTemplateId);
          // if default check box is selected update maping recorded with templates.
          if (defaultTemplateCheckbox != null && defaultTemplateCheckbox.isSelected()) {
            updateTemplateIdForRecord(tempCytoReportTemplate.getId(), selectedRecordsList.get(0));
          }
        }
       
        
        // Report generation receives parallel lists of record ids and template ids together with
        // the action.
        CytoUtil.generateReportsForMultipleRecords(selectedRecIdsList, action, templateIdslist, true);
        close();
      }
    } catch (Exception ep) {
      // Any failure in the steps above is printed, logged and shown to the user as an error
      // message.
      ep.printStackTrace();
      objLogger.error(new CGHException(ep));
      CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
          "The action could not be completed: " + ep.getMessage(), CGHMessages.getErrorMessage(2005),
          JOptionPane.ERROR_MESSAGE);
    }


  }



  /**
   * create report template panel UI for single record
   * 
   * @return
   */
  private JPanel createTemplatePanel() {
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setOpaque(false);

    JButton btnEditTemplate = new JButton("  " + CGHMessages.getMessage(6040) + "  ");

    defaultTemplateCheckbox = new JCheckBox();
    
    // The design key is split at "X" and shown as design(X...). For example, design id "12345"
    // with array id "1_2" gives the key "12345X_2", which the label shows as "12345(X_2)".
    String selectedid=getdesignIDForTemplate(currentRecord);
    String[] braek = selectedid.split("X"); 
    selectedid =braek[0]+"(X"+braek[1]+")";
    defaultTemplateCheckbox.setText(CGHMessages.getPattern(CYTOMessageKeys.SET_AS_DEFAULT_TEMPLATE, new Object[] {selectedid}));
    
    // Template selection
    cytoTemplateList = getCytoTemplateList_Fresh();
    String[] items = new String[cytoTemplateList.size()];
    int index = 0;
    for (LiteCytoReportTemplate iter : cytoTemplateList) {
      items[index++] = iter.getName();
    }

    DefaultComboBoxModel model = new DefaultComboBoxModel(items);
    JComboBox combo = new JComboBox(model);
    combo.setPreferredSize(new Dimension(350, 30));
    // Preselects the record's stored or default template, falling back to the first template when
    // the id is not in the list.
    String templateId = getTemplateIdForRecord(currentRecord);
    LiteCytoReportTemplate cytoReportTemplate =
        cytoTemplateList.stream().filter(template -> template.getId().equals(templateId)).findFirst().orElse(null);
    if (cytoReportTemplate == null)
      cytoReportTemplate = cytoTemplateList.get(0);
    // The combo listener is attached only further down, so setSelectedItem does not fire it; the
    // workspace selection is set directly instead.
    ws.setSelectedCytoReportTemplate(cytoReportTemplate);
    combo.setSelectedItem(cytoReportTemplate.getName());
    
    btnEditTemplate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          new TemplateDialog(getDialogInstance()).display();
          // Same flow as in createSelectedRecordPanel: a grown list means the newest template is
          // appended, selected and used immediately; otherwise the combo is rebuilt.
          cytoTemplateList = getCytoTemplateList_Fresh();
          // Add new template if the dialog was not cancelled
          if (((MutableComboBoxModel) model).getSize() < cytoTemplateList.size()) {
            // Add after the last index
            ((MutableComboBoxModel) model).addElement(cytoTemplateList.get(cytoTemplateList.size() - 1).getName());
            combo.validate();// validate before setting selected index
            combo.setSelectedIndex(((MutableComboBoxModel) model).getSize() - 1);
            ws.setSelectedCytoReportTemplate(cytoTemplateList.get(cytoTemplateList.size() - 1));
            okActionPerformed();
          } else {
            rebuildTemplateCombo(model, combo);
          }
        } catch (Exception e1) {
          e1.printStackTrace();
        }

      }
    });

    btnEditTemplate.setMnemonic(KeyEvent.VK_A);
    JButton btnCreateTemplate = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EDIT_TEMPLATE_TITLE));

    btnCreateTemplate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cleared on each wizard run, so a cancelled wizard does not leave an earlier custom
        // marker in place.
        iscustomreport=false;
        LiteCytoReportTemplate temporaryCytoTemplate = cytoTemplateList.get(combo.getSelectedIndex());
        LiteCytoReportTemplate selectedTemplate = null;
        // Mark the template as an on-the-fly template.
        ws.set(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE, true);
        ws.set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, temporaryCytoTemplate);

        String selectedTemplateId = temporaryCytoTemplate.getId();
        try {
          selectedTemplate = (LiteCytoReportTemplate) PersistenceManager.getReference().getValue("CytoReportTemplate",
              selectedTemplateId, selectedTemplateId, null);
        } catch (CGHException e1) {
          e1.printStackTrace();
        } catch (IncompleteImportException e1) {
          e1.printStackTrace();
        }

        ws.set(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE, true);

        CytoReportTemplateWizardCreator.createWizard(selectedTemplate, false, true);

        try {
          Boolean isOk = (Boolean) ws.get(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE);

          if (isOk != null && isOk) {
            // If the wizard left temporary settings in the workspace, those settings replace the
            // combo's template and the report is marked as custom.
            if(ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS) != null) {
              temporaryCytoTemplate =(LiteCytoReportTemplate) ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
              iscustomreport=true;
            }
            ws.setSelectedCytoReportTemplate(temporaryCytoTemplate);
            okActionPerformed();
          }
        } catch (Exception ex) {
          objLogger.error(ex.getMessage());
        }

      }
    });

    combo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (ItemEvent.SELECTED == e.getStateChange())
          ws.setSelectedCytoReportTemplate(cytoTemplateList.get(combo.getSelectedIndex()));
      }
    });

    btnCreateTemplate.setMnemonic(KeyEvent.VK_E);

    mainPanel.add(combo, getConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 2, 0), 0, 0));
    mainPanel.add(btnEditTemplate, getConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 10, 2, 0), 0, 0));
    mainPanel.add(btnCreateTemplate, getConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));

    // A grid height of 0 equals GridBagConstraints.REMAINDER, so the default checkbox is the last
    // component in its column.
    mainPanel.add(defaultTemplateCheckbox, getConstraints(0, 1, 2, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    return mainPanel;
  }

  private void rebuildTemplateCombo(DefaultComboBoxModel model, JComboBox combo) {
    // The current workspace template is kept if its id is still in the list; otherwise index 0 is
    // chosen. An empty list leaves the combo empty and the workspace selection unchanged.
    LiteCytoReportTemplate selected = ws.getSelectedCytoReportTemplate();
    String selectedId = (selected != null) ? selected.getId() : null;
    int selectedIndex = 0;
    model.removeAllElements();
    for (int i = 0; i < cytoTemplateList.size(); i++) {
      model.addElement(cytoTemplateList.get(i).getName());
      if (cytoTemplateList.get(i).getId().equals(selectedId))
        selectedIndex = i;
    }
    if (cytoTemplateList.size() > 0) {
      combo.setSelectedIndex(selectedIndex);
      ws.setSelectedCytoReportTemplate(cytoTemplateList.get(selectedIndex));
    }
  }

  /**
   * Replaces commentsArea, which getSelectedRecordsList reads for stacked single-record sign-off.
   * It is pre-filled from the record's SIGNED_OFF_COMMENTS property.
   */
  private JPanel createSignOffComentsPanel() {
    JPanel signOffPanel = new JPanel(new BorderLayout());
    signOffPanel.setOpaque(false);
    String signedOffCommentsStr = currentRecord.getProperties().get("SIGNED_OFF_COMMENTS");
    if (signedOffCommentsStr == null) {
      signedOffCommentsStr = "";
    }
    commentsArea = new JTextArea(signedOffCommentsStr);
    commentsArea.setBackground(Color.white);
    commentsArea.setLineWrap(true);
    commentsArea.setWrapStyleWord(true);

    JScrollPane scrollPane = new JScrollPane(commentsArea);
    signOffPanel.add(scrollPane, BorderLayout.CENTER);
    signOffPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.ENTER_SIGNED_OFF_COMMENTS)));

    return signOffPanel;
  }


  /**
   * create UI for other reports
   * 
   * @return
   */
  private JPanel createOtherReportsPanel() {
    // Builds one checkbox per report name found on any record, in reportSelectionOrder, all
    // ticked. The interval, LOH and aberration and LOH boxes start disabled, while ploidy, probe
    // and loop design boxes can be unticked.
    repChecks = new LinkedHashMap<String, JCheckBox>();
    JPanel reportsPanel = new JPanel(new GridBagLayout());
    reportsPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.OTHER_REPORTS_PANE_TITLE)));

    // Refreshes recReports first, so the union below reflects the records' current reports.
    reportNamesForRecords();
    Set<String> repNameSet = new HashSet<>();
    recReports.keySet().forEach(recordId -> {
      repNameSet.addAll(recReports.get(recordId));
    });

    String repName = "";

    int count = 0;
    int probeCount = 0;
    boolean enableFlag = false;

    for (String report : reportSelectionOrder) {
      if (!repNameSet.contains(report))
        continue;
      if (report.equalsIgnoreCase("IntervalBasedReport_Signed Off.xls")) {
        repName = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_BASED_ABERRATION_REPORT);
        enableFlag = false;
      } else if (report.equalsIgnoreCase("LOH_INTERVAL_Signed Off.xls")) {
        repName = CGHMessages.getMessage(31988);
        enableFlag = false;
      } else if (report.equalsIgnoreCase("ABERRATION_&_LOH_INTERVAL_Signed Off.xls")) {
        repName = CGHMessages.getMessage(31694);
        enableFlag = false;
      } else if (report.equalsIgnoreCase("Ploidy_Score_Report_Signed Off.xls")) {
        repName = CGHMessages.getMessage(CYTOMessageKeys.PLOIDY_SCORE_REPORT);
        enableFlag = true;
      } else if (report.equalsIgnoreCase("ProbeBasedReport_Signed Off.xls")
          || report.equalsIgnoreCase("ProbeBasedReport_Signed Off")) {
        // Only the first probe variant found creates a checkbox through this branch, and
        // probeCount records that it did.
        if (probeCount == 0) {
          repName = CGHMessages.getMessage(CYTOMessageKeys.PROBE_BASED_ABERRATION_REPORT);
          probeCount = 1;
          enableFlag = true;
          JCheckBox cb = new JCheckBox(repName, true);
          cb.setEnabled(enableFlag);
          repChecks.put(report, cb);
          reportsPanel.add(cb, getConstraints(count % 2, count / 2, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          count++;
          continue;
        }
      } else if (report.equalsIgnoreCase("LoopDesignReport_Signed Off.xls")) {
        repName = CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_REPORT);
        enableFlag = true;
      }
      JCheckBox cb = new JCheckBox(repName, true);
      cb.setEnabled(enableFlag);
      repChecks.put(report, cb);
      // Two checkboxes per row: column count % 2, row count / 2. For example, the fourth checkbox
      // (count 3) goes to column 1, row 1.
      reportsPanel.add(cb, getConstraints(count % 2, count / 2, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      count++;
    }
    // The note sits at row 8 (seven names plus one), below the at most four rows of checkboxes.
    reportsPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_REPORT_NOTE)),
        getConstraints(0, reportSelectionOrder.size() + 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0, 0));
    return reportsPanel;
  }

  /**
   * returns appropriately selected records either from single or all selected
   * 
   * @param isStackedView
   * @return
   */
  private List<Record> getSelectedRecordsList(boolean isStackedView) {
    List<Record> recordsList = new ArrayList<>();
    // Table ticks decide the selection in multi mode and whenever the stacked view is closed. In
    // the stacked view's single mode only the current record is used, with the text area's
    // comments.
    if ((multipleRecord != null && multipleRecord.isSelected()) || !isStackedView) {
      // After the loop the workspace comments entry holds only the ticked records' comments, in
      // record order, matching the order of the returned list.
      List<String> commentsArrList = new ArrayList<String>();
      for (int iter = 0; iter < records.size(); iter++) {
        if (selectedRecords.get(iter)) {
          recordsList.add(records.get(iter));
          if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action))
            commentsArrList.add(commentsList.get(iter));
        }
        if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action))
          // Set the selected comment array as a internal object
          ws.set(CytoWorkspaceKeys.SIGN_OFF_COMMENTS, commentsArrList);
      }
    } else {
      if ("Sign Off/Unlock/Undo Checkout Records".equalsIgnoreCase(action)) {
        // Single sign-off stores the text area's string, not a list, under the same workspace key.
        ws.set(CytoWorkspaceKeys.SIGN_OFF_COMMENTS, commentsArea.getText());
      }
      recordsList.add(currentRecord);
    }
    return recordsList;
  }

  /**
   * gets the table with records and comment column.
   * 
   * @param action
   * @return
   */
  private JTable getTable(String action) {
    // Columns are row number, tick, record title and, for sign-off only, comments. Returns null
    // when records is null.
    JTable commentTable = null;
    if (records != null) {
      List<String> colHeaderList = new ArrayList<>();
      List<String> cellDataList;
      String selectedString = "";
      selectedRecords = new ArrayList<>(records.size());
      commentsList = new ArrayList<>();
      for (Record rec : records) {
        String recId = rec.getRecordId();
        colHeaderList.add(recordTitleMap.get(recId));
        // Initial ticks: sign-off ticks records not yet signed out, unlock ticks signed-out
        // records, and Cyto Report ticks all. For example, with three records where one is signed
        // out, sign-off starts as [true, true, false].
        if (action.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records")) {
          String signedOffCommentsStr = rec.getProperties().get("SIGNED_OFF_COMMENTS");
          if (signedOffCommentsStr == null) {
            signedOffCommentsStr = "";
          }
          commentsList.add(signedOffCommentsStr);

          selectedRecords.add(!rec.isSignOut());
        } else if (action.equalsIgnoreCase("UNLOCK")) {
          selectedRecords.add(rec.isSignOut());
        } else
          selectedRecords.add(true);
      }
      cellDataList = new ArrayList<String>();
      cellDataList.add("");
      cellDataList.add(selectedString);

      cellDataList.add(CGHMessages.getMessage(CYTOMessageKeys.RECORD_COLUMN_HEADER));

      if (action.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records")) {
        cellDataList.add(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_SIGN_OFF_COMMENTS));
        // Stored before the model is created, because CommentTableModel adopts this same list from
        // the workspace; edits made in the table therefore show up in commentsList.
        ws.set(CytoWorkspaceKeys.SIGN_OFF_COMMENTS, commentsList);
      }

      tableModel = new CommentTableModel(cellDataList, action);
      commentTable = new JTable(tableModel);
      TableColumnModel tableColumnModel = commentTable.getColumnModel();

      // Set column renderers, editors and widths
      int totalColumns = commentTable.getColumnCount();
      // Row-number and tick columns are fixed at 30 pixels. The record and comment columns get
      // renderers that grey out rows whose tick cell is not editable.
      for (int i = 0; i < totalColumns; i++) {
        TableColumn column = tableColumnModel.getColumn(i);

        if (i == 0) {
          column.setHeaderRenderer(new HeaderRenderer());
          column.setMinWidth(30);
          column.setMaxWidth(30);
          DefaultTableCellRenderer renderer = new CustomTableCellRenderer();
          column.setCellRenderer(renderer);
          renderer.setVerticalAlignment(SwingConstants.TOP);
          renderer.setHorizontalAlignment(SwingConstants.CENTER);
        } else if (i == 1) {
          column.setMinWidth(30);
          column.setMaxWidth(30);
          column.setHeaderRenderer(new CheckBoxHeaderRenderer(true));
          column.setCellRenderer(new CheckBoxRender());
          column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
        } else if (i == 2) {
          column.setHeaderRenderer(new HeaderRenderer());
          column.setCellRenderer(new CustomTableCellRenderer());
        } else if (i == 3) {
          column.setHeaderRenderer(new HeaderRenderer());
          column.setCellRenderer(new TextAreaRenderer());
          column.setCellEditor(new TextAreaEditor());
        }
      }

      // Rows are 30 pixels high, and only the last column resizes with the table.
      commentTable.setRowHeight(30);
      commentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      commentTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      commentTable.getTableHeader().setResizingAllowed(true);
      commentTable.getTableHeader().setReorderingAllowed(false);

      objLogger.debug("creating sign off comments table");
    }
    return commentTable;
  }

  /**
   * Counts every true entry, editable or not. The checkbox editor compares this count with
   * getEditableCellCount to decide the header tick.
   */
  public int getEditableSelectedCellCount(List<Boolean> listData) {
    int count = 0;
    for (int i = 0; i < listData.size(); i++) {
      if (listData.get(i)) {
        count++;
      }
    }
    return count;
  }


  /**
   * Counts rows whose tick column is editable, as decided by CommentTableModel.isCellEditable.
   */
  public int getEditableCellCount(JTable table) {
    int count = 0;
    for (int i = 0; i < table.getRowCount(); i++) {
      if (table.isCellEditable(i, 1)) {
        count++;
      }

    }
    return count;
  }

  /**
   * Collects, for each record, the names of the reports other than the cyto report.
   */
  private void reportNamesForRecords() {

    // Recomputes each record's extra report names. Records with none are removed, so they
    // contribute no checkbox and no report list.
    records.stream().forEach(record -> {
      String recordId = record.getRecordId();
      List<String> reportNameList = CytoUtil.getOtherReportsName(record);
      if (reportNameList.size() > 0)
        recReports.put(recordId, reportNameList);
      else
        recReports.remove(recordId);
    });

  }

  private void saveReportsForSelectedRecordInWs() {
    if (repChecks != null && repChecks.size() > 0) {
      // Collects the report names whose checkbox is unticked; disabled boxes stay ticked and are
      // therefore never removed.
      List<String> unselectedReportName = repChecks.keySet().stream().filter(report -> {
        JCheckBox chkBox = repChecks.get(report);
        return !chkBox.isSelected();
      }).collect(Collectors.toList());

      if (unselectedReportName != null && unselectedReportName.size() > 0)
        recReports.keySet().stream().forEach(recordId -> {
          List<String> reportNameList = recReports.get(recordId);
          reportNameList.removeAll(unselectedReportName);
        });
    }
    // update the report names for each records in workspace
    ws.set(CytoWorkspaceKeys.REPORTS_TO_BE_GENERATED_FOR_RECORD, recReports);

    // update the report names for records which need to be uploaded to the custom partner
    ws.set(CytoWorkspaceKeys.REPORTS_TO_BE_UPLOADED_ON_CUSTOM_PARTNER, recReports);
  }


  // method to return the templateId for the record from DB
  private String getTemplateIdForRecord(Record record) {
    // Looks up the template stored for the record's design key. A null or blank result falls back
    // to CytoUtil's default for that key and the record's SNP setting.
    String designIdFormatted = getdesignIDForTemplate(record);
    String templateIdFromDb = AbstractPersistenceType.getInstance().getCytoReportTemplateForPack(designIdFormatted);
    if (templateIdFromDb == null || templateIdFromDb.trim().isEmpty()) {
      // get designid for the record and get the default template selected
      return getDefaultTemplateId(designIdFormatted, record.isSNPSettingsApplied());
    } else
      return templateIdFromDb;
  }

  // method to update the templateId for the record to DB
  private void updateTemplateIdForRecord(String templateId, Record record) {
    // Stores the template as the default for every record sharing this design key, not just this
    // record.
    String designIdFormatted = getdesignIDForTemplate(record);
    AbstractPersistenceType.getInstance().updateCytoReportTemplateForPack(templateId, designIdFormatted);
  }

  // returns the design + arrayGroup + arrayId
  private String getdesignIDForTemplate(Record record) {
    // Key format is design id up to its first underscore, then "X_", then the array id after its
    // first underscore. For example, "12345_A" with array id "1_2" gives "12345X_2".
    String designId = record.getDesignId().split("_")[0];
    String[] arrayIdSplit = ((MicroArray) record.getMicroArray()).getSAFRowData().getArrayID().split("_", 2);
    // An array id without an underscore splits into one part, so the suffix falls back to "1_1".
    // For example, array id "7" gives "12345X_1_1".
    if (arrayIdSplit == null || arrayIdSplit.length == 1)
      arrayIdSplit = new String[] {"1", "1_1"};

    // Use "X" pattern for making the partial key
    String designIdFormatted = designId + "X" + "_" + arrayIdSplit[1];

    return designIdFormatted;
  }

  private String getDefaultTemplateId(String designId, boolean isSNPSetingApplied) {
    // Delegates to CytoUtil, which picks the default template id from the design key and the SNP
    // setting.
    return CytoUtil.getDefaultTemplateId(designId, isSNPSetingApplied);
  }


  /**
   * Renders a wrapping text area inside a table cell.
   */
  class TextAreaRenderer extends JScrollPane implements TableCellRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * Text area shown inside a scroll pane for the comments column. Rows whose tick cell is not
     * editable are drawn in light grey.
     */
    JTextArea textarea;

    public TextAreaRenderer() {
      super();
      textarea = new JTextArea();
      getViewport().add(textarea);
      textarea.setBorder(BorderFactory.createEmptyBorder());
      setBorder(BorderFactory.createEmptyBorder());
      setViewportBorder(BorderFactory.createEmptyBorder());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      textarea.setLineWrap(true);
      textarea.setWrapStyleWord(true);
      textarea.setEditable(true);

      // Even rows are white and odd rows use the table's shared alternate row colour.
      Color rowColor = (row % 2 == 0) ? Color.WHITE : MainMenuTabs.Table_Row_Colored;

      if (table.isCellEditable(row, 1)) {
        if (isSelected) {
          super.setForeground(table.getSelectionForeground());
          super.setBackground(table.getSelectionBackground());
          textarea.setForeground(table.getSelectionForeground());
          textarea.setBackground(table.getSelectionBackground());
        } else {
          super.setForeground(table.getForeground());
          super.setBackground(rowColor);
          textarea.setForeground(table.getForeground());
          textarea.setBackground(rowColor);
        }
      } else {
        super.setForeground(Color.LIGHT_GRAY);
        super.setBackground(rowColor);
        textarea.setForeground(Color.LIGHT_GRAY);
        textarea.setBackground(rowColor);
      }
      textarea.setText((String) value);
      // Resetting the caret keeps the start of long comments in view.
      textarea.setCaretPosition(0);
      return this;
    }
  }

  /**
   * Class which enables you to edit a textarea in a table cell.
   */
  class TextAreaEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;
    protected JScrollPane scrollpane;
    protected JTextArea textarea;

    public TextAreaEditor() {
      // The text field only satisfies DefaultCellEditor's constructor. The editing component
      // returned is the scroll pane around the text area.
      super(new JTextField());

      textarea = new JTextArea();
      scrollpane = new JScrollPane(textarea);
      scrollpane.getViewport().add(textarea);
      textarea.setBorder(BorderFactory.createLineBorder(Color.white));
      scrollpane.setBorder(BorderFactory.createLineBorder(Color.white));
      scrollpane.setViewportBorder(BorderFactory.createLineBorder(Color.white));
      textarea.setBackground(Color.white);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
      textarea.setLineWrap(true);
      textarea.setWrapStyleWord(true);
      // Column 0 would be read-only, but in this table the editor is installed only on column 3,
      // where the text stays editable.
      if (column == 0) {
        textarea.setEditable(false);
      } else {
        textarea.setEditable(true);
      }
      textarea.setText((String) value);
      // Losing focus stops the table's edit, which stores the typed text through
      // getCellEditorValue and setValueAt.
      textarea.addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
          if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
          }
        }
      });
      return scrollpane;
    }

    public Object getCellEditorValue() {
      // The text area's content becomes the cell value that CommentTableModel.setValueAt writes
      // into its comment list.
      return (Object) textarea.getText();
    }
  }

  class CommentTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;
    private List<String> colNames;
    private List<String> commentList = new ArrayList<>();
    private String actionDialog = null;

    public CommentTableModel(List<String> colNames, String action) {
      // Column names come from the caller. Rows, ticks and titles are read live from the dialog's
      // records, selectedRecords and recordTitleMap rather than copied.
      this.colNames = colNames;
      actionDialog = action;
      if (action.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records")) {
        // The comment list is taken from the workspace, where getTable has just stored the
        // dialog's commentsList.
        Object comments = ws.get(CytoWorkspaceKeys.SIGN_OFF_COMMENTS);
        if (comments != null)
          commentList = (List<String>) comments;
      }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // Comment cells report String so the table treats them as text; the other columns use the
      // default class.
      return columnIndex == 3 ? String.class : super.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      // For sign-off, only unsigned rows are editable: the tick always, and the comment only while
      // ticked. For unlock, signed-out rows are editable in every column, and for Cyto Report
      // everything is. For example, an unsigned but unticked sign-off row has an editable tick and
      // a read-only comment.
      Boolean signOffLabel = records.get(row).isSignOut();
      // Column 1 resolves to selectedRecords, so the editable state of the comment cell follows
      // the row's tick.
      Object selectedObj = getValueAt(row, 1);
      boolean isCellSelected = (selectedObj != null && selectedObj instanceof Boolean)
          ? ((Boolean) selectedObj).booleanValue() : true;

      if (actionDialog.equalsIgnoreCase("Sign Off/Unlock/Undo Checkout Records"))
        return !signOffLabel && (column == 1 || (column == 3 && isCellSelected));
      else if (actionDialog.equalsIgnoreCase("UNLOCK"))
        return signOffLabel;
      return true;
    }

    @Override
    public int getColumnCount() {
      return (colNames != null) ? colNames.size() : 0;
    }

    @Override
    public int getRowCount() {
      return (records == null) ? 0 : records.size();
    }

    @Override
    public String getColumnName(int col) {
      return colNames.get(col);
    }

    @Override
    public Object getValueAt(int row, int col) {

      // Column 0 shows a 1-based row number, column 2 the record title and column 3 the comment;
      // column 1 falls through to the tick list.
      if (records == null)
        return "";
      else if (col == 0)
        return row + 1;
      else if (col == 2)
        return recordTitleMap.get(records.get(row).getRecordId());
      else if (col == 3)
        return commentList.get(row);

      return selectedRecords.get(row);
    }

    @Override
    public void setValueAt(Object obj, int rowIndex, int columnIndex) {
      // Only comments and Boolean ticks are stored, with no change events fired, so callers
      // repaint the table themselves.
      if (columnIndex == 3 && obj != null) {
        commentList.set(rowIndex, obj.toString());
      } else if (columnIndex == 1 && obj != null && obj instanceof Boolean) {
        selectedRecords.set(rowIndex, (Boolean) obj);
      }
    }
  }

  /**
   * Generates a CheckBox used for selection in table header.
   */
  class CheckBoxHeaderRenderer implements TableCellRenderer {

    private boolean isEnable = false;
    private JCheckBox chkBox;

    public CheckBoxHeaderRenderer(boolean isEnable) {
      this.isEnable = isEnable;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasfocus, int row, int col) {

      // A fresh checkbox is built on every paint. Its tick is parsed from the column's header
      // value, which the header click and the checkbox editor keep updated.
      JPanel panelChk = new JPanel(new FlowLayout(FlowLayout.CENTER));
      chkBox = new JCheckBox();
      chkBox.setEnabled(isEnable);
      try {
        chkBox.setSelected(Boolean.parseBoolean(value.toString()));
      } catch (Exception e) {
        e.printStackTrace();
      }
      panelChk.add(chkBox);

      return panelChk;
    }
  }

  /**
   * Custom renderer for checkbox used to set the background based on the selection state.
   */
  class CheckBoxRender extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = -3765468047228374277L;

    public CheckBoxRender() {
      setHorizontalAlignment(JCheckBox.CENTER);
      setBorderPainted(true);
      setOpaque(true);
      setBorderPaintedFlat(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean arg5, int row, int col) {
      // Selection colours apply only to editable rows; read-only rows keep the alternating row
      // colour even when selected.
      setSelected(((Boolean) value).booleanValue());
      if (isSelected && table.isCellEditable(row, col)) {
        super.setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      } else {
        Color rowColor = ((row % 2 == 0) ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
        super.setBackground(rowColor);
      }

      return this;
    }
  }

  class CheckBoxEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1018211369690066459L;
    private JCheckBox checkBox;

    /**
     * Constructor.
     */
    public CheckBoxEditor(JCheckBox checkBox) {
      super(checkBox);
      this.checkBox = checkBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        final int row, int col) {
      // Any running edit is stopped, then a new checkbox is made for each edit session.
      // getCellEditorValue reads whichever checkbox was created last.
      if (selectedReportTable.isEditing())
        selectedReportTable.getCellEditor().stopCellEditing();
      checkBox = new JCheckBox();

      try {
        if (value instanceof String)
          checkBox.setSelected(Boolean.parseBoolean((String) value));
        else if (value instanceof Boolean)
          checkBox.setSelected((Boolean) value);
      } catch (Exception e) {
      }

      JPanel panelChk = new JPanel(new FlowLayout(FlowLayout.CENTER));
      panelChk.add(checkBox);

      checkBox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (selectedReportTable.isEditing())
            selectedReportTable.getCellEditor().stopCellEditing();
          // The tick is written straight into selectedRecords. The header is then set to true only
          // if the count of ticked rows equals the count of editable rows. For example, with ticks
          // [true, true, false] and two editable rows, the header becomes true; unticking one row
          // makes it false.
          selectedRecords.set(row, checkBox.isSelected());

          int selectedRecords = getEditableSelectedCellCount(MSTMultipleReportSelectionDialog.this.selectedRecords);
          int editableCells = getEditableCellCount(selectedReportTable);
          if (selectedRecords == editableCells && !(MSTMultipleReportSelectionDialog.this.selectedRecords.contains(null))) {
            selectedReportTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(true);
          } else {
            selectedReportTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(false);
          }

        }
      });

      return panelChk;
    }

    @Override
    public Object getCellEditorValue() {
      // Returns the state of the checkbox made in the latest getTableCellEditorComponent call.
      return checkBox.isSelected();
    }
  }

  private class CustomTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -5564228729021387291L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int rowIndex, int vColIndex) {
      // Used for the row-number and record columns. Text is centred and greyed for rows whose tick
      // cell is not editable, and null values show as empty text.
      JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          rowIndex, vColIndex);

      if (table.isCellEditable(rowIndex, CHECKBOX_COLUMN)) {
        if (isSelected) {
          c.setForeground(table.getSelectionForeground());
          c.setBackground(table.getSelectionBackground());

        } else {
          c.setBackground(rowIndex % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
          c.setForeground(Color.BLACK);
        }

      } else {
        c.setForeground(Color.LIGHT_GRAY);
        c.setBackground(rowIndex % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
        c.setBorder(BorderFactory.createEmptyBorder());
      }
      c.setText((value != null) ? value.toString() : "");
      c.setHorizontalAlignment(SwingConstants.CENTER);
      return c;
    }
  }
}
