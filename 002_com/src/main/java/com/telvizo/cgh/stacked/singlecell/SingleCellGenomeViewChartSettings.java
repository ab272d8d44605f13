/*
 * Holds the single-cell genome view's chart options as one shared instance, created lazily with no
 * view. It fixes several options (LOH intervals, vertical orientation, cursor line and
 * record-coloured scatter are off; the scatter pattern comes from message 30942). refreshSettings
 * clears the update flags first, then reloads every settings group. The moving-average group reads
 * window size, algorithm, line width and the male/female colours from the workspace, raising
 * isToUpdateMovAvgPlotData or isToUpdateMovAvgPlotStyle only for values that changed, which the
 * pane then consumes.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.stacked.views.StackedView_GenomeView;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SingleCellGenomeViewChartSettings extends ChartSettings_GenomeView {
	
	 private WorkSpace ws = WorkSpace.getInstance();
	 private static SingleCellGenomeViewChartSettings instance = null;
	 
	 /**
	  * Defaults used whenever the workspace override flag for that gender is not Boolean.TRUE.
	  */
	 private static final Color MALE_MOV_AVG_COLOR = new Color(100, 149, 237);
	 private static final Color FEMALE_MOV_AVG_COLOR = new Color(255, 105, 180);
	 
	 private Color movAvgColorMale = MALE_MOV_AVG_COLOR;
	 private Color movAvgColorFemale = FEMALE_MOV_AVG_COLOR;
	 
	/**
	 * Private so instances come only from getInstance or are installed through setInstance.
	 */
	private SingleCellGenomeViewChartSettings(StackedView_GenomeView view) {
		super(view);
	}
	
	/*
	 *	Only one type of genome view can exist in stacked
	 */
	
	public static synchronized SingleCellGenomeViewChartSettings getInstance(){
		// Synchronized lazy creation; the shared instance is built with a null view.
		if(instance == null){
			SingleCellGenomeViewChartSettings.instance =  new SingleCellGenomeViewChartSettings(null);
		}

		return instance;

	}
	
	/**
	 * @param instance the instance to set
	 */
	public static synchronized void setInstance(SingleCellGenomeViewChartSettings instance) {
		// Replaces the shared instance; passing null makes the next getInstance build a new one.
		SingleCellGenomeViewChartSettings.instance = instance;
	}


	@Override
	public int getLogScale(){ return this.logScale; }
	
	/**
	 * Always false, so in the pane the aberration layer depends only on the per-view aberration
	 * toggle.
	 */
	@Override
	public boolean isShowLOHIntervals(){ return false;
	}
	@Override
	public String getScatterPlotPattern(boolean fetchDefaultCol){
		return CGHMessages.getMessage(30942);
	}
	
	@Override
	public boolean isVerticalOrientation(){ 
		return false;
	}
	@Override
	public boolean isScatterPlotInRecordColor()	{ return false; }
	@Override
	public boolean isShowCursorLine() {
		return false;
	}
	@Override
	public void refreshSettings() {
		// Flags are cleared first so after refresh they reflect only changes found in this pass.
		clearFlags();
		loadGenomeViewSpecifics();
		update_LogScale_Settings();
		update_AberrationLegendSettings();
		update_MovingAverageSettings();
		update_ScatterPlot_N_SNPProbes_Settings();
	}
	
	public Color getMovAvgColorMale(){
		return movAvgColorMale;
	}
	
	public Color getMovAvgColorFemale(){
		return movAvgColorFemale;
	}

	@Override
	protected void update_MovingAverageSettings() {
		// Window size uses a single-cell workspace key; values are compared as strings ignoring
		// case, and a change forces a data rebuild.
		Object newWindowSize = ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_WINDOWSIZE);
		if(newWindowSize != null){
			String newWindowsSize = newWindowSize.toString();
			
			if(!newWindowsSize.equalsIgnoreCase(this.movAvg_WindowSize)){
				this.movAvg_WindowSize= newWindowsSize;
				this.isToUpdateMovAvgPlotData = true;
			}
				
		}
		
		Object newAlgo = ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
		if(newAlgo != null){
			String algo = newAlgo.toString();
			if(!algo.equalsIgnoreCase(this.movAvg_Algorithm)){
				this.movAvg_Algorithm = algo;
				this.isToUpdateMovAvgPlotData = true;
			}
		}
		

		Object lineWidth = ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
		if(lineWidth  != null){
			// A width that is not an integer string makes parseInt throw NumberFormatException.
			int newLineWidth = Integer.parseInt(lineWidth.toString());
			if(this.movAvg_LineWidth != newLineWidth){
				this.movAvg_LineWidth = newLineWidth;
				this.isToUpdateMovAvgPlotStyle = true;
			}
		}
		
		// A null or false override, or an absent key, falls back to the default colour, so turning
		// the override off restores the default and flags a style update.
		Boolean isMaleUserDefinedColor = (Boolean)ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE);
		Color movAvgMaleForRecord = MALE_MOV_AVG_COLOR;
		if(Boolean.TRUE.equals(isMaleUserDefinedColor)){
			movAvgMaleForRecord = (Color)ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_MALE);
		}
		// Style is flagged only when the resolved colour differs from the current one.
		if(!movAvgColorMale.equals(movAvgMaleForRecord)){
			movAvgColorMale = movAvgMaleForRecord;
			this.isToUpdateMovAvgPlotStyle = true;
		}
		
		Boolean isFemaleUserDefinedColor = (Boolean)ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE);
		Color movAvgFemaleForRecord = FEMALE_MOV_AVG_COLOR;
		if(Boolean.TRUE.equals(isFemaleUserDefinedColor)){
			movAvgFemaleForRecord = (Color)ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_FEMALE);
		}
		if(!movAvgColorFemale.equals(movAvgFemaleForRecord)){
			movAvgColorFemale = movAvgFemaleForRecord;
			this.isToUpdateMovAvgPlotStyle = true;
		}
		
		
	}


}
