/*
 * Copies four summary files from a fixed temporary folder into a fixed reads folder, parses the
 * copied summary.txt by line position into a SummaryStatistics object, and publishes the
 * statistics and the folder through the WorkSpace singleton before offering to open the CA summary
 * in a browser. doJob drives that path, with copyFile, getSummaryStats and dialogOnSuccess called
 * in turn. The class also holds report-writing helpers that share state. createFileWithHeaders
 * picks a single-file path or a per-chromosome directory and opens the first stream through
 * writeHeaderInfo. resetStreamForChr then closes the current stream, deletes its file when
 * abrFoundFlag is still false, and opens the next chromosome's file; getPathForChromosome must run
 * after createFileWithHeaders has set pathFormatForPerChr.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.SummaryStatistics;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that copies the summary files into the reads folder and publishes the summary statistics.
 */
public class WSummaryReport_test extends Worker {

	/**
	 * Column separator for both header rows written by writeHeaderInfo.
	 */
	private final static String TAB = "\t";

	private static Logger objLogger = Logger.getLogger(WSummaryReport_test.class.getName());

	private String[] designHeadersNames = null;

	private String[] arrayHeadersNames = null;

	private int selectedArrayCount = 0;

	/**
	 * Maps an array id to a boolean[] where true means the row at that index passed the filter; an
	 * id with no entry is treated as filtering nothing out.
	 */
	private HashMap filterMasks = new HashMap();
	
	/**
	 * Set by doJob to the destination CA summary path; dialogOnSuccess uses it as both dialog
	 * title and browser path.
	 */
	String outPutFile;

	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Read once when the worker is constructed, so later workspace changes are not seen;
	 * writeHeaderInfo unboxes it, so the key must hold a non-null Boolean by then.
	 */
	Boolean isZScore = (Boolean) ws.get(CGHWorkspaceKeys.IS_METH_ZSCORE_SELECTED);

	Boolean featureFilterFlag = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);

	/* Path with name format initialized which was created in first run for current run of perChromosome report */
	private String pathFormatForPerChr = null;

	/* Flag of Perchromose Report */
	private boolean perChrReport = false;

	/* Stream for writing sorted data */
	private DataOutputStream stream;

	/* Flag for aberration check */
	private boolean abrFoundFlag = false;

	/**
	 * Last file path produced by getPathForChromosome; resetStreamForChr deletes this file when no
	 * aberration was recorded for it.
	 */
	private String chrWiseCurrentFilePath;

	/**
	 * Cache from raw chromosome name to its "chr"-prefixed form, filled lazily by getValidChrName.
	 */
	private HashMap<String, String> validChrNames = new HashMap<String, String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {
		// Destination folder; it is also published to the workspace so later steps can find the
		// copied files.
		String sourceFolder = "F:\\Program Files\\Agilent\\Genomic Suite Standard Edition 5.0.0.70\\data\\Reads\\CA\\";
		
		// Source folder for the four files; each source and destination path is this folder or
		// sourceFolder plus the same file name.
		String tempFolder = "C:\\temp\\";
		String sourceCAsummaryPath = tempFolder + "CA.summary.txt";
		String sourceCAdepthdistPath = tempFolder + "CA.depthdist.txt";
		String sourceSummaryPath = tempFolder + "summary.txt";
		String sourceSchemaPath = tempFolder + "ReadRecords_eland.xsd";
		
		String destCAsummaryPath = sourceFolder + "CA.summary.txt";
		outPutFile = destCAsummaryPath;
		String destCAdepthdistPath = sourceFolder + "CA.depthdist.txt";
		String destSummaryPath = sourceFolder + "summary.txt";
		String destSchemaPath = sourceFolder + "ReadRecords_eland.xsd"; 
		
		try {
			// Copies run in order and any failure throws, skipping the remaining copies, the
			// statistics, the workspace updates and the dialog.
			copyFile(new File(sourceCAsummaryPath),new File(destCAsummaryPath));
			copyFile(new File(sourceCAdepthdistPath),new File(destCAdepthdistPath));
			copyFile(new File(sourceSummaryPath),new File(destSummaryPath));
			copyFile(new File(sourceSchemaPath),new File(destSchemaPath));
			
			// get the file and publish the statistics here.
			SummaryStatistics stats = getSummaryStats(destSummaryPath);
			
			// Statistics and folder are stored under numeric workspace keys, so readers must use
			// these same numbers.
			ws.set(190295, stats);
			ws.set(190326, sourceFolder);
			
			dialogOnSuccess();
			
		} catch (Exception ex) {
			// The exception is only printed; control falls through to the success flag below.
			ex.printStackTrace();
		}
		 // Runs whether or not the try block completed, so neither this flag nor the true return
		 // value reports whether the copies succeeded.
		 ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, true);
		return true;
	}
	
	private SummaryStatistics getSummaryStats(String srcFileName)
	{
		// Fields whose line is missing or fails to parse keep whatever default SummaryStatistics
		// gives them.
		SummaryStatistics stats = new SummaryStatistics();
		
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(srcFileName));
			String strLine = "";
		    String strTemp = "";
		    int lineCount = 0;
		       
		    // lineCount is the zero-based line position, and the value is always read from the
		    // second tab-separated column.
		    while((strLine = bufferedReader.readLine()) != null)
		       {
		            strTemp = strLine;
		            // A line with no tab yields a one-element array, so splitArr[1] throws and the
		            // inner catch skips that line.
		            String[] splitArr = strTemp.split("\t");
		            
		            try
					{
			            switch(lineCount)
			            {
			            	case 0: stats.NumReadsTotal = Integer.parseInt(splitArr[1]);
			            		break;
			            		
			            	case 2: stats.totalBasesMapped = Integer.parseInt(splitArr[1]);
		            			break;
			            			
			            	case 3: stats.NumReadsInIntervals = Integer.parseInt(splitArr[1]);
		            			break;
		            			
	    		       		case 4: stats.PercentReadsInIntervals =  Double.parseDouble(splitArr[1]);
					    		break;
					    		
	    		       		case 5: stats.PercentTargetted =  Double.parseDouble(splitArr[1]);
					    		break;
					    		
	    		       		case 6: stats.enrichment =  Double.parseDouble(splitArr[1]);
					    		break;
					    		
			        		case 7: stats.averageReadDepth =  Double.parseDouble(splitArr[1]);
					    		break;
				        		
				        	case 9: stats.NumTargetedRegions = Integer.parseInt(splitArr[1]);
				        		break;
				        		
				        	case 11: stats.PercentRegionsWithOneRead = Double.parseDouble(splitArr[1]); 
				        		break;
				        		
				        	case 12: stats.PercentRegionsWithFiveRead = Double.parseDouble(splitArr[1]); 
			        			break;
			        			
			        		case 13: stats.PercentRegionsWithTenRead = Double.parseDouble(splitArr[1]); 
		        				break;
		        				
		        			case 14: stats.PercentRegionsWith20Read = Double.parseDouble(splitArr[1]); 
	        					break;
	        					
	        				case 15: stats.totalBasesMapped = Integer.parseInt(splitArr[1]); 
    							break;
    									
				    		case 16: stats.PercentBasesWithOneRead = Double.parseDouble(splitArr[1]); 
					    		break;
					    		
				    		case 17: stats.PercentBasesWithFiveRead = Double.parseDouble(splitArr[1]); 
					    		break;
					    		
				    		case 18: stats.PercentBasesWithTenRead = Double.parseDouble(splitArr[1]); 
					    		break;
					    		
				    		case 19: stats.PercentBasesWith20Read = Double.parseDouble(splitArr[1]); 
					    		break;
					    		
				    		case 23: stats.PercentBasesWith1KRead = Double.parseDouble(splitArr[1]); 
					    		break;
					    		
					    	// Unmapped positions are only printed to standard output.
					    	default: System.out.println("calculating" + lineCount);
			            }
			        
			            // Both this path and the catch increment lineCount, so a bad value such as
			            // "12.5%" on an integer line does not shift later positions.
			            lineCount++;
					}
					catch (Exception ex) 
					{
						lineCount++;
					}
		       }
		 
		    bufferedReader.close();
		} 
		 catch (FileNotFoundException e) 
		{
			// A missing file yields a SummaryStatistics holding only defaults rather than an
			// error.
			e.printStackTrace();
		} 
		 catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return stats;
	}
	/**
	 * Linear search returning the first matching index; designId must be non-null because equals
	 * is called on it.
	 */
	private int getDesignIndexInSparseMap(String[] array, String designId) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (designId.equals(array[i])) {
				index = i;
				break;
			}
		}
		// Not found is logged as fatal and reported as -1, so callers must check before indexing.
		if (index == -1) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
			return -1;
		}
		return index;
	}

	
	private String getValidChrName(String chrName) {
		String str = validChrNames.get(chrName);
		if (str == null) {
			// Matches "chr" anywhere in the name: "7" becomes "chr7", while "chrX" is kept
			// unchanged.
			if (chrName.indexOf("chr") == -1)
				str = "chr" + chrName;
			else
				str = chrName;

			validChrNames.put(chrName, str);
		}
		return str;
	}

	
    public void dialogOnSuccess(){
    	// The dialog appears only when os.name starts with "win" in any case and outPutFile has
    	// been set.
    	String OSname = System.getProperty("os.name");
    	int response = 0;
    	
    	//Show the dialog only in Windows
    	String path =outPutFile;
    	String message ="Summary Statistics generated.Do you want to see summary Card?";
		String title = outPutFile;
    	if(path  != null && OSname != null && OSname.toLowerCase().startsWith("win")){
    		// Modal confirm dialog parented on the application frame; only YES opens the file.
    		response = JOptionPane.showConfirmDialog(CGHUIManager.frame, message, title, JOptionPane.YES_NO_OPTION);
    		if(response == JOptionPane.YES_OPTION){
    			try{
    				BrowserLauncher.openURL("file://" + path);
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    	} 
    }
	
	/**
	 * Returns null, with errorCode set and the report path cleared, when the file cannot be
	 * opened, so callers must test for null; otherwise the caller owns and must close the returned
	 * stream.
	 */
	private DataOutputStream writeHeaderInfo(String path) throws IOException {
		DataOutputStream out = null;

		FileOutputStream fout;
		try {
			fout = new FileOutputStream(path);
			objLogger.debug(" Srteam Opened: " + path);
		} catch (FileNotFoundException excep) {
			objLogger.error(" Err opeinin Srteam : " + path);
			String strMsg = excep.getMessage();
			// Classifies the failure by the message text from its first '(': "report.xls (Access
			// is denied)" gives 20122, and any other text gives 20121; with no '(' the whole
			// message is checked.
			int openParenIndex = strMsg.indexOf('(');
			if (openParenIndex == -1)
				openParenIndex = 0;
			String paraToCheck = strMsg.substring(openParenIndex, strMsg.length());
			if (paraToCheck.startsWith("(Access"))
				errorCode = 20122;
			else
				errorCode = 20121;

			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_PATH, "");
			return null;
		}

		BufferedOutputStream bout = new BufferedOutputStream(fout);
		out = new DataOutputStream(bout);

		CGHMessages.getMessage(6233);
		// The stored stats type is a decimal index into the comma-separated list from message
		// 5006; it defaults to 0, and a non-numeric value is logged and also leaves 0.
		String sortByReferenceLocation = (String) ws.get(CGHWorkspaceKeys.METH_STATS_TYPE);
		int intCriteria = 0;
		if (sortByReferenceLocation != null) {
			try {
				intCriteria = Integer.parseInt(sortByReferenceLocation);
			} catch (NumberFormatException nfe) {
				objLogger.fatal(nfe);
			}
		}

		ArrayList listOfSortingCriteria = new ArrayList();
		String sortingCriterias = CGHMessages.getMessage(5006);
		if (sortingCriterias != null && !sortingCriterias.equals("")) {
			StringTokenizer stk = new StringTokenizer(sortingCriterias, ",");
			while (stk.hasMoreTokens()) {
				listOfSortingCriteria.add(stk.nextToken());
			}
		}

		// An index outside the list, including any index when message 5006 is empty, throws
		// IndexOutOfBoundsException to the caller.
		String sortCriteriaName = (String) listOfSortingCriteria.get(intCriteria);

		/* These settings are read but currently add nothing to the header */
		Boolean option402 = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
		if (option402 != null && !option402) {
		}
		Boolean option401 = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
		if (option401 != null && !option401) {
		}
		Boolean featureFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
		if (featureFilterOn != null && featureFilterOn && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID)) != null) {
		}
		Boolean otherFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG);
		if (otherFilterOn != null && otherFilterOn && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID)) != null) {
		}
		Boolean option30086 = (Boolean) ws.get(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG);
		if (option30086 != null && !option30086) {
		}
		Object methylationResults = ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		if (methylationResults != null) {
			String fenceTrackName = ((MethylationResults) methylationResults).getFenceTrackName();
			if (fenceTrackName != null && fenceTrackName.length() > 0) {
			}
		}

		// headerOne is a top row that carries array names with tab padding, and headerTwo carries
		// the column names.
		String headerOne = "";

		headerOne = headerOne + TAB;
		StringBuffer headerTwo = new StringBuffer();
		headerTwo.append("CytoBand" + TAB);

		headerOne = headerOne + TAB;

		// Example: with two design headers, no genes and no tracks, headerOne holds four tabs
		// before the first array name, and headerTwo reads CytoBand followed by both design names.
		for (int i = 0; i < designHeadersNames.length; i++) {
			headerTwo.append(designHeadersNames[i] + TAB);
			headerOne = headerOne + TAB;
		}
		
		
		Boolean includeGenes = (Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
		// Unboxing means a missing IS_SHOW_GENES_IN_REPORT value throws NullPointerException here.
		if(includeGenes)
		{
			headerTwo.append("GeneNames" + TAB);
			headerOne = headerOne + TAB;
		}

		/* Write headers for Tracks */
		ArrayList<Track> tracks = ws.getTracks().getAllVisibleTracksForReports(null);

		// A null or empty track list adds no track columns.
		if (tracks != null && tracks.size() > 0) {
			Iterator<Track> trIter = tracks.iterator();
			while (trIter.hasNext()) {
				headerTwo.append(trIter.next().getTrackName() + TAB);
				headerOne = headerOne + TAB;
			}
		}

		for (int i = 0; i < arrayHeadersNames.length; i++) {
			// arrayHeadersNames hold array ids, resolved to display names through the selected
			// experiment.
			String designName = ws.getSelectedExperiment().getArrayById(arrayHeadersNames[i]).getName();

			// Both branches write the same name followed by six tabs and the same six column
			// titles.
			if (isZScore == false) {
				headerOne = headerOne + designName + TAB + TAB + TAB + TAB + TAB + TAB;
				headerTwo.append("CombinedZScore" + TAB + "Left Gaussian Z" + TAB + "Right Gaussian Z" + TAB + "logOdds" + TAB + "logRatio"
						+ TAB + "Tm");
			} else {
				headerOne = headerOne + designName + TAB + TAB + TAB + TAB + TAB + TAB;
				headerTwo.append("CombinedZScore" + TAB + "Left Gaussian Z" + TAB + "Right Gaussian Z" + TAB + "logOdds" + TAB + "logRatio"
						+ TAB + "Tm");
			}

			// Separates one array's block from the next, so headerTwo ends with a trailing tab.
			headerTwo.append(TAB);
		}

		// writeBytes keeps only the low byte of each char, so characters beyond Latin-1 do not
		// survive in the header.
		out.writeBytes(headerOne + "\n");
		out.writeBytes(headerTwo.toString() + "\n");

		return out;
	}

	private DataOutputStream createFileWithHeaders(String currentChr) throws IOException {
		/* write header info in stream */
		String filePath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		String selectedReportType = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
		String selectedReportScope = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FORMAT);

		// Any missing path, type or scope setting ends with technical error 1012 and no stream.
		if (filePath == null || selectedReportType == null || selectedReportScope == null) {
			errorCode = 1012; // Technical Error 
			return null;
		}

		StringBuffer summaryMessage = new StringBuffer("\n");
		String location = null;

		// Example: "C:\r\report.xls" gives the directory "C:\r\report_ProbeBasedReport\" and the
		// prefix "…\report_", so chromosome 1 later maps to "report_chr1.txt"; the path must
		// contain ".xls" and the file name a dot, or substring throws.
		if (selectedReportScope.equalsIgnoreCase("perChromosome")) {
			/* Derive files location for perChr */
			String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
			String baseName = fileName.substring(0, fileName.lastIndexOf("."));
			String reportBase = filePath.substring(0, filePath.indexOf(".xls"));
			String directory = reportBase + "_ProbeBasedReport" + File.separator;
			File dir = new File(directory);
			// mkdirs also returns false when the directory already exists, so the error is logged
			// in that case while writing still proceeds.
			boolean dirCreated = dir.mkdirs();
			if (dirCreated) {
				objLogger.debug("Created directory at Location: " + directory);
			} else {
				objLogger.error("Err occured creating directory at Location: " + directory);
			}
			perChrReport = true;
			pathFormatForPerChr = directory + baseName + "_";
			summaryMessage.append(CGHMessages.getPattern(CGHMessages
					.getMessage(21370), new Object[] { directory }));
			summaryMessage.append("   \n");
			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, directory);

			CGHUtil.setProgressMessage("hyperlink:" + directory, 3);
		} else {
			location = filePath;

			/* Derive file path for full and summary report */
			if (selectedReportType.equalsIgnoreCase("completeReport")) {
				int directoryToWrite = filePath.indexOf("_ProbeBasedReport");
				if (directoryToWrite == -1)
					location = location.replace(".xls", "_ProbeBasedReport.xls");

			} 

			summaryMessage.append(CGHMessages.getPattern(CGHMessages
					.getMessage(21371), new Object[] { location }));

			summaryMessage.append("   \n");
			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, location);
			CGHUtil.setProgressMessage("hyperlink:" + location, 3);
		}

		ws.set(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG, summaryMessage);

		DataOutputStream out = null;
		// location stays null only in the per-chromosome branch, where currentChr must be non-null
		// to name the first file.
		if (location != null) {
			out = writeHeaderInfo(location);
		} else {
			out = writeHeaderInfo(getPathForChromosome(currentChr));
		}
		return out;
	}

	/* Method to change Stream with present chrName */
	private void resetStreamForChr(String currentChr) throws IOException {
		/* Close the older stream and open new Stream for current chr file */

		try {
			// stream must already hold an open stream; a close failure is rethrown as a new
			// IOException and nothing below runs.
			stream.close();
		} catch (IOException io) {
			io.printStackTrace();
			throw new IOException("err in resetStreamForChr() while closing stream ");
		}

		/* When no aberration found delete the newly created file */
		if (!abrFoundFlag && chrWiseCurrentFilePath != null) {
			/* Delete the File. */
			File latestFileToDelete = new File(chrWiseCurrentFilePath);
			// Deletes the file just closed when no aberration was written to it; otherwise the
			// flag is reset so the writer must set it again for the next file.
			latestFileToDelete.delete();
			objLogger.debug(CGHUtil.getDebugMsg(1010,
					"Removing file pointed by current stream as no aberration found: "
							+ chrWiseCurrentFilePath));
		} else {
			abrFoundFlag = false;
		}

		// A null chromosome only finishes the current file, which suits the final call after the
		// last chromosome.
		if (currentChr == null) {
			return;
		}

		/* open new Stream for current chr file and write header */
		DataOutputStream tempStream = writeHeaderInfo(getPathForChromosome(currentChr));
		// On failure the stream field still refers to the closed stream, and the caller receives
		// an IOException.
		if (tempStream == null) {
			throw new IOException("err in resetStreamForChr() " + currentChr);
		} else {
			stream = tempStream;
		}
	}

	private String getCytoBandStr(HashMap dataMap, int i, GenomeBuild genomeBuild) {
		// dataMap must hold Integer lists under "Start" and "Stop" with an entry at row i.
		return genomeBuild.getCytobandInfoStringForInterval(((Integer) ((ArrayList) dataMap
				.get("Start")).get(i)).intValue(), ((Integer) ((ArrayList) dataMap
				.get("Stop")).get(i)).intValue());
	}

	/* Check filter for array index */
	private boolean isindexFilteredOutForArray(String arrayId, int index) {
		/* Check that data contains entry in FilterMask map */
		if (filterMasks.get(arrayId) == null)
			return false;

		/*
		 * Now check the index, if filter condition is true the data passing through
		 * filter corresponding entry is true and false iff data is filtered out. Hence
		 * check the !flag. It will return true.
		 */
		boolean filterFlag = ((boolean[]) filterMasks.get(arrayId))[index];

		/* return !flag as false states this index is filtered out */
		return !filterFlag;
	}

	/**
	 * Depends on pathFormatForPerChr from createFileWithHeaders; unset, string concatenation
	 * yields a path beginning "null".
	 */
	private String getPathForChromosome(String currentChr) {

		if (currentChr.indexOf("chr") == -1)
			currentChr = "chr" + currentChr;
		// Side effect: records the path so resetStreamForChr can delete this file later.
		chrWiseCurrentFilePath = pathFormatForPerChr + currentChr + ".txt";

		return chrWiseCurrentFilePath;
	}

	/**
	 * Overwrites target, copying in 1 KB chunks until read returns -1, and closes both streams in
	 * finally.
	 */
	public static void copyFile(File source, File target)throws Exception {
	    FileInputStream in = new FileInputStream(source);
	    FileOutputStream out = new FileOutputStream(target);
	    try {
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) != -1) {
	            out.write(buf, 0, len);
	        }
	    } catch(Exception ex) {
	    	// Rethrows unchanged, so doJob's catch sees the original exception.
	    	throw ex;
	    } finally {
	        if (in != null) {
	            in.close();
	        }
	        if (out != null) {
	            out.close();
	        }
	    }
	}
	 
}
