/*
 * Draws intervals as filled rectangles on a genomic plot: the x axis is genomic position and the y
 * axis has one row per sample. drawPlot first lets the superclass draw, then adds each interval.
 * An interval is skipped when its chromosome has no step or when it overlaps a centromere, and it
 * is clipped to its chromosome's end before drawing. The Legend created here picks each
 * rectangle's color from the interval value, and paintComponent draws that legend over the
 * finished plot. When sortedSampleIndexes is set, rectangle rows, y labels and tooltips all follow
 * that order. setXAxisInfo raises a flag so that imageRecreationRequired asks for a new image
 * once.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.exception.CGHException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class IntervalPlot extends GenomicPlot
{
    private static Logger objLogger = Logger.getLogger( IntervalPlot.class.getName() );
    private GenomicLocation[] genomicLocationList;
    /**
     * Number of sample rows on the y axis, and the divisor in getYScale.
     */
    private int yAxisSteps = 10;//Sample size
    private IntervalDataObject[] data;
    private boolean showHorizLines = true;
    /**
     * One name per sample, in the data's original order. It stays empty until setYStepNames is
     * called.
     */
    private String[] yStepNames = new String[0];
    /**
     * Set by setXAxisInfo and cleared by the first imageRecreationRequired call that sees it.
     */
    private boolean newDataArrived;
    private boolean isLabelsVisible = false;
    private boolean entireGenomeModeActivated = false;
    /**
     * Display order: row i shows the sample whose 0-based index is sortedSampleIndexes[i]. Null
     * keeps the original order.
     */
    private int[] sortedSampleIndexes = null;
    /**
     * The Legend constructor adds a mouse listener to this plot, so the right-click saturation
     * menu comes with every IntervalPlot.
     */
    private Legend colorLegend = new Legend( this );

    public IntervalPlot( JScrollPane parent, JDialog dlg )
    {
        super( parent, dlg );
    }

    String getXTitle()
    {
        return "Genomic Location";
    }

    String getYTitle()
    {
        return "Samples";
    }

    int getYAxisSteps()
    {
        return yAxisSteps;
    }

    GenomicLocation[] getGenomicLocationList()
    {
        return genomicLocationList;
    }

    public void setXAxisInfo( GenomicLocation[] xInfo )
    {
        newDataArrived = true;
        genomicLocationList = xInfo;
    }

    public void setYAxisInfo( int yStepsNum )
    {

        yAxisSteps = yStepsNum;
    }

    public void setData( IntervalDataObject[] data )
    {
        this.data = data;
    }

    public void paintComponent( Graphics graphics )
    {
        // The legend is painted after the superclass so it stays on top of the plot image.
        super.paintComponent( graphics );
        Graphics2D graphics2D = ( Graphics2D ) graphics;
        drawLegend( graphics2D );
    }

    void drawPlot( Graphics2D graphics2D )
    {
        super.drawPlot( graphics2D );
        renderDataPoints( graphics2D );
    }

    private void drawLegend( Graphics2D g )
    {
        colorLegend.drawLegend( g );
    }

    private void renderDataPoints( Graphics2D graphics2D )
    {
        if ( data == null )
        {
            return;
        }

        for ( int i = 0; i < data.length; i++ )
        {
            IntervalDataObject interval = data[i];
            // Intervals whose chromosome has no genomic step are left out.
            GenomicStep step = getGenomicStepforChr( interval.chrNo );

            if ( null != step )
            {
                if ( !isOverlappingCentromere( interval.chrNo, interval.startPos, interval.stopPos ) )
                {
                    plotInterval( interval, step, graphics2D );
                }
            }
        }
    }

    private void plotInterval( IntervalDataObject currData, GenomicStep chromosomeStep, Graphics2D graphics2D )
    {
        Point currPoint = new Point();
        double height;
        double width = 0;

        // Set chromosome step
        double chrOriginInPixels = chromosomeStep.chrStartInPixels;

        // Correct for chromosome end
        int chrMax = getChromosomeMaxPos( currData.chrNo );

        // Clip intervals that run past the chromosomal end
        if ( currData.stopPos > chrMax )
        {
            // This writes into the interval object itself, so the clipped stop stays in the data
            // array for later paints. If the chromosome is not in the location list, chrMax is -1.
            currData.stopPos = chrMax;
        }

        // Calc. X Offset
        double xOffset = ( currData.startPos * getXScale() );

        // Example: with xScale 0.001, start 1000 and stop 5000 give xOffset 1 and width 4 pixels,
        // measured from the chromosome's pixel start.
        width = ( currData.stopPos * getXScale() ) - xOffset;

        double xPosCorrection = ( chrOriginInPixels + xOffset );

        // Sample values are 1-based, so sample 1 sits one row above the origin. The rectangle
        // hangs down from this y by one row height.
        currPoint.y = (int)( getOrigin().y - ( ( currData.sample ) * getYScale() ) );

        if(sortedSampleIndexes!=null)
        {
            //get index in sorted list
            int index = 0;
            // Linear search for the sample's display position. If no entry matches, index stays 0
            // and the interval goes in the first row.
            for(int i=0;i<sortedSampleIndexes.length;i++)
            {
                //we are adding 1 on both sides, as sample indexes start from 0
                //whereas sample values start from 1.
                if((sortedSampleIndexes[i]+1)==currData.sample  )
                {
                    index=i;
                    break;
                }
            }
            // Example: sorted {2,0,1} with sample 1 matches i=1 (0+1==1), so the interval is drawn
            // in row 2.
            currPoint.y = (int)( getOrigin().y - ( ( index+1) * getYScale() ) );
        }

        currPoint.x = (int)( xPosCorrection );

        height = getYScale();

        plotRectangle( graphics2D, currPoint, width, height, currData.getValue(), currData.aberrationType );
    }

    private int getChromosomeMaxPos( int chrNo )
    {
        // Returns the stopPos of the first location with a matching chromosome, or -1 when there
        // is none.
        GenomicLocation[] list = getGenomicLocationList();

        for ( int j = 0; j < list.length; j++ )
        {
            GenomicLocation location = list[j];

            if ( location.chrNo == chrNo )
            {
                return location.stopPos;
            }
        }

        return -1;
    }

    private void plotRectangle( Graphics2D graphics2D, Point currPoint, double xRange, double yRange, double value,
                                int aberrationType )
    {
        // The fill color depends only on the value, mapped through the legend's ranges and
        // saturation limits.
        graphics2D.setColor( colorLegend.getColorGradient( value ) );

        // A crude alignment correction
        currPoint.x++;

        // Width and height are cut to int, so a width of 3.9 draws 3 pixels and anything under 1
        // draws nothing.
        graphics2D.fillRect( currPoint.x, currPoint.y, (int)xRange, (int)yRange );
    }

    public double getXScale()
    {
        // Pixels per genomic position, used to turn interval start and stop into x offsets.
        return ( getXAxisLength() / totalGenomicLocations );
    }

    public double getYScale()
    {
        // Pixels per sample row. Both operands are doubles, so 400 pixels over 10 steps gives
        // exactly 40.0.
        return ( ( ( getYAxisLength() * 1.0 ) / ( yAxisSteps * 1.0 ) ) );
    }

    public void setHorizontalLinesVisible(boolean showHorizLines)
    {
        this.showHorizLines = showHorizLines;
    }

    boolean isHorizontalLinesVisible()
    {
        // With more than six sample names, horizontal lines are off whatever the setting.
        if(yStepNames.length>6)
        {
            return false;
        }
        return this.showHorizLines;
    }

    public void setYStepNames(String yStepNames[])
    {
        this.yStepNames = yStepNames;
    }

    protected String[] getYStepNames()
    {
        if(sortedSampleIndexes!=null)
        {
            // Example: names {A,B,C} with sorted {2,0,1} give {C,A,B}. sortedSampleIndexes needs
            // at least as many entries as there are names.
            String[] sortedNames = new String[yStepNames.length];
            for(int i=0;i<sortedNames.length;i++)
            {
                sortedNames[i]=yStepNames[sortedSampleIndexes[i]];
            }
            return sortedNames;            
        }
        return yStepNames;
    }
    public boolean imageRecreationRequired()
    {

        // The flag is reset here, so new data forces only one recreation.
        if ( super.imageRecreationRequired() || newDataArrived )
        {
            newDataArrived = false;

            return true;
        }else if(sortedSampleIndexes!=null)
        {
            // While a sort order is set, the image is rebuilt on every check.
            return true;
        }

        return false;



    }
    /**
     * This method is used when a tool tip is to be displayed in a plot.
     * Returns the sample name for the y value, or the y value itself
     * when it does not match a sample.
     */
    public String getYForTooltip()
    {
        String yValue = super.getYForTooltip();
        try
        {
            // The tooltip y value is truncated to a row index, so 2.7 selects name 2 of the
            // possibly sorted list.
            int val = (int)Double.parseDouble( yValue );
            String[] yNames = getYStepNames();
            if ( yNames != null && yNames.length > val && val >= 0 )
            {
                return yNames[val];
            }
        }catch(NumberFormatException oEx)
        {
            // Text that cannot be parsed is logged and returned unchanged.
            objLogger.fatal(new CGHException(1001,oEx).toString());
        }
        return yValue;
    }

    public boolean isLabelsVisible()
    {
        return this.isLabelsVisible;
    }

    public void setLabelsVisible( boolean isLabelsVisible )
    {
        this.isLabelsVisible = isLabelsVisible;
        if(!isLabelsVisible)
        {
            // Hiding labels sets the horizontal inset to 18. Showing them again leaves the inset
            // as it is.
            setMaxHorizontalInset( 18 );
        }
        compulsoryRepaint();
    }

    public boolean isEntireGenomeVisible()
    {
        return entireGenomeModeActivated;
    }

    public void setEntireGenomeVisible( boolean isVisible )
    {
        this.entireGenomeModeActivated = isVisible;
    }

    public void setColorRange( RangeAndColor[] colorRange )
    {
        colorLegend.setColorRange( colorRange );
    }

    public int[] getSortedSampleIndexes()
    {
        return sortedSampleIndexes;
    }

    public void setSortedSampleIndexes( int[] sortedSampleIndexes )
    {
        this.sortedSampleIndexes = sortedSampleIndexes;
    }

    protected void drawYAxisLabels(Graphics2D g )
    {
        if( !isLabelsVisible() )
        {
            return ;
        }
        int[] yStepArray = getYStepArray();
        String[] yStepNames = getYStepNames();
        int xPos = getOrigin().x;
        //If there are 6 or more y steps while status is 0, we will not write any string
        if(yStepArray.length>=6 && status==0)
        {
            return;
        }
        int yAxisSteps = getYAxisSteps();

        // Row height, the same value getYScale returns, used to center each label vertically
        // within its row.
        double yStepSize = ( ( getYAxisLength() * 1.0 ) / ( yAxisSteps * 1.0 ) );

        for ( int i = 0; i < yStepArray.length; i++ )
        {
            int textWidth = getStringWidth(g, yStepNames[i], g.getFont());
            // Right-aligns each name 5 pixels left of the y axis and drops it half a row plus 5
            // pixels below the step line. yStepNames needs at least as many entries as yStepArray.
            g.drawString( yStepNames[i], xPos - textWidth - 5, yStepArray[i] + 5 + (int) ( yStepSize / 2 ) );
        }
    }

    public Legend getColorLegend()
    {
        return colorLegend;
    }
}
