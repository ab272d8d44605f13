/*
 * Draws sequencing reads and named features as short vertical bars on a chromosome pane.
 * drawCustomData runs only when the workspace flag for custom data is set, takes the SeqExperiment
 * from the workspace, and passes the read starts for this pane's chromosome to the list overload
 * of drawReads. Each drawReads overload first gets a small displacement for every entry from a
 * getDisplacement4Overlapping variant, so that overlapping entries are spread out. It then maps
 * genomic start and stop to screen points with getPoint and paints a 5-pixel-wide gradient bar
 * with a blue outline. The overloads that take names also draw a rotated label whose font is
 * scaled to the bar's height. The paint, font and stroke of the Graphics2D are saved before the
 * loop and put back after it, and the scale overrides ask the parent for two panes, with the
 * second one as the intensity pane.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Pane subclass whose four constructors all do the same three things in the same order: call the
 * parent constructor, store the build name in the workspace, and turn off line drawing.
 */
public class ChromosomeDataPaneSeq extends ChromosomeDataPane {
    /**
     * Thick stroke (4 px, square caps, miter joins) that is active while bars are painted. The
     * outline step swaps it for a default 1-px stroke and then sets it back, so each following bar
     * starts with this stroke again.
     */
    private Stroke altStroke = new BasicStroke(4, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    /**
     * Shared workspace singleton. Constructors write to it, and the drawing code reads the
     * custom-data flags and the gene-label mode flag from it.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * The isChrX flag is passed only to the parent constructor; this class does not read it.
     */
    public ChromosomeDataPaneSeq(String chrNum, String buildName, boolean isChrX) throws CGHException, IncompleteImportException {
        super(chrNum, buildName, isChrX);
        // Stores the build name under the numeric workspace key 190298. The same key is written by
        // every constructor of this class.
        ws.set(190298, buildName);
        // Disables the parent's line drawing for this pane.
        this.setDrawLines(false);
    }
    /**
     * Same as the other constructors, but with no X-chromosome flag.
     */
    public ChromosomeDataPaneSeq(String chrNum, String buildName) throws CGHException, IncompleteImportException {
        super(chrNum, buildName);
        ws.set(190298, buildName);
        this.setDrawLines(false);
    }
    /**
     * Passes the buffer string through to the parent unchanged; this class does not read it.
     */
    public ChromosomeDataPaneSeq(String chrNum, String buildName, String buffer) throws CGHException, IncompleteImportException {
        super(chrNum, buildName,buffer);
        ws.set(190298, buildName);
        this.setDrawLines(false);
    }
    /**
     * Constructor for a fixed window between windowStart and windowEnd. Unlike the other three, it
     * declares no checked exceptions.
     */
    public ChromosomeDataPaneSeq(String chrNum, String buildName, double windowStart, double windowEnd){
        super(chrNum, buildName, windowStart, windowEnd);
        ws.set(190298, buildName);
        this.setDrawLines(false);
    }

    @Override
    protected void drawCustomData(Graphics2D g2D) {
        // Nothing is drawn unless the workspace holds Boolean.TRUE under DRAW_CUSTOM_DATA; a
        // missing value or false skips the whole method.
        Boolean enabled = (Boolean)ws.get(CGHWorkspaceKeys.DRAW_CUSTOM_DATA);
        if(enabled!=null && enabled){
            // Shows the wait cursor on the frame's glass pane while drawing. Each exit path below
            // hides it again: the two early returns do so themselves, and the try/finally covers
            // the drawing path.
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(true);
            // The experiment is read from the CUSTOMISE_DATA slot and cast to SeqExperiment.
            SeqExperiment alignedReads = (SeqExperiment)ws.get(CGHWorkspaceKeys.CUSTOMISE_DATA);
            // No experiment loaded: restore the normal cursor, hide the glass pane and draw
            // nothing.
            if(alignedReads==null){
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                CGHUIManager.frame.getGlassPane().setVisible(false);
                return;
            }
            String filter = alignedReads.trackName;
            WorkSpace.getInstance().getTracks().getTrack(filter);

            // Only chromosomes listed in the experiment's available map are drawn. For any other
            // chromosome the cursor is restored and the method returns.
            if(!alignedReads.available.keySet().contains(this.chrName)){
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                CGHUIManager.frame.getGlassPane().setVisible(false);
                return;
            }
            // Read start positions for this chromosome. The aligned-reads object is fetched per
            // chromosome and then indexed again by the same chromosome name.
            List<Integer> posList = alignedReads.getAlignedReads(chrName).readStarts.get(chrName);
            int[] chrStarts = new int[posList.size()]; 
            Integer[] tmp = posList.toArray(new Integer[0]);
            int counter=0;
            try {
                // getChrAsInt is called before drawing, so a chromosome name it cannot handle
                // raises an exception that ends up in the warning below. drawReads catches its own
                // exceptions, so failures inside the drawing loop are only printed and do not
                // reach this catch.
                int chrNum = CGHUtil.getChrAsInt(this.chrName) - 1;
                drawReads(g2D, posList);
            } catch (Exception e) {
                // Logged as "no data" whatever the exception was.
                objLogger.warn("No data found for chr  == " + this.chrName);
            }
            finally{
                // Runs on both the normal and the exception path, so the wait cursor is always
                // cleared once drawing has been attempted.
                CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                CGHUIManager.frame.getGlassPane().setVisible(false);
            }
        }

    }
    /**
     * True means the parent sets up two scales, described by the two methods below.
     */
    @Override
    public boolean isMultipleScaleRequired(){
        return true;
    }
    /**
     * The first pane uses the default logarithmic scale.
     */
    @Override
    public ScaleType getScaleForFirstPane() {
        return ScaleType.DEFAULT_LOG_SCALE;
    }
    /**
     * The second pane uses the linear scale named for the 100 to 100000 range.
     */
    @Override
    public ScaleType getScaleForSecondPane() {
        return ChromosomeDataPane.ScaleType.SCALE_LINEAR_100to100000;
    }
    /**
     * Together with the next override, this marks only the second pane as an intensity pane.
     */
    @Override
    public boolean isSecondIntensityPane() {
        return true;
    }
    @Override
    public boolean isFirstIntensityPane() {
        return false;
    }

    /**
     * Draws the given features as rectangles labelled with their names.
     *
     * @param g2D the graphics object
     * @param gnames the feature names
     * @param gstartStop the start and stop position of each feature
     * @param strand the strand of each feature, may be null or empty
     */
    protected void drawReads(Graphics2D g2D, String gnames[], int gstartStop[][], int strand[]) throws CGHException, IncompleteImportException {
        // Precondition: gstartStop needs at least gnames.length rows, and a non-empty strand array
        // needs the same length. Shorter arrays throw inside the loop, and the outer catch only
        // prints the stack trace, so the remaining features are not drawn.
        try {
            boolean allowOverlap=true;
            boolean fullOverlap = false;
            Color avlColor=null;

            // allowOverlap is true on both branches, so the displacement array below is always
            // computed. The refseq lookup runs only for genome builds.
            if(CGHUtil.isGenomeBuild(getBuildName())){
                GenomeBuild.getGenomeBuild(getBuildName(), getChrName()).getRefseqInfo();
            }else{ allowOverlap=true;}

            int trackSize = 0;
            double[] displ2overlap = null;
            Byte[] trackIndex = null;
            int[] allColors = null;
            // The loop runs over every name; newsize and gnames.length are the same bound here.
            int newsize = gnames.length;
            if(allowOverlap){
                // Displacements are computed from the start column only and assume rows sorted by
                // start. An empty gstartStop array throws here, because that method writes index 0
                // before checking the length.
                displ2overlap = getDisplacement4Overlapping(gstartStop);
            }

            // Colour, stroke and font are saved here and put back after the loop, because every
            // iteration changes all three.
            Color origColor = g2D.getColor();
            Stroke prevStroke = g2D.getStroke();
            Font prevFnt = g2D.getFont();
            g2D.setStroke(altStroke);

            // rot is 0 in the normal view and -90 in the rotated view. length is the pane extent
            // along the axis the label shift moves on: the width normally, the height when
            // rotated.
            double rot = 0.0D;
            if(isViewRotated()) rot-=90;
            int length=getWidth();
            if(isViewRotated()) length = getHeight();

            // Features whose name is in the oncogene list get the oncogene colour in both their
            // bar gradient and their label.
            ArrayList oncogenesItems = GenomeBuild.getOncogenes();
            Color oncogenesColor = GenomeBuild.getOncogenesColor();

            // The large negative start values mean the first feature never triggers the x nudge
            // below. lastHandledY = -20 means the first label is treated as colliding only if its
            // y is below 0.
            double prevDY = -1000000;
            double prevStartY = -1000000;
            int shift=0;
            int lastHandledY=-20;
            int distortionX = 0;

            for(int i = 0, n = newsize; i < n && i<gnames.length; i++){

                String seq = gnames[i];
                int start = gstartStop[i][0];
                int stop = gstartStop[i][1];
                int strandi;
                // A strand value of 0, or a missing or empty strand array, is treated as the
                // forward strand (1). Only negative values select the reverse-strand drawing.
                if(strand!=null && strand.length!=0){
                    strandi=strand[i]; if(strandi==0) strandi=1;
                }else strandi=1;

                // Without a displacement array, every feature uses -MAXLOGFOLD as its value
                // coordinate. Otherwise the feature's own displacement is passed to getPoint as a
                // ratio value, which is how overlapping features are separated.
                double displ = (-1 * (int)Util.CONSTANTS.MAXLOGFOLD);
                if(displ2overlap!=null) displ = displ2overlap[i];

                Point startPoint = getPoint(displ, start, Util.DATATYPE.ratio);
                Point stopPoint = getPoint(displ, stop, Util.DATATYPE.ratio);
                int yTmp = (int)(stopPoint.getY() + startPoint.getY())/2;

                // Bar height in pixels, from the start to the stop point. It is raised to at least
                // 2, so a feature of zero or negative pixel span stays visible. For example, start
                // y 100 and stop y 101 give h = 1, which is raised to 2.
                int h = (int)(stopPoint.getY() -startPoint.getY());
                if(h<2) h=2;

                // Both strands give the same label y, stopY - h: the bar's top, or one pixel above
                // it when h was raised. For example, startY 100 and stopY 130 give h = 30 and yTmp
                // = 100.
                if(strandi<0) yTmp = (int)stopPoint.getY()-h; else yTmp = (int)stopPoint.getY()-h;

                int x=0;
                // Reverse-strand bars start one pixel to the left. Only the undisplaced drawing
                // path adds x.
                if(strandi<0) x=-1;

                int shiftt=0;

                // Label collision handling against the previous label's y. Suppose lastHandledY =
                // 100 and the pane length is 400 (limit 300). A yTmp of 105 adds 60 to shift,
                // until shift reaches 300 and wraps back to 0. A yTmp of 115 is pinned to 102. A
                // yTmp of 125 resets shift to 0.
                if(yTmp < lastHandledY + 20){ //if the y coord of the current start is < than y end of the last
                    if(yTmp < lastHandledY + 10){
                        if(shift < 3*length/4){
                          shift+=60;
                          shiftt=1;
                        }else shift=0;
                    }else yTmp = lastHandledY+2;
                }else shift=0;
                
                // The adjusted y is stored, so the next feature is compared with where this label
                // was actually placed.
                lastHandledY = yTmp;

                int stopPointy=(int)stopPoint.getY();
                // When no shift was applied in this step and this bar ends above the previous
                // bar's end, x moves one more pixel away from zero: 0 becomes 1 and -1 becomes -2.
                // x is reset for every feature, so this nudge never builds up.
                if(shiftt==0 && stopPointy-prevStartY<0 ){
                    if(x<0) x--;
                    else x++;
                }

                prevStartY = stopPointy;

                Color readColor;
                // fullOverlap is false, so allColors and trackIndex, which are still null, are
                // never indexed.
                if(fullOverlap){
                    readColor = new Color(allColors[trackIndex[i].byteValue()]);
                }else{
                    readColor = new Color(123, 197, 255);
                }

                // Reverse-strand gradient: red from a third of the way down to gray at the bottom.
                // The points have equal x, so the gradient is vertical, and an acyclic
                // GradientPaint keeps the end colours beyond them. Bars of 4 px or less get plain
                // red.
                if(strandi<0){
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, Color.RED,
                                        0, (int)startPoint.getY() + h, Color.gray));
                    }else{
                        g2D.setPaint(Color.RED);
                    }

                    // For oncogenes this replaces the strand gradient with the oncogene colour
                    // fading to black.
                    if(oncogenesItems.contains(seq)){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, oncogenesColor,
                                        0, (int)startPoint.getY() + h, Color.black));
                    }
                }else{
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.gray,
                                        0, (int)startPoint.getY()+ h/3, Color.RED));
                    }else{
                        g2D.setPaint(Color.RED);
                    }

                    if(oncogenesItems.contains(seq)){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.black,
                                        0, (int)startPoint.getY()+ h/3, oncogenesColor));
                    }
                }

              // Shift and the strand nudge move the bar only when there is no displacement array.
              // With displacements, the bar is placed at the mapped x alone.
              if(displ2overlap==null){
                    g2D.fillRect((int)startPoint.getX()+shift+ x,(int)startPoint.getY(),5,h);
                }else{
                  g2D.setColor(avlColor);
                  if(strandi<0){
                      g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                  }else{
                      g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                  }
                }

                // h is never below 2, so this outline is drawn for every bar, with a 1-px stroke
                // in blue. The thick stroke is restored straight after.
                if(h > 1 ){
                    //draw the rectangle (for "transparency")
                    g2D.setStroke(new BasicStroke());
                    g2D.setColor(Color.blue);
                    if(displ2overlap==null){
                        g2D.drawRect((int)startPoint.getX()+shift+x, (int)startPoint.getY(), 5,h);
                    }else{
                        if(strandi<0){
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5,h);
                        }else{
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5 ,h);
                        }
                    }
                    g2D.setStroke(altStroke);
                }

                // Label paint: the oncogene colour for oncogenes. Otherwise it is the pane
                // background when the APPLY_GL_MODE_ACTIVATED flag is true, and gray when the flag
                // is false or missing.
                if(oncogenesItems.contains(seq)){
                    g2D.setColor(oncogenesColor);
                }else{
                    Boolean displayGeneNames = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
                    if(displayGeneNames!=null && displayGeneNames){
                        g2D.setPaint(this.getBackground());
                    }else{
                        g2D.setPaint(Color.gray);
                    }
                }

                //draw rotated text
                int startPointTmpX;
                // The label starts 7 px right of the bar's left edge, just past the 5-px bar, plus
                // shift when undisplaced. Four more pixels are added, and one more in the
                // unrotated view. For example, a displaced bar at x 50 in the normal view gets a
                // label x of 50 + 7 + 4 + 1 = 62.
                if(displ2overlap==null){
                    startPointTmpX = 7 + shift + (int)startPoint.getX();
                }else{
                    startPointTmpX = 7 + (int)startPoint.getX();
                }
                startPointTmpX += (distortionX + 4);
                if(!isViewRotated()) startPointTmpX++;
                // move the origin to the label position and rotate
                g2D.translate(startPointTmpX, yTmp);
                // With rot = -90 this rotates by +90 degrees around the label origin; with rot = 0
                // it changes nothing. The rotation is undone before the translation at the end of
                // the iteration.
                g2D.rotate(-Math.toRadians(rot));

                // Antialiasing is switched on for the label text only and switched off again after
                // drawString.
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                Font current = prevFnt;
                // Each iteration starts from a copy of the saved font, so the scaling below never
                // compounds from one feature to the next.
                current = current.deriveFont(current.getSize());
                
                FontMetrics fm = g2D.getFontMetrics(current);
                // Name bounds measured in the unscaled font. They set both the scale ratio and the
                // baseline offset.
                Rectangle2D strBounds = fm.getStringBounds(seq, g2D);
                int strHeight = (int)strBounds.getHeight();
                int strLength = (int)strBounds.getWidth();

                // The size of the font must be adapted to the size of the rectangle,
                // so the font is scaled by the ratio between rectangle and text
                float ratiox = ((float)(stopPoint.getY()-startPoint.getY())/strLength);

                // Example: a 30-px bar and a name 60 px wide give ratiox = 0.5, so a 12-pt font is
                // drawn at 6 pt. The font stays set on g2D until the next iteration or the restore
                // after the loop.
                g2D.setFont(current.deriveFont(current.getSize2D()*ratiox));

                // Drawn at the translated, rotated origin. The baseline offset uses the unscaled
                // metrics, so it does not shrink with the font.
                g2D.drawString(seq,0,strHeight + fm.getAscent());

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // Now we rotate back
                g2D.rotate(Math.toRadians(rot));
                // Finally, we translate back to the upper left point
                // Note, this must be done AFTER the rotation, so we have to negate the
                // coordinates.
                g2D.translate(-startPointTmpX, -yTmp);

            }           

            // Restores the state saved before the loop. This is skipped if an exception leaves the
            // loop early.
            g2D.setPaint(origColor);
            g2D.setFont(prevFnt);
            g2D.setStroke(prevStroke);
        }catch (Exception e) {
            // Every exception from the body ends here and is printed, so callers never receive the
            // declared checked exceptions from this body.
            e.printStackTrace();
        }
    }

    /**
     * Variant for start/stop pairs with no names or strands. Every entry is drawn as a
     * forward-strand bar with the same layout rules, and no label text is drawn.
     */
    protected void drawReads(Graphics2D g2D, int poss[][]) throws CGHException, IncompleteImportException {
        try {
            boolean allowOverlap=true;
            boolean fullOverlap = false;
            Color avlColor=null;

            if(CGHUtil.isGenomeBuild(getBuildName())){
                GenomeBuild.getGenomeBuild(getBuildName(), getChrName()).getRefseqInfo();
            }else{ allowOverlap=true;}

            double[] displ2overlap = null;
            Byte[] trackIndex = null;
            int[] allColors = null;
            // poss must be non-empty for the displacement step below, and each row needs a start
            // and a stop column.
            int newsize = poss.length;
            if(allowOverlap){
                // Shares the array-based displacement method with the name overload, so rows are
                // expected to be sorted by start.
                displ2overlap = getDisplacement4Overlapping(poss);
            }

            Color origColor = g2D.getColor();
            Stroke prevStroke = g2D.getStroke();
            Font prevFnt = g2D.getFont();
            g2D.setStroke(altStroke);

            double rot = 0.0D;
            if(isViewRotated()) rot-=90;
            int length=getWidth();
            if(isViewRotated()) length = getHeight();

            GenomeBuild.getOncogenes();
            GenomeBuild.getOncogenesColor();

            double prevDY = -1000000;
            double prevStartY = -1000000;
            int shift=0;
            int lastHandledY=-20;
            int distortionX = 0;

            for(int i = 0, n = newsize; i < n && i<poss.length; i++){

                int start = poss[i][0];
                int stop = poss[i][1];
                // Fixed to forward, so the reverse-strand branches below are never taken in this
                // overload.
                int strandi=1;

                double displ = (-1 * (int)Util.CONSTANTS.MAXLOGFOLD);
                if(displ2overlap!=null) displ = displ2overlap[i];

                Point startPoint = getPoint(displ, start, Util.DATATYPE.ratio);
                Point stopPoint = getPoint(displ, stop, Util.DATATYPE.ratio);
                int yTmp = (int)(stopPoint.getY() + startPoint.getY())/2;

                // Same height floor of 2 px as in the name overload.
                int h = (int)(stopPoint.getY() -startPoint.getY());
                if(h<2) h=2;

                if(strandi<0) yTmp = (int)stopPoint.getY()-h; else yTmp = (int)stopPoint.getY()-h;

                int x=0;
                if(strandi<0) x=-1;

                int shiftt=0;

                // Same label collision rules as the name overload. Here they still affect shift,
                // which moves bars only when there is no displacement array.
                if(yTmp < lastHandledY + 20){ //if the y coord of the current start is < than y end of the last
                    if(yTmp < lastHandledY + 10){
                        if(shift < 3*length/4){
                            shift+=60;
                            shiftt=1;
                        }else shift=0;
                    }else yTmp = lastHandledY+2;
                }else shift=0;

                lastHandledY = yTmp;

                int stopPointy=(int)stopPoint.getY();
                if(shiftt==0 && stopPointy-prevStartY<0 ){
                    if(x<0) x--;
                    else x++;
                }

                prevStartY = stopPointy;

                Color readColor;
                if(fullOverlap){
                    readColor = new Color(allColors[trackIndex[i].byteValue()]);
                }else{
                    readColor = new Color(123, 197, 255);
                }

                if(strandi<0){
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, Color.RED,
                                        0, (int)startPoint.getY() + h, Color.gray));
                    }else{
                        g2D.setPaint(Color.RED);
                    }
                }else{
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.gray,
                                        0, (int)startPoint.getY()+ h/3, Color.RED));
                    }else{
                        g2D.setPaint(Color.RED);
                    }
                }

                // Bar placement follows the same displacement rule as in the name overload.
                if(displ2overlap==null){
                    g2D.fillRect((int)startPoint.getX()+shift+ x,(int)startPoint.getY(),5,h);
                }else{
                    g2D.setColor(avlColor);
                    if(strandi<0){
                        g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                    }else{
                        g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                    }
                }

                if(h > 1 ){
                    //draw the rectangle (for "transparency")
                    g2D.setStroke(new BasicStroke());
                    g2D.setColor(Color.blue);
                    if(displ2overlap==null){
                        g2D.drawRect((int)startPoint.getX()+shift+x, (int)startPoint.getY(), 5,h);
                    }else{
                        if(strandi<0){
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5,h);
                        }else{
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5 ,h);
                        }
                    }
                    g2D.setStroke(altStroke);
                }

                // The label paint is chosen as in the name overload, without the oncogene case.
                Boolean displayGeneNames = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
                if(displayGeneNames!=null && displayGeneNames){
                    g2D.setPaint(this.getBackground());
                }else{
                    g2D.setPaint(Color.gray);
                }

                int startPointTmpX;
                if(displ2overlap==null){
                    startPointTmpX = 7 + shift + (int)startPoint.getX();
                }else{
                    startPointTmpX = 7 + (int)startPoint.getX();
                }
                startPointTmpX += (distortionX + 4);
                if(!isViewRotated()) startPointTmpX++;
                // move the origin to the label position and rotate
                g2D.translate(startPointTmpX, yTmp);
                g2D.rotate(-Math.toRadians(rot));

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                Font current = prevFnt;
                current = current.deriveFont(current.getSize());

                FontMetrics fm = g2D.getFontMetrics(current);

                // reference text used to scale the font
                String scaleText = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
                // The font is scaled against a fixed reference string instead of a name, so all
                // entries with the same bar height get the same font size.
                Rectangle2D strBounds = fm.getStringBounds(scaleText, g2D);
                int strHeight = (int)strBounds.getHeight();
                int strLength = (int)strBounds.getWidth();

                // The size of the font must be adapted to the size of the rectangle,
                // so the font is scaled by the ratio between rectangle and text
                float ratiox = ((float)(stopPoint.getY()-startPoint.getY())/strLength);

                // The scaled font is set but no text is drawn with it; it is replaced by the
                // restore after the loop.
                g2D.setFont(current.deriveFont(current.getSize2D()*ratiox));

                int xStart=0;
                int yStart = strHeight + fm.getAscent();

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // Now we rotate back
                g2D.rotate(Math.toRadians(rot));
                // Finally, we translate back to the upper left point
                // Note, this must be done AFTER the rotation, so we have to negate the
                // coordinates.
                g2D.translate(-startPointTmpX, -yTmp);

            }

            // Restores the saved graphics state, as in the other overloads.
            g2D.setPaint(origColor);
            g2D.setFont(prevFnt);
            g2D.setStroke(prevStroke);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant used by drawCustomData. Each list entry is a read start and gets a fixed-length bar;
     * all reads are forward strand and no text is drawn.
     */
    protected void drawReads(Graphics2D g2D, List<Integer> posList) throws CGHException, IncompleteImportException {
        try {
            boolean allowOverlap=true;
            boolean fullOverlap = false;
            Color avlColor=null;

            if(CGHUtil.isGenomeBuild(getBuildName())){
                GenomeBuild.getGenomeBuild(getBuildName(), getChrName()).getRefseqInfo();
            }else{ allowOverlap=true;}

            double[] displ2overlap = null;
            Byte[] trackIndex = null;
            int[] allColors = null;
            int newsize = posList.size();
            // The size check is needed because the list displacement method writes index 0
            // unconditionally and would throw on an empty list. With an empty list the loop does
            // not run either.
            if(allowOverlap && newsize>0){
                displ2overlap = getDisplacement4Overlapping(posList);
            }

            Color origColor = g2D.getColor();
            Stroke prevStroke = g2D.getStroke();
            Font prevFnt = g2D.getFont();
            g2D.setStroke(altStroke);

            double rot = 0.0D;
            if(isViewRotated()) rot-=90;
            int length=getWidth();
            if(isViewRotated()) length = getHeight();

            GenomeBuild.getOncogenes();
            GenomeBuild.getOncogenesColor();

            double prevDY = -1000000;
            double prevStartY = -1000000;
            int shift=0;
            int lastHandledY=-20;
            int distortionX = 0;

            for(int i = 0, n = newsize; i < n && i<posList.size(); i++){

                // Unboxing a null list element would throw, which ends drawing through the outer
                // catch.
                int start = posList.get(i);
                // reads are 36 bp long
                int stop = start+36;
                // All reads are drawn as forward strand.
                int strandi=1;

                double displ = (-1 * (int)Util.CONSTANTS.MAXLOGFOLD);
                if(displ2overlap!=null) displ = displ2overlap[i];

                // Example: a read starting at 1000 spans 1000 to 1036, both mapped at the same
                // displacement value.
                Point startPoint = getPoint(displ, start, Util.DATATYPE.ratio);
                Point stopPoint = getPoint(displ, stop, Util.DATATYPE.ratio);
                int yTmp = (int)(stopPoint.getY() + startPoint.getY())/2;

                int h = (int)(stopPoint.getY() -startPoint.getY());
                if(h<2) h=2;

                if(strandi<0) yTmp = (int)stopPoint.getY()-h; else yTmp = (int)stopPoint.getY()-h;

                int x=0;
                if(strandi<0) x=-1;

                int shiftt=0;

                // Same label collision rules as in the name overload.
                if(yTmp < lastHandledY + 20){ //if the y coord of the current start is < than y end of the last
                    if(yTmp < lastHandledY + 10){
                        if(shift < 3*length/4){
                            shift+=60;
                            shiftt=1;
                        }else shift=0;
                    }else yTmp = lastHandledY+2;
                }else shift=0;

                lastHandledY = yTmp;

                int stopPointy=(int)stopPoint.getY();
                if(shiftt==0 && stopPointy-prevStartY<0 ){
                    if(x<0) x--;
                    else x++;
                }

                prevStartY = stopPointy;

                Color readColor;
                if(fullOverlap){
                    readColor = new Color(allColors[trackIndex[i].byteValue()]);
                }else{
                    readColor = new Color(123, 197, 255);
                }

                if(strandi<0){
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, Color.RED,
                                        0, (int)startPoint.getY() + h, Color.gray));
                    }else{
                        g2D.setPaint(Color.RED);
                    }
                }else{
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.gray,
                                        0, (int)startPoint.getY()+ h/3, Color.RED));
                    }else{
                        g2D.setPaint(Color.RED);
                    }
                }

                // Bars are placed with the same displacement rule as in the name overload.
                if(displ2overlap==null){
                    g2D.fillRect((int)startPoint.getX()+shift+ x,(int)startPoint.getY(),5,h);
                }else{
                    g2D.setColor(avlColor);
                    if(strandi<0){
                        g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                    }else{
                        g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                    }
                }

                if(h > 1 ){
                    //draw the rectangle (for "transparency")
                    g2D.setStroke(new BasicStroke());
                    g2D.setColor(Color.blue);
                    if(displ2overlap==null){
                        g2D.drawRect((int)startPoint.getX()+shift+x, (int)startPoint.getY(), 5,h);
                    }else{
                        if(strandi<0){
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5,h);
                        }else{
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5 ,h);
                        }
                    }
                    g2D.setStroke(altStroke);
                }

                Boolean displayGeneNames = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
                if(displayGeneNames!=null && displayGeneNames){
                    g2D.setPaint(this.getBackground());
                }else{
                    g2D.setPaint(Color.gray);
                }

                int startPointTmpX;
                if(displ2overlap==null){
                    startPointTmpX = 7 + shift + (int)startPoint.getX();
                }else{
                    startPointTmpX = 7 + (int)startPoint.getX();
                }
                startPointTmpX += (distortionX + 4);
                if(!isViewRotated()) startPointTmpX++;
                // move the origin to the label position and rotate
                g2D.translate(startPointTmpX, yTmp);
                g2D.rotate(-Math.toRadians(rot));

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                Font current = prevFnt;
                current = current.deriveFont(current.getSize());

                FontMetrics fm = g2D.getFontMetrics(current);

                // reference text used to scale the font
                String scaleText = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
                // Same fixed-reference font scaling as in the pair overload; nothing is drawn with
                // the result.
                Rectangle2D strBounds = fm.getStringBounds(scaleText, g2D);
                int strHeight = (int)strBounds.getHeight();
                int strLength = (int)strBounds.getWidth();

                // The size of the font must be adapted to the size of the rectangle,
                // so the font is scaled by the ratio between rectangle and text
                float ratiox = ((float)(stopPoint.getY()-startPoint.getY())/strLength);

                g2D.setFont(current.deriveFont(current.getSize2D()*ratiox));

                int xStart=0;
                int yStart = strHeight + fm.getAscent();

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // Now we rotate back
                g2D.rotate(Math.toRadians(rot));
                // Finally, we translate back to the upper left point
                // Note, this must be done AFTER the rotation, so we have to negate the
                // coordinates.
                g2D.translate(-startPointTmpX, -yTmp);

            }

            // Restores the graphics state saved before the loop.
            g2D.setPaint(origColor);
            g2D.setFont(prevFnt);
            g2D.setStroke(prevStroke);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant for features compared against one track. Displacements come from overlap between
     * each feature's midpoint and bestTrack's segments on the same strand, and the loop count
     * comes from the number of that track's symbols on this chromosome.
     */
    protected void drawReads(Graphics2D g2D, String gnames[], int gstartStop[][], int strand[], Track bestTrack) throws CGHException, IncompleteImportException {
        try {
            boolean allowOverlap=true;
            boolean fullOverlap = false;
            Color avlColor=null;

            if(CGHUtil.isGenomeBuild(getBuildName())){
                GenomeBuild.getGenomeBuild(getBuildName(), getChrName()).getRefseqInfo();
            }else{ allowOverlap=true;}

            int trackSize = 0;
            double[] displ2overlap = null;
            Byte[] trackIndex = null;
            int[] allColors = null;

            //here we have only 1 track - current
            Object[] info = mergeTracksInfo(new ArrayList (Arrays.asList(new String[]{bestTrack.getTrackName()})));
            // info[0] is the symbol count written as a decimal string. It is "0" when the
            // workspace has no track of that name or the track has no data for this chromosome,
            // and then nothing is drawn.
            trackSize = Integer.parseInt((String) info[0]);
            // bestTrack must have refseq info for this chromosome; a null here throws into the
            // outer catch.
            double[][] gstartStoptmp = bestTrack.getRefseqInfo(chrName).getStartStop();
            if(allowOverlap){
                // Unlike the other overloads, displacement uses strand and stop as well as start.
                // Only the first min(gstartStop, track segments) entries get a displacement.
                displ2overlap = getDisplacement4Overlapping(strand, gstartStop, gstartStoptmp);
            }

            Color origColor = g2D.getColor();
            Stroke prevStroke = g2D.getStroke();
            Font prevFnt = g2D.getFont();
            g2D.setStroke(altStroke);

            double rot = 0.0D;
            if(isViewRotated()) rot-=90;
            int length=getWidth();
            if(isViewRotated()) length = getHeight();

            ArrayList oncogenesItems = GenomeBuild.getOncogenes();
            Color oncogenesColor = GenomeBuild.getOncogenesColor();

            double prevDY = -1000000;
            double prevStartY = -1000000;
            int shift=0;
            int lastHandledY=-20;
            int distortionX = 0;

            // The loop stops at the smaller of the track's symbol count and the number of names.
            // Each index must also exist in gstartStop, in a non-empty strand array, and in the
            // displacement array.
            for(int i = 0, n = trackSize; i < n && i<gnames.length; i++){

                String seq = gnames[i];
                int start = gstartStop[i][0];
                int stop = gstartStop[i][1];
                int strandi;
                if(strand!=null && strand.length!=0){
                    strandi=strand[i]; if(strandi==0) strandi=1;
                }else strandi=1;

                double displ = (-1 * (int)Util.CONSTANTS.MAXLOGFOLD);
                if(displ2overlap!=null) displ = displ2overlap[i];

                Point startPoint = getPoint(displ, start, Util.DATATYPE.ratio);
                Point stopPoint = getPoint(displ, stop, Util.DATATYPE.ratio);
                int yTmp = (int)(stopPoint.getY() + startPoint.getY())/2;

                int h = (int)(stopPoint.getY() -startPoint.getY());
                if(h<2) h=2;

                if(strandi<0) yTmp = (int)stopPoint.getY()-h; else yTmp = (int)stopPoint.getY()-h;

                int x=0;
                if(strandi<0) x=-1;

                int shiftt=0;

                if(yTmp < lastHandledY + 20){ //if the y coord of the current start is < than y end of the last
                    if(yTmp < lastHandledY + 10){
                        if(shift < 3*length/4){
                          shift+=60;
                          shiftt=1;
                        }else shift=0;
                    }else yTmp = lastHandledY+2;
                }else shift=0;
                
                lastHandledY = yTmp;

                int stopPointy=(int)stopPoint.getY();
                if(shiftt==0 && stopPointy-prevStartY<0 ){
                    if(x<0) x--;
                    else x++;
                }

                prevStartY = stopPointy;

                Color readColor;
                if(fullOverlap){
                    readColor = new Color(allColors[trackIndex[i].byteValue()]);
                }else{
                    readColor = new Color(123, 197, 255);
                }

                if(strandi<0){
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, Color.RED,
                                        0, (int)startPoint.getY() + h, Color.gray));
                    }else{
                        g2D.setPaint(Color.RED);
                    }

                    // Oncogene features override the reverse-strand gradient, as in the name
                    // overload.
                    if(oncogenesItems.contains(seq)){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY() + h/3, oncogenesColor,
                                        0, (int)startPoint.getY() + h, Color.black));
                    }
                }else{
                    //vertical gradient, only if the shape is big enough
                    if(h > 4){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.gray,
                                        0, (int)startPoint.getY()+ h/3, Color.RED));
                    }else{
                        g2D.setPaint(Color.RED);
                    }

                    if(oncogenesItems.contains(seq)){
                        g2D.setPaint(
                                new GradientPaint(0, (int)startPoint.getY(), Color.black,
                                        0, (int)startPoint.getY()+ h/3, oncogenesColor));
                    }
                }

              if(displ2overlap==null){
                    g2D.fillRect((int)startPoint.getX()+shift+ x,(int)startPoint.getY(),5,h);
                }else{
                  g2D.setColor(avlColor);
                  if(strandi<0){
                      g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                  }else{
                      g2D.fillRect((int)startPoint.getX(), (int)startPoint.getY(),5,h);
                  }
                }

                if(h > 1 ){
                    //draw the rectangle (for "transparency")
                    g2D.setStroke(new BasicStroke());
                    g2D.setColor(Color.blue);
                    if(displ2overlap==null){
                        g2D.drawRect((int)startPoint.getX()+shift+x, (int)startPoint.getY(), 5,h);
                    }else{
                        if(strandi<0){
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5,h);
                        }else{
                            g2D.drawRect((int)startPoint.getX(), (int)startPoint.getY(), 5 ,h);
                        }
                    }
                    g2D.setStroke(altStroke);
                }

                // Label colour rules are the same as in the name overload.
                if(oncogenesItems.contains(seq)){
                    g2D.setColor(oncogenesColor);
                }else{
                    Boolean displayGeneNames = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
                    if(displayGeneNames!=null && displayGeneNames){
                        g2D.setPaint(this.getBackground());
                    }else{
                        g2D.setPaint(Color.gray);
                    }
                }

                //draw rotated text
                int startPointTmpX;
                if(displ2overlap==null){
                    startPointTmpX = 7 + shift + (int)startPoint.getX();
                }else{
                    startPointTmpX = 7 + (int)startPoint.getX();
                }
                startPointTmpX += (distortionX + 4);
                if(!isViewRotated()) startPointTmpX++;
                // move the origin to the label position and rotate
                g2D.translate(startPointTmpX, yTmp);
                g2D.rotate(-Math.toRadians(rot));

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                Font current = prevFnt;
                current = current.deriveFont(current.getSize());
                
                FontMetrics fm = g2D.getFontMetrics(current);
                // The name's own width sets the font scale, so longer names get smaller text on
                // bars of the same height.
                Rectangle2D strBounds = fm.getStringBounds(seq, g2D);
                int strHeight = (int)strBounds.getHeight();
                int strLength = (int)strBounds.getWidth();

                // The size of the font must be adapted to the size of the rectangle,
                // so the font is scaled by the ratio between rectangle and text
                float ratiox = ((float)(stopPoint.getY()-startPoint.getY())/strLength);

                g2D.setFont(current.deriveFont(current.getSize2D()*ratiox));

                g2D.drawString(seq,0,strHeight + fm.getAscent());

                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // Now we rotate back
                g2D.rotate(Math.toRadians(rot));
                // Finally, we translate back to the upper left point
                // Note, this must be done AFTER the rotation, so we have to negate the
                // coordinates.
                g2D.translate(-startPointTmpX, -yTmp);

            }           

            // Restores the graphics state saved before the loop.
            g2D.setPaint(origColor);
            g2D.setFont(prevFnt);
            g2D.setStroke(prevStroke);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns stepped displacements to runs of nearby read starts, assuming ascending order.
     * Example: starts 100, 120, 150, 300 give 0, 0.2, 0.4, 0. Within a run, each start at most 36
     * bp after the one before gets the previous value plus 0.2, and the first start after a gap
     * resets to 0.
     */
    private double[] getDisplacement4Overlapping(List<Integer> posList){
        int n = posList.size();
        double[] displacements = new double[n];

        int positionFirstBp, positionNextBp;
        double iDisplacement;
        int startIndex=1;
        int i=0;
        //we expected features to be sorted
        displacements[i]=0;
        // i moves forward both here and inside the while loop, so each start is visited once.
        for(; (i+startIndex)<n; i++){
            displacements[i+startIndex] = 0;
            positionFirstBp = posList.get(i);
            positionNextBp = posList.get(i+startIndex);
            // reads starting within 36 bp of each other overlap
            while((positionNextBp-positionFirstBp <= 36) && (i+startIndex < n)){
                // Step from the previous entry. It is stored only if it is larger than the current
                // value and below 4; a value above 4 resets the entry to 0.
                iDisplacement = displacements[i]+0.2;
                //only if [i+startIndex] has not been already displaced
                if(displacements[i+startIndex] < iDisplacement && iDisplacement<4){
                    displacements[i+startIndex] = iDisplacement;
                }else if(iDisplacement>4) displacements[i+startIndex] = 0;
                // After the last pair, the positions are not re-read. The index check in the while
                // condition then ends the loop even though the old difference still passes.
                i++;
                if((i+startIndex)<n){
                    positionFirstBp = posList.get(i);
                    positionNextBp = posList.get(i+startIndex);
                }
            }

            // The entry after a gap of more than 36 bp is set to 0, so a new run starts at the
            // base position.
            if(i<n-1 ){
                displacements[i+startIndex] = 0;
            }
        }
        // Index 0 is always 0. The array has one value per input start.
        return displacements;
    }
    
    /**
     * Same algorithm as the list version, using column 0 of each row as the start and ignoring the
     * stop. At least one row is required, since index 0 is written before any length check.
     */
    private double[] getDisplacement4Overlapping(int[][] gstartStop){
        int n = gstartStop.length;
        double[] displacements = new double[n];

        int positionFirstBp, positionNextBp;
        double iDisplacement;
        int startIndex=1;
        int i=0;
        //we expected features to be sorted
        displacements[i]=0;
        // The run detection compares consecutive starts exactly as the list version does, with the
        // same 36-bp gap.
        for(; (i+startIndex)<n; i++){
            displacements[i+startIndex] = 0;
            positionFirstBp = gstartStop[i][0];
            positionNextBp = gstartStop[i+startIndex][0];
            // features starting within 36 bp of each other overlap
            while((positionNextBp-positionFirstBp <= 36) && (i+startIndex < n)){
                iDisplacement = displacements[i]+0.2;
                //only if [i+startIndex] has not been already displaced
                if(displacements[i+startIndex] < iDisplacement && iDisplacement<4){
                    displacements[i+startIndex] = iDisplacement;
                }else if(iDisplacement>4) displacements[i+startIndex] = 0;
                i++;
                if((i+startIndex)<n){
                    positionFirstBp = gstartStop[i][0];
                    positionNextBp = gstartStop[i+startIndex][0];
                }
            }

            // A start after a gap is set back to 0, as in the list version.
            if(i<n-1 ){
                displacements[i+startIndex] = 0;
            }
        }
        return displacements;
    }
    
    /**
     * Per-strand overlap displacement. Entry i gets 0.2 more than the largest earlier entry j on
     * the same strand whose track segment, widened by 40 bp, contains i's midpoint. Example: a
     * feature spanning 1000–1100 has midpoint 1050; a track segment 900–1020 widened to 860–1060
     * contains it, so with d[0] = 0 the feature gets 0.2.
     */
    private double[] getDisplacement4Overlapping(int[] strand, int[][] gstartStop, double[][] gstartStoptmp){
        // Only indices present in both arrays are handled, so the result can be shorter than
        // either input.
        int n = Math.min(gstartStop.length, gstartStoptmp.length);
        int i;
        int iStrand;

        // A missing strand array is replaced locally by zeros, which puts every feature on one
        // strand. A given strand array is used as is and needs at least n entries.
        if(strand==null || strand.length==0){
            strand = new int[n];
            Arrays.fill(strand, 0);
        }
        double[] displacements = new double[n];
        double iStart, iMiddlePoint, iDisplacement;
 
        for(i=0; i<n; i++){
            displacements[i] = 0;
            iStart = gstartStop[i][0];
            // Midpoint of the feature, in floating point so odd spans keep their half base. For
            // example, 1000–1101 gives 1050.5.
            iMiddlePoint = iStart + (gstartStop[i][1]-iStart)/2.0;
            iStrand = strand[i];
            // Only earlier indices are checked, so each entry depends only on displacements that
            // are already final.
            for(int j=0; j<i; j++){
                if(strand[j]==iStrand){
                    //middle point do you fall in this segment?
                    if(inBetween(gstartStoptmp[j][0], gstartStoptmp[j][1], iMiddlePoint)){
                        // Example: j with 0.4 containing i's midpoint gives i 0.6, unless i
                        // already has a higher value from another j.
                        iDisplacement = displacements[j]+0.2;
                        if(displacements[i] < iDisplacement){ //only if [i] has not been already displaced
                            displacements[i] = iDisplacement;
                            // Values above 4 wrap to 0, which keeps displacements within a small
                            // range.
                            if(iDisplacement>4) displacements[i] = 0;
                        }
                    }
                }
            }
        }
        
        return displacements;
    }

    /**
     * Merges refseq data from tracks named in the list into six parallel results. [0] is the
     * symbol count as a string, [1] the names, [2] start/stop rows, [3] strands as strings, [4]
     * the source list index of each name as a Byte, and [5] one RGB colour per list position.
     */
    private Object[] mergeTracksInfo(ArrayList tracksList){
        int totalNumber = 0;
        ArrayList gnamesList = new ArrayList();
        ArrayList gstartStopList = new ArrayList();
        ArrayList strandList = new ArrayList();
        ArrayList trackIndexList = new ArrayList();
        // One slot per input name. The slot of a name with no track in the workspace stays 0.
        int[] allColors = new int[tracksList.size()];
        for(int i=0; i<tracksList.size(); i++){
            // Tracks are looked up by name in the workspace's track collection, not taken from the
            // caller.
            Track track = ws.getTracks().getTrack((String)tracksList.get(i));
            // Unknown track names are skipped and add nothing to any list.
            if(track==null){ continue; }
            // The colour is recorded before the chromosome check, so a track with no data on this
            // chromosome still has its colour slot filled.
            allColors[i] = track.getColor().getRGB();

            // Tracks without refseq info for this pane's chromosome add no names, rows or strands.
            RefseqInfo rinfo = track.getRefseqInfo(getChrName());
            if(rinfo==null){ continue; }
            String[] names = rinfo.getSymbol();
            // The count includes only names, so the merged row and strand lists hold exactly this
            // many entries only if each track's start/stop and strand data match its symbols.
            totalNumber+=names.length;

            for(int j=0; j<names.length; j++){
                gnamesList.add(names[j]);
                // The list index is narrowed to a byte, so indices above 127 wrap to negative
                // values.
                trackIndexList.add(Byte.valueOf(Integer.valueOf(i).byteValue()));
            }
            double[][] gstartStoptmp = rinfo.getStartStop();
            for(int j=0; j<gstartStoptmp.length; j++){
                gstartStopList.add(gstartStoptmp[j]);
            }
            // A track with no strand data gets one empty string per name, so the strand list stays
            // aligned with the names.
            ArrayList strandtmp = rinfo.getOptionalFiled(RefseqInfo.STRAND);
            if(strandtmp.size()>0) strandList.addAll(strandtmp);
            else{ for(int j=0; j<names.length; j++){ strandList.add(""); }  }
        }

        // Results are returned in the fixed positions listed above; the caller parses the count
        // back with Integer.parseInt.
        Object[] ret = new Object[6];
        ret[0] = totalNumber+"";
        ret[1] = gnamesList.toArray(new String[0]);
        ret[2] = gstartStopList.toArray(new double[0][0]);
        ret[3] = strandList.toArray(new String[0]);
        ret[4] = trackIndexList.toArray(new Byte[0]);
        ret[5] = allColors;

        return ret;
    }

    /**
     * Tests whether point lies on the segment [left, right] widened by 40 bp at each end. Example:
     * for 100–200, point 235 passes (195 ≤ 200), but point 241 fails (201 > 200).
     */
    private boolean inBetween(double left, double right, double point){
        // Exact containment returns at once; the widened test below also accepts points up to 40
        // bp outside either end.
        if(point >= left && point <= right) return true;
        //extend the segment by 40 bp at both ends
        if(point+40 >= left && point-40 <=right) return true;
        // Points more than 40 bp from the segment on either side count as not overlapping.
        return false;
    }


}
