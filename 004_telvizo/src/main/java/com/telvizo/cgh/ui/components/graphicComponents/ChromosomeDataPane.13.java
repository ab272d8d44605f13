package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.CalibrationResult;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ColorPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * General chromosome visualization pane, rendering data such as the log
 * ratio scatter plot, calibration statistics and aberration results.
 */
public class ChromosomeDataPane extends GraphPane {

    protected static Logger objLogger = Logger
            .getLogger(ChromosomeDataPane.class.getName());

    WorkSpace ws = WorkSpace.getInstance();

    public String chrName;

    private String buildName;

    private double maxPos;

    private AlphaComposite tenthBlend = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, 0.15f);

    private String arrayId;
    int posIndex = 0;



    /**
     * Every early return first resets the glass pane to the default cursor and hides it; once the
     * wait cursor is set, the finally block does that reset instead. Any new exit path must keep
     * this, or the frame stays blocked.
     */
    protected void drawScatterPlotOld(Graphics2D g) {

        // In CGH mode nothing is drawn unless workspace flag 30392 is set. The cast unboxes the
        // flag, so a null value there throws.
        if (CGHUtil.isCGH() && !(Boolean) (ws.get(30392))) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        String selectedKey = (String) ws.get(30357);
        if (selectedKey == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        Experiment experiment = ws.getSelectedExperiment();
        String[] selectedDesignIds = experiment.getDesignsForSelectedArrays();

        if (selectedDesignIds == null || selectedDesignIds.length == 0) {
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

        int pointSize;
        double begPos;
        double winPos;

        pointSize = (int) getPointSize();
        begPos = 0;
        winPos = 0;

        Map colorMap = (Map) ws.get(30358);
        if (colorMap == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        ArrayList rangeInfos = (ArrayList) colorMap.get(selectedKey);
        if (rangeInfos == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        // One set per colour range and design category. They are filled in the same order as
        // rangeInfos, so index k in each list matches range k when rendering.
        ArrayList hybridPointSets = new ArrayList(rangeInfos.size());
        ArrayList cghPointSets = new ArrayList(rangeInfos.size());
        ArrayList expressionPointSets = new ArrayList(rangeInfos.size());
        ArrayList ch3PointSets = new ArrayList(rangeInfos.size());
        ArrayList otherPointSets = new ArrayList(rangeInfos.size());
        ArrayList wrapperPointSets = new ArrayList(rangeInfos.size());

        String perfScoreStr = CGHMessages.getMessage(31184);
        String logRatioStr = CGHMessages.getMessage(31183);

        for (int i = 0; i < rangeInfos.size(); i++) {
            hybridPointSets.add(new HashSet());
            cghPointSets.add(new HashSet());
            expressionPointSets.add(new HashSet());
            ch3PointSets.add(new HashSet());
            otherPointSets.add(new HashSet());
            wrapperPointSets.add(new HashSet());

        }
        // Points, Strings
        HashMap pointArrayMap = null;
        if (bStorePoints) {
            pointArrayMap = new HashMap();
        }

        Util.DATATYPE datatypeToPlot = getDataType();

        ArrayList hits = new ArrayList();

        double value;

        try {

            // Each design is sorted into exactly one category. A wrapper design wins over its type
            // string, and unknown types fall into "other".
            for (int i = 0; i < selectedDesignIds.length; i++) {
                Design iDesign = ws.getDesigns().getDesignById(
                        selectedDesignIds[i]);
                boolean bExpression = false, bCgh = false, bChip = false, bOther = false, bCh3 = false, bWrapper = false;

                if (iDesign instanceof IDesignWrapper) {
                    bWrapper = true;
                } else if ("expression"
                        .equalsIgnoreCase(iDesign.getType())) {
                    bExpression = true;
                } else if ("CGH"
                        .equalsIgnoreCase(iDesign.getType())) {
                    bCgh = true;
                } else if ("CHIP".equalsIgnoreCase(iDesign
                        .getType())) {
                    bChip = true;
                } else if ("CH3".equalsIgnoreCase(iDesign
                        .getType())) {
                    bCh3 = true;
                } else {
                    bOther = true;
                }

                MicroArrayInfo[] selectedArrays = experiment
                        .getSelectedArraysForDesign(iDesign.getId());

                if (selectedArrays == null || selectedArrays.length == 0) {
                    continue;
                }
                int userTrueStart = (int) getMinPos();
                int userTrueStop = (int) getMaxPos();

                int[] pos = iDesign.getStartPos(getChrName());
                if (pos == null)
                    continue;
                ArrayList probeNameArr = null;
                ArrayList probeDescArr = null;
                // Failures while loading probe names and descriptions are ignored on purpose; the
                // popups then leave out those lines.
                try {
                    if (this.bStorePoints) {
                        probeNameArr = iDesign.getDataForChrStartStop(
                                "ProbeName",
                                getChrName(), userTrueStart, userTrueStop);
                        probeDescArr = iDesign
                                .getDataForChrStartStop(
                                        "Description",
                                        getChrName(), userTrueStart, userTrueStop);
                    }
                } catch (Exception e) {

                }
              ArrayList probeScoreList = new ArrayList();
                try {
                    if (selectedKey.equals(perfScoreStr)) {
                        probeScoreList = iDesign
                                .getData("PerformanceScore",getChrName());
                    }
                } catch (Exception e) {
                    // A failure here only stops drawing when performance score is selected, and it
                    // then returns from the whole method without rendering anything.
                    if (selectedKey.equals(perfScoreStr)) {
                        if ((probeScoreList == null || probeScoreList.size() <= 0)) {
                            objLogger
                                    .error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                            System.out
                                    .println("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                int beginI = 0;
                int endI = 0;

                for (int iIndex = 0; iIndex < selectedArrays.length; iIndex++) {
                    IMicroArray iArray = selectedArrays[iIndex].getArray();
                    // The "_expanded" suffix is stripped on both sides, so an expanded array and
                    // its base array count as the same array when filtering to arrayId.
                    if(arrayId!= null && !arrayId.replaceAll("_expanded", "").equals(iArray.getId().replaceAll("_expanded", ""))) continue;
                    float[] lRs = iArray.getLogRatios(getChrName());
                    double lRatio = 0.0d;
                    int m = 0;
                    int q = 0;

                    // pos must be sorted ascending for binarySearch. A negative result encodes the
                    // insertion point as -(ip) - 1, so with pos {100, 200, 300} and start 150 the
                    // result is -2 and beginI becomes 1.
                    beginI = Arrays.binarySearch(pos, userTrueStart);
                    // if not found uses the insertion point, i.e. the index
                    // of the first value bigger than userTrueStart
                    beginI = beginI < 0 ? -beginI - 1 : beginI;
                    // Clamping to pos.length keeps the loop below empty instead of reading past
                    // the end when the start lies beyond the last probe.
                    beginI = beginI >= pos.length ? pos.length : beginI;

                    // endI is exclusive in the loop below, so a probe lying exactly at
                    // userTrueStop is found at its own index and left out.
                    endI = Arrays.binarySearch(pos, userTrueStop);
                    // if not found uses index for the smallest value bigger than
                    // userTrueStop
                    endI = endI < 0 ? -endI - 1 : endI;
                    endI = endI >= pos.length ? pos.length : endI;

                    if (iDesign != null) {
                        try {
                            Object prefs = ws
                                    .get(30364);
                            if (prefs != null && ((Boolean) prefs) == true) {
                                hits = iDesign.getData(
                                        "NumPMHits",
                                        getChrName());
                            }
                        } catch (CGHException e) {
                            e.printStackTrace();
                        } catch (IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    }

                    // lRs, hits, probeScoreList, probeNameArr and probeDescArr are all indexed by
                    // the same j as pos, so each is taken to run parallel to the design's start
                    // positions for this chromosome.
                    for (int j = beginI; j < endI; j++) {
                        lRatio = lRs[j];

                        if (Double.isNaN(lRatio)) {
                            continue;
                        }

                        value = Double.NaN;

                        int thispos = Integer.valueOf(pos[j]).intValue();
                        if (selectedKey.equals(perfScoreStr)) {
                            if ((probeScoreList == null || probeScoreList
                                    .size() <= 0)) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                                // This return also happens before any rendering, so no points are
                                // drawn for any design.
                                return;
                            }
                            try {
                                Object obj = probeScoreList.get(j);
                                if (obj instanceof Float) {
                                    Float fValue = (Float) obj;
                                    value = ((Float) fValue).floatValue();
                                } else {
                                    value = ((Double) (obj)).doubleValue();
                                }
                            } catch (Exception e) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Probe Score value");
                                e.printStackTrace();
                            }

                        } else if (selectedKey.equals(logRatioStr)) {
                            try {
                                value = lRatio;
                            } catch (Exception e) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Log Ratio value");
                                e.printStackTrace();
                            }

                        }

                        if (Double.isNaN(value)) {
                            continue;
                        }

                        Point point = null;
                        int rangeInfoLength = rangeInfos.size();
                        // The ranges are not made exclusive, so a value inside overlapping ranges
                        // is added once to each matching range's set and drawn once per range
                        // colour.
                        for (int k = 0; k < rangeInfoLength; k++) {

                            ColorPanel.RangeInfo rangeInfo = (ColorPanel.RangeInfo) rangeInfos.get(k);

                            double upper = rangeInfo.max;
                            double lower = rangeInfo.min;

                            if (value > upper || value < lower)
                                continue;

                            java.util.Set set = null;
                            // A probe with more than one NumPMHits entry goes into the hybrid set
                            // no matter what the design type is. hits keeps whatever the last
                            // design loaded, so it is only refreshed when key 30364 is true.
                            if (hits != null && hits.size() > j
                                    && ((Integer) hits.get(j)).intValue() > 1) {
                                set = (java.util.Set) hybridPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    hybridPointSets.set(k, set);
                                }
                            } else if (bExpression) {
                                set = (java.util.Set) expressionPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    expressionPointSets.set(k, set);
                                }
                            } else if (bCgh) {
                                set = (java.util.Set) cghPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    cghPointSets.set(k, set);
                                }
                            } else if (bWrapper) {
                                set = (java.util.Set) wrapperPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    wrapperPointSets.set(k, set);
                                }
                            } else if (bCh3) {
                                set = (java.util.Set) ch3PointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    ch3PointSets.set(k, set);
                                }
                            } else {
                                set = (java.util.Set) otherPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    otherPointSets.set(k, set);
                                }
                            }
                            // The position is always taken from the log ratio, even when the
                            // colour range was picked by performance score; value only decides
                            // which range buckets the point falls into.
                            point = getPoint(lRatio, thispos, datatypeToPlot);
                            if (bStorePoints) {
                                StringBuffer popupText = new StringBuffer();
                                popupText.append("&nbsp;<b>Array Name:</b> ")
                                        .append(iArray.getName())
                                        .append("<br>&nbsp;")
                                        .append("<b>Logratio:</b> ")
                                        .append(lRatio);

                                if (!CGHUtil.isOldVersion(iArray.getCghVersion())) {
                                    if (probeNameArr != null
                                            && j < probeNameArr.size()) {
                                        popupText
                                                .append("<br>&nbsp;")
                                                .append("<b>Probe Name:</b> ");
                                        popupText.append(probeNameArr.get(j));

                                    }
                                    String desc = null;
                                    if (probeDescArr != null
                                            && j < probeDescArr.size()) {
                                        desc = (String) probeDescArr.get(j);
                                    }

                                    if (desc != null
                                            && desc.trim().length() > 0) {
                                        popupText.append("<br>&nbsp;")
                                                .append("<b>Desc:</b> ");
                                        popupText.append(desc);

                                    }

                                }
                                // Points act as map keys, so two probes landing on the same pixel
                                // keep only the last popup text; the HashSets likewise merge them
                                // into one drawn point.
                                pointArrayMap.put(point, popupText.toString());
                            }
                            set.add(point);

                        }
                    }
                }
            }

            // The popup map is published only when points are stored. When bStorePoints is false,
            // pointArrayMap stays null and is never touched.
            if (bStorePoints) {
                ws.set(20118, pointArrayMap);
            }

            for (int j = 0; j < rangeInfos.size(); j++) {

                Color color = ((ColorPanel.RangeInfo) rangeInfos.get(j)).color;
                renderPoints(g, pointSize, (HashSet) hybridPointSets.get(j),
                        (HashSet) cghPointSets.get(j),
                        (HashSet) expressionPointSets.get(j),
                        (HashSet) otherPointSets.get(j),
                        (HashSet) wrapperPointSets.get(j), color, 0,
                        (HashSet) ch3PointSets.get(j));

            }

        } catch (CGHException e) {
            String msg = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
            return;
        } catch (IncompleteImportException e) {
            String msg = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
            return;
        }finally {
              CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      		CGHUIManager.frame.getGlassPane().setVisible(false);
        }

    }

    /**
     * Initialised from workspace key 117 when the pane is built, so that key must already hold a
     * value then; getPointSize re-reads it on each call and falls back to 6.0 only there.
     */
    private Double pointSize = Double.parseDouble(ws.get(117).toString());

    /**
     * A fixed point size always yields 6.0. Otherwise key 117 is parsed again each time, so
     * changes to that setting show up on the next paint.
     */
    protected double getPointSize() {
        if (isFixedPointSize()) {
            pointSize = 6.0;
        } else {
            if (ws.get(117) != null)
                pointSize = Double.parseDouble(ws.get(117)
                        .toString());
            else
                pointSize = 6.0;// default value in case nothing is set
        }

        return pointSize;
    }

    protected void setPointSize(double value) {
        this.pointSize = value;
    }

    protected boolean bStorePoints = false;

    @Override
    public void setDefaultCursor() {

        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    protected void plotStats(Graphics2D g) {
        String designId = (String) ws
                .get(5);
        // With no design id under key 5, the first design of the selected experiment is used.
        if (designId == null) {// take the first selected design.
            Experiments expts = ws.getExperiments();
            Experiment ei = null;
            if (expts != null)
                ei = expts.getSelectedExperiment();
            if (ei != null) {
                String[] dIds = ei.getDesignIds();
                if (dIds != null && dIds.length > 0) {
                    designId = dIds[0];
                }
            }
        }
        CalibrationResult calResult = null;
        if (designId != null) {
            CalibrationResults results = (CalibrationResults) ws
                    .get(501);
            if (results != null && results.getCalibrationResultList().size() > 0) {
                calResult = results.getCalibrationResult(designId);
            }
        }

        // A mean of exactly zero is treated the same as a missing result, so a truly zero mean
        // draws no bands.
        if (calResult == null || calResult.getMean() == 0) {
            objLogger.warn("CalibrationResult is not prepared yet");

            return;
        }
        double mean = calResult.getMean();
        double std = calResult.getStdDeviation();
        // plot Mean +- STD
        Point p1 = getPoint(mean - std, 0, Util.DATATYPE.log10ratio);

        // The band spans from position 0 to the view's max position, capped at the chromosome's
        // end for this build so it does not run past the chromosome.
        double ury = getMaxPos();

        // make sure not to size the genome beyond the scale of the
        // chromosome view
        try {
            if (ury > GenomeBuild.getChrMaxStop(buildName, chrName)) {

                ury = GenomeBuild.getChrMaxStop(buildName, chrName);
            }
        } catch (CGHException e) {
            objLogger.fatal(e);
        } catch (IncompleteImportException e) {
            objLogger.fatal(e.toString());
        }
        Point p2 = getPoint(mean + std, ury, Util.DATATYPE.log10ratio);

        Composite composite = g.getComposite();
        Color c = g.getColor();
        g.setColor(Color.gray);
        // At 0.15 alpha, the inner mean plus or minus one std area is filled twice, then covered
        // again by the two std band. It ends up three layers dark, so the inner band looks darker.
        g.setComposite(tenthBlend);
        g.fillRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
        g.fillRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
        // plot Mean +- 2*STD
        Point p3 = getPoint(mean - 2 * std, 0, Util.DATATYPE.log10ratio);
        Point p4 = getPoint(mean + 2 * std, ury, Util.DATATYPE.log10ratio);
        g.fillRect(p3.x, p3.y, p4.x - p3.x, p4.y - p3.y);
        g.setComposite(composite);
        g.setColor(c);
    }

    /**
     * Returns true only when aberration display is switched on and key 502 holds at least one
     * result; it draws nothing itself.
     */
    protected boolean plotAberration(Graphics2D g) {
        AberrationResults results = null;
        Boolean showAberration = (Boolean) (ws
                .get(301));
        Object key = null;
        // Workspace key 301 must hold a Boolean; a null value throws here.
        if (showAberration.booleanValue() == false) {
            return false;
        }
        key = ws.get(502);

        boolean goodToPlot = false;

        results = (AberrationResults) key;

        if (results != null) {
            ArrayList result_obj = results.getResults();
            if (result_obj != null && result_obj.size() >= 1) {
                goodToPlot = true;
            }
        }

        return goodToPlot;
    }

    protected void callDrawAbrResult(Graphics2D g) {
        AberrationResult each = null;
        // posIndex is reset before each pass and then bumped once per drawn result, so each array
        // gets its own slot index.
        posIndex = 0;
        int i;
        AberrationResults abrrs = (AberrationResults) (ws .get(502));
        ArrayList results = abrrs.getResults();
        Experiment experiment = ws.getExperiments().getSelectedExperiment();
        for (i = 0; i < results.size(); i++) {
            each = (AberrationResult) results.get(i);
            if(arrayId!= null && !arrayId.replaceAll("_expanded", "").equals(each.getArrayID().replaceAll("_expanded", ""))) continue;
            if (each.isSelected() == false) {
                continue;
            }
            int start = 0;
            int iColor = experiment.getArrayColor(each.getArrayID());
            // The colour lookup falls back to the "_expanded" id when the plain array id has no
            // colour, shown by a return of -1.
            if(iColor == -1){
                iColor = experiment.getArrayColor(each.getArrayID()+ "_expanded");
            }
            drawAbrResult(g, each, iColor);
        }
    }

    protected void drawAbrResult(Graphics2D g, AberrationResult result, int color) {
        if (result == null || result.isAberrationCalculated == false) {
            objLogger.debug("Aberration result is not set");
            return;
        }
        posIndex++;

        String type = ws.get(302).toString();

        String[] chrs = result.getDesignInfo().getChrNames();
        for (int ii = 0; ii < chrs.length; ii++) {
            if (getChrName().equalsIgnoreCase(chrs[ii]) == false) {
                continue;
            }
            // types 0 and 4 are drawn as z-scores, types 1 to 3 as intervals
            if (type.equals("0")
                    || type.equals("4")) {
                drawZScore(g, result, color, result.getArrayID(),
                        posIndex, ii);
            } else if (type.equals("1")
                    || type.equals("2")
                    || type.equals("3")) {
                try {
                    drawInterval(g, result.getAberrantIntervals(chrs[ii]),
                            color, result.getArrayID(), posIndex);
                } catch (AnalysisException e) {
                    objLogger
                            .warn("NO such aberration type defined for rendering: "
                                    + type);
                    return;
                }
            } else {
                objLogger
                        .warn("NO such aberration type defined for rendering: "
                                + type);
                return;
            }
        }
    }

    /**
     * Recursively collects the vertices of an interval outline into xl and yl: the entry at the
     * parent level, the interval mean at begPos, the children in order, the mean at endPos, and
     * back to the parent level.
     */
    private void getAberrationResultFrom(float fval, AberrantInterval Interval,
            ArrayList<Integer> xl, ArrayList<Integer> yl, ArrayList drawing_segs) {

        if (Interval == null)
            return;
        double y;
        double rp_beg, rp_end, lP_mean, rP_mean;
        y = fval;
        float mean = Interval.mean;
        lP_mean = mean;
        rP_mean = mean;
        rp_beg = Interval.begPos;
        rp_end = Interval.endPos;

        Point mouseAt = getPoint(y, rp_beg, Util.DATATYPE.log10ratio);
        Point pTemp1 = getPoint(lP_mean, rp_beg, Util.DATATYPE.log10ratio);
        Point pTemp2 = getPoint(rP_mean, rp_end, Util.DATATYPE.log10ratio);
        Point pTemp3 = getPoint(y, rp_end, Util.DATATYPE.log10ratio);

        // add all vertex in the same parent (same segments)

        xl.add(Integer.valueOf(mouseAt.x));
        yl.add(Integer.valueOf(mouseAt.y));

        xl.add(Integer.valueOf(pTemp1.x));
        yl.add(Integer.valueOf(pTemp1.y));
        // Records a segment when the parent level is zero or has the opposite sign to this
        // interval's mean. them holds the mean, then the screen y at begPos and at endPos.
        if (y == 0 || (y < 0 && mean > 0) || (y > 0 && mean < 0)) {
            float[] them = new float[3];
            them[0] = mean;
            them[1] = mouseAt.y;
            them[2] = pTemp3.y;
            drawing_segs.add(them);
        }

        // if there is any child interval(s) available. Then should go with it
        ArrayList myChildren = Interval.children;
        if (myChildren != null && myChildren.size() > 0) {

                AberrantInterval child;
            for (Iterator<AberrantInterval> iterator = myChildren.iterator(); iterator.hasNext();) {
                child = iterator.next();
                // Children are drawn relative to this interval's mean, so each level of nesting
                // steps off its parent's level rather than off zero.
                getAberrationResultFrom(Interval.mean, child, xl, yl,drawing_segs);
            }

        }

        // add all vertex in the same parent (same segments)
        
        xl.add(Integer.valueOf(pTemp2.x));
        yl.add(Integer.valueOf(pTemp2.y));

        xl.add(Integer.valueOf(pTemp3.x));
        yl.add(Integer.valueOf(pTemp3.y));

        

    }

}
