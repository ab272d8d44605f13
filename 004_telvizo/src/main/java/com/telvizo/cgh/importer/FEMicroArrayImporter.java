/*
 * Reads a tab-separated data file whose path openFile stores in a static field, so every instance
 * works on the same path. readMicroArrayDataColumn(String, PipedOutputStream) starts a thread that
 * skips ten lines and writes one numeric field per line to the pipe as doubles.
 * readAllMicroArrayDataColumns starts a thread that loads the whole file, keeps its first eight
 * lines as sample-info bytes, and records tab and newline offsets for each line. It collects the
 * twelfth field of the data rows into a SortingColumn, then writes a name row, a coded type row
 * and the rows in sorted order to the pipe. getSampleInfo parses those saved header bytes, so it
 * works only after that thread has read the header. Most other interface methods return null, ""
 * or nothing.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class FEMicroArrayImporter implements MicroArrayImporterInterface
{
	private static Logger objLogger = Logger.getLogger(FEMicroArrayImporter.class.getName());
	/**
	 * Read by readMicroArrayDataColumn(String) from its current position, and closed by both
	 * column readers when it is non-null.
	 */
	private RandomAccessFile raf = null;
    private static FileInputStream fis;
	/**
	 * Gathers values across calls of readMicroArrayDataColumn(String) and is never cleared, so a
	 * second call appends to the first call's values.
	 */
	private ArrayList list = new ArrayList();
	/**
	 * Static, so an openFile call on any instance changes the path every instance reads; each
	 * reader thread copies the path when it starts.
	 */
	private static String fileName;
	/**
	 * The first eight lines of the file as raw bytes, up to and including the eighth '\n'. The
	 * readAllMicroArrayDataColumns thread fills it and getSampleInfo parses it. It is static and
	 * so shared by all instances.
	 */
	private static byte sampleInfo[];

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readIdentifier()
	 */
	public String readIdentifier()
	{
		String identifier = null;

		// Takes the last '/'-separated part of the path and returns the text before its first '.',
		// e.g. "/data/run1.A.txt" gives "run1". Returns null while no path is set.
		if ( fileName != null )
		{
			StringTokenizer tk1 = new StringTokenizer(fileName,"/");
			String val = null;

			while ( tk1.hasMoreTokens() )
			{
				val = tk1.nextToken();
			}

			StringTokenizer tk2 = new StringTokenizer(val,".");

			if ( tk2.hasMoreTokens() )
			{
				identifier = tk2.nextToken();
			}
		}

		return identifier;
	}


	/*
	* (non-Javadoc)
	* @see com.telvizo.cgh.importer.MicroArrayImporterInterface#openFile(java.lang.String)
	*/
	public boolean openFile(String fileName) {
		// Only records the path and opens nothing; it returns false whatever the path.
		FEMicroArrayImporter.fileName = fileName;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readAllMicroArrayDataColumns()
	 */
	public HashMap readAllMicroArrayDataColumns() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readAllMicroArrayHeaderValues()
	 */
	public String[][] readAllMicroArrayHeaderValues() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readDesignIdentifier()
	 */
	public String readDesignIdentifier() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readMicroArrayDataColumns(java.lang.String[], java.io.PipedOutputStream)
	 */
	public void readMicroArrayDataColumns(String[] ColumnNames, PipedOutputStream pipe) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readMicroArrayDataColumn(java.lang.String, java.io.PipedOutputStream)
	 */
	public void readMicroArrayDataColumn(String ColumnName, PipedOutputStream pipe)
	{
		// Captured before the thread starts, so a later openFile call does not change which file
		// this thread reads.
		final String feFile = fileName;

		// The work runs in its own thread so the caller can read the other end of the pipe at the
		// same time. ColumnName is not used: the column is fixed by counting tabs.
		new Thread(
				new Runnable() {
					public void run()
					{
						try
						{
							BufferedInputStream bufferedFileInputStream = new BufferedInputStream(new FileInputStream(feFile));
							DataOutputStream dataout  = new DataOutputStream(pipe);
							int read, i = 0, j = 0;

							//Read and leave the first 10 lines
							while(i<10)
							{
								// Stops early at end of file, leaving i below ten; the data loop
								// then reads -1 at once.
								if((read = bufferedFileInputStream.read())=='\n')
									i++;
								else if(read==-1)
									break;
							}

							// Reused as the tab counter for the current data line.
							i=0;

							//As we are reading the 15th Columns of every line of the FE File, to avoid overhead time, we are reading it byte by byte rahter than as a string line.
							//To read 15th Column, we check the current character to be Tab ('\t') and increase the counter by 1 and repeat the same until count=15
							while ((read= bufferedFileInputStream.read())!=-1)
							{
								if (read=='\t')
									i++;

								//if the Tab counter reaches 15, we are now on the starting of the 15th column in the current line,so, read the characters until the next Tab character, write that value to the FIFO and repeat till -1 is reached
								if (i==15)
								{
									String dataLine = new String();
									// Holds one field; a field longer than 1000 bytes throws out
									// of bounds, and the outer catch then ends the thread.
									byte[] data1 = new byte[1000];
									int k=0;
									// Only a tab ends the field, so the field after the fifteenth
									// tab must be followed by another tab on the same line.
									while ((read = bufferedFileInputStream.read())!='\t')
									{
										data1[k] = (byte)read;
										k++;
									}
									byte[] data = new byte[k];
									for (int k1 = 0; k1<k;k1++)
									{
										data[k1] = data1[k1];
									}
									// Decoded with the platform default charset.
									dataLine = new String(data);
									try
									{
										// Each value takes eight bytes on the pipe, so the reader
										// takes them with DataInputStream.readDouble. A field that
										// does not parse is logged and nothing is written for that
										// line.
										dataout.writeDouble(new Double(Double.parseDouble(dataLine)));
									}
									catch(IOException ioe)
									{
										objLogger.fatal("IOError in if tokenCounter==15: "+ioe);
									}
									catch(NumberFormatException ne)
									{
										objLogger.fatal("Error in if tokenCounter==15: "+ne);
									}
									//Reset the value of i and then check for the next value. If it reaches -1 indicates end of FE File. So, break the loop and close all resources
									boolean endOfFile = false;
									try
									{
										// Skips the rest of the line so that tabs in later columns
										// are not counted toward the next line's fifteen.
										while((read=bufferedFileInputStream.read())!='\n')
										{
											if (read == -1)
											{
												endOfFile = true;
												break;
											}
										}
									}
									catch(NullPointerException e)
									{
										endOfFile = true;
									}
									if (endOfFile)
										break;
									else
										i=0;
								}
							}
							try
							{
								if (raf != null)
									raf.close();
								bufferedFileInputStream.close();
								// Closing the pipe lets the reading side reach end of stream after
								// the last double.
								pipe.close();
							}
							catch (IOException ioe)
							{
								System.out.println("Error in closing readMicroArrayDataColumn: "+ioe);
							}//End of closing of Inner Catch
						}//End of try
						catch(Exception ex)
						{
							// On any earlier failure, including a missing file, the message is
							// printed and the pipe is not closed.
							System.out.println("Error in readMicroArrayDataColumn: "+ex);
						}//End of Outer Catch
					}
				}
				).start();
	}//End of readMicroArrayDataColumn

/* (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readMicroArrayDataColumn(java.lang.String)
	 */
	public ArrayList readMicroArrayDataColumn(String ColumnName) {
		objLogger.info("Inside readMicroArrayDataColumn");
		try
		{
			// Skips ten header lines, as the piped variant does, starting from raf's current
			// position.
			int i=0;
			while (i < 10)
			{
				raf.readLine();
				i++;
			}
			long p = raf.getFilePointer();
			long length = raf.length();
			while (p < length)
			{
				String feData = raf.readLine();
				String feToken = null;
				StringTokenizer fetk = null;
				try
				{
					fetk = new StringTokenizer(feData,"\t");
				}
				catch(Exception e)
				{
					objLogger.fatal("Error in tokenizer::"+e);
				}
				// Afterwards feToken holds the sixteenth token, or the last one if the line has
				// fewer. StringTokenizer merges adjacent tabs, so empty fields are not counted,
				// unlike the byte counter in the piped variant.
				for ( int col = 0; col < 16; col++ )
				{
					if ( fetk.hasMoreTokens() )
					{
						feToken = fetk.nextToken();
					}
				}
				// A non-numeric token throws NumberFormatException; the outer catch logs it and
				// the values gathered so far are returned.
				list.add(new Double(Double.parseDouble(feToken)));
				// The loop stops by file pointer, once readLine has consumed the last byte.
				p = raf.getFilePointer();
			} //while End Of File condition

			raf.close();
		}
		catch (Exception ioe)
		{
			objLogger.fatal("Error in readMicroArrayDataColumn: "+ioe);
		}
		return list;
	}//End of method

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readMicroArrayDataColumnNames()
	 */
	public String[] readMicroArrayDataColumnNames() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.importer.MicroArrayImporterInterface#readMicroArrayDataColumnType(java.lang.String)
	 */
	public String readMicroArrayDataColumnType(String ColumnName) {
		return "";
	}

	public HashMap readMicroArrayDataColumns(String[] ColumnNames) {
		return null;
	}

	public String readMicroArrayHeaderValue(String HeaderName) {
		return "";
	}

	public String[][] readMicroArrayHeaderValues(String[] HeaderNames) {
		return null;
	}

	public String[][] readMicroArrayHeaders() {
		return null;
	}

	public ArrayList getSampleInfo()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"getSampleInfo"));

		// Needs sampleInfo set by a run of readAllMicroArrayDataColumns.
		String buffer = new String(sampleInfo);
		ArrayList SampleInfoList = new ArrayList();
		// StringTokenizer drops blank lines, so the count checked below is of non-empty lines
		// only.
		StringTokenizer stk1 = new StringTokenizer(buffer,"\n");
		String tokens[] = new String[stk1.countTokens()];
		int numLines = tokens.length;

		for ( int i=0; i<numLines; i++ )
		{
			tokens[i] = stk1.nextToken();
		}

		if(tokens.length==8)
		{
			StringTokenizer stk2 = null;
			StringTokenizer stk3 = null;
			StringTokenizer stk4 = null;

			stk2 = new StringTokenizer(tokens[0],"\t");
			stk3 = new StringTokenizer(tokens[1],"\t");
			stk4 = new StringTokenizer(tokens[2],"\t");

			// A block is used only if its three rows have equal token counts, so they pair up by
			// position. E.g. rows "text\tfloat", "Name\tGain" and "A\t1.5" give (name Name, type
			// text, value A) and (name Gain, type float, value 1.5).
			if(!(stk2.countTokens() == stk3.countTokens() && stk2.countTokens() == stk4.countTokens()))
			{
				objLogger.fatal(CGHUtil.getDebugMsg(1010,"Mismatch in number of tokens in sampleInfo."));
			}
			else
			{
				while(stk2.hasMoreTokens())
				{
					MicroArraySampleInfo sampleEntry = new MicroArraySampleInfo();
					sampleEntry.name = stk3.nextToken();
					sampleEntry.type = stk2.nextToken();
					sampleEntry.value = stk4.nextToken();
					SampleInfoList.add(sampleEntry);
				}
			}

			stk2 = null;
			stk3 = null;
			stk4 = null;

			stk2 = new StringTokenizer(tokens[4],"\t");
			stk3 = new StringTokenizer(tokens[5],"\t");
			stk4 = new StringTokenizer(tokens[6],"\t");

			// The same check for the second block; each block is kept or skipped on its own.
			if(!(stk2.countTokens() == stk3.countTokens() && stk2.countTokens() == stk4.countTokens()))
			{
				objLogger.fatal(CGHUtil.getDebugMsg(1010,"Mismatch in number of tokens in sampleInfo."));
			}
			else
			{
				while(stk2.hasMoreTokens())
				{
					MicroArraySampleInfo sampleEntry = new MicroArraySampleInfo();
					sampleEntry.name = stk3.nextToken();
					sampleEntry.type = stk2.nextToken();
					sampleEntry.value = stk4.nextToken();
					SampleInfoList.add(sampleEntry);
				}
			}
		}
		else
		{
			objLogger.fatal(CGHUtil.getDebugMsg(1010,"sampleInfo buffer corrupted."));
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,"getSampleInfo"));

		return SampleInfoList;
	}

	public void readAllMicroArrayDataColumns(PipedOutputStream pipe)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"readAllMicroArrayDataColumns"));
		final String feFile = fileName;

		new Thread(
				new Runnable() {
					public void run()
					{

							objLogger.info("run starts at "+GregorianCalendar.getInstance().getTime());

							// tabCount starts at 1, so it equals 12 after eleven tabs, and the
							// twelfth field of a line is the one collected.
							int readColumn = 12;
							int likeArray = 0;
							int firstTab = 0;
							FileInputStream fis = null;
							try
							{
								fis = new FileInputStream(feFile);
							}
							catch(FileNotFoundException fne)
							{
							}
						// The buffer is sized to the whole file, so every offset stored in
						// indexArray points into this one array.
						byte buffer[] = new byte[(int)(new File(feFile).length())];
						int counter = 0;
						final int lines = 45000;
						final int tokens = 100;
						// indexArray[line][0] holds the offset of that line's '\n' and
						// indexArray[line][t] the offset of its t-th tab. The table allows 45000
						// lines of up to 99 tabs.
						int[][] indexArray = new int[lines][tokens];
						int loopCount = -1;
						int tabCount = 1;
						int dataLine = 0;
						int bufferSize = 1024*1024;
						// Receives each collected field as "value#line" and later streams the
						// sorted entries out through sort(pos1).
						SortingColumn objSortingColumn = new SortingColumn();
						byte[] data1 = new byte[bufferSize];
						try
						{
							int bytesRead;
							while((bytesRead = fis.read(buffer))!=-1)
							{
										loopCount++;
										int tmpHeaderLen = 0;
										// The header is taken only on the first pass of the read
										// loop.
										if(firstTab == 0)
										{
											// the sample info header ends with the 8th line feed
											int lineFeedCount = 0;
											// Counts eight '\n' bytes; a buffer with fewer than
											// eight throws out of bounds here.
											while(lineFeedCount != 8)
											{
												if(buffer[tmpHeaderLen] == '\n')
												{
													lineFeedCount++;
												}
												tmpHeaderLen++;
												counter++;
											}

											sampleInfo = new byte[tmpHeaderLen];

											for(int i=0; i<tmpHeaderLen; i++)
											{
												sampleInfo[i] = buffer[i];
											}

											firstTab = 1;
											//Skip the last newline
											counter--;
										}

										// likeCheck becomes true at the second '\n' after the
										// header. The first two indexed lines, later written as
										// the type and name rows, are therefore indexed but not
										// collected.
										boolean likeCheck = false;
										int likeCount = 2;
										for(int i = tmpHeaderLen; i < bytesRead;i++)
										{
											counter++;
											// Arms collection once eleven tabs have passed; the
											// else branch below takes the field at its first
											// ordinary byte.
											if(tabCount == readColumn && likeCheck)
											{
												likeArray = 1;
											}
											if(buffer[i]=='\t')//tab
											{
												// Offsets are absolute positions in buffer, since i
												// runs over the whole buffer starting after the
												// header.
												indexArray[dataLine][tabCount] = i;
												tabCount++;
											}
												else if(buffer[i]=='\n')//line feed
											{
												if(--likeCount == 0)
													likeCheck = true;

												indexArray[dataLine][0] = i;
												dataLine++;
												tabCount = 1;
											}
											else
											{
												if(likeArray == 1 && likeCheck)
												{
													byte[] fieldBuffer = new byte[1000];
													int countMe = 0;
													// Copies bytes up to the field's end. i is then
													// stepped back one, so that the for loop's i++ lands
													// on the ending tab or '\n' and indexes it as usual.
													while(buffer[i] != '\t' && buffer[i] != '\n')
													{
														counter++;
														fieldBuffer[countMe] = buffer[i];
														i++;
														countMe++;
													}

													byte[] fieldBytes = new byte[countMe];
													for(int ij =0; ij<countMe; ij++)
													{
														fieldBytes[ij] = fieldBuffer[ij];
													}
													// The line number after '#' lets a sorted value be
													// traced back to its row.
													objSortingColumn.add(new String(fieldBytes)+"#"+dataLine);
													i = i - 1;
													likeArray = 0;
													tabCount++;
												}
											}
										}//For End
							}//While End Of File Condition
						}
						catch(IOException ie)
						{
								//Error
						}

						try
						{
							fis.close();
						}
						catch(IOException ie)
						{
								//Error
						}

						BufferedOutputStream objBufferedOutputStream = null;
						try
						{
								//get the sorted items from the SortingColumn class and read the values for each of the token from the byte array and write into the pipe
								PipedOutputStream pos1 = new PipedOutputStream();
								// An internal pipe pair: sort writes into pos1, and this thread
								// reads the results back through dis.
								PipedInputStream pos2 = new PipedInputStream(pos1);
								DataInputStream dis = new DataInputStream(pos2);
								System.out.println("sort method call at "+GregorianCalendar.getInstance().getTime());
								objSortingColumn.sort(pos1);
								objBufferedOutputStream = new BufferedOutputStream(pipe);
								// Writes the second indexed line from just after its first tab up
								// to, but not including, its twentieth tab, then a newline.
								objBufferedOutputStream.write(buffer,(indexArray[1][1]+1),(indexArray[1][20]-indexArray[1][1]));
								objBufferedOutputStream.write("\n".getBytes());
								// Takes the first indexed line from just after its first tab
								// through its twentieth tab. Its type names become codes: integer
								// 0, float 1, text 2, boolean 4.
								String typeLine = new String(buffer, indexArray[0][1]+1,(indexArray[0][20]-indexArray[0][1]));
								typeLine=typeLine+"\n";
								typeLine = typeLine.replaceAll("integer","0");
								typeLine = typeLine.replaceAll("text","2");
								typeLine = typeLine.replaceAll("boolean","4");
								typeLine = typeLine.replaceAll("float","1");
								objBufferedOutputStream.write(typeLine.getBytes());
								int sortingListSize = objSortingColumn.getindexes().size();
								int rowEnd = 0;
								int rowStart = 0;
								String currentIndex = "";
								// The loop ends when the sort pipe reaches its end.
								while(true)
								{
									// Each sorted entry comes as a text line followed by a
									// four-byte int row index; readLine returns null at the end of
									// the sort output.
									String sortedEntry = dis.readLine();
									if(sortedEntry == null)
										break;
									int rowIndex = dis.readInt();
									// Entries containing '_' are skipped. Of the rest, only those
									// containing ':' are written.
									if(sortedEntry.indexOf("_") != -1)
									{
										continue;
									}
									else if((sortedEntry).indexOf(":") != -1)
									{
										// The text before the first ':' works as a group key:
										// "A:15" gives "A\n". The key is written when it differs
										// from the previous entry's key, and each row of the group
										// follows.
										sortedEntry = sortedEntry.substring(0,sortedEntry.indexOf(":"))+"\n";
										if(!sortedEntry.equals(currentIndex))
										{
											rowEnd = (indexArray[(rowIndex+2)][20]);
											rowStart = (indexArray[rowIndex+2][1])+1;
											objBufferedOutputStream.write(sortedEntry.getBytes());
											// Writes the row from just after its first tab through
											// its twentieth tab, inclusive.
											objBufferedOutputStream.write(buffer, rowStart, rowEnd - rowStart+1);
											objBufferedOutputStream.write("\n".getBytes());
											currentIndex = sortedEntry;
										}
										else
										{
											rowEnd = (indexArray[(rowIndex+2)][20]);
											rowStart = (indexArray[rowIndex+2][1])+1;
											objBufferedOutputStream.write(buffer, rowStart, rowEnd - rowStart+1);
											objBufferedOutputStream.write("\n".getBytes());
										}
									}
								}//End of While
						}
						catch(FileNotFoundException e)
						{
								//Error
						}
						catch(IOException ie)
						{
								//Error
						}
						finally
						{
							// Closing the buffered stream flushes the last rows and closes pipe,
							// which ends the stream for its reader.
							if(objBufferedOutputStream != null)
							{
								try
								{
									objBufferedOutputStream.close();
								}
								catch(IOException ie)
								{
										//Error
								}
							}
						}

					System.out.println("run ends at "+GregorianCalendar.getInstance().getTime());
				}
}
		).start();
		// Logged as soon as the thread is started; the work goes on in the background, so the
		// caller must read pipe until it ends.
		objLogger.debug(CGHUtil.getDebugMsg(1131,"readAllMicroArrayDataColumns"));
	}

	private void getTokenIndex(StringBuffer sbuf, int numLines)
	{
		int i = sbuf.indexOf("\t");
		int j = sbuf.lastIndexOf("\t");
	}
}//class
