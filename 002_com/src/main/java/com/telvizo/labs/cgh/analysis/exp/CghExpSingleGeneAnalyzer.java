/*
 * Scores each expression probe against copy-number aberration calls made on the same samples. For
 * each chromosome, per-sample step functions are built by mapping aberrant intervals, taken either
 * from the ADM analyzer or from caller-supplied intervals, onto expression probe indices. Probes
 * inside an interval get the interval mean, and all others get zero. For each probe, samples whose
 * step or expression value is NaN are skipped. Counts of amplified (step > 0) and deleted (step <
 * 0) samples decide whether two single-sided t-tests and a Pearson test are run. Each test result
 * is stored as -log10 p in _scores[chromosome][probe], and expression data, plus the ADM for the
 * no-argument analyze, must be set before analyzing.
 */
package com.telvizo.labs.cgh.analysis.exp;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.cgh.stats.TTest;

import java.io.Serializable;
import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Extends Operation, so progress is reported through updateStatus as BEGIN, fractional PROGRESS
 * and END; _data is the inherited expression dataset.
 */
public class CghExpSingleGeneAnalyzer extends Operation implements Serializable {
	protected ADMAnalyzer _adm;
	/**
	 * Filled by analyze with one row per chromosome and one GeneScore per expression probe; it
	 * stays null until then, so getGeneScores before analyze throws a NullPointerException.
	 */
	protected GeneScore[][] _scores;
	/**
	 * Holds SCORE_NUM values in fixed order: 0 is the amplified-versus-rest t-test, 1 the
	 * deleted-versus-rest t-test and 2 the Pearson test, each as -log10 p or NaN when the test was
	 * skipped.
	 */
	static public class GeneScore implements Serializable {
		public static final int SCORE_NUM = 3;
		public double[] score;
		public GeneScore() {
			score = new double[SCORE_NUM];
		}
		/**
		 * Any index outside 0..2 yields an empty label.
		 */
		public String getScoreName(int ind) {
			switch(ind) {
			case 0:
				return "Amp-nonAmp t-test";
			case 1:
				return "Del-nonDel t-test";
			case 2:
				return "Pearson p-value";
			default:
				return "";
			}
		}
	}
	public CghExpSingleGeneAnalyzer() {
		super();
		_numOfArgs = 0;
		_adm = null;
	}
	public String getName() {
		return "CghExpSingleGeneAnalyzer";
	}
	public String getLongName() {
		return getName();
	}
	/** Set expression data.
	 */
	public void setData(ArrayData data) {
		_data = data;
	}
	public void setADM(ADMAnalyzer adm) {
		_adm = adm;
	}
	public ADMAnalyzer getADM() {
		return _adm;
	}
	/**
	 * Returns the stored array itself, so changes by the caller show up in later reads.
	 */
	public GeneScore[] getGeneScores(int chr) {
		return _scores[chr];
	}
	/** Analyze CGH expression data. ADM data is used.
	 */
	public boolean analyze() throws AnalysisException {
		int doneCnt, totalCnt;
		if (_data == null) {
			throw new AnalysisException("Expression data not provided");
		} 
		if (_adm == null) {
			throw new AnalysisException("Aberration data not provided");
		}
		ArrayData admData = _adm.getData();
		ArrayData expData = _data;
		// Both checks are needed because step functions and expression ratios are indexed by the
		// same sample and chromosome numbers taken from the expression data.
		if (expData.getNumOfSamples() != admData.getNumOfSamples()) {
			throw new AnalysisException("Sample numbers in both datasets do not match");
		}
		if (expData.getNumOfChromosomes() != admData.getNumOfChromosomes()) {
			throw new AnalysisException("Chromosome numbers in both datasets do not match");
		}
		int nSamples = expData.getNumOfSamples();
		int nChr = expData.getNumOfChromosomes();
		float[] steps = new float[nSamples];
		float[] expRatios = new float[nSamples];
		_scores = new GeneScore[nChr][];
		updateStatus(Operation.Status.BEGIN);
		doneCnt = 0;
		
		ArrayList<String> onco = GenomeBuild.getOncogenes();
	    boolean useOncoList = false;
	    // filter condition selected in the workspace
	    String condition =(String)WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_SELECTION);
	    ChrIntervals intervals = null;
	    boolean useIntervals = false;
	    // Only "Active Genelist" with a non-empty oncogene list or "Genomic Regions" with
	    // non-empty selected intervals turns filtering on; a null or any other condition scores
	    // every probe.
	    if (condition != null) {
	    	if (condition.equals("Active Genelist")) {
	    		if ( (onco != null) && (onco.size() > 0) )
	    			useOncoList = true;
	    	}
	    	else if (condition.equals("Genomic Regions")) {
	    		intervals = (ChrIntervals)WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_INTERVALS);
	    		if ( (intervals != null) && (intervals.size() > 0) )
	    			useIntervals = true;
	    	}
	    }

	    // The expression data must be an ADTypeAberrationResults with at least one result, and the
	    // first result's design supplies chromosome names and gene names for every chromosome.
	    ADTypeAberrationResults adTypeResult= (ADTypeAberrationResults)expData;
		ADTypeAberrationResult result = (ADTypeAberrationResult) adTypeResult.get(0);
		Design design = result.getMicroArray().getDesign();
		boolean recordNormalizationReplicateOn=CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();

		ArrayList<Object>designData = null;		   
		String chrNames[]=null;
		try {
			chrNames = design.getChrNames();
		} catch (CGHException e2) {
			throw new AnalysisException("Chromosome names could not be read from the design: " + e2.getMessage());
		} catch (IncompleteImportException e2) {
			throw new AnalysisException("Chromosome names could not be read from the design: " + e2.getMessage());
		}
		try {
			totalCnt = 0;
			// totalCnt sums probes over all chromosomes and is the denominator of the progress
			// fraction reported per scored probe.
			for (int chr = 0; chr < nChr; chr++) {
				totalCnt += expData.getNumOfProbes(chr);
			}
			for (int chr = 0; chr < nChr; chr++) {
				float[][] stepFuncs = createStepFunctions(chr);
				int nProbes = expData.getNumOfProbes(chr);
				designData=null;
				// gene filtering is switched off for good once the gene names cannot be matched to the probes
				try {
					designData=design.getDesignData("GeneName", chrNames[chr], recordNormalizationReplicateOn);
					// Once switched off, every later chromosome is scored without filtering, since
					// the interval filter is not enabled in the gene-list case.
					if( (designData==null)||(designData.size()!=nProbes))
						useOncoList=false;
				} catch (CGHException e) {
					useOncoList=false;
				} catch (IncompleteImportException e) {
					useOncoList=false;
				}
				_scores[chr] = new GeneScore[nProbes];
				for (int prb = 0; prb < nProbes; prb++) {
					String id = expData.getProbeIds(chr)[prb];
					int pos = expData.getProbePositions(chr)[prb];
					// Probes rejected by either filter still get a GeneScore with all three scores
					// NaN, so no slot of _scores[chr] is left null.
					if (useOncoList) {
						if( !(onco.contains(designData.get(prb)) ) ) {
							GeneScore sc = _scores[chr][prb] = new GeneScore();
							sc.score[0] = Double.NaN;
							sc.score[1] = Double.NaN;
							sc.score[2] = Double.NaN;
							continue;
						}
					}
					else if(useIntervals){
						if (!intervals.isRegionInBounds(chrNames[chr], pos)) {
							GeneScore sc = _scores[chr][prb] = new GeneScore();
							sc.score[0] = Double.NaN;
							sc.score[1] = Double.NaN;
							sc.score[2] = Double.NaN;
							continue;
						}
					}
					// Gathers this probe's step value and expression log ratio from every sample
					// into the shared per-sample buffers reused for each probe.
					for (int smp = 0; smp < nSamples; smp++) {
						steps[smp] = stepFuncs[smp][prb];
						expRatios[smp] = expData.getDataLogRatio(chr, smp)[prb];
					}
					int nAmp = 0;
					int nDel = 0;
					int nValid = 0;
					// A sample with step 0 counts as valid but as neither amplified nor deleted;
					// for example, steps {0.4, 0, -0.3, NaN} give nValid 3, nAmp 1 and nDel 1.
					for (int smp = 0; smp < nSamples; smp++) {
						if (Float.isNaN(steps[smp]) || Float.isNaN(expRatios[smp])) {
							continue;
						}
						nValid++;
						if (steps[smp] >  0) {
							nAmp++;
						}
						if (steps[smp] <  0) {
							nDel++;
						}
					}
					GeneScore sc = _scores[chr][prb] = new GeneScore();
					sc.score[0] = calcTTestAmpNonAmp(steps, expRatios, nAmp, nValid);
					sc.score[1] = calcTTestDelNonDel(steps, expRatios, nDel, nValid);
					sc.score[2] = calcCorr(steps, expRatios, nValid);
					if (_debugOn) {
						System.out.printf("%s\t%d\t%s", id, chr + 1, pos);
						for (int s = 0; s < GeneScore.SCORE_NUM; s++) {
							System.out.printf("\t%f", sc.score[s]);
						}
						System.out.println();
					}
					doneCnt++;
					updateStatus(Operation.Status.PROGRESS, (float) doneCnt/ totalCnt);
				}
			}
		} catch (BadDesignException e) {
			throw new AnalysisException("Bad array design: " + e.getMessage());
		}
		updateStatus(Operation.Status.END);
		return true;
	}
	/**
	 * Same scoring as analyze(), but the aberrations come from intervals indexed
	 * [sample][chromosome], admData is only used to translate them onto expression probes, and no
	 * gene or region filter is applied.
	 */
	public boolean analyze(Interval[][][] intervals, ArrayData admData) throws AnalysisException {
		int doneCnt, totalCnt;
		if (_data == null) {
			throw new AnalysisException("Expression data not provided");
		} 
		if (intervals == null) {
			throw new AnalysisException("Aberration intervals not provided");
		}
		// The error message is built without a closing parenthesis.
		if (intervals.length != _data.getNumOfSamples()) {
			throw new AnalysisException("Unequal no of samples in array data and intervals ("
					+intervals.length+", "+_data.getNumOfSamples());
		}
		ArrayData expData = _data;
		if (expData.getNumOfSamples() != admData.getNumOfSamples()) {
			throw new AnalysisException("Sample numbers in both datasets do not match");
		}
		if (expData.getNumOfChromosomes() != admData.getNumOfChromosomes()) {
			throw new AnalysisException("Chromosome numbers in both datasets do not match");
		}
		int nSamples = expData.getNumOfSamples();
		int nChr = expData.getNumOfChromosomes();
		float[] steps = new float[nSamples];
		float[] expRatios = new float[nSamples];
		_scores = new GeneScore[nChr][];
		updateStatus(Operation.Status.BEGIN);
		doneCnt = 0;
		try {
			totalCnt = 0;
			for (int chr = 0; chr < nChr; chr++) {
				totalCnt += expData.getNumOfProbes(chr);
			}
			for (int chr = 0; chr < nChr; chr++) {
				float[][] stepFuncs = createStepFunctions(chr, intervals, admData);
				int nProbes = expData.getNumOfProbes(chr);
				_scores[chr] = new GeneScore[nProbes];
				String[] ids = expData.getProbeIds(chr);
				int[] posArr = expData.getProbePositions(chr);
				// Log ratios are fetched once per sample per chromosome rather than once per
				// probe.
				float[][] logRatios = new float[nSamples][];
				for (int i = 0; i < logRatios.length; i++) {
					logRatios[i] = expData.getDataLogRatio(chr, i);
				}
				for (int prb = 0; prb < nProbes; prb++) {
					String id = ids[prb];
					int pos = posArr[prb];
					for (int smp = 0; smp < nSamples; smp++) {
						steps[smp] = stepFuncs[smp][prb];
						expRatios[smp] = logRatios[smp][prb];
					}
					int nAmp = 0;
					int nDel = 0;
					int nValid = 0;
					for (int smp = 0; smp < nSamples; smp++) {
						if (Float.isNaN(steps[smp]) || Float.isNaN(expRatios[smp])) {
							continue;
						}
						nValid++;
						if (steps[smp] >  0) {
							nAmp++;
						}
						if (steps[smp] <  0) {
							nDel++;
						}
					}
					GeneScore sc = _scores[chr][prb] = new GeneScore();
					sc.score[0] = calcTTestAmpNonAmp(steps, expRatios, nAmp, nValid);
					sc.score[1] = calcTTestDelNonDel(steps, expRatios, nDel, nValid);
					sc.score[2] = calcCorr(steps, expRatios, nValid);
					if (_debugOn) {
						System.out.printf("%s\t%d\t%s", id, chr + 1, pos);
						for (int s = 0; s < GeneScore.SCORE_NUM; s++) {
							System.out.printf("\t%f", sc.score[s]);
						}
						System.out.println();
					}
					doneCnt++;
					updateStatus(Operation.Status.PROGRESS, (float) doneCnt/ totalCnt);
				}
			}
		} catch (BadDesignException e) {
			throw new AnalysisException("Bad array design: " + e.getMessage());
		}
		updateStatus(Operation.Status.END);
		return true;
	}
	/**
	 * Starts every probe at 0, then overwrites the inclusive index range begInd..endInd of each
	 * translated interval with its mean. A later interval overwrites an earlier one where they
	 * overlap, and intervals that translate to null leave the probes at 0.
	 */
	private float[][] createStepFunctions(int chr, Interval[][][] intervals,
			ArrayData admData) throws BadDesignException {
		ArrayData expData = _data;
		int nSamples = expData.getNumOfSamples();
		float[][] steps = new float[nSamples][];
		int nProbes = expData.getNumOfProbes(chr);
		for (int smp = 0; smp < nSamples; smp++) {
			steps[smp] = new float[nProbes];
			for (int prb = 0; prb < nProbes; prb++) {
				steps[smp][prb] = 0;
			}
			Interval[] chrIntervals = intervals[smp][chr];
			for (Interval interval : chrIntervals) {
				Interval expInterval = admData.translateInterval(interval, expData);
				if (expInterval != null) {
					for (int prb = expInterval.begInd; prb <= expInterval.endInd; prb++) {
						steps[smp][prb] = expInterval.mean;
					}
				}
			}
		}
		return steps;
	}
	/**
	 * Same construction as the overload above, with intervals read from the ADM analyzer through
	 * getIntervals(sample, chromosome).
	 */
	private float[][] createStepFunctions(int chr) throws BadDesignException, AnalysisException {
		ArrayData admData = _adm.getData();
		ArrayData expData = _data;
		int nSamples = expData.getNumOfSamples();
		float[][] steps = new float[nSamples][];
		int nProbes = expData.getNumOfProbes(chr);
		for (int smp = 0; smp < nSamples; smp++) {
			steps[smp] = new float[nProbes];
			for (int prb = 0; prb < nProbes; prb++) {
				steps[smp][prb] = 0;
			}
			AberrantInterval[] chrIntervals = _adm.getIntervals(smp, chr);
			for (AberrantInterval interval : chrIntervals) {
				Interval expInterval = admData.translateInterval(interval, expData);
				if (expInterval != null) {
					for (int prb = expInterval.begInd; prb <= expInterval.endInd; prb++) {
						steps[smp][prb] = expInterval.mean;
					}
				}
			}
		}
		return steps;
	}
	/**
	 * Requires at least 3 samples in each group, else it returns NaN. It splits the valid samples
	 * into amplified (step > 0) and the rest, which includes deleted and zero-step samples. It
	 * runs a single-sided two-sample test in direction 1 and returns -log10 p, so p = 0.01 gives
	 * 2.
	 */
	private double calcTTestAmpNonAmp(float[] steps, float[] expRatios, int nAmp,
			int nValid) {
		if ( (nAmp <= 2) || (nValid - nAmp <= 2) ) {
			return Double.NaN;
		}
		int nProbes = steps.length;
		double[] ampData = new double[nAmp];
		double[] nonAmpData = new double[nValid - nAmp];
		int iAmp = 0, iNonAmp = 0;
		// steps.length is the sample count, and the same NaN rule as the caller's count keeps the
		// fill indices within the sizes nAmp and nValid - nAmp.
		for (int i = 0; i < nProbes; i++) {
			if (Float.isNaN(steps[i]) || Float.isNaN(expRatios[i])) {
				continue;
			}
			if (steps[i] >  0) {
				ampData[iAmp++] = expRatios[i];
			} else {
				nonAmpData[iNonAmp++] = expRatios[i];
			}
		}
		TTest t = new TTest();
		t.setData(ampData, nonAmpData);
		return -Math.log10(t.calcTTestDoubleSampleSingleSided(1).pval);
	}
	/**
	 * Mirror of the amplification test. Deleted samples (step < 0) are tested against all other
	 * valid samples, including amplified ones, in direction -1, again needing at least 3 per
	 * group.
	 */
	private double calcTTestDelNonDel(float[] steps, float[] expRatios, int nDel,
			int nValid) {
		if ( (nDel <= 2) || (nValid - nDel <= 2) ) {
			return Double.NaN;
		}
		int nProbes = steps.length;
		double[] delData = new double[nDel];
		double[] nonDelData = new double[nValid - nDel];
		int iDel = 0, iNonDel = 0;
		for (int i = 0; i < nProbes; i++) {
			if (Float.isNaN(steps[i]) || Float.isNaN(expRatios[i])) {
				continue;
			}
			if (steps[i] <  0) {
				delData[iDel++] = expRatios[i];
			} else {
				nonDelData[iNonDel++] = expRatios[i];
			}
		}
		TTest t = new TTest();
		t.setData(delData, nonDelData);
		return -Math.log10(t.calcTTestDoubleSampleSingleSided(-1).pval);
	}
	/**
	 * One-sample single-sided test of the amplified samples' expression ratios against a mean of
	 * 0.0 in direction 1, needing at least 3 amplified samples.
	 */
	private double calcTTestAmp(float[] steps, float[] expRatios, int nAmp) {
		if ( nAmp <= 2) {
			return Double.NaN;
		}
		int nProbes = steps.length;
		double[] ampData = new double[nAmp];
		int iAmp = 0;
		for (int i = 0; i < nProbes; i++) {
			if (Float.isNaN(steps[i]) || Float.isNaN(expRatios[i])) {
				continue;
			}
			if (steps[i] >  0) {
				ampData[iAmp++] = expRatios[i];
			} 
		}
		TTest t = new TTest();
		t.setData(ampData);
		return -Math.log10(t.calcTTestSingleSampleSingleSided(0.0, 1).pval);
	}
	/**
	 * One-sample single-sided test of the deleted samples' expression ratios against 0.0 in
	 * direction -1, needing at least 3 deleted samples.
	 */
	private double calcTTestDel(float[] steps, float[] expRatios, int nDel) {
		if ( (nDel <= 2) ) {
			return Double.NaN;
		}
		int nProbes = steps.length;
		double[] delData = new double[nDel];
		int iDel = 0;
		for (int i = 0; i < nProbes; i++) {
			if (Float.isNaN(steps[i]) || Float.isNaN(expRatios[i])) {
				continue;
			}
			if (steps[i] <  0) {
				delData[iDel++] = expRatios[i];
			} 
		}
		TTest t = new TTest();
		t.setData(delData);
		return -Math.log10(t.calcTTestSingleSampleSingleSided(0.0, -1).pval);
	}
	/**
	 * Needs at least 5 valid samples. The full step and ratio arrays, NaN entries included, are
	 * passed to Stats.calcPearson, and its p-value is returned as -log10 p.
	 */
	private double calcCorr(float[] steps, float[] expRatios, int nValid) {
		if (nValid <= 4)
			return Double.NaN;
		float[][] data = new float[2][];
		data[0] = steps;
		data[1] = expRatios;
		return -Math.log10(Stats.calcPearson(data).pval);
	}
}
