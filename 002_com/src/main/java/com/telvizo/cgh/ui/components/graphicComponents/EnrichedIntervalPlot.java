/*
 * Draws enriched intervals over the genome-wide axes set up by GenomicPlot. Each interval becomes
 * a filled rectangle inside its chromosome's horizontal span, on its sample's row, red for
 * amplification and green for any other type. setXAxisInfo supplies the chromosome layout,
 * setYAxisInfo the number of sample rows and setData the intervals. drawPlot lets the superclass
 * draw first and then overlays the rectangles. Tooltips on the vertical axis are mapped from row
 * numbers to the names set by setYStepNames.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * A component for drawing genome wide plots for Enriched Intervals.
 */
public class EnrichedIntervalPlot extends GenomicPlot {
    
    private static Logger objLogger = Logger.getLogger(EnrichedIntervalPlot.class.getName());
    
    /**
     * Ranges used by getColorGradient. It starts empty, so that method returns the background
     * color until setColorRange supplies ranges.
     */
    private RangeAndColor[] colorRange = new RangeAndColor[0];
    
    private GenomicLocation[] genomicLocationList;
    private Color amplificationColor = Color.RED;
    private Color deletionColor = Color.green;
    /**
     * Number of sample rows. getYScale divides the vertical axis length by it to get the row
     * height.
     */
    private int yAxisSteps = 10;
    private EnrichedIntervalDataObject[] data;
    private boolean showHorizLines = true;
    private String[] yStepNames = null;
    /**
     * Set by setXAxisInfo and cleared by the next imageRecreationRequired call, which forces one
     * image rebuild for each new chromosome layout.
     */
    private boolean newDataArrived;
    private boolean isLabelsVisible = true;
    private boolean entireGenomeModeActivated = false;
   
    /**
     * Creates a new instance of EnrichedIntervalPlot
     */
    public EnrichedIntervalPlot(JScrollPane parentScrollpane, JDialog dialog) 
    {
        super(parentScrollpane, dialog);
 
    }

    @Override
    String getXTitle() {
        return "Genomic Location";
    }
    
    @Override
    String getYTitle() {
        return "Samples";
    }
    
    int getYAxisSteps() {
        return yAxisSteps;
    }
    
    GenomicLocation[] getGenomicLocationList() 
    {
        return genomicLocationList;
    }
    
    public void setXAxisInfo(GenomicLocation[] genomicLocationList) 
    {
    	newDataArrived = true;
        this.genomicLocationList = genomicLocationList;
    }
    
    public void setYAxisInfo(int yAxisSteps) {
        this.yAxisSteps = yAxisSteps;
    }
    
    /**
     * Replacing the intervals does not set newDataArrived.
     */
    public void setData(EnrichedIntervalDataObject[] data) {
        this.data = data;
    }
    
    void drawPlot(Graphics2D g) 
    {
    	// The superclass paints first, so the interval rectangles land on top of whatever it drew.
    	super.drawPlot(g);
    	renderDataPoints(g);
    }

    private void renderDataPoints(Graphics2D g) {
        
        if(data == null)
            return;
        for(int i = 0 ; i < data.length ; i++) {
            EnrichedIntervalDataObject dataObj = data[i];
            GenomicStep genomStep = getGenomicStepforChr(dataObj.chrNo);
            // Intervals are not drawn when their chromosome has no genomic step or when
            // GenomicPlot reports an overlap with the centromere.
            if(null != genomStep && !isOverlappingCentromere(dataObj.chrNo, dataObj.startPos, dataObj.stopPos))
                plotInterval(dataObj,genomStep,g);
        }
    }
    
    private void plotInterval(EnrichedIntervalDataObject dataObj, GenomicStep genomStep, Graphics2D g) {
        
        Point lastPoint = new Point();
        double startPosInPixels = 0.0;
        
        int maxPosOfChr = getChromosomeMaxPos(dataObj.chrNo);
        if(dataObj.stopPos > maxPosOfChr) {
            /**
             *  Clamp the stop position to the chromosome's end so the interval
             *  does not run into the next chromosome's position.
             */
            dataObj.stopPos = maxPosOfChr;
        }
        startPosInPixels = genomStep.chrStartInPixels;
        
        // For example, with a 600 px axis and 3,000,000 total positions, the scale is 0.0002 px
        // per position. An interval from 100,000 to 400,000 then starts 20 px into its chromosome
        // and is 60 px wide.
        double tempStartPos = (dataObj.startPos) * getXScale();
        double tempStopPos = (dataObj.stopPos) * getXScale(); 
        double lineWidth = (tempStopPos) - (tempStartPos);
        
        startPosInPixels += tempStartPos;
        // Rows stack upward from the origin. With origin.y 500, a 400 px axis and 10 steps, the
        // row height is 40 and sample 2 gets y 420, filled down to 460.
        lastPoint.y = (int)(getOrigin().y - (dataObj.sample * getYScale()));
        lastPoint.x = (int)(startPosInPixels);       
        plotRectangle(g,lastPoint,lineWidth,getYScale(),dataObj.aberrationType);
        
    }
    
    /**
     * Returns the stopPos of the first layout entry for the chromosome, or -1 when no entry
     * matches.
     */
    private int getChromosomeMaxPos(int chr) {
        
        int maxPos = -1;
        int geListLength;
        GenomicLocation[] geList = getGenomicLocationList();
        for (int i = 0; i < geList.length; i++) 
        {
            GenomicLocation ge = geList[i];
            if(ge.chrNo == chr) {
                geListLength = ge.stopPos;
                maxPos = geListLength;
                break;
            }
        }
        
        return maxPos;
    }
    
    private void plotRectangle(Graphics2D g, Point lastPoint,
                                double width, double height, int aberrationType)
    {      	
        if(EnrichedIntervalDataObject.AMPLIFICATION == aberrationType) {
            g.setColor(amplificationColor);
        }
        else {
            g.setColor(deletionColor);
        }
        
        // The rectangle is shifted one pixel right before filling. The shift also changes the
        // caller's Point.
        lastPoint.x = lastPoint.x+1;
        g.fillRect(lastPoint.x, lastPoint.y, (int)(width), (int)height);
    }
 
      
    private Color getColorGradient(double score) 
    {
        for (int i = 0; i < colorRange.length; i++) 
        {
            RangeAndColor rc = colorRange[i];
            
            if(score >= rc.min && score <= rc.max) {
                int alpha;

                Color baseColor = rc.color; 
                // Opacity grows linearly across the range. For a range of 0 to 2, a score of 1.5
                // gives alpha 191.
                alpha = (int)( (255 * (score - rc.min)) / (rc.max - rc.min) );
                return new Color(baseColor.getRed(), baseColor.getGreen(), 
                        baseColor.getBlue(), alpha);
            }
        }
        
        // A score outside every range gets the plain background color.
        return getBackground();
    }
    
    public double getXScale() {
        // Pixels per genomic position across the whole genome, using totalGenomicLocations from
        // the superclass.
        return getXAxisLength() / totalGenomicLocations;
    }
 
    public double getYScale() {
        return getYAxisLength() / yAxisSteps;
    }
    
    public void setHorizontalLinesVisible(boolean isVisible) 
    {
        this.showHorizLines = isVisible;
    }
    
    boolean isHorizontalLinesVisible() 
    {
        return showHorizLines;
    }
    
    public void setYStepNames(String[] yStepNames) {
        this.yStepNames = yStepNames;
    }
    
    protected String[] getYStepNames() {
        return yStepNames;
    }
    
    /**
     * Also reports that the image must be recreated once after new axis data
     * has arrived.
     */
    
    public boolean imageRecreationRequired() 
    {
    	// Reports true once after new axis data arrives, then clears the flag so that later calls
    	// follow only the superclass.
    	if(super.imageRecreationRequired() || newDataArrived)
    	{	
    		newDataArrived = false;
    		return true;
    	}
    	return false;	
    }
    
    public String getYForTooltip() 
    {
        String yVal = super.getYForTooltip();
       
        try 
        {
            // The tooltip's y text is truncated to a row index. For example, "2.7" becomes row 2
            // and shows yStepNames[2]; an out-of-range index or unparsable text falls back to the
            // raw value.
            int sampleNum = (int)(Double.parseDouble(yVal));
            String[] sampleNames = getYStepNames();
            
            if(sampleNames != null && sampleNames.length > sampleNum 
                    && sampleNum >= 0) 
            {
                return sampleNames[sampleNum];
            }
        }
        catch(NumberFormatException nfe) {
            objLogger.fatal(new CGHException(
                    1001,nfe).toString());
        }
        return yVal;
    }

    public boolean isLabelsVisible() {
        return isLabelsVisible;
    }
    
    /**
     * Shows or hides the labels; hiding them limits the horizontal inset.
     * @param isLabelsVisible 
     */
    public void setLabelsVisible(boolean isLabelsVisible) 
    {
    	this.isLabelsVisible = isLabelsVisible;
    	// Only hiding changes the inset; showing the labels again leaves it as it was.
    	if(!isLabelsVisible)
    		setMaxHorizontalInset(18);
    }
    
    public boolean isEntireGenomeVisible() {
        return entireGenomeModeActivated;
    }
    
    /**
     * Sets whether the entire genome is shown.
     * @param isEntireGenome
     */
    public void setEntireGenomeVisible(boolean isEntireGenome) 
    {	
    	this.entireGenomeModeActivated = isEntireGenome;
    }
        
    public RangeAndColor[] getColorRange() {
        return colorRange;
    }
    
    /**
     * Set the color ranges to use with DataPoint.score
     * @param colorRange 
     */
    public void setColorRange(RangeAndColor[] colorRange) {
        this.colorRange = colorRange;
    }
}
