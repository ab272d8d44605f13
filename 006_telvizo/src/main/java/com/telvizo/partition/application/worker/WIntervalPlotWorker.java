/*
 * Shows two pie charts from the shared analyzer's summary statistics when flag 100005 is true. One
 * splits targeted regions into read-count buckets and the other splits bases into buckets. Each
 * chart adds a blue slice for whatever the listed buckets do not cover.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.partition.ElandAnalyzer;
import com.telvizo.partition.entities.SummaryStatistics;
import com.telvizo.partition.ui.components.dialogs.PieChart;

import java.awt.Color;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Worker plotting the Intervals coverage
 * 
 */
public class WIntervalPlotWorker extends Worker {
	
	private WorkSpace ws;
	// Get a logger
		private static Logger objLogger = Logger.getLogger(WIntervalPlotWorker.class.getName());

	/**
	 * <p>doJob.</p>
	 *
	 * Plot / show function for the interval coverage
	 */
	public boolean doJob() {		
		
		ws = WorkSpace.getInstance();
		
		// Key 100005 must hold a non-null Boolean. False skips both charts and still counts as
		// success.
		boolean plotIntervalCoverage = (Boolean) ws.get(100005);
		if(!plotIntervalCoverage)	return true;
		
		//Get the analyzer
		ElandAnalyzer analyzer = (ElandAnalyzer) ws.get(190329);
		if(analyzer== null){
			objLogger.error("Analyzer not set");
			return false;
		}
		SummaryStatistics stats = analyzer.Stats();			
		 
		PieChart.PieValue pieValues[] = new PieChart.PieValue[5];
      
		pieValues[0] = new PieChart.PieValue(stats.NumRegionsWithOneRead, Color.GRAY);
		pieValues[1] = new PieChart.PieValue(stats.NumRegionsWithFiveRead, Color.YELLOW);
		pieValues[2] = new PieChart.PieValue(stats.NumRegionsWithTenRead,  Color.ORANGE);
		pieValues[3] = new PieChart.PieValue(stats.NumRegionsWith20Read, Color.RED);
		
		// The blue slice is the target count minus the four bucket counts. For example, 100
		// targeted regions with 40, 20, 10 and 5 in the buckets leave 25 uncovered.
		int uncoveredRegions = stats.NumTargetedRegions- (stats.NumRegionsWithOneRead + stats.NumRegionsWithFiveRead + stats.NumRegionsWithTenRead 
				+ stats.NumRegionsWith20Read);
		pieValues[4] = new PieChart.PieValue(uncoveredRegions, Color.BLUE);
	
		JFrame frame = new JFrame();	
		frame.getContentPane().add(new PieChart(pieValues));
		frame.setTitle(" Gray :>=1 Read, Yellow: >=5 Reads, Orange >=10 Reads,Red>= 20 Reads");
		frame.setSize(400, 300);
		frame.setVisible(true);
		
		//Plot number of bases mapped to the intervals
		PieChart.PieValue pieValues1[] = new PieChart.PieValue[6];
	      
		pieValues1[0] = new PieChart.PieValue(stats.NumBasesWithOneRead, Color.GRAY);
		pieValues1[1] = new PieChart.PieValue(stats.NumBasesWithFiveRead, Color.YELLOW);
		pieValues1[2] = new PieChart.PieValue(stats.NumBasesWithTenRead,  Color.ORANGE);
		pieValues1[3] = new PieChart.PieValue(stats.NumBasesWith20Read, Color.RED);
		pieValues1[4] = new PieChart.PieValue(stats.NumBasesWith1KRead, Color.BLACK);
	
		// The same remainder is taken for bases, over five buckets including NumBasesWith1KRead
		// and against totalBases. For example, 1000 bases with 300, 200, 100, 50 and 10 leave 340.
		int uncoveredBases = stats.totalBases- (stats.NumBasesWithOneRead + stats.NumBasesWithFiveRead + stats.NumBasesWithTenRead 
				+ stats.NumBasesWith20Read + stats.NumBasesWith1KRead);
		pieValues1[5] = new PieChart.PieValue(uncoveredBases, Color.BLUE);
	
		// This second frame is independent of the first. Neither frame sets a close operation, so
		// closing one only hides it.
		JFrame frame1 = new JFrame();	
		frame1.getContentPane().add(new PieChart(pieValues1));
		frame1.setTitle(" Bases Mapped");
		frame1.setSize(400, 300);
		frame1.setVisible(true);

		return true;
	}

}
