package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ICustomisedData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.misc.SNPConfig;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
    WorkSpace ws = WorkSpace.getInstance();
    public String chrName;

    private String arrayId;
    protected boolean bStorePoints = false;
    int ASCN_VALUE = 3;

    /**
     * Draws allele-specific copy-number points for this chromosome for every selected CGH+SNP
     * design. Every exit path hides the glass pane again, either explicitly or through the finally
     * block, so the wait cursor never stays on.
     */
    public void drawASCN(Graphics2D g2d) {
        final boolean isAscnOn = (Boolean) ws.get(30565);
        final boolean isAscnAvailable = (Boolean) ws.get(30586);

        // Both the display switch and the availability flag must be set; either being off ends
        // drawing and restores the default cursor.
        if (!(isAscnOn && isAscnAvailable)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        final Experiment exp = ws.getSelectedExperiment();
        final AberrationResults aberrationResults = (AberrationResults) ws.get(502);

        if (exp == null || aberrationResults == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        final String[] designArr = exp.getDesignsForSelectedCGHSNPArrays();
        if (designArr == null || designArr.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        final Designs designs = ws.getDesigns();
        if (designs == null || designs.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        double pointSize = getPointSize();
        int snpSizeValue = (int) pointSize;


        Design design;
        HashMap<Point, Object> snpValPlusSnpId;

        snpValPlusSnpId = null;

        if (bStorePoints) {
            snpValPlusSnpId = new HashMap<Point, Object>();
        }
        try {
            double yDataMax = 4D;
            Boolean bIsFixedSetTheBest_CN = (Boolean) ws.get(30580);
            if (CGHUIManager.overLapping) {
                if (bIsFixedSetTheBest_CN == null || Boolean.FALSE.equals(bIsFixedSetTheBest_CN)) {
                    // Overlapping view without a fixed best scale sizes the axis to the largest
                    // ASCN value on this chromosome; otherwise the axis tops out at 4.
                    yDataMax = aberrationResults.getMaxAscnValue(chrName);
                }
            }
            double aScnCuttOff = (Double) WorkSpace.getInstance().get(30588);
            for (int designNo = 0; designNo < designArr.length; designNo++) {
                design = ws.getDesigns().getDesignById(designArr[designNo]);
                Result[] aResultArr = aberrationResults.getSelectedResultForDesign(designArr[designNo]);
                if (aResultArr == null || aResultArr.length == 0) {
                    continue;
                }
                ArrayList<String> snpNames = null;
                for (int j = 0; j < aResultArr.length; j++) {
                    AberrationResult ar = (AberrationResult) aResultArr[j];
                    String loopArrayId = ar.getArrayID();
                    // When this pane is bound to one array, results from other arrays are ignored;
                    // a null arrayId means every array is drawn.
                    if (arrayId != null && !arrayId.equals(loopArrayId)) {//ignore if not right array
                        continue;
                    }
                    String[] chrNames = ar.getDesignInfo().getChrNames();
                    int currentChrIndex = -1;
                    for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                        if (chrNames[chrIndex].equals(chrName)) {
                            currentChrIndex = chrIndex;
                            break;
                        }
                    }
                    // Results whose design does not list this chromosome are skipped.
                    if (currentChrIndex == -1) {
                        continue;
                    }
                    String gRefName = ar.getMicroArray().getGenotypeReferenceName();
                    GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReference(gRefName);

                    if (gRef == null) {
                        continue;
                    }
                    SNPResult snpRes = ar.getSnpResult();
                    if (snpRes == null) {
                        continue;
                    }
                    float[] snpValuesStrArr = snpRes.get_CN_ForChromosomes(chrName, true);
                    if (snpValuesStrArr == null || snpValuesStrArr.length == 0) {
                        continue;
                    }
                    // SNP names are fetched once per design and reused for every later result of
                    // that design; results without names are skipped until one provides them.
                    if (snpNames == null) {
                        Hashtable ht = snpRes.getSNPIdsPerChrMap();
                        if (ht != null) {
                            snpNames = (ArrayList<String>) ht.get(chrName);
                        }
                        if (snpNames == null) {
                            continue;
                        }
                    }
                    ArrayList probePositions = null;
                    boolean setting = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true);
                    try {
                        if (!setting) {
                            probePositions = ((DesignWrapper) design).getDataWithDoublyCutOptions("Start", getChrName(), gRef, 1);
                        } else {
                            probePositions = ((DesignWrapper) design).getDataWithDoublyCutOptions("Start", getChrName(), gRef, 0);
                        }
                    } catch (Exception sqlE) {
                        sqlE.printStackTrace();
                    }
                    if (probePositions == null || probePositions.size() != snpValuesStrArr.length) {
                        objLogger.debug(CGHMessages.getMessage(1021));
                    }
                    // With a single array shown and no fixed scale chosen, the per-chromosome
                    // maximum from the SNP result overrides yDataMax for this and every later
                    // result in the loop.
                    if (arrayId != null && snpRes != null) {
                        if (bIsFixedSetTheBest_CN == null || Boolean.FALSE.equals(bIsFixedSetTheBest_CN)) {
                            LinkedHashMap hm = snpRes.get_CN_Max_For_Scale();
                            if (hm != null) {
                                Float fl = (Float) hm.get(chrName);
                                if (fl != null) {
                                    yDataMax = fl.floatValue();
                                }
                            }
                        }
                    }
                    int n;
                    Point chipValPoint;

                    HashSet<Point> bothPoints = new HashSet<Point>();

                    double step;
                    Object[] ret = getMaxMinValuesForCopyNumberPanel(yDataMax, bIsFixedSetTheBest_CN);
                    final double posNegAmountMax = (Double) ret[0];
                    final double top = (Double) ret[1];
                    final int scaleSize = (Integer) ret[2];
                    final boolean higherBelow = (Boolean) ret[3];
                    int div = scaleSize - 1;
                    if (higherBelow) {
                        div = div + 1;
                    }
                    // Example: posNegAmountMax 4, top 1, scaleSize 5 and no extra step below gives
                    // div 4 and step 1.0; with the extra step below, div becomes 5 and step 0.8.
                    step = (posNegAmountMax * top) / div;
                    // without the extra scale step below, the top is raised by one step
                    double drawTop = posNegAmountMax;
                    if (!higherBelow) {
                        drawTop = drawTop + (Math.abs(step));
                    }

                    final String arrayName = ar.getMicroArray().getName();
                    // Points are paired by index, so only the shorter of the position list and the
                    // value array is walked; a size mismatch is logged above but drawing still
                    // proceeds.
                    final int minAry = Math.min(probePositions.size(), snpValuesStrArr.length);
                    for (n = 0; n < minAry; n++) {
                        float dVal2 = snpValuesStrArr[n];
                        if (Float.isNaN(dVal2) || dVal2 < 0) {
                            continue;
                        }
                        // Only values near a whole copy number are drawn: with a cutoff of 0.8, a
                        // value of 2.15 (distance 0.15) is kept and 2.3 (distance 0.3 > 0.2) is
                        // skipped.
                        if (Math.abs(dVal2 - Math.round(dVal2)) > (1 - aScnCuttOff)) {
                            continue;
                        }
                        Integer pos1 = Integer.parseInt((String) probePositions.get(n).toString());
                        Object dSNPID = null;
                        chipValPoint = getCustomLinearPoint(dVal2, drawTop, step);
                        // The x coordinate comes from the copy-number value, while y is replaced
                        // by the genomic position scaled to the image height; e.g. height 500,
                        // range 1000 to 2000, position 1500 gives y 250.
                        chipValPoint.y = (int) (img.getHeight() * (pos1 - getMinPos()) / getPosLength());

                        if (bStorePoints) {
                            // The tooltip text is keyed by screen point, so two probes landing on
                            // the same pixel keep only the later text.
                            snpValPlusSnpId.put(chipValPoint, "&nbsp;<b>Array Name:</b> " + arrayName + "<br>&nbsp;<b>SNP CN Value:</b> " + dVal2 + "<br>&nbsp;<b>SNP ID:</b> " + snpNames.get(n));
                        }
                        if (bStorePoints) {
                            ws.set(30601, snpValPlusSnpId);
                        }
                        bothPoints.add(chipValPoint);
                    }
                    IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(loopArrayId);
                    if (microArray == null) {
                        microArray = exp.getArrayById(loopArrayId).getArray();
                    }
                    int arrayColor = 0;
                    if (microArray != null) {
                        arrayColor = microArray.getDisplayColor();
                    }

                    int snpSize = ASCN_VALUE;

                    Color chipInt = new Color(arrayColor);
                    renderPoints(g2d, snpSizeValue, new HashSet<Point>(), null, new HashSet<Point>(), new HashSet<Point>(), bothPoints, chipInt, snpSize);
                }
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Shades loss-of-heterozygosity intervals that overlap the visible position range for every
     * selected result; a null arrayId means the full genome and every array is drawn.
     */
    protected void drawLOH(Graphics2D g2d) {

        Boolean isLohOn = (Boolean) ws.get(30590);
        if (!(isLohOn)) {
            return;
        }

        Boolean bGT = (Boolean) ws.get(20160);

        int iGT = 0;
        // In genotype mode the bars take a single configured colour and a fixed bar width instead
        // of the array colour and the full plot width.
        if (bGT != null && Boolean.TRUE.equals(bGT)) {
            iGT = 1;
        }
        int securityNo = 0;

        ArrayList results;
        List allIntervalsForChr;
        AberrationResults aberrationResults = (AberrationResults) ws.get(502);
        AberrationResult ar;

        Experiment ex = ws.getExperiments().getSelectedExperiment();
        if (ex == null || aberrationResults == null) {
            return;
        }
        boolean bSNPArrMatch;
        boolean bFullGenome = false;
        if (arrayId == null) {
            bFullGenome = true;
        }
        int arrayColor;
        results = aberrationResults.getResults();
        for (int i = 0; i < results.size(); i++) {
            ar = (AberrationResult) results.get(i);
            bSNPArrMatch = false;
            if (arrayId == null || arrayId.equals(ar.getArrayID())) {
                bSNPArrMatch = true;
            }
            if (bSNPArrMatch || bFullGenome) {
                if (ar.isSelected()) {
                    securityNo++;
                    arrayColor = 0;
                    String loopArrayId = arrayId;
                    if (loopArrayId == null) {
                        loopArrayId = ar.getArrayID();
                    }
                    IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(loopArrayId);
                    if (microArray == null) {
                        microArray = ex.getArrayById(loopArrayId).getArray();
                    }
                    arrayColor = microArray.getDisplayColor();

                    int biggerHeightLeft = getAbrbarWidth();
                    if (iGT == 1) {
                        String base;
                        String splitStrArr[];
                        base = CGHUtil.getProperty("SNP_GENOTYPE_COLOR", "193,151,172");
                        splitStrArr = base.split(",");
                        // The property must hold three comma-separated integers for red, green and
                        // blue; the default is used when it is unset.
                        g2d.setPaint(new Color(Integer.parseInt(splitStrArr[0]), Integer.parseInt(splitStrArr[1]), Integer.parseInt(splitStrArr[2])));
                    } else {
                        g2d.setPaint(new Color(arrayColor));
                    }
                    SNPResult snpResult = ar.getSnpResult();
                    if (snpResult != null && (allIntervalsForChr = snpResult.get_LOH_Interval(getChrName(), true)) != null) {
                        Composite composite = g2d.getComposite();

                        GeneralPath genotypeWidthPath = new GeneralPath();

                        double ratioWidth = (double) (img.getWidth() - xInset * 2);
                        for (int k = 0; k < allIntervalsForChr.size(); k++) {
                            Interval interval = (Interval) allIntervalsForChr.get(k);
                            int begPos = interval.begPos;
                            int endPos = interval.endPos;
                            // Intervals entirely outside the visible positions are skipped;
                            // partial overlaps are still drawn.
                            if (endPos < getMinPos() || begPos > getMaxPos()) {
                                continue;
                            }
                            Point upPoint = getPoint(0, begPos, Util.DATATYPE.log10ratio);
                            Point downPoint = getPoint(0, endPos, Util.DATATYPE.log10ratio);
                            int down = downPoint.x;
                            int length = downPoint.y - upPoint.y;
                            Point leftPoint = new Point();
                            // This term reduces to xInset, the left edge of the plotting area,
                            // since the MAXLOGFOLD factors cancel.
                            leftPoint.x = (int) (xInset + (-(Util.CONSTANTS.MAXLOGFOLD * ratioWidth / (2 * Util.CONSTANTS.MAXLOGFOLD)) + (ratioWidth / 2.0d)));

                            int left = leftPoint.x;
                            int up = upPoint.y;
                            int biggerRatioWidth = (int) ratioWidth - 1;
                            // The bar never starts to the right of the interval end point's x
                            // coordinate.
                            if (left > down) {
                                left = down;
                            }
                            int biggerHeight = length;
                            Rectangle2D.Double result = null;
                            if (iGT == 0) {
                                // Bars are kept at least 2 pixels wide so they remain visible on
                                // very narrow panes.
                                if (biggerRatioWidth < 2) {
                                    biggerRatioWidth = 2;
                                }
                                result = new Rectangle2D.Double(left, up, biggerRatioWidth, biggerHeight);
                            } else {
                                result = new Rectangle2D.Double(left, up, biggerHeightLeft, biggerHeight);
                            }
                            genotypeWidthPath.append(result, false);
                        }
                        if (iGT == 0) {
                            // Full-width bars are painted at 35% opacity so the data beneath stays
                            // visible; the previous composite is restored afterwards.
                            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((float) 35) / 100));
                            g2d.fill(genotypeWidthPath);
                            g2d.setComposite(composite);
                        } else {
                            g2d.fill(genotypeWidthPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws externally loaded custom data for this chromosome in red, one pass per sample. The
     * chromosome number is shifted down by one to index the data arrays.
     */
    protected void drawCustomData(Graphics2D g2d) {
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        double pointSize = getPointSize();
        int snpSizeValue = (int) pointSize;
        Util.DATATYPE dt = getDataType();

        ICustomisedData dataXml = (ICustomisedData) ws.get(30275);

        String intervalName = chrName;
        int[][] yData = null;
        float[][] xData = null;
        int sampleNo = 0;
        try {
            yData = dataXml.getYData(CGHUtil.getChrAsInt(intervalName) - 1);
            xData = dataXml.getXData(CGHUtil.getChrAsInt(intervalName) - 1);
        } catch (Exception e) {
            objLogger.warn("No data found for chr  == " + chrName);
            return;
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
        try {
            if (yData == null || yData.length < 1) {
                objLogger.warn("InAppropiate data");
                return;
            }

            HashSet<Point> bothPoints = new HashSet<Point>();
            Color customColor = Color.red;
            for (sampleNo = 0; sampleNo < yData.length; sampleNo++) {
                // The set is reused across samples, so it is cleared before each one is filled.
                bothPoints.clear();
                int i;
                int minDisplay = (int) getMinPos();
                int maxDisplay = (int) getMaxPos();
                int minIndex = 0;
                int maxIndex = 0;

                // The positions are sorted in place so the binary searches below can find the
                // window; this reorders the shared yData array and no matching reorder is applied
                // to xData, so index i pairs a sorted position with the x value at the same index.
                Arrays.sort(yData[sampleNo]);
                // index range of the sorted positions inside the displayed window
                minIndex = Arrays.binarySearch(yData[sampleNo], minDisplay);
                if (minIndex < 0) {
                    // A negative result from binarySearch encodes the insertion point as -(point)
                    // - 1; e.g. -4 becomes 3, the first position not below minDisplay.
                    minIndex = -minIndex - 1;
                }
                // An insertion point past the end clamps to the length, giving an empty range.
                if (minIndex >= yData[sampleNo].length) {
                    minIndex = yData[sampleNo].length;
                }

                // The upper bound uses the same insertion-point rule, so positions equal to
                // maxDisplay are excluded when present (binarySearch returns the match index) and
                // the loop below stops before it.
                maxIndex = Arrays.binarySearch(yData[sampleNo], maxDisplay);
                if (maxIndex < 0) {
                    maxIndex = -maxIndex - 1;
                }
                if (maxIndex >= yData[sampleNo].length) {
                    maxIndex = yData[sampleNo].length;
                }

                for (i = minIndex; i < maxIndex; i++) {
                    int Yval = yData[sampleNo][i];
                    // A point that cannot be placed is logged and skipped so the remaining points
                    // of the sample are still drawn.
                    try {
                        bothPoints.add(getPoint(xData[sampleNo][i], Yval, dt));
                    } catch (Exception e) {
                        objLogger.warn("Exception for x vals: sample index =  " + sampleNo + "probeIndex ==" + i + "Chr ==" + chrName);
                    }
                }
                renderPoints(g2d, snpSizeValue, bothPoints, new HashSet<Point>(0), new HashSet<Point>(0), new HashSet<Point>(0), customColor, 0);
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Convenience overload that passes no all-points set.
     */
    protected void renderPoints(Graphics2D g2d, int snpsize, HashSet<Point> mendelianPoints, HashSet<Point> mendelian2Points, HashSet<Point> mendelian3Points, HashSet<Point> dibsPoints, Color sampleNoColor, int snpSize) {
        renderPoints(g2d, snpsize, null, mendelianPoints, mendelian2Points, mendelian3Points, dibsPoints, sampleNoColor, snpSize);
    }

    protected void renderPoints(Graphics2D g2d, int snpSize, HashSet<Point> allPoints, HashSet<Point> mendelianPoints, HashSet<Point> mendelian2Points, HashSet<Point> mendelian3Points, HashSet<Point> dibsPoints, Color sampleNoColor, int snpSizeq) {
        renderPoints(g2d, snpSize, allPoints, mendelianPoints, mendelian2Points, mendelian3Points, dibsPoints, sampleNoColor, snpSizeq, null);
    }

}
