/*
 * Filters copy-number intervals of one chromosome against the genomic regions stored with the
 * post-aberration filter applied to a workflow method. Depending on the include flag, it keeps
 * either the intervals that overlap or lie inside a region, or the intervals that don't. Each of
 * the three entry points runs a populate step, which reads the filter's region strings for this
 * chromosome and records a true/false verdict per interval in an insertion-ordered map, and then a
 * build step that keeps the entries whose verdict matches the include flag. calculate works on the
 * root intervals of an IntervalTree and their nested children, Calculate_Zscore on a flat
 * AberrantInterval list and Calculate_LOH on a flat Interval list. Each constructor allocates only
 * the maps its own entry point uses, and any exception during filtering is printed while the
 * unfiltered input is returned.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterByGenomicRegion {

    /**
     * Delimiters used both to parse region strings and to build the "begPos-endPos" keys of
     * filteredIntervalsMap and parentIntervalsMap.
     */
    private final String DASH = "-";
    private final String COLON = ":";
    private final String BRACKET = "[";
    private String methodID;
    private int chr;
    /**
     * Chooses which verdict survives the build step: true keeps intervals marked as matching a
     * region, false keeps those marked as not matching.
     */
    private boolean isGenomicRegionInclude;
    /**
     * true matches an interval sharing at least one position with a region, false requires it to
     * lie wholly inside one; in filterIntervals the false case also triggers cutting of parent
     * links.
     */
    private boolean isGenomicRegionOverlap;
    /**
     * Verdict per aberrant interval, filled by populateIntervalsMap or
     * populateIntervalsMapForZscore; its insertion order becomes the order in which kept intervals
     * are added to the result.
     */
    private Map<AberrantInterval, Boolean> intervalsMap;
    private Map<Interval, Boolean> lohIntervalsMap;
    private IntervalTree tree;
    private List<AberrantInterval> intervalList;
    private List<Interval> lohIntervalList;
    /**
     * Scratch lists for the inside test on trees, cleared and refilled by every
     * getFilteredIntervalTreeForCompleteOverlap call, so the list that method returns is only
     * valid until its next call.
     */
    private List<AberrantInterval> filteredInIntervalsList;
    private List<AberrantInterval> filteredOutIntervalsList;
    /**
     * Overlap-test verdicts keyed by "begPos-endPos", cleared for every root interval; two
     * intervals with equal coordinates share one entry.
     */
    private Map<String, Boolean> filteredIntervalsMap;
    /**
     * Keys of roots whose clone already went into intervalsMap as false, so a root missed by
     * several regions is cloned only once; cleared for every root.
     */
    private Map<String, Boolean> parentIntervalsMap;
    
    /**
     * Tree form used by calculate; the only constructor that allocates the scratch lists and the
     * string-keyed maps that calculate relies on.
     */
    public FilterByGenomicRegion(String methodID, int chr, IntervalTree tree, boolean isGenomicRegionInclude, boolean isGenomicRegionOverlap){
        this.methodID = methodID;
        this.chr  = chr;
        this.tree = tree;
        this.isGenomicRegionInclude = isGenomicRegionInclude;
        this.isGenomicRegionOverlap = isGenomicRegionOverlap;
        intervalsMap = new LinkedHashMap<AberrantInterval, Boolean>();
        filteredInIntervalsList = new ArrayList<AberrantInterval>();
        filteredOutIntervalsList= new ArrayList<AberrantInterval>();
        filteredIntervalsMap = new LinkedHashMap<String, Boolean>();
        parentIntervalsMap = new LinkedHashMap<String, Boolean>();
    }
    
    /**
     * Flat-list form for Calculate_Zscore; tree, lohIntervalsMap and the tree-only maps and lists
     * stay null.
     */
    public FilterByGenomicRegion(String methodID, int chr, ArrayList<AberrantInterval> intervalList, boolean isGenomicRegionInclude, boolean isGenomicRegionOverlap){
        this.methodID = methodID;
        this.chr = chr;
        this.intervalList = intervalList;
        this.isGenomicRegionInclude = isGenomicRegionInclude;
        this.isGenomicRegionOverlap = isGenomicRegionOverlap;
        intervalsMap = new LinkedHashMap<AberrantInterval, Boolean>();
    } 
    
    /**
     * Flat-list form for Calculate_LOH; only lohIntervalsMap is allocated.
     */
    public FilterByGenomicRegion(String methodID, int chr, List<Interval> lohIntervalList, boolean isGenomicRegionInclude, boolean isGenomicRegionOverlap){
        this.methodID = methodID;
        this.chr = chr;
        this.lohIntervalList = lohIntervalList;
        this.isGenomicRegionInclude = isGenomicRegionInclude;
        this.isGenomicRegionOverlap = isGenomicRegionOverlap;
        lohIntervalsMap = new LinkedHashMap<Interval, Boolean>();
    }    
    
    public IntervalTree calculate(){
        try {
            // The populate step must run first because filterIntervals only reads the verdicts it
            // leaves in intervalsMap. A NumberFormatException from a malformed region string, or
            // any other failure, lands in the catch below and the original tree is returned
            // unfiltered.
            populateIntervalsMap(isGenomicRegionOverlap);
            return filterIntervals(intervalsMap,isGenomicRegionInclude);
 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tree;
    }
    
    public ArrayList<AberrantInterval> Calculate_Zscore(){
        try {
            populateIntervalsMapForZscore(isGenomicRegionOverlap);
            return filterIntervalsForZscore(intervalsMap,isGenomicRegionInclude);
 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after a failure; hands back the input list unchanged.
        return (ArrayList<AberrantInterval>) intervalList;
    }
    
    public List<Interval> Calculate_LOH(){
        try {
            // Any failure, including a filter with fewer than two condition mappings, ends in this
            // catch and the unfiltered LOH list is returned.
            populateIntervalsMapForLOH(isGenomicRegionOverlap);
            return filterIntervalsForLOH(lohIntervalsMap, isGenomicRegionInclude);
 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lohIntervalList;
    }    
    
    /*****************************************************************************************/
    /* AberrantIntervals*/
    /*****************************************************************************************/
    /**
     * The method populates a map containing the filtered AberrantIntervals
     * 
     * @param isGenomicRegionOverLap tells if the filter condition is overlap or inside
     */
    private void populateIntervalsMap(boolean isGenomicRegionOverLap){
        // Walks a copy of the tree's root intervals; nested intervals are reached only through
        // each root's children.
        ArrayList<AberrantInterval> rootIntervals = new ArrayList<AberrantInterval>(tree.getRootIntervals());
        
        String chrName = getChrName(chr);
        List <CytoGenomicRegionConditionsMappings> conditionMappings = null;
        
        // The filter ID is read from the second parameter set returned for this method; a null or
        // empty ID leaves conditionMappings null, so no regions apply.
        String selectedFilterID = (String)WorkSpace.getInstance().getWorkflows().getAllParameters(methodID, true)[1]
                .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
        
        //get the ConditionMappings for the filterId
        if(selectedFilterID != null && !selectedFilterID.isEmpty()){
            try {
                conditionMappings = (List <CytoGenomicRegionConditionsMappings>)PersistenceManager.getReference().getValue(
                    "Filter", selectedFilterID, "getConditionMappings", 
                    null);

            } catch (CGHException ex) {
                ex.printStackTrace();
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }
        }
        
        Map<String,List<String>> mapOfConditions = null;
        List<String> selectedGenomicRegions = new ArrayList<String>();
        
        // Only the first condition mapping is used here (the LOH path reads the second). If it has
        // no entry for this chromosome, selectedGenomicRegions becomes null, the region loop is
        // skipped and every root ends up with a false verdict.
        if(conditionMappings != null && conditionMappings.size() > 0){
            CytoGenomicRegionConditionsMappings conditionsMapping =  conditionMappings.get(0);
            mapOfConditions = conditionsMapping.getMappings();
            selectedGenomicRegions = mapOfConditions.get(chrName);
        }
        
        int begPos = 0;
        int endPos = 0;
     
        int regionBegPos = 0;
        int regionEndPos = 0;
        int chrIndex = 0;
        boolean isAberrIntervalFiltered = true;
        boolean isIntervalToBeIncluded = false;
        
        // Each root is judged on its own: the string-keyed maps and both flags are reset at the
        // top of every pass.
        for(AberrantInterval aInterval : rootIntervals){
            isIntervalToBeIncluded = false;
            begPos = aInterval.begPos;
            endPos = aInterval.endPos;
          
            //filteredIntervalsMap is used to maintain the filter result of each of the interval tree.
            //Its re-initialized for every interval tree.
            filteredIntervalsMap.clear();
            parentIntervalsMap.clear();
            
            isIntervalToBeIncluded = false;
            isAberrIntervalFiltered = true;
            
           if(selectedGenomicRegions != null && selectedGenomicRegions.size() > 0){
               
                for(String selectedGenomicRegion: selectedGenomicRegions){

                     // Region strings are parsed by position. A string with no colon means the
                     // whole chromosome and includes the root at once. Otherwise the begin number
                     // starts two characters after the colon and ends at a dash, e.g. "chr3:
                     // 1000-2000" has its colon at 4, so begin = substring(6, 10) = 1000 and end =
                     // substring(11, 15) = 2000.
                     chrIndex = selectedGenomicRegion.indexOf(BRACKET);
                     int colonIndex = selectedGenomicRegion.indexOf(COLON); 
                     
                     // if genomic region selected is whole chromosome, select all the intervals
                     if(colonIndex == -1){
                         isIntervalToBeIncluded = true;
                         // The whole-chromosome match wins outright and the remaining regions are
                         // not checked for this root.
                         intervalsMap.put(aInterval, isIntervalToBeIncluded);
                         break;
                     }
                     
                     if(chrIndex == -1){
                         int index = selectedGenomicRegion.indexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2,index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()));
                     } else{
                         // When a '[' is present the last dash is used and the final character is
                         // dropped before parsing the end number, so a trailing closing character
                         // is not part of it.
                         int index = selectedGenomicRegion.lastIndexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2, index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()-1));
                     }
                  
                  if(aInterval != null){
                      if(aInterval.children.size() >0){// consider only those intervals who have children
                          // Overlap mode on a root with children: the root is tested against each
                          // region until one overlaps it, and after that only its descendants are
                          // tested against the remaining regions; all verdicts go into
                          // filteredIntervalsMap, not intervalsMap.
                          if(isGenomicRegionOverLap){
                                   // the root interval is checked until it overlaps one of the regions
                                   if(!isIntervalToBeIncluded) {
                                       // A region that misses the root skips all of its children;
                                       // the continue moves on to the next region.
                                       if(!checkIfIntervalOverlapsGenomicRegion(aInterval.begPos, aInterval.endPos, regionBegPos, regionEndPos)){
                                              String intervalKey = aInterval.begPos + DASH + aInterval.endPos;
                                              if(filteredIntervalsMap.containsKey(intervalKey)){
                                                  if(!filteredIntervalsMap.get(intervalKey)){// the condition of true is used to omit overwriting it if is overlap condition of other regions already made to true
                                                      filteredIntervalsMap.put(intervalKey, isIntervalToBeIncluded);
                                                  }
                                              }else{
                                                  filteredIntervalsMap.put(intervalKey, isIntervalToBeIncluded);
                                              }
                                              continue;
                                       }
                                       else {
                                           isIntervalToBeIncluded = true;
                                           String intervalKey = aInterval.begPos + DASH + aInterval.endPos;
                                           filteredIntervalsMap.put(intervalKey, isIntervalToBeIncluded);
                                       }
                                   }   
                                   // An overlapping child is marked true and its subtree searched;
                                   // a non-overlapping child keeps any true verdict set by an
                                   // earlier region, and its own children are still searched.
                                   for(AberrantInterval child:aInterval.children){ 
                                        String intervalKey = child.begPos + DASH + child.endPos;
                                        if(checkIfIntervalOverlapsGenomicRegion(child.begPos, child.endPos, regionBegPos, regionEndPos)){
                                            filteredIntervalsMap.put(intervalKey, true);
                                            filterInnerIntervalsForPartialOverlap(child, regionBegPos, regionEndPos);
                                            continue;
                                        }else{
                                            //if an interval is marked included(true), then it should not be overwritten.
                                            if(!(filteredIntervalsMap.containsKey(intervalKey)) || !(filteredIntervalsMap.get(intervalKey))){
                                                filteredIntervalsMap.put(intervalKey, false);
                                            }
                                        }
                                        // check for children of a child for nested level
                                        if(child.children.size()>0){
                                            filterInnerIntervalsForPartialOverlap(child, regionBegPos, regionEndPos);
                                        }
                                   }
                          }else{
                              // Inside mode: the helper returns the intervals of this root lying
                              // wholly inside the region and leaves the rest in
                              // filteredOutIntervalsList; every returned interval is marked true.
                              List<AberrantInterval> filteredIntervals = getFilteredIntervalTreeForCompleteOverlap(aInterval, regionBegPos, regionEndPos);
                                    
                              if(filteredIntervals != null && filteredIntervals.size() > 0){
                                   for(AberrantInterval filteredInterval : filteredIntervals){
                                     if(filteredInterval != null){
                                         intervalsMap.put(filteredInterval, true);
                                     }
                                   }
                              }
                              String intervalKey = aInterval.begPos + DASH + aInterval.endPos;
                              // When the root itself is not wholly inside, a clone stands for it
                              // as a false entry, keyed apart from the original;
                              // parentIntervalsMap keeps this to one clone per root, and clearing
                              // isAberrIntervalFiltered stops the original root from also getting
                              // a false entry after the region loop.
                              if(!filteredIntervals.contains(aInterval)){
                                  //can't map parent to the same entry
                                  if(!parentIntervalsMap.containsKey(intervalKey)){
                                      try {
                                          AberrantInterval aInterval2 = aInterval.clone();
                                          intervalsMap.put(aInterval2, false);
                                          parentIntervalsMap.put(intervalKey, false);
                                          isAberrIntervalFiltered = false;
                                      } catch (CloneNotSupportedException  ex) {
                                          ex.printStackTrace();
                                      }
                                  }
                              }
                              
                              // Intervals this region left out become false, but a true verdict
                              // from an earlier region is not overwritten.
                              if((filteredOutIntervalsList != null ) && filteredOutIntervalsList.size() > 0){
                                  for(AberrantInterval filteredOutInterval: filteredOutIntervalsList){
                                     if(filteredOutInterval != null){
                                         if((!intervalsMap.containsKey(filteredOutInterval)) || (!intervalsMap.get(filteredOutInterval))){
                                            intervalsMap.put(filteredOutInterval, false);
                                         }
                                     }
                                  }
                              }
                          }
                      }else if(isGenomicRegionOverLap){ // overlap condition for intervals with no children
                          if(checkIfIntervalOverlapsGenomicRegion(begPos,endPos, regionBegPos, regionEndPos)){
                            intervalsMap.put(aInterval, true);
                            break;
                          }
                      }else{  // inside condition for interval with no children
                          if(checkIfIntervalFallsInsideGenomicRegion(begPos, endPos, regionBegPos, regionEndPos)){
                              intervalsMap.put(aInterval, true);
                              break;
                          }
                      }
                  }
               }
           }
            
            // filteredIntervalsMap is non-empty only in overlap mode after a positioned region was
            // tested against a root with children, so only that case is resolved here.
            if(isGenomicRegionOverLap && (filteredIntervalsMap.size() > 0)){
                    if(isGenomicRegionInclude){
                        // Include: descendants with a false verdict are pruned from the root's
                        // live child lists, then the root goes in as true if it overlapped any
                        // region, otherwise false.
                        filterIntervalTreeForIncludeCondition(aInterval);
                        String intervalKey = aInterval.begPos + DASH + aInterval.endPos;
                        if(filteredIntervalsMap.containsKey(intervalKey) && (filteredIntervalsMap.get(intervalKey))){
                            intervalsMap.put(aInterval, true);
                        }else{
                            intervalsMap.put(aInterval, false);
                        } 
                    }else{
                        String intervalKey = aInterval.begPos + DASH + aInterval.endPos;
                        // Exclude: when the root overlapped a region, the root gets no entry and
                        // so is left out, while the walk gives its non-overlapping descendants
                        // false entries that the exclude build keeps. A root that overlapped
                        // nothing is entered as false and kept whole.
                        if(!filteredIntervalsMap.containsKey(intervalKey) || (filteredIntervalsMap.get(intervalKey))){
                            filterIntervalTreeForExcludeCondition(aInterval);
                         } else{
                            intervalsMap.put(aInterval, false);
                         }
                      }
            }else if(!intervalsMap.containsKey(aInterval) && (isAberrIntervalFiltered)){
                    intervalsMap.put(aInterval, false);
            }
       }
    }
    
    
    /**
     * The method to create an IntervalTree from the filtered intervals
     * 
     * @param falgIntervalsMap contains the intervals and their included/excluded state
     * @param isInclude tells whether filter condition is "include" or "exclude"
     * 
     * @return IntervalTree built from the filtered intervals
     */
    private IntervalTree filterIntervals(Map<AberrantInterval , Boolean> falgIntervalsMap , boolean isInclude){
        IntervalTree intervalTree = new IntervalTree();
        
        // Walks verdicts in insertion order: include keeps the true entries, exclude keeps the
        // false ones, and each kept interval is passed to addInterval of a fresh tree with a null
        // second argument.
        Iterator<Map.Entry<AberrantInterval, Boolean>> mapIterator = falgIntervalsMap.entrySet().iterator();
        while(mapIterator.hasNext()){
            Map.Entry<AberrantInterval, Boolean> mapEntry= mapIterator.next();
            AberrantInterval aInterval = mapEntry.getKey();
            boolean isIntervalIncluded = mapEntry.getValue();
            
            if(isInclude){
                if(isIntervalIncluded){
                    // In inside mode, parent links pointing at flagged intervals are cut before
                    // the interval is added.
                    if(!isGenomicRegionOverlap){
                        setParentForFilteredIntervals(aInterval);
                    }
                    intervalTree.addInterval(aInterval, null);
                }
                
            }else{ // calling block for exclude condition
                if(!isIntervalIncluded){
                    if(!isGenomicRegionOverlap){
                        setParentForFilteredIntervals(aInterval);
                    }
                    intervalTree.addInterval(aInterval, null);
                }
            }
        }
        return intervalTree;
    }
    
    /*****************************************************************************************/
    /* Z-Scores*/
    /*****************************************************************************************/
    /**
     * The method populates a map containing the filtered Z-scores Intervals
     * 
     * @param isGenomicRegionOverLap tells if the filter condition is overlap or inside
     */
    private void populateIntervalsMapForZscore(boolean isGenomicRegionOverLap){
        
        String chrName = getChrName(chr);
        List <CytoGenomicRegionConditionsMappings> conditionMappings = null;
        
        String selectedFilterID = (String)WorkSpace.getInstance().getWorkflows().getAllParameters(methodID, true)[1]
                .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
        
        //get the ConditionMappings for the filterId
        if(selectedFilterID != null && !selectedFilterID.isEmpty()){
            try {
                conditionMappings = (List <CytoGenomicRegionConditionsMappings>)PersistenceManager.getReference().getValue(
                    "Filter", selectedFilterID, "getConditionMappings", 
                    null);

            } catch (CGHException ex) {
                ex.printStackTrace();
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }
        }
        
        Map<String,List<String>> mapOfConditions = null;
        List<String> selectedGenomicRegions = new ArrayList<String>();
        
        if(conditionMappings != null && conditionMappings.size() > 0){
            CytoGenomicRegionConditionsMappings conditionsMapping =  conditionMappings.get(0);
            mapOfConditions = conditionsMapping.getMappings();
            selectedGenomicRegions = mapOfConditions.get(chrName);
            // Unlike the tree path, a missing chromosome entry becomes an empty list, so every
            // interval ends up false: include then returns nothing and exclude returns the whole
            // list.
            selectedGenomicRegions = (selectedGenomicRegions != null) ? selectedGenomicRegions : new ArrayList<String>();
        }
        
        int begPos = 0;
        int endPos = 0;
     
        int regionBegPos = 0;
        int regionEndPos = 0;
        int chrIndex = 0;
        boolean isIntervalToBeIncluded = false;
        
        // Each interval is tested against the regions in order and marked true on the first match;
        // nesting plays no part here.
        for(AberrantInterval aInterval : intervalList){
            isIntervalToBeIncluded = false;
            begPos = aInterval.begPos;
            endPos = aInterval.endPos;
              
               for(String selectedGenomicRegion: selectedGenomicRegions){

                     chrIndex = selectedGenomicRegion.indexOf(BRACKET);
                     int colonIndex = selectedGenomicRegion.indexOf(COLON); 
                     
                     // if genomic region selected is whole chromosome, select all the intervals
                     if(colonIndex == -1){
                         isIntervalToBeIncluded = true;
                         intervalsMap.put(aInterval, isIntervalToBeIncluded);
                         break;
                     }
                     
                     if(chrIndex == -1){
                         int index = selectedGenomicRegion.indexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2,index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()));
                     } else{
                         int index = selectedGenomicRegion.lastIndexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2, index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()-1));
                     }
                  
                if(isGenomicRegionOverLap){ // overlap condition for intervals with no children
                    if(checkIfIntervalOverlapsGenomicRegion(begPos,endPos, regionBegPos, regionEndPos)){
                      intervalsMap.put(aInterval, true);
                      break;
                    }
                }else{  // inside condition for interval with no children
                    if(checkIfIntervalFallsInsideGenomicRegion(begPos, endPos, regionBegPos, regionEndPos)){
                        intervalsMap.put(aInterval, true);
                        break;
                    }
                }
                   
               }
               // Intervals that matched no region get false; the check stops a true verdict from
               // being overwritten.
               if(!intervalsMap.containsKey(aInterval)){
                    intervalsMap.put(aInterval, false);
               }
            }
    }
    
    
    /**
     * The method to create a filtered List for Zscore-Intervals
     * 
     * @param falgIntervalsMap contains the intervals and their included/excluded state
     * @param isInclude tells whether filter condition is "include" or "exclude"
     * 
     * @return ArrayList of the filtered Zscore-Intervals
     */
    private ArrayList<AberrantInterval> filterIntervalsForZscore(Map<AberrantInterval , Boolean> falgIntervalsMap , boolean isInclude){
        ArrayList<AberrantInterval> intervalList = new ArrayList<AberrantInterval>();
        
        // Same selection rule as filterIntervals, but into a plain list with no parent handling.
        Iterator<Map.Entry<AberrantInterval, Boolean>> mapIterator = falgIntervalsMap.entrySet().iterator();
        while(mapIterator.hasNext()){
            Map.Entry<AberrantInterval, Boolean> mapEntry= mapIterator.next();
            AberrantInterval aInterval = mapEntry.getKey();
            boolean isIntervalIncluded = mapEntry.getValue();
            
            if(isInclude){
                if(isIntervalIncluded){
                    intervalList.add(aInterval);
                }
                
            }else{ // calling block for exclude condition
                if(!isIntervalIncluded){
                    intervalList.add(aInterval);
                }
            }
        }
        return intervalList;
    }
    
    /*****************************************************************************************/
    /* LOH Intervals*/
    /*****************************************************************************************/
    /**
     * The method populates a map containing the filtered LOH Intervals
     * 
     * @param isGenomicRegionOverLap tells if the filter condition is overlap or inside
     */
    private void populateIntervalsMapForLOH(boolean isGenomicRegionOverLap){
        
        String chrName = getChrName(chr);
        List <CytoGenomicRegionConditionsMappings> conditionMappings = null;
        
        // A null or empty filter ID skips the lookup, leaving an empty region list.
        String selectedFilterID = (String)WorkSpace.getInstance().getWorkflows().getAllParameters(methodID, true)[1]
                .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
        
        Map<String,List<String>> mapOfConditions = null;
        List<String> selectedGenomicRegions = new ArrayList<String>();
        
        //get the ConditionMappings for the filterId; the LOH regions are the second mapping
        if(selectedFilterID != null && !selectedFilterID.isEmpty()){
            try {
                conditionMappings = (List <CytoGenomicRegionConditionsMappings>)PersistenceManager.getReference().getValue(
                    "Filter", selectedFilterID, "getConditionMappings", 
                    null);
                // Reads the second mapping. A null result or fewer than two mappings throws a
                // runtime exception that the catches below don't handle, so Calculate_LOH returns
                // the list unfiltered.
                CytoGenomicRegionConditionsMappings conditionsMapping =  conditionMappings.get(1);
                mapOfConditions = conditionsMapping.getMappings();
                selectedGenomicRegions = mapOfConditions.get(chrName);

            } catch (CGHException ex) {
                ex.printStackTrace();
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }
        }
        
        // A chromosome without LOH regions yields an empty list, so every LOH interval gets false.
        selectedGenomicRegions = (selectedGenomicRegions != null) ? selectedGenomicRegions : new ArrayList<String>();
        
        int begPos = 0;
        int endPos = 0;
     
        int regionBegPos = 0;
        int regionEndPos = 0;
        int chrIndex = 0;
        boolean isIntervalToBeIncluded = false;
        
        // Same first-match marking as the Z-score path, applied to plain Interval objects.
        for(Interval aInterval : lohIntervalList){
            isIntervalToBeIncluded = false;
            begPos = aInterval.begPos;
            endPos = aInterval.endPos;
              
               for(String selectedGenomicRegion: selectedGenomicRegions){

                     chrIndex = selectedGenomicRegion.indexOf(BRACKET);
                     int colonIndex = selectedGenomicRegion.indexOf(COLON); 
                     
                     // if genomic region selected is whole chromosome, select all the intervals
                     if(colonIndex == -1){
                         isIntervalToBeIncluded = true;
                         lohIntervalsMap.put(aInterval, isIntervalToBeIncluded);
                         break;
                     }
                     
                     if(chrIndex == -1){
                         int index = selectedGenomicRegion.indexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2,index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()));
                     } else{
                         int index = selectedGenomicRegion.lastIndexOf(DASH);
                         regionBegPos = Integer.parseInt(selectedGenomicRegion.substring(colonIndex+2, index));
                         regionEndPos = Integer.parseInt(selectedGenomicRegion.substring(index+1, selectedGenomicRegion.length()-1));
                     }
                  
                if(isGenomicRegionOverLap){ // overlap condition for intervals with no children
                    if(checkIfIntervalOverlapsGenomicRegion(begPos,endPos, regionBegPos, regionEndPos)){
                      lohIntervalsMap.put(aInterval, true);
                      break;
                    }
                }else{  // inside condition for interval with no children
                    if(checkIfIntervalFallsInsideGenomicRegion(begPos, endPos, regionBegPos, regionEndPos)){
                        lohIntervalsMap.put(aInterval, true);
                        break;
                    }
                }
                   
               }
               if(!lohIntervalsMap.containsKey(aInterval)){
                    lohIntervalsMap.put(aInterval, false);
               }
            }
    }
    
    
    /**
     * The method to create a filtered List for LOH-Intervals
     * 
     * @param falgIntervalsMap contains the intervals and their included/excluded state
     * @param isInclude tells whether filter condition is "include" or "exclude"
     * 
     * @return List of the filtered LOH-Intervals
     */
    private List<Interval> filterIntervalsForLOH(Map<Interval , Boolean> falgIntervalsMap , boolean isInclude){
        List<Interval> intervalList = new ArrayList<Interval>();
        
        // Include keeps true entries and exclude keeps false ones, in insertion order.
        Iterator<Map.Entry<Interval, Boolean>> mapIterator = falgIntervalsMap.entrySet().iterator();
        while(mapIterator.hasNext()){
            Map.Entry<Interval, Boolean> mapEntry= mapIterator.next();
            Interval aInterval = mapEntry.getKey();
            boolean isIntervalIncluded = mapEntry.getValue();
            
            if(isInclude){
                if(isIntervalIncluded){
                    intervalList.add(aInterval);
                }
                
            }else{ // calling block for exclude condition
                if(!isIntervalIncluded){
                    intervalList.add(aInterval);
                }
            }
        }
        return intervalList;
    }    
    
    
    
    
    /**
     * This method checks if the selected region overlaps the given interval
     * 
     * @param begPos is the begin position of the interval
     * @param endPos is the end position of the interval
     * @param regionBegPos is the begin position of the selected region
     * @param regionEndPos is the end position of the selected region
     * 
     * @return boolean whether the interval overlaps the selected region
     */
    private boolean checkIfIntervalOverlapsGenomicRegion(int begPos, int endPos, int regionBegPos, int regionEndPos)
    {
        // Closed-interval overlap: true if an end of either range lies within the other, so
        // touching ends count. E.g. interval 100-200 against region 150-300 is true because 200
        // lies in 150..300, while against 201-300 none of the four tests holds.
        if((begPos >= regionBegPos && begPos <= regionEndPos) || (endPos >= regionBegPos && endPos <= regionEndPos) || 
                (regionBegPos >= begPos && regionBegPos <= endPos) || (regionEndPos >= begPos && regionEndPos <= endPos))
        {    return true;
        }
        return false;
    }
    
    private boolean checkIfIntervalFallsInsideGenomicRegion(int begPos1, int endPos1, int begPos2, int endPos2)
    {
        // True only when both ends of the first range lie within the second, inclusive; the last
        // four terms follow from the first two. E.g. 150-180 inside 100-200 is true, while 150-250
        // is false because 250 > 200.
        if((begPos1 >= begPos2 &&  begPos1 <= endPos2) && (endPos1 >= begPos2 && endPos1 <= endPos2) &&
                (begPos2 <= begPos1) && (begPos2 <= endPos1)  && (endPos2 >= begPos1) && (endPos2 >= endPos1))
        {    return true;
        }
        
        return false;
    }
    
    /**
     * Recursively marks the descendants of an overlapping interval: overlapping ones become true
     * and have their subtrees searched, others become false unless an earlier region already set
     * them true. The subtree of a non-overlapping child is not visited.
     */
    private void filterInnerIntervalsForPartialOverlap(AberrantInterval aInterval, int regionBegPos, int regionEndPos){
        for(AberrantInterval innerChild : aInterval.children){
               String intervalKey = innerChild.begPos + DASH + innerChild.endPos;
               
               if(checkIfIntervalOverlapsGenomicRegion(innerChild.begPos, innerChild.endPos, regionBegPos, regionEndPos)){
                   filteredIntervalsMap.put(intervalKey, true);
                   filterInnerIntervalsForPartialOverlap(innerChild, regionBegPos, regionEndPos);
               }else if((filteredIntervalsMap.containsKey(intervalKey)) && (filteredIntervalsMap.get(intervalKey))){
                   continue;
               }else{
                   filteredIntervalsMap.put(intervalKey, false);
               }
           }
    }
    
    
    // for complete overlap condition 
    private List<AberrantInterval> getFilteredIntervalTreeForCompleteOverlap(AberrantInterval aInterval, int regionBegPos, int regionEndPos){
        // Both shared lists are reset so the result reflects this region only; the list returned
        // is the field itself.
        filteredInIntervalsList.clear();
        filteredOutIntervalsList.clear();
        
        // A root wholly inside the region is returned alone and stands for its whole subtree.
        // Otherwise the root is flagged; isFiltered is never cleared in this class, so the flag
        // stays on the object after this call.
        if(!checkIfIntervalFallsInsideGenomicRegion(aInterval.begPos, aInterval.endPos, regionBegPos, regionEndPos)){
            aInterval.isFiltered = true;
        }else{
            filteredInIntervalsList.add(aInterval);
            return filteredInIntervalsList;
        }
        
        // A child inside the region goes straight into the in list when it has no children, or is
        // descended first when it has some. A child outside the region is flagged and is then
        // either descended or added to the out list.
        for(AberrantInterval child: aInterval.children){    
           if(!checkIfIntervalFallsInsideGenomicRegion(child.begPos, child.endPos, regionBegPos, regionEndPos)){
                child.isFiltered = true;
           }else if(aInterval.isFiltered){
                if(child.children.size() > 0){
                    filterInnerIntervalsForCompleteOverlap(child,regionBegPos, regionEndPos);
                 }else{
                    filteredInIntervalsList.add(child);
                 }

                   
           }
           
           if(child.isFiltered){
               if(child.children.size() > 0){
                    filterInnerIntervalsForCompleteOverlap(child,regionBegPos, regionEndPos);
                }else{
                    filteredOutIntervalsList.add(child);
                }

            }else{
                // An unflagged child replaces itself and its direct children in the in list, so a
                // wholly-inside child stands for whatever its descent added there.
                filteredInIntervalsList.remove(child); // remove if the interval is there by intent
                filteredInIntervalsList.removeAll(child.children); // all the corresponding children also remove
                filteredInIntervalsList.add(child);
            }
        } 
       return filteredInIntervalsList;
     }
    
   /**
    * Depth-first pass over a subtree for the inside test. Outside children are flagged and go to
    * the out list when this interval or its parent is unflagged; inside children go to the in list
    * when this interval or its parent is flagged. It reads aInterval.parent, so every interval
    * passed here needs a parent.
    */
   private void filterInnerIntervalsForCompleteOverlap(AberrantInterval aInterval, int regionBegPos, int regionEndPos){
       
      if(!checkIfIntervalFallsInsideGenomicRegion(aInterval.begPos, aInterval.endPos, regionBegPos, regionEndPos)){
                aInterval.isFiltered = true;
            }
      
      List<AberrantInterval> children = aInterval.children;
            if(children != null){
                 for(AberrantInterval child: children){    
                    if(!checkIfIntervalFallsInsideGenomicRegion(child.begPos, child.endPos, regionBegPos, regionEndPos)){
                          child.isFiltered = true;
                          if((!aInterval.isFiltered) || (!aInterval.parent.isFiltered)){
                              filteredOutIntervalsList.add(child);
                          }
                    }else if(aInterval.isFiltered || (aInterval.parent.isFiltered)){
                         filteredInIntervalsList.add(child); 
                    }
                    
                    if(child.children.size() > 0){
                            filterInnerIntervalsForCompleteOverlap(child,regionBegPos, regionEndPos);
                    }
                    
                 } 
            }
      
        // A flagged interval replaces its direct children in the out list, and its children now in
        // the in list are removed from its own child list, which changes the tree in place.
        if(aInterval.isFiltered){
             filteredOutIntervalsList.remove(aInterval);
             filteredOutIntervalsList.removeAll(aInterval.children);
             aInterval.children.removeAll(filteredInIntervalsList);
             filteredOutIntervalsList.add(aInterval);
        }
   }
    
  /**
   * Include pruning for overlap mode: children with a false verdict are removed from the live
   * child list through the iterator, while the rest, including those with no verdict, are searched
   * further.
   */
  private void filterIntervalTreeForIncludeCondition(AberrantInterval aInterval){
        Iterator<AberrantInterval> intervalItr = aInterval.children.iterator();
        
        while(intervalItr.hasNext()){
            AberrantInterval childInterval = intervalItr.next();
            String intervalKey = childInterval.begPos + DASH + childInterval.endPos;
            
            if(filteredIntervalsMap.containsKey(intervalKey) && (filteredIntervalsMap.get(intervalKey)) == false){
                    	   intervalItr.remove();
            }else{
            	 filterIntervalTreeForIncludeCondition(childInterval);
            }
        } // while loop end
    }
    
    /**
     * Exclude walk for overlap mode: children marked true are descended, while the rest, including
     * those with no verdict, are entered in intervalsMap as false and so are kept by the exclude
     * build.
     */
    private void filterIntervalTreeForExcludeCondition(AberrantInterval aInterval){
        for(AberrantInterval childInterval : aInterval.children){
            String intervalKey = childInterval.begPos + DASH + childInterval.endPos;
            // only children marked as overlapping are searched further; the rest are excluded
            if(filteredIntervalsMap.containsKey(intervalKey) && (filteredIntervalsMap.get(intervalKey))){
                filterIntervalTreeForExcludeCondition(childInterval);
           }else{
                intervalsMap.put(childInterval, false);
           }
        }
    }
    
    /**
     * Cuts parent links that would tie a kept interval to a flagged one: a flagged interval's
     * children lose their parent, and an interval whose parent is flagged loses its own.
     */
    private  void setParentForFilteredIntervals(AberrantInterval aInterval){

        if(aInterval != null && aInterval.isFiltered){
           List<AberrantInterval> children = aInterval.children;
           if(children != null){ // updates the parent for inside the list itself
                 for(AberrantInterval child: children){   
                    child.parent = null;
                 }
            }
        }
        
        if(aInterval != null && aInterval.parent != null && aInterval.parent.isFiltered){
          aInterval.parent = null;
        }
    }  
    
    /**
     * Gives the name used as the key into the filter's region mappings. It is taken from the
     * current record's design indexed by chr from zero; without a current record, or on a lookup
     * exception, CGHUtil is asked with chr + 1.
     */
    private  String getChrName(int chr){
        String chromosome = "";
        
         try{
              String gdsId =  (String)WorkSpace.getInstance().get(CytoWorkspaceKeys.CURRENT_RECORD_ID);
                if (gdsId != null) {  

                        String[] chrNames = WorkSpace.getInstance().getRecords().getRecordById(gdsId).getDesign().getChrNames();
                        // An index past the design's names throws here uncaught, which the
                        // calculate methods then catch.
                        chromosome = chrNames[chr];
                } else {
                        chromosome = CGHUtil.getChromosomeName(chr+1);
                }

         }catch (CGHException ex) {
                ex.printStackTrace();
                chromosome =CGHUtil.getChromosomeName(chr+1);
         } catch (IncompleteImportException ex) {
                ex.printStackTrace();
                chromosome =CGHUtil.getChromosomeName(chr+1);
         }
         
         return chromosome;               
    }
    
}
