/*
 * Shows a dialog that lists the data files queued for import, lets the user set each array's
 * display name and dye polarity, checks those choices against the arrays already in the WorkSpace,
 * and passes the result to an import command. createUI first loads SAF rows into a static map
 * through initializationSAFObjects, then builds the table through editColumnsDialog and
 * getTableValue. Any barcode with more than one SAF row turns on the static useFourCol flag, which
 * adds the SAF mapping columns. The OK and background buttons both run okButton_actionPerformed.
 * That method either sends Axon .gpr files to AXON_ARRAY_IMPORTER, or reads each Feature
 * Extraction header, fills parallel per-row arrays, writes them under the FE_IMPORT workspace keys
 * and dispatches a command chosen from the caller and the selected options.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.importer.ATFHeader;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Instance fields hold the Swing widgets and, once OK is pressed, the parallel per-row arrays
 * importFlag, polarities, barcodes, designIdentifiers and sampleInfos, all indexed like headers
 * and the table rows. The SAF map, the useFourCol flag and the column indexes are static, so every
 * instance and every public static helper shares them.
 */
public class DyeFlipDialog extends CGHDialog {

  private static WorkSpace workSpace = WorkSpace.getInstance();

  private static Logger objLogger = Logger.getLogger(DyeFlipDialog.class.getName());

  GridBagLayout bottomGridBagLayout = new GridBagLayout();

  GridBagLayout topGridBagLayout = new GridBagLayout();

  JButton cancelBtn = new JButton();

  JButton okButton = new JButton();

  JButton runInBackGround = new JButton();

  JCheckBox overwrite = new JCheckBox();

  // for extract entity
  JCheckBox extractEntity = new JCheckBox();

  JLabel titleLabel = new JLabel();

  JPanel bottomPanel = new JPanel();

  JScrollPane tableScrollPane = new JScrollPane();

  JTable experimentTable = new JTable();

  JTextArea helpText = new JTextArea();

  /**
   * Paths of the files to import, read from FILES_FE_IMPORT. During OK processing each accepted
   * entry is replaced by the row's display name and each skipped entry by null, so after that loop
   * it no longer holds paths. Cancel sets it to null.
   */
  String[] headers = null;

  /**
   * Set true for a row only when the OK loop reaches the end of that row without skipping or
   * failing. The final compaction reads it, together with headers, to choose the rows passed to
   * the import.
   */
  boolean[] importFlag = null;

  /**
   * Per-row polarity as an int: -1 when the Dye Flip cell equals polarityValues[1], otherwise 1.
   */
  int[] polarities = null;

  /**
   * First filled by editColumnsDialog from getTableValue, with entries left null when no SAF rows
   * were loaded. The OK loop replaces it with a new array holding the barcode read from each file,
   * unless stats-only import is selected. The cell renderers and the editor look up SAF rows
   * through it.
   */
  String[] barcodes = null;

  /**
   * Six-character design identifiers derived from each barcode by getDesignIdentifier; they stay
   * null for rows imported stats-only.
   */
  String[] designIdentifiers = null;

  /**
   * Per-row maps from header column name to MicroArraySampleInfo, built by fetchSampleInfo; an
   * entry is null when the three header lines split into different numbers of fields.
   */
  HashMap[] sampleInfos = null;

  /**
   * Mirrors the overwrite check box. It decides whether an existing array with the same name
   * blocks the import or is overwritten, and while it is true the background button refuses to
   * start.
   */
  boolean overwriteArrays = false;

  /**
   * Set once the user agrees in a prompt to go on without the read-only or already-present arrays.
   * From then on, any row whose name already exists is skipped instead of stopping the import.
   * Nothing in this class sets it back to false.
   */
  boolean importRemainingArrays = false;

  /**
   * Dye Flip choices. Index 0 maps to polarity 1 and index 1 to -1 in okButton_actionPerformed, in
   * covertToColPol and in the Axon branch.
   */
  public static String[] polarityValues = new String[] {"Normal", "Flipped"};

  // Map to hold SAFTable Rows
  private static HashMap<String, ArrayList<SAFRowData>> mapOfwhiteSAFRows = null;

  private int flippedCnt = 0;

  /**
   * Static and shared by all dialogs. initializationSAFObjects resets it to false, and
   * getSAFRowFor sets it true whenever a barcode has more than one SAF row. editColumnsDialog
   * reads it to choose between the two-column table and the four-column table with SAF mapping,
   * and mapSAFRows reads it to choose how SAF rows are matched.
   */
  private static boolean useFourCol = false;

  /**
   * Column positions in the table data arrays. Columns 0 to 3 belong to the table in this dialog;
   * columns 4 to 8 exist only in the nine-column arrays that getTableValue builds when
   * noFindDesign is true.
   */
  private static int GD_NAME_COL_INDEX = 0;

  private static int POLARITY_COL_INDEX = 1;

  private static int USE_SAF_ROW_COL_INDEX = 2;

  /**
   * Holds the SAF row display name chosen for the row; the combo box editor and renderer refill
   * their items only for this column.
   */
  private static int MAPPED_SAF_ROW_COL_INDEX = 3;

  private static int GREEN_SAMPLE_COL_INDEX = 4;

  private static int RED_SAMPLE_COL_INDEX = 5;

  private static int DESIGN_NAME_COL_INDEX = 6;

  private static int DESIGN_GB_COL_INDEX = 7;

  private static int DESIGN_STATUS_COL_INDEX = 8;

  /**
   * holds true if this dialog is invoked from the quality tab.
   */
  private boolean isInQualityTab = false;

  JLabel importOnlyStatAndParam = new JLabel();

  /**
   * Names entered in the table that match arrays already present. okButton_actionPerformed fills
   * it when overwrite is off, and MyTableCellRenderer reads it to paint those cells red.
   */
  ArrayList<String> duplicateNamesInApplication = null;

  public static boolean isUseFourCol() {
    return useFourCol;
  }

  public static void setUseFourCol(boolean useFourCol) {
    DyeFlipDialog.useFourCol = useFourCol;
  }

  /**
   * Reads every SAF row through CGHUtil.runExternalUtil, which is given the utility class and
   * method as strings. The rows are grouped by array ID into a new static map that replaces the
   * old one, keeping only rows whose FE run status is 0. For example, IDs A, A, B with statuses 0,
   * 0, 1 give A mapped to two rows and no entry for B. useFourCol is reset first because
   * getSAFRowFor may set it again from the fresh map.
   */
  public static HashMap<String, ArrayList<SAFRowData>> initializationSAFObjects() {

    setUseFourCol(false);
    // Read from serialized Object
    ArrayList<SAFRowData> listOfSAFRows = (ArrayList<SAFRowData>) CGHUtil.runExternalUtil(
      "com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", null);

    // Create Map
    mapOfwhiteSAFRows = new HashMap<String, ArrayList<SAFRowData>>();
    for (SAFRowData afrowData : listOfSAFRows) {
      // keep only rows with FE run status 0
      if (afrowData.getFERunStatus() == 0) {
        String arrayID = afrowData.getArrayID();
        ArrayList<SAFRowData> l = mapOfwhiteSAFRows.get(arrayID);
        // A missing list is created here and stored by the put below; putting an existing list
        // again stores the same object.
        if (l == null) {
          l = new ArrayList<SAFRowData>();
        }
        l.add(afrowData);
        mapOfwhiteSAFRows.put(arrayID, l);
      }
    }
    return mapOfwhiteSAFRows;
  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
   */
  @Override
  public Dimension getDialogSize() {
    return new Dimension(650, 500);
  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
   */
  @Override
  public String setDialogTitle() {
    // headers is loaded from the workspace when it is still unset, so the title does not depend on
    // createUI having run first.
    if (headers == null) {
      headers = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
    }
    // Any file ending in .gpr selects the Axon title, even when the other files are Feature
    // Extraction files.
    if (headers != null && headers.length > 0 && checkForAxonImport(headers))
      return "GenePix Axon Files Importer";
    return "Agilent Feature Extraction Importer";
  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
   */
  @Override
  public void dialogClosing() {

  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
   */
  @Override
  public void dialogClosed() {

  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
   */
  @Override
  public boolean closeOnSuccess() {

    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
   */
  @Override
  public void setDataInWorkSpace(WorkSpace workSpace) {

  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
   */
  @Override
  public void showDataInDialog(WorkSpace workSpace) {

  }

  /*
   * (non-Javadoc)
   * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
   */

  @Override
  public void createUI(JPanel mainPanel) {
    // A SELECTED_TAB of Quality, in any letter case, switches the dialog to stats-only mode
    // further down.
    String mode = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_TAB);
    if (mode != null) {
      if (mode.equalsIgnoreCase("Quality")) {
        isInQualityTab = true;
      }
    }

    // The SAF map must be loaded before editColumnsDialog. getTableValue looks for SAF rows only
    // when the map is non-empty, and that lookup is what sets useFourCol.
    initializationSAFObjects();

    headers = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);

    // With no files there is nothing to list: the panel stays empty and no listeners are attached.
    if (headers == null || headers.length == 0) {
      return;
    }
    editColumnsDialog(headers);
    mainPanel.setLayout(topGridBagLayout);

    okButton.setHorizontalTextPosition(SwingConstants.CENTER);
    okButton.setText("OK");
    runInBackGround.setHorizontalTextPosition(SwingConstants.CENTER);
    runInBackGround.setText("Run in Background");
    // checking for Design import from the experiment property dialog
    String param = (String) workSpace.get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);

    // OK is the default button, so pressing Enter runs a foreground import.
    setDefaultButton(okButton);

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(false);
      }
    });

    runInBackGround.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Background import is refused while the overwrite box is checked; the user has to uncheck
        // it or press OK instead.
        if (overwriteArrays) {
          JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
              .getMessage(21066));
          return;
        }
        okButton_actionPerformed(true);
      }
    });

    bottomPanel.setLayout(bottomGridBagLayout);
    experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    experimentTable.setCellSelectionEnabled(true);
    cancelBtn.setText("Cancel");
    cancelBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelBtn_actionPerformed(e);
      }
    });

    titleLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
    titleLabel.setText("Micro-Array information");

    helpText.setBackground(new Color(255, 255, 225));
    helpText.setText(CGHMessages.getMessage(11000));
    helpText.setEditable(false);
    helpText.setLineWrap(true);
    helpText.setWrapStyleWord(true);

    importOnlyStatAndParam.setText(CGHMessages.getMessage(31353));
    importOnlyStatAndParam.setForeground(Color.RED);
    // added changes for overwriting the arrays of the experiment during import
    overwrite.setDoubleBuffered(true);
    overwrite.setText(CGHMessages.getMessage(11034));

    overwrite.setVisible(true);
    overwrite.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        overwrite_actionPerformed();
      }
    });
    // extract only stats and parameters
    extractEntity.setDoubleBuffered(true);
    extractEntity.setText("Import only Stats and Params");
    // Axon imports get no background button and no stats-only option, while Feature Extraction
    // imports get both. The stats-only box is hidden again below when the persistence layer is not
    // an RDBMS.
    if (checkForAxonImport(headers)) {
      runInBackGround.setEnabled(false);
      extractEntity.setVisible(false);
    } else {
      runInBackGround.setEnabled(true);
      extractEntity.setVisible(true);
    }
    // feature available only for rdbms
    if (!CGHUtil.isRDBMS()) {
      extractEntity.setVisible(false);
    }
    extractEntity.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Stats-only import and background import exclude each other. Ticking the box disables the
        // background button and shows the warning; unticking it enables the button again.
        if (extractEntity.isSelected()) {
          // disable run in back ground button
          runInBackGround.setEnabled(false);
          JOptionPane
              .showMessageDialog(
                  dlg,
                  "On selecting this option application will import only 'Stats' and 'Params' values \nfrom the array file. The 'Data' values will not be imported. Also the array will \nnot be available for DNA analysis.",
                  "Warning", JOptionPane.WARNING_MESSAGE);
        } else {
          // enable run in back ground button
          runInBackGround.setEnabled(true);
        }
      }
    });

    mainPanel.add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    tableScrollPane.getViewport().add(experimentTable, null);

    mainPanel.add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 0, 0, 0), 0, 0));

    // When opened from the experiment properties dialog or for cyto reports, the layout has no
    // background button and no red notice label. Otherwise the background, OK and Cancel buttons,
    // a notice label and the help text fill rows 0 to 2 of the bottom panel.
    if (param != null && (param.equals("EXPPROPDLG") || param.equals("CytoReports") )) {
      bottomPanel.add(okButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(5, 0, 5, 0), 0, 0));
      bottomPanel.add(cancelBtn, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
          , GridBagConstraints.SOUTH, GridBagConstraints.NONE,
          new Insets(0, 5, 5, 5), 0, 0));
      bottomPanel.add(helpText, new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0
          , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(5, 5, 5, 5), 0, 0));
      // added changes for overwriteing the arrays while importing Feature Extraction Files
      bottomPanel.add(overwrite, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
          , GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 5), 0, 0));
    } else {
      bottomPanel.add(runInBackGround, new GridBagConstraints(3, 2, 1, 1, 1.0,
          1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(5, 0, 5, 0), 0, 0));
      bottomPanel.add(okButton, new GridBagConstraints(4, 2, 1, 1, 1.0, 1.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(5, 0, 5, 0), 0, 0));
      bottomPanel.add(cancelBtn, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
          , GridBagConstraints.SOUTH, GridBagConstraints.NONE,
          new Insets(0, 5, 5, 5), 0, 0));
      // From the Quality tab the stats-only notice takes the place of the general red message.
      if (isInQualityTab) {
        bottomPanel.add(importOnlyStatAndParam, new GridBagConstraints(0, 0, 1,
            1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 0, 0), 0, 0));
      } else {
        JLabel lblmessage = new JLabel(CGHMessages
            .getMessage(10999));
        lblmessage.setForeground(Color.red);
        lblmessage.setBorder(null);
        lblmessage.setOpaque(true);
        lblmessage.setBackground(new Color(255, 255, 225));
        bottomPanel.add(lblmessage, new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
                5, 0, 5), 0, 0));
      }
      bottomPanel.add(helpText, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5,
              5, 5), 0, 0));
      // added changes for overwriteing the arrays while importing Feature Extraction Files
      bottomPanel.add(overwrite, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
          , GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 5), 0, 0));
      // From the Quality tab the stats-only option is preselected, which also keeps background
      // import disabled, and the help text is hidden.
      if (isInQualityTab) {
        extractEntity.setSelected(true);
        runInBackGround.setEnabled(false);

        helpText.setVisible(false);
      }
    }

    mainPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
            5), 0, 0));
  }

  protected void overwrite_actionPerformed() {

    // Keeps overwriteArrays in step with the box; the background listener and the OK processing
    // read the field rather than the box.
    if (overwrite.isSelected()) {
      overwriteArrays = true;
    } else {
      overwriteArrays = false;
    }

  }

  /**
   * Validates the rows and starts the import; bool is true for the background button. It commits
   * any cell edit, checks the names, prompts about read-only, duplicate or overwritten arrays, and
   * then either hands Axon files to their importer or reads each Feature Extraction header,
   * collects the accepted rows into workspace keys and dispatches a command. Every early return
   * re-enables the dialog and the table so the user can correct the rows and press OK again.
   */
  @SuppressWarnings("unchecked")
  void okButton_actionPerformed(boolean bool) {
    // Commits a cell that is still being edited, so the value just typed is the one read below.
    // When nothing is being edited the lookup of row and column -1 fails, and that failure is
    // ignored.
    try {
      experimentTable.getCellEditor(experimentTable.getEditingRow(),
          experimentTable.getEditingColumn()).stopCellEditing(); // commit any pending cell edit
    } catch (Exception e) {
    }

    // importFlag is reallocated as all false on each press, so rows accepted by an earlier,
    // aborted press are not carried over. An empty header list clears headers and returns.
    int len = headers.length;
    importFlag = new boolean[len];
    if (len < 1) {
      headers = null;
      getDialogInstance().setEnabled(true);
      experimentTable.setEnabled(true);
      return;
    }

    // Used as a set of names already seen, so two table rows with the same name are rejected with
    // message 10008.
    HashMap<String, String> arrayNames = new HashMap<String, String>(); // to contain each array names

    duplicateNamesInApplication = new ArrayList<String>();

    // Arrays of the currently selected experiment; an existing array that belongs to it cannot be
    // overwritten, and trying to do so stops with message 30871.
    Experiment selectedExp = workSpace.getSelectedExperiment();
    ArrayList<MicroArray> selectedExpMAs = null;

    if (selectedExp != null) {
      selectedExpMAs = new ArrayList<MicroArray>();
      MicroArrayInfo mainHybs[] = selectedExp.getArrays();
      for (int i = 0; i < mainHybs.length; i++) {
        MicroArrayInfo ma = mainHybs[i];
        selectedExpMAs.add((MicroArray) ma.getArray());
      }

    }

    ArrayList<String> arrNamesToOverwrite = new ArrayList<String>();
    ArrayList<String> readOnlyMAList = new ArrayList<String>();
    // validations before actual import
    for (int index = 0; index < headers.length; index++) {
      String str = (String) experimentTable.getValueAt(index, GD_NAME_COL_INDEX);
      if (str == null || str.trim().length() == 0) {
        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
            .getMessage(6008));
        getDialogInstance().setEnabled(true);
        experimentTable.setEnabled(true);
        return;
      }

      if (arrayNames.get(str) != null) {
        String msg[] = {str};
        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
            10008, msg));
        getDialogInstance().setEnabled(true);
        experimentTable.setEnabled(true);
        return;
      }
      arrayNames.put(str, str);
      // setting flag for duplicate microarray index
      MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByName(str);
      // An existing array with the same name goes into one of three lists: read-only arrays,
      // duplicates when overwrite is off, or arrays to overwrite when it is on.
      if (microArray != null) {
        if (microArray.isReadOnly()) {
          readOnlyMAList.add(str);
        } else {
          if (!overwriteArrays) {
            duplicateNamesInApplication.add(str);
          } else {
            arrNamesToOverwrite.add(str);
            if (selectedExpMAs != null) {
              int idx = selectedExpMAs.indexOf(microArray);
              if (idx != -1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                    30871, new Object[] {str}));
                getDialogInstance().setEnabled(true);
                experimentTable.setEnabled(true);
                return;
              }
            }
          }
        }
      }

      // Half arrays with the same name are sorted the same way, except that there is no read-only
      // check for them.
      MicroArray hyb = workSpace.getMicroArrays().getHalfMicroArrayByName(str);
      if (hyb != null) {
        if (!overwriteArrays) {
          duplicateNamesInApplication.add(str);
        } else {
          arrNamesToOverwrite.add(str);
          if (selectedExpMAs != null) {
            int idx = selectedExpMAs.indexOf(hyb);
            if (idx != -1) {
              JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                  30871, new Object[] {str}));
              getDialogInstance().setEnabled(true);
              experimentTable.setEnabled(true);
              return;
            }
          }
        }
      }
    }

    // Only one of the three prompts below is shown, in this order of precedence: read-only arrays
    // with overwrite on, duplicates with overwrite off, and arrays to overwrite. With overwrite
    // off, read-only arrays get no prompt here and later stop the import at the existing-name
    // check with message 10007.
    if (readOnlyMAList != null && readOnlyMAList.size() > 0 && overwriteArrays) {
      // The confirm message holds a leading message, one line per read-only array and a trailing
      // message, so two is added to the list size. With two read-only arrays the array has four
      // entries, and indexes 1 and 2 hold the names.
      String[] strs = new String[readOnlyMAList.size() + 2];
      strs[0] = CGHMessages.getMessage(31250);
      for (int i = 1; i < strs.length - 1; i++) {
        strs[i] = readOnlyMAList.get(i - 1);
      }

      strs[strs.length - 1] = CGHMessages.getMessage(21047);
      int userResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame, strs, CGHMessages
          .getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
      // OK_OPTION equals YES_OPTION, so a Yes answer goes on with the other arrays, and later rows
      // with existing names are skipped.
      if (userResponse == JOptionPane.OK_OPTION) {
        importRemainingArrays = true;
      } else {
        getDialogInstance().setEnabled(true);
        experimentTable.setEnabled(true);
        return;
      }
    } else if (duplicateNamesInApplication != null && duplicateNamesInApplication.size() > 0
        && !overwriteArrays) {
      String[] options = new String[2];
      options[0] = CGHMessages.getMessage(21046);
      options[1] = CGHMessages.getMessage(21047);
      String str = "";
      str += "<html>" + CGHMessages.getMessage(21048);
      for (int i = 0; i < duplicateNamesInApplication.size(); i++) {
        str = str + "<br>" + duplicateNamesInApplication.get(i);
      }
      str += "<br><br><font color=\"red\">Edit column 'Name' in table to rename the array(s).</font><html>";
      // The options are messages 21046 and 21047. Any answer other than the second one (index 1),
      // including closing the window, refreshes the table so MyTableCellRenderer paints the
      // duplicate names red, and then returns to the dialog.
      int result = JOptionPane.showOptionDialog(dlg, str, CGHMessages
          .getErrorMessage(5157),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
          options[0]);

      if (result != 1) {
        ((ImportFEFilesTableModel) experimentTable.getModel()).fireTableDataChanged();
        this.getDialogInstance().setVisible(true);
        getDialogInstance().setEnabled(true);
        experimentTable.setEnabled(true);
        return;
      } else {
        // The second option goes on with the import, and rows whose names already exist are
        // skipped.
        importRemainingArrays = true;
      }

    } else if (arrNamesToOverwrite != null && arrNamesToOverwrite.size() > 0 && overwriteArrays) {
      // First validating which experiments are having overwriten arrays
      Experiments allExpt = workSpace.getExperiments();
      // Maps a key made of experiment name, result ID and context joined by tabs to {result ID,
      // context, experiment name}. There is one entry per saved result of each experiment that
      // contains an array about to be overwritten; the key keeps the same result ID in different
      // contexts apart.
      HashMap<String, String[]> invalidResults = new HashMap<String, String[]>();
      // Comma-separated experiment names for the prompt, each name added at most once.
      String invalidExpNamesList = "";
      Iterator<String> it = arrNamesToOverwrite.iterator();
      while (it.hasNext()) {
        String arrIdName = it.next();
        MicroArray[] ma = workSpace.getMicroArrays().getAllMicroArraysWithThisName(arrIdName);
        for (int i = 0; i < ma.length; i++) {
          if (ma[i] == null) {
            continue;
          }
          for (int j = 0; j < allExpt.size(); ++j) {
            Experiment experiment = allExpt.get(j);
            if (experiment.getArrayById(ma[i].getId()) != null) {
              ExperimentResultList experimentResults = experiment.getExperimentResultList();
              if (experimentResults == null) {
                // experiment have no results
                continue;
              }
              String[] resultIds = experimentResults.getContextNames();
              if (resultIds != null) {
                for (int l = 0; l < resultIds.length; l++) {
                  ArrayList<ExpResultIdNameMap> resultNames = experimentResults
                      .getResult(resultIds[l]);
                  if (resultNames != null) {
                    Iterator<ExpResultIdNameMap> it2 = resultNames.iterator();
                    while (it2.hasNext()) {
                      ExpResultIdNameMap exNameMap = it2.next();
                      String[] array = {exNameMap.getId(), resultIds[l], experiment.getName()};
                      // The map keeps one entry per result of each experiment, so every result is
                      // marked invalid later.
                      invalidResults.put(experiment.getName() + "\t" + exNameMap.getId() + "\t"
                          + resultIds[l], array);
                      String expName = experiment.getName();
                      if (invalidExpNamesList.indexOf(expName) == -1) {
                        invalidExpNamesList += expName + ", ";
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // if is there an array which is part of some experiment thn only dialog will popup
      if (invalidResults != null && invalidResults.size() > 0) {
        // trim the list of experiment which are having overwritten arrays
        invalidExpNamesList = invalidExpNamesList.trim();
        // Strips the trailing separator: "ExpA, ExpB, " trims to "ExpA, ExpB," and is cut at the
        // last comma to "ExpA, ExpB".
        invalidExpNamesList = invalidExpNamesList.substring(0, invalidExpNamesList
            .lastIndexOf(","));
        String msg = CGHMessages
                .getMessage(CGHMessages
                    .getPattern(
                        30859,
                        new String[] {invalidExpNamesList}));
        int userResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, CGHMessages
            .getMessage(5157),
            JOptionPane.YES_NO_OPTION);
        if (userResponse != JOptionPane.OK_OPTION) {
          getDialogInstance().setEnabled(true);
          experimentTable.setEnabled(true);
          return;
        } else {
          // On confirmation, each collected result is looked up again by experiment name, result
          // ID and context, and its experimental condition is set invalid before the import runs.
          for (int i = 0; i < invalidResults.size(); i++) {
            Iterator<String> iter = invalidResults.keySet().iterator();
            while (iter.hasNext()) {
              String experimentName = iter.next();
              String[] remove_result_id = invalidResults.get(experimentName);
              Experiment experiment = allExpt.getExperimentByName(remove_result_id[2]);
              if (experiment != null) {
                ExperimentResultList experimentResults = experiment.getExperimentResultList();
                if (experimentResults != null) {
                  AbstractExperimentalCondition condition = experimentResults
                      .getExperimentalCondition(remove_result_id[0], remove_result_id[1]);
                  if (condition != null) {
                    condition.setValid(false);
                    objLogger.debug("Experiment results with ID: " + remove_result_id[0] + " of  "
                        + experiment.getName() + " experiement set invalid.");
                  }
                }
              }
            }

          }
        }
      }
    }

    // set the import flag
    if (extractEntity.isSelected()) {
      // Records under workspace key 30391 whether the stats-only box is ticked, before either
      // import path runs.
      workSpace.set(30391, true);
    } else {
      workSpace.set(30391, false);
    }
    // Axon files are checked by validateAxonFiles and passed to AXON_ARRAY_IMPORTER with only
    // their names and polarities; they skip the Feature Extraction header reading below.
    if (checkForAxonImport(headers)) {
      if (!validateAxonFiles(headers, bool)) {
        System.out.println("Some error in validating.");
        getDialogInstance().setEnabled(true);
        experimentTable.setEnabled(true);
        return;
      }
      // Warn the background import of Axon files is not supported
      if (bool) {
        JOptionPane
            .showMessageDialog(CGHUIManager.frame,
                "Background process for Axon import not available in this release.");
      }
      ArrayList<String> arrayNames1 = new ArrayList<String>();
      ArrayList<Integer> polaritie = new ArrayList<Integer>();
      for (int i = 0; i < experimentTable.getRowCount(); i++) {
        arrayNames1.add((String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX));
        // Same polarity rule as for Feature Extraction rows: Flipped gives -1, anything else gives
        // 1.
        polaritie.add(new Integer((((String) experimentTable.getValueAt(i, POLARITY_COL_INDEX))
            .compareTo(polarityValues[1]) == 0 ? -1 : 1)));
      }
      workSpace.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, arrayNames1.toArray(new String[0]));
      workSpace.set(CGHWorkspaceKeys.POLARITIES_FE_IMPORT, polaritie.toArray(new Integer[0]));
      close();
      callCommand("AXON_ARRAY_IMPORTER");
      return;
    }

    // Parallel arrays sized to the number of files, filled by index i in the loop below.
    polarities = new int[len];
    barcodes = new String[len];
    designIdentifiers = new String[len];
    sampleInfos = new HashMap[len];
    ArrayList<String> selectedFiles = new ArrayList<String>();
    // replaceAll and skipAll remember answers to the barcode-conflict prompt so it is not asked
    // again for later rows; skipErrors and abortErrors do the same for the per-file error prompt.
    boolean replaceAll = false;
    boolean skipAll = false;
    // Groups derived array names by barcode, so barcodes shared by several files in this batch can
    // be listed after the loop.
    HashMap<String, ArrayList<String>> dupBCs = new HashMap<String, ArrayList<String>>();
    boolean skipErrors = false;
    boolean abortErrors = false;
    // Button labels for the barcode-conflict prompt (four choices) and the per-file error prompt
    // (three choices); the index of the chosen button picks the branch.
    String[] options1 = {CGHMessages.getMessage(9000),
        CGHMessages.getMessage(9001),
        CGHMessages.getMessage(9002),
        CGHMessages.getMessage(9003)};
    String[] options2 = {CGHMessages.getMessage(9000),
        CGHMessages.getMessage(9001),
        CGHMessages.getMessage(9002)};
    // Each row is processed in its own try, so an exception marks only that file as failed and
    // leads to the error prompt in the catch.
    for (int i = 0; i < headers.length; i++) {

      try {
        String fileName = headers[i];
        String bc = null;

        if (fileName != null) {
          try {
            // Only the first three lines are read: the type row, the column-name row and the value
            // row of the file header.
            BufferedReader bReader = new BufferedReader(new FileReader(fileName));
            String ftTypes = bReader.readLine();
            String ftColums = bReader.readLine();
            String ftColumnVals = bReader.readLine();
            bReader.close();
            // A header shorter than three lines throws a plain Exception. The catches just below
            // do not handle it, so it reaches the per-file error prompt.
            if (ftColums == null || ftColumnVals == null) {
              throw new Exception("Corrupted FE File");
            }
            // StringTokenizer skips empty fields, so a space is put into each empty field to keep
            // names and values aligned. The loop is needed because replace works on
            // non-overlapping matches: three tabs become tab, space, tab, tab after one pass and
            // tab, space, tab, space, tab after the second.
            while (ftColums.indexOf("\t\t") != -1) {
              ftColums = ftColums.replace("\t\t", "\t \t");
            }
            while (ftColumnVals.indexOf("\t\t") != -1) {
              ftColumnVals = ftColumnVals.replace("\t\t", "\t \t");
            }
            if (ftColumnVals.indexOf("\t\n") != -1) {
              ftColumnVals = ftColumnVals.replace("\t\n", "\t \n");
            }
            if (ftColumnVals.indexOf("\t\r") != -1) {
              ftColumnVals = ftColumnVals.replace("\t\r", "\t \r");
            }
            // Sample info is built from the padded lines, so an empty field appears as a single
            // space in the map.
            sampleInfos[i] = fetchSampleInfo(ftTypes, ftColums, ftColumnVals);
            // Walks names and values in step until the FeatureExtractor_Barcode column. bc keeps
            // the value of each column passed, so if that column is absent bc ends as the last
            // value read. Running out of values first stops the import with message 5176.
            StringTokenizer st = new StringTokenizer(ftColums, "\t");

            StringTokenizer st2 = new StringTokenizer(ftColumnVals, "\t");
            while (st.hasMoreTokens()) {
              String currentID = st.nextToken();
              if (st2.hasMoreTokens()) {
                bc = st2.nextToken();
                if (currentID.equals("FeatureExtractor_Barcode")) {
                  break;
                } else {
                  continue;
                }
              } else {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                    .getMessage(5176));
                getDialogInstance().setEnabled(true);
                experimentTable.setEnabled(true);
                return;
              }
            }

            // bc is null here only when the column-name row had no tokens.
            if (bc == null) {
              JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                  .getMessage(5176));
              getDialogInstance().setEnabled(true);
              experimentTable.setEnabled(true);
              return;
            }

            // Stats-only import skips storing the barcode and skips the design check, leaving
            // barcodes and designIdentifiers null for the row.
            if (!extractEntity.isSelected()) {
              if (sampleInfos[i] == null) {
                objLogger.fatal(CGHUtil.getDebugMsg(1010,
                    "cannot read sampleInfo for array barcode."));
              }
              barcodes[i] = bc;
              try {
                // The design identifier comes from the barcode. A barcode that cannot be parsed
                // throws CGHException, which is handled at the end of this block with message
                // 5176.
                designIdentifiers[i] = getDesignIdentifier(bc);

                Designs allDesigns = workSpace.getDesigns();
                // When no loaded design carries this identifier the import cannot go on: a message
                // is shown where one applies, and the dialog is closed whichever branch runs.
                Design[] dsgns = (Design[]) allDesigns.getAllDesignsByName(designIdentifiers[i]);
                if (dsgns.length <= 0) {
                  // check if requested design is available on server
                  try {
                    String message = null;
                    if (AbstractPersistenceType.getInstance().isRDBMS()) {
                      String eArrayDesignImportStatus = AbstractPersistenceType.getInstance()
                          .getDesignStatus(allDesigns, designIdentifiers[i]);
                      if (eArrayDesignImportStatus.equals("I")
                          || eArrayDesignImportStatus.equals("N")) {
                        if (eArrayDesignImportStatus.equals("N")) {
                          message = CGHMessages.getPattern(
                              31428,
                              new String[] {designIdentifiers[i]});
                          objLogger.debug(CGHUtil.getDebugMsg(1010, message));
                        } else {
                          if (eArrayDesignImportStatus.equals("I")) {
                            if (AbstractPersistenceType.getInstance()
                                .isDesignTranslationOnServerFailed(designIdentifiers[i])) {
                              message = CGHMessages.getPattern(
                                  31429,
                                  new String[] {designIdentifiers[i]});
                            } else {
                              message = CGHMessages.getPattern(31430,
                                  new String[] {designIdentifiers[i]});
                            }
                            objLogger.debug(CGHUtil.getDebugMsg(1010, message));
                          }
                        }
                        JOptionPane.showMessageDialog(CGHUIManager.frame, message);
                      } else {
                        dsgns = (Design[]) allDesigns.getAllDesignsByName(designIdentifiers[i]);
                        if (dsgns.length <= 0) {
                          message = CGHMessages.getPattern(
                              31431,
                              new String[] {designIdentifiers[i]});
                          objLogger.debug(CGHUtil.getDebugMsg(1010, message));
                          JOptionPane.showMessageDialog(CGHUIManager.frame, message);
                        }
                      }
                    } else {
                      String message1 = CGHMessages.getPattern(
                          31431,
                          new String[] {designIdentifiers[i]});
                      objLogger.debug(CGHUtil.getDebugMsg(1010, message1));
                      JOptionPane.showMessageDialog(CGHUIManager.frame, message1);
                    }
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                  // Reached for every missing design; the whole import ends here, not only this
                  // row.
                  close();
                  return;

                }
              } catch (CGHException ex) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                    .getMessage(5176));
                getDialogInstance().setEnabled(true);
                experimentTable.setEnabled(true);
                return;
              }
            }
          } catch (HeadlessException e) {
            e.printStackTrace();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // Name used only for the duplicate-barcode report: the file name after the last separator
        // and up to the first dot, so a/b/scan.v2.txt gives scan. A null path gives NewMicroArray.
        String arrName = "NewMicroArray";
        if (fileName != null) {
          int fileNameIndex = fileName.lastIndexOf(System.getProperty("file.separator"));
          if (fileNameIndex > -1) {
            arrName = fileName.substring(fileNameIndex + 1);
          }
          int extIndex = arrName.indexOf('.');
          if (extIndex > -1) {
            arrName = arrName.substring(0, extIndex);
          }
        }

        ArrayList<String> dups = dupBCs.get(bc);
        if (dups == null) {
          dups = new ArrayList<String>();
          dupBCs.put(bc, dups);
        }
        dups.add(arrName);

        // The existing-array check uses the display name typed in the table, not the file name.
        String arrNameTemp = (String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX);

        MicroArray[] arr = workSpace.getMicroArrays().getAllMicroArraysWithThisName(arrNameTemp);
        MicroArray[] arrh = workSpace.getMicroArrays().getHalfAllMicroArraysWithThisName(
            arrNameTemp);
        boolean flag = true;
        // If an array with this name already exists
        if ((arr != null && arr.length > 0) || (arrh != null && arrh.length > 0)) {
          // Once the user has agreed to import the remaining arrays, rows whose name already
          // exists are dropped without a message.
          if (importRemainingArrays) {
            continue;
          }
          // validating to check if microarray is associated with an experiment then it can not be
          // overwriteed
          if (bool) {
            // For background import, an existing array that belongs to any experiment stops the
            // import with message 20140.
            Experiments allExpe = workSpace.getExperiments();
            for (int l = 0; l < allExpe.size(); ++l) {
              for (int j = 0; j < arr.length; j++) {
                Experiment experiment = allExpe.get(l);
                if (experiment.getArrayById(arr[j].getId()) != null) {
                  JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                      20140,
                      new String[] { (String) experimentTable.getValueAt(i,
                          GD_NAME_COL_INDEX)}));
                  getDialogInstance().setEnabled(true);
                  experimentTable.setEnabled(true);
                  return;
                }
              }
            }
          }
          String strs[] = {(String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX)};
          // Without overwrite, an existing name stops the import with message 10007. With
          // overwrite on, flag is cleared so the barcode-conflict check below is skipped for this
          // row.
          boolean noOverwrite = (!overwriteArrays);
          if (noOverwrite) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                10007, strs));
            getDialogInstance().setEnabled(true);
            experimentTable.setEnabled(true);
            return;
          } else {
            flag = false;
          }
        }

        if (flag) {
          // An array already holding this barcode leads to a prompt unless an earlier answer set
          // replaceAll or skipAll. After replaceAll, option stays 0 and the row is imported.
          MicroArray[] anotherArray = workSpace.getMicroArrays().getMicroArrayByAttribute("Barcode",
              bc);
          if (anotherArray != null) {
            String[] errorMsgParameter = {bc};
            int option = 0;
            if (skipAll == false && replaceAll == false) {
              option = JOptionPane.showOptionDialog(CGHUIManager.frame, CGHMessages.getPattern(
                  5168, errorMsgParameter), CGHMessages
                  .getErrorMessage(5157),
                  JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                  options1, options1[2]);
            } else if (skipAll == true) {
              option = 2;
            }

            // option is the index of the chosen entry of options1
            if (option == 2) {
              // Index 2 skips this row by clearing its header. Index 3 does the same and sets
              // skipAll, so later conflicts are skipped without asking.
              headers[i] = null;
              continue;
            } else if (option == 3) {
              headers[i] = null;
              skipAll = true;
              continue;
            } else if (option == 1) {
              // Index 1 imports this row and every later conflicting one, while index 0 falls
              // through and imports only this row. Closing the prompt returns to the dialog.
              replaceAll = true;
            } else if (option == JOptionPane.CLOSED_OPTION) {
              getDialogInstance().setEnabled(true);
              experimentTable.setEnabled(true);
              return;
            }
          }
        }

        // An accepted row records its file path, replaces headers[i] with the display name, stores
        // the polarity and sets importFlag last, so a row that threw earlier keeps importFlag
        // false.
        selectedFiles.add(fileName);
        headers[i] = (String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX);
        String strParity = (String) experimentTable.getValueAt(i, POLARITY_COL_INDEX);
        polarities[i] = (strParity.compareTo(polarityValues[1]) == 0 ? -1 : 1);
        importFlag[i] = true;

      } catch (Exception e) {
        // With several files the user decides for each failure. Index 2 or closing the prompt
        // disposes of the dialog; index 1 sets skipErrors so later failures are passed over
        // without asking; index 0 skips only this file. A single failing file only shows message
        // 21382, and nothing is left to import.
        if (headers.length > 1) {
          int option1 = 0;

          if (abortErrors == false && skipErrors == false) {
            String[] msg1 = {headers[i]};
            String[] msg = {CGHMessages.getPattern(21382,
                msg1), CGHMessages.getMessage(21383)};
            option1 = JOptionPane.showOptionDialog(CGHUIManager.frame, msg, CGHMessages
                .getErrorMessage(5157),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                options2, options2[2]);
          } else if (abortErrors == true) {
            option1 = 2;
          }

          // option1 is the index of the chosen entry of options2
          if (option1 == 2) {
            getDialogInstance().setEnabled(true);
            experimentTable.setEnabled(true);
            getDialogInstance().dispose();
            return;
          } else if (option1 == 1) {
            skipErrors = true;
          } else if (option1 == JOptionPane.CLOSED_OPTION) {
            getDialogInstance().setEnabled(true);
            experimentTable.setEnabled(true);
            getDialogInstance().dispose();
            return;
          }

        } else {
          if (headers.length > 0) {

            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                21382, new String[] {headers[0]}));
          }
        }
      }

    }

    // Any barcode shared by two or more files in this batch is reported with message 10004 and the
    // derived names. This is only a notice, and the import goes on.
    Iterator<String> keyIter = dupBCs.keySet().iterator();
    while (keyIter.hasNext()) {
      String key = keyIter.next();
      ArrayList<String> fileNameWithoutPath = dupBCs.get(key);
      if (fileNameWithoutPath != null && fileNameWithoutPath.size() > 1) {
        String[] msg = new String[fileNameWithoutPath.size() + 1];
        msg[0] = CGHMessages.getMessage(10004);
        for (int k = 0; k < fileNameWithoutPath.size(); k++) {
          msg[k + 1] = fileNameWithoutPath.get(k).toString();
        }
        JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
      }
    }

    ArrayList<String> headrs = new ArrayList<String>();
    ArrayList<Integer> polrs = new ArrayList<Integer>();
    ArrayList<String> barcds = new ArrayList<String>();
    ArrayList<String> designIdentifierList = new ArrayList<String>();
    ArrayList<HashMap> sampleInfoList = new ArrayList<HashMap>();

    // Compacts the parallel arrays to the accepted rows: a row is kept when its headers entry is a
    // non-blank display name and importFlag is set. For example, flags true, false, true give two
    // entries, taken from rows 0 and 2.
    for (int i = 0; i < headers.length; i++) {
      if (headers[i] == null || headers[i].trim().length() == 0 || importFlag[i] == false) {
        continue;
      }
      headrs.add(headers[i]);
      polrs.add(new Integer(polarities[i]));
      barcds.add(barcodes[i]);
      designIdentifierList.add(designIdentifiers[i]);
      sampleInfoList.add(sampleInfos[i]);
    }

    // When no row is left, the dialog closes without dispatching a command and the caller marker
    // is cleared.
    if (headrs.size() == 0) {
      close();
      workSpace.set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, null);
      return;
    }

    // FILES_FE_IMPORT now holds only the accepted file paths and HEADERS_FE_IMPORT the matching
    // display names; the other keys hold the polarity, barcode, design identifier and sample info
    // of the same rows in the same order. All of this is written before any command is dispatched.
    workSpace.set(CGHWorkspaceKeys.FILES_FE_IMPORT, selectedFiles.toArray(new String[0]));
    workSpace.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, headrs.toArray(new String[0]));
    workSpace.set(CGHWorkspaceKeys.POLARITIES_FE_IMPORT, polrs.toArray(new Integer[0]));
    workSpace.set(CGHWorkspaceKeys.BARCODES_FE_IMPORT, barcds.toArray(new String[0]));
    workSpace.set(CGHWorkspaceKeys.AMADIDS_FE_IMPORT, designIdentifierList.toArray(new String[0]));
    workSpace.set(CGHWorkspaceKeys.SAMPLEINFOS_FE_IMPORT, sampleInfoList.toArray(new HashMap[0]));

    close();

    // Publishes either the chosen SAF row names or the barcode-matching flag, before the import
    // command is called.
    this.mapSAFRows(headrs);

    String param = (String) workSpace.get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);
    if (param != null && (param.equals("EXPPROPDLG") || param.equals("CytoReports"))) {
      // For cyto reports, the current experiment results are saved first and the three report
      // commands run in order. The previously selected experiment is then restored when the report
      // needed a new one.
      if (param.equals("CytoReports")) {
        Object newExpRequired = workSpace.get(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT);
        callSaveResultsOnCurrentExperiment();
        callCommand("RUN_CYTO_REPORT_BEFORE_IMAGE_GENERATION",
            "RUN_CYTO_REPORT_IMAGE_GENERATION",
            "RUN_CYTO_REPORT_AFTER_IMAGE_GENERATION");
        // restore the previous experiment.
        if (newExpRequired != null && (Boolean) newExpRequired) {
          if (workSpace.getExperiments().getSelectedExperimentId() != null) {
            workSpace.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
            callCommand("RESTORE_EXPERIMENT");
          }
        }
        // The success flag is cleared before the success dialog is shown, so a later run starts
        // from false.
        Boolean isAddParamFile = (Boolean) workSpace.get(CGHWorkspaceKeys.CYTO_REPORT_SUCCESS_FLAG);
        if (isAddParamFile != null && isAddParamFile) {
          workSpace.set(CGHWorkspaceKeys.CYTO_REPORT_SUCCESS_FLAG, false);
          CytoReportRunDialog.dialogOnSuccess();
        }
      } else {
        // From the experiment properties dialog the marker is set to IMP, and the command that
        // also reselects the last experiment is used when RESELECT_EXP_REQUIRED is set.
        workSpace.set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, "IMP");
        Object reselectRequired = workSpace.get(CGHWorkspaceKeys.RESELECT_EXP_REQUIRED);
        if (reselectRequired != null && (Boolean) reselectRequired) {
          workSpace.set(CGHWorkspaceKeys.RESELECT_EXP_REQUIRED, false);
          String lastSelectedExp = workSpace.getExperiments().getLastSelectedExperimentId();
          workSpace.getExperiments().setSelectedExperimentId(lastSelectedExp);
          // refresh the tree.
          callCommand("FE_IMPORT_FOR_EXP_AND_SELECT_EXPERIMENT");
        } else {
          callCommand("FE_IMPORT_FOR_EXP");
        }
      }
    } else if (!bool)
    {
      Object reselectRequired = workSpace.get(CGHWorkspaceKeys.RESELECT_EXP_REQUIRED);
      if (reselectRequired != null && (Boolean) reselectRequired) {
        workSpace.set(CGHWorkspaceKeys.RESELECT_EXP_REQUIRED, false);
        String lastSelectedExp = workSpace.getExperiments().getLastSelectedExperimentId();
        workSpace.getExperiments().setSelectedExperimentId(lastSelectedExp);
        // refresh the tree.
        callCommand("FE_IMPORT_AND_SELECT_EXPERIMENT");
      } else {
        // Stats-only import uses the half-array command. From the Quality tab, workspace key
        // 600000 is set afterwards and the QC chart manager is refreshed.
        if (extractEntity.isSelected()) {
          callCommand("FE_IMPORT_AS_HALF_ARRAY");
        } else {
          callCommand("FE_IMPORT");
        }
        if (isInQualityTab) {
          WorkSpace.getInstance().set(600000, true);
          // refresh the QC chart manager.
          callCommand("REFRESH_QCCHARTPANEMANAGER");
        }
      }
    } else {
      // run in background
      callCommand("FE_IMPORT_AS_BACKGROUND_PROCESS");
    }

    // Every path that reaches here clears the caller marker, so the next import starts without it.
    workSpace.set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, null);
  }

  /**
   * In four-column mode, maps each imported display name to the SAF display name chosen in its row
   * when that row's use box is ticked. The map is stored only if it is non-empty, and the import
   * is told not to match SAF rows by barcode. In two-column mode it only turns barcode matching on
   * and returns null.
   */
  private HashMap<String, String> mapSAFRows(ArrayList<String> mainHybsRenamedFileName) {
    HashMap<String, String> mappedRowsGdName = null;
    if (isUseFourCol()) {
      workSpace.set(CGHWorkspaceKeys.USE_BARCODE_TO_MAP_SAF_ROWS, new Boolean(false));
      String arrName = "";

      mappedRowsGdName = new HashMap<String, String>();
      for (Iterator<String> iterator = mainHybsRenamedFileName.iterator(); iterator.hasNext();) {
        arrName = iterator.next();
        // The first table row whose display name equals the imported name is used. headrs holds
        // display names rather than paths, which is why the match is made on column 0.
        for (int idx = 0; idx < experimentTable.getRowCount(); idx++) {
          String gdName = (String) experimentTable.getValueAt(idx, GD_NAME_COL_INDEX);
          if (gdName.equals(arrName)) {
            boolean useSAFRow = ((Boolean) experimentTable.getValueAt(idx, USE_SAF_ROW_COL_INDEX));
            if (useSAFRow) {
              mappedRowsGdName.put(arrName, (String) experimentTable.getValueAt(
                  idx, MAPPED_SAF_ROW_COL_INDEX));
            }
            break;
          }
        }
      }
      if (mappedRowsGdName.size() > 0) {
        workSpace.set(CGHWorkspaceKeys.HEADER_SAF_ROW_DISPLAY_NAME_MAP, mappedRowsGdName);
      }
    } else {
      workSpace.set(CGHWorkspaceKeys.USE_BARCODE_TO_MAP_SAF_ROWS, new Boolean(true));
    }
    return mappedRowsGdName;
  }

  /**
   * Returns true when CGHUtil.saveExpResult was called for the selected experiment. It returns
   * false when there is no experiment, no current result, no change from the stored condition, or
   * when an exception was printed.
   */
  private boolean callSaveResultsOnCurrentExperiment() {
    Experiment selectedExperiment = workSpace.getSelectedExperiment();
    try {
      if (selectedExperiment == null) {
        return false;
      }
      String context = CGHUtil.getCurrentApplicationContextName();
      ExperimentResultList expResultList = selectedExperiment.getExperimentResultList();
      ExperimentResult expResult = selectedExperiment.getExperimentResult();
      ExperimentResult resultInWorkSpace = workSpace.getExperimentResult();
      ArrayList result = expResultList.getResult(context);
      // An experiment with no result in the current context gets its first one, named Experiment
      // Result.
      if (result == null || result.size() == 0) {
        CGHUtil.saveExpResult(workSpace, selectedExperiment, false, "Experiment Result");
        return true;
      }

      if (expResult == null) {
        // that means current result is not saved.
        return false;
      }

      // A current result that the result list reports as invalid is saved again under a new
      // generated name.
      if (!expResultList.isResultValid(expResult.getId(), context)) {
        CGHUtil.saveExpResult(workSpace, selectedExperiment, false, CGHUtil
            .getNewExperimentResultName(selectedExperiment), false);
        return true;
      }

      // If the workspace holds the same experimental condition as the stored result, nothing is
      // saved; a different condition is saved as a new result.
      if (expResult.getExperimentalCondition().equals(resultInWorkSpace.getExperimentalCondition())) {
        return false;
      }

      CGHUtil.saveExpResult(workSpace, selectedExperiment, false, CGHUtil
          .getNewExperimentResultName(selectedExperiment), false);
      return true;
    } catch (CGHException e) {
      e.printStackTrace();
    } catch (IncompleteImportException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Builds a map keyed by header column name from the three header lines, matched by position: the
   * first line gives each column's type, the second its name and the third its value. Returns null
   * when the tab-split counts differ; split drops trailing empty strings, so a line ending in tabs
   * yields fewer fields.
   */
  private HashMap fetchSampleInfo(String ftColum, String ftColumValName, String ftColumnValSamples) {

    String[] samples_type = ftColum.split("\t");
    String[] samples_name = ftColumValName.split("\t");
    String[] samples_value = ftColumnValSamples.split("\t");

    if (samples_type.length != samples_name.length || samples_type.length != samples_value.length) {
      objLogger.fatal(CGHUtil.getDebugMsg(1010,
          "Mismatch in number of tokens in sampleInfo."));
      return null;
    }

    HashMap map = new HashMap();

    if (map == null) {
      map = new HashMap();
    }

    // A repeated column name keeps only its last entry.
    for (int i = 0; i < samples_value.length; i++) {
      MicroArraySampleInfo sampleEntry = new MicroArraySampleInfo();
      sampleEntry.name = samples_name[i];
      sampleEntry.type = samples_type[i];
      sampleEntry.value = samples_value[i];
      map.put(sampleEntry.name, sampleEntry);
    }

    return map;
  }

  /**
   * Derives the design identifier from a barcode that starts with 1 or 2. The second character
   * gives the identifier's length, and the identifier starts at the third character and is
   * left-padded with zeros to six. For 25123456789 the length is 5, the identifier 12345 and the
   * result 012345. Any other first character, a non-digit length or a null barcode throws
   * CGHException 5154. A barcode shorter than its stated length throws
   * StringIndexOutOfBoundsException instead, which the OK loop treats as a failed file.
   */
  private String getDesignIdentifier(String bc) throws CGHException {
    if (bc != null) {
      String amdId = null;
      if (bc.charAt(0) == '2' || bc.charAt(0) == '1') {
        int amdidLength = 0;
        try {
          amdidLength = Integer.parseInt(bc.substring(1, 2));
        } catch (NumberFormatException e1) {
          objLogger.warn("Not a proper FE File. Amadid not found.");
          throw new CGHException(5154);
        }
        amdId = bc.substring(2, 2 + amdidLength);
        while (amdId.length() < 6) {
          amdId = "0" + amdId;
        }
      } else {
        objLogger.warn("Not a proper FE File. Amadid not found.");
        throw new CGHException(5154);
      }
      return amdId;
    } else {
      objLogger.warn("Not a proper FE File. Amadid not found.");
      throw new CGHException(5154);
    }
  }

  /**
   * From the experiment properties dialog, the properties are shown again. headers is cleared so
   * setDialogTitle reads it afresh.
   */
  void cancelBtn_actionPerformed(ActionEvent e) {
    String param = (String) workSpace.get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);
    if (param != null && param.equals("EXPPROPDLG")) {
      callCommand("SHOW_EXPERIMENT_PROPS");
    }
    headers = null;
    close();
  }

  /** Get data for create UI */
  public void editColumnsDialog(String[] fileNames) {
    int size = fileNames.length;
    if (size < 0) {
      size = 0;
    }

    // Called with noFindDesign false and isSafRows true, so getTableValue reads each file's
    // barcode when SAF rows are loaded and returns {data, barcodes}, where data has four columns
    // per row.
    Object[] tableObjects = getTableValue(fileNames, false, null, null, null, null, null, null,
        null, true);
    barcodes = (String[]) tableObjects[1];
    Object[][] data = (Object[][]) tableObjects[0];
    // useFourCol may have been set while getTableValue looked up SAF rows, so it is checked only
    // after that call. The four-column model takes the data directly; the two-column model is
    // filled cell by cell below.
    if (isUseFourCol()) {
      experimentTable.setModel(new ImportFEFilesTableModel(data, barcodes, fileNames));
    } else {
      experimentTable.setModel(new ImportFEFilesTableModel(size, 2));
    }

    TableColumnModel colTable = experimentTable.getColumnModel();
    experimentTable.setRowHeight(20);

    // col moves from 0 to 1, and then to 2 and 3 in four-column mode. The post-increment after the
    // first renderer is what moves it to the Dye Flip column.
    int col = 0;

    colTable.getColumn(col).setHeaderValue("Global Display Name");
    colTable.getColumn(col++).setCellRenderer(new MyTableCellRenderer());

    colTable.getColumn(col).setHeaderValue("Dye Flip");
    colTable.getColumn(col).setCellEditor(new MyComboBoxEditor(new JComboBox(polarityValues)));
    colTable.getColumn(col).setCellRenderer(new MyComboBoxRenderer(polarityValues));
    colTable.getColumn(col).setMaxWidth(100);
    colTable.getColumn(col).setMinWidth(100);

    if (isUseFourCol()) {
      colTable.getColumn(++col).setHeaderValue(
          CGHMessages.getMessage(31231));
      colTable.getColumn(col).setCellEditor(
          new MyCheckBoxEditor(new JCheckBox(CGHMessages.getMessage(
              31232))));
      colTable.getColumn(col).setCellRenderer(new MyCheckBoxRenderer());
      colTable.getColumn(col).setMaxWidth(90);
      colTable.getColumn(col).setMinWidth(90);

      colTable.getColumn(++col).setHeaderValue(
          CGHMessages.getMessage(31233));
      colTable.getColumn(col).setCellEditor(
          new MyComboBoxEditor(new JComboBox<String>()));
      colTable.getColumn(col).setCellRenderer(new MyComboBoxRenderer());
    } else {
      // Only the name and polarity columns of data are copied; the SAF columns are not used in
      // two-column mode.
      for (int i = 0; i < fileNames.length; i++) {
        experimentTable.setValueAt(data[i][GD_NAME_COL_INDEX], i, GD_NAME_COL_INDEX);
        experimentTable.setValueAt(data[i][POLARITY_COL_INDEX], i, POLARITY_COL_INDEX);
      }
    }
  }

  /**
   * Builds table rows for a list of files. With noFindDesign false it allocates four columns,
   * reads barcodes itself and returns {data, bcs}. With noFindDesign true it uses the given bcs,
   * plrs and designNames, fills nine columns including samples and design status, and returns
   * {data}. Values from a file's SAF row override the file name and default polarity, while a
   * gdNames entry that matches one of the SAF rows restores the file name and the plrs polarity.
   */
  public static Object[] getTableValue(String[] fileNames, boolean noFindDesign,
      String bcs[], String designNames[], HashMap<String, Object[]> msgList, int[] plrs,
      String[] gdNames, String[] greenSamples, String[] redSamples, boolean isSafRows) {

    Object[] retObjs = null;
    Object[][] data = null;
    if (!noFindDesign) {
      data = new Object[fileNames.length][4];
      bcs = new String[fileNames.length];
    } else {
      data = new Object[fileNames.length][9];
    }

    boolean enabled = true;
    // SAF lookups, and the barcode reads that feed them, happen only when the static SAF map holds
    // rows; otherwise the entries of a freshly allocated bcs stay null.
    if (mapOfwhiteSAFRows == null || mapOfwhiteSAFRows.size() == 0) {
      enabled = false;
    }

    for (int i = 0; i < fileNames.length; ++i) {
      String name = getNameWithoutPath(fileNames[i]);
      String gdName = name;
      // The default polarity is Normal when reading files; otherwise it is the passed plrs value
      // converted by covertToColPol, so plrs must then be non-null.
      String polarity = (!noFindDesign ? polarityValues[0]
          : covertToColPol(new Integer(plrs[i])));

      String gSample = (greenSamples != null && greenSamples.length > i ? greenSamples[i] : " ");
      String rSample = (redSamples != null && redSamples.length > i ? redSamples[i] : " ");
      // default value for Use this SAF Attr column
      boolean enableChkBox = false;

      ArrayList<SAFRowData> listOfSAFRows = null;

      if (enabled) {
        try {
          if (!noFindDesign) {
            bcs[i] = getBarcode(fileNames[i]);
          }

          if (isSafRows) {
            // getSAFRowFor also sets useFourCol when the barcode has more than one SAF row.
            listOfSAFRows = getSAFRowFor(bcs[i]);

            if (listOfSAFRows != null && listOfSAFRows.size() > 0) {
              enableChkBox = true;
              for (int k = 0; k < listOfSAFRows.size(); k++) {
                SAFRowData safRowData = listOfSAFRows.get(0);
                // Display name, polarity and samples are taken from the first SAF row. Sample
                // values are reference IDs and are replaced by the genotype reference name when
                // one matches.
                gdName = safRowData.getOtherValues("Global Display Name");
                polarity = covertToColPol(safRowData.getPolarity());
                gSample = safRowData.getGreenSample();
                // getting Genotype names using Genotype Reference IDs.
                if (gSample != null) {
                  GenotypeReference gRef = workSpace.getGenotypeReferences()
                      .getGenotypeReferenceWithId(gSample);
                  if (gRef != null) {
                    gSample = gRef.getName();
                  }
                }
                rSample = safRowData.getRedSample();
                // getting Genotype names using Genotype Reference IDs.
                if (rSample != null) {
                  GenotypeReference gRef = workSpace.getGenotypeReferences()
                      .getGenotypeReferenceWithId(rSample);
                  if (gRef != null) {
                    rSample = gRef.getName();
                  }
                }
              }
            }

          }
        } catch (IOException e) {
          objLogger.error((new CGHException(1000,
          e)).toString());
        }

      }

      // The use flag starts false and the mapped name null; the two checks below may set them.
      data[i][GD_NAME_COL_INDEX] = gdName;
      data[i][POLARITY_COL_INDEX] = polarity;
      if (noFindDesign) {
        data[i][GREEN_SAMPLE_COL_INDEX] = gSample;
        data[i][RED_SAMPLE_COL_INDEX] = rSample;
      }
      data[i][MAPPED_SAF_ROW_COL_INDEX] = null;
      data[i][USE_SAF_ROW_COL_INDEX] = false;

      // A name in gdNames, other than the text null, marks the row as mapped to that SAF row.
      if (gdNames != null && gdNames[i] != null && !gdNames[i].equalsIgnoreCase("null")) {
        data[i][MAPPED_SAF_ROW_COL_INDEX] = gdNames[i];
        data[i][USE_SAF_ROW_COL_INDEX] = true;

      }

      // When the barcode has SAF rows, the row is mapped to the first row's display name. If
      // gdNames names one of those rows, that name is kept as the mapping instead, and the name,
      // polarity and samples revert to the file name and the passed values.
      if (isSafRows && enableChkBox) {
        data[i][MAPPED_SAF_ROW_COL_INDEX] = gdName;
        data[i][USE_SAF_ROW_COL_INDEX] = true;

        if (gdNames != null && gdNames[i] != null && !gdNames[i].equalsIgnoreCase("null")) {
          Object polaritySAF = getColValFromSAFRowWithGDNameAs(listOfSAFRows, gdNames[i],
              "Polarity");
          if (polaritySAF != null) {
            data[i][MAPPED_SAF_ROW_COL_INDEX] = gdNames[i];
            data[i][USE_SAF_ROW_COL_INDEX] = true;
            gdName = name;
            polarity = covertToColPol(new Integer(plrs[i]));
            data[i][GD_NAME_COL_INDEX] = gdName;
            data[i][POLARITY_COL_INDEX] = polarity;
            if (noFindDesign) {
              data[i][GREEN_SAMPLE_COL_INDEX] = (greenSamples != null && greenSamples.length > i ? greenSamples[i]
                  : " ");
              data[i][RED_SAMPLE_COL_INDEX] = (redSamples != null && redSamples.length > i ? redSamples[i]
                  : " ");
            }
          }
        }
      }

      if (noFindDesign && designNames[i] != null) {
        // The design name is the identifier up to its last underscore, so ABC_123 gives ABC; an
        // identifier without an underscore is kept whole.
        String dName = designNames[i].substring(0, (designNames[i].lastIndexOf("_") == -1 ? designNames[i]
            .length() : designNames[i].lastIndexOf("_")));
        data[i][DESIGN_NAME_COL_INDEX] = dName;
        Designs des = workSpace.getDesigns();
        Design dd = des.getDesignById(designNames[i]);
        if (dd != null) {
          // Status is one of Already Present (with the genome build filled in), Not Allowed, Not
          // Found, or Path Provided when msgList has an entry for the trimmed name, whose second
          // element is shown as the genome build.
          data[i][DESIGN_STATUS_COL_INDEX] = "Already Present";
          data[i][DESIGN_GB_COL_INDEX] = dd.getGenomeBuild();
          continue;
        }

        // check if that design is restricted from import.
        boolean isDesignRemovedFromServer = AbstractPersistenceType.getInstance()
            .isDataAvailableForEArrayDesign(designNames[i]);
        // isDataAvailableForEArrayDesign returning true is shown as Not Allowed.
        if (isDesignRemovedFromServer) {
          data[i][DESIGN_STATUS_COL_INDEX] = "Not Allowed";
          continue;
        }
        data[i][DESIGN_STATUS_COL_INDEX] = "Not Found";
        if (msgList == null || msgList.size() == 0) {
          continue;
        }
        Object[] objs = msgList.get(dName);
        if (objs != null) {
          data[i][DESIGN_STATUS_COL_INDEX] = "Path Provided";
          data[i][DESIGN_GB_COL_INDEX] = objs[1];
        }
      }
    }

    if (noFindDesign) {
      retObjs = new Object[] {data};
    } else {
      retObjs = new Object[] {data, bcs};
    }

    return retObjs;
  }

  /**
   * Converts a polarity object to table text. Only a value whose string form is -1 gives Flipped;
   * null or any other value gives Normal.
   */
  public static String covertToColPol(Object plr) {
    String polarity = polarityValues[0];
    if (plr != null && plr.toString().equalsIgnoreCase("-1")) {
      polarity = polarityValues[1];
    }
    return polarity;
  }

  /**
   * @param bc
   * @return the SAF rows for the given barcode
   */
  static public ArrayList<SAFRowData> getSAFRowFor(String bc) {

    ArrayList<SAFRowData> rows = null;
    // Returns the SAF rows for a barcode, or null. As a side effect, more than one row sets
    // useFourCol, and the renderers and the editor can also trigger this while painting.
    if (bc != null && mapOfwhiteSAFRows != null) {
      rows = mapOfwhiteSAFRows.get(bc);
      if (rows != null && rows.size() > 1) {
        setUseFourCol(true);
      }
    }
    return rows;
  }

  /**
   * @param filePath
   * @return
   * @throws IOException
   */
  static public String getBarcode(String filePath) throws IOException {
    // Reads the barcode from the second and third header lines with the same padding as the OK
    // loop. Unlike that loop, it returns the last value read when the values run out or the
    // barcode column is absent, and null when the header has fewer than three lines. IOException
    // propagates to the caller.
    String bc = null;
    BufferedReader bReader = new BufferedReader(
        new FileReader(filePath));
    bReader.readLine();
    String ftColums = bReader.readLine();
    String ftColumnVals = bReader.readLine();
    bReader.close();
    if (ftColums == null || ftColumnVals == null) {
      return null;
    }
    while (ftColums.indexOf("\t\t") != -1) {
      ftColums = ftColums.replace("\t\t", "\t \t");
    }
    while (ftColumnVals.indexOf("\t\t") != -1) {
      ftColumnVals = ftColumnVals.replace("\t\t", "\t \t");
    }
    if (ftColumnVals.indexOf("\t\n") != -1) {
      ftColumnVals = ftColumnVals.replace("\t\n", "\t \n");
    }
    if (ftColumnVals.indexOf("\t\r") != -1) {
      ftColumnVals = ftColumnVals.replace("\t\r", "\t \r");
    }
    StringTokenizer st = new StringTokenizer(ftColums, "\t");
    StringTokenizer st2 = new StringTokenizer(ftColumnVals, "\t");
    while (st.hasMoreTokens()) {
      String currentID = st.nextToken();
      if (st2.hasMoreTokens()) {
        bc = st2.nextToken();
        if (currentID.equals("FeatureExtractor_Barcode")) {
          return bc;
        } else {
          continue;
        }
      } else {
        return bc;
      }
    }
    return bc;
  }

  /**
   * Strips the directory and the last extension: with / as separator, /data/scan.v2.txt gives
   * scan.v2. A null path is returned as null.
   */
  static public String getNameWithoutPath(String filePath) {
    String fileNameWithoutPath = filePath;

    if (filePath != null) {
      int fileNameIndex = filePath.lastIndexOf(System.getProperty("file.separator"));
      if (fileNameIndex > -1) {
        fileNameWithoutPath = filePath.substring(fileNameIndex + 1);
      } else {
        fileNameWithoutPath = filePath;
      }
      int dotIndex = fileNameWithoutPath.lastIndexOf(".");
      if (dotIndex > -1) {
        fileNameWithoutPath = fileNameWithoutPath.substring(0, dotIndex);
      }
    }

    return fileNameWithoutPath;
  }

  // Class for CheckBox Renderer
  public class MyCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
    /**
     * Shows the SAF check box enabled only when the row's barcode has SAF rows; the cell value
     * must be a Boolean.
     */
    public MyCheckBoxRenderer() {
      setText(CGHMessages.getMessage(31232));
    }

    public Component getTableCellRendererComponent(JTable table, Object tableValue,
        boolean flag, boolean flag1, int i, int j) {
      boolean enable = getEnabledVal(getBarcode(i, barcodes, headers[i]));
      setEnabled(enable);
      setSelected(((Boolean) tableValue).booleanValue());
      return this;
    }
  }

  // Class for CheckBox Edtitor
  public class MyCheckBoxEditor extends DefaultCellEditor {
    JCheckBox checkBox = null;

    /**
     * The editor shows the cell's Boolean on the check box it was built with; DefaultCellEditor
     * returns the edited value to the table.
     */
    public MyCheckBoxEditor(JCheckBox mb) {
      super(mb);
      this.checkBox = mb;
    }

    public Component getTableCellEditorComponent(JTable table, Object obj, boolean flag, int i,
        int j) {

      checkBox.setSelected(((Boolean) obj).booleanValue());

      return checkBox;
    }

  }

  // Class for ComboBox Editor
  public class MyComboBoxEditor extends DefaultCellEditor {

    public MyComboBoxEditor(JComboBox mb) {
      super(mb);
    }

    /**
     * In the mapped SAF column, the combo box is refilled on each edit with the display names of
     * the row's SAF rows. The cell value is preselected only when the row's use box is ticked;
     * other columns just select the cell value.
     */
    public Component getTableCellEditorComponent(JTable table, Object obj, boolean flag, int row,
        int column) {
      JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(table, obj, flag,
          row, column);
      if (column == MAPPED_SAF_ROW_COL_INDEX) {
        comboBox.removeAllItems();
        ArrayList<SAFRowData> listOfSAFRows = getSAFRowFor(getBarcode(row, barcodes,
            headers[row]));
        if (listOfSAFRows != null && listOfSAFRows.size() > 0) {
          for (int k = 0; k < listOfSAFRows.size(); k++) {
            comboBox.addItem(listOfSAFRows.get(k).getOtherValues(
                "Global Display Name"));
          }
          boolean useSAFRow = (boolean) table.getValueAt(row, USE_SAF_ROW_COL_INDEX);
          if (useSAFRow) {
            comboBox.setSelectedItem(obj);
          }
        }
      } else {
        comboBox.setSelectedItem(obj);
      }
      return comboBox;
    }

  }

  // Class for ComboBox Renderer
  public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {
    public MyComboBoxRenderer(String[] item) {
      super(item);
    }

    public MyComboBoxRenderer() {
    }

    /**
     * In the mapped column the renderer refills its items for the row and shows the mapped name,
     * or the first name when none is set. It is enabled only when SAF rows exist and the use box
     * is ticked. In the polarity column it selects the cell text among the fixed items.
     */
    public Component getTableCellRendererComponent(JTable table, Object tableValue,
        boolean flag, boolean flag1, int i, int j) {
      if (j == MAPPED_SAF_ROW_COL_INDEX) {
        removeAllItems();

        ArrayList<SAFRowData> listOfSAFRows = getSAFRowFor(getBarcode(i, barcodes,
            headers[i]));
        if (listOfSAFRows != null && listOfSAFRows.size() > 0) {
          for (int k = 0; k < listOfSAFRows.size(); k++) {
            addItem(listOfSAFRows.get(k).getOtherValues("Global Display Name"));
          }
          boolean useSAFRow = (boolean) table.getValueAt(i, USE_SAF_ROW_COL_INDEX);
          if (useSAFRow) {
            Object cellValue = table.getValueAt(i, j);
            if (cellValue != null) {
              setSelectedItem(cellValue);
            } else {
              // With no mapped row selected, the first SAF display name is shown.
              setSelectedItem(getItemAt(0));
            }
            setEnabled(true);
          } else {
            setEnabled(false);
          }
        } else {
          setEnabled(false);
        }
      } else {
        setSelectedItem(tableValue);
      }
      return this;
    }
  }

  /**
   * True when the barcode has at least one SAF row; unlike getSAFRowFor, it never changes
   * useFourCol.
   */
  static public boolean getEnabledVal(String bc) {
    boolean enabelVal = false;
    if (bc != null && mapOfwhiteSAFRows != null) {
      ArrayList<SAFRowData> list = mapOfwhiteSAFRows.get(bc);
      if (list != null && list.size() > 0) {
        enabelVal = true;
      }
    }
    return enabelVal;
  }

  /**
   * Uses the cached barcode at index whenever the array is long enough, even if that entry is
   * null, and reads the file otherwise. An IOException is printed and null returned.
   */
  static public String getBarcode(int index, String[] barcods, String filePath) {
    String bc = null;
    try {
      if (barcods != null && barcods.length > index) {
        bc = barcods[index];
      } else {
        bc = DyeFlipDialog.getBarcode(filePath);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bc;
  }

  /**
   * Finds the first SAF row whose Global Display Name equals gdName, ignoring case, and returns
   * the requested column. Polarity is returned as stored, Green or Red Sample is resolved to a
   * genotype reference name when one matches, and any other column is returned by name. Returns
   * null when no row matches.
   */
  static public Object getColValFromSAFRowWithGDNameAs(ArrayList<SAFRowData> listOfSAFRows,
      String gdName, String colName) {
    if (listOfSAFRows != null && listOfSAFRows.size() > 0) {
      SAFRowData sData = null;
      Iterator<SAFRowData> it = listOfSAFRows.iterator();
      while (it.hasNext()) {
        sData = it.next();
        if (sData.getOtherValues("Global Display Name").equalsIgnoreCase(gdName)) {
          if (colName.equalsIgnoreCase("Polarity")) {
            return sData.getPolarity();
          } else if (colName.equalsIgnoreCase("Green Sample")) {
            String greenSample = sData.getGreenSample();
            // getting Genotype names using Genotype Reference IDs.
            if (greenSample != null) {
              GenotypeReference gRef = workSpace.getGenotypeReferences()
                  .getGenotypeReferenceWithId(greenSample);
              if (gRef != null) {
                greenSample = gRef.getName();
              }
            }
            return greenSample;
          } else if (colName.equalsIgnoreCase("Red Sample")) {
            String samp = sData.getRedSample();
            // getting Genotype names using Genotype Reference IDs.
            if (samp != null) {
              GenotypeReference gRef = workSpace.getGenotypeReferences()
                  .getGenotypeReferenceWithId(samp);
              if (gRef != null) {
                samp = gRef.getName();
              }
            }
            return samp;
          } else {
            return sData.getOtherValues(colName);
          }
        }
      }
    }

    return null;
  }

  // Class for Table cell rendering
  public class MyTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Paints a name cell red when the name is in duplicateNamesInApplication; that list stays null
     * until OK has been pressed.
     */
    public Component getTableCellRendererComponent(JTable table, Object tableValue,
        boolean isSelected, boolean flag1, int row, int column) {
      Component retVal = super.getTableCellRendererComponent(table, tableValue, isSelected, flag1,
          row, column);
      String gdName = table.getValueAt(row, column).toString();
      if (gdName != null && duplicateNamesInApplication != null
          && duplicateNamesInApplication.contains(gdName)) {
        retVal.setBackground(Color.RED);
      }
      return retVal;
    }
  }

  /**
   * True as soon as any file path ends with .gpr.
   */
  private boolean checkForAxonImport(String[] files) {
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].endsWith(".gpr"))
          return true;
      }
    }
    return false;
  }

  /**
   * Checks each Axon file before import and returns false at the first blocking problem, after
   * telling the user. Blocking problems are an unreadable header, a design not yet imported, an
   * existing array that belongs to an experiment during background import, and an existing name
   * without overwrite.
   */
  private boolean validateAxonFiles(String[] files, boolean isBackGrndImp) {
    WorkSpace workSpace = DyeFlipDialog.workSpace;
    ArrayList<String> allImportedBarcodes = new ArrayList<String>();
    boolean force = true;
    for (int i = 0; i < files.length; i++) {
      String[] amdidBC = getAxonAmdidNBarcode(files[i]);
      if (amdidBC == null || amdidBC.length != 2) {
        objLogger.error(files[i] + "is corrupted.");
        return false;
      }
      String amdid = amdidBC[0];
      String bc = amdidBC[1];
      // Axon design names carry an Axon_ prefix, which is removed in the message.
      if (workSpace.getDesigns().getAllDesignsByName(amdid).length <= 0) {
        objLogger.error("Import design " + amdid + "before importing file " + files[i]);
        JOptionPane.showMessageDialog(CGHUIManager.frame, "Import Design("
            + amdid.replace("Axon_", "") + ") before importing array "
            + experimentTable.getValueAt(i, GD_NAME_COL_INDEX));
        return false;
      }

      MicroArray foundMA = workSpace.getMicroArrays().getMicroArrayByName(
          (String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX));
      if (foundMA != null) {
        if (importRemainingArrays) {
          continue;
        }
        // validating to check if microarray is associated with an experiment then it can not be
        // overwriteed
        if (isBackGrndImp) {
          Experiments allExpe = workSpace.getExperiments();
          for (int l = 0; l < allExpe.size(); ++l) {
            Experiment experiment = allExpe.get(l);
            if (experiment.getArrayById(foundMA.getId()) != null) {
              objLogger.error((String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX)
                  + " Cannot import in background as part of experiment.");
              JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                  20140,
                  new String[] { (String) experimentTable.getValueAt(i,
                      GD_NAME_COL_INDEX)}));
              return false;
            }

          }
        }
        String strs[] = {(String) experimentTable.getValueAt(i, GD_NAME_COL_INDEX)};
        boolean noOverwrite = (!overwriteArrays);
        if (noOverwrite) {
          objLogger.error("Array name" + strs[0] + " already exist.");
          JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
              10007, strs));
          return false;
        } else {
          force = false;
        }
      }

      if (force == true) {
        // see if this a duplicate barcode
        MicroArray anotherArray[] = null;
        anotherArray = workSpace.getMicroArrays().getMicroArrayByAttribute("Barcode", bc);

        // A barcode held by an existing array, or by an earlier file of this batch, is logged and
        // shown; the barcode is then recorded so that later files with it are reported as already
        // queued.
        if (anotherArray != null || allImportedBarcodes.indexOf(bc) != -1) {
          String[] errorMsgParameter = {bc};
          if (anotherArray != null) {
            objLogger.error(bc + " is already imported. " + files[i]);
            JOptionPane.showMessageDialog(CGHUIManager.frame, bc + " is already imported.");
          } else {
            objLogger.error(bc + " is already in line for import. " + files[i]);
            JOptionPane.showMessageDialog(CGHUIManager.frame, bc
                + " is already in line for import.");
          }

        }

        if (allImportedBarcodes.indexOf(bc) == -1) {
          allImportedBarcodes.add(bc);
        }
      }
    }
    return true;
  }

  /**
   * Reads the Axon header and returns {design name, barcode}, where the design name is Axon_
   * followed by the DesignID header. A missing barcode is taken from an ArrayName of exactly two
   * underscore-separated parts, so Slide_ABC gives ABC. A missing DesignID is derived from the
   * barcode by the rule in getDesignIdentifier. Any failure is logged and shown, and null is
   * returned.
   */
  private String[] getAxonAmdidNBarcode(String filename) {
    ATFHeader readHelper = new ATFHeader();
    FileInputStream inputStream = null;
    String barCode = null;
    String amdid = null;
    String[] amdidNbc = new String[2];
    try {
      inputStream = new FileInputStream(filename);
      BufferedReader actualDataReader = new BufferedReader(
          new InputStreamReader(inputStream), 2097152);
      readHelper.read(actualDataReader);
      actualDataReader.close();
      inputStream.close();

      barCode = (String) readHelper.getHeaders().get("Barcode");
      Object obj = null;
      String designId = (String) readHelper.getHeaders().get("DesignID");
      if (null != designId) {
        obj = "Axon_" + designId;
      }
      // Both header values are present and non-empty, so they are returned as read.
      if (barCode != null && obj != null && barCode.length() > 0 && ((String) obj).length() > 0) {
        amdidNbc[0] = "" + obj;
        amdidNbc[1] = barCode;
        return amdidNbc;
      }

      if (barCode == null || barCode.length() <= 0) {
        String arrayName = (String) readHelper.getHeaders().get("ArrayName");
        if (arrayName != null && arrayName.length() > 0) {
          String[] tokens = arrayName.split("_");
          if (tokens.length == 2) {
            barCode = tokens[1];
          } else {
            throw new Exception("Barcode not present in the axon data file" + filename);
          }
        } else {
          throw new Exception("Barcode not present in the axon data file" + filename);
        }
      }

      if (obj == null || ((String) obj).length() <= 0) {
        // Same barcode rule as getDesignIdentifier, but a failure here throws a plain Exception,
        // which the catch below turns into a corrupted-file message.
        if (barCode.charAt(0) == '2' || barCode.charAt(0) == '1') {
          int amdidLength = 0;
          amdidLength = Integer.parseInt(barCode.substring(1, 2));
          amdid = barCode.substring(2, 2 + amdidLength);

          while (amdid.length() < 6) {
            amdid = "0" + amdid;
          }

        } else {
          throw new Exception("Amdid not present in axon data file " + filename);
        }

        obj = "Axon_" + amdid;
      }

      amdidNbc[0] = "" + obj;
      amdidNbc[1] = barCode;
      return amdidNbc;

    } catch (Exception e) {
      objLogger.error(filename + " is corrupted. " + e);
      JOptionPane.showMessageDialog(CGHUIManager.frame, filename + " is corrupted.");
    }
    return null;
  }
}
