/*
 * Modal dialog that charts three distributions for one chosen array at a time: unnormalized versus
 * normalized smoothed log ratios, a CGH fit and an SNP fit. It also exports the selected charts as
 * JPEG images or a PDF report. createUI builds the array selector and placeholder tabs;
 * showDataInDialog fills the selector from the experiment's selected arrays and rebuilds the tabs
 * through addGCChart, addCGHFitChart and addSNPFitChart, which must run in that order because each
 * enables its tab by a fixed index. Fit data is read from the aberration results in the WorkSpace,
 * while distribution data is recomputed by getLogRatio, which also stores the smoothing window in
 * a static field shown by the information label. Export opens a chart picker; exportCharts then
 * rebuilds each chosen chart per array, writes JPEGs and, for PDF, hands their paths to exportPdf,
 * which writes an XML file and converts it with an XSL stylesheet.
 */
package com.telvizo.snp.gcCorrection.workflow.ui;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.chart.ChartUtil;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.smoothing.Smoothing;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.chart.ui.HorizontalAlignment;
import org.jfree.chart.ui.RectangleEdge;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Plot Distribution chart dialog.
 * It contains three tabs -
 * <ol><li>First will have UnNormalizedLogRatio and NormalizedLogRatio graphs.</li>
 * <li>Second will have CGH Fit Graph</li>
 * <li>Third will have SNP Fit Graph</li></ol>
 * 
 * <p>It shows the charts of the array chosen in the array selector.
 * The charts can be exported as PDF or as images.</p>
 */

public class PlotGCCorrection extends CGHDialog {

    public static Logger objLogger = Logger.getLogger(PlotGCCorrection.class.getName());
    /**
     * Array names in selection order; selectedarrayID holds the matching IDs at the same index, so
     * a combo box index is used directly to look up the array ID.
     */
    public ArrayList<String> selectedarray = new ArrayList<String>();
    public ArrayList<String> selectedarrayID = new ArrayList<String>();
    /**
     * Array selector; its listener rebuilds all three tabs when the index changes, and
     * exportCharts reads its index to pick the single array to export.
     */
    public JComboBox selectArray;
    /**
     * Root content panel built by createPanel and reused on later calls; createUI adds it to the
     * panel the base dialog supplies.
     */
    public JPanel panel;
    // To Store smoothing window length for export and display
    static int smoothingWindow = -1;
    
    
    /* For Chart Saving */
    // Width and Height for Chart
    public static final int CHART_WIDTH = 640; 
    /**
     * Width and height in pixels given to saveChartAsJPEG for every exported chart, so exported
     * images do not follow the on-screen chart size.
     */
    public static final int CHART_HEIGHT = 480;

    // Chart Tab Names
    public static final String NORMALIZED_LOG_RATIO_DISTRIBUTION = CGHMessages.getMessage(31913);
    public static final String CGH_FIT_CHART = CGHMessages.getMessage(31900);
    public static final String SNP_FIT_CHART = CGHMessages.getMessage(31899);

    /**
     * Tab titles double as the entries of the export lists, and exportCharts matches list entries
     * against these same strings with equals, so each title must map to exactly one chart type.
     */
    String[] chartNames = { NORMALIZED_LOG_RATIO_DISTRIBUTION, CGH_FIT_CHART, SNP_FIT_CHART };
    /**
     * Positions of the tabs as added after removeAll: distribution first, CGH fit second, SNP fit
     * third; the label switch in createPanel relies on this order.
     */
    final int NORMALIZED_LOG_RATIO_DISTRIBUTION_INDEX = 0;
    final int CGH_FIT_CHART_INDEX = 1;
    final int SNP_FIT_CHART_INDEX = 2;
    
    // Element names of the XML used for the PDF export
    public static final String TITLE = "title";
    public static final String CHARTS = "charts";
    public static final String CHART = "chart";
    public static final String CHART_NAME = "chartName";
    public static final String CHART_IMAGE_PATH = "chartImagepath";


    
    /**
     * Single tab pane shared by createUI, showDataInDialog and the combo listener; each rebuild
     * empties it and re-adds the three tabs.
     */
    private JTabbedPane tabpane = new JTabbedPane();
    
    // Tab indices
    // Entry 1 :UnNormalizedLogRatio
    // Entry 2 :CGH Fit
    // Entry 3 :SNP Fit
    private final int CGH_FIT_TAB = 1; 
    /**
     * Equals SNP_FIT_CHART_INDEX, as CGH_FIT_TAB equals CGH_FIT_CHART_INDEX; the add methods
     * enable or disable tabs through these, and the combo listener restores the earlier tab only
     * at these two positions.
     */
    private final int SNP_FIT_TAB = 2;
    
    
    /**
     * Charts currently shown in each tab, or null when that tab has no data; the add methods reset
     * them before each build, and the combo listener tests cghChart and snpChart to decide whether
     * the earlier tab can be reselected.
     */
    private JFreeChart gcChart;
    private JFreeChart cghChart;
    private JFreeChart snpChart;
    // For Exporting Charts to pdf or as Jpeg
    private JList selArrList = null;
    /**
     * Chart names still available for export; double clicks and the four move buttons shift names
     * between this list and selArrList.
     */
    private JList arrList = null;
    /**
     * Export buttons of the picker dialog; checkSelectedChartList enables them only while at least
     * one chart is chosen.
     */
    JButton exportAsImage = null;
    JButton exportAsPdf = null;
    /**
     * When checked, export runs for every selected array instead of only the one in the combo box,
     * and the available list offers every chart name rather than only enabled tabs.
     */
    JCheckBox exportChartForAllArray = null;  
    
    /**
     * Legend labels for the two distribution series, in the order getDistributedLogRatio adds
     * them: unnormalized first, normalized second.
     */
    static ArrayList<String> legends = null;
    static{
    	legends=new ArrayList<String>();
    	legends.add("UnNormalized");
    	legends.add("Normalized");
    }
    
  //Property to instruct where to save the plots
    static boolean dontMakeSeparateFolders = CGHUtil.getProperty("SNP_PLOTS_ONE FOLDER",false);
  
    
    @Override
    public boolean closeOnSuccess() {
        return true;
    }

    @Override
    public void dialogClosed() {

    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
 
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace objWorkSpace) {

    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(31185);
    }

    @Override
    public void showDataInDialog(WorkSpace objWorkSpace) {
        

        // Shows a wait cursor over the main frame while charts are computed; the glass pane is
        // made non-opaque so the frame stays visible beneath it, and the cursor is reset after the
        // try block even when chart building throws.
        CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        ((JComponent) CGHUIManager.frame.getGlassPane()).setOpaque(false);
        CGHUIManager.frame.getGlassPane().setVisible(true);
    	
    	// Fills the parallel name and ID lists from the experiment's selected arrays; the first ID
    	// drives the initial charts, so at least one array must be selected for get(0) to succeed.
    	MicroArrayInfo[] arrayList = WorkSpace.getInstance().getSelectedExperiment().getSelectedArrays(); 
        for (MicroArrayInfo microArrayInfo : arrayList) {
            selectedarray.add(microArrayInfo.getName());
            selectedarrayID.add(microArrayInfo.getArray().getId());
        }
        String arrayId = selectedarrayID.get(0);
        try {
            // Any action event fired while items are added or index 0 is selected reaches the
            // combo listener with index 0, which equals its initial lastSelectedIndex, so the tabs
            // are rebuilt only by the explicit calls below.
            for (String array : selectedarray) {
                selectArray.addItem(array);
            }
            selectArray.setSelectedIndex(0);
            // Clears the placeholder tabs from createUI so the three add calls place their tabs at
            // positions 0, 1 and 2.
            tabpane.removeAll();
            addGCChart(arrayId);
            addCGHFitChart(arrayId);
            addSNPFitChart(arrayId);
            // createPanel runs after addGCChart so the information label reads the smoothing
            // window just recorded for the first array.
            createPanel(); 
            dlg.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((JComponent) CGHUIManager.frame.getGlassPane()).setOpaque(true);
        CGHUIManager.frame.getGlassPane().setVisible(false);
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getDefaultCursor());
    }
    

    @Override
    public void createUI(JPanel panel) {
        // Modal and fixed in size; closing the window goes through close() just like the Cancel
        // button.
        dlg.setModal(true);
        dlg.setResizable(false);
       
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        
        selectArray = new JComboBox();
        selectArray.addActionListener(new ActionListener() {
            // Index whose charts are shown; it starts at 0 because the tabs are first built for
            // the first array, so reselecting the shown array does nothing.
            int lastSelectedIndex = 0;
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = selectArray.getSelectedIndex();

                if (index != lastSelectedIndex) {
                    String arrayId = selectedarrayID.get(index);
                    lastSelectedIndex = index;

                    //Backing up the previous tab
                    int selectedTab = tabpane.getSelectedIndex(); 
                    
                    // Rebuilding leaves the distribution tab selected; the earlier tab is restored
                    // only if the new array has that chart, since its tab would otherwise be
                    // disabled. Example: viewing the SNP fit and switching to an array without SNP
                    // data leaves the distribution tab selected.
                    tabpane.removeAll();
                    addGCChart(arrayId);
                    addCGHFitChart(arrayId);
                    addSNPFitChart(arrayId);
                    
                    //Set the previous tab only if they are not null
                    if(selectedTab == CGH_FIT_TAB && cghChart!=null)
                    	tabpane.setSelectedIndex(selectedTab);
                    else if(selectedTab == SNP_FIT_TAB && snpChart!=null)
                    	tabpane.setSelectedIndex(selectedTab);
                    
                    dlg.repaint();
                }
            }
        });
      
          
        // Initial layout before data is loaded: a blank distribution tab and two fit tabs built
        // from a null array ID, which yields no data, so both fit tabs are added disabled.
        tabpane.removeAll();
        tabpane.add(NORMALIZED_LOG_RATIO_DISTRIBUTION, new CGHPanel());
    	addCGHFitChart(null);
        addSNPFitChart(null);
        createPanel();
        // this.panel is the field built by createPanel, not the parameter of the same name.
        panel.add(this.panel);
    }

    
    /**
     * Builds the two-series log ratio distribution chart through ChartUtil.plotDistributionChart,
     * with every series drawn as points without lines: the second (normalized) series in blue, the
     * others in very dark red. With a null list the style lists stay null and are passed on as
     * such.
     */
    public static JFreeChart drawChart(ArrayList<float[][]> dataSets) {
    	
    	ArrayList<Boolean> bolDrawLines=null;
        ArrayList<Boolean> bolDrawShapes = null;
        ArrayList<Color> pntColors = null;
        
        // dataSets is null when getDistributedLogRatio caught an exception.
        if(dataSets!=null){
        	
	        bolDrawLines = new ArrayList<Boolean>();
	        bolDrawShapes = new ArrayList<Boolean>();
	        pntColors = new ArrayList<Color>();
	        
	    	for(int i=0;i<dataSets.size();i++){
	        	bolDrawLines.add(false);
	        	bolDrawShapes.add(true);
	        	if(i==1){
	        		
	        		pntColors.add(ChartColor.BLUE);
	        		
	        	}else
	        		pntColors.add(ChartColor.VERY_DARK_RED);
	        }
        }
    	
        
        // Tooltip number pattern with MIN_FRACTION_DIGITS_IN_TABLE optional fraction digits; with
        // the default 3 it becomes "###.###", so an x of 1.23456 shows as 1.235, while 0 digits
        // leaves "###".
        String format = "###";
        int digits = CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3);
        for (int i = 0; i < digits; i++) {
            if (i == 0)
                format += ".#";
            else
                format += "#";
        }
        final DecimalFormat myFormatter = new DecimalFormat(format);
        //Code for tool tip
        StandardXYToolTipGenerator gen = new StandardXYToolTipGenerator() {
            // The dataset must be an XYSeriesCollection for this cast to succeed, since the
            // hovered item is read back from its series list.
            public String generateToolTip(XYDataset dataset, int series, int item) {

                XYSeriesCollection xyDataSet = (XYSeriesCollection) dataset;
                XYDataItem data = (XYDataItem) xyDataSet.getSeries(series).getItems().get(item);

                //XY Data
                double x = data.getX().doubleValue();
                // yAsString holds the formatted x value, the log ratio; y is shown as a probe
                // count truncated to a whole number by intValue.
                String yAsString = myFormatter.format(x);

                return "<html>Log ratio = " + yAsString + ", No Of Probes=" + data.getY().intValue() + "</html>";
            }
        };
        
  	    return ChartUtil.plotDistributionChart(CGHMessages.getMessage(32005),CGHMessages.getMessage(31638), CGHMessages.getMessage(31639), 
  	                                dataSets ,legends,bolDrawShapes,bolDrawLines,pntColors, gen, true);
        
    }
    /**
     * Lays out the dialog content in a six-row GridBag: array label and selector, separator,
     * information strip, separator, tab pane, then the Export and Cancel buttons. The information
     * label starts with the smoothing window text, and a tab listener swaps it for a per-chart
     * message whenever the selected tab changes.
     */
    public void createPanel() {
    	 // The panel is reused across calls; removeAll lets createPanel run again after the tabs
    	 // have been rebuilt.
    	 if (panel == null)
             panel = new JPanel();

         panel.removeAll();
         final GridBagLayout gridbag = new GridBagLayout();
         panel.setLayout(gridbag);



         JPanel jPanelInformation = new JPanel(new GridBagLayout());
         jPanelInformation.setBorder(new LineBorder(new Color(200, 200, 200), 1));

         
        final String smootingWindowSizeConst = CGHMessages.getMessage(31901);      
        // smoothingWindow is read at this point, so the label shows the window recorded by the
        // last normalized getLogRatio call, or -1 before any such call.
        final JLabel label = new JLabel(smootingWindowSizeConst + smoothingWindow);
         
         jPanelInformation.add(label, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                 new Insets(0, 5, 0, 0), 0, 0));

         final JButton btnCancel = new JButton();
         btnCancel.setText(CGHMessages.getMessage(5009));
         btnCancel.setToolTipText(CGHMessages.getMessage(5009));
         btnCancel.setMnemonic('C');
         btnCancel.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 close();
             }
         });

         final JButton btnExport = new JButton();
         btnExport.setText(CGHMessages.getMessage(31909));
         btnExport.setToolTipText(CGHMessages.getMessage(31909));
         btnExport.setMnemonic('E');
         btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               	 exportChart();
            }
        });

         JPanel bottomPanel = new JPanel();
         bottomPanel.add(btnExport);
         bottomPanel.add(Box.createHorizontalStrut(15));
         bottomPanel.add(btnCancel);
         
  	    // The distribution tab shows the current smoothingWindow again, while the two fit tabs
  	    // show fixed messages.
  	    tabpane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                switch (tabpane.getSelectedIndex()) {                
                case NORMALIZED_LOG_RATIO_DISTRIBUTION_INDEX:
                	label.setText(smootingWindowSizeConst+ smoothingWindow);
                    break;
                case CGH_FIT_CHART_INDEX:
                    label.setText(CGHMessages.getMessage(31902));
                    break;
                case SNP_FIT_CHART_INDEX:
                    label.setText(CGHMessages.getMessage(31903));
                    break;

                // removeAll and re-adding tabs fire change events, including index -1 while the
                // pane is empty, which fall through here and leave the label unchanged.
                default:
                    break;
                }

            }
        });
         
         JLabel objJLabel=new JLabel(CGHMessages.getMessage(31637));
         panel.add(objJLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                 new Insets(10, 10, 0, 10), 0, 5));
         
         panel.add(selectArray, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(10, 0, 0, 10), 0, 5));
         panel.add(new JSeparator(), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 0, 5, 0), 0, 0));
         panel.add(jPanelInformation, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 0, 5, 0), 0, 0));
         panel.add(new JSeparator(), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 0, 5, 0), 0, 0));
         // The tab pane and button rows get zero vertical weight, so extra height goes to the
         // upper rows rather than stretching the charts.
         panel.add(tabpane, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 0, 5, 0), 0, 0));
         panel.add(bottomPanel, new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0,
                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 0, 5, 0), 0, 0));
         
   
         // updateUI and repaint make the rebuilt content show at once when this runs on a dialog
         // that is already visible.
         panel.updateUI();
         panel.repaint();
    }
    
  public static ChartPanel getCghFitChart(String arrayId){
	  /*
      * Builds the CGH Fit chart of the given array, or returns null when there is no CGH fit data
      * */
     
     HashMap<String, Object> cghFitData;
     cghFitData = getCghFitData(arrayId);
     ChartPanel cghFitPanel=null; //created temporary panel for getting chart
     // An empty map is treated like null: no panel is built, and the caller disables the tab.
     if ((cghFitData != null) && cghFitData.size()>0) {
     	
     	ArrayList<float[][]> dataSets = new ArrayList<float[][]>();
     	
     	
     	// The map must hold these three keys as float[][] point arrays, each row an x,y pair read
     	// by getSeries.
     	float[][] distribution=(float[][]) cghFitData.get("CGH_DISTRIBUTION");
     	float[][] cghfit=(float[][]) cghFitData.get("CGH_FITS");
     	float[][] peaks=(float[][]) cghFitData.get("CGH_PEAKS");


     	dataSets.add(distribution);
     	dataSets.add(cghfit);
     	dataSets.add(peaks);
     	
     	ArrayList<Boolean> bolDrawLines=null;
        ArrayList<Boolean> bolDrawShapes = null;
        ArrayList<Paint> pntColors = null;
        if(dataSets!=null){
	        bolDrawLines = new ArrayList<Boolean>();
	        bolDrawShapes = new ArrayList<Boolean>();
	        pntColors = new ArrayList<Paint>();
	        
	    	// Style per series: the fit curve (index 1) is a red line without markers, the
	    	// distribution (index 0) is blue unfilled 4 by 4 squares, and the peaks (index 2) are
	    	// magenta filled 5 by 5 squares.
	    	for(int i=0;i<dataSets.size();i++){
	    		if(i==1){
	    			bolDrawLines.add(true);
	    			bolDrawShapes.add(false);
	    			pntColors.add(ChartColor.RED);
	    		}else{
	    			bolDrawLines.add(false);
		        	bolDrawShapes.add(true);
		        	if(i==0){
		        		pntColors.add(ChartColor.BLUE);
		        	}else
		        		pntColors.add(ChartColor.MAGENTA);
	    		}       	
	        	
	        }
        }
     	
     	
     	XYSeriesCollection seriesCol = new XYSeriesCollection();
        final XYLineAndShapeRenderer Rend = new XYLineAndShapeRenderer(); 
        // A thin 15 by 1 rectangle is the legend line sample for every series.
        Rectangle shape = new Rectangle(15, 1);
        Rend.setLegendLine(shape);
        
        ArrayList<String> keyArr =  new ArrayList<String>();
    

		// Legend keys in the same order as dataSets: distribution, fit, peaks.
		keyArr.add(CGHMessages.getMessage(31894));
		keyArr.add(CGHMessages.getMessage(31895));
		keyArr.add(CGHMessages.getMessage(31896));

		
        int index = 0;
        for (float[][] ser : dataSets) {
            XYSeries series = getSeries(ser);
            // The size check lets a series without a matching label fall back to an empty key
            // instead of indexing past the list.
            if(keyArr!= null && keyArr.size()> index){
                series.setKey(keyArr.get(index));
            }else{
                // For Making empty key label
                series.setKey("");
            }
            Boolean bolLine = bolDrawLines.get(index);
            Boolean bolShape = bolDrawShapes.get(index);
            Color color = (Color)pntColors.get(index);
            
            
            Rend.setSeriesLinesVisible(index, bolLine);
            if(bolShape){
            	// Only the first series keeps unfilled markers; later series with shapes are
            	// filled.
            	if(index==0){
                	Rend.setSeriesShapesFilled(index, false);
                	Rectangle shape1 = new Rectangle(4, 4);
            		Rend.setSeriesShape(index, shape1);
                }else{
                	Rend.setSeriesShapesFilled(index, bolShape);
                	Rectangle shape1 = new Rectangle(5, 5);
                	Rend.setSeriesShape(index, shape1);
                }
            }
            
            Rend.setSeriesShapesVisible(index, bolShape);
            Rend.setSeriesPaint(index, color);        
            
            seriesCol.addSeries(series);
            index++;
        }

        // title  
        boolean flag = true;  
        String title = CGHMessages.getMessage(32006);
        String xAxisLabel = "Log Ratio";
        String yAxisLabel = "Probability Distribution";
        
        // createXYLineChart is called with legend, tooltips and URLs turned on; the chart's title,
        // renderer and both axes are then replaced below.
        JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, seriesCol, 
											PlotOrientation.VERTICAL, flag, true, true);

        chart.setTitle(new org.jfree.chart.title.TextTitle(title, new Font("SansSerif", Font.BOLD, 11)));
        // The custom renderer replaces the default one for dataset 0, so the per-series line,
        // shape and colour settings above take effect.
        chart.getXYPlot().setRenderer(0, Rend);
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(new Color(240, 240, 240));
        plot.setDomainGridlinePaint(Color.BLACK);
        plot.setRangeGridlinePaint(Color.BLACK);
        // ChartPanel flags: no properties item, save item on, print and zoom items off, tooltips
        // on; the add methods later remove the popup menu entirely.
        cghFitPanel = new ChartPanel(chart, false, true, false, false, true);
        LegendTitle legend = chart.getLegend();
        legend.setPosition(RectangleEdge.TOP);
        legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);

        // Fresh number axes replace the chart's defaults so the label font can be set; the axis
        // labels are applied again to the new axes.
        final NumberAxis domainAxis = new NumberAxis(null);
        domainAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
        domainAxis.setVisible(true);
        domainAxis.setLabel(xAxisLabel);
        domainAxis.setMinorTickCount(2);
        final NumberAxis rangeAxis = new NumberAxis(null);
        rangeAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
        rangeAxis.setVisible(true);
        rangeAxis.setLabel(yAxisLabel);
        
        
        
        plot.setRangeAxis(0, rangeAxis);
        plot.setDomainAxis(0, domainAxis);
     	
     }
     
     return cghFitPanel;
  }
  /**
   * Looks up one array's CGH fit map through the aberration results stored in the WorkSpace.
   * Returns null when no experiment is selected, the ID is null, or the results, the array's
   * result or its SNP result is absent.
   */
  public static HashMap<String, Object> getCghFitData(String arrayID){
	  WorkSpace workSpace = WorkSpace.getInstance();
		if (workSpace.getSelectedExperiment() != null && arrayID != null ) {
			AbstractResults results = (AbstractResults) workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
			if (results != null) {
				AberrationResult result = (AberrationResult) results.getResultById(arrayID);
                if(result != null) {
                    SNPResult snpResult = result.getSnpResult();
                    if(snpResult != null) {
                         return snpResult.getCGHFit();
                    }
                }
			}
		}
		return null;
  }
  
  /**
   * Gets the series.
   * 
   * @param values
   *            the values
   * @return the series
   */
  public static XYSeries getSeries(float[][] values) {
      // Returns null for null input; the chart builders call setKey on the result, so every data
      // array they pass must be non-null.
      if (values == null) {
          return null;
      }
      // The empty key is replaced by the caller. An XYSeries built with a key alone sorts its
      // items by x and allows repeated x values.
      XYSeries series = new XYSeries("");
      for (float[] xy : values) {
          // Each row needs at least two entries: index 0 is x and index 1 is y, and any further
          // entries are ignored.
          series.add(xy[0], xy[1]);
      }
      return series;
  }
  
  /**
   * Same lookup as getCghFitData but for the SNP fit; the virtual diploid flag is put into the
   * returned map under IsVirtualPloid so getSNPFitChart can adjust its title.
   */
  public static HashMap<String, Object> getSNPFitData(String arrayID) {
      WorkSpace workSpace = WorkSpace.getInstance();
      if (workSpace.getSelectedExperiment() != null && arrayID != null ) {
          AbstractResults results = (AbstractResults) workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
          if (results != null) {
              AberrationResult result = (AberrationResult) results.getResultById(arrayID);
              if (result != null) {
                  SNPResult snpResult = result.getSnpResult();
                  if (snpResult != null) {
                	  HashMap<String, Object> snpFitData = snpResult.getSNPFit();
                	  if(snpFitData != null)
                		  snpFitData.put("IsVirtualPloid",snpResult.isVirtualDiploid());
                      return snpFitData;
                  }
              }
          }
      }
      return null;
  }
  
  public static ChartPanel getSNPFitChart(String arrayId){
	  ArrayList<float[][]> dataSets = new ArrayList<float[][]>();
	  ChartPanel snpFitChart = null;
      HashMap<String, Object> snpFitData = getSNPFitData(arrayId);
      if ((snpFitData != null) && snpFitData.size() > 0) {
    	  float[][] distribution = (float[][]) snpFitData.get("SNP_DISTRIBUTION");
          float[][] snpFits = (float[][]) snpFitData.get("SNP_FITS");
          dataSets.add(distribution);
          dataSets.add(snpFits);
       	
       	ArrayList<Boolean> bolDrawLines=null;
          ArrayList<Boolean> bolDrawShapes = null;
          ArrayList<Paint> pntColors = null;
          if(dataSets!=null){
  	        bolDrawLines = new ArrayList<Boolean>();
  	        bolDrawShapes = new ArrayList<Boolean>();
  	        pntColors = new ArrayList<Paint>();
  	        
  	    	// The fit (index 1) is a dark green line without markers; the distribution (index 0)
  	    	// is red unfilled 4 by 4 squares without lines.
  	    	for(int i=0;i<dataSets.size();i++){
  	    		if(i==1){
  	    			bolDrawLines.add(true);
  	    			bolDrawShapes.add(false);
  	    			pntColors.add(ChartColor.DARK_GREEN);
  	    		}else{
  	    			bolDrawLines.add(false);
  	    			bolDrawShapes.add(true);
  		        	pntColors.add(ChartColor.RED);
  	    		}      		
  	        }
          }
       	
       	XYSeriesCollection seriesCol = new XYSeriesCollection();
          final XYLineAndShapeRenderer Rend = new XYLineAndShapeRenderer(); 
          Rectangle shape = new Rectangle(15, 1);
          Rend.setLegendLine(shape);
          
          ArrayList<String> keyArr =  new ArrayList<String>();
      
      	keyArr.add(CGHMessages.getMessage(31897));
      	keyArr.add(CGHMessages.getMessage(31898));
  
          int index = 0;
          for (float[][] ser : dataSets) {
              XYSeries series = getSeries(ser);
              // keyArr is never null here, so each series takes the key at its index; the two keys
              // match the two data sets.
              if(keyArr!= null){
                  series.setKey(keyArr.get(index));
              }else{
                  // For Making empty key label
                  series.setKey("");
              }
              Boolean bolLine = bolDrawLines.get(index);
              Boolean bolShape = bolDrawShapes.get(index);
              Color color = (Color)pntColors.get(index);
              
              Rend.setSeriesLinesVisible(index, bolLine);
              // Only the distribution gets an explicit marker shape; the fit's shapes are hidden
              // by setSeriesShapesVisible below, so its fill setting has no visible effect.
              if(index==0){
                  	Rend.setSeriesShapesFilled(index, false);
                  	Rectangle shape1 = new Rectangle(4, 4);
              		Rend.setSeriesShape(index, shape1);
            	}else{
            		Rend.setSeriesShapesFilled(index, bolShape);
            	}
              Rend.setSeriesShapesVisible(index, bolShape);
              Rend.setSeriesPaint(index, color);        
              
              seriesCol.addSeries(series);
              index++;
          }
  
          // title  
          boolean flag = true;
          String title = CGHMessages.getMessage(32007);
          // A missing flag counts as false. For a virtual diploid result the phrase "Diploid
          // Region" in the title becomes "Whole Genome Triploid"; if the message text lacks that
          // phrase, replace leaves the title unchanged.
          Boolean isVirtualPloid = (Boolean)snpFitData.get("IsVirtualPloid");
          if(isVirtualPloid != null && isVirtualPloid) {
        	  //Change the title
        	  title = title.replace("Diploid Region", "Whole Genome Triploid");
          }
          String xAxisLabel = "SNP Log Ratio";
          String yAxisLabel = "Probability Distribution";
          
          JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, seriesCol, 
  											PlotOrientation.VERTICAL, flag, true, true);
  
          chart.setTitle(new org.jfree.chart.title.TextTitle(title, new Font("SansSerif", Font.BOLD, 11)));
          chart.getXYPlot().setRenderer(0, Rend);
          XYPlot plot = chart.getXYPlot();
          plot.setBackgroundPaint(new Color(240, 240, 240));
          plot.setDomainGridlinePaint(Color.BLACK);
          plot.setRangeGridlinePaint(Color.BLACK);

          final NumberAxis domainAxis = new NumberAxis(null);
          domainAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
          domainAxis.setVisible(true);
          domainAxis.setLabel(xAxisLabel);
          domainAxis.setMinorTickCount(2);
          final NumberAxis rangeAxis = new NumberAxis(null);
          rangeAxis.setLabelFont(new Font("Serif", Font.PLAIN, 12));
          rangeAxis.setVisible(true);
          rangeAxis.setLabel(yAxisLabel);
          plot.setRangeAxis(0, rangeAxis);
          plot.setDomainAxis(0, domainAxis);
          
          snpFitChart = new ChartPanel(chart, false, true, false, false, true);
          LegendTitle legend = chart.getLegend();
          legend.setPosition(RectangleEdge.TOP);
          legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);
           
       	
        }
      
      return snpFitChart;
  }
  
  /**
   * Builds the distribution panel by recomputing smoothed normalized and unnormalized ratios for
   * the array, which also overwrites the static smoothingWindow; exportCharts saves and restores
   * that value around its call. The ID must exist in the selected experiment, since getArrayById's
   * result is dereferenced directly.
   */
  public static ChartPanel getGCFitChart(String arrayId ) {
      IMicroArray iMicroarray = WorkSpace.getInstance().getSelectedExperiment().getArrayById(arrayId).microArray ;
      ArrayList<float[][]> chartData = getDistributedLogRatio(iMicroarray);
      JFreeChart gcChart=drawChart(chartData);
      ChartPanel chartPanel = null;
      // A null chart yields a null panel, which addGCChart and exportCharts treat as no data.
      if (gcChart != null) {
      	XYPlot plot = gcChart.getXYPlot();
          plot.setBackgroundPaint(new Color(240, 240, 240));
          plot.setDomainGridlinePaint(Color.BLACK);
          plot.setRangeGridlinePaint(Color.BLACK);
          chartPanel = new ChartPanel(gcChart, false, true, false, false, true);
      	
      }
      return chartPanel;
  }
  
    
    /**
     * Adds the log ratio distribution tab of the given array; the tab is disabled when there is no chart.
     * */
    
	public ChartPanel addGCChart(String arrayId) {
		
		// The field is reset first, so a failed build leaves gcChart null instead of holding the
		// previous array's chart.
		gcChart=null;
		ChartPanel chartPanel = getGCFitChart(arrayId);
	    
		if(chartPanel!=null)
			gcChart = chartPanel.getChart();
        
        // The tab is added even without a chart and then disabled; it must be the first tab added
        // after removeAll to sit at NORMALIZED_LOG_RATIO_DISTRIBUTION_INDEX.
        tabpane.add(NORMALIZED_LOG_RATIO_DISTRIBUTION, chartPanel);
        tabpane.setEnabledAt(NORMALIZED_LOG_RATIO_DISTRIBUTION_INDEX, chartPanel != null);
	    // When no chart exists, an empty chart panel that is not placed in any tab is returned
	    // instead, so the return value is never null.
	    if(chartPanel==null){
	    	final XYPlot plot = new XYPlot();
	        final JFreeChart chart = new JFreeChart(plot);
	        chartPanel = new ChartPanel(chart);
	    }
	    // Removing the popup menu drops the save item enabled in the ChartPanel constructor;
	    // charts are saved through the Export button instead.
	    chartPanel.setPopupMenu(null);
	    return chartPanel;
	}
    
    /**
     * Adds the CGH Fit tab of the given array; the tab is disabled when there is no chart.
     * */
    
	public ChartPanel addCGHFitChart(String arrayId) {
    
		// The field is reset before rebuilding; the combo listener reads cghChart afterwards to
		// decide whether the CGH fit tab may be reselected.
		cghChart=null;
		ChartPanel cghFitChart = getCghFitChart(arrayId);
	    
		if(cghFitChart!=null)
			cghChart = cghFitChart.getChart();
        
        tabpane.add(CGH_FIT_CHART, cghFitChart);
        // This must be the second tab added after removeAll for CGH_FIT_TAB to address it.
        tabpane.setEnabledAt(CGH_FIT_TAB, cghFitChart != null);

	    if(cghFitChart==null){
	    	final XYPlot plot = new XYPlot();
	        final JFreeChart chart = new JFreeChart(plot);
	        cghFitChart = new ChartPanel(chart);
	    }

	    cghFitChart.setPopupMenu(null);
	    return cghFitChart;
	}
    /**    
     * Adds the SNP Fit tab of the given array; the tab is disabled when there is no chart.
     * */
	public ChartPanel addSNPFitChart(String arrayId) {
        
		// snpChart likewise tells the combo listener whether the SNP fit tab may be reselected.
		snpChart=null;
		ChartPanel snpFitChart = getSNPFitChart(arrayId);
	    
		if(snpFitChart!=null)
			snpChart = snpFitChart.getChart();
        
        tabpane.add(SNP_FIT_CHART, snpFitChart);
        // This must be the third tab added after removeAll for SNP_FIT_TAB to address it.
        tabpane.setEnabledAt(SNP_FIT_TAB, snpFitChart != null);
        
	    if(snpFitChart==null){
		   	final XYPlot plot = new XYPlot();
		    final JFreeChart chart = new JFreeChart(plot);
		    snpFitChart = new ChartPanel(chart);
	    }
	    
	    snpFitChart.setPopupMenu(null);
	    return snpFitChart;
	}
    
    
    
    
    /**
     * Returns two histogram point arrays, unnormalized first and normalized second, each built by
     * FinderUtils.getDistribution with its own bin count. Any exception from reading or smoothing
     * the ratios is printed and turns into a null result.
     */
    public static ArrayList<float[][]> getDistributedLogRatio(
			IMicroArray microarray) {
		float[][] chartData = null;
        float[] uNormLogRatios = null;
        float[] normLogRatios=null;
        
        try {
        	 // The normalized call runs first; only that call records smoothingWindow.
        	 normLogRatios= getLogRatio(microarray, true);
        	uNormLogRatios = getLogRatio(microarray, false);
            
            ArrayList<float[][]> plotData = new ArrayList<float[][]>();
        	
        	
            // Sorting a copy leaves uNormLogRatios in its original order for getDistribution,
            // while calcIQR receives the sorted copy.
            int size = uNormLogRatios.length;
            float[] sortedData = new float[size];
            System.arraycopy(uNormLogRatios, 0, sortedData, 0, size);
            Arrays.sort(sortedData);
            // Bin count: 2·sqrt2·erfinv(0.5) ≈ 1.349 is the interquartile range of a unit normal,
            // so dividing the calcIQR value by it gives a normal-equivalent spread s, and bins =
            // 2/s clamped to 8..12 and truncated. Example: 0.25 gives s ≈ 0.185, 2/s ≈ 10.8, so 10
            // bins; 0.1 gives about 27, clamped to 12; 0.5 gives 5.4, raised to 8; zero gives
            // infinity, so 12.
            int bins = (int) Math.min(
                    12,
                    Math.max(
                            8,
                            2f
                                    / (float) (FinderUtils.calcIQR(sortedData, 25)
                                    / (2f * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.5)))));
           
            
            //Unnormalized log ratio distribution
            plotData.add(FinderUtils.getDistribution(uNormLogRatios, bins));
            
            
            // Same bin rule applied to the normalized ratios, so the two series may use different
            // bin counts.
            int size1 = normLogRatios.length;
            float[] sortedData1 = new float[size1];
            System.arraycopy(normLogRatios, 0, sortedData1, 0, size1);
            Arrays.sort(sortedData1);
            int bins1 = (int) Math.min(
                    12,
                    Math.max(
                            8,
                            2f
                                    / (float) (FinderUtils.calcIQR(sortedData1, 25)
                                    / (2f * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.5)))));
            
            //Normalized log ratio distribution
            plotData.add(FinderUtils.getDistribution(normLogRatios, bins1));     
            // Order matters: drawChart and the legends treat index 0 as unnormalized and index 1
            // as normalized.
            return plotData;
        } catch (CGHException e) {
        	e.printStackTrace();
        }catch (IncompleteImportException e) {
        	e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only after an exception; getGCFitChart passes the null on to
        // drawChart.
        return null;
    }
    
    /**
     * Returns smoothed log ratios, normalized or not, for the chromosomes chosen by
     * get_Autosomal_NonAutosomal_Chromosomes with true. NaN entries are dropped from the ratios
     * and from the matching start positions before smoothing, so the two arrays stay aligned index
     * by index. When normalized is true, the window used is stored in the static smoothingWindow.
     */
    public static float[] getLogRatio(IMicroArray array, boolean normalized) 
    throws CGHException, IncompleteImportException {
    	String[] auto_Chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(array
    			.getDesign(), true );
    	float[] logRatio = null, result =null;
        final NaNRemoveRefill fillHoles = new NaNRemoveRefill();
    	
    	int[] startPos = CGHUtil.arrayListToIntArray( array
        		.getDesign().getData( "Start", auto_Chromosomes,
        				true ) );

    	ArrayList<Float> logRatiosList = null;
        ArrayList<Integer> positions = null;
        if (normalized) {
        	logRatio=array.getLogRatios(auto_Chromosomes);
        } else {
        	logRatio=array.getUnNormalizedLogRatios(auto_Chromosomes, true, true);
        }
        

        // NaN positions are found only in the ratios, and the same position list then filters
        // startPos, keeping each remaining start paired with its ratio.
        positions = fillHoles.obtainNaNPositions(logRatio);
        // Remove NaN/Null positions
                
        logRatio=fillHoles.removeNaNPositions(logRatio , positions,false, null);
        startPos = fillHoles.removeNaNPositions(startPos, positions);
        
        
     // Create the smoothing object
        final Smoothing mSmoothing;
        // The array's DLR_STD_DEV statistic under the current experimental condition drives both
        // the Smoothing object and the automatic window size.
        float dlrStdDev = array.getStats(
                WorkSpace.getInstance().getExperimentalCondition())
                .getStat(Statistics.DLR_STD_DEV).floatValue();
        mSmoothing = new Smoothing(SmoothingParams.SMOOTH_WIDTH, SmoothingParams.DEFAULT_FUNCTION,
				dlrStdDev, SmoothingParams.SMOOTH_OUTLIER_REJECT);

		// if the smoothing window size is -1, the actual
		// value used for smoothing is dlrStdDev dependant
		int mSmoothingWindow = SmoothingParams.SMOOTH_WIDTH;
		// A width of -1 means automatic: floor((s/0.025)^2) capped at 100. Example: s = 0.1 gives
		// 4 squared, 16; s = 0.3 gives 144, capped to 100.
		if (mSmoothingWindow == -1)
			mSmoothingWindow = Math.min(100, (int) Math
					.floor((dlrStdDev / 0.025) * (dlrStdDev / 0.025)));
        
		result = mSmoothing.SmoothLR(logRatio, startPos, mSmoothingWindow);
		// Only the normalized call updates the shared value, which the information label reads.
		if(normalized)
			smoothingWindow = mSmoothingWindow;
        return result;
    
    }
        
    
    /**
     * Opens a modal picker with an available list of enabled tab titles and a chosen list, four
     * move buttons, double-click moving, an all-arrays checkbox, and PDF, image and Cancel
     * buttons. The PDF and image buttons call exportCharts and then close the picker.
     */
    public void exportChart() {
    	final JDialog mDlgImport = new JDialog(dlg,
    			                               CGHMessages.getMessage(31909), true);
    
    	/*
         * Create the chart lists; one mouse listener serves both lists.
         */

    	selArrList =new JList(new DefaultListModel());
    	arrList =new JList(new DefaultListModel());
    
    	
        ChartMouseListener listener = new ChartMouseListener();
        arrList.addMouseListener(listener); 
        selArrList.addMouseListener(listener);
        
        // Only enabled tabs are offered, so charts with no data for the current array are left out
        // unless the all-arrays box is checked.
        DefaultListModel model = (DefaultListModel) arrList.getModel();       
        
        int tab = tabpane.getTabCount();
		for(int i=0;i<tab;i++) {
				if(tabpane.isEnabledAt(i))
					model.addElement(tabpane.getTitleAt(i));
		}
        
        final JButton btnAllArr = new JButton();
        final JButton btnSelArr = new JButton();
        final JButton btnAllUnArr = new JButton();
        final JButton btnUnselArr = new JButton();

        // Moves every available chart to the chosen list.
        btnAllArr.setText(getLiteral(6034));
        btnAllArr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get all elements
                DefaultListModel modelNew = (DefaultListModel) arrList.getModel();
                DefaultListModel selModel = (DefaultListModel) selArrList.getModel();
                int siz = modelNew.getSize();
                for (int i = 0; i < siz; i++) {
                    selModel.addElement(modelNew.getElementAt(i));

                }
                modelNew.removeAllElements();
                checkSelectedChartList();

            }
        });

        // Moves the charts highlighted in the chosen list back to the available list. Indices are
        // visited from last to first, so removing an entry never shifts an index still to be read.
        btnSelArr.setText(getLiteral(6031));
        btnSelArr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get selected values
                int[] selIndex = selArrList.getSelectedIndices();
                // put selected values in other list
                DefaultListModel modelObj = (DefaultListModel) arrList.getModel();
                DefaultListModel modelNew = (DefaultListModel) selArrList.getModel();
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    Object obj = null;
                    obj = modelNew.getElementAt(selIndex[i]);
                    modelObj.addElement(obj);
                    modelNew.removeElement(obj);
                }
                checkSelectedChartList();
            }
        });

        // Moves every chosen chart back to the available list.
        btnAllUnArr.setText(getLiteral(6032));
        btnAllUnArr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get all elements
                DefaultListModel modelNew = (DefaultListModel) arrList.getModel();
                DefaultListModel selModel = (DefaultListModel) selArrList.getModel();
                
                int siz = selModel.getSize();
                for (int i = 0; i < siz; i++) {
                    modelNew.addElement(selModel.getElementAt(i));

                }
                selModel.removeAllElements();
                checkSelectedChartList();

            }
        });

        // Moves the charts highlighted in the available list to the chosen list, again visiting
        // indices from last to first.
        btnUnselArr.setText(getLiteral(6033));
        btnUnselArr.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // get selected values
                int[] selIndex = arrList.getSelectedIndices();
                // put selected values in other list
                DefaultListModel modelObj = (DefaultListModel) selArrList.getModel();
                DefaultListModel modelNew = (DefaultListModel) arrList.getModel();
                for (int i = selIndex.length - 1; i >= 0; i--) {
                    Object obj = null;
                    obj = modelNew.getElementAt(selIndex[i]);
                    modelObj.addElement(obj);
                    modelNew.removeElement(obj);
                }
                checkSelectedChartList();
            }
        });

        JPanel buttonsPanel = new JPanel();

        // Stacked top to bottom: move highlighted to chosen, move all to chosen, move highlighted
        // back, move all back; the available list sits left and the chosen list right.
        buttonsPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonsPanel.add(btnUnselArr);
        buttonsPanel.add(btnAllArr);
        buttonsPanel.add(btnSelArr);
        buttonsPanel.add(btnAllUnArr);

        // object for chart panel
        final JScrollPane selPanel = new JScrollPane(selArrList);
        JScrollPane unselPanel = new JScrollPane(arrList);
        unselPanel.setPreferredSize(new Dimension(300, 75));
        unselPanel.setMinimumSize(new Dimension(300, 75));

        
        selPanel.setPreferredSize(new Dimension(300, 75));
        selPanel.setMinimumSize(new Dimension(300, 75));
        
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridBagLayout());
        listPanel.setBorder(new TitledBorder(getLiteral(31910)));

        listPanel.add(new JLabel(getLiteral(31911)), getConstraints(0, 0, 1,
                1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        listPanel.add(unselPanel, getConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 5, 5), 0, 0));
        listPanel.add(buttonsPanel, getConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 5), 0, 0));
        // Select Panel
        listPanel.add(new JLabel(getLiteral(31912)), getConstraints(2, 0, 1,
                1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 5), 0, 0));
        listPanel.add(selPanel, getConstraints(2, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5),
                0, 0));

        JPanel exportPanel = new JPanel();     
        
        exportAsImage = new JButton("As Images");
        exportAsPdf = new JButton("As Pdf");
        
        
        // The checkbox is read at click time, after it has been created further down.
        exportAsPdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportCharts(false, exportChartForAllArray.isSelected());
                mDlgImport.setVisible(false);
                mDlgImport.dispose();
            }
        });
        
        exportAsImage.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                exportCharts(true, exportChartForAllArray.isSelected());
                mDlgImport.setVisible(false);
                mDlgImport.dispose();
            }
        });
        
        JButton exportCancel = new JButton(CGHMessages.getMessage(5009));
        exportCancel.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {

                mDlgImport.setVisible(false);
                mDlgImport.dispose();
            }
        });
      

        // Both export buttons start disabled, since the chosen list is empty when the picker
        // opens.
        checkSelectedChartList();

        exportAsPdf.setMinimumSize( exportAsImage.getMinimumSize());
        exportAsPdf.setPreferredSize( exportAsImage.getPreferredSize());
            
        exportCancel.setPreferredSize( exportAsImage.getPreferredSize());
        
        exportAsImage.setMnemonic ('I');
        exportAsPdf.setMnemonic ('P');
        exportCancel.setMnemonic ('C');
        
        exportPanel.add(exportAsPdf);
        exportPanel.add(Box.createHorizontalStrut(10));
        exportPanel.add(exportAsImage);
        exportPanel.add(Box.createHorizontalStrut(10));
        exportPanel.add(exportCancel);
        
        exportChartForAllArray = new JCheckBox(CGHMessages.getMessage(31917));
        exportChartForAllArray.setMnemonic('E');
        // Checking the box offers every chart name, even one whose tab is disabled for the current
        // array, since exportCharts builds each chart per array and skips those without data.
        // Unchecking rebuilds the available list from enabled tabs and drops disabled tab names
        // from both lists.
        exportChartForAllArray.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                DefaultListModel unselectedModel = (DefaultListModel) arrList.getModel();
                DefaultListModel selModel = (DefaultListModel) selArrList.getModel();
                if (exportChartForAllArray.isSelected()) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                            .getMessage(31918));
                    for (String chartName : chartNames) {
                        if (!selModel.contains(chartName) && !unselectedModel.contains(chartName)) {
                            unselectedModel.addElement(chartName);
                        }
                    }
                } else {
                    int tabCount = tabpane.getTabCount();
                    unselectedModel.clear();
                    for (int i = 0; i < tabCount; i++) {
                        String tabName = tabpane.getTitleAt(i);
                        if(tabpane.isEnabledAt(i)){
                        	if (!selModel.contains(tabName)) {
                                unselectedModel.addElement(tabName);
                            }
                        }else{
                        	unselectedModel.removeElement(tabName);
	                        selModel.removeElement(tabName);
                        }
                    }
                }
            }
        });
        
        mDlgImport.setLayout(new GridBagLayout());
        mDlgImport.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        mDlgImport.add(listPanel, getConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 10, 5, 10), 0, 0));
        mDlgImport.add(exportChartForAllArray, getConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        mDlgImport.add(exportPanel, getConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        
        mDlgImport.setResizable(true);
        mDlgImport.setMinimumSize(new Dimension(450, 250));
        mDlgImport.setLocationRelativeTo(dlg);
        // setVisible blocks here until the modal picker is closed.
        mDlgImport.setVisible(true);
    }
  
    /**
     * Keeps both export buttons enabled only while the chosen list has at least one chart; every
     * list change calls this.
     */
    public void checkSelectedChartList() {
        DefaultListModel selModel = (DefaultListModel) selArrList.getModel();
        if (selModel.isEmpty()) {
            exportAsPdf.setEnabled(false);
            exportAsImage.setEnabled(false);
        } else {
            exportAsPdf.setEnabled(true);
            exportAsImage.setEnabled(true);
        }
    }

	 /**
	  * Shared by both lists: a double click moves the highlighted entries from the clicked list to
	  * the other one, last index first, and any click re-checks the export buttons.
	  */
	 private class ChartMouseListener  extends MouseAdapter {
	        public void mouseClicked(MouseEvent me) {
	            if (me.getClickCount() == 2) {
	                if(me.getSource() == arrList) {
	    	    		 int[] selIndex = arrList.getSelectedIndices();
	    	            
	    	            for (int i = selIndex.length-1 ; i >= 0; i--) {
	    	                DefaultListModel list1 = (DefaultListModel) arrList.getModel(); 
	    	                DefaultListModel selectedList = (DefaultListModel) selArrList.getModel(); 
	    	             
	    	              Object obj=list1.getElementAt(selIndex[i]);
	    	              selectedList.addElement(obj);
	    	              list1.removeElement(obj);
	    	            }
	    	      } else  if(me.getSource() == selArrList) {

	    	            	int[] selIndex = selArrList.getSelectedIndices();
		    	            
		    	            for (int i = selIndex.length-1 ; i >= 0; i--) {
		    	                DefaultListModel list1 = (DefaultListModel) arrList.getModel(); 
		    	                DefaultListModel selectedList = (DefaultListModel) selArrList.getModel(); 
		    	             
		    	              Object obj=selectedList.getElementAt(selIndex[i]);
		    	              list1.addElement(obj);
			    	          selectedList.removeElement(obj);
		    	            }
	                }
	            }
	            checkSelectedChartList();
	        }
	 }
	
	/**
	 * Asks for a target directory, then builds each chosen chart afresh for each array to export
	 * and saves it as a 640 by 480 JPEG; for PDF, the image paths are passed to exportPdf. Arrays
	 * for which none of the chosen charts exists are skipped, and if at least one array produced
	 * charts the user is offered the result.
	 */
	private void exportCharts(boolean asImages, boolean allArrays) {
    	
    	final JFileChooser fileChooser = new JFileChooser();
    	// Only a directory is chosen; all file names are generated below.
    	fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	if (fileChooser.showOpenDialog(CGHUIManager.frame) != JFileChooser.APPROVE_OPTION) {
    		return;
    	}

        // Exporting is deferred to the event queue after the chooser closes, so the wait cursor
        // can be set first. A cancelled chooser returns above and nothing is written.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
            	 // Start the wait cursor
                final Component glassLayer = dlg.getGlassPane();
                ((JComponent)glassLayer).setOpaque(true);
				glassLayer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ((JComponent) glassLayer).setOpaque(false);
                glassLayer.setVisible(true);
                dlg.invalidate();
               	
                // file is the chosen directory; the null check covers a chooser that returns no
                // selection.
                File file = fileChooser.getSelectedFile();
                if (file != null) {
                    ArrayList<String> selectedArrays = new ArrayList<String>();
                    // With the all-arrays box checked, every selected array ID is exported;
                    // otherwise only the ID at the combo box index is.
                    if (allArrays) {
                        for (String id : selectedarrayID) {
                            selectedArrays.add(id);
                        }
                    } else {
                        int index = selectArray.getSelectedIndex();
                        selectedArrays.add(selectedarrayID.get(index));
                    }
                    MicroArrays mArrays = WorkSpace.getInstance().getMicroArrays();
                    boolean doesChartExist = false;  
                    String output = "";
                    for (String arrayId : selectedArrays) {
                        MicroArray mArray = mArrays.getMicroArrayByID(arrayId);
                        String name = mArray.getName();
                        // Timestamp pattern: day, month, year, then hour from 1 to 24, minutes and
                        // seconds, in the English locale.
                        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy_kkmmss", 
		                                            			       Locale.ENGLISH);
                        File outputFile;
                        // Retries until the name is free; since the stamp has one-second
                        // resolution, a clash clears only when the clock reaches the next second.
                        do {
                        	Date today = new Date();
                        	String timeStamp = format.format(today);
                        	output = file.getAbsolutePath()+ "/" + name
                        				+ "_" + timeStamp;
                        	outputFile = new File(output);
                        } while ( outputFile.exists());
                        
                        try {
                        	boolean handle = true;
                        	// One-folder mode, from the SNP_PLOTS_ONE FOLDER property, needs only
                        	// the chosen directory to exist; otherwise each array gets its own new
                        	// folder at output. handle is true when the needed folder exists or
                        	// was created.
                        	if(dontMakeSeparateFolders){
                        		if(!outputFile.getParentFile().exists())
                        			handle = outputFile.getParentFile().mkdirs();
                        	}else{
                        		handle = outputFile.mkdirs();
                        	}
                        	if (handle) {
                                // Save the charts
                                String imagePath = output; //path where chart will be export if asImages
                                // For PDF the JPEGs go to the system temp directory, and only the
                                // PDF goes to output.
                                if ( !asImages) {
                                	imagePath = System.getProperty("java.io.tmpdir");
                                }
                                // Insertion order follows the chosen list, so the PDF shows the
                                // charts in the order the user arranged them.
                                LinkedHashMap<String, String> chartPath = new LinkedHashMap<String, String>();
                                boolean oneChartExist = false;
                                DefaultListModel model = (DefaultListModel) selArrList.getModel();
                                int size = model.size();
                                // With one folder, exported images become "<output>_<chart>.jpg" next
                                // to each other. Otherwise they are "<output>/<chart>.jpg" inside
                                // the per-array folder, and a PDF's images are "<temp>/<chart>.jpg".
                                String additionlFolderPath = "/";
                                if(dontMakeSeparateFolders && asImages){
                                	additionlFolderPath = "_";
                                }
                                // Each chart is rebuilt for arrayId rather than taken from a tab,
                                // so arrays not shown in the dialog can be exported too.
                                for (int index = 0; index < size; index++) {
                                    Object obj = model.getElementAt(index);

                                    // List entries are tab titles, so they are matched against the
                                    // same title constants.
                                    if (obj.equals(NORMALIZED_LOG_RATIO_DISTRIBUTION)) {
                                   	 	// getGCFitChart recomputes the ratios and overwrites the
                                   	 	// static smoothingWindow; saving and restoring it keeps
                                   	 	// the value the dialog's label shows for the displayed
                                   	 	// array.
                                   	 	int tempSmoothingWindow= smoothingWindow;
                                    	ChartPanel gcChartPanel = getGCFitChart(arrayId);
                                    	if (gcChartPanel != null) {                                        	
                                        	oneChartExist = true;
                                            JFreeChart gcChart = gcChartPanel.getChart();
                                            String name1 = additionlFolderPath +NORMALIZED_LOG_RATIO_DISTRIBUTION
                                                    + ".jpg"; //$NON-NLS-1$
                                            ChartUtils.saveChartAsJPEG(new File(imagePath + name1),
                                            								gcChart, 
                                            								CHART_WIDTH, CHART_HEIGHT);
                                            chartPath.put(NORMALIZED_LOG_RATIO_DISTRIBUTION, imagePath + name1);
                                        }
                                    	smoothingWindow = tempSmoothingWindow;
                                    }else if (obj.equals(CGH_FIT_CHART)) {
                                        ChartPanel cghFitChartPanel = getCghFitChart(arrayId);
                                        if (cghFitChartPanel != null) {                                        	
                                        	oneChartExist = true;
                                            JFreeChart cghFitChart = cghFitChartPanel.getChart();
                                            String name1 = additionlFolderPath + CGH_FIT_CHART
                                                    + ".jpg"; //$NON-NLS-1$
                                            ChartUtils.saveChartAsJPEG(new File(imagePath + name1),
                                            								cghFitChart, 
                                            								CHART_WIDTH, CHART_HEIGHT);
                                            chartPath.put(CGH_FIT_CHART, imagePath + name1);
                                        }
                                    } else if (obj.equals(SNP_FIT_CHART)) {
                                        ChartPanel snpFitChartPanel = getSNPFitChart(arrayId);
                                        if (snpFitChartPanel != null) {
                                        	oneChartExist = true;
                                        	JFreeChart snpFitChart = snpFitChartPanel.getChart();
                                            String name1 = additionlFolderPath + SNP_FIT_CHART
                                                    + ".jpg"; //$NON-NLS-1$
                                            ChartUtils.saveChartAsJPEG(new File(imagePath + name1),
                                            								snpFitChart, 
                                            								CHART_WIDTH, CHART_HEIGHT);
                                            chartPath.put(SNP_FIT_CHART, imagePath + name1);
                                        }
                                    }
                                }
                                // No chosen chart exists for this array, so it is skipped without
                                // a PDF; a folder made for it above is left as is.
                                if (!oneChartExist) {
                                    continue;
                                }
                                doesChartExist = true;
                                // Temporary PDF images use one fixed name per chart, so each array
                                // overwrites the previous array's files; exportPdf runs before the
                                // next array, so each PDF reads its own images.
                                if ( !asImages) {
                                	if(dontMakeSeparateFolders){
                                		exportPdf(chartPath, mArray, output+".pdf");
                                	}else{
                                		// In separate-folder mode the PDF is named CGH&SNP Fit.pdf
                                		// inside the array's folder; in one-folder mode it is
                                		// output with .pdf appended.
                                		exportPdf(chartPath, mArray, output + "/" + "CGH&SNP Fit" + ".pdf");
                                	}
                                }
                            } else {
                            	// A folder that cannot be created ends the whole export after the
                            	// message, so arrays not yet processed are not exported.
                            	objLogger.error("Cannot create directories for path " + outputFile.getAbsolutePath()); //$NON-NLS-1$
                            	// Inform user that the chart can't be saved.
                            	JOptionPane.showMessageDialog(CGHUIManager.frame,
                            				                  "Cannot export file at the specified location.\n" //$NON-NLS-1$
                            				                  + "Please check for permissions.", //$NON-NLS-1$
                            				                  "No write permission", //$NON-NLS-1$
                            				                   JOptionPane.ERROR_MESSAGE);
                            	return;
                            }
                        } catch (final IOException ex) {
                            // A write failure for one array is logged, and the loop moves on to
                            // the next array.
                            objLogger.debug(new CGHException(1000, ex));
                            ex.printStackTrace();
                        }
                    }
                    if (doesChartExist) {
                        String path = file.getAbsolutePath();
                        // For a single array the path to open is its image folder or PDF file; for
                        // several arrays it stays the chosen directory. output still holds the
                        // last array's path from the loop.
                        if (selectedArrays.size() == 1) {
                            if (asImages) {
                                path = output;
                            } else {
                            	if(dontMakeSeparateFolders){
                            		path = output+".pdf";
                            	}else{
                            		path = output + "/" + "CGH&SNP Fit" + ".pdf"; //$NON-NLS-1$ //$NON-NLS-2$
                            	}
                            }
                        }
                        if (asImages) {
                            // Open browser to view the chart
                            final int returturn = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                                    CGHMessages.getMessage(31916),
                                    "Saved successfully", JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ 
                            if (returturn == JOptionPane.YES_OPTION) {
                                try {
                                    // A failure to open the path is only logged.
                                    BrowserLauncher.openURL(path);
                                } catch (IOException ioe) {
                                    objLogger.error("Could not open report: " + path); //$NON-NLS-1$
                                }
                            }
                        } else {// Exported as PDF
                            CGHUtil.openReport("Save Successfull", 
                            	CGHMessages.getMessage(31916), 
                            	path);
                        }
                    }
                }
                
    	    	// End the wait cursor
                glassLayer.setVisible(false);
                glassLayer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });       
    }
	
	/**
	 * Writes an XML description of one array's report to PlotDistribution.xml in the temp
	 * directory: title, array name, export time, each chart's name and image path, and analysis
	 * settings. It converts that file to outputPath through the XSL stylesheet, then deletes the
	 * XML. Returns false if any step throws and true otherwise; exportCharts ignores the result.
	 */
	public boolean exportPdf(LinkedHashMap<String, String> imagePath, MicroArray microArray, String outputPath){
		try {
			Document document = null;
			DocumentBuilder builder = null;
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.newDocument();

			Element rootElement = document.createElement("DistributionChart"); //$NON-NLS-1$
			Element title = document.createElement(TITLE);
			title.appendChild(document.createTextNode(CGHMessages
					.getMessage(31915)));
			rootElement.appendChild(title);

			Element rootEl = document.createElement("arrayName"); //$NON-NLS-1$
			String arrayName = microArray.getName();
			rootEl.appendChild(document.createTextNode(arrayName));
			rootElement.appendChild(rootEl);

			// The export time is written as day/month/year with a clock hour running from 1 to 24.
			Element date = document.createElement("date"); //$NON-NLS-1$			
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd/MM/yyyy kk:mm:ss", Locale.ENGLISH);
			date.appendChild(document.createTextNode(sdf.format(cal.getTime())));
			rootElement.appendChild(date);

			Element charts = document.createElement(CHARTS);
			if (imagePath.size() > 0) {
				Set<String> names = imagePath.keySet();
				// Keys come out in insertion order, so the chart elements follow the order in
				// which exportCharts saved the charts.
				for (String chartname : names) {
					Element chart = document.createElement(CHART);

					Element label = document.createElement(CHART_NAME);
					label.appendChild(document.createTextNode(chartname));
					chart.appendChild(label);

					String path = imagePath.get(chartname);
					Element imgPath = document.createElement(CHART_IMAGE_PATH);
					imgPath.appendChild(document.createTextNode(path));
					chart.appendChild(imgPath);

					charts.appendChild(chart);
				}
			}
			rootElement.appendChild(charts);
			
   	
			WorkSpace workSpace = WorkSpace.getInstance();
			// The selected experiment is passed, so the settings include the experiment name.
			CGHUtil.writeAnalysisSettings(document, rootElement,getAnalysisSettings((ExperimentalConditionCGH) workSpace.getExperimentalCondition(), microArray,workSpace.getSelectedExperiment()));

			// The root is attached to the document only after all of its children are built.
			document.appendChild(rootElement);

			// XML which contains image path,arrayName
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			DOMSource source = new DOMSource(document);
			// The file name in the temp directory is fixed, so each export replaces the previous
			// XML.
			File xmlFile = new File(System.getProperty("java.io.tmpdir"), //$NON-NLS-1$

					"PlotDistribution.xml"); //$NON-NLS-1$

			if (xmlFile.exists() && xmlFile != null) {
				xmlFile.delete();
				xmlFile.createNewFile();
			}
			transformer.transform(source, new StreamResult(xmlFile));
			// The stylesheet path comes from the PLOT_DISTRIBUTION_CHART property, defaulting to
			// config/Distribution.xsl relative to the working directory.
			String xslPath = CGHUtil.getProperty(
					"PLOT_DISTRIBUTION_CHART", "config/Distribution.xsl");

			PDFUtil.convertXML2PDF(xmlFile.getPath(), xslPath, outputPath);

			// The XML is deleted only when conversion succeeds; if it throws, the file stays until
			// the next export replaces it.
			xmlFile.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
}

	/**
	 * The same settings without the experiment entry.
	 */
	public static LinkedHashMap<String, String> getAnalysisSettings(ExperimentalConditionCGH expCondition, IMicroArray microArray) {
		return getAnalysisSettings(expCondition, microArray, null);
	}

	/**
	 * Collects report header entries in insertion order: the experiment name if given, genome
	 * build, the array name broken into 30-character pieces, the design ID, then whatever
	 * ReportHeader.getHeaderMap returns for the condition. A null condition gives an empty map.
	 */
	public static LinkedHashMap<String, String> getAnalysisSettings(ExperimentalConditionCGH expCondition,IMicroArray microArray, Experiment selectedExperiment) {

		LinkedHashMap<String, String> analysisSettings = new LinkedHashMap<String, String>(10);
		if (expCondition == null) {
			return analysisSettings;
		}
		if (selectedExperiment != null) {
			analysisSettings.put(CGHMessages.getMessage("Experiment name"), selectedExperiment.getName());
		}
		ReportHeader.getGenomeBuildHeaderValue(expCondition, analysisSettings);
		if (microArray != null) {
			// Concatenating with an empty string turns a null name into the text null.
			String arrrayNameFull = "" + microArray.getName();
			String arrrayName = "";
			// A space is inserted after every full 30-character piece while more than 30
			// characters remain, so a 30-character name stays unbroken. Example: 65 characters
			// become 30, a space, 30, a space, and the last 5.
			while (arrrayNameFull.length() > 30) {
				String part = arrrayNameFull.substring(0, 30);
				arrrayName += part + " ";
				arrrayNameFull = arrrayNameFull.substring(30);
			}
			arrrayName += arrrayNameFull;
			analysisSettings.put(CGHMessages.getMessage("Array name"), arrrayName);
			if (microArray.getDesign() != null) {
				analysisSettings.put(CGHMessages.getMessage("Design name"), microArray.getDesign().getId());
			} else {
				objLogger.debug("Design is not found for microarray " + microArray.getId());
			}
		}
		if (expCondition != null) {
			// The map is replaced by the one getHeaderMap returns, which receives the entries
			// gathered so far.
			analysisSettings = ReportHeader.getHeaderMap(true, analysisSettings, expCondition);
		} else {
			analysisSettings.put("-", "-");
		}

		return analysisSettings;
	}
}
