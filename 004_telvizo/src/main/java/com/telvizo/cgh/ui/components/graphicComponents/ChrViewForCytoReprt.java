/*
 * Renders one chromosome's data for a cytogenetic report, limiting aberration drawing to the
 * report's windows for that chromosome. paint lays the renderer pane's cached image onto the
 * component. When gene-list mode is on, it clips to gene bands first, and it rotates the image
 * when the pane's view is rotated. Aberration drawing goes through callDrawAbrResult and
 * drawInterval, which pass intervals through filterInterval and draw them either as red/green
 * rectangles or as a path in the array's colour. drawZScore walks per-probe values and drops
 * probes outside every window via skipInterval; display switches come from CGHUtil properties,
 * most read at draw time.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.labs.cgh.Interval;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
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
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ChrViewForCytoReprt extends SmallChrDataView {
   private static Logger objLogger = Logger.getLogger(ChrViewForCytoReprt.class
         .getName());
   /**
    * Fill for deletions (negative values) in the two-colour modes; amplifications use the red
    * field below.
    */
   private final Color deletionColor = new Color(0, 128, 0);
   private final Color ampificationColor = Color.RED;
   private CytoReport cytoReport;
   /**
    * Rendering-mode codes matched against the pane's per-design-type setting in
    * drawIntervalByMicroArrayColor: 36 fills the collected rectangles, 37 outlines them, and any
    * other value draws only the aberration bars.
    */
   protected final int FILLED_AREA = 36;
   protected final int LEFT_HATCHED_AREA = 37;
   /**
    * Intervals supplied at construction; when non-null they replace the inherited aberration
    * result in callDrawAbrResult.
    */
   private Interval[] intervals = null;
   private WorkSpace ws= WorkSpace.getInstance();
   /**
    * Captured once when field initialisers run, after the superclass constructor, so every method
    * here works on the renderer pane the superclass set up.
    */
   private ChromosomeDataPane chromosomePane = this.getRenderer();
   public ChrViewForCytoReprt(String id, String benefactingFeatureId,
         CytoReport report) throws CGHException, IncompleteImportException {
      super(id, benefactingFeatureId);
      cytoReport = report;
      // The aberration-bar switch is read only here, so changing the property later does not
      // affect an existing view.
      if (CGHUtil.getProperty("showAberrationbar",
            true)) {
         this.getRenderer().setShowAbrBar(true);
      } else {
         this.getRenderer().setShowAbrBar(false);
      }
   }

   public ChrViewForCytoReprt(String id, String benefactingFeatureId,
         CytoReport report, Interval[] intervals) throws CGHException,
         IncompleteImportException {
      // Chains to the three-argument constructor first, so the bar setting is applied before the
      // intervals are stored.
      this(id, benefactingFeatureId, report);
      this.intervals = intervals;
   }

   @Override
   public void paint(Graphics g) {
      // Sizing the pane to this component keeps its image and point mapping in step with the area
      // being painted.
      chromosomePane.setSize(this.getSize());
      // The shared static cursor flag is saved and cleared for this paint and restored at the end,
      // so the cursor is drawn only if something called during this paint sets the flag again.
      boolean setCursor = ChromosomeDataPane.cursor;
      ChromosomeDataPane.cursor = false;
      // Dropping the cached image forces a rebuild; if generateImage1 reports no image was
      // produced, this view's generateImage2 is tried.
      if (this.recreateImage()) {
         chromosomePane.img = null;
      }
      if (!chromosomePane.generateImage1()) {
         this.generateImage2();
      }

      if (chromosomePane.img != null) {
         Color cc = g.getColor();
         g.setColor(Color.white);
         // Clears to white, keeping the previous colour for later drawing.
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.setColor(cc);
         if (isDataShown()) {
            int ymin = (int) this.getRenderer().getMinPos();
            int ymax = (int) chromosomePane.getMaxPos();
            Rectangle old = null;
            String chrName = chromosomePane.getChrName();
            // A null or false workspace flag skips gene-list clipping entirely.
            Boolean markGenes = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
            if (markGenes != null && markGenes) {
               GeneListInfo[] geneInfos = (GeneListInfo[]) ws
                     .get(CGHWorkspaceKeys.APPLY_GL_INFO_DATA);
               if (geneInfos != null) {
                  for (int i = 0; i < geneInfos.length; i++) {
                     GeneListInfo ggrinfo = geneInfos[i];
                     // Only gene entries on the shown chromosome produce a clip band; for other
                     // entries clipTheArea is applied when the pane says this chromosome needs no
                     // rendering for the list.
                     if (chrName.equalsIgnoreCase(PlotUtil
                           .getChromosomeName(ggrinfo.getChrNumber()))) {
                        int polyStartPos = (int) ggrinfo.getStart();
                        int polyEndPos = (int) ggrinfo.getStop();
                        int yPolyStart = chromosomePane
                              .getPoint(0.0D, polyStartPos).y;
                        int yPolyStop = chromosomePane
                              .getPoint(0.0D, polyEndPos).y;
                        // The clip in force before any gene clipping is remembered once so it can
                        // be restored after the image is drawn.
                        if (old == null)
                           old = g.getClipRect();
                        // Full-width band from the gene's start row to its stop row; e.g. start
                        // row 100 and stop row 140 give height 40.
                        Rectangle rectangle = new Rectangle(0, yPolyStart,
                              getWidth(), yPolyStop - yPolyStart);
                        // Rotated: the baseline lines are drawn in a frame shifted by the image
                        // width and turned 90 degrees anticlockwise, then the clip is set in a
                        // similarly turned frame, undoing each transform. Each setClip replaces
                        // the last, so with several matching genes the last band is the clip left
                        // in force.
                        if (chromosomePane.isViewRotated()) {
                           ((Graphics2D) g).translate(0, chromosomePane.img
                                 .getWidth());
                           ((Graphics2D) g).rotate(-Math.toRadians(90));
                           drawLines(((Graphics2D) g));
                           ((Graphics2D) g).rotate(Math.toRadians(90));
                           ((Graphics2D) g).translate(0,
                                 -chromosomePane.img.getWidth());

                           // set the lines first ..draw and clip them in new
                           // frame
                           ((Graphics2D) g).translate(0D, rectangle.getWidth());
                           ((Graphics2D) g).rotate(-Math.toRadians(90));
                           g.setClip(rectangle);
                           ((Graphics2D) g).rotate(Math.toRadians(90));
                           ((Graphics2D) g).translate(0, -rectangle.getWidth());
                        } else {
                           // Lines are drawn before the clip is narrowed, so they are not limited
                           // to the gene band.
                           drawLines(((Graphics2D) g));
                           g.setClip(rectangle);
                        }
                     } else if (!chromosomePane.isRenderingRequiredForChr(
                           chrName, geneInfos))
                        chromosomePane.clipTheArea(g);
                  }
               } else
                  chromosomePane.clipTheArea(g);
            }
            // Rotated view draws the image in a frame shifted down by the image width and turned
            // 90 degrees anticlockwise, then restores the transform.
            if (!chromosomePane.isViewRotated()) {
               g.drawImage(chromosomePane.img, 0, 0, this);
            } else {
               ((Graphics2D) g).translate(0, chromosomePane.img.getWidth());
               ((Graphics2D) g).rotate(-Math.toRadians(90));
               // When a gene clip was set, the rotated image is drawn one pixel further left in
               // its frame.
               if (old != null)
                  g.drawImage(chromosomePane.img, -1, 0, null);
               else
                  g.drawImage(chromosomePane.img, 0, 0, null);
               ((Graphics2D) g).rotate(Math.toRadians(90));
               ((Graphics2D) g).translate(0, -chromosomePane.img.getWidth());
            }

            // Restores the remembered clip so the cursor and child components are not confined to
            // the gene band.
            if (old != null)
               g.setClip(old);

         } else {
            // No data to show: a light grey wash at alpha 100 of 255, with baseline lines on top.
            g.setColor(new Color(0xd7, 0xd7, 0xd7, 100));
            g.fillRect(0, 0, getWidth(), getHeight());
            drawLines(((Graphics2D) g));
         }
         if (ChromosomeDataPane.cursor) {
            drawCursor(((Graphics2D) g));
         }
      } else {
         // Without a pane image the superclass paints instead.
         super.paint(g);
      }
      // Children are painted after every branch, so they sit on top of the image.
      super.paintChildren(g);
      ChromosomeDataPane.cursor = setCursor;
   }

   @Override
   protected void callDrawAbrResult(Graphics2D g) {
      // Constructor intervals are drawn straight onto the pane's cached image rather than the
      // passed graphics, with colour 0, the step-gram result id and the pane's position index.
      if(intervals!=null){
         drawInterval((Graphics2D)chromosomePane.img.getGraphics(), intervals, 0, CustomChrStepGram.resultID, chromosomePane.posIndex);
      }else
      super.callDrawAbrResult(g);
   }
   
   @Override
   protected void drawInterval(Graphics2D g, Interval[] intervals, int color, String id, int index) {
      // This key defaults to true here, so array-colour drawing is the interval default;
      // drawZScore reads the same key with a default of false.
      if (CGHUtil.getProperty("showAberrationInArrayColor", true)) {
         drawIntervalByMicroArrayColor(g, intervals, color, id, index);
      } else {
         drawIntervalInTwoColor(g, intervals, color, id, index);
      }
   }

   private void drawIntervalInTwoColor(Graphics2D g, Interval[] intervals,
         int rgb, String id, int index) {
      // With no report, no entry for this chromosome or no windows, the list is left unchanged.
      intervals = filterInterval(cytoReport, intervals, CGHUtil.getChrAsInt(chromosomePane.getChrName()));
      double maxValue = 0.0D;
      double minValue = 0.0D;
      double maxPos = 0.0D;
      double minPos = 0.0D;
      int barWidth = getAbrbarWidth();
      int indent = barWidth;
      for (int i = 0; i < intervals.length; i++) {
         Interval e = intervals[i];
         // Intervals whose mean is exactly zero are not drawn.
         maxValue = e.mean;
         if ((maxValue == 0.0D)) {
            continue;
         }
         minValue = 0.0D;
         // maxPos takes the interval's start position and minPos its end position.
         maxPos = e.begPos;
         minPos = e.endPos;
         // midPos is the midpoint position; the rectangle's horizontal extent runs
         // from the baseline to the mean at that midpoint.
         double midPos = (maxPos + minPos) / 2.0D;
         Util.DATATYPE yunit = Util.DATATYPE.log10ratio;
         int x_start_pix = 0;
         int x_end_pix = 0;

         // Baseline at the interval start, mean at the midpoint, baseline at the interval end:
         // height is the row distance between the two baseline points, width the column distance
         // from baseline to mean.
         Point start = chromosomePane.getPoint(minValue, maxPos, yunit);
         Point end = chromosomePane.getPoint(maxValue, midPos, yunit);
         Point endPoint = chromosomePane.getPoint(minValue, minPos, yunit);
         x_end_pix = endPoint.x;
         int y = endPoint.y - start.y;
         int x_abr_pix = endPoint.x;
         // Both sizes are raised to at least 2 pixels so tiny intervals stay visible; e.g. rows
         // 100 to 101 are drawn 2 rows tall.
         if (y < 2)
            y = 2;
         int x = Math.abs(end.x - start.x);
         if (x < 2)
            x = 2;
         Rectangle2D.Double rectangle = null;
         // Zero means were skipped, so this is the positive case: anchored at the baseline column
         // and red; negative means are anchored at the mean's column and green.
         if ((maxValue >= 0.0D)) {
            rectangle = new Rectangle2D.Double(start.x, start.y, x, y);
            g.setPaint(ampificationColor);
         } else {
            rectangle = new Rectangle2D.Double(end.x, start.y, x, y);
            g.setPaint(deletionColor);
         }
         g.fill(rectangle);
         // Bars use the colour just set. Positive bars sit back from the MAXLOGFOLD column by two
         // widths plus one per index, never left of the baseline; e.g. width 6, index 1, column
         // 200 gives 182, raised to 190 if the baseline is at 190. Negative bars mirror this from
         // -MAXLOGFOLD.
         if ((maxValue != 0.0D) && showAbrBar()) {
            if ((maxValue > 0.0D)) {

               Point maxLogF = chromosomePane.transformValue(Util.CONSTANTS.MAXLOGFOLD);
               x_abr_pix = (maxLogF.x - indent * 2 - indent * index);

               if ((x_abr_pix < x_end_pix))
                  x_abr_pix = x_end_pix;
               // With bars spaced one width apart, barWidth - 1 leaves a one-pixel gap between
               // neighbours.
               g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
            } else {
               Point minLogF = chromosomePane.transformValue(-Util.CONSTANTS.MAXLOGFOLD);
               x_abr_pix = ((minLogF.x + indent + indent * index));
               if ((x_abr_pix > x_end_pix))
                  x_abr_pix = x_end_pix;
               g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
            }
         }
      }
   }
   
   private void drawIntervalByMicroArrayColor(Graphics2D g, Interval[] intervals,
         int color, String id, int index) {
      intervals = filterInterval(cytoReport, intervals, CGHUtil.getChrAsInt(chromosomePane.getChrName()));
      double maxValue = 0.0D;
      double minValue = 0.0D;
      double maxPos = 0.0D;
      double minPos = 0.0D;
      // Rectangles and bars in this mode share the single colour passed in as an RGB int.
      Color rColor = new Color(color);
      int barWidth = getAbrbarWidth();
      int indent = barWidth;
      Composite oldComposite = g.getComposite();
      g.setPaint(rColor);
      // Design comes from the workspace micro-array with this id, or, when there is none and the
      // inter-array flag is set, from the selected experiment's array.
      IMicroArray array = ws.getMicroArrays().getMicroArrayByID(id);
      Design design = null;
      if(array==null){
         if((Boolean)ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)){
            design = ws.getSelectedExperiment().getArrayById(id).getArray().getDesign();
         }
      }else
         design = ws.getDesigns().getDesignById(array.getDesignIdentifier());
      // Without a design the rendering mode cannot be chosen, so nothing is drawn.
      if(design==null){
         objLogger.fatal("design is null, from StepGram renderer! I can not get the design Type...");
         return;
      }
      // Mode is the pane's setting for the design type, compared case-insensitively: expression,
      // CGH, or the other setting for any other type.
      int renderingMode_other = chromosomePane.oldAberrationOtherRenderingType;
      if("expression".equalsIgnoreCase(design.getType())){
         renderingMode_other = chromosomePane.oldAberrationExpressionRenderingType;
      }else if("CGH".equalsIgnoreCase(design.getType())){
         renderingMode_other = chromosomePane.oldAberrationCGHRenderingType;
      }
      GeneralPath path = new GeneralPath();
      for (int i = 0; i < intervals.length; i++) {
         Interval e = intervals[i];
         maxValue = e.mean;
         if ((maxValue == 0.0D)) {
            continue;
         }
         minValue = 0.0D;
         maxPos = e.begPos;
         minPos = e.endPos;
         double midPos = (maxPos + minPos) / 2.0D;
         Util.DATATYPE yunit = Util.DATATYPE.log10ratio;
         int x_start_pix = 0;
         int x_end_pix = 0;

         Point start = chromosomePane.getPoint(minValue, maxPos, yunit);
         Point end = chromosomePane.getPoint(maxValue, midPos, yunit);
         Point endPoint = chromosomePane.getPoint(minValue, minPos, yunit);
         x_end_pix = endPoint.x;
         int y = endPoint.y - start.y;
         int x_abr_pix = endPoint.x;
         if (y < 2)
            y = 2;
         int x = Math.abs(end.x - start.x);
        
         if (x < 2)
            x = 2;
         Rectangle2D.Double rectangle = null;
         // Unlike the two-colour mode, the rectangle starts at whichever of the baseline and mean
         // columns is further left, whatever the sign.
         if ((end.x > start.x)) {
            rectangle = new Rectangle2D.Double(start.x, start.y, x, y);
         }else{
            rectangle = new Rectangle2D.Double(end.x, start.y, x, y);
         }
         // Rectangles are gathered into one path and drawn after the loop, while bars are filled
         // at once.
         path.append(rectangle, false);
         if ((maxValue != 0.0D) && showAbrBar()) {
            if ((maxValue > 0.0D)) {

               Point maxLogF = chromosomePane.transformValue(Util.CONSTANTS.MAXLOGFOLD);
               x_abr_pix = (maxLogF.x - indent * 2 - indent * index);

               if ((x_abr_pix < x_end_pix))
                  x_abr_pix = x_end_pix;
               g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
            } else {
               Point minLogF = chromosomePane.transformValue(-Util.CONSTANTS.MAXLOGFOLD);
               x_abr_pix = ((minLogF.x + indent + indent * index));
               if ((x_abr_pix > x_end_pix))
                  x_abr_pix = x_end_pix;
               g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
            }
         }
      }
      // The composite is restored after each drawing mode so later drawing is not blended.
      switch (renderingMode_other) {
      case FILLED_AREA:
         g.setComposite(chromosomePane.quarterBlend);
         g.fill(path);
         g.setComposite(oldComposite);
         break;
      case LEFT_HATCHED_AREA:
         Paint oldPaint = g.getPaint();
         BufferedImage texture1 = new BufferedImage(5, 5,
               BufferedImage.TYPE_INT_ARGB);
         TexturePaint hatchPaint = new TexturePaint(texture1, new Rectangle(0, 0, 5, 5));
         Graphics2D gg = texture1.createGraphics();
         gg.setColor(rColor);
         gg.setComposite(chromosomePane.quarterBlend);
         gg.drawLine(0, 0, 4, 4);
         gg.drawLine(0, 0, 4, 0);
         gg.setComposite(oldComposite);
         g.setPaint(hatchPaint);
         g.setPaint(oldPaint);
         g.setComposite(chromosomePane.quarterBlend);
         g.draw(path);
         g.setComposite(oldComposite);
         break;
      default:
         break;
      }

   }
   
   /**
    * Keeps, in order, the intervals that meet at least one report window for chromosome chrNum.
    * E.g. window 100-200 keeps 150-250 when partial filtering is on and drops 300-400 either way.
    * The input array itself comes back when the report is null, lacks that chromosome, or has no
    * windows.
    */
   public static Interval[] filterInterval(CytoReport report,
         Interval[] intervals, int chrNum) {
      if (null == report)
         return intervals;
      ArrayList<Interval> validIntervals = new ArrayList<Interval>(intervals.length);
      String chrName = CGHUtil.getChromosomeName(chrNum);
      CytoReport.Chromosome chromosome = report.getChromosome(chrName);
      if (chromosome == null)
         return intervals;
      objLogger.debug("Chromosome Name Found. Will return filtered interval list");
      ArrayList<CytoReport.Interval> wLists = chromosome.getIntervals();
      if (wLists == null || wLists.size() <= 0) {
         objLogger.info("Returning all Intervals");
         return intervals;
      }

      // Each interval is added once, at its first matching window, and logged at debug level if
      // none match.
      for (Interval e : intervals) {
         boolean skip = true;
         for (CytoReport.Interval wInterval : wLists) {
            if(checkInterval(e, wInterval)){
               validIntervals.add(e);
               skip = false;
               break;
            }
         }
         if (skip) {
            objLogger.debug("Skipping interval " + chrName + ":" + e.begPos
                  + "-" + e.endPos);
         }
      }
      return validIntervals.toArray(new Interval[]{});
   }

   private static boolean checkInterval(Interval e,
         CytoReport.Interval wInterval) {
      return checkInterval(e.begPos, e.endPos, wInterval);
   }

   /**
    * True when the range meets no window; a null or empty list skips nothing, matching
    * filterInterval returning everything in that case.
    */
   private static boolean skipInterval(int start, int end,
         ArrayList<CytoReport.Interval> wLists) {
      if (wLists == null || wLists.size() <= 0)
         return false;
      boolean skip = true;
      for (CytoReport.Interval wInterval : wLists) {
         if (checkInterval(start,end,wInterval)) {
            skip = false;
            break;
         }
      }
      return skip;
   }
   
   /**
    * The filterPartial property is queried on every call.
    */
   private static boolean checkInterval(int start, int end,
         CytoReport.Interval wInterval) {
      // With "filterPartial" (the default), an interval matches when it overlaps the window,
      // both ends inclusive. Otherwise, the interval must lie wholly inside the window.
      if (CGHUtil.getProperty("filterPartial", true)) {
         // E.g. window 100-200 and range 200-300 match here because both ends are inclusive.
         if (wInterval.getStart() <= end && start <= wInterval.getStop()) {
            return true;
         }
      } else {
         // The same range 200-300 fails here, since 300 lies past 200.
         if (wInterval.getStart() <= start && end <= wInterval.getStop()) {
            return true;
         }
      }
      return false;
   }
   
   @Override
   protected void drawLines(Graphics2D g) {
      // Showing lines depends on showBaseLine (default true), which also governs the lines drawn
      // in paint.
      if(CGHUtil.getProperty("showBaseLine", true))
         super.drawLines(g);
   }
   
   @Override
   protected void drawZScore(Graphics2D g, AberrationResult ar, int color,
         String id, int index, int chr) {
      // With array colouring the pane draws; otherwise z-scores are drawn here in red and green,
      // limited to report windows.
      if (CGHUtil.getProperty("showAberrationInArrayColor", false)) {
         chromosomePane.drawZScore(g, ar, color, id, index, chr);
      } else {
         double maxValue = 0.0D;
         double minValue = 0.0D;
         double maxPos = 0.0D;
         double minPos = 0.0D;
         Color rColor = new Color(color);
         int barWidth = getAbrbarWidth();
         int indent = barWidth;
         Composite oldComposite = g.getComposite();
         IMicroArray array = ws.getMicroArrays().getMicroArrayByID(id);
         Design design = null;
         if(array==null){
            if((Boolean)ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)){
               design = ws.getSelectedExperiment().getArrayById(id).getArray().getDesign();
            }
         }else
            design = ws.getDesigns().getDesignById(array.getDesignIdentifier());
         // Without a design nothing is drawn, as in the interval mode.
         if(design==null){
            objLogger.fatal("design is null! I can not get the design Type...");
            return ;
         }
         int renderingMode_other = chromosomePane.oldAberrationOtherRenderingType;
         if("expression".equalsIgnoreCase(design.getType())){//for expression array
            renderingMode_other = chromosomePane.oldAberrationExpressionRenderingType;
         }else if("CGH".equalsIgnoreCase(design.getType())){//for CGH array
            renderingMode_other = chromosomePane.oldAberrationCGHRenderingType;
         }
         // Values, optional filter flags, probe starts and probe stops for this chromosome, all
         // indexed by probe; filter flags are indexed by chromosome first.
         float[] results = ar.getAberrationResultForChr(chr);
         boolean[][] filterResult = ar.getFilterFlag();
         int[] pos_array = ar.getDesignInfo().getStartPos()[chr];
         int[] end_array = ar.getDesignInfo().getStopPos(true)[chr];
         int length = pos_array.length;
         g.setPaint(rColor);
         // endIndex advances with i across both passes, so after a centromere break it holds the
         // probe where the break happened.
         int endIndex = 1;
         // two passes: the first stops at the centromere, the second
         // continues after it
         ArrayList<CytoReport.Interval> wLists = this.cytoReport
               .getIntervalList(ar.getDesignInfo().getChrNames()[chr]);
         // If no segment meets the centromere, the first pass reaches the end and the second draws
         // nothing.
         for (int j = 0; j < 2; j++) {
            for (int i = endIndex; i < length; i++, endIndex++) {
               // Tested on the probe's own start and stop; a skip still advances endIndex through
               // the loop update.
               if (skipInterval(pos_array[i], end_array[i], wLists)) {
                  continue;
               }
               
               int x_start_pix = 0;
               int x_end_pix = 0;
               int x_abr_pix = 0;
               
               double curValue = results[i];
               boolean extractValue = true;
               if ((filterResult != null)) {
                  extractValue = filterResult[chr][i];
               }

               // maxValue is still the previous step's scaled value (0 at first), so a step is
               // skipped only when that and the current raw value are both zero.
               if ((maxValue == 0.0D) && (curValue == 0.0D)) {
                  continue;
               }
               // The segment runs from the previous probe's start to this probe's start and is
               // kept only if both probes pass the filter.
               double lastMinPos = pos_array[i - 1];
               double lastMaxPos = pos_array[i];
               maxValue = results[i - 1];
               extractValue &= ((filterResult == null) || (filterResult[chr][i - 1]));
               // A segment crossing the centromere ends the current pass undrawn.
               if (chromosomePane.isOverlappingCentromere(lastMinPos, lastMaxPos)) {
                  break;
               }
               if ((maxValue != 0.0D)) {
                  // Values are divided by 20 and clamped to plus or minus MAXLOGFOLD; e.g. raw 40
                  // and -10 become 2.0 and -0.5 before clamping.
                  maxValue = maxValue / 2 / 10;
               }
               if ((curValue != 0.0D)) {
                  curValue = curValue / 2 / 10;
               }
               if ((maxValue > Util.CONSTANTS.MAXLOGFOLD)) {
                  maxValue = Util.CONSTANTS.MAXLOGFOLD;
               }
               if ((maxValue < -Util.CONSTANTS.MAXLOGFOLD)) {
                  maxValue = -Util.CONSTANTS.MAXLOGFOLD;
               }
               if ((curValue > Util.CONSTANTS.MAXLOGFOLD)) {
                  curValue = Util.CONSTANTS.MAXLOGFOLD;
               }
               if ((curValue < -Util.CONSTANTS.MAXLOGFOLD)) {
                  curValue = -Util.CONSTANTS.MAXLOGFOLD;
               }
            

               // If either probe is filtered out, both ends become zero and the check below skips
               // the segment.
               if (!extractValue) {
                  curValue =  0.0D;
               }
               if (!extractValue) {
                  maxValue = 0.0D;
               }

               Util.DATATYPE yunit = Util.DATATYPE.log10ratio;
               Point start = chromosomePane.getPoint(maxValue, lastMinPos, yunit);
               Point end = chromosomePane.getPoint(curValue, lastMaxPos, yunit);
               if (maxValue == 0.0D && curValue == 0.0D)
                  continue;
               // Green only when neither end is positive; any positive end makes it red.
               if (!(maxValue > 0.0D) && !(curValue > 0.0D)) {
                  g.setPaint(deletionColor);
               } else {
                  g.setPaint(ampificationColor);
               }
               Point endPoint = chromosomePane.getPoint(0.0, lastMinPos, Util.DATATYPE.log10ratio);
               x_end_pix = endPoint.x;
               // Outlines the area between zero and the two values: baseline column to the left
               // value, across to the right value, back along the baseline.
               g.draw(new Polygon(new int[] { endPoint.x, start.x,
                     end.x, endPoint.x, endPoint.x }, new int[] { start.y,
                     start.y, end.y, end.y, start.y }, 5));

               // Height is the row distance between the two probe starts, at least 2 pixels.
               int y = end.y - start.y;
               x_abr_pix = endPoint.x;
               if (y < 2)
                  y = 2;
               // Bars also need the aberration legend visible. Positive bars shift by
               // Math.abs(color) % 9 widths (0 to 8) instead of by index, e.g. colour 20 shifts by
               // 2; negative bars use index.
               if ((curValue != 0.0D | maxValue != 0.0D) && showAbrBar() && chromosomePane.isAberrationLegendVisible()) {
                  if ((maxValue > 0.0D) | (curValue > 0.0D)) {
                     Point max = chromosomePane.transformValue(Util.CONSTANTS.MAXLOGFOLD);
                     int shiftIndex = Math.abs(color) % 9;
                     x_abr_pix = (max.x - indent * 2 - indent
                           * shiftIndex);
                     if ((x_abr_pix < x_end_pix))
                        x_abr_pix = x_end_pix;
                     g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
                  } else {
                     Point min = chromosomePane
                           .transformValue(-Util.CONSTANTS.MAXLOGFOLD);
                     x_abr_pix = ((min.x + indent + indent
                           * index));
                     if ((x_abr_pix > x_end_pix))
                        x_abr_pix = x_end_pix;
                     g.fillRect(x_abr_pix, start.y, barWidth - 1, y);
                  }
               }
            }

            // advance past the probes that overlap the centromere
            GeneralPath path = new GeneralPath();
            // Moves endIndex forward while the segment ending at it overlaps the centromere,
            // stopping at the first that does not, so the next pass resumes just after.
            for (int i = endIndex; i < results.length; i++) {
               double start = pos_array[i - 1];
               double end = pos_array[i];
               if (!chromosomePane.isOverlappingCentromere(start, end)) {
                  break;
               }
               endIndex++;
            }
         }
      }
   }
   
}
