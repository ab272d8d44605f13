/*
 * Dumps CGH array data or analysis results to a tab-separated text file at a fixed path, doing all
 * its work inside one of four constructors and keeping no state afterward. Each constructor opens
 * the file for writing, which truncates it, so the content comes from whichever constructor ran
 * last. Text goes out through DataOutputStream.writeChars, which writes every character as two
 * big-endian bytes, so readers must decode the file as UTF-16BE without a byte-order mark. Any
 * exception is caught at the end of the constructor and only printed, so callers get a normal
 * return even when the file is partial.
 */
package com.telvizo.cgh.util;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class Temporaryclass {
    private static Logger objLogger =
            Logger.getLogger(Temporaryclass.class.getName());
    /**
     * Writes the raw log ratios as a matrix. One header row names the samples, then each probe of
     * every chromosome gets a row with its chromosome number, probe ID, position and one value per
     * sample. Values come from getDataLogRatio(chromosome, sample), and the number of probes per
     * chromosome is taken from its position array.
     */
    public Temporaryclass(ArrayData arrayData, String strComment){
        int numOfSamples = arrayData.getNumOfSamples();
        int numOfChromosomes = arrayData.getNumOfChromosomes();

        try{
            // Every constructor uses the same hard-coded path, and the FileOutputStream below
            // replaces earlier content rather than appending.
            File theFile = new File("c:/arraydata.txt");
            if (theFile.exists() == false){
                theFile.createNewFile();
            }
            DataOutputStream myDataOutputStream = new DataOutputStream(new FileOutputStream(theFile));
            String aLine = "Comment: " + strComment + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "Chromosome" + "\t";
            myDataOutputStream.writeChars(aLine);
            aLine = "ProbeName" + "\t";
            myDataOutputStream.writeChars(aLine);
            aLine = "Position"  + "\t";
            myDataOutputStream.writeChars(aLine);
            // Each sample name is followed by a tab, so the header and every data row end with a
            // trailing tab before the newline, keeping their column counts equal.
            for (int i = 0; i < numOfSamples; i++){
                 aLine = arrayData.getSampleName(i)  + "\t";
                 myDataOutputStream.writeChars(aLine);
            }
            aLine = "\n";
            myDataOutputStream.writeChars(aLine);
            // Only the sample dimension is allocated here. Each row is pointed at the array
            // returned by getDataLogRatio and repointed for every chromosome, so the matrix is
            // indexed [sample][probe].
            float logRatArray[][] = new float[numOfSamples][];
            for (int i = 0; i < numOfChromosomes; i++){
                String[] probeIds = arrayData.getProbeIds(i);
                int[] probeLocs = arrayData.getProbePositions(i);
                for (int j = 0; j < numOfSamples; j++){
                    logRatArray[j] = arrayData.getDataLogRatio(i, j);
                }
                // Rows follow the length of the position array, so probeIds and each sample's
                // log-ratio array for this chromosome must be at least that long. A shorter array
                // throws ArrayIndexOutOfBoundsException, which the catch below prints, leaving the
                // file cut off mid-row.
                for (int k = 0; k < probeLocs.length; k++){
                    // Chromosome indexes are zero-based in ArrayData but written one-based, so
                    // index 0 appears as 1.
                    aLine = (i+1) + "\t";
                    myDataOutputStream.writeChars(aLine);
                    aLine = probeIds[k] + "\t";
                    myDataOutputStream.writeChars(aLine);
                    aLine = probeLocs[k] + "\t";
                    myDataOutputStream.writeChars(aLine);
                    for (int samInd = 0; samInd < numOfSamples; samInd++){
                        aLine = logRatArray[samInd][k] + "\t";
                        myDataOutputStream.writeChars(aLine);
                    }
                    aLine = "\n";
                    myDataOutputStream.writeChars(aLine);
                }
            }
            myDataOutputStream.close();
        }catch(Exception e2){
            // I/O failures and indexing errors both land here, and the caller is not told that the
            // dump stopped.
            e2.printStackTrace();
        }
    }
    /**
     * Writes the step-function segmentation for every sample and chromosome. First come the
     * comment and the three parameter values, then one row per interval with sample, chromosome,
     * start and end positions, begin and end indexes, direction and mean. For each chromosome,
     * getIntervals with thresh and minMeanDiff picks aberrant intervals, and createStepFunction
     * turns them into the printed list. minThreshold appears only in the header and is not passed
     * to the analyzer.
     */
    public Temporaryclass(ArrayData arrayData, StepGramAnalyzer stepGramAnalyzer,
                                String strComment, float thresh, float minMeanDiff, float minThreshold){
        int numOfSamples = arrayData.getNumOfSamples();
        int numOfChromosomes = arrayData.getNumOfChromosomes();

        try{
            File theFile = new File("c:/arraydata.txt");
            if (theFile.exists() == false){
                theFile.createNewFile();
            }
            DataOutputStream myDataOutputStream = new DataOutputStream(new FileOutputStream(theFile));
            String aLine = "Comment: " + strComment + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "thresh" + "\t"
                             + "minMeanDiff" + "\t"
                             + "minThreshold" + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = thresh + "\t" + minMeanDiff + "\t" + minThreshold + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "Sample" + "\t"
                        + "Chromosome" + "\t"
                        + "start pos" + "\t"
                        + "End pos" + "\t"
                        + " Begin index" + "\t"
                        + "End Index" + "\t"
                        + "Direction" + "\t"
                        + "Mean" + "\n";
            myDataOutputStream.writeChars(aLine);
            // Samples form the outer loop, so all chromosomes of sample 0 come before any row of
            // sample 1. The sample column holds the zero-based index.
            for (int samInd = 0; samInd < arrayData.getNumOfSamples(); samInd++) {
                for (int chromInd = 0; chromInd < arrayData.getNumOfChromosomes(); chromInd++ ) {
                    AberrantInterval abInts[] = stepGramAnalyzer.getIntervals(samInd, chromInd,
                                                                                   thresh, minMeanDiff);
                     Interval stepGramIntervals[] = null;
                     try {
                        stepGramIntervals =  stepGramAnalyzer.createStepFunction(chromInd, abInts);
                     }
                     catch (BadDesignException e){
                     }
                     // Only the printed label is one-based; chromInd stays zero-based for the
                     // analyzer calls above.
                     int chromToShow = chromInd+1;
                     for (Interval currInterval:stepGramIntervals){
                        aLine = samInd + "\t"
                                       + chromToShow + "\t"
                                       + currInterval.begPos + "\t"
                                       + currInterval.endPos + "\t"
                                       + currInterval.begInd + "\t"
                                       + currInterval.endInd + "\t"
                                       + currInterval.dir + "\t"
                                       + currInterval.mean
                                       + "\n";
                        myDataOutputStream.writeChars(aLine);
                     }
                }
            }
        }catch(Exception e2){
            e2.printStackTrace();
        }
    }

     /**
      * Writes per-probe gene scores. After the comment and parameters, a header lists GeneName,
      * Position and three score names, then each probe of every chromosome gets a row with its ID,
      * position and three scores. thresh and minMeanDiff are only written out; getGeneScores is
      * called with whatever settings the analyzer already holds.
      */
     public Temporaryclass(ArrayData arrayData, CghExpSingleGeneAnalyzer cghExpSingleGeneAnalyzer,
                                String strComment, float thresh, float minMeanDiff){
        int numOfSamples = arrayData.getNumOfSamples();

        try{
            File theFile = new File("c:/arraydata.txt");
            if (theFile.exists() == false){
                theFile.createNewFile();
            }
            DataOutputStream myDataOutputStream = new DataOutputStream(new FileOutputStream(theFile));
            String aLine = "Comment: " + strComment + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "thresh" + "\t"
                             + "minMeanDiff" + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = thresh + "\t" + minMeanDiff + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "\n";
            myDataOutputStream.writeChars(aLine);
            int numOfChroms = arrayData.getNumOfChromosomes();
            // The header's score names come from the first GeneScore of chromosome 0, so that
            // chromosome needs at least one entry or the lookup throws and the catch below ends
            // the dump.
            CghExpSingleGeneAnalyzer.GeneScore[] sGeneScores = cghExpSingleGeneAnalyzer.getGeneScores(0);
            aLine = "GeneName" + "\t" + "Position";
            // each gene carries three scores
            for (int scrInd = 0; scrInd < 3; scrInd+=1){
                aLine += "\t" + sGeneScores[0].getScoreName(scrInd);
            }
            aLine += "\n";
            myDataOutputStream.writeChars(aLine);
            for (int chrInd = 0; chrInd < numOfChroms; chrInd++){
                CghExpSingleGeneAnalyzer.GeneScore[] chrGeneScores = cghExpSingleGeneAnalyzer.getGeneScores(chrInd);
                // Scores are looked up by probe index, so getGeneScores for a chromosome must
                // return at least getNumOfProbes entries in the same order as the probe IDs and
                // positions.
                int numOfProbes = arrayData.getNumOfProbes(chrInd);
                String[] probeIds = arrayData.getProbeIds(chrInd);
                int[] probePos = arrayData.getProbePositions(chrInd);
                for (int probeInd = 0; probeInd < numOfProbes; probeInd += 1) {
                    // The scores are gathered first, each with a leading tab, and the ID and
                    // position are then put in front. For scores 0.5, 1.2 and 3.0 the row reads
                    // id, tab, position, tab 0.5, tab 1.2, tab 3.0, newline.
                    aLine = "";
                    for (int scrInd = 0; scrInd < 3; scrInd+=1){
                        aLine += "\t" + chrGeneScores[probeInd].score[scrInd];
                    }
                    aLine =  probeIds[probeInd] + "\t"
                                               + probePos[probeInd]
                                               + aLine
                                               + "\n";
                    myDataOutputStream.writeChars(aLine);
                }
            }

        }catch(Exception e2){
            e2.printStackTrace();
        }
    }

     /**
      * Writes enrichment results from two runs of the analyzer. After the comment, the parameters
      * and the analyzer's toString text come a Positive values table and a Negative values table.
      * Each table has one row per enriched interval of every sample and chromosome, holding the
      * zero-based sample, direction, one-based chromosome, begin and end indexes and positions,
      * score, threshold rank and threshold.
      */
     public Temporaryclass(ArrayData arrayData, CghExpEnrichmentAnalyzer cghExpEnrichmentAnalyzer,
                                String strComment, float thresh, float minMeanDiff){
        int numOfSamples = arrayData.getNumOfSamples();

        try{
            File theFile = new File("c:/arraydata.txt");
            if (theFile.exists() == false){
                theFile.createNewFile();
            }
            DataOutputStream myDataOutputStream = new DataOutputStream(new FileOutputStream(theFile));
            String aLine = "Comment: " + strComment + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "thresh" + "\t"
                             + "minMeanDiff" + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = thresh + "\t" + minMeanDiff + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "\n";
            myDataOutputStream.writeChars(aLine);
            aLine =  cghExpEnrichmentAnalyzer +"\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "Positive values:" + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "Sample" + "\t"
                             + "Direction" + "\t"
                             + "Chromosome" +"\t"
                             + "Begin Index" + "\t"
                             + "End Index" + "\t"
                             + "Begin Pos" + "\t"
                             + "End Pos" + "\t"
                             + "Score" + "\t"
                             + "threshold rank" + "\t"
                             + "thresh" + "\n";
             myDataOutputStream.writeChars(aLine);
             // setArg has to come before analyze so the run sees the new value. The intervals
             // below are read after this run and before the next one, which is what puts them
             // under the Positive values heading.
             cghExpEnrichmentAnalyzer.setArg(4, false);
             cghExpEnrichmentAnalyzer.analyze();
             // Every sample from 0 to numOfSamples - 1 is read.
             for (int samInd = 0; samInd < numOfSamples; samInd++){
                 for (int chInd = 0; chInd < arrayData.getNumOfChromosomes(); chInd++){
                     EnrichedInterval[] enrIntervals = cghExpEnrichmentAnalyzer.getEnrichedIntervals(samInd, chInd);
                     for (int intInd = 0; intInd < enrIntervals.length; intInd++){
                         EnrichedInterval enrInterval = enrIntervals[intInd];
                         aLine = samInd + "\t"
                                 + enrInterval.dir + "\t"
                                 + (chInd + 1) + "\t"
                                 + enrInterval.begInd + "\t"
                                 + enrInterval.endInd + "\t"
                                 + enrInterval.begPos + "\t"
                                 + enrInterval.endPos + "\t"
                                 + enrInterval.score + "\t"
                                 + enrInterval.threshRank + "\t"
                                 + enrInterval.thresh + "\n";
                         myDataOutputStream.writeChars(aLine);
                     }
                 }
              }
            aLine = "Negative values:" + "\n";
            myDataOutputStream.writeChars(aLine);
            aLine = "Sample" + "\t"
                             + "Direction" + "\t"
                             + "Chromosome" +"\t"
                             + "Begin Index" + "\t"
                             + "End Index" + "\t"
                             + "Begin Pos" + "\t"
                             + "End Pos" + "\t"
                             + "Score" + "\t"
                             + "threshold rank" + "\t"
                             + "thresh" + "\n";
             myDataOutputStream.writeChars(aLine);
             // The second run, with argument 4 set to true, supersedes the results read above. Its
             // intervals fill the Negative values table in the same column and row order.
             cghExpEnrichmentAnalyzer.setArg(4, true);
             cghExpEnrichmentAnalyzer.analyze();
             for (int samInd = 0; samInd < numOfSamples; samInd++){
                 for (int chInd = 0; chInd < arrayData.getNumOfChromosomes(); chInd++){
                     EnrichedInterval[] enrIntervals = cghExpEnrichmentAnalyzer.getEnrichedIntervals(samInd, chInd);
                     for (int intInd = 0; intInd < enrIntervals.length; intInd++){
                         EnrichedInterval enrInterval = enrIntervals[intInd];
                         aLine = samInd + "\t"
                                 + enrInterval.dir + "\t"
                                 + (chInd + 1) + "\t"
                                 + enrInterval.begInd + "\t"
                                 + enrInterval.endInd + "\t"
                                 + enrInterval.begPos + "\t"
                                 + enrInterval.endPos + "\t"
                                 + enrInterval.score + "\t"
                                 + enrInterval.threshRank + "\t"
                                 + enrInterval.thresh + "\n";
                         myDataOutputStream.writeChars(aLine);
                     }
                 }
              }
         }catch(Exception e2){
            e2.printStackTrace();
        }
    }
}
