/*
 * Smooths each selected array's signal along every chromosome with either a plain unweighted
 * moving average or a triangle-weighted one, and caches the results in the shared WorkSpace.
 * calculateMovAvg reads the settings and, for each array without a reusable result, calls
 * getAppropriateMovingAverage. That method groups the array's values by chromosome with their
 * positions and centromere bounds, and swaps in methylation z-scores when the column header is not
 * LogRatio. It then hands the chromosomes to linearMovingAvg, which uses the splitDataIntoPQStrans
 * variants, or to the triangularMovingAvg variants, which use doSmooth and TriangleWeight. Every
 * path files each smoothed point under the p or q arm by comparing its position with the
 * centromere midpoint. The static isCentralizationApplied flag is set by calculateMovAvg and read
 * by the later steps, so that method must run first.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.common.CHRResultData;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResult;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MovingAverageUtil
{
	private static Logger objLogger = Logger.getLogger(MovingAverageUtil.class.getName());

	/**
	 * Prefix that design chromosome names may lack; it is prepended before genome-build lookups.
	 */
	private static String CHR = "chr";

	/**
	 * Shared across calls and threads of use: only calculateMovAvg updates it, when the WorkSpace
	 * holds a flag and the mode is not CH3. Otherwise it keeps whatever an earlier call left. It
	 * is compared with cached results and passed into every new ArrayResultData.
	 */
	private static boolean isCentralizationApplied = false;

	/**
	 * Fills the ArrayResultDataCollection stored under movAvgResultKey with one smoothed result
	 * per selected array of the selected experiment, reusing cached results where the settings
	 * match. showKey names the flag that enables the run and also picks which settings keys are
	 * read. Returns true on success, when the flag is off, on an outer cancel, or when no
	 * experiment is selected. Returns false when there is no WorkSpace or genome build, when an
	 * array's calculation yields null, or when an exception is caught.
	 */
	public static boolean calculateMovAvg(int movAvgResultKey, int showKey)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		try
		{
			if(objWorkSpace != null)
			{
				Boolean isCentralizationAppliedObj = (Boolean) objWorkSpace.get(20002);

				if(null != isCentralizationAppliedObj && !CGHUtil.isCH3())
				{
					isCentralizationApplied = isCentralizationAppliedObj.booleanValue();
				}
				objLogger.debug("isCentralizationApplied=" + isCentralizationApplied);
				String smoothingType = "";
				String windowSizeFromUI = "2.0";
				// The 30278 flag has its own smoothing-type and window-size keys, and any other
				// show key reads the general pair; a missing smoothing type defaults to Linear.
				if(showKey == 30278)
				{
					smoothingType = (String) objWorkSpace.get(30281);
					if(null == smoothingType)
					{
						smoothingType = "Linear";
					}
					windowSizeFromUI = (String) objWorkSpace.get(30283);
				} else
				{
					smoothingType = (String) objWorkSpace.get(20068);
					if(null == smoothingType)
					{
						smoothingType = "Linear";
					}
					windowSizeFromUI = (String) objWorkSpace.get(202);
				}
				// Fixed threshold for the linear average: a window size above it is treated as a
				// distance, and one at or below it as a number of points.
				double span = 400.0D;
				// The flag is read as text, so only a string equal to true, ignoring case, enables
				// the run; a missing key throws and ends in the generic catch with false.
				String show = objWorkSpace.get(showKey).toString();
				boolean showCheck = Boolean.valueOf(show).booleanValue();
				if(!showCheck)
				{
					objLogger.warn("MvgAvg 'Show' value is false; do not calculate");
					return true;
				}

				float windowSize = CGHUtil.parseWindowSize(windowSizeFromUI);

				Experiment exp = null;
				if(objWorkSpace.getExperiments() != null
						&& ((exp = objWorkSpace.getExperiments().getSelectedExperiment()) != null))
				{
					MicroArrayInfo[] selectedArrayInfo = exp.getSelectedArrays();
					ArrayResultDataCollection movAvgResultArrayCollection = (ArrayResultDataCollection) objWorkSpace
							.get(movAvgResultKey);
					if(null == movAvgResultArrayCollection)
					{
						movAvgResultArrayCollection = new ArrayResultDataCollection();
					}
					String buildName = objWorkSpace.getBuidName();
					// Without a build name, the first build known to GenomeBuild is used; an empty
					// list aborts with false because the centromere lookups need a build.
					if(null == buildName)
					{

						String buildNames[] = GenomeBuild.getAllGenomeBuilds();
						if(buildNames.length > 0)
						{
							buildName = buildNames[0];
						} else
						{
							objLogger.error("buildNames can not be null!");
							objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
							return false;
						}
					}

					ArrayList arrayResultDataList = movAvgResultArrayCollection.getArrayResults();
					objLogger.debug("No of mov_avg results:" + arrayResultDataList.size());
					// Cached results are valid only for the window size they were computed with. A
					// different size discards the whole collection, while a matching one keeps the
					// results but clears every selection, so only arrays handled below end up
					// selected.
					if(movAvgResultArrayCollection.windowSize != windowSize)
					{
						objLogger.debug("Removing all the calculated movAvg Results");
						movAvgResultArrayCollection = new ArrayResultDataCollection();
					} else
					{
						for(int index = 0; index < arrayResultDataList.size(); index++)
						{
							ArrayResultData arrayResultData = (ArrayResultData) arrayResultDataList.get(index);
							arrayResultData.setSelected(false);
						}
					}
					for(int i = 0; i < selectedArrayInfo.length; i++)
					{
						boolean isDoCancelProgressBar = CGHUtil.isDoCancelProgressBar();
						// Busy-waits while a cancel request is still being processed, then honours
						// a completed cancel by returning true without storing anything.
						while(isDoCancelProgressBar)
						{
							/*
							 * Wait untill doCancelProgressBar is finished
							 */
							isDoCancelProgressBar = CGHUtil.isDoCancelProgressBar();
						}
						boolean isCancelProgressBar = CGHUtil.isCancelProgressBar();
						if(isCancelProgressBar)
						{
							objLogger.debug("Cancel MovingAverageUtil calculateMovAvg");
							return true;
						}
						IMicroArray aMicroArray = selectedArrayInfo[i].getArray();
						ArrayResultData arrayResultData = null;
						String arrayID = aMicroArray.getId();

						// An array is reselected and skipped only when its cached result matches
						// the window size, the current centralization flag and the collection's
						// smoothing type; any mismatch recomputes it.
						if((movAvgResultArrayCollection.windowSize == windowSize)
								&& movAvgResultArrayCollection.getIsMovAvgCalculatedForArray(arrayID))
						{
							movAvgResultArrayCollection.setIsSelectedForArray(arrayID, true);
							if(movAvgResultArrayCollection
									.getIsCentralizationApplied(arrayID) == isCentralizationApplied)
							{
								movAvgResultArrayCollection.setIsCentralizationApplied(arrayID,
										isCentralizationApplied);
								if(smoothingType.equals(movAvgResultArrayCollection.movAvgType))
								{
									objLogger.debug("I found the movAvgData for " + arrayID
											+ ". Skipping the calculation it.");
									continue;
								}
							}
						}
						arrayResultData = getAppropriateMovingAverage(span, windowSize, aMicroArray, buildName,
								windowSizeFromUI, smoothingType);
						// Null comes from a cancel inside the per-array calculation or from a
						// missing methylation result. It ends the whole run with false, and
						// results gathered so far are not written back.
						if(null == arrayResultData)
						{
							return false;
						}

						movAvgResultArrayCollection.addArrayResult(arrayResultData, arrayID);
						objLogger.debug(
								"movAvgResultArray chr size=" + arrayResultData.getChrResultDataList().size());
					}
					// The window size is stamped only after every array is done, so the next
					// call's cache check compares against this run's settings.
					movAvgResultArrayCollection.windowSize = windowSize;
					objLogger.debug("movAvgResultArrayCollection array size="
							+ movAvgResultArrayCollection.getArrayResults().size());
					objWorkSpace.set(movAvgResultKey, movAvgResultArrayCollection);
					objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning true"));
					return true;
				}
				objLogger.fatal("Either experiment list is null or selected experiment is null");
				return true;
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));

			return false;
		} catch(CGHException e)
		{
			objLogger.fatal(e.toString());
			e.printStackTrace();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));

			return false;
		} catch(Exception e1)
		{
			e1.printStackTrace();
			objLogger.fatal(new CGHException(1, e1).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));

			return false;
		}
	}

	/**
	 * This function return the MovingAverage (Triangular/Linear) by calling linearMovingAvg(),
	 * triangularMovingAvg() based on the smoothingtype
	 * 
	 * @param span -
	 *            loess smoothing span
	 * @param windowSize -
	 *            window size in Mb by which smoothing to be done
	 * @param smoothingType -
	 *            Denotes triangular or Linear
	 * @return ArrayResultData - contains the movingAvg/triangularMovingAvg values for the given input,
	 *         or null if cancelled or no methylation result is available
	 */
	private static ArrayResultData getAppropriateMovingAverage(double span, float windowSize, IMicroArray aMicroArray,
			String buildName, String windowSizeFromUI, String smoothingType)
			throws CGHException, IncompleteImportException
	{
		WorkSpace wSpace = WorkSpace.getInstance();

		String objId = aMicroArray.getId();
		ArrayList chrAberrData = new ArrayList();

		String designID = aMicroArray.getDesignIdentifier();

		// The log ratios and the design's ChrName and Start columns are read in parallel by index
		// i, so value i belongs to chromosome chrNames[i] at position positions[i].
		float[] logRatioData = aMicroArray.getLogRatios();
		// The column header under 30247 selects log-ratio or methylation handling throughout the
		// smoothing chain; every comparison with LogRatio ignores case.
		String columnHeader = wSpace.get(30247).toString();
		Design design = wSpace.getDesigns().getDesignById(designID);
		ArrayList chrNames = design.getData("ChrName");

		String chrData[] = design.getChrNames();
		ArrayList chrNameList = new ArrayList();
		for(int i = 0; i < chrData.length; i++)
		{
			chrNameList.add(chrData[i]);
		}

		ArrayList positions = design.getData("Start");
		String currentChrName = "";
		CHRResultData chrRsltData = null;
		// Builds one CHRResultData per run of equal chromosome names, so design rows are expected
		// in chromosome order; a name that reappears later starts a second entry.
		for(int i = 0; i < logRatioData.length; i++)
		{
			boolean isDoCancelProgressBar = CGHUtil.isDoCancelProgressBar();
			while(isDoCancelProgressBar)
			{
				/*
				 * Wait untill doCancelProgressBar is finished
				 */
				isDoCancelProgressBar = CGHUtil.isDoCancelProgressBar();
			}

			boolean isCancelProgressBar = CGHUtil.isCancelProgressBar();
			if(isCancelProgressBar)
			{
				objLogger.debug("Cancel MovingAverageUtil getAppropriateMovingAverage");
				return null;
			}
			// Stops when the array has more values than the design has rows, flushing the
			// chromosome being built.
			if(i >= chrNames.size())
			{
				chrAberrData.add(chrRsltData);
				break;
			}
			double aberrValue = logRatioData[i];
			// NaN and infinite values are dropped entirely, so neither their value nor their
			// position enters the chromosome's lists.
			if(!Double.isNaN(aberrValue) && !Double.isInfinite(aberrValue))
			{
				if(!currentChrName.equals(chrNames.get(i).toString()))
				{
					if(chrRsltData != null)
					{
						chrAberrData.add(chrRsltData);
					}
					currentChrName = chrNames.get(i).toString();
					chrRsltData = new CHRResultData();
					chrRsltData.init();
					chrRsltData.setChr(currentChrName);
					aberrValue = logRatioData[i];
					chrRsltData.getInputValue().add(new Double(aberrValue));
					chrRsltData.getCurrPos().add(positions.get(i));
				} else
				{
					aberrValue = logRatioData[i];
					// In methylation mode only positions are kept after a chromosome's first
					// point, because all input values are replaced from the z-score rows after
					// this loop.
					if(columnHeader.equalsIgnoreCase("LogRatio"))
					{
						chrRsltData.getInputValue().add(new Double(aberrValue));
					}
					chrRsltData.getCurrPos().add(positions.get(i));
				}
				// The last array value closes the current chromosome. If that value is non-finite,
				// the branch below does the same, adding null when no finite value was seen; the
				// smoothing steps skip or remove null entries.
				if(i == logRatioData.length - 1)
				{
					chrAberrData.add(chrRsltData);
				}

				// Centromere bounds are looked up once per chromosome, while centStart is still 0.
				// For example, acen bands [120, 125] and [125, 131] give centStart 120 and
				// centStop 131. A chromosome with no acen band gets both set to its maximum, so
				// points below that length fall on the p side.
				if(chrRsltData.getCentStart() == 0)
				{

					double centStart = -1, centStop = -1;
					GenomeBuild genome;
					// Names without chr anywhere in them get the prefix, so the lookup sees chr7
					// for 7.
					if(currentChrName.indexOf(CHR) == -1)
					{
						genome = GenomeBuild.getGenomeBuild(buildName, CHR + currentChrName);
					} else
					{
						genome = GenomeBuild.getGenomeBuild(buildName, currentChrName);
					}

					double chrMaxPb = genome.getMaxChr();
					CytobandInfo info = genome.getCytoband();
					int infoSize = info.getLabel().length;
					String label[] = info.getStain();
					double[][] startStop = info.getStartStop();
					for(int n = 0; n < infoSize; n++)
					{
						if(label[n].startsWith("acen"))
						{
							if(centStart == -1)
							{
								centStart = (int) startStop[n][0];
							}
							centStop = (int) startStop[n][1];
						}
					}
					if(centStart == -1)
					{
						centStart = centStop = chrMaxPb;
					}
					chrRsltData.setCentStart(centStart);
					chrRsltData.setCentStop(centStop);
				}
			} else if(i == logRatioData.length - 1)
			{
				chrAberrData.add(chrRsltData);
			}
		}

		// In methylation mode, each chromosome's values are replaced by its z-score row, found
		// through the design's chromosome index and wrapped as Float, which the _meth variants
		// cast back.
		if(!columnHeader.equalsIgnoreCase("LogRatio"))
		{
			float[][] input1DMethArry = getMethResultAs1DArray(chrNames, aMicroArray);
			if(null == input1DMethArry)
			{
				return null;
			}

			for(int i = 0; i < chrAberrData.size(); i++)
			{
				CHRResultData tempChrAberrData = (CHRResultData) chrAberrData.get(i);
				String chrName = tempChrAberrData.getChr().replace(CHR, "");

				float[] exactChrValues2D = input1DMethArry[design.getIndex4Chromosome(tempChrAberrData.getChr())];
				ArrayList tempList = new ArrayList();
				for(int j = 0; j < exactChrValues2D.length; j++)
				{
					tempList.add(new Float(exactChrValues2D[j]));
				}
				tempChrAberrData.setInputValue(tempList);
			}
		}
		ArrayResultData movingAvgResultArray;
		// Linear serves both data kinds, while any other smoothing type goes to the triangular
		// smoother matching the column header.
		if(smoothingType.equals("Linear"))
		{
			movingAvgResultArray = linearMovingAvg(span, windowSize, chrAberrData, objId);
		} else
		{
			if(columnHeader.equalsIgnoreCase("LogRatio"))
			{
				movingAvgResultArray = triangularMovingAvg(span, windowSizeFromUI, aMicroArray, buildName, chrAberrData);
			} else
			{
				movingAvgResultArray = triangularMovingAvg_Meth(span, windowSizeFromUI, aMicroArray, buildName,
						chrAberrData);
			}
		}

		return movingAvgResultArray;
	}

	/**
	 * Total count of z-scores over all rows; zero for an empty outer array.
	 */
	static int getAllZScoresSize(float[][] arrayZScores)
	{
		int allSize = 0;
		for(int i = 0; i < arrayZScores.length; i++)
		{
			allSize += arrayZScores[i].length;
		}
		return allSize;
	}

	/**
	 * 
	 * @param chrNames
	 * @param aMicroArray
	 * @return the selected z-score arrays of the selected methylation result for the given array, or
	 *         null if there is none
	 */
	private static float[][] getMethResultAs1DArray(ArrayList chrNames, IMicroArray aMicroArray)
	{
		WorkSpace wSpace = WorkSpace.getInstance();
		MethylationResults results = (MethylationResults) wSpace.get(30169);
		if(null == results)
		{
			return null;
		}
		ArrayList arrayResults = results.getResults();
		// Returns the selected z-score rows of the first result that is both selected and owned by
		// this array, or null when nothing is stored or nothing matches.
		for(int k = 0; k < arrayResults.size(); k++)
		{
			MethylationResult methylationResult = (MethylationResult) arrayResults.get(k);
			if(methylationResult.isSelected())
			{
				if(methylationResult.getArrayID().equals(aMicroArray.getId()))
				{
					int currentColorIndex = 0;
					objLogger.debug("color index for this array is = " + currentColorIndex);
					MethylationResult result = methylationResult;
					if(null == result)
					{
						objLogger.debug("Aberration result is not set");
						return null;
					}
					float[][] zScores = result.getSelectedZScoreArray();
					return zScores;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param span -
	 *            lowess smoothing span
	 * @param windSize -
	 *            window size in Mb by which smoothing to be done
	 * @param chrData -
	 *            contains input values to calculate the moving average
	 * @param objId -
	 *            arrayid for which selected aberrations
	 * @return ArrayResultData - linear moving values for the given input
	 */
	private static ArrayResultData linearMovingAvg(double span, float windSize, ArrayList chrData, String objId)
	{
		ArrayList chrAberrDataNew;
		// Log ratios are held as Double and methylation z-scores as Float, so each splitter casts
		// to its own type.
		String columnHeader = WorkSpace.getInstance().get(30247).toString();
		if(columnHeader.equalsIgnoreCase("LogRatio"))
		{
			chrAberrDataNew = splitDataIntoPQStrans(span, windSize, chrData);
		} else
		{
			chrAberrDataNew = splitDataIntoPQStrans_meth(span, windSize, chrData);
		}

		ArrayResultData movingAvgResuctArray = new ArrayResultData();
		movingAvgResuctArray.setSelected(true);
		movingAvgResuctArray.setChrResultDataList(chrAberrDataNew);
		movingAvgResuctArray.setArrayID(objId);
		movingAvgResuctArray.setMovAvgCalculated(true);

		return movingAvgResuctArray;

	}

	/**
	 * Float-valued twin of splitDataIntoPQStrans, with the same windowing and p/q split, but it
	 * averages in float.
	 */
	private static ArrayList splitDataIntoPQStrans_meth(double span, float windowSize, ArrayList chrData)
	{
		objLogger.debug("chrAberrData.size: " + chrData.size());

		ArrayResultData mArrayResultData = null;

		// This object only collects the new chromosome entries; the method returns the plain list,
		// not this object.
		mArrayResultData = new ArrayResultData(isCentralizationApplied);
		ArrayList chrAberrNew = new ArrayList();
		for(int i = 0; i < chrData.size(); i++)
		{
			CHRResultData data = (CHRResultData) chrData.get(i);
			CHRResultData dataNew = new CHRResultData();
			dataNew.init();

			if(data != null)
			{
				int index = 0;
				double tempVal;
				float averSum = 0;
				double chrSize = 0;
				double startPos = 0, endPos = Integer.MAX_VALUE;
				double middlePos = 0;
				double maxPoints = windowSize;
				boolean isWindowSizeHigh = false;

				dataNew.setChr(data.getChr());
				dataNew.setCentStart(data.getCentStart());
				dataNew.setCentStop(data.getCentStop());
				mArrayResultData.addCHRResult(dataNew);

				index = 0;
				isWindowSizeHigh = windowSize > span;
				// A wide window is limited by distance only, not by the number of points
				if(isWindowSizeHigh)
				{
					maxPoints = Integer.MAX_VALUE;
				}
				// The loop is bounded by the position count, while the log-ratio variant uses the
				// value count; both lists are read at the same index.
				for(int j = 0; j < data.getCurrPos().size(); j++)
				{
					averSum = 0;
					chrSize = 0;
					startPos = 0;
					endPos = Integer.MAX_VALUE;
					index = j;
					if(isWindowSizeHigh)
					{
						startPos = ((Integer) (data.getCurrPos().get(j))).intValue();
						tempVal = startPos;
						while(((startPos - tempVal) < (windowSize / 2.0f)) && (--index >= 0))
						{
							tempVal = ((Integer) (data.getCurrPos().get(index))).intValue();
						}
						index++;
						// index is now the first point within half a window before the current one;
						// averaging stops half a window after the current one
						endPos = startPos + (windowSize / 2.0f);
					}
					for(int k = 0; (k < maxPoints) && ((index + k) < data.getCurrPos().size()); k++)
					{
						tempVal = ((Integer) (data.getCurrPos().get(index + k))).intValue();

						if(tempVal > endPos)
						{
							break;
						}

						if(k == 0)
						{
							middlePos = tempVal;
						}

						averSum += ((Float) (data.getInputValue().get(index + k))).floatValue();
						chrSize++;
					}

					// A narrow window needs its full number of points
					if((!isWindowSizeHigh && (chrSize < maxPoints)) || (chrSize < 1))
					{
						chrSize = 0;
						continue;
					}

					float aver = (float) (averSum / chrSize);
					int tempLoc = 0;
					if(isWindowSizeHigh)
					{
						tempLoc = j;
					} else
					{
						tempLoc = index + (int) (chrSize / 2.0);
					}
					tempVal = ((Integer) (data.getCurrPos().get(tempLoc))).intValue();
					if(tempVal < ((data.getCentStart() + data.getCentStop()) / 2.0))
					{
						// pstrand
						dataNew.getPResult().add(new Double(aver));
						dataNew.getPPos().add(new Integer((int) tempVal));
					} else
					{
						dataNew.getQResult().add(new Double(aver));
						dataNew.getQPos().add(new Integer((int) tempVal));

					}
				}

				chrAberrNew.add(dataNew);
			}

		}

		return chrAberrNew;
	}

	/**
	 * Computes the unweighted moving average of each chromosome's log ratios and files each
	 * average under the p or q arm. A window no larger than span counts points: it starts at point
	 * j and is dropped unless it holds that many points. A larger window is a distance covering
	 * positions within half a window before and after point j.
	 */
	private static ArrayList splitDataIntoPQStrans(double span, float windowSize, ArrayList chrData)
	{
		objLogger.debug("chrAberrData.size: " + chrData.size());
		ArrayResultData mArrayResultData = null;

		mArrayResultData = new ArrayResultData(isCentralizationApplied);
		ArrayList chrAberrNew = new ArrayList();
		for(int i = 0; i < chrData.size(); i++)
		{
			CHRResultData data = (CHRResultData) chrData.get(i);
			CHRResultData dataNew = new CHRResultData();
			dataNew.init();

			if(data != null)
			{
				int index = 0;
				double tempVal;
				double averSum = 0;
				double chrSize = 0;
				double startPos = 0, endPos = Integer.MAX_VALUE;
				double middlePos = 0;
				double maxPoints = windowSize;
				boolean isWindowSizeHigh = false;

				dataNew.setChr(data.getChr());
				dataNew.setCentStart(data.getCentStart());
				dataNew.setCentStop(data.getCentStop());
				mArrayResultData.addCHRResult(dataNew);

				index = 0;
				isWindowSizeHigh = windowSize > span;
				// A wide window is limited by distance only, not by the number of points
				if(isWindowSizeHigh)
				{
					maxPoints = Integer.MAX_VALUE;
				}
				// For example, windowSize 5 with span 400 averages points j to j+4 and reports the
				// result at point j+2, since index + (int)(5/2.0) = j+2; the last four start
				// points of a chromosome give nothing.
				for(int j = 0; j < data.getInputValue().size(); j++)
				{
					averSum = 0;
					chrSize = 0;
					startPos = 0;
					endPos = Integer.MAX_VALUE;
					index = j;
					if(isWindowSizeHigh)
					{
						startPos = ((Integer) (data.getCurrPos().get(j))).intValue();
						tempVal = startPos;
						// For example, with positions 100, 400, 700 and 1200, windowSize 1000 and
						// j at 700, the walk stops at 100 because 700-100 is at least 500. index
						// then steps back to 400 and endPos becomes 1200, so 400, 700 and 1200 are
						// averaged and the result is placed at 700.
						while(((startPos - tempVal) < (windowSize / 2.0f)) && (--index >= 0))
						{
							tempVal = ((Integer) (data.getCurrPos().get(index))).intValue();
						}
						index++;
						// index is now the first point within half a window before the current one;
						// averaging stops half a window after the current one
						endPos = startPos + (windowSize / 2.0f);
					}

					for(int k = 0; (k < maxPoints) && ((index + k) < data.getInputValue().size()); k++)
					{
						tempVal = ((Integer) (data.getCurrPos().get(index + k))).intValue();

						if(tempVal > endPos)
						{
							break;
						}

						if(k == 0)
						{
							middlePos = tempVal;
						}

						averSum += ((Double) (data.getInputValue().get(index + k))).doubleValue();
						chrSize++;
					}

					// A narrow window needs its full number of points
					if((!isWindowSizeHigh && (chrSize < maxPoints)) || (chrSize < 1))
					{
						chrSize = 0;
						continue;
					}

					double aver = (double) (averSum / chrSize);
					int tempLoc = 0;
					if(isWindowSizeHigh)
					{
						tempLoc = j;
					} else
					{
						tempLoc = index + (int) (chrSize / 2.0);
					}
					tempVal = ((Integer) (data.getCurrPos().get(tempLoc))).intValue();
					// Points left of the centromere midpoint go to the p lists; the rest,
					// including a point exactly at the midpoint, go to q.
					if(tempVal < ((data.getCentStart() + data.getCentStop()) / 2.0))
					{
						// pstrand
						dataNew.getPResult().add(new Double((averSum / (double) chrSize)));
						dataNew.getPPos().add(new Integer((int) tempVal));
					} else
					{
						dataNew.getQResult().add(new Double((averSum / (double) chrSize)));
						dataNew.getQPos().add(new Integer((int) tempVal));
					}
				}

				chrAberrNew.add(dataNew);
			}

		}

		return chrAberrNew;
	}

	/**
	 * This method calculates the triangular moving average for the give arrayid
	 * 
	 * @param span -
	 *            loess smoothing span
	 * @param smoothingWindowSz -
	 *            smoothing window size
	 * @param metData -
	 *            input aberrations
	 * @return ArrayResultData - contains the triangular moving average values for the given input
	 * @throws CGHException
	 */
	private static ArrayResultData triangularMovingAvg(double span, String smoothingWindowSz, IMicroArray aMicroArray,
			String buildName, ArrayList metData) throws CGHException
	{

		// Reciprocal of TriangleWeight's constant 4 - 2√2 (about 1.1716), so about 0.8536.
		// doSmooth multiplies the window by it to get the distance at which the weight reaches
		// zero.
		final double trianMcd = 1.0D / (4.0D - (2.0D * Math.sqrt(2.0D)));

		ArrayResultData movingAvgResultData = new ArrayResultData();
		movingAvgResultData.setSelected(true);

		String objId = aMicroArray.getId();

		objLogger.debug("chrAberrData.size: " + metData.size());

		ArrayResultData mArrayResultData = null;

		mArrayResultData = new ArrayResultData(isCentralizationApplied);

		for(int k = 0; k < metData.size(); k++)
		{

			double centStart;

			CHRResultData mCRsltData = (CHRResultData) metData.get(k);
			if(!(null == mCRsltData))
			{
				ArrayList listCurrPosData = mCRsltData.getCurrPos();
				// Positions and values are copied to primitive arrays before the loop below
				// appends to the same lists, so the smoothing sees only the original entries.
				double[] arCurrPosDataPrimitive = getPrimitiveDoubleArray(mCRsltData.getCurrPos());
				double[] arInputValuePrimitive = getPrimitiveDoubleArray(mCRsltData.getInputValue());
				double[] metDtPrimitive = doSmooth(arCurrPosDataPrimitive, arInputValuePrimitive, trianMcd,
						smoothingWindowSz);

				// The length is fixed before the loop, so entries appended inside it are not
				// visited again.
				int metDtLen = mCRsltData.getCurrPos().size();

				double dataValue;
				Integer pstnValue;
				for(int i = 0; i < metDtLen; i++)
				{

					dataValue = arInputValuePrimitive[i];
					if(Double.isNaN(dataValue) || Double.isInfinite(dataValue))
					{
						continue;
					}
					pstnValue = (Integer) listCurrPosData.get(i);
					mCRsltData.getInputValue().add(new Double(dataValue));
					mCRsltData.getCurrPos().add(pstnValue);

					centStart = (mCRsltData.getCentStart() + mCRsltData.getCentStop()) / 2.0;
					if(pstnValue.intValue() < centStart)
					{
						mCRsltData.getPResult().add(new Double(metDtPrimitive[i]));
						mCRsltData.getPPos().add(pstnValue);
					} else
					{
						mCRsltData.getQResult().add(new Double(metDtPrimitive[i]));
						mCRsltData.getQPos().add(pstnValue);
					}

				}
			} else
			{
				// Null entries are removed and k steps back, so the element that shifts into slot
				// k is not skipped.
				metData.remove(mCRsltData);
				k = k - 1;
			}
		}

		// The input list itself, now carrying the p/q lists, becomes the result's chromosome list;
		// no copy is made.
		ArrayList chrAberrNew = metData;
		mArrayResultData.setChrResultDataList(chrAberrNew);
		mArrayResultData.setSelected(true);
		mArrayResultData.setArrayID(objId);
		mArrayResultData.setMovAvgCalculated(true);

		return mArrayResultData;
	}

	/**
	 * Same as triangularMovingAvg, except that the loop length is the input value count, which in
	 * methylation mode comes from the z-score row.
	 */
	private static ArrayResultData triangularMovingAvg_Meth(double span, String smoothingWindowSz,
			IMicroArray aMicroArray, String buildName, ArrayList metData) throws CGHException
	{

		final double trianMcd = 1.0D / (4.0D - (2.0D * Math.sqrt(2.0D)));

		ArrayResultData movingAvgResultData = new ArrayResultData();
		movingAvgResultData.setSelected(true);

		String objId = aMicroArray.getId();

		objLogger.debug("chrAberrData.size: " + metData.size());

		ArrayResultData mArrayResultData = null;

		mArrayResultData = new ArrayResultData(isCentralizationApplied);

		for(int k = 0; k < metData.size(); k++)
		{

			double centStart;

			CHRResultData mCRsltData = (CHRResultData) metData.get(k);
			if(!(null == mCRsltData))
			{
				ArrayList listCurrPosData = mCRsltData.getCurrPos();
				double[] arCurrPosDataPrimitive = getPrimitiveDoubleArray(mCRsltData.getCurrPos());
				double[] arInputValuePrimitive = getPrimitiveDoubleArray(mCRsltData.getInputValue());
				double[] metDtPrimitive = doSmooth(arCurrPosDataPrimitive, arInputValuePrimitive, trianMcd,
						smoothingWindowSz);

				int metDtLen = mCRsltData.getInputValue().size();

				double dataValue;
				Integer pstnValue;
				for(int i = 0; i < metDtLen; i++)
				{

					dataValue = arInputValuePrimitive[i];
					if(Double.isNaN(dataValue) || Double.isInfinite(dataValue))
					{
						continue;
					}
					pstnValue = (Integer) listCurrPosData.get(i);
					mCRsltData.getInputValue().add(new Double(dataValue));
					mCRsltData.getCurrPos().add(pstnValue);

					centStart = (mCRsltData.getCentStart() + mCRsltData.getCentStop()) / 2.0;
					if(pstnValue.intValue() < centStart)
					{
						mCRsltData.getPResult().add(new Double(metDtPrimitive[i]));
						mCRsltData.getPPos().add(pstnValue);
					} else
					{
						mCRsltData.getQResult().add(new Double(metDtPrimitive[i]));
						mCRsltData.getQPos().add(pstnValue);
					}

				}
			} else
			{
				metData.remove(mCRsltData);
				k = k - 1;
			}
		}

		ArrayList chrAberrNew = metData;
		mArrayResultData.setChrResultDataList(chrAberrNew);
		mArrayResultData.setSelected(true);
		mArrayResultData.setArrayID(objId);
		mArrayResultData.setMovAvgCalculated(true);

		return mArrayResultData;
	}

	/**
	 * This method calls smoothing and return the smoothed values to plot
	 * 
	 * @param mPosition -
	 *            position of the input data values
	 * @param arrayData -
	 *            input data values
	 * @param alpha -
	 *            factor applied to the window size to get the smoothing span
	 * @param windowSizeFromUI -
	 *            smoothing window size
	 * @return smoothed values
	 * @throws CGHException
	 */
	private static double[] doSmooth(double[] mPosition, double arrayData[], double alpha, String windowSizeFromUI)
			throws CGHException
	{
		int i, n = arrayData.length;
		double[] mSmoothValues = new double[n];
		int k;

		// A window string containing pt is negated to mark a point count, which selects the first
		// branch below. A positive distance window gives span = alpha × windSize, for example
		// about 853.6 for 1000 with alpha 0.8536.
		double windSize = CGHUtil.parseWindowSize(windowSizeFromUI);

		// A window given in points is marked by a negative size
		if(windowSizeFromUI.contains("pt"))
		{
			windSize = -windSize;
		}

		double span = alpha * windSize;

		objLogger.debug("windowWidth=" + windSize + "\tspan=" + span + "\twindowSizeFromUI=" + windowSizeFromUI);
		double yi, wtmp, dst, val;
		int ileft, irght;

		for(i = 0; i < n; i++)
		{
			if(!(windSize > 0))
			{
				// Window given as a number of points: grow the neighbourhood towards the closer side
				double nPoints = -windSize;
				// ileft and irght are exclusive bounds around point i. Each step widens the side
				// whose next neighbour is nearer, until about nPoints points lie between them or
				// the right side runs past the end.
				double lowBound = Math.max(0.0D, i - nPoints + 1.0D);
				double highBound = Math.min(i + nPoints - 1.0D, n - 1);
				ileft = Math.max(0, i - 1);
				irght = Math.min(i + 1, n - 1);

				for(double count = (i != lowBound && i != highBound) ? 1.0D : 0.0D; count < nPoints; count += 1.0D)
				{
					if(ileft > -1 && (irght > n - 1
							|| mPosition[i] - mPosition[ileft] < mPosition[irght] - mPosition[i]))
					{
						ileft--;
					} else
					{
						if(irght >= n)
						{
							break;
						}
						irght++;
					}
				}

				// This method for limiting the neighbors is not perfect because of ties. If 5 neighbors are
				// desired
				// and there are 6 points at the boundary, four of which are to the left of the point being
				// smoothed
				// the hood will be defined as the points on the left, the point being smoothed and the
				// closest right
				// neighbor. The procedure could be made more robust by finding points to the left and right,
				// which when included would have a neighborhood the same as or as close as possible to the
				// maxspan and then only using these selected points.
				if((ileft + 1) >= mPosition.length)
				{
					ileft--;
				}
				// Define the bandwidth for average at x = xi
				try
				{
					// dst is twice the farthest included distance, so the farthest neighbour gets
					// weight 1 - 0.5858 ≈ 0.414 rather than zero. A lone point or an index failure
					// gives dst 0, which makes every weight 1.
					dst = 2.0D * Math.max((mPosition[irght - 1] - mPosition[i]), (mPosition[i] - mPosition[ileft + 1]));
				} catch(Exception err1)
				{
					dst = 0.0D;
				}

				wtmp = 0.0D;
				yi = 0.0D;

				for(k = ileft + 1; k <= irght - 1; k++)
				{
					// smooth each point, with weights by distance
					if(dst == 0.0D)
					{
						val = 1.0D;
					} else
					{
						val = TriangleWeight((mPosition[i] - mPosition[k]) / dst);
					}
					yi += val * arrayData[k];
					wtmp += val;
				}
			} else
			{
				// Window given as a distance: weight every point within span on both sides
				wtmp = 0.0D;
				yi = 0.0D;

				// Both loops stop at span, which is where TriangleWeight reaches zero. Point i is
				// counted once with weight 1, so wtmp is at least 1. For example, with windSize
				// 1000, a neighbour 500 away has y 0.5 and weight 0.414.
				for(k = i - 1; k >= 0 && mPosition[i] - mPosition[k] <= span; k--)
				{
					val = TriangleWeight((mPosition[i] - mPosition[k]) / windSize);
					yi += val * arrayData[k];
					wtmp += val;
				}
				for(k = i; k < n && mPosition[k] - mPosition[i] <= span; k++)
				{
					val = TriangleWeight((mPosition[k] - mPosition[i]) / windSize);
					yi += val * arrayData[k];
					wtmp += val;
				}
			}

			mSmoothValues[i] = yi / wtmp; // Divide by wieghts for weighted average
		}
		return mSmoothValues;
	}

	/**
	 * Triangle kernel scaled by 4 - 2√2: it returns 1 - |altCon·y|, and 0 once |y| exceeds about
	 * 0.8536. For example, y = 0.25 gives 1 - 0.2929 ≈ 0.707.
	 */
	static double TriangleWeight(final double y)
	{
		{
			double w;
			final double altCon = 4.0D - (2.0D * Math.sqrt(2.0D));

			w = altCon * y;
			if(Math.abs(w) > 1.)
			{
				return (0.0);
			}

			return (1.0 - Math.abs(w)); // this one is for triangular
		}
	}

	/**
	 * Returns the first element that equals designId by that element's equals method, or null when
	 * none does.
	 */
	public Design getDesign(Object[] allDesigns, String designId)
	{
		for(int i = 0; i < allDesigns.length; i++)
		{
			if((allDesigns[i]).equals(designId))
			{
				return (Design) allDesigns[i];
			}
		}
		return null;
	}

	/**
	 * Converts boxed numbers to doubles, choosing the cast from the first element's type (Integer,
	 * Float, otherwise Double), so the list must not mix types; an empty list gives a zero-length
	 * array.
	 */
	public static double[] getPrimitiveDoubleArray(ArrayList input)
	{
		double[] output = new double[input.size()];
		if(input != null && input.size() > 0)
		{
			if(input.get(0) instanceof Integer)
			{
				for(int i = 0; i < input.size(); i++)
				{
					output[i] = ((Integer) input.get(i)).doubleValue();
				}
			} else if(input.get(0) instanceof Float)
			{
				for(int i = 0; i < input.size(); i++)
				{
					output[i] = ((Float) input.get(i)).doubleValue();
				}
			} else
			{
				for(int i = 0; i < input.size(); i++)
				{
					output[i] = ((Double) input.get(i)).doubleValue();
				}
			}
		}
		return output;
	}

	/**
	 * Float counterpart: it casts to Integer when the first element is one, and otherwise treats
	 * every element as Float.
	 */
	public static float[] getPrimitiveDoubleArray_float(ArrayList input)
	{
		float[] output = new float[input.size()];
		if(input != null && input.size() > 0)
		{
			if(input.get(0) instanceof Integer)
			{
				for(int i = 0; i < input.size(); i++)
				{
					output[i] = ((Integer) input.get(i)).floatValue();
				}
			} else
			{
				for(int i = 0; i < input.size(); i++)
				{
					output[i] = ((Float) input.get(i)).floatValue();
				}
			}
		}
		return output;
	}
}
