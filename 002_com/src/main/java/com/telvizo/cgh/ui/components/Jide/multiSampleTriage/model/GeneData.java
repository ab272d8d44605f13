/*
 * Holds one gene's chromosome, name and integer start and stop, plus optional size, cytoband,
 * probe count and log ratio, set through either constructor or the setters.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

public class GeneData
{
	private String	chr;
	private String	geneName;
	private Integer	start;
	private Integer	stop;
	private Float	size;
	private String	cytoband;

	private Integer	noOfProbes;
	private Double	logRatio;

	public GeneData()
	{

	}

	public GeneData(String chr, String geneName, Integer start, Integer stop, Float size, String cytoband, Integer noOfProbes, Double logRatio)
	{
		this.chr = chr;
		this.geneName = geneName;
		this.start = start;
		this.stop = stop;
		this.size = size;
		this.cytoband = cytoband;
		this.noOfProbes = noOfProbes;
		this.logRatio = logRatio;
	}
	/**
	 * Sets only location and name, so size, cytoband, probe count and log ratio stay null;
	 * unboxing those getters into primitives before their setters run throws NullPointerException.
	 */
	public GeneData( String chr, String geneName, int start, int stop )
	{
		this.chr =chr;
		this.geneName = geneName;
		this.start = start;
		this.stop = stop;
	}
	public String getGeneName()
	{
		return geneName;
	}

	public void setGeneName(String geneName)
	{
		this.geneName = geneName;
	}

	public Float getSize()
	{
		return size;
	}

	/**
	 * This and the other setters take primitives, so a field once set through them can't go back
	 * to null; only the eight-argument constructor can store nulls.
	 */
	public void setSize(float size)
	{
		this.size = size;
	}

	public String getCytoband()
	{
		return cytoband;
	}

	public void setCytoband(String cytoName)
	{
		this.cytoband = cytoName;
	}

	public Integer getNoOfProbes()
	{
		return noOfProbes;
	}

	public void setNoOfProbes(int noOfProbes)
	{
		this.noOfProbes = noOfProbes;
	}

	public Double getLogRatio()
	{
		return logRatio;
	}

	public void setLogRatio(double logRatio)
	{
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

	public Integer getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public Integer getStop()
	{
		return stop;
	}

	public void setStop(int stop)
	{
		this.stop = stop;
	}

}
