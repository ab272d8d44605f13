/*
 * Writes a common-aberration result to a text report whose path is read from the workspace. The
 * report has a header block of analysis and filter settings, then one tab-separated row per common
 * interval. doJob reads the report path and result from the workspace and calls export. On success
 * it sets the summary success flag and registers the file with the report manager. export itself
 * sets COMMON_ABERRATION_SUCCESS_FLAG only after every chromosome has been written. Its early
 * returns still count as success for doJob, because export returns normally.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CommonAberrationCondition;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSaveCommonAberrationReportFromNavigator extends Worker {
	private static Logger objLogger = Logger.getLogger(WSaveCommonAberrationReportFromNavigator.class.getName());  	   
	private String microArrayIds[];
	WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * An empty or blank report path stops the job with error code 1012 before any file is opened.
	 * Only FileNotFoundException sets an error code (11003); other I/O errors just log and clear
	 * the flag. The FileNotFoundException handler must stay ahead of the IOException one because
	 * it is a subclass.
	 */
	public boolean doJob()
	{
		String reportName = (String)ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
		if (reportName == null || reportName.trim().length()==0){
			errorCode = 1012;
			return false;
		}
		
		CommonAberrationResult result=(CommonAberrationResult)ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT_FOR_TEXT_REPORT);
		microArrayIds =  result.getCommonAberrationCondition().getExperimentalCondition().getSelArrayIds();
		try {					
			export(result,reportName);
			ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,true);
			ReportManager.getInstance().registerReport(reportName, Report.COMMON_ABR);								
			return true;							
		} catch(FileNotFoundException fe ) {
			objLogger.error(new CGHException(1001, fe).toString());
			errorCode = 11003;
			ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,false);
			return false;
		}catch(IOException ee ) {
			objLogger.fatal(new CGHException(1001, ee).toString());									
			ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,false);
			return false;
		} 	
	}
	/**
	 * Builds the report in a fixed order: settings, sample list, column header, then interval
	 * rows. Both the buffered writer and the file writer are created before any value is read, so
	 * the file is created or truncated even when the method later stops early.
	 */
	public void export (CommonAberrationResult result,String reportName) throws IOException
	{
		BufferedWriter bw = null;
		FileWriter      fw = null;
		fw = new FileWriter(reportName);
		bw = new BufferedWriter(fw);
		
		CommonAberrationCondition condition = result.getCommonAberrationCondition();
		double pValue = condition.getPvalue();
		float overlapThreshold = condition.getOverlapThreshold();
		String algoName = condition.getCommonAberrationAlgoName();
		bw.write(CGHMessages.getMessage(30518)+": "+result.getName()+"\n");
		bw.write(CGHMessages.getMessage(12503)+" "+CGHMessages.getMessage(11011)+": "+algoName+"\n");				
		bw.write(CGHMessages.getMessage(11014)+": "+pValue+"\n");
		bw.write(CGHMessages.getMessage(11015)+": "+overlapThreshold+"\n");
		// The scope line is written only when the algorithm name differs from message 11013. The
		// scope value itself is used as a message key.
		if(!algoName.equals(CGHMessages.getMessage(11013))){
			int scope = condition.getScope();
			bw.write(CGHMessages.getMessage(11022)+": "+CGHMessages.getMessage(scope)+"\n");
		}
		
		ExperimentalConditionCGH experimentalCondition = condition.getExperimentalCondition();
		String type = experimentalCondition.getAberrationType();
		bw.write(CGHMessages.getMessage(6195)+": "+CGHUtil.getAberrationName(type)+"\n");
		
		// Aberration type "4" reports a state count and an FDR value instead of a single
		// aberration threshold.
		if ("4".equalsIgnoreCase(type)){
			bw.write(CGHMessages.getMessage(31085)+": "+experimentalCondition.getNoOfStates()+"\n");
			bw.write(CGHMessages.getMessage(31084)+": "+experimentalCondition.getFdrq()+"\n");
		} else{
			bw.write(CGHMessages.getMessage(6198)+": "+experimentalCondition.getAberrationThresh()+"\n");
		}
		
		// A null Boolean flag is treated the same as false, so the setting prints as OFF.
		Boolean b = experimentalCondition.isCentralizationFlag();
		if (b != null && b.booleanValue()){
			bw.write(CGHMessages.getMessage(12501) + ": ON" + "\n");
			bw.write(CGHMessages.getMessage(21352) + ": " + 
				experimentalCondition.getCentralizationBinSize() + "\n");
			bw.write(CGHMessages.getMessage(12501) + " " + 
				CGHMessages.getMessage(6198) + ": " + 
				experimentalCondition.getCentralizationThresh() + "\n");
		} else
			bw.write(CGHMessages.getMessage(12501) + ": OFF" + "\n");
		
		b = experimentalCondition.isFuzzyZeroFlag();
		if (b != null && b.booleanValue()){
			bw.write(CGHMessages.getMessage(21389) + ": ON" + "\n");
		} else{
			bw.write(CGHMessages.getMessage(21389) + ": OFF" + "\n");
		}
		
		b = experimentalCondition.isIntraArrayFlag();
		if (b != null && b.booleanValue()){
			bw.write(CGHMessages.getMessage(6070) + " (" + 
					CGHMessages.getMessage(6133) + "): ON" + "\n");
			
		} else{
			bw.write(CGHMessages.getMessage(6070) + " (" + 
					CGHMessages.getMessage(6133) + "): OFF" + "\n");
		}				

		b = experimentalCondition.isInterArrayFlag();
		if (b != null && b.booleanValue()){
			bw.write(CGHMessages.getMessage(6070) + " (" + 
					CGHMessages.getMessage(6132) + "): ON" + "\n");
			bw.write(CGHMessages.getMessage(6132) + " " + 
					CGHMessages.getMessage(6124) + ": " + experimentalCondition.getInterArrayAttribute() + "\n");
		} else{
			bw.write(CGHMessages.getMessage(6070) + " (" + 
					CGHMessages.getMessage(6132) + "): OFF" + "\n");
		}	
		
		bw.write(CGHMessages.getMessage(6115) + ": " + experimentalCondition.getGenomeBuild() + "\n");
        
		// Each filter line prints NONE both when its flag is off and when the flag is on but the
		// id is not found in the workspace filters.
		b = experimentalCondition.getAbrFilterFlag();
		if (b != null && b.booleanValue()){			
			Filter filter;
			filter = ws.getFilters().getFilterById( experimentalCondition.getAbrFilterId());
			if (filter != null)
				bw.write(CGHMessages.getMessage(5132) + ": " + filter.getFilterInfo() + "\n");
			else
				bw.write(CGHMessages.getMessage(5132) + ": " + "NONE" + "\n");
			
		}else
			bw.write(CGHMessages.getMessage(5132) + ": " + "NONE" + "\n");			
		
		b = experimentalCondition.getFeatureFilterFlag();
		if (b != null && b.booleanValue()){			
			Filter filter = ws.getFilters().getFilterById(experimentalCondition.getFeatureFilterId());
			if (filter != null)
				bw.write(CGHMessages.getMessage(6107) + ": " + filter.getFilterInfo() + "\n");			
			else
				bw.write(CGHMessages.getMessage(6107) + ": " + "NONE" + "\n");			
		} else
			bw.write(CGHMessages.getMessage(6107) + ": " + "NONE" + "\n");				

		b = experimentalCondition.getArrayFilterFlag();
		if (b != null && b.booleanValue()){
			Filter filter = ws.getFilters().getFilterById(experimentalCondition.getArrayFilterId());
			if (filter != null)
				bw.write(CGHMessages.getMessage(5100) + ": " + filter.getFilterInfo() + "\n");
			else
				bw.write(CGHMessages.getMessage(5100) + ": " + "NONE" + "\n");			
		} else
			bw.write(CGHMessages.getMessage(5100) + ": " + "NONE" + "\n");
		
		b = experimentalCondition.getDesFilterFlag();
		if (b != null && b.booleanValue()){
			Filter filter = ws.getFilters().getFilterById(experimentalCondition.getDesFilterId());
			if (filter != null)
				bw.write(CGHMessages.getMessage(31166) + ": " + filter.getFilterInfo() + "\n");
			else
				bw.write(CGHMessages.getMessage(31166) + ": " + "NONE" + "\n");			
		} else
			bw.write(CGHMessages.getMessage(31166) + ": " + "NONE" + "\n");
		
		// The metric-set filter line appears only in RDBMS mode.
		if (CGHUtil.isRDBMS()){
			b = experimentalCondition.isMetricSetFilterFlag();
			if (b != null && b.booleanValue()){
				Filter filter = ws.getFilters().getFilterById(experimentalCondition.getMetricSetFilterId());
				if (filter != null)
					bw.write(CGHMessages.getMessage(31215) + ": " + filter.getFilterInfo() + "\n");
				else
					bw.write(CGHMessages.getMessage(31215) + ": " + "NONE" + "\n");			
			} else
				bw.write(CGHMessages.getMessage(31215) + ": " + "NONE" + "\n");
		}
		final String fenceTrackName = experimentalCondition.getFenceTrackName();
		if (fenceTrackName != null && fenceTrackName.length() > 0) {
			bw.write(CGHMessages.getMessage(30565) + ": " +
					"Applied  [Track Name : " + fenceTrackName + "]\n");
		} else
			bw.write(CGHMessages.getMessage(30565) + ": Not Applied" + "\n");		
		
		// Joins every sample name from the id-to-name map with ", ". The names follow the
		// HashMap's iteration order, not any sort order.
		String sampleNames = null;
		HashMap idNameMap = result.getIDNameMap();			
		Iterator it = idNameMap.values().iterator();
		while(it.hasNext()){
			if (sampleNames==null){
				sampleNames = (String)it.next();
			}else{
				sampleNames =sampleNames+", "+ (String)it.next();
			}
		}
		bw.write(CGHMessages.getMessage(11030) + ": "+sampleNames+"\n\n");
		bw.write("Chr"+"\t"+"StartPos"+"\t"+"EndPos"+"\t"+"Size"+"\t"+"NoOfProbes"+"\t"+"Pval"+"\t"+"dir"+
				"\t"+"Score"+"\t"+"NoOfSamples"+"\t"+ "Samples" +"\n");
				
		int callsRow = 0;
		// The outer array holds one row of intervals per chromosome.
		CommonAberrantInterval[][] cai=result.getCommonIntervals();
		
		// When no intervals exist, only the header block and the column header are written, and
		// COMMON_ABERRATION_SUCCESS_FLAG is left unset.
		if (cai != null) {
			final int chrsNo = cai.length;
			for (int i=0; i < chrsNo; i++) {
				// Sorts each chromosome's intervals in place, in ascending start position, so the
				// rows come out in genome order. This also reorders the arrays held by the result.
				Arrays.sort(cai[i], new Comparator<CommonAberrantInterval>() {

					public int compare(CommonAberrantInterval t1, CommonAberrantInterval t2) {
						return t1.begPos - t2.begPos;
					}
				});

				for (CommonAberrantInterval interv : cai[i]) {					
					// The build name is the same on every pass. The check therefore fires at the
					// first interval of any chromosome, before that interval's row is written.
					String buildName = result.getCommonAberrationCondition().getExperimentalCondition().getGenomeBuild();
					// A missing genome build closes the writer and returns early, so no further
					// rows are written.
					if (buildName == null){
					 	objLogger.fatal("Genome build informatiuon missing.So It will abort");
					 	bw.close();
					 	return;			
					}
					// Intervals with null samples produce no row at all.
					if(interv.samples!=null){
						// Size is inclusive of both ends: begPos 100 and endPos 199 give 100. The
						// p-value prints with four significant digits and the score with two
						// decimals.
						bw.write(String.format("%s\t%d\t%d\t%d\t%d\t%.4g\t%d\t%.2f\t%d\t",
							interv.getChrName(), 
							interv.begPos, 
							interv.endPos, 
							interv.endPos - interv.begPos + 1, 
							interv.numOfNonNaNProbes, 
							interv.pval, 
							interv.dir, 
							interv.score, 
							interv.samples.length
							));
					
						StringBuffer sb = new StringBuffer();
						// Sample entries are indices into the result's sample ids; each id is then
						// looked up in the id-to-name map to get a display name.
						for (int arrayIndex : interv.samples) {
							String arrayId = result.getSampleIds()[arrayIndex];
							if(arrayId != null && arrayId!= null){
								sb.append((String)idNameMap.get(arrayId));
							}
							sb.append(", ");
						}
						// Drops the trailing ", " left by the loop, so "A, B, " becomes "A, B".
						bw.write(String.format("%s", sb.substring(0, sb.length() - 2)));
						bw.newLine();
					}
				}
			}
		}
		else {
			objLogger.fatal("No common aberration found.");
			bw.close();
			return;
		}
		
		bw.close();
		WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG, true);							
	}
}
