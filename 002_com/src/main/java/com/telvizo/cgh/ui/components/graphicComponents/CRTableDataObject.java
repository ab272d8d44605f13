package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * This class contains object for storing data
 * for Chromosome runs table. 
 *
 */
public class CRTableDataObject 
{
	/**
	 * Chromosome number.
	 */
	int chrNo;
	/**
	 * Gene name.
	 */
	String geneName;
	/**
	 * Maximum t-test score calculated from the t-test scores 
	 * of the gene.
	 */
	double maxTTestScore;
	/**
	 * Start position of the gene.
	 */
	int start;
	/**
	 * Stop position of the gene.
	 */
	int stop;
	/**
	 * Storage of t-test scores of the gene.
	 */
	double[] tTestScore;
	
	/**
	 * Constructor to initialize object of data 
	 * for Chromosome runs table. Along with precomputation
	 * of max t-test score.
	 * @param chrNo
	 * @param geneName
	 * @param start
	 * @param stop
	 * @param testScores
	 */
	public CRTableDataObject(int chrNo,String geneName,int start,int stop,double[] testScores)
	{
		this.chrNo = chrNo;
		this.geneName = geneName;
		this.start = start;
		this.stop = stop;
		this.tTestScore = testScores;
		// maxTTestScore is worked out once here. Later calls to setTTestScore do not update it.
		this.maxTTestScore = PlotUtil.getMaxTTestScore(testScores);
	}
	
	//Setter methods
	public void setGeneName(String geneName)
	{
		this.geneName = geneName;
	}
	public void setMaxTTestScore(double maxTTestScore)
	{
		this.maxTTestScore = maxTTestScore;
	}
	public void setStart(int start)
	{
		this.start = start;
	}
	public void setStop(int stop)
	{
		this.stop = stop;
	}
	public void setTTestScore(double[] testScore)
	{
		// Stores the caller's array by reference and leaves maxTTestScore unchanged.
		tTestScore = testScore;
	}
	
	//Getter methods
	public String getGeneName()
	{
		return geneName;
	}
	public double getMaxTTestScore()
	{
		return maxTTestScore;
	}
	public int getStart()
	{
		return start;
	}
	public int getStop()
	{
		return stop;
	}
	public double[] getTTestScore()
	{
		return tTestScore;
	}
	public int getChrNo()
	{
		return chrNo;
	}
	public void setChrNo(int chrNo) {
		this.chrNo = chrNo;
	}
}
