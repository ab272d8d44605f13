/*
 * Strips detected aberrations from log-ratio data and leaves per-chromosome residuals. The
 * constructor configures a StepGramAnalyzer. calculateAberrations must run next: it hands _data to
 * the analyzer, runs it, and allocates the residual cache. getResidualData then handles each
 * chromosome in turn. It takes the analyzer's intervals and keeps those whose mean exceeds
 * aberrThresh in absolute value; that mean is either the analyzer's own or a median recomputed
 * from a given IMicroArray. It subtracts each kept mean from a copy of the chromosome's log
 * ratios. The per-chromosome results are concatenated into one array.
 */
package com.telvizo.snp.gcCorrection;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.AberrationStep;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.snp.misc.SNPConfig;

import java.util.ArrayList;
import java.util.List;

public class Residual extends Operation
{
	private int iter=10;
	/**
	 * These config defaults are overwritten, because the only constructor assigns alphaThresh,
	 * iter and aberrThresh from its arguments.
	 */
	private float alphaThresh = SNPConfig.getProperty("GC.alphaThreshold", 0.001f);
	private StepGramAnalyzer sgAnalyzer = null;
	
	private float aberrThresh = SNPConfig.getProperty("GC.AberrationFilterHeight", 0.3f);
	

	/**
	 * One row per chromosome, allocated by calculateAberrations. A null row is filled on demand
	 * from the raw log ratios.
	 */
	private float[][] chrResidualAllChrs = null;
	
	
	public Residual(int iter, float alphaThresh, float aberrThresh)
	{
		this.alphaThresh = alphaThresh;
		this.iter = iter;
		this.aberrThresh = aberrThresh;
		sgAnalyzer = new StepGramAnalyzer();
		// If a setArg call fails, the exception is printed and construction continues. The
		// remaining arguments then keep the analyzer's defaults.
		try {
		sgAnalyzer.setArg(0, 6.0f);
	
		sgAnalyzer.setArg(1, true);
		sgAnalyzer.setArg(2, true);
		sgAnalyzer.setArg(3, 0.0f);
		sgAnalyzer.setMaxNestingFilter(AberrationStep.DEFAULT_NESTING_FILTER);
		sgAnalyzer.setArg(5, false);
		} catch(IllegalAccessException ex)
		{
			
			ex.printStackTrace();
		}
	}
	public void setResultId(String id)
	
	{
		sgAnalyzer.set_resultID(id);
	}
	/**
	 * mode is not used here. Calling this again replaces the cache with empty rows, so the next
	 * residual call starts from the current data.
	 */
	public boolean calculateAberrations(int mode) throws AnalysisException
	{
		 try
		  {
			  if(_data == null) 
		    	throw new AnalysisException("CGH data not provided");
		      
			  sgAnalyzer.setData(_data);
			  	
			  	chrResidualAllChrs = new float[_data.getNumOfChromosomes()][];
		      return sgAnalyzer.analyze();
		      
		  }catch(AnalysisException ae){
		      throw ae;
		    }
		
	}
	/**
	 * Each row is cleared before it is read, so getDataLogRatioResiduals copies the raw log ratios
	 * again. Without this, repeated calls would subtract the interval means twice.
	 */
	private void calculateResidual(int mode) throws AnalysisException,
			BadDesignException {
		int numOfChrs = _data.getNumOfChromosomes();
			for(int chr = 0; chr < numOfChrs; chr++) // chr loop begins
				{
				AberrantInterval[] intervals = getValidIntervals(getIntervals(mode,chr));
				chrResidualAllChrs[chr] = null;
				float[] residualData = getDataLogRatioResiduals(chr); 
				chrResidualAllChrs[chr] = updateChrResidualData(chr,residualData,intervals);
				}
			
	}
	/**
	 * Same loop as the one-argument version, except that the intervals are re-scored by their
	 * median in mArray before filtering.
	 */
	private void calculateResidual(int mode, IMicroArray mArray) throws AnalysisException,
	BadDesignException {
		int numOfChrs = _data.getNumOfChromosomes();
		for(int chr = 0; chr < numOfChrs; chr++) // chr loop begins
		{
			AberrantInterval[] intervals = getValidIntervals(getIntervals(mode,chr), mArray);
			chrResidualAllChrs[chr] = null;
			float[] residualData = getDataLogRatioResiduals(chr); 
			chrResidualAllChrs[chr] = updateChrResidualData(chr,residualData,intervals);
		}
		
	}
	/**
	 * Fills an empty row with a CGHUtil.deepCopy of column 0 of the chromosome's log ratios. If
	 * that read throws, null is passed to deepCopy.
	 */
	private float[] getDataLogRatioResiduals(int chr) {
	if(chrResidualAllChrs[chr] == null)
		{
		float[] dataLogRatio = null;
		try
		{
			dataLogRatio = _data.getDataLogRatio(chr, 0);
		}catch (BadDesignException e) {
			e.printStackTrace();
		}
		chrResidualAllChrs[chr] = (float[])CGHUtil.deepCopy(dataLogRatio);
		}
	return chrResidualAllChrs[chr];
	}

	/**
	 * Edits the cached row in place. Intervals on other chromosomes and indices past the end are
	 * skipped. For example, values [0.5,0.6,0.1] with an interval 0..1 of mean 0.55 become
	 * [-0.05,0.05,0.1]. If an exception occurs, the partly updated row is still copied and
	 * returned.
	 */
	private float[] updateChrResidualData(int chr, float[] dataLogRatio,
			Interval[] intervals) {
		try
		{
		for(Interval in : intervals)	
			{
			if(in.chr != chr)
				{
					continue;
				}
			for(int ind = in.begInd ; ind <= in.endInd; ind++)
			{
				if(ind < dataLogRatio.length)
				dataLogRatio[ind] =  dataLogRatio[ind] - in.mean;
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return (float[])CGHUtil.deepCopy(dataLogRatio);
	}
	public float[] getResidualData(int mode) throws AnalysisException,
	BadDesignException
	{
		calculateResidual(mode);
		return getDataLogRatioResidualsAllChrs();
	}
	public float[] getResidualData(int mode, IMicroArray mArray) throws AnalysisException,
	BadDesignException
	{
		this.calculateResidual(mode, mArray);
		return getDataLogRatioResidualsAllChrs();
	}
/**
 * Needs calculateAberrations first, because it sizes its result by the cache. Rows still null are
 * filled from raw data, and the rows are joined in chromosome order.
 */
public float[] getDataLogRatioResidualsAllChrs()
{
	int len = chrResidualAllChrs.length;
	float[][] data = new float[len][];
	for(int chr = 0; chr < len; chr++)
		{
		data[chr] = this.getDataLogRatioResiduals(chr);
		}
	return Stats.concatenate(data);
}
	
	/**
	 * Returns NaN when Stats.calcAlphaByMedian throws.
	 */
	private float estimateAlpha()
	{
		try {
		return Stats.calcAlphaByMedian(this.getDataLogRatioResidualsAllChrs(), 10);
		
		} catch (Exception e) {
			
		e.printStackTrace();
		} 
		
		return Float.NaN;
			
	}
	
	public AberrantInterval[] getIntervals(int mode,int chr) throws AnalysisException
	{
		return sgAnalyzer.getIntervals(mode, chr); 
	}
	/**
	 * The comparison is strict. With aberrThresh 0.3, means of 0.3 and -0.45 keep only the -0.45
	 * interval.
	 */
	private AberrantInterval[] getValidIntervals(
					AberrantInterval[] intervals)
			{
			ArrayList<AberrantInterval> inter = new ArrayList<AberrantInterval>();
				for(int i=0; i < intervals.length; i++)
				{
					if(Math.abs(intervals[i].mean) > aberrThresh)
						inter.add(intervals[i]);
				}
				return inter.toArray(new AberrantInterval[0]);
			}
	/**
	 * Replaces each interval's mean with the median of the array's log ratios over its index
	 * range, then filters by aberrThresh. All intervals are read against the chromosome of
	 * intervals[0], and an empty input yields an empty array.
	 */
	private AberrantInterval[] getValidIntervals(
			AberrantInterval[] intervals, IMicroArray mArray)
	{
		ArrayList<AberrantInterval> inter = new ArrayList<AberrantInterval>();
		float[] arrUpdated ;
		// Returns early, because the next step reads intervals[0].
		if(intervals.length == 0)
			return new AberrantInterval[0];
		try {
			// Log ratios for the chromosome whose design name sits at index intervals[0].chr.
			float[] arrLogRatio = mArray.getLogRatios(mArray.getDesign().getChrNames()[intervals[0].chr], true, true);
				
		for(int i=0; i < intervals.length; i++)
		{ arrUpdated = new float[intervals[i].endInd-intervals[i].begInd+1];
		if(arrUpdated.length != 0){
				try{
					// If the range exceeds arrLogRatio, arraycopy throws before copying anything.
					// The median is then taken over zeros.
					System.arraycopy(arrLogRatio, intervals[i].begInd, arrUpdated, 0, arrUpdated.length);
					}catch (Exception e) {
						e.printStackTrace();
					}
		 float median = MathUtil.calcMedianfloatArray(arrUpdated, true);
				// This changes the AberrantInterval objects passed in, so they keep the median
				// after the call.
				intervals[i].mean = median;
			if(Math.abs(intervals[i].mean) > aberrThresh)
				inter.add(intervals[i]);
		}
	}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return inter.toArray(new AberrantInterval[0]);
	}
	
	/**
	 * Collects every chromosome's intervals in order, with no aberrThresh filter.
	 */
	public AberrantInterval[] getAllintervals(int mode) throws AnalysisException
	{
		int chrCount = _data.getNumOfChromosomes();
		List<AberrantInterval> inter = new ArrayList<AberrantInterval>();
		for(int chr = 0; chr < chrCount; chr++)
			{
			AberrantInterval[] intervals = getIntervals(mode,chr);
			for(int i=0; i < intervals.length; i++)
			{
				inter.add(intervals[i]);
			}
			}
		return inter.toArray(new AberrantInterval[0]);
	}
	
	/**
	 * Positions outside every interval stay 0 here, whereas updateChrResidualData keeps their
	 * original values. The indices are not bounds-checked.
	 */
	private float[] residualLogRatio(float[] logData,
			AberrantInterval[] intervals) {
		float[] arr = new float[logData.length];
		
		for(int inter = 0; inter < intervals.length; inter++)
			{
			 AberrantInterval in = intervals[inter];
			for(int ind = in.begInd ; ind <= in.endInd; ind++)
				{
				arr[ind] = logData[ind] - in.mean;
				}
			}
		return arr;
	}

	@Override
	public String getLongName() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}
}
