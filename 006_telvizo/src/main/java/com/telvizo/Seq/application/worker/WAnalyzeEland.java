/*
 * Runs the sequencing analysis for the experiment held in the workspace. doJob builds a read
 * distribution and an AnalysisParams object, stores the params in the workspace and reads them
 * back, then runs Analyzer on the experiment's aligned reads. It writes summary.txt into the
 * experiment's Analysis directory when checkSummaryFileExist finds none there. On success it
 * publishes the analyzer and its output file under workspace keys and shows a completion dialog
 * unless a workspace flag turns it off.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.Algorithms.Analyzer;
import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.MetricsSummary;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.entities.AnalysisParams;
import com.telvizo.partition.entities.ReadDistribution;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class WAnalyzeEland extends Worker
{

	private static Logger objLogger = Logger.getLogger(WAnalyzeEland.class.getName());

	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		SeqExperiment expt = (SeqExperiment) ws.get( 100011 );
		// The path is base/Experiment/<name>/Analysis/ under a workspace directory, and it also
		// serves as the prefix for the LW file names.
		String expDir = (String) ws.get(190320)+File.separator+"Experiment"+File.separator+expt.getName()+File.separator+"Analysis"+File.separator;
			
		AlignedReads alignedReads= expt.alignedReads;
		int readLength = 300;
		ReadDistribution rd = new ReadDistribution();
		rd.init_triangle_distribution(100, 300, 200, readLength);
		rd.init_avg_len();
		String umapName = null;
		String selectedDir=expDir;
		try
		{
			umapName = selectedDir;
			if (umapName == null || umapName == "")
				umapName=selectedDir;			
		}
		catch (Exception e)
		{
			umapName=selectedDir;
		}
		
		int chr = 0;
		MetricsSummary singleAlignSummary = (MetricsSummary) ws
				.get( 190295 );

		// Without a metrics summary the job ends as a success without analyzing.
		if ( singleAlignSummary == null )
		{
			return true;
		}

		boolean doLW = false;
		try
		{
			// An absent flag fails the Boolean unboxing and is caught, leaving doLW false; the
			// flag is also dropped when the file <prefix>_LW does not exist.
			doLW = (Boolean) ws.get( 100001 );
			
			if (doLW)
			{
				File LWOutput = new File(umapName + "_LW.FDR");
				File LWFile = new File(umapName + "_LW");
				if (!LWFile.exists())
				{
					doLW = false;
				}
			}
		}
		catch ( Exception e )
		{
			doLW = false;
		}

		// The params carry the negation of doLW and are read back from the workspace below.
		ws.set( 190336, new AnalysisParams(
				30, 1, readLength,
				0, rd,
				!doLW, umapName) );

		Analyzer objAnalyzer = new Analyzer(alignedReads, chr,
				false, expDir,
				singleAlignSummary);

		if (objAnalyzer == null)
		{
			objLogger.error("Analyzer not set");
			return false;
		}

		AnalysisParams analysisParams = (AnalysisParams) ws
				.get( 190336 );

		if ( analysisParams == null )
		{
			objLogger.error("Analysis Parameters not set");
			return false;
		}

		

		try
		{
			// An analysis failure is logged and returns false, so no results are published.
			objAnalyzer.analyze( analysisParams, true, analysisParams.LWFileName + "_LW.FDR" );


			// Write the summary file if it does not exist yet
			if(!checkSummaryFileExist(expDir))
			{
				String tempFileName = expDir+File.separator+"summary.txt";
				
				MetricsSummary summary = objAnalyzer.getStats();
				boolean summaryFile = summary.toFile(tempFileName);
				ws.set( 100007, summaryFile );
			}
		}		
		catch (Exception e)
		{
			e.printStackTrace();
			objLogger.error("Could not analyze", e);
			return false;
		}

		if(analysisParams.doLanderWaterMann==true)
		{
			ws.set( 100001, new Boolean(true));
		}
		ws.set(100002, objAnalyzer.getOutputFile());
		ws.set(190329, objAnalyzer);
		// A null or true flag shows the dialog; resetting it to null afterwards means a false
		// value suppresses the dialog for this one run only.
		Boolean showAnalyzeDone = (Boolean) ws.get(190347);
		if(showAnalyzeDone == null || showAnalyzeDone)
		{	
			
			dialogOnSuccess( expDir);
		}
		ws.set(190347, null);
		return true;
	}
	
	public void dialogOnSuccess( final String anaDir)
	{
		// invokeLater shows the dialog on the Swing event thread rather than the worker's thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31369));
			}
		});
		
	}
	
	/**
	 * True only when the directory exists and contains summary.txt.
	 */
	private boolean checkSummaryFileExist(final String filename)
	{
		boolean summaryFileExists;
		String dirPath = filename;
		File dirPathFile = new File(dirPath);
		if(dirPathFile.exists())
		{
			String  summaryFile = dirPath+"/summary.txt";
			File summaryFilePath = new File(summaryFile);
			if(summaryFilePath.exists())
			{
				summaryFileExists=true;
			}
			else
				summaryFileExists=false;
		}
		else
			summaryFileExists=false;					
		return summaryFileExists;
	}

}
