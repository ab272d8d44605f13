/*
 * Writes tab-separated SNP genotype reports, named with an .xls extension, for each valid selected
 * SNP array, reading aberration results, the experiment and settings from the shared workspace.
 * doJob checks the workspace, builds the column headers, then hands off to one of three writers:
 * one file per chromosome, one whole-genome file per array with genotype and copy-number columns,
 * or one whole-genome file per array with CGH columns only. Every writer opens its files through
 * createFileWithHeaders, which writes the header block, and then streams rows through the shared
 * dos field, numbering them with the shared index field. The writers fetch per-chromosome lists
 * and pass them to the row writers, which read them in parallel by position, so all lists for a
 * chromosome must line up. After writing, doJob's finally block closes the stream and publishes
 * the report location from currentFileName and fileCounter.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Centralizer;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Failures are reported by setting the inherited errorCode and returning false from doJob; a true
 * return also sets the aberration summary success flag in the workspace.
 */
public class WSNPProbeGenotypeSummaryReportExtended extends
		Worker {

	/**
	 * Used to get the Logger for {@link WSNPProbeGenotypeSummaryReportExtended}
	 */
	private static Logger objLogger = Logger.getLogger(WSNPProbeGenotypeSummaryReportExtended.class.getName());

	/**
	 * Workspace singleton captured when the worker is built; every read of report settings,
	 * results and paths goes through it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Read once at construction, defaulting to true. It drives both the ArrayName header column in
     * getValidHeaderNames and the label prefix written on each row, so the two stay in step and
     * the columns line up.
     */
    boolean showArrayname = SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT",true);
	/**
	 * Folder-path prefix ending in SNP_GENOTYPE, set by createFileWithHeaders in per-chromosome
	 * mode; getPathForChromosome turns it into a folder holding one .xls file per chromosome.
	 */
	private String pathFormatForPerChr = null;
	/**
	 * Set only to true, in doJob, when the workspace report format equals perChromosome ignoring
	 * case.
	 */
	private boolean perChrReport = false;
	/**
	 * Stream of the file being written. The writers replace it for each new file and close the
	 * previous one; doJob's finally block closes whatever is left open.
	 */
	private DataOutputStream dos = null;
	/**
	 * Filled by doJob before any writer runs; each writer joins the names with tabs into the
	 * column header line.
	 */
	private String[] designHeadersNames=null;
	/**
	 * Starts at -1 and only the two whole-genome writers add one per array, so it is 0 after one
	 * array and 1 after two. doJob's finally branch that stores a summary message runs only when
	 * it is above 0.
	 */
	private int fileCounter = -1;
	/**
	 * Path of the last file opened successfully; doJob uses its parent folder as the report
	 * location.
	 */
	private String currentFileName;

	/**
	 * Running row number written as the first column. It is reset to 1 for each new file: per
	 * array in the whole-genome writers and per chromosome in the per-chromosome writer, so
	 * numbering continues across chromosomes inside one whole-genome file.
	 */
	long index = 1;
	/**
	 * Built by createFileWithHeaders: the array's report folder, plus SNP_GENOTYPE.xls in
	 * whole-genome mode.
	 */
	private String reportPath= null;
	/**
	 * Taken from the current record in doJob, or null when there is none, and passed to the array
	 * lookups and helper methods so their values follow the same normalization.
	 */
	private RecordNormalization recordNormalization;
	
	public WSNPProbeGenotypeSummaryReportExtended() {
	}
	@Override
	public boolean doJob() {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
		com.telvizo.cgh.dal.entity.Record record = CytoUtil.getCurrentRecord();
		recordNormalization =   record != null ? record.getRecordNormalization() : null; 
		// The ASCN flag is unboxed at the next check; when it is false the job stops with error
		// 31668, the same code used for missing aberration results.
		Boolean snpFlag = (Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG);
		//if snp flag is false then do nothing
		if(!snpFlag.booleanValue()){
		    errorCode = 31668;
            return false;
		}
		
		Experiment experiment = ws.getSelectedExperiment();
		if (experiment==null) {
		    errorCode = 21385;
			return false;
		}	
		
		

		Object object = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);  //This check for AberrationResults
		
		// The workspace entry must be an AberrationResults instance; anything else, or nothing,
		// stops the job before any file is touched.
		if(object == null || !(object instanceof AberrationResults)){
		    errorCode = 31668;
		    return false;
		}
		
		
		
		// Only the text perChromosome, in any case, selects per-chromosome output; any other value
		// selects a whole-genome format.
		String type = (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT);
		if(type.equalsIgnoreCase("perChromosome")){
			perChrReport=true;
		}
		AberrationResults result = (AberrationResults)object;
        // SNPUtil filters the experiment's selected SNP arrays; only the arrays it keeps are
        // reported.
        ArrayList<IMicroArray> list = SNPUtil.getValidSelectedSNPArrays(experiment.getSelectedSNPArrays()); 
		if(list==null || list.size()==0){
			// In workflow mode an empty array list is not an error: a progress message built from
			// messages 31693 and 31695 is shown and the job returns true so the workflow can go
			// on.
			if(CGHUtil.isWorkflowMode()){
				String snpLableName = CGHMessages.getMessage(31693);
				CGHUtil.setProgressMessage(CGHMessages.getPattern(31695, new Object[]{ snpLableName }));
				return true;
			}
			errorCode = 31667;
			return false;
		}
        
		// Checks every array for a SNP result before any file is created, so a single missing
		// result fails the whole job with 30848 and leaves no partial reports.
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			IMicroArray microArray = (IMicroArray)iterator.next();
			AberrationResult ar = (AberrationResult)result.getResult(microArray.getId());
			SNPResult snpResult = ar.getSnpResult();
			if(snpResult == null){
				errorCode = 30848;
				return false; 
			}
		}
		
        // Headers are fixed here, before writing, from the PRINT_CGH_DATA_IN_GENOTYPE_RPT setting
        // and showArrayname; the row writers must emit their fields in the same order.
        designHeadersNames = getValidHeaderNames(experiment.getCghVersion());     
		try {
			
			// Chromosome names for the current genome build; every writer walks them in this
			// order.
			String[] chrArr = GenomeBuild.getAllChromosomes(ws.getBuidName());
            			
			// Per-chromosome mode ignores the CGH-data setting. Otherwise the setting, false by
			// default, chooses between the genotype writer and the CGH-only writer; either of
			// those returning false makes doJob fail.
			if(perChrReport){
				runPerChrReport(result,list,chrArr);
			}else if(!SNPConfig.getProperty("PRINT_CGH_DATA_IN_GENOTYPE_RPT",false)){
			    if(!runCompleteGenomeReport(result,list,chrArr))
			        return false;
			}else if(!runCompleteGenomeReportForCGHType(result,list,chrArr)){
			    return false;
			}
		}catch (IOException e) {
			errorCode = 11003;
			return false;
		}catch (CGHException ce) {
			objLogger.error(new CGHException(1000, ce).toString());
			ce.printStackTrace();
		}
		catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			errorCode = 11003;
			return false;
		}finally {
			if(dos !=null){
			    try {
                    dos.close();
                } catch (IOException e) {
                    objLogger.error(new CGHException(1000, e).toString());
                }
			}
			// With fileCounter above 0, that is two or more arrays in a whole-genome mode, the
			// folder of the last file becomes both the open path and the report path, and a
			// summary message is stored.
			if(this.fileCounter > 0){
				File mainFile = new File(currentFileName);
				// In whole-genome mode this is the Reports folder of the last array written, since
				// each array gets its own folder.
				File reportFolder = new File(mainFile.getParentFile().getAbsolutePath()+File.separator);
				ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH,reportFolder.getAbsolutePath()+File.separator);
				CGHUtil.setProgressMessage("hyperlink:"+reportFolder.getAbsolutePath()+File.separator, 3);
				ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH,reportFolder.getAbsolutePath()+File.separator);
				StringBuilder sb = new StringBuilder();
				String fileNameString = mainFile.getName();
				
				if(fileNameString.endsWith(".xls") || fileNameString.endsWith(".XLS")){
				    fileNameString = fileNameString.substring(0, fileNameString.lastIndexOf('.'));
				}
				sb.append("\n");
				// Message 31671 is used as a pattern and filled with the folder path; the builder
				// itself, not a string, is stored in the workspace.
				sb.append(CGHMessages.getPattern(CGHMessages.getMessage(31671),new Object[] {reportFolder.getAbsolutePath()+File.separator}));
				sb.append("   \n");
				ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG,sb);
			}else{
				// Otherwise the link points at whatever createFileWithHeaders last stored: the
				// full file path in whole-genome mode or the SNP_GENOTYPE folder prefix in
				// per-chromosome mode.
				CGHUtil.setProgressMessage("hyperlink:"+ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH), 3);
			}
		}
		// Marks the job as finished even when report writing logged a CGHException.
		ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, Boolean.valueOf(true));
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
		return true;		
	}

	/**
	 * Builds the per-array report folder, creates it if needed, opens the target file and writes
	 * its header block through writeHeaderInfo. Returns null with error 1012 when the format or
	 * base path is missing from the workspace, and null from writeHeaderInfo when the file cannot
	 * be opened; callers must check for null before writing.
	 */
	private DataOutputStream createFileWithHeaders(String chr,String globalDisplayName,String arrayId,SNPResult snpResult) throws IOException {
		//take file path from workspace
		String type = (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT);
		String filePath = (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH);
		
		if(filePath==null || type == null){
		    errorCode = 1012;
		    return null;
		}
		String reportFolderName = CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
		// The base path is expected to contain SNP_GENOTYPE.xls; the text before its first
		// occurrence is the parent, e.g. /out/SNP_GENOTYPE.xls gives /out/. If the name is absent,
		// indexOf returns -1 and substring throws.
		String parentPath = filePath.substring(0,filePath.indexOf("SNP_GENOTYPE.xls"));
		if(!parentPath.endsWith(File.separator)){
			parentPath = parentPath + File.separator;
		}
		String jobId = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);		
		String arrayFolderPath = CGHUtil.getFolderNameForMicroArrayAndJob(ws.getMicroArrays().getMicroArrayByID(arrayId), jobId);
		// For parent /out/, array folder A and reports title R this yields /out/A/R/ with a
		// trailing separator, to which the file names below are appended.
		reportPath = parentPath + arrayFolderPath +File.separator+ reportFolderName+File.separator;
		File folder = new File(reportPath);
		// A failed mkdirs is not checked here; it surfaces later when the file cannot be opened.
		if(!folder.exists()){
			if(folder.mkdirs()){
                objLogger.debug("Created directory at Location: "+folder.getAbsolutePath());
			}
		}
		//create folder and write file and add to workspace
        DataOutputStream foStream=null;
        // Whole-genome mode writes SNP_GENOTYPE.xls in the folder. Per-chromosome mode instead
        // treats SNP_GENOTYPE as a subfolder with one file per chromosome inside it; that branch
        // runs once per chromosome and recomputes the prefix each time.
        if(!type.equalsIgnoreCase("perChromosome")){
        	reportPath = reportPath+"SNP_GENOTYPE.xls";        
            foStream = writeHeaderInfo(reportPath,arrayId,snpResult);
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH,reportPath);
        }
        else{
        	pathFormatForPerChr = reportPath+"SNP_GENOTYPE";
            foStream = writeHeaderInfo(getPathForChromosome(chr),arrayId,snpResult);
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH,pathFormatForPerChr);
        }
        return foStream;
    }
	/**
	 * Opens the file, records it as currentFileName, and writes the header map, the assigned
	 * genotype references and the array name, followed by a blank line. On a FileNotFoundException
	 * it sets an error code, clears TEXT_REPORT_FILE_PATH and returns null.
	 */
	private DataOutputStream writeHeaderInfo(String path, String arrayId,SNPResult snpResult) throws IOException {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        DataOutputStream dataOutputStream  = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            objLogger.debug(" Stream Opened: "+path);
            currentFileName = path;
        }catch(FileNotFoundException fe) {
            objLogger.error(" Err opening Srteam : "+path);
            String msg = fe.getMessage();
            // The reason is taken from the first parenthesis onward: a message such as "x.xls
            // (Access is denied)" gives "(Access is denied)" and error 20122; other reasons give
            // 20121. Without a parenthesis the whole message is checked.
            int i = msg.indexOf('(');
            if(i==-1) {
                i = 0;
            }
            msg = msg.substring(i,msg.length());
            if(msg.startsWith("(Access")) {
                errorCode = 20122;
            }else {
                errorCode = 20121;
            }
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, "");
            return dataOutputStream;
        }
        // writeBytes keeps only the low eight bits of each character, so text outside Latin-1 is
        // written altered.
        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        dataOutputStream = new DataOutputStream(bufferedOutputStream);
        
        // Each header entry is written as "key: value" in map order. For the Manually Reassign
        // Peaks entry, a positive count from the SNP result is appended, e.g. 2 gives "(Peaks
        // reassigned manually #2 times)".
        LinkedHashMap headerMap = ReportHeader.getHeaderMap(true);
        for (Iterator iterator = headerMap.keySet().iterator(); iterator.hasNext();) {
        	
			String key = (String) iterator.next();
			String data = (String)headerMap.get(key);
			if(key.equalsIgnoreCase("Manually Reassign Peaks") && snpResult != null){
				int numPeaksChangedManually = snpResult.getNumOfTimesPeaksChanged();
				if(numPeaksChangedManually > 0){
					dataOutputStream.writeBytes(key+": "+data+" (Peaks reassigned manually #"+numPeaksChangedManually+" times)"+"\n");
				}else{						
					dataOutputStream.writeBytes(key+": "+data+"\n");
				}
			}else{
				dataOutputStream.writeBytes(key+": "+data+"\n");
			}
			
		}
		//Show the assigned genotype references of the selected array in the report
		Experiment experiment = ws.getSelectedExperiment();		
		if (experiment!=null) {	
			MicroArrayBase selectedMicroArray = null;
			ArrayList list = experiment.getSelectedSNPArrays();
			String genotypes = "";
			if(list!=null && list.size()>0){
				for (Object object : list) {
					MicroArrayBase array = (MicroArrayBase)object;
					// With a non-empty id only the matching array, compared ignoring case,
					// contributes; an empty id lets every array through and their name= reference
					// pairs are appended back to back.
					if(arrayId.length()>0 && !arrayId.equalsIgnoreCase(array.getId())){
						continue;
					}
					// Ends as the last array that passed the filter, whose name and design
					// identifier are written under message 80444.
					selectedMicroArray = array;
					String cgh_gene_ref_name = array.getGenotypeReferenceName();
					if(cgh_gene_ref_name!=null){
						genotypes += array.getName()+ "= "+cgh_gene_ref_name;
					}
					
				}
			}
			
			// The line is skipped when no passing array has a genotype reference name.
			if(genotypes.trim().length()>0){
				dataOutputStream.writeBytes("Assigned Genotypes"+": "+genotypes+"\n");
			}
			if(selectedMicroArray!=null){
				String arrayName = selectedMicroArray.getName() + "["+selectedMicroArray.getDesignIdentifier()+"]";
				dataOutputStream.writeBytes(CGHMessages.getMessage(80444)+ ": " + arrayName +  "\n");
			}
		}
        // The blank line separates the header block from the banner and data that the writers add
        // next.
        dataOutputStream.writeBytes("\n");
        return dataOutputStream;
    }
	/**
	 * Writes one file per chromosome for each array. An exception in one chromosome is printed and
	 * ends the report with an IOException.
	 */
	private boolean runPerChrReport(AberrationResults results,ArrayList<IMicroArray> microarrayList,String[] chrArr) throws IOException,CGHException{
        
		String[] chromosomes = chrArr;
		
        Iterator iterator = microarrayList.iterator();
        
        while (iterator.hasNext()) {
			IMicroArray microArray = (IMicroArray) iterator.next();
			
			// Arrays without a Global Display Name attribute fall back to their name, with a
			// warning.
			String globalDisplayName = microArray.getAttribute("Global Display Name");
			if(globalDisplayName == null)
			{
				objLogger.warn("globalDisplayName is nul for array :"+microArray.getName());
				globalDisplayName = microArray.getName();
			}
			// Derivative log-ratio spread for the current experimental condition; it is passed on
			// to the smoothing used for the Smoothed LR column.
			float DLRSpread = ((Float)microArray.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)).floatValue();
			AberrationResult res = (AberrationResult)results.getResult(microArray.getId());
			SNPResult snpResult = res.getSnpResult();
			String genotypeReferenceId = snpResult.getGenotypeReferenceId();
            // The array's genotype reference is passed to every design and array lookup below, so
            // all lists for a chromosome are fetched with the same reference.
            GenotypeReference genotypeReferenceWithId = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceId);
			DesignWrapper design = (DesignWrapper) microArray.getDesign();
			//doubly cut option passed to the data lookups
			int getAllData = 0;
			// The flag is inverted: the setting, true by default, gives 0, and false gives 1.
			boolean usePhysicalLocation = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true);
			if(!usePhysicalLocation){
				getAllData=1;
			}
			
			Double pedigreeBias = (Double)ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
			String arrayLabel;
            if(!showArrayname)
            		arrayLabel = "";
            else
            		arrayLabel = globalDisplayName+"\t";
			//depending upon user options show or hide the array name
			String settings = getNormalizationCorrectionValues(microArray,res);
            
			// Header line built from designHeadersNames with tabs; with the genotype headers and
			// array names shown it has 17 columns, matching the 17 fields written per row by
			// writedata.
			String headers = designHeadersNames[0];
			for(int i=1;i<designHeadersNames.length;i++){
				headers = headers.concat("\t").concat(designHeadersNames[i]);
			}
            boolean isNormReplicateOn = recordNormalization.isReplicateOn();
            // Each chromosome gets its own file: the row index restarts at 1 and the previous
            // chromosome's file is closed before the next is opened.
            for (int i = 0 ; i < chromosomes.length; i++) {
            	
            	try {
            		
            		String chromosoem = chromosomes[i];
	    			index = 1;

	    			if(dos!=null){
	    				dos.close();
	    			}
	            	dos = createFileWithHeaders(chromosoem,arrayLabel.trim(),microArray.getId(),snpResult);
	            	// A file that cannot be opened skips only this chromosome; the error code is
	            	// set but doJob still returns true unless something throws.
	            	if (dos == null) {
	    			    errorCode = 11003;
	    			    continue;
	    			}
	            	
	            	ArrayList valuesForProbeIDList = design.getDataWithDoublyCutOptions("SNPId",chromosoem,genotypeReferenceWithId,getAllData,isNormReplicateOn);
	            	// A chromosome without SNP ids keeps its header-only file.
	            	if(valuesForProbeIDList==null || valuesForProbeIDList.size()==0){
	            		continue;
	            	}        
					
					dos.writeBytes("********************************************************"+"\n"); 
					dos.writeBytes(arrayLabel+"\n");
                    dos.writeBytes(settings+"\n");
                    dos.writeBytes("********************************************************"+"\n"); 
                    dos.writeBytes(headers+"\n");
					
					
	    			ArrayList start_list = design.getDataWithDoublyCutOptions("Start",chromosoem,genotypeReferenceWithId,getAllData,isNormReplicateOn);
	    			ArrayList probeId_list = design.getDataWithDoublyCutOptions("ProbeName",chromosoem,genotypeReferenceWithId,getAllData,isNormReplicateOn);
	    			
	    			
	    			
	    			// Copy numbers come as two parallel arrays; the true lookup fills the ASCN
	    			// Value column and the false lookup the Total CN column.
	    			ArrayList genotypes = snpResult.get_ASCN_Genotypes(chromosoem);
	    			float[] cn1_values = snpResult.get_CN_ForChromosomes(chromosoem,true);
	    			float[] cn2_values = snpResult.get_CN_ForChromosomes(chromosoem,false);
	    			ArrayList<Float> cghLogRatioValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions("LogRatio",chromosoem,genotypeReferenceWithId,getAllData,recordNormalization);
	    			ArrayList<Float> redSignalValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getRedSignalColumnName(),chromosoem,genotypeReferenceWithId,getAllData,recordNormalization);
	    			ArrayList<Float> greenSignalValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getGreenSignalColumnName(),chromosoem,genotypeReferenceWithId,getAllData,recordNormalization);
	    			
	    			float[] refCorrectedLRValues = snpResult.get_ASCN_REF_COR_LR(chromosoem,recordNormalization);	    			
	    			
	    			ArrayList<Float> convertTofloatArrayList = CGHUtil.floatArrayToArrayList(refCorrectedLRValues);
	    			// The GC Corrected LR column is the LogRatio values plus any diploid peak
	    			// correction; the Centralized LR column is rebuilt from unnormalized ratios
	    			// when a centralizer exists.
	    			ArrayList<Float> logRatiosTillGCcorrection = getLogRatiosTillGCcorrection(cghLogRatioValues,microArray);
	    			ArrayList<Float> logRatiosTillCentralization = getLogRatiosTillCentralization(logRatiosTillGCcorrection,(IMicroArrayWrapper)microArray,chromosomes[i],false);
	    			ArrayList<Float> rawLogRatios = getRawLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],false,recordNormalization);
	    			ArrayList<Float> smoothedLogRatios = getSmoothLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],DLRSpread,false);
	    			// Rows are written only when both copy-number arrays are non-empty and of
	    			// equal length; otherwise the file keeps just its header and banner.
	    			if(cn1_values!=null && cn1_values.length>0 && cn2_values!=null && cn2_values.length>0){
	    						    			
	    			    if(cn1_values.length != cn2_values.length){
	    			        continue;
	    			    }
	    			
	    			    dos.writeBytes(arrayLabel+"\n");
					writedata(arrayLabel,chromosomes[i],i,pedigreeBias,valuesForProbeIDList,start_list,probeId_list,cghLogRatioValues,convertTofloatArrayList,genotypes,cn1_values,cn2_values,redSignalValues,greenSignalValues,logRatiosTillCentralization,logRatiosTillGCcorrection,rawLogRatios,smoothedLogRatios);
	    			}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    			throw new IOException(e.toString());
	    		}
            }
		}
		return true;
		
	}    
    /**
     * Writes one file per array holding every chromosome in turn, so row numbers run on across
     * chromosomes. A file that cannot be opened returns false at once; any other exception is
     * printed, that array's file is closed and the next array is processed, so the method
     * otherwise returns true.
     */
    private boolean runCompleteGenomeReport(AberrationResults results,ArrayList<IMicroArray> microarrayList,String[] chrArr) throws IOException,CGHException{
		
		String[] chromosomes = chrArr;
		
		Double pedigreeBias = (Double)ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
		try {
						
	        Iterator iterator = microarrayList.iterator();
	        
	        while (iterator.hasNext()) {
	        	fileCounter++;
				index = 1;
	        	try {
	    			IMicroArray microArray = (IMicroArray) iterator.next();
	    			float DLRSpread = ((Float)microArray.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)).floatValue();
	    			AberrationResult res = (AberrationResult)results.getResult(microArray.getId());
	    			SNPResult snpResult = res.getSnpResult();
	    			// The chromosome argument plays no part in the file name in this mode; only
	    			// the array id picks the folder.
	    			dos = createFileWithHeaders(chrArr[0],microArray.getName(),microArray.getId(),snpResult);
	    			if(dos == null){
	    			    errorCode = 11003;
	    			    return false;
	    			}
	    			String genotypeReferenceId = snpResult.getGenotypeReferenceId();
	                GenotypeReference genotypeReferenceWithId = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceId);
	    			DesignWrapper design = (DesignWrapper) microArray.getDesign();
	    			        		
	    			//doubly cut option passed to the data lookups
	    			int getAllData = 0;
	    			boolean usePhysicalLocation = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true);
	    			if(!usePhysicalLocation){
	    				getAllData=1;
	    			}
	    						
	    			
	    			String globalDisplayName = microArray.getAttribute("Global Display Name");
	    			
	    			if(globalDisplayName == null)
	    			{
	    				objLogger.warn("globalDisplayName is null for array :"+microArray.getName());
	    				globalDisplayName = microArray.getName();
	    			}
	    			
                    dos.writeBytes("********************************************************"+"\n"); 
	    			dos.writeBytes(globalDisplayName+"\n");
	    			
	    			String settings = getNormalizationCorrectionValues(microArray,res);
	    			dos.writeBytes(settings+"\n");
                    dos.writeBytes("********************************************************"+"\n");
					
					//printing headers
					String headers = designHeadersNames[0];
					for(int i=1;i<designHeadersNames.length;i++){
						headers = headers.concat("\t").concat(designHeadersNames[i]);
					}
					dos.writeBytes(headers+"\n");		
					
	    			String arrayLabel = null;
	                if(!showArrayname)
	                		arrayLabel = "";
	                else
	                		arrayLabel = globalDisplayName+"\t";
	                
	                boolean isNormReplicateOn = recordNormalization.isReplicateOn();
	    			// Chromosomes without SNP ids, or with missing or mismatched copy-number
	    			// arrays, add no rows and the loop moves on.
	    			for (int i = 0 ; i < chromosomes.length; i++) {
	    				
	                    ArrayList valuesForProbeIDList = design.getDataWithDoublyCutOptions("SNPId",chromosomes[i],genotypeReferenceWithId,getAllData,isNormReplicateOn);
	                    if(valuesForProbeIDList==null || valuesForProbeIDList.size()==0){
	                		continue;
	                	}    			
						
	        			ArrayList start_list = design.getDataWithDoublyCutOptions("Start",chromosomes[i],genotypeReferenceWithId,getAllData,isNormReplicateOn);
	        			ArrayList probeId_list = design.getDataWithDoublyCutOptions("ProbeName",chromosomes[i],genotypeReferenceWithId,getAllData,isNormReplicateOn);
	        			ArrayList genotypes = snpResult.get_ASCN_Genotypes(chromosomes[i]);
	        			float[] cn1_values = snpResult.get_CN_ForChromosomes(chromosomes[i],true);
	        			float[] cn2_values = snpResult.get_CN_ForChromosomes(chromosomes[i],false);
	        			ArrayList<Float> cghLogRatioValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions("LogRatio",chromosomes[i],genotypeReferenceWithId,getAllData,recordNormalization);
	        			ArrayList<Float> redSignalValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getRedSignalColumnName(),chromosomes[i],genotypeReferenceWithId,getAllData,recordNormalization);
	        			ArrayList greenSignalValues = ((IMicroArrayWrapper)microArray).getDataWithDoublyCutOptions(microArray.getGreenSignalColumnName(),chromosomes[i],genotypeReferenceWithId,getAllData,recordNormalization);
	        			float[] refCorrectedLRValues = snpResult.get_ASCN_REF_COR_LR(chromosomes[i],recordNormalization);	    			
	        			ArrayList<Float> convertTofloatArrayList = CGHUtil.floatArrayToArrayList(refCorrectedLRValues);
	        			ArrayList<Float> logRatiosTillGCcorrection = getLogRatiosTillGCcorrection(cghLogRatioValues,microArray);
	        			ArrayList<Float> logRatiosTillCentralization = getLogRatiosTillCentralization(logRatiosTillGCcorrection,(IMicroArrayWrapper)microArray,chromosomes[i],false);
	        			ArrayList<Float> rawLogRatios = getRawLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],false,recordNormalization);
	        			ArrayList<Float> smoothedLogRatios = getSmoothLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],DLRSpread,false);
	        			if(cn1_values!=null && cn1_values.length>0 && cn2_values!=null && cn2_values.length>0){
	        			    if(cn1_values.length != cn2_values.length){
	        			        continue;
	        			    }
	        			                			    
	    				writedata(arrayLabel,chromosomes[i],i,pedigreeBias,valuesForProbeIDList,start_list,probeId_list,cghLogRatioValues,convertTofloatArrayList,genotypes,cn1_values,cn2_values,redSignalValues,greenSignalValues,logRatiosTillCentralization,logRatiosTillGCcorrection,rawLogRatios,smoothedLogRatios);
	        			}
	        		}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	            finally{
	    	    		if(dos!=null){
	    	    			dos.close();
	    	    		}
	    	    	}
	        	
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
		
	}

    /**
     * Writes one file per array with design Start, Stop and ProbeName columns and the array's own
     * log ratios and signals, without genotype references or copy numbers. The helper methods get
     * true for the CGH type, so they read from the array itself rather than its SNP part.
     * Exceptions are printed per array, and the method returns true unless a file cannot be
     * opened.
     */
    private boolean runCompleteGenomeReportForCGHType(AberrationResults results,ArrayList<IMicroArray> microarrayList,String[] chrArr){
        
        String[] chromosomes = chrArr;
        
        try {
                        
            Iterator iterator = microarrayList.iterator();
            
            while (iterator.hasNext()) {
                fileCounter++;
                index=1;
                try {
                    IMicroArray microArray = (IMicroArray) iterator.next();
                    float DLRSpread = ((Float)microArray.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)).floatValue();
                    AberrationResult res = (AberrationResult)results.getResult(microArray.getId());
                    SNPResult snpResult = res.getSnpResult();                    
                    dos = createFileWithHeaders(chrArr[0],microArray.getName(),microArray.getId(),snpResult);                   
                    if(dos == null){
                        errorCode = 11003;
                        return false;
                    }
                    DesignWrapper design = (DesignWrapper) microArray.getDesign();
                            
                    String globalDisplayName = microArray.getAttribute("Global Display Name");
                    if(globalDisplayName == null)
                    {
                        objLogger.warn("globalDisplayName is null for array :"+microArray.getName());
                        globalDisplayName = microArray.getName();
                    }
                    
                    dos.writeBytes("********************************************************"+"\n"); 
                    dos.writeBytes(globalDisplayName+"\n");
                    
                    String settings = getNormalizationCorrectionValues(microArray,res);
                    dos.writeBytes(settings+"\n");
                    dos.writeBytes("********************************************************"+"\n");                    
                    //printing headers
                    String headers = designHeadersNames[0];
                    for(int i=1;i<designHeadersNames.length;i++){
                        headers = headers.concat("\t").concat(designHeadersNames[i]);
                    }
                    dos.writeBytes(headers+"\n");        
                    
                    String arrayLabel = null;
                    if(!showArrayname)
                            arrayLabel = "";
                    else
                            arrayLabel = globalDisplayName+"\t";
                    
                    
                    for (int i = 0 ; i < chromosomes.length; i++) {
                    boolean isNormReplicateOn = recordNormalization.isReplicateOn();
                    
                    // No emptiness check here: a chromosome with no design entries simply produces
                    // no rows.
                    ArrayList start_list = design.getDesignData("Start",chromosomes[i],isNormReplicateOn);
                    ArrayList stop_list = design.getDesignData("Stop",chromosomes[i],isNormReplicateOn);
                    ArrayList probeIds_list = design.getDesignData("ProbeName",chromosomes[i],isNormReplicateOn);
                    ArrayList cghLogRatioValues = CGHUtil.floatArrayToArrayList(microArray.getLogRatios(chromosomes[i],recordNormalization));
                    ArrayList redSignalValues = CGHUtil.floatArrayToArrayList(microArray.getRedSignalValue(chromosomes[i],recordNormalization));
                    ArrayList greenSignalValues = CGHUtil.floatArrayToArrayList(microArray.getGreenSignalValue(chromosomes[i],recordNormalization));
                    
                    ArrayList logRatiosTillGCcorrection = getLogRatiosTillGCcorrection(cghLogRatioValues,microArray);
                    ArrayList logRatiosTillCentralization = getLogRatiosTillCentralization(logRatiosTillGCcorrection,(IMicroArrayWrapper)microArray,chromosomes[i],true);
                    ArrayList rawLogRatios = getRawLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],true,recordNormalization);
                    ArrayList smoothedLogRatios = getSmoothLogRatio((IMicroArrayWrapper)microArray,chromosomes[i],DLRSpread,true);
                    
                    writedataForCGHType(arrayLabel,chromosomes[i],i,start_list,stop_list,probeIds_list,cghLogRatioValues,redSignalValues,greenSignalValues,logRatiosTillCentralization,logRatiosTillGCcorrection,rawLogRatios,smoothedLogRatios);    
                }
                }catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                        if(dos!=null){
                            dos.close();
                        }
                    }
                
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
        
    }
	/**
	 * Writes one row per entry in the start list, reading every other list at the same position,
	 * so each must be at least as long; a shorter or null list throws and ends the current array
	 * in the caller. Concatenation with "" prints a null element as null. Each row carries the
	 * same 13 fields, label included, as the CGH header.
	 */
	private void writedataForCGHType(String arrayLabel,String chromosome,int snpId,ArrayList probe_start_list0,ArrayList probe_stop_list0,ArrayList probeId_list,ArrayList<Float> cghLogRatioValues,ArrayList<Float> redSignalValues,
			ArrayList<Float> greenSignalValues,ArrayList<Float> logRatiosTillCentralization,ArrayList<Float> logRatiosTillGCcorrection,ArrayList<Float> rawLogRatios,ArrayList<Float> smoothedLogRatios) throws IOException {
	    
	    for(int i=0;i<probe_start_list0.size();i++){
	        
	        String probeName = probeId_list.get(i)+"";
	        String start = probe_start_list0.get(i)+"";
	        String stop = probe_stop_list0.get(i)+"";
	        String rawLogRatio = rawLogRatios.get(i)+"";
	        String centralized_logRatio = logRatiosTillCentralization.get(i)+"";
	        String gcCorrected_logRatio = logRatiosTillGCcorrection.get(i)+"";	        
	        String logRatio = cghLogRatioValues.get(i)+"";
	        String smoothedLogRatio = smoothedLogRatios.get(i)+"";
	        String redSignal = redSignalValues.get(i)+"";
	        String greenSignal = greenSignalValues.get(i)+"";
	        
	        String write = index
	        +"\t"+arrayLabel+probeName
	        +"\t"+chromosome
	        +"\t"+start
	        +"\t"+stop
	        +"\t"+rawLogRatio		
	        +"\t"+centralized_logRatio		
	        +"\t"+gcCorrected_logRatio   
	        +"\t"+logRatio
	        +"\t"+smoothedLogRatio
	        +"\t"+redSignal
            +"\t"+greenSignal
	        +"\n";	        
	        dos.writeBytes(write);
	        index++;
	    }
	    
	}
	/**
	 * Smoothed log ratios for the chromosome using the given spread; for the CGH type the array
	 * itself is used, otherwise its SNP part. Any exception is printed and null is returned, which
	 * then throws in the row writer once it reads a row.
	 */
	private ArrayList<Float> getSmoothLogRatio(IMicroArrayWrapper microArray, String chromosome, float DLRSpread,boolean isCGHType) {
	    
	    try{	    
    	    float smoothedLogRatio[] = null;
    	    if(isCGHType){
    	        MicroArrayBase microArrayBase = (MicroArrayBase)microArray;
    	        smoothedLogRatio = microArrayBase.getSmoothedLogRatio(chromosome,DLRSpread,recordNormalization);
    	    }else{
    	        IMicroArray _microArray = microArray.getSnpArray();
    	        smoothedLogRatio = _microArray.getSmoothedLogRatio(chromosome,DLRSpread,recordNormalization);
    	    }
    	    	    
    	    return CGHUtil.floatArrayToArrayList(smoothedLogRatio);
	    }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }    
    /**
     * Same choice of source as getSmoothLogRatio; on any exception it prints and returns null.
     */
    private ArrayList<Float> getRawLogRatio(IMicroArrayWrapper microArray, String chromosome,boolean isCGHType,RecordNormalization recordNormalization) {
        /*
         * Un-normalized logRatios, excluding gap regions and the probes around gaps.
         */
        try{
            float[] unNormalizedLogRatios = null;
            if(isCGHType){
                MicroArrayBase microArrayBase = (MicroArrayBase)microArray;
                unNormalizedLogRatios = microArrayBase.getUnNormalizedLogRatios(chromosome,true,true,recordNormalization);
            }else{
                unNormalizedLogRatios = microArray.getSnpArray().getUnNormalizedLogRatios(chromosome,true,true,recordNormalization);
            }
            return CGHUtil.floatArrayToArrayList(unNormalizedLogRatios);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Returns a new list from addCorrection when a diploid centralizer is current, leaving the
     * input list unchanged; otherwise returns the same list. E.g. a value of -0.2 with correction
     * 0.05 gives -0.15.
     */
    private ArrayList<Float> getLogRatiosTillGCcorrection(ArrayList<Float> cghLogRatioValues, IMicroArray microArray) {
        // adds the current diploid peak correction, if there is one, to the logRatios
        DiploidCentralizer diploidCentralizer = ((MicroArrayBase)microArray).getDiploidCentralizersList().getCurrentDiploidCentralizer();
        if(diploidCentralizer!=null){
            float pedigreeCorrection =  diploidCentralizer.getCorrection();
            cghLogRatioValues = addCorrection(cghLogRatioValues,pedigreeCorrection);
        }
        return cghLogRatioValues;
    }    
    /**
     * When a centralizer is current, the input list is not used: unnormalized ratios for the
     * chromosome are read again and passed with the centralizer correction to CGHUtil.subtract.
     * Without a centralizer, or when that read throws, the GC-corrected list is returned as is.
     */
    private ArrayList<Float> getLogRatiosTillCentralization(ArrayList<Float> logRatiosTillGCcorrection, IMicroArrayWrapper microArray, String chromosome,boolean isCGHType) {
        Centralizer centralizer = ((MicroArrayBase)microArray).getCentralizersList().getCurrentCentralizer();
        if(centralizer!=null)
        {
            try {
                float logRatiosTillCentralization[] = null;
                IMicroArray _microArray = microArray.getSnpArray();
                if(isCGHType){
                    MicroArrayBase microArrayBase = (MicroArrayBase)microArray;                
                    float rawLogRatio[] = microArrayBase.getUnNormalizedLogRatios(chromosome, true, true,recordNormalization);
                    float centralizerCorrection = centralizer.getCorrection();
                    logRatiosTillCentralization = CGHUtil.subtract(rawLogRatio,centralizerCorrection);
                }else{                
                    float rawLogRatio[] = _microArray.getUnNormalizedLogRatios(chromosome, true, true,recordNormalization);
                    float centralizerCorrection = centralizer.getCorrection();
                    logRatiosTillCentralization = CGHUtil.subtract(rawLogRatio,centralizerCorrection);
                }
                return CGHUtil.floatArrayToArrayList(logRatiosTillCentralization);
            }catch (Exception e) {
                e.printStackTrace();
                return logRatiosTillGCcorrection;
            }
        }
        return logRatiosTillGCcorrection;
    }	
	/**
	 * Adds the same correction to every element into a new list of the same length; an empty list
	 * gives an empty list. For [0.1, -0.3] and 0.05 the result is about [0.15, -0.25], as float
	 * arithmetic may round.
	 */
	public static ArrayList<Float> addCorrection(ArrayList<Float> logRatio,float correction){
		ArrayList<Float> returnVals = new ArrayList<Float>();
		float correctedLogRatio; 
		for (int i = 0; i < logRatio.size(); i++) {
			correctedLogRatio = logRatio.get(i);
			correctedLogRatio = correctedLogRatio + correction;
			returnVals.add(correctedLogRatio);
		}
		return returnVals;
	}
	/**
	 * Builds the multi-line settings block written under each banner: legacy centralization
	 * correction, GC beta coefficients as GC_Beta[i]=value, diploid peak correction, reference
	 * correction, spreads with smoothing window sizes, and Gaussian fit parameters. Each optional
	 * part appears only when its source exists.
	 */
	private String getNormalizationCorrectionValues(IMicroArray microArray, AberrationResult res) {
		GCCorrectionParams gCCorrectionParams = GCCorrectionUtil.getAppliedGCCorrectionMetadata(microArray);
        Centralizer centralizer = ((MicroArrayBase)microArray).getCentralizersList().getCurrentCentralizer();
        DiploidCentralizer diploidCentralizer = ((MicroArrayBase)microArray).getDiploidCentralizersList().getCurrentDiploidCentralizer();
        StringBuilder settings = new StringBuilder();
        if(centralizer!=null){
            settings.append("\n\t Centralization(legacy)_Correction: "+centralizer.getCorrection() + "\n\t " );
        }
        
        if(gCCorrectionParams!=null){
        		if(gCCorrectionParams.getBeta()!=null){
					float[] beta = gCCorrectionParams.getBeta();
        			int i = 0;
					for (float f : beta) {
						settings.append("GC_Beta["+i+"]="+f+", ");
						i++;
					}
        		}
        				
        }
        
        if(diploidCentralizer!=null){
            settings.append("\n\t Diploid_Peak_Correction: "+diploidCentralizer.getCorrection() + ", "); 
        }
        if(res!=null && res.getSnpResult()!=null)
        	settings.append("\n\t Reference_Correction_Value: "+res.getSnpResult().get_refCorrectLRValue()); 
                float dlrSpread = ((Float)microArray.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)).floatValue();
                // The window is (spread/0.04) squared, floored and capped at 100, then printed as
                // a float: spread 0.2 gives 5 squared = 25.0, and spread 0.5 gives 156.25, capped
                // to 100.0.
                settings.append("\n\t Derivative LogRatio Spread for CGH Part: "+dlrSpread + " \t\t\t\t\t\t Smoothing Window Size:"+(float)Math.min(100, (int)Math.floor(dlrSpread/0.04*(dlrSpread/0.04)))); 
                // The second spread comes from the wrapper's SNP part, so the array must be an
                // IMicroArrayWrapper.
                dlrSpread = ((Float)(((IMicroArrayWrapper)microArray).getSnpArray()).getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)).floatValue();
                settings.append("\n\t Derivative LogRatio Spread for SNP Part: "+dlrSpread + " \t\t\t\t\t\t Smoothing Window Size:"+(float)Math.min(100, (int)Math.floor(dlrSpread/0.04*(dlrSpread/0.04))));

                if(res!=null){
                  
                  // doJob has already rejected arrays without a SNP result, so getSnpResult is
                  // non-null here. Each of the four fits is looked up by key; a missing key gives
                  // a null array, which prints as an empty string after its label.
                  HashMap<String,GaussParams[]> paramsMap = res.getSnpResult().get_GAUSS_PARAMS_MAP();
                  if (paramsMap != null) {
                    GaussParams[] params = paramsMap.get("cgh");
                    settings.append("\n\tGauss Params CGH     : ");
                    settings.append(this.gaussParams2String(params));

                    params = paramsMap.get("snp");
                    settings.append("\n\tGauss Params SNP     : ");
                    settings.append(this.gaussParams2String(params));
                    
                    params = paramsMap.get("signal_0");
                    settings.append("\n\tGauss Params Signal_0: ");
                    settings.append(this.gaussParams2String(params));
                    
                    params = paramsMap.get("signal_1");
                    settings.append("\n\tGauss Params Signal_1: ");
                    settings.append(this.gaussParams2String(params));
                  }
                }   
                settings.append("\n");
		return settings.toString();
	}
	/**
	 * Prints Mean, Sigma and Coeff for each fit, with later fits on indented continuation lines; a
	 * null or empty array gives an empty string.
	 */
	private String gaussParams2String(GaussParams[] gparams) {

		if(gparams != null && gparams.length>0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < gparams.length; i++) {
				if(i!=0){
					sb.append("\n\t\t\t  ");
				}
                sb.append("  Mean:"+ gparams[i].getMean());
				sb.append("    Sigma:"+gparams[i].getSigma());
				sb.append("    Coeff:"+gparams[i].getCoeff());
			}
			return sb.toString();
		}
		
		return "";
	}
	/**
	 * Writes one row per SNP id in probeId_list, which receives the SNPId lookup, while
	 * ArraayName_list receives the ProbeName lookup and fills the column after the label. The id,
	 * start and probe-name entries are cast to String. Copy-number arrays are read at the same
	 * position, so they must be at least as long as the id list; the caller only checks that the
	 * two arrays match each other.
	 */
	private void writedata(String arrayLabel ,String chr,int snp_Id,Double pedigreeBias,ArrayList probeId_list,ArrayList probe_start_list0,ArrayList ArraayName_list,ArrayList<Float> cghLogRatioValues,ArrayList<Float> logRatioValues,ArrayList genotypes,float[] cn1_values,
			float[] cn2_values,ArrayList<Float> redSignalValues,ArrayList<Float> greenSignalValues,ArrayList<Float> logRatiosTillCentralization,ArrayList<Float> logRatiosTillGCcorrection,ArrayList<Float> rawLogRatios,ArrayList<Float> smoothedLogRatios) throws IOException {
			for(int i=0;i<probeId_list.size();i++){
				String probe_id = (String)probeId_list.get(i);
				String start = (String) probe_start_list0.get(i);
				String catalog_num = (String) ArraayName_list.get(i);
				String genotypeValue = "NN";
				String logRatio = cghLogRatioValues.get(i)+"";
				String rawLogRatio = rawLogRatios.get(i)+"";
				String centralized_logRatio = logRatiosTillCentralization.get(i)+"";
				String gcCorrected_logRatio = logRatiosTillGCcorrection.get(i)+"";
				String diploid_logRatio = "";				
				String redSignal = redSignalValues.get(i)+"";
				String greenSignal = greenSignalValues.get(i)+"";
				String ref_corrected_logRatio="";
				// Without reference-corrected values the plain LogRatio is repeated in that
				// column.
				if(logRatioValues!=null && !logRatioValues.isEmpty()){
					ref_corrected_logRatio = logRatioValues.get(i)+"";
				}else{
					//print LogRatio in case there is no ref_corrected_logRatio
					ref_corrected_logRatio = logRatio;
				}				
				// The genotype position is the first occurrence of this id, so a duplicated SNP id
				// takes the genotype of its first row. A null genotype list or an empty genotype
				// leaves NN.
				int genotypeIndex = probeId_list.indexOf(probe_id);
				if(genotypeIndex!=-1){
					if(genotypes!=null){
						genotypeValue = (String)genotypes.get(genotypeIndex);
					}
					if(genotypeValue.equals("") ){
						genotypeValue = "NN";
					}	
				}
                String smoothedLogRatio = smoothedLogRatios.get(i)+"";
				// Fields follow header order, except that the column after GC Corrected LR holds
				// the LogRatio lookup and the one after Smoothed LR holds the reference-corrected
				// value.
				dos.writeBytes(index+"\t"+arrayLabel+catalog_num+"\t"+probe_id+"\t"+chr+"\t"+start
						+"\t"+genotypeValue+"\t"+cn1_values[i]+"\t"+cn2_values[i]		
						+"\t"+rawLogRatio+"\t"+centralized_logRatio+"\t"+ gcCorrected_logRatio+"\t"+logRatio
						+"\t"+smoothedLogRatio+"\t"+ref_corrected_logRatio+"\t"+redSignal+"\t"+greenSignal+"\n");		
				index++;
			}
			
		}
	/**
	 * Creates the SNP_GENOTYPE folder if missing and returns the file path inside it, adding a chr
	 * prefix when the name lacks one: 1 gives .../SNP_GENOTYPE/chr1.xls, while chrX stays
	 * chrX.xls.
	 */
	private String getPathForChromosome(String chr) {
		String path = null;
		File f = new File(pathFormatForPerChr+File.separator);
		if(!f.exists()){
			if(f.mkdirs()){
                objLogger.debug("Created directory at Location: "+f.getAbsolutePath());
			}
		}
		if(chr.indexOf("chr") == -1){
			chr = "chr"+chr;
		}
		path = pathFormatForPerChr + File.separator +chr+".xls";
		return path;
	}

	//setDesignHeadersNames    
    private String[] getValidHeaderNames(String cghvsn) {

		// Comma-separated header lists: 17 names for the genotype report and 13 for the CGH-only
		// report. Tokens are not trimmed, so " ArrayName" in the second list keeps its leading
		// space; the trim below still lets it be dropped when array names are hidden.
		String headers = "Index,ArrayName,ProbeID,SNP ID,Chr,SNP Position,Genotype,ASCN Value,Total CN,RAW LogRatios,Centralized LR,GC Corrected LR,Diploid LR,Smoothed LR,Ref Corrected LR,Red Signal,Green Signal";
        if(SNPConfig.getProperty("PRINT_CGH_DATA_IN_GENOTYPE_RPT",false)){
            headers = "Index, ArrayName,ProbeName,Chr,Start,Stop,Raw LogRatios,Centralized LR,GC Corrected LR,Diploid LR,Smoothed LR,Red Signal,Green Signal";
        }
        StringTokenizer tokens = new StringTokenizer(headers,",");
        String valueName=null;
        ArrayList valueNames = new ArrayList();
        while(tokens.hasMoreTokens()){
        	valueName = tokens.nextToken();
        	if(valueName.trim().equals("ArrayName") && !showArrayname){
        		continue;
        	}
        	valueNames.add(valueName);
        }         
        return  (String[]) valueNames.toArray(new String[]{});
    }

	/**
	 * Writes each entry as "key: value" on its own line, in the map's iteration order, to the
	 * given stream rather than the dos field.
	 */
	private void writeSettings(LinkedHashMap<String,String> settings,DataOutputStream dos2) throws IOException {
		Set<String> keySet = settings.keySet();
		for (String key : keySet) {
			String value = settings.get(key);
			dos2.writeBytes(key+": "+value+"\n");
		}
		
	}

}
