/*
 * Writes a tab-separated text report of the aberrant intervals held by the StepGramAnalyzer stored
 * in the workspace. doJob checks the analyzer and its ArrayData, then calls openFileToWrite, which
 * builds the fos/bos/dos stream chain on the TEXT_REPORT_FILE_PATH file. Next,
 * writeHeaderInfoToFile writes the analysis settings and the column header through dos. Then one
 * row is written per interval, for each sample and chromosome. The header and the rows both need
 * dos, so openFileToWrite must run first. After the streams are closed,
 * ABERRATION_SUMMARY_SUCCESS_FLAG is set in the workspace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAberrationIntervalSummary extends Worker{
	private static Logger objLogger = Logger.getLogger(WAberrationIntervalSummary.class.getName());

	/**
	 * dos wraps bos, which wraps fos; all three are set only by openFileToWrite.
	 */
	FileOutputStream fos ;
	BufferedOutputStream bos ;
	DataOutputStream dos ;
		
	public boolean doJob() {					
		WorkSpace workSpace = WorkSpace.getInstance();
		StepGramAnalyzer analyzer = (StepGramAnalyzer) workSpace.get(CGHWorkspaceKeys.STEPGRAM_RESULT);
				
		if (null == analyzer){
			// With no stepgram result in the workspace, the job fails with code 11010.
			errorCode = 11010;	    
			return false;
		}
		try {						
			ArrayData data = analyzer.getData();
			if (data == null){
				errorCode = 20123;	
				return false;
			}
					
			int nSamples = data.getNumOfSamples();
			int nChr = data.getNumOfChromosomes();
			
			if (!openFileToWrite()){
				return false;
			}
			
			writeHeaderInfoToFile();							
			AberrantInterval[] allAbInterval;
			String sampleName;
			String chrName;
			MicroArrayInfo matchingArray = null;
			for (int kSample = 0; kSample < nSamples; kSample++) {
				for(int c=0; c < nChr; c++) {
					allAbInterval = analyzer.getIntervals(kSample, c);
					// The chromosome loop index is zero-based, but PlotUtil.getChromosomeName
					// receives c+1.
					chrName = PlotUtil.getChromosomeName(c+1);
					sampleName = "";
					try {
						// If the lookup throws BadDesignException, sampleName stays empty and the
						// rows are still written.
						sampleName = data.getSampleName(kSample);
					} catch (BadDesignException e) {
						objLogger.warn("Exception while fetching Sample name ");
						e.printStackTrace();
					}
					// The sample name is used as an array id, and a matching array in the selected
					// experiment swaps in its display name.
					matchingArray = workSpace.getSelectedExperiment().getArrayById(sampleName);
					if(matchingArray != null){
						sampleName = matchingArray.getName();
						
					}
					for (int k = 0; k < allAbInterval.length; k++) {
						AberrantInterval ab = allAbInterval[k];
						// Columns follow the header order; the probe count includes both ends,
						// e.g. begInd 10 and endInd 14 give 5.
						dos.writeBytes(sampleName+"\t"+chrName+"\t"+ab.begInd+"\t"+ab.endInd+"\t"+(ab.endInd-ab.begInd+1)+"\t"+ab.score+"\t"+ab.mean+"\t"+ab.pval);
						dos.writeBytes("\n");
					}
				}
			}
							
			// Closing dos first flushes the buffered bytes through bos into fos.
			dos.close();
			bos.close();
			fos.close();
			workSpace.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,true);
						
		}catch(IOException e){
			e.printStackTrace();			
			return false;
		} catch (AnalysisException e) {
			e.printStackTrace();			
			return false;
		}
		return true;		
	}

	private void writeHeaderInfoToFile() throws IOException{
		WorkSpace workSpace = WorkSpace.getInstance();					
		CGHMessages.getMessage(6233);
		// ABERRATION_TYPE holds a numeric string used as an index into the names list; a missing
		// or unparsable value leaves index 0.
		String fileName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);					
		int wsFileName = 0;
		if (fileName != null) {
			try {
				wsFileName = Integer.parseInt(fileName);
			}catch(NumberFormatException e){
				objLogger.fatal(e);
			}
		}
		
		ArrayList namesList = new ArrayList();
		// Message 5006 is split on commas, e.g. "A,B,C" with ABERRATION_TYPE "1" picks "B" as the
		// name written in the first header line.
		String commaSeparatedNames = CGHMessages.getMessage(5006);
		if (commaSeparatedNames != null && !commaSeparatedNames.equals("")){
			StringTokenizer stk = new StringTokenizer(commaSeparatedNames,",");
			while(stk.hasMoreTokens()){
				namesList.add(stk.nextToken());
			}						
		}				
		
		String defaultSampleName = namesList.get(wsFileName).toString();
		
		dos.writeBytes(CGHMessages.getMessage(6195)+ ": " + defaultSampleName + "\n");
		dos.writeBytes(CGHMessages.getMessage(6208)+ ": " + workSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE).toString()+"\n");
		dos.writeBytes(CGHMessages.getMessage(6198)+ ": " + workSpace.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString()+"\n");
		dos.writeBytes(CGHMessages.getMessage(6115)+ ": " + workSpace.getBuidName() + "\n\n");
	
		// This column order matches the row layout written in doJob.
		dos.writeBytes("Array Barcode\tChromosome\tStart Mb\tEnd Mb\tNumber of probes\tInterval score\tAverage ratio\tP-Value");
			
		dos.writeBytes("\n");

	}

	private boolean openFileToWrite(){
		WorkSpace workSpace = WorkSpace.getInstance();
		String fileName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);		
		// A missing report path fails with code 1012 before any file is touched.
		if (null == fileName){
			errorCode = 1012;
			return false;			
		}
		
		try {						
			fos = new FileOutputStream(fileName);						
		}catch(FileNotFoundException e){
			String err = e.getMessage();
			// Only the part of the exception message from '(' onward is checked; without '(' the
			// whole message is used.
			int openParen = err.indexOf('(');
			if (openParen == -1)
				openParen = 0;
			
			String str = err.substring(openParen,err.length());
			
			// E.g. "out.txt (Access is denied)" gives "(Access is denied)" and code 20122; any
			// other message gives 20121.
			if(str.startsWith("(Access")){
				errorCode = 20122;		
			}else{
				errorCode = 20121;
			}							
			
			// After an open failure the stored path is reset to an empty string.
			workSpace.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH,"");
			return false;
		}
		bos = new BufferedOutputStream(fos);
		dos = new DataOutputStream(bos);
		
		return true;
	}

	
}
