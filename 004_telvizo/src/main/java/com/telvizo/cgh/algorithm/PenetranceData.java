/*
 * Holds one probe region's start and stop positions, probe name, description, and deletion and
 * amplification penetrance fractions, and formats them as tab-separated text. Every formatter that
 * prints a penetrance multiplies it by 100, so 0.25 is printed as 25.0.
 */
package com.telvizo.cgh.algorithm;

import java.io.Serializable;

public class PenetranceData implements Serializable {

      /**
       * Public fields with no checks; callers may read and set them directly.
       */
      public int startPos;
      public int stopPos;
      public String probeName;
      public String desc;
      public float delPenetrancePercent;
      public float amplPenetrancePercent;

      /**
       * Stores the arguments as given, with no range check on fractions or positions.
       */
      public PenetranceData(int startPos, int stopPos, String probeName, String desc, float delPenetrancePercent, float amplPenetrancePercent) {
            this.startPos = startPos;
            this.stopPos = stopPos;
            this.probeName = probeName;
            this.desc = desc;
            this.delPenetrancePercent = delPenetrancePercent;
            this.amplPenetrancePercent = amplPenetrancePercent;
      }

      /**
       * Leaves probeName null, so toString and toStringWithoutPenetrance throw
       * NullPointerException at trim() until probeName is set.
       */
      public PenetranceData() {
      }

      /**
       * Columns are trimmed probe name, start, stop, description, deletion percent and
       * amplification percent; a null desc prints as "null".
       */
      @Override
      public String toString() {
            StringBuffer penetranceData = new StringBuffer();
            penetranceData.append(probeName.trim());
            penetranceData.append("\t");
            penetranceData.append(startPos);
            penetranceData.append("\t");
            penetranceData.append(stopPos);
            penetranceData.append("\t");
            penetranceData.append(desc);
            penetranceData.append("\t");
            penetranceData.append(delPenetrancePercent * 100);
            penetranceData.append("\t");
            penetranceData.append(amplPenetrancePercent * 100);
            return penetranceData.toString();
      }

      /**
       * Columns are start, stop, deletion percent and amplification percent; no field is trimmed
       * or dereferenced, so null names are harmless here.
       */
      public String toStringWithoutProbeNameDesc() {
            StringBuffer penetranceData = new StringBuffer();
            penetranceData.append(this.startPos);
            penetranceData.append("\t");
            penetranceData.append(this.stopPos);
            penetranceData.append("\t");
            penetranceData.append(this.delPenetrancePercent * 100);
            penetranceData.append("\t");
            penetranceData.append(this.amplPenetrancePercent * 100);
            return penetranceData.toString();
      }

      /**
       * The first four columns of toString, without the percentages; probeName must be non-null.
       */
      public String toStringWithoutPenetrance() {
            StringBuilder penetranceData = new StringBuilder();
            penetranceData.append(this.probeName.trim());
            penetranceData.append("\t");
            penetranceData.append(this.startPos);
            penetranceData.append("\t");
            penetranceData.append(this.stopPos);
            penetranceData.append("\t");
            penetranceData.append(this.desc);
            return penetranceData.toString();
      }

      public String toStringWithoutPenetranceAndProbeName() {
            StringBuilder penetranceData = new StringBuilder();
            penetranceData.append(this.startPos);
            penetranceData.append("\t");
            penetranceData.append(this.stopPos);
            return penetranceData.toString();
      }

      /**
       * The two percentage columns alone, deletion first, each scaled by 100.
       */
      public String getDeletionAmplification() {
            StringBuilder penetranceData = new StringBuilder();
            penetranceData.append(this.delPenetrancePercent * 100);
            penetranceData.append("\t");
            penetranceData.append(this.amplPenetrancePercent * 100);
            return penetranceData.toString();
      }
}
