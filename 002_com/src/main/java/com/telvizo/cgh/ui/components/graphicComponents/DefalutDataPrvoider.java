/*
 * Presents the single record from getRecord() as one design holding one array, so design and
 * sample indexes are mostly ignored. Record-level data such as the design, array, log ratios and
 * z-score flags come straight from that record. Aberration results are found in the workspace
 * AberrationResults under ABERRATION_RESULTS, first by design ID and then by array ID. Interval
 * lists are fetched from the persistence layer by record ID.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This data provider implementation serves the data of a single record
 * as one design with one array.
 */
public class DefalutDataPrvoider extends AbstractDataProvider {

	private static Logger objLogger = Logger
			.getLogger(DefalutDataPrvoider.class.getName());

	@Override
	public boolean isAnyResultSelected() {
		// A selection exists exactly when there is a record.
		return getRecord() != null;
	}

	@Override
	public int getDesignCount() {
		return 1;
	}

	@Override
	public int getArrayCount(int designIndex) {
		return 1;
	}

	@Override
	public Design getDesign(int designIndex) {
		return getRecord().getDesign();
	}

	@Override
	public String getDesignID(int designIndex) {
		return getRecord().getDesignId();
	}

	@Override
	public IMicroArray getArray(int designIndex, int sampleIndex) {
		return getRecord().getMicroArray();
	}

	private Result[] getResultForDesign(int designIndex) {
		AberrationResults results = (AberrationResults) ws
				.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		String designIDStr;
		try {
			// A missing design returns before the ID lookup. A missing AberrationResults entry or
			// record throws inside the try and ends as null.
			if (this.getDesign(designIndex) == null) {
				return null;
			}
			designIDStr = this.getDesignID(designIndex);
			return results.getSelectedResultForDesign(designIDStr);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public DesignInfo getDesignInfo(int designIndex) {

		return getRecord().getDesignInfo();
	}

	@Override
	public float[] getInputValueForChr(int designIndex, int sampleIndex,
			int chrIndex) {
		Record any = getRecord();
		try {
			// The chromosome index is turned into a name through the design's chromosome names.
			// The log ratios are normalized with the record's own normalization.
			return any.getMicroArray().getLogRatios(
					getChrNames(designIndex)[chrIndex],
					any.getRecordNormalization());
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public float[] getInputValueForChr(int designIndex, int sampleIndex,
			String chrName) {
		Record any = getRecord();
		try {
			return any.getMicroArray().getLogRatios(chrName,
					any.getRecordNormalization());
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getAberrationType(int designIndex, int sampleIndex) {
		// One workspace value serves as the aberration type for every sample, read through
		// toString.
		return ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
	}

	@Override
	public float[] getAberrationResultForChr(int designIndex, int sampleIndex,
			String chrName) {

		// indexOf gives -1 for a name that is not among the record's chromosomes, and that -1 is
		// passed to the record as it is.
		List list = Arrays.asList(getRecord().getChrNames());
		return getRecord().getAberrationResultForChr(list.indexOf(chrName));
	}

	@Override
	public boolean[][] getFilterFlag(int designIndex, int sampleIndex) {
		try {
			return getRecord().getZScoreFilterFlags();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AberrantInterval[] getAberrantIntervals(int designIndex,
			int sampleIndex, String chr) {
		Result cytoData = getResult(designIndex, sampleIndex);
		try {
			// Nested intervals come from the matched result. A null result, or one that is not an
			// AberrationResult, throws here and yields null.
			return ((AberrationResult) cytoData).getNestedAberrantIntervals(chr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Interval[] getSNPIntervals(int designIndex, int sampleIndex,
			String chr) {
		Result cytoData = getResult(designIndex, sampleIndex);
		try {
			List lph = ((AberrationResult) cytoData).getSnpResult()
					.get_LOH_Interval(chr, true, true);
			// A null list becomes an empty array, so no intervals (empty) stays distinct from a
			// failure (null).
			if (lph == null) {
				return new Interval[0];
			}
			return (Interval[]) ((ArrayList) lph).toArray(new Interval[0]);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Result getResult(int designIndex, int sampleIndex) {

		String arrayID = getArrayID(designIndex, sampleIndex);
		Result res = null;
		Result[] resArray = getResultForDesign(designIndex);

		try {
			// The array is scanned in order and the first result whose array ID matches wins. If
			// none matches, res stays null; if resArray is null, the exception is logged and null
			// is returned.
			for (int i = 0; i < resArray.length; i++) {
				if (resArray[i].getArrayID().equals(arrayID)) {
					res = resArray[i];
					break;
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public List<MSTInterval> getIntervals(boolean bTriagedIntervalsOnly,boolean bLOHOnly,int intervalId) {
		try {
			Object[] parameterObject = new Object[3];
			parameterObject[0] = getRecord().getRecordId();
			parameterObject[1] = intervalId;
			// The query parameters are the record ID, the interval ID and a status filter:
			// "1,2,3,4" when only triaged intervals are wanted, otherwise "0".
			parameterObject[2] = bTriagedIntervalsOnly ? "1,2,3,4" : "0";
			List intervalsList = null;

			intervalsList = (List) PersistenceManager.getReference().getValue(
					"Record", getRecord().getRecordId(),
					"MSV_INTERVAL", parameterObject);
			return intervalsList;
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public double getMaxAscnValue(String scale) {
		AberrationResults results = (AberrationResults) ws
				.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		// The maximum over all results is computed by AberrationResults itself.
		return results.getMaxAscnValue(scale);
	}

	@Override
	public float[] getZScoreResultForChr(String chrName) {
		return getRecord().getChrWiseZScoreData(chrName);
	}

	public Record getRecord(int currentDesignIndex, int arrayIndex) {
		// Both indexes are ignored because this provider holds a single record.
		return getRecord();
	}

	@Override
	public RecordNormalization getRecordNormalization(int currentDesignIndex,
			int arrayIndex) {
		return getRecord().getRecordNormalization();
	}
}
