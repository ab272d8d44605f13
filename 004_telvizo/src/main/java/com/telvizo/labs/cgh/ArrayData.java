package com.telvizo.labs.cgh;

import com.telvizo.labs.cgh.stats.Stats;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The ArrayData class is a "facade" for the three levels of data
 * Design/ChromosomeData, Probe, and Sample
 *
 */
public class ArrayData implements Serializable {
	
		private static final long serialVersionUID = 1L;
		/* top level */
	private int _numOfChromosomes;
	private int _numOfSamples;
	private ChromosomeData[ ] _chrData;
	
	/* second level */
	private SampleData[ ] _sampleData;
	/**
	 * Static, so shared by all instances; transient has no effect on a static field.
	 */
	private static transient Logger objLogger = Logger.getLogger(ArrayData.class
            .getName());

	/**
	 * Creates empty data structure when user knows nothing but the total 
	 * number of probes per chromosome.
	 */
	public void setDesign (int[ ] totalNumOfProbesPerChromosome) {
		setNumOfChromosomes(totalNumOfProbesPerChromosome.length);
		setChrData(new ChromosomeData[getNumOfChromosomes()]);
		for (int i = 0; i < getNumOfChromosomes(); i++) {
			getChrData()[i] = new ChromosomeData(totalNumOfProbesPerChromosome[i]);
		}
	}

	/** 
	 * Mimic the design of another ArrayData object.
	 * @throws BadDesignException 
	 */
	public void  setDesign (ArrayData ad) throws BadDesignException {
		setNumOfChromosomes(ad.getNumOfChromosomes());
		setChrData(new ChromosomeData[getNumOfChromosomes()]);
		for (int i = 0; i < getNumOfChromosomes(); i++) {
			getChrData()[i] = new ChromosomeData(ad.getNumOfProbes(i));
			// Design fields are reread from ad per chromosome; an index out of range in ad
			// surfaces as BadDesignException.
			setProbes(i, ad.getProbeIds(i), ad.getProbePositions(i), ad.getProbeStopPositions(i));
		}		
	}

	/** 
	 * Make _chrData point to the same object stored in ad. No copy 
	 * is made. If ad's chromosome data are changed later, its set 
	 * of "pointers" to ChromosomeData objects will change. This object's
	 * ChromoData objects will be changed as well.
	 */
	public void  shareDesign (ArrayData ad) {
		setNumOfChromosomes(ad.getNumOfChromosomes());
		// The chromosome array itself is shared, not copied, so replacing an element through
		// either object is seen by both.
		setChrData(ad.getChrData());
	}
	/**
	 * Estimate calculates the alpha for a sample 
	 */
	public float estimateAlpha(int sampleID, int n) {
		// The n argument is not used; the median-based estimate is always called with 10.
		return Stats.calcAlphaByMedian(this.getDataLogRatioAllChrs(sampleID), 10);
	}
	/**
	 * Initialize the design based on data supplied by user.
	 */
	public void setDesign (ChromosomeData[ ] cd) {
		setNumOfChromosomes(cd.length);
		setChrData(new ChromosomeData[getNumOfChromosomes()]);
		// Copies only the array of references; the ChromosomeData objects stay shared with the
		// caller.
		System.arraycopy(cd, 0, getChrData(), 0, getNumOfChromosomes() );
	}

	/**
	 * @param chromosome index assuming chromosome numbering starts with zero
	 * @param geneIDs
	 * @param genomePosition
	 * @param genomeStopPosition
	 * @throws BadDesignException 
	 */
	public void setProbes(int chromosome, String[] geneIDs,
			int[] genomePosition, int[] genomeStopPosition) throws BadDesignException {
		try {
			 getChrData()[chromosome].setProbes(geneIDs, genomePosition, genomeStopPosition);
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("bad chromosome number");
		}
	}

	/**
	 * Recall that samples will consist of probe and chromosome level data.
	 */
	public void setSamples (String[ ] sampleID) {
		setNumOfSamples( sampleID.length );
		_sampleData = new SampleData[getNumOfSamples()];
		for (int i = 0; i < getNumOfSamples(); i++) {
			_sampleData[i] = new SampleData(sampleID[i], getNumOfChromosomes());
		}
	}
	
	/**
	 * Appends a new SampleData object to the _sampleData array. Note that only the name can be set - there is no
	 * data copied for this sample.
	 * @return index of the new sample
	 */
	public int addSample(String name)
	{
		// Grows the array by one, keeping existing SampleData references; O(n) per call.
		setNumOfSamples(getNumOfSamples()+1);
		SampleData[] org_sd = _sampleData;
		_sampleData = new SampleData[getNumOfSamples()];
		for (int s = 0; s < getNumOfSamples()-1; s++) // new sample not included
		{
			_sampleData[s] = org_sd[s];
		}
		_sampleData[getNumOfSamples()-1] = new SampleData(name, getNumOfChromosomes());
		
		return getNumOfSamples()-1; // returns new sample index 
	}
	
	/**
	 * Removes a sample from the ArrayData.
	 * @param i sample index
	 * @throws BadDesignException
	 */
	public void removeSample(int i) throws BadDesignException
	{
		// i sample index is 0-based
		if (i >= getNumOfSamples() || i < 0)
		{
			throw new BadDesignException("Bad sample id");
		}
		
		SampleData[] org_sd = _sampleData;
		setNumOfSamples(getNumOfSamples()-1);
		_sampleData = new SampleData[getNumOfSamples()];
		int org_s = 0;
		// org_s runs one ahead of s after the removed index i, so every sample except i keeps its
		// relative order.
		for (int s = 0; s < getNumOfSamples(); s++)
		{
			if (org_s == i)
			{
				org_s++;	// jump over this sample
			}
			_sampleData[s] = org_sd[org_s];
			org_s++;
		}
	}
	
	/**
	 * Returns the sample name
	 * @param i
	 * @return
	 * @throws BadDesignException
	 */
	public String getSampleName(int i) throws BadDesignException
	{
		try {
			return _sampleData[i].getName();
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException("Invalid sample number");
		}
	}
	
	/**
	 * Sets the name for sample i
	 * @param i
	 * @param name
	 * @throws BadDesignException
	 */
	public void setSampleName(int i, String name) throws BadDesignException
	{
		try {
			_sampleData[i].setName(name);
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException("Invalid sample number");
		}
	}
	

	/**
	 * @param chromosome
	 * @param sample
	 * @param cghRatio
	 * @param errorEstimate
	 * @throws BadDesignException
	 */
	public void setData(int chromosome, int sample, float[] cghRatio,
			float[] errorEstimate) throws BadDesignException {
		try {
		// The expected probe count comes from the design, so the chromosome must already have its
		// design set.
		_sampleData[sample].setData(chromosome, getChrData()[chromosome].getNumOfProbes(),
				cghRatio, errorEstimate);
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException ("Invalid chromosome/sample");
		}
	}

	public void setData(int chromosome, int sample, float[] cghRatio)
			throws BadDesignException {
		setData(chromosome, sample, cghRatio, null);
	}
	
	/**
	 * Merges two or more designs into one whose probes are the sorted union of positions per
	 * chromosome; more than two inputs are folded right to left, so {a,b,c} becomes combine(a,
	 * combine(b,c)). All inputs must have the same chromosome count, and samples are concatenated
	 * in input order.
	 */
	public static ArrayData combine(ArrayData[] ads) throws BadDesignException
	{
		if (ads.length < 2)
			throw new BadDesignException("Must provide at least 2 ArrayData objects");
		else if (ads.length > 2)
		{
			ArrayData ad0 = ads[0];
			ArrayData[] sub_ad = new ArrayData[ads.length-1];
			for (int a = 0; a < ads.length-1; a++)
			{
				sub_ad[a] = ads[a+1];
			}
			ads = new ArrayData[2];
			ads[0] = ad0;
			ads[1] = combine(sub_ad);
		}
		
		if (ads[0].getNumOfChromosomes() != ads[1].getNumOfChromosomes())
		{
			throw new BadDesignException("Different number of chromosomes");
		}
		
		// total probe sets after combined:
		int[] total_probes_ch = new int[ads[0].getNumOfChromosomes()];
		
		// mapping old position to new position
		// [array number: 0, 1][chromosome][new position] = old position, -1 if missing
		int[][][] map = new int[2][][];
		for (int a = 0; a < 2; a++)
		{
			map[a] = new int[ads[0].getNumOfChromosomes()][];
		}
		
		for (int c = 0; c < ads[0].getNumOfChromosomes(); c++)
		{
			// loop through all chromosomes
			int probe_count0 = ads[0].getNumOfProbes(c);
			int probe_count1 = ads[1].getNumOfProbes(c);
			
			int[] pos0 = ads[0].getProbePositions(c);
			int[] pos1 = ads[1].getProbePositions(c);
			
			// maximum number of probes is when no probes stacked on top of each other
			total_probes_ch[c] = ads[0].getNumOfProbes(c)+ads[1].getNumOfProbes(c);
			
			map[0][c] = new int[total_probes_ch[c]];
			map[1][c] = new int[total_probes_ch[c]];
			
			int np = 0;	// new positions variable
			int a0 = 0;	// ad[0][c] probe position
			int a1 = 0; // ad[1][c] probe position
			// Two-pointer merge that assumes each input's probe positions are ascending; unsorted
			// input yields a merged order that is not sorted either.
			while (a0 < probe_count0 || a1 < probe_count1)
			{
				// Once one side is exhausted, the rest of the other side is copied with -1 marking
				// the empty side.
				if (a0 == probe_count0 || a1 == probe_count1)
				{
					// one array is running out of probes
					if (a0 == probe_count0)
					{
						// array[0] has no more probes -> left overs from array[1]
						// old_pos neg. means no probe from that array
						map[0][c][np] = -1;	
						map[1][c][np] = a1;
						np++;
						a1++;		// move to next position	
					} else
					{
						// array[1] has no more probes -> left overs from array[0]						
						map[0][c][np] = a0;
						map[1][c][np] = -1;	// no probes in this one
						np++;
						a0++;		// move to next position
					}
					
				} else
				{
					// both arrays still have probes
					if (pos0[a0] == pos1[a1]) {
						// same position
						map[0][c][np] = a0;
						map[1][c][np] = a1;
						np++;
						a0++;
						a1++;
					} else if (pos0[a0]<pos1[a1])
					{
						// # in array[0] has lower position, insert
						map[0][c][np] = a0;
						map[1][c][np] = -1;
						np++;
						a0++;
						
					} else
					{
						// a1 has lower position -> insert
						map[0][c][np] = -1;
						map[1][c][np] = a1;
						np++;
						a1++;
					
					}					
				}
			}
			// Shrinks the count from the upper bound (sum of both) to the slots actually filled;
			// map entries beyond np stay 0 and are never read.
			total_probes_ch[c] = np;
		}	
		
		// now we set up the new ArrayData with chromsome and probe data
		ArrayData ad_new = new ArrayData();
		ad_new.setDesign(total_probes_ch);
		for (int c = 0; c < ads[0].getNumOfChromosomes(); c++)
		{
			// set chromsome data
			int np = total_probes_ch[c];
			String[] probe_ids = new String[np];
			int[] probe_position = new int[np];
			int[] probe_stop = new int[np];
			for (int a = 0; a < total_probes_ch[c]; a++)
			{
				int f = -1;	// file number
				int p = -1; // position number
				// When both arrays have a probe at this position, id and position are taken from
				// array 0.
				if (map[0][c][a] > -1)
				{
					f = 0;
					p = map[0][c][a];
				} else
				{
					f = 1;
					p = map[1][c][a];
				}
				probe_ids[a] = ads[f].getProbeIds(c)[p];
				probe_position[a] = ads[f].getProbePositions(c)[p];
				// Stop positions are taken from the same source probe as the start position.
				probe_stop[a] = ads[f].getProbeStopPositions(c)[p];
			}
			ad_new.setProbes(c, probe_ids, probe_position, probe_stop);	
		}
		
		// set sample data
		// total number of samples
		int tns = ads[0].getNumOfSamples() + ads[1].getNumOfSamples();
		
		int s = 0;
		String[] sample_names = new String[tns];
		for (int a = 0; a < 2; a++)
		{
			for (int s0 = 0; s0 < ads[a].getNumOfSamples(); s0++)
			{
				sample_names[s++] = ads[a].getSampleName(s0);
			}
		}
		ad_new.setSamples(sample_names);
		
		// set sample data
		for (int c = 0; c < ads[0].getNumOfChromosomes(); c++)
		{	
			int s_id = 0;	// sample id number for new array data
			for (int a = 0; a < 2; a++)
			{
				// loop through ArrayData objects
				for (int s0 = 0; s0 < ads[a].getNumOfSamples(); s0++)
				{
					// loop through samples of each array
					boolean use_error = false;
					// Error arrays are carried only for samples that have them; other samples get
					// ratio data only.
					if (ads[a].getDataError(c, s0) != null)
					{
						use_error = true;
					}
					
					float[] r_old = ads[a].getDataLogRatio(c, s0);
					float[] r_new = new float[total_probes_ch[c]];
					float[] e_old = null;
					float[] e_new = null;
					if (use_error)
					{
						e_old = ads[a].getDataError(c, s0);
						e_new = new float[total_probes_ch[c]];
					}
					
					for (int p0 = 0; p0 < total_probes_ch[c]; p0++)
					{
						if (map[a][c][p0] > -1)
						{
							r_new[p0] = r_old[map[a][c][p0]];
							if (use_error)
							{
								e_new[p0] = e_old[map[a][c][p0]];
							}
						} else
						{
							// A probe missing from this sample's source array is stored as NaN,
							// which NaN-aware counts such as getNumOfRealProbes skip.
							r_new[p0] = Float.NaN;
							if (use_error)
							{
								e_new[p0] = Float.NaN;
							}
						}
					}
					
					if (use_error)
					{
						ad_new.setData(c, s_id, r_new, e_new);	
					} else
					{
						ad_new.setData(c, s_id, r_new);
					}
					s_id++;		// next sample
				}
			}
		}
		
		return ad_new;
	}

	
	/**
	 * Returns the residuals for a sample where correction has been 
	 * applied over the intervals specified in i. 
	 * 
	 * @param chr chromosome number
	 * @param s sample number
	 * @param i intervals specifying the ranges WITHIN the chromosome
	 * @return
	 */
	public float[ ] getDataLogRatioResiduals(int chr, int s, Interval[ ] i) {
		return _sampleData[s].getDataLogRatioResiduals(chr, i);		
	}	
	
	/**
	 * Returns the residuals for a sample where correction has been 
	 * applied over the intervals specified in i. 
	 * 
	 * @param s sample number
	 * @param i intervals specifying the ranges across ALL chromosomes
	 * @return
	 */
	public float[ ] getDataLogRatioResidualsAllChrs(int s, Interval[ ] i) {
		return _sampleData[s].getDataLogRatioResidualsAllChrs(i);		
	}	
	

	/**
	 * @return Number of chromosomes in the design
	 */
	public int getNumOfChromosomes( ) {
		return _numOfChromosomes;
	}
	/**
	 * @return Total number of probes on the array.
	 */
	public int getTotalNumOfProbes() {
		int sum = 0;
		for (int i = 0; i < getNumOfChromosomes(); i++) {
			sum += getChrData()[i].getNumOfProbes();
		}
		return sum;
	}
	/**
	 * @return Number of probes per chromosome.
	 * @throws BadDesignException 
	 */
	public int getNumOfProbes( int chromosome ) throws BadDesignException {
		try {
			return getChrData()[chromosome].getNumOfProbes();
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("Invalid chromosome number");
		}
	}
	
	/**
	 * Returns the number of probes on a given chromosome for a sample. If a probe is NaN
	 * it will not be counted.
	 * @param sample_id
	 * @param chr
	 * @return number of probes that have a value (non-NaN intensity)
	 */
	public int getNumOfRealProbes(int sample_id, int chr)
	{
		return _sampleData[sample_id].getNumOfRealProbes(chr);
	}
	
	/**
	 * Returns total number of probes not NaN from all chromosomes for a sample
	 * @param sample_id
	 * @return
	 */
	public int getTotalNumOfRealProbes(int sample_id)
	{
		return _sampleData[sample_id].getTotalNumOfRealProbes();
	}
	
	/**
	 * @return the probe IDs
	 * @throws BadDesignException 
	 */
	public String[ ] getProbeIds( int chromosome ) throws BadDesignException {
		try {
			return getChrData()[chromosome].getProbeIds();
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("Invalid chromosome number");
		}
	}
	/**
	 * @return the probe locations for a given chromosome
	 * @throws BadDesignException 
	 */
	public int[ ] getProbePositions( int chromosome ) throws BadDesignException {
		try {
			return getChrData()[chromosome].getProbePositions();
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("Invalid chromosome number");
		}
	}
	/**
	 * @return the probe ending locations for a given chromosome
	 * @throws BadDesignException 
	 */	
	public int[ ] getProbeStopPositions( int chromosome ) throws BadDesignException {
		try {
			return getChrData()[chromosome].getProbeStopPositions();
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("Invalid chromosome number");
		}
	}	
	/**
	 *
	 * @return Number of samples in the run
	 */
	public int getNumOfSamples( ) {
		return _numOfSamples;
	}
	/**
	 * Returns the log ratio intensities for a given sample over a given chromosome. Methods for getting
	 * all chromosomes or autosomes also exist.
	 * @param chromosome the chromosome number
	 * @param sample the sample number
	 * @return the intensities
	 * @throws BadDesignException 
	 */
	public float[ ] getDataLogRatio( int chromosome, int sample ) throws BadDesignException {
		try {
			return _sampleData[sample].getDataLogRatio(chromosome);
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException ("Invalid sample number");
		}
	}
	/**
	 * Returns the log ratio intensities for a given sample over all.
	 * @param sample the sample number
	 * @return the intensities
	 */
	public float[ ] getDataLogRatioAllChrs( int sample) {
			return _sampleData[sample].getDataLogRatioAllChrs();
	}	

	/**
	 * Returns the log ratio intensities for a given sample over autosomes.
	 * @param sample the sample number
	 * @return the intensities
	 */
	public float[ ] getDataLogRatioAutosomes( int sample) {
			return _sampleData[sample].getDataLogRatioAutosomes();
	}	
	

	/**
	 * @return Replication error estimate of a given sample over a given chromosome.
	 * @throws BadDesignException 
	 */
	public float[] getDataError( int chromosome, int sample ) throws BadDesignException {
		try {
			return _sampleData[sample].getDataError(chromosome);
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException ("Invalid sample number");
		}
			
	}
	/** 
	 * Subtract "amount" from all data.
	 * @throws BadDesignException 
	 */
	public void subtract( int sample, float amount ) throws BadDesignException {
		try {
			SampleData sd = _sampleData[ sample ];
			objLogger.debug("correction for "+_sampleData[sample].getName()+"="+amount);
			sd.correct( amount );
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException ("Invalid sample number");
		}
	}
	
	// return vector of Differencial Log Ratio Spread values
	public float[ ] calcDLRS( ) {
		float[ ] dlrs = new float [ getNumOfSamples( ) ];
		for ( int sample = 0; sample < getNumOfSamples( ); sample ++ )
		{
			dlrs[ sample ] = _sampleData[ sample ].calcDLRS();		
		}
		return dlrs;
	}
	
	// get subinterval in this ArrayData
	// return null if interval does not fit
	public Interval translateInterval(Interval org_i, ArrayData ad) throws BadDesignException
	{
		if (ad == null) throw new BadDesignException ("Array cannot be null");
		if (org_i == null) throw new BadDesignException ("Interval cannot be null");
		
		int chr = org_i.chr;
		// Only the upper bound is checked here; a negative chromosome index is not rejected before
		// indexing.
		if ((chr >= getNumOfChromosomes()) || (chr >= ad.getNumOfChromosomes()))
		{
			throw new BadDesignException("Illegal chromsome index");
		}

		Interval sub_i = null;
		try {
			sub_i = org_i.clone();
		} catch (CloneNotSupportedException ce) {
			return null;
		}
		
		// Uses ad's probe coordinates; a negative result is treated as the encoded insertion point
		// -(ins)-1, so -pos-1 gives the first probe at or after begPos.
		int pos = ad.getChrData()[chr].translatePos2Ind(org_i.begPos);
		// if position inside interval this method returns correct index
		if (pos < 0) pos = -pos-1;	// if position outside interval get the index point before
		sub_i.begInd = pos;
		
		pos = ad.getChrData()[chr].translatePos2Ind(org_i.endPos);
		// if position inside interval this method returns correct index
		if (pos < 0) pos = -pos-2;	// if position outside interval get the index point before
		// Clamps endInd to the last probe index of ad's chromosome.
		if (pos >= ad.getNumOfProbes(chr)) pos = ad.getNumOfProbes(chr)-1;	// don't let index pass end of array
		sub_i.endInd = pos;
		
		// An interval containing no probe of ad yields null rather than an empty interval.
		if (sub_i.endInd < sub_i.begInd)	// end position smaller than beginning position
		{
			return null;
		}
		
		// now sub_i has correct indexes for passed in array, but need to translate to current array!
		sub_i.translateInd2Pos(ad);		
		// this method adjusts indexes in the sub_i object and the positions if needed
		
		return sub_i;
	}
	

	@Override
	public String toString() {
		int totalProbeNum = 0;
		for (int i = 0; i < getNumOfChromosomes(); i++) {
			totalProbeNum += getChrData()[i].getNumOfProbes();
		}
		return String.format("ArrayData: %d samples, %d chroms, %d probes",			
				getNumOfSamples(), getNumOfChromosomes(), totalProbeNum);
	}

	/**
	 * Get the SampleData object with specified name
	 * @param sampleName
	 * @return
	 */
	public SampleData getSampleData (String sampleName){
		if (sampleName == null || this._sampleData == null)
			return null;

		for (int i = 0; i < this._sampleData.length; i++) {
			// Returns the first sample whose name matches; a sample with a null name throws
			// NullPointerException here.
			if (this._sampleData[i].getName().equals(sampleName)) {
				return this._sampleData[i];
			}
		}

		return null;
	}
	
	/**
	 * Get the SampleData objects with specified names
	 * @param sampleNames
	 * @return
	 */
	public SampleData[] getSampleData (String[] sampleNames){
		if (sampleNames == null )
			return new SampleData[0];

		ArrayList list = new ArrayList();

		// Names with no matching sample are dropped silently, so the result can be shorter than
		// the input.
		for (int i = 0; i < sampleNames.length; i++) {
			SampleData sd = getSampleData(sampleNames[i]);
			if (sd != null)
				list.add(sd);
		}
		
		if (list.size() > 0) {
		  return (SampleData[])list.toArray(new SampleData[0]);
		}

		return new SampleData[0];
	}
	
	/**
	 * Add a new sample	
	 * @param sample
	 * @throws BadDesignException
	 */
	public void addSample(SampleData sample) throws BadDesignException {
		if (this.getChrData() == null)
		    throw new BadDesignException("Design data not set");

		if (!isValidSampleData(sample))
		    throw new BadDesignException("Not a valid sample data.");

		SampleData[] newSamples = new SampleData[getNumOfSamples() + 1];
		
		for (int i = 0; i < getNumOfSamples(); i++) {
			newSamples[i] = this._sampleData[i];
		}
		
		// Design existence is checked first, but the sample's chromosome count is not compared
		// with the design.
		newSamples[getNumOfSamples()] = sample;
		
		this.setNumOfSamples(getNumOfSamples() + 1);
		this._sampleData = newSamples;
	}
	
	/**
	 * Add multiple samples
	 * @param samples
	 * @throws BadDesignException
	 */
	public void addSample(SampleData[] samples) throws BadDesignException {
		// Samples are added one by one; if one fails, the earlier ones remain added.
		for (int i = 0; i < samples.length; i++){
			addSample(samples[i]);			
		}
	}

	private boolean isValidSampleData(SampleData s){
		return true; // TODO - implement this.
	}

	
	/**
	 * @return
	 */
	public ChromosomeData[] getChrData() {
		return _chrData;
	}

	/**
	 * @param datas
	 */
	public void setChrData(ChromosomeData[] datas) {
		_chrData = datas;
	}

	/**
	 * @param i
	 */
	public void setNumOfChromosomes(int i) {
		_numOfChromosomes = i;
	}

	/**
	 * @param i
	 */
	public void setNumOfSamples(int i) {
		_numOfSamples = i;
	}

	/**
	 * Sets the data of a sample over a given chromosome.
	 * @param chromosome
	 * @param sample
	 * @param cghRatio
	 * @param errorEstimate
	 * @throws BadDesignException
	 */
	public void setDataShallow(int chromosome, int sample, float[] cghRatio,
			float[] errorEstimate) throws BadDesignException {
		try {
		_sampleData[sample].setData(chromosome, getChrData()[chromosome].getNumOfProbes(),
				cghRatio, errorEstimate);
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new BadDesignException ("Invalid chromosome/sample");
		}
	}
	/**
	 * Sets the data without an error estimate.
	 * @param chromosome
	 * @param sample
	 * @param cghRatio
	 * @throws BadDesignException
	 */
	public void setDataShallow(int chromosome, int sample, float[] cghRatio)
			throws BadDesignException {
		setDataShallow(chromosome, sample, cghRatio, null);
	}
	/** 
	 * Make _chrData point to the same object stored in ad. Created an array of
	 * ChromosomeData with size equal to the number of chromosomes.
	 * @throws BadDesignException 
	 */
	public void  setDesignShallow (ArrayData ad) throws BadDesignException {
		setNumOfChromosomes(ad.getNumOfChromosomes());
		setChrData(new ChromosomeData[getNumOfChromosomes()]);
		for (int i = 0; i < getNumOfChromosomes(); i++) {
			// Shares each ChromosomeData with ad, but the holding array is new, so replacing an
			// element here does not affect ad.
			getChrData()[i] = ad.getChrData()[i];
		}		
	}
	/**
	 * @param chromosome index assuming chromosome numbering starts with zero
	 * @param numOfProbes
	 * @param geneIDs
	 * @param genomePosition
	 * @param genomeStopPosition
	 * @throws BadDesignException 
	 */
	public void setProbes(int chromosome, int numOfProbes, String[] geneIDs,
			int[] genomePosition, int[] genomeStopPosition) throws BadDesignException {
		try {
			ChromosomeData cd = new ChromosomeData(numOfProbes);
			cd.setProbesShallow(geneIDs, genomePosition, genomeStopPosition);
			getChrData()[chromosome] = cd;
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw new BadDesignException ("bad chromosome number");
		}
	}
	/**
	 * Sets the number of chromosomes for the design.
	 * 
	 * @param numOfChromosomes
	 */
	public void setDesign(int numOfChromosomes) {
		setNumOfChromosomes(numOfChromosomes);
		setChrData(new ChromosomeData[getNumOfChromosomes()]);
	}
	/**
	 * The chromosome count is given explicitly rather than taken from the design, allowing samples
	 * to be created before the design is set.
	 */
	public void setSamples(int numOfChromosomes, String[ ] sampleID) {
		setNumOfSamples( sampleID.length );
		_sampleData = new SampleData[getNumOfSamples()];
		for (int i = 0; i < sampleID.length; i++) {
			_sampleData[i] = new SampleData(sampleID[i], numOfChromosomes);
		}
		
	}
	/** 
	 * Set begInd and endInd values from the interval's positions.
	 * @param i
	 * @throws BadDesignException 
	 */
	public void pos2Ind (Interval i) throws BadDesignException {
		if (i == null) throw new IllegalArgumentException ("Interval cannot be null");
		
		int chr = i.chr;
		if ((chr >= getNumOfChromosomes()) || (chr < 0))
		{
			throw new IllegalArgumentException("Illegal chromsome index");
		}
		int pos = _chrData[chr].translatePos2Ind(i.begPos);
		// if position inside interval this method returns correct index
		if (pos < 0) pos = -pos-1;	// if position outside interval get the index point before
		i.begInd = pos;
		pos = _chrData[chr].translatePos2Ind(i.endPos);
		// if position inside interval this method returns correct index
		if (pos < 0) pos = -pos-2;	// if position outside interval get the index point before
		if (pos >= getNumOfProbes(chr)) pos = getNumOfProbes(chr)-1;	// don't let index pass end of array
		i.endInd = pos;
	}
	// the chromosome is taken from the interval; ch is ignored
	public void pos2Ind (int ch, Interval i) throws BadDesignException {
		pos2Ind(i);
	}
}
