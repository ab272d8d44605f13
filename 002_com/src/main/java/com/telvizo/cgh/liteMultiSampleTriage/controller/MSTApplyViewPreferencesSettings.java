/*
 * Reconciles the view preferences held in the shared WorkSpace with the genome, chromosome and
 * gene view charts of the stacked triage view, then redraws the views that need it. applySettings
 * loads the saved-layout snapshot into defaultValues, clears the change flags and calls the
 * private setters in a fixed order. Each setter compares a preference with that snapshot or with a
 * chart's current state, pushes differences into the charts and raises flags. updateViews runs
 * last and turns the flags into refresh calls. Chart references and the open-view check are taken
 * once, when the object is built, and the static getters resolve scale maxima with fixed
 * fallbacks.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_ChromosomeView;
import com.telvizo.cgh.stacked.draw.ChartSettings_GeneView;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MSTApplyViewPreferencesSettings {
	private WorkSpace ws;
	private boolean changeInAllViews = false;
	private boolean changeInGeneView = false;
	private boolean changeInGenomeView = false;
	private boolean changeInAberrationView = false;
	private boolean changeInRedIntensity = false;
	private boolean changeInGreenIntensity = false;
	private boolean changeInLogRatioEnvlp = false;
	/**
	 * Field initialisers run before the constructor body, so the singleton view and its mediator
	 * are fetched when the object is created, whether or not the stacked view is open.
	 */
	private StackedTriageView stackedTriage = StackedTriageView.getInstance();
	private StackedMediator stackedMediator = stackedTriage.getStackedMediator();
	/**
	 * Whether the stacked view is open, recorded once at construction; the guards below test this
	 * stored flag rather than checking again, so a view opened later is not picked up by this
	 * instance.
	 */
	private boolean isStackedTriageViewOpen = CGHUtil.isStackedViewOpen();
	/**
	 * The three chart references are resolved only when the view was open at construction and are
	 * null otherwise, which is what the isStackedTriageViewOpen checks below protect against.
	 */
	private ChartSettings_GenomeView genomeViewChart = isStackedTriageViewOpen?stackedTriage.getStackedDockableFrameManager().getGenomeView().getGenomeViewChart():null;
	private ChartSettings_ChromosomeView chrViewChart = isStackedTriageViewOpen?stackedTriage.getStackedDockableFrameManager().getChromosomeView().getChromosomeViewChart():null;
	private ChartSettings_GeneView geneViewChart = isStackedTriageViewOpen?stackedTriage.getStackedDockableFrameManager().getGeneView().getGeneViewChart():null;
	/**
	 * Saved-layout snapshot that applySettings loads from the entry under key 31868; the helpers
	 * read their baseline values from it, so it stays null until applySettings has found a saved
	 * layout.
	 */
	private HashMap<Integer,Object> defaultValues;
	public MSTApplyViewPreferencesSettings()
	{
		// Cached workspace singleton used by the instance methods; the static helpers call
		// WorkSpace.getInstance() directly instead.
		ws = WorkSpace.getInstance();
	}
	
	public void applySettings()
	{
		// When no saved layout exists, defaultValues keeps whatever an earlier call loaded, or
		// null on the first call.
		HashMap<Integer,Object> savedLayout = (HashMap<Integer,Object>)WorkSpace.getInstance().get(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT);
		if(savedLayout != null)
			defaultValues = (HashMap)savedLayout.get(31868);
		
		// All steps share one try block, so the first exception, such as a missing saved-layout
		// entry, is printed and every later step, including the final view refresh, is skipped.
		try
		{
			// The flags are cleared on each call so that changes found by an earlier run do not
			// trigger another refresh.
			changeInAllViews = false;
			changeInGeneView =false;
			changeInGenomeView=false;
			changeInAberrationView = false;
			changeInRedIntensity = false;
			changeInGreenIntensity = false;
			changeInLogRatioEnvlp = false;
			
			// Set the Intensity visibility based on the User Preferences
			Object redIntensityVisible = ws.get(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK);
			Object greenIntensityVisible = ws.get(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK);
			// A missing preference counts as off, and the raw intensity panel is shown when either
			// red or green is on. Example: red true and green null selects this branch.
			if((redIntensityVisible!=null && (Boolean)redIntensityVisible == true) || 
			   (greenIntensityVisible!=null && (Boolean)greenIntensityVisible == true)) {
				// display Intensity Panel
				ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, true);
				if(isStackedTriageViewOpen)
				{
					// Each chart flag is written only when it differs from the preference, and
					// each write records a red or green change so the signal intensity views are
					// toggled after the other settings are applied.
					if((Boolean) redIntensityVisible != chrViewChart.isShowRedIntensity())
					{
						chrViewChart.setShowRedIntensity((Boolean) redIntensityVisible );
						changeInRedIntensity = true;
					}
					
					if((Boolean) greenIntensityVisible != chrViewChart.isShowGreenIntensity())
					{
						chrViewChart.setShowGreenIntensity((Boolean) greenIntensityVisible );
						changeInGreenIntensity = true;
					}
					
					if((Boolean) redIntensityVisible != geneViewChart.isShowRedIntensity())
					{
						geneViewChart.setShowRedIntensity((Boolean) redIntensityVisible );
						changeInRedIntensity = true;
					}
					
					if((Boolean) greenIntensityVisible != geneViewChart.isShowGreenIntensity())
					{
						geneViewChart.setShowGreenIntensity((Boolean) greenIntensityVisible );
						changeInGreenIntensity = true;
					}
				}
					
			} else {				
				// Neither preference is on, so the panel is hidden and any chart flag still
				// showing intensity is switched to the preference value, again recording the
				// change.
				ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, false);
				
				if(isStackedTriageViewOpen)
				{
					if(chrViewChart.isShowRedIntensity()){
						chrViewChart.setShowRedIntensity((Boolean) redIntensityVisible );
						changeInRedIntensity = true;
					}
					
					if(chrViewChart.isShowGreenIntensity()){
						chrViewChart.setShowGreenIntensity((Boolean) greenIntensityVisible );
						changeInGreenIntensity = true;
					}
					
					if(geneViewChart.isShowRedIntensity()){
						geneViewChart.setShowRedIntensity((Boolean) redIntensityVisible );
						changeInRedIntensity = true;
					}
					
					if(geneViewChart.isShowGreenIntensity()){
						geneViewChart.setShowGreenIntensity((Boolean) greenIntensityVisible);
						changeInGreenIntensity = true;
					}
				}
			}
			
			
			// Row 0 of the checkbox matrix is compared for the genome view, row 1 for the
			// aberration view and row 2 for the gene view; the baseline comes from the saved
			// layout under key 125 and the new values from the workspace.
			boolean []  [] boolCheckBoxes =(boolean[][]) defaultValues.get(125);			
			boolean [][] newboolCheckBoxes = (boolean [][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
			
			if (isStackedTriageViewOpen) {
				if (!Arrays.equals(newboolCheckBoxes[2],boolCheckBoxes[2])){
					changeInGeneView =true;
				}
				if (!Arrays.equals(newboolCheckBoxes[0],boolCheckBoxes[0])){
					changeInGenomeView =true;
				}
				if (!Arrays.equals(newboolCheckBoxes[1],boolCheckBoxes[1])){
					changeInAberrationView=true;
				}
			}
			
			// Because changeInGenomeView also stands on its own in the conjunction, this block
			// runs only when row 0 changed; a change in row 1 or 2 alone skips it.
			if((changeInGeneView||changeInGenomeView ||changeInAberrationView)
					&&changeInGenomeView) {
				if(isStackedTriageViewOpen){
					// Columns 0, 2 and 6 of row 0 drive the genome chart's scatter plot, aberrant
					// interval and LOH interval display; each is pushed only when the saved and
					// new values differ, whatever the chart currently shows.
					boolean showScatterPlotDefaultSettings = boolCheckBoxes[0][0];
					boolean showScatterPlotNewsettings = newboolCheckBoxes[0][0];

					if(showScatterPlotDefaultSettings!=showScatterPlotNewsettings)
					{	
						stackedTriage.getStackedDockableFrameManager()
						.getGenomeView().getGenomeViewChart().setShowScatterPlot(showScatterPlotNewsettings);
					}	
					boolean showAberrantIntervalsDefaultSettings =  boolCheckBoxes[0][2];
					boolean showAberrantIntervalsNewsettings =  newboolCheckBoxes[0][2];
					if(showAberrantIntervalsDefaultSettings!=showAberrantIntervalsNewsettings)
					{
						stackedTriage.getStackedDockableFrameManager()
						.getGenomeView().getGenomeViewChart().setShowAberrantIntervals(showAberrantIntervalsNewsettings);
					}	
					boolean showLOHIntervalsDefaultSettings =  boolCheckBoxes[0][6];
					boolean showLOHIntervalsNewsettings = newboolCheckBoxes[0][6];
	
					if(showLOHIntervalsDefaultSettings!=showLOHIntervalsNewsettings)
					{
						stackedTriage.getStackedDockableFrameManager()
						.getGenomeView().getGenomeViewChart().setShowLOHIntervals(showLOHIntervalsNewsettings);
					}
				}
			}
			
			//show Log Ratio Error Envelope
			if(isStackedTriageViewOpen){
				// The envelope state is taken from the new checkbox row. Only a flag is set here;
				// the gene view itself is rebuilt in updateLogRatioEnvelope().
				boolean showLogRatioErrEnvelope = newboolCheckBoxes[2][3];
				if(showLogRatioErrEnvelope!=geneViewChart.isShowLogRatioErrorEnvelope()) {
					changeInLogRatioEnvlp = true; // the gene view is refreshed later in updateLogRatioEnvelope()
					geneViewChart.setShowLogRatioErrorEnvelope(showLogRatioErrEnvelope);
				}
			}
				
			// Set MovingAverage Settings
			setMovingAverageSettings();

			setScatterPlotSettings();
			

			setScale();
			
			
			// setSignalIntensityColorPattern and setRenderingPattern can raise the red and green
			// flags, so they must run before the intensity check below reads them.
			setSignalIntensityColorPattern();
			
			setRenderingPattern();
			
			if(changeInGreenIntensity||changeInRedIntensity)
			{
				
				// For the chromosome view and then the gene view, the visible flag is preset to
				// false when either colour is on and to true when both are off, and the toggle
				// action then runs from that known state. Example: red on and green off leave the
				// flag false before the toggle.
				if(isStackedTriageViewOpen){
					stackedTriage.getStackedDockableFrameManager().getChromosomeView().setSignalIntensityVisible(false);
					if(!chrViewChart.isShowGreenIntensity() &&!chrViewChart.isShowRedIntensity())
						stackedTriage.getStackedDockableFrameManager().getChromosomeView().setSignalIntensityVisible(true);
					stackedTriage.getStackedDockableFrameManager().getChromosomeView().action_toggleSignalIntensityView();
					
					stackedTriage.getStackedDockableFrameManager().getGeneView().setSignalIntensityVisible(false);
					if(!geneViewChart.isShowGreenIntensity() && !geneViewChart.isShowRedIntensity())
						stackedTriage.getStackedDockableFrameManager().getGeneView().setSignalIntensityVisible(true);
					stackedTriage.getStackedDockableFrameManager().getGeneView().action_toggleSignalIntensityView();
				}
				// An intensity change also marks the chromosome and gene views for refresh.
				changeInGeneView =true;
			}
			
		    // Only the presence of CUSTOM_SCALE_CHECK is tested, not its value; if it is present
		    // but no maximum is stored, unboxing null throws and the catch restores the default of
		    // 4.
		    int  maxCopyIntensity = 4;
			try {
				if(WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)!=null)
					maxCopyIntensity = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL);
			} catch (NullPointerException e2) {
				//default is 4
				maxCopyIntensity = 4;
			}
			
			// The resolved maximum is written back to the workspace when either chart's intensity
			// scale differs from it, so a fallback of 4 becomes the stored value.
			if(isStackedTriageViewOpen && (chrViewChart.getIntensityScale() != maxCopyIntensity || geneViewChart.getIntensityScale() != maxCopyIntensity))
				ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL, maxCopyIntensity);
			// Set unconditionally, so any run that reaches this point refreshes the chromosome and
			// gene views in updateViews.
			changeInGeneView =true;
			
			// add extra check for probe coloring
			
			String probeColoringScheme = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
			// Without a stored scheme, the name from message 31183 serves as the lookup key into
			// the range map.
			if (probeColoringScheme == null) {
				probeColoringScheme = CGHMessages.getMessage(31183);
			}
			
			Map<String,ArrayList<?>> rangeValues = (Map) WorkSpace.getInstance().get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);  
			// A gene chart coloring range that differs from the stored range for the scheme marks
			// every view for refresh; the range itself is not applied to the chart here.
			if(rangeValues != null && isStackedTriageViewOpen && !geneViewChart.getCGHProbeColoringRange().equals((ArrayList)rangeValues.get(probeColoringScheme)))
			{
				changeInGeneView = true;
				changeInAllViews =true;
			}
			

			
			// Gene view Font Size
			Object fontSize = ws.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT);
			// Only the point sizes of the saved font and the new font are compared, and only to
			// mark the gene view; a family or style change alone does not mark it, and the font is
			// not applied here.
			if (isStackedTriageViewOpen){
				if ( fontSize != null  && fontSize instanceof Font ){
					
					Font defaultFont  = null;
					Object defaultFontSize = defaultValues.get(2100);
					if (defaultFontSize !=null)
						defaultFont = (Font)defaultFontSize ;
					Font newFont = (Font)fontSize ;
					if (defaultFont!=null&& defaultFont.getSize()!= newFont.getSize()){
					changeInGeneView = true;
					}
				}
			}
			
			// Tool tip for probe with logratio value.
			Object isTooltip = ws.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW);
			// The tooltip preference is copied straight to the gene chart without comparing it
			// with the chart's current state.
			if (isTooltip != null && isStackedTriageViewOpen){
				boolean showTooltip = (Boolean) isTooltip;
				if (showTooltip) {
					stackedTriage.getStackedDockableFrameManager()
					.getGeneView().getGeneViewChart().setShowTooltip_CGHProbes(true);
				} else {
					stackedTriage.getStackedDockableFrameManager()
					.getGeneView().getGeneViewChart().setShowTooltip_CGHProbes(false);
				}
			}
			// These steps follow the flag-setting steps above because some of them read or raise
			// the same flags, and updateViews must run last so it sees every flag.
			showSuppressIntervals();
			setAmpDelLine();
			setGeneNameInGeneView();
			updateLogRatioEnvelope();
			updateProbeRegionStartStopcondition();
			updateViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
		/** Update the probe start stop(SNP probe) region condition.*/
	public void updateProbeRegionStartStopcondition(){
		// An Integer in the workspace is written back only when it differs from the saved-layout
		// value, which must be present because it is unboxed; any other content, including null,
		// resets the key to 1500.
		Object  sizeObj = ws.get(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW);
		if(sizeObj!=null&& sizeObj instanceof Integer)
		{
			int currentRegion = (Integer)sizeObj;
			int defaultRegionSize = (Integer)defaultValues.get(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW);
			if(currentRegion!= defaultRegionSize)
				WorkSpace.getInstance().set(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW,currentRegion);
		}
		else 
		WorkSpace.getInstance().set(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW,1500);
	}
	
	private void updateLogRatioEnvelope() {
		if(changeInLogRatioEnvlp && isStackedTriageViewOpen)
		{
			// Rebuilds the gene view for the chromosome and the start and stop positions currently
			// selected in the mediator, instead of only repainting the existing one.
			stackedTriage.getStackedDockableFrameManager().updateGeneView(
					stackedMediator.getSelectedChr(),
					stackedMediator.getSelectedStart(),
					stackedMediator.getSelectedStop());
		}
	}

	/**
	 * A combined or global change refreshes all three views. Otherwise the chromosome and gene
	 * views refresh together, and the genome view refreshes separately. The whole method runs only
	 * when isStackedTriageViewOpen is true.
	 */
	private void updateViews() {
		if( isStackedTriageViewOpen ){
			// Example: a moving-average change raises both the gene and genome flags, so all three
			// views refresh once; a scatter size change alone refreshes only the chromosome and
			// gene views.
			if( changeInAllViews ||( changeInGeneView && changeInGenomeView)) {				
				stackedTriage.getStackedDockableFrameManager().getGenomeView().onlyUpdateExistingViews();
				stackedTriage.getStackedDockableFrameManager().getChromosomeView().onlyUpdateExistingViews(false);
				stackedTriage.getStackedDockableFrameManager().getGeneView().onlyUpdateExistingViews(false);
			}			
			else {
				if( changeInGeneView ) {
					stackedTriage.getStackedDockableFrameManager().getChromosomeView().onlyUpdateExistingViews(false);
					stackedTriage.getStackedDockableFrameManager().getGeneView().onlyUpdateExistingViews(false);
				}
				if(changeInGenomeView){
					stackedTriage.getStackedDockableFrameManager().getGenomeView().onlyUpdateExistingViews();		
				}
			}
		}
	}


	

	private void setGeneNameInGeneView() {
		// Acts only when no earlier step marked the gene view or all views; it then compares the
		// workspace gene-name preference with the saved value under key 31822.
		if(!changeInAllViews && !changeInGeneView){
			Boolean neededState = (Boolean)ws.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV);
			if(!isStackedTriageViewOpen && neededState != (Boolean)defaultValues.get(31822))
				geneViewChart.setShowGenes(neededState);
		}
	}

	private void showSuppressIntervals() {
		// A suppressed-interval setting that differs from the gene chart marks all views, because
		// updateViews then redraws all three.
		boolean isEnableSuppressedIntervals = MSTUtil.showSuppressedIntervals();
		if(isStackedTriageViewOpen && (geneViewChart.isShowSuppressedIntervals() != isEnableSuppressedIntervals)){
			changeInAllViews =true;
			geneViewChart.setShowSuppressedIntervals(isEnableSuppressedIntervals);	
		}		
	}

	/** Set the Amplification and Deletion line based on the Calculated/Default Value */
	private void setAmpDelLine() {
		if(isStackedTriageViewOpen)
		{
			// set Amplification Color
			Color amplColor;
			// Missing colours fall back to fixed semi-transparent defaults, with alpha 150 for
			// amplification and 160 for deletion.
			Object AmplificationLineColor = ws.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR);
			if (AmplificationLineColor==null) 
				amplColor = new Color(102,102, 255, 150);
			else
				amplColor = (Color) AmplificationLineColor;
			
			// set Deletion Color
			Color deletionColor;
			Object DeletionLineColor = ws.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR);
			if (DeletionLineColor==null) 
				deletionColor = new Color(255, 102, 102, 160);
			else
				deletionColor = (Color) DeletionLineColor;
			
			// Amplification Line
			double amplThreshold=.58;
			Object amplObj = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL);
			if(amplObj!=null)
			{
				try {
					amplThreshold=Double.valueOf(amplObj.toString());
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			// Deletion Line
			double delThreshold=-1;
			Object delObj = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL);
			if(delObj!= null)
			{
				try {
					delThreshold=Double.valueOf(delObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		

			// Saved-layout baselines for the line positions and colours; the positions are unboxed
			// below, so these entries must be present.
			Float currAmpLine = (Float) defaultValues.get(31852);
			Float currDelLine = (Float)defaultValues.get(31853);
			Color currAmpCol = (Color)defaultValues.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR);
			Color currDelCol = (Color)defaultValues.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR);
			
			// Line positions are mapped through Util.generalizedDistort with the gene chart's log
			// scale plus 4 before they are compared with the saved positions.
			double newAmpLine = Util.generalizedDistort(amplThreshold, geneViewChart.getLogScale()+ 4);
			double newDelLine = Util.generalizedDistort(delThreshold, geneViewChart.getLogScale()+ 4);

			// Any difference in position or colour switches the gene chart's amplification and
			// deletion lines on; nothing in this method switches them off.
			if (currAmpLine.floatValue() != newAmpLine
					|| currDelLine.floatValue() != newDelLine
					|| currAmpCol != amplColor || currDelCol != deletionColor)
				geneViewChart.setShowAmpDelLines(true);
				
			// for Chromosome view
			newAmpLine = Util.generalizedDistort(newAmpLine, chrViewChart.getLogScale()+ 4);
			newDelLine = Util.generalizedDistort(newDelLine, chrViewChart.getLogScale()+ 4);
			if (currAmpLine.floatValue() != newAmpLine
					|| currDelLine.floatValue() != newDelLine
					|| currAmpCol != amplColor || currDelCol != deletionColor)
				chrViewChart.setShowAmpDelLines(true);
		}
	}

  /**
   * The new pattern is read under the key from message 30171. The baseline comes from the saved
   * layout under key 31869: it is looked up under message 31630 when the record holds SNP data and
   * under message 30171 otherwise. When no baseline exists for that key, nothing changes.
   */
  private void setRenderingPattern(){
	  HashMap<String, RenderingPattern> pattern = (HashMap)ws.get(CGHWorkspaceKeys.RENDERING_PATTERNS);
	if (pattern != null) {
		RenderingPattern newPattern = pattern.get(CGHMessages
				.getMessage(30171));
		boolean updatePatterns = false;
		RenderingPattern defaultPattern = null;
		// This flag comes from the selected record's design and goes to the chart setters, while
		// the baseline choice below reads stackedTriage.isSNPInRecord() separately.
		boolean isSNP = stackedMediator.getSelectedRecord().getDesign().isSnp();
		HashMap<String,RenderingPattern> currPattern =(HashMap<String,RenderingPattern>)defaultValues.get(31869);
		if(stackedTriage.isSNPInRecord()){
			defaultPattern = currPattern.get(CGHMessages.getMessage(31630));
		}
		else{
				defaultPattern = currPattern.get(CGHMessages
				.getMessage(30171));
		}
		if (defaultPattern != null) {
			if (!newPattern.getAberrationPattern().equals(defaultPattern.getAberrationPattern())) {
				updatePatterns = true;
				chrViewChart.setUpdateAberrantIntervalsPlotStyle(true);
				// The charts receive the new pattern whenever it differs from the default.
				chrViewChart.setAberrantIntervalRenderingPattern(newPattern.getAberrationPattern(), isSNP);
				
				geneViewChart.setUpdateAberrantIntervalsPlotStyle(true);
				geneViewChart.setAberrantIntervalRenderingPattern(newPattern.getAberrationPattern(), isSNP);
			}
			
			if (!newPattern.getScatterPlotPattern().equals(defaultPattern.getScatterPlotPattern())) {
				updatePatterns = true;
				chrViewChart.setUpdateScatterPlotStyle(true);
				chrViewChart.setScatterPlotPattern(newPattern.getScatterPlotPattern(),isSNP);
				
				geneViewChart.setUpdateScatterPlotStyle(true);
				geneViewChart.setScatterPlotPattern(newPattern.getScatterPlotPattern(),isSNP);
			}
			if (!newPattern.getAscnPattern().equals(defaultPattern.getAscnPattern())) {
				updatePatterns = true;
				chrViewChart.setUpdateSNPProbeStyle(true);
				chrViewChart.setSNPProbesPattern(newPattern.getAscnPattern());
				
				geneViewChart.setUpdateSNPProbeStyle(true);
				geneViewChart.setSNPProbesPattern(newPattern.getAscnPattern());
			}

			// A change in either intensity pattern raises changeInGreenIntensity, so applySettings
			// later toggles the signal intensity views.
			if (!newPattern.getGreenIntensityPattern().equals(defaultPattern.getGreenIntensityPattern()) 
				||!newPattern.getRedIntensityPattern().equals(defaultPattern.getRedIntensityPattern())) {
				updatePatterns = true;
				changeInGreenIntensity=true;
				chrViewChart.setUpdateIntensityPlotStyle(true);
				chrViewChart.setGreenSignalProbesPattern(newPattern.getGreenIntensityPattern(),isSNP);
				chrViewChart.setRedSignalProbesPattern(newPattern.getRedIntensityPattern(),isSNP);
				
				geneViewChart.setUpdateIntensityPlotStyle(true);
				geneViewChart.setGreenSignalProbesPattern(newPattern.getGreenIntensityPattern(),isSNP);
				geneViewChart.setRedSignalProbesPattern(newPattern.getRedIntensityPattern(),isSNP);
			}
			// Any pattern change refreshes the chromosome and gene views at once and also marks
			// the gene view, so updateViews refreshes them again at the end.
			if(updatePatterns){
				
				if (isStackedTriageViewOpen) {					
						stackedTriage.getStackedDockableFrameManager()
						.getChromosomeView().onlyUpdateExistingViews(false);
						stackedTriage.getStackedDockableFrameManager()
						.getGeneView().onlyUpdateExistingViews(false);

				} 
				changeInGeneView = true;
			}			
		}
	}
  }
	private void setSignalIntensityColorPattern() {
		if(isStackedTriageViewOpen){
			// Only the chromosome chart is read for the current scheme and range, and both charts
			// receive any new value.
			String oldIntensityColoringScheme = chrViewChart.getIntensityColoringScheme();
			String intensityColoringScheme = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTENSITY_SCHEME);
			ArrayList<?> currentIntensityColor= chrViewChart.getIntensityProbeColoringRange();
			// When the chart has no range yet, the default range map from CytoUtil is looked up by
			// the workspace scheme name.
			if (currentIntensityColor == null) {
				List<?> currentIntensityColorList= (List<?>) CytoUtil.createDefaultIntensitySchemeRangeMap().get(intensityColoringScheme);
				currentIntensityColor = (ArrayList<?>) currentIntensityColorList;
			}
			
			HashMap<String,ArrayList<?>> rangeValues = (HashMap) ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);  
			// Scheme names are compared without regard to case, and a null on either side skips
			// the update; a change marks both intensity colours so the intensity views are
			// toggled.
			if(oldIntensityColoringScheme!=null&&intensityColoringScheme!=null && !oldIntensityColoringScheme.equalsIgnoreCase(intensityColoringScheme)){
				chrViewChart.setIntensityColoringScheme(intensityColoringScheme);
				geneViewChart.setIntensityColoringScheme(intensityColoringScheme);
				changeInGreenIntensity=true;
				changeInRedIntensity=true;
			}
			// The stored range for the workspace scheme is applied to both charts when it differs
			// from the current one, which also marks both colours.
			if(currentIntensityColor !=null && rangeValues !=null && !((List)rangeValues.get(intensityColoringScheme)).equals(currentIntensityColor))
			{		
				chrViewChart.setIntensityProbeColoringRange((List)rangeValues.get(intensityColoringScheme));
				geneViewChart.setIntensityProbeColoringRange((List)rangeValues.get(intensityColoringScheme));
				changeInGreenIntensity=true;
				changeInRedIntensity=true;
			}
		}
	}

	/** Set the Scatter plot point size width */
	private void setScatterPlotSettings() {
		Object scatterPlotSize = ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT);
		// A missing preference means a point size of 5; the chart is updated and the gene view
		// marked only when the size differs.
		int currentScatterPlotSize = (scatterPlotSize == null) ? 5 : (Integer)scatterPlotSize;
			if(isStackedTriageViewOpen) {
				if(currentScatterPlotSize != geneViewChart.getScatterPlotPointSize()) {					
					geneViewChart.setScatterPlotPointSize(currentScatterPlotSize);					
					changeInGeneView = true;
				}
			}		
	}

	/** Show or hide the Moving Average in Genomic/Chromosomal/Gene View in stacked Triage View */
	private	void setMovingAverageSettings() {
		// Switching the moving average on or off always marks both the gene and genome views for
		// refresh. The charts are changed only while the stacked view is open.
		Object movingAverageVisible = ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG);
		
		if(movingAverageVisible != null && isStackedTriageViewOpen)
		{				
			boolean currentMovingAverageVisible = (Boolean) movingAverageVisible;
			// When the preference is on, each chart is set only if it differs; when it is off, all
			// three charts are set to false without comparison.
			if(currentMovingAverageVisible)
			{					
				//genomicViewChart
				if(genomeViewChart.isShowMovingAverage() != currentMovingAverageVisible) {						
					genomeViewChart.setShowMovingAverage(currentMovingAverageVisible);
				}						
				//chromosomeViewChart					
				if(chrViewChart.isShowMovingAverage() != currentMovingAverageVisible) {						
					chrViewChart.setShowMovingAverage(currentMovingAverageVisible);
				}							
				//geneViewChart
				if(geneViewChart.isShowMovingAverage() != currentMovingAverageVisible) {						
					geneViewChart.setShowMovingAverage(currentMovingAverageVisible);
				}
				changeInGeneView =true;
				changeInGenomeView = true;
			} 
			else {
					genomeViewChart.setShowMovingAverage(false);					
					chrViewChart.setShowMovingAverage(false);					
					geneViewChart.setShowMovingAverage(false);	
					changeInGeneView =true;
					changeInGenomeView = true;
			}						
		} 		
	}
	
	/** Retrieve the Maximum Log Scale from work space */
	public static int getMaxScaleLog() {
		// Falls back to 2 unless LOG_CUSTOM_SCALE_CHECK is stored and true; in that case the
		// stored maximum is unboxed, so it must be present.
		int logScale = 2;
		Object isLogScale = WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);
		if (isLogScale!= null && (Boolean) isLogScale)
			logScale = (Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
		return logScale;
	}
	
	/** Retrieve the Maximum Copy from work space */	
	public static int getMaxCopy() {
		// Same pattern as getMaxScaleLog, with a fallback of 4 and the copy-number keys.
		int intScale = 4;
		Object isIntScale = WorkSpace.getInstance().get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);
		if (isIntScale != null && (Boolean) isIntScale)
			intScale = (Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL);
		return intScale;
	}		

	/** Apply the maximum log scale from the user preferences to the gene view chart,
	 *  validating it first */
	private void setScale() {
		boolean maxScaleValueChanged = false;
		if(isStackedTriageViewOpen)
		{			
			// Example: with the custom log scale on and a maximum of 25, the value differs from
			// the chart but fails isValidScale, so the chart keeps its scale and the value is only
			// written back; a maximum of 3 would be applied.
			if(geneViewChart.getLogScale() != getMaxScaleLog()) {
				if(isValidScale(getMaxScaleLog(),true)){//update the chart
					changeInGeneView =true;
					// The cached SNP chart model entry is cleared in the same step that changes
					// the log scale.
					ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_SNP_CHART_MODEL, null);
					maxScaleValueChanged = true;
					geneViewChart.setLogScale(getMaxScaleLog());
				}
				else {
					ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, getMaxScaleLog());
				}
			}	
		}
		// Re-enable the scatter plot and SNP probes after the log scale of the gene view chart changed
		if(maxScaleValueChanged && isStackedTriageViewOpen) {
			geneViewChart.setShowScatterPlot(true);
			geneViewChart.setShowSNPProbes(true);
		}
		
	}
	
	/** Check whether scaleValue for intensity and logscale is in accepted range.
	 * Intensity scale range is [2-9] and Logscale range is [1-20] */
	public boolean isValidScale(int scaleValue, boolean isLogScale){
		// Example: (9, false) and (1, true) pass, while (10, false) and (0, true) fail.
		try {			
			int minScale = isLogScale?1:2;
			int maxScale = isLogScale?20:9;
			if(scaleValue < minScale || scaleValue >maxScale)
				return false;
			else return true;
		} catch (NumberFormatException e) {
			return false;
		}	
	}

	/** Retrieve the intensity chart range from work space */
	public static double getIntensityChartRange() {		
		double intensityRange = 4;
		try {
			// Unlike the integer read in applySettings, the maximum is parsed from its string
			// form, so an Integer or a numeric String both give a double; a missing maximum throws
			// a NullPointerException, and the catch restores 4.
			if(WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)!=null)
				intensityRange = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL).toString());		
		} catch (NullPointerException e) {
			//do nothing and forward the default value.	
			intensityRange = 4;
		}		
		return intensityRange;
	}
}
