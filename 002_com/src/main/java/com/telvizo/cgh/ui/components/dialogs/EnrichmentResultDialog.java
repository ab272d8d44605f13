/*
 * Shows the results of an enrichment analysis in a resizable frame. The frame has a top plot,
 * which is either a correlation-score plot or a log-ratio heat map chosen from the INTPUT_SCORES
 * workspace value, an interval plot of enriched intervals, and tabbed interval tables per score or
 * sample. createUI builds the plots, toolbar, menu and empty tab pane, and must run before
 * showDataInDialog, which reads the workspace analyzer, fills amplificationData and deletionData,
 * then the tabs and plots. Table selection, the arrow buttons and the whole-genome checkbox all
 * move one shared chromosome index and cursor that every plot follows. The File menu writes the
 * selected tab's intervals to a tab-separated file.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.CorelationResultPlot;
import com.telvizo.cgh.ui.components.graphicComponents.DataPoint;
import com.telvizo.cgh.ui.components.graphicComponents.EnrichmentSorterDataModel;
import com.telvizo.cgh.ui.components.graphicComponents.EnrichmentTableDataModel;
import com.telvizo.cgh.ui.components.graphicComponents.GenomicLocation;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.ui.components.graphicComponents.HeatMap;
import com.telvizo.cgh.ui.components.graphicComponents.HeatMapDataObject;
import com.telvizo.cgh.ui.components.graphicComponents.IntervalDataObject;
import com.telvizo.cgh.ui.components.graphicComponents.IntervalPlot;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.ui.components.graphicComponents.TestDataGenerator;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Displays the result of Enrichment Analysis.
 * Displays CorelationResultPlot (or HeatMap) and IntervalPlot as well as tables having data about each sample.
 */
public class EnrichmentResultDialog extends CGHFrame implements ChangeListener{

    private static Logger objLogger = Logger.getLogger(EnrichmentResultDialog.class.getName());
    TestDataGenerator testInst = new TestDataGenerator();

    /**
     * Returned by closeOnSuccess; the match-sample menu action clears it only while its command
     * runs, then sets it back to true.
     */
    protected boolean closeDialogOnSuccessFlag = true;
    /**
     * Set in createUI from INTPUT_SCORES and decides which top plot exists: corelationResultPlot
     * when true, heatMapPlot otherwise, the other staying null, so every method tests this flag
     * before touching a top plot.
     */
    boolean isCorelationPresent = true;

    private CorelationResultPlot corelationResultPlot;
    private IntervalPlot enrichedIntervalPlot;
    private HeatMap heatMapPlot;
    JTabbedPane tabPane;
    /**
     * First table built by generateTabPanel over all tabs, amplification before deletion;
     * showDataInDialog selects its first row and moves the cursor there, and null means no tab had
     * any interval.
     */
    JTable firstTable = null;
    /**
     * Chromosome indices are 1-based; showDataInDialog resets min and current to 1 and sets max
     * from PlotUtil.getNoOfChrmomosomes, and validateBtnStatus compares current against both to
     * enable the arrow buttons.
     */
    int minChrIndex = 1;
    int maxChrIndex = 1;
    int currentChrIndex = 1;


    /**
     * Table column indices read by getSelectedRowObj; they match the order in getColumnNames, and
     * column reordering is disabled so these view indices stay valid.
     */
    private static final int CHROMOSOME_NAME_COL = 0;
    private static final int BEG_POS_COL = 1;
    private static final int END_POS_COL = 2;

    private IconSizeButton rightArrowBtn;
    private IconSizeButton leftArrowBtn;
    private JButton zoomInpBtn,zoomOutBtn,resetZoomBtn;

    /**
     * Keyed by tab ID (score name or sample name); the amplification map holds the
     * positive-direction intervals and the deletion map the negative ones. Both are created in
     * showDataInDialog, so setSampleData and setScoreData need that call to have run first.
     */
    HashMap<String,EnrichedInterval[]> amplificationData = null;
    HashMap<String,EnrichedInterval[]> deletionData = null;
    /**
     * Ordered tab IDs; entry i pairs with score or sample index i in the analyzer and with Y row
     * i+1 of the interval plot.
     */
    private ArrayList<String> tabIDList = null;

    /**
     * While true the arrow buttons stay disabled, validateBtnStatus returns without changes and
     * updateCursorPosition no longer switches chromosome.
     */
    private boolean  entireGenomeModeActivated = false;    // if mode with whole genome shown is activated
    /**
     * Split pane holding the top plot above the interval plot; the copy menu item puts an image of
     * this whole pane on the clipboard.
     */
    private JComponent allPlotsPane;

    /**
     * Symmetric score range filled by appendIntervalsToList over both direction calls, ending as
     * -m..m with m the largest absolute score; showDataInDialog turns it into the interval plot's
     * colour range.
     */
    private double minVal = 0;
    private double maxVal = 0;

    public void createUI(JPanel contentPane){

        // A false SHOW_EA_DLG flag means this frame is not to be shown: the flag is reset to true
        // for the next opening, close is deferred to the first windowOpened event, and nothing
        // else is built, so all plots stay null.
        Boolean showEADialog = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.SHOW_EA_DLG);
        if(showEADialog != null && showEADialog.booleanValue() == false){
            objLogger.debug("Flag CGHWorkspaceKeys.SHOW_EA_DLG] is set to false. " +
                    "calling close() of CGHDialog");
            //Reset the flag to true.
            WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_EA_DLG,true);
            frame.addWindowListener(new WindowAdapter(){
                public void windowOpened(WindowEvent e) {
                    close();
                }
            });
            return;
        }

        // Only the exact text "Enrichment of correlation score" selects correlation mode; the
        // expression and external score types both get the heat map.
        if(((String)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTPUT_SCORES)).equals
                ("Enrichment of correlation score")){
            isCorelationPresent = true;
        }else{
            isCorelationPresent = false;
        }
        /*
         * If analysis type is Correlation, create correlation plot else
         * create HeatMap.
         */
        if(isCorelationPresent)
            createCorelationResultPlot();
        else
            createHeatMap();

        // The interval plot is built in every mode and must exist before getCheckBoxPanel reads
        // its label visibility and before getSplitPaneContainer wraps it.
        createEnrichedIntervalPlot();

        frame.setResizable(true);

        JMenuBar menuBar = getMenuBarForDialog();
        super.setMenuBarForFrame(menuBar);

        contentPane.setLayout(new GridBagLayout());
        JPanel sampleChooser = null;

        // The toolbar in row 0 has no vertical weight, so the split pane in row 1, with weighty 5,
        // takes all extra height on resize.
        contentPane.add(getToolbarPanel(),new GridBagConstraints(0,0,1,1,1,
                0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(5,10,0,15),0,0));

        GridBagConstraints gbc = new GridBagConstraints(0,1,1,1,1,5,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,10,10,10),0,0);

        // The plots go in the upper part of the outer split and the tab pane of tables in the
        // lower part.
        allPlotsPane = getSplitPaneContainer();
        JComponent tableContainer = getTableContainer();
        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,allPlotsPane,tableContainer);

        // For example a screen 1080 pixels high places the divider at 630, leaving the rest of the
        // frame to the tables.
        sp.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height - 450);  // this needs to be less than the screen height
        sp.setDividerSize(10);        // give some space around
        sp.setOneTouchExpandable(true);   //  Provide expand thumb
        contentPane.add(sp,gbc);

    }


    /**
     * Wraps the interval plot and the current top plot in UpdateOnScroll panes, gives each plot
     * its pane through setParent, and stacks the top plot above the interval plot; the top plot's
     * pane never shows a horizontal scroll bar.
     */
    private JSplitPane getSplitPaneContainer() {
        JSplitPane splPane = null;
        UpdateOnScroll scrollPane = new UpdateOnScroll(enrichedIntervalPlot);
        scrollPane.setName("AberationPlot");
        enrichedIntervalPlot.setParent(scrollPane);
        if(isCorelationPresent) {
            UpdateOnScroll scrollPane2 = new UpdateOnScroll(corelationResultPlot);
            scrollPane2.setName("correlation");
            corelationResultPlot.setParent(scrollPane2);
            scrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            splPane = getSplitPane(JSplitPane.VERTICAL_SPLIT,scrollPane2, scrollPane);
        }else{
            UpdateOnScroll scrollPane2 = new UpdateOnScroll(heatMapPlot);
            scrollPane2.setName("heatmap");
            heatMapPlot.setParent(scrollPane2);
            scrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            splPane = getSplitPane(JSplitPane.VERTICAL_SPLIT,scrollPane2,scrollPane);
        }

        splPane.setDividerSize(10);
        return splPane;
    }

    /**
     * Creates the tab pane empty and registers this frame as its change listener, so selecting a
     * tab calls stateChanged; setDataInTabbedPane adds the tabs later.
     */
    private JComponent getTableContainer() {
        JPanel tableContainer = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,1,0,
                GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0);

        tabPane = new JTabbedPane();
        tabPane.addChangeListener(this);
        tableContainer.add(tabPane,gbc);
        return tableContainer;
    }

    /**
     * Adds one tab per entry of tabIDList in order, titled with the tab ID; an ID with no
     * intervals in either direction gets no tab, so tab positions can differ from tabIDList
     * positions.
     */
    private void setDataInTabbedPane (){
        if(null == tabIDList)
            return;

        for(String tabID : tabIDList){
            JPanel subPanel = generateTabPanel (tabID);
            if(null != subPanel)
                tabPane.add(tabID,subPanel);
        }
    }

    /**
     * Builds a panel with the amplification table in row 0 and the deletion table in row 1, each
     * only when its array is non-null and non-empty; returns null when neither is, so no tab is
     * made for that ID.
     */
    private JPanel generateTabPanel(String tabID) {
        JScrollPane scrollPane = null;
        JPanel panel = new JPanel(new GridBagLayout());
        // Both maps must already be filled for this ID by setScoreData; a null array here counts
        // as having no intervals.
        EnrichedInterval [] amplificationIntervals = amplificationData.get(tabID);
        EnrichedInterval [] defaultIntervals = deletionData.get(tabID);
        boolean noInterval = true;
        JTable table;
        if(null != amplificationIntervals && amplificationIntervals.length != 0){
            table = generateTable(amplificationIntervals);
            scrollPane = new JScrollPane(table);
            scrollPane.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),
                    CGHMessages.getMessage(20092)));
            panel.add(scrollPane,new GridBagConstraints(0,0,1,1,1,10,
                    GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
            // Set only once, so it holds the first table of the earliest tab in tabIDList order
            // that has intervals, preferring amplification.
            if(firstTable == null)
                firstTable = table;
            noInterval = false;
        }

        if(null != defaultIntervals && defaultIntervals.length != 0){
            table = generateTable(defaultIntervals);
            scrollPane = new JScrollPane(table);
            scrollPane.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),
                    CGHMessages.getMessage(20093)));
            panel.add(scrollPane,new GridBagConstraints(0,1,1,1,1,10,
                    GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
            if(firstTable == null)
                firstTable = table;
            noInterval = false;
        }

        if(noInterval)
            return null;

        // Fixed 500 by 200 preferred and minimum size keeps every tab panel the same size whether
        // it holds one table or two.
        panel.setPreferredSize(new Dimension(500,200));
        panel.setMinimumSize(new Dimension(500,200));
        panel.setSize(new Dimension(500,200));
        return panel;
    }

    /**
     * Six headers in the order writeData writes the interval fields: chromosome, begin, end, loci
     * count, score and threshold.
     */
    private String [] getColumnNames(){
        return new String[] {"Chr",
                             "Beg",
                             "End",
                             "Loci",
                             "mHG score",
                             "Threshold"
        };
    }

    /**
     * Wraps a table data model for these columns in an EnrichmentSorterDataModel, which also
     * installs its listener on the table header, then loads the intervals and allows a single
     * whole-row selection.
     */
    private JTable generateTable(EnrichedInterval [] intervalArray) {
        String[] columnNames = getColumnNames();
        JTable table = new JTable();

        EnrichmentSorterDataModel model =
            new EnrichmentSorterDataModel(new EnrichmentTableDataModel(columnNames));
        model.addMouseListenerToHeaderInTable(table);
        model.setModelData(intervalArray);
        table.setModel(model);
        addListenersToTable(table);
        table.setPreferredScrollableViewportSize(new Dimension(550,50));
        // JTable.getValueAt uses view column positions, so forbidding reordering keeps
        // CHROMOSOME_NAME_COL, BEG_POS_COL and END_POS_COL pointing at the right data.
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        return table;
    }

    /**
     * Mouse release with a non-right, non-popup button and key release of Page Up, Page Down, Up
     * or Down all move the plots to the newly selected row; using the release events means the
     * table has already moved its selection.
     */
    private void addListenersToTable(final JTable table) {
        table.addMouseListener(new MouseAdapter(){
            public void mouseReleased(MouseEvent e) {
                if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)){
                    callCommandOnCursorKeyRelease((JTable)e.getSource());
                }
            }
        });

        table.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                 int keyCode = e.getKeyCode();
                 switch(keyCode){
                     case KeyEvent.VK_PAGE_UP :
                     case KeyEvent.VK_PAGE_DOWN:
                     case KeyEvent.VK_UP:
                     case KeyEvent.VK_DOWN:
                         callCommandOnCursorKeyRelease((JTable)e.getSource());
                         break;
                 }
            }
        });
    }

    /**
     * With no selected row (index -1) nothing changes; otherwise the plots move to the row's
     * chromosome and begin position.
     */
    private void callCommandOnCursorKeyRelease (JTable tab){
        int row = tab.getSelectedRow();
        if(row < 0)    return;

        Row rowObj = getSelectedRowObj(tab,row);
        updateCursorPosition(rowObj.chrNo,rowObj.begPos);
    }

    /**
     * Converts the chromosome name cell with PlotUtil.getChromosomeNumber and casts the begin and
     * end cells to Integer, so the table model must return Integer there; callers use only chrNo
     * and begPos.
     */
    private Row getSelectedRowObj(JTable tab, int row){
        String chrStr = (String)tab.getValueAt(row,CHROMOSOME_NAME_COL);
        int chrNo = PlotUtil.getChromosomeNumber(chrStr);
        int begPos = ((Integer) tab.getValueAt(row,BEG_POS_COL)).intValue();
        int endPos = ((Integer) tab.getValueAt(row,END_POS_COL)).intValue();
        return (new Row(chrNo,begPos,endPos));
    }

    /**
     * Resize weight 0.5 shares extra height equally between both components, and continuous layout
     * redraws them while the divider is dragged.
     */
    private JSplitPane getSplitPane(int orientation,JComponent comp1,JComponent comp2){
        JSplitPane sp = new JSplitPane(orientation,comp1,comp2);
        sp.setContinuousLayout(true);
        sp.setOneTouchExpandable(true);
        sp.setResizeWeight(0.5d);
        return sp;
    }

    /**
     * Same storage as setScoreData, keyed by sample name; an existing entry for the name is
     * replaced in both maps.
     */
    public void setSampleData(String sampleName, EnrichedInterval [] m, EnrichedInterval [] n) {
        amplificationData.put(sampleName, m);
        deletionData.put(sampleName,n);
    }

    /**
     * showDataInDialog calls this once per tab ID after both direction passes, storing each
     * direction's array in its own map.
     */
    public void setScoreData(String scoreName, EnrichedInterval [] iList, EnrichedInterval [] iList2) {
        amplificationData.put(scoreName,iList);
        deletionData.put(scoreName,iList2);
    }

    /**
     * Joins a message text, the INTERVAL_SELECTION_FOR_ENRICHMENT workspace value and the selected
     * experiment's name with ": " separators.
     */
    public String setDialogTitle() {
        String criteria = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT);
        return CGHMessages.getMessage(20087) + ": "
                + criteria + ": " + WorkSpace.getInstance().getSelectedExperiment().getName();
    }

    public boolean closeOnSuccess() {
        return closeDialogOnSuccessFlag;
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public void showDataInDialog(WorkSpace workSpace) {
        // The wait cursor on the main frame's glass pane is removed in the finally block, so it
        // clears even when the analysis throws.
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);
        ArrayList<IntervalDataObject> intervalList = new ArrayList<IntervalDataObject>();

        CGHExpData data =
            (CGHExpData)workSpace.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
        // Fresh maps on every call, so results of an earlier call never mix with this one.
        amplificationData = new HashMap<String, EnrichedInterval[]>();
        deletionData = new HashMap<String, EnrichedInterval[]>();

        String analysisType = (String)workSpace.get(CGHWorkspaceKeys.INTPUT_SCORES);
        try{
            // Correlation mode has three tab IDs, the names of gene scores 0 to 2; getIntervals
            // and appendIntervalsToList use the same index for the analyzer.
            if(analysisType.equals("Enrichment of correlation score")){
                CghExpSingleGeneAnalyzer.GeneScore geneScore =
                    new CghExpSingleGeneAnalyzer.GeneScore();
                tabIDList = new ArrayList<String>();
                for(int i=0; i<3; i++)
                    tabIDList.add(geneScore.getScoreName(i));
            }
            else if(analysisType.equals("Enrichment of expression values")){

                // Tab ID is the microarray's display name when a MicroArray is found for the
                // sample ID, else the raw sample name; getIntervals matches tabs by this same
                // rule, so both must stay in step.
                MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
                ArrayData arrayData = data.expArrayData;
                tabIDList = new ArrayList<String>();
                String name = null;
                for(int s=0;s<arrayData.getNumOfSamples(); s++){
                    MicroArray array = microArrays.getMicroArrayByID(arrayData.getSampleName(s));
                    name = array != null ? array.getName() : arrayData.getSampleName(s);
                    tabIDList.add(name);
                }
            }
            else if(analysisType.equals("Enrichment of external score")){
                    // External scores use the raw sample names as tab IDs, matched the same way in
                    // getIntervals.
                    ArrayData arrayData = data.expArrayData;
                    tabIDList = new ArrayList<String>();
                    String name = null;
                    for(int s=0;s<arrayData.getNumOfSamples(); s++){
                        name = arrayData.getSampleName(s);
                        tabIDList.add(name);
                    }
            }
            CghExpEnrichmentAnalyzer analyzer =
                (CghExpEnrichmentAnalyzer)workSpace.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
            // Only non-correlation types run the analyzer here, once per direction; each
            // getIntervals and appendIntervalsToList pass reads the analyzer right after the run
            // for its direction, so this order must be kept.
            if(!(analysisType.equals("Enrichment of correlation score"))){
                // Calculate enrichment for positive direction.
                analyzer.setArg(4, false);
                objLogger.debug("Dialog(For Positive): analyse() Beg");
                analyzer.analyze();
                objLogger.debug("Dialog(For Positive): analyse() End");
            }
            // Direction 1 matters only for correlation scores, where getIntervals keeps intervals
            // whose dir equals it; other types take whatever the last run produced.
            Hashtable <String,EnrichedInterval []>amplificationIntervals =
                new Hashtable<String, EnrichedInterval[]>();
            for(String str: tabIDList)
                amplificationIntervals.put(str,getIntervals(str,1,analysisType,analyzer));
            // The positive-direction call of appendIntervalsToList resets minVal and maxVal. After
            // the second call they hold the range of both directions, and that range colours the
            // interval plot.
            appendIntervalsToList(workSpace,intervalList,true);
            //Calculate enrichment for negative direction
            if(!(analysisType.equals("Enrichment of correlation score"))){
                analyzer.setArg(4, true);
                objLogger.debug("Dialog(For Negative): analyse() Beg");
               analyzer.analyze();
                objLogger.debug("Dialog(For Negative): analyse() End");
            }

            // Direction -1 selects the correlation intervals with negative dir; for other types
            // this reads the second analyzer run.
            Hashtable <String,EnrichedInterval []> defaultIntervals =
                new Hashtable<String, EnrichedInterval[]>();
            for(String str: tabIDList)
                defaultIntervals.put(str,getIntervals(str,-1,analysisType,analyzer));
            appendIntervalsToList(workSpace,intervalList,false);
            for(String str: tabIDList)
                setScoreData(str,amplificationIntervals.get(str),
                    defaultIntervals.get(str));
        }catch(BadDesignException e){
            CGHException ce = new CGHException(1001,e);
            objLogger.fatal(ce.toString());
            return;
        }catch (IllegalAccessException e) {
            CGHException ce = new CGHException(1001,e);
            objLogger.fatal(ce.toString());
            return;
        }catch (AnalysisException e) {
            CGHException ce = new CGHException(1001,e);
            objLogger.fatal(ce.toString());
        }finally{
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
        // Tabs are built only now because generateTabPanel reads both maps filled above.
        setDataInTabbedPane();
        // Correlation mode starts with threshold 0.50 and shows score 0, the first tab ID.
        if(isCorelationPresent){
            corelationResultPlot.setThreshold(0.50,true);
            updateCorrelationPlot(0);
        }
        else{
            // The heat map is built from the raw log ratios of all samples, not from the analyzer,
            // so it is the same for every tab.
            HeatMapDataObject[] heatMapObjects = getDataForHeatMap();
            heatMapPlot.setData(heatMapObjects);
        }

        // Y row k of the interval plot is labelled with tabIDList entry k-1, matching the row m+1
        // or i+1 set in appendIntervalsToList.
        String [] yStepNames = new String[tabIDList.size()];
        for(int i=0;i<yStepNames.length;i++)
            yStepNames[i] = tabIDList.get(i);

        enrichedIntervalPlot.setYStepNames(yStepNames);
        enrichedIntervalPlot.setYAxisInfo(yStepNames.length);

        // For example scores from -3 to 5 leave minVal -5 and maxVal 5 after
        // appendIntervalsToList, so the colours are centred on zero.
        enrichedIntervalPlot.setColorRange(PlotUtil.getColorRangeForHeatMap(minVal, maxVal));
        IntervalDataObject[] intervObjects = new IntervalDataObject[intervalList.size()];
        for(int i=0;i<intervalList.size();i++) intervObjects[i] = 
                                                                  intervalList.get(i);
        enrichedIntervalPlot.setData(intervObjects);

        // Navigation restarts at chromosome 1 so the arrow buttons start from a known state.
        minChrIndex = 1;
        maxChrIndex = PlotUtil.getNoOfChrmomosomes();
        currentChrIndex = 1;

        // With any table, the cursor jumps to its first interval, which may switch chromosome, and
        // the row is selected and scrolled into view; without one the plots show chromosome 1.
        if(firstTable != null){
            Row selRow = getSelectedRowObj(firstTable,0);  // select first row
            updateCursorPosition(selRow.chrNo,selRow.begPos);
            firstTable.setRowSelectionInterval(0,0);
            Rectangle rect = firstTable.getCellRect(0, 0, true);
            firstTable.scrollRectToVisible(rect);
            validateBtnStatus();
        }else
            switchToSingleChrMode();


    }

    /**
     * Clears the whole-genome flag first so validateBtnStatus acts and updateCursorPosition can
     * switch chromosome, then shows currentChrIndex with the cursor at position 1000.
     */
    private void switchToSingleChrMode(){
        entireGenomeModeActivated = false;
        validateBtnStatus();
        updatePlots(PlotUtil.getGenomicLocationList(currentChrIndex));
        this.updateCursorPosition(currentChrIndex,1000);
    }

    /**
     * Builds the heat map data from the log ratios of all samples and sets
     * the color range, sample names and Y axis of the heat map plot.
     * @return the heat map data, or null if the design is invalid
     */
    private HeatMapDataObject[] getDataForHeatMap() {
        // Creates one object per adjacent probe pair per sample per chromosome, using the begin
        // and end of the first probe: a chromosome with 4 probes and 2 samples gives 3 pairs each,
        // 6 objects.
        ArrayList<HeatMapDataObject> heatMapDataList = new ArrayList<HeatMapDataObject>();
        CGHExpData data = (CGHExpData)WorkSpace.getInstance()
                .get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
        // These locals shadow the fields, so the heat map range never touches the interval plot
        // range; both start at 0, so the range always contains zero.
        double minVal = 0, maxVal = 0;
        for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){
            try {
                int [] begPositions = data.expArrayData.getProbePositions(index);
                int [] endPositions = data.expArrayData.getProbeStopPositions(index);

                for(int s=0;s<data.expArrayData.getNumOfSamples();s++){
                    float [] datalogRatio = data.expArrayData.getDataLogRatio(index,s);
                    for(int k=0; k<datalogRatio.length-1;k++){
                        double [] logRatios = {datalogRatio[k],datalogRatio[k+1]};
                        if(logRatios[0] < minVal)
                             minVal = logRatios[0];
                         else if(logRatios[1] < minVal)
                             minVal = logRatios[1];

                         if(logRatios[0] >= maxVal)
                             maxVal = logRatios[0];
                         else if(logRatios[1] >= maxVal)
                             maxVal = logRatios[1];

                        // Chromosome and sample numbers are stored 1-based, matching the plot
                        // axes.
                        HeatMapDataObject hmObj =
                            new HeatMapDataObject(index+1,logRatios,s+1,begPositions[k],endPositions[k]);
                        heatMapDataList.add(hmObj);
                    }
                }
            }catch(BadDesignException e){
                // One failing chromosome discards all data collected so far, and the caller hands
                // the null result to setData.
                return null;
            }
        }
        // Colour range from the log-ratio extremes, Y labels from the samples' display names, one
        // Y row per sample.
        heatMapPlot.setColorRange(PlotUtil.getColorRangeForHeatMap(minVal,maxVal));
        String [] yStepNames = getSampleNamesFromArrayData(data.expArrayData);
        heatMapPlot.setYStepNames(yStepNames);
        heatMapPlot.setYAxisInfo(data.expArrayData.getNumOfSamples());
        HeatMapDataObject [] heatMapObjects = new HeatMapDataObject[heatMapDataList.size()];
        for(int i=0;i<heatMapObjects.length;i++)
            heatMapObjects[i] = heatMapDataList.get(i);
        return heatMapObjects;
    }

    /**
     * Appends the enriched intervals of the analyzer to the given list and
     * updates the symmetric score range.
     * @param workSpace
     * @param intervalList
     * @param flag true for the positive direction, false for the negative one
     */
    private void appendIntervalsToList(WorkSpace workSpace, ArrayList<IntervalDataObject> intervalList,boolean flag) {
        // Resets the shared range on the positive-direction call, so the negative call extends it.
        if(flag) {
            // Field minVal and maxVal accumulate across both calls; only the positive call starts
            // them at zero.
            minVal = 0.0;
            maxVal = 0.0;
        }
         CGHExpData data = (CGHExpData)workSpace.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
         CghExpEnrichmentAnalyzer analyzer =
             (CghExpEnrichmentAnalyzer)workSpace.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
         String analysisType = (String)workSpace.get(CGHWorkspaceKeys.INTPUT_SCORES);
         // Reads the analyzer with its debug flag off for every analysis type.
         analyzer._debugOn = false;
         // Correlation mode reads scores 0 to 2 over all chromosomes, taking intervals of both
         // directions, with Y row i+1 and type 0 for dir above 0 and type 1 otherwise.
         if(analysisType.equals("Enrichment of correlation score")){
             for(int i=0;i<3;i++){
                 for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){
                     EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(i,index);

                     for(int j=0;j<intervals.length;j++){
                         EnrichedInterval interval = intervals[j];
                        if(interval.score < minVal)
                            minVal = interval.score;

                        if(interval.score > maxVal)
                            maxVal = interval.score;

                         IntervalDataObject intervObj =
                             new IntervalDataObject(index+1,interval.begPos,
                                     interval.endPos,i+1,interval.score,interval.dir > 0? 0:1);
                         intervalList.add(intervObj);
                     }
                     // Widens the range to be symmetric after each chromosome, for example maxVal
                     // 2 and minVal -3 become 3 and -3.
                     maxVal = maxVal > Math.abs(minVal) ? maxVal : Math.abs(minVal);
                     minVal = -1* maxVal;
                 }
             }
         }else if(analysisType.equals("Enrichment of expression values")){
             try{
             // Positive pass keeps each score as is, uses type 0 and puts sample m in Y row m+1.
             if(flag) {// flag true means for positive direction
                 for(int m=0;m<data.expArrayData.getNumOfSamples();m++) {
                     for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){

                         EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(m,index);

                         for(int j=0;j<intervals.length;j++) {
                             EnrichedInterval interval = intervals[j];
                             IntervalDataObject intervObj =
                                 new IntervalDataObject(index+1,interval.begPos,
                                         interval.endPos, m+1, interval.score, 0);
                             intervalList.add(intervObj);
                             if(interval.score < minVal)
                                 minVal = interval.score;

                             if(interval.score > maxVal)
                                 maxVal = interval.score;

                         }
                     }
                 }
             }else{ // negative direction
                 for(int m=0;m<data.expArrayData.getNumOfSamples();m++){
                     for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){

                         EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(m,index);

                         for(int j=0;j<intervals.length;j++){
                             EnrichedInterval interval = intervals[j];
                             // Negative pass stores every score as minus its absolute value, for
                             // example 4.2 becomes -4.2, with type 1, so these intervals lie below
                             // zero on the colour scale.
                             double score = -1 * Math.abs(interval.score);
                             IntervalDataObject intervObj =
                                 new IntervalDataObject(index+1,interval.begPos,
                                                    interval.endPos,m+1,score,1);
                             intervalList.add(intervObj);
                             if(score < minVal)
                                 minVal = score;

                             if(score > maxVal)
                                 maxVal = score;

                         }

                     }
                 }
             }
             // Symmetric range as in the correlation branch, applied once after all samples and
             // chromosomes of this pass.
             maxVal = maxVal > Math.abs(minVal) ? maxVal : Math.abs(minVal);
             minVal = -1* maxVal;
             }
             catch (Exception ex){
                 CGHException ce = new CGHException(1001,ex);
                 objLogger.fatal(ce.toString());
                 System.err.println(ex.getMessage());
             }
         }else if(analysisType.equals("Enrichment of external score")){
             try{
                 if(flag) {// flag true means for positive direction
                     for(int m=0;m<data.expArrayData.getNumOfSamples();m++){
                         for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){
                             EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(m,index);
                             for(int j=0;j<intervals.length;j++){
                                 EnrichedInterval interval = intervals[j];
                                 IntervalDataObject intervObj =
                                     new IntervalDataObject(index+1,interval.begPos,
                                             interval.endPos, m+1, interval.score, 0);
                                 intervalList.add(intervObj);
                                 if(interval.score < minVal)
                                     minVal = interval.score;

                                 if(interval.score > maxVal)
                                     maxVal = interval.score;
                             }
                         }
                     }
                 }else{ // negative direction
                     for(int m=0;m<data.expArrayData.getNumOfSamples();m++){
                         for(int index=0;index<data.expArrayData.getNumOfChromosomes();index++){

                             EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(m,index);
                             for(int j=0;j<intervals.length;j++){
                                 EnrichedInterval interval = intervals[j];
                                 double score = -1 * Math.abs(interval.score);
                                 IntervalDataObject intervObj =
                                     new IntervalDataObject(index+1,interval.begPos,
                                                        interval.endPos,m+1,score,1);
                                 intervalList.add(intervObj);
                                 if(score < minVal)
                                     minVal = score;

                                 if(score > maxVal)
                                     maxVal = score;
                             }
                         }
                     }
                 }
                 // Makes the range symmetric around zero once all samples have been read.
                 maxVal = maxVal > Math.abs(minVal) ? maxVal : Math.abs(minVal);
                 minVal = -1* maxVal;
             }
             catch (Exception ex){
                 CGHException ce = new CGHException(1001,ex);
                 objLogger.fatal(ce.toString());
                 System.err.println(ex.getMessage());
             }
         }
    }

    /**
     * @param tabIndex index of the gene score shown in the correlation plot
     */
    private void updateCorrelationPlot(int tabIndex) {
        // Collects one DataPoint per probe whose gene score at tabIndex is not NaN, over all
        // chromosomes with 1-based chromosome numbers, and redraws the correlation plot with them.
        CGHExpData data = (CGHExpData)WorkSpace.getInstance().get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
         CghExpSingleGeneAnalyzer analyzer =
             (CghExpSingleGeneAnalyzer)WorkSpace.getInstance().get(CGHWorkspaceKeys.CORRELATION_RESULT);
         try {
             ArrayList<DataPoint> dataList = new ArrayList<DataPoint>();
             int numOfChr = data.expArrayData.getNumOfChromosomes();
             analyzer.getGeneScores(0);
             for(int index =0; index<numOfChr; index++){
                 CghExpSingleGeneAnalyzer.GeneScore[] geneScores = analyzer.getGeneScores(index);
                 int numOfProbes = data.expArrayData.getNumOfProbes(index);
                 // TODO - Get Probe Stop Position
                 int[] probePositions = data.expArrayData.getProbePositions(index);

                 for(int i=0;i<numOfProbes;i++){
                     // Expects the analyzer to return at least as many gene scores as the
                     // chromosome has probes, in the same order as the probe positions.
                     if(!Double.isNaN(geneScores[i].score[tabIndex])){
                         dataList.add(new
                             DataPoint(index+1, probePositions[i],geneScores[i].score[tabIndex]));
                     }
                 }
             }
             // Starting at 1.00 keeps the Y axis at least 1; the axis is the maximum times 1.5
             // truncated, so a maximum of 2.4 gives 3.
             double maxVal = 1.00;
             for(DataPoint dav : dataList)
                 maxVal = (maxVal < dav.score ? dav.score : maxVal);

             DataPoint[] dpArray = new DataPoint[dataList.size()];
             for(int i=0;i<dpArray.length;i++)
                 dpArray[i] = dataList.get(i);
             corelationResultPlot.setYAxisInfo((int)(maxVal * 1.50));
             corelationResultPlot.setData(dpArray);
             corelationResultPlot.setThreshold(0.5,true);
             // Heading names the score through tabIDList, so tabIndex must be a tabIDList index,
             // not a tab position.
             corelationResultPlot.setPlotHeading("Correlation result for " + tabIDList.get(tabIndex));
             corelationResultPlot.repaint();
         }catch(BadDesignException e){
             CGHException ce = new CGHException(1001,e);
             objLogger.fatal(ce.toString());
         e.printStackTrace();
         } catch (Exception e) {
             CGHException ce = new CGHException(1001,e);
             objLogger.fatal(ce.toString());
        e.printStackTrace();
         }

    }

    /**
     * @param tabID score or sample name of the tab
     * @param direction interval direction, used for correlation scores
     * @param analysisType
     * @param analyzer
     */
    private EnrichedInterval[] getIntervals(String tabID, int direction, String analysisType,
            CghExpEnrichmentAnalyzer analyzer) {
        // Gathers every interval of the matching score or sample across all chromosomes into one
        // array; an unknown analysis type gives an empty array, and an exception in the expression
        // or external branches gives null, which generateTabPanel treats as no intervals.
        ArrayList<EnrichedInterval> wholeGenomeArray = new ArrayList<EnrichedInterval>();
        CGHExpData data = (CGHExpData)WorkSpace.getInstance().get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);

        if(analysisType.equals("Enrichment of correlation score")){
            CghExpSingleGeneAnalyzer.GeneScore geneScore = new CghExpSingleGeneAnalyzer.GeneScore();
            for(int i=0;i<3;i++){
                // Tab IDs are matched ignoring case against each score name; only a match reads
                // that score's intervals, filtered by dir.
                if(tabID.equalsIgnoreCase(geneScore.getScoreName(i))){
                    for(int index=0; index<data.expArrayData.getNumOfChromosomes(); index++){
                        EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(i,index);
                        for(int j=0;j<intervals.length;j++){
                            EnrichedInterval interval = intervals[j];
                            if(interval.dir == direction)
                                wholeGenomeArray.add(interval);
                        }
                    }
                }
            }
        }else if(analysisType.equals("Enrichment of expression values")){
            MicroArrays arrays = WorkSpace.getInstance().getMicroArrays();
            analyzer._debugOn = false;
            try{
                objLogger.info("Inside exnrichment resultDialog");
                    for(int i=0;i<data.expArrayData.getNumOfSamples();i++){
                        MicroArray array = arrays.getMicroArrayByID(data.expArrayData.getSampleName(i));
                        // Uses the same name rule as showDataInDialog: display name when a
                        // MicroArray exists for the sample ID, else the sample name.
                        if(tabID.equalsIgnoreCase(
                            array != null ? array.getName() : data.expArrayData.getSampleName(i))){
                            for(int index=0; index<data.expArrayData.getNumOfChromosomes(); index++){
                                EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(i,index);
                                for(int j=0; j<intervals.length; j++){
                                     wholeGenomeArray.add(intervals[j]);
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    CGHException ce = new CGHException(1001,ex);
                    objLogger.fatal(ce.toString());
                    System.err.println(ex.getMessage());
                    return null;
                }
            }else if(analysisType.equals("Enrichment of external score")){
                analyzer._debugOn = false;
                try{
                for(int i=0;i<data.expArrayData.getNumOfSamples();i++){
                    if(tabID.equalsIgnoreCase(data.expArrayData.getSampleName(i))){
                        for(int index=0; index<data.expArrayData.getNumOfChromosomes(); index++){
                            EnrichedInterval[] intervals = analyzer.getEnrichedIntervals(i,index);
                            for(int j=0; j<intervals.length; j++){
                                wholeGenomeArray.add(intervals[j]);
                            }
                        }
                    }
                }
                }catch (Exception ex){
                    CGHException ce = new CGHException(1001,ex);
                    objLogger.fatal(ce.toString());
                    System.err.println(ex.getMessage());
                    return null;
                }
            }

        EnrichedInterval eInterval[] = new EnrichedInterval[wholeGenomeArray.size()];
        for(int index=0; index<eInterval.length; index++){
            eInterval[index] = wholeGenomeArray.get(index);
        }
        return eInterval;
    }

    /**
     * Each plot gets its own screen-sized JDialog owned by this frame, starts on chromosome 1, and
     * has a provisional Y axis replaced once data arrives.
     */
    private void createHeatMap() {
        JDialog plotDialog = new JDialog(frame);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        plotDialog .setSize(size);
        heatMapPlot = new HeatMap(null, plotDialog);
        heatMapPlot.setXAxisInfo(PlotUtil.getGenomicLocationList(1));
        heatMapPlot.setYAxisInfo(40);
        heatMapPlot.setPlotHeading("HeatMap for Expression data");
    }

    private void createCorelationResultPlot(){
        JDialog plotDialog = new JDialog(frame);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        plotDialog .setSize(size);
        corelationResultPlot = new CorelationResultPlot(null, plotDialog);
        corelationResultPlot.setXAxisInfo(PlotUtil.getGenomicLocationList(1));
        corelationResultPlot.setYAxisInfo(10);
        corelationResultPlot.setPlotHeading("Correlation Result");
    }

    private void createEnrichedIntervalPlot(){
        JDialog plotDialog = new JDialog(frame);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        plotDialog .setSize(size);
        enrichedIntervalPlot = new IntervalPlot(null, plotDialog);
        enrichedIntervalPlot.setXAxisInfo(PlotUtil.getGenomicLocationList(1));
        enrichedIntervalPlot.setYAxisInfo(10);
        enrichedIntervalPlot.setHorizontalLinesVisible(true);
        enrichedIntervalPlot.setPlotHeading("Enriched Intervals");
    }

    /**
     * Replaces each sample ID by its MicroArray display name when one exists; a BadDesignException
     * stops the loop and leaves the remaining entries null.
     */
    private String [] getSampleNamesFromArrayData(ArrayData arrayData){
        MicroArrays arrays = WorkSpace.getInstance().getMicroArrays();

        String [] sampleNames = new String[arrayData.getNumOfSamples()];
        MicroArray array = null;
        String name = null;
        try {
            for(int i=0;i<arrayData.getNumOfSamples();i++){
                name = arrayData.getSampleName(i);
                array = arrays.getMicroArrayByID(name);
                sampleNames[i] = array != null ? array.getName() : name;
            }
        } catch (BadDesignException e) {
            e.printStackTrace();
        }
        return sampleNames;
    }

    /**
     * Index -1 means no tab is selected. Titles are mapped back to tabIDList because tabs without
     * intervals are skipped: if score 0 had no tab, tab 0 is score 1. Only the correlation plot
     * depends on the tab.
     */
    public void stateChanged(ChangeEvent e) {
        if(-1 == tabPane.getSelectedIndex()) return;
        int tabIndex = tabIDList.indexOf(tabPane.getTitleAt(tabPane.getSelectedIndex()));
        if(isCorelationPresent)
            updateCorrelationPlot(tabIndex);
    }

    private JPanel getToolbarPanel() {
        // Checkboxes on the left and navigation buttons on the right of one row.
        JPanel toolBarPanel = new JPanel(new BorderLayout(0,15));
        JPanel checkBoxPanel = getCheckBoxPanel();
        JPanel buttonPanel = getButtonPanel();
        toolBarPanel.add(checkBoxPanel,BorderLayout.WEST);
        toolBarPanel.add(buttonPanel,BorderLayout.EAST);
        return toolBarPanel;
    }

    private JPanel getCheckBoxPanel() {
        JPanel checkBoxPanel = new JPanel(new GridBagLayout());
        // The whole-genome item starts unchecked, matching entireGenomeModeActivated, while the
        // labels item mirrors the interval plot's current label state.
        JCheckBoxMenuItem entireGenomeCB = new JCheckBoxMenuItem(getLiteral(12018));
        entireGenomeCB.setSelected(false);
        checkBoxPanel.add(entireGenomeCB,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

        JCheckBoxMenuItem labelsCB = new JCheckBoxMenuItem(getLiteral(12016));
        labelsCB.setSelected(enrichedIntervalPlot.isLabelsVisible());
        checkBoxPanel.add(labelsCB,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

        entireGenomeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                    showEntireGenome(((JCheckBoxMenuItem)ae.getSource()).isSelected());
            }
        });
        labelsCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                    updateLabelStatus(((JCheckBoxMenuItem)ae.getSource()).isSelected());
            }
        });
        return checkBoxPanel;
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        ImageIcon leftArrow = new ImageIcon(ImageResource.class.getResource("moveleft.gif"));
        ImageIcon rightArrow = new ImageIcon(ImageResource.class.getResource("moveright.gif"));
        ImageIcon zoomIcon=new ImageIcon(ImageResource.class.getResource("zoomin.gif"));
        ImageIcon zoomOutIcon=new ImageIcon(ImageResource.class.getResource("zoomout.gif"));
        ImageIcon resetZoomIcon=new ImageIcon(ImageResource.class.getResource("reset.gif"));

        // Same for all
        Dimension dimension = new Dimension(zoomIcon.getIconHeight(), zoomIcon.getIconHeight());

        zoomInpBtn =  new IconSizeButton(zoomIcon);
        zoomInpBtn.setToolTipText(getLiteral(6209));
        zoomInpBtn.setPreferredSize(dimension);
        zoomInpBtn.setMinimumSize(dimension);
        zoomInpBtn.setMaximumSize(dimension);
        GridBagConstraints gbc  = new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,2),0,0);
        buttonPanel.add(zoomInpBtn,gbc);

        zoomOutBtn = new IconSizeButton(zoomOutIcon);
        zoomOutBtn.setToolTipText(getLiteral(6210));
        zoomOutBtn.setSize(dimension);
        zoomOutBtn.setMinimumSize(dimension);
        zoomOutBtn.setMaximumSize(dimension);
        gbc = new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,2),0,0);
        buttonPanel.add(zoomOutBtn,gbc);

        resetZoomBtn = new IconSizeButton(resetZoomIcon);
        resetZoomBtn.setSize(dimension);
        resetZoomBtn.setMinimumSize(dimension);
        resetZoomBtn.setMaximumSize(dimension);
        resetZoomBtn.setToolTipText(getLiteral(12021));
        gbc = new GridBagConstraints(2,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(0,0,0,15),0,0);
        buttonPanel.add(resetZoomBtn,gbc);

        leftArrowBtn = new IconSizeButton(leftArrow);
        leftArrowBtn.setToolTipText(getLiteral(12020));
        leftArrowBtn.setPreferredSize(dimension);
        leftArrowBtn.setMinimumSize(dimension);
        leftArrowBtn.setMaximumSize(dimension);
        gbc = new GridBagConstraints(3,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,1),0,0);
        buttonPanel.add(leftArrowBtn,gbc);

        rightArrowBtn = new IconSizeButton(rightArrow);
        rightArrowBtn.setToolTipText(getLiteral(12019));
        rightArrowBtn.setSize(dimension) ;
        rightArrowBtn.setMinimumSize(dimension);
        rightArrowBtn.setMaximumSize(dimension);
        gbc = new GridBagConstraints(4,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0);
        buttonPanel.add(rightArrowBtn,gbc);

        // Zoom and reset run inside a GlassPaneSwingWorker started for this frame, while the arrow
        // buttons below call their methods directly in the listener.
        zoomInpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new GlassPaneSwingWorker(getFrameInstance()) {
                    public Object doConstruct() {
                        zoomIn();
                        return null;
                    }
                }.start();
            }
        });

        zoomOutBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new GlassPaneSwingWorker(getFrameInstance()) {
                    public Object doConstruct() {
                        zoomOut();
                        return null;
                    }
                }.start();
            }
        });

        resetZoomBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new GlassPaneSwingWorker(getFrameInstance()) {
                    public Object doConstruct() {
                        resetZoom();
                        return null;
                    }
                }.start();
            }
        });

        rightArrowBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                    moveToRight();
            }
        });
        leftArrowBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                moveToLeft();
            }
        });
        return buttonPanel;
    }

    /**
     * The interval plot leads: when it can zoom in the top plot follows, and when it refuses the
     * zoom-in button is disabled; zoom-out is re-enabled either way since one step back is then
     * possible.
     */
    private void zoomIn() {
        if(enrichedIntervalPlot.zoomIn())
            if(isCorelationPresent)
                corelationResultPlot.zoomIn();
            else
                heatMapPlot.zoomIn();
        else
            zoomInpBtn.setEnabled(false);
        zoomOutBtn.setEnabled(true);
    }

    /**
     * Mirror of zoomIn: a refused zoom-out disables its button, and zoom-in is always re-enabled.
     */
    private void zoomOut() {
        if(enrichedIntervalPlot.zoomOut())
            if(isCorelationPresent)
                corelationResultPlot.zoomOut();
            else
                heatMapPlot.zoomOut();
        else
            zoomOutBtn.setEnabled(false);
        zoomInpBtn.setEnabled(true);
    }

    /**
     * Resets both plots and re-enables both zoom buttons.
     */
    private void resetZoom() {
        if(isCorelationPresent)
            corelationResultPlot.resetZoom();
        else
            heatMapPlot.resetZoom();
        enrichedIntervalPlot.resetZoom();
        zoomInpBtn.setEnabled(true);
        zoomOutBtn.setEnabled(true);
    }

    /**
     * Checking enters whole-genome mode only if it is not already active; unchecking always
     * returns to the single chromosome in currentChrIndex. Each plot is then told which mode to
     * draw.
     */
    private void showEntireGenome(boolean flag) {
        if(flag){
            if(!entireGenomeModeActivated)
                switchToEntireGenomeMode();
        }else
            switchToSingleChrMode();
        if(isCorelationPresent)
            corelationResultPlot.setEntireGenomeVisible(flag);
        else
            heatMapPlot.setEntireGenomeVisible(flag);
        enrichedIntervalPlot.setEntireGenomeVisible(flag);
    }

    /**
     * Arrows are disabled here directly because validateBtnStatus does nothing while the flag is
     * set.
     */
    private void switchToEntireGenomeMode(){
        rightArrowBtn.setEnabled(false);
        leftArrowBtn.setEnabled(false);
        entireGenomeModeActivated = true;
        updatePlots(PlotUtil.getAllGenomicLocationList());
    }

    /**
     * The index changes before validateBtnStatus runs inside updatePlots, so the buttons reflect
     * the new chromosome; disabling the right arrow at maxChrIndex keeps the index in range.
     */
    private void moveToRight(){
        updatePlots(PlotUtil.getGenomicLocationList(++currentChrIndex));
    }

    /**
     * Same as moveToRight; the left arrow is disabled at minChrIndex.
     */
    private void moveToLeft(){
        updatePlots(PlotUtil.getGenomicLocationList(--currentChrIndex));
    }

    /**
     * Button states are set first in the caller, then every plot gets the new X axis and is
     * repainted inside a GlassPaneSwingWorker.
     */
    private void updatePlots(final GenomicLocation[] locations){
        validateBtnStatus();
        new GlassPaneSwingWorker(getFrameInstance()) {
            public Object doConstruct() {
                if(isCorelationPresent){
                    corelationResultPlot.setXAxisInfo(locations);
                    corelationResultPlot.repaint();
                }
                else{
                    heatMapPlot.setXAxisInfo(locations);
                    heatMapPlot.repaint();
                }
                enrichedIntervalPlot.setXAxisInfo(locations);
                enrichedIntervalPlot.repaint();
                return null;
            }
        }.start();
    }

    /**
     * With maxChrIndex 3, chromosome 1 disables only the left arrow, 3 only the right arrow, and 2
     * enables both.
     */
    private void validateBtnStatus() {
        if(entireGenomeModeActivated)
            return;

        if(minChrIndex == currentChrIndex)
            leftArrowBtn.setEnabled(false);
        else
            leftArrowBtn.setEnabled(true);
        if(maxChrIndex == currentChrIndex)
            rightArrowBtn.setEnabled(false);
        else
            rightArrowBtn.setEnabled(true);
    }

    /**
     * Applies the labels checkbox to the interval plot and the current top plot inside a
     * GlassPaneSwingWorker.
     */
    private void updateLabelStatus(final boolean flag) {
        new GlassPaneSwingWorker(getFrameInstance()) {
            public Object doConstruct() {
                enrichedIntervalPlot.setLabelsVisible(flag);
                enrichedIntervalPlot.repaint();
                if(isCorelationPresent){
                    corelationResultPlot.setLabelsVisible(flag);
                    corelationResultPlot.repaint();
                }
                else{
                    heatMapPlot.setLabelsVisible(flag);
                    heatMapPlot.repaint();
                }
                return null;
            }
        }.start();
    }

    /**
     * In single-chromosome mode a different chromosome first redraws every plot on it; in
     * whole-genome mode only the cursor moves. The cursor is then set on the top plot and the
     * interval plot.
     */
    private void updateCursorPosition(int chrNo, int pos){
        if(!entireGenomeModeActivated && chrNo != currentChrIndex ){
            currentChrIndex = chrNo;
            updatePlots(PlotUtil.getGenomicLocationList(currentChrIndex));
            validateBtnStatus();
        }
        if(isCorelationPresent){
            corelationResultPlot.setCursorGenomicPosition(chrNo,pos);
            corelationResultPlot.repaint();
        }
        else{
            heatMapPlot.setCursorGenomicPosition(chrNo,pos);
            heatMapPlot.repaint();
        }
        enrichedIntervalPlot.setCursorGenomicPosition(chrNo,pos);
        enrichedIntervalPlot.repaint();
    }

    /**
     * File holds the report item; the options menu holds the image copy submenu, preferences and
     * the match-sample item. Items acting on the absent top plot are disabled further down, since
     * their listeners use that plot.
     */
    private JMenuBar getMenuBarForDialog(){
      JMenuBar menuBar = new JMenuBar();
      JMenuItem copyHeatMapItem = new JMenuItem();
      JMenuItem copyCanvasItem = new JMenuItem();
      JMenu fileMenu = new JMenu(CGHMessages.getMessage("File"));
      JMenu optionMenu = new JMenu(getLiteral(5015));
      JMenu copyImageMenu = new JMenu(getLiteral(6071));

      JMenuItem tabMatchItem = new JMenuItem(getLiteral(20103));
      tabMatchItem.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent ae) {
              // closeOnSuccess reports false while the match-sample command runs, and that
              // dialog's continue button is disabled through the workspace flag.
              closeDialogOnSuccessFlag = false;
              WorkSpace.getInstance().set(CGHWorkspaceKeys.DISABLE_CONTINUE_BTN_IN_MATCHED_SAMPLE_DLG, true);
              callCommand("SHOW_MATCH_SAMPLE_DIALOG");
              closeDialogOnSuccessFlag = true;

          }
      });

      JMenuItem colorEditor = new JMenuItem(getLiteral(20100));
      colorEditor.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              heatMapPlot.getColorLegend().editSaturationValue();
          }
      });

      JMenuItem editThresholdItem = new JMenuItem(getLiteral(20102));
      editThresholdItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              corelationResultPlot.editThreshold();
          }
      });

      JMenuItem enrichedPlotColorEditor = new JMenuItem(getLiteral(20124));
      enrichedPlotColorEditor.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              enrichedIntervalPlot.getColorLegend().editSaturationValue();
          }
      });

      copyHeatMapItem.setMnemonic('C');
      copyHeatMapItem.setText(getLiteral(6044));
      copyHeatMapItem.setAccelerator(KeyStroke.getKeyStroke(
              KeyEvent.VK_A,InputEvent.CTRL_DOWN_MASK,false));
      // Ctrl+A copies the whole plot pane, top plot and interval plot together, as one image.
      copyHeatMapItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              copyItem_actionPerformed((Component)allPlotsPane);
          }
      });
      copyImageMenu.add(copyHeatMapItem);

      optionMenu.add(copyImageMenu) ;
      JMenu preferencesMenu = new JMenu(getLiteral(20099));
      preferencesMenu.add(enrichedPlotColorEditor);
      preferencesMenu.add(colorEditor);
      preferencesMenu.add(editThresholdItem);
      optionMenu.addSeparator();
      optionMenu.add(preferencesMenu);
      optionMenu.addSeparator();
      optionMenu.add(tabMatchItem);

    // COR
      // Copy menus
      JMenuItem copyImageItem = new JMenuItem();
      copyImageItem.setMnemonic('O');
      copyImageItem.setText(getLiteral(12505));
      copyImageItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              copyItem_actionPerformed((Component)corelationResultPlot);
          }
      });
      copyImageMenu.add(copyImageItem);

    // HM
      JMenuItem editColorItem = new JMenuItem();
      editColorItem.setMnemonic('H');
      editColorItem.setText(getLiteral(12504));
      editColorItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              copyItem_actionPerformed((Component)heatMapPlot);
          }
      });
      copyImageMenu.add(editColorItem);

    // AB
      copyCanvasItem.setMnemonic('A');
      copyCanvasItem.setText(getLiteral(12214));
      copyCanvasItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              copyItem_actionPerformed((Component)enrichedIntervalPlot);
          }
      });
      copyImageMenu.add(copyCanvasItem);

      fileMenu.setMnemonic('F');
      fileMenu.setBackground(Color.lightGray);
      menuBar.add(fileMenu);
      optionMenu.setMnemonic('E');
      optionMenu.setBackground(Color.lightGray);
      menuBar.add(optionMenu);
      // Correlation mode disables the heat map copy and colour items; heat map mode disables the
      // correlation copy and threshold items.
      if(isCorelationPresent){
          editColorItem.setEnabled(false);
          colorEditor.setEnabled(false);
      }else{
          copyImageItem.setEnabled(false);
          editThresholdItem.setEnabled(false);
      }

      //Create save report menuitem
      final JMenuItem report = new JMenuItem();
      report.setMnemonic('S');
      report.setAccelerator(KeyStroke.getKeyStroke(
              KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK,false));
      report.setText(getLiteral(12030));
      fileMenu.add(report);
      report.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              popupFileChooser();
          }
      });

      return menuBar;
   }

   /**
     * Shows a save file chooser for Excel files and writes the tabular data
     * of the selected tab to the chosen file in a background thread.
     */
    private void popupFileChooser() {
        // Asks for a single file; the filter shows directories and names ending in xls in any
        // case.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText(getLiteral(5022));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String fileName  = f.getName().toLowerCase();
                return (f.isDirectory() || fileName.endsWith("xls") || fileName.endsWith("XLS"));
            }
            public String getDescription() {
                return ("Excel Files");
            }
        });
        int retVal = fileChooser.showSaveDialog(CGHUIManager.getParentComponent());
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();

            if (file == null) return;
            String fileName = file.getAbsolutePath();
            // A missing extension is appended, for example "out" becomes "out.xls" while
            // "report.xls" is kept.
            if (!fileName.endsWith("xls") && !fileName.endsWith("XLS"))
                fileName += ".xls";
            final String finalFileName = fileName;
            // The file is written on a low-priority thread so the event thread is not held while
            // writing.
            Thread t = new Thread() {
                @Override
                public void run() {
                    saveTabularDataToFile(finalFileName);

                }
            };
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    }

      /**
       * Write report of the selected tab to the output file
       * @param fileName path of the output file
       */
      private void saveTabularDataToFile(String fileName) {
          EnrichedInterval[] ampIntervals = null;
          EnrichedInterval[] delIntervals = null;
          String tabName = null;

          try {
              // Runs on the writer thread and reads the selected tab there; with no tab selected
              // nothing is written.
              int tabIndex = tabPane.getSelectedIndex();
              if(-1 == tabIndex){
                  objLogger.warn("no tab selected");
                  return;
              }
              tabName = tabPane.getTitleAt(tabIndex);
              ampIntervals = amplificationData.get(tabName);
              delIntervals = deletionData.get(tabName);
              // Output is plain tab-separated text; DataOutputStream.writeBytes keeps only the low
              // byte of each character.
              FileOutputStream fWriter = new FileOutputStream(fileName);
              BufferedOutputStream bout = new BufferedOutputStream(fWriter);
              DataOutputStream rr = new DataOutputStream(bout);
              rr.writeBytes(CGHMessages.getMessage(20087) + " for " + tabName + "\n\n");
              StringBuilder buf = new StringBuilder();
              String [] columnNames = getColumnNames();
              for(int i=0;i<columnNames.length;i++)
                  buf.append(columnNames[i] + "\t");

              rr.writeBytes(buf.toString() + "\n\n");
              // Amplification section comes first, then deletion after a blank line; an empty or
              // missing direction is skipped with a log warning.
              if(null != ampIntervals && ampIntervals.length != 0){
                  rr.writeBytes(CGHMessages.getMessage(20092) + "\n\n");
                  writeData(ampIntervals, rr);
              }
              else objLogger.warn("No High Scores found for tab");

              if(null != delIntervals && delIntervals.length != 0){
                  rr.writeBytes("\n" + CGHMessages.getMessage(20093) + "\n\n");
                  writeData(delIntervals, rr);
              }
              else objLogger.warn("No Low Scores found for tab");
              rr.close();
              bout.close();
              fWriter.close();
          } catch (java.io.IOException ioe) {
              CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                          CGHMessages.getMessage(11003),
                          getLiteral(2005),
                          JOptionPane.ERROR_MESSAGE);
              objLogger.fatal(ioe);
              return;
          }
          showReportCompletionMessage(fileName);
      }


    /**
     * On Windows the user is asked whether to open the file, which BrowserLauncher then opens;
     * other systems only get an information message.
     */
    public void showReportCompletionMessage(String fileName) {
        String os = System.getProperty("os.name");
        if (fileName == null) return;
        if ((os != null) && (os.toLowerCase().startsWith("win"))) {
            int retVal = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                    getLiteral(20127),
                    getLiteral(6131),
                    JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
              try {
                  BrowserLauncher.openURL(fileName);
              } catch (Exception ex) {
                  objLogger.fatal(ex);
              }
          }
        } else {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                        getLiteral(20128),
                                        getLiteral(6131),
                                        JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Writes one line per interval in getColumnNames order, each field followed by a tab;
     * interval.chr is passed plus one to PlotUtil.getChromosomeName.
     */
    private void writeData(EnrichedInterval[] ampIntervals, DataOutputStream rr) throws IOException {
        StringBuilder buf = null;
        for(int i=0;i<ampIntervals.length;i++){
            EnrichedInterval interval = ampIntervals[i];
            buf = new StringBuilder();
            buf.append(PlotUtil.getChromosomeName(interval.chr + 1) + "\t" +    //Chr
                                                interval.begPos + "\t" +        //Beg
                                                interval.endPos + "\t" +        //End
                                                interval.numEnrich + "\t" +     //Loci
                                                interval.score + "\t" +         //mHG score
                                                interval.thresh +               //Threshold
                                                "\t");
            buf.append("\n");
            rr.writeBytes(buf.toString());
        }
    }

     /**
      * Puts an image of the component on the system clipboard, with the ComponentImageSelection as
      * both contents and owner, showing a wait cursor meanwhile.
      */
     private void copyItem_actionPerformed(Component source) {
        source.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Toolkit tool = Toolkit.getDefaultToolkit();
        Clipboard clipBoard = tool.getSystemClipboard();
        ComponentImageSelection componentImageSelection =
            new ComponentImageSelection(source);
        clipBoard.setContents(componentImageSelection, componentImageSelection);
        source.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void frameClosed(){

    }
    /**
     * Closes whichever plots exist; the null checks cover createUI returning early before any plot
     * was created.
     */
    public void frameClosing(){
        if(isCorelationPresent){
            if(null != corelationResultPlot)
                corelationResultPlot.close();
        }else{
            if(null != heatMapPlot)
                heatMapPlot.close();
        }

        if(null != enrichedIntervalPlot)
            enrichedIntervalPlot.close();
    }

    /**
     * Screen size minus 20 pixels each way, for example 1920 by 1080 gives 1900 by 1060.
     */
    public java.awt.Dimension getFrameSize(){
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(size.width - 20, size.height - 20);
    }
}
