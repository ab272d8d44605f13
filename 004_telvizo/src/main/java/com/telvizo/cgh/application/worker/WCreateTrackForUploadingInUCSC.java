/*
 * Writes BED-style text files for upload to the UCSC browser, taking its inputs from the shared
 * WorkSpace. The constructor fixes the output path once from a properties file. doJob then does
 * one of two things: it dumps stored tracks named by a list of ids, or it builds a new track from
 * parallel chromosome, start and stop arrays, groups the intervals per chromosome in RefseqInfo
 * objects, and writes a header followed by one line per interval. getPreDataString produces each
 * track's header and getPropertiesAsString its data lines, with getNoOfColumns choosing 4 or 12
 * columns for stored tracks. When SAVE_TRACK_FLAG is true the new track is also persisted and
 * added to the workspace tracks.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateTrackForUploadingInUCSC extends Worker {

	static private Logger objLogger = Logger
			.getLogger(WCreateTrackForUploadingInUCSC.class.getName());

	/**
	 * Relative output path, "temp/" followed by the fileName property. Both writers in this class
	 * open it with FileWriter, which replaces any earlier content, so each run overwrites the
	 * previous file.
	 */
	private String filePath;

	public WCreateTrackForUploadingInUCSC() {
		FileInputStream inStream = null;
		try {
			// Reads the properties file named through CGHUtil.getProperty. An IOException is only
			// printed, so filePath then stays null.
			inStream = new FileInputStream(CGHUtil.getProperty(
					"UCSC_CONFIG",
					"config/UCSCConfig.properties"));

			Properties prop = new Properties();
			prop.clear();
			prop.load(inStream);
			CGHUtil.getProperty("CGHDataDirectory");
			String tmpChromFile = "temp/"
					+ prop.getProperty("fileName");
			filePath = tmpChromFile;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob"));
		Track mTrack = null;
		boolean flag = false;
		String mDescription = "";
		String mTrackName = "";
		Color tc;
		String mSpeciesName = "";
		String mSource = "";
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		if (objWorkSpace != null) {
			Double mStartArray[] = null;
			Double mEndArray[] = null;
			String mChrNameArray[] = null;

			mSource = (String) objWorkSpace
					.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);
			Boolean persistTrack = (Boolean) objWorkSpace
					.get(CGHWorkspaceKeys.SAVE_TRACK_FLAG);
			boolean persist = false;
			if (persistTrack != null) {
				persist = persistTrack;
			}
			// Only these two sources supply interval arrays. A "Tracks" source with a null or
			// empty id list, or any other source, leaves the arrays null and so ends at the 30899
			// check below.
			if (mSource != null) {
				if (mSource
						.equalsIgnoreCase("userDefined")
						|| mSource
								.equalsIgnoreCase("completeGeneView"))

				{
					mStartArray = (Double[]) objWorkSpace
							.get(CGHWorkspaceKeys.CHR_START);
					mEndArray = (Double[]) objWorkSpace
							.get(CGHWorkspaceKeys.CHR_STOP);
					mChrNameArray = (String[]) objWorkSpace
							.get(CGHWorkspaceKeys.SELECTED_CHR);
				} else if (mSource
						.equalsIgnoreCase("Tracks"))
				{
					// Ids of stored tracks to export. When the list is non-empty the whole job is
					// writing those tracks, and doJob reports success whatever
					// writeListOfTracksToFile managed to write.
					ArrayList<String> tracksIdCollection = (ArrayList<String>) objWorkSpace
							.get(500051);
					if (tracksIdCollection != null
							&& tracksIdCollection.size() > 0) {
						writeListOfTracksToFile(tracksIdCollection);
						return true;
					}
				}
			}
			mSpeciesName = (String) objWorkSpace
					.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);

			mTrackName = (String) objWorkSpace
					.get(CGHWorkspaceKeys.NEW_GENELIST_NAME);
			mDescription = (String) objWorkSpace
					.get(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION);
			tc = (Color) objWorkSpace
					.get(CGHWorkspaceKeys.NEW_GENELIST_COLOR);
			if ((mSpeciesName == null)
					|| (mStartArray == null) || (mEndArray == null)
					|| (mTrackName == null) || mStartArray.length <= 0
					|| mEndArray.length <= 0
					)
			{
				this.errorCode = 30899;
				return flag;
			}
			try {
				mTrack = new Track();
				mTrack.setTrackName(mTrackName);
				mTrack.setBuildName(mSpeciesName);
				mTrack.setColor(tc);

				if (mDescription != null) {
					mTrack.setDescription(mDescription);
				}
				mTrack.setFormatType("BED");

				// The species comes from the build of the first chromosome name, so mChrNameArray
				// must hold at least one entry. When the build reports no species, "H. sapiens" is
				// used.
				String str = GenomeBuild
						.getGenomeBuild(mSpeciesName, mChrNameArray[0])
						.getSpecies();
				if (str == null) {
					str = "H. sapiens";
				}
				mTrack.setSpecies(str);
				mTrack.setPersonId(AbstractPersistenceType.getInstance()
						.getOwnerId());

				ArrayList<?> wsIntensityFileDataList = (ArrayList<?>) objWorkSpace
						.get(CGHWorkspaceKeys.TRACK_SOURCE_LIST);
				// Intervals are built and written only when TRACK_SOURCE_LIST is absent. When it
				// is set, the track gets no RefseqInfo here and is only added to the workspace if
				// persist is true.
				if (wsIntensityFileDataList == null) {

					int index;
					double startStopArray[][];
					String symbol[];

					LinkedHashMap<String, RefseqInfo> refSeqMap = null;
					// Starts with every chromosome of the build as a key mapped to null. The
					// output therefore keeps the build's chromosome order, and names not in the
					// build are appended after them.
					refSeqMap = getMapOfChr();

					// Appends each (start, stop) pair to its chromosome's RefseqInfo, growing the
					// arrays by one and naming entries Interval1, Interval2 and so on. Example:
					// names {chr1, chr1}, starts {100, 500} and ends {200, 900} give chr1 the rows
					// {100,200} and {500,900}, with symbols Interval1 and Interval2.
					for (int varChrName = 0; varChrName < mChrNameArray.length; varChrName++)
					{
						// Returns null both for a build chromosome with no intervals yet and for
						// an unknown name; either way the else branch creates the first entry.
						RefseqInfo refseqInfo = refSeqMap
								.get(mChrNameArray[varChrName]);
						if (refseqInfo != null) {
							startStopArray = refseqInfo.getStartStop();
							index = startStopArray.length;

							double startStop[][] = new double[index + 1][2];
							// Only row references are copied, so the new array shares its first
							// rows with the old one. The extra last row receives the new pair.
							copyStartStop(startStopArray, startStop);
							startStop[index][0] = mStartArray[varChrName];
							startStop[index][1] = mEndArray[varChrName];
							refseqInfo.setStartStop(startStop);
							symbol = refseqInfo.getSymbol();
							index = symbol.length;
							String sym[] = new String[index + 1];
							copySymbol(symbol, sym);
							// index is the old symbol count, so the new name is one past it: three
							// existing symbols give Interval4.
							sym[index] = "Interval" + (index + 1);
							refseqInfo.setSymbol(sym);
						} else {
							refseqInfo = new RefseqInfo();
							double startStop[][] = new double[1][2];

							startStop[0][0] = mStartArray[varChrName];
							startStop[0][1] = mEndArray[varChrName];
							refseqInfo.setStartStop(startStop);
							String[] sym = { "Interval1" };
							refseqInfo.setSymbol(sym);
							refSeqMap.put(mChrNameArray[varChrName], refseqInfo);
						}
					}

					// Snapshot of the keys in insertion order so the map can be read by position
					// below.
					Set<String> keys = refSeqMap.keySet();

					Iterator<String> itr = keys.iterator();
					int i = 0;
					String key[] = new String[keys.size()];
					while (itr.hasNext()) {
						key[i++] = itr.next();
					}
					// The header goes first, before any interval line.
					String defaultPosForCGHChr = getPreDataString(mTrack);
					BufferedWriter writer = new BufferedWriter(new FileWriter(
							filePath));
					writer.write(defaultPosForCGHChr);
					writer.flush();

					// The track is handed to PersistenceManager before its RefseqInfo entries are
					// attached in the loop below.
					if (persist) {
						PersistenceManager
								.getReference()
								.setValue(
										"Track",
										mTrack.getId(), null, mTrack, null);
					}
					for (int varChrName = 0; varChrName < key.length; varChrName++)
					{
						RefseqInfo refInfo = refSeqMap.get(key[varChrName]);

						// Chromosomes still mapped to null got no interval and produce no line.
						if (refInfo != null) {
							// Always four columns here: chromosome, start, end and interval name.
							writeToFile(writer, refInfo, key[varChrName],
									NUMBER_OF_REQD_BED_FIELDS);
							if (persist) {
								mTrack.putRefseqInfo(key[varChrName],
										refInfo);
							}
						}
					}
					writer.flush();
					writer.close();
				}
				if (persist) {
					Tracks mTracks = objWorkSpace.getTracks();
					mTracks.addTrack(mTrack);
				}
				flag = true;

			} catch (Exception ex) {
				ex.printStackTrace();
				flag = false;
			} catch (Throwable ex) {
				objLogger.error(ex);
				flag = false;
			}
		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131,
					"doJob"));
			flag = false;
		}
		return flag;
	}

	/**
	 * Column count at which getPropertiesAsString stops after chromosome, start, end and name.
	 */
	static int NUMBER_OF_REQD_BED_FIELDS = 4;

	/**
	 * Appends all lines for one chromosome and flushes. An IOException is printed and swallowed,
	 * so doJob carries on with the next chromosome.
	 */
	public void writeToFile(BufferedWriter br, RefseqInfo refseqObj,
			String chrName, int numOfFields) {
		try {

			br.write(getPropertiesAsString(refseqObj, chrName, numOfFields));
			br.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one tab-separated line per symbol from row i of the start/stop array. When more than
	 * four fields are written, it also uses element i of each non-empty optional list. These
	 * arrays and lists must have at least as many entries as there are symbols. With four fields a
	 * line reads chr1, 100, 200, Interval1 joined by tabs. Coordinates are cast to int, so 100.9
	 * is written as 100, and spaces are removed from names.
	 */
	private String getPropertiesAsString(RefseqInfo refseqObj,
			String chrName, int numOfFields) {
		StringBuffer toReturn = new StringBuffer("");

		ArrayList<?> strands = refseqObj
				.getOptionalFiled(RefseqInfo.STRAND);
		ArrayList<Double> thickStarts = refseqObj
				.getOptionalFiled(RefseqInfo.THICK_START);
		ArrayList<Double> thickEnds = refseqObj
				.getOptionalFiled(RefseqInfo.THICK_END);
		double startStopArray[][] = refseqObj.getStartStop();
		ArrayList<Double> scores = refseqObj.getOptionalFiled(RefseqInfo.SCORE);
		ArrayList<?> rgbs = refseqObj.getOptionalFiled(RefseqInfo.ITEM_RGB);
		ArrayList<Integer> blockCounts = refseqObj
				.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
		ArrayList<double[]> blockSizes = refseqObj
				.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
		ArrayList<double[]> blockStartsList = refseqObj
				.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
		ArrayList<Integer> expCounts = refseqObj
				.getOptionalFiled(RefseqInfo.EXP_COUNT);
		ArrayList<int[]> expIdsList = refseqObj
				.getOptionalFiled(RefseqInfo.EXP_IDS);
		ArrayList<double[]> expScoreslist = refseqObj
				.getOptionalFiled(RefseqInfo.EXP_SCORES);

		// Strands are consumed through an iterator rather than by index i, so a short strand list
		// leaves the later lines with an empty strand column.
		Iterator<?> strandsIter = strands.iterator();

		int i = 0;
		String symbol[] = refseqObj.getSymbol();
		for (int varSymbol = 0; varSymbol < symbol.length; varSymbol++) {
			toReturn.append(chrName);
			toReturn.append(calculateGap(Integer.toString((int) startStopArray[i][0])));
			toReturn.append(calculateGap(Integer.toString((int) startStopArray[i][1])));
			toReturn.append(calculateGap(symbol[i].replaceAll(" ",
													"")));
			if (numOfFields == NUMBER_OF_REQD_BED_FIELDS) {
				toReturn.append("\n");
				i++;
				continue;
			}

			// From here on, an empty optional list yields an empty column (just a tab) and a
			// filled one yields its entry i.
			if (scores.size() > 0) {
				if ((scores != null) && (scores.get(i) != null)) {
					toReturn.append(calculateGap(Integer.toString(scores.get(i).intValue())));
				}
			} else {
				toReturn.append(calculateGap(""));
			}

			if (strandsIter.hasNext()) {
				Object strand1 = strandsIter.next();
				toReturn.append(calculateGap(strand1.toString()));
			} else {
				toReturn.append(calculateGap(""));
			}

			if (thickStarts.size() > 0) {
				if ((thickStarts != null) && (thickStarts.get(i) != null)) {
					toReturn.append(calculateGap(Integer.toString(thickStarts
							.get(i).intValue())));
				}
			} else {
				toReturn.append(calculateGap(""));
			}

			if (thickEnds.size() > 0) {
				if ((thickEnds != null) && (thickEnds.get(i) != null)) {
					toReturn.append(calculateGap(Integer.toString(thickEnds.get(i)
							.intValue())));
				}
			} else {
				toReturn.append(calculateGap(""));
			}

			if (rgbs.size() > 0) {
				if ((rgbs != null) && (rgbs.get(i) != null)) {
					toReturn.append(calculateGap(rgbs.get(i).toString()));
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			if (blockCounts.size() > 0) {
				if ((blockCounts != null) && (blockCounts.get(i) != null)) {
					toReturn.append(calculateGap(Integer.toString((blockCounts.get(i))
							.intValue())));
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			// Block sizes and starts are written comma-joined with each value truncated to int;
			// for example {10.5, 20.0} becomes "10,20".
			if (blockSizes.size() > 0) {
				Object objBS = blockSizes.get(i);
				if (blockSizes != null && objBS != null) {

					if (((double[]) objBS).length > 0) {
						toReturn.append(calculateGap(getStringFromArray((double[]) objBS)));
					} else {
						toReturn.append(calculateGap(Double.toString(Double
								.valueOf(((double[]) objBS)[0]).doubleValue())));
					}
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			if (blockStartsList.size() > 0) {
				Object objBS = blockStartsList.get(i);
				if (blockStartsList != null && objBS != null) {
					if (((double[]) objBS).length > 0) {
						toReturn.append(calculateGap(getStringFromArray((double[]) objBS)));
					} else {
						toReturn.append(calculateGap(Double.toString(Double
								.valueOf(((double[]) objBS)[0]).doubleValue())));
					}
				}
			} else {
				toReturn.append(calculateGap(""));
			}

			if (expCounts.size() > 0) {
				if ((expCounts != null) && (expCounts.get(i) != null)) {
					toReturn.append(calculateGap(Integer.toString((expCounts.get(i))
							.intValue())));
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			if (expIdsList.size() > 0) {
				Object objBS = expIdsList.get(i);
				if (expIdsList != null && objBS != null) {
					if (((int[]) objBS).length > 0) {
						toReturn.append(calculateGap(getStringFromArray((int[]) objBS)));
					} else {
						toReturn.append(calculateGap(Integer.toString(Integer.valueOf(
								((int[]) objBS)[0]).intValue())));
					}
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			// Experiment scores keep their fractions, each formatted by formatDoubleValue.
			if (expScoreslist.size() > 0) {
				Object objBS = expScoreslist.get(i);
				if (expScoreslist != null && objBS != null) {
					if (((double[]) objBS).length > 0) {
						toReturn.append(calculateGap(getStringFromArrayAsDouble((double[]) objBS)));
					} else {
						toReturn.append(calculateGap(formatDoubleValue(Double.valueOf(((double[]) objBS)[0]))));
					}
				}
			} else {
				toReturn.append(calculateGap(""));
			}
			toReturn.append("\n");

			i++;
		}
		return toReturn.toString();
	}

	/**
	 * Uses four significant digits via %.4g in the default locale: 0.123456 gives "0.1235" and
	 * 12345.0 gives "1.235e+04". A null value gives an empty string.
	 */
	public String formatDoubleValue(Double doubleVal) {
		if (doubleVal != null) {
			return String.format("%.4g", doubleVal);
		} else {
			return "";
		}
	}

	/**
	 * Prefixes a tab, so every field after the chromosome name is tab-separated from the one
	 * before.
	 */
	private String calculateGap(String value) {
		String tabBetweenEntities = "\t";
		StringBuffer temBuff = new StringBuffer();
		temBuff.append(tabBetweenEntities);
		temBuff.append(value);
		return temBuff.toString();
	}

	private String getStringFromArray(double[] temObj) {
		StringBuffer temBuff = new StringBuffer();
		for (int varTemObj = 0; varTemObj < temObj.length; varTemObj++) {
			if (varTemObj > 0) {
				temBuff.append(",");
			}
			temBuff.append(Integer.toString(Double.valueOf(temObj[varTemObj]).intValue()));
		}
		return temBuff.toString();
	}

	private String getStringFromArrayAsDouble(double[] temObj) {
		StringBuffer temBuff = new StringBuffer();

		for (int varTemObj = 0; varTemObj < temObj.length; varTemObj++) {
			if (varTemObj > 0) {
				temBuff.append(",");
			}
			temBuff.append(formatDoubleValue(Double.valueOf(temObj[varTemObj])));
		}
		return temBuff.toString();
	}

	/**
	 * Comma-joins the ints unchanged; for example {1, 2, 3} gives "1,2,3".
	 */
	private String getStringFromArray(int[] temObj) {
		StringBuffer temBuff = new StringBuffer();
		for (int varTemObj = 0; varTemObj < temObj.length; varTemObj++) {
			if (varTemObj > 0) {
				temBuff.append(",");
			}
			temBuff.append(temObj[varTemObj]);
		}
		return temBuff.toString();
	}

	/**
	 * destination must have at least source.length rows. Rows are shared, not cloned.
	 */
	public void copyStartStop(double[][] source, double[][] destination) {
		for (int varSource = 0; varSource < source.length; varSource++)
			destination[varSource] = source[varSource];
	}

	public void copySymbol(String[] source, String[] destination) {
		for (int varSource = 0; varSource < source.length; varSource++) {
			destination[varSource] = source[varSource];
		}
	}

	/**
	 * Returns null if the build's chromosomes can't be loaded, since both exceptions are only
	 * printed.
	 */
	public LinkedHashMap<String, RefseqInfo> getMapOfChr() {
		LinkedHashMap<String, RefseqInfo> mapOfChr = null;
		String mGenomeBuildName = (String) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
		try {
			String[] arrayOfChromosomes = GenomeBuild
					.getAllChromosomes(mGenomeBuildName);
			mapOfChr = new LinkedHashMap<String, RefseqInfo>();
			for (int i = 0; i < arrayOfChromosomes.length; i++) {
				mapOfChr.put(arrayOfChromosomes[i], null);
			}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return mapOfChr;
	}


	/**
	 * Builds the header text for one track: an optional "browser position" line, then a track line
	 * with the name and description. Methylation-created tracks also get visibility, itemRgb and
	 * array settings. Example: name A, no description and not methylation give track
	 * name="A"description="" followed by a space and a newline.
	 */
	public String getPreDataString(Track currentTrack) {
		StringBuffer preBuffer = new StringBuffer();
		if (currentTrack.getBrowserInformation() != null) {
			preBuffer.append("browser position "
					+ currentTrack.getBrowserInformation() + "\n");
		}
		preBuffer.append("track name=\"");
		preBuffer.append(currentTrack.getTrackName() + "\"");
		preBuffer.append("description=\"");
		preBuffer
				.append(((currentTrack.getDescription() == null) ? ""
						: currentTrack.getDescription()) + "\""
								+ " ");
		if (currentTrack.isMethylationCreatedTrack()) {
			preBuffer.append("track visibility=\"full\"");
			preBuffer.append("track itemRgb=\"On\"");
			preBuffer.append("track type=\"array\" expScale=1.0 expStep=1.0 expNames=\"");
			preBuffer
					.append(((currentTrack.getExpNames() == null) ? ""
							: currentTrack.getExpNames()) + "\"");
		}
		preBuffer.append("\n");
		return preBuffer.toString();
	}

	/**
	 * Writes each listed track in order: its header, then the lines of every chromosome whose
	 * RefseqInfo has start/stop data. An id not found in the workspace tracks ends the export
	 * there, leaving later ids unwritten. The finally block closes the writer in every case.
	 */
	private void writeListOfTracksToFile(ArrayList<String> tracksIdCollection) {
		Tracks currtracks;
		BufferedWriter writer = null;
		try {
			currtracks = WorkSpace.getInstance().getTracks();
			writer = new BufferedWriter(new FileWriter(new File(
					filePath)));
			Track currTrack = null;
			String[] chr = null;
			int noOfColumns;
			for (int varTracksIdCollection = 0; varTracksIdCollection < tracksIdCollection
					.size(); varTracksIdCollection++) {
				currTrack = currtracks.getTrack(tracksIdCollection
						.get(varTracksIdCollection));
				if (currTrack != null) {
					chr = currTrack.getAllChromosomes();
					if (chr != null && chr.length > 0) {
						// Chosen once per track, so all its chromosomes share the same 4 or 12
						// columns.
						noOfColumns = getNoOfColumns(currTrack, chr);
						writer.write(getPreDataString(currTrack));
						for (int i = 0; i < chr.length; i++) {
							if (currTrack.getRefseqInfo(chr[i]).getStartStop() != null) {
								writer.write(getPropertiesAsString(currTrack
										.getRefseqInfo(chr[i]), chr[i],
										noOfColumns));
							}

						}
					}
					writer.flush();
				} else {
					return;
				}
			}

		} catch (IOException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} catch (CGHException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}


	// Only the four required BED fields unless every chromosome has a strand for each entry
	private int getNoOfColumns(Track tr, String[] chr) {
		// Chromosomes without RefseqInfo are skipped, and an empty or null strand list counts as
		// missing.
		int minCols = 4;
		int maxCols = 12;
		for (int i = 0; i < chr.length; i++) {
			RefseqInfo refinfo = tr.getRefseqInfo(chr[i]);
			if (refinfo != null) {
				ArrayList<?> strands = refinfo
						.getOptionalFiled(RefseqInfo.STRAND);
				if (strands != null && strands.size() > 0) {
					for (int j = 0; j < strands.size(); j++) {
						if (strands.get(j) == null) {
							return minCols;
						}
					}
				} else {
					return minCols;
				}

			}
		}
		return maxCols;
	}

	public String getFilePath() {
		return filePath;
	}
}
