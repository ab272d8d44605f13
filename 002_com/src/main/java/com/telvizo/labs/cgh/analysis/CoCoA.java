package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.util.PiecewiseLinear;
import com.telvizo.labs.util.StepFunction;

/**
 * CoCoA (Context-Corrected Cohort Aberration) is a method to detect <i>common</i> DNA aberrantRegions in this dataset from cancer samples. 
 * <p>
 * The particular phenotype of interest in this application is genomic amplifications/deletions. By treating common aberration 
 * detection as locating multiple changepoints in multiple samples, CoCoA efficiently identifies regions of frequent gain and loss 
 * across the genome. Another unique feature of this method is that it deals with normal genomic regulatory elements, e.g., heteroheneity of GC content, 
 * when inferring common aberrations -- which makes it unique and attractive -- rather than eliminating it as a step of pre-processing.<br>
 */
public class CoCoA extends BellCommAnalyzer {
	/** Version serial number for serialization */
	private static final long serialVersionUID = 1L;

	private StepFunction[][] _stepFunction;
	/**
	 * Constructs a CoCoA object linked with the Step Gram Analyzer which will do the main calculations.
	 * 
	 * @param sga is the <code>StepGramAnalyzer</code> class that will do the main calculations.
	 */
	public CoCoA(StepGramAnalyzer sga) throws AnalysisException {
		super(sga);
	}

	public CoCoA(StepGramAnalyzerCollection sgaSet) throws AnalysisException {
		super(sgaSet);
	}
	
	/**
	 * Initialize calculations.
	 */
	@Override
	protected void initCalculation(){
		// Same per-sample, per-chromosome step functions as the base class, wrapped in
		// StepFunction so moving averages can be taken.
		_stepFunction = new StepFunction[_nAnalyzedSamples][_nChrs];
		try {
			for (int i = 0; i < _nAnalyzedSamples; i++) {
				StepGramAnalyzer analyzer;
				if (dataCombined)
					analyzer = _analyzer;
				else
					analyzer = _analyzerSet.getSGA(i);

				for (int j = 0; j < _nChrs; j++) {//both X and Y will be analyzed
					_stepFunction[i][j] = new StepFunction(analyzer.createStepFunction(j, _intervals[i][j], true));
				}
			}//for i
		} catch (BadDesignException e) {
			e.printStackTrace();
		}
	}//initCalculation() 
	
	@Override
	public double[] computeContextCorrectedProbs(Interval intvl) {
		// Intervals on chromosome indices above 21 (X and Y) always use the local background,
		// since the genome background covers only autosomes.
		if ((_scope == CHR_SCOPE) || (intvl.chr > 21))//XY
			return computeLocalContextCorrectedProbs(intvl);
		else
			return computeGlobalContextCorrectedProbs(intvl);
	}
	
	private boolean evaluate(Interval intvl, int sampleInd ){	
		StepGramAnalyzer analyzer;
		int tissueInd;
		// With separate analyzers each holds one sample at tissue index 0; with combined data the
		// sample index is passed through.
		if (!dataCombined) {
			analyzer = this.getAnalyzer(sampleInd);
			tissueInd = 0;
		} else {
			analyzer = this.getAnalyzer();
			tissueInd = sampleInd;
		}
		// A fresh interval is built from the given bounds so scoring does not change the caller's
		// object.
		AberrantInterval interval = new AberrantInterval(intvl.chr, intvl.begInd, intvl.endInd, intvl.mean);
		interval.setPos(intvl.begPos, intvl.endPos);
		int score = 0;
		float dScore = 0;
		try {
			dScore = analyzer.calcIntervalScore(interval, tissueInd);
		} catch (BadDesignException e1) {
			e1.printStackTrace();
		} catch(AnalysisException e2){
			e2.printStackTrace();
		} 
		
		boolean passes;
		// Gains must reach the last threshold used; losses must reach its negative.
		if( intvl.dir == 1 )
			passes =  dScore >= this._lastUsedThreshold;
		else
			passes =  dScore <= -this._lastUsedThreshold;
		
		return passes;
	}

	/**
	 * This method calculates and returns local (chr level) context correction background 
	 * @param intvl
	 */
	public double[] computeLocalContextCorrectedProbs(Interval intvl) {
		int chr = intvl.chr;
		int len = intvl.endPos - intvl.begPos + 1;
		double[] probs = new double[_nAnalyzedSamples];
		for (int i = 0; i < _nAnalyzedSamples; i++) {
			//check if it passes the first filter
			if (evaluate(intvl, i)) {
				//get data related to this chromosome
				StepFunction currStepFunction = _stepFunction[i][chr];
				//calculating the spacing
				float spacing = (1f) * currStepFunction.getLength() / currStepFunction.getNumOfProbes();
				// calculating the mean signal on this interval
				float mean = currStepFunction.getMeanHeightAt(intvl.begPos, len);
				//gets the piecewise-linear moving average function  
				PiecewiseLinear p = currStepFunction.getMovingAverage(len);
				if (intvl.dir == 1) 
					probs[i] = p.probAboveHeight(mean, spacing);
				else
					probs[i] = p.probBelowHeight(mean, spacing);
				
			}//if ( evaluate(intvl, i) )
			else{
				// A sample that fails the first filter gets probability 1, meaning no evidence of
				// aberration.
				probs[i] = 1;
			}
		}//for i
		return probs;
		
	}//computeLocalContextCorrectedProbs()
	
	/**
	 * This method calculates and returns global (genome level) context correction background 
	 * 
	 * @param intvl
	 */
	public double[] computeGlobalContextCorrectedProbs(Interval intvl) {
		int len = intvl.endPos - intvl.begPos + 1;
		double[] probs = new double[_nAnalyzedSamples];
		for (int i = 0; i < _nAnalyzedSamples; i++) {
			//check if it passes the first filter
			if (evaluate(intvl, i)) {

				float X = 0f, Y = 0f;
				// The interval's mean height is read from its own chromosome, then compared with
				// the moving average on every autosome.
				float mean = _stepFunction[i][intvl.chr].getMeanHeightAt(intvl.begPos, len);
				//loop though the autosomes
				for (int chr = 0; chr < 22; chr++) {//do not include X Y
					//get data related to this chromosome
					StepFunction currStepFunction = _stepFunction[i][chr];
					//spacing
					float spacing = (1f) * currStepFunction.getLength() / currStepFunction.getNumOfProbes();
					//gets the piecewise-linear moving average function  
					PiecewiseLinear p = currStepFunction.getMovingAverage(len);
					if (intvl.dir == 1) 
						X += p.lengthAboveHeight(mean, spacing);//number of bp in chr with average signal >= mean
					else 
						X += p.lengthBelowHeight(mean, spacing);//number of bp in chr with average signal <= mean
					// Totals build up over chromosomes; the probability is rewritten on every
					// pass, so only the value after chromosome 21 counts.
					Y += p.getTotalLength(spacing);
					probs[i] = Math.min(X/Y, 1);
					// Clamped to 0..1; if Y is 0 the ratio is NaN or infinite, and Math.min and
					// max do not map NaN to a number.
					probs[i] = Math.max(probs[i], 0);
				}//chr
			}//if
			else{
				probs[i] = 1;
			}
		}//for i
		return probs;
	}//computeGlobalContextCorrectedProbs()
	
	@Override
	public String getName() {
		return "CoCoA" ;
	}

	@Override
	public String getLongName() {
		return "CoCoA";
	}
	
	/**
	 * Gets the StepFunctions of all samples
	 */
	public final StepFunction[][] get_stepFunction() {
		return _stepFunction;
	}
}
