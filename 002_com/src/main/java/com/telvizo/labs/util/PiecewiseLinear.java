/*
 * Approximates a step function by linear segments joining consecutive breakpoints of its
 * window-averaged heights, then answers how much x-length lies above or below a height by summing
 * the answers of each segment. The constructor builds the whole segment array, and every query
 * just loops over it. Probabilities divide such a length by the summed x-length of all segments.
 */
package com.telvizo.labs.util;

import com.telvizo.labs.cgh.analysis.LinearSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Approximates a StepFunction as a sequence of Linear segments
 */
public class PiecewiseLinear {

    private LinearSegment[] segments;

    protected PiecewiseLinear(StepFunction f, int w){
        if (w < 1) 
            throw new IllegalArgumentException("Illegal window size (" + w + ")");
 
        // A window wider than the function leaves no segments, so lengths and totals come out 0
        // and the probability methods divide 0 by 0.
        if (w > f.getLength())
        {
            segments = new LinearSegment[0];
            return;
        }
        int[] interleavedVector = f.getInterleavedVector(w);
        List<Integer> validPts = new ArrayList<Integer>(30);
        // Keeps breakpoints from start up to end - w + 2; for example, start 0, end 9 and w 3 keep
        // points 0 to 8.
        for(int i: interleavedVector)
            if( (i >= f.getStart()) && (i <= f.getEnd() + 1 - w + 1))
                validPts.add(i);
       // N kept points give N-1 segments. Each runs from one point to just before the next, with
       // end heights taken as means over the window.
       int N = validPts.size()-1;
        segments= new LinearSegment[N];
        for(int i=0; i<N; ++i)
        {
            int x1 = validPts.get(i);
            int x2 = validPts.get(i+1)-1;
            float h1 = f.getMeanHeightAt(x1, w);
            float h2 = f.getMeanHeightAt(x2, w);
            segments[i] = new LinearSegment(x1,x2,h1,h2);
        }

    }

    public float lengthAboveHeight(float h, float xScale){
        float 
                length = (float) 0.0;
        for (LinearSegment seg: segments)
            length += seg.lengthAboveHeight(h, xScale);
        return length;
    }

    public float lengthAboveHeight(float h){
        return lengthAboveHeight(h, 1);
    }

    public float lengthBelowHeight(float h, float xScale){
        float length = (float) 0.0;
        for (LinearSegment seg: segments)
            length += seg.lengthBelowHeight(h, xScale);
        return length;
    }

    public float lengthBelowHeight(float h){
        return lengthBelowHeight(h, 1);
    }

    public double probAboveHeight(float h, float xScale){
        // The float length is widened to double before dividing by the integer total, so the
        // result is not truncated.
        return (double) lengthAboveHeight(h, xScale)/getTotalLength(xScale);
    }

    public double probBelowHeight(float h, float xScale){
        return (double) lengthBelowHeight(h, xScale)/getTotalLength(xScale);
    }

    public double probAboveHeight(float h){
        return probAboveHeight(h, 1);
    }

    public double probBelowHeight(float h){
        return probBelowHeight(h, 1);
    }

  public int getTotalLength(float xScale){
        int length= 0;
        for (LinearSegment seg: segments)
            length += seg.getXlength(xScale);
        return length;
    }
    public int getTotalLength(){
        return getTotalLength(1);
    }

    public int getNumOfSegments(){
        return segments.length;
    }

    public LinearSegment getSegment(int i){
        return segments[i] ;
    }
    @Override
    public String toString(){
        return "PiecewiseLinear: "+ getNumOfSegments() + " Segments";
    }

}
