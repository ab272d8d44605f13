package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.stats.Stats;

public class AnalyzerWrapper extends StepGramAnalyzer {

    private AbstractResults aberrResults;
    /**
     * Name of the analyzer
     */
    private String _name;

    /*
     * ArrayData object containing the data to be analyzed.
     */
    protected ArrayData _data;
    private boolean _operationDone;
    /**
     * Normal constructor
     */
    public AnalyzerWrapper() {
    	super();
    }
    
    public AnalyzerWrapper(String name) {
		super();
    	this._name = name;
    }
    
    public boolean analyze() throws AnalysisException {
    	return false;
    }
    public AberrantInterval[] getIntervals(int ai, int c) {
    	return null;
    }
	public Interval[] createStepFunction(int c, AberrantInterval[] intvl) throws BadDesignException{
    	return null;
    }

    public float calcIntervalScore(AberrantInterval interval, int si) throws BadDesignException, AnalysisException {
    	float sum = 0;
    	int size = 0;
    	ADTypeAberrationResult anALr;

		//extract the interval data
		int chr = interval.chr;
		String[] chrNames = ((ADTypeAberrationResults)_data).get(si).getDesignInfo().getChrNames();
		if (chrNames!=null && chrNames.length>interval.chr) {
			String chrName = chrNames[interval.chr];
	    	anALr = (ADTypeAberrationResult)((ADTypeAberrationResults)_data).get(si);
	    	try {
	    		float[] ld = anALr.getMicroArray().getLogRatios(chrName, interval.begPos, interval.endPos);
				for (int i=0; i<ld.length ; i++) {
					if (!Double.isNaN(ld[i])) {
						sum += ld[i];
						size++;
					}
				}
	    	} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
		} else {
			sum = 0;
			size = 0;
		}
		// Score is sum/sqrt(n) divided by this sample's DLRS, e.g. sum 6 over 4 probes with DLRS
		// 0.5 gives 6/2/0.5 = 6. When no probes are read, n is 0 and the result is NaN or
		// infinite.
		float score = (float) (sum / Math.sqrt(size)) / _dlrs[si];
		double pval = Math.pow(10, -Stats.calcLogNormPval(Math.abs(score)));
			
		// Mean is set from the same non-NaN probes as the score, so n = 0 gives NaN here too.
		interval.mean = sum / size;
		interval.score = score;
		interval.pval = pval;
		
		return score;
	}

    public String getName() {
    	return _name;
    }
    
    public String getLongName() {
    	return null;
    }
    
    public AbstractResults getAberrResults() {
		return aberrResults;
	}
	public void setAberrResults(AbstractResults aberrResults) {
		this.aberrResults = aberrResults;
	}

    /**
     * Get the data associated with this analyzer
     * 
     * @return
     */
    public ArrayData getData() {
    	return _data;
    }

    /**
     * Sets the data to be analyzed by the analyzer and computes the
     * per-sample DLRS values (or the fixed value when DLRS is off).
     * 
     * @param data ArrayData object with all the data
     */
    public void setData(ArrayData data) {
    	_data = data;
		int nSamples = _data.getNumOfSamples();
		
		// _dlrs must hold one entry per sample, because calcIntervalScore indexes it by sample
		// index.
		if (_dlrsOn) {
			_dlrs = _data.calcDLRS();
		} else { //if DLRS is off set it to NO_DLRS_VAL
	    	_dlrs = new float[nSamples];
	    	for (int i=0; i<nSamples; i++) {
	    		_dlrs[i] = _noDlrsVal;
	    	}
		}
    }
}
