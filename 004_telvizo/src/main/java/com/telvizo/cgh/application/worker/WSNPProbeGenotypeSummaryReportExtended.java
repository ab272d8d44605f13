/*
 * Writes a tab-separated SNP probe genotype report, with an .xls file name, for every selected SNP
 * array that has SNP results. doJob checks the workspace inputs and each array's SNPResult, then
 * calls runPerChrReport or runCompleteGenomeReport. runPerChrReport makes one folder per array
 * holding one file per chromosome. runCompleteGenomeReport makes one file per array holding all
 * chromosomes. Both open the shared dos stream through createFileWithHeaders and writeHeaderInfo,
 * write a banner from getNormalizationCorrectionValues and a title row, then collect the column
 * lists for each chromosome and pass them to writedata, which appends one numbered row per SNP.
 * The fields fileCounter, pathFormatForPerChr, reportPath, currentFileName and index carry state
 * between these calls, and doJob's finally block uses that state to register the finished report.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Centralizer;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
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

/**
 * Description: This is a Worker class which provides support for saving SNP
 * Probe Genotype Report. The result is written to the file locally.
 */

public class WSNPProbeGenotypeSummaryReportExtended extends Worker {

	private static Logger objLogger = Logger
			.getLogger(WSNPProbeGenotypeSummaryReportExtended.class.getName());

	/**
	 * Workspace singleton that serves as a shared key-value store: the report inputs are read from
	 * it and the output paths and messages are written back to it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	// co-variables for per chromosome report

	private String pathFormatForPerChr = null;

	/**
	 * Set to true in doJob when the report type string equals "perChromosome", ignoring case;
	 * createFileWithHeaders re-reads that same string on its own.
	 */
	private boolean perChrReport = false;

	/**
	 * Holds the last path built by getPathForChromosome.
	 */
	private String chrWiseCurrentFilePath;

	/**
	 * The stream currently open for writing. writedata writes to this field rather than to a
	 * parameter, so each run method must assign it before calling writedata.
	 */
	private DataOutputStream dos = null;

	/**
	 * Column titles built by getValidHeaderNames; doJob sets them before either run method joins
	 * them into the title row.
	 */
	private String[] designHeadersNames = null;
	
	/**
	 * Starts at -1 and is incremented once per array, only in whole-genome mode, so the first
	 * array sees 0. A value above 0 therefore means more than one file was written.
	 */
	private int fileCounter = -1; 
	
	/**
	 * Path of the last stream opened by writeHeaderInfo; doJob's finally block takes the parent
	 * folder from it when several files were written.
	 */
	private String currentFileName;

	// Set in createFileWithHeaders when a per-array report is written.
	private String reportPath = null;
	
	/**
	 * Read once when the worker is created, defaulting to true. It drives both the ArrayName
	 * header and the name prefix on each row, so the titles and the data columns stay in step.
	 */
	boolean showArrayname = SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT", true);
	
	/**
	 * 1-based row number written at the start of each data row. It is reset to 1 for each new
	 * file: per chromosome in per-chromosome mode, per array in whole-genome mode.
	 */
	long index = 1;
	

	public boolean doJob() {

		// The workspace flag read next is cast and unboxed, so it must already be set; a null
		// value would throw before any check runs.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));

		// check if snp algo results are available to generate the report!
		if (!(Boolean) ws.get(30586)) {

			errorCode = 31668;
			return false;
		}

		// Step 1: Get selected experiment

		Experiment experiment = (Experiment) ws.getSelectedExperiment();

		// Without a selected experiment there are no arrays to report, so the job stops with an
		// error code.
		if (experiment == null) {
			errorCode = 21385;
			return false;
		}

		// Any value that is not an AberrationResults, including null, falls to the final else
		// branch and gets the same error code as a missing results flag.
		Object res = ws.get(502);

		if (res != null && res instanceof AberrationResults) {

			// The report type must be present. Any value other than "perChromosome" selects one
			// file per array.
			String s = (String) ws.get(30599);

			if (s.equalsIgnoreCase("perChromosome")) {
				perChrReport = true;
			}

			AberrationResults abrResults = (AberrationResults) res;

			// check to see SNPResults are available
			ArrayList<IMicroArray> allArrays = experiment
					.getSelectedSNPArrays();
			allArrays = SNPUtil.getValidSelectedSNPArrays(allArrays);

			// With no valid arrays, workflow mode only posts a progress message and returns true,
			// writing and registering nothing. Interactive mode fails with an error code instead.
			if (allArrays == null || allArrays.size() == 0) {

				if (CGHUtil.isWorkflowMode()) {
					String noGenotypeLabel = CGHMessages
							.getMessage(31693);
					String message = CGHMessages
							.getPattern(
									31695,
									new Object[] { noGenotypeLabel });
					CGHUtil.setProgressMessage(message);
					return true;

				} else {
					errorCode = 31667;
					return false;
				}
			}
			IMicroArray wr;
			// Every array must have an SNPResult before any file is created. The first array
			// without one stops the job, so no partial report is written.
			for (int arcnt = 0; arcnt < allArrays.size(); arcnt++) {
				wr = allArrays.get(arcnt);
				AberrationResult aberrationResult = (AberrationResult) abrResults
						.getResult(wr.getId());
				SNPResult sr = aberrationResult.getSnpResult();
				if (sr == null) {
					errorCode = 30848;
					return false;

				}

			}

			// initialize header names
			designHeadersNames = getValidHeaderNames(experiment
					.getCghVersion());

			// Per-chromosome failures arrive here as IOException. CGHException is logged without a
			// return, so control passes through finally and on to the success path.
			try {

				// based on the report type selected push the data to ether
				// single file or chromosome wise file

				
				String[] genomicLocation = GenomeBuild.getAllChromosomes(ws.getBuidName());
				
				// The same chromosome list from the current genome build drives both report modes,
				// and its order sets the order of the rows and files.
				if (perChrReport) {

				// The return value is ignored because runPerChrReport signals failure only by
				// throwing.
				runPerChrReport(abrResults, allArrays, genomicLocation);

				} else if (!runCompleteGenomeReport(abrResults, allArrays, genomicLocation)) {

				return false;

				}
 
			} catch (IOException e) {
				// The finally block below still runs, closing the stream and registering whatever
				// was written.
				errorCode = 11003;
				return false;
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
				e.printStackTrace();
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
				e.printStackTrace();
				errorCode = 11003;
				return false;
			} finally {
				// Closes the stream left open by the last chromosome or array. In whole-genome
				// mode that stream has already been closed once.
				if (dos != null)
					try {
						dos.close();
					} catch (IOException e) {
						objLogger.error(new CGHException(1000,
								e).toString());
					}
					
				// True only in whole-genome mode after two or more arrays. For example, three
				// arrays leave fileCounter at 2, and the report is registered as the folder
				// holding the three files. Per-chromosome mode never increments the counter, so it
				// always takes the else branch.
				if (fileCounter > 0) {

					File file = new File(currentFileName);
					String reportName = file.getName();
					// Folder path ending with a separator, used as both the link target and the
					// registered location.
					String reportPath = file.getParentFile().getAbsolutePath() + java.io.File.separator;
					ws.set(20144, reportPath );
					
					CGHUtil.setProgressMessage(
							"hyperlink:" + reportPath  ,
							3);
					
                    // Replaces the base report path under this key with the folder where the files
                    // actually landed.
                    ws.set(30593, reportPath );
					
					// Drops only a final ".xls" or ".XLS" from the registered name; other
					// mixed-case endings are kept as they are.
					reportName = reportName.endsWith(".xls") || reportName.endsWith(".XLS") ? reportName.substring(0,
							reportName.lastIndexOf('.')) : reportName;
					
					StringBuffer displayMsg = new StringBuffer("\n");
					
					displayMsg
					.append(CGHMessages
							.getPattern((CGHMessages
									.getMessage(31671)),
									new Object[] { ws
										.get(20144) }));

					displayMsg.append("   \n");  

					
					ws.set(20143, displayMsg);

					// Registers the folder path under the base name of the last file written.
					ReportManager
							.getInstance()
							.registerReport(
									(String) ws
											.get(20144),
									reportName,	
									Report.SNP_PROBE_GENOTYPE_REPORT);
				} else {
					// Links and registers whatever path createFileWithHeaders last stored under
					// this key: the file path for a single array, or the base path in
					// per-chromosome mode.
					CGHUtil
							.setProgressMessage(
									"hyperlink:"
											+ ws.get(20144),
									3);

					ReportManager
							.getInstance()
							.registerReport(
									(String) ws
											.get(20144),
									Report.SNP_PROBE_GENOTYPE_REPORT);

				}
					
			}
			

			// Set on every path that reaches here, including after a logged CGHException.
			ws.set(5001,
					Boolean.valueOf(true));

			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));

			return true;

		} else {
			errorCode = 31668;
			return false;
		}
	}

	// Below method will create file and prints the headers for per array report

	private DataOutputStream createFileWithHeaders(String chromosome,
			String arrayName, String arrayId, SNPResult sr) throws IOException {

		// The report type is read again here so this method does not depend on perChrReport having
		// been set.
		String s = (String) ws.get(30599);

		// generate the quality file name using the input report path

		String filePath = (String) ws.get(30593);

		// Returning null makes both callers set their own error code, so this code can be
		// overwritten.
		if (filePath == null || s == null) {

			errorCode = 1012;
			return null;
		}

		// make sure user has not included extension with path if he has
		// included extension ".xls" by mistake we should remove that before
		// adding details

		if (filePath.toLowerCase().endsWith(".xls")) {
			// Cuts exactly four characters, for example "/out/rep.XLS" becomes "/out/rep", so a
			// user-typed extension is not doubled.
			filePath = filePath.substring(0, filePath.length() - 4);
		}

		if (!s.equalsIgnoreCase("perChromosome")) {

			

			// The length test leaves out the "_" and ".xls". For example, a 240-character base
			// with a 12-character array name gives 252, which is not under 250, so the name
			// becomes base + "_A1.xls" for the first array (fileCounter 0).
			if (filePath.length() + arrayName.length() < 250)
				filePath = filePath + "_" + arrayName + ".xls";
			else {
				
				filePath = filePath + "_A" + (fileCounter + 1) + ".xls";
			
			}
				

		} else {

			// set the report location to the report directory
			ws.set(20144, filePath + File.separator);
			// In this mode the base path stands for a folder. The array file path built here is
			// only used to derive the directory name below.
			filePath = filePath + File.separator + arrayName + ".xls";

		}
		
		
		// Both flags are parsed through toString, so a Boolean value or the text "true" both
		// count. A null value counts as not set.
		Object flag = ws.get(30255);

		Object confirmOverride = ws.get(30594);

		StringBuffer displayMsg = new StringBuffer("\n");
		
		boolean failToCreateDirAtChrWise= false;
		
		if (s.equalsIgnoreCase("perChromosome")) {

			
			String fileName = filePath;
			String dirName = filePath;
			
			
			//If file path has no seperator's then it means user has entered just  Name so there's no
			// need toworry the file will be auomatically created at CDF location
            if (filePath.lastIndexOf(java.io.File.separator) == -1){
            	
            	// A bare name with no separator is resolved against the process working directory.
            	filePath =  new File(fileName).getAbsolutePath();
        	
            }else{
            	
            	// File name part after the last separator, which is used only to test for an
            	// extension.
            	fileName = filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1, filePath.length());
            }
            
            //Strip the extension part
            
            String dirPrefix = filePath;
            
            // When the name has a dot, the prefix ends up as the full path up to the first ".xls".
            // For example, "/out/rep/S1.xls" gives "/out/rep/S1", and the folder becomes
            // "/out/rep/S1_ProbeGenotypeReport/".
            if (fileName.lastIndexOf(".") != -1){
            	dirPrefix = fileName.substring(0,fileName.lastIndexOf("."));
            	dirPrefix = filePath.substring(0,filePath.indexOf(".xls"));
            }
           
            // Later chromosomes of the same array reuse the folder chosen for the first one,
            // because runPerChrReport resets pathFormatForPerChr only between arrays.
            dirName = dirPrefix+"_ProbeGenotypeReport"+java.io.File.separator;
            // later chromosomes of the same array reuse the folder picked for the first one
            if (pathFormatForPerChr != null)
            	dirName = pathFormatForPerChr;
        	
           File file = new File(dirName);
			   
		   // pick a new directory name if the directory exists and overwrite is not confirmed
		   if(pathFormatForPerChr == null && flag!=null && Boolean.valueOf(flag.toString()) && file.exists()
                	&& confirmOverride!=null && !Boolean.valueOf(confirmOverride.toString())){
			   
			   // Runs only for an array's first chromosome, with manual save on and overwrite
			   // explicitly declined. It takes the first free numbered suffix: if both
			   // "S1_ProbeGenotypeReport" and "S1_ProbeGenotypeReport1" exist,
			   // "S1_ProbeGenotypeReport2" is used.
			   int k=1;  
			   while(file.exists()){
				   
				   dirName = dirPrefix+"_ProbeGenotypeReport"+ k + java.io.File.separator;
	        	
				   file = new File(dirName);
				   k++;
			   }
		     
            }
		    
		   //mkdir will try to create all parent dir if need 
		   boolean successFullyCreated = file.mkdirs();
		   
		   // mkdirs also returns false when the folder already exists; an existing folder is not
		   // treated as a failure.
		   if(successFullyCreated){
			  
				   // mkdirs returned true, so the full folder chain was newly created.
				   objLogger.debug("Created directory at Location: "+dirName);
					   		 
		   }else if (!file.isDirectory()) {
			   
			   objLogger.error("Err occured creating directory at Location: "+dirName);
			   // Recorded so that the overwrite check below still rejects this array when its
			   // folder could not be made.
			   failToCreateDirAtChrWise = true;
		   }
			
		    // Stores the chosen folder, ending with a separator, so getPathForChromosome can
		    // append the chromosome file name to it.
		    pathFormatForPerChr = dirName;
			
			
			// The message shows the base path stored under the workspace key, not the numbered
			// folder.
			displayMsg
			.append(CGHMessages
					.getPattern((CGHMessages
							.getMessage(31671)),
							new Object[] { ws
								.get(20144) }));

			displayMsg.append("   \n");

		} else {
			// Only set in single-file mode. A non-null reportPath is what later routes writing to
			// one file instead of a per-chromosome path.
			reportPath = filePath;
			
			if (reportPath.lastIndexOf(java.io.File.separator) == -1){
            	
				reportPath =  new File(reportPath).getAbsolutePath();
        	
            }
				
			// Adds ".xls" only when no dot appears anywhere in the path.
			if (reportPath.lastIndexOf(".") == -1){
            	
				reportPath = reportPath + ".xls";  
        	
            }
			
			String pathForDisplay = reportPath;
			// For multipel files, fileCounter > 0

			if (fileCounter > 0) 
				try {
					// From the second array on, the display path and the workspace key hold the
					// containing folder rather than the file, matching what doJob registers at the
					// end.
					pathForDisplay = reportPath.substring(0, reportPath.lastIndexOf(File.separator));
				} catch (RuntimeException rt) {
					objLogger.error((new CGHException(1000,
							rt)).toString());
				}

			displayMsg
					.append(CGHMessages
							.getPattern((CGHMessages
									.getMessage(31671)),
									new Object[] { pathForDisplay }));

			displayMsg.append("   \n");
			ws.set(20144, pathForDisplay);

		}

		// The overwrite check applies only when manual save is on.
		if (flag != null && Boolean.valueOf(flag.toString())) {

			// if save manual is cheaked then verify the overwrite condition
			File file = new File((String) ws
					.get(20144));
			// An existing target with overwrite declined fails with an error code. Per-chromosome
			// mode with its folder in place is the exception, because a fresh or reused folder was
			// already chosen above.
			if (file.exists() && confirmOverride != null
					&& !Boolean.valueOf(confirmOverride.toString())) {

				if(perChrReport && !failToCreateDirAtChrWise) {
				// do nothing
				}
				else {
				errorCode = 30214;
				return null;

				}
			}

		}
		// Message for the UI, built from the display path chosen above.
		ws.set(20143, displayMsg);

		DataOutputStream reportStream = null;
		
		// The chromosome argument matters only when no single report path was set.
		if(reportPath!=null){
			
			reportStream = writeHeaderInfo( reportPath, arrayId, sr);
			
		}else{
			
			reportStream = writeHeaderInfo(getPathForChromosome(chromosome), arrayId, sr);
			
		}

		return reportStream;

	}

	private DataOutputStream writeHeaderInfo(String qualityFilePath, String snpArrayID,
			SNPResult sResult) throws IOException {
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates an existing file of the same name without asking.
			fos = new FileOutputStream(qualityFilePath);

			objLogger.debug(" Stream Opened: " + qualityFilePath);
			// Updated only after a successful open, so doJob sees the last file that was actually
			// created.
			currentFileName = qualityFilePath;
			
		} catch (FileNotFoundException fne) {
			objLogger.error(" Err opening Srteam : "
					+ qualityFilePath);
			// Looks at the text from the first '(' onward, or at the whole message when there is
			// none. For example, "x.xls (Access is denied)" maps to the access error code, and
			// anything else maps to the general open error.
			String msg = fne.getMessage();
			int i = msg.indexOf('(');

			i = i == -1 ? 0 : i;

			if (msg.substring(i, msg.length()).startsWith("(Access"))
				errorCode = 20122;
			else
				errorCode = 20121;

			ws.set(902, "");
			return null;
		}

		// Output is buffered, so bytes reach the file only when the stream is flushed or closed,
		// and callers must close it.
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		DataOutputStream dos = new DataOutputStream(bos);

		// writeBytes keeps only the low byte of each char, so header values are written as
		// single-byte text.
		LinkedHashMap headerMap = ReportHeader
				.getHeaderMap(true);

		Set headerName = headerMap.keySet();

		Iterator headerNameIterator = headerName.iterator();
		String key = null;
		String value = null;

		while (headerNameIterator.hasNext()) {

			key = (String) headerNameIterator.next();
			value = (String) headerMap.get(key);

			// The peak-reassignment line adds the manual reassignment count when it is above zero;
			// every other key is written as "key: value".
			if (key.equalsIgnoreCase("Manually Reassign Peaks") && sResult != null ){
				int peaksReassingedCount = sResult.getNumOfTimesPeaksChanged();
				
				if (peaksReassingedCount > 0)
					dos.writeBytes(key  + ": " + value + " (Peaks reassigned manually #" + peaksReassingedCount + " times)\n");
				else
					dos.writeBytes(key+": "+value+"\n");
			}
			else
			dos.writeBytes(key+": "+value+"\n");
		}

		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		if (exp != null) {

			ArrayList<IMicroArray> channels = exp.getSelectedSNPArrays();
			String grefAll = "";
			// Only the array matching snpArrayID is listed, or every array when the ID is empty.
			// Entries are appended back to back with no separator between them.
			if (channels != null && channels.size() > 0) {
				for (IMicroArray ch : channels) {
					MicroArrayBase iChannel = (MicroArrayBase) ch;

					if (snpArrayID.length() > 0) {
						if (!snpArrayID.equalsIgnoreCase(iChannel.getId()))
							continue;
					}

					String grefName = iChannel.getGenotypeReferenceName();

					if (grefName != null) {
						grefAll += iChannel.getName() + "= " + grefName;
					}

				}
			}

			if (grefAll.trim().length() > 0)
				dos.writeBytes(CGHMessages
						.getMessage(31747)
						+ ": " + grefAll + "\n");

		}

		// Blank line separating the header block from the array banner.
		dos.writeBytes("\n");

		return dos;
	}

	private boolean runPerChrReport(AberrationResults abrResults,
			ArrayList<IMicroArray> allArrays,String[] genomicLocation )
			throws IOException, CGHException {

		for (IMicroArray array : allArrays) {
			// Cleared for each array so createFileWithHeaders picks and, if needed, creates a new
			// folder for it.
			pathFormatForPerChr = null;
			String arrayName = null;
			arrayName = array.getAttribute("Global Display Name");

			if (arrayName == null) {
				objLogger.warn("globalDisplayName is nul for array :"
						+ array.getName());
				arrayName = array.getName();
			}
			// This spread later sets the smoothing applied by getSmoothLogRatio.
			float dlrStdDev = array.getStats(ws
					.getExperimentalCondition()).getStat(
					Statistics.DLR_STD_DEV).floatValue();

			AberrationResult abr = (AberrationResult) abrResults.getResult(array
					.getId());
			SNPResult sr = abr.getSnpResult();

			String grName = sr.getGenotypeReferenceId();

			GenotypeReference gRef = ws.getGenotypeReferences()
					.getGenotypeReferenceWithId(grName);
			IDesignWrapper designWrapper = array.getDesign();

			DesignWrapper design = (DesignWrapper) designWrapper;

			// The default property value of true gives option 0. The same option is passed to
			// every design and array data fetch, so all the column lists line up.
			int isDoublycutOptions = 0;
			if (SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true))
				isDoublycutOptions = 0;
			else
				isDoublycutOptions = 1;

			Double threshold = (Double) ws
					.get(30588);

			String str = "";

			if (!showArrayname)
				str = "";
			else
				str = arrayName + "\t";

			// Built once per array and repeated in each chromosome file's banner.
			String correctedValues = getNormalizationCorrectionValues(array,
					abr);

			String title = designHeadersNames[0];

			for (int x = 1; x < designHeadersNames.length; x++) {
				title = title + "\t" + designHeadersNames[x];

			}

			// Step 2: Prepare data output stream to write quality section

			
			
			
			for (int cnt = 0; cnt < genomicLocation.length; cnt++) {

				// Any failure on one chromosome is rethrown as IOException, which ends this array
				// and all remaining arrays; doJob turns it into an error code.
				try {

				String chromosome = genomicLocation[cnt];

				index = 1;
				
				// Closes the previous chromosome's file before the next is opened. The last one is
				// closed by doJob's finally block.
				if(dos!=null)
					
					dos.close();
				
				dos = createFileWithHeaders(chromosome, arrayName,
						array.getId(), sr);

				if (dos == null) {

					// A failed open sets the error code but the loop moves on to the next
					// chromosome.
					errorCode = 11003;

				} else {

					ArrayList SNPIdData = design.getDataWithDoublyCutOptions(
							"SNPId", chromosome, gRef,
							isDoublycutOptions);

					// The file for this chromosome has already been created with its header block,
					// so a chromosome with no SNP IDs leaves a header-only file.
					if (SNPIdData == null || SNPIdData.size() == 0)
						continue;

					dos.writeBytes("********************************************************\n");
					dos.writeBytes(str+"\n");
					dos.writeBytes(correctedValues + "\n");
					dos.writeBytes("********************************************************\n");
					dos.writeBytes(title + "\n");

					// for each data name fetch the data .Here one difference is
					// there is no header name!!. Still the code should be flexible
					// enough to render the data even if user made changes in xml
					// file.

					ArrayList beginData = null;
					ArrayList probeNameData = null;

					beginData = design.getDataWithDoublyCutOptions("Start",
							chromosome, gRef, 
							isDoublycutOptions);

					probeNameData = design.getDataWithDoublyCutOptions(
							"ProbeName", chromosome, gRef,
							isDoublycutOptions);

					ArrayList genotypeData = sr.get_ASCN_Genotypes(chromosome);

					float[] ascnData = sr.get_CN_ForChromosomes(chromosome, true);
					float[] totalCNData = sr
							.get_CN_ForChromosomes(chromosome, false);

					ArrayList logRatioData = ((IMicroArrayWrapper) array)
							.getDataWithDoublyCutOptions("LogRatio", chromosome,
									gRef, isDoublycutOptions
									);

					ArrayList redSignalData = (ArrayList) ((IMicroArrayWrapper) array)
							.getDataWithDoublyCutOptions(
									array.getRedSignalColumnName(), chromosome,
									gRef, isDoublycutOptions);
					ArrayList greenSignalData = (ArrayList) ((IMicroArrayWrapper) array)
							.getDataWithDoublyCutOptions(
									array.getGreenSignalColumnName(), chromosome,
									gRef, isDoublycutOptions);

					ArrayList refCorLRData = CGHUtil
							.floatArrayToArrayList(sr
									.get_ASCN_REF_COR_LR(chromosome));

					
					// The log ratios with the current diploid correction added, or the same list
					// when no diploid centralizer is set.
					ArrayList gcLogRatioData = getLogRatiosTillGCcorrection(
							logRatioData, array);
					
					// When a centralizer is set, this result is recomputed from unnormalized log
					// ratios and the list passed in is ignored.
					ArrayList centralizedData = getLogRatiosTillCentralization(gcLogRatioData,
							(IMicroArrayWrapper) array, chromosome);
					
					// Either helper returns null on failure; writedata then throws, and the catch
					// below turns that into an IOException.
					ArrayList rawData = (ArrayList) getRawLogRatio((IMicroArrayWrapper) array, chromosome);
					
					 ArrayList smoothedData = (ArrayList) getSmoothLogRatio((IMicroArrayWrapper) array,chromosome,dlrStdDev);
					
					// check if genotype data is available to fetch the
					// biological data. also aberration algorithm might have
					// problem in processing the data hence it would have not
					// given any CN Data
					// skip it as its already been flagged as failed to run by
					// aberration algorithm

					if (ascnData == null || ascnData.length <= 0)
						continue;
					// Together with the check above, missing copy-number data or copy-number
					// arrays of different lengths skip the chromosome, leaving its file with the
					// banner and title but no rows.
					if (totalCNData == null || totalCNData.length <= 0)
						continue;
					if (ascnData.length != totalCNData.length)
						continue;

					// Writes the array name line, or an empty line when names are hidden, before
					// the data rows.
					dos.writeBytes(str + "\n");

					writedata(str, chromosome, cnt, threshold,
							SNPIdData, beginData, probeNameData, logRatioData,
							refCorLRData, genotypeData, ascnData, totalCNData,
							redSignalData, greenSignalData, centralizedData, gcLogRatioData, rawData, smoothedData);

				}
			
				} catch(Exception e) { e.printStackTrace(); throw new IOException(e.toString()); }
				
			}

		 }

		// Always true; failures leave this method only as exceptions.
		return true;
	}

	private boolean runCompleteGenomeReport(AberrationResults abrResults,
			ArrayList<IMicroArray> allArrays,String[] mehChromosomes) throws IOException, CGHException {	

		Double threshold = (Double) ws
		.get(30588);

		try{

			for (IMicroArray array : allArrays) {
				
				int isDoublycutOptions = 0;
				
				// Incremented before the file is created so that the "_A" suffix and the folder
				// display logic see 0 for the first array.
				fileCounter++;
				index = 1;

				try {
					
					IMicroArray wr = array;
					
					float dlrStdDev = wr.getStats(ws
							.getExperimentalCondition()).getStat(
									Statistics.DLR_STD_DEV).floatValue();

					AberrationResult abr = (AberrationResult) abrResults.getResult(wr
							.getId());
					SNPResult sr = abr.getSnpResult();

					// The chromosome argument has no effect here because reportPath is set in this
					// mode.
					dos = createFileWithHeaders(mehChromosomes[0], wr.getName(),
							wr.getId(), sr);

					// Returning from inside the try still runs the finally block. doJob then
					// reports failure.
					if (dos == null) {
						errorCode = 11003;
						return false;
					}
					
					
					
					String grName = sr.getGenotypeReferenceId();

					GenotypeReference gRef = ws.getGenotypeReferences()
							.getGenotypeReferenceWithId(grName);
					IDesignWrapper designWrapper = wr.getDesign();

					DesignWrapper design = (DesignWrapper) designWrapper;
					
					// Same data-fetch option rule as in per-chromosome mode.
					if (SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true))
						isDoublycutOptions = 0;
					else
						isDoublycutOptions = 1;			

					String globalDisplayName = wr
							.getAttribute("Global Display Name");
					
					if (globalDisplayName == null) {
						objLogger.warn("globalDisplayName is null for array :"
								+ wr.getName());
						globalDisplayName = wr.getName();
					}

					dos.writeBytes("********************************************************\n");
					dos.writeBytes (globalDisplayName+"\n");
					
					String correctedValues = getNormalizationCorrectionValues(wr,
							abr);
					dos.writeBytes (correctedValues+"\n");

					dos.writeBytes("********************************************************\n");
					

					String title = designHeadersNames[0];

					for (int x = 1; x < designHeadersNames.length; x++) {
						title = title + "\t" + designHeadersNames[x];

					}
					
					dos.writeBytes(title + "\n");
					String str;
					
					// Unlike per-chromosome mode, no name line is written. The name prefix, when
					// shown, appears only in each row.
					if (!showArrayname)
						str = "";
					else
						str = globalDisplayName + "\t";

					// Every chromosome goes into the same file, and index keeps counting across
					// chromosomes, so row numbers are unique per array.
					for (int cnt = 0; cnt < mehChromosomes.length; cnt++) {

						String chromosome = mehChromosomes[cnt];

						if (dos == null) {

							errorCode = 11003;
							return false;

						} else {

							ArrayList SNPIdData = design
									.getDataWithDoublyCutOptions("SNPId",
											chromosome, gRef,
											isDoublycutOptions);

							

						    // Chromosomes with no SNP IDs add no rows to the file.
						    if (SNPIdData == null || SNPIdData.size() == 0)
							continue;

							

							// for each data name fetch the data .Here one
							// difference is there is no header name!!. Still
							// the code should be flexible enough to render the
							// data even if user made changes in xml file.

							ArrayList beginData = null;
							ArrayList probeNameData = null;

							beginData = design.getDataWithDoublyCutOptions(
									"Start", chromosome, gRef,
									isDoublycutOptions);

							probeNameData = design.getDataWithDoublyCutOptions(
									"ProbeName", chromosome, gRef,
									isDoublycutOptions);

							ArrayList genotypeData = sr
									.get_ASCN_Genotypes(chromosome);

							float[] ascnData = sr.get_CN_ForChromosomes(chromosome,
									true);
							float[] totalCNData = sr.get_CN_ForChromosomes(
									chromosome, false);

							ArrayList logRatioData = ((IMicroArrayWrapper) wr)
									.getDataWithDoublyCutOptions("LogRatio",
											chromosome, gRef,
											isDoublycutOptions);

							ArrayList redSignalData = (ArrayList) ((IMicroArrayWrapper) wr)
									.getDataWithDoublyCutOptions(wr
											.getRedSignalColumnName(),
											chromosome, gRef,
											isDoublycutOptions);
							ArrayList greenSignalData = (ArrayList) ((IMicroArrayWrapper) wr)
									.getDataWithDoublyCutOptions(wr
											.getGreenSignalColumnName(),
											chromosome, gRef,
											isDoublycutOptions);

							ArrayList refCorLRData = CGHUtil
									.floatArrayToArrayList(sr
											.get_ASCN_REF_COR_LR(chromosome));

							
							ArrayList gcLogRatioData = getLogRatiosTillGCcorrection(
									logRatioData, wr);
							
							ArrayList centralizedData = getLogRatiosTillCentralization(gcLogRatioData,
									(IMicroArrayWrapper) wr, chromosome);
							
							ArrayList rawData = (ArrayList) getRawLogRatio((IMicroArrayWrapper) wr, chromosome);
							
							ArrayList smoothedData = (ArrayList) getSmoothLogRatio((IMicroArrayWrapper) wr,chromosome,dlrStdDev);
									
							// Missing or mismatched copy-number data skips just this chromosome;
							// the next one is still written.
							if (ascnData == null || ascnData.length <= 0)
								continue;
							if (totalCNData == null || totalCNData.length <= 0)
								continue;
							if (ascnData.length != totalCNData.length)
								continue;
							
							writedata(str, chromosome, cnt, threshold,
									SNPIdData, beginData, probeNameData,
									logRatioData, refCorLRData, genotypeData,
									ascnData, totalCNData, redSignalData,
									greenSignalData, centralizedData, gcLogRatioData, rawData, smoothedData);

						}

					}

				}catch (Exception e) {
					// Errors for one array are printed and dropped, and the next array still gets
					// its own file. The failed file keeps whatever was written before the error.
					e.printStackTrace();
					// capture the exception and continue with the next array
				}
				finally {
					
					// Closes each array's file. The dos field still refers to the closed stream
					// afterwards.
					if (dos != null)
						dos.close();
		
				}

			}

		}catch (Exception e) {
			
			e.printStackTrace();			
		}
		
		// The only false result comes from a stream that failed to open.
		return true;

	}		
		
	
	/**
	 * Returns the smoothed log ratios of the SNP array for a chromosome, or
	 * null if they cannot be read.
	 * 
	 * @param wr
	 * @param chr
	 * @param stdDevDlr
	 */
	private ArrayList<Float> getSmoothLogRatio(IMicroArrayWrapper wr, String chr, float stdDevDlr) {
		ArrayList<Float> smoothedData = null;
		try {
			// Any exception from the SNP array read gives null instead of a list.
			float[] data = wr.getSnpArray().getSmoothedLogRatio(chr, stdDevDlr);
			smoothedData = CGHUtil.floatArrayToArrayList(data);
				return smoothedData; 
		} catch (Exception cghex) {
			cghex.printStackTrace();
			return null; 
		}

	}
	
	/**
	 * Returns the unnormalized log ratios of the SNP array for a chromosome,
	 * or null if they cannot be read.
	 * 
	 * @param wr
	 * @param chr
	 */
	private ArrayList<Float> getRawLogRatio(IMicroArrayWrapper wr, String chr) {
		ArrayList<Float> rawData = null;
		try {
			// Any exception gives null, and writedata then fails on that chromosome.
			float[] data = wr.getSnpArray().getUnNormalizedLogRatios(chr, true, true);
			rawData = CGHUtil.floatArrayToArrayList(data);
				return rawData; 
		} catch (Exception cghex) {
			cghex.printStackTrace();
			return null; 
		}

	}
	
	/**
	 * Adds the current diploid centralizer correction to the log ratios, if
	 * one is set.
	 * 
	 * @param logRatioData
	 * @param wr
	 */
	private ArrayList<Float> getLogRatiosTillGCcorrection(ArrayList<Float> logRatioData, IMicroArray wr) {
		// The array must be a MicroArrayBase, or the cast throws.
		DiploidCentralizer dcentrizer = (((MicroArrayBase) wr)
				.getDiploidCentralizersList()).getCurrentDiploidCentralizer();
		if (dcentrizer != null) {
			// Returns a new list. For example, [0.1, -0.2] with a correction of 0.05 becomes
			// [0.15, -0.15]. With no centralizer, the input list itself is returned.
			return addCorrection(logRatioData, dcentrizer.getCorrection());
		}
		return logRatioData;
	}
	

	/**
	 * Method getLogRatiosTillCentralization
	 * 
	 * @param logRatioData
	 * @param wr
	 * @param chromosome
	 */
	private ArrayList<Float> getLogRatiosTillCentralization(ArrayList<Float> logRatioData,
			IMicroArrayWrapper wr, String chromosome) {
		Centralizer centrizer = (((MicroArrayBase) wr)
				.getCentralizersList()).getCurrentCentralizer();
		if (centrizer != null) {
			try {
				// Starts again from unnormalized log ratios instead of from logRatioData.
				float[] ldata = wr.getSnpArray()
						.getUnNormalizedLogRatios(chromosome, true, true);
				// Subtracts the centralizer correction from each value.
				ldata = CGHUtil.subtract(ldata, centrizer
						.getCorrection());
				return CGHUtil.floatArrayToArrayList(ldata);
			} catch (Exception cghex) {
				cghex.printStackTrace();
				// On failure, the input list is passed through unchanged.
				return logRatioData;
			}
		}
		return logRatioData;
	}

	/**
	 * Leaves the input list unchanged. An empty list gives an empty list, and a null element
	 * throws when it is unboxed.
	 */
	public static ArrayList<Float> addCorrection(ArrayList<Float> ldata, float corr) {
		ArrayList<Float> toReturn = new ArrayList<Float>();
		for (int cnt = 0; cnt < ldata.size(); cnt++) {
			toReturn.add((Float) ldata.get(cnt) + corr);
		} 
		return toReturn;
	}

	/**
	 * Method getNormalizationCorrectionValues
	 * 
	 * @param channel
	 * @param aberRes
	 * @return String
	 */
	private String getNormalizationCorrectionValues(IMicroArray channel,
			AberrationResult aberRes) {
		GCCorrectionParams gccParams = GCCorrectionUtil
				.getAppliedGCCorrectionMetadata(channel);
		Centralizer centrilizer = (((MicroArrayBase) channel)
				.getCentralizersList()).getCurrentCentralizer();
		DiploidCentralizer dcentrizer = (((MicroArrayBase) channel)
				.getDiploidCentralizersList()).getCurrentDiploidCentralizer();

		
		// add centrilization correction
		StringBuffer correctionValues = new StringBuffer();
		// Each part is added only when its source exists, so the banner length varies from array
		// to array.
		if (centrilizer != null) {
			correctionValues.append("\n\t Centralization(legacy)_Correction: "
					+ centrilizer.getCorrection() + "\n\t ");
		}

		// add GC correction parameters
		if (gccParams != null && gccParams.getBeta() != null) {
			float[] betas = gccParams.getBeta();
			int count = 0;
			for (float beta : betas) {
				// Written as "GC_Beta[0]=..., GC_Beta[1]=..., ", with a trailing comma after the
				// last value.
				correctionValues.append("GC_Beta[" + count + "]=" + beta + ", ");
				count++;
			}
		}
		
		// add doploid correction values
		if (dcentrizer != null) {
			correctionValues
					.append("\n\t Diploid_Peak_Correction: "
							+ dcentrizer
									.getCorrection()+ ", ");

		}
		
		// add reference correction value
		if (aberRes != null && aberRes.getSnpResult() != null) {
			correctionValues
			.append("\n\t Reference_Correction_Value: "
					+ aberRes.getSnpResult()
							.get_refCorrectLRValue());
		}		
		
		// CGH stats
		float stdDev = channel.getStats(ws
				.getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV)
				.floatValue();

		// The window is floor((spread/0.04)²). For example, a spread of 0.2 gives 5² = 25, and 0.5
		// gives 156.25, which floors to 156 and is then capped at 100. It prints as a float, such
		// as "25.0".
		int outputFlexWidth = (int) Math.floor((stdDev / 0.04) * (stdDev / 0.04));

		// smoothing window size, capped at 100
		float flexWidth = Math.min(100, outputFlexWidth);

		correctionValues.append("\n\t Derivative LogRatio"
				+ " Spread for CGH Part: " + stdDev
				+ " \t\t\t\t\t\t Smoothing Window Size:" + flexWidth);

		// SNP stats

		stdDev = ((IMicroArrayWrapper) channel)
				.getSnpArray().getStats(ws.getExperimentalCondition())
				.getStat(Statistics.DLR_STD_DEV).floatValue();

		// Same formula, applied to the spread of the SNP part of the array.
		outputFlexWidth = (int) Math.floor((stdDev / 0.04) * (stdDev / 0.04));

		// smoothing window size, capped at 100
		flexWidth = Math.min(100, outputFlexWidth);

		correctionValues.append("\n\t Derivative LogRatio"
				+ " Spread for SNP Part: " + stdDev
				+ " \t\t\t\t\t\t Smoothing Window Size:" + flexWidth);

		if (aberRes != null) {
			
			// Assumes the SNP result is present, which doJob's check guarantees for every array.
			HashMap paramsMap = aberRes.getSnpResult().get_GAUSS_PARAMS_MAP();
			
			if (paramsMap != null) {

				// Each of the four keys is printed even when it is absent, because a null entry
				// formats as an empty string.
				correctionValues.append("\n\tGauss Params CGH     : "
						+ gaussParams2String((GaussParams[]) paramsMap
								.get("cgh")));
				correctionValues.append("\n\tGauss Params SNP     : "
						+ gaussParams2String((GaussParams[]) paramsMap
								.get("snp")));
				correctionValues.append("\n\tGauss Params Signal_0: "
						+ gaussParams2String((GaussParams[]) paramsMap
								.get("signal_0")));
				correctionValues.append("\n\tGauss Params Signal_1: "
						+ gaussParams2String((GaussParams[]) paramsMap
								.get("signal_1")));
			
			}

		}
		
		correctionValues.append("\n");

		return correctionValues.toString();

	}

	/**
	 * An empty or null array gives "". Otherwise each entry is printed as mean, sigma and
	 * coefficient, and entries after the first start on a new indented line.
	 */
	private String gaussParams2String(GaussParams[] params) {

		if (params == null || params.length <= 0)
			return "";

		StringBuffer s = new StringBuffer();
		String separator = "";

		for (int cnt = 0; cnt < params.length; cnt++) {

			if (cnt != 0) {
				separator = "\n\t\t\t  ";
				s.append(separator);
			}

			s.append("  Mean:" + params[cnt].getMean());
			s.append("    Sigma:" + params[cnt].getSigma());
			s.append("    Coeff:" + params[cnt].getCoeff());

		}

		return s.toString();
	}

	/**
	 * Every list and array must be at least as long as SNPIdData, or a lookup throws. Rows are
	 * written to the shared dos field and numbered from index.
	 */
	private void writedata(String tab, String chromosome, int numSheet,
			Double threshold, ArrayList SNPIdData, ArrayList beginData,
			ArrayList probeNameData, ArrayList logRatioData,
			ArrayList refCorLRData, ArrayList genotypeData, float[] ascnData,
			float[] totalCNData, ArrayList redSignalData,
			ArrayList greenSignalData, ArrayList centralizedData, ArrayList gcLogRatioData, ArrayList rawData, ArrayList smoothedData) throws IOException {

		for (int cnt1 = 0; cnt1 < SNPIdData.size(); cnt1++) {

			// Get genotype for the current SNP ID
			String SNPId = (String) SNPIdData.get(cnt1);
			String beginValue = (String) beginData.get(cnt1);
			
			String probeName = (String) probeNameData.get(cnt1);
			
			
			// "NN" is written when no genotype list exists or the stored genotype is empty.
			String genotype = "NN";
			String logRatio = "" + logRatioData.get(cnt1); 
			String rawLogRatio ="" + rawData.get(cnt1);
			String centralizedRatio = "" + centralizedData.get(cnt1);
			String gcLogRatio = ""+ gcLogRatioData.get(cnt1);
			
			String normalizedRatio = "";
			String smoothedRatio = ""+ smoothedData.get(cnt1);
			String redSignal = ""+ redSignalData.get(cnt1);
			String greenSignal = ""+ greenSignalData.get(cnt1);
			
			String reflogRatio = null;

			// Without reference-corrected values, the plain log ratio is written in that column.
			if (refCorLRData == null || refCorLRData.isEmpty())
				// in case reference is not present reference corrected value is
				// same as log ratio value
				reflogRatio = logRatio;
			else
				reflogRatio = ""+ refCorLRData.get(cnt1);

			// look up the genotype for the SNP ID by its position in the
			// SNP ID list

			int snpIndex = SNPIdData.indexOf(SNPId);
			// -1 if object not in array
			if (snpIndex != -1 && genotypeData != null) {
				// The lookup uses the first position of the ID, so duplicate SNP IDs all get the
				// genotype stored at the first occurrence.
				genotype = (String) genotypeData.get(snpIndex);
				if (genotype.equals(""))
					genotype = "NN";

			}

			// The tab prefix is empty or ends in a tab, so the columns line up with the title row
			// whether or not the array name is shown.
			dos
					.writeBytes(index+"\t"+tab+probeName + "\t" + SNPId + "\t"+ chromosome + "\t"
							 + beginValue  + "\t"+genotype + "\t"
							+ ascnData[cnt1] + "\t" + totalCNData[cnt1] + "\t"+ rawLogRatio +
							"\t" + centralizedRatio +"\t" +gcLogRatio +"\t"+logRatio +
							"\t"+ smoothedRatio + "\t" + reflogRatio + "\t"+ redSignal +"\t"+greenSignal+ 							 
							"\n");	 
								 
			index++;
		}

	}

	/**
	 * Builds the report file path for a chromosome in the per chromosome
	 * report directory.
	 * 
	 * @param chromosome
	 * @return the file path
	 */
	private String getPathForChromosome(String chromosome) {

		// Adds the prefix only when "chr" appears nowhere in the name. For example, "1" becomes
		// "chr1", giving the path folder + "chr1.xls", while "chrX" is left as it is.
		if (chromosome.indexOf("chr") == -1)
			chromosome = "chr" + chromosome;

		chrWiseCurrentFilePath = pathFormatForPerChr + chromosome + ".xls";

		return chrWiseCurrentFilePath;
	}

	private String[] getValidHeaderNames(String version) {

		// The default titles give 17 columns, or 16 when the array name is hidden.
		ArrayList headerNames = new ArrayList();

		// default list of header names
		StringTokenizer tokens = new StringTokenizer(
				"Index,ArrayName,ProbeID,SNP ID,Chr,SNP Position,Genotype,ASCN Value,Total CN,RAW LogRatios,Centralized LR,GC Corrected LR,Diploid LR,Smoothed LR,Ref Corrected LR,Red Signal,Green Signal", ",");

		while (tokens.hasMoreTokens()) {
			String header = tokens.nextToken();
			// ArrayName is dropped under the same flag that removes the name prefix from rows, so
			// the title row and the data keep the same column count.
			if (header.equals("ArrayName") && showArrayname == false )
				continue;	
			
			headerNames.add(header);
		}

		return (String[]) headerNames.toArray(new String[0]);
	}

}
