/*
 * Loads a tab-delimited genomic track file into one RefseqInfo per chromosome, kept in a TreeMap
 * ordered by ChromosomeSorter. openFile or openFileForLiftOver must run first. It stores the path,
 * loads the chromosome names allowed for the build named in the WorkSpace, and scans until one
 * usable row proves the file, recording any header line, its column positions, the description and
 * the column count. readAllAnnotations or readAllAnnotationsForLiftOver then rereads the file,
 * groups accepted rows by chromosome and builds the parallel arrays and optional column lists,
 * taking the header-driven path when a header was seen. The column count is a static field, so
 * every instance reads and writes the same value.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TrackImporter 
{
	private static Logger objLogger = Logger.getLogger(TrackImporter.class.getName());
	/**
	 * Case-sensitive prefixes that mark a data row in headerless files when rows are grouped. A
	 * row must still match a name from loadValidChr exactly, so 'CHR1' passes the prefix test but
	 * is kept only if the build lists 'CHR1'.
	 */
	private static final String CHR_l = "chr";
	private static final String CHR_U = "CHR";
	private static final String CHR_T = "Chr";
	/**
	 * Key searched for by checkForDescription. During validation a line holding it is also kept
	 * out of the header check, so a 'track ... description=' line before the header is not taken
	 * for a bad header.
	 */
	private static final String DESC = "description=";
	/**
	 * Stays 'NA' unless checkForDescription finds the key. After a match that lacks both quotes it
	 * holds the cut text and descriptionFound stays false, so a later line may still overwrite it.
	 */
	private String description = "NA";
	/**
	 * Set once a quoted description is taken; after that no line is checked for the key again.
	 */
	private boolean descriptionFound = false;
	/**
	 * Static, so shared by every instance. Each validation step sets it to the field count of the
	 * line it just split, and the headerless read passes use it as the bound of the optional
	 * columns for every row. Example: if validation stops at a 6-field row, only columns 4 and 5
	 * are read as optional columns.
	 */
	private static int noOfColumns = 0;
	private String trackFileName;
	
	/**
	 * Result of the read passes, keyed by chromosome name; a later read replaces the entry for a
	 * chromosome it sees again.
	 */
	private TreeMap<String, RefseqInfo> map = null;

	/**
	 * Chromosome names allowed for the build chosen in the WorkSpace. It is null until
	 * loadValidChr succeeds, and membership is an exact, case-sensitive list lookup.
	 */
	private ArrayList<String> validChromosomes;
	
	/**
	 * Rows accepted by the line readers. It is never reset, so a second read on the same instance
	 * adds to it.
	 */
	private int annotationCount = 0;
	/**
	 * Raw fields of the header line, set once by validation. When it is non-null the read passes
	 * switch to readAllAnnotationsWithExtraColumns.
	 */
	private String[] headers=null;
	/**
	 * Maps each lower-cased, trimmed header name to its column index, e.g. 'Chromosome, Start,
	 * Stop, Name, Score' gives chromosome=0 through score=4. Validation rejects a header that
	 * repeats a name, so each index is unique.
	 */
	private Map<String, Integer> headersMap = new HashMap<String, Integer>();
	public Map<String, Integer> getHeadersMap() {
		return headersMap;
	}

	public void setHeadersMap(Map<String, Integer> headersMap) {
		this.headersMap = headersMap;
	}

	/**
	 * Joins the lower-cased, trimmed header names, each followed by a comma, e.g.
	 * 'Chromosome','Start','Stop','Name' gives 'chromosome,start,stop,name,'. With no header line
	 * it returns a single space. As a side effect it puts each name and its index into headersMap
	 * again.
	 */
	public String getHeaders() {
		StringBuilder str = new StringBuilder();
		if(headers!=null){
			int count=0;
			for(String header:headers){
				str.append(header.trim().toLowerCase()+",");
				headersMap.put(header.trim().toLowerCase(), count++);
			}
		}
		else{
			str.append(" ");
		}
		return str.toString();
	}
	
	
	/**
	 * @return the noOfColumns
	 */
	public int getNoOfColumns() {
		// Returns the shared static count, so it reflects the last line any instance validated or
		// the last value set.
		return noOfColumns;
	}

	/**
	 * @param noOfColumns the noOfColumns to set
	 */
	public void setNoOfColumns(int noOfColumns) {
		// Writes the static field, so the new value is seen by every instance.
		TrackImporter.noOfColumns = noOfColumns;
	}

	public TrackImporter()
	{
		// The comparator decides the order of chromosome keys in the result; the map starts empty
		// and only the read passes fill it.
		map = new TreeMap<String, RefseqInfo>(new ChromosomeSorter());
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This will give valid chromosome according to
	 * selected workspace.
	 */
	public void loadValidChr() {
		// Looks up the build name stored under BUILD_NAME_FOR_IMPORT and copies that build's
		// chromosome names into a new list. A null result keeps the previous list, or null. Any
		// exception is only logged, so callers must cope with validChromosomes still being null.
		try {
			
			// 2003: workspace key of the genome build
			String[] chromosomes = GenomeBuild.getAllChromosomes((String)WorkSpace.getInstance().get(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT));
            
            if(chromosomes != null) {
                validChromosomes = new ArrayList<String>();
                for (int i = 0; i < chromosomes.length; i++) {
					validChromosomes.add(chromosomes[i]);
				}
            }
            
          } 
		  catch(Exception e) {
			  objLogger.error(e);
		  }
	}
	
	/**
	 * validate supplied track file
	 */
	private boolean validateTrackFile() {
		// Returns true at the first data row whose chromosome is in the build list and whose start
		// and stop parse as int. It returns false if the header check fails, a header name
		// repeats, the file ends first, reading throws or no path is set. On the way it records
		// headers, headersMap, noOfColumns and the description, which the read passes rely on.
		if(trackFileName != null) {
			// Reloaded on each validation, so the list follows the build currently set in the
			// WorkSpace.
			loadValidChr();
			FileReader fr = null;
			BufferedReader br = null;
			String str = null;
			try {
				// FileReader decodes with the platform default charset.
				fr = new FileReader(new File(trackFileName));
				br = new BufferedReader(fr);
				while((str = br.readLine()) != null) {
					
					if(str.trim().length() > 0) {
						// A line whose second tab field parses as an int is read as a row with
						// fixed positions chromosome, start and stop, even after a header was
						// seen. The second field is not trimmed here, so ' 100' fails isInteger
						// and the line falls through to the header branches.
						if(str.split("\t").length > 2 && isInteger(str.split("\t")[1])){
							// The -1 limit keeps trailing empty fields, so 'chr1, 1, 2, g'
							// followed by two empty tab fields counts 6 columns, not 4.
							String[] tokens = str.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4){
								String sChrName = tokens[0].trim();
							    String sStartPosition = tokens[1].trim();
								String sEndPosition = tokens[2].trim();
								try {
									// Parsed only as a check. A value beyond int range, such as
									// 2147483648, throws and the row is skipped rather than
									// accepted.
									Integer.parseInt(sStartPosition);
									Integer.parseInt(sEndPosition);
									
									// A row on a chromosome that the build does not list is passed
									// over, and the scan goes on.
									if(validChromosomes != null && validChromosomes.indexOf(sChrName) != -1)
									    return true;
								}
								catch(Exception e) {
									continue;
								}
							}
							else
								continue;
						}
						else if(!(str.trim().equalsIgnoreCase("title")) && headers==null && !(str.startsWith("track") || str.contains(DESC))){
							// Case-insensitive prefix test on chromosome, start, stop and name
							// separated by tabs. A header with these columns in another order, or
							// a stray text line, returns false.
							if(!(str.toLowerCase().startsWith("chromosome\tstart\tstop\tname")))
								return false;
							String[] tokens = str.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4 && headers==null){
								headers = tokens;
								
								// Indexes are positions in the header line. A name repeated after
								// trimming and lower-casing, such as two 'score' columns, rejects
								// the file.
								int index=0;
								for(String header:headers){
									if(headersMap.containsKey(header.trim().toLowerCase())){
										return false;
									}
									headersMap.put(header.trim().toLowerCase(), index++);
								}
									
							}
							
						}
						else if(!(str.trim().equalsIgnoreCase("title")) && headers!=null){
							// After a header, rows whose second field is not an int are located
							// through the header positions. A line such as 'track ...' also lands
							// here and is skipped when it has fewer than 4 fields. The field
							// lookups sit outside the inner try, so a row shorter than the header
							// positions throws to the outer catch, and validation ends with false.
							String[] tokens = str.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4){
								String sChrName = tokens[headersMap.get("chromosome")].trim();
							    String sStartPosition = tokens[headersMap.get("start")].trim();
								String sEndPosition = tokens[headersMap.get("stop")].trim();
								try {
									Integer.parseInt(sStartPosition);
									Integer.parseInt(sEndPosition);
									
									if(validChromosomes != null && validChromosomes.indexOf(sChrName) != -1)
									    return true;
								}
								catch(Exception e) {
									continue;
								}
							}
							else
								continue;
						
						}
							
						else if(!(descriptionFound))
							checkForDescription(str);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				// Errors are logged with code 1000 and swallowed; the method then returns false.
				objLogger.error(new CGHException(1000, e));
			}
			finally {
				// Any failure while closing is ignored so that it cannot change the result.
				try {
					if(br != null)
						br.close();
					if(fr != null)
						fr.close();
				}
				catch(Exception e) {	}
			}
		}
		return false;
	}
	
	/**
	 * validate supplied track file
	 */
	private boolean validateTrackFileForLiftOver() {
		// Runs the same scan as validateTrackFile, with two differences. Lines holding '#' are
		// skipped or fail the file, depending on a property. A byte order mark is removed, and the
		// stripped line is what gets split and checked.
		if(trackFileName != null) {
			loadValidChr();
			FileReader fr = null;
			BufferedReader br = null;
			String str = null;
			try {
				fr = new FileReader(new File(trackFileName));
				br = new BufferedReader(fr);
				// The property is false when unset. It decides what a '#' anywhere in a line does:
				// true skips the line and false rejects the whole file. The test runs on the raw
				// line, before blank lines are dropped.
				boolean allowFailed=CGHUtil.getProperty("ALLOW_FAILED_ANNOTATIONS_TO_BE_IMPORTED",false);
				while((str = br.readLine()) != null) {
					if(allowFailed){
						if(str.startsWith("#") || str.contains("#"))
							continue;
					}
					else if(str.startsWith("#") || str.contains("#"))
						return false;
					// drop a UTF-8 byte order mark read in a single-byte charset
					String line=str.replaceAll("\u00ef\u00bb\u00bf","");
					if(line.trim().length() > 0) {
						// From here the checks match validateTrackFile, applied to the stripped
						// line.
						if(line.split("\t").length > 2 && isInteger(line.split("\t")[1])){
							String[] tokens = line.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4){
								String sChrName = tokens[0].trim();
							    String sStartPosition = tokens[1].trim();
								String sEndPosition = tokens[2].trim();
								try {
									Integer.parseInt(sStartPosition);
									Integer.parseInt(sEndPosition);
									
									if(validChromosomes != null && validChromosomes.indexOf(sChrName) != -1)
									    return true;
								}
								catch(Exception e) {
									// After a parse failure the loop moves on to the next line, so
									// the row counts as skipped.
									System.out.println();
								}
							}
							else
								continue;
						}
						else if(!(line.trim().equalsIgnoreCase("title")) && headers==null && !(line.startsWith("track") || line.contains(DESC))){
							// Case-insensitive prefix test, as in validateTrackFile; any other
							// first non-data line rejects the file.
							if(!(line.toLowerCase().startsWith("chromosome\tstart\tstop\tname")))
								return false;
							String[] tokens = line.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4 && headers==null){
								headers = tokens;
								
								int index=0;
								for(String header:headers){
									if(headersMap.containsKey(header.trim().toLowerCase())){
										return false;
									}
									headersMap.put(header.trim().toLowerCase(), index++);
								}
									
							}
							
						}
						else if(!(line.trim().equalsIgnoreCase("title")) && headers!=null){
							String[] tokens = line.split("\t", -1);
							noOfColumns = tokens.length;
							if(noOfColumns >= 4){
								String sChrName = tokens[headersMap.get("chromosome")].trim();
							    String sStartPosition = tokens[headersMap.get("start")].trim();
								String sEndPosition = tokens[headersMap.get("stop")].trim();
								try {
									Integer.parseInt(sStartPosition);
									Integer.parseInt(sEndPosition);
									
									if(validChromosomes != null && validChromosomes.indexOf(sChrName) != -1)
									    return true;
								}
								catch(Exception e) {
									System.out.println();
								}
							}
							else
								continue;
						
						}
							
						else if(!(descriptionFound))
							checkForDescription(line);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e));
			}
			finally {
				try {
					if(br != null)
						br.close();
					if(fr != null)
						fr.close();
				}
				catch(Exception e) { System.out.println();	}
			}
		}
		return false;
	}
	/**
	 * This helper method will validate values given is Int or not
	 * @param input
	 */
	public static boolean isInteger( String input )  
	{  
	   // Accepts only what Integer.parseInt accepts: an optional sign and digits within int range,
	   // with no spaces. '12' and '-3' pass; ' 12', '1.5' and '3000000000' fail. A null input
	   // makes parseInt throw NumberFormatException, so it also yields false.
	   try  
	   {  
	      Integer.parseInt( input );  
	      return true;  
	   }  
	   catch( NumberFormatException e )  
	   {  
	      return false;  
	   }  
	}
	
	
	/**
	 * check whether the track file has description or not
	 * @param inputStr
	 */
	private void checkForDescription(String inputStr)
	{
		// Takes the text between the first two double quotes after the key. Example: track name=x
		// description="My track" finds the key at 13 and cuts from 14, giving escription="My
		// track". It then finds quotes at 11 and 20 and keeps 'My track'.
		int descStartindex = inputStr.trim().indexOf(DESC);		
		if(descStartindex > -1)
		{
			description = inputStr.substring(descStartindex + 1, inputStr.length());
			int fromindex = description.trim().indexOf('"');
			int toindex = description.trim().indexOf('"', fromindex + 1);
			if(fromindex > -1 && toindex > -1)
			{
				description = description.substring(fromindex + 1, toindex);
				descriptionFound = true;
			}
		}
	}
	
	/**
	 * open track file
	 * @param trackFileName
	 * @throws CGHException 
	 */
	public boolean openFile(String trackFileName) throws CGHException
	{
		// Returns true only when validation finds a usable row. A failed validation and any
		// exception both end in CGHException 80762, so callers never receive false.
		this.trackFileName = trackFileName;
		try
		{
			if(validateTrackFile())
			{
				return true;
			}
		}
		catch (Exception e) {
			throw new CGHException(80762);
		}
		
		
		throw new CGHException(80762);
	}
	
	/**
	 * open track file
	 * @param trackFileName
	 */
	public boolean openFileForLiftOver(String trackFileName) 
	{
		// Returns false instead of throwing when validation fails. An exception escaping
		// validation is logged at debug level and treated as success.
		this.trackFileName = trackFileName;
		try
		{
			if(validateTrackFileForLiftOver())
			{
				return true;
			}
		}
		catch (Exception e) {
			objLogger.debug(e.getMessage());
			return true;
		}
		
		
		return false;
	}

	/**
	 * Returns the live map, not a copy. It stays empty until a read pass has run.
	 */
	public TreeMap<String, RefseqInfo> getRefSeqInfoMap() {
		return map;
	}

	/**
	 * Requires an open call first: headers chooses the header path, and the static noOfColumns
	 * bounds the optional columns read for every row. Headerless rows are grouped by chromosome,
	 * and each group becomes one RefseqInfo whose arrays and lists share the row order, so index i
	 * in every list belongs to row i.
	 */
	public void readAllAnnotations() {
		if(headers!=null){
			readAllAnnotationsWithExtraColumns();
			setNoOfColumns(noOfColumns);
		}else{
			HashMap<String, ArrayList<ArrayList<String>>> annotMap = readValidLines();
			Iterator<String> iterator = annotMap.keySet().iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<ArrayList<String>> annotationList = annotMap.get(key);
				RefseqInfo annot = new RefseqInfo();
				String[] symbolArray = new String[annotationList.size()];
				// One slot per row of this chromosome. startStop[i] holds start then stop as
				// written, with no reordering on this path.
				double[][] startStop = new double[annotationList.size()][2];
				int i = 0;
				ArrayList<String> item = null;
				// Each row must add exactly one entry to each list in play before the next row
				// starts. add(i, ...) throws IndexOutOfBoundsException when a list holds fewer
				// than i entries.
				ArrayList<Object> colScore = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colStrand = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colThickStart = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colThickEnd = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colItemRgb = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockCount = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockSize = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockStarts = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpCount = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpIds = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpScores = new ArrayList<Object>(symbolArray.length);
				String str = null;
				
				// If a row fails in start, stop or name, the outer catch logs it and gives that row
				// placeholders in the optional columns. The row keeps a zero start and stop and a null symbol.
				while(i < symbolArray.length) {
					try{
						item = annotationList.get(i);
						// Fields 1 and 2 are start and stop, field 3 is the name, and 'µ' in the
						// name becomes 'u'.
						startStop[i][0] = Double.parseDouble(item.get(1));
						startStop[i][1] = Double.parseDouble(item.get(2));
						symbolArray[i] = item.get(3).replace("µ", "u");
						// Walks the optional columns by fixed position. Columns 10, 11, 13 and 14
						// have no branch of their own because they are consumed together with 9
						// and 12.
						for(int colIndex = 4;colIndex < noOfColumns; colIndex++){
							try{
								if(colIndex == 4){
									// The score is appended rather than put at i; both give the
									// same result while the list holds i entries.
									colScore.add(Double.parseDouble(item.get(4)));
								}else if(colIndex == 5){
									try{
										// A strand other than '+' or '-', or a row too short to
										// have one, ends the row's optional columns. The row gets
										// ' ' plus placeholders for every later column the count
										// covers, and the break leaves the column loop. Example
										// with noOfColumns 9: strand '.' yields ' ', NaN, NaN and
										// ''.
										if(item.size() < 6 || (!item.get(5).equalsIgnoreCase("+") && !item.get(5).equalsIgnoreCase("-"))){
											colStrand.add(i,  " ");
											if(noOfColumns > 6) colThickStart.add(i, Double.NaN);
											if(noOfColumns > 7) colThickEnd.add(i, Double.NaN);
											if(noOfColumns > 8) colItemRgb.add(i, ""); 
											if(noOfColumns > 9) {
												colBlockCount.add(i, 0);
												colBlockSize.add(i, new double[]{0.0});
												colBlockStarts.add(i, new double[]{0.0});
											}
											if(noOfColumns > 12) {
												colExpCount.add(i, 0);
												colExpIds.add(i, new int[]{0});
												colExpScores.add(i, new double[]{0.0});
											}
											break;
										}
									}catch(Exception e){
										objLogger.error(e);
										e.printStackTrace();
									}
									colStrand.add(i,  item.get(5));
								}else if(colIndex == 6){
									colThickStart.add(i, Double.parseDouble(item.get(6)));
								}else if(colIndex == 7){
									colThickEnd.add(i,Double.parseDouble(item.get(7)));
								}else if(colIndex == 8){
									str = item.get(8);
									// Colour names map to RGB strings, ignoring case: Amp or blue,
									// Del or red, and LOH or teal. Any other text is kept as
									// written.
									if(str.equalsIgnoreCase("Amp") || str.equalsIgnoreCase("blue"))
										str = "0,0,255";
									else if(str.equalsIgnoreCase("Del") || str.equalsIgnoreCase("red"))
										str = "255,0,0";
									else if(str.equalsIgnoreCase("LOH") || str.equalsIgnoreCase("teal"))
										str = "0,102,102";
									colItemRgb.add(i, str);
								}else if(colIndex == 9){
									// Reads the block count, then that many comma-separated sizes
									// from field 10 and starts from field 11. Fewer tokens than
									// the count make nextToken throw, and the catch stores 0 and
									// {0.0} in all three lists.
									int blockCount = Integer.parseInt(item.get(9));
									double[] blockSizes = new double[blockCount];
									double[] blockStarts = new double[blockCount];
									StringTokenizer blockSizeTokens = new StringTokenizer(item.get(10),",");
									StringTokenizer blockStartsTokens = new StringTokenizer(item.get(11),",");
									for(int a = 0; a < blockCount;a++){
										blockSizes[a] = Double.parseDouble(blockSizeTokens.nextToken());
										blockStarts[a] = Double.parseDouble(blockStartsTokens.nextToken());
			        				}
									colBlockCount.add(i, blockCount);
									colBlockSize.add(i, blockSizes);
									colBlockStarts.add(i, blockStarts);
								}
								else if(colIndex == 12){
									// Experiments follow the same pattern: the count is in field
									// 12, ids in field 13 and scores in field 14.
									int expCount = Integer.parseInt(item.get(12));
									int[] expIds = new int[expCount];
									double[] expScores = new double[expCount];
									StringTokenizer expIdsTokenizer = new StringTokenizer(item.get(13),",");
									StringTokenizer expScoresTokenizer = new StringTokenizer(item.get(14),",");
									for(int a = 0;a<expCount;a++){
										expIds[a]=Integer.parseInt(expIdsTokenizer.nextToken());
										expScores[a]=Double.parseDouble(expScoresTokenizer.nextToken());
									}
									colExpCount.add(i,expCount);
									colExpIds.add(i, expIds);
									colExpScores.add(i, expScores);
								}
							}catch (Exception | OutOfMemoryError e) {
								// Stores the placeholder for the failed column so this row still
								// has its entry there, and the loop goes on with the next column.
								// Example: score 'n/a' stores NaN, and the strand is still read.
								// OutOfMemoryError is caught as well, so an array sized from a
								// count too large to allocate also falls back to placeholders.
								objLogger.error(e);
								if(colIndex == 4) colScore.add(i, Double.NaN);
								if(colIndex == 5) colStrand.add(i, " ");
								if(colIndex == 6) colThickStart.add(i, Double.NaN);
								if(colIndex == 7) colThickEnd.add(i, Double.NaN);
								if(colIndex == 8) colItemRgb.add(i, "");
								if(colIndex == 9) {
									colBlockCount.add(i, 0);
									colBlockSize.add(i, new double[]{0.0});
									colBlockStarts.add(i, new double[]{0.0});
								}
								if(colIndex == 12) {
									colExpCount.add(i, 0);
									colExpIds.add(i, new int[]{0});
									colExpScores.add(i, new double[]{0.0});
								}
							}
						}
					} catch (Exception e) {
						objLogger.error(e);
						addPlaceholdersForFailedRow(i, colScore, colStrand, colThickStart, colThickEnd, colItemRgb, colBlockCount,
								colBlockSize, colBlockStarts, colExpCount, colExpIds, colExpScores);
					}
					i++;
				}
				annot.setSymbol(symbolArray);
				annot.setStartStop(startStop);
				// A list is stored only when at least one row reached its column. The third
				// argument is 0 for the int-based lists, 1 for the double-based lists and 2 for
				// the string lists.
				if(colScore.size() > 0) annot.putOptionalField(RefseqInfo.SCORE, colScore, 1);
				if(colStrand.size() > 0) annot.putOptionalField(RefseqInfo.STRAND, colStrand, 2);
				if(colThickStart.size() > 0) annot.putOptionalField(RefseqInfo.THICK_START, colThickStart, 1);
				if(colThickEnd.size() > 0) annot.putOptionalField(RefseqInfo.THICK_END, colThickEnd, 1);
				if(colItemRgb.size() > 0) annot.putOptionalField(RefseqInfo.ITEM_RGB, colItemRgb, 2);
				if(colBlockCount.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_COUNT, colBlockCount, 0);
				if(colBlockSize.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_SIZE, colBlockSize, 1);
				if(colBlockStarts.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_STARTS, colBlockStarts, 1);
				if(colExpCount.size() > 0) annot.putOptionalField(RefseqInfo.EXP_COUNT, colExpCount, 0);
				if(colExpIds.size() > 0) annot.putOptionalField(RefseqInfo.EXP_IDS, colExpIds, 0);
				if(colExpScores.size() > 0) annot.putOptionalField(RefseqInfo.EXP_SCORES, colExpScores, 1);
				// Replaces any earlier entry for the same chromosome.
				map.put(key, annot);
			}
		}
	}
	
	/**
	 * Gives a row that failed in readAllAnnotations or readAllAnnotationsForLiftOver placeholders in the optional
	 * columns it had not reached, so the later rows' values stay at their own index.
	 */
	private void addPlaceholdersForFailedRow(int i, ArrayList<Object> colScore, ArrayList<Object> colStrand,
			ArrayList<Object> colThickStart, ArrayList<Object> colThickEnd, ArrayList<Object> colItemRgb,
			ArrayList<Object> colBlockCount, ArrayList<Object> colBlockSize, ArrayList<Object> colBlockStarts,
			ArrayList<Object> colExpCount, ArrayList<Object> colExpIds, ArrayList<Object> colExpScores) {
		// A list gets a placeholder only when it still holds exactly i entries, meaning the row
		// had not added to it before failing, and only for positions that noOfColumns reaches.
		// Example: with noOfColumns 6 and a row whose start is 'x', score gets NaN and strand gets
		// ' ', and nothing else changes.
		if(noOfColumns > 4 && colScore.size() == i) colScore.add(i, Double.NaN);
		if(noOfColumns > 5 && colStrand.size() == i) colStrand.add(i, " ");
		if(noOfColumns > 6 && colThickStart.size() == i) colThickStart.add(i, Double.NaN);
		if(noOfColumns > 7 && colThickEnd.size() == i) colThickEnd.add(i, Double.NaN);
		if(noOfColumns > 8 && colItemRgb.size() == i) colItemRgb.add(i, "");
		if(noOfColumns > 9 && colBlockCount.size() == i) colBlockCount.add(i, 0);
		if(noOfColumns > 9 && colBlockSize.size() == i) colBlockSize.add(i, new double[]{0.0});
		if(noOfColumns > 9 && colBlockStarts.size() == i) colBlockStarts.add(i, new double[]{0.0});
		if(noOfColumns > 12 && colExpCount.size() == i) colExpCount.add(i, 0);
		if(noOfColumns > 12 && colExpIds.size() == i) colExpIds.add(i, new int[]{0});
		if(noOfColumns > 12 && colExpScores.size() == i) colExpScores.add(i, new double[]{0.0});
	}

	/**
	 * Counts the four fixed columns plus each known optional header that is present. Example:
	 * chromosome, start, stop, name, score, strand and myCol give 6.
	 */
	public int getColumnsCount(){
		int count=4;
		if(headersMap.containsKey("score"))
			count++;
		if(headersMap.containsKey("strand"))
			count++;
		if(headersMap.containsKey("thick_start"))
			count++;
		if(headersMap.containsKey("thick_end"))
			count++;
		if(headersMap.containsKey("item_rgb"))
			count++;
		if(headersMap.containsKey("block_count"))
			count++;
		if(headersMap.containsKey("block_size"))
			count++;
		if(headersMap.containsKey("block_starts"))
			count++;
		if(headersMap.containsKey("exp_count"))
			count++;
		if(headersMap.containsKey("exp_ids"))
			count++;
		if(headersMap.containsKey("exp_scores"))
			count++;
		
		return count;
	}
	
	/**
	 * Header-driven read. Each row is walked over the header positions, and each position is
	 * routed by the header name found there, so the known columns may appear in any order. Values
	 * that are missing or fail to parse become placeholders (0, ' ', NaN, '-', {0.0}, {0}), which
	 * keeps the lists aligned by row.
	 */
	public void readAllAnnotationsWithExtraColumns() {
		HashMap<String, ArrayList<ArrayList<String>>> annotMap = readValidLinesWithExtraColumns();
		
		// Counts the headers beyond the fixed four and the eleven known optional names; e.g. 7
		// headers with only score and strand known gives 7 - 6 = 1.
		int extraColCount=headersMap.size()-getColumnsCount();
		
		Iterator<String> iterator = annotMap.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<ArrayList<String>> annotationList = annotMap.get(key);
			RefseqInfo annot = new RefseqInfo();
			String[] symbolArray = new String[annotationList.size()];
			double[][] startStop = new double[annotationList.size()][2];
			
			
			ArrayList<Object> colScore = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colStrand = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colThickStart = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colThickEnd = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colItemRgb = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colBlockCount = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colBlockSize = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colBlockStarts = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colExpCount = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colExpIds = new ArrayList<Object>(symbolArray.length);
			ArrayList<Object> colExpScores = new ArrayList<Object>(symbolArray.length);
			// One list per extra column, filled by header position and later stored under that
			// header's name.
			List<ArrayList<Object>> extraColumnsData=new ArrayList<ArrayList<Object>>();
			for(int a=0;a<extraColCount;a++){
				extraColumnsData.add(new ArrayList<Object>(symbolArray.length));
			}
			
			for(int i = 0; i < symbolArray.length;i++) {
				// This is the static count left by validation, not this row's length.
				if(noOfColumns >= 4){
				try{
					ArrayList<String> item=annotationList.get(i);
					
			for(int j = 0;j < headersMap.size(); j++) {
				try{
					// Start and stop are taken as absolute values, so '-100' becomes 100. They are
					// swapped when both are set and out of order, whichever column comes first.
					// Example: start 500 then stop 200 becomes [200, 500]. A zero value never
					// triggers the swap, since 0.0 counts as not yet set.
					if(headersMap.containsKey("start") && j == headersMap.get("start")){
							startStop[i][0]=Math.abs(Double.parseDouble(item.get(headersMap.get("start"))));
					if(startStop[i][1]!=0.0 && startStop[i][1]<startStop[i][0]){
                                                double temp=startStop[i][1];
                                                startStop[i][1]=startStop[i][0];
                                                startStop[i][0]=temp;
						}
					}
					else if(headersMap.containsKey("stop") && j== headersMap.get("stop")){
							startStop[i][1] = Math.abs(Double.parseDouble(item.get(headersMap.get("stop"))));
							
							if(startStop[i][0]!=0.0 && startStop[i][1]<startStop[i][0])	{
                                                 double temp=startStop[i][1];
                                                        startStop[i][1]=startStop[i][0];
                                                        startStop[i][0]=temp;
							}
					}else if(headersMap.containsKey("name") && j == headersMap.get("name")){
						symbolArray[i] = item.get(headersMap.get("name")).replace("µ", "u");
					}else if(headersMap.containsKey("score") && j == headersMap.get("score")){
						try{
							// A score that does not parse becomes the integer 0, whereas the
							// headerless path uses NaN.
							colScore.add(i, Double.parseDouble(item.get(headersMap.get("score"))));
						}catch(Exception e){
							colScore.add(i, 0);
						}
					}else if(headersMap.containsKey("strand") && j == headersMap.get("strand")){
							// Any value other than '+' or '-' becomes ' '.
							if(item.get(headersMap.get("strand")).equalsIgnoreCase("+") || item.get(headersMap.get("strand")).equalsIgnoreCase("-")){
								colStrand.add(i,  item.get(headersMap.get("strand")));
							}else{
								colStrand.add(i,  " ");
							}
					}else if(headersMap.containsKey("thick_start") && j == headersMap.get("thick_start")){
						 try{
							colThickStart.add(i, Double.parseDouble(item.get(headersMap.get("thick_start"))));
						  }catch(Exception e){
							colThickStart.add(i, Double.NaN);
						  }
					 }else if(headersMap.containsKey("thick_end") && j == headersMap.get("thick_end")){
					  try{
						colThickEnd.add(i,Double.parseDouble(item.get(headersMap.get("thick_end"))));
					  }
					  catch(Exception e){
						 colThickEnd.add(i, Double.NaN);
					   }
					}else if(headersMap.containsKey("item_rgb") && j == headersMap.get("item_rgb")){
				     // An empty colour becomes '-'; named colours are mapped as in the headerless
				     // path.
				     if(item.get(headersMap.get("item_rgb")).equals("")){
						  colItemRgb.add(i, "-");
					   }else{
						String str = item.get(headersMap.get("item_rgb"));
						if(str.equalsIgnoreCase("Amp") || str.equalsIgnoreCase("blue"))
							str = "0,0,255";
						else if(str.equalsIgnoreCase("Del") || str.equalsIgnoreCase("red"))
							str = "255,0,0";
						else if(str.equalsIgnoreCase("LOH") || str.equalsIgnoreCase("teal"))
							str = "0,102,102";
						colItemRgb.add(i, str);
						}
					 }else if(headersMap.containsKey("block_count") && j == headersMap.get("block_count")){
						 try{
                                                           
							colBlockCount.add(i, Integer.parseInt(item.get(headersMap.get("block_count"))));
						  }catch(Exception e){
							colBlockCount.add(i,0);
						  }
					}else if(headersMap.containsKey("block_size") && j == headersMap.get("block_size")){
						 try{
							// The array length and the loop bound both come from this row's
							// block_count field. A missing or non-numeric count, or fewer tokens
							// than the count, stores {0.0}.
							double[] blockSizes = new double[Integer.parseInt(item.get(headersMap.get("block_count")))];
							StringTokenizer blockSizeTokens = new StringTokenizer(item.get(headersMap.get("block_size")),",");
							for(int a = 0; a < Integer.parseInt(item.get(headersMap.get("block_count")));a++){
								blockSizes[a] = Double.parseDouble(blockSizeTokens.nextToken());
							}
							colBlockSize.add(i, blockSizes);
						 }catch(Exception e){
							colBlockSize.add(i, new double[]{0.0});
						  }
					}else if(headersMap.containsKey("block_starts") && j == headersMap.get("block_starts")){
					  try{
						double[] blockStarts = new double[Integer.parseInt(item.get(headersMap.get("block_count")))];
						StringTokenizer blockStartsTokens = new StringTokenizer(item.get(headersMap.get("block_starts")),",");
						for(int a = 0; a < Integer.parseInt(item.get(headersMap.get("block_count")));a++){
							blockStarts[a] = Double.parseDouble(blockStartsTokens.nextToken());
						  }
						colBlockStarts.add(i, blockStarts);
					  }catch(Exception e){
						colBlockStarts.add(i, new double[]{0.0});
					   }
					}else if(headersMap.containsKey("exp_count") && j == headersMap.get("exp_count")){
					   try{
						colExpCount.add(i, Integer.parseInt(item.get(headersMap.get("exp_count"))));
					   }catch(Exception e){
						colExpCount.add(i, 0);
						}
					}else if(headersMap.containsKey("exp_ids") && j == headersMap.get("exp_ids")){
						 try{
							// Sized by the exp_count field, as blocks are sized by block_count;
							// any failure stores {0}.
							int[] expIds = new int[Integer.parseInt(item.get(headersMap.get("exp_count")))];
							StringTokenizer expIdsTokenizer = new StringTokenizer(item.get(headersMap.get("exp_ids")),",");
							for(int a = 0;a<Integer.parseInt(item.get(headersMap.get("exp_count")));a++){
								expIds[a]=Integer.parseInt(expIdsTokenizer.nextToken());
							   }
							colExpIds.add(i, expIds);
						 }catch(Exception e){
							colExpIds.add(i, new int[]{0});
						  }
					}else if(headersMap.containsKey("exp_scores") && j == headersMap.get("exp_scores")){
						 try{
							double[] expScores = new double[Integer.parseInt(item.get(headersMap.get("exp_count")))];
							StringTokenizer expScoresTokenizer = new StringTokenizer(item.get(headersMap.get("exp_scores")),",");
							for(int a = 0;a< Integer.parseInt(item.get(headersMap.get("exp_count")));a++){
								expScores[a]=Double.parseDouble(expScoresTokenizer.nextToken());
							}
							colExpScores.add(i, expScores);
						 }catch(Exception e){
							colExpScores.add(i, new double[]{0.0});
						  }
					}else if(j+1>getColumnsCount() && j+1<=headersMap.size()){
						try{
							extraColumnsData.get(j-getColumnsCount()).add(i, item.size()>=getColumnsCount()+(j-getColumnsCount())+1?item.get(getColumnsCount()+(j-getColumnsCount())):"-");
						  }catch(Exception e){
							extraColumnsData.get(getColumnsCount()-j).add(i, "-");
						  }
				}
					else{
						// Positions that no branch claims land here, such as the chromosome column
						// at 0. Each visit adds this row's placeholder to every optional list
						// whose header is absent, so those fields are stored too. With only the
						// four fixed headers, all optional fields are stored with placeholders.
						if(!headersMap.containsKey("score"))
							colScore.add(i, 0);
						if(!headersMap.containsKey("strand"))
							colStrand.add(i, " ");
						if(!headersMap.containsKey("thick_start"))
							colThickStart.add(i, Double.NaN);
						if(!headersMap.containsKey("thick_end"))
							colThickEnd.add(i, Double.NaN);
						if(!headersMap.containsKey("item_rgb"))
							colItemRgb.add(i, "-");
						if(!headersMap.containsKey("block_count"))
							colBlockCount.add(i, 0);
						if(!headersMap.containsKey("block_size"))
							colBlockSize.add(i, new double[]{0.0});
						if(!headersMap.containsKey("block_starts"))
							colBlockStarts.add(i, new double[]{0.0});
						if(!headersMap.containsKey("exp_count"))
							colExpCount.add(i, 0);
						if(!headersMap.containsKey("exp_ids"))
							colExpIds.add(i, new int[]{0});
						if(!headersMap.containsKey("exp_scores"))
							colExpScores.add(i, new double[]{0.0});
					  }
				}catch (Exception | OutOfMemoryError e) {
					// Routes a failure to the placeholder of the column at j. A failure at any
					// other position puts '' into every extra list for this row.
					if(headersMap.containsKey("score") && j == headersMap.get("score")) colScore.add(i, 0);
					else if(headersMap.containsKey("strand") && j == headersMap.get("strand")) colStrand.add(i, " ");
					else if(headersMap.containsKey("thick_start") && j == headersMap.get("thick_start")) colThickStart.add(i, Double.NaN);
					else if(headersMap.containsKey("thick_end") && j == headersMap.get("thick_end")) colThickEnd.add(i, Double.NaN);
					else if(headersMap.containsKey("item_rgb") && j == headersMap.get("item_rgb")) colItemRgb.add(i, "-");
					else if(headersMap.containsKey("block_count") && j == headersMap.get("block_count")) {
						colBlockCount.add(i, 0);
					}
					else if(headersMap.containsKey("block_size") && j == headersMap.get("block_size")) colBlockSize.add(i, new double[]{0.0});
					else if(headersMap.containsKey("block_starts") && j == headersMap.get("block_starts")) colBlockStarts.add(i, new double[]{0.0});
					else if(headersMap.containsKey("exp_count") && j == headersMap.get("exp_count")) {
						colExpCount.add(i, 0);
					}
					else if(headersMap.containsKey("exp_ids") && j == headersMap.get("exp_ids")) colExpIds.add(i, new int[]{0});
					else if(headersMap.containsKey("exp_scores") && j == headersMap.get("exp_scores")) colExpScores.add(i, new double[]{0.0});
					else{for(int b=0;b<extraColCount;b++){
						extraColumnsData.get(b).add(i, "");
						}
					}
				}
			   }
			}catch(Exception e){
				objLogger.error(e);
				e.printStackTrace();
	   		 }
			}
		}
		annot.setSymbol(symbolArray);
		annot.setStartStop(startStop);
		if(colScore.size() > 0) annot.putOptionalField(RefseqInfo.SCORE, colScore, 1);
		if(colStrand.size() > 0) annot.putOptionalField(RefseqInfo.STRAND, colStrand, 2);
		if(colThickStart.size() > 0) annot.putOptionalField(RefseqInfo.THICK_START, colThickStart, 1);
		if(colThickEnd.size() > 0) annot.putOptionalField(RefseqInfo.THICK_END, colThickEnd, 1);
		if(colItemRgb.size() > 0) annot.putOptionalField(RefseqInfo.ITEM_RGB, colItemRgb, 2);
		if(colBlockCount.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_COUNT, colBlockCount, 0);
		if(colBlockSize.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_SIZE, colBlockSize, 1);
		if(colBlockStarts.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_STARTS, colBlockStarts, 1);
		if(colExpCount.size() > 0) annot.putOptionalField(RefseqInfo.EXP_COUNT, colExpCount, 0);
		if(colExpIds.size() > 0) annot.putOptionalField(RefseqInfo.EXP_IDS, colExpIds, 0);
		if(colExpScores.size() > 0) annot.putOptionalField(RefseqInfo.EXP_SCORES, colExpScores, 1);
		
		// Each extra column is stored as text, under the lower-cased header name found at
		// getColumnsCount() + c.
		for(int c=0;c<extraColCount;c++){
			if(extraColumnsData.get(c).size() > 0) 
				annot.putOptionalField(headers[getColumnsCount()+c].toLowerCase(), extraColumnsData.get(c), 2);
		}
		map.put(key, annot);
	  }
	}

/**
 * Groups every non-blank line of 4 or more tab fields by the value in the header's chromosome
 * column, trimming each field. The -1 limit keeps trailing empty fields, so field positions match
 * the header. The header line is split too, then dropped like any line whose chromosome field is
 * not in the build list.
 */
private HashMap<String, ArrayList<ArrayList<String>>> readValidLinesWithExtraColumns() {
		
		HashMap<String, ArrayList<ArrayList<String>>> annotMap = new HashMap<String, ArrayList<ArrayList<String>>>();
		
		FileReader fr = null;
		BufferedReader br = null;
		String str = null;
		try {
			fr = new FileReader(new File(trackFileName));
			br = new BufferedReader(fr);
			
			while((str = br.readLine()) != null) {
				if(str.trim().length() > 0) {
					
						String[] tokens = str.split("\t", -1);
						// lines with fewer than 4 tokens are only checked for a description
						if(tokens.length >= 4){
						ArrayList<String> annotationFields = new ArrayList<String>();
						for(int i = 0; i < tokens.length; i++) {				
							annotationFields.add(tokens[i].trim());
						}
						
						// Loaded lazily. If the list is still null after loading, the lookup below
						// throws NullPointerException, the catch ends the read, and the rows
						// gathered so far are returned.
						if(validChromosomes == null)
							loadValidChr();
						
						if(validChromosomes.indexOf(annotationFields.get(headersMap.get("chromosome"))) == -1)
							continue;
						
						if(!annotMap.containsKey(annotationFields.get(headersMap.get("chromosome")))) {
							annotMap.put(annotationFields.get(headersMap.get("chromosome")), new ArrayList<ArrayList<String>>());
						}
						
						ArrayList<ArrayList<String>> mapList = annotMap.get(annotationFields.get(headersMap.get("chromosome")));
						mapList.add(annotationFields);
						
						// Counts accepted rows across all chromosomes.
						annotationCount++;
						}else if(!descriptionFound){
							checkForDescription(str);
						}
					
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			objLogger.warn(e);
		}
		finally {
			try {
				if(br != null)
					br.close();
				if(fr != null)
					fr.close();
			}
			catch(IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		return annotMap;
	}


	/**
	 * Headerless grouping: only lines starting with a chr prefix are rows, and field 0 is the
	 * chromosome key. Unlike the header path, this split drops trailing empty fields, so a row
	 * ending in two empty tab fields yields 4 fields. The reader's size checks and catches then
	 * cover the missing columns.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> readValidLines() {
		
		HashMap<String, ArrayList<ArrayList<String>>> annotMap = new HashMap<String, ArrayList<ArrayList<String>>>();
		
		FileReader fr = null;
		BufferedReader br = null;
		String str = null;
		try {
			fr = new FileReader(new File(trackFileName));
			br = new BufferedReader(fr);
			
			while((str = br.readLine()) != null) {
				if(str.trim().length() > 0) {
					if(str.startsWith(CHR_l) || str.startsWith(CHR_U) || str.startsWith(CHR_T)) {
				        
						String[] tokens = str.split("\t");
						// lines with fewer than 4 tokens are only checked for a description
						if(tokens.length >= 4){
							ArrayList<String> annotationFields = new ArrayList<String>();
							for(int i = 0; i < tokens.length; i++) {				
								annotationFields.add(tokens[i].trim());
							}
							
							if(validChromosomes == null)
								loadValidChr();
							
							if(validChromosomes.indexOf(annotationFields.get(0)) == -1)
								continue;
							
							if(!annotMap.containsKey(annotationFields.get(0))) {
								annotMap.put(annotationFields.get(0), new ArrayList<ArrayList<String>>());
							}
							
							ArrayList<ArrayList<String>> mapList = annotMap.get(annotationFields.get(0));
							mapList.add(annotationFields);
							
							annotationCount++;
						}else if(!descriptionFound){
							checkForDescription(str);
						}
					}else if(!descriptionFound){
						// Any line that is not a row, such as a 'track' line, may supply the
						// description while none has been found.
						checkForDescription(str);
					}
				}
			}
		}catch(Exception e) {
			objLogger.warn(e);
		}
		finally {
			try {
				if(br != null)
					br.close();
				if(fr != null)
					fr.close();
			}
			catch(IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		return annotMap;
	}
	
	public int getAnnotationCount() {
		return annotationCount;
	}
	
	
		/**
		 * Works like readAllAnnotations, except that headerless lines come from
		 * readValidLinesForLiftOver, which strips the byte order mark, and names keep 'µ'
		 * unchanged. The header path is shared with the normal read.
		 */
		public void readAllAnnotationsForLiftOver() {
			if(headers!=null){
				readAllAnnotationsWithExtraColumns();
				setNoOfColumns(noOfColumns);
			}
			else{
			HashMap<String, ArrayList<ArrayList<String>>> annotMap = readValidLinesForLiftOver();
			Iterator<String> iterator = annotMap.keySet().iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<ArrayList<String>> annotationList = annotMap.get(key);
				RefseqInfo annot = new RefseqInfo();
				String[] symbolArray = new String[annotationList.size()];
				double[][] startStop = new double[annotationList.size()][2];
				int i = 0;
				ArrayList<String> item = null;
				ArrayList<Object> colScore = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colStrand = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colThickStart = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colThickEnd = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colItemRgb = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockCount = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockSize = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colBlockStarts = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpCount = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpIds = new ArrayList<Object>(symbolArray.length);
				ArrayList<Object> colExpScores = new ArrayList<Object>(symbolArray.length);
				String str = null;
				
				// Row i must add one entry to each list in play before the next row starts, since
				// add(i, ...) needs the list to hold i entries.
				while(i < symbolArray.length) {
					try{
						item = annotationList.get(i);
						startStop[i][0] = Double.parseDouble(item.get(1));
						startStop[i][1] = Double.parseDouble(item.get(2));
						// The name is stored as written, without the 'µ' replacement that the
						// normal read applies.
						symbolArray[i] = item.get(3);
						for(int colIndex = 4;colIndex < noOfColumns; colIndex++){
							try{
								if(colIndex == 4){
									colScore.add(Double.parseDouble(item.get(4)));
								}else if(colIndex == 5){
									try{
										// As in the normal read, a strand other than '+' or '-'
										// ends the row's optional columns after writing
										// placeholders for the later ones.
										if(item.size() < 6 || (!item.get(5).equalsIgnoreCase("+") && !item.get(5).equalsIgnoreCase("-"))){
											colStrand.add(i,  " ");
											if(noOfColumns > 6) colThickStart.add(i, Double.NaN);
											if(noOfColumns > 7) colThickEnd.add(i, Double.NaN);
											if(noOfColumns > 8) colItemRgb.add(i, ""); 
											if(noOfColumns > 9) {
												colBlockCount.add(i, 0);
												colBlockSize.add(i, new double[]{0.0});
												colBlockStarts.add(i, new double[]{0.0});
											}
											if(noOfColumns > 12) {
												colExpCount.add(i, 0);
												colExpIds.add(i, new int[]{0});
												colExpScores.add(i, new double[]{0.0});
											}
											break;
										}
									}catch(Exception e){
										objLogger.error(e);
										e.printStackTrace();
									}
									colStrand.add(i,  item.get(5));
								}else if(colIndex == 6){
									colThickStart.add(i, Double.parseDouble(item.get(6)));
								}else if(colIndex == 7){
									colThickEnd.add(i,Double.parseDouble(item.get(7)));
								}else if(colIndex == 8){
									str = item.get(8);
									if(str.equalsIgnoreCase("Amp") || str.equalsIgnoreCase("blue"))
										str = "0,0,255";
									else if(str.equalsIgnoreCase("Del") || str.equalsIgnoreCase("red"))
										str = "255,0,0";
									else if(str.equalsIgnoreCase("LOH") || str.equalsIgnoreCase("teal"))
										str = "0,102,102";
									colItemRgb.add(i, str);
								}else if(colIndex == 9){
									int blockCount = Integer.parseInt(item.get(9));
									double[] blockSizes = new double[blockCount];
									double[] blockStarts = new double[blockCount];
									StringTokenizer blockSizeTokens = new StringTokenizer(item.get(10),",");
									StringTokenizer blockStartsTokens = new StringTokenizer(item.get(11),",");
									for(int a = 0; a < blockCount;a++){
										blockSizes[a] = Double.parseDouble(blockSizeTokens.nextToken());
										blockStarts[a] = Double.parseDouble(blockStartsTokens.nextToken());
			        				}
									colBlockCount.add(i, blockCount);
									colBlockSize.add(i, blockSizes);
									colBlockStarts.add(i, blockStarts);
								}
								else if(colIndex == 12){
									int expCount = Integer.parseInt(item.get(12));
									int[] expIds = new int[expCount];
									double[] expScores = new double[expCount];
									StringTokenizer expIdsTokenizer = new StringTokenizer(item.get(13),",");
									StringTokenizer expScoresTokenizer = new StringTokenizer(item.get(14),",");
									for(int a = 0;a<expCount;a++){
										expIds[a]=Integer.parseInt(expIdsTokenizer.nextToken());
										expScores[a]=Double.parseDouble(expScoresTokenizer.nextToken());
									}
									colExpCount.add(i,expCount);
									colExpIds.add(i, expIds);
									colExpScores.add(i, expScores);
								}
							}catch (Exception | OutOfMemoryError e) {
								objLogger.error(e);
								if(colIndex == 4) colScore.add(i, Double.NaN);
								if(colIndex == 5) colStrand.add(i, " ");
								if(colIndex == 6) colThickStart.add(i, Double.NaN);
								if(colIndex == 7) colThickEnd.add(i, Double.NaN);
								if(colIndex == 8) colItemRgb.add(i, "");
								if(colIndex == 9) {
									colBlockCount.add(i, 0);
									colBlockSize.add(i, new double[]{0.0});
									colBlockStarts.add(i, new double[]{0.0});
								}
								if(colIndex == 12) {
									colExpCount.add(i, 0);
									colExpIds.add(i, new int[]{0});
									colExpScores.add(i, new double[]{0.0});
								}
							}
						}
					} catch (Exception e) {
						objLogger.error(e);
						// Fills the lists this row had not reached, so later rows stay at their
						// own index.
						addPlaceholdersForFailedRow(i, colScore, colStrand, colThickStart, colThickEnd, colItemRgb, colBlockCount,
								colBlockSize, colBlockStarts, colExpCount, colExpIds, colExpScores);
					}
					i++;
				}
				annot.setSymbol(symbolArray);
				annot.setStartStop(startStop);
				if(colScore.size() > 0) annot.putOptionalField(RefseqInfo.SCORE, colScore, 1);
				if(colStrand.size() > 0) annot.putOptionalField(RefseqInfo.STRAND, colStrand, 2);
				if(colThickStart.size() > 0) annot.putOptionalField(RefseqInfo.THICK_START, colThickStart, 1);
				if(colThickEnd.size() > 0) annot.putOptionalField(RefseqInfo.THICK_END, colThickEnd, 1);
				if(colItemRgb.size() > 0) annot.putOptionalField(RefseqInfo.ITEM_RGB, colItemRgb, 2);
				if(colBlockCount.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_COUNT, colBlockCount, 0);
				if(colBlockSize.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_SIZE, colBlockSize, 1);
				if(colBlockStarts.size() > 0) annot.putOptionalField(RefseqInfo.BLOCK_STARTS, colBlockStarts, 1);
				if(colExpCount.size() > 0) annot.putOptionalField(RefseqInfo.EXP_COUNT, colExpCount, 0);
				if(colExpIds.size() > 0) annot.putOptionalField(RefseqInfo.EXP_IDS, colExpIds, 0);
				if(colExpScores.size() > 0) annot.putOptionalField(RefseqInfo.EXP_SCORES, colExpScores, 1);
				// Replaces any earlier entry for the same chromosome.
				map.put(key, annot);
			}
		}
	}
		/**
		 * Groups headerless rows by chromosome like readValidLines, but works on the line with the
		 * byte order mark removed. A row at the very start of the file therefore still matches the
		 * chr prefix.
		 */
		private HashMap<String, ArrayList<ArrayList<String>>> readValidLinesForLiftOver() {
			
			HashMap<String, ArrayList<ArrayList<String>>> annotMap = new HashMap<String, ArrayList<ArrayList<String>>>();
			
			FileReader fr = null;
			BufferedReader br = null;
			String str = null;
				try {
					fr = new FileReader(new File(trackFileName));
					br = new BufferedReader(fr);
					
					while((str = br.readLine()) != null) {
						if(str.trim().length() > 0) {
							// drop a UTF-8 byte order mark read in a single-byte charset
							String line=str.replaceAll("\u00ef\u00bb\u00bf","");
							if(line.startsWith(CHR_l) || line.startsWith(CHR_U) || line.startsWith(CHR_T)) {
						        
								String[] tokens = line.split("\t");
								// lines with fewer than 4 tokens are only checked for a description
								if(tokens.length >= 4){
									ArrayList<String> annotationFields = new ArrayList<String>();
									for(int i = 0; i < tokens.length; i++) {				
										annotationFields.add(tokens[i].trim());
									}
									
									if(validChromosomes == null)
										loadValidChr();
									
									// Rows on chromosomes missing from the build list are skipped
									// and not counted.
									if(validChromosomes.indexOf(annotationFields.get(0)) == -1)
										continue;
									
									if(!annotMap.containsKey(annotationFields.get(0))) {
										annotMap.put(annotationFields.get(0), new ArrayList<ArrayList<String>>());
									}
									
									ArrayList<ArrayList<String>> mapList = annotMap.get(annotationFields.get(0));
									mapList.add(annotationFields);
									
									annotationCount++;
								}else if(!descriptionFound){
									checkForDescription(line);
								}
							}else if(!descriptionFound){
								checkForDescription(line);
							}
						}
					}
				}catch(Exception e) {
					objLogger.warn(e);
				}
				finally {
					try {
						if(br != null)
							br.close();
						if(fr != null)
							fr.close();
					}
					catch(IOException ioe) {
						ioe.printStackTrace();
					}
				}
				
				return annotMap;
			}
	}
