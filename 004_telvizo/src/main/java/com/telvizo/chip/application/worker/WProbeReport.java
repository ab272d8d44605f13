/*
 * Builds a tab-separated probe report file for each selected array that has an event result in the
 * workspace. Columns are described by spec strings: a DES: prefix reads design data, MA: reads
 * array signal data and RES: reads event-result values. A trailing :i picks member i of a combined
 * array. For each chromosome, writeReport saves every column to its own temporary file and then
 * writes the rows by reading those files in parallel, line by line. That way only one column of
 * one chromosome is held in memory at a time. doJob picks the output path, calls writeReport, then
 * reports the file link and frees cached data.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WProbeReport extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WProbeReport.class.getName());
	/**
	 * Column map returned by getColumns: header text maps to a column spec string. Insertion order
	 * fixes the order of columns in both the header and the rows.
	 */
	LinkedHashMap<String,String> mapColNames = null;
	private static final int ROW_READ_MAX_SIZE = 5000;
	/**
	 * Computed once when the class loads, from the CGHDataDirectory property. It already ends with
	 * a separator.
	 */
	private static String TEMP_PATH = CGHUtil.getProperty("CGHDataDirectory")+File.separator+"temp"+File.separator;
	/*
	 * Checks if any micro array display names repeat.
	 */
	private boolean hasMicroArrayNamesRepeated(MicroArrayInfo [] microarrays )
	{
		int size = microarrays.length ;
		ArrayList list = new ArrayList(size);
		String arrayName = null ;
		int index = -1 ;
		boolean isNameRepeated = false ;
		
		for(int i=0;i<size;i++)
		{
			
			arrayName = microarrays[i].getDisplayName();
			// indexOf compares with equals, so two null display names also count as a repeat. The
			// loop stops at the first repeat found.
			index = list.indexOf(arrayName) ;
			
			if(index != -1)
			{
				isNameRepeated = true ;
				break ;
			}
			
			
			list.add(arrayName);
			
		}
		
		return isNameRepeated ;
		
	}
	

	
	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		
		boolean result = false ;
		
		IMicroArray microArray ;
		
		WorkSpace workSpace = WorkSpace.getInstance();
		
		if(workSpace == null)
		{
			objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
			
			return false ;
		}
		
		// The event results must have been stored by an earlier step. Without them the job fails
		// with error code 1023.
		EventResults results = (EventResults)workSpace.get(CGHWorkspaceKeys.EVENT_RESULTS) ;
		
		ArrayList eventResults = null  ;
		
		if( results == null ||
			 ((eventResults = results.getResults()) == null ||
			  eventResults.size() < 1) )
		{
			objLogger.error("Event results are empty.") ;
			
			errorCode = 1023 ;
			
			return false ;
		}
		
		
		
		try
		{
			EventResult eventResult  = null ;
			LinkedHashMap prbRprtColTemp = null ;
			boolean isAxon = false ;
			boolean multipleArrayFlag = false ;
			String path = null ;
			String dirName = null ;
			
			String arrayID = null ;
			
			MicroArrayInfo microArrayInfo = null ;
			// When display names repeat, each array's own name is added to its file name so that
			// two reports never share one path.
			multipleArrayFlag = hasMicroArrayNamesRepeated(workSpace.getExperiments().getSelectedExperiment().getSelectedArrays() );
			
			
			for(int i = 0 ;i<eventResults.size(); i++)
			{
				eventResult = (EventResult)eventResults.get(i);
				
				arrayID = eventResult.getArrayID() ;
				
				// The array object is taken from its info entry first. The workspace's array list
				// is the fallback.
				microArrayInfo =  workSpace.getExperiments().getSelectedExperiment().getArrayById(arrayID) ;
				
				if((microArray=microArrayInfo.getArray()) == null)
				{
					microArray = workSpace.getMicroArrays().getMicroArrayByID(arrayID) ;
				}
				
				// An array that is missing or not selected is skipped, but the job still counts as
				// a success. If every array is skipped, doJob returns true.
				if(microArray == null || !CGHUtil.isArraySelected(microArray))
				{
					result = true ;//just smooth end , not error here.
					continue ;
				}
				
				
				if(microArray.getDesignIdentifier().startsWith("Axon_"))
				{
					isAxon = true ;
				}
				else
				{
					isAxon = false ;
				}
				
				// getColumns builds its map again for each array, so the columns match that
				// array's type and members.
				prbRprtColTemp = getColumns(isAxon,microArray) ;

				
				// The last report path is kept in the workspace between runs. When none is set, it
				// defaults to a Probe_Reports folder under the user's default directory.
				path = (String)workSpace.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH) ;
				if(path == null || path.trim().length() == 0){
					File file = new File(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() +File.separator + "Probe_Reports") ;
					path = file.getAbsolutePath();
					workSpace.set(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH,path);
				}
				if(path != null)
				{
					// replaceAll takes a regex, so the dot matches any character.
					// "/home/u/rep.tsv" becomes "/home/u/rep", and that whole path is then used as
					// the report directory.
					path = path.replaceAll(".tsv", "");
					dirName = path+File.separator ;
					workSpace.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME,dirName ) ;
					String miscArrayName = microArrayInfo.getDisplayName() ;
					// Example: display name "S1", repeated, with array name "A7" gives "S1_A7".
					if(multipleArrayFlag)
					{
						miscArrayName = miscArrayName + "_" + microArray.getName() ;
					}
					
					// A slash in a name would add a subdirectory, so "a/b" becomes "a__b" and the
					// file is "Probe_Report_a__b.tsv".
					miscArrayName = miscArrayName.replaceAll("/", "__");
					
					path = dirName +"Probe_Report_"+ miscArrayName+".tsv" ;
				}
				
				
				writeReport(microArray,eventResult,prbRprtColTemp,path) ;
				
				objLogger.debug("Probe Report created at location : " + path) ;
				
				// The "hyperlink:" prefix posts the finished file path as a link in the progress
				// area.
				CGHUtil.setProgressMessage("hyperlink:" + path,3);
				
				// In workflow mode many arrays run in a row, so the cached array and design data
				// are released after each report.
				if(CGHUtil.isWorkflowMode())
				{
					((MicroArrayBase)microArray).clearCache();
					
					microArray.getDesign().flush();
				}
				
				eventResult.flush() ;
				
				result = true ;
				
			}
		}
		catch(FileNotFoundException fnfe)
		{
			objLogger.error("Error generating Probe report. \n"+fnfe);
			objLogger.error(new CGHException(1000,fnfe));
			errorCode = 1006 ;
			
			result = false ;
			
		}catch(Exception e)
		{
			objLogger.error("Error generating Probe report. \n"+e);
			objLogger.error(new CGHException(1000,e));
			result = false ;
		}
		catch(OutOfMemoryError outOfMemoryError)
		{
			objLogger.error("Generating QC report ran out of memory \n"+new CGHException(1000,outOfMemoryError)); 
			CGHUtil.setProgressMessage("<HTML><font color=\"#D7182A\">Generating report has run out of memory. Please try with lesser number of arrays.</font></HTML>", 3) ;
			
			result = false ;
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		
		return result ;
	}
	
	
	/**
	 * Writes the probe report for one array, one chromosome at a time,
	 * using temporary column files.
	 */
	private void writeReport(IMicroArray microArray,EventResult eventResult,LinkedHashMap<String,String> prbRprtColTemp ,String path)throws Exception
	{
		File file = new File(path);
		
		
		File dir =file.getParentFile();
		
		// mkdir creates only the last folder, so the parent of the report directory must already
		// exist.
		if(!dir.exists())
		{
			dir.mkdir() ;
		}
		
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
		
		Set set =  prbRprtColTemp.keySet();
		
		StringBuffer stringBuffer = new StringBuffer() ;
		
		Iterator iterator = set.iterator();
		
		//Add headers
		while(iterator.hasNext())
		{
			// Each header is followed by a tab. The last tab is cut off below. getColumns always
			// adds entries, so the string is never empty.
			stringBuffer.append((String)iterator.next()+"\t") ;
		}
		
		String str = new String(stringBuffer);
		
		bos.write((str.substring(0, str.length()-1)+"\n").getBytes());
		
		ArrayList chrData = null ;
		
		String columnData = null ;
		
		String [] chrNames = eventResult.getChrNames() ;
		
		String chrFilePath = null ;//directory holding the temporary column files of one chromosome.
		int annoSize = 0 ;
		
		if(chrNames != null)
		{
			String chrName =null ;
			
			for(int i=0;i<chrNames.length;i++)
			{
				ArrayList columnNames ;
				
				chrName = chrNames[i] ;
				
				
				// The design's probe count for the chromosome sets the number of rows written,
				// whatever the length of each column.
				annoSize = microArray.getDesign().getNoOfProbesInChromosome(chrName) ;
				
				columnNames = new ArrayList();
				// Files are kept apart per array id and chromosome, under TEMP_PATH.
				chrFilePath = TEMP_PATH + File.separator+microArray.getId()+File.separator+chrName+File.separator ;
				
				iterator = set.iterator();
				
				int n = 0;
				
				while(iterator.hasNext())
				{
					columnData = (String)iterator.next();
					// The key is the header text. Its value, the spec string, is what
					// getColumnData reads.
					columnData = prbRprtColTemp.get(columnData);
					
					columnNames.add(columnData) ;
					
					chrData = getColumnData(columnData,microArray,eventResult,chrName) ;
					
					// Each column file is named by its position (0, 1, 2 …), and
					// createBufferReader opens them by that same index. This keeps the order of
					// values in each row the same as the header order.
					serailizeColumnDataTemp(chrFilePath,n+"",chrData) ;
					
					n++ ;
				}
				
				// The rows for this chromosome are appended straight after the previous
				// chromosome's rows, in the order given by getChrNames.
				writeDataFromStream(annoSize,chrFilePath,columnNames,bos) ;
				
				System.gc();
			}
		}
		
		bos.close() ;
		
		fileOutputStream.close() ;
		
		// deleteFiles(TEMP_PATH, false) deletes the entries directly under TEMP_PATH. A folder is
		// removed only if it is already empty.
		deleteFiles(TEMP_PATH, false) ;
		
		
	}
	
	private void serailizeColumnDataTemp(String path,String chrName,ArrayList chrData) throws IOException
	{
		// A column with no data gets no file. The reader for that index is then null, and every
		// row shows "-" in that column.
		if(chrData == null)
		{
			return ;
		}
		
		File dir = new File(path) ;
		
		if(!dir.exists())
		{
			dir.mkdirs() ;
		}
		
		File file = new File(path+chrName) ;
		
		if(!file.exists())
		{
			file.createNewFile() ;
		}
		
		// FileWriter truncates any existing file, so stale data from an earlier run is replaced.
		// Each value goes on its own line.
		FileWriter fw = new FileWriter(file) ;
		
		BufferedWriter bw = new BufferedWriter(fw) ;
		
		int dataSize = chrData.size();
		
		for(int i=0;i<dataSize;i++)
		{
			bw.write(chrData.get(i)+"\n") ;
		}
		
		bw.close() ;
		
		fw.close() ;
		
	}
	
//	<<<<====================================== LAZY LOADING START===========================================>>> 
	//reads data from the temporary column files stored for each chr. 
	
	private BufferedReader [] createBufferReader(String path,ArrayList<String> columnNames)
	{
		// Opens one reader per column index. A file that cannot be opened, such as one never
		// written for a null column, leaves a null slot instead of failing.
		BufferedReader [] br = new BufferedReader[columnNames.size()] ;
		
		for(int i=0;i<columnNames.size();i++)
		{
			try
			{
				FileReader fw = new FileReader(path+i) ;
				
				br[i] = new BufferedReader(fw) ;
			}
			catch(Exception e)
			{
				br[i] = null ;
			}
		}
		
		
		return br ;
	}
	
	private void deleteFiles(String path,boolean deleteDir)
	{
		
		try
		{
			File dir = new File(path) ;
			
			// If the path is not a directory, listFiles returns null. The exception that follows
			// is swallowed, so nothing is deleted.
			File [] files = dir.listFiles() ;
			
			for(int i= 0;i<files.length;i++)
			{
				
				files[i].delete() ;
			}
			
			if(deleteDir)
			{
				// File.delete does not remove a folder that still has entries. This works only
				// because the loop above has removed its files.
				dir.delete() ;//dir should be empty here.
			}
		
		}catch(Exception e)
		{
		}
	}
	
	
	private void writeDataFromStream(int annoSize, String chrFilePath, ArrayList<String> columnNames,BufferedOutputStream bos) throws Exception {

		BufferedReader [] br = createBufferReader(chrFilePath,columnNames) ;
		
		StringBuffer stbf = null ;
		
		// Example with three columns where file 1 is missing: each row becomes "v0\t-\tv2". A
		// column file shorter than annoSize also gives "-" once readLine returns null.
		for(int i=0;i<annoSize;i++)
		{
			 stbf = new StringBuffer() ;
			 
			 for(int j=0;j< columnNames.size() ;j++)
			 {
				 String rowData = null;
				 
				 try
				 {
					 
					 if(br[j] != null)
					 {
						 rowData = br[j].readLine();
					 }
				 }catch(Exception e)
				 {
					 rowData = null ;
				 }
				 
				 if(rowData == null)
				 {
					 rowData = "-\t" ;
				 }
				 else
				 {
					 rowData = rowData+"\t";
				 }
				 
				 stbf.append(rowData) ;
			 }
			 
			 String str = new String(stbf);
				
			 bos.write((str.substring(0, str.length()-1)+"\n").getBytes());
		}
		
		//flush the data.
		bos.flush();
		
		for(int i=0;i<br.length;i++)
		{
			if(br[i] != null)
			{
				br[i].close() ;
			}
		}
		
		// Readers must be closed before the delete. This removes the chromosome's column files and
		// its folder.
		deleteFiles(chrFilePath,true) ;
		
	}
	
	
//	<====================================== LAZY LOADING END=========================================== >>>
	
	
	private void writeDataFromMemory(ArrayList chrInfoList,BufferedOutputStream bos) throws Exception
	{
		
		// The row count comes from the first column list, so that list must not be null. Other
		// lists that are null or shorter give "-" cells.
		int size = ((ArrayList)chrInfoList.get(0)).size() ;
		
		StringBuffer stbf = null ;
		
		String str = null;
		
		Object getColumnData = null ;
		
		//Write the data if present
		for(int i=0;i< size;i++)
		{
			 stbf = new StringBuffer() ;
			 
			 for(int j=0;j< chrInfoList.size();j++)
			 {
				 ArrayList arrayList = null ;
				 
				 getColumnData = null ;
				 
				 arrayList = (ArrayList)chrInfoList.get(j);
				 
				 if(arrayList !=null && i < arrayList.size())
				 {
					 getColumnData = arrayList.get(i);
				 }
				
				 if(getColumnData == null)
				 {
					 getColumnData = "-\t" ;
				 }
				 else
				 {
					 getColumnData = getColumnData.toString()+"\t";
				 }
				 
				 stbf.append(getColumnData) ;
			 }
			 
			 str = new String(stbf);
				
			 bos.write((str.substring(0, str.length()-1)+"\n").getBytes());
		}
		
		//flush the data.
		bos.flush();
		
	}
	
	/**
	 * Builds a fresh map on each call. Single arrays get one set of signal columns. A combined
	 * array gets one set per member, with headers suffixed by the member name and specs suffixed
	 * by ":" and the member's index.
	 */
	private LinkedHashMap<String,String> getColumns(boolean isAxon,IMicroArray microArray)
	{
		
		mapColNames = null ;
		if(mapColNames == null)
		{
			mapColNames = new LinkedHashMap<String,String>() ;
			//Annotations
			mapColNames.put("Name", "DES:[NAME]");
			mapColNames.put("ID","DES:ProbeName") ;
			mapColNames.put("Chromosome","DES:ChrName") ;
			mapColNames.put("Start Location","DES:Start") ;
			
			mapColNames.put("Control Type","DES:ControlType") ;
			
			if(microArray instanceof MicroArray)
			{
				// A spec ending in RAW is read through getRawData after the suffix is removed.
				// Without RAW, the red and green names are read as normalized signals.
				mapColNames.put("IP Foreground","MA:"+NormalizationScaffolding.getRedSignalColumnName()+"RAW") ;
				mapColNames.put("IP Background","MA:"+NormalizationScaffolding.getBackgrdRedSignalColumnName()) ;
				
				mapColNames.put("WCE Foreground","MA:"+NormalizationScaffolding.getGreenSignalColumnName()+"RAW") ;
				mapColNames.put("WCE Background","MA:"+NormalizationScaffolding.getBackgrdGreenSignalColumnName()) ;
				
				
				mapColNames.put("IP Background SD","MA:rBGPixSDev") ;
				mapColNames.put("WCE Background SD","MA:gBGPixSDev") ;
				
				mapColNames.put("Norm IP Signal","MA:"+NormalizationScaffolding.getRedSignalColumnName()) ;
				mapColNames.put("Norm WCE Signal","MA:"+NormalizationScaffolding.getGreenSignalColumnName()) ;
			}
			else if(microArray instanceof CombinedMicroArray)
			{
				ArrayList lst = ((CombinedMicroArray)microArray).getMicroArrayInfoList() ;
				MicroArrayInfo microArrayInfo = null ;
				
				for(int i=0;i<lst.size();i++)
				{
					microArrayInfo = (MicroArrayInfo)lst.get(i) ;
					
					// Example for member 1 named "M": header "IP Foreground_M" and spec "MA:" +
					// red name + "RAW:1". getDataFromCombinedMA splits this on ":" into three
					// parts.
					mapColNames.put("IP Foreground_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getRedSignalColumnName()+"RAW:"+i) ;
					mapColNames.put("IP Background_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getBackgrdRedSignalColumnName()+":"+i) ;
					
					mapColNames.put("WCE Foreground_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getGreenSignalColumnName()+"RAW:"+i) ;
					mapColNames.put("WCE Background_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getBackgrdGreenSignalColumnName()+":"+i) ;
					
					
					mapColNames.put("IP Background SD_"+microArrayInfo.getName(),"MA:rBGPixSDev:"+i) ;
					mapColNames.put("WCE Background SD_"+microArrayInfo.getName(),"MA:gBGPixSDev:"+i) ;
					
					mapColNames.put("Norm IP Signal_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getRedSignalColumnName()+":"+i) ;
					mapColNames.put("Norm WCE Signal_"+microArrayInfo.getName(),"MA:"+NormalizationScaffolding.getGreenSignalColumnName()+":"+i) ;
				}
			}
			
			
			mapColNames.put("Normalized Log Ratio","MA:LogRatios") ;
			
			//Result based columns.
			mapColNames.put("X","RES:X") ;
			mapColNames.put("P-value","RES:P-value") ;
			mapColNames.put("Z","RES:Z") ;
			mapColNames.put("Xbar","RES:Xbar") ;
			mapColNames.put("P[Xbar]","RES:P[Xbar]") ;
			mapColNames.put("Predicted value","RES:Predicted value") ;
			mapColNames.put("Peak P-value","RES:Peak P-value") ;
			mapColNames.put("Peak Score","RES:Peak Score") ;
			mapColNames.put("Is In BoundRegion","RES:Is In BoundRegion") ;
			
			if(microArray instanceof MicroArray)
			{
				mapColNames.put("Exclude","DES:ControlByte") ;
			}
			else
			{
				// Any array that is not a MicroArray is cast to CombinedMicroArray here, giving
				// one Exclude column per member.
				ArrayList lst = ((CombinedMicroArray)microArray).getMicroArrayInfoList() ;
				MicroArrayInfo microArrayInfo = null ;
				
				
				for(int i=0;i<lst.size();i++)
				{
					microArrayInfo = (MicroArrayInfo)lst.get(i) ;
					
					mapColNames.put("Exclude_"+microArrayInfo.getName(),"DES:ControlByte:"+i) ;
					
				}
			}
			mapColNames.put("Primary Annotation","DES:GeneName") ;
			mapColNames.put("Secondary Annotation","DES:Accession") ;
			// "Secondary Annotation" and "Accession Numbers" both read DES:Accession, so the two
			// columns hold the same values.
			mapColNames.put("Accession Numbers","DES:Accession") ;
			mapColNames.put("Primary Annotation Type","DES:Description") ;
		}
		
		return mapColNames ;
	}

	
	private ArrayList<String> getColumnDesName(IMicroArray microArray,String chrName)throws CGHException,IncompleteImportException
	{
		
		ArrayList chrList = null ;
		ArrayList chrNameLst = null ;
		ArrayList startList = null ;
		ArrayList endList = null ;
		
		
		chrNameLst = microArray.getDesign().getData("ChrName",chrName);
		startList = microArray.getDesign().getData("Start",chrName);
		endList = microArray.getDesign().getData("Stop",chrName);
		
		chrList = new ArrayList<String>() ;
		
		for(int i=0;i<chrNameLst.size();i++)
		{
			
			// Example: chromosome "chr1", start 100, stop 160 gives "chr1:100-160".
			String chrFullName = (String)chrNameLst.get(i) + ":" + startList.get(i)+"-"+endList.get(i) ;
			
			chrList.add(chrFullName) ;
		}
		
		return chrList ;
	}
	
	private ArrayList<String> getColumnDesExclude(IMicroArray microArray,String columnName,EventResult eventResult,String chrName)throws CGHException,IncompleteImportException
	{
		ArrayList redChannel = null ;
		ArrayList greenChannel =null ;
		ArrayList chrList = null ;
		
		ArrayList columnData = null ;
		
		String [] columnList = null ;
		
		int microArrayIndex = -1 ;
		
		if(microArray instanceof CombinedMicroArray)
		{
			((CombinedMicroArray)microArray).getMicroArrayInfoList() ;
			
			// "DES:ControlByte:2" splits into ["DES", "ControlByte", "2"]. The design column is
			// the middle part, and the member index is 2.
			columnList = columnName.split(":") ;
			
			microArrayIndex = Integer.parseInt(columnList[2]) ;
			
			
			
			redChannel = getColumnData("MA:"+NormalizationScaffolding.getRedSignalColumnName()+":"+microArrayIndex,microArray,eventResult,chrName) ;
			greenChannel = getColumnData("MA:"+NormalizationScaffolding.getGreenSignalColumnName()+":"+microArrayIndex,microArray,eventResult,chrName) ;
			columnData = microArray.getDesign().getData(columnList[1],chrName) ;
		}
		else
		{
			redChannel = getColumnData("MA:"+NormalizationScaffolding.getRedSignalColumnName(),microArray,eventResult,chrName) ;
			greenChannel = getColumnData("MA:"+NormalizationScaffolding.getGreenSignalColumnName(),microArray,eventResult,chrName) ;
			columnData = microArray.getDesign().getData(columnName.replace("DES:", ""),chrName) ;
		}
		
		
		chrList = new ArrayList<Integer>() ;
		
		byte byte02 = (byte)8;
		 // Integer.equals matches only Integer values, so the design values must be Integers for a
		 // match to 8 to count.
		 Integer isExcluded = Integer.valueOf(byte02);
		
		for(int i=0;i<columnData.size();i++)
		{
			// The output is 1 when red signal data is missing or the design value is not 8. When
			// the value is 8, the output is 1 only if flagProbe reports a bad signal, and 0
			// otherwise.
			if(redChannel == null || !columnData.get(i).equals(isExcluded))
			{
				chrList.add(1);
			}
			else if(flagProbe(((Float)redChannel.get(i)).floatValue(),((Float)greenChannel.get(i)).floatValue()))
			{
				chrList.add(1);
			}
			else
			{
				chrList.add(0);
			}
		}
		
		return chrList ;
	}
	
	private boolean flagProbe(float rf,float gf)
	{
		
		// Flags the probe if either signal is negative or MathUtil.isBadNum reports it.
		if(rf<0f || MathUtil.isBadNum(rf) || gf<0f || MathUtil.isBadNum(gf))
			
			return true;
		else
			return false;
		
	
	
	}
	
	private ArrayList<Float> getColumnMALog(IMicroArray array,String columnName,String chrName)throws CGHException,IncompleteImportException
	{

		ArrayList<Float> lst = null;
		
		// Names match case-insensitively. Any other name returns null, and that column shows "-".
		if(columnName.equalsIgnoreCase("MA:LogRatios"))
		{
			
			float[] log_ratios = array.getNormalizedSignalRatioLOG(
					-1, chrName, false, false, true,
					true);
			
			lst = new ArrayList<Float>() ;
			
			for(int i=0;i<log_ratios.length;i++)
			{
				lst.add(log_ratios[i]) ;
			}
			
			
		}
		else if(columnName.equalsIgnoreCase("MA:LogRatioErrors"))
		{
			float[] log_rato_err = array
			.getLogRatioErrorForChr(chrName);
			
			lst = new ArrayList<Float>() ;
			
			for(int i=0;i<log_rato_err.length;i++)
			{
				lst.add(log_rato_err[i]) ;
			}
			
		}
		
		return lst;
	
	
	}
	
	/*
	 * Reads the data of one report column for the given chromosome.
	 * Returns null if the column has no data.
	 */
	private ArrayList getColumnData(String columnName,IMicroArray microArray,EventResult eventResult,String chrName)
	{
		
		ArrayList chrList = null ;
		
		try
		{
			// Calls are dispatched by prefix. A name with no DES:, MA: or RES: prefix returns
			// null.
			if(columnName.startsWith("DES:"))
			{
			
				//Handle complex names here.
				if(columnName.equals("DES:[NAME]"))
				{
					chrList = getColumnDesName(microArray,chrName);
				}
				else if(columnName.startsWith("DES:ControlByte"))
				{
					chrList = getColumnDesExclude(microArray,columnName,eventResult,chrName);
				}
				else
				{
					chrList = microArray.getDesign().getData(columnName.replace("DES:", ""),chrName);
				}
			}
			else if(columnName.startsWith("MA:"))
			{
				if(columnName.equalsIgnoreCase("MA:LogRatios")
					|| columnName.equalsIgnoreCase("MA:LogRatioErrors"))
				{
					chrList = getColumnMALog(microArray,columnName, chrName);
				}
				else
				{
					Object data = null ;
					 
					// For a combined array, every MA: column except the log ones goes through
					// getDataFromCombinedMA, which reads the member given by the ":i" suffix.
					if(microArray instanceof CombinedMicroArray)
					{
						data = getDataFromCombinedMA(microArray,columnName, chrName) ;
					}
					else if(columnName.equalsIgnoreCase("MA:"+NormalizationScaffolding.getRedSignalColumnName()))
					{
						data = microArray.getNormalizedRedSignalValue(-1,false,chrName,true,true) ;
					}
					else if(columnName.equalsIgnoreCase("MA:"+NormalizationScaffolding.getGreenSignalColumnName()))
					{
						data = microArray.getNormalizedGreenSignalValue(-1,false,chrName,true,true) ;
					}
					else
					{
						// Example: "MA:" + red name + "RAW" misses both equality checks above. It
						// becomes the red name alone and is read as raw data.
						String rawColumn = columnName.replace("MA:", "");
						
						if(rawColumn.endsWith("RAW"))
						{
							rawColumn = rawColumn.substring(0,rawColumn.length()-3) ;
						}
						
						data = microArray.getRawData(rawColumn,chrName);
					}
				
					if(data != null)
					{
						if(data instanceof ArrayList)
						{
							chrList = (ArrayList)data ;
						}
						else if(data instanceof float[])
						{
							float [] flData = (float[])data ;
							chrList = new ArrayList() ;
							try{
								for(int m=0;m<flData.length;m++)
								{
									chrList.add(flData[m]) ;
								}
							}catch(Exception e)
							{
								chrList.add(0);
								e.printStackTrace();
							}
						}
					}
					
				}
			}
			else if(columnName.startsWith("RES:"))
			{
				chrList = getResultData(columnName.replace("RES:", ""), eventResult,chrName) ;
				
			}
		}
		catch(Exception e)
		{
			objLogger.error("Error reading data from column  "+ columnName) ;
			objLogger.error(new CGHException(1000,e).toString()) ;
			
		}
		
		
		// An exception in the reads above leaves chrList null, after logging. Null and empty lists
		// are both returned as null, so the writer fills "-" in that column.
		if(chrList != null && chrList.size() <= 0)
		{
			chrList = null ;
		}
		
		return chrList ;
	}
	
	private Object getDataFromCombinedMA(IMicroArray microArray,String columnName,String chrName)
	{
		
		Object data = null;
		ArrayList<MicroArrayInfo> microArrayList = ((CombinedMicroArray)microArray).getMicroArrayInfoList() ;
		
		String [] columnList = columnName.split(":") ;
		
		// The third part of the spec is the member index. A non-numeric index throws before the
		// try block below is reached.
		int microArrayIndex = Integer.parseInt(columnList[2]) ;
		
		try
		{
			if(columnList[1].equalsIgnoreCase(NormalizationScaffolding.getRedSignalColumnName()))
			{
				data = microArrayList.get(microArrayIndex).getArray().getNormalizedRedSignalValue(-1,false,chrName,true,true) ;
			}
			
			else if(columnList[1].equalsIgnoreCase(NormalizationScaffolding.getGreenSignalColumnName()))
			{
				data = microArrayList.get(microArrayIndex).getArray().getNormalizedGreenSignalValue(-1,false,chrName,true,true) ;
			}
			else
			{
				String rawColumn = columnList[1].replace("MA:", "");
				
				if(rawColumn.endsWith("RAW"))
				{
					rawColumn = rawColumn.substring(0,rawColumn.length()-3) ;
				}
			
				data = microArrayList.get(microArrayIndex).getArray().getRawData(rawColumn,chrName);
			}
		}catch(Exception e)
		{
			// An error here, such as an index outside the member list, is logged and null is
			// returned.
			objLogger.error(e) ;
		}
		
		
		return data ;
	}
	
	
	
	//================Following code used to calculate result data=========================//
	private ArrayList getResultData(String columnName,EventResult eventResult,String chrName)
	{
		float[] flData = null ;
		boolean[] bolData = null ;
		
		ArrayList chrList = null ;
		
		try
		{	
			// This name matches no getter, so it falls through to the null return, as any unknown
			// name does.
			if(columnName.equals("Normalized Log Ratio"))
			{
			}	
			// Each result name maps to one EventResult getter for the chromosome. A null array
			// from the getter becomes a null list.
			if(columnName.equals("X"))
			{
				flData =  eventResult.getX(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("P-value"))
			{
				flData =  eventResult.getPBarX(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Z"))
			{
				flData =  eventResult.getZScoreX(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Xbar"))
			{
				flData =  eventResult.getXBar(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("P[Xbar]"))
			{
				flData =  eventResult.getPBarXBar(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Predicted value"))
			{
				flData =  eventResult.getPredictedValue(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Peak P-value"))
			{
				flData =  eventResult.getPeakPValue(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Peak Score"))
			{
				flData =  eventResult.getPeakScore(chrName) ;
				
				return createArrayList(flData) ;
				
			}	
			if(columnName.equals("Is In BoundRegion"))
			{
				bolData =  eventResult.getIsBoundRegion(chrName) ;
				
				return createArrayList(bolData) ;
			}	
		}
		catch(Exception e)
		{
			objLogger.error("Error getting result for column  "+ columnName +e) ;
			
		}
		
		return chrList ;
		
	}
	
	
	private ArrayList createArrayList(boolean [] resultData)
	{
		if(resultData == null)
		{
			return null ;
		}
		
		ArrayList tmpLst = new ArrayList() ;
		
		for(int n=0;n<resultData.length;n++)
		{
			// Booleans are written as "1" and "0".
			tmpLst.add(resultData[n]?"1":"0") ;//value in boolean converted to 0/1
		}
		
		return tmpLst ;
	}
	
	
	private ArrayList createArrayList(float [] resultData)
	{
		if(resultData == null)
		{
			return null ;
		}
		
		ArrayList tmpLst = new ArrayList() ;
		
		for(int n=0;n<resultData.length;n++)
		{
			tmpLst.add(resultData[n]) ;
		}
		
		return tmpLst ;
	}
	
	//================Ends result data calculations=========================//
}
