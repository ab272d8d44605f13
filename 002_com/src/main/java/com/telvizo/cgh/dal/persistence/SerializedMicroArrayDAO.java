/*
 * Stores and loads per-array microarray columns as files whose paths come from
 * SerializationUtil.getBinaryFileName. Java-serialized objects hold whole-array data such as
 * sample info, statistics, centralizers and filter lists. Per-row column data uses one of three
 * layouts: nested files of DataOutputStream values headed by an int type code, flat 1D files with
 * one serialized array per chromosome, or one serialized 2D array per column. getValue and
 * setValue dispatch on the column name, and each layout's reader mirrors its writer. Rows are
 * mapped to chromosomes through "name=startRow" strings, and whole-chromosome float log ratios are
 * kept in CacheManager.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.CentralizersList;
import com.telvizo.cgh.dal.entity.DiploidCentralizersList;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Has no instance fields besides the static logger, so every call reopens the files it needs and
 * calls do not depend on each other's order.
 */
public class SerializedMicroArrayDAO extends MicroArrayDAO {
	private static final Logger logger = Logger.getLogger(SerializedMicroArrayDAO.class.getName());

	@Override
	public Object getValue(String arrayId, String columnName, Object auxParams) throws CGHException {
		// Start 0 with -1 rows is the whole-column request. In the row branch of the full
		// overload, only this exact pair sets chrCount to 1, which makes each chromosome read run
		// to its end instead of stopping at noOfRows.
		return getValue(arrayId, columnName, auxParams, 0, -1);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getValue(String arrayId, String columnName, Object auxParams, int startRow, int noOfRows)
			throws CGHException {
		// This name is used only by the special columns handled first. The per-chromosome branches
		// build their own file names further down. The leading 1 is passed to every
		// getBinaryFileName call in this class.
		String fileName = SerializationUtil.getBinaryFileName(1, arrayId, columnName);
		String chr = null;
		DataInputStream dis = null;
		BufferedReader br = null;
		Object returnValue = null;
		ArrayList<Object> valueList = new ArrayList<Object>();
		int type = 0;
		int elementSize = 0;

		try {
			// Params and stats are optional: a missing file returns null without logging. The
			// other object readers below let FileNotFoundException reach the outer catch, which
			// logs a warning and also ends in a null return.
			if ("MICROARRAY_PARAMS".equals(columnName) || "MICROARRAY_STATS".equals(columnName)) {
				File f = new File(fileName);
				if (f.exists()) {
					ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
					returnValue = in.readObject();
					in.close();
				}
				return returnValue;
			} else if (columnName.equals("SAMPLEINFO")) {
				returnValue = getSampleInfo(fileName);
				return returnValue;
			} else if (columnName.equals("Statistics")) {
				returnValue = getStats(fileName);
				return returnValue;
			} else if (columnName.equals("CentralizersList")) {
				returnValue = getCentralizers(fileName);
				return returnValue;
			} else if (columnName.equals("CENTRALISED_LR")) {
				returnValue = getCentralizedLogRatios(fileName);
				return returnValue;
			} else if (columnName.equals("DiploidCentralizersList")) {
				returnValue = getDiploidCentralizers(fileName);
				return returnValue;
			} else if (columnName.equals("ALLHEADERS")) {
				// ALLHEADERS through DATA_TYPES are answered by helpers that receive only
				// auxParams, so fileName plays no part for these names.
				returnValue = getAllHeaders(auxParams);
				return returnValue;
			} else if (columnName.equals("LOGINFO")) {
				returnValue = getLogInfo(auxParams);
				return returnValue;
			} else if (columnName.equals("FLIP_COLUMN")) {
				returnValue = getFlipMap(auxParams);
				return returnValue;
			}

			else if (columnName.equals("FILTER_COLUMNS")) {
				returnValue = getFilterColumns(auxParams);
				return returnValue;
			}

			else if (columnName.equals("PRO_DISPLAY_COLUMNS")) {
				returnValue = getPropDisplayColumns(auxParams);
				return returnValue;
			} else if (columnName.equals("DISPLAYNAMES")) {
				returnValue = getDisplayNames(auxParams);
				return returnValue;
			} else if (columnName.equals("DATA_TYPES")) {
				returnValue = getDataTypes(auxParams);
				return returnValue;
			} else if (columnName.equals("FILTERMASK") || columnName.equals("FILTERID")) {
				returnValue = getFilterMask(arrayId, columnName, auxParams);
				return returnValue;
			} else if (columnName.equals("ChrStartRow")) {
				// ChrStartRow is read as text and returned as a map from each name to its start
				// row.
				returnValue = getAllChrStartIndex(fileName);
				return returnValue;
			}

			String strPropsFileFormat = null;
			boolean Return2Darray = false;
			boolean isFlat1DFormat = false;

			// Options are read only from a HashMap. chromosome limits the read to one chromosome,
			// FileFormat picks the storage layout, Return_2D switches to the per-chromosome array
			// result at the end, and Flat1D enables the direct per-chromosome shortcuts. Any other
			// auxParams type leaves every option at its default.
			if (auxParams instanceof HashMap) {
				HashMap<String, Object> htParams = (HashMap<String, Object>) auxParams;
				chr = (String) htParams.get("chromosome");
				strPropsFileFormat = (String) htParams.get("FileFormat");
				Boolean bl_return2D = (Boolean) htParams.get("Return_2D");
				if (bl_return2D != null)
					Return2Darray = bl_return2D.booleanValue();
				Boolean bl_isFlat1DFormat = (Boolean) htParams.get("Flat1D");
				if (bl_isFlat1DFormat != null)
					isFlat1DFormat = bl_isFlat1DFormat.booleanValue();
			}
			// A non-negative result is the bit position of this column inside each row's BitSet.
			// -1 means the boolean map has no entry for the column, or the map could not be read.
			int column_index = checkForBooleanCol(arrayId, columnName);
			if (column_index != -1) {
				// With Flat1D and a chromosome, a boolean column is rebuilt from that chromosome's
				// BitSet array, which holds one BitSet per row. The result is a boolean[] as long
				// as the row count, and startRow and noOfRows are ignored.
				if (isFlat1DFormat && chr != null) {
					String boolColChrFilename = SerializationUtil.getBinaryFileName(
							1, arrayId, chr, "BitSetArrayOfBoolCols");
					ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(new File(boolColChrFilename)));
					BitSet[] bsArr = (BitSet[]) inputStream.readObject();
					inputStream.close();
					boolean[] arrayColBool = new boolean[bsArr.length];
					for (int i = 0; i < bsArr.length; i++) {
						arrayColBool[i] = bsArr[i].get(column_index);
					}
					return arrayColBool;
				}
			}

			// Same shortcut for ordinary columns: the chromosome's serialized object is returned
			// exactly as stored, whatever its array type, and the row range is again ignored.
			if (isFlat1DFormat && chr != null) {
				String chrColFilename = SerializationUtil.getBinaryFileName(1,
						arrayId, chr, columnName);
				ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(chrColFilename));
				Object arrayCol = inputStream.readObject();
				inputStream.close();
				return arrayCol;
			}

			// One-dimensional result: collect the requested rows into a list
			if (!Return2Darray) {
				float[] fltChromosomeColData = null;
				int rowCount = 0;
				// chrCount works as a flag. When it is 1, every row loop below ignores noOfRows
				// and runs to the end of each chromosome's data.
				int chrCount = 0;
				String chrInfo[] = null;
				// Every chrInfo entry is a "name=startRow" string. A named chromosome yields one
				// entry: ControlProbes and ChrSpikeIn get start 0, and other chromosomes take
				// their start from the stored index info.
				if (chr != null) {
					chrCount = 1;
					chrInfo = new String[1];
					if (chr.equalsIgnoreCase("ControlProbes")) {
						chrInfo[0] = "ControlProbes=" + 0;
					} else if (chr.equalsIgnoreCase("ChrSpikeIn")) {
						chrInfo[0] = "ChrSpikeIn=" + 0;
					} else {
						chrInfo[0] = SerializationUtil.getChromosomeIndexInfo(1,
								arrayId, chr);
					}
				} else {
					// For the whole-column request every chromosome from row 0 is listed and read
					// completely. For any other range chrCount stays 0, so reading stops once
					// rowCount reaches noOfRows.
					if (startRow == 0 && noOfRows == -1) {
						chrCount = 1;
						chrInfo = SerializationUtil.getChromosomeNamesForRowRange(1,
								arrayId, startRow, Integer.MAX_VALUE);
					} else
						chrInfo = SerializationUtil.getChromosomeNamesForRowRange(1,
								arrayId, startRow, noOfRows);
				}
				Object finalTwoDimensionalArray = null;
				Object finalOneDimensionalArray = null;
				String[] allChromosomeNames = null;
				// Each entry is split at '='. For example "chr2=1500" gives chrIn "chr2" and
				// chrStartIndex 1500. Null entries are skipped.
				for (int cList_row = 0; cList_row < chrInfo.length; cList_row++) {
					if (chrInfo[cList_row] != null) {
						String chrIn = chrInfo[cList_row].substring(0, chrInfo[cList_row].indexOf('='));
						int chrStartIndex = Integer.parseInt(chrInfo[cList_row].substring(chrInfo[cList_row]
								.indexOf('=') + 1));
						// For a single chromosome, startRow is moved to the chromosome's own
						// start, so the reads below begin at its first row.
						if (chr != null)
							startRow = chrStartIndex;
						// Check if object if already present in memory
						fltChromosomeColData = (float[]) CacheManager.get(arrayId, chrIn, columnName, auxParams);
						// A cached float array replaces all file reading for this chromosome. With
						// a chromosome it is returned as is. Otherwise its values are appended as
						// Double objects.
						if (fltChromosomeColData != null) {
							if (chr != null) {
								return fltChromosomeColData;
							} else {
								// In whole-column mode every cached value is appended and the next
								// chromosome follows.
								if (chrCount != 0) {
									for (int cnt = 0; cnt < fltChromosomeColData.length; cnt++) {
										valueList.add(Double.valueOf(fltChromosomeColData[cnt]));
									}
									rowCount += fltChromosomeColData.length;
									continue;
								}
								// Within a range only the first chromosome is offset, by the
								// distance of startRow into it. For example, startRow 1600 in a
								// chromosome starting at 1500 gives diff 100. Later chromosomes
								// start at diff 0.
								if (rowCount >= noOfRows)
									continue;
								int diff = 0;
								if (cList_row == 0)
									diff = startRow - chrStartIndex;
								// When the whole array fits in the rows still wanted, it is
								// appended in one pass. Otherwise values are copied from diff
								// until either the row budget or the array runs out.
								if (diff == 0 && (noOfRows - rowCount) >= fltChromosomeColData.length) {
									for (int cnt = 0; cnt < fltChromosomeColData.length; cnt++) {
										valueList.add(Double.valueOf(fltChromosomeColData[cnt]));
									}
									rowCount += fltChromosomeColData.length;
								} else {
									int len = fltChromosomeColData.length;
									while (rowCount < noOfRows && diff < len) {
										valueList.add(Double.valueOf(fltChromosomeColData[diff++]));
										rowCount++;
									}
								}
								continue;
							}
						} else {
							// Nested layout: one binary file per chromosome and column, starting
							// with the int type code written by setColumnData or by the piped
							// setValue.
							if (CGHUtil.isNestedFormat(strPropsFileFormat)) {
								ArrayList<Object> alChromosomeColData = new ArrayList<Object>();
								String nestedFilename = SerializationUtil.getBinaryFileName(
										1, arrayId, chrIn, columnName);
								FileInputStream fis = new FileInputStream(nestedFilename);
								dis = new DataInputStream((new BufferedInputStream(fis)));
								type = dis.readInt();
								// Type 2 stores text with one value per line after the header, so
								// rows are read as lines rather than fixed-width values.
								if (type == 2) {
									int chStartRow = chrStartIndex;
									// The reader is built on dis, so the text is read from the
									// position right after the type header.
									br = new BufferedReader(new InputStreamReader(dis));
									// Lines between the chromosome start and startRow are read and
									// discarded. When startRow is at or below the chromosome
									// start, nothing is skipped.
									while (chStartRow++ < startRow)
										br.readLine();
									String sLine;
									while ((rowCount < noOfRows || chrCount != 0)
											&& (sLine = br.readLine()) != null) {
										alChromosomeColData.add(sLine);
										rowCount++;
									}
									br.close();
								} else {
									// The widths match the DataOutputStream encodings: 4 bytes for
									// an int, 8 for a double or a long, and 1 for a boolean. Any
									// other code leaves elementSize unchanged, and the read switch
									// below then reads nothing.
									switch (type) {
									case 0:
										elementSize = 4;
										break;
									case 1:
									case 5:
										elementSize = 8;
										break;
									case 4:
										elementSize = 1;
										break;
									}
									try {
										if (cList_row == 0) {
											// Only the first chromosome is positioned. The row
											// offset times the element width gives the bytes to
											// skip; for example, 100 rows of doubles skip 800
											// bytes past the 4-byte header. Casting to long before
											// multiplying keeps the product from overflowing int.
											long toSkip = (long) (startRow - chrStartIndex) * elementSize;
											while (toSkip > 0) {
												long skipped = dis.skip(toSkip);
												// skip may move fewer bytes than asked, or none.
												// Reading a single byte forces progress, and at end
												// of file it throws EOFException, which is caught
												// below.
												if (skipped <= 0) {
													dis.readByte();
													skipped = 1;
												}
												toSkip -= skipped;
											}
										}
										switch (type) {
										case 0:
											// Each loop runs until noOfRows values are gathered
											// or, in whole-column mode, until the read hits end of
											// file. That EOFException is the normal way these
											// loops finish.
											while (rowCount < noOfRows || chrCount != 0) {
												alChromosomeColData.add(Integer.valueOf(dis.readInt()));
												rowCount++;
											}
											break;
										case 1:
											while (rowCount < noOfRows || chrCount != 0) {
												alChromosomeColData.add(Double.valueOf(dis.readDouble()));
												rowCount++;
											}
											break;
										case 4:
											while (rowCount < noOfRows || chrCount != 0) {
												alChromosomeColData.add(Boolean.valueOf(dis.readBoolean()));
												rowCount++;
											}
											break;
										case 5:
											while (rowCount < noOfRows || chrCount != 0) {
												alChromosomeColData.add(Long.valueOf(dis.readLong()));
												rowCount++;
											}
											break;
										}
									} catch (EOFException ex) {
										// End of file passes silently, except when a range read
										// runs short on its last listed chromosome; that case is
										// logged as a warning.
										if (chrCount == 0 && rowCount < noOfRows && cList_row == (chrInfo.length - 1)) {
											logger.warn(CGHUtil.getDebugMsg(1010,
													"EOF reached: " + ex.getMessage()));
										}
									}
								}
								// In whole-column mode a logratio column (in any letter case) is
								// cached as float. The cast needs Double elements, which only the
								// type 1 reader produces.
								if (chrCount != 0 && columnName.equalsIgnoreCase("logratio")) {
									float[] chrValues = new float[alChromosomeColData.size()];
									for (int t = 0; t < chrValues.length; t++) {
										chrValues[t] = ((Double) alChromosomeColData.get(t)).floatValue();
									}
									CacheManager.put(arrayId, chrIn, columnName, chrValues);
								}
								valueList.addAll(alChromosomeColData);
								// dis is also closed in the finally block. A second close of these
								// streams has no effect.
								dis.close();
							} else {
								// Non-nested data is either a single 2D file, handled first, or
								// flat 1D per-chromosome files, handled after the continue.
								boolean isFlat1DFormat1 = CGHUtil.isFlat1DFormat(strPropsFileFormat);
								float colData[] = null;
								boolean isControlProbes = false;
								if (chrIn.equals("ControlProbes") || chrIn.equals("ChrSpikeIn"))
									isControlProbes = true;

								if (!isFlat1DFormat1) { // if data is not flat 1D.
									// Read the complete column of data file in memory
									if (finalTwoDimensionalArray == null && finalOneDimensionalArray == null) {
										// Control and spike-in rows come from a file whose column
										// name is prefixed "ControlProbes_". The prefix is written
										// into columnName itself, so the LogRatio check below and
										// later cache keys also see the prefixed name.
										if (chrIn.equals("ControlProbes") || chrIn.equals("ChrSpikeIn"))
											columnName = "ControlProbes_" + columnName;
										String filename = SerializationUtil
												.getBinaryFileName(1, arrayId, null,
														columnName);
										ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(
												filename));
										finalTwoDimensionalArray = inputStream.readObject();
										inputStream.close();
										allChromosomeNames = SerializationUtil.getChromosomeNamesForRowRange(
												1, arrayId, 0, Integer.MAX_VALUE);
									}

									int diff = 0;
									// diff is clamped at 0, so every chromosome after the one that
									// holds startRow is read from its first row.
									diff = startRow - chrStartIndex;
									if (diff < 0)
										diff = 0;
									int chrInputIntegerArray = -1;
									// The first index into the 2D array is fixed at 0 for
									// ChrSpikeIn and 1 for ControlProbes. For other chromosomes it
									// is found by a prefix match on the full start strings, so the
									// file's rows must follow the order of those strings.
									if (chrIn.equals("ChrSpikeIn"))
										chrInputIntegerArray = 0;
									else if (chrIn.equals("ControlProbes"))
										chrInputIntegerArray = 1;
									else
										chrInputIntegerArray = getChrIndexIn2D(chrIn, allChromosomeNames);

									// Each element type has its own loop. A loop ends when the
									// chromosome's row array runs out, or in range mode once
									// noOfRows rows have been added across all chromosomes.
									if (finalTwoDimensionalArray instanceof String[][]) {
										String[][] colDataStrings = (String[][]) finalTwoDimensionalArray;

										while (rowCount < noOfRows || chrCount != 0) {
											if (diff < colDataStrings[chrInputIntegerArray].length)
												valueList.add(colDataStrings[chrInputIntegerArray][diff++]);
											else {
												break;
											}
											rowCount++;
										}
									} else if (finalTwoDimensionalArray instanceof float[][]) {

										if (columnName.equals("LogRatio") && !chrIn.equals("ControlProbes")) {
											// A full deep copy of every chromosome's log ratios is
											// cached; a single requested chromosome is returned at
											// once, a range goes on to the rows below.
											float[][] chrArrays = new float[((float[][]) finalTwoDimensionalArray).length][];
											// The copy loops over allChromosomeNames.length, so
											// the 2D array must have at least that many rows.
											// Every copy is cached under the name before its '='.
											for (int i = 0; i < allChromosomeNames.length; i++) {
												chrArrays[i] = new float[((float[][]) finalTwoDimensionalArray)[i].length];
												System.arraycopy(((float[][]) finalTwoDimensionalArray)[i], 0, chrArrays[i],
														0, ((float[][]) finalTwoDimensionalArray)[i].length);
											}
											for (int i = 0; i < allChromosomeNames.length; i++) {
												CacheManager.put(arrayId, allChromosomeNames[i].substring(0,
														allChromosomeNames[i].indexOf('=')), columnName, chrArrays[i]);
											}
											if (chr != null)
												return chrArrays[chrInputIntegerArray];
										}

										// Floats are widened to Double before they are added,
										// which matches the values that come from the cache path.
										while (rowCount < noOfRows || chrCount != 0) {
											if (diff < ((float[][]) finalTwoDimensionalArray)[chrInputIntegerArray].length)
												valueList.add(Double
														.valueOf(((float[][]) finalTwoDimensionalArray)[chrInputIntegerArray][diff++]));
											else {
												break;
											}
											rowCount++;
										}
									} else if (finalTwoDimensionalArray instanceof int[][]) {
										while (rowCount < noOfRows || chrCount != 0) {
											if (diff < ((int[][]) finalTwoDimensionalArray)[chrInputIntegerArray].length)
												valueList.add(Integer.valueOf(((int[][]) finalTwoDimensionalArray)[chrInputIntegerArray][diff++]));
											else {
												break;
											}
											rowCount++;
										}
									} else if (finalTwoDimensionalArray instanceof boolean[][]) {
										while (rowCount < noOfRows || chrCount != 0) {
											if (diff < ((boolean[][]) finalTwoDimensionalArray)[chrInputIntegerArray].length)
												valueList.add(((boolean[][]) finalTwoDimensionalArray)[chrInputIntegerArray][diff++]);
											else {
												break;
											}
											rowCount++;
										}
									}

									// continue skips the flat 1D code below, which runs only when
									// the format is flat 1D.
									continue;

								}

								// Flat 1D layout: each chromosome has its own serialized file,
								// read whole and then trimmed by the row budget.
								ArrayList<Object> alChromosomeColData = new ArrayList<Object>();
								// Boolean columns take every row of the chromosome's BitSet array,
								// regardless of noOfRows.
								if (column_index != -1) {
									String boolColChrFilename = SerializationUtil.getBinaryFileName(
											1, arrayId, chrIn,
											"BitSetArrayOfBoolCols");
									ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(new File(
											boolColChrFilename)));
									BitSet[] bsArr = (BitSet[]) inputStream.readObject();
									inputStream.close();
									boolean[] arrayColBool = new boolean[bsArr.length];
									for (int i = 0; i < bsArr.length; i++) {
										arrayColBool[i] = bsArr[i].get(column_index);
										alChromosomeColData.add(arrayColBool[i]);
									}

								} else {

									String chrColFilename = SerializationUtil.getBinaryFileName(
											1, arrayId, chrIn, columnName);
									ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(
											chrColFilename));
									Object chrData = null;

									chrData = inputStream.readObject();
									inputStream.close();

									// The element type comes from the deserialized object. An
									// object of any other type adds nothing.
									if (chrData instanceof String[]) {
										String[] strData = (String[]) chrData;
										int diff = 0;
										while ((rowCount < noOfRows || chrCount != 0) && diff < strData.length) {
											alChromosomeColData.add(strData[diff++]);
											rowCount++;
										}
									} else if (chrData instanceof float[]) {
										// Values here are added as Float objects, while the 2D
										// path and the cache path add Double.
										int diff = 0;
										colData = (float[]) chrData;
										if (colData != null) {
											// Non-control log ratios of a single requested
											// chromosome return the whole chromosome array at once.
											if (columnName.equals("LogRatio") && !chrIn.equals("ControlProbes")) {
												// cache only non-control probe log ratios and return them directly
												CacheManager.put(arrayId, chrIn, columnName, colData);
												if (chr != null)
													return colData;
											}
										}
										while ((rowCount < noOfRows || chrCount != 0) && diff < colData.length) {
											alChromosomeColData.add(Float.valueOf(colData[diff++]));
											rowCount++;
										}
									} else if (chrData instanceof int[]) {
										int diff = 0;
										int[] intData = (int[]) chrData;
										while ((rowCount < noOfRows || chrCount != 0) && diff < intData.length) {
											alChromosomeColData.add(Integer.valueOf(intData[diff++]));
											rowCount++;
										}
									} else if (chrData instanceof boolean[]) {
										int diff = 0;
										boolean[] boolData = (boolean[]) chrData;
										while ((rowCount < noOfRows || chrCount != 0) && diff < boolData.length) {
											alChromosomeColData.add(Boolean.valueOf(boolData[diff++]));
											rowCount++;
										}
									} else if (chrData instanceof double[]) {
										int diff = 0;
										double doubleData[] = (double[]) chrData;
										while ((rowCount < noOfRows || chrCount != 0) && diff < doubleData.length) {
											alChromosomeColData.add(Double.valueOf(doubleData[diff++]));
											rowCount++;
										}
									}

									// In whole-column mode a logratio column is cached as well.
									// The cast needs the file to hold a float[].
									if (chrCount != 0 && columnName.equalsIgnoreCase("logratio"))
										CacheManager.put(arrayId, chrIn, columnName, (float[]) chrData);
								}

								valueList.addAll(alChromosomeColData);
							}
						}
					}
				}
				// The result is one flat list of values across the listed chromosomes, in chrInfo
				// order.
				returnValue = valueList;
				return returnValue;
			}

			// A 2D result is refused for the nested format, and the caller gets null.
			if (CGHUtil.isNestedFormat(strPropsFileFormat)) {
				logger.warn("Cannot get 2D array for nested format.");
				returnValue = null;
				return returnValue;
			} else {
				boolean isFlat1DFormat1 = CGHUtil.isFlat1DFormat(strPropsFileFormat);
				// For the 2D layout the single serialized file is returned exactly as stored.
				if (!isFlat1DFormat1) {
					String chrColFilename = SerializationUtil
							.getBinaryFileName(1, arrayId, null, columnName);
					ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(chrColFilename));
					Object chrData = inputStream.readObject();
					inputStream.close();
					returnValue = chrData;
					return returnValue;
				} else {
					// Flat 1D: the chromosomes listed from startRow on are gathered into one outer
					// array, with one inner array per chromosome.
					String[] allChrInfo = SerializationUtil.getChromosomeNamesForRowRange(
							1, arrayId, startRow, Integer.MAX_VALUE);
					Object colData = null;
					Object prevColData = null;
					boolean arrayInitialized = false;
					// 0 = int, 1 = float, 2 = String, 4 = boolean
					int arrayKind = 0;
					Object finalIntegerArray = null;
					Object[] finalStringArray = null;
					// Boolean columns are assembled per chromosome from the BitSet files into a
					// boolean[][], one inner array per listed chromosome.
					if (column_index != -1) {
						boolean[][] finalBooleanArrayNew = new boolean[allChrInfo.length][];
						for (int i = 0; i < allChrInfo.length; i++) {
							String boolColChrFilename = SerializationUtil.getBinaryFileName(
									1, arrayId,
									allChrInfo[i].substring(0, allChrInfo[i].indexOf('=')), "BitSetArrayOfBoolCols");
							ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(new File(
									boolColChrFilename)));
							BitSet[] bsArr = (BitSet[]) inputStream.readObject();
							inputStream.close();
							boolean[] arrayColBool = new boolean[bsArr.length];
							for (int q = 0; q < bsArr.length; q++) {
								arrayColBool[q] = bsArr[q].get(column_index);
							}
							finalBooleanArrayNew[i] = arrayColBool;
						}
						return finalBooleanArrayNew;
					}

					// The chromosome name before '=' selects that chromosome's file for this
					// column.
					for (int cnt = 0; cnt < allChrInfo.length; cnt++) {
						String key = allChrInfo[cnt].substring(0, allChrInfo[cnt].indexOf('='));
						if (allChrInfo[cnt] != null) {
							String fileName1 = SerializationUtil.getBinaryFileName(1,
									arrayId, key, columnName);
							ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(fileName1));
							colData = inputStream.readObject();
							inputStream.close();

							// The array type of the first chromosome that holds a known type fixes
							// the result type. float[][], int[][] and boolean[][] are built in
							// finalIntegerArray, and String[][] in finalStringArray.
							if (!arrayInitialized) {
								if (colData instanceof float[]) {
									arrayKind = 1;
									finalIntegerArray = new float[allChrInfo.length][];
									arrayInitialized = true;
								} else if (colData instanceof int[]) {
									arrayKind = 0;
									finalIntegerArray = new int[allChrInfo.length][];
									arrayInitialized = true;
								} else if (colData instanceof boolean[]) {
									arrayKind = 4;
									finalIntegerArray = new boolean[allChrInfo.length][];
									arrayInitialized = true;
								} else if (colData instanceof String[]) {
									arrayKind = 2;
									finalStringArray = new String[allChrInfo.length][];
									arrayInitialized = true;
								}
							}

							if (arrayInitialized) {

								switch (arrayKind) {
								case 1:
									if (prevColData != null) {
										float[] floatFinal = new float[((float[]) colData).length
												+ ((float[]) prevColData).length];

										System.arraycopy(colData, 0, floatFinal, 0, ((float[]) colData).length);
										System.arraycopy(prevColData, 0, floatFinal, ((float[]) colData).length,
												((float[]) prevColData).length);
										((float[][]) finalIntegerArray)[cnt] = floatFinal;
									} else {
										((float[][]) finalIntegerArray)[cnt] = (float[]) colData;
									}
									break;
								case 4:
									if (prevColData != null) {
										boolean[] boolFinal = new boolean[((boolean[]) colData).length
												+ ((boolean[]) prevColData).length];

										System.arraycopy(colData, 0, boolFinal, 0, ((boolean[]) colData).length);
										System.arraycopy(prevColData, 0, boolFinal, ((boolean[]) colData).length,
												((boolean[]) prevColData).length);
										((boolean[][]) finalIntegerArray)[cnt] = boolFinal;
									} else {
										((boolean[][]) finalIntegerArray)[cnt] = (boolean[]) colData;
									}
									break;
								case 0:
									if (prevColData != null) {
										int[] intFinal = new int[((int[]) colData).length + ((int[]) prevColData).length];

										System.arraycopy(colData, 0, intFinal, 0, ((int[]) colData).length);
										System.arraycopy(prevColData, 0, intFinal, ((int[]) colData).length,
												((int[]) prevColData).length);
										((int[][]) finalIntegerArray)[cnt] = intFinal;
									} else {
										((int[][]) finalIntegerArray)[cnt] = (int[]) colData;
									}
									break;
								case 2:
									if (prevColData != null) {
										String[] strFinal = new String[((String[]) colData).length
												+ ((String[]) prevColData).length];

										System.arraycopy(colData, 0, strFinal, 0, ((String[]) colData).length);
										System.arraycopy(prevColData, 0, strFinal, ((String[]) colData).length,
												((String[]) prevColData).length);
										finalStringArray[cnt] = strFinal;
									} else {
										finalStringArray[cnt] = (String[]) colData;
									}
									break;
								}

							}
							colData = null;
						}
					} // End of FOR loop for Chromosome

					// finalIntegerArray is returned when it was created. Otherwise the String
					// result is returned, which stays null when no chromosome held a known type.
					if (finalIntegerArray != null) {
						returnValue = finalIntegerArray;
						return returnValue;
					} else {
						returnValue = finalStringArray;
						return returnValue;
					}
				}
			}

		} catch (FileNotFoundException e) {
			// I/O and class errors are logged and not rethrown. A failed read therefore usually
			// ends in a null return rather than an exception.
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		} catch (ClassNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		} finally {

			// br and dis refer only to the last nested chromosome's streams. Closing them here
			// also covers exits by exception.
			try {
				if (br != null)
					br.close();
				if (dis != null)
					dis.close();
			} catch (Exception e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			}

		}
		return returnValue;
	}

	/**
	 * Method checks if the passed column is a BooleanArrayColumn.
	 * 
	 * @param arrayId
	 * @param columnName
	 * @return bit index of the column, or -1 if it is not a boolean column
	 */
	private int checkForBooleanCol(String arrayId, String columnName) {
		// The map file is optional. If it is missing or unreadable, every column counts as
		// non-boolean.
		String binaryFileName = SerializationUtil.getBinaryFileName(1, arrayId,
				"BooleanColNameBitIndexMap");
		int columnIndex = -1;
		try {
			File fBinFile = new File(binaryFileName);
			if (fBinFile.exists()) {
				ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(fBinFile));
				// The map gives each boolean column its bit position inside the per-row BitSets.
				HashMap<String, Integer> boolColNameBitSetMap = (HashMap<String, Integer>) inputStream.readObject();
				inputStream.close();
				if (boolColNameBitSetMap.containsKey(columnName)) // boolean column
				{
					columnIndex = boolColNameBitSetMap.get(columnName);
				}
			}
		} catch (FileNotFoundException e) {
			// no need for logging. assume its not a bool column
		} catch (IOException e) {
			// no need for logging. assume its not a bool column
		} catch (ClassNotFoundException e) {
			// no need for logging. assume its not a bool column
		}
		return columnIndex;
	}

	@SuppressWarnings("unchecked")
	private Object getCentralizers(String filename) throws IOException, ClassNotFoundException {
		Object returnValue;
		// The file holds one serialized CentralizersList. Any other class fails with
		// ClassCastException, which getValue's catch blocks do not handle.
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
		CentralizersList dcl = (CentralizersList) in.readObject();
		in.close();
		returnValue = dcl;
		return returnValue;
	}

	@SuppressWarnings("unchecked")
	private Object getDiploidCentralizers(String filename) throws IOException, ClassNotFoundException {
		Object returnValue;
		// Same pattern as getCentralizers, for the diploid list written by setValue.
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
		DiploidCentralizersList dcl = (DiploidCentralizersList) in.readObject();
		in.close();
		returnValue = dcl;
		return returnValue;
	}

	@SuppressWarnings("unchecked")
	private Object getStats(String filename) throws IOException, FileNotFoundException, ClassNotFoundException {
		Object returnValue;
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
		// The cast is unchecked. Because of generic erasure, wrong element types show up only when
		// the map entries are used.
		ArrayList<HashMap<String, Double>> alStatistics = (ArrayList<HashMap<String, Double>>) in.readObject();
		in.close();
		returnValue = alStatistics;
		return returnValue;
	}

	private Object getFilterMask(String arrayId, String columnName, Object auxParams) throws CGHException {
		Object returnValue;
		AppliedFilterInfoList appliedFilterInfoList = null;
		// The file holds two objects in order, the filter ID and then the AppliedFilterInfoList,
		// as written by the FILTERMASK branch of setValue.
		String binaryFileName = SerializationUtil.getBinaryFileName(1, arrayId,
				"FILTERMASK");
		ObjectInputStream inputStream;
		try {
			inputStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(binaryFileName)));

			// Ignore the filterID
			Object readObject = inputStream.readObject();
			// Object at index 1 is the AppliedFilterList Object
			readObject = inputStream.readObject();

			// A second object of any other type gives null rather than an error.
			if (readObject != null && readObject instanceof AppliedFilterInfoList)
				appliedFilterInfoList = (AppliedFilterInfoList) readObject;

			inputStream.close();
			returnValue = appliedFilterInfoList;
		} catch (FileNotFoundException e) {
			// A missing file means no filter was saved, so the method returns null. Other read
			// errors are wrapped in CGHException with code 203.
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			returnValue = null;
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		} catch (Exception e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			e.printStackTrace();
			throw new CGHException(203, e);
		}

		return returnValue;
	}

	@SuppressWarnings("unchecked")
	private Object getCentralizedLogRatios(String fileName) throws IOException, FileNotFoundException,
			ClassNotFoundException {
		// The two objects are read in the order setValue's CENTRALISED_LR branch writes them,
		// parameters first and then log ratios, and are returned under the same keys.
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		HashMap<String, Object> hmCentLog = new HashMap<String, Object>();
		hmCentLog.put("CENTRALISE_PARAMS", in.readObject());
		hmCentLog.put("CENTRALISED_LR", in.readObject());

		in.close();
		return hmCentLog;
	}

	private Object getSampleInfo(String fileName) throws IOException, FileNotFoundException, ClassNotFoundException {

		// The stored object is returned without a cast. setValue's SAMPLEINFO branch writes a
		// HashMap of strings here.
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		Object objectRead = in.readObject();
		in.close();
		return objectRead;
	}

	/**
	 * Returns the index in the 2D array structure of the first entry whose
	 * "name=startRow" string starts with the passed chromosome key, or -1.
	 * 
	 * @param chromosome
	 * @param allNamesDiffChroms
	 */
	private int getChrIndexIn2D(String chromosome, String allNamesDiffChroms[]) {
		for (int cnt = 0; cnt < allNamesDiffChroms.length; cnt++) {
			if (allNamesDiffChroms[cnt].startsWith(chromosome))
				return cnt;
		}
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setValue(String arrayId, String columnName, Object inputData, Object auxParams) throws CGHException {
		// A PipedInputStream is routed by cast to the private overload, which parses a
		// tab-separated text stream.
		if (inputData instanceof PipedInputStream) {
			setValue(arrayId, columnName, (PipedInputStream) inputData, auxParams);
			return;
		}
		String binaryFileName = SerializationUtil.getBinaryFileName(1, arrayId,
				columnName);

		// Only this branch creates the parent directory. The other object branches rely on it
		// already existing.
		if ("MICROARRAY_PARAMS".equals(columnName) || "MICROARRAY_STATS".equals(columnName)) {
			try {
				File file = new File(binaryFileName);
				File parentFile = file.getParentFile();

				if (!parentFile.exists())
					parentFile.mkdirs();

				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(inputData);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}

		} else if (columnName.equals("probe_error")) {
			// probe_error skips the aux-param checks below and goes straight to setColumnData.
			setColumnData(arrayId, columnName, inputData, auxParams);
		} else if (columnName.equals("SAMPLEINFO")) {
			// The cast fixes the expected input type. A different type throws ClassCastException
			// before any file is opened; the same holds for the branches that follow.
			HashMap<String, String> hmSampleInfo = (HashMap<String, String>) inputData;
			try {

				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(hmSampleInfo);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}

		} else if (columnName.equals("CentralizersList")) {
			CentralizersList dcl = (CentralizersList) inputData;

			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(dcl);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}
		} else if (columnName.equals("DiploidCentralizersList")) {
			DiploidCentralizersList dcl = (DiploidCentralizersList) inputData;

			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(dcl);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}
		} else if (columnName.equals("Statistics")) {
			ArrayList<HashMap<String, Double[]>> alData = (ArrayList<HashMap<String, Double[]>>) inputData;

			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(alData);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}

		} else if (columnName.equals("CENTRALISED_LR")) {
			// The two entries are written as separate objects in a fixed order, which
			// getCentralizedLogRatios reads back.
			HashMap hmCentLog = (HashMap<String, Object>) inputData;
			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				out.writeObject(hmCentLog.get("CENTRALISE_PARAMS"));
				out.writeObject(hmCentLog.get("CENTRALISED_LR"));
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}
		} else if (columnName.equals("ChrStartRow")) {
			// Only a SortedMap is accepted. Any other type is rejected with CGHException code 101
			// before anything is written.
			SortedMap<String, Integer> sortedMap = null;
			if (inputData instanceof SortedMap<?, ?>) {
				sortedMap = (SortedMap<String, Integer>) inputData;
			} else {
				logger.warn(CGHUtil.getDebugMsg(1010, "Chromosome index info must be in a Sorted Map"));
				throw new CGHException(101);
			}
			SerializationUtil.setChromosomeIndexInfo(1, arrayId, sortedMap);
		} else if (columnName.equals("FILTERMASK")) {
			// Missing or non-HashMap aux params end the save with only a warning, and no file is
			// opened.
			if (auxParams == null) {
				logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
				return;
			} else if (!(auxParams instanceof HashMap<?, ?>)) {
				logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
				return;
			}
			// The Filter entry must be present, because calling toString on a missing value throws
			// NullPointerException.
			String filterID = ((HashMap<String, Object>) auxParams).get("Filter").toString();
			AppliedFilterInfoList info;

			if (!(inputData instanceof AppliedFilterInfoList)) {
				logger.warn(CGHUtil.getDebugMsg(1010, "filter Mask not instanceof boolean[]."));
				throw new CGHException(101);
			}
			info = (AppliedFilterInfoList) inputData;
			binaryFileName = SerializationUtil.getBinaryFileName(1, arrayId,
					columnName);

			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
						binaryFileName)));
				// Order matters: the ID goes first and the list second, matching getFilterMask,
				// which discards the first object.
				out.writeObject(filterID);
				out.writeObject(info);
				out.close();
			} catch (FileNotFoundException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(201, e);
			} catch (IOException e) {
				logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
				throw new CGHException(203, e);
			}

		}

		else {
			// General columns need a HashMap of options. Without one the call only logs an error
			// and returns.
			if (auxParams == null) {
				logger.error(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
				return;
			} else if (!(auxParams instanceof HashMap<?, ?>)) {
				logger.error(CGHUtil
						.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
				return;
			}
			HashMap<String, Object> map = (HashMap<String, Object>) auxParams;
			String chromosome = (String) map.get("chromosome");
			String strFormatInfo = (String) map.get("FileFormat");
			// Data format for a column can be Flat1D or Nested2D.... if its
			// Nested2D.. then the setValue() had to be called separately for
			// every chromosome.

			if (chromosome != null && strFormatInfo != null && CGHUtil.isNestedFormat(strFormatInfo)) {
				// Each column of data (e.g. probeID, logratio, etc.) is saved
				// in different
				// 'chromosome' folders in the .CHR file if data format is
				// Nested2D.
				// For this setValue() needs to be called separately for each
				// chromosome.

				Util.DATATYPE srcDatatypeOfLog = null;
				HashMap<String, Util.DATATYPE> FEColumnsLogInfo = null;

				// SourceDataType and this column's entry in FEColumnsLogInfo are passed on to
				// SerializationUtil unchanged, and either may be null.
				Util.DATATYPE srcDatatype_SNP = (Util.DATATYPE) map.get("SourceDataType");

				FEColumnsLogInfo = (HashMap<String, Util.DATATYPE>) map.get("FEColumnsLogInfo");
				if (FEColumnsLogInfo != null) {
					srcDatatypeOfLog = FEColumnsLogInfo.get(columnName);
				}

				int dataType;
				try {
					// A missing datatype shows up as a NullPointerException when unboxed, and a
					// non-Integer one as a ClassCastException. Either ends the save with a
					// warning.
					dataType = ((Integer) map.get("datatype")).intValue();
				} catch (NullPointerException npe) {
					logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified"));
					return;
				} catch (ClassCastException cce) {
					logger.warn(CGHUtil
							.getDebugMsg(1010,
									"Datatype must be specified as an object of type Integer : " + cce.getMessage()));
					return;
				}
				logger.debug(CGHUtil.getDebugMsg(1010, "[3.0] Saving MicroArray Data for chromosome: "
						+ chromosome));
				// Saves this chromosome's values for the nested layout. inputData must be an
				// ArrayList, or the cast throws.
				SerializationUtil.setValueForChromosome(1, arrayId, columnName,
						chromosome, dataType, (ArrayList<?>) inputData, srcDatatype_SNP, srcDatatypeOfLog);

			} else if (chromosome != null && strFormatInfo != null && CGHUtil.isFlat1DFormat(strFormatInfo)) {
				Util.DATATYPE srcDatatypeOfLog = null;
				HashMap<String, Util.DATATYPE> FEColumnsLogInfo = null;

				Util.DATATYPE srcDatatype_SNP = (Util.DATATYPE) map.get("SourceDataType");

				FEColumnsLogInfo = (HashMap<String, Util.DATATYPE>) map.get("FEColumnsLogInfo");
				if (FEColumnsLogInfo != null) {
					srcDatatypeOfLog = FEColumnsLogInfo.get(columnName);
				}

				int dataType;
				try {
					dataType = ((Integer) map.get("datatype")).intValue();
				} catch (NullPointerException npe) {
					logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified"));
					return;
				} catch (ClassCastException cce) {
					logger.warn(CGHUtil
							.getDebugMsg(1010,
									"Datatype must be specified as an object of type Integer : " + cce.getMessage()));
					return;
				}
				// The flat 1D counterpart of the nested call, with the same inputs.
				SerializationUtil.setValueForChromosomeInFlat1D(1, arrayId,
						columnName, chromosome, dataType, (ArrayList<?>) inputData, srcDatatype_SNP, srcDatatypeOfLog);
			} else {
				logger.debug(CGHUtil.getDebugMsg(1010, "callong setColumnData() for Column: "
						+ columnName));
				// Without a chromosome, or with a format that is neither nested nor flat 1D, the
				// whole column is split across chromosomes by setColumnData.
				setColumnData(arrayId, columnName, inputData, auxParams);
			}

		}

	}

	@SuppressWarnings("unchecked")
	public void setColumnData(String arrayId, String columnName, Object inputData, Object auxParams)
			throws CGHException {
		// Splits the column data per chromosome using the ChrStartRow info
		// and writes it in the format given by the aux params.
		if (auxParams == null || inputData == null)
			throw new CGHException(203, new Exception("auxParams/inputData cannot be null."));
		HashMap<String, Object> htAuxParams = null;
		try {
			htAuxParams = (HashMap<String, Object>) auxParams;
		} catch (ClassCastException cce) {
			throw new CGHException(203, new Exception("auxParams should be of type HashMap."));
		}

		// cghversion is only checked for presence; its value is not used.
		String strCGHVersion = (String) htAuxParams.get("cghversion");
		String strFileFormat = (String) htAuxParams.get("FileFormat");
		if (strCGHVersion == null)
			throw new CGHException(203, new Exception("Version info not provided."));
		int intDataType = -1; // -1: not initialized
		// Any runtime failure while reading datatype, whether a null value or a wrong type, leaves
		// -1, which is then reported as missing.
		try {
			intDataType = ((Integer) htAuxParams.get("datatype")).intValue();
		} catch (RuntimeException e) {
		}
		if (intDataType == -1)
			throw new CGHException(203, new Exception("DataType not provided."));

		// Start rows come from the stored index info as one "name=start" string per chromosome.
		// Their order is used for every per-chromosome array below.
		String[] arrChrStartRowInfo = SerializationUtil.getChromosomeIndexInfo(1,
				arrayId);
		if (arrChrStartRowInfo == null)
			throw new CGHException(203, new Exception("ChrStartRow file not available."));
		List[] arr_lsAllData = null;
		String[] arr_chromosomeNames = new String[arrChrStartRowInfo.length];
		for (int i = 0; i < arrChrStartRowInfo.length; i++)
			arr_chromosomeNames[i] = arrChrStartRowInfo[i]
					.substring(0, arrChrStartRowInfo[i].indexOf('='));

		if (inputData instanceof ArrayList) {
			ArrayList<?> colData;
			try {
				colData = (ArrayList<?>) inputData;
			} catch (ClassCastException cce) {
				throw new CGHException(203, new Exception("inputData should be of type ArrayList."));
			}

			// The boundary array has one more slot than there are chromosomes, and that slot holds
			// the total row count, so chromosome i spans start i up to start i+1. For example,
			// starts 0 and 1500 with 2000 rows give rows 0–1499 and 1500–1999.
			int[] arrStartRowNo = new int[arrChrStartRowInfo.length + 1];
			arrStartRowNo[arrChrStartRowInfo.length] = colData.size();
			arr_lsAllData = (List[]) new List<?>[arrChrStartRowInfo.length];

			for (int i = 0; i < arrChrStartRowInfo.length; i++) {
				if (arrChrStartRowInfo[i] == null)
					throw new CGHException(203,
							new Exception("ChrStartRow not initialised properly."));
				arrStartRowNo[i] = Integer.parseInt(arrChrStartRowInfo[i]
						.substring(arrChrStartRowInfo[i].indexOf('=') + 1));
			}
			for (int i = 0; i < arrChrStartRowInfo.length; i++) {
				try {
					// subList returns views backed by colData, not copies. A bound past the list
					// size, or bounds out of order, throws and is reported as a length mismatch.
					arr_lsAllData[i] = (List<?>) colData.subList(
							arrStartRowNo[i], arrStartRowNo[i + 1]);
				} catch (RuntimeException e) {
					throw new CGHException(203,
							new Exception("Length of data did not match ChrStartRow."));
				}
			}
		} else if (inputData instanceof ArrayList[]) { // for old format
			List[] colData;
			try {
				colData = (List[]) inputData;
			} catch (ClassCastException cce) {
				throw new CGHException(203, new Exception(
						"inputData should be of type ArrayList[]."));
			}

			arr_lsAllData = (List[]) new List<?>[colData.length];
			for (int i = 0; i < colData.length; i++)
				arr_lsAllData[i] = colData[i];
		} else {
			throw new CGHException(203, new Exception(
					"inputData should be of type ArrayList or ArrayList[]"));
		}

		try {

			// Write each chromosome separately.
			if (CGHUtil.isNestedFormat(strFileFormat)) {
				// Each file starts with the type code, which the nested reader uses to choose the
				// element width. The directory is taken from the text before the last '/', so file
				// names must contain one.
				for (int i = 0; i < arrChrStartRowInfo.length; i++) {
					String chrBinFilename = SerializationUtil.getBinaryFileName(
							1, arrayId, arr_chromosomeNames[i], columnName);
					String strfilelocationwithoutfilename = chrBinFilename.substring(0,
							chrBinFilename.lastIndexOf("/"));
					File fDirctoryForChrColFile = new File(strfilelocationwithoutfilename);
					if (!fDirctoryForChrColFile.exists())
						fDirctoryForChrColFile.mkdirs();
					DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(chrBinFilename)));
					dos.writeInt(intDataType);

					switch (intDataType) {
					// writeBytes keeps only the low byte of each char. NEWLINE follows each value,
					// and a null value becomes an empty line.
					case 2:
						Iterator<?> iterator = arr_lsAllData[i].iterator();
						while (iterator.hasNext()) {
							String strData = (String) iterator.next();
							if (strData != null)
								dos.writeBytes(strData);
							else
								dos.writeBytes("");
							dos.write(NEWLINE);
						}
						break;

					case 4:
						iterator = arr_lsAllData[i].iterator();
						while (iterator.hasNext()) {
							try {
								Boolean b = (Boolean) iterator.next();
								dos.writeBoolean(b.booleanValue());
							} catch (NullPointerException npe) {
								// A null boolean is written as false, which keeps every element
								// at one byte.
								dos.writeBoolean(false);
							}
						}
						break;
					// Null ints become 0 and null doubles become NaN, so every chromosome file
					// keeps exactly one fixed-width entry per row.
					case 0:
						iterator = arr_lsAllData[i].iterator();
						while (iterator.hasNext()) {
							try {
								Integer intValue = (Integer) iterator.next();
								dos.writeInt(intValue.intValue());
							} catch (NullPointerException npe) {
								dos.writeInt(0);
							}
						}
						break;
					case 1:
						iterator = arr_lsAllData[i].iterator();
						while (iterator.hasNext()) {
							try {
								Double doubleValue = (Double) iterator.next();
								dos.writeDouble(doubleValue.doubleValue());
							} catch (NullPointerException npe) {
								dos.writeDouble(Double.NaN);
							}
						}
						break;
					}

					dos.close();

				}

			} else if (CGHUtil.isFlat1DFormat(strFileFormat)) {
				for (int i = 0; i < arrChrStartRowInfo.length; i++) {
					// One serialized 1D array per chromosome and column.
					String chrBinFilename = SerializationUtil.getBinaryFileName(
							1, arrayId, arr_chromosomeNames[i], columnName);
					String strfilelocationwithoutfilename = chrBinFilename.substring(0,
							chrBinFilename.lastIndexOf("/"));
					File fDirctoryForChrColFile = new File(strfilelocationwithoutfilename);
					if (!fDirctoryForChrColFile.exists())
						fDirctoryForChrColFile.mkdirs();
					// Each chromosome file holds one primitive or String array. Null cells throw
					// NullPointerException from toString or unboxing, and that exception is not
					// caught here.
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(chrBinFilename));
					switch (intDataType) {
					case 2:
						String[] arrStrings = new String[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							arrStrings[j] = arr_lsAllData[i].get(j).toString();
						}
						oos.writeObject(arrStrings);
						break;

					case 4:
						boolean[] arrBooleans = new boolean[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							arrBooleans[j] = ((Boolean) arr_lsAllData[i]
									.get(j)).booleanValue();
						}
						oos.writeObject(arrBooleans);
						break;
					case 0:
						int[] arrIntegers = new int[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							arrIntegers[j] = ((Integer) arr_lsAllData[i]
									.get(j)).intValue();
						}
						oos.writeObject(arrIntegers);
						break;
					// Float columns accept Float or Double cells and store them as float, so
					// Double values lose precision.
					case 1:
						float[] arrFloats = new float[arr_lsAllData[i].size()];
						Object cellValue = null;
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							cellValue = arr_lsAllData[i].get(j);
							if (cellValue instanceof Float)
								arrFloats[j] = ((Float) cellValue).floatValue();
							else
								arrFloats[j] = ((Double) cellValue).floatValue();
						}
						oos.writeObject(arrFloats);
						break;
					}

					oos.close();
				}
			} else { // Save data in old serialized 2D format.
				// The 2D layout writes every chromosome into one file, with the outer index
				// matching the order of the start rows.
				String chrBinFileName = SerializationUtil.getBinaryFileName(
						1, arrayId, null, columnName);
				String strfilelocationwithoutfilename = chrBinFileName
						.substring(0, chrBinFileName.lastIndexOf("/"));
				File fDirctoryForChrColFile = new File(strfilelocationwithoutfilename);
				if (!fDirctoryForChrColFile.exists())
					fDirctoryForChrColFile.mkdirs();
				ObjectOutputStream oos = new ObjectOutputStream(
						new FileOutputStream(chrBinFileName));

				// Read chr by chr
				switch (intDataType) {

				case 2:
					String[][] arrStrings = new String[arrChrStartRowInfo.length][];
					for (int i = 0; i < arrStrings.length; i++) {
						// toArray with a zero-length array allocates a String[] of the right size.
						// Any non-String element throws ArrayStoreException.
						arrStrings[i] = (String[]) arr_lsAllData[i]
								.toArray(new String[0]);
					}
					oos.writeObject(arrStrings);
					break;

				case 4:
					boolean[][] arrBooleans = new boolean[arrChrStartRowInfo.length][];
					for (int i = 0; i < arrChrStartRowInfo.length; i++) {
						arrBooleans[i] = new boolean[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							arrBooleans[i][j] = ((Boolean) arr_lsAllData[i]
									.get(j)).booleanValue();
						}
					}
					oos.writeObject(arrBooleans);
					break;
				case 0:
					int[][] arrIntegers = new int[arrChrStartRowInfo.length][];
					for (int i = 0; i < arrChrStartRowInfo.length; i++) {
						arrIntegers[i] = new int[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							arrIntegers[i][j] = ((Integer) arr_lsAllData[i]
									.get(j)).intValue();
						}
					}
					oos.writeObject(arrIntegers);
					break;
				case 1:
					float[][] arrFloats = new float[arrChrStartRowInfo.length][];
					Object cellValue = null;
					for (int i = 0; i < arrChrStartRowInfo.length; i++) {
						arrFloats[i] = new float[arr_lsAllData[i].size()];
						for (int j = 0; j < arr_lsAllData[i].size(); j++) {
							cellValue = arr_lsAllData[i].get(j);
							if (cellValue instanceof Float)
								arrFloats[i][j] = ((Float) cellValue).floatValue();
							else
								arrFloats[i][j] = ((Double) cellValue)
										.floatValue();
						}
					}
					oos.writeObject(arrFloats);
					break;
				}
				oos.close();
			}
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		}

	}

	private Object getAllChrStartIndex(String filename) throws CGHException {

		// Each "name=value" line becomes one entry. Numeric values are stored as Integer and other
		// values as their text. An empty file gives an empty map.
		HashMap<String, Object> hmChrStartIndex = new HashMap<String, Object>();

		BufferedReader in = null;
		String line = null;
		String splittedArray[] = null;

		try {
			in = new BufferedReader(new FileReader(filename));
			while ((line = in.readLine()) != null) {
				splittedArray = line.split("=");
				try {
					hmChrStartIndex.put(splittedArray[0], Integer.valueOf(splittedArray[1]));
				} catch (Exception ex) {
					hmChrStartIndex.put(splittedArray[0], splittedArray[1]);
				}
			}
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(201, e);
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
		return hmChrStartIndex;
	}

	@SuppressWarnings("unchecked")
	private void setValue(String arrayId, String columnName, PipedInputStream pipedInputStream, Object auxParams)
			throws CGHException {
		// The stream is read as text in the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(pipedInputStream));
		String line = null;
		DataOutputStream outputStreams[] = null;

		try {
			// Only the ALL column is handled. Any other name reads nothing and returns.
			if (columnName.equals("ALL")) {
				Util.DATATYPE datatype = null;
				HashMap<?, ?> FEColumnsLogInfo = null;
				HashMap<String, Object> auxParamsHash = null;
				if (auxParams != null && auxParams instanceof HashMap<?, ?>)
					auxParamsHash = (HashMap<String, Object>) auxParams;

				// SourceDataType and FEColumnsLogInfo switch on log conversion for double columns
				// below. A value of the wrong type is logged, and the variable stays null.
				if (auxParamsHash != null) {
					try {
						datatype = (Util.DATATYPE) auxParamsHash.get("SourceDataType");
					} catch (ClassCastException e) {
						StackTraceElement[] stackTrace = e.getStackTrace();
						logger.fatal(e.getClass());
						for (int i = 0; i < stackTrace.length; i++) {
							logger.fatal(stackTrace[i].toString());
						}
					}
					try {
						FEColumnsLogInfo = (HashMap<?, ?>) auxParamsHash.get("FEColumnsLogInfo");
					} catch (ClassCastException ex) {
						StackTraceElement[] stackTrace = ex.getStackTrace();
						logger.fatal(ex.getClass());
						for (int i = 0; i < stackTrace.length; i++) {
							logger.fatal(stackTrace[i].toString());
						}
					}
				}

				// Stream layout: a header line of tab-separated column names, a line of integer
				// type codes in the same order, then data rows with lines starting "chr" that
				// begin each chromosome.
				line = in.readLine();// First line: column headers separated by tabs
				StringTokenizer st = new StringTokenizer(line, "\t");

				String columnHeaders[] = new String[st.countTokens()];
				for (int i = 0; i < columnHeaders.length; i++) {
					columnHeaders[i] = st.nextToken();
				}

				int dataTypes[] = new int[columnHeaders.length];

				outputStreams = new DataOutputStream[columnHeaders.length];

				line = in.readLine();// Read Data Type Row Separated by tabs

				st = new StringTokenizer(line, "\t");
				for (int i = 0; i < dataTypes.length; i++) {
					dataTypes[i] = Integer.parseInt(st.nextToken());
				}

				// startRowNo counts data rows only. It rises for every line and drops back after a
				// chromosome line, so each recorded value is the index of that chromosome's first
				// data row. For example, the lines chr1, three data rows, chr2 record chr1=0 and
				// chr2=3.
				int startRowNo = -1;

				FileOutputStream fileOutputStream = null;

				String filename = SerializationUtil.getBinaryFileName(1, arrayId,
						"ChrStartRow");

				// ChrStartRow is written here as text with one "line=row" entry per chromosome
				// line, using the whole chromosome line as the name.
				File f1 = new File(filename.substring(0, filename.lastIndexOf("/")));
				if (!f1.exists())
					f1.mkdirs();
				fileOutputStream = new FileOutputStream(filename);
				while ((line = in.readLine()) != null) {
					startRowNo++;
					if (line.startsWith("chr")) {
						// A line starting with "chr" starts a new chromosome:
						// switch to the output streams for that chromosome
						SerializationUtil.updateOutputStreams(1, arrayId, line,
								columnHeaders, dataTypes, outputStreams);

						fileOutputStream.write((line + "=" + startRowNo + System.getProperty("line.separator"))
								.getBytes());
						startRowNo--;
					} else {
						// Tabs are returned as tokens so that empty fields can be seen, including
						// a leading empty field.
						StringTokenizer tokenizer = new StringTokenizer(line, "\t", true);
						int tokenCount = 0;
						int totalTokens = tokenizer.countTokens();
						int columnIndex = 0;
						String value = null;
						// previousToken starts as a tab, so a line that begins with a tab yields
						// an empty first value. After a value, the following delimiter is consumed
						// at once. For "a\t\tb" this gives a, an empty value and b in three
						// columns.
						String previousToken = "\t";
						boolean isNullValue = false;
						while (tokenCount < totalTokens) {
							value = tokenizer.nextToken();
							tokenCount++;

							// Two tabs in a row mean an empty value
							if (previousToken.equals("\t") && value.equals("\t")) {
								isNullValue = true;
								previousToken = value;
							} else {
								isNullValue = false;
								if (tokenCount < totalTokens) {
									previousToken = tokenizer.nextToken();
									tokenCount++;
								}
							}

							// columnIndex advances once per value. A row with more fields than
							// headers throws ArrayIndexOutOfBoundsException, which is wrapped with
							// code 204.
							switch (dataTypes[columnIndex]) {
							case 2:
							default:
								// Text and unknown type codes write the bytes plus NEWLINE. An
								// empty field is written as one space, and "#" is replaced with
								// "-".
								if (isNullValue)
									outputStreams[columnIndex].write(" ".getBytes());
								else {
									if (value.equals("#"))
										value = "-";
									outputStreams[columnIndex].write(value.getBytes());
								}

								outputStreams[columnIndex].write(NEWLINE);
								break;
							case 0:

								if (isNullValue)
									outputStreams[columnIndex].writeInt(0);
								else {
									try {
										int intValue = Integer.parseInt(value);
										outputStreams[columnIndex].writeInt(intValue);
									} catch (NumberFormatException e) {
										// unparsable value is written as 0, like an empty value
										logger.warn(e);
										// This keeps the 4-byte width of an int, so later values
										// in that column's file stay aligned.
										outputStreams[columnIndex].writeInt(0);
									}
								}

								break;
							case 1:
								// Empty doubles are written as 0 and unparsable ones as NaN. When
								// SourceDataType and a log entry for this header both exist, the
								// value first goes through CGHUtil.logifyValue.
								if (isNullValue)
									outputStreams[columnIndex].writeDouble(0);
								else {
									double doubleValue = 0;
									try {
										doubleValue = Double.parseDouble(value);
									} catch (NumberFormatException e) {
										logger.warn(e);
										doubleValue = Double.NaN;
									}
									if (datatype != null && FEColumnsLogInfo != null) {
										Util.DATATYPE columnDataTypeLogInfo = (Util.DATATYPE) FEColumnsLogInfo
												.get(columnHeaders[columnIndex]);
										if (columnDataTypeLogInfo != null)
											outputStreams[columnIndex].writeDouble(CGHUtil.logifyValue(doubleValue,
													datatype, columnDataTypeLogInfo));
										else
											outputStreams[columnIndex].writeDouble(doubleValue);
									} else
										outputStreams[columnIndex].writeDouble(doubleValue);
								}

								break;
							case 4:
								// Empty booleans are false. "yes" and "1" in any letter case count
								// as true, as does "true"; everything else is false through
								// Boolean.valueOf.
								if (isNullValue)
									outputStreams[columnIndex].writeBoolean(false);
								else {
									if (value.equalsIgnoreCase("yes"))
										value = "true";
									else if (value.equalsIgnoreCase("1"))
										value = "true";
									outputStreams[columnIndex].writeBoolean(Boolean.valueOf(value).booleanValue());
								}
								break;
							// Empty longs are written as 0, which keeps the 8-byte width.
							case 5:
								if (isNullValue) {
									outputStreams[columnIndex].writeLong(0);
								} else {
									try {
										long longValue = Long.parseLong(value);
										outputStreams[columnIndex].writeLong(longValue);
									} catch (NumberFormatException e) {
										logger.warn(e);
										outputStreams[columnIndex].writeDouble(Double.NaN);
									}
								}

								break;
							}// End Switch
							columnIndex++;
						}// End while for tokens
					}
				}
				fileOutputStream.close();
			}
		} catch (IOException ex) {
			// Errors are wrapped by kind: I/O with 203, index errors with 204 and anything else
			// with 1000. Each is logged with the array and column.
			String strHead = "Microarray id = " + arrayId + ", Column = " + columnName
					+ " ";
			logger.warn(CGHUtil.getDebugMsg(1010, strHead + ex.getMessage()));
			throw new CGHException(203, ex);

		} catch (ArrayIndexOutOfBoundsException ex) {
			String strHead = "Microarray id = " + arrayId + ", Column = " + columnName
					+ " ";
			logger.warn(CGHUtil.getDebugMsg(1010, strHead + ex.getMessage()));
			throw new CGHException(204, ex);

		} catch (Exception ex) {
			String strHead = "Microarray id = " + arrayId + ", Column = " + columnName
					+ " ";
			logger.warn(CGHUtil.getDebugMsg(1010, strHead + ex.getMessage()));
			throw new CGHException(1000, ex);

		} finally {
			// Column streams are closed whether or not parsing succeeded, and close failures are
			// ignored.
			if (outputStreams != null) {
				for (int i = 0; i < outputStreams.length; i++) {
					try {
						outputStreams[i].close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	@Override
	public void delete(String microArrayID) {
		String fileLocation = null;

		// Delete Regular microarray
		fileLocation = SerializationUtil.getBinaryFileName(1, microArrayID, "NONE");
		// Dropping the last path segment of a placeholder column's file name leaves the array's
		// folder, which is passed whole to deleteDir.
		for (int i = 0; i < 1; i++)
			fileLocation = fileLocation.substring(0, fileLocation.lastIndexOf('/'));

		SerializationUtil.deleteDir(new File(fileLocation));

		// Delete SNP microarray parts
		fileLocation = SerializationUtil.getBinaryFileName(1, "SNP#" + microArrayID,
				"NONE");
		// SNP data sits under the array ID prefixed with "SNP#" and is removed the same way.
		for (int i = 0; i < 1; i++)
			fileLocation = fileLocation.substring(0, fileLocation.lastIndexOf('/'));

		SerializationUtil.deleteDir(new File(fileLocation));
	}

	/**
	 * Removes only the plain array folder and leaves the "SNP#" folder in place.
	 */
	public void deleteExpandedOnly(String microArrayID) {
		String fileLocation = null;

		// Delete Regular microarray
		fileLocation = SerializationUtil.getBinaryFileName(1, microArrayID, "NONE");
		for (int i = 0; i < 1; i++)
			fileLocation = fileLocation.substring(0, fileLocation.lastIndexOf('/'));

		SerializationUtil.deleteDir(new File(fileLocation));

	}

	@Override
	public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String arrayID) throws CGHException {
		return null;
	}

}
