/*
 * Prepares a hidden Markov model for the aberrant intervals of one chromosome. train sorts the
 * normal values into quantile boundaries in the shared static binStarts0 and fetches that
 * chromosome's intervals from a BreakpointAnalyzer. When there are intervals, it calls init to set
 * prior probabilities (first_line) and a transition matrix (mat) for num_of_states states. For 3,
 * 5 and 7 states the priors come from CalculateFirstLine, which maps each interval to a state,
 * counts its non-NaN probes per state and writes that state over the interval's probe range in
 * predicted_state. makeHMM turns first_line and mat into an HMM, so it needs a prior train call
 * that reached init; setStateCount changes the default of 5 states and must come before train.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.math.MathUtils;
import com.telvizo.math.entities.MultiGaussBuilder;
import com.telvizo.math.entities.MultiGaussian;
import com.telvizo.math.entities.VectorVariable;

import java.util.ArrayList;
import java.util.Collections;

public class Trainer {
		/**
		 * State count read by init, CalculateFirstLine and makeHMM; init builds tables for 2, 3,
		 * 4, 5 and 7 states and throws IllegalStateException for any other count.
		 */
		private int num_of_states = 5;
		/**
		 * Off-diagonal probability p; each diagonal entry is 1 minus the rest of its row, so p
		 * must stay at or below 0.25 for 7 states and 0.5 for 3 states to keep every entry
		 * non-negative.
		 */
		private double transition_prob = 0.05;
		/**
		 * Shared by all instances, and every constructor call appends to it; makeBins reads only
		 * element 0 as the bin count.
		 */
		public static ArrayList<Integer> numberOfBins = new ArrayList<Integer>();
		/**
		 * Receives bin boundaries from makeBins; it is static and never cleared here, so each
		 * makeBins call appends a further set.
		 */
		static ArrayList<Double> binStarts0 = new ArrayList<Double>();
		static ArrayList<Double> binStarts1 = new ArrayList<Double>();
		private float[] normal = null;
		private float[] aberrant = null;
		/**
		 * Only its length is read, as the probe count in CalculateFirstLine.
		 */
		private float[] lr = null;
		private String transition_type = "two_way";
		/**
		 * Initial state probabilities, one per state, filled by init and read by makeHMM.
		 */
		private double[] first_line;
		/**
		 * Transition matrix with one row per current state, every row summing to 1; filled by init
		 * and passed to HMM.setAij.
		 */
		private double [][] mat;
		private float [] scores;
		/**
		 * Scores of the current chromosome's intervals, set in init before the 5-state branch of
		 * CalculateFirstLine reads them.
		 */
		private float[] scoresChr;
		/**
		 * Constructor with parameters.
		 * @param normal the values the bins are built from
		 * @param aberrant the aberrant values
		 * @param lr the log ratios; their count is used as the number of probes
		 * @param transition_probability the transition probability for the HMM
		 */
		public Trainer(float[] normal, float[] aberrant, float[] lr, double transition_probability) {
			this.normal = normal;
			this.aberrant = aberrant;
			this.lr = lr;
			this.transition_prob = transition_probability;

			// makeBins uses numberOfBins.get(0), so the 100 added by the first constructor call
			// sets the bin count for every later instance.
			numberOfBins.add(100);
			numberOfBins.add(5);
		}

		
		/** Sets up the model for the intervals of the given chromosome and
		 * returns predicted_state, in which the probes of each interval may be marked with their state. */
		public int[] train(BreakpointAnalyzer ba, int seg_method, int i, float lr_values[], int predicted_state[]) {
			// Runs before the empty check, so boundaries are appended to binStarts0 even when the
			// chromosome has no intervals.
			makeBins(normal);
			
			AberrantInterval[] abn_ints = ba.getIntervals(seg_method,i);
			
			// Scores from every chromosome for this segmentation method.
			scores = getScores(ba.getAllIntervals(seg_method));

			if(abn_ints == null || abn_ints.length == 0) {
				// With no intervals, predicted_state is returned untouched and init is skipped, so
				// first_line and mat keep whatever an earlier call left.
				return predicted_state;
			}
			
			// Fills first_line and mat, and for 3, 5 or 7 states overwrites predicted_state inside
			// each interval.
			init(seg_method, i, abn_ints, lr_values, predicted_state);
			
			AberrationsEmissions aberration = analyzeAberrations(ba,seg_method,i,lr_values);
			
			float[][] emissions = aberration.getEmissions();
			
			float[][][] new_emissions = new float[emissions.length][][];
			
			for(int e = 0; e < emissions.length; e++) {
				new_emissions[e]= new float[][] {emissions[e]};
			}
		
			return predicted_state;
		}
		
		/**
		 * Copies each interval's score in order, so index k matches allIntervals[k].
		 */
		private float[] getScores(AberrantInterval[] allIntervals) {
			float[] scoresVect=new float[allIntervals.length];
			for(int k=0;k<scoresVect.length;k++ ){
				scoresVect[k]=allIntervals[k].score;
			}
			return scoresVect;
		}

		/**
		 * Keeps, in input order, only the scores of intervals whose chr equals the given
		 * chromosome; returns an empty array when none match.
		 */
		private float[] getScores(AberrantInterval[] allIntervals, int chr) {
			ArrayList<Float> scoresVect=new ArrayList<Float>();
			for(int k=0;k<allIntervals.length;k++ ){
				if(allIntervals[k].chr==chr)
					scoresVect.add(allIntervals[k].score);
			}
			float[] scoresChr=new float[scoresVect.size()];
			for(int k=0;k<scoresVect.size();k++ ){
					scoresChr[k]=scoresVect.get(k);
			}
			return scoresChr;
		}

		/**
		 * Builds emissions from the chromosome's intervals through
		 * AberrationsEmissions.newInstance with an empty index list; on any exception it prints
		 * the stack trace and returns null.
		 */
		private AberrationsEmissions analyzeAberrations(
				BreakpointAnalyzer ba,
				int seg_method, int i, float[] lr_values) {
			
			AberrantInterval intervals[] = ba.getIntervals(seg_method, i);
			ArrayList<Integer> intervals_list = new ArrayList<Integer>();
			
			AberrationsEmissions aberrations = null;
			
			try {
				aberrations = AberrationsEmissions.newInstance(intervals, intervals_list, lr_values);
			} catch (Exception e) {	
				e.printStackTrace();
			}
			
			return aberrations;
		}
		
		/**
		 * Uses the same transition matrices as the five-argument init, but with fixed priors
		 * instead of counted ones, and it leaves predicted_state and scoresChr alone.
		 */
		private void init() {
			first_line = null;
			mat = null;
			
			double P_e = 0;
			
			switch (num_of_states) {
			case 2:
				P_e = 1.0 - transition_prob;
				first_line = new double[] { 0.5, 0.5 };
				double[][] second_mat = { { P_e, transition_prob }, { transition_prob, P_e } };
				mat = second_mat;
				break;

			case 3:
				P_e = 1.0 - 2*transition_prob;
				first_line = new double[] { 0.334, 0.333, 0.333 };
				double[][] third_mat ={ { P_e, transition_prob, transition_prob },
						{ transition_prob, P_e, transition_prob },
						{ transition_prob, transition_prob, P_e} };
				mat = third_mat;
				break;

			case 4:
				if(this.transition_type.equals("two_way")) {

					P_e = 1.0 - transition_prob;
					first_line = new double[] { 0.5, 0.5, 0.0, 0.0};
					double [][] sixth_mat = {{ P_e, 0.0, transition_prob, 0.0 },
											 { 0.0, P_e, 0.0, transition_prob },
											 { 0.0, 1.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0}};
					mat = sixth_mat;
	
				}
				
				break;
			case 5:
				if(this.transition_type.equals("two_way")) {
					P_e = 1.0 - transition_prob;
					
					first_line = new double[] { 0.334, 0.333, 0.333, 0.0, 0.0 };
					double [][] fourth_mat = {{ P_e, 0.0, 0.0, transition_prob, 0.0 },
											 { 0.0, P_e, 0.0, 0.0, transition_prob },
											 { 0.0, 0.0, P_e, 0.0, transition_prob },
											 { 0.0, 0.5, 0.5, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0 }};
					mat = fourth_mat;
				}
				break;
			case 7:
				if(this.transition_type.equals("two_way")) {

					P_e = 1.0 - 4*transition_prob;
					
					first_line = new double[] { 0.9, 0.0125, 0.0125, 0.025, 0.0125 , 0.0125, 0.025};			
					
					// row 0 is the normal state
					double [][] fifth_mat ={{ P_e, transition_prob, 0.0, transition_prob, transition_prob, 0.0, transition_prob},
											 { 0.0, 0.0, 0.0, 1.0,  0.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, transition_prob, P_e + 2*transition_prob, 0.0, 0.0, 0.0 },
											 { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, transition_prob, P_e + 2*transition_prob}};
											
					mat = fifth_mat;

				}
				break;
			case 9:
				if(this.transition_type.equals("two_way")) {

					P_e = 1.0 - 6*transition_prob;

					first_line = new double[] { 0.9, 0.0125, 0.0125, 0.0125, 0.0125 , 0.0125, 0.0125, 0.0125, 0.0125};
					
					// row 0 is the normal state
					double [][] sixth_mat ={{ P_e, transition_prob, 0.0, transition_prob, transition_prob, 0.0, transition_prob, transition_prob, transition_prob},
											 { 0.0, 0.0, 0.0, 1.0,  0.0, 0.0, 0.0,0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, transition_prob, P_e + 3*transition_prob, 0.0, 0.0, 0.0, transition_prob, 0.0 },
											 { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, transition_prob, P_e + 3*transition_prob, 0.0, transition_prob},
											 { transition_prob, 0.0, 0.0, transition_prob, 0.0, 0.0, 0.0, P_e + 4*transition_prob, 0.0},
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, 0.0, transition_prob, 0.0, P_e + 4*transition_prob}};
											
					mat = sixth_mat;

				}
				// no break: falls through to the default case
			default:
				throw new IllegalStateException("transition probability table for number_of_states="+num_of_states+" not set up yet!\n");
			}
		}

		/**
		 * Resets first_line and mat, then builds them for num_of_states; in each case P_e is 1
		 * minus the other entries of its row, so every row sums to 1.
		 */
		private void init(int seg_method, int chr, AberrantInterval[] intervals, float[] lr_values, int[] predicted_state) {
			first_line = null;
			mat = null;
			// Must run before CalculateFirstLine, whose 5-state branch reads scoresChr.
			scoresChr=getScores(intervals, chr);
			double P_e = 0;
			
			switch (num_of_states) {
			case 2:
				P_e = 1.0 - transition_prob;
				first_line = new double[] { 0.5, 0.5 };
				double[][] second_mat = { { P_e, transition_prob }, { transition_prob, P_e } };
				mat = second_mat;
				break;

			case 3:
				// With p = 0.05, P_e = 0.9, so each state keeps itself with 0.9 and moves to
				// either other state with 0.05.
				P_e = 1.0 - 2*transition_prob;
				first_line = CalculateFirstLine(seg_method, chr, intervals, lr_values, predicted_state);
				double[][] third_mat ={ { P_e, transition_prob, transition_prob },
						{ transition_prob, P_e, transition_prob },
						{ transition_prob, transition_prob, P_e} };
				mat = third_mat;
				break;

			case 4:
				// transition_type is always "two_way" in this class, so the tables are filled; any
				// other value would leave first_line and mat null.
				if(this.transition_type.equals("two_way")) {

					P_e = 1.0 - transition_prob;
					first_line = new double[] { 0.5, 0.5, 0.0, 0.0};
					// States 0 and 1 persist with 1-p; leaving 0 goes through state 2, which
					// always moves to 1, and leaving 1 goes through state 3, which always returns
					// to 0.
					double [][] sixth_mat = {{ P_e, 0.0, transition_prob, 0.0 },
											 { 0.0, P_e, 0.0, transition_prob },
											 { 0.0, 1.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0}};
					mat = sixth_mat;
	
				}
				break;

			case 5:
				if(this.transition_type.equals("two_way")) {
					P_e = 1.0 - transition_prob;
					
					first_line = CalculateFirstLine(seg_method, chr, intervals, lr_values, predicted_state);
					
					// States 0, 1 and 2 persist with 1-p; state 0 exits to 3, which enters 1 or 2
					// with 0.5 each, while 1 and 2 exit to 4, which always returns to 0.
					double [][] fourth_mat = {{ P_e, 0.0, 0.0, transition_prob, 0.0 },
											 { 0.0, P_e, 0.0, 0.0, transition_prob },
											 { 0.0, 0.0, P_e, 0.0, transition_prob },
											 { 0.0, 0.5, 0.5, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0 }};
					mat = fourth_mat;
				}
				break;
			case 7:
				if(this.transition_type.equals("two_way")) {

					// Row 0 keeps 1-4p and sends p to each of states 1, 3, 4 and 6; with p = 0.05
					// it stays with 0.8, while rows 3 and 6 stay with 1-2p = 0.9.
					P_e = 1.0 - 4*transition_prob;
					
					first_line = CalculateFirstLine(seg_method, chr, intervals, lr_values, predicted_state);
					
					// row 0 is the normal state
					double [][] fifth_mat ={{ P_e, transition_prob, 0.0, transition_prob, transition_prob, 0.0, transition_prob},
											 { 0.0, 0.0, 0.0, 1.0,  0.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, transition_prob, P_e + 2*transition_prob, 0.0, 0.0, 0.0 },
											 { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, transition_prob, P_e + 2*transition_prob}};
											
					mat = fifth_mat;

				}
				break;
			case 9:
				if(this.transition_type.equals("two_way")) {

					P_e = 1.0 - 6*transition_prob;

					first_line = new double[] { 0.9, 0.0125, 0.0125, 0.0125, 0.0125 , 0.0125, 0.0125, 0.0125, 0.0125};
					
					// row 0 is the normal state
					double [][] sixth_mat ={{ P_e, transition_prob, 0.0, transition_prob, transition_prob, 0.0, transition_prob, transition_prob, transition_prob},
											 { 0.0, 0.0, 0.0, 1.0,  0.0, 0.0, 0.0,0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, transition_prob, P_e + 3*transition_prob, 0.0, 0.0, 0.0, transition_prob, 0.0 },
											 { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0 },
											 { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, transition_prob, P_e + 3*transition_prob, 0.0, transition_prob},
											 { transition_prob, 0.0, 0.0, transition_prob, 0.0, 0.0, 0.0, P_e + 4*transition_prob, 0.0},
											 { transition_prob, 0.0, 0.0, 0.0, 0.0, 0.0, transition_prob, 0.0, P_e + 4*transition_prob}};
											
					mat = sixth_mat;

				}
				// no break: falls through to the default case
			default:
				throw new IllegalStateException("transition probability table for number_of_states="+num_of_states+" not set up yet!\n");
			}
					
		}

		
		/**
		 * Needs first_line and mat from an earlier init; priors are read for num_of_states
		 * entries, the length init gives first_line.
		 */
		public HMM<VectorVariable> makeHMM(int features) {
		
			HMM<VectorVariable> model = new HMM<VectorVariable>(this.num_of_states, new MultiGaussBuilder(features));		
		
			// A one-dimensional zero mean with zero covariance, used for the only distribution set
			// here.
			double[] mean = {0};
			double[][] cov = {{0}};
		
			for (int i = 0; i < num_of_states; ++i) {		
				model.setPrior(i, this.first_line[i]);
			}
		
			model.setAij(this.mat);
		
			// continuous: state 0 gets a Gaussian only when there is a single feature
			int i = 0;
			int k = 0;
			if (i == (features - 1)) {
				model.setDist(k, new MultiGaussian(mean, cov));
			}
			if (++i == features) {
				++k;
			}
			
			return model;
		}

		/**
		 * Sorts the values and cuts them into runs of roughly equal size, appending the largest
		 * value of each run to binStarts0 as a boundary.
		 */
		private void makeBins(float[] copy_lr){
			ArrayList<Double> data=new ArrayList<Double>();
			for(double d:copy_lr){
				data.add(d);
			}
			Collections.sort(data);
			ArrayList<Double> t=new ArrayList<Double>();
			ArrayList<Double> q=new ArrayList<Double>();
			// t aliases data, so removals consume the sorted list itself.
			t=data;
			ArrayList<Double> X=Trainer.binStarts0;
			// Runs numberOfBins.get(0)-1 times, which is 99 with 100 bins; each pass sizes its run
			// from what remains divided by the bins left.
			for(int y=0;y<Trainer.numberOfBins.get(0)-1;y++){
				try {
					q=new ArrayList<Double>();
					// The bound is recomputed after every removal as t shrinks; with 1000 values
					// the first pass stops after 8 removals, when 992/100-1 equals 8.
					for(int g=0;g<t.size()/(Trainer.numberOfBins.get(0)-y)-1;g++){
						q.add(t.remove(0));
					}
					// When fewer values remain than bins, the bound is 0 or negative, and no
					// boundary is added for that pass.
					if(q.size()==0){
						continue;
					}
					// Pulls every value equal to the run's last one into the run, so equal values
					// never straddle a boundary.
					while(!t.isEmpty()&&q.get(q.size()-1).equals(t.get(0))){
						q.add(t.remove(0));
					}
					X.add(q.get(q.size()-1));
				} catch (Exception e) {
					System.out.println("y= "+y+"Max t ="+t.size()/(Trainer.numberOfBins.get(0)-y));
					e.printStackTrace();
				}
			}

			q=new ArrayList<Double>();
			q=t;
			// The leftover values form the last bin, and their largest value closes the list;
			// nothing is added if ties consumed everything.
			if(q!=null&&q.size()>0){
				X.add(q.get(q.size()-1));
			}
		}	
		
		// counts the probes of each state and marks every probe of an interval with the interval's state
		private double[] CalculateFirstLine(int seg_method, int chr,
				AberrantInterval[] intervals, float[] lr_values,
				int[] predicted_state) {
			
			double[] d = new double[this.num_of_states];
			int[] counter = new int[this.num_of_states];
			// The denominator of every prior is the length of the lr array given to the
			// constructor.
			int probes = lr.length;
			float absoluteMinLr=0;
			float absoluteMinScChr=0;
			switch (num_of_states) {
			
			// Intervals with nonzero dir count toward counter[1], the rest toward counter[0]; d
			// holds the two shares of probes.
			case 2:
				for (AberrantInterval I : intervals)
				{
					int state=0;
					if (I.dir != 0){
						counter[1] += I.numOfNonNaNProbes;
						state=0;
					}
					else{
						counter[0] +=I.numOfNonNaNProbes;
						state=0;

					}
					// Marks indices from begInd up to but not including endInd, which must lie
					// within predicted_state.
					for(int i=I.begInd; i<I.endInd;i++)
						predicted_state[i]=state;
				}
				d[0] = (double)counter[0]/(double)probes;
				d[1] = (double)counter[1]/(double)probes;
			break;
			case 3:
				// dir -1 maps to state 2 and dir 1 to state 1; 0 and any other dir count as state
				// 0.
				for (AberrantInterval I : intervals)
				{
					int state=0;
					switch (I.dir) {
					case -1:
						state=2;
						counter[state] += I.numOfNonNaNProbes;
						break;
					case 0:
						state=0;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					case 1:
						state=1;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					default:	
						state=0;
						counter[state] +=I.numOfNonNaNProbes;
						break;
					}
					for(int i=I.begInd; i<I.endInd;i++)
						predicted_state[i]=state;
				}
				d[1] = (double)counter[1]/(double)probes;
				d[2] = (double)counter[2]/(double)probes;
				// d[0] takes the remainder, so the priors sum to 1; with 1000 probes, 100 in state
				// 1 and 50 in state 2, d is {0.85, 0.1, 0.05}.
				d[0] = 1.0 - d[1] - d[2];
			break;
			case 5:
				 // Thresholds for findState, taken from MathUtils.nonzeroMin over the chromosome's
				 // log ratios and interval scores, with 0.01f passed to each call.
				 absoluteMinLr = MathUtils.nonzeroMin(lr_values,0.01f);
				 absoluteMinScChr = MathUtils.nonzeroMin(scoresChr,0.01f);
				for (AberrantInterval I : intervals) {
			    	int state=0;
					// Adds one per interval, so with lr.length 1000 and 3 intervals every share is
					// divided by 1003.
					probes++;
					// Levels -3 and -2 both map to state 4, -1 to 2, 1 to 1, and 2 and 3 both to
					// state 3; 0 and unexpected levels go to state 0.
					switch (findState(I.mean, I.score,absoluteMinLr, absoluteMinScChr,I.dir)) {
					case -3:
						state=4;
						counter[state] += I.numOfNonNaNProbes;
						break;
					case -2:
						state=4;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					case -1:
						state=2;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					case 0:
						state=0;
						counter[state] +=I.numOfNonNaNProbes;
 						break;
					case 1:
						state=1;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					
					case 2:
						state=3;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					case 3:
						state=3;
						counter[state] +=I.numOfNonNaNProbes;
					    break;
    					default:	
						state=0;
						counter[state] +=I.numOfNonNaNProbes;
    					break;
					}
					for(int i=I.begInd; i<I.endInd;i++)
						predicted_state[i]=state;
				}
				d[1] = (double)counter[1]/(double)probes;
				d[2] = (double)counter[2]/(double)probes;
				d[3] = (double)counter[3]/(double)probes;
				d[4] = (double)counter[4]/(double)probes;
				d[0] = 1.0 - d[1] - d[2] - d[3] - d[4];
			break;
			case 7:
				absoluteMinLr = MathUtils.nonzeroMin(lr_values,0.01f);
				// With a zero minimum, findState's ratio is simply the score plus 1 for positive
				// dir.
				absoluteMinScChr=0;
				for (AberrantInterval I : intervals) {
				   int state=0;
				   // Here each level gets its own state: -3 to 6, -2 to 4, -1 to 2, 0 to 0, 1 to
				   // 1, 2 to 3 and 3 to 5.
				   switch (findState(I.mean, I.score,absoluteMinLr, absoluteMinScChr,I.dir)) {
				case -3:
					state=6;
					counter[state] += I.numOfNonNaNProbes;					
					break;
				case -2:
					state=4;
					counter[state] +=I.numOfNonNaNProbes;
    				break;
				case -1:
					state=2;
					counter[state] +=I.numOfNonNaNProbes;
    				break;
				case 0:
					state=0;
					counter[state] +=I.numOfNonNaNProbes;
 					break;
				case 1:
					state=1;
					counter[state] +=I.numOfNonNaNProbes;
    				break;
				
				case 2:
					state=3;
					counter[state] +=I.numOfNonNaNProbes;
    				break;
				case 3:
					state=5;
					counter[state] +=I.numOfNonNaNProbes;
					
				    break;
				default:	
					state=0;
					counter[state] +=I.numOfNonNaNProbes;
    				break;
				}
					
					for(int i=I.begInd; i<I.endInd;i++)
						predicted_state[i]=state;
			}
			
				// Unlike the 5-state case, probes stays at lr.length here.
				d[1] = (double)counter[1]/(double)probes;
				d[2] = (double)counter[2]/(double)probes;
				d[3] = (double)counter[3]/(double)probes;
				d[4] = (double)counter[4]/(double)probes;
				d[5] = (double)counter[5]/(double)probes;
				d[6] = (double)counter[6]/(double)probes;
				d[0] = 1.0 - d[1] - d[2] - d[3] - d[4] - d[5] - d[6];
			break;
			
			default:	
				// Other counts return an all-zero array; init calls this method only for 3, 5 and
				// 7 states.
				break;
			}
			
			
			return d;
		}
		
	
	/**
	 * Classifies a log ratio against a single score: within plus or minus score gives 0, otherwise
	 * relRatio = (|lr|+1)/(1+score) picks the level; for example lr = 2 and score = 0.2 give 2.5
	 * and level 2.
	 */
	private static int findState(float lr,float score)
		{
			if(Math.abs(lr)<=score)return 0; 
			if(lr>0)
			{
				float relRatio=(lr+1)/(1+score);
				if((relRatio>2)&&(relRatio<3))return 2;
				if(relRatio>=3)return 3;
				return 1;
			}
			float relRatio=(Math.abs(lr)+1)/(1+score);
			if((relRatio>2)&&(relRatio<3))return -2;
			if(relRatio>3)return -3;
			return -1;
		}
	
	/**
	 * Returns 0 when the log ratio is within absoluteMinLr or dir is 0; otherwise dir sets the
	 * sign and relRatio sets the size; for example dir 1, score 2.5 and absoluteMinScChr 0.5 give
	 * 3.5/1.5, about 2.33, and level 2.
	 */
	private static int findState(float lr,float score,float absoluteMinLr, float absoluteMinScChr, int dir)
	{
		if((Math.abs(lr)<=absoluteMinLr)||(dir==0))return 0; 
		if(dir>0)
		{
			// Positive dir uses the raw score, so a ratio of 2 or less, negative scores included,
			// gives level 1.
			float relRatio=(score+1)/(1+absoluteMinScChr);
		
			if((relRatio>2)&&(relRatio<3))return 2;
			if(relRatio>=3)return 3;
			return 1;
		}
		float relRatio=(Math.abs(score)+1)/(1+absoluteMinScChr);
		if((relRatio>2)&&(relRatio<3))return -2;
		if(relRatio>3)return -3;
		return -1;
	}

	/**
	 * Must be called before train so that init and CalculateFirstLine use the new count; changing
	 * it between train and makeHMM leaves first_line and mat sized for the old count.
	 */
	public void setStateCount(int count){
		num_of_states = count;
	}
}
