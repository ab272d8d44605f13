/*
 * Chart point for one probe's green or red signal intensity, plotted at the probe midpoint on the
 * x axis with the given y value. The constructor picks a display label from the type and stores
 * the raw intensity, description and start separately. arrayName is set afterwards and reads back
 * as an empty string while unset.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

import com.telvizo.cgh.ui.CGHMessages;
import com.jidesoft.range.Positionable;

public class SignalIntensityChartPoint extends CustomChartPoint
{
	private static final long serialVersionUID = 2479361694262529919L;
	String desc;
	int type;
	String typeStr;
	float intensityValue;
	float actualLogRatio;
	/**
	 * Own copy of start, returned by getStart, since the parent constructor does not store it.
	 */
	int start;
	String arrayName;

	public static final int GREEN_INTENSITY = 0;
	public static final int RED_INTENSITY = 1;

	public SignalIntensityChartPoint(byte chr, String probeName, final int start, final int stop, float yPos, float intensityValue, int type, String desc)
	{
		super(chr, probeName, start, stop, yPos);
		this.desc = desc;
		this.intensityValue = intensityValue;
		this.type = type;
		// The plotted y value is also kept as actualLogRatio.
		this.actualLogRatio = yPos;
		this.start = start;
		
		// Any type other than RED_INTENSITY, including unknown values, gets the same label as
		// GREEN_INTENSITY.
		if (type == RED_INTENSITY)
		{
			this.typeStr = CGHMessages.getMessage(31077);
		}
		else
		{
			this.typeStr = CGHMessages.getMessage(31076);
		}
		
		// x is placed at the midpoint of the probe
		setX(new Positionable(){

			@Override
            public double position()
            {
				// Integer division happens before widening to double, so start 100 and stop 105
				// give 102 rather than 102.5.
				return (start+stop)/2;
            }

			@Override
            public int compareTo(Positionable o)
            {
				// Orders by position, unlike the CGHChartPoint positionables, which report every
				// pair as equal.
				return Double.compare(position(), o.position());
            }});
	}

	public String getArrayName()
	{
		// Callers get an empty string, never null, when no array name was set.
		if (arrayName == null)
		{
			return "";
		}
		return arrayName;
	}

	public void setArrayName(String arrayName)
	{
		this.arrayName = arrayName;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	public float getActualLogRatio()
	{
		return actualLogRatio;
	}

	public int getType()
	{
		return type;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getTypeStr()
	{
		return typeStr;
	}

	public float getIntensityValue()
	{
		return intensityValue;
	}

}
