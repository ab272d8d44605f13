/*
 * Holds an integer count and a float sum, ordered only by the sum's absolute value, so the count
 * never affects sorting.
 */
package com.telvizo.labs.dataTypes;

import java.util.Locale;

/**
 * A class that holds a frequency count and a sum.
 */
public class CountSum implements Comparable<CountSum>{
     public int num;
     public float sum;

    public CountSum() {
        num = 0;
        sum = (float) 0.0;
    }

    @Override
    public int compareTo(CountSum p){
       // For example, sums -3 and 2 compare as 3 and 2, so this returns 1.
       if(Math.abs(sum)<Math.abs(p.sum)) return -1;
       if(Math.abs(sum)>Math.abs(p.sum)) return 1;
       return 0;
    }


    public String toString(){
        return String.format(Locale.ENGLISH, "(%d,%.2f)",num,   sum);
    }
}
