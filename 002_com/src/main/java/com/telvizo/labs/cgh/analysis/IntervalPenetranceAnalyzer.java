/*
 * Computes, per chromosome, how many plus and minus intervals are active over each stretch between
 * interval boundaries, and scores each count as a percentage of the stacked view's records.
 * Chromosome names come from the designs selected in the workspace. Per-design tables map each
 * name to its position in a design, and AtomicIntervalsUtil uses them to build the boundary list.
 * analyze walks that list, carrying still-open intervals forward by mutating the next boundary,
 * and calls getAvgNoOfProbes to attach a probe count to each scored segment. A result exists only
 * while the stacked view is open.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.cgh.util.AtomicIntervalsUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for performing the analysis of the {@link IntervalPenetranceList}.
 */
public class IntervalPenetranceAnalyzer {
  /**
   * Workspace singleton, read on every call for the current design and array selection, so results
   * follow whatever is selected at call time.
   */
  private transient WorkSpace ws = WorkSpace.getInstance();
  
  /** Logger instance for logging */
  private Logger objLogger = Logger.getLogger(IntervalPenetranceAnalyzer.class.getName());

  /**
   * Returns {@link IntervalPenetranceList} after performing penetrance analysis on Interval array
   * supplied.
   * 
   * @param intervalExt interval array
   * @return penetranceList {@link IntervalPenetranceList}, or null if the intervals are invalid
   *         or the stacked view is not open
   */
  public IntervalPenetranceList analyze(Interval intervalExt[][][]) {
    objLogger.info("Analyze Method started");
    IntervalPenetranceList list = null;

    if (intervalExt == null || intervalExt.length < 1) {
      objLogger.fatal("Invalid Interval List");
      return list;
    }

    // Insertion order is kept and duplicates across designs are dropped, so each chromosome is
    // analysed once, in first-seen design order.
    LinkedHashSet<String> haltChrList = new LinkedHashSet<String>(24);

    String[] selectedDesignIDs = ws.getSelectedDesignIds();
    for (int ndxNoS = 0; ndxNoS < selectedDesignIDs.length; ndxNoS++) {
      // A design that fails to load is reported and skipped; its chromosomes are still included if
      // another selected design lists them.
      try {
        String chrNames[] =
            ws.getDesigns().getDesignById(selectedDesignIDs[ndxNoS]).getChrNames();
        for (int i = 0; i < chrNames.length; i++) {
          haltChrList.add(chrNames[i]);
        }// ~inner for
      } catch (CGHException ce) {
        ce.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }
    }// ~Design for

    String haltChrNames[] = haltChrList.toArray(new String[0]);

    MicroArrayInfo[] arrInfo = ws.getSelectedArrays();

    HashMap<String, String> chipDesignMap = new HashMap<String, String>();
    // Maps design id to chromosome name to that name's index in the design; built once per
    // distinct design, matching names case-insensitively.
    HashMap<String, HashMap<String, Integer>> designChrindexMap =
        new HashMap<String, HashMap<String, Integer>>();

    if (CGHUtil.isStackedViewOpen()) {
      List<com.telvizo.cgh.dal.entity.Record> recList =
          StackedTriageView.getInstance().getStackedMediator().getCGHTypeRecords();
      for (int ndx = 0; ndx < arrInfo.length; ndx++) {
        String chipId = arrInfo[ndx].getArray().getId();
        String designID = arrInfo[ndx].getArray().getDesign().getId();
        chipDesignMap.put(chipId, designID);
        // If building the table throws, no entry is stored, so the next array with the same design
        // tries again.
        if (null == designChrindexMap.get(designID)) {
          try {
            String designChrNames[] = arrInfo[ndx].getArray().getDesign().getChrNames();

            // index of each chromosome name within this design, -1 if absent
            HashMap<String, Integer> chrindexMap = new HashMap<String, Integer>();
            for (int i = 0; i < haltChrNames.length; i++) {
              int index = -1;
              for (int j = 0; j < designChrNames.length; j++) {
                if (haltChrNames[i].equalsIgnoreCase(designChrNames[j])) {
                  index = j;
                  break;
                }
              } // ~designChrNames
              chrindexMap.put(haltChrNames[i], index);
            }// ~haltChrNames
            designChrindexMap.put(designID, chrindexMap);
          } catch (CGHException ce) {
            ce.printStackTrace();
          } catch (IncompleteImportException e) {
            e.printStackTrace();
          }
        }
      }

      // The score denominator is the number of stacked-view records, not the number of selected
      // arrays.
      int atomicListsize = recList.size();
      int intervalOrientation = 0;
      int indx1 = 0;
      Iterator chromIterator = haltChrList.iterator();
      IntervalPenetranceList penetranceList = new IntervalPenetranceList();

      for (; chromIterator.hasNext();) {

        String chROMName = chromIterator.next().toString();

        indx1 = 0;

        List<AtomicInterval> atomicList = AtomicIntervalsUtil.getAtomicIntervals(recList, chROMName, designChrindexMap, intervalExt);
        
        while (indx1 < atomicList.size()) {
          AtomicInterval aiBegin = null, aiEnd = null;
          HashSet<String> hashSet;
          // skip to the next boundary where some interval starts
          for (aiBegin = atomicList.get(indx1++); aiBegin.getStarted().size() == 0
              && indx1 < atomicList.size(); aiBegin = atomicList.get(indx1++));
          // Reaching the end means no boundary remains to close the segment, so the rest of this
          // chromosome is skipped.
          if (indx1 >= atomicList.size())
            break;
          // the segment ends at the next boundary where something starts or stops
          for (aiEnd = atomicList.get(indx1++); aiEnd.getStarted().size() == 0
              && aiEnd.getStopped().size() == 0 && indx1 < atomicList.size(); aiEnd =
              atomicList.get(indx1++));
          // Step back so this end boundary is examined again as the next segment's possible start.
          indx1--;
          int startPos = aiBegin.getPosition();
          int stopPos = aiEnd.getPosition();
          ArrayList<String> diff = new ArrayList<String>();
          hashSet = aiBegin.getStarted();
          Iterator iter = hashSet.iterator();
          // intervals still open carry over into the next segment
          for (; iter.hasNext();) {
            String atomicInterval = (String) iter.next();
            // The ids added here are exactly those started and not stopped at aiBegin, so the next
            // segment counts them as active again.
            if (!aiBegin.getStopped().contains(atomicInterval))
              aiEnd.getStarted().add(atomicInterval);
          }

          // diff is the set of intervals active across startPos to stopPos; a boundary whose
          // starts are all stopped there adds nothing.
          hashSet = aiBegin.getStarted();
          diff.addAll(hashSet);
          diff.removeAll(aiBegin.getStopped());

          if (diff.size() > 0) {
            // The returned value already holds a whole number, so the cast loses nothing.
            int totalProbesInInterval =

            (int) getAvgNoOfProbes(chROMName, startPos, stopPos, diff, designChrindexMap,
                chipDesignMap, arrInfo, recList);

            ArrayList<String> plusList = new ArrayList<String>(), minusList = new ArrayList<String>();

            for (String subKey : diff) {
              // Each id's first character marks its side: "+" goes to the plus list and any other
              // character to the minus list, with that character removed.
              if (subKey.startsWith("+"))
                plusList.add(subKey.substring(1));
              else
                minusList.add(subKey.substring(1));
            }

            {
              if (plusList.size() > 0) {
                // Example: 3 plus ids over 12 records gives 300 / 12 = 25.0; the same count on the
                // minus side is stored as -25.0.
                float intervalScore = (plusList.size() * 100);
                intervalScore = intervalScore / atomicListsize;
                penetranceList.add(chROMName, startPos, stopPos, plusList, intervalScore,
                    totalProbesInInterval);
              }
              if (minusList.size() > 0) {
                float intervalScore = (minusList.size() * 100);
                intervalScore = intervalScore / atomicListsize;
                intervalScore = -intervalScore;
                penetranceList.add(chROMName, startPos, stopPos, minusList, intervalScore,
                    totalProbesInInterval);
              }

            }
          }
        }
      }


      return penetranceList;
    }

    return null;
  }// analyze

  /**
   * Average number of non-NaN log ratios per selected array in the given region; never less
   * than 1.
   */
  public float getAvgNoOfProbes(String chromosome, int start, int stop,
      ArrayList<String> chipNames, HashMap<String, HashMap<String, Integer>> chipDesignIndex,
      HashMap<String, String> chipDesignMap, MicroArrayInfo[] samples,
      List<com.telvizo.cgh.dal.entity.Record> records) {
    // Only the records and the region are used to compute the count.
    int ttlProbes = 0;

    for (int i = 0; i < records.size(); i++) {
      MicroArray cgh =
          (MicroArray) (records.get(i)).getMicroArray();

      float[] chrm_pos_chip_stats;
      try {
        chrm_pos_chip_stats =
            cgh.getLogRatios(chromosome, start, stop, true, true, records.get(i)
                .getRecordNormalization());
        // Every value returned for the region is counted, then each NaN is taken back off, leaving
        // the valid log ratios.
        ttlProbes += chrm_pos_chip_stats.length;
        for (float probLstP : chrm_pos_chip_stats)
          if (Float.isNaN(probLstP)) {

            ttlProbes--;

          }
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      } catch (CGHException eCGHException) {
        eCGHException.printStackTrace();
      }
    }
    // Integer division by the number of selected arrays, for example 10 + 7 valid values over 3
    // arrays gives 17 / 3 = 5.
    ttlProbes = ttlProbes / samples.length;
    // Raised to 1 so a segment with no valid probes still reports a positive count.
    if (ttlProbes == 0)
      ttlProbes = 1;
    return ttlProbes;
  }


}// ~(class)
