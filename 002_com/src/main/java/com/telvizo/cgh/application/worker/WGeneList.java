/*
 * Builds a new gene list from genomic regions read out of the shared workspace, saves it and
 * registers it in the workspace's list of gene lists. doJob picks the regions by the
 * GENELIST_DATA_SOURCE setting. For "userDefined" and "completeGeneView" it copies the stored
 * start, stop and chromosome values. For "belowCursor" it takes the span of the selected
 * aberration intervals that contain the cursor on the selected chromosome; getAberrantIntervals
 * gathers those intervals and isAberrationUnderCursor tests each one. Each region is turned into
 * gene symbols through the genome build, duplicates are dropped, and the three
 * CREATE_GENE_LIST_FROM_* flags are cleared on the success and missing-input paths.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WGeneList extends Worker {

  private static Logger objLogger = Logger.getLogger(WGeneList.class.getName());

  @Override
  public boolean doJob() {
    objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
    WorkSpace objWS = WorkSpace.getInstance();
    // Stays false on every path that does not build and save a list; only the full success path
    // returns true.
    boolean bResult = false; /*This assumes that gene list generation was not successful by default*/
    if (objWS != null) {
      ArrayList<Integer> alStart = null;
      ArrayList<Integer> alStop  = null;
      ArrayList<String>  alChrNum = null;
      String sGeneListCreatedFor = null;
      // This setting selects how regions are gathered. A null or unrecognised value leaves the
      // region lists null, so the later input check fails and no list is made.
      sGeneListCreatedFor = (String) objWS.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);
      if (sGeneListCreatedFor != null) {
        if (sGeneListCreatedFor.equalsIgnoreCase("userDefined") ||
            sGeneListCreatedFor.equalsIgnoreCase("completeGeneView")) {
          /*Copy As Is*/
          alStart = new ArrayList<Integer>();
          alStop = new ArrayList<Integer>();
          alChrNum = new ArrayList<String>();
          // The workspace holds either three parallel lists with one entry per region, or a single
          // numeric start and stop whose chromosome comes from SELECTED_CHR. The instanceof test
          // on the start value alone decides which form is read.
          Object oStart = objWS.get(CGHWorkspaceKeys.CHR_START);
          Object oStop = objWS.get(CGHWorkspaceKeys.CHR_STOP);
          Object oChrNum = objWS.get(CGHWorkspaceKeys.CHR_LIST);
          String sChrNum = (String)objWS.get(CGHWorkspaceKeys.SELECTED_CHR);
          if (oStart != null) {
            if (oStart instanceof ArrayList) {
              alStart.addAll((ArrayList) oStart);
              alStop.addAll((ArrayList) oStop);
              alChrNum.addAll((ArrayList) oChrNum);
            } else /*Save these as list*/ {
              // Casting to Number accepts whatever numeric type was stored; intValue truncates it
              // to the integer positions used in the gene lookup below.
              alStart.add(((Number) oStart).intValue());
              alStop.add(((Number) oStop).intValue());
              alChrNum.add(sChrNum);
            }  
          }             
        } else if (sGeneListCreatedFor.equalsIgnoreCase("belowCursor")) {
          /*Make it as new list*/
          alStart = new ArrayList<Integer>();
          alStop = new ArrayList<Integer>();
          alChrNum = new ArrayList<String>();          
          String sChrNum = PlotUtil.getChromosomeName(objWS.getSelectedChrIndex());
          ArrayList<Interval> arrInterval = null;
          // Only aberration results marked as selected contribute. A null return (no results
          // stored) and an empty list both end the job with error code 5152.
          arrInterval = getAberrantIntervals(sChrNum);
          if(null == arrInterval || arrInterval.size() == 0){
            errorCode = 5152;
            return false; // no ce results
          }
          /*Span of all aberrations lying under the cursor*/
          int nMinStart = Integer.MAX_VALUE;
          int nMaxStop1 = Integer.MIN_VALUE;          
          double pos = objWS.getCursorPosition();
          for (Interval objInterval : arrInterval) {
            if (isAberrationUnderCursor(objInterval, pos)){
              if(objInterval.begPos < nMinStart){
                  nMinStart = objInterval.begPos;
              }
              if(objInterval.endPos > nMaxStop1){
                  nMaxStop1 = objInterval.endPos;
              } 
            }
          }
          alStart.add(nMinStart);
          alStop.add(nMaxStop1);
          alChrNum.add(sChrNum);
        }
      }
      
      /*Process common function*/
      String sGenomeBuild = (String) objWS.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
      String sListName = (String) objWS.get(CGHWorkspaceKeys.NEW_GENELIST_NAME);
      String sGeneListDescription = (String)objWS.get(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION);
      Color objGeneListColor = (Color)objWS.get(CGHWorkspaceKeys.NEW_GENELIST_COLOR);
      if (sGenomeBuild != null && alStart != null && alStop != null 
          && sListName != null) {
        ArrayList alGenes = new ArrayList();
        GenomeBuild objGenomeBuild = null;
        Integer iStart = null;
        Integer iStop = null;
        String[] sArrGenes = null;
        // alChrNum is indexed alongside alStart and alStop, so the three lists are read as
        // parallel lists of the same length.
        for (int i = 0; i < alStart.size(); i++) {
          objGenomeBuild = null;
          try {
              // Either lookup exception aborts the whole job before anything is saved.
              objGenomeBuild = GenomeBuild.getGenomeBuild(sGenomeBuild, alChrNum.get(i));
          } catch (CGHException objEx) {
            objLogger.fatal(objEx.toString());
            return false;
          } catch (IncompleteImportException objImpEx) {
            objLogger.fatal(objImpEx.toString());
            return false;
          }
          // A null build for a chromosome skips that region silently rather than failing the job.
          if (objGenomeBuild != null) {
            iStart = alStart.get(i);
            iStop = alStop.get(i);
            sArrGenes = objGenomeBuild.getRefseqInfo().getSymbolForStartStop(iStart, iStop, true);
            if (sArrGenes == null || sArrGenes.length == 0) { /*If CR returns no genes for a start stop then do not include the same*/
              continue;
            }
            alGenes.addAll(CGHUtil.stringArrayToArrayList(sArrGenes));
          }
        }
        GeneList objNewGeneList = null;
        // Fails with 5152 when no region yielded any gene symbol.
        if (alGenes == null || alGenes.size() == 0) {
          errorCode = 5152;
          return false;
        }
        objNewGeneList = new GeneList();
        objNewGeneList.setName(sListName);
        objNewGeneList.setId(CGHUtil.getUniqueId(objNewGeneList));
        objNewGeneList.setGenomeBuild(sGenomeBuild);
        objNewGeneList.setGeneListColor(objGeneListColor);
        if(null != sGeneListDescription){
          objNewGeneList.setDescription(sGeneListDescription);
        }        
        
        /*Add gene names without redundancy*/
        Set hsGenes = new HashSet();
        hsGenes.addAll(alGenes);
        alGenes = new ArrayList();
        alGenes.addAll(hsGenes);
        
        objNewGeneList.setGeneList(alGenes);
        try{
          // A failed save is logged and the job fails without adding the list to the workspace.
          objNewGeneList.save();
        }catch(CGHException objEx){
          objEx.printStackTrace();
          objLogger.fatal(objEx.toString());
          return false;
        }
        
        // The list is added to the workspace only after save succeeded.
        objWS.getListOfGeneList().addGeneList(objNewGeneList);
        // These flags are cleared here and on the missing-input path, but not on the earlier error
        // returns.
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT, false);
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION, false);
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION, false);
        return true;
      } else {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT, false);
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION, false);
        objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION, false);        
        return bResult;
      }
    }
    objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
    objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT, false);
    objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION, false);
    objWS.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION, false);
    return bResult;
  }
  
    /**
     * Collects every nested aberrant interval on the given chromosome from the selected entries of
     * the stored aberration results. It returns null when no results object is stored and an empty
     * list when nothing matches. An AnalysisException for one result is printed and the loop goes
     * on.
     */
    private ArrayList getAberrantIntervals(String chr_name){
      ArrayList arrToReturn = new ArrayList();
      ArrayList resultList = null;
      AberrantInterval [] intervalArray = null;
      AberrationResult aberrationResult;
      
      WorkSpace objWorkSpace = WorkSpace.getInstance();
      AbstractResults abstractResults = (AbstractResults)objWorkSpace.get (CGHWorkspaceKeys.ABERRATION_RESULTS);
      if(abstractResults == null)
          return null;
      resultList = abstractResults.getResults();
      
      for (int k = 0; k < resultList.size(); k++) {
        aberrationResult = (AberrationResult) resultList.get(k);
        if (null != aberrationResult && aberrationResult.isSelected()) {
          try {
            intervalArray = aberrationResult.getNestedAberrantIntervals(chr_name);
          } catch (AnalysisException ex) {
            ex.printStackTrace();
          }
          if(null != intervalArray && intervalArray.length!=0){
          for (int m = 0; m < intervalArray.length; m++) {
            arrToReturn.add(intervalArray[m]);
          }
          }
        }
      }      
      return arrToReturn;
    }
    
  private boolean isAberrationUnderCursor(Interval objInterval, double pos) {
    // Both ends are inclusive, so a cursor at exactly 200 lies under an interval ending at 200.
    if (pos >= objInterval.begPos && pos <= objInterval.endPos) {
      return true;
    }
    return false;

  }
}
