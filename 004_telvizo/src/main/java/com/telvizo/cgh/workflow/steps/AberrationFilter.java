/*
 * Marks, per array and per chromosome, which probe positions pass an aberration filter.
 * processStep reads the shared statistics type. For each selected result it either rebuilds the
 * boolean filter flags through applyConditions or clears the result's cached aberrations.
 * applyConditions walks each chromosome's aberration values and splits them into runs of one
 * nonzero sign. It averages each run and lets applyFilterOnConditions decide, from the filter's
 * conditions, whether the run's flags stay true. The results are changed in place and the same
 * collection is returned, after a static flag on AberrationResults records that filtering ran.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrantRegion;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.AberrationUtil;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * AberrationFilter applies a user specified aberration filter to aberration
 * results, marking in each result's filter flags which features pass the
 * filter conditions.
 */
public class AberrationFilter implements Step
{
	private static Logger logger = Logger.getLogger(AberrationFilter.class.getName());

	/**
	 * Pass-through form of the step: it only logs and returns the input object unchanged.
	 */
	public Object processStep(Object input)
	{
		logger.debug(" AberrationFilter processing ...");

		return input;
	}

	/**
	 * Filter out unwanted segments from the arrays
	 * @param abstractAberrationResults AberrationResults that need to be filtered
	 * @param f Filter whose conditions are applied to the aberrations
	 * @return the same AberrationResults after applying the filter
	 */
	public AbstractResults processStep(AbstractResults abstractAberrationResults, Filter f)
	{
		AbstractResults output = abstractAberrationResults;
		Condition penetranceClause = null;
		// stat stays empty when the input is null; that case never reaches the stat checks,
		// because the validation below rejects null input first.
		String stat = "";

		if (null != abstractAberrationResults)
		{
			AberrationResults aberrationResults = (AberrationResults) abstractAberrationResults;

			// The statistics type is a static on AberrationResults, so it is shared by every
			// results collection; the path taken below depends on whether it is "0" or "4".
			stat = AberrationResults.statsType;
		}

		boolean bDoPenetranceFilter = false;

		logger.debug(CGHUtil.getDebugMsg(1130, "processStep(AberrationResults, Filter)"));

		// input parameter validation
		if ((f != null) && (abstractAberrationResults != null) && (abstractAberrationResults.size() != 0))
		{
			// Only filters of type 2 are treated as aberration filters; any other type is logged
			// and the results pass through untouched.
			if (f.getType() != 2)
			{
				logger.warn(CGHUtil.getDebugMsg(1010, "Input filter is not an aberration filter"));
			}
			else
			{
				Conditions cs = f.getConditions();
				int resultsSize = abstractAberrationResults.size();

				// Each result is handled on its own; unselected results keep whatever filter flags
				// they already had.
				for (int i = 0; i < resultsSize; i++)
				{
					AberrationResult result = (AberrationResult) abstractAberrationResults.get(i);

					if (result.isSelected())
					{
						// For statistics types "0" and "4" the flags are recomputed here from the
						// filter conditions; for any other type the result's cached aberrations
						// are cleared instead.
						if (stat.equalsIgnoreCase("0") || stat.equalsIgnoreCase("4"))
						{
							applyConditions(result, cs, stat);
						}
						else
						{
							// Aberration results are computed elsewhere,
							// just clear the cache.
							((ADTypeAberrationResult) result).clearCachedAberrationResults();
						}
					}
				}

				// Handle penetrance filter here.
				penetranceClause = f.getConditions().getConditionByOperandName("percentPenetrance");

				if (bDoPenetranceFilter && (penetranceClause != null))
				{
					try
					{
						int nParticipatingARs = abstractAberrationResults.size();

						double percentVal = Double.parseDouble(penetranceClause.getValue());

						if (percentVal > 0)
						{
							double penetranceThreshold = percentVal / 100.0;

							int chrCount = ((AberrationResult) abstractAberrationResults.get(0)).getNumOfChromosomes();
							int arCount = 0;

							for (int ari = 0; ari < nParticipatingARs; ari++)
							{
								AberrationResult ar = (AberrationResult) abstractAberrationResults.get(ari);

								if (ar.isSelected())
								{
									arCount++;
								}
							}

							String[] chrValues = GenomeBuild.getAllChromosomes(WorkSpace.getInstance().getBuidName());

							// Loop through each chromosome, taking slices for
							// each array.
							for (int chrIndex = 0; chrIndex < chrCount; chrIndex++)
							{
								int[][] chromosomeStartIndices = new int[arCount][];
								int[][] chromosomeStopIndices = new int[arCount][];

								float[][] values = new float[arCount][];
								boolean[][] slicedAberrationFilterFlag = new boolean[arCount][];
								ArrayList[] probeSequences = new ArrayList[arCount];
								ArrayList[] probeDescriptions = new ArrayList[arCount];

								int j = 0;

								for (int i = 0; i < nParticipatingARs; i++)
								{
									AberrationResult ar = (AberrationResult) abstractAberrationResults.get(i);

									if (ar.isSelected() && ar.isAberrationCalculated)
									{
										chromosomeStartIndices[j] = ar.getDesignInfo().getStartPos(chrIndex);
										chromosomeStopIndices[j] = ar.getDesignInfo().getStopPos(chrIndex);

										// get this array's filter data
										boolean[][] afFlags = ar.getFilterFlag();

										if (afFlags == null)
										{
											afFlags = new boolean[chrCount][];
											ar.setFilterFlag(afFlags);
										}

										if (afFlags[chrIndex] == null)
										{
											afFlags[chrIndex] = new boolean[chromosomeStartIndices[j].length];
											Arrays.fill(afFlags[chrIndex], true);
										}

										slicedAberrationFilterFlag[j] = afFlags[chrIndex];
										probeSequences[j] = ar.getMicroArray().getDesign().getData("ProbeName", chrValues[chrIndex]);
										probeDescriptions[j] = ar.getMicroArray().getDesign().getData("Description", chrValues[chrIndex]);
										values[j] = ar.getAberrationResultForChr(chrIndex);
										j++;
									}
								}

								java.util.ArrayList resultList = AberrationUtil.getPenetrationPercentage(chrValues[chrIndex],
										probeSequences, chromosomeStartIndices, chromosomeStopIndices, probeDescriptions, values,
										slicedAberrationFilterFlag, false);

								for (int i = 0; i < arCount; i++)
								{
									AberrationResult ar = (AberrationResult) abstractAberrationResults.get(i);

									if (ar.isSelected() && ar.isAberrationCalculated && (ar.getAberrationResultForChr(chrIndex) != null))
									{
										boolean[][] afFlags = new boolean[chrCount][];
										afFlags[chrIndex] = ar.getFilterFlag()[chrIndex];

										int filterLen = afFlags[chrIndex].length;

										for (int fi = 0; fi < filterLen; fi++)
										{
											if (afFlags[chrIndex][fi])
											{
												PenetranceData pwLoci = (PenetranceData) resultList.get(fi);

												if ((pwLoci.delPenetrancePercent >= penetranceThreshold)
														|| (pwLoci.amplPenetrancePercent >= penetranceThreshold))
												{
													afFlags[chrIndex][fi] = true;
												}
												else
												{
													afFlags[chrIndex][fi] = false;
												}
											}
										}
									}
								}
							} // for each chromosome
						} // Don't waste time, zero percentPenetrance anyways
					} // try
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		} // main
		else
		{
			logger.warn(CGHUtil.getDebugMsg(1010, "Input parameter(s) null"));
		}

		// Set even when validation failed or the filter type was wrong, so it records that the
		// step ran, not that any flags changed.
		AberrationResults.isAberrationFilterApplied = true;

		logger.debug(CGHUtil.getDebugMsg(1131, "processStep(AberrationResults, Filter)"));

		// The same object that was passed in is returned; every change is made to the contained
		// results in place.
		return output;
	}

	/**
	 * Rebuilds one result's filter flags, one boolean per input value per chromosome, where true
	 * means the position passes. Each run of consecutive aberration values with the same nonzero
	 * sign forms a region; the region is averaged, checked against the conditions, and all its
	 * positions get the verdict. Any exception, including a NumberFormatException from a condition
	 * value, is printed and ends the work for this result, leaving later chromosomes' rows null.
	 */
	private void applyConditions(AberrationResult result, Conditions cs, String stat)
	{
		try
		{
			double prevSgramValue = 0d;

			if (result != null)
			{
				int numOfChromosomes = result.getNumOfChromosomes();
				int fnDesignPos[][] = result.getDesignInfo().getStartPos();
				// The new flag array replaces the result's previous one before any check, so an
				// uncalculated result ends up with a null row per chromosome instead of its old
				// flags.
				boolean[][] allFilterFlag = new boolean[numOfChromosomes][];

				result.setFilterFlag(allFilterFlag);

				if (!result.isAberrationCalculated)
				{
					return;
				}

				int sgramLength = 0;

				for (int chr = 0; chr < numOfChromosomes; chr++)
				{
					sgramLength = 0;

					float[] unlog = result.getInputValueForChr(chr);

					// Flags default to true, so with no conditions or no aberration values every
					// position on the chromosome passes.
					allFilterFlag[chr] = new boolean[unlog.length];
					Arrays.fill(allFilterFlag[chr], true);

					// regions that met the conditions
					ArrayList aberrations = new ArrayList();

					if (cs != null)
					{
						int startIndex = 0;
						int currSign = 0;
						boolean collectAberration = false;
						boolean sgramStarted = false;

						float[] rawSgram = result.getAberrationResultForChr(chr);

						// The loop runs over the input values' length and indexes rawSgram at the
						// same positions, so both arrays are expected to have the same length.
						sgramLength = unlog.length;

						for (int pos = 0; pos < sgramLength; pos++)
						{
							allFilterFlag[chr][pos] = true;

							if (rawSgram == null)
							{
								// A chromosome without aberration values is left unfiltered, and
								// processing moves on to the next chromosome.
								break;
							}

							double sgramValue = Math.abs(rawSgram[pos]);

							// A zero value closes any open run, which is still collected below
							// because currSign keeps the run's sign; the zero position itself is
							// flagged false and, since its own sign is zero, starts no new run.
							if (sgramValue == 0d)
							{
								sgramStarted = false;
								allFilterFlag[chr][pos] = false;
							}
							/* ************ for HMM */
							else if (((stat.equalsIgnoreCase("0")) || (stat.equalsIgnoreCase("4"))))
							{
								// The run stays open while Double.compare of the value against
								// zero matches the stored currSign, so a sign change ends it.
								if (sgramStarted)
								{
									if (Double.compare(rawSgram[pos], 0d) != currSign)
									{
										sgramStarted = false;
									}
									else if (pos == sgramLength - 1)
									{
										// On the last position the run is closed and pos is pushed
										// to sgramLength, so the region's end index pos - 1
										// includes the last probe. Example: values 0.5, 0.5, 0.5
										// start a run at 0, continue at 1, and at 2 close with pos
										// 3, giving a region from 0 to 2 of three probes.
										sgramStarted = false;
										pos++;
									}
								}
								else
								{
									currSign = Double.compare(rawSgram[pos], 0d);
									startIndex = pos;

									sgramStarted = true;

									// A run that starts on the last position is closed at once
									// with the same pos++, so it is collected as a one-probe
									// region.
									if (pos == (sgramLength - 1))
									{
										sgramStarted = false;
										pos++;
									}
								}
							}
							/* ************ */
							else
								// for ADTYPE
							{
								if (sgramStarted)
								{
									if (Double.compare(rawSgram[pos], prevSgramValue) == 0 && pos != (sgramLength - 1))
									{
										// Same value, the segment continues.
									}
									else
									{
										sgramStarted = false;

										if (pos == (sgramLength - 1))
										{
											pos++;
										}
									}
								}
								else
								{
									currSign = Double.compare(rawSgram[pos], 0d);
									startIndex = pos;

									// Record this sgram position as start of
									// segment entity.
									sgramStarted = true;

									if (pos == (sgramLength - 1))
									{
										sgramStarted = false;
										pos++;
									}
								}

								// After the pos++ above, pos equals sgramLength, so the previous
								// value is read from pos - 1 to stay inside the array.
								if (pos == sgramLength)
								{
									prevSgramValue = rawSgram[pos - 1];
								}
								else
								{
									prevSgramValue = rawSgram[pos];
								}
							} // ADTYPE*

							// Collection happens whenever a run with a nonzero sign has just been
							// closed: on a sign change, a zero value or the end of the chromosome.
							if (!sgramStarted && (currSign != 0))
							{
								collectAberration = true;
							} // end of sgram position

							if (collectAberration)
							{
								collectAberration = false;

								boolean carryforwardResult = true;

								if (carryforwardResult)
								{
									AberrantRegion currSGramEntry = new AberrantRegion();
									currSGramEntry.startIndex = startIndex;
									// The region covers startIndex to pos - 1, where pos is the
									// position that ended the run, or one past the last probe
									// after pos++. Its genomic start and end come from the
									// design's start positions at those indices.
									currSGramEntry.endIndex = pos - 1;
									currSGramEntry.chrStartPosition = fnDesignPos[chr][currSGramEntry.startIndex];
									currSGramEntry.chrEndPosition = fnDesignPos[chr][currSGramEntry.endIndex];

									double sgramAvg = 0;
									float sgramAvgValue = 0;

									for (int j = startIndex; j < pos; j++)
									{
										sgramAvg += rawSgram[j];

										if (!Double.isNaN(unlog[j]))
										{
											sgramAvgValue += unlog[j];
										}
									}

									// The mean of the aberration values over the region's pos -
									// startIndex positions.
									currSGramEntry.avgAberrationValue = sgramAvg / (pos - startIndex);

									// NaN input values are left out of the sum but still counted
									// in the divisor: inputs 0.4, NaN and 0.2 give 0.6 / 3 = 0.2.
									float avgLogRatioValue = (float) sgramAvgValue / (pos - startIndex);

									// The region's probe count, pos - startIndex, goes in as
									// nestingVal and is checked against the minimum-probe
									// conditions; the offset argument is 0 here.
									Boolean met = applyFilterOnConditions(cs, getNestingPrecedence(cs),
											pos - startIndex, avgLogRatioValue, 0,
											currSGramEntry.chrStartPosition, currSGramEntry.chrEndPosition);

									if (met)
									{
										aberrations.add(currSGramEntry);
									}
									else
									{
										carryforwardResult = false;
										logger.debug("does not match the min " + "average log ratio value, "
												+ "so filter out the features: " + "Chr: " + (chr + 1)
												+ " avgLogRatioValue: " + avgLogRatioValue);
									}

									// Every position of the region takes the verdict, so a region
									// that fails is flagged false as a whole.
									for (int k = startIndex; k < pos; k++)
									{
										allFilterFlag[chr][k] = carryforwardResult;
									}

									// The position that ended this run becomes the start of the
									// next one: its sign is taken, and if nonzero the run is
									// marked open without passing through the start branch. After
									// the last probe pos equals sgramLength, so the sign is read
									// from pos - 1 instead.
									startIndex = pos;

									// Need to set the sign for the
									// capturing next event below.
									if (pos == sgramLength)
									{
										currSign = Double.compare(rawSgram[pos - 1], 0d);
									}
									else
									{
										currSign = Double.compare(rawSgram[pos], 0d);
									}

									if (currSign != 0)
									{
										sgramStarted = true;
									}
								} // carry forward result check
							} // collection aberration?
						} // end of sgram length position...
					} // end of if
				} // for each chromosome
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the first condition is the nesting filter and 1 when only the last one is.
	 * It returns 0 otherwise, including for null or empty conditions. If both ends are nesting
	 * filters, the first wins.
	 */
	private int getNestingPrecedence(Conditions cs)
	{
		int nestingPrecedence = 0;

		if ((cs != null) && (cs.size() > 0))
		{
			if ((cs.get(0)).getOperand().equals(Filter.NESTING_FILTER))
			{
				nestingPrecedence = -1;
			}
			else if ((cs.get(cs.size() - 1)).getOperand().equals(Filter.NESTING_FILTER))
			{
				nestingPrecedence = 1;
			}
			else
			{
				nestingPrecedence = 0;
			}
		}

		return nestingPrecedence;
	}

	private Boolean applyNestingFilter(int resultsSize, Condition nestingClause)
	{
		Boolean met = true;

		if (resultsSize > Integer.valueOf(nestingClause.getValue()).intValue())
		{
			met = false;
		}

		return met;
	}

	/**
	 * Decides whether one region passes: each matching clause is ANDed into the result, so with no
	 * applicable clause the region passes. The sign of avgLogRatioVal picks the clause set:
	 * amplification for zero or above, deletion below. Nesting-filter clauses are skipped, and a
	 * minimum-log-ratio clause ends the scan, so clauses after it are not consulted.
	 */
	private Boolean applyFilterOnConditions(Conditions cs, int weight, int nestingVal, float avgLogRatioVal, int offsetFeatures, long startPos, long stopPos)
	{
		boolean met = true;
		ArrayList clauses = cs.getConditionList();

		if (clauses != null)
		{
			for (int i = 0; i < clauses.size(); i++)
			{
				Condition clause = (Condition) clauses.get(i);

				if (clause.getOperand().equalsIgnoreCase(Filter.NESTING_FILTER))
				{ // nesting filter
					continue;
				}

				if (avgLogRatioVal >= 0)
				{ // +ve log ratio, look for amplified regions only
					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_AMPLIFICATION))
					{ // min no of probes
						// Combined with any earlier result.
						met &= nestingVal >= Integer.valueOf(clause.getValue()).intValue();

						continue;
					}

					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_AMPLIFICATION))
					{ // min size of region
						// Size is in whole kilobases by integer division: start 1000 and stop
						// 50999 give 50000 / 1000 = 50, compared against the clause value parsed
						// as a float.
						long regionSizeInKb = (stopPos - startPos + 1) / 1000;
						met &= (regionSizeInKb >= (Float.parseFloat(clause.getValue())));

						continue;
					}

					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_AMPLIFICATION))
					{ // min log ratio
						// Compares the magnitude of the average log ratio; an average of 0.35
						// passes a clause value of 0.3.
						met &= (Math.abs(avgLogRatioVal) >= (Float.parseFloat(clause.getValue())));
						break;
					}
				}
				else
				{ // -ve log ratio, look for deleted regions only
					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_DELETION))
					{
						met &= nestingVal >= Integer.valueOf(clause.getValue()).intValue();

						continue;
					}

					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_DELETION))
					{ // min size of region
						long regionSizeInKb = (stopPos - startPos + 1) / 1000;
						met &= (regionSizeInKb >= (Float.parseFloat(clause.getValue())));

						continue;
					}

					if (clause.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_DELETION))
					{
						// Because the magnitude is compared, a deletion average of -0.35 passes a
						// clause value of 0.3.
						met &= (Math.abs(avgLogRatioVal) >= (Float.parseFloat(clause.getValue())));
						break;
					}
				}
			}
		}

		return met;
	}

	private boolean ultimateValue(boolean b, boolean c, String op)
	{
		if ((op != null) && (op.length() > 0))
		{
			if ("AND".equalsIgnoreCase(op))
			{
				return (b && c);
			}
			else if ("OR".equalsIgnoreCase(op))
			{
				return b || c;
			}
			else
			{ // other operator, BRACKET for example.
				return c;
			}
		}
		else
		{ // no ops defined.
			return c;
		}
	}
}
