/*
 * Draws one chromosome's data as a small Swing component and hands nearly all plotting to a
 * ChromosomeDataPane obtained from ChromosomeDataFactory. Each paint first resizes the pane to the
 * component. It then calls refreshImage, which decides whether the pane's cached image must be
 * dropped and rebuilt, and renderImage, which copies that image to the screen. When the pane does
 * not build the image itself, generateImage2 allocates one and fills it through drawLines and
 * drawData, which read the selected experiment, aberration results and display settings from the
 * shared WorkSpace. The static showData flag is shared by every instance, so changing it affects
 * all views at once. In a rotated view the image is built with width and height swapped and is
 * drawn under a -90 degree rotation.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SmallChrDataView extends JComponent {

    private static Logger objLogger = Logger.getLogger(SmallChrDataView.class.getName());
    /**
     * Pane that holds the cached image in its img field, the position-to-pixel mapping and the
     * drawing routines; this component mostly decides when to rebuild that image and how to put it
     * on screen.
     */
    private ChromosomeDataPane chrPane;

    private double allMaxChrpos;
    /**
     * Static and public, so one setting governs every SmallChrDataView; when it is false,
     * recreateImage reports no rebuild and renderImage skips copying the image.
     */
    public static boolean showData = true;
    private boolean oldShowData;
    private boolean selected = false;

    public SmallChrDataView(String fullChrName, String genomeBuild)
            throws CGHException, IncompleteImportException {
        this.chrPane = ChromosomeDataFactory
                .getInstance(fullChrName, genomeBuild);

        // Configures the shared pane for the compact view: its intensity mode is set from its
        // first-intensity setting, the inset is 2 pixels, grid lines are hidden, and the
        // all-chromosome maximum start flag is turned on.
        this.chrPane.setIntensityPane(chrPane.isFirstIntensityPane());
        this.chrPane.setXInset(2);
        oldShowData = !showData;
        this.chrPane.setGraphLinesVisible(false);
        this.chrPane.countAllMaxChrStartFlag(true);
    }

    public void setChrInfo(String fullChrName, String genomeBuild)
            throws CGHException, IncompleteImportException {
        this.chrPane.setChrInfo(fullChrName, genomeBuild);
        // Stores the largest stop position GenomeBuild reports for this chromosome name, then sets
        // the same pane flag that the constructor sets.
        this.allMaxChrpos = GenomeBuild.getAllChrMaxStop(fullChrName);
        this.chrPane.countAllMaxChrStartFlag(true);
    }

    public ChromosomeDataPane getRenderer() {
        return this.chrPane;
    }

    protected void drawCursor(Graphics2D g2d) {

    }

    protected int getAbrbarWidth() {
        return 2;
    }

    protected void plotStats(Graphics2D g2d) {

    }

    protected void drawSelectedRect(Graphics2D g2d, Rectangle2D r) {

    }

    protected boolean showAbrBar() {
        return true;
    }

    protected boolean isDataShown() {
        return SmallChrDataView.showData;
    }

    public boolean recreateImage() {
        // While data is hidden the pane is not asked, so a hidden view never forces its image to
        // be rebuilt.
        if (!SmallChrDataView.showData) {
            return false;
        }
        return this.chrPane.recreateImage();
    }

    public void refreshImage() {
        // Nothing is refreshed while a command runs, so the last cached image is reused unchanged
        // until the command ends.
        if(CGHUtil.getCommandInProgress()){
            return;
        }
        
        // Either the application-wide flag on CGHUIManager or the pane's own check invalidates the
        // cache; setting img to null is what lets generateImage2 allocate and draw a fresh image.
        if (CGHUIManager.getInstance().recreateImage || this.recreateImage()) {
            this.chrPane.img = null;
            objLogger.debug("### recreateImage() Returns [true]");
        }

        // The pane's own generator is tried first; generateImage2 runs only when that generator
        // returns false, and even then it draws only if no image is cached.
        if (!this.chrPane.generateImage1()) {
            generateImage2();
        }
    }

    public void renderImage(Graphics g) {
        BufferedImage img = this.chrPane.img;
        if (img != null) {
            Color oldColor = g.getColor();
            g.setColor(Color.white);
            // Clears the whole component to white before the image is copied and restores the
            // caller's colour afterwards.
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(oldColor);

            if (isDataShown()) {
                WorkSpace workSpace = WorkSpace.getInstance();
                int minPos = (int) this.chrPane.getMinPos();
                int maxPos = (int) this.chrPane.getMaxPos();
                String chromosome = this.chrPane.getChrName();
                Rectangle r = null;
                // Gene-list clipping happens only when the workspace holds Boolean true under this
                // key; a missing key skips the clipping block entirely.
                if (workSpace.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED) != null) {
                    boolean isLoaded = (Boolean) workSpace
                            .get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
                    if (isLoaded) {
                        GeneListInfo[] glArray = (GeneListInfo[]) workSpace
                                .get(CGHWorkspaceKeys.APPLY_GL_INFO_DATA);
                        if (glArray != null) {
                            for (int i = 0; i < glArray.length; i++) {
                                GeneListInfo dglInfo = glArray[i];
                                if (chromosome
                                        .equalsIgnoreCase(PlotUtil
                                                .getChromosomeName(dglInfo.chrNumber))) {
                                    int geneStart = (int) dglInfo.start;
                                    int geneStop = (int) dglInfo.stop;
                                    // Converts the gene's start and stop positions into vertical
                                    // pixel positions along the chromosome; only the y coordinate
                                    // is used, so the value 0.0 has no effect here.
                                    int y1 = this.chrPane.getPoint(0.0,
                                            geneStart).y;
                                    int y2 = this.chrPane.getPoint(0.0,
                                            geneStop).y;
                                    // The caller's clip is saved only at the first matching gene,
                                    // so the final setClip(r) restores the original clip rather
                                    // than a gene band; each later match replaces the band clip
                                    // set by the one before. If no gene matches, r stays null and
                                    // setClip(null) clears the clip.
                                    if (r == null)
                                        r = g.getClipRect(); // saving the current
                                                         // clip
                                    Rectangle clip = new Rectangle(0, y1, getWidth(),
                                            y2 - y1);
                                    // In a rotated view the zero line is drawn in the rotated
                                    // frame and the rotation is then undone. The band clip is set
                                    // while the same kind of rotation is active, and it stays in
                                    // effect after the translate and rotate are reversed.
                                    if (this.chrPane.isViewRotated()) {
                                        ((Graphics2D) g).translate(0,
                                                img.getWidth());
                                        ((Graphics2D) g)
                                                .rotate(-Math
                                                        .toRadians((double) 90));
                                        drawLines((Graphics2D) g);
                                        ((Graphics2D) g).rotate(Math
                                                .toRadians((double) 90));
                                        ((Graphics2D) g).translate(0, -img
                                                .getWidth());

                                        ((Graphics2D) g).translate(0, clip
                                                .getWidth());
                                        ((Graphics2D) g)
                                                .rotate(-Math
                                                        .toRadians((double) 90));

                                        g.setClip(clip);
                                        ((Graphics2D) g).rotate(Math
                                                .toRadians((double) 90));
                                        ((Graphics2D) g).translate(0, -clip
                                                .getWidth());
                                    } else {
                                        // Unrotated, the zero line is drawn across the full height
                                        // before the clip is narrowed to the gene band, so only
                                        // the image pixels inside the band are copied next.
                                        drawLines((Graphics2D) g);
                                        g.setClip(clip);
                                    }
                                } else {
                                    if (!this.chrPane.isRenderingRequiredForChr(
                                            chromosome, glArray)) {

                                    }
                                }
                            }
                        } else {
                            // Gene-list mode is on but no gene data is stored, so the pane sets
                            // the clip itself.
                            this.chrPane.clipTheArea(g);
                        }
                    }
                }

                // Rotated example: a component 100 wide and 400 high holds a 400 by 100 image.
                // Translating by 400 and rotating -90 degrees maps image point (x, y) to screen
                // point (y, 400 - x), so the chromosome runs from bottom to top. The transform is
                // reversed afterwards so later painting is unaffected.
                if (!this.chrPane.isViewRotated()) {
                    // normal view
                    g.drawImage(img, 0, 0, this);
                } else {
                    // rotated view
                    ((Graphics2D) g).translate(0, img.getWidth());
                    ((Graphics2D) g).rotate(-Math.toRadians((double) 90));

                    // When a gene band clip was saved, the image is drawn at x = -1; under the
                    // rotation, image x becomes screen y = 400 - x, so this lands one pixel lower
                    // on screen.
                    if (r != null) {
                        g.drawImage(img, -1, 0, null);
                    } else {
                        g.drawImage(img, 0, 0, null);
                    }
                    ((Graphics2D) g).rotate(Math.toRadians((double) 90));
                    ((Graphics2D) g).translate(0, -img.getWidth());
                }
                g.setClip(r);
            } else {
                g.setColor(new Color(215, 215, 215, 100));
            }
        } else {
            // With no cached image, for example because the component had zero size when
            // generateImage2 ran, the default JComponent painting is used.
            super.paint(g);
        }

    }

    public void paint(Graphics g) {
        // The pane is resized before refreshImage, so an image built in this pass matches the
        // current component size.
        this.chrPane.setSize(this.getSize());
        refreshImage();
        renderImage(g);
    }

    /* create image to hold whole panel */
    public void generateImage2() {
        Dimension size = getSize();
        Experiments exps = WorkSpace.getInstance().getExperiments();

        // An image is built only when none is cached and both dimensions are positive. Width and
        // height are swapped for a rotated view because renderImage draws the image turned by -90
        // degrees.
        if (this.chrPane.img == null && size.getWidth() > 0
                && size.getHeight() > 0) {
            if (!this.chrPane.isViewRotated()) {
                this.chrPane.img = new BufferedImage(
                        (int) size.getWidth(), (int) size.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
            } else {
                this.chrPane.img = new BufferedImage(
                        (int) size.getHeight(), (int) size.getWidth(),
                        BufferedImage.TYPE_INT_ARGB);

            }
            try {
                // The zero line is left out only when the penetrance plot is visible and a
                // selected experiment exists; otherwise it is drawn before, and therefore under,
                // the data.
                if (!this.chrPane.isPentrancePlotVisible()
                        || exps == null
                        || exps.getSelectedExperiment() == null) {
                    drawLines((Graphics2D) this.chrPane.img
                            .getGraphics());
                }
                drawData((Graphics2D) this.chrPane.img
                        .getGraphics());
            } catch (CGHException e) {
                String errorTitle = CGHMessages
                        .getErrorMessage(2);
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
            } catch (IncompleteImportException e) {
                String errorTitle = CGHMessages
                        .getErrorMessage(2);
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /*
     * draws a vertical line at the zero value across the chromosome range
     * 
     */
    protected void drawLines(Graphics2D g2) {
        g2.setColor(Color.gray);
        // transformValue(0.0) gives the x pixel of the zero value, and getPoint at the minimum and
        // maximum positions gives the y span, so the grey line covers the whole shown range.
        Point dataPoint = this.chrPane.transformValue(0.0);
        Point point1 = this.chrPane.getPoint(0.0, this.chrPane.getMinPos());
        Point point2 = this.chrPane.getPoint(0.0, this.chrPane.getMaxPos());
        g2.drawLine(dataPoint.x, point1.y, dataPoint.x, point2.y);
    }

    protected void drawData(Graphics2D g2) throws CGHException,
            IncompleteImportException {
        WorkSpace workSpace = WorkSpace.getInstance();
        Experiments experiments = workSpace.getExperiments();

        // Without experiments or a selected experiment no data is drawn, and the image keeps only
        // what drawLines put there.
        if (experiments == null) {
            return;
        }
        Experiment selectedExperiment = experiments.getSelectedExperiment();
        if (selectedExperiment == null) {
            return;
        }

        if (this.chrPane.isScatterPlotVisible()) {
            String[] dips = selectedExperiment.getDesignsForSelectedArrays();
            String[] cghDips = selectedExperiment
                    .getDesignsForSelectedCGHArrays();
            int cghCount = 0;
            int dipCount = 0;
            // Both counts stay 0 unless both design arrays exist, so a missing array always leads
            // to drawScatterPlot. Example: 3 selected-array designs and 2 CGH designs give 2 - 3 =
            // -1, which is below 0, so drawScatterPlotOld is used.
            if (dips != null && cghDips != null) {
                dipCount = dips.length;
                cghCount = cghDips.length;
            }

            boolean isMultiArray = cghCount - dipCount < 0 ? true : false;

            if (isMultiArray) {
                this.chrPane.drawScatterPlotOld(g2);
            } else {
                this.chrPane.drawScatterPlot(g2);
            }
        }
        if (this.chrPane.isAberrationVisible()) {

            // Marks for individual aberration results are added only when the pane's own
            // aberration plotting returns true.
            if (this.chrPane.plotAberration(g2)) {
                callDrawAbrResult(g2);
            }
        }

        if (this.chrPane.isLohVisible()) {

            this.chrPane.drawLOH(g2);

        }

        if (this.chrPane.isCnvrVisible()) {
            this.chrPane.drawCNVRIntervals(g2);
        }

        // line thickness for the moving average
        int strokeSize = Integer.parseInt(workSpace.get(
                CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
        // A configured width of 0 is raised to 1. Integer.parseInt throws NumberFormatException
        // for a non-integer setting, and this method does not catch it.
        if (strokeSize == 0) {
            strokeSize = 1;
        }
        // The current stroke is kept so it can be restored after the moving average; the cast
        // throws ClassCastException if the graphics is not using a BasicStroke.
        BasicStroke stroke = (BasicStroke) g2.getStroke();
        BasicStroke newStroke = new BasicStroke(strokeSize);

        g2.setStroke(newStroke);
        // draw moving average
        if (this.chrPane.isMovingAvergateVisible()) {
            Stroke oldStroke = g2.getStroke();

            if (this.chrPane.isIntensityPane()) {
                // false : draw normal intensity moving average
                this.chrPane.plotAllMovAvg(g2, false);

            } else {
                // true : draw log ratio moving average
                this.chrPane.plotAllMovAvg(g2, true);
            }
            g2.setStroke(oldStroke);
        }

        // reverting to the original stroke
        g2.setStroke(stroke);

        // Error bars are drawn only while the scatter plot is also visible.
        if (this.chrPane.isLogRatioErrorVisible()
                && this.chrPane.isScatterPlotVisible()) {
            this.chrPane.drawLogRatioError(g2);
        }

        // For expanded chart, draw a layer bound
        if (this.chrPane.getArrayId() != null) {
            g2.setColor(Color.black);
            g2.drawRect(1, 1, this.chrPane.img.getWidth(), this.chrPane.img
                    .getHeight());
        }
    }

    protected void callDrawAbrResult(Graphics2D g) {

        // If(getArrayId() is not null == Expanded)
        // draw the abr marks for the currently expanded chart only
        // else
        // draw the abr for all charts

        WorkSpace workSpace = WorkSpace.getInstance();

        AberrationResult abrResult = null;
        // posIndex is reset here and raised by drawAbrResult for each result it draws, so the
        // results drawn in one pass get lanes 1, 2, 3 and so on.
        this.chrPane.posIndex = 0;

        // A missing results object under ABERRATION_RESULTS causes a NullPointerException when
        // getResults is called.
        ArrayList<?> list = ((AberrationResults) workSpace
                .get(CGHWorkspaceKeys.ABERRATION_RESULTS)).getResults();
        Experiment exp = workSpace.getExperiments().getSelectedExperiment();

        for (int i = 0; i < list.size(); i++) {
            abrResult = (AberrationResult) list.get(i);

            // draw only for the currently expanded chart
            if (this.chrPane.getArrayId() != null) {
                // The "_expanded" suffix is removed from both ids, so an expanded pane matches
                // results stored under either form of the array id.
                String paneArrayId = this.chrPane.getArrayId().replaceAll(
                        "_expanded", "");
                String resultArrayId = abrResult.getArrayID().replaceAll(
                        "_expanded", "");
                if (!paneArrayId.equals(resultArrayId)) {
                    continue;
                }
                
            }
            // Check if the aberration result is selected
            if (abrResult.isSelected()) {
                boolean getColorFromArrayId = false;
                int colorMap = exp.getArrayColor(abrResult.getArrayID());
                // A colour of -1 means no colour is stored for the plain id. The lookup is then
                // retried with "_expanded" appended, and whatever that second lookup returns is
                // used.
                if (colorMap == -1) {
                    // first time, with WHOLE_EXP_LAYER
                    // term "_expanded" is not trimmed
                    String tmpId = abrResult.getArrayID() + "_expanded";
                    colorMap = exp.getArrayColor(tmpId);
                    getColorFromArrayId = true;
                }

                drawAbrResult(g, abrResult, colorMap);
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(
                1131, "plotAberration"));

    }

    protected void drawAbrResult(Graphics2D g, AberrationResult abrResult,
            int colorMap) {
        // Null and not-yet-calculated results return before posIndex is raised, so they take up no
        // lane.
        if (abrResult == null || !abrResult.isAberrationCalculated) {
            objLogger.debug("Aberration result is not set");
            return;
        }
        this.chrPane.posIndex++;
        WorkSpace workSpace = WorkSpace.getInstance();

        // Aberration result consists of
        // calls or score. Need to know what to be drawn.
        String plotType = workSpace.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
        // plotting for all intervals for chrName. If more than one for this
        // chromosome.
        String chrNames[] = abrResult.getDesignInfo().getChrNames();

        // The workspace plot type picks the drawing: "0" or "4" draws z-scores, "1" to "3" draws
        // aberrant intervals, and any other value logs a warning and stops. Only design
        // chromosomes whose names match this pane, ignoring case, are drawn, and their index i
        // selects that chromosome's data.
        for (int i = 0; i < chrNames.length; i++) {
            if (this.chrPane.getChrName().equalsIgnoreCase(chrNames[i])) {
                if (plotType.equals("0")
                        || plotType.equals("4")) {
                    drawZScore(g, abrResult, colorMap, abrResult.getArrayID(),
                            this.chrPane.posIndex, i);
                } else if (plotType.equals("1")
                        || plotType.equals("2")
                        || plotType.equals("3")) {
                    drawInterval(g, abrResult.getAberrantIntervals(i),
                            colorMap, abrResult.getArrayID(),
                            this.chrPane.posIndex);
                } else {
                    objLogger
                            .warn("NO such aberration type defined for rendering: "
                                    + plotType);
                    return;
                }
            }
        }
    }

    protected void drawInterval(Graphics2D g, Interval[] abrIntervals,
            int colorMap, String arrayID, int index) {
        this.chrPane.drawInterval(g, abrIntervals, colorMap, arrayID, index);
    }

    protected void drawZScore(Graphics2D g, AberrationResult abrIntervals,
            int colorMap, String arrayID, int index, int chrIndex) {
        // The bar width is set to 2 before every z-score draw, the same value getAbrbarWidth
        // returns.
        this.chrPane.setAbrBarWidth(2);
        this.chrPane.drawZScore(g, abrIntervals, colorMap, arrayID, index,
                chrIndex);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
