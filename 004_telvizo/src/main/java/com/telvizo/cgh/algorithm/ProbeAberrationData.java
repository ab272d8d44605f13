/*
 * Serializable per-probe record of normalization and aberration outputs, whose natural order sorts
 * probes by aberration result from highest to lowest. toString prints start position, aberration
 * result, filter flag and normalized value, tab-separated, leaving out input value, absolute index
 * and p-value.
 */
package com.telvizo.cgh.algorithm;

import java.io.Serializable;

public class ProbeAberrationData implements Comparable, Serializable {

      /**
       * Fields start at false, 0.0 and 0; NormalizedStep sets index, input value, start position
       * and normalized value but not the others.
       */
      private boolean filterFlag;
      private double aberrationResult;
      private double inputValue;
      private long startPos;
      private long absoluteIndex;
      private double normalizedData;
      private double pValue;

      public ProbeAberrationData() {
      }

      /**
       * Negating Double.compare gives descending order: 2.0 sorts before 0.5, NaN before every
       * number, and 0.0 before -0.0. An argument of another class throws ClassCastException.
       */
      @Override
      public int compareTo(Object obj) {
            ProbeAberrationData mblr2 = (ProbeAberrationData) obj;
            int retVal = -1 * Double.compare(this.getAberrationResult(), mblr2.getAberrationResult());
            return retVal;
      }

      @Override
      public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.getStartPos());
            buffer.append("\t");
            buffer.append(this.getAberrationResult());
            buffer.append("\t");
            buffer.append(isFilterFlag());
            buffer.append("\t");
            buffer.append(this.getNormalizedData());
            return buffer.toString();
      }

      public void setFilterFlag(boolean filterFlag) {
            this.filterFlag = filterFlag;
      }

      public boolean isFilterFlag() {
            return filterFlag;
      }

      public void setAberrationResult(double aberrationResult) {
            this.aberrationResult = aberrationResult;
      }

      public double getAberrationResult() {
            return aberrationResult;
      }

      public void setInputValue(double inputValue) {
            this.inputValue = inputValue;
      }

      public double getInputValue() {
            return inputValue;
      }

      public void setStartPos(long startPos) {
            this.startPos = startPos;
      }

      public long getStartPos() {
            return startPos;
      }

      public void setAbsoluteIndex(long absoluteIndex) {
            this.absoluteIndex = absoluteIndex;
      }

      public long getAbsoluteIndex() {
            return absoluteIndex;
      }

      public void setNormalizedData(double normalizedData) {
            this.normalizedData = normalizedData;
      }

      public double getNormalizedData() {
            return normalizedData;
      }

      public void setPValue(double pValue) {
            this.pValue = pValue;
      }

      public double getPValue() {
            return pValue;
      }
}
