/*
 * Edits the QC thresholds of one named metric set in a resizable dialog and writes the changes
 * back through PersistenceManager. createUI builds a CGH table and, when
 * ENABLE_SNP_THRESHOLD_EDITING is on, a second SNP table in a tab. populateTable fills each
 * MetricThresholdsTableModel from stored or default thresholds, with isTableCellChanged set so
 * that setValueAt skips validation. User edits pass through setValueAt, which rejects non-numeric
 * or out-of-order limits and enables Save; Save stores the rows with updateMetricSet and
 * updateSnpMetricThresholds. Save As opens QCMetricSetNameDialog, which either updates the set in
 * place or leaves a row map under METRIC_SET_INFORMATION for the EXPORT_QCMETRICSET command.
 * CheckBoxHeader and ChecBoxListener give column 0 a select-all checkbox that is kept in step with
 * the rows.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.misc.SNPConfig;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideSplitPane;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateMetricSetDialog extends CGHDialog {
  protected static Logger objLogger = Logger.getLogger(CreateMetricSetDialog.class.getName());
  /**
   * CGH table. In its model, column 0 is the include checkbox, column 1 the metric name and column
   * 2 a read-only stored value. Columns 3 to 6 hold the upper limit, upper warning, lower warning
   * and lower limit that updateMetricSet saves.
   */
  private JTable metricThresholdTable;
  /**
   * SNP table, created only by createSnpMetricsTable when SNP editing is on. Column 2 is a second
   * checkbox holding the doNotCheckEquals flag, and columns 3 and 4 hold thresholds[1] and
   * thresholds[0].
   */
  private JTable snpMetricThresholdTable;
  /**
   * Name of the set being edited. It is shown in the label, offered as the Save As name, and
   * tested by setValueAt before Save is enabled.
   */
  private String selectedMetricSet = null;
  private JScrollPane scrollPane;
  private JideSplitPane mainSplitPane = new JideSplitPane(0);
  JLabel metricsetlbl = new JLabel();
  /**
   * A field rather than a local, so that MetricThresholdsTableModel.setValueAt can enable it after
   * a valid change; createUI starts it disabled.
   */
  final JButton save = new JButton(CGHMessages.getMessage(80114));
  /**
   * True while populateTable writes the model, so that setValueAt stores values without validating
   * them or touching Save.
   */
  boolean isTableCellChanged = false;
  /**
   * Set only while the error dialog inside setValueAt is showing, and reset before that method
   * returns; the Save and Save As handlers do nothing while it is true.
   */
  boolean isTableDataInvalid = false;
  /**
   * Select-all header of the CGH table. Its isHeaderClicked flag tells ChecBoxListener whether a
   * state change came from a user click.
   */
  CheckBoxHeader checkboxheader = null;
  CheckBoxHeader snpCheckboxheader = null;
  /**
   * CGH metric names in their fixed table order, filled by the CGH call of populateTable;
   * saveMetricSet uses it to skip metrics it has already written from the table.
   */
  String[] default_metrics = null;
  /**
   * Stored CGH rows of the edited set, sorted with selected rows first; saveMetricSet copies from
   * it the metrics whose names are not in default_metrics.
   */
  List<List<Object>> metricThresholds = null;
  /**
   * Read once when the dialog object is created, and false when the property is absent. It decides
   * whether the SNP tab is built and whether SNP thresholds are saved.
   */
  private boolean enableSnpThresholdEditing = CGHUtil.getProperty("ENABLE_SNP_THRESHOLD_EDITING", false);
  
  /**
   * Only records the set name; the tables and buttons are built later in createUI, and the other
   * members rely on them.
   */
  public CreateMetricSetDialog(String metricSetName) {
    selectedMetricSet = metricSetName;
  }
  
  @Override
  public boolean closeOnSuccess() {
    return false;
  }
  /**
   * Restores the selected-panel key that showDataInDialog saved before pointing that key at the
   * metric set editor.
   */
  @Override
  public void dialogClosed() {
    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(
        CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    
  }
  @Override
  public void dialogClosing() {
    
  }
  
  @Override
  public Dimension getDialogSize() {
    return new Dimension(900, 630);
  }
  
  @Override
  public void setDataInWorkSpace(WorkSpace workSpace) {
    
  }
  
  @Override
  public String setDialogTitle() {
    return CGHMessages.getMessage(CYTOMessageKeys.METRICSET_CONFIGURATION_TITLE);
  }
  
  /**
   * Refreshes the CGH table and swaps the workspace's current F1 panel key for the metric-set
   * editor id, keeping the old value under LAST_F1_CURRENT_SELECTED_PANEL for dialogClosed. It
   * uses metricThresholdTable, so createUI must already have run.
   */
  @Override
  public void showDataInDialog(WorkSpace workSpace) {
    ((MetricThresholdsTableModel) metricThresholdTable.getModel()).fireTableDataChanged();
    
    // The previous key is saved first; overwriting it before this step would lose the value that
    // dialogClosed puts back.
    workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace
        .get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
    workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_QCMetrics|EditQcSet");
  }
  
  @Override
  public void createUI(JPanel dlgPanel) {
    // Row 0 of this grid holds the set-name label panel, and row 1 holds the split pane with the
    // tables and the buttons.
    dlgPanel.setLayout(new GridBagLayout());
    BizLafControl.get().setStyle(dlgPanel, CGHPanel.TOOLBAR_SUB_PANEL);
    this.setUIManager(CGHUIManager.getInstance());
    
    metricsetlbl.setPreferredSize(new Dimension(250, 25));
    metricsetlbl.setMinimumSize(new Dimension(250, 25));
    metricsetlbl.setText(selectedMetricSet);
    
    // The column headers come from one comma-separated message, so that message decides the column
    // count; updateMetricSet reads limits from columns 3 to 6.
    String metricThresholdsCols[] = CGHMessages.getMessage(CYTOMessageKeys.METRICSET_THRESHOLD_TABLE_COLUMNS).split(",");
    // Thirteen CGH metric names. Their count sets the model's row count, while populateTable fills
    // the rows from its own copy of this list, so the two lists must match.
    StringTokenizer metricNames = new StringTokenizer(
        "IsGoodGrid|AnyColorPrcntFeatNonUnifOL|DerivativeLR_Spread|gRepro|g_BGNoise|g_Signal2Noise|g_SignalIntensity|rRepro|r_BGNoise|r_Signal2Noise|r_SignalIntensity|RestrictionControl|LogRatioImbalance",
        "|");
    
    // The model starts with one empty row per metric name; the false argument selects the CGH
    // rules for column classes and editability.
    MetricThresholdsTableModel mettricssTableModel = new MetricThresholdsTableModel(metricThresholdsCols,
        metricNames.countTokens(), false);
    
    metricThresholdTable = new JTable(mettricssTableModel);
    metricThresholdTable.setShowGrid(true);
    metricThresholdTable.setRowSelectionAllowed(false);
    metricThresholdTable.setCellSelectionEnabled(true);
    metricThresholdTable.getTableHeader().setReorderingAllowed(false);
    CGHUtil.setCytoHeaderRendererForTable(metricThresholdTable, false);
    // Use Checkbox in column 0.
    TableColumn tc_CheckBox = metricThresholdTable.getColumnModel().getColumn(0);
    // A Boolean editor and renderer make column 0 a checkbox, matching getColumnClass in the
    // model.
    tc_CheckBox.setCellEditor(metricThresholdTable.getDefaultEditor(Boolean.class));
    tc_CheckBox.setCellRenderer(metricThresholdTable.getDefaultRenderer(Boolean.class));
    // The header is selected before populateTable runs. setSelected fires ChecBoxListener here,
    // but isHeaderClicked is still false, so no rows change. Any stored row later written as
    // unselected clears the header through setValueAt.
    checkboxheader = new CheckBoxHeader(new ChecBoxListener(false));
    checkboxheader.setSelected(true);
    tc_CheckBox.setHeaderRenderer(checkboxheader);
    // Ends an open cell edit when focus leaves the table, so a typed value goes through setValueAt
    // before a button acts on the table.
    metricThresholdTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    
    scrollPane = new JScrollPane(metricThresholdTable);
    // Must come after the JTable is created, because populateTable reads the model from
    // metricThresholdTable. It also sets default_metrics and metricThresholds for saveMetricSet.
    populateTable(selectedMetricSet, false);
    TableColumnModel cm = metricThresholdTable.getColumnModel();
    // Only column 0, the checkbox, gets a fixed 50-pixel width; the other columns keep their
    // default widths.
    for (int i = 0; i < metricThresholdTable.getColumnCount(); i++) {
      TableColumn tc = cm.getColumn(i);
      if (i == 0) {
        tc.setMinWidth(50);
        tc.setMaxWidth(50);
      }
    }
    metricThresholdTable.setRowHeight(30);
    metricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Keeps the header checkbox in step after a row click. When the clicked row's checkbox differs
    // from the header, the header becomes checked only if every row is checked. For example, with
    // the header unchecked and the last unchecked row now ticked, the scan finds no false value
    // and checks the header.
    metricThresholdTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent arg0) {
        int selectedRowInTable = metricThresholdTable.rowAtPoint(arg0.getPoint());
        // Maps the clicked view row to its model row, in case the model is wrapped.
        int selectedRow = TableModelWrapperUtils.getActualRowAt(metricThresholdTable.getModel(), selectedRowInTable,
            MetricThresholdsTableModel.class);
        Object istSelectedObject = metricThresholdTable.getValueAt(selectedRow, 0);
        Boolean ishead = checkboxheader.isSelected();
        if (istSelectedObject != null && ishead != null && (boolean) istSelectedObject != (boolean) ishead) {
          int rowCount = metricThresholdTable.getRowCount();
          // isHeaderClicked is cleared first, so the setSelected calls below do not make
          // ChecBoxListener rewrite every row.
          checkboxheader.setHeaderClicked(false);
          for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            Object check = metricThresholdTable.getValueAt(rowIndex, 0);
            if (check != null && !(boolean) check) {
              checkboxheader.setSelected(false);
              metricThresholdTable.getTableHeader().repaint();
              return;
            }
          }
          checkboxheader.setSelected(true);
          metricThresholdTable.getTableHeader().repaint();
        }
      }
    });
    
    // Columns stretch to fill the viewport only when the table's preferred width fits inside it;
    // otherwise auto-resize stays off so that a horizontal scrollbar can appear.
    scrollPane.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent arg0) {
        if (metricThresholdTable.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width) {
          metricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        } else {
          metricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
      }
    });
    
    // With SNP editing on, the CGH and SNP tables share the first split-pane slot as two tabs;
    // otherwise only the CGH table is shown.
    if (enableSnpThresholdEditing) {
      JTabbedPane tp = new JTabbedPane();
      tp.add("CGH Metrics", scrollPane);
      tp.add("SNP Metrics", createSnpMetricsTable());
      mainSplitPane.add(tp);
    } else {
      mainSplitPane.add(scrollPane);
    }
    
    CGHPanel metricSetlblPanel = CGHPanel.createNewPanel();
    metricSetlblPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
    metricSetlblPanel.setLayout(new GridBagLayout());
    metricSetlblPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.QCMETRIC_SET_LBL)), new GridBagConstraints(0, 0, 1,
        1, 0.1, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    metricSetlblPanel.add(metricsetlbl, new GridBagConstraints(1, 0, 3, 1, 0.1, 0.1, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
    dlgPanel.add(metricSetlblPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    
    CGHPanel intermediatePanel = CGHPanel.createNewPanel();
    intermediatePanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
    intermediatePanel.setLayout(new GridBagLayout());
    intermediatePanel.setPreferredSize(new Dimension(250, 10));
    intermediatePanel.setMaximumSize(new Dimension(250, 10));
    intermediatePanel.setMinimumSize(new Dimension(250, 10));
    
    final JButton saveAs = new JButton(CGHMessages.getMessage(80115));
    saveAs.setMnemonic('V');
    
    JButton close = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CANCEL));
    close.setMnemonic('C');
    // Save stays disabled until setValueat sees a valid change.
    save.setEnabled(false);
    intermediatePanel.add(save, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    intermediatePanel.add(saveAs, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    intermediatePanel.add(close, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    // Save As is never enabled on macOS.
    if (Util.isMacOS) {
      saveAs.setEnabled(false);
    } else {
      saveAs.setEnabled(true);
    }
    
    // The image is loaded from the resources beside ImageResource. The titled panel also carries
    // the button row on its right side.
    URL imgURL = ImageResource.class.getResource("QCMetrics.png");
    JPanel savePanel = new JPanel(new BorderLayout());
    savePanel.add(new JLabel(new ImageIcon(imgURL)), BorderLayout.WEST);
    savePanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.METRIC_EVALUATION)));
    savePanel.setPreferredSize(new Dimension(100, 120));
    savePanel.setMaximumSize(new Dimension(100, 120));
    savePanel.setMinimumSize(new Dimension(100, 120));
    savePanel.add(intermediatePanel, BorderLayout.EAST);
    mainSplitPane.add(savePanel);
    dlgPanel.add(mainSplitPane, new GridBagConstraints(0, 1, 3, 3, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(2, 5, 2, 2), 0, 0));
    
    dlg.setResizable(true);
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        close();
      }
    });
    
    // Save requires the Configure Settings privilege and at least one checked CGH row. It writes
    // the CGH rows to the current set, then the SNP rows when SNP editing is on, and then closes
    // the dialog. Nothing happens while isTableDataInvalid is true.
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
          if (isEmptyMetricSet()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.NON_EMPTY_METRICSET_MSG));
            return;
          }
          
          if (!isTableDataInvalid) {
            Object component = arg0.getSource();
            // Placeholder, so the cursor calls below have a target when the event has no source.
            JPanel sourcePanel = new JPanel();
            if (component != null) {
              sourcePanel = (JPanel) ((JButton) component).getParent();
            }
            // The wait cursor is shown on the button's parent panel while the saves below run on
            // this thread.
            sourcePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            updateMetricSet(selectedMetricSet);
            if (enableSnpThresholdEditing) {
              updateSnpMetricThresholds(selectedMetricSet);
            }
            save.setEnabled(false);
            sourcePanel.setCursor(Cursor.getDefaultCursor());
            close();
          }
        } else {
          CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
              CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        }
      }
      
      // Returns true when no row of the CGH table has column 0 checked; the SNP table is not
      // considered.
      private boolean isEmptyMetricSet() {
        for (int rowIndex = 0; rowIndex < metricThresholdTable.getRowCount(); rowIndex++) {
          if (((boolean) metricThresholdTable.getValueAt(rowIndex, 0)))
            return false;
        }
        return true;
      }
    });
    
    // Save As checks the same privilege and non-empty selection, then shows QCMetricSetNameDialog.
    // If that dialog left a METRIC_SET_INFORMATION map in the workspace, the EXPORT_QCMETRICSET
    // command runs. A protocol is then created if the command cleared the key, SNP thresholds are
    // saved under the new name, and this dialog closes.
    saveAs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
          if (isEmptyMetricSet()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.NON_EMPTY_METRICSET_MSG));
            return;
          }
          
          if (!isTableDataInvalid) {
            QCMetricSetNameDialog dialog = new QCMetricSetNameDialog();
            try {
              dialog.display();
              WorkSpace workSpace = WorkSpace.getInstance();
              Object saveAsMetricSETInfoMap = workSpace.get(CytoWorkspaceKeys.METRIC_SET_INFORMATION);
              if (saveAsMetricSETInfoMap != null) {
                // The published name is the new_metricsetname entry that saveMetricSet put into
                // the map.
                Object flg = workSpace.get(CytoWorkspaceKeys.OPEN_METRIC_SET_FROM_QC_METRIC);
                if (flg != null && (boolean) flg) {
                  workSpace.set(CytoWorkspaceKeys.NEW_METRIC_SET_NAME_FROM_QC_METRIC, ((LinkedHashMap<?, ?>) saveAsMetricSETInfoMap)
                      .get("new_metricsetname"));
                }
                callCommand("EXPORT_QCMETRICSET");
                // createProtocol runs only when the export command has cleared
                // METRIC_SET_INFORMATION. It looks up the new set's id, so the set must exist by
                // then.
                if (workSpace.get(CytoWorkspaceKeys.METRIC_SET_INFORMATION) == null) {
                  dialog.createProtocol();
                }
                
                if (enableSnpThresholdEditing) {
                  // The name is taken from the map that saveMetricSet built, so the SNP rows go to
                  // the new set rather than the one being edited.
                  updateSnpMetricThresholds((String) ((LinkedHashMap<?, ?>) saveAsMetricSETInfoMap)
                      .get("new_metricsetname"));
                }
                close();
              }
              
            } catch (Exception e) {
              objLogger.error(new CGHException(1000, e));
              e.printStackTrace();
            }
          }
        } else {
          CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
              CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        }
      }
      
      // Same test as in the Save handler: returns true when no CGH row is checked.
      private boolean isEmptyMetricSet() {
        for (int rowIndex = 0; rowIndex < metricThresholdTable.getRowCount(); rowIndex++) {
          if (((boolean) metricThresholdTable.getValueAt(rowIndex, 0)))
            return false;
        }
        return true;
      }
      
    });
  }
  
  /**
   * Builds the SNP table the same way createUI builds the CGH table, with two differences: column
   * 2 is a second checkbox for doNotCheckEquals, and the header checkbox starts unselected.
   * Returns the scroll pane used for the SNP tab.
   */
  private JScrollPane createSnpMetricsTable() {
    String metricThresholdsCols[] = CGHMessages.getMessage(CYTOMessageKeys.SNP_METRICSET_THRESHOLD_TABLE_COLUMNS).split(",");
    // Eleven SNP metric names. As with the CGH list, this count sets the row count and must match
    // the copies in populateTable and getMetricesThresholds.
    StringTokenizer metricNames = new StringTokenizer(
        "Reference Correct|SNP Call Rate|Heterozygosity|Goodness of Fit (Diploid Region)|Separability|Call Ambiguity|Clonal Fraction|cnLOH Fraction|Call Accuracy|StdDevLR|DerivativeLR_Spread_Norm",
        "|");
    
    MetricThresholdsTableModel mettricssTableModel = new MetricThresholdsTableModel(metricThresholdsCols,
        metricNames.countTokens(), true);
    
    snpMetricThresholdTable = new JTable(mettricssTableModel);
    snpMetricThresholdTable.setShowGrid(true);
    snpMetricThresholdTable.setRowSelectionAllowed(false);
    snpMetricThresholdTable.setCellSelectionEnabled(true);
    snpMetricThresholdTable.getTableHeader().setReorderingAllowed(false);
    CGHUtil.setCytoHeaderRendererForTable(snpMetricThresholdTable, false);
    
    // Use Checkbox in column 0.
    TableColumn tc_CheckBox = snpMetricThresholdTable.getColumnModel().getColumn(0);
    tc_CheckBox.setCellEditor(snpMetricThresholdTable.getDefaultEditor(Boolean.class));
    tc_CheckBox.setCellRenderer(snpMetricThresholdTable.getDefaultRenderer(Boolean.class));
    // The true flag makes this listener act on snpCheckboxheader and the SNP table.
    snpCheckboxheader = new CheckBoxHeader(new ChecBoxListener(true));
    tc_CheckBox.setHeaderRenderer(snpCheckboxheader);
    
    // Use Checkbox in column 2.
    TableColumn tc_CheckBoxDoNotEval = snpMetricThresholdTable.getColumnModel().getColumn(2);
    tc_CheckBoxDoNotEval.setCellEditor(snpMetricThresholdTable.getDefaultEditor(Boolean.class));
    tc_CheckBoxDoNotEval.setCellRenderer(snpMetricThresholdTable.getDefaultRenderer(Boolean.class));
    
    snpMetricThresholdTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    
    final JScrollPane snpScrollPane = new JScrollPane(snpMetricThresholdTable);
    // Runs after snpMetricThresholdTable and snpCheckboxheader are assigned, because populateTable
    // and setValueAt reach both through the fields.
    populateTable(selectedMetricSet, true);
    TableColumnModel cm = snpMetricThresholdTable.getColumnModel();
    for (int i = 0; i < snpMetricThresholdTable.getColumnCount(); i++) {
      TableColumn tc = cm.getColumn(i);
      if (i == 0) {
        tc.setMinWidth(50);
        tc.setMaxWidth(50);
      }
    }
    snpMetricThresholdTable.setRowHeight(30);
    snpMetricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Same header-sync logic as the CGH table's mouse listener, applied to the SNP table and its
    // header.
    snpMetricThresholdTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent arg0) {
        int selectedRowInTable = snpMetricThresholdTable.rowAtPoint(arg0.getPoint());
        int selectedRow = TableModelWrapperUtils.getActualRowAt(snpMetricThresholdTable.getModel(),
            selectedRowInTable, MetricThresholdsTableModel.class);
        Object istSelectedObject = snpMetricThresholdTable.getValueAt(selectedRow, 0);
        Boolean ishead = snpCheckboxheader.isSelected();
        if (istSelectedObject != null && ishead != null && (boolean) istSelectedObject != (boolean) ishead) {
          int rowCount = snpMetricThresholdTable.getRowCount();
          snpCheckboxheader.setHeaderClicked(false);
          for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            Object check = snpMetricThresholdTable.getValueAt(rowIndex, 0);
            if (check != null && !(boolean) check) {
              snpCheckboxheader.setSelected(false);
              snpMetricThresholdTable.getTableHeader().repaint();
              return;
            }
          }
          snpCheckboxheader.setSelected(true);
          snpMetricThresholdTable.getTableHeader().repaint();
        }
      }
    });
    
    // Same width rule as the CGH scroll pane.
    snpScrollPane.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent arg0) {
        if (snpMetricThresholdTable.getPreferredSize().width <= snpScrollPane.getViewport().getExtentSize().width) {
          snpMetricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        } else {
          snpMetricThresholdTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
      }
    });
    return snpScrollPane;
  }
  
  /**
   * Fetches every stored set as a "name:type" string and returns true when one has the given name
   * (ignoring case) together with the type literal tested below. Entries without a colon are
   * skipped. If the lookup fails, the list stays null and the result is false. setValueAt uses
   * this to keep Save disabled for such sets, and createNewMetricSet uses it to refuse their
   * names.
   */
  private boolean checkIfAgilentMetricSet(String newMetricSetName) {
    List<String> metricNames = null;
    try {
      metricNames = (List<String>) PersistenceManager.getReference().getValue("MetricSet", null,
          "GET_METRIC_SET_NAMES", null);
    } catch (CGHException e1) {
      e1.printStackTrace();
    } catch (IncompleteImportException e) {
      e.printStackTrace();
    }
    if (metricNames != null && metricNames.size() > 0) {
      for (String metricSetNameDetails : metricNames) {
        String metricSetInfo[] = metricSetNameDetails.split(":");
        if (metricSetInfo.length > 1) {
          String type = metricSetInfo[1];
          if (type.equalsIgnoreCase("Agilent")
              && newMetricSetName.equalsIgnoreCase(metricSetInfo[0])) {
            return true;
          }
        }
      }
    }
    
    return false;
  }
  
  /**
   * Fills one table's model from getMetricesThresholds. Stored rows whose names appear in the
   * fixed list are written in stored order, with selected rows first. When none match, each fixed
   * name gets an unchecked row with empty limits. For the CGH table, it also keeps the stored rows
   * and the name list in fields for saveMetricSet.
   */
  private void populateTable(String metricSet, boolean isSNP) {
    MetricThresholdsTableModel mettricssTableModel = (isSNP) ? (MetricThresholdsTableModel) snpMetricThresholdTable
        .getModel() : (MetricThresholdsTableModel) metricThresholdTable.getModel();
    List<List<Object>> metricThresholds = getMetricesThresholds(metricSet, isSNP);
    if (!isSNP) {
      this.metricThresholds = metricThresholds;
    }
    // Only rows whose name matches a fixed name, ignoring case, are kept here; other stored
    // metrics appear only in this.metricThresholds.
    List<List<Object>> metricThresholds_NonAgilent = new LinkedList<List<Object>>();
    
    // Suppresses validation and Save enabling in setValueAt for the writes below, and is reset
    // after fireTableDataChanged. The header-uncheck step in setValueAt still runs, so a stored
    // unselected row clears the header checkbox.
    isTableCellChanged = true;
    StringTokenizer metricNames = (isSNP) ? new StringTokenizer(
        "Reference Correct|SNP Call Rate|Heterozygosity|Goodness of Fit (Diploid Region)|Separability|Call Ambiguity|Clonal Fraction|cnLOH Fraction|Call Accuracy|StdDevLR|DerivativeLR_Spread_Norm",
        "|") : new StringTokenizer(
        "IsGoodGrid|AnyColorPrcntFeatNonUnifOL|DerivativeLR_Spread|gRepro|g_BGNoise|g_Signal2Noise|g_SignalIntensity|rRepro|r_BGNoise|r_Signal2Noise|r_SignalIntensity|RestrictionControl|LogRatioImbalance",
        "|");
    String[] default_metrics = new String[metricNames.countTokens()];
    if (!isSNP) {
      this.default_metrics = default_metrics;
    }
    int index = 0;
    while (metricNames.hasMoreElements()) {
      default_metrics[index++] = String.valueOf(metricNames.nextElement());
    }
    List<Object> metricThreshold = null;
    // The outer loop runs over the stored rows, so the kept list follows their sorted order.
    for (int metricThresholdIndex = 0; metricThresholdIndex < metricThresholds.size(); metricThresholdIndex++) {
      for (int defaultMetricsIndex = 0; defaultMetricsIndex < default_metrics.length; defaultMetricsIndex++) {
        metricThreshold = metricThresholds.get(metricThresholdIndex);
        if (default_metrics[defaultMetricsIndex].equalsIgnoreCase(String
            .valueOf(metricThreshold.get(0)))) {
          metricThresholds_NonAgilent.add(metricThreshold);
        }
      }
    }
    metricThreshold = null;
    int rowCount = 0;
    if (!metricThresholds_NonAgilent.isEmpty()) {
      // Table row i takes the i-th kept stored row. Column 0 gets the selection flag, which is at
      // index 3 in SNP rows and index 6 in CGH rows.
      for (rowCount = 0; rowCount < mettricssTableModel.getRowCount(); rowCount++) {
        metricThreshold = metricThresholds_NonAgilent.get(rowCount);
        mettricssTableModel.setValueAt(metricThreshold.get((isSNP) ? 3 : 6), rowCount, 0);
        
        if (isSNP) {
          // SNP rows are [name, thresholds[1], thresholds[0], isSelected, doNotCheckEquals]. The
          // name goes to column 1, the flag to column 2, and stored indexes 1 and 2 to columns 3
          // and 4.
          mettricssTableModel.setValueAt(metricThreshold.get(0), rowCount, 1);
          mettricssTableModel.setValueAt(metricThreshold.get(4), rowCount, 2);
          // For a five-element SNP row, this loop runs for indexes 1 and 2 only, stopping before
          // the two flags.
          for (int metricThresholdIndex = 1, colIndex = 3; metricThresholdIndex < metricThreshold.size() - 2; metricThresholdIndex++, colIndex++) {
            String value = String.valueOf((metricThreshold.get(metricThresholdIndex) == null) ? ""
                : metricThreshold.get(metricThresholdIndex));
            mettricssTableModel.setValueAt(value, rowCount, colIndex);
          }
        } else {
          // CGH column c takes stored index c-1, up to the second-last element. With a
          // seven-element row, indexes 0 to 5 fill columns 1 to 6, and index 6, the selection
          // flag, is left out. Null entries become empty strings.
          for (int metricThresholdIndex = 0, colIndex = 1; metricThresholdIndex < metricThreshold.size() - 1; metricThresholdIndex++, colIndex++) {
            String value = String.valueOf((metricThreshold.get(metricThresholdIndex) == null) ? ""
                : metricThreshold.get(metricThresholdIndex));
            mettricssTableModel.setValueAt(value, rowCount, colIndex);
          }
        }
      }
    }
    // rowCount stays 0 only when nothing known was stored. In that case each default name that is
    // not yet in the table is written to the next free row, starting at rowCount.
    if (rowCount < default_metrics.length) {
      for (int defaultMetricsIndex = 0; defaultMetricsIndex < default_metrics.length; defaultMetricsIndex++) {
        boolean flg = true;
        for (int tableModelRowIndex = 0; tableModelRowIndex < mettricssTableModel.getRowCount(); tableModelRowIndex++) {
          // Each row's name is compared, and flg is reset for every default metric.
          if (default_metrics[defaultMetricsIndex].equalsIgnoreCase(String.valueOf(mettricssTableModel
              .getValueAt(tableModelRowIndex, 1)))) {
            flg = false;
            break;
          }
        }
        // When nothing stored matched, every fixed name lands here, so an empty stored set yields
        // all fixed names in list order, none of them selected.
        if (flg) {
          for (int columnIndex = 0; columnIndex < mettricssTableModel.getColumnCount(); columnIndex++) {
            if (columnIndex == 0) {
              mettricssTableModel.setValueAt(false, rowCount, columnIndex);
            } else if (columnIndex == 1) {
              mettricssTableModel.setValueAt(default_metrics[defaultMetricsIndex], rowCount, columnIndex);
            } else {
              mettricssTableModel.setValueAt("", rowCount, columnIndex);
            }
          }
          rowCount++;
        }
      }
    }
    metricThreshold = null;
    // One refresh after all the writes, since the writes above are made with validation switched
    // off.
    mettricssTableModel.fireTableDataChanged();
    isTableCellChanged = false;
  }
  
  /**
   * Returns rows in the layout populateTable expects. CGH rows come straight from
   * GET_METRIC_SET_THRESHOLDS. SNP rows are built from a nested map, or, when nothing is stored,
   * from configuration with every metric selected. In both cases the list is then sorted with
   * selected rows first.
   */
  private List<List<Object>> getMetricesThresholds(String metricSetName, boolean isSNP) {
    List<List<Object>> metricThresholds = null;
    try {
      if (isSNP) {
        Set<String> protocolNames = new HashSet<String>();
        protocolNames.add(metricSetName);
        // The set name is passed both as the key and as the only entry of the name set.
        Map<String, Map<String, Map<String, Object>>> arrayNameWiseMetricsThresholds = (Map<String, Map<String, Map<String, Object>>>) PersistenceManager
            .getReference().getValue("MetricSet", metricSetName, "GET_SNP_METRIC_SET_THRESHOLDS", protocolNames);
        if (arrayNameWiseMetricsThresholds != null && arrayNameWiseMetricsThresholds.size() > 0) {
          // Take the thresholds of the first entry.
          Map<String, Map<String, Object>> metricsThresholds = arrayNameWiseMetricsThresholds.values().iterator().next();
          List<List<Object>> snpMetricThresholds = new ArrayList<>();
          metricsThresholds.forEach((metricName, metricTresholds) -> {
            List<Object> metricThresholdAsList = new ArrayList<Object>();
            metricThresholdAsList.add(metricName);
            // The stored thresholds are swapped, so that element 1 of the row is thresholds[1] and
            // element 2 is thresholds[0]; updateSnpMetricThresholds swaps them back when saving.
            // For stored [0.2, 0.8], the row reads name, 0.8, 0.2.
            Double[] thresholdsArr = ((List<?>) metricTresholds.get("thresholds")).toArray(new Double[0]);
            metricThresholdAsList.add(thresholdsArr[1]);
            metricThresholdAsList.add(thresholdsArr[0]);
            metricThresholdAsList.add(Boolean.valueOf(((Boolean) metricTresholds.get("isSelected")).booleanValue()));
            metricThresholdAsList.add(Boolean.valueOf(((Boolean) metricTresholds.get("doNotCheckEquals")).booleanValue()));
            snpMetricThresholds.add(metricThresholdAsList);
          });
          metricThresholds = snpMetricThresholds;
        } else {
          // No stored thresholds, use the default ones
          List<List<Object>> defaultSnpMetricThresholds = new ArrayList<>();
          // The default level name picks which range CytoUtil returns for each metric; it falls
          // back to THRESHOLD_4X when the configuration has no value.
          String defaultThreshold = SNPConfig.getProperty("DEFAULT_SNP_METRIC_THRESHOLD",
              "THRESHOLD_4X");
          // Names in this comma list get doNotCheckEquals set to true. With the built-in list, for
          // example, SNP Call Rate gets true and cnLOH Fraction gets false. The list also names
          // CGH metrics, which match no SNP name here.
          List<String> dononotCheckList = CGHUtil.stringArrayToArrayList(SNPConfig.getProperty(
              "DO_NOT_CHECK_EQUALS",
              "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy")
              .split(","));
          
          for (String metricName : "Reference Correct|SNP Call Rate|Heterozygosity|Goodness of Fit (Diploid Region)|Separability|Call Ambiguity|Clonal Fraction|cnLOH Fraction|Call Accuracy|StdDevLR|DerivativeLR_Spread_Norm"
              .split("\\|")) {
            List<Object> metricThresholdAsList = new ArrayList<Object>();
            metricThresholdAsList.add(metricName);
            Double[] thresholdsArr = CytoUtil.getSNPMetricRanges(metricName, defaultThreshold).toArray(new Double[0]);
            metricThresholdAsList.add(thresholdsArr[1]);
            metricThresholdAsList.add(thresholdsArr[0]);
            // Every default SNP metric starts selected.
            metricThresholdAsList.add(Boolean.valueOf(true));
            metricThresholdAsList.add(Boolean.valueOf(dononotCheckList.contains(metricName)));
            defaultSnpMetricThresholds.add(metricThresholdAsList);
          }
          metricThresholds = defaultSnpMetricThresholds;
        }
      } else {
        metricThresholds = (List<List<Object>>) PersistenceManager.getReference().getValue("MetricSet", metricSetName,
            "GET_METRIC_SET_THRESHOLDS", null);
      }
    } catch (CGHException e1) {
      e1.printStackTrace();
    } catch (IncompleteImportException e) {
      e.printStackTrace();
    }
    
    // Selected metrics first
    Collections.sort(metricThresholds, new Comparator<List<Object>>() {
      @Override
      public int compare(List<Object> list1, List<Object> list2) {
        // The flag index is 3 in SNP rows and 6 in CGH rows. Returning 1 whenever list2 is
        // selected moves it ahead; for example, compare(unselected, selected) is 1.
        // Collections.sort is stable, so rows that compare as equal keep their stored order.
        if ((boolean) list2.get((isSNP) ? 3 : 6)) {
          return 1;
        } else if ((boolean) list1.get((isSNP) ? 3 : 6)) {
          return -1;
        } else {
          return 0;
        }
      }
    });
    
    return metricThresholds;
  }
  
  /**
   * Saves the CGH table into the named set row by row. A checked row updates the stored limits if
   * the metric already belongs to the set, or inserts a new threshold row carrying the set and
   * metric ids if it does not. An unchecked row that belongs to the set is removed from it.
   * Afterwards, the method shows the success message, then writes the DB log and sets
   * METRIC_SET_UPDATED.
   */
  public void updateMetricSet(String metricSetName) {
    MetricThresholdsTableModel mettricssTableModel = (MetricThresholdsTableModel) metricThresholdTable.getModel();
    HashMap<String, String> inputparameters = new HashMap<String, String>();
    String metricSetId = "";
    try {
      // If the id lookup fails, an empty id is used for any insert below.
      metricSetId = (String) PersistenceManager.getReference().getValue("MetricSet", metricSetName,
          "GET_METRIC_SET_ID", null);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    
    for (int rowindex = 0; rowindex < mettricssTableModel.getRowCount(); rowindex++) {
      String metricName = String.valueOf(mettricssTableModel.getValueAt(rowindex, 1));
      boolean isMetricPresent = false;
      try {
        // A failing membership lookup counts as absent, which sends a checked row down the insert
        // path.
        isMetricPresent = (boolean) PersistenceManager.getReference().getValue("MetricSet", metricName,
            "IS_METRIC_PRESENT_IN_METRIC_SET", metricSetName);
      } catch (Exception e1) {
        isMetricPresent = false;
        e1.printStackTrace();
      }
      
      if ((boolean) mettricssTableModel.getValueAt(rowindex, 0)) {
        // Columns 3 to 6 map to UpperLimitValue, UpperWarningLimitValue, LowerWarningLimitValue
        // and LowerLimitValue, and an empty cell becomes the NULL marker. For example, "0.5" in
        // column 3 with an empty column 4 gives UpperLimitValue "0.5" and UpperWarningLimitValue
        // "NULL".
        for (int colIndex = 3; colIndex < mettricssTableModel.getColumnCount(); colIndex++) {
          String value = String.valueOf(mettricssTableModel.getValueAt(rowindex, colIndex));
          value = (value.isEmpty()) ? "NULL" : value;
          if ((colIndex == 3)) {
            inputparameters.put("UpperLimitValue", value);
          } else if (colIndex == 4)
            inputparameters.put("UpperWarningLimitValue", value);
          else if (colIndex == 5) {
            inputparameters.put("LowerWarningLimitValue", value);
          } else if (colIndex == 6)
            inputparameters.put("LowerLimitValue", value);
        }
        
        if (isMetricPresent && !inputparameters.isEmpty()) {
          // The marker is turned back into a real null, so the stored limit is cleared.
          inputparameters.replaceAll((limit, value) -> "NULL".equals(value) ? null : value);
          try {
            PersistenceManager.getReference().setValue("MetricSet", metricSetName,
                "UPDATE_QC_METRICS_SET_THRESHOLD", metricName, inputparameters);
          } catch (CGHException e) {
            e.printStackTrace();
          }
        } else if (!isMetricPresent) {
          String metricId = "";
          try {
            metricId = (String) PersistenceManager.getReference().getValue("MetricSet", metricName,
                "GET_METRIC_ID", null);
          } catch (Exception e1) {
            e1.printStackTrace();
          }
          // INSERT_METRIC_SET_THRESHOLD
          HashMap<String, String> inputval_insert = new HashMap<String, String>();
          // The insert map carries the limits plus the set id, the metric id and both names.
          inputval_insert.putAll(inputparameters);
          inputval_insert.put("metricsetid", metricSetId);
          inputval_insert.put("metricid", metricId);
          inputval_insert.put("metricsetname", metricSetName);
          inputval_insert.put("metricname", metricName);
          try {
            Set entries = inputval_insert.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
              Map.Entry entry = (Map.Entry) it.next();
              // On insert, as on update, the "NULL" marker is turned into a real null.
              if (((String) entry.getValue()).equals("NULL")) {
                entry.setValue(null);
              }
            }
            PersistenceManager.getReference().setValue("MetricSet", metricSetName,
                "INSERT_METRIC_SET_THRESHOLD", inputval_insert, null);
          } catch (Exception e) {
            e.printStackTrace();
          }
          
        }
        
      } else {
        if (isMetricPresent) {
          // remove entry for metric
          try {
            // Removes the metric's threshold row, then updates the set's metric list for that
            // metric, passing the flag true.
            PersistenceManager.getReference().setValue("MetricSet", metricSetName,
                "REMOVE_ENTRY_FOR_METRIC_THRESHOLD", metricName, null);
            PersistenceManager.getReference().setValue("MetricSet", metricSetName,
                "UPDATE_LIST_OF_METRICS", metricName, true);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      // clear hashmap after row completed.
      inputparameters.clear();
    }
    // The message appears before the log update, so it is shown even if that later step fails.
    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
        CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_SET_SAVED_SUCCESSFULLY));
    try {
      PersistenceManager.getReference().setValue("MetricSet", metricSetName, "UPDATE_DB_LOGS", null, null);
      WorkSpace.getInstance().set(CytoWorkspaceKeys.METRIC_SET_UPDATED, "true");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Writes every SNP row, checked or not, as one map keyed by metric name in table order. Each
   * entry holds isSelected, a two-element thresholds array and doNotCheckEquals. Column 4 goes to
   * thresholds[0] and column 3 to thresholds[1], undoing the swap in getMetricesThresholds. For
   * example, "0.9" in column 3 with an empty column 4 gives [null, 0.9].
   */
  private void updateSnpMetricThresholds(String metricSetName) {
    try {
      MetricThresholdsTableModel mettricssTableModel = (MetricThresholdsTableModel) snpMetricThresholdTable
          .getModel();
      Map<String, Map<String, Object>> snpMetricThresholdsMap = new LinkedHashMap<>();
      for (int rowindex = 0; rowindex < mettricssTableModel.getRowCount(); rowindex++) {
        String metricName = String.valueOf(mettricssTableModel.getValueAt(rowindex, 1));
        Map<String, Object> snpMetricThresholds = new LinkedHashMap<>();
        snpMetricThresholds.put("isSelected", mettricssTableModel.getValueAt(rowindex, 0));
        Double thresholds[] = new Double[2];
        for (int colIndex = 3; colIndex < mettricssTableModel.getColumnCount(); colIndex++) {
          String strVal = String.valueOf(mettricssTableModel.getValueAt(rowindex, colIndex));
          // Empty cells and the text null become null. A non-numeric cell throws, and because one
          // catch wraps both the loop and the store call, nothing is saved in that case.
          Double value = (strVal.equals("null") || strVal.isEmpty()) ? null
              : Double.valueOf(String.valueOf(mettricssTableModel.getValueAt(rowindex, colIndex)));
          if ((colIndex == 3)) {
            thresholds[1] = value;
          } else if (colIndex == 4) {
            thresholds[0] = value;
          }
        }
        snpMetricThresholds.put("thresholds", thresholds);
        snpMetricThresholds.put("doNotCheckEquals", mettricssTableModel.getValueAt(rowindex, 2));
        snpMetricThresholdsMap.put(metricName, snpMetricThresholds);
      }
      PersistenceManager.getReference().setValue("MetricSet", metricSetName, "UPDATE_SNP_METRIC_THRESHOLDS",
          snpMetricThresholdsMap, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Table model shared by both tables; isSNP switches column 2 between a read-only text column and
   * a checkbox. Edits pass through the setValueAt override below, which validates limits and
   * manages Save and the header checkbox.
   */
  private class MetricThresholdsTableModel extends DefaultTableModel {
    
    private static final long serialVersionUID = -3980356035267436862L;
    private boolean isSNP;
    
    public MetricThresholdsTableModel(String[] columnNames, int rowCount, boolean isSNPMetric) {
      super(columnNames, rowCount);
      this.isSNP = isSNPMetric;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // Boolean classes let JTable use checkbox editors in column 0 and, for the SNP model, in
      // column 2.
      return (columnIndex == 0 || (isSNP && columnIndex == 2)) ? Boolean.class : String.class;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
      // The name column is never editable, and CGH column 2 never is either. Every column except
      // the checkbox is locked while the row's checkbox is unchecked.
      if (column == 1 || (!isSNP && column == 2) || (column != 0 && getValueAt(row, 0) != null && !(boolean) getValueAt(row, 0)))
        return false;
      return true;
    }
    
    public Object getValueAt(int row, int column) {
      return super.getValueAt(row, column);
    }
    
    /**
     * A user edit to columns 3 to 6 must be empty or a number that keeps the row's limits
     * non-increasing from left to right. A valid value that differs from the current one enables
     * Save, unless the edited set passes the set-type lookup. A rejected value shows an error and
     * the old value is kept. Writes made during populateTable skip all of this.
     */
    public void setValueAt(Object value, int row, int column) {
      if (!isTableCellChanged) {
        String tablevalue = String.valueOf(value);
        if ((column == 3) || (column == 4) || (column == 5) || (column == 6)) {
          // The character check runs first, so that checkForValidThresholds can parse the value
          // without a NumberFormatException.
          if (tablevalue.length() == 0 || !checkForSpecialCharacters(tablevalue)) {
            if ((tablevalue.length() == 0 || !checkForValidThresholds(tablevalue, row, column))) {
              if ((column != 1 || (!isSNP && column != 2)) && !tablevalue.equalsIgnoreCase(String
                  .valueOf(getValueAt(row, column)))) {
                // Save stays disabled for sets that the set-type lookup reports; this lookup runs
                // a persistence query on every changed cell.
                if (checkIfAgilentMetricSet(selectedMetricSet)) {
                  save.setEnabled(false);
                } else {
                  save.setEnabled(true);
                }
              }
            } else {
              isTableDataInvalid = true;
              CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                  CGHMessages.getMessage(CYTOMessageKeys.METRICSET_INVALID_THRESHOLD_MSG),
                  CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
              // Writing the current value back through super leaves the cell unchanged and skips
              // this method's checks.
              super.setValueAt(String.valueOf(getValueAt(row, column)), row, column);
              isTableDataInvalid = false;
              return;
            }
          } else {
            
            isTableDataInvalid = true;
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.INVALID_THRESOLD_VALUE), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                JOptionPane.ERROR_MESSAGE);
            if (isSNP) {
              // Points the table's editing row and column at the rejected cell.
              snpMetricThresholdTable.setEditingColumn(column);
              snpMetricThresholdTable.setEditingRow(row);
            } else {
              metricThresholdTable.setEditingColumn(column);
              metricThresholdTable.setEditingRow(row);
            }
            super.setValueAt(String.valueOf(getValueAt(row, column)), row, column);
            isTableDataInvalid = false;
            return;
          }
        } else if ((column != 1 || (!isSNP && column != 2)) && !tablevalue.equalsIgnoreCase(String
            .valueOf(getValueAt(row, column)))) {
          if (checkIfAgilentMetricSet(selectedMetricSet)) {
            save.setEnabled(false);
          } else {
            save.setEnabled(true);
          }
        }
      }
      // uncheck header of this table
      CheckBoxHeader header = isSNP ? snpCheckboxheader : checkboxheader;
      JTable table = isSNP ? snpMetricThresholdTable : metricThresholdTable;
      // isHeaderClicked is reset before setSelected, so ChecBoxListener leaves the other rows
      // alone. This step also runs during populateTable.
      if (column == 0 && !((boolean) value) && header.isSelected()) {
        header.setHeaderClicked(false);
        header.setSelected(false);
        table.getTableHeader().repaint();
      }
      // The value is stored last, after the header update.
      super.setValueAt(value, row, column);
    }
    
    /**
     * Returns true when the text must be rejected: it contains any listed symbol, is a lone dot,
     * contains any letter, or does not parse as a Double. So "-0.5" and "+2" pass, while "1e3",
     * "NaN" and "1,5" fail.
     */
    private boolean checkForSpecialCharacters(String enteredCharacter) {
      boolean isCharacter = false;
      if (enteredCharacter.contains("\\") || enteredCharacter.contains("/") || enteredCharacter.contains(":")
          || enteredCharacter.contains("*") || enteredCharacter.contains("?") || enteredCharacter.contains("\"")
          || enteredCharacter.contains("<") || enteredCharacter.contains("!") || enteredCharacter.contains("@")
          || enteredCharacter.contains("#") || enteredCharacter.contains("$") || enteredCharacter.contains("%")
          || enteredCharacter.contains("^") || enteredCharacter.contains("&") || enteredCharacter.contains("(")
          || enteredCharacter.contains(")") || enteredCharacter.contains("=") || enteredCharacter.contains("\"")
          || enteredCharacter.contains("'") || enteredCharacter.contains("{") || enteredCharacter.contains("}")
          || enteredCharacter.contains("[") || enteredCharacter.contains("]") || enteredCharacter.contains(";")
          || enteredCharacter.contains(">") || enteredCharacter.contains("|") || (enteredCharacter.length() == 1 && enteredCharacter
          .contains("."))) {
        return true;
      }
      for (char c : enteredCharacter.toCharArray()) {
        if (Character.isLetter(c))
          return true;
      }
      try {
        Double.valueOf(enteredCharacter);
      } catch (NumberFormatException ne) {
        isCharacter = true;
      }
      return isCharacter;
    }
    
    /**
     * Returns true when the new value breaks the row's order. The value must not be below any
     * numeric value to its right, or above any numeric value to its left down to column 3; despite
     * its name, loopRow walks columns. Empty, null and non-numeric neighbours are skipped. With
     * 10, 8, 4, 2 in columns 3 to 6, entering 12 in column 4 fails because it exceeds 10, while 9
     * passes.
     */
    private boolean checkForValidThresholds(String tablevalue, int row, int column) {
      boolean isInvalid = false;
      Double thresholdValue = Double.valueOf(tablevalue);
      String rowValue;
      for (int loopRow = column + 1; loopRow < getColumnCount(); loopRow++) {
        rowValue = String.valueOf(getValueAt(row, loopRow));
        if (!rowValue.equalsIgnoreCase("null") && rowValue.length() > 0) {
          try {
            if (thresholdValue < Double.valueOf(rowValue)) {
              isInvalid = true;
              break;
            }
          } catch (NumberFormatException ne) {}
        }
      }
      
      for (int loopRow = column - 1; loopRow > 2; loopRow--) {
        rowValue = String.valueOf(getValueAt(row, loopRow));
        if (!rowValue.equalsIgnoreCase("null") && rowValue.length() > 0) {
          try {
            if (thresholdValue > Double.valueOf(rowValue)) {
              isInvalid = true;
              break;
            }
          } catch (NumberFormatException ne) {}
        }
      }
      return isInvalid;
    }
    
  }
  
  /**
   * A JCheckBox used both as the column-0 header renderer and as a mouse listener on the header,
   * so a header click toggles it and fires its ItemListener. isHeaderClicked marks a toggle as
   * coming from the user; code that sets the state itself clears the flag first.
   */
  private static class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener {
    private static final long serialVersionUID = 102587041786706778L;
    protected CheckBoxHeader rendererComponent;
    protected int column;
    /**
     * Set on press and consumed by handleClickEvent, so a click only counts after a press has been
     * seen.
     */
    protected boolean mousePressed = false;
    private boolean isHeaderClicked;
    
    public CheckBoxHeader(ItemListener itemListener) {
      rendererComponent = this;
      rendererComponent.addItemListener(itemListener);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /**
     * Copies the header's colours and font, registers itself on the header for mouse events, and
     * remembers the column it is drawn in for handleClickEvent.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      if (table != null) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
          rendererComponent.setForeground(header.getForeground());
          rendererComponent.setBackground(header.getBackground());
          rendererComponent.setFont(header.getFont());
          header.addMouseListener(rendererComponent);
        }
      }
      setColumn(column);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      return rendererComponent;
    }
    
    protected void setColumn(int column) {
      this.column = column;
    }
    
    /**
     * Toggles the checkbox only for a single click whose x position falls in the column this
     * renderer last drew. doClick fires the ItemListener with isHeaderClicked already true.
     */
    protected void handleClickEvent(MouseEvent e) {
      if (mousePressed) {
        mousePressed = false;
        setHeaderClicked(true);
        JTableHeader header = (JTableHeader) (e.getSource());
        JTable tableView = header.getTable();
        TableColumnModel columnModel = tableView.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
          doClick();
        }
      }
    }
    
    /**
     * The header is repainted after every click, so the renderer shows the new state.
     */
    public void mouseClicked(MouseEvent e) {
      handleClickEvent(e);
      ((JTableHeader) e.getSource()).repaint();
    }
    
    public void mousePressed(MouseEvent e) {
      mousePressed = true;
    }
    
    public void mouseReleased(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    /**
     * Cleared by the table's mouse listener and by setValueAt before they change the header state
     * themselves.
     */
    public void setHeaderClicked(boolean isHeaderClicked) {
      this.isHeaderClicked = isHeaderClicked;
    }
  }
  
  /**
   * ItemListener for a header checkbox. When the change came from a user click on the header, it
   * writes the new state into column 0 of every row of its table; each write goes through
   * setValueAt and so can enable Save.
   */
  private class ChecBoxListener implements ItemListener {
    private boolean isSNP;
    
    public ChecBoxListener(boolean isSNP) {
      this.isSNP = isSNP;
    }
    
    public void itemStateChanged(ItemEvent itemEvent) {
      if (!(itemEvent.getSource() instanceof AbstractButton))
        return;
      boolean isSelected = itemEvent.getStateChange() == ItemEvent.SELECTED;
      if (isSNP) {
        if (snpCheckboxheader.isHeaderClicked) {
          int qcRowCount = snpMetricThresholdTable.getRowCount();
          for (int rowIndex = 0; rowIndex < qcRowCount; rowIndex++) {
            snpMetricThresholdTable.setValueAt(isSelected, rowIndex, 0);
          }
        }
      } else {
        if (checkboxheader.isHeaderClicked) {
          int qcRowCount = metricThresholdTable.getRowCount();
          for (int rowIndex = 0; rowIndex < qcRowCount; rowIndex++) {
            metricThresholdTable.setValueAt(isSelected, rowIndex, 0);
          }
        }
      }
    }
  }
  
  /**
   * Asks for the Save As name. The set name starts as the edited set's name, and the read-only
   * protocol name follows it with a fixed suffix; the combo lists existing protocols as the source
   * to copy. The confirm button runs createNewMetricSet, and the outer Save As handler may later
   * call createProtocol on this same instance.
   */
  private class QCMetricSetNameDialog extends CGHDialog {
    private CGHTextField nameTxt;
    private CGHTextField protocolnameTxt;
    private JComboBox<String> protocolcombo;
    
    @Override
    public Dimension getDialogSize() {
      return new Dimension(430, 220);
    }
    
    @Override
    public String setDialogTitle() {
      return CGHMessages.getMessage(CYTOMessageKeys.QCMETRIC_SET_NAME_DLG_TITLE);
    }
    
    @Override
    public void dialogClosing() {
      
    }
    
    @Override
    public void dialogClosed() {
      
    }
    
    @Override
    public boolean closeOnSuccess() {
      return false;
    }
    
    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
      
    }
    
    @Override
    public void showDataInDialog(WorkSpace workSpace) {
      
    }
    
    @Override
    public void createUI(JPanel dlgPanel) {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new GridBagLayout());
      JLabel metricnamelbl = new JLabel();
      JButton cancel = new JButton(CGHMessages.getMessage(5123));
      JButton save = new JButton(CGHMessages.getMessage(5122));
      save.setMnemonic('O');
      cancel.setMnemonic('C');
      nameTxt = new CGHTextField();
      metricnamelbl.setText(CGHMessages.getMessage(CYTOMessageKeys.QCMETRIC_SET_NAME_LBL));
      cancel.setFocusPainted(true);
      // Prefilled with the edited set's name, which also seeds the protocol name below.
      nameTxt.setText(selectedMetricSet);
      setInitialFocus(nameTxt);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.add(save, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      buttonPanel.add(cancel, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      mainPanel.add(metricnamelbl, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
      mainPanel.add(nameTxt, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
      
      JLabel protocolnamelbl = new JLabel();
      protocolnamelbl.setText(CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL_LABEL));
      protocolnameTxt = new CGHTextField();
      metricnamelbl.setText(CGHMessages.getMessage(CYTOMessageKeys.QCMETRIC_SET_NAME_LBL));
      mainPanel.add(protocolnamelbl, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      mainPanel.add(protocolnameTxt, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      protocolcombo = new JComboBox<String>();
      
      List<String> protocolNames = null;
      try {
        protocolNames = (List<String>) PersistenceManager.getReference().getValue("FE", null, "GET_PROTOCOL_NAMES",
            false);
      } catch (CGHException e1) {
        e1.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }
      // Each existing protocol becomes a choice of source for createProtocol.
      for (int i = 0; i < protocolNames.size(); i++) {
        protocolcombo.addItem(protocolNames.get(i));
      }
      // Initial protocol name; the document listener below keeps it equal to the set name plus the
      // suffix.
      protocolnameTxt.setText(nameTxt.getText() + CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL_EXTENTION_MSG));
      
      protocolcombo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          
        }
      });
      
      JLabel baseprotocol = new JLabel();
      Insets dlg_Insets = new Insets(5, 5, 5, 5);
      baseprotocol.setText(CGHMessages.getMessage(CYTOMessageKeys.EXISTING_PROTOCOL_LABEL_MSG));
      mainPanel.add(baseprotocol, getConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, dlg_Insets, 0, 0));
      mainPanel.add(protocolcombo, getConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, dlg_Insets, 0, 0));
      
      JLabel note = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL_LABEL_MSG));
      mainPanel.add(note, getConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      mainPanel.add(buttonPanel, getConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, dlg_Insets, 0, 0));
      dlgPanel.setLayout(new GridBagLayout());
      dlgPanel.add(mainPanel, getConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, dlg_Insets, 0, 0));
      
      cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          close();
        }
      });
      
      save.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          createNewMetricSet();
        }
      });
      String currentMetricSetName = nameTxt.getText();
      // The protocol name is never typed; it is only derived from the set name.
      protocolnameTxt.setEnabled(false);
      // Runs once with the initial name; later edits to the name do not change the combo.
      setExitstingProtocolName(currentMetricSetName);
      // Any insert, removal or attribute change in the name field rewrites the protocol name. For
      // example, typing X after QC1 gives QC1X followed by the suffix.
      nameTxt.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent arg0) {
          setNameTxt();
        }
        
        @Override
        public void removeUpdate(DocumentEvent arg0) {
          setNameTxt();
        }
        
        @Override
        public void insertUpdate(DocumentEvent arg0) {
          setNameTxt();
        }
        
        public void setNameTxt() {
          protocolnameTxt.setText(nameTxt.getText() + CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL_EXTENTION_MSG));
        }
      });
    }
    
    /**
     * Finds the first protocol whose XML has a MetricSet attribute equal to the given name,
     * ignoring case, then selects it in the combo and disables the combo. For example, XML
     * containing MetricSet="QC1" yields QC1. Protocols whose XML cannot be loaded are skipped.
     */
    private void setExitstingProtocolName(String metricSetName) {
      List<String> protocolNames = new ArrayList<>();
      try {
        protocolNames = (List<String>) PersistenceManager.getReference().getValue("FE", null, "GET_PROTOCOL_NAMES",
            false);
      } catch (CGHException | IncompleteImportException e) {
        e.printStackTrace();
        objLogger.error(1000, e);
      }
      if (protocolNames != null && protocolNames.size() > 0) {
        for (String protocolName : protocolNames) {
          String metricSetNameofProtocol = null;
          String protocolXml = null;
          try {
            protocolXml = (String) PersistenceManager.getReference().getValue("FE", null, "GET_PROTOCOL_XML_FILE",
                protocolName);
          } catch (CGHException e) {
            e.printStackTrace();
          } catch (IncompleteImportException e) {
            e.printStackTrace();
          }
          if (protocolXml != null) {
            int beginindex = protocolXml.indexOf("MetricSet=\"") + "MetricSet=\"".length();
            int endindex = protocolXml.indexOf("\"", beginindex);
            if (beginindex != -1 && endindex != -1 && beginindex <= endindex)
              metricSetNameofProtocol = protocolXml.substring(beginindex, endindex);
            if (metricSetName.equalsIgnoreCase(metricSetNameofProtocol)) {
              protocolcombo.setSelectedItem(protocolName);
              protocolcombo.setEnabled(false);
              return;
            }
          }
        }
      }
      
    }
    
    /**
     * Copies the protocol selected in the combo into a new protocol, named from the protocol field
     * and tied to the new set's id. The XML gets four edits, each on the first occurrence only:
     * the source name becomes the new protocol name, the MetricSet value becomes the set name,
     * isNotRemovable True becomes False, and an empty derivedFrom is filled with the source name.
     * For source P1 and set NewSet, MetricSet="A" derivedFrom="" becomes MetricSet="NewSet"
     * derivedFrom="P1".
     */
    private void createProtocol() {
      if (nameTxt.getText().length() == 0 || protocolnameTxt.getText().length() == 0) {
        return;
      }
      String metricSetId = "";
      try {
        // The id is looked up by the entered name, so the set must already be stored when this
        // runs.
        metricSetId = (String) PersistenceManager.getReference().getValue("MetricSet", nameTxt.getText(),
            "GET_METRIC_SET_ID", null);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      String sourceProtocol = (String) protocolcombo.getSelectedItem();
      Map<String, String> protocoldetails = null;
      try {
        protocoldetails = (Map<String, String>) PersistenceManager.getReference().getValue("FE", sourceProtocol,
            "GET_PROTOCOL", null);
      } catch (CGHException e) {
        e.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }
      protocoldetails.put("name", protocolnameTxt.getText());
      protocoldetails.put("defaultmetricset", metricSetId);
      StringBuilder protocolXml = new StringBuilder();
      int index = -1;
      if (protocoldetails.get("xmlfile") != null) {
        protocolXml.append(protocoldetails.get("xmlfile"));
        index = protocolXml.indexOf(sourceProtocol);
        if (index != -1)
          protocolXml.replace(index, index + sourceProtocol.length(), protocolnameTxt.getText());
        index = protocolXml.indexOf("MetricSet=\"") + "MetricSet=\"".length();
        if (index != -1)
          protocolXml.replace(index, protocolXml.indexOf("\"", index), nameTxt.getText());
        
        String textToreplace = "isNotRemovable=\"True\"";
        String replaceText = "isNotRemovable=\"False\"";
        
        index = protocolXml.indexOf(textToreplace);
        if (index != -1)
          protocolXml.replace(index, index + textToreplace.length(), replaceText);
        
        textToreplace = "derivedFrom=\"\"";
        replaceText = "derivedFrom=\"" + sourceProtocol + "\"";
        index = protocolXml.indexOf(textToreplace);
        if (index != -1)
          protocolXml.replace(index, index + textToreplace.length(), replaceText);
      }
      // Without an xmlfile entry, the stored XML is an empty string.
      protocoldetails.put("xmlfile", protocolXml.toString());
      try {
        PersistenceManager.getReference().setValue("FE", null, "INSERT_PROTOCOL", protocoldetails, null);
      } catch (CGHException e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Validates the chosen names, then saves. Names containing special characters or spaces are
     * refused. A name counts as taken when it matches a stored set or passes the set-type lookup,
     * or when the protocol name matches an existing protocol, all ignoring case. Otherwise,
     * keeping the edited set's name updates that set in place and creates the protocol, while a
     * new name only stores the row map for the outer dialog's export.
     */
    private void createNewMetricSet() {
      String metricSetName = nameTxt.getText().trim();
      String protocoltName = protocolnameTxt.getText().trim();
      boolean specialCharPresent = CGHUtil.checkSpecialCharsInName(metricSetName);
      // The protocol name is checked only when the set name has passed.
      specialCharPresent = (specialCharPresent) ? specialCharPresent : CGHUtil
          .checkSpecialCharsInName(protocoltName);
      
      if (specialCharPresent || metricSetName.contains(" ") || protocoltName.contains(" ")) {
        CGHMessageBox.showError(83284);
        return;
      }
      
      boolean isExist = checkIfAgilentMetricSet(metricSetName);
      for (int index = 0; index < protocolcombo.getItemCount(); index++) {
        if (protocolcombo.getItemAt(index).equalsIgnoreCase(protocoltName)) {
          isExist = true;
        }
      }
      
      boolean isMSExist = false;
      
      LinkedList<HashMap<String, String>> result = new LinkedList<HashMap<String, String>>();
      try {
        result = (LinkedList<HashMap<String, String>>) PersistenceManager.getReference().getValue("MetricSet", null,
            "GET_METRIC_SET_INFO", null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      for (HashMap<String, String> metricSetInfo : result) {
        String existingMetricSetName = metricSetInfo.get("metricsetname");
        if (existingMetricSetName.equalsIgnoreCase(metricSetName)) {
          isMSExist = true;
          break;
        }
      }
      
      if (!isExist && !isMSExist) {
        // On the same-name path, the set is updated and the protocol created here, and this path
        // puts no map into the workspace.
        if (metricSetName.equalsIgnoreCase(selectedMetricSet)) {
          updateMetricSet(selectedMetricSet);
          createProtocol();
          close();
        } else {
          saveMetricSet(metricSetName);
          close();
        }
      } else {
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
            CGHMessages.getMessage(CYTOMessageKeys.QCMETRIC_SET_NAME_EXIST), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
            JOptionPane.ERROR_MESSAGE);
      }
    }
    
    /**
     * Builds the flat map that the export command reads: the old and new set names, then one group
     * of keys per metric, numbered n_c, where n counts the metrics written and c is the table
     * column. Checked table rows come first; then metrics of the edited set that are not in
     * default_metrics are copied from the stored rows. It depends on default_metrics and
     * metricThresholds set by the CGH populateTable call.
     */
    private void saveMetricSet(String newMetricSetName) {
      LinkedHashMap<Object, Object> saveAsMetricSETInfoMap = new LinkedHashMap<Object, Object>();
      saveAsMetricSETInfoMap.put("metricsetname", selectedMetricSet);
      saveAsMetricSETInfoMap.put("new_metricsetname", newMetricSetName);
      
      MetricThresholdsTableModel mettricssTableModel = (MetricThresholdsTableModel) metricThresholdTable
          .getModel();
      int selectedRows = 0;
      // With rows 0 and 2 checked, for example, row 0 gives keys 0_1, 0_2 and so on, and row 2
      // gives 1_1, 1_2. Values are strings, so a null cell becomes "null".
      for (int rowindex = 0; rowindex < mettricssTableModel.getRowCount(); rowindex++) {
        if ((boolean) mettricssTableModel.getValueAt(rowindex, 0)) {
          for (int colIndex = 1; colIndex < mettricssTableModel.getColumnCount(); colIndex++) {
            saveAsMetricSETInfoMap.put(selectedRows + "_" + colIndex,
                String.valueOf(mettricssTableModel.getValueAt(rowindex, colIndex)));
          }
          selectedRows++;
        }
      }
      
      List<String> metricsNamesOfmetricSet = new ArrayList<String>();
      try {
        metricsNamesOfmetricSet = (List<String>) PersistenceManager.getReference().getValue("MetricSet",
            selectedMetricSet, "GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null);
      } catch (CGHException | IncompleteImportException e) {
        e.printStackTrace();
      }
      List<String> default_metrics_list = Arrays.asList(default_metrics);
      for (String metricName : metricsNamesOfmetricSet) {
        
        if (default_metrics_list.contains(metricName)) {
          continue;
        } else {
          for (List<Object> metricSetThresholds : metricThresholds) {
            if (metricSetThresholds.get(0).equals(metricName)) {
              // Stored index i goes to key n_(i+1), the same column layout as the table, and the
              // last element, the selection flag, is left out.
              for (int index = 0; index < metricSetThresholds.size() - 1; index++) {
                saveAsMetricSETInfoMap.put(selectedRows + "_" + (index + 1),
                    String.valueOf(metricSetThresholds.get(index)));
              }
              selectedRows++;
              break;
            }
          }
        }
      }
      
      WorkSpace workSpace = WorkSpace.getInstance();
      // The outer Save As handler reads this key after the name dialog's display call returns.
      workSpace.set(CytoWorkspaceKeys.METRIC_SET_INFORMATION, saveAsMetricSETInfoMap);
    }
  }
}
