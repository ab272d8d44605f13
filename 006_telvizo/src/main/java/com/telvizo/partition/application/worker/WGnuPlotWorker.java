/*
 * Writes a gnuplot script that shows one clustered histogram per .FDR file in the analysis
 * directory, launches it, then shows a pie chart of reads inside versus outside intervals. It runs
 * only when flags 100004 and 100001 are both true. 100001 is set by WAnalyzeEland, and the
 * directory under 190326 comes from WProcessEland.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.partition.ElandAnalyzer;
import com.telvizo.partition.entities.SummaryStatistics;
import com.telvizo.partition.ui.components.dialogs.PieChart;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Worker which plots the alignments coverage.
 */
public class WGnuPlotWorker extends Worker{

	private WorkSpace ws;
	private static Logger objLogger = Logger.getLogger(WGnuPlotWorker.class.getName());

	/**
	 * <p>doJob.</p>
	 *
	 * Plot / show function for the alignments coverage
	 * needs gnuplat installed and the PATH variable must contain the gnuplot path
	 * 
	 * @return a boolean.
	 */
	public boolean doJob() {		
		
		ws = WorkSpace.getInstance();
		
		boolean  plotChromsomewiseBarGraph = (Boolean) ws.get(100004);
		if(!plotChromsomewiseBarGraph)	return true;
		
		boolean landerWaterMann = (Boolean) ws.get(100001);
		if(!landerWaterMann)	return true;		
		String analysisFilesDir = (String) ws.get(190326);
		// read all frequency data files
		File dir = new File(analysisFilesDir);
		String[] chr=dir.list(new FilenameFilter() {
			public boolean accept(File dir, String s) {
				return s.endsWith(".FDR");
			}
		});
		// dir.list returns null when the directory does not exist. This exception is thrown
		// outside the try below, so it reaches the caller instead of becoming a false return.
		if (chr==null || chr.length==0){
			throw new IllegalArgumentException ("Analysis  files not generated");
		}
		// Plain concatenation needs the directory to end with a separator, which the "Analysis/"
		// path from WProcessEland provides.
		String gnuplotcommand = analysisFilesDir + "plot.gnu";		
		try {
			FileWriter file =new FileWriter(gnuplotcommand);
			file.write(" cd '"+analysisFilesDir+"'"+ "\n");
			file.write("set style data histogram" + "\n");	
			file.write("set style histogram clustered gap 1 title offset 2,0.25" + "\n");
			file.write("set style fill solid noborder" + "\n");
			file.write("set boxwidth 0.95" + "\n") ;
			file.write("unset xtics" + "\n");
			file.write("set xtics rotate by -45" + "\n") ;
			file.write("set ytics" + "\n") ;
			file.write("set grid y" + "\n");
			file.write("set auto y" + "\n");
			file.write(" set bmargin 10" + "\n") ;
			file.write("set style fill pattern 1 border -1" + "\n");	
			for (int index = 0; index < chr.length; index++) {				
				// The title runs from the first "chr" up to the last underscore. For
				// "s1_chr7_freq.FDR", indexOf gives 3 and lastIndexOf gives 7, so the title is
				// "chr7". A name without "chr", or without an underscore after it, makes substring
				// throw, and that is caught below as a false return.
				String chromosomename = chr[index].substring(chr[index].indexOf("chr"),chr[index].lastIndexOf('_'));
				file.write("set title"+ "\"" + chromosomename + "\"" +"\n");
				file.write(" plot\\" + "\n") ;
				file.write(" newhistogram \"Observed/Expected \" lt 2 fs pattern 1,\\"+ "\n");
				file.write( "'" + chr[index].toString().trim() + "'"+ "using 2:xtic(1) t 2, '' u 3 t 3" + "\n"); 
				// Each chart pauses for a mouse or key event before the script's next command
				// runs.
				file.write("  pause mouse key" + "\n") ;
				file.write(" if (MOUSE_KEY != 9) reread" + "\n"); 
			}
			file.write("pause -1 Quit" + "\n");
			file.close();


			// exec does not wait for gnuplot, so the pie chart below opens while the plots are
			// still up. An exec failure is caught as a false return.
			Runtime.getRuntime().exec("Wgnuplot \"" +  gnuplotcommand +"\"");
			
			// Get the analyzer
			ElandAnalyzer analyzer = (ElandAnalyzer) ws.get(190329);
			if(analyzer == null){
				objLogger.error("Analyzer not set");
				return false;
			}	
			SummaryStatistics stats = analyzer.Stats();
			PieChart.PieValue pieValues[] = new PieChart.PieValue[2];

			pieValues[0] = new PieChart.PieValue(stats.NumReadsInIntervals, Color.RED);
			// Blue is the remainder. With 1000 reads in total and 250 in intervals, the slices are
			// 250 red and 750 blue.
			int readsOutsideIntervals = stats.NumReadsTotal - stats.NumReadsInIntervals;
			pieValues[1] = new PieChart.PieValue(readsOutsideIntervals, Color.BLUE);
			JFrame frame = new JFrame();	
			frame.getContentPane().add(new PieChart(pieValues));			
			frame.setTitle("Reads in Target Region(Red)");
			frame.setSize(400, 300);
			frame.setVisible(true);

		} catch (Exception e) {
				e.printStackTrace();
				return false;
		}
		return true;
	}		
}
