/*
 * Shows the coverage metrics of the current experiment and hands a depth-distribution plot to
 * gnuplot. It first takes the MetricsSummary stored under key 190295 and opens two pie-chart
 * frames, one for reads inside and outside intervals and one for coverage percentages. It then
 * writes a gnuplot script into a fixed folder, copies a depth file into the folder read from key
 * 190326, and starts the external Wgnuplot process. WSummaryReport is the worker here that stores
 * both keys, so it has to run first, because the summary is read before any guard or try block.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.MetricsSummary;
import com.telvizo.Seq.ui.components.dialogs.PieChart;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * This worker takes the output from the analysis program and displays the graph using gnuplot.
 */
public class WGnuPlotWorker extends Worker {

	/**
	 * Filled at the start of each doJob call and read only inside it.
	 */
	private WorkSpace workSpace;

	private static Logger objLogger = Logger.getLogger(WGnuPlotWorker.class
			.getName());
	
	public boolean doJob() {
		
		workSpace = WorkSpace.getInstance();
		
		MetricsSummary objMetricsSummary = ((MetricsSummary)workSpace
				.get(190295));
		
		// First pie: reads inside intervals against all other reads. For example, 1000 total reads
		// with 600 in intervals give a 600 red slice and a 400 blue slice.
		PieChart.PieValue pv[] = { new PieChart.PieValue(objMetricsSummary.NumReadsInIntervals, Color.RED),
				new PieChart.PieValue(objMetricsSummary.NumReadsTotal - objMetricsSummary.NumReadsInIntervals , Color.BLUE),
		};
		
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PieChart(pv));
		frame.setTitle("Bases in Target Region(Red)");
		frame.setSize(400, 300);
		frame.setVisible(true);

		
		
		PieChart.PieValue pv2[] = { new PieChart.PieValue(objMetricsSummary.PercentBasesWithOneRead, Color.gray),
				new PieChart.PieValue(objMetricsSummary.PercentBasesWithFiveRead, Color.yellow),
				new PieChart.PieValue(objMetricsSummary.PercentBasesWithTenRead, Color.green),
				new PieChart.PieValue(objMetricsSummary.PercentBasesWith20Read, Color.blue),
		};
		
		// Share not covered by the four coverage bands, truncated toward zero; 40, 20, 15 and 10
		// percent give 15.
		int remainder = (int)(100 - objMetricsSummary.PercentBasesWithOneRead - objMetricsSummary.PercentBasesWithFiveRead - objMetricsSummary.PercentBasesWithTenRead - objMetricsSummary.PercentBasesWith20Read);
		
		JFrame frame2 = new JFrame();
		frame2.getContentPane().add(new PieChart(pv2));
		frame2.setTitle("Reads in Target Region(Red)");
		frame2.setSize(400, 300);
		frame2.setVisible(true);

		
		
		
		// The script, the depth file it plots and the source of the copy all sit in this one
		// folder.
		String path = "F:\\temp\\" ;
		File dir = new File(path);		
				
		String sampleDepthFile = path+"CA_sample.eland_v1.depthdist.txt";
		String[] statFiles = { sampleDepthFile  };
			
		if ((statFiles == null) || (statFiles.length == 0)) {
			 
			throw new IllegalArgumentException("Analysis  files not generated");
		}
		

		// The copy destination is made by plain concatenation, so ".../Analysis" becomes
		// ".../AnalysisCA.depthdist.txt" with no separator added.
		String strFile = (String)workSpace.get(190326);
		
		String strTmpPath = "F:\\temp\\" ;

		
		String pathToGnuPlotFile = path + "plot.gnu";
 	
		
		try {
			// The script first changes into the data folder so that the bare file names below
			// resolve, then sets a clustered, filled histogram style with rotated x labels.
			FileWriter fstream = new FileWriter(pathToGnuPlotFile);
			fstream.write(" cd '" + path + "'" +"\n");

			fstream.write("set style data histogram\n");
			fstream.write("set style histogram clustered gap 1 title offset 2,0.25\n");
			fstream.write("set style fill solid noborder\n");
			fstream.write("set boxwidth 0.95\n");
			fstream.write("unset xtics\n");
			fstream.write("set xtics rotate by -45\n");
			fstream.write("set ytics\n");
			fstream.write("set grid y\n");
			fstream.write("set auto y\n");
			fstream.write(" set bmargin 10\n");
			fstream.write("set style fill pattern 1 border -1\n");
 
			
			// Only names ending in ".depthdist.txt" get a plot block. Column 2 is plotted with
			// column 1 as x labels, then column 3 from the same file, since '' reuses the last
			// file. The script rereads itself after each key press unless the key code is 9.
			for (int i = 0; i < statFiles.length; i++) {
				if (statFiles[i].endsWith(".depthdist.txt")==true) {
					String strInput = statFiles[i];
	 
					
					// The quote opened here is closed on the same line, so gnuplot receives
					// the whole title as one string.
					fstream.write("set title\""+ strInput +"\"\n");
				
					
					fstream.write(" plot\\\n");
					fstream.write(" newhistogram \"bases \" lt 2 fs pattern 1,\\\n");
					fstream.write("'"+statFiles[i].toString().trim() +"'"+ "using 2:xtic(1) t 2, '' u 3 t 3" +"\n");
					fstream.write("  pause mouse key\n");
					fstream.write(" if (MOUSE_KEY != 9) reread\n");
					 
				}
			}
			
			// Keeps the gnuplot window open after the plot loop ends.
			fstream.write("pause -1 Quit\n");
			 
			
			//Close the output stream
			fstream.close();
			
			
			
			String strSourcePath = strTmpPath+"CA.depthdist.txt" ;
			String strDestinationPath = strFile+"CA.depthdist.txt" ;
			
			
			// A failed copy is ignored so that gnuplot is still launched.
			try
			  {
			    copyFile(new File(strSourcePath), new File(strDestinationPath));
			  }
			  catch (Exception e)
			  {
			  }

			
			
 
			Runtime rt = Runtime.getRuntime();

			// Execute a command with an argument that contains a space
		 
			String commands = "Wgnuplot \"" + pathToGnuPlotFile + "\"";
				 


			// The process is not waited on, so true only means it was started, not that gnuplot
			// succeeded.
			Process proc = rt.exec(commands);
			
	 
			return true; 
		} catch (Exception e) {  
			e.printStackTrace();
			return false;
		}
	 
	}
	
	
		/**
		 * Streams source into dest in 1024-byte chunks until read returns -1. Both streams are
		 * closed in the finally block, and any read or write exception is rethrown to the caller.
		 */
		public static void copyFile(File source, File dest) throws Exception
	  {
	    FileInputStream fis = new FileInputStream(source);
	    FileOutputStream fos = new FileOutputStream(dest);
	    
	    try{
	      final int BUFF_SIZE = 1024;
	      byte [] buff = new byte[BUFF_SIZE];
	      for(int i = 0,  n = 0; (n = fis.read(buff)) != -1; ++i)
	        fos.write(buff, 0, n);
	    }
	    catch(Exception ex)
	    {
	      throw ex;
	    }
	    finally
	    {
	      if(fis != null) 
	      {  
	        fis.close();
	      }
	      if(fos != null) fos.close();
	    }

	  }

	

	
	
	
 
}
