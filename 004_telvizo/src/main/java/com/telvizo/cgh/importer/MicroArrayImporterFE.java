package com.telvizo.cgh.importer;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Micro array data importer for Feature Extraction (FE) files. Provides the column names of the file
 * and streams the requested columns through a pipe.
 */
public class MicroArrayImporterFE implements IMicroArrayImporter
{

	private static Logger objLogger = Logger.getLogger(MicroArrayImporterFE.class.getName());

	/**
	 * Static, so every importer instance shares it. A run on one file overwrites the outcome of
	 * another.
	 */
	private static boolean success = true;

	private byte wholeFile[] = null;

	/**
	 * One row per file line. Column 0 holds the byte offset of the line's '\n', and columns 1..n
	 * hold the offsets of its tabs in order.
	 */
	private int fileIndex[][] = null;

	private HashMap columnNameIndexMap = null;

	private HashMap featureNoMap = null;

	private String fileName = null;

	private int actualNoOfRowsInFEFile = 0;

	private int actualNoOfColumnsInFEFile = 0;

	private SortingColumn1 sortingColumn = null;
	
	private final int initialCapacityOfRowsInFE = CGHConstants.INITIAL_CAPACITY_OF_ROWS_IN_FE;
	
	private final int initialCapacityOfColumnsInFE = CGHConstants.INITIAL_CAPACITY_OF_COLUMNS_IN_FE;
	
	private final int columnCapacityIncreament = CGHConstants.COLUMN_CAPACITY_INCREAMENT;
	
	/**
	 * FeatureNum is the token after the first tab of each data row.
	 */
	private final int featureNoIndex = 1;
	
	/**
	 * The column header row. The row just above it holds each column's type.
	 */
	private final int headerRowIndex = 9;
	
	private final String SYSTEMATIC_NAME = "SystematicName";
	
	private final String CONTROL_TYPE = "ControlType";

	private int polarity;
	
	/**
	 * Set in init when a LogRatio header is found, so it keeps the value from the last file opened
	 * by this instance.
	 */
	private int logRatioColumnIndex;
	
	private int progresfactor = 100;
	
	private int progressStatus = 1;
	
	private static int errorCode;
	
        /* (non-Javadoc)
         * @see com.telvizo.cgh.importer.IMicroArrayImporter#setProgressValue(int)
         */
        public void setProgressValue(int progress)
        {
            this.progresfactor = progress;
        }

        /* (non-Javadoc)
         * @see com.telvizo.cgh.importer.IMicroArrayImporter#readIdentifier()
         */
        public String readIdentifier()
	{
		// Takes the token after the row whose token equals FeatureExtractor_Barcode. The loop
		// stops only on a match.
		String identifier = null;
		if (wholeFile != null)
		{
			int row = 0;
			while (true)
			{
				row++;
				if ((getToken(1, row)).equals("FeatureExtractor_Barcode"))
				{
					identifier = getToken(2, row);
					break;
				}
			}
		}
		return identifier;
	}

        /* (non-Javadoc)
         * @see com.telvizo.cgh.importer.IMicroArrayImporter#readDesignIdentifier()
         */
        public String readDesignIdentifier()
	{
		if (wholeFile != null)
		{
			String designId = null;
			int row = 0;
			while (true)
			{
				row++;
				if ((getToken(1, row)).equals("FeatureExtractor_Barcode"))
				{
					designId = getToken(2, row);
					break;
				}
			}
			if(designId != null)
			{
				// The second character gives the length of the design id that follows, and the
				// result is left-padded with zeros to 6 digits. For example, "241234..." gives tag
				// 4, then "1234", then "001234".
				if(designId.charAt(0)== '2' || designId.charAt(0) == '1')
				{
					String designTag = designId.substring(1, 2);
					int indexCount = Integer.parseInt(designTag);
					designId = designId.substring(2, 2 + indexCount);
					while(designId.length() < 6)
						designId = "0" + designId;
					return designId;
				}
			}
			else
				return null;
			objLogger.warn("Not a proper FE File.");
			return null;
		}
		else
		{
			objLogger.warn("File not opened.");
			return null;
		}
	}

	/**
	 * Get the Token between the tab
	 * @param row This is a row in a document
	 * @param column This is a column in a document
	 */
	private String getToken(int row, int column)
	{
		if (wholeFile != null)
		{
			// Returns the bytes between the tab at fileIndex[row][column] and the next tab (or the
			// line end for the last column), excluding both. For "A\tbc\td\n" the tabs are at 1
			// and 4, so token 1 starts at offset 2 with length 4-1-1=2, giving "bc".
			int end = (column + 1 < fileIndex[row].length && fileIndex[row][column + 1] > fileIndex[row][column])
				? fileIndex[row][column + 1] : fileIndex[row][0];
			return (new String(wholeFile, fileIndex[row][column] + 1, end
				- fileIndex[row][column] - 1));
		}
		objLogger.warn("Token is null.\tRow=" + row + "\tColumn="
			+ column);
		return null;
	}

	/**
	 * Get the line from the file
	 * @param row This is a row in a document
	 */
	private String getLine(int row)
	{
		if (wholeFile != null)
		{
			// Runs from just after the first tab up to and including the '\n', so the first field
			// is left out.
			return (new String(wholeFile, fileIndex[row][1] + 1, fileIndex[row][0]
				- fileIndex[row][1]));
		}
		objLogger.warn("Line is null.\tRow=" + row);
		return null;
	}

	/**
	 * Read the data column names from File
	 */
	public String[] readMicroArrayDataColumnNames()
	{
		if (columnNameIndexMap != null && columnNameIndexMap.size() != 0)
			{
			Object [] keys = columnNameIndexMap.keySet().toArray(new String[0]);
			return (String[]) keys;
			}
		return null;
	}

	/**
	 * Currently not used.
	 */
	public String readMicroArrayDataColumnType(String columnName)
	{
		return null;
	}

	/**
	 * Currently not used.
	 */
	public ArrayList readMicroArrayDataColumn(String columnName)
	{
		return null;
	}

	/**
	 * @param featureNum map of keys to the ArrayList of their feature numbers
	 * @param columnNames names of columns to be read from file
	 * @param pos stream of data bytes
	 */
	public void readMicroArrayDataColumns(final HashMap featureNum, final String[] columnNames,
		PipedOutputStream pos) throws Exception
	{
		if (columnNames != null && columnNames.length != 0)
		{
			String keys[] = (String[]) featureNum.keySet().toArray(new String[0]);
			// Orders keys by length and then by text, so chr2 sorts before chr10. chrX and chrY
			// count as chr23 and chr24, which puts them after chr22.
			Arrays.sort(keys, new Comparator()
			{
				public int compare(Object obj1, Object obj2)
				{
					String object1 = obj1.toString();
					String object2 = obj2.toString();
					if (object1.equals("chrX"))
						object1 = "chr23";
					else if (object1.equals("chrY"))
						object1 = "chr24";
					if (object2.equals("chrX"))
						object2 = "chr23";
					else if (object2.equals("chrY"))
						object2 = "chr24";
					if (object1.length() > object2.length())
						return 1;
					else if (object1.length() < object2.length())
						return -1;
					else
						return object1.compareTo(object2);
				}
			});
			Iterator keyItr = (Arrays.asList(keys)).iterator();
			BufferedOutputStream bos = new BufferedOutputStream(pos);
			final DataOutputStream dos = new DataOutputStream(bos);
			String headers = null; 	
			int columnsToRead[] = new int[columnNames.length];
			int columnsIndex = 0;
			String defaultLine = null;
			try
			{
				// The first requested column is always looked up and never skipped. Its index
				// number begins the default line in place of a type.
				headers = columnNames[0];
				defaultLine = columnNameIndexMap.get(headers).toString();
				columnsToRead[0] = Integer.parseInt(columnNameIndexMap.get(headers).toString());
				for (int i = 1; i < columnNames.length; i++)
				{
					Object obtObj = null;
					try
					{
						obtObj = columnNameIndexMap.get(columnNames[i]);
						if (obtObj == null)
						{
							objLogger.warn(CGHUtil.getDebugMsg(1010, columnNames[i]
								+ " is not found in the supplied FE file."));
							continue;
						}
						// Missing columns are skipped without leaving a gap, so columnsIndex ends
						// as the last filled slot and the write loop uses <= up to it.
						columnsToRead[++columnsIndex] = Integer.parseInt(obtObj.toString());
					}
					catch (NumberFormatException nfe)
					{
						objLogger.fatal(CGHUtil.getDebugMsg(1010,
							"NumberFormatException in getting column index."));
						throw new Exception();
					}
					headers += ("\t" + columnNames[i]);
					// Takes the type names from the row above the header, for example "float" or
					// "text".
					defaultLine += ("\t" + getToken((headerRowIndex - 1), columnsToRead[columnsIndex]));
				}
				dos.writeBytes(headers + "\n");
				String typeCodeLine = defaultLine;
				defaultLine = defaultLine.toLowerCase();
				// Lowercased type names become placeholders. This line is later written for any
				// feature number that is not in the file.
				defaultLine = defaultLine.replaceAll("integer", "NaN");
				defaultLine = defaultLine.replaceAll("text", "NA");
				defaultLine = defaultLine.replaceAll("boolean", "NaN");
				defaultLine = defaultLine.replaceAll("float", "NaN");
				// A second header line is written with numeric type codes: integer=0, float=1,
				// text=2, boolean=4.
				typeCodeLine = typeCodeLine.replaceAll("integer", "0");
				typeCodeLine = typeCodeLine.replaceAll("text", "2");
				typeCodeLine = typeCodeLine.replaceAll("boolean", "4");
				typeCodeLine = typeCodeLine.replaceAll("float", "1");
				dos.writeBytes(typeCodeLine + "\n");
			}
			catch (IOException ioe)
			{
				objLogger.debug("IOError while writing data to pipe.");
				throw new CGHException(6020,ioe);
			}
			final int columnsToReadCnt = columnsIndex;	
			final String finalDefaultLine=defaultLine; 
			
			// The pipe is filled on a separate thread so the reader on the other end can drain it
			// at the same time. This method returns before the data is complete.
			new Thread(new Runnable()
			{
					
				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run()
				{
					success = true; 
					while (keyItr.hasNext())
					{
						String probeId, featureNo;
						probeId = keyItr.next().toString();
						
						try
						{
							// Each key is written on its own line, followed by one line per listed
							// feature number.
							dos.writeBytes(probeId + "\n");
						}
						catch (IOException ex)
						{
							StackTraceElement[] traceElement = ex.getStackTrace();
							for (int traceCount = 0; traceCount < traceElement.length; traceCount++)
							{
								objLogger.fatal(traceElement[traceCount].toString());
							}
							success = false;
							errorCode = 6020;
							return;
						}
						for (Iterator itr = ((ArrayList) featureNum.get(probeId)).iterator(); itr
							.hasNext();)
						{
							featureNo = itr.next().toString();
							int rowNo = -1;
							try
							{
								// Unboxing a missing map entry throws NullPointerException. That
								// is what sends an unknown feature number to the default line
								// below.
								rowNo = ((Integer) featureNoMap.get(featureNo)).intValue();
							}
							catch (NumberFormatException nfe)
							{
								StackTraceElement[] traceElement = nfe.getStackTrace();
								for (int traceCount = 0; traceCount < traceElement.length; traceCount++)
								{
									objLogger.fatal(traceElement[traceCount].toString());
								}
								success = false;
								errorCode =6020;
								try
								{
									dos.close();
								}
								catch (IOException ioe)
								{
									StackTraceElement[] traceElement2 = ioe.getStackTrace();
									for (int traceCount2 = 0; traceCount2 < traceElement2.length; traceCount2++)
									{
										objLogger.fatal(traceElement2[traceCount2].toString());
									}
									success = false;
									errorCode = 6020;
								}
								return;
							}
							catch (NullPointerException npe)
							{
								// Feature number missing from the file: write the default line instead
								objLogger.fatal(CGHUtil.getDebugMsg(1010, "feature no "
									+ featureNo + " not found in the file."));
								try
								{
									objLogger.debug("Default line is: " + finalDefaultLine);
									dos.writeBytes(finalDefaultLine + "\n");
									continue;
								}
								catch (IOException ioe)
								{
									StackTraceElement[] traceElement3 = ioe.getStackTrace();
									for (int traceCount3 = 0; traceCount3 < traceElement3.length; traceCount3++)
									{
										objLogger.fatal(traceElement3[traceCount3].toString());
									}
									success = false;
									errorCode = 6020;
									return;
								}
							}
							if (rowNo != -1)
							{
								String line = "";
								for (int i = 0; i <= columnsToReadCnt; i++)
								{
									String token = getToken(rowNo, columnsToRead[i]);
									// With polarity -1, LogRatio values are negated as text, so
									// "-0.3" becomes "0.3" and "0.3" becomes "-0.3".
									if (columnsToRead[i] == logRatioColumnIndex
										&& polarity == -1)
									{
										if(token.startsWith("-"))
										token = token.substring(1);
										else
											token="-"+token;	
									}
									
									if (i != 0)
										line += ("\t" + token);
									else
										line += token;
								}
								try
								{
									dos.writeBytes(line + "\n");
								}
								catch (IOException ioe)
								{
									StackTraceElement[] traceElement = ioe.getStackTrace();
									for (int traceCount = 0; traceCount < traceElement.length; traceCount++)
									{
										objLogger.fatal(traceElement[traceCount].toString());
									}
									success = false;
									errorCode = 6020;
									return;
								}
							}
						}
					}
					try
					{
						// Closing the stream lets the reader see end of stream.
						dos.close();
					}
					catch (IOException e1)
					{
						objLogger.fatal("Error while closing DataOutputStream.");
						StackTraceElement[] traceElement2 = e1.getStackTrace();
						for (int traceCount2 = 0; traceCount2 < traceElement2.length; traceCount2++)
						{
							objLogger.fatal(traceElement2[traceCount2].toString());
						}
						success = false;
						errorCode = 6020;
					} 
				}
			}).start();
		}
		else
			objLogger.debug("Column names is NULL.");
	}

	
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.importer.IMicroArrayImporter#openFile(java.lang.String)
	 */
	public boolean openFile(String file) throws CGHException
	{
		fileName = file;
		return init();
	}

	/**
	 * Initialise the File parameters
	 * @throws CGHException 
	 */
	private boolean init() throws CGHException
	{
		FileInputStream fi = null;
		try
		{
			fi = new FileInputStream(fileName);
		}
		catch (FileNotFoundException fnf)
		{
			throw new CGHException(5155);
		}
		File file = new File(fileName);
		// Reads the whole file into memory. The int cast limits the size to what fits in an int.
		int length = (int) file.length();
		wholeFile = new byte[length];
		fileIndex = new int[initialCapacityOfRowsInFE][initialCapacityOfColumnsInFE];
		try
		{
			fi.read(wholeFile);
		}
		catch (IOException ioe)
		{
			objLogger.fatal("Cannot read file.::" + ioe);
			throw  new CGHException(6016,ioe);
		}
		finally
		{
			try
			{
				fi.close();
			}
			catch (IOException ioe)
			{
				// the content has already been read, a failed close is not fatal
			}
		}
		int columns = 1;
		int row = 0;		
		int init = 0;
		//Store the position of each tab (columns 1..n) and of the line end (column 0) for each row in fileIndex array
		for (int i = init; i < length; i++)
		{
			if (wholeFile[i] == '\t')
			{
				if(row >= fileIndex.length) 
				{ 
					// Grows the index when it overflows. The passed fraction of the file already
					// scanned decides the growth factor.
					increaseFileIndexSize((double)i/length);
				}
				if(columns >= fileIndex[row].length)
				{
					int[] wider = new int[columns + 1 + columnCapacityIncreament];
					System.arraycopy(fileIndex[row], 0, wider, 0, fileIndex[row].length);
					fileIndex[row] = wider;
				}
				fileIndex[row][columns] = i;
				columns++;
			}
			if (wholeFile[i] == '\n')
			{ 
				if(row >= fileIndex.length) 
				{ 
					increaseFileIndexSize((double)i/length);
				} 
				fileIndex[row][0] = i;
				// Ends up holding the column count of the last line only.
				actualNoOfColumnsInFEFile = columns;
				columns = 1;
				row++;
			}
		}
		
		actualNoOfRowsInFEFile = row;		
		columnNameIndexMap = new HashMap();
		String line = getLine(headerRowIndex);
		// The header is recognised by its first field after the row tag being FeatureNum. Any
		// other layout is rejected with 5154.
		if (line.startsWith("FeatureNum\t"))
		{ 
			//If the line read starts with FeatureNum, we can assume it's our header row.
			StringTokenizer st = new StringTokenizer(line, "\t");
			int col = 0;
			while (st.hasMoreTokens()) //Read column names to be read from the file and store the index of each column read in HashMap
			{
				String token = st.nextToken();	
				// Column numbers start at 1 because they index tab positions in fileIndex.
				if(token.equalsIgnoreCase("LogRatio"))
					 logRatioColumnIndex = col+1;
				columnNameIndexMap.put(token, new Integer(col + 1));
				col++;
			}
					
			// A file without a LogRatio column is rejected with 5146.
			if(columnNameIndexMap.get("LogRatio") == null)
			{
				throw new CGHException(5146);
			}
			featureNoMap = new HashMap(); 
			int totalColumnCount = 0;
			//Store the feature number as key in a HashMap and it's corresponding row number as value in HashMap
			//With it's key To later get the start and end index from fileIndex array through HashMap.
			for (totalColumnCount=headerRowIndex+1;totalColumnCount<actualNoOfRowsInFEFile;totalColumnCount++)
			{
				String featureNoToken = getToken(totalColumnCount,featureNoIndex);
				featureNoMap.put(featureNoToken, new Integer(totalColumnCount));
			}							
		}
		else
		{ 
			//If the line doesn't start with FeatureNum, we cannot assume it as header row
			throw  new CGHException(5154);
		}
		return true;
	}
	
	
	private void increaseFileIndexSize(double percentage)
	{
		int[][] localCopy = null;
		// Scaled by progress through the file: before 50% it triples the rows, up to 75% it
		// doubles them, and after that it multiplies by 1.5. New rows get initial capacity plus
		// increment columns, and existing rows are kept as they are.
		if (percentage < 0.5)
		{
			localCopy = new int[fileIndex.length * 3][initialCapacityOfColumnsInFE + columnCapacityIncreament];
		}
		else if (percentage >= 0.5 && percentage <= 0.75)
		{
			localCopy = new int[fileIndex.length * 2][initialCapacityOfColumnsInFE + columnCapacityIncreament];
		}
		else
		{
			localCopy = new int[fileIndex.length + fileIndex.length / 2][initialCapacityOfColumnsInFE + columnCapacityIncreament];
		}
		for (int i = 0; i < fileIndex.length; i++)
			{
			localCopy[i] = fileIndex[i];
			}
		fileIndex = localCopy;
	}

	/**
	 * Currently not in used
	 */
	public void readAllMicroArrayDataColumns(PipedOutputStream pos)
	{
	}

	/**
	 * Get the Sample info from the file
	 */
	public HashMap getSampleInfo()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSampleInfo"));
		HashMap map = new HashMap();
		// Sample info is read from the first 8 lines. Lines 0-2 and 4-6 are treated as two
		// separate three-line blocks.
		String lines[] = new String[8];
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = getLine(i);
		}

		if (lines.length == 8)
		{
			String line1 = null, line2 = null, line3 = null;
			for (int i = 0; i < lines.length - 1; i++)
			{
				if (i != 4)
				{
					// StringTokenizer merges adjacent tabs, so each empty field gets a space to
					// keep the columns aligned across the three lines.
					while (lines[i].indexOf("\t\t") != -1)
					{
						lines[i] = lines[i].replaceFirst("\t\t", "\t \t");
					}
				}
			}
			line1 = lines[0];
			line2 = lines[1];
			line3 = lines[2];
			StringTokenizer sinfoName = new StringTokenizer(line1, "\t");
			StringTokenizer sinfoType = new StringTokenizer(line2, "\t");
			StringTokenizer sinfoValue = new StringTokenizer(line3, "\t");

			// Fields are paired by position only when all three lines have the same token count.
			// Otherwise that block is skipped.
			if (sinfoName.countTokens() == sinfoType.countTokens()
				&& sinfoName.countTokens() == sinfoValue.countTokens())
			{
				while (sinfoName.hasMoreTokens())
				{
					MicroArraySampleInfo sinfo = new MicroArraySampleInfo();
					// The name comes from the second line of the block and the type from the
					// first. Entries are keyed by name, so a repeated name keeps the later entry.
					sinfo.name = sinfoType.nextToken();
					sinfo.type = sinfoName.nextToken();
					sinfo.value = sinfoValue.nextToken();
					map.put(sinfo.name, sinfo);
				}
			}
			else
			{
				objLogger.fatal(CGHUtil
					.getDebugMsg(1010, "Mismatch in number of tokens in sampleInfo."));
			}
			line1 = lines[4];
			line2 = lines[5];
			line3 = lines[6];
			sinfoName = new StringTokenizer(line1, "\t");
			sinfoType = new StringTokenizer(line2, "\t");
			sinfoValue = new StringTokenizer(line3, "\t");

			if (sinfoName.countTokens() == sinfoType.countTokens()
				&& sinfoName.countTokens() == sinfoValue.countTokens())
			{
				while (sinfoName.hasMoreTokens())
				{
					MicroArraySampleInfo sinfo = new MicroArraySampleInfo();
					sinfo.name = sinfoType.nextToken();
					sinfo.type = sinfoName.nextToken();
					sinfo.value = sinfoValue.nextToken();
					map.put(sinfo.name, sinfo);
				}
			}
			else
			{
				objLogger.fatal(CGHUtil
					.getDebugMsg(1010, "Mismatch in number of tokens in sampleInfo."));
			}
		}
		else
		{
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "sampleInfo buffer corrupted."));
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSampleInfo"));
		return map;
	}

        /* (non-Javadoc)
         * @see com.telvizo.cgh.importer.IMicroArrayImporter#setRatioPolariry(int)
         */
        public void setRatioPolariry(int ratioPolariry)
	{
		this.polarity = ratioPolariry;
	}
   /**
    *  returns true if file read was sucessfful.
    */
	public boolean isSucessfull()
	{
		return success;
	}
    /**
     * returns error code 
     */
	public int getErrorCode()
	{
		return errorCode;
	}	
}
