/*
 * Imports one tab-separated feature extraction text file into per-chromosome column storage inside
 * a single persistence transaction. doJob drives the run: openFile and init parse the fixed header
 * to get sample info, column formats and names; readMicroArrayDataColumns then streams the data
 * rows through getNextLineTokens and nextByte and keys each row by its feature number; writeFiles
 * lays the rows out by chromosome, applies polarity and filters, and hands the columns to two
 * ThreadToSerialize workers. Header and data rows advance the same byte cursor (byteBuffer,
 * bufferIndex, bytesRead), so header parsing must finish before the data rows are read. Static
 * fields such as fileName, microArrayId, designId, polarity and featureNoMap are read but never
 * assigned before use, so callers set them before doJob. Progress is marked by Started_,
 * Corrupted_ and Finished_ files in the PROCESS_FOLDER directory.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.application.worker.WorkflowCMDController;
import com.telvizo.cgh.dal.entity.AppliedFilterInfo;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class NewFEImporterWF extends Worker{
	
	private static Logger objLogger = Logger.getLogger(NewFEImporterWF.class.getName());
	
	
	/**
	 * Capacity in bytes of each read buffer, from the FE_CHUNK_SIZE property with a default of
	 * 50,000,000; smaller files are read in one chunk.
	 */
	private int chunkSize = CGHUtil.getProperty("FE_CHUNK_SIZE", 50000000);
	
 	private FileInputStream fileInputStream;

 	/**
 	 * Read position inside the current byteBuffer; nextByte resets it to 0 each time a new chunk
 	 * is loaded.
 	 */
 	private int bufferIndex;
 	
 	/**
 	 * Buffer capacity fixed on the first readNextChunk call as the smaller of the file size and
 	 * chunkSize; later chunks reuse it.
 	 */
 	int bytesTOBeread = 0;


 	
	/**
	 * File positions of the requested columns, sorted ascending by init so getNextLineTokens can
	 * collect them in one left-to-right pass over a row.
	 */
	private int[] columnsToRead; 		  
	/**
	 * Positions in the tokens array (not file positions) of the requested columns, grouped by the
	 * type declared in header row 8.
	 */
	private int[] stringColumns, integerColumns, floatColumns, booleanColumns;
	/**
	 * Header names of the grouped columns, in the same order as the position arrays; they name the
	 * stored columns and resolve filter operands.
	 */
	private String[] stringColumnsNames, integerColumnsNames, floatColumnsNames, booleanColumnsNames;
	/**
	 * Per float column, the log scale of the file value and the scale to convert it to; a null
	 * target leaves the value unconverted.
	 */
	private Util.DATATYPE[] floatClmSrcDataType, floatClmTargetDataType;
	
	/**
	 * Bytes filled by the last channel read; it becomes -1 once the file is exhausted, which ends
	 * all line parsing.
	 */
	private int bytesRead;
	/**
	 * Static job inputs shared by every instance; doJob and the methods it calls read them without
	 * assigning them first.
	 */
	public static String fileName;
	public static String microArrayId;
	/**
	 * A value of -1 marks a dye-swapped array: LogRatio values are negated, r/g sample info names
	 * are exchanged and column names are renamed through swapMap.
	 */
	public static int polarity;
	/**
	 * Column rename table used by swapIfFlipped for swapped arrays; doJob fills it from
	 * MicroArray.getFlipColumnMap.
	 */
	private HashMap<String, String> swapMap;
	
	/**
	 * Chromosome names that size and label every per-chromosome array; ThreadToSerialize reads
	 * this field as well, so it is only reassigned once earlier serialization has finished.
	 */
	private  String[] chrNames=null;
	private String amadid, barCode;
	private int logRatioColumnIndex;
	Thread threadToreadFile =null;
	
	private ByteBuffer byteBuffer;

	private FileChannel fileChannel;
	public static String designId;
	
	WorkSpace ws = WorkSpace.getInstance();
	
	public static Filter featureFilter = null;
	public static Filter designFilter = null;
	public static boolean intraArrayReplicatesOn = false;
	public static String[] columnNames;
	private String arrayName;
	/**
	 * Chromosome name to ordered feature numbers; the order of each list fixes the row order
	 * written for that chromosome.
	 */
	public static HashMap<String, ArrayList> featureNoMap = null;
	public static String aberrationType ;
	public static HashMap replicateIndexes  = null; 
	
	private AbstractPersistenceType persistenceType = null;
	
	/**
	 * Set by the serialization threads on any failed column write and read by writeFiles after
	 * they finish; volatile so that write is seen across threads.
	 */
	private volatile boolean columnWriteFailed = false;
	
	/**
	 * Returns true only when reading, writing and the commit all succeed; every failure path
	 * returns false, and most also roll back the transaction.
	 */
	public boolean doJob()
	{
		objLogger.debug("doJob() Started");
		persistenceType = AbstractPersistenceType.getInstance();
		// clearing the related workspace elements
		ws.set(CGHWorkspaceKeys.LOG_RATIO_DATA_PER_SAMPLE, null);
		ws.set(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE, null);
		ws.set(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY, null);
		ws.set(CGHWorkspaceKeys.DESIGNID_OF_ANALYSIS_MICROARRAY, null);
		System.gc();
		String separator = File.separator;
	 	String fullFileName = fileName;
	 	File file = new File(fullFileName);
	 	String inputFilePath = fullFileName;
		arrayName = file.getName();
		// Drops the last four characters, the extension, so "sample.txt" gives the array name
		// "sample".
		arrayName = arrayName.substring(0,arrayName.length()-4);
		String folder = CGHUtil.getProperty("PROCESS_FOLDER");
		

		
		CGHUtil.setProgressMessage("Importing File: " + file.getName(),3);
 	  
 		// Creates the output file (if it doesn't exists) and a lock will be kept over it.
		try
		{
			
			objLogger.debug("File to import = " + inputFilePath);
			// The flip column map becomes swapMap through openFile and drives column renaming for
			// swapped arrays.
			HashMap logClm_DataType_Map = MicroArray.getFlipColumnMap("6.7");
			persistenceType.beginTransaction();

			String uniqueID = microArrayId;
			// Without an RDBMS the binary output is written under a freshly generated id and moved
			// to the microArrayId folder only after a successful read.
			if (!AbstractPersistenceType.getInstance().isRDBMS())
			{
				MicroArray microarray = new MicroArray();
				uniqueID = CGHUtil.getUniqueId(microarray);
			}	
			String extractionOutputFileName = 
				 SerializationUtil.getBinaryFileName(1, uniqueID, "");
			// The output directory is the part of the binary file name before its last "/".
			File microArrayDirectory =  new File( extractionOutputFileName.substring(0, extractionOutputFileName.lastIndexOf("/")) );
			if(!microArrayDirectory.exists()&&!AbstractPersistenceType.getInstance().isRDBMS())
			{
				microArrayDirectory.mkdirs();
			}
			try {
				// Parses the header; a CGHException here carries its code into errorCode and ends
				// the job after a rollback.
				openFile(logClm_DataType_Map,uniqueID);
			} catch (CGHException e1) {
				errorCode=e1.getErrorCode();
				persistenceType.rollBackTransaction();
				return false;
			}
			objLogger.debug("Starting reading design object.");
			// Loaded before reading rows because writeFiles sizes its per-chromosome arrays from
			// chrNames.
			chrNames = ws.getDesigns().getDesignById(designId).getChrNames();
			
			objLogger.debug("Chromosomes loaded.");
			FileLock lock = null;
			File fStartedFile = new File(folder + separator + "Started_" + microArrayId);
			// The Started_ marker is created and locked only when it does not exist yet; otherwise
			// lock stays null.
			if (!fStartedFile.exists())
			{
				if (!fStartedFile.createNewFile() )
				{
					throw new Exception("Cannot write in folder " + folder);
				}
				FileOutputStream output = new FileOutputStream(fStartedFile);
				lock = output.getChannel().lock();	
			}			
			try
			{					
				readMicroArrayDataColumns(this.columnNames,uniqueID);
				System.gc();
				
			}catch(CGHException e){
				objLogger.error(new CGHException(1000,e).toString());
				// Code 6026 comes from a data row that could not be split into the requested
				// columns and also leaves a Corrupted_ marker; other codes only abort.
				if(e.getErrorCode()==6026){
					
					int messageId = 21384;
					File fCorruptedFile = new File(folder + separator + "Corrupted_" + microArrayId);
					if (!fCorruptedFile.exists())
					{
						if(!fCorruptedFile.createNewFile()) {
							throw new Exception("Cannot write in folder " + folder);
						}
					}
					abortImport(lock);
					return false;
				}else{
					e.printStackTrace();
					abortImport(lock);
					return false;
				}
			}catch(Exception e)
			{
				objLogger.error("Execpetion occured: " +  e.getMessage());
				e.printStackTrace();
				abortImport(lock);
				return false;
			}catch (Throwable e)
			{
				objLogger.error(new CGHException(1000,e).toString());
				abortImport(lock);
				return false;
			}
			String absolutePath = microArrayDirectory.getAbsolutePath();
			// Keeps the parent path with its trailing separator, so the finished data moves to a
			// sibling folder named after microArrayId, replacing any folder already there.
			String outputBinFolder = 
				absolutePath.substring(0, absolutePath.lastIndexOf(System.getProperty("file.separator"))+1);
			File finalOutputFolder = new File(outputBinFolder + microArrayId);
			if(finalOutputFolder != null && finalOutputFolder.exists())
				SerializationUtil.deleteDir(finalOutputFolder);
			microArrayDirectory.renameTo(finalOutputFolder);
			// Written only after the data folder has been moved, so its presence marks a completed
			// import.
			File fFinishedFile = new File(folder + separator + "Finished_" + microArrayId);
			if (!fFinishedFile.exists())
			{
				if(!fFinishedFile.createNewFile()) {
					throw new Exception("Cannot write in folder " + folder);
				}

			}
			try
			{
				// A failed release is only logged and does not prevent the commit.
				lock.release();
			}catch(Exception e)
			{
				objLogger.warn("Importing array ..could not release lock " + e);
			}

			persistenceType.commitTransaction();
				
		}catch(Exception e)
		{
			objLogger.fatal(new CGHException(0,e).toString());
			
			persistenceType.rollBackTransaction();
			return false;
		}catch (Throwable e)
		{
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		}		
		
		objLogger.debug("doJob() end");
		return true;
	}
	
	/**
	 * Must run before readMicroArrayDataColumns, since it consumes the ten header lines and sets
	 * the column layout that the row parser depends on.
	 */
	public boolean openFile(HashMap<String, String> swapMap,String microArrayId) throws CGHException{
		
		this.swapMap = swapMap;

		return init(microArrayId);
	}

	/**
	 * Reads the fixed header block of the feature extraction file: rows 0 to 2 hold parameter
	 * types, names and values, rows 4 to 6 the statistics, row 8 the column formats and row 9 the
	 * column names. A file without a LogRatio column gives 5146 and one without a valid barcode
	 * 5154; any other failure while parsing it is reported as error 30842. A row 9 not starting
	 * with "FEATURES\tFeatureNum\t" gives 5154.
	 */
	private boolean init(String microArrayId) throws CGHException{
		String[] colmns = this.columnNames;
		 objLogger.debug("init() started.");
		
		String line0, line1, line2, line4, line5, line6, line8, line9;
		line0 = getNextLine();
		line1 = getNextLine();
		line2 = getNextLine();
		getNextLine(); // header line 3 is not used
		line4 = getNextLine();
		line5 = getNextLine();
		line6 = getNextLine();
		getNextLine(); // header line 7 is not used
		line8 = getNextLine();
		line9 = getNextLine();
		
		objLogger.debug("Header lines read.");
		
		if(line9.startsWith("FEATURES\tFeatureNum\t"))
		{
			try{
				// positions of the requested columns in the file
				columnsToRead = new int[colmns.length];

				// -1 marks a requested column name not found in row 9.
				for(int i = 0; i <columnsToRead.length ; i++)
					columnsToRead[i] = -1;
				
				
				String[] allColumnsInFile = line9.split("\t");
				
				// Each requested name maps to its first matching header position; for example
				// requesting {"FeatureNum","LogRatio"} against
				// "FEATURES\tFeatureNum\t...\tLogRatio" gives {1, k} with k the LogRatio position.
				for(int i = 0 ; i< colmns.length ; i++){
					for(int j = 0 ; j< allColumnsInFile.length ; j++)
					{
						if(colmns[i].equals(allColumnsInFile[j]))
						{
							columnsToRead[i] = j;
							break;
						}
						
					}
				}
				
				// Only LogRatio is mandatory at this step; its file position is kept before
				// sorting reorders the array.
				for(int i = 0; i < columnsToRead.length; i++)
				{
					if(colmns[i].equals("LogRatio"))
					{
						if(columnsToRead[i] == -1) 
						{
							throw new CGHException(5146);
						}
						logRatioColumnIndex = columnsToRead[i];
						break;
					}
				}
				
				// After sorting, columnsToRead no longer follows the requested order, and every
				// later index refers to this file order.
				Arrays.sort(columnsToRead);
				
				objLogger.debug("LogRatio column is present in file.");

				
				//reading sample info in sampleInfoMap
				String[] types =  line0.split("\t");// sample info types
				String[] names =  line1.split("\t");// sample info names
				
				// Repeated replacement is needed because replace works on non-overlapping matches:
				// "\t\t\t" becomes "\t \t\t" after one pass and "\t \t \t" after two, so every
				// empty value becomes " " and keeps its position.
				while(line2.indexOf("\t\t")!=-1)
				line2 = line2.replace("\t\t", "\t \t");
					if(line2.indexOf("\t\n")!=-1)
						line2= line2.replace("\t\n", "\t \n");

				String[] values = line2.split("\t");
					
				// Any failure inside readBarcode other than its own CGHException, such as a
				// missing barcode name, surfaces as 30842 through the catch below.
				readBarcode(names,values);
				
				objLogger.debug("Barcode read.");

				fetchSampleInfo(types, names, values,false, microArrayId);
				
				// Row 4 supplies the types, row 5 the names and row 6 the values of the
				// statistics, which are written with isStat set.
				String[] statSampleGeneKeys =  line4.split("\t");
				String[] statSampleGeneValues =  line5.split("\t");
				
				while(line6.indexOf("\t\t")!=-1)
					line6 = line6.replace("\t\t", "\t \t");
				if(line6.indexOf("\t\n")!=-1)
					line6= line6.replace("\t\n", "\t \n");				

				String[] statSampleIndepValues = line6.split("\t");
				 
				fetchSampleInfo(statSampleGeneKeys,statSampleGeneValues,statSampleIndepValues,true, microArrayId);
				objLogger.debug("SampleInfo created.");

				
				// Type codes used throughout: 0 integer, 1 float, 2 text, 4 boolean; condition
				// operand types use the same codes in writeFiles.
				int integerCount = 0, floatCount = 0, booleanCount = 0, stringCount = 0;
				
				String[] formats =  line8.split("\t");
				int[] dataType = new int[columnsToRead.length];
				for(int i = 0 ; i <dataType.length ; i++ ){
					 if(formats[columnsToRead[i]].equals("integer")) {
						integerCount++;
						dataType[i] = 0;
					 }else if(formats[columnsToRead[i]].equals("text")) {
						stringCount++;
						dataType[i] = 2;
					 }else if(formats[columnsToRead[i]].equals("boolean")) {
						booleanCount++;
						dataType[i] = 4;
					 }else if(formats[columnsToRead[i]].equals("float")) {
						floatCount++;
						dataType[i] = 1;
					 } 
				}
				stringColumns = new int[stringCount];
				integerColumns = new int[integerCount];
				booleanColumns = new int[booleanCount];
				floatColumns = new int[floatCount];
				stringColumnsNames = new String[stringCount];
				integerColumnsNames = new String[integerCount];
				booleanColumnsNames = new String[booleanCount];
				floatColumnsNames = new String[floatCount];
				// dataType will be same as that in columnsToRead
				int intIndex = 0, floatIndex = 0, boolIndex = 0, stringIndex =0;
				// Each group stores i, the token position, so a row's tokens[integerColumns[k]] is
				// the k-th integer column.
				for(int i = 0 ; i <dataType.length ; i++ ){
					 switch(dataType[i]){
					 	case 0: integerColumnsNames[intIndex] = allColumnsInFile[columnsToRead[i]]; integerColumns[intIndex++] = i; break;
					 	case 1: floatColumnsNames[floatIndex] = allColumnsInFile[columnsToRead[i]]; floatColumns[floatIndex++] = i; break;
					 	case 2: stringColumnsNames[stringIndex] = allColumnsInFile[columnsToRead[i]]; stringColumns[stringIndex++] = i; break;
					 	case 4: booleanColumnsNames[boolIndex] = allColumnsInFile[columnsToRead[i]]; booleanColumns[boolIndex++] = i; break;
					 }
				}
				
				//logify process in float clms
				
				HashMap typeForLogMap = MicroArray.getColumnsLogInfo("3.4");
				// Every float column is assumed to hold log10 ratios; the target scale per column
				// name comes from MicroArray.getColumnsLogInfo.
				floatClmSrcDataType = new Util.DATATYPE[floatColumnsNames.length];
				floatClmTargetDataType = new Util.DATATYPE[floatColumnsNames.length];
				
				for(int i =0 ; i < floatColumnsNames.length; i++){
					floatClmSrcDataType[i] = Util.DATATYPE.log10ratio;
					floatClmTargetDataType[i] = (Util.DATATYPE)typeForLogMap.get(floatColumnsNames[i]);
				}
					
	
				objLogger.debug("init() end.");
				return true;
			   
			}catch(CGHException e){
				throw e;
			}catch(Exception e){
				throw new CGHException(30842);
				

			}
		}else
			throw new CGHException(5154);				
		
	}
	
	/**
	 * read the next line from the character buffer and 
	 * return as a String 
	 * 
	 * @return String
	 * @throws CGHException 
	 */
	 private String getNextLine() throws CGHException{
		
		 String str = "";					
		
			 byte ch = nextByte();
			 
			 	// Because nextByte refills the buffer transparently, a line that spans two chunks
			 	// is still assembled into one string.
			 	while(ch != '\n'|| bufferIndex >= bytesRead){							
					 str += (char)ch;
					 bufferIndex++;
					 ch = nextByte();
				}
		 // skipping the line end
		 bufferIndex++;	
		return str;
		
	}
	 
	 
	 
	 /**
	  * builds the sample info from one block of header rows and writes it for the array
	  *
	  */
	 private void fetchSampleInfo(String[] types, String[] names, String[] values,boolean isStat,String microArrayId){

		 objLogger.debug("fetchSampleInfo() started");
		 HashMap<String, MicroArraySampleInfo> sampleInfoMap = null;
		 // On a length mismatch nothing is written for this block and the import continues.
		 if(types.length != names.length || types.length != values.length){
			 objLogger.debug("fetchSampleInfo() end because of mismatch.");
			objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
			return;
		 }
		 
		if(sampleInfoMap == null){
			sampleInfoMap = new HashMap<String,MicroArraySampleInfo>();
		}
		boolean isPolaritySwap = false;
		if(polarity == -1)
			isPolaritySwap = true;
		
		for(int i =0 ; i < values.length ; i++)
		{
			// Entries with a blank name are not stored.
			if(names[i].trim().equals(""))
				continue;
			MicroArraySampleInfo sampleInfoObject = new MicroArraySampleInfo();
			sampleInfoObject.name = names[i] ;
			sampleInfoObject.type = types[i] ;
			sampleInfoObject.value = values[i] ;
			sampleInfoObject.isStat= isStat;
			if(isPolaritySwap) // treating all sample info fields as polarity dependent
			{
				// For example "rMedianSignal" becomes "gMedianSignal" and "gMedianSignal" becomes
				// "rMedianSignal"; any name starting with r or g is swapped.
				String protoName = sampleInfoObject.name;
				boolean red = protoName.startsWith("r");
				boolean green = !red && protoName.startsWith("g");
				if(red || green)
				{
					protoName = protoName.substring(1);
					
					String warpedName = null;
					if(red)
					{
						warpedName = "g" + protoName;
					}
					else
					{
						warpedName = "r" + protoName;
					}
					
					sampleInfoObject.name = warpedName;
				}
			}
			
			sampleInfoMap.put(sampleInfoObject.name, sampleInfoObject);
		}
		//adding author's details and extractionName to sample info in binary
		MicroArraySampleInfo author = new MicroArraySampleInfo();
		author.name = "Author";
		// Author and ExtractionName are added in both the parameter and the statistics block and
		// replace any file entries with the same names.
		String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
		author.value = AbstractPersistenceType.getInstance().getUserNameForPersonId(ownerId);
		author.type = "text";
		author.isStat= false;
		sampleInfoMap.put(author.name, author);

		
		MicroArraySampleInfo extractionNameObj = new MicroArraySampleInfo();
		extractionNameObj.name = "ExtractionName";
		extractionNameObj.value = this.arrayName;
		extractionNameObj.type = "text";
		extractionNameObj.isStat= false;
		sampleInfoMap.put(extractionNameObj.name, extractionNameObj);
		
		// Each call writes its own map under "SAMPLEINFO", so the parameter and statistics blocks
		// are written separately.
		persistenceType.writeSampleInfoData(microArrayId, sampleInfoMap, "SAMPLEINFO");
		objLogger.debug("fetchSampleInfo() end.");
	 
	} 
	
	private void readBarcode(String[] names, String[] values) throws CGHException{
	
		String barcode,amadid;
		int index=0;
		// The pre-increment starts the search at index 1; if no name matches, indexing past the
		// end throws and init reports 30842.
		while (!names[++index].equals("FeatureExtractor_Barcode")) {
	
		}
		barcode = values[index];
		if (barcode != null) {
			// An empty value was padded to " " by init, so it fails this check and gives 5154.
			if (barcode.charAt(0) == '2' || barcode.charAt(0) == '1') {
			} else {
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);
			}

		} else {
			objLogger.warn("Not a proper FE File. Amadid not found.");
			throw new CGHException(5154);
		}
		this.barCode = barcode;
		// The second character is a digit giving the length of the id that follows; for example a
		// barcode beginning "2512345" gives length 5, id "12345", padded to "012345".
		int len = Integer.parseInt(barcode.substring(1,2));
		amadid = barcode.substring(2,2+len);
		while(amadid.length()<6)
			amadid = "0"+amadid;
		this.amadid = amadid;	
	
	}
	
	/**
	 * Builds a feature number to row map over the whole file before any writing, then writes the
	 * rows for the main design and, for a DesignWrapper, again for its SNP design.
	 */
	public void readMicroArrayDataColumns(String[] colmns,String microArrayId) throws Exception{
		objLogger.debug("readMicroArrayDataColumns() Started");
		
		HashMap<Integer,Object[]> dataMap = new HashMap<Integer, Object[]>(); 
		
		String[] tokens = getNextLineTokens();
		while(tokens!=null)
		{
			// Each row becomes four parallel value holders (text, integer, float, boolean) indexed
			// like the grouped position arrays.
			String[] strValues = new String[stringColumns.length] ;
			int[] intValues = new int[integerColumns.length] ;
			float[] floatValues = new float[floatColumns.length] ;
			BitSet booleanValues = new BitSet(booleanColumns.length) ;
			
			try
			{
				//read all the String type values
				for(int i = 0 ; i < strValues.length ; i++)
					strValues[i] = tokens[stringColumns[i]];

				//read all the integer type values
				for(int i = 0 ; i < intValues.length ; i++)
				{ 
					// A non-numeric integer is stored as 0 and logged rather than failing the
					// import.
					try { 
						intValues[i] = Integer.parseInt(tokens[integerColumns[i]]);
					}catch(NumberFormatException e){
						intValues[i] = 0;
						objLogger.error(new CGHException(1000,e).toString());
					}

				}
				
				//read all the float type values
				for(int i = 0 ; i < floatValues.length ; i++)
				{ 
					try {
						floatValues[i] = Float.parseFloat(tokens[floatColumns[i]]);
						
						// logify the columns						
						
						if(floatClmTargetDataType[i]!=null && floatClmSrcDataType[i]!=null){
							// Converts the parsed value from the source log scale to the column's
							// target scale; a value that fails to parse is stored as NaN instead.
							float row_data = floatValues[i];
							row_data = CGHUtil.logifyValue(row_data, floatClmSrcDataType[i], floatClmTargetDataType[i]);
							floatValues[i] = row_data;
						}
							
					}catch(NumberFormatException e){
						floatValues[i] = Float.NaN ;
						objLogger.error(new CGHException(1000,e).toString());
					}
				}
				
				//read all the boolean type values
				 for(int i = 0 ; i < booleanColumns.length ; i++)	{
				     // Only "1", "yes" or "true", the last two in any case, set the bit; anything
				     // else, including " ", leaves it false.
				     if((tokens[booleanColumns[i]] != null) && 
				                     (tokens[booleanColumns[i]].equals("1") || tokens[booleanColumns[i]].equalsIgnoreCase("yes") 
				                                     || tokens[booleanColumns[i]].equalsIgnoreCase("true")) ) { 
				                                     	booleanValues.set(i);	
				                     }
				    }
				
			
				
			} catch(NullPointerException e1){
				// fewer tokens in the line than data columns to be read
				objLogger.debug(new CGHException(1000,e1).toString());
				// doJob turns this code into a Corrupted_ marker before aborting.
				throw new CGHException(6026);
			}
		
			try
			{
				// The key comes from tokens[0], the leftmost requested column; a non-numeric key
				// drops the row after logging, and a repeated key keeps the later row.
				dataMap.put(Integer.valueOf(tokens[0]),
					new Object[] { strValues, intValues, floatValues, booleanValues });
			}
			catch (NumberFormatException e)
			{
				System.out.println("FNo = " + tokens[0] + " not found in FE file " + fileName);
				objLogger.error(new CGHException(1000,e).toString());
			}
			tokens = getNextLineTokens();
		}
		objLogger.debug("reading of file end************");
		// Reading is complete, so the buffer and channel references are dropped before the stream
		// is closed.
		byteBuffer = null;
		fileChannel=null; 		
   	
		// closing file input stream
		fileInputStream.close();
   	
		System.gc();
		Design design = ws.getDesigns().getDesignById(designId);
		MicroArray m = ws.getMicroArrays().getMicroArrayByID(NewFEImporterWF.microArrayId);
		//write files chromosome wise
		writeFiles(microArrayId, dataMap, design, m);
		// writeFiles removes rows from dataMap as it uses them, so the SNP pass sees only rows the
		// main design did not take.
		if(design instanceof DesignWrapper) {
			objLogger.debug("Writing SNP Data");
			DesignWrapper dw = (DesignWrapper) design;
			SNPDesign snpDesign = dw.getSnpDesign();
			String snpArrayId = "SNP#"+NewFEImporterWF.microArrayId; 
			MicroArray snpArray = null;
			if(m!=null)
				snpArray = (MicroArray) ((MicroArrayWrapper)m).getSnpArray();
			
			// Reassigning the shared chrNames is possible here only because the first writeFiles
			// waited for its serialization threads.
			this.chrNames = snpDesign.getChrNames();
			
			featureNoMap = null;
			if(featureNoMap==null)
			{
				featureNoMap = new HashMap();
				for(int i = 0 ; i < this.chrNames.length ; i++) {
					ArrayList featNos = snpDesign.getUnReplicatedUnExpandedFeatureNo(this.chrNames[i]);
					featureNoMap.put(this.chrNames[i], featNos);
				}
			}
			
			writeFiles(snpArrayId, dataMap, snpDesign, snpArray);
		}
	
		//setting the map to null
		dataMap = null;
		System.gc();
	
	}
	
	/**
	 * Returns the requested column values of the next data row, or null when the file is
	 * exhausted; rows whose first field is not "data" are skipped.
	 */
	private String[] getNextLineTokens() throws CGHException {
		byte b = nextByte();
		boolean skipLine = false;
		// At end of file bytesRead is -1 and bufferIndex is 0, so 0 >= -1 ends the iteration.
		if(bufferIndex >= bytesRead)
			return null;
						
		int clm =0;  //column index
		int absoluteClmIndex = 0; // column index in the file
		
		String[] tokens;
		
		tokens = new String[columnsToRead.length];
		boolean skip = false;
		int lineNo = 0;
		String firstLine = "";
		while(true){
			
			// Capture starts with a leading space, so an empty field yields " " and a non-empty
			// one is trimmed afterwards.
			if(absoluteClmIndex == columnsToRead[clm]){
				tokens[clm] = " ";
				skip = true;
			}
			
			while(b != '\t' && b != '\n' && bufferIndex < bytesRead)
			{
				if(skip)
				{
					tokens[clm] += (char) b;
				}
				if(lineNo == 0)
				{
					firstLine += (char) b;
				}
				bufferIndex++;
				b = nextByte();
			}
			// The first field decides whether the line is a data row; comparison is trimmed and
			// case-insensitive.
			if(lineNo == 0) // first column of the line
			{
				lineNo++;
				
				if(!firstLine.trim().equalsIgnoreCase("data"))
				{
					skipLine = true;
					System.out.println("Skip line: " + firstLine);
					break;
				}
			}
				
			absoluteClmIndex++;
			if(skip){
				if(tokens[clm].length()>1)
					tokens[clm] = tokens[clm].trim();
				skip = false;
				clm++;
				// Once the last requested column is read, the rest of the line is skipped, so
				// trailing columns cost no string building.
				if(clm == columnsToRead.length){
					while(b != (byte)'\n' && bufferIndex < bytesRead)
					{
						bufferIndex++;
						b = nextByte();
					}
					bufferIndex++;
					return tokens;
				}
			}
			if(b == '\n' || bufferIndex >= bytesRead)
			{
				break;
			}
			bufferIndex++;
			b = nextByte();
		}
		// A skipped line is consumed to its newline and parsing restarts on the next one.
		if(skipLine)
		{
			if(b == '\n')
				bufferIndex++;
			
			while(b != '\n' && bufferIndex < bytesRead)
			{
				bufferIndex++;	
				b = nextByte();
			}
			return getNextLineTokens();
		}
		// A line that ends before all requested columns were seen gets " " for the missing ones.
		for (int i = clm; i < tokens.length; i++)
		{
			tokens[i] = " ";
		}
		bufferIndex++;
		return tokens;
			
	}
	
	/**
	 * arrange the read microarray data chromosome wise, apply the feature
	 * and design filters and write all the columns through the persistence layer
	 * 
	 * @param microArrayId
	 * @param dataMap
	 * @param design
	 * @param m
	 * @throws CGHException
	 */
	private void writeFiles(String microArrayId,
			HashMap<Integer,Object[]> dataMap,
			Design design, MicroArray m) throws CGHException {
		objLogger.debug("writeFiles() Started");
		// Reset per call so a failure recorded by an earlier call is not reported again.
		columnWriteFailed = false;
		// Default row used when a design feature number has no data: " " texts, 0 integers, 0
		// floats and no boolean bits.
		Object[] db = new Object[4];
		db[0] = new String[stringColumns.length];
		for (int i = 0; i < stringColumns.length; i++)
		   ((String[]) db[0])[i] = " ";
		db[1] = new int[integerColumns.length];
		db[2] = new float[floatColumns.length];
		db[3] = new BitSet(booleanColumns.length);
		
		String[][][] stringColmsChrWise =
			new String[stringColumns.length][chrNames.length][];
		int[][][] integerColmsChrWise =
			new int[integerColumns.length][chrNames.length][];
		float[][][] floatColmsChrWise =
			new float[floatColumns.length][chrNames.length][];
		BitSet[][] booleanColmsChrWise =
			new BitSet[chrNames.length][];
		
		// Keeps rows already taken out of dataMap, so a feature number listed more than once, or
		// again among spike-ins or control probes, gets the same data each time.
		HashMap preFillDataMap = new HashMap();
		// Column name to index within its own type group; filter operands and the LogRatio lookups
		// resolve through it.
		HashMap colNameIndexMap = new HashMap();
		
		// Working copies of LogRatio and LogRatioError per chromosome; filtered features are set
		// to NaN only here, not in the stored columns.
		float[][] logRatios = new float[chrNames.length][];
		float[][] logRatioErrors = new float[chrNames.length][];
		
		AppliedFilterInfo filterInfo = null;
		if(designFilter != null && design != null)
			filterInfo = design.getDesignFilter();
		
		// Arrays are sized from featureNoMap, so every chromosome in chrNames needs an entry
		// there.
		for(int i = 0 ; i < chrNames.length ; i++) {
			ArrayList featNos = this.featureNoMap.get(chrNames[i]);
				
			for(int k=0 ; k < stringColumns.length ; k++ ){
				if(stringColmsChrWise[k][i] == null){
					stringColmsChrWise[k][i] = new String[featNos.size()];
					colNameIndexMap.put(stringColumnsNames[k], k);
				}
			}
			for(int k=0 ; k < integerColumns.length ; k++ ){
				if(integerColmsChrWise[k][i] == null){
					integerColmsChrWise[k][i] = new int[featNos.size()];
					colNameIndexMap.put(integerColumnsNames[k], k);
				}
			}
			for(int k=0 ; k < floatColumns.length ; k++ ){
				if(floatColmsChrWise[k][i] == null){
					floatColmsChrWise[k][i] = new float[featNos.size()];
					colNameIndexMap.put(floatColumnsNames[k], k);
					if(floatColumnsNames[k].equalsIgnoreCase("LogRatio")) {
						logRatios[i] = new float[featNos.size()];
					}
					if(floatColumnsNames[k].equalsIgnoreCase("LogRatioError")) {
						logRatioErrors[i] = new float[featNos.size()];
					}
				}
			}
			for(int k=0 ; k < booleanColumns.length ; k++ ){
				colNameIndexMap.put(booleanColumnsNames[k], k);
			}
			booleanColmsChrWise[i] = new BitSet[featNos.size()];
	
		}
		
		// set filtered value to true if row is filtered.
		ArrayList<Condition> conditionsList = null;
		
		boolean includingFilter = true;
		
		HashMap filterBitMap = new HashMap();
		BitSet chrFilterBits = null;
		if(featureFilter != null) {
			conditionsList = featureFilter.getConditions().getConditionList();
			includingFilter = featureFilter.isIncludingFilter();
			CGHUtil.setProgressMessage("Feature Filter Step Started for " + this.arrayName,3);
		}
		
		if(intraArrayReplicatesOn)
			CGHUtil.setProgressMessage("Intra-Array Replicates calculation Started for " + this.arrayName,3);
		String chrNameWriteString = null;
		int counter = 0 ;
		// Chromosomes are laid out back to back; for chr1 with 3 features and chr2 with 2,
		// chrNameWriteString becomes "chr1=0\nchr2=3\n".
		for(int i = 0 ; i < chrNames.length ; i++) {
			String chr = chrNames[i];
			ArrayList featNos = this.featureNoMap.get(chr);
			if(i==0)
				chrNameWriteString = chr+"="+counter+"\n";
			else 
				chrNameWriteString+=chr+"="+counter+"\n";
			counter += featNos.size();
			int index=0;
			
			chrFilterBits = new BitSet();
			
			for(int featNoIndx=0; featNoIndx<featNos.size();featNoIndx++)
			{
				Integer featureNo = (Integer)featNos.get(featNoIndx);
				
				// Removing rows as they are placed lets the spike-in and control probe passes
				// reuse them only through preFillDataMap.
				Object[] d =  dataMap.remove(featureNo);
				
				// Filling dummy values
				if(d == null)
					d = (Object[])preFillDataMap.get(featureNo);
				if(d == null)
					d = db;
				else
					preFillDataMap.put(featureNo, d);
				
				String[] stringRow = (String[]) d[0];
				for (int i1=0; i1 < stringRow.length; i1++)
					stringColmsChrWise[i1][i][index] = stringRow[i1];
				int[] integerRow = (int[]) d[1];
				for (int i1=0; i1 < integerRow.length; i1++)
					integerColmsChrWise[i1][i][index] = integerRow[i1];
				float[] floatRow = (float[]) d[2];
				// For swapped arrays only LogRatio is negated here; other columns are renamed when
				// written.
				for (int i1=0; i1 < floatRow.length; i1++)
					floatColmsChrWise[i1][i][index] = 
					    ((polarity == -1) && ("LogRatio".equals(floatColumnsNames[i1]))) ? - floatRow[i1] : floatRow[i1];
				BitSet booleanRow = (BitSet) d[3];
				booleanColmsChrWise[i][index] = booleanRow;
				
				// Both lookups need LogRatio and LogRatioError among the requested float columns;
				// otherwise colNameIndexMap returns null here.
				logRatios[i][index] = floatColmsChrWise[(Integer)colNameIndexMap.get("LogRatio")][i][index];
				logRatioErrors[i][index] = floatColmsChrWise[(Integer)colNameIndexMap.get("LogRatioError")][i][index];
				
				// Conditions are combined left to right; a condition whose previous operator is
				// neither AND nor OR restarts the result from its own test.
				if(conditionsList != null && conditionsList.size()>0) {
					boolean isFiltered = true;
					for(Condition conditionObject : conditionsList) {
												
						String operand = conditionObject.getOperand();
						String colValue = "";
						int dataType;
						// Fetching operand value from its cell id.
						dataType = conditionObject.getOperandDataType();
						// The operand's type code selects the group its value is read from; the
						// value is compared as a string.
						switch(dataType)
						{
							case 0 : colValue = integerColmsChrWise[(Integer)colNameIndexMap.get(operand)][i][index] + ""; break;
							case 1 : colValue =   floatColmsChrWise[(Integer)colNameIndexMap.get(operand)][i][index] + ""; break;
							case 2 : colValue = stringColmsChrWise[(Integer)colNameIndexMap.get(operand)][i][index]; break;
							case 4 : colValue = booleanColmsChrWise[i][index].get((Integer)colNameIndexMap.get(operand)) + ""; break;
						}
						// evaluate conditions against extracted result. 
						if(conditionObject.getPrevConditionOperator().equals("AND")){
							
							isFiltered = isFiltered && (conditionObject.test(colValue));
						}else if(conditionObject.getPrevConditionOperator().equals("OR")){
							
							isFiltered = isFiltered || (conditionObject.test(colValue));
						}else{
							isFiltered = (conditionObject.test(colValue));
						}
																					
					}//end of condition loop
					
					// For an including filter a matching feature is kept, so the filtered flag is
					// the negation of the match.
					if(includingFilter) {
						isFiltered = !isFiltered;
					}//if
					
							// Bits mark filtered features by their position within the chromosome.
							chrFilterBits.set(index,isFiltered);
							if(isFiltered)
								logRatios[i][index] = Float.NaN;
					
				}
				
				index++;
						
			}//featno loop
			
			//apply design filter
			if(designFilter != null && filterInfo != null) {
				// Every chromosome needs a mask when a design filter is set; a missing mask gives
				// 30893 and a bit beyond the chromosome's feature count gives 30892.
				BitSet bitMap = filterInfo.filterMask.get(chr);
				//this shouldnt happen but just to add validation
				if(bitMap == null) {
					throw new CGHException(30893);
				}
					
				try
				{
					for (int bitIndx = bitMap.nextSetBit(0); bitIndx >= 0 ; bitIndx = bitMap.nextSetBit(bitIndx + 1)) {
						logRatios[i][bitIndx] = Float.NaN;
					}
				}
				catch (ArrayIndexOutOfBoundsException e) {
					throw new CGHException(30892,e);
				}
			}
			
			filterBitMap.put(chr, chrFilterBits);
			
			
		}
		
		// Filter bits are stored on the microarray only when both a feature filter and the array
		// object exist.
		if(featureFilter != null && m != null) {
			m.setFeatureFilterInfoFor(featureFilter, filterBitMap,microArrayId);
			m = null;
		}
	
		// writing the start row of every chromosome
		
		persistenceType.writeFEDetailsData(microArrayId, chrNameWriteString, "ChrStartRow", true);
		
		// Stores each boolean column's bit position under its possibly swapped name, matching how
		// the boolean BitSets are written.
		if(booleanColumnsNames!=null && booleanColumnsNames.length>0)
		{
			HashMap nameIndexMap = new HashMap();
			for(int i =0 ; i < booleanColumnsNames.length ; i++) {
				String columnName = booleanColumnsNames[i];
				if(polarity == -1)
					columnName = swapIfFlipped(booleanColumnsNames[i]);
				nameIndexMap.put(columnName, (Integer)colNameIndexMap.get(booleanColumnsNames[i]));
				
			}
	
			objLogger.debug("Writing Boolean columns Name index Map");
			persistenceType.writeFEDetailsData(microArrayId, nameIndexMap, "BooleanColNameBitIndexMap");
			nameIndexMap = null;
	   	}
		
		// The worker holds the only remaining references to these arrays, so nulling the locals
		// lets the workers free each group as soon as it is written.
		Thread serialzingDataThread =  new Thread(new ThreadToSerialize(microArrayId,
				stringColmsChrWise, 
				integerColmsChrWise, 
				booleanColmsChrWise, 
				floatColmsChrWise,false));
		serialzingDataThread.setDaemon(false);
		serialzingDataThread.start();
		
		stringColmsChrWise = null;
		integerColmsChrWise = null;
		floatColmsChrWise = null;
		booleanColmsChrWise = null;
		
		System.gc();
		
		// Process spikin and control probes
		String[][][] stringColmsChrWiseSpikCtrl = new String[stringColumns.length][2][];	//spikin/cplist
		int[][][] integerColmsChrWiseSpikCtrl = new int[integerColumns.length][2][];
		float[][][] floatColmsChrWiseSpikCtrl = new float[floatColumns.length][2][];
		BitSet[][] booleanColmsChrWiseSpikCtrl = new BitSet[2][];
		ArrayList spikinFeaturesList = new ArrayList();// this contains the spike in FeatureNo
		ArrayList controlProbeList = new ArrayList();
		
		// Without a design both lists stay empty, so no spike-in or control probe rows are
		// written.
		try {
			if(design!=null) {
				// a design stored without spike-in or control probe features keeps the empty lists
				if (design.getSpikinFeatures() != null)
					spikinFeaturesList =  design.getSpikinFeatures();
				objLogger.debug("Spikin features loaded.");
				if (design.getControlProbeFeatures() != null)
					controlProbeList = design.getControlProbeFeatures();
				objLogger.debug("ControlProbes features loaded.");
			}
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000,e).toString());
		}
		
		// Slot 0 of every group holds spike-in features and slot 1 control probes, matching the
		// two labels used by ThreadToSerialize.
		for(int i=0 ; i < stringColumns.length ; i++ ){
			if(stringColmsChrWiseSpikCtrl[i][0] == null)
				stringColmsChrWiseSpikCtrl[i][0] = new String[spikinFeaturesList.size()];
		}
	
		for(int i = 0 ; i < integerColumns.length ; i++ ){
			if(integerColmsChrWiseSpikCtrl[i][0] == null)
				integerColmsChrWiseSpikCtrl[i][0] = new int[spikinFeaturesList.size()];
		}
		for(int i = 0 ; i < floatColumns.length ; i++ ){
			if(floatColmsChrWiseSpikCtrl[i][0] == null)
				floatColmsChrWiseSpikCtrl[i][0] = new float[spikinFeaturesList.size()];									
		}
		
		booleanColmsChrWiseSpikCtrl[0] = new BitSet[spikinFeaturesList.size()];
		
		// Filled the same way as the chromosome rows, including LogRatio negation for swapped
		// arrays.
		for(int spikinIndex = 0 ; spikinIndex < spikinFeaturesList.size() ; spikinIndex++){
			
			Integer featureNo = (Integer)spikinFeaturesList.get(spikinIndex) ;
			Object[] d =  dataMap.remove(featureNo);
			
			if(d == null)
				d = (Object[])preFillDataMap.get(featureNo);
			if(d == null)
				d = db;
			else
				preFillDataMap.put(featureNo, d);
			
			String[] stringRow = (String[]) d[0];
			for (int i=0; i < stringRow.length; i++)
				stringColmsChrWiseSpikCtrl[i][0][spikinIndex] = stringRow[i];
			int[] integerRow = (int[]) d[1];
			for (int i=0; i < integerRow.length; i++)
				integerColmsChrWiseSpikCtrl[i][0][spikinIndex] = integerRow[i];
			float[] floatRow = (float[]) d[2];
			for (int i=0; i < floatRow.length; i++)
				floatColmsChrWiseSpikCtrl[i][0][spikinIndex] = 
				    ((polarity == -1) && ("LogRatio".equals(floatColumnsNames[i]))) ? - floatRow[i] : floatRow[i];
			BitSet booleanRow = (BitSet) d[3];
			booleanColmsChrWiseSpikCtrl[0][spikinIndex] = booleanRow;

		
		}
		
		for(int i=0 ; i < stringColumns.length ; i++ ){
			if(stringColmsChrWiseSpikCtrl[i][1] == null)
				stringColmsChrWiseSpikCtrl[i][1] = new String[controlProbeList.size()];
		}
	
		for(int i = 0 ; i < integerColumns.length ; i++ ){
			if(integerColmsChrWiseSpikCtrl[i][1] == null)
				integerColmsChrWiseSpikCtrl[i][1] = new int[controlProbeList.size()];
		}
		for(int i = 0 ; i < floatColumns.length ; i++ ){
			if(floatColmsChrWiseSpikCtrl[i][1] == null)
				floatColmsChrWiseSpikCtrl[i][1] = new float[controlProbeList.size()];	
		}
		
		booleanColmsChrWiseSpikCtrl[1] = new BitSet[controlProbeList.size()];
		// Control probes reuse preFillDataMap, so a probe already placed in a chromosome still
		// gets its real data.
		for(int cpIndex = 0 ; cpIndex < controlProbeList.size() ; cpIndex++){
			
			int featureNo =   (Integer)controlProbeList.get(cpIndex) ;
			Object[] d =  dataMap.remove(featureNo);
			
			if(d == null)
				d = (Object[]) preFillDataMap.get(featureNo);
			if(d == null)
				d = db;
			else
				preFillDataMap.put(featureNo, d);
			
			String[] stringRow = (String[]) d[0];
			for (int i=0; i < stringRow.length; i++)
				stringColmsChrWiseSpikCtrl[i][1][cpIndex] = stringRow[i];
			int[] integerRow = (int[]) d[1];
			for (int i=0; i < integerRow.length; i++)
				integerColmsChrWiseSpikCtrl[i][1][cpIndex] = integerRow[i];
			float[] floatRow = (float[]) d[2];
			for (int i=0; i < floatRow.length; i++)
				floatColmsChrWiseSpikCtrl[i][1][cpIndex] = 
				    ((polarity == -1) && ("LogRatio".equals(floatColumnsNames[i]))) ? - floatRow[i] : floatRow[i];
			BitSet booleanRow = (BitSet) d[3];
			booleanColmsChrWiseSpikCtrl[1][cpIndex] = booleanRow;
			
		
		}
		
		Thread serialzingSpikinCPThread = new Thread(new ThreadToSerialize(microArrayId,
					stringColmsChrWiseSpikCtrl, 
					integerColmsChrWiseSpikCtrl, 
					booleanColmsChrWiseSpikCtrl, 
					floatColmsChrWiseSpikCtrl,true));
		serialzingSpikinCPThread.setDaemon(false);
		serialzingSpikinCPThread.start();
		
		stringColmsChrWiseSpikCtrl = null;
		integerColmsChrWiseSpikCtrl = null;
		floatColmsChrWiseSpikCtrl = null;
		booleanColmsChrWiseSpikCtrl = null;
		System.gc();
			
		// Replicate merging applies only to the in-memory LogRatio arrays; aberrationType "2" also
		// merges the errors.
		if(intraArrayReplicatesOn) {
			for (int i=0; i < chrNames.length; i++){
				ArrayList replicates = (ArrayList)replicateIndexes.get(chrNames[i]);
				float[] logRatioErrorChr = logRatioErrors[i];
				logRatios[i] = MergeReplicates.mergeLogRatios(logRatios[i], logRatioErrorChr, replicates); 
				if(aberrationType.equalsIgnoreCase("2")) {
					logRatioErrors[i] = MergeReplicates.mergeLogRatios(logRatioErrors[i], replicates);
				}
			}
		}
		// Only arrays of a non-SNP design publish their LogRatio and LogRatioError arrays to the
		// workspace.
		if(!(design instanceof SNPDesign))
		{
			WorkflowCMDController.setWorkspaceSettingForCurrentArray(arrayName,designId,aberrationType, logRatios, logRatioErrors);
		}
		
		//wait for the serializing threads to finish
	    while (serialzingDataThread.isAlive() || serialzingSpikinCPThread.isAlive()){
	       try {
				// Polls every 500 ms until both workers finish, so writeFiles never returns while
				// chrNames or the column names are still being read by them.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				CGHException cghException = new CGHException(1000,e);
				objLogger.error(cghException.toString());
				throw cghException;
				
			} catch (Throwable e) {
				CGHException cghException = new CGHException(1000,e);
				objLogger.error(cghException.toString());
				throw cghException;
			}	         
	
	    }
	    // Worker failures cannot be thrown across threads, so they are reported here through the
	    // flag.
	    if(columnWriteFailed)
	    	throw new CGHException(1000);
	    objLogger.debug("writeFiles() end");
		
	}
	
	/**
	 * Writes one set of per-chromosome or spike-in/control arrays column by column on its own
	 * thread, reading the outer class's column names and chrNames.
	 */
	class ThreadToSerialize implements Runnable {	
			
		String microArrayID;
		String[][][] stringColmsChrWise;
		int[][][] integerColmsChrWise;
		BitSet[][] booleanBitColsChrWise;
		float[][][] floatColmsChrWise;
		boolean isSpikAndControlProbes = false;
		
		public ThreadToSerialize(String microArrId,
		String[][][] stringColmsChrWise,
		int[][][] integerColmsChrWise,
		BitSet[][] booleanBitColsChrWise,
		float[][][] floatColmsChrWise,boolean isSpikAndControlProbes){
			
			objLogger.debug("ThreadToSerialize() isSpikAndControlProbes:="
					+ isSpikAndControlProbes);
			this.microArrayID = microArrId;
			this.stringColmsChrWise = stringColmsChrWise;
			this.integerColmsChrWise = integerColmsChrWise;
			this.booleanBitColsChrWise = booleanBitColsChrWise;
			this.floatColmsChrWise = floatColmsChrWise;
			this.isSpikAndControlProbes = isSpikAndControlProbes;
					
		}
		
		
		public void run(){
			try
			{
				objLogger.debug("run() Started");
				// The chromosome mode writes one array per column and chromosome, labeled with
				// chrNames[i]; the other mode writes slot 0 as "SPIKIN_FEATURES" and slot 1 as
				// "ControlProbes".
				if (!isSpikAndControlProbes)
				{
					objLogger.debug("Writing String Columns");
					
					for (int k = 0; k < stringColmsChrWise.length; k++)
					{
						for (int i = 0; i < stringColmsChrWise[k].length; i++)
						{
							String columnName = stringColumnsNames[k];
							writeFEChrColumnData(microArrayID, stringColmsChrWise[k][i], columnName, false, chrNames[i]);
						}
					}
					
					// Each group is released after writing so its memory can be reclaimed before
					// the next group.
					stringColmsChrWise = null;
			   		System.gc();
					
					for (int k = 0; k < integerColmsChrWise.length; k++)
					{
						for(int i=0 ; i < integerColmsChrWise[k].length ; i++ ){
							writeFEChrColumnData(microArrayID,integerColmsChrWise[k][i], integerColumnsNames[k],false,chrNames[i]);
						}
					}
					
					integerColmsChrWise = null;
					System.gc();
									
					objLogger.debug("Writing Boolean Columns");
					// All boolean columns of a chromosome are written together as one BitSet array
					// under "BitSetArrayOfBoolCols".
					for(int i=0 ; i < booleanBitColsChrWise.length ; i++ ){
						 writeFEChrColumnData(microArrayID,booleanBitColsChrWise[i], "BitSetArrayOfBoolCols",false,chrNames[i]);
					}		
					
					booleanBitColsChrWise = null;
					System.gc();
					
					objLogger.debug("Writing flaot Columns");
					for (int k = 0; k < floatColmsChrWise.length; k++)
					{
						for(int i=0 ; i < floatColmsChrWise[k].length ; i++ ){
							writeFEChrColumnData(microArrayID,floatColmsChrWise[k][i] ,floatColumnsNames[k], false, chrNames[i]);
						}		 
					}
					
					floatColmsChrWise = null;
					System.gc();
					return;
				}
				else{
					for (int k = 0; k < stringColmsChrWise.length; k++)
					{
						writeFEChrColumnData(microArrayID,stringColmsChrWise[k][0] ,stringColumnsNames[k], true,"SPIKIN_FEATURES");  
						writeFEChrColumnData(microArrayID,stringColmsChrWise[k][1] ,stringColumnsNames[k], true,"ControlProbes");
					}
					
					stringColmsChrWise = null;
			   		System.gc();
			   		
					for (int k = 0; k < integerColmsChrWise.length; k++)
					 {
						writeFEChrColumnData(microArrayID,integerColmsChrWise[k][0], integerColumnsNames[k],true,"SPIKIN_FEATURES");
						writeFEChrColumnData(microArrayID,integerColmsChrWise[k][1], integerColumnsNames[k],true,"ControlProbes");
					}
					
					integerColmsChrWise = null;
					System.gc();
									
					objLogger.debug("Writing files S & C:BitSetArrayOfBoolCols");
					writeFEChrColumnData(microArrayID,booleanBitColsChrWise[0], "BitSetArrayOfBoolCols",true,"SPIKIN_FEATURES");
					writeFEChrColumnData(microArrayID,booleanBitColsChrWise[1], "BitSetArrayOfBoolCols",true,"ControlProbes");
					
					booleanBitColsChrWise = null;
					System.gc();
					
					objLogger.debug("Writing float Columns");
					for (int k = 0; k < floatColmsChrWise.length; k++)
					{
						writeFEChrColumnData(microArrayID,floatColmsChrWise[k][0] ,floatColumnsNames[k], true,"SPIKIN_FEATURES");
						writeFEChrColumnData(microArrayID,floatColmsChrWise[k][1] ,floatColumnsNames[k], true,"ControlProbes"); 
					}		 
					
					floatColmsChrWise = null;
					System.gc();
	
				}
	
				
				objLogger.debug("run() end");
			}catch (Throwable e)
			{
				// Write failures are already recorded by writeFEChrColumnData; anything else
				// thrown here is only logged.
				objLogger.error(new CGHException(1000,e).toString());
			}
		}
	}
	
	/**
	 * Opens the file on first use, then reads the next chunk into a new buffer; a read failure is
	 * logged and leaves bytesRead unchanged.
	 */
	private void readNextChunk() throws CGHException {
		if(fileInputStream == null){
			try {
				fileInputStream = new FileInputStream(fileName);
			    fileChannel = fileInputStream.getChannel();
			} catch (FileNotFoundException e) {
				throw new CGHException(5155);
			}
			
			int fileSize  = (int) new File(fileName).length();
					
			 bytesTOBeread = fileSize < chunkSize ? fileSize : chunkSize;
			
		}
	    try {
	    	 // At end of file the channel returns -1; the previous buffer is restored so nextByte
	    	 // still has a buffer to index.
	    	 ByteBuffer savedBuffer = byteBuffer;
	    	byteBuffer = ByteBuffer.allocate(bytesTOBeread);
	    	objLogger.debug("Reading chunk of file: " + bytesTOBeread);
			bytesRead = fileChannel.read ( byteBuffer );
			if(bytesRead == -1)
				byteBuffer = savedBuffer;
	    } catch (IOException e) {
			objLogger.error(new CGHException(1000,e).toString());
		}
	}
	
	/**
	 * Returns the byte at bufferIndex without advancing it; callers move bufferIndex themselves.
	 */
	private byte nextByte() throws CGHException
	{
		if (byteBuffer == null || bufferIndex == bytesRead)
		{
			readNextChunk();
			bufferIndex = 0;
		}
		// Absolute get, so the buffer's own position after the channel read does not matter.
		return byteBuffer.get(bufferIndex);
	}
	
	
	/**
	 * Called from the serialization threads; errors set columnWriteFailed instead of propagating,
	 * so one failed column does not stop the remaining writes.
	 */
	public void writeFEChrColumnData(String microArrayId,Object data,String columnName, boolean isSpikAndControlProbes,String chr)
	{
		if(polarity == -1)
			columnName = swapIfFlipped(columnName);
		
		try
		{
			persistenceType.writeColumnDataForChr(microArrayId, columnName, isSpikAndControlProbes, chr, data);
		}catch(CGHException exp)
		{
				columnWriteFailed = true;
				objLogger.error("Error while writing column data: " + exp.getMessage());
				exp.printStackTrace();
		}catch (Throwable e)
		{
			columnWriteFailed = true;
			objLogger.error(new CGHException(1000,e).toString());
		}
		
	}
	
	/**
	 * Releases the Started_ lock if one was taken and rolls back the transaction; a failed release
	 * is only logged.
	 */
	private void abortImport(FileLock lock)
	{
		try
		{
			if(lock != null)
				lock.release();
		}catch(IOException e)
		{
			objLogger.warn("Importing array ..could not release lock " + e);
		}
		persistenceType.rollBackTransaction();
	}
	
	//Polarity Helper
	private String swapIfFlipped(String columnName)
	{
		// Any polarity other than 1 is treated as swapped; names missing from swapMap, or a null
		// swapMap, leave the name unchanged.
		if(polarity == 1)
			return columnName;
		
		if(swapMap != null)
		{
			String warpedName = swapMap.get(columnName);
			if(warpedName != null)
			{
				return warpedName;
			}
		}
		
		return columnName;
	}
	
	
}
