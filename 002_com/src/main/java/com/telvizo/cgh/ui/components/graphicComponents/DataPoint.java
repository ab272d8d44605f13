package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * This class encapuslates the chromosome num, location and score for a datapoint.
 *
 */
public class DataPoint 
{
	public int chrNo;
	public double location;
	public double score;
	
	public DataPoint(int chrNo,double location, double score) 
	{
		this.chrNo = chrNo;
		this.location = location;
		this.score = score;
	}
}
