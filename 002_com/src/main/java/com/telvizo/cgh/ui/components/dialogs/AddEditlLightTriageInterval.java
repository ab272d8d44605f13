/*
 * Builds a Swing dialog that adds a new triage interval, edits an existing one, or reverts an
 * edited one, for the record selected in the stacked triage view. setDialogTitle reads the
 * interval and an add-by-UI flag from the WorkSpace and chooses add or edit mode. createUI then
 * builds the form, the probe table backed by FindProbeTableModel, and button listeners that
 * validate input, count probes, compute mean log ratios, persist through AbstractPersistenceType
 * and refresh the stacked views. The listeners and the inner table model share fields such as
 * interval, isSNP, isEditPanel and record. createUI relies on setDialogTitle having set interval
 * and isEditPanel first, and the static instanceCount lets only one dialog build its UI at a time.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.JTextFieldLimit;
import com.telvizo.cgh.ui.components.NumericTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class corresponds to analysis workflow add/edit aberration wizard panel.
 * <p>
 * <b>Project : </b> CGH
 * <p>
 * 
 */
public class AddEditlLightTriageInterval extends CGHDialog
{

  /**
   * Also used by FindProbeTableModel.setValue, through the outer class name, when choosing the
   * log-ratio method fails.
   */
  private static final Logger     objLogger            = Logger.getLogger(AddEditlLightTriageInterval.class.getName());
  
  /**
   * Indices of the Start and Stop columns in the non-SNP probe table (column order ProbeName,
   * Start, Stop, log ratio). In that mode the right-click copy menu is offered only on these two
   * columns.
   */
  private static final int        START_COLUMN_NUMBER  = 1;
  private static final int        STOP_COLUMN_NUMBER   = 2;
  /**
   * Static, so it is shared by all dialogs. createUI builds nothing while it is above zero, and
   * dialogClosed and a failed display reset it to 0.
   */
  private static int              instanceCount        = 0;

  /**
   * English-locale format used by CustomTableCellRenderer for Float cells, so a log ratio always
   * prints with '.' as the decimal separator whatever the default locale is.
   */
  private static NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
 
  private Dimension               dimTXT               = new Dimension(100, 22);

  WorkSpace                ws                 = WorkSpace.getInstance();
  /**
   * True while the call type is LOH. It selects the SNP column layout of the probe table, which
   * text field carries the interval's value, the log prefixes, and the renderer colours.
   */
  boolean                         isSNP                = false;
  /**
   * The interval being edited or reverted, read from the WorkSpace in setDialogTitle. It is null
   * in plain add mode, and it is replaced by a freshly built MSTInterval when a new interval is
   * added.
   */
  MSTInterval                     interval             = null;
  String                          intervalType         = null;
  JTable                          probeTable           = new JTable();
  JLabel                          intervalInfo         = new JLabel("");
  /**
   * Overwritten in setDialogTitle and passed unchanged to every FindProbeTableModel.setValue call.
   */
  int                             cacheKey             = 4004;
  /**
   * Assigned in createUI only from the stacked mediator's selected record, and then dereferenced
   * throughout the dialog, so this dialog expects the stacked view to be open.
   */
  Record                          record               = null;
  MicroArray                      microArray           = null;
  Design                          design               = null;
  /**
   * True only when an existing interval is shown and the add-by-UI flag is off. It sends the Add
   * button down the edit branch and makes start/stop fields the source of the table range.
   */
  boolean                         isEditPanel          = false;
  JButton                         addBtn               = null;
  NumericTextField                startField           = null;
  NumericTextField                stopField            = null;
  final JTextField                pvalue               = new JTextField();
  JLabel                          pvaluelabel          = new JLabel(CGHMessages.getMessage(31544));
  JLabel                          meanLabel            = new JLabel(CGHMessages.getMessage(31543));
  final JTextField                meanText             = new JTextField();
  JScrollPane                     scrollPane;
  /**
   * Colour caches filled lazily by the get*CellColor methods. Null means not yet resolved, and a
   * property that cannot be resolved leaves it null, so the lookup is repeated on each call.
   */
  private Color                   blankColor           = null;
  private Color                   amplificationColor   = null;
  private Color                   deletionColor        = null;
  private Color                   gainColor            = null;
  private Color                   lossColor            = null;
  private Color                   genotypeColor        = null;
  
  JButton clearBtn        = new JButton(CGHMessages.getMessage(31524));
  /**
   * Thresholds from the record's workflow properties, loaded by setGainLossThreshold. They stay 0
   * when the record has no workflow or the property is missing, and they feed setTypeOfInterval
   * and the mean validation.
   */
  private float gainThreshold=0f;
  private float lossThreshold=0f;
  /**
   * When true, the ADM-2 computation writes its mean into meanText. The count, add and revert
   * actions set it. It is cleared on a normal open so the stored mean of an edited interval is not
   * overwritten.
   */
  private boolean isShowMeanValue                  = false;
  /**
   * Read from WorkSpace key 446. Together with a stored interval it opens the dialog in add mode,
   * prefilled with that interval's coordinates, and triggers a probe count right after the UI is
   * built.
   */
  private boolean isAddIntervalByUI = false;

  /**
   * The framework is told not to close the dialog on success, so the Add and Delete listeners call
   * close() themselves after refreshing the views.
   */
  public boolean closeOnSuccess()
  {
    return false;
  }

  /**
   * Resets the add-by-UI flag and the selected interval in the WorkSpace so the next open starts
   * in default mode. It also restores the help panel that showDataInDialog saved and lets a new
   * dialog build its UI again.
   */
  public void dialogClosed()
  {
    ws.set(446, false);
    ws.set(CytoWorkspaceKeys.TRIAGE_SELECTED_INTERVAL, null);
    instanceCount = 0;
    
    ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
  }
  
  /**
   * Refreshes the stacked views when the window is closing, so any added, edited or reverted
   * interval shows up without another action.
   */
  public void dialogClosing() {
      
    if (CGHUtil.isStackedViewOpen()) {
        StackedTriageView view = StackedTriageView.getInstance();
        view.getStackedMediator().updateViews();
      }
    
  }
  @Override
  public Dimension getDialogSize()
  {
    return new Dimension(500, 600);
  }
  
  public void setDataInWorkSpace(WorkSpace space)
  {
  }
  
  /**
   * Loads the interval from the WorkSpace and picks the mode. With the add-by-UI flag and an
   * interval the title is add and isEditPanel is false. With only an interval the title is edit
   * and isEditPanel is true. With no interval the title is add. cacheKey is also set here, before
   * createUI uses it.
   */
  public String setDialogTitle()
  {
    String title="";
    
    Object storedInterval = ws.get(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL);
    if(storedInterval==null)
     interval = null;
    else
    interval = (MSTInterval) storedInterval;
    
    
    // The stored value is cast to Boolean. When the key is absent the flag keeps its current
    // value, which is false on a new dialog.
    if(ws.get(446)!=null)
      isAddIntervalByUI = (Boolean) ws.get(446);
    
    title="";
      if (isAddIntervalByUI && interval!=null)
      {
        title = CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_ADD_ABERRATION);
        isEditPanel = false;
      } 
      else
      {
        if (interval != null)
        {
          title = CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_EDIT_ABERRATION);
          isEditPanel = true;
        } 
        else
        {
          title = CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_ADD_ABERRATION);
          isEditPanel = false;
        }
      }
      cacheKey = 30454;
    return title;
  }


  /**
   * Saves the F1 help panel that was active before this dialog so dialogClosed can restore it,
   * then points help at this dialog's own topic.
   */
  public void showDataInDialog(WorkSpace space)
  {
    //Keeping last panel selected in F1
    ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
    
    //Changing value for help
    ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|AddEdit_Interval");
  }

  /**
   * Builds the whole form in a fixed order. It resolves record, micro array and design, then
   * creates the fields, loads thresholds, reclassifies and selects the call type, wires the
   * listeners and fills the fields in edit mode. Next it builds the probe table model and table,
   * lays out the panels, and finally enables the buttons or runs an immediate count for add-by-UI.
   * Later steps read state set by earlier ones: for example, setTypeOfInterval needs the
   * thresholds and the table model needs isSNP and the start/stop text.
   */
  public void createUI(final JPanel pnl)
  {
    // A second dialog while one is open clears dlg and returns before any component is created,
    // leaving instanceCount unchanged.
    if (instanceCount > 0)
    {
      dlg = null;
      return;
    }
    instanceCount++;

    //getting selected record if stacked opened
    if (CGHUtil.isStackedViewOpen()) {
      record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
    } 

    // The micro array and design are looked up by the record's array ID from the WorkSpace.
    // Everything below, including the chromosome list and the probe data, comes from this design.
    String arrayID = record.getArrayID();
    microArray = ws.getMicroArrays().getMicroArrayByID(arrayID);
    design = microArray.getDesign();

    // Set the panel layout and size.
    final JPanel abrPanel = new JPanel(new GridBagLayout());

    JLabel chrLabel = new JLabel();
    if (interval != null)
      chrLabel.setText("<html>" + CGHMessages.getMessage(80049) + " <font color=\"red\"><b>*</b></font></html>");
    else if (interval == null)
      chrLabel.setText("<html>" + CGHMessages.getMessage(80049) + " <font color=\"red\"><b>*</b></font></html>");
    else
      chrLabel.setText("<html>" + CGHMessages.getMessage(80049) + " <font color=\"red\"><b>  </b></font></html>");
    // If the design cannot list its chromosomes, the exception is only printed and the combo box
    // is built from whatever chrNames holds.
    String[] chrNames = null;
    try
    {
      chrNames = design.getChrNames();
    } 
    catch (CGHException e1)
    {
      e1.printStackTrace();
    } 
    catch (IncompleteImportException e1)
    {
      e1.printStackTrace();
    }

    final JComboBox chrField = new JComboBox(chrNames);
    chrField.setMinimumSize(new Dimension(100, 28));
    chrField.setPreferredSize(new Dimension(100, 28));
    
    // Any change of chromosome enables Add and Clear, whatever the other fields hold.
    chrField.addItemListener(new ItemListener()
    {

      public void itemStateChanged(ItemEvent arg0)
      {
        addBtn.setEnabled(true);
        clearBtn.setEnabled(true);
      }

    });

    JLabel startLabel = new JLabel("<html>" + CGHMessages.getMessage(CYTOMessageKeys.START) + " <html><font color=\"red\"><b>*</b></font></html></html>");
    startField = new NumericTextField(12);
    startField.setMinimumSize(dimTXT);
    startField.setPreferredSize(dimTXT);
    

    JLabel stopLabel = new JLabel("<html>" + CGHMessages.getMessage(CYTOMessageKeys.STOP) + " <font color=\"red\"><b>*</b></font></html>");
    stopField = new NumericTextField(12);
    stopField.setMinimumSize(dimTXT);
    stopField.setPreferredSize(dimTXT);
    
    // Enables Add and Clear only when there is something to apply. In edit mode that means the
    // start or stop text differs from the stored interval; in add mode it means start or stop is
    // non-blank. For example, editing 1000–2000, a start typed back to 1000 with stop untouched
    // disables both buttons.
    KeyAdapter ka = new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        boolean activate = false;
        
        String start = startField.getText();
        if(interval!=null){
          if(!start.equals(""+interval.start)){
            activate = true;
          }
        }
        else{
          if(start.trim().equals("")){
          }
          else{
            activate = true;
          }
        }
        
        String stop = stopField.getText();
        if(!activate){
          if(interval!=null){
            if(!stop.equals(""+interval.stop)){
               activate = true;
            }
          }
          else{
            if(stop.trim().equals("")){
            }
            else{
              activate = true;
            }
          }
        }
        
        addBtn.setEnabled(activate);
        clearBtn.setEnabled(activate);
      }
    };

    startField.addKeyListener(ka);
    stopField.addKeyListener(ka);

    JLabel callLabel = new JLabel(CGHMessages.getMessage(31539));
    final JComboBox callCombo;
    // LOH is offered only for a DesignWrapper design with an SNP record, always as the fifth item
    // (index 4). The code that selects index 4 or checks getItemCount() > 4 depends on this order.
    if (design instanceof DesignWrapper)
    {
      if (MSTUtil.isSNPRecord(record))
        callCombo = new JComboBox(new String[] { "Amplification", "Gain", "Loss", "Deletion", "LOH" });
      else
        callCombo = new JComboBox(new String[] { "Amplification", "Gain", "Loss", "Deletion" });
    } 
    else
      callCombo = new JComboBox(new String[] { "Amplification", "Gain", "Loss", "Deletion" });
    
    callCombo.setMinimumSize(new Dimension(100, 28));
    callCombo.setPreferredSize(new Dimension(100, 28));
    // The call type of an existing interval cannot be changed in edit mode. It stays selectable
    // when adding, including add-by-UI.
    if (interval != null && !isAddIntervalByUI)
      callCombo.setEnabled(false);
    else
      callCombo.setEnabled(true);
    
    // The thresholds must be loaded before setTypeOfInterval, which reclassifies the interval
    // against them.
    setGainLossThreshold();
    
    // An existing non-LOH interval is reclassified from its mean, and the combo is set to the
    // matching index 0–3. LOH is selected only when the combo actually offers it, otherwise the
    // first item stays selected.
    if (interval != null)
    {
      setTypeOfInterval();
      
      if (interval.type.equals("LOH") && callCombo.getItemCount()>4)
      {
        callCombo.setSelectedIndex(4);

        pvaluelabel.setText(CGHMessages.getMessage(80609));
        meanLabel.setVisible(false);
        meanText.setVisible(false);

      } 

      else if (interval.type.equals("Amplification"))
      {
        callCombo.setSelectedIndex(0);
      } 

      else if (interval.type.equals("Gain"))
      {
        callCombo.setSelectedIndex(1);
      } 

      else if (interval.type.equals("Loss"))
      {
        callCombo.setSelectedIndex(2);
      } 

      else if (interval.type.equals("Deletion"))
      {
        callCombo.setSelectedIndex(3);
      }
    }
    
    // isSNP starts from the initial selection. From here on, the combo listener keeps it in step
    // with the user's choice.
    if (callCombo.getSelectedItem().toString().equals("LOH"))
    {
      isSNP = true;
    } 
    else
      isSNP = false;

    // Switching to or from LOH changes the label of the second value field and hides the mean
    // field for LOH. It also clears the mean and rebuilds the probe table with SNP or CGH columns.
    // In edit mode the table is refilled from the current start/stop text; in add mode it is reset
    // to an empty table (-1, -1).
    callCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (callCombo.getSelectedItem().toString().equals("LOH"))
        {
          isSNP = true;
          pvaluelabel.setText(CGHMessages.getMessage(80609));
          meanLabel.setVisible(false);
          meanText.setVisible(false);
          abrPanel.repaint();
          abrPanel.revalidate();
        } 
        else
        {
          isSNP = false;
          pvaluelabel.setText(CGHMessages.getMessage(31544));
          meanLabel.setVisible(true);
          meanText.setVisible(true);
          abrPanel.repaint();
          abrPanel.revalidate();
        }

        meanText.setText("");
        if (probeTable.getModel() instanceof FindProbeTableModel)
        {
          FindProbeTableModel model = (FindProbeTableModel) probeTable.getModel();
          // The table's chromosome comes from the WorkSpace's selected chromosome index, not from
          // chrField.
          String chrNameForProbe = CGHUtil.getChromosomeName(ws.getSelectedChrIndex());
          
          if(isEditPanel){
            int start_pt = Integer.parseInt(startField.getText().trim());
            int stop_pt = Integer.parseInt(stopField.getText().trim());
            model.setValue(interval,chrNameForProbe, start_pt, stop_pt, isSNP, cacheKey);
          }
          else{
            model.setValue(interval,chrNameForProbe, -1, -1, isSNP, cacheKey);
          }
          
          // A structure change makes JTable recreate its columns and drop their renderers, so the
          // table settings and the renderer for every column are applied again below.
          model.fireTableStructureChanged();
          probeTable.setShowGrid(true);
          probeTable.getTableHeader().setReorderingAllowed(false);
          probeTable.setDragEnabled(false);
          probeTable.setCellSelectionEnabled(true);
          CGHUtil.setHeaderRendererForTable(probeTable, true, true);

          final TableColumnModel colModel = probeTable.getColumnModel();
          int nColumns = colModel.getColumnCount();

          for (int i = 0; i < nColumns; i++)
          {
            colModel.getColumn(i).setCellRenderer(new CustomTableCellRenderer(callCombo, isSNP));
          }
        }
      }
    });
    
    // Fills the probe table for the typed range. Validation runs with a placeholder mean "0.1", p
    // "0.0", the first call type and zero thresholds. With those values none of the mean rules can
    // fail (0.1 is above a gain threshold of 0 and below 30), so only the chromosome, start and
    // stop checks decide.
    JButton countProbe = new JButton(CGHMessages.getMessage(80289));
    countProbe.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        String chr = chrField.getSelectedItem().toString();
        String start = startField.getText().trim();
        String stop = stopField.getText().trim();
        String mean = "0.1";
        String p = "0.0";
        String type = (String)callCombo.getItemAt(0);
        boolean verify = validatingAddEditAberrationPanel(dlg, interval,  
                                                          microArray, 
                                                          chr, start, stop,
                                                          mean, p,
                                                          type,
                                                          isSNP,true,0f,0f); 
        if(!verify){
          return;
        }
        FindProbeTableModel model = (FindProbeTableModel)probeTable.getModel(); 
         
        int start_pt = Integer.parseInt(startField.getText().trim());
        int stop_pt = Integer.parseInt(stopField.getText().trim());
      
        // Lets the ADM-2 path put the computed mean into meanText. The ADM-1 path writes it
        // whenever the algorithm is ADM-1.
        isShowMeanValue = true;
        model.setValue(interval,chr, start_pt, stop_pt, isSNP, cacheKey);
        model.fireTableDataChanged();
        intervalInfo.setText(model.getIntervalInfo());
      }
    });

    meanText.setMinimumSize(dimTXT);
    meanText.setPreferredSize(dimTXT);
    // For ADM-1 and ADM-2 analyses the mean is computed from the probes, so the field is
    // read-only. startsWith also matches names that only begin with these prefixes.
    String algorithm = record.getAnalysisSettings().getAlogorithm();
    if (algorithm != null && (algorithm.startsWith("ADM-1") || algorithm.startsWith("ADM-2")))
    {
      meanText.setEditable(false);
    }
    meanText.setDocument(new JTextFieldLimit(10));
    meanText.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        if (meanText.isEditable())
        {
          addBtn.setEnabled(true);
          clearBtn.setEnabled(true);
        }
      }
    });

    pvalue.setMinimumSize(dimTXT);
    pvalue.setPreferredSize(dimTXT);

    pvalue.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent ke)
      {
        if (pvalue.isEditable())
        {
          addBtn.setEnabled(true);
        }
      }
    });

    // ///////////////////////////////////////////////////////////////////////////////
    // //////////// Adding swing components to the panel schema //////////////////////
    // /////////////////////////////////////////////////////////////////////////////

    JLabel titleLabel = new JLabel(dlg.getTitle());
    // The dialog title chosen in setDialogTitle is repeated in bold as the first row of the form.
    AgilentLafControl.get().setStyle(titleLabel, ":agilentlaf:Bold");

    abrPanel.add(titleLabel, new GridBagConstraints(0,
        0, 4, 1, 1.0, 0, 
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, 
        new Insets(10, 12, 0, 2), 0, 0));

    abrPanel.add(callLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

    abrPanel.add(callCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

    abrPanel.add(chrLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    abrPanel.add(chrField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    abrPanel.add(startLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    abrPanel.add(startField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    abrPanel.add(stopLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 0), 0, 0));
    abrPanel.add(stopField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));

    abrPanel.add(meanLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 2), 0, 0));
    abrPanel.add(meanText, new GridBagConstraints(4, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));

    abrPanel.add(pvaluelabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 30, 0, 2), 0, 0));
    abrPanel.add(pvalue, new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 5), 0, 0));
    
    // Shows the thresholds loaded by setGainLossThreshold. The text is built once, so it reflects
    // the values at the time the dialog opened.
    JLabel gainLossThreshold_lbl = new JLabel(CGHMessages.getPattern(CYTOMessageKeys.GAIN_LOSS_THRESHOLD_FOR_RECORD, new Object[]{gainThreshold,lossThreshold}));
    gainLossThreshold_lbl.setFont(gainLossThreshold_lbl.getFont().deriveFont(Font.BOLD, 11f));
    abrPanel.add(gainLossThreshold_lbl, new GridBagConstraints(0, 5, 5, 1, 1d, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(8, 12, 5, 2), 0, 0));
    
    abrPanel.add(countProbe, new GridBagConstraints(4, 5, 1, 1, 0.0d, 0D,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 2, 5, 5), 0, 0));

    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

    // Edit mode shows a different button text and locks the chromosome. The Add listener later
    // compares this text with message 31540 to tell adding from editing.
    if (interval != null && !isAddIntervalByUI)
    {
      addBtn = new JButton(CGHMessages.getMessage(31527));
      chrField.setEnabled(false);
    } 
    else
    {
      addBtn = new JButton(CGHMessages.getMessage(31540));
      chrField.setEnabled(true);
    }

    // Applies the form. It validates the fields, refuses an overlapping new LOH, recounts probes
    // and refuses a range with none, and parses mean and p. It then persists either a new interval
    // or the edited one, writes an audit log entry, restores the saved chromosome range and
    // refreshes and closes the dialog when the stacked view is open. Every early return leaves the
    // dialog open with nothing persisted.
    addBtn.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        String chr = chrField.getSelectedItem().toString();
        String start = startField.getText().trim();
        String stop = stopField.getText().trim();
        String mean = meanText.getText().trim();
        String p = pvalue.getText().trim();
        String type=(String)callCombo.getSelectedItem();
        String callName = callCombo.getSelectedItem().toString();
        boolean verify = validatingAddEditAberrationPanel(dlg, interval,  
                                                          microArray, 
                                                          chr, start, stop,
                                                          mean, p,
                                                          type,
                                                          isSNP,false,gainThreshold, lossThreshold); 
        if(!verify){
          return;
        }
        
        // The overlap check applies only when the button shows the add text and the call is LOH,
        // so editing an LOH interval in place never triggers it.
        if(CGHMessages.getMessage(31540).equalsIgnoreCase(addBtn.getText()) && 
            "LOH".equals(type) && isAddingLOHOverlapped(chr, start, stop)){
          return;
        }
        
        FindProbeTableModel model = (FindProbeTableModel)probeTable.getModel(); 
        int start_pt = Integer.parseInt(startField.getText().trim());
        int stop_pt = Integer.parseInt(stopField.getText().trim());
  
        isShowMeanValue = true;
        model.setValue(interval,chr, start_pt, stop_pt, isSNP, cacheKey);
        // setValue has just recomputed the count. A range without a single counted probe is
        // refused with an information message before any data is changed.
        if(model.numberOfProbeInInterval == 0){
          CGHJOptionPane.showMessageDialog(dlg,CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_ZERO_PROBE),CGHMessages.getMessage(6131),JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        
        String nSample="";
        int[] indexes = null;
        Float multiSampleMeanValue = 0f;
        Double multiSamplePValue = 0.0d;
        String chrName;
        int startValue, stopValue;
       
        WBinarySearchForChrStartStop objSearch=null;
        try {
          chrName=CGHUtil.getChromosomeName(CGHUtil.getChrAsInt(chr));
          startValue =  Integer.parseInt(start);
          stopValue =  Integer.parseInt(stop);
          String mean_p="";
          
          mean_p = meanText.getText().trim();
          // A false result aborts the add. An exception from the check is only logged, and
          // processing continues as if the mean were valid.
          try {
            if (!isMeanlogRatioValid(mean_p,dlg, type)) { return; }
          } catch (Exception ex) {
            objLogger.error(ex);
          }          
          // A blank mean becomes 0, except for an SNP edit, which keeps the interval's stored
          // mean.
          if (!mean_p.equals("")) {
            multiSampleMeanValue = Float.parseFloat(mean_p);
          } else {
            if(isSNP && interval!=null)
              multiSampleMeanValue = interval.mean;
            else
              multiSampleMeanValue=0f;
          }
  
          if (!p.equals("")) {
            multiSamplePValue = Double.parseDouble(p);
          } else {
            multiSamplePValue = 0d;
          }
        } 
        catch (Exception ex ) { 
          ex.printStackTrace();
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31551),CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return;
        }
        // When editing, chr is replaced by the stored interval's chromosome name (interval.chr is
        // 0-based, hence +1). The edit log uses it as the old chromosome.
        if (interval != null && !isAddIntervalByUI ) {
          chr = CGHUtil.getChromosomeName(interval.chr+1);
        } else {
          chr = chrName;
        }
        // A failed index search is only logged. indexes then stays null, so a new interval gets
        // begin and end index 0 and an edited one keeps its old indices.
        try {
          objSearch= new WBinarySearchForChrStartStop();
          indexes = objSearch.getIndexes(design, chrName, startValue, stopValue, record.getRecordNormalization().isReplicateOn());
        } catch (Exception ex) {
          objLogger.error(CGHUtil.getDebugMsg(1010, "Error while calculating required indexes."));
        }
        if (!isEditPanel) {
          // Add a new interval
          String chromosomeName=chrName.replace("chr", "");
          if(chromosomeName.equalsIgnoreCase("x")){
            chromosomeName="23";
          }else if(chromosomeName.equalsIgnoreCase("y")){
            chromosomeName="24";
          }
          Integer chromnum=Integer.parseInt(chromosomeName);
          int chromnumber=chromnum.intValue();
          int chromnum_int=chromnumber-1;
          nSample = "" + (chromnum_int);
          String gene = CytoUtil.getGeneNames(chromnum_int,startValue, stopValue);
          // Inclusive length, e.g. start 100 and stop 199 give 100.
          int len = stopValue - startValue+1;
          String ratio = type;
          int probe = model.numberOfProbeInInterval;
          Float mean2 = multiSampleMeanValue;
          String state = "Added";
          boolean inGain = false;
          String classification ="";
          String tissue = "";
          String recordID = record.getRecordId();
          // ID = record ID + chromosome number + "0" + System.nanoTime(). For record "R1" on
          // chromosome index 2 it starts "R120" followed by the timestamp, which makes IDs from
          // separate clicks differ.
          String intervalId = recordID+nSample+"0"+System.nanoTime();
          Double pvalue = multiSamplePValue;
          
          String type_ = "CGH";
          // In LOH mode the mean field is hidden and the visible field is pvalue, so for SNP the
          // two values are swapped: the pvalue field's number is stored as the mean and the mean
          // field's number as the p-value.
          if(isSNP){ 
            type_ = "SNP";
            pvalue = multiSampleMeanValue.doubleValue();
            mean2 = multiSamplePValue.floatValue();
          }            
            // Widens the stored probe bounds to the gap between neighbouring probes. startProbe is
            // the last probe before the interval plus 1, and stopProbe is the first probe after it
            // minus 1. For example, a previous probe ending at 4999 and a next probe starting at
            // 8001 give 5000–8000. SNP tables use the single position column for both sides.
            int startProbe = startValue;
            int stopProbe = stopValue;
            if(isSNP){
              if(model.tableStartIndex != 0){
                  Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn(CGHMessages.getMessage(31641)));
                  startProbe = Integer.parseInt(data.toString())+1;
               }
              // tableStopIndex is the first row after the interval. getValueAt returns null when
              // that row is past the table, so the typed stop is kept when no probe follows.
              if(null!=model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)))){
                  Object data = model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)));
                  stopProbe = Integer.parseInt(data.toString())-1;
              }  
            }else{
              if(model.tableStartIndex != 0){
                  Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn("Stop"));
                  startProbe = Integer.parseInt(data.toString())+1;
               }
              if(null!=model.getValueAt(model.tableStopIndex,model.getColumn("Start"))){
                  Object data = model.getValueAt(model.tableStopIndex,model.getColumn("Start"));
                  stopProbe = Integer.parseInt(data.toString())-1;
               } 
            }  
          
          int beginIndex = 0;
          int endIndex = 0;
          int numberOfProbes =  probe;
          boolean isAberrationPresent = false;
          String triageNotes = null;
          
          if (indexes != null)
          {
            beginIndex = indexes[0];
            endIndex = indexes[1];
          }
          
          String log="";
          
          // The audit log entry holds the action name, a fixed separator sequence, then call,
          // chromosome, start, stop and mean separated by commas. The old-value section is left
          // empty because the interval is new.
          if(isSNP){
            log="AddSNPInterval\u00ab\u00e2\u00e6"+callName+","+chrName+","+startValue+","+stopValue+","+mean2+",\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6";
          }
          else{
            log="AddInterval\u00ab\u00e2\u00e6"+callName+","+chrName+","+startValue+","+stopValue+","+mean2+",\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6";
          }
          
         
          // nSample is recomputed as the position of chrName in the design's chromosome list,
          // replacing the number derived above. This position is what gets persisted and used as
          // the interval's chromosome.
          try {
            nSample = "" + Arrays.asList((design).getChrNames()).indexOf(chrName);
          } catch (Exception e1) {
            e1.printStackTrace();
          }
          
          // Records the chromosome in the WorkSpace list of chromosomes changed through this
          // dialog.
          updateChromoseList(Integer.parseInt(nSample));
          String cytobandinfo = getCytoband(record.getGenomeBuild(), chrName, startValue, stopValue);
          double isc = 0d;  
          int source = 1;
          // Copy number is 2 for SNP, 3 for a mean ≥ 0 and 1 for a negative mean, e.g. mean −0.4
          // gives 1.
          int copyNum = isSNP ? 2 : ( multiSampleMeanValue>=0 ? 3 : 1 );
          interval = new MSTInterval(Integer.parseInt(nSample), startValue, stopValue);
          interval.mean = multiSampleMeanValue;
          interval.classs = classification;
          interval.type = ratio;
          interval.copyNumber = copyNum;
          setISCNValue(chrName,false);
          // After the ISCN is generated, copyNumber is set back to copyNum unless it has become
          // NaN, in which case NaN is kept.
          interval.copyNumber = Double.isNaN(interval.copyNumber) ? interval.copyNumber : copyNum;

          // The typed start and stop are passed twice, once as the current and once as the
          // original coordinates of the new interval, with source 1 and the current time as its
          // date.
          AbstractPersistenceType.getInstance().addNewInterval(nSample, startValue, stopValue, gene, len, ratio, probe, mean2, state, inGain, classification, tissue, recordID, intervalId, type_, startProbe, stopProbe, pvalue, beginIndex,
              endIndex, numberOfProbes, isAberrationPresent,
              triageNotes, startValue, stopValue, isc, source, 
              interval.copyNumber,cytobandinfo,interval.getISCN(),false,"",new Date(),chrName, interval.getIscnCn());
          
          MSTInterval previousLOHInterval = getPreviousLOHInterval(nSample);
          float logration = mean2;
          if(previousLOHInterval != null){
            logration = previousLOHInterval.mean;
          }
          
          // The mediator reloads the record's intervals before the interval table is refreshed.
          // The add log is attached only on this branch.
          if (CGHUtil.isStackedViewOpen())
          {
            StackedTriageView view = StackedTriageView.getInstance();
            view.getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), record.isCheckOut());
            ((AberrationRecord) record).addLog(log);
            view.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
            view.getStackedDockableFrameManager().getIntervalTable().refreshTable();
          }
        } 
        else
        {
          // Update the edited interval
          String editedLog="";
          // The old coordinates and the probe bounds are captured before the interval is
          // overwritten. A blank mean stays " " in the log, because an infinite value means no
          // mean was given.
          String newMean=" ";
          int oldstart = interval.start;
          int oldstop = interval.stop;
          int maxStart=interval.maxStart;
          int maxStop=interval.maxStop;
          int probStart= maxStart;
          int probStop= maxStop;
          if(multiSampleMeanValue != Float.POSITIVE_INFINITY && multiSampleMeanValue != Float.NEGATIVE_INFINITY){
            newMean = ""+multiSampleMeanValue;
          }
          int selected= callCombo.getSelectedIndex();
          
          
          // A stored infinite mean carries no value, only a direction. It is re-signed from the
          // selected call: index 0 or 1 (Amplification, Gain) gives +∞, anything else gives −∞.
          // The log then shows the old mean as blank.
          if(interval.mean == Float.NEGATIVE_INFINITY || interval.mean == Float.POSITIVE_INFINITY){
           if(selected == 0)
             interval.mean = Float.POSITIVE_INFINITY;
           else if(selected == 1)
             interval.mean = Float.POSITIVE_INFINITY;
           else if(selected == 2)
             interval.mean = Float.NEGATIVE_INFINITY;
           else 
             interval.mean = Float.NEGATIVE_INFINITY;

          }

          String oldMean  = "";
          if(interval.mean == Float.POSITIVE_INFINITY || interval.mean == Float.NEGATIVE_INFINITY){
            oldMean = " ";
          }else{
            oldMean = ""+interval.mean;
          }
          
          if(isSNP)
            editedLog="EditSNPInterval\u00ab\u00e2\u00e6"+callName+","+chrName+","+startValue+","+stopValue+","+newMean+",\u00ab\u00e2\u00e6"+chr+","+interval.start+","+interval.stop+","+oldMean+",\u00ab\u00e2\u00e6";
          else
            editedLog="EditInterval\u00ab\u00e2\u00e6"+callName+","+chrName+","+startValue+","+stopValue+","+newMean+",\u00ab\u00e2\u00e6"+chr+","+interval.start+","+interval.stop+","+oldMean+",\u00ab\u00e2\u00e6";
          ((AberrationRecord) record).addLog(editedLog);
          // The coordinates are replaced only after the edit log is built, so the log keeps the
          // old start and stop.
          interval.start = startValue;
          interval.stop = stopValue;
          
          if(indexes != null){
          interval.begIndex = indexes[0];
          interval.endIndex = indexes[1];}
          
          // Same neighbour-gap widening as in the add branch. When no neighbouring probe exists,
          // the interval's existing maxStart/maxStop are kept.
          if(isSNP){
            if(model.tableStartIndex != 0){
                Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn(CGHMessages.getMessage(31641)));
                probStart = Integer.parseInt(data.toString())+1;
              }
              if(null!=model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)))){
                Object data = model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)));
                probStop = Integer.parseInt(data.toString())-1;
              }
          }else{
            if(model.tableStartIndex != 0){
                Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn("Stop"));
                probStart = Integer.parseInt(data.toString())+1;
              }
              if(null!=model.getValueAt(model.tableStopIndex,model.getColumn("Start"))){
                Object data = model.getValueAt(model.tableStopIndex,model.getColumn("Start"));
                probStop = Integer.parseInt(data.toString())-1;
              } 
          }
          
          int actualIndex = CytoUtil.getChromosomeIndexInGenomeBuild(interval.chr, record.getChrNames());
          int actualChr = interval.chr;
          if (actualIndex != -1)
          {
            actualChr = actualIndex;
          }
          // An interval the user added stays marked as added: Added or Added_Edited becomes
          // Added_Edited, and any other state becomes Edited.
          String state = "";
          if(interval.state.equals("Added") || interval.state.equals("Added_Edited"))
            state = "Added_Edited";
          else
            state = "Edited";
          setISCNValue(chrName, true);
          
          String cytobandinfo = getCytoband(record.getGenomeBuild(), chrName, interval.start, interval.stop);
          interval.setCytoband(cytobandinfo);
          
          // The selected row is read from the WorkSpace and cast to Integer. The stacked interval
          // table maps it to the interval ID to edit.
          int selectedRow = (Integer)ws.get(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW);
          
          if (CGHUtil.isStackedViewOpen())
          {
            StackedTriageView view = StackedTriageView.getInstance();
            StackedView_IntervalTable intervalTable = view.getStackedDockableFrameManager().getIntervalTable();
            String selectedIntervalId = intervalTable.getIntervalIDAt(selectedRow);
            // The edit is persisted only when the stacked view is open, because the interval ID
            // comes from its interval table. The old coordinates are passed along with the new
            // ones.
            AbstractPersistenceType.getInstance().editInterval(interval.start, interval.stop, multiSampleMeanValue, state, selectedIntervalId, interval.begIndex, interval.endIndex, probStart, probStop, model.numberOfProbeInInterval, oldstart, oldstop, interval.getISCN(),interval.getCytoband());
            StackedTriageView.getInstance().getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), record.isCheckOut());
            intervalTable.refreshTable();
            intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
            intervalTable.addEditedInterval(selectedIntervalId);
            updateChromoseList(interval.chr);
          }
        }

        // Restores the view range saved as "chr:start-stop" in the WorkSpace, e.g.
        // "chr1:1000-2000" gives chromosome chr1, start 1000, stop 2000. A malformed value is
        // printed and skipped. The key is cleared afterwards.
        if (CGHUtil.isStackedViewOpen())
        {
          Object multisampleSavedChr = ws.get(CytoWorkspaceKeys.SAVED_START_STOP_OF_MULTISAMPLE_TRIAGE);
          StackedMediator med = StackedTriageView.getInstance().getStackedMediator();
          if(multisampleSavedChr!=null)
          {
              try
              {
                  String strMultiSampleSavedChrTemp = (String) multisampleSavedChr;
                  String[] strMultiSampleSavedChr = strMultiSampleSavedChrTemp.split(":");
                  String[] strMultiSampleSavedstartStop = strMultiSampleSavedChr[1].split("-");
                  med.setChrStartStop(strMultiSampleSavedChr[0].trim(), Integer.parseInt(strMultiSampleSavedstartStop[0].trim()), Integer.parseInt(strMultiSampleSavedstartStop[1].trim()));
              } catch (Exception e1)
              {
                  
                  e1.printStackTrace();
              }
              
          }
          
          // The previously selected interval row is clicked again so the aberration table keeps
          // its selection. The dialog then closes.
          ws.set(CytoWorkspaceKeys.SAVED_START_STOP_OF_MULTISAMPLE_TRIAGE, null);
          //setting previous interval as default in aberration table
          int selectedIntervalIndex = (Integer)ws.get(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW);
          if(selectedIntervalIndex>-1){
            StackedView_IntervalTable intervalTable = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable();
            intervalTable.rowClicked(selectedIntervalIndex);
          }
          StackedTriageView.getInstance().getStackedMediator().updateViews();
          close();
        }
      }
      
      /**
       * validating the gain loss threshold validation 
       */
      private boolean isMeanlogRatioValid(String mean,JDialog dlg,
          String type){
        // Applies the same mean rules as validatingAddEditAberrationPanel, but with this dialog's
        // own thresholds and without the coordinate checks. A blank mean always passes.
        float mean_f = 0f;

        if (!mean.equals(""))
        {
          try
          {
            mean_f = Float.parseFloat(mean);
          }
          catch (Exception e)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31556),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }

          // The order of checks decides which message is shown. Deletion is tested against
          // lossThreshold before the general sign test, and the same applies to Loss.
          if ("Amplification".equals(type) && mean_f <= gainThreshold)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31563),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Deletion".equals(type) && mean_f >= lossThreshold)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31564),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Gain".equals(type) && mean_f > gainThreshold)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32206),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Gain".equals(type) && mean_f < 0)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32208),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Deletion".equals(type) && mean_f >= 0)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32209),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Loss".equals(type) && mean_f < lossThreshold)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32207),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if ("Loss".equals(type) && mean_f >= 0)
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32209),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (mean_f > 30f && !"LOH".equals(type))
          {
            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.MEAN_EXCEEDS_LIMIT),CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        return true;
      }
      
    });
    // In add mode Clear resets every field, the first chromosome and the first call, and empties
    // the info line. In edit mode it restores the stored start and stop, and disables the buttons
    // again unless the dialog was opened with the add-by-UI flag.
    clearBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (!isEditPanel)
        {
          chrField.setSelectedIndex(0);
          callCombo.setSelectedIndex(0);
          meanText.setText("");
          pvalue.setText("");
          startField.setText("");
          stopField.setText("");
          
          intervalInfo.setText("");
        } 
        else
        {
          startField.setText(""+interval.start);
          stopField.setText(""+interval.stop);
          if(isAddIntervalByUI){
            addBtn.setEnabled(true);
            clearBtn.setEnabled(true);
          }else{
            addBtn.setEnabled(false);
            clearBtn.setEnabled(false);
          }
        }
      }
    });

    final JButton cancelBtn = new JButton(CGHMessages.getMessage(31519));
    if (!isEditPanel)
    {
      cancelBtn.setEnabled(false);
    }
    cancelBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dlg.dispose();
      }
    });

    final JButton closeBtn = new JButton(CGHMessages.getMessage(31526));
    // Refreshes the stacked views before disposing, so changes appear even when the window is
    // closed through this button.
    closeBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
          if (CGHUtil.isStackedViewOpen()) {
            
            StackedTriageView view = StackedTriageView.getInstance();
            view.getStackedMediator().updateViews();
          }
          
          dlg.dispose();
      }
    });

    // Delete is enabled only for intervals the user added or edited. An algorithm-generated
    // interval cannot be deleted here, and the button is placed on the panel only when an interval
    // exists.
    final JButton deleteBtn = new JButton(CGHMessages.getMessage(31525));
    if (interval != null)
    {
      boolean enabled = false;
      if (interval.isAdded())
      {
        enabled = true;
      }
      else if (interval.isEdited()){
        enabled = true;
      }
      deleteBtn.setEnabled(enabled);
    }

    // After confirmation, a user-added interval is removed completely. An edited interval is
    // reverted: it gets back its original coordinates from persistence and its earlier state, its
    // probes, mean and indices are recomputed, and its classification is cleared. oldValues holds
    // start, stop, type and value as they were before, for the log.
    deleteBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(31585), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
        	
        	List oldValues = new ArrayList();
        	List newValues = null;
        	oldValues.add(interval.start);
        	oldValues.add(interval.stop);
        	oldValues.add(interval.type);
        	// The logged value is the p-value for SNP and the mean otherwise.
        	oldValues.add(isSNP? interval.pVal : interval.mean);
        	String selectedChr = "";
          	if (CGHUtil.isStackedViewOpen())
            {
              StackedTriageView ctw = StackedTriageView.getInstance();
              selectedChr = ctw.getStackedMediator().getSelectedChr();
            }
            boolean isAdded = false;
            if (interval.isAdded())
            {
              isAdded = true;
              updateChromoseList(interval.chr);
              AbstractPersistenceType.getInstance().deleteSingleTempInterval(interval.intervalId);
              if (CGHUtil.isStackedViewOpen())
              {
                StackedTriageView ctw = StackedTriageView.getInstance();
                ctw.getStackedDockableFrameManager().getIntervalTable().deleteInterval(record.getRecordId(), interval.intervalId);
                ctw.getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), true);
                ctw.getStackedDockableFrameManager().getIntervalTable().refreshTable();
              }
            }
            else if (interval.isEdited()){
              updateChromoseList(interval.chr);
              int actualChr = interval.chr;
              int startVal = interval.start;
              int stopVal = interval.stop;
              List originalStartStop = null;
              try
              {
                // The original coordinates are stored per interval ID. If they cannot be read, the
                // current start and stop are kept as the revert target.
                originalStartStop = (List) PersistenceManager.getReference().getValue("Record", "", "INTERVAL_ORIGONAL_START_STOP", interval.intervalId);
              } catch (Exception e1)
              {
                e1.printStackTrace();
              }
              if (originalStartStop != null)
              {
                startVal = (Integer)originalStartStop.get(0);
                stopVal = (Integer)originalStartStop.get(1);
              }
              
              int actualIndex = CytoUtil.getChromosomeIndexInGenomeBuild(actualChr, record.getChrNames());
              if (actualIndex != -1)
              {
                actualChr = actualIndex;
              }
              interval.start = startVal;
              interval.stop = stopVal;
              String gene = CytoUtil.getGeneNames(actualChr, startVal, stopVal);
              interval.gene = gene;
              int[] indexes = null;
              newValues = new ArrayList();
              newValues.add(startVal);
              newValues.add(stopVal);
              newValues.add(interval.type);
              isShowMeanValue = true; 
              FindProbeTableModel model = (FindProbeTableModel)probeTable.getModel(); 
              model.setValue(null,selectedChr, startVal, stopVal, isSNP, cacheKey);
              interval.probes = model.numberOfProbeInInterval;
              // Reverting moves the state one step back: Added_Edited becomes Added, and Edited
              // becomes Algorithm Generated.
              boolean isAddEditAgain=interval.state.equalsIgnoreCase("Added_Edited");
              interval.state = isAddEditAgain?"Added":"Algorithm Generated";
              
              // For LOH the mean and max bounds come from the LOH interval that has the reverted
              // coordinates. When there is none, the mean is 0 and the bounds equal the
              // coordinates.
              if(interval.type.equals("LOH")){
                MSTInterval previousLOHInterval = getPreviousLOHInterval(selectedChr);
                if(previousLOHInterval != null){
                  interval.mean = previousLOHInterval.mean;
                  interval.maxStart = previousLOHInterval.maxStart;
                  interval.maxStop = previousLOHInterval.maxStop;
                }
                else{
                  interval.mean = 0f;
                  interval.maxStart = startVal;
                  interval.maxStop = stopVal;
                }

                indexes = calculateBeginEndIndices(selectedChr, startVal, stopVal);
                interval.begIndex =  indexes[0];
                interval.endIndex =  indexes[1]; 
                
                // The fields get the reverted range for the count, while interval is briefly set
                // back to the old coordinates. doClick runs the count listener synchronously, and
                // the reverted coordinates are restored right after it.
                startField.setText(String.valueOf(interval.start));
                stopField.setText(String.valueOf(interval.stop));
                interval.start = (Integer) oldValues.get(0);
                interval.stop = (Integer) oldValues.get(1);
                countProbe.doClick();
                
                interval.start = startVal;
                interval.stop = stopVal;
                
                if(model.tableStartIndex != 0){
                  Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn(CGHMessages.getMessage(31641)));
                  interval.maxStart = Integer.parseInt(data.toString())+1;
                }
                if(null!=model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)))){
                  Object data = model.getValueAt(model.tableStopIndex,model.getColumn(CGHMessages.getMessage(31641)));
                  interval.maxStop = Integer.parseInt(data.toString())-1;
                }
              }
              else{
                indexes = calculateBeginEndIndices(selectedChr, startVal, stopVal);
                interval.begIndex =  indexes[0];
                interval.endIndex =  indexes[1]; 
                
                startField.setText(String.valueOf(interval.start));
                stopField.setText(String.valueOf(interval.stop));
                countProbe.doClick();
                // The mean is read back from meanText as the count just wrote it. The max bounds
                // then take the neighbour gaps from the refreshed table.
                interval.mean = Float.parseFloat(meanText.getText());
                interval.maxStart=startVal;
                interval.maxStop=stopVal;
                if(model.tableStartIndex != 0){
                  Object data = model.getValueAt(model.tableStartIndex-1,model.getColumn("Stop"));
                  interval.maxStart = Integer.parseInt(data.toString())+1;
                }
                if(null!=model.getValueAt(model.tableStopIndex,model.getColumn("Start"))){
                  Object data = model.getValueAt(model.tableStopIndex,model.getColumn("Start"));
                  interval.maxStop = Integer.parseInt(data.toString())-1;
                }
              }
              
              setISCNValue(selectedChr,true);
              String chromName = selectedChr;
              String cytobandinfo = getCytoband(record.getGenomeBuild(), chromName, interval.start, interval.stop);
              interval.setCytoband(cytobandinfo);
              // The reverted coordinates are passed as both the new and the old coordinates.
              AbstractPersistenceType.getInstance().editInterval(interval.start, interval.stop, interval.mean, interval.state, interval.intervalId, interval.begIndex, interval.endIndex,interval.maxStart,interval.maxStop,interval.probes,interval.start, interval.stop,interval.getISCN(),interval.getCytoband());
              // Clears the interval's classification; the stacked table's classification count for
              // it is removed below.
              AbstractPersistenceType.getInstance().addIntervalClassification(null,interval.intervalId,"",null);
              newValues.add(isSNP? interval.pVal : interval.mean);
              if (CGHUtil.isStackedViewOpen())
              {
                StackedTriageView ctw = StackedTriageView.getInstance();
                StackedView_IntervalTable intervalTable = ctw.getStackedDockableFrameManager().getIntervalTable();
                ctw.getStackedDockableFrameManager().getIntervalTable().deleteIntervalClassificationClassificationCount(record.getRecordId(), interval.intervalId);
                ctw.getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), true);
                ctw.getStackedDockableFrameManager().getIntervalTable().refreshTable();

                intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
              }
            }
            
            // The log is built from oldValues and, for a revert, newValues (start, stop, type,
            // value).
            if (CGHUtil.isStackedViewOpen())
            {
              StackedTriageView ctw = StackedTriageView.getInstance();
              StackedView_IntervalTable intervalTable = ctw.getStackedDockableFrameManager().getIntervalTable();
              intervalTable.refreshTable();
              intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
              String log=createLogForDeletedInterval(isAdded, selectedChr, oldValues, newValues);
              ((AberrationRecord)record).addLog(log);
              intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
              StackedTriageView.getInstance().getStackedMediator().updateViews();
            }
            close();
          }
        }
      });

    // Fills the form for an existing interval. The value fields become read-only and start/stop
    // get the stored coordinates. The stored value goes into meanText for CGH and into the pvalue
    // field for SNP, because that is the visible field in LOH mode. Infinite values show as blank.
    if (interval != null)
    {
      if (intervalType != null && intervalType.equals("SNP"))
      {
        callCombo.setSelectedIndex(4);
        isSNP = true;
        meanText.setVisible(false);
      } 
      else if (interval.mean < 0)
      {
       if (interval.type.equals("Loss"))
        {
          callCombo.setSelectedIndex(2);
        } 

        else if (interval.type.equals("Deletion"))
        {

          callCombo.setSelectedIndex(3);
        }
      } 
      // Edit mode - Start...
      meanText.setEditable(false);
      pvalue.setEditable(false);

      // The edit-mode table below parses these texts, so they must hold the interval's coordinates
      // before the model is built.
      startField.setText(""+interval.start);
      stopField.setText(""+interval.stop);
      if (!isSNP)
      {
        if(interval.mean == Float.POSITIVE_INFINITY || interval.mean == Float.NEGATIVE_INFINITY)
        {
          meanText.setText("");
        }
        else{
          String meanValue = ""+interval.mean;
          if(meanValue.length()<10){
            meanText.setText(""+interval.mean);
          }
          else{
            String subMean = meanValue.substring(0, 10);
            meanText.setText(subMean);
          }
        }

        BigDecimal pVal_bigDecimal = interval.pVal_bigDecimal;
        pvalue.setText(""+interval.pVal);
        // When the double p-value is 0.0 but its BigDecimal copy is not zero, the BigDecimal text
        // is shown instead.
        if(interval.pVal == 0.0 && pVal_bigDecimal !=null && pVal_bigDecimal.compareTo(BigDecimal.ZERO) != 0)
          pvalue.setText(""+pVal_bigDecimal);
      } 
      else
      {
        if(interval.mean == Float.POSITIVE_INFINITY || interval.mean == Float.NEGATIVE_INFINITY)
        {
          pvalue.setText("");
        }
        else{
          // Values longer than 10 characters are cut, e.g. "-0.12345678" (11 chars) shows as
          // "-0.1234567".
          String pValueString = ""+interval.mean;
          if(pValueString.length()<10){
            pvalue.setText(""+interval.mean);
          }
          else{
            String subPValue = pValueString.substring(0, 10);
            pvalue.setText(subPValue);
          }
        }
      }

      // Delete is hidden when an interval only prefills an add.
      if(!isAddIntervalByUI){
        btnPanel.add(deleteBtn);
      }
    }

    // The chromosome combo follows the stacked view's selected chromosome. When the view is not
    // open, an empty string is selected.
    String selectedChr = "";
    if (CGHUtil.isStackedViewOpen())
    {
      StackedTriageView ctw = StackedTriageView.getInstance();
      selectedChr = ctw.getStackedMediator().getSelectedChr();
    }
    chrField.setSelectedItem(selectedChr);
    // In edit mode the model is filled with the interval's range. In add mode, -1/-1 leaves the
    // columns defined but with no rows.
    FindProbeTableModel model = new FindProbeTableModel(design, microArray);
    if (isEditPanel)
    {
      int start_pt = Integer.parseInt(startField.getText().trim());
      int stop_pt = Integer.parseInt(stopField.getText().trim());
      model.setValue(interval,selectedChr,start_pt, stop_pt, isSNP, cacheKey);
      intervalInfo.setText(model.getIntervalInfo());
    }
    else{
      model.setValue(interval,selectedChr,-1,-1, isSNP, cacheKey);
      intervalInfo.setText("");
    }
    // Each rendered cell gets its own value's text as tooltip.
    probeTable = new JTable(){
      private static final long serialVersionUID = 1L;
      public Component prepareRenderer(
              TableCellRenderer renderer,
              int Index_row, int Index_col) {
          Component comp = super.prepareRenderer(renderer, Index_row, Index_col);

              if (comp instanceof JComponent) {
                  ((JComponent)comp).setToolTipText(getValueAt(Index_row, Index_col).toString());
              }
      return comp;
      }
    };
    probeTable.setModel(model);
    probeTable.setShowGrid(true);
    probeTable.getTableHeader().setReorderingAllowed(false);
    probeTable.setDragEnabled(false);
    probeTable.setCellSelectionEnabled(true);
    CGHUtil.setHeaderRendererForTable(probeTable, true, true);
    
    // A right click offers a copy menu: on any column for SNP, and only on the Start and Stop
    // columns otherwise. It puts the cell's text on the system clipboard.
    probeTable.addMouseListener(new MouseAdapter()
    {
            public void mousePressed(MouseEvent mouseEvent)
            {
              if (SwingUtilities.isRightMouseButton(mouseEvent))
              {
                final int rowAtPoint = probeTable.rowAtPoint(mouseEvent.getPoint());
                final int colAtPoint = probeTable.columnAtPoint(mouseEvent.getPoint());
                if (isSNP || (!isSNP &&  (colAtPoint == START_COLUMN_NUMBER || colAtPoint == STOP_COLUMN_NUMBER)))
                {
                  JPopupMenu popup = new JPopupMenu();
                  JMenuItem copy = new JMenuItem(getLiteral(80674));
                  copy.addActionListener(new ActionListener()
                  {
                    public void actionPerformed(ActionEvent e)
                    {
                      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                      StringSelection stringSelection = new StringSelection(probeTable.getValueAt(rowAtPoint, colAtPoint).toString());
                      clipboard.setContents(stringSelection, stringSelection);
                    }
                  });

                  popup.add(copy);
                  popup.show((Component) mouseEvent.getSource(), (int) mouseEvent.getPoint().getX(), (int) mouseEvent.getPoint().getY());
                }
              }
            }
          });

    // Every column gets a CustomTableCellRenderer, which colours the rows inside the interval by
    // the current call type.
    scrollPane = new JScrollPane(probeTable);
    probeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    final TableColumnModel colModel = probeTable.getColumnModel();
    int nColumns = colModel.getColumnCount();
    for (int i = 0; i < nColumns; i++)
    {
      colModel.getColumn(i).setCellRenderer(new CustomTableCellRenderer(callCombo, isSNP));
    }

    // Add component into panel.
    btnPanel.add(addBtn);
    if (!isEditPanel)
    {
      btnPanel.add(cancelBtn);
    }
    btnPanel.add(clearBtn);
    btnPanel.add(closeBtn);
    
    JPanel probePanel = new JPanel(new BorderLayout(2,2));
    // The footer shows how many extra neighbouring probes are listed. The same two properties,
    // with defaults true and 5, set the table window in findIntervalStartStopIndex.
    if(CGHUtil.getProperty("SHOW_ASSOCIATED_PROBE_IN_TRIAGE", true))
    {
      int noofprobe = CGHUtil.getProperty("TRIAGE_NUMBER_OF_EXTRA_ASSOCIATED_PROBES", 5);
      JLabel station = new JLabel(CGHMessages.getPattern(80311, new Object[]{noofprobe}));
      AgilentLafControl.get().setStyle(station, ":agilentlaf:LightTitled");
      probePanel.add(station,BorderLayout.SOUTH);
    }
    probePanel.add(scrollPane,BorderLayout.CENTER);
    probePanel.add(intervalInfo,BorderLayout.NORTH);
    abrPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
    probePanel.setBorder(BorderFactory.createCompoundBorder(MainMenuTabs.Panel_Rounded_Border,BorderFactory.createEmptyBorder(2,5,2,5)));
    
    JPanel intervalPanel = new JPanel(new BorderLayout(2,2));
    intervalPanel.setBorder(new TitledBorder(""));
    intervalPanel.add(abrPanel,BorderLayout.NORTH);
    intervalPanel.add(probePanel,BorderLayout.CENTER);
    
    pnl.setLayout(new BorderLayout());
    pnl.add(intervalPanel,BorderLayout.CENTER);
    pnl.add(btnPanel, BorderLayout.SOUTH);
    
    addBtn.setMnemonic(KeyEvent.VK_A);
    clearBtn.setMnemonic(KeyEvent.VK_R);
    cancelBtn.setMnemonic(KeyEvent.VK_E);
    closeBtn.setMnemonic(KeyEvent.VK_C);
    deleteBtn.setMnemonic(KeyEvent.VK_D);
    countProbe.setMnemonic(KeyEvent.VK_F);
    startLabel.setDisplayedMnemonic (KeyEvent.VK_S);
    startLabel.setLabelFor (startField);
    stopLabel.setDisplayedMnemonic (KeyEvent.VK_T);
    stopLabel.setLabelFor (stopField);
    chrLabel.setDisplayedMnemonic (KeyEvent.VK_H);
    chrLabel.setLabelFor (chrField);
    callLabel.setDisplayedMnemonic (KeyEvent.VK_L);
    callLabel.setLabelFor (callCombo);
    meanLabel.setDisplayedMnemonic (KeyEvent.VK_M);
    meanLabel.setLabelFor (meanText);
    pvaluelabel.setDisplayedMnemonic (KeyEvent.VK_P);
    pvaluelabel.setLabelFor (pvalue);

    // With the add-by-UI flag, the interval is dropped only after its coordinates are in the
    // fields, so the count and the later Add treat it as a new interval. Otherwise Add and Clear
    // stay disabled until the user changes something.
    if(isAddIntervalByUI){
      addBtn.setEnabled(true);
      clearBtn.setEnabled(true);
      interval = null;
      countProbe.doClick();
    }else{
      addBtn.setEnabled(false);
      clearBtn.setEnabled(false);
      isShowMeanValue = false;
    }

  }
  
  /**
   * Returns true, after showing an error, when the new range overlaps an LOH interval on the same
   * chromosome. Each endpoint of either range is tested against the other range. For example, an
   * existing 1000–2000 and a new 1500–3000 overlap because 1500 lies in 1000–2000.
   */
  private boolean isAddingLOHOverlapped(String chromName,String start, String stop){
    
    try
    {
      StackedTriageView view = 
          StackedTriageView.getInstance();
      Record record = view.getStackedMediator().getSelectedRecord();
      int chr = record.getChromosomeIndex(chromName);
      int startPt = Integer.parseInt(start);
      int stopPt = Integer.parseInt(stop);
      // The chromosome index comes from the mediator's selected record, while the LOH list is
      // fetched by this dialog's record ID.
      List<MSTInterval> lohIntervalList = IntervalDataUtil.getLOHIntervals(this.record.getRecordId(), chr);
      if(lohIntervalList ==null){
        return false;
      }
      MSTInterval interval_;
      for(int i =0; i< lohIntervalList.size();i++){
        interval_ = lohIntervalList.get(i);
        if(MSTUtil.inBetweenFrequencyPlots(startPt, stopPt, interval_.start)||
           MSTUtil.inBetweenFrequencyPlots(startPt, stopPt, interval_.stop)||
           MSTUtil.inBetweenFrequencyPlots(interval_.start, interval_.stop, startPt)||
           MSTUtil.inBetweenFrequencyPlots(interval_.start, interval_.stop, stopPt)){
          CGHJOptionPane.showMessageDialog(dlg,"LOH is already present in this genomic region.\nOverlapping LOH intervals are not allowed.", CGHMessages
              .getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return true;
        }
      }
    }catch(Exception e){
      // Any failure here is printed and the add is allowed to go on.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reads the amplification/gain and deletion/loss thresholds from the record's workflow job
   * properties. A missing workflow ID, a missing property or an unparsable value leaves the
   * threshold at its previous value, 0 by default.
   */
  private void setGainLossThreshold() {
    
    String workflowId = record.getWorkflowJobId();
    if(workflowId == null || workflowId.isEmpty()){
      return;
    }
    try
    {
      WorkflowJob workflow = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus", workflowId, "", null);
      String gainThreshold_str = workflow.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
      if(gainThreshold_str !=null){
        try{
          gainThreshold = Float.parseFloat(gainThreshold_str);
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      String lossThreshold_str = workflow.getProperties().get("DELETION_LOSS_THRESHOLD");
      if(lossThreshold_str !=null){
        try{
          lossThreshold = Float.parseFloat(lossThreshold_str);
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    }
    catch (CGHException e)
    {
      e.printStackTrace();
    }
    catch (IncompleteImportException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reclassifies a non-LOH interval from its mean. With gain 0.3 and loss −0.3, the means −0.5,
   * −0.1, 0.2 and 0.4 become Deletion, Loss, Gain and Amplification. A mean of exactly 0 is Gain,
   * and one equal to the loss threshold is Loss. An LOH interval keeps its type.
   */
  private void setTypeOfInterval() {
    if(!interval.type.equals("LOH")){    
      
        if(interval.mean<0){
          if(interval.mean< lossThreshold){
            //Aberration type is deletion
            interval.type = "Deletion";
          }else{
            interval.type = "Loss";
          }
        }else{
          if(gainThreshold < interval.mean){
            interval.type = "Amplification";
          }else{
            interval.type = "Gain";
          }
        }
      }
  }

  /**
   * Appends the chromosome number to the WorkSpace list of changed chromosomes. An existing list
   * is extended in place, and a Boolean or missing value starts a new list. The same number can
   * appear more than once.
   */
  private void updateChromoseList(int nSample)
  {
    ArrayList updatedChrNumberList = new ArrayList();
    Object storedChrList = ws.get(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST);
    if (storedChrList != null && !(storedChrList instanceof Boolean))
    {
      updatedChrNumberList = (ArrayList) storedChrList;
    }
    updatedChrNumberList.add(nSample);
    ws.set(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST, updatedChrNumberList);
  }
  
  /**
   * If showing the dialog fails, the error is printed instead of thrown and instanceCount is
   * reset, so the dialog can be opened again.
   */
  public void display() throws Exception
  {
    try
    {
      super.display();
    } 
    catch (Exception ex)
    {
      ex.printStackTrace();
      instanceCount = 0;
    }
  }

  /**
   * Validation for aberration wizard panel fields.
   * 
   * @return boolean whether field validation passed or failed.
   */
  public boolean validatingAddEditAberrationPanel(JDialog dlg, 
                                                  MSTInterval interval, 
                                                  IMicroArray microArray,
                                                  String chr,
                                                  String start, 
                                                  String stop, 
                                                  String mean, 
                                                  String p,
                                                  String type, 
                                                  boolean isSNP,
                                                  boolean ignoreCheck, 
                                                  float gainThreshold, 
                                                  float lossThreshold)
  {
    // Checks, in order: chromosome (only when adding), start, stop, their order, the mean rules,
    // then p. Each failure shows a message and returns false. With gain 0.3 and loss −0.3,
    // Amplification needs a mean above 0.3, Gain 0 to 0.3, Loss −0.3 up to but not including 0,
    // and Deletion below −0.3. Any non-LOH mean above 30 is refused. The start and stop checks
    // also catch overflow, e.g. "3000000000".
    Design design = microArray.getDesign();
    
    // Chromosome checks run only for a new interval. The name must map to a number and then to a
    // chromosome of the design.
    if (interval == null)
    {
      if (chr.equals(""))
      {
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31545), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      else
      {
        int chrAsInt = CGHUtil.getChrAsInt(chr);
        if (chrAsInt == -1)
        {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31546), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        String[] chrNames=null;
        try {
          chrNames = design.getChrNames();
        } catch (CGHException e) {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31547),CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.WARNING_MESSAGE);
          e.printStackTrace();
          return false;
        } catch (IncompleteImportException e) {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31547),CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.WARNING_MESSAGE);
          e.printStackTrace();
          return false;
        }
        chr = CGHUtil.getChromosomeName(chrAsInt);
        if (!Arrays.asList(chrNames).contains(chr))
        {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31548),CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    // The genome build's minimum start and maximum stop for this chromosome bound both
    // coordinates.
    String chrName=CGHUtil.getChromosomeName(CGHUtil.getChrAsInt(chr));
    int startValue_,stopValue_;
    if (start.equals(""))
    {
      CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31549), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
      return false;
    } 
    else
    {
      // The text is parsed as long first, so a value past the int range gets the range message
      // instead of failing Integer.parseInt.
      if(Long.parseLong(start) > Integer.MAX_VALUE){
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31550), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        return false;
      }
          
      startValue_ = Integer.parseInt(start);
      try
      {
        double[] chrMinStartAndMaxStop = GenomeBuild.getChr_MinStart_MaxStop(design.getGenomeBuild(),chrName);
        double minStart = chrMinStartAndMaxStop[0];
        double maxStop = chrMinStartAndMaxStop[1];
        if (startValue_ < minStart || startValue_ > maxStop)
        {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31550), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      catch (CGHException e)
      {
        e.printStackTrace();
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31551),
            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return false;
      }
      catch (IncompleteImportException e)
      {
        e.printStackTrace();
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31551),
            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return false;
      }
    }
    if (stop.equals(""))
    {
      CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31552), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
      return false;
    } 
    else {
      if(Long.parseLong(stop) > Integer.MAX_VALUE){
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31553), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      
      stopValue_ = Integer.parseInt(stop);
      try
      {
        double[] chrMinStartAndMaxStop = GenomeBuild.getChr_MinStart_MaxStop(design.getGenomeBuild(),chrName);
        double minStart = chrMinStartAndMaxStop[0];
        double maxStop = chrMinStartAndMaxStop[1];
        if (stopValue_ < minStart || stopValue_ > maxStop)
        {
          CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31553), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      catch (CGHException e)
      {
        e.printStackTrace();
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31554), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      catch (IncompleteImportException e)
      {
        e.printStackTrace();
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31554), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        return false;
      }

    }
    
    // An interval must span more than one base: start equal to stop is refused, and so is start
    // after stop.
    if(startValue_==stopValue_)
    {
      CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31561), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
      return false;  
    }
    else if (startValue_ > stopValue_)
    {
      CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31562),
          CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
          return false;   
    }
    
    float mean_f = 0f;

    if (!mean.equals(""))
    {
      try
      {
        mean_f = Float.parseFloat(mean);
      }
      catch (Exception e)
      {
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31556),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if ("Amplification".equals(type) && mean_f <= gainThreshold)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
                                                 CGHMessages.getMessage(31563),
                                                 CGHMessages.getMessage(2005), 
                                                 JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if ("Deletion".equals(type) && mean_f >= lossThreshold)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
                                                 CGHMessages.getMessage(31564),
                                                 CGHMessages.getMessage(2005), 
                                                 JOptionPane.ERROR_MESSAGE);
        return false;
      }
      
      if ("Gain".equals(type) && mean_f > gainThreshold)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
            CGHMessages.getMessage(32206),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;    
      }
      if ("Gain".equals(type) && mean_f < 0)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
            CGHMessages.getMessage(32208),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if ("Deletion".equals(type) && mean_f >= 0)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
            CGHMessages.getMessage(32209),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if ("Loss".equals(type) && mean_f < lossThreshold)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
            CGHMessages.getMessage(32207),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;    
      }
      if ("Loss".equals(type) && mean_f >= 0)
      {
        CGHJOptionPane.showMessageDialog(dlg, 
            CGHMessages.getMessage(32209),
            CGHMessages.getMessage(2005), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (mean_f > 30 && !"LOH".equals(type))
      {
        CGHJOptionPane.showMessageDialog(dlg, 
                                         CGHMessages.getMessage(CYTOMessageKeys.MEAN_EXCEEDS_LIMIT),
                                         CGHMessages.getMessage(2005), 
                                         JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } 
    else if (("Amplification".equals(type)) || ("Gain".equals(type)))
    {
      // A blank mean becomes +∞ for Amplification or Gain and −∞ otherwise. This only affects a
      // local variable and is not returned.
      mean_f = Float.POSITIVE_INFINITY;
    }
    else{
      mean_f = Float.NEGATIVE_INFINITY;
    }

    // The p-value only has to parse as a double; its range is not checked.
    if (!p.equals(""))
    {

      try
      {
        double pValue=Double.parseDouble(p);
      }
      catch (Exception e)
      {
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31558),
                                                CGHMessages.getMessage(CYTOMessageKeys.ERROR), 
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    
    return true;
  }

  /**
   * Each of these getters resolves its colour property once per dialog and caches it in the
   * matching field.
   */
  private  Color getBlankCellColor(){
    
    if(blankColor!=null)
      return blankColor;
    
    blankColor  = getColor( "BLANK_CELL_COLOR");
  
    return blankColor;
    
   }

  private Color getAmplificationCellColor(){
    
    if(amplificationColor!=null)
      return amplificationColor;
    
    amplificationColor  = getColor( "AMPLIFIED_CELL_COLOR");
    
    return amplificationColor;
    
  }

  private Color getDeletionCellColor(){
    
    if(deletionColor!=null)
      return deletionColor;
    
    deletionColor  = getColor( "DELETED_CELL_COLOR");
    
    return deletionColor;
    
  }

  private Color getGainCellColor(){
    
    if(gainColor!=null)
      return gainColor;
    
    gainColor  = getColor( "GAIN_CELL_COLOR");
    
    return gainColor;
    
  }

  private Color getLossCellColor(){
    
    if(lossColor!=null)
      return lossColor;
    
    lossColor  = getColor( "LOSS_CELL_COLOR");
    
    return lossColor;
    
  }

  private Color getGenotypeColor(){
    
    if(genotypeColor!=null)
      return genotypeColor;
    
    genotypeColor  = getColor( "SNP_GENOTYPE_COLOR");
    
    return genotypeColor;
    
  }

  /**
   * Resolves a color property either as a java.awt.Color field name or as an "r,g,b" triple.
   */
  private Color getColor(String colorName)
  {
    // A value without a comma is looked up as a public static field of java.awt.Color, e.g. "red"
    // gives Color.red. A value with a comma, or a missing property, goes to createColor.
    Color color = null;
    String colorProp = CGHUtil.getProperty(colorName);
    if(colorProp!=null && colorProp.indexOf(",")==-1){
    try
    {
      Field field = Color.class.getField(colorProp);
      if(field==null)
        return null;
      Object fieldValue = field.get(null);
      if(fieldValue!=null)
      {
        if(fieldValue instanceof Color)
          return  (Color)fieldValue;
      }
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      return null;
    }
    }else
    {
      // A null property reaches here and yields null, so the renderer sets a null background.
      return createColor(colorProp); 
    }
    
    return color;
  }

  /**
   * Parses an "r,g,b" triple, e.g. "255,200,0" gives Color(255,200,0). Null, a wrong number of
   * parts, a non-integer part such as " 255" with a space, or a component outside 0–255 gives
   * null.
   */
  private Color createColor(String str)
  {
    if(str==null)
      return null;
    String strColor[] = str.split(",");
    if(strColor!=null && strColor.length==3)
    {
      try
      {
        return new Color(Integer.parseInt(strColor[0]), Integer.parseInt(strColor[1]), Integer.parseInt(strColor[2]));
      }
      catch(Exception ex)
      {
        return null;
      }
       
    }
    return null;
  }
  
  /**
   * Class for probe table.
   * <p>
   * <b>Project : </b> CGH
   * <p>
   * 
   */
  class FindProbeTableModel extends AbstractTableModel
  {
   
    /**
     * Stores the probe table column by column: mData[column][row].
     * intervalStartIndex/intervalStopIndex are positions in the chromosome's probe data (stop
     * exclusive). tableStartIndex/tableStopIndex are the table rows inside the interval (stop
     * exclusive). The table also lists up to a configured number of extra probes on each side.
     * setValue rebuilds everything on each call.
     */
    private static final long serialVersionUID = 1L;

    private Logger objLogger = Logger.getLogger(FindProbeTableModel.class.getName());

    private String[] mColumnNames;

    MicroArray       array;
    String           chrName;
    int              intervalStart;
    int              intervalStop;
    /**
     * All of these are reset by setValue. -1 means not found or not yet computed.
     */
    int              intervalStartIndex = -1;
    int              intervalStopIndex  = -1;
    int              tableStartIndex    = -1;
    int              tableStopIndex     = -1;
    /**
     * Probes shown, including the neighbours, versus probes counted in the interval, which
     * excludes probes with no usable data.
     */
    int              numberOfProbeInTable = 0;
    int              numberOfProbeInInterval = 0;
    float meanLogRation=0f;
    protected Object[][] mData;
    double meanLogRatio = Double.NEGATIVE_INFINITY;
    public FindProbeTableModel(Design design, MicroArray array)
    {
      this.array = array;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
      // Because storage is column-major, the outer array length is the column count.
      return mData.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
      // The row count is the length of the first column. It is 0 after setValue(-1, -1), which
      // creates the column slots but no arrays.
      int numRows = 0;
      if (mData != null)
      {
        if (mData.length > 0 && mData[0] != null)
          numRows = mData[0].length;
      }
      return numRows;
    }

    public String getColumnName(int index)
    {
      return mColumnNames[index];
    }

    /**
     * Finds a column by its displayed header text; returns -1 when no header matches.
     */
    public int getColumn(String nameString)
    {
      for(int i = 0; i < mColumnNames.length; i++)
      {
        if(mColumnNames[i].equals(nameString))
        {
          return i;
        }
      }
      return -1;
    }
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      // Null, blank and "NaN" cells become " " so the renderer paints them as blank. An index past
      // the data returns null, which callers use to detect that no row follows the interval.
      Object obj_0 =null;
      try
      {
        obj_0 = mData[columnIndex][rowIndex];
        if (obj_0 == null || obj_0.toString().trim().length() < 1 || obj_0.toString().equals("NaN"))
          obj_0 = " ";
      } 
      catch (ArrayIndexOutOfBoundsException ex)
      {
        return null;
      }
      return obj_0;
    }

    /**
     * The class is taken from the first row's value, so a blank first cell makes the column
     * String.
     */
    public Class < ? extends Object> getColumnClass(int columnIndex)
    {
      return (Class < ? extends Object>) (getValueAt(0, columnIndex).getClass());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {

    }

    /**
     * Returns the first row whose value equals obj. A miss also returns 0, which looks the same as
     * a match on row 0.
     */
    public int getRow(Object obj, int columnIndex)
    {
      for(int index = 0; index < getRowCount(); index++)
      {
        if(obj.equals(getValueAt(index, columnIndex)))
        {
          return index;
        }
      }
      return 0;
    }
    
    /**
     * Resets all indices and counts and picks CGH or SNP columns. It returns with empty columns
     * when both bounds are -1. CGH data goes through ADM-2 (weighted mean) when the record's
     * algorithm is ADM-2 and through the plain mean otherwise; if choosing fails, it falls back to
     * the plain mean with an empty algorithm name.
     */
    public synchronized void setValue(MSTInterval interval,String chrName, int index, int index1, boolean isSNP, int designCache)
    {
      meanLogRatio=Double.NEGATIVE_INFINITY;
      this.chrName=chrName;
      this.intervalStart = index;
      this.intervalStop = index1;
      
      intervalStartIndex = -1;
      intervalStopIndex  = -1;
      tableStartIndex    = -1;
      tableStopIndex     = -1;
      numberOfProbeInTable = 0;
      numberOfProbeInInterval = 0;
      if(!isSNP)
        mColumnNames = new String[] {CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME), 
                                     CGHMessages.getMessage(CYTOMessageKeys.START), 
                                     CGHMessages.getMessage(CYTOMessageKeys.STOP), 
                                     CGHMessages.getMessage(31092)};
      else
        mColumnNames = new String[] {CGHMessages.getMessage(CYTOMessageKeys.SNP_ID),
                                     CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME),
                                     CGHMessages.getMessage(31641),
                                     CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)};
      mData = new Object[mColumnNames.length][];
      
      if(index==-1 && index1== -1){
        return;
      }
      
      String algorithm;
      if(!isSNP){
        try
        {
          algorithm = CytoUtil.getAlgorithmMethod(record);
          if (algorithm!=null && algorithm.equalsIgnoreCase("ADM-2"))
            this.meanlogratio_adm2();
          else
            this.meanlogratio_adm1(algorithm);
        } catch (Exception ex)
        {
          AddEditlLightTriageInterval.objLogger.error(ex);
          this.meanlogratio_adm1("");
        }
      }else
      {
        boolean isReplicateOn = record.getRecordNormalization().isReplicateOn();
        DesignWrapper objDesignWrapper = (DesignWrapper)design;
        MicroArrayWrapper arrayWrapper = (MicroArrayWrapper)array;
        // SNP positions arrive as strings and are parsed to Integer, so the binary search works on
        // numbers. Each SNP has one position, so the same list is passed as both start and stop.
        ArrayList start_original = objDesignWrapper.getDataWithDoublyCutOptions("Start",chrName,null,0,isReplicateOn);
        if(start_original!=null)
        {
          ArrayList probeName  = objDesignWrapper.getDataWithDoublyCutOptions("ProbeName",chrName,null,0,isReplicateOn);
          ArrayList snpId      = objDesignWrapper.getDataWithDoublyCutOptions("SNPId",chrName,null,0,isReplicateOn);
          ArrayList start = new ArrayList();
          for(int i=0;i<start_original.size();i++){
            start.add(Integer.parseInt((String)start_original.get(i)));
          }
          List genotypeList = MSTProbeDataGetter.getSNPGenotype(record, chrName);
          ArrayList snpLogRatio = arrayWrapper.getOrderSnpData("LogRatio", chrName,record.getRecordNormalization());
          
          // Without genotypes the columns stay empty and the probe count stays 0.
          if(genotypeList==null || genotypeList.size()==0){
            return;
          }
          int intervalStartIndex_ = findIntervalStartStopIndex(interval,start,start);
          
          for(int i=0;i<mData.length;i++)
          {
            mData[i] = new Object[this.numberOfProbeInTable];
          }
          int count =0;
          if(this.numberOfProbeInTable>0)
          {
            int k=intervalStartIndex_;
            for(int xx=0; xx < this.numberOfProbeInTable; xx++)
            {
              mData[0][xx] = snpId.get(k);
              mData[1][xx] = probeName.get(k);
              mData[2][xx] = start.get(k);
              
              String geno = (String)genotypeList.get(k);  
              
              if(geno!=null && !geno.equals(""))
                mData[3][xx]  = geno;
              else
                mData[3][xx] = "NN";
              // A row inside the interval with a NaN log ratio or genotype "NN" is counted out.
              // For example, 10 probes in range with 2 such probes gives 8.
              if(k>=this.intervalStartIndex && k<this.intervalStopIndex)
              {
                if(this.tableStartIndex==-1)
                  this.tableStartIndex = xx;
                
                // probes with no log ratio or no genotype are not counted in the interval
                Float log = (Float)snpLogRatio.get(k);
                if(log!=null && (Float.isNaN(log) || (mData[3][xx]!=null && mData[3][xx].equals("NN")))){
                  count++;
                }
              }else{
                if(this.tableStartIndex !=-1){
                  if(this.tableStopIndex==-1){
                    this.tableStopIndex=xx;
                  }
                }
              }
              k++;
            }
            if(this.tableStartIndex !=-1){
              if(this.tableStopIndex==-1){
                this.tableStopIndex= this.numberOfProbeInTable;
              }
            }
            this.numberOfProbeInInterval = (this.intervalStopIndex-this.intervalStartIndex)-count;
          }
        }
      }
    }

    /**
     * Finds where the interval sits in the sorted probe lists and returns the first data index of
     * the table window. The start is the insertion point of intervalStart, clamped to the list.
     * The stop is the insertion point of intervalStop, made exclusive on exact matches. Both are
     * adjusted by CGHUtil.getCorrectedIndexInList. The window then adds extraProbes on each side,
     * clamped to 0 and the list size. For example, interval indices 1 and 3 with 1 extra probe
     * give a window from 0 to 4, so 4 table rows.
     */
    public int findIntervalStartStopIndex(MSTInterval intrval, ArrayList<Integer> start, ArrayList<Integer> stop)
    {
      boolean summaryLogic = true;
      
      if(start.size()==0 || stop.size()==0)
        return 0;
      
      boolean showAssociatedProbes  = CGHUtil.getProperty("SHOW_ASSOCIATED_PROBE_IN_TRIAGE",true);
      int extraProbes =  CGHUtil.getProperty("TRIAGE_NUMBER_OF_EXTRA_ASSOCIATED_PROBES",5);
      
      if(!showAssociatedProbes)
        extraProbes = 0;
      if(summaryLogic)
      { 
        
        // A negative result from binarySearch encodes the insertion point as −(point)−1, which is
        // decoded here.
        int startRetValue = Collections.binarySearch(start, intervalStart);
        intervalStartIndex = startRetValue;
        if(intervalStartIndex<0)
        {
          intervalStartIndex  = -intervalStartIndex-1;
          if(intervalStartIndex<0)
            intervalStartIndex=0;
          if(intervalStartIndex>=start.size())
            intervalStartIndex = start.size()-1;
        }
        intervalStartIndex   = CGHUtil.getCorrectedIndexInList(start,intervalStartIndex,intervalStart,true);
        int stopRetValue = Collections.binarySearch(stop, intervalStop);
        intervalStopIndex = stopRetValue;
        if(intervalStopIndex<0)
        {
          intervalStopIndex = -intervalStopIndex-1; 
          if(intervalStopIndex>=stop.size())
            intervalStopIndex = stop.size()-1;
        }
        
        // When both ends match a probe exactly, the stop index is moved one past the matching
        // probe so the range is exclusive, as the loops over it expect.
        if(startRetValue >= 0 && stopRetValue > 0){
          intervalStopIndex++;
          if(intervalStopIndex>=stop.size())
            intervalStopIndex = stop.size()-1;
          
        }
        intervalStopIndex = CGHUtil.getCorrectedIndexInList(stop,intervalStopIndex,intervalStop,false);
        
        // a single probe lying fully inside the interval is included
        if((startRetValue != -1) && (stopRetValue != -1)){
          // If start and stop land on the same probe and that probe lies wholly inside the
          // interval, it is included by making the range one probe long.
          if(intervalStartIndex==intervalStopIndex){
            int start_ = start.get(intervalStartIndex);
            int stop_ = stop.get(intervalStopIndex);
            if(start_>=intervalStart && stop_<=intervalStop)
              intervalStopIndex++;
          }
        }
      }
      int minIndex = intervalStartIndex-extraProbes;
      if(minIndex<0)
        minIndex=0;
      int maxIndex = intervalStopIndex+extraProbes;
      if(maxIndex> start.size())
        maxIndex= start.size();
      
      numberOfProbeInTable = maxIndex-minIndex;
      
      return minIndex;
    }

    /**
     * Fills the probe table and calculates the weighted mean log ratio (ADM-2).
     */
    private void  meanlogratio_adm2()
    {
      
      // Fills the CGH table rows and collects the log ratio and its error for every non-NaN probe
      // inside the interval. It then computes the weighted mean and counts the interval's probes
      // minus those with NaN. The mean is written to meanText only when isShowMeanValue is set,
      // cut to 10 characters.
      try
      {
        boolean isReplicateOn = record.getRecordNormalization().isReplicateOn();
        ArrayList probeName = design.getDesignData("ProbeName",chrName, isReplicateOn);
        if (probeName==null)
          return;
        ArrayList start = design.getDesignData("Start",chrName, isReplicateOn);
        ArrayList stop = design.getDesignData("Stop",chrName, isReplicateOn);
        float logration[]  = array.getLogRatios(chrName,record.getRecordNormalization());
        float logrationerr[]  = array.getLogRatioErrorForChr(chrName,isReplicateOn);
        
        List logrationList = new LinkedList();
        List logratioErrList = new LinkedList();
        if(logration==null || logration.length==0)
          return;
        
        // The returned data index is where the first table row starts; dataIndex advances by one
        // per row from there.
        int findIntervalStartStopIndex = findIntervalStartStopIndex(interval, start,stop);
        for(int i=0;i<mData.length;i++)
        {
          mData[i] = new Object[this.numberOfProbeInTable];
        }

        int dataIndex = findIntervalStartStopIndex;
        int numberOfNAN=0;
        if(this.numberOfProbeInTable>0)
        {
          for(int i=0; i < this.numberOfProbeInTable; i++)
          {
             mData[0][i] = probeName.get(dataIndex);
             mData[1][i] = start.get(dataIndex);
             mData[2][i] = stop.get(dataIndex);
             float value = logration[dataIndex];
             // A NaN probe still gets a row and still marks the interval's first row, but it adds
             // to numberOfNAN instead of to the mean.
             if(!Float.isNaN(value)){
            	 mData[3][i]  = value;
            	
                 if(dataIndex>=this.intervalStartIndex && dataIndex<this.intervalStopIndex)
                 {
                   if(this.tableStartIndex==-1)
                     this.tableStartIndex = i;
                   logrationList.add(value);
                   logratioErrList.add(logrationerr[dataIndex]);
                 }else{
                   if(this.tableStartIndex !=-1){
                     if(this.tableStopIndex==-1){
                       this.tableStopIndex=i;
                     }
                   }
                 }
             } else {
               mData[3][i] = Float.NaN;
               if(dataIndex>=this.intervalStartIndex && dataIndex<this.intervalStopIndex)
               {
                 if(this.tableStartIndex==-1)
                   this.tableStartIndex = i;
                 numberOfNAN++;
               }else{
                 if(this.tableStartIndex !=-1){
                   if(this.tableStopIndex==-1){
                     this.tableStopIndex=i;
                   }
                 }
               }
             }
             dataIndex++;
          }
          if(this.tableStartIndex !=-1){
            if(this.tableStopIndex==-1){
              this.tableStopIndex= this.numberOfProbeInTable;
            }
          }
          
          try
          {
            float logrationTemp[] = new float[logrationList.size()];
            for(int i=0;i<logrationList.size();i++)
              logrationTemp[i] = (Float)logrationList.get(i); 
            
            float []logrationerrTemp = new float[logratioErrList.size()];
            for(int i=0;i<logratioErrList.size();i++)
              logrationerrTemp[i] = (Float)logratioErrList.get(i); 
            
            Double spread= 0d;
            
            // The spread comes from the mediator's selected record QC metrics. It is 0 when no
            // record is selected.
            Record record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
            if(record!=null){
            spread = record.getQCMetrics().getDerivative_LRSpread_Norm();
            }
            // Any failure here sets the mean to 0.0, and meanText shows that only when
            // isShowMeanValue is set.
            float mean = getMeanLogRatioForADM2(logrationTemp,
                                      logrationerrTemp,
                                      spread.floatValue());
            numberOfProbeInInterval = (this.intervalStopIndex-this.intervalStartIndex)-numberOfNAN;
            if(isShowMeanValue){
              String mean_ = ""+mean;
              if(mean_.length()<10){
                meanText.setText(mean_);
              }
              else{
                String subMean = mean_.substring(0, 10);
                meanText.setText(subMean);
              }
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            meanLogRatio =0d;
            if(isShowMeanValue){
              meanText.setText(""+meanLogRatio);
            }
          }
         }
      }
      catch(IncompleteImportException ex)
      {
        ex.printStackTrace();
        objLogger.error(new CGHException(1000, ex));
      }
      catch (CGHException ex)
      {
        ex.printStackTrace();
        objLogger.error(new CGHException(1000, ex));
      }
    }
    
    /**
     * Weighted mean with weight w = 1/max(spread, err)². Example: spread 0.2, ratios [0.5, 1.0],
     * errors [0.1, 0.4]. This gives u = 0.2 and 0.4, w = 25 and 6.25, and (12.5 + 6.25)/31.25 =
     * 0.6. Empty input divides 0 by 0 in double and returns NaN rather than throwing.
     */
    public float getMeanLogRatioForADM2(float []logration,float[]logrationerr, float spread){
      try
      {
        double top=0;
        double down=0;
        int value =logrationerr.length;
        float[] uik_arr = new float[value];
        float uik;
        for(int i=0;i<value;i++)
        { 
          // Errors below the spread are raised to it, which caps each probe's weight at 1/spread².
          uik = Math.max(spread, logrationerr[i]);
          uik_arr[i]=(1/(uik*uik));
          }
          for(int i=0;i<value;i++)
          {
            top = top+(logration[i]*uik_arr[i]);
            down = down+uik_arr[i];
          }
         return (float) (top/down); 
        } catch(Exception e)
        {
          e.printStackTrace();
          return 0f;
        }
    }
    /**
     * Fills the probe table and calculates the mean log ratio (ADM-1 and others).
     */
    private void  meanlogratio_adm1(String alorithm)
    {
      
      // Fills the CGH table the same way as the ADM-2 path, but averages plainly: the sum of
      // non-NaN interval values divided by the interval's probe count minus NaN probes. For
      // example, 0.2, NaN and 0.4 give 0.6/2 = 0.3. The mean goes to meanText only when the
      // algorithm is ADM-1 (any case), whether or not isShowMeanValue is set.
      try
      {
        boolean isReplicateOn = record.getRecordNormalization().isReplicateOn();
        ArrayList probeName = design.getDesignData("ProbeName",chrName, isReplicateOn);
        if (probeName==null)
          return;
        ArrayList start = design.getDesignData("Start",chrName, isReplicateOn);
        ArrayList stop = design.getDesignData("Stop",chrName, isReplicateOn);
        float logration[]  = array.getLogRatios(chrName,record.getRecordNormalization());
        if(logration==null || logration.length==0){
          return;
        }
        int findIntervalStartStopIndex = findIntervalStartStopIndex(interval, start,stop);
        for(int i=0;i<mData.length;i++)
        {
          mData[i] = new Object[this.numberOfProbeInTable];
        }
        int dataIndex = findIntervalStartStopIndex;
        int numberOfNAN=0;
        if(this.numberOfProbeInTable>0)
        {
          double summation =0d;  
          for(int i=0; i < this.numberOfProbeInTable; i++)
          {
             mData[0][i] = probeName.get(dataIndex);
             mData[1][i] = start.get(dataIndex);
             mData[2][i] = stop.get(dataIndex);
             float value = logration[dataIndex];
             if(!Float.isNaN(value)){
            	 mData[3][i]  = value;
            	
                 if(dataIndex>=this.intervalStartIndex && dataIndex<this.intervalStopIndex)
                 {
                   if(this.tableStartIndex==-1)
                     this.tableStartIndex = i;
                   summation = summation + value;
                 }else{
                   if(this.tableStartIndex !=-1){
                     if(this.tableStopIndex==-1){
                       this.tableStopIndex=i;
                     }
                   }
                 }
             } else {
                 mData[3][i] = Float.NaN;
                 if(dataIndex>=this.intervalStartIndex && dataIndex<this.intervalStopIndex)
                 {
                   if(this.tableStartIndex==-1)
                     this.tableStartIndex = i;
                   numberOfNAN++;
                 }else{
                   if(this.tableStartIndex !=-1){
                     if(this.tableStopIndex==-1){
                       this.tableStopIndex=i;
                     }
                   }
                 }
               }
             dataIndex++;
          }
          if(this.tableStartIndex !=-1){
            if(this.tableStopIndex==-1){
              this.tableStopIndex= this.numberOfProbeInTable;
            }
          }
          
          try
          {
            // With no usable probe the division is 0/0 in double arithmetic, which gives NaN
            // instead of an exception.
            numberOfProbeInInterval = (this.intervalStopIndex-this.intervalStartIndex)-numberOfNAN;
            meanLogRatio = summation/numberOfProbeInInterval;
            if(alorithm!=null && alorithm.equalsIgnoreCase("ADM-1")){
              String mean = ""+meanLogRatio;
              if(mean.length()<10){  
                meanText.setText(mean);
              }else {
                String subMean = mean.substring(0, 10);
                meanText.setText(subMean);
              }
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            meanLogRatio =0d;
            meanText.setText(""+meanLogRatio);
          }
         }
      }
      catch(IncompleteImportException ex)
      {
        ex.printStackTrace();
        objLogger.error(new CGHException(1000, ex));
      }
      catch (CGHException ex)
      {
        ex.printStackTrace();
        objLogger.error(new CGHException(1000, ex));
      }
    }
    /**
     * Builds the line above the table. It uses the pattern without a probe count when the table is
     * empty and the pattern with numberOfProbeInInterval otherwise. The "###.###" English format
     * prints coordinates without grouping, e.g. 1234567 stays "1234567".
     */
    public String getIntervalInfo()
    {
      DecimalFormat nf = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
      String startResult = nf.format(intervalStart); 
      String stopResult = nf.format(intervalStop);
      String intervalInfo;
      if(mData==null || mData.length==0 || mData[0] ==null || mData[0].length==0)
      {
        intervalInfo = CGHMessages.getPattern(80291, new Object[]{chrName,startResult,stopResult});
        
      }else{
        intervalInfo = CGHMessages.getPattern(80295, new Object[]{chrName,startResult,stopResult,numberOfProbeInInterval});
      }
      return intervalInfo;
      
    }
  }

  /**
   * Custom table cell renderer.
   * <p>
   * <b>Project : </b> CGH
   */
  public class CustomTableCellRenderer extends DefaultTableCellRenderer
  {

    /**
     * Colours the rows inside the interval, given by the model's tableStartIndex and
     * tableStopIndex. Non-SNP rows use the colour of the call currently selected in the combo, and
     * SNP rows use the genotype colour with white text. Rows outside are white, and blank cells
     * get the blank colour. It reads the dialog's current isSNP field, so colours follow the live
     * call type.
     */
    private static final long serialVersionUID = -1412940278337865449L;

    JComboBox                 comboBox;
   
    CustomTableCellRenderer(JComboBox comboBox, boolean isSNP)
    {
      this.comboBox = comboBox;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel cellEditor = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      FindProbeTableModel model = (FindProbeTableModel) table.getModel();
      String res = model.getColumnName(column);
      // The model's " " placeholder trims to empty and is painted as a blank cell.
      if(value!=null && value.toString().trim().length()!=0)
      {
        if(row>=model.tableStartIndex && row<model.tableStopIndex)
        {
          if(!isSNP)
          {
            Object selectedItem = comboBox.getSelectedItem();
            if("Amplification".equals(selectedItem))
              cellEditor.setBackground(getAmplificationCellColor());
            else if("Gain".equals(selectedItem))
              cellEditor.setBackground(getGainCellColor());
            else if("Loss".equals(selectedItem))
              cellEditor.setBackground(getLossCellColor());
            else
              cellEditor.setBackground(getDeletionCellColor());
            cellEditor.setForeground(Color.black);
          }
          else
          {
            cellEditor.setBackground(getGenotypeColor());
            cellEditor.setForeground(Color.white);
          }
        }
        else
        {
          cellEditor.setBackground(Color.WHITE);
          cellEditor.setForeground(Color.black);
        }
        
        // Alignment is keyed on these literal header names as well as on the value type.
        if (res.equals("LogRatio") || 
            res.equals("Genotype"))
          setHorizontalAlignment(SwingConstants.RIGHT);
        
        // Floats print with the English format and integers with the shared integer format, both
        // right-aligned.
        if (value instanceof Float)
        {
          setHorizontalAlignment(SwingConstants.RIGHT);
          cellEditor.setText(nf.format(value));
        } 
        else if(value instanceof Integer)
        {
          setHorizontalAlignment(SwingConstants.RIGHT);
          cellEditor.setText(CGHConstants.INTEGER_FORMATER.format(value));
        }  
      }else{
        cellEditor.setBackground(getBlankCellColor());
        cellEditor.setForeground(Color.black);
      }
      return cellEditor;      
    }
  }

 

  /**
   * Returns the cytoband text for the range from the genome build of the given chromosome. It
   * returns null when the build lookup fails.
   */
  public String getCytoband(String upperBoundGenomeBuild, String upperboundChr, int startNum, int endNum)
  {
    Object object = null;
    String strCytoband=null;
    try
    {
      object = GenomeBuild.getGenomeBuild(upperBoundGenomeBuild, upperboundChr);
      strCytoband = ((GenomeBuild) object).getCytobandInfoStringForInterval(startNum, endNum);
    }
    catch (CGHException e)
    {
      e.printStackTrace();
    }
    catch (IncompleteImportException e)
    {
      e.printStackTrace();
    }
    return strCytoband;
  }

  /**
   * Sets the ISCN text on the dialog's interval. If the stacked view holds an interval of the same
   * type, start and stop on this chromosome, its ISCN is reused when extendISCdata is false and
   * regenerated when it is true. With no match, or with the view closed, the ISCN is always
   * generated afresh. Adding passes false; editing and reverting pass true.
   */
  private void setISCNValue(String chr, boolean extendISCdata){
    
    List intervalList = null;
    if(CGHUtil.isStackedViewOpen()){
      int selChrValue = Arrays.asList(record.getDesignInfo().getChrNames()).indexOf(chr);
      intervalList = IntervalDataUtil.getAllIntervals(record.getRecordId(),selChrValue);
    }
    if(intervalList !=null && !intervalList.isEmpty()){
      MSTInterval similarInterval = (MSTInterval)intervalList.stream()
      .filter(_interval -> ((MSTInterval)_interval).type.equalsIgnoreCase(interval.type)
          && ((MSTInterval)_interval).start == interval.start
          && ((MSTInterval)_interval).stop == interval.stop)
      .findFirst()
      .orElse(null);
      if(similarInterval !=null){
        String iscn = "";
        // Regeneration uses the dialog's interval, not the matching one, so both branches only
        // differ in whether the stored text is reused.
        if(extendISCdata)
          iscn = ISCNUtil.generateISCNInformation(record, chr, interval);
        else
          iscn = similarInterval.getISCN();
        interval.setISCN(iscn);
        return;
      }
    }
    interval.setISCN(ISCNUtil.generateISCNInformation(record, chr, interval));
  }

  /**
   * Builds the delete log entry. A user-added interval logs one section with its old call,
   * chromosome, start, stop and, for SNP, its value. A reverted interval logs both the old and the
   * restored values, and only when newValues has all four entries; otherwise an empty string is
   * returned.
   */
  private String createLogForDeletedInterval( boolean isAdded, String chr,List oldValues,List newValues){
    
    String log = "";
    
    if(isAdded){
      if(isSNP){
        log="DeleteSNPInterval\u00ab\u00e2\u00e6"+oldValues.get(2)+","+chr+","+oldValues.get(0)+","+oldValues.get(1)+","+oldValues.get(3)+",\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6";
      }else
        log="DeleteInterval\u00ab\u00e2\u00e6"+oldValues.get(2)+","+chr+","+oldValues.get(0)+","+oldValues.get(1)+",\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6";
    }
    else{
      if(newValues!=null && newValues.size()==4){
        if(isSNP){
          log="DeleteSNPInterval\u00ab\u00e2\u00e6"+oldValues.get(2)+","+chr+","+oldValues.get(0)+","+oldValues.get(1)+","+oldValues.get(3)+",\u00ab\u00e2\u00e6"+
          newValues.get(2)+","+chr+","+newValues.get(0)+","+newValues.get(1)+","+newValues.get(3)+",\u00ab\u00e2\u00e6"; 
        }else
          log="DeleteInterval\u00ab\u00e2\u00e6"+oldValues.get(2)+","+chr+","+oldValues.get(0)+","+oldValues.get(1)+","+oldValues.get(3)+",\u00ab\u00e2\u00e6"+
          newValues.get(2)+","+chr+","+newValues.get(0)+","+newValues.get(1)+","+newValues.get(3)+",\u00ab\u00e2\u00e6"; 
      }
    }
    return log;
  }
  
  private int[] calculateMaxStartMaxStop(int start, int stop, int[] array_start, int[] array_stop,int[] intakeDataArrayIndices){
    
    int[] maxStartMaxStop = new int[2];
    if(start<= 0){
      maxStartMaxStop[0] = interval.start;
    }else{
      int index = start-1;
      if(index >=0 && index < array_stop.length
          && (intakeDataArrayIndices==null || interval.start!=intakeDataArrayIndices[1])){
        maxStartMaxStop[0] = array_stop[index]+1;
        if(maxStartMaxStop[0] <0){
          maxStartMaxStop[0] = 0;
        }
      }else{
        maxStartMaxStop[0] = interval.start;
      }
    }
    if(stop < array_stop.length-1
        && (intakeDataArrayIndices==null || interval.stop!=intakeDataArrayIndices[0])){
      int index = stop+1;
      if(index >=0 && index < array_start.length){
        maxStartMaxStop[1] = array_start[index]-1;
        if(maxStartMaxStop[1] <0){
          maxStartMaxStop[1] = 0;
        }
      }else{
        maxStartMaxStop[1] = interval.stop;
      }
    }else{
      maxStartMaxStop[1] = interval.stop;
    }
    
    return maxStartMaxStop;
  }
  
  /**
   * Returns the LOH interval on the given chromosome whose start and stop equal the dialog's
   * current interval, or null when none matches. The chromosome is resolved through the mediator
   * for this record.
   */
  private MSTInterval getPreviousLOHInterval(String selectedChr){
    int chr = StackedTriageView.getInstance().getStackedMediator().getChrValueForRecord(selectedChr, record);
    List intervalList = IntervalDataUtil.getLOHIntervals(record.getRecordId(),chr);
    if(intervalList!=null){
      Iterator itr = intervalList.iterator();
      while(itr.hasNext()){
        MSTInterval interval_ = (MSTInterval)itr.next();
        if(interval_.start == interval.start && 
            interval_.stop==interval.stop){
          return interval_;
        }
      }
    }
    return null;
  }

  /**
   * Finds the begin and end probe indices of the range in the design. On failure the error is
   * logged and null is returned, which the revert code indexes directly.
   */
  private int[] calculateBeginEndIndices(String selectedChr, int maxStart, int maxStop){
    int[] indexes = null;
    WBinarySearchForChrStartStop objSearch;
    try {
      objSearch= new WBinarySearchForChrStartStop();
      indexes = objSearch.getIndexes(design, selectedChr, maxStart, maxStop, record.getRecordNormalization().isReplicateOn());
    } catch (Exception ex) {
      objLogger.error(CGHUtil.getDebugMsg(1010, "Error while calculating required indexes."));
    }
    return indexes;
  }  
}
