/*
 * Holds a ratio and a float sum, ordered only by the sum's absolute value, with the ratio ignored
 * when comparing.
 */
package com.telvizo.labs.dataTypes;

import java.util.Locale;

/**
 * A class that holds a float pair.
 */
public class FloatPair implements  Comparable<FloatPair>{
     public float ratio;
     public float sum;

    public FloatPair() {
        ratio = (float) 0.0;
        sum = (float) 0.0;
    }

    @Override
    public int compareTo(FloatPair p){
       if(Math.abs(sum)<Math.abs(p.sum)) return -1;
       if(Math.abs(sum)>Math.abs(p.sum)) return 1;
       return 0;
    }

    @Override
    public String toString(){
        // The English locale keeps a dot as decimal separator; for example, ratio 0.5 and sum 3.25
        // print as (0.500000,3.25).
        return String.format(Locale.ENGLISH, "(%f,%.2f)",ratio,   sum);
    }
}
