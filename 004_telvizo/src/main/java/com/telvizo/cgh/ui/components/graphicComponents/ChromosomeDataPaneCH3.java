/*
 * Draws methylation data for one chromosome on top of the shared ChromosomeDataPane drawing. On an
 * intensity pane it sets the scale and plots per-probe z-scores from the methylation results in
 * the workspace, colored by the configured ranges; on other panes it draws scatter points and
 * log-ratio error; both then draw moving-average lines. Nearly every input comes from the
 * workspace `ws`, and some derived values are written back to it. calculateRatio sets the shared
 * fields ratio, minOfSelectedArrays and maxOfSelectedArrays, which drawZScoreScattered and
 * drawPQTypeMovAvg read, so drawData runs the ratio step before plotting. recreateImage keeps the
 * last seen moving-average settings so that a change forces a redraw.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResult;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Chromosome data pane for methylation data. Plots the z-scores, the
 * intensity values and the moving averages of the selected arrays.
 */
@SuppressWarnings("serial")
public class ChromosomeDataPaneCH3 extends ChromosomeDataPane {

	/**
	 * Methylation moving-average window size recorded by the previous recreateImage call; compared
	 * with the current workspace value to detect a change.
	 */
	private String oldMVWinSizeMeth="1 Mb";

	/**
	 * Moving-average algorithm recorded by the previous recreateImage call.
	 */
	private String oldMVAlgoMeth="Linear";

	/**
	 * Methylation moving-average line width recorded by the previous recreateImage call.
	 */
	private int oldMVLineWidth=1;

	/**
	 * Z-score selection recorded by recreateImage; compared ignoring case.
	 */
	private String oldSelZScore="ZScore Combined";
	
	/**
	 * Data units per scale step for a custom or compressed scale, passed to getCustomEvenPoint and
	 * getCustomOddPoint; 1 means no extra scaling.
	 */
	double ratio = 1;

	/**
	 * Aberration rendering type that drawZScorePolygon fills with quarterBlend.
	 */
	protected final int FILLED_AREA = 36;

	/**
	 * Aberration rendering type that drawZScorePolygon fills with a diagonal hatch texture and
	 * outlines.
	 */
	protected final int LEFT_HATCHED_AREA = 37;

	/**
	 * Constructor
	 *
	 * @param chrName
	 * @param imagePath
	 * @throws com.telvizo.cgh.exception.CGHException
	 * @param isCrossPlot
	 */
	public ChromosomeDataPaneCH3(String chrName, String imagePath,
		boolean isCrossPlot) throws CGHException, IncompleteImportException {
		super(chrName, imagePath, isCrossPlot);
	}

	/**
	 * Constructor
	 *
	 * @param chrName
	 * @param imagePath
	 * @throws com.telvizo.cgh.exception.CGHException
	 */
	public ChromosomeDataPaneCH3(String chrName, String imagePath)
		throws CGHException, IncompleteImportException {
		super(chrName, imagePath);
	}

	/**
	 * Constructor
	 *
	 * @param chrName
	 * @param imagePath
	 * @param ll_LegendPane
	 * @throws com.telvizo.cgh.exception.CGHException
	 */
	public ChromosomeDataPaneCH3(String chrName, String imagePath,
		String ll_LegendPane) throws CGHException, IncompleteImportException {
		super(chrName, imagePath, ll_LegendPane);
	}

	/**
	 * Constructor
	 *
	 * @param chrName
	 * @param imagePath
	 * @param chrLocus
	 * @param chrHeight
	 * @param chrWidth
	 */
	public ChromosomeDataPaneCH3(String chrName, String imagePath,
		String chrLocus, double chrHeight, double chrWidth) {
		super(chrName, imagePath, chrLocus, chrHeight, chrWidth);
	}

	/**
	 * Constructor
	 *
	 * @param chrName
	 * @param imagePath
	 * @param chrHeight
	 * @param chrWidth
	 */
	public ChromosomeDataPaneCH3(String chrName, String imagePath,
		double chrHeight, double chrWidth) {
		super(chrName, imagePath, chrHeight, chrWidth);
	}

	/**
	 * Returns true when the methylation moving-average window, algorithm, line width or selected
	 * z-score differs from what the previous call recorded, or when the base class asks for a
	 * rebuild. Because the recorded values are refreshed on each call, a settings change forces
	 * one rebuild and later calls return false until the next change.
	 */
	@Override
	protected boolean recreateImage() {
		boolean isMVMUpdateRequired=false;

		// Fallbacks for when the workspace holds no setting; window size and algorithm are taken
		// only when both keys are present.
		String currMVWinSizeMeth="2";
		String currMVAlgoMeth="Linear";
		Object tempStroke= ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2);
		int currMVLineWidth=2;
		if(tempStroke!=null){
		    // A stored width that is not an integer makes parseInt throw NumberFormatException
		    // here.
		    currMVLineWidth=Integer.parseInt(tempStroke.toString());
		}

		if (ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2)!=null &&
				ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2)!=null) {
			currMVAlgoMeth=ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2).toString();
			currMVWinSizeMeth=ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2).toString();
		}
		// Before the first recorded call the fields hold their initial values, so with no
		// workspace setting the default "2" differs from "1 Mb" and a change is reported.
		if (null!=oldMVWinSizeMeth && !oldMVWinSizeMeth.equals(currMVWinSizeMeth)) {
			isMVMUpdateRequired=true;
			String s="!oldMVWinSizeMeth.equals(currMVWinSizeMeth)";
		}
		if (currMVAlgoMeth!=null && !currMVAlgoMeth.equals(oldMVAlgoMeth)) {
			isMVMUpdateRequired=true;
			String s="!oldMVAlgoMeth.equals(oldMVAlgoMeth)";
		}

		// With no stored width the default 2 differs from the initial 1, so the first call also
		// reports a change here.
		if (oldMVLineWidth!=currMVLineWidth) {
			isMVMUpdateRequired=true;
			String s="oldMVLineWidth != currMVLineWidth";
		}
		// Selected ZScore
		Object ll_SelZScore = ws.get(CGHWorkspaceKeys.SELECTED_ZSCORE_FOR_CH3);

		// The recorded selection is replaced only when a non-null selection differs from it.
		if ( ll_SelZScore != null ){
			if(!oldSelZScore.equalsIgnoreCase(ll_SelZScore.toString())){
				isMVMUpdateRequired=true;
				String s="oldSelZScore != currSelZScore";
				oldSelZScore =ll_SelZScore.toString();
			}
		}


		// Recorded after the comparisons so the next call reacts only to newer changes.
		oldMVWinSizeMeth=currMVWinSizeMeth;
		oldMVAlgoMeth=currMVAlgoMeth;
		oldMVLineWidth=currMVLineWidth;

		// Evaluated before the OR so the base class runs even when a change was already found.
		boolean result = super.recreateImage();
		return isMVMUpdateRequired || result;
	}

	/**
	 * Sets the step size of a user-defined scale from its bounds: an even span is split into 8
	 * steps, any other into 6. Example: min -4, max 4 gives span 8 and ratio 1; min -3, max 4
	 * gives span 7 and ratio 7/6, about 1.17. The bounds are also stored in the workspace scale
	 * keys and in the fields used for clamping.
	 */
	private void calculateRatio(double minOfSelectedArrays, double maxOfSelectedArrays) {
		ratio = (maxOfSelectedArrays-minOfSelectedArrays)/6;		
		// The remainder is taken on doubles, so only exact multiples of 2 count as even; a span of
		// 7.5 leaves 1.5 and uses 6 steps.
		if ((maxOfSelectedArrays-minOfSelectedArrays) % 2==0){
			ratio = (maxOfSelectedArrays-minOfSelectedArrays)/8;
		}else{
			ratio = (maxOfSelectedArrays-minOfSelectedArrays)/6;
		}

		ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, minOfSelectedArrays);		
		ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL, maxOfSelectedArrays);
		this.maxOfSelectedArrays = maxOfSelectedArrays;
		this.minOfSelectedArrays = minOfSelectedArrays;
	}
	
	/**
	 * Bounds of the current scale: set from the custom range by the two-argument calculateRatio,
	 * or raised during the z-score scan of the other overload; used to clamp values and to place
	 * points on a custom scale.
	 */
	double maxOfSelectedArrays = 0.0d;
	double minOfSelectedArrays = 0.0d;

	/**
	 * Draws the data.
	 *
	 * @throws com.telvizo.cgh.exception.CGHException
	 * @param g2D
	 */
	@Override
	protected void drawData(Graphics2D g2D) throws CGHException, IncompleteImportException {
		
		// A custom scale replaces the automatic one. Both bounds are parsed from the workspace
		// strings; if either is not a number the exception is swallowed and the previous ratio and
		// bounds stay in effect.
		if( ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null 
				&& (Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
			String maximum = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL).toString();
			String minimum = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL).toString();
			try{
				double max = Double.parseDouble(maximum);
				double min = Double.parseDouble(minimum);
				
				calculateRatio(min, max);
			}catch(NumberFormatException e){	
					
			}
		}
		
		// Without an experiment or a selected experiment nothing is drawn, and the stroke has not
		// been changed yet.
		Experiments experiments = ws.getExperiments();
		if (experiments == null) {
			return;
		}

		Experiment experiment = experiments.getSelectedExperiment();
		if(experiment == null) {
			return;
		}

		String[] designIds = experiment.getDesignsForSelectedArrays();
		// Intensity pane: compute the automatic scale from the z-scores unless a custom scale is
		// on, then draw the methylation z-scores through plotAberration. Other panes draw scatter
		// points and, optionally, log-ratio error.
		if(isIntensityPane()) {
			if( ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) == null  || !(Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) )
				calculateRatio( designIds , experiment );
				
			if (isAberrationVisible()) {
				if (plotAberration(g2D)) {
					callDrawAbrResult(g2D);
				}
			}
			
			// The cut-off change flag is cleared once the redraw that used it is done.
			ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED,false);
		} else if (!isIntensityPane()) {
			if (isScatterPlotVisible()) {			
					
				drawScatterPlotOld(g2D);
				ws.set(CGHWorkspaceKeys.SCATTERPLOT_CUT_OFF_CHANGED, false);
				
				if (isLogRatioErrorVisible()) {
					drawLogRatioError(g2D);
				}
				
			}
		}

		// The line width for the CGH moving averages on the non-intensity pane comes from the
		// workspace; 0 is raised to 1.
		int cghOldStrokeWidth = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
		if(cghOldStrokeWidth == 0) {
			cghOldStrokeWidth = 1;
		}

		// The incoming stroke is saved so it can be restored at the end, because both
		// moving-average branches change the stroke.
		BasicStroke strokeOld = (BasicStroke) g2D.getStroke();
		g2D.setStroke(new BasicStroke(cghOldStrokeWidth));

		if (!isIntensityPane() && isMovingAvergateVisible()) {
			Stroke old = g2D.getStroke();
			plotAllMovAvg(g2D,true);
			g2D.setStroke(old);			
		}
		
		// A second width applies to the methylation moving averages on the intensity pane; 0 is
		// likewise raised to 1.
		int methOldStrokeWidth = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2).toString());
		if(methOldStrokeWidth == 0) {
			methOldStrokeWidth = 1;
		}
		g2D.setStroke(new BasicStroke(methOldStrokeWidth));
		
		// Methylation averages are drawn only on the intensity pane and only when the inherited
		// oldMovAvgMethylation flag is set.
		if (isIntensityPane() && oldMovAvgMethylation && isMovingAvergateVisible()) {
			Stroke old = g2D.getStroke();
			plotAllMovAvg(g2D,false);
			g2D.setStroke(old);			
		}
		
		g2D.setStroke(strokeOld);
	}

	/**
	 * Draws the aberration results.
	 *
	 * @param g2D
	 * @return boolean True on success, false otherwise
	 */
	@Override
	protected boolean plotAberration(Graphics2D g2D) {
		objLogger.debug("plotAberration method is called for methylation");
		if (ws.get(CGHWorkspaceKeys.PROBE_METHYLATION) != null
				&& ((Boolean) ws.get(CGHWorkspaceKeys.PROBE_METHYLATION)).booleanValue()) {

			MethylationResults resultsWrapper = null;
			MethylationResult []result2d = null;

			resultsWrapper = (MethylationResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);

			ArrayList resultList = null;
			if (resultsWrapper != null) {
				resultList = resultsWrapper.getResults();
			} else {
				return false;
			}

			if (resultList== null|| resultList.size() < 1) {
				return false;
			}

			// Draw the z-scores, if selected
			if (ws.get(CGHWorkspaceKeys.METHYLATION_ZSCORE_SELECTED) != null
					&& ((Boolean) ws.get(CGHWorkspaceKeys.METHYLATION_ZSCORE_SELECTED)).booleanValue()) {
				this.drawZScore(g2D);
			}



			return true;
		}
		return false;
	}
	


	protected void drawZScore(Graphics2D g2D) {		
		drawZScoreScattered(g2D);
	}

	/*
	 * This method is used to plot intensity values
	 */
	@Override
	protected void drawIntensityLinear(Graphics2D g2D) {
		boolean redVisible = ((Boolean) this.ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE))
				.booleanValue();
		boolean greenVisible = ((Boolean) this.ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE))
				.booleanValue();
		boolean meanVisible = ((Boolean) this.ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF))
				.booleanValue();

		if (false == redVisible && false == greenVisible && false == meanVisible) {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		} else {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(true);
		}

		Experiment experiment = this.ws.getSelectedExperiment();
		// get the selected array data for the current microarray
		String[] designIds = experiment.getDesignsForSelectedArrays();

		if (designIds == null || designIds.length == 0) {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}
		Designs designs = this.ws.getDesigns();
		if (designs == null || designs.size() == 0) {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}

		int thickness = (int) this.getPointSize();
		Util.DATATYPE type = this.getDataType();

		try {
			for(int i = 0 ; i< designIds.length; i++){
				Design designInfo = ws.getDesigns().getDesignById(designIds[i]);
				boolean bisexpression = false;
				boolean isCgh = false;
				boolean ischip = false;
				boolean other = false;

				// The design type only chooses the marker style further down; the comparison
				// ignores case, and any unknown type uses the "other" style.
				if("expression".equalsIgnoreCase(designInfo.getType())){
					bisexpression = true;
				}else if("CGH".equalsIgnoreCase(designInfo.getType())){
					isCgh = true;
				}else if("CHIP".equalsIgnoreCase(designInfo.getType())){
					ischip = true;
				}else{
					other = true;
				}

				MicroArrayInfo [] microArrayValues = experiment.getSelectedArraysForDesign(designInfo.getId()); 

				if(microArrayValues==null || microArrayValues.length==0){
					continue;
				}

				// Visible window of the pane in base positions; positions and plotted values are
				// fetched for this window only.
				int startPointF = (int) this.getMinPos();
				int endPointF = (int) this.getMaxPos();

				ArrayList<Integer> positions = designInfo.getDataForChrStartStop("Start", this.getChrName(), startPointF, endPointF);
				ArrayList<Point> points = null;
				double currentMax = 0;
				double currentMin = 0;
				for (int maIndex = 0; maIndex < microArrayValues.length; maIndex++) {
					MicroArrayInfo microArrayInfo = microArrayValues[maIndex];

					IMicroArray ma = microArrayInfo.getArray();				
					// When the pane is tied to one array, only that array is drawn; the _expanded
					// suffix is removed from both ids so the expanded and plain copies of an array
					// match.
					boolean plot = this.getArrayId() == null
							|| this.getArrayId().replaceAll("_expanded", "").equals(ma.getId().replaceAll("_expanded", ""));

					if (!plot){
						continue;
					}
					// load data
					objLogger.debug("retrieving the intensity values.");
					// Windowed values are plotted, while the scale is taken from the whole
					// chromosome, so it does not change when the view is zoomed.
					double[] logRatios = getRatiosDependingOnUserSelection(ma, this.getChrName(), startPointF, endPointF, false);
					double[] logRatiosCompleteChr = getRatiosDependingOnUserSelection(ma, this.getChrName(), -1, -1, false);

					// Each position needs exactly one value; a mismatch shows a message dialog and
					// stops the whole draw.
					if(positions.size() != logRatios.length){
						javax.swing.JOptionPane.showMessageDialog(null,CGHMessages.getMessage(1021));
						return;
					}
					int startPos = 0;
					int endPos = logRatios.length;

					// The running currentMax and currentMin are passed in and updated with each
					// array of the design.
					double max = getMax(logRatiosCompleteChr, currentMax);
					double min = getMin(logRatiosCompleteChr, currentMin);
					currentMax = max;
					currentMin = min;
					double valueMax = 1,minRound = 3;
					double maxRound = Math.floor(max);
					minRound =Math.ceil(min);

					if(min <0d && maxRound - min > 0d){
						minRound=maxRound-1d;
					}

					// Values within ±3 keep the default scale of 3. Otherwise the header range is
					// set to the extreme with the larger magnitude; for example max 5 and min -7
					// give -7.
					if(min >=-3d && max <= 3d){
						ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, 3);		
						ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL, Math.abs(3));
					}else{
						double value = Math.abs(max) > Math.abs(min) ? max : min;
						
						this.setRangeForHeaderPane((float)value);
						
					}

					if(max < 0){
						max = -max;
					}

					// Compression factor example: a largest magnitude of 7.5 gives 7.5/3 = 2.5, so
					// 7.5 is drawn at 3. The factor is raised to 1 if lower, so data is never
					// stretched.
					if(isIntensityPane() && ((Math.abs(max)>3) || (Math.abs(min)>3) )){						
						valueMax = Math.abs(max) > Math.abs(min) ? Math.abs(max)/3 : Math.abs(min)/3;
						if(valueMax < 1 ){
							valueMax = 1;
						}						
					}


					points = new ArrayList<Point>();
					GeneralPath p = new GeneralPath();
					boolean pAdded = false;
					// NaN values are skipped, so points holds only plottable probes, each divided
					// by the compression factor.
					for (int j = startPos; j < endPos && (j < positions.size()) ; j++) {
						if (!Double.isNaN(logRatios[j])) {
							if (pAdded == false) {
								Point point = this.getPoint(logRatios[j]/valueMax,
										positions.get(j), type);
								p.moveTo(point.x, point.y);
								pAdded = true;
							}

							points.add(this.getPoint(logRatios[j]/valueMax ,
									positions.get(j), type));
						}
					}
					// set the array color
					int color = experiment.getArrayColor(ma.getId());

					// Each array is drawn in its own color taken from the experiment.
					g2D.setPaint(new Color(color));
					
					// set rendering type
					
					int rendering = oldScatterPlotCGHRenderingType;
					
					// CGH rendering is the default; expression, CHIP and other designs use their
					// own inherited rendering settings.
					if(bisexpression){
						rendering = oldScatterPlotExpressionRenderingType;
					}else if(ischip){
						rendering = oldScatterPlotCHIPRenderingType;						
					}else if(other){
						rendering = oldScatterPlotOtherRenderingType;						
					}
					//draw points in color
					if (thickness == 1) {
						// A point size of 1 draws single pixels whatever the rendering type.
						// Larger sizes draw circles, plus signs or crosses, and any other
						// rendering type draws nothing.
						for (int j = 0; j < points.size(); j++) {
							Point point = points.get(j);
							g2D.drawLine(point.x, point.y, point.x, point.y);
						}
					}
					else if (rendering == FILLED_CIRCLE) {
						// circle
						for (int j = 0; j < points.size(); j++) {
							Point point = points.get(j);
							// The half-size offset centres the circle on the data point.
							g2D.fillOval(point.x - thickness / 2, point.y - thickness /2, 
									thickness, thickness);
						}	
					}
					else if (rendering == PLUS) {	
						// plus
						for (int j = 0; j < points.size(); j++) {
							Point point = points.get(j);
							g2D.drawLine(point.x - thickness / 2, point.y , point.x + thickness / 2, point.y );							
							g2D.drawLine(point.x, point.y - thickness / 2, point.x , point.y + thickness / 2);
						}			
					}
					else if (rendering == CROSS) {						
						// cross
						for (int j = 0; j < points.size(); j++) {
							Point point = points.get(j);
							g2D.drawLine(point.x - thickness / 2, point.y - thickness / 2, point.x + thickness / 2, point.y + thickness / 2);
							g2D.drawLine(point.x - thickness / 2, point.y + thickness / 2, point.x + thickness / 2, point.y - thickness / 2);

						}		
					}

				}					
			}			
		} catch (CGHException e) {
			// Data-access failures are shown in an error dialog instead of being thrown; the
			// finally block then resets the wait cursor.
			String errormessage = CGHMessages.getErrorMessage(2);
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, e
					.getMessage(), errormessage,
					javax.swing.JOptionPane.ERROR_MESSAGE);
		} catch (IncompleteImportException e) {
			String errormessage = CGHMessages.getErrorMessage(2);
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, e
					.getMessage(), errormessage,
					javax.swing.JOptionPane.ERROR_MESSAGE);
		}finally {
			//Always make sure that the glasspane gets rid of the wait cursor
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
		}


	}
	/**
	 * Scans the selected z-scores of every selected array on this chromosome to set the automatic
	 * scale. ratio becomes the largest magnitude/3 factor found above ±3. The bounds follow the
	 * array with the largest non-negative maximum. The header range is widened only when the
	 * dominant extreme is positive and above 3, because maxZScore starts at 0.
	 */
	private void calculateRatio (String[] designIds, Experiment experiment) {
		
		double maxZScore = 0;
		int chrIndex = -1;
		MethylationResults resultsWrapper = null;
		float ll_ZScore[] = null;
		
		resultsWrapper = (MethylationResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		if(resultsWrapper == null){
			return;
		}
		// ratio is reset before the scan so a larger value from an earlier call does not persist;
		// the bound fields are not reset here.
		this.ratio = 1;
		// get the selected array data for the current microarray
		for(int i = 0 ; i< designIds.length; i++){
			Design designInfo = ws.getDesigns().getDesignById(designIds[i]);

			MicroArrayInfo [] microArrayValues = experiment.getSelectedArraysForDesign(designInfo.getId()); 

			if(microArrayValues==null || microArrayValues.length==0){
				continue;
			}

			int startPointF = (int) this.getMinPos();
			int endPointF = (int) this.getMaxPos();

			float currentMax = 0;
			float currentMin = 0;

			// Results are paired by index with the design's selected arrays: result maIndex goes
			// with microArrayValues[maIndex].
			Result []selectedResultForDesign =  resultsWrapper.getSelectedResultForDesign (designIds[i]);

			for (int maIndex = 0; maIndex <selectedResultForDesign.length ; maIndex++) {
				MicroArrayInfo microArrayInfo = microArrayValues[maIndex];

				IMicroArray ma = microArrayInfo.getArray();	
				
				IMicroArray [] maArray = null;
				if ( ma instanceof CombinedMicroArray){
					ArrayList microArrayInfoList = ((CombinedMicroArray)ma).getMicroArrayInfoList();

					IMicroArray[] microarrays = new IMicroArray[microArrayInfoList.size()];
					Iterator iterator = microArrayInfoList.iterator();

					int index = 0;
					while (iterator.hasNext()) {
						microarrays[index] = ((MicroArrayInfo)iterator.next()).microArray;
						index++;
					}

				}
				else{
					maArray = new IMicroArray[1];
					maArray[0] = ma;
				}

				chrIndex = -1;
				try {
					// Position of this pane's chromosome in the design's chromosome list; a lookup
					// failure is printed, leaves -1, and the array is skipped.
					chrIndex = Arrays.asList(designInfo.getChrNames()).indexOf(this.getChrName());
				} catch (CGHException e2) {
					e2.printStackTrace();
				} catch (IncompleteImportException e2) {
					e2.printStackTrace();
				}

				if(chrIndex == -1){
					objLogger.debug("index of "+this.getChrName()+",not found");
					continue;
				} else if( ((MethylationResult)selectedResultForDesign[maIndex]).getSelectedZScoreArray()!=null){
					// Selected z-scores are stored one row per chromosome, so chrIndex picks this
					// chromosome's row.
					ll_ZScore = ((MethylationResult)selectedResultForDesign[maIndex]).getSelectedZScoreArray()[chrIndex];
				} else{
					continue;
				}

				float max = getMax(ll_ZScore, currentMax);
				float min = getMin(ll_ZScore, currentMin);
				currentMax = max;
				currentMin = min;

				double valueMax = 1,minRound = 3;
				double maxRound = Math.floor(max);
				minRound =Math.ceil(min);
				
				if(min <0d && maxRound - min > 0d){
					minRound=maxRound-1d;
				}

				// Same ±3 rule as for intensities, except that only the extreme is remembered here
				// and the header range is set once after the scan.
				if(min >=-3d && max <= 3d){
					ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, 3);		
					ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL, Math.abs(3));
				}else{
					double value = Math.abs(max) > Math.abs(min) ? max : min;
					
					if(value > maxZScore){
						maxZScore = value;
					}
						
				}

				// max is made non-negative; min keeps its sign.
				if(max < 0){
					max = -max;
				}

				// Example: max 4.5 and min -9 give 9/3 = 3, so ratio rises to 3 if it was smaller.
				if(isIntensityPane() && ((Math.abs(max)>3) || (Math.abs(min)>3) )){						
					valueMax = Math.abs(max) > Math.abs(min) ? Math.abs(max)/3 : Math.abs(min)/3d;
					if(valueMax < 1 ){
						ratio = 1;
					} else{
						if(ratio<valueMax){
							ratio = valueMax;
						}
					}					
				}
				
				// The bounds follow the array with the largest maximum and take that array's min
				// with it; for example, max 5 followed by max 6 with min -2 leaves the bounds at
				// -2 and 6.
				if(max>maxOfSelectedArrays){
					maxOfSelectedArrays = max;
					minOfSelectedArrays = min;
				}
			}
		}
		if(maxZScore > 3){
			this.setRangeForHeaderPane((float)maxZScore);
		}

	}
	/**
	 * Draws each selected array's z-scores in the visible window as plus markers, colored by the
	 * methylation range entries in the workspace intensity range map. Points are collected per
	 * range in HashSets, so two points on the same pixel draw once. When bStorePoints is set, an
	 * HTML tooltip text per pixel is saved to the workspace; a later point on the same pixel
	 * replaces the earlier text.
	 */
	private void drawZScoreScattered(Graphics2D g2D) {


		// The PRIMARY_SCALE_ON flag switches this data-point plot off entirely.
		boolean bisMethylationShowDataPointsPlot = ((Boolean)ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON)).booleanValue();
		if(!bisMethylationShowDataPointsPlot){

			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}

		// Without methylation results there is nothing to plot.
		MethylationResults resultWrapper1 = (MethylationResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);

		if (resultWrapper1 == null) {
			objLogger.debug("Methylation results are null");
			return;
		}

		Experiment experiment = ws.getSelectedExperiment();
		MethylationResults resultWrapper = null;
		resultWrapper = (MethylationResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		if(resultWrapper == null){
			return;
		}

		// get the selected array data for the current microarray
		String[] designIds = experiment.getDesignsForSelectedArrays();

		if (designIds == null || designIds.length == 0) {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}
		Designs designs = this.ws.getDesigns();
		if (designs == null || designs.size() == 0) {
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}

		int thickness = (int) this.getPointSize();
		Util.DATATYPE type = this.getDataType();

		double currentMax = 0;
		double currentMin = 0;

		// The range list is stored in the range map under a key text obtained from CGHMessages; a
		// missing map or list ends the draw.
		String methylationRangeKey = CGHMessages.getMessage(31439);
		Map map = (Map)ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
		if(map==null){
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}

		ArrayList<HashSet<Point>> listOfArlisOfPointsHasSet = null;
		ArrayList<RangeInfo> rangeInfo = new ArrayList<RangeInfo>();
		rangeInfo = (ArrayList<RangeInfo>)map.get(methylationRangeKey);
		if(rangeInfo==null){
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
			return;
		}

		// One point set per range entry, kept in the same order as rangeInfo.
		listOfArlisOfPointsHasSet = new ArrayList<HashSet<Point>> (rangeInfo.size());
		for (int j = 0; j < rangeInfo.size(); j++) {
			listOfArlisOfPointsHasSet.add(new HashSet<Point>());
		}

		HashMap<Point, String > infoStoringtemp = new HashMap<Point,String>();


		try {
			for(int i = 0 ; i< designIds.length; i++){
				Design designInfo = ws.getDesigns().getDesignById(designIds[i]);
				boolean bisexpression = false;
				boolean isCgh = false;
				if("expression".equalsIgnoreCase(designInfo.getType())){
					bisexpression = true;
				}else if("CGH".equalsIgnoreCase(designInfo.getType())){
					isCgh = true;
				}
				// Only the results selected for this design are drawn; designs without any are
				// skipped.
				Result []selectedResultForDesign =  resultWrapper.getSelectedResultForDesign(designIds[i]);

				Experiments experiments = ws.getExperiments();
				Experiment exp = experiments.getSelectedExperiment();
				if(selectedResultForDesign==null || selectedResultForDesign.length==0){
					continue;
				}
				for (int maIndex = 0; maIndex <selectedResultForDesign.length ; maIndex++) {
					float ll_ZScore[] = null;
					int chrIndex = -1;
					try {
						chrIndex = Arrays.asList(designInfo.getChrNames()).indexOf(this.getChrName());
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					if(chrIndex == -1){
						objLogger.debug("index of "+this.getChrName()+",not found");
						continue;
					} else if(((MethylationResult)selectedResultForDesign[maIndex]).getSelectedZScoreArray()!=null){
						ll_ZScore = ((MethylationResult)selectedResultForDesign[maIndex]).getSelectedZScoreArray()[chrIndex];
					} else{
						objLogger.debug("((MethylationResult) selectedResultForDesign[maIndex]).getSelectedZScoreArray() is coming null");
						continue;
					}

					// As in the intensity plot, a pane tied to one array draws only that array,
					// ignoring the _expanded suffix.
					boolean plot = this.getArrayId() == null
							|| this.getArrayId().replaceAll("_expanded", "").equals(selectedResultForDesign[maIndex].getArrayID().replaceAll("_expanded", ""));


					if (!plot){
						objLogger.debug(" getArrayId() != null && !getArrayId().replaceAll(CGHConstants.EXPANDED_ID, )" +
						".equals(selectedResultForDesign[maIndex].getArrayID().replaceAll(CGHConstants.EXPANDED_ID, )) ");
					} else{

						int startPointF = (int) this.getMinPos();
						int endPointF = (int) this.getMaxPos();
						selectedResultForDesign[maIndex].getDesignInfo().getChrNames();
						// Probe start positions for this chromosome; the binary searches below
						// need them sorted ascending.
						int[] startPos = selectedResultForDesign[maIndex].getDesignInfo().getStartPos(chrIndex);

						int startIdx = 0;
						int endIdx = 0;
						// find start and end
						startIdx = Arrays.binarySearch(startPos, startPointF);
						if (startIdx < 0) {
							startIdx = -startIdx - 1;
						}
						if (startIdx >= startPos.length) {
							startIdx = startPos.length;
						}
						// The end index is exclusive, so a probe sitting exactly at endPointF is
						// not drawn; both indices are capped at the array length.
						endIdx = Arrays.binarySearch(startPos, endPointF);
						if (endIdx < 0) {
							endIdx = -endIdx - 1;
						}
						if (endIdx >= startPos.length) {
							endIdx = startPos.length;
						}					

						String[] probeNames = null;
						String[] description = null;
						// Probe names and descriptions are loaded only when tooltips are stored;
						// any failure leaves them null and the tooltip leaves them out.
						if (bStorePoints) {
							try{
								probeNames = selectedResultForDesign[maIndex].getDesignInfo().getProbeNames(chrIndex, true);
								description = selectedResultForDesign[maIndex].getDesignInfo().getDescription(chrIndex, true);
							}
							catch(Exception e){
								// do nothing
							}
						}
						
						for (int i2 = startIdx; i2 < endIdx && i2 < ll_ZScore.length; i2++) {
							double logRatiotemp = 0.0d;
							try{
								logRatiotemp = ll_ZScore[i2];
							}catch(Exception e){
								objLogger.warn("Result not found for probeIndex == >"+i2);
								continue;
							}
							if (!Double.isNaN(logRatiotemp)) {
								int point1S =startPos[i2];
								// The unclamped value is kept for the tooltip. The plotted value
								// is clamped to the custom bounds when a custom scale is on,
								// otherwise to ±8, the extent of the linear-8 scale; for example
								// 11.2 is plotted at 8 while the tooltip shows 11.2.
								double unclampedZScore = logRatiotemp;
								// clamp to the selected range, or to +/-8 by default
								if( ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null 
										&& (Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
									if(logRatiotemp > maxOfSelectedArrays){
										logRatiotemp = maxOfSelectedArrays;
									}else if(logRatiotemp < minOfSelectedArrays){
										logRatiotemp = minOfSelectedArrays;
									}

								}else{
									if(logRatiotemp > 8){
										logRatiotemp = 8;
									}else if(logRatiotemp < -8){
										logRatiotemp = -8;
									}
								}
								// A value is added to every range whose inclusive min..max covers
								// it, so overlapping ranges each receive the point.
								RangeInfo ri = null;
								for (int i3 = 0; i3 < rangeInfo.size(); i3++) {
									
									ri = rangeInfo.get(i3);
									double max = ri.max;
									double min = ri.min;
									if(logRatiotemp<=max && logRatiotemp>=min ){

										Point p = null;
										HashSet h = listOfArlisOfPointsHasSet.get(i3);
										if(h==null){
											h = new HashSet<Point>();
											listOfArlisOfPointsHasSet.set(i3, h);
										}

										// The linear-8 position is computed first and replaced by
										// the custom-scale position when a custom scale is on; the
										// even/odd choice matches the 8- or 6-step split made in
										// calculateRatio.
										p = this.getPoint(logRatiotemp , point1S,type
											,ChromosomeDataPane.ScaleType.SCALE_LINEAR_8);

										if( ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null 
												&& (Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
											if((maxOfSelectedArrays-minOfSelectedArrays) % 2==0){
												p = this.getCustomEvenPoint(logRatiotemp , point1S,type,
														minOfSelectedArrays,ratio);
											}else{
												p = this.getCustomOddPoint(logRatiotemp , point1S,type,
														minOfSelectedArrays,ratio);
											}
										}
										
										
										if (bStorePoints) {
											// The tooltip is an HTML fragment with the array name
											// and unclamped z-score, plus probe name and
											// description for designs that CGHUtil does not mark
											// as an old version.
											String append = "&nbsp;<b>Array Name:</b> "+((MethylationResult)selectedResultForDesign[maIndex]).getMicroArray().getName();
											append += "<br>&nbsp;<b>ZScore:</b> "+unclampedZScore;
											String tempDesc;

											if (!CGHUtil.isOldVersion(designInfo.getCghVersion())) {
												if(probeNames != null && i2 < probeNames.length) {
													append += "<br>&nbsp;<b>Probe Name:</b> ";

													append += probeNames[i2];
												}

												tempDesc = null;

												if(description != null && i2 < description.length) {
													tempDesc = description[i2];
												}

												if(tempDesc != null && tempDesc.trim().length() > 0) {
													append += "<br>&nbsp;<b>Desc:</b> "+tempDesc;
												}                              
											}	
											// Keyed by pixel, so the last point drawn on a pixel
											// supplies its tooltip.
											infoStoringtemp.put(p,append);
										}

										h.add(p);

									}
								}
							}
						}

						// The sets are never cleared between arrays, so each pass redraws, in its
						// range color, every point collected so far.
						for (int k = 0; k < rangeInfo.size(); k++) {
							RangeInfo ri = rangeInfo.get(k);
							Color c = ri.color;
							HashSet<Point> h = listOfArlisOfPointsHasSet.get(k);
							g2D.setPaint(c);
							Iterator<Point> it = h.iterator();
							while(it.hasNext()){
								Point p = it.next();
								g2D.drawLine(p.x - thickness / 2, p.y, p.x + thickness / 2,
										p.y);
								g2D.drawLine(p.x, p.y - thickness / 2, p.x, p.y + thickness
										/ 2);
							}
						}

					}

				}
			}	

			// The new tooltip map replaces the one held in the workspace.
			if (bStorePoints) {
				ws.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, infoStoringtemp);
			}

		}
		finally{
			// The wait cursor is reset even when drawing throws.
			CGHUIManager.frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(false);
		}
	}

	/**
	 * Draws one array's full z-scores on this chromosome as polygons between the zero line and
	 * each pair of neighbouring probes. Values are scaled by 1/20 and clamped to ±MAXLOGFOLD, with
	 * optional side bars for gains and losses. Probes are walked in two rounds split at the
	 * centromere, and each round's shape is filled or hatched by the design's rendering type; any
	 * other type returns after the first round without filling a shape.
	 */
	protected void drawZScorePolygon(Graphics2D g2D, 
			MethylationResult result, int color, String arrayId, 
			int offsetIdx, int chrIdx) {

		double logRatio1Start = 0.0d;
		double logRatio1End = 0.0d;
		double logRatio1 = 0.0d;
		double logRatiotemp = 0.0d;

		Design designInfo = null;
		Color newColor = new Color(color);

		float[] ll_ZScore = null;
		int[] startPos = null;

		int abrbarWidth = this.getAbrbarWidth();
		int offset = abrbarWidth;


		Composite composite = g2D.getComposite();

		// When the array is missing, the lookup is retried with the _expanded id if non-unique
		// probes are expanded. If it is still missing and INTER_ARRAY_FLAG is set, the design
		// comes from the selected experiment's array.
		IMicroArray ma_1 = ws.getMicroArrays().getMicroArrayByID(arrayId);
		if(ma_1 == null &&
				Design.isNonUniqueProbesExpanded() && !arrayId.endsWith("_expanded")){
			// retry with the expanded id
			ma_1 = ws.getMicroArrays().getMicroArrayByID(arrayId+"_expanded");
		} 
		if(ma_1 == null) {
			if((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)){
				MicroArrayInfo microArrayInfo = ws.getSelectedExperiment().getArrayById(arrayId);
				designInfo =microArrayInfo.getArray().getDesign();
			}

		}
		else {
			designInfo = ws.getDesigns().getDesignById(ma_1.getDesignIdentifier());
		}

		// Without a design the rendering type cannot be chosen, so the error is logged and nothing
		// is drawn.
		if(designInfo == null) {
			objLogger.fatal("design is null! I can not get the design Type...");
			return;
		}

		int method = oldAberrationOtherRenderingType;

		if("expression".equalsIgnoreCase(designInfo.getType())){
			method = oldAberrationExpressionRenderingType;
		}else if("CGH".equalsIgnoreCase(designInfo.getType())){
			method = oldAberrationCGHRenderingType;
		}

		// Uses the full z-score array, not the selected one drawn by the scattered plot.
		ll_ZScore = result.getZScoreArray()[chrIdx];

		startPos = result.getDesignInfo().getStartPos()[chrIdx];

		g2D.setPaint(newColor);

		GeneralPath p = new GeneralPath();
		// idx starts at 1 because each step pairs probe i-1 with probe i, and it carries over from
		// the first round to the second.
		int idx = 1;
		int cnt = ll_ZScore.length;
		// two rounds: the part before and the part after the centromere
		for (int round = 0; round < 2; ++round) {
			
			for (int i = idx; i < cnt; ++i) {
				logRatiotemp = ll_ZScore[i];
				if (logRatio1 != 0.0d || logRatiotemp != 0.0d) {
					logRatio1Start = startPos[(i - 1)];
					logRatio1End = startPos[i];
					logRatio1 = ll_ZScore[(i - 1)];
					// A segment that overlaps the centromere ends the first round; the scan after
					// the switch skips every overlapping segment before the second round starts.
					if (isOverlappingCentromere(logRatio1Start, logRatio1End)) {
						break;
					}

					if (logRatio1 != 0.0d) {
						// Scaled by 1/20; for example a z-score of 8 becomes 0.4 before clamping
						// to ±MAXLOGFOLD and plotting on the log10 ratio axis.
						logRatio1 = logRatio1 / 2.0d / 10.0d;
					}

					if (logRatiotemp != 0.0d) {
						logRatiotemp = logRatiotemp / 2.0d / 10.0d;
					}
					if (logRatio1 > Util.CONSTANTS.MAXLOGFOLD) {
						logRatio1 = Util.CONSTANTS.MAXLOGFOLD;
					}
					if (logRatio1 < -Util.CONSTANTS.MAXLOGFOLD) {
						logRatio1 = -Util.CONSTANTS.MAXLOGFOLD;
					}
					if (logRatiotemp > Util.CONSTANTS.MAXLOGFOLD) {
						logRatiotemp = Util.CONSTANTS.MAXLOGFOLD;
					}
					if (logRatiotemp < -Util.CONSTANTS.MAXLOGFOLD) {
						logRatiotemp = -Util.CONSTANTS.MAXLOGFOLD;
					}

					Util.DATATYPE datatype = Util.DATATYPE.log10ratio;
					Point point1Start = getPoint(logRatio1, logRatio1Start,
							datatype);
					Point point1End = getPoint(logRatiotemp, logRatio1End,
							datatype);
					Point point0Start = getPoint(0.0d, logRatio1Start,
							Util.DATATYPE.log10ratio);

					int x0 = point0Start.x;

					// Quadrilateral from the zero line at x0 out to both values and back; x
					// carries the value and y the position, so the chromosome runs vertically.
					Polygon polygon = new Polygon(new int[] { point0Start.x,
							point1Start.x, point1End.x, point0Start.x,
							point0Start.x, }, new int[] { point1Start.y,
							point1Start.y, point1End.y, point1End.y,
							point1Start.y }, 5);

					p.append(polygon, false);
					int height = point1End.y - point1Start.y;
					// Bars are at least 2 pixels tall so that short segments stay visible.
					if (height < 2) {
						height = 2;
					}

					if ((logRatiotemp != 0.0d || logRatio1 != 0.0d)
							&& showAbrBar()) {

						// A positive segment gets a bar near the positive maximum, moved inward by
						// a slot of |color| mod 9; a negative one gets a bar near the negative
						// maximum, moved by offsetIdx slots. In both cases the bar's x is kept on
						// its own side of the zero line x0.
						if ((logRatio1 > 0.0d) || (logRatiotemp > 0.0d)) {
							Point point4PlusMax = transformValue(Util.CONSTANTS.MAXLOGFOLD);

							int xx = Math.abs(color);
							int x2 = point4PlusMax.x - 2 * abrbarWidth - xx
									% 9 * offset;
							if (x2 < x0) {
								x2 = x0;
							}
							g2D.fillRect(x2, point1Start.y, abrbarWidth - 1,
									height);
						} else {
							Point point4MinusMax = transformValue(-Util.CONSTANTS.MAXLOGFOLD);

							int x2 = point4MinusMax.x + abrbarWidth + offsetIdx
									* offset;
							if (x2 > x0) {
								x2 = x0;
							}
							g2D.fillRect(x2, point1Start.y, abrbarWidth - 1,
									height);
						}

					}
				}

				// idx advances for skipped pairs too; on a break it stays at the overlapping
				// segment so the skip loop below can start from it.
				++idx;
			}
			
			switch(method){
			case FILLED_AREA:
				g2D.setComposite(quarterBlend);
				g2D.fill(p);
				g2D.setComposite(composite);
				break;

			case LEFT_HATCHED_AREA:
			{
				// Hatch: a 5x5 tile with a diagonal and a top line in the array color at quarter
				// blend, repeated over the shape by TexturePaint; the outline is then drawn with
				// the saved paint.
				Paint paint = g2D.getPaint();
				// create the left hatch on a 5x5 image
				BufferedImage image = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
				// Create a new TexturePaint Paint instance using the image  
				TexturePaint texture = new TexturePaint( image, new Rectangle(0,0,5,5));		   
				Graphics2D hatchGraphics = image.createGraphics();
				hatchGraphics.setColor(newColor);
				hatchGraphics.setComposite(quarterBlend);
				hatchGraphics.drawLine(0, 0, 4, 4);
				hatchGraphics.drawLine(0, 0, 4, 0);
				hatchGraphics.setComposite(composite);
				// render the hatch
				g2D.setPaint(texture);
				g2D.fill(p);

				g2D.setPaint(paint);
				g2D.setComposite(quarterBlend);
				g2D.draw(p);
				g2D.setComposite(composite);
				break; 			
			}

				default:
					return;
			}	
			
			// Fresh path for the second round, which starts at the first segment past the
			// centromere.
			p = new GeneralPath();
			while (idx < ll_ZScore.length) {
				logRatio1Start = startPos[(idx - 1)];
				logRatio1End = startPos[idx];
				if (!isOverlappingCentromere(logRatio1Start, logRatio1End)) {
					break;
				}
				++idx;
			}			
		}
	}

	/**
	 * Plots a moving average line.
	 *
	 * @param g2D
	 * @param listX
	 * @param listY
	 */
	@Override
	protected void drawPQTypeMovAvg(Graphics2D g2D, List listX, List listY) {
		
		MethylationResults resultsWrapper = (MethylationResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		
		if ((!isIntensityPane() && isMovingAvergateVisible()) || resultsWrapper != null) {
					
		Util.DATATYPE type = (Util.DATATYPE) ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);

		// Positions and values must pair one-to-one; otherwise the mismatch is logged and nothing
		// is drawn.
		if (listX.size() != listY.size()) {
		    objLogger.debug("Chromosome MovAvg Data is incorrect.");
		    return;
		}
		Point first, last;
				
		double xVal, yVal;
		double maxY = 0;
		double minY = 0;
		// With empty lists the path holds only a move to (0,0), so nothing visible is drawn.
		first = new Point();
		GeneralPath p = new GeneralPath();
		if (listX.size() > 0 && listY.size() > 0) {
		    xVal = ((Integer) listX.get(0)).intValue();
		    yVal = ((Double) listY.get(0)).doubleValue();
		    // The unclamped point is replaced below only on the linear-8 scale.
		    first = getPoint(yVal, xVal, type,getScale());
		    if(getScale() == ScaleType.SCALE_LINEAR_8){
			    if( this.ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null 
					    &&
					    (Boolean)this.ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
				    if(yVal > maxOfSelectedArrays){
					    yVal = maxOfSelectedArrays;
				    }else if( yVal < minOfSelectedArrays){
					    yVal = minOfSelectedArrays;
				    }
				    if((maxOfSelectedArrays-minOfSelectedArrays) % 2==0){
					    first = getCustomEvenPoint(yVal , xVal,type,
							    minOfSelectedArrays,ratio);
				    }else{
					    first = getCustomOddPoint(yVal , xVal,type,
							    minOfSelectedArrays,ratio);
				    }
			    }else{				    
				    if(yVal > 8.0d){
					    yVal = 8.0d;
				    }else if(yVal < -8.0d){
					    yVal = -8.0d;
				    }
				    first = getPoint(yVal, xVal, type,getScale());
			    }

		    }
		}

		p.moveTo(first.x, first.y);
		// Each later point gets the same clamping and mapping and is joined to the previous one
		// with a straight segment.
		for (int ii = 1; ii < listX.size(); ii++) {
		    xVal = ((Integer) listX.get(ii)).intValue();
		    yVal = ((Double) listY.get(ii)).doubleValue();
		    last = getPoint(yVal, xVal, type,getScale());
		    
		    if(getScale() == ScaleType.SCALE_LINEAR_8){
			    if( this.ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null 
					    &&
					    (Boolean)this.ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
				    if(yVal > maxOfSelectedArrays){
					    yVal = maxOfSelectedArrays;
				    }else if( yVal < minOfSelectedArrays){
					    yVal = minOfSelectedArrays;
				    }
				    if((maxOfSelectedArrays-minOfSelectedArrays) % 2==0){
					    last = getCustomEvenPoint(yVal , xVal,type,
							    minOfSelectedArrays,ratio);
				    }else{
					    last = getCustomOddPoint(yVal , xVal,type,
							    minOfSelectedArrays,ratio);
				    }
			    }else{				    
				    if(yVal > 8.0d){
					    yVal = 8.0d;
				    }else if(yVal < -8.0d){
					    yVal = -8.0d;
				    }
				    last = getPoint(yVal, xVal, type,getScale());
			    }

		    }
		    
		    p.lineTo(last.x, last.y);
		    first = last;
		}
		g2D.draw(p);
		}
	}
	
	/**
	 * Requests separate scales: the first pane uses the linear-8 scale that matches the ±8
	 * clamping above, the second the default log scale.
	 */
	@Override
	public boolean isMultipleScaleRequired() {
	
		return true;
	}
	
	/**
	 * This pane always reports itself as the first intensity pane and never as the second.
	 */
	@Override
	public boolean isFirstIntensityPane() {
		
			return true;
	}
	
	@Override
	public boolean isSecondIntensityPane() {
	
			return false;
	}
	
	@Override
	public ScaleType getScaleForFirstPane() {
		
			return ScaleType.SCALE_LINEAR_8;
	}
	
	@Override
	public ScaleType getScaleForSecondPane() {
		
			return ScaleType.DEFAULT_LOG_SCALE ;
	}
	
	
}
