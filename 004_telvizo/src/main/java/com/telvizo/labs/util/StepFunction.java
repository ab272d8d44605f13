package com.telvizo.labs.util;

import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*************************************************************************
 * A piecewise constant function
 */
public class StepFunction implements StepFunctionInterface, XYData {

	/**
	 * an array of steps
	 */
	private Step[] _steps = null;

	/**
	 * number of probes falling in this step function
	 */
	private int numOfProbes = 0;

	public StepFunction(Interval[] rep) {
		final int numOfInt = rep.length;
		this._steps = new Step[numOfInt];
		
		
		List<Step> steps = new ArrayList<Step>(numOfInt);		
		for (int i = 0; i < numOfInt; i++) {
			Interval in = rep[i];						
			// make sure that the consecutive intervals are not touching
			if (i > 0 && in.begPos == steps.get(i-1).getEnd()) {
				in.begPos++;
			}
			steps.add(new Step(in));
			// Probe indices are inclusive, so begInd 3 and endInd 7 count 5 probes.
			numOfProbes += in.endInd - in.begInd + 1;
		}
		
		
		// finding the gaps between the steps
		// adding expressionless steps for these gaps
		int bugUncoveredIntervals = 0;
		Map<Integer, Step> gapMap = new HashMap<Integer, Step>();
		for(int i = 0; i < steps.size()-1; i++) {
			Step first = steps.get(i);
			Step next = steps.get(i+1);
			// Steps that are not back to back get a zero-height filler step. Its ends equal the
			// neighbours' end and start, so it overlaps each of them by one position.
			if(first.getEnd() + 1 != next.getStart()) {
				Interval in = new Interval();
				in.begPos = first.getEnd(); // forces exact match with the original start-end sites
				in.endPos = next.getStart(); // forces exact match with the original start-end sites
				in.mean = 0;				
				Step unKnownStep = new Step(in);
				gapMap.put(i+1, unKnownStep);				
			}
		}
		
		//Add expressionless steps for the uncovered parts of the genome
		Integer[] index = new Integer[gapMap.size()];
		gapMap.keySet().toArray(index);
		Arrays.sort(index);

		// Insertion runs from the highest index down, so earlier inserts never shift the positions
		// of later ones.
		for (int i = index.length-1; i >= 0; i--){
			steps.add(index[i], gapMap.get(index[i]));
		}
		
		this._steps = steps.toArray(new Step[0]);	
	}

	/**
	 * @param chrs :
	 *            size of each consecutive step
	 * @param heights :
	 *            function value at each step
	 *            
	 * @param numOfprobes number of probes
	 */
	public StepFunction(final int[] chrs, final float[] heights, int numOfprobes) {
		if (chrs.length != heights.length) {
			throw new IllegalArgumentException(
					"length of chrs, sizes and heights should be the same");
		}
		final int numOfSteps = chrs.length;
		this._steps = new Step[numOfSteps];
		int pos = 0;
		// Steps are laid end to end from 0, so sizes {3,2} give steps starting at 0 and 3.
		for (int i = 0; i < numOfSteps; i++) {
			this._steps[i] = new Step(pos, chrs[i], heights[i]);
			pos += chrs[i];
		}
		this.numOfProbes = numOfprobes;
	}

	public PiecewiseLinear getMovingAverage(final int window) {
		return new PiecewiseLinear(this, window);
	}

	/**
	 * used in moving average of piecewise linear function
	 */
	protected int[] getInterleavedVector(final int window) {
		final int numOfSteps = this.getNumOfSteps();
		final int[] start = new int[numOfSteps];
		final int[] end = new int[numOfSteps];
		for (int i = 0; i < numOfSteps; i++) {
			start[i] = this._steps[i].getStart();
			// End is made exclusive and then shifted back by window-1 before the merge; with end 9
			// and window 4 that gives 7.
			end[i] = this._steps[i].getEnd() + 1;
		}
		return Vectors.uniqueMergeSort(start, Vectors.addScalar(end, -window
				+ 1));
	}

	/**
	 * @return number of steps in this step function
	 */
	public int getNumOfSteps() {
		return this._steps.length;
	}

	/**
	 * @param start,
	 *            the start of the region
	 * @param length,
	 *            the length of the region
	 *
	 * @return the mean height at given region, if the region asked exceed the
	 *         boundary --> IllegalArgumentException
	 */
	public float getMeanHeightAt(final int start, final int length)
			throws IllegalArgumentException {
		if (length <= 0) {
			throw new IllegalArgumentException("length must be positive");
		}
		final int endPos = start + length - 1;
		// The region must lie inside the first start and the last end, or an exception is thrown.
		if (start < this.getStart() || endPos > this.getEnd()) {
			throw new IllegalArgumentException("input region [" + start + ","
					+ endPos + "] exceed step function boundaries (["
					+ this.getStart() + "," + this.getEnd());
		}
		double res = 0.0;
		final Iterator<Step> iterator = Arrays.asList(this._steps).iterator();
		while (iterator.hasNext()) {
			Step step = iterator.next();
			if (step.intersectWith(start, endPos)) {
				res += step.getIntersectionSizeWith(start, endPos)
						* step.getHeight();
			}
		}
		// Heights are weighted by overlap size and divided by the full length, so parts covered by
		// no step count as zero.
		return (float) res / length;
	}

	/**
	 * @param interval
	 * @return the average height of given interval
	 */
	public float getMeanHeightAt(final Interval interval) {
		return this.getMeanHeightAt((int) interval.begPos,
				(int) (interval.endPos - interval.begPos + 1));
	}

	/**
	 * Returns the x-coordinates of the points defining the line segment(s)
	 *
	 * @return x-coordinates of the points defining the line segment(s)
	 */
	public float[] getXpoints() {
		int nbSteps = this.getNumOfSteps();
		float[] res = new float[2 * nbSteps];
		for (int i = 0; i < nbSteps; i++) {
			Step curStep = this._steps[i];
			// The half-unit padding makes adjacent steps meet at x.5 when drawn.
			res[2 * i] = (curStep.getStart() - 0.5F);
			res[2 * i + 1] = (curStep.getEnd() + 0.5F);
		}
		return res;
	}

	/**
	 * Returns the y-coordinates of the points defining the line segment(s)
	 *
	 * @return y-coordinates of the points defining the line segment(s)
	 */
	public float[] getYpoints() {
		int nbSteps = this.getNumOfSteps();
		float[] res = new float[2 * nbSteps];
		for (int i = 0; i < nbSteps; i++) {
			Step curStep = this._steps[i];
			res[2 * i] = curStep.getHeight();
			res[2 * i + 1] = curStep.getHeight();
		}
		return res;
	}

	public String toString() {
		return "Step-function: " + this.getNumOfSteps() + " Steps";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telvizo.labs.util.XYData#isEmpty()
	 */
	public boolean isEmpty() {
		return this.getNumOfSteps() == 0;
	}

	/**
	 * @return the end of the last step
	 * @see com.telvizo.labs.util.XYData#getEnd()
	 */
	public int getEnd() {
		if (this.isEmpty()) {
			throw new IllegalStateException("Empty step function");
		}
		return this._steps[this.getNumOfSteps() - 1].getEnd();
	}

	/**
	 * @see com.telvizo.labs.util.XYData#getLength()
	 */
	public int getLength() {
		if (this.isEmpty()) {
			return 0;
		}
		return this.getEnd() - this.getStart() + 1;
	}

	/**
	 * @return the position of first step start
	 * @see com.telvizo.labs.util.XYData#getStart()
	 */
	public int getStart() {
		if (this.isEmpty()) {
			throw new IllegalStateException("Empty step function");
		}
		return this._steps[0].getStart();
	}

	@Override  
	public int[] getProbeCount(int[] probePos) {
		int[] res = new int[this.getNumOfSteps()];
		int nbSteps = this.getNumOfSteps();
		for (int i = 0; i < nbSteps; i++) {
			int leftIndex = Arrays.binarySearch(probePos, this._steps[i].getStart());
			// A negative result from binarySearch is turned into the insertion point. probePos
			// must be sorted ascending.
			leftIndex = leftIndex >= 0 ? leftIndex : - (leftIndex + 1);
			int rightIndex = Arrays.binarySearch(probePos, this._steps[i].getEnd());
			// A probe found exactly at the end is counted, so the right bound is inclusive.
			rightIndex = rightIndex >= 0 ? rightIndex + 1 : - (rightIndex + 1);
			res[i] = rightIndex - leftIndex;
		}
		return res;
	}

	/**
	 * @return an array of step height
	 */
	public float[] getStepsHeight() {
		float[] res = new float[this.getNumOfSteps()];
		int nbSteps = this.getNumOfSteps();
		for (int i = 0; i < nbSteps; i++) {

			res[i] = this._steps[i].getHeight();
		}
		return res;
	}

	/**
	 * @return an array of step length [elementary] should be integer one can
	 *         not realize 70.5 probe in a step
	 */
	public int[] getStepsLength() {
		int[] res = new int[this.getNumOfSteps()];
		int nbSteps = this.getNumOfSteps();
		for (int i = 0; i < nbSteps; i++) {
			Step curStep = this._steps[i];
			res[i] = curStep.getLength();
		}
		return res;
	}
	
	public final int getNumOfProbes(){
		return numOfProbes;
	}

}
