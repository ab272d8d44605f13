/*
 * Presents a list of MSTInterval objects as a 21-column Swing table, one interval per row.
 * getValueAt maps each column index to an interval field and formats the chromosome name, size,
 * p-value and LOH label on the way. The size unit and search threshold are read from the WorkSpace
 * once, in the constructor. The classification-count column and the recount, thread and cleanup
 * methods all delegate to an MSTClassificationCountCalculator built from the same interval and
 * chromosome lists, and setIntervals keeps the two in step. The chromosome label and the column 8
 * header depend on the StackedMediator's selected record.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountCalculator;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_IntervalTableModel implements TableModel {
	
	/**
	 * Row source: row i shows intervals.get(i). getRowCount treats null as zero rows, but
	 * getValueAt, setIntervalAt, getCytoBand and getIntervalByIntervalId index it without a null
	 * check.
	 */
	private List<MSTInterval> intervals;
	private List<String> chromosomes;
	
	/**
	 * Returned by getFoundClassificationMap; nothing in this class adds entries to it.
	 */
	private HashMap<String , List<String>> foundClassificationMap = new HashMap<String, List<String>>();
	
	/**
	 * Scientific notation with up to three fraction digits and US symbols, so the separator is
	 * always a dot; for example 0.000123 formats as "1.23E-4".
	 */
	public static final DecimalFormat deciForm = new DecimalFormat("0.###E0", new DecimalFormatSymbols(Locale.US));
	/**
	 * Up to three fraction digits with no grouping and no trailing zeros; case 5 of getValueAt
	 * uses it to round kilobase sizes.
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Starts at 0.95, is replaced by the workspace value in the constructor, and is assigned
	 * directly by the search dialog before it triggers a recount.
	 */
	public double searchThreshold = 0.95;
	
	private boolean sizeInKb = true;
	private String classiFicationTobeDisplayed = "" ;
	private MSTClassificationCountCalculator classificationCountCalculator;
	private StackedMediator mediator;
	/**
	 * Cached header for column 8. It is filled on the first request made while a record is
	 * selected, so later changes to that record's z-score or SNP settings do not change the
	 * header.
	 */
	private String meanLRColName;
	
	/**
	 * SIZE_IN_KB_IN_TRIAGE is parsed through toString, so either a Boolean or the text "true"
	 * works. SEARCH_THRESHOLD_VALUE is cast, so it must hold a Double when present. The calculator
	 * receives the same list references.
	 */
	public StackedView_IntervalTableModel(List<MSTInterval> intervals, List<String> chromosomes,  String caseID) {
		super();
		this.intervals = intervals;
		this.chromosomes = chromosomes;
		Object sizeInKb = WorkSpace.getInstance().get(CytoWorkspaceKeys.SIZE_IN_KB_IN_TRIAGE);
		if(sizeInKb != null)
			this.sizeInKb = Boolean.valueOf(sizeInKb.toString());
		
		Object searchIntervalThreshold = WorkSpace.getInstance().get(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE);
		if(searchIntervalThreshold != null)
			searchThreshold = (Double)searchIntervalThreshold;
		
		classificationCountCalculator = new MSTClassificationCountCalculator(caseID,intervals, chromosomes);
		
		mediator = StackedTriageView.getInstance().getStackedMediator();
	} 
	 

	public void addTableModelListener(TableModelListener e) {
		
	}

	/**
	 * Must stay index-aligned with getColumnName and getValueAt; any index outside 0 to 20 gives
	 * null.
	 */
	public Class<?> getColumnClass(int columnIndex) {
				
		switch (columnIndex) {
		case 0 :  return String.class;
		case 1 :  return Integer.class;
		case 2 :  return Integer.class;
		case 3 :  return String.class;
		case 4 :  return String.class;
		case 5 :  return Float.class;
		case 6 :  return String.class;
		case 7 :  return Integer.class;
		case 8 :  return Float.class;
		case 9 :  return String.class;
		case 10 :  return String.class;
		case 11 :  return Boolean.class;
		case 12 : return String.class;
		case 13 : return String.class;
		case 14 : return String.class;
		case 15 : return String.class;
		case 16 : return String.class;
		case 17 : return String.class;
		case 18 :   return String.class;
		case 19 : return String.class;
		case 20 : return String.class;
		}
		return null;
		
	}

	public int getColumnCount() {
		
		return 21;
	}

	public String getColumnName(int columnIndex) {
		
		switch(columnIndex) {
		case 0 : return CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);
		case 1 : return CGHMessages.getMessage(CYTOMessageKeys.START);
		case 2 : return CGHMessages.getMessage(CYTOMessageKeys.STOP);
		case 3 : return CGHMessages.getMessage(CYTOMessageKeys.CYTOBAND_COLUMN_HEADER);
		case 4: return CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME);
		// The two header constants are chosen by the same sizeInKb flag that decides the unit in
		// case 5 of getValueAt.
		case 5: return isSizeInKb()?StackedView_IntervalTable.REGION_HEADER_KB: StackedView_IntervalTable.REGION_HEADER_BP; 
		case 6: return CGHMessages.getMessage(80481);
		case 7: return CGHMessages.getMessage(CYTOMessageKeys.NUM_OF_PROBES);
		case 8:
			// With no selected record, the plain mean log ratio header is returned and nothing is
			// cached. Once a record is selected, z-score takes precedence over SNP settings, and
			// the chosen header is kept in meanLRColName.
			if(mediator.getSelectedRecord() == null){
				return CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO);
			} else if(meanLRColName == null){
				meanLRColName = mediator.getSelectedRecord().isZScoreApplied() ? CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_HEADER_WITH_ZSCORE) 
						: mediator.getSelectedRecord().isSNPSettingsApplied() ? CGHMessages.getMessage(CYTOMessageKeys.MEAN_LOG_RATIO_LOH_SCORE)
								:CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO);
				return meanLRColName;
			} else {
				return meanLRColName;
			}
		case 9: return CGHMessages.getMessage(CYTOMessageKeys.STATE);
		case 10: return CGHMessages.getMessage(CYTOMessageKeys.ISCN);
		case 11: return CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS);
		case 12: return CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION);
		case 13: return CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER);
		case 14: return StackedView_IntervalTable.INTERVAL_CLASS_DB_COLUMN;
		case 15 :   return "pval";
		case 16 :   return "Score";
		case 17 : return CGHMessages.getMessage(80474);
		case 18 : return "IntervalId";
		case 19 : return CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER_COLUMN_TITLE);
		case 20 : return CGHMessages.getMessage(CYTOMessageKeys.DELETION_LOH_TITLE);

			
		
		}
		return null;
	}

	public int getRowCount() {	
		if(intervals == null) return 0;
		else
			return intervals.size();
	}

	/**
	 * Replaces the row in place; rowIndex must lie in 0..size-1.
	 */
	public void setIntervalAt(int rowIndex , MSTInterval interval){
		 intervals.set(rowIndex, interval);
	 }
	 
	public Object getValueAt(int rowIndex, int columnIndex) {
		 
		MSTInterval interval= intervals.get(rowIndex);
		
		switch(columnIndex) {
		case 0: {
			Object chr= null;
			try{
				// Uses "chr" plus the interval's name when one is set. Otherwise it indexes the
				// selected record's build chromosome array with interval.chr. Any exception, such
				// as no selected record or an index out of range, falls back to the raw chr value,
				// so this cell is not always a String.
				chr=interval.getChrName()!=null ? "chr"+interval.getChrName() : GenomeBuild.getAllChromosomes( mediator.getSelectedRecord().getGenomeBuild() )[interval.chr];
			}catch (Exception e) {
				chr=interval.chr;
			}
			return chr;
		}
		
		case 1: return interval.start;
		case 2: return interval.stop;
		case 3: return interval.getCytoband();
		case 4: return interval.getGeneName();
		case 5:{ 		
			// In kb mode the size is divided by 1000, rounded through DECIMAL_FORMAT and parsed
			// back into a Double; for example 2500 becomes 2.5. Parsing back works because the
			// format always writes a dot and never groups digits.
			if (isSizeInKb()) {  
				double result  = interval.size;
				result = result/1000;
				return Double.parseDouble(DECIMAL_FORMAT.format(result));
				} else{
					return interval.size;
					}
			}
		case 6: return interval.type;
		case 7: return interval.noOfNonNanProbes;
		case 8: {
			return interval.mean;
		}
		case 9: return interval.state;
		case 10: return interval.getISCN();
		case 11: return interval.isSuppressed;
		case 12: return interval.classification;
		case 13: {
			try {
				// Shows a placeholder until the interval table's calculateClassificationCount flag
				// is set. After that the calculator counts against the current row count. Any
				// exception is printed and the cell shows "0/0".
				if(!mediator.getTriageInstance().getStackedDockableFrameManager().getIntervalTable().calculateClassificationCount){
					return "Click on header to calculate";
				}
				return classificationCountCalculator.getClassificationCount(getRowCount(), interval);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "0/0";
		}
		case 14: return interval.classs;
		case 15 : {
			double pval = interval.pVal_bigDecimal.doubleValue();
			// Zero, infinite and NaN p-values stay raw Doubles; every other value becomes a
			// scientific-notation String through deciForm.
			if(pval == 0.0  || Double.isInfinite(pval) || Double.isNaN(pval)){
				return pval;
			}else{
				return deciForm.format(pval);
			}
		}
		case 16 : return "";
		case 17 : return "";
		case 18 : return interval.intervalId;
		case 19 : return interval.getIscnCn();
		case 20 : {
			double cn = interval.getCopyNumber();
			// Only LOH intervals get a label: a copy number of 0 or NaN selects message 9000, and
			// any other value selects 9002. Every other type shows "NA". type must be non-null
			// here.
			String expectedCopy=  interval.type.equals("LOH")  ? (cn == 0.0 ||  Double.isNaN(cn) ? CGHMessages.getMessage(9000) : CGHMessages.getMessage(9002)) :"NA";
			return expectedCopy;
		}

		
		}
		return null;
		
	}

	/**
	 * Only columns 11, 12 and 17 are editable, as decided by isEditableColumns.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(isEditableColumns(columnIndex) == true) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isEditableColumns(int colID) {
		switch(colID) {
		case 11: return true;
		case 12: return true;
		case 17: return true;
		}
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
		
		
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	
	}
	
	public void setRecord(com.telvizo.cgh.dal.entity.Record record){
		classificationCountCalculator.setRecord(record);
	}
	
	/**
	 * set intervals
	 */
	public void setIntervals(List<MSTInterval> intervals, List<String> chromosomes) {
		this.intervals = intervals;
		this.chromosomes = chromosomes;
		classificationCountCalculator.setIntervals(intervals, chromosomes);
	}

	public String getClassiFicationTobeDisplayed() {
		return classiFicationTobeDisplayed;
	}
	
	public HashMap<String , List<String>> getFoundClassificationMap(){
		return this.foundClassificationMap ;
	}
	
	public int getClassificationCountForClassification(String chromosome,int start,int stop,String classification){
		return 0;
	}
	
	public synchronized int getAnnotationCount(String caseID, int start, int stop, String annotationToSearch ){
		return 0;
	}
	
	
	public void setSizeInKb(boolean sizeInKb) {
		this.sizeInKb = sizeInKb;
	}

	public boolean isSizeInKb() {
		return sizeInKb;
	}
	
	/**
	 * Returns the first interval whose id matches without regard to case, or null when none does.
	 * Each interval's intervalId must be non-null.
	 */
	public MSTInterval getIntervalByIntervalId(String intervalId) {
		MSTInterval interval = null;
		
		for( MSTInterval intval : intervals){
			if (intval.intervalId.equalsIgnoreCase(intervalId)){
				return intval;
			}
		}
		return interval;
		
	}
	
	/**
	 * indexOf compares with MSTInterval.equals; returns -1 when the list is null or the interval
	 * is absent.
	 */
	public int getIntervalIndex(MSTInterval interval) {
		int index = -1;
		if (intervals != null) {
			index = intervals.indexOf(interval);
		}
		return index;
	}
	
	/**
	 * Recalculate interval classification count
	 */
	public void reCalculateClassificationCount(){
		// The search dialog calls this right after writing a new searchThreshold into this model.
		classificationCountCalculator.reCalculateClassificationCount(); 
	}
	
	public void updateClassificationcountInDatabase(){
		classificationCountCalculator.updateClassificationcountInDatabase();
	}
	
	public ExecutorService getFixedThreadPool(){
		return classificationCountCalculator.getFixedThreadPool();
	}
	
	public int getClassificationCountForAllClassifications(String chrId,int start,int stop) {
			return classificationCountCalculator.getClassificationCountForAllClassifications(chrId, start, stop);
	}

	/**
	 * Get count of signed off records
	 */
	public int getSignOffRecordCount() {
			return classificationCountCalculator.getSignOffRecordCount();
	}
	
	/**
	 * get cytoBand from interval
	 */
	public String getCytoBand(int row){
		return intervals.get(row).getCytoband();
	}
	

	
	/**
	 * Stop classification count calculation
	 */
	public void stopClassificationCountCalculation(){
		// The constructor always creates the calculator, so these null checks only matter if it is
		// later cleared.
		if(classificationCountCalculator != null){
			classificationCountCalculator.closeThreads();
		}
	}
	
	public void cleanUp() {
		if (classificationCountCalculator != null) {
			classificationCountCalculator.cleanUp();
		}
	}
	
	public MSTClassificationCountCalculator getMSTClassificationCountCalculator(){
		return classificationCountCalculator;
	}
	
}
