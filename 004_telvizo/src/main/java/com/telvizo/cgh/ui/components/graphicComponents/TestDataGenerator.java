/*
 * Produces fixed-shape sample arrays for the graphic components, some of them filled with
 * Math.random values so each call differs. Every getter builds a fresh list and converts it to an
 * array, so callers can change a result without affecting later calls. The two EnrichedInterval
 * getters return empty arrays.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to generate test data
 *
 */


public class TestDataGenerator {
	
	/**
	 * Sets how many heat-map objects are made per outer index; TSCORE_LEN sets both the t-score
	 * array length and, times 15, the expression point count.
	 */
	public static final int SAMPLE_SIZE = 40;
	public static final int TSCORE_LEN = 2;
	
	public ExpressionDataPoint[] getGeneExpressionPlotData() {
		List<ExpressionDataPoint> plotDataList = new ArrayList<ExpressionDataPoint>();
		// This makes 30 points: i=1 gives a first argument of 1.5 and i=30 gives 16.0, with i as
		// the second argument.
		for(int i=1; i<=TSCORE_LEN*15 ;i++ ) {
			ExpressionDataPoint dataPoint = new ExpressionDataPoint(0.5 * (i+2),i);
			plotDataList.add(dataPoint);
		}
		return plotDataList.toArray(new ExpressionDataPoint[plotDataList.size()]);
	}
	
	public HeatMapDataObject[] getHeatMapData() {
		List<HeatMapDataObject> heatMapDataList = new ArrayList<HeatMapDataObject>();
		// This makes 10 × 40 = 400 objects, each with its own new random array.
		for(int i=1; i<=10; i++) {
			for(int j=1; j<=SAMPLE_SIZE; j++) {
				HeatMapDataObject heatMapData = new HeatMapDataObject(i, generateLRValueArray(), j, 1.0, 100.0);
				heatMapDataList.add(heatMapData);
			}
		}
		
		return heatMapDataList.toArray(new HeatMapDataObject[heatMapDataList.size()]);
	}
	
	private double[] generateLRValueArray() {
		// Fills ten values in [0,1) from Math.random.
		double []lrVal = new double[10];
		for(int i=0;i<lrVal.length;i++) {
			lrVal[i] = Math.random();
		}
		return lrVal;
	}
	
	public GenomicLocation[] getGenomicLocationList() {
		List<GenomicLocation> genomicLocationList = new ArrayList<GenomicLocation>();
		for (int i = 1; i <= 10; i++) {
			genomicLocationList.add(new GenomicLocation("Chr", i, 100));
		}
		return genomicLocationList.toArray(new GenomicLocation[genomicLocationList.size()]);
	}
	
	public DataPoint[] getCorelationResultData() {
		List<DataPoint> dataPointList = new ArrayList<DataPoint>();
		// The bound is strict, so there are 9 points, i from 1 to 9, with the middle value fixed
		// at 50.0.
		for(int i=1; i<10; i++ ) {
			DataPoint dataPoint = new DataPoint(i, 50.0 ,i);
			dataPointList.add(dataPoint);
		}
		
		return dataPointList.toArray(new DataPoint[dataPointList.size()]);
	}
	
	public IntervalDataObject[] getEnrichedIntervalData() {
		List<IntervalDataObject> intervalDataList = new ArrayList<IntervalDataObject>();
		
		for(int i=1; i<11 ; i++) {
			IntervalDataObject dataObj = null;
			// The last argument alternates, 1 for odd i and 0 for even i, giving five of each
			// across the ten objects.
			if(i%2==0) {
				dataObj = new IntervalDataObject(i, 10, 50, i, 2.5, 0);
			} else {
				dataObj = new IntervalDataObject(i, 10, 50, i ,2.5, 1 );
			}
			intervalDataList.add(dataObj);
		}
		
		return intervalDataList.toArray(new IntervalDataObject[intervalDataList.size()]);
	}

	public CRTableDataObject[] getCorelationResultTableData() {
		List<CRTableDataObject>corelationResultTableDataList = new ArrayList<CRTableDataObject>();
		for(int i=1; i<=10; i++) {
			// Each row gets its own TSCORE_LEN (two) random scores.
			double []testScore=generateTTestScores();
			CRTableDataObject crTableDataObject = new CRTableDataObject(i, "Gene "+i, 10, 50, testScore);
			corelationResultTableDataList.add(crTableDataObject);
	}
		return corelationResultTableDataList.toArray(new CRTableDataObject[corelationResultTableDataList.size()]);
	}

	private double[] generateTTestScores() {
		double []lrVal = new double[TSCORE_LEN];
		for(int i=0;i<lrVal.length;i++) {
			lrVal[i] = Math.random();
		}
		return lrVal;
	}

	public EnrichedInterval[] getAmplDataObjArray() {
		List<EnrichedInterval> enichInterval = new ArrayList<EnrichedInterval>();
		return enichInterval.toArray(new EnrichedInterval[enichInterval.size()]);
	}

	public GenomicLocation getInitialCursorPos() {
		
		// Takes the first location, whose second argument is 1, from a freshly built list and sets
		// its stopPos to 50, so no shared instance is altered.
		GenomicLocation pos = getGenomicLocationList()[0];
		pos.stopPos = 50;
		return pos;
	}

	public EnrichedInterval[] getDelDataObjArray() {
		List<EnrichedInterval> enichInterval = new ArrayList<EnrichedInterval>();
		return enichInterval.toArray(new EnrichedInterval[enichInterval.size()]);
	}
}
