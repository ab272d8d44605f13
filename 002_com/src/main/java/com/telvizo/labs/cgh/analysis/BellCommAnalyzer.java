/*
 * Scores an interval shared across samples by asking, for each sample, how often the sample's own
 * step function stays at least as extreme as it does over that interval. initCalculation must run
 * before any scoring, since it fills _pathDesc with one step function per sample and chromosome,
 * which every height and background method reads. scoreCommonInterval takes each sample's extreme
 * level over the interval and turns it into a per-sample tail probability, judged against one
 * chromosome or against the pooled genome. A Chernoff bound over those probabilities then sets the
 * interval's score, p-value and sample list.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.stats.ChernoffBound;

import java.util.ArrayList;
import java.util.Locale;

public class BellCommAnalyzer extends CommonAberrationAnalyzer
{
  private static final long serialVersionUID = 1L;
  /**
   * Values accepted by setScope; the third analyzer argument (index 2) holds one of them.
   */
  public static final int CHR_SCOPE = 1, GENOME_SCOPE = 2;
  
  int _scope; // contains the observation scope: chr or genomic
  
  /**
   * Indexed [sample][chromosome][step]. The scans below read steps in array order and stop at the
   * first step that starts after the interval, so they expect ascending positions.
   */
  private Interval _pathDesc[][][];
  
  public BellCommAnalyzer( StepGramAnalyzer sga) throws AnalysisException
  {
    super(sga);
    // Arguments 0 and 1 belong to the superclass; index 2 is the scope, which defaults to genome.
    _numOfArgs = 3;
    _scope = GENOME_SCOPE;
  }

  public BellCommAnalyzer( StepGramAnalyzerCollection sgas) throws AnalysisException
  {
    super(sgas);
    _numOfArgs = 3;
    _scope = GENOME_SCOPE;
  }

  @Override
  public String getArgName( int argInd) throws IllegalAccessException
  {
    if ( argInd < 2)
      return super.getArgName(argInd);
    else if ( argInd == 2)
      return "background (scope) mode";
    // Only indices 0 to 2 are valid; any other index lands here.
    throw new IllegalAccessException( "Invalid argument");
  }
  
  @Override
  public void setArg( int argInd, int arg) throws IllegalAccessException
  {
    if ( argInd < 2)
      super.setArg(argInd, arg);
    else if ( argInd == 2)
      _scope = arg;
    else
      throw new IllegalAccessException( "Invalid argument");
  }
  
  @Override
  public Object getArg( int argInd) throws IllegalAccessException
  {
    if ( argInd < 2)
      return super.getArg(argInd);
    else if ( argInd == 2)
      return _scope;
    else
      throw new IllegalAccessException( "Invalid argument");
  }

  public void setScope( int scope) throws IllegalAccessException
  {
    if ( scope != CHR_SCOPE && scope != GENOME_SCOPE)
      throw new IllegalAccessException( "Illigal scope " + scope +
        " in setScope.");
    _scope = scope;
  }

	public int getScope() {
		return _scope;
	}
  
  @Override
  protected void initCalculation()
  {
    // The third dimension is left unsized because each createStepFunction call returns its own
    // array of steps.
    _pathDesc = new Interval[ _nAnalyzedSamples][ _nChrs][];
    StepGramAnalyzer sga;
    try
    {
      for ( int samp = 0; samp < _nAnalyzedSamples; samp++)
      {
        // With combined data, one analyzer builds the step functions for every sample; otherwise
        // each sample has its own analyzer in the set.
        if ( dataCombined)
          sga = _analyzer;
        else
          sga = _analyzerSet.getSGA( samp);
        for ( int chr = 0; chr < _nChrs; chr++)
          _pathDesc[ samp][ chr] = sga.createStepFunction( chr, _intervals[ samp][ chr], true);
      } // for samp
    }
    catch (BadDesignException e)
    {
      // Wrapped as unchecked because the overridden method declares no checked exception.
      throw new IllegalStateException("Failed to create step function", e);
    }
  }
  
  @Override
  protected void scoreCommonInterval( AberrantInterval interval)
    throws BadDesignException
  {
    double[] iPvals = computeContextCorrectedProbs(interval);
    computeIntervalPval(interval, iPvals);
  } // scoreCommonInterval( interval)
  
  public double[] computeContextCorrectedProbs(Interval interval)
  {
    float[] aveHeight;
    // For dir 1 the weakest (minimum) level over the interval is used, otherwise the maximum, so
    // the level is one the sample holds across the whole interval.
    if ( interval.dir == 1)
      aveHeight = computeIntervalPerSampleMinHeight( interval);
    else
      aveHeight = computeIntervalPerSampleMaxHeight( interval);
    return computeIntervalPerSampleScore(interval, aveHeight);
	}

	public float[] computeIntervalPerSampleMinHeight( Interval interval)
	{
    int chr = interval.chr;
    float[] aveHeight = new float[ _nAnalyzedSamples];

		for ( int samp = 0; samp < _nAnalyzedSamples; samp++)
		{
	      int ind = 0;
	      // If no step begins by interval.endPos, the sentinel 9999 is what gets stored.
	      float minVal = 9999f;
	      
	      // find first interval overlaps with interval:
	      for ( ; _pathDesc[samp][chr][ ind].endPos < interval.begPos; ind++)
	        ;
	      // compute minimum value:
	      for ( ; ind < _pathDesc[samp][chr].length &&
	              _pathDesc[samp][chr][ ind].begPos <= interval.endPos; ind++)
	        minVal = Math.min( minVal, _pathDesc[samp][chr][ ind].mean);
				aveHeight[ samp] = minVal;
		}
		return aveHeight;
	}

  public float[] computeIntervalPerSampleMaxHeight( Interval interval)
  {
    int chr = interval.chr;
    float[] aveHeight = new float[ _nAnalyzedSamples];

    for ( int samp = 0; samp < _nAnalyzedSamples; samp++)
    {
      int ind = 0;
      // Sentinel mirrors the minimum case: -9999 stays if no step overlaps.
      float maxVal = -9999f;
      
      // find first interval overlaps with interval:
      for ( ; _pathDesc[samp][chr][ ind].endPos < interval.begPos; ind++)
        ;
      // compute maximum value:
      for ( ; ind < _pathDesc[samp][chr].length &&
              _pathDesc[samp][chr][ ind].begPos <= interval.endPos; ind++)
        maxVal = Math.max( maxVal, _pathDesc[samp][chr][ ind].mean);
      aveHeight[ samp] = maxVal;
    }
    return aveHeight;
  }

	public float[] computeIntervalPerSampleMeanHeight( Interval interval)
	{
		int chr = interval.chr;
		// Positions of the interval not covered by any step add nothing to the total but still
		// count in this length.
		int length = interval.endPos - interval.begPos + 1;
		float[] aveHeight = new float[ _nAnalyzedSamples];

		for ( int samp = 0; samp < _nAnalyzedSamples; samp++)
		{
			int ind = 0;
			double totalHeight = 0.0;
			
			// find first interval overlaps with interval:
			for ( ; _pathDesc[samp][chr][ ind].endPos < interval.begPos; ind++)
				;
			// compute mean value:
			for ( ; ind < _pathDesc[samp][chr].length &&
							_pathDesc[samp][chr][ ind].begPos <= interval.endPos; ind++)
			{
				Interval stepFuncInterval = _pathDesc[samp][chr][ ind];
				int overlap;
				{
					int overlapStart = Math.max( interval.begPos, stepFuncInterval.begPos);
					int overlapEnd = Math.min( interval.endPos, stepFuncInterval.endPos);
					overlap = overlapEnd - overlapStart + 1;
				}
				// Weights each step by its overlap. Example: interval 100–199 and steps [50,149]
				// mean 0.4 and [150,300] mean -0.2 give 50*0.4 + 50*(-0.2) = 10, divided by 100 =
				// 0.1.
				totalHeight += overlap * stepFuncInterval.mean;
			} // for ind
			aveHeight[ samp] = (float) totalHeight / length;
		} // for samp
		return aveHeight;
	}

	public double[] computeIntervalPerSampleScore( Interval interval, float[] aveHeight)
  {
  	double[] perSampleScore = new double[ _nAnalyzedSamples];
    double tailProb; // background tail probability
    ArrayList<Integer> bgStats = null;
    for ( int samp = 0; samp < _nAnalyzedSamples; samp++)
    {
      int chrLength = -1, intervalLength = -1;
      float markersDelta = -1.0f;
    	if ( _scope == CHR_SCOPE)
      {
    		int chr = interval.chr;
    		Interval[] chrSamplePath = _pathDesc[ samp][ chr];
        // Marker count comes from the last step's end index, so the step indices must start at
        // zero.
        int nMarkers = chrSamplePath[ chrSamplePath.length - 1].endInd + 1;
        if ( _mode != 2)
          throw new UnsupportedOperationException( "Only BP_MODE is supported");
        tailProb = 0;
        chrLength = chrSamplePath[ chrSamplePath.length - 1].endPos -
            chrSamplePath[ 0].begPos + 1;
        intervalLength = interval.endPos - interval.begPos + 1;
        // Integer division, then widened to float. Example: 1000 bp and 100 markers give 10, but
        // 1050 and 100 also give 10.
        markersDelta = chrLength / nMarkers; // average markers distance delta
        bgStats = getChrSampleBackgroundDistribution( samp, chr,
            intervalLength, aveHeight[ samp], interval.dir);
        for ( Integer val : bgStats)
          tailProb += val - intervalLength + markersDelta;
        tailProb = Math.min( tailProb / (chrLength - intervalLength + markersDelta), 1.0);
        // Prints one out-of-range case and then clears the flag, so later cases stay silent until
        // the flag is set again.
        if ( _debugOn && (tailProb <= 0 || tailProb > 1.0))
        {
          System.out.println(interval);
          System.out.print("Sample id: " + _analyzedSamples[ samp]);
          System.out.print(", chrSize=" + chrLength + ", prob=" + tailProb);
          System.out.print(", intrvlSize=" + intervalLength + ", delta = " + markersDelta + ", local size:");
          for ( int sz : bgStats)
            System.out.print( sz + " ");
          System.out.println();
          _debugOn = false;
        }
        perSampleScore[ samp] = tailProb;
      }
      else // GENOME_SCOPE
      {
        tailProb = 0;
      	int tailCount = 0; // summed background stretch excess over all chromosomes
      	int bgCount = 0; // summed number of possible placements over all chromosomes
      	// Pools placements over all kept chromosomes, each judged against the level measured on
      	// the interval's own chromosome.
      	for ( int chr = 0; chr < _nChrs; chr++)
      	{
      		if ( chr == 22 || chr == 23) // chromosome indices 22 and 23 are left out
      			continue;
      		Interval[] chrSamplePath = _pathDesc[ samp][ chr];
      		int nMarkers = chrSamplePath[ chrSamplePath.length - 1].endInd + 1;
      		if ( _mode != 2)
      		  throw new UnsupportedOperationException( "Only BP_MODE is supported");
      		chrLength = chrSamplePath[ chrSamplePath.length - 1].endPos -
      		    chrSamplePath[ 0].begPos + 1;
      		intervalLength = interval.endPos - interval.begPos + 1;
      		markersDelta = chrLength / nMarkers; // average markers distance delta
      		bgStats = getChrSampleBackgroundDistribution( samp, chr, intervalLength,
      				aveHeight[ samp], interval.dir);
      		for ( Integer val : bgStats)
      		  tailCount += val - intervalLength + markersDelta;
      		// The clamp to 0 stops chromosomes shorter than the interval from lowering the pooled
      		// denominator.
      		bgCount += Math.max( chrLength - intervalLength + markersDelta, 0.0);
      	} // for chr
      	// Caps the ratio at 1. If bgCount is 0, top is 0 as well and the double division gives
      	// NaN.
      	int top = Math.min( tailCount, bgCount);
        if ( _debugOn && (top <= 0 || bgCount <= 0 || top > bgCount))
        {
          System.out.println(interval);
          System.out.print("Sample id: " + _analyzedSamples[ samp]);
          System.out.print(", chrSize=" + chrLength + ", prob=" + tailProb);
          System.out.print(", intrvlSize=" + intervalLength + ", delta = " + markersDelta);
          System.out.println("Top=" + top + ", bot=" + bgCount);
          System.out.println();
          _debugOn = false;
        }
        perSampleScore[ samp] = (double) top / bgCount;
      }
    }  // for samp
    return perSampleScore;
  }
  
  void computeIntervalPval( AberrantInterval interval, double[] perSampleScore)
    throws BadDesignException
  {
    // compute overlap probability:
    ChernoffBound chernoff = new ChernoffBound( perSampleScore);
    // Multiplier for the p-value; with 1 the p-value is only capped at 1.0.
    int nTests = 1;
  	try
  	{
			// The sign of dir is carried into the score, so intervals with dir -1 get negative
			// scores.
			interval.score = (float) chernoff.getScore() * interval.dir;
	    interval.pval = Math.min( chernoff.getPval() * nTests, 1.0);
		  interval.samples = chernoff.getSampleInd();
		  for ( int i = 0; i < interval.samples.length; i++)
		  	interval.samples[ i] = _analyzedSamples[ interval.samples[ i]];
		} catch (Exception e)
		{
			// The exception is printed and not rethrown, so the interval keeps whatever fields
			// were set before it.
			e.printStackTrace();
		}
  } // computeIntervalPval( interval)
  
  /**
   * Returns the lengths of the stretches of the sample's step function on the
   * chromosome that lie at or beyond ave in direction dir; only stretches of
   * at least minSize are kept.
   */
  public ArrayList<Integer> getChrSampleBackgroundDistribution( int sample,
      int chr, int minSize, float ave, int dir)
  {
    if ( sample >= _nAnalyzedSamples)
      throw new IllegalArgumentException("Sample index out of range");
    Interval[] samples = _pathDesc[ sample][ chr];
    ArrayList<Integer> bgSize = new ArrayList<Integer>();
    boolean stretch = false;
    int begInd = -1;
    for ( int i = 0; i < samples.length; i++)
    {
      // Multiplying both sides by dir flips the test for dir -1 to mean <= ave. A dir of 0 makes
      // every step qualify.
      if ( samples[ i].mean * dir >= ave * dir) 
      { //dir = 1 -- over; dir = -1 -- below
        if ( !stretch)
        { // start new stretch:
          stretch = true;
          begInd = i;
        }
      } // above ave
      else
      {
        if ( stretch)
        { // stretch was terminated
          stretch = false;
          if ( _mode == 2)
          {
            // Measured to the start of the first step that fails the test, so any gap before that
            // step counts. Example: steps [0,99] 0.5, [100,199] 0.6, [200,299] 0.1 with ave 0.4
            // and dir 1 give 200 - 0 = 200.
            int stretchLength = samples[ i].begPos - samples[ begInd].begPos;
            if ( stretchLength >= minSize)
              bgSize.add( stretchLength);
          }
            else
            	throw new UnsupportedOperationException( "BP_MODE is not supprted");
        } // stretch 
      } // below ave
    } // for
    if ( stretch)
    { // last stretch never terminated: count it
      if ( _mode == 2)
      {
        // No step follows, so the stretch runs to the last step's end, inclusive.
        int stretchLength = samples[ samples.length - 1].endPos - samples[ begInd].begPos + 1;
        if ( stretchLength >= minSize)
          bgSize.add( stretchLength);
      }
      else
          throw new UnsupportedOperationException( "BP_MODE is not supprted");
    } // stretch 
    return bgSize;
  } // getChrSampleBackgroundDistribution

  /**
   * Same computation as getChrSampleBackgroundDistribution.
   */
  public ArrayList<Integer> getChrSampleMeanBackgroundDistribution( int sample,
      int chr, int minSize, float ave, int dir)
  {
    // Only indices that are too large are rejected here; a negative index fails at the array
    // access instead.
    if ( sample >= _nAnalyzedSamples)
      throw new IllegalArgumentException("Sample index out of range");
    Interval[] samples = _pathDesc[ sample][ chr];
    ArrayList<Integer> bgSize = new ArrayList<Integer>();
    boolean stretch = false;
    int begInd = -1;
    for ( int i = 0; i < samples.length; i++)
    {
      if ( samples[ i].mean * dir >= ave * dir) 
      { //dir = 1 -- over; dir = -1 -- below
        if ( !stretch)
        { // start new stretch:
          stretch = true;
          begInd = i;
        }
      } // above ave
      else
      {
        if ( stretch)
        { // stretch was terminated
          stretch = false;
          if ( _mode == 2)
          {
            int stretchLength = samples[ i].begPos - samples[ begInd].begPos;
            if ( stretchLength >= minSize)
              bgSize.add( stretchLength);
          }
            else
            	throw new UnsupportedOperationException( "BP_MODE is not supprted");
        } // stretch 
      } // below ave
    } // for
    if ( stretch)
    { // last stretch never terminated: count it
      if ( _mode == 2)
      {
        int stretchLength = samples[ samples.length - 1].endPos - samples[ begInd].begPos + 1;
        if ( stretchLength >= minSize)
          bgSize.add( stretchLength);
      }
      else
          throw new UnsupportedOperationException( "BP_MODE is not supprted");
    } // stretch 
    return bgSize;
  } // getChrSampleMeanBackgroundDistribution

    @Override
    public String getName()
    {
      // Same label as getLongName.
      return "Context-Corrected-Common-Analyzer";
    } // getName
    
    @Override
	  public String getLongName()
	  {
	    return "Context-Corrected-Common-Analyzer";
	  }

    @Override
    public String toString()
    {
      // Any scope value other than CHR_SCOPE is labelled as genome, as in the scoring branch.
      return String.format( Locale.ENGLISH, "%s, scope=%s,%s", getLongName(), 
        (_scope == CHR_SCOPE) ? "chr (local)" : "global (genome)",
          super.toString());
    } // toString

} // class BellCommAnalyzer
