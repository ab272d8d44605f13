/*
 * Assigns genotype calls to SNP arrays. processStep walks each array's chromosomes and pairs the
 * design's SNP positions with the result's SNP ids. It then takes neighbouring CGH probe indices
 * per SNP, reusing those already stored on the SNPResult or computing them with
 * getNearestCGHPerSNPidArray. getGenotypeCall turns total and allele-specific copy number into
 * allele strings, which are written back into each array's SNPResult inside the passed
 * AbstractResults, followed by a call-accuracy QC metric. Errors are contained per array: one
 * array's exception is logged and the loop moves on to the next.
 */
package com.telvizo.snp.genotype.workflow.step;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.misc.CallAccuracy;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Only the three-argument processStep does work; the single-argument overload returns null.
 * getNearestCGHPerSNPid and getNearestCGHPerSNPPos are public but not called within this class.
 */
public class GenotypeCallStep implements Step
{
	private static Logger objLogger = Logger.getLogger(GenotypeCallStep.class.getName());

	public Object processStep(Object obj) throws CGHException
	{
		// No need of default implementation
		return null;
	}

	/**
	 * Function to call SNPs
	 * 
	 * @param arrayInfoArr
	 *            arrays to process
	 * @param objResults
	 *            results holding the SNP result of each array
	 * @param confidenceInterval
	 *            call confidence
	 * @return the results
	 * @throws CGHException
	 */

	public AbstractResults processStep(MicroArrayInfo[] arrayInfoArr,
			AbstractResults objResults, Double confidenceInterval)
			throws CGHException
	{

		// Returns the same objResults it was given, with each array's SNPResult updated in place;
		// a null or empty arrayInfoArr returns it untouched.
		objLogger.debug("Starting GenotypeCallStep.processStep()");

		if (arrayInfoArr != null && arrayInfoArr.length > 0)
		{
			IMicroArray array = null;

			// Get the workspace instance
			WorkSpace workSpace = WorkSpace.getInstance();

			for (int microArrayInfoIndex = 0; microArrayInfoIndex < arrayInfoArr.length; microArrayInfoIndex++)
			{

				try
				{

					array = ((arrayInfoArr[microArrayInfoIndex]).getArray());

					// Check whether SNP array wrapper or not
					if (!(array instanceof IMicroArrayWrapper))
					{
						objLogger
								.warn("Genotype call can't be run on normal array"
										+ array.getName());
						continue;
					}

					// The cast assumes the wrapper's design is a DesignWrapper; a
					// ClassCastException here reaches the outer catch and skips only this array.
					SNPDesign snpDesign = ((DesignWrapper) array.getDesign())
							.getSnpDesign();

					// Get the result from AbstractResult for current Array
					SNPResult result = null;

					AberrationResult aberationResult = (AberrationResult) objResults
							.getResultById(array.getId());
					if (aberationResult != null)
					{
						result = aberationResult.getSnpResult();
					}

					if (result == null)
					{
						objLogger
								.warn("Genotype call can't be as snp result is null"
										+ array.getName());
						continue;
					}

					// Get the genotype call flags
					boolean forceGenotypeCall = false;
					// The triploid flag forces calling even when SNPUtil.calculateSNPAnalysis says
					// no. Boolean.valueOf is given the untrimmed text, so only "true" in any case,
					// with no surrounding spaces, turns it on; missing or blank values leave it
					// off.
					Object propForceGenotypeCall = workSpace
							.get(CGHWorkspaceKeys.TRIPLOID_SAMPLE_FOUND);
					if (propForceGenotypeCall != null
							&& propForceGenotypeCall.toString().trim().length() > 0)
					{
						if (Boolean.valueOf(propForceGenotypeCall.toString()))
						{
							forceGenotypeCall = true;
						}
					}

					if (SNPUtil.calculateSNPAnalysis(array.getId())
							|| forceGenotypeCall)
					{// Check whether call analysis required for sample

						// Get the genotype reference from WorkSpace
						GenotypeReference genoRef = workSpace
								.getGenotypeReferences().getGenotypeReference(
										array.getGenotypeReferenceName());

						// Without a genotype reference, calls cannot be made, so the whole array
						// is skipped, including its QC call-accuracy step.
						if (genoRef == null)
						{
							objLogger
									.error("GenotypeReference with name "
											+ array.getGenotypeReferenceName()
											+ " was not found");
							continue;
						} else
						{

							// Get all the chromosome names in use
							String[] chrNames = snpDesign.getChrNames();

							Hashtable<String, ArrayList<String>> snpMap = null;

							// Iterate for all the chromosomes
							for (int chrNameIndex = 0; chrNameIndex < chrNames.length; chrNameIndex++)
							{

								// Get positions, snpids, total CN ,ascn for
								// current chr

								String chrName = chrNames[chrNameIndex];

								// Get the property
								boolean multiple_probes_first = SNPConfig
										.getProperty(
												"GET_ALL_DATA_WITH_DOUBLY_CUT",
												true);
								// The boolean picks the copy-number series: true here for total
								// copy number, false further down for the allele-specific one. A
								// chromosome with no total values is skipped before any other
								// lookup.
								float[] totalCN = result.get_CN_ForChromosomes(
										chrName, true);

								if (totalCN == null || totalCN.length == 0)
									continue;

								List<String> data = new ArrayList<String>();

								// The config flag only changes the last argument to
								// getDataWithDoublyCutOptions: 0 when it is true (the default), 1
								// otherwise.
								if (multiple_probes_first)
								{
									// Get all the positions for given
									// chromosome
									data = ((DesignWrapper) array.getDesign())
											.getDataWithDoublyCutOptions(
													"Start", chrName, genoRef,
													0);
								} else
								{
									// Get all the positions for given
									// chromosome
									data = ((DesignWrapper) array.getDesign())
											.getDataWithDoublyCutOptions(
													"Start", chrName, genoRef,
													1);
								}

								ArrayList<String> snpIds = null;

								try
								{
									// The SNP-id map is fetched once per array and reused for
									// later chromosomes. A chromosome with no ids is skipped; if
									// the fetch throws, the error is only logged and snpIds stays
									// null.
									if(snpMap==null)
										snpMap = result.getSNPIdsPerChrMap();
									snpIds = snpMap
											.get(chrName);
									if (snpIds == null || snpIds.isEmpty())
										continue;
								} catch (Exception e)
								{
									objLogger
											.error("snpMap null, genotypes not set for all chr");
									e.printStackTrace();
								}

								objLogger.debug("calling snps for" + chrName);

								// These integer start positions of the design are the probe list
								// searched for neighbours of each SNP position in data.
								List<Integer> positions = array.getDesign()
										.getData("Start", chrName);
								Hashtable<String, List<Integer>> nearestCGHProbes = null;

								nearestCGHProbes = result
										.get_LOH_perSNPid(chrName);

								// Positions and SNP ids must pair one to one by index. A mismatch
								// throws, and the outer catch then abandons this array, leaving
								// its later chromosomes and QC metrics unprocessed.
								if (data.size() != snpIds.size())
								{
									objLogger.debug("pos= " + data.size()
											+ "  ids   =   " + snpIds.size());
									throw new CGHException();
								}
								

								// compute nearest CGH positions if they aren't
								// already present in the array
								if (null == nearestCGHProbes
										|| nearestCGHProbes.isEmpty())
								{
									// Computed only when the result holds no table for this
									// chromosome, taking up to LOH.PROBES_PER_REGION (default 5)
									// indices per side. Either way the table is stored back with
									// set_LOH_perSNPid.
									nearestCGHProbes = getNearestCGHPerSNPidArray(
											data,
											snpIds,
											positions,
											chrName,
											SNPConfig
													.getProperty(
															"LOH.PROBES_PER_REGION",
															5));

								}

								if (nearestCGHProbes == null
										|| nearestCGHProbes.isEmpty())
								{
									continue;
								}

								result.set_LOH_perSNPid(chrName,
										nearestCGHProbes);

								// Get the call confidence interval
								float callingWindow = confidenceInterval
										.floatValue();

								// Get the ascn
								float[] ascnCN = result
										.get_CN_ForChromosomes(chrName, false);
								// The calls index ascn and totalCN in parallel, so a length
								// mismatch throws and, like the id check, aborts the rest of this
								// array.
								if (ascnCN.length != totalCN.length)
								{
									throw new Exception(
											"total copy number and ascn lengths dont match");
								}
								// Call the function to set the genotype call
								result.set_ASCN_Genotypes(getGenotypeCall(
										ascnCN, totalCN, nearestCGHProbes,
										genoRef, snpIds, callingWindow), chrName);
							}

							// Set the qc metrics for current array
							SNPQCmetrics resultqcMetrics = result
									.getQcMetrics();

							/*
							 * Calculate call accuracy.
							 */
							if (resultqcMetrics != null)
							{

								// If CallAccuracy throws, setCallAccuracy is never reached, so the
								// metrics keep their previous value. The failure is only a warning
								// and does not abort the array.
								float callAccuracy = Float.NaN;

								try
								{
									// Calculate the call accuracy

									CallAccuracy callAccuracyCalculator = new CallAccuracy();
									callAccuracy = callAccuracyCalculator
											.computeCallAccuracy(aberationResult,
													arrayInfoArr[microArrayInfoIndex]);

									resultqcMetrics.setCallAccuracy(callAccuracy);
									result.setQcMetrics(resultqcMetrics);

								} catch (Exception e)
								{
									objLogger.warn(new CGHException(
											1000, e));
								}

							}
						}
					}

				} catch (Exception e)
				{
					// Catches anything from this array, logs it with its name, and continues with
					// the next array; results already set on earlier chromosomes stay in place.
					objLogger.error("Genotype failed for array: "
							+ arrayInfoArr[microArrayInfoIndex].getName());
					objLogger.error(new CGHException(
							1000, e));
					e.printStackTrace();

				}
			}
		

			objLogger.debug("Finished LOHStep.processStep()");
			objLogger.debug("Assigning genotypes");

		}
		return objResults;
	}

	

	/**
	 * For each id, parses its position string and stores at most two probe indices: the first one
	 * FinderUtils.findIndices returns for GreaterEqualTo, then the last one for LesserEqualTo. An
	 * id with no match maps to an empty list. A repeated id keeps only its last entry, and a
	 * non-numeric position throws NumberFormatException.
	 */
	public Hashtable<String, List<Integer>> getNearestCGHPerSNPid(
			List<String> positions, List<String> ids,
			List<Integer> cghPositions, String chr_name) throws Exception
	{

		if (positions.size() != ids.size())
			throw new Exception("ids and positions dont match");

		Hashtable<String, List<Integer>> nearestCGHPerSNPid = new Hashtable<String, List<Integer>>();

		for (int i = 0; i < ids.size(); i++)
		{

			String id = ids.get(i);
			int pos = Integer.parseInt(positions.get(i));

			List<Integer> pos1List = FinderUtils.findIndices(cghPositions,
					pos, FinderUtils.CompareCondition.GreaterEqualTo);
			List<Integer> pos2List = FinderUtils.findIndices(cghPositions,
					pos, FinderUtils.CompareCondition.LesserEqualTo);
			boolean foundPos = false;
			boolean foundPos1 = false, foundPos2 = false;
			List<Integer> pos12List = new ArrayList<Integer>();

			if (null != pos1List && !pos1List.isEmpty())
			{
				foundPos1 = true;
				foundPos = true;
			}

			if (null != pos2List && !pos2List.isEmpty())
			{
				foundPos2 = true;
				foundPos = true;
			}
			if (!foundPos)
			{
				nearestCGHPerSNPid.put(id, pos12List);
				continue;
			}
			if (foundPos1)
			{
				pos12List.add(pos1List.get(0));
			}
			if (foundPos2)
			{
				pos12List.add(pos2List.get(pos2List.size() - 1));
			}

			nearestCGHPerSNPid.put(id, pos12List);

		}

		return nearestCGHPerSNPid;
	}
	
	/**
	 * Like getNearestCGHPerSNPid, but gathers several indices per side with findNIndices and sorts
	 * each list ascending. Sizes must match or it throws; an id with no match gets an empty list.
	 */
	public Hashtable<String, List<Integer>> getNearestCGHPerSNPidArray(
			List<String> positions, List<String> ids,
			List<Integer> cghPositions, String chr_name,int probe_per_region) throws Exception
	{

		if (positions.size() != ids.size())
			throw new Exception("ids and positions dont match");

		Hashtable<String, List<Integer>> nearestCGHPerSNPid = new Hashtable<String, List<Integer>>();

		for (int i = 0; i < ids.size(); i++)
		{

			String id = ids.get(i);
			int pos = Integer.parseInt(positions.get(i));

			List<Integer> pos1List = FinderUtils.findNIndices(cghPositions,
					pos, FinderUtils.CompareCondition.GreaterEqualTo,probe_per_region);
			List<Integer> pos2List = FinderUtils.findNIndices(cghPositions,
					pos, FinderUtils.CompareCondition.LesserEqualTo,probe_per_region);
			boolean foundPos = false;
			boolean foundPos1 = false, foundPos2 = false;
			List<Integer> pos12List = new ArrayList<Integer>();

			if (null != pos1List && !pos1List.isEmpty())
			{
				foundPos1 = true;
				foundPos = true;
			}

			if (null != pos2List && !pos2List.isEmpty())
			{
				foundPos2 = true;
				foundPos = true;
			}
			if (!foundPos)
			{
				nearestCGHPerSNPid.put(id, pos12List);
				continue;
			}
			if (foundPos2)
			{
				// From the LesserEqualTo list it takes indices max down to 1, and from the
				// GreaterEqualTo list indices 0 to max-1. Example with probe_per_region 5: a
				// LesserEqualTo list of size 3 gives max 2 (entries 2 and 1), and a GreaterEqualTo
				// list of size 7 gives max 5 (entries 0 to 4). A list of size 1 contributes
				// nothing.
				int max = Math.min(probe_per_region, pos2List.size()-1);
				for(int j = max;j>0;j--)
					pos12List.add(pos2List.get(j));
			}
			if (foundPos1)
			{
				int max = Math.min(probe_per_region, pos1List.size()-1);
				for(int j = 0;j<max;j++)
					pos12List.add(pos1List.get(j));
			}
			Collections.sort(pos12List);
			nearestCGHPerSNPid.put(id, pos12List);

		}

		return nearestCGHPerSNPid;
	}

	/**
	 * Takes positions as integers and returns null, rather than throwing, when the sizes differ.
	 */
	public Hashtable<String, List<Integer>> getNearestCGHPerSNPPos(
			List<Integer> positions, List<String> ids,
			List<Integer> cghPositions, String chr_name) throws Exception
	{

		if (positions.size() != ids.size())
			return null;

		Hashtable<String, List<Integer>> nearestCGHPerSNPid = new Hashtable<String, List<Integer>>();

		for (int i = 0; i < ids.size(); i++)
		{

			String id = ids.get(i);
			int pos = positions.get(i);

			List<Integer> pos1List = FinderUtils.findIndices(cghPositions,
					pos, FinderUtils.CompareCondition.GreaterEqualTo);
			List<Integer> pos2List = FinderUtils.findIndices(cghPositions,
					pos, FinderUtils.CompareCondition.LesserEqualTo);
			boolean foundPos = false;
			boolean foundPos1 = false, foundPos2 = false;
			List<Integer> pos12List = new ArrayList<Integer>();

			if (null != pos1List && !pos1List.isEmpty())
			{
				foundPos1 = true;
				foundPos = true;
			}

			if (null != pos2List && !pos2List.isEmpty())
			{
				foundPos2 = true;
				foundPos = true;
			}
			if (!foundPos)
			{
				nearestCGHPerSNPid.put(id, pos12List);
				continue;
			}
			// if first positions is greater than snp position then pick the
			// first.
			else
			{
				// Whenever the GreaterEqualTo list has a match, only its first index is stored and
				// the loop moves on. The code below therefore runs only without such a match, and
				// then adds just the last LesserEqualTo index.
				if (foundPos1)
				{
					pos12List.add(pos1List.get(0));
					nearestCGHPerSNPid.put(id, pos12List);
					continue;
				}
			}

			if (foundPos1)
			{
				pos12List.add(pos1List.get(0));
			}
			if (foundPos2)
			{
				pos12List.add(pos2List.get(pos2List.size() - 1));
			}

			nearestCGHPerSNPid.put(id, pos12List);

		}

		return nearestCGHPerSNPid;
	}

	/**
	 * Builds one genotype string per cut allele, in the order of snpId. Position i of the output
	 * corresponds to totalCN[i] and ascn[i].
	 */
	private ArrayList<String> getGenotypeCall(float[] ascn, float[] totalCN,
			Hashtable<String, List<Integer>> nearestCGHProbes,
			GenotypeReference genoRef, ArrayList<String> snpId, float win_siz)
			throws Exception
	{

		ArrayList<String> genotype = new ArrayList<String>();

		// Get cut allele from Genotype reference

		ArrayList<String> cutAllels = genoRef.getData("CUT_ALLELE", snpId);

		// Get uncut allele from Genotype reference
		ArrayList<String> uncutAllels = genoRef.getData("UNCUT_ALLELE", snpId);

		// Every SNP starts as "NN", and that value stays whenever a SNP is skipped below.
		for (int i = 0; i < cutAllels.size(); i++)
			genotype.add("NN");

		int snpCount = 0;
		int allDataCount = 0;
		// Only the key count is used, as an extra bound on how many SNPs are examined; the probe
		// indices themselves play no part in the call.
		String[] snpKeys = nearestCGHProbes.keySet().toArray(new String[0]);

		int snpCNT = 0;
		try
		{
			// The tolerance is 1 minus the confidence. For example, a confidence of 0.8 leaves
			// 0.2.
			float win_size = 1 - win_siz; // call window

			// snpCount and allDataCount always advance together, so ascn and the allele lists are
			// read at the same index.
			while (snpCount < snpKeys.length && allDataCount < cutAllels.size()
					&& allDataCount < totalCN.length)
			{

				String uncutAllel = uncutAllels.get(allDataCount);
				String cutAllel = cutAllels.get(allDataCount);
				float totCN = totalCN[allDataCount];
				String callValue = "";
				if (Float.isNaN(totCN))
				{
					snpCount++;
					allDataCount++;
					continue;
				}

				// With tolerance 0.2, a totCN of 2.15 rounds to 2 and is called because its
				// distance 0.15 is within the tolerance; 2.3 is 0.3 away and stays "NN".
				int cn = Math.round(totCN);
				if (!(Math.abs(Float.valueOf(totCN) - cn) < win_size))
				{
					allDataCount++;
					snpCount++;
					continue;
				}

				float acn = ascn[snpCount];
				// Non-positive allele-specific copy number leaves "NN".
				if (acn <= 0)
				{
					snpCount++;
					allDataCount++;
					continue;
				}
				float cn1 = cn;
				if (totCN > acn)
				{
					cn1 = acn;
				}
				// For example, with uncut A and cut G: cn 2 and acn 2.0 give "AA", while cn 2 and
				// acn 3.4 (rounding to 3) give "AA" plus "G", that is "AAG".
				if (acn == cn && cn > 0)
				{
					snpCNT++;
					for (int k = 0; k < Math.round(acn); k++)
						callValue = callValue + uncutAllel;

				} else if (acn > cn && cn > 0)
				{
					snpCNT++;
					for (int k = 0; k < Math.round(cn); k++)
						callValue = callValue + uncutAllel;
					for (int k = cn; k < Math.round(acn); k++)
						callValue = callValue + cutAllel;
				} else if (acn < cn && cn > 0)
				{
					// acn is used rounded, so cn 3 with acn 1.2 gives "A". An acn of 0.3 rounds to
					// 0 and stores an empty string rather than "NN".
					snpCNT++;
					for (int k = 0; k < Math.round(acn); k++)
						callValue = callValue + uncutAllel;

				} else if (cn <= 0)
				{
					// With cn at or below 0, only cut alleles are written, starting from k = cn.
					// For example, cn 0 and acn 1.6 give "GG".
					snpCNT++;
					for (int k = 0; k < Math.round(cn); k++)
						callValue = callValue + "N";

					for (int k = cn; k < Math.round(acn); k++)
						callValue = callValue + cutAllel;
				}
				genotype.set(allDataCount, callValue);

				allDataCount++;
				snpCount++;

			}
			objLogger.debug(snpCNT);
		} catch (Exception e)
		{
			// Any exception, such as an uncut list shorter than the cut list, is printed and the
			// partly filled list is returned with "NN" for the rest.
			e.printStackTrace();
		}

		return genotype;
	}

}
