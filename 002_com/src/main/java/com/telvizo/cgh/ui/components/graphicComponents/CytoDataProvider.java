/*
 * Serves result views from the workspace entry under DESIGN_RECORD_MAP. That entry is read as a
 * list holding one inner list of Record objects per design, indexed by sample. Most accessors
 * reach a Record through getRecord or getRecordListAtDesign and then forward to it or to its
 * aberration result. The design ID and design info come from the first record in a design's list,
 * and the Design itself is looked up by that ID among the workspace designs. Most failures,
 * including bad indexes and missing entries, are logged, printed and turned into null, 0 or false
 * rather than thrown.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides data for the result views. This class fetches the data
 * from workspace.
 */

public class CytoDataProvider extends AbstractDataProvider {

	private static Logger objLogger = Logger.getLogger(CytoDataProvider.class
			.getName());

	@Override
	public boolean isAnyResultSelected() {
		// Only the existence of the workspace list is checked, so an empty list still counts as a
		// selection.
		List records = (List) ws.get(CytoWorkspaceKeys.DESIGN_RECORD_MAP);
		try {
			if (null != records)
				return true;
			return false;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public Design getDesign(int i) {
		try {
			// The index is first turned into the design ID of that design's first record, and then
			// into a Design through the private lookup by ID; if either step finds nothing, the
			// result is null.
			return getDesign(getDesignID(i));
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getDesignCount() {
		try {
			// Counts the inner lists, one per design. A missing workspace entry throws
			// NullPointerException here, which is logged and reported as 0.
			return ((List) ws.get(CytoWorkspaceKeys.DESIGN_RECORD_MAP)).size();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getDesignID(int designIndex) {
		try {
			List cytoDataList = getRecordListAtDesign(designIndex);
			// A design with no records has no ID to read, so null is returned. The first record
			// stands for every record in the design's list.
			if (null != cytoDataList && cytoDataList.size() > 0) {
				return ((Record) cytoDataList.get(0)).getDesignId();
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DesignInfo getDesignInfo(int designIndex) {
		try {
			List cytoDataList = getRecordListAtDesign(designIndex);
			if (null != cytoDataList && cytoDataList.size() > 0) {
				return ((Record) cytoDataList.get(0)).getDesignInfo();
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public IMicroArray getArray(int designIndex, int sampleIndex) {

		try {
			// getRecord returns null for a bad index, so this dereference throws and the catch
			// turns it into a null array.
			Record anyData = getRecord(designIndex, sampleIndex);
			return anyData.getMicroArray();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int getArrayCount(int designIndex) {
		try {
			// A null list from getRecordListAtDesign throws NullPointerException here, which is
			// logged and reported as 0 arrays.
			return getRecordListAtDesign(designIndex).size();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public float[] getInputValueForChr(int designIndex, int sampleIndex,
			int chrIndex) {
		try {
			Record cytoData = getRecord(designIndex, sampleIndex);
			return cytoData.getAberrationResult().getInputValueForChr(chrIndex);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public float[] getInputValueForChr(int designIndex, int sampleIndex,
			String chrName) {
		try {
			Record cytoData = getRecord(designIndex, sampleIndex);
			return cytoData.getAberrationResult().getInputValueForChr(chrName);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Use this method to access the List of data records stored associated with
	 * the Design at given index
	 * 
	 * @param designIndex
	 * @return List<Record>
	 */
	private List<Record> getRecordListAtDesign(int designIndex) {
		try {
			// An out-of-range designIndex raises IndexOutOfBoundsException, which is caught so
			// that callers see null.
			return ((List) ((List) ws.get(CytoWorkspaceKeys.DESIGN_RECORD_MAP))
					.get(designIndex));
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Use this method to access the data stored for the Design and Sample at
	 * given index
	 * 
	 * @param designIndex
	 * @param sampleIndex
	 * @return record
	 */
	public Record getRecord(int designIndex, int sampleIndex) {
		try {
			List dataList = (List) ((List) ws
					.get(CytoWorkspaceKeys.DESIGN_RECORD_MAP))
					.get(designIndex);
			// The size check does not bound sampleIndex. For example, sampleIndex 3 on a
			// two-record list throws IndexOutOfBoundsException, and the catch turns it into null.
			if (dataList != null && dataList.size() > 0)
				return (Record) dataList.get(sampleIndex);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	private Design getDesign(String designIDStr) {
		try {
			return ws.getDesigns().getDesignById(designIDStr);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getAberrationType(int designIndex, int sampleIndex) {
		// getRecord does not throw, so it can be called outside the try. A null record makes
		// getStatType throw, which is printed but not logged, and null is returned.
		Record anyData = getRecord(designIndex, sampleIndex);
		String statType = null;
		try {
			statType = anyData.getStatType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statType;
	}

	@Override
	public float[] getAberrationResultForChr(int designIndex, int sampleIndex,
			String chrName) {
		try {
			Design design = getDesign(designIndex);
			// A result of -1 means the design has no chromosome with this name, so no record
			// lookup happens. Otherwise the record is indexed by the design's chromosome order.
			int index = design.getIndex4Chromosome(chrName);
			if (index == -1) {
				return null;
			}
			Record anyData = getRecord(designIndex, sampleIndex);
			return anyData.getAberrationResultForChr(index);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean[][] getFilterFlag(int designIndex, int sampleIndex) {
		try {
			Record anyData = getRecord(designIndex, sampleIndex);
			return anyData.getFilterFlag();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AberrantInterval[] getAberrantIntervals(int designIndex,
			int sampleIndex, String chr) {
		Record anyData = getRecord(designIndex, sampleIndex);
		try {
			// A null record from getRecord makes this call throw, and the catch logs it and yields
			// null.
			return anyData.getAberrantIntervals(chr, false);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Interval[] getSNPIntervals(int designIndex, int sampleIndex,
			String chr) {
		Record anyData = getRecord(designIndex, sampleIndex);
		try {
			return anyData.getSNPIntervals(chr, false);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Result getResult(int designIndex, int sampleIndex) {
		Record cytoData = getRecord(designIndex, sampleIndex);
		try {
			return cytoData.getAberrationResult();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<MSTInterval> getIntervals(boolean bTriagedIntervalsOnly,boolean bLOHOnly,int intervalId) {
		return null;
	}

	@Override
	public double getMaxAscnValue(String scale) {

		// Stays -1 when no record holds a maximum for this scale. For records holding maxima 2.5
		// and 4.0 for the scale, across any designs, the scan over every record of every design
		// returns 4.0.
		double maxValue = -1;
		List parList = (List) ws.get(CytoWorkspaceKeys.DESIGN_RECORD_MAP);
		if (parList != null && parList.size() > 0) {
			for (Iterator itr = parList.iterator(); itr.hasNext();) {
				List list = (List) itr.next();
				for (int i = 0; i < list.size(); i++) {

					Record cData = (Record) list.get(i);
					SNPResult snpResult = cData.getAberrationResult()
							.getSnpResult();
					if (snpResult != null) {
						LinkedHashMap cnMaxLinkedHashmap = snpResult
								.get_CN_Max_For_Scale();
						if (cnMaxLinkedHashmap != null) {

							Float tempValueFloat = (Float) cnMaxLinkedHashmap
									.get(scale);

							if (tempValueFloat != null) {
								// The stored Float is widened to double so it can be compared with
								// the running maximum.
								double tempValue = tempValueFloat.floatValue();

								if (tempValue > maxValue)
									maxValue = tempValue;
							}
						}
					}

				}

			}

		}

		return maxValue;
	}

	@Override
	public float[] getZScoreResultForChr(String chrName) {
		return null;
	}

	@Override
	public RecordNormalization getRecordNormalization(int currentDesignIndex,
			int arrayIndex) {
		Record record = getRecord(currentDesignIndex, arrayIndex);
		// Unlike most accessors here, a missing record is handled by this null check rather than
		// by a caught exception.
		return record != null ? record.getRecordNormalization() : null;
	}
}
