package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.CNVRInterval;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
    WorkSpace ws = WorkSpace.getInstance();
    private boolean aberrationLegendVisible = true;
    public String chrName;
    protected AlphaComposite quarterBlend =
            (AlphaComposite) AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f);

    protected int oldAberrationCGHRenderingType;
    protected int oldAberrationExpressionRenderingType;
    protected int oldAberrationOtherRenderingType;
    protected int oldAberrationCGH_SNPRenderingType;

    private int aberrationWidth = 3;
    protected void drawCommAbrResult(Graphics2D gr) {
        CommonAberrantInterval[] chrInvls = null;
        Experiments experiments = ws.getExperiments();
        if(experiments == null) return;
        Experiment exp = experiments.getSelectedExperiment();
        if (exp == null) return;

        CommonAberrationResult comAbrResult = (CommonAberrationResult)WorkSpace.getInstance().
                get(20093);
        if (comAbrResult == null)
            return;

        CommonAberrantInterval[][] commonInvls =
                (CommonAberrantInterval[][]) comAbrResult.getCommonIntervals();
        // Only the first non-empty array whose chromosome matches this pane is drawn; the name of
        // each array is taken from its first interval.
        for (int i = 0; i < commonInvls.length; i++) {
            if (commonInvls[i].length > 0) {
                String chr = commonInvls[i][0].getChrName();
                if (getChrName().equalsIgnoreCase(chr)) {
                    chrInvls = commonInvls[i];
                    drawCommonAberrationForChromosome(gr, chrInvls);
                    return;
                }
            }
        }
    }
    public void drawCNVRIntervals(Graphics2D gr) {
        Experiments experiments = ws.getExperiments();
        if (experiments == null) return;
        Experiment exp = experiments.getSelectedExperiment();
        if (exp == null) return;

        CNVRResult cnvrResult = (CNVRResult) WorkSpace.getInstance().
                get(21183);
        if (cnvrResult == null)
            return;

        CNVRInterval[][] cnvrInvls = (CNVRInterval[][]) cnvrResult.getCNVRIntervals();
        CNVRInterval[] chrInvls;
        String chr;
        for (int i = 0; i < cnvrInvls.length; i++) {
            if (cnvrInvls[i].length > 0) {
                chr = cnvrInvls[i][0].getChrName();
                // CNVR intervals can name the chromosome with or without a three-character prefix,
                // so both forms are matched; substring(3) requires the pane name to have at least
                // 3 characters.
                if (getChrName().substring(3).equalsIgnoreCase(chr)
                    || getChrName().equalsIgnoreCase(chr)) {
                    chrInvls = cnvrInvls[i];
                    drawCNVRForChromosome(gr, chrInvls);
                    return;
                }
            }
        }
    }

    private void drawCNVRForChromosome(Graphics2D g1, CNVRInterval[] intervals) {
        CNVRInterval item;
        GeneralPath genPath = new GeneralPath();
        Rectangle2D.Double gram;
        double y = 0;
        double height;
        int stPos = 0;
        int endPos = 0;
        int xOffSet = 4;
        Point pt1 = null;
        Point pt2 = null;
        gram = new Rectangle2D.Double();
        g1.setColor(new Color(0, 128, 00));

        for (int i = 0; i < intervals.length; i++) {
            item = (CNVRInterval) intervals[i];
            stPos = item.begPos;
            endPos = item.endPos;
            pt1 = getPoint(0.0, stPos, Util.DATATYPE.log10ratio);
            pt2 = getPoint(0.0, endPos, Util.DATATYPE.log10ratio);
            y = pt1.y;
            height = pt2.y - pt1.y;
            // Each CNVR interval becomes a box across the pane width, inset 4 pixels on each side,
            // spanning its genomic start and end; only outlines are drawn.
            gram.setFrame(xOffSet, y, img.getWidth() - 2 * xOffSet, height);
            genPath.append(gram, false);
        }
        g1.draw(genPath);
    }

    /**
     * Limits pt.y to the range from getMinPos() to getMaxPos(), truncating to int.
     */
    private void boundaryCorrection(Point pt) {
        if (pt.y > getMaxPos())
            pt.y = (int)getMaxPos();
        else if (pt.y < getMinPos())
            pt.y = (int)getMinPos();
    }
    protected void drawZScore(Graphics2D g1, AberrationResult calResult, int bgColorInt,
                              String arrayId, int index, int chr) {
        double startPos = 0;
        double endPos = 0;

        double prevLogRatio = 0.0;
        double logRatio = 0.0;
        boolean show = true;
        double height;

        String needCorrect = WorkSpace.getInstance().get(302).toString();

        Color rectColor = new Color(bgColorInt);

        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();

        Point pt1 = null;
        Point pt2 = null;

        boolean[][] needToSortFlag;

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        // When the array is missing and non-unique probes are expanded, the array may be stored
        // under the id with "_expanded" added.
        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        // If no array is found, the design can still be taken from the selected experiment, but
        // only when workspace setting 401 is true; that value is unboxed, so it must be set.
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(401);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else {
            design = ws.getDesigns().getDesignById(microArray.getDesignIdentifier());
        }
        if (design == null) {
            objLogger.fatal("design is null! I can not get the design Type...");
            return;
        }

        // Rendering type follows the design: expression first, then the wrapper type, then CGH.
        // Anything else uses the default type.
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();

        float[] logRatioArray = calResult.getAberrationResultForChr(chr);
        needToSortFlag = calResult.getFilterFlag();
        int[] startPosArr = calResult.getDesignInfo().getStartPos()[chr];

        g1.setPaint(rectColor);

        // Each step joins probe j-1 to probe j, so indexing starts at 1; a chromosome with fewer
        // than two probes draws nothing.
        int begIndex = 1;
        int expectedColIndex = 0;
        int colIndex = expectedColIndex;

        // Two passes: the second one resumes after the centromere where the first stopped.
        for (int i = colIndex; i < 2; i++) {
            colIndex = 0;
            genPath = new GeneralPath();
            // begIndex advances with j, so after a break at the centromere the second pass resumes
            // from the interval that overlaps it, and the skip loop at the end of the pass moves
            // past it.
            for (int j = begIndex; j < logRatioArray.length; ++j, ++begIndex) {
                logRatio = logRatioArray[j];
                show = true;
                if (needToSortFlag != null && needToSortFlag[chr][j] == false) {
                    show = false;
                }
                // A step whose previous and current ratios are both zero draws nothing, so it is
                // skipped before the positions are read; prevLogRatio still holds the value from
                // the last step that was drawn.
                if ((prevLogRatio == 0) && (logRatio == 0)) {
                    continue;
                }

                startPos = startPosArr[j - 1];
                endPos = startPosArr[j];
                prevLogRatio = logRatioArray[j - 1];

                if (needToSortFlag != null && needToSortFlag[chr][j - 1] == false) {
                    show = false;
                }

                // With setting 302 equal to "0", a step that spans the centromere ends the current
                // pass, so no polygon bridges the gap between the two arms.
                if (needCorrect.equals("0") &&
                    isOverlappingCentromere(startPos, endPos)) {
                    begIndex = j;
                    break;
                }

                if (needCorrect.equals("0")) {
                    // Scale only if centromere not involved.
                    if (prevLogRatio != 0) {
                        // In that same mode the raw values are divided by 20 before clamping; for
                        // example 4.0 becomes 0.2.
                        prevLogRatio = prevLogRatio / 2 / 10;
                    }
                    if (logRatio != 0) {
                        logRatio = logRatio / 2 / 10;
                    }
                }
                // Both ends are clamped to plus or minus MAXLOGFOLD so no polygon or bar is drawn
                // outside the plotted ratio range.
                if (prevLogRatio > Util.CONSTANTS.MAXLOGFOLD) {
                    prevLogRatio = Util.CONSTANTS.MAXLOGFOLD;
                }
                if (prevLogRatio <
                    -Util.CONSTANTS.MAXLOGFOLD) {
                    prevLogRatio = -Util.CONSTANTS.
                        MAXLOGFOLD;
                }
                if (logRatio > Util.CONSTANTS.MAXLOGFOLD) {
                    logRatio = Util.CONSTANTS.MAXLOGFOLD;
                }
                if (logRatio < -Util.CONSTANTS.MAXLOGFOLD) {
                    logRatio = -Util.CONSTANTS.MAXLOGFOLD;
                }
                // Filtered probes are flattened to zero rather than skipped, so the step keeps its
                // place in the path with no height.
                if (!show) {
                    logRatio = 0f;
                    prevLogRatio = 0f;
                }

                pt1 = getPoint(prevLogRatio, startPos,
                               Util.DATATYPE.log10ratio);
                pt2 = getPoint(logRatio, endPos,
                               Util.DATATYPE.log10ratio);
                Point pt1_1 = getPoint(0, startPos, Util.DATATYPE.log10ratio);

                int rightStart = pt1_1.x;

                // Closed five-point outline from the zero line at startPos, out to the previous
                // ratio, across to the current ratio at endPos, and back to the zero line.
                genPath.append(new Polygon(new int[] {
                                           pt1_1.x, pt1.x, pt2.x, pt1_1.x, pt1_1.x
                },
                                           new int[] {
                                           pt1.y, pt1.y, pt2.y, pt2.y, pt1.y
                }, 5), false);

                height = pt2.y - pt1.y;
                // Bars are at least 2 pixels tall so very short intervals stay visible.
                if (height < 2) height = 2;

                if ((prevLogRatio != 0 || logRatio != 0) && showAbrBar() &&
                    aberrationLegendVisible) {
                    int origin = 0;
                    Point orig;
                    if ( (prevLogRatio > 0.0 || logRatio > 0.0))
                        {

                        orig = (Point) transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                        origin = orig.x;
                        // Bars for gains are placed in from the positive edge, in a slot chosen
                        // from the colour value modulo 9 (0 to 8); Math.abs keeps the slot
                        // non-negative because ARGB ints are often negative. Bars for losses use
                        // index instead.
                        int flag = Math.abs(bgColorInt) % 9;
                        origin -= (2 * abrWidth + flag * abrspace);
                        // Gain bars are kept on the data side of the zero line, never crossing
                        // into the loss half.
                        if (origin < rightStart) {
                            origin = rightStart;
                        }
                    }
                    else {
                        orig= (Point)transformValue( -Util.CONSTANTS.MAXLOGFOLD, true);

                        origin = orig.x;

                        origin += (abrWidth + index * abrspace);
                        if (origin > rightStart) {
                            origin = rightStart;
                        }

                    }

                    g1.fillRect(origin, pt1.y, abrWidth - 1, (int) height);
                }
            }

            // Rendering type 36 fills the area with the translucent blend; 37 fills it with a 5x5
            // hatched texture and outlines it. Any other type ends the method, so the second pass
            // never runs.
            if (renderingType == 36) {
                g1.setComposite(quarterBlend);
                g1.fill(genPath);
                g1.setComposite(comp);
            }
            else if (renderingType == 37) {
                Paint oldPaint = g1.getPaint();
                // The texture tile is a transparent 5x5 image with a diagonal and a top line in
                // the array colour, repeated across the fill.
                BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
                TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
                Graphics2D g2d = img.createGraphics();

                g2d.setColor(rectColor);
                g2d.setComposite(quarterBlend);
                g2d.drawLine(0, 0, 4, 4);
                g2d.drawLine(0, 0, 4, 0);
                g2d.setComposite(comp);
                g1.setPaint(paint);
                g1.fill(genPath);
                g1.setPaint(oldPaint);
                g1.setComposite(quarterBlend);
                g1.draw(genPath);
                g1.setComposite(comp);
            }
            else {
                return;
            }
            // Before the second pass begIndex moves past every step that overlaps the centromere,
            // so the second arm starts on the first step outside it.
            int k = begIndex;
            for (; k < logRatioArray.length; ++k) {
                if (isOverlappingCentromere(startPosArr[k - 1], startPosArr[k])) {
                    begIndex++;
                }
                else
                    break;
            }
        }

    }

    protected int getAbrbarWidth() {
        return aberrationWidth;
    }

    public void setAbrBarWidth(int width) {
        this.aberrationWidth = width;
    }

    /**
     * Draws each segment as a box from the zero line out to its mean ratio, plus an optional
     * marker bar. Segments with a zero mean or lying wholly outside the visible position range are
     * skipped.
     */
    protected void drawInterval(Graphics2D g1, Interval[] intervals,
                                int bgColorInt,
                                final String arrayId, int index) {

        double stPos = 0;
        double endPos = 0;
        double LogRatio = 0.0;
        double midPos = 0;

        Color rectColor = new Color(bgColorInt);
        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();
        g1.setPaint(new Color(bgColorInt));
        Interval item;

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(401);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else
            design = microArray.getDesign();
        if (design == null) {
            objLogger.fatal("design is null, from StepGram renderer! I can not get the design Type...");
            return;
        }
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();
        for (int i = 0; i < intervals.length; ++i) {
            item = (Interval) intervals[i];
            LogRatio = item.mean;
            if (LogRatio == 0)
                continue;
            stPos = item.begPos;
            endPos = item.endPos;
            midPos = (stPos + endPos) / 2;
            if ( (item.endPos) < getMinPos()) {
                continue;
            }
            if ( (item.begPos) > getMaxPos()) {
                continue;
            }

            Point pt1 = getPoint(0, stPos, Util.DATATYPE.log10ratio);
            Point pt2 = getPoint(LogRatio, midPos, Util.DATATYPE.log10ratio);
            Point pt3 = getPoint(0, endPos, Util.DATATYPE.log10ratio);
            int x = pt3.x;
            // Height and width are at least 2 pixels so that thin or short segments stay visible.
            int height = pt3.y - pt1.y;
            if (height < 2) height = 2;
            int width = Math.abs(pt2.x - pt1.x);
            if (width < 2) width = 2;
            Rectangle2D.Double gram=null;
            // The box grows from whichever of the zero line or the mean point lies further left,
            // so negative means extend left.
            if (pt2.x > pt1.x) {

                gram = new Rectangle2D.Double(pt1.x, pt1.y, width, height);
            }
            else {
                gram = new Rectangle2D.Double(pt2.x, pt1.y, width, height);

            }

            genPath.append(gram, false);

            if ( (LogRatio != 0) &&
                showAbrBar() && aberrationLegendVisible) {
                int origin = 0;
                Point orig;

                if (LogRatio > 0.0) {
                    orig = (Point)transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                    origin = orig.x;
                    origin -= (2 * abrWidth + index * abrspace);
                    if (origin < x) {
                        origin = x;
                    }

                }
                else {
                    orig= (Point)transformValue( -Util.CONSTANTS.MAXLOGFOLD, true);
                    origin = orig.x;
                    origin += (abrWidth + index * abrspace);
                    if (origin > x) {
                        origin = x;
                    }

                }
                g1.fillRect(origin, pt1.y, abrWidth - 1, height);

            }

        }
        if (renderingType == 36) {
            g1.setComposite(quarterBlend);
            g1.fill(genPath);
            g1.setComposite(comp);
        }
        else if (renderingType == 37) {
            Paint oldPaint = g1.getPaint();
            BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
            TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
            Graphics2D g2d = img.createGraphics();

            g2d.setColor(rectColor);
            g2d.setComposite(quarterBlend);
            g2d.drawLine(0, 0, 4, 4);
            g2d.drawLine(0, 0, 4, 0);
            g2d.setComposite(comp);
            g1.setPaint(paint);
            g1.fill(genPath);
            g1.setPaint(oldPaint);
            g1.setComposite(quarterBlend);
            g1.draw(genPath);
            g1.setComposite(comp);

        }
    }

    /**
     * Takes precomputed screen polygons. Each bar entry in the data list holds the value, then top
     * y and bottom y in pixels, and null entries are skipped.
     */
    protected void drawInterval(Graphics2D g1, ArrayList<ArrayList> polygonIntervals,
                                int bgColorInt,
                                String arrayId, int index) {
        Color rectColor = new Color(bgColorInt);
        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();
        g1.setPaint(new Color(bgColorInt));

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(401);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else
            design = microArray.getDesign();
        if (design == null) {
            objLogger.fatal("design is null, from StepGram renderer! I can not get the design Type...");
            return;
        }
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();
        // The list holds triples: x points, y points and the bar data of one polygon.
        for (int i = 0; i < polygonIntervals.size(); i += 3) {
            ArrayList<Integer> xpoints = polygonIntervals.get(i);
            ArrayList<Integer> ypoints = polygonIntervals.get(i + 1);

            ArrayList<float[]> dataList = (ArrayList<float[]>) polygonIntervals.get(i + 2);
            int[] xArray = CGHUtil.arrayListToIntArray(xpoints);
            int[] yArray = CGHUtil.arrayListToIntArray(ypoints);
            // This 0.45 alpha stays on the graphics object for the marker bars; the fill at the
            // end restores the composite that was saved at entry.
            g1.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.
                SRC_OVER,
                0.45f));
            genPath.append(new Polygon(xArray, yArray, xArray.length), false);

            // The x of the zero ratio is the limit that keeps bars from crossing into the other
            // half.
            int x = transformValue(0.0).x;

            for (int j = 0; j < dataList.size(); j++) {
                float[] data = (float[]) dataList.get(j);
                if (data == null)
                    continue;

                double value = data[0];
                int height = (int) (data[2] - data[1]);
                if (height < 2)
                    height = 2;

                if ( (showAbrBar()) && aberrationLegendVisible) {
                    int origin = 0;
                    Point orig;

                    if (value > 0.0) {
                        orig= (Point)transformValue(Util.CONSTANTS.MAXLOGFOLD);
                        origin = orig.x;
                        origin -= (2 * abrWidth + index * abrspace);
                        if (origin < x) {
                            origin = x;
                        }

                    }
                    else {

                            orig = (Point)transformValue(
                                -Util.CONSTANTS.MAXLOGFOLD);
                            origin = orig.x;
                            origin += (abrWidth + index * abrspace);
                            if (origin > x) {
                                origin = x;
                            }

                    }

                    g1.fillRect(origin, (int) data[1], abrWidth - 1, height);
                }

            }
        }

        if (renderingType == 36) {
            g1.setComposite(quarterBlend);
            g1.fill(genPath);
            g1.setComposite(comp);
        }
        else if (renderingType == 37) {
            Paint oldPaint = g1.getPaint();
            BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
            TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
            Graphics2D g2d = img.createGraphics();

            g2d.setColor(rectColor);
            g2d.setComposite(quarterBlend);
            g2d.drawLine(0, 0, 4, 4);
            g2d.drawLine(0, 0, 4, 0);
            g2d.setComposite(comp);
            g1.setPaint(paint);
            g1.fill(genPath);
            g1.setPaint(oldPaint);
            g1.setComposite(quarterBlend);
            g1.draw(genPath);
            g1.setComposite(comp);
        }
    }
}
