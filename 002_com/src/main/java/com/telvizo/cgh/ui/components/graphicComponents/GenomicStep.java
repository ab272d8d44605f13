package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * This class holds the chromosome number and the start and stop positions
 * in pixels of a genomic step along the x axis.
 */
public class GenomicStep
{
	/**
	 * Both constructors set chrNo and start; stop stays 0 unless set by the second constructor or
	 * afterwards.
	 */
	int chrNo;
	/**
	 * Never set by either constructor, so it stays 0 unless assigned elsewhere.
	 */
	int chrName;
	double chrStartInPixels;
	double chrStopInPixels;

	/**
	 * THis constructor sets only the start of the step.
	 * @param chrNo
	 * @param chrStartInPixels
	 */
	public GenomicStep(int chrNo, double chrStartInPixels)
	{
		super();
		this.chrNo = chrNo;
		this.chrStartInPixels = chrStartInPixels;
	}

	/**
	 * THis constructor sets both the start and the end of the step.
	 * @param chrNo
	 * @param chrStartInPixels
	 * @param chrStopInPixels
	 */
	public GenomicStep(int chrNo, double chrStartInPixels, double chrStopInPixels)
	{
		super();
		this.chrNo = chrNo;
		this.chrStartInPixels = chrStartInPixels;
		this.chrStopInPixels = chrStopInPixels;
	}

}
