/*
 * Collects the analysis settings of an experimental condition into an ordered label-to-value map
 * for report headers. getHeaderMap fills one LinkedHashMap by calling the per-setting helpers in a
 * fixed order, so iterating the map yields rows in that order; each helper is public and can also
 * be called on its own to add its rows to any map. Labels come from CGHMessages by number, and
 * values are mostly "ON", "OFF", "NONE" or a setting turned into text. Filter rows look up Filter
 * objects by id in the WorkSpace singleton, and the genomic boundary row reads aberration results
 * stored there.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Common ReportHeader class for PDF header and Workflow report header
 *
 */

public class ReportHeader {

	private static Logger objLogger = Logger.getLogger(ReportHeader.class.getName());

	/**
	 * Both optional arguments are null here, so this starts a new map and uses the workspace's
	 * current experimental condition.
	 */
	public static LinkedHashMap<String, String> getHeaderMap(boolean fullReport) {
		return ReportHeader.getHeaderMap(fullReport, null, null);
	}

	/**
	 * Get the header information to be printed. SNP and LOH filter values are
	 * only added for a full report.
	 * 
	 * @param fullReport
	 * @param headerMap
	 * @param ec
	 * @return
	 */
	public static LinkedHashMap<String, String> getHeaderMap(boolean fullReport,
			LinkedHashMap<String, String> headerMap, ExperimentalConditionCGH ec) {
		// A caller may pass an existing map to extend and a specific condition; null for either
		// falls back to a new map or to the condition held by the WorkSpace singleton.
		WorkSpace workSpace = WorkSpace.getInstance();
		if (headerMap == null)
			headerMap = new LinkedHashMap<String, String>();
		if (ec == null)
			ec = (ExperimentalConditionCGH) workSpace.getExperimentalCondition();

		// If no condition is found, every helper below returns without adding a row, except the
		// genomic boundary helper, which does not use the condition.
		ReportHeader.getGenomeBuildHeaderValue(ec, headerMap);
		ReportHeader.getAberrationAlgorithmHeaderValue(ec, headerMap);

		ReportHeader.getGCCorrectionHeaderValue(ec, headerMap);
		ReportHeader.getCentralizationHeaderValue(ec, headerMap);
		ReportHeader.getDipolidCentralizationHeaderValue(ec, headerMap);
		ReportHeader.getManualReassignPeakHeaderValue(ec, headerMap);
		// The SNP rows are built in a separate map and merged, so in a full report they join the
		// order here, between the manual reassign row and the intra-array row.
		if (fullReport) {
			LinkedHashMap<String, String> snpMap = getSNPHeaderMap(ec, false);
			headerMap.putAll(snpMap);
		}
		ReportHeader.getIntraArrayHeaderValue(ec, headerMap);
		ReportHeader.getInterArrayHeaderValue(ec, headerMap);
		ReportHeader.getArrayFilterHeaderValue(ec, headerMap);
		ReportHeader.getMetricSetFilterHeaderValue(ec, headerMap);
		ReportHeader.getAberrationFilterHeaderValue(ec, headerMap);
		ReportHeader.getFeatureFilterHeaderValue(ec, headerMap);
		ReportHeader.getDesignFilterHeaderValue(ec, headerMap);

		// getSNPHeaderMap already added the LOH filter row; a LinkedHashMap keeps the first
		// insertion position when a key is put again, so this call only rewrites that row's value
		// and does not move it.
		if (fullReport) {
			ReportHeader.getLOHFilterHeaderValue(ec, headerMap);
		}

		// 502 is the workspace key of the aberration results
		ReportHeader.getGenomicBoundaryHeadervalue(workSpace.get(502), headerMap);
		return headerMap;
	}

	/**
	 * Builds a standalone map of the ASCN and LOH settings; a null condition gives an empty map.
	 * When a flag is on, its threshold row follows its ON row.
	 */
	public static LinkedHashMap<String, String> getSNPHeaderMap(ExperimentalConditionCGH ec, boolean fullReport) {
		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();

		if (ec != null) {
			// A null Boolean counts as OFF, the same rule the other flag checks in this class use.
			Boolean ascnFlag = ec.getAscnFlag();
			if (ascnFlag != null && ascnFlag) {
				// Concatenating with "" turns the threshold into text; a null reference would
				// appear as "null".
				headerMap.put(CGHMessages.getMessage(31629), "ON");
				headerMap.put(CGHMessages.getMessage(31673),
						ec.getAscnSNPThreshold() + "");
			} else {
				headerMap.put(CGHMessages.getMessage(31629), "OFF");
			}

			Boolean manualReassignPeakFlag =ec.getAscnManuallyReassignFlag();
            if (manualReassignPeakFlag != null && manualReassignPeakFlag) {
                headerMap.put("Manually Reassign Peaks", "ON");
            } else {
                headerMap.put("Manually Reassign Peaks", "OFF");
            }
			
			Boolean lohFlag = ec.getLohFlag();
			if (lohFlag != null && lohFlag) {
				headerMap.put(CGHMessages.getMessage(31628), "ON");
				headerMap.put(CGHMessages.getMessage(31675),
						ec.getLohThreshold() + "");
			} else {
				headerMap.put(CGHMessages.getMessage(31628), "OFF");
			}

			// Adds the LOH filter row to this map as well, so callers that use getSNPHeaderMap
			// alone still get it.
			ReportHeader.getLOHFilterHeaderValue(ec, headerMap);
		}
		return headerMap;
	}

	/**
	 * get Aberration Algorithm Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */

	public static void getAberrationAlgorithmHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		String aberrationType = null;
		String algorithmName = "";
		ArrayList<String> algorithmNameList = new ArrayList<String>();
		if (ec.isAberrationFlag()) {
			CGHMessages.getMessage(6233);
			aberrationType = ec.getAberrationType();
			int abType = 0;

			if (aberrationType != null) {
				try {
					abType = Integer.parseInt(aberrationType);
				} catch (NumberFormatException numberEx) {
					objLogger.fatal(numberEx);
				}
			}

			// Message 5006 holds the algorithm names as a comma-separated list, and the parsed
			// aberration type indexes into it: with names "a,b,c", type "2" selects "c". A missing
			// or non-numeric type leaves the index at 0 and picks the first name.
			String algoNames = CGHMessages.getMessage(5006);
			if (algoNames != null && !algoNames.equals("")) {
				StringTokenizer st = new StringTokenizer(algoNames, ",");
				while (st.hasMoreTokens()) {
					algorithmNameList.add(st.nextToken());
				}
			}
			algorithmName = algorithmNameList.get(abType).toString();
			headerMap.put(CGHMessages.getMessage(6195), algorithmName);

			// Type "4" reports ec.getFdrq() and ec.getNoOfStates() instead of a threshold; every
			// other type, including a null type, gets the threshold row under message 6198.
			if ("4".equalsIgnoreCase(aberrationType)) {
				headerMap.put(CGHMessages.getMessage(31084), ec.getFdrq() + "");
				headerMap.put(CGHMessages.getMessage(31085), ec.getNoOfStates() + "");
			} else {
				headerMap.put(CGHMessages.getMessage(6198),
						ec.getAberrationThresh() + "");
			}
			// Only type "0" adds a window size, under message 6208; GC correction prefixes that
			// label with its own name, so the two rows stay apart.
			if ("0".equalsIgnoreCase(aberrationType)) {
				headerMap.put(CGHMessages.getMessage(6208), ec.getWindowSize() + "");
			}
			// The fuzzy-zero row appears only for types "1" and "2".
			if ("1".equalsIgnoreCase(aberrationType)
					|| "2".equalsIgnoreCase(aberrationType)) {
				Boolean fuzzyZero = ec.isFuzzyZeroFlag();
				if (fuzzyZero != null && fuzzyZero) {
					headerMap.put(CGHMessages.getMessage(21389), "ON");
				} else {
					headerMap.put(CGHMessages.getMessage(21389), "OFF");
				}
			}
		}
	}

	public static void getIntraArrayHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		Boolean intraArrayFlag = ec.isIntraArrayFlag();
		if (intraArrayFlag != null && intraArrayFlag) {
			// The intra- and inter-array rows share label 6070 and differ only by the suffix in
			// parentheses, which keeps their keys distinct.
			headerMap.put(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + ")", "ON");
		} else {
			headerMap.put(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + ")", "OFF");
		}
	}

	public static void getInterArrayHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		Boolean interArrayFlag = ec.isInterArrayFlag();
		if (interArrayFlag != null && interArrayFlag) {
			headerMap.put(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6132) + ")", "ON");
			// The attribute value ends with a newline, which becomes part of the printed value.
			headerMap.put(
					CGHMessages.getMessage(6132)
							+ " "
							+ CGHMessages.getMessage(6124),
					ec.getInterArrayAttribute().toString() + "\n");
		} else {
			headerMap.put(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6132) + ")", "OFF");
		}
	}

	public static void getGenomeBuildHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		String genomeBuild = null;
		genomeBuild = ec.getGenomeBuild();
		// The row is added even when the build is null, so a non-null condition always yields a
		// genome build row.
		headerMap.put(CGHMessages.getMessage(6115), genomeBuild);
	}

	/**
	 * get GCCorrection Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getGCCorrectionHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		Boolean gcCorrectionFlag = ec.getGcCorrectionFlag();
		if (gcCorrectionFlag != null && gcCorrectionFlag) {
			headerMap.put(CGHMessages.getMessage(31633), "ON");
			// The window size row is added only while correction is ON.
			headerMap.put(CGHMessages.getMessage(31633) + " "
					+ CGHMessages.getMessage(6208), ec.getGcCorrectionWinSize()
					.toString());
		} else {
			headerMap.put(CGHMessages.getMessage(31633), "OFF");
		}
	}

	/**
	 * get Centralization Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getCentralizationHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		Boolean centralizationFlag = ec.isCentralizationFlag();
		if (centralizationFlag != null && centralizationFlag) {
			headerMap.put(CGHMessages.getMessage(12501), "ON");

			// Bin size and threshold rows are prefixed with the 12501 label, so the threshold key
			// here stays distinct from the plain 6198 threshold key the aberration helper adds.
			headerMap.put(CGHMessages.getMessage(12501) + " "
					+ CGHMessages.getMessage(21352),
					ec.getCentralizationBinSize() + "");
			headerMap.put(CGHMessages.getMessage(12501) + " "
					+ CGHMessages.getMessage(6198),
					ec.getCentralizationThresh() + "");
		} else {
			headerMap.put(CGHMessages.getMessage(12501), "OFF");
		}
	}
	
	/**
	 * get Diploid Centralization Header Value
	 * @param ec
	 * @param headerMap
	 */
	public static void getDipolidCentralizationHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		Boolean diploidCentralizationFlag = ec.isDiploidCentralizationFlag();
		if (diploidCentralizationFlag != null && diploidCentralizationFlag) {
			headerMap.put(CGHMessages.getMessage(31892), "ON");
		} else {
			headerMap.put(CGHMessages.getMessage(31892), "OFF");
		}
	}
	
	/**
	 * get Aberration Filter Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getAberrationFilterHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		WorkSpace artWorkSpace = WorkSpace.getInstance();
		Boolean abrFilterFlag;
		abrFilterFlag = ec.getAbrFilterFlag();
		// A flag that is on but whose filter id is not found among the workspace filters gives
		// "NONE", the same text as a flag that is off. The array, feature, design, metric set and
		// LOH helpers follow the same pattern.
		if (abrFilterFlag != null && abrFilterFlag) {
			Filter aberrationFilter = artWorkSpace.getFilters().getFilterById(ec.getAbrFilterId());
			if (aberrationFilter != null) {
				String filterInfo = aberrationFilter.getFilterInfo();
				headerMap.put(CGHMessages.getMessage(5132), filterInfo);
			} else
				headerMap.put(CGHMessages.getMessage(5132), "NONE");
		} else {
			headerMap.put(CGHMessages.getMessage(5132), "NONE");
		}
	}

	/**
	 * get Array Filter Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getArrayFilterHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		WorkSpace artWorkSpace = WorkSpace.getInstance();
		Boolean arrayFilterFlag = ec.getArrayFilterFlag();
		if (arrayFilterFlag != null && arrayFilterFlag) {
			Filter arrayFilter = artWorkSpace.getFilters().getFilterById(ec.getArrayFilterId());
			if (arrayFilter != null) {
				String filterInfo = arrayFilter.getFilterInfo();
				headerMap.put(CGHMessages.getMessage(5100), filterInfo);
			} else
				headerMap.put(CGHMessages.getMessage(5100), "NONE");
		} else {
			headerMap.put(CGHMessages.getMessage(5100), "NONE");
		}
	}

	/**
	 * get Feature Filter Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getFeatureFilterHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		WorkSpace artWorkSpace = WorkSpace.getInstance();
		Boolean featureFilterFlag = ec.getFeatureFilterFlag();
		if (featureFilterFlag != null && featureFilterFlag) {
			Filter featureFilter = artWorkSpace.getFilters().getFilterById(ec.getFeatureFilterId());
			if (featureFilter != null) {
				String filterInfo = featureFilter.getFilterInfo();
				headerMap.put(CGHMessages.getMessage(6107), filterInfo);
			} else {
				headerMap.put(CGHMessages.getMessage(6107), "NONE");
			}
		} else {
			headerMap.put(CGHMessages.getMessage(6107), "NONE");
		}
	}

	/**
	 * get Design Filter Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getDesignFilterHeaderValue(ExperimentalConditionCGH ec, LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		WorkSpace artWorkSpace = WorkSpace.getInstance();
		Boolean desFilterFlag = ec.getDesFilterFlag();
		if (desFilterFlag != null && desFilterFlag) {
			Filter desFilter = artWorkSpace.getFilters().getFilterById(ec.getDesFilterId());
			if (desFilter != null) {
				String filterInfo = desFilter.getFilterInfo();
				headerMap.put(CGHMessages.getMessage(31166), filterInfo);
			} else
				headerMap.put(CGHMessages.getMessage(31166), "NONE");
		} else {
			headerMap.put(CGHMessages.getMessage(31166), "NONE");
		}
	}

	/**
	 * get Metric Set Filter Header Value
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getMetricSetFilterHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		// Outside RDBMS persistence no metric set row is added at all, not even "NONE".
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			WorkSpace artWorkSpace = WorkSpace.getInstance();
			Boolean metricSetFilterFlag = ec.isMetricSetFilterFlag();
			if (metricSetFilterFlag != null && metricSetFilterFlag) {
				Filter metricSetFilter = artWorkSpace.getFilters().getFilterById(ec.getMetricSetFilterId());
				if (metricSetFilter != null) {
					String filterInfo = metricSetFilter.getFilterInfo();
					// The filter info goes through getMetricSets so that long metric set names are
					// wrapped.
					headerMap.put(CGHMessages.getMessage(31215), ReportHeader.getMetricSets(filterInfo));
				} else {
					headerMap.put(CGHMessages.getMessage(31215), "NONE");
				}
			} else {
				headerMap.put(CGHMessages.getMessage(31215), "NONE");
			}
		}
	}

	/**
	 * Wraps metric set names longer than 24 characters onto a new line.
	 * 
	 * @param filterInfo
	 * @return the wrapped filter info, or the original if nothing was wrapped
	 */
	private static String getMetricSets(String filterInfo) {
		try {
			StringBuffer fInfo = new StringBuffer();

			// Splitting on a single space means consecutive spaces give empty tokens, and these
			// are appended unchanged.
			String[] metricSets = filterInfo.split(" ");
			boolean longMetric = false;
			for (String metricSet : metricSets) {
				// A name longer than 24 characters is broken after its 24th character: a
				// 30-character name becomes its first 24 characters, a newline, then the last 6.
				if (metricSet != null && metricSet.length() > 24) {
					longMetric = true;
					fInfo.append(metricSet.substring(0, 24));
					fInfo.append("\n");
					fInfo.append(metricSet.substring(24));
				} else {
					fInfo.append(metricSet);
				}
				// Every token, including the last, is followed by a space, so a wrapped result
				// ends with one.
				fInfo.append(" ");
			}
			// When no name needed wrapping, the input is returned as it came and the rebuilt
			// string is discarded.
			if (longMetric == false)
				return filterInfo;
			else
				return fInfo.toString();
		} catch (Exception ex) {
			// Any failure, such as a null filterInfo, is logged, and the input is returned as it
			// came.
			objLogger.error("Error while wrapping metric set");
		}

		return filterInfo;

	}
	
	/**
	 * get Header for LOH Filter
	 * 
	 * @param ec
	 * @param headerMap
	 */
	public static void getLOHFilterHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		WorkSpace artWorkSpace = WorkSpace.getInstance();
		Boolean lohFilterFlag = ec.getLOHFilterFlag();
		if (lohFilterFlag != null && lohFilterFlag) {
			Filter lohFilter = artWorkSpace.getFilters().getFilterById(ec.getLOHFilterId());
			if (lohFilter != null) {
				String filterInfo = lohFilter.getFilterInfo();
				headerMap.put(CGHMessages.getMessage(31843), filterInfo);
			} else
				headerMap.put(CGHMessages.getMessage(31843), "NONE");
		} else {
			headerMap.put(CGHMessages.getMessage(31843), "NONE");
		}
	}

	public static void getManualReassignPeakHeaderValue(ExperimentalConditionCGH ec,
			LinkedHashMap<String, String> headerMap) {
		if (ec == null || headerMap == null)
			return;
		// In workflow mode this row is left out.
		if (!CGHUtil.isWorkflowMode()) {
			Boolean manualReassignPeakFlag = ec.getAscnManuallyReassignFlag();
			if (manualReassignPeakFlag != null && manualReassignPeakFlag) {
				headerMap.put(CGHMessages.getMessage(31674), "ON");
			} else {
				headerMap.put(CGHMessages.getMessage(31674), "OFF");
			}
		}
	}

	/**
	 * The object is the workspace entry passed by getHeaderMap and is cast to AberrationResults. A
	 * null entry, or a null or empty fence track name, gives OFF; only a named track adds the
	 * second row carrying that name.
	 */
	public static void getGenomicBoundaryHeadervalue(Object aberrationResults,
			LinkedHashMap<String, String> headerMap) {
		String fenceTrackName;

		if (aberrationResults != null) {
			fenceTrackName = ((AberrationResults) aberrationResults).getFenceTrackName();
			if (fenceTrackName != null && fenceTrackName.length() > 0) {
				headerMap.put(CGHMessages.getMessage(32008), "ON");
				headerMap.put(CGHMessages.getMessage(32009),
						fenceTrackName);
			} else {
				headerMap.put(CGHMessages.getMessage(32008), "OFF");
			}
		} else {
			headerMap.put(CGHMessages.getMessage(32008), "OFF");
		}
	}

}
