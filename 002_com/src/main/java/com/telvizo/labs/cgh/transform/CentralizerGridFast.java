/*
 * Estimates a constant offset for each sample's log-ratio data by scanning candidate values on a
 * grid from _min to _max in _step increments. For each candidate, every chromosome's StepGram is
 * re-segmented, and the fraction of probes it leaves unaffected is recorded. The first grid value
 * with the highest unaffected fraction sets the correction: the mean of the unaffected probes at
 * that point. transform() subtracts that correction from each sample, while the getCorrection
 * variants only compute it. For each sample, init must build _stepgram before calc reads it, and
 * the per-sample result arrays stay available through the getters until the next run.
 */
package com.telvizo.labs.cgh.transform;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.analysis.StepGram;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.dataTypes.CountSum;

import java.util.Locale;

import org.apache.log4j.Logger;

public class CentralizerGridFast extends Transformer {

    /**
     * _thresh is multiplied by the sample's DLRS to form each StepGram threshold; _min, _max and
     * _step define the candidate grid built by updateGrid.
     */
    float _thresh, _min, _max, _step;
    /**
     * Passed to Stats.squashVec for every chromosome, and its square root divides both values
     * handed to each StepGram.
     */
    int _binSize;
    boolean _useWeighted;
    int _numOfChr;
    /**
     * Holds one StepGram per chromosome for the sample being processed and is replaced by every
     * init call.
     */
    StepGram []_stepgram;
    float []_grid;
    float []_center, _centerWeighted;
    /**
     * Indexed [sample][grid point]; the plain arrays hold fractions of all probes pooled over
     * chromosomes, and the weighted arrays hold sums of per-chromosome fractions.
     */
    float [] []_hist, _amp, _del, _histWeighted, _ampWeighted, _delWeighted;
    private static Logger logger = Logger.getLogger(CentralizerGridFast.class.getName());

    public CentralizerGridFast() { 
        // Argument indices 0 to 5 map to the same parameter in getArgName, getArgType, setArg and
        // getArg.
        _numOfArgs = 6;
        // initialize fields with default values:
        _thresh = 6;
        _min = -1;
        _max = +1;
        _step = .02f;
        _binSize = 10;
        _useWeighted = false;

        // Building the grid here means a run with no setArg call still uses the default grid,
        // nominally -1 to +1 in 0.02 steps.
        updateGrid();
    }
    
    @Override
    public String getArgName(int index) throws IllegalAccessException {
        switch(index){
            case 0: return "Threshold";
            case 1: return "Min";
            case 2: return "Max";
            case 3: return "Step";
            case 4: return "Bin size";
            case 5: return "Weighted version";
            default: throw new IllegalAccessException("Invalid arg");
        }
    }

    @Override
    public ArgType getArgType(int index) throws IllegalAccessException {
        switch(index){
            case 0: return ArgType.AT_FLOAT;
            case 1: return ArgType.AT_FLOAT;
            case 2: return ArgType.AT_FLOAT;
            case 3: return ArgType.AT_FLOAT;
            case 4: return ArgType.AT_INT;
            case 5: return ArgType.AT_BOOLEAN;
            default: throw new IllegalAccessException("Invalid arg");
        }
    }

    @Override
    public void setArg(int index, float value) throws IllegalAccessException {
        switch(index){
            // Invalidates only when the value actually changes, so setting the same value keeps
            // the cached results.
            case 0: if(_thresh != value)
                        invalidate();
                    _thresh = value; 
                    return;
            case 1: if(_min != value)
                        invalidate();
                    _min = value; 
                    // updateGrid runs even when the value is unchanged and assigns a new array, so
                    // arrays returned earlier by getGrid keep the old points.
                    updateGrid();
                    return;
            case 2: if(_max != value)
                        invalidate();
                    _max = value;
                    updateGrid();
                    return;
            case 3: if(_step != value)
                        invalidate();
                    _step = value;
                    updateGrid();
                    return;
            default: throw new IllegalAccessException("Invalid argument");
        }
    }
    
    @Override
    public void setArg(int index, int value) throws IllegalAccessException {
        switch(index){
            // Only index 4 is an int argument; passing any other index to this overload throws.
            case 4: if(_binSize != value)
                        invalidate();
                    _binSize = value;
                return;
            default: throw new IllegalAccessException("Invalid argument");
        }
    }

    @Override
    public void setArg(int index, boolean value) throws IllegalAccessException {
        switch(index){
            // Changing the weighted flag invalidates, since calc() computes both the plain and the
            // weighted center but the flag picks which one is returned and subtracted.
            case 5: if(_useWeighted != value)
                        invalidate();
                    _useWeighted = value; return;
            default: throw new IllegalAccessException("Invalid argument");
        }
    }

    @Override
    public Object getArg(int index) throws IllegalAccessException {
        switch(index){
            case 0: return _thresh;
            case 1: return _min;
            case 2: return _max;
            case 3: return _step;
            case 4: return _binSize;
            case 5: return _useWeighted;
            default: throw new IllegalAccessException("Invalid argument");
        }
    }

    /**
     * Java overload resolution sends binSize to the int overload and useWeighted to the boolean
     * overload. Setting _min before _max can briefly produce an empty grid if the new min exceeds
     * the old max, but the next call rebuilds it.
     */
    public void setAllArgs(float thresh, float min, float max, float step, int binSize, boolean useWeighted) throws IllegalAccessException {
        setArg(0,thresh);
        setArg(1,min);
        setArg(2,max);
        setArg(3,step);
        setArg(4,binSize);
        setArg(5,useWeighted);
    }
    

    @Override
    public String getName() {
        return "Centralizer (quick)";
    }
    @Override
    public String getLongName() {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the default locale is; the
        // weighted flag is not part of the name.
        return String.format(Locale.ENGLISH, "Centralizer Thresh=%.1f, Min=%.1f, Max=%.1f, Step=%.2f, bin size=%d", _thresh,_min,_max,_step,_binSize); 
    }

    public void updateGrid() {
        // With the defaults -1, +1 and 0.02, the grid nominally has 101 points. Because f is
        // accumulated in float, rounding decides whether a value near _max is included. The second
        // loop repeats the identical additions, so it fills exactly count entries. If _min exceeds
        // _max, the grid is empty.
        int count=0;
        for(float f = _min; f<=_max; f+=_step)
            count++;

        _grid = new float[count];
        count=0;
        for(float f = _min; f<=_max; f+=_step, count++) 
            _grid[count] = f;
    }
    
    @Override
    public boolean transform(boolean useSubtract) {
        logger.debug(CGHUtil.getDebugMsg(1130,"transform(boolean)"));

        // When not dirty, returns true without touching the data, and the result arrays from the
        // previous run remain.
        if(!_isDirty) {
            logger.debug("## Skipping transform..");
            return true;
        }

        if(_data == null)
            return false;
        
        // initialize variables:
        _numOfChr = _data.getNumOfChromosomes();
        int numOfSamples = _data.getNumOfSamples();
        _center = new float[numOfSamples];
        _centerWeighted = new float[numOfSamples];

        // One DLRS value per sample, indexed by s below; it scales both StepGram thresholds.
        float []dlrs = _data.calcDLRS();

        updateStatus(Operation.Status.BEGIN);
        // main algorithm:
        _hist = new float[numOfSamples][];
        _amp  = new float[numOfSamples][];
        _del  = new float[numOfSamples][];
        _histWeighted = new float[numOfSamples][];
        _ampWeighted = new float[numOfSamples][];
        _delWeighted  = new float[numOfSamples][];
        int numOfGridPoints = _grid.length;
        // main loop: for every sample - create stepgram and perform searching:
        for(int s=0;s<numOfSamples;s++) {
            _hist[s] = new float[numOfGridPoints];
            _amp[s] = new float[numOfGridPoints];
            _del[s] = new float[numOfGridPoints];
            _histWeighted[s] = new float[numOfGridPoints];
            _ampWeighted[s] = new float[numOfGridPoints];
            _delWeighted[s] = new float[numOfGridPoints];
            
            // init must run before calc, because calc reads the _stepgram entries built for this
            // sample.
            init(s,_thresh,dlrs[s]);
            float corr = calc(s);
            // subtract the correction value of sample s in datamanager:
            if(useSubtract)
               try {
                  // A BadDesignException leaves the sample unshifted, yet _center still records
                  // the correction computed for it.
                  _data.subtract(s,corr);
               } catch (BadDesignException ex) {
               }

            // The fraction counts completed samples; with 4 samples it reports 0.25, 0.5, 0.75 and
            // 1.0.
            updateStatus(Operation.Status.PROGRESS, ((float)s+1)/numOfSamples);
        } // end of for(s)

        // The dirty flag is cleared only after every sample has been processed.
        _isDirty = false;
        updateStatus(Operation.Status.END);

        logger.debug(CGHUtil.getDebugMsg(1131,"transform(boolean)"));
        return true;
    }
    
    /**
     * Runs through the data to calculate the correction, but makes no adjustments.
     */
    public float getCorrection() {
        logger.debug(CGHUtil.getDebugMsg(1130,"transform(boolean)"));

        // validate arguments:
        if(_data == null)
            return Float.NaN;
        
        // initialize variables:
        _numOfChr = _data.getNumOfChromosomes();
        // Runs the same per-sample scan as transform but skips the dirty check, the subtraction
        // and the END status. corr is overwritten on each pass, so the value returned belongs to
        // the last sample; with no samples it stays NaN.
        float corr = Float.NaN;
        int numOfSamples = _data.getNumOfSamples();
        _center = new float[numOfSamples];
        _centerWeighted = new float[numOfSamples];

        float []dlrs = _data.calcDLRS();

        updateStatus(Operation.Status.BEGIN);
        // main algorithm:
        _hist = new float[numOfSamples][];
        _amp  = new float[numOfSamples][];
        _del  = new float[numOfSamples][];
        _histWeighted = new float[numOfSamples][];
        _ampWeighted = new float[numOfSamples][];
        _delWeighted  = new float[numOfSamples][];
        int numOfGridPoints = _grid.length;
        // main loop: for every sample - create stepgram and perform searching:
        for(int s=0;s<numOfSamples;s++) {
            _hist[s] = new float[numOfGridPoints];
            _amp[s] = new float[numOfGridPoints];
            _del[s] = new float[numOfGridPoints];
            _histWeighted[s] = new float[numOfGridPoints];
            _ampWeighted[s] = new float[numOfGridPoints];
            _delWeighted[s] = new float[numOfGridPoints];
            
            init(s,_thresh,dlrs[s]);
            corr = calc(s);
        } // end of for(s)

        logger.debug(CGHUtil.getDebugMsg(1131,"transform(boolean)"));
        return corr;
    }
    
    /**
     * data holds one sample's values per chromosome, and only dlrs[0] is read. Results go to
     * sample index 0, so the getters afterwards accept only s = 0.
     */
    public float getCorrection(float[][] data, float []dlrs ) {
        logger.debug(CGHUtil.getDebugMsg(1130,"transform(boolean)"));

        // validate arguments:
        if(data == null)
            return Float.NaN;
        
        // initialize variables:
        _numOfChr = data.length;
        float corr = Float.NaN;
        int numOfSamples = 1;
        _center = new float[numOfSamples];
        _centerWeighted = new float[numOfSamples];

        updateStatus(Operation.Status.BEGIN);
        // main algorithm:
        _hist = new float[numOfSamples][];
        _amp  = new float[numOfSamples][];
        _del  = new float[numOfSamples][];
        _histWeighted = new float[numOfSamples][];
        _ampWeighted = new float[numOfSamples][];
        _delWeighted  = new float[numOfSamples][];
        int numOfGridPoints = _grid.length;
        // main loop: for every sample - create stepgram and perform searching:
        for(int s=0;s<numOfSamples;s++) {
            _hist[s] = new float[numOfGridPoints];
            _amp[s] = new float[numOfGridPoints];
            _del[s] = new float[numOfGridPoints];
            _histWeighted[s] = new float[numOfGridPoints];
            _ampWeighted[s] = new float[numOfGridPoints];
            _delWeighted[s] = new float[numOfGridPoints];
            
            init(data,_thresh,dlrs[s]);
            corr = calc(s);
        } // end of for(s)

        logger.debug(CGHUtil.getDebugMsg(1131,"transform(boolean)"));
        return corr;
    }
    
    public float [] getGrid() { return _grid; }

    /**
     * Returns arrays from the most recent transform or getCorrection run. They are null before any
     * run, and s must be below that run's sample count.
     */
    public float [] getFunction(int s) { return _hist[s]; }

    /**
     * Returns the same array as getFunction.
     */
    public float [] getPercentNormal(int s) { return getFunction(s); }
    public float [] getPercentAmplified(int s) { return _amp[s]; }
    public float [] getPercentDeleted(int s) { return _del[s]; }

    public float getCenter(int s) { return _center[s]; }

    /**
     * Each entry sums per-chromosome fractions, so it ranges from 0 up to the number of
     * chromosomes that have a StepGram.
     */
    public float [] getNormalChrCount(int s) { return _histWeighted[s]; }
    public float [] getAmpChrCount(int s) { return _ampWeighted[s]; }
    public float [] getDelChrCount(int s) { return _delWeighted[s]; }

    public float getCenterWeighted(int s) { return _centerWeighted[s]; }


    /**
     * This variant has no exception handling, so every chromosome gets a StepGram.
     */
    private void init(float[][] data, float thresh, float dlr) {
        _stepgram = new StepGram[_numOfChr];
        
        for(int chr=0;chr<_numOfChr;chr++) {
            // squash the data:
            float []summary = Stats.squashVec(data[chr], _binSize);
            // With thresh 6, dlr 0.2 and binSize 10, sqrt(10) is about 3.162, giving a threshold
            // of 1.2/3.162, about 0.379, and a second value of 0.2/3.162, about 0.0632.
            _stepgram[chr] = new StepGram(summary, chr, (float) (thresh*dlr/Math.sqrt(_binSize)), false, (float) (dlr/Math.sqrt(_binSize)), thresh);
        } // end of for(chr)
    }

    private void init(int s, float thresh, float dlr) {
        _stepgram = new StepGram[_numOfChr];
        // If a chromosome throws, its _stepgram entry stays null and calc() skips it.
        for(int chr=0;chr<_numOfChr;chr++) {
            try {
            // squash the data:
                float []summary = Stats.squashVec(_data.getDataLogRatio(chr, s), _binSize);
                _stepgram[chr] = new StepGram(summary, chr, (float) (thresh*dlr/Math.sqrt(_binSize)), false, (float) (dlr/Math.sqrt(_binSize)), thresh);
            } catch (BadDesignException ex) {
                // ignored
            }
        } // end of for(chr)
    }

    private float calc(int s) {
        float corr = 0;
        float corrWeighted = 0;
        // Starting at 0 with a strict comparison means the first grid value reaching the maximum
        // wins. If no grid point yields a positive fraction, the correction stays 0. A NaN
        // fraction never counts as a new maximum.
        float maxHist = 0;
        float maxHistWeighted = 0;
        int gridIndex = 0;

        // This loop must step exactly like updateGrid(), since gridIndex indexes arrays sized by
        // _grid.length.
        for(float f=_min; f<=_max; f+=_step, gridIndex++) {
            int ndel=0, namp=0, nunaf=0;
            int total = 0;

            float fdel = 0;
            float famp = 0;
            float funaf = 0;


            // go over all chromosome stepgrams:
            for(int chr=0;chr<_numOfChr;chr++) {
                if(_stepgram[chr] == null)
                    continue;
                // Re-segments for candidate value f, so the counts read next belong to f.
                _stepgram[chr].calcIntervals(f);

                int sz = _stepgram[chr].getSize();
                total += sz;
                nunaf += _stepgram[chr].getNumOfUnaffectedProbes();
                namp += _stepgram[chr].getNumOfAmplifiedProbes();
                ndel += _stepgram[chr].getNumOfDeletedProbes();

                // Each chromosome contributes its own fraction regardless of its size; a size of 0
                // gives NaN in float division.
                funaf += ((float)_stepgram[chr].getNumOfUnaffectedProbes())/sz;
                famp += ((float)_stepgram[chr].getNumOfAmplifiedProbes())/sz;
                fdel += ((float)_stepgram[chr].getNumOfDeletedProbes())/sz;

            }

            // Pooled over chromosomes: if A has 100 probes with 90 unaffected and B has 10 probes
            // with none, hvalue is 90/110, about 0.818, while funaf is 0.9 + 0.0 = 0.9. If total
            // is 0, hvalue is NaN.
            float hvalue = ((float)nunaf)/total;

            if(hvalue > maxHist) {
                maxHist = hvalue;
                // Must be computed here, while the stepgrams still hold the intervals for this f;
                // the next calcIntervals call replaces them.
                corr = calcAverageOfUnaffectedProbes();
            }
            _hist[s][gridIndex]= hvalue;
            _amp[s][gridIndex] = ((float)namp)/total;
            _del[s][gridIndex] = ((float)ndel)/total;

            if(funaf > maxHistWeighted) {
                maxHistWeighted = funaf;
                corrWeighted = calcWeightedAverageOfUnaffectedProbes();
            }
            _histWeighted[s][gridIndex] = funaf;
            _ampWeighted[s][gridIndex] = famp;
            _delWeighted[s][gridIndex] = fdel;
        } // end of for(f)


        // output maximal correction value: 
        _center[s] = corr;
        _centerWeighted[s] = corrWeighted;

        // The debug line prints the plain correction even when the weighted one is returned.
        if(_debugOn)
            System.out.printf("Sample %d correction: %f\n",s,corr);
        
        if(_useWeighted)
            return corrWeighted;
        else
            return corr;

    }

    private float calcAverageOfUnaffectedProbes() {
        int n = 0;
        float s = 0;

        for(int chr=0;chr<_numOfChr;chr++) {
            if(_stepgram[chr] == null)
                continue;
            CountSum unaffected = _stepgram[chr].getNumSumOfUnaffectedProbes();
            n+=unaffected.num;
            s+=unaffected.sum;
        }

        // This is the pooled mean of all unaffected probes, so larger chromosomes weigh more; when
        // n is 0, the float division gives NaN.
        return s/n;
    }

    private float calcWeightedAverageOfUnaffectedProbes() {
        float s = 0;
        int n = 0;

        for(int chr=0;chr<_numOfChr;chr++) {
            if(_stepgram[chr] == null)
                continue;
            CountSum unaffected = _stepgram[chr].getNumSumOfUnaffectedProbes();
            // Averages per-chromosome means, so each chromosome counts equally. With A's mean 0.1
            // over 100 probes and B's mean 0.3 over 10 probes, this gives 0.2, whereas the pooled
            // mean is 13/110, about 0.118. A chromosome with num 0 contributes NaN, which carries
            // into the result.
            s+= unaffected.sum/unaffected.num;
            n++;
        }

        return s/n;
    }


}
