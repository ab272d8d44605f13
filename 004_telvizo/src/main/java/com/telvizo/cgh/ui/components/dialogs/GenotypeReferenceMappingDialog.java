/*
 * Shows a two-table preview of a tab-delimited genotype reference file and, on import, hands the
 * parsed data to the workspace. showDataInDialog takes the file name from the workspace;
 * readHeader parses the block after the "#REFERENCE SAMPLES" line into column lists and an
 * uppercase id list, and readData parses the "#REFERENCE GENOTYPES" block, dropping references
 * that lack required columns and deriving a 1/0 IS_DOUBLY_CUT value for some of them. The Import
 * button removes ids that are to be skipped, rereads the genotype block without the preview line
 * cap, stores the lists under workspace keys and runs the IMPORT_GENOTYPE command. readHeader must
 * run before readData, and both keep referenceIdList and headerRows row-aligned.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class GenotypeReferenceMappingDialog extends CGHDialog
{
  private static Logger              logger    = org.apache.log4j.Logger
      .getLogger(GenotypeReferenceMappingDialog.class.getName());
  /**
   * Line cap for one pass of readData: it counts lines consumed, including blank and rejected
   * ones, not rows kept. Being static, every instance shares it; the import handler raises it to
   * the block's line count and its finally block sets it back to 15.
   */
  private static int PREVIEW_ROW_DATA_COUNT = 15;
  /**
   * Field separator for both blocks; a line is split on single tabs after empty cells have been
   * padded.
   */
  public final String DElIMETER = "\t";


  /**
   * Uppercased, trimmed names from the reference samples header, in file order; there is one entry
   * per column list in headerRows.
   */
  private ArrayList<String>          genotypeHeadersColumnsNameList = null;
  /**
   * Columns kept for the genotype table, each either "ID|COLUMN" or a plain name; during row
   * reading a derived "ID|IS_DOUBLY_CUT" name is inserted right after that reference's genotype
   * column.
   */
  private ArrayList<String>          genotypeReferenceColumnsNameList = null;
  /**
   * Column-major sample data: one list per header column, each holding that column's value for
   * every kept row. Row i belongs to referenceIdList entry i, so every removal from one must be
   * repeated at the same index in the other.
   */
  private ArrayList                  headerRows                = null;
  /**
   * Column-major genotype data, one list per kept or derived column, filled by readData up to the
   * current line cap.
   */
  private ArrayList                  referenceRows             = null;
  /**
   * Uppercased REFERENCE_ID values in file order with no duplicates; narrowed by readData and by
   * the import handler.
   */
  private ArrayList<String>          referenceIdList           = null;
  private String                      fileName                  = null;

  private JTable                      headertable;
  private JTable                      datatable;
  private JScrollPane                 jspHeader;
  private JScrollPane                 jspData;
  private JCheckBox                   overwriteGenotypeReferences;
  private JButton importBtn;

  /**
   * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
   */
  @Override
  public void dialogClosed()
  {
  }

  /**
   * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
   */
  @Override
  public void dialogClosing()
  {
  }

  /**
   * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
   */
  @Override
  public Dimension getDialogSize()
  {
    return new Dimension(920, 460);
  }

  @Override
  public boolean closeOnSuccess()
  {
    return true;
  }

  /**
   * @see CGHDialog#setDataInWorkSpace(WorkSpace)
   */
  @Override
  public void setDataInWorkSpace(WorkSpace workspace)
  {
  }

  /**
   * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
   */
  @Override
  public String setDialogTitle()
  {
    return CGHMessages.getMessage(31605);
  }

  /**
   * @see CGHDialog#showDataInDialog(WorkSpace)
   */
  @Override
  public void showDataInDialog(WorkSpace workspace)
  {
    // The name comes from workspace key 30569, and every reading pass below reopens the file from
    // its start.
    this.fileName = (String) workspace.get(30569);

    // A missing name is only logged; the reads below still run.
    if (this.fileName == null)
    {
      logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
    }

    // readHeader must come first: readData walks referenceIdList and trims headerRows, and
    // readHeader builds both.
    try
    {
      // Populate data objects
      readHeader();
      readData();
    }
    catch (CGHException ex)
    {
      // A format error is shown, the dialog is closed, and the error is rethrown as an unchecked
      // NullPointerException, so this method ends without building the tables.
      JOptionPane.showMessageDialog(CGHUIManager.frame, ex.getMessage(),
                                    getLiteral(2005), JOptionPane.ERROR_MESSAGE);
      close();
      throw new NullPointerException(ex.getMessage());
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
      // An index error while splitting the file gets a generic message and ends setup in the same
      // way.
      logger.error("Err occured while fetching headers from Genotype reference file: " + ex);
      JOptionPane
          .showMessageDialog(CGHUIManager.frame,
                             getLiteral(31606),
                             getLiteral(2005), JOptionPane.ERROR_MESSAGE);
      close();
      throw new NullPointerException("Setup unsuccessful, failed to create data");
    }
    catch (FileNotFoundException ex)
    {
      // File errors are only logged, so setup goes on with whatever lists were built; a list still
      // null falls back to an empty table below.
      logger.error("Err occured while fetching headers from SAF file: " + ex);
      ex.printStackTrace();
    }
    catch (IOException ex)
    {
      logger.error("Err occured while fetching headers from SAF file: " + ex);
      ex.printStackTrace();
    }

    MappingTableModel reportTableModel = null;

    // The row count is the length of the first column list, because every kept row adds one value
    // to each column. With no data the model has zero rows and zero columns.
    if(headerRows != null) {
      reportTableModel = new MappingTableModel(((ArrayList)headerRows.get(0)).size(),genotypeHeadersColumnsNameList, headerRows);
    }
    else {
      reportTableModel = new MappingTableModel(0 ,genotypeHeadersColumnsNameList, new ArrayList<String>());
    }

    // Set the table models
    headertable.setModel(reportTableModel);

    // Set column attributes
    TableColumnModel colModelSource = this.headertable.getColumnModel();

    int colCnt = this.headertable.getColumnCount();

    // Each column is sized to fit and kept at least 100 pixels wide; with auto-resize off, the
    // table scrolls sideways instead of squeezing columns.
    for (int i = 0; i < colCnt; i++)
    {
      TableColumn column = colModelSource.getColumn(i);
      column.sizeWidthToFit();
      column.setHeaderRenderer(new CGHHeaderRenderer(true));
      column.setMinWidth(100);
    }

    // The genotype table is built the same way; at this point referenceRows holds at most the
    // capped number of lines.
    if(referenceRows != null) {
      reportTableModel = new MappingTableModel(((ArrayList)referenceRows.get(0)).size(),genotypeReferenceColumnsNameList, referenceRows);
    }
    else {
      reportTableModel = new MappingTableModel(0 ,genotypeReferenceColumnsNameList, new ArrayList<String>());
    }

    // Set the table models
    datatable.setModel(reportTableModel);

    // Set column attributes
    colModelSource = this.datatable.getColumnModel();

    colCnt = this.datatable.getColumnCount();

    for (int i = 0; i < colCnt; i++)
    {
      TableColumn column = colModelSource.getColumn(i);
      column.sizeWidthToFit();
      column.setHeaderRenderer(new CGHHeaderRenderer(true));
      column.setMinWidth(100);
    }

  }

  /**
   * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
   */
  @Override
  public void createUI(JPanel jpnMain)
  {
    // Modal, so input to other windows is blocked while the dialog is shown.
    this.getDialogInstance().setModal(true);
    this.getDialogInstance().setResizable(true);

    jpnMain.setLayout(new GridBagLayout());

    // The tables and scroll panes must exist before the panels below add jspHeader and jspData;
    // getButtonPanel also creates importBtn.
    createTablePanel();
    JPanel btnPanel = getButtonPanel();

    JPanel headerPanel = new JPanel(new BorderLayout());
    headerPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
                                                           CGHMessages.getMessage(31607)));
    headerPanel.add(this.jspHeader, BorderLayout.CENTER);

    JPanel dataPanel = new JPanel(new BorderLayout());
    dataPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
                                                         CGHMessages.getMessage(31615)));
    dataPanel.add(this.jspData, BorderLayout.CENTER);

    // Only the two table panels have vertical weight 1.0, so extra height is split between them
    // while the checkbox, warning and buttons keep their preferred height.
    jpnMain.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(5, 5, 5, 5), 0, 0));

    // The data panel spans grid rows 1 to 3; the checkbox, the warning and the buttons follow at
    // rows 4, 5 and 6.
    jpnMain.add(dataPanel, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 5, 5, 5), 0, 0));


    // Read only when Import is pressed: if it is unchecked, every id the workspace already holds
    // is skipped as well.
    overwriteGenotypeReferences = new JCheckBox(CGHMessages.getMessage(31616));
    GridBagConstraints defaultconstraint = new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                  new Insets(0, 5, 5, 5), 0, 0);
    jpnMain.add(overwriteGenotypeReferences, defaultconstraint);

    GridBagConstraints messageconstraint = new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                  new Insets(0, 5, 5, 5), 0, 0);
    JLabel warningmsg = new JLabel(CGHMessages.getMessage(31656));
    warningmsg.setAlignmentY(JLabel.TOP_ALIGNMENT);
    jpnMain.add(warningmsg, messageconstraint);

    jpnMain.add(btnPanel, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 5, 5, 5), 0, 0));
  }

  private void createTablePanel() {
    // Both preview tables are read-only through MappingTableModel, and only whole-row selection is
    // enabled.
    headertable = new JTable();
    headertable.setRowHeight(22);
    headertable.setPreferredScrollableViewportSize(new Dimension(770, 50));

    headertable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    headertable.getTableHeader().setReorderingAllowed(false);
    headertable.setIntercellSpacing(new Dimension(1, 3));

    headertable.setCellSelectionEnabled(false);
    headertable.setColumnSelectionAllowed(false);
    headertable.setRowSelectionAllowed(true);
    // Auto-resize is off so the per-reference columns keep their widths and a horizontal scroll
    // bar appears.
    headertable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    headertable.setShowGrid(true);
    jspHeader = new JScrollPane(headertable);

    datatable = new JTable();
    datatable.setRowHeight(22);
    datatable.setPreferredScrollableViewportSize(new Dimension(770, 200));

    datatable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    datatable.getTableHeader().setReorderingAllowed(false);
    datatable.setIntercellSpacing(new Dimension(1, 3));

    datatable.setCellSelectionEnabled(false);
    datatable.setColumnSelectionAllowed(false);
    datatable.setRowSelectionAllowed(true);
    datatable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    datatable.setShowGrid(true);
    jspData = new JScrollPane(datatable);
  }

  private JPanel getButtonPanel() {
    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,15,10));

    JButton btnClose = new JButton(getLiteral(5123));
     importBtn = new JButton(getLiteral(5122));

    btnPanel.add(importBtn);
    btnPanel.add(btnClose);

    //Dialog listeners
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GenotypeReferenceMappingDialog.this.close();
      }
    });

    // Import runs in four steps: decide which ids to skip, ask the user to confirm, trim the id
    // list and sample columns, then reread the genotype block without the line cap and hand
    // everything to the workspace.
    importBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        ArrayList skippedReferenceIds = new ArrayList();

        // Global references may be replaced only when this property is true; it defaults to false.
        boolean allowGlobalTableUpdate = CGHUtil.getProperty("ALLOW_AGILENT_GENOTYPE_REFERENCE_LIST_UPDATE", false);
        WorkSpace ws = WorkSpace.getInstance();
        GenotypeReferences grs = ws.getGenotypeReferences();

        ArrayList globalGR = new ArrayList();
        ArrayList sharedGR = new ArrayList();
        AbstractPersistenceType pt = AbstractPersistenceType.getInstance();

        // Sorts every file id: known global ones go to globalGR and known shared ones to sharedGR;
        // a known reference that is neither is left to the overwrite choice below.
        for (String id : referenceIdList)
        {
          GenotypeReference gr = grs.getGenotypeReference(id);

          if(gr != null) {
            if (gr.isGlobal()) {
              globalGR.add(id);
            }
            else if (gr.isShared()) {
              sharedGR.add(id);
            }            
          }//end of if gr != null
          else {
            //Check in database if the Genotype Reference exists (Rdbms type only)
            //If anything is found act as if it is shared
            if(pt.isRDBMS()) {
              boolean idExists = pt.checkGenotypeReferenceInDatabase(id);
              if(idExists) {
                sharedGR.add(id);
              }
            }
          }
        }

        // Example: with the property false and ids A (global), B (shared) and C (new), A and B are
        // skipped and only C stays eligible.
        if (allowGlobalTableUpdate == false)
        {
          skippedReferenceIds.addAll(globalGR); //move global references to skipped
        }

        skippedReferenceIds.addAll(sharedGR); //move shared to skipped


        // Each id is added once, so the index lookups in the removal loop below always find it.
        if (overwriteGenotypeReferences.isSelected() == false)    //All existing will be skipped
        {
          for(String id : referenceIdList) {
            if(grs.getGenotypeReference(id) != null) {
              if (!skippedReferenceIds.contains(id))
                skippedReferenceIds.add(id);
            }
          }

          // Any skipped id needs consent: answering No or closing the prompt returns with the
          // lists untouched and the dialog still open.
          if(skippedReferenceIds.size() != 0) {
            String skippedIds = CGHUtil.convertArrayListToCommaDelString(skippedReferenceIds, 125, "<br>");
            String rdbmsMessage = "";

            if(pt.isRDBMS())
              rdbmsMessage = " and/or readonly genotype references";
            // Display the Exclusion info to user
            String message = CGHMessages.getPattern(31617, new Object[] {skippedIds, rdbmsMessage});

            int option = JOptionPane
                .showConfirmDialog(dlg, message,
                                   getLiteral(5157),
                                   JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION)
            {
              return;
            }
          }

          //Remove references from table
          for(String id : (ArrayList<String>) skippedReferenceIds) {
            // The id's position in referenceIdList is also its row in every headerRows column, so
            // that index is removed from each column to keep them aligned.
            int index = referenceIdList.indexOf(id);
            referenceIdList.remove(index);
            int counter = 0;
            for(String columnName : genotypeHeadersColumnsNameList) {
              ArrayList values = (ArrayList)headerRows.get(counter);
              values.remove(index);
              counter++;
            }
          }
        }
        else {  //All will update except if read only. So only read-only references will be skipped
          // With overwrite checked, ids the workspace already has stay eligible; only the global
          // ones (when updates are not allowed) and the shared ones gathered above are confirmed
          // and skipped.
          if(skippedReferenceIds.size() != 0) {
            String skippedIds = CGHUtil.convertArrayListToCommaDelString(skippedReferenceIds, 125, "<br>");
            String rdbmsMessage = "";

            if(pt.isRDBMS())
              rdbmsMessage = " and/or readonly genotype references";
            // Display the Exclusion info to user
            String message = CGHMessages.getPattern(31617, new Object[] {skippedIds, rdbmsMessage});

            int option = JOptionPane
                .showConfirmDialog(dlg, message,
                                   getLiteral(5157),
                                   JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION)
            {
              return;
            }
          }

          //Do the job remove references from table
          for(String id : (ArrayList<String>) skippedReferenceIds) {
            // Same aligned removal as in the branch above.
            int index = referenceIdList.indexOf(id);
            referenceIdList.remove(index);
            int counter = 0;
            for(String columnName : genotypeHeadersColumnsNameList) {
              ArrayList values = (ArrayList)headerRows.get(counter);
              values.remove(index);
              counter++;
            }
          }
        }

        // If every id was skipped, nothing is imported: the dialog closes, the user is told, and
        // GENOTYPE_REFERENCE_UPDATED runs instead of the import command.
        if(referenceIdList.size() == 0) {
          GenotypeReferenceMappingDialog.this.close();
          JOptionPane.showMessageDialog(CGHUIManager.frame, "No Genotype Reference samples has been imported.", CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
          GenotypeReferenceMappingDialog.this.callCommand("GENOTYPE_REFERENCE_UPDATED");
          return;
        }

        BufferedReader reader = null;

        try {
          String line = "";
          // Cleared here and rebuilt by the readData call below.
          genotypeReferenceColumnsNameList = new ArrayList<String>();

          // This pass only counts the lines of the genotype block so the line cap can be raised
          // for the full read.
          reader = new BufferedReader(new FileReader(fileName));

          while ((line = reader.readLine()) != null)
          {
            if (line.trim().toUpperCase().equals("#REFERENCE GENOTYPES"))
            {
              break;
            }
          }
          // Reads the block's header line, which the loop below counts along with the data lines.
          line = reader.readLine();

          int totalReference = 0;

          if(line != null) {
            // Example: a header, three data lines and a lone "#" give a total of 4. Blank lines
            // count too, and counting stops only at a lone "#" or at end of file, so the total is
            // never less than the lines readData's capped loop takes from this block.
            do {
              totalReference++;
              line = reader.readLine();
            } while(line != null && !(line.trim().equals("#")));
          }

          // The cap is only raised; a block of 15 lines or fewer is already covered by the
          // default.
          if(GenotypeReferenceMappingDialog.PREVIEW_ROW_DATA_COUNT < totalReference) {
            GenotypeReferenceMappingDialog.PREVIEW_ROW_DATA_COUNT = totalReference;
          }

          // The whole genotype block is reread; since referenceIdList is already trimmed, only
          // columns of the remaining ids are kept. For an unchanged file no more references are
          // dropped, because those lacking columns were removed on the first read.
          readData(); // read data with new genotype reference table limit

          // The five lists are stored under keys 30570 to 30574 before the import command runs.
          ws.set(30570, genotypeHeadersColumnsNameList);
          ws.set(30571, headerRows);
          ws.set(30572, genotypeReferenceColumnsNameList);
          ws.set(30573, referenceRows);
          ws.set(30574, referenceIdList);

          GenotypeReferenceMappingDialog.this.close();
          GenotypeReferenceMappingDialog.this.callCommand("IMPORT_GENOTYPE");
          // Key 31625 is read after the command returns: a non-empty value is listed to the user,
          // otherwise every remaining sample is reported as imported.
          String refIds = (String) WorkSpace.getInstance().get(31625);

          if(refIds != null && !refIds.equals("")) {
            String message = CGHMessages.getPattern(31623, new Object[] {refIds});
            JOptionPane.showMessageDialog(CGHUIManager.frame, message, CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
          }
          else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, "All selected genotype reference samples have been imported.", CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (Throwable t)
        {
          // Any failure, including a format error from readData, is shown to the user; if it came
          // from the command or later, the dialog has already been closed.
          t.printStackTrace();
          JOptionPane.showMessageDialog(CGHUIManager.frame, t.getMessage(), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
          // Puts the shared preview cap back, also when the import failed.
          GenotypeReferenceMappingDialog.PREVIEW_ROW_DATA_COUNT = 15;
          // This reader served only the counting pass; readData opens and closes its own.
          if(reader != null) {
            try {
              reader.close();
            }
            catch (IOException e) {e.printStackTrace();}
          }
        }
      }
    });
    return btnPanel;
  }

  /**
   * Parses the block after the "#REFERENCE SAMPLES" line: a tab-separated header, then rows up to
   * the next line starting with "#". It returns true on success. A missing marker or header, a
   * missing REFERENCE_ID or GENDER column, a bad gender, a repeated id or an empty block each
   * raise CGHException.
   */
  private boolean readHeader() throws CGHException, ArrayIndexOutOfBoundsException, FileNotFoundException, IOException
  {
    logger.debug(CGHUtil.getDebugMsg(1130, "readHeader"));
    boolean status = true;
    String line = "";
    String[] tokens = null;
    genotypeHeadersColumnsNameList = new ArrayList<String>();
    referenceIdList = new ArrayList<String>();

    BufferedReader reader = new BufferedReader(new FileReader(this.fileName));

    while ((line = reader.readLine()) != null)
    {
      if (line.trim().toUpperCase().equals("#REFERENCE SAMPLES"))
      {
        break;
      }
    }

    // The marker is matched on the trimmed, uppercased line, so case and surrounding spaces do not
    // matter; a null line means it was never found.
    if(line == null)
      throw new CGHException(31606);

    // fetch column header of the reference samples section
    line = reader.readLine();

    if(line == null)
      throw new CGHException(31606);

    if (line != null)
    {
      tokens = line.split(DElIMETER);
      int genderIndex = 0;

      for (int i = 0; i < tokens.length; i++)
      {
        // Because names are uppercased and trimmed, "gender" and " Gender " both match; if GENDER
        // appears more than once, the last such column is the one checked.
        String temp = tokens[i].toUpperCase().trim();
        genotypeHeadersColumnsNameList.add(temp);
        if (temp.equals("GENDER"))
        {
          genderIndex = i;
        }
      }

      // REFERENCE_ID and GENDER are required columns.
      if(!genotypeHeadersColumnsNameList.contains("REFERENCE_ID")) {
        throw new CGHException(31640);
      }
      else if(!genotypeHeadersColumnsNameList.contains("GENDER")) {
        throw new CGHException(31640);
      }

      // fetch data rows of the reference samples section
      int columnCount = genotypeHeadersColumnsNameList.size();
      // One list per header column; each kept row adds one value to every list.
      headerRows = new ArrayList(columnCount);

      for (int count = 0; count < columnCount; count++)
      {
        headerRows.add(new ArrayList());
      }

      line = reader.readLine();

      // Only leading blank lines are skipped here; the inner loop then reads the whole block and
      // returns, so this body runs at most once. If the first non-blank line starts with "#" or
      // the file ends, 31621 is thrown below.
      while (line != null && !(line.trim().startsWith("#")))  //while not end of section continue
      {
        if(line.trim().equals("")) {
          line = reader.readLine();
          continue;
        }

        while (line != null)
        {
          if (line != null)
          {
            if (line.trim().startsWith("#"))
            {
              break;
            }

            // Doubled tabs become tab-space-tab until none remain, so an empty cell still yields a
            // token; a trailing tab gets a space because split drops trailing empty strings.
            // Example: "S1\t\tmale\t" becomes "S1\t \tmale\t ", which splits into four tokens.
            while (line.indexOf("\t\t") >= 0)
              line = line.replaceAll("\t\t", "\t \t");
            if (line.endsWith("\t"))
              line = line + " ";
            tokens = line.split(DElIMETER);


            //Handling of missing values
            if (tokens.length != columnCount)
            {
              if (tokens.length == 1 && tokens[0].trim().length() == 0)
              {
                line = reader.readLine();
                continue;
              }
              else
              {
                String tokenList[] = new String[columnCount];

                for (int j = 0; j < tokenList.length; j++)
                {
                  if (j < tokens.length)
                  {
                    tokenList[j] = tokens[j];
                  }
                  else
                  {
                    tokenList[j] = "";
                  }
                }
                tokens = tokenList;
              }
            }
            else
            {
              // skip rows whose values are all blank
              int count = 0;
              while (count < columnCount && tokens[count] != null && tokens[count].trim().length() <= 0)
              {
                count++;
              }
              if (count == columnCount)
              {
                line = reader.readLine();
                continue;
              }
            }

            int column = 0;
            for (String token1 : tokens)
            {

              // Gender is matched case-insensitively; a padded missing gender is empty and so also
              // fails.
              if (column == genderIndex) {
                if (!token1.equalsIgnoreCase("male")
                    && !token1.equalsIgnoreCase("female"))
                {
                  // gender must be male or female
                  throw new CGHException(31690);
                }
              }
              ArrayList temp = (ArrayList) headerRows.get(column);
              temp.add(token1);

              // The raw value goes into headerRows while the uppercased form goes into
              // referenceIdList, so ids that differ only in case count as duplicates and abort the
              // whole read with 31624.
              if (column == genotypeHeadersColumnsNameList.indexOf("REFERENCE_ID")) {
                if(referenceIdList.contains(token1.toUpperCase())) {
                  throw new CGHException(31624);
                }
                else {
                  referenceIdList.add(token1.toUpperCase());
                }
              }
              column++;
            }
          }
          line = reader.readLine();
        }
        reader.close();

        logger.debug(CGHUtil.getDebugMsg(1131, "readHeader"));

        return status;
      }
      // section holds no reference sample rows
      throw new CGHException(31621);
    }
    else
      status = false;
    reader.close();

    logger.debug(CGHUtil.getDebugMsg(1131, "readHeader"));

    return status;
  }

  /**
   * Parses the block after the "#REFERENCE GENOTYPES" line into referenceRows, keeping only
   * columns for ids still in referenceIdList and reading at most PREVIEW_ROW_DATA_COUNT lines. It
   * also drops, from both referenceIdList and headerRows, any reference lacking one of its
   * per-reference columns, so it must run after readHeader. An empty block throws 31620.
   */
  private boolean readData() throws CGHException, ArrayIndexOutOfBoundsException,
      FileNotFoundException, IOException
  {
    logger.debug(CGHUtil.getDebugMsg(1130, "readData"));
    boolean status = true;

    String line = "";
    String[] tokens = null;
    genotypeReferenceColumnsNameList = new ArrayList<String>();

    BufferedReader reader = new BufferedReader(new FileReader(this.fileName));

    while ((line = reader.readLine()) != null)
    {
      // keyword of the reference genotypes section
      if (line.trim().toUpperCase().equalsIgnoreCase("#REFERENCE GENOTYPES"))
      {
        break;
      }
    }

    if(line == null)
      throw new CGHException(31606);

    // fetch column header of the reference genotypes section
    line = reader.readLine();

    if(line == null)
      throw new CGHException(31606);

    // Header names are uppercased, so "a|genotype" matches the uppercased reference id A.
    tokens = line.split(DElIMETER);
    ArrayList refHeaders = new ArrayList();
    for (int i = 0; i < tokens.length; i++)
    {
      refHeaders.add(tokens[i].toUpperCase().trim());
    }

    //Check if all mandatory columns are present
    if(!refHeaders.containsAll(GenotypeReferences.mandatorycolumnNotUsedWithName)) {
      throw new CGHException(31606);
    }

    //Check if any of the mentioned reference is having missing column
    //If a reference lacks one of its mandatory columns, drop that reference
    ArrayList refToRemove = new ArrayList();
    // refCount is an id's original position; subtracting the number already removed gives its
    // current row in headerRows. Example: for ids A, B and C where only A and C lack a column, A
    // is removed at 0 and C at 2 - 1 = 1.
    int refCount = 0;
    StringBuffer refNameToRemove = new StringBuffer("");

    int countDoublyCut = 0;
    ArrayList doublyCutRefList = new ArrayList();

    for (String refId: referenceIdList) {
      boolean missingRef = false;
      boolean isdoublyCutRef = false;

      for(String name: GenotypeReferences.mandatorycolumnUsedWithName) {
        // IS_DOUBLY_CUT is never looked up as an "ID|name" header. The reference is marked doubly
        // cut only when the file has both CUT_ALLELE and UNCUT_ALLELE; without them it is dropped
        // like a reference missing a column.
        if(!(refHeaders.contains(refId.toUpperCase() + "|" + name)) || name.equals("IS_DOUBLY_CUT")) {
          if(name.equals("IS_DOUBLY_CUT")
                              && refHeaders.contains("CUT_ALLELE")
                              && refHeaders.contains("UNCUT_ALLELE")) {
            countDoublyCut++;
            isdoublyCutRef = true;
            doublyCutRefList.add(refId.toUpperCase());
          }
          else {
            //delete value from header data list manually with headerRows before removing from reference list
            for(int count = 0;count < headerRows.size(); count++) {
              ArrayList values = (ArrayList)headerRows.get(count);
              values.remove(refCount - refToRemove.size());
            }
            refToRemove.add(refId);
            refNameToRemove.append(refId + "\n");
            missingRef = true;
            break;
          }
        }
      }
      // A reference marked doubly cut and then dropped for a later missing column is taken back
      // out of the count and the list, so only kept references get a derived column.
      if(missingRef && isdoublyCutRef) {
        countDoublyCut--;
        doublyCutRefList.remove(refId.toUpperCase());
      }
      refCount++;
    }

    // Both lists are now trimmed in step; the warning names each dropped id on its own line.
    referenceIdList.removeAll(refToRemove);

    if(refToRemove.size() > 0) {
      JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(31622, new Object[] {refNameToRemove}), getLiteral(2004), JOptionPane.WARNING_MESSAGE);
    }

    // Maps each kept column name to its position in the file line, so cells are picked out
    // whatever the file's column order.
    HashMap indexMap = new HashMap();
    int temp = -1;
    for (String name : (ArrayList<String>) refHeaders)
    {
      temp++;

      // Per-reference columns are kept only for ids still listed and for names in the
      // per-reference set other than IS_DOUBLY_CUT, whose value is computed later; plain columns
      // are kept when they appear in columnToImport.
      if(name.contains("|")) {
        String[] referenceIdtoColumn = name.split("\\|");
        if(!referenceIdtoColumn[1].equals("IS_DOUBLY_CUT") && GenotypeReferences.mandatorycolumnUsedWithName.contains(referenceIdtoColumn[1])) {
          if(referenceIdList.contains(referenceIdtoColumn[0])) {
            indexMap.put(name, temp);
            genotypeReferenceColumnsNameList.add(name);
          }
        }
      }
      else if(GenotypeReferences.columnToImport.contains(name)) {
        indexMap.put(name, temp);
        genotypeReferenceColumnsNameList.add(name);
      }
    }

    if (line != null)
    {
      // One extra slot per doubly cut reference holds its derived IS_DOUBLY_CUT value.
      int columnCount = genotypeReferenceColumnsNameList.size() + countDoublyCut;
      referenceRows = new ArrayList(columnCount);

      for (int count = 0; count < columnCount; count++)
      {
        referenceRows.add(new ArrayList());
      }
      line = reader.readLine();

      // As in readHeader, only leading blank lines are skipped and the body runs at most once; an
      // empty block throws 31620 below.
      while (line != null && !(line.trim().startsWith("#")))  //while not end of section continue
      {
        if(line.trim().equals("")) {
          line = reader.readLine();
          continue;
        }

        // Duplicate SNP ids are detected within this one pass. An id is recorded as soon as it is
        // read, so a later row repeating it is dropped even if the first row was rejected for
        // another column.
        HashSet snpIds = new HashSet();
        // Each iteration consumes one line, whether it is kept, blank or rejected, so the cap
        // limits lines read, not rows kept; after end of file the remaining iterations do nothing.
        for(int count = 0; count < GenotypeReferenceMappingDialog.PREVIEW_ROW_DATA_COUNT; count++) {
          //while not end of file continue
          if (line != null)
          {
            if (line.trim().startsWith("#"))
            {
              break;
            }

            while (line.indexOf("\t\t") >= 0)
              line = line.replaceAll("\t\t", "\t \t");
            if (line.endsWith("\t"))
              line = line + " ";
            tokens = line.split(DElIMETER);

            if (tokens.length == 1 && tokens[0].trim().length() == 0) //check for empty line
            {
              line = reader.readLine();
              continue;
            }

            // tokenList follows genotypeReferenceColumnsNameList order, not file order: indexMap
            // gives each name's file position, and a position past the end of the line gives an
            // empty cell.
            String tokenList[] = new String[columnCount];
            boolean invalidRow = false;
            for (int j = 0; j < tokenList.length; j++)
            {
              String columnName = genotypeReferenceColumnsNameList.get(j);
              int actualIndex = (Integer)indexMap.get(columnName);

              if (actualIndex < tokens.length)
              {
                tokenList[j] = tokens[actualIndex];
              }
              else
              {
                tokenList[j] = "";
              }

              // A row is rejected when SNP_ID is blank or repeated or either allele is blank; a
              // blank genotype is stored as "NN" instead.
              if(columnName.equals("SNP_ID")) {
                boolean snpIdAdded = snpIds.add(tokenList[j]);

                if(tokenList[j].trim().equals("") || (snpIdAdded == false)) {
                  invalidRow = true;
                  break;
                }
              }
              else if(columnName.equals("CUT_ALLELE")) {
                if(tokenList[j].trim().equals("")) {
                  invalidRow = true;
                  break;
                }
              }
              else if(columnName.equals("UNCUT_ALLELE")) {
                if(tokenList[j].trim().equals("")) {
                  invalidRow = true;
                  break;
                }
              }
              else if(columnName.contains("GENOTYPE")) { //mandatory field
                if(tokenList[j].trim().equals("")) {
                  tokenList[j] = "NN";
                }
              }
              // For a doubly cut reference, the slot right after its genotype column gets the
              // derived value. The first time this is reached, the IS_DOUBLY_CUT name is also
              // inserted at that slot in the column list, so names and values stay aligned for
              // later rows.
              if(columnName.contains("GENOTYPE")) {
                String[] referenceIdtoColumn = columnName.split("\\|");
                if(doublyCutRefList.contains(referenceIdtoColumn[0])) {
                  String genotype = tokenList[j];
                  j++;
                  if(!genotypeReferenceColumnsNameList.contains(referenceIdtoColumn[0] + "|" + "IS_DOUBLY_CUT")) {
                    genotypeReferenceColumnsNameList.add(j,referenceIdtoColumn[0] + "|" + "IS_DOUBLY_CUT");
                  }
                  // The cut allele comes from the raw split line, not from tokenList.
                  String cutAllele = tokens[(Integer)indexMap.get("CUT_ALLELE")];
                  // The derived value is 1 for a cut call and 0 otherwise. A single letter counts
                  // as cut when it is N or the cut allele. Two letters count as cut for the
                  // doubled cut allele, for any NN, or for an N paired with the cut allele. For
                  // example, with cut allele A, "AA" or "NA" gives 1 and "AG" gives 0. The genotype
                  // is the stored one, so a blank or missing cell counts as "NN".
                  if(genotype.length() == 1) {
                    if(genotype.equalsIgnoreCase("N")
                            || genotype.equalsIgnoreCase(cutAllele)) {
                      tokenList[j] = "1";
                    }
                    else {
                      tokenList[j] = "0";
                    }
                  }
                  else if(genotype.equalsIgnoreCase(cutAllele + cutAllele)
                          || genotype.indexOf("NN" ) != -1
                          || (genotype.indexOf("N") != -1
                          && genotype.indexOf(cutAllele) != -1))
                  {
                    tokenList[j] = "1";
                  }
                  else {
                    tokenList[j] = "0";
                  }
                }
              }
            }

            // A rejected row consumes its line and adds nothing to any column.
            if (invalidRow == true)
            {
              line = reader.readLine();
              continue;
            }

            tokens = tokenList;

            // Appends each value to its column list, so all columns grow together by one for each
            // kept row.
            int column = 0;
            for (String token1 : tokens)
            {
              ArrayList values = (ArrayList) referenceRows.get(column);
              values.add(token1);
              column++;
            }
          }
          line = reader.readLine();
        }
        reader.close();

        logger.debug(CGHUtil.getDebugMsg(1131, "readData"));

        return status;
      }
      // section holds no reference genotype rows
      throw new CGHException(31620);
    }
    else
      status = false;
    reader.close();

    logger.debug(CGHUtil.getDebugMsg(1131, "readData"));

    return status;
  }

  /**
   * Read-only table model over column-major data, where a cell is data.get(col).get(row). The row
   * count is given by the caller and the column count is the number of column lists.
   */
  private class MappingTableModel extends AbstractTableModel
  {

    JTable      table;
    int         rowCnt;
    int         colCnt;
    ArrayList  data;
    private ArrayList<String> mappingColList;
    private ArrayList<String> colNames;

    public MappingTableModel(int rowCnt, ArrayList<String> colList, ArrayList data)
    {

      this.rowCnt = rowCnt;
      // The column count comes from the data lists, not from colList; a column with no name shows
      // an empty header.
      this.colCnt = data.size();
      this.colNames = colList;
      this.data = data;
    }

    public int getRowCount()
    {
      return this.rowCnt;
    }

    public int getColumnCount()
    {
      return this.colCnt;
    }

    public Object getValueAt(int row, int col)
    {
      // A lookup past the end of a column list, or any other failure, hides and closes the whole
      // dialog and returns an empty cell.
      try
      {
        ArrayList getColList = (ArrayList) data.get(col);
        Object obj = getColList.get(row);
        return obj;
      }
      catch (Exception e)
      {
        GenotypeReferenceMappingDialog.this.getDialogInstance().setVisible(false);
        GenotypeReferenceMappingDialog.this.close();
        return "";
      }
    }

    /**
     * Edits are ignored, and isCellEditable returns false for every cell.
     */
    public void setValueAt(Object val, int arg1, int arg2)
    {
    }

    public String getColumnName(int col)
    {
      if (col < colNames.size())
      {
        return colNames.get(col).trim();
      }
      return "";
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }

    public void setTableReferrence(JTable table){
      this.table = table;
    }
  }

}
