/*
 * Finds a state path for one log-ratio profile with an HMM. Each probe becomes its own sequence
 * holding the same one-value vector twice, with NaN or infinite ratios replaced by 0. The
 * no-argument assign refits the model with Baum-Welch, replaces the held model and returns the
 * most likely state sequence. The other overload runs k-means learning and returns the bin array
 * it was given.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.VectorVariable;

import java.util.ArrayList;
import java.util.List;

public class Assigner 
{
	private HMM hmm;
	private float logratio[]=null;

	
	public Assigner(float[] logratio, HMM hmm) {
		this.hmm=hmm;
		this.logratio=logratio;
	}

	public int[] assign(int initialState, int finalState, int[]bin)
	{
		List<List<VectorVariable>> sequences=getEmissonSequenceList();
		KmeansLearner learner = new KmeansLearner(hmm,sequences);
	
		hmm=learner.learnMG();
		int[] outStates=learner.states;
		return bin;
		
	}
	public int[] assign()
	{
		int i,iterations=1;
		
		List<List<VectorVariable>> sequences=getEmissonSequenceList();
		BaumWelchLearner learner = new BaumWelchLearner();
		HMM hmmTemp=learner.learn(hmm, sequences);
			

		// With iterations at 1 this loop makes no extra passes; raising it adds Baum-Welch
		// iterations on the fitted model.
		for(i=0;i<iterations-1;i++)
			hmmTemp=learner.iterate(hmmTemp, sequences);
		hmm=hmmTemp;
		return hmm.mostLikelyStateSequence(sequences);	
		
	}
	
	private List<VectorVariable> getEmissonSequence()
	{
		// Packs the whole profile into one multi-value vector, without the NaN and infinity
		// replacement done in getEmissonSequenceList.
		List<VectorVariable> sequences = new ArrayList<VectorVariable>();
		double[] lRatioAll=new double[logratio.length];
		int i;
		for (i=0;i<lRatioAll.length;i++)
			lRatioAll[i]=(double)logratio[i];
		sequences.add(new VectorVariable(lRatioAll));
		return sequences;
	}

private List<List<VectorVariable>> getEmissonSequenceList()
{
	List<List<VectorVariable>> sequencesAll = new ArrayList<List<VectorVariable>>();
	VectorVariable vTemp;
	double[] lRatioAll=new double[logratio.length];
	int i;
	for (i=0;i<lRatioAll.length;i++)
	{
		List<VectorVariable> sequences = new ArrayList<VectorVariable>();
		// Non-finite ratios become 0 so that learning and decoding only ever see finite values.
		if (Float.isNaN(logratio[i])||Float.isInfinite(logratio[i]))
			lRatioAll[i]=0.0;
		else
			lRatioAll[i]=(double)logratio[i];
		vTemp=new VectorVariable(new double[]{lRatioAll[i]});
		sequences.add(vTemp);
		sequences.add(vTemp);
		sequencesAll.add(sequences);
	}

	return sequencesAll;
}
}
