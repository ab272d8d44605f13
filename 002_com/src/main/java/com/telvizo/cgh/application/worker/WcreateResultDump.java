/*
 * Writes an optional tab-separated aberration dump for every selected array when the
 * WRITE_DUMP_REPORT property is on. doJob reads the report path and aberration results from the
 * workspace and passes them to export. export writes one file per array under a Samples folder
 * derived from that path. Each file holds the header and genomic filter settings, the
 * normalization parameters, the DLRSD and a sample marker line, then one row per nested aberrant
 * interval on each chromosome. Failures are logged and shown as progress messages, but doJob still
 * returns true, so the dump never fails the workflow.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Centralizer;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WcreateResultDump extends Worker {
	private static Logger objLogger = Logger.getLogger(WcreateResultDump.class.getName());
	/**
	 * The workspace singleton is captured when the worker is constructed and used by every method.
	 */
	WorkSpace ws= WorkSpace.getInstance();
	/**
	 * Column separator; every data row and the label row end with it before the newline.
	 */
	String TAB = "\t";


	@Override
	public boolean doJob() {
		// The property defaults to false, so the dump is skipped unless it is set explicitly.
		if(!CGHUtil.getProperty("WRITE_DUMP_REPORT", false))
			return true;
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob") );
		String reportPath = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);

		// get the results.
		AbstractResults results = (AbstractResults) ws
				.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

		try {		
			CGHUtil.setProgressMessage("Creating Aberration Dump Report...");

			export(results, reportPath);

		} catch (Exception e1) {
			// Logged with code 1001; the job still returns true below.
			objLogger.fatal(new CGHException(1001, e1).toString());
			CGHUtil.setProgressMessage("Cannot write to the dump report file, see log file.");
			return true;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob") );
		return true;
	}

	public void export(AbstractResults arrayResults, String reportPath)
	throws IOException, AnalysisException, IncompleteImportException,CGHException,NumberFormatException {
		FileWriter dumpWriter = null;

		try {
			MicroArrayInfo[] ArraysInfo = WorkSpace.getInstance().getExperiments().getSelectedExperiment()
					.getSelectedArrays();
			// each array's report path is built from the path passed in
			String basePath = reportPath;
			for(int i = 0; i<ArraysInfo.length;i++){

				// The running job's properties are looked up again for each array; a non-numeric
				// threshold value throws NumberFormatException, which export declares.
				String currentJobID = (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
				WorkflowJob jobInfo = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus" , currentJobID,"",null);

				float amplificationThreshold = Float.parseFloat(jobInfo.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD"));
				float deletionThreshold = Float.parseFloat(jobInfo.getProperties().get("DELETION_LOSS_THRESHOLD"));

				IMicroArray ims = ArraysInfo[i].getArray();

				MicroArray arr = ws.getMicroArrays().getMicroArrayByID(ims.getId());
				// For example ".../run/CGH_ABERRATION_REPORT.xls" becomes ".../run/", then
				// ".../run/Samples/<array folder>/<reports title>/Aberration_Dump.xls".
				reportPath = basePath.replace("CGH_ABERRATION_REPORT.xls", "");
				reportPath = reportPath + "Samples"+File.separator+CGHUtil.getFolderNameForMicroArrayAndJob(arr,currentJobID)+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
				reportPath += File.separator + "Aberration_Dump.xls";
				
				// Closes the previous array's file before opening the next; the last one is closed
				// in the finally block.
				if (dumpWriter != null) {
					dumpWriter.close();
				}
				// FileWriter replaces any existing dump at this path and uses the platform default
				// encoding.
				dumpWriter = new FileWriter(reportPath);				

				// The header map is iterated as a HashMap, so its lines come out in no defined
				// order, while the LinkedHashMap below keeps insertion order.
				HashMap<String,String> cytomap = (HashMap<String,String>)ReportHeader.getHeaderMap(false);

				writeSetting(cytomap,dumpWriter);
				
				LinkedHashMap<String, String> finalMap = (LinkedHashMap<String, String>) ReportHeader.getGenomicFilterSettings(false);				
				
				writeSetting(finalMap,dumpWriter);

				// The result is looked up by array id, so the results object must hold an
				// AberrationResult for every selected array.
				AberrationResult r = (AberrationResult) arrayResults.getResult(ArraysInfo[i].getArray().getId());
				writeNormalizationParameters(r,ims,dumpWriter); //normalization parameters
				
				// The DLRSD is written to the report and also passed as the minimum error used
				// when computing weighted means.
				float dlr = r.getDlr();

				dumpWriter.write("DLRSD: "+dlr+"\n");

				String experName = ArraysInfo[i].getArray().getName()+"["+ims.getDesign().getId()+"]";
				String markerline = CGHMessages.getMessage(80444)+": " + experName +"\n\n\n";
				dumpWriter.write(markerline);

				String labels ="Chr"+
				TAB			+
				"Cytoband"+
				TAB+
				"Start"+TAB+
				"Stop"+TAB+
				"Size(Kb)"+TAB+
				"Probe Count(Total)"+
				TAB+
				"Probe Count(Filtered-In)"+
				TAB+
				"Nested Level"+TAB+					
				"Aberration Type"+TAB+
				"Pval"+TAB+
				"MEAN-LR"+TAB+
				"Weighted Mean-LR"+TAB+
				"Score"+TAB;
				dumpWriter.write(labels+"\n");

				String[] chrNames = r.getDesignInfo().getChrNames();

				for (int i1 = 0; i1 < chrNames.length; ++i1) {
					final String chr = chrNames[i1];
					GenomeBuild chrInfo = GenomeBuild.getGenomeBuild(ws.getBuidName(),chr);

					// Each nested aberrant interval becomes one row; nested intervals carry their
					// depth in the Nested Level column.
					AberrantInterval[] aberrantIntervals = r
					.getNestedAberrantIntervals(chr);
					for (int j = 0; j < aberrantIntervals.length; ++j) {

						//calculation and reporting of weighted mean etc.
						this.processInterval(aberrantIntervals[j], chr,dumpWriter, chrInfo,amplificationThreshold, deletionThreshold,ims,dlr);
					}
				}
			}
		}
		finally {
			if (dumpWriter != null) {
				dumpWriter.close();
				// Only the last array's path is posted as a hyperlink; with no selected arrays no
				// writer exists and nothing is posted.
				CGHUtil.setProgressMessage("hyperlink:"+reportPath,3);
			}
		}


	}

	private void writeNormalizationParameters(AberrationResult r, IMicroArray ims,FileWriter writer) throws IOException {
		//centralization correction
		Boolean isCentralizationApplied = (Boolean) ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
		
		// A missing flag is treated the same as false.
		if(isCentralizationApplied != null && isCentralizationApplied.equals(Boolean.TRUE)){
			MicroArrayBase arr = (MicroArrayBase) ims;
			Centralizer centralizer = arr.getCentralizersList().getCurrentCentralizer();
			// A zero correction is written as "NA." with a trailing period, while a disabled flag
			// writes "NA" without one.
			if(centralizer != null && centralizer.getCorrection()!= 0f){
				float correctionCoffecient = centralizer.getCorrection();
				writer.write("Centralization Correction: "+correctionCoffecient+"\n");
			}else{
				writer.write("Centralization Correction: NA. \n");
			}
		}else{
			writer.write("Centralization Correction: NA \n");
		}

		//GC correction
		Boolean isGCCorrectionApplied =  (Boolean)ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
		if(isGCCorrectionApplied != null && isGCCorrectionApplied.equals(Boolean.TRUE)){
			GCCorrectionParams gccorParams = GCCorrectionUtil.getAppliedGCCorrectionMetadata(ims);
			if(gccorParams != null && gccorParams.getBeta() != null ){
				float[] beta = gccorParams.getBeta();
				// Writes the first two beta coefficients, so the beta array needs at least two
				// entries.
				writer.write("GC Correction: "+beta[0]+"  ||  "+beta[1]+"\n");
			}else{
				writer.write("GC Correction: NA. \n");
			}
		}else{
			writer.write("GC Correction: NA \n");
		}

		//Diploid Centralization
		Boolean isDiploid = (Boolean) ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
		if(isDiploid !=null && isDiploid.equals(Boolean.TRUE)){

			MicroArrayBase arr = (MicroArrayBase) ims;
			DiploidCentralizer diploidcentralizer = arr.getDiploidCentralizersList().getCurrentDiploidCentralizer();
			if(diploidcentralizer != null && diploidcentralizer.getCorrection()!= 0f){
				float correctionCoffecient = diploidcentralizer.getCorrection();
				writer.write("Diploid Centralization Correction: : "+correctionCoffecient+"\n");				

			}else{
				writer.write("Diploid Centralization Correction: NA. \n");
			}
		}else{
			writer.write("Diploid Centralization Correction: NA \n");	
		}

	}

	private void processInterval(AberrantInterval a, String chr, FileWriter writer,
			GenomeBuild chrInfo, float ampThreshold, float delThresHold, IMicroArray ims,float minerror) throws IOException, CGHException, IncompleteImportException {


		writer.write(chr+TAB);

		// cytoband info
		String cytoBandInfo = chrInfo
		.getCytobandInfoStringForInterval(a.begPos, a.endPos);
		writer.write(cytoBandInfo+TAB);

		//start and stop
		writer.write(a.begPos+TAB);
		writer.write(a.endPos+TAB);
		// Size in Kb to four significant digits: begPos 1000 and endPos 251000 give 250000/1000 =
		// "250.0".
		writer.write(String.format(Locale.ENGLISH, "%.4g",(float)(a.endPos-a.begPos)/1000)+TAB);


		// Probe count
		int probeCount = a.getNumProbes();

		writer.write(probeCount+TAB);//total probe count

		writer.write(a.numOfNonNaNProbes+TAB);//probes used in calculation count
		
		//nested level
		writer.write(a.depth+TAB);//nested level

		// Aberration type
		String aberrationType = "";

		aberrationType = aberrationType(a,ampThreshold,delThresHold);
		writer.write(aberrationType+TAB);

		//Pval
		String pval = "NA";
		// Infinite, NaN or exactly zero p-values are written as "NA".
		if (!Double.isInfinite(a.pval) && !Double.isNaN(a.pval)
				&& a.pval != 0) {
			pval = String.format(Locale.ENGLISH, "%.4g", a.pval);
		}
		writer.write(pval+TAB);


		//mean log ratio
		writer.write(a.mean+TAB);

		//weighted mean =  Σ[logR / (max(minError, errorLogR[i]))²] / Σ[1 / (max(minError, errorLogR[i]))²]
		float weightedMean = calcWeightedMean(a, ims, chr,minerror);
		writer.write(weightedMean+TAB);


		//score
		writer.write(a.score+TAB);

		writer.write("\n");
	}

	private void writeSetting(HashMap<String, String> cytomap,
			FileWriter writer) throws IOException {
		for (Map.Entry<String, String> entry : cytomap.entrySet()) {
			String string = entry.getKey();
			// A key with exactly one '#', such as "Threshold#2", is written as "Threshold: value";
			// keys with no '#' or several are written whole.
			String[] found = string.split("#");
			if(found != null && found.length == 2){
				writer.write(found[0]+": "+entry.getValue()+"\n");
			}else{
				writer.write(entry.getKey()+": "+entry.getValue()+"\n");
			}
		}
	}

	private String aberrationType( AberrantInterval a,float ampThreshold, float delThresHold){
		String aberrationtype;
		// A mean of zero or above is Gain up to ampThreshold inclusive and AMP beyond it; a
		// negative mean is Loss down to delThresHold inclusive and DEL below it. For example, with
		// thresholds 0.5 and -0.5, a mean of 0.6 gives AMP and a mean of -0.3 gives Loss.
		if (a.mean >= 0) {
			if (a.mean <= ampThreshold)
				aberrationtype = "Gain";
			else
				aberrationtype = "AMP";
		} else {

			if (a.mean >= delThresHold)
				aberrationtype = "Loss";
			else
				aberrationtype = "DEL";
		}
		return aberrationtype;
	}

	/**
	 * 
	 * @param a - Interval
	 * @param ims
	 * @param chr
	 * @param minerror
	 * @return weighted mean
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */
	private float calcWeightedMean(AberrantInterval a, IMicroArray ims, String chr,float minerror) throws IncompleteImportException, CGHException{
		//get the logratios and error for the aberration.
		float weightedMean = 0f;
		RecordNormalization record = CytoUtil
		.getRecordNormalizationForMicroArray();
		float[] logRatios = ims.getLogRatios(chr, a.begPos,
				a.endPos, true, true, record);
		float[] errorLogRatios = ims.getLogRatioErrorForChrStartStop(
				chr, a.begPos, a.endPos, record.isReplicateOn());

		// If either array is null or their lengths differ, the weighted mean stays 0.
		if (logRatios != null && errorLogRatios != null && logRatios.length == errorLogRatios.length){
			float numerator = 0f;
			float denominator = 0f;
			for (int i = 0; i < logRatios.length; i++) {
				// NaN log ratios are skipped, and each error is raised to at least minerror. With
				// minerror 0.2, errors 0.1 and 0.4 and log ratios 1.0 and 0.0, the weights are 25
				// and 6.25, giving 25/31.25 = 0.8.
				if (!Float.isNaN(logRatios[i])){
					float error = Math.max(minerror,errorLogRatios[i]);
					float sq = error * error;
					float inverseError = 1 / sq;
					numerator = numerator + logRatios[i]* inverseError;
					denominator = denominator + inverseError;

				}
			}
			// If every log ratio is NaN, both sums stay 0 and the result is NaN.
			weightedMean = numerator/denominator;
		}
		return weightedMean;
	}
}
