package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * EnrichmentTableDataModel class is a DefaultTableModel and will be used as 
 * the model for an EnrichmentPlotTable. Each row holds, in the order listed:
 * <ul>
 * <li>chromosome name</li>
 * <li>interval beginning position (in bp)</li>
 * <li>interval ends position (in bp)</li>
 * <li>number of enriched loci</li>
 * <li>Enrichment score</li>
 * <li>Enrichment threshold</li>
 * </ul>
 */


public class EnrichmentTableDataModel extends DefaultTableModel{
	
	
	/**
	 * getColumnCount reports this array's length, so the header names decide how many of the six
	 * row values are shown as columns.
	 */
	private String columnNames[];
	private EnrichedInterval currentInterval; 
	
	
	public EnrichmentTableDataModel(String[] colNames){
		//needs headers
		columnNames = colNames;
	}
	
	/**
	 * this method sets the data the model contains
	 * @param modelData - each index in the array corresponds to a row in the model. 
	 * each index will hold an EnrichedInterval. 
	 */
	public void setModelData(Object[] modelData){
		//cast each object passed in to an EnrichedInterval, then insert it in to the model
		if(null!=modelData){
			// A null array adds nothing. Rows are appended after any existing ones.
			for(int i=0; i<modelData.length; i++){
				currentInterval = (EnrichedInterval)modelData[i];
				insertData(currentInterval);
			}
		}
	}
	
	private void insertData(EnrichedInterval interval){
		Vector row = new Vector(); 
		// Any change to the +1 offset must be matched in EnrichmentSorterDataModel.getModelData.
		row.add(PlotUtil.getChromosomeName(interval.chr+1));
		// The order and types of these values must match the sorter's column constants and its
		// Integer/Double comparators.
		row.add(Integer.valueOf(interval.begPos));
		row.add(Integer.valueOf(interval.endPos));
		row.add(Integer.valueOf(interval.numEnrich));
		row.add(Double.valueOf(interval.score));
		row.add(Double.valueOf(interval.thresh));
		
		addRow(row);
	}
	
	public void clearModelData(){
		int numRows = getRowCount(); 
		
		//remove each row, always index 0
		for(int i=0; i<numRows; i++){
			// Each removal shifts the rows up, so index 0 is always the next row. The count is
			// taken before the loop.
			removeRow(0);
		}
	}
	
	
	/**
	 * Returns the number of columns for the data model
	 * return an int that holds the #of columns for this model
	 */
	public int getColumnCount(){
		return columnNames.length;
	}
	
	/**
	 * gets the class type for the current column
	 * @param columnIndex takes an int value as input, cannot be negative
	 * @return the class for the column
	 */
	public Class getColumnClass(int columnIndex){
		// The class is taken from row 0, so it is only known once a row exists. A null in that
		// cell reports String.
		return (getValueAt(0, columnIndex)==null ? java.lang.String.class :
			getValueAt(0, columnIndex).getClass());
	}	
	
	/**
	 * gets the name of the given column index
	 * @param columnIndex - the index of the column
	 * @return the name of the column
	 */
	public String getColumnName(int columnIndex){
		return columnNames[columnIndex];
	}
	
	//everything in this model will be uneditable
	public boolean isCellEditable(int rowIndex, int columnIndex){
		return false;
	}
	
}
