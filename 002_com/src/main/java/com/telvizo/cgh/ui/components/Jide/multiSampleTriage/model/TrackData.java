package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

/**
 * One row of a track as the triage track table shows it: location, size and
 * name, with cytoband, probe count and log ratio, which may be filled in later
 * by a background calculation.
 */
public class TrackData
{
	private String	chr;
	private int		start;
	private int		stop;
	/**
	 * Size is stored as given and not derived from start and stop, so setting one alone can leave
	 * them disagreeing.
	 */
	private float	size;
	private String	name;
	private String	cytoband;
	private int		noOfProbes;
	private double	logRatio;

	/**
	 * Every column is taken at once. Cytoband, probe count and log ratio can be replaced later
	 * through their setters.
	 */
	public TrackData(String chr, int start, int stop, float size, String name, String cytoband, int noOfProbes, double logRatio)
	{
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.size = size;
		this.name = name;
		this.cytoband = cytoband;
		this.noOfProbes = noOfProbes;
		this.logRatio = logRatio;
	}

	public String getChr()
	{
		return chr;
	}

	public void setChr(String chr)
	{
		this.chr = chr;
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

	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCytoband()
	{
		return cytoband;
	}

	public void setCytoband(String cytoband)
	{
		this.cytoband = cytoband;
	}

	public int getNoOfProbes()
	{
		return noOfProbes;
	}

	public void setNoOfProbes(int noOfProbes)
	{
		this.noOfProbes = noOfProbes;
	}

	public double getLogRatio()
	{
		return logRatio;
	}

	public void setLogRatio(double logRatio)
	{
		this.logRatio = logRatio;
	}
}
