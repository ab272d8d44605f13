/*
 * Finds genomic regions where aberrant intervals from many samples coincide. The per-sample
 * intervals come either from one combined StepGramAnalyzer or from a collection holding one
 * analyzer per sample, and dataCombined selects between the two sources throughout. analyze drives
 * the pipeline: copyIntervals fetches each analyzed sample's intervals per chromosome, they are
 * pooled and sorted by start index, the subclass hook initCalculation runs, and candidate
 * intervals are built per chromosome. Each candidate is scored by the subclass through
 * scoreCommonInterval and kept when its p-value is at most the minimum p-value argument.
 * getCommonIntervals then filters and thins the stored candidates by p-value, length and overlap,
 * and the export methods write the result as tab-separated text.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public abstract class CommonAberrationAnalyzer extends Operation{
	/**
	 * Constructors copy this value into _minPval, so changing it affects only analyzers built
	 * afterwards.
	 */
	public static float MIN_PVAL=0.05f; // the default p-value threshold of a common interval to be considered during candidate interval discovery.	
	
	// modes of candidate interval creation
	public static final int INTERSECTIONS=1; // candidate intervals are defined by the intersections of underlying sample intervals.
	public static final int SINGLE_PROBES=2; // all single probes from all samples are examined.
	public static final int ALL_EVENTS=3;   // all events (beginning/end of aberrant interval) are examined.
	
	/**
	 * Which of these two is read is chosen by dataCombined: the combined analyzer when true, the
	 * collection when false.
	 */
	protected StepGramAnalyzer _analyzer;
	protected StepGramAnalyzerCollection _analyzerSet;
	protected boolean dataCombined;
	protected int _nSamples; // number of possible samples (in the case of a multi microarray operation, some may be excluded).
	protected int _nAnalyzedSamples; //actual number of analyzed samples
	/**
	 * Holds sample indices in analyzed order; per-sample arrays such as _intervals are indexed by
	 * position in this array, not by the sample index itself.
	 */
	protected int[] _analyzedSamples; // processed samples. 
	protected int _nChrs;
	public static final int PROBES_MODE=1, BP_MODE=2;  // AnalyzerMode
	protected int _mode;  //AnalyzerMode
	
	// array of aberrant intervals for analyzed samples, by order in _analyzedSamples.
	// indexed by [clonal sample index][chromosome]
	protected AberrantInterval[][][] _intervals;
	
	// _concatIntervals[chr] contains a list of all intervals on chr from all aberrant intervals.
	// this list is sorted according to start location.
	protected AberrantInterval[][] _concatIntervals;  //[chromosome][interval]
	
	// _commonIntervals[chr] contains a list of all common intervals (only for the common intervals stage).
	// this list is sorted according to combined p-value, and does not reflect order of samples in the array
	protected AberrantInterval[][] _commonIntervals;
	
	
	//p-value threshold for candidate intervals
	private float _minPval;
	
	//candidate interval selection mode
	protected int _CandidateIntervalsMode;
	
	/**
	 * Recorded by copyIntervals on every analyze call and reported by toString; both stay zero
	 * until analyze runs.
	 */
	protected float _lastUsedThreshold;
	protected float _lastUsedMinMeanDiff;

	/**
	 * Argument 0 is the float candidate p-value threshold and argument 1 the int calculation mode;
	 * any other number throws IllegalAccessException here and in the accessors below.
	 */
	@Override
	public String getArgName(int num) throws IllegalAccessException {
		switch(num){
		case 0: return "min pval";
		case 1: return "interval length mode";
		}
		throw new IllegalAccessException("Invalid arg");
	}

	@Override
	public ArgType getArgType(int num) throws IllegalAccessException {
		switch(num){
		case 0: return ArgType.AT_FLOAT;
		case 1: return ArgType.AT_INT;
		}
		throw new IllegalAccessException("Invalid arg");
	}

	@Override
	public void setArg(int argNum, float val) throws IllegalAccessException {
		switch(argNum){
		case 0: _minPval=val; break;
		default: throw new IllegalAccessException("Invalid argument");
		}
	}

	@Override
	public void setArg(int argNum, int val) throws IllegalAccessException {
		switch(argNum){
		case 1: _mode=val; break;
		default: throw new IllegalAccessException("Invalid argument");
		}
	}	
	
	@Override
	public Object getArg(int argNum) throws IllegalAccessException {
		switch(argNum){
		case 0: return _minPval;
		case 1: return _mode;
		}
		throw new IllegalAccessException("Invalid argument");
	}	

	public CommonAberrationAnalyzer() {
		this(INTERSECTIONS);
	}
	
	/**
	 * Starts with no data source and base-pair mode; a source must be attached by setAnalyzer or
	 * setAnalyzerCollection before analyze.
	 */
	public CommonAberrationAnalyzer(int candidateIntervalsMode) {
		super();
		_data=null;
		_analyzer=null;
		_analyzerSet=null;
		_numOfArgs=2;
		_mode=BP_MODE;
		_minPval=MIN_PVAL;
		_CandidateIntervalsMode=candidateIntervalsMode;
	}

	public CommonAberrationAnalyzer(StepGramAnalyzer sga) throws AnalysisException {
		this();
		setAnalyzer(sga);
	}

	public CommonAberrationAnalyzer(StepGramAnalyzerCollection sgas) throws AnalysisException {
		this();
		setAnalyzerCollection(sgas);
	}

	/**
	 * Switches to combined mode, reads chromosome and sample counts from the analyzer's data and
	 * selects every sample, which also reallocates the result arrays; throws AnalysisException if
	 * the analyzer holds no data.
	 */
	public void setAnalyzer(StepGramAnalyzer analyzer) throws AnalysisException{
		dataCombined=true;
		_analyzer=analyzer;
		ArrayData data=_analyzer.getData();
		if (data == null)
			throw new AnalysisException("CGH data not set in analyzer");
		_nChrs=data.getNumOfChromosomes();
		_nSamples=data.getNumOfSamples();
		int[] analyzedSamples=new int[_nSamples];
		for (int i=0;i<_nSamples;++i){
			analyzedSamples[i]=i;
		}
		setAnalyzedSamples(analyzedSamples);
	}

	/**
	 * Switches to collection mode, where each analyzer in the collection holds one sample; counts
	 * come from the collection and every sample is selected.
	 */
	public void setAnalyzerCollection(StepGramAnalyzerCollection sgas) throws AnalysisException{
		dataCombined=false;
		_analyzerSet=sgas;
		_nChrs=sgas.getNumOfChromosomes();
		_nSamples=sgas.getNumOfSamples();
		int[] analyzedSamples=new int[_nSamples];
		for (int i=0;i<_nSamples;++i){
			analyzedSamples[i]=i;
		}
		setAnalyzedSamples(analyzedSamples);
	}
	
	public StepGramAnalyzer getAnalyzer(){
		if (dataCombined)
			return _analyzer;
		else
			throw new IllegalStateException("There is a collection of StepGramAnalyzers.");
	}
	
	public StepGramAnalyzer getAnalyzer(int clonalSample){
		if (dataCombined)
			throw new IllegalStateException("There is a combined StepGramAnalyzer.");
		else 
			return _analyzerSet.getSGA(clonalSample);
	}

	
	/**
	 * Reallocates all per-chromosome result arrays, so results of an earlier analyze are dropped;
	 * _nChrs must already be set, which both setters above do before calling this. For example
	 * samplesInds {0,2} makes _intervals two rows deep, with row 1 holding sample 2.
	 */
	public void setAnalyzedSamples(int[] samplesInds){
		this._analyzedSamples=samplesInds;
		this._nAnalyzedSamples=samplesInds.length;
		_intervals=new AberrantInterval[_nAnalyzedSamples][_nChrs][];
		_concatIntervals=new AberrantInterval[_nChrs][];
		_commonIntervals=new CommonAberrantInterval[_nChrs][];
	}
	
	@Override
	public ArrayData getData(){
		if (dataCombined) {
			if (_analyzer == null)
				return null;
			return _analyzer.getData();
		}
		else
			throw new IllegalStateException("There is a collection of StepGramAnalyzers.");
	}
	
	/**
	 * In collection mode the clonalSample index selects an analyzer, whose data holds that single
	 * sample.
	 */
	public ArrayData getData(int clonalSample){
		if (dataCombined)
			throw new IllegalStateException("There is a single combined StepGramAnalyzer.");
		if (_analyzerSet == null)
			return null;
		return _analyzerSet.getSGA(clonalSample).getData();
	}
	
	//same method for arrayed data. Work either straight on gram data
	//or on microarray output (supply threshold and minMeanDiff).
	public void analyze(float threshold, float minMeanDiff) throws AnalysisException, BadDesignException {
		if ((dataCombined && _analyzer == null) || 
			(!dataCombined && _analyzerSet == null))
				throw new IllegalStateException("ADM analyzer not provided");
		
		// Must run first, because the pooling loop below reads every _intervals[j][i] entry.
		copyIntervals(threshold,minMeanDiff);
		List<AberrantInterval> l = new ArrayList<AberrantInterval>();
		
		//concatenate and sort intervals
		for (int i=0;i<_nChrs;++i){
			l.clear();
			for (int j=0;j<_nAnalyzedSamples;++j)
				l.addAll(Arrays.asList(_intervals[j][i]));
			_concatIntervals[i] = new AberrantInterval[l.size()];
			l.toArray(_concatIntervals[i]);
			// Sorting the pooled intervals by begInd puts each chromosome's list in start order
			// regardless of sample.
			Arrays.sort(_concatIntervals[i], new Comparator<AberrantInterval>() {
				@Override
				public int compare(AberrantInterval o1, AberrantInterval o2) {
					return o1.begInd - o2.begInd;
				}
			});
		}
		
		if (_debugOn) System.out.println("Before initCalculation");
		// Called after _concatIntervals is filled and before any candidate is scored, so subclass
		// state can depend on the pooled intervals.
		initCalculation();
		if (_debugOn) System.out.println("After initCalculation");
		
		for (int i=0;i<_nChrs;++i){
			if (_debugOn) System.out.print("chr " + (i+1) + ".");
			if (_debugOn) System.out.print(" computing candidate intervals... ");
			CommonAberrantInterval[] cands = getCandidateIntervals(i);
			if (_debugOn) System.out.print("(" + cands.length + " intervals). sorting.... ");
			_commonIntervals[i]=cands;
			// Uses the natural ordering of CommonAberrantInterval; getCommonIntervals reads these
			// arrays as ordered by p-value, taking the prefix up to a maximum p-value.
			Arrays.sort(_commonIntervals[i]);
			if (_debugOn) System.out.println("Done.");
		}
	}
	
	/*
	 * initialize score-specific information
	 */
	protected abstract void initCalculation();

	/*
	 * score a commonInterval
	 * chr,dir,beg and end are known on call. 
	 * implementation should fill Pval and (optionally) other information.
	 */
	protected abstract void scoreCommonInterval(AberrantInterval c) throws BadDesignException, AnalysisException;
	
	/**
	 * Fills _intervals[i][chr] with each analyzed sample's aberrant intervals. If the first
	 * analyzer's data is an ADTypeAberrationResult, chromosome names from its microarray design
	 * are used to request intervals by name; otherwise the analyzer returns them by chromosome
	 * index. An exception while reading those names prints a stack trace and returns with
	 * _intervals unchanged.
	 */
	private void copyIntervals(float threshold, float minMeanDiff) throws AnalysisException{
		_lastUsedThreshold=threshold;
		_lastUsedMinMeanDiff=minMeanDiff;
		ArrayData aData = null;
		int i;
		String[] chrModelNames = null;
		try {
			ArrayData firstData = (dataCombined ? getAnalyzer() : getAnalyzer(0)).getData();
			if (firstData instanceof ADTypeAberrationResult)
				chrModelNames = ((ADTypeAberrationResult) firstData).getMicroArray().getDesign().getChrNames();
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		int clonalSample;
		for (i=0;i<_nAnalyzedSamples;++i){
			clonalSample=_analyzedSamples[i];

			StepGramAnalyzer sga;
			if (dataCombined)
				sga=getAnalyzer();
			else {
				sga=getAnalyzer(clonalSample);
				// Each collection member holds only one sample, so its data is addressed as sample
				// 0.
				clonalSample=0;
			}	
			aData=sga.getData();
			// The names come from the first sample's design and are applied to every sample,
			// matched by chromosome index.
			if (aData != null && aData instanceof ADTypeAberrationResult)
				for (int chr=0;chr<_nChrs;++chr)
					_intervals[i][chr]=((ADTypeAberrationResult) aData).getAberrantIntervals(
						chrModelNames[chr], threshold, minMeanDiff, true);
			else
				for (int chr=0;chr<_nChrs;++chr)
					_intervals[i][chr]=sga.getIntervals(clonalSample,chr,threshold,minMeanDiff);
		}	
	}
	
	public Interval[] getConcatIntervals(int chr){
		return _concatIntervals[chr];
	}
	
	/**
	 * Only PROBES_MODE and BP_MODE are accepted; any other value throws.
	 */
	public void setCalcMode(int mode) throws IllegalAccessException{
		if (mode!=BP_MODE && mode!=PROBES_MODE) 
			throw new IllegalAccessException("Illigal mode " + mode + " in setCalcMode.");
		_mode=mode;
	}	
	
	public int getCalcMode(){
		return _mode;
	}	
	
	/**
	 * Keeps candidates with p-value up to 1.0; an overlap threshold of 1 suppresses only later
	 * same-direction candidates with exactly the same extent.
	 */
	public CommonAberrantInterval[] getCommonIntervals(int chr) {
		return getCommonIntervals(chr, 1.0,1f);
	}
	
	/**
	 * With maxPval 2.0 every stored candidate passes, and since the overlap ratio in
	 * getCommonIntervals never exceeds 1, a threshold of 2 suppresses nothing.
	 */
	public CommonAberrantInterval[] getGenomicCommonIntervals(){
		return getGenomicCommonIntervals(2.0f,2f);
	}
	
	public CommonAberrantInterval[] getGenomicCommonIntervals(double maxPval, float overlapThreshold){
		return getGenomicCommonIntervals(maxPval,overlapThreshold,0,Integer.MAX_VALUE);
	}	
	
	public CommonAberrantInterval[] getGenomicCommonIntervals(double maxPval, float overlapThreshold, int minLength,int maxLength){
		CommonAberrantInterval[][] cggi = new CommonAberrantInterval[_nChrs][];
		for (int i=0;i<_nChrs;++i){
			cggi[i]=getCommonIntervals(i,maxPval,overlapThreshold,minLength,maxLength);
		}
		return concatenateIntervalLists(cggi);
	}
	
	/**
	 * Flattens the per-chromosome arrays into one, chromosome 0 first, keeping each array's
	 * internal order; empty input gives an empty array.
	 */
	private CommonAberrantInterval[] concatenateIntervalLists(CommonAberrantInterval[][] ggci){
		int size=0;
		int i,j;
		
		int n=ggci.length;
		for (i=0;i<n;++i)
			size+=ggci[i].length;
		CommonAberrantInterval[] cgi=new CommonAberrantInterval[size];
		int m;
		int c=0;
		for (i=0;i<n;++i){
			m=ggci[i].length;
			for (j=0;j<m;++j){
				cgi[c]=ggci[i][j];
				c++;
			}
		}
		return cgi;
	}
	
	public CommonAberrantInterval[] getCommonIntervals(int chr, double maxPval, float overlapThreshold) {
		return getCommonIntervals(chr,maxPval,overlapThreshold, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
	
	
	/**
	 * Greedy thinning of one chromosome's p-value-sorted candidates. Walking in order, each alive
	 * candidate whose non-NaN probe count lies in [minLength,maxLength] is output as a clone if it
	 * spans more than one sample. It then marks dead every later alive candidate of the same
	 * direction that overlaps it by at least overlapThreshold. Candidates outside the length range
	 * are neither output nor used to suppress others.
	 */
	public CommonAberrantInterval[] getCommonIntervals(int chr, double maxPval, float overlapThreshold, int minLength,int maxLength){
		int maxCandidate=0;
		// Relies on the ascending p-value order set by analyze and stops at the first candidate
		// above maxPval.
		while (maxCandidate<_commonIntervals[chr].length && _commonIntervals[chr][maxCandidate].pval<=maxPval)
			++maxCandidate;
		
		// Wrapping in IntervalUnit keeps the alive flags local to this call, so the stored
		// _commonIntervals are untouched and later calls with other thresholds start fresh.
		IntervalUnit[] candidates=new IntervalUnit[maxCandidate];
		for (int j=0;j<maxCandidate;++j){
			candidates[j]=new IntervalUnit(_commonIntervals[chr][j]);
		}
		
		ArrayList<AberrantInterval> l=new ArrayList<AberrantInterval>();
		try {
		for (int j=0;j<maxCandidate;++j) {
			IntervalUnit icandidate=candidates[j];
			if (icandidate.alive){
				int nProbes=icandidate.interval.numOfNonNaNProbes;
				if (nProbes>=minLength && nProbes<=maxLength){
					// Candidates with one sample or no sample list are not output but still
					// suppress overlapping later ones below.
					if (icandidate.interval.samples != null && icandidate.interval.samples.length > 1)
						l.add(icandidate.interval.clone());
					int begCandidate,endCandidate;
					for (int i=j+1;i<maxCandidate;++i){
						IntervalUnit jcandidate=candidates[i];
						if (jcandidate.alive && jcandidate.interval.dir==icandidate.interval.dir){
							if (_mode==BP_MODE){
								begCandidate=Math.max(icandidate.interval.begPos,jcandidate.interval.begPos);
								endCandidate=Math.min(icandidate.interval.endPos,jcandidate.interval.endPos);
								int overSize=endCandidate-begCandidate+1;
								int minBeg=Math.min(icandidate.interval.begPos,jcandidate.interval.begPos);
								int maxEnd=Math.max(icandidate.interval.endPos,jcandidate.interval.endPos);
								int size=maxEnd-minBeg+1;
								// The ratio is the intersection over the span of both intervals,
								// with inclusive ends. E.g. [100,199] and [150,249]: overlap
								// 199-150+1=50, span 249-100+1=150, ratio 0.333, so a threshold of
								// 0.3 kills the second and 0.5 keeps it. Disjoint intervals give a
								// negative ratio.
								float ratio=((float) overSize)/size;
								if (ratio >= overlapThreshold)
									jcandidate.alive=false;
							}
							else {
								// Same test in probe-index coordinates when the mode is not
								// BP_MODE.
								begCandidate=Math.max(icandidate.interval.begInd,jcandidate.interval.begInd);
								endCandidate=Math.min(icandidate.interval.endInd,jcandidate.interval.endInd);
								int overSize=endCandidate-begCandidate+1;
								int minBeg=Math.min(icandidate.interval.begInd,jcandidate.interval.begInd);
								int maxEnd=Math.max(icandidate.interval.endInd,jcandidate.interval.endInd);
								int size=maxEnd-minBeg+1;
								float ratio=((float) overSize)/size;
								if (ratio >= overlapThreshold)
									jcandidate.alive=false;
							}
						}
					}				
				}
			}
		}
	} catch (CloneNotSupportedException e) {
		e.printStackTrace();
	}
	CommonAberrantInterval[] ggci=new CommonAberrantInterval[l.size()];
	l.toArray(ggci);		
	return ggci;
}
	
	/**
	 * Groups the sorted markers into rows of [coordinate, marker, marker, ...], one row per
	 * distinct coordinate in ascending order. The TreeSet yields the coordinates in the same order
	 * as the sorted markers, so a single forward pass with j fills every row. E.g. markers
	 * (5,-1),(5,-2),(9,1) give rows {5,-1,-2} and {9,1}.
	 */
	private int[][] getSqueezedLocationMat(int chr){
		int[][] locations=getLocationMat(chr);
		Set<Integer> s=new TreeSet<Integer>();
		for (int[] loc:locations)
			s.add(loc[0]);
		int m=s.size();
		Integer[] locs=new Integer[m];
 		s.toArray(locs);
 				
		int[][] locLists=new int[m][];
		int j=0;
		List<Integer> li=new ArrayList<Integer>(10);
		for (int i=0;i<m;++i) {
			li.clear();
			li.add(locs[i]);
			while (j<locations.length && locations[j][0] == locs[i]){
				li.add(locations[j][1]);
				++j;
			}
			locLists[i]=new int[li.size()];
			for (int ii=0;ii<li.size();++ii)
				locLists[i][ii]=li.get(ii);
		}
 		return locLists;
	}	
	
	//get a sorted array of location markers (used to retrieve all aberrant intervals at some locus).
	//every location is marked by 2 numbers [loc,j], j<0 is the opening of interval |j|, j>0 is its closure.
	private int[][] getLocationMat(int chr){
		return getLocationMat(_concatIntervals[chr]);
	}

	/**
	 * Interval i contributes a start marker -(i+1) and an end marker i+1; the offset by one lets
	 * interval 0 still be told apart by sign. Coordinates are probe indices in combined mode and
	 * base-pair positions in collection mode, matching how getCandidateIntervalsIntersections
	 * fills candidates in each mode.
	 */
	private int[][] getLocationMat(Interval[] aIntervals){
		int m=aIntervals.length;
		int[][] locations=new int[m*2][2];
		int i;
		for (i=0;i<m;++i){
			locations[2*i][0]=(dataCombined ? aIntervals[i].begInd : aIntervals[i].begPos);
			locations[2*i][1]=-(i+1);
			locations[2*i+1][0]=(dataCombined ? aIntervals[i].endInd : aIntervals[i].endPos);
			locations[2*i+1][1]=i+1;
		}
		// Arrays.sort on objects is stable, so markers at equal coordinates keep their input
		// order, with each interval's start before its end.
		Arrays.sort(locations, new Comparator<int[]>() {
			@Override
			public int compare(int[] o1, int[] o2) {
				return o1[0]-o2[0];
			}
		});
		return locations;
	}	
	
	/**
	 * Dispatches on the mode fixed at construction.
	 */
	private CommonAberrantInterval[] getCandidateIntervals(int chr) throws BadDesignException, AnalysisException{
		switch (_CandidateIntervalsMode){
		case INTERSECTIONS:
			return getCandidateIntervalsIntersections(chr);
		case SINGLE_PROBES:
			return getCandidateIntervalsSingleProbes(chr);
		case ALL_EVENTS:
			return getCandidateIntervalsAllEvents(chr);
		}
		return null;
	}
	
	/**
	 * Builds a one-probe candidate for every probe of the chromosome in direction -1 and in
	 * direction 1, scores each, keeps those at or below _minPval and then fills their probe
	 * counts. It needs combined mode because it reads probe indices from the single combined data.
	 */
	private CommonAberrantInterval[] getCandidateIntervalsSingleProbes(int chr) throws BadDesignException, AnalysisException{
		if (!dataCombined) throw new IllegalStateException("This mode works only with combined stepgrams.");
		List<CommonAberrantInterval> l=new ArrayList<CommonAberrantInterval>();
		ArrayData aData = getAnalyzer().getData();
		int nProbes = aData.getNumOfProbes(chr);
		for (int i=0;i<nProbes;i++){
			CommonAberrantInterval c=new CommonAberrantInterval();
			c.chr=chr;
			c.dir=-1;
			c.begInd=i;
			c.endInd=i;
			c.translateInd2Pos(aData);
			scoreCommonInterval(c);
			if (c.pval <= _minPval)
				l.add(c);
			c=new CommonAberrantInterval();
			c.chr=chr;
			c.dir=1;
			c.begInd=i;
			c.endInd=i;
			c.translateInd2Pos(aData);
			scoreCommonInterval(c);
			scoreCommonInterval(c);
			if (c.pval <= _minPval)
				l.add(c);
		}
		CommonAberrantInterval[] canIntervals=new CommonAberrantInterval[l.size()];
		l.toArray(canIntervals);
		for (CommonAberrantInterval c:canIntervals)
			countProbes(c);
		return canIntervals;
	}		
	
	private CommonAberrantInterval[] getCandidateIntervalsAllEvents(int chr) throws BadDesignException, AnalysisException{
		return null;
	}	
	
	/**
	 * Sweeps the start and end coordinates of the chromosome's pooled intervals. At each
	 * coordinate where some interval ends, every still-open interval starting at or after the
	 * earliest start among the ending ones supplies a candidate beginning. Each beginning, paired
	 * with the current coordinate, forms a candidate scored in direction -1 and 1. Example:
	 * A=[2,10], B=[5,8]; at 8 B ends with start 5, the open starts are {2,5} and only 5 qualifies,
	 * giving [5,8]; B then closes, and at 10 A ends, giving [2,10].
	 */
	private CommonAberrantInterval[] getCandidateIntervalsIntersections(int chr) throws BadDesignException, AnalysisException{
		int[][] squeezedLocations=getSqueezedLocationMat(chr);
		int nBags=_concatIntervals[chr].length;
		
		List<CommonAberrantInterval> l=new ArrayList<CommonAberrantInterval>();
		boolean[] isSeenIntervals=new boolean[nBags];
		Arrays.fill(isSeenIntervals, false);
		int[] seenIntervalCoordinate=new int[nBags];
		Arrays.fill(seenIntervalCoordinate,-1);
		// The TreeSet drops duplicate beginnings when several open intervals start at the same
		// coordinate, so each candidate is scored once per direction.
		Set<Integer> commonBeginnings=new TreeSet<Integer>();
		
		for (int[] loc:squeezedLocations){
			int cValue=loc[0];
			int n=loc.length;
			int nearestSeenInterval=Integer.MAX_VALUE;
			// Starts are handled in the same pass as ends, so an interval that starts and ends at
			// one coordinate is already open when its end is processed.
			for (int i=1;i<n;++i)
				if (loc[i]<0){ // interval starts. mark its start coordinate at cValue
					int intNum=-loc[i]-1;
					isSeenIntervals[intNum]=true;
					seenIntervalCoordinate[intNum]=cValue;
				} else //interval closes. keep the earliest start among closing intervals.
					nearestSeenInterval=Math.min(nearestSeenInterval, seenIntervalCoordinate[loc[i]-1]);
			// Only coordinates where at least one interval ends produce candidates.
			if (nearestSeenInterval < Integer.MAX_VALUE) { //got a new candidate interval. add it to list if pval is low enough
				commonBeginnings.clear();
				for (int i=0;i<nBags;++i){
					if (isSeenIntervals[i] && seenIntervalCoordinate[i]>=nearestSeenInterval)
						commonBeginnings.add(seenIntervalCoordinate[i]);
				}
				for (Integer candidateInt:commonBeginnings){
					CommonAberrantInterval ci=new CommonAberrantInterval();
					ci.chr=chr;
					ci.dir=-1;
					// In combined mode the swept coordinates are probe indices and positions are
					// derived from them; in collection mode they are positions, and indices are
					// set to -1 until countProbes fills them.
					if (dataCombined) {
						ci.begInd=candidateInt;
						ci.endInd=cValue;
						ci.translateInd2Pos(getData());
					} else {
						ci.begPos=candidateInt;
						ci.endPos=cValue;
						ci.begInd=-1;
						ci.endInd=-1;
						ci.setChrName(getAnalyzerCollection().getChrNames()[chr]);
					}
					// A candidate whose scoring throws IllegalArgumentException is skipped without
					// stopping the sweep.
					try {
						scoreCommonInterval(ci);
						if (ci.pval<=_minPval)
							l.add(ci);
					} catch (IllegalArgumentException e){
					}
					ci=new CommonAberrantInterval();
					ci.chr=chr;
					ci.dir=1;
					if (dataCombined) {
						ci.begInd=candidateInt;
						ci.endInd=cValue;
						ci.translateInd2Pos(getData());
					} else {
						ci.begPos=candidateInt;
						ci.endPos=cValue;
						ci.begInd=-1;
						ci.endInd=-1;
						ci.setChrName(getAnalyzerCollection().getChrNames()[chr]);
					}
					try {
						scoreCommonInterval(ci);		
						if (ci.pval<=_minPval)
							l.add(ci);
					} catch (IllegalArgumentException e){
					}			
				}
			} //done with candidate intervals for current point in chromosome.
			// Closing happens after candidates are built, so intervals ending here still count as
			// open at this coordinate.
			for (int i=1;i<n;++i)
				if (loc[i]>0) //mark closing aberrant intervals
				{
					isSeenIntervals[loc[i]-1]=false;  
					seenIntervalCoordinate[loc[i]-1]=-1; // indicate that no interval is opened in this location
				}
			
		}
		CommonAberrantInterval[] canIntervals=new CommonAberrantInterval[l.size()];
		l.toArray(canIntervals);
		for (CommonAberrantInterval c:canIntervals)
			countProbes(c);
		return canIntervals;
	}
	
	/**
	 * Sets the candidate's probe range and its average non-NaN probe count. In combined mode every
	 * analyzed sample counts and the range is the candidate's own indices. In collection mode
	 * pos2Ind converts the positions into each sample's probe indices, overwriting c.begInd and
	 * c.endInd each time. Only samples with at least one non-NaN probe count, and the range widens
	 * to the smallest start and largest end among them.
	 */
	private void countProbes(CommonAberrantInterval c) throws BadDesignException{
		int nonNaNProbes=0;
		int nSamples=0;
		int firstProbeIndex=Integer.MAX_VALUE;
		int lastProbeIndex=Integer.MIN_VALUE;
		for (int actualSample:_analyzedSamples){
			if (dataCombined) {
				nonNaNProbes+=Stats.countNonNaNs(getData().getDataLogRatio(c.chr, actualSample), c.begInd, c.endInd);
				++nSamples;
				firstProbeIndex=c.begInd;
				lastProbeIndex=c.endInd;
			}
			else{
				ArrayData aData = getData(actualSample);
				((ADTypeAberrationResult) aData).pos2Ind(c);
				int nsp=Stats.countNonNaNs(aData.getDataLogRatio(c.chr, 0), c.begInd, c.endInd);
				nonNaNProbes+=nsp;
				if (nsp>0) {
					++nSamples;
					if (c.begInd<=firstProbeIndex)
						firstProbeIndex=c.begInd;
					if (c.endInd>lastProbeIndex)
						lastProbeIndex=c.endInd;
				}
			}
		}
		c.begInd=firstProbeIndex;
		c.endInd=lastProbeIndex;
		// Both operands are int, so the average is truncated: 7 non-NaN probes over 2 samples give
		// 3.
		c.nProbes=nonNaNProbes/nSamples;
		c.numOfNonNaNProbes=Math.round(c.nProbes);
	}
	
	/**
	 * Entries follow _analyzedSamples order, which is how a candidate's samples list is resolved
	 * on export; the array length is _nSamples, so slots past the analyzed count stay null. A
	 * BadDesignException prints a stack trace and returns the names filled so far.
	 */
	public String[] getAnalyzedSampleNames(){
		String[] sampleNames=new String[_nSamples];
		try{
			for (int i=0;i<_nAnalyzedSamples;++i){
				int actualSample=_analyzedSamples[i];
				if (dataCombined)
					sampleNames[i]=getData().getSampleName(actualSample);
				else {
					ArrayData aData = getData(actualSample);
					sampleNames[i]=aData.getSampleName(0);					
				}
			}
		} catch (BadDesignException e){
			e.printStackTrace();
		}
		return sampleNames;	
	}
	
	/**
	 * Exports the genome-wide result of getGenomicCommonIntervals with no length limits.
	 */
	public void export(String outputFile, double maxPval, float overlapThreshold, boolean exportParams) throws IOException{
		CommonAberrantInterval[] commonIntervals=getGenomicCommonIntervals(maxPval, overlapThreshold);
		exportCommonIntervalList(outputFile, exportParams, commonIntervals);
	}
	
	/**
	 * Writes the optional parameters, a header and one line per interval; the sample columns
	 * appear only when some interval has a non-empty sample list.
	 */
	public void exportCommonIntervalList(String outputFile, boolean exportParams, CommonAberrantInterval[] cIntervals) throws IOException {
		CommonAberrantInterval[] commonIntervals=cIntervals;
		try {
			BufferedWriter bw=new BufferedWriter(new FileWriter(outputFile));
			if (exportParams)
				writeParams(bw);
			boolean hasID=hasSampleId(cIntervals);
			writeHeaders(bw,hasID);
			writeIntervals(commonIntervals, bw,hasID);
			bw.close();
		}catch (BadDesignException e){
			e.printStackTrace();
		}
	}
	
	private void writeIntervals(CommonAberrantInterval[] intervals, BufferedWriter bw,
			boolean writeID) throws IOException, BadDesignException{
		String[] sampleNames=getAnalyzedSampleNames();
		
		for (CommonAberrantInterval ggc:intervals){
			// Chromosome and probe indices are written 1-based, the probe count is endInd-begInd+1
			// and the size is endPos-begPos+1; Locale.ENGLISH keeps the decimal point independent
			// of the system locale.
			bw.write(String.format(Locale.ENGLISH,"%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%.2f\t%.6g",
					ggc.chr + 1, 
					ggc.begInd + 1,
					ggc.endInd + 1,
					ggc.endInd-ggc.begInd+1,
					ggc.begPos, 
					ggc.endPos,
					ggc.endPos-ggc.begPos + 1,
					ggc.dir,
					ggc.score,
					ggc.pval));
			// Each index in ggc.samples is mapped to a name through the analyzed-order name array.
			if (writeID){
				bw.write(String.format(Locale.ENGLISH,"\t%d",ggc.samples.length));
				for (int sample:ggc.samples) 
					bw.write(String.format(Locale.ENGLISH,"\t%s",sampleNames[sample]));		
			}
			bw.newLine();
		}
	}
	
	/**
	 * The header names the ten fields written by writeIntervals; with writeID only the count
	 * column is named, and the sample name columns follow without headers.
	 */
	private static void writeHeaders(BufferedWriter bw, boolean writeID) throws IOException{
		bw.write("Chr\tStart index\tEnd index\t#probes\tStart pos\tEnd pos\tSize\tdir\tScore\tpval");
		if (writeID)
			bw.write("\t#samples");				
		bw.newLine();
	}
	
	/**
	 * Returns true as soon as one interval has at least one sample.
	 */
	private static boolean hasSampleId(CommonAberrantInterval[] intervals){
		boolean b=false;
		for (CommonAberrantInterval c:intervals)
			if (c.samples.length>0) {
				b=true;
				break;
			}
		return b;
	}
	
	/**
	 * Writes the toString text (mode, last threshold and fuzziness, analyzed sample count,
	 * analyzer description), then the sample names and a blank line.
	 */
	private void writeParams(BufferedWriter bw) throws IOException, BadDesignException{
		String[] sampleNames=getAnalyzedSampleNames();
		bw.write(this.toString());
		bw.write(String.format(Locale.ENGLISH,"\n%d samples analyzed:",_nAnalyzedSamples));
		for (String name:sampleNames)
			bw.write("\n"+name);
		bw.newLine();
		bw.newLine();
	}


	public void export(String outputFile, double maxPval, float overlapThreshold) throws IOException {
		export(outputFile, maxPval, overlapThreshold, false);
	}
	
	public int getNanalyzedSamples() {
		return _nAnalyzedSamples;
	}
	
	public int[] getAnalyzedSamples(){
		return _analyzedSamples;
	}

	@Override
	public String getName() {
		return "CommonAberrationAnalyzer";
	}


	@Override
	public String getLongName() {
		return "CommonAberrationAnalyzer";
	}
	
	/**
	 * Describes the last analyze run; the threshold values read zero if analyze has not run.
	 */
	@Override
	public String toString(){
		String grams="";
		if (dataCombined) grams=_analyzer.toString();
		else grams=_analyzerSet.toString();
		return String.format(Locale.ENGLISH,"mode = %s\nAberration threshold=%.1f, fuzziness value=%.2f, %d analyzed samples\n%s",
				(_mode==BP_MODE ? "base-pair":"probes"),getLastUsedThreshold(),getLastUsedMinMeanDiff(),getNanalyzedSamples(),grams);
	}
	
	public float getLastUsedMinMeanDiff(){
		return _lastUsedMinMeanDiff;
	}
	
	public float getLastUsedThreshold(){
		return _lastUsedThreshold;
	}

	
	/**
	 * @return the dataCombined
	 */
	public boolean isDataCombined() {
		return dataCombined;
	}

	/**
	 * @return the analyzer collection
	 */
	public StepGramAnalyzerCollection getAnalyzerCollection () {
		if (!dataCombined)
			return _analyzerSet;
		else
			throw new IllegalStateException("There is a combined StepGramAnalyzer.");
	}

	/**
	 * Mutable wrapper recording whether a candidate is still eligible during one
	 * getCommonIntervals call.
	 */
	private static class IntervalUnit{
		public AberrantInterval interval;
		public boolean alive;
		
		private IntervalUnit(AberrantInterval aggi) {
			interval=aggi;
			alive=true;
		}
	}
	

}
