/*
 * Stores and reads design column data as files on disk, one set per design id, with paths built by
 * SerializationUtil. Ordinary columns are split per chromosome into binary files: a 4-byte data
 * type code, then fixed-width values, or newline-separated text for type 2. Some named columns
 * (replicate indexes, non-unique probes, spike-in features, filter mask) are Java-serialized
 * objects, and GeneralInfo, ChrStartRow and HEADERNAMES are plain text. getValue either hands a
 * special column name to a private reader or reads a row range across chromosomes, using
 * "name=startRow" entries from SerializationUtil. setValue routes by column name and input type; a
 * piped tab-separated stream for column "ALL" goes to writeAllColumns, which writes every column
 * file and the ChrStartRow index that the readers use.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Implementation of DesignDAO for binary storage of data
 */
public class SerializedDesignDAO extends DesignDAO
{

	
	/**
	 * Separates type-2 text values; setValue writes it after each value and getValue splits on it
	 * when reading back.
	 */
	private static final String NEWLINE_CHAR = "\n";
	private static final Logger logger= Logger.getLogger(SerializedDesignDAO.class.getName());
	
	/**	
	* Overrides super class getValue(String id, String columnName, Object auxillaryParameters) 
	* and reads the whole row range
	*/
	@Override
	public Object getValue(String designId, String columnName, Object auxParams) throws CGHException{
		// Passes rowStart 0 and rowEnd -1, the pair that the five-argument overload treats as a
		// request for every row of the design.
		return getValue(designId, columnName, auxParams, 0, -1);
	}
	
	
	
	/**
	 * Gets the value for specified column name. Column name is case sensitive.
	* The auxillary parameter passed as parameter may be of type HashMap. Its "chromosome" entry
	* names the chromosome whose values are read.
	* 
	* @param designId id of the design for which values are being read
	* @param columnName name of the column
	* @param auxParams auxillary parameters
	* @param rowStart first row to read
	* @param rowEnd number of rows to read, -1 together with rowStart 0 reads the whole range
	* @return an object of type ArrayList containing values of the specified column
	* @exception CGHException Thrown in case of exceptions
	* @see DesignDAO#getValue(String,String, Object)
	*/
	@Override
	public Object getValue(String designId, String columnName, Object auxParams, int rowStart, int rowEnd) throws CGHException
	{
		// This is the design-level file for the column, not a per-chromosome file; only the
		// special readers below use it, and the row-range path builds its own per-chromosome names
		// at 160.
		String binaryFileName = SerializationUtil.getBinaryFileName(0, designId, columnName);
		int bytesPerValue = 0;
		String	chromosome = null;
		ArrayList values = new ArrayList<Object>();
		DataInputStream dis = null;
		BufferedReader br = null;
		
		try {
			// Special names match case-sensitively and return at once, skipping all row-range
			// handling. They run inside the try, so an IOException from one of them, such as from
			// getHeaderNamesFor3_0, ends up as CGHException 203 below.
			if (columnName.equals("ALLHEADERS"))
				return getAllHeaders(designId, auxParams, columnName);
			else if (columnName.equals("DISPLAYNAMES"))
				return getDisplayNames(designId, auxParams, columnName);
			else if (columnName.equals("DISPLAYNAMES_FOR_TABLES"))
				return getHeaderNamesForTables(designId, auxParams, columnName);
			else if (columnName.equals("ChrNames"))
				return getChrNames(designId);
			else if (columnName.equals("ChrStartIndex"))
				return getChrStartIndex(designId, auxParams);
			else if (columnName.equals("AllChrStartIndex"))
				return getAllChrStartIndex(designId);
			else if (columnName.equals("SPIKIN_FEATURES"))
				return getSpikinFeatures(designId, columnName, binaryFileName);
			else if (columnName.equals("REPLICATESINDEXES"))
				return getReplicateIndexes(binaryFileName);
			else if (columnName.equals("NONUNIQUEPROBES"))
				return getNonUniqueProbes(binaryFileName);
			else if (columnName.equals("GeneralInfo"))
				return getGeneralInfo(binaryFileName);
			else if (columnName.equals("DATA_TYPES"))
				return getDataTypes(auxParams);
			else if (columnName.equals("FILTER_COLUMNS"))
				return getFilterColumns(auxParams);
			else if (columnName.equals("FILTERMASK"))
				return getFilterMask(binaryFileName);
			else if (columnName.equals("HEADERNAMES"))
				return getHeaderNamesFor3_0(designId, "HEADERNAMES");
			else if (columnName.equals("DESIGN_FILTER_COLUMNS"))
				return getDesignFilterColumns(auxParams);
			
			// if auxParams holds no chromosome, the requested row range is read
			// else, values are being requested for specified chromosome
			if(auxParams != null && auxParams instanceof HashMap)
				chromosome = (String)((HashMap)auxParams).get("chromosome");
			
			// Each entry has the form "name=startRow", where startRow is the design-wide index of
			// the chromosome's first row; the loop at 154 splits it on '='.
			String[] chromosomeNames = null;
			// When true, reading goes to the end of each chromosome's data and ignores rowEnd and
			// count; when false, reading stops once count reaches rowEnd.
			boolean getWholeRange = false;
			if(chromosome != null)
			{
				// Naming a chromosome always means reading all of that chromosome; any rowStart
				// and rowEnd passed in are overridden.
				getWholeRange = true;
				chromosomeNames = new String[1];
				// chrUn and the control probe names get fixed entries with start row 0 and skip
				// the index lookup; "ChrSpikeIn" and "ControlProbes" both map to the ControlProbes
				// files.
				if(chromosome.equalsIgnoreCase("chrUn"))
					chromosomeNames[0] = "chrUn=0";
				else if(chromosome.equalsIgnoreCase("ChrSpikeIn") ||
						chromosome.equalsIgnoreCase("ControlProbes"))
					chromosomeNames[0] = "ControlProbes=0";
				else if (chromosome.toLowerCase().contains("random"))
				{
					// A name such as "chr1_random" is looked up as "chr1", because its values sit
					// in the chr1 files after a separation offset (see 301-312).
					String[] tokens = chromosome.split("_");
					chromosomeNames[0] = SerializationUtil.getChromosomeIndexInfo(0, designId, tokens[0]);
				}
				else
					chromosomeNames[0] = SerializationUtil.getChromosomeIndexInfo(0, designId, chromosome);
			}
			// need to ensure if whole range needs to be fetched
			else if(rowStart == 0 && rowEnd == -1)
			{
				getWholeRange = true;
				// Integer.MAX_VALUE as the end row asks SerializationUtil for every chromosome
				// from row 0 on.
				chromosomeNames = SerializationUtil.getChromosomeNamesForRowRange(0, designId, rowStart, Integer.MAX_VALUE);
			}
			else
				chromosomeNames = SerializationUtil.getChromosomeNamesForRowRange(0, designId, rowStart, rowEnd);
			
			// Counts values gathered over all chromosomes; in a bounded read rowEnd acts as the
			// number of rows wanted, not an end index, because every loop below stops when count
			// reaches rowEnd.
			int count = 0;
			// loop through all the chromosome names captured for the required range
			for(int p=0; p<chromosomeNames.length; p++)
			{
				// A null entry has no file to read and is skipped.
				if(chromosomeNames[p] == null)
					continue;
				// For "chr2=1500", chrName is "chr2" and chrStart is 1500. When a chromosome was
				// named, rowStart is then set to chrStart, so the first-row skip at 351 becomes
				// zero.
				String chrName = chromosomeNames[p].substring(0, chromosomeNames[p].indexOf('='));
				int chrStart = Integer.parseInt(chromosomeNames[p].substring(chromosomeNames[p].indexOf('=')+1));
				// modify range only if chromosome is specified
				if(chromosome != null)
					rowStart = chrStart;
				
				// Per-chromosome file for this column, which holds the 4-byte type header followed
				// by the values.
				String chromosomeBinaryFileName = SerializationUtil.getBinaryFileName(0, designId, chrName,  columnName);
				// in case of ControlProbes, if the value directory is not present return empty ArrayList.
				if(chrName != null && chrName.equals("ControlProbes") && !(new File(chromosomeBinaryFileName).getParentFile().exists()))
        		{
        			// Returning here ends the whole call with an empty list, whatever earlier
        			// chromosomes had produced.
        			return new ArrayList();
        		}
        		// missing Homology file: create it filled with the default value
        		if (columnName.equals("Homology") && (!new File(chromosomeBinaryFileName).exists()))
        		{
        			// The same map is used first to read Start for this chromosome and then, with
        			// "datatype" added, to write the default column through setValue.
        			HashMap parentProps = new HashMap();
        			parentProps.put("chromosome", chrName);
        			ArrayList temp = null;
        			int chrSize = 0;

        			// Recursive read of the Start column for this chromosome; its length sets how
        			// many default values are made. Start goes through the generic branch, so its
        			// file must exist.
        			Object chrSizeObj =  getValue(designId, "Start", parentProps);
        			if (chrSizeObj instanceof ArrayList)
        			{
        				temp = (ArrayList)chrSizeObj;

        				if (temp != null)
        					chrSize = temp.size();
        				temp = null;
        				chrSizeObj = null;
        			}

        			// Default comes from the HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE
        			// property, with 0 used when it isn't set.
        			int value = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0);
        				
        			ArrayList emptyList = new ArrayList();

        			for (int hI = 0; hI < chrSize; hI++)
        				emptyList.add(Integer.valueOf(value));

        			// Type 0 makes the written file an int column. Because the chromosome is set,
        			// setValue hands the write to SerializationUtil.setValueForChromosome, and
        			// once the file exists later reads take the generic branch.
        			parentProps.put("datatype", Integer.valueOf(0));
        			
        			setValue(designId, "Homology", emptyList, parentProps);

        			if (getWholeRange)
        			{
        				// A whole-range read adds every default value for this chromosome.
        				values.addAll(emptyList);
        				count += emptyList.size();
        			}
        			else
        			{
        				// A bounded read skips to rowStart in the first chromosome and adds defaults
        				// until rowEnd values are gathered in total.
        				int from = Math.min(emptyList.size(), p == 0 ? Math.max(0, rowStart - chrStart) : 0);
        				// Example: rowStart 10, chrStart 0, first chromosome, rowEnd 5, count 0,
        				// and 100 defaults give from 10 and to 15, so five values are added. For
        				// later chromosomes from is 0, and the outer max keeps to no smaller than
        				// from once count reaches rowEnd.
        				int to = Math.max(from, Math.min(emptyList.size(), from + rowEnd - count));
        				values.addAll(emptyList.subList(from, to));
        				count += to - from;
        			}
        		}
        		else if (columnName.equals("IsPseudoautosomal") && (!new File(chromosomeBinaryFileName).exists()))
        		{
        			// Same create-on-read handling as Homology, but with the
        			// PSEUDO_AUTOSOMAL_DEFAULT_VALUE property and the IsPseudoautosomal column.
        			HashMap parentProps = new HashMap();
        			parentProps.put("chromosome", chrName);
        			ArrayList temp = null;
        			int chrSize = 0;

        			// Start column length for this chromosome gives the number of default values
        			// to write.
        			Object chrSizeObj =  getValue(designId, "Start", parentProps);
        			if (chrSizeObj instanceof ArrayList)
        			{
        				temp = (ArrayList)chrSizeObj;

        				if (temp != null)
        					chrSize = temp.size();
        				temp = null;
        				chrSizeObj = null;
        			}
        			int val = CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE", 0);
        			ArrayList emptyList = new ArrayList();

        			for (int hI = 0; hI < chrSize; hI++)
        				emptyList.add(Integer.valueOf(val));

        			parentProps.put("datatype", Integer.valueOf(0));
        			setValue(designId,"IsPseudoautosomal", emptyList, parentProps);

        			if (getWholeRange)
        			{
        				values.addAll(emptyList);
        				count += emptyList.size();
        			}
        			else
        			{
        				// A bounded read replaces the gathered values with the first rowEnd
        				// defaults and sets count to rowEnd. subList(0, rowEnd) requires rowEnd to
        				// be no larger than the chromosome's row count.
        				values = new ArrayList(emptyList.subList(0, rowEnd));
        				count = rowEnd;
        			}
        		}
        		else if (columnName.equals("NumPMHits") && (!new File(chromosomeBinaryFileName).exists()))
        		{
        			// Same create-on-read handling for NumPMHits, with its own property and a
        			// default of 1 when the property isn't set.
        			HashMap parentProps = new HashMap();
        			parentProps.put("chromosome", chrName);
        			ArrayList temp = null;
        			int chrSize = 0;

        			Object  chrSizeObj = getValue(designId, "Start", parentProps);

        			if (chrSizeObj instanceof ArrayList)
        			{
        				temp = (ArrayList)chrSizeObj;

        				if (temp != null)
        					chrSize = temp.size();
        				temp =null;  chrSizeObj =null;
        			}

        			ArrayList emptyList = new ArrayList();
        			// NumPMHits falls back to 1, unlike the other two default columns, which fall
        			// back to 0.
        			int value = CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1);

        			for (int hI = 0; hI < chrSize; hI++)
        				emptyList.add(Integer.valueOf(value));

        			parentProps.put("datatype", Integer.valueOf(0));

        			// Writes the default file so the next read of NumPMHits for this chromosome
        			// finds it and uses the generic branch.
        			setValue(designId, "NumPMHits", emptyList, parentProps);

        			if (getWholeRange)
        			{
        				values.addAll(emptyList);
        				count += emptyList.size();
        			}
        			else
        			{
        				// Same bounded handling as 244: the first rowEnd defaults replace the
        				// gathered values.
        				values = new ArrayList(emptyList.subList(0, rowEnd));
        				count = rowEnd;
        			}
                        
        		}
        		else
        		{
        			// Generic branch: the column file exists and is read according to its stored
        			// type code.
        			File file = new File(chromosomeBinaryFileName);
        			long rowIndex = 0;
        			// Byte offset in this chromosome's file where the "_random" region of the
        			// column begins; -1 means no such offset is recorded.
        			long chrPQSeparationIndex = -1;
        			// Byte position at which reading stops; -1 means no limit, so only EOF or
        			// rowEnd ends the read.
        			long maxRowIndex = -1;
        			FileInputStream fis = null;

        			fis = new FileInputStream(file);
        			dis = new DataInputStream(fis);
					// The leading int is the data type code written when the file was created;
					// from here the stream is 4 bytes in.
					int columnType = dis.readInt();
					if(Design.isRandomProbeVisible())
					{
						// Nested maps: design id, then "<chr>_random", then column name to a Long
						// byte offset. This lookup only happens when Design.isRandomProbeVisible()
						// is true.
						HashMap chrPQMiddleIndex = (HashMap)SerializationUtil.getChrPQMiddleIndex().get(designId);
						HashMap colkey = (HashMap) chrPQMiddleIndex.get(chrName+"_random");
						if (colkey!=null)
						{
			  	         	chrPQSeparationIndex =  ((Long)colkey.get(columnName)).longValue();
						}
					}

					// For a "_random" request, reading runs from the separation offset to the end
					// of the file. Without an offset, rowIndex becomes the file length, so nothing
					// is left to read. For a normal chromosome, reading stops at the offset, or at
					// the file length when there is none.
					if (chromosome != null && chromosome.toLowerCase().contains("_random"))
					{
						rowIndex = chrPQSeparationIndex==-1?file.length():chrPQSeparationIndex;
						maxRowIndex = chrPQSeparationIndex==-1?maxRowIndex:file.length();
					}
					else
						maxRowIndex = chrPQSeparationIndex==-1?file.length():chrPQSeparationIndex;

					// data type codes: 0 int, 1 double, 2 text, 4 boolean, 5 long, 6 byte, 7 float
					switch (columnType)
					{
					// Bytes per value for each type code; text (2) and unknown codes keep 0, since
					// text is read line by line.
					case 0:
						bytesPerValue = 4;
						break;
					case 6:
						bytesPerValue = 1;
						break;
					case 7:
						bytesPerValue = 4;
						break;
					case 1:
						bytesPerValue = 8;
						break;
					case 4:
						bytesPerValue = 1;
						break;
					case 5:
						bytesPerValue = 8;
						break;
					default:
						break;
					}
					// size of the data type header at the start of the file
					int offset = 4;

					// Fixed-width types are read value by value; type 2 falls to the text reader
					// below.
					if (columnType != 2)
					{
						try
						{
							// skip initial rows
							if (p == 0)
							{
								// Only the first chromosome can start partway in. Example:
								// rowStart 1510 and chrStart 1500 for an int column skip 40 bytes
								// past the header. skippedBytes below starts at 4 and counts only
								// the header.
								dis.skip((rowStart - chrStart) * bytesPerValue);
							}
							// Tracks the byte position in the file so the loops can compare it
							// with maxRowIndex.
							long skippedBytes = offset;
							// the int branch seeks to rowIndex itself
							if (rowIndex != 0 && columnType != 0)
							{ dis.skip((rowIndex - offset));skippedBytes = rowIndex; }
							switch (columnType) {
								// The int case does its own seek to rowIndex. When rowIndex equals
								// the file length, the random region is empty and nothing is read.
								case 0:
								{
									if (rowIndex != 0)
									{ dis.skip((rowIndex - offset));skippedBytes = rowIndex;
										if (rowIndex == file.length()) break;
									}

									// Example: a whole-range int file of 16 bytes with maxRowIndex
									// 16 moves skippedBytes 4, 8, 12, 16 and yields three values.
									// A bounded read instead stops when count reaches rowEnd.
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										int rw = dis.readInt();
										values.add(Integer.valueOf(rw));
										skippedBytes += bytesPerValue;
										count++;
									}
								}break;
								case 1:
								{
									// Same loop as the int case with 8-byte doubles; here the seek
									// to rowIndex happened at 356.
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										double rw = dis.readDouble();
										values.add(Double.valueOf(rw));
										skippedBytes += bytesPerValue;
										count++;
									}
								}break;
								case 7:
								{
									// Same loop with 4-byte floats.
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										Float rw = Float.valueOf(dis.readFloat());
										values.add(rw);
										skippedBytes += bytesPerValue;
										count++;
									}
								}break;
								case 5:
								{
									// Same loop with 8-byte longs.
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										long rw = dis.readLong();
										values.add(Long.valueOf(rw));
										skippedBytes += bytesPerValue;
										count++;
									}
								}break;
								case 4:
								{
									// bitCount goes up by one per value. skippedBytes grows by one
									// only when bitCount passes 8, on every ninth value, and then
									// bitCount resets, so reaching the end of the file usually
									// ends the loop through EOFException.
									int bitCount = 0;
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										boolean rw = dis.readBoolean();
										values.add(Boolean.valueOf(rw));
										bitCount +=  bytesPerValue;
										if (bitCount > 8){ bitCount = 0; skippedBytes += bytesPerValue; }
										count++;
									}
								}break;
								case 6:
								{
									// Byte values use the same bitCount counting as the boolean
									// case.
									int bitCount = 0;
									while((count<rowEnd || getWholeRange)&&(maxRowIndex == -1 || skippedBytes<maxRowIndex))
									{
										byte rw = dis.readByte();
										values.add(Byte.valueOf(rw));
										bitCount +=  bytesPerValue;
										if (bitCount > 8){ bitCount = 0; skippedBytes += bytesPerValue; }
										count++;
									}
								}break;
							}
						}catch (EOFException e) {
							// EOF is the normal end of a whole-range read. The warning is logged
							// only when a bounded read on the last chromosome gathered fewer than
							// rowEnd values.
							if(!getWholeRange && count < rowEnd && (p == (chromosomeNames.length - 1)))
								logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
						}
					}
					else
					{
						// text column: values are stored line by line
						int x = chrStart;
						// Wraps the same FileInputStream, which is already past the 4-byte type
						// header, so text begins with the first value.
						br = new BufferedReader(new InputStreamReader(fis));
						// Skips lines from chrStart up to rowStart. Example: chrStart 1500 and
						// rowStart 1503 skip three lines.
						while (x++<rowStart)
							br.readLine();
						char[] inputBuff = null;
						// The buffer is sized in chars from the byte length minus the 4-byte
						// header, an upper bound on the chars; only the chars read are used.
						if (maxRowIndex == -1)
							inputBuff = new char[(int)(file.length()-offset)];
						else
							inputBuff = new char[(int)(maxRowIndex-offset)];
						// Reads in a loop because a single read may return fewer chars than asked;
						// it stops at EOF or when the buffer is full.
						int readChars = 0, r;
						while (readChars < inputBuff.length && (r = br.read(inputBuff, readChars, inputBuff.length - readChars)) > 0)
							readChars += r;

						String strRandomRegion = new String(inputBuff, 0, readChars);
						// String.split drops trailing empty strings, so the final newline adds no
						// value.
						String [] valArray=strRandomRegion.split(NEWLINE_CHAR);

						for(String val : valArray)
						{
							// A bounded read stops once rowEnd values have been gathered across
							// all chromosomes read so far.
							if (!getWholeRange && count >= rowEnd)
								break;
							values.add(val);
							count++;
						}
						br.close();
					}
					// Closes this chromosome's stream before the next iteration opens another; the
					// finally below only sees the last streams assigned.
					dis.close();
        		}
			}
			// Values are in chromosome order as listed by SerializationUtil, concatenated into one
			// list.
			return values;
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(201, e);
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(203, e);
		} finally {
			// Close errors are only logged at debug level so they can't replace the result or the
			// exception being thrown.
			try {
				if(br != null)
					br.close();
				if(dis != null)
					dis.close();
			} catch (Exception e) {
				logger.debug(e);
			}
		}
	}
	
	
	/**
	 * Reads the replicate index file. A HashMap is returned as stored. An ArrayList of groups,
	 * each a list of Integer design-wide row indexes, is split per chromosome and rebased to rows
	 * relative to that chromosome's start.
	 */
	private Object getReplicateIndexes(String binaryFileName) throws CGHException {
		HashMap retVal = new HashMap();
		ObjectInputStream ois = null;
		FileInputStream fisG = null;
        try {
			fisG = new FileInputStream(binaryFileName);
			ois = new ObjectInputStream(fisG);
			// replicate indexes are stored either as a HashMap or as an ArrayList
			Object data = ois.readObject();

			ois.close();
			fisG.close();
			// if data is HashMap return as it is else if the data is ArrayList
			// return modified replicate indexes rows to make them chromosome row range specific
			// The design id is derived from the file path.

			if(data instanceof HashMap)
				retVal = (HashMap) data;
			else
			{
				ArrayList replicateIndexes = (ArrayList) data;
				// The design id is taken as the second-to-last path component of the file name,
				// which then locates that design's ChrStartRow file.
				String[] idTokens = binaryFileName.split("/");
				// derived file path from where row range can be read.
				String chrStartRowFile = SerializationUtil.getBinaryFileName(0, idTokens[idTokens.length-2], "ChrStartRow");
				// read chromosome row range from ChrStartRow binary file
				BufferedReader br = null;
				// following map will have entries like <chromosome, row range>..
				LinkedHashMap<String, int[]> chromRange = new LinkedHashMap();
				try {
					br = new BufferedReader(new FileReader(chrStartRowFile));
					String line = null;
					String prevChrName = null;
					while ((line = br.readLine()) != null) 
					{
						String[] tokens = line.split("=");
						// Each chromosome starts as [start, Integer.MAX_VALUE]; the next line
						// closes the previous range at this start. Example: "chr1=0" and
						// "chr2=100" give chr1 [0,100] and chr2 [100,MAX_VALUE].
						int[] rowRanges = new int[]{Integer.valueOf(tokens[1]), Integer.MAX_VALUE};  
						if(prevChrName == null)
							prevChrName = tokens[0];
						else
						{
							// Relies on the ChrStartRow lines being in row order; LinkedHashMap
							// keeps that order for the loop at 555.
							int[] prevRowRanges = chromRange.get(prevChrName);
							prevRowRanges[1] = Integer.valueOf(tokens[1]);
							prevChrName = tokens[0];
						}
						chromRange.put(tokens[0], rowRanges);
					}
				} catch (FileNotFoundException e) {
					logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					throw new CGHException(201, e);
				} catch (IOException e) {
					logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					throw new CGHException(203, e);
				} finally {
					if(br != null)
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				
				ArrayList chromosomeReplicate = null;
				ArrayList forChrreplicate = null;
				String chrName = null;
				int rowStart = -1;
				int rowEnd = -1;
				int count = 0;
				// loop through each chromosome and collect corresponding replicate indexes
				// modify the replicate index rows to make them chromosome row range specific
				for(Map.Entry<String, int[]> entry : chromRange.entrySet())
				{
					forChrreplicate = new ArrayList();
					chrName = entry.getKey();
					rowStart = entry.getValue()[0];
					rowEnd = entry.getValue()[1];
					// Groups are taken in list order, so they must be sorted by first row in the
					// same chromosome order.
					chromosomeReplicate = count < replicateIndexes.size() ? (ArrayList)replicateIndexes.get(count++) : null;
					// A group belongs to the current chromosome while its first row is below that
					// chromosome's end.
					while(chromosomeReplicate != null && ((Integer)chromosomeReplicate.get(0)).intValue() < rowEnd)
					{
						for(int m=0; m<chromosomeReplicate.size(); m++)
						{
							int tempIndex = ((Integer)chromosomeReplicate.get(m)).intValue();
							tempIndex = tempIndex-rowStart;
							// Rebasing replaces the elements of the deserialized lists in place.
							chromosomeReplicate.set(m, tempIndex);	
						}
						forChrreplicate.add(chromosomeReplicate);
						chromosomeReplicate = count < replicateIndexes.size() ? (ArrayList)replicateIndexes.get(count++) : null;
					}
					//reduce count by one , so that chromosomeReplicate can be read again
					if(chromosomeReplicate != null)
						count--;
					// put chromosome name and its corresponding modified replicate indexes in HashMap
					retVal.put(chrName, forChrreplicate);
				}
			}
        }
        catch(ClassCastException e)
        {
        	 logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(ClassNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(FileNotFoundException e)
        {
        	 // A missing file is only logged, and the empty map is returned.
        	 logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file "+binaryFileName));
        }
        catch(IOException e)
        {
        	 logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        
        return retVal;
	}
	/**
	 * Reads a serialized NonUniqueProbes object. It returns null when the file is missing or the
	 * stored class is incompatible, and throws CGHException for other read errors.
	 */
	private Object getNonUniqueProbes(String binaryFileName) throws CGHException {
		ObjectInputStream ois = null;
		FileInputStream fisG = null;
		Object data = null;
		
		try {
			fisG = new FileInputStream(binaryFileName);
			ois = new ObjectInputStream(fisG);
			data = (NonUniqueProbes)ois.readObject();
			ois.close();
			fisG.close();
		}
		catch(InvalidClassException e)
		{
			// the stored class version no longer matches the current class
			logger.warn(CGHUtil.getDebugMsg(1010, "InvalidClassException occured while opening file "+binaryFileName));
			return null;
		}
		catch(ClassCastException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(ClassNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(FileNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file "+binaryFileName));
     		return null;
        }
        catch(IOException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
		
        return data;
	}
	
	
	/**
	 * Parses "key=value" lines into a HashMap with keys and values trimmed; lines without '=' are
	 * skipped. Because the line is split on every '=', "a=b=c" stores a → b. Any exception becomes
	 * CGHException 203.
	 */
	private Object getGeneralInfo(String binaryFileName) throws CGHException {
		
		HashMap retVal = new HashMap();		
		
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader(binaryFileName));
			String line = null;
			
			String [] arrArea = null;
			while ((line = br.readLine()) != null) 
			{
				if(line.indexOf("=") != -1)
				{
					arrArea= line.split("=");
					if(arrArea.length >= 2)
						retVal.put(arrArea[0].trim(), arrArea[1].trim());
				}	
			}
		} catch (Exception e) {
			throw new CGHException(203, e);
		} finally {
			try {
				if(br!=null)
					br.close();
			} catch (Exception e1) {			
			}
		}
				
        return retVal;
	}
	
 	/**
 	 * The binaryFileName argument is replaced at 685 by a path rebuilt from id and columnName. A
 	 * missing file gives an empty list.
 	 */
 	private Object getSpikinFeatures(String id, String columnName,
			String binaryFileName) throws CGHException {
		ArrayList spikinFetaures = new ArrayList();
		FileInputStream fisG = null;
		binaryFileName = SerializationUtil.getBinaryFileName(0, id, columnName);
		ObjectInputStream ois = null;
		try {
			fisG = new FileInputStream(binaryFileName);
			ois = new ObjectInputStream(fisG);
			spikinFetaures = (ArrayList)ois.readObject();
			ois.close();
			fisG.close();
		}
		catch(ClassCastException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(ClassNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(FileNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file "+binaryFileName));
     		return new ArrayList();
        }
        catch(IOException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
		
		
		return spikinFetaures; 
	}
	/**
	 * Returns chromosome labels and corresponding start indexes in a HashMap
	 * @param id id of the design for which chromosome labels and corresponding start indexes to be returned
	 * @return chromosome labels and corresponding start indexes in a HashMap
	 */
	private Object getAllChrStartIndex(String id) throws CGHException
	{
		HashMap retVal = new HashMap();		
		String filePath = SerializationUtil.getBinaryFileName(0, id, "ChrStartRow");
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader(filePath));
			String line = null;
			
			String [] arrArea = null;
			while ((line = br.readLine()) != null) 
			{
				arrArea = line.split("=");
				retVal.put(arrArea[0], arrArea[1]);
			}
			
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(201, e);
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(203, e);
		} finally {
			try {
				if(br != null)
					br.close();
				} catch (IOException e) {
						e.printStackTrace();
					}
			}
				
		return retVal;
	}
	/**
	 * Returns the start row index of the chromosome given in the auxillary parameters
	 * @param id id of the design
	 * @param params auxillary parameters holding the "chromosome" entry
	 * @return start row index of the chromosome as Integer
	 */
	private Object getChrStartIndex(String id, Object params) throws CGHException
	{
		int result = 0;
		// params must be a HashMap with a "chromosome" entry; the looked-up info has the form
		// "name=start", and the digits after '=' are parsed.
		String chromosomeIndexInfo = SerializationUtil.getChromosomeIndexInfo(0, id, (String)((HashMap)params).get("chromosome"));
		result = Integer.parseInt(chromosomeIndexInfo.substring(chromosomeIndexInfo.indexOf('=')+1));
		return new Integer(result);
	}
	
	/**
	 * Returns the chromosome labels of the design
	 * @param id id of the design for which chromosome labels to be returned
	 * @return chromosome labels in an ArrayList
	 */
	private Object getChrNames(String id) throws CGHException
	{
		// Returns chromosome names in ChrStartRow file order, the part of each line before '='.
		String filePath = SerializationUtil.getBinaryFileName(0, id, "ChrStartRow");
		BufferedReader br = null;
		ArrayList retVal = new ArrayList();
		
		try {
			br = new BufferedReader(new FileReader(filePath));
			String line = null;
			
			String [] arrArea = null;
			while ((line = br.readLine()) != null) 
			{
				arrArea = line.split("=");
				retVal.add(arrArea[0]);
			}
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(201, e);
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
			throw new CGHException(203, e);
    } finally {
			try {
				if(br!=null)
					br.close();
			} catch (Exception e) {
			}
    }
    
		return retVal;
	}
	
	
	
	/**
	 * Sets the specified data for the specified column name. 
	* 
	* @param designId id of the design for which values are being set
	* @param columnName name of the column
	* @param inputData data to be set
	* @param parentProperties auxillary parameters such as chromosome, datatype or filter
	* @exception CGHException Thrown in case of exceptions 
	*/
	@Override
	public void setValue(String designId, String columnName, Object inputData, Object parentProperties) throws CGHException
	{
		// Routes by input type first and then by column name; names are compared ignoring case
		// except HEADERNAMES and FILTERMASK, which must match exactly.
		logger.debug(CGHUtil.getDebugMsg(1130, "setValue(String id, String columnName, Object inputData)"));
		
		// piped input is parsed as a tab separated stream

		if(inputData instanceof PipedInputStream)
		{
			// Any PipedInputStream goes to the private overload regardless of the column, but only
			// "ALL" is written there.
			setValue(designId, columnName, (PipedInputStream)inputData);
			return;
		}
		else if(columnName.equalsIgnoreCase("SPIKIN_FEATURES"))
		{
			if(!(inputData instanceof ArrayList)){
				logger.warn(CGHUtil.getDebugMsg(1010, "Spikin Features must be of type ArrayList.") );
				throw new CGHException(101);
			}
			
			ArrayList data = null;
			
			try	{
				data = (ArrayList)inputData;
			}
			catch(ClassCastException ce)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Cannot convert inputData to Arraylist.") );
				throw new CGHException(101);
			}
			
			if(data == null)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Null inputData found.") );
				throw new CGHException(101);
			}	
			// Serializes the whole list to the design-level file that getSpikinFeatures reads
			// back.
			writeObject(SerializationUtil.getBinaryFileName(0, designId, columnName), data);		
		}
		else if(columnName.equalsIgnoreCase("ChrStartRow"))
		{
			if(!(inputData instanceof SortedMap)){
				logger.warn(CGHUtil.getDebugMsg(1010, "Chromosome index info must be in a Sorted Map") );
				throw new CGHException(101);
			}
			
			// ChrStartRow must arrive as a SortedMap so the chromosome entries are written in key
			// order.
			SerializationUtil.setChromosomeIndexInfo(0, designId, (SortedMap)inputData);
		}
		else if(columnName.equalsIgnoreCase("GeneralInfo"))
		{
			if(!(inputData instanceof HashMap)){
				logger.warn(CGHUtil.getDebugMsg(1010, "GENERALINFO must be in a HashMap") );
				throw new CGHException(101);
			}
			
			HashMap data = (HashMap)inputData;
			Set keys = data.keySet();
			String serializedFile = SerializationUtil.getBinaryFileName(0, designId, columnName);
			File tempFile = null;
			String fileCompletePath = serializedFile.substring(0, serializedFile.lastIndexOf("/"));
			tempFile = new File(fileCompletePath);
			
			if(!tempFile.exists())
				tempFile.mkdirs();
			
			BufferedWriter bw = null;
			try	{
				bw = new BufferedWriter(new FileWriter(serializedFile));
				// Writes one "key=value" line per entry, the format getGeneralInfo parses. A
				// non-String value fails the cast and becomes CGHException 203, and a value
				// containing '=' is cut at that '=' when read back.
				for (String key : (Set<String>) keys)
				{
					bw.write(key+"="+(String)data.get(key)+"\n");
				}
				bw.close();
			}
			catch(Exception ioe)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+serializedFile) );
				throw new CGHException(203, ioe);
			}
		}
		else if(columnName.equalsIgnoreCase("REPLICATESINDEXES"))
		{
			HashMap data = null;
			try	{
				// A cast of null succeeds, so a null input passes here and is caught by the check
				// below.
				data = (HashMap)inputData;
			}
			catch(ClassCastException ce)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Cannot convert inputData to HashMap.") );
				throw new CGHException(101);
			}
			
			if(data == null)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Null inputData found.") );
				throw new CGHException(101);
			}
			
			writeObject(SerializationUtil.getBinaryFileName(0, designId, columnName), data);		
		}
		else if(columnName.equalsIgnoreCase("NONUNIQUEPROBES"))
		{
			NonUniqueProbes data = null;
			try	{
				data = (NonUniqueProbes)inputData;
			}
			catch(ClassCastException ce)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Cannot convert inputData to Arraylist.") );
				throw new CGHException(101);
			}
			
			if(data == null)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "Null inputData found.") );
				throw new CGHException(101);
			}	
			// Serialized as is; getNonUniqueProbes reads it back and returns null when the class
			// no longer matches.
			writeObject(SerializationUtil.getBinaryFileName(0, designId, columnName), data);		
		}
		else if(columnName.equals("HEADERNAMES"))
		{
			// HEADERNAMES is written as one tab-joined line, e.g. ["A","B"] becomes "A\tB";
			// getHeaderNamesFor3_0 reads the first line and splits on tabs.
			String[] data = (String[])inputData;
			
			String serializedFile = SerializationUtil.getBinaryFileName(0, designId, columnName);
			File tempFile = null;
			String fileCompletePath = serializedFile.substring(0, serializedFile.lastIndexOf("/"));
			tempFile = new File(fileCompletePath);
			
			if(!tempFile.exists())
				tempFile.mkdirs();
			
			FileOutputStream file = null;
			try	{
				file = new FileOutputStream(serializedFile);				
								
				StringBuffer tempData = new StringBuffer(); 
				for(int index=0; index<data.length; index++)
				{
					tempData.append(data[index]);
					if(index<data.length-1)
						tempData.append("\t");
				}
				
				// getBytes uses the platform default charset; the readers use FileReader, which
				// also uses the default charset.
				file.write(tempData.toString().getBytes());
			}
			catch(IOException ioe)	{
				logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+serializedFile) );
				throw new CGHException(203, ioe);
			}
			finally
			{
				if(file != null)
				{
					try {
						file.close();
					} catch (IOException ioe) {
					}
				}
			}
		}
		else if(columnName.equals("FILTERMASK"))
		{
			if(parentProperties == null)
			{
				logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters null") );
				return;
			}
			else if(! (parentProperties instanceof HashMap))
			{
				logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap")  );
				return;
			}
			
			HashMap parameterProperties = (HashMap)parentProperties;
			// The map must contain a "Filter" entry; toString() on a missing entry throws
			// NullPointerException.
			String filter = parameterProperties.get("Filter").toString();
			
			String fileName = null;
			
			if(!(inputData instanceof AppliedFilterInfoList))
			{
				logger.warn(CGHUtil.getDebugMsg(1010, "filter Mask not instanceof boolean[].") );
				throw new CGHException(101);
			}
			AppliedFilterInfoList data = (AppliedFilterInfoList)inputData;
			
			fileName= SerializationUtil.getBinaryFileName(0, designId, columnName);
			
			ObjectOutputStream oos = null;
			try
			{
				oos = new ObjectOutputStream (new BufferedOutputStream(new FileOutputStream(fileName)));
				// The filter name is written before the list, and getFilterMask reads the two
				// objects in the same order.
				oos.writeObject(filter);
				oos.writeObject(data);
				oos.close();
			}
			catch(FileNotFoundException fnfe)
			{
				logger.warn(CGHUtil.getDebugMsg(1010, fnfe.getMessage()) );
				throw new CGHException(201, fnfe);
			}
			catch(IOException ioe)
			{
				logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()) );
				throw new CGHException(203, ioe);
			}
		}
		else
		{
			// Generic columns: parent directories are created first, then values are written per
			// chromosome.
			String binaryFileName = SerializationUtil.getBinaryFileName(0, designId, columnName);
			File tempFile = null;
			String fileCompletePath = null;
			fileCompletePath = binaryFileName.substring(0, binaryFileName.lastIndexOf("/"));
			tempFile = new File(fileCompletePath);
			if(!tempFile.exists())
				tempFile.mkdirs();
			tempFile = new File(binaryFileName);
			String chromosome = null;
			// inputData must be an ArrayList whose elements have the Java type that matches the
			// datatype code.
			ArrayList values = (ArrayList)inputData;
			int dataType = 2;
			
			if(parentProperties == null)
			{
				logger.error(CGHUtil.getDebugMsg(1010, "Auxillary parameters null") );
				return;
			}
			else if(! (parentProperties instanceof HashMap))
			{
				logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap") );
				return;
			}
			HashMap parameterProperties = (HashMap)parentProperties;
			chromosome = (String)parameterProperties.get("chromosome");
			
			try	{
				// datatype is required; a missing entry surfaces as NullPointerException on
				// intValue() and is turned into CGHException 101.
				dataType = ((Integer)parameterProperties.get("datatype")).intValue();
			}
			catch(NullPointerException nu){
				logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified") );
				throw new CGHException(101);
			}
			catch(ClassCastException ce){
				logger.warn(CGHUtil.getDebugMsg(1010, "Datatype must be specified as an object of type Integer : "+ce.getMessage() ) );
				throw new CGHException(101);
			}				
			
			if(chromosome != null)
			{
				logger.debug(CGHUtil.getDebugMsg(1010,("[3.0] Saving Design Data for chromosome: "+chromosome)));
				// With a chromosome given, the whole list belongs to that chromosome and the write
				// is done by SerializationUtil.
				SerializationUtil.setValueForChromosome(0, designId, columnName, chromosome, dataType, values, null, null);
			}
			else
			{
				logger.debug(CGHUtil.getDebugMsg(1010,("Saving Design Data for Column: "+columnName)));
				String[] columnName_tmp = new String[]{columnName};
				int[] dataTypes = new int[]{dataType};
				DataOutputStream[] oosArr = new DataOutputStream[columnName_tmp.length];
				
				int counter = 0;
				int  value = 0;
				try{
					// Without a chromosome the list covers the design from row 0. Example:
					// "chr1=0" and "chr2=100" with 150 values give chr1 100 values and chr2, the
					// last, 150 − 100 = 50.
					String[] chrNames = SerializationUtil.getChromosomeNamesForRowRange(0, designId, 0, values.size());
					for(int p=0; p<chrNames.length; p++)
					{
						String chrName = chrNames[p].substring(0, chrNames[p].indexOf('='));
						int rowStart = Integer.parseInt(chrNames[p].substring(chrNames[p].indexOf('=')+1));
						int rowEnd = 0;
						if(p == (chrNames.length - 1))
							rowEnd = values.size() - rowStart;
						else
						{
							rowEnd = Integer.parseInt(chrNames[p+1].substring(chrNames[p+1].indexOf('=')+1)) - rowStart;
						}
					
						
						// The loop below writes to oosArr[0], so it depends on this call leaving
						// an open stream for the current chromosome's file in that slot.
						SerializationUtil.updateOutputStreams(0, designId, chrName, columnName_tmp,
																dataTypes, oosArr);
						for(int m=0; m<rowEnd; m++)
						{
						// counter runs across all chromosomes and indexes values in order. Text
						// values are followed by NEWLINE_CHAR so getValue can split them back.
						switch (dataType) {
						case 0:
							value = ((Integer)values.get(counter++)).intValue();
							oosArr[0].writeInt(value);
							break;
						case 1:
							oosArr[0].writeDouble(((Double)values.get(counter++)).doubleValue());
							break;
						case 7:
							oosArr[0].writeFloat(((Float)values.get(counter++)).floatValue());
							break;
						case 5:
							oosArr[0].writeLong((((Long)values.get(counter++))).longValue());
							break;
						case 6:
							oosArr[0].writeByte((((Byte)values.get(counter++))).byteValue());
							break;
						case 4:
							oosArr[0].writeBoolean((((Boolean)values.get(counter++))).booleanValue()); 
							break;
						case 2:
							oosArr[0].write(((String)values.get(counter++)).getBytes());
							oosArr[0].write(NEWLINE_CHAR.getBytes());
							break;
						}
						}
					}
				}
				catch(FileNotFoundException e){
					logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					throw new CGHException(201, e);
				} catch (IOException e) {
					logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					throw new CGHException(203, e);
				} catch (Exception e) {
					logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					throw new CGHException(1000, e);
				} finally{
					try {
						// Only the stream left in oosArr[0] after the last chromosome is closed
						// here.
						oosArr[0].close();
					} catch (Exception e) {
						logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()) );
					}
				}
			}
		}
	}
	
	/**
	 * Creates the parent directories, then writes one Java-serialized object, replacing any
	 * existing file.
	 */
	private void writeObject(String fileName, Object data) throws CGHException 
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File dir = new File(fileName.substring(0, fileName.lastIndexOf("/")));
		if(!dir.exists())
			dir.mkdirs();
		try {
					fos = new FileOutputStream(fileName);
					oos = new ObjectOutputStream(fos);
					oos.writeObject(data);
					oos.close();
					fos.close();
		}catch(IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while writing file "+fileName) );
			throw new CGHException(203, e);
		}
		
	}
	/**
	 * Parses the piped stream as tab-separated text. Only column "ALL" writes anything. Errors
	 * while writing are logged, and every stream returned by writeAllColumns is flushed and closed
	 * afterward.
	 */
	private void setValue(String id, String columnName, PipedInputStream pis) throws CGHException
	{
		DataOutputStream oosArr[] = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(pis));
			try
			{
				if(columnName.equals("ALL"))
					oosArr = writeAllColumns(id, br);
			}
			catch (IOException ioe) 
			{
				String message = "Design = " + id + ", Column = " + columnName + " ";
				logger.warn(CGHUtil.getDebugMsg(1010, message + ioe.getMessage()) );
			}
			catch (ArrayIndexOutOfBoundsException aioe)	{
				String message = "Design = " + id + ", Column = " + columnName + " ";
				logger.warn(CGHUtil.getDebugMsg(1010, message + aioe.getMessage()) );
			}
			catch (Exception e) {
				String message = "Design = " + id + ", Column = " + columnName + " ";
				logger.warn(CGHUtil.getDebugMsg(1010, message + e.getMessage()) );
			} finally {
				if(oosArr != null){
					for(int p=0; p<oosArr.length; p++)
					{
						if(oosArr[p] != null)
						{
							try
							{
								oosArr[p].flush();
								oosArr[p].close();
							}
							catch(IOException ioe)
							{
								// A close failure turns into CGHException 205, or 6011 for a
								// NullPointerException, which stops the loop for the remaining
								// streams.
								throw new CGHException(205, ioe);
							}
							catch(NullPointerException ioe)
							{
								throw new CGHException(6011, ioe);
							}
							catch(Exception ioe)
							{
								throw new CGHException(205, ioe);
							}
						}
					}
				}
			}
		} catch (RuntimeException e1) {
			e1.printStackTrace();
		}
	}
	private DataOutputStream[] writeAllColumns(String id, BufferedReader br) throws IOException, FileNotFoundException
	{
		String header = br.readLine();
		StringTokenizer stk1 = new StringTokenizer(header, "\t");
		String[] columnNames_tmp = new String[stk1.countTokens()];
		for(int p=0; p<columnNames_tmp.length; p++)
			columnNames_tmp[p] = stk1.nextToken();

		int[] dataTypes = new int[columnNames_tmp.length];
		DataOutputStream[] oosArr = new DataOutputStream[columnNames_tmp.length];
		String dataType = br.readLine();

		stk1 = new StringTokenizer(dataType, "\t");
		// A type count that differs from the column count throws IOException, which the caller
		// logs.
		if(columnNames_tmp.length != stk1.countTokens())
			throw new IOException("Insufficient numbers of column types.");

		for(int p=0; p<columnNames_tmp.length; p++)
			dataTypes[p] = Integer.parseInt(stk1.nextToken());

		String line = null;
		// Trace: startRow −1 and prevRow 1. "chr1" raises it to 0, records "chr1=0", and lowers it
		// to −1. Each data row then adds one, so after n rows it is n−1, and "chr2" records
		// "chr2=n". After a ControlProbes line prevRow is 0, so control-probe rows are not
		// counted, and the next "chr" line adds the single increment itself.
		int startRow = -1;
		int prevRow = 1;
		FileOutputStream chrIndFos = null;

		String chrIndFile = SerializationUtil.getBinaryFileName(0, id, "ChrStartRow");
		File tempFile = new File(chrIndFile.substring(0, chrIndFile.lastIndexOf("/")));
		if(!tempFile.exists())
			tempFile.mkdirs();
		// ChrStartRow is rewritten from scratch with one "name=startRow" line per chromosome line
		// in the stream.
		chrIndFos = new FileOutputStream(chrIndFile);
		while((line = br.readLine()) != null)
		{
		// An exception in a row is logged and processing moves on to the next line; any columns
		// already written for that row stay written.
		try{
			if(prevRow == 1)
				startRow++;
			if(line.startsWith("chr"))
			{
				if(prevRow == 0) startRow++;
				SerializationUtil.updateOutputStreams(0, id, line, columnNames_tmp,
														dataTypes, oosArr);
				chrIndFos.write( (line+"="+startRow+"\n").getBytes());
				startRow--;
				prevRow = 1;
				continue;
			}
			else if(line.startsWith("ControlProbes"))
			{
				outputStreamControlProbes(0, id, line, columnNames_tmp, dataTypes, oosArr);
				prevRow = 0;
				startRow--;
				continue;
			}
			
			// a tab that follows a tab marks an empty value
			String row = line.replaceAll("^[\\x00-\\x08\\x0A-\\x20]+|[\\x00-\\x08\\x0A-\\x20]+$", "");
			// Delimiters are returned as tokens: "a\t\tb" gives "a", "\t", "\t", "b".
			StringTokenizer st = new StringTokenizer(row, "\t", true);
			int tokensCount = st.countTokens();
			int l=0;
			int value = 0;
			boolean flag = true;
			// Holds the previous token. Starting at "\t" makes a leading tab count as an empty
			// first value.
			String dummy = "\t";
			String s_temp = "", st_temp = null;
						
			// a tab that ends the row is followed by one more empty value
			boolean trailingEmpty = row.endsWith("\t");
			int index = 0;
			while(index < tokensCount || trailingEmpty)
			{
				if(index < tokensCount)
					s_temp = st.nextToken();
				else
				{
					s_temp = "\t";
					trailingEmpty = false;
				}
				index++;
				// Trace "a\t\tb": "a" is a value and its following tab is consumed; the next "\t"
				// follows a tab and gives an empty second value; "b" is the third value. Each
				// value's own delimiter is consumed here so that only extra tabs produce empty
				// values.
				if(! (dummy.equals("\t") && s_temp.equals("\t")))
				{
					flag = false;
					dummy = s_temp;
					if(index < tokensCount){
						st_temp = st.nextToken();
						dummy = st_temp;
						index++;
					}
				}
				else
					flag = true;
				
				// an unparsable number is stored like an empty value
				if(!flag && !parses(s_temp, dataTypes[l]))
					flag = true;
				// l is the column index for this value; a row with more values than columns throws
				// ArrayIndexOutOfBoundsException, which the per-row catch logs.
				switch (dataTypes[l]) {
				case 0:
					if(flag) value = 0;
					else value = Integer.parseInt(s_temp); 									
					oosArr[l].writeInt(value);
					break;
				case 1:
					if(flag) oosArr[l].writeDouble(0);
					else oosArr[l].writeDouble(Double.parseDouble(s_temp));
					break;
				case 7:
					if(flag) oosArr[l].writeFloat(0);
					else oosArr[l].writeFloat(Float.parseFloat(s_temp));
					break;
				case 5:
					if(flag) oosArr[l].writeLong(0);
					else oosArr[l].writeLong(Long.parseLong(s_temp));
					break;
				case 4:
					if(flag) oosArr[l].writeBoolean(false);
					else 
					{
						// "yes" and "1" mean true; any other text goes through Boolean.valueOf,
						// which is true only for "true", ignoring case.
						if(s_temp.equalsIgnoreCase("yes") || s_temp.equalsIgnoreCase("1"))
							s_temp = "true";
						oosArr[l].writeBoolean(Boolean.valueOf(s_temp).booleanValue());
					}
					break;
				default:
					// An empty text value is stored as a single space and "#" is stored as "-";
					// each text value ends with a newline, matching the reader's split.
					if(flag)
						oosArr[l].write(" ".getBytes());
					else
					{
						if(s_temp.equals("#")) s_temp = "-";
						oosArr[l].write(s_temp.getBytes());
					}
					oosArr[l].write("\n".getBytes());
					break;
				}
				// Flushes after every value, so values written before a failing row stay in the
				// files.
				oosArr[l].flush();			
				l++;
			}
		  }
		  catch(Exception e)
		  {
			  logger.error(e);
		  }
		}
		
		chrIndFos.close();
		
		// The streams are still open; the caller flushes and closes them.
		return oosArr;
	}
	/**
	 * True when s parses as the numeric type for codes 0, 1, 7 and 5; every other code is accepted
	 * without checking.
	 */
	private static boolean parses(String s, int dataType)
	{
		try {
			switch (dataType) {
			case 0: Integer.parseInt(s); break;
			case 1: Double.parseDouble(s); break;
			case 7: Float.parseFloat(s); break;
			case 5: Long.parseLong(s); break;
			default: break;
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * Deletes the stored binary data of the design, including its expanded and SNP data.
	 * @param id id of the design to be deleted
	 */
	@Override
	public void delete(String id)
	{
		// Strips "_expanded" so the base id is used. It then deletes the base directory, the same
		// path with "_expanded" added, and the directory for "SNP#"+id; the loops run once each
		// and drop the last path segment of a column file path.
		id = id.replaceAll("_expanded", "");
		String dir = SerializationUtil.getBinaryFileName(0, id, "NONE");

		for(int k=0; k<1; k++)
			dir = dir.substring(0, dir.lastIndexOf('/'));
		SerializationUtil.deleteDir(new File(dir));

		File delFile = new File(dir+"_expanded");
		if(delFile != null && delFile.exists())
			SerializationUtil.deleteDir(delFile);

		dir = SerializationUtil.getBinaryFileName(0, "SNP#"+id, "NONE");

		for(int k=0; k<1; k++)
			dir = dir.substring(0, dir.lastIndexOf('/'));
		delFile = new File(dir);
		if(delFile != null && delFile.exists())
			SerializationUtil.deleteDir(delFile);
	}

	public void deleteExpandedOnly(String id)
	{
		// The id is brought to exactly one "_expanded" suffix: "d1" and "d1_expanded" both give
		// "d1_expanded".
		String incompletePath = SerializationUtil.getBinaryFileName(0,
				id.replaceAll("_expanded","") + "_expanded", "NONE");

		// Runs once, dropping the "NONE" file segment so the whole expanded directory is deleted.
		for(int k=0; k<1; k++)
			incompletePath = incompletePath.substring(0, incompletePath.lastIndexOf('/'));
		File tempFile = new File(incompletePath);
		SerializationUtil.deleteDir(tempFile);
	}

	/**
	 * Opens new output streams to the ControlProbes files of all columns, closing any stream already open.
	 */
	public void outputStreamControlProbes(int datasetIndex, String id, String columnName, String[] columnNames, int[] dataTypes, DataOutputStream[] oosArr) throws IOException
	{
		// For each column, creates the ControlProbes directory, closes any stream already in
		// oosArr[i], and opens a new one in its place.
		for(int i=0; i<columnNames.length; i++) {
			File tempFile = null;
			String uColumn = "ControlProbes";
			String str = SerializationUtil.getBinaryFileName(datasetIndex, id,
					uColumn, columnNames[i]);
			String fileCompletePath = str.substring(0, str.lastIndexOf("/"));
			tempFile = new File(fileCompletePath);
			
			if (!tempFile.exists())
				tempFile.mkdirs();
			
			tempFile = new File(SerializationUtil.getBinaryFileName(
					datasetIndex, id, uColumn, columnNames[i]));
			
			// the first int of each file holds the data type
			
			if (oosArr[i] != null) {
				try {
					// Close errors on the old stream are ignored so that a new stream still
					// replaces it.
					oosArr[i].close();
				} catch (IOException ioe) {
				}
			}
			oosArr[i] = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(tempFile)));
			// Every file starts with the column's type code, the header getValue reads first.
			oosArr[i].writeInt(dataTypes[i]);
			oosArr[i].flush();
		}

		return;
	}
	
	/**
	 * Reads the filter name and then the mask in the order setValue wrote them; the name is
	 * discarded. Returns null when the file is missing or the second object is not an
	 * AppliedFilterInfoList.
	 */
	private Object getFilterMask(String binaryFileName) throws CGHException {
		AppliedFilterInfoList filterMask = null;
        ObjectInputStream ois = null;
		FileInputStream fisG = null;
        try {
			fisG = new FileInputStream(binaryFileName);
			ois = new ObjectInputStream(fisG);
			String filterName = (String)ois.readObject();
			Object fl = ois.readObject();
			if(fl != null && fl instanceof AppliedFilterInfoList)
				filterMask = (AppliedFilterInfoList) fl;
			ois.close();
			fisG.close();
        }
        catch(ClassCastException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(ClassNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        catch(FileNotFoundException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file "+binaryFileName));
     		return null;
        }
        catch(IOException e)
        {
        	logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file "+binaryFileName));
     		throw new CGHException(203, e);
        }
        
        return filterMask;
	}
	
	/**
	 * Returns header names from the first line of the HEADERNAMES file, split on tabs. When that
	 * file is missing, it falls back to the names of the subdirectories of the design's "chr1"
	 * directory, which requires that directory to exist.
	 */
	@Override
	public Object getHeaderNamesFor3_0(String designId, String columnName) throws IOException
	{
		String binaryFileName = SerializationUtil.getBinaryFileName(0, designId, columnName);
		ArrayList<String> headers = new ArrayList<String>();
		String headernamesFile = SerializationUtil.getBinaryFileName(0, designId, "HEADERNAMES");
		
		if(new File(headernamesFile).exists())			
		{
			String line = new BufferedReader(new FileReader(headernamesFile)).readLine();
			String[] temp = line.split("\t");
			for(int index=0; index<temp.length; index++)
				headers.add(temp[index]);
		}
		else
		{
			// if file corresponding to headernames field is not present then get the general header names
			// from the directories present for chromosome 1. From all the directories present
			// directory names excluding the file names are added to the list.
			binaryFileName = binaryFileName.substring(0, binaryFileName.lastIndexOf('/')+1);
			// The fallback directory sits next to the column path, with the file name replaced by
			// "chr1".
			binaryFileName = binaryFileName+"chr1";
			
			File baseFile = new File(binaryFileName);
			File[] allFiles = baseFile.listFiles();
			for(int index=0; index<allFiles.length; index++)
			{
				if(allFiles[index].isDirectory())
					headers.add(allFiles[index].getName());
			}
		}
		return headers;
	}
	
	
	/**
	 * Same lookup as getHeaderNamesFor3_0, but returns a LinkedHashMap in header order where each
	 * display name equals its header name.
	 */
	@Override
	public Object getDisplayNamesFor3_0(String designId, String columnName) throws IOException
	{
		String binaryFileName = SerializationUtil.getBinaryFileName(0, designId, columnName);
		LinkedHashMap<String,String> headers = new LinkedHashMap<String,String>();	
		String headernamesFile = SerializationUtil.getBinaryFileName(0, designId, "HEADERNAMES");		
		if(new File(headernamesFile).exists())			
		{
			String line = new BufferedReader(new FileReader(headernamesFile)).readLine();			
			String[] temp = line.split("\t");
			for(int index=0; index<temp.length; index++)
				headers.put(temp[index], temp[index]);
		}
		else{
			// if file corresponding to headernames field is not present then get the general header names
			// from the directories present for chromosome 1. From all the directories present
			// directory names excluding the file names are added to the map.
			binaryFileName = binaryFileName.substring(0, binaryFileName.lastIndexOf('/')+1);
			// Same "chr1" fallback directory, where each subdirectory name is taken as a column
			// name.
			binaryFileName = binaryFileName+"chr1";
			
			File baseFile = new File(binaryFileName);
			File[] allFiles = baseFile.listFiles();
			for(int index=0; index<allFiles.length; index++)
			{
				if(allFiles[index].isDirectory())
					headers.put(allFiles[index].getName(),allFiles[index].getName());
			}
		}
		return headers;
	}
	
}
