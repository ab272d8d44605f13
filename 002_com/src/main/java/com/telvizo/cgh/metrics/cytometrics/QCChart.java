/*
 * Builds one metric's QC chart panel, a JIDE Chart with one point per record and coloured
 * horizontal quality bands, and, when the workspace asks for whiskers, a narrow JFreeChart
 * box-and-whisker strip on its east side. A right-click popup switches among line, bar,
 * frequency-bar and frequency-pie views, and also copies or saves images. updateChartData
 * dispatches on currentChartType and uses isFreqChartMode to decide whether the model, axes and
 * bands must be torn down and rebuilt. Each metric's chosen type is kept in the shared
 * QCMetricSettings.styleForEachChart map. createChart must run first, because every other path
 * uses chart and chartPanel.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.ChartType;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.IntervalMarker;
import com.jidesoft.chart.LabelPlacement;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.PointDescriptor;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.model.LeanMemoryChartModel;
import com.jidesoft.chart.render.LinePieLabelRenderer;
import com.jidesoft.chart.render.Pie3DRenderer;
import com.jidesoft.chart.render.RaisedBarRenderer;
import com.jidesoft.chart.render.SphericalPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableSplitPane;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang3.ArrayUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerXYDataset;
import org.jfree.data.xy.XYDataset;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Represents the component for QC Metrics by creating a Chart.
 */

public class QCChart
{
	/**
	 * Shared workspace singleton that holds the display preferences. It is read again on every
	 * rebuild, so changed preferences take effect on the next refresh.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	private String qcMetricName;
	private Chart chart;
	private Axis xAxis;
	private Axis yAxis;
	private JPanel chartPanel;
	private ChartModel chartModel;
	ChartPanel jFreePanel;
	/**
	 * Metric values kept in the same index order as attributeValueSet and recordIds. NaN marks a
	 * missing value, which every plot skips. refreshMetricChart clears and refills this list in
	 * place.
	 */
	private List<Double> qcMetricValueList;
	/**
	 * X-axis labels; the label at position i is drawn at x = i + 1.
	 */
	private LinkedHashSet<String> attributeValueSet;
	final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	private QCMetricsViewDialog viewer;
	private QCMetricGraphView qcMetricGraphViewInstance;
	/**
	 * Maps each frequency bin label to the number of records in that bin. Its keys are the same as
	 * those of freqChartRecords.
	 */
	private LinkedHashMap<String,Integer> freqChartData = null;
	/**
	 * Record ids falling in each bin, used by the frequency tooltip.
	 */
	private LinkedHashMap<String,ArrayList<String>> freqChartRecords;
	/**
	 * True while a frequency model and its category axis are installed. It tells updateChartData
	 * whether a switch needs a full rebuild.
	 */
	private boolean isFreqChartMode;
	private float outlineWidth = 3f;
	/**
	 * Holds a localized chart-type message string. The popup listener briefly stores copy/save
	 * commands here as well.
	 */
	private String currentChartType;
	private ArrayList<String> recordIds;
	/**
	 * Static map shared across instances, keyed by metric name, so a chart keeps its chosen type
	 * across refreshes.
	 */
	private HashMap<String, String> styleForEachChart;
	/**
	 * The last tooltip popup shown. It is hidden before the next one appears and when the mouse
	 * leaves, so at most one is visible.
	 */
	private Popup toolTipPopup = null;

	/**
	 * The Constructor
	 * 
	 * @param qcMetricName  
	 * 				the name of the metric
	 * @param attributeValueSet
	 * 				the attribute set of the metric
	 * @param qcMetricValueList
	 * 				the value list of the metric
	 * @param viewer
	 * 				the QCMetricsViewDialog object
	 */

	public QCChart(String qcMetricName,LinkedHashSet<String> attributeValueSet, List<Double> qcMetricValueList,final QCMetricsViewDialog viewer)
	{    
		this.qcMetricName = qcMetricName;  
		this.attributeValueSet = attributeValueSet;
		this.qcMetricValueList = qcMetricValueList;
		this.viewer = viewer;
		// viewer is dereferenced here, so it must not be null.
		this.qcMetricGraphViewInstance = this.viewer.getQcMetricGraphViewInstance();
		// A separate copy, so that clearing it in refreshMetricChart leaves the viewer's own list
		// untouched.
		recordIds = new ArrayList<String>(this.viewer.getRecordIds());
		// Holds a reference, not a copy, so puts made here are seen by every other QCChart.
		styleForEachChart = QCMetricSettings.styleForEachChart;
	}

	/**
	 * Creates the chart
	 * 
	 * @return the chartPanel.
	 */

	public JPanel createChart() {
		isFreqChartMode = false;
		chart = new Chart();
		chart.setPreferredSize(new Dimension(500, 300));
		chart.setBackground(Color.WHITE);
		chart.setForeground(Color.WHITE);
		// Resolves the type: a stored per-metric choice wins; otherwise the workspace default is
		// used, falling back to line chart, and the result is recorded for the metric.
		String wsChartType = (String) ws.get(CytoWorkspaceKeys.QC_CHART_QCMETRIC);
		if(styleForEachChart.containsKey(qcMetricName)){
			currentChartType = styleForEachChart.get(qcMetricName);
		}else{
			currentChartType = wsChartType == null ? CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART) : wsChartType;
			styleForEachChart.put(qcMetricName, currentChartType);
		}

		chartPanel = new CGHPanel(new BorderLayout());
		chartPanel.setName(qcMetricName);
		chartPanel.add(chart,BorderLayout.CENTER);
		chart.setName(qcMetricName);

		// setChartProperties reads currentChartType, so the type must be resolved before this
		// call.
		setChartProperties();         
		setupChartListners();

		// Always builds the normal point model first. If the resolved type is a frequency view,
		// updateChartData then clears it and builds the frequency model, because isFreqChartMode
		// is still false.
		updateNormalChart();

		updateChartData();

		return chartPanel;
	}

	private void updateNormalChart()
	{
		// New axes are created on every call because clearChartData sets both to null.
		xAxis = new Axis();
		this.chart.setXAxis(xAxis);
		// A null preference counts as shown; only an explicit false hides the ticks.
		Boolean showHidexAxis = (Boolean)ws.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS);
		if((showHidexAxis!= null) && (!showHidexAxis)){
			xAxis.setTicksVisible(false);
			xAxis.setTickLabelRotation(0);

		}else{
			xAxis.setTicksVisible(true);
			xAxis.setTickLabelRotation(0.5);
		}
		yAxis = new Axis();
		this.chart.setYAxis(yAxis);

		// StdDevLR takes its bands from the waviness range; other metrics look theirs up by name.
		// createChartRegionMarkers treats row 0 as the excellent bounds and row 1 as the good
		// bounds.
		double[][] range = null;
		if(qcMetricName.equals("StdDevLR")){
			range = viewer.getQcMetricTableData().getWavinessMetricRange();
		}else{
			range = viewer.getQcMetricTableData().getMetricRanges(qcMetricName);
		}
		// Axis ranges must be set before the bands, because createChartRegionMarkers clamps them
		// to yAxis minimum and maximum.
		setAxisSettings(range);
		populateChartModel();
		JFreeChart chartObj = createBoxAndWhiskersChart();
		this.jFreePanel = new ChartPanel(chartObj);
		jFreePanel.setPopupMenu(null);// disable pop up menu of Jfreechart
		// Only 30 pixels wide, but as tall as the chart, so the box lines up with the y scale.
		jFreePanel.setPreferredSize(new Dimension(30, (int)chart.getPreferredSize().getHeight()));
		jFreePanel.setBorder(BorderFactory.createEmptyBorder());
		jFreePanel.setDomainZoomable(false);
		jFreePanel.setRangeZoomable(false);
		Boolean showHideWhiskers = (Boolean)ws.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_WHISKERS);
		if(showHideWhiskers!=null && showHideWhiskers){
			// Index 1 is the previous east panel. Removing it first keeps rebuilds from stacking
			// box panels.
			if(chartPanel.getComponentCount() > 1){
				chartPanel.remove(1);
			}
			chartPanel.add(jFreePanel,BorderLayout.EAST);
		}else{
			if (chartPanel.getComponentCount() > 1) {
				chartPanel.remove(1);
			}
		}	
		//Creates Region Markers
		if(qcMetricName.equals("StdDevLR")){
			createChartRegionMarkers(range, false);
		}else if (ArrayUtils.contains(QCMetricSettings.COLUMNS_CGH, qcMetricName)){
			createChartRegionMarkers(range, true);
		}else{ 
			createChartRegionMarkers(range, false);
		}
	}

	private JFreeChart createBoxAndWhiskersChart() {     

		// Holds a single series with at most one item: the statistics of all non-NaN values.
		DefaultBoxAndWhiskerXYDataset dataset = new DefaultBoxAndWhiskerXYDataset("test");

		ArrayList<Double> npList = new ArrayList<Double>();
		for(Double data:qcMetricValueList){
			if(!data.isNaN()){
				npList.add(data);
			}
		}

		BoxAndWhiskerItem item = null;

		// If every value is NaN the dataset stays empty and the strip is blank.
		if(npList.size() > 0){
			item = BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(npList); 
			// The x value is simply the current time. With one item and a hidden domain axis, it
			// only places the box.
			dataset.add(GregorianCalendar.getInstance(Locale.ENGLISH).getTime(), item);
		}

		final JFreeChart chart = ChartFactory.createBoxAndWhiskerChart("", "", "", dataset, false);
		final XYBoxAndWhiskerRenderer renderer = new XYBoxAndWhiskerRenderer();
		renderer.setBoxWidth(120);
		renderer.setFillBox(true); 
		renderer.setDefaultStroke(new BasicStroke(5));

		// The tooltip is HTML with the mean, median and both quartiles of the item under the
		// pointer.
		renderer.setDefaultToolTipGenerator(new XYToolTipGenerator() {
			public String generateToolTip(XYDataset dataset, int series, int item) {
				BoxAndWhiskerItem boxandWhiskeritem = ((DefaultBoxAndWhiskerXYDataset) dataset).getItem(series, item);
				String s = "<html>Mean=" + String.valueOf(boxandWhiskeritem.getMean());
				s += "<br>Median=";
				s += String.valueOf(boxandWhiskeritem.getMedian());
				s += "<br>First Quartile=";
				s += String.valueOf(boxandWhiskeritem.getQ1());
				s += "<br>Third Quartile=";		
				s += String.valueOf(boxandWhiskeritem.getQ3());
				s += "</html>";
				return s;
			}
		});

		// Both axes are hidden and the axis offset is zero, so the box fills the narrow panel.
		chart.getXYPlot().setRenderer(renderer);
		chart.getXYPlot().getDomainAxis().setVisible(false);
		chart.getXYPlot().getRangeAxis().setVisible(false);
		chart.getXYPlot().setBackgroundPaint(Color.WHITE);
		((XYPlot) chart.getPlot()).setAxisOffset(RectangleInsets.ZERO_INSETS);

		return chart;
	}
	

	private void setChartProperties() {

		Font titleFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD, 14);
		AutoPositionedLabel autoPositioningLabel = new AutoPositionedLabel(qcMetricName, Color.BLUE, titleFont);
		chart.setTitle(autoPositioningLabel);
		chart.setVerticalGridLinesVisible(false);
		chart.setShadowVisible(false);
		// Bar view drops the mouse panner and zoomer; every other view adds them. This is called
		// again on each type change.
		if (!currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART))) {
			//add the zoomer and panner
			chart.addMousePanner(true, false).addMouseZoomer(true,false);
		}
		else {
			chart.removeMousePanner();
			chart.removeMouseZoomer();
		}
		chart.setAnimateOnShow(false);
	}

	private void setAxisSettings(final double[][] range) {

		//Setting Y Axis Range		
		Range<Double> yRange = null;
		// With an empty value list the y range keeps the axis default; only the x axis is set.
		if(qcMetricValueList.size() > 0){
			double globalmin = Double.POSITIVE_INFINITY;
			double globalmax = Double.NEGATIVE_INFINITY;
			double marginY = CGHUtil.getProperty("MARGIN_GAP_FOR_Y_AXIS", 10);
			List<Double> doubleList = qcMetricValueList.stream().filter(metricVal -> !metricVal.isNaN()).collect(Collectors.toList());

			// Finite band bounds are merged in with the data so that every band lies inside the y
			// range. Infinite bounds are skipped.
			if(range != null){	
				for (int row= 0;row<range.length;row++) {
					double[] rangeArr = range[row];
					for (double rangeVal : rangeArr) {
						if(rangeVal != Double.POSITIVE_INFINITY && rangeVal != Double.NEGATIVE_INFINITY) {
							doubleList.add(rangeVal);
						}					
					}
				}
				//Using Lamda expression to find max and min from list
				DoubleSummaryStatistics statistics = doubleList.stream().mapToDouble((x) -> x).summaryStatistics();
				globalmin = statistics.getMin();
				globalmax = statistics.getMax();
			}
			else{
				// If no values and no finite bounds remain, the statistics give min +Infinity and
				// max -Infinity. The isEmpty test below then picks -1 to 1.
				DoubleSummaryStatistics statistics = doubleList.stream().mapToDouble((x) -> x).summaryStatistics();
				globalmin = statistics.getMin();
				globalmax = statistics.getMax();
			}
			// The margin scales with the size of the midpoint of the data, whatever its sign. With min 2, max 8 and
			// MARGIN_GAP_FOR_Y_AXIS 10 it is 5 × 1.0 = 5, giving a range of -3 to 13. A midpoint
			// of zero gives no margin.
			double marginValue = Math.abs((globalmin+globalmax)/2)*(0.1*marginY);
			double minYval = globalmin;
			double maxYval = globalmax;
			// Equal min and max would give a zero-height range. For example, all values 4 with gap
			// 10 give margin 4 and a range of -1 to 8.
			if(globalmin == globalmax){
				minYval = globalmin-1;
			}		
			// Ploidy metrics start at 0 to 1 and are then auto-ranged instead of using the
			// computed range.
			if(Arrays.asList(QCMetricSettings.COLUMNS_PLOIDY).contains(qcMetricName)){
				yAxis.setRange(new NumericRange(0, 1));
				chart.setAutoRanging(true);
				chart.setAutoRanger(new DefaultAutoRanger(null, 0.0, null, null));
			}else if(maxYval == Double.MAX_VALUE || null== doubleList || doubleList.isEmpty()){
				yRange = new NumericRange((double)-1, (double)1);
				yAxis.setRange(yRange);
			}
			else{			
				yRange = new NumericRange((minYval-marginValue), (maxYval+marginValue));
				yAxis.setRange(yRange);
			}	

			yAxis.setTickCalculator(new DefaultNumericTickCalculator(){				
				@Override
				public Tick[] calculateTicks(Range<Double> range) {
					return super.calculateTicks(range);
				}
			});
		}

		//Setting X Axis Range
		NumericRange xRange = new NumericRange(0.0, (double)(attributeValueSet.size()+1));
		xAxis.setRange(xRange);
		xAxis.setTickFont(StackedFrameProperties.RENDERFONT_2);
		// Ignores the requested range and always returns one tick per attribute at i + 1, matching
		// the x positions set in populateChartModel.
		xAxis.setTickCalculator(new DefaultNumericTickCalculator(){
			@Override
			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> ticks = new ArrayList<Tick>();			
				ArrayList<String> attributes = new ArrayList<String>(attributeValueSet);

				IntStream.range(0, attributes.size()).forEach(i -> ticks.add(new Tick(i+1, attributes.get(i).toString())));

				return ticks.toArray(new Tick[ticks.size()]);

			}
		});

		//Setting the Grid lines
		chart.setHorizontalMinorGridLinesVisible(true);
	}

	/**
	 * i is a row of the viewer's sort model. y becomes the index of the column whose name matches
	 * the metric, and stays 0 if none matches.
	 */
	private String createBalloonTipText(int i, String attributeCol) {
		int y = 0;
		SortableTableModel sortModel = viewer.getQcMetricTableInstance().getSortModel();
		for (int j=0; j<sortModel.getColumnCount(); j++) {
			if(sortModel.getColumnName(j) == qcMetricName) {
				y = j;
			}
		}


		StringBuilder tipText = new StringBuilder("<html>");		
		tipText.append(qcMetricName + ":" + sortModel.getValueAt(i, y));
		tipText.append("<br>");

		// attributeCol is the workspace attribute flag. When it is non-empty, the attribute
		// columns are listed after the display name. Column 2 holds the global display name, and
		// empty cells show as NA.
		if(!attributeCol.isEmpty()){	
			// Walks as many columns as COLUMN_ATTRIBUTE has beyond its first four, starting after
			// the fixed columns. The same index is used for both the model cell and the
			// COLUMN_ATTRIBUTE label.
			int j = QCMetricSettings.FIXED_COLUMN_ATTRIBUTE.length;
			tipText.append("Global Display Name:" + (sortModel.getValueAt(i, 2).equals("") ? "NA" :((String)sortModel.getValueAt(i, 2))));
			tipText.append("<br>");

			String[] attributes = Arrays.copyOfRange(QCMetricTable.COLUMN_ATTRIBUTE, 4, QCMetricTable.COLUMN_ATTRIBUTE.length);

			for (int index = j; index < (attributes.length+j); index++) {
				String str = sortModel.getValueAt(i, index).equals("") ? "NA" :sortModel.getValueAt(i, index).toString();
				tipText.append(QCMetricSettings.getAttriuteColumnName( QCMetricTable.COLUMN_ATTRIBUTE[index], false)  + ":" + str);
				tipText.append("<br>");
			}
		}else{
			tipText.append("Global Display Name:" + (sortModel.getValueAt(i, 2).equals("") ? "NA" :((String)sortModel.getValueAt(i, 2))));
			tipText.append("<br>");
		}
		tipText.append("</html>");		
		return tipText.toString();
	}

	public void populateChartModel() {
		ArrayList<String> attributes = new ArrayList<String>(attributeValueSet);
		List<double[]> points = new ArrayList<double[]>();

		// Loops over the attribute count but indexes qcMetricValueList, so the value list must be
		// at least that long. NaN values are skipped while x keeps its slot: values [1.2, NaN,
		// 3.0] give points (1, 1.2) and (3, 3.0).
		for(int i = 0; i<attributes.size(); i++){
			if(!qcMetricValueList.get(i).isNaN()){
				points.add(new double[] {i+1,qcMetricValueList.get(i)});	
			}			
		}
		// rollover casts the nearest model to LeanMemoryChartModel, so the normal view must use
		// this model type.
		chartModel = new LeanMemoryChartModel(qcMetricName,points);

		MultiSampleUtil.addChartModel(chart, chartModel, null, null);
		SphericalPointRenderer renderer = new SphericalPointRenderer();
		renderer.setOutlineWidth(.5f);
		chart.setPointRenderer(renderer);
		chart.setRolloverEnabled(true);
	}
	/**
	 * Creates the chart region markers like Excellent,Good,Pooor,etc.
	 * 
	 * @param range the range of the metric
	 * @param invertPosition whether to invert Good Poor position
	 */


	private void createChartRegionMarkers(double[][] range, boolean invertPosition) {

		// Draws nothing unless there are exactly two rows.
		if(range != null && range.length == 2){
			double[] excellentRangeArr = range[0];
			double[] goodRangeArr = range[1];

			Double minCurrentYaxis = yAxis.minimum();
			Double maxCurrentYaxis = yAxis.maximum();

			// The excellent row is read as [max, min]. The good row is read as [min, max], or as
			// [max, min] when invertPosition is set.
			double excellentMinVal = excellentRangeArr[1];
			double excellentMaxVal = excellentRangeArr[0];
			double goodMinVal;
			double goodMaxVal;


			if(invertPosition == false){
				goodMinVal = goodRangeArr[0];
				goodMaxVal = goodRangeArr[1];
			}else{
				goodMinVal = goodRangeArr[1];
				goodMaxVal = goodRangeArr[0];
			}


			boolean isExcellentRegionCreated = false;
			boolean isGoodRegionCreated = false;
			boolean isPoorRegionCreated = false;


			// If both excellent bounds are infinite, no excellent band is drawn. A single infinite
			// bound is clamped to the axis edge instead.
			if(excellentMinVal == Double.NEGATIVE_INFINITY && excellentMaxVal == Double.POSITIVE_INFINITY ){
				isExcellentRegionCreated = false;
			}
			else{
				excellentMinVal = filterOutMinVal(excellentMinVal,minCurrentYaxis);
				excellentMaxVal = filterOutMaxVal (excellentMaxVal,maxCurrentYaxis);
				//Chart Region Marker for Excellent
				addRegionMarkerForRange(excellentMinVal, excellentMaxVal, QCMetricSettings.EXCELLENT_COLOR_Gr,"");
				isExcellentRegionCreated = true;

			}

			// Example with excellent [5, 2], good [1, 8] and axis -3 to 13: excellent 2 to 5, good
			// 1 to 2, poor -3 to 1, then good 5 to 8 and poor 8 to 13.
			if(goodMinVal != Double.NEGATIVE_INFINITY){
				isPoorRegionCreated = true;
				goodMinVal = filterOutMinVal(goodMinVal,minCurrentYaxis);
				// Without an excellent band, excellentMinVal is still -Infinity, so this test and
				// the one on the other side both fail.
				if(goodMinVal < excellentMinVal){
					addRegionMarkerForRange(goodMinVal, excellentMinVal, QCMetricSettings.GOOD_COLOR_Gr,"");
					isGoodRegionCreated = true;
				}
				//Setting poor color so that we can encompass whole Y axis range
				if(goodMinVal > minCurrentYaxis){
					addRegionMarkerForRange(minCurrentYaxis, goodMinVal, QCMetricSettings.POOR_COLOR_Gr,"");
				}
			}

			if(goodMaxVal != Double.POSITIVE_INFINITY){
				isPoorRegionCreated = true;
				goodMaxVal = filterOutMaxVal(goodMaxVal,maxCurrentYaxis);
				if(goodMaxVal >= excellentMaxVal){
					addRegionMarkerForRange(excellentMaxVal, goodMaxVal, QCMetricSettings.GOOD_COLOR_Gr,"");
					isGoodRegionCreated = true;
				}
				//Setting poor color so that we can encompass whole Y axis range
				if(goodMaxVal < maxCurrentYaxis){
					addRegionMarkerForRange(goodMaxVal, maxCurrentYaxis, QCMetricSettings.POOR_COLOR_Gr,"");
				}
			}

			// Handles the case with no excellent band: one good band spans the clamped good
			// bounds, with an infinite side clamped to the axis edge. isPoorRegionCreated is true
			// whenever either good bound is finite, even if no poor band was drawn.
			if((isGoodRegionCreated == false) && (isPoorRegionCreated == true) && (isExcellentRegionCreated == false)){
				goodMinVal = filterOutMinVal(goodMinVal,minCurrentYaxis);
				goodMaxVal = filterOutMaxVal(goodMaxVal,maxCurrentYaxis);
				addRegionMarkerForRange(goodMinVal, goodMaxVal, QCMetricSettings.GOOD_COLOR_Gr,"");
			}
		}
	}

	private void addRegionMarkerForRange(Double min, Double max, Color color,String label) {
		// A horizontal band across the whole plot. It is added as a drawable, so clearChartData's
		// removeDrawables removes it.
		IntervalMarker intervalMarker = new IntervalMarker(chart, min, max, color);
		intervalMarker.setOrientation(Orientation.horizontal);
		intervalMarker.setLabel(label);
		intervalMarker.setLabelPlacement(LabelPlacement.NORTH_WEST);
		chart.addDrawable(intervalMarker);		
	}

	private void setupChartListners() {

		// add mouse motion listener
		chart.addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseMoved(MouseEvent evt) {
				// A null tooltip preference behaves as on; only an explicit false suppresses
				// tooltips. Line and bar views use point rollover, and frequency views use segment
				// rollover.
				Boolean isTooltipSelected = (Boolean)ws.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_TOOLTIP);
				if(isTooltipSelected != null){
					if(isTooltipSelected){
						if((currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART)))||(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART)))){
							rollover(evt);
						}else{
							rolloverFreq(evt);
						}	
					}
					
				}else if((currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART)))||(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART)))){
					rollover(evt);
				}else{
					rolloverFreq(evt);
				}

			}

			private void rollover(MouseEvent evt) {			

				Chart source = (Chart) evt.getSource();               
				Point point = evt.getPoint();
				// Casts the nearest model to LeanMemoryChartModel, the model populateChartModel
				// installs for the normal views.
				LeanMemoryChartModel model = (LeanMemoryChartModel) source.nearestModel(point);
				Chartable chartable = null;
				int sortRow =0;
				if(model!=null) {                    
					chartable = source.nearestPoint(point, model).getSelected();
					// The point's x position minus 1 turns back into an index into recordIds.
					// indexOf then returns the first occurrence of that id.
					String recordId = recordIds.get((int)chartable.getX().position()-1);
					sortRow = recordIds.indexOf(recordId);
					List<String> columnList_CGH = new ArrayList<String>(Arrays.asList(QCMetricSettings.COLUMNS_CGH));
					List<String> columnList_CNVSNP = new ArrayList<String>(Arrays.asList(QCMetricSettings.COLUMNS_SNP));
					List<String> columnList_Ploidy = new ArrayList<String>(Arrays.asList(QCMetricSettings.COLUMNS_PLOIDY));

					int sortColumn = 0;
					// Metrics not found in the CGH or SNP lists go to pane 3.
					int tablPaneIndex = 1; //0 - Frozen, 1 - CGH, 2 - CNV/SNP, 3 - Ploidy

					if(columnList_CGH.contains(qcMetricName)){
						sortColumn= columnList_CGH.indexOf(qcMetricName);
						tablPaneIndex = 1;

					}else if(columnList_CNVSNP.contains(qcMetricName)){
						sortColumn= columnList_CNVSNP.indexOf(qcMetricName);
						tablPaneIndex = 2;
					}else{
						sortColumn= columnList_Ploidy.indexOf(qcMetricName);
						tablPaneIndex = 3;
					}
					// The table cell is highlighted on every move over the model, however far the
					// pointer is from the point.
					highLightCell(tablPaneIndex, sortRow, sortColumn);	
					// The tooltip appears only within 20 pixels of the nearest point's pixel
					// position.
					if (evt.getPoint().distance(source.calculatePixelPoint(new Point2D.Double(chartable.getX().position(), chartable.getY().position()))) < 20) {
						String flagForWsAttribLoading = (String)ws.get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);                   
						String toolTipTxt;
						if(flagForWsAttribLoading != null){
							toolTipTxt = createBalloonTipText(sortRow,flagForWsAttribLoading);

						}else{
							toolTipTxt = createBalloonTipText(sortRow,new String());
						}

						if(toolTipPopup !=null){
							toolTipPopup.hide();

						}
						showToolTipPopUp(toolTipTxt, evt);
					} 
					source.repaint();
				}
			}

			private void rolloverFreq(MouseEvent evt) {			

				// Uses the chart's current rollover point; nothing happens when there is none.
				Chartable currentChartPoint = chart.getCurrentChartPoint();
				if(currentChartPoint!= null){	
					PointDescriptor pd = chart.containingSegment(evt.getPoint());	 
					// The pie view also requires the pointer to be inside a segment; the frequency
					// bar view does not.
					if(((currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART))) && pd != null) || (currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART)))){

						// Takes the text between the first pair of double quotes in the point's
						// string form. It must equal a bin key in freqChartRecords.
						String category = currentChartPoint.toString().split("\"")[1]; 
						ArrayList<String> recordList = freqChartRecords.get(category);
						if(!recordList.isEmpty()){
							SortableTableModel sortModel = viewer.getQcMetricTableInstance().getSortModel();
							StringBuilder tipText = new StringBuilder(CGHMessages.getMessage(CYTOMessageKeys.FREQ_CHART_TOOLTIP_GDN_HEADER));
							for(String recordId : recordList){
								int sortRow = recordIds.indexOf(recordId);			
								// Lists each record's display name from column 2, with NA for
								// empty names.
								String recordName = (String)sortModel.getValueAt(sortRow, 2);
								recordName = recordName.equals("") ? "NA" :recordName; 
								tipText.append(recordName);
								tipText.append("<br>");								
							}
							tipText.append("</html>");
							String toolTipTxt = tipText.toString();
							if(toolTipPopup !=null) {
								toolTipPopup.hide();
							}

							showToolTipPopUp(toolTipTxt, evt);

							chart.repaint();					

						}		
					}
				}
			}

		});
		//End of Mouse Motion Listener code

			chart.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseExited(MouseEvent e) {
					// Hides the tooltip popup when the pointer leaves, since a Popup stays on
					// screen until it is hidden.
					if(toolTipPopup != null) {
						toolTipPopup.hide();
					}
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// A new popup is built on each click. The all-charts copy and save items are
					// enabled only while this metric's frame is docked.
					if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger() ){

						DockableFrame dockableFrame = qcMetricGraphViewInstance.getDockingManager().getFrame(qcMetricName);
						JPopupMenu popupMenu = createChartSelectionPopup(dockableFrame.isDocked());
						popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
					}				
				}
			});
	}

	private JPopupMenu createChartSelectionPopup(boolean isFrameDocked) {
		JPopupMenu chartConfigPopup = new JPopupMenu();
		JMenu viewMenu = new JMenu(CGHMessages.getMessage("View"));

		JRadioButtonMenuItem normalChart = new JRadioButtonMenuItem(CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART)));
		// Each view item's action command is the localized type string, which the listener stores
		// straight into currentChartType.
		normalChart.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART));

		JRadioButtonMenuItem boxChart = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART));
		boxChart.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART));

		JRadioButtonMenuItem barChart = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART));
		barChart.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART));

		JRadioButtonMenuItem piewChart = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART));
		piewChart.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART));

		viewMenu.add(normalChart);
		viewMenu.add(boxChart);
		viewMenu.add(barChart);
		viewMenu.add(piewChart);

		ButtonGroup selectiongroup = new ButtonGroup();
		selectiongroup.add(normalChart);
		selectiongroup.add(boxChart);
		selectiongroup.add(barChart);
		selectiongroup.add(piewChart);

		if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART))){
			normalChart.setSelected(true);
		}
		if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART))){
			boxChart.setSelected(true);
		}
		if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART))){
			barChart.setSelected(true);
		}
		if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART))){
			piewChart.setSelected(true);
		}

		JMenu saveMenu = new JMenu("Copy");
		JRadioButtonMenuItem currentChart_Copy = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.COPY_CHART));
		currentChart_Copy.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.COPY_CHART));

		JRadioButtonMenuItem allChart_Copy = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.COPY_ALL_CHART));
		allChart_Copy.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.COPY_ALL_CHART));
		saveMenu.add(currentChart_Copy);
		saveMenu.add(allChart_Copy);

		ButtonGroup saveGroup = new ButtonGroup();
		saveGroup.add(currentChart_Copy);
		saveGroup.add(allChart_Copy);
		// These copy and save radio groups only affect how the menu looks; the listener acts on
		// the action command alone.
		currentChart_Copy.setSelected(true);		
		if(!isFrameDocked)
			allChart_Copy.setEnabled(false);

		JMenu exportMenu = new JMenu("Save");
		JRadioButtonMenuItem currentChart_Export = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SAVE_CHART));
		currentChart_Export.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.SAVE_CHART));

		JRadioButtonMenuItem allChart_Export = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SAVE_ALL_CHART));
		allChart_Export.setActionCommand(""+CGHMessages.getMessage(CYTOMessageKeys.SAVE_ALL_CHART));
		exportMenu.add(currentChart_Export);
		exportMenu.add(allChart_Export);

		ButtonGroup exportGroup = new ButtonGroup();
		exportGroup.add(currentChart_Export);
		exportGroup.add(allChart_Export);
		currentChart_Export.setSelected(true);
		if(!isFrameDocked)
			allChart_Export.setEnabled(false);

		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// currentChartType briefly holds the command. updateChartData returns true only
				// for the four chart types. For any other command the copy or save runs, and then
				// the previous type is restored.
				String prevChartType = currentChartType;
				currentChartType = actionEvent.getActionCommand().trim();
				boolean isChartUpdated = updateChartData();
				if(!isChartUpdated){
					if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.COPY_CHART))){
						copyChart(false);
					}
					if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.COPY_ALL_CHART))){
						copyChart(true);
					}
					if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.SAVE_CHART))){
						saveChart(false);
					}
					if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.SAVE_ALL_CHART))){
						saveChart(true);
					}
					currentChartType = prevChartType;
				}
			}
		};

		normalChart.addActionListener(actionListener);
		boxChart.addActionListener(actionListener);
		barChart.addActionListener(actionListener);
		piewChart.addActionListener(actionListener);
		allChart_Copy.addActionListener(actionListener);
		currentChart_Copy.addActionListener(actionListener);
		currentChart_Export.addActionListener(actionListener);
		allChart_Export.addActionListener(actionListener);

		chartConfigPopup.add(viewMenu);
		chartConfigPopup.add(saveMenu);
		chartConfigPopup.add(exportMenu);

		// The box is checked only when the workspace value is TRUE. Toggling it stores the
		// preference, refreshes all views, then re-activates this metric's frame.
		JCheckBoxMenuItem showHideXAxisLabels = new JCheckBoxMenuItem(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_X_AXIS),Boolean.TRUE.equals(ws
				.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS)));

		showHideXAxisLabels.addActionListener((ActionEvent e)-> {
			ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS,showHideXAxisLabels.isSelected());
			qcMetricGraphViewInstance.refreshViews(true);
			qcMetricGraphViewInstance.getDockingManager().activateFrame(qcMetricName);
		});

		chartConfigPopup.add(showHideXAxisLabels);

		return chartConfigPopup;
	}

	private void copyChart(boolean wholeContainer) {
		Component toCopy = null;
		String message = "";
		if(wholeContainer){
			// Copies either the whole docked-frame container or only this metric's frame.
			toCopy = (Component) qcMetricGraphViewInstance.getDockingManager().getDockedFrameContainer();
			message = CGHMessages.getMessage(CYTOMessageKeys.ALL_COPY_CHART_MSG);
		}else{
			toCopy = (Component) qcMetricGraphViewInstance.getDockingManager().getFrame(qcMetricName);
			message = CGHMessages.getMessage(CYTOMessageKeys.CURRENT_COPY_CHART_MSG);
		}
		ComponentImageSelection transferable = new ComponentImageSelection(toCopy);
		// The confirmation message is shown before the image is placed on the clipboard.
		CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),message, "Message", 1);
		clipboard.setContents(transferable, transferable);
	}

	private void saveChart(boolean wholeContainer) {
		Component toExport = null;
		String fileName = getFileNameFromFileChooser();
		// A null result means the chooser was cancelled; an empty result means overwrite was
		// declined. Nothing is written in either case.
		if(fileName == null || fileName.trim().isEmpty())
			return;

		if(wholeContainer){
			toExport = (Component) qcMetricGraphViewInstance.getDockingManager().getDockedFrameContainer();
		}else{
			toExport = (Component) qcMetricGraphViewInstance.getDockingManager().getFrame(qcMetricName);
		}
		try {
			// A FileNotFoundException is only printed; the user sees no message.
			ChartUtils.writePngToFile(toExport, new File(fileName));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String getFileNameFromFileChooser(){
		String fileName = null;

		JFileChooser fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle(CGHMessages.getMessage("Save As"));		

		FileNameExtensionFilter jpgFilter = new FileNameExtensionFilter("jpg/jpeg", "jpg", "jpeg");
		FileNameExtensionFilter pngFilter = new FileNameExtensionFilter("png", "png");

		fileChooser.addChoosableFileFilter(jpgFilter);
		fileChooser.addChoosableFileFilter(pngFilter);

		int chooserOption = fileChooser.showSaveDialog(viewer.getDialogInstance());
		if (chooserOption == JFileChooser.APPROVE_OPTION) {
			fileName = fileChooser.getSelectedFile().toString();
			// Strips only .png, .PNG, .jpg and .JPG, then appends an extension from the active
			// filter: .jpg if its description contains "jpg", otherwise .png. For example,
			// "report.PNG" with the jpg filter becomes "report.jpg".
			if(fileName.endsWith(".png")||fileName.endsWith(".PNG")||
					fileName.endsWith(".jpg")||fileName.endsWith(".JPG")){
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			}
			if(fileName!= null){
				String fileExtension = ".png";
				if(fileChooser.getFileFilter().getDescription().contains("jpg"))
					fileExtension = ".jpg";
				fileName= fileName.concat(fileExtension);

			}
		}

		if(fileName != null){
			File outputFile = new File(fileName);
			// If the file exists, any reply other than Yes returns an empty string, so the save is
			// skipped.
			if (outputFile.exists()) {
				int overwriteOrNotReply = CGHJOptionPane.showConfirmDialog(viewer.getDialogInstance(),CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_EXISTS), CGHMessages.getMessage(80104),
						JOptionPane.YES_NO_CANCEL_OPTION);

				if (JOptionPane.YES_OPTION != overwriteOrNotReply) {
					return "";  
				}
			}
		}
		return fileName;
	}

	/**
	 * The pie view uses a 3D pie renderer with black line labels. The bar view uses raised bars on
	 * an XY chart. The style is applied only when a model exists.
	 */
	private void setFreqModelProperties(boolean showPieChart) {
		ChartStyle style = new ChartStyle(Color.CYAN).withBars();
		style.setBarsVisible(true);
		style.setPointsVisible(false);
		style.setLinesVisible(false);
		if(showPieChart){
			chart.setChartType(ChartType.PIE);
			Pie3DRenderer pieRenderer = new Pie3DRenderer(); 
			LinePieLabelRenderer labelRenderer = new LinePieLabelRenderer();
			labelRenderer.setLabelColor(Color.BLACK);
			pieRenderer.setPieLabelRenderer(labelRenderer);
			pieRenderer.setOutlineWidth(outlineWidth);
			chart.setPieSegmentRenderer(pieRenderer);
		}else{
			chart.setChartType(ChartType.XY);
			RaisedBarRenderer renderer = new RaisedBarRenderer(20);
			renderer.setOutlineWidth(20);
			chart.setBarRenderer(renderer);
			chart.setMaxBarWidth(30);
		}
		if(chartModel!=null){
			chart.setStyle(chartModel, style);
		}

		chart.setBarGap(5);
		chart.revalidate();
	}

	private void loadFrquencyDistData() {
		freqChartData = new LinkedHashMap<String, Integer>();
		freqChartRecords = new LinkedHashMap<String, ArrayList<String>>();
		double min = 0.0,max=0.0;
		LinkedHashMap<String, Double> metricValueMap = new LinkedHashMap<String, Double>();
		// Pairs record ids with values by index; a repeated id keeps only its last value.
		if(recordIds!= null && qcMetricValueList !=null){
			for(int index = 0;index<recordIds.size();index++){
				metricValueMap.put(recordIds.get(index), qcMetricValueList.get(index));
			}
		}		
		// Drops NaN values and sorts ascending by value. The LinkedHashMap keeps that order for
		// the bin walk.
		LinkedHashMap<String, Double> sortedHashMap =metricValueMap.entrySet().stream().filter(entry -> !entry.getValue().isNaN())
				.sorted(Map.Entry.<String, Double>comparingByValue())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1,
						LinkedHashMap::new));
		int totalData = sortedHashMap.size();
		if(totalData != 0){
			ArrayList<Double> metricValueList = new ArrayList<Double>(sortedHashMap.values());
			ArrayList<String> recordIdList = new ArrayList<String>(sortedHashMap.keySet());
			min = (double) metricValueList.get(0);
			max = (double) metricValueList.get(totalData-1);			
			if(min != max){
				Double binstartvalue = min;
				Double binendvalue = 0.0;
				// Bin width is (|min| + |max|) / noOfBins, rounded with metricValformat. For
				// example, min 2, max 8 and 5 bins give width 2 and only three bins: 2 to 4, 4 to
				// 6 and 6 to 8.
				Double binsize = ((Math.abs(min)+ Math.abs(max))/QCMetricSettings.noOfBins);				
				binsize = Double.valueOf(QCMetricSettings.metricValformat.format(binsize));
				boolean startNextBin = true;
				int groupFreq = 0;
				int index =0;

				// Values are sorted, so index only moves forward. Each value at or below the bin
				// end joins that bin, so min lands in the first bin and the upper bound is
				// inclusive.
				while(binstartvalue<max){
					ArrayList<String> recordIdBinList = new ArrayList<String>();
					binendvalue = Double.valueOf(QCMetricSettings.metricValformat.format(binstartvalue + binsize));
					// The last bin is clipped to max, so the final key ends exactly at the largest
					// value.
					if(binendvalue > max)
						binendvalue = max;					
					startNextBin = true;					
					groupFreq = 0;
					while(startNextBin){
						if(index>= totalData || (double)metricValueList.get(index)>binendvalue){
							startNextBin = false;
						}
						else{
							String recordId = recordIdList.get(index);
							recordIdBinList.add(recordId);
							index++;
							groupFreq++;
						}
					}			
					// Keys take the form "start to end" using Double's string form. Each bin
					// starts where the previous one ended.
					String binKey =   binstartvalue +" to "+ binendvalue;
					freqChartData.put(binKey, groupFreq);
					freqChartRecords.put(binKey, recordIdBinList);
					binstartvalue = binendvalue;			
				}

			}
			else{
				// When all values are equal, a single bin keyed by that value holds every record.
				String binKey =   ""+min;
				freqChartData.put(binKey, totalData);
				freqChartRecords.put(binKey, recordIdList);

			}

		}


	}

	private void setChartModelProperties(boolean isBoxChart) {

		ChartStyle style = new ChartStyle();
		// Bar view shows bars only; line view shows points joined by lines. Both use an XY chart.
		if(isBoxChart){
			style.setBarsVisible(true);
			style.setPointsVisible(false);
			style.setLinesVisible(false);			
			RaisedBarRenderer renderer = new RaisedBarRenderer(20);
			chart.setBarRenderer(renderer);
			chart.setMaxBarWidth(30);
		}
		else{
			style.setBarsVisible(false);
			style.setPointsVisible(true);
			style.setLinesVisible(true);           

		}	
		chart.setChartType(ChartType.XY);
		if(chartModel!=null){
			chart.setStyle(chartModel, style);
		}
	}

	private void populateFreqChartModel() {

		chartModel = new DefaultChartModel();
		if(freqChartData.size()>0){
			CategoryRange range = null;
			float color = 0.0f;
			// Each bin gets its own highlight and a hue that steps by 360 / noOfBins degrees, so
			// neighbouring bins differ in colour.
			float colorIncrement = 360.0f/QCMetricSettings.noOfBins;

			range = new CategoryRange();
			for(String binName: freqChartData.keySet()){;
			Highlight highlight = new Highlight(binName);              
			ChartCategory chartCategory = new ChartCategory(binName,highlight);
			range.add(chartCategory);
			ChartPoint chartPoint = new ChartPoint(chartCategory, (double)freqChartData.get(binName), highlight);
			((DefaultChartModel) chartModel).addPoint(chartPoint);
			chart.setHighlightStyle(highlight, new ChartStyle(getUniqueColor(color), false, false).withBars());
			color = color+colorIncrement;
			}
			// The y axis runs from 0 to the largest bin count, with a tick at every integer. A
			// largest count of 4 gives 5 ticks, 0 through 4.
			int maxFreq = Collections.max(freqChartData.values());
			xAxis = new CategoryAxis(range);      
			yAxis = new Axis(new NumericRange(0.0, maxFreq));
			yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

				@Override
				public Tick[] calculateTicks(Range<Double> weightRange) {
					Tick[] tickArr = null;
					tickArr = new Tick[maxFreq+1];
					int currIndex = 0;
					for(int axisVal= 0;axisVal<=maxFreq;axisVal++){
						tickArr[currIndex++] = new Tick(axisVal, ""+axisVal);
					}
					return tickArr;
				}
			});
			chart.setXAxis(xAxis);
			chart.setYAxis(yAxis);
			MultiSampleUtil.addChartModel(chart, chartModel, null, null);	
		}else{
			// With no bins, the empty model is shown on zero-width axes.
			xAxis = new Axis(new NumericRange(0.0, 0.0));
			chart.setXAxis(xAxis);
			yAxis = new Axis(new NumericRange(0.0, 0.0));
			chart.setYAxis(yAxis);
			MultiSampleUtil.addChartModel(chart, chartModel, null, null);
		}
	}
	private void clearChartData(){
		// Removes the bands and the current model and nulls both axes. Callers must then rebuild
		// through updateNormalChart or updateFrequencyChart.
		this.chart.removeDrawables();
		this.chart.removeModel(chartModel);
		chartModel = null;
		xAxis = null;
		yAxis = null;
	}

	private void updateFrequencyChart(){
		loadFrquencyDistData();
		populateFreqChartModel();
		// The box strip does not apply to frequency views. updateNormalChart rebuilds it when
		// switching back.
		if(jFreePanel != null){
			jFreePanel.setVisible(false);
			jFreePanel = null;
			if (chartPanel.getComponentCount() > 1) {
				chartPanel.remove(1);
			}
		}
		chart.revalidate();
	}

	/**
	 * Clamps a band bound to the axis maximum.
	 */
	private double filterOutMaxVal (Double maxVal, double max){
		return maxVal > max ? max : maxVal;
	}
	/**
	 * Clamps a band bound to the axis minimum.
	 */
	private double filterOutMinVal (Double minVal, double min){
		return minVal < min ? min :minVal;
	}
	public void refreshMetricChart(){
		String xAxisAttribute = (String)ws.get(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB);
		String tempXAxisAttribute = xAxisAttribute == null ? QCMetricTable.COLUMN_ATTRIBUTE[2] : xAxisAttribute;
		// attributeValueSet and recordIds are both refilled from the same x-axis data. All three
		// lists are cleared in place.
		this.attributeValueSet.clear();
		this.attributeValueSet.addAll(qcMetricGraphViewInstance.getXAxisData());

		this.recordIds.clear();
		this.recordIds.addAll(qcMetricGraphViewInstance.getXAxisData());
		this.qcMetricValueList.clear();
		this.qcMetricValueList.addAll(qcMetricGraphViewInstance.getYAxisData(this.qcMetricName));	

		setChartProperties();
		// If the metric already has a type, the workspace default is re-applied only when the
		// matching chartStylesChanged flag is set. A frequency preference of "Bar Chart" maps to
		// frequency bar; any other non-null value maps to pie.
		if(styleForEachChart.containsKey(qcMetricName)){
			String wsChartType = null;
			if(!isFreqChartMode && QCMetricSettings.chartStylesChangedForQC ){
				wsChartType = (String) ws.get(CytoWorkspaceKeys.QC_CHART_QCMETRIC);
				currentChartType = wsChartType == null ? CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART) : wsChartType;

			}if(isFreqChartMode && QCMetricSettings.chartStylesChangedForFreq){
				String wsFreqChartType =  (String) ws.get(CytoWorkspaceKeys.QC_CHART_FREQ_DIST);
				wsFreqChartType = wsFreqChartType == null ? null : (wsFreqChartType.equals("Bar Chart") ? CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART) :CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART));			
				currentChartType = wsFreqChartType == null ? CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART) : wsFreqChartType;
			}
		}else{
			String wsChartType = null;
			// A reset forces the normal-mode workspace type, even when the chart was in frequency
			// mode.
			Boolean isQCMetricReset = (Boolean)ws.get(CytoWorkspaceKeys.QC_CHART_RESET_CALLED);
			if((isQCMetricReset != null)&&isQCMetricReset){
				isFreqChartMode = false;
			}
			if(!isFreqChartMode){
				wsChartType = (String) ws.get(CytoWorkspaceKeys.QC_CHART_QCMETRIC);
			}else{
				wsChartType =  (String) ws.get(CytoWorkspaceKeys.QC_CHART_FREQ_DIST);
				wsChartType = wsChartType == null ? null : (wsChartType.equals("Bar Chart") ? CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART) :CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART));			
			}
			currentChartType = wsChartType == null ? CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART) : wsChartType;
			styleForEachChart.put(qcMetricName, currentChartType);
		}
		updateChartData();
	}

	private boolean updateChartData() {
		// Leaving frequency mode rebuilds the normal model and axes; entering it rebuilds the
		// frequency model. A switch within the same mode only restyles the current model.
		if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART))){
			if(isFreqChartMode){
				clearChartData();
				updateNormalChart();
			}
			styleForEachChart.put(qcMetricName, currentChartType);
			isFreqChartMode = false;
			setChartModelProperties(false);
			setChartProperties();
			chartPanel.updateUI();
			return true;
		}
		else if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART))){
			if(isFreqChartMode){
				clearChartData();
				updateNormalChart();
			}
			styleForEachChart.put(qcMetricName, currentChartType);
			isFreqChartMode = false;
			setChartModelProperties(true);
			setChartProperties();
			chartPanel.updateUI();
			return true;
		}
		else if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_BAR_CHART))){
			// Clears the shapes held by the pie segment renderer before showing frequency bars.
			chart.getPieSegmentRenderer().clearShapes();
			if(! isFreqChartMode){
				clearChartData();
				updateFrequencyChart();
			}
			styleForEachChart.put(qcMetricName, currentChartType);
			setFreqModelProperties(false);
			setChartProperties();
			isFreqChartMode = true;
			chartPanel.updateUI();
			return true;
		}

		else if(currentChartType.equals(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PIE_CHART)) || currentChartType.equals("Pie Chart")){
			if(! isFreqChartMode){
				clearChartData();
				updateFrequencyChart();
			}
			styleForEachChart.put(qcMetricName, currentChartType);
			setFreqModelProperties(true);
			setChartProperties();
			isFreqChartMode = true;
			chartPanel.updateUI();
			return true;
		}
		// Any other command returns false, which the popup listener treats as copy or save.
		return false;



	}
	private Color getUniqueColor(float color) {
		// The hue is given in degrees and scaled to 0 to 1, at full saturation and brightness; 0
		// gives red.
		return Color.getHSBColor(color/360.0f, 1.0f, 1.0f);
	}
	
	public void highLightCell(int tablePaneIndex, int sortRow, int sortColumn )
	{

		try	
		{
			// Reads the record's display name from column 2 of the sort model, then scans the
			// frozen pane for the view row showing it. If found, the cell at sortColumn in the
			// target pane is selected; otherwise that pane's selection is cleared.
			TableSplitPane panes = viewer.getQcMetricTableInstance().getTablePanes();
			JTable table = panes.getTableScrollPanes()[tablePaneIndex].getMainTable();   	
			String recordName  = (String)viewer.getQcMetricTableInstance().getSortModel().getValueAt(sortRow, 2);
			
			JTable frozenTable = panes.getTableScrollPanes()[0].getMainTable();
			int rowNum = -1;
			for(int row = 0;row<frozenTable.getRowCount();row++){				
				String tableRecordId =  (String) frozenTable.getValueAt(row, frozenTable.convertColumnIndexToView(2));				
					if(tableRecordId != null){					
						if (tableRecordId == recordName){
							rowNum = row;
							break;
				}
				}
			}
			if(rowNum !=-1){
				table.setCellSelectionEnabled(true);
	    		table.changeSelection( rowNum, sortColumn, false, false );
			}else{
				ListSelectionModel selectionModel = table.getSelectionModel();				
		    		selectionModel.clearSelection();
		    		 
	    		}
			table.repaint();
		}
		catch(Exception e)
		{
			// Any failure, such as a bad pane index or row, is only printed.
			e.printStackTrace();
		}
	}
	public boolean isFreqChartMode() {
		return isFreqChartMode;
	}
	public void updateChartAfterAddDeleteRecord(){
		// Always rebuilds the normal chart and forces isFreqChartMode false. If the current type
		// is a frequency view, updateChartData then rebuilds the bins from the new records.
		clearChartData();
		updateNormalChart();
		styleForEachChart.put(qcMetricName, currentChartType);
		isFreqChartMode = false;		
		updateChartData();		
		chartPanel.updateUI();

	}
	private void showToolTipPopUp(String toolText ,MouseEvent evt) {
		// Sets the dismiss delay on the shared ToolTipManager, which affects every component in
		// the application. The popup itself stays at the pointer's screen position until hidden.
		ToolTipManager.sharedInstance().setEnabled(true);
		PopupFactory toolTipFactory = PopupFactory.getSharedInstance();
		JToolTip toolTip = new JToolTip();
		toolTip.setTipText(toolText);
		ToolTipManager.sharedInstance().setDismissDelay(4000); 
		toolTipPopup = toolTipFactory.getPopup((JComponent)evt.getSource(), toolTip, evt.getXOnScreen(), evt.getYOnScreen());
		toolTipPopup.show();
	}

	public Chart getChart() {
		return chart;
	}
	
	/**
	 * Returns the live list, which refreshMetricChart clears and refills.
	 */
	public List<Double> getQcMetricValueList() {
		return qcMetricValueList;
	}

	public LinkedHashSet<String> getAttributeValueSet() {
		return attributeValueSet;
	}
}
