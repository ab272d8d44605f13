/*
 * Builds a read-only Swing table of the probes around one chromosome interval and computes summary
 * numbers for that interval. setValue drives everything: it stores the interval, then runs a CGH
 * pass and then a SNP pass. The CGH pass fills probe name, start, stop and log ratio columns and
 * computes the interval's mean log ratio, inverse-variance weighted when the record's algorithm
 * contains "ADM-2" and a plain mean otherwise. The SNP pass rebuilds the columns from SNP id,
 * probe name, position and genotype. Both passes locate the interval in the chromosome's sorted
 * position lists through findIntervalStartStopIndex, which also widens the shown rows by a
 * configurable number of neighbouring probes. Because the SNP pass runs last and replaces
 * mColumnNames, mData and the index fields, the table shows its result, while the CGH pass
 * supplies numberOfCGHProbeInInterval and meanLogRatio.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.geneView;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Table model for the probes in chromosome interval tabel.
 */
public class MSTFindProbeTableModel extends AbstractTableModel {
	private static final long		serialVersionUID	= 1L;
	private Logger					logger				= Logger.getLogger(MSTFindProbeTableModel.class.getName());
	private String					mColumnNames[];
	MicroArray						array;
	String							chrName;
	int								intervalStart;
	int								intervalStop;
	/**
	 * Interval bounds as indices into the chromosome's design lists, start inclusive and stop
	 * exclusive; -1 until a pass has located them.
	 */
	int								intervalStartIndex	= -1;
	int								intervalStopIndex	= -1;
	/**
	 * First and one-past-last table rows that fall inside the interval, in mData row coordinates;
	 * -1 when not set.
	 */
	int								tableStartIndex		= -1;
	int								tableStopIndex		= -1;
	/**
	 * Rows held in each mData column: the interval plus the extra associated probes on either
	 * side.
	 */
	int								numberOfProbeInTable	= 0;
	public int						numberOfCGHProbeInInterval		= 0;
	public int						numberOfSNPProbeInInterval		= 0;
	float							meanLogRation		= 0;
	/**
	 * Column-major storage, mData[column][row], so the outer length is the column count.
	 */
	protected java.lang.Object[][]	mData;
	/**
	 * Starts at negative infinity and is reset to it by setValue, so it stays there when a pass
	 * returns before computing a mean.
	 */
	double 							meanLogRatio = Double.NEGATIVE_INFINITY;
	private Design design = null;
	private Record record = null;
	private RecordNormalization recNorm = null;
	private MSTInterval interval = null;
	/**
	 * The constructor.
	 */
	public MSTFindProbeTableModel(Design design, MicroArray array) {
		super();
		this.array = array;
		this.design = design;
		// Captures the record selected in the stacked triage view at construction; its
		// normalization settings are reused by the later passes, so the model is tied to that
		// record.
		record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		recNorm = record.getRecordNormalization();
	}


	@Override
	public int getColumnCount() {
		// Column count comes from the outer array, so setValue must have run first; before that
		// mData is null.
		return mData.length;
	} // end getColumnCount


	@Override
	public int getRowCount() {
		int rtn = 0;
		// Row count is the length of the first column; a pass that returns before allocating
		// columns leaves them null, which reads as zero rows.
		if (mData != null && mData.length > 0 && mData[0] != null) rtn = mData[0].length;
		return rtn;
	} // end getRowCount


	@Override
	public String getColumnName(int columnIndex) {
		return mColumnNames[columnIndex];
	} // end getColumnName.

	
	public int getColumn(String colName) {
		for (int i = 0; i < mColumnNames.length; i++) 	
			if (mColumnNames[i].equals(colName)) 
				return i;
		return -1;
	} 
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object o = null;
		try {
			// Out-of-range indices are caught below and yield null. Null, blank and the text "NaN"
			// (how a Float.NaN log ratio prints) are all shown as a single space.
			o = mData[columnIndex][rowIndex];
			// convert NULL or NaN to empty string
			o = (o == null || o.toString().trim().length() < 1 || o.toString().equals("NaN")) ? " " : o;
		}
		catch (ArrayIndexOutOfBoundsException aie) {
			// out of range: no value
		}
		return o;
	} // end getValueAt.


	@Override
	public Class<? extends Object> getColumnClass(int columnIndex) {
		// The class of the row-0 value decides the column class; a blank cell makes it String
		// because getValueAt returns a space.
		Object value = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
		return value == null ? String.class : value.getClass();
	} // end getColumnClass


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	} // end isCellEditable.


	// don't need to implement this method unless your table's editable.
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	} // end setValueAt.

	
	//Returns first row matching user informaion. Returns first row if no maching value is found.
	public int	 getRow(Object value, int columnIndex) {
		
		 // Linear scan using value.equals, so value must not be null, and it compares display
		 // values, where blanks and NaN read as a space. Returning 0 on no match cannot be told
		 // apart from a match in the first row.
		 for (int i = 0; i < getRowCount(); i++) 
			 if (value.equals(getValueAt(i, columnIndex)))
				 return i;
		 return 0;
	}
	
	public synchronized void setValue(MSTInterval inter ,String chrName, int intervalStart, int intervalStop, int flag) {
	
		interval = inter;
		meanLogRatio			= Double.NEGATIVE_INFINITY;
		this.chrName			= chrName;
		this.intervalStart		= intervalStart;
		this.intervalStop		= intervalStop;

		// Both bounds -1 means no interval: the method returns after resetting the mean but before
		// the passes, so the columns, data and counts from the previous call remain.
		if (this.intervalStart == -1 && this.intervalStop == -1) return;
		
		calculateForCGHInterval();
		
		// The SNP pass must run second: it resets the shared index fields and replaces the
		// columns, so its table is what stays visible.
		calculateForSNPInterval();
	}

	private void calculateForSNPInterval() {
		//Data members for MSTFindProbeTableModel		
		intervalStartIndex		= -1;
		intervalStopIndex		= -1;
		tableStartIndex			= -1;
		tableStopIndex			= -1;
		numberOfProbeInTable	= 0;
		numberOfSNPProbeInInterval		= 0;

		mColumnNames = new String[]{
				CGHMessages.getMessage(CYTOMessageKeys.SNP_ID),
				CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME),
				CGHMessages.getMessage(31641),
				CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)
				};
		
		// Columns start null, so every early return below leaves the table with zero rows.
		mData = new Object[mColumnNames.length][];
		
		// SNP data is read only through the wrapper types; any other design leaves an empty table
		// and a SNP count of zero.
		if (this.design instanceof DesignWrapper) {
			DesignWrapper desWrapper = ((DesignWrapper)design);
			MicroArrayWrapper mAWrapper = (MicroArrayWrapper)this.array;
			boolean rep_enable = recNorm.isReplicateOn();
			ArrayList startList = desWrapper.getDataWithDoublyCutOptions("Start", chrName, null, 0, rep_enable);
			ArrayList probeList = null;
			ArrayList snpId = null;
			ArrayList<Integer> tempList = null;
			if (startList != null) {
				probeList = desWrapper.getDataWithDoublyCutOptions("ProbeName", chrName, null, 0, rep_enable);
				snpId = desWrapper.getDataWithDoublyCutOptions("SNPId", chrName, null, 0, rep_enable);
				tempList = new ArrayList<Integer>();
				for (int i = 0; i < startList.size(); i++) {
					// Positions arrive as strings and are parsed so the list can be binary
					// searched as integers; a non-numeric entry throws NumberFormatException out
					// of setValue.
					tempList.add(Integer.parseInt((String)startList.get(i)));
				}
			}
			if (startList == null) return;
			
			List genos = null;
			if (record != null)
				genos = record.get_ASCN_Genotypes(chrName);
			
			// Log ratios, genotypes, ids and names are all read with the same position index i, so
			// they must follow the design list's order.
			ArrayList logratios = mAWrapper.getOrderSnpData("LogRatio", chrName, recNorm);
			
			if (genos == null || genos.size() == 0) return;
			
			// The position list is passed as both start and stop because a SNP has a single
			// coordinate.
			int startIndex = findIntervalStartStopIndex(interval, tempList, tempList);
			
			for (int i =0; i < mData.length; i++)
				mData[i]		= new Object[numberOfProbeInTable];	

			//Genotype:NN display when no genotype or invalid genotype
			int countUnusableSNPes = 0;
			if (numberOfProbeInTable > 0) {
				int i = startIndex;
				for (int j = 0; j < numberOfProbeInTable; j++, i++) {
					mData[0][j] = snpId.get(i);
					mData[1][j] = probeList.get(i);
					mData[2][j] = tempList.get(i);
					// A missing or empty genotype is shown as NN.
					String geno = (String)genos.get(i);
					if (geno == null || geno.equals(""))
						mData[3][j] = "NN";
					else
						mData[3][j] = geno;
					
					// The first row inside the interval marks where it begins in the table; the
					// first row after it marks where it ends.
					if (i >= intervalStartIndex && i < intervalStopIndex) {
						if (tableStartIndex == -1)
							tableStartIndex = j;
						if (logratios != null) {
						Float val = (Float)logratios.get(i);
						// A SNP counts as unusable when its log ratio is NaN or its genotype is
						// NN, but only when a non-null log ratio exists for it.
						if (val != null && (Float.isNaN(val) || (mData[3][j] != null && 
								((String)mData[3][j]).equals("NN"))))
							countUnusableSNPes++;
						}
					} else {
						if (tableStartIndex != -1 && tableStopIndex == -1)
							tableStopIndex = j;
					}
				}
				
				// If the interval runs to the last table row, no outside row closed it, so its end
				// is the row count.
				if (tableStartIndex != -1 && tableStopIndex == -1)
					tableStopIndex = numberOfProbeInTable;
				// Example: interval indices 10 to 20 with 3 unusable SNPs gives 20 - 10 - 3 = 7.
				numberOfSNPProbeInInterval = intervalStopIndex - intervalStartIndex - countUnusableSNPes;
			}
		}
	}

	private void calculateForCGHInterval() {
		intervalStartIndex		= -1;
		intervalStopIndex		= -1;
		tableStartIndex			= -1;
		tableStopIndex			= -1;
		numberOfProbeInTable	= 0;
		numberOfCGHProbeInInterval		= 0;
		
		mColumnNames = new String[]{
				CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME),
				CGHMessages.getMessage(CYTOMessageKeys.START),
				CGHMessages.getMessage(CYTOMessageKeys.STOP),
				CGHMessages.getMessage(31092)};
		
		mData = new Object[mColumnNames.length][];
		try{
			String alogorithm =	record.getAnalysisSettings().getAlogorithm();
 
			if (alogorithm != null && alogorithm.contains("ADM-2"))				
				meanlogratio_adm2();
			else
				meanlogratio_adm1(alogorithm);
		}catch(Exception e) {
			// Reached on any exception from reading the algorithm or from inside the ADM-2 branch;
			// the plain mean is then computed instead.
			meanlogratio_adm1("");
		}

	}
	
	/**
	 * Finds the indices of the interval's start and stop probes and returns the index of the
	 * first probe shown in the table, including the extra associated probes.
	 * @return index of the first probe shown in the table
	 */
	public int findIntervalStartStopIndex(MSTInterval interval, ArrayList<Integer> start, ArrayList<Integer> stop) {
				
		// Empty lists return 0 without touching the index fields or numberOfProbeInTable, which
		// the callers have already reset to -1 and 0.
		if (start.size() == 0 || stop.size() == 0) return 0;
		
		// By default associated probes are shown, 5 extra on each side.
		boolean is_showassociatedProbe_set = CGHUtil.getProperty("SHOW_ASSOCIATED_PROBE_IN_TRIAGE", true);
		int number_of_Extra_probes = CGHUtil.getProperty("TRIAGE_NUMBER_OF_EXTRA_ASSOCIATED_PROBES", 5);
		//Without associated probes only the probes within the interval are shown.
		if (!is_showassociatedProbe_set)
			number_of_Extra_probes = 0;
		
		
		if (1 != 0) {
			//Binary search start-index O(logN).
			int startSearch = Collections.binarySearch(start, intervalStart);
			intervalStartIndex = startSearch;

			//Not ecountered the exact startIndex. Find a startIndex such as for which condtion
			//start(startIndex) < intervalStart < start(startIndex +1) will be true.
			if (intervalStartIndex < 0) {
				// A missed start becomes the first probe starting after intervalStart, clamped to
				// the last index when intervalStart lies beyond every probe.
				intervalStartIndex = -intervalStartIndex - 1;
				if (intervalStartIndex < 0) 
					intervalStartIndex = 0;
				if (intervalStartIndex >= start.size())
					intervalStartIndex = start.size() - 1;
			}

			intervalStartIndex = CGHUtil.getCorrectedIndexInList(start, intervalStartIndex, intervalStart, true);
			
			//Binary search stop-index. The index of the search key, if it is contained in the list; 
			//otherwise, (-(insertion point) - 1). The  insertion point  is defined as the point at
			//which the key would be inserted into the list: the index of the first element greater 
			//than the key, or list.size(), if all elements in the list are less than the specified key.
			//
			int stopSearch = Collections.binarySearch(stop, intervalStop);
			intervalStopIndex = stopSearch;

			if (intervalStopIndex < 0) {
				// A missed stop becomes the first probe ending after intervalStop, clamped to the
				// last index.
				intervalStopIndex = -intervalStopIndex - 1;
				if (intervalStopIndex >= stop.size()) 
					intervalStopIndex = stop.size() - 1;
			}
			
			//Exact start match and stop found beyond the first probe: include the stop probe.
			if (startSearch >= 0 && stopSearch > 0) {
				// When both ends matched exactly, the matched stop becomes an exclusive bound.
				// Example: starts 100 to 500 in steps of 100, stops 150 to 550, interval 200 to
				// 450: start is found at 1 and stop at 3, so the stop index becomes 4 and probes 1
				// to 3 lie inside.
				intervalStopIndex += 1;
				if (intervalStopIndex >= stop.size())
					intervalStopIndex = stop.size() - 1;
			}

			intervalStopIndex = CGHUtil.getCorrectedIndexInList(stop, intervalStopIndex, intervalStop, false);
			// A stop beyond the last probe keeps every remaining probe in the interval.
			if (-stopSearch - 1 >= stop.size())
				intervalStopIndex = stop.size();
			
			// A search result of -1 means the key lies before the first probe. Otherwise, when
			// both bounds meet on one probe that lies wholly inside the interval, the stop is
			// widened so that probe is counted.
			if (startSearch != -1 && stopSearch != -1 && intervalStartIndex == intervalStopIndex) {
				int xstart = start.get(intervalStartIndex);
				int xstop = stop.get(intervalStopIndex);
				if (xstart >= intervalStart && xstop <= intervalStop)
					intervalStopIndex++;
			}
		}
		
		// The table range adds the extra probes on each side, clamped to 0 and start.size(). With
		// the example above, if the correction keeps 1 and 4, and 5 extras: max(1 - 5, 0) = 0 and
		// min(4 + 5, 5) = 5, giving 5 rows.
		int tableFirstIndex = (intervalStartIndex - number_of_Extra_probes) >= 0 ? (intervalStartIndex - number_of_Extra_probes) : 0;
		int tableLastIndex = (intervalStopIndex + number_of_Extra_probes) >= start.size() ? start.size() : (intervalStopIndex + number_of_Extra_probes);
		numberOfProbeInTable	= tableLastIndex - tableFirstIndex;

		return tableFirstIndex;
	}
	
	/**
	 * This is used to display meanLogRatio in the interval.
	 */
	private void meanlogratio_adm2() {		
		try {
			Record rec;
			boolean rep_enable = record.getRecordNormalization().isReplicateOn();
			// Design lists and log ratios are read with the same index, so they must share one
			// order for the chromosome.
			ArrayList probeList = design.getDesignData("ProbeName", chrName, rep_enable);
			if (probeList != null) {
				ArrayList start = design.getDesignData("Start", chrName, rep_enable);
				ArrayList stop = design.getDesignData("Stop", chrName, rep_enable);
				float[] logRatios = array.getLogRatios(chrName, recNorm);
				float[] logRatioErrors = array.getLogRatioErrorForChr(chrName, rep_enable);
				
				List<Float> lrv = new LinkedList<Float>();
				List<Float> lrrd = new LinkedList<Float>();
				
				// With no log ratios it returns with null columns, zero rows and meanLogRatio left
				// at negative infinity.
				if (logRatios == null || logRatios.length == 0)
					return;
			
				int startIndex = findIntervalStartStopIndex(interval, start, stop);
			
				for (int i =0; i < mData.length; i++)
					mData[i]		= new Object[numberOfProbeInTable];
				
				if (numberOfProbeInTable > 0) {
					int countNaN = 0;
					int i = startIndex;
					for (int j = 0; j < numberOfProbeInTable; j++, i++) {
						mData[0][j] = probeList.get(i);
						mData[1][j] = start.get(i);
						mData[2][j] = stop.get(i);
						float logRatio = logRatios[i];
						// Only non-NaN log ratios inside the interval enter the mean, each paired
						// with its error; NaN values are stored as Float.NaN, displayed blank and
						// counted.
						if (!Float.isNaN(logRatio)) {
							//We have to find mean log ratio even when record/chromosome has NaN.
							mData[3][j] = logRatio;
							if (i >= intervalStartIndex && i < intervalStopIndex) {
								if (tableStartIndex == -1)
									tableStartIndex = j;
								lrv.add(logRatio);
								lrrd.add(logRatioErrors[i]);
							}
							else {
								if (tableStartIndex != -1 && tableStopIndex == -1)
									tableStopIndex = j;
							}
						}
						else {
							mData[3][j] = Float.NaN;
							if (i >= intervalStartIndex && i < intervalStopIndex) {
								if (tableStartIndex == -1)
									tableStartIndex = j;
								countNaN++;
							}
							else {
								if (tableStartIndex != -1 && tableStopIndex == -1)
									tableStopIndex = j;
							}
						}
					}
					
					if (tableStartIndex != -1 && tableStopIndex == -1)
						tableStopIndex = numberOfProbeInTable;
					try {
						
						float[] lrv_float = new float[lrv.size()];
						for (int j = 0; j < lrv.size(); j++)
							lrv_float[j] = lrv.get(j);
						
						float[] lrrd_float = new float[lrrd.size()];
						for (int j = 0; j < lrrd.size(); j++)
							lrrd_float[j] = lrrd.get(j);

						Double derivative_logratiospread = 0.0;
						// The error floor comes from the record currently selected in the view,
						// looked up again here, and is 0 when none is selected.
						rec = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
						if (rec != null)
							derivative_logratiospread = rec.getQCMetrics().getDerivative_LRSpread_Norm();
						
						float logratioMean = getMeanLogRatioForADM2(lrv_float, lrrd_float, derivative_logratiospread.floatValue());
						
						// The probe count excludes NaN probes, matching the values that entered
						// the mean.
						numberOfCGHProbeInInterval = intervalStopIndex - intervalStartIndex - countNaN;
				        this.meanLogRatio = logratioMean;
						
					} catch (Exception e){
						e.printStackTrace();
						// Any failure while averaging sets the mean to 0.
						this.meanLogRatio = 0;
					}
				}
			}
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			// Data-access failures are only logged; the mean stays at negative infinity if the
			// failure came before it was computed.
			logger.error(new CGHException(1000,e));
		} catch (CGHException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000,e));
		}
	}

	/**
	 * Returns weightted mean of values in the given interval.
	 * @param values
	 * @param weight
	 * @param derivative
	 * @return
	 */
	public float getMeanLogRatioForADM2(float[] values, float[] weight, float derivative) {
		double ws = 0.0;
		double dbMean = 0.0f;
		try {
			float weights[] = new float[weight.length]; 
			for (int i = 0; i < weight.length; i++) {
				// Each error is floored at derivative before squaring, so weight = 1 /
				// max(derivative, error)^2. Example: values 0.2 and 0.4, errors 0.1 and 0.2,
				// derivative 0.15: weights 1/0.0225 ≈ 44.4 and 1/0.04 = 25, mean (8.89 + 10) /
				// 69.4 ≈ 0.272.
				float maxWeight = Math.max(derivative, weight[i]);
				weights[i] = (1.0f / (maxWeight * maxWeight));
			}
			for (int i = 0; i < weight.length; i++) {
				// values must be at least as long as weight; otherwise the index error is caught
				// and 0 is returned.
				dbMean += (values[i] * weights[i]);
				ws  += weights[i]; 
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0.0f;
		}
		// Empty arrays give 0.0 / 0.0, which is NaN rather than an exception.
		return (float)(dbMean / ws);
	}
	
	private void meanlogratio_adm1(String alogorithm) {		
		try {
			boolean rep_enable = record.getRecordNormalization().isReplicateOn();
			ArrayList probeList = design.getDesignData("ProbeName", chrName, rep_enable);
			if (probeList != null) {
				ArrayList start = design.getDesignData("Start", chrName, rep_enable);
				ArrayList stop = design.getDesignData("Stop", chrName, rep_enable);
				float[] logRatios = array.getLogRatios(chrName, recNorm);
			
				if (logRatios == null || logRatios.length == 0)
					return;
			
				int startIndex = findIntervalStartStopIndex(interval, start, stop);
			
				for (int i =0; i < mData.length; i++)
					mData[i]		= new Object[numberOfProbeInTable];
				
				if (numberOfProbeInTable > 0) {
					int countNaN = 0;
					int i = startIndex;
					int j = 0;
					
					double valueDouble = 0.0;
					for (j = 0; j < numberOfProbeInTable; j++, i++) {
						mData[0][j] = probeList.get(i);
						mData[1][j] = start.get(i);
						mData[2][j] = stop.get(i);
						float logRatio = logRatios[i];
						if (!Float.isNaN(logRatio)) {
							//We have to find mean log ratio even when record/chromosome has NaN.
							mData[3][j] = logRatio;
							if (i >= intervalStartIndex && i < intervalStopIndex) {
								if (tableStartIndex == -1)
									tableStartIndex = j;
								// Sums only the non-NaN log ratios inside the interval.
								valueDouble += logRatio;
							}
							else {
								if (tableStartIndex != -1 && tableStopIndex == -1)
									tableStopIndex = j;
							}
						}
						else {
							mData[3][j] = Float.NaN;
							if (i >= intervalStartIndex && i < intervalStopIndex) {
								if (tableStartIndex == -1)
									tableStartIndex = j;
								countNaN++;
							}
							else {
								if (tableStartIndex != -1 && tableStopIndex == -1)
									tableStopIndex = j;
							}
						}
					}
					if (tableStartIndex != -1 && tableStopIndex == -1)
						tableStopIndex = numberOfProbeInTable;
					
					try {
						numberOfCGHProbeInInterval = intervalStopIndex - intervalStartIndex - countNaN;
						// Plain mean over the non-NaN interval probes, e.g. a sum of 1.2 over 20 -
						// 10 - 4 = 6 probes gives 0.2. Division by a zero count is done in double
						// and yields NaN or infinity, so it does not reach the catch.
						meanLogRatio = valueDouble / numberOfCGHProbeInInterval;
					} catch (Exception e){
						e.printStackTrace();
						meanLogRatio = 0;
					}
				}
			}
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000,e));
		} catch (CGHException e) {
			e.printStackTrace();
			logger.error(new CGHException(1000,e));
		}
	}
	
	/**
	 * Excludes NaN probes; 0 after a reset or an early return.
	 */
	public int getNumberOfCGHProbeInInterval() {
		return numberOfCGHProbeInInterval;
	}

	public void setNumberOfCGHProbeInInterval(int numberOfProbeInInterval) {
		this.numberOfCGHProbeInInterval = numberOfProbeInInterval;
	}
	/**
	 * Excludes SNPs whose log ratio is NaN or whose genotype is NN.
	 */
	public int getNumberOfSNPProbeInInterval() {
		return numberOfSNPProbeInInterval;
	}
	public void setNumberOfSNPProbeInInterval(int numberOfSNProbeInInterval) {
		this.numberOfSNPProbeInInterval = numberOfSNProbeInInterval;
	}
	/**
	 * Negative infinity until a pass computes a mean for the current interval.
	 */
	public double getMeanLogRatio() {
		return meanLogRatio;
	}

	public void setMeanLogRatio(double meanLogRatio) {
		this.meanLogRatio = meanLogRatio;
	}
	
	
}
