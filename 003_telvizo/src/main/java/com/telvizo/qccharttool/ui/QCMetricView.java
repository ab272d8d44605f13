/*
 * Builds a Swing panel that shows the metric results of a set of microarrays as a table and as
 * stacked charts. The table has one row per array and one checkbox-headed column per metric; the
 * charts show the checked metrics with threshold bands and a box plot. createUI checks its inputs
 * and then calls showDataInDialog, which reads the results once through setData and orders the
 * rows through sortArrays. generateUI builds the table and buttons, and plot draws the charts
 * through createXYBarChart and getChart. The table model, renderers, tick formatters and tooltips
 * all read shared parallel state: mMicroArrayName holds result-map keys, mMicroArrayArrayName
 * holds barcodes in the same row order, and propertiesMap holds each row's metric strings by key.
 * The export actions redraw charts into temporary images and write a PDF through an XML document,
 * or write a tab-delimited text file.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CGHTable;
import com.telvizo.cgh.ui.components.graphicComponents.SquareLegendIcon;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.telvizo.qccharttool.metricsevaluation.DataValue;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionData;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerXYDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.TextAnchor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Class QCMetricView displays Metric Extraction result data in TableView format.
 */
public class QCMetricView {
	
	/** The log4j logger instance for logging purpose */
	private static Logger objLogger = Logger.getLogger(QCMetricView.class.getName());
	/** The Constant serialVersionUID */	
	private static final long serialVersionUID = 1L;
	/** The mid GAP in pixels between two GUI compoents. */	
	public static int midGAP = 5;				
	/** The side GAP in pixels between GUI compoents and page margin. */
	public static int sideGAP = 10;				 
	/** The default component width in pixels. */
	public static int defaultComponentWidth = 100;		
	/** The default component height in pixels. */
	public static int defaultComponentHeight = 20;		
	/** The mMetricNames array stores the names of the metrics displayed in column headers	 */
	protected String[] mMetricNames = new String[]{};
	/** The mMetricThresholdLower array stores the Lower Threashold limit of each metrics.	 */
	protected double[] mMetricThresholdLower = new double[]{};
	/** The mMetricThresholdLowerWarning array stores the Lower Warning Threashold limit of each metrics. */
	protected double[] mMetricThresholdLowerWarning = new double[]{};
	/** The mMetricThresholdUpper array stores the upper threashold limit for each metrics.	 */
	protected double[] mMetricThresholdUpper = new double[]{};
	/** The mMetricThresholdUpperWarning array stores the upper warning Threashold limit for each metric.	 */
	protected double[] mMetricThresholdUpperWarning = new double[]{};
	/** The properties map stores the properties associated with each Microarray Name.	 */
	HashMap<String, Properties> propertiesMap = new HashMap<String, Properties>();
	/** The name id map stores design infomation corresponding to the Microarray.	 */
	HashMap<String, String> nameIDMAP= new HashMap<String, String>();
	/** this hashmap stores seleted shape (as Object) to that particular display name (as a String).	 */
	HashMap<String,Shape> listOfShape = new HashMap<String,Shape>();
	/** The shape color map contains color to corresponding value map for each shape.	 */
	HashMap<String,ArrayList<HashMap<Color,String>>> shapeColormap=null;
	/** The colorlist contains list of colors corresponding to each microarray.	 */
	private static ArrayList<Color> colorlist = null;
	/** The shapelist contains list of shapes corresponding to each microarray.	 */
	private  HashMap<String, Shape> shapelist= new HashMap<String, Shape>();
	/** The good color variable stores the color corresponding to Metric Result - Good. */
	protected Color goodColor = new Color(-4980993); 
	/** The poor color variable stores the color corresponding to Metric Result - Poor. */
	protected Color poorColor = new Color(-543791); 
	/** The excelent color variable stores the color corresponding to Metric Result - Excellent */
	protected Color excelentColor = new Color(-1379141);
	/** The mMicroArrayName array stores the name of the MicroArray(the key in data map ) */
	protected String[] mMicroArrayName = new String[1];
	/** The mMicroArrayArrayName array stores the names of the Microarray */
	protected String[] mMicroArrayArrayName = new String[1];
	/** The chart scroll pane. */
	protected JScrollPane chartScrollPane = new JScrollPane();
	/** The list of invalid microarray names reported to the user. */
	private ArrayList invalidRoCList = null;
	/** *A flag whether line graph is selected	 */
	private boolean line = true;
	/**	A flag whether bar graph is selected.	*/
	private boolean bar = true;
	/**	Colors used for the distribution curve charts.	*/
	private Color paint[] = {
		Color.BLUE,
		Color.GREEN,
		Color.MAGENTA,
		Color.ORANGE,
		Color.RED,
		Color.CYAN,
		Color.DARK_GRAY,
		Color.LIGHT_GRAY
	};
	/**	The color list		*/	
	ArrayList<Color> colorBy=null;
	/**	the shape list contains shape corresponding to the each microaray in microarraylist	*/
	ArrayList<Integer> shapeBy = null;
	/**	The chart variable that stores the combined X y plot of all metric values	*/
	private JFreeChart chart = null;
	/**	The plots of the displayed metrics.	*/
	private XYPlot[] xyPlot = null;
	/**	Range for y axis for all charts	*/
	private Range range[];
	/**	The export to pdf button which exports chart to pdf on click	*/
	JButton exportToPdfBtn  = null;
	/**	The copy to clipboard button instance.	 */
	JButton copyToClipBoardButton = null;
	/**	The export table to file button. It exports a text file containing table data.	 */
	JButton exportTableToFile = null;	
	/**	The qc table instance.	 */
	private CGHTable qcTable = null;	
	/** The variable finalNoOfMetrics stores the number of displayed metrics. */
	private int finalNoOfMetrics = 0;		 
	/** The extraction data map that stores the extraction data of all selected MicroArrays */
	private ExtractionSetData extractionDataMap = null;
	/** The result data map that stores the extraction result of all the selected MicroArrays */
	private ResultData resultData = null;
	/**	The chart entity stores the details of QCChart	 */
	ChartEntity chartEntity = null;
	/**	The maximum out of range value if any	*/
	double maxOutOfRangeValue = 0;
	/**	The minimum out of range value	if any	 */
	double minOutOfRangeValue =0;
	/**	Path of the file where the chart is exported.	 */
	private String exportFileNamePath = "";
	/**	The qc chart name.	 */
	private String qcChartName = "";
	/**	The query name.	 */
	private String queryName = "";
	/**	The metric set name.	 */
	private String metricSetName = "";
	/**	Title of the metric table.	 */
	private String qcMetrics = CGHMessages.getMessage(10020);
	/**	Name of the column that stores array id.	 */
	private String arrayId = CGHMessages.getMessage(31253);
	/**	Name of the column that stores design information.	 */
	private String designNo = CGHMessages.getMessage(10026);
	/**	Name of the column that stores Global display name.	 */
	private String globalDisplayName = "Global Display Name";
	/**	The final font size which will apply to each label.	 */
	final int FONT_SIZE = 4;
	/**	Mnemonic key for export button.	 */
	char exportMnemonic = 'O';
	/**	Mnemonic key for plot button.	 */
	char plotMnemonic = 'P';
	/**	Mnemonic key for select all button.	 */
	char selectAllMnemonic = 'S';
	/**	Mnemonic key for copy to clipboard button.	 */
	char copyMnemonic = 'c';
	/** The chart instance.	 */
	ChartPanel chartPanel1;
	/**	The no of design columns the constant defines the number of columns which will be displayed in front of the table.
	 * The table has these columns locked */
	private int noOfDesignColumns = 3; 
	/**	The content pane which stores the display created for displaying chart.	 */
	private JPanel contentPane;
	/**	The chart panel contains JPanel instance which displays a bar and distribution curve.	 */
	private JPanel chartPanel;
	/**	The legends panel instance.	 */
	private JPanel legendsPanel;
	/**	The panel with the result status legends.	 */
	private JPanel jpnlLegends;
	/**	The panel holding the status legends and the limit descriptions.	 */
	private JPanel panel;
	/**	Whether the data was already read.	 */
	private boolean isDataSet = false;
	
	/**
	 * Gets the edits the menu.
	 *
	 * @param cp the cp
	 * @return the edits the menu
	 */
	public JMenuBar getEditMenu(final Component cp)
	{
		// Builds a menu bar with a single Edit menu whose Copy item, reachable by click or Ctrl+C,
		// copies the given component as an image through copyItem_actionPerformed. The component
		// is captured as a final parameter, so every use of the item copies that same component.
		// showDistributionCurve installs this bar on its dialog so the grid of histograms can be
		// copied.
		JMenuBar mainMenu= new JMenuBar();
		JMenuItem copyItem = new JMenuItem();
		JMenu editMenu = new JMenu();
		
		copyItem.setMnemonic('C');
		copyItem.setText(CGHMessages.getMessage(6071));	
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				copyItem_actionPerformed(cp);
			}
		});
		editMenu.setText("Edit");
		editMenu.setMnemonic('E');
		editMenu.setBackground(Color.lightGray);
		mainMenu.add(editMenu);
		editMenu.add(copyItem);	
		return mainMenu;
	}
	
	/**
	 * Copy item_action performed.
	 *
	 * @param cp the cp
	 */
	protected void copyItem_actionPerformed(Component cp)
	{
		// Shows a wait cursor on the component while it is wrapped as an image selection and put
		// on the system clipboard, then sets the default cursor back.
		cp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Passing the selection as the second argument of setContents means it also serves as the
		// clipboard owner, so it is the object notified when later contents replace it.
		ComponentImageSelection sel = new ComponentImageSelection(cp);
		clipboard.setContents(sel, sel);
		cp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
	}
	
	
	/**
	 * Creates the panel with the metric table and the chart.
	 * 
	 * @param chartEntity1
	 * 					the chart entity
	 * @param resultData1
	 * 					the result data
	 * @param extractionDataMap1
	 * 					the extraction data map1
	 * @return the j panel
	 */
	public JPanel createUI(ChartEntity chartEntity1, ResultData resultData1, ExtractionSetData extractionDataMap1) {
		// Every early exit returns a new empty panel rather than null, so a caller can always add
		// the result to its layout. The full content pane is returned only when all of these hold:
		// the Quality tab is selected or no tab is recorded, the three inputs are non-null, the
		// metric set has metrics and the extraction set has data. The inputs are copied into
		// fields only after these checks, so a rejected call leaves the view's earlier state as it
		// was.
		try {
			WorkSpace ws = WorkSpace.getInstance();
			String tabName = (String)ws.get(CGHWorkspaceKeys.SELECTED_TAB);
			// A null tab name passes this test, so the view is still built when the workspace has
			// no selected tab recorded.
			if(tabName != null && !tabName.equalsIgnoreCase("Quality"))
			{
				return new JPanel();
			}
			if(resultData1 == null || extractionDataMap1==null || chartEntity1 == null){
				// getInstance is called before each use of the static CGHUIManager.frame as the
				// dialog parent; its return value is not used.
				CGHUIManager.getInstance();
				JOptionPane.showMessageDialog(CGHUIManager.frame, "Critical Error Occur!"); //Display error,	
				objLogger.debug("Data not available");
				return new JPanel();
			}
			// The metric set is looked up by the chart entity's id through MetricSetUtility. An
			// empty metric map stops the build with an error that names the set's group name.
			int metricSetId= chartEntity1.getMetricSetId();
			MetricSetUtility utility = new MetricSetUtility();
			MetricSetEntity metricSetEntity = utility.getMetricSetEntity(metricSetId);
			LinkedHashMap metricSet = utility.getMetrics(metricSetId);
			
			
			if(metricSet.size()==0){
				CGHUIManager.getInstance();
				JOptionPane.showMessageDialog(CGHUIManager.frame, "No metrics in "+metricSetEntity.getGroupName()+" metric set.","Error",JOptionPane.ERROR_MESSAGE); //Display error,
				objLogger.debug("No metrics in "+metricSetEntity.getGroupName()+" metric set.");
				return new JPanel();
			}
			else if(extractionDataMap1.getData().size()==0){
				CGHUIManager.getInstance();
				JOptionPane.showMessageDialog(CGHUIManager.frame, "No data in selected query.","Error",JOptionPane.ERROR_MESSAGE); //Display error,
				objLogger.debug("No data in query selected.");
				return new JPanel();
			}
			extractionDataMap=extractionDataMap1;
			resultData=resultData1;
			chartEntity=chartEntity1;
			// Create the Content Pane
			contentPane = new JPanel();
			//Set QC chart name
			qcChartName = chartEntity.getQcchartName();
			
			//Set Metric set name
			MetricSetUtility oMetricSetUtility = new MetricSetUtility();
			// The metric set entity is loaded again here only for its group name, which generateUI
			// shows in the header labels.
			MetricSetEntity metricSetEntity1 = oMetricSetUtility.getMetricSetEntity(chartEntity1.getMetricSetId());
			metricSetName = metricSetEntity1.getGroupName();
			
			//Set Query name
			if(chartEntity.getQueryId() == -999)
			{
				// A query id of -999 is shown as "All" without any lookup; any other id is
				// resolved through QueryUtility to the query's name for the header label.
				queryName = "All";
			}
			else{
				QueryUtility queryUtility = new QueryUtility();
				QueryEntity queryEntity = queryUtility.getQueryEntity(chartEntity.getQueryId());
				queryName = queryEntity.getQueryName();
			}
			
			// The order of these calls matters. showDataInDialog fills mMetricNames and the row
			// arrays that generateUI's table model and column loop read. generateUI installs the
			// header checkboxes that selectAll and anyMetricSelected then read.
			showDataInDialog();
			
			// Generate the UI
			generateUI(contentPane);
			
			// Every metric column starts checked, so the first plot draws all metrics. After this
			// call, anyMetricSelected is false only when the table has no metric columns with
			// checkbox headers.
			selectAll(true);
			
			if(anyMetricSelected() == false)
			{
				ws = WorkSpace.getInstance();
				tabName = (String)ws.get(CGHWorkspaceKeys.SELECTED_TAB);
				// The "no metric selected" message appears only when the Quality tab is the
				// selected one. Unlike the test at the top, a null tab name skips the message
				// here.
				if(tabName != null && tabName.equalsIgnoreCase("Quality"))
				{
					CGHUIManager.getInstance();
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10049));
				}
				
			}
			else
			{
				plot();
			}
		
		} catch (DataNotFoundException e) {
			
			// DataNotFoundException comes from setData when the result map is null. It and any
			// CGHException end the build with a generic error dialog and an empty panel, and their
			// message is only logged at debug level.
			CGHUIManager.getInstance();
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Critical Error Occur!"); //Display error,
			objLogger.debug(e.getMessage());
			return new JPanel();
		} catch (CGHException e) {
			
			CGHUIManager.getInstance();
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Critical Error Occur!"); //Display error,
			objLogger.debug(e.getMessage());
			return new JPanel();		}
		
		//Return contentPane
		return contentPane;		
	}
	
	/**
	 * The Class DataNotFoundException.
	 */
	@SuppressWarnings("serial")
	static class DataNotFoundException extends Exception{
		/**
		 * setData throws this when the result data holds no map. The exception carries no detail
		 * message, so only toString gives readable text.
		 */
		public String toString() {
			return "Data Not Found!";
		}
	}
	
	/**
	 * Reads the metric results of all microarrays into the table data.
	 * 
	 * @throws DataNotFoundException if no result data is available
	 */
	@SuppressWarnings("unchecked")
	public void setData() throws DataNotFoundException
	{
		// Fills the per-row state from resultData and extractionDataMap. For each result entry it
		// records the key in mMicroArrayName, the barcode in mMicroArrayArrayName, the design name
		// in nameIDMAP, and a Properties of metric value strings plus the global display name in
		// propertiesMap. Metric names and the four threshold arrays come only from the entry that
		// lands in slot 0, so the table's columns and limits follow that entry's metric map.
		// isError gathers the failures of single entries so that only one warning is shown at the
		// end.
		boolean isError = false;
		HashMap<String, ExtractionResult> dataMap = resultData.getData();
		if (dataMap == null)
		{
			throw new DataNotFoundException();
		}
		Set<Entry<String, ExtractionResult>> dataEntrySet = dataMap
				.entrySet();
		// Both name arrays are sized to the result map, and each entry takes one slot i in
		// iteration order. An entry that throws is caught below before i++, so its slot is reused
		// by the next entry, and unused slots are cut off after the loop.
		mMicroArrayName = new String[dataEntrySet.size()];
		mMicroArrayArrayName = new String[dataEntrySet.size()];
		// i counts the rows stored so far and is also the slot index; j indexes the metrics of the
		// slot-0 entry while names and limits are copied.
		int i = 0, j = 0;
		Map.Entry dataEntry;
		String microArrayName;
		ExtractionResult result;
		HashMap metricsResult;
		String[] metricsName = null;
		MetricResult metricResult;
		Properties property;
		
		WorkSpace ws = WorkSpace.getInstance();
		MicroArrays microArrays  = ws.getMicroArrays();
		
		for (Iterator<Entry<String, ExtractionResult>> iterator = dataEntrySet.iterator(); iterator
				.hasNext();) {
			try{
			dataEntry = (Entry) iterator.next();
			microArrayName = (String) dataEntry.getKey();
			result = (ExtractionResult) dataEntry.getValue();
			mMicroArrayName[i] = microArrayName;
			// Any of these lookups can fail. A result key missing from extractionDataMap, or an
			// entry without a "FeatureExtractor_Barcode" value, leaves data1 or data3 null. The
			// resulting NullPointerException is caught below, so that array is left out of the
			// table and the warning flag is set.
			HashMap<String, ExtractionData> data = extractionDataMap.getData();
			ExtractionData data1 = data.get(microArrayName);
			HashMap<String, DataValue> data2 = data1.getData();
			DataValue data3 = data2.get("FeatureExtractor_Barcode");
			// microArrayName is reused to hold the barcode. The result key stays available as
			// mMicroArrayName[i], which the rest of the loop uses for every map key.
			microArrayName = data3.getValue();
			mMicroArrayArrayName[i] = microArrayName;
			metricsResult = result.getResult();
			Set<Entry> entrySet = metricsResult.entrySet();
			// The threshold arrays are sized by the metric count of the entry in slot 0. Because i
			// advances only after a successful entry, a failure in the first entry makes the next
			// entry allocate them again.
			if (i == 0) {
				metricsName = new String[entrySet.size()];
				mMetricThresholdLower = new double[entrySet.size()];
				mMetricThresholdLowerWarning = new double[entrySet.size()];
				mMetricThresholdUpper = new double[entrySet.size()];
				mMetricThresholdUpperWarning = new double[entrySet.size()];
			}
			j = 0;
			property = new Properties();
			// A missing "Global Display Name" is stored as an empty string. Column 2 of the table,
			// the PDF rows and the text export therefore show a blank value rather than null.
			DataValue dataValue = data2.get("Global Display Name");
			if(dataValue != null){
				property.put("Global Display Name", dataValue.getValue());
			}
			else{
				property.put("Global Display Name","");
			}
			// The design name is found through the workspace's microarray list by result key. An
			// unknown array, or one without a design, maps to "", so every stored row has a
			// non-null nameIDMAP entry.
			MicroArray microArray = microArrays.getFullnHalfMicroArrayList().get(mMicroArrayName[i]);
			if(microArray != null){
				Design design = microArray.getDesign();
				if(design != null)
				{
					nameIDMAP.put(mMicroArrayName[i], design.getName());
				}
				else{
					nameIDMAP.put(mMicroArrayName[i], "");
				}
			}
			else{
				nameIDMAP.put(mMicroArrayName[i], "");	
			}
			for (Iterator iterator2 = entrySet.iterator(); iterator2
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator2.next();
				String metricName = (String) entry.getKey();
				metricResult = (MetricResult) entry.getValue();
				// Limits arrive as nullable Doubles, and a missing limit is stored as NaN.
				// getChart tests Double.isNaN on each of the four arrays to decide which bands,
				// lines and labels it draws for a metric.
				if (i == 0) {
					metricsName[j] = metricName;
					Double value = metricResult.getLowerLimit();
					mMetricThresholdLower[j] = (value == null) ? Double.NaN
							: value.doubleValue();
					value = metricResult.getLowerWarningLimit();
					mMetricThresholdLowerWarning[j] = (value == null) ? Double.NaN
							: value.doubleValue();
					value = metricResult.getUpperLimit();
					mMetricThresholdUpper[j] = (value == null) ? Double.NaN
							: value.doubleValue();
					value = metricResult.getUpperWarningLimit();
					mMetricThresholdUpperWarning[j] = (value == null) ? Double.NaN
							: value.doubleValue();
					j++;
				}
				// Metric values are kept as strings; a null value becomes "". The table model
				// shows "" as "NA" and getChart treats it as NaN. Example: a value of 0.85 is
				// stored as "0.85" and parsed back to 0.85 by the model.
				Double value = metricResult.getValue();
				if (value == null) {
					property.put(metricName, "");					
				} else {
					property.put(metricName, value.toString());
					
				}
			}
			// mMetricNames comes only from the slot-0 entry. Later entries that carry other metric
			// names still store those values in their Properties, but no column reads them.
			if (i == 0) {
				mMetricNames = metricsName;
			}			
			propertiesMap.put(mMicroArrayName[i], property);
			i++;
			if(propertiesMap.size()==0){
				if(isError){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31045), "Warning",
							   JOptionPane.WARNING_MESSAGE); 
				}
				return;
			}
			}
			catch (Exception e) {
				e.printStackTrace();
				isError = true;
			}
		}
		// The row arrays are cut to the number of stored rows, so every index below their length
		// has a Properties entry. Example: five results with one failing entry give arrays of
		// length 4.
		mMicroArrayName = Arrays.copyOf(mMicroArrayName, i);
		mMicroArrayArrayName = Arrays.copyOf(mMicroArrayArrayName, i);
		// A single warning covers every failed entry; the individual exceptions are only printed
		// as stack traces.
		if(isError){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31045), "Warning",
					   JOptionPane.WARNING_MESSAGE); 
		}
	}

	/**
	 * Reads the data and sorts the arrays, only the first time it is called.
	 * 
	 * @throws DataNotFoundException if no result data is available
	 */
	public void showDataInDialog() throws DataNotFoundException
	{
		// isDataSet makes the read and sort run once per view, so later calls keep the current row
		// order and never add rows twice. The flag is set before reading, so if setData throws,
		// later calls also return without trying again.
		if(isDataSet)
		{
			return;
		}
		isDataSet = true;
		// Workspace keys 600044 and 600045 are read as Booleans into the line and bar flags;
		// CheckboxActionListener writes the same keys. An unset key keeps the flag's default of
		// true.
		Boolean objFlag = (Boolean)WorkSpace.getInstance().get(600044);
		if(objFlag != null)
		{
			line = objFlag;
		}
		objFlag = (Boolean)WorkSpace.getInstance().get(600045);
		if(objFlag != null)
		{
			bar = objFlag;
		}
		// sortArrays works on the row arrays that setData builds, so it runs only after the read
		// has finished.
		if(resultData != null)
		{
			setData();
			sortArrays();
		}
	}

	/**
	 * Generate ui.
	 * 
	 * @param contentPane
	 *            the content pane
	 */
	@SuppressWarnings("serial")
	private void generateUI(JPanel contentPane) {
		// Builds the metric table, its header checkboxes, the chart, metric set and query labels,
		// and the button row. It stacks these in a vertical box at the north of contentPane and
		// puts an empty chartPanel in the center, which plot fills later.
		JPanel qcMetricPanel = new JPanel();
		qcTable = new MyTable();
		JPanel btnPanel = getButtonPanel();
		// The model is a read-only view of the shared row state. Row r shows
		// mMicroArrayArrayName[r], then the design name and global display name from maps keyed by
		// mMicroArrayName[r], then one column per mMetricNames entry starting at
		// noOfDesignColumns. Listener registration does nothing, so later changes become visible
		// only through refreshTable or a repaint.
		qcTable.setModel(new TableModel(){
			public int getRowCount() {
				if(propertiesMap ==null){
					return 0;
				}
				// The row count comes from propertiesMap, which setData keeps the same size as the
				// trimmed name arrays.
				return propertiesMap.size();
			}

			public Class<Object> getColumnClass(int column) {
				return Object.class;
			}

			public Object getValueAt(int row, int col) {
				Double value;
				switch(col){
					case 0:
						if (propertiesMap != null && propertiesMap.size()>0)
						return mMicroArrayArrayName[row];
						return col;
					case 1:
						return nameIDMAP.get(mMicroArrayName[row]);
					case 2:
					{
						Properties properties = propertiesMap.get(mMicroArrayName[row]);
						return properties.getProperty("Global Display Name");
					}
					default:
					{
						// A metric cell turns its stored string into a Double, or into "NA" when
						// the string is empty, missing or NaN. Example: "12.5" gives 12.5 and ""
						// gives "NA". CustomisedTable relies on this: a cell that does not parse
						// as a number, such as "NA", keeps the table's default background.
						Properties properties = propertiesMap.get(mMicroArrayName[row]);
						String val = properties.getProperty(mMetricNames[col - noOfDesignColumns]);	
						if(val != null && !val.equals("")){
							value = Double.parseDouble(val);
						}
						else{
							value = Double.NaN;
						}
						if(!Double.isNaN(value)){	
							return value;
						}
						else{
							return "NA";		
						}
					}
				}
			}

			public String getColumnName(int column) {
				switch (column){
					case 0:
					return arrayId;
					case 1:
					return designNo;
					case 2:
					return globalDisplayName;
					default:
					// Metric column c maps to mMetricNames[c - noOfDesignColumns], so with three
					// design columns, column 3 is the first metric.
					return mMetricNames[column - noOfDesignColumns];
				}
			}

			// The count is computed on each call from mMetricNames: three design columns plus one
			// per metric, for example 3 + 5 = 8 for five metrics.
			public int getColumnCount() {
				return noOfDesignColumns + mMetricNames.length;
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object value, int row, int column) {
			}

			public void addTableModelListener(TableModelListener listener) {
			}

			public void removeTableModelListener(TableModelListener listener) {
			}});
		
		// With the default sizes the preferred size is 1030 by 120 pixels (100 * 10 + 20 + 10
		// wide, 20 * 6 high).
		qcTable.setPreferredSize(new Dimension((defaultComponentWidth * 10) + 20 + 10, (defaultComponentHeight * 6)));
		qcTable.setPreferredSize(new Dimension((defaultComponentWidth * 10) + 20 + 10, (defaultComponentHeight * 6)));
		((MyTable)qcTable).setAutoResizeMode();
		qcMetricPanel.setBorder(BorderFactory.createTitledBorder(qcMetrics));
				
		// Every column after the design columns gets the right-aligning renderer and a
		// MetricCheckBoxHeader as header renderer. The same object is registered as a mouse
		// listener on the scrolling header. anyMetricSelected, selectAll and the chart and export
		// builders read the selection by casting these header renderers to JCheckBox.
		Enumeration<?> enumeration = qcTable.getColumnModel().getColumns();
		int columnCount = 0;
		CustomDataRenderer custom = new CustomDataRenderer();
		while (enumeration.hasMoreElements()) {
			TableColumn aColumn = (TableColumn) enumeration.nextElement();
			columnCount++;
	
			// columnCount is 1-based here, so this test skips the first noOfDesignColumns columns.
			// With three design columns, the fourth column is the first to get a checkbox header.
			if (columnCount < noOfDesignColumns + 1) {
				continue;
			}
			aColumn.setCellRenderer(custom);	
			MetricCheckBoxHeader checkboxOnHeader = new MetricCheckBoxHeader(this);
			aColumn.setHeaderRenderer(checkboxOnHeader);
			qcTable.addMouseListenerToHeaders(checkboxOnHeader);
			
		}
		// The line and bar flags are read from the workspace again. A stored value that is not a
		// Boolean throws ClassCastException; it is logged at fatal level with its stack trace, and
		// the flag keeps its current value.
		Object objFlag = WorkSpace.getInstance().get(600044);
		if(objFlag != null)
		{		
			try
			{
				line = (Boolean)objFlag;
			}	
			catch(RuntimeException e1)
			{
				e1.printStackTrace();
				StackTraceElement[] t = e1.getStackTrace();
				objLogger.fatal(e1.getMessage());
				for(int j =0; j < t.length; j++)
				{
					objLogger.fatal(t[j].toString());
				}
			}
		}
		objFlag = WorkSpace.getInstance().get(600045);
		if(objFlag != null) 
		{
			try
			{
				bar = (Boolean)objFlag;
			}
			catch(RuntimeException e1)
			{
				e1.printStackTrace();
				StackTraceElement[] t = e1.getStackTrace();
				objLogger.fatal(e1.getMessage());
				for(int j =0; j < t.length; j++)
				{
					objLogger.fatal(t[j].toString());
				}
			}	
		}
		
		// The array id column is set to 175 pixels and the design column to 75, which are 1.75 and
		// 0.75 times defaultComponentWidth.
		TableColumn col = qcTable.getColumnModel().getColumn(0);
		col.setWidth((int) (defaultComponentWidth * 1.75));
		col.setPreferredWidth((int) (defaultComponentWidth * 1.75));
		col = qcTable.getColumnModel().getColumn(1);
		col.setWidth((int) (defaultComponentWidth * .75));
		col.setPreferredWidth((int) (defaultComponentWidth * .75));
		qcTable.validate();
		qcMetricPanel.setLayout(new GridBagLayout());
		Box verticalBox = Box.createVerticalBox();
		Box horizontalBox = Box.createHorizontalBox();
		//Labels showing the qcChart name, metric set name and query name 
		JPanel panel = new JPanel(new GridLayout(1, 3));
		// The labels use the names createUI resolved, so qcChartName, metricSetName and queryName
		// must be set before generateUI runs.
		JLabel label = new JLabel("Chart: \""+ qcChartName + "\"");
		Font font = new Font("SansSerif", Font.BOLD, 12);
		label.setFont(font);
		panel.add(label);
		label = new JLabel("Metric Set: "+"\""+ metricSetName + "\"");
		label.setFont(font);
		panel.add(label);
		label = new JLabel("Query: "+"\""+ queryName + "\"");
		label.setFont(font);
		panel.add(label);
		verticalBox.add(panel);
		Component createRigidArea = Box.createRigidArea(new Dimension(panel
				.getWidth(), 10));
		verticalBox.add(createRigidArea);
		verticalBox
				.add(
						qcTable,
						new GridBagConstraints(
								1,
								0,
								3,
								1,
								1.0,
								1.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.BOTH,
								new Insets(midGAP, 0, midGAP,
										0), 0,
								0));
		horizontalBox
				.add(
						btnPanel,
						new GridBagConstraints(
								1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHEAST,
								GridBagConstraints.NONE,
								new Insets(0, midGAP,
										midGAP, 0), 0, 0));
		verticalBox.add(horizontalBox);
		// chartPanel starts empty with a preferred height of 550 pixels; each plot call clears it
		// and adds the new chart, checkboxes and legend.
		chartPanel = new JPanel();
		chartPanel.setPreferredSize(new Dimension(qcTable.getWidth(),550));

		contentPane.setLayout(new BorderLayout());
		contentPane.add(verticalBox, BorderLayout.NORTH);
		contentPane.add(chartPanel, BorderLayout.CENTER);
		
		// Freezing the design columns keeps the array id, design and display name visible while
		// the metric columns scroll. In MyTable these frozen cells are drawn by the lockedTable in
		// light gray.
		qcTable.setFrozenColumns(noOfDesignColumns);
		qcTable.validate();
		// The invalid names are joined into a single pattern argument. Example: entries A and B
		// give "A ,B". The message dialog appears only when the list has been set.
		if (invalidRoCList != null) {
			String[] pattern = { null };
			Iterator iter = invalidRoCList.iterator();
			while (iter.hasNext()) {
				if (pattern[0] == null) {
					pattern[0] = iter.next().toString();
				} else {
					pattern[0] = pattern[0] + " ," + iter.next().toString();
				}
			}
			String[] msg = { CGHMessages.getPattern(10126, pattern),
					CGHMessages.getMessage(10127) };
			CGHUIManager.getInstance();
			JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
		}
	}
	
	
	
	/**
	 *  Creates the legend panel with the result status colors, the limit descriptions and the shape and color legends.
	 *
	 * @param topPadding whether the status legends get a titled border
	 * @return the j panel
	 */
	private JPanel getLegendPanel(boolean topPadding)
	{	
		//Creation of poor good legend panel.
		chart.fireChartChanged();
		// The chart is rendered once off screen before the legend is built. Shapes enter
		// listOfShape only through CustomXYLineAndShapeRenderer.getItemShape while points are
		// drawn, so this render is what fills the shape legend's entries.
		chart.createBufferedImage(500, 300);	  	
	  	JLabel jlblGood = null;
	  	JLabel jlblPoor = null;
	  	JLabel jlblExcellent = null;
	  	JLabel jlblNA = null;
	  	JLabel label = null;
	  	JPanel legendPanel = new JPanel();
	  	legendPanel.setLayout(new BorderLayout());
		jpnlLegends = new JPanel();
		jpnlLegends.setLayout(new GridLayout(4, 1));
		// The status labels come from EvaluationEngine.getResultStatus() at positions 0 to 3,
		// paired with poorColor, goodColor, excelentColor and white. getColorByThreshold uses the
		// same positions, so the legend matches the table cell colors.
		jlblPoor = new JLabel(EvaluationEngine.getResultStatus()[0]);
		jlblGood = new JLabel(EvaluationEngine.getResultStatus()[1]); 
		jlblExcellent = new JLabel(EvaluationEngine.getResultStatus()[2]);
		jlblNA = new JLabel(EvaluationEngine.getResultStatus()[3]);
		jlblPoor.setIcon(SquareLegendIcon.getIcon(10,10,poorColor,Color.BLACK));
		jlblGood.setIcon(SquareLegendIcon.getIcon(10,10,goodColor,Color.BLACK));
		jlblExcellent.setIcon(SquareLegendIcon.getIcon(10,10,excelentColor,Color.BLACK));
		jlblNA.setIcon(SquareLegendIcon.getIcon(10,10,Color.WHITE,Color.BLACK));
		jpnlLegends.add(jlblPoor);
		jpnlLegends.add(jlblGood);
		jpnlLegends.add(jlblExcellent);
		jpnlLegends.add(jlblNA);
		//Created for additional message panel
		JPanel messagePanel = new JPanel(new GridLayout(4, 1));
		// These labels explain the LL, LWL, UWL and UL abbreviations that getChart puts on its
		// limit lines.
		label = new JLabel("UL: Upper Limit");
		messagePanel.add(label);
		label = new JLabel("UWL: Upper Warning Limit");
		messagePanel.add(label);
		label = new JLabel("LWL: Lower Warning Limit");
		messagePanel.add(label);
		label = new JLabel("LL: Lower Limit");
		messagePanel.add(label);	
		messagePanel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(),
				new EmptyBorder(0,0,0,6)));
	  	// topPadding selects a titled border with an empty title instead of an etched border with
	  	// right padding; plot passes true.
	  	if (topPadding)
	  	{
			jpnlLegends.setBorder(new TitledBorder(""));
	  	} else {
	  		jpnlLegends.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(),
					new EmptyBorder(0,0,0,6)));
	  	}
		//Putting those two panel in another panel(created above) 
		panel = new JPanel(new GridBagLayout());
		// The status legend and the abbreviation key sit side by side in the panel field, which
		// exportToPdf captures as PoorGoodLegend.jpg. legendsPanel, built below, is captured as
		// legend.jpg. exportToPdfBtn is enabled only by plot, which calls this method, so both
		// fields exist before any export.
		panel.add(jpnlLegends,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(messagePanel,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		
		//This panel contains the shape and color legends
		HashMap<String,Shape> copylistOfShape=(HashMap<String,Shape>) listOfShape.clone();
		legendPanel.add(panel,BorderLayout.WEST);
		legendsPanel = new JPanel(new GridBagLayout());
		
		// Iterates a shallow copy of listOfShape. Each shape key is looked up in the shapeColormap
		// lists that createXYBarChart built, and each color entry becomes one label whose icon is
		// made from that color and the group's shape.
		Set<Entry<String, Shape>> listEntrySet = copylistOfShape.entrySet();
		int j = 0;
		int i = 0;
		Iterator<Entry<String,Shape>> listEntry = listEntrySet.iterator();
	
		int size = 0;
		while(listEntry.hasNext())
		{
			Entry<String, Shape> entry = listEntry.next();
			String str = entry.getKey();
			ArrayList<HashMap<Color,String>> arrList = shapeColormap.get(str);
			for(int k = 0; k< arrList.size();k++)
			{
				HashMap<Color,String> mapColor = arrList.get(k);
				Set<Entry<Color,String>> entrySet = mapColor.entrySet();
				Iterator<Entry<Color,String>> iterator = entrySet.iterator();
				Color c1 = null;
				String labelString = "";
				// Each map in the list holds a single color; if a map held more than one, the last
				// entry iterated would set the label.
				if(entrySet!= null && entrySet.size()>0)
				{
					while (iterator.hasNext()) 
					{
						Map.Entry<Color,String> entry2 = iterator.next();
						c1 = entry2.getKey();
						labelString = entry2.getValue();
					}
				}
				label = new JLabel(labelString);
			
				label.setIcon(SquareLegendIcon.getIcon(10,10,c1,entry.getValue()));
				// Labels wrap to a new grid row once the text on the current row would pass 200
				// characters. Example: labels of 120 and 90 characters total 210, which is over
				// 200, so the second label starts row 1 at column 0.
				if(((size + labelString.length()) > 200))
				{
					i++;
					j=0;
					size = 0;			
				}
				size = size + labelString.length();
				legendsPanel.add(label,new GridBagConstraints(j, i, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
				j++;
			}
					
		}
		// The shape and color legend sits in the center of a scroll pane, beside the fixed status
		// and limit panel on the west.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(legendsPanel);
		legendPanel.add(scrollPane,BorderLayout.CENTER);
		return legendPanel; 		
	}

	/**
	 * Refresh table.
	 */
	protected void refreshTable() {
		// Calls addNotify and repaint so the table shows changed values; the call is skipped
		// before generateUI has created the table. ContextMenuActionListener calls it after
		// changing a display name.
		if (qcTable != null) {
			qcTable.addNotify();
			qcTable.repaint();
		}
	}

	
	/**
	 * This method sorts the selected MicroArray based on following condition. First according to
	 * first ordering column data if there is conflict between values then according to second ordering
	 * column and so on
	 */
	private void sortArrays() {
		
		// Orders the rows by up to three extraction-data columns named by the chart entity, each
		// ascending or descending. It compares each position i with every later position j. When a
		// pair is out of order it swaps both parallel arrays, so keys and barcodes stay aligned.
		// propertiesMap and nameIDMAP need no change because they are keyed by array name. The
		// second column is consulted only when the first compares equal, and the third only when
		// the second also compares equal.
		HashMap<String, ExtractionData> data = extractionDataMap.getData();
		HashMap<String, DataValue> datavalue1,datavalue2;
		ExtractionData data1; 
		ExtractionData data2;
		DataValue value1;
		DataValue value2;
		int k;
		boolean isColumn1date,isColumn2date,isColumn3date;
		String orderByColumn1 = chartEntity.getOrderByColumn();
		String orderByColumn2 = chartEntity.getOrderByColumn2();
		String orderByColumn3 = chartEntity.getOrderByColumn3();
		boolean isAscendingColumn1 = chartEntity.getIsAscending();
		boolean isAscendingColumn2 = chartEntity.getIsAscending2();
		boolean isAscendingColumn3 = chartEntity.getIsAscending3();
		
		boolean orderByColumn1IsColorMode = false;
		boolean orderByColumn1IsQCReportType = false;
		boolean orderByColumn2IsColorMode = false;
		boolean orderByColumn2IsQCReportType = false;
		boolean orderByColumn3IsColorMode = false;
		boolean orderByColumn3IsQCReportType = false;
		// Color mode and QC report type columns are compared as text, using the names QCChartUtil
		// gives their stored values rather than the raw values.
		if (orderByColumn1 != null){
			if (orderByColumn1.equals("FeatureExtractor_ColorMode"))
				orderByColumn1IsColorMode = true;
			else 
			if (orderByColumn1.equals("FeatureExtractor_QCReportType"))
				orderByColumn1IsQCReportType = true;
		}
			 
		if (orderByColumn2 != null) {
			if (orderByColumn2.equals("FeatureExtractor_ColorMode"))
				orderByColumn2IsColorMode = true;
			else
			if (orderByColumn2.equals("FeatureExtractor_QCReportType"))
				orderByColumn2IsQCReportType = true;
	}
		if (orderByColumn3 != null){
			if (orderByColumn3.equals("FeatureExtractor_ColorMode"))
				orderByColumn3IsColorMode = true;
			else
			if (orderByColumn3.equals("FeatureExtractor_QCReportType"))
				orderByColumn3IsQCReportType = true;
		}
		
		//No sorting when no column is selected for ordering
		if(orderByColumn1 == null || orderByColumn1.trim().length()==0 || orderByColumn1.equals("(None)"))
			return;
			
		// Only the first column's date type is looked up before the loops. The second and third
		// are looked up for each tied pair, and every lookup defaults to "text".
		isColumn1date = NameForStatsParams.getType(orderByColumn1,"text").equals("date"); 
		
		for(int i=0;i<mMicroArrayName.length;i++)
		{
			for(int j=i+1;j<mMicroArrayName.length;j++)
			{
				
				data1 	  = data.get(mMicroArrayName[i]);
				data2 	  = data.get(mMicroArrayName[j]);
				datavalue1 = data1.getData();		
				datavalue2 = data2.getData();
				value1 = datavalue1.get(orderByColumn1);
				value2 = datavalue2.get(orderByColumn1);
				String str1 = "";
				String str2 = ""; 
				// A missing value sorts first. If value1 is absent, k is -1 even when value2 is
				// also absent. In ascending order a row without the column therefore stays ahead;
				// in descending order it is swapped behind. Two missing values never give 0, so
				// they never fall through to the next column.
				if(value1 == null)
					k = -1;
				else if(value2 == null)
					k = 1;
				else
				{
					if (orderByColumn1IsColorMode) {
						str1 = value1.getValue();
						str1 = getColorModeValue(str1);
						str2 = value2.getValue();
						str2 = getColorModeValue(str2);
						k = swap(str1,str2,"text");
					} else if (orderByColumn1IsQCReportType) {
						str1 = value1.getValue();
						str1 = getQCReportTypeValue(str1);
						str2 = value2.getValue();
						str2 = getQCReportTypeValue(str2);
						k = swap(str1,str2,"text");
					} else if (isColumn1date) {
						// Dates are turned into epoch milliseconds by dateFormat and passed to
						// swap as strings, together with the column's own value type.
						str1 =  value1.getValue();
						str1 = dateFormat(str1)+"";
						str2 =  value2.getValue();
						str2 = dateFormat(str2)+""; 
						// The value type is upper-cased so that names such as "float", "Double" or
						// "integer" from the data match swap's numeric branches.
						k = swap(str1,str2,value1.getValueType().toUpperCase());
					} else {
						str1 = value1.getValue();
						str2 = value2.getValue();
						k = swap(str1,str2,value1.getValueType().toUpperCase());
					}
				}
				// In ascending order a positive k swaps; in descending order a negative k swaps.
				// Example, ascending numbers: position i holds 7 and j holds 3, so swap returns 1
				// and the rows exchange, moving 3 forward.
				if(isAscendingColumn1)
				{
					if(k > 0){
						String str = mMicroArrayName[i];
						mMicroArrayName[i] = mMicroArrayName[j];
						mMicroArrayName[j] = str;
						str = mMicroArrayArrayName[i];
						mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
						mMicroArrayArrayName[j] = str;
					}
				}
				else
				{
					if(k < 0){
						String str = mMicroArrayName[i];
						mMicroArrayName[i] = mMicroArrayName[j];
						mMicroArrayName[j] = str;
						str = mMicroArrayArrayName[i];
						mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
						mMicroArrayArrayName[j] = str;
					}
				}
				// The second column is reached only when the first compared equal; k is 0 only
				// when swap found equal values, because a missing value gives -1 or 1.
				if(k == 0 && orderByColumn2 != null && orderByColumn2.trim().length()!=0 && !orderByColumn2.equals("(None)"))
				{
					 isColumn2date = NameForStatsParams.getType(orderByColumn2,"text").equals("date");  
					
					value1 = datavalue1.get(orderByColumn2);
					value2 = datavalue2.get(orderByColumn2);
					if(value1 == null)
						k = -1;
					else if(value2 == null)
						k = 1;
					else
					{
						if (orderByColumn2IsColorMode) {
							str1 = value1.getValue();
							str1 = getColorModeValue(str1);
							str2 = value2.getValue();
							str2 = getColorModeValue(str2);
							k = swap(str1,str2,"text");
						} else if (orderByColumn2IsQCReportType) {
							str1 = value1.getValue();
							str1 = getQCReportTypeValue(str1);
							str2 = value2.getValue();
							str2 = getQCReportTypeValue(str2);
							k = swap(str1,str2,"text");
						} else if (isColumn2date) {
							str1 =  value1.getValue();
							str1 = dateFormat(str1)+"";
							str2 =  value2.getValue();
							str2 = dateFormat(str2)+""; 
							k = swap(str1,str2,value1.getValueType().toUpperCase());
						} else {
							str1 = value1.getValue();
							str2 = value2.getValue();
							k = swap(str1,str2,value1.getValueType().toUpperCase());
						}
					}
					if(isAscendingColumn2)
					{
						if(k > 0){
							String str = mMicroArrayName[i];
							mMicroArrayName[i] = mMicroArrayName[j];
							mMicroArrayName[j] = str;
							str = mMicroArrayArrayName[i];
							mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
							mMicroArrayArrayName[j] = str;
						}
					}
					else
					{
						if(k < 0){
							String str = mMicroArrayName[i];
							mMicroArrayName[i] = mMicroArrayName[j];
							mMicroArrayName[j] = str;
							str = mMicroArrayArrayName[i];
							mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
							mMicroArrayArrayName[j] = str;
						}
					}
					// The third column follows the same rules and is reached only when both
					// earlier columns compared equal.
					if(k == 0 && orderByColumn3 != null && orderByColumn3.trim().length()!=0 && !orderByColumn3.equals("(None)"))
					{
					 isColumn3date = NameForStatsParams.getType(orderByColumn3,"text").equals("date");
						value1 = datavalue1.get(orderByColumn3);
						value2 = datavalue2.get(orderByColumn3);
						if(value1 == null)
							k = -1;
						else if(value2 == null)
							k = 1;
						else
						{
								if (orderByColumn3IsColorMode) {
									str1 = value1.getValue();
									str1 = getColorModeValue(str1);
									str2 = value2.getValue();
									str2 = getColorModeValue(str2);
									k = swap(str1,str2,"text"); 
								}
								else if (orderByColumn3IsQCReportType) {
									str1 = value1.getValue();
									str1 = getQCReportTypeValue(str1);
									str2 = value2.getValue();
									str2 = getQCReportTypeValue(str2);
									k = swap(str1,str2,"text");
								}
								else if (isColumn3date) {
									str1 =  value1.getValue();
									str1 = dateFormat(str1)+"";
									str2 =  value2.getValue();
									str2 = dateFormat(str2)+""; 
									k = swap(str1,str2,value1.getValueType().toUpperCase());
								}
								else
								{
									str1 = value1.getValue();
									str2 = value2.getValue();
									k = swap(str1,str2,value1.getValueType().toUpperCase());
								}
							}
							
						if(isAscendingColumn3)
						{
							if(k > 0){
								String str = mMicroArrayName[i];
								mMicroArrayName[i] = mMicroArrayName[j];
								mMicroArrayName[j] = str;
								str = mMicroArrayArrayName[i];
								mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
								mMicroArrayArrayName[j] = str;
							}
						}
						else
						{
							if(k < 0){
								String str = mMicroArrayName[i];
								mMicroArrayName[i] = mMicroArrayName[j];
								mMicroArrayName[j] = str;
								str = mMicroArrayArrayName[i];
								mMicroArrayArrayName[i] = mMicroArrayArrayName[j];
								mMicroArrayArrayName[j] = str;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Date format.
	 *
	 * @param str the str value
	 * @return the long
	 */
	public long dateFormat(String str)
	{
		// Converts a date-time string to epoch milliseconds using the pattern in
		// QCChartPaneManager.pattern, after padding missing time parts. An 11-character string
		// gets "00:00:00", a string shorter than 15 gets ":00:00", and one shorter than 18 gets
		// ":00". A string that still fails to parse gives the current time, so that row sorts as
		// if stamped now. A string shorter than four characters throws from charAt(3) before any
		// parsing.
		char charAt = str.charAt(3);
		DateFormat dateFormat = null;
		// The test checks whether the fourth character is a digit, since '0' to '9' lie between
		// '/' and ';'. Both branches then pad and parse in the same way.
		if(charAt>'/' && charAt<';')
		{
			if(str.length() == 11)
			{
				// By length: 11 characters gain 8 to reach 19, 13 gain 6 to reach 19, 16 gain 3 to
				// reach 19, and 18 or more are left unchanged.
				str = str + "00:00:00";
			}
			else 
			{
				if(str.length() < 15)
				{
					str = str + ":00:00";
				}
				else if(str.length() < 18)
				{
					str = str + ":00";
				}
			}
			dateFormat = new SimpleDateFormat(QCChartPaneManager.pattern);
			Date parse = null;
			try {
				parse =  dateFormat.parse(str);
			} catch (ParseException e) {
				// The parse failure is logged at debug level wrapped in CGHException code 1000,
				// and the current time is returned so the sort can continue.
				objLogger.debug(new CGHException(1000, e).toString());
				return (new Date()).getTime();
			}
			return parse.getTime();
		}
		else
		{
			if(str.length() == 11)
			{
				str = str + "00:00:00";
			}
			else 
			{
				if(str.length() < 15)
				{
					str = str + ":00:00";
				}
				else if(str.length() < 18)
				{
					str = str + ":00";
				}
			}
			dateFormat = new SimpleDateFormat(QCChartPaneManager.pattern);	
			Date parse = null;
			try {
				parse =  dateFormat.parse(str);
			} catch (ParseException e) {
				objLogger.debug(new CGHException(1000, e).toString());
				return (new Date()).getTime();
			}
			return parse.getTime();
		}
	}
	
	/**
	 * This method maps the color mode to string.
	 *
	 * @param value the color mode string 
	 * @return color mode
	 */
	public String getColorModeValue(String value)
	{
		// Returns the name QCChartUtil gives a stored value of the "ColorMode" column; sortArrays
		// compares color modes by these names.
		return QCChartUtil.getColumnName("ColorMode", value);
	}
	
	/**
	 * This method maps the QC Report Type to string.
	 *
	 * @param value the QC Report Type string 
	 * @return QC Report Type
	 */
	public String getQCReportTypeValue(String value)
	{
		// Returns the name QCChartUtil gives a stored value of the "QCReportType" column, for the
		// same text ordering in sortArrays.
		return QCChartUtil.getColumnName("QCReportType", value);
	}

	/**
	 * Compares two values of the given type.
	 * 
	 * @param str1
	 * 				the str1
	 * @param str2
	 * 				the str2
	 * @param type
	 * 				the type
	 * @return the comparison result
	 */
	public int swap(String str1, String str2, String type) {
		// Returns a negative, zero or positive int in compareTo style, with the comparison chosen
		// by the upper-case type name. Example: "10" against "9" gives 1 as INTEGER but -1 as
		// text, because '1' sorts before '9'. The numeric types throw NumberFormatException on
		// empty or non-numeric strings. Boolean.valueOf maps anything other than "true" in any
		// case to false, and false orders before true.
		if (type.equals("FLOAT") || type.equals("DOUBLE")) {
			Double value1 = Double.valueOf(str1);
			Double value2 = Double.valueOf(str2);
			return value1.compareTo(value2);
		} 
		else if (type.equals("INTEGER")) {
			Integer value1 = Integer.valueOf(str1);
			Integer value2 = Integer.valueOf(str2);
			return value1.compareTo(value2);
		} 
		else if (type.equals("BOOLEAN")) {
			Boolean value1 = Boolean.valueOf(str1);
			Boolean value2 = Boolean.valueOf(str2);
			return value1.compareTo(value2);
		} 
		else
		{
			return str1.compareTo(str2);
		}
	}

	/**
	 * Gets the button panel.
	 * 
	 * @return the value
	 */
	private JPanel getButtonPanel() {
		// Creates seven buttons in one GridBagLayout row in a fixed order: plot, distribution
		// curve, select all, deselect all, PDF export, table export and copy. Each button calls
		// its method. The PDF export, table export and copy buttons are kept in fields and start
		// disabled; plot enables them, because PDF export and copy need chartPanel1, xyPlot and
		// the legend panels that only plot creates.
		JPanel jpnlButtons = null;
		String plot = CGHMessages.getMessage(10038);
		String selectAll = CGHMessages.getMessage(6239);
		String deSelectAll = CGHMessages.getMessage(6240);
		String exportToPdf = CGHMessages.getMessage(31181);
		String exportToFile = CGHMessages.getMessage(31182);
		String showDistributionCurve = CGHMessages.getMessage(10017);
		String copyToClipBoard = CGHMessages.getMessage(31227);
		JButton plotBtn = null;
		JButton selectAllBtn = null;
		JButton deSelectAllBtn = null;
		JButton showDistCurveButton = null;	
		jpnlButtons = new JPanel();
		plotBtn = new JButton(plot);
		selectAllBtn = new JButton(selectAll);
		deSelectAllBtn = new JButton(deSelectAll);
		exportToPdfBtn = new JButton(exportToPdf);
		showDistCurveButton = new JButton(showDistributionCurve);
		exportTableToFile = new JButton(exportToFile);
		copyToClipBoardButton = new JButton(copyToClipBoard);
		
		//Add action listener which displays a popUp which shows distribution curve for each metric.
		showDistCurveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDistributionCurve();
			}
		});

		// Plot and select all get Alt-key mnemonics from the plotMnemonic and selectAllMnemonic
		// fields.
		plotBtn.setMnemonic(plotMnemonic);
		selectAllBtn.setMnemonic(selectAllMnemonic);
		
		plotBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plot();
			}
		});
		selectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll(true);
			}
		});
		deSelectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll(false);
			}
		});
		exportTableToFile.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				exportTableToFile();
			}
		});
		copyToClipBoardButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Copies chartPanel1, which plot replaces on every run, so the copy is always the
				// latest chart.
				copyItem_actionPerformed(chartPanel1);
			}
			
		});

		exportToPdfBtn.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				exportToPdf();
			}
		});
		jpnlButtons.setLayout(new GridBagLayout());
		jpnlButtons.add(plotBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(showDistCurveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(selectAllBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(deSelectAllBtn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(exportToPdfBtn, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(exportTableToFile, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		jpnlButtons.add(copyToClipBoardButton, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						midGAP, midGAP, midGAP, midGAP), 0, 0));
		exportToPdfBtn.setEnabled(false);
		copyToClipBoardButton.setEnabled(false);
		exportTableToFile.setEnabled(false);
		return jpnlButtons;
	}
	
	/**
	 * Checks if is any metric selected.
	 * 
	 * @return true, if is any metric selected
	 */
	private boolean anyMetricSelected() {
		// Walks the columns in view order, skips the design columns, and returns true at the first
		// checked header. Null header renderers are skipped; any other header renderer is cast to
		// JCheckBox.
		int columnCount = 0;
		Enumeration<?> enumeration = qcTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn aColumn = (TableColumn) enumeration.nextElement();
			columnCount++;

			// columnCount is 1-based, as in generateUI, so the first noOfDesignColumns columns are
			// skipped.
			if (columnCount < noOfDesignColumns + 1) {
				continue;
			}
			Object headerRenderer = aColumn.getHeaderRenderer();
			if (headerRenderer != null) {
				JCheckBox checkBox = (JCheckBox) headerRenderer;
				if (checkBox.isSelected() == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Number of metric selected.
	 * 
	 * @return the value
	 */
	public int numberOfMetricSelected() {
		// Uses the same column walk as anyMetricSelected, but counts every checked metric header
		// instead of stopping at the first one.
		int columnCount = 0;
		int numberOfMetricSelected = 0;
		Enumeration<?> enumeration = qcTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn aColumn = (TableColumn) enumeration.nextElement();
			columnCount++;

			if (columnCount < noOfDesignColumns + 1) {
				continue;
			}
			Object headerRenderer = aColumn.getHeaderRenderer();
			if (headerRenderer != null) {
				JCheckBox checkBox = (JCheckBox) headerRenderer;
				if (checkBox.isSelected() == true) {
					numberOfMetricSelected++;
				}
			}
		}
		return numberOfMetricSelected;
	}

	/**
	 * Export to pdf.
	 */
	private void exportToPdf() {
		// Writes the current chart view to a PDF. The user picks a target. Each checked metric is
		// redrawn into its own 500 by 200 JPEG in the temp directory, and both legend panels are
		// captured as JPEGs. An XML document lists the images and a table of array ids and display
		// names; it is written to PlotChart.xml and converted by PDFUtil with the stylesheet path
		// from CGHUtil.getProperty. The last used directory is kept in workspace key 600047, which
		// exportTableToFile shares.
		WorkSpace ws = WorkSpace.getInstance();
		String lastDirectoryPath = (String) ws.get(600047);
		File file;
		boolean isFileNameEndWithPDF;
		JFileChooser dir = null;
		try {
			// Directory for save selection.
			if (lastDirectoryPath == null) {
				// The chooser starts in the user's home directory until a directory has been
				// remembered in the workspace.
				dir = new JFileChooser(System.getProperty("user.home"));
			} else {
				dir = new JFileChooser(lastDirectoryPath);
			}
			// Setting configuration for file chooser.
			dir.setAcceptAllFileFilterUsed(false);
			// Disabling the accept-all filter leaves "*.pdf" as the only filter. The default name
			// has no extension, so ".pdf" is appended later.
			dir.addChoosableFileFilter(new FileNameExtensionFilter("*.pdf",
					"pdf"));
			dir.setSelectedFile(new File("QC Chart Extractions"));
			int returnval = dir.showSaveDialog(CGHUIManager.frame);
			/* Display the file popup menu. */
			if (returnval == JFileChooser.APPROVE_OPTION) {
				isFileNameEndWithPDF = false;
				file = dir.getSelectedFile();
				// The chosen file's parent must be an existing directory; otherwise the export
				// ends with an error dialog.
				if(!(file.getParentFile().exists() && file.getParentFile()
							.isDirectory()))
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Invalid Directory!", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A name is accepted with no dot, or with exactly one dot followed by "pdf" in any
				// case. Example: "report.PDF" is used as is, "report" later gets ".pdf", and
				// "my.report.pdf" or "report.txt" is refused.
				String name = file.getName();
				//Lets check whether file name finally contains .PDF
				if(name.contains(new String(".")))
				{
					String[] arr = name.split("\\.");
					if(arr.length >2)
					{
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								"Invalid File Name!", "Error",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (arr[1].toUpperCase().equals("PDF") == false)
					{
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								"Invalid File Name!", "Error",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					else
					{
						exportFileNamePath = file.getAbsolutePath();
						isFileNameEndWithPDF = true;
					}
				}
				else
					exportFileNamePath = file.getAbsolutePath();
			} else
				return;
			// isFileNameEndWithPDF records whether the path already ends in .pdf, so the existence
			// check and the final conversion add the extension only when it is missing.
			boolean isFileAlreadyPresent = false;
				// to check whether file name entered by the user already
				// exists.
			
			do {
				isFileAlreadyPresent = false;
				{
					File pdfFile = null;
					if(isFileNameEndWithPDF)
					{
						pdfFile = new File(exportFileNamePath);
					}
					else
					{
						pdfFile = new File(exportFileNamePath + ".pdf");
					}
					if (pdfFile.exists() == true) 
					{
						int confirmOption = JOptionPane
								.showConfirmDialog(CGHUIManager.frame,
										"File with same name already present. Do you want to overwrite it?",
										"Warning", JOptionPane.OK_CANCEL_OPTION);
						// Any answer but OK (Cancel or closing the prompt) lets the user pick a
						// new file and the loop checks that file again. OK leaves the loop and
						// overwrites the file.
						if (confirmOption != JOptionPane.OK_OPTION) {
							returnval = dir.showSaveDialog(CGHUIManager.frame);
							if (returnval == JFileChooser.APPROVE_OPTION) 
							{
								isFileNameEndWithPDF = false;
								file = dir.getSelectedFile();
								// A newly picked file goes through the same directory and name
								// checks; a failed check ends the export, and the loop then tests
								// whether the new file exists.
								if(file.getParentFile().exists() && file.getParentFile()
											.isDirectory())
								{
									String name = file.getName();
									//Lets check whether file name finally contains .PDF
									if(name.contains(new String(".")))
									{
										String[] arr = name.split("\\.");
										if(arr.length >2)
										{
											JOptionPane.showMessageDialog(CGHUIManager.frame,
													"Invalid File Name!", "Error",
													JOptionPane.ERROR_MESSAGE);
											return;
										}
										if (arr[1].toUpperCase().equals("PDF") == false)
										{
											JOptionPane.showMessageDialog(CGHUIManager.frame,
													"Invalid File Name!", "Error",
													JOptionPane.ERROR_MESSAGE);
											return;
										}
										else
										{
											exportFileNamePath = file.getAbsolutePath();
											isFileNameEndWithPDF = true;
										}
									}
									else
										exportFileNamePath = file.getAbsolutePath();
								}
								else
								{
									JOptionPane.showMessageDialog(CGHUIManager.frame,
											"Invalid Directory!", "Error",
											JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
							else
								return;
							isFileAlreadyPresent = true;

						} else {
							isFileAlreadyPresent = false;
						}
					}
				}
			}
			while(isFileAlreadyPresent);
			// Each checked header adds the model index of its column minus the design column
			// count, which is the index into mMetricNames. Example: with three design columns,
			// model column 4 gives metric 1. columnCount is 0-based here, unlike in
			// anyMetricSelected.
			int noOfMetrics = 0;
			ArrayList<Integer> metricsToDisplay = new ArrayList<Integer>();
			if (mMetricNames != null) {
				noOfMetrics = mMetricNames.length;
				int columnCount = -1;
				Enumeration<?> enumeration = qcTable.getColumnModel()
						.getColumns();
				while (enumeration.hasMoreElements()) {
					TableColumn aColumn = (TableColumn) enumeration
							.nextElement();
					columnCount++;

					if (columnCount < noOfDesignColumns) {
						continue;
					}
					Object headerRenderer = aColumn.getHeaderRenderer();
					if (headerRenderer != null) {
						JCheckBox checkBox = (JCheckBox) headerRenderer;
						if (checkBox.isSelected() == true) {
							metricsToDisplay.add(qcTable.getColumn(
									columnCount).getModelIndex()
									- noOfDesignColumns);
						}
					}
				}
				noOfMetrics = metricsToDisplay.size();
			}
			// Each metric image is 500 pixels wide and this many pixels high, whatever the
			// on-screen chart size.
			int height = 200;
			// Makes sure the temp path ends with a separator before file names are appended to it.
			String tempDir = System.getProperty("java.io.tmpdir");
			if (!tempDir.endsWith(File.separator)) {
				tempDir = tempDir + File.separator;
			}
			ArrayList<String> imagePath = new ArrayList<String>();	
				// getChart writes into xyPlot[i] and range[i], so the on-screen arrays are set
				// aside and fresh arrays sized for the export are used while the PDF charts are
				// built. The finally block puts the displayed arrays back even if saving an image
				// fails. restoreAutoBounds and the line and bar checkboxes then keep working on
				// the visible chart.
				XYPlot[] displayedPlots = xyPlot;
				Range[] displayedRanges = range;
				xyPlot = new XYPlot[noOfMetrics];
				range = new Range[noOfMetrics];
				try {
				for (int i = 0; i < noOfMetrics; i++) {
					// Passing true makes the tick labels row numbers instead of barcodes. Labels
					// are thinned to every 5th, 10th or 20th row once the array count passes 15,
					// 50 or 100.
					JFreeChart chart1 = getChart(i, noOfMetrics,
							metricsToDisplay,true);
					chart1.removeLegend();
					// Image names follow display position, for example PlotChart0.jpg to
					// PlotChart2.jpg for three metrics, and they overwrite files left by an
					// earlier export.
					String path = tempDir
							+ "PlotChart" + i + ".jpg";
					imagePath.add(path);
					ChartUtils.saveChartAsJPEG(new File(path), chart1, 500,
							height);
				}
				} finally {
					xyPlot = displayedPlots;
					range = displayedRanges;
				}
				
				// The legend panels are captured as they currently appear on screen, through the
				// first data flavor of ComponentImageSelection cast to BufferedImage.
				ComponentImageSelection sel = new ComponentImageSelection(legendsPanel);
				BufferedImage bi = (BufferedImage) sel.getTransferData(sel.getTransferDataFlavors()[0]);
				File outputfile = new File(tempDir+"legend.jpg");
				ImageIO.write(bi, "jpg", outputfile);
				sel = new ComponentImageSelection(panel);
				bi = (BufferedImage) sel.getTransferData(sel.getTransferDataFlavors()[0]);
				outputfile = new File(tempDir+"PoorGoodLegend.jpg");
				ImageIO.write(bi, "jpg", outputfile);
				// The directory is remembered only after every image has been written.
				ws.set(600047,
						file.getParentFile().getAbsolutePath());

				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				Document document = documentBuilder.newDocument();
				Element rootElement = document.createElement("QcChart");
				Element em = document.createElement("Name");
				em.appendChild(document.createTextNode("Qc Chart Tool"));
				rootElement.appendChild(em);

				em = document.createElement("date");

				// The date text is month/day/year from Calendar. One is added to MONTH because
				// Calendar counts months from 0, so a MONTH value of 2 is written as 3.
				Calendar now = Calendar.getInstance();
				em.appendChild(document.createTextNode((now.get(Calendar.MONTH) + 1) + "/"
						+ now.get(Calendar.DAY_OF_MONTH) + "/"
						+ now.get(Calendar.YEAR)));
				rootElement.appendChild(em);
				em = document.createElement("Images");
				Element em1 = document.createElement("ImagePart");
				// Images are grouped three per ImagePart. After the 3rd, the 6th and so on, and
				// after the last image, the current part is appended and a new one started.
				// Example: five images give parts of 3 and 2. A single image takes the first
				// branch and ends in one part. With no images the Images element stays empty.
				for (int i = 0; i < imagePath.size(); i++) {
					
					Element em2 = document.createElement("Image");
					em2.appendChild(document.createTextNode(imagePath.get(i)));
					em1.appendChild(em2);
					if(i==0 && imagePath.size() ==1){
					em.appendChild(em1);
					if(i==imagePath.size()-1){
						break;
					}
					em1 = document.createElement("ImagePart");
					continue;
					}
					if(((i+1)%3 == 0) || i== imagePath.size()-1 ){
						em.appendChild(em1);
						if(i==imagePath.size()-1){
							break;
						}
						em1 = document.createElement("ImagePart");
					}
					
				}
				rootElement.appendChild(em);
				em = document.createElement("PoorGoodLegendImage");
				em.appendChild(document.createTextNode(tempDir+ "PoorGoodLegend.jpg"));
				rootElement.appendChild(em);
				em = document.createElement("LegendImage");
				em.appendChild(document.createTextNode(tempDir+ "legend.jpg"));
				rootElement.appendChild(em);
				// The table header lists "Sr. No", the array id and the global display name, and
				// each row carries the same three values numbered from 0. em1 is appended to the
				// table several times, but appending a node that is already a child moves it to
				// the end, so each header and row appears once.
				em = document.createElement("Table");
				em1 = document.createElement("TableHeader");
				Element em2 = document.createElement("Header");
				em2.appendChild(document.createTextNode("Sr. No"));
				em1.appendChild(em2);
				em.appendChild(em1);
				em2 = document.createElement("Header");
				em2.appendChild(document.createTextNode(arrayId));
				em1.appendChild(em2);
				em.appendChild(em1);
				em2 = document.createElement("Header");
				em2.appendChild(document.createTextNode(globalDisplayName));
				em1.appendChild(em2);
				em.appendChild(em1);

				for (int i = 0; i < mMicroArrayArrayName.length; i++) {
					em1 = document.createElement("Row");
					em2 = document.createElement("RowData");
					em2.appendChild(document.createTextNode(i + ""));
					em1.appendChild(em2);
					em2 = document.createElement("RowData");
					em2
							.appendChild(document
									.createTextNode(mMicroArrayArrayName[i]));
					em1.appendChild(em2);
					em.appendChild(em1);
					
					//Adding Global display name to pdf
					em2 = document.createElement("RowData");
					// Rows follow the current sorted order; a missing display name is written as
					// an empty text node.
					Properties properties = propertiesMap.get(mMicroArrayName[i]);
					String property = properties.getProperty("Global Display Name");
					em2.appendChild(document.createTextNode(property == null ? "" : property));
					em1.appendChild(em2);
					em.appendChild(em1);
				}
				rootElement.appendChild(em);
				document.appendChild(rootElement);
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				DOMSource source = new DOMSource(document);
				file = new File(tempDir
						+ "PlotChart.xml");
				// An existing PlotChart.xml is deleted and recreated empty. The results are only
				// logged, and the StreamResult below writes the file in either case.
				if(file.exists())
				{
					boolean isDelete = file.delete();
					if(isDelete)
					{
						objLogger.debug("File deleted successfully");
					}
					else
					{
						objLogger.debug("File not deleted");
					}
					boolean flag = file.createNewFile();
					if(flag)
					{
						objLogger.debug("File created successfully");
					}
					else
					{
						objLogger.debug("File not created");
					}
				}
				StreamResult result = new StreamResult(file);
				transformer.transform(source, result);
				String str = CGHUtil.getProperty("QC_CHART","config/QcChart.xsl");
				if(isFileNameEndWithPDF)
				{
					// The PDF goes to exportFileNamePath, with ".pdf" appended only when the
					// chosen name lacked it; openReport then reports the saved path.
					// convertXML2PDF's result is only logged, and only in the second branch.
					PDFUtil
					.convertXML2PDF(tempDir
							+ "PlotChart.xml",str, exportFileNamePath);
					CGHUtil.openReport("Save Successfull", CGHMessages.getPattern(
							31425, new String[] { exportFileNamePath }), exportFileNamePath);
				}
				else
				{
					boolean flag = PDFUtil
					.convertXML2PDF(tempDir
							+ "PlotChart.xml",str, exportFileNamePath + ".pdf");
					if(flag)
					{
						objLogger.debug("File converted to pdf successfully");
					}
					else
					{
						objLogger.debug("File not converted to pdf");
					}
					CGHUtil.openReport("Save Successfull", CGHMessages.getPattern(
							31425, new String[] { exportFileNamePath + ".pdf" }),
							exportFileNamePath + ".pdf");
				}
					// Only the XML file is removed afterwards. The JPEGs stay in the temp
					// directory until the next export overwrites them.
					boolean flag = file.delete();
					if(flag)
					{
						objLogger.debug("Delete Successful");
					}
					else
					{
						objLogger.debug("Delete Failed");
					}
			} catch (ParserConfigurationException e) {
				// Every caught failure is logged wrapped in CGHException code 1000 and no dialog
				// is shown, so the user gets neither a PDF nor a message.
				objLogger.error(new CGHException(1000, e));
			} catch (TransformerConfigurationException e) {
				objLogger.error(new CGHException(1000, e));
			} catch (TransformerException e) {
				objLogger.error(new CGHException(1000, e));
			} catch (IOException e) {
				objLogger.error(new CGHException(1000, e));
			} catch (UnsupportedFlavorException e) {
				objLogger.error(new CGHException(1000, e));
			}

		}

	/**
	 * Plots the selected metrics, or tells the user that no metric is selected.
	 */
	public void plot() {
		// Rebuilds the whole chart area from the current header selection. createXYBarChart builds
		// the combined chart and fills xyPlot and range. The export and copy buttons are then
		// enabled, and chartPanel is cleared and refilled with the scrolling chart, the line and
		// bar checkboxes and a new legend panel. Each call replaces chart, chartPanel1, xyPlot and
		// the legend fields that the other actions read.
		if(anyMetricSelected() == false)
		{
			CGHUIManager.getInstance();
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10049));
			return;
		}
		chart = createXYBarChart();
		chart.removeLegend();
		exportToPdfBtn.setEnabled(true);
		copyToClipBoardButton.setEnabled(true);
		exportTableToFile.setEnabled(true);
		// Each metric gets 300 pixels of height, or 400 when only one is shown. Width grows by
		// half of 900 for each started block of 30 arrays past the first 30. Example: 75 arrays
		// give ceil(75 / 30) - 1 = 2, then 2 * 0.5 + 1 = 2.0, so three metrics produce an 1800 by
		// 900 panel.
		int heightMultiplier = 300;
		if(xyPlot.length == 1)
		{
			heightMultiplier = 400;
		}
		double widthMultiplier = 1.0;
		if(mMicroArrayArrayName.length > 30)
		{
			widthMultiplier = Math.ceil(mMicroArrayArrayName.length / (double)30) - 1;
			widthMultiplier = (widthMultiplier * 0.5) + 1;
		}
		int width = (int)(900 * widthMultiplier);
		int height = heightMultiplier * xyPlot.length;
		// The same width and height are used as preferred, minimum and maximum draw sizes, so the
		// chart is drawn at exactly this size and the scroll pane scrolls it instead of scaling
		// it. Of the trailing flags, only save and tooltips are turned on.
		chartPanel1 = new ChartPanel(chart, width, height, width, height, width, height,
				false, false, true, false, false, true)
		{
			/** To specify the serial version for java. */
			private static final long serialVersionUID = -2547717490873076546L;

			// Overrides the auto-range reset so each subplot returns to the range getChart
			// computed for it, rather than a range derived from the data. It indexes xyPlot and
			// range by subplot position, so both must hold the displayed plots in subplot order.
			public void restoreAutoBounds()
			{
				CombinedDomainXYPlot xyPlot2 = (CombinedDomainXYPlot) getChart()
				.getXYPlot();
				List subplots = xyPlot2.getSubplots();
				for (int i = 0; i < subplots.size(); i++) {
					xyPlot[i].getRangeAxis().setRange(range[i]);
				}
				updateUI();
			}
		};
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(chartPanel1);
		scrollPane.getViewport().setPreferredSize(new Dimension(300, 500));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JCheckBox lineCheckBox = new JCheckBox();
		JCheckBox barCheckBox = new JCheckBox();
		lineCheckBox.setText(CGHMessages.getMessage(10014));
		lineCheckBox.setActionCommand("LINE_CHECK_BOX");
		barCheckBox.setText(CGHMessages.getMessage(10015));
		barCheckBox.setActionCommand("BAR_CHECK_BOX");
		// The checkboxes start from the line and bar flags, which hold the workspace values or the
		// user's last choice in this view.
		lineCheckBox.setSelected(line == true ? true : false);
		barCheckBox.setSelected(bar == true ? true : false);
		lineCheckBox.addActionListener(new CheckboxActionListener());
		barCheckBox.addActionListener(new CheckboxActionListener());
		TitledBorder titledBorder = new TitledBorder(CGHMessages.getMessage(10016));
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(titledBorder);
		checkBoxPanel.add(lineCheckBox, BorderLayout.WEST);
		checkBoxPanel.add(barCheckBox, BorderLayout.EAST);
		// Removing the old components first keeps repeated plots from stacking charts in the
		// panel.
		chartPanel.removeAll();
		chartPanel.setLayout(new GridBagLayout());
		chartPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		chartPanel.add(checkBoxPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
		// getLegendPanel must run after chart is assigned, because it renders the chart to fill
		// the shape legend.
		chartPanel.add(getLegendPanel(true), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0,0));
		chartPanel.updateUI();
		chartPanel.repaint();
	}
	
	/**
	 *  Listener that lets the user change the number of bins of a histogram.
	 */
	static class BinsActionListener implements ActionListener
	{
		
		/** The xy plot in which bins needs to be changed.	 */
		XYPlot xyPlot;
		/** The data points in plot.	 */
		double[] data;
		/** The bin number.	 */
		int bin;
		
		/**
		 * Constructor .
		 * 
		 * @param plot
		 *            the plot
		 * @param data
		 *            the data
		 * @param bin
		 *            the bin
		 */
		public BinsActionListener(XYPlot plot, double[] data, int bin)
		{
			xyPlot = plot;
			this.data = data;
			this.bin = bin;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			
			// Asks for a bin count until it gets a positive integer or the user cancels, then
			// replaces dataset 0 of the plot with a new frequency histogram of the same data.
			// Empty input, zero, negative numbers and non-numbers each show a message and ask
			// again, prefilled with the bin count in effect when the dialog opened.
			int oldBinSize = bin;
			String newBinSize = null;
			boolean tryAgain = true;
			while(tryAgain) {
				CGHUIManager.getInstance();
				newBinSize = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(10071),
						Integer.toString(oldBinSize));
				if(newBinSize == null) {
					return;
				}
				if (newBinSize.trim().length() < 1) {
					CGHUIManager.getInstance();
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10072));
					tryAgain = true;
				} else {
					try {
						int d = Integer.parseInt(newBinSize);
						if (d <= 0) {
							String[] pattern = { "1",
									Integer.toString(Integer.MAX_VALUE) };
							CGHUIManager.getInstance();
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
									10074, pattern));
							tryAgain = true;
							continue;
						}
						// The new count is kept in bin, so the next use of this menu item suggests
						// it. Example: entering 20 rebuilds the histogram with 20 bins, and the
						// next prompt shows 20.
						bin = d;
						HistogramDataset histDataset = new HistogramDataset();
						histDataset.addSeries("test", data, bin);
						histDataset.setType(HistogramType.FREQUENCY);
						xyPlot.setDataset(0, histDataset);
						tryAgain = false;
					} catch (NumberFormatException e1) {
						try {
							String[] pattern = { "1",
									Integer.toString(Integer.MAX_VALUE) };
							CGHUIManager.getInstance();
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
									10074, pattern));
							tryAgain = true;
						} catch (NumberFormatException e2) {
							CGHUIManager.getInstance();
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10073));
							tryAgain = true;
						}
					}
				}
			}
		}
		
	}

	/**
	 * Show distribution curve. This method display distribution curve frequency for each metric.
	 */
	protected void showDistributionCurve() {
		// Opens a modal 800 by 600 dialog holding one histogram per checked metric, a close
		// button, and the Edit menu whose copy item copies the whole grid of charts as an image.
		// Because the dialog is modal, setVisible(true) does not return until it closes.
		CGHPanel chartPanel;
		if(anyMetricSelected() == false)
		{
			CGHUIManager.getInstance();
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10049));
			return;
		}
		chartPanel = createDistributionCurveChart();
		// Created the scrollpane that will contain chart.
		JScrollPane scrollPane = new JScrollPane(chartPanel);
		JButton colseButton = new JButton(CGHMessages.getMessage(5009));
		
		CGHUIManager.getInstance();
		final JDialog dialog = new JDialog(CGHUIManager.frame, CGHMessages.getMessage(10040),
				true);
		// Created the dialog which can enclose chart.
		dialog.setSize(new Dimension(800, 600));
		dialog.getContentPane().setLayout(new GridBagLayout());
		dialog.getContentPane().add(scrollPane,  new GridBagConstraints(0,0,2,1,1.0,1.0,GridBagConstraints.NORTH, GridBagConstraints.BOTH ,new Insets(0, 0, 0, 0), 0, 0));
		dialog.getContentPane().add(colseButton,  new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE ,new Insets(10, 10, 10, 10), 0, 0));
		colseButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Hides and disposes the dialog; each click on the distribution curve button
				// builds a new one.
				dialog.setVisible(false);
				dialog.dispose();
				
			}
			
		});
		dialog.getContentPane().setVisible(true);
		//Created the edit menus.
		dialog.getRootPane().setJMenuBar(getEditMenu(chartPanel));
		dialog.getContentPane().validate();
		dialog.setVisible(true);
			
	}

	/**
	 * Creates the distribution curve chart.
	 * 
	 * @return the cGH panel
	 */
	@SuppressWarnings("unchecked")
	private CGHPanel createDistributionCurveChart() {
		// Builds one frequency histogram per checked metric over the rows whose value is a number,
		// laid out in a grid of ceil(sqrt(n)) columns. Example: five metrics give 3 columns, so
		// charts fill positions (0,0), (1,0), (2,0), then (0,1) and (1,1).
		int noOfMetrics = 0;
		int noOfArrays = 0;
		ArrayList<Integer> metricsToDisplay = new ArrayList<Integer>();
		if (mMetricNames != null) {
			int columnCount = -1;
			Enumeration<?> enumeration = 
				qcTable.getColumnModel().getColumns();
			while (enumeration.hasMoreElements()) {
				TableColumn aColumn = (TableColumn) enumeration.nextElement();
				columnCount++;

				if (columnCount < noOfDesignColumns) {
					continue;
				}
				Object headerRenderer = aColumn.getHeaderRenderer();
				if (headerRenderer != null) {
					JCheckBox checkBox = (JCheckBox) headerRenderer;
					if (checkBox.isSelected() == true) {
						metricsToDisplay.add(qcTable.getColumn(columnCount)
								.getModelIndex()
								- noOfDesignColumns);
					}
				}
			}
			noOfMetrics = metricsToDisplay.size();
		}
		// The row count comes from propertiesMap, which matches the length of the trimmed name
		// arrays.
		if (mMicroArrayName != null) {
			noOfArrays = propertiesMap.size();
		}
		CGHPanel frame = new CGHPanel();
		frame.setLayout(new GridBagLayout());
		Stroke avgStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		int noOfColumnsInDisplay = (int)Math.ceil(Math.sqrt(noOfMetrics));
		int index, colorIndex = -1;
		for (int i = 0; i < noOfMetrics; i++) {
			
			// Bar colors cycle through the eight entries of paint, so the ninth metric uses blue
			// again.
			colorIndex++;
			if(colorIndex == paint.length)
			{
				colorIndex = 0;
			}
			ArrayList dataList = new ArrayList();
			index = metricsToDisplay.get(i);
			for (int j = 0; j < noOfArrays; j++) {
				Properties properties = propertiesMap.get(mMicroArrayName[j]);
				String val = properties.getProperty(mMetricNames[index]);
				double d = Double.NaN;
				if (val != null && !val.trim().equals("")) {
					d = Double.parseDouble(val);
				}
				// A value is used only when its stored string parses and the table does not show
				// it as "NA" or "NaN". Empty and NaN values are therefore left out, and a metric
				// with no numbers leaves data empty.
				Object s1 = qcTable.getModel().getValueAt(j,
						index + noOfDesignColumns);
				if (!Double.isNaN(d)
						&& !"NaN".equalsIgnoreCase(s1.toString()) && !"NA".equalsIgnoreCase(s1.toString())) {
					dataList.add(d);
				}
			}
			double[] data = new double[dataList.size()];
			int dataIndex = 0;
			for (Iterator iter = dataList.iterator(); iter.hasNext();) {
				Double element = (Double) iter.next();
				data[dataIndex] = element;
				dataIndex++;
			}
			String yAxisLabel = mMetricNames[index];
			NumberAxis xAxis = new NumberAxis(null);
			xAxis.setVisible(true);
			ValueAxis yAxis  = new NumberAxis(null);
			yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	        HistogramDataset histDataset = new HistogramDataset();
	        // The bin count defaults to 10. A missing or non-integer FrequecyDistributionBin
	        // property is logged at fatal level and the default is kept.
	        int bin = 10;
	        try
	        {
	        	bin = Integer.parseInt(CGHUtil.getProperty("FrequecyDistributionBin"));
	        }
	        catch(Exception e)
	        {
				StackTraceElement[] t = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for(int j =0; j < t.length; j++)
                {
                	objLogger.fatal(t[j].toString());
                }
	        }
	        XYPlot plot = new XYPlot(histDataset, xAxis, yAxis ,null);
	        JFreeChart chart = null;
	        boolean isBinMenuRequired;
	        // With no values the plot gets no series, and the bin menu item is created without a
	        // listener, so choosing it does nothing.
	        if(data.length !=0){
	        	isBinMenuRequired = true;
	        	histDataset.addSeries("test", data, bin);
	        	histDataset.setType(HistogramType.FREQUENCY);
	        	XYBarRenderer renderer = new XYBarRenderer();
	            renderer.setDefaultStroke(avgStroke);
	            renderer.setDefaultPaint(paint[colorIndex]);   	        	 
	        	plot.setRenderer(renderer);
	            plot.setOrientation(PlotOrientation.VERTICAL);
	            plot.getDomainAxis().setVisible(true);
	            plot.setDataset(0,histDataset);
	            plot.setRenderer(0,renderer);
	            plot.setRangeAxis(0,yAxis);
	            plot.setDomainAxis(0,xAxis);
	            plot.getDomainAxis().setAutoRange(true);
	        	chart = new JFreeChart(plot);
	        	chart.removeLegend();
	    		chart.setTitle(yAxisLabel);
	    		
	    		
	        }
	        else{
	        	XYBarRenderer renderer = new XYBarRenderer();
	            renderer.setDefaultStroke(avgStroke);
	            renderer.setDefaultPaint(paint[colorIndex]);   	        	 
	        	plot.setRenderer(renderer);
	            plot.setOrientation(PlotOrientation.VERTICAL);
	            plot.getDomainAxis().setVisible(true);
	            plot.setRenderer(0,renderer);
	            plot.setRangeAxis(0,yAxis);
	            plot.setDomainAxis(0,xAxis);
	            plot.getDomainAxis().setAutoRange(true);
	        	chart = new JFreeChart(plot);
	        	chart.removeLegend();
	    		chart.setTitle(yAxisLabel);
	    		
	    		
	        	isBinMenuRequired = false;
	        }
			
    		try {
				// Each histogram is also saved as a 200 by 200 chart.jpg in the working directory,
				// overwritten by every metric in turn; a write failure is only logged.
				ChartUtils.saveChartAsJPEG(new File("chart.jpg"), chart, 200, 200);
			} catch (IOException e1) {
				objLogger.error("Error while creating distribution curve.",e1);
			}
			ChartPanel chartPanel = new ChartPanel(chart);
			
			// The right-click menu has one item for changing the bin count; its listener holds
			// this chart's plot, data and starting bin.
			JPopupMenu menu = new JPopupMenu();
	    	JMenuItem menuItem = null;
	    	
			menuItem = new JMenuItem(CGHMessages.getMessage(10070));
			if(isBinMenuRequired)
			{
				menuItem.addActionListener(new BinsActionListener(plot, data, bin));
			}
			menu.add(menuItem);
			chartPanel.setPopupMenu(menu);
			// The grid panel takes the first chart panel's background, so the gaps between charts
			// match it.
			if (i == 0) {
				frame.setBackground(chartPanel.getBackground());
			}
			// The small preferred size, together with weights of 1.0, lets GridBagLayout share the
			// dialog space equally among the charts.
			chartPanel.setPreferredSize(new Dimension(100, 100));
			frame.add(chartPanel,new GridBagConstraints(i%noOfColumnsInDisplay, i/noOfColumnsInDisplay, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
			
		}
		return frame;
	}
	
	
	/**
	 *  Chart panel that restores the stored range of each plot on auto bounds.
	 */
	class MyChartPanel extends ChartPanel
	{
		/** To specify the serial version for java. */
		private static final long serialVersionUID = 3201958435397775722L;
		
		/**
		 * Constructor
		 * 
		 * @param chart
		 *            - the chart to display
		 */
		public MyChartPanel(JFreeChart chart)
		{
			super(chart);
		}
		
		/**
		 * @see org.jfree.chart.ChartPanel#restoreAutoBounds()
		 */
		public void restoreAutoBounds()
		{
			
			// Resets each subplot's range axis to range[i] when auto range is requested, like
			// plot's anonymous panel. getChart must have filled xyPlot and range for the current
			// subplots.
			CombinedDomainXYPlot xyPlot2 = (CombinedDomainXYPlot) getChart()
			.getXYPlot();
			List subplots = xyPlot2.getSubplots();
			for (int i = 0; i < subplots.size(); i++) {
				XYPlot xyPlot3 = xyPlot[i];
				xyPlot3.getRangeAxis().setRange(range[i]);
			}
			updateUI();
		}
	}
	
	/**
	 * Renderer that draws the first letter of the array's Global Display Name above each data point.
	 */
	class CustomisedXYItemRenderer extends StandardXYItemRenderer
	{
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = -862711063527729653L;
		
		/**
		 * Draws the label of one data item.
		 * 
		 * @param g2
		 *            - Graphics context
		 * @param state
		 *            - holds temporary information during chart updation
		 * @param dataArea
		 *            - the data area
		 * @param info
		 *            - PlotRenderingInfo containing the information pertaining to a plot after drawing
		 * @param plot
		 *            - XYPlot object
		 * @param domainAxis
		 *            - Details of domain axis
		 * @param rangeAxis
		 *            - Details of range axis
		 * @param dataset
		 *            - XYDataset object
		 * @param series
		 *            - This series index
		 * @param item
		 *            - This item index
		 * @param crosshairState
		 *            - Holds state information about crosshair
		 * @param pass
		 *            - For drawing
		 */

		public void drawItem(Graphics2D g2, XYItemRendererState state,
				Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
				ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset,
				int series, int item, CrosshairState crosshairState, int pass) {
			// Draws no shape. Instead it writes, in black, the first character of the array's
			// global display name just off the point: 0.1 above a non-negative value, or 0.2 below
			// a negative one. The array is found by formatting the x value through the domain
			// axis's number format into a barcode and searching mMicroArrayArrayName, so duplicate
			// barcodes resolve to the first matching row.
			if (!getItemVisible(series, item)) {
	            return;
	        }
			Stroke seriesStroke = getItemStroke(series, item);
			g2.setPaint(Color.BLACK);
			g2.setStroke(seriesStroke);
			 double x1 = dataset.getXValue(series, item);
			 double y1 = dataset.getYValue(series, item);
			 if (Double.isNaN(x1) || Double.isNaN(y1)) {
		            return;
		        }
			  RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
			  RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
			  double transX1 = domainAxis.valueToJava2D(x1, dataArea,
			                xAxisLocation);
			  if(y1 < 0)
			  {
				  y1 = y1 - 0.2; 
			  }
			  else
			  {
				  y1 = y1 + 0.1;
			  }
			  double transY1 = rangeAxis.valueToJava2D(y1, dataArea,
					  yAxisLocation);
			  NumberAxis axis = (NumberAxis) plot.getDomainAxis();		
			  // getChart sets a MyNumberFormat on every domain axis it builds. Example: an x value
			  // of 4.0 formats to mMicroArrayArrayName[4].
			  String arrayName = axis.getNumberFormatOverride().format(x1);
			  
			  TableModel model = qcTable.getModel();
			  int size = model.getRowCount();
			  String selected = null;
			  for(int i=0;i<size;i++)
			  {
				  if(mMicroArrayArrayName[i] == null)
					  continue;
				  if(mMicroArrayArrayName[i].equals(arrayName))
				  {
					  try
					  {
						  // Column 2 of the model is the global display name; a null value there
						  // is caught and replaced by an empty string.
						  selected = model.getValueAt(i,2).toString();
					  }
					  catch(NullPointerException e)
					  {
							new CGHException(1001, e).toString();
							selected = "";
					  }
					 g2.drawString(selected.substring(0, 1), (float)transX1, (float)transY1);
					  break;
				  }
			  }
		}
	}
	
	/**
	 *  This class sets user selected string for the array label.
	 */
	class ContextMenuActionListener implements ActionListener{
		/** The string to be set as a label.	 */
		String value;
		/** The index number of the array.	 */
		int index;
		/** The panel on which chart is drawn.	 */
		ChartPanel panel1;

		/**
		 * ContextMenuActionListener constructor.
		 * 
		 * @param chartPanel
		 *            - The instance of the ChartPanel
		 * @param value
		 *            - The string
		 * @param index
		 *            - The index of the array
		 */
		public ContextMenuActionListener(ChartPanel chartPanel, String value,
				int index) {
			this.value = value;
			this.index = index;	
			panel1 = chartPanel;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Writes value into column 2 of row index, then forces the chart panel to redraw and
			// refreshes the table. An index at or beyond the row count skips the write, but the
			// panel and table are still refreshed.
			TableModel model = qcTable.getModel();
			if (model != null) {
				int size = model.getRowCount();
				if (index < size) {
					model.setValueAt(value, index, 2);
				}
				panel1.setRefreshBuffer(true);
				panel1.repaint();
				qcTable.validate();
				refreshTable();
			}
		}
	}
	
	/**
	 * This method cretes X Y Bar Chart object containing all the metrics and every thing that needs to be displayed on the chart.
	 * 
	 * @return JFreeChart the object that shows the graph of all metrics and specified microarray
	 * 			these arrays will be displayed on axis according to the user order
	 */
	@SuppressWarnings("unchecked")
	private JFreeChart createXYBarChart()
	{
		// Builds the stacked chart for the checked metrics. It works out a color per array
		// (colorBy), a shape group per array (shapeBy) and the legend map shapeColormap from the
		// chart entity's color, shape and threshold settings. It then asks getChart for one chart
		// per metric and stacks their plots on a shared domain. Along the way it replaces xyPlot
		// and range, sets finalNoOfMetrics for axis sizing, and may swap colorBy for the static
		// colorlist so colors stay the same between views.
		int noOfMetrics = 0;
		
		ArrayList<Integer> metricsToDisplay = new ArrayList<Integer>();
		
		if (mMetricNames != null) {
			int columnCount = -1;
			Enumeration<?> enumeration = qcTable.getColumnModel().getColumns();
			while (enumeration.hasMoreElements()) {
				TableColumn aColumn = (TableColumn) enumeration.nextElement();
				columnCount++;

				if (columnCount < noOfDesignColumns) {
					continue;
				}
				Object headerRenderer = aColumn.getHeaderRenderer();
				if (headerRenderer != null) {
					JCheckBox checkBox = (JCheckBox) headerRenderer;
					if (checkBox.isSelected() == true) {
						metricsToDisplay.add(qcTable.getColumn(columnCount)
								.getModelIndex()
								- noOfDesignColumns);
					}
				}
			}
			noOfMetrics = metricsToDisplay.size();
		}
		String colForColor; 
		// There are two coloring modes. In the first, each distinct value of a data column gets a
		// random color. In the second, threshold mode, getChart's renderers paint poor results red
		// and all others blue.
		if(!chartEntity.getColorByThresholdRange())
		{
			colForColor = chartEntity.getColumnForPointColor();
			// colorBy is built only once per view and reused by later plots, so the random colors
			// stay the same when the user plots again.
			if(colorBy == null)
			{
				colorBy      = new ArrayList<Color>();
				HashMap<String,Color> colorByValue = null;
				Color tempColor = null ;
				// A null or blank column name counts as no column, and so does any name containing
				// "NONE" in any case.
				if(colForColor!= null && colForColor.trim().length() != 0 && !colForColor.toUpperCase().contains("NONE"))
				{
					colorByValue = new HashMap<String,Color>();
					Random random = new Random();
					for(int i = 0;i<mMicroArrayName.length; i++)
					{
						DataValue data = extractionDataMap.getData().get(mMicroArrayName[i]).getData().get(colForColor);
						String value;
						if(data != null)
						{
							value = extractionDataMap.getData().get(mMicroArrayName[i]).getData().get(colForColor).getValue(); 
						}
						else
						{
							value = "";
						}
						if(colorByValue.containsKey(value))
						{
							tempColor = colorByValue.get(value);
							colorBy.add(tempColor);
						}
						else
						{
							// Each distinct value draws a color whose components lie between 0 and
							// 254 from an unseeded Random, and arrays sharing a value share its
							// color. Example: values A, B, A give colorBy [c1, c2, c1]. A missing
							// value counts as "" and gets a color of its own.
							tempColor = new Color(random.nextInt(255),random.nextInt(255),random.nextInt(255));
							colorByValue.put(value,tempColor);
							colorBy.add(tempColor);
						}
					}
				}
				else
				{
					// Without a color column every array is blue.
					for(int i = 0;i<mMicroArrayName.length; i++)
					{
						colorBy.add(Color.BLUE);
					}
				}
			}
			
			/*This shape map will contains shape corresponding to points as well as shape color lable string*/
			int i = 0;
			// valueArraylistInteger maps each shape-column value to the rows that have it. shapeBy
			// gives each row the index of the first row with its value, which getItemShape uses as
			// the series index when picking a shape. Example: values X, Y, X give shapeBy [0, 1,
			// 0] and groups X -> [0, 2], Y -> [1].
			HashMap<String,ArrayList<Integer>> valueArraylistInteger = new HashMap<String,ArrayList<Integer>>();
			String columnForShape = chartEntity.getColumnForShape();
			//for shape by colorcode.
			shapeBy = new ArrayList<Integer>();
			if(columnForShape!= null && columnForShape.trim().length() != 0 && !columnForShape.toUpperCase().contains("NONE"))
			{
				Integer j;
				HashMap<String,Integer>tempShape= new HashMap<String,Integer>();
				for(i=0;i<mMicroArrayName.length;i++)
				{
					DataValue data = extractionDataMap.getData().get(mMicroArrayName[i]).getData().get(columnForShape);
					String value;
					if(data != null)
					{
						value = extractionDataMap.getData().get(mMicroArrayName[i]).getData().get(columnForShape).getValue(); 
					}
					else
					{
						value = "";
					}
					if(tempShape.containsKey(value))
					{
						j = tempShape.get(value);
						ArrayList<Integer> tempList = valueArraylistInteger.get(value);
						tempList.add(i);
						shapeBy.add(j);
					}
					else
					{
						tempShape.put(value,i);
						shapeBy.add(i);
						ArrayList<Integer> tempList = new ArrayList<Integer>();
						tempList.add(i);
						valueArraylistInteger.put(value,tempList);
					}
				}
			}
			else
			{
				// Without a shape column, every row falls in group "0" with shape index 0.
				valueArraylistInteger.put("0", new ArrayList<Integer>());
				for(i=0;i<mMicroArrayName.length;i++)
				{
					ArrayList<Integer> tempList = valueArraylistInteger.get("0");
					tempList.add(i);
					shapeBy.add(0);
				}
			}
			/* end (shape for microarray according to color code) creation */
			if(colForColor !=null)
			{
				// Builds the legend entries: for each shape group, one "[color value,shape value]"
				// label per distinct color in the group, using display names from QCChartUtil.
				// keySet and values come from the same unchanged HashMap and iterate in the same
				// order, so keySet[i] is the key of the i-th list.
				int k;
				Iterator<ArrayList<Integer>> iterator = valueArraylistInteger.values().iterator();
				Object[] keySet = valueArraylistInteger.keySet().toArray();
				i=0;
				shapeColormap = new HashMap<String,ArrayList<HashMap<Color,String>>>();
				while(iterator.hasNext())
				{
					String value;
					ArrayList<Integer> tempList = iterator.next();
					shapeColormap.put((String)keySet[i],new ArrayList<HashMap<Color,String>>());
					k=tempList.get(0);
					DataValue data;
					String shapeDataValue;
					// For a group of several rows, the shape text is taken from its first row,
					// since all rows in the group share that value. Further rows add a label only
					// when their color is new to the group. Example: rows colored red, red and
					// green give two labels.
					if(tempList.size()>1)
					{
						data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(colForColor);
						value = "[";
						if(data != null)
						{
							String columnFromDisplayName = NameForStatsParams.getDisplayName(colForColor);
							value = value + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue()); 
						}
						else
						{
							value = value + "";	
						}
						shapeDataValue = null;
						// Without a shape column shapeDataValue stays null, and the labels are
						// just "[color value]".
						if(columnForShape!=null){
							data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(columnForShape);
							shapeDataValue =   ",";		
							if(data != null)
							{
								String columnFromDisplayName = NameForStatsParams.getDisplayName(columnForShape);
								shapeDataValue = shapeDataValue + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue());	
							}
						}
						if(shapeDataValue != null)
						{
							value = value + shapeDataValue;
							}
						value =value + "]";
						HashMap<Color,String> colorEntry = new HashMap<Color,String>();
						colorEntry.put(colorBy.get(k), value);
						shapeColormap.get(keySet[i]).add(colorEntry);
						ArrayList<Color> colorList = new ArrayList<Color>();
						colorList.add(colorBy.get(k));
						for(int j=1;j<tempList.size();j++)	//for other elements greater than one
						{
							k=tempList.get(j);
							Color c1 = colorBy.get(k);
							if(!colorList.contains(c1))
							{
								value="[";
								data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(colForColor);
								if(data != null)
								{
									String columnFromDisplayName = NameForStatsParams.getDisplayName(colForColor);
									value = value + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue()); 
								}
								else
								{
									value = value + "";	
								}
								if(shapeDataValue!=null){
									value = value + shapeDataValue;
								}
								value = value + "]";
								colorEntry = new HashMap<Color,String>();
								colorEntry.put(colorBy.get(k), value);
								shapeColormap.get(keySet[i]).add(colorEntry);
								colorList.add(c1);
							}
						}
					}
					else
					{
						HashMap<Color,String> colorEntry = new HashMap<Color,String>();
						value = "[";
						data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(colForColor);
						if(data != null)
						{
							String columnFromDisplayName = NameForStatsParams.getDisplayName(colForColor);
							value = value + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue()); 
						}
						else
						{
							value = value + "";	
						}
						if(columnForShape != null){
							data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(columnForShape);
							value = value + ",";
							if(data != null)
							{
								String columnFromDisplayName = NameForStatsParams.getDisplayName(columnForShape);
								value = value + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue()); 
							}
						}
						value = value + "]";
						colorEntry.put(colorBy.get(k),value);
						shapeColormap.get(keySet[i]).add(colorEntry);
					}
					i++;
				}
			}
			else if(columnForShape != null)
			{
				// With a shape column but no color column, each group gets a single blue label
				// holding its shape value.
				int k;
				shapeColormap = new HashMap<String,ArrayList<HashMap<Color,String>>>();
				Iterator<ArrayList<Integer>> iterator = valueArraylistInteger.values().iterator();
				Object[] keySet = valueArraylistInteger.keySet().toArray();
				i=0;
				while(iterator.hasNext())
				{
					shapeColormap.put((String)keySet[i],new ArrayList<HashMap<Color,String>>());
					ArrayList<Integer> tempList = iterator.next();
					k=tempList.get(0);
					DataValue data = extractionDataMap.getData().get(mMicroArrayName[k]).getData().get(columnForShape);
					String value = "[";
					if(data != null)
					{
						String columnFromDisplayName = NameForStatsParams.getDisplayName(columnForShape);
						value = value + QCChartUtil.getColumnName(columnFromDisplayName, data.getValue()); 
					}
					value =value + "]";
					HashMap<Color,String> colorEntry = new HashMap<Color,String>();
					colorEntry.put(Color.BLUE, value);
					shapeColormap.get(keySet[i]).add(colorEntry);
					i++;
				}
			}
			else
			{
				// With neither column there is a single group "0", with one blue label per
				// displayed metric name.
				shapeColormap = new HashMap<String,ArrayList<HashMap<Color,String>>>();
				ArrayList<HashMap<Color,String>> list = new ArrayList<HashMap<Color,String>>();
				for(i=0; i<metricsToDisplay.size(); i++)
				{
					String metricsName = mMetricNames[metricsToDisplay.get(i)];
					HashMap<Color,String> map= new HashMap<Color,String>();
					map.put(Color.BLUE, metricsName);
					list.add(map);
				}
				shapeColormap.put("0", list);
			}
		}
		else
		{
			/*for this HashMap is created.It contains shape corresponding to points*/
			shapeColormap = new HashMap<String,ArrayList<HashMap<Color,String>>>();
			// Threshold mode uses two fixed groups, "1" for red out-of-range points and "0" for
			// blue in-range points. These are the same keys getItemShape stores in listOfShape.
			ArrayList<HashMap<Color,String>> list = new ArrayList<HashMap<Color,String>>();
			HashMap<Color, String> map = new HashMap<Color, String>();
			map.put(Color.RED, "Out of Range");
			list.add(map);
			shapeColormap.put("1", list);
			list = new ArrayList<HashMap<Color,String>>();
			map = new HashMap<Color, String>();
			map.put(Color.BLUE, "In Range");
			list.add(map);
			shapeColormap.put("0", list);
		}
		// getChart writes xyPlot[i] and range[i] for each display position, so both arrays are
		// sized before the loop.
		JFreeChart[] chart = new JFreeChart[noOfMetrics];
		xyPlot = new XYPlot[noOfMetrics];
		range = new Range[noOfMetrics];
		for (int i = 0; i < noOfMetrics; i++) {
			chart[i] = getChart(i, noOfMetrics, metricsToDisplay,false);
		}
		finalNoOfMetrics = noOfMetrics;
		
		//Sizes the array label space according to the number of displayed metrics.
		CombinedDomainXYPlot xyPlot1 = new CombinedDomainXYPlot()
		{
			/** The Constant serialVersionUID. */
			private static final long serialVersionUID = 3184881126237871431L;
			
			// Before layout, this fixes the domain axis height of the last subplot, whose ticks
			// show the barcodes on screen. The height is the plot area minus 60 per subplot,
			// divided by the subplot count plus 8 (or by 8 for a single metric), plus 60, or 300
			// when more than 15 metrics are shown. Example: a 1200-pixel area with 3 metrics gives
			// (1200 - 180) / 11 ≈ 92.7, so the axis gets about 152.7 pixels.
			@SuppressWarnings( { "unchecked" })
			protected AxisSpace calculateAxisSpace(Graphics2D g2, Rectangle2D plotArea) 
			{
				if (finalNoOfMetrics > 0) {
					List subPlotList = getSubplots();
					double spacing = 60;
					if (finalNoOfMetrics > 15) {
						spacing = 300;
					}
					CombinedRangeXYPlot plot = (CombinedRangeXYPlot) subPlotList.get(finalNoOfMetrics - 1);
					XYPlot xyPlot1 = plot.getSubplots().get(0);
					double height = plotArea.getHeight() - subPlotList.size() * 60;
					double heightOfArrayLabel = (finalNoOfMetrics > 1) ? height / (subPlotList.size() + 8) : height / 8;
					xyPlot1.getDomainAxis().setFixedDimension(heightOfArrayLabel + spacing);
				}
				return super.calculateAxisSpace(g2, plotArea);
			}
			// Returns a fixed space of 2 pixels on each side instead of measuring the shared range
			// axis; each subplot draws its own range axis and label.
			@Override
			protected AxisSpace calculateRangeAxisSpace(Graphics2D g2,
					Rectangle2D plotArea, AxisSpace space) {
				AxisSpace axisSpace = new AxisSpace();
				axisSpace.setBottom(2.0);
				axisSpace.setTop(2.0);
				axisSpace.setLeft(2.0);
				axisSpace.setRight(2.0);
				return axisSpace;
			}
		};
		// Every subplot is added with weight 1, so each metric gets the same height, in display
		// order.
		for (int i = 0; i < chart.length; i++) {
			xyPlot1.add(chart[i].getXYPlot(), 1);
		}
		// The shared domain axis is hidden; the barcodes appear on the subplots' own axes.
		xyPlot1.getDomainAxis().setVisible(false);
		xyPlot1.setRangeAxis(new NumberAxis("Metrics"));
		JFreeChart chart1 = new JFreeChart(xyPlot1);
		// The static colorlist carries the color assignment across views. When the new view has
		// the same number of arrays and of distinct colors as the stored list, the legend colors are remapped
		// position by position and the stored colors are reused. Otherwise the new colors replace
		// them.
		if(colorBy != null)
		{
			if(colorlist == null)
			{
				colorlist = colorBy;
			}
			else
			{
				// a counts the distinct colors in colorBy. The same map then counts into b only
				// the colors of colorlist that colorBy did not have. Example: colorBy [r, g, r]
				// and colorlist [x, y, x] give a = 2 and b = 2, and the sizes match, so the stored
				// colors are reused.
				int a = 0,b=0;
				Color c1;
				HashMap map = new HashMap();
				for(int i=0;i<colorBy.size();i++)
				{
					if(map.containsKey(colorBy.get(i)))
					{
						int value = (Integer)map.get(colorBy.get(i));
						value++;
					}
					else
					{
						map.put(colorBy.get(i),0);
						a++;
					}
				}
				for(int i=0;i<colorlist.size();i++)
				{
					if(map.containsKey(colorlist.get(i)))
					{
						int value = (Integer)map.get(colorlist.get(i));
						value++;
					}
					else
					{
						map.put(colorlist.get(i),0);
						b++;
					}
				}
				// Legend entries are matched by identity with ==. This works because
				// shapeColormap's keys are the very Color objects taken from colorBy. A matched
				// entry is re-keyed with the stored color at the same position; for example, a key
				// equal to colorBy[2] becomes colorlist.get(2).
				if(a==b && colorBy.size() == colorlist.size())
				{
					if(shapeColormap!=null)
					{
						Set<String> keySet = shapeColormap.keySet();
						Iterator<String> iterator = keySet.iterator();
						while(iterator.hasNext())
						{
							 ArrayList<HashMap<Color, String>> arrayList = shapeColormap.get(iterator.next());
							 for(HashMap<Color, String> colorEntry: arrayList)
							 {
								 Set<Entry<Color, String>> entrySet = colorEntry.entrySet();
								 for (Entry<Color, String> entry : entrySet)
								 {
									 c1= entry.getKey();
									 for(int i=0; i<colorBy.size();i++ )
									 {
										 if(c1 == colorBy.get(i))
										 {
											 String s1 = entry.getValue();
											 colorEntry.remove(c1);
											 colorEntry.put(colorlist.get(i), s1);
											 break;
										 }
									 }
								 }
							 }
						}
					}
					// From here on colorBy holds the stored colors, which the bar and point
					// renderers read by row index.
					colorBy = colorlist;
				}
				else
				{
					colorlist = colorBy;
				}
			}
		}
		return chart1;
	}

	/**
	 *  This method returns a XYPlot on which graph displayed.
	 *  
	 * @param i - display index for the metric. 
	 * @param noOfMetrics - metrics need to be displayed
	 * @param metricsToDisplay - list has name of metrics
	 * @param isCalledFromExportToPDF - whether the chart is created for the pdf export
	 * @return JFreeChart
	 */
	@SuppressWarnings("unchecked")
	public JFreeChart getChart(final int i, int noOfMetrics,
			ArrayList<Integer> metricsToDisplay,boolean isCalledFromExportToPDF) {
		// Builds the chart for one metric at display position i. It reads the metric's value for
		// every row in the current order and derives poor, good and excellent bands from the four
		// thresholds. It then combines a plot of bars, connecting line and colored points,
		// xyPlot[i], with a one-item box plot that shares its range axis. Callers must size xyPlot
		// and range first, since the method writes both at index i. The last position, i ==
		// noOfMetrics - 1, gets the axis that labels ticks with barcodes.
		double[] data = new double[propertiesMap.size()];
		boolean[] inOutOfRangeBooleanArr = new boolean[propertiesMap.size()];
		int index = metricsToDisplay.get(i);
		HashMap<String, ExtractionResult> resultDataMap = resultData.getData();
		for (int j = 0; j < propertiesMap.size(); j++) {
			Properties properties = propertiesMap.get(mMicroArrayName[j]);
			String val = properties.getProperty(mMetricNames[index]);
			double d = Double.NaN;
			if (val != null && !val.equals("")) {
				d = Double.parseDouble(val);
			}
			// The table model decides which values are NA: any cell shown as "NA" becomes NaN, and
			// empty strings were already NaN.
			Object s1 = qcTable.getModel().getValueAt(j,
					index + noOfDesignColumns);
			if ("NA".equalsIgnoreCase(s1.toString())) {
				data[j] = Double.NaN;
			} else {
				data[j] = d;
			}
		}
		
		//Storing the result in booleanArray
		for(int j=0;j<propertiesMap.size();j++)
		{
			// A row whose metric result equals status 0 of EvaluationEngine, the status the legend
			// pairs with poorColor, counts as out of range. This flag drives the red or blue
			// coloring and the tooltip text in threshold mode.
			ExtractionResult extractionResult = resultDataMap.get(mMicroArrayName[j]);
			MetricResult metricResult = extractionResult.getResult().get(mMetricNames[index]);
			if(metricResult.getResult().equalsIgnoreCase(EvaluationEngine.getResultStatus()[0]))
				inOutOfRangeBooleanArr[j] = true;
			else
				inOutOfRangeBooleanArr[j] = false;
		}
		
		String yAxisLabel = mMetricNames[index];
		NumberAxis xAxis = null;
		String[] arrayNames = new String[propertiesMap.size()];
		for (int j = 0; j < propertiesMap.size(); j++) {
			arrayNames[j] = mMicroArrayArrayName[j];
		}
		// Only the last chart's axis sets tick fonts and shows formatter text on screen; the other
		// charts' axes show empty tick labels on screen and numbers only in the export.
		if (i == noOfMetrics - 1) {
			@SuppressWarnings("unchecked")
			SymbolAxis axis1 = new SymbolAxis(null, arrayNames){
				/**
				 * The Constant SerialVersionUID.
				 */
				private static final long serialVersionUID = 1756664119083038366L;

				public RectangleInsets getLabelInsets() {
					return new RectangleInsets(15, 15, 15, 15);
				}

				@SuppressWarnings("unchecked")
				protected List refreshTicksHorizontal(Graphics2D g2,
						Rectangle2D dataArea, RectangleEdge edge) {

					List result = new ArrayList();
					// The tick font shrinks with the array count: 12 points under 30 arrays, 10
					// under 70, and 9 otherwise.
					if(mMicroArrayName.length < 30)
					{
						setTickLabelFont(new Font("SansSerif", Font.PLAIN, 12));
					}
					else if(mMicroArrayName.length < 70)
					{
						setTickLabelFont(new Font("SansSerif", Font.PLAIN, 10));
					}
					else
					{
						setTickLabelFont(new Font("SansSerif", Font.PLAIN, 9));
					}
					setTickLabelInsets(new RectangleInsets(15.0,15.0,15.0,15.0));
					if (isAutoTickUnitSelection()) {
						selectAutoTickUnit(g2, dataArea, edge);
					}
					double size = getTickUnit().getSize();
					int count = calculateVisibleTickCount();
					double lowestTickValue = calculateLowestVisibleTickValue();
					//Ticks are only created when at most 500 of them are visible.
					if(count <= 500)
					{
						NumberFormat formatter;
						double currentTickValue;
						String tickLabel;
						for (int i1 = 0; i1 < count; i1++) {
							// Ticks step from the lowest visible value by the tick unit. On screen
							// each label is the barcode from MyNumberFormat, and every tick is
							// rotated by -PI / 4, that is 45 degrees, anchored at its right end.
							currentTickValue = lowestTickValue + (i1 * size);
							formatter =  getNumberFormatOverride();
							if (!(((MyNumberFormat)formatter).isCalledFromExportTOPDF()))
								tickLabel = formatter.format(currentTickValue);
							else{
							// In the export, labels are row numbers thinned by array count: every
							// 20th above 100 arrays, every 10th above 50, every 5th above 15, and
							// all of them otherwise. Example: 60 arrays label ticks 0, 10, 20 up
							// to 50.
							if(mMicroArrayName.length>100)
							{
								if((currentTickValue%20)==0)
									tickLabel = ""+(int)currentTickValue;
								else
									tickLabel = "";
							}
							else if(mMicroArrayName.length>50)
								{
								if((currentTickValue%10)==0)
									tickLabel = ""+(int)currentTickValue;
								else
									tickLabel = "";
								}
							else if(mMicroArrayName.length> 15)
							{
								if((currentTickValue%5)==0)
									tickLabel = ""+(int)currentTickValue;
								else
									tickLabel = "";
							}
							else
								tickLabel = ""+(int)currentTickValue;
							}
							TextAnchor anchor = null;
							TextAnchor rotationAnchor = null;
							double angle = 0.0;

								anchor = TextAnchor.CENTER_RIGHT;
								rotationAnchor = TextAnchor.CENTER_RIGHT;
								angle = -Math.PI / 4.0;
							result.add(new NumberTick(new Double(currentTickValue),
									tickLabel, anchor, rotationAnchor, angle));
						}
					}
					return result;
				}
			};
			axis1.setNumberFormatOverride(new MyNumberFormat(isCalledFromExportToPDF));
			xAxis = axis1;
		} else {
			@SuppressWarnings("unchecked")
			SymbolAxis axis1 = new SymbolAxis(null, arrayNames) {
				/**
				 * To specify the serial version for java.
				 */
				private static final long serialVersionUID = 8979625948877898858L;

				@SuppressWarnings("unchecked")
				protected List refreshTicksHorizontal(Graphics2D g2,
						Rectangle2D dataArea, RectangleEdge edge) {

					List result = new ArrayList();
					// Unlike the last chart, this axis keeps its default font and leaves tick
					// labels empty on screen, so the barcodes appear only once, under the bottom
					// chart.
					double size = getTickUnit().getSize();
					int count = calculateVisibleTickCount();
					double lowestTickValue = calculateLowestVisibleTickValue();
					//Ticks are only created when at most 500 of them are visible.
					if(count <= 500)
					{
						double currentTickValue;
						String tickLabel; 
						NumberFormat formatter;
						for (int i1 = 0; i1 < count; i1++) {
							currentTickValue = lowestTickValue + (i1 * size);
							tickLabel = "";
							formatter =  getNumberFormatOverride();
							if(((MyNumberFormat)formatter).isCalledFromExportTOPDF())
							{
								if(mMicroArrayName.length>100)
								{
									if((currentTickValue%20)==0)
										tickLabel = ""+(int)currentTickValue;
									else
										tickLabel = "";
								}
								else if(mMicroArrayName.length>50)
									{
									if((currentTickValue%10)==0)
										tickLabel = ""+(int)currentTickValue;
									else
										tickLabel = "";
									}
								else if(mMicroArrayName.length> 15)
								{
									if((currentTickValue%5)==0)
										tickLabel = ""+(int)currentTickValue;
									else
										tickLabel = "";
								}
								else
									tickLabel = ""+(int)currentTickValue;
							}
							TextAnchor anchor = null;
							TextAnchor rotationAnchor = null;
							double angle = 0.0;

								anchor = TextAnchor.CENTER_RIGHT;
								rotationAnchor = TextAnchor.CENTER_RIGHT;
								angle = -Math.PI / 4.0;
							result.add(new NumberTick(new Double(
									currentTickValue), tickLabel, anchor,
									rotationAnchor, angle));
						}
					}
					return result;
				}

			};
			axis1.setNumberFormatOverride(new MyNumberFormat(isCalledFromExportToPDF));
			xAxis = axis1;
		}
		ValueAxis yAxis  = new NumberAxis(yAxisLabel)
		{
			/**
			 * To specify the serial version for java.
			 */
			private static final long serialVersionUID = 7569887790470981669L;

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.jfree.chart.axis.ValueAxis#drawLabel(java.lang.String, java.awt.Graphics2D,
			 * java.awt.geom.Rectangle2D, java.awt.geom.Rectangle2D, org.jfree.chart.ui.RectangleEdge,
			 * org.jfree.chart.axis.AxisState)
			 */

			protected AxisState drawLabel(String label, Graphics2D g2,
					Rectangle2D plotArea, Rectangle2D dataArea,
					RectangleEdge edge, AxisState state) {
				// Axis labels longer than 25 characters are cut to 25 characters plus "...".
				// Example: a 30-character metric name shows its first 25 characters and an
				// ellipsis.
				if (label.length() > 25) {
					label = label.substring(0, 25) + "...";
				}
				return super
						.drawLabel(label, g2, plotArea, dataArea, edge, state);
			}

		};
		yAxis.setVisible(true);
		
		// Screen fonts are 10 points with fewer than 5 metrics and 9 otherwise; export fonts are 7
		// points for up to 5 metrics and 8 above that.
		if(!isCalledFromExportToPDF)
		{
			if (noOfMetrics < 5)
			{
				yAxis.setLabelFont(new Font("SansSerif", Font.ITALIC, 10));
				yAxis.setTickLabelFont(new Font("SansSerif", Font.ITALIC, 10));
			} 
			else 
			{
				yAxis.setLabelFont(new Font("SansSerif", Font.ITALIC, 9));
				yAxis.setTickLabelFont(new Font("SansSerif", Font.ITALIC, 9));
			}
		}
		else
		{
			if (noOfMetrics > 5)
			{
				yAxis.setLabelFont(new Font("SansSerif", Font.ITALIC, 8));
				yAxis.setTickLabelFont(new Font("SansSerif", Font.ITALIC, 8));
			} 
			else 
			{
				yAxis.setLabelFont(new Font("SansSerif", Font.ITALIC, 7));
				yAxis.setTickLabelFont(new Font("SansSerif", Font.ITALIC, 7));
			}
		}
		// All three series use the row index as x. The bar and point series keep NaN values, so
		// every row keeps its x slot. The line series skips NaN rows, and
		// arraysApplicableForLineGraph records which row each line item came from, for the
		// tooltip.
		XYSeries seriesForBar = new XYSeries("test");
		XYSeries seriesForLine = new XYSeries("test");
		XYSeries seriesForShape = new XYSeries("test");

		/*
		 * This list will contains indices of array for which value is not NaN.
		 * This will be helpfull for line chart.
		 */
		ArrayList arraysApplicableForLineGraph = new ArrayList();
		// maxDataVal and minDataVal start at 0, so the range always includes zero. Comparisons
		// with NaN are false, so NA rows never change them. isMaxValueSet stays false when no
		// value is above 0; for example, values -3 and -1 leave max at 0, unset, and min at -3.
		double maxDataVal = 0;
		double minDataVal = 0;
		boolean isMaxValueSet = false;
		for (int j = 0; j < data.length; j++) {
			if (data[j] > maxDataVal) {
				maxDataVal = data[j];
				isMaxValueSet = true;
			}
			if (data[j] < minDataVal) {
				minDataVal = data[j];
			}
			seriesForBar.add(j, data[j]);
			seriesForShape.add(j, data[j]);
			if (!Double.isNaN(data[j])) {
				seriesForLine.add(j, data[j]);
				arraysApplicableForLineGraph.add(j);
			}
		}
		String fontType = "SansSerif";
		int fontSize = 9;
		boolean isLowerThresholdNull = Double.isNaN(mMetricThresholdLower[index]);
		boolean isLowerLimitThresholdNull = Double.isNaN(mMetricThresholdLowerWarning[index]);
		boolean isUpperThresholdNull = Double.isNaN(mMetricThresholdUpper[index]);
		boolean isUpperLimitThresholdNull = Double.isNaN(mMetricThresholdUpperWarning[index]);
		double min;
		String label = "";
		
		// Arrays.sort puts NaN after every number, so sortedData[0] is NaN only when every array is NA.
		// It also throws on an empty table, because sortedData[0] is then out of bounds.
		double[] sortedData = Arrays.copyOfRange(data, 0, data.length);
        Arrays.sort(sortedData);
		// min is the smallest value, which can be above 0, unlike minDataVal. When every row is
		// NA, min falls back to the first set threshold in the order LL, LWL, UWL, UL, capped at
		// 0; with no threshold set it stays NaN.
		min = sortedData[0];
		if ((Double.isNaN(min))) {
			if (!isLowerThresholdNull) {
				min = mMetricThresholdLower[index];
			} else if (!isLowerLimitThresholdNull) {
				min = mMetricThresholdLowerWarning[index];
			} else if (!isUpperLimitThresholdNull) {
				min = mMetricThresholdUpperWarning[index];
			} else if (!isUpperThresholdNull) {
				min = mMetricThresholdUpper[index];
			}
			if (min > 0) {
				min = 0;
			}
		} 
		// When no value is above 0, the top falls back to the first set threshold in the order UL,
		// UWL, LWL, LL, and is raised to 0 if it is negative.
		if (!isMaxValueSet)
		{
			if (!isUpperThresholdNull)
			{
				maxDataVal = mMetricThresholdUpper[index];
			} 
			else if (!isUpperLimitThresholdNull)
			{
				maxDataVal = mMetricThresholdUpperWarning[index];
			} 
			else if (!isLowerLimitThresholdNull)
			{
				maxDataVal = mMetricThresholdLowerWarning[index];
			} 
			else if (!isLowerThresholdNull) 
			{
				maxDataVal = mMetricThresholdLower[index];
			}
			if (maxDataVal < 0) 
			{
				maxDataVal = 0;
			}
		}

		/*
		 * Start - creating markers for lowerlimit and upper limit
		 */
		double start;double end;
		// The bands are built from bottom to top, each starting where the previous one ended: poor
		// below LL, good from LL to LWL, excellent from LWL to UWL, good from UWL to UL, and poor
		// above UL. Example for this first band: no LL and min 3 give start 0, end 2.5 and
		// minOutOfRangeValue 3; LL 2 with min -1 gives start -1.5 and end 2.
		if (isLowerThresholdNull) {
			if (min > 0)
			{
				start = 0;
			} 
			else
			{
				start = min - 0.5;
			}
			end = min - 0.5;
			minOutOfRangeValue = min;
		} 
		else
		{
			if (min > 0)
			{
				start = 0;
			} 
			else
			{
				start = min - 0.5;
			}
			end = mMetricThresholdLower[index];
			minOutOfRangeValue = end;
		}

		IntervalMarker lowerLimitMarker = new IntervalMarker(start, end);
		lowerLimitMarker.setPaint(poorColor);
		lowerLimitMarker.setAlpha(0.6f);

		ValueMarker lowerLimitValueMarker = null;
		// The LL line and its "LL = value" label are drawn only when LL is set. The label text is
		// kept, and later bands extend it when limits coincide.
		if (!isLowerThresholdNull) {
			lowerLimitValueMarker = new ValueMarker(end);

			label = "LL = " + mMetricThresholdLower[index];
			lowerLimitValueMarker.setLabel(label);
			lowerLimitValueMarker.setLabelFont(new Font(fontType, Font.PLAIN,fontSize));
			lowerLimitValueMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			lowerLimitValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			lowerLimitValueMarker.setPaint(poorColor);
			lowerLimitValueMarker.setLabelPaint(Color.BLACK);
		}

		// LowerWarningLimit
		if (isLowerThresholdNull) {
			if (isLowerLimitThresholdNull) {
				if (min > 0) {
					start = 0;
				} else {
					start = min - 0.5;
				}
				end = min - 0.5;
			} else {
				if (min > 0) {
					start = 0;
				} else {
					start = min - 0.5;
				}
				end = mMetricThresholdLowerWarning[index];
				label = "LWL = " + mMetricThresholdLowerWarning[index];
			}
		} else {
			// With LL set but no LWL, the good band starts and ends at LL, so it has no height.
			// With both set it spans LL to LWL, and equal limits join their labels; for example,
			// LL 5 and LWL 5 give "LL = 5.0, LWL = 5.0".
			if (isLowerLimitThresholdNull) {
				start = end;
			} else {
				start = mMetricThresholdLower[index];
				end = mMetricThresholdLowerWarning[index];
				if (mMetricThresholdLower[index] == mMetricThresholdLowerWarning[index]) {
					label += ", LWL = " + mMetricThresholdLowerWarning[index];
				} else {
					label = "LWL = " + mMetricThresholdLowerWarning[index];
				}
			}
		}

		IntervalMarker lowerLimitWarningMarker = new IntervalMarker(start, end);
		lowerLimitWarningMarker.setPaint(goodColor);
		lowerLimitWarningMarker.setAlpha(0.6f);

		ValueMarker lowerWarningLimitValueMarker = null;

		if (!isLowerLimitThresholdNull) {
			lowerWarningLimitValueMarker = new ValueMarker(end);

			lowerWarningLimitValueMarker.setLabel(label);
			lowerWarningLimitValueMarker.setLabelFont(new Font(fontType,Font.PLAIN, fontSize));
			lowerWarningLimitValueMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			lowerWarningLimitValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			lowerWarningLimitValueMarker.setPaint(goodColor);
			lowerWarningLimitValueMarker.setLabelPaint(Color.BLACK);
		}

		/*
		 * End
		 */

		/*
		 * Start - For "Excellent" Range
		 */
		if (isLowerThresholdNull) {
			// The excellent band starts at the highest set lower limit (LWL, else LL, else just
			// below min). It ends at the lowest set upper limit (UWL, else UL). With no upper
			// limit it ends at maxDataVal + 1, or + 5 when the previous end is 100 or more.
			// Example: LWL 2 and UWL 8 give a band from 2 to 8.
			if (isLowerLimitThresholdNull) {
				if (min > 0) {
					start = 0;
				} else {
					start = min - 0.5;
				}

				if (isUpperLimitThresholdNull) {
					if (isUpperThresholdNull) {
						if (end < 100) {
							end = maxDataVal + 1;
						} else {
							end = maxDataVal + 5;
						}
						maxOutOfRangeValue = end;
					} else {
						end = mMetricThresholdUpper[index];
						label = "UL = " + mMetricThresholdUpper[index];
					}
				} else {
					end = mMetricThresholdUpperWarning[index];
					label = "UWL = " + mMetricThresholdUpperWarning[index];
				}

			} else {
				start = mMetricThresholdLowerWarning[index];
				if (isUpperLimitThresholdNull) {
					if (isUpperThresholdNull) {
						if (end < 100) {
							end = maxDataVal + 1;
						} else {
							end = maxDataVal + 5;
						}
						maxOutOfRangeValue = mMetricThresholdLowerWarning[index];
					} else {
						end = mMetricThresholdUpper[index];
						if (mMetricThresholdLowerWarning[index] == mMetricThresholdUpper[index]) {
							label += ",UL = " + mMetricThresholdUpper[index];
						} else {
							label = "UL = " + mMetricThresholdUpper[index];
						}
					}
				} else {
					end = mMetricThresholdUpperWarning[index];
					if (mMetricThresholdLowerWarning[index] == mMetricThresholdUpperWarning[index]) {
						label += ",UWL = " + mMetricThresholdLowerWarning[index];
					} else {
						label = "UWL = " + mMetricThresholdUpperWarning[index];
					}
				}
			}
		} else {
			if (isLowerLimitThresholdNull) {
				start = mMetricThresholdLower[index];
				if (isUpperLimitThresholdNull) {
					if (isUpperThresholdNull) {
						maxOutOfRangeValue = maxDataVal + 1;
						if (end < 100) {
							end = maxDataVal + 1;
						} else {
							end = maxDataVal + 5;
						}
						label = "LL = " + mMetricThresholdLower[index];
					} else {
						if (mMetricThresholdLower[index] == mMetricThresholdUpper[index]) {
							label += ",UL = " + mMetricThresholdUpper[index];
						} else {
							label = "UL = " + mMetricThresholdUpper[index];
						}
						end = mMetricThresholdUpper[index];
					}
				} else {
					if (mMetricThresholdLower[index] == mMetricThresholdUpperWarning[index]) {
						label += ",UWL = " + mMetricThresholdUpperWarning[index];
					} else {
						label = "UWL = " + mMetricThresholdUpperWarning[index];
					}
					end = mMetricThresholdUpperWarning[index];
				}
			} else {
				start = mMetricThresholdLowerWarning[index];
				if (isUpperLimitThresholdNull) {
					if (isUpperThresholdNull) {
						if (end < 100) {
							end = maxDataVal + 1;
						} else {
							end = maxDataVal + 5;
						}
						label = "LWL = " + mMetricThresholdLowerWarning[index];
					} else {
						if (mMetricThresholdLowerWarning[index] == mMetricThresholdUpper[index]) {
							label = label + ",UL = " + mMetricThresholdUpper[index];
						} else {
							label = "UL = " + mMetricThresholdUpper[index];
						}
						end = mMetricThresholdUpper[index];
					}
				} else {
					if (mMetricThresholdLowerWarning[index] == mMetricThresholdUpperWarning[index]) {
						label += ",UWL = "+ mMetricThresholdUpperWarning[index];
					} else {
						label = "UWL = " + mMetricThresholdUpperWarning[index];
					}
					end = mMetricThresholdUpperWarning[index];
				}
			}
		}
		IntervalMarker excellentMarker = new IntervalMarker(start, end);
		// With no limits at all the band is painted opaque white, so the chart shows no colored
		// range. With no warning limits there is no excellent range, and the middle band takes the
		// good color.
		if (isLowerThresholdNull && isLowerLimitThresholdNull&& isUpperThresholdNull && isUpperLimitThresholdNull) {
			excellentMarker.setPaint(Color.WHITE);
			excellentMarker.setAlpha(1.0f);
		} else if (isLowerLimitThresholdNull && isUpperLimitThresholdNull) {
			excellentMarker.setPaint(goodColor);
			excellentMarker.setAlpha(0.6f);
		} else {
			excellentMarker.setPaint(excelentColor);
			excellentMarker.setAlpha(0.6f);
		}

		ValueMarker excellentValueMarker = null;
		// The line at the top of the excellent band is drawn when either upper limit exists; its
		// label is the text left by the branches above.
		if (!isUpperLimitThresholdNull || !isUpperThresholdNull) {
			excellentValueMarker = new ValueMarker(end);

			excellentValueMarker.setLabel(label);
			excellentValueMarker.setLabelFont(new Font(fontType, Font.PLAIN,fontSize));
			excellentValueMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			excellentValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			excellentValueMarker.setPaint(excelentColor);
			excellentValueMarker.setLabelPaint(Color.BLACK);
		}

		/*
		 * End
		 */
		// UpperWarningLimit
		if (isUpperLimitThresholdNull) {
			// Without UWL this band collapses to the previous end. With UWL but no UL, its top
			// moves to maxDataVal + 1 (or + 5) and maxOutOfRangeValue becomes UWL. With both set,
			// its top is UL and the label names UL, joined to the previous label when the values
			// are equal.
			start = end;
		} else {
			if (isUpperThresholdNull) {
				if (end < 100) {
					end = maxDataVal + 1;
				} else {
					end = maxDataVal + 5;
				}
				maxOutOfRangeValue = mMetricThresholdUpperWarning[index];
			} else {
				if (isUpperLimitThresholdNull) {
					if (!isLowerLimitThresholdNull) {
						if (!isLowerThresholdNull) {
							if (mMetricThresholdLower[index] == mMetricThresholdUpper[index]) {
								label += ", UL = " + mMetricThresholdUpper[index];
							} else {
								label = "UL = " + mMetricThresholdUpper[index];
							}

						} else {
							if (mMetricThresholdLowerWarning[index] == mMetricThresholdUpper[index]) {
								label += ", UL = " + mMetricThresholdUpper[index];
							} else {
								label = "UL = " + mMetricThresholdUpper[index];
							}
						}

					} else {
						if (!isLowerThresholdNull) {
							if (mMetricThresholdLower[index] == mMetricThresholdUpper[index]) {
								label += ", UL = " + mMetricThresholdUpper[index];
							} else {
								label = "UL = " + mMetricThresholdUpper[index];
							}
						} else {
							label = "UL = " + mMetricThresholdUpper[index];
						}
					}
				} else {
					if (mMetricThresholdUpperWarning[index] == mMetricThresholdUpper[index]) {
						label += ", UL = " + mMetricThresholdUpper[index];
					} else {
						label = "UL = " + mMetricThresholdUpper[index];
					}
				}
				end = mMetricThresholdUpper[index];
			}
		}
		IntervalMarker upperLimitMarker = new IntervalMarker(start, end);
		upperLimitMarker.setPaint(goodColor);
		upperLimitMarker.setAlpha(0.6f);

		ValueMarker upperLimitValueMarker = null;
		// UL gets its own line and label only when it is set; the label is anchored at the top
		// left.
		if (!isUpperThresholdNull) {
			upperLimitValueMarker = new ValueMarker(end);

			upperLimitValueMarker.setLabel(label);
			upperLimitValueMarker.setLabelFont(new Font(fontType, Font.PLAIN,fontSize));
			upperLimitValueMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			upperLimitValueMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
			upperLimitValueMarker.setPaint(goodColor);
			upperLimitValueMarker.setLabelPaint(Color.BLACK);
		}

		/*
		 * Marker for out of Range Variables
		 */
		if (isUpperThresholdNull) {
			// The top poor band runs from the current end up to the axis top. With UL below the
			// largest value, it stretches to maxDataVal + 1 (or + 5 when UL is 100 or more);
			// otherwise it ends 0.5 above UL. Example: UL 10 with a largest value of 14 gives a
			// band from 10 to 15 and an axis top of 15.
			start = end;
		} else {
			start = end;
			end = mMetricThresholdUpper[index];
			maxOutOfRangeValue = mMetricThresholdUpper[index];
			if (end < maxDataVal) {
				if (end < 100) {
					end = maxDataVal + 1;
				} else {
					end = maxDataVal + 5;
				}
			} else {
				if (isLowerThresholdNull && isLowerLimitThresholdNull
						&& isUpperThresholdNull && isUpperLimitThresholdNull) {
				} else {
					end += 0.5;
				}
			}
		}

		IntervalMarker upperMarker = new IntervalMarker(start, end);
		upperMarker.setPaint(poorColor);
		upperMarker.setAlpha(0.6f);

		XYSeriesCollection collForBar = new XYSeriesCollection(seriesForBar);
		XYSeriesCollection collForLine = new XYSeriesCollection(seriesForLine);
		XYSeriesCollection collForSahpe = new XYSeriesCollection(seriesForShape);
		// XYBarDataset gives each x value a bar width of 1.0, that is, one row unit.
		XYBarDataset datasetBarPlot = new XYBarDataset(collForBar, 1.0);
		XYBarDataset datasetLinePlot = new XYBarDataset(collForLine, 1.0);
		XYBarDataset datasetShapePlot = new XYBarDataset(collForSahpe, 1.0);

		// The axis lower bound is 0 when min is above 0 and min - 0.5 otherwise; the upper bound
		// is the last band's end. range[i] keeps this pair for restoreAutoBounds. Example: min -2
		// with an end of 15 gives a range from -2.5 to 15.
		if (min > 0)
			min = 0;
		else
			min = min - 0.5;

		yAxis.setRange(new Range(min, end));
		range[i] = new Range(min,end);
		xyPlot[i] = new XYPlot(datasetBarPlot, xAxis, yAxis, null);
		// REVERSE draws the highest dataset index first and dataset 0 last, so the primary bars
		// are painted over the other layers.
		xyPlot[i].setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);

		// Generating custom tooltip as generateToolTip method is fully
		// overridden.
		class CustomXYToolTipGenerator extends StandardXYToolTipGenerator {
			/**
			 * To specify the serial version for java.
			 */
			private static final long serialVersionUID = -8442519561068805207L;
			boolean[] inOutOfRangeBooleanArr1; 
			String parent;
			public CustomXYToolTipGenerator(boolean[] inOutOfRangeBooleanArr,double max, double min, String parent)
			{
				inOutOfRangeBooleanArr1 = inOutOfRangeBooleanArr;
				this.parent = parent;
			}
			/**
			 * Builds the tooltip for one item: the barcode in bold, then either the color and
			 * shape column values or the threshold state, then the y value. Line items are mapped
			 * back to their row through arraysApplicableForLineGraph, because the line series
			 * skips NA rows; bar items use the item index directly. Example: with row 1 NA, line
			 * item 1 is row 2.
			 */
			public String generateToolTip(XYDataset dataset, int series,
					int item) {
				int pos;String str;
				if (!parent.equalsIgnoreCase("Bar"))
					pos = (Integer) arraysApplicableForLineGraph.get(item);
				else
					pos = item;
				String s1 = "<html><b>";
				s1 = s1+mMicroArrayArrayName[pos];
				s1 = s1+"</b>";
				if(!chartEntity.getColorByThresholdRange())
				{
					String styleColumn = chartEntity.getColumnForPointColor();
					// The data value is looked up before the column name is checked; a null or
					// blank column name adds nothing to the tooltip.
					DataValue value = (extractionDataMap.getData().get(mMicroArrayName[pos])).getData().get(styleColumn);
					if(styleColumn !=null && !styleColumn.trim().equals(""))
					{
						styleColumn = NameForStatsParams.getDisplayName(styleColumn);
						str = "";
						if(value != null)
						{
							str = QCChartUtil.getColumnName(styleColumn, value.getValue());
						}
						s1 = s1 + "<br>Color By Column=" + styleColumn + ", value=" +str;
					}
					styleColumn = chartEntity.getColumnForShape();
					value = (extractionDataMap.getData().get(mMicroArrayName[pos])).getData().get(styleColumn);
					if(styleColumn !=null && !styleColumn.trim().equals(""))
					{
						styleColumn = NameForStatsParams.getDisplayName(styleColumn);
						str = "";
						if(value != null)
						{
							str = QCChartUtil.getColumnName(styleColumn, value.getValue());
						}
						s1 = s1 + "<br>Shape By Column=" + styleColumn + ", value=" +str;
					}
				}
				else
				{
					if(inOutOfRangeBooleanArr1[pos])
						s1 = s1+"<br>Out Of Threshold Range";
					else
						s1 = s1+"<br>In Threshold Range";
				}
				s1 = s1+"<br>value="+dataset.getY(series, item);
				s1 = s1+"</html>";
				return s1;
			}
			@Override
			public boolean equals(Object obj) {
				return super.equals(obj);
			}
			@Override
			public int hashCode() {
				return super.hashCode();
			}
		}
		CustomXYToolTipGenerator toolTipGenerator = new CustomXYToolTipGenerator(inOutOfRangeBooleanArr,maxOutOfRangeValue, minOutOfRangeValue,"Bar");
		
		class CustomBarRenderer extends XYBarRenderer
		{
			/** To specify the serial version for java.		 */
			private static final long serialVersionUID = 1528214396181293089L;
			boolean[] inOutOfRangeBooleanArr1;
			CustomBarRenderer(double minOutOfRangeValue, double maxOutOfRangeValue, boolean[] inOutOfRangeBooleanArr)
			{
				inOutOfRangeBooleanArr1 = inOutOfRangeBooleanArr;
			}
			/**
			 * Gives each bar its color: in threshold mode red or blue from the out-of-range flag,
			 * otherwise colorBy at the item index, which equals the row because every row has a
			 * bar item.
			 */
			public Paint getItemPaint(int row, int column) {
				
				if(chartEntity.getColorByThresholdRange())
				{
					if(inOutOfRangeBooleanArr1[column])
						return Color.RED;
					else
						return Color.BLUE;
				}
				else {
					return colorBy.get(column);
				}
			}
			@Override
			public boolean equals(Object obj) {
				return super.equals(obj);
			}
			@Override
			public int hashCode() {
				return super.hashCode();
			}
		}
		// OutOfRange Plot
		CustomBarRenderer barRenderer = new CustomBarRenderer(minOutOfRangeValue, maxOutOfRangeValue,inOutOfRangeBooleanArr);
		// A margin of 0.9 trims 90% from each bar's width, leaving thin bars one tenth of a row
		// unit wide.
		barRenderer.setMargin(0.9);
		barRenderer.setDefaultToolTipGenerator(toolTipGenerator);
		barRenderer.setSeriesPaint(0, Color.BLUE);
		barRenderer.setDefaultStroke(new BasicStroke(1.0f));
		barRenderer.setDrawBarOutline(false);
		barRenderer.setShadowVisible(false);
		xyPlot[i].setOrientation(PlotOrientation.VERTICAL);

		class LineRenderer extends StandardXYItemRenderer
		{
			/** To specify the serial version for java.		 */
			private static final long serialVersionUID = 1L;
			
			public LineRenderer(int noOfMetrics) {
				super();
			}
			public Paint getBasePaint() {
				return Color.BLUE;
			}
			public Paint getBaseFillPaint() {
				return Color.BLUE;
			}
			@Override
			public boolean equals(Object obj) {
				return super.equals(obj);
			}
			@Override
			public int hashCode() {
				return super.hashCode();
			}
		}

		LineRenderer lineRenderer = new LineRenderer(noOfMetrics);

		StandardXYItemRenderer goodRenderer = new StandardXYItemRenderer();
		goodRenderer.setDefaultPaint(goodColor);

		StandardXYItemRenderer poorRenderer = new StandardXYItemRenderer();
		poorRenderer.setDefaultPaint(poorColor);

		class CustomXYLineAndShapeRenderer extends XYLineAndShapeRenderer {
			/** To specify the serial version for java.			 */
			private static final long serialVersionUID = 194132713030981983L;
			boolean[] inOutOfRangeBooleanArr1;
			String columnForShape;

			CustomXYLineAndShapeRenderer(double minOutOfRangeValue,
					double maxOutOfRangeValue, boolean[] inOutOfRangeBooleanArr,String columnForShape) {
				inOutOfRangeBooleanArr1 = inOutOfRangeBooleanArr;
				this.columnForShape = columnForShape;
			}
			/**
			 * This renderer never draws lines, only one shape per row, so the point layer stays
			 * separate from the line renderer at index 3.
			 */
			public boolean getItemLineVisible(int series, int item) {
				return false;
			}

			public Paint getItemPaint(int row, int column) {
				if (chartEntity.getColorByThresholdRange()) {
					if (inOutOfRangeBooleanArr1[column])
						return Color.RED;
					else
						return Color.BLUE;
				} else {
					return colorBy.get(column);
				}
			}

			/**
			 * Shapes come from the renderer's own series shapes. In threshold mode, out-of-range
			 * rows use series 0's shape and in-range rows series 1's, cached under "1" and "0" in
			 * listOfShape. Otherwise, until shapelist covers every row, a row takes the shape for
			 * its shapeBy index. That shape is cached in listOfShape by the row's shape-column
			 * value ("0" without a column) and in shapelist by array key. The caches live in the
			 * view, so a value keeps its shape across metrics and replots, and getLegendPanel
			 * reads listOfShape.
			 */
			public Shape getItemShape(int row, int column) {
				Shape shape = null;
				
				if (chartEntity.getColorByThresholdRange()) {
					if (inOutOfRangeBooleanArr1[column]) {
						if(!listOfShape.containsKey("1"))	// 1 represent the range column
						{
							listOfShape.put("1", super.getItemShape(0, 0));
						}
						shape = listOfShape.get("1");
					}
					else {
						if(!listOfShape.containsKey("0"))	// 0 represent the range column
						{
							listOfShape.put("0", super.getItemShape(1, 0));
						}
						shape = listOfShape.get("0");
					}
				}
				else{
					String value;
					if(shapelist.size()<mMicroArrayName.length)
					{
						shape = super.getItemShape(shapeBy.get(column), column);
						
						if(columnForShape!= null)
						{
							DataValue data = extractionDataMap.getData().get(mMicroArrayName[column]).getData().get(columnForShape);
							if(data != null)
							{
								value = data.getValue();
							}
							else
							{
								value = "";
							}
						}
						else
						{
							value="0";
						}
						if(!listOfShape.containsKey(value))
						{
							listOfShape.put(value, shape);
							shapelist.put(mMicroArrayName[column],shape);
						}
						else
						{
							shapelist.put(mMicroArrayName[column],listOfShape.get(value));
						}
						shape = listOfShape.get(value);
					}
					else
					{
						shape= shapelist.get(mMicroArrayName[column]);
					}
				}
				return shape;
			}
			@Override
			public boolean equals(Object obj) {
				return super.equals(obj);
			}
			@Override
			public int hashCode() {
				return super.hashCode();
			}
		}
		// The point renderer hides lines and shows shapes for series 0, with a thin 0.05 stroke.
		CustomXYLineAndShapeRenderer xyShapeAndLineRenderer = new CustomXYLineAndShapeRenderer(minOutOfRangeValue, maxOutOfRangeValue,inOutOfRangeBooleanArr,chartEntity.getColumnForShape());
		// Create and set renderer for LineChart
		xyShapeAndLineRenderer.setSeriesLinesVisible(0, false);
		xyShapeAndLineRenderer.setSeriesShapesVisible(0, true);
		xyShapeAndLineRenderer.setDefaultStroke(new BasicStroke(0.05f));
		xyShapeAndLineRenderer.setDefaultOutlineStroke(new BasicStroke(0.05f));
		
		lineRenderer.setDefaultFillPaint(Color.BLUE);
		lineRenderer.setDefaultPaint(Color.BLUE);
		lineRenderer.setDefaultPaint(Color.BLUE);
		lineRenderer.setDefaultStroke(new BasicStroke(0.1f));
		
		toolTipGenerator = new CustomXYToolTipGenerator(inOutOfRangeBooleanArr,maxOutOfRangeValue, minOutOfRangeValue,"line");
		lineRenderer.setDefaultToolTipGenerator(toolTipGenerator);

		// Datasets are 0 for bars, 3 for the line, 4 for a second copy of the bars and 5 for
		// points. Datasets 3 and 4 are added only when the table has rows, while renderer 3 is
		// always set.
		if (data.length != 0) {
			xyPlot[i].setDataset(4, datasetBarPlot);
			xyPlot[i].setDataset(3, datasetLinePlot);
		}

		xyPlot[i].setRenderer(3, lineRenderer);
		xyPlot[i].setDataset(5, datasetShapePlot);
		xyPlot[i].setRenderer(5, xyShapeAndLineRenderer);
		xyPlot[i].addRangeMarker(lowerLimitMarker, Layer.BACKGROUND);
		xyPlot[i].addRangeMarker(lowerLimitWarningMarker, Layer.BACKGROUND);
		xyPlot[i].addRangeMarker(upperMarker, Layer.BACKGROUND);
		xyPlot[i].addRangeMarker(upperLimitMarker, Layer.BACKGROUND);
		xyPlot[i].addRangeMarker(excellentMarker, Layer.BACKGROUND);
		xyPlot[i].setRenderer(0, barRenderer);
		xyPlot[i].setRangeAxis(0, yAxis);
		// Series visibility follows the line and bar flags. Both on shows bars (renderer 0) and
		// the line (renderer 3); one on hides the other. CheckboxActionListener applies the same
		// rule to existing plots and keeps at least one flag on.
		if (line && bar) {
			xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
			xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
		}
		else if (line) {
			xyPlot[i].getRenderer(0).setDefaultSeriesVisible(false);
			xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
		}
		else if (bar){
			xyPlot[i].getRenderer(3).setDefaultSeriesVisible(false);
			xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
		}
		// The limit lines are added after the bands, so they draw over them; each anchors its
		// label at the top left.
		if(lowerLimitValueMarker!= null) {
			lowerLimitValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			xyPlot[i].addRangeMarker(lowerLimitValueMarker, Layer.BACKGROUND);
		}
		if(lowerWarningLimitValueMarker!= null)
		{
			lowerWarningLimitValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			xyPlot[i].addRangeMarker(lowerWarningLimitValueMarker,Layer.BACKGROUND);
		}
		if(excellentValueMarker!= null)
		{
			excellentValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			xyPlot[i].addRangeMarker(excellentValueMarker,Layer.BACKGROUND);
		}
		if(upperLimitValueMarker != null)
		{
			upperLimitValueMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
			xyPlot[i].addRangeMarker(upperLimitValueMarker,Layer.BACKGROUND);
		}
		
		// A gray line marks the value 0 on every metric chart.
		ValueMarker zeroLineMarker = new ValueMarker(0);
		zeroLineMarker.setPaint(Color.GRAY);
		xyPlot[i].addRangeMarker(zeroLineMarker, Layer.BACKGROUND);

		// XYBOXANDWHISKER
		final XYPlot boxPlot = new XYPlot();
		NumberAxis boxRangeAxis = new NumberAxis(null); 
		DateAxis axis2 = new DateAxis(null);
		DefaultBoxAndWhiskerXYDataset datasetBoxPlot = new DefaultBoxAndWhiskerXYDataset("test");

	    /*
	    * Collects the values that are not NaN for the box plot.
	    */
		ArrayList listBoxPlot = new ArrayList();
		// Only numeric values enter the box plot. Its single item is placed at the current time on
		// a hidden date axis, and it is added only when at least one value exists.
		for (int j = 0; j < data.length; j++) {
			if(Double.isNaN(data[j]))
				continue;
			listBoxPlot.add(data[j]);
		}	
	    BoxAndWhiskerItem item = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(listBoxPlot);
	    if(listBoxPlot.size() != 0)
	    datasetBoxPlot.add(Calendar.getInstance().getTime(), item);

		// Replaces drawItem so it calls the horizontal or vertical drawing directly. An exception
		// from vertical drawing is logged at fatal level instead of ending the chart paint.
		XYBoxAndWhiskerRenderer r1 = new XYBoxAndWhiskerRenderer()
		{
			/** To specify the serial version for java.			 */
			private static final long serialVersionUID = -7901991733846612432L;

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer#drawItem(java.awt.Graphics2D,
			 * org.jfree.chart.renderer.xy.XYItemRendererState, java.awt.geom.Rectangle2D,
			 * org.jfree.chart.plot.PlotRenderingInfo, org.jfree.chart.plot.XYPlot,
			 * org.jfree.chart.axis.ValueAxis, org.jfree.chart.axis.ValueAxis,
			 * org.jfree.data.xy.XYDataset, int, int, org.jfree.chart.plot.CrosshairState, int)
			 */
			public void drawItem(Graphics2D g2, XYItemRendererState state,
					Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
					ValueAxis domainAxis, ValueAxis rangeAxis,
					XYDataset dataset, int series, int item,
					CrosshairState crosshairState, int pass) {
				PlotOrientation orientation = plot.getOrientation();
				if (orientation == PlotOrientation.HORIZONTAL) {
					drawHorizontalItem(g2,dataArea,info,plot,domainAxis,rangeAxis,dataset,series,item,crosshairState,pass);
				} else if (orientation == PlotOrientation.VERTICAL) {
					try {
						drawVerticalItem(g2,dataArea,info,plot,domainAxis,rangeAxis,dataset,series,item,crosshairState,pass);
					} catch (Exception e) {
						objLogger.fatal(new CGHException(1001, e).toString());
					}
				}
			}
		};
		// The box tooltip lists the mean, median and first and third quartiles of the metric's
		// values.
		r1.setDefaultToolTipGenerator(new StandardXYToolTipGenerator() {
			/**
			 * SerialVersionUID to specify what version of Java to use.
			 */
			private static final long serialVersionUID = 2029616778684233542L;

			public String generateToolTip(XYDataset dataset, int series,
					int item) {
				DefaultBoxAndWhiskerXYDataset boxAndWhiskerXYDataset = (DefaultBoxAndWhiskerXYDataset) dataset;
				BoxAndWhiskerItem boxAndWhiskerItem = boxAndWhiskerXYDataset
						.getItem(series, item);
				String s1 = "<html>mean=";
				s1 = s1 + boxAndWhiskerItem.getMean();
				s1 = s1 + "<br>median=";
				s1 = s1 + boxAndWhiskerItem.getMedian();
				s1 = s1 + "<br>First Quartile=";
				s1 = s1 + boxAndWhiskerItem.getQ1();
				s1 = s1 + "<br>Third Quartile=";
				s1 = s1 + boxAndWhiskerItem.getQ3();
				s1 = s1 + "</html>";
				return s1;
			}
		});
		//The dataset is only set when it has values
		if(listBoxPlot.size() != 0)
        boxPlot.setDataset(datasetBoxPlot);
		boxPlot.setRenderer(r1);
		boxPlot.setRangeAxis(boxRangeAxis);
		boxPlot.setDomainAxis(axis2);
		boxPlot.getDomainAxis().setVisible(false);

		// The metric plot gets weight 10 and the box plot weight 1, so the box plot takes one
		// eleventh of the width. Both share yAxis, so the box lines up with the bands.
		CombinedRangeXYPlot combine = new CombinedRangeXYPlot();
		combine.add(xyPlot[i],10);
		combine.add(boxPlot,1);
		combine.setRangeAxis(yAxis);
		combine.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		// A label angle of 2 * PI is a full turn, which gives the same orientation as 0.
		yAxis.setLabelAngle(2 * Math.PI);

		r1.setBoxPaint(Color.BLUE);
		xyPlot[i].setDomainGridlinesVisible(true);
		xyPlot[i].setDomainGridlinesVisible(true);
		xyPlot[i].setRangeGridlinesVisible(true);
		xyPlot[i].setRangeGridlinePaint(Color.black);
		xyPlot[i].setDomainGridlinePaint(Color.black);
		// The anonymous subclass only passes getLegend through to the superclass.
		JFreeChart chart = new JFreeChart(combine)
		{
			/** To specify the serial version for java.		 */
			private static final long serialVersionUID = -1522032398785938238L;

			public LegendTitle getLegend() {
				return super.getLegend();
			}
		};
		return chart;
	}

	/**
	 * Select all.
	 * 
	 * @param flag
	 *            the flag
	 */
	private void selectAll(boolean flag) {
		// Checks or clears every metric header, reaching each one by view index from
		// noOfDesignColumns up to the metric count. Repainting the headers makes the checkboxes
		// show the change.
		if (mMetricNames != null) {
			for (int i = 0; i < mMetricNames.length; i++) {
				TableColumn aColumn = qcTable.getColumnModel().getColumn(
						i + noOfDesignColumns);
				Object headerRenderer = aColumn.getHeaderRenderer();
				if (headerRenderer != null) {
					JCheckBox checkBox = (JCheckBox) headerRenderer;
					checkBox.setSelected(flag);
				}
			}
			qcTable.repaintTableHeaders();
		}
	}

	/**
	 * Exports the table data to a tab delimited text file.
	 */
	private void exportTableToFile() {
		// Writes the full table as tab-separated text in the current row order, including every
		// metric whether checked or not. The first line holds the three design column names and
		// each metric name, followed by one line per array. A missing design name becomes six
		// spaces, and missing or empty metric values become "NA". Every field, the last included,
		// is followed by a tab, and lines end with "\n". The directory is remembered under the
		// same workspace key as the PDF export.
		WorkSpace ws = WorkSpace.getInstance();
		String lastDirectoryPath = (String) ws.get(600047);
		JFileChooser ch = null;
		if (lastDirectoryPath == null) {
			ch = new JFileChooser(System.getProperty("user.home"));
		} else {
			ch = new JFileChooser(lastDirectoryPath);
		}
		String extension = "txt";
		// The accept-all filter stays available here, but the checks below still allow only no dot
		// or a single ".txt" in any case. Example: "qc" becomes "qc.txt", while "qc.csv" is
		// refused.
		ch.addChoosableFileFilter(new FileNameExtensionFilter("Tab Delimited Text File (*.txt)", extension));
		int returnval = ch.showSaveDialog(CGHUIManager.frame);
		try {
			if (returnval != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File file = ch.getSelectedFile();
			if(!(file.getParentFile().exists() && file.getParentFile()
						.isDirectory()))
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						"Invalid Directory!", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			String name = file.getName();
			String exportFileNamePath1;
			if(name.contains("."))
			{
				String[] arr = name.split("\\.");
				if(arr.length >2)
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Invalid File Name!", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (arr[1].toUpperCase().equals("TXT") == false)
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Invalid File Name!", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				exportFileNamePath1 = file.getAbsolutePath();
			}
			else
			{
				exportFileNamePath1 = file.getAbsolutePath() + ".txt";
			}
			ws.set(600047, file.getParentFile().getAbsolutePath());
			StringBuffer sb = new StringBuffer();
			sb.append(arrayId + "\t" + designNo + "\t" + globalDisplayName + "\t");
			for (int i = 0; i < mMetricNames.length; i++) {
				sb.append(mMetricNames[i] + "\t");
			}
			sb.append("\n");
			for (int i = 0; i < mMicroArrayName.length; i++) {
				sb.append(mMicroArrayArrayName[i] + "\t");
				String str = nameIDMAP.get(mMicroArrayName[i]);
				if (str == null) {
					str = "      ";
				}
				Properties properties = propertiesMap.get(mMicroArrayName[i]);
				sb.append(str + "\t");
				str = properties.getProperty("Global Display Name");
				if (str == null) {
					str = "";
				}
				sb.append(str + "\t");
				for (int j = 0; j < mMetricNames.length; j++) {
					str = properties.getProperty(mMetricNames[j]);
					if (str == null || str.trim().equals("")) {
						str = "NA";
					}
					sb.append(str + "\t");
				}
				sb.append("\n");
			}
			File exportFile = new File(exportFileNamePath1);
			// An existing file is deleted and recreated; the results are only logged, and
			// FileWriter writes the file in either case.
			if(exportFile.exists())
			{
				boolean isDelete = exportFile.delete();
				if(isDelete)
				{
					objLogger.debug("File deleted successfully");
				}
				else
				{
					objLogger.debug("File not deleted");
				}
				boolean flag = exportFile.createNewFile();
				if(flag)
				{
					objLogger.debug("File created successfully");
				}
				else
				{
					objLogger.debug("File not created");
				}
			}
			FileWriter fstream = new FileWriter(exportFile);
			fstream.write(sb.toString());
			fstream.close();
			CGHUtil.openReport("Save Successfull", CGHMessages.getPattern(
					31426, new String[] { exportFileNamePath1 }), exportFileNamePath1);
		} catch (IOException e) {
			// An IOException from any step is logged at debug level, and no dialog is shown.
			objLogger.debug(e.getMessage());
		}
	}

	/**
	 * Table whose locked and scrolling parts are customised tables.
	 */
	class MyTable extends CGHTable {
		/** To specify the serial version for java. */
		private static final long serialVersionUID = 9007286107161940184L;

		/**
		 * Creates the locked and the scrolling table.
		 */
		public MyTable() {
			// Replaces CGHTable's locked and scroll tables with CustomisedTable instances before
			// setLockedAndScrollTables. The "lockedTable" name is what prepareRenderer checks to
			// gray the frozen columns.
			super();

			scrollTable = new CustomisedTable("scrollTable");
			lockedTable = new CustomisedTable("lockedTable");
			
			setLockedAndScrollTables();
		}

		/**
		 * Set auto resize of table width.
		 */
		public void setAutoResizeMode() {
			// The frozen design columns stretch to fill their area, while the metric columns keep
			// their widths and scroll sideways.
			lockedTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			scrollTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}

		/**
		 * Adds the mouse listener to headers.
		 * 
		 * @param checkboxOnHeader
		 *            the checkbox on header
		 */
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.telvizo.cgh.ui.components.CGHTable#addMouseListenerToHeaders(java.awt.event.MouseListener)
		 */
		public void addMouseListenerToHeaders(MouseListener checkboxOnHeader) {
			// The header mouse listener is added only to the scrolling table's header, which holds
			// the metric checkbox columns.
			scrollTable.getTableHeader().addMouseListener(checkboxOnHeader);
		}

	}

	/**
	 * Table that colors its cells by the metric result.
	 */
	class CustomisedTable extends JTable {
		/** To specify the serial version for java. */
		private static final long serialVersionUID = 7454309402082610955L;
		
		/**	The table name associated with instance of CustomisedTable class.*/
		String tableName;
		
		/**
		 * Instantiates a new customised table.
		 *
		 * @param tableName the table name
		 */
		public CustomisedTable(String tableName) {
			this.tableName = tableName;
		}
		
		/**
		 * Prepares the renderer of a cell.
		 * <ul>
		 * <li>For the locked table, cells are shown in light gray</li>
		 * <li>For numeric cells, the background shows the metric result</li>
		 * </ul>
		 * @param cr 
		 * 				the cr
		 * @param row
		 * 				the row
		 * @param col
		 * 				the col
		 * @return the component
		 */
		public Component prepareRenderer(TableCellRenderer cr, int row, int col){
			
			// Sets the cell text as its tooltip and grays locked cells on real rows. Numeric
			// scrolling cells are colored by the metric result through getColorByThreshold, with
			// the column header used as the metric name. Cells that do not parse as a number, such
			// as "NA", get the table background.
			Component c1 = null;
			c1 = super.prepareRenderer(cr, row, col);
			if(c1 instanceof JComponent)
			{
				JComponent jc = (JComponent)c1;
				if(getValueAt(row, col) != null){
					jc.setToolTipText(getValueAt(row, col).toString());
				}
			}
			if (tableName.equals("lockedTable")) {
				if ((row >= 0 && mMicroArrayName != null && row < mMicroArrayName.length)) {
					c1.setBackground(Color.LIGHT_GRAY);
				} else {
					c1.setBackground(this.getBackground());
					c1.setForeground(Color.BLACK);
				}
			}
			else{
				double d = 0;
				try {
					 d = Double.parseDouble(getValueAt(row, col).toString());
				} catch (NumberFormatException e) {
					c1.setBackground(this.getBackground());
					c1.setForeground(Color.BLACK);
					return c1;
				}
				// The header value is the model's column name, so for metric columns it is the
				// name getColorByThreshold looks up in the array's result map.
				String columnName = (String)getTableHeader().getColumnModel().getColumn(col).getHeaderValue();
				c1.setBackground(getColorByThreshold(row,col,columnName,d));
				c1.setForeground(Color.BLACK);
			}
			return c1;
		}
	}

	/**
	 * Combo box used as a table cell renderer.
	 */
	@SuppressWarnings("unchecked")
	static class MyComboBoxRenderer extends JComboBox implements
			TableCellRenderer {
		/** To specify the serial version for java. */
		private static final long serialVersionUID = 3269608212985500648L;

		/**
		 * Constructor.
		 * 
		 * @param combo
		 *            - JComboBox instance
		 */
		public MyComboBoxRenderer(JComboBox combo) {
			// Copies the items of the given combo box so the renderer offers the same choices;
			// each render only selects the cell's value.
			for (int i = 0; i < combo.getItemCount(); i++) {
				addItem(combo.getItemAt(i));
			}
		}

		/**
		 * To set text.
		 * 
		 * @param table
		 *            - table instance
		 * @param value
		 *            - value of cell
		 * @param isSelected
		 *            - If selected.
		 * @param hasFocus
		 *            - If has focus.
		 * @param row
		 *            - Row Index
		 * @param column
		 *            - Column Index.
		 * @return Componenet instance.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setSelectedItem(value);
			return this;
		}
	}

	/**
	 * Renderer that aligns the cell values to the right.
	 */
	static class CustomDataRenderer extends DefaultTableCellRenderer {

		/** To specify the serial version for java.		 */
		private static final long serialVersionUID = 4577098262997250973L;

		public CustomDataRenderer() {
		}

		/**
		 * To set the values.
		 * 
		 * @param jt
		 *            - JTable Instance.
		 * @param value
		 *            - object Instance
		 * @param isSelected
		 *            - If selected.
		 * @param hasFocus
		 *            - If has focus.
		 * @param row
		 *            - Row Index
		 * @param column
		 *            - Column Index.
		 * @return Componenet instance
		 */
		public Component getTableCellRendererComponent(JTable jt, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Right-aligns the default label; generateUI installs this renderer on every metric
			// column.
			Component comp = super.getTableCellRendererComponent(jt, value,
					isSelected, hasFocus, row, column);
			JLabel label = (JLabel) comp;
			label.setHorizontalAlignment(JLabel.RIGHT);

			return label;

		}
	}

	/**
	 * Switches the line and bar series of the plots on and off.
	 */
	class CheckboxActionListener implements ActionListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Updates the line or bar flag from the clicked box and refuses to clear the last flag
			// still on. It then applies the pair to renderer 0 (bars) and renderer 3 (line) of
			// every plot. The workspace keys are written before the flags change, so they hold the
			// values from before this click. Example: with both on, clearing the line box stores
			// true and true and leaves line false.
			JCheckBox source = (JCheckBox) e.getSource();
			String command = e.getActionCommand();
			WorkSpace.getInstance().set(600044,line);
			WorkSpace.getInstance().set(600045,bar);
			if (source.isSelected() == true) {
				if (command.equals("LINE_CHECK_BOX")) {
					line = true;
				}
				else if (command.equals("BAR_CHECK_BOX")) {
					bar = true;
				}
			}
			else {
				if (command.equals("LINE_CHECK_BOX")) {
					if (bar) {
						line = false;
					}
					else {
						// The message uses the checkbox's grandparent as its parent, and the box
						// is checked again so it matches the unchanged flag.
						JOptionPane.showMessageDialog(source.getParent().getParent() , "Cannot deselect both");
						source.setSelected(true);
					}
				}
				else if (command.equals("BAR_CHECK_BOX")) {
					if (line) {
						bar = false;
					}
					else {
						JOptionPane.showMessageDialog(source.getParent().getParent() , "Cannot deselect both");
						source.setSelected(true);
					}
				}
			}
			if (line && bar) {
				for(int i = 0; i < xyPlot.length; i++){
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
				}
			}
			else if (line) {
				for(int i = 0; i < xyPlot.length; i++){
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(false);
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(true);
				}
			}
			else if (bar){
				for(int i = 0; i < xyPlot.length; i++){
					xyPlot[i].getRenderer(3).setDefaultSeriesVisible(false);
					xyPlot[i].getRenderer(0).setDefaultSeriesVisible(true);
				}
			}
			chartPanel.updateUI();
			chartPanel.repaint();
		}
	}
	
	/**
	 * Number format that shows the array name for an array index.
	 */
	class MyNumberFormat extends NumberFormat{
		/** To specify the serial version for java.		 */
		private static final long serialVersionUID = 5375591665902689343L;
		
		/** Specifies whether the formatting to be used for label of qc chart that
		 * is created for exporting to pdf or not. */
		private boolean isCalledFromExportTOPDF;
		
		/**
		 * Instantiates a new number format.
		 * 
		 * @param isCalledFromExportTOPDF
		 * 				- Check if format is called from export to pdf or not.
		 */
		public MyNumberFormat(boolean isCalledFromExportTOPDF)
		{
			this.isCalledFromExportTOPDF = isCalledFromExportTOPDF;
		}
		
		/* (non-Javadoc)
		 * @see java.text.NumberFormat#parse(java.lang.String, java.text.ParsePosition)
		 */
		public Number parse(String source, ParsePosition parsePosition) {
			// Parsing is not supported; it always returns null.
			return null;
		}

		/* (non-Javadoc)
		 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer, java.text.FieldPosition)
		 */
		public StringBuffer format(double number, StringBuffer toAppendTo,
				FieldPosition pos) {
			
			// Treats the number as a row index and appends that row's barcode. An index outside 0
			// to the row count appends nothing, so ticks beyond the data get empty labels.
			// Example: 2.7 truncates to 2 and gives mMicroArrayArrayName[2].
			int index = (int)number;
			if(index >= 0 && index < propertiesMap.size())
			{
				String s1 = mMicroArrayArrayName[index];  
				toAppendTo.append(s1);
			}
			return toAppendTo;
		}
		/* (non-Javadoc)
		 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer, java.text.FieldPosition)
		 */
		public StringBuffer format(long number, StringBuffer toAppendTo,
				FieldPosition pos) {
			
			// The long version applies the same row-index lookup, so both overloads give the same
			// label for the same tick.
			int index = (int)number;
			if(index >= 0 && index < propertiesMap.size())
			{
				String s1 = mMicroArrayArrayName[index];  
				toAppendTo.append(s1);
			}
			return toAppendTo;
		}
		public boolean isCalledFromExportTOPDF() {
			return isCalledFromExportTOPDF;
		}
	}

	/**
	 * Returns the color of a table cell according to the metric result.
	 *
	 * @param row the row
	 * @param col the column
	 * @param columnName the metric name
	 * @param d the cell value
	 * @return the color
	 */
	public Color getColorByThreshold(int row, int col, String columnName, double d)
	{
		// Maps the array's result status for the named metric to the legend colors: status 0 gives
		// poorColor, 1 goodColor, 2 excelentColor, and 3 or any other status white. A column index
		// at or beyond the number of metrics returns white before any lookup.
		if(col >= mMetricNames.length)
		{
			return Color.WHITE;
		}
		MetricResult metricResult = resultData.getData().get(mMicroArrayName[row]).getResult().get(columnName);
		if(metricResult.getResult().equalsIgnoreCase(EvaluationEngine.getResultStatus()[0]))
		{
			return poorColor;
		}
		if(metricResult.getResult().equalsIgnoreCase(EvaluationEngine.getResultStatus()[1]))
		{
			return goodColor;
		}
		if(metricResult.getResult().equalsIgnoreCase(EvaluationEngine.getResultStatus()[2]))
		{
			return excelentColor;
		}
		if(metricResult.getResult().equalsIgnoreCase(EvaluationEngine.getResultStatus()[3]))
		{
			return Color.WHITE;
		}
		return Color.WHITE;
	}
}
