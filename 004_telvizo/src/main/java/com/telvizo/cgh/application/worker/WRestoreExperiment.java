/*
 * Restores the saved results of the experiment currently selected in the WorkSpace singleton back
 * into that shared workspace. The application context value picks the branch: 0 loads CGH
 * algorithm results, table caches, penetrance plots and array-pane state, and 1 loads CHIP event
 * results and normalization state. For workflow experiments in CGH mode, the array selection is
 * trimmed to one array. For any workflow experiment, saved reports are re-registered with
 * ReportManager from a properties file. The method returns true when nothing is selected, when the
 * experiment has no result, or when restoring succeeds, and returns false only after one of the
 * caught checked exceptions has been logged.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCHIP;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHTableDataCache;
import com.telvizo.cgh.ui.components.OptimizedTableDataCache;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.result.EventResults;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Restores the results of the selected experiment into the workspace.
 */
public class WRestoreExperiment extends Worker {
   /**
    * One shared logger for all instances. It records entry and exit debug messages and logs every
    * caught exception at fatal level.
    */
   private static Logger objLogger = Logger.getLogger (WRestoreExperiment.class.getName ());

   /**
    * doJob
    * 
    * @return false if restoring the experiment failed
    */
   @Override
   public boolean doJob() {
      // This becomes 1 only when the experiment has a result id and CGHUtil reports it as a
      // workflow experiment. Both the CGH array trimming and the report reloading below read this
      // flag.
      int nIsWFExp = 0;
      objLogger.debug (CGHUtil.getDebugMsg (1130, "doJob"));

      // Get the selected experiment from the WorkSpace
      WorkSpace objWorkSpace = WorkSpace.getInstance ();
      // The experiment comes from the workspace selection, so the worker acts on whatever was
      // selected before it runs.
      Experiment objExperiment = objWorkSpace.getExperiments ().getSelectedExperiment ();

      // With no selected experiment the workspace is left untouched and the method still reports
      // success.
      if (objExperiment != null) {
         try {
            // Get the experiment result and restore it
            ExperimentResult objExperimentResult = objExperiment.getExperimentResult ();

            if (objExperimentResult != null) {

               // If the experiment is a Workflow experiment set the value to 1
               String sosetWFExp = objExperiment.getExperimentResultId ();
               // The workflow check runs only when a result id exists, so an experiment without
               // one is restored as a plain experiment.
               if (null != sosetWFExp) {
                  if (CGHUtil.isWFExperiment (objExperiment, sosetWFExp)) {
                     nIsWFExp = 1;
                  }
               }

               //
               // Restore all results for this experiment into the workspace
               //
               int nMode = ((Integer) objWorkSpace.get (CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue ();
               // This starts as false and is written to the workspace in both modes. If the cache
               // type is not recognised, the checkbox is reset rather than keeping the previous
               // experiment's value.
               boolean bShowSignalIntensity = false;
               // The same horizontal cache object is stored in the workspace and inspected for
               // pane, signal-intensity and workflow result type.
               TableDataCache objSerializedCache = objExperimentResult.getHorizontalTableData ();
               AbstractResults objResults = objExperimentResult.getAberrationResults ();

               // Mode 0 restores CGH data and mode 1 restores CHIP data. Any other value skips
               // both branches but still runs the workflow report loading and returns true.
               if (nMode == 0) {

                  // Load all Algorithm (ADM, Enrich, ...) results
                  objWorkSpace.set (CGHWorkspaceKeys.STEPGRAM_RESULT, objExperimentResult.getADMAnalyzer ());
                  objWorkSpace.set (CGHWorkspaceKeys.ENRICHMENT_RESULT, objExperimentResult.getEnrichmentAnalyzer ());
                  objWorkSpace.set (CGHWorkspaceKeys.CORRELATION_RESULT,
                        objExperimentResult.getSingleGeneAnalyzer ());

                  // Aberration results
                  objWorkSpace.set (CGHWorkspaceKeys.ABERRATION_RESULTS, objResults);

                  //
                  // Mark the fenced track in the Tracks objects
                  //
                  if (objResults instanceof AberrationResults) {
                     String sFenceTrackId = ((AberrationResults) objResults).getFenceTrackId ();

                     // Every track is rewritten, so only tracks whose id equals the fence id end
                     // up fenced and any earlier fence is cleared. A null fence id matches no
                     // track.
                     for (Track track : objWorkSpace.getTracks ().getAllTracks ()) {
                        if (track.getId ().equals (sFenceTrackId)) {
                           track.setFence (true);
                        } else {
                           track.setFence (false);
                        }
                     }
                  }
                  // Load Result for CGH mode
                  objWorkSpace.set (CGHWorkspaceKeys.CGH_EXP_ARRAYDATA, objExperimentResult.getArrayData ());
                  objWorkSpace.set (CGHWorkspaceKeys.VERTICAL_TABLE_CACHE, objExperimentResult.getVerticalTableData ());
                  objWorkSpace.set (CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, objSerializedCache);

                  // Get the ArrayView TAB (SNP or CGH) and the signal intensity flag from the cache
                  ExperimentalConditionCGH objECGH = (ExperimentalConditionCGH) objExperiment.getExperimentalCondition ();

                  // A CGH cache selects the normal pane and an SNP cache selects the SNP tab, in
                  // both the workspace and the condition. Other cache types leave the pane
                  // unchanged.
                  if (objSerializedCache instanceof CGHTableDataCache) {
                     bShowSignalIntensity = ((CGHTableDataCache) objSerializedCache).isShowSignalIntensity ();
                     objWorkSpace.set (CGHWorkspaceKeys.ARRAY_PANE,
                           "NORMAL");
                     objECGH.setArrayPane ("NORMAL");
                  } else if (objSerializedCache instanceof SNPTableDataCache) {
                     bShowSignalIntensity = ((SNPTableDataCache) objSerializedCache).isShowSignalIntensity ();
                     objWorkSpace.set (CGHWorkspaceKeys.ARRAY_PANE,
                           CGHWorkspaceKeys.SNP_TAB);
                     objECGH.setArrayPane (CGHWorkspaceKeys.SNP_TAB);
                  }
                  // This reset the bShowSignal CheckBox
                  objWorkSpace.set (CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE, bShowSignalIntensity);

                  // ---> For SMA
                  objWorkSpace.set (CGHWorkspaceKeys.MOV_AVG_RESULT, objExperimentResult.getMovingAvgResult ());
                  objWorkSpace.set (CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA,
                        objExperimentResult.getMatchedArrayData ());

                  // Null safe
                  HashMap hmPlots = objExperimentResult.getPenetrancePlot ();
                  // A null or empty plot map marks penetrance as not ready. The loop expects the
                  // stored view plot map to have at least three rows with six or more columns. The
                  // map itself is stored afterwards even when null.
                  if (null == hmPlots || hmPlots.size () == 0) {
                     objWorkSpace.set (CGHWorkspaceKeys.PENETRANCE_READY, false);
                     // Clear column 5 of the tools bar flags
                     boolean[][] toolsValue = (boolean[][]) objWorkSpace.get (CGHWorkspaceKeys.VIEW_PLOT_MAP);
                     for (int i = 0; i < 3; i++) {
                        toolsValue[i][5] = false;
                     }
                     objWorkSpace.set (CGHWorkspaceKeys.VIEW_PLOT_MAP, toolsValue);
                  }
                  objWorkSpace.set (CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS, hmPlots);

                  //
                  // Workflow experiment in CGH mode: keep only one array selected
                  //
                  if (nIsWFExp == 1) {
                     // nIdx stays 0, so the non-optimised branch keeps the first saved selected
                     // array and name.
                     int nIdx = 0;
                     if (objSerializedCache instanceof CGHTableDataCache) {

                        // Both sub-branches below replace this array before reading it.
                        String[] sSelArrayIds = objExperiment.getSelectedSNPArrayIDs ().toArray (new String[0]);
                        // QC can have sub-set if selected. name & id filtered before save
                        if (!((Boolean) objWorkSpace.get (CGHWorkspaceKeys.ASCN_FLAG)).booleanValue ()) {

                           // For optimised workflow results, the kept array comes from a fixed
                           // column of the horizontal cache rather than from the saved selection.
                           // The design pane is also reset to that cache's design.
                           if (((CGHTableDataCache) objSerializedCache).getResultType () == CGHTableDataCache.OPT_WF_RESULT) {
                              CGHTableDataCache cghCache = (CGHTableDataCache) objExperimentResult
                                    .getHorizontalTableData ();
                              String[] ids = cghCache.getColumnIds ();
                              String[] names = cghCache.getColumnsNames ();
                              Design objDesign = cghCache.getDesign ();
                              // Worked example: for a current design nIndex is 6, so column 5
                              // (zero-based) supplies the kept id and name. If CGHUtil flags the
                              // design's CGH version as old, nIndex drops to 5 and column 4 is
                              // used.
                              int nIndex = 6;
                              if (CGHUtil.isOldVersion (objDesign.getCghVersion ()))
                                 nIndex--;
                              String sDesignId = objDesign.getId ();
                              sSelArrayIds = new String[1];
                              sSelArrayIds[0] = ids[nIndex - 1];
                              String[] sSelArrayNames = new String[1];
                              sSelArrayNames[0] = names[nIndex - 1];

                              objECGH.setSelArrayIds (sSelArrayIds);
                              objECGH.setSelArrayNames (sSelArrayNames);

                              objECGH.setDesignPane (sDesignId);
                              objECGH.setArrayPane ("NORMAL");

                              // Deselect any additional arrays for the results
                              int nNumArr = objResults.size ();
                              // Each result whose array id differs from the kept one is deselected
                              // in three places: the result itself, the experiment, and the
                              // condition's array status.
                              for (int i = 0; i < nNumArr; i++) {
                                 Result r = objResults.get (i);

                                 if (!r.getArrayID ().equals (sSelArrayIds[0])) {
                                    r.setSelected (false);
                                    objExperiment.setArraySelected (r.getArrayID (), false);

                                    int nStatus = objECGH.getArrayStatus (r.getArrayID ());
                                    // Only the lowest status bit is cleared and the other bits are
                                    // kept. For example, status 3 becomes 2, and status 2 stays 2.
                                    nStatus = nStatus & ~1;
                                    objECGH.setArrayStatus (r.getArrayID (), nStatus);
                                 }
                              }

                           } else {
                              // This path needs at least one saved selected id and name, since
                              // index 0 is read from both arrays.
                              sSelArrayIds = objECGH.getSelArrayIds ();

                              // Only ONE array is allowed to be selected on Analysis load back.
                              objECGH.setSelArrayIds (new String[] { sSelArrayIds[nIdx] });
                              String[] sSelArrayNames = objECGH.getSelArrayNames ();
                              objECGH.setSelArrayNames (new String[] { sSelArrayNames[nIdx] });

                              // Deselect any additional arrays for the results
                              int nNumArr = objResults.size ();
                              for (int i = 0; i < nNumArr; i++) {
                                 Result r = objResults.get (i);

                                 if (!r.getArrayID ().equals (sSelArrayIds[nIdx])) {
                                    r.setSelected (false);
                                    objExperiment.setArraySelected (r.getArrayID (), false);

                                    int nStatus = objECGH.getArrayStatus (r.getArrayID ());
                                    nStatus = nStatus & ~1;
                                    objECGH.setArrayStatus (r.getArrayID (), nStatus);
                                 }
                              }
                           }
                        }
                     }
                  }
                  // end of CGH mode, WF restoration

                  // Update the ExperimentalCondition
                  objWorkSpace.applySettings (objECGH);

               } else if (nMode == 1) {

                  // In CHIP mode the aberration results are stored as event results. When present,
                  // they must be EventResults, and their normalization scaffolding replaces the
                  // static one held by NormalizationScaffolding.
                  objWorkSpace.set (CGHWorkspaceKeys.EVENT_RESULTS, objResults);
                  if (null != objResults) {
                     NormalizationScaffolding.setNormalizationScaffolding (((EventResults) objResults)
                           .getNormalizationScaffolding ());
                  }
                  // Load Result for CHIP mode
                  objWorkSpace.set (CGHWorkspaceKeys.VERTICAL_TABLE_CACHE, objExperimentResult.getVerticalTableData ());
                  objWorkSpace.set (CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, objSerializedCache);

                  // In this mode only an OptimizedTableDataCache supplies the signal-intensity
                  // flag.
                  if (objSerializedCache instanceof OptimizedTableDataCache) {
                     bShowSignalIntensity = ((OptimizedTableDataCache) objSerializedCache).isShowSignalIntensity ();
                  }
                  // This reset the bShowSignal CheckBox
                  objWorkSpace.set (CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE, bShowSignalIntensity);

                  // Update the ExperimentalCondition
                  objWorkSpace.applySettings ( (ExperimentalConditionCHIP)
                        objExperiment.getExperimentalCondition ());

                  // Without event results, the five normalization flags are set to false so no
                  // earlier normalization state carries over to this experiment.
                  if (null == objResults) {
                     // Reset the normalization state flags
                     objWorkSpace.set (CGHWorkspaceKeys.BLANK_SUB_NORM_FLAG, false);
                     objWorkSpace.set (CGHWorkspaceKeys.INTER_ARRAY_MEDIAN_NORM_FLAG, false);
                     objWorkSpace.set (CGHWorkspaceKeys.INTRA_ARRAY_DYEBIAS_FLAG, false);
                     objWorkSpace.set (CGHWorkspaceKeys.INTRA_ARRAY_LOWESS_FLAG, false);
                     objWorkSpace.set (CGHWorkspaceKeys.VARIANCE_STABILIZATION_FLAG, false);
                  }
               }

               // For any WF experiment, get back the reports registered in the ReportManager
               if (nIsWFExp == 1) {
                  // The path is built from the experiment's workflow id and a fixed file name. If
                  // the file is absent, report loading is skipped without error.
                  String sFullPath = SerializationUtil.getBinaryFileName (10,
                        objExperiment.getWorkflowId (),
                        "Reports.properties");
                  File objPropertyFile = new File (sFullPath);

                  if (objPropertyFile.exists ()) {
                     Properties objReadProperties = new Properties ();
                     // The stream is closed in the finally block even if load throws. An
                     // IOException from opening, loading or closing reaches the catch below, and
                     // the method then returns false.
                     BufferedInputStream objFilePropStream = new BufferedInputStream (
                           new FileInputStream (objPropertyFile));
                     try {
                        objReadProperties.load (objFilePropStream);
                     } finally {
                        objFilePropStream.close ();
                     }
                     // Properties is hash-based, so reports are registered in no defined key
                     // order.
                     String[] sKeys = objReadProperties.keySet ().toArray (new String[0]);
                     ReportManager objReportManager = ReportManager.getInstance ();

                     for (int i = 0; i < sKeys.length; i++) {
                        String sValue = (String) objReadProperties.get (sKeys[i]);

                        // Each value holds '|'-separated report fields; the third one is an index
                        String[] sArr = sValue.split ("[|]");
                        // The pattern [|] matches a literal pipe, because a bare | would be regex
                        // alternation. Worked example: the value "a|b|3" registers with first
                        // argument "b", second argument "a" and index 3. A value with fewer than
                        // three fields, or a non-numeric third field, throws an unchecked
                        // exception that these catch blocks do not handle.
                        objReportManager.registerReport (sArr[1], sArr[0], Integer.valueOf (sArr[2]).intValue ());
                     }
                  }
               }
               // END : Create all results for this experiment

               objLogger.debug (CGHUtil.getDebugMsg (1131, "doJob"));
               // Success is reported after both mode-specific loading and any report registration
               // have finished.
               return true;

            } else {
               // A missing saved result is not treated as failure. The selection is cleared and
               // the method returns true.
               objLogger.debug ("Cannot restore result. Experiment result is null.");
               // The case in which we do not have experiment result.
               objWorkSpace.getExperiments ().setSelectedExperimentId (null);
               objLogger.debug (CGHUtil.getDebugMsg (1131, "doJob"));

               return true;
            }

         } catch (CGHException cghExc) {
            // Each caught exception is wrapped in a CGHException and logged as fatal. Execution
            // then falls through to the shared false return.
            objLogger.fatal (new CGHException (1000, cghExc));
         } catch (IncompleteImportException iie) {
            objLogger.fatal (new CGHException (1000, iie));
         } catch (FileNotFoundException fe) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first or
            // the later catch would make this one unreachable.
            objLogger.fatal (new CGHException (1000, fe));
         } catch (IOException ie) {
            objLogger.fatal (new CGHException (1000, ie));
         }

         objLogger.debug (CGHUtil.getDebugMsg (1131, "doJob"));
         // This is reached only after one of the four caught exceptions, so the caller sees that
         // restoring failed.
         return false;
      }

      // No experiment to restore
      objLogger.debug ("No experiment to restore!");
      // An empty selection counts as success, so callers cannot tell it apart from a completed
      // restore by the return value.
      return true;
   }
}
