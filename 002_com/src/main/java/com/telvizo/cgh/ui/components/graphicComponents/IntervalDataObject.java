package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * Class which represents a generic interval datapoint. An interval datapoint has a start and stop position and
 * a sample number.
 * This class is used by the IntervalPlot to display an interval.
 */
public class IntervalDataObject
{
    /**
     * Type codes stored in aberrationType; the setter accepts any int, so other values are not
     * rejected here.
     */
    public final static int AMPLIFICATION = 0;
    public final static int DELETION = 1;
    int chrNo;
    int startPos;
    int stopPos;
    int sample;
    int aberrationType;
    /**
     * Drives the fill colour through the legend's colour gradient when the interval is plotted.
     */
    private double value;

    /**
     * @param chrNo - Chromosome on which the Interval is present
     * @param start - Start position of the interval
     * @param end - Stop position of the interval
     * @param sampleIndex - The sample to which this belongs
     * @param v - The value of this interval
     * @param type - Aberration type 
     */
    public IntervalDataObject(int chrNo, int start, int end, int sampleIndex, double v, int type)
    {
        // No check that start <= end; IntervalPlot only clips the stop side against the chromosome
        // end.
        this.chrNo = chrNo;
        this.startPos = start;
        this.stopPos = end;
        this.sample = sampleIndex;
        this.aberrationType = type;
        value = v;
    }

    public static int getAMPLIFICATION()
    {
        return AMPLIFICATION;
    }

    public static int getDELETION()
    {
        return DELETION;
    }

    public int getAberrationType()
    {
        return aberrationType;
    }

    public void setAberrationType( int aberrationType )
    {
        this.aberrationType = aberrationType;
    }

    public int getChrNo()
    {
        return chrNo;
    }

    public void setChrNo( int chrNo )
    {
        this.chrNo = chrNo;
    }

    public int getSample()
    {
        return sample;
    }

    public void setSample( int sample )
    {
        this.sample = sample;
    }

    /**
     * Widens the int field to double; callers that need an integer position must cast back.
     */
    public double getStartPos()
    {
        return startPos;
    }

    public void setStartPos( int startPos )
    {
        this.startPos = startPos;
    }

    public int getStopPos()
    {
        return stopPos;
    }

    public void setStopPos( int stopPos )
    {
        this.stopPos = stopPos;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue( double value )
    {
        this.value = value;
    }
}
