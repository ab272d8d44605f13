/*
 * Holds one probe of a log-ratio chart as a JIDE chart point, adding feature number, hit count,
 * description, array name and probe score to the chromosome, name and coordinates kept by
 * CustomChartPoint. The main constructors pass the probe start as the x value and the given y
 * value to the parent. The copy constructor instead passes the source's actual log ratio as y. It
 * then replaces both axes with fixed positions, so the copy can be drawn at any layout spot while
 * still reporting the source probe's data. The probe score is not a constructor argument and is
 * set afterwards through setProbeScore.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

import com.jidesoft.range.Positionable;

import java.io.Serializable;

public class CGHChartPoint extends CustomChartPoint implements Serializable
{
	private static final long serialVersionUID = -1827793816168495989L;
	String featureNumber;
	int numPMHits;
	String desc;
	float actualLogRatio;
	/**
	 * Kept here as well as in the parent, since the parent constructor does not store start;
	 * getStart returns this copy.
	 */
	int start;
	String arrayName;
	/**
	 * Stays 0 until setProbeScore is called; the copy constructor carries it over from the source
	 * point.
	 */
	float probeScore;
	public CGHChartPoint(byte chr, String probeName, int start, int stop, float yPos, float actualLogRatio, String featureNumber, int numPMHits, String desc)
	{
		super(chr, probeName, start, stop, yPos);
		this.featureNumber = featureNumber;
		this.numPMHits = numPMHits;
		this.desc = desc;
		this.actualLogRatio = actualLogRatio;
		this.start = start;
	}

	/**
	 * Copies the given point and places the copy at fixed x and y positions, tagged with the array name.
	 * 
	 * @param point
	 * @param XPos
	 * @param YPos
	 * @param arrayName
	 */
	public CGHChartPoint(CGHChartPoint point, final double XPos, final double YPos, String arrayName)
	{
		// The log ratio goes in as the initial y, but both axes are replaced just below by fixed
		// positions.
		super(point.chr, point.probeName, point.start, point.stop, point.actualLogRatio);
		this.featureNumber = point.featureNumber;
		this.numPMHits = point.numPMHits;
		this.desc = point.desc;
		this.actualLogRatio = point.actualLogRatio;
		this.start = point.start;
		this.arrayName = arrayName;
		this.probeScore = point.probeScore;

		// These positionables return the given constants whatever later happens to the point, and
		// they report every comparison as equal.
		setX(new Positionable()
		{

			@Override
			public int compareTo(Positionable o)
			{
				return 0;
			}

			@Override
			public double position()
			{
				return XPos;
			}
		});

		setY(new Positionable()
		{

			@Override
			public int compareTo(Positionable o)
			{
				return 0;
			}

			@Override
			public double position()
			{
				return YPos;
			}
		});
	}

	/**
	 * Leaves numPMHits at 0 and desc at null, whereas the six-argument constructor sets desc to an
	 * empty string.
	 */
	public CGHChartPoint(byte chr, String probeName, int start, int stop, float yPos, float actualLogRatio,String featureNumber)
	{
		super(chr, probeName, start, stop, yPos);
		this.featureNumber = featureNumber;
		this.actualLogRatio = actualLogRatio;
		this.start = start;
	}

	public CGHChartPoint(byte chr, String probeName, int start, int stop, float yPos, float actualLogRatio)
	{
		super(chr, probeName, start, stop, yPos);
		this.featureNumber = "";
		this.numPMHits = 0;
		this.desc = "";
		this.actualLogRatio = actualLogRatio;
		this.start = start;
	}
	
	
	public String getFeatureNumber()
	{
		return featureNumber;
	}

	public int getNumPMHits()
	{
		return numPMHits;
	}

	public String getDesc()
	{
		return desc;
	}

	/**
	 * Overrides the parent so the start stored by these constructors is returned rather than the
	 * parent's unset field.
	 */
	@Override
	public int getStart()
	{
		return start;
	}

	public float getActualLogRatio()
	{
		return actualLogRatio;
	}

	public String getArrayName()
	{
		return arrayName;
	}
	
	public void setProbeScore(float probeScore) {
	    this.probeScore = probeScore;
    }

	public float getProbeScore() {
	    return this.probeScore;
    }



}
