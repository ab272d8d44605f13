package com.telvizo.methylation.workflow.steps.MethylationFit;

import java.io.Serializable;

/**
 * The methylation fit values of one probe: its input log ratio, its Tm, the
 * z-scores against the methylated and the unmethylated gaussian and their sum
 * (the methylation result), the p-values of both peaks and the log odds.
 */
public class ProbeMethylationData implements Serializable {

   private static final long serialVersionUID = 1L;

   /** melting temperature of the probe; null when the probe has no Tm */
   public Float Tm;

   /**
    * Every score starts as NaN, so a score that was never set reads as NaN, not 0. The result
    * arrays carry it through as NaN too.
    */
   private float methylationResult = Float.NaN;
   private float methylatedZscore = Float.NaN;
   private float unMethylatedZ = Float.NaN;
   private double inputValue = Double.NaN;
   private double pValue1 = Double.NaN;
   private double pValue2 = Double.NaN;
   private double logOdds = Double.NaN;

   public void setMethylationResult(float methylationResult) {
      this.methylationResult = methylationResult;
   }

   public float getMethylationResult() {
      return methylationResult;
   }

   public void setMethylatedZscore(float methylatedZscore) {
      this.methylatedZscore = methylatedZscore;
   }

   public float getMethylatedZscore() {
      return methylatedZscore;
   }

   public void setUnMethylatedZ(float unMethylatedZ) {
      this.unMethylatedZ = unMethylatedZ;
   }

   public float getUnMethylatedZ() {
      return unMethylatedZ;
   }

   public void setInputValue(double inputValue) {
      this.inputValue = inputValue;
   }

   public double getInputValue() {
      return inputValue;
   }

   public void setPValue1(double pValue1) {
      this.pValue1 = pValue1;
   }

   public double getPValue1() {
      return pValue1;
   }

   public void setPValue2(double pValue2) {
      this.pValue2 = pValue2;
   }

   public double getPValue2() {
      return pValue2;
   }

   public void setlogOdds(double logOdds) {
      this.logOdds = logOdds;
   }

   public double getlogOdds() {
      return logOdds;
   }

   /**
    * @return the Tm of the probe, or NaN when it has none
    */
   public float getTm() {
      // NaN stands in for a missing Tm so that the value fits the float score arrays.
      return (Tm == null) ? Float.NaN : Tm.floatValue();
   }
}
