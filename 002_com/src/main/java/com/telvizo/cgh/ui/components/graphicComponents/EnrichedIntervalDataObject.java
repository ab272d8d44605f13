package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * The DataObject class for the EnrichedIntervalPlot.  This contains the data for a sigle 
 * Enriched Interval to be plotted on an EnrichedIntervalPlot.  In addition to encapsulating this data, 
 * it contains variables for ampiication or DELETION.  The sample member variables is used to identify
 * the record for an enriched interval on the plot.
 * 
 *
 */
public class EnrichedIntervalDataObject 
{
	/**
	 * Any aberration type other than AMPLIFICATION is drawn in the deletion color.
	 */
	public static final int AMPLIFICATION = 0;
	public static final int DELETION = 1;
	
	int chrNo;
	int startPos;
	int stopPos;
	int sample;
	int aberrationType;
	
	public EnrichedIntervalDataObject(int chrNo, int startPos, int stopPos, 
			int sample, int aberrationType) {
		
		this.chrNo = chrNo;
		this.startPos = startPos;
		this.stopPos = stopPos;
		this.sample = sample;
		this.aberrationType = aberrationType;
	}

	public static int getAMPLIFICATION() {
		return AMPLIFICATION;
	}

	public static int getDELETION() {
		return DELETION;
	}

	public int getAberrationType() {
		return aberrationType;
	}

	public void setAberrationType(int aberrationType) {
		this.aberrationType = aberrationType;
	}

	public int getChrNo() {
		return chrNo;
	}

	public void setChrNo(int chrNo) {
		this.chrNo = chrNo;
	}

	public int getSample() {
		return sample;
	}

	public void setSample(int sample) {
		this.sample = sample;
	}

	/**
	 * Returns the int start position widened to double.
	 */
	public double getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getStopPos() {
		return stopPos;
	}

	public void setStopPos(int stopPos) {
		this.stopPos = stopPos;
	}
	
}
