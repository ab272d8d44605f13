package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.ArrayList;

class StepGramC {
    // a single data array:
    float []_data;    
    float _thresh;

    // vectors of masked segmentation extraction algorithm:
    StepDataVector _posVec;
    StepDataVector _negVec;

    // vector of intervals:
    ArrayList<AberrantInterval> _intervals;

    int _numUnaff;

    // size of data set:
    int _n;
    // chromosome:
    int _chr;

    public StepGramC(float []data, int chr, float thresh) {
        // need only clean data - take care of NaN.
        _n =data.length;

        // Any NaN values are packed to the front and _n shrinks, so indices used later refer to
        // the packed data and not to the input positions.
        _data = new float[_n];
        int newN = 0;
        for(int i=0; i<_n;i++)
            if(!Float.isNaN(data[i]))
                _data[newN++]=data[i];
        _n = newN;
        // end of removal of NaN.

        _chr = chr;
        _thresh = thresh;
        _intervals = new ArrayList<AberrantInterval>();

        // The shortest interval considered grows as the square root of the probe count; for
        // example, 100 probes give 10.
        int minInterval = (int) Math.sqrt(_n);
        _posVec = new StepDataVector(_data,minInterval,1, thresh);
        _negVec = new StepDataVector(_data,minInterval,-1, thresh);

    }

    public float calcIntervals(float score) {
        _intervals.clear();
        // -1 marks the cached unaffected count as stale, so it is counted again from the new
        // intervals.
        _numUnaff = -1;
        return getRecursiveInterval(0,_n,score,0);
    }

    private float getRecursiveInterval(int beg, int end, float score, int id) {
        // check boundary condition:
        if(beg==end) return 0;

        // find the best in the positive data vector:
        float posInt = _posVec.findMaxInterval(beg,end,score);
        float negInt = _negVec.findMaxInterval(beg,end,-score);

        // interval will be for the highest kind and its direction and mean:
        int interval_beg,interval_end;
        float interval_mean;
        
        // find the 'naive' kind that is the better interval, relatively:
        if(posInt>negInt) {
            interval_beg = _posVec._beg;
            interval_end = _posVec._end;
            interval_mean = _posVec.getMean(interval_beg,interval_end);
        } else {
            interval_beg = _negVec._beg;
            interval_end = _negVec._end;
            // The negative vector works on negated values, so its mean is negated back to the real
            // sign.
            interval_mean = -_negVec.getMean(interval_beg,interval_end);
        } // end of if-else

        // the highest kind between pos and neg intervals:
        float highestInterval = Math.max(posInt,negInt);
        // Recursion stops when neither direction clears the threshold, or at nesting depth 2, and
        // the whole range is then recorded as a single interval with that depth as its id.
        if( (highestInterval < _thresh) || (id > 1) ) {
            AberrantInterval ai = new AberrantInterval();
            ai.chr = _chr;
            ai.id = id;
            ai.begInd = beg;
            ai.endInd = end-1;
            ai.score = 0f;
            float rangeSum = 0f;
            for(int i=beg;i<end;i++)
                rangeSum += _data[i];
            ai.mean = rangeSum/(end-beg);
            ai.parentId = id;
            // don't know yet which way of extension:
            ai.dir = 0;

            _intervals.add(ai);

            return 0;
        }

        // The chosen interval is searched again against its own mean at the next depth; the pieces
        // left and right of it stay at the current depth and keep the original score.
        getRecursiveInterval(interval_beg,interval_end+1,interval_mean,id+1);
        
        // calculate the left part of the interval recursively:
        getRecursiveInterval(beg,interval_beg,score,id);
        // calculate the right part of the interval recursively:
        getRecursiveInterval(interval_end+1,end,score,id);
        
        return highestInterval;
    }

    public int getSize() { return _n; }

    public int getNumOfUnaffectedProbes() {
        if(_numUnaff > -1)
            return _numUnaff;
        
        // count the number of probes in contained in the interval (non-zero interval!)
        int sz = 0;
        for(AberrantInterval interval : _intervals) {
            // Intervals with id 0 are leaves at the top level, which count as unaffected; deeper
            // intervals count as affected.
            if(interval.id == 0)
                continue;
            sz += interval.endInd - interval.begInd + 1;
        }

        // return the difference:
        _numUnaff =  _n - sz;
        return _numUnaff;
    }

    public NumSum getNumSumOfUnaffectedProbes() {
        boolean []found = new boolean[_n];
        // initialize to false;
        for(int i=0;i<_n;i++)
            found[i]=false;
        
        // look for all areas where there were intervals and flag them:
        for(AberrantInterval interval : _intervals) {
            // This must apply the same id-0 rule as getNumOfUnaffectedProbes so that the count and
            // the sum describe the same probes.
            if (interval.id == 0)
                continue;
            for(int i=interval.begInd; i<=interval.endInd; i++) 
                found[i] = true;
        }

        // count the unflagged probes and their sum:
        NumSum ns = new NumSum();
        for(int i=0; i<_n; i++)
            if(!found[i]) {
                ns.sum += _data[i];
                ns.num++;
            }
        
        return ns;
    }


    public CenterHist getHistogram() {
        CenterHist hist = new CenterHist();

        for(AberrantInterval ai : _intervals) {
            addToHist(hist,ai.begInd,ai.endInd);
        }

        return hist;
    }

    
    private void addToHist(CenterHist hist, int beg, int end) {
        float mean = 0;
        int n = end - beg + 1;

        // Intervals with fewer than 10 probes are left out of the histogram.
        if(n<10)
            return;
     
        for(int i=beg;i<=end;i++) 
            mean += _data[i];
        // What is passed is the sum over the interval, not a mean, although the variable is named
        // mean.
        hist.add(mean,n,_thresh);
}

    static class NumSum {
        int num=0;
        float sum=0;

        public NumSum() {}
    }

}
