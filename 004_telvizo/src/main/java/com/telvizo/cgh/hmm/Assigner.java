/*
 * Fits a hidden Markov model to one array of log ratios and labels each point with a state. The
 * no-argument assign builds the sequences, trains with BaumWelchLearner, replaces the stored model
 * and decodes the most likely state for each point.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.VectorVariable;

import java.util.ArrayList;
import java.util.List;

public class Assigner {
    /**
     * The hidden Markov Model describing the data.
     */
    private HMM hmm;

    private float[] logratio = null;

    public Assigner(float[] logratio, HMM hmm) {
	this.hmm = hmm;
	this.logratio = logratio;
    }

    public int[] assign(int gCh, int loci_index, int[] MG_states) {
		int nM = 3;
		// The three-argument form trains with KmeansLearner.learnMG and stores the new model, but
		// hands back the MG_states array it was given.
		List<List<VectorVariable>> seq = getEmissonSequenceList();
		// Supervised learning with segmentation (Means Gaussian algorithm)
		KmeansLearner<VectorVariable> learner = new KmeansLearner<VectorVariable>((HMM<VectorVariable>) hmm, seq);
		hmm = learner.learnMG();
		int[] states = learner.states;
		return MG_states;
    }
    
    public int[] assign() {
	// Unsupervised learning without segmentation (Baum-Welch algorithm)
		int iterations = 1;
		List<List<VectorVariable>> seq = getEmissonSequenceList();
		HMM<VectorVariable> initHmm = hmm;
		BaumWelchLearner learner = new BaumWelchLearner();
		initHmm = learner.learn(hmm, seq);
		// With iterations at 1 this loop never runs, so the number of passes is set by
		// BaumWelchLearner.learn.
		for (int i = 0; i < iterations - 1; i++) {
			initHmm = learner.iterate(initHmm, seq);
		}
		hmm = initHmm;
		int[] states = hmm.mostLikelyStateSequence(seq);
		return states;
    }

    private List<VectorVariable> getEmissonSequence() {
	List<VectorVariable> emissonSequence = new ArrayList<VectorVariable>();
	double[] data = new double[logratio.length];
	for (int i = 0; i < data.length; i++) {
	    data[i] = logratio[i];
	}
	VectorVariable vect = new VectorVariable(data);
	emissonSequence.add(vect);
	return emissonSequence;
    }

    private List<List<VectorVariable>> getEmissonSequenceList() {
	List<List<VectorVariable>> emissonSeqLst = new ArrayList<List<VectorVariable>>();
	double[] data = new double[logratio.length];

	for (int i = 0; i < data.length; i++) {
	    List<VectorVariable> emissonSequence = new ArrayList<VectorVariable>();

	    // NaN and infinite ratios become 0.0 so the learner never sees a non-finite value.
	    if (Float.isNaN(logratio[i]) || Float.isInfinite(logratio[i])) {
		data[i] = 0.0;
	    } else {
		data[i] = logratio[i];
	    }
	    VectorVariable vect = new VectorVariable(new double[] { data[i] });
	    emissonSequence.add(vect);
	    // Each point becomes its own sequence holding the same vector twice. For example, logratio
	    // {0.3, NaN} gives [[0.3, 0.3], [0.0, 0.0]], so estimateXi has one transition row to work
	    // with.
	    emissonSequence.add(vect);
	    emissonSeqLst.add(emissonSequence);
	}
	return emissonSeqLst;
    }

}
