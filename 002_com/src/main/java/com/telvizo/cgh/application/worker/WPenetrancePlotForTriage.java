/*
 * Computes, for each probe, the share of triage records with amplification and deletion calls, and
 * publishes it to the workspace as a map from chromosome name to a list of PenetranceData. Records
 * come from the open stacked view or, if it is closed, from the single record selected for the
 * report. With one design in play, or when a probe-based report is requested, counts are tallied
 * here probe by probe. With several designs, each sample's positions, names, calls and filters are
 * gathered per genome-build chromosome and passed to AberrationUtil. PENETRANCE_READY is set to
 * true on every exit, success or failure.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationUtil;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WPenetrancePlotForTriage extends Worker {

	/**
	 * Outcome returned by doJob. It is set to true at the start of each run and becomes false only
	 * when an exception is caught.
	 */
	private boolean result;
	private static Logger logger = Logger
	.getLogger(WPenetrancePlotForTriage.class.getName());

	public WPenetrancePlotForTriage() {
	}

	@Override
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace workSpace = WorkSpace.getInstance();
		try {
			result = true;
			
			// Clean up the previous penetrance results first
			workSpace.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS, new HashMap<String, ArrayList<PenetranceData>>());
			Record rec = null;
			List<Record> records = null;
			boolean isMultipleArrays;
			int numSamples = 0;
			if (CGHUtil.isStackedViewOpen()) {
				records = StackedTriageView.getInstance().getStackedMediator().getCGHTypeRecords();
			} else {
				records = new ArrayList <Record> ();
				Object selectedRecord = workSpace.get(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT);
				rec = (Record) selectedRecord;
				// With no stacked view and no selected record there is nothing to compute. The
				// ready flag is still set, and the empty results stay published.
				if (rec == null) {
					workSpace.set(CGHWorkspaceKeys.PENETRANCE_READY, true);
					return true;
				}
				records.add(rec);
			}
			HashMap<String, ArrayList<PenetranceData>> penetranceResults = new HashMap<String, ArrayList<PenetranceData>>();
			workSpace.getSelectedChrIndex();
			
			if(records != null)
			numSamples = records.size();
			
			// An empty record list is handled the same way: the ready flag is set, the results
			// stay empty and the job reports success.
			if(numSamples == 0) {
				workSpace.set(CGHWorkspaceKeys.PENETRANCE_READY, true);
				return true;
			}
			
			String[] chrs = null;
			// The first record's genome build fixes the chromosome list used for every record in
			// the multiple-design branch.
			String gb = records.get(0).getGenomeBuild();
			chrs = GenomeBuild.getAllChromosomes(gb);
			
			HashMap<String,HashMap <String,Integer>> designsChrInternalIndexMap = new HashMap<String,HashMap <String,Integer>> ();
			// get chr array indx corresponding to all chr
			logger.debug("Start iteration on Arrays...");
			// For each design ID, maps each genome-build chromosome name to its position in that
			// design's chromosome array, matched case-insensitively, or to -1 when the design
			// lacks it. For example, if a design lists "chr1" and "chr2" and the build includes
			// "chrX", chrX maps to -1. Records that share a design ID overwrite each other's
			// entry.
			for (int i=0; i<numSamples; i++) {
				String designID = records.get(i).getDesignId();
				String[] chrNames = records.get(i).getDesignInfo().getChrNames();
				HashMap<String, Integer> chrIndxMap = new HashMap<String,Integer> ();
				for (int c=0; c<chrs.length; c++) {	
					// store the internal chr index of each chromosome on this design, -1 if it is absent
					int ind = -1;
					for (int k=0; k<chrNames.length; k++) {
						if (chrs[c].equalsIgnoreCase(chrNames[k])) {
							ind = k;
							break;
						}
					}
					chrIndxMap.put(chrs[c], ind);
				}
				designsChrInternalIndexMap.put(designID, chrIndxMap);
			}
			logger.debug("end iteration on Arrays...");
			
			// More than one selected design ID switches to the multiple-design path, unless a
			// probe-based report was requested.
			isMultipleArrays = workSpace.getSelectedDesignIds() != null &&  workSpace.getSelectedDesignIds().length > 1 ;
			ArrayList <float[]> amplDelList = new ArrayList <float[]>();
			ArrayList<boolean[]> zFilterList = new ArrayList <boolean[]>();
			ArrayList <int[]> startsList = new ArrayList <int[]>();
			ArrayList <int[]> stopsList = new ArrayList <int[]>();
			ArrayList<ArrayList<String>> probeNamesList = new ArrayList <ArrayList<String>>();
			ArrayList<ArrayList<String>> descriptionList = new ArrayList <ArrayList<String>>();
			final Object probeBasedReportFlag = workSpace.get(CytoWorkspaceKeys.GENERATE_PROBE_BASED_REPORTS); 
			// Only a Boolean value can turn probe-based mode on. A missing value, or a value of
			// any other type, counts as false.
			boolean isProbeBasedReport =  (probeBasedReportFlag != null && probeBasedReportFlag instanceof Boolean) ? Boolean.valueOf(probeBasedReportFlag.toString()).booleanValue() : false;
			if (!isMultipleArrays || isProbeBasedReport) {
				logger.debug("single design**************");
				// A probe-based report covers only the record selected for the report. The sample
				// count becomes 1, and the inner loops keep using that record instead of walking
				// the list.
				if(isProbeBasedReport)
				{
					 rec = (Record) workSpace.get(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT);
					 numSamples = 1;
				}
				else 
					rec = records.get(0);
				String[] chrNames = rec.getDesign().getChrNames(); 
				if (chrNames != null) {
					int numChrs = chrNames.length;
					int[] starts, stops;
					boolean isImportedAmplDelData = false;
					logger.debug("Start iteration on chr");
					Design design = null;
					ArrayList<String> probeNames = null;
					ArrayList<String> descriptions = null;
					boolean replicateOn = rec.getRecordNormalization().isReplicateOn();
					// Positions and probe data are read from rec's design at index c, and every
					// sample's calls are read with that same index c.
					for (int c=0; c<numChrs; c++) {
						DesignInfo dInfo = rec.getDesignInfo();
						starts = dInfo.getStartPos(replicateOn)[c];
						stops = dInfo.getStopPos(replicateOn)[c];
						design = rec.getDesign();
						probeNames = design.getDesignData("ProbeName",chrNames[c], replicateOn);
						descriptions = design.getDesignData("Description",chrNames[c], replicateOn);
						for ( int i=0; i<numSamples; i++ ) {
							if(!isProbeBasedReport)
								rec = records.get(i);
							amplDelList.add(rec.getAberrationResultForChr_Without_LOH(c));
							// Once any sample lacks z-score flags, the data is treated as
							// imported. The flag stays set for all later chromosomes, no more
							// filter arrays are collected, and every call is counted without
							// filtering. Because the counting check short-circuits on this flag,
							// the shorter zFilterList is never indexed.
							if (!isImportedAmplDelData) {
								boolean zfilterflags[][] = rec.getZScoreFilterFlags();
								if(zfilterflags != null && zfilterflags.length > 0)
									zFilterList.add(zfilterflags[c]);
								else
									isImportedAmplDelData = true;
							}
						}
						ArrayList<PenetranceData> results = new ArrayList<PenetranceData>();
						// Each probe position g is scored across the samples. Only samples whose
						// z-score filter passes at g are counted, or all samples for imported
						// data.
						for (int g=0; g<stops.length; g++) {
							int delCount = 0, amplCount = 0;
							
							for (int i=0; i<numSamples; i++) {
								
								if (isImportedAmplDelData || zFilterList.get(i)[g]) {
									float ampDel = Float.NaN;
									try {
										// A sample whose call array is null or shorter than the
										// probe list is skipped for this probe instead of failing
										// the job.
										ampDel = amplDelList.get(i)[g];
									} catch (ArrayIndexOutOfBoundsException e) {
										continue;
									} catch (NullPointerException e) {
										continue;
									}
									// Zero calls count as neither amplification nor deletion. NaN
									// calls fail both comparisons, so they are not counted either.
									if (ampDel > 0) {
										amplCount++;
									} else if (ampDel < 0) {
										delCount++;
									}
								}
							}
							String probeName = null;
							if(probeNames != null && probeNames.size() > g)
								probeName = probeNames.get(g);
							String description = null;
							if(descriptions != null && descriptions.size() > g)
									description  = descriptions.get(g);
							// When a probe name or description is missing, the location string is
							// used instead. For example, start 1000 and stop 2000 on chr1 give
							// "chr1:1000-2000".
							if(probeName == null)
								probeName = chrNames[c]+ ":" + starts[g] + "-" + stops[g]; 
							if(description == null)
								description = chrNames[c]+ ":" + starts[g] + "-" + stops[g];
							
							PenetranceData pData = new PenetranceData();
							pData.startPos = starts[g];
							pData.stopPos = stops[g];
							pData.probeName = probeName;
							pData.desc = description;
							// The percentages are fractions of numSamples, not of the samples that
							// passed the filter. With 4 samples, 3 deletions and 1 amplification
							// give 0.75 and 0.25. The both-zero case gives the same 0 that the
							// division would.
							if (delCount == 0 && amplCount == 0) {
								pData.delPenetrancePercent = 0;
								pData.amplPenetrancePercent = 0;
							} else {
								pData.delPenetrancePercent = (float)(delCount)/numSamples;
								pData.amplPenetrancePercent = (float)(amplCount)/numSamples;
							}
							results.add(pData);
						}
						
						penetranceResults.put(chrNames[c],results);
						// New lists for each chromosome keep list position i matched to sample i
						// on the next chromosome.
						amplDelList = new ArrayList <float[]>();
						zFilterList = new ArrayList <boolean[]>();
					}
					logger.debug("end iteration on chr");
				}
			} else {
				logger.debug("Multiple designs**************");
				if(chrs != null)
				{
					int[] starts, stops;
					logger.debug("Start iteration on chr");
					// Here the chromosomes come from the genome build rather than from a design.
					// Each record's own index for the chromosome is looked up in the map built
					// above.
					for (int c=0; c<chrs.length; c++) {
						boolean isFromImport = false;
						for ( int i=0; i<numSamples; i++ ) {
							rec = records.get(i);
							boolean replicateOn = rec.getRecordNormalization().isReplicateOn();
							int designInd = (designsChrInternalIndexMap.get(rec.getDesignId())).get(chrs[c]);
							// Every sample adds exactly one entry to the calls, starts, stops,
							// names and descriptions lists. The entry is real when the sample's
							// design has the chromosome and empty when it does not, so list
							// position i is always sample i.
							if(designInd != -1)
							{
								amplDelList.add(rec.getAberrationResultForChr(designInd));
								DesignInfo dInfo = rec.getDesignInfo();
								starts = dInfo.getStartPos(replicateOn)[designInd];
								stops = dInfo.getStopPos(replicateOn)[designInd];
								startsList.add(starts);
								stopsList.add(stops);
								ArrayList <String> probeNames = null;
								// A failed or null lookup of probe names or descriptions becomes
								// an empty list, so one design's missing data does not abort the
								// chromosome.
								try{
									probeNames = rec.getDesign().getDesignData("ProbeName",chrs[c], replicateOn);
									if(probeNames ==null)
										probeNames = new ArrayList<String>();
								}catch (Throwable t)
								{
									probeNames = new ArrayList<String>();
								}
								probeNamesList.add(probeNames);
								ArrayList <String> descriptions  = null;
								try{
									descriptions  = rec.getDesign().getDesignData("Description",chrs[c], replicateOn);
									if(descriptions ==null)
										descriptions = new ArrayList<String>();
								}catch(Throwable t)
								{
									descriptions = new ArrayList<String>();
								}
								descriptionList.add(descriptions);
								// Set when any sample with the chromosome has no z-score flags;
								// the flags are then dropped and every call is counted unfiltered.
								boolean zfilterflags[][] = rec.getZScoreFilterFlags();
								if(zfilterflags != null && zfilterflags.length > 0)
									zFilterList.add(zfilterflags[designInd]);
								else
									isFromImport = true;
							}
							else
							{
								// Empty arrays mark a design that lacks this chromosome. An empty
								// filter array is added here too, while a sample that has the
								// chromosome but no flags adds no filter entry at all.
								int[] startsEmpty = new int[0];
								int[] stopsEmpty = new int[0];
								amplDelList.add(new float[0]);
								startsList.add(startsEmpty);
								stopsList.add(stopsEmpty);
								zFilterList.add(new boolean[0]);
								ArrayList <String> probeNames = new ArrayList <String> ();
								probeNamesList.add(probeNames);
								ArrayList <String> descriptions = new ArrayList <String> ();
								descriptionList.add(descriptions);
							}
						}
						logger.debug("end iteration on Arrays");
						boolean zFilterFlags[][] = null;	
						// Filter flags are passed only when every sample that has the chromosome
						// supplied them. Otherwise null is passed along with isFromImport set to
						// true.
						if (!isFromImport) {
							zFilterFlags = zFilterList.toArray(new boolean[0][0]);
						}
						ArrayList<PenetranceData> results  = AberrationUtil.getPenetrationPercentage(chrs[c], probeNamesList.toArray(new ArrayList[0]), startsList.toArray(new int[0][0]), stopsList.toArray(new int[0][0]),
									descriptionList.toArray(new ArrayList[0]), amplDelList.toArray(new float[0][0]),zFilterFlags,isFromImport);
						
						logger.info("RUNNING_FROM_RESULT_DIALOG"+workSpace.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG));
						boolean runningFromResultDialog=false,runningFromMSTriage=false;
						// A missing workspace value makes the Boolean unboxing throw, and a value
						// of the wrong type makes the cast throw. Both exceptions are swallowed,
						// and the flag stays false.
						try{
							runningFromResultDialog = (Boolean)workSpace.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
						}catch(Exception e){}
						try{
							runningFromMSTriage = (Boolean)workSpace.get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
						}catch(Exception e){}
						
						// Results are kept when running from the result dialog or from
						// multi-sample triage, or when not in workflow mode. In workflow mode
						// outside those two, the chromosome's result is computed but not
						// published.
						if(runningFromResultDialog || runningFromMSTriage)
							penetranceResults.put(chrs[c],results);
						else
						{
							if (!CGHUtil.isWorkflowMode())
								penetranceResults.put(chrs[c],results);
						}	
						 // The lists are reset for each chromosome so that their positions match
						 // the samples again.
						 amplDelList = new ArrayList <float[]>();
						 startsList = new ArrayList <int[]>();
						 stopsList = new ArrayList <int[]>();
						 probeNamesList =new ArrayList <ArrayList<String>>();
						 descriptionList = new ArrayList <ArrayList<String>>();
						 zFilterList = new ArrayList <boolean[]>();
					}
					logger.debug("end iteration on chr");
				}	
			}
			workSpace.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS,penetranceResults);
			
		} catch (Exception e) {
			Exception ee = new CGHException(
					1001, e);
			logger.error(ee);
			errorCode = 1001;
			result = false;
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		// This runs after both success and failure, so the ready flag is set whatever the outcome.
		workSpace.set(CGHWorkspaceKeys.PENETRANCE_READY, true);
		logger.debug("#setting CGHWorkspaceKeys.PENETRANCE_READY Flag to 'true'");
		return result;
	}
}
