/*
 * Works out which spike-in identifiers are present on the current record's spike-in array and
 * saves the result on the record. doJob reads workflow flags and the current record from the
 * workspace and resolves the spike-in microarray. When the record carries a user spike-in, it
 * collects raw log ratios for every known spike-in probe and averages them per probe. A probe is
 * marked as filtered either by its distance from the median of the averages or by its own database
 * threshold. The identifiers whose probes are all filtered form calculatedSpikein, which is
 * validated against the user value and persisted with per-probe details. Results pass between
 * steps through instance fields that are never reset, so the helpers depend on the order doJob
 * calls them, and a second doJob on the same instance would build on the earlier values.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordSpikeInDetails;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCalculateSpikeInInformation extends Worker {

	static private Logger objLogger = Logger.getLogger(WCalculateSpikeInInformation.class
			.getName());

	/**
	 * Raw threshold text; doJob parses it and uses 0.45 when it is not a number.
	 */
	private String property = CGHUtil.getProperty(
			"SPIKEIN_PRESET_THRESHOLD", "0.45");
	/**
	 * Probe name to the raw log ratios at every position where that probe occurs, in the order of
	 * probeNames.
	 */
	private Map<String, List<Double>> probeLogRatioMap = new LinkedHashMap<String, List<Double>>();
	/**
	 * Probe name to the mean of its raw log ratios; the filtering strategies and the stored
	 * per-probe details both read it.
	 */
	private Map<String, Double> averageLogRatioMap = new LinkedHashMap<String, Double>();
	/**
	 * Probe name to whether it passed the active filter; its key order fixes the order of
	 * filteredProbesList.
	 */
	private Map<String, Boolean> filteredProbesMap = new LinkedHashMap<String, Boolean>();
	private List<String> probeNames = new ArrayList<String>();
	private List<String> filteredProbesList = new ArrayList<String>();
	private double spikeinPresetThreshold;
	private boolean isSpikeinApplied = false;
	private String userSpikein = "";
	/**
	 * Comma-joined matched identifiers, or empty when none matched; only the two barcode-matching
	 * methods append to it.
	 */
	private String calculatedSpikein = "";
	private MicroArray microArrayByID = null;
	private Map<String, Double> probeThresholdMapFromDB = new LinkedHashMap<String, Double>();
	/**
	 * True selects the median-distance strategy with exact probe-set matching; false selects
	 * per-probe database thresholds with all-probes-present matching.
	 */
	private boolean isSpikeinCalculationByMedian = CGHUtil.getProperty("SPIKEIN_CALCULATION_BY_MEDIAN", false);

	@Override
	public boolean doJob() {
		try {
			objLogger.debug("In doJob() method");
			try {
				spikeinPresetThreshold = Double.parseDouble(property);
			} catch (NumberFormatException numberFormatException) {
				// Fallback when the configured value is not a number.
				spikeinPresetThreshold = 0.45;
			}

			WorkSpace workSpace = WorkSpace.getInstance();
			boolean isManualReassignEnabled = false;
			Object oIsManualReassignWorkflow = workSpace
					.get(CytoWorkspaceKeys.IS_MANUAL_REASSIGN_WORKFLOW);
			if (oIsManualReassignWorkflow != null
					&& (Boolean) oIsManualReassignWorkflow) {
				isManualReassignEnabled = true;
			}

			boolean isReverseWorkflowActive = false;
			Object oIsReverseWorkflowActive = workSpace
					.get(CGHWorkspaceKeys.SELECT_IMPORTED_DATA_FLAG);

			if (oIsReverseWorkflowActive != null
					&& (Boolean) oIsReverseWorkflowActive) {
				isReverseWorkflowActive = true;
			}

			String recordId = (String) workSpace
					.get(CytoWorkspaceKeys.CURRENT_RECORD_ID);
			Record record = WorkSpace.getInstance().getRecords()
					.getRecordById(recordId);

			// In the reverse or manual-reassign workflow, the workflow's input array becomes the
			// only spike-in array id, replacing whatever list was set.
			if (isReverseWorkflowActive || isManualReassignEnabled) {
				Object oCytoReassignSpikInFile = workSpace
						.get(CGHWorkspaceKeys.WF_INPUT_ARRAYS);

				if (oCytoReassignSpikInFile != null) {
					workSpace.set(CytoWorkspaceKeys.SPIKIN_FILES_ARRAY_ID,
							new String[] { oCytoReassignSpikInFile.toString() });
				}
			}

			String[] spikInFileArray = (String[]) workSpace
					.get(CytoWorkspaceKeys.SPIKIN_FILES_ARRAY_ID);

			// With no spike-in array, or an array id the workspace does not know, the job ends
			// successfully without writing anything to the record.
			if (spikInFileArray == null || spikInFileArray.length <= 0) {
				return true;
			}

			microArrayByID = workSpace.getMicroArrays().getMicroArrayByID(
					spikInFileArray[0]);

			if (microArrayByID == null) {
				return true;
			}

			// 2. Getting the spike-in probe names and their thresholds.
			probeNames = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_PROBES_NAME", null);
			// The record's "Spike-In" property; null, empty or "NA" takes the last branch, which
			// stores an "NA" result with no log ratios.
			userSpikein = record.getProperties()
					.get("Spike-In");
			probeThresholdMapFromDB = (Map<String, Double>) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_PROBE_THRESHOLD_MAP_FROM_DB", null);
			List<RecordSpikeInDetails> recordSpikeInDetailsList = new ArrayList<RecordSpikeInDetails>();
			
			TypeReference<List<RecordSpikeInDetails>> typeRef = new TypeReference<List<RecordSpikeInDetails>>() {};
			
			if (userSpikein != null && !userSpikein.isEmpty() && !userSpikein.equals("NA")) {
				isSpikeinApplied = true;
				// 3. A spike-in is provided by the user: report it and the
				// start of the log ratio evaluation in the progress messages.
				if (!userSpikein.equals("NA")) {
					CGHUtil.setProgressMessage(CGHMessages.getPattern(
							CYTOMessageKeys.USER_SPIKEIN_IDENTIFIER_MSG,
							new String[] { userSpikein }), 3);
					
					CGHUtil.setProgressMessage(CGHMessages
							.getMessage(CYTOMessageKeys.SPIKEIN_DETERMINATION_MSG),
							3);
				}
				// 5. Get all the Log Ratios for all the probes ordered
				// sequentially
				populateRawLogRatioMap();

				// 6. Calculate the average log ratios for all probes
				if (isSpikeinCalculationByMedian && probeLogRatioMap != null
						&& probeLogRatioMap.size() > 0) {
					// Median strategy. Example: with averages 0.1, 0.2, 0.9 the median is 0.2, so
					// only the 0.9 probe (difference 0.7 > 0.45) is filtered. An identifier then
					// matches only if its probe list is exactly the filtered set.
					calculateAverageLogRatiosForProbes(probeLogRatioMap);
					double medianAverageLogRatios = calculateMedianOfAverageLogRatios(averageLogRatioMap);
					calculateProbeMedianDifferenceForEachProbe(
							averageLogRatioMap, medianAverageLogRatios);
					calculateBarcodesForFilteredProbes(filteredProbesMap);
					checkIfBarcodeIsPresentInAllProbes(filteredProbesList);
				} else if (probeLogRatioMap != null && probeLogRatioMap.size() > 0) {
					// Threshold strategy. A probe is filtered when its average is at least its own
					// database threshold. An identifier matches when all of its probes are
					// filtered, even if other probes are filtered too.
					calculateAverageLogRatiosForProbes(probeLogRatioMap);
					calculateDifferenceBetweenLogRatioAndThreshold(averageLogRatioMap, probeThresholdMapFromDB);
					calculateBarcodesForFilteredProbes(filteredProbesMap);
					checkIfBarcodeIsPresentInAllProbes_New(filteredProbesList);
				}

				if (isSpikeinApplied) {
					// Compare the user and calculated spike-in details
					WValidateSpikeInInformation wValidate = new WValidateSpikeInInformation(record, userSpikein, calculatedSpikein);
					wValidate.doJob();
				} else {
					if(record != null && record.getProperties() != null) {
						
						String SPIKE_IN_USER_DATA_NA = "-";
						String SPIKE_IN_CALCULATED_DATA_NA = "-";
						String spikeInUserData = userSpikein.isEmpty() ? SPIKE_IN_USER_DATA_NA : userSpikein;
						String spikeInCalculatedData = calculatedSpikein.isEmpty() ? SPIKE_IN_CALCULATED_DATA_NA
								: calculatedSpikein;
	
						PersistenceManager.getReference().setValue("Record",
								record.getRecordId(), "Normalization",
								new Object[] { record.getRecordId(), spikeInUserData, spikeInCalculatedData, JSONUtil.convertObjectToJSON(null)}, null);
					}
				}
				
				// Returns identifier to probe names only for the user identifier and the
				// calculated ones. It also removes the identifier map from the workspace, so it
				// must run after the matching methods, since the median-strategy matcher reads
				// that same workspace entry.
				Map<String, List<String>> probeNameMap = updateProbeDetails(record);
				List<String> avglogRatios = new ArrayList<String>();
				probeNameMap.keySet().forEach((key) -> {
					
					Iterator<String> itr_Pn = probeNameMap.get(key).iterator();

					while(itr_Pn.hasNext()){
						String probrName = itr_Pn.next();
						Double avgLR_probeName = null;
						String geneLoc = null;
						Double threshold = null;
						
						// Probes without an average, because they were not found on the array, get
						// NaN, so every probe of a listed identifier still produces a detail row.
						if(averageLogRatioMap.containsKey(probrName)) {
							try {
								geneLoc = (String) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_GENOMIC_LOCATION_FROM_PROBE_NAME", probrName);
							} catch (CGHException | IncompleteImportException e1) {
								e1.printStackTrace();
								objLogger.debug("Exception caught");
							}
							avgLR_probeName = averageLogRatioMap.get(probrName);
							threshold = probeThresholdMapFromDB.get(probrName);
						}
						else {
							
							try {
								geneLoc = (String) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_GENOMIC_LOCATION_FROM_PROBE_NAME", probrName);
							} catch (CGHException | IncompleteImportException e1) {
								e1.printStackTrace();
								objLogger.debug("Exception caught");
							}
							avgLR_probeName = Double.NaN;
							threshold = probeThresholdMapFromDB.get(probrName);
						}
						
						RecordSpikeInDetails objRecordSpikeInDetails = new RecordSpikeInDetails();
						objRecordSpikeInDetails.setProbeName(probrName);
						objRecordSpikeInDetails.setIdentifier(key);
						objRecordSpikeInDetails.setGenomicLocation(geneLoc);
						objRecordSpikeInDetails.setLogRatio(avgLR_probeName);
						objRecordSpikeInDetails.setThreshold(threshold);
						recordSpikeInDetailsList.add(objRecordSpikeInDetails);

						// Collects averages only for identifiers in calculatedSpikein. Example:
						// with "A,B", the probes under key "B" are added. A single identifier
						// without a comma is compared as a whole, and a NaN average is added as
						// the text "NaN".
						if(calculatedSpikein != null && calculatedSpikein.contains(",")) {
							String[] splitarray = calculatedSpikein.split(",");
							boolean isContains = false;
							for(String str : splitarray) {
								if(str.equals(key)) {
									isContains = true;
									break;
								}
							}
							
							if(isContains) {
								avglogRatios.add(avgLR_probeName.toString());
							}
						}
						else {
							if(key.equals(calculatedSpikein)) {
								avglogRatios.add(avgLR_probeName.toString());
							}
						}
					}
				});
				
				// Serialized with the explicit list type so the element type is kept in the JSON.
				String jsonVal = JSONUtil.convertObjectToJSON(recordSpikeInDetailsList, typeRef);
				
				Map<String, String> spikeInResultAndLR = new HashMap<String, String>();
				
				Object oSpikeInResult = workSpace
						.get(CytoWorkspaceKeys.SPIKE_IN_RESULT_FOR_WORKFLOW);
				
				// The workflow result is used only when the workspace holds a String, otherwise
				// "NA"; LR is the comma-joined averages, e.g. "0.52,0.61".
				spikeInResultAndLR.put("Result", (oSpikeInResult != null && oSpikeInResult instanceof String) ? String.valueOf(oSpikeInResult) : "NA");
				spikeInResultAndLR.put("LR", String.join(",", avglogRatios));
				
				PersistenceManager.getReference().setValue("Record",
						recordId, "Spike-In",
						new Object[] { recordId, userSpikein, calculatedSpikein, jsonVal,
								JSONUtil.convertObjectToJSON(spikeInResultAndLR)}, null);
				// Cleared so the next record does not pick up this record's workflow result.
				workSpace.set(
						CytoWorkspaceKeys.SPIKE_IN_RESULT_FOR_WORKFLOW, null);
			}else {
				// No user spike-in: stores null user and calculated values, an empty detail list
				// and an "NA" result with empty LR.
				Map<String, String> spikeInResultAndLR = new HashMap<String, String>();
				spikeInResultAndLR.put("Result", "NA");
				spikeInResultAndLR.put("LR", "");
				PersistenceManager.getReference().setValue("Record", recordId, "Spike-In", new Object[] {recordId, null, null, JSONUtil.convertObjectToJSON(recordSpikeInDetailsList, typeRef), JSONUtil.convertObjectToJSON(spikeInResultAndLR)}, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Exception caught");
		}
		// Always reports success; exceptions are only printed and logged at debug level.
		return true;
	}

	/**
	 * For each known probe name, scans the unreplicated probe-name list of every chromosome and
	 * takes the raw log ratios at the positions where the name occurs. The map entry is written
	 * once per chromosome where the probe is found, so a probe found on several chromosomes keeps
	 * only the values from the last of them.
	 */
	private void populateRawLogRatioMap() {
		int startIndex = -1;
		int endIndex = -1;
		List<String> chrNames_s = null;
		try {
			for (String probeName : probeNames) {
				// Loop to get all the chromosomes iteratively and get
				// replicative data
				for (String chrName : microArrayByID.getDesign().getChrNames()) {
					chrNames_s = microArrayByID.getDesign().getUnReplicatedData(
							"ProbeName", chrName);
					startIndex = chrNames_s.indexOf(probeName);
					endIndex = chrNames_s.lastIndexOf(probeName);

					// indexOf and lastIndexOf are either both -1 or both valid, and they are equal
					// exactly when the name occurs once.
					if (startIndex != -1 || endIndex != -1) {
						// Get the probe name index in chromosome
						float[] probeLogRatios = microArrayByID
								.getUnNormalizedLogRatios(chrName, false,
										false, null);
						List<Double> probeLogRatiosList = null;
						if (startIndex == endIndex) {
							probeLogRatiosList = new ArrayList<Double>();
							probeLogRatiosList.add((double) probeLogRatios[startIndex]);
						} else {
							List<Integer> indexes = getIndexesOfProbeName(chrNames_s, probeName);
							probeLogRatiosList = new ArrayList<Double>();
							for(int index : indexes) {
								probeLogRatiosList.add((double) probeLogRatios[index]);
							}
						}
						// Putting the value to a map with probeName as key
						probeLogRatioMap.put(probeName, probeLogRatiosList);
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the whole scan but keeps the probes collected so far.
			e.printStackTrace();
		}
	}

	/**
	 * Returns every position of the name, e.g. [A, B, A] for A gives [0, 2].
	 */
	private List<Integer> getIndexesOfProbeName(List<String> unReplicatedData, String probeName) {
		List<Integer> indexes = new ArrayList<Integer>();
		int i = 0;
		for(String probe : unReplicatedData) {
			if(probeName.equals(probe)) {
				indexes.add(i);
			}
			i++;
		}
		return indexes;
	}
	
	/**
	 * Step 6: Calculate average log ratios for each probe for spike in
	 * calculations
	 * 
	 * @param probeLogRatioMap
	 */
	private void calculateAverageLogRatiosForProbes(
			Map<String, List<Double>> probeLogRatioMap) {

		Iterator<String> iterator = probeLogRatioMap.keySet().iterator();
		while (iterator.hasNext()) {
			String probeName = iterator.next();
			// Lists here always hold at least one value, because a probe is only added to the map
			// when it was found.
			Double average = calculateAverage(probeLogRatioMap.get(probeName));
			averageLogRatioMap.put(probeName, average);
		}
	}

	/**
	 * Step 7: Calculate the median value for the average log ratios obtained
	 * from previous step
	 * 
	 * @param averageLogRatioMap
	 */
	private double calculateMedianOfAverageLogRatios(
			Map<String, Double> averageLogRatioMap) {
		List<Double> averagesList = new ArrayList<Double>();

		Iterator<String> iterator = averageLogRatioMap.keySet().iterator();
		while (iterator.hasNext()) {
			String probeName = iterator.next();
			averagesList.add(averageLogRatioMap.get(probeName));
		}
		// Sort the list
		Collections.sort(averagesList);
		// Return the median of the sorted list
		return getMedian(averagesList.toArray(new Double[] {}));
	}

	/**
	 * Step 8: From each probe average subtract the global median (previous
	 * step) and mark the probes whose absolute difference is greater than the
	 * preset threshold as filtered
	 * 
	 * @param averageLogRatioMap
	 * @param medianAverageLogRatios
	 */
	private void calculateProbeMedianDifferenceForEachProbe(
			Map<String, Double> averageLogRatioMap, double medianAverageLogRatios) {
		Iterator<String> iterator = averageLogRatioMap.keySet().iterator();
		while (iterator.hasNext()) {
			String probeName = iterator.next();
			// Example: average 0.7 and median 0.1 differ by 0.6, which is above 0.45, so the probe
			// is filtered; a difference of exactly 0.45 is not.
			double absoluteValue = averageLogRatioMap.get(probeName)
					- medianAverageLogRatios;
			if (Math.abs(absoluteValue) > spikeinPresetThreshold) {
				filteredProbesMap.put(probeName, true);
			} else {
				filteredProbesMap.put(probeName, false);
			}
		}
	}

	/**
	 * Step 9: Calculate barcode (identifier) for the filtered probes
	 * 
	 * @param filteredProbesMap
	 */
	private void calculateBarcodesForFilteredProbes(
			Map<String, Boolean> filteredProbesMap) {
		Iterator<String> iteratorIc = filteredProbesMap.keySet().iterator();
		while (iteratorIc.hasNext()) {
			String probeName = iteratorIc.next();
			// Unboxes the Boolean; every key was given true or false by whichever strategy ran.
			if (filteredProbesMap.get(probeName))
				filteredProbesList.add(probeName);
		}
	}

	/**
	 * Step 10: Find the barcodes (identifiers) that exist in the database and
	 * whose probe names are exactly the filtered probe names obtained in step
	 * 9. Matching barcodes are reported as the calculated spike-in; if there
	 * is no match, no spike in elements are reported.
	 * 
	 * @param filteredProbesList
	 */
	private void checkIfBarcodeIsPresentInAllProbes(
			List<String> filteredProbesList) {
		Map<String, List<String>> barcodeProbeNamesMap = new LinkedHashMap<String, List<String>>();
		String barcodeProbeNamesMapString = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.SPIKEIN_IDENTIFIER_MAP);
		
		if(barcodeProbeNamesMapString != null && barcodeProbeNamesMapString.length() > 0) {
			// Expected text shape is "ID=probe1,probe2|ID2=probe3", with the probe names trimmed
			// on parsing.
			String[] array = barcodeProbeNamesMapString.split("\\|");
			for(String str : array) {
				List<String> probeNames = new ArrayList<String>();
				String[] stringarray = str.split("=");
				String key = stringarray[0];
				String probeName = stringarray[1];
				StringTokenizer st2 = new StringTokenizer(probeName, ",");
				while (st2.hasMoreTokens()) {
					String probeNameIndi = st2.nextToken().trim();
					probeNames.add(probeNameIndi);
				}
				barcodeProbeNamesMap.put(key, probeNames);
			}
		}
		
		if (barcodeProbeNamesMap.size() == 0) {
			CGHUtil.setProgressMessage(CGHMessages
					.getMessage(CYTOMessageKeys.NO_SPIKEIN_IDENTIFIER_FOUND_MSG),
					3);
			return;
		} else {

			// For each barcode check if barcode exists
			// For each barcode, get its probes then compare elements of its probename with the filteredProbesList
			//If there is a match then highlight otherwise report no spike in elements.
			Set<String> barcodeProbeNamesSet = barcodeProbeNamesMap.keySet();
			Set<String> spikeInSelectedElements = new HashSet<String>();
			
			List<String> listOfKeys = new ArrayList<String>(barcodeProbeNamesSet);
			if (listOfKeys != null && listOfKeys.size() > 0 && barcodeProbeNamesMap.size() > 0) {
				for (String key : listOfKeys) {
					Boolean isProbeNameExists = false;
					try {
						isProbeNameExists = (Boolean) PersistenceManager.getReference().getValue("SpikeIn", null, "FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB", key);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					
					// Identifiers not found in the database are skipped, and so are identifiers
					// whose lookup threw, because the flag stays false.
					if(!isProbeNameExists)
						continue;
					List<String> probesList = barcodeProbeNamesMap.get(key);
					// Exact set match: with filtered [p1, p2], an identifier with [p1, p2]
					// matches, while one with [p1] fails the size check.
					if (probesList != null && probesList.size() == filteredProbesList.size()) {
						boolean isDoubtedSpikeIn = true;
						for(String probeName : probesList) {
							if(!filteredProbesList.contains(probeName)) {
								isDoubtedSpikeIn = false;
								break;
							}
						}
						if(isDoubtedSpikeIn) {
							spikeInSelectedElements.add(key);
						}
					}
				}
			}
			
			if(spikeInSelectedElements.size() > 0) {
				for (String eachSelectedElement : spikeInSelectedElements) {
					calculatedSpikein += (eachSelectedElement + ",");
				}
				// Drops the trailing comma; the order of identifiers follows HashSet iteration, so
				// it is not fixed.
				calculatedSpikein = calculatedSpikein.substring(0, calculatedSpikein.length()-1);
				CGHUtil.setProgressMessage(CGHMessages.getPattern(
						CYTOMessageKeys.SPIKEIN_IDENTIFIER_FOUND_MSG, new String[] { calculatedSpikein }), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages
						.getMessage(CYTOMessageKeys.NO_SPIKEIN_IDENTIFIER_FOUND_MSG),
						3);
			}
		}
	}

	/**
	 * Odd length returns the middle value; even length averages the two middle ones, e.g. [0.1,
	 * 0.2, 0.4, 0.9] gives 0.3.
	 */
	private static double getMedian(Double[] values) {
		int middle = values.length / 2;
		if (values.length % 2 == 1) {
			return values[middle];
		} else {
			return (values[middle - 1] + values[middle]) / 2.0;
		}
	}
	
	/**
	 * Sums in a boxed Double, then divides by the count; e.g. [0.2, 0.4] gives 0.3.
	 */
	private Double calculateAverage(List<Double> probeLogRatios) {
		Double average = 0.0;
		for (Double logRatio : probeLogRatios) {
			average += logRatio;
		}

		return average / probeLogRatios.size();
	}
	
	private void calculateDifferenceBetweenLogRatioAndThreshold(Map<String, Double> averageLogRatioMap, Map<String, Double> probeThresholdMapFromDB) {
		Iterator<Map.Entry<String, Double>> iterator = averageLogRatioMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, Double> entry = iterator.next();
			String key = entry.getKey();
			Double value = entry.getValue();
			
			Double threshold = probeThresholdMapFromDB.get(key);
			
			// Inclusive comparison: an average of 0.5 against a threshold of 0.5 is filtered.
			if(value >= threshold) {
				filteredProbesMap.put(key, true);
			}
			else {
				filteredProbesMap.put(key, false);
			}
		}
	}
	
	private void checkIfBarcodeIsPresentInAllProbes_New(
			List<String> filteredProbesList) {
		Map<String, List<String>> barcodeProbeNamesMap = new LinkedHashMap<String, List<String>>();
		
		List<String> listOfKeys_T = null;
		try {
			// Unlike the median-strategy matcher, identifiers and their probes come from the
			// database rather than the workspace text.
			listOfKeys_T = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		if(listOfKeys_T != null && listOfKeys_T.size() > 0) {
			for(String key : listOfKeys_T) {
				
				List<String> probeNames = null;
				try {
					probeNames = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME", key);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				// Identifiers without probes are left out, since an empty list would otherwise
				// match any filtered set.
				if(probeNames != null && probeNames.size() > 0)
					barcodeProbeNamesMap.put(key, probeNames);
			}
		}
		
		if (barcodeProbeNamesMap.size() == 0) {
			CGHUtil.setProgressMessage(CGHMessages
					.getMessage(CYTOMessageKeys.NO_SPIKEIN_IDENTIFIER_FOUND_MSG),
					3);
			return;
		} else {

			// For each barcode check if barcode exists
			// For each barcode, get its probes then compare elements of its probename with the filteredProbesList
			//If there is a match then highlight otherwise report no spike in elements.
			Set<String> barcodeProbeNamesSet = barcodeProbeNamesMap.keySet();
			Set<String> spikeInSelectedElements = new HashSet<String>();
			
			List<String> listOfKeys = new ArrayList<String>(barcodeProbeNamesSet);
			if (listOfKeys != null && listOfKeys.size() > 0 && barcodeProbeNamesMap.size() > 0) {
				for (String key : listOfKeys) {
					Boolean isProbeNameExists = false;
					try {
						isProbeNameExists = (Boolean) PersistenceManager.getReference().getValue("SpikeIn", null, "FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB", key);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					
					if(!isProbeNameExists)
						continue;
					List<String> probesList = barcodeProbeNamesMap.get(key);
					// No size check, so this is a subset match: with filtered [p1, p2, p3], an
					// identifier with [p1, p2] matches.
					if (probesList != null) {
						boolean isDoubtedSpikeIn = true;
						for(String probeName : probesList) {
							if(!filteredProbesList.contains(probeName)) {
								isDoubtedSpikeIn = false;
								break;
							}
						}
						if(isDoubtedSpikeIn) {
							spikeInSelectedElements.add(key);
						}
					}
				}
			}
			
			if(spikeInSelectedElements.size() > 0) {
				for (String eachSelectedElement : spikeInSelectedElements) {
					calculatedSpikein += (eachSelectedElement + ",");
				}
				calculatedSpikein = calculatedSpikein.substring(0, calculatedSpikein.length()-1);
				CGHUtil.setProgressMessage(CGHMessages.getPattern(
						CYTOMessageKeys.SPIKEIN_IDENTIFIER_FOUND_MSG, new String[] { calculatedSpikein }), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages
						.getMessage(CYTOMessageKeys.NO_SPIKEIN_IDENTIFIER_FOUND_MSG),
						3);
			}
		}
	}
	
	/**
	 * Parses the same workspace text as the median-strategy matcher but keeps only the user and
	 * calculated identifiers. A null text throws inside the try, so the result is an empty map and
	 * the workspace entry is not removed.
	 */
	private Map<String, List<String>> updateProbeDetails(Record record) {
		
		String barcodeProbeNamesMapString = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.SPIKEIN_IDENTIFIER_MAP);
		
		Map<String, List<String>> barcodeProbeNamesMap = new LinkedHashMap<String, List<String>>();
		
		try {
		
			StringTokenizer st = new StringTokenizer(barcodeProbeNamesMapString, "|");
			
			List<String> listCalulatedSpikeIn = new ArrayList<String>();
			
			// A single calculated identifier has no comma and is matched by the equals check below
			// instead.
			if(calculatedSpikein.contains(","))
				listCalulatedSpikeIn.addAll(Arrays.asList(calculatedSpikein.split(",")));
			
			while (st.hasMoreTokens()) {
				List<String> probeNames = new ArrayList<String>();
				String[] stringarray = st.nextToken().split("=");
				String key = stringarray[0];
				String probeName = stringarray[1];
				
				if(key.equals(userSpikein) 
						|| calculatedSpikein.equals(key)
						|| listCalulatedSpikeIn.contains(key)) {				
					// The first entry for an identifier wins; probe names here are split without
					// trimming.
					if(!barcodeProbeNamesMap.containsKey(key)) {
					
						for (String probeNameIndi : probeName.split(",")) {
							probeNames.add(probeNameIndi);
						}
						barcodeProbeNamesMap.put(key, probeNames);
					}
				}
			}			
			
			// Removed after use, so later steps and records do not see this identifier map.
			WorkSpace.getInstance().remove(CytoWorkspaceKeys.SPIKEIN_IDENTIFIER_MAP);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return barcodeProbeNamesMap;
	}
}
