/*
 * Runs enrichment analysis on the current experiment's aligned reads and publishes the results
 * through the WorkSpace. Before any Analyzer runs, it stores shared analysis parameters: a fixed
 * triangular read-length distribution, a Lander-Waterman flag, and the experiment's Analysis
 * folder as the output location. In work mode 3 it loops over the genome-build chromosomes found
 * in the experiment's track, setting the one-based selected-chromosome index before analysing
 * each. In other modes it analyses all reads once and stores the analyzer and its output file.
 * Without mapping statistics it does nothing and still reports success.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.Algorithms.Analyzer;
import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.MetricsSummary;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.entities.AnalysisParams;
import com.telvizo.partition.entities.ReadDistribution;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WEnrichment extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WEnrichment.class.getName());

	public WEnrichment() {
	}

	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		System.out.println("WEnrichment started at " + GregorianCalendar.getInstance().getTime());
		WorkSpace ws = WorkSpace.getInstance();
		SeqExperiment exp = (SeqExperiment) ws.get(100011);
		// workDir ends with a separator, for example ".../Experiment/exp1/Analysis/".
		String workDir = (String) ws.get(190320)
				+ "/Experiment/" + exp.getName() + "/Analysis"
				+ File.separator;
		AlignedReads alignedReads = exp.alignedReads;

		int  maxReadLength = 300;
		ReadDistribution r = new ReadDistribution();
		// The distribution is built from constants, so every run uses the same one whatever the
		// experiment's actual read lengths.
		r.init_triangle_distribution(100, 300, 200, maxReadLength);
		r.init_avg_len();

		String outputFile = null;
		// outputFile is always null at this point, so it always becomes workDir.
		if (outputFile == null || outputFile == "") {
			outputFile = workDir;
		}
		MetricsSummary stats = (MetricsSummary) ws.get(190295);
		if (stats == null){
			//no mapping statistics, enrichment will not be done
			return true;
		}
		
		//the Lander-Waterman flag is kept only if its FDR file exists
		boolean lw = false;
		try{
		lw = ((Boolean)ws.get(100001)).booleanValue();
		if(lw){
			// Because outputFile ends with a separator, the file checked is "_LW.FDR" inside the
			// Analysis folder. A missing or non-Boolean flag throws, and the catch then turns the
			// flag off.
			String lwFile = outputFile+"_LW.FDR";
			File lwfile = new File(lwFile);
			if(!lwfile.exists()){
				lw = false;
			}
		}
		
		}catch(Exception ex){
		lw = false;
		}
		// The parameters are stored before the mode split because both the single run and
		// analyzeEnrichedIntervals read them from this key.
		ws.set(190336, new AnalysisParams(30, 1,
						maxReadLength, 0.0F, r, lw, outputFile));
		
		if(3 == ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()) {//perform analysis per chromosome
			//perform Analysis on each available chromosome
			Track track = ws.getTracks().getTrack(exp.trackName);

			List tracks = null;
			String chrList[] = null;
			try {
				tracks = Arrays.asList(track.getAllChromosomes());
				String buidName = ws.getBuidName();;
				
				if(buidName == null || buidName == "") {
					//default genome build
					buidName = "hg18";
				}

				chrList = GenomeBuild.getAllChromosomes(buidName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		 		// Only chromosomes in both lists are analysed, and index i+1 keeps the one-based
		 		// convention that WCreateXLSReport undoes with -1. A chromosome that fails is only
		 		// logged, and the loop continues.
		 		for(int i=0; i<chrList.length; i++){
		 			if(tracks.contains(chrList[i])) {
		 				ws.setSelectedChrIndex(i+1);
		 				Analyzer analyzer = analyzeEnrichedIntervals(chrList[i], exp, stats, outputFile);
		 				if(analyzer == null) {
		 					objLogger.error("Analyzer not set for chr: " + chrList[i]);
		 				}
		 			}
		 		}
			}else{
		Analyzer analyzer = new Analyzer(alignedReads, 0, false, outputFile,
				stats);
		if (analyzer == null) {
			objLogger.error("Analyzer not set");
			return false;
		}
		AnalysisParams analysisParams = (AnalysisParams) ws
				.get(190336);
		if (analysisParams == null) {
			objLogger.error("Analysis Parameters not set");
			return false;
		}

		try {
			analyzer.analyze(analysisParams);
			// summary.txt is written only when it is not already in the output folder; an existing
			// one is kept and key 100007 is left unchanged.
			if(!checkSummaryFileExist(outputFile)){
			String path = outputFile + File.separator + "summary.txt";
			ws.set(100007, analyzer.getStats().toFile(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Could not analyze", e);
			return false;
		}
		// This only ever sets the flag to true; it never clears an earlier true.
		if(analysisParams.doLanderWaterMann) {
			ws.set(100001, new Boolean(true));
		}
		
		ws.set(100002, analyzer.getOutputFile());
		ws.set(190329, analyzer);
		}
		// Key 190347 is cleared on both paths just before success is reported.
		ws.set(190347, null);
		return true;
	}

	public void dialogOnSuccess(String path) {

		// Posting to the Swing event thread lets this be called from the worker thread; the
		// message does not include the path.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(31369));
			}
		});
	}

	private boolean checkSummaryFileExist(String outDir) {
		String tempDir = outDir;
		// Returns true only when both the folder and the summary.txt inside it exist.
		File file = new File(tempDir);
		if(file.exists()){
			tempDir = tempDir + File.separator + "summary.txt";
			file = new File(tempDir);
			if(file.exists())
				return true;
			else
				return false;
		}else
			return false;
	}

	private boolean checkLWFileExist(String outDir) {
		String tempDir = outDir;
		// Looks for a sibling named "<outDir>_LW", and only when outDir itself exists.
		File file = new File(tempDir);
		if(file.exists()){
			tempDir = tempDir + "_LW";
			file = new File(tempDir);
			if(file.exists())
				return true;
			else
				return false;
		}else
			return false;
	}

	private Analyzer analyzeEnrichedIntervals(String chr, SeqExperiment exp, MetricsSummary stats, String outDir){
		Analyzer analyzer = null;
		AlignedReads alignedReads = exp.alignedReads;
		WorkSpace ws = WorkSpace.getInstance();
		// Reads for the chromosome are loaded on demand when the in-memory set lacks that
		// chromosome or holds none for it; if none can be loaded, the method returns null.
		if(alignedReads == null || alignedReads.readStarts.get(chr) == null || alignedReads.readStarts.get(chr).size() == 0){
			alignedReads = exp.getAlignedReads(chr);
			if(alignedReads == null)
				return null;
		}
		
	analyzer = new Analyzer(alignedReads, 0, false, outDir,
			stats);
	if (analyzer == null) {
		objLogger.error("Analyzer not set");
		return null;
	}
	AnalysisParams analysisParams = (AnalysisParams) ws
			.get(190336);
	try {
		analyzer.analyze(analysisParams);
		if(!checkSummaryFileExist(outDir)){
		String path = outDir + File.separator + "summary.txt";
		ws.set(100007, analyzer.getStats().toFile(path));
		}
	} catch (Exception e) {
		e.printStackTrace();
		objLogger.error("Could not analyze", e);
		// Analysis errors are logged and turned into a null result, which the caller only logs.
		analyzer = null;
	}
	return analyzer;
	}
}
