/*
 * Feeds the loop design table with intervals of the current sample. On each populateData call it
 * groups them by chromosome and passes them, with the selected record and the settings, to
 * LoopDesignUtil, which returns a map of current and paired sample lists. The rows are either the
 * whole current list or only the current intervals that cross a paired interval of an opposite
 * aberration type. The rows and that map are kept in two fields, which the getters hand out and
 * clearTable empties, and getValueAt turns each interval into eight display columns.
 */
package com.telvizo.cgh.ui.components.dialogs.loopdesign;

import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.CGHMessages;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class LoopDesignTableModel extends AbstractTableModel implements TableModel {

	private static final long serialVersionUID = 1L;
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
	/**
	 * The order here must match the cases in getValueAt, and the header texts must match the
	 * strings that getColumnClass and the panel's setColumnRenderer compare against.
	 */
	private String[] columnNames = new String[]{"Chr", CGHMessages.getMessage(CYTOMessageKeys.START), CGHMessages.getMessage(CYTOMessageKeys.STOP),"Cytoband",CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)","Type","MeanLR","Overlapping %"};
	private java.util.List<MSTInterval> commonIntervalsList = null;
	private Map<String,List<MSTInterval>> currentAndPairedSampleIntervals = null;
	private com.telvizo.cgh.dal.entity.Record selectedRecord = null;
	/**
	 * Maps a current interval's type to the paired types counted as opposite, so Gain pairs with
	 * Deletion or Loss. Lookup is exact and case-sensitive, and any other type gets null.
	 */
	private Map<String,List<String>> supportedAberrations = new LinkedHashMap<>();
	
	public LoopDesignTableModel() {
		commonIntervalsList = new ArrayList<>();
		currentAndPairedSampleIntervals = new TreeMap<>();
		supportedAberrations.put("Amplification", Arrays.asList("Deletion","Loss"));
		supportedAberrations.put("Gain", Arrays.asList("Deletion","Loss"));
		supportedAberrations.put("Deletion", Arrays.asList("Amplification","Gain"));
		supportedAberrations.put("Loss", Arrays.asList("Amplification","Gain"));
	}
	
	
	/**
	 * Empties the existing collections in place and fires no event, so callers that need the view
	 * refreshed must fire it themselves.
	 */
	public void clearTable(){
		if(commonIntervalsList != null){
			commonIntervalsList.clear();
		}
		if(currentAndPairedSampleIntervals != null){
			currentAndPairedSampleIntervals.clear();
		}
	}
	
	@Override
	public int getRowCount() {
		return commonIntervalsList != null && !commonIntervalsList.isEmpty() ? commonIntervalsList.size() : 0;
	}

	@Override
	public String getColumnName(int column) {		
		return columnNames[column];
	}

	@Override
	public int getColumnCount() {		
		return columnNames.length;
	}
	
	@Override
    public Class<?> getColumnClass(int columnIndex)
    {
        String colName = getColumnName(columnIndex);
        // The classes reported here must match what getValueAt returns, or casts such as the
        // Integer reads in the panel's rowClicked fail.
        if((CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)").equals(colName) || "Overlapping %".equals(colName)) {
            return Double.class;
        }	
        else if((CGHMessages.getMessage(CYTOMessageKeys.START)).equals(colName) || (CGHMessages.getMessage(CYTOMessageKeys.STOP)).equals(colName))
        {
            return Integer.class;
        }
        else if("MeanLR".equals(colName))
        {
            // MeanLR is a String because getValueAt returns it already formatted.
            return String.class;
        }
       return String.class;
    }

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MSTInterval inter = commonIntervalsList.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return "chr" + inter.chrName;
		case 1:
			return inter.start;			
		case 2:
			return inter.stop;
		case 3:
			return inter.getCytoband();
		case 4:
			// Length is inclusive: start 1000 and stop 2499 give 1500 bases, formatted to "1.5"
			// and parsed back, so at most three decimals survive. The pattern has no grouping and
			// the symbols are US, so the parse always sees a plain dot.
			double kb = (inter.stop - inter.start +1);
			return Double.parseDouble(DECIMAL_FORMAT.format((kb/1000)));
		case 5:
			return inter.type;
		case 6:
			// Formats the mean to at most three decimals, for example 0.41267 becomes "0.413".
			return DECIMAL_FORMAT.format(inter.mean);
		case 7:
			// The overlap is stored as text, and a value that is not numeric throws
			// NumberFormatException here.
			return Double.parseDouble(inter.overlapPercentage);	
		default:
			break;
		}
		// A column index outside 0 to 7 yields Boolean false rather than null.
		return false;
	}
	
	public void populateData(Map<String,String> settings) {
		// The record must be fetched before the calculation, which passes it to LoopDesignUtil,
		// and the change event comes last so the views reread the finished rows.
		clearTable();
		selectedRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		calculateCommonIntervals(settings);
		fireTableDataChanged();
	}	
	
	public java.util.List<MSTInterval> getCommonIntervalsList(){
		return this.commonIntervalsList;
	}
	
	public Map<String,List<MSTInterval>> getCurrentAndPairedSampleIntervalsList(){
		return this.currentAndPairedSampleIntervals;
	}
	
	private void calculateCommonIntervals(Map<String,String> settings){
			String currentSource =  settings.get("LDS_CS"); //currentSource
			String pairedSource =  settings.get("LDS_PS");  //pairedSource
			String opercentage =   settings.get("LDS_OPercent");  //opercentage
			String isUseStartStop =   settings.get("LDS_StartStop");	//isUseStartStop
			// Boolean.parseBoolean gives false for a missing key or for anything but "true", so by
			// default the false positive filter runs.
			Boolean isShowFalsePositive =  Boolean.parseBoolean(settings.get("LDS_SHOW_FALSE_POSITIVE"));
			List<MSTInterval> currentSampleIntervalsList = IntervalDataUtil.getIntervals(currentSource);
			// Groups by chromosome, then sorts the groups by key into a LinkedHashMap so iteration
			// follows ascending chromosome. The merge function is never used, since groupingBy
			// yields unique keys.
			LinkedHashMap<Integer, List<MSTInterval>> currentSampleChrMapWiseGrouped = currentSampleIntervalsList.stream()
					.collect(Collectors.groupingBy(MSTInterval::getChr)).entrySet().stream()
					.sorted(Map.Entry.comparingByKey()).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
							(oldValue, newValue) -> newValue, LinkedHashMap::new));
			// Replaces the whole map, so the TreeMap made in the constructor is dropped after the
			// first run.
			currentAndPairedSampleIntervals = LoopDesignUtil.calculateCommonIntervalsUsingLDSConditions(currentSampleChrMapWiseGrouped, currentSource, pairedSource,opercentage,isUseStartStop, selectedRecord);
			if(isShowFalsePositive)
				commonIntervalsList = this.currentAndPairedSampleIntervals.get("CURRENT_SAMPLE");
			else
				filterOutFalsePositiveIntervals();
	}
	
	/**
	 * Filter out false positive intervals using supported aberrations map
	 */
	private void filterOutFalsePositiveIntervals() {
		MSTInterval currIterval,pairedSampleIterval;
		List<MSTInterval> falsePositiveIntervalsList = new ArrayList<>();
		try {
			List<MSTInterval> currentSampleIntervalsList = this.currentAndPairedSampleIntervals.get("CURRENT_SAMPLE");
			List<MSTInterval> pairedSampleIntervalsList = this.currentAndPairedSampleIntervals.get("PAIRED_SAMPLE");
			if(null == currentSampleIntervalsList || currentSampleIntervalsList.isEmpty() || null == pairedSampleIntervalsList || pairedSampleIntervalsList.isEmpty()) {
				return;
			}else {
				// A current interval becomes a row when some paired interval on the same
				// chromosome intersects it and has an opposite type. The contains check stops
				// duplicate rows, so only the first matching paired interval is recorded. The two
				// lists therefore grow together and stay aligned by index, for example a Gain on
				// chr 3 paired with the Loss that crosses it.
				for (int i = 0; i < currentSampleIntervalsList.size(); i++) {
					currIterval = currentSampleIntervalsList.get(i);
					List<String> aberrationsToCheck = supportedAberrations.get(currIterval.type);
					for (int j = 0; j < pairedSampleIntervalsList.size(); j++) {
						 pairedSampleIterval = pairedSampleIntervalsList.get(j);
						if(currIterval.chr == pairedSampleIterval.chr && LoopDesignUtil.checkIfIntervalsIntersects(currIterval,pairedSampleIterval)) {
							if (aberrationsToCheck != null && aberrationsToCheck.contains(pairedSampleIterval.type) && !commonIntervalsList.contains(currIterval)) {
								commonIntervalsList.add(currIterval);
								falsePositiveIntervalsList.add(pairedSampleIterval);
							}
						}				
					}
				}				
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally {
				// Runs even after the early return or an exception, so the map then holds only the
				// kept rows and their matched paired intervals. With an empty paired list, both
				// entries end up empty.
				this.currentAndPairedSampleIntervals.put("CURRENT_SAMPLE", this.commonIntervalsList);
				this.currentAndPairedSampleIntervals.put("PAIRED_SAMPLE", falsePositiveIntervalsList);
		}
	}
	
}
