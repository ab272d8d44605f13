/*
 * Writes a tab-separated genotype report for each selected SNP array, with one row per SNP probe
 * giving its genotype and the distance between copy number and rounded allele-specific copy
 * number. doJob checks workspace state, works out a base folder and file stem from the configured
 * report path, then calls one of two writers. runCompleteGenomeReport writes one .xls file per
 * array, covering all chromosomes. runPerChrReport writes one folder per array with one .xls file
 * per chromosome. Both writers share the fields dos, index, reportPath and pathFormatForPerChr
 * with createFileWithHeaders and writedata. doJob must set parentPath, fileName and
 * designHeadersNames before either writer runs.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A worker that reads its inputs from the WorkSpace singleton by numeric key and reports failure
 * through the inherited errorCode.
 */
public class WSNPProbeGenotypeSummaryReport extends Worker {
	private static Logger objLogger = Logger.getLogger(WSNPProbeGenotypeSummaryReport.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * The current array's folder in per-chromosome mode, used by getPathForChromosome to place
	 * each chromosome file.
	 */
	private String pathFormatForPerChr = null;
	private boolean perChrReport = false;
	private String chrWiseCurrentFilePath;
	/**
	 * The one open output stream. createFileWithHeaders opens it and writedata appends rows to it.
	 * It is closed before the next file is opened, and the last one is closed in doJob's finally
	 * block.
	 */
	private DataOutputStream dos = null;
	private String[] designHeadersNames = null;
	private boolean isFirstCheckDone = false;
	/**
	 * A non-null value makes createFileWithHeaders write to this single file. It stays null in
	 * per-chromosome mode, so each file path is built from the chromosome name instead.
	 */
	private String reportPath = null;
	/**
	 * These two flags shape both the header columns and the row columns, which keeps the two in
	 * step.
	 */
	boolean showLR =  SNPConfig.getProperty("SHOW_LOGRATIO_IN_GENOTYPE_REPORT",true);
	boolean showArrayname =  SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT",true);
	/**
	 * The row number written in the first column. It is reset to 1 for each new output file.
	 */
	long index=1L;
	String format = null;
	String parentPath = null, fileName = null;;
	
	public boolean doJob(){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
		// Clears path state left over from an earlier run on this same instance.
		format = null;
		parentPath = null;
		fileName = null;
		reportPath = null;

		
		// Key 30586 must hold true before any report is attempted.
		if (!(Boolean) ws.get(30586)) {
			errorCode = 31668;
			return false;
		}
		boolean isWorkflow = false,isWFRun = false;
		// isWorkflow later turns a report failure into a logged error with a true return, so the
		// workflow can go on.
		if( CGHUtil.isWorkflowMode( ) ) {
			isWorkflow = true;
			Object isWFRunObj = ws.get( 30356 );
			if( isWFRunObj == null || Boolean.valueOf(isWFRunObj.toString())) {
				isWFRun = true;
			}
		}
		Experiment experiment = ws.getSelectedExperiment();
		if( experiment == null ) {
			errorCode = 21385;
			return false;
		}
		Object obj = ws.get( 502 );
		// The aberration results must already be stored under key 502, and each selected array is
		// looked up in them by id.
		if(obj == null || !( obj instanceof AberrationResults )){
			errorCode = 31668;
			return false;
		}
		AberrationResults results = (AberrationResults) obj;
		
	
		// Get all selected arrays
		ArrayList<IMicroArray> selectedArrays = experiment.getSelectedSNPArrays();
		selectedArrays = SNPUtil.getValidSelectedSNPArrays(selectedArrays);
		// In workflow mode, having no valid arrays only posts a progress message and counts as
		// success.
		if( selectedArrays == null || selectedArrays.size() == 0){
			if( CGHUtil.isWorkflowMode( ) ) {
				String arrayType = CGHMessages.getMessage(31693);
				CGHUtil.setProgressMessage(CGHMessages.getPattern(31695, new Object[]{arrayType}));
				return true;
			}else{
				errorCode = 31667;
				return false;
			}
		 }
		 // Every array needs a SNP result, because both writers read copy number and genotype data
		 // from it without further checks.
		 for (IMicroArray arr: selectedArrays ) {
			 AberrationResult objAberrationResult = null;
				objAberrationResult = (AberrationResult) results.getResult(arr.getId());
				if(objAberrationResult.getSnpResult() == null) {
					errorCode = 30848;
					return false;
				}
		}
		 
		// The header names are fixed here, before any file is written, because writeHeaderInfo
		// reads them for every file.
		designHeadersNames = getValidHeaderNames(experiment.getCghVersion());
		String[] chromosomes = null;
		try {
			chromosomes =GenomeBuild.getAllChromosomes( ws.getBuidName( ) );
		} catch (CGHException cghe) {
			objLogger.error(new CGHException(1000, cghe).toString());
			errorCode = 11001;
			return false;
		} catch (IncompleteImportException iie) {
			objLogger.fatal(iie.toString());
			errorCode = 11001;
			return false;
		}

		try {
			format = (String) ws.get(30599);
			//Fetch report location 
			File reportFile = null;
			// This local shadows the field of the same name, so the field stays null until
			// runCompleteGenomeReport sets it.
			String reportPath = (String) ws.get(30593);
			
			if(reportPath != null && format !=null){
				
					
				  // The format name is matched without regard to case. Any other value selects the
				  // whole-genome report.
				  if(format.equalsIgnoreCase("perChromosome")){
					  perChrReport =true;
				  }
				
				  fileName = reportPath;
				  reportFile = new File(fileName);
				  
				  // A bare name with no separator is made absolute. The extension cut below then
				  // turns that into the folder, so "rep.xls" in working folder /w gives /w.
				  if(reportPath.lastIndexOf(File.separator) ==-1){
					  reportPath = reportFile.getAbsolutePath();
					  parentPath = reportPath;
				  }else{
					  fileName = reportPath.substring(reportPath.lastIndexOf(File.separator)+1, reportPath.length()); 
					  parentPath = reportFile.getParentFile().getAbsolutePath();
				  }
				 
				  // With no extension, parentPath remains the parent folder from above in both
				  // modes, so "/out/rep" gives "/out" and file stem "rep".
				  if(fileName.lastIndexOf(".") !=-1){
					  fileName =  fileName.substring(0,fileName.lastIndexOf(".")) ;
					  // Cuts the path at the extension so that "/out/rep.xls" gives "/out/rep". A
					  // per-chromosome report keeps this as the base folder for the array
					  // subfolders. Otherwise the last segment is dropped, leaving "/out".
					  parentPath = reportPath.substring(0,reportPath.lastIndexOf(".")) ;
					  if(!perChrReport)      
						  parentPath = parentPath.substring(0,parentPath.lastIndexOf(File.separator));    
				  }
				 
				}else { 
					errorCode = 1012;
				
				}
				
			boolean flag = true;
			
			  
			  
			if( perChrReport ){
				flag = runPerChrReport( results, selectedArrays, chromosomes);
                
			}else {
				flag = runCompleteGenomeReport( results, selectedArrays, chromosomes);
				
			}
			// A false return means errorCode already holds the reason, which is logged in workflow
			// mode.
			if( !flag ){ //Report generation failed				
				if( !isWorkflow ){
					return false;
				}else{
					objLogger.error(CGHMessages.getMessage( errorCode ));
					return true;
				} 
			}
		} catch (IOException ioe) {
			errorCode = 11003;
			return false;
		} catch (CGHException cghe) {
			objLogger.error(new CGHException(1000, cghe).toString());
			cghe.printStackTrace();
		} catch (Exception ioe) {
			objLogger.error(new CGHException(1000, ioe).toString());
			ioe.printStackTrace();
			errorCode = 11003;
			return false;
		} finally {
			
			// Closes the stream that the writers leave open for their last file.
			if ( dos != null){
				try {
					dos.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
			// Key 20144 holds the output location that the chosen writer stored, which is shown as
			// a link.
			CGHUtil.setProgressMessage("hyperlink:" + ws.get(20144), 3);
			
		}
		
		
		// This is also reached after a CGHException has been caught and
		// logged above, because that handler does not return.
		ws.set(5001, true );
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
		return true;
	}
	
	/**
	 * In single-file mode the chromosome name is ignored. Otherwise the file is "<array
	 * folder>/chrN.xls".
	 */
	private DataOutputStream createFileWithHeaders(String chromosomeName,SNPResult snpResult) throws IOException {
		DataOutputStream tempDos =null;
		if(reportPath != null){
		    tempDos= writeHeaderInfo(reportPath,snpResult);
		}else{
			tempDos= writeHeaderInfo(getPathForChromosome(chromosomeName),snpResult);
		}
		return tempDos;
	}
	
	/**
	 * Opens the file and writes the run settings, the genotype reference used by each array, a
	 * blank line and the column header row. It returns the open stream for the caller to fill and
	 * close. If the file cannot be opened, it returns null.
	 */
	private DataOutputStream writeHeaderInfo(final String pathWithFileName,SNPResult snpResult) throws IOException{
		
		DataOutputStream dos = null;
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream( pathWithFileName );
		}
		catch ( FileNotFoundException fnfe ) {
			// Chooses the access-denied code when the message text from the first "(" onward
			// starts with "(Access", and the general open-failure code otherwise. If there is no
			// "(", the whole message is checked.
			String exMessage = fnfe.getMessage();
			int idxStart = exMessage.indexOf( '(' );
			idxStart = idxStart == -1 ? 0 : idxStart;
			String exStart4 = exMessage.substring( idxStart, exMessage.length() );
			if( exStart4.startsWith( "(Access" ) ) {
				errorCode = 20122;
			}
			else {
				errorCode = 20121;
			}
			ws.set( 902, "" );
			return null;
		}

		BufferedOutputStream bos = new BufferedOutputStream( fOut );
		dos = new DataOutputStream(bos);
		// Each header entry becomes one "key: value" line.
		LinkedHashMap<String, String> headerMap = ReportHeader.getHeaderMap(true);
		Set<String> headerProps=  headerMap.keySet();
		for (String key : headerProps) {
			String value = headerMap.get(key);
			// For this one key, the number of manual peak changes is appended when it is above
			// zero, for example "(Peaks reassigned manually #2 times)".
			if(key.equalsIgnoreCase("Manually Reassign Peaks" )&& snpResult != null ){
				int countPeaksChanged = snpResult.getNumOfTimesPeaksChanged();
				if(countPeaksChanged > 0){
					dos.writeBytes(key+ ": " +value +" (Peaks reassigned manually #" + countPeaksChanged +" times)"+  "\n");
				}else {
					dos.writeBytes(key+ ": " +value + "\n");
				}
			}
			else {
				dos.writeBytes(key+ ": " +value + "\n");
			}
		}
		
		
		// Builds one line of "arrayName= referenceName" pairs separated by ", ". Arrays without a
		// reference name are skipped.
		Experiment currentExpt = WorkSpace.getInstance().getSelectedExperiment();
		if (currentExpt != null) {
			ArrayList<IMicroArray> arrSelected = currentExpt.getSelectedSNPArrays();
			String szColumnValue = "";
			String attributeName = CGHMessages.getMessage(31747);
			if( arrSelected != null && arrSelected.size( ) > 0 ) {
				int counter = 1;
				Iterator<IMicroArray> iterator = arrSelected.iterator( );
				while( iterator.hasNext( ) ) {
					IMicroArray arr = iterator.next( );
					MicroArrayBase ma = (MicroArrayBase) arr;
					String grName = ma.getGenotypeReferenceName();
					if(grName!= null){
						szColumnValue += ma.getName()+"= "+ grName;
						if( counter < arrSelected.size( ) ) {
							szColumnValue += ", ";
							counter++;
						}
					}
					
				}
			}
			// The reference line is written only if at least one array had a reference name.
			if (szColumnValue.trim().length() > 0) {
				dos.writeBytes(attributeName + ": " + szColumnValue + "\n");
			}
		}
		// designHeadersNames is expected to have at least one entry, since its first element
		// starts the tab-joined header row.
		dos.writeBytes("\n");
		String row = null;
		row = designHeadersNames[0];
		for (int i = 1; i < designHeadersNames.length; i++) {
			row += "\t" +designHeadersNames[i];
		}
		dos.writeBytes(row + "\n");
		
		return dos;
	}
	
	

	/**
	 * Gives each array the folder "<parentPath>/<fileName>_<array name>", or just the array name
	 * when there is no stem, and writes one file per chromosome into it. For "/out/rep.xls" and
	 * array A1, this gives "/out/rep/rep_A1/chr1.xls".
	 */
	private boolean runPerChrReport(AberrationResults objAberrationResults,
			ArrayList<IMicroArray> selectedArrays, String[] chromosomes) throws IOException, CGHException {
				StringBuffer sb = new StringBuffer("\n");
				SNPResult snpResult= null;
				DesignWrapper design;
				GenotypeReference genotypeReference =null;
				String commonPerent = null;
				Boolean generateReport = (Boolean) ws.get( 30594 );
				
		
			   for (IMicroArray arr: selectedArrays ) {
				 String arrName = arr.getName();
    			 pathFormatForPerChr = parentPath + File.separator;
				 if(fileName != null && fileName.length() > 0){
					 pathFormatForPerChr += fileName + "_"+ arrName;
				 }else { 
					 pathFormatForPerChr += arrName;
				 }
					File directory = new File(pathFormatForPerChr);
				 if(commonPerent == null){
					 commonPerent = pathFormatForPerChr; 
				 }else {
					 File f = new File(pathFormatForPerChr);
					 commonPerent = f.getParentFile().getAbsolutePath();
				 }
			   }
			   // The message and the link target both point to parentPath, the folder that holds
			   // every array folder.
			   sb.append(CGHMessages.getPattern(CGHMessages.getMessage(31671), new Object[] { parentPath }));
				sb.append("   \n");

				ws.set(20144, parentPath);
				ws.set(20143, sb);
		 for (IMicroArray arr: selectedArrays ) {
			 String arrName = arr.getName();
			 pathFormatForPerChr = parentPath + File.separator;
			 if(fileName != null && fileName.length() > 0){
				 pathFormatForPerChr += fileName + "_"+ arrName;
			 }else { 
				 pathFormatForPerChr += arrName;
			 }
			 
			 File directory = new File(pathFormatForPerChr);
				// A folder that already exists is deleted with all of its contents and then
				// created again, so files from an earlier run do not remain.
				if (!directory.exists()) {
					directory.mkdirs();
				} else {
					String oldPath =pathFormatForPerChr;
					int num=1;
					while (directory.exists()) {
						deleteFiles(directory);
					}
					directory.mkdirs();
					
					CGHUtil.setProgressMessage("Directory "+oldPath +" already exits. Create new directory with name "+ pathFormatForPerChr ,3);
				}
				
				
				ReportManager.getInstance().registerReport(pathFormatForPerChr,Report.SNP_PROBE_GENOTYPE_REPORT);
				
				 AberrationResult objAberrationResult = (AberrationResult) objAberrationResults.getResult( arr.getId( ) );
				 snpResult = objAberrationResult.getSnpResult();
				 String grId = snpResult.getGenotypeReferenceId();
				 genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId( grId );
				 design = (DesignWrapper) arr.getDesign( );
				 String arrayName = null;
					// The display name labels the rows, while the folder name always uses the
					// plain array name.
					String globalDisplayName = (String) arr.getAttribute("Global Display Name");
					if(globalDisplayName == null){
						objLogger.warn("globalDisplayName is nul for array :"+arr.getName());
						globalDisplayName = arr.getName();
					}
					if(!showArrayname){
						arrayName ="";
					}else{
					  arrayName =globalDisplayName+"\t";
					}
				   for (int i = 0; i < chromosomes.length; i++) {
					   
					String currentChrom = chromosomes[i];
					// Numbering starts again at 1 in each chromosome file.
					index =1L;
					if (dos != null) {
						dos.close();
						dos = null;
					}

					// The previous chromosome's stream is closed above before this one is opened,
					// so only one file is open at a time.
					dos = createFileWithHeaders(chromosomes[i], snpResult);
					if (dos == null) {
						errorCode = 11003;
						return false;
					}
					dos.writeBytes(arr.getName()+ "\n");
					
					// The flag is 0 when the config asks for all rows, and 1 otherwise.
					boolean getAllRows = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true);
					int getAllDataWithDoublyCut = 0;
					if (!getAllRows) { 
						getAllDataWithDoublyCut = 1; 
					}
					
					ArrayList<String> probeNames = design.getDataWithDoublyCutOptions("SNPId", currentChrom,genotypeReference, getAllDataWithDoublyCut);
					
					if (probeNames != null && probeNames.size() != 0) {

						Double pValueThreshold = (Double) ws.get( 30588);
						ArrayList<String> starts = design.getDataWithDoublyCutOptions("Start", currentChrom,genotypeReference, getAllDataWithDoublyCut);
						ArrayList<String> probeIds = design.getDataWithDoublyCutOptions("ProbeName", currentChrom,genotypeReference, getAllDataWithDoublyCut);
						ArrayList<String> ascnGenotype  = snpResult.get_ASCN_Genotypes(currentChrom); 

						float[] cn = snpResult.get_CN_ForChromosomes(currentChrom, true);
						float[] ascnValue = snpResult.get_ASCN_VALUE_ForChromosomes(currentChrom);
						ArrayList<String> logratioList = null;
						if(showLR){
							logratioList  = ((IMicroArrayWrapper) arr).getDataWithDoublyCutOptions( "LogRatio", currentChrom,genotypeReference, getAllDataWithDoublyCut);
						}
						// Chromosomes with missing or mismatched copy number arrays are skipped.
						// Their file has already been created, so it keeps only the headers and
						// the array name.
						if( cn == null || cn.length <= 0 ||  ascnValue == null || ascnValue.length <= 0 || cn.length!=ascnValue.length) {
							continue;
						}
						writedata(arrayName, currentChrom, i, pValueThreshold,
								probeNames, starts, probeIds, logratioList,
								ascnGenotype, cn, ascnValue);
					}

				}
			   
			   	
		  }
		return true;
	}
	
	
	/**
	 * Writes one file per array, "<parentPath>/<fileName>_<display name>.xls", covering every
	 * chromosome in order. The row index runs on across chromosomes within that file.
	 */
	private boolean runCompleteGenomeReport(AberrationResults objAberrationResults,
			ArrayList<IMicroArray> selectedArrays, String[] chromosomes) throws IOException, CGHException {
		Double pValueThreshold = (Double) ws.get( 30588);
		StringBuffer sb = new StringBuffer("\n");
		SNPResult snpResult = null;
		GenotypeReference genotypeReference =null;
		
		ArrayList<String> logratioList =null;
		
		Boolean generateReport = (Boolean) ws.get( 30594 );
		
		String commonPerent = null;
   		for (IMicroArray arr: selectedArrays ) {
   			String globalDisplayName = (String) arr.getAttribute("Global Display Name");
			if(globalDisplayName == null){
				objLogger.warn("globalDisplayName is nul for array :"+arr.getName());
				globalDisplayName = arr.getName();
			}
			reportPath = parentPath + File.separator;
				 
				
			if(fileName != null && fileName.length() > 0){
				
				 reportPath += fileName + "_" + globalDisplayName ;
			}else { 
				 reportPath += globalDisplayName  ;
			}
			reportPath += ".xls";
					 
			
				  File directory = new File(reportPath)  ;
		
				 // With one array, the link target is that array's file. With several, it is the
				 // parent folder of the last file. For example, arrays A and B under "/out" with
				 // stem "rep" give "/out/rep_A.xls", then "/out".
				 if(commonPerent == null){
					 commonPerent = reportPath; 
				 }else {
					 File f = new File(reportPath);
					 commonPerent = f.getParentFile().getAbsolutePath();
				 }
			   }
			   sb.append(CGHMessages.getPattern(CGHMessages.getMessage(31671), new Object[] { commonPerent }));
				sb.append("   \n");

				ws.set(20144, commonPerent);
				ws.set(20143, sb);

		
		
			 // This second pass writes the files whose names the loop above only computed.
			 for (IMicroArray arr: selectedArrays ) {
				 ArrayList<String> ascnGenotype = null; 
				 AberrationResult objAberrationResult = (AberrationResult) objAberrationResults.getResult( arr.getId( ) );
				 snpResult = objAberrationResult.getSnpResult();
				 String grId = snpResult.getGenotypeReferenceId();
				 genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId( grId );
				 DesignWrapper design = (DesignWrapper) arr.getDesign( );
				 int getAllRows = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true)?0:1;
				 
				 String globalDisplayName = (String) arr.getAttribute("Global Display Name");
				 if(globalDisplayName == null){
					objLogger.warn("globalDisplayName is nul for array :"+arr.getName());
					globalDisplayName = arr.getName();
				 }
					reportPath = parentPath + File.separator;
						 
					
					if(fileName != null && fileName.length() > 0){
						
						 reportPath += fileName + "_" + globalDisplayName ;
					}else { 
						 reportPath += globalDisplayName  ;
					}
					  String oldPath =reportPath;
					reportPath += ".xls";
					
				  File directory = new File(reportPath);
				   if(dos !=null){
					   dos.close();
					   dos = null;
				   }
				  // Setting the reportPath field makes createFileWithHeaders write to this array's
				  // file, not to a per-chromosome path.
				  ReportManager.getInstance().registerReport(reportPath,Report.SNP_PROBE_GENOTYPE_REPORT);
				    dos = createFileWithHeaders(null,snpResult);
					if (dos == null) {
						errorCode = 11003;
						return false;
					}
				    index =1L;
				    dos.writeBytes(globalDisplayName+ "\n");
					// From here, globalDisplayName holds the row prefix: the name followed by a
					// tab, or an empty string when array names are hidden.
					if(!showArrayname){
						globalDisplayName ="";
					}else{
						globalDisplayName+="\t";
					}
				 for (int i = 0; i < chromosomes.length; i++) {
					String currentChrom = chromosomes[i];
					ArrayList<String> probeNames = design.getDataWithDoublyCutOptions("SNPId", currentChrom,genotypeReference, getAllRows);
					if (probeNames != null && probeNames.size() != 0) {
						
						 ArrayList<String> starts = design.getDataWithDoublyCutOptions("Start", currentChrom,genotypeReference, getAllRows);
						 ArrayList<String> probeIds = design.getDataWithDoublyCutOptions("ProbeName", currentChrom,genotypeReference, getAllRows);

						 ascnGenotype  = snpResult.get_ASCN_Genotypes(currentChrom); 
	
					
						
						float[] cn=  snpResult.get_CN_ForChromosomes(currentChrom, true);
						float[] ascnValue = snpResult.get_ASCN_VALUE_ForChromosomes(currentChrom);
						if(showLR){
							logratioList  = ((IMicroArrayWrapper) arr).getDataWithDoublyCutOptions( "LogRatio", currentChrom,genotypeReference, getAllRows);
						}
						if( cn == null || cn.length <= 0 ||  ascnValue == null || ascnValue.length <= 0 || cn.length!=ascnValue.length) {
							continue;
						}
						writedata(globalDisplayName, currentChrom, i, pValueThreshold,
								probeNames, starts, probeIds, logratioList,
								ascnGenotype, cn, ascnValue);
						
						}
					}
				 }
		 
						
						
		return true;
    }


	/**
	 * Appends one row per probe to dos, using the shared index. starts, probeIds, cn, ascnValue
	 * and logratioList (when shown) are read at the same position j as probeNames, so each needs
	 * at least as many entries.
	 */
	private void writedata(String globalDisplayName, String currentChrom,
			int i, Double pValueThreshold, ArrayList<String> probeNames,
			ArrayList<String> starts, ArrayList<String> probeIds,
			ArrayList<String> logratioList, ArrayList<String> ascnGenotype,
			float[] cn, float[] ascnValue) throws IOException {
		for (int j = 0; j < probeNames.size(); j++) {
							
							String snpId = probeNames.get(j);
							String start = starts.get(j);
							String probeId = probeIds.get(j);
							String logRatioValue = "";
							// "NN" is written when there is no genotype list or the stored
							// genotype is empty.
							String strGenotype = "NN";
							if(showLR){
								logRatioValue=""+logratioList.get(j);
								
							}
							// indexOf returns the first position of this SNP id, so repeated ids
							// all take the genotype stored at the first one.
							int snpIndex = probeNames.indexOf(snpId); // get genotype for the SNP
							if( snpIndex != -1 && ascnGenotype != null ) {
								strGenotype = ascnGenotype.get(snpIndex);
								if( strGenotype.equals( "" ) ) {
									strGenotype = "NN";
								}
							}
							// Math.round on a float gives an int, so for cn 2.3 and ascnValue 1.6
							// this is |2.3 - 2| = 0.3. The value goes into the column that the
							// header calls p-Val.
							float difference = Math.abs( cn[j] - Math.round(ascnValue[j]));
							// When log ratio is shown, the row ends with the value and an extra
							// tab. The array-name column comes only from the prefix, which already
							// holds its own tab.
							dos.writeBytes(index + "\t" + globalDisplayName+ probeIds.get(j) + "\t" + snpId + "\t"+ currentChrom
									+ "\t"+start+"\t"+strGenotype+"\t"+difference +(showLR? "\t"+ logRatioValue+"\t":"")+ "\n");
							
							index++;
						}
	}
	
	/**
	 * Adds "chr" when the name does not contain it anywhere, so "1" becomes "chr1.xls" and "chrX"
	 * stays "chrX.xls".
	 */
	private String getPathForChromosome(String chromosomeName) {
		if( chromosomeName.indexOf("chr") == -1 ) {
			chromosomeName = "chr"+chromosomeName;
		}
		chrWiseCurrentFilePath = pathFormatForPerChr + File.separator + chromosomeName + ".xls";
		return chrWiseCurrentFilePath;
	}
	
	/**
	 * Splits the configured comma-separated column list, or the default nine columns, and drops
	 * the log ratio and ArrayName columns when they are hidden. With both hidden, the default
	 * leaves seven columns.
	 */
	private String[] getValidHeaderNames(String cghVersion) {
		ArrayList<String> headers = new ArrayList<String>();
		String logRatioName = SNPConfig.getProperty("LOG_RATIO_HEADER", "Log Ratio");
		
		
		String property = SNPConfig.getProperty("PROBE_GENOTYPE_REPORT_HEADER",
				"Index,ArrayName,ProbeID,SNP ID,Chr,SNP Position,Genotype,p-Val,"+ logRatioName);
		StringTokenizer stringTokenizer = new StringTokenizer(property, ",");
		while (stringTokenizer.hasMoreTokens()) {
			String prop = stringTokenizer.nextToken();
		
			// Tokens are compared exactly, with no trimming or case folding, so a token with
			// spaces around it is never dropped.
			if(prop.equals(logRatioName) &&!showLR){
				continue;
			}
			
			if(prop.equals("ArrayName") &&!showArrayname){
				continue;
			}
			
			headers.add(prop);
		}
		return (String[]) headers.toArray(new String[] {});
	}
	/**
	 * Deletes depth-first, because File.delete cannot remove a folder that still has contents. It
	 * throws as soon as any entry fails to delete.
	 */
	public void deleteFiles(File file) throws FileNotFoundException {

		  if (file.isDirectory()) {
		   File[] files = file.listFiles();
		   for (File f : files) {
		    deleteFiles(f);
		   }

		  }
		  if (!file.delete()) {
		   throw new FileNotFoundException("Failed to delete file: " + file);
		  }

		 }
}
