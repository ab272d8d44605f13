/*
 * Builds the chart view for the chart selected under the navigator's "Charts" node. createView
 * reuses the cached panel unless a data-change flag or a node selection asks for a rebuild.
 * getChartViewPane first calls evaluateData, which loads the chart, its metric set with metrics
 * and thresholds, and its query data. evaluateData then runs the evaluation engine and stores the
 * results in the two fields that QCMetricView reads. display shows a one-time message when a
 * workspace flag is set.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;

import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class shall contain the Chart View. It will basically contain a 
 * grouping of Chart data.
 *
 *
 */
public class ChartTab extends CGHViewComponent{
	/**
	 * Filled by evaluateData and read by getChartViewPane, so they keep the last successful
	 * evaluation between rebuilds.
	 */
	ResultData resultData;
	private ExtractionSetData extrationSetData;
	private static final Logger objLogger = Logger
			.getLogger(ChartTab.class.getName());
	
	/**
	 * Cached view returned by later createView calls until a rebuild is requested.
	 */
	JPanel viewPane = null;

	@Override
	public void createView(JPanel contentPane) {
		
		objLogger.debug("ChartTab createView(JPanel contentPane) started");
		contentPane.setLayout(new FlowLayout(FlowLayout.LEADING, 0,0));

		// reuse the existing view unless the data changed or a node was selected
		if (!CGHUtil.isArrayDeletedOrSAFRowUpdated()) {
			if (viewPane != null && !DefaultNavigatorPanelTree.getIsNodeSelected()) {
				contentPane.add(viewPane);
				objLogger
						.debug("ChartTab createView(JPanel contentPane) end");
				return;
			}
			// Clearing the flag lets the next createView reuse the panel built below.
			DefaultNavigatorPanelTree.setIsNodeSelected(false);
		}
		
		// Reset on every rebuild so a later call does not rebuild again for the same change.
		CGHUtil.setIsArrayDeletedOrSafRowUpdated(false);
		viewPane = getChartViewPane();
		contentPane.add(viewPane);
		objLogger.debug("ChartTab createView(JPanel contentPane) end");

	}
	private JPanel getChartViewPane() {
		objLogger.debug("ChartTab getChartViewPane() started");
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new FlowLayout(FlowLayout.LEADING,20, 20));
		Box verticalBox = Box.createVerticalBox();
		QCMetricView qcView = new QCMetricView();
		Boolean bool = evaluateData();
		
		// When evaluation reports no metrics or fails, an empty panel is returned. It is cached in viewPane
		// like a full view.
		if(!bool) {
			return contentPane;
		}
		Chartutility utility = new Chartutility();
		// A second lookup of the same chart; if it fails, the stack trace is printed and a null
		// chart is passed to createUI.
		Integer chartId = QCChartUtil.getSelectedNodeId("Charts");
		ChartEntity chart = null;
		try {
			chart = utility.getChartObject(chartId);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Relies on evaluateData having just set resultData and extrationSetData.
		verticalBox.add(qcView.createUI(chart, resultData, extrationSetData));
		verticalBox.add(Box.createVerticalStrut(50));
		contentPane.add(verticalBox);
		objLogger.debug("ChartTab getChartViewPane() end");
		return contentPane;
	}
	
	private boolean evaluateData() {
		objLogger.debug("ChartTab evaluateData() started");
		
		Chartutility utility = new Chartutility();
		Integer chartId = QCChartUtil.getSelectedNodeId("Charts");
		
		try {
			ChartEntity chart = null;
			try {
				// If this lookup fails, the evaluation stops and false is returned.
				chart = utility.getChartObject(chartId);
			} catch (CGHException e) {
				e.printStackTrace();
				return false;
			}
			// The chart gives the query id and the metric set id; the metrics are then loaded by
			// the metric set's group id, not its own id.
			Integer queryId = chart.getQueryId();
			Integer metricSetID = chart.getMetricSetId();
			QueryUtility queryUtility = new QueryUtility();
			MetricSetUtility metricSetUtility = new MetricSetUtility();
			MetricSetEntity metricSet = null;
			metricSet = metricSetUtility.getMetricSetEntity(metricSetID);
			Integer id = metricSet.getGroupId();
			LinkedHashMap hm = null;
			hm = metricSetUtility.getMetrics(id);
			
			// A missing or empty metric map returns false. Evaluation errors are logged and also
			// return false, leaving resultData as it was.
			if(hm == null || hm.size() == 0) {
				
				JOptionPane.showMessageDialog(CGHUIManager.getInstance().frame, "No metrics in " + metricSet.getGroupName() + " metric set.", "Error", JOptionPane.ERROR_MESSAGE); 
				objLogger.debug("No metrics in " + metricSet.getGroupName() + " metric set.");
				return false;
			}
			
			// The metrics and thresholds must be placed on the metric set before the engine
			// receives it.
			metricSet.setMetricsMap(hm);
			metricSet.setThresholdsMap(metricSetUtility.getThresholds(metricSet.getGroupId()));
			// Assigned before evaluate runs, so an evaluation error leaves this field new while
			// resultData stays as it was.
			extrationSetData = queryUtility.getDataForEvaluation(queryId);
			EvaluationData inputData = new EvaluationData();
			inputData.setExtractionSetDataObject(extrationSetData);
			inputData.setMetricSetObject(metricSet);
			EvaluationEngine engine = new EvaluationEngine();
			engine.setEvaluationDataObject(inputData);
			resultData = engine.evaluate();

		}catch (CGHException e) {
			objLogger.error("Error while evaluating MetricSet.", e);
			return false;
		}
		
		objLogger.debug("ChartTab evaluateData() end");
		return true;
	
	}
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void print(Graphics2D g2, Rectangle2D bounds) {

	}

	@Override
	public void display() throws Exception {
		objLogger.debug("ChartTab display() started");
		// Workspace key 600000 holds a one-shot Boolean; null or false shows nothing.
		Boolean obj = (Boolean) WorkSpace.getInstance().get(600000); 
		if(obj != null && obj)
		{
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Ext Reached this code","Hi",JOptionPane.INFORMATION_MESSAGE);
			// Reset after the message so it shows once each time the flag is set.
			WorkSpace.getInstance().set(600000, false);
		}
		objLogger.debug("ChartTab display() end");
	}
}
