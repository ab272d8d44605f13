/*
 * Finds genomic stretches where a sample's top-ranked reporters cluster more densely than chance,
 * scored with a hypergeometric tail test. Callers set arguments by index, supply scores through
 * one of the setData overloads, and can restrict the scan with setSearchIntervals. analyze then
 * ranks each sample's scores in a ScoreOrder, scans start and end probes within each search
 * region, and keeps windows whose score beats _thresh. Results are read per sample and chromosome
 * with getEnrichedIntervals. setData must come before setSearchIntervals and analyze, and analyze
 * must come before getEnrichedIntervals.
 */
package com.telvizo.labs.cgh.analysis.exp;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.stats.HyperGeometric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The CghExpEnrichmentAnalyzer class find regions with high enrichment of highly scored reporters
 */
public class CghExpEnrichmentAnalyzer extends Operation implements Serializable {
    private static transient Logger objLogger = Logger.getLogger(CghExpEnrichmentAnalyzer.class.getName());

    /**
     * Sample names gathered by setPreviousArrays; nothing else in this class reads them.
     */
    public String[] previousArrays;

    /**
     * Windows are kept only when their hypergeometric score exceeds this value; it is also passed
     * to calcMinHGTail.
     */
    public float  _thresh;

    /**
     * Argument index 1; analyze multiplies it by 1e6 to cap how far a window may extend in probe
     * position from its first probe, and 0 means no practical cap.
     */
    public float  _maxLen;

    /**
     * Fraction of all probes that counts as top-ranked; it sets the per-sample cut-off rank in
     * analyze.
     */
    public float  _topFrac;

    /**
     * When true, every qualifying start and end inside a region is tried and overlaps are resolved
     * afterwards; when false, only each whole search region is scored.
     */
    public boolean   _scanNested;

    /**
     * When true, scores are multiplied by -1 so the most negative values rank first.
     */
    public boolean   _negative;

    /**
     * Results indexed [sample][chromosome], rebuilt on every analyze call.
     */
    private EnrichedInterval[][][] _intervals;
    /**
     * Search regions indexed [sample][chromosome]; a null entry means the whole chromosome is
     * scanned.
     */
    private Interval[][][]         _inputIntervals = null;

    /**
     * Get names of arguments for main user interface
     * @param ind index of agument
     * @return agument name
     * @throws IllegalAccessException if agument index is not valid
     */
    public String getArgName(int ind) throws IllegalAccessException
    {
        switch(ind) {
          case 0: return "threshold";
          case 1: return "min length";
          case 2: return "top fraction";
          case 3: return "scan nested";
          case 4: return "negative scores";
          default: throw new IllegalAccessException("Invalid arg");
        }
    }

    /**
     * Find agrument type
     * @param ind index of the agrument
     * @return agument type
     * @throws IllegalAccessException if the index is not valid
     */
    public ArgType getArgType(int ind) throws IllegalAccessException
    {
        switch(ind) {
          case 0:
          case 1:
          case 2:
          return ArgType.AT_FLOAT;
          case 3:
          case 4:
          return ArgType.AT_BOOLEAN;
          default: throw new IllegalAccessException("Invalid arg");
        }
    }

    /**
     * Indices 0 to 2 are the float arguments; a boolean index throws.
     */
    public void setArg(int ind, float val) throws IllegalAccessException
    {
        switch(ind) {
                case 0: _thresh = val; break;
                case 1: _maxLen = val; break;
                case 2: _topFrac = val; break;
                default: throw new IllegalAccessException("Invalid argument");
        }
    }

    /**
     * Only indices 3 and 4 take booleans, matching getArgType.
     */
    public void setArg(int ind, boolean val) throws IllegalAccessException
    {
        switch(ind) {
                case 3: _scanNested = val; break;
                case 4: _negative = val; break;
                default: throw new IllegalAccessException("Invalid argument");
        }
    }

    /**
     * Float and boolean fields are returned autoboxed.
     */
    public Object getArg(int ind) throws IllegalAccessException
    {
        switch(ind) {
                case 0: return _thresh;
                case 1: return _maxLen;
                case 2: return _topFrac;
                case 3: return _scanNested;
                case 4: return _negative;
                default: throw new IllegalAccessException("Invalid argument");
        }
    }

    /**
     * Defaults: threshold 5, span 10 (10,000,000 after scaling), top 10 percent, nested scanning
     * on, positive direction.
     */
    public CghExpEnrichmentAnalyzer()
    {
        _numOfArgs = 5;
        _thresh    = 5.0f;
        _maxLen	   = 10.0f;
        _topFrac   = 0.1f;
        _scanNested = true;
        _negative   = false;
    }

    public String getName()
    {
        return "CghExpEnrichmentAnalyzer";
    }

    /**
     * Only the three float arguments appear, e.g. "thresh=5.00 maxLen=10.00 toScore=0.10" with the
     * defaults.
     */
    public String getLongName()
    {
        return String.format(Locale.ENGLISH, "CghExpEnrichmentAnalyzer thresh=%.2f maxLen=%.2f toScore=%.2f",
                             _thresh,  _maxLen, _topFrac);
    }

    /**
     * Creates one row of null search regions per sample, so a later analyze scans whole
     * chromosomes unless setSearchIntervals replaces an entry.
     */
    public void setData(ArrayData data)
    {
        _data = data;
        int nChromosomes = data.getNumOfChromosomes();
        int nSamples = data.getNumOfSamples();
        _inputIntervals = new Interval[nSamples][][];
        for (int i = 0; i < nSamples; i++) {
            _inputIntervals[i] = new Interval[nChromosomes][];
        }
    }

    /**
     * Builds fresh data with data's design and three samples, one per score column of each gene
     * from expScores; sample j of chromosome i holds getGeneScores(i)[k].score[j] for every gene
     * k.
     */
    public void setData(ArrayData data, CghExpSingleGeneAnalyzer expScores) throws BadDesignException
    {
        int nChromosomes = data.getNumOfChromosomes();
        int nScores = 3;
        _inputIntervals = new Interval[nScores][][];
        for (int i = 0; i < nScores; i++) {
            _inputIntervals[i] = new Interval[nChromosomes][];
        }
        _data = new ArrayData();
        _data.setDesign(data);

        String[] sampleNames = new String[nScores];
        _data.setSamples(sampleNames);

        for (int i = 0; i < nChromosomes; i++) {
            int nGenes = _data.getNumOfProbes(i);
            for (int j = 0; j < nScores; j++) {
                float[] scores = new float[nGenes];
                for (int k = 0; k < nGenes; k++) {
                    scores[k] = (float)(expScores.getGeneScores(i)[k].score[j]);
                }
                _data.setData(i,j, scores);
            }
        }
    }

    /**
     * Set search intervals for pair (sample, chromosome).
     * The program will search for enriched subintervals
     * only in the specified intervals.
     */
    public void setSearchIntervals(int sample, int chromosome, Interval[] intervals)
        throws IllegalAccessException
    {
        // Indices are checked against the data set by setData, so this must follow a setData call.
        if (sample < 0 || sample >= _data.getNumOfSamples()) {
            throw new IllegalAccessException("Unapplicable score index");
        }
        if (chromosome < 0 || chromosome >= _data.getNumOfChromosomes()) {
            throw new IllegalAccessException("Unapplicable chromosome index");
        }
        _inputIntervals[sample][chromosome] = intervals;
    }

    /**
     * Throws NullPointerException if analyze has not yet run.
     */
    public EnrichedInterval[] getEnrichedIntervals(int sample, int chromosome)
    {
        return _intervals[sample][chromosome];
    }

    /**
     * Returns true whenever it finishes normally; progress is reported through updateStatus, which
     * ends with END.
     */
    public boolean analyze() throws AnalysisException
    {
        if (_data == null) {
            throw new AnalysisException("Score data not provided");
        }
        int nScores = _data.getNumOfSamples();
        int nChromosomes = _data.getNumOfChromosomes();
        ArrayList<EnrichedInterval> intervals = new ArrayList<EnrichedInterval>();
        int sign = _negative ? -1 : 1;
        _intervals = new EnrichedInterval[nScores][][];
        // Scales the span limit by 1e6, e.g. 10.0 gives 10,000,000 position units; 0 gives
        // 1,000,000,000.
        int maxLen = (_maxLen == 0) ? 1000000000 : (int)(_maxLen*1E06);

        updateStatus(Status.BEGIN);
        try {
            for (int i = 0; i < nScores; i++) {
                int totalNumOfIntervals = 0;
                if (_debugOn) {
                    System.out.printf("Score %d: ", i);
                }
                // Each sample gets its own ranking, so cut-offs and ranks are never shared across
                // samples.
                ScoreOrder order = new ScoreOrder(_data, i, sign);
                int nReporters = order.getTotalNum();
                int nTop = Math.min((int)(_data.getTotalNumOfProbes()*_topFrac), nReporters);
                // Cut-off score of the nTop-th best reporter, in the sign-adjusted order. nTop is
                // taken from the total probe count times _topFrac, capped by the non-NaN count;
                // e.g. 20000 probes and 0.1 give 2000. If nTop comes out 0, the sample gets no
                // intervals.
                if (nTop <= 0) {
                    _intervals[i] = new EnrichedInterval[nChromosomes][];
                    for (int chromosome = 0; chromosome < nChromosomes; chromosome++) {
                        _intervals[i][chromosome] = new EnrichedInterval[0];
                    }
                    continue;
                }
                // Worked case: with nTop 2000, this is the sign-adjusted score at rank 1999, the
                // lowest score still in the top set.
                float thresh = order.getScoreAtPos(nTop-1);

                // One slot per ranked (non-NaN) reporter; a 1 marks that reporter as inside the
                // current window.
                int[] counters = new int[nReporters];

                _intervals[i] = new EnrichedInterval[nChromosomes][];

                for (int chromosome = 0; chromosome < nChromosomes; chromosome++)
                {
                    int nProbes = _data.getNumOfProbes(chromosome);
                    intervals.clear();

                    Interval[] searchRegions = _inputIntervals[i][chromosome];
                    // Default region spans probe indices 0 to nProbes-1 of this chromosome.
                    if (searchRegions == null)  {
                        searchRegions = new Interval[1];
                        int nGenes = _data.getNumOfProbes(chromosome)-1;
                        searchRegions[0] = new Interval(chromosome, 0, nGenes, 0);
                    }
                    int nRegions = searchRegions.length;

                    for (int r = 0; r < nRegions; r++)
                    {
                        Interval epi = searchRegions[r];
                        int left = epi.begInd, right;
                        // With nested scanning off, the only start is the region's first probe.
                        if (_scanNested) {
                            right = epi.endInd;
                        } else {
                            right = left;
                        }
                        for (; left <= right; left++) {
                            // In nested mode a window may only start at a reporter whose
                            // sign-adjusted score reaches the cut-off.
                            if (_data.getDataLogRatio(chromosome, i).length > left && (_data.getDataLogRatio(chromosome, i)[left]*sign < thresh) && _scanNested) {
                                continue;
                            }
                            int k = 0;
                            if (_data.getProbePositions(chromosome).length > left) {
                                int startPos = _data.getProbePositions(chromosome)[left];
                                // The counters are reset for every start so each window counts
                                // only its own reporters.
                                Arrays.fill(counters, 0);
                                for (int g = left, end = epi.endInd; g <= end; g++) {
                                    if (_data.getProbePositions(chromosome).length <= g) {
                                        continue;
                                    }
                                    // Windows grow one probe at a time from left; once the
                                    // position gap from the start exceeds maxLen, longer windows
                                    // are not tried.
                                    if (_data.getProbePositions(chromosome)[g] - startPos > maxLen) {
                                        break;
                                    }
                                    // NaN reporters have rank -1; they are left out of the counts
                                    // but still lengthen the window.
                                    int pos = order.getProbePos(chromosome, g);
                                    if (pos == -1) continue;
                                    counters[pos] = 1;
                                    // Nested mode scores every qualifying end; otherwise only the
                                    // end of the region, so the whole region is tested once.
                                    if (_scanNested || g == end) {
                                        if (_data.getDataLogRatio(chromosome, i).length > left && (_data.getDataLogRatio(chromosome, i)[g]*sign < thresh) && _scanNested) {
                                            continue;
                                        }
                                        // The counters give the window's membership by rank, and
                                        // nTop bounds the ranks the test considers.
                                        double score = HyperGeometric.calcMinHGTail(counters, nTop, _thresh);
                                        if (score > _thresh) {
                                            EnrichedInterval interval = new EnrichedInterval();
                                            interval.chr = chromosome;
                                            interval.begInd = left;
                                            interval.endInd = g;
                                            interval.score = (float)score;
                                            interval.dir = sign;
                                            // threshRank and numEnrich are read from
                                            // HyperGeometric's static fields right after the call;
                                            // threshRank indexes the ranking to recover the
                                            // cut-off, with the sign undone for reporting.
                                            interval.threshRank = HyperGeometric._nMinLast;
                                            interval.numEnrich = HyperGeometric._kMinLast;
                                            interval.thresh = order.getScoreAtPos(interval.threshRank)*sign;
                                            interval.translateInd2Pos(_data);
                                            intervals.add(interval);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Nested scanning yields many overlapping candidates, which are pruned to
                    // non-overlapping ones.
                    if (_scanNested) {
                        _intervals[i][chromosome] = getExclusiveIntervals(intervals, chromosome);
                    } else {
                        _intervals[i][chromosome] = new EnrichedInterval[intervals.size()];
                        intervals.toArray(_intervals[i][chromosome]);
                    }
                    totalNumOfIntervals += _intervals[i][chromosome].length;
                    // Fraction of sample-chromosome pairs done, e.g. sample 1, chromosome 0 of 24,
                    // three samples gives (24+1)/72.
                    updateStatus(Status.PROGRESS, ((float)i*nChromosomes+chromosome+1)/(nScores*nChromosomes));
                }
                if (_debugOn) {
                    System.out.printf("%d intervals\n", totalNumOfIntervals);
                }
            }
        } catch(BadDesignException e) {
        }
        updateStatus(Status.END);

        return true;
    }

    /**
     * Reuses the caller's list as a buffer: it is cleared and refilled with the kept intervals.
     */
    private EnrichedInterval[] getExclusiveIntervals(ArrayList<EnrichedInterval> intervals0, int chromosome) {
        if(intervals0.size() == 0) {
            return new EnrichedInterval[0];
        }
        EnrichedInterval[] intervals = new EnrichedInterval[intervals0.size()];
        intervals0.toArray(intervals);
        // Order follows EnrichedInterval's compareTo; intervals earlier in that order win any
        // overlap.
        Arrays.sort(intervals);
        int nProbes = 0;
        try  {
            nProbes = _data.getNumOfProbes(chromosome);
        } catch (BadDesignException e) {
        }
        boolean[] active = new boolean[nProbes];
        for(int i = 0; i < nProbes; i++) {
            active[i] = false;
        }
        intervals0.clear();
        // Greedy pass: an interval is kept only if none of its probe indices is already claimed,
        // e.g. [2,5] kept, then [4,8] dropped, then [6,9] kept.
        for (EnrichedInterval interval : intervals) {
            boolean found = true;
            for (int i = interval.begInd; i <= interval.endInd; i++) {
                if(active[i]) {
                    found = false;
                    break;
                }
            }
            if(found) {
                intervals0.add(interval);
                for (int i = interval.begInd; i <= interval.endInd; i++) {
                    active[i] = true;
                }
            }
        }
        EnrichedInterval[] res = new EnrichedInterval[intervals0.size()];
        intervals0.toArray(res);
        return res;
    }

    public Interval[][][] getInputIntervals() {
        return _inputIntervals;
    }

    public String[] getPreviousArrays() {
        return previousArrays;
    }

    public void setPreviousArrays(String[] previousArrays) {
        this.previousArrays = previousArrays;
    }

    /**
     * CGH sample names come first, then expression names, e.g. two plus three gives five entries;
     * on BadDesignException a fatal log entry is written and previousArrays stays unchanged.
     */
    public void setPreviousArrays(CGHExpData cghExpData) {
        String[] prevArr = new String[cghExpData.cghArrayData.getNumOfSamples() + cghExpData.expArrayData.getNumOfSamples()];
        int pos = 0;
        try {
            ArrayData cghArrayData = cghExpData.cghArrayData;
            for (int i = 0; i < cghArrayData.getNumOfSamples(); i++) {
                prevArr[pos++] = cghArrayData.getSampleName(i);
            }
            ArrayData expArrayData = cghExpData.expArrayData;
            for (int i = 0; i < expArrayData.getNumOfSamples(); i++) {
                prevArr[pos++] = expArrayData.getSampleName(i);
            }
            previousArrays = prevArr;
        } catch (BadDesignException ex) {
            objLogger.fatal(new CGHException(1001, ex).toString());
        }
    }

    /**
     * Ranks one sample's non-NaN reporters across all chromosomes by sign-adjusted score and maps
     * each probe to its rank.
     */
    class ScoreOrder {
        private ScorePos[] _scoreArr;
        private int[][]    _probePos;

        /**
         * Reads the enclosing analyzer's _data rather than the data parameter; analyze passes
         * _data, so both are the same.
         */
        public ScoreOrder(ArrayData data, int iScore, int sign) throws BadDesignException {
            int nChromosomes = _data.getNumOfChromosomes();
            int nReporters = 0;
            _probePos = new int[nChromosomes][];
            ArrayList<ScorePos> scoreArr = new ArrayList<ScorePos>();
            for (int i = 0; i < nChromosomes; i++) {
                int nGenes = _data.getNumOfProbes(i);
                nReporters += nGenes;
                float[] data_i = _data.getDataLogRatio(i, iScore);
                for (int j = 0; j < nGenes; j++) {
                    if (!Float.isNaN(data_i[j])) {
                        float signScore = data_i[j]*sign;
                        scoreArr.add(new ScorePos(signScore, i, j));
                    }
                }
            }
            _scoreArr = new ScorePos[scoreArr.size()];
            scoreArr.toArray(_scoreArr);
            // After sorting, position 0 holds the highest sign-adjusted score.
            Arrays.sort(_scoreArr);
            for (int i = 0; i < nChromosomes; i++) {
                int nGenes = _data.getNumOfProbes(i);
                _probePos[i] = new int[nGenes]; 
                // Rank -1 marks NaN probes that never entered the ranking.
                Arrays.fill(_probePos[i], -1);
            }
            for (int i = 0; i < _scoreArr.length; i++) { 
                ScorePos pos = _scoreArr[i];
                _probePos[pos.chr][pos.probe] = i;
            }
        }

        public int getProbePos(int chr, int probe) { 
            return _probePos[chr][probe];
        }

        public int getTotalNum() { 
            return _scoreArr.length;
        }

        /**
         * Sorts in descending score order, and equal scores compare as 0.
         */
        class ScorePos implements Comparable { 
            float score;
            int   chr;
            int   probe;

            public ScorePos(float score, int chr, int probe) { 
                this.score = score;
                this.chr = chr;
                this.probe = probe;
            }
            @Override
            public int compareTo(Object thatObj) { 
                ScorePos that = (ScorePos)thatObj;
                if (this.score < that.score) { 
                    return 1;
                    
                } else if (this.score > that.score) { 
                    return -1;
                }
                return 0;
            }
        }

        /**
         * pos must be below getTotalNum; the value returned is sign-adjusted, not the raw score.
         */
        public float getScoreAtPos(int pos) { 
            return _scoreArr[pos].score;
        }        
    }
}
