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
import com.telvizo.cgh.ui.components.dialogs.ColorPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Draws one channel's signal intensities for the current chromosome, bucketing each probe's point
 * by which colour range its value falls in and by design kind, then renders each bucket. When
 * bStorePoints is set it also builds HTML tooltips keyed by the drawn point.
 */
public class ChromosomeDataPane extends GraphPane {
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
    WorkSpace ws = WorkSpace.getInstance();
    protected boolean bStorePoints = false;
    protected HashMap<Point, String> intensityToolTip = new HashMap<Point, String>();
    int GREEN_INTENSITY = 1;
    int RED_INTENSITY = 2;

    /**
     * The glass pane shows a wait cursor once a range mode is chosen, and the finally block
     * restores it. The early returns on a missing result or colour map happen before the try, so
     * they leave the wait cursor showing.
     */
    protected void drawIntensityInLog(Graphics2D g2D, boolean isRedIntensity) {
        // A null range mode means nothing is drawn; the cursor is reset and the method returns
        // before any data is read.
        String ranges = (String) ws.get(30361);
        String rangesRatioNoChannel = CGHMessages.getMessage(31206);
        String stringRangesNoOfLogRatio = CGHMessages.getMessage(31184);
        String rangesnoOfStdDeviationsFromMedian = CGHMessages.getMessage(31207);
        if (ranges == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        } else {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(true);
        }
        Experiment currentExperiment = ws.getSelectedExperiment();
        AberrationResults result = (AberrationResults) ws.get(502);
        if (result == null) {
            return;
        }
        String[] designIds = currentExperiment.getDesignsForSelectedArrays();
        if ((designIds == null) || (designIds.length == 0)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        Designs designs = ws.getDesigns();
        if ((designs == null) || (designs.size() == 0)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        int pointSize = (int) this.getPointSize();
        double intencity = 0;
        double probValue = 0.0;
        //here get Map from ws
        Map m = (Map) ws.get(30362);
        if (m == null) {
            return;
        }
        //assign map.value to variable -- ArrayList<RangeInfo>
        ArrayList<ColorPanel.RangeInfo> colorRangeList = new ArrayList<ColorPanel.RangeInfo>();
        if (m != null) {
            // In the ratio/no-channel mode the map entry is expected to hold at least two ranges:
            // index 1 is used for red and index 0 for green, so only that single range is drawn.
            colorRangeList = (ArrayList<ColorPanel.RangeInfo>) m.get(ranges);
            if (ranges.equals(rangesRatioNoChannel)) {
                ArrayList<ColorPanel.RangeInfo> tempList = new ArrayList<ColorPanel.RangeInfo>();
                if (isRedIntensity) {
                    ColorPanel.RangeInfo cr = colorRangeList.get(1);
                    tempList.add(cr);
                } else {
                    ColorPanel.RangeInfo cr = colorRangeList.get(0);
                    tempList.add(cr);
                }
                colorRangeList = tempList;
            }
        }
        HashSet<Point>[] redgreenArray = null;
        HashSet<Point>[] expressionRedGreenArray = null;
        HashSet<Point>[] otherRedGreenArray = null;
        HashSet<Point>[] wrapperRedGreenArray = null;
        // One bucket array per design kind, each with one set per colour range, so the same index
        // in all four arrays shares a colour when rendered.
        redgreenArray = new HashSet[colorRangeList.size()];
        expressionRedGreenArray = new HashSet[colorRangeList.size()];
        otherRedGreenArray = new HashSet[colorRangeList.size()];
        wrapperRedGreenArray = new HashSet[colorRangeList.size()];
        for (int i = 0; i < colorRangeList.size(); i++) {
            redgreenArray[i] = new HashSet<Point>();
            expressionRedGreenArray[i] = new HashSet<Point>();
            otherRedGreenArray[i] = new HashSet<Point>();
            wrapperRedGreenArray[i] = new HashSet<Point>();
        }
        Util.DATATYPE dataType = getDataType();
        try {
            for (int m1 = 0; m1 < designIds.length; m1++) {
                boolean isExpression = false;
                boolean isCGH = false;
                boolean isWrapper = false;
                Design design = ws.getDesigns().getDesignById(designIds[m1]);
                // Expression is tested before the wrapper check, so an expression design is always
                // bucketed as expression even if it is also a wrapper; "other" collects designs
                // that are none of the three.
                if ("expression".equalsIgnoreCase(design.getType())) {
                    isExpression = true;
                } else if (design instanceof IDesignWrapper) {
                    isWrapper = true;
                } else if ("CGH".equalsIgnoreCase(design.getType())) {
                    isCGH = true;
                }
                Result[] tempResultArray = result.getSelectedResultForDesign(designIds[m1]);
                MicroArrayInfo[] tempArrayArray = currentExperiment.getSelectedArraysForDesign(design.getId());
                // The result and selected-array arrays are indexed in parallel below, so
                // tempArrayArray[i] is assumed to line up with tempResultArray[i].
                if ((tempResultArray == null) || (tempResultArray.length == 0)) continue;
                // PerformanceScore is loaded only in the log-ratio-count mode, the only mode that
                // reads it; in other modes it stays empty and is never indexed.
                ArrayList<?> performanceScore = new ArrayList<Object>();
                if (ranges.equals(stringRangesNoOfLogRatio)) {
                    try {
                        performanceScore = design.getData("PerformanceScore", this.getChrName());
                    } catch (CGHException eCGH) {
                        eCGH.printStackTrace();
                    } catch (IncompleteImportException eIIE) {
                        eIIE.printStackTrace();
                    }
                }
                for (int i = 0; i < tempResultArray.length; i++) {
                    // When a single array is being shown, results for other arrays are skipped,
                    // comparing IDs with "_expanded" stripped so an expanded view still matches
                    // its base array.
                    if ((getArrayId() != null) && (!getArrayId().replaceAll("_expanded", "").equals(tempResultArray[i].getArrayID().replaceAll("_expanded", "")))) continue;
                    IMicroArray array = tempArrayArray[i].getArray();
                    IMicroArray[] array1 = null;
                    // A combined array is expanded into its member arrays, and each member's
                    // intensities are drawn separately against the same result.
                    if (array instanceof CombinedMicroArray) {
                        ArrayList<MicroArrayInfo> temp = ((CombinedMicroArray) array).getMicroArrayInfoList();
                        array1 = new IMicroArray[temp.size()];
                        int n = 0;
                        for (MicroArrayInfo mai : temp) {
                            array1[n++] = mai.microArray;
                        }
                    } else {
                        array1 = new IMicroArray[1];
                        array1[0] = array;
                    }
                    for (int newArrayIndex = 0; newArrayIndex < array1.length; ++newArrayIndex) {
                        IMicroArray tempArray = array1[newArrayIndex];
                        if (CGHUtil.isOldVersion(tempArray.getCghVersion())) {
                            objLogger.debug("Micro array-" + tempArray.getName() + " is of old version so , not drawing intensity for it.");
                            continue;
                        }
                        int minx = (int) this.getMinPos();
                        int maxx = (int) this.getMaxPos();
                        int selectedChr = -1;
                        // The chromosome's position in the design's chromosome list is the index
                        // used later for probe names and descriptions; a design without this
                        // chromosome is skipped.
                        String[] probeChromosome = tempResultArray[i].getDesignInfo().getChrNames();
                        for (int k = 0; k < probeChromosome.length; k++) {
                            if (probeChromosome[k].equals(getChrName())) {
                                selectedChr = k;
                                break;
                            }
                        }
                        if (selectedChr == -1) {
                            continue;
                        }
                        String designId = tempResultArray[i].getDesignInfo().getDesignId();
                        int[] startPoint = null;
                        try {
                            startPoint = (int[]) ws.getDesigns().getDesignById(designId).getDataPrimitive("Start", this.getChrName());
                        } catch (CGHException e) {
                            objLogger.debug("getDataPrimitive() is returning null");
                            // A failure reading start positions aborts the whole draw, not just
                            // this design, though the finally block still resets the cursor.
                            return;
                        } catch (IncompleteImportException e) {
                            objLogger.debug("getDataPrimitive() is returning null");
                            return;
                        }
                        if ((startPoint == null) || (startPoint.length == 0)) {
                            continue;
                        }
                        // Start positions are sorted, so a binary search gives the visible probe
                        // window. A miss returns -(insertion point) - 1, which is turned back into
                        // the insertion point. For starts {100, 200, 300} and minx 150 the search
                        // returns -2, giving index 1. Both bounds are capped at the array length,
                        // and endIndex is exclusive.
                        int startIndex = Arrays.binarySearch(startPoint, minx);
                        if (startIndex < 0) {
                            startIndex = -startIndex - 1;
                        }
                        if (startIndex >= startPoint.length) {
                            startIndex = startPoint.length;
                        }
                        int endIndex = Arrays.binarySearch(startPoint, maxx);
                        if (endIndex < 0) {
                            endIndex = -endIndex - 1;
                        }
                        if (endIndex >= startPoint.length) {
                            endIndex = startPoint.length;
                        }
                        String[] probeName = null;
                        String[] probeDescription = null;
                        if (bStorePoints) {
                            try {
                                probeName = tempResultArray[i].getDesignInfo().getProbeNames(selectedChr);
                                probeDescription = tempResultArray[i].getDesignInfo().getDescription(selectedChr);
                            } catch (Exception nullEx) {
                                //do nothing
                            }
                        }
                        // If reading either signal fails, intensity stays null and the method
                        // returns below.
                        double[] intensity = null;
                        try {
                            if (isRedIntensity) {
                                intensity = CGHUtil.floatTodoubleArray((float[]) tempArray.getRedSignalValue(this.getChrName()));
                            } else {
                                intensity = CGHUtil.floatTodoubleArray((float[]) tempArray.getGreenSignalValue(this.getChrName()));
                            }
                        } catch (CGHException eCGH) {
                            objLogger.debug(eCGH);
                            eCGH.printStackTrace();
                        } catch (IncompleteImportException eIIE) {
                            objLogger.debug(eIIE);
                            eIIE.printStackTrace();
                        }
                        if (intensity == null) {
                            objLogger.debug("intensity is null");
                            return;
                        } else if (startPoint.length > intensity.length) {
                            return;
                        }
                        for (int j = startIndex; j < endIndex; j++) {
                            intencity = intensity[j];
                            if (Double.isNaN(intencity)) {
                                continue;
                            }
                            // probValue picks the range: the performance score in log-ratio-count
                            // mode, the raw intensity in the other two named modes. Any other mode
                            // leaves it NaN, so no point is drawn.
                            probValue = Double.NaN;
                            if (ranges.equals(stringRangesNoOfLogRatio)) {
                                Object o = performanceScore.get(j);
                                if (o instanceof Float) {
                                    probValue = (Float) o;
                                } else {
                                    // Scores are boxed as Float or Double; any other type would
                                    // throw ClassCastException here.
                                    probValue = (Double) o;
                                }
                            } else if ((ranges.equals(rangesnoOfStdDeviationsFromMedian)) || (ranges.equals(rangesRatioNoChannel))) {
                                probValue = intencity;
                            }
                            if (Double.isNaN(probValue)) {
                                continue;
                            }
                            // The raw value is kept for the tooltip; only the plotted value is
                            // log-transformed and clamped.
                            double temp = intencity;
                            intencity = this.logifyIntensityValue(intencity, Util.DATATYPE.ratio);
                            // The logged value is clamped to 3.32..16.6 so out-of-range probes are
                            // drawn at the edge rather than off the grid. These bounds are close
                            // to log2 of 10 and of 100000, matching the linear 100-to-100000 grid
                            // used below.
                            if (intencity < 3.32) {
                                intencity = 3.32;
                            } else if (intencity > 16.6) {
                                intencity = 16.6;
                            }
                            int x = startPoint[j];
                            ColorPanel.RangeInfo ri = null;
                            for (int colorrangeindex = 0; colorrangeindex < colorRangeList.size(); colorrangeindex++) {
                                ri = (ColorPanel.RangeInfo) colorRangeList.get(colorrangeindex);
                                double max = ri.max;
                                double min = ri.min;
                                // Ranges are inclusive at both ends and are not exclusive of one
                                // another, so a value on a shared boundary is added to every
                                // matching range, and the last one rendered draws on top.
                                if ((probValue <= max) && (probValue >= min)) {
                                    HashSet<Point>[] hashArray;
                                    if (isExpression) {
                                        hashArray = expressionRedGreenArray;
                                    } else if (isCGH) {
                                        hashArray = redgreenArray;
                                    } else if (isWrapper) {
                                        hashArray = wrapperRedGreenArray;
                                    } else {
                                        hashArray = otherRedGreenArray;
                                    }
                                    HashSet<Point> tempPointList = hashArray[colorrangeindex];
                                    // Every set is created up front, so this branch only guards
                                    // against a null slot.
                                    if (tempPointList == null) {
                                        tempPointList = new HashSet<Point>();
                                        hashArray[colorrangeindex] = tempPointList;
                                    }
                                    Point drawingPoint = this.drawGridForLinear100to100000(intencity, x, dataType);
                                    if (bStorePoints) {
                                        String lable = "Green Intensity";
                                        if (isRedIntensity) {
                                            lable = "Red Intensity";
                                        }
                                        // The cast assumes every result here is an
                                        // ADTypeAberrationResult. Points are stored as map keys,
                                        // so two probes landing on the same pixel keep only the
                                        // last tooltip.
                                        String tooltip = "&nbsp;<b>Array Name:</b> " + ((ADTypeAberrationResult) tempResultArray[i]).getMicroArray().getName() + "<br>&nbsp;<b>" + lable + ":</b> " + temp;
                                        if (!CGHUtil.isOldVersion(design.getCghVersion())) {
                                            // Probe names and descriptions are added only for
                                            // designs not of the old CGH version, and only when
                                            // the lists reach index j; a blank description is left
                                            // out.
                                            if ((probeName != null) && (j < probeName.length)) {
                                                tooltip += "<br>&nbsp;<b>Probe Name:</b> ";
                                                tooltip += probeName[j];
                                            }
                                            String strProbeDecription = null;
                                            if ((probeDescription != null) && (j < probeDescription.length)) {
                                                strProbeDecription = probeDescription[j];
                                            }
                                            if ((strProbeDecription != null) && (strProbeDecription.trim().length() > 0)) {
                                                tooltip += "<br>&nbsp;<b>Desc:</b> " + strProbeDecription;
                                            }
                                        }
                                        intensityToolTip.put(drawingPoint, tooltip);
                                    }
                                    tempPointList.add(drawingPoint);
                                }
                            }
                        }
                    }
                }
            }
            if (bStorePoints) {
                // The tooltip map is published to the workspace after all designs are processed,
                // so it covers every point drawn in this pass.
                ws.set(30208, intensityToolTip);
            }
            // Rendering happens after all collection is done, one colour range at a time, with the
            // channel constant telling renderPoints which intensity it is drawing.
            for (int colorrangeindex = 0; colorrangeindex < colorRangeList.size(); colorrangeindex++) {
                ColorPanel.RangeInfo ri = (ColorPanel.RangeInfo) colorRangeList.get(colorrangeindex);
                Color c = ri.color;
                if (isRedIntensity) {
                    this.renderPoints(g2D, pointSize, redgreenArray[colorrangeindex], expressionRedGreenArray[colorrangeindex], otherRedGreenArray[colorrangeindex], wrapperRedGreenArray[colorrangeindex], c, RED_INTENSITY);
                } else {
                    this.renderPoints(g2D, pointSize, redgreenArray[colorrangeindex], expressionRedGreenArray[colorrangeindex], otherRedGreenArray[colorrangeindex], wrapperRedGreenArray[colorrangeindex], c, GREEN_INTENSITY);
                }
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

}
