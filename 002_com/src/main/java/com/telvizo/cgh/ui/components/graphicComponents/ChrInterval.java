package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;

/**
 * A region of one chromosome, start to stop inclusive, as the user selects it
 * for analysis. Its text form is "chrName:start-stop" (for example
 * "chr1:0-249250621"); ChrIntervals joins several with "::".
 */
public class ChrInterval
{
    String chrName;
    int chrNo;
    int start;
    int stop;

    /**
     * A region covering the whole of chr1 in the current genome build (0 to 0
     * when the build does not give its extent).
     */
    public ChrInterval()
    {
        this.chrName = "chr1";
        // chrNo is zero-based: chr1 is 0. The other constructors store PlotUtil's chromosome
        // number minus 1.
        this.chrNo = 0;
        try
        {
            double[] minStartAndEnd = GenomeBuild.getChr_MinStart_MaxStop(WorkSpace.getInstance().getBuidName(), chrName);
            // The build's extents are doubles and are truncated to int here.
            this.start = (int) minStartAndEnd[0];
            this.stop = (int) minStartAndEnd[1];
        }
        catch (Exception e)
        {
            this.start = 0;
            this.stop = 0;
        }
    }

    public ChrInterval(String chrName, int start, int stop)
    {
        this.chrName = chrName;
        this.chrNo = PlotUtil.getChromosomeNumber(chrName) - 1;
        this.start = start;
        this.stop = stop;
    }

    /**
     * Parses the text form written by toString, "chrName:start-stop".
     */
    public ChrInterval(String interval)
    {
        // Uses the last ':' and the last '-'. Example: "chr1:100-200" gives name "chr1", start
        // 100, stop 200. Text without ':' or '-' throws StringIndexOutOfBoundsException, and
        // non-numeric bounds throw NumberFormatException.
        int colon = interval.lastIndexOf(':');
        int dash = interval.lastIndexOf('-');
        this.chrName = interval.substring(0, colon).trim();
        this.chrNo = PlotUtil.getChromosomeNumber(chrName) - 1;
        this.start = Integer.parseInt(interval.substring(colon + 1, dash).trim());
        this.stop = Integer.parseInt(interval.substring(dash + 1).trim());
    }

    public String getChrName()
    {
        return chrName;
    }

    public void setChrName(String chrName)
    {
        // chrNo is not updated here. Callers that rename must also set chrNo.
        this.chrName = chrName;
    }

    public int getChrNo()
    {
        return chrNo;
    }

    public void setChrNo(int chrNo)
    {
        this.chrNo = chrNo;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getStop()
    {
        return stop;
    }

    public void setStop(int stop)
    {
        this.stop = stop;
    }

    public String toString()
    {
        // The String constructor reads this form back.
        return chrName + ":" + start + "-" + stop;
    }
}
