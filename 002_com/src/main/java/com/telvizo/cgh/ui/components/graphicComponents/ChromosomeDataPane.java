/*
 * Plots one chromosome's microarray data into a cached image: positions run down the image's
 * height through getPoint and values across its width through the inherited transformValue. paint
 * calls refreshImage, where recreateImage copies the workspace rendering patterns into the
 * old...RenderingType fields; the image is then discarded and rebuilt by generateImage1 in
 * report-image mode or by generateImage2 otherwise. renderImage copies the image to the screen,
 * turned a quarter turn when the view is rotated, and drawCursor overlays the cursor. The painters
 * share the displayed range, those rendering fields, the arrayId filter, the workspace singleton
 * and the data provider, so recreateImage must run before any of them.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ICustomisedData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.Util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

/**
 * Several members used here are not declared in this class and come from GraphPane or above: img,
 * the BufferedImage that every painter called from generateImage1 and generateImage2 draws into;
 * transformValue, which turns a value into the horizontal pixel; xInset; dashedStroke; and
 * drawLines. Those painters work in image coordinates. Only drawCursor works in screen
 * coordinates, because it runs after renderImage has copied the image onto the component.
 */
public class ChromosomeDataPane extends GraphPane {

    private static final long serialVersionUID = 1L;
    /**
     * Fill colour for negative aberration areas and for left-edge legend bars when not running
     * from the result dialog. PAINT_BLUE plays the same role for positive values.
     */
    private static final Color PAINT_RED = new Color(0xFF, 0x2B, 0x2B);
    private static final Color PAINT_BLUE = new Color(0x42, 0x42, 0xFF);
    /**
     * drawLOH uses this colour for LOH bands when the workspace LOH flag read there is not true.
     */
    private static final Color PAINT_TEAL = new Color(0, 128, 128);
    /** Log4j Logger */
    private static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
    /**
     * Shared WorkSpace singleton. Most drawing decisions below are read from it by numeric key at
     * draw time, so a changed workspace value shows on the next repaint without any call on this
     * pane.
     */
    protected WorkSpace ws = WorkSpace.getInstance();
    /**
     * Start of the centromere in bases, or -1 when the build lookup fails. drawLogRatioError
     * splits its error band at the first probe past this value. With -1 every probe is past it, so
     * the first shape stays empty and the whole band goes into the second one.
     */
    private double centStart;
    protected boolean scatterPlotVisible = true;
    private boolean aberrationVisible = true;
    private boolean aberrationLegendVisible = true;
    private boolean ascnVisible = true;
    private boolean lohVisible = true;
    private boolean logRatioErrorVisible = true;
    private String chrName;
    private String buildName;
    /**
     * Displayed region in bases. getPoint maps minPos to pixel row 0, and maxPos to the bottom row
     * unless whole-length mode widens the span (see getPosLength).
     */
    private double minPos;
    private double maxPos;
    /**
     * Source-over blend at 60% opacity, used for the filled and hatched aberration areas.
     * tenthBlend is 15% and is used for the log-ratio error band.
     */
    private AlphaComposite quarterBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.60);
    private AlphaComposite tenthBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.15);
    /**
     * When true, the image is created with width and height swapped and renderImage rotates it a
     * quarter turn. The chromosome axis is always the image's height, so on screen it then runs
     * horizontally.
     */
    private boolean viewRotated = false;
    private String arrayId;
    private boolean pentrancePlotVisible = false;
    private boolean graphLinesVisible = true;
    /**
     * Codes returned by getRenderingPatternValue and compared by renderPoints, drawScatterPlotOld,
     * drawZScore, drawInterval and plotAllMovAvg. Only their distinctness matters. Point shapes,
     * line styles and area styles share one int space. DO_NOT_SHOW matches no drawing branch, so a
     * preference label that maps to it draws nothing in that slot.
     */
    private final int CIRCLE = 7;
    private final int RECTANGLE = 8;
    private final int COLOR_FILLED_RECTANGLE = 9;
    private final int FILLED_CIRCLE = 10;
    private final int CROSS = 11;
    private final int PLUS = 12;
    private final int CONTINUOUS = 23;
    private final int DASHED = 24;
    private final int DOTTED = 25;
    private final int FILLED_AREA = 36;
    private final int LEFT_HATCHED_AREA = 37;
    private final int RIGHT_HATCHED_AREA = 32;
    private final int DO_NOT_SHOW = 40;
    /**
     * Rendering codes per design kind and per plotted quantity. updateState writes all of them
     * together on every recreateImage call. Until then they hold 0, which is none of the rendering
     * codes.
     */
    private int oldScatterPlotCGHRenderingType;
    private int oldScatterPlotCH3RenderingType;
    private int oldGreenCGHRenderingType;
    private int oldRedCGHRenderingType;
    private int oldMovAvgCGHRenderingType;
    private int oldMovAvgCH3RenderingType;
    private int oldAberrationCGHRenderingType;
    private int oldScatterPlotExpressionRenderingType;
    private int oldGreenExpressionRenderingType;
    private int oldRedExpressionRenderingType;
    private int oldMovAvgExpressionRenderingType;
    private int oldAberrationExpressionRenderingType;
    private int oldScatterPlotOtherRenderingType;
    private int oldGreenOtherRenderingType;
    private int oldRedOtherRenderingType;
    private int oldMovAvgOtherRenderingType;
    private int oldAberrationOtherRenderingType;
    /**
     * Copy of the moving-average flag at workspace key 30278. recreateImage refreshes it whenever
     * that key holds a value.
     */
    private boolean oldMovAvgMethylation;
    private int oldScatterPlotCGH_SNPRenderingType;
    private int oldGreenCGH_SNPRenderingType;
    private int oldRedCGH_SNPRenderingType;
    private int oldAberrationCGH_SNPRenderingType;
    private int oldAscnCGH_SNPRenderingType;
    /**
     * Running count of arrays, used by callDrawAbrResult. It is reset to 0 at the start of each
     * pass and passed on as arrayIndex, so each array's legend bar is stepped one bar width
     * further than the previous array's, across all designs.
     */
    protected int posIndex = 0;
    /**
     * Tooltip initial delay saved when the pointer enters and put back when it leaves. It is 0
     * until the first entry, and a saved value of 0 is not put back.
     */
    private int tooltipDelay;
    /**
     * Gates the legend bars that drawZScore and drawInterval draw beside aberrations, together
     * with aberrationLegendVisible.
     */
    private boolean isShowAbrBar = true;
    /**
     * Pixel thickness of each legend bar, and also the step between the bars of successive arrays.
     */
    private int aberrationWidth = 3;
    /**
     * Starting point size, parsed from workspace key 117, or 3 when that key is absent.
     * getPointSize overwrites it on every call and uses its own default of 6.
     */
    private Double pointSize = ws.get(117) == null ? 3d
        : Double.parseDouble(ws.get(117).toString());
    private boolean isGenomeView = false;
    /**
     * Source of the designs, arrays, values and intervals for every painter. The record
     * constructor hands it the record; the arrayId constructor does not.
     */
    protected ChromosomePaneDataProvider dataProvider = new DefalutDataPrvoider();
    /**
     * Static, so the flag is shared by every pane. callDrawAbrResult sets it for each design
     * before drawing that design's intervals, and drawInterval reads it.
     */
    private static boolean isSNP = false;
    /**
     * Colour for outlining the aberration bar under the cursor, picked in drawInterval. Because it
     * is a field, it keeps the value chosen for the last interval that contained the cursor.
     */
    private Color intervelHighlightColor = null;
    /**
     * Replicate setting taken from the record's normalization. It is passed to every design data
     * query below.
     */
    private boolean isReplicateOn = false;
    private com.telvizo.cgh.dal.entity.Record record;
    /**
     * When true, getPosLength measures from minPos to the largest chromosome stop of the whole
     * build instead of to maxPos, which shrinks this chromosome's share of the image height.
     * countAllMaxChrStartFlag sets it.
     */
    private boolean mToCountWholeLength;
    /**
     * Largest chromosome stop across the build, or 0 when the lookup failed. getPosLength retries
     * the lookup while this is 0.
     */
    double allMaxChrPos;
    /**
     * Codes for the type argument of renderPoints, which choose the rendering field each point set
     * uses. Both callers in this class pass LOG_RATIO.
     */
    int LOG_RATIO = 0, GREEN_INTENSITY = 1, RED_INTENSITY = 2, ASCN_VALUE = 3;
    /**
     * Switches getPointSize from workspace key 117 to the gene-view scatter point key.
     */
    protected boolean fixedPointSize = false;

    /**
     * Scale Types
     */
    public static enum ScaleType {
        DEFAULT_LOG_SCALE,
        DEFAULT_LINEAR_SCALE,
        SCALE_LOG_0to8,
        SCALE_LINEAR_8,
        SCALE_LINEAR_100to100000
    }

    /**
     * Requires a non-null record, because it reads the record's normalization and hands the record
     * to the data provider. While the pointer is over this pane, the mouse listener sets the
     * application-wide ToolTipManager's initial delay to 0 so tooltips appear at once. On exit it
     * puts the saved delay back.
     */
    public ChromosomeDataPane(String buildName, String chrName, com.telvizo.cgh.dal.entity.Record record) throws CGHException, IncompleteImportException {
        this.record = record;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (tooltipDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
                }
            }
        });

        setChrInfo(buildName, chrName);
        isReplicateOn = record.getRecordNormalization().isReplicateOn();
        dataProvider.setRecord(record);
    }

    /**
     * Constructor
     * Get the chr min max start stop from genome build.
     * 
     * @param buildName name of the genome build.
     * @param chrName name of the chromosome.
     * @param arrayId id of the selected array.
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public ChromosomeDataPane(String buildName, String chrName, String arrayId) throws CGHException, IncompleteImportException {

        // Leaves record null, so drawData draws nothing for such a pane. It keeps arrayId, so the
        // scatter, error-band and LOH painters skip every array whose getId differs. The data
        // provider is not given a record here.
        this.arrayId = arrayId;
        setChrInfo(buildName, chrName);
    }

    /**
     * Sets the chromosome using the min start and max stop of the genome build.
     * 
     * @param buildName
     * @param chrName
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public void setChrInfo(String buildName, String chrName) 
    throws CGHException, IncompleteImportException {

        // The build lookup returns this chromosome's smallest start and largest stop. Element 0
        // becomes minPos and element 1 becomes maxPos, so a pane set up this way shows the whole
        // chromosome.
        double[] chr_MinStart_MaxStop = GenomeBuild.getChr_MinStart_MaxStop(buildName, chrName);

        setChrInfo(buildName, chrName, chr_MinStart_MaxStop[0], chr_MinStart_MaxStop[1]);
        calculateMaxLengthByGenomeBuild();
    }

    /**
     * Sets an explicit displayed range, for example a zoomed region. buildName and chrName are
     * assigned before calculateCentromerePositions and calculateMaxLengthByGenomeBuild, because
     * both look up the build through these fields. The image is not rebuilt here; the new range
     * shows once refreshImage runs.
     */
    public void setChrInfo(String buildName, String chrName, double minPos, double maxPos) {

        this.minPos = minPos;
        this.maxPos = maxPos;
        this.buildName = buildName;
        this.chrName = chrName;
        calculateCentromerePositions();
        calculateMaxLengthByGenomeBuild();
    }

    /**
     * Calculates the position of the centromere within the given chromosome data.
     */
    private void calculateCentromerePositions() {
        // centStart is set to -1 first, so a failed lookup leaves -1 rather than the value from a
        // previous chromosome. The failure is only logged.
        try {
            centStart = -1;
            centStart = GenomeBuild.getGenomeBuild(buildName, chrName).getCentStart();  
        } catch (CGHException | IncompleteImportException e) {
          objLogger.fatal(new CGHException(e));
        }
    }

    /**
     * The actions performed when the user clicks somewhere in the aberration panel
     * 
     * @param p the point where the user has clicked.
     */
    public void clickedPoint(Point p) {
        try {
            // Turns the click from pixels back into a base position, the inverse of getPoint's row
            // mapping. Example: a span of 1,000,000 on an image 500 pixels high with a click at y
            // 125 gives 250,000; with minPos 2,000,000 the cursor goes to 2,250,000. An image must
            // already exist.
            double pos = getPosLength() * p.getY() / img.getHeight();

            if (isViewRotated()) {

                // In the rotated view the chromosome runs horizontally, so the click's x is used.
                // img.getHeight is still the right divisor, because the rotated image's height
                // equals the component's width.
                pos = getPosLength() * p.getX() / img.getHeight();
            }

            double cursorPos = pos + getMinPos();
            // The cursor position must not go beyond the displayed region or the chromosome end.
            double chrMaxStop = GenomeBuild.getChrMaxStop(buildName, chrName);
            // A position past maxPos or past the chromosome's end is moved to the chromosome's
            // end, not to maxPos. Example: with maxPos 3,000,000 and an end of 5,000,000, a click
            // at 3,100,000 sets the cursor to 5,000,000. Negative positions become 0.
            if((cursorPos > getMaxPos()) || (cursorPos > chrMaxStop)) {
                cursorPos = chrMaxStop;
            } else if (cursorPos < 0) {           
                cursorPos = 0;
            }
            // Only the workspace cursor changes here. drawCursor reads it on the next paint, and
            // this method does not repaint.
            ws.setCursorPosition(cursorPos);
        } catch (CGHException e) {
            objLogger.fatal(e);
        } catch (IncompleteImportException e) {
            objLogger.fatal(e.toString());            
        }

    }

    /**
     * Set flag for setting max length of chromosome. 
     * 
     * @param toCountWholeLength. 
     */
    public void countAllMaxChrStartFlag(boolean toCountWholeLength) {
        // Takes effect on the next getPosLength call. Every getPoint uses that call, so data,
        // cursor and click mapping switch scale together once the image is rebuilt.
        mToCountWholeLength = toCountWholeLength;
    }

    /**
     * Caches the largest chromosome stop of the whole build for the whole-length scale. Any
     * exception leaves 0, which getPosLength treats as not yet known.
     */
    private void calculateMaxLengthByGenomeBuild() {
        try {
            allMaxChrPos = GenomeBuild.getAllChrMaxStop(buildName);
        } catch (Exception e) {
            allMaxChrPos = 0;
        }
    }

    /**
     * Span in bases that maps onto the full image height, and the divisor in getPoint and
     * clickedPoint. Example: minPos 0 and maxPos 50,000,000 give 50,000,000. In whole-length mode,
     * with a genome-wide largest stop of 250,000,000, the same pane gets 250,000,000, so the
     * chromosome fills a fifth of the height.
     */
    protected double getPosLength() {
        if (!mToCountWholeLength) {
            return (getMaxPos() - getMinPos());
        } else {
            if (allMaxChrPos == 0) {
                try {
                    allMaxChrPos = GenomeBuild.getAllChrMaxStop(buildName);
                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
            return allMaxChrPos - getMinPos();
        }
    }

    /**
     * Calculate the corresponding pixel point
     * 
     * @param logarithmical ratio of the pixel point (x)
     * @param the chr position of the pixel point (y)
     * @return the calculate point
     */
    protected Point getPoint(double x, double y) {
        // Uses the workspace data type; see getDataType.
        return getPoint(x, y, getDataType());
      }

    /**
     * returns data type.
     * 
     * @return
     */
    private Util.DATATYPE getDataType() {
        // Reads workspace key 13 as a DATATYPE and falls back to ratio when the key is absent. The
        // cast assumes that any stored object is of that enum type.
        Util.DATATYPE type = Util.DATATYPE.ratio;
        Util.DATATYPE workspaceTye = (Util.DATATYPE) ws.get(13);

        if (workspaceTye != null) {
            type = workspaceTye;
        }

        return type;
    }

    /**
     * Calculate the corresponding pixel point with given data type.
     * 
     * @param logarithmical ratio of the pixel point (x)
     * @param the chr position of the pixel point (y)
     * @param data type.
     * @return the calculate point
     */
    protected Point getPoint(double x, double y, Util.DATATYPE dataType) {
        if (img == null) {
          return new Point(0, 0);
        }

        // The horizontal coordinate and the Point object itself come from the inherited
        // transformValue applied to the value x.
        Point p = transformValue(x);
        // The row is proportional to the position's offset from minPos, truncated to an int.
        // Example: height 600, minPos 1,000,000, span 3,000,000 and position 2,500,000 give 600 ×
        // 1,500,000 / 3,000,000 = 300. Positions outside the range give rows outside 0..height,
        // which fall off the image.
        p.y = (int) (img.getHeight() * (y - getMinPos()) / getPosLength());

        return p;
    }

    public String getBuildName() {

        return buildName;
    }

    public String getChrName() {

        return chrName;
    }

    /**
     * Refreshes the image unless a command is in progress.
     */
    private void callRefreshImage() {
        // if all-in-one report is being created from cyto report then enable image generation.
        Object isCreateAll= ws.get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
        boolean isCGHReportCreated = false;
        if (isCreateAll != null && ((Boolean) isCreateAll).booleanValue()) {
            isCGHReportCreated = true;  
        }

        // While CGHUtil reports a command in progress, paint reuses the last image instead of
        // rebuilding it. A true cyto report image flag forces the rebuild anyway. When that flag
        // is present it must be a Boolean.
        if (!CGHUtil.getCommandInProgress() || isCGHReportCreated == true) {  
            refreshImage();
        }
    }

    /**
     * Clears the whole component to white before copying the image, so areas the image does not
     * cover do not keep old pixels. Without an image it falls back to the superclass paint.
     * Children are painted last so they sit above the plot.
     */
    private void renderImage(Graphics graphics) {
        if (img != null) { 
            Color oldColor = graphics.getColor();
            graphics.setColor(Color.white);
            graphics.fillRect(0,0,this.getWidth(),this.getHeight());
            graphics.setColor(oldColor); 
            if (!isViewRotated()) {  
                graphics.drawImage(img, 0, 0, this); }
            else {
                ((Graphics2D) graphics).translate(0, img.getWidth());
                ((Graphics2D) graphics).rotate(-Math.toRadians(90));
                // With image width W, the translation and rotation put image pixel (x, y) at
                // screen (y, W − x). The chromosome axis therefore becomes horizontal and larger
                // values appear higher up. The two transforms are undone in reverse order, so
                // drawCursor works in plain screen coordinates.
                graphics.drawImage(img, 0, 0, null);
                ((Graphics2D) graphics).rotate(Math.toRadians(90));
                ((Graphics2D) graphics).translate(0, -img.getWidth());
            }
        } else {
          super.paint(graphics);
        }
        super.paintChildren(graphics);
    }

    /**
     * Skips the overlay when there is no image, because the cursor rows are scaled by the image
     * height and drawCursor(Graphics2D) reads img directly.
     */
    private void drawCursor(Graphics graphics) {
        if (img != null) {
          drawCursor((Graphics2D) graphics);
        }
    }

    /**
     * Order matters: rebuild, then copy to the screen, then draw the cursor. Because the cursor
     * goes straight onto the screen graphics, it is never part of img or of the image getImage
     * returns.
     */
    @Override
    public void paint(Graphics graphics) {
        callRefreshImage();
        renderImage(graphics);
        drawCursor(graphics);
    }

    /**
     * Refresh the rendered image.
     */
    public void refreshImage() {

        // recreateImage as written here returns true, so img is dropped and the whole image is
        // redrawn on every refresh. generateImage2 runs only when generateImage1 reports that
        // report-image mode is off.
        if (recreateImage()) {
          img = null;
        }
        if (!generateImage1()) {
          generateImage2();
        }
    }

    /**
     * Renders the image if preference value set to true.
     * 
     * @return true/false.
     */
    public boolean generateImage1() {
        // Report-image mode is on when workspace key 30266 holds true. In that mode the image is
        // filled with custom data first and the axis lines are drawn on top. True is returned even
        // when the pane has zero size and no image was made, so generateImage2 is not tried.
        Dimension size = this.getSize();
        Object isGenerateCytoReportImage = ws.get(30266);
        boolean isCreateAll = false;

        if (isGenerateCytoReportImage != null && ((Boolean) isGenerateCytoReportImage)) {
            isCreateAll = true;
        }

        if (isCreateAll) {

            if (img == null && size.getWidth() > 0 && size.getHeight() > 0) {
                // The image's height always runs along the chromosome, so for a rotated view the
                // component's width and height are swapped when the image is allocated.
                if (!isViewRotated()) {
                    img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
                } else {

                    img = new BufferedImage((int) size.getHeight(), (int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);
                }
                drawCustomData((Graphics2D) img.getGraphics());
                if (isGraphLinesVisible()) {
                    drawLines((Graphics2D) img.getGraphics());
                } else {
                    drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private void generateImage2() {
        Dimension size = this.getSize();

        // Does nothing while an image exists or while the pane has no size. In the usual flow
        // refreshImage has just cleared img, so only a zero size stops it.
        if (img == null && size.getWidth() > 0 && size.getHeight() > 0) {
            if (!isViewRotated()) {
                img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
            } else {
                img = new BufferedImage((int) size.getHeight(), (int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);
            }
            try {
                // Axis lines are left out while the penetrance plot is visible. Data is drawn
                // after the lines so the points sit on top of them.
                if (!isPentrancePlotVisible()) {
                    if (isGraphLinesVisible()) {
                        drawLines((Graphics2D) img.getGraphics());
                    } else {
                        drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
                    }
                }
                /**
                 * When the MSV is Zoomed in then the Int Panel data is correct but not for the background panes(CN_GN panes)
                 * So setting this flag false before drawing the data.
                 */
                WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_FROM_GENOME_VIEW_OF_MSV, false);
                drawData((Graphics2D) img.getGraphics());
            } catch (Exception e) {
                    // Any exception while drawing is shown in an error dialog. img has already
                    // been assigned, so the pane keeps and shows whatever was drawn before the
                    // failure.
                    String strErrorTitle = CGHMessages.getErrorMessage(2);
                    CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(), e.getMessage(),strErrorTitle,0);
            }
        }
    }
    

    /**
     * Draws only the zero-value axis: a gray line at the column of value 0, from the row of minPos
     * to the row of maxPos.
     */
    private void drawLinesWithoutGraphLines(Graphics2D g) {
        g.setColor(Color.gray);
        Point epvPoint = this.transformValue(0);
        Point p1 = getPoint(0, getMinPos());
        Point p2 = getPoint(0, getMaxPos());
        g.drawLine(epvPoint.x, p1.y, epvPoint.x, p2.y);
    }

    /**
     * Reads the rendering patterns from the preferences and stores them; always returns true.
     */
    protected boolean recreateImage() {
        // The preference table at workspace key 126 must be present and must hold entries under
        // the message texts for keys 6061, 30858 and 31630, because those entries are used without
        // null checks. The Expression and Other type entries are optional.
        Hashtable<String,RenderingPattern> preferenceData = (Hashtable<String, RenderingPattern>) ws
            .get(126);
        RenderingPattern cghRenderingPattern = preferenceData.get(CGHMessages.getMessage(6061));
        RenderingPattern expressionRenderingPattern = preferenceData.get("Expression");
        RenderingPattern otherRenderingPattern = preferenceData.get("Other type");
        RenderingPattern ch3RenderingPattern = preferenceData.get(CGHMessages.getMessage(30858));
        RenderingPattern cgh_snpRenderingPattern = preferenceData.get(CGHMessages.getMessage(31630));
        // The expression and other fields are copied first. When their entries are missing,
        // updateState then writes back the previous values rather than zeros.
        int _oldScatterPlotExpressionRenderingType = oldScatterPlotExpressionRenderingType;
        int _oldGreenExpressionRenderingType = oldGreenExpressionRenderingType;
        int _oldRedExpressionRenderingType = oldRedExpressionRenderingType;
        int _oldMovAvgExpressionRenderingType = oldMovAvgExpressionRenderingType;
        int _oldAberrationExpressionRenderingType = oldAberrationExpressionRenderingType;
        int _oldScatterPlotOtherRenderingType = oldScatterPlotOtherRenderingType;
        int _oldGreenOtherRenderingType = oldGreenOtherRenderingType;
        int _oldRedOtherRenderingType = oldRedOtherRenderingType;
        int _oldMovAvgOtherRenderingType = oldMovAvgOtherRenderingType;
        int _oldAberrationOtherRenderingType = oldAberrationOtherRenderingType;
        int _oldScatterPlotCGH_SNPRenderingType = getRenderingPatternValue(cgh_snpRenderingPattern.getScatterPlotPattern());
        int _oldGreenCGH_SNPRenderingType = getRenderingPatternValue(cgh_snpRenderingPattern.getGreenIntensityPattern());
        int _oldRedCGH_SNPRenderingType = getRenderingPatternValue(cgh_snpRenderingPattern.getRedIntensityPattern());
        int _oldAberrationCGH_SNPRenderingType = getRenderingPatternValue(cgh_snpRenderingPattern.getAberrationPattern());
        int _oldMovAscnCGH_SNPType = getRenderingPatternValue(cgh_snpRenderingPattern.getAscnPattern());
        int _oldScatterPlotCH3RenderingType = getRenderingPatternValue(ch3RenderingPattern.getScatterPlotPattern());
        int _oldMovAvgCH3RenderingType = getRenderingPatternValue(ch3RenderingPattern.getMovingAveragePattern());
        int _oldScatterPlotCGHRenderingType = getRenderingPatternValue(cghRenderingPattern.getScatterPlotPattern());
        int _oldGreenCGHRenderingType = getRenderingPatternValue(cghRenderingPattern.getGreenIntensityPattern()); 
        int _oldRedCGHRenderingType = getRenderingPatternValue(cghRenderingPattern.getRedIntensityPattern()); 
        int _oldMovAvgCGHRenderingType = getRenderingPatternValue(cghRenderingPattern.getMovingAveragePattern());
        int _oldAberrationCGHRenderingType = getRenderingPatternValue(cghRenderingPattern.getAberrationPattern());

        if (expressionRenderingPattern != null) {
            _oldScatterPlotExpressionRenderingType = getRenderingPatternValue(expressionRenderingPattern.getScatterPlotPattern());
            _oldGreenExpressionRenderingType = getRenderingPatternValue(expressionRenderingPattern.getGreenIntensityPattern());
            _oldRedExpressionRenderingType = getRenderingPatternValue(expressionRenderingPattern.getRedIntensityPattern());
            _oldMovAvgExpressionRenderingType = getRenderingPatternValue(expressionRenderingPattern.getMovingAveragePattern());
            _oldAberrationExpressionRenderingType = getRenderingPatternValue(expressionRenderingPattern.getAberrationPattern());
        }

        if (otherRenderingPattern != null) {
            _oldScatterPlotOtherRenderingType = getRenderingPatternValue(otherRenderingPattern.getScatterPlotPattern());
            _oldGreenOtherRenderingType = getRenderingPatternValue(otherRenderingPattern.getGreenIntensityPattern());
            _oldRedOtherRenderingType = getRenderingPatternValue(otherRenderingPattern.getRedIntensityPattern());
            _oldMovAvgOtherRenderingType = getRenderingPatternValue(otherRenderingPattern.getMovingAveragePattern());
            _oldAberrationOtherRenderingType = getRenderingPatternValue(otherRenderingPattern.getAberrationPattern());

        }
        // Only a non-null flag replaces the stored copy.
        Boolean isMovAvg = (Boolean) ws.get(30278);

        if (isMovAvg != null && isMovAvg != oldMovAvgMethylation) {
            oldMovAvgMethylation = isMovAvg;
        }
        // The argument order must match updateState's parameters exactly. In the other-type group
        // red comes before green, unlike the other groups, and the parameters are declared in that
        // same order. Reordering one side alone would swap the red and green styles.
        updateState(_oldScatterPlotCGHRenderingType, _oldGreenCGHRenderingType, _oldRedCGHRenderingType, _oldMovAvgCGHRenderingType,_oldAberrationCGHRenderingType,
        _oldScatterPlotExpressionRenderingType, _oldGreenExpressionRenderingType, _oldRedExpressionRenderingType,
        _oldMovAvgExpressionRenderingType,_oldAberrationExpressionRenderingType, _oldScatterPlotOtherRenderingType, _oldRedOtherRenderingType,
        _oldGreenOtherRenderingType, _oldMovAvgOtherRenderingType, _oldAberrationOtherRenderingType, _oldScatterPlotCH3RenderingType, _oldMovAvgCH3RenderingType,
        _oldScatterPlotCGH_SNPRenderingType,_oldGreenCGH_SNPRenderingType,_oldRedCGH_SNPRenderingType,_oldAberrationCGH_SNPRenderingType,_oldMovAscnCGH_SNPType);
        return true;
    }

    /**
     * Maps a preference label to a rendering code by comparing it with message texts, in a single
     * chain of twelve tests. Any label can therefore map to any code, whichever slot it came from.
     * A label matching none of the texts gives DO_NOT_SHOW. The pattern must not be null, because
     * equals is called on it.
     */
    private int getRenderingPatternValue(String pattern) {
        if (pattern.equals(CGHMessages.getMessage(6249))) {
            return FILLED_CIRCLE;
        }
        if (pattern.equals(CGHMessages.getMessage(6250))) {
            return PLUS;
        }
        if (pattern.equals(CGHMessages.getMessage(6251))) {
            return CROSS;
        }
        if (pattern.equals(CGHMessages.getMessage(30940))) {
            return CIRCLE;
        }
        if (pattern.equals(CGHMessages.getMessage(30941))) {
            return RECTANGLE;
        }
        if (pattern.equals(CGHMessages.getMessage(30942))) {
            return COLOR_FILLED_RECTANGLE;
        }

        if (pattern.equals(CGHMessages.getMessage(6252))) {
            return CONTINUOUS;
        }

        if (pattern.equals(CGHMessages.getMessage(6253))) {
            return DASHED;
        }

        if (pattern.equals(CGHMessages.getMessage(6254))) {
            return DOTTED;
        }

        if (pattern.equals(CGHMessages.getMessage(6255))) {
            return FILLED_AREA;
        }
        if (pattern.equals(CGHMessages.getMessage(6256))) {
            return RIGHT_HATCHED_AREA;
        }
        if (pattern.equals(CGHMessages.getMessage(6257))) {
            return LEFT_HATCHED_AREA;
        }
        return DO_NOT_SHOW;

    }

    /**
     * Stores the rendering pattern types for the CGH, expression, other, CH3 and CGH+SNP designs.
     */
    private void updateState(int oldScatterPlotCGHRenderingType, int oldGreenCGHRenderingType, int oldRedCGHRenderingType, int oldMovAvgCGHRenderingType, int oldAberrationCGHRenderingType,
                             int _oldScatterPlotExpressionRenderingType, int _oldGreenExpressionRenderingType, int _oldRedExpressionRenderingType,
                             int _oldMovAvgExpressionRenderingType, int _oldAberrationExpressionRenderingType, int _oldScatterPlotOtherRenderingType,
                             int _oldRedOtherRenderingType, int _oldGreenOtherRenderingType, int _oldMovAvgOtherRenderingType, int _oldAberrationOtherRenderingType,
                             int _oldScatterPlotCH3RenderingType, int _oldMovAvgCH3RenderingType,int cgh_SNPScatterRenderingType, int cgh_SNPGreenRenderingType, int cgh_SNPRedRenderingType, int cgh_SNPAberrationRenderingType,
                             int cgh_SNPAscnRenderingType) {
        // CGH
        this.oldScatterPlotCGHRenderingType = oldScatterPlotCGHRenderingType;
        // Plain assignment with no checks: each code is stored as given and nothing is redrawn
        // here.
        this.oldScatterPlotExpressionRenderingType = _oldScatterPlotExpressionRenderingType;
        this.oldScatterPlotOtherRenderingType = _oldScatterPlotOtherRenderingType;
        this.oldGreenCGHRenderingType = oldGreenCGHRenderingType;
        this.oldGreenExpressionRenderingType = _oldGreenExpressionRenderingType;
        this.oldGreenOtherRenderingType = _oldGreenOtherRenderingType;
        this.oldRedCGHRenderingType = oldRedCGHRenderingType;
        this.oldRedExpressionRenderingType = _oldRedExpressionRenderingType;
        this.oldRedOtherRenderingType = _oldRedOtherRenderingType;
        this.oldMovAvgCGHRenderingType = oldMovAvgCGHRenderingType;
        this.oldMovAvgCH3RenderingType = _oldMovAvgCH3RenderingType;
        this.oldMovAvgExpressionRenderingType = _oldMovAvgExpressionRenderingType;
        this.oldMovAvgOtherRenderingType = _oldMovAvgOtherRenderingType;
        this.oldAberrationCGHRenderingType = oldAberrationCGHRenderingType;
        this.oldAberrationExpressionRenderingType = _oldAberrationExpressionRenderingType;
        this.oldAberrationOtherRenderingType = _oldAberrationOtherRenderingType;
        this.oldScatterPlotCGH_SNPRenderingType = cgh_SNPScatterRenderingType;
        this.oldGreenCGH_SNPRenderingType = cgh_SNPGreenRenderingType;
        this.oldRedCGH_SNPRenderingType = cgh_SNPRedRenderingType;
        this.oldAberrationCGH_SNPRenderingType = cgh_SNPAberrationRenderingType;
        this.oldAscnCGH_SNPRenderingType = cgh_SNPAscnRenderingType;
        this.oldScatterPlotCH3RenderingType = _oldScatterPlotCH3RenderingType;

    }

    /**
     * Draw the data with Graphics2D
     * 
     * @param g
     */
    protected void drawData(Graphics2D g) {
        objLogger.debug("ChromosomeDataPane : drawData() called");
        // Draws only the workspace custom data set, and only when the pane was built with a record
        // and the scatter plot is visible. Panes built with an arrayId have a null record, so they
        // show just the axis lines.
        if (record != null) {
            if (isScatterPlotVisible()) {
                drawCustomData(g);
            }
        }
    }

    /**
     * Render the highlighted position, according to the current position index (on one chromosome)
     * 
     * @param g the graphics to draw with
     */
    protected void drawCursor(Graphics2D g) {
        // The dashed rectangle spans refSeqPosLength centred on the cursor. With the cursor at
        // 5,000,000 and a length of 200,000 it covers 4,900,000 to 5,100,000. The cursor line is
        // drawn one row above its computed row.
        double cursorPos = ws.getCursorPosition();
        double refSeqPosLength = ws.getRefSeqPosLength();
        double start = cursorPos - refSeqPosLength / 2;
        double stop = cursorPos + refSeqPosLength / 2;
        Point cursor = getPoint(0, cursorPos);
        Point startPoint = getPoint(0, start);
        Point stopPoint = getPoint(0, stop);
        Rectangle2D rect1 = new Rectangle2D.Double();

        g.setPaint(Color.blue);

        if (!isViewRotated()) {
            // When the cursor maps to row 1 or above the top, the line is pinned to row 1 and the
            // rectangle starts at -1, so both stay visible at the edge. The rectangle is inset 4
            // pixels from each side.
            if (cursor.y > 1) {
                g.drawLine(0, cursor.y - 1, img.getWidth(), cursor.y - 1);
                rect1.setFrameFromDiagonal(4, ((double) (startPoint.y) - 1), img.getWidth() - 4, ((double) (stopPoint.y) - 1));
            } else {
                g.drawLine(0, +1, img.getWidth(), 1);
                rect1.setFrameFromDiagonal(4, -1d, img.getWidth() - 4, (double) stopPoint.y);
            }

        } else {
            // The rotated view is drawn on the unrotated screen, so rows become columns. The
            // on-screen height equals img.getWidth(), which is why that value is used as the line
            // length.
            if (cursor.y > 1) {
                g.drawLine(cursor.y - 1, 0, cursor.y - 1, img.getWidth());
                rect1.setFrameFromDiagonal(((double) (startPoint.y) - 1), 4, ((double) (stopPoint.y) - 1), img.getWidth() - 4);
            } else {
                g.drawLine(1, 0, 1, img.getWidth());
                rect1.setFrameFromDiagonal(-1d, 4, (double) stopPoint.y, img.getWidth() - 4);
            }
        }
        drawSelectedRect(g, rect1);

    }

    /**
     * Plots all moving averages.
     * 
     * @param g
     * @param isPreferenceChanged
     */
    protected void plotAllMovAvg(Graphics2D g, boolean isPreferenceChanged) {
        // if none of the array is selected, do not draw anything.
        if (!dataProvider.isAnyResultSelected()) {
            return;
        }

        // The stroke width comes from workspace key 203 when the preferences changed. When they
        // did not change and the moving-average flag at key 30278 is on, it comes from key 30284.
        // With no change and the flag off, nothing happens.
        int mvgAvgWidthCGH = Integer.parseInt(ws.get(203).toString());
        Boolean isMovAvg = (Boolean) ws.get(30278);
        int _oldMovAvgToAll;

        if (!isPreferenceChanged && !isMovAvg) {
            return;
        } else if (!isPreferenceChanged && isMovAvg) {
            _oldMovAvgToAll = Integer.parseInt(ws.get(30284).toString());
        } else {
            _oldMovAvgToAll = mvgAvgWidthCGH;
        }


        Stroke oldstoke = g.getStroke();
        // The stroke named continuousStroke is a 10-on, 2-off dash and serves DASHED, and
        // dottedStroke is 1-on, 1-off. CONTINUOUS reuses the graphics' current stroke. Any other
        // code leaves that design type's stroke null, so it is not applied.
        BasicStroke continuousStroke = new BasicStroke(_oldMovAvgToAll, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0F, new float[]{10, 2}, 0F);
        BasicStroke dottedStroke = new BasicStroke(_oldMovAvgToAll, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0F, new float[]{1, 1}, 0F);

        Stroke _oldMovAvgToAllCGH = null;
        Stroke CH3MovAvgStroke = null;
        Stroke expressionRatioMovAvgStroke = null;
        Stroke otherMovAvgStroke = null;

        if (oldMovAvgCGHRenderingType == DOTTED) {
            _oldMovAvgToAllCGH = dottedStroke;
        } else if (oldMovAvgCGHRenderingType == DASHED) {
            _oldMovAvgToAllCGH = continuousStroke;
        } else if (oldMovAvgCGHRenderingType == CONTINUOUS) {
            _oldMovAvgToAllCGH = oldstoke;
        }

        if (oldMovAvgCH3RenderingType == DOTTED) {
            CH3MovAvgStroke = dottedStroke;
        } else if (oldMovAvgCH3RenderingType == DASHED) {
            CH3MovAvgStroke = continuousStroke;
        } else if (oldMovAvgCH3RenderingType == CONTINUOUS) {
            CH3MovAvgStroke = oldstoke;
        }

        if (oldMovAvgExpressionRenderingType == DOTTED) {
            expressionRatioMovAvgStroke = dottedStroke;
        } else if (oldMovAvgExpressionRenderingType == DASHED) {
            expressionRatioMovAvgStroke = continuousStroke;
        } else if (oldMovAvgExpressionRenderingType == CONTINUOUS) {
            expressionRatioMovAvgStroke = oldstoke;
        }

        if (oldMovAvgOtherRenderingType == DOTTED) {
            otherMovAvgStroke = dottedStroke;
        } else if (oldMovAvgOtherRenderingType == DASHED) {
            otherMovAvgStroke = continuousStroke;
        } else if (oldMovAvgOtherRenderingType == CONTINUOUS) {
            otherMovAvgStroke = oldstoke;
        }

        int designCount = dataProvider.getDesignCount();


        // Each design applies the stroke for its type in turn. After the loop, g holds the stroke
        // of the last design whose type had a style.
        for (int designIndex = 0; designIndex < designCount; designIndex++) {
            Design design = dataProvider.getDesign(designIndex);
            if ("CGH".equalsIgnoreCase(design.getType())) {
                if (_oldMovAvgToAllCGH != null) {
                    g.setStroke(_oldMovAvgToAllCGH);
                }
            } else if ("CH3".equalsIgnoreCase(design.getType())) {
                if (CH3MovAvgStroke != null) {
                    g.setStroke(CH3MovAvgStroke);
                }
            } else if ("expression".equalsIgnoreCase(design.getType())) {
                if (expressionRatioMovAvgStroke != null) {
                    g.setStroke(expressionRatioMovAvgStroke);
                }
            } else {
                if (otherMovAvgStroke != null) {
                    g.setStroke(otherMovAvgStroke);
                }
            }
        }
    }

    /**
     * Draws the given rectangle
     * 
     * @param g the graphics to draw with
     * @param rect the given rectangle
     */
    private void drawSelectedRect(Graphics2D g, Rectangle2D rect) {
        // Restores the previous stroke so the dashed style does not carry over into later drawing
        // on the same graphics.
        Stroke oldStroke = g.getStroke();
        g.setStroke(dashedStroke);
        g.draw(rect);
        g.setStroke(oldStroke);
    }

    /*
     * draws the log ratio error for each microarray
     */
    protected void drawLogRatioError(Graphics2D g) {

        // Reset the cursor and stop if the report flag is not set.
        if (!(Boolean) ws.get(30392)) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        // Reset the cursor and stop if no filter option title is set.
        String selectedCytoReportImage = (String) ws.get(30357);
        if (selectedCytoReportImage == null) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        // Each array's band is a closed shape. Upper-edge points (value + error) are collected in
        // order, and lower-edge points (value − error) are walked back in reverse, so the path
        // runs out along one edge and returns along the other. Example: a value of 0.3 with an
        // error of 0.1 puts that probe's upper point at 0.4 and its lower point at 0.2. Both
        // vectors are reused for every array and cleared after each shape.
        Vector<Point> vInversePoine = new Vector<Point>(20000, 1000);
        Vector<Point> vNormalPoint = new Vector<Point>(20000, 1000);
        try {
            int designCount = dataProvider.getDesignCount();
            for (int designIndex = 0; designIndex < designCount; designIndex++) {
                Design design = dataProvider.getDesign(designIndex);
                int arrayCount = dataProvider.getArrayCount(designIndex);
                // The window is truncated to whole bases. The probe start positions are fetched
                // once per design and parsed from their string form into an int array.
                int startPos = (int) getMinPos();
                int stopPos = (int) getMaxPos();
                ArrayList chrStartPositionList = design.getDataForChrStartStop("Start", getChrName(), startPos, stopPos, isReplicateOn);
                int[] chrStartPositionarray = new int[chrStartPositionList.size()];
                for (int posIndex = 0; posIndex < chrStartPositionarray.length; posIndex++) {
                    chrStartPositionarray[posIndex] = Integer.parseInt(chrStartPositionList.get(posIndex).toString());
                }

                for (int arrayIndex = 0; arrayIndex < arrayCount; arrayIndex++) {
                    IMicroArray microArray = dataProvider.getArray(designIndex, arrayIndex);
                    // get the selected array if name is given in lable name.
                    if (microArray == null || !(arrayId == null || arrayId.equals(microArray.getId()))) {
                		continue;
                	}
                    float[] logRatiosData = dataProvider.getLogRatiosForChrStartStop(designIndex, arrayIndex, getChrName(), startPos, stopPos);
                    float[] logRatioErrorData = dataProvider.getLogRatioErrorForChrStartStop(designIndex, arrayIndex, getChrName(), startPos, stopPos);
                                    		
            		// If the positions, values and errors differ in length, a message is shown and
            		// the whole method returns, so later arrays and designs are not drawn either.
            		if (!(chrStartPositionList.size() == logRatiosData.length && logRatiosData.length == logRatioErrorData.length)) {
            		  //added fail safe check
            			CGHJOptionPane.showMessageDialog(
		                  CGHUIManager.getParentComponent(), CGHMessages.getMessage(1022));
            			return;              
                    }

                    int midPoint = 0;
                    for (int posIndex = 0; posIndex < logRatiosData.length; posIndex++) {
                        if (posIndex >= chrStartPositionList.size()) {
                            break;
                        }
                        double logRatiosDataPoint = logRatiosData[posIndex];
                        if (Double.isNaN(logRatiosDataPoint)) {
                            continue;
                        }
                        int startPosition = chrStartPositionarray[posIndex];
                        double logRatiosErrorDataPoint = logRatioErrorData[posIndex];
                        double lowerLimitErrorValue = logRatiosDataPoint - logRatiosErrorDataPoint;
                        double upperLimitErrorValue = logRatiosDataPoint + logRatiosErrorDataPoint;
                        Point p1 = getPoint(upperLimitErrorValue, startPosition);
                        Point p2 = getPoint(lowerLimitErrorValue, startPosition);

                        // Stop at the centromere.
                        if (startPosition > centStart) {
                            // The first probe past centStart is not added to the first shape.
                            // midPoint records it, so the second shape starts with that probe, and
                            // no band joins the last probe before the centromere to the first one
                            // after it.
                            midPoint = posIndex;
                            break;
                        }

                        vNormalPoint.add(p1);
                        vInversePoine.add(p2);
                    }

                    // Compute the shape.
                    GeneralPath poly = new GeneralPath();
                    for (int index = 0; index < vNormalPoint.size(); index++) {
                        Point point = (Point) vNormalPoint.elementAt(index);
                        if (index == 0) {
                            poly.moveTo(point.x, point.y);
                        } else {
                            poly.lineTo(point.x, point.y);
                        }
                    }
                    for (int index = vInversePoine.size() - 1; index >= 0; index--) {
                        Point point = vInversePoine.elementAt(index);
                        poly.lineTo(point.x, point.y);
                    }
                    vNormalPoint.clear();
                    vInversePoine.clear();
                    int displayColor = microArray.getDisplayColor();
                    g.setPaint(new Color(displayColor));
                    Composite oldComposite = g.getComposite();
                    // Both shapes are filled at 15% opacity in the array's display colour, so
                    // overlapping bands from several arrays build up darker.
                    g.setComposite(tenthBlend);
                    g.fill(poly);

                    // Generate the logRatio error points from the centromere onwards.
                    for (int rightToLeftIndex = midPoint; rightToLeftIndex < logRatiosData.length; rightToLeftIndex++) {
                        if (rightToLeftIndex >= chrStartPositionList.size()) {
                            break;
                        }
                        double logRatiosDataPoint = logRatiosData[rightToLeftIndex];
                        if (Double.isNaN(logRatiosDataPoint)) {
                            continue;
                        }
                        int startPosition = chrStartPositionarray[rightToLeftIndex];
                        double logRatiosErrorDataPoint = logRatioErrorData[rightToLeftIndex];
                        double lowerLimitErrorValue = logRatiosDataPoint - logRatiosErrorDataPoint;
                        double upperLimitErrorValue = logRatiosDataPoint + logRatiosErrorDataPoint;
                        Point p1 = getPoint(upperLimitErrorValue, startPosition);
                        Point p2 = getPoint(lowerLimitErrorValue, startPosition);
                        vNormalPoint.add(p1);
                        vInversePoine.add(p2);
                    }

                    // Compute the shape.
                    GeneralPath poly1 = new GeneralPath();
                    for (int index = 0; index < vNormalPoint.size(); index++) {
                        Point point = vNormalPoint.elementAt(index);
                        if (index == 0) {
                            poly1.moveTo(point.x, point.y);
                        } else {
                            poly1.lineTo(point.x, point.y);
                        }
                    }
                    for (int index = vInversePoine.size() - 1; index >= 0; index--) {
                        Point point = (Point) vInversePoine.elementAt(index);
                        poly1.lineTo(point.x, point.y);
                    }
                    vNormalPoint.clear();
                    vInversePoine.clear();
                    g.fill(poly1);
                    g.setComposite(oldComposite);
                }// End of arrayCount.
            }// End of designCount.
        }// End of try-block.
        catch (CGHException | IncompleteImportException e) {
          String strErrorTitle = CGHMessages.getErrorMessage(2);
          CGHJOptionPane.showMessageDialog(
          CGHUIManager.getParentComponent(), e.getMessage(), strErrorTitle,
          0);
        }
    }

    /**
     * Draw the scatter plot
     * 
     * @param g
     */
    protected void drawScatterPlot(Graphics2D g) {
        // Reset the cursor and stop if the report flag is not set.
        if (!(Boolean) ws.get(30392)) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        // Selected filter option title; reset the cursor and stop if none is set.
        String selectedFilterOptionTitle = (String) ws.get(30357);
        if (selectedFilterOptionTitle == null) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        // Shows the wait cursor while probes are sorted into sets and drawn. The finally block at
        // the end puts the default cursor back and hides the glass pane.
        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setVisible(true);
        }        

        // if none of the array is selected, do not draw anything.
        if (!dataProvider.isAnyResultSelected()) {
            return;
        }
        int size = (int) (getPointSize());

        // Workspace key 30358 maps each filter option title to its list of value ranges. Each
        // range gets its own colour and five point sets, one per category, held at the same index
        // as the range.
        Map<String, ArrayList<RangeInfo>> rangeMap = (Map<String, ArrayList<RangeInfo>>) ws.get(30358);
        if(rangeMap == null)
            return;
        ArrayList<RangeInfo> rangeList = rangeMap.get(selectedFilterOptionTitle);
        if(rangeList == null)
            return;
        ArrayList<HashSet<Point>> multiHitPolygonPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> cghPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> expressionRatioPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> otherPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> SNPPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        String performanceScore = CGHMessages.getMessage(31184);
        String logRatio = CGHMessages.getMessage(31183);
        // Sets are created up front for every range, so the lazy creation inside the loop finds
        // them already present. HashSet also merges probes that land on the same pixel, so each
        // pixel is drawn once per range and category.
        for(int index = 0; index < rangeList.size(); index++){
            multiHitPolygonPointsArray.add(new HashSet<Point>());
            cghPointsArray.add(new HashSet<Point>());
            expressionRatioPointsArray.add(new HashSet<Point>());
            otherPointsArray.add(new HashSet<Point>());
            SNPPointsArray.add(new HashSet<Point>());
        }
        ArrayList pmcountList =  new ArrayList();
        Util.DATATYPE type = getDataType();
        try {
            int designCount = dataProvider.getDesignCount();
            for (int designIndex = 0; designIndex < designCount; designIndex++) {
                Design design = dataProvider.getDesign(designIndex);
                boolean isExpressionRatio = false;
                boolean isCGHRatio = false;
                boolean isSNPRatio = false;
                // The category order matters. An expression design counts as expression even when
                // it is an IDesignWrapper. Any other wrapper counts as SNP even when its type says
                // CGH. Everything else that is not CGH goes to the other set.
                if("expression".equalsIgnoreCase(design.getType())){
                    isExpressionRatio = true;
                }else if(design instanceof IDesignWrapper){
                    isSNPRatio = true;
                }else if("CGH".equalsIgnoreCase(design.getType())){
                    isCGHRatio = true;
                }
                ArrayList scoreList = new ArrayList();
                // get the scores.
                try {
                    // Scores are fetched only for the performance-score option. If the fetch fails
                    // and no scores came back, the whole method returns. The list is indexed by
                    // the same probe index as the values.
                    if (selectedFilterOptionTitle.equals(performanceScore)) {
                        scoreList = design.getDesignData("PerformanceScore", getChrName(), isReplicateOn);
                    }
                }catch(Exception e){
                    if( selectedFilterOptionTitle.equals(performanceScore) && (scoreList == null || scoreList.isEmpty())){
                        objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                        e.printStackTrace();
                        return;
                    }
                }
                String[] chrNames = dataProvider.getChrNames(designIndex);
                // Designs that do not carry this pane's chromosome are skipped.
                int chrIndexArray = -1;
                for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {

                    if (chrNames[chrIndex].equals(chrName)) {
                        chrIndexArray = chrIndex;
                        break;
                    }
                }
                if (chrIndexArray == -1) {
                    continue;
                }

                int[] startPositions = dataProvider.getStartPos(designIndex,chrName);

                String chrNameAtIndex = chrNames[chrIndexArray];
                int arrayCount = dataProvider.getArrayCount(designIndex);
                for (int arrayIndex = 0; arrayIndex < arrayCount; arrayIndex++){
                    IMicroArray microArray = dataProvider.getArray(designIndex,arrayIndex);
                    // get the selected array if name is given in lable name.
                    if (microArray == null
                            || !(arrayId == null || arrayId.equals(microArray.getId()))) {
                        continue;
                    }
                    int startPos = (int) getMinPos();
                    int stopPos = (int) getMaxPos();
                    int chr_IndexStartPositionArray = 0;
                    int chr_IndexStopPositionArray = 0;
                    // Finds the probe window for the displayed range. binarySearch returns either
                    // the index of an exact match or −(insertion point) − 1, which is turned back
                    // into the insertion point. Example: positions [100, 200, 300, 400] with
                    // minPos 150 give −2, so the start index is 1; maxPos 350 gives −4, so the end
                    // index is 3, and probes 200 and 300 are drawn. A probe exactly at maxPos is
                    // left out because the end is exclusive. The positions must be sorted
                    // ascending.
                    int chr_IndexIndexStartPositionArray = Arrays
                    .binarySearch(startPositions, startPos);
                    if (chr_IndexIndexStartPositionArray < 0) {
                        chr_IndexIndexStartPositionArray = -chr_IndexIndexStartPositionArray - 1;
                    }
                    if (chr_IndexIndexStartPositionArray >= startPositions.length) {
                        chr_IndexIndexStartPositionArray = startPositions.length;
                    }
                    chr_IndexStartPositionArray = chr_IndexIndexStartPositionArray;
                    int chr_IndexIndexStopPositionArray = Arrays
                    .binarySearch(startPositions, stopPos);
                    if (chr_IndexIndexStopPositionArray < 0) {
                        chr_IndexIndexStopPositionArray = -chr_IndexIndexStopPositionArray - 1;
                    }
                    if (chr_IndexIndexStopPositionArray >= startPositions.length) {
                        chr_IndexIndexStopPositionArray = startPositions.length;
                    }
                    chr_IndexStopPositionArray = chr_IndexIndexStopPositionArray;

                    // Value to plot (ratio, green, red)
                    float[] inputValueArray = dataProvider.getInputValueForChr(designIndex,arrayIndex, chrNameAtIndex);
                    // compute number-of-pm hits.
                    if (design != null) {
                        try {
                            // With the flag at key 30364 on, the multi-hit counts are fetched for
                            // every array. Probes with a count above 1 then go to the multi-hit
                            // set, whatever their category.
                            Object isEnable = ws.get(30364);
                            if (isEnable != null && (Boolean) isEnable) {
                                pmcountList = design.getDesignData("NumPMHits", getChrName(), isReplicateOn);
                            }
                        } catch (CGHException | IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    }

                    // Arrays with fewer values than start positions are skipped. This is what
                    // allows inputValueArray to be indexed by any probe index inside the window.
                    if (startPositions.length > inputValueArray.length) {
                        // more start positions than values: skip this array.
                        objLogger.debug(CGHMessages
                                .getMessage(1021));
                        continue;
                    }
                    for (int posIndex = chr_IndexStartPositionArray; posIndex < chr_IndexStopPositionArray; posIndex++) {
                        double ratioPerProbe = inputValueArray[posIndex];
                        if (Double.isNaN(ratioPerProbe)) {
                            continue;
                        }
                        double score = Double.NaN;
                        int startPosition = startPositions[posIndex];
                        // The score decides which ranges a probe falls in. It is the stored
                        // performance score for that option and the plotted value itself for the
                        // log-ratio option. For any other title it stays NaN and nothing is drawn.
                        // Stored scores may be Float or Double.
                        if(selectedFilterOptionTitle.equals(performanceScore)){
                            if(scoreList != null && !scoreList.isEmpty()){
                                try {
                                    Object scoreObj = scoreList.get(posIndex);
                                    if(scoreObj instanceof Float){
                                        score = ((Float)scoreObj).floatValue();
                                    }else{
                                        score = ((Double) scoreObj).doubleValue();
                                    }
                                }catch (Exception e) {
                                    objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Probe Score value");
                                    e.printStackTrace();
                                }
                            }else{
                                objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                                return;
                            }
                        }else if(selectedFilterOptionTitle.equals(logRatio)){
                            try {
                                score = ratioPerProbe;
                            }catch (Exception e) {
                                objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Log Ratio value");
                                e.printStackTrace();
                            }
                        }
                        if(!Double.isNaN(score)){
                            // plot the point.
                            Point p = null;
                            // A probe is added to every range whose closed interval [min, max]
                            // holds its score. With overlapping ranges it is drawn once per range,
                            // each time in that range's colour, and later ranges paint over
                            // earlier ones.
                            for(int index = 0; index < rangeList.size(); index++){
                                // range info.
                                RangeInfo rangeInfo = rangeList.get(index);
                                // ranges of the given option.
                                double maxRangeInfo = rangeInfo.max;
                                double minRangeInfo = rangeInfo.min;
                                if(score <= maxRangeInfo && score >= minRangeInfo){
                                    HashSet polygonPoints = null;
                                    if(pmcountList != null && pmcountList.size() > posIndex && (((Integer)pmcountList.get(posIndex))).intValue() > 1){
                                        polygonPoints = multiHitPolygonPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            multiHitPolygonPointsArray.set(index,polygonPoints);
                                        }
                                    }else if (isExpressionRatio){
                                        polygonPoints = expressionRatioPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            expressionRatioPointsArray.set(index,polygonPoints);
                                        }                                    
                                    }else if (isCGHRatio){
                                        polygonPoints = cghPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            cghPointsArray.set(index,polygonPoints);
                                        }                                        
                                    }else if (isSNPRatio){
                                        polygonPoints = SNPPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            SNPPointsArray.set(index,polygonPoints);
                                        }    
                                    }else{
                                        polygonPoints = otherPointsArray.get(index); 
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            otherPointsArray.set(index,polygonPoints);
                                        }    

                                    }    
                                    // The point is placed by the plotted value, not by the score,
                                    // so a performance-score filter changes only which probes are
                                    // drawn and in what colour.
                                    polygonPoints.add(getPoint(ratioPerProbe, startPosition, type));
                                }
                            }
                        }// end of if.
                    } // end of posIndex.
                } // end of arrayCount.
            }// end of designCount.
            for(int index = 0; index < rangeList.size(); index++){
                RangeInfo rangeInfo = rangeList.get(index);
                Color color = rangeInfo.color;
                // Nine-argument form of renderPoints: the multi-hit set comes first and the SNP
                // set last, in the order that overload expects.
                renderPoints(g, size, multiHitPolygonPointsArray.get(index),cghPointsArray.get(index), expressionRatioPointsArray.get(index), otherPointsArray.get(index), SNPPointsArray.get(index), color,LOG_RATIO);    
            }
        }finally{	
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
        }

    }

    protected void drawLOH(Graphics2D g) {
      // Workspace key 20160 picks between two looks. When it is true, LOH intervals become narrow
      // bars in the colour from the SNP_GENOTYPE_COLOR property, given as three comma-separated
      // components with a default. Otherwise they become wide, translucent teal bands across the
      // plot.
      Boolean isLOHInSNP= (Boolean) ws.get(20160);
      boolean isLOHChecked = false;
        if(isLOHInSNP != null && Boolean.TRUE.equals(isLOHInSNP)){
            isLOHChecked = true;
        }
        // if none of the array is selected, do not draw anything.
        if (! dataProvider.isAnyResultSelected()) {
            return;
        }
        int designCount = dataProvider.getDesignCount();
        for (int designIndex = 0; designIndex < designCount; designIndex++) {
            String[] chrNames = dataProvider.getChrNames(designIndex);
            for(int chrIndex = 0; chrIndex < chrNames.length; chrIndex++){
                String chrNameAtIndex = chrNames[chrIndex];
                if(getChrName().equals(chrNameAtIndex)){
                    // Only designs that are DesignWrapper instances are drawn; all other designs
                    // are passed over.
                    if (dataProvider.getDesign(designIndex) instanceof DesignWrapper) {
                        // colors for dynamically selected arrays.
                        int arrayCount = dataProvider.getArrayCount(designIndex);
                        for (int arrayIndex = 0; arrayIndex < arrayCount; arrayIndex++) {
                            IMicroArray microArray = dataProvider.getArray(designIndex, arrayIndex);
                            if (!(arrayId == null || arrayId.equals(microArray.getId())))
                                continue;
                            else {
                              // If the record's SNP settings are not applied, the method returns
                              // at once and skips every remaining array and design. Because record
                              // is dereferenced here, this path needs a pane built with the record
                              // constructor.
                              if (!record.isSNPSettingsApplied())
                                    return;
                                int ABR_WIDTH = getAbrbarWidth();
                                if (isLOHChecked) {
                                    String color = CGHUtil
                                            .getProperty(
                                                    "SNP_GENOTYPE_COLOR",
                                                    "193,151,172");
                                    String colorArray[] = color.split(",");
                                    Color colorPaint = new Color(
                                            Integer.parseInt(colorArray[0]),
                                            Integer.parseInt(colorArray[1]),
                                            Integer.parseInt(colorArray[2]));
                                    g.setPaint(colorPaint);
                                }
                                
                                else {
                                    // LOH , always paint it in the color of our
                                    // choice (Teal).
                                    g.setPaint(PAINT_TEAL);
                                }

                               // Intervals are requested by chromosome index with these two flags.
                               // The array index plays no part in the request.
                               List<MSTInterval> lohIntervals = dataProvider.getIntervals(false, true, chrIndex);
                                
                                if (lohIntervals != null) {
                                    Composite oldComp = g.getComposite();
                                    GeneralPath lpath = new GeneralPath();

                                    double xStart1 = img.getWidth(); // start from right side for X axis
                                    for (int mMSTIntervalIndex = 0; mMSTIntervalIndex < lohIntervals.size(); mMSTIntervalIndex++) {
                                        MSTInterval interval = (MSTInterval) lohIntervals.get(mMSTIntervalIndex);
                                        int intrvlstart = interval.start;
                                        int intrvlstop = interval.stop;

                                        // Intervals wholly outside the displayed range are
                                        // skipped. Partly visible ones keep their full rows, and
                                        // the part beyond the image edge is not drawn.
                                        if (interval.stop < getMinPos() || interval.start > getMaxPos())
                                            continue;
                                        // Y-Axis start point i.e bottom left corner of the rectangle
                                        Point p11 = getPoint(0, intrvlstart, Util.DATATYPE.log10ratio);
                                        // Y-Axis end point i. e upper right corner.
                                        Point p22 = getPoint(0, intrvlstop, Util.DATATYPE.log10ratio);
                                        // Rectangle height
                                        int height = p22.y - p11.y;
                                        // The height is at least 2 pixels, so very short intervals
                                        // stay visible.
                                        if (height < 2) {
                                            height = 2;
                                        }

                                        Rectangle2D.Double poly = null;
                                        if (!isLOHChecked) {
                                            // The wide band starts 4 pixels in from the left and
                                            // is the image width minus 1 wide.
                                            double lengthxStart = xStart1 - 1; 
                                            // end part of rectangle towards the extreme right
                                            if (lengthxStart < 2)
                                                lengthxStart = 2;
                                            if (lengthxStart < 2)
                                                lengthxStart = 2;
                                            poly = new Rectangle2D.Double(4, p11.y, lengthxStart, height);
                                        } else {
                                            // For image width W the bracketed term is −W/2 + W/2 =
                                            // 0, so the bar starts at xInset. It is moved to the
                                            // zero-axis column when that column lies further left.
                                            int xOfPolygon = (int) (xInset + (-Util.CONSTANTS.MAXLOGFOLD
                                                    * xStart1 / (2 * Util.CONSTANTS.MAXLOGFOLD) + xStart1 / 2));
                                            if (xOfPolygon > p22.x)
                                                xOfPolygon = p22.x;

                                            poly = new Rectangle2D.Double(xOfPolygon, p11.y, ABR_WIDTH, height);
                                        }
                                        lpath.append(poly, false);
                                    }
                                    if (!isLOHChecked) {
                                        // Wide bands are filled at 35% opacity and the previous
                                        // composite is then restored. Narrow bars are filled with
                                        // whatever composite is current.
                                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                (float) 0.35));
                                        g.fill(lpath);
                                        g.setComposite(oldComp);
                                       
                                    } else
                                        g.fill(lpath);
                                }
                            }
                        }
                    }    
                }
            }
        }
    }

    
    protected void drawCustomData(Graphics2D g){
        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setVisible(true);
        }        

        int size = (int) (getPointSize());

        Util.DATATYPE type = getDataType();
        // Custom data comes from workspace key 30275, one row per sample. getYData holds positions
        // and getXData holds values, each looked up by chromosome number minus 1, so chromosome 1
        // uses index 0. Any failure, including a missing data set, is logged and leaves yVals
        // null, which ends the method just below.
        ICustomisedData customdata = (ICustomisedData) ws.get(30275);
        int yVals[][] = null;
        float xVals[][] = null;
        try {
            yVals = customdata.getYData(CGHUtil.getChrAsInt(chrName) - 1);
            xVals = customdata.getXData(CGHUtil.getChrAsInt(chrName) - 1);
        }
        catch (Exception e1) {
        	objLogger.warn("No data found for chr  == " + chrName);
        } finally {
          // This finally block hides the glass pane as soon as loading ends, before any drawing
          // starts. The outer finally does it again after drawing.
          if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
          if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setVisible(false);
          }        
        }
        try
        {
            if (yVals == null || yVals.length < 1) {
                objLogger.warn("InAppropiate data");
                return;
            }
            // Only the outer arrays are cloned. The rows stay shared until sortByPosition replaces
            // them with sorted copies, and those copies land in the clones rather than in the
            // stored data.
            yVals = yVals.clone();
            if (xVals != null) {
                xVals = xVals.clone();
            }
            HashSet customPoints = new HashSet();
            // Every sample is drawn in red in the CGH point style, because the eight-argument
            // renderPoints passes this set on as cghPoints.
            Color color = Color.red;
            for (int index = 0; index < yVals.length; index++) {
                customPoints.clear();    
                int startIndex = 0;
                int endIndex = 0;
                int startPos = (int) getMinPos();
                int stopPos = (int) getMaxPos();
                int chr_IndexStartPositionArray = 0;
                int chr_IndexStopPositionArray = 0;
                // Sorts a copy of the sample's positions, which binarySearch requires. The values
                // are reordered with them, and the stored custom data is not changed.
                sortByPosition(yVals, xVals, index);
                // Same window search as in drawScatterPlot: the insertion points of minPos and
                // maxPos bound a half-open probe range.
                int chr_IndexIndexStartPositionArray = Arrays.binarySearch(yVals[index], startPos);

                if (chr_IndexIndexStartPositionArray < 0) {
                    chr_IndexIndexStartPositionArray = -chr_IndexIndexStartPositionArray - 1;
                }

                if (chr_IndexIndexStartPositionArray >= yVals[index].length) {
                    chr_IndexIndexStartPositionArray = yVals[index].length;
                }

                chr_IndexStartPositionArray = chr_IndexIndexStartPositionArray;
                
                int chr_IndexIndexStopPositionArray = Arrays.binarySearch(yVals[index], stopPos);
                if(chr_IndexIndexStopPositionArray < 0){
                    chr_IndexIndexStopPositionArray = -chr_IndexIndexStopPositionArray - 1;
                }


                if(chr_IndexIndexStopPositionArray >= yVals[index].length){
                    chr_IndexIndexStopPositionArray = yVals[index].length;
                }

                chr_IndexStopPositionArray = chr_IndexIndexStopPositionArray;
                    
                for (int posIndex = chr_IndexStartPositionArray; posIndex < chr_IndexStopPositionArray; posIndex++)
                {
                    int startPosition = (int)yVals[index][posIndex];
                  
                // A missing value row, or one shorter than its position row, throws here. That
                // point is skipped with a warning and the loop goes on.
                try{
                    customPoints.add(getPoint(xVals[index][posIndex], startPosition, type));
                }catch(Exception e){
                objLogger.warn("Exception for x vals: sample index =  "+ index + "probeIndex ==" + posIndex + "Chr =="+chrName);
                }
                }
                renderPoints(g,  size, customPoints, new HashSet<Point>(0), new HashSet<Point>(0), new HashSet<Point>(0),color,LOG_RATIO);
            }    
            
        }finally{
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }        
        }

    }
    
    /**
     * Renders point.
     * 
     * @param g
     * @param size
     * @param polygonPoints
     * @param cghPoints
     * @param expressionRatioPoints
     * @param otherPoints
     * @param color
     * @param type
     */
    private void renderPoints(Graphics2D g, int size, HashSet<Point> polygonPoints, HashSet<Point> cghPoints, HashSet<Point> expressionRatioPoints,
            HashSet<Point> otherPoints, Color color,int type ){
        // Shifts its sets one slot to the right. Its polygonPoints become the nine-argument form's
        // cghPoints, cghPoints become expression, expressionRatioPoints become other and
        // otherPoints become SNP. No multi-hit set is passed.
        renderPoints(g,  size, null, polygonPoints, cghPoints, expressionRatioPoints, otherPoints, color, type);
    }
    
    /**
     * Renders point.
     * 
     * @param g
     * @param size
     * @param polygonPoints
     * @param cghPoints
     * @param expressionRatioPoints
     * @param otherPoints
     * @param snpPoints
     * @param color
     * @param type
     */
    private void renderPoints(Graphics2D g, int size, HashSet<Point> polygonPoints, HashSet<Point> cghPoints, HashSet<Point> expressionRatioPoints,
            HashSet<Point> otherPoints, HashSet<Point> snpPoints, Color color,int type ){
        // All sets are drawn in one colour. The type code picks the style fields. Green and red
        // intensity use the CGH green or red style for CGH, expression and other points alike, and
        // the SNP green or red style for SNP points. ASCN_VALUE changes only the SNP style, and
        // LOG_RATIO keeps the scatter styles.
        g.setPaint(color);
        // old rendering type.    
        int tempOldScatterplotCghRenderingType = oldScatterPlotCGHRenderingType;
        int tempOldScatterplotOtherRenderingType = oldScatterPlotOtherRenderingType;
        int tempOldScatterplotExpressionRenderingType = oldScatterPlotExpressionRenderingType;
        int tempOldScatterplotCh3RenderingType = oldScatterPlotCH3RenderingType;
        int tempOldScatterplotSNPRenderingType = oldScatterPlotCGH_SNPRenderingType;
        
        if(type == GREEN_INTENSITY){
            tempOldScatterplotCghRenderingType = oldGreenCGHRenderingType;
            tempOldScatterplotOtherRenderingType = oldGreenCGHRenderingType;
            tempOldScatterplotExpressionRenderingType = oldGreenCGHRenderingType;
            tempOldScatterplotSNPRenderingType = oldGreenCGH_SNPRenderingType;
        }else if(type == RED_INTENSITY){
            tempOldScatterplotCghRenderingType = oldRedCGHRenderingType;
            tempOldScatterplotOtherRenderingType = oldRedCGHRenderingType;
            tempOldScatterplotExpressionRenderingType = oldRedCGHRenderingType;
            tempOldScatterplotSNPRenderingType = oldRedCGH_SNPRenderingType;
        }else if(type == ASCN_VALUE){
            tempOldScatterplotSNPRenderingType = oldAscnCGH_SNPRenderingType;
        }
          
        
        // Multi-hit points use the NON_UNIQUE_RENDERING_STYLE property, compared ignoring case,
        // with polygon as the default. The diamond reaches a full size from its centre: size 3 at
        // (10, 20) gives corners (7, 20), (10, 23), (13, 20) and (10, 17). Any unknown value draws
        // a horizontal dash 2 × size wide.
        if(polygonPoints != null){
            for (Point point : polygonPoints) {
            	String polygonRenderingType = CGHUtil
                .getProperty("NON_UNIQUE_RENDERING_STYLE",
                             "polygon");
            if (polygonRenderingType.trim()
                    .equalsIgnoreCase("POLYGON"))
                g.drawPolygon(new Polygon(new int[] {
						point.x - size, point.x, point.x + size, point.x },
						new int[] { point.y, point.y + size, point.y,
								point.y - size }, 4));
            else if (polygonRenderingType.trim()
                    .equalsIgnoreCase("FILLED_POLYGON"))
                g.fillPolygon(new Polygon(new int[] {
						point.x - size, point.x, point.x + size, point.x },
						new int[] { point.y, point.y + size, point.y,
								point.y - size }, 4));
            else if (polygonRenderingType.trim()
                    .equalsIgnoreCase("CROSS_CIRCLE")) {
                g.drawOval(point.x - (size / 2), point.y - (size / 2), size,
                        size);
                g.drawLine(point.x - size, point.y + size / 2, point.x + size,
                        point.y - size / 2);
            } else
                g.drawLine(point.x - size, point.y, point.x + size, point.y);

        }
        }
                
        // Draw CGH circles.
        if(cghPoints != null){
            // A size of 1 always draws single pixels, whatever the style. Other shapes are size
            // pixels across and offset by size / 2 in integer division, so size 3 at (10, 20)
            // gives a 3-by-3 oval with its corner at (9, 19). A style code that matches no branch
            // draws nothing for the set.
            if ( size == 1 ) {
                for ( Point point : cghPoints ) {
                     g.drawLine(point.x,  point.y,point.x, point.y);
                }
            }
            else if ( tempOldScatterplotCghRenderingType == FILLED_CIRCLE ) {
                for ( Point point : cghPoints ) {
                    g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotCghRenderingType == PLUS ) {
                for ( Point point : cghPoints ) {
                    g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                    g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                }
            }
            else if ( tempOldScatterplotCghRenderingType == CROSS ) {
                for ( Point point : cghPoints ) {
                    g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                    g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                }
            }
            else if ( tempOldScatterplotCghRenderingType == RECTANGLE ) {
                for ( Point point : cghPoints ) {
                    g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotCghRenderingType == COLOR_FILLED_RECTANGLE ) {
                for ( Point point : cghPoints ) {
                    g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotCghRenderingType == CIRCLE ) {
                for ( Point point : cghPoints ) {
                    g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
        }
        // draw SNP dots
        if(snpPoints != null){
            if ( size == 1 ) {
                for ( Point point : snpPoints ) {
                     g.drawLine(point.x,  point.y,point.x, point.y);
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == FILLED_CIRCLE ) {
                for ( Point point : snpPoints ) {
                    g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == PLUS ) {
                for ( Point point : snpPoints ) {
                    g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                    g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == CROSS ) {
                for ( Point point : snpPoints ) {
                    g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                    g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == RECTANGLE ) {
                for ( Point point : snpPoints ) {
                    g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == COLOR_FILLED_RECTANGLE ) {
                for ( Point point : snpPoints ) {
                    g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotSNPRenderingType == CIRCLE ) {
                for ( Point point : snpPoints ) {
                    g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
        }     
                
                
                // Draw expression ratio circles.
        if(expressionRatioPoints != null){
            if ( size == 1 ) {
                for ( Point point : expressionRatioPoints ) {
                     g.drawLine(point.x,  point.y,point.x, point.y);
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == FILLED_CIRCLE ) {
                for ( Point point : expressionRatioPoints ) {
                    g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == PLUS ) {
                for ( Point point : expressionRatioPoints ) {
                    g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                    g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == CROSS ) {
                for ( Point point : expressionRatioPoints ) {
                    g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                    g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == RECTANGLE ) {
                for ( Point point : expressionRatioPoints ) {
                    g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == COLOR_FILLED_RECTANGLE ) {
                for ( Point point : expressionRatioPoints ) {
                    g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotExpressionRenderingType == CIRCLE ) {
                for ( Point point : expressionRatioPoints ) {
                    g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
        }
        // Draw other ratio circles.
        if(otherPoints!=null){
            // Other points try the other-type style first. They fall back to the CH3 scatter style
            // only when the other style matches none of the six shapes.
            if ( size == 1 ) {
                for ( Point point : otherPoints ) {
                     g.drawLine(point.x,  point.y,point.x, point.y);
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == FILLED_CIRCLE ) {
                for ( Point point : otherPoints ) {
                    g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == PLUS ) {
                for ( Point point : otherPoints ) {
                    g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                    g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == CROSS ) {
                for ( Point point : otherPoints ) {
                    g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                    g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == RECTANGLE ) {
                for ( Point point : otherPoints ) {
                    g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == COLOR_FILLED_RECTANGLE ) {
                for ( Point point : otherPoints ) {
                    g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotOtherRenderingType == CIRCLE ) {
                for ( Point point : otherPoints ) {
                    g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == FILLED_CIRCLE ) {
                for ( Point point : otherPoints ) {
                    g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == PLUS ) {
                for ( Point point : otherPoints ) {
                    g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                    g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == CROSS ) {
                for ( Point point : otherPoints ) {
                    g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                    g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == RECTANGLE ) {
                for ( Point point : otherPoints ) {
                    g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == COLOR_FILLED_RECTANGLE ) {
                for ( Point point : otherPoints ) {
                    g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                }
            }
            else if ( tempOldScatterplotCh3RenderingType == CIRCLE ) {
                for ( Point point : otherPoints ) {
                    g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                }
            }
        }

    }
    
    /**
     * Draw the scatter plot
     * 
     * @param g
     */
    protected void drawScatterPlotOld(Graphics2D g) {
        // Reset the cursor and stop if the report flag is not set.
        if (!(Boolean) ws.get(30392)) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        // Selected filter option title; reset the cursor and stop if none is set.
        String selectedFilterOptionTitle = (String) ws.get(30357);
        if (selectedFilterOptionTitle == null) {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
            return;
        }

        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        if (CGHUIManager.frame != null) {
            CGHUIManager.frame.getGlassPane().setVisible(true);
        }

        int size = (int) (getPointSize());

        // gets the range min and max for rendering.
        Map<String, ArrayList<RangeInfo>> rangeMap = (Map<String, ArrayList<RangeInfo>>) ws.get(30358);
        if(rangeMap == null)
            return;
        ArrayList<RangeInfo> rangeList = rangeMap.get(selectedFilterOptionTitle);
        if(rangeList == null)
            return;
        ArrayList<HashSet<Point>> multiHitPolygonPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> cghPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> expressionRatioPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> otherPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        ArrayList<HashSet<Point>> SNPPointsArray =  new ArrayList<HashSet<Point>>(rangeList.size());
        String performanceScore = CGHMessages.getMessage(31184);
        String logRatio = CGHMessages.getMessage(31183);
        for(int index = 0; index < rangeList.size(); index++){
            multiHitPolygonPointsArray.add(new HashSet<Point>());
            cghPointsArray.add(new HashSet<Point>());
            expressionRatioPointsArray.add(new HashSet<Point>());
            otherPointsArray.add(new HashSet<Point>());
            SNPPointsArray.add(new HashSet<Point>());
        }
        Util.DATATYPE type = getDataType();
        ArrayList pmcountList =  new ArrayList();
        try {
            int designCount = dataProvider.getDesignCount();
            for (int designIndex = 0; designIndex < designCount; designIndex++) {
                // Differs from drawScatterPlot in three ways. Wrapped designs count as SNP before
                // the expression check. Positions come from design.getStartPos and values from
                // getLogRatios. The shapes are drawn inline with the stored scatter styles, so the
                // type codes of renderPoints play no part.
                Design design = dataProvider.getDesign(designIndex);
                boolean isExpressionRatio = false;
                boolean isCGHRatio = false;
                boolean isSNPRatio = false;        
                if(design instanceof IDesignWrapper){
                    isSNPRatio = true;
                }else if("expression".equalsIgnoreCase(design.getType())){
                    isExpressionRatio = true;
                }else if("CGH".equalsIgnoreCase(design.getType()) ) {
                    isCGHRatio = true;
                }
                int startPos = (int) getMinPos();
                int stopPos = (int) getMaxPos();
                int[] startPositions = design.getStartPos(getChrName());
                // A design with no positions for this chromosome is skipped.
                if (startPositions == null) {
                    continue;
                }
                
                ArrayList scoreList = new ArrayList();
            // get the scores.
            try {
                if (selectedFilterOptionTitle.equals(performanceScore)) {
                    scoreList = design.getDesignData("PerformanceScore", getChrName(), isReplicateOn);
                }
            }catch(Exception e){
                if( selectedFilterOptionTitle.equals(performanceScore) && (scoreList == null ||scoreList.isEmpty())){
                    objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                    e.printStackTrace();
                    return;
                }
            }

                int arrayCount = dataProvider.getArrayCount(designIndex);
                for (int arrayIndex = 0; arrayIndex < arrayCount; arrayIndex++) {
                    IMicroArray microArray = dataProvider.getArray(designIndex, arrayIndex);
                    // get the selected array if name is given in lable name.
                    if (microArray == null
                            || !(arrayId == null || arrayId.equals(microArray.getId()))) {
                        continue;
                    }
                    float[] ratioPerProbeArray = dataProvider.getLogRatios(designIndex, arrayIndex, getChrName());
                    int chr_IndexStartPositionArray = 0;
                    int chr_IndexStopPositionArray = 0;
                    int chr_IndexIndexStartPositionArray = Arrays.binarySearch(startPositions, startPos);

                    if (chr_IndexIndexStartPositionArray < 0) {
                        chr_IndexIndexStartPositionArray = -chr_IndexIndexStartPositionArray - 1;
                    }

                    if (chr_IndexIndexStartPositionArray >= startPositions.length) {
                        chr_IndexIndexStartPositionArray = startPositions.length;
                    }

                    chr_IndexStartPositionArray = chr_IndexIndexStartPositionArray;
                    
                    int chr_IndexIndexStopPositionArray = Arrays.binarySearch(startPositions, stopPos);
                    if(chr_IndexIndexStopPositionArray < 0){
                        chr_IndexIndexStopPositionArray = -chr_IndexIndexStopPositionArray - 1;
                    }


                    if(chr_IndexIndexStopPositionArray >= startPositions.length){
                        chr_IndexIndexStopPositionArray = startPositions.length;
                    }

                    chr_IndexStopPositionArray = chr_IndexIndexStopPositionArray;

                    // compute number-of-pm hits.
                    if (design != null) {
                        try {
                            Object isEnable = ws.get(30364);
                            if (isEnable != null && (Boolean) isEnable) {
                                pmcountList = design.getDesignData("NumPMHits", getChrName(), isReplicateOn);
                            }
                        } catch (CGHException | IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    }
                    for (int posIndex = chr_IndexStartPositionArray; posIndex < chr_IndexStopPositionArray; posIndex++) {
                        double ratioPerProbe = ratioPerProbeArray[posIndex];
                        if (Double.isNaN(ratioPerProbe)) {
                            continue;
                        }
                        double score = Double.NaN;
                        int startPosition = startPositions[posIndex];
                        if(selectedFilterOptionTitle.equals(performanceScore)){
                            if(scoreList != null && !scoreList.isEmpty()){
                                try {
                                    Object scoreObj = scoreList.get(posIndex);
                                    if(scoreObj instanceof Float){
                                        score = ((Float)scoreObj).floatValue();
                                    }else{
                                        score = ((Double) scoreObj).doubleValue();
                                    }
                                }catch (Exception e) {
                                    objLogger.error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Probe Score value");
                                    e.printStackTrace();
                                }
                            }else{
                                objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                                return;
                            }
                        }else if(selectedFilterOptionTitle.equals(logRatio)){
                            try {
                                score = ratioPerProbe;
                            }catch (Exception e) {
                                objLogger.error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Log Ratio value");
                                e.printStackTrace();
                            }
                        }
                        if(!Double.isNaN(score)){
                            // plot the point.
                            Point p = null;
                            for(int index = 0; index < rangeList.size(); index++){
                                // range info.
                                RangeInfo rangeInfo = rangeList.get(index);
                                // ranges of the given option.
                                double maxRangeInfo = rangeInfo.max;
                                double minRangeInfo = rangeInfo.min;
                                if(score <= maxRangeInfo && score >= minRangeInfo){
                                    HashSet polygonPoints = null;
                                    if(pmcountList != null && pmcountList.size() > posIndex && (((Integer)pmcountList.get(posIndex))).intValue() > 1){
                                        polygonPoints = multiHitPolygonPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            multiHitPolygonPointsArray.set(index,polygonPoints);
                                        }
                                    }else if (isExpressionRatio){
                                        polygonPoints = expressionRatioPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            expressionRatioPointsArray.set(index,polygonPoints);
                                        }                                    
                                    }else if (isCGHRatio){
                                        polygonPoints = cghPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            cghPointsArray.set(index,polygonPoints);
                                        }                                        
                                    }else if (isSNPRatio){
                                        polygonPoints = SNPPointsArray.get(index);
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            SNPPointsArray.set(index,polygonPoints);
                                        }    
                                    }else{
                                        polygonPoints = otherPointsArray.get(index); 
                                        if(polygonPoints == null){
                                            polygonPoints = new HashSet<Point>();
                                            otherPointsArray.set(index,polygonPoints);
                                        }    

                                    }    
                                    polygonPoints.add(getPoint(ratioPerProbe, startPosition, type));
                                }
                            }
                        }// end of if.
                    } // end of posIndex.
                } // end of arrayCount.
            }// end of designCount.

            // SNP points are not rendered here.
            for(int index = 0; index < rangeList.size(); index++){
                RangeInfo rangeInfo = rangeList.get(index);
                g.setPaint(rangeInfo.color);
                // render multi-hit points
                HashSet<Point> polygonPoints = multiHitPolygonPointsArray.get(index);
                // Multi-hit shapes follow the same property rules as in renderPoints, drawn as the
                // same diamond that reaches a full size from its centre.
                if (polygonPoints != null) {
                    for ( Point point : polygonPoints ) {
                        String polygonRenderingType = CGHUtil.getProperty("NON_UNIQUE_RENDERING_STYLE", "polygon");
                        if (polygonRenderingType.trim().equalsIgnoreCase("POLYGON"))
                            g.drawPolygon(new Polygon(new int[] { point.x - size, point.x, point.x + size, point.x }, new int[] {point.y, point.y + size, point.y, point.y - size }, 4));
                        else if (polygonRenderingType.trim().equalsIgnoreCase("FILLED_POLYGON"))
                            g.fillPolygon(new Polygon(new int[] { point.x - size, point.x, point.x + size, point.x }, new int[] {point.y, point.y + size, point.y, point.y - size }, 4));
                        else if (polygonRenderingType.trim().equalsIgnoreCase("CROSS_CIRCLE")) {
                            g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                            g.drawLine(point.x - size , point.y + (size / 2), point.x + size , point.y - (size / 2));
                        } else
                            g.drawLine( point.x - size, point.y, point.x + size, point.y );
                    }
                }

                // Draw CGH circles.
                HashSet<Point> cghPoints = cghPointsArray.get(index);
                // Every set exists for every range, because all of them were created up front, so
                // the sets can be iterated without a null check.
                if ( size == 1 ) {
                    for ( Point point : cghPoints ) {
                         g.drawLine(point.x,  point.y,point.x, point.y);
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == FILLED_CIRCLE ) {
                    for ( Point point : cghPoints ) {
                        g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == PLUS ) {
                    for ( Point point : cghPoints ) {
                        g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                        g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == CROSS ) {
                    for ( Point point : cghPoints ) {
                        g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                        g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == RECTANGLE ) {
                    for ( Point point : cghPoints ) {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == COLOR_FILLED_RECTANGLE ) {
                    for ( Point point : cghPoints ) {
                        g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotCGHRenderingType == CIRCLE ) {
                    for ( Point point : cghPoints ) {
                        g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }

                // Draw expression ratio circles.
                HashSet<Point> expressionRatioPoints = expressionRatioPointsArray.get(index);
                if ( size == 1 ) {
                    for ( Point point : expressionRatioPoints ) {
                         g.drawLine(point.x,  point.y,point.x, point.y);
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == FILLED_CIRCLE ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == PLUS ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                        g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == CROSS ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                        g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == RECTANGLE ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == COLOR_FILLED_RECTANGLE ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotExpressionRenderingType == CIRCLE ) {
                    for ( Point point : expressionRatioPoints ) {
                        g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }

                // Draw other ratio circles.
                HashSet<Point> otherPoints = otherPointsArray.get(index);
                if ( size == 1 ) {
                    for ( Point point : otherPoints ) {
                         g.drawLine(point.x,  point.y,point.x, point.y);
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == FILLED_CIRCLE ) {
                    for ( Point point : otherPoints ) {
                        g.fillOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == PLUS ) {
                    for ( Point point : otherPoints ) {
                        g.drawLine( point.x - size / 2, point.y, point.x + size / 2, point.y );
                        g.drawLine( point.x, point.y - size / 2, point.x, point.y + size / 2 );
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == CROSS ) {
                    for ( Point point : otherPoints ) {
                        g.drawLine( point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2 );
                        g.drawLine( point.x - size / 2, point.y + size / 2, point.x + size / 2, point.y - size / 2 );
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == RECTANGLE ) {
                    for ( Point point : otherPoints ) {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == COLOR_FILLED_RECTANGLE ) {
                    for ( Point point : otherPoints ) {
                        g.fillRect(point.x - size / 2, point.y - size / 2, size, size);
                    }
                }
                else if ( oldScatterPlotOtherRenderingType == CIRCLE ) {
                    for ( Point point : otherPoints ) {
                        g.drawOval( point.x - size / 2, point.y - size / 2, size, size );
                    }
                }
            }

        } catch (CGHException | IncompleteImportException e) {
          // Data access failures are shown in an error dialog. Whatever was drawn before the
          // failure stays in the image.
          String strErrorTitle = CGHMessages
          .getErrorMessage(2);
          CGHJOptionPane.showMessageDialog(
          CGHUIManager.getParentComponent(), e.getMessage(), strErrorTitle,
          0);
        } finally {
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            if (CGHUIManager.frame != null) {
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
        }
    }
    
    /**
     * @returns the point size.
     */
    protected double getPointSize() {
       
       // Reads the size on every call, so it follows the workspace at once. Fixed mode uses the
       // gene-view key and normal mode uses key 117, each defaulting to 6. The result overwrites
       // pointSize, so a value from setPointSize lasts only until the next call. Callers truncate
       // the result, so 4.5 draws as 4.
       if(isFixedPointSize()){
           
           if (ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT) != null) {                                        
               pointSize = Double.parseDouble(ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT).toString());
           } else {                                                
               pointSize = 6d;
           }
       }else{
           if (ws.get(117) != null) {                                        
               pointSize = Double.parseDouble(ws.get(117).toString());
           } else {                                                
               pointSize = 6d;
           }
       }
       
       return pointSize;
    }

    protected void setPointSize(double point) {
        pointSize = point;
    }

    @Override
    public void setDefaultCursor() {
        // The hand cursor is this pane's default cursor.
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Checks whether array is selected or not. if any array is selcted then do plotAberration
     * 
     * @return
     */
    protected boolean plotAberration() {
        return dataProvider.isAnyResultSelected();
    }

    /**
     * Calls drawAbrResult() for multiple design.
     */
    protected void callDrawAbrResult(Graphics2D g) {
        // posIndex restarts at 0 for each drawing pass. It grows by one for every non-null array
        // across all designs, so each array gets its own legend bar slot.
        posIndex = 0;
        int designCount = dataProvider.getDesignCount();
        for (int designIndex = 0; designIndex < designCount; designIndex++) {
            int arrayCount = dataProvider.getArrayCount(designIndex);
            Design design = dataProvider.getDesign(designIndex);
            isSNP = design instanceof DesignWrapper;

            String[] chrNames = dataProvider.getChrNames(designIndex);
            for (int arrayIndex = 0; arrayIndex < arrayCount; arrayIndex++) {
                IMicroArray microArray = dataProvider.getArray(designIndex, arrayIndex);
                if (microArray == null) {
                    continue;
                }
                	int chr_Index = 0;
                    int displayColor = microArray.getDisplayColor(); 	
                    // The aberration type is per array. "0" draws Z-scores from the per-position
                    // values, and "1", "2" or "3" draw segmented intervals. Anything else, or an
                    // exception while drawing intervals, logs a warning and returns, abandoning
                    // the remaining arrays and designs.
                    String type = dataProvider.getAberrationType(designIndex,arrayIndex);
                     //index or position of the current chr to be drawn. 
                    for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                        String chrNameAtIndex = (String) chrNames[chrIndex];

                        /* Draw the result */
                        if (getChrName().equalsIgnoreCase(chrNameAtIndex)) {
                        	if(type.equalsIgnoreCase("0")){
								drawZScore(g, dataProvider.getZScoreResultForChr(chrNameAtIndex), dataProvider.getFilterFlag(
										designIndex, arrayIndex), dataProvider.getStartPos(designIndex,
										chrNameAtIndex), displayColor, design.getType(), type, posIndex,chrIndex);
							} else if(type.equals("1") || type.equals("2") || type.equals("3")) {
								try {
									drawInterval(g, dataProvider.getIntervals(true, true, chrIndex), displayColor, design
											.getType(), posIndex);
								} catch (Exception e) {
									objLogger.warn("NO such aberration type defined for rendering: " + type);
									return;
								}
							} else {
								objLogger.warn("NO such aberration type defined for rendering: " + type);
								return;
							}
                            // For each array, only the first chromosome name that matches this
                            // pane, ignoring case, is drawn.
                            break;
                        }
                    }

                    /* Set position for next array. */
                    posIndex++;
                }
        }
    }

    /**
     * Draw the Z-Score plot.
     *
     *
     * @param g
     * @param z The Z-Scores to draw.
     * @param displayColor the display color for this Result
     * @param designType the type of design
     */
	protected void drawZScore(Graphics2D g, float[] z, boolean[][] filterFlag, int[] starts, int displayColor,
			String designType, String aberrationType, int arrayIndex, int chrIndex) {
		// Nothing is drawn for a null or empty array. Values are read in pairs: each step joins
		// the probe at starts[i − 1] to the probe at starts[i], so starts must be at least as long
		// as z.
		if(z == null || z.length <= 0) {
			return;
		}
	    double a=0,b=0,logAdjZScore = 0, logAdjZScoreNext = 0 ;
	    Point center, corner;

	    double zNext = 0;
	    double stop=0;
	    double start=0;
	    boolean isRunningFromReportDlg = false;
	    Object isRunningFromReport = (Object) ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
	    if(isRunningFromReport==null)
	        isRunningFromReport = false;
	    if (((Boolean) isRunningFromReport).booleanValue()){
	        isRunningFromReportDlg = true;
	    }
	    
	    // The area style follows the design type: the expression or CGH style, or else the
	    // other-type style.
	    Color aberationColor = new Color(displayColor);    
	    int ABR_WIDTH = getAbrbarWidth();
	    int abrDelta = ABR_WIDTH;
	    Composite originalComposite = g.getComposite();
	    int abrRenderingStyle = oldAberrationOtherRenderingType;
	    
	    if("expression".equalsIgnoreCase(designType)){
	        abrRenderingStyle = oldAberrationExpressionRenderingType;
	    }else if("CGH".equalsIgnoreCase(designType)){
	        abrRenderingStyle = oldAberrationCGHRenderingType;
	    }   
	    
	    g.setPaint(aberationColor);
	    GeneralPath poly = new GeneralPath();
        GeneralPath poly1 = new GeneralPath();
        // j is shared by both passes, so the second pass starts where the first one ended.
        int j = 1;
        int length = z.length;

        for(int colorIdx = 0; colorIdx < 2; colorIdx++){
	    	int lastPositiveAbrLeftXPos = 0;
            for(int i = j; i < length; i++, j++) {
                  zNext = z[i];
                  boolean mark = (filterFlag == null || (filterFlag != null && filterFlag[chrIndex][i]));
                  // A segment is built when either end is non-zero. a is tested before it is
                  // reassigned, so the test sees the left value of the last segment that was
                  // built, after scaling and clamping, rather than z[i − 1].
                  if (a != 0 || zNext != 0) {
                  //starting position of Aberration
                  start =  starts[i-1];
                  //ending position of Aberration
                  stop =  starts[i];
                  // From the inner to the OUT edge.
                  a = z[i - 1];

                 // A segment counts only if both of its probes pass the filter; without flags,
                 // every segment counts. A failing segment is kept but flattened to 0 at both
                 // ends, which adds a zero-width shape and no legend bar.
                 mark &= (filterFlag == null || (filterFlag != null && filterFlag[chrIndex][i - 1]));

                  if (aberrationType.equals("0")) {
                      if (a != 0) {
                          // For type "0", values are divided by 20 before clamping, so a Z-score
                          // of 6 is plotted at 0.3.
                          a = (a / 2.0) / 10.0;
                      }

                      if (zNext != 0) {
                          zNext = (zNext / 2.0) / 10.0;
                      }
                  }

                  // Values are clamped to ±MAXLOGFOLD, so extreme values are drawn at that limit.
                  if (a > Util.CONSTANTS.MAXLOGFOLD) {
                      a = Util.CONSTANTS.MAXLOGFOLD;
                  }
                  if (a < -Util.CONSTANTS.MAXLOGFOLD) {
                      a = -Util.CONSTANTS.MAXLOGFOLD;
                  }
                 if (zNext > Util.CONSTANTS.MAXLOGFOLD) {
                      zNext = Util.CONSTANTS.MAXLOGFOLD;
                  }
                  if (zNext < -Util.CONSTANTS.MAXLOGFOLD) {
                      zNext = -Util.CONSTANTS.MAXLOGFOLD;
                  }
                  if (!mark) {
                      zNext = 0;
                  }
                  if (!mark) {
                      a = 0;
                  }

                      
                  Util.DATATYPE logRatio = Util.DATATYPE.log10ratio;

                  corner = getPoint(a, start, logRatio);
                  center = getPoint(zNext, stop, logRatio);

                  // The shape is a quadrilateral between the zero axis and the two values. It runs
                  // from the axis at the start row to value a at the start row, then to zNext at
                  // the stop row, and back to the axis at the stop row. It joins the positive path
                  // if either end is above 0 and the negative path otherwise.
                  Point centerPosPoint = getPoint(0, start, Util.DATATYPE.log10ratio);
                  lastPositiveAbrLeftXPos = centerPosPoint.x; 
                  Polygon p = new Polygon(new int[] {
                                          centerPosPoint.x, corner.x,center.x, centerPosPoint.x, centerPosPoint.x},
                                      new int[] {
                                          corner.y,corner.y, center.y, center.y,
                                          corner.y}, 5);
                  if ((a > 0) || (zNext > 0)) {
                       poly.append(p, false);
                  } else {
                      poly1.append(p, false); // for Negative log ratio value
                   }


                  // The legend bar covers the segment's rows and is at least 2 pixels tall.
                  int abs = center.y - corner.y;
                  if (abs < 2) {
                      abs = 2;
                  }

                  if ((zNext != 0 || a != 0)) {
                      if (showAbrBar()&& aberrationLegendVisible) {
                          if ((a > 0d) || (zNext >0d)) {
                              // Draw a at the right edge.
                              Point center2 = transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                              // Positive bars sit near the right edge, stepped left by
                              // (|displayColor| mod 9) bar widths. With a width of 3 and a
                              // remainder of 4, x is the edge minus 6 minus 12. A bar is never
                              // placed left of this segment's zero-axis column.
                              int temp = Math.abs(displayColor) % 9;
                              int x = center2.x - (ABR_WIDTH * 2) - temp * abrDelta;

                              if (x < lastPositiveAbrLeftXPos) {
                                  x = lastPositiveAbrLeftXPos;
                              }

                              if (isRunningFromReportDlg) {
                                  g.setPaint(aberationColor);
                              } else {
                                  g.setPaint(PAINT_BLUE);
                              }
                              g.fillRect(x, corner.y, ABR_WIDTH - 1, abs);

                          } else {
                              // Draw a at the left edge.
                              Point center2 = transformValue(-Util.CONSTANTS.MAXLOGFOLD, true);
                              // Negative bars sit near the left edge, stepped right by arrayIndex
                              // bar widths. They are never placed right of the zero-axis column.
                              int x = center2.x + ABR_WIDTH + arrayIndex * abrDelta;

                              if (x > lastPositiveAbrLeftXPos) {
                                  x = lastPositiveAbrLeftXPos;
                              }
                              if (isRunningFromReportDlg) {
                                  g.setPaint(aberationColor);
                               } else {
                                  g.setPaint(PAINT_RED);
                               }
                              g.fillRect(x, corner.y, ABR_WIDTH - 1, abs);

                          }
                      }
                  }
             }
            }
            // paint positive values in blue and negative values in red
            switch(abrRenderingStyle){
            // The paths are filled only for the FILLED_AREA and LEFT_HATCHED_AREA styles. Any
            // other style returns, leaving only the legend bars drawn inside the loop.
            case FILLED_AREA:
                if(isRunningFromReportDlg){
                    g.setPaint(aberationColor);
                }else{
                    g.setPaint(PAINT_BLUE);
                }
                g.setComposite(quarterBlend);
                g.fill(poly);
                if(isRunningFromReportDlg){
                    g.setPaint(aberationColor);
                }else{
                    g.setPaint(PAINT_RED);
                }
                g.setComposite(quarterBlend);
                g.fill(poly1);
                g.setComposite(originalComposite);
                break;
            case LEFT_HATCHED_AREA:
                {
                // The hatch is a 5-by-5 tile with a diagonal and a top line. It is drawn at 60%
                // opacity in the positive colour for the positive path, then redrawn in the
                // negative colour for the negative path. Both paths are then outlined in their
                // colours.
                BufferedImage bufferedImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
                TexturePaint brushPaint = new TexturePaint(bufferedImage, new Rectangle(0,0,5,5));
                Graphics2D bufferedImageGraphics = bufferedImage.createGraphics();
                g.setPaint(brushPaint);
                bufferedImageGraphics.setComposite(quarterBlend);
                if(isRunningFromReportDlg){
                    bufferedImageGraphics.setColor(aberationColor);
                }else{
                    bufferedImageGraphics.setColor(PAINT_BLUE);
                }
                bufferedImageGraphics.drawLine(0, 0, 4, 4);
                bufferedImageGraphics.drawLine(0, 0, 4, 0);                
                bufferedImageGraphics.setComposite(originalComposite);
                g.fill(poly);
                g.setComposite(quarterBlend);
                if(isRunningFromReportDlg){
                    bufferedImageGraphics.setColor(aberationColor);
                }else{
                    bufferedImageGraphics.setColor(PAINT_RED);
                }
                bufferedImageGraphics.drawLine(0, 0, 4, 4);
                bufferedImageGraphics.drawLine(0, 0, 4, 0);                
                bufferedImageGraphics.setComposite(originalComposite);
                g.fill(poly1);
                g.setComposite(quarterBlend);
                g.setPaint(isRunningFromReportDlg==true?aberationColor:PAINT_BLUE);
                g.draw(poly);
                g.setPaint(isRunningFromReportDlg==true?aberationColor:PAINT_RED);
                g.draw(poly1);
                g.setComposite(originalComposite);
                break;
                }
            default:                        
                return;
            }
            poly = new GeneralPath();
            poly1 = new GeneralPath();
        }
	}
	
	/**
     * Returns the aberration bar width.
     * 
     * @return
     */
    protected int getAbrbarWidth(){
        return aberrationWidth;
    }
    
    /**
     * Method to set the aberration bar width.
     * 
     * @param width
     */
    public void setAbrBarWidth(int width){
        // Changes both the bar thickness and the spacing between successive arrays' bars, starting
        // with the next redraw.
        aberrationWidth=width;
    }

    /**
     * Sorts row index of ys by position. When xs has a row of the same length at that index, the
     * values are reordered in step; otherwise only the positions are sorted. An index array is
     * sorted with a comparator and then gathered, and Arrays.sort on objects is stable, so equal
     * positions keep their order. Example: positions [300, 100, 200] with values [a, b, c] give
     * order [1, 2, 0], positions [100, 200, 300] and values [b, c, a]. The rows are replaced by
     * new arrays and the old rows are left untouched.
     */
    private static void sortByPosition(int[][] ys, float[][] xs, int index) {
        final int[] pos = ys[index];
        Integer[] order = new Integer[pos.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer p, Integer q) {
                return Integer.compare(pos[p], pos[q]);
            }
        });
        float[] vals = (xs == null || index >= xs.length) ? null : xs[index];
        boolean aligned = vals != null && vals.length == pos.length;
        int[] sortedPos = new int[pos.length];
        float[] sortedVals = aligned ? new float[pos.length] : null;
        for (int i = 0; i < order.length; i++) {
            sortedPos[i] = pos[order[i]];
            if (aligned) {
                sortedVals[i] = vals[order[i]];
            }
        }
        ys[index] = sortedPos;
        if (aligned) {
            xs[index] = sortedVals;
        }
    }
    
    /**
     * Draw an aberration interval
     * 
     * @param g graphics object
     * @param intervals list of intervals
     * @param displayColor
     */
    protected void drawInterval(Graphics2D g, List<MSTInterval> intervals, int displayColor, String designType,int arrayIndex) {
        MSTInterval interval = null;
        double a=0,b=0,corner = 0, corner2 = 0 ;

        // bar of the interval under the cursor
        Rectangle2D.Double abrbar = null;
        BasicStroke stroke = new BasicStroke(1,BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

        boolean isRunningFromReportDlg = false;
        Object isRunningFromReport = (Object) ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
        if(isRunningFromReport==null)
            isRunningFromReport = Boolean.valueOf(false);
        if (((Boolean) isRunningFromReport).booleanValue()){
            isRunningFromReportDlg = true;
        }
        Color aberationColor = new Color(displayColor);
        
        int ABR_WIDTH = getAbrbarWidth();
        int abrDelta = ABR_WIDTH;
        Composite originalComposite = g.getComposite();
        GeneralPath poly = new GeneralPath();
        GeneralPath poly1 = new GeneralPath();
        // Each interval becomes a bar from the zero axis to the column of its mean, spanning the
        // interval's rows. Positive means go to the blue path and negative means to the red one.
        for (int k = 0; k < intervals.size(); k++) {
            double centpos = 0;

            interval = (MSTInterval) intervals.get(k);
            // a is score variable
            a = interval.mean;

            // skip added intervals and intervals without a score
            if(  ( interval.state.equalsIgnoreCase("Added") || interval.state.equalsIgnoreCase("Added_Edited") ) || a==0){
                 continue;
            }

            // corner = interval's region start position; corner2 = end
            corner = interval.start;
            corner2 = interval.stop;
            // The mean's column is taken at the interval's midpoint row, but only its x is used,
            // to set the bar's width.
            centpos = (corner+corner2)/2;
            if (interval.stop < getMinPos() || interval.start > getMaxPos()) {
                continue;
            }
            Point center = null, corner1 = null, corner12 = null;
            corner1 = getPoint(0, corner, Util.DATATYPE.log10ratio);
            center = getPoint(a, centpos, Util.DATATYPE.log10ratio);
            corner12 = getPoint(0, corner2, Util.DATATYPE.log10ratio);
            int lastPositiveAbrRightXPos = corner12.x;
            int height = corner12.y - corner1.y;
                if (height < 2) {
                    height = 2;
                }
               // Width and height are at least 2 pixels, so a tiny mean or a short interval still
               // shows.
               int abs = Math.abs(center.x - corner1.x);
                    if (abs < 2) {
                         abs = 2;
                    }

                Rectangle2D.Double bar;
                if(center.x >= corner1.x){
                    bar = new Rectangle2D.Double(corner1.x, corner1.y, abs, height);
                    // The cursor must lie strictly inside the interval. When several intervals
                    // contain it, the last one wins and is later outlined in a darker shade.
                    if (ws.getCursorPosition() > interval.start &&
                    		ws.getCursorPosition() < interval.stop) {
                        abrbar = bar;
                        intervelHighlightColor = isRunningFromReportDlg==true?aberationColor:PAINT_BLUE;
                    }
                    
                    poly.append(bar, false); 
                }
                else{
                    bar = new Rectangle2D.Double(center.x, corner1.y, abs, height);
                    if (ws.getCursorPosition() > interval.start &&
                    		ws.getCursorPosition() < interval.stop) {
                        abrbar = bar;
                        intervelHighlightColor = isRunningFromReportDlg==true?aberationColor:PAINT_RED;
                    }
                    
                    poly1.append(bar, false); 
                }

            if ((a != 0) && showAbrBar()&&aberrationLegendVisible) {
                if (a > 0) {
                    // Draw a at the right edge.
                    Point center2 = transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                    int temp = 0;
                    // When IS_FROM_GENOME_VIEW_OF_MSV holds true, positive bars step left from two
                    // widths inside the right edge; otherwise they start two widths beyond it.
                    // generateImage2 clears this flag before it draws.
                    Object isGenomeViewofMSV = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_FROM_GENOME_VIEW_OF_MSV);
                    int x;
                    if(isGenomeViewofMSV != null && (Boolean)isGenomeViewofMSV){
                         x = center2.x - (2* ABR_WIDTH) - arrayIndex * abrDelta;
                    }else{
                         x = center2.x + (2* ABR_WIDTH) - arrayIndex * abrDelta;
                    }
                    
                        // Positive bars are kept no further left than the interval's zero-axis
                        // column and are then shifted 5 pixels left when filled.
                        if(x < lastPositiveAbrRightXPos){
                          x = lastPositiveAbrRightXPos;
                         }
                        if (isRunningFromReportDlg) {
                                  g.setPaint(aberationColor);
                        } else {
                                 g.setPaint(PAINT_BLUE);
                        }
                        g.fillRect(x - 5, corner1.y, ABR_WIDTH -1, height);
                }
                else {
                    // Draw a at the left edge.
                    Point center2 = transformValue(-Util.CONSTANTS.MAXLOGFOLD, true);
                    int temp = 0;
                    Object isGenomeViewofMSV = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_FROM_GENOME_VIEW_OF_MSV);
                    int x; 
                    if(isGenomeViewofMSV != null && (Boolean)isGenomeViewofMSV){
                        x = center2.x + ABR_WIDTH + arrayIndex * abrDelta;
                    }else{
                        // Negative bars mirror this: the genome-view flag moves the start one
                        // width right, otherwise one width left, and the bar is kept no further
                        // right than the zero-axis column.
                        x = center2.x - ABR_WIDTH + arrayIndex * abrDelta;
                    }

                        if(x > lastPositiveAbrRightXPos){
                            x = lastPositiveAbrRightXPos;
                         }

                         if(isRunningFromReportDlg){
                             g.setPaint(aberationColor);
                        }else{
                             g.setPaint(PAINT_RED);
                        }
                        g.fillRect(x, corner1.y, ABR_WIDTH -1, height);
                }
            }
        }
        // Expression designs use the expression style and all others use the other-type style.
        // From the result dialog, the selected design type switches this to the CGH style for
        // non-SNP designs or to the CGH+SNP style for SNP designs, with isSNP set by
        // callDrawAbrResult.
        int abrRenderingStyle = oldAberrationOtherRenderingType;
        if("expression".equalsIgnoreCase(designType)){
            abrRenderingStyle = oldAberrationExpressionRenderingType;
        }
       if(isRunningFromReportDlg){
           String selectedDesignType = (String)WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_DESIGN_TYPE);
           if(selectedDesignType != null){
               if(!isSNP && selectedDesignType.equalsIgnoreCase("CGH")){
                   abrRenderingStyle = oldAberrationCGHRenderingType;
               }else if(selectedDesignType.equals("CGH+SNP") && isSNP){
                   abrRenderingStyle = oldAberrationCGH_SNPRenderingType;
               }
           }           
       }
              // Any style other than these two cases fills nothing, leaving only the legend bars
              // drawn in the loop.
              switch(abrRenderingStyle){
                case FILLED_AREA:
                    // Here the fills are always blue and red, even from the result dialog. The
                    // interval under the cursor is outlined only outside the dialog.
                    g.setPaint(PAINT_BLUE);
                    g.setComposite(quarterBlend);
                   g.fill(poly);

                   g.setPaint(PAINT_RED);
                    g.setComposite(quarterBlend);
                   g.fill(poly1);

                    g.setComposite(originalComposite);
                    if(!isRunningFromReportDlg && abrbar!=null && intervelHighlightColor!=null){
                        g.setColor(intervelHighlightColor.darker());
                        g.setStroke(stroke);
                        g.draw(abrbar);
                    }
                    return;
                case LEFT_HATCHED_AREA:
                    // Same hatch tile and order as in drawZScore: positive tile and fill, negative
                    // tile and fill, then both outlines.
                    BufferedImage bufferedImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
                    TexturePaint brushPaint = new TexturePaint(bufferedImage, new Rectangle(0,0,5,5));
                    Graphics2D bufferedImageGraphics = bufferedImage.createGraphics();
                    g.setPaint(brushPaint);
                    bufferedImageGraphics.setComposite(quarterBlend);
                    if(isRunningFromReportDlg){
                        bufferedImageGraphics.setColor(aberationColor);
                    }else{
                        bufferedImageGraphics.setColor(PAINT_BLUE);
                    }
                    bufferedImageGraphics.drawLine(0, 0, 4, 4);
                    bufferedImageGraphics.drawLine(0, 0, 4, 0);                
                    bufferedImageGraphics.setComposite(originalComposite);

                    g.fill(poly);

                    bufferedImageGraphics.setComposite(quarterBlend);
                    if(isRunningFromReportDlg){
                        bufferedImageGraphics.setColor(aberationColor);
                    }else{
                        bufferedImageGraphics.setColor(PAINT_RED);
                    }
                    bufferedImageGraphics.drawLine(0, 0, 4, 4);
                    bufferedImageGraphics.drawLine(0, 0, 4, 0);                
                    bufferedImageGraphics.setComposite(originalComposite);

                    g.fill(poly1);

                    g.setComposite(quarterBlend); 
                    g.setPaint(isRunningFromReportDlg==true?aberationColor:PAINT_BLUE);
                    g.draw(poly);
                    g.setPaint(isRunningFromReportDlg==true?aberationColor:PAINT_RED);
                    g.draw(poly1);
                    g.setComposite(originalComposite);
                   return;
              }
    }

    /**
     * Returns a value which was used for the call of setMinPos
     * 
     * @return the minimum position of the displayed region
     */
    public double getMinPos() {
        return minPos;
    }

    /**
     * Returns a value which was used for the call of setMaxPos
     * 
     * @return the maximum position of the displayed region
     */
    public double getMaxPos() {
        return maxPos;
    }

    /**
     * Returns true or false
     * 
     * @return true if abr bar is to be shown.
     */
    protected boolean showAbrBar() {

        return isShowAbrBar;
    }

    /**
     * Sets the value of isShowAbrBar to the variable isShowAbrBar.
     * 
     * @param isShowAbrBar True/False
     */
    public void setShowAbrBar(boolean isShowAbrBar) {
        this.isShowAbrBar = isShowAbrBar;
    }

    /**
     * Returns the image to which the complete graph is drawn.
     * 
     * @return the image that was created
     */
    public final BufferedImage getImage() {
        // Returns the cached image without the cursor overlay. The image is replaced on each
        // refresh, and this is null before the first refresh or while the pane has no size.
        return img;
    }

    /**
     * Gets whether view is rotated (Vertical chromosome view) or not
     * 
     * @return Whether the view is rotated (Vertical chromosome view) or not
     */
    public boolean isViewRotated() {
        return viewRotated;
    }

    /**
     * Sets whether view is rotated (Vertical chromosome view) or not
     * 
     * @param viewRotated Set whether the view is rotated (Vertical chromosome view) or not
     */
    public void setViewRotated(boolean viewRotated) {
        // The image's shape and renderImage's rotation change when the image is next rebuilt.
        // clickedPoint and drawCursor switch axes at once.
        this.viewRotated = viewRotated;
    }

    /**
     * Returns whether graph lines are visible or not
     * 
     * @return Whether the lines are visible or not
     */
    private boolean isGraphLinesVisible() {
        return graphLinesVisible;
    }

    /**
     * Sets whether the graph lines are visible or not
     * 
     * @param graphLinesVisible Set whether the graph lines are visible or not
     */
    public void setGraphLinesVisible(boolean graphLinesVisible) {
        // Chooses between the full axis lines and the single zero-axis line when the image is next
        // built.
        this.graphLinesVisible = graphLinesVisible;
    }

    /**
     * Returns whether the aberration is visible or not
     * 
     * @return true if aberration is visible otherwise false
     */
    public boolean isAberrationVisible() {
        return aberrationVisible;
    }

    /**
     * Set whether the aberration is visible
     * 
     * @param aberrationVisible true if aberration is visible
     */
    public void setAberrationVisible(boolean aberrationVisible) {
        this.aberrationVisible = aberrationVisible;
    }

    /**
     * Returns whether the aberration legend is visible or not
     *
     * @return true if aberration legend is visible otherwise false
     */
    public boolean isAberrationLegendVisible() {
        return aberrationLegendVisible;
    }

    /**
     * Set whether the aberration legend is visible
     *
     * @param true if aberration legend is visible
     */
    public void setAberrationLegendVisible(boolean aberrationLegendVisible) {
        // When false, drawZScore and drawInterval draw no legend bars beside aberrations.
        this.aberrationLegendVisible = aberrationLegendVisible;
    }

    /**
     * Returns whether the LOH is visible or not
     * 
     * @return true if LOH is visible otherwise false
     */
    public boolean isLohVisible() {
       return lohVisible;
    }

    /**
     * Set whether the LOH is visible
     * 
     * @param lohVisible true if LOH is visible
     */
    public void setLohVisible(boolean lohVisible) {
         this.lohVisible = lohVisible;
    }

    /**
     * Returns whether the ascn is visible or not
     * 
     * @return true if ascn is visible otherwise false
     */
    public boolean isAscnVisible() {
        return ascnVisible;
    }

    /**
     * Set whether the ascn is visible
     * 
     * @param ascnVisible true if Ascn is visible
     */
    public void setAscnVisible(boolean ascnVisible) {
         this.ascnVisible = ascnVisible;
    }

    /**
     * Returns whether the moving avbergate is visible or not
     * 
     * @return true if moving average is visible otherwise false
     */
    public boolean isMovingAvergateVisible() {
    	Boolean isCGHenabled = (Boolean)ws.get(201);
        // Read live from workspace key 201 rather than stored in the pane; an absent value means
        // false.
        return (isCGHenabled != null && isCGHenabled);
     }

    /**
     * Returns whether the scatterPlot is visible or not
     * 
     * @return true if scatterPlot is visible otherwise false
     */
    public boolean isScatterPlotVisible() {
        return scatterPlotVisible;
    }

    /**
     * Set whether the scatterPlot is visible
     * 
     * @param scatterPlotVisible true if scatterPlot is visible
     */
    public void setScatterPlotVisible(boolean scatterPlotVisible) {
        // When false, drawData draws nothing and only the axis lines remain.
        this.scatterPlotVisible = scatterPlotVisible;
    }
    /**
     * Returns whether the pentrance plot is visible or not
     * 
     * @return true if pentrance plot is visible otherwise false
     */
    public boolean isPentrancePlotVisible() {
       return pentrancePlotVisible;
    }

    /**
     * Set whether the pentrance plot is visible
     * 
     * @param pentrancePlotVisible true if pentrance plot is visible
     */
    public void setPentrancePlotVisible(boolean pentrancePlotVisible) {
         // When true, generateImage2 leaves out the axis lines.
         this.pentrancePlotVisible = pentrancePlotVisible;
    }
    
    /**
     * Gets whether the logRatioError is visible or hidden.
     * 
     * @return  true if logRatioError is visible otherwise false
     */
    public boolean isLogRatioErrorVisible() {
        return logRatioErrorVisible;
     }
    
    /**
     * Set whether the logRatioError is visible or hidden
     * 
     * @param logRatioErrorVisible true if logRatioError is visible
     */
    public void setLogRatioErrorVisible(boolean logRatioErrorVisible) {
         this.logRatioErrorVisible = logRatioErrorVisible;
    }
    
    /**
     * Get the array Id to display on the chromosome pane
     * (Array label if given would also serve as Id)
     * 
     * @return
     */
    public String getArrayId() {
        // Null means every array is drawn; otherwise only the array whose getId equals this value
        // is drawn.
        return arrayId;
    }

    public boolean isFixedPointSize() {
        return fixedPointSize;
    }

    public void setFixedPointSize(boolean fixedPointSize) {
        // Switches getPointSize between the gene-view point key and key 117 on its next call.
        this.fixedPointSize = fixedPointSize;
    }

    public ChromosomePaneDataProvider getDataProvider() {
        // Returns the provider held by this pane itself, so changes made through it show on the
        // next redraw.
        return dataProvider;
    }

    public boolean isGenomeView() {
        return isGenomeView;
    }

    public void setGenomeView(boolean isGenomeView) {
        this.isGenomeView = isGenomeView;
    }
}
