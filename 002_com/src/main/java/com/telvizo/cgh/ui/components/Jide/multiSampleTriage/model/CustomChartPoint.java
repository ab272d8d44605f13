/*
 * Base chart point for probe data: it passes x and y to JIDE's ChartPoint and keeps the
 * chromosome, probe name and stop coordinate alongside them.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

import com.jidesoft.chart.model.ChartPoint;

import java.io.Serializable;

public class CustomChartPoint extends ChartPoint implements Serializable
{
	private static final long serialVersionUID = -2466616656024155477L;
	byte chr;
	int stop;
	/**
	 * No constructor sets this, so it stays 0 until setStart is called; CGHChartPoint and
	 * SignalIntensityChartPoint keep their own start and override getStart.
	 */
	int start;
	String probeName;

	public CustomChartPoint(byte chr, String probeName, double xPos, int stop, float yPos)
	{
		super(xPos, yPos);
		this.stop = stop;
		this.probeName = probeName;
		this.chr = chr;

	}

	/**
	 * Leaves chr, stop, start and probeName at their defaults of 0 and null.
	 */
	public CustomChartPoint(double xPos, double yPos)
	{
		super(xPos, yPos);
	}

	public byte getChr()
	{
		return chr;
	}

	public int getStop()
	{
		return stop;
	}

	public int getStart()
	{
		return start;
	}

	public void setChr(byte chr)
	{
		this.chr = chr;
	}

	public void setStop(int stop)
	{
		this.stop = stop;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public String getProbeName()
	{
		return probeName;
	}
}
