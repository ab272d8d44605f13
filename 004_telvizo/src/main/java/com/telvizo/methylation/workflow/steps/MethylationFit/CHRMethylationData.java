/*
 * Groups the probe records of one chromosome in an untyped list and reads float arrays out of them
 * in list order. Logratios come from each record's input value, cast down to float. Z-scores come
 * from each record's methylation result. Every list element must be a ProbeMethylationData, or the
 * casts throw ClassCastException.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

import java.io.Serializable;
import java.util.ArrayList;

public class CHRMethylationData implements Serializable {

   private String chr;
   private ArrayList probeMethylationData;

   public CHRMethylationData() {
      setProbeMethylationData(new ArrayList());
   }

   /**
    * The given list is kept by reference, so later changes made through it show up here.
    */
   public void setProbeMethylationData(ArrayList probeData) {
      this.probeMethylationData = probeData;
   }

   public ArrayList getProbeMethylationData() {
      return probeMethylationData;
   }

   public float[] getLogratios() {

      // The array is sized from the list before the loop, so each index i has exactly one probe
      // record behind it.
      float logratios[] = new float[ probeMethylationData.size() ];

      for (int i = 0; i < probeMethylationData.size(); i++) {
         logratios[i] = (float)(((ProbeMethylationData) probeMethylationData.get(i)).getInputValue());
      }

      return logratios;
   }


      /**
       * Collects methylation results, one per probe in list order.
       */
      public float[] getZScores() {

      float methylationResults[] = new float[ probeMethylationData.size() ];

      for (int i = 0; i < probeMethylationData.size(); i++) {
         methylationResults[i] = ((ProbeMethylationData) probeMethylationData.get(i)).getMethylationResult();
      }

      return methylationResults;
   }




   /**
    * Returns NaN for a null or empty list and otherwise the arithmetic mean; for example, 1, 2 and
    * 6 give 3.
    */
   private float getMean(ArrayList<Float> values) {
      if ((values == null) || (values.size() <= 0)) {
         return Float.NaN;
      }
      else {
         float sum   = 0.0f;

         for (int i = 0; i < values.size(); i++) {
            sum += values.get(i).floatValue();
         }

         return (sum / (float) values.size());
      }
   }

   public void setChr(String chr) {
      this.chr = chr;
   }

   public String getChr() {
      return chr;
   }
}
