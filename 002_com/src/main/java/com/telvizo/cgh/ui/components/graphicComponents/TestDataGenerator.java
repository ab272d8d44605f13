/*
 * Builds fixed-size sample data for the plots and the result table, using Math.random where
 * numbers should vary between runs. Each getter makes a new list, turns it into a typed array and
 * returns it, so calls share no state. The two EnrichedInterval getters return empty arrays.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.util.ArrayList;

public class TestDataGenerator {

	/**
	 * Number of random scores per table row, matching the two score columns a 7-column table
	 * yields.
	 */
	public static final int TSCORE_LEN = 2;
	public static final int SAMPLE_SIZE = 40;
	
	public ExpressionDataPoint[] getGeneExpressionPlotData(){
		ArrayList geGraphData = new ArrayList();
		// Makes 30 points whose first value is 0.5*(i+2), running from 1.5 at i=1 to 16.0 at i=30.
		for(int i=1;i<=30;i++){
			geGraphData.add(new ExpressionDataPoint(0.5*(i+2),i));
		}
		return (ExpressionDataPoint[])geGraphData.toArray(new ExpressionDataPoint[geGraphData.size()]);
	}
	
	public HeatMapDataObject[] getHeatMapData(){
		ArrayList heatMapDataList = new ArrayList();
		// Makes 10 x 40 = 400 objects, each with its own array of 10 random values in [0, 1).
		for(int i=1; i<=10;i++){
			for(int j=1; j<=SAMPLE_SIZE; j++){
				heatMapDataList.add(new HeatMapDataObject(i,generateLRValueArray(),j,1.0,100.0));
			}
		}
		return (HeatMapDataObject[])heatMapDataList.toArray(new HeatMapDataObject[heatMapDataList.size()]);
	}
	
	private double[] generateLRValueArray(){
		int len = 10;
		double[] arr = new double[len];
		for(int i=0; i<len; i++){
			arr[i] = Math.random();
		}
		return arr;
	}
	
	public GenomicLocation[] getGenomicLocationList(){
		ArrayList genomicLocationList = new ArrayList();
		for(int i=1; i<=10; i++){
			genomicLocationList.add(new GenomicLocation("Chr",i,100));
		}
		return (GenomicLocation[])genomicLocationList.toArray(new GenomicLocation[genomicLocationList.size()]);
	}

	public DataPoint[] getCorelationResultData() {
		ArrayList corelationResultList = new ArrayList();
		// The loop bound is exclusive, so this yields 9 points, for i from 1 to 9.
		for(int i=1; i<10; i++){
			corelationResultList.add(new DataPoint(i,50.0,i));
		}
		return (DataPoint[])corelationResultList.toArray(new DataPoint[corelationResultList.size()]);
	}

	public IntervalDataObject[] getEnrichedIntervalData() {
		ArrayList enrichedIntervalDataList = new ArrayList();
		IntervalDataObject obj ;
		for(int i=1; i<11; i++){
			// Even i get 0 as the last argument and odd i get 1, so the ten intervals alternate
			// between the two values.
			if(i%2 == 0) {
				obj = new IntervalDataObject(i,10,50,i,2.5,0);
			} else {
				obj = new IntervalDataObject(i,10,50,i,2.5,1);
			}
			
			enrichedIntervalDataList.add(obj);
		}
		return (IntervalDataObject[])enrichedIntervalDataList.toArray(new IntervalDataObject[enrichedIntervalDataList.size()]);
	}

	public CRTableDataObject[] getCorelationResultTableData() {
		ArrayList corelationResultTableDataList = new ArrayList();
		// Ten rows named Gene 1 to Gene 10 on chromosomes 1 to 10, all spanning 10 to 50, each
		// with fresh random scores.
		for(int i=1; i<=10; i++){
			double[] arr = generateTTestScores();
			corelationResultTableDataList.add(new CRTableDataObject(i,"Gene "+i, 10, 50, arr));
		}
		return (CRTableDataObject[])corelationResultTableDataList.toArray(new CRTableDataObject[corelationResultTableDataList.size()]);
	}
	
	private double[] generateTTestScores(){
		double[] arr = new  double[TSCORE_LEN];
		for(int i=0; i<TSCORE_LEN; i++){
			arr[i] = Math.random();
		}
		return arr;
	}
	
	public EnrichedInterval[] getAmplDataObjArray(){
		ArrayList amplDataList = new ArrayList();
		return (EnrichedInterval[])amplDataList.toArray(new EnrichedInterval[amplDataList.size()]);
	}
	
	public GenomicLocation getInitialCursorPos(){
		// The list is rebuilt on each call, so setting stopPos to 50 changes only the returned
		// location.
		GenomicLocation cursorPos = getGenomicLocationList()[0];
		cursorPos.stopPos = 50;
		return cursorPos;
	}

	public EnrichedInterval[] getDelDataObjArray() {
		ArrayList delDataList = new ArrayList();
		return (EnrichedInterval[])delDataList.toArray(new EnrichedInterval[delDataList.size()]);
	}
}
