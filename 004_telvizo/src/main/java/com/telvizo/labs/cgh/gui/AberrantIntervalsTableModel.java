/*
 * Shows in a Swing table the common aberrant intervals that a CommonAberrationAnalyzer finds on
 * every chromosome. Next to each interval it keeps a row number, a plot flag and a color, and the
 * user can edit the flag and the color. The intervals sit in one list, and these three extra
 * values sit in parallel lists that share the same row index. initData rebuilds all four lists
 * together, and getValueAt and setValueAt read and write them by row.
 */
package com.telvizo.labs.cgh.gui;

import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.CommonAberrationAnalyzer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public class AberrantIntervalsTableModel extends AbstractTableModel {

	private ArrayList <AberrantInterval> data;	
	/**
	 * The order here must match the cases in getValueAt; only positions 1 and 2 can be edited.
	 */
	private String [] columnNames = {"index", "plot", "color", "chr", "begPos", "endPos", "nProbes", "score", "pVal", "nSamples"};
	/**
	 * These three lists have one entry per interval, at the same row index as data; index holds
	 * 1-based row numbers.
	 */
	private ArrayList index;
	private ArrayList plot;
	private ArrayList color;
	private CommonAberrationAnalyzer comAnalyzer;
	
	public AberrantIntervalsTableModel(CommonAberrationAnalyzer cAnalyzer) {
		data = new ArrayList <AberrantInterval> ();
		this.comAnalyzer = cAnalyzer;
		index = new ArrayList (100);
		plot = new ArrayList (100);
		color = new ArrayList (100);
		// Loads the first rows with both thresholds set to 2.
		initData(2, 2);
	}
	
	/**
	 * Calling this throws away any plot flags and colors the user chose: each row gets back its
	 * row number i+1, plot off and a new random color.
	 */
	public void initData(double SCORET, float PVALT) {
		
		int nChr = comAnalyzer.getAnalyzer().getData().getNumOfChromosomes();
		data.clear();
		for (int i=0; i< nChr; i++) {
			data.addAll(Arrays.asList(comAnalyzer.getCommonIntervals(i, SCORET, PVALT)));
		}
		this.fireTableDataChanged();
		
		int sz = data.size();
		index.clear(); plot.clear(); color.clear();
		for (int i=0; i< sz; i++ ) {
			index.add(i+1);
			plot.add(false);
			color.add(new Color((float) Math.random(),(float) Math.random(),(float) Math.random()));
		}
	}	
	
	public int getRowCount() {
		return data.size();
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public Class getColumnClass(int col) {
		// The class is taken from the value in row 0, so each column must return the same type in
		// every row.
		return getValueAt(0,col).getClass();
	}

	 public boolean isCellEditable(int row, int col)
     { return (col == 1) || (col == 2); }	
	
	public Object getValueAt(int row, int col) {
		AberrantInterval intv = data.get(row);		
		switch (col) {
			case 0 : return index.get(row);
			case 1 : return plot.get(row);
			case 2 : return color.get(row);
			// chr is stored zero-based and shown one-based.
			case 3 : return (intv.chr+1);
			case 4 : return intv.begPos;
			case 5 : return intv.endPos;
			// The probe count is the inclusive index span, e.g. begInd 10 and endInd 14 give 5
			// probes.
			case 6 : return intv.endInd - intv.begInd + 1;
			case 7 : return intv.score; 
			case 8 : return intv.pval;
			case 9 : return intv.samples.length;			
			default: return "Bad column number";
		}
    } 
	
	/**
	 * Only the plot and color columns are stored; writes to other columns are ignored, and the
	 * value is cast to Boolean or Color.
	 */
	public void setValueAt(Object value, int row, int col) {
		switch (col) {
		case 1: 
			plot.set(row,(Boolean) value); 
			fireTableCellUpdated(row, col); 
			break;
		case 2: 
			color.set(row,(Color) value); 
			fireTableCellUpdated(row, col); 
			break;
		}
	}

}
