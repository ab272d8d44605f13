/*
 * Builds emission data for an HMM from training intervals. newInstance sorts each interval by its
 * mean into three amplification and three deletion levels around a neutral band taken from the
 * sample's log ratios, and keeps the means for each level. It also builds a smoothed histogram of
 * interval scores over the bins defined in Trainer, once over all amplifications and once over all
 * deletions. The instance holds these arrays by reference, and getEmissions packs six of them in a
 * fixed order.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.math.MathUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class AberrationsEmissions
{
	private float[] amplifications;
	private float[] deletions;
	private float[] transA1s;
	private float[] transA2s;
	private float[] transB1s;
	private float[] transB2s;	
	private Hashtable<AberrantInterval, Integer> fastMap1;
	private Hashtable<AberrantInterval, Integer> fastMap2;
	private float[][] totalAmpEmissions;
	private float[][] totalDelEmissions;
	private float[] ampOutput;
	private float[] delOutput;
	
	public AberrationsEmissions(float[] amplifications, float[] deletions, float[] transA1s, float[] transA2s,
								float[] transB1s, float[] transB2s, Hashtable<AberrantInterval, Integer> fastMap1,
								Hashtable<AberrantInterval, Integer> fastMap2, float[] ampOutput, float[] delOutput) {
		super();
		this.amplifications = amplifications;
		this.deletions = deletions;
		this.transA1s = transA1s;
		this.transA2s = transA2s;
		this.transB1s = transB1s;
		this.transB2s = transB2s;
		this.totalAmpEmissions=new float[3][];
		this.totalDelEmissions=new float[3][];
		this.totalAmpEmissions[0]=amplifications;
		this.totalAmpEmissions[2]=this.ampOutput;
		this.totalDelEmissions[0]=deletions;
		this.totalDelEmissions[2]=this.delOutput;
		this.fastMap1=fastMap1;
		this.fastMap2=fastMap2;
		this.ampOutput=ampOutput;
		this.delOutput=delOutput;
		
	}

	public static AberrationsEmissions newInstance(AberrantInterval trainData[], ArrayList<Integer> amBinSizes, float [] sampleLogRatio)
	{
		int i;
		ArrayList<AberrantInterval> amplifications1=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> deletions1=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> amplifications2=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> amplifications3=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> deletions2=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> deletions3=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> amplifications=new ArrayList<AberrantInterval>();
		ArrayList<AberrantInterval> deletions=new ArrayList<AberrantInterval>();
		Hashtable<AberrantInterval,Integer> fastMap1=new Hashtable<AberrantInterval,Integer>();
		Hashtable<AberrantInterval,Integer> fastMap2=new Hashtable<AberrantInterval,Integer>();
		AberrantInterval[][] amplifications_train=new AberrantInterval[3][];//should be three because of the bins;
		AberrantInterval[][] deletions_train=new AberrantInterval[3][];
		ArrayList<Float> ampOutput=new ArrayList<Float>();
		ArrayList<Float> delOutput=new ArrayList<Float>();
		int bin;
		// The neutral band half-width used by findState is one plus MathUtils.nonzeroMin over the
		// sample log ratios, called with 0.01.
		float minPos = 1.0f + MathUtils.nonzeroMin(sampleLogRatio, 0.01f);
		
		for (i=0;i<trainData.length;i++)
		{
			// An interval whose state is 0 matches no case, so it is left out of every list.
			switch (AberrationsEmissions.findState(trainData[i].mean, minPos)) {
			case -1:
				deletions1.add(trainData[i]);
				deletions.add(trainData[i]);
			    break;
			case -2:
				deletions2.add(trainData[i]);
				deletions.add(trainData[i]);
			    break;
			case -3:
				deletions3.add(trainData[i]);
				deletions.add(trainData[i]);
			    break;
			case 1:
				amplifications1.add(trainData[i]);
				amplifications.add(trainData[i]);
			    break;
			case 2:
				amplifications2.add(trainData[i]);
				amplifications.add(trainData[i]);
			    break;
			case 3:
				amplifications3.add(trainData[i]);
				amplifications.add(trainData[i]);
			    break;
    
			}
		}
		// Only slot 0 of each three-slot array is filled, and it holds every amplification or
		// every deletion whatever its level.
		amplifications_train[0]=new AberrantInterval[amplifications.size()];
		deletions_train[0]=new AberrantInterval[deletions.size()];
		amplifications_train[0]=amplifications.toArray(amplifications_train[0]);
		deletions_train[0]=deletions.toArray(deletions_train[0]);
		//get the fast maps,used for fast calculation of emissions
		fastMap1.clear();
		fastMap2.clear();
		
		int k=0;
		// The first pass, with k at 0, fills ampOutput, and the second pass fills delOutput.
		for (AberrantInterval [][]ambins_train : new AberrantInterval[][][] { amplifications_train, deletions_train })
		{
			double sum = 0;
			Hashtable<Integer,Double> hashtableAll = new Hashtable<Integer,Double>();
			for (int j=0;j<ambins_train[0].length;j++)
			{
				// An interval's bin is the first i with score at or below Trainer.binStarts0 at i,
				// and fastMap1 caches it across both passes. If the score is above every start,
				// bin stays 1 and nothing is cached; for example, with starts {0.2, 0.5, 0.9}, a
				// score of 0.4 gives bin 1 and so does a score of 1.0.
				if (!fastMap1.containsKey(ambins_train[0][j]))
				{	
					bin=1;
					for (i=0;i<Trainer.numberOfBins.get(0);i++)	
						if (ambins_train[0][j].score<=Trainer.binStarts0.get(i))
						{			
							fastMap1.put(ambins_train[0][j],i);
							bin=i;
							break;
						}			
				}
				else
					bin=fastMap1.get(ambins_train[0][j]);
				// Counts intervals for each bin, while sum counts all intervals in this pass.
				if (!hashtableAll.containsKey(bin))
					hashtableAll.put(bin, 1.0);
				else if (hashtableAll.containsKey(bin))
					hashtableAll.put(bin, hashtableAll.get(bin)+1);
				sum++;		
			}
			
			// pseudocount of 0.5 for every bin
			for (int j=0;j<Trainer.numberOfBins.get(0)* Trainer.numberOfBins.get(1);j++)
			{		
				if (hashtableAll.containsKey(j))
					hashtableAll.put(j, hashtableAll.get(j)+0.5);
				else 
					{hashtableAll.put(j, 0.5);	}
				sum=sum+0.5;
			}
			// Each slot is divided by the total, so the slots sum to 1. For example, with 4 slots
			// and 6 intervals all in bin 0, sum is 6 + 4 × 0.5 = 8, bin 0 gives 6.5/8 = 0.8125 and
			// each other slot gives 0.0625.
			for (int j=0;j<Trainer.numberOfBins.get(0)* Trainer.numberOfBins.get(1);j++)
				if (k==0)
					ampOutput.add(new Float(hashtableAll.get(j)/sum));
				else 
					delOutput.add(new Float(hashtableAll.get(j)/sum));
			k++;
			
		}
		float[] ampOut=new float[ampOutput.size()];
		float[] delOut=new float[delOutput.size()];
		for (int j=0;j<ampOut.length;j++)
			ampOut[j]=ampOutput.get(j).floatValue();
		for (int j=0;j<delOut.length;j++)
			delOut[j]=delOutput.get(j).floatValue();
		// The constructor stores level-1 amplification and deletion means as amplifications and
		// deletions, level-2 and level-3 amplification means as transA1s and transA2s, and level-2
		// and level-3 deletion means as transB1s and transB2s.
		return new AberrationsEmissions(getScores(amplifications1),getScores(deletions1), getScores(amplifications2), getScores(amplifications3),
				getScores(deletions2), getScores(deletions3),fastMap1, fastMap2, ampOut, delOut);
		
	}
	
	/**
	 * A mean within minPos of zero is neutral. Otherwise the ratio (|mean| + 1) / minPos picks the
	 * level, signed by the mean; for example, with minPos 1.01, a mean of 1.02 gives 2.0 and level
	 * 1, 1.5 gives about 2.48 and level 2, and 2.5 gives about 3.47 and level 3.
	 */
	private static int findState(float mean, float minPos) {
		if (Math.abs(mean) <= minPos) { // neutral
			return 0;
		} else if (mean > 0.0f) {
			float noverL = (mean + 1.0f) / minPos;
			if (noverL > 2.0f && noverL < 3.0f) {
				return 2; // L2
			} else if (noverL >= 3.0f) {
				return 3; // L3
			} else {
				return 1; // L1
			}
		} else {
			float noverL = (Math.abs(mean) + 1.0f) / minPos;
			if (noverL > 2.0f && noverL < 3.0f) {
				return -2;
			} else if (noverL > 3.0f) {
				return -3;
			} else {
				return -1;
			}
		}
	}
	
	 /**
	  * Collects each interval's mean, not its score, in list order; an empty list gives an empty
	  * array.
	  */
	 private static float[] getScores(ArrayList<AberrantInterval> intervals) {
			float [] scores = new float[intervals.size()];
			for (int i = 0; i < intervals.size(); i++) {
				scores[i] = intervals.get(i).mean;
			}
			return scores;
		}
	
	public float[] getAmplifications() {
		return amplifications;
	}

	public float[] getDeletions() {
		return deletions;
	}

	public float[] getTransA1s() {
		return transA1s;
	}

	public float[] getTransA2s() {
		return transA2s;
	}

	public float[] getTransB1s() {
		return transB1s;
	}

	public float[] getTransB2s() {
		return transB2s;
	}
	
	public float[] getAmpOutput() {
		return ampOutput;
	}

	/**
	 * The order is level-2 and level-3 amplification means, level-1 amplification means, level-2
	 * and level-3 deletion means, and the deletion histogram.
	 */
	public float[][] getEmissions()
	{
		float[][] emissions=new float[6][];
		emissions[0]=transA1s;
		emissions[1]=transA2s;
		emissions[2]=amplifications;
		emissions[3]=transB1s;
		emissions[4]=transB2s;
		emissions[5]=delOutput;
		return emissions;
	}
	
}
