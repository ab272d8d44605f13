package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableSplitPane;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.ArrayUtils;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * QCMetricGraphView class displays QC charts in JIDE docking framework.
 */
public class QCMetricGraphView extends JPanel{
	/** Default serial version UID. */
	private static final long serialVersionUID = 9140199600454670879L;
	
	/** Docking framework. */
	private DockableBarDockableHolderPanel holder;			
	 
	/** Reference for QCMetricNavigator. */
	private QCMetricNavigator navigatorViewerInstance;
	
	/** Frame listener object. */
	private DockableFrameListener dockableListener;	
	
	/** Reference for QCMetricsViewDialog. */
	private QCMetricsViewDialog viewer;
	
	/** Set for XAxis data. */
	private LinkedHashSet<String> xAxisData=null;
	
	/** Map of the charts by metric name. */
	private Map<String,QCChart> selectedQCChats;
	
	/** boolean variable to know is doc panel reset. */
	private boolean isResetingFrames = false;
	
	/**
	 * Constructor for QCMetricGraphView
	 * 
	 * @param viewer QCMetricsViewDialog reference
	 */
	public QCMetricGraphView(QCMetricsViewDialog viewer) {		
		this.holder = new DockableBarDockableHolderPanel();
		this.viewer = viewer;
		// When a frame is hidden, its graph is removed from the navigator. This is skipped while
		// the navigator is removing graphs itself or while resetFrames runs. If the hidden frame
		// belongs to the only selected metric, it is shown again with a message instead.
		this.dockableListener =  new DockableFrameAdapter() {	
			public void dockableFrameHidden(final DockableFrameEvent event) {				
				super.dockableFrameHidden(event);
				if(!navigatorViewerInstance.isRemovingGraphFromNavigator())
				{
					if(!isResetingFrames) {
						ArrayList namesOfSelectedMetrics = navigatorViewerInstance.getNamesOfSelectedMetrics();
						String frameName = event.getDockableFrame().getName();
						if(namesOfSelectedMetrics!=null && namesOfSelectedMetrics.size()==1 && ((String)namesOfSelectedMetrics.get(0)).equals(frameName)){
							/* The last selected metric's frame is shown again instead of being closed */
							getDockingManager().showFrame(event.getDockableFrame().getName(), true);
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
									.getMessage(CYTOMessageKeys.QC_CHART_ATLEAST_ONE_GRAPH_MSG), CGHMessages
									.getMessage(2005), 0);
							return;
						} else {
							navigatorViewerInstance.removeGraph(frameName, true);
						}
					}
				}				
			}
		};
		this.selectedQCChats = new HashMap<String,QCChart>();
		createUI(this);		
	}

	/**
	 * Gets the DockingManager for the QCMetricGraph.
	 * 
	 * @return DockingManager for the graph view.
	 */
	public DockingManager getDockingManager()
	{
		if(this.holder!=null)
		{
		    return this.holder.getDockingManager();
		} else {
    		return null;
		}
	}

	/**
	 * @return the navigatorViewerInstance
	 */
	public QCMetricNavigator getNavigatorViewerInstance() {
		return navigatorViewerInstance;
	}

	/**
	 * @param navigatorViewerInstance the navigatorViewerInstance to set
	 */
	public void setNavigatorViewerInstance(QCMetricNavigator navigatorViewerInstance) {
		this.navigatorViewerInstance = navigatorViewerInstance;
	}
	
	/**
	 * Create UI for the QCMetricGraph.
	 * 
	 * @param panelInstance
	 *            - Panel for graph.
	 */
	private void createUI(JPanel panelInstance) {
		panelInstance.setLayout(new BorderLayout());
		this.getDockingManager().setProfileKey(
				CGHUtil.getProperty("QCMetricGraphView.PROFILE",
						"MetricGraphProfile"));
		this.getDockingManager().setShowWorkspace(false);		
		this.getDockingManager().setFloatingFramesResizable(true);
		this.getDockingManager().setDockedFramesResizable(true);
		/* To enable resizing and moving of floating frames */
		this.getDockingManager().setUseDecoratedFloatingContainer(true);
		this.getDockingManager().setFloatingContainerType(0);
		// Layout loading is bracketed: beginLoadLayoutData is called before loadLayoutData, and
		// the heavyweight setting is applied between the two.
		this.getDockingManager().beginLoadLayoutData();
		this.getDockingManager().setHeavyweightComponentEnabled(true);
		this.getDockingManager().loadLayoutData();
		this.getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		JScrollPane p = new JScrollPane(holder);		
		/* Remove border from the UI */
		AgilentLafControl.get().setStyle(p, ":bizlaf:NoBorders");
		panelInstance.add(p);
	}
	
	
	/**
	 * This method creates a Single Metrics graph and adds in panel.
	 * 
	 * @param metricIndex
	 * @param nameOfMetric
	 * @return DockableFrame
	 */
	private DockableFrame createMetricGraph(int metricIndex, String nameOfMetric){			
		DockableFrame d = new DockableFrame(nameOfMetric,null);	
		d.setPreferredSize(new Dimension(500, 300));
		d.setName(nameOfMetric);
		d.setToolTipText(nameOfMetric);		
		d.getContext().setInitMode(4);
		d.getContext().setInitSide(4);
		d.addDockableFrameListener(dockableListener);
		
		// X-axis labels are read from the current table data for every chart created by this view.
		xAxisData = getXAxisData();
		QCChart qcMetricObj=null;
		qcMetricObj = new QCChart(nameOfMetric, xAxisData, getYAxisData(nameOfMetric), viewer);		
		d.add(qcMetricObj.createChart());
		selectedQCChats.put(nameOfMetric, qcMetricObj);
		QCMetricSettings.currentChartObjects.put(nameOfMetric, qcMetricObj);
		return d;			
	}	
	
	/**
	 * Function to get Y Axis data.
	 * 
	 * @return List<Double>
	 */
	protected List<Double> getYAxisData(String nameOfMetric) {
		List<Double> yAxisData = new ArrayList<Double>();
		SortableTableModel sortTableModel = viewer.getQcMetricTableInstance().getSortModel();
		int index = 0;
		for(int c=0;c<sortTableModel.getColumnCount();c++){
			// Column names are compared by value. When nothing matches, index stays 0 and the
			// first column is used.
			if(nameOfMetric.equals(sortTableModel.getColumnName(c))){
				index = c;
			}
		}		
		int rowCounts = sortTableModel.getRowCount();
		for(int i=0; i<rowCounts ; i++) {			
			Double yObj = (Double) sortTableModel.getValueAt(i,index);
			yAxisData.add(yObj);
		}
		return yAxisData;
	}
	
	/**
	 * Function to get X Axis data.
	 * 
	 * @return LinkedHashSet<String>
	 */	
	protected LinkedHashSet<String> getXAxisData() {
		List<String> xAxisData = null;
		// Getting the selected X-Axis attribute from the work Space
		String attribute = (String)WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB);
		// An empty or missing workspace attribute falls back to the default column.
		if(attribute== null || attribute.isEmpty()){
			/* Fall back to the default X-axis attribute */
			attribute = QCMetricTable.COLUMN_ATTRIBUTE[2];
		}
		// The attribute is accepted if it matches a known column exactly, in lower case, or
		// through its mapped column name. Anything else falls back to the default column.
		if(!(ArrayUtils.contains(QCMetricTable.COLUMN_ATTRIBUTE, attribute) 
					|| ArrayUtils.contains(QCMetricTable.COLUMN_ATTRIBUTE, attribute.toLowerCase())
					|| ArrayUtils.contains(QCMetricTable.COLUMN_ATTRIBUTE, QCMetricSettings.getAttriuteColumnName(attribute,true))))
		{
			attribute = QCMetricTable.COLUMN_ATTRIBUTE[2];
		}			
		xAxisData = new ArrayList<String>();			
		SortableTableModel sortTableModel = viewer.getQcMetricTableInstance().getSortModel();			
		TableSplitPane jss = (TableSplitPane)viewer.getQcMetricTableInstance().getPane();
		int tempIndex = jss.getTableScrollPanes()[0].getMainTable().getColumn(attribute).getModelIndex();
		int rowCounts = sortTableModel.getRowCount();
		for(int i=0; i<rowCounts ; i++) {			
			String xObj = (String) sortTableModel.getValueAt(i,tempIndex);				
			xAxisData.add(xObj);				
		}			
		// Duplicate labels get an index suffix so that every label is unique
		Map<String,ArrayList<Integer>> currentAttrDupList = new HashMap<String,ArrayList<Integer>>();
		// Each label is mapped to every position where it occurs. For example, ["A","B","A"] maps
		// A to [0,2] and B to [1].
		for(String attr : xAxisData){
			currentAttrDupList.put(attr,indexOfAll(attr,xAxisData));
		}
		if(currentAttrDupList.size()>0){				
			for(String attr : currentAttrDupList.keySet()){					
				ArrayList<Integer> tempDuplicates = currentAttrDupList.get(attr);
				// The first occurrence keeps its label and later ones get an index suffix. For
				// example, ["A","B","A"] becomes ["A","B","A(1)"], so the LinkedHashSet keeps one
				// entry per row.
				for(int i=0;i<tempDuplicates.size();i++){						
					StringBuilder newLabel = new StringBuilder(attr);
					if(i!=0){
						newLabel.append("(").append(i).append(")");
					}
					// An empty label would add nothing on its first occurrence, so it becomes
					// "(0)".
					if(newLabel.toString().isEmpty()){
						newLabel.append("(").append(i).append(")");
					}
					xAxisData.set(tempDuplicates.get(i),newLabel.toString());
				}
			}
			if(xAxisData!=null && xAxisData.size()>0){
				return new LinkedHashSet<String>(xAxisData);
			}else{
				return new LinkedHashSet<String>();
			}
		}else{
			return new LinkedHashSet<String>();
		}
	}

	/**
	 * Returns every index at which obj equals a list element, in ascending order. The result is
	 * empty when there is no match.
	 */
	private ArrayList<Integer> indexOfAll(String obj, List<String> list){
	    ArrayList<Integer> indexList = new ArrayList<Integer>();
	    for (int i=0; i<list.size();i++)
	    	if(obj.equals(list.get(i))){
	    		indexList.add(i);
	    	}
	    return indexList;
	}
	
	/**
	 * This method updates the QCGraphView in response to events like Update, selection of new metrics etc.
	 * 
	 * @param dataUpdated
	 *             true - if Graph only have to be updated.
	 */
	public void refreshViews(boolean dataUpdated) {
		long startTime = System.currentTimeMillis();
		@SuppressWarnings("unchecked")
		String layout = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT);
		revalidateHolder();
		// Frames are reset and deselected metrics hidden before the selected metrics are shown or
		// created again.
		resetFrames();
		
		ArrayList namesOfSelectedMetrics = navigatorViewerInstance
				.getNamesOfSelectedMetrics();
		ArrayList indexesofSelectedMetrics = navigatorViewerInstance
				.getIndexesofSelectedMetrics();
		for (int i = 0; i < namesOfSelectedMetrics.size(); i++) {
			DockableFrame scrollablePane = null;

			String nameOfQcMetric = (String) namesOfSelectedMetrics.get(i);
			scrollablePane = getDockableFrameIfAlreadyCreated(nameOfQcMetric);
			// A chart is built only for a metric without an existing frame. Existing frames are
			// refreshed and shown instead.
			if (scrollablePane == null) {
				/* SNP metric charts are only created when CGH metrics are not shown */
				if(Arrays.asList(QCMetricSettings.COLUMNS_SNP).contains(nameOfQcMetric)){
					if(!viewer.isShowCGHMetric()){
						scrollablePane = createMetricGraph((Integer) indexesofSelectedMetrics.get(i),nameOfQcMetric);
					}
				}else{
					scrollablePane = createMetricGraph((Integer) indexesofSelectedMetrics.get(i),nameOfQcMetric);
				}				
				if (scrollablePane != null) {
					getDockingManager().addFrame(scrollablePane);
				}
			} else {
				QCChart selectedQcMetricObj = selectedQCChats.get(nameOfQcMetric);
				if (selectedQcMetricObj != null) {
					if(dataUpdated) {
						selectedQcMetricObj.refreshMetricChart();
						selectedQcMetricObj.updateChartAfterAddDeleteRecord();
					}
					selectedQcMetricObj.getChart().update();
				}
				getDockingManager().showFrame(nameOfQcMetric);
			}
			if (layout != null) {

				// Any unknown layout, or no layout at all, docks frames the same way as
				// "vertical". Tabbed docking is deferred to the event queue.
				switch (layout) {
				case "vertical":
						getDockingManager().dockFrame(nameOfQcMetric, 8, i);
					break;
				case "horizontal":
						getDockingManager().dockFrame(nameOfQcMetric, 1, i);
					break;
				case "tabbed":
						SwingUtilities
								.invokeLater(new Runnable() {
									@Override
									public void run() {
										getDockingManager().dockFrame(nameOfQcMetric, 4,
												0);
									}
								});
					break;
				default:
						getDockingManager().dockFrame(nameOfQcMetric, 8, i);
					break;
				}
			} else {
				getDockingManager().dockFrame(nameOfQcMetric, 8, i);
			}
		}
		revalidateHolder();
		// store the chart styles after view refresh
		WorkSpace.getInstance().set(CytoWorkspaceKeys.QC_CHART_STYLE_FOR_EACH_METRIC,
				QCMetricSettings.styleForEachChart);
		CytoUtil.addLoggerForPerformanceMeasures(startTime, "chart data");		
	}
	
	/**
	 * Get the DockableFrame if metrics is already created.
	 * 
	 * @param metricsToCreate
	 * @return DockableFrame if metrics already created else null.
	 */
	private DockableFrame getDockableFrameIfAlreadyCreated(
			String metricsToCreate) {
		if (getDockingManager().getAllFrames().contains(metricsToCreate)) {
			return getDockingManager().getFrame(metricsToCreate);
		}
		return null;
	}
	
	/**
	 * Scroll to the Chart for the Metric on selection 
	 * @param metricName
	 */
	public void scrollToMetricGraph(final String metricName){
		if(metricName == null){
			return;
		}				
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {				
				@SuppressWarnings("unchecked")
				String currentLayout = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT);
				// Visible frames are matched to the metric name without regard to case.
				String[] frames = getDockingManager().getAllVisibleFrameKeys();
				for(int i=0;i<frames.length;i++){
					if(frames[i].equalsIgnoreCase(metricName)){
						/*
						 * If its tabbed then make its tab visible on selection
						 */
						if(currentLayout!=null && currentLayout.equals("tabbed")){
							getDockingManager().showFrame(metricName);
						}else{
							DockableFrame dframe = getDockingManager().getFrame(frames[i]);
							if(dframe!=null){
								dframe.scrollRectToVisible(new Rectangle(0, 0, 1000, 300) );
							}
						}						
						break;
					}					
				}
			}
		});
	}
	
	/**
	 * Method to revalidate holder
	 */
	public void revalidateHolder() {
		holder.revalidate();
		holder.repaint();
	}

	/**
	 * This just hides the layers which are not required, it will be good to
	 * delete them from memory as we know that they are not in use.
	 */
	private void resetFrames() {
		// The flag stops the hidden-frame listener from removing graphs while frames are being
		// reset here.
		isResetingFrames = true;
		getDockingManager().resetToDefault();
		ArrayList namesOfDeSelectedMetrics = navigatorViewerInstance.getNamesOfDeselectedMetrics();
		for (Iterator iter = namesOfDeSelectedMetrics.iterator(); iter.hasNext();) {
			String metricName = (String) iter.next();
			DockableFrame frame = getDockableFrameIfAlreadyCreated(metricName);
			if (frame != null) {
				getDockingManager().hideFrame(metricName);
			}
		}
		isResetingFrames = false;
	}
}
