package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.dna.result.Result;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ChromosomeDataPane  extends GraphPane {


    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());

    WorkSpace ws = WorkSpace.getInstance();


    private String arrayId;


    private int oldMVLineWidth;
    private int oldMovAvgCGHRenderingType;
    private int oldMovAvgExpressionRenderingType;
    private int oldMovAvgOtherRenderingType;
    protected int oldMovAvgCGH_SNPRenderingType;

    protected boolean bStorePoints = false;

    int GREEN_INTENSITY = 1;

    protected void drawGreenIntensityInLog(Graphics2D g) {
        // The glass pane shows a wait cursor for the whole computation. Every early return and the
        // final finally block must restore the default cursor and hide the pane again.
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        ws.set(30207, false);

        boolean bShowingUpRegulatedRegions = (Boolean) ws.get(30199);
        boolean bShowingDownRegulatedRegions = (Boolean) ws.get(30200);
        boolean bShowingNICRegions = (Boolean) ws.get(30201);

        // With all three region kinds hidden, there is nothing to draw, so the work is skipped
        // entirely.
        if(!bShowingUpRegulatedRegions && !bShowingDownRegulatedRegions && !bShowingNICRegions) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        Experiment expt = ws.getSelectedExperiment();

        //checking for results
        AberrationResults res = (AberrationResults) ws.get(502);
        if(res == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        String[] selectedDesignIds = expt.getDesignsForSelectedArrays();

        //checking for array data.
        if(selectedDesignIds == null || selectedDesignIds.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        Designs designs = ws.getDesigns();            //all designs

        if(designs == null || designs.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        //Point size
        int pointSize = (int) getPointSize();

        //logic for rendering up, down and regulated regions.
        String filterState = ws.get(30202).toString();
        double upThreshold = 0;
        double downThreshold = 0;
        double middleThreshold = 0;

        // In custom mode the two thresholds are read independently, and a missing value counts as
        // 0.0. middleThreshold stays 0 here and is only consulted in non-custom mode.
        if(filterState.equalsIgnoreCase("custom")) {
            // Get the saved values of the Area_Higher and Area_Lower threshold Values.
            if(ws.get(30203) == null)
                upThreshold = 0.0;
            else
                upThreshold = Double.parseDouble(ws.get(30203).toString());


            if(ws.get(30204) == null)
                downThreshold = 0.0;
            else
                downThreshold = Double.parseDouble(ws.get(30204).toString());
        }
        else{
            try{
                middleThreshold = Double.parseDouble(filterState);
            }catch(NumberFormatException e) {
                //In case Display up-down middle having some value other then region's name.
                middleThreshold = 0.0;
            }
            // A numeric filter state gives a symmetric band. For example, "0.5" sets up to 0.5 and
            // down to -0.5. Text that is neither "custom" nor a number falls back to a band of
            // zero width.
            upThreshold = middleThreshold;
            downThreshold = -upThreshold;
        }


        HashSet<Point> upPts_CGH = new HashSet<Point>();
        HashSet<Point> midPts_CGH = new HashSet<Point>();
        HashSet<Point> downPts_CGH = new HashSet<Point>();

        HashSet<Point> upPts_Expression = new HashSet<Point>();
        HashSet<Point> midPts_Expression = new HashSet<Point>();
        HashSet<Point> downPts_Expression = new HashSet<Point>();

        HashSet<Point> upPts_SNP = new HashSet<Point>();
        HashSet<Point> midPts_SNP = new HashSet<Point>();
        HashSet<Point> downPts_SNP = new HashSet<Point>();

        HashSet<Point> upPts_Other = new HashSet<Point>();
        HashSet<Point> midPts_Other = new HashSet<Point>();
        HashSet<Point> downPts_Other = new HashSet<Point>();

        // Tooltip storage is optional. When bStorePoints is false, the map stays null and is never
        // touched.
        HashMap<Point, String> points = null;
        if(bStorePoints)
            points = new HashMap<Point, String>();


        // The plot position uses the pane's own data type, while the intensity itself is always
        // logified as a ratio.
        Util.DATATYPE dataType = getDataType();

        try {
            //--------------------------------------------------
            //looping through each design participating in experiment.
            //--------------------------------------------------
            for(int i = 0; i < selectedDesignIds.length; i++) {

                //getting design by designId reg
                Design d = ws.getDesigns().getDesignById( selectedDesignIds[ i ] );

                boolean bExpression = false;
                boolean bCGH = false;
                boolean bSNP = false;
                if("expression".equalsIgnoreCase(d.getType()))
                    bExpression = true;
                else if(d instanceof IDesignWrapper)
                    bSNP = true;
                else if("CGH".equalsIgnoreCase(d.getType()))
                    bCGH = true;

                //getting array result for this design, if not found, continue.
                Result[] arrayResults = res.getSelectedResultForDesign(selectedDesignIds[i]);
                MicroArrayInfo[] microArrayInfos = expt.getSelectedArraysForDesign(d.getId());



                //if there is no result for this design, continue.
                if(arrayResults == null || arrayResults.length == 0)
                    continue;


                //only results matching the array id of this pane are drawn, if an array id is set
                for(int m = 0; m < arrayResults.length; m++) {
                    // An array id of null means this pane draws every selected array. Otherwise,
                    // ids are compared with "_expanded" removed, so an expanded array matches its
                    // base array.
                    if((getArrayId() == null) || (getArrayId().replaceAll("_expanded", "").equals(arrayResults[m].getArrayID().replaceAll("_" +
                            "expanded", "")))) {
                        // This assumes microArrayInfos lines up index for index with arrayResults
                        // for the same design.
                        IMicroArray arr = microArrayInfos[m].getArray();

                        IMicroArray[] microArrays;
                        // A combined array is drawn as each of its member arrays in turn. Any
                        // other array is drawn as a one-element list.
                        if (arr instanceof CombinedMicroArray){
                            ArrayList<MicroArrayInfo> infos = ((CombinedMicroArray)arr).getMicroArrayInfoList();
                            microArrays = new IMicroArray[infos.size()];
                            int currIndex = 0;
                            for(MicroArrayInfo info : infos  ){
                                microArrays[currIndex] = info.microArray;
                                currIndex++;
                            }

                        } else {
                            microArrays = new IMicroArray[1];
                            microArrays[0] = arr;
                        }

                        //drawing intensity data for all MicroArrays in current MicroArray series
                        for (int microArrayIndex = 0; microArrayIndex < microArrays.length; microArrayIndex++) {
                            //getting micro array
                            IMicroArray currentArray = microArrays[microArrayIndex];

                            //if array is of old version, not drawing intensity for it
                            if(!CGHUtil.isOldVersion(currentArray.getCghVersion())) {
                                //getting min pos, max pos and indexes of array result by chr name for chr name of this
                                // class
                                int minPos = (int) getMinPos();
                                int maxPos = (int) getMaxPos();

                                String[] chrNames = arrayResults[m].getDesignInfo().getChrNames();
                                int chrIndex = -1;
                                for(int i1 = 0; i1 < chrNames.length; i1++) {
                                    if(chrNames[i1].equals(getChrName())) {
                                        chrIndex = i1;
                                        break;
                                    }
                                }

                                //array result doesnot contain any intensity values for this chromosome.
                                if(chrIndex == -1)
                                    return;


                                //retrieving all positions
                                int[] allChrPos = null;
                                try {

                                    String designId = arrayResults[m].getDesignInfo().getDesignId();
                                    allChrPos = (int[]) ws.getDesigns().getDesignById(designId).getDataPrimitive("Start", getChrName());

                                } catch(CGHException e) {
                                    objLogger.debug("getDataPrimitive() is returning null");
                                    return;
                                } catch(IncompleteImportException e) {
                                    objLogger.debug("getDataPrimitive() is returning null");
                                    return;
                                }


                                int minInd = 0;
                                int maxInd = 0;

                                // Arrays.binarySearch requires allChrPos to be sorted ascending. A
                                // miss returns -(insertion point) - 1, so for positions {100, 200,
                                // 300} and minPos 150 it returns -2, which becomes index 1, the
                                // first probe at or after the left edge.
                                minInd = Arrays.binarySearch(allChrPos, minPos);
                                //index is negative
                                if(minInd < 0)
                                    minInd = -minInd - 1;
                                // An insertion point past the last probe equals allChrPos.length,
                                // so this keeps minInd at the array length and the probe loop then
                                // runs zero times.
                                if(minInd >= allChrPos.length)
                                    minInd = allChrPos.length;


                                // The same conversion applies at the right edge. maxPos 250 on
                                // {100, 200, 300} gives -3, which becomes index 2. The loop below
                                // stops before that index, so probe 300 is not drawn. An exact hit
                                // at maxPos also stops the loop before that probe.
                                maxInd = Arrays.binarySearch(allChrPos, maxPos);
                                if(maxInd < 0)
                                    maxInd = -maxInd - 1;

                                if(maxInd >= allChrPos.length)
                                    maxInd = allChrPos.length;


                                String[] probeNames = null;
                                String[] descriptions = null;
                                // Probe names and descriptions are only fetched when tooltips are
                                // kept. A failure leaves them null, and the tooltip then just
                                // omits those lines.
                                if(bStorePoints) {
                                    try {
                                        probeNames = arrayResults[m].getDesignInfo().getProbeNames(chrIndex);
                                        descriptions = arrayResults[m].getDesignInfo().getDescription(chrIndex);
                                    } catch(Exception e) {
                                    }
                                }


                                //green signal values for array.
                                double[] greenSignalVals = null;
                                try {
                                    greenSignalVals = CGHUtil.floatTodoubleArray((float[]) currentArray.getGreenSignalValue(getChrName()));
                                }catch(CGHException e) {
                                    e.printStackTrace();
                                }
                                catch(IncompleteImportException e) {
                                    e.printStackTrace();
                                }

                                if(greenSignalVals == null)
                                    return;


                                // Every position index in the visible range is also used to read
                                // greenSignalVals. Fewer signal values than positions would
                                // overrun the array, so the user is told and drawing stops.
                                if(allChrPos.length > greenSignalVals.length) {

                                    JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
                                    return;
                                }

                                //--------------------------------------------------
                                //		looping through probes in the visible range
                                //--------------------------------------------------
                                //get range
                                for(int k = minInd; k < maxInd; k++) {
                                    //intensity value
                                    double cn = (double) greenSignalVals[k];
                                    if (Double.isNaN(cn)) continue;
                                    double realNum = cn;
                                    // realNum keeps the raw intensity for threshold tests and the
                                    // tooltip. Only cn, the value scaled down by 20 and logified
                                    // as a ratio, decides the plotted y position.
                                    cn = logifyIntensityValue(cn / 20, Util.DATATYPE.ratio);

                                    //getting position.
                                    int position = allChrPos[k];
                                    //getting dynamic value using new log conversion logic
                                    Point pt = null;

                                    HashSet<Point> toBePutPoints = null;

                                    // Each point falls into exactly one of up, down or middle, and
                                    // then into exactly one data-type set. The type set comes from
                                    // the design flags, with bExpression tested before bCGH and
                                    // bSNP. A point whose region is hidden is skipped before any
                                    // set is chosen.
                                    if(realNum > upThreshold) {
                                        if(!bShowingUpRegulatedRegions)
                                            continue;
                                        if(bExpression)
                                            toBePutPoints = upPts_Expression;
                                        else if(bCGH)
                                            toBePutPoints = upPts_CGH;
                                        else if(bSNP)
                                            toBePutPoints = upPts_SNP;
                                        else
                                            toBePutPoints = upPts_Other;
                                    }
                                    else if(realNum < downThreshold) {
                                        if(!bShowingDownRegulatedRegions)
                                            continue;
                                        if(bExpression)
                                            toBePutPoints = downPts_Expression;
                                        else if(bCGH)
                                            toBePutPoints = downPts_CGH;
                                        else if(bSNP)
                                            toBePutPoints = downPts_SNP;
                                        else
                                            toBePutPoints = downPts_Other;
                                    }
                                    else if(realNum <= upThreshold && realNum >= downThreshold) {
                                        //if both threshold are given 0 and user wants to view custom
                                        // unclassified points.
                                        if((filterState.equalsIgnoreCase("custom") && downThreshold == 0 && upThreshold == 0) || (!filterState.equalsIgnoreCase("custom") && middleThreshold == 0)) {
                                            if(realNum == upThreshold) {
                                                if(!bShowingUpRegulatedRegions)
                                                    continue;
                                                if(bExpression)
                                                    toBePutPoints = upPts_Expression;
                                                else if(bCGH)
                                                    toBePutPoints = upPts_CGH;
                                                else if(bSNP)
                                                    toBePutPoints = upPts_SNP;
                                                else
                                                    toBePutPoints = upPts_Other;
                                            }
                                            else {
                                                if(!bShowingDownRegulatedRegions)
                                                    continue;
                                                if(bExpression)
                                                    toBePutPoints = downPts_Expression;
                                                else if(bCGH)
                                                    toBePutPoints = downPts_CGH;
                                                else if(bSNP)
                                                    toBePutPoints = downPts_SNP;
                                                else
                                                    toBePutPoints = downPts_Other;
                                            }
                                        }
                                        else {
                                            if(!bShowingNICRegions)
                                                continue;
                                            if(bExpression)
                                                toBePutPoints = midPts_Expression;
                                            else if(bCGH)
                                                toBePutPoints = midPts_CGH;
                                            else if(bSNP)
                                                toBePutPoints = midPts_SNP;
                                            else
                                                toBePutPoints = midPts_Other;
                                        }
                                    }
                                    else
                                        continue;


                                    pt = getDynamicVal(cn, position, dataType);
                                    //store tooltip text
                                    if(bStorePoints) {
                                        String tooltipText = "&nbsp;<b>Array Name:</b> " + ((ADTypeAberrationResult)arrayResults[m]).getMicroArray().getName() + "<br>&nbsp;<b>Intensity:</b> " + realNum;

                                        if(!CGHUtil.isOldVersion(d.getCghVersion())) {

                                            // Both lookups are bounds-checked against k, because
                                            // the name and description arrays may be shorter than
                                            // the position array.
                                            if(probeNames != null && k < probeNames.length) {
                                                tooltipText += "<br>&nbsp;<b>Probe Name:</b> " + probeNames[k];
                                            }

                                            String desc = null;
                                            if(descriptions != null && k < descriptions.length)
                                                desc = descriptions[k];

                                            if(desc != null && desc.trim().length() > 0)
                                                tooltipText += "<br>&nbsp;<b>Desc:</b> " + desc;
                                        }
                                        // Points sharing the same pixel overwrite each other here,
                                        // and the last probe drawn wins the tooltip. The point
                                        // sets below also hold each pixel only once.
                                        points.put(pt, tooltipText);
                                    }

                                    toBePutPoints.add(pt);
                                }    //loop 2 ends
                            }
                            else {
                                objLogger.debug("Micro array-" + currentArray.getName() + " is of old version so , not drawing intensity for it.");
                            }
                        }
                    }
                }
            }

            //storing points in the workspace to keep track of points while rendering.
            if(bStorePoints)
                ws.set(30208, points);

            //rendering points

            if(bShowingUpRegulatedRegions)
                renderPoints(g, pointSize, upPts_CGH, upPts_Expression, upPts_Other, upPts_SNP, (Color) ws.get(119), GREEN_INTENSITY);

            if(bShowingDownRegulatedRegions)
                renderPoints(g, pointSize, downPts_CGH, downPts_Expression, downPts_Other, downPts_SNP, (Color) ws.get(121), GREEN_INTENSITY);

            if(bShowingNICRegions)
                renderPoints(g, pointSize, midPts_CGH, midPts_Expression, midPts_Other, midPts_SNP, (Color) ws.get(123), GREEN_INTENSITY);
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Logifies the given intensity value for the given data type.
     *
     * @return logified value
     */
    public double logifyIntensityValue(double val, Util.DATATYPE dataType ) {
        // This delegates to CGHUtil so that subclasses can override how intensities are logified.
        return CGHUtil.logifyValue( val, dataType );
    }

    protected void plotEvent(Graphics2D g, double ratioAxisPos) {

        String chrName;
        // Copy-number panes never draw events.
        if(isCopyNumberPane()) {
            return;
        }
        EventResults peakRes = (EventResults) ws.get(30000);
        if(peakRes == null || peakRes.getResults() == null || peakRes.getResults().size() == 0) {
            objLogger.debug("$$$ Skipping Events as eventResults null or empty");
            return;
        }
        //Event indicator
        ArrayList<EventResult> eventResults = peakRes.getResults();

        Experiment expt = ws.getExperiments().getSelectedExperiment();
        Designs allDesigns = ws.getDesigns();

        // The event line width is parsed from the stored setting text. A non-numeric value throws
        // NumberFormatException.
        int evntWidth = Integer.parseInt(ws.get(203).toString());

        //define prossibilities
        Stroke oldStroke = g.getStroke();

        // The dash lengths scale with oldMVLineWidth. For example, a width of 2 gives a long dash
        // of 20 on and 4 off, and a short dash of 2 on and 2 off.
        Stroke longDash = new BasicStroke(evntWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] {
                10 * oldMVLineWidth, 2 * oldMVLineWidth }, 0.0f);
        Stroke shortDash = new BasicStroke(evntWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{
                2 * oldMVLineWidth / 2, 2*oldMVLineWidth/2}, 0.0f);


        Stroke cghStroke = null, expressionStroke = null, otherStroke = null, snpStroke=null;

        // Each data type gets a stroke from its stored rendering type, where 23 keeps the current
        // stroke, 24 uses a long dash and 25 uses a short dash. Any other value leaves the stroke
        // null, and events of that type are then skipped.
        if (oldMovAvgCGHRenderingType == 23)
            cghStroke = oldStroke;
        else if (oldMovAvgCGHRenderingType == 24)
            cghStroke = longDash;
        else if (oldMovAvgCGHRenderingType == 25)
            cghStroke = shortDash;

        if (oldMovAvgCGH_SNPRenderingType == 23)
            snpStroke = oldStroke;
        else if(oldMovAvgCGH_SNPRenderingType == 24)
            snpStroke = longDash;
        else if(oldMovAvgCGH_SNPRenderingType == 25)
            snpStroke = shortDash;

        if (oldMovAvgExpressionRenderingType == 23)
            expressionStroke = oldStroke;
        else if (oldMovAvgExpressionRenderingType == 24)
            expressionStroke = longDash;
        else if (oldMovAvgExpressionRenderingType == 25)
            expressionStroke = shortDash;

        if (oldMovAvgOtherRenderingType == 23)
            otherStroke = oldStroke;
        else if (oldMovAvgOtherRenderingType == 24)
            otherStroke = longDash;
        else if (oldMovAvgOtherRenderingType == 25)
            otherStroke = shortDash;


        //--------------------------------------
        //plotting detected aberrations
        //--------------------------------------
        for(int i = 0; i < eventResults.size(); i++) {

            //getting result
            EventResult result = eventResults.get(i);


            if((arrayId == null) || (arrayId.replaceAll("_expanded", "").equals(result.getArrayID().replaceAll("_expanded", "")))) {
                //get array object for result.
                MicroArrayInfo mia = expt.getArrayById(result.getArrayID());

                if(mia == null || !mia.isSelected() || mia == null)
                    continue;


                Design design = allDesigns.getDesignById(mia.getArray().getDesignIdentifier());

                // The design wrapper type is checked before the type string, so wrapped designs
                // always use the SNP stroke. "axon" designs share the CGH stroke.
                if(design instanceof IDesignWrapper) {
                    if(snpStroke == null) {
                        continue;
                    }
                    g.setStroke(snpStroke);
                }
                else if("CGH".equalsIgnoreCase(design.getType()) || "axon".equalsIgnoreCase(design.getType())) {
                    if(cghStroke == null) {
                        continue;
                    }
                    g.setStroke(cghStroke);
                }
                else if("expression".equalsIgnoreCase(design.getType())) {
                    if(expressionStroke == null) {
                        continue;
                    }
                    g.setStroke(expressionStroke);
                }
                else if(otherStroke == null) {
                    continue;
                }
                else {
                    g.setStroke(otherStroke);
                }



                // The array colour is looked up by id first and then by the "_expanded" variant.
                // If both lookups fail, the returned -1 becomes a Color from that int.
                int arOrder = expt.getArrayColor(result.getArrayID());

                if(arOrder == -1)
                    arOrder = expt.getArrayColor(result.getArrayID()+"_expanded");
                g.setPaint(new Color(arOrder));
                //--------------------------------------
                //plotting pq for event in result
                //--------------------------------------
                //first getting chr index.
                try {
                    // Chromosome names are compared case-insensitively with any "chr" prefix
                    // removed, so "chr1" and "1" match. The original design name is still used for
                    // the data lookups.
                    String chrName1 = getChrName().toLowerCase();
                    if(chrName1.startsWith("chr"))
                        chrName1 = chrName1.substring(3);

                    String[] chrNames = design.getChrNames();

                    for(int k = 0; k < chrNames.length; k++) {
                        chrName = chrNames[k];
                        if(chrName.startsWith("chr"))
                            chrName = chrName.substring(3);
                        if(chrName1.equalsIgnoreCase(chrName)) {
                            //getting all positions of this chr for design
                            ArrayList eventPositions = design.getData("Start", chrNames[k]);
                            // Intensity panes draw events against the event's input values. Other
                            // panes draw them against the array's log ratio values. Either way,
                            // per-probe scores are passed only when the workspace flag is on.
                            if(isIntensityPane()) {
                                if(!(Boolean) ws.get(30030))
                                    drawPQTypeEventLinear(g, eventPositions, result.getInputValueForChr(k), result.getIsBoundRegion(chrNames[k]), ratioAxisPos, null);
                                else
                                    drawPQTypeEventLinear(g, eventPositions, result.getInputValueForChr(k), result.getIsBoundRegion(chrNames[k]), ratioAxisPos,
                                            result.getScorePerPeakProbe(chrNames[k]));
                            }
                            else {
                                float[] logVals = ws.getMicroArrays().getMicroArrayByID(result.getArrayID())
                                        .getNormalizedSignalRatioLOG(-1, chrNames[k], -1, -1, false, false, true, true);
                                if(!(Boolean) ws.get(30030))
                                    drawPQTypeEventLog(g, eventPositions, logVals, result.getIsBoundRegion(chrNames[k]), null);
                                else
                                    drawPQTypeEventLog(g, eventPositions, logVals, result.getIsBoundRegion(chrNames[k]), result.getScorePerPeakProbe(chrNames[k]));
                            }
                            // Only the first matching chromosome name is drawn for each event.
                            break;
                        }
                    }
                } catch(CGHException e) {
                    e.printStackTrace();
                } catch(IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
