package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CHRResultData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.Result;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class
            .getName());
    WorkSpace ws = WorkSpace.getInstance();
    public String chrName; //this property allows refer to the chromosome to which this data pane belongs

    /**
     * A dash pattern of 2 on and 2 off.
     */
    protected Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
            new float[]{2.0f, 2.0f}, 0.0f); //for drawing move avg selection
    private String arrayId;
    protected boolean bStorePoints = false;
    int GREEN_INTENSITY = 1;

    private void drawChrMovAvg(Graphics2D g, CHRResultData movAvg, int chrIdx)
    {
        ArrayList pPos = movAvg.getPPos();
        ArrayList qPos = movAvg.getQPos();
        ArrayList pResult = movAvg.getPResult();
        ArrayList qResult = movAvg.getQResult();

        int[][] fencesInChromosomes = null;
        boolean isFenceAdded = false;
        Object obj = WorkSpace.getInstance().get(502);
        if(obj != null && obj instanceof AberrationResults)
        {
            fencesInChromosomes = ((AberrationResults)obj).getAppliedFences(movAvg.getChr());
            isFenceAdded = ((AberrationResults)obj).isFencesApplied();
        }
        boolean isFenceAllowed = false;
        Object obj2 = ws.get(30150);
        if( obj2 != null && obj2 instanceof   Boolean)
            isFenceAllowed = ((Boolean)obj2).booleanValue();

        // && binds tighter than ||, so this reads !isFenceAdded || (!isFenceAllowed &&
        // fencesInChromosomes == null). Without applied fences the p and q arms are drawn whole
        // and separately.
        if(!isFenceAdded || !isFenceAllowed && fencesInChromosomes==null )
        {
            drawPQTypeMovAvg(g, pPos, pResult);
            drawPQTypeMovAvg(g, qPos, qResult);
        }
        else
        {
            if(fencesInChromosomes == null)
                return;
            // p and q data are joined into one list so fence boundaries can be found across both
            // arms with one search.
            int[][] pos = new int[fencesInChromosomes.length][2];
            int posNum = 0;
            ArrayList result = new ArrayList();
            for(int i=0;i<pResult.size();i++)
                result.add(pResult.get(i));
            for(int i=0;i<qResult.size();i++)
                result.add(qResult.get(i));
            ArrayList position = new ArrayList();
            for(int i=0; i<pPos.size();i++)
                position.add(pPos.get(i));
            for(int i=0;i<qPos.size();i++)
                position.add(qPos.get(i));

            int linePos = 0;
            for(int i=0;i<fencesInChromosomes.length;i++)
            {
                // binarySearch needs position sorted ascending. A missing boundary becomes its
                // insertion point, e.g. searching 150 in [100,200,300] returns -2, which gives
                // index 1.
                pos[posNum][0] = Collections.binarySearch(position, Integer.valueOf(fencesInChromosomes[i][0]));
                if(pos[posNum][0] < 0)
                    pos [posNum][0] = -pos[posNum][0] -1;

                pos[posNum][1] = Collections.binarySearch(position, Integer.valueOf(fencesInChromosomes[i][1]));
                if(pos[posNum][1] < 0)
                    pos [posNum][1] = -pos[posNum][1] - 1;
                // When fences are allowed, only the stretch inside each fence is drawn, as a
                // half-open index range.
                if(isFenceAllowed)
                {
                    drawPQTypeMovAvg(g, position.subList(pos[posNum][0], pos[posNum][1]), result.subList(pos[posNum][0], pos[posNum][1]));
                    continue;
                }
                // Otherwise the stretches between fences are drawn. linePos tracks where the
                // previous fence ended, so fences must come in ascending order.
                if(linePos < pos[posNum][0])
                    drawPQTypeMovAvg(g, position.subList(linePos, pos[posNum][0]), result.subList(linePos, pos[posNum][0]) );
                linePos = pos[posNum][1];
                if(i == fencesInChromosomes.length -1)
                {
                    if(linePos <(position.size()-1))
                        drawPQTypeMovAvg(g, position.subList(linePos, position.size()-1), result.subList(linePos,position.size()-1) );
                }
            }
        }
    }

    private int[][] swapFences(int[][] fences, int maxLength)
    {
        int[][] newFences = new int[fences.length+1][2];
        newFences[0][0] = 0;
        newFences[0][1] = fences[0][0];
        for(int i=0;i<fences.length;i++)
        {
            newFences[i+1][0] = fences[i][1];
            if(i < fences.length-1)
                newFences[i+1][1] = fences[i+1][0];
            else
                newFences[i+1][1] = maxLength;
        }
        return newFences;
    }

    protected void drawPQTypeMovAvg(Graphics2D g, List positions, List values) {
        // Positions are Integer and values Double; any other element type throws
        // ClassCastException. Lists of unequal length are logged and nothing is drawn.
        Util.DATATYPE dataType = (Util.DATATYPE) ws.get(13);

        // Mismatched sizes mean values cannot be paired with positions.
        if (positions.size() != values.size()) {
            objLogger.debug("Chromosome MovAvg Data is incorrect.");
            return;
        }

        double x0 = 0;
        double y0 = 0;
        double x1 = 0;
        double y1 = 0;
        Point pPrev = new Point();
        Point pCurrent;
        GeneralPath path = new GeneralPath();
        if (positions.size() > 0 && values.size() > 0) {
            x1 = (Double) values.get(0);
            y1 = (Integer) positions.get(0);
            // getPoint takes the value first and the position second, so the value sets the
            // horizontal offset and the chromosome position runs along the other axis.
            pPrev = getPoint(x1, y1, dataType);
        }

        // On empty lists the path only moves to (0,0) and draws nothing visible.
        path.moveTo((float) pPrev.x, (float) pPrev.y);
        for (int i = 1; i < positions.size(); i++) {
            y1 = (Integer) positions.get(i);
            x1 = (Double) values.get(i);
            pCurrent = getPoint(x1, y1, dataType);

            path.lineTo((float) pCurrent.x, (float) pCurrent.y);

            pPrev = pCurrent; //store previous point.
        }
        g.draw(path);
    }

    /**
     * The caller's stroke is restored so the dashed style does not leak into later drawing.
     */
    protected void drawSelectedRect(Graphics2D g, Rectangle2D rect) {
        Stroke defaultStroke = g.getStroke();
        g.setStroke(dashedStroke);
        g.draw(rect);
        g.setStroke(defaultStroke);
    }

    public double getMax(List list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (Double) list.get(i);
        }

        return getMax(array);
    }

    /**
     * The seed is 0, so the result is never below 0: [-2,-5] gives 0, not -2.
     */
    public float getMax(float[] array) {
        return getMax(array, 0);
    }

    /**
     * Starts from max and keeps the largest element, so a caller can carry a running maximum
     * across several arrays.
     */
    public float getMax(float[] array, float max) {
        float result = max;
        for (int i = 0; i < array.length; i++) {
            if (result <= array[i]) {
                result = array[i];
            }
        }
        return result;
    }

    public double getMin(List list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (Double) list.get(i);
        }

        return getMin(array);
    }

    /**
     * The seed is 0, so the result is never above 0: [2,5] gives 0.
     */
    public float getMin(float[] array) {
        return getMin(array, 0);
    }

    /**
     * Starts from min and keeps the smallest element, so a running minimum can be carried across
     * arrays.
     */
    public float getMin(float[] array, float min) {
        float result = min;
        for (int i = 0; i < array.length; i++) {
            if (result >= array[i]) {
                result = array[i];
            }
        }
        return result;
    }

    /**
     * Also seeded with 0, so an all-negative array reports 0 as its maximum.
     */
    public double getMax(double[] array) {
        return getMax(array, 0.0d);
    }

    /**
     * Also seeded with 0, so an all-positive array reports 0 as its minimum.
     */
    public double getMin(double[] array) {
        return getMin(array, 0.0d);
    }

    public double getMax(double[] array, double max) {
        double result = max;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != Double.NaN
                    && array[i] != Double.NEGATIVE_INFINITY
                    && array[i] != Double.POSITIVE_INFINITY) {
                if (result <= array[i]) {
                    result = array[i];
                }
            }
        }
        return result;
    }

    public double getMin(double[] array, double min) {
        double result = min;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != Double.NaN
                    && array[i] != Double.NEGATIVE_INFINITY
                    && array[i] != Double.POSITIVE_INFINITY) {
                if (result >= array[i]) {
                    result = array[i];
                }
            }
        }
        return result;
    }

    /**
     * Plots every probe of chrName from the selected results, sorted into gained, lost and none
     * groups by threshold and into CGH, expression, SNP and other groups by design. The glass-pane
     * wait cursor must be cleared on every exit path.
     */
    protected void drawIntensityLinear(Graphics2D g) {
        ws.set(30207, false);

        //show the wait cursor while drawing
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        //Retrieve styles applied on chromosome data
        boolean isGainedAberration = (Boolean) ws.get(30199);
        boolean isLossAberration = (Boolean) ws.get(30200);
        boolean isNoneAberration = (Boolean) ws.get(30201);

        // These early returns come before the try block, so each one resets the cursor itself.
        // Returns inside the try rely on the finally block.
        if (!isGainedAberration && !isLossAberration && !isNoneAberration){
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        //Retrieve selected experiment from WorkSpace

        Experiment experiment = (Experiment) ws.getSelectedExperiment();
        //Retrieve aberration results from WorkSpace
        AberrationResults abrResults = (AberrationResults) ws.get(502);
        if (abrResults == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        //Retrieve the designs of the selected arrays from the experiment
        String[] designIds = experiment.getDesignsForSelectedArrays();
        if (designIds == null || designIds.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        // Retrieve the entire list of designs for getting the details
        Designs designsFromUI = ws.getDesigns();

        if (designsFromUI == null || designsFromUI.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        //Retrieve selected point size from the UI
        double size = getPointSize();
        double positiveTH = 0.0d;
        double negativeTH = 0.0d;
        double thresHoldZ = 0.0d;
        int pointSize = (int) size;
        String tempPositiveTHStr = ws.get(30202)
                .toString();

        //Thresholds are either custom positive/negative values or one symmetric value
        if (tempPositiveTHStr.equalsIgnoreCase("custom")) {
            if (ws.get(30203) == null) {
                positiveTH = 0.0d;
            } else {
                positiveTH = Double.parseDouble(ws
                        .get(30203).toString());
            }
            if (ws.get(30204) == null) {
                negativeTH = 0.0d;
            } else {
                negativeTH = Double.parseDouble(ws
                        .get(30204).toString());
            }
        } else {
            try {
                thresHoldZ = Double.parseDouble(tempPositiveTHStr);
            } catch (NumberFormatException ex) {
                thresHoldZ = 0.0d;
            }
            positiveTH = thresHoldZ;
            negativeTH = -thresHoldZ;
        }
        HashSet gainedAberrationCGHPoints = new HashSet();
        HashSet lossedAberrationCGHPoints = new HashSet();
        HashSet noneAberrationCGHPoints = new HashSet();

        HashSet gainedAberrationExpressionPoints = new HashSet();
        HashSet lossedAberrationExpressionPoints = new HashSet();
        HashSet noneAberrationExpressionPoints = new HashSet();

        HashSet gainedAberrationSNPPoints = new HashSet();
        HashSet lossedAberrationSNPPoints = new HashSet();
        HashSet noneAberrationSNPPoints = new HashSet();

        HashSet gainedAberrationOtherPoints = new HashSet();
        HashSet lossedAberrationOtherPoints = new HashSet();
        HashSet noneAberrationOtherPoints = new HashSet();

        // Tooltip text is keyed by screen Point, so probes that land on the same pixel keep only
        // the last text.
        HashMap assocMapping = null;
        if (bStorePoints)
            assocMapping = new HashMap();

        //Get the current data i.e. P, Q or Intensity
        Util.DATATYPE dataType = (Util.DATATYPE) getDataType();

        try {
            //For each listed design do the following
            for (int designInd = 0; designInd < designIds.length; designInd++) {
                //Retrieve design
                Design design = (Design) ws.getDesigns().getDesignById(designIds[designInd]);
                boolean isExpressionDesign = false;
                boolean isSNPDesign = false;
                boolean isCGHDesign = false;
                // The order of checks matters. An expression type wins even for a wrapper. Any
                // IDesignWrapper counts as SNP. Only a remaining "CGH" type counts as CGH.
                // Everything else falls into the "other" sets.
                if ("expression".equalsIgnoreCase(design.getType())) {
                    isExpressionDesign = true;
                } else if (design instanceof IDesignWrapper) {

                    isSNPDesign = true;
                } else {
                    if ("CGH".equalsIgnoreCase(design.getType())) {
                        isCGHDesign = true;
                    }
                }
                //Retrieve the result for the current design
                Result[] results = abrResults.getSelectedResultForDesign(designIds[designInd]);
                // The running max and min are reset for each design but accumulate across that
                // design's results, both starting from 0.
                float maxMax = 0.0f;
                float maxMin = 0.0f;

                if (results == null || results.length == 0)
                    continue;

                //For each result
                for (int i = 0; i < results.length; i++) {
                    // When arrayId is set, only the matching array is drawn. The "_expanded"
                    // suffix is stripped on both sides so an expanded copy matches its base array.
                    if (arrayId != null &&
                            !arrayId.replaceAll("_expanded", "").equals(results[i].getArrayID().replaceAll("_expanded", "")))
                        continue;
                    //Get min and max positions for the track
                    int chrStartPos = (int) getMinPos();
                    int chrEndPos = (int) getMaxPos();
                    //Get chromosome names present in the current result
                    String[] chrNames = results[i].getDesignInfo().getChrNames();
                    int chrId = -1;

                    //Match the current chromosome name of the track with the current result chromosome
                    //to retrieve the position of that particular chromosome
                    for (int index = 0; index < chrNames.length; index++) {
                        if (chrNames[index].equals(chrName)) {
                            chrId = index;
                            break;
                        }
                    }

                    //No such chromosome is present so exit, no reason to continue
                    if (chrId == -1)
                        return;

                    //For the current chromosome get the start and end probe ids.
                    int[] startPositionPrb = results[i].getDesignInfo().getStartPos(chrId);
                    int startPositionProbeId = 0;
                    int endPositionProbeId = 0;
                    // startPositionPrb must be sorted. Missing positions map to their insertion
                    // point and are clamped to the array length, so the probes drawn lie in the
                    // half-open range [start, end) inside the visible span.
                    startPositionProbeId = Arrays.binarySearch(startPositionPrb, chrStartPos);
                    if (startPositionProbeId < 0) {
                        startPositionProbeId = -startPositionProbeId - 1;
                    }
                    if (startPositionProbeId >= startPositionPrb.length) {
                        startPositionProbeId = startPositionPrb.length;
                    }
                    endPositionProbeId = Arrays.binarySearch(startPositionPrb, chrEndPos);
                    if (endPositionProbeId < 0) {
                        endPositionProbeId = -endPositionProbeId - 1;
                    }
                    if (endPositionProbeId >= startPositionPrb.length) {
                        endPositionProbeId = startPositionPrb.length;
                    }

                    String[] probeNames = null;
                    String[] descriptions = null;
                    if (bStorePoints) {
                        try {
                            probeNames = results[i].getDesignInfo().getProbeNames(chrId);
                            try {
                                descriptions = results[i].getDesignInfo().getDescription(chrId);
                            } catch (Exception lockingException) {
                            }
                        } catch (Exception ex) {
                        }
                    }

                    //Input values of the probes of this chromosome
                    float[] probeValues = ((AbstractResult) results[i]).getInputValueForChr(chrId);

                    //Find max and min for the current data
                    float newMax = (float) getMax(probeValues, maxMax);
                    float newMin = (float) getMin(probeValues, maxMin);

                    //Now set it in max or min variable for further use till the for loop is ended.
                    maxMax = newMax;
                    maxMin = newMin;
                    double scaleLog = 1;
                    double minFloor = Math.floor(maxMin);
                    if (maxMin < 0 && minFloor - maxMin > 0)
                        minFloor = minFloor - 1;
                    // When the minimum stays at or above -3, the header range is fixed at 3.
                    // Otherwise the value with the larger magnitude sets it.
                    if (minFloor >= -3) {
                        ws.set(30205, 3);
                        ws.set(30206, Math.abs(3));
                    } else
                        setRangeForHeaderPane((Math.abs(maxMax) > Math.abs(maxMin)) ? maxMax : maxMin);

                    float tempMax = maxMax;
                    if (maxMax < 0) {
                        tempMax = -tempMax;
                    }
                    // On the intensity pane, data that exceeds ±3 is divided down so the largest
                    // magnitude lands on 3. For example, a max of 6 gives scaleLog 2, and a value
                    // of 6 is drawn at 3. scaleLog never drops below 1, so data is never enlarged.
                    if (isIntensityPane()) {
                        if (Math.abs(tempMax) > 3
                                || Math.abs(maxMin) > 3) {
                            scaleLog = (Math.abs(tempMax) > Math.abs(maxMin)) ? (Math.abs(tempMax) / 3)
                                    : ((Math.abs(maxMin) / 3));
                            if (scaleLog < 1)
                                scaleLog = 1;
                        }
                    }
                    // Each probe position needs an input value. With fewer values than positions,
                    // indexing would run past the end, so the draw is abandoned with a message.
                    if (startPositionPrb.length > probeValues.length) {
                        JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
                        return;
                    }
                    //for each probe in the range of start and end position probe id retrieve its logratio value
                    for (int probeIndex = startPositionProbeId; probeIndex < endPositionProbeId; probeIndex++) {
                        double yPos = 0f;
                        double logratio = probeValues[probeIndex];
                        // NaN values are skipped before classification, so they are never plotted
                        // or counted.
                        if (Double.isNaN(logratio))
                            continue;

                        int probePosition = startPositionPrb[probeIndex];
                        double logRatioOfProbe = probeValues[probeIndex];
                        HashSet appropriateSet = null;
                        // Values strictly above positiveTH are gains, values strictly below
                        // negativeTH are losses, and values inside the closed band are "none".
                        if (logRatioOfProbe > positiveTH) {
                            if (!isGainedAberration)
                                continue;
                            if (isExpressionDesign) {
                                appropriateSet = gainedAberrationExpressionPoints;
                            } else if (isCGHDesign) {
                                appropriateSet = gainedAberrationCGHPoints;
                            } else if (isSNPDesign) {
                                appropriateSet = gainedAberrationSNPPoints;
                            } else {
                                appropriateSet = gainedAberrationOtherPoints;
                            }
                        } else if (logRatioOfProbe < negativeTH) {
                            if (!isLossAberration)
                                continue;
                            if (isExpressionDesign) {
                                appropriateSet = lossedAberrationExpressionPoints;
                            } else if (isCGHDesign) {
                                appropriateSet = lossedAberrationCGHPoints;
                            } else if (isSNPDesign) {
                                appropriateSet = lossedAberrationSNPPoints;
                            } else {
                                appropriateSet = lossedAberrationOtherPoints;
                            }
                        } else if ((logRatioOfProbe <= positiveTH)
                                && (logRatioOfProbe >= negativeTH)) {


                            if (tempPositiveTHStr.equalsIgnoreCase("custom")) {

                                // With both thresholds at 0 the band shrinks to exactly 0, and
                                // that value is counted as a gain rather than "none".
                                if ((positiveTH == 0) && (negativeTH == 0)) {

                                    if (logRatioOfProbe == positiveTH) {
                                        if (!isGainedAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet = gainedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = gainedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = gainedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = gainedAberrationOtherPoints;
                                        }
                                    } else {
                                        if (!isLossAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet =
                                                    lossedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = lossedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = lossedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = lossedAberrationOtherPoints;
                                        }
                                    }
                                } else {
                                    if (!isNoneAberration)
                                        continue;

                                    if (isExpressionDesign) {
                                        appropriateSet = noneAberrationExpressionPoints;
                                    } else if (isCGHDesign) {
                                        appropriateSet = noneAberrationCGHPoints;
                                    } else if (isSNPDesign) {
                                        appropriateSet = noneAberrationSNPPoints;
                                    } else {
                                        appropriateSet = noneAberrationOtherPoints;
                                    }
                                }
                            } else {
                                // The same rule applies to a symmetric threshold of 0: a value of
                                // exactly 0 counts as gained.
                                if (thresHoldZ == 0) {
                                    if (logRatioOfProbe == positiveTH) {
                                        if (!isGainedAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet = gainedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = gainedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = gainedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = gainedAberrationOtherPoints;
                                        }
                                    } else {
                                        if (!isLossAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet =
                                                    lossedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = lossedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = lossedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = lossedAberrationOtherPoints;
                                        }
                                    }
                                } else {
                                    if (!isNoneAberration)
                                        continue;
                                    if (isExpressionDesign) {
                                        appropriateSet = noneAberrationExpressionPoints;
                                    } else if (isCGHDesign) {
                                        appropriateSet = noneAberrationCGHPoints;
                                    } else if (isSNPDesign) {
                                        appropriateSet = noneAberrationSNPPoints;
                                    } else {
                                        appropriateSet = noneAberrationOtherPoints;
                                    }
                                }
                            }
                        } else {
                            continue;
                        }
                        yPos = probePosition;
                        // Only the plotted position is scaled. The tooltip below shows the
                        // unscaled log ratio.
                        logRatioOfProbe = logRatioOfProbe / scaleLog;

                        Point point = getPoint(logRatioOfProbe, yPos, dataType);

                        if (bStorePoints) {
                            // HTML tooltip text. Probe name and description are added only for
                            // designs that are not an old CGH version, and only when the index
                            // lies within those arrays.
                            String temp = "&nbsp;<b>Array Name:</b> "
                                    + ((ADTypeAberrationResult) results[i]).getMicroArray().getName()
                                    + "<br>&nbsp;<b>Logratio:</b> " + logratio;
                            if (!CGHUtil.isOldVersion(design.getCghVersion())) {
                                if (probeNames != null && probeIndex < probeNames.length) {
                                    temp += "<br>&nbsp;<b>Probe Name:</b> " + probeNames[probeIndex];
                                }
                                String description = null;
                                try {
                                    if (descriptions != null) {
                                        if (probeIndex < descriptions.length)
                                            description = descriptions[probeIndex];
                                    }
                                } catch (Exception ex) {
                                }
                                if (description != null && description.trim().length() > 0) {
                                    temp += "<br>&nbsp;<b>Desc:</b> " + description;
                                }
                            }
                            assocMapping.put(point, temp);
                        }
                        // A HashSet of Points merges probes that map to the same pixel, so each
                        // pixel is drawn once per group.
                        appropriateSet.add(point);
                    }
                }
            }

            //After finding positions for all chromosomes in the track render them.
            if (bStorePoints) {
                ws.set(30208, assocMapping);
            }

            // Groups are rendered gained, then lost, then none, so a later group paints over an
            // earlier one at the same pixel.
            if (isGainedAberration) {
                renderPoints(g, pointSize, gainedAberrationCGHPoints, gainedAberrationExpressionPoints,
                        gainedAberrationOtherPoints, gainedAberrationSNPPoints, (Color) ws.get(119), GREEN_INTENSITY);
            }
            if (isLossAberration) {
                renderPoints(g, pointSize, lossedAberrationCGHPoints, lossedAberrationExpressionPoints,
                        lossedAberrationOtherPoints, lossedAberrationSNPPoints, (Color) ws.get(121), GREEN_INTENSITY);
            }

            if (isNoneAberration) {
                renderPoints(g, pointSize, noneAberrationCGHPoints, noneAberrationExpressionPoints,
                        noneAberrationOtherPoints, noneAberrationSNPPoints, (Color) ws.get(123), GREEN_INTENSITY);
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }//End of drawIntensityLinear
    /**
     * Stores the header range as two-decimal strings, whereas the fixed case stores the integer 3.
     */
    protected void setRangeForHeaderPane(float maxTH) {

        DecimalFormat decFormatter = new DecimalFormat("#0.00");
        decFormatter.format(maxTH);
        ws.set(30205, decFormatter.format(-maxTH));
        ws.set(30206, decFormatter.format(maxTH));
    }

}
