/*
 * Builds, filters and caches per-chromosome lists of aberrant intervals for one array result.
 * AberrationResults.statsType and the workspace filter choose where the intervals come from. They
 * come from a precomputed interval tree, from a step-gram analyzer loaded with the array's input
 * values, or from a scan of stored per-probe aberration scores in calculateIntervals.
 * applyAberrationFilter then deep-copies the nested intervals and walks them with applyFilter and
 * applyFilterOnConditions, which can split a passing parent around the children it loses.
 * Per-chromosome score arrays are shared through the inherited cache under _SZ_FILE keys;
 * setAberrationResult writes them to PersistenceManager and getAberrationResultForChr reads them
 * back on a cache miss.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.HyperGeometric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Subclasses supply getIntervalTree. The rest works from the superclass's design info, cache,
 * input data, arrayID and logger, none of which are declared here.
 */
public abstract class AberrationResult extends AbstractResult
{
   /**
    * Key prefix for the per-chromosome score arrays. A key is this prefix plus "Chr" plus the
    * chromosome index, so index 3 gives "aberrationResult_Chr3". The same key is used in the cache
    * and in the persistence store.
    */
   private static final String _SZ_FILE = "aberrationResult_";
   private static final long   serialVersionUID      = 101L;
   /**
    * resetAberrationResult sets this back to false; no method in this class sets it to true.
    */
   public boolean              isAberrationCalculated=false;
   /**
    * Divisor in the unweighted score of recalculateADMScore: score = sum / (sqrt(nonNaN probes) *
    * this value). A value of zero turns that score into an infinity or NaN.
    */
   private double              dlrSTDDeviation;

   /**
    * This flag indicates whether or not to reapply the filter
    */
   public boolean              reapplyFilter;

   public float                p;
   public float                pDash;
   /**
    * population size used for the hypergeometric p-value of an interval
    */
   public float                N;

   /**
    * number of successes used for the hypergeometric p-value of amplified intervals
    */
   public int                  R;

   /**
    * number of successes used for the hypergeometric p-value of deleted intervals
    */
   public int                  RDash;

   /**
    * Kept by reference exactly as passed to setPValue; no method in this class reads it.
    */
   private float[][]           pValue;

   /**
    * Defaults that the short getAberrantIntervals overloads pass on to the step-gram analyzer.
    */
   private float               threshold, minMeanDiff;

   /**
    * The analyzer constructors wrap this in a one-element _dlrs array, one entry for the single
    * sample.
    */
   private float               dlr;

   /**
    * Passed to the analyzer constructors, which wrap it in the one-element _alphas array.
    */
   private float   alpha;

   /**
    * Passed to the analyzer constructors, which wrap it in the one-element _alphasThresholds
    * array.
    */
   private float   alphaThreshold;

   /**
    * Only read and written through its accessor pair.
    */
   private float   minThresh;

   /**
    * Suffix added to the result id to form the cache and persistence key of the normalization
    * distribution.
    */
   public static final String _NORM_DISTRIB_LOG_RATION = "_NORM_DISTRIB_LOG_RATION";
   
   /**
    * Whether a passing parent interval is split around the children that were filtered out
    */
   private static boolean splitParent = CGHUtil.getProperty("SPLIT_PARENT_IN_ABERRATION_FILTER", true);

   public double getDlrSTDDeviation()
   {
      return dlrSTDDeviation;
   }

   public void setDlrSTDDeviation(double dlrSTDDeviation)
   {
      this.dlrSTDDeviation = dlrSTDDeviation;
   }

   /**
    * reapplyFilter starts as true. The debug line logs arrayID as the superclass constructor left
    * it.
    */
   public AberrationResult()
   {
      super();
     
      reapplyFilter = true;
      
      objLogger.debug("Instantiated myself for arrayId " + arrayID);
   }

   /**
    * Resets the aberration state and clears the cached data.
    */
   public void resetAberrationResult()
   {
      // Clearing the flag is done first, so it happens even when no cache exists yet.
      isAberrationCalculated = false;  
      if (cache == null)
         return;
      // cache.clear() drops every entry, not just the _SZ_FILE ones. The normalization
      // distribution is dropped too and will be read again from persistence on its next request.
      cache.clear();
      // remove the cached data. 
      Set keys = cache.keySet();
      ArrayList toRemoveKeys = new ArrayList();
      if (toRemoveKeys.size() >0){

         for(Iterator iter = keys.iterator(); iter.hasNext(); ){
            String key = (String)iter.next();
            if (key.startsWith(_SZ_FILE)) {
               toRemoveKeys.add(key);
            }
         }
   
         for(int indx = 0; indx < toRemoveKeys.size(); indx++){
            String key = (String)toRemoveKeys.get(indx);
            cache.remove(key);
         }
      }
   }

   /**
    * @return String[] return the ChrNameFromDesign. 
    */
   private String[] getChrNameFromDesign() {
      
      // Stays null when the design lookup throws. The analyzer constructors treat null as zero
      // chromosomes and load no interval trees.
      String[] chrNames = null; 
      try
      {
         chrNames = getMicroArray().getDesign().getChrNames();
      }
      catch (CGHException cghExc)
      {
         objLogger.error(cghExc);
      }
      catch (IncompleteImportException ecImport)
      {
         objLogger.error(ecImport);
      }
     
      return chrNames;
  }

   /**
    * One array per chromosome index, built with the stored threshold and minMeanDiff in flat
    * (non-nested) form. A chromosome that fails yields an empty array through
    * getAberrantIntervals(int), so the other chromosomes are still returned.
    */
   public AberrantInterval[][] getAberrantIntervals()
   {
      int numOfChromosome = getNumOfChromosomes();
      if (numOfChromosome > 0)
      {
         AberrantInterval[][] perChr = new AberrantInterval[numOfChromosome][];
         for (int i = 0; i < numOfChromosome; i++)
            perChr[i] = getAberrantIntervals(i);
         return perChr;
      }
      else
         return new AberrantInterval[0][0];
   }

   /**
    * Unlike the flat variant, one AnalysisException on any chromosome discards every result and
    * returns a 0x0 array.
    */
   public AberrantInterval[][] getNestedAberrantIntervals()
   {
      int numOfChromosome = getNumOfChromosomes();
      if (numOfChromosome > 0)
      {
         AberrantInterval[][] perChr = new AberrantInterval[numOfChromosome][];
         for (int i = 0; i < numOfChromosome; i++)
            try
            {
               perChr[i] = getNestedAberrantIntervals(i);
            }
            catch (AnalysisException e)
            {
               e.printStackTrace();
               return new AberrantInterval[0][0];
            }
         return perChr;
      }
      else
         return new AberrantInterval[0][0];
   }

   /**
    * A name the design does not know maps to index -1, and the method then returns null rather
    * than an empty array. Callers must check for null.
    */
   public AberrantInterval[] getNestedAberrantIntervals(String chromosome) throws AnalysisException
   {
      int chr = getMicroArray().getDesign().getIndex4Chromosome(chromosome);
      if (chr == -1)
         return null;

      return getAberrantIntervals(chr, true);
   }

   /**
    * Same null-on-unknown-name rule as the nested lookup, but with flat intervals.
    */
   public AberrantInterval[] getAberrantIntervals(String chromosome) throws AnalysisException
   {
      int chr = getMicroArray().getDesign().getIndex4Chromosome(chromosome);
      if (chr == -1)
         return null;

      return getAberrantIntervals(chr, false);
   }

   public AberrantInterval[] getNestedAberrantIntervals(int chr) throws AnalysisException
   {
      return getAberrantIntervals(chr, true);
   }

   /**
    * Turns an AnalysisException into an empty array after printing the stack trace, so
    * per-chromosome loops can go on.
    */
   public AberrantInterval[] getAberrantIntervals(int chr)
   {
      try
      {
         return getAberrantIntervals(chr, false);
      }
      catch (AnalysisException e)
      {
         e.printStackTrace();
         return new AberrantInterval[0];
      }
   }

   /**
    * Both boolean variants end here, using the threshold and minMeanDiff stored on this result.
    */
   private AberrantInterval[] getAberrantIntervals(int chr, boolean nested)
         throws AnalysisException
   {
      return getAberrantIntervals(chr, getThreshold(), getMinMeanDiff(), nested);
   }
   /**
    * Prunes target's child list in place and recurses into each kept child. Only children whose id
    * appears in filteredIntervals are kept, and a kept child with no parent link gets target as
    * its parent. Removal goes through the iterator, so the loop keeps walking the same list while
    * it shrinks.
    */
   protected void removeFilteredChildrens(AberrantInterval target, AberrantInterval[] filteredIntervals ){
       for(Iterator iterm = target.children.iterator(); iterm.hasNext(); ){
          AberrantInterval aberrInt = (AberrantInterval)iterm.next();
          if (!idExistsInFilteredIntervals(filteredIntervals, aberrInt.id))
             iterm.remove();
          else{
             if (aberrInt.parent == null)
                aberrInt.parent = target; 
             if (aberrInt.children != null && aberrInt.children.size() > 0 ){
                removeFilteredChildrens(aberrInt,filteredIntervals);
             }
             
          }       
        }      
   }

   /**
    * Linear scan by id, so pruning a whole tree costs roughly the number of nodes times the length
    * of filteredIntervals.
    */
   protected boolean idExistsInFilteredIntervals(AberrantInterval[] filteredIntervals, int id){
      for(int indx = 0; indx < filteredIntervals.length; indx++){
         if (filteredIntervals[indx].id == id)
            return true;
       }
      return false;
   }
      
   /**
    * Same -1-to-null rule as the other name-based lookups; the thresholds are passed through
    * unchanged.
    */
   public AberrantInterval[] getAberrantIntervals(String chromosome, float threshold,
      float minMeanDiff,   boolean nested)
      throws AnalysisException
   {
      int chr = getMicroArray().getDesign().getIndex4Chromosome(chromosome);
      if (chr == -1)
         return null;

      return getAberrantIntervals(chr, threshold, minMeanDiff, nested);
   }

   
   /**
     * 
     * @param sampleIndex 
     * @param chr 
     * @return IntervalTree 
     */
   public abstract IntervalTree getIntervalTree(int sampleIndex, int chr);
   
   /**
    * @param chr
    * @param threshold
    * @param minMeanDiff
    * @param nestedContainment
    * @return
    * @throws AnalysisException
    */
   public AberrantInterval[] getAberrantIntervals(int chr, float threshold, float minMeanDiff,
                                                  boolean nestedContainment)
         throws AnalysisException
   {
      // numOfChromosome is only filled in on the score-scan path below.
      int numOfChromosome = 0;
      int penetranceFlag = 0;
      
      // The workspace entry under 602 is read as a filter id. If that filter has a
      // "percentPenetrance" condition whose value parses to a nonzero int, penetranceFlag forces
      // the score-scan path. A value that does not parse is ignored and leaves the flag at 0.
      String rosaFilter = (String)WorkSpace.getInstance().get(602);
      if (rosaFilter != null && rosaFilter.trim().length() > 0){
         Filter filter = WorkSpace.getInstance().getFilters().getFilterById(rosaFilter);
         
         if (filter != null)
         {
            Condition perCond = filter.getConditions().getConditionByOperandName("percentPenetrance");
            
            if (perCond != null)
            {
               try
               {
                  int penVal = Integer.parseInt(perCond.getValue()); 
                  if (penVal != 0)
                     penetranceFlag = 1;
               }
               catch (NumberFormatException nbfExcep)
               {
               }
            }
         }
      }
      
      // The interval tree for sample 0 decides the path. A missing tree or the penetrance flag
      // sends the request to calculateIntervals, and a chromosome index at or beyond the
      // chromosome count yields an empty array.
      IntervalTree it = getIntervalTree(0, chr);

      if (it == null || penetranceFlag != 0)
      {
         numOfChromosome = getNumOfChromosomes();
         if (numOfChromosome > 0 && chr < numOfChromosome)
         {  
            return calculateIntervals(chr);
         }
         else
            return new AberrantInterval[0];
      }
      
      
      AberrantInterval[] resultIntervals = null;

      // statsType "3" takes the tree's intervals as they are, fetched with getIntervals(0, 0), and
      // only runs them through the aberration filter. No step function is built and no max
      // start/stop is computed.
      if ("3".equals(AberrationResults.statsType))
      {
         if (it != null)
         {
            resultIntervals = it.getIntervals((float)0, 0);
            
            if (resultIntervals != null && resultIntervals.length > 0)
               resultIntervals = applyAberrationFilter(resultIntervals);
            return resultIntervals;
         }
         else
            return new AberrantInterval[0];
      }
      else
      {
         // A new analyzer is built on every call, and its constructor loads interval trees and
         // data for every chromosome. It is then queried for sample 0 of this chromosome only.
         StepGramAnalyzer steps = getStepGramObject(chr, threshold, minMeanDiff, nestedContainment);

         resultIntervals = steps.getIntervals(0, chr, threshold, minMeanDiff);
         
         // These position arrays are chromosome-local and are used only by
         // calculateMaxStartAndMaxStop below.
         int[] startPosList = getDesignInfo().getStartPos(chr);
         int[] stopPosList = getDesignInfo().getStopPos(chr);
         int[] centPos = DesignInfo.getCentomereStartStopPosition(chr);
         if (resultIntervals != null && resultIntervals.length > 0)
         {
            // apply various filters before returning
            resultIntervals = applyAberrationFilter(resultIntervals);
            
            // In flat mode the filtered nested intervals are turned into a step function. If that
            // throws BadDesignException, the filtered list is kept and processed as it is.
            if (!nestedContainment)
            {
               try
               {
                  resultIntervals = steps.createAberrantStepFunction(chr, resultIntervals);
               }
               catch (BadDesignException bdExc)
               {
                  bdExc.printStackTrace();
                  objLogger.error("Error getting intervals for rendering.");
               }
               
               int[][] startPos = getDesignInfo()
                     .getStartPos();
               for (int i = 0; i < resultIntervals.length; i++)
               {
                  // begInd == endInd == 0 marks a step interval that came back without probe
                  // indexes. These are found by binary search over this chromosome's sorted start
                  // positions.
                  if (resultIntervals[i].begInd == 0 && resultIntervals[i].endInd == 0)
                  {
                     
                     // recompute the probe indexes of intervals that have none
                     resultIntervals[i].begInd = Arrays.binarySearch(startPos[resultIntervals[i].chr],
                           resultIntervals[i].begPos);
                     // For example, with start positions {100, 200, 300} and begPos 250, the
                     // search returns -3, which becomes index 2: the first probe at or after the
                     // position.
                     if (resultIntervals[i].begInd < 0)// not found, use the insertion point
                        resultIntervals[i].begInd = -resultIntervals[i].begInd - 1;
       
                     // The end index uses the same search on endPos, so an endPos between two
                     // probes maps to the later probe.
                     resultIntervals[i].endInd = Arrays.binarySearch(startPos[resultIntervals[i].chr],
                           resultIntervals[i].endPos);
                     if (resultIntervals[i].endInd < 0)
                        resultIntervals[i].endInd = -resultIntervals[i].endInd - 1;
                     
                  }
                  
                  // Both fields at -1 means not computed yet, so values that an earlier source
                  // already filled in are not recomputed.
                  if (resultIntervals[i].maxStart == -1 && resultIntervals[i].maxStop == -1)
                     resultIntervals[i].calculateMaxStartAndMaxStop(resultIntervals[i].begInd,
                        resultIntervals[i].endInd, startPosList, stopPosList,centPos);

               }
            }
            else
            {
               // Nested mode skips the step function and only fills in missing max start/stop
               // values.
               for (int i = 0; i < resultIntervals.length; i++)
                  if (resultIntervals[i].maxStart == -1 && resultIntervals[i].maxStop == -1)
                     resultIntervals[i].calculateMaxStartAndMaxStop(resultIntervals[i].begInd,
                        resultIntervals[i].endInd, startPosList, stopPosList,centPos);
            }
         }
      }
      // Can be null if the analyzer returned null for this chromosome.
      return resultIntervals;
   }


   /**
    * Returns the input untouched unless workspace entry 606 is Boolean true and entry 602 names a
    * filter that exists. Filtering works on a deep copy, so the objects held by the tree or
    * analyzer keep their original parent and child links.
    */
   protected AberrantInterval[] applyAberrationFilter(AberrantInterval[] orgIntervals)
   {
      Boolean fltrApplied = (Boolean)WorkSpace.getInstance().get(606);
      boolean useFilter = (null != fltrApplied)? fltrApplied.booleanValue() : false; 
      String filterId = (String)WorkSpace.getInstance().get(602);
     
      if (!useFilter || null == filterId ||  filterId.trim().length() <= 0 ){ 
          return  orgIntervals;
          }    
      
      Filter fltr = WorkSpace.getInstance().getFilters().getFilterById(filterId);
      
      
      if ( fltr == null){
        return  orgIntervals;
      } 
      
      AberrantInterval[] tmpArr = (AberrantInterval[])CGHUtil.deepCopy(orgIntervals);
      ArrayList resultArraList = new ArrayList();
      Conditions filterConditions = fltr.getConditions();
      boolean isIncluding= fltr.isIncludingFilter();
      
      ArrayList candidateIntervals = new ArrayList();
      // Only roots, those with no parent, start a recursive pass; nested intervals are reached
      // through their parents' child lists.
      for(int intervalIndx = 0; intervalIndx < tmpArr.length; intervalIndx++){
         // find and process only if this is a top level intervals
         if (tmpArr[intervalIndx].parent == null){
            candidateIntervals.add(new Integer(intervalIndx)); 
         }
      }
      
      for (Iterator iter = candidateIntervals.iterator(); iter.hasNext(); )
      {
         Integer intervalIndex = (Integer) iter.next();  
         // Each root gets its own empty list of removed intervals, so split points never leak
         // between top-level intervals.
         applyFilter(tmpArr[intervalIndex.intValue()],filterConditions, getNestingPrecedence(filterConditions), resultArraList, true, new ArrayList(), isIncluding);
      }
      
      // resultArraList holds only the surviving top-level intervals, whose child lists applyFilter
      // has already rewritten.
      ArrayList recursiveIncludedIntervals = new ArrayList();
      
      for (Iterator iter = resultArraList.iterator(); iter.hasNext(); )
      {
         AberrantInterval filteredInvl = (AberrantInterval)iter.next();
         addRecursive(filteredInvl, recursiveIncludedIntervals);
      }
      
      // The flattened result is in pre-order, each parent followed by its descendants.
      return (AberrantInterval[])recursiveIncludedIntervals.toArray(new AberrantInterval[0]);
   }
  
   
   
   /**
    * Gives -1 if the nesting condition comes first, 1 if it comes last, and 0 if it is missing or
    * in the middle. A filter whose only condition is the nesting one gives -1. Only the value 1
    * changes behaviour, in the depth adjustment of applyFilterOnConditions.
    */
   private int getNestingPrecedence(Conditions filterConditions)
   {
      int result = 0 ;
      if (null != filterConditions && filterConditions.size() > 0){
         if ( filterConditions.get(0).getOperand().equals(Filter.NESTING_FILTER)){
             result = -1;
         }else   if ( filterConditions.get(filterConditions.size()-1).getOperand().equals(Filter.NESTING_FILTER)){
            result = 1;
         }
      }         
      return result;
   }
   
   /**
    * Depth-first, pre-order: a node is added before any of its children.
    */
   private void addRecursive(AberrantInterval aberrantInterval, ArrayList container)
   {
      container.add(aberrantInterval);
      if (null != aberrantInterval.children  && aberrantInterval.children.size() > 0){
         for (Iterator iter = aberrantInterval.children.iterator(); iter.hasNext(); )
         {
            AberrantInterval childInterval = (AberrantInterval) iter.next();
            addRecursive(childInterval, container);
         }
      }         
   }
   
   
   /**
    * Applies the filter conditions to the interval and, recursively, to its nested children.
    * @param parentInterval the interval to filter
    * @param filterConditions the conditions of the selected filter
    * @param precedence -1 if the nesting filter is the first condition, 1 if it is the last, 0 otherwise
    * @param resultList collects the filtered top level intervals
    * @param isOnloneLevel true for top level intervals
    * @param removedIntervals collects child intervals at which the parent is to be split
    * @param isIncludingFilter
    * @return 1 if the interval passes the filter, -1 if it is to be removed
    *         and 0 if it is to be removed and split at its removed children
    */
   private int applyFilter(AberrantInterval parentInterval, Conditions filterConditions, int precedence, ArrayList resultList, boolean isOnloneLevel, ArrayList removedIntervals, boolean isIncludingFilter) 
   {     
      // Starts at 1 so that an interval with no children keeps the default; it is overwritten by
      // each child's result.
      int fltrApplied = 1;
      ArrayList children = parentInterval.children;
      ArrayList newChildren = new ArrayList();
      // The parent is evaluated before its children because this call sets isFiltered and depth,
      // and the children read those through their parent link. The probe count is the inclusive
      // index span, NaN probes included: begInd 10 and endInd 14 give 5.
      Boolean parentIntervalSetAside = applyFilterOnConditions(parentInterval, filterConditions, precedence, parentInterval.endInd - parentInterval.begInd + 1);
      
      if ( children != null && children.size() > 0 ){
                  
         for(int idx = 0; idx < children.size(); idx++){
            
            ArrayList tmpRemovedIntervals = new ArrayList();
            AberrantInterval child = (AberrantInterval)children.get(idx);
            // The recursion finishes first, so the child's own children and removed list are final
            // before the parent decides what to do with it.
            fltrApplied = applyFilter(child, filterConditions, precedence, resultList, false, tmpRemovedIntervals, isIncludingFilter);
            if(fltrApplied == 1){
               // pull the so called child interval to resultlist;
               newChildren.add(child);
            } else{
               boolean isNested = fltrApplied == 0;
               // A child that failed with -1 is dropped. A 0 result is also dropped when splitting
               // is turned off.
               if (!splitParent && isNested || fltrApplied == -1){
                  float minLogRatio = 0.0f;
                  // The sign of the parent's mean chooses the threshold: mean >= 0 uses the
                  // amplification minimum log ratio, and a negative mean uses the deletion one.
                  if (parentInterval.mean >= 0.0f){
                     Condition amplificationLogRatioCond = filterConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);
                     minLogRatio = Math.abs(Float.valueOf(amplificationLogRatioCond.getValue()).floatValue());
                  } 
                  else{
                  Condition deletionLogRatioCond = filterConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);
                  minLogRatio = Math.abs(Float.valueOf(deletionLogRatioCond.getValue()).floatValue());
                  }
                     
                  // For example, with a parent mean of 0.6, a threshold of 0.3 and a child mean of
                  // -0.4, the parent passes and is stronger in magnitude. The child then becomes a
                  // split point that the parent is later cut around.
                  if (Math.abs(parentInterval.mean) >= minLogRatio)
                  {  
                     if (Math.abs(parentInterval.mean) > Math.abs(child.mean)){
                        // parent interval has strong overall signal strength, hence add
                        // to removed intervals
                        removedIntervals.add(child);
                     }
                  }
                  
                  // The dropped child's children, which have already been filtered, move up one
                  // level: they take the child's parent link and join the parent's new child list.
                  if(child.children != null && child.children.size() > 0){
                  // add its children to resultlist
                     for(Iterator ccf = child.children.iterator(); ccf.hasNext(); ){
                           AberrantInterval ccfInterval = (AberrantInterval)ccf.next();
                           // no need to ask for filtering condition here, since already checked
                           ccfInterval.parent = child.parent;
                           newChildren.add(ccfInterval);
                     }
                  }
               }
               else if( tmpRemovedIntervals != null &&  tmpRemovedIntervals.size() > 0){
                  //split the large interval and add atleast one interval to continue processing
                  ArrayList splitIntervals = splitIntervalsAsPerSplitPoints(tmpRemovedIntervals, child);
                  
                  // A two-index merge walks the pieces and the child's remaining children
                  // together. It relies on both lists being in ascending index order.
                  if (child.children != null && child.children.size() > 0 ){
                     int idxOuter = 0;
                     int idxInner = 0;
                     AberrantInterval resultInterval = (AberrantInterval)splitIntervals.get(idxOuter);
                     AberrantInterval sibling = null;
                     while (idxOuter < splitIntervals.size() ){
                        
                        // For example, take pieces [10..19] and [25..40] and children beginning at
                        // 12 and 30. The child at 12 goes under the first piece. The child at 30
                        // stops the inner loop, and on the next pass it goes under the second
                        // piece.
                        while (idxInner < child.children.size() ){
                           sibling = (AberrantInterval)child.children.get(idxInner);
                           if ( sibling.begInd < resultInterval.endInd){
                              //  add sibling as children to result interval, no issues exist here
                              sibling.parent = resultInterval;
                              resultInterval.children.add(sibling);
                              idxInner++;
                           }
                           else
                           {
                              break; // we will return to this while loop after we are done adding to results
                           }
                           if (idxInner >= child.children.size()){
                              break;
                           }
                        }
                        // Every piece is added to the parent's child list, whether or not it
                        // received children.
                        newChildren.add(resultInterval);
                        idxOuter++;
                        if (idxOuter >= splitIntervals.size())
                           break;
                        
                        // return nested elements of main interval as something 
                        //which doesn't belong to any of the sub intervals
                        resultInterval = (AberrantInterval)splitIntervals.get(idxOuter);
                        // A child that ends before the next piece begins lies in a gap between
                        // pieces. It is not put under any piece and moves up to the original
                        // child's parent level.
                        while (idxInner < child.children.size()){
                           sibling = (AberrantInterval)child.children.get(idxInner);
                           if ( sibling.endInd < resultInterval.begInd){
                              //  push to intervals having the parent of the split interval
                              sibling.parent = child.parent;
                              newChildren.add(sibling);
                              idxInner++;
                           }
                           else{ 
                              break;    
                           }
                           if (idxInner >= child.children.size()){
                              break;
                           }
                        }
                     }
                  }
                  else {
                                       
                     float minLogRatio = 0.0f;
                     if (parentInterval.mean >= 0.0f){
                        Condition amplificationLogRatioCond = filterConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);
                        minLogRatio = Math.abs(Float.valueOf(amplificationLogRatioCond.getValue()).floatValue());
                     } 
                     else{
                     Condition deletionLogRatioCond = filterConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);
                     minLogRatio = Math.abs(Float.valueOf(deletionLogRatioCond.getValue()).floatValue());
                     }
                    if (Math.abs(parentInterval.mean) >= minLogRatio){
                        if (Math.abs(parentInterval.mean) > Math.abs(child.mean)){
                           // parent interval has strong overall signal strength, hence add
                           // to removed intervals
                           removedIntervals.add(child);
                        }
                     }
                  }
               }
             }
          }
          // The parent's child list is replaced only when it had children; the new list holds kept
          // children, promoted grandchildren and split pieces.
          parentInterval.children = newChildren;
      }
               
      // The interval passed both the conditions and the nesting check.
      if(parentIntervalSetAside){
//       parent interval to be added, conditions met
         if (isOnloneLevel ){
            // this for top level intervals
            if( !splitParent || removedIntervals.size() == 0)
               resultList.add(parentInterval);
            else {
               
               // Example: parent [0..99] with removed child [40..59] splits into [0..39] and
               // [59..99]. The second piece begins at the removed child's endInd, not one past it.
               ArrayList splitIntervals = splitIntervalsAsPerSplitPoints(removedIntervals, parentInterval);
               if (parentInterval.children != null && parentInterval.children.size() > 0 ){
                  
                  int idxOuter = 0;
                  int idxInner = 0;
                  AberrantInterval resultInterval = (AberrantInterval)splitIntervals.get(idxOuter);
                  AberrantInterval sibling = null;
                  while (idxOuter < splitIntervals.size() ){
                     
                     // A remaining child that begins before the current piece's end is attached to
                     // that piece.
                     while (idxInner < parentInterval.children.size()){
                        
                        sibling = (AberrantInterval)parentInterval.children.get(idxInner);
                        
                           if ( sibling.begInd < resultInterval.endInd){
                              //  add sibling as children to result interval, no issues exist here                          
                              sibling.parent = resultInterval;
                              resultInterval.children.add(sibling);
                              idxInner++;
                           }
                           else 
                           {
                              break; // we will return to this while loop after we are done adding to results
                           }
                           
                        }
                     // Each piece becomes its own top-level result.
                     resultList.add(resultInterval);
                     idxOuter++;
                     if (idxOuter >= splitIntervals.size())
                        break;
                     
                     // return nested elements of main interval as something which doesn't belong to any of the sub intervals
                     
                     resultInterval = (AberrantInterval)splitIntervals.get(idxOuter);
                     // A child that ends before the next piece begins belongs to no piece and
                     // becomes a top-level result with a null parent.
                     while(idxInner < parentInterval.children.size()){
                        sibling = (AberrantInterval)parentInterval.children.get(idxInner);
                        
                           if ( sibling.endInd < resultInterval.begInd){
                              //  push to to intervals having parent as  null
                              sibling.parent = null;
                              resultList.add(sibling);
                              idxInner++;
                           }
                           else{ 
                              break;    
                           }   
                     }
                  }
               }
               else
               {
                  // Without children, the pieces go straight into the top-level results.
                  resultList.addAll(splitIntervals);
               }
            }
            return  1;
         }
         else
         {
            // A nested interval that passes is reported as kept (1), and the caller adds it to its
            // parent's child list.
            return  1;
         }

      }else{
         // swap parent and child to resultt array
         if (isOnloneLevel){
         for(Iterator ccf = parentInterval.children.iterator(); ccf.hasNext(); ){
            AberrantInterval ccfInterval = (AberrantInterval)ccf.next();
            ccfInterval.parent = null;
            resultList.add(ccfInterval);
         }
         }
         
         // Returns -1 when there is nothing to cut around, so the caller drops the interval.
         // Returns 0 when it has removed descendants and splitting is on, so the caller cuts it
         // into pieces.
         if( !splitParent || removedIntervals == null || removedIntervals.size() == 0)
            return -1; //signal for filtering child interval
         else 
            return 0;   // do further processing
       }
       
    }

  
   /**
    * Passes when depth is at most the condition's value; a value of 2 keeps depths 0 through 2. A
    * value that is not an integer throws NumberFormatException.
    */
   private Boolean applyNestingFilter(AberrantInterval parent, Condition filterCondition)
   {
      if (parent.depth <= Integer.valueOf(filterCondition.getValue()).intValue())
         return true;
      else 
         return false;
   }
   /**
    * Checks the interval against the filter conditions and marks it as filtered when it fails them.
    * @param parent the interval to check
    * @param filterConditions the conditions of the selected filter
    * @param precedence 
    * @param probeCount number of probes of the interval
    * @return Boolean, returns true is everything checks out okay otherwise false.
    */
   private Boolean applyFilterOnConditions(AberrantInterval parent, Conditions filterConditions, int precedence, int probeCount)
   {
      // setAside holds the nesting result and stays true when there is no nesting condition.
      boolean setAside = true;
      int fltrApplied = 1;
      ArrayList conds = filterConditions.getConditionList();
      
      if (conds != null){
         
         // Conditions are read in list order, and the nesting condition is skipped here because it
         // is applied after the loop. The sign of the mean decides whether the amplification or
         // the deletion operands apply.
         for(int idx = 0; idx < conds.size(); idx++){
            Condition cond = (Condition)conds.get(idx);
           if (cond.getOperand().equalsIgnoreCase(Filter.NESTING_FILTER))
               continue; 
            if ( parent.mean >= 0.0 ){
               
               if (cond.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_AMPLIFICATION)){
                  // A min-probes condition assigns the result, while the size and log-ratio
                  // conditions AND into it, so the outcome depends on where each condition sits in
                  // the list.
                  fltrApplied = probeCount >= Integer.valueOf(cond.getValue()).intValue()?1:0;
               }
               else if (cond.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_AMPLIFICATION)){
                  // Size is measured in thousands of position units: begPos 1 and endPos 2500 give
                  // 2.5, which is compared with the condition value.
                  fltrApplied &= (parent.endPos - parent.begPos + 1) / 1000f >= Float.parseFloat(cond.getValue())?1:0;
               }
               else if (cond.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_AMPLIFICATION)){
                  fltrApplied &= Math.abs(parent.mean) >= Float.parseFloat(cond.getValue())?1:0;
                  // The log-ratio condition ends the scan, so conditions listed after it are not
                  // evaluated for this sign.
                  break;
               }
            }
            else {
               
          
               if (cond.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_DELETION)){
                  fltrApplied = probeCount >= Integer.valueOf(cond.getValue()).intValue()?1:0;
               }
               else if (cond.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_DELETION)){
                  // Same size rule as for amplifications: (endPos - begPos + 1) / 1000 against the
                  // condition value.
                  fltrApplied &= (parent.endPos - parent.begPos + 1) / 1000f >= Float.parseFloat(cond.getValue())?1:0;
               }
               else if (cond.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_DELETION)){
                  fltrApplied &= Math.abs(parent.mean) >= Float.parseFloat(cond.getValue())?1:0;
                  break;
               }               
            }
         }
         // isFiltered is set on a condition failure even if the nesting check passes. Children
         // read it through their parent link.
         if (fltrApplied == 0)
            parent.isFiltered = true;
         
         // With precedence 1 (nesting last), an interval whose parent failed or was depth-adjusted
         // takes over the parent's depth, so the nesting check below sees that depth instead of
         // its own. adjustDepth passes this on down the chain to deeper intervals.
         if (parent.parent != null && (parent.parent.isFiltered || parent.parent.adjustDepth)){
            if (precedence == 1) {
		        parent.depth = parent.parent.depth; 
		        parent.adjustDepth =  true; // sets aside the adjust the depth of the interval to be appropriate parent depth.
            }
         }
           
         Condition nestingCond =   filterConditions.getConditionByOperandName(Filter.NESTING_FILTER);

         if (null != nestingCond){
            setAside = applyNestingFilter(parent, nestingCond);
         }
      }
      // With no condition list, nothing is checked and the interval passes.
      return fltrApplied != 0 && setAside ;
   }


   /**
    * Cuts parent at each split point, taking the points in list order. Each piece ends one index
    * and one position before a split point begins, and the next piece begins at that point's
    * endInd and endPos. Pieces take parent's parent link because they replace parent in the tree,
    * and each piece's mean and score are then recomputed from the data.
    */
   private ArrayList splitIntervalsAsPerSplitPoints(ArrayList splitPoints, AberrantInterval parent)
   {
      // constuct subintervals, begin with first one and go on 
      ArrayList subintervals = new ArrayList();
      AberrantInterval subInterval = new AberrantInterval();
      subInterval.begInd = parent.begInd;
      subInterval.begPos = parent.begPos;
      subInterval.chr = parent.chr;
      
      for(int idx = 0; idx < splitPoints.size(); idx ++){
         
         subInterval.endInd = ((AberrantInterval)splitPoints.get(idx)).begInd - 1;
         subInterval.endPos = ((AberrantInterval)splitPoints.get(idx)).begPos - 1;
         subInterval.mean = parent.mean;
         subInterval.parent = parent.parent;
         // The count starts at the full inclusive span; recalculateADMScore lowers it by one for
         // each NaN probe.
         subInterval.numOfNonNaNProbes = (subInterval.endInd -subInterval.begInd + 1);
         recalculateADMScore(subInterval);
         subintervals.add(subInterval);
         subInterval = new AberrantInterval();
         subInterval.begInd = ((AberrantInterval)splitPoints.get(idx)).endInd;
         subInterval.begPos = ((AberrantInterval)splitPoints.get(idx)).endPos;
         subInterval.chr = parent.chr;
      }
      
      // A trailing piece is added only when the last split point ends before the parent does. A
      // split point reaching the parent's end leaves no tail.
      if (subInterval.begInd < parent.endInd){
         subInterval.endInd = parent.endInd; 
         subInterval.endPos = parent.endPos;
         subInterval.mean = parent.mean;
         subInterval.parent = parent.parent;
         subInterval.numOfNonNaNProbes = (subInterval.endInd -subInterval.begInd + 1);
         recalculateADMScore(subInterval);
         subintervals.add(subInterval);
         
      }
      return subintervals;
   }


   /**
    * Recomputes mean and score from sample 0's log ratios over the inclusive index range, stopping
    * at the end of the array. With statsType "2", each probe is weighted by 1/(error[i]*error[1]),
    * or 1 when error[i] is 0, and the weighted sum is divided by the square root of the summed
    * weights.
    */
   private AberrantInterval recalculateADMScore(AberrantInterval subInterval)
   {
      boolean appropriatePValue = false;
      float[] a = null;
      float[] idxData = null;
      try
      {
         a = getDataLogRatio(subInterval.chr, 0);
         if ("2".equals(AberrationResults.statsType))
         {
            appropriatePValue = true;
            idxData = getDataError(subInterval.chr, 0);
         }
      }
      catch (BadDesignException bdExc)
      {
         bdExc.printStackTrace();
      }
      float score = 0.0f;
      float varianceSum = 0.0f; // zero if appropriate p-value not considered
      float norm = 0.0f;
      float mean = 0.0f;
      int rowNum = 0;
      
      // Loop bound example for the unweighted case: values 0.5, 0.4 and 0.6 with dlrSTDDeviation
      // 0.2 give score 1.5/(sqrt(3)*0.2), about 4.33, and mean 0.5.
      for(int indx = subInterval.begInd ; indx <= subInterval.endInd && indx < a.length ; indx++){
         
         if (Float.isNaN(a[indx] )){
            subInterval.numOfNonNaNProbes--;
         }
         else
         {
            rowNum ++ ;
            if (appropriatePValue)
            {
               float ratio = 1f;
               if (idxData[indx] != 0.0f)
                  ratio = (1f / (idxData[indx] * idxData[1]));
               varianceSum += ratio;
               score += ratio * a[indx];
            }
            else
            
               score = score + a[indx];
            
            // The mean stays unweighted in both modes; it sums only the non-NaN values.
            norm += a[indx];               
         }
      }
      
      
      
      // Both modes divide by a square root that is zero when every probe is NaN, giving a NaN or
      // infinite score.
      if (appropriatePValue)
         score = (float)(score / Math.sqrt(varianceSum)) ;
      else         
         score = (float)(score / (Math.sqrt(subInterval.numOfNonNaNProbes) * dlrSTDDeviation));
      
      // A range with only NaN probes gets a mean of 0.
      if (rowNum > 0)   
         mean = norm / (float)rowNum; // mean log ratio of the non-NaN probes
      else
         mean = 0.0f;
      
      subInterval.mean = mean;
      subInterval.score = score;
      return  subInterval;
   }
   
  
   /**
    * @param chr
    * @return
    */
   protected StepGramAnalyzer getStepGramObject(int chr, float threshold, float minMeanDiff,
      boolean nestedContainment)
   {
      StepGramAnalyzer result = null;
      
        // statsType "1" picks the plain step-gram subclass; any other value picks the QW subclass.
        // Both constructors set up the same state.
        if ("1".equals(AberrationResults.statsType))
           result = new CustomizeStepGramAnalyzer(chr, threshold, minMeanDiff,getAlpha(),getAlphaThreshold(), 
              nestedContainment);
        else 
           result = new CustomizeQWStepGramAnalyzer(chr, threshold, minMeanDiff, getAlpha(),getAlphaThreshold(), 
              nestedContainment);
      
      return result;
   }


   /**
    * Splits intervals that span the centromere into one interval on each arm.
    * @param chr
    * @param smallIntervals
    * @return
    */
   protected AberrantInterval[] splitIntervals(int chr, AberrantInterval[] smallIntervals){
      
      // NaN marks centromere bounds that were never found. A failed genome build lookup leaves
      // both as NaN and returns the input unchanged.
      double centStartPos = Double.NaN;
      double centStopPos = Double.NaN; 
      
      try
      {
         GenomeBuild gb = GenomeBuild.getGenomeBuild(
            AbstractResults.genomeBuild, getDesignInfo().getChrNames()[chr]);
         centStartPos  = gb.getCentStart();
         centStopPos = gb.getCentStop();
      }
      catch (CGHException e)
      {
      }
      catch (IncompleteImportException e)
      {
      }
      
      if (Double.isNaN(centStartPos) && Double.isNaN(centStopPos))
      {
         objLogger.warn("Not able to initialize genomeBuild");
         return smallIntervals;
      }
      else 
      {
         ArrayList /*Interval*/ orgIntervalList = new ArrayList();
         // The split example below uses genomic positions: an interval from 1,000,000 to 5,000,000
         // across a centromere from 2,000,000 to 3,000,000, with the next probe at 3,100,000,
         // splits into [1,000,000..2,000,000] and [3,000,000..5,000,000].
         int [][] startPos = getDesignInfo().getStartPos();
         
         for(int intervals = 0; intervals < smallIntervals.length; intervals++){
            Interval tmpInterval = smallIntervals[intervals];
            
            // Only an interval that spans the whole centromere is considered; one that touches
            // just one side is kept as it is.
            if (tmpInterval.begPos < centStartPos && tmpInterval.endPos > centStopPos){
               int idxStart = findStartingProbeForInterval(chr, tmpInterval);
               
               // If no probe starts at or after the interval's begin, the interval is kept whole.
               if (idxStart == startPos[chr].length )
               {
                  orgIntervalList.add(tmpInterval);
                  continue;
               }
               
               // Moves to the first probe whose start is at or after the centromere start.
               while (idxStart != startPos[chr].length && centStartPos > startPos[chr][idxStart]){
                  idxStart++ ;
               }
               
               if( idxStart == startPos[chr].length)
               {
                  orgIntervalList.add(tmpInterval);
               }
               else if (startPos[chr][idxStart] < centStopPos)
               {
                  // the first probe after the centromere start lies within the centromere
                 orgIntervalList.add(tmpInterval);
               }else{
                  // The original object is changed in place to become the left arm and a deep copy
                  // becomes the right arm. Both keep their original probe indexes; only the
                  // positions change.
                  AberrantInterval tmpInterval2 = (AberrantInterval) CGHUtil.deepCopy(tmpInterval);
                  tmpInterval.endPos = (int)centStartPos;
                  tmpInterval2.begPos = (int)centStopPos;
                  orgIntervalList.add(tmpInterval);
                  
                  orgIntervalList.add(tmpInterval2);
                  
               }
            }else{
               orgIntervalList.add(tmpInterval);
            }         
         }
         
         return (AberrantInterval[])orgIntervalList.toArray(new AberrantInterval[0]);
      }
   }
   
   private void refineIntervals(int chr, ArrayList orgIntervalList){
      
      
    
   }
   
   
   /**
    * Linear scan for the first start position at or after the interval's begin position. It
    * returns the chromosome's probe count when every probe starts earlier.
    */
   private int findStartingProbeForInterval(int chr,  Interval interval){
      
      int idx = 0, matchingIdx = 0 ;
      int [][] startPos = getDesignInfo().getStartPos();
      
      while(interval.begPos > startPos[chr][idx]) {
         idx++;
         if (idx == startPos[chr].length)
            break;
      }
      
      matchingIdx = idx;
      
      return matchingIdx;   
   }

   public float[] getAberrationResultForChr(int chrNum) 
   {
      // The cache is created on first use, so a result that was never filled can still be read
      // from persistence.
      if (cache == null) {
         cache = new SoftHashMap(0);
      }
      float[] chrAberrationResult = null;
      chrAberrationResult = (float[])
      cache.get(_SZ_FILE + "Chr"+chrNum);
      // On a cache miss, the array is read from persistence under the "AberrationResult" type,
      // this result id and the _SZ_FILE key.
      if (chrAberrationResult == null){
         
         objLogger.debug("aberrationResult for chr " + chrNum + " for resultId: " + 
            getResultId() + " reading back");
         try
         {
            Object aberrationValuesObj =
               PersistenceManager.getReference().getValue(
                     "AberrationResult", getResultId(), _SZ_FILE + "Chr"+chrNum, null);
            
            // Only a float[] is cached and returned. Any other stored object is logged and the
            // method returns null, as it does on a persistence exception.
            if (aberrationValuesObj != null && aberrationValuesObj instanceof float[]){
              chrAberrationResult = (float[]) aberrationValuesObj;
              cache.put(_SZ_FILE + "Chr"+chrNum, chrAberrationResult);
            }else{
              objLogger.fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: " + getResultId() );
            }  
         }
         catch (CGHException e)
         {
            objLogger.fatal(new CGHException(1000, e));
            return null;
         }
         catch (IncompleteImportException e)
         {
            objLogger.fatal(new CGHException(1000, e));
            return null;
         }
      }
      // This is the cached instance itself, so a caller that changes it also changes what later
      // calls see.
      return chrAberrationResult;
   }

   /**
    * Caches every chromosome's array at once, null entries included, then writes all of them to
    * persistence. The write is skipped entirely when every entry is null.
    */
   public void setAberrationResult(final float[][] aberr)
   {
     if (cache == null) {
         cache = new SoftHashMap(0);
      }

      boolean foundNotNullData = false;

      for (int i = 0; i < aberr.length; i++)
      {
         if (!foundNotNullData && aberr[i] != null)
            foundNotNullData = true;
         
         cache.put(_SZ_FILE + "Chr" + i, aberr[i]);
      }

      // The Runnable reads the final aberr parameter. The arrays are the caller's own objects, so
      // changes made after this call can reach what gets written.
      Thread storeDataThread = new Thread(new Runnable()
      {
          public void run() {
          
                try 
                {
                   
                   CGHUtil.isRDBMS();
                   
                
                   // Writes every index, nulls included, under the same keys used for the cache.
                   for (int index = 0; index < aberr.length; index++)
                   {
                      PersistenceManager.getReference().setValue("AberrationResult", getResultId(), _SZ_FILE + "Chr"+index, aberr[index], null);
                   }
                } 
                catch (CGHException cghExce) 
                {
                   objLogger.fatal(
                         "Unable to persist the aberrationResult for microarray " + getMicroArray().getName());
                   objLogger.fatal(cghExce);
                }
                catch (Throwable t)
                {
                   objLogger.fatal(
                         "Unable to persist the aberrationResult for microarray " + getMicroArray().getName());
                   objLogger.fatal(t);
                }          
             }

      });

      // Outside workflow mode and without an RDBMS, the write runs on a separate non-daemon
      // thread, which keeps the JVM alive until it ends. Otherwise run() executes synchronously on
      // the calling thread. Either way, failures are only logged.
      if (foundNotNullData){
         if (!CGHUtil.isWorkflowMode() && !CGHUtil.isRDBMS())
         {
            storeDataThread.setDaemon(false);
            storeDataThread.start();
         }
         else
            storeDataThread.run();
      }
   }
   
   public float[][] getPValue()
   {
      return pValue;
   }

   public void setPValue(float[][] value)
   {
      pValue = value;
   }
   
   /**
    * Averages the stored per-probe scores over the probes that the design places within the
    * interval's positions. An empty index list gives 0/0, which is NaN in float arithmetic.
    */
   public float getScoreForInterval(CommonAberrantInterval ai)
   {
      float score = 0.0f;
      int[] indexes = designInfo.getIndexesForInterval(ai.chr, ai.begPos, ai.endPos);
      // getting result for the chromosome from cache
      float[] aberrationResultArray = getAberrationResultForChr(ai.chr);

      for (int i = 0; i < indexes.length; i++)
      {
         score += aberrationResultArray[indexes[i]];
      }

      return score/indexes.length;
   }

   public float getMinMeanDiff()
   {
      return minMeanDiff;
   }

   public void setMinMeanDiff(float minMeanDiff)
   {
      this.minMeanDiff = minMeanDiff;
   }

   /**
    * As in the nested variant, one AnalysisException on any chromosome discards all results and
    * returns a 0x0 array.
    */
   public AberrantInterval[][] getAberrantIntervals(float threshold, float minMeanDiff, boolean nested)
   {
      int numOfChromosome = getNumOfChromosomes();
      if (numOfChromosome > 0)
      {
         AberrantInterval[][] perChr = new AberrantInterval[numOfChromosome][];
         for (int i = 0; i < numOfChromosome; i++)
            try
            {
               perChr[i] = getAberrantIntervals(i, threshold, minMeanDiff, nested);
            }
            catch (AnalysisException e)
            {
               e.printStackTrace();
               return new AberrantInterval[0][0];
            }
         return perChr;
      }
      else
         return new AberrantInterval[0][0];
   }

   /**
    * Flat form with the given thresholds, ignoring the stored ones.
    */
   public AberrantInterval[][] getAberrantIntervals(float threshold, float minMeanDiff)
   {
      return getAberrantIntervals(threshold, minMeanDiff, false);
   }

   public float getThreshold()
   {
      return threshold;
   }

   public void setThreshold(float threshold)
   {
      this.threshold = threshold;
   }
   
   public float getDlr()
   {
      return dlr;
   }

   public void setDlr(float dlr)
   {
      this.dlr = dlr;
   }
   
   /**
    * @param chrNum
    * @return
    */
   private AberrantInterval[] calculateIntervals(int chrNum)
   {
      ArrayList intervals = new ArrayList();
      
      // reading the result for the chromosome
      float[] aberrationResultArray = getAberrationResultForChr(chrNum);

      if (aberrationResultArray == null)
         return new AberrantInterval[0];
     
      // Every other statsType returns an empty array, even when scores are stored.
      if (!("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) ))
         return new AberrantInterval[0];
      
      DesignInfo di = getDesignInfo();
      int[] startPos = di.getStartPos(chrNum);
      int[] stopPos = di.getStopPos(chrNum);
      
      //array containing centomere start stop position for the chr
      int[] centPos = DesignInfo.getCentomereStartStopPosition(chrNum);
      
      boolean[][] isFiltered = null;
      
      // When the aberration filter is on, probes whose flag is false cannot open or extend an
      // interval. A null flag table lets every probe pass.
      isFiltered = getFilterFlag();
      int[][] absoluteIndex = getDesignInfo().getAbsoluteIndex();
      
      boolean applyAberationFilter = AberrationResults.isAberrationFilterApplied;
      
      
      AberrantInterval ai = null;
      boolean useMeanForFiltering = "0".equals(AberrationResults.statsType);
      boolean adm3 = "4".equals(AberrationResults.statsType);
      float[] dataTemp = null;
      // For "4", the data read alongside the scores is the raw input, and for "0" it is the
      // normalized data. This data feeds std and the amplified and deleted probe counts.
      if (adm3) 
      {
         dataTemp = getInputValueForChr(chrNum);
      }else 
      {
         dataTemp = getNormalizedDataForChr(chrNum);
      }
      if(dataTemp != null){
         
         double aberatnVal = 0.0d;
         int numOfPROBESPerInt = 1;
         int numofAmpProbes = 0;
         int numOfDelProbes = 0;
         float fuzzyzZeroProbes = 0.0f;
         
         for (int i = 0; i < dataTemp.length; i++) {
            
            if (ai == null) {
            // Opens an interval at the first nonzero probe that passes the filter.
            aberatnVal = aberrationResultArray[i];
            boolean filtr = !applyAberationFilter || isFiltered == null || isFiltered[chrNum][i];
            if(aberatnVal != 0.0f && filtr){
               numofAmpProbes = 0;
               numOfDelProbes = 0;
               ai = new AberrantInterval();
               ai.chr = chrNum;
               int prevStartPos = 0;
               int currentStartPos = startPos[i];
               if (i == 0)
                  prevStartPos = 0;
               else 
                  prevStartPos = startPos[i - 1];
   
               int begPos;
               // The begin position gets a margin before the probe. If the margin were 500, a
               // previous start of 10,000 and a current start of 10,600 give a gap of 600, which
               // is not more than 1,000. So begPos becomes halfway, 10,300.
               if (currentStartPos - prevStartPos > Interval.INTERVAL_MARGIN * 2) {
                  begPos = currentStartPos - Interval.INTERVAL_MARGIN;
               } else {
                  begPos = currentStartPos - (currentStartPos - prevStartPos) / 2;
               }
               // init interval
               ai.begInd = absoluteIndex[chrNum][i]; // reindex probe index
               ai.endInd = absoluteIndex[chrNum][i]; // reindex probe index
               ai.begPos = begPos;
               ai.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[i] : startPos[i];
               ai.mean = aberrationResultArray[i];
               ai.std = dataTemp[i];
               aberatnVal = aberrationResultArray[i];
               
               // fuzzyzZeroProbes is 0, so positive data counts as amplified, negative data as
               // deleted, and exact zero as neither.
               if(dataTemp[i] > fuzzyzZeroProbes)
                  numofAmpProbes++;
               else
                  if(dataTemp[i] < -fuzzyzZeroProbes)
                     numOfDelProbes ++;
               
            }
         }
            else{
                  // A run is extended by a probe that passes the filter, is nonzero, and does not
                  // have the opposite sign to ai.mean. In "0" mode ai.mean is a running sum, so
                  // the sign test uses the sum's sign.
                  boolean filtr = !applyAberationFilter || isFiltered == null || isFiltered[chrNum][i];
                  // extend the interval while the value keeps its sign
                  if(filtr && aberrationResultArray[i] != 0.0f && !(aberrationResultArray[i] / ai.mean < 0.0f)
                        && (useMeanForFiltering || aberrationResultArray[i] == aberatnVal)){
                     ai.endInd = absoluteIndex[chrNum][i]; // reindex probe index
                     ai.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[i] : startPos[i];
                     
                     if(useMeanForFiltering)
                     {
                        ai.mean += aberrationResultArray[i];
                     }
                     else
                        ai.mean = aberrationResultArray[i];
                     
                     ai.std += dataTemp[i];
                     
                     if(dataTemp[i] > fuzzyzZeroProbes)
                        numofAmpProbes++;
                     else
                        if(dataTemp[i] < -fuzzyzZeroProbes)
                           numOfDelProbes ++;
                     
                     // The last probe of the chromosome closes the run. In "0" mode the sum
                     // becomes a mean over the index span, and pval is log10 of the hypergeometric
                     // tail. Example: a 4-probe span with 3 amplified probes calls calcHGTail(N,
                     // R, 4, 3).
                     if(i == dataTemp.length - 1){
                   if(useMeanForFiltering)
                   {
                     numOfPROBESPerInt = ai.endInd - ai.begInd + 1;
                     ai.mean /= numOfPROBESPerInt;
                             int R_l = 0;
                             
                             // Calibration type 1 uses one shared success count; otherwise R
                             // applies to a positive mean and RDash to the rest.
                             if(1 == AberrationResults.calibType)
                        R_l = AberrationResults.R_for_calib;
                             else
                                if(ai.mean > 0)
                                   R_l = R;
                                else
                                   R_l = RDash;
                             if(ai.mean > 0)
                                ai.pval = Math.log10(HyperGeometric.calcHGTail((int)N, R_l, numOfPROBESPerInt, numofAmpProbes));
                             else
                                ai.pval = Math.log10(HyperGeometric.calcHGTail((int)N, R_l, numOfPROBESPerInt, numOfDelProbes));
                        }
                     // std becomes the average of the data values over the inclusive index span.
                     ai.std /= ai.endInd - ai.begInd + 1;
                     
                     int lastEndPos = ai.endPos;
                     // At the chromosome end there is no next probe. The assumed gap of exactly 2
                     // margins takes the halfway branch, so endPos moves out by one margin.
                     int nextStartPos = lastEndPos + Interval.INTERVAL_MARGIN * 2;
      
                     if(nextStartPos - lastEndPos > Interval.INTERVAL_MARGIN * 2){
                        nextStartPos = lastEndPos + Interval.INTERVAL_MARGIN;
                     }
                     else{
                        nextStartPos = lastEndPos + (nextStartPos - lastEndPos) / 2;
                     }
                  
                     ai.endPos = nextStartPos;
                              
                              // ai is not reset here; the loop ends because this was the last
                              // probe.
                              intervals.add(ai);
               }
               }else{
                  // A probe that breaks the run closes the open interval using the same mean,
                  // p-value and std steps as above.
                  if(useMeanForFiltering)
                  {
                     numOfPROBESPerInt = ai.endInd - ai.begInd + 1;
                     ai.mean /= numOfPROBESPerInt;
          int R_l = 0;
          if(1 == AberrationResults.calibType)
            R_l = AberrationResults.R_for_calib;
          else
          if(ai.mean > 0)
            R_l = R;
          else
            R_l = RDash;
          
                     if(ai.mean > 0)
                        ai.pval = Math.log10(HyperGeometric.calcHGTail((int)N, R_l, numOfPROBESPerInt, numofAmpProbes));
                     else
                        ai.pval = Math.log10(HyperGeometric.calcHGTail((int)N, R_l, numOfPROBESPerInt, numOfDelProbes));
                  }
                  
                  ai.std /= ai.endInd - ai.begInd + 1;
                  
                  int lastEndPos = ai.endPos;
                  int nextStartPos = lastEndPos + Interval.INTERVAL_MARGIN * 2;
                  // Before the last probe, the breaking probe's start is the next position. The
                  // end is padded by one margin, or by half the gap if that is smaller: a last end
                  // of 20,000, a next start of 20,400 and a margin of 500 give an endPos of
                  // 20,200.
                  if(i < dataTemp.length - 1){
                     nextStartPos = startPos[i];
                  }
                  
                  if(nextStartPos - lastEndPos > Interval.INTERVAL_MARGIN * 2){
                     nextStartPos = lastEndPos + Interval.INTERVAL_MARGIN;
                  }
                  else{
                     nextStartPos = lastEndPos + (nextStartPos - lastEndPos) / 2;
                  }
                  
                  ai.endPos = nextStartPos;
                  // Every probe in the span is counted as non-NaN here; no NaN check is made.
                  ai.numOfNonNaNProbes = ai.endInd - ai.begInd + 1;
                  intervals.add(ai);
                  ai = null;
                  
                  // The probe that broke the run can open the next interval at once, for example
                  // when the sign flips from positive to negative.
                  if(filtr && aberrationResultArray[i] != 0.0f ){ // start a new interval at this probe
                  ai = new AberrantInterval();
                  numofAmpProbes = 0;
                  numOfDelProbes = 0;
                        
                        int prevStartPos = 0;
                        int currentStartPos = startPos[i];
                        if (i == 0)
                           prevStartPos = 0;
                        else 
                           prevStartPos = startPos[i - 1];
                                             
                        int begPos;
                        if(currentStartPos - prevStartPos > Interval.INTERVAL_MARGIN * 2){
                           begPos = currentStartPos - Interval.INTERVAL_MARGIN;
                        }
                        else{
                           begPos = currentStartPos - (currentStartPos - prevStartPos) / 2;
                        }
                        
                        ai.chr = chrNum;
                        ai.begInd = absoluteIndex[chrNum][i];
                        ai.endInd = absoluteIndex[chrNum][i];
                        ai.begPos = begPos;
                        ai.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[i] : startPos[i];
                        ai.mean = aberrationResultArray[i];
                        ai.std = dataTemp[i];
                        if(dataTemp[i] > fuzzyzZeroProbes)
                           numofAmpProbes = 1;
                        else
                           if(dataTemp[i] < -fuzzyzZeroProbes)
                              numOfDelProbes = 1;
                        aberatnVal = aberrationResultArray[i];
                        // If that probe is also the chromosome's last, the single-probe interval
                        // closes immediately. Its p-value uses a span of 1 and its end is padded
                        // by one margin.
                        if (i == dataTemp.length - 1) {
                           // the last probe of the chromosome closes this single probe interval
                           if (useMeanForFiltering) {
                              int R_l = (1 == AberrationResults.calibType) ? AberrationResults.R_for_calib : (ai.mean > 0 ? R : RDash);
                              ai.pval = Math.log10(HyperGeometric.calcHGTail((int)N, R_l, 1, ai.mean > 0 ? numofAmpProbes : numOfDelProbes));
                           }
                           ai.endPos += Interval.INTERVAL_MARGIN;
                           ai.numOfNonNaNProbes = 1;
                           intervals.add(ai);
                        }
                     }
                  }
               }
            
            // Recomputed after every probe while an interval is open, from its current index
            // range. An interval closed mid-scan keeps the values from the last probe it took in.
            if(ai != null)
               ai.calculateMaxStartAndMaxStop(ai.begInd, ai.endInd, startPos, stopPos, centPos);
         }
      }
      return (AberrantInterval[])intervals.toArray(new AberrantInterval[intervals.size()]);
   }

   /**
    * Drops only the per-chromosome score entries for indexes 0 to count-1 and leaves other cache
    * entries, such as the normalization distribution.
    */
   public void clearCachedAberrationResults()
   {
      if(cache != null){
         for(int i = 0; i < getNumOfChromosomes(); i++){
            cache.remove(_SZ_FILE + "Chr"+i);
         }
      }
   }
   
   /**
    * Maps a genome-wide probe index to a chromosome by subtracting each chromosome's input length
    * in turn. With lengths 100 and 80, index 130 reads entry 30 of chromosome 1. An index past the
    * total gives NaN.
    */
   public double getAberrationResult(int index){
      
      double result = Double.NaN;
//     getting result for the chromosome from cache
      for(int i = 0; i < getNumOfChromosomes(); i++) {
         float[] dataTemp = getInputValueForChr(i);
         if(index < dataTemp.length)
         {
            result = getAberrationResultForChr(i)[index];
            break;
         }
         else
            index -= dataTemp.length;
      }
      
      return result;
   }
   
   public float getAlpha() {
     
      return alpha;
   }

   public void setAlpha(float alpha) {
      this.alpha = alpha;
   }
   
   public float getAlphaThreshold() {
     
      return alphaThreshold;
   }

   public void setAlphaThreshold(float alphaThresh) {
      this.alphaThreshold = alphaThresh;
   }
   
   public float getMinThresh() {
      return minThresh;
   }
   public void setMinThresh(float minThresh) {
      this.minThresh = minThresh;
   }
   
   /**
    * Inner class, so it reads the enclosing result's design, data and settings. The constructor
    * does not store chr, threshold, minMeanDiff or nested. It preloads every chromosome's interval
    * tree for sample 0 and builds one-sample ArrayData, named arrayID, from the design's start
    * positions and the input values. A BadDesignException is printed, and the analyzer is left
    * with whatever was set before it.
    */
   private class CustomizeQWStepGramAnalyzer extends QWStepGramAnalyzer {
       
       CustomizeQWStepGramAnalyzer(int chr, float threshold, float minMeanDiff,
          float alpha, float alphaThresh, boolean nested) {
          try{
             String[] chrNames;
             int numChrs = 0;
             chrNames = getChrNameFromDesign();
             if(null != chrNames){
                numChrs = chrNames.length;
             }
             for(int index = 0; index < numChrs; index ++){
                setIntervalTreeForChr(0, 
                      index, getIntervalTreeForChr(0, index));
                
             }
             _dirtySample = new boolean[1];
             AberrationResult.this.setMinThresh(AberrationResult.this.getMinThresh());
       _data = new ArrayData();
             _data.setDesign(designInfo.getChrNames().length);
             _data.setSamples(designInfo.getChrNames().length, new String[]{arrayID});
       
             for(int idx = 0; idx < designInfo.getChrNames().length; idx++){
                // Start positions are passed for both position arguments, and the same input array
                // is passed twice to setDataShallow.
                _data.setProbes(idx, designInfo.getStartPos()[idx].length, new String[designInfo.getStartPos()[idx].length], 
                      designInfo.getStartPos()[idx], designInfo.getStartPos()[idx]);
                _data.setDataShallow(idx, 0, getInputValueForChr(idx), getInputValueForChr(idx));
             }
       
             _dlrs = new float[]{AberrationResult.this.dlr}; 
             _alphas = new float[]{alpha};
             _alphasThresholds = new float[]{alphaThresh};
             // The error-model flag is copied from the global AberrationResults setting when the
             // analyzer is built; later changes are not seen.
             _filterByADM3ErrorModel = AberrationResults.isFuzzyZeroOn;
             } catch(BadDesignException e){
             e.printStackTrace();
          }
       }
    }
   
   /**
    * Same setup as the QW variant; only the analyzer base class differs.
    */
   private class CustomizeStepGramAnalyzer extends StepGramAnalyzer {
      
      CustomizeStepGramAnalyzer(int chr, float threshold, float minMeanDiff,
            float alpha, float alphaThresh, boolean nested) {
          try{
             String[] chrNames;
             int numChrs = 0;
             chrNames = getChrNameFromDesign();
             if(null != chrNames){
                numChrs = chrNames.length;
             }
             for(int index = 0; index < numChrs; index ++){
                setIntervalTreeForChr(0, 
                      index, getIntervalTreeForChr(0, index));
                
             }
             _dirtySample = new boolean[1];
             AberrationResult.this.setMinThresh(AberrationResult.this.getMinThresh());
       _data = new ArrayData();
             _data.setDesign(designInfo.getChrNames().length);
             _data.setSamples(designInfo.getChrNames().length, new String[]{arrayID});
       
             for(int idx = 0; idx < designInfo.getChrNames().length; idx++){
                _data.setProbes(idx, designInfo.getStartPos()[idx].length, new String[designInfo.getStartPos()[idx].length], 
                      designInfo.getStartPos()[idx], designInfo.getStartPos()[idx]);
                _data.setDataShallow(idx, 0, getInputValueForChr(idx), getInputValueForChr(idx));
             }
       
             _dlrs = new float[]{AberrationResult.this.dlr}; 
             _alphas = new float[]{alpha};
             _alphasThresholds = new float[]{alphaThresh};
             _filterByADM3ErrorModel = AberrationResults.isFuzzyZeroOn;
             } catch(BadDesignException e){
             e.printStackTrace();
          }
       }
    }
   
   
   /** Returns the bit set of the cytobands overlapped by the top level aberrant intervals
    *  of the chromosome, or an empty bit set if this result is not selected.
    *
    * @param chrNumber 1-based chromosome number
    * @param cytoBandList the list of CytoBand objects against which data needs to be analyzed.
    * @return BitSet 
    */   
   public BitSet getQueryBitSet(int chrNumber, LinkedList<CytobandInfo> cytoBandList)
   {
      if (!isSelected())
         return new BitSet(cytoBandList.size());
   
      AberrantInterval[] ais = null;
      try {
         // The 1-based chromosome number becomes a 0-based index. Nested intervals are requested
         // so that only roots, those with a null parent, contribute.
         ais = getAberrantIntervals(chrNumber - 1, true);
      } catch (AnalysisException e) {
         e.printStackTrace();
      }
      
      BitSet resultSet = new BitSet(cytoBandList.size());
      
      for(int iter=0;iter<ais.length;iter++)
      {
         // Each root's overlap bits are ORed in, so a band counts once no matter how many
         // intervals touch it.
         if (ais[iter].parent == null)
            resultSet.or(ais[iter].checkOverlape(cytoBandList));
      
      }
      return resultSet;
   }
   
   /** Returns the bit set of the cytobands overlapped by the top level aberrant intervals
    *  of the chromosome, regardless of whether this result is selected.
    *
    * @param chrNumber 1-based chromosome number
    * @param cytoBandList the list of CytoBand objects against which data needs to be analyzed.
    * @return BitSet 
    */  
   public BitSet getQueryBitSetForRecord(int chrNumber, LinkedList<CytobandInfo> cytoBandList)
   {
      AberrantInterval[] ais = null;
      try {
         // Same lookup as getQueryBitSet but without the selection check.
         ais = getAberrantIntervals(chrNumber - 1, true);
      } catch (AnalysisException e) {
         e.printStackTrace();
      }
      
      BitSet resultSet = new BitSet(cytoBandList.size());
      
      for(int iter=0;iter<ais.length;iter++)
      {
         // Only roots contribute; nested intervals are already covered by their ancestors.
         if (ais[iter].parent == null)
            resultSet.or(ais[iter].checkOverlape(cytoBandList));
      
      }
      return resultSet;
   }
   
   public SNPResult getSnpResult()
   {
      return snpResult;
   }

   public void setSnpResult(SNPResult snpResult)
   {
      this.snpResult = snpResult;
   }
   
   
   /**
    * Held by reference through its accessor pair.
    */
   private SNPResult snpResult = null;
   
   /**
    * To Serailize the Normalization Distribution Logratio
    * @param object
    */
   public void setNormalizationDistributionLogRatio(ArrayList<float[][]> object)
   {
      // The key is the result id plus the suffix. The object is cached and then written to
      // persistence on the calling thread; a null object is ignored.
      String s = this.getResultId() + _NORM_DISTRIB_LOG_RATION;
      if (object != null)
      {
         cache.put(s, object);
         try
         {
            PersistenceManager.getReference().setValue("AberrationResult", getResultId(), s, object, null);
         }
         catch (CGHException exception)
         {
            objLogger.fatal("Unable to persist the result " + s + " for microarray " + getMicroArray().getName());
            objLogger.fatal(exception);
         }
      }
   }
   
   /**
    * To get the Normalization Distribution Logratio
    * return ArrayList object
    */
   public ArrayList<float[][]> getNormalizationDistributionLogRatio()
   {
      // Tries the cache first and falls back to persistence, which also caches what it finds.
      ArrayList norm = null;
      if (cache != null)
          norm = (ArrayList)cache.get(this.getResultId() + _NORM_DISTRIB_LOG_RATION);
      if(norm == null)
         norm = (ArrayList)readNormalizationdistribution(this.getResultId() + _NORM_DISTRIB_LOG_RATION);
      return norm;
   }
   
   /**
    * To get Normalization Distribution object      
    * @param id
    * @return Object
    */
   private Object readNormalizationdistribution(String id)
   {
      // The cache is created on first use. The stored object is returned whatever its type, and
      // the caller casts it. On a persistence exception it logs and returns null, and nothing is
      // cached.
      if (cache == null) {
         cache = new SoftHashMap(0);
      }
      Object retValue = cache.get(id);
      if (retValue == null)
      {
         
         try
         {
            retValue = PersistenceManager.getReference().getValue("AberrationResult",
                  getResultId(), id, null);
         }
         catch (CGHException e)
         {
            objLogger.fatal("AberrationResult object returned is not of appropriate type for " +id +" id:" + getResultId());
         }
         catch (IncompleteImportException e)
         {
            objLogger.fatal("AberrationResult object returned is not of appropriate type for " +id +" id:" + getResultId());
         }

         if (retValue != null)
            cache.put(id, retValue);
      }
      return retValue;
   }
}
