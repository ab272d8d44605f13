package com.telvizo.labs.cgh.analysis.exp;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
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

/**
 * Scores each expression probe by how its log ratios relate to the copy-number step value over all
 * samples.
 */
public class CghExpSingleGeneAnalyzer extends Operation implements Serializable {

	public static class GeneScore implements Serializable {
		public static final int SCORE_NUM = 3;
		
		/**
		 * Each score is -log10 of a p-value, or NaN when there are too few samples or the probe is
		 * filtered out.
		 */
		public double[] score; //first score for t-test (amp/non-amp), second for t-test (del/non-del), third for Pearson-CNV
		
		public GeneScore() {
			score = new double[SCORE_NUM];
		}
		
		/**
		 * Any index outside 0..2 gives an empty string.
		 */
		public String getScoreName(int ind) {
			String name = "";
			switch (ind) {
			case 0:
				name = "Amp-nonAmp t-test";
				break;
			case 1:
				name = "Del-nonDel t-test";
				break;
			case 2:
				name = "Pearson p-value";
				break;
			}
			return name;
		}
	}
	
	protected ADMAnalyzer _adm;
	/**
	 * Set by analyze; getGeneScores fails until analyze has run.
	 */
	protected GeneScore _scores[][]; //[chr][index in chr]


	public CghExpSingleGeneAnalyzer() {
		super();
		_numOfArgs = 0;
		_adm = null;
	}
	
	//////////////////////////////////////////////////////////////////////
	// GETTERS/SETTERS METHODS
	//////////////////////////////////////////////////////////////////////

	public String getName() {
		return "CghExpSingleGeneAnalyzer";
	}

	public String getLongName() {
		return getName();
	}
	
	public void setData(ArrayData data) {_data = data;}
	
	public void setADM(ADMAnalyzer adm) {_adm = adm;}
	
	public ADMAnalyzer getADM() {return _adm;}
	
	public GeneScore[] getGeneScores(int chr) {return _scores[chr];}
	
	//////////////////////////////////////////////////////////////////////
	// ACTION METHODS
	//////////////////////////////////////////////////////////////////////
	
	public boolean analyze() throws AnalysisException {
		//checks
		if (_data == null)
			throw new AnalysisException("Expression data not provided");
		
		if (_adm == null)
			throw new AnalysisException("Aberration data not provided");
		
		ArrayData expData = _data;
		ArrayData cnvData = _adm.getData();
		
		// Samples are paired by index across the two datasets, so their counts must match.
		if (expData.getNumOfSamples() != cnvData.getNumOfSamples())
			throw new AnalysisException("Sample numbers in both datasets do not match");
		
		if (expData.getNumOfChromosomes() != cnvData.getNumOfChromosomes())
			throw new AnalysisException("Chromosome numbers in both datasets do not match");
		
		//some initialization
		int nSamples = expData.getNumOfSamples();
		int nChromosomes = expData.getNumOfChromosomes();
		float[] s1 = new float[nSamples]; //for CNV step value
		float[] s2 = new float[nSamples]; //for expression log ratios
		_scores = new GeneScore[nChromosomes][];
				
		updateStatus(Status.BEGIN);
		int watVal = 0;
		
		//for filter (workspace keys: 20010 = filter name, 20011 = filter regions)
		ArrayList oncList = GenomeBuild.getOncogenes();
		String filterName = (String)(WorkSpace.getInstance().get(20010));
		boolean filtDoOncogenes = false;
		boolean filtDoCustRegion = false;
		ChrIntervals filtRegions = null;
		if (filterName != null) {
			// The oncogene filter is used only when the list is non-empty; any other filter name
			// leaves all probes unfiltered.
			if (filterName.equals("Active Genelist") && oncList != null && oncList.size() > 0)
				filtDoOncogenes = true;
			else if (filterName.equals("Genomic Regions")) {
				filtRegions = (ChrIntervals)(WorkSpace.getInstance().get(20011));
				if (filtRegions != null && filtRegions.size() > 0)
					filtDoCustRegion = true;
			}
		}
		// This assumes the expression data is an ADTypeAberrationResults whose first result
		// carries the array design; otherwise the cast fails.
		Design design = ((ADTypeAberrationResult)((ADTypeAberrationResults)expData).get(0)).getMicroArray().getDesign();
		String[] chrNames = null;
		try{
			chrNames = design.getChrNames();
		} catch (CGHException e) {
			throw new AnalysisException("Chromosome names could not be read from the design: " + e.getMessage());
		} catch (IncompleteImportException e) {
			throw new AnalysisException("Chromosome names could not be read from the design: " + e.getMessage());
		}
		
		
		try {
			//how many probes do we have total (for progress status)
			int totalProbes = 0;
			for (int c = 0; c < nChromosomes; ++c)
				totalProbes += expData.getNumOfProbes(c);
			
			for (int c = 0; c < nChromosomes; ++c) { //for all chromosomes
				//create step functions for chromosome c
				float sfuncts[][] = createStepFunctions(c);
				
				int nProbes = expData.getNumOfProbes(c);
				
				//for filter
				ArrayList pgeneNames = null;
				try {
					// Reading chrNames[c] needs chrNames to be non-null; the name lookup above
					// ends the analysis if the names cannot be read.
					pgeneNames = (ArrayList)design.getData("GeneName", chrNames[c]);
				} catch (CGHException e1) {
					pgeneNames = null;
					filtDoOncogenes = false;
				} catch (IncompleteImportException e1) {
					pgeneNames = null;
					filtDoOncogenes = false;
				}
				// The oncogene filter matches gene names by probe index, so it is turned off, from
				// this chromosome on for the rest of the run, when the name list is missing or its
				// length does not match the probe count.
				if (pgeneNames == null || pgeneNames.size() != nProbes)
					filtDoOncogenes = false;
				
				_scores[c] = new GeneScore[nProbes];
				
				for (int pi = 0; pi < nProbes; ++pi) { //for all probes in the chromosome
					
					String probeID = expData.getProbeIds(c)[pi];
					int pos = expData.getProbePositions(c)[pi];
					
					//skip probes that are not in the whitelist
					if (filtDoOncogenes && !oncList.contains(pgeneNames.get(pi))) {
						_scores[c][pi] = new GeneScore();
						_scores[c][pi].score[0] = Double.NaN;
						_scores[c][pi].score[1]  = Double.NaN;
						_scores[c][pi].score[2]  = Double.NaN;
						continue;
					} else if (filtDoCustRegion && !filtRegions.isRegionInBounds(chrNames[c], pos)) {
						_scores[c][pi] = new GeneScore();
						_scores[c][pi].score[0]  = Double.NaN;
						_scores[c][pi].score[1]  = Double.NaN;
						_scores[c][pi].score[2]  = Double.NaN;
						continue;
					}
					
					for (int s = 0; s < nSamples; ++s) {
						// Step value and expression log ratio for the same sample and probe index,
						// so s1[s] and s2[s] form one data pair.
						s1[s] = sfuncts[s][pi];
						s2[s] = expData.getDataLogRatio(c, s)[pi];
					}
										
					//calculate
					int nAmp = 0, nDel = 0, nProd = 0; //nProd is number of data-pairs with non-NaN values
					for (int s = 0; s < nSamples; ++s) {
						// Only pairs where both values are present are counted; these counts size
						// the arrays filled in the t-test helpers, so they must use the same NaN
						// test.
						if (!Float.isNaN(s1[s]) && !Float.isNaN(s2[s])) {
							++ nProd;
							if (s1[s] > 0)
								++nAmp;
							if (s1[s] < 0)
								++nDel;
						}
					}
					_scores[c][pi] = new GeneScore();
					_scores[c][pi].score[0] = calcTTestAmpNonAmp(s1, s2, nAmp, nProd);
					_scores[c][pi].score[1] = calcTTestDelNonDel(s1, s2, nDel, nProd);
					_scores[c][pi].score[2] = calcCorr(s1, s2, nProd);
					
					if (_debugOn) {
						System.out.printf("%s\t%d\t%s", probeID, c + 1, pos);
						for (int i = 0; i < _scores[c][pi].score.length; ++i)
							System.out.printf("\t%f", _scores[c][pi].score[i]);
						System.out.println();
					}
					
					// Progress counts only scored probes, so skipped probes keep the fraction
					// below 1 until END is reported.
					watVal++;
					updateStatus(Status.PROGRESS, (float)watVal/(float)totalProbes);
				}
			}
		} catch (BadDesignException e) {
			throw new AnalysisException("Bad array design: " + e.getMessage());
		}
		
		
		updateStatus(Status.END);
		
		return true;
	}
	
	/**
	 * Here the aberration intervals are translated to the expression probes and then to step-functions for each sample.
	 * @param intervals the aberration intervals of ADM data
	 * @param cnvData the aberrationData
	 */
	public boolean analyze(Interval intervals[][][], ArrayData cnvData) throws AnalysisException {
		//checks
		if (_data == null)
			throw new AnalysisException("Expression data not provided");
		
		if (intervals == null)
			throw new AnalysisException("Aberration intervals not provided");
		
		// The intervals are indexed [sample][chromosome][interval], so the first dimension must
		// equal the expression sample count.
		if (intervals.length != _data.getNumOfSamples())
			throw new AnalysisException("Unequal no of samples in array data and intervals (" + intervals.length + ", " +
				_data.getNumOfSamples());
		
		ArrayData expData = _data;
		
		if (expData.getNumOfSamples() != cnvData.getNumOfSamples())
			throw new AnalysisException("Sample numbers in both datasets do not match");
		
		if (expData.getNumOfChromosomes() != cnvData.getNumOfChromosomes())
			throw new AnalysisException("Chromosome numbers in both datasets do not match");
		
		//some initialization
		int nSamples = expData.getNumOfSamples();
		int nChromosomes = expData.getNumOfChromosomes();
		float[] s1 = new float[nSamples]; //for CNV step value
		float[] s2 = new float[nSamples]; //for expression log ratios
		_scores = new GeneScore[nChromosomes][];
				
		updateStatus(Status.BEGIN);
		int watVal = 0;
		
		//for progress
		try {
			int totalProbeNum = 0;
			for (int c = 0; c < nChromosomes; ++c)
				totalProbeNum += expData.getNumOfProbes(c);
			
			for (int c = 0; c < nChromosomes; ++c) { //for all chromosomes
				//create step functions for chromosome c
				float sfuncts[][] = createStepFunctions(c, intervals, cnvData);
				
				int nProbes = expData.getNumOfProbes(c);
				_scores[c] = new GeneScore[nProbes];
				
				String[] probeIDs = expData.getProbeIds(c);
				int[] pos = expData.getProbePositions(c);
				// The log-ratio rows are fetched once per chromosome instead of once per probe.
				float[][] logRatios = new float[nSamples][];
				for (int s = 0; s < logRatios.length; ++s) {
					logRatios[s] = expData.getDataLogRatio(c, s);
				}
				
				for (int pi = 0; pi < nProbes; ++pi) { //for all probes in the chromosome
					String probeID = probeIDs[pi];
					int poss = pos[pi];
									
					for (int s = 0; s < nSamples; ++s) {
						s1[s] = sfuncts[s][pi];
						s2[s] = logRatios[s][pi];
					}
										
					//calculate
					int nAmp = 0, nDel = 0, nProd = 0; //nProd is number of data-pairs with non-NaN values
					for (int s = 0; s < nSamples; ++s) {
						if (!Float.isNaN(s1[s]) && !Float.isNaN(s2[s])) {
							++ nProd;
							if (s1[s] > 0)
								++nAmp;
							if (s1[s] < 0)
								++nDel;
						}
					}
					_scores[c][pi] = new GeneScore();
					_scores[c][pi].score[0] = calcTTestAmpNonAmp(s1, s2, nAmp, nProd);
					_scores[c][pi].score[1] = calcTTestDelNonDel(s1, s2, nDel, nProd);
					_scores[c][pi].score[2] = calcCorr(s1, s2, nProd);
					
					if (_debugOn) {
						System.out.printf("%s\t%d\t%s", probeID, c + 1, poss);
						for (int i = 0; i < _scores[c][pi].score.length; ++i)
							System.out.printf("\t%f", _scores[c][pi].score[i]);
						System.out.println();
					}
					
					watVal++;
					updateStatus(Status.PROGRESS, (float)watVal/(float)totalProbeNum);
				}
			}
		} catch (BadDesignException e) {
			throw new AnalysisException("Bad array design: " + e.getMessage());
		}
		
		
		updateStatus(Status.END);
		
		return true;
	}
	
	private float[][] createStepFunctions(int chr, Interval intervals[][][], ArrayData cnvData) throws BadDesignException {
		//data pointers for expression/aberration data
		ArrayData expData = _data;
		
		int nSamples = expData.getNumOfSamples();
		float[][] sfuncts = new float[nSamples][];
		
		//now create step functions
		int nProbes, iprobe, i;
		nProbes = expData.getNumOfProbes(chr);
		
		//for the chromosome we'll create a step function for each sample
		for (int sample = 0; sample < nSamples; ++sample) { //for all samples
			sfuncts[sample] = new float[nProbes];
			
			// A probe not covered by any interval keeps step value 0 and so counts as neither
			// amplified nor deleted.
			for (iprobe = 0; iprobe < nProbes; ++iprobe) //initialize probe step-values to zero
				sfuncts[sample][iprobe] = 0;
			
			//translate all intervals of this chromosome to expression probe indexes
			Interval intarr[] = intervals[sample][chr];
			for (Interval interval : intarr) {
				Interval translInt = cnvData.translateInterval(interval, expData); 
				
				// Intervals that do not map onto any expression probe are skipped.
				if (translInt == null) {
					continue;
				}
				// Both ends are inclusive expression-probe indexes; overlapping intervals are
				// written in order, so the last one wins.
				for (i = translInt.begInd; i <= translInt.endInd; ++i)
					sfuncts[sample][i] = translInt.mean;
			}
		}
		
		return sfuncts;
	}
	
	/**
	 * This method translates the aberration intervals of the ADM data to the probes of
	 * the expression data and creates step functions from them
	 * @param chr
	 * @return step-values per sample and probe of the chromosome
	 * @throws BadDesignException
	 */
	private float[][] createStepFunctions(int chr) throws BadDesignException, AnalysisException {
		ArrayData cnvData = _adm.getData();
		
		//data pointers for expression/aberration data
		ArrayData expData = _data;
		
		int nSamples = expData.getNumOfSamples();
		float[][] sfuncts = new float[nSamples][];
		
		//now create step functions
		int nProbes, iprobe, i;
		nProbes = expData.getNumOfProbes(chr);
		
		//for the chromosome we'll create a step function for each sample
		for (int sample = 0; sample < nSamples; ++sample) { //for all samples
			sfuncts[sample] = new float[nProbes];
			
			for (iprobe = 0; iprobe < nProbes; ++iprobe) //initialize probe step-values to zero
				sfuncts[sample][iprobe] = 0;
			
			//translate all intervals of this chromosome to expression probe indexes
			AberrantInterval intarr[] = _adm.getIntervals(sample, chr);
			for (AberrantInterval interval : intarr) {
				Interval translInt = cnvData.translateInterval(interval, expData); 
				
				if (translInt == null) {
					continue;
				}
				for (i = translInt.begInd; i <= translInt.endInd; ++i)
					sfuncts[sample][i] = translInt.mean;
			}
		}
		
		return sfuncts;
	}


	private double calcTTestAmpNonAmp(float[] s1, float[] s2, int nAmp, int nTeil) {
		// Both groups need at least 3 values each, so at least 6 valid pairs; with fewer the score
		// is NaN rather than a t-test on too few samples.
		if (nAmp <= 2 || nTeil -nAmp <= 2)
			return Double.NaN;
		double a[] = new double[nAmp];
		double b[] = new double [nTeil - nAmp];
		
		int ia = 0, ib = 0;
		int n = s1.length;
		for (int i = 0; i < n; ++i) {
			if (Float.isNaN(s1[i]) || Float.isNaN(s2[i]))
				continue;
			
			// Samples with a step value of zero or a deletion both go to the non-amplified group,
			// so b holds everything that is not amplified.
			if (s1[i] > 0)
				a[ia++] = s2[i];
			else
				b[ib++] = s2[i];
		}
		
		//calculate ttest
		TTest ttest = new TTest();
		ttest.setData(a, b);
		
		// The score is -log10 of the one-sided p-value, so a larger value means stronger evidence;
		// for example, p = 0.001 gives 3.
		return - Math.log10(ttest.calcTTestDoubleSampleSingleSided(1).pval);
	}
	
	private double calcTTestDelNonDel(float[] s1, float[] s2, int nDel, int nTeil) {
		if (nDel <= 2 || nTeil - nDel <= 2)
			return Double.NaN;
		double a[] = new double[nDel];
		double b[] = new double [nTeil - nDel];
		
		int ia = 0, ib = 0;
		int n = s1.length;
		for (int i = 0; i < n; ++i) {
			if (Float.isNaN(s1[i]) || Float.isNaN(s2[i]))
				continue;
			
			// Amplified and neutral samples both count as non-deleted here.
			if (s1[i] < 0)
				a[ia++] = s2[i];
			else
				b[ib++] = s2[i];
		}
		
		//calculate ttest
		TTest ttest = new TTest();
		ttest.setData(a, b);
		
		// Direction -1 tests whether expression is lower in deleted samples; the result is again
		// -log10(p).
		return - Math.log10(ttest.calcTTestDoubleSampleSingleSided(-1).pval);
	}
	
	/**
	 * One-sample test of the amplified samples' expression against 0; this needs at least 3
	 * values.
	 */
	private double calcTTestAmp(float[] s1, float[] s2, int nAmp) {
		if (nAmp <= 2)
			return Double.NaN;
		double a[] = new double[nAmp];
		
		int ia = 0;
		int n = s1.length;
		for (int i = 0; i < n; ++i) {
			if (Float.isNaN(s1[i]) || Float.isNaN(s2[i]))
				continue;
			
			if (s1[i] > 0)
				a[ia++] = s2[i];
		}
		
		//calculate ttest
		TTest ttest = new TTest();
		ttest.setData(a);
		
		return - Math.log10(ttest.calcTTestSingleSampleSingleSided(0, 1).pval);
	}
	
	private double calcTTestDel(float[] s1, float[] s2, int nDel) {
		if (nDel <= 2)
			return Double.NaN;
		double a[] = new double[nDel];
		
		int ia = 0;
		int n = s1.length;
		for (int i = 0; i < n; ++i) {
			if (Float.isNaN(s1[i]) || Float.isNaN(s2[i]))
				continue;
			
			if (s1[i] < 0)
				a[ia++] = s2[i];
		}
		
		//calculate ttest
		TTest ttest = new TTest();
		ttest.setData(a);
		
		return - Math.log10(ttest.calcTTestSingleSampleSingleSided(0, -1).pval);
	}
	
	private double calcCorr(float s1[], float s2[], int nProd) {
		// At least 5 valid pairs are required. Both full arrays are passed, including NaN entries,
		// so the Pearson routine sees every sample, not just the nProd valid ones.
		if (nProd <= 4)
			return Double.NaN;
		float[][] a = new float[2][];
		a[0] = s1;
		a[1] = s2;
		
		return - Math.log10(Stats.calcPearson(a).pval);
	}

	
}
