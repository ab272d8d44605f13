/*
 * Shows the selected experiment's table data in a JTable placed inside nested tabbed panes: an
 * outer bottom-placed pane with one tab per design, plus a trailing extra tab when arrays are
 * selected, and an inner pane of one or two tabs for each design. All state shared with the rest
 * of the program goes through the WorkSpace singleton: the table model is filled from
 * HORIZONTAL_TABLE_CACHE, and tab choices are kept in ARRAY_PANE and DESIGN_PANE so a rebuilt view
 * can restore them. createView must run before display, because it supplies the content pane and
 * reads ABERRATION_FLAG. display then rebuilds the tabs when tabRecreationRequired says so,
 * creates the table once, and moves the single scroll pane into the selected tab. Header clicks
 * and popup menus change array selection, calibration, name or color on the Experiment and then
 * report the change by passing a command name to callCommand.
 */
package com.telvizo.Seq.ui.components;

import com.telvizo.Seq.application.worker.WTableViewCreator;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsibeans.LSIWebSearch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Listens to both scroll bars of the table's scroll pane and to every tabbed pane it creates, so
 * one stateChanged handler serves the outer design pane and all inner panes.
 */
public class Tables extends CGHViewComponent
implements AdjustmentListener, ChangeListener {
  private static Logger objLogger = Logger.getLogger(Tables.class.getName());
  /**
   * Created once, on the first display that reaches the table, then re-added to whichever inner
   * panel is selected; adding a Swing component to a new parent detaches it from the old one, so
   * only one tab shows it at a time.
   */
  private JScrollPane scrollPane;
  /**
   * Created lazily by createTable and kept for the component's life; its anonymous subclass turns
   * cursor-key moves into TABLE_ROW_CLICKED commands.
   */
  private MyTable table;
  private MyTableModel tableModel;
  private JPanel contentPane;
  /**
   * Compared by reference with the workspace's selected experiment in tabRecreationRequired, so
   * loading a different Experiment object forces a tab rebuild.
   */
  private Experiment selectedExpt;
  /**
   * Created on the first rebuild, with this component added as its ChangeListener once, and
   * emptied and refilled on later rebuilds.
   */
  private JTabbedPane allDesignTabPane;
  /**
   * Set to true near the start of display's body and back to false at its end; while true,
   * stateChanged returns at once, so the tab adds, removals and selections that display makes do
   * not fire tab-change commands.
   */
  private boolean displayCalling;
  /**
   * Read by the cursor-key handler to fetch the selected row's start coordinate from the cache.
   */
  private int startColNum = 2; // Column 0 is Feature Number and Column 1 is probeName hence position of "Start" column is 2
  WorkSpace ws = WorkSpace.getInstance();
  /**
   * Set by stateChanged on any tab switch and cleared by the next display.
   */
  private boolean tabChanged = false;
  /**
   * Column of the most recent header click or header popup; popup actions read it when they fire,
   * so they act on the column of the latest popup.
   */
  private int selectedColIndex;
  /**
   * Maps column name to its last user-set width as a Double, filled by saveColumnWidth and applied
   * by setColumnWidth; keying by name lets a width survive a table structure change as long as the
   * column keeps its name.
   */
  private Hashtable headerHashTable = new Hashtable(10, 0.2f);
  /**
   * Last seen value of ABERRATION_FLAG; a change in the flag makes tabRecreationRequired request a
   * rebuild.
   */
  private boolean isAbrChecked;
  /**
   * Text of the right-clicked body cell, read by the search menu items when they are chosen.
   */
  protected String target;
  /**
   * Pairs of menu label and lookup key; the second element becomes the item's action command and
   * is passed with target to LSIWebSearch.lookup.
   */
  final String[][] searchSites = {
      {
          "Google...", "google"
      },
      {
          "LocusLink...", "locuslink"
      },
      {
          "PubMed...", "pubmed"
      },
      {
          "UCSC HG15(April '03)", "hg15"
      },
      {
          "UCSC HG16(July '03)", "hg16"
      },
      {
          "UCSC HG17(May '04)", "hg17"
      },
      {
          "UCSC HG18(March '06)", "hg18"
      },
      {
          "UCSC mm8(Feb '06)", "mm8"
      },
      {
          "UCSC mm9(July '07)", "mm9"
      },
      {
          "DGV(hg18)", "DGV(hg18)"
      },
      {
          "GO", "GO"
      },
      {
          "KEGG(HUMAN)", "KEGG(HUMAN)"
      }};

  /**
   * Column names captured at the end of each display, used to decide whether the next load changed
   * the header and needs a structure event.
   */
  private String[] lastTableHeaders;
  /**
   * Used only by requestForNewTableCache to rebuild the cache for a new starting row.
   */
  private WTableViewCreator horizontalDataCreator = new WTableViewCreator();
  /**
   * Last seen value of SAMPLE_BY_SAMPLE_MODE_ACTIVATED; a change in it triggers a tab rebuild.
   */
  private boolean sampleBySampleModeStatus;


  public Tables() {
  }

  public void print(Graphics2D out, Rectangle2D imageableArea) {
  }

  public void adjustmentValueChanged(AdjustmentEvent evt) {
    JScrollBar scrollBar = (JScrollBar)evt.getSource();
    if (scrollBar.getValueIsAdjusting() || table.cursorKeyPressed()) {
      return;
    }
  }

  /**
   * Shows a wait cursor on the frame's glass pane, finds the top-left visible cell and asks the
   * model whether the cache must be extended; if so, and the top row differs from
   * TABLE_STARTING_ROW, it stores the new row, runs the creator and reloads the model when doJob
   * reports success.
   */
  private void requestForNewTableCache() {
    CGHUIManager.frame.getGlassPane().setCursor(new Cursor(java.awt.
        Cursor.WAIT_CURSOR));
    CGHUIManager.frame.getGlassPane().setVisible(true);
    // The viewport's view position is the top-left visible pixel of the table, so rowAtPoint gives
    // the first visible row; with 16-pixel rows, a view y of 320 gives row 20.
    int viewRowIndex = table.rowAtPoint(scrollPane.getViewport().
                                        getViewPosition());
    int viewColIndex = table.columnAtPoint(scrollPane.getViewport().
                                           getViewPosition());
    if (tableModel.moreCacheRequired(viewRowIndex, viewColIndex)) {
      Integer prevCursorLoc = (Integer) ws.get(CGHWorkspaceKeys.TABLE_STARTING_ROW);
      // Skipping when the stored start row already equals the top row keeps repeated events for
      // the same row, such as horizontal-only scrolling, from refetching the data.
      if (prevCursorLoc == null || prevCursorLoc.intValue() != viewRowIndex) {
        ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW,
               new Integer(viewRowIndex));
        if (horizontalDataCreator.doJob()) {
          setLatestCache();
        }
      }
    }
    CGHUIManager.frame.getGlassPane().setVisible(false);
  }

  /**
   * Builds the inner pane for one design: a tab titled getLiteral(6051) and, outside ChIP mode, a
   * second tab titled getLiteral(6059). Both hold empty placeholder panels that display later
   * fills with the scroll pane. stateChanged maps the first title to "NORMAL" and any other title
   * to CALIBRATED_ARRAYS.
   */
  private JTabbedPane createDesignPane() {
    JTabbedPane tp = new JTabbedPane();
    tp.addChangeListener(this);
    tp.addTab(getLiteral(6051), new JPanel());
    if( !CGHUtil.isChIP())
      tp.addTab(getLiteral(6059), new JPanel());
    return tp;
  }
  /**
   * Parses "r,g,b" text into a Color. Null input, a part count other than three, a non-numeric
   * part or a component outside 0 to 255 all end in null, because the Color constructor's
   * IllegalArgumentException is caught with the parse errors. "255,128,0" gives Color(255,128,0),
   * while "255, 128, 0" gives null because parseInt rejects the spaces.
   */
  private Color createColor(String rgbValue){
    if(rgbValue==null)
      return null;
    String[] rgbVals = rgbValue.split(",");
    if(rgbVals.length!=3)
      return null;
    try{
      return new Color(Integer.parseInt(rgbVals[0]), Integer.parseInt(rgbVals[1]), Integer.parseInt(rgbVals[2]));
    }catch(Exception e){
      return null;
    }
  }
  public void display() {
    // The renderer background flags are static and are re-read from the properties on every
    // display, so a property change takes effect on the next refresh.
    FeatureCellRenderer.COLOR_TABLE_BACKGROUND = CGHUtil.getProperty("FEATURE_NO_COLOR_TABLE_BACKGROUND", true);
    ProbeCellRenderer.COLOR_TABLE_BACKGROUND = CGHUtil.getProperty("NON_UNIQUE_COLOR_TABLE_BACKGROUND", true);
    ProbeCellRenderer.SHOW_COLOR = CGHUtil.getProperty("NON_UNIQUE_SHOW_COLOR", true);
    SparMatrixCellRenderer.COLOR_TABLE_BACKGROUND = CGHUtil.getProperty("AMP_DEL_COLOR_TABLE_BACKGROUND", true);
    // Each static color is resolved only while it is still null. A value with no comma is looked
    // up as a public static field of java.awt.Color, so "red" or "RED" gives the matching
    // constant. A value with commas, or a missing property, goes to createColor, which returns
    // null for null. Lookup failures print a stack trace and leave the color null, so resolution
    // is tried again on the next display.
    if(FeatureCellRenderer.FEATURE_NO_COLOR ==null){
      String feature_no_color = CGHUtil.getProperty("FEATURE_NO_COLOR");
      if (feature_no_color !=null &&  feature_no_color.indexOf(",")==-1){
        try{
          Field f = Color.class.getField(feature_no_color);
          if (f != null){
            Object o = f.get(null);
            if(o != null && o instanceof Color){
              FeatureCellRenderer.FEATURE_NO_COLOR = (Color)o;
            }
          }}catch (SecurityException e1) {
            e1.printStackTrace();
          }
          catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          }
          catch (NoSuchFieldException e1) {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1) {
            e1.printStackTrace();
          }
      }else{
        FeatureCellRenderer.FEATURE_NO_COLOR = createColor(feature_no_color);
      }
    }
    // Same name-or-RGB resolution as above, applied to the probe-name color.
    if(ProbeCellRenderer.PROBE_NAME_COLOR == null){
      String feature_probe_color = CGHUtil.getProperty("PROBE_NAME_COLOR");
      if (feature_probe_color !=null &&  feature_probe_color.indexOf(",")==-1){
        try{
          Field f = Color.class.getField(feature_probe_color);
          if (f != null){
            Object o = f.get(null);
            if(o != null && o instanceof Color){
              ProbeCellRenderer.PROBE_NAME_COLOR = (Color)o;
            }
          }}catch (SecurityException e1) {
            e1.printStackTrace();
          }
          catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          }
          catch (NoSuchFieldException e1) {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1) {
            e1.printStackTrace();
          }
      }else{
        ProbeCellRenderer.PROBE_NAME_COLOR = createColor(feature_probe_color);
      }
    }
    // Same resolution, applied to the color of blank cells in the data columns.
    if(SparMatrixCellRenderer.BLANK_CELL_COLOR == null){
      String feature_blank_cell_color = CGHUtil.getProperty("BLANK_CELL_COLOR");
      if (feature_blank_cell_color !=null &&  feature_blank_cell_color.indexOf(",")==-1){
        try{
          Field f = Color.class.getField(feature_blank_cell_color);
          if (f != null){
            Object o = f.get(null);
            if(o != null && o instanceof Color){
               SparMatrixCellRenderer.BLANK_CELL_COLOR= (Color)o;
            }
          }}catch (SecurityException e1) {
            e1.printStackTrace();
          }
          catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          }
          catch (NoSuchFieldException e1) {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1) {
            e1.printStackTrace();
          }
      }else{
        SparMatrixCellRenderer.BLANK_CELL_COLOR = createColor(feature_blank_cell_color);
      }
    }
    // Same resolution, applied to the amplified-cell color.
    if(SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR == null){
      String feature_amp_cell_color = CGHUtil.getProperty("AMPLIFIED_CELL_COLOR");
      if (feature_amp_cell_color !=null &&  feature_amp_cell_color.indexOf(",")==-1){
        try{
          Field f = Color.class.getField(feature_amp_cell_color);
          if (f != null){
            Object o = f.get(null);
            if(o != null && o instanceof Color){
               SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR= (Color)o;
            }
          }}catch (SecurityException e1) {
            e1.printStackTrace();
          }
          catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          }
          catch (NoSuchFieldException e1) {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1) {
            e1.printStackTrace();
          }
      }else{
        SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR= createColor(feature_amp_cell_color);
      }
    }
    // Same resolution, applied to the deleted-cell color.
    if(SparMatrixCellRenderer.DELETED_CELL_COLOR == null){
      String feature_del_cell_color = CGHUtil.getProperty("DELETED_CELL_COLOR");
      if (feature_del_cell_color !=null &&  feature_del_cell_color.indexOf(",")==-1){
        try{
          Field f = Color.class.getField(feature_del_cell_color);
          if (f != null){
            Object o = f.get(null);
            if(o != null && o instanceof Color){
               SparMatrixCellRenderer.DELETED_CELL_COLOR= (Color)o;
            }
          }}catch (SecurityException e1) {
            e1.printStackTrace();
          }
          catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          }
          catch (NoSuchFieldException e1) {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1) {
            e1.printStackTrace();
          }
      }else{
        SparMatrixCellRenderer.DELETED_CELL_COLOR= createColor(feature_del_cell_color);
      }
    }
    displayCalling = true;
    // The rebuild clears the content pane and refills the outer tab pane from the selected
    // experiment; without a selected experiment or designs it returns, leaving the content pane
    // empty.
    if (tabRecreationRequired()) {
      contentPane.removeAll();
      contentPane.setLayout(new GridLayout(1, 1));
      selectedExpt = ws.getExperiments().getSelectedExperiment();
      if (selectedExpt == null) {
        return;
      }
      String[] designIds = selectedExpt.getDesignIds();
      if (designIds.length < 1) {
        return;
      }
      // The pane and its listener are created only once, so repeated rebuilds never register this
      // component twice as a listener.
      if( allDesignTabPane == null) {
      allDesignTabPane = new JTabbedPane();
      allDesignTabPane.addChangeListener(this);
      allDesignTabPane.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
      allDesignTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      }
      contentPane.add(allDesignTabPane);
      // Removing all tabs fires change events, which displayCalling makes stateChanged ignore.
      allDesignTabPane.removeAll();

      ImageIcon icon = new ImageIcon(Navigator.class.getResource("cgh.gif"));
      ImageIcon icon1 = new
          ImageIcon(Navigator.class.getResource("chip.gif"));
      ImageIcon icon2 = new ImageIcon(Navigator.class.getResource(
          "expression array.gif"));
      Designs designs = ws.getDesigns();
      // Outer tabs are added in designIds order, and stateChanged depends on this because it turns
      // the outer tab index back into a design id; the type test ignores case, and an unknown type
      // gives a tab without an icon.
      for (int i = 0; i < designIds.length; i++) {
        Design design = designs.getDesignById(designIds[i]);
        if(design.getType().equalsIgnoreCase("cgh")){
          allDesignTabPane.addTab(design.getName(), icon, createDesignPane());
        } else if(design.getType().equalsIgnoreCase("expression")){
          allDesignTabPane.addTab(design.getName(), icon2, createDesignPane());
        } else if(design.getType().equalsIgnoreCase("chip")){
          allDesignTabPane.addTab(design.getName(), icon1, createDesignPane());
        } else{
          allDesignTabPane.addTab(design.getName(),createDesignPane());
        }
      }
      // The extra tab is added last and only when the experiment has selected arrays, so with two
      // designs and selected arrays the pane holds three tabs.
      MicroArrayInfo maInfo[] = selectedExpt.getSelectedArrays();
      int isShowSelectArrayTab = 0;
      if( maInfo != null && maInfo.length > 0){
        allDesignTabPane.addTab(getLiteral(6178), new JPanel());
        isShowSelectArrayTab = 1;
      }
      String desName = null, tabName = null;
      // Restores the design chosen before the rebuild, falling back to the first design id when
      // none is stored.
      String selDesId = (String)ws.get(CGHWorkspaceKeys.DESIGN_PANE);
      if(selDesId == null){
        selDesId = ws.getExperiments().getSelectedExperiment().getDesignIds()[0];
      }
      desName = ws.getDesigns().getDesignById(selDesId).getName();
      tabName = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);
      // With a stored ARRAY_PANE value, either the trailing extra tab is reselected or the design
      // tab is found by its title. The inner tab is then set to index 1 for CALIBRATED_ARRAYS and
      // to index 0 for any other value. Matching by title means that, when two designs share a
      // name, the first such tab is chosen.
      if (tabName != null){
        if(isShowSelectArrayTab == 1 && tabName.equals(getLiteral(6178))){
          allDesignTabPane.setSelectedIndex(allDesignTabPane.getTabCount()-1);
        }else{
          if (desName != null){
            for(int i=0; i < allDesignTabPane.getTabCount(); i++){
              if (allDesignTabPane.getTitleAt(i).equals(desName)){
                allDesignTabPane.setSelectedIndex(i);
                break;
              }
            }
          }
          JTabbedPane tp = (JTabbedPane) allDesignTabPane.getSelectedComponent();
          if (tabName.equals(CGHWorkspaceKeys.CALIBRATED_ARRAYS)){
            tp.setSelectedIndex(1);
          }else{
            tp.setSelectedIndex(0);
          }
        }
      }
    }

    JTabbedPane tabPane = null;
    Object tabName = null;
    JPanel tablePane = null;
    // An empty content pane means the rebuild found no experiment or no designs; the pane is only
    // refreshed.
    if (contentPane.getComponentCount() < 1) {
      contentPane.validate();
      contentPane.repaint();
      return;
    }
    // The table goes into the extra tab's own panel when that tab is selected, or otherwise into
    // the selected inner tab of the selected design.
    tabPane = (JTabbedPane) contentPane.getComponent(0);
    if (tabPane.getTitleAt(tabPane.getSelectedIndex()).equals(getLiteral(6178))){
      tablePane = (JPanel) tabPane.getSelectedComponent();
    }else{
      tablePane = (JPanel) ( (JTabbedPane) tabPane.getSelectedComponent()).getSelectedComponent();
    }
    // A 1x1 GridLayout makes the scroll pane fill the whole tab panel.
    tablePane.setLayout(new GridLayout(1, 1));
    // Scrolling is made coarser: the vertical unit becomes 16 times its old value and the
    // horizontal unit 40 times the new vertical one, so a bar that reported 1 ends at 16
    // vertically and 640 horizontally.
    if (scrollPane == null) {
      if (table == null) {
        createTable();
      }
      scrollPane = new JScrollPane(table);
      JScrollBar vBar = scrollPane.getVerticalScrollBar();
      JScrollBar hBar = scrollPane.getHorizontalScrollBar();
      int unitIncrement = vBar.getUnitIncrement();
      vBar.setUnitIncrement(unitIncrement * 16);
      hBar.setUnitIncrement(vBar.getUnitIncrement() * 40);
      vBar.setAutoscrolls(false);
      vBar.addAdjustmentListener(this);
      hBar.addAdjustmentListener(this);
      hBar.setAutoscrolls(false);
    }

    tablePane.add(scrollPane);
    // The model is reloaded from the workspace cache on every display, and a pending tab switch
    // flag is cleared here.
    TableDataCache tableData = (TableDataCache) WorkSpace.getInstance().get(
        CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
    if (tableModel.getColumnCount() == (tableData.getColumnCount() + 1) &&
        tabChanged == false) {
      tableModel.setValue(tableData);
    }
    else {
      tableModel.setValue(tableData);
      tabChanged = false;
    }
    // A structure event is fired only when the header changed (first run, a different column
    // count, or any differing name), because it rebuilds the table's columns and drops their
    // widths and renderers; the width and renderer passes below restore them.
    boolean headerChanged = false;
    if (lastTableHeaders == null) {
      headerChanged = true;
    }
    else if (lastTableHeaders.length == tableModel.getColumnCount() &&
             lastTableHeaders.length ==
             table.getColumnModel().getColumnCount()) {
      for (int i = 0; i < lastTableHeaders.length; i++) {
        if (!lastTableHeaders[i].equals(tableModel.getColumnName(i))) {
          headerChanged = true;
        }
      }
    }
    else {
      headerChanged = true;
    }
    if (headerChanged) {
      tableModel.fireTableStructureChanged();
    }
    // Runs after the optional structure event, so widths saved by column name are applied to the
    // new columns.
    setColumnWidth();
    lastTableHeaders = new String[tableModel.getColumnCount()];
    for (int i = 0; i < lastTableHeaders.length; i++) {
      lastTableHeaders[i] = tableModel.getColumnName(i);
    }
    // Every column gets a fresh header renderer. FeatureNum and ProbeName get their own cell
    // renderers, the ChrName, Start, Stop, Accession and Description columns keep the default, and
    // every other column is treated as array data and uses SparMatrixCellRenderer.
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      TableColumn tc = table.getColumnModel().getColumn(i);
      tc.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace.getInstance()));
      if ( tc.getHeaderValue().equals("FeatureNum") ) {
        tc.setCellRenderer(new FeatureCellRenderer());
      }
      else if (tc.getHeaderValue().equals("ProbeName")) {
        tc.setCellRenderer(new ProbeCellRenderer());
      }
      else if (  !tc.getHeaderValue().equals("ChrName") && !tc.getHeaderValue().equals("Start") &&
               !tc.getHeaderValue().equals("Stop") &&
               !tc.getHeaderValue().equals("Accession") &&
               !tc.getHeaderValue().equals("Description")) {
        tc.setCellRenderer(new SparMatrixCellRenderer());
      }
    }
    // A row requested through EXTERNALLY_SELECTED_ROW is scrolled into view and selected when it
    // lies within the model's rows. Only the y of the visible rectangle is replaced, so the
    // horizontal position is kept; with 16-pixel rows, row 40 gives y 640. The key is then reset
    // to -1 so the request is used once.
    if (table.getRowCount() > 0 || table.getColumnCount() > 0) {
      Rectangle viewRect = table.getVisibleRect();
      Integer prevCursorLoc = (Integer) ws.get(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW);
      int cursorToMakeVisible = -1; // -1 means no row has to be made visible
      if (prevCursorLoc != null) {
        cursorToMakeVisible = prevCursorLoc.intValue();
      }
      if (cursorToMakeVisible >= 0 &&
          cursorToMakeVisible < tableModel.getRowCount()) {
        viewRect.y = table.getCellRect(cursorToMakeVisible, 0, true).y;
        table.scrollRectToVisible(viewRect);
        table.setRowSelectionInterval(cursorToMakeVisible,
                                      cursorToMakeVisible);
        scrollPane.validate();
      }
      ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, new Integer(-1));
    }
    table.getTableHeader().validate();
    displayCalling = false;

  }

  /**
   * Applies saved widths by walking model columns and taking the column-model column at the same
   * index. This pairing holds because header reordering is turned off in createTable. Columns
   * without a saved width keep their current width.
   */
  private void setColumnWidth() {
    int columnCount = table.getModel().getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      String columnName = table.getModel().getColumnName(i);
      TableColumn tc = table.getColumnModel().getColumn(i);
      if (tc != null) {
        Double columnWidth = (Double) headerHashTable.get(columnName);
        if (columnWidth != null) {
          tc.setWidth(columnWidth.intValue());
          tc.setPreferredWidth(columnWidth.intValue());
        }
      }
    }
    table.updateUI();
    this.getPane().validate();
  }


  /**
   * Decides whether display must rebuild the tabs. It returns true for a different or missing
   * experiment object, a toggled aberration flag, an empty content pane, a tab count that differs
   * from the design count (plus one when arrays are selected), a design name without a matching
   * tab, or a toggled sample-by-sample mode. It returns false when the workspace has no
   * experiments.
   */
  private boolean tabRecreationRequired() {
    if (ws.getExperiments() == null) {
      return false;
    }
    if (selectedExpt != null &&
        selectedExpt == ws.getSelectedExperiment()) {
      // ABERRATION_FLAG is unboxed without a null check, so the workspace must hold a Boolean
      // under it; recording the new value here means a repeat call reports the same toggle only
      // once.
      boolean isAbrInMenuSelected = ( (Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).
          booleanValue();
      if (isAbrInMenuSelected != isAbrChecked) {
        isAbrChecked = isAbrInMenuSelected;
        return true;
      }
      if (contentPane == null || contentPane.getComponentCount() == 0) {
        return true;
      }
      JTabbedPane tp = (JTabbedPane) contentPane.getComponent(0);
      String[] designIds = selectedExpt.getDesignIds();
      int allDesignCount = designIds.length;
      int maxArrayNum = 0;
      MicroArrayInfo maInfo[] = selectedExpt.getSelectedArrays();
      if (maInfo != null) {
        maxArrayNum = maInfo.length;
      }
      // With 2 designs the pane must show 3 tabs when arrays are selected and 2 when none are; any
      // other count forces a rebuild.
      if (maxArrayNum != 0 && tp.getTabCount() != allDesignCount + 1 ) {
        return true;
      }
      else if (maxArrayNum == 0 && tp.getTabCount() != allDesignCount) {
        return true;
      }
      List designNames = Arrays.asList(selectedExpt.getDesignNames());
      List tabTitles = new ArrayList();
      for (int i = 0; i < tp.getTabCount(); i++) {
        tabTitles.add(tp.getTitleAt(i));
      }
      boolean rc = false;
      for (int i = 0; i < designNames.size(); i++) {
        if (tabTitles.indexOf(designNames.get(i)) == -1) {
          rc = true;
        }
      }
      if (rc) {
        return true;
      }
      // A missing mode value leaves the stored status unchanged and does not count as a change.
      Boolean repColl = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
      if (repColl != null &&
          sampleBySampleModeStatus != repColl.booleanValue()) {
        sampleBySampleModeStatus = repColl.booleanValue();
        return true;
      }
      return false;
    }
    else {
      return true;
    }
  }



  /**
   * Must be called before display, which uses the stored content pane; ABERRATION_FLAG must hold a
   * Boolean here too, since it is unboxed without a check.
   */
  public void createView(JPanel contentPane) {
    this.contentPane = contentPane;
    isAbrChecked = ( (Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
  };
  /**
   * Any exception from display is shown to the user as a dialog containing the exception's text
   * rather than being propagated.
   */
  public void initData() {
    try {
      this.display();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(contentPane, e);
    }
  }

  private void createTable() {
    tableModel = new MyTableModel();
    TableDataCache tableData = (TableDataCache) ws.get(
        CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
    tableModel.setValue(tableData);

    int i = 0;
    if (i < tableModel.getColumnCount() && tableModel.getColumnName(i).equals("Start")) {
      startColNum = i;
    }
    // Cursor-key releases store the selected row in SELECTED_ROW, read that row's start column
    // from the cache and set the workspace cursor position from it, then fire TABLE_ROW_CLICKED.
    // Table rows and cache rows share indexes, and the start cell must hold integer text: a cell
    // of "1234567" moves the cursor to 1234567, while non-numeric text throws.
    table = new MyTable(tableModel, this) {
        protected void commandOnCursorKeyRelease() {
          int selectedRow = table.getSelectedRow();
          if (selectedRow < 0) {
            return;
          }
          ws.set(CGHWorkspaceKeys.SELECTED_ROW,
                 new Integer(selectedRow));
          WorkSpace workSpace = WorkSpace.getInstance();
          TableDataCache tableDataCache = (TableDataCache) ws.get(
              CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
          Object data = tableDataCache.getData(selectedRow, startColNum);
          workSpace.setCursorPosition(new Integer(data.toString()).intValue());
          try {
            callCommand(new String[] {
                        "TABLE_ROW_CLICKED"});
          }
          catch (Exception e) {
            objLogger.error("While updating chromosome panes", e);
          }
        }
    };
    table.setShowGrid(true);
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    // Auto-resize off keeps column widths as set and gives the scroll pane a horizontal bar;
    // turning off reordering keeps view column indexes equal to model indexes, which getArrayID
    // and setColumnWidth rely on.
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    table.getTableHeader().setReorderingAllowed(false);
    table.setDragEnabled(true);
    // A right-button press or platform popup trigger on the table body opens the search popup for
    // the cell under the pointer.
    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent ev) {
        if (SwingUtilities.isRightMouseButton(ev) ||
            ev.isPopupTrigger()) {
          showPopup( (Component) ev.getSource(), ev.getPoint());
        }
      }
    });

    // Same renderer assignment that display repeats after every structure change.
    for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
      TableColumn tc = table.getColumnModel().getColumn(j);
      tc.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace.getInstance()));
      if (tc.getHeaderValue().equals("FeatureNum")) {
        tc.setCellRenderer(new FeatureCellRenderer());
      }
      else if (tc.getHeaderValue().equals("ProbeName")) {
        tc.setCellRenderer(new ProbeCellRenderer());
      }
      else if ( !tc.getHeaderValue().equals("ChrName") &&
               !tc.getHeaderValue().equals("Start") &&
               !tc.getHeaderValue().equals("Stop") &&
               !tc.getHeaderValue().equals("Accession") &&
               !tc.getHeaderValue().equals("Description")) {
        tc.setCellRenderer(new SparMatrixCellRenderer());
      }
    }

    table.getTableHeader().addMouseListener(new MouseAdapter() {
      // Any release that is not a popup trigger stores the current column widths, which records
      // widths changed by dragging header borders; a popup release opens the array menu unless
      // sample-by-sample mode is active.
      public void mouseReleased(MouseEvent ev) {
        if (!ev.isPopupTrigger() && !SwingUtilities.isRightMouseButton(ev)) {
          saveColumnWidth();
          return;
        }
        int col = table.getTableHeader().columnAtPoint(ev.getPoint());
        Boolean sampleBySample = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
        if(sampleBySample == null || !sampleBySample.booleanValue())   /// Disable popup if selectionBySample mode available
        showPopup( (Component) ev.getSource(), ev.getPoint(), col);
      }
      // Only plain left clicks count here; in sample-by-sample mode the Control key is ignored, so
      // each click replaces the selection instead of adding to it.
      public void mouseClicked(MouseEvent ev){
        if (!SwingUtilities.isLeftMouseButton(ev) || ev.isMetaDown()) {
          return; // Only if left click
        }
        int col = table.getTableHeader().columnAtPoint(ev.getPoint());
        // Check if selectionBySample view then CTL key clicks or right click should not work else array deselection is done
        Boolean sampleBySample = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
        if(sampleBySample != null && sampleBySample.booleanValue())
          clickOnHeader( (Component) ev.getSource(), ev.getPoint(), col, false);
        else
          clickOnHeader( (Component) ev.getSource(), ev.getPoint(), col ,ev.isControlDown());
      }
      // On platforms where the popup trigger fires on press, the press also runs clickOnHeader and
      // changes the array selection.
      public void mousePressed(MouseEvent ev){
        if (ev.isPopupTrigger()){
          int col = table.getTableHeader().columnAtPoint(ev.getPoint());
          clickOnHeader( (Component) ev.getSource(), ev.getPoint(), col,ev.isControlDown());
        }
      }
    });

  }

  /**
   * Records each column's width under its model column name; two columns with the same name share
   * one entry, and the last one wins.
   */
  protected void saveColumnWidth() {
    int columnCount = table.getModel().getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      String columnName = table.getModel().getColumnName(i);
      TableColumn tc = table.getColumnModel().getColumn(i);
      headerHashTable.put(columnName, new Double(tc.getWidth()));
    }
  }

  // Tab selected or deselected
  public void stateChanged(ChangeEvent e) {
    // Events caused by display's own tab changes are dropped here, so only user switches reach the
    // workspace and fire commands.
    if (displayCalling) {
      return;
    }
    // Any tab switch resets the stored starting row and column to 0, so the next cache is built
    // from the top-left corner.
    ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(0));
    ws.set(CGHWorkspaceKeys.TABLE_STARTING_COLUMN, new Integer(0));
    String commandName = "ARRAY_TAB_CHANGED";
    if (e.getSource() instanceof JTabbedPane) {
      tabChanged = true;
    }
    try {
      // A switch on the outer pane stores both the pane kind and the design. The extra tab maps to
      // SELECTED_ARRAYS; otherwise the inner tab title maps to "NORMAL" or CALIBRATED_ARRAYS, and
      // the design id is taken at the outer tab's index. A switch on an inner pane stores only the
      // pane kind.
      if (e.getSource() == allDesignTabPane) {
        if (allDesignTabPane.getTitleAt(allDesignTabPane.getSelectedIndex()).
            equals(getLiteral(6178))) {
          ws.set(CGHWorkspaceKeys.ARRAY_PANE,CGHWorkspaceKeys.SELECTED_ARRAYS);
        }else{
          JTabbedPane tp = (JTabbedPane) allDesignTabPane.getSelectedComponent();
          if (tp.getTitleAt(tp.getSelectedIndex()).equals(getLiteral(6051))) {
            ws.set(CGHWorkspaceKeys.ARRAY_PANE,"NORMAL");
          }
          else{
            ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.CALIBRATED_ARRAYS);
          }
          // Valid because display adds outer tabs in designIds order, and the extra tab, being
          // last, is handled by the branch above.
          String designId = ws.getSelectedExperiment().getDesignIds()[allDesignTabPane.getSelectedIndex()];
          ws.set(CGHWorkspaceKeys.DESIGN_PANE, designId);
        }
        commandName = "DESIGN_TAB_CHANGED";
      }
      else {
        JTabbedPane tp = (JTabbedPane) allDesignTabPane.getSelectedComponent();
        if (tp.getTitleAt(tp.getSelectedIndex()).equals(getLiteral(6051))) {
          ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
        }
        else{
          ws.set(CGHWorkspaceKeys.ARRAY_PANE,CGHWorkspaceKeys.CALIBRATED_ARRAYS);
        }
        commandName = "ARRAY_TAB_CHANGED";
      }
      CGHUIManager.frame.getGlassPane().setCursor(new Cursor(java.awt.
          Cursor.WAIT_CURSOR));
      CGHUIManager.frame.getGlassPane().setVisible(true);
      CGHUIManager.frame.getGlassPane().setVisible(false);
      callCommand(new String[] {
                  commandName});
    }
    catch (Exception ex) {
      // A failure while updating the workspace or running the command is logged as fatal and not
      // rethrown, so the tab switch itself stands.
      objLogger.fatal(new CGHException( -1, ex).toString());
    }
  }


  /**
   * Builds the body-cell popup: a find item, the fixed lookup sites, custom links from the
   * workspace, and an item that opens the link customization dialog. The header's columnAtPoint is
   * used with a table point because the header and table share x coordinates.
   */
  private void showPopup(Component comp, final Point p) {
    int row = table.rowAtPoint(p);
    int col = table.getTableHeader().columnAtPoint(p);
    target = table.getValueAt(row, col).toString();
    JPopupMenu jpmOptions = new JPopupMenu();

    JMenuItem jmiFind = new JMenuItem(getLiteral(5136));
    jmiFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // The column is recomputed from the captured point at click time, and its model name is
        // stored in SEARCH_COLUMN for the FIND command.
        int col = table.getTableHeader().columnAtPoint(p);
        ws.set(CGHWorkspaceKeys.SEARCH_COLUMN,
               table.getModel().getColumnName(col));
        callCommand(new String[] {
                    "FIND"});
      }
    });
    jpmOptions.add(jmiFind);

    jpmOptions.addSeparator();

    for (int i = 0; i < searchSites.length; i++) {
      JMenuItem jmi = new JMenuItem(searchSites[i][0].toString());
      jmi.setActionCommand(searchSites[i][1].toString());
      jmi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          LSIWebSearch.lookup(ev.getActionCommand(), target);
        }
      });
      jpmOptions.add(jmi);
    }
    jpmOptions.addSeparator();

    // append the custom items from workspace

    Hashtable extSites = (Hashtable) ws.get(CGHWorkspaceKeys.SERACH_LINKLISTS);
    if (extSites != null) {
      if (extSites.size() > 0) {
        // Custom links come from a Hashtable of label to URL template, whose key order is
        // unspecified, so these items may appear in any order.
        Object keys[] = extSites.keySet().toArray();
        for (int j = 0; j < keys.length; j++) {
          JMenuItem jmi = new JMenuItem(keys[j].toString());
          jmi.setActionCommand(extSites.get(keys[j]).toString());
          jmi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
              // The first "<target>" in the template is replaced by the trimmed, URL-encoded cell
              // text; "find?q=<target>&n=1" with target " ab c " becomes "find?q=ab+c&n=1". A
              // template without the placeholder is opened unchanged.
              String sUrl = ev.getActionCommand();
              String sTarget = "<target>";
              int nIndex = sUrl.indexOf(sTarget);
              if (nIndex > 0) {
                String sFront = sUrl.substring(0, nIndex);
                String sReamin = sUrl.substring( (sFront +
                    sTarget).length());
                if (sReamin == null) {
                  sReamin = "";
                }
                sUrl = sFront + URLEncoder.encode(target.trim()) +
                    sReamin;
              }
              // A browser launch failure is only logged as a warning, so the menu closes without
              // an error shown to the user.
              try {
                BrowserLauncher.openURL(sUrl);
              }
              catch (Exception ex) {
                objLogger.warn(ex);
              }
            }
          });
          jpmOptions.add(jmi);
        }
        jpmOptions.addSeparator();
      }
    }

    //  add item for customizing the search links
    JMenuItem jmiNew = new JMenuItem(getLiteral(6080));
    jmiNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        try {
          SearchLinkCustomizeDlg sldDlg = new SearchLinkCustomizeDlg();
          sldDlg.setUIManager(getUiManager());
          sldDlg.display();
        }
        catch (Exception ex) {
          objLogger.fatal(new CGHException( -1, ex));
        }
      }
    });
    jpmOptions.add(jmiNew);

    jpmOptions.show(comp, (int) p.getX(), (int) p.getY());
  }


  /**
   * Applies header-click selection rules to an array column; for a non-array column the lookup
   * gives null and nothing happens. An unselected array replaces the selection on a plain click,
   * or is added with Control. A selected array is removed with Control; a plain click keeps only
   * it when several are selected. With arrays A, B and C and A and B selected, a plain click on B
   * leaves only B selected.
   */
  private void clickOnHeader(Component comp, final Point p, int colIndex, boolean ctlKeyDown) {
    Experiment selExpt = ws.getSelectedExperiment();
    MicroArrayInfo maInfo = selExpt.getArrayById(getArrayID(colIndex));
    selectedColIndex = colIndex;
    if(maInfo != null){
      if(!selExpt.isArraySelected(maInfo.getArray().getId())){
        if(!ctlKeyDown){
          deselectAllArrayForRendering();
          selectArrayForRendering(selectedColIndex);
        }else{
          selectArrayForRendering(selectedColIndex);
        }
      }else{ //array is already selected
        if(ctlKeyDown){
          deselectArrayForRendering(selectedColIndex);
        }else{
          if(selExpt.getSelectedArrays().length>1){
            deselectAllButOneArrayForRendering(selectedColIndex);
          }else{
            // Here the array is already the only selected one, and selectArrayForRendering skips
            // already-selected arrays, so no command fires.
            selectArrayForRendering(selectedColIndex);
          }
        }
      }
    }
  }
  /**
   * Builds the header popup. A non-array column gets only the scroll-to-column item. An array
   * column gets rename and delete (except for combined arrays), a select or deselect toggle, a
   * calibration toggle outside ChIP mode, color and order items, select-all and deselect-all
   * items, and the scroll item last. Item actions read selectedColIndex when they fire.
   */
  private void showPopup(Component comp, final Point p, int col) {
    Experiment selExpt = ws.getSelectedExperiment();
    final String  selExpName =  selExpt.getName();
    MicroArrayInfo maInfo = selExpt.getArrayById(getArrayID(col));
    selectedColIndex = col;
    JPopupMenu jpmOptions = new JPopupMenu();
    JMenuItem jmiScroll = new JMenuItem(getLiteral(6166));
    jmiScroll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // The column chooser runs in a new minimum-priority thread, which shows the list of column
        // names and then scrolls and repaints.
        Thread t = new Thread() {
          public void run() {
            showDialogForColumnScroll();
            scrollPane.repaint();
          }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
      }
    });
    if(maInfo == null){
      jpmOptions.add(jmiScroll);
    }
    if(maInfo != null){
      boolean isArrayCombined = false;
      if(maInfo.getArray() instanceof CombinedMicroArray){
        isArrayCombined = true;
      }
      if(!isArrayCombined){
        JMenuItem jmiRenameArray = new JMenuItem(getLiteral(6224));
        jpmOptions.add(jmiRenameArray);
        jmiRenameArray.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            renameArrayInExperiment(selectedColIndex);
          }
        });
      }

      if(!isArrayCombined){
        JMenuItem jmiDelete = new JMenuItem(getLiteral(6157));
        jmiDelete.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            removeArrayFromExperiment(selectedColIndex);
          }
        });
        jpmOptions.add(jmiDelete);
      }
      if( selExpt.isArraySelected(maInfo.getArray().getId())){
        JMenuItem jmiDeselect = new JMenuItem(getLiteral(6092));
        jmiDeselect.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            deselectArrayForRendering(selectedColIndex);
          }
        });
        jpmOptions.add(jmiDeselect);
      } else {
        JMenuItem jmiSelect = new JMenuItem(getLiteral(6172));
        jmiSelect.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            selectArrayForRendering(selectedColIndex);
          }
        });
        jpmOptions.add(jmiSelect);
      }
      if( !CGHUtil.isChIP()){
        if( selExpt.isArrayCalibrated(maInfo.getArray().getId())) {
          JMenuItem jmiDeselectCal = new JMenuItem(getLiteral(6094));
          jmiDeselectCal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
              deselectArrayForCalibration(selectedColIndex);
            }
          });
          jpmOptions.add(jmiDeselectCal);
        } else {
          JMenuItem jmiSelect = new JMenuItem(getLiteral(6174));
          jmiSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
              selectArrayForCalibration(selectedColIndex);
            }
          });
          jpmOptions.add(jmiSelect);
        }
      }
      jpmOptions.addSeparator();
      JMenuItem jmiColor = new JMenuItem(getLiteral(12400));
      jmiColor.addActionListener(new ShowColorChooserAction(maInfo));
      jpmOptions.add(jmiColor);
      if(!isArrayCombined){
        JMenuItem jmiMRArrayOrder = new JMenuItem(getLiteral(12401));
        jmiMRArrayOrder.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            // The experiment name captured when the popup opened is stored for the order dialog,
            // even if the selection changes before the item is chosen.
            ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE,selExpName);
            callCommand(new String[]{"SHOW_EDIT_ARRAY_ORDER_DIALOG"});
          }
        });
        jpmOptions.add(jmiMRArrayOrder);
      }
      jpmOptions.addSeparator();
      JMenuItem jmiSelectAll = new JMenuItem(getLiteral(6170));
      jmiSelectAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          selectAllArrayForRendering();
        }
      });
      jpmOptions.add(jmiSelectAll);
      JMenuItem jmiDeselectAll = new JMenuItem(getLiteral(6090));
      jmiDeselectAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          deselectAllArrayForRendering();
        }
      });
      jpmOptions.add(jmiDeselectAll);
      if( !CGHUtil.isChIP()) {
        JMenuItem jmiSelectAllCal = new JMenuItem(getLiteral(6171));
        jmiSelectAllCal.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            selectAllArrayForCalibration();
          }
        });
        jpmOptions.add(jmiSelectAllCal);
        JMenuItem jmiDeselectAllCal = new JMenuItem(getLiteral(6091));
        jmiDeselectAllCal.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            deselectAllArrayForCalibration();
          }
        });
        jpmOptions.add(jmiDeselectAllCal);
      }
      jpmOptions.addSeparator();
      jpmOptions.add(jmiScroll);

    }
    jpmOptions.show(comp, (int) p.getX(), (int) p.getY());
  }


  // Pops up the dialogue showing all columns and set focus on the selected column
  protected void showDialogForColumnScroll() {
    // Every model column name is offered in model order with the first preselected; cancelling
    // returns null and leaves the view unchanged.
    int colCount = tableModel.getColumnCount();
    ArrayList arrCols = new ArrayList();
    for (int i = 0; i < colCount; i++) {
      arrCols.add(tableModel.getColumnName(i));
    }

    Object retValue = JOptionPane.showInputDialog(scrollPane,
        getLiteral(6218),
        getLiteral(6227),
        JOptionPane.WARNING_MESSAGE, null, arrCols.toArray(), arrCols.get(0));
    if (retValue == null)
      return;
    ScrollToColumn(retValue.toString());
  }


  /**
   * Asks for a new name until the input is valid or the user cancels. A name that is blank after
   * trimming, longer than 50 characters after trimming, or already used by an array of this
   * experiment shows a message and asks again; a 51-character name triggers the length warning. A
   * valid changed name is set on the array and announced with ARRAY_RENAMED.
   */
  private void renameArrayInExperiment(int selectedIndex) {
    String aid = getArrayID(selectedIndex);
    Experiment selExpt = ws.getSelectedExperiment();
    MicroArrayInfo miaMAI = selExpt.getArrayById(aid);
    if (miaMAI != null) {
      String sOldName = miaMAI.getName();
      String sNewName = null;

      boolean bNotDone = true;
      while (bNotDone) {
        sNewName = JOptionPane.showInputDialog(CGHUIManager.frame,
            CGHMessages.getMessage("Enter new name for array"), sOldName);
        if (sNewName == null) {
          // user cancelled
          return;
        }
        else if (sNewName.trim().length() < 1) {
          JOptionPane.showMessageDialog(CGHUIManager.frame,
                                        CGHMessages.getMessage(6008));
        }
        else if (sNewName.trim().length() > 50) {
          JOptionPane.showMessageDialog(CGHUIManager.frame,
                                        CGHMessages.
                                        getPattern("VALIDATION_NAME_LENGTH", new String[] {
              Integer.toString(50)}), CGHMessages.
                                        getMessage(2005), JOptionPane.
                                        WARNING_MESSAGE);
        }
        else if (selExpt.getArrayByName(sNewName.trim()) != null) {
          JOptionPane.showMessageDialog(CGHUIManager.frame,
                                        getLiteral(6219),
                                        CGHMessages.getMessage(2),
                                        JOptionPane.ERROR_MESSAGE);
        }
        else {
          bNotDone = false;
        }
      }

      //  return if no changes
      if (sNewName.equals(sOldName)) {
        return;
      }
      miaMAI.setName(sNewName);
      callCommand(new String[] {
                  "ARRAY_RENAMED"});
    }
  }


  /**
   * After a Yes confirmation the array is removed and ARRAY_DELETED fired. If the experiment is
   * still the selected one, the UI is updated for its version. The applied probe-level filter id
   * is then cleared and the feature filter flag turned off.
   */
  private void removeArrayFromExperiment(int column) {
    int cResult = JOptionPane.showConfirmDialog(CGHUIManager.frame,
        CGHMessages.getMessage(5161),
        CGHMessages.getMessage(5157),
        JOptionPane.YES_NO_OPTION);
    if (cResult == JOptionPane.YES_OPTION) {
      String aid = getArrayID(column);
      Experiment expt = ws.getSelectedExperiment();
      expt.removeArray(aid);
      callCommand(new String[] {
                  "ARRAY_DELETED"});

      if (expt != null && expt.getId().equals
          (ws.getExperiments().getSelectedExperimentId())) {
        new CGHUIUpdator(getUiManager()).updateUIForVersion(expt.
            getCghVersion());
      }
      ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
      ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, Boolean.FALSE);
    }
  }


  /**
   * Scrolls horizontally to the first column whose name matches, replacing only the x of the
   * visible rectangle so the vertical position stays; if that column starts at x 420, the view
   * moves to x 420 and the header follows.
   */
  private void ScrollToColumn(String colName) {

    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      if (colName.equals(tableModel.getColumnName(i))) {
        Rectangle viewRect = table.getVisibleRect();
        viewRect.x = table.getCellRect(0, i, true).x;
        table.scrollRectToVisible(viewRect);
        table.getTableHeader().scrollRectToVisible(viewRect);
        break;
      }
    }
  }

  /**
   * Selection and deselection for calibration, single or all, fire the same
   * ARRAY_SELECTED_FOR_CALIBRATION command once after the flags are changed.
   */
  private void selectArrayForCalibration(int column) {
    String aid = getArrayID(column);
    ws.getSelectedExperiment().setArrayCalibrated(aid, true);
    callCommand(new String[] {
                "ARRAY_SELECTED_FOR_CALIBRATION"});
  }
  /**
   * Marks every array of the experiment as calibrated, then fires one command for the whole batch.
   */
  private void selectAllArrayForCalibration() {
    Experiment selExp = ws.getSelectedExperiment();
    MicroArrayInfo maInfos[] = selExp.getArrays();
    for(int i=0; i< maInfos.length; i++){
      selExp.setArrayCalibrated(maInfos[i].getArray().getId(), true);
    }
    callCommand(new String[] {
                "ARRAY_SELECTED_FOR_CALIBRATION"});
  }
  private void deselectArrayForCalibration(int column) {
    String aid = getArrayID(column);
    ws.getSelectedExperiment().setArrayCalibrated(aid, false);
    callCommand(new String[] {
                "ARRAY_SELECTED_FOR_CALIBRATION"});
  }
  private void deselectAllArrayForCalibration() {
    Experiment selExp = ws.getSelectedExperiment();
    MicroArrayInfo maInfos[] = selExp.getArrays();
    for(int i=0; i< maInfos.length; i++){
      selExp.setArrayCalibrated(maInfos[i].getArray().getId(), false);
    }
    callCommand(new String[] {
                "ARRAY_SELECTED_FOR_CALIBRATION"});
  }
  /**
   * Acts only when the array is not yet selected: the flag is set in the experiment and in the
   * aberration results, and ARRAY_SELECTED_FOR_RENDERING fires; an already selected array produces
   * no command.
   */
  private void selectArrayForRendering(int column) {
    boolean isSelected = true;
    String aid = getArrayID(column);
    Experiment selExpt = ws.getSelectedExperiment();
    if( !selExpt.isArraySelected(aid)) {
      selExpt.setArraySelected(aid, isSelected);
      CGHUtil.setArraySelectedStatusInAberrationResults(ws,aid,isSelected);
      callCommand(new String[] {
                  "ARRAY_SELECTED_FOR_RENDERING"});
    }
  }

  private void callDataWorkers(){
    String selView = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);
    if(selView != null && selView.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)){
    }
  }

  /**
   * Selects every array and updates the aberration results for each, firing one command after the
   * loop.
   */
  private void selectAllArrayForRendering() {
    boolean isSelected = true;
    Experiment selExp = ws.getSelectedExperiment();
    MicroArrayInfo maInfos[] = selExp.getArrays();
    for(int i=0; i< maInfos.length; i++){
      MicroArrayInfo maInfo = maInfos[i];
      selExp.setArraySelected(maInfo.getArray().getId(), isSelected);
      CGHUtil.setArraySelectedStatusInAberrationResults(ws,maInfo.getArray().getId(),isSelected);
    }
    callCommand(new String[] {
                "ARRAY_SELECTED_FOR_RENDERING"});
  }

  /**
   * Unlike selection, deselection does not check the current state, so
   * ARRAY_DESELECTED_FOR_RENDERING fires even if the array was already deselected.
   */
  private void deselectArrayForRendering(int column) {
    boolean isSelected = false;
    String aid = getArrayID(column);
    ws.getSelectedExperiment().setArraySelected(aid, isSelected);
    CGHUtil.setArraySelectedStatusInAberrationResults(ws,aid,isSelected);
    callDataWorkers();
    callCommand(new String[] {
                "ARRAY_DESELECTED_FOR_RENDERING"});
  }
  /**
   * Deselects every array in the experiment and its aberration results, then fires one deselection
   * command.
   */
  private void deselectAllArrayForRendering() {
    boolean isSelected = false;
    Experiment selExp = ws.getSelectedExperiment();
    MicroArrayInfo maInfos[] = selExp.getArrays();
    for(int i=0; i< maInfos.length; i++){
      MicroArrayInfo maInfo = maInfos[i];
      selExp.setArraySelected(maInfo.getArray().getId(), isSelected);
      CGHUtil.setArraySelectedStatusInAberrationResults(ws,maInfo.getArray().getId(),isSelected);
    }
    callDataWorkers();
    callCommand(new String[] {
                "ARRAY_DESELECTED_FOR_RENDERING"});
  }

  /**
   * Makes sure the clicked array is selected and then deselects every other array in both the
   * experiment and the aberration results, ending with one deselection command.
   */
  private void deselectAllButOneArrayForRendering(int column) {
    String aid = getArrayID(column);
    Experiment selExp = ws.getSelectedExperiment();
    MicroArrayInfo maInfos[] = selExp.getArrays();
    if( !selExp.isArraySelected(aid)){
      selExp.setArraySelected(aid, true);
    }
    for(int i=0; i< maInfos.length; i++){
      MicroArrayInfo maInfo = maInfos[i];
      if(aid.equals(maInfo.getArray().getId()))
        continue;
      selExp.setArraySelected(maInfo.getArray().getId(), false);
      CGHUtil.setArraySelectedStatusInAberrationResults(ws,maInfo.getArray().getId(),false);
    }
    callDataWorkers();
    callCommand(new String[] {
                "ARRAY_DESELECTED_FOR_RENDERING"});
  }

   /**
    * Maps a column index to an id by position in the model cache's column ids; this matches what
    * the user clicked only because column reordering is turned off, and an index outside the id
    * array throws.
    */
   private String getArrayID(int column){
    return ((MyTableModel)table.getModel()).horizontalCache.getColumnIds()[column];
   }

  /**
   * Reloads the model from the workspace cache without rebuilding tabs or renderers.
   */
  public void setLatestCache() {
    TableDataCache tableData = (TableDataCache) WorkSpace.getInstance().get(
        CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
    tableModel.setValue(tableData);
  }

  public TableDataCache getLatestCache(){
    return tableModel.getValue();
  }
  /**
   * Holds the array whose header popup created it, opens a modal color chooser preset to that
   * array's stored RGB value, and passes the chosen color to updateWorkSpace when OK is pressed;
   * Cancel has no listener and changes nothing.
   */
  class ShowColorChooserAction implements ActionListener{
    MicroArrayInfo maInfo = null;
    public ShowColorChooserAction(MicroArrayInfo maInfo){
      this.maInfo= maInfo;
    }
    public void actionPerformed(ActionEvent event){
      final JColorChooser colorChooser = new JColorChooser();
      colorChooser.setColor(new Color(maInfo.getColor()));
      JColorChooser.createDialog((Component)event.getSource(), CGHMessages.getMessage(12405), true,
      colorChooser, new ActionListener(){
        public void actionPerformed(ActionEvent event1) {
        Color newColor = colorChooser.getColor();
        updateWorkSpace(newColor);
        }
      }, null).setVisible(true);
    }
    /**
     * Finds the first array whose name matches the popup's array, ignoring case, and stores the
     * new color as the int from getRGB, which includes the alpha byte. The same arrays are then
     * handed back to the experiment as a new list in the same order, and ARRAY_COLOR_CHANGED
     * fires; a failure in that command is printed and not rethrown.
     */
    private void updateWorkSpace(Color color){
      Experiment selectedExperiment = ws.getSelectedExperiment();
      MicroArrayInfo entryArray[] = selectedExperiment.getArrays();

      if (selectedExperiment != null){
        for(int i=0;i<entryArray.length;i++){
          MicroArrayInfo entry = entryArray[i];
          if (entry.getName().equalsIgnoreCase(maInfo.getName()) ){
            entry.setColor(color.getRGB());
              break;
          }
        }
        ArrayList newList = new ArrayList();
        for (int i=0;i<entryArray.length;i++){
          newList.add(entryArray[i]);
        }
        selectedExperiment.setArrays(newList);
        try{
          callCommand(new String[] { "ARRAY_COLOR_CHANGED"});
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }
    }
  }
}
