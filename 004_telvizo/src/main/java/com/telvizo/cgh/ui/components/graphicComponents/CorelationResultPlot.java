/*
 * Draws correlation scores as points along a genomic x axis, on top of the axes drawn by
 * GenomicPlot. Callers supply the points with setData, the chromosome layout with setXAxisInfo and
 * the number of y steps with setYAxisInfo. Each point is placed from its chromosome's start pixel
 * plus its location times getXScale, and from the origin upward by score times getYScale. Once a
 * threshold is set, points below it are drawn in the below-threshold colour and the threshold
 * value is labelled at the right edge. A right-click menu lets the user type a new threshold. The
 * newDataArrived flag tells the base class when the image must be rebuilt.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The points are redrawn only when imageRecreationRequired reports a change, which this class adds
 * to through newDataArrived.
 */
public class CorelationResultPlot extends GenomicPlot {

    private static final long serialVersionUID = 1L;

    private static Logger objLogger = Logger.getLogger(CorelationResultPlot.class.getName());

    /**
     * Diameter in pixels of each plotted point, passed to plotPoint.
     */
    private int _pointSize = 6;

    private Color belowThresholdColor = Color.gray;
    private Color aboveThresholdColor = Color.RED;

    /**
     * Screen y of the threshold line, recomputed on each paint from absoluteThresholdValue.
     */
    private int thresholdValueInPixels = 0;

    private double absoluteThresholdValue = 0;

    /**
     * setThreshold sets this to true, and no method here sets it back to false. Until it is true,
     * every point uses aboveThresholdColor and no threshold label is drawn.
     */
    boolean isThresholdSet = false;

    private DataPoint[] data;

    private GenomicLocation[] genomicLocationList;

    /**
     * Divisor in getYScale and the count of labels built by getYStepNames.
     */
    private int yAxisSteps;

    private String[] yStepNames = null;

    private boolean isLineVisible = false;

    /**
     * Raised by setData and setXAxisInfo, and cleared by imageRecreationRequired once it has
     * reported the change.
     */
    private boolean newDataArrived;

    private boolean isLabelsVisible=false;

    private boolean entireGenomeModeActivated=false;

    /**
     * @param scrollPane
     * @param parentDialog
     */
    public CorelationResultPlot(JScrollPane scrollPane, JDialog parentDialog) {
        super(scrollPane, parentDialog);
        // The popup opens on a click with the right button or on the platform's popup trigger.
        this.addMouseListener( new MouseAdapter(){
            public void mouseClicked(MouseEvent e){

                if(SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()){
                    showPopup(e);
                }
            }
        });
    }

    protected void showPopup(MouseEvent e) {
        // The same message serves as the menu text and as the prompt in editThreshold.
        JMenuItem lock = new JMenuItem(CGHMessages.getMessage(20086));

        lock.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                editThreshold();
            }
        });

        JPopupMenu popup = new JPopupMenu();
        popup.add(lock);
        popup.show(this, e.getPoint().x, e.getPoint().y);
    }

    /**
     * Keeps prompting until the user cancels or enters a non-zero number. The absolute value is
     * stored, so input "-0.5" becomes 0.5. It is then put in the WorkSpace and a repaint is
     * forced. Inputs "0" or "abc" show error 20085 and prompt again. isThresholdSet is not changed
     * here, so colouring and the label follow the new value only if setThreshold was called
     * before.
     */
    public void editThreshold(){
        while(true) {
            // The dialog is prefilled with the current threshold.
            Object objVal = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(20086), Double.toString(absoluteThresholdValue) );

            //When cancel button is clicked.
            if(objVal == null) break;

            try{
                double val = Double.parseDouble(objVal.toString());
                // Zero fails this test and falls through to the error, the same as unparsable
                // text.
                if(Math.abs(val) > 0) {

                    absoluteThresholdValue = Math.abs(val);

                    Double objDoubleVal = new Double(absoluteThresholdValue);
                    WorkSpace.getInstance().set(20035, objDoubleVal);

                    compulsoryRepaint();
                    break;

                }
            }
            catch(NumberFormatException e) {
                // Blank catch
            }
            // Reached after invalid input; the loop then shows the prompt again.
            CGHMessageBox.showError(20085);
        }
    }

    /**
     * @return the genomicLocationList
     */
    GenomicLocation[] getGenomicLocationList() {
        return genomicLocationList;
    }

    /**
     * @return the yAxisSteps
     */
    int getYAxisSteps() {
        return this.yAxisSteps;
    }

    void drawPlot(Graphics2D g){

        // The base plot is drawn first so the points are painted over it.
        super.drawPlot(g);

        renderDataPoints(g);
    }

    /**
     * @param inputData the data to set
     */
    public void setData(DataPoint[] inputData) {
        this.newDataArrived = true;
        this.data = inputData;
    }

    public void setXAxisInfo(GenomicLocation[] genomicLocArray) {
        this.newDataArrived = true;
        this.genomicLocationList = genomicLocArray;
    }

    /**
     * @param g
     */
    private void renderDataPoints(Graphics2D g) {
        ArrayList ptArray = new ArrayList();

        // With no data, nothing is plotted and no joining lines are drawn either.
        if(data == null || data.length == 0){
            objLogger.warn("No Data to Render. Returning from #renderDataPoints() " );
            return;
        }

        for(int i=0; i < data.length; i++) {

            DataPoint dataPoint = data[i];

            // A point whose chromosome has no GenomicStep is skipped, and so it is also left out
            // of the joining line.
            GenomicStep gs = super.getGenomicStepforChr(dataPoint.chrNo);
            if(null != gs ) {
                //If the dataPoint is inside the Centromere, we are not plotting it..
                if(! isOverlappingCentromere(dataPoint.chrNo, dataPoint.location, dataPoint.location)) {
                    Point pt = getPoint(dataPoint, gs);
                    // The score is compared as it is, not by absolute value. With threshold 2.0, a
                    // score of 1.5 or -3.0 is drawn gray and a score of exactly 2.0 is drawn red.
                    if( (isThresholdSet) && ( dataPoint.score < absoluteThresholdValue ) )
                        plotPoint(pt, g, belowThresholdColor, _pointSize);
                    else
                        plotPoint(pt, g, aboveThresholdColor, _pointSize);

                    // Plotted points are collected in data order; joinPoints connects them in this
                    // same order.
                    ptArray.add(pt);
                }
            }
        }

        joinPoints(ptArray, g);
    }

    /**
     * @param pt
     * @param g
     */
    private void plotPoint(Point pt, Graphics2D g, Color color, int pointSize) {
        g.setColor(color);
        // The oval is centred on the point by moving back half the size. With integer division,
        // size 6 gives an offset of 3, while size 5 gives an offset of 2, so odd sizes sit half a
        // pixel off centre.
        g.fillOval(pt.x - pointSize/2, pt.y - pointSize/2, pointSize, pointSize);
    }

    /**
     * @param dataPoint
     * @param gs
     */
    private Point getPoint(DataPoint dataPoint, GenomicStep gs) {
        Point pt = new Point();

        // Screen y grows downward, so the score is subtracted from the origin. For example, origin
        // y 300, score 2 and yScale 50 give y = 200.
        double x = (gs.chrStartInPixels + dataPoint.location * getXScale() );
        double y = (getOrigin().y - dataPoint.score * getYScale());
        // Fractions are cut off by the casts, not rounded.
        pt.y = (int)y;
        pt.x = (int)x;
        return pt;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The threshold overlay is drawn after the base painting, so it appears on top of the
        // plot.
        if(this.isThresholdSet)
            drawThresholdLine((Graphics2D)g);
    }

    private void drawThresholdLine(Graphics2D graphics2D) {
        // This uses the same mapping as getPoint, so the line sits at the height of a point whose
        // score equals the threshold.
        thresholdValueInPixels = (int)(getOrigin().y - absoluteThresholdValue * getYScale());

        graphics2D.setColor(aboveThresholdColor);
        // The line is optional, but the value label below is drawn whenever a threshold is set.
        if(isLineVisible)
            graphics2D.drawLine(getOrigin().x + 10, thresholdValueInPixels, getMaxX().x - 36, thresholdValueInPixels);

        Rectangle rect = getVisibleRect();
        // The label is placed relative to the visible rectangle, so it stays at the right edge of
        // the view while scrolling: 18 px in from the edge and 2 px above the line.
        graphics2D.drawString(Double.toString(absoluteThresholdValue), rect.x + rect.width - 18, thresholdValueInPixels - 2);
    }


    /**
     * Only updates the fields; the caller must trigger a repaint for the change to show.
     */
    public void setThreshold(double inputAbsoluteThresholdValue, boolean setLineVisibility)
    {
        this.isThresholdSet = true;
        this.isLineVisible = setLineVisibility;
        this.absoluteThresholdValue = inputAbsoluteThresholdValue;
    }

    /**
     * @param inputAbsoluteThresholdValue
     * Line visibility is left unchanged.
     */
    public void setThreshold(double inputAbsoluteThresholdValue)
    {
        // Leaves isLineVisible unchanged.
        this.isThresholdSet = true;
        this.absoluteThresholdValue = inputAbsoluteThresholdValue;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXTitle()
     */
    String getXTitle() {
        return "Genomic Location";
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYTitle()
     */
    String getYTitle() {
        return "Correlation Score";
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXScale()
     */
    public double getXScale() {
        // Pixels per location unit across the whole x axis, using totalGenomicLocations from the
        // base class.
        return this.getXAxisLength() / this.totalGenomicLocations;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYScale()
     */
    public double getYScale() {
        // Pixels per y step. For example, a 400 px axis with 8 steps gives 50 px per unit of
        // score.
        return this.getYAxisLength() / this.getYAxisSteps();
    }

    /**
     * @param yAxisSteps the yAxisSteps to set
     */
    public void setYAxisInfo(int yAxisSteps) {
        this.yAxisSteps = yAxisSteps;
    }

    /**
     * @return the thresholdValue
     */
    public double getThresholdValue() {
        return this.absoluteThresholdValue;
    }

    /**
     * @param thresholdValue the thresholdValue to set
     */
    public void setThresholdValue(double thresholdValue) {
        // Unlike setThreshold, this does not set isThresholdSet, so by itself it does not enable
        // colouring or the label.
        this.absoluteThresholdValue = thresholdValue;
    }

    /**
     * @return
     */
    public int get_pointSize() {
        return _pointSize;
    }

    /**
     * @param point_size
     */
    public void set_pointSize(int point_size) {
        _pointSize = point_size;
    }

    /**
     * @return the isLineVisible
     */
    public boolean isLineVisible() {
        return isLineVisible;
    }

    /**
     * @param isLineVisible the isLineVisible to set
     */
    public void setLineVisible(boolean isLineVisible) {
        this.isLineVisible = isLineVisible;
    }

    /**
     * Horizontal lines are not drawn for this plot.
     */
    boolean isHorizontalLinesVisible()
    {
        // Returning false keeps the base class from drawing horizontal grid lines here.
        return false;
    }


    private void joinPoints(ArrayList ptArray, Graphics2D g){
        Point lastPt;
        Point nextPt;
        // The joining lines are black with alpha 50, so they stay faint behind the points.
        g.setColor(new Color(0, 0, 0, 50));
        // Each point is joined to the next in list order, including across chromosome boundaries.
        // With fewer than two points, no line is drawn.
        for(int i=0; i < ptArray.size()-1; i++) {
            lastPt = (Point)ptArray.get(i);
            nextPt = (Point)ptArray.get(i+1);
            g.drawLine(lastPt.x, lastPt.y, nextPt.x, nextPt.y);
        }
    }

    /**
     * @return the aboveThresholdColor
     */
    public Color getAboveThresholdColor() {
        return aboveThresholdColor;
    }

    /**
     * @param aboveThresholdColor the aboveThresholdColor to set
     */
    public void setAboveThresholdColor(Color aboveThresholdColor) {
        this.aboveThresholdColor = aboveThresholdColor;
    }

    /**
     * @return the belowThresholdColor
     */
    public Color getBelowThresholdColor() {
        return belowThresholdColor;
    }

    /**
     * @param belowThresholdColor the belowThresholdColor to set
     */
    public void setBelowThresholdColor(Color belowThresholdColor) {
        this.belowThresholdColor = belowThresholdColor;
    }

    /**
     * @param string
     */
    public void setYStepNames(String[] string) {
        this.yStepNames = string;
    }

    /**
     * Any names given through setYStepNames are replaced here. For example, with yAxisSteps 3 the
     * names are "1", "2" and "3".
     */
    protected String[] getYStepNames(){
        // Step names are always rebuilt as 1..yAxisSteps
        yStepNames = new String[yAxisSteps];
        for(int index=0; index < yAxisSteps; index++){
            yStepNames[index] = Integer.toString(index + 1);
        }
        return yStepNames;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#imageRecreationRequired()
     */
    public boolean imageRecreationRequired() {
        // The flag is cleared whenever true is returned, even when the base class alone asked for
        // the rebuild. Calling this method therefore uses up the change: a second call returns
        // false unless something else changed.
        if (super.imageRecreationRequired() || this.newDataArrived) {
            this.newDataArrived = false;
            return true;
        } else
            return false;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawYAxis(java.awt.Graphics2D)
     */
    protected void drawYAxis(Graphics2D g2D){
        super.drawYAxis(g2D);

        if(isLabelsVisible){
            String yTitle = getYTitle();
            int width = getStringWidth(g2D, yTitle, g2D.getFont());

            // Moves to x = 27, vertically centred by half the title width, then rotates -90
            // degrees so the text reads bottom to top. The rotation and translation are undone in
            // reverse order to restore the transform for later drawing.
            int xOrigin = 27;
            int yOrigin = getHeight()/2 + width/2;
            g2D.translate(xOrigin,  yOrigin);

            double angle = -90d;
            g2D.rotate(Math.toRadians(angle));
            g2D.drawString(yTitle, 0, -5);

            g2D.rotate(-Math.toRadians(angle));
            g2D.translate(-xOrigin,  -yOrigin);
        }
    }

    /**
     * @return the labelsVisible
     */
    public boolean isLabelsVisible() {
        return isLabelsVisible;
    }

    /**
     * @param isLabelsVisible the labelsVisible to set
     */
    public void setLabelsVisible(boolean isLabelsVisible) {
        this.isLabelsVisible = isLabelsVisible;

        // Hiding the labels sets the horizontal inset to 18; showing them leaves the inset as it
        // was.
        if(!isLabelsVisible){
            setMaxHorizontalInset(18);
        }

        compulsoryRepaint();
    }

    /**
     * Returns whether the entireGenome Mode is activated or not.
     */
    public boolean isEntireGenomeVisible(){
        return entireGenomeModeActivated;
    }

    /**
     * Sets the value of the entireGenome mode.
     */
    public void setEntireGenomeVisible(boolean isEntireGenomeVisible){
        this.entireGenomeModeActivated = isEntireGenomeVisible;
    }
}
