/*
 * Builds a Swing panel that shows the data table of the selected experiment. The panel has one
 * outer tab per design, each holding normal and calibrated inner tabs, and a last tab for selected
 * arrays when any exist. display() rebuilds these tabs only when the experiment, the tab count or
 * the sample-by-sample mode changes, and restores the selected tabs from workspace keys. It then
 * moves the one shared scroll pane into the selected inner panel and reloads the table model from
 * the cache held in the WorkSpace. Tab changes, scrolling, cursor keys and header clicks write
 * positions, pane choices or array selections to the workspace and rerun the WTableViewCreator
 * job, then report to the owning view component through callCommand.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.DisplayComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WTableViewCreator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsibeans.LSIWebSearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Panel showing the data table of the selected experiment. It holds one tab per design, each of which is itself a
 * tabbed pane with a normal and a calibrated tab, plus an extra tab for the selected arrays. A single scroll pane with
 * the data table is moved into whichever inner tab is selected.
 */
@Deprecated
public class DataTables implements AdjustmentListener, ChangeListener, DisplayComponent {
    private static Logger objLogger = Logger.getLogger(DataTables.class.getName());

    private JScrollPane scrollPane; // We keep only one scroll panel instance.
    private MyTable table; // We keep only one table instance.
    private MyTableModel tableModel;
    private JPanel pane;
    private Experiment selectedExpt;
    private JTabbedPane allDesignTabPane;
    private boolean displayCalling; // whether we are inside "display()"
    /**
     * Column index in the cache that holds the start position read after cursor-key moves;
     * createTable sets it to 0 only when column 0 is named "Start", otherwise it stays 2.
     */
    private int startColNum = 2;

    /**
     * Owning view component; every callCommand notification and the validate in setColumnWidth go
     * through it.
     */
    private CGHViewComponent comp;

    // Reference to the Workspace.
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Set by stateChanged for any tabbed-pane event and cleared by display() the next time it
     * reloads the model.
     */
    private boolean tabChanged = false;
    /**
     * Model column index of the header last clicked or right-clicked; the array selection helpers
     * receive it to look up an array id.
     */
    private int selectedColIndex;

    /**
     * Saved column widths keyed by column header name, stored as Double, so a width follows a
     * column name across structure changes and across designs.
     */
    private Hashtable headerHashTable = new Hashtable(10, (float).2);

    // The search target we are looking up.
    protected String target; // can be gene probe name or chromosomal location.

    // ///////////////////////////////////////////////////////////
    // Defines the default list of internet sites to lookup
    // the clicked table value.
    // ///////////////////////////////////////////////////////////
    final String[][] searchSites = {
        { "Google...", "google" }, { "LocusLink...", "locuslink" }, { "PubMed...", "pubmed" },
        { "UCSC HG15(April '03)", "hg15" }, { "UCSC HG16(July '03)", "hg16" }, { "UCSC HG17(May '04)", "hg17" }, };

    /**
     * Headers seen at the end of the last display(); comparing them with the current model decides
     * whether to fire a structure change.
     */
    private String[] lastTableHeaders;

    /**
     * Builds the table cache; after a successful doJob() the new cache is read back from the
     * HORIZONTAL_TABLE_CACHE workspace key.
     */
    private WTableViewCreator horizontalDataCreator = new WTableViewCreator();

    /**
     * Last sample-by-sample mode seen in the workspace; a change in the workspace value forces the
     * tabs to be rebuilt.
     */
    private boolean sampleBySampleModeStatus;

    /**
     * Constructs the data tables panel.
     */
    public DataTables(CGHViewComponent comp) {
        super();
        this.comp = comp;

        // pane is always null at this point, so a fresh BorderLayout panel is made before
        // display() fills it.
        if (pane == null) {
            pane = new JPanel();
            pane.setLayout(new BorderLayout());

        }
        display();
    }

    /**
     * Whenever the scrollBar is adjusted, the component realizes it should request for the new cache.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Events fired while the user is still dragging the thumb are skipped, so the cache is
        // fetched once, when the drag ends.
        if (!((JScrollBar) e.getSource()).getValueIsAdjusting()) {
            // This variable ensures that if an adjustEvent has been created by the keyActionListener below,
            // then we don't check again.
            if (!table.cursorKeyPressed()) {
                requestForNewTableCache();
            }
        }
    }

    /**
     * Shows a wait cursor on the glass pane, finds the row and column at the viewport's top-left
     * corner and asks the model whether they fall outside the loaded cache. The creator runs only
     * when that start row differs from the one last stored. For example, scrolling from start row
     * 0 to row 300 stores 300 under TABLE_STARTING_ROW and runs doJob(). Scrolling back to a row
     * at which the model still needs more cache, while 300 is stored, does nothing.
     */
    private void requestForNewTableCache() {
        // -- Set new cache.
        CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        int currRow = table.rowAtPoint(scrollPane.getViewport().getViewPosition());
        int currCol = table.columnAtPoint(scrollPane.getViewport().getViewPosition());

        if (tableModel.moreCacheRequired(currRow, currCol)) {
            Integer lastStartRow = (Integer) ws.get(CGHWorkspaceKeys.TABLE_STARTING_ROW);
            if (lastStartRow == null || lastStartRow.intValue() != currRow) {
                // -- Setting startRow in the request object for the creator to read.
                ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(currRow));

                if (horizontalDataCreator.doJob()) {
                    // Only a successful job replaces the model's data; a failed job leaves the old
                    // cache shown.
                    this.setLatestCache();
                }
            }
        }

        CGHUIManager.frame.getGlassPane().setVisible(false);
    }

    /**
     * Inner tab 0 is the normal view and tab 1 the calibrated view; display() and stateChanged
     * depend on that order. Registering this as listener routes inner tab switches to
     * stateChanged.
     */
    private JTabbedPane createDesignPane() {
        JTabbedPane designPane = new JTabbedPane();
        designPane.addChangeListener(this);

        // --Two panes: One for Normal and other for Calibrated.
        String title = CGHMessages.getMessage(6051);
        designPane.addTab(title, new JPanel());

        title = CGHMessages.getMessage(6059);
        designPane.addTab(title, new JPanel());

        return designPane;
    }

    public void display() {
        // stateChanged ignores events while this flag is set, so the removeAll, addTab and
        // setSelectedIndex calls below do not trigger cache jobs or callbacks.
        displayCalling = true;

        // -- Reset panes, if anything has changed.
        if (tabRecreationRequired()) {
            // A 1×1 grid makes the single outer tabbed pane fill the panel.
            pane.removeAll();
            pane.setLayout(new GridLayout(1, 1));

            selectedExpt = ws.getExperiments().getSelectedExperiment();

            if (selectedExpt == null) {
                return;
            }

            // -- Each designs are tabs. These are stored in selectedExpt designIds.
            String[] designIds = selectedExpt.getDesignIds();

            // With no designs the panel stays empty, and the count check further down repaints it
            // and returns.
            if (designIds.length < 1) {
                return;
            }

            // The outer tabbed pane is created once and reused; removeAll below clears the tabs
            // from the previous build.
            if (allDesignTabPane == null) {
                allDesignTabPane = new JTabbedPane();
                allDesignTabPane.addChangeListener(this);
                allDesignTabPane.setTabPlacement(JTabbedPane.BOTTOM);
                allDesignTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            }
            pane.add(allDesignTabPane);

            allDesignTabPane.removeAll();

            // Icons are loaded as resources relative to the Navigator class.
            ImageIcon cghIcon = new ImageIcon(Navigator.class.getResource("cgh.gif"));
            ImageIcon chipIcon = new ImageIcon(Navigator.class.getResource("chip.gif"));
            ImageIcon expImage = new ImageIcon(Navigator.class.getResource("expression array.gif"));
            ImageIcon cghSnpIcon = new ImageIcon(Navigator.class.getResource("cgh_snp.gif"));
            ImageIcon cghSnpMultiPackImage = new ImageIcon(Navigator.class.getResource("cgh_snp_MP.gif"));
            ImageIcon cghMultiPackImage = new ImageIcon(Navigator.class.getResource("cgh_MP.gif"));

            Design designObj;
            Designs designs = ws.getDesigns();
            // The tab icon depends on the type of design.
            for (int i = 0; i < designIds.length; i++) {
                // Tabs are added in designIds order, which stateChanged relies on when it maps the
                // selected tab index back to a design id. Type matching ignores case. A "cgh"
                // design that is a DesignWrapper gets the SNP icon and other cgh designs get the
                // plain cgh icon, each switched to its multipack variant by
                // CGHUtil.isMultiPackDesign. "chip" and "expression" designs get their own icons,
                // and any other type gets no icon.
                designObj = designs.getDesignById(designIds[i]);

                if (designObj.getType().equalsIgnoreCase("cgh")) {
                    if (designObj instanceof DesignWrapper) {
                        ImageIcon designIcon = CGHUtil.isMultiPackDesign(designObj.getId()) ? cghSnpMultiPackImage
                                : cghSnpIcon;
                        allDesignTabPane.addTab(designObj.getName(), designIcon, createDesignPane());
                    } else {
                        ImageIcon designIcon = CGHUtil.isMultiPackDesign(designObj.getId()) ? cghMultiPackImage
                                : cghIcon;
                        allDesignTabPane.addTab(designObj.getName(), designIcon, createDesignPane());
                    }
                } else if (designObj.getType().equalsIgnoreCase("chip")) {
                    allDesignTabPane.addTab(designObj.getName(), chipIcon, createDesignPane());
                } else if (designObj.getType().equalsIgnoreCase("expression")) {
                    allDesignTabPane.addTab(designObj.getName(), expImage, createDesignPane());
                } else {
                    allDesignTabPane.addTab(designObj.getName(), createDesignPane());
                }
            }

            // -- Add a fake tab for selection of arrays.
            MicroArrayInfo[] arrays = selectedExpt.getSelectedArrays();
            // The selected-arrays tab is always appended last, so the tab at getTabCount() - 1
            // selects it.
            boolean isArraysSelected = false;
            if (arrays != null && arrays.length > 0) {
                isArraysSelected = true;
                allDesignTabPane.addTab(CGHMessages.getMessage(6178),
                        new JPanel());
            }

            // -- Have to set the top most pane selected
            // -- and then for each top most pane set the
            // -- inner most one.
            String designId = null;
            String designName = null;
            String panelName = null;
            // Restores the last chosen design from the workspace, falling back to the experiment's
            // first design id.
            designId = (String) ws.get(CGHWorkspaceKeys.DESIGN_PANE);
            if (designId == null) {
                designId = ws.getExperiments().getSelectedExperiment().getDesignIds()[0];
            }
            designName = ws.getDesigns().getDesignById(designId).getName();
            // ARRAY_PANE tells which inner view was last shown; when it is null no selection is
            // restored and each tabbed pane keeps its first tab.
            panelName = (String) ws.get(CGHWorkspaceKeys.ARRAY_PANE);

            if (panelName != null) {
                if (isArraysSelected && panelName.equals(CGHMessages.getMessage(6178))) {
                    allDesignTabPane.setSelectedIndex(allDesignTabPane.getTabCount() - 1);
                } else {
                    // Designs are matched by tab title, so the first tab whose title equals the
                    // design name is chosen.
                    if (designName != null) {
                        for (int i = 0; i < allDesignTabPane.getTabCount(); i++) {
                            if (allDesignTabPane.getTitleAt(i).equals(designName)) {
                                allDesignTabPane.setSelectedIndex(i);
                                break;
                            }
                        }
                    }

                    JTabbedPane aTab = (JTabbedPane) allDesignTabPane.getSelectedComponent();

                    // CALIBRATED_ARRAYS selects inner tab 1; any other value falls back to the
                    // normal tab at index 0.
                    if (panelName.equals(CGHWorkspaceKeys.CALIBRATED_ARRAYS)) {
                        aTab.setSelectedIndex(1);
                    } else {
                        aTab.setSelectedIndex(0);
                    }
                }
            }
        }

        // -- Find the inner-most selected panel that will hold the table.
        JPanel selectedPane = null;
        // No outer tab exists, because there is no experiment or no design; the empty panel is
        // repainted and the table is left out.
        if (pane.getComponentCount() < 1) {
            pane.validate();
            pane.repaint();
            return;
        }
        // The selected-arrays tab holds a plain JPanel directly, while a design tab holds a
        // JTabbedPane whose selected child is the JPanel that receives the table.
        JTabbedPane pane1 = (JTabbedPane) pane.getComponent(0);
        if (pane1.getTitleAt(pane1.getSelectedIndex()).equals(
                CGHMessages.getMessage(6178))) {
            // -- This is "Selected Arrays" for design.
            selectedPane = (JPanel) pane1.getSelectedComponent();
        } else {
            selectedPane = (JPanel) ((JTabbedPane) pane1.getSelectedComponent()).getSelectedComponent();
        }

        // A 1×1 grid lets the scroll pane fill the whole inner panel.
        selectedPane.setLayout(new GridLayout(1, 1));
        // Create the scroll panel only for the first time.
        if (scrollPane == null) {
            // The table and its scroll pane are built only once and then reused for every tab.
            if (table == null) {
                createTable();
            }

            scrollPane = new JScrollPane(table);

            JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
            JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
            // Achieve appropriate increment sizes.
            vScrollBar.setUnitIncrement(vScrollBar.getUnitIncrement() * 16);
            // The horizontal increment uses the vertical increment after it has been multiplied.
            // If the vertical one started at 1, it becomes 16 and the horizontal one 16 × 40 =
            // 640.
            hScrollBar.setUnitIncrement(vScrollBar.getUnitIncrement() * 40);
            vScrollBar.setAutoscrolls(false);
            // Both scroll bars report to adjustmentValueChanged, which requests new cache rows
            // when the view leaves the loaded range.
            vScrollBar.addAdjustmentListener(this);
            hScrollBar.addAdjustmentListener(this);
            hScrollBar.setAutoscrolls(false);
        }

        // Add the scroll panel to the selected (inner-most) pane.
        selectedPane.add(scrollPane);

        // -- Load the current cache from the workspace into the model.
        TableDataCache dataCache = (TableDataCache) WorkSpace.getInstance().get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        // The first branch runs when the model's column count differs from the cache's count plus
        // one, or after a tab change; it also clears tabChanged.
        if (tableModel.getColumnCount() != dataCache.getColumnCount() + 1 || tabChanged) {
            tableModel.setValue(dataCache);
            tabChanged = false;
        } else {
            tableModel.setValue(dataCache);
        }

        // A structure change makes JTable rebuild its columns, which drops custom renderers and
        // widths. It is therefore fired only when the column count or any header name differs from
        // the last display.
        boolean doRepaint = false;
        if (lastTableHeaders == null) {
            doRepaint = true;
        } else if (lastTableHeaders.length != tableModel.getColumnCount()) {
            doRepaint = true;
        } else {
            // -- Same length, so compare each header.
            for (int i = 0; i < lastTableHeaders.length; i++) {
                if (!lastTableHeaders[i].equals(tableModel.getColumnName(i))) {
                    doRepaint = true;
                }
            }
        }

        if (doRepaint) {
            /** tells the table for changed structure. calls rerender and allocates space and reconstructs table. */
            tableModel.fireTableStructureChanged();
        }

        // Widths are reapplied after a possible structure change, because rebuilt columns start
        // with default widths.
        this.setColumnWidth();

        // Snapshot of the current headers for the next display() comparison.
        lastTableHeaders = new String[tableModel.getColumnCount()];

        for (int i = 0; i < lastTableHeaders.length; i++) {
            lastTableHeaders[i] = tableModel.getColumnName(i);
        }

        // FeatureNum and ProbeName columns get their own renderers, and ChrName, Start, Stop,
        // Accession and Description keep the default one. Every other column gets
        // SparMatrixCellRenderer. This matches the loop in createTable and must be repeated here
        // because a structure change discards the renderers.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace.getInstance()));
            if (col.getHeaderValue().equals("FeatureNum")) {
                col.setCellRenderer(new FeatureCellRenderer());
            } else if (col.getHeaderValue().equals("ProbeName")) {
                col.setCellRenderer(new ProbeCellRenderer());
            } else if (col.getHeaderValue().equals("ChrName")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Start")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Stop")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Accession")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Description")) {
                // do nothing.
            } else {
                col.setCellRenderer(new SparMatrixCellRenderer());
            }
        }
        // Highlight the previously clicked row, if any.
        if (table.getRowCount() > 0 || table.getColumnCount() > 0) {
            // -- Scroll selected row to become visible.
            Rectangle visibleRect = table.getVisibleRect();

            // EXTERNALLY_SELECTED_ROW lets other views ask for a row to be shown; -1 or a missing
            // value means no request.
            Integer requestedRow = (Integer) ws.get(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW);
            int selectedRow = -1;
            if (requestedRow != null) {
                selectedRow = requestedRow.intValue();
            }

            // With 100 rows, a request for row 40 scrolls to and selects it, while a request for
            // row 150 is ignored.
            if (selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
                // Only the y coordinate changes, so the current horizontal scroll position is
                // kept.
                visibleRect.y = table.getCellRect(selectedRow, 0, true).y;

                table.scrollRectToVisible(visibleRect);
                table.setRowSelectionInterval(selectedRow, selectedRow);

                scrollPane.validate();
            }
            // The request is reset to -1 whether or not it was applied, so each request is used by
            // one display() at most.
            ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, new Integer(-1));
        }
        this.table.getTableHeader().validate();

        this.displayCalling = false;
    }

    /**
     * Applies the saved width for each model column from headerHashTable by header name; columns
     * with no saved width keep their current width. Model index i is used as column-model index i,
     * which holds because column reordering is turned off in createTable.
     */
    private void setColumnWidth() {
        // -- first set width of column.
        int c = table.getModel().getColumnCount();
        TableColumn tc;
        for (int i = 0; i < c; i++) {
            String s = table.getModel().getColumnName(i);
            tc = table.getColumnModel().getColumn(i);
            Double l = (Double) headerHashTable.get(s);
            if (l != null) {
                tc.setWidth(l.intValue());
                tc.setPreferredWidth(l.intValue());
            }
        }

        table.updateUI();
        comp.getPane().validate();
    }

    /**
     * Returns true when the outer tabs no longer match the workspace. That is the case when the
     * selected experiment differs by reference, the panel is empty, the tab count does not match,
     * or the sample-by-sample mode changed. With no experiments it returns false, and display()
     * only reloads the table into the existing tabs.
     */
    private boolean tabRecreationRequired() {
        if (ws.getExperiments() == null) {
            return false;
        }

        if (selectedExpt == null || selectedExpt != ws.getSelectedExperiment()) {
            return true;
        }
        // Check if selected array status has changed.

        if (pane == null || pane.getComponentCount() == 0) {
            return true;
        }

        JTabbedPane pane1 = (JTabbedPane) pane.getComponent(0);
        int designTabCount = selectedExpt.getDesignIds().length;
        int selectedArrayTabCount = 0;

        MicroArrayInfo[] arrays = selectedExpt.getSelectedArrays();

        if (arrays != null) {
            selectedArrayTabCount = arrays.length;
        }

        // Expected tab count is the number of designs, plus one when arrays are selected; for 2
        // designs and 3 selected arrays, 3 tabs are expected.
        if (selectedArrayTabCount != 0 && pane1.getTabCount() != designTabCount + 1) {
            return true;
        }
        if (selectedArrayTabCount == 0 && pane1.getTabCount() != designTabCount) {
            return true;
        }

        // -- Recreate whenever the sample-by-sample mode has changed.
        Boolean mode = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
        // The stored mode is updated only when this check is reached, so it is updated only when
        // the earlier checks return false. A null workspace value never forces a rebuild.
        if (mode != null && sampleBySampleModeStatus != mode.booleanValue()) {
            sampleBySampleModeStatus = mode.booleanValue();
            return true;
        }
        return false;
    }

    /**
     * Builds the model from the workspace cache and the table with cursor-key, cell and header
     * mouse handling. It also sets the initial renderers. display() calls it once, before the
     * scroll pane exists.
     */
    private void createTable() {
        tableModel = new MyTableModel();

        // -- Get values from workspace.
        TableDataCache dataCache = (TableDataCache) ws.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        tableModel.setValue(dataCache);

        // -- Use the first column as the start position column if it is named so.
        int i = 0;
        // Only column 0 is checked; if it is named "Start", startColNum becomes 0, otherwise it
        // keeps its initial value.
        if (i < tableModel.getColumnCount() && tableModel.getColumnName(i).equals("Start")) {
            startColNum = i;
        }

        table = new MyTable(tableModel, comp) {
            // After a cursor key is released, this loads cache for the new position and records
            // the selected row. It then sets the workspace cursor position from the start-position
            // cell of that row. The cell must hold an integer string; for example, a cell holding
            // "123456" sets the cursor to 123456. The chromosome views are then notified with
            // TABLE_ROW_CLICKED, whose failures are only logged.
            protected void commandOnCursorKeyRelease() {
                requestForNewTableCache();

                int row = this.getSelectedRow();
                // Nothing is selected, so there is no row to report.
                if (row < 0) {
                    return;
                }

                ws.set(CGHWorkspaceKeys.SELECTED_ROW, new Integer(row));

                WorkSpace ws1 = WorkSpace.getInstance();
                Object cursorCellValue = ((TableDataCache) ws.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE)).getData(row, startColNum);
                ws1.setCursorPosition((new Integer(cursorCellValue.toString())).intValue());

                try {
                    comp.callCommand("TABLE_ROW_CLICKED");
                } catch (Exception ex) {
                    objLogger.error("While updating chromosome panes", ex);
                }
            }
        };

        table.setShowGrid(true);
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        // With auto-resize off, each column keeps its own width and a horizontal scroll bar
        // appears when the columns are wider than the view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Reordering is disabled so that view and model column indices stay equal, which
        // setColumnWidth, saveColumnWidth and getArrayID assume.
        table.getTableHeader().setReorderingAllowed(false);

        table.setDragEnabled(true);

        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A right click on a cell opens the find and web-search popup for that cell's
                // value.
                if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                    showPopup((Component) e.getSource(), e.getPoint());
                }
            }
        });

        // -- Set the column renderers.
        for (i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace.getInstance()));
            if (col.getHeaderValue().equals("FeatureNum")) {
                col.setCellRenderer(new FeatureCellRenderer());
            } else if (col.getHeaderValue().equals("ProbeName")) {
                col.setCellRenderer(new ProbeCellRenderer());
            } else if (col.getHeaderValue().equals("ChrName")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Start")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Stop")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Accession")) {
                // do nothing.
            } else if (col.getHeaderValue().equals("Description")) {
                // do nothing.
            } else {
                col.setCellRenderer(new SparMatrixCellRenderer());
            }
        }

        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // A right-button release opens the column popup, except in sample-by-sample mode.
                // Any other release, such as after dragging a column border, saves the current
                // widths.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    int currColumn = table.getTableHeader().columnAtPoint(e.getPoint());
                    Boolean mode = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
                    if (mode == null || !mode.booleanValue()) {
                        showPopup((Component) e.getSource(), e.getPoint(), currColumn);
                    }
                } else {
                    saveColumnWidth();
                }

            }

            public void mouseClicked(MouseEvent e) {
                // A left click without the meta modifier changes the array selection. In
                // sample-by-sample mode the control key is ignored, so the click always selects a
                // single array.
                if (SwingUtilities.isLeftMouseButton(e) && !e.isMetaDown()) {
                    int currColumn = table.getTableHeader().columnAtPoint(e.getPoint());
                    Boolean mode = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
                    if (mode != null && mode.booleanValue()) {
                        clickOnHeader((Component) e.getSource(), e.getPoint(), currColumn, false);
                    } else {
                        clickOnHeader((Component) e.getSource(), e.getPoint(), currColumn, e.isControlDown());
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
                // Handles platforms where the popup trigger arrives on press instead of release,
                // by routing it to the header-click selection logic.
                if (e.isPopupTrigger()) {
                    int currColumn = table.getTableHeader().columnAtPoint(e.getPoint());
                    clickOnHeader((Component) e.getSource(), e.getPoint(), currColumn, e.isControlDown());
                }
            }
        });
    }

    /**
     * Saving column widths for future use.
     *
     */
    protected void saveColumnWidth() {
        // Records each column's current width under its header name; for example, a ProbeName
        // column 120 pixels wide is stored as 120.0 and restored by setColumnWidth.
        int c = table.getModel().getColumnCount();
        TableColumn tc;
        for (int i = 0; i < c; i++) {
            String s = table.getModel().getColumnName(i);
            tc = table.getColumnModel().getColumn(i);

            headerHashTable.put(s, new Double(tc.getWidth()));
        }
    }

    /**
     * Records the selected design and inner panel in the workspace, rebuilds the table cache and redisplays the
     * table whenever a tab changes.
     */
    public void stateChanged(ChangeEvent e) {
        // --Ignore events raised while in the middle of display()
        if (this.displayCalling) {
            return;
        }

        // Any tab change restarts the table view at its top-left cell.
        ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(0));
        ws.set(CGHWorkspaceKeys.TABLE_STARTING_COLUMN, new Integer(0));

        String commandForCallback = "ARRAY_TAB_CHANGED";
        if (e.getSource() instanceof JTabbedPane) {
            // Every registered source is a tabbed pane, so this marks that display() must reload
            // the model.
            tabChanged = true;
        }

        try {
            // For the outer pane, choosing the selected-arrays tab records SELECTED_ARRAYS.
            // Choosing a design tab records that design's inner view, normal or calibrated, and
            // the design id found at the same index in the experiment's designIds.
            if (e.getSource() == allDesignTabPane) {
                if (allDesignTabPane.getTitleAt(allDesignTabPane.getSelectedIndex()).equals(
                        CGHMessages.getMessage(6178))) {
                    ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.SELECTED_ARRAYS);
                } else {
                    JTabbedPane aTab = (JTabbedPane) allDesignTabPane.getSelectedComponent();
                    if (aTab.getTitleAt(aTab.getSelectedIndex()).equals(
                            CGHMessages.getMessage(6051))) {
                        ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
                    } else {
                        ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.CALIBRATED_ARRAYS);
                    }

                    // Tab index maps straight to a design id because tabs were added in designIds
                    // order; the selected-arrays tab is handled above and never reaches this
                    // lookup.
                    String designId = ws.getSelectedExperiment().getDesignIds()[ allDesignTabPane.getSelectedIndex()];

                    ws.set(CGHWorkspaceKeys.DESIGN_PANE, designId);
                }

                commandForCallback = "DESIGN_TAB_CHANGED";
            } else {
                // An inner tab switch only changes the normal or calibrated choice of the outer
                // tab selected at this moment; the design pane key is left as is.
                JTabbedPane aTab = (JTabbedPane) allDesignTabPane.getSelectedComponent();
                if (aTab.getTitleAt(aTab.getSelectedIndex()).equals(
                        CGHMessages.getMessage(6051))) {
                    ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
                } else {
                    ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.CALIBRATED_ARRAYS);
                }
                commandForCallback = "ARRAY_TAB_CHANGED";
            }

            CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(true);

            // The table is redrawn only when the creator succeeds; the callback command is sent
            // either way, unless an exception interrupts the steps.
            if (horizontalDataCreator.doJob()) {
                this.display();
            }

            CGHUIManager.frame.getGlassPane().setVisible(false);
            comp.callCommand(commandForCallback);

        } catch (Exception ex) {
            objLogger.fatal(new CGHException(-1, ex).toString());
        }

    }

    // Shows the find and web search options for the clicked cell.

    private void showPopup(Component invoker, Point p) {
        // The clicked cell's text becomes the search target used by every web search item in this
        // popup.
        int r = table.rowAtPoint(p);
        int c = table.getTableHeader().columnAtPoint(p);
        target = table.getValueAt(r, c).toString();

        JPopupMenu popup = new JPopupMenu();

        JMenuItem find = new JMenuItem(CGHMessages.getMessage(5136));

        // Find records the clicked column's name under SEARCH_COLUMN and hands the search to the
        // view component's FIND command.
        find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int c1 = table.getTableHeader().columnAtPoint(p);
                ws.set(CGHWorkspaceKeys.SEARCH_COLUMN, table.getModel().getColumnName(c1));
                comp.callCommand("FIND");
            }
        });
        popup.add(find);
        popup.addSeparator();

        // Each fixed site shows its label, and its key is passed as the action command so the
        // lookup uses that key together with the current target.
        for (int i = 0; i < searchSites.length; i++) {
            JMenuItem mi = new JMenuItem(searchSites[i][ 0].toString());
            mi.setActionCommand(searchSites[i][ 1].toString());
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    LSIWebSearch.lookup(e.getActionCommand(), target);
                }
            });
            popup.add(mi);
        }

        /*
         * User-defined search links from the workspace. Each maps a menu title to a URL in which <target> is
         * replaced with the URL-encoded target before the browser is opened.
         */
        popup.addSeparator();
        // This local table of user-defined links is separate from the fixed searchSites field
        // above; it maps menu titles to URL templates.
        Hashtable searchSites = (Hashtable) ws.get(CGHWorkspaceKeys.SERACH_LINKLISTS);
        if (searchSites != null && searchSites.size() > 0) {
            Object[] keys = searchSites.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                JMenuItem mi = new JMenuItem(keys[ i].toString());
                mi.setActionCommand(searchSites.get(keys[ i]).toString());
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String url = e.getActionCommand();

                        int targetpos = url.indexOf("<target>");
                        // Only the first "<target>" is replaced, and only when it is not at
                        // position 0. A template prefix<target>suffix with target " abc " becomes
                        // prefix + the URL-encoded "abc" + suffix, while a template starting with
                        // the placeholder is opened unchanged.
                        if (targetpos > 0) {
                            String beforetarget = url.substring(0, targetpos);
                            String aftertarget = url.substring((beforetarget + "<target>").length());
                            if (aftertarget == null) {
                                aftertarget = "";
                            }
                            url = beforetarget + URLEncoder.encode(target.trim()) + aftertarget;
                        }

                        try {
                            // A browser launch failure is logged as a warning and the popup action
                            // simply ends.
                            BrowserLauncher.openURL(url);
                        } catch (Exception ex) {
                            objLogger.warn(ex);
                        }
                    }
                });
                popup.add(mi);
            }
            popup.addSeparator();
        }

        // Make a menuItem for customizing the search links.
        JMenuItem others = new JMenuItem(CGHMessages.getMessage(6080));
        // Opens the dialog in which the user edits the search links listed above.
        others.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    SearchLinkCustomizeDlg dlg = new SearchLinkCustomizeDlg();
                    dlg.setUIManager(comp.getUiManager());
                    dlg.display();
                } catch (Exception ex) {
                    objLogger.fatal(new CGHException(-1, ex));
                }
            }
        });
        popup.add(others);

        popup.show(invoker, (int) p.getX(), (int) p.getY());
    }

    private void clickOnHeader(Component invoker, Point p, int col, boolean isControlDown) {
        // Selection by header click only applies when WORK_MODE holds 2. A click on an unselected
        // array column either replaces the selection or, with control held, adds to it. On a
        // selected column, control removes it; a plain click keeps only that array when several
        // are selected, and otherwise leaves it selected. For example, with A, B and C selected, a
        // plain click on B leaves only B.
        boolean isExp = false;
        Integer val = (Integer) ws.get(CGHWorkspaceKeys.WORK_MODE);
        if (new Integer(2).equals(val)) {
            isExp = true;
        }

        if (isExp) {
            // -- Tells which column has been selected.
            Experiment exptObj = ws.getSelectedExperiment();
            // A column with no matching array, such as a probe information column, leaves the
            // selection unchanged.
            MicroArrayInfo arrayinfo = exptObj.getArrayById(getArrayID(col));

            this.selectedColIndex = col;

            if (arrayinfo != null) {
                if (!exptObj.isArraySelected(arrayinfo.getArray().getId())) {
                    // -- Select the current column.
                    if (isControlDown == false) {
                        this.deselectAllArrayForRendering();
                    }
                    this.selectArrayForRendering(selectedColIndex);
                } else {
                    // -- De-select the current column.
                    if (isControlDown) {
                        this.deselectArrayForRendering(selectedColIndex);
                    } else {
                        if (exptObj.getSelectedArrays().length > 1) {
                            this.deselectAllButOneArrayForRendering(selectedColIndex);
                        } else {
                            this.selectArrayForRendering(selectedColIndex);
                        }
                    }
                }
            }
        }

    }

    /**
     * Records the right-clicked column and shows a popup whose one item asks for a column to
     * scroll to.
     */
    private void showPopup(Component invoker, Point p, int col) {
        Experiment exptObj = ws.getSelectedExperiment();
        exptObj.getName();
        exptObj.getArrayById(getArrayID(col));

        this.selectedColIndex = col;

        JPopupMenu popup = new JPopupMenu();

        JMenuItem scrollToColumnMenuItem = new JMenuItem(CGHMessages.getMessage(6166));
        scrollToColumnMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The column chooser dialog and the repaint run on a new low-priority thread
                // started from the menu action.
                Thread scrollThread = new Thread() {
                    public void run() {
                        showDialogForColumnScroll();
                        scrollPane.repaint();
                    }

                };
                scrollThread.setPriority(Thread.MIN_PRIORITY);
                scrollThread.start();
            }
        });
        popup.add(scrollToColumnMenuItem);

        popup.show(invoker, (int) p.getX(), (int) p.getY());
    }

    /**
     * Offers every column name in a chooser with the first name as default, so at least one column
     * must exist; cancelling returns null and nothing scrolls.
     */
    protected void showDialogForColumnScroll() {
        int numCol = tableModel.getColumnCount();
        ArrayList colNames = new ArrayList();
        for (int i = 0; i < numCol; i++) {
            colNames.add(tableModel.getColumnName(i));
        }

        Object chosenColumn = JOptionPane.showInputDialog(scrollPane, CGHMessages.getMessage(6218), CGHMessages.getMessage(6227), JOptionPane.WARNING_MESSAGE, null, colNames.toArray(), colNames.get(0));

        if (chosenColumn == null) {
            return;
        }

        ScrollToColumn(chosenColumn.toString());
    }

    /**
     * Asks for a new array name until the input is valid or cancelled. Input is rejected when its
     * trimmed form is blank, longer than 50 characters, or already the name of an array in the
     * experiment. Checks use the trimmed text, while the name stored is the text as entered. An
     * unchanged name sends no ARRAY_RENAMED command.
     */
    private void renameArrayInExperiment(int col) {
        String arrayId = getArrayID(col);

        Experiment exptObj = ws.getSelectedExperiment();

        MicroArrayInfo arrayinfo = exptObj.getArrayById(arrayId);

        String arrayNamE;
        if (arrayinfo != null) {
            arrayNamE = arrayinfo.getName();
        } else {
            return;
        }

        String outputString = null;
        boolean inputCheck = true;
        while (inputCheck == true) {
            outputString = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage("Enter new name for array"), arrayNamE);
            if (outputString == null) {
                return;
            } else if (outputString.trim().length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                inputCheck = true;
            } else if (outputString.trim().length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                inputCheck = true;
            } else if (exptObj.getArrayByName(outputString.trim()) != null) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6219), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
                inputCheck = true;
            } else {
                inputCheck = false;
            }
        }
        if (outputString.equals(arrayNamE)) {
            return;
        }

        arrayinfo.setName(outputString);
        comp.callCommand("ARRAY_RENAMED");

    }

    private void removeArrayFromExperiment(int col) {
        // Only an explicit Yes continues; No or closing the dialog leaves the experiment
        // untouched.
        int confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(5161), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
        if (confirm != JOptionPane.YES_OPTION) {
            return;
        }

        String arrayId = getArrayID(col);
        Experiment exptObj = ws.getSelectedExperiment();
        exptObj.removeArray(arrayId);

        comp.callCommand("ARRAY_DELETED");

        // When the changed experiment is still the selected one, the UI is updated for its CGH
        // version.
        if (exptObj != null && exptObj.getId().equals(ws.getExperiments().getSelectedExperimentId())) {
            CGHUIUpdator uiUpdator = new CGHUIUpdator(comp.getUiManager());
            uiUpdator.updateUIForVersion(exptObj.getCghVersion());
        }

        // After a removal, the applied design-level and probe-level filters are cleared by setting
        // their ids to empty and their flags to false.
        ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
        ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);

        ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
        ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
    }

    private void ScrollToColumn(String columnname) {

        // Linear search for the first column with this exact name; when none matches, col ends
        // equal to the column count.
        int col = 0;
        while (col < this.tableModel.getColumnCount()) {
            if (columnname.equals(this.tableModel.getColumnName(col))) {
                break;
            }

            col++;
        }

        // Column not found: nothing to scroll to.
        if (col >= this.tableModel.getColumnCount()) {
            return;
        }

        Rectangle visibleRect = this.table.getVisibleRect();

        // Only x changes, so the vertical position is kept while the chosen column's left edge is
        // brought into view.
        visibleRect.x = this.table.getCellRect(0, col, true).x;

        this.table.scrollRectToVisible(visibleRect);
        // Scroll the Header till the column is visible.
        this.table.getTableHeader().scrollRectToVisible(visibleRect);

    }

    /**
     * Marks one array as calibrated by its column's array id, then notifies the view with
     * ARRAY_SELECTED_FOR_CALIBRATION.
     */
    private void selectArrayForCalibration(int i) {
        String arrayId = this.getArrayID(i);

        Experiment expt = ws.getSelectedExperiment();

        expt.setArrayCalibrated(arrayId, true);
        this.comp.callCommand("ARRAY_SELECTED_FOR_CALIBRATION");

    }

    /**
     * Marks every array of the experiment as calibrated and sends one notification after the loop,
     * not one per array.
     */
    private void selectAllArrayForCalibration() {
        Experiment expt = ws.getSelectedExperiment();

        MicroArrayInfo[] allArrays = expt.getArrays();

        for (int i = 0; i < allArrays.length; i++) {
            expt.setArrayCalibrated(allArrays[ i].getArray().getId(), true);
        }
        this.comp.callCommand("ARRAY_SELECTED_FOR_CALIBRATION");

    }

    /**
     * Clears the calibrated flag of one array by column and notifies the view.
     */
    private void deselectArrayForCalibration(int i) {
        String arrayId = this.getArrayID(i);

        Experiment expt = ws.getSelectedExperiment();

        expt.setArrayCalibrated(arrayId, false);
        this.comp.callCommand("ARRAY_SELECTED_FOR_CALIBRATION");
    }

    /**
     * Clears the calibrated flag of every array and sends a single notification at the end.
     */
    private void deselectAllArrayForCalibration() {
        Experiment expt = ws.getSelectedExperiment();

        MicroArrayInfo[] allArrays = expt.getArrays();

        for (int i = 0; i < allArrays.length; i++) {
            expt.setArrayCalibrated(allArrays[ i].getArray().getId(), false);
        }
        this.comp.callCommand("ARRAY_SELECTED_FOR_CALIBRATION");

    }

    /**
     * Acts only on an unselected array: it sets the flag, updates the aberration results and
     * rebuilds the cache, then notifies. Selecting an already selected array does nothing and
     * sends no command.
     */
    private void selectArrayForRendering(int i) {
        boolean isArraySelected = true;
        String arrayId = this.getArrayID(i);
        Experiment expt = ws.getSelectedExperiment();

        if (!expt.isArraySelected(arrayId)) {
            expt.setArraySelected(arrayId, isArraySelected);
            CGHUtil
                    .setArraySelectedStatusInAberrationResults(this.ws, arrayId, isArraySelected);
            this.callDataWorkers();
            this.comp.callCommand("ARRAY_SELECTED_FOR_RENDERING");
        }

    }

    /**
     * The cache is rebuilt only when the selected-arrays view is shown, since only that view's
     * columns depend on which arrays are selected; job errors are logged.
     */
    private void callDataWorkers() {
        String view_mode = (String) ws.get(CGHWorkspaceKeys.ARRAY_PANE);

        if (view_mode != null && view_mode.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
            try {
                horizontalDataCreator.doJob();
            } catch (Exception ex) {
                objLogger.fatal(new CGHException(-1, ex));
            }
        }
    }

    /**
     * Selects every array of the experiment, then rebuilds the cache once and notifies once.
     */
    private void selectAllArrayForRendering() {
        boolean isArraySelected = true;
        Experiment expt = ws.getSelectedExperiment();
        MicroArrayInfo[] allArrays = expt.getArrays();
        for (int i = 0; i < allArrays.length; i++) {
            expt.setArraySelected(allArrays[ i].getArray().getId(), isArraySelected);
        }
        this.callDataWorkers();
        this.comp.callCommand("ARRAY_SELECTED_FOR_RENDERING");
    }

    /**
     * Unlike selection, this always sets the flag, updates aberration results, reruns the workers
     * and sends the command, even when the array was already deselected.
     */
    private void deselectArrayForRendering(int i) {
        boolean isArraySelected = false;
        String arrayId = this.getArrayID(i);
        ws.getSelectedExperiment().setArraySelected(arrayId, isArraySelected);
        CGHUtil.setArraySelectedStatusInAberrationResults(this.ws, arrayId, isArraySelected);
        this.callDataWorkers();
        this.comp.callCommand("ARRAY_DESELECTED_FOR_RENDERING");

    }

    /**
     * Deselects every array and updates its aberration status, then rebuilds and notifies once.
     */
    private void deselectAllArrayForRendering() {
        boolean isArraySelected = false;
        Experiment expt = ws.getSelectedExperiment();
        MicroArrayInfo[] allArrays = expt.getArrays();
        for (int i = 0; i < allArrays.length; i++) {
            MicroArrayInfo arrayInfo = allArrays[ i];
            expt.setArraySelected(arrayInfo.getArray().getId(), isArraySelected);
            CGHUtil.setArraySelectedStatusInAberrationResults(this.ws, arrayInfo.getArray()
                    .getId(), isArraySelected);
        }
        this.callDataWorkers();
        this.comp.callCommand("ARRAY_DESELECTED_FOR_RENDERING");
    }

    /**
     * Makes the given column's array the only selected one: it is selected if needed and every
     * other array is deselected. With A, B and C selected and B chosen, A and C are cleared.
     */
    private void deselectAllButOneArrayForRendering(int i) {
        String arrayId = this.getArrayID(i);
        Experiment exptObj = ws.getSelectedExperiment();

        MicroArrayInfo[] allArrays = exptObj.getArrays();

        if (!exptObj.isArraySelected(arrayId)) {
            exptObj.setArraySelected(arrayId, true);
        }

        for (int j = 0; j < allArrays.length; j++) {
            MicroArrayInfo arrayInfo = allArrays[ j];
            if (!arrayId.equals(arrayInfo.getArray().getId())) {
                exptObj.setArraySelected(arrayInfo.getArray().getId(), false);
                CGHUtil.setArraySelectedStatusInAberrationResults(this.ws, arrayInfo.getArray()
                        .getId(), false);
            }
        }

        this.callDataWorkers();
        this.comp.callCommand("ARRAY_DESELECTED_FOR_RENDERING");
    }

    /**
     * Returns the array id shown in the given table column.
     */
    private String getArrayID(int col) {
        // Maps a view column index to an id from the model cache's column ids, which assumes view
        // and model columns are never reordered.
        return ((MyTableModel) table.getModel()).horizontalCache.getColumnIds()[ col];
    }

    /**
     * Reloads the model from the cache stored in the workspace, as after a successful creator job.
     */
    public void setLatestCache() {
        TableDataCache dataCache = (TableDataCache) WorkSpace.getInstance().get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        tableModel.setValue(dataCache);
    }

    /**
     * Returns the cache currently held by the table model.
     */
    public TableDataCache getLatestCache() {
        return tableModel.getValue();
    }

    /**
     * Root panel for embedding; its contents are replaced by display().
     */
    public Component getPane() {
        return this.pane;
    }

    /**
     * Menu action that lets the user pick a display color for one array through a modal color
     * chooser.
     */
    class ShowColorChooserAction implements ActionListener {
        MicroArrayInfo maInfo = null;

        public ShowColorChooserAction(MicroArrayInfo maInfo) {
            this.maInfo = maInfo;
        }

        /**
         * The chooser starts from the array's stored RGB value; only OK updates the workspace, and
         * the cancel listener is null, so cancelling changes nothing.
         */
        public void actionPerformed(ActionEvent e) {
            final JColorChooser colorChooser = new JColorChooser();
            colorChooser.setColor(new Color(maInfo.getColor()));
            JDialog dialog = JColorChooser.createDialog((Component) e.getSource(), CGHMessages
                    .getMessage(12405), true, colorChooser,
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e1) {
                            Color color = colorChooser.getColor();
                            updateWorkSpace(color);
                        }
                    }, null);
            dialog.setVisible(true);

        }

        /**
         * Finds the first array in the selected experiment whose name matches, ignoring case, and
         * sets its color. For example, "array1" matches "ARRAY1". Every array is then passed back
         * through setArrays before ARRAY_COLOR_CHANGED is sent. Nothing happens when no experiment
         * is selected.
         */
        private void updateWorkSpace(Color c) {
            if (ws.getSelectedExperiment() != null) {
                Experiment exp = ws.getSelectedExperiment();
                MicroArrayInfo ai[] = exp.getArrays();
                Object temp;
                for (int i = 0; i < ai.length; i++) {
                    temp = ai[ i];
                    MicroArrayInfo aiTemp = (MicroArrayInfo) temp;
                    if (aiTemp.getName().equalsIgnoreCase(maInfo.getName())) {
                        aiTemp.setColor(c.getRGB());
                        break;
                    }
                }
                ArrayList arrays = new ArrayList();
                for (int i = 0; i < ai.length; i++) {
                    arrays.add(ai[ i]);
                }
                exp.setArrays(arrays);

                try {
                    comp.callCommand("ARRAY_COLOR_CHANGED");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
