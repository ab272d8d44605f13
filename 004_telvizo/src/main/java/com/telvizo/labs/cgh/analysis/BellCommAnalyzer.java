package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.stats.ChernoffBound;

import java.util.ArrayList;
import java.util.Iterator;

public class BellCommAnalyzer extends CommonAberrationAnalyzer {
	private static final long serialVersionUID = 1L;

	public static final int CHR_SCOPE = 1;
	public static final int GENOME_SCOPE = 2;

	int _scope;
	private Interval[][][] _pathDesc;

	//Constructors
	public BellCommAnalyzer(StepGramAnalyzer analyzer) throws AnalysisException {
		super(analyzer);
		_numOfArgs = 3;
		_scope = GENOME_SCOPE;
	}

	public BellCommAnalyzer(StepGramAnalyzerCollection collection) throws AnalysisException {
		super(collection);
		_numOfArgs = 3;
		_scope = GENOME_SCOPE;
	}

	//Arguments handling:
	public String getArgName(int i) throws IllegalAccessException {
		if (i < 2) {
			return super.getArgName(i);
		} else if (i == 2) {
			return "background (scope) mode"; 
		} else {
			throw new IllegalAccessException("Invalid argument");
		}
	}

	public void setArg(int i, int val) throws IllegalAccessException {
		if (i < 2) {
			super.setArg(i, val);
		} else if (i == 2) {
			_scope = val;
		} else {
			throw new IllegalAccessException("Invalid argument");
		}
	}

	public Object getArg(int i) throws IllegalAccessException {
		if (i < 2) {
			return super.getArg(i);
		} else if (i == 2) {
			return new Integer(_scope);
		} else {
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	/**
	 * set the scope of analysis can be only chrom or genome
	 * @param scope
	 * @throws IllegalAccessException
	 */
	public void setScope(int scope) throws IllegalAccessException {
		if (scope == CHR_SCOPE || scope == GENOME_SCOPE) {
			_scope = scope;
		} else {
			throw new IllegalAccessException("Illigal scope " + scope + " in setScope.");
		}
	}

	/**
	 * return the current scope.
	 * @return int
	 */
	public int getScope() {
		return _scope;
	}

	//Performs initialization tasks required for the run
	protected void initCalculation() {
		// One step function per analyzed sample and chromosome, so every later lookup indexes
		// _pathDesc as [sample][chr].
		_pathDesc = new Interval[_nAnalyzedSamples][_nChrs][];
		try {
			for (int j=0; j<_nAnalyzedSamples; j++) {
				//Read the data
				StepGramAnalyzer analyzer;
				// With combined data a single analyzer serves every sample; otherwise sample j
				// reads from its own analyzer in the collection.
				if (dataCombined) {
					analyzer = _analyzer;
				} else {
					analyzer = _analyzerSet.getSGA(j);
				}

				for (int i=0; i<_nChrs; i++) {
					_pathDesc[j][i] = analyzer.createStepFunction(i, _intervals[j][i], true);
				}
			}
		} catch (BadDesignException e) {
			throw new IllegalStateException("Failed to create step function", e);
		}
	}

	//Perform the actual calculation on a common interval
	protected void scoreCommonInterval(AberrantInterval ci) throws BadDesignException {
		// calculate the common score:
		computeIntervalPval(ci, computeContextCorrectedProbs(ci));
	}

	public double[] computeContextCorrectedProbs(Interval interval) {
		float[] localThreshold = null;
		// Gains (dir 1) use the lowest step height over the interval as the threshold, and losses
		// use the highest, so a background stretch counts only if it is at least as extreme
		// everywhere.
		if (interval.dir==1){
			localThreshold = computeIntervalPerSampleMinHeight(interval);
		}else{
			localThreshold = computeIntervalPerSampleMaxHeight(interval);
		}
		double[] score = computeIntervalPerSampleScore(interval, localThreshold);
		return score;
	}

	/**
	 * compute the minimum height of the interval dominating the interval for each sample
	 * @param interval
	 * @return float[]
	 */
	public float[] computeIntervalPerSampleMinHeight(Interval interval) {
		int chr = interval.chr;
		float[] threshold;
		threshold = new float[_nAnalyzedSamples];
		//Compute threshold using the minimum per each sample:
		for (int i = 0; i < _nAnalyzedSamples; i++) {
			// Starting value; it stays 9999 if no step overlaps the interval.
			float tempMinimumHeight = 9999;
			int index = 0;
			// Skips steps that end before the interval. This has no bound check, so the step
			// function must reach past interval.begPos.
			while(_pathDesc[i][chr][index].endPos < interval.begPos ){
				index++;
			}
			while(index < _pathDesc[i][chr].length && _pathDesc[i][chr][index].begPos <= interval.endPos ){
				tempMinimumHeight = Math.min(tempMinimumHeight, _pathDesc[i][chr][index].mean);
				index ++;
			}
			threshold[i] = tempMinimumHeight;
		}
		return threshold;
	}

	public float[] computeIntervalPerSampleMaxHeight(Interval interval) {
		int chr = interval.chr;
		float[] threshold;
		threshold = new float[_nAnalyzedSamples];
		//Compute threshold using the maximum per each sample:
		for (int i = 0; i < _nAnalyzedSamples; i++) {
			float tempHheight = -9999;
			int index = 0;
			while(_pathDesc[i][chr][index].endPos < interval.begPos ){
				index++;
			}
			while(index < _pathDesc[i][chr].length && _pathDesc[i][chr][index].begPos <= interval.endPos ){
				tempHheight = Math.max(tempHheight, _pathDesc[i][chr][index].mean);
				index ++;
			}
			threshold[i] = tempHheight;
		}
		return threshold;
	}
	
	
	/**
	 * compute the average height of the interval dominating the interval for each sample
	 * @param interval
	 * @return float[]
	 */
	public float[] computeIntervalPerSampleMeanHeight(Interval interval) {
		int chr = interval.chr;
		int intervalSize = interval.endPos - interval.begPos + 1;
		float[] threshold;
		threshold = new float[_nAnalyzedSamples];
		//Compute threshold using the overlap-weighted mean per each sample:
		for (int i = 0; i < _nAnalyzedSamples; i++) {
			int index = 0;
			double tempTreshold = 0;
			// Each overlapping step adds its height times its overlap length, e.g. an interval of
			// 10 covered by 4 at 0.5 and 6 at 1.0 gives (2+6)/10 = 0.8.
			while(_pathDesc[i][chr][index].endPos < interval.begPos ){
				index++;
			}
			while(index < _pathDesc[i][chr].length && _pathDesc[i][chr][index].begPos <= interval.endPos ){
				Interval currentInterval = _pathDesc[i][chr][index];
				int overlapBegPos = Math.max(interval.begPos, currentInterval.begPos);
				int overlapEndPos = Math.min(interval.endPos, currentInterval.endPos);
				tempTreshold += ((overlapEndPos - overlapBegPos + 1)*currentInterval.mean);
				index ++;
			}
			threshold[i] = (float)tempTreshold/intervalSize;
		}
		return threshold;
	}


	// Compute the per-sample probability considering the local distribution:
	public double[] computeIntervalPerSampleScore(Interval interval, float[] threshold) {
		Interval[] intervals = null;
		ArrayList<Integer> length;

		// compute prob per each sample.
		AberrantInterval iv = null;
		double score[] = new double[_nAnalyzedSamples];
		for (int i = 0; i < _nAnalyzedSamples; i++) {

			double ivnumerator;
			double prob = -1;
			int chrSize = -1;
			int intrvlSize = -1;
			float delta = -1;


			int chr = -1;
			// Count only over the same chrom.:
			if (_scope == CHR_SCOPE) {

				chr = interval.chr;
				intervals = _pathDesc[i][chr];

				// Get the context (the chromosome)
				int nSegments = intervals[intervals.length - 1].endInd + 1;
				if (_mode == 2) { // BP mode
					chrSize = intervals[intervals.length - 1].endPos - intervals[0].begPos + 1;
					intrvlSize = interval.endPos - interval.begPos + 1;
				} else {
					throw new UnsupportedOperationException("Only BP_MODE is supported");
				}

				//Calc the delta (integer division):
				delta = chrSize / nSegments;

				length = getChrSampleBackgroundDistribution(i, chr, intrvlSize, threshold[i], interval.dir);
				// sum the lengths of the background stretches dominating the interval:
				
				Iterator<Integer> itrt = length.iterator();
				double nMin = 0;
				while (itrt.hasNext()) {
					int len = itrt.next().intValue();
					// Each stretch of length L admits L - size + delta placements of the interval
					// inside it.
					nMin += (len - intrvlSize + delta);
				}
				// Chance that a random placement on this chromosome lands in a stretch at least as
				// extreme, capped at 1.
				prob = Math.min(nMin / (chrSize - intrvlSize + delta), 1);
				
				// Out-of-range values are printed once, because the flag is cleared after the
				// first report.
				if (_debugOn && (prob <= 0 || prob > 1)) {
					System.out.println(interval);
					System.out.print("Sample id: " + _analyzedSamples[i]); 
					System.out.print(", chrSize=" + chrSize + ", prob=" + prob);
					System.out.print(", intrvlSize=" + intrvlSize + ", delta = " + delta);
					System.out.print(", local size:"); 
					Iterator<Integer> t = length.iterator();
					while (t.hasNext()) {
						int a = t.next().intValue(); 
						System.out.print(a + " ");
					} 
					System.out.println(); 
					_debugOn = false;
				}
				score[i] = prob;
			} else { // Scope is GENOME;
				ivnumerator = 0;
				int ivNumeratorCappedSum = 0;
				int ivDenomeratorCappedSum = 0;
				for (int j = 0; j < _nChrs; j++) {
					// Chromosome indexes 22 and 23 are left out of the genome-wide background.
					if (j==22 || j==23) 
						continue;
					intervals = _pathDesc[i][j];
					
					// Get the context (the chromosome)
					int nSegments = intervals[intervals.length - 1].endInd + 1;
					if (_mode == 2) { // BP mode
						chrSize = intervals[intervals.length - 1].endPos - intervals[0].begPos + 1;
						intrvlSize = interval.endPos - interval.begPos + 1;
					} else {
						throw new UnsupportedOperationException("Only BP_MODE is supported");
					}

					//calculate the delta (integer division)
					delta = chrSize / nSegments;

					length = getChrSampleBackgroundDistribution(i, j, intrvlSize, threshold[i], interval.dir);
					// sum the lengths of the background stretches dominating the interval:

					Iterator<Integer> itrt = length.iterator();
					while (itrt.hasNext()) {
						int len = itrt.next().intValue();
						ivNumeratorCappedSum += (len - intrvlSize + delta); 
					}

					//Calculate the denominator:
					ivDenomeratorCappedSum += Math.max((double)(chrSize - intrvlSize + delta), 0);
				}
				// Numerator is capped by the denominator so the ratio never exceeds 1; a zero
				// denominator still yields NaN or infinity.
				ivNumeratorCappedSum = Math.min(ivNumeratorCappedSum, ivDenomeratorCappedSum);
				if (_debugOn && (ivNumeratorCappedSum <= 0 || ivDenomeratorCappedSum <= 0 || ivNumeratorCappedSum > ivDenomeratorCappedSum)) {
					System.out.println(interval);
					System.out.print("Sample id: " + _analyzedSamples[i]); 
					System.out.print(", chrSize=" + chrSize + ", prob=" + ivnumerator);
					System.out.print(", intrvlSize=" + intrvlSize + ", delta = " + delta);
					System.out.println("Top="+ivNumeratorCappedSum+", bot="+ivDenomeratorCappedSum);
					System.out.println(); 
					_debugOn = false;
				}
				
				score[i] = (double) ivNumeratorCappedSum/ivDenomeratorCappedSum;
			}
		}
		return score;
	}


	void computeIntervalPval(AberrantInterval iv, double[] ps) throws BadDesignException {
		ChernoffBound req = new ChernoffBound(ps);
		int len = 1; //TODO: is it needed to factor the significance? 
		try{
			// Score sign follows the interval direction, so losses get negative scores.
			iv.score = (float) req.getScore()*iv.dir ;
			iv.pval = Math.min(req.getPval() * len, 1);
			//Update the samples contributing to the aberration in the interval
			iv.samples = req.getSampleInd();
			for (int i=0; i<iv.samples.length ; i++) {
				// Maps the bound's positions in the per-sample array back to real sample ids.
				iv.samples[i] = _analyzedSamples[iv.samples[i]];
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * return the lengths of all the stretches over the threshold that are at least minLength long
	 * @param sampleInd
	 * @param cIndex
	 * @param minLength
	 * @param threshold
	 * @param dir
	 * @return
	 */
	public ArrayList<Integer> getChrSampleBackgroundDistribution(int sampleInd, int cIndex, int minLength, float threshold, int dir) {
		if (sampleInd > _nAnalyzedSamples) {
			throw new IllegalArgumentException("Sample index out of range");
		}
		Interval[] pathDesc = _pathDesc[sampleInd][cIndex];
		ArrayList<Integer> length = new ArrayList<Integer>();

		//TODO: Work on the algorithm and data representation to reduce the run time of this stuff:

		// First find first the first interval with mean over the over threshold:
		int intervalStart = 0;
		boolean inside = false;
		int startAt = -1;
		for (; intervalStart < pathDesc.length; intervalStart++) {
			// Multiplying by dir flips the comparison for losses, so one test finds stretches at
			// or above the threshold for gains and at or below it for losses.
			if (pathDesc[intervalStart].mean*dir >= threshold*dir) {
				if (inside == false ) {
					startAt = intervalStart;
					inside = true;
				} 
			} else {

				if (inside!=false) {
					if (_mode == 2) { // BP mode
						// A stretch ending at a step change runs up to the begPos of the first
						// failing step, exclusive, so no +1 is added.
						int len = pathDesc[intervalStart].begPos - pathDesc[startAt].begPos; 
						if (len >= minLength) { // all the intervals that are smal  little length are not dominating the interval 
							length.add(len);
						}
						inside = false;
					} else {
						throw new UnsupportedOperationException("BP_MODE is not supprted"); 
						
					}
				}

			}
		}
		// A stretch still open at the chromosome end is closed at the last step's endPos,
		// inclusive, hence the +1.
		if (inside != false) {

			if (_mode == 2) { // BP mode
				int len = pathDesc[pathDesc.length - 1].endPos - pathDesc[startAt].begPos + 1; 
				if (len >= minLength) {
					length.add(len );
				}

			} else {
				throw new UnsupportedOperationException("BP_MODE is not supprted"); 
			}

		}
		return length;
	}

	public ArrayList<Integer> getChrSampleMeanBackgroundDistribution(int sampleInd, int cIndex, int minLength, float threshold, int dir) {
		if (sampleInd > _nAnalyzedSamples) {
			throw new IllegalArgumentException("Sample index out of range");
		}
		Interval[] pathDesc = _pathDesc[sampleInd][cIndex];
		ArrayList<Integer> length = new ArrayList<Integer>();

		//TODO: Work on the algorithm and data representation to reduce the run time of this stuff:

		// First find first the first interval with mean over the over threshold:
		int intervalStart = 0;
		boolean inside = false;
		int startAt = -1;
		for (; intervalStart < pathDesc.length; intervalStart++) {
			if (pathDesc[intervalStart].mean*dir >= threshold*dir) {
				if (inside == false ) {
					startAt = intervalStart;
					inside = true;
				} 
			} else {

				if (inside!=false) {
					if (_mode == 2) { // BP mode
						int len = pathDesc[intervalStart].begPos - pathDesc[startAt].begPos; 
						if (len >= minLength) { // all the intervals that are smal  little length are not dominating the interval 
							length.add(len);
						}
						inside = false;
					} else {
						throw new UnsupportedOperationException("BP_MODE is not supprted"); 

					}
				}

			}
		}
		if (inside != false) {

			if (_mode == 2) { // BP mode
				int len = pathDesc[pathDesc.length - 1].endPos - pathDesc[startAt].begPos + 1; 
				if (len >= minLength) {
					length.add(len );
				}

			} else {
				throw new UnsupportedOperationException("BP_MODE is not supprted"); 
			}

		}
		return length;
	}
	/** return the name of the anaylzer */
	public String getName() {
		return "Context-Corrected-Common-Analyzer";
	}
	
	public String getLongName() {
		return "Context-Corrected-Common-Analyzer";
	}
	
	//Stringify the analyzer
	public String toString() {
		return String.format("%s, scope=%s,%s", getLongName(), 
				_scope == CHR_SCOPE ? "chr (local)" : "global (genome)",
				super.toString());
	}
}
