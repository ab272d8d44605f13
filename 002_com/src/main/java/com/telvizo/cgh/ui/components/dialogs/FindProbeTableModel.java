package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Table model for the probes of one chromosome interval. Data is stored column-major, as
 * mData[column][row], and every column array has the same length.
 */
public class FindProbeTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(FindProbeTableModel.class
			.getName());
	private String[] mColumnNames;
	MicroArray array;
	String chrName;
	int intervalStart;
	int intervalStop;
	int intervalStartIndex = -1;
	int intervalStopIndex = -1;
	int tableStartIndex = -1;
	int tableStopIndex = -1;
	int numberOfProbeInTable = 0;
	public int numberOfCGHProbeInInterval = 0;
	public int numberOfSNPProbeInInterval = 0;
	float meanLogRation = 0.0F;
	protected Object[][] mData;
	/**
	 * Double.NEGATIVE_INFINITY means no mean has been computed yet. setValue resets it to this
	 * before each calculation.
	 */
	double meanLogRatio = Double.NEGATIVE_INFINITY;
	private Design design = null;
	private com.telvizo.cgh.dal.entity.Record record = null;
	private RecordNormalization recordNormalization = null;
	private LightTriageInterval interval = null;

	/**
	 * Constructor that builds the model using the passed in design and array
	 * and the record currently selected in the stacked triage view
	 */
	public FindProbeTableModel(Design design, MicroArray array) {
		this.array = array;
		this.design = design;
		// The record is taken from the stacked triage selection once, at construction. Later
		// selection changes do not affect normalization or genotype lookups.
		record = StackedTriageView.getInstance().getStackedMediator()
				.getSelectedRecord();
		recordNormalization = record.getRecordNormalization();
	}

	/**
	 * Returns the number of columns in the table model
	 * 
	 * @return int column count
	 */
	public int getColumnCount() {
		// This is the number of column arrays, which is always 4 after a calculation. It throws if
		// setValue has never calculated anything.
		return mData.length;
	}

	/**
	 * Returns the number of rows in the table model using the first column to
	 * do so
	 * 
	 * @return int row count
	 */
	public int getRowCount() {
		int rowCount = 0;

		// make sure the data is in place
		if (mData != null && mData.length > 0 && mData[0] != null) {
			rowCount = mData[0].length;// give pointer to first array's length
		}

		return rowCount;
	}

	/**
	 * Returns the column name at the requested location
	 * 
	 * @param columnIndex
	 *            index of the column
	 * 
	 * @return String representing the column name
	 */
	public String getColumnName(int columnIndex) {
		return mColumnNames[columnIndex];
	}

	/**
	 * Gets the column index location based on the column header name passed in
	 * 
	 * @param columnName
	 *            String representing the column name
	 * 
	 * @return int column location based on the requested column
	 */
	public int getColumn(String columnName) {
		for (int i = 0; i < mColumnNames.length; i++) {
			if (mColumnNames[i].equals(columnName))
				return i;
		}
		return -1;
	}

	/**
	 * Returns the value at the requested row/column location
	 * 
	 * @param rowIndex
	 *            int index of the row
	 * @param columnIndex
	 *            int index of the column
	 * 
	 * @return Object at the requested location
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			// The indexes are swapped because storage is column-major.
			Object value = mData[columnIndex][rowIndex];
			// Null, blank and "NaN" cells display as a single space. For example, an excluded
			// probe's Float.NaN log ratio shows as blank.
			if ((value == null) || (value.toString().trim().length() < 1)
					|| value.toString().equals("NaN")) {
				value = " ";
			}
			return value;
		} catch (ArrayIndexOutOfBoundsException ae) {
			// A row or column outside the data reads as null instead of throwing.
			return null;
		}
	}

	/**
	 * Returns the class that represents the data type of the column being
	 * requested. Grabs the first row's object with the requested column to
	 * determine the class type. Null is treated as a String.
	 * 
	 * @param columnIndex
	 *            int index of the column
	 * 
	 * @return Class representing the data type of this column
	 */
	public Class<? extends Object> getColumnClass(int columnIndex) {
		// The column type comes from row 0, so it depends on the first row's value.
		Object value = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
		return value == null ? String.class : value.getClass();
	}

	/**
	 * Determines if the given cell is editable. No cell of this model is
	 * editable.
	 * 
	 * @param rowIndex
	 *            int index of the row
	 * @param columnIndex
	 *            int index of the column
	 * 
	 * @return boolean always false
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Does nothing, the model is read-only.
	 * 
	 * @param value
	 *            Object value to set
	 * @param rowIndex
	 *            index of the row
	 * @param columnIndex
	 *            index of the column
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {

	}

	/**
	 * Returns the first row whose value in the given column equals the given
	 * value, or 0 if there is none.
	 */
	public int getRow(Object aValue, int colIndex) {
		int rowCount = getRowCount();
		for (int r = 0; r < rowCount; r++) {
			if (aValue.equals(getValueAt(r, colIndex))) {
				return r;
			}
		}
		// A miss also returns 0, so it cannot be told apart from a match in the first row.
		return 0;
	}

	/**
	 * Runs the CGH pass and then the SNP pass. Both rebuild mColumnNames, mData and the
	 * interval/table indexes, so afterwards the table holds the SNP layout. The CGH results
	 * survive only in numberOfCGHProbeInInterval and meanLogRatio, which the SNP pass does not
	 * touch.
	 */
	public synchronized void setValue(LightTriageInterval interval,
			String chromosome, int start, int stop, int recordNumber) {
		this.interval = interval;
		meanLogRatio = Double.NEGATIVE_INFINITY;

		chrName = chromosome;
		intervalStart = start;
		intervalStop = stop;

		// A start and stop of -1 mark "no interval". In that case the previous table data is left
		// unchanged.
		if (intervalStart == -1 && intervalStop == -1)
			return;
		// CGH Data
		calculateForCGHInterval();
		// SNP Data
		calculateForSNPInterval();
	}

	private void calculateForSNPInterval() {
		intervalStartIndex = -1;
		intervalStopIndex = -1;
		tableStartIndex = -1;
		tableStopIndex = -1;

		numberOfProbeInTable = 0;
		numberOfSNPProbeInInterval = 0;
		// setup columns and create column-oriented data structure
		mColumnNames = new String[4];
		mColumnNames[0] = CGHMessages.getMessage(CYTOMessageKeys.SNP_ID);
		mColumnNames[1] = CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME);
		mColumnNames[2] = CGHMessages.getMessage(31641);
		mColumnNames[3] = CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE);

		// The column arrays stay null until the probe count is known. If the design is not a
		// DesignWrapper, they stay null and the table has zero rows.
		mData = new Object[mColumnNames.length][];
		if (design instanceof DesignWrapper) {
			boolean isReplicateOn = recordNormalization.isReplicateOn();
			DesignWrapper dWrapper = (DesignWrapper) design;
			MicroArrayWrapper mWrapper = (MicroArrayWrapper) array;
			// Start, ProbeName and SNPId are parallel lists: the same index refers to the same
			// probe. The genotype and log-ratio lists are read with that same index.
			ArrayList start = dWrapper.getDataWithDoublyCutOptions("Start",
					chrName, null, 0, isReplicateOn);
			if (start != null) {
				ArrayList probname = dWrapper.getDataWithDoublyCutOptions(
						"ProbeName", chrName, null, 0, isReplicateOn);
				ArrayList snpId = dWrapper.getDataWithDoublyCutOptions("SNPId",
						chrName, null, 0, isReplicateOn);

				// get SNP Genotype data
				ArrayList intstart = new ArrayList();
				for (int i = 0; i < start.size(); i++)
					intstart.add(Integer.parseInt((String) start.get(i)));
				SNPResult soReturn = record.getAberrationResult().getSnpResult();
				ArrayList genotypeList = null;
				if (soReturn != null)
					genotypeList = soReturn.get_ASCN_Genotypes(chrName);
				ArrayList snp = mWrapper.getOrderSnpData("LogRatio", chrName,
						recordNormalization);

				// Without genotypes the SNP table keeps four null columns, and
				// numberOfSNPProbeInInterval stays 0.
				if (genotypeList == null || genotypeList.size() == 0)
					return;// genotype data not available

				// determine interval start and stop index and the first table
				// row
				int firstTableIndex = findIntervalStartStopIndex(interval,
						intstart, intstart);
				// initialize arrays
				for (int i = 0; i < mData.length; i++)
					mData[i] = new Object[numberOfProbeInTable];

				if (numberOfProbeInTable > 0) {
					int actual_probecount = firstTableIndex;
					String genotype = null;
					Float sd = null;
					int excluded_probecounter = 0;
					for (int i = 0; i < numberOfProbeInTable; i++) {
						mData[0][i] = snpId.get(actual_probecount);
						mData[1][i] = probname.get(actual_probecount);
						mData[2][i] = intstart.get(actual_probecount);

						genotype = (String) genotypeList
								.get(actual_probecount);
						// A missing or empty genotype is shown as "NN".
						if (genotype != null && !genotype.equals(""))
							mData[3][i] = genotype;
						else
							mData[3][i] = "NN";
						// The interval is the half-open index range [intervalStartIndex,
						// intervalStopIndex). tableStartIndex marks the first table row inside it,
						// and tableStopIndex marks the first row after it.
						if (actual_probecount >= intervalStartIndex
								&& actual_probecount < intervalStopIndex) {
							if (tableStartIndex == -1)
								tableStartIndex = i;
							sd = (Float) snp.get(actual_probecount);
							// A probe in the interval is not counted if its log ratio is NaN or
							// its genotype is "NN".
							if (sd != null
									&& (Float.isNaN((float) ((double) (sd.floatValue()))) || (mData[3][i] != null && mData[3][i]
											.equals("NN")))) {
								// we reduce the no of probes in interval which
								// are having a NaN log ratio or NN as Genotype
								excluded_probecounter++;
							}
						} else {
							if (tableStartIndex != -1 && tableStopIndex == -1)
								tableStopIndex = i;
						}
						actual_probecount++;
					}
					// If the interval runs to the last table row, the exclusive stop becomes the
					// table length.
					if (tableStartIndex != -1 && tableStopIndex == -1)
						tableStopIndex = numberOfProbeInTable;
					// Example: indexes 10 to 20 with 2 excluded probes give a count of 8.
					numberOfSNPProbeInInterval = intervalStopIndex
							- intervalStartIndex - excluded_probecounter;

				}
			}
		}
	}

	private void calculateForCGHInterval() {
		intervalStartIndex = -1;
		intervalStopIndex = -1;
		tableStartIndex = -1;
		tableStopIndex = -1;

		numberOfProbeInTable = 0;
		numberOfCGHProbeInInterval = 0;

		// setup columns and create column-oriented data structure
		mColumnNames = new String[4];
		mColumnNames[0] = CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME);
		mColumnNames[1] = CGHMessages.getMessage(CYTOMessageKeys.START);
		mColumnNames[2] = CGHMessages.getMessage(CYTOMessageKeys.STOP);
		mColumnNames[3] = CGHMessages.getMessage(31092);

		mData = new Object[mColumnNames.length][];

		// Any failure while choosing the algorithm falls back to the plain mean, called with an
		// empty method name.
		try {
			String algoMethod = CytoUtil.getAlgorithmMethod(record);
			if (algoMethod != null && algoMethod.equalsIgnoreCase("ADM-2")) {
				meanlogratio_adm2();
			} else {
				meanlogratio_adm1(algoMethod);
			}
		} catch (Exception e) {
			meanlogratio_adm1("");
		}
	}

	/**
	 * Sets the interval start and stop index and the number of probes shown
	 * in the table, and returns the list index of the first table row.
	 */
	public int findIntervalStartStopIndex(LightTriageInterval interval,
			ArrayList<Integer> start, ArrayList<Integer> stop) {
		// Empty lists return 0 and leave the indexes and numberOfProbeInTable as the caller reset
		// them.
		if (start.size() == 0 || stop.size() == 0)
			return 0;
		boolean isShowProbeAssociatedWithIntervalInTriage = CGHUtil
				.getProperty("SHOW_ASSOCIATED_PROBE_IN_TRIAGE", true);
		int extraProbeAroundIntervalInView = CGHUtil.getProperty(
				"TRIAGE_NUMBER_OF_EXTRA_ASSOCIATED_PROBES", 5);
		// When associated probes are hidden, the table shows only the interval itself, with no
		// padding rows.
		if (!isShowProbeAssociatedWithIntervalInTriage) {
			/*
			 * If we don't want to include any extra probe besides the probe in
			 * the actual interval we need to set this value to 0.
			 */
			extraProbeAroundIntervalInView = 0;
		}
		/*
		 * Now see if there are some values in list which has exact same min or
		 * max get the corresponding index first.
		 */
		if (1 != 0) {
			// Binary search requires start to be sorted ascending. A miss returns -(insertion
			// point)-1. For example, with [100,200,300] and a start of 150, the result is -2,
			// which gives index 1.
			int startSearchResult = Collections.binarySearch(start,
					Integer.valueOf(intervalStart));
			intervalStartIndex = startSearchResult;
			if (intervalStartIndex < 0) {
				intervalStartIndex = -intervalStartIndex - 1;
				if (intervalStartIndex < 0)
					intervalStartIndex = 0;
				// An insertion point past the end is clamped to the last probe.
				if (intervalStartIndex >= start.size())
					intervalStartIndex = start.size() - 1;
			}
			// now get the perfect interval start index from list. we can not be
			// sure that index found is perfect by
			// javabinarySearch method if there are duplicate entries exists
			// then in this case we should be sure that
			// we pick first such entry so that we can get starting index of
			// interval to visualise
			intervalStartIndex = CGHUtil.getCorrectedIndexInList(start,
					intervalStartIndex, intervalStart, true);
			int stopSearchResult = Collections.binarySearch(stop,
					Integer.valueOf(intervalStop));
			intervalStopIndex = stopSearchResult;
			if (intervalStopIndex < 0) {
				intervalStopIndex = -intervalStopIndex - 1;

				if (intervalStopIndex >= stop.size())
					intervalStopIndex = stop.size() - 1;
			}
			// When both ends match exactly, the stop index moves one past the matched probe,
			// because the interval range has an exclusive end.
			if (startSearchResult >= 0 && stopSearchResult > 0) {
				intervalStopIndex++;
				if (intervalStopIndex >= stop.size())
					intervalStopIndex = stop.size() - 1;
			}
			// now get the perfect interval stop index from list. we can not be
			// sure that index found is perfect by
			// javabinarySearch method if there are duplicate entries exists
			// then in this case we should be sure that
			// we pick last such entry which shall be included in interval to
			// visualize
			intervalStopIndex = CGHUtil.getCorrectedIndexInList(stop,
					intervalStopIndex, intervalStop, false);
			// A stop beyond the last probe keeps every remaining probe in the interval.
			if (-stopSearchResult - 1 >= stop.size())
				intervalStopIndex = stop.size();
			// rare case in which both start and stop value exactly matches with
			// the probe start/stop In this case start index and
			// stop index can not be equal.
			if (startSearchResult != -1 && stopSearchResult != -1
					&& (intervalStartIndex == intervalStopIndex)) {
				int probeStart = start.get(intervalStartIndex).intValue();
				int probeStop = stop.get(intervalStopIndex).intValue();
				if (probeStart >= intervalStart && probeStop <= intervalStop)
					intervalStopIndex++;
			}
		}
		// The table window adds extra probes on each side and is clipped to the list. For example,
		// with 5 extra probes, an interval over indexes 3 to 10 and 12 probes, the window is 0 to
		// 12, giving 12 rows.
		int firstTableIndex = intervalStartIndex - extraProbeAroundIntervalInView;
		if (firstTableIndex < 0)
			firstTableIndex = 0;
		int lastTableIndex = intervalStopIndex + extraProbeAroundIntervalInView;
		if (lastTableIndex > start.size())
			lastTableIndex = start.size();
		numberOfProbeInTable = lastTableIndex - firstTableIndex;
		// The list index of the first table row. Each table row i corresponds to list index
		// firstTableIndex + i.
		return firstTableIndex;
	}

	private void meanlogratio_adm2() {
		try {
			com.telvizo.cgh.dal.entity.Record record = this.record;
			boolean isReplicateOn = record.getRecordNormalization()
					.isReplicateOn();
			ArrayList probeNameList = design.getDesignData("ProbeName",
					chrName, isReplicateOn);
			if (probeNameList == null)
				return;
			ArrayList start = design
					.getDesignData("Start", chrName, isReplicateOn);
			ArrayList stop = design
					.getDesignData("Stop", chrName, isReplicateOn);
			float[] logRatioList = array.getLogRatios(chrName,
					recordNormalization);
			float[] logRatioErrorList = array.getLogRatioErrorForChr(chrName,
					isReplicateOn);
			List<Float> outputLogRatioList = new LinkedList<Float>();
			List<Float> outputLogRatioErrorList = new LinkedList<Float>();
			// get initial interval index
			if (logRatioList == null || logRatioList.length == 0)
				return;
			int firstTableIndex = findIntervalStartStopIndex(interval, start,
					stop);
			// initialize arrays
			for (int i = 0; i < mData.length; i++)
				mData[i] = new Object[numberOfProbeInTable];
			// nothing more to do when no probes are shown in the table
			if (numberOfProbeInTable <= 0) {
				return;
			}
			// Walks the table rows while tracking the matching list index. A NaN log ratio is
			// stored as NaN and excluded from both the mean and the count.
			int actual_probecount = firstTableIndex;

			float logRatio = Float.NaN;

			int excluded_probecounter = 0;
			for (int i = 0; i < numberOfProbeInTable; i++) {
				mData[0][i] = probeNameList.get(actual_probecount);
				mData[1][i] = start.get(actual_probecount);
				mData[2][i] = stop.get(actual_probecount);
				logRatio = logRatioList[actual_probecount];
				if (!Float.isNaN(logRatio)) {
					mData[3][i] = logRatio;
					if (actual_probecount >= intervalStartIndex
							&& actual_probecount < intervalStopIndex) {
						if (tableStartIndex == -1)
							tableStartIndex = i;
						outputLogRatioList.add(logRatio);
						// The ratio and error lists are added to together, so their indexes stay
						// aligned for the weighted mean.
						outputLogRatioErrorList
								.add(logRatioErrorList[actual_probecount]);
					} else {
						if (tableStartIndex != -1 && tableStopIndex == -1)
							tableStopIndex = i;
					}
				} else {
					mData[3][i] = Float.NaN;
					if (actual_probecount >= intervalStartIndex
							&& actual_probecount < intervalStopIndex) {
						if (tableStartIndex == -1)
							tableStartIndex = i;
						excluded_probecounter++;
					} else {
						if (tableStartIndex != -1 && tableStopIndex == -1)
							tableStopIndex = i;
					}
				}
				actual_probecount++;
			}
			if (tableStartIndex != -1 && tableStopIndex == -1)
				tableStopIndex = numberOfProbeInTable;

			double meanLogRatio = Double.NEGATIVE_INFINITY;
			try {
				float[] logRatios = new float[outputLogRatioList.size()];
				for (int i = 0; i < outputLogRatioList.size(); i++)
					logRatios[i] = outputLogRatioList.get(i).floatValue();
				float[] logRatioErrors = new float[outputLogRatioErrorList.size()];
				for (int i = 0; i < outputLogRatioErrorList.size(); i++)
					logRatioErrors[i] = outputLogRatioErrorList.get(i)
							.floatValue();

				// The floor deviation is 0 unless the stacked view is open, in which case it is
				// read from the record selected at that moment.
				Double sd = 0.0;
				com.telvizo.cgh.dal.entity.Record r = null;
				if (CGHUtil.isStackedViewOpen())
					r = StackedTriageView.getInstance().getStackedMediator()
							.getSelectedRecord();
				if (r != null)
					sd = r.getAberrationResult().getDlrSTDDeviation();

				meanLogRatio = getMeanLogRatioForADM2(logRatios, logRatioErrors,
						sd.floatValue());
				numberOfCGHProbeInInterval = intervalStopIndex
						- intervalStartIndex - excluded_probecounter;
				this.meanLogRatio = meanLogRatio;
			} catch (Exception e) {
				e.printStackTrace();
				// If the weighted mean throws, the mean becomes 0 and the probe count keeps its
				// reset value of 0.
				this.meanLogRatio = 0;
			}

		} catch (IncompleteImportException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000, e));
		} catch (CGHException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000, e));
		}
	}

	/**
	 * Weighted mean of the ratios, each weighted by 1 / max(dlrstddeviation,
	 * sigma)^2.
	 */
	public float getMeanLogRatioForADM2(float[] ratios, float[] sigmas,
			float dlrstddeviation) {
		try {
			// The length of sigmas sets n, so ratios must be at least as long. Empty input gives
			// 0/0, which returns NaN without throwing.
			int n = sigmas.length;
			double sum = 0.f;
			double sum1 = 0.f;
			float[] w = new float[sigmas.length];
			for (int i = 0; i < n; i++) {
				float s = Math.max(dlrstddeviation,
						(sigmas[i]));
				w[i] = 1.f / (s * s);
			}
			for (int i = 0; i < n; i++) {
				sum += (ratios[i]) * w[i];
				sum1 += w[i];
			}
			return (float) (sum / sum1);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void meanlogratio_adm1(String algoMethod) {
		try {
			com.telvizo.cgh.dal.entity.Record record = this.record;
			boolean isReplicateOn = record.getRecordNormalization()
					.isReplicateOn();
			ArrayList probeNameList = design.getDesignData("ProbeName",
					chrName, isReplicateOn);
			if (probeNameList == null)
				return;
			ArrayList start = design
					.getDesignData("Start", chrName, isReplicateOn);
			ArrayList stop = design
					.getDesignData("Stop", chrName, isReplicateOn);
			float[] logRatioList = array.getLogRatios(chrName,
					recordNormalization);
			// get initial interval index
			if (logRatioList == null || logRatioList.length == 0)
				return;
			int firstTableIndex = findIntervalStartStopIndex(interval, start,
					stop);
			// initialize arrays
			for (int i = 0; i < mData.length; i++)
				mData[i] = new Object[numberOfProbeInTable];
			// nothing more to do when no probes are shown in the table
			if (numberOfProbeInTable <= 0) {
				return;
			}
			int actual_probecount = firstTableIndex;
			double sum = 0.0;
			float logRatio = Float.NaN;

			int excluded_probecounter = 0;
			for (int i = 0; i < numberOfProbeInTable; i++) {
				mData[0][i] = probeNameList.get(actual_probecount);
				mData[1][i] = start.get(actual_probecount);
				mData[2][i] = stop.get(actual_probecount);
				logRatio = logRatioList[actual_probecount];
				if (!Float.isNaN(logRatio)) {
					mData[3][i] = logRatio;
					if (actual_probecount >= intervalStartIndex
							&& actual_probecount < intervalStopIndex) {
						if (tableStartIndex == -1)
							tableStartIndex = i;
						// This is an unweighted sum over the interval probes that have a real log
						// ratio.
						sum += logRatio;
					} else {
						if (tableStartIndex != -1 && tableStopIndex == -1)
							tableStopIndex = i;
					}
				} else {
					mData[3][i] = Float.NaN;
					if (actual_probecount >= intervalStartIndex
							&& actual_probecount < intervalStopIndex) {
						if (tableStartIndex == -1)
							tableStartIndex = i;
						excluded_probecounter++;
					} else {
						if (tableStartIndex != -1 && tableStopIndex == -1)
							tableStopIndex = i;
					}
				}
				actual_probecount++;
			}
			if (tableStartIndex != -1 && tableStopIndex == -1)
				tableStopIndex = numberOfProbeInTable;

			try {
				numberOfCGHProbeInInterval = intervalStopIndex
						- intervalStartIndex - excluded_probecounter;
				// This is double division, so a count of 0 gives NaN (0.0/0) instead of throwing.
				// The catch does not apply in that case.
				meanLogRatio = sum / numberOfCGHProbeInInterval;
			} catch (Exception e) {
				e.printStackTrace();
				meanLogRatio = 0;
			}
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000, e));
		} catch (CGHException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000, e));
		}
	}

	public int getNumberOfCGHProbeInInterval() {
		return numberOfCGHProbeInInterval;
	}

	/**
	 * Sets the numberOfCGHProbeInInterval.
	 * 
	 * @param numberOfCGHProbeInInterval
	 *            The numberOfCGHProbeInInterval to set
	 */
	public void setNumberOfCGHProbeInInterval(int numberOfCGHProbeInInterval) {
		this.numberOfCGHProbeInInterval = numberOfCGHProbeInInterval;
	}

	public int getNumberOfSNPProbeInInterval() {
		return numberOfSNPProbeInInterval;
	}

	public void setNumberOfSNPProbeInInterval(int numberOfSNPProbeInInterval) {
		this.numberOfSNPProbeInInterval = numberOfSNPProbeInInterval;
	}

	public double getMeanLogRatio() {
		return meanLogRatio;
	}

	/**
	 * Sets the meanLogRatio.
	 * 
	 * @param meanLogRatio
	 *            The meanLogRatio to set
	 */
	public void setMeanLogRatio(double meanLogRatio) {
		this.meanLogRatio = meanLogRatio;
	}

}
