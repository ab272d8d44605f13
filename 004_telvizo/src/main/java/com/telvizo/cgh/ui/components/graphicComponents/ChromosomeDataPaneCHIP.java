/*
 * Draws the ChIP view of one chromosome for the selected experiment, as either an intensity pane
 * or a scatter-plot pane, on top of ChromosomeDataPane. drawData is the entry point. In an
 * intensity pane it first sets ratio and the clamp range minOfSelectedArrays..maxOfSelectedArrays,
 * from the workspace custom scale or from the selected arrays' data, and drawIntensityLinear then
 * places each probe value using that ratio. In a scatter pane drawScatterPlotForChIP plots the raw
 * signal and colors each probe by its probe score or log ratio. Both drawing methods sort probe
 * pixels into point sets, one per color range, pass them to renderPoints, and show a wait cursor
 * on the frame's glass pane that is cleared whenever they return.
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

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * drawData picks intensity or scatter drawing, and the scale queries at the end give fixed answers
 * for every CHIP pane.
 */
public class ChromosomeDataPaneCHIP extends ChromosomeDataPane{

    /**
     * Divisor that maps probe values into the pane's -3..3 band. drawIntensityLinear divides
     * values by it before getPoint and passes it as the step to the custom point helpers, and
     * drawData hands it to plotEvent. A value of 1 means no scaling.
     */
    double ratio = 1;
    /**
     * Upper and lower clamp for intensity values, written only by the two calculateRatio methods;
     * drawIntensityLinear forces each value into minOfSelectedArrays..maxOfSelectedArrays before
     * placing it.
     */
    double maxOfSelectedArrays = 0;
    double minOfSelectedArrays = 0;

	/**
	 * Each constructor only forwards its keys and position range to ChromosomeDataPane; ratio
	 * starts at 1 and the clamp range at 0..0 until drawData computes them.
	 */
	public ChromosomeDataPaneCHIP(String viewCbKey, String cytobandPaneKey, boolean intensityPane)
			throws CGHException, IncompleteImportException {
		super(viewCbKey, cytobandPaneKey, intensityPane);

	}

	public ChromosomeDataPaneCHIP(String viewCbKey, String cytobandPaneKey)
			throws CGHException, IncompleteImportException {
		super(viewCbKey, cytobandPaneKey);
	}

	public ChromosomeDataPaneCHIP(String chrKey, String viewCbKey,
			String cybandPaneKey) throws CGHException, IncompleteImportException {
		super(chrKey, viewCbKey, cybandPaneKey);

	}

	public ChromosomeDataPaneCHIP(String viewCbKey, String cytobandPaneKey,
			String chromosomeComboKey, double minPosition, double maxPosition) {
		super(viewCbKey, cytobandPaneKey, chromosomeComboKey, minPosition, maxPosition);
	}

	public ChromosomeDataPaneCHIP(String viewCbKey, String cytobandPaneKey,
			double minPosition, double maxPosition) {
		super(viewCbKey, cytobandPaneKey, minPosition, maxPosition);
	}

	@Override
	protected void drawData(Graphics2D g2d) throws CGHException,
	IncompleteImportException {
		// A checked custom scale overrides the data-derived one. The user's min and max strings
		// from the workspace set ratio and the clamp range directly, and the data-based
		// calculateRatio call further down is skipped.
		if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null
				&& (Boolean) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)) {
			String maxRange = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL)
			.toString();
			String minRange = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL)
			.toString();
			try {
				double max = Double.parseDouble(maxRange);
				double min = Double.parseDouble(minRange);
				calculateRatio(min, max);
			} catch (NumberFormatException e) {
				// a non numeric range keeps the previous ratio
			}
		}

		// Without an experiment list or a selected experiment there is nothing to draw, so the
		// pane stays empty.
		Experiments ex = ws.getExperiments();
		if (ex == null)
			return;
		Experiment current_experiment = ex.getSelectedExperiment();
		if (current_experiment == null)
			return;

		String[] designIds = current_experiment.getDesignsForSelectedArrays();
		//Draw intensity only if intensity pane
		if (isIntensityPane()) {

			if (designIds != null && designIds.length > 0) {
				// The data-based ratio is recomputed on each paint only when no custom scale is
				// active, so a custom range set above is not overwritten.
				if (ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) == null
						|| !(Boolean) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)) {
					calculateRatio(designIds, current_experiment);
				}
			}

			// Experiments of an old CGH version get no intensity drawing; only newer ones reach
			// drawIntensityLinear.
			if(!CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion()))
			{
				if(scatterPlotVisible)
				{
					drawIntensityLinear(g2d, isChipProbesVisible(), isChipConekLineVisible());
					if (isEventVisible()) {
						// Events get the same ratio as the probe points so they line up with the
						// scaled values; the scatter pane below passes 1.0 because its points are
						// placed without a ratio.
						plotEvent(g2d,ratio);
					}
					// The cut-off change flag is cleared only after a redraw, so it stays set
					// while the plot is not drawn.
					ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, false);
				}
			}
		} else if(!CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion()))
		{
			// The scatter pane draws only while its scatter plot is visible, and the log ratio
			// error overlay only inside that case.
			if (isScatterPlotVisible()) {
				drawScatterPlotForChIP(g2d, isChipProbesVisible(), isChipConekLineVisible());
				if (isEventVisible()) {
					plotEvent(g2d,1.0);
				}
				if (isLogRatioErrorVisible() && isScatterPlotVisible()) {
					drawLogRatioError(g2d);
				}
				// As in the intensity branch, the scatter cut-off flag is cleared only after the
				// plot has been drawn.
				ws.set(CGHWorkspaceKeys.SCATTERPLOT_CUT_OFF_CHANGED, false);
			}
		}
	}

	  /**
	   * Derives ratio from a user-given range: an even span is split into 8 steps and any other
	   * span into 6. For example, min -4 and max 4 give span 8, and 8 % 2 == 0, so ratio is 1; min
	   * -3 and max 4 give span 7 and ratio 7/6 ≈ 1.17. A fractional span such as 7.5 leaves a
	   * nonzero remainder and also takes the /6 branch.
	   */
	  private void calculateRatio(double minVal,double maxVal){
	    	  ratio = (maxVal-minVal)/6;
		  if((maxVal-minVal) % 2 == 0){
	     	  ratio = (maxVal-minVal)/8;
	        }
	    	else{
	     	  ratio = (maxVal-minVal)/6;
	         }
              // The range goes to the workspace scale keys and is also kept as the clamp range, so
              // values outside min..max are drawn at the limits.
              ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL,minVal);
	      ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL,maxVal);
	      maxOfSelectedArrays = maxVal;
	      minOfSelectedArrays = minVal;
	  }

	  /**
	   * Derives ratio and the clamp range from every selected, non-old-version array that matches
	   * this pane's array id. Each call starts from ratio 1 and a 0..0 range, keeps the largest
	   * divisor any array needs to fit into -3..3, and takes the min/max pair of the array whose
	   * max is highest. A probe-count mismatch shows a message and returns at once, which skips
	   * the header range update at the end.
	   */
	  private void calculateRatio(String[] designIds, Experiment current_experiment) {
		  // Tracks the largest positive extreme among arrays that leave -3..3; after the loop, a
		  // value above 3 widens the header pane range.
		  double maxRatioValue = 0.0D;
          try {
      		// Reset first so that values from an earlier paint or selection do not carry into this
      		// one.
      		ratio = 1;
      		maxOfSelectedArrays = 0;
      		minOfSelectedArrays = 0;

      		for (int i = 0; i < designIds.length; i++) {
      			Design design = ws.getDesigns().getDesignById(designIds[i]);
      			// These restart at 0 for each design and then carry the previous array's max and
      			// min into the next getMax/getMin call of the same design.
      			double rangeHigh = 0.0D;
      			double rangeLow = 0.0D;
      			MicroArrayInfo[] selectedArraysForThatDesign = current_experiment
      					.getSelectedArraysForDesign(design.getId());
      			if (selectedArraysForThatDesign == null
      					|| selectedArraysForThatDesign.length == 0) {
      				// The user has not made any selection for the current
      				// array
      				continue;
      			}

      			// Probe positions are taken only for the visible window, truncated to whole
      			// positions, so the windowed ratios below must have one entry per probe.
      			int chrMinPos = (int)getMinPos();
              	int chrMaxPos = (int)getMaxPos();
              	ArrayList probes = design.getDataForChrStartStop("Start", getChrName(),
                      	chrMinPos, chrMaxPos);

      			// Find out which micro arrays are selected for this particular
      			// array
      			for (int j = 0; j < selectedArraysForThatDesign.length; j++) {
      				IMicroArray importedArray = selectedArraysForThatDesign[j].getArray();
      				IMicroArray[] iMicroArrays = null;

      				// A combined array is expanded into its member arrays so each member is
      				// measured on its own; a plain array becomes a one-element list.
      				if (importedArray instanceof CombinedMicroArray) {
      					ArrayList list = ((CombinedMicroArray) importedArray).getMicroArrayInfoList();
      					iMicroArrays = new IMicroArray[list.size()];
      					int k = 0;
      					for (Iterator iter = list.iterator(); iter.hasNext(); k++) {
      						MicroArrayInfo microArrayInfo = (MicroArrayInfo) iter.next();
      						iMicroArrays[k] = microArrayInfo.microArray;
      					}
      				} else {
      					iMicroArrays = new IMicroArray[1];
      					iMicroArrays[0] = importedArray;
      				}
      				for (int k = 0; k < iMicroArrays.length; k++) {
      					IMicroArray current_array = iMicroArrays[k];
                          if(CGHUtil.isOldVersion(current_array.getCghVersion())){
                              objLogger.debug("Micro array-"+current_array.getName() +" is of old version so , not drawing intensity for it.");
                              continue;
                          }
      					// A pane with no array id takes every array; otherwise it takes only the
      					// one whose id matches after any "_expanded" is removed from both ids, so
      					// "A1_expanded" matches "A1".
      					if (this.getArrayId() == null
      							|| this.getArrayId().replaceAll("_expanded", "").equals(
      									current_array.getId().replaceAll("_expanded", ""))) {
      		              	double[] ratios = getRatiosDependingOnUserSelection(current_array,getChrName(),
      		              			chrMinPos, chrMaxPos, false);

      		              	// Arrays with no values in the window add nothing to the scale.
      		              	if(ratios == null || ratios.length <=0) continue;

      						// -1,-1 returns the ratios for the whole chromosome
      						double[] allratios = getRatiosDependingOnUserSelection(current_array,getChrName(),-1,-1,false);

      						// The windowed ratios must pair one to one with the window's probes. A
      						// mismatch stops the whole calculation with the message and leaves
      						// ratio and the range as they were set so far.
      						if (probes.size()!= ratios.length) {
				                       JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
				                       return;
				                }
      						// The extremes come from the whole chromosome, not just the window, so
      						// zooming does not change the scale.
      						double arrayMax = getMax(allratios,rangeLow);
          					double arrayMin = getMin(allratios,rangeHigh);
          					rangeLow = arrayMax;
          					rangeHigh = arrayMin;
          			double first = Math.floor(arrayMax);
          			double second = Math.ceil(arrayMin);
          			if (arrayMin < 0 && (first - arrayMin > 0)) {
          				first -= 1.0D;
          			}
          			// Arrays lying wholly inside -3..3 write 3 to both scale keys and leave
          			// maxRatioValue alone. Other arrays offer their larger-magnitude extreme, with
          			// its sign, which raises maxRatioValue only when it is above it. For example,
          			// max 4.5 and min -2 give 4.5, while max 2 and min -5 give -5 and change
          			// nothing.
          			if (arrayMin >= -3 && arrayMax <= 3) {
          				ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL,3);
          				ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL,Math.abs(3));
          			} else {
          				double rangeForTheArray = (Math.abs(arrayMax) > Math.abs(arrayMin)) ? arrayMax
          						: arrayMin;
          				if (rangeForTheArray > maxRatioValue)
          					maxRatioValue = rangeForTheArray;
          			}
          			// Change the ratio of the intensity pane
          			// for values outside -3..3.
          			if (arrayMax < 0) {
          				// A negative max is flipped positive, so the divisor and the comparison at
          				// the end work on its magnitude; max -4 becomes 4.
          				arrayMax = -arrayMax;
          			}
          			// Only an intensity pane rescales. The larger magnitude divided by 3 is the
          			// divisor that brings it back to 3: max 6 and min -2 give 6/3 = 2. ratio keeps
          			// the largest such divisor over all arrays.
          			if (isIntensityPane() && (Math.abs(arrayMax) > 3 || Math.abs(arrayMin) > 3)) {
          				double ratioForTheArray = (Math.abs(arrayMax) > Math.abs(arrayMin)) ? (Math
          						.abs(arrayMax) / 3)
          						: (Math.abs(arrayMin) / 3);
          				if (ratioForTheArray < 1) {
          					ratio = 1;
          				} else {
          					if (ratio < ratioForTheArray) {
          						ratio = ratioForTheArray;
          					}
          				}
          			}
          			// The clamp range follows the array with the highest max and takes that
          			// array's own min, not the lowest min of all arrays. Arrays with (max 5, min
          			// -1) and (max 2, min -4) leave the range at -1..5.
          			if(arrayMax > maxOfSelectedArrays) {
	      				   minOfSelectedArrays = arrayMin;
	      				   maxOfSelectedArrays = arrayMax;
	      			   }
      					}
      				}
      			}
      		}

      	} catch (CGHException e1) {
      		// Data access failures are shown in an error dialog instead of being thrown; ratio
      		// keeps whatever was computed before the failure, and the header update below still
      		// runs.
      		String messageHeading = CGHMessages
      				.getErrorMessage(2);
      		JOptionPane.showMessageDialog(CGHUIManager.frame,
      				e1.getMessage(), messageHeading,
      				JOptionPane.ERROR_MESSAGE);
      	} catch (IncompleteImportException e) {
      		String messageHeading = CGHMessages
      				.getErrorMessage(2);
      		JOptionPane.showMessageDialog(CGHUIManager.frame,
      				e.getMessage(), messageHeading,
      				JOptionPane.ERROR_MESSAGE);
      	}
      	// Only a positive extreme above 3 widens the header pane range, which is passed as a
      	// float.
      	if(maxRatioValue > 3)
      		setRangeForHeaderPane((float)maxRatioValue);
	  }

	/**
	 * Plots each matching array's windowed probe values as points colored by the intensity ranges
	 * and, when the line flag is set, joins them with a path in the array's color. It runs only
	 * while the primary scale is on, relies on the ratio and clamp range already set by drawData,
	 * and leaves the glass pane hidden with a default cursor on every return.
	 */
	private void drawIntensityLinear(Graphics2D g2d,boolean isChipProbesVisible,boolean isChipConeklineVisible){
		if (!(Boolean) ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  			CGHUIManager.frame.getGlassPane().setVisible(false);
  			return;
        }
		 // The wait cursor on the visible glass pane marks work in progress; each early return
		 // below and the finally block undo it.
		 CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
         CGHUIManager.frame.getGlassPane().setVisible(true);
         Experiment current_experiment = ws.getSelectedExperiment();
         String[] designIds = current_experiment.getDesignsForSelectedArrays();
         if(designIds == null || designIds.length ==0){
      	   CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
           return;
         }
         Designs designs = ws.getDesigns();
         if (designs == null || designs.size() == 0) {
      	   CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              CGHUIManager.frame.getGlassPane().setVisible(false);
           return;
         }
         Design design = null;
         int rIndex = 0;
         int renderType = oldGreenCGHRenderingType;

         // Point size in pixels, truncated; it sizes every shape drawn in renderPoints.
         int size = (int)getPointSize();
         Point point = null;

         double rangeHigh = 0.0D;
         double rangeLow = 0.0D;

         // The color ranges are the list stored under this message text in the intensity range
         // map; without the map or that entry, nothing is drawn.
         String probeScore = CGHMessages.getMessage(31257);
         @SuppressWarnings("unchecked")
         Map<String, ArrayList<RangeInfo>> chipViewerColorConfigMap = (Map<String, ArrayList<RangeInfo>>) ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
         if(chipViewerColorConfigMap == null){
      	   CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           CGHUIManager.frame.getGlassPane().setVisible(false);
      	   return;
         }
         ArrayList<RangeInfo> redRanges = chipViewerColorConfigMap.get(probeScore);
         if(redRanges == null){
      	   CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           CGHUIManager.frame.getGlassPane().setVisible(false);
      	   return;
         }
         // one point set per color range, shared by all arrays
         ArrayList<HashSet<Point>> allRedPoints = new ArrayList<HashSet<Point>>(redRanges.size());
         {
              for(int i=0; i<redRanges.size(); i++)
              {
      	         allRedPoints.add(new HashSet<Point>());
              }
         }

         Util.DATATYPE currentPixelPointDataType = this.getDataType();
         double val= 0.0D;


    	   double chrMinPos = getMinPos();
           double chrMaxPos = getMaxPos();

           boolean isExpression = false;
           boolean isCgh = false;
           boolean isChip = false;
           boolean isOther = false;
           try {
               for (int i = 0; i < designIds.length; i++) {
            	   isExpression = false;
                   isCgh = false;
                   isChip = false;
                   isOther = false;
                   design = ws.getDesigns().getDesignById(designIds[i]);

                   // The design type, compared without regard to case, only picks the render type
                   // used after an array is plotted; any type other than expression, CGH or CHIP
                   // counts as other.
                   if("expression".equalsIgnoreCase(design.getType())){
                      isExpression = true;
                   } else if("CGH".equalsIgnoreCase(design.getType())){
                      isCgh = true;
                   }else if("CHIP".equalsIgnoreCase(design.getType())){
                      isChip = true;
                   }else {
                      isOther = true;
                   }

            	   MicroArrayInfo[] selectedArraysForThatDesign = current_experiment.getSelectedArraysForDesign(design.getId());
            	   if (selectedArraysForThatDesign == null || selectedArraysForThatDesign.length==0)
            		   continue;

            	   int startPos = (int)chrMinPos;
                   int endPos = (int)chrMaxPos;

                   // Probe start positions in the window, held as Integers, give the x position of
                   // the ratio with the same index.
                   ArrayList probes = design.getDataForChrStartStop("Start", getChrName(), startPos, endPos);

                   int innerLoop_length = selectedArraysForThatDesign.length;

                   for (int j = 0; j < innerLoop_length; j++) {
                       HashSet<Point> redPoints = null;
                       IMicroArray importedArray = selectedArraysForThatDesign[j].getArray();
                       IMicroArray[] iMicroArrays = null;
                       if(importedArray instanceof CombinedMicroArray){
                           ArrayList list = ((CombinedMicroArray)importedArray).getMicroArrayInfoList();
                           iMicroArrays = new IMicroArray[list.size()];
                           int k=0;
                           for (Iterator iter = list.iterator(); iter.hasNext(); k++) {
             				   MicroArrayInfo microArrayInfo = (MicroArrayInfo) iter.next();
             				   iMicroArrays[k] = microArrayInfo.microArray;
                           }
                       }else{
                           iMicroArrays = new IMicroArray[1];
                           iMicroArrays[0] = importedArray;
                       }


                       for(int k=0; k<iMicroArrays.length; k++ )//iteration for all arrays in combined array.
                       {
                           IMicroArray current_array = iMicroArrays[k];
                           if(CGHUtil.isOldVersion(current_array.getCghVersion())){
                               objLogger.debug("Micro array-"+current_array.getName() +" is of old version so , not drawing intensity for it.");
                               continue;
                           }
                           // The same array id rule as in calculateRatio decides which arrays this
                           // pane draws.
                           if (this.getArrayId() == null
               					|| this.getArrayId().replaceAll("_expanded", "").equals(
               							current_array.getId().replaceAll("_expanded", ""))) {
       			              	double[] ratios = getRatiosDependingOnUserSelection(current_array,getChrName(),
       			              			startPos, endPos, false);

       			              	if(ratios == null || ratios.length <=0) continue;

           						// A probe-count mismatch shows the message and returns; the
           						// finally block still restores the cursor.
           						if (probes.size()!= ratios.length) {
                                                   JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
                                                   return;
                               }

                               // Each array gets its own path, started at its first plotted point.
                               GeneralPath path = new GeneralPath();
                               boolean pathStarted = false;
                                   for (int l = 0; l < ratios.length && l < probes.size(); l++) {
                                       val = ratios[l];
                                       // Values are clamped to the range found by calculateRatio,
                                       // so with a range of -1..5 a value of 7 is drawn at 5. NaN
                                       // fails both comparisons, passes through unchanged and is
                                       // skipped just below.
                                       if (val > maxOfSelectedArrays)
                                		   val = maxOfSelectedArrays;
                                       else if (val < minOfSelectedArrays)
                                		   val = minOfSelectedArrays;

                                       if (Double.isNaN(val))
                                           continue;
                                       else
                                           point = null;

                                       // a value is added to every range it falls in
                                       for (rIndex = 0; rIndex < redRanges.size(); rIndex++) {
                                           RangeInfo range = redRanges.get(rIndex);
                                           double redRangeMax = range.max;
                                           double redRangeMin = range.min;

                                           // Ranges include both ends, so a value on a shared
                                           // border lands in both sets and gets a point in each.
                                           if (val <= redRangeMax && val >= redRangeMin) {
                                               redPoints = allRedPoints.get(rIndex);
                                               if (redPoints == null) {
                                                   redPoints = new HashSet<Point>();
                                                   allRedPoints.set(rIndex, redPoints);
                                               }

                                               // The path starts at the same point as the first
                                               // plotted value, so the first lineTo below adds no
                                               // visible length and the line begins there.
                                               if (!pathStarted) {
                                            	   // With a custom scale, the parity of the range span
                                            	   // picks the even or odd helper, which is the same
                                            	   // test calculateRatio(min, max) used to choose the
                                            	   // /8 or /6 divisor. Otherwise the value is divided
                                            	   // by ratio, so 5 with ratio 2 is placed at 2.5.
                                            	   if(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)!=null && (Boolean) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
                                            		   if((maxOfSelectedArrays-minOfSelectedArrays) % 2 == 0){
                                            			  point = getCustomEvenPoint(val, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType,minOfSelectedArrays,ratio);
                                            		   }
                                            		 else{
                                            			  point = getCustomOddPoint(val, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType,minOfSelectedArrays,ratio);
                                            		   }
                                            	   }
                                            	   else {
                                            	        point = getPoint(val/ratio, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType);
                                               }
                                                   path.moveTo(point.x, point.y);
                                                   pathStarted = true;
                                               }

                                               // The point is recomputed for every range the value
                                               // falls in and added to that range's set.
                                               if(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)!=null && (Boolean) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)){
                                        		   if((maxOfSelectedArrays-minOfSelectedArrays) % 2 == 0){
                                        			  point = getCustomEvenPoint(val, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType,minOfSelectedArrays,ratio);
                                        		   }
                                        		 else{
                                        			  point = getCustomOddPoint(val, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType,minOfSelectedArrays,ratio);
                                        		   }
                                        	   }
                                        	   else {
                                            	    point = getPoint(val/ratio, ((Integer) probes.get(l)).intValue(), currentPixelPointDataType);
                                           }
                                               redPoints.add(point);

                                           // Only values inside some range extend the line; a
                                           // value in no range is neither drawn nor connected.
                                           if (isChipConeklineVisible) {
                                                path.lineTo(point.x, point.y);
                                           }
                                           }
                                       }
                                   }


                           // CGH and unknown types keep the CGH render type; the other flags
                           // replace it.
                           renderType = oldGreenCGHRenderingType;
                           if(isExpression){
                              renderType = oldGreenExpressionRenderingType;
                           } else if(isChip){
                              renderType = oldGreenCHIPRenderingType;
                           }else
                           if(isOther){
                              renderType = oldGreenOtherRenderingType;
                           }

                           Color p = null;
                           // Each range is rendered in its own color after every array, using the
                           // point sets gathered so far.
                           for(rIndex=0; rIndex<redRanges.size(); rIndex++)
                           {
                               p = redRanges.get(rIndex).color;
                               renderPoints(g2d, size, allRedPoints.get(rIndex),  p, renderType);
                           }

                           // An array without an assigned color, reported as -1, draws its line in
                           // the workspace scatter-plot decrease color.
                           int arrayColor = current_experiment.getArrayColor(current_array.getId());
                           if(arrayColor == -1){
                        	   g2d.setPaint((Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_DECREASE_COLOR));
                           }else{
                               g2d.setPaint(new Color(arrayColor));
                           }
                           if (isChipConeklineVisible) {
                               g2d.draw(path);
                           }
                        }
                    }
                }
            }
        } catch (CGHException e1) {
            String messageHeading = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, e1.getMessage(), messageHeading, JOptionPane.ERROR_MESSAGE);
        } catch (IncompleteImportException e) {
            String messageHeading = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(), messageHeading, JOptionPane.ERROR_MESSAGE);
		} finally {
	 	// The finally block runs however the try block exits, including the mismatch return and
	 	// shown errors, so the wait state always ends here.
	 	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(false);
		}
}
	/**
	 * Plots each matching array's windowed signal as points whose color range is chosen by the
	 * selected scatter scheme, either the probe's performance score or the signal itself as log
	 * ratio, and splits them into homologous and other probes. Points are placed by the raw signal
	 * with no ratio, and combined arrays are used as they are rather than expanded. The glass pane
	 * handling matches drawIntensityLinear.
	 */
	private void drawScatterPlotForChIP(Graphics2D g2d, boolean isChipProbesVisible,	boolean isChipConeklineVisible) {
		 Experiment current_experiment;
         int rIndex = 0;
         int renderType = oldScatterPlotCGHRenderingType;

         int size = (int)getPointSize();
         Point point = null;
         double rangeHigh = 0.0D;
         double rangeLow = 0.0D;

         // The scheme text chosen in the workspace names the range list to use; with no scheme
         // nothing is drawn and the glass pane is only hidden.
         String selectedChipScatterPropertyText = (String)ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
         if(selectedChipScatterPropertyText == null){
              CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    			CGHUIManager.frame.getGlassPane().setVisible(false);
    		     return;
         }
		 CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
         CGHUIManager.frame.getGlassPane().setVisible(true);
         current_experiment = ws.getSelectedExperiment();
         String[] designIds = current_experiment.getDesignsForSelectedArrays();
         if(designIds == null || designIds.length ==0){
      	    CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  		    CGHUIManager.frame.getGlassPane().setVisible(false);
           return;
         }
         Design design = null;
         Designs designs = ws.getDesigns();
         if (designs == null || designs.size() == 0) {
        	 CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  			CGHUIManager.frame.getGlassPane().setVisible(false);
             return;
         }
         double chrMinPos = getMinPos();
         double chrMaxPos = getMaxPos();
         @SuppressWarnings("unchecked")
         Map<String, ArrayList<RangeInfo>> chipViewerColorConfigMap = (Map<String, ArrayList<RangeInfo>>) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);

         if(chipViewerColorConfigMap == null){
        	 CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        	 CGHUIManager.frame.getGlassPane().setVisible(false);
      	   return;
         }
         ArrayList<RangeInfo> redRanges = chipViewerColorConfigMap.get(selectedChipScatterPropertyText);
         if(redRanges == null){
        	 CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        	 CGHUIManager.frame.getGlassPane().setVisible(false);
      	   return;
         }
         // allGreenPoints holds the homologous probes, allRedPoints all other probes, per color range
         ArrayList<HashSet<Point>> allRedPoints = new ArrayList<HashSet<Point>>(redRanges.size());
         ArrayList<HashSet<Point>> allGreenPoints = new ArrayList<HashSet<Point>>(redRanges.size());
         {
	         for(int i=0; i<redRanges.size(); i++)
	         {
	        	 allRedPoints.add(new HashSet<Point>());
	        	 allGreenPoints.add(new HashSet<Point>());
	         }
         }
         ArrayList homology = new ArrayList();
         Util.DATATYPE currentPixelPointDataType = this.getDataType();
         double val= 0.0D;

         boolean isExpression = false;
         boolean isCgh = false;
         boolean isChip = false;
         boolean isCh3 = false;
         boolean isOther = false;

		 // The scheme text is compared against these two message texts to decide where each
		 // probe's color value comes from.
		 String probeScore = CGHMessages.getMessage(31184);
		 String logRatio = CGHMessages.getMessage(31183);
         try {
             for (int i = 0; i < designIds.length; i++) {
                 isExpression = false;
                 isCgh = false;
                 isChip = false;
                 isCh3 = false;
                 isOther = false;
                 design = ws.getDesigns().getDesignById(designIds[i]);

                 if("expression".equalsIgnoreCase(design.getType())){
                    isExpression = true;
                 } else if("CGH".equalsIgnoreCase(design.getType())){
                    isCgh = true;
                 }else if("CHIP".equalsIgnoreCase(design.getType())){
                    isChip = true;
                 }else if("CH3".equalsIgnoreCase(design.getType())){
                    isCh3 = true;
                 } else {
                   isOther = true;
                 }

                 MicroArrayInfo[] selectedArraysForThatDesign = current_experiment.getSelectedArraysForDesign(design.getId());
                 if (selectedArraysForThatDesign == null || selectedArraysForThatDesign.length==0)
                     continue;

                 int startPos = (int)chrMinPos;
                 int endPos = (int)chrMaxPos;

                 ArrayList probes = design.getDataForChrStartStop("Start", getChrName(), startPos, endPos);
                 // Fetch probeScore  for chip
                 ArrayList probeScoreList = new ArrayList();
                 // The performance-score column is fetched only for the probe-score scheme. If
                 // fetching fails, the error is printed and the list stays empty, so each probe's
                 // score lookup below fails and that probe is skipped.
                 try {
                     if (selectedChipScatterPropertyText.equals(probeScore)) {
                    	 probeScoreList = design.getDataForChrStartStop("PerformanceScore", getChrName(), startPos, endPos);
                     }
                 } catch (CGHException e) {
                     e.printStackTrace();
                 } catch (IncompleteImportException e) {
                     e.printStackTrace();
                 }

                 int innerLoop_length = selectedArraysForThatDesign.length;
                 for (int j = 0; j < innerLoop_length; j++) {
                    HashSet<Point> redPoints = null;
                    IMicroArray current_array = selectedArraysForThatDesign[j].getArray();
                    // Same array id rule as the intensity pane, written as a skip.
                    if (this.getArrayId() != null
                            && !this.getArrayId().replaceAll("_expanded", "").equals(current_array.getId().replaceAll("_expanded", "")))
                            continue;

                        	// Unlike the intensity side, a missing result or a count that differs
                        	// from the window's probes skips the array silently instead of
                        	// stopping with a message.
                        	double[] allcy5signal = getRatiosDependingOnUserSelection(current_array,getChrName(), startPos, endPos, true);
                            if (allcy5signal != null && probes.size() == allcy5signal.length) {
                                if (design != null) {
                                    try {
                                        // Homology is loaded per array for the same window; if
                                        // loading fails, the list already held from an earlier
                                        // array is kept.
                                        homology = design.getDataForChrStartStop("Homology", getChrName(), startPos, endPos);
                                    } catch (CGHException e) {
                                        e.printStackTrace();
                                    } catch (IncompleteImportException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else
								continue;
                            GeneralPath path = new GeneralPath();
                            boolean pathStarted = false;
                            for (int l = 0; l < allcy5signal.length && l < probes.size(); l++) {
								if (Double.isNaN(allcy5signal[l]))
									continue;
								// probescore stays NaN unless the scheme is probe score or log
								// ratio, so any other scheme text skips every probe and draws
								// nothing.
								double probescore = Double.NaN;
								if(selectedChipScatterPropertyText.equals(probeScore)) {
									try {
										// The score column may hold Float or Double values. A
										// Float is widened, anything else is cast to Double, and a
										// failing cast is logged and leaves NaN.
										if (probeScoreList.get(l) instanceof Float) {
											probescore = ((Float) probeScoreList.get(l)).floatValue();
										}else{
											probescore=(Double) probeScoreList.get(l);
										}
									} catch (Exception e) {
										objLogger.error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Probe Score value");
										e.printStackTrace();
									}
                            	}
								else if(selectedChipScatterPropertyText.equals(logRatio)) {
									try {
										probescore = allcy5signal[l];
									} catch (Exception e) {
										objLogger.error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Log Ratio value");
										e.printStackTrace();
									}
								}
								val=probescore;
								if (Double.isNaN(val))
                                    continue;
                                else
                                    point= null;

                                // a value is added to every range it falls in
                                for(rIndex=0; rIndex<redRanges.size(); rIndex++)
                                {
                                    RangeInfo range = redRanges.get(rIndex);
                                    double redRangeMax = range.max;
                                    double redRangeMin = range.min;

                                    // Ranges test the chosen score, but the point is placed by the
                                    // signal: a probe with score 0.8 and signal -1.2 is colored by
                                    // the range holding 0.8 and drawn at -1.2.
                                    if(val<= redRangeMax && val>=redRangeMin)
                                    {
                                        // A homology value of exactly 1 at the same index sends
                                        // the point to the homologous set; a missing or shorter
                                        // homology list sends it to the other set.
                                        if (homology != null && homology.size() > l && ((Integer) homology.get(l)).intValue() == 1) {
                                            redPoints = allGreenPoints.get(rIndex);
                                            if(redPoints == null)
                                            {
                                                redPoints = new HashSet<Point>();
                                                allGreenPoints.set(rIndex,redPoints);
                                            }

                                        } else {
                                            redPoints = allRedPoints.get(rIndex);
                                            if(redPoints == null)
                                            {
                                                redPoints = new HashSet<Point>();
                                                allRedPoints.set(rIndex,redPoints);
                                            }
                                        }

// Point corresponding to pixel position
                                        point = getPoint(allcy5signal[l], ((Integer) probes.get(l)).intValue(), currentPixelPointDataType);
		                      	        // The path starts at the first probe that falls in any
		                      	        // range, so the first lineTo adds no visible length.
		                      	        if(!pathStarted)
		                      	        {
		                      		        path.moveTo(point.x, point.y);
		                      		        pathStarted = true;
		                      	        }
								        if (isChipConeklineVisible) {
									        path.lineTo(point.x, point.y);
								        }
                      	                redPoints.add(point);
                                    }
                                }
                            }

                    // Scatter render types add CH3 to the design types the intensity pane knows.
                    renderType = oldScatterPlotCGHRenderingType;
                    if(isExpression){
                    	renderType = oldScatterPlotExpressionRenderingType;
                    } else if(isChip){
                    	renderType = oldScatterPlotCHIPRenderingType;
                    } else if(isCh3){
                      renderType = oldScatterPlotCH3RenderingType;
                    }else   if(isOther){
                    	renderType = oldScatterPlotOtherRenderingType;
                    }
                    Color p = null;

                    for(rIndex=0; rIndex<redRanges.size(); rIndex++)
                    {
                        p = redRanges.get(rIndex).color;
                        // Both sets of a range share its color; homologous points take their shape
                        // from NON_UNIQUE_RENDERING_STYLE and the rest take the design's render
                        // type.
                        renderPoints(g2d, size, allGreenPoints.get(rIndex), allRedPoints.get(rIndex), p, renderType);
                    }

                    // Unlike the intensity pane, there is no fallback color here; the value from
                    // getArrayColor is always used directly as the RGB line color.
                    int arrayColor = current_experiment.getArrayColor(current_array.getId());
                    g2d.setPaint(new Color(arrayColor));
							if(isChipConeklineVisible){

								g2d.draw(path);
							}
                }
            }
        } catch (CGHException e1) {
            String messageHeading = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, e1.getMessage(), messageHeading, JOptionPane.ERROR_MESSAGE);
        } catch (IncompleteImportException e) {
            String messageHeading = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(), messageHeading, JOptionPane.ERROR_MESSAGE);
		} finally {
		    CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		    CGHUIManager.frame.getGlassPane().setVisible(false);
		}


	}

	/**
	 * Draws one point set with no homologous set, in the given color and render type.
	 */
	protected void renderPoints(Graphics2D g2d, int size, HashSet<Point> redPoints, Color color, int renderType)
	{
		renderPoints(g2d, size, null, redPoints, color, renderType);
	}


    /**
     * Draws the optional homologous set first, in the style named by the
     * NON_UNIQUE_RENDERING_STYLE property (polygon when unset), then the other set in the shape of
     * renderType, all in one color. Shapes are centred on each point with half sizes from integer
     * division, so size 5 gives an offset of 2 and a circle spans x-2 to x+2. A renderType
     * matching none of the listed shapes draws none of the second set unless size is 1.
     */
    protected void renderPoints(Graphics2D g2d, int size, HashSet<Point> greenPoints, HashSet<Point> redPoints, Color color, int renderType)
    {
        g2d.setPaint(color);
        if(greenPoints != null){
        	 for(Point p : greenPoints){
                 // The style is read from the properties for each point; unknown values fall back
                 // to a horizontal dash 2*size wide.
                 String greenPointsStyle = CGHUtil.getProperty("NON_UNIQUE_RENDERING_STYLE", "polygon");

		        	if(greenPointsStyle.trim().equalsIgnoreCase("POLYGON")){
		                 // The polygon is a diamond whose four corners lie size pixels left,
		                 // below, right and above the point, so it is 2*size wide, twice the width
		                 // of the other shapes.
		                 Polygon poly = new Polygon(new int[]{p.x - size, p.x ,p.x + size, p.x}, new int[]{p.y, p.y + size,p.y, p.y - size}, 4);
		                 g2d.drawPolygon(poly);
		         	}else if(greenPointsStyle.trim().equalsIgnoreCase("FILLED_POLYGON")){
		        		Polygon poly = new Polygon(new int[]{p.x - size, p.x ,p.x + size, p.x}, new int[]{p.y, p.y + size,p.y, p.y - size}, 4);
			            g2d.fillPolygon(poly);
		        	}else if(greenPointsStyle.trim().equalsIgnoreCase("CROSS_CIRCLE")){
		        		// Cross circle draws a circle of diameter size and a slanted stroke from
		        		// lower left to upper right across it.
		        		g2d.drawOval(p.x - size / 2, p.y - size / 2, size, size);
		        		g2d.drawLine(p.x - size, p.y + size / 2, p.x + size, p.y - size / 2);
		        	}else{
		        		g2d.drawLine(p.x - size, p.y, p.x + size, p.y);
		        	}

			}
        }
        // Size 1 always draws single pixels, whatever the render type.
        if (size == 1) {
            for (Point p : redPoints) {
                g2d.drawLine(p.x, p.y, p.x, p.y);
            }
        } else if (renderType == FILLED_CIRCLE) {
            // filled circle
            for (Point p : redPoints) {
                g2d.fillOval(p.x - size / 2, p.y - size / 2, size, size);
            }

        } else if (renderType == PLUS) {
            // upright cross
            for (Point p : redPoints) {
                g2d.drawLine(p.x - size / 2, p.y, p.x + size / 2, p.y);
                g2d.drawLine(p.x, p.y - size / 2, p.x, p.y + size / 2);
            }
        } else if(renderType == CROSS){
            // diagonal cross
            for (Point p : redPoints) {
                g2d.drawLine(p.x - size / 2, p.y - size / 2, p.x + size / 2, p.y + size / 2);
                g2d.drawLine(p.x - size / 2, p.y + size / 2, p.x + size / 2, p.y - size / 2);
            }
        } else if (renderType == RECTANGLE) {
        	for (Point p : redPoints) {
                g2d.drawRect(p.x - size / 2, p.y - size / 2, size, size);
            }
        } else if (renderType == COLOR_FILLED_RECTANGLE) {
        	for (Point p : redPoints) {
                g2d.fillRect(p.x - size / 2, p.y - size / 2, size, size);
            }
        } else if (renderType == CIRCLE) {
        	for (Point p : redPoints) {
        		g2d.drawOval(p.x - size / 2, p.y - size / 2, size, size);
            }
        }

    }


	/**
	 * A CHIP pane always requests multiple scales.
	 */
	@Override
	public boolean isMultipleScaleRequired() {
		return true;
	}

	/**
	 * It always reports itself as the first intensity pane and never as the second.
	 */
	@Override
	public boolean isFirstIntensityPane() {
		return true;
	}

	@Override
	public boolean isSecondIntensityPane() {
		return false;
	}

	/**
	 * The first pane's scale is linear and the second's logarithmic, fixed regardless of the data.
	 */
	@Override
	public ScaleType getScaleForFirstPane() {
		return ScaleType.DEFAULT_LINEAR_SCALE;
	}

	@Override
	public ScaleType getScaleForSecondPane() {
		return ScaleType.DEFAULT_LOG_SCALE;
	}
}
