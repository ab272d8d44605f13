/*
 * Prepares the workspace for a cyto report and later puts it back, using two calls of doJob told
 * apart by the IS_CYTO_WF_STARTED workspace flag. The first call saves the inter-array and gene
 * list settings into static fields. It can apply the report's stored experimental condition and
 * analyzer, and checks that the filters the report names still exist. When a temporary experiment
 * is needed, it collects array names and ids from the selected tree nodes into HEADERS_FE_IMPORT
 * and HEADERS_FE_ID_IMPORT. It then marks the workflow as started, so the next call runs after(),
 * which writes the saved settings back and deletes the temporary experiment. All early returns in
 * before() first restore the saved gene list and inter-array values.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSettingsForCytoReports extends Worker
{

	private static Logger objLogger = Logger.getLogger(WSettingsForCytoReports.class);
	/**
	 * Shared WorkSpace singleton through which every setting, selection and result list is read
	 * and written; it is taken once in the constructor.
	 */
	WorkSpace ws = null;

	/**
	 * Inter-array mode, read from the workspace just before the tree-node switch in before();
	 * getArrays unboxes it, so it must be set before any helper that uses it runs.
	 */
	Boolean isInterArrayOn;
	/**
	 * Static, so values captured by the setup call outlive it and are still there for the restore
	 * call, whichever instance of this worker makes it; a missing inter-array flag is stored as
	 * false.
	 */
	static boolean reSetInterArrayOn;
	static boolean appliedGenelistMode;
	static String appliedListID;
	/**
	 * True from the end of a successful setup until after() runs; while it is true, the restore
	 * phase keeps reSetInterArrayOn instead of rereading the workspace.
	 */
	static boolean interArraySaved;
	/**
	 * Value returned by before(). It starts true, so it stays true when no array collection is
	 * needed, and is set false just before the node-type switch so that only a helper that
	 * succeeds turns it back to true.
	 */
	boolean result = true;
	/**
	 * Arrays whose isComplete() is false, gathered by getArrays and by the workspace branch of
	 * getArraysFromDesignNode, and published under MICROARRAYS_FOR_TRANSLATION at the end of
	 * before().
	 */
	ArrayList<MicroArray> mArraysForTranslation = null;

	

	public WSettingsForCytoReports()
	{
		super();
		ws = WorkSpace.getInstance();
		// Created per instance, so each new worker starts with an empty translation list.
		mArraysForTranslation = new ArrayList<MicroArray>();
	}

	

	/**
	 * Dispatches on IS_CYTO_WF_STARTED: false or missing means setup, so before() runs; true means
	 * the report workflow is already running, so the saved settings are merged and after()
	 * restores them. The report lookup happens first on both paths, and a missing report ends the
	 * job with false before any workspace value changes.
	 */
	@Override
	public boolean doJob()
	{
		CytoReport curCytoReport = ws.getCytoReports().getReportById((String)ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID));

		if (curCytoReport == null)
		{
			objLogger.fatal("CytoReport not found.");
			return false;
		}
		Boolean disableTree = (Boolean) ws.get(CGHWorkspaceKeys.IS_CYTO_WF_STARTED);
		// A missing flag counts as false, so the first call on a fresh workspace takes the setup
		// path.
		if (disableTree == null)
			disableTree = new Boolean(false);
		if (!disableTree)	
			return before(curCytoReport);
		else
		{
			// The restore phase reads inter-array mode only when before() captured none, and the
			// gene list fields only while they are still false, so values captured by before() are kept.
			if (!interArraySaved)
				reSetInterArrayOn = Boolean.TRUE.equals(ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG));
			if (!appliedGenelistMode)
			{
				// Unboxed directly, so this branch expects APPLY_GL_MODE_ACTIVATED to hold a
				// Boolean at this point.
				appliedGenelistMode = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
				appliedListID = (String)ws.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID);
			}
			return after();
		}
	}


	/**
	 * Restore half of the workflow: it clears the three report flags, writes back the saved
	 * inter-array and gene list values, and removes the temporary experiment if one was made for
	 * the report.
	 */
	private boolean after()
	{
		// restore the workspace settings saved before the report
		ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, new Boolean(false));
		ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(false));	
		ws.set(CGHWorkspaceKeys.CYTO_REP_FROM_NAV, new Boolean(false));
		ws.set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, reSetInterArrayOn);
		// Cleared here so the next restore phase rereads the workspace flag unless a new setup
		// captures it first.
		interArraySaved = false;
		ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, appliedGenelistMode);
		ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, appliedListID);
		Boolean ifNewExperiment = (Boolean) ws.get(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT);
		// Unboxed directly, so the key must hold a Boolean. The earlier selection is put back
		// before the deletion, and the name key is cleared afterwards so a later run cannot reuse
		// the deleted name.
		if (ifNewExperiment)
		{
			ws.getExperiments().setSelectedExperimentId(ws.getExperiments().getLastSelectedExperimentId());
			ws.getExperiments().deleteExperiment((String)ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME));
			ws.set(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME,null);
		}
			
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}


	/**
	 * Setup half: captures what after() will restore, turns gene list mode off for the report, and
	 * optionally applies the report's own experimental condition. When a temporary experiment is
	 * required, it fills HEADERS_FE_IMPORT and HEADERS_FE_ID_IMPORT with the array names and ids
	 * to import. If it does not return early, the final block marks the workflow started and
	 * returns result.
	 */
	private boolean before(CytoReport curCytoReport)
	{
		
		// Only an explicit TRUE counts; null or FALSE is saved as false.
		reSetInterArrayOn = Boolean.TRUE.equals(ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG));
		Object appliedGenelistModeObj = ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
		if(appliedGenelistModeObj!= null)
			appliedGenelistMode = ((Boolean) appliedGenelistModeObj).booleanValue();
		else
			appliedGenelistMode = false;
		
		Object appliedListIDObj = ws.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID);
		if(appliedListIDObj != null)
			appliedListID = (String) appliedListIDObj;
		else
			appliedListID = null;
		// Gene list mode is switched off for the report only after its old values are kept in the
		// static fields, so restoreGenelistSettings or after() can put them back.
		ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, new Boolean(false));
		ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID,null);

		//Apply experimental condition
		if (!curCytoReport.isUseWSSettings())
		{
			ws.getExperimentalCondition();
			ExperimentalConditionCGH ecCGH = curCytoReport.getExperimentalCondition();
			// ABERRATION_TYPE is read after applySettings, so it reflects whatever that call left
			// in the workspace.
			ws.applySettings(ecCGH);

			String selecetedAnalyzerType = (String) ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);		
			Object curStepGramAnalyzer = null;
			// Analyzer choice by type code: null or "0" creates no analyzer and leaves
			// STEPGRAM_RESULT untouched; "2" picks QWStepGramAnalyzer and "4" picks HMMAnalyzer.
			// Any other value, such as "1" or "3", picks StepGramAnalyzer with statsType "1". The
			// static statsType on AberrationResults is set to match each choice.
			if (selecetedAnalyzerType == null || selecetedAnalyzerType.equals("0"))
			{
				objLogger.debug("Stepgram analyzer is null");
			}
			else if (selecetedAnalyzerType.equals("2"))
			{

				curStepGramAnalyzer = new QWStepGramAnalyzer();
				AberrationResults.statsType = "2";
				ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, curStepGramAnalyzer);
			}
			else if (selecetedAnalyzerType.equals("4"))
			{
				curStepGramAnalyzer = new HMMAnalyzer();
				AberrationResults.statsType = "4";
				ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, curStepGramAnalyzer);
			}
			else
			{
				curStepGramAnalyzer = new StepGramAnalyzer();
				AberrationResults.statsType = "1";
				ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, curStepGramAnalyzer);
			}

			// Each of the three filter checks runs only when the condition turns that filter on
			// but its id no longer resolves in the workspace filters. Answering yes goes on with
			// only that filter switched off. Any other answer, including closing the dialog, fails
			// the job with code 20139 and type 2.
			if (curCytoReport.getExperimentalCondition().getFeatureFilterFlag()
					&& ws.getFilters().getFilterById(curCytoReport.getExperimentalCondition().getFeatureFilterId()) == null)
			{
				int response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(21071),
						CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.YES_OPTION)
				{
					ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, new Boolean(false));
				}
				else
				{
					errorCode = 20139;
					errorType = 2;
					return restoreGenelistSettings();
				}
			}
			// Same check for the design filter, with its own message.
			if (curCytoReport.getExperimentalCondition().getDesFilterFlag()
					&& ws.getFilters().getFilterById(curCytoReport.getExperimentalCondition().getDesFilterId()) == null)
			{
				int response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(31169),
						CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.YES_OPTION)
				{
					ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, new Boolean(false));
				}
				else
				{
					errorCode = 20139;
					errorType = 2;
					return restoreGenelistSettings();
				}
			}
			// Same check for the aberration filter.
			if (curCytoReport.getExperimentalCondition().getAbrFilterFlag()
					&& ws.getFilters().getFilterById(curCytoReport.getExperimentalCondition().getAbrFilterId()) == null)
			{
				int response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(21072),
						CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.YES_OPTION)
				{
					ws.set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, new Boolean(false));
				}
				else
				{
					errorCode = 20139;
					errorType = 2;
					return restoreGenelistSettings();
				}
			}
		}
		else
			ws.set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, new Boolean(false));
		// Unboxed directly, so the key must hold a Boolean. Only reports that need a temporary
		// experiment collect arrays; otherwise nothing below changes the import headers and result
		// stays true. When the report uses workspace settings, inter-array mode has just been
		// forced off, so the helpers below see it as false.
		if ((Boolean) ws.get(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT))
		{

			//unsaved experiment: give it a temporary name
			String experimentName = "Temp" +(Calendar.getInstance().getTimeInMillis())+"Temp";
			// The time-based name, for example "Temp" + 123456 + "Temp" giving "Temp123456Temp",
			// is what after() later uses to find and delete the experiment.
			ws.set(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME,experimentName);
			// When this flag is true, array collection is skipped; null counts as false, so arrays
			// are collected.
			Boolean notExtractMAs = (Boolean) ws.get(CGHWorkspaceKeys.IMPORT_REQUIRE_FOR_CYTO_REPORT);
			if (notExtractMAs == null)
				notExtractMAs = false;
			if (!notExtractMAs)
			{
				//Fill the array list 
				TreePath[] selectedNodes = null;
	
				int getNodes = 0;// if 1, take the arrays selected in the current experiment
	
				// A wrong type under SELECTED_NODE is logged and treated like an empty selection,
				// which falls back to the selected experiment's arrays.
				try
				{
					selectedNodes = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
				}
				catch (ClassCastException ce)
				{
					objLogger.fatal(CGHUtil.getDebugMsg(1010,
							"Exception while fetching selected node. " + ce));
				}
	
				if (selectedNodes != null && selectedNodes.length != 0)
				{
	
					// Only the first selected path decides the branch. If the label of its last
					// node's parent matches message 21011 or 30163, the arrays come from the
					// selected experiment rather than from the tree.
					Object[] curPath = selectedNodes[0].getPath();
					int flag = 0, flag_texas = 0;
	
					if (curPath[curPath.length - 2].toString().equalsIgnoreCase(CGHMessages.getMessage(21011)))
					{
						flag = 1;
					}
					else if (curPath[curPath.length - 2].toString().equalsIgnoreCase(CGHMessages.getMessage(30163)))
					{
						flag_texas = 1;
					}
					
					if (flag != 0 || flag_texas != 0)
					{
						getNodes = 1;
					}
					else
					{
						// Every selected path must be as deep as the first. A mix of levels, such
						// as an experiment node and an array node, fails with 10039 before any
						// arrays are read.
						int firstnodelength = selectedNodes[0].getPath().length;
						for (int counter = 1; counter < selectedNodes.length; counter++)
						{
							int nextnodelength = selectedNodes[counter].getPath().length;
							if (firstnodelength != nextnodelength)
							{
								errorCode = 10039;
								return restoreGenelistSettings();
							}
						}
						// Read here because the switch helpers, getArrays above all, depend on it.
						isInterArrayOn = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
						if (isInterArrayOn == null)
							isInterArrayOn = false;

						Object[] path = selectedNodes[0].getPath();
						String nodeName = null;
						// Set false so that a case which neither fails nor calls a helper still
						// returns false. A false result from this switch does not take the restore
						// path: the final block below still runs and returns it.
						result = false;

						//check the type of the last node of the path.
						switch (((CGHDefaultMutableTreeNode) path[path.length - 1]).getType())
						{
						//nodes that cannot supply arrays
							case 0 :
							case 1 :
							case 2 :
							case 6 :
							{
								errorCode = 10039;
								result = false;
							}
								break;
							// Types 4 and 104 are read as design nodes, with the experiment two
							// levels above the selected node.
							case 4 :
							case 104 :
							{
								nodeName = path[firstnodelength - 3].toString();
								result = getArraysFromDesignNode(selectedNodes);
								break;
							}
							// Types 5 and 105 read the label five places from the end of the first
							// path. Only the 6084 tree or a path rooted at "Designs" leads to
							// getArrays; any other tree leaves result false without an error code.
							case 5 :
							case 105 :
									
							{
								Object[] p = selectedNodes[0].getPath();
								int tempLength = p.length;
								nodeName = p[tempLength - 5].toString();
								if (CGHMessages.getMessage(6084).equals(nodeName))
								{
									result = getArrays(selectedNodes);
								}
								else
								{
									String rootName = p[0].toString();
									if ("Designs".equals(rootName))
									{
										result = getArrays(selectedNodes);
									}
	
								}
							}
								break;
								
							// Types 7 and 107 are experiment nodes whose own id is the experiment
							// id.
							case 7 :
							case 107 :
							{
								if (isInterArrayOn)
									showWarning();
								result = getArraysForExperiment(selectedNodes);
								break;
							}
							// Types 9 and 109 take the same route as 4 and 104.
							case 9 :
							case 109 :
							{
								//for design node, related experiment is needed
								if (isInterArrayOn)
									showWarning();
								result = getArraysFromDesignNode(selectedNodes);
								break;
							}
							// Array leaves under an experiment's design subtree; each is resolved
							// by its own id, with the design's arrays as a fallback.
							case 11 :
							case 13 :
							case 111 :
							case 113 :
								
							{
								if (isInterArrayOn)
									showWarning();
								result = getSelectedArrayFromExperiment(selectedNodes);
								break;
							}
							// Any unlisted type fails like the node types that cannot supply
							// arrays.
							default :
							{
								errorCode = 10039;
								result = false;
							}
								break;
	
						}
	
					}
	
				}
				else
				{					
					// No selection at all also falls back to the selected experiment's own
					// selected arrays.
					getNodes = 1;
				}
	
				// Plain arrays are named by one rule: the info name when it equals the array name,
				// otherwise "MicroArrayInfo" + info name + "(#$%)" + array name, so info "Copy"
				// over array "A1" gives "MicroArrayInfoCopy(#$%)A1". Children of a combined array
				// are listed here by plain array name, and children that are not MicroArray are
				// left out.
				if(getNodes ==1){
					ArrayList<String> tempNames = new ArrayList<String>();
					ArrayList<String> tempIDs = new ArrayList<String>();
					Experiment selectedExperiment = ws.getExperiments().getSelectedExperiment();
					if(selectedExperiment == null)
					{
						errorCode = 21385;
						return restoreGenelistSettings();
					}
					MicroArrayInfo[] microArrayInfoList = selectedExperiment.getSelectedArrays();
					// An experiment with no selected arrays fails with 30149 instead of writing
					// empty headers.
					if (microArrayInfoList != null && microArrayInfoList.length > 0)
					{
						for (int counter = 0; counter < microArrayInfoList.length; counter++)
						{
							IMicroArray ia = microArrayInfoList[counter].getArray();
							if(ia instanceof MicroArray){//single array
								if(microArrayInfoList[counter].getArray().getName().equals(microArrayInfoList[counter].getName()))
									tempNames.add(microArrayInfoList[counter].getName());
								else
									tempNames.add("MicroArrayInfo" + microArrayInfoList[counter].getName() + "(#$%)" + microArrayInfoList[counter].getArray().getName());
									
								tempIDs.add(microArrayInfoList[counter].getArray().getId());
							}
							else if(ia instanceof CombinedMicroArray){//dup arrays
								ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
								for(MicroArrayInfo item: childList)
								{
									if(item.getArray() instanceof MicroArray)
									{//only single array can included in dup array
										tempNames.add(item.getArray().getName());
										tempIDs.add(item.getArray().getId());
									}
								}
							}
						}
						
						ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, tempNames.toArray(new String[0]));
						ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, tempIDs.toArray(new String[0]));
						
					}
					else
					{
						errorCode = 30149;
						return restoreGenelistSettings();
					}
				}
			}
		}


		// Reached on every path that did not return early, including a false switch result.
		// Setting IS_CYTO_WF_STARTED true sends the next doJob to the restore phase, and setting
		// interArraySaved true keeps the inter-array value captured here from being replaced
		// there.
		ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(true));
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "intervalBased");
		ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, new Boolean(true));
		interArraySaved = true;
		// Records the experiment that was selected when the report started.
		ws.set(CGHWorkspaceKeys.PREV_SEL_EXP, ws.getExperiments().getSelectedExperimentId());
		ws.set(CGHWorkspaceKeys.MICROARRAYS_FOR_TRANSLATION, mArraysForTranslation);
		return result;
	}



	private void showWarning()
	{
	}


	/**
	 * Puts back the three values captured at the start of before() and returns false, so each
	 * failure path can end with one return of this call.
	 */
	private boolean restoreGenelistSettings()
	{
		ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, appliedGenelistMode);
		ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, appliedListID);
		ws.set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, reSetInterArrayOn);
		return false;
	}


	/**
	 * Each selected node's id is an experiment id. The currently selected experiment contributes
	 * only its selected arrays, and any other experiment contributes all of its arrays. Results
	 * accumulate across the selected experiments in selection order. A missing experiment or array
	 * list fails with 10039 and leaves the headers unchanged.
	 */
	private boolean getArraysForExperiment(TreePath[] selectedNodes)
	{
		ArrayList arrayNames = new ArrayList();
		ArrayList arrayIds = new ArrayList();
		for (int counter = 0; counter < selectedNodes.length; counter++)
		{
			CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) selectedNodes[counter].getLastPathComponent();
			// get experiment id
			String id = curNode.getId();

			Experiment curExperiment = ws.getExperiments().getExperimentById(id);
			if (curExperiment == null)
			{
				errorCode = 10039;
				return false;
			}
			MicroArrayInfo[] microArrayInfoList = null;
			if(curExperiment.getId().equals(ws.getExperiments().getSelectedExperimentId()))
			{	
				microArrayInfoList = curExperiment.getSelectedArrays();
			}
			else
			{
				microArrayInfoList = curExperiment.getArrays();
			}

			if (microArrayInfoList == null)
			{
				errorCode = 10039;
				return false;
			}
			else
			{
				for (int i = 0; i < microArrayInfoList.length; i++)
				{
					MicroArrayInfo curMAInfo = microArrayInfoList[i];
					IMicroArray ia = curMAInfo.getArray();	
					// Combined arrays are flattened to their MicroArray children, named by the
					// same info-versus-array rule as plain arrays.
					if(ia instanceof CombinedMicroArray)
					{
						ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
						for(MicroArrayInfo item : childList) {
							if(item.getArray() instanceof MicroArray){
								if(item.getArray().getName().equals(item.getName()))
									arrayNames.add(item.getName());
								else
									arrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
								
								arrayIds.add(item.getArray().getId());
							}
						}// for each array in dup array
						
					}
					else if(curMAInfo.getArray() instanceof MicroArray){		
						if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
							arrayNames.add(curMAInfo.getName());
						else 
							arrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
						
						arrayIds.add(curMAInfo.getArray().getId());
					}
						
				}
			}
		}

		// Unlike the other collectors, an empty result is written as empty arrays rather than
		// null.
		ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, (String[]) arrayNames.toArray(new String[0]));
		ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, (String[]) arrayIds.toArray(new String[0]));

		return true;
	}


	/**
	 * Resolves selected array nodes through their experiment, found three levels above each array
	 * node. Every entry in the experiment's arrays list whose array id equals the node id is
	 * added, with combined arrays flattened. A null node id or a missing experiment fails with
	 * 10039. No match at all still returns true, with both header keys set to null.
	 */
	private boolean getExpArrayNode(TreePath[] selectedNodes)
	{
		ArrayList arrayNames = new ArrayList();
		ArrayList arrayIds = new ArrayList();
		for (int counter = 0; counter < selectedNodes.length; counter++)
		{
			CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) selectedNodes[counter].getLastPathComponent();
			// get array id
			String id = curNode.getId();
			if (id == null)
			{
				errorCode = 10039;
				return false;
			}

			TreePath arrayNodeTreePath = selectedNodes[counter];
			CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) arrayNodeTreePath.getPathComponent(arrayNodeTreePath
					.getPath().length - 4);
			String experimentId = experimentNode.getId();

			Experiment curExperiment = ws.getExperiments().getExperimentById(experimentId);
			if (curExperiment == null)
			{
				errorCode = 10039;
				return false;
			}

			ArrayList arrayList = curExperiment.arrays;

			for (int i = 0; i < arrayList.size(); i++)
			{
				MicroArrayInfo curMAInfo = (MicroArrayInfo) arrayList.get(i);
				IMicroArray ia = curMAInfo.getArray();
				if (ia.getId().equals(id))
				{
					
					if(ia instanceof CombinedMicroArray)
					{
						ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
						for(MicroArrayInfo item : childList) {
							if(item.getArray() instanceof MicroArray){
								if(item.getArray().getName().equals(item.getName()))
									arrayNames.add(item.getName());
								else
									arrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
								
								arrayIds.add(item.getArray().getId());
							}
						}// for each array in dup array
						
					}
					else if(curMAInfo.getArray() instanceof MicroArray){		
					if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
						arrayNames.add(curMAInfo.getName());
					else 
						arrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
						
					arrayIds.add(curMAInfo.getArray().getId());
					}
						
					
				}
			}
		}

		if (arrayNames.size() == 0)
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, null);
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
		}
		else
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, (String[]) arrayNames.toArray(new String[0]));
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, (String[]) arrayIds.toArray(new String[0]));
		}

		return true;
	}


	/**
	 * Resolves each selected array node by id in the workspace array store, retrying once with the
	 * "_expanded" suffix toggled. A hit adds that array's name and id and, if the array is
	 * incomplete, queues it for translation. A miss fails with 10039 unless inter-array mode is
	 * on; in that case the array is looked up in the owning experiment, three levels above the
	 * node.
	 */
	private boolean getArrays(TreePath[] selectedArrays)
	{
		ArrayList arrayNames = new ArrayList();
		ArrayList arrayIds = new ArrayList();

		//get all the selected array
		for (int counter = 0; counter < selectedArrays.length; counter++)
		{
			MicroArray microArray = null;
			//get each node and get the arrayid from the node
			CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) selectedArrays[counter].getLastPathComponent();
			String id = curNode.getId();
			microArray = ws.getMicroArrays().getMicroArrayByID(id);
			if (microArray == null)
			{
				// Toggle example: "A1_expanded" becomes "A1" and "A1" becomes "A1_expanded";
				// replaceAll removes every occurrence, not only a trailing one.
				if(id.endsWith("_expanded"))
				{
					id=id.replaceAll("_expanded", "");
				}
				else
				{
					id=id+"_expanded";
				}
				microArray = ws.getMicroArrays().getMicroArrayByID(id);
			}
				
				
			if (microArray == null)
			{
				// The experiment search compares against the toggled id, not the id on the node,
				// and finding no match there adds nothing without failing.
				if (isInterArrayOn)
				{
					TreePath arrayNodeTreePath = selectedArrays[counter];
					CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) arrayNodeTreePath
							.getPathComponent(arrayNodeTreePath.getPath().length - 4);
					String experimentId = experimentNode.getId();

					Experiment curExperiment = ws.getExperiments().getExperimentById(experimentId);
					if (curExperiment == null)
					{
						errorCode = 10039;
						return false;
					}

					ArrayList arrayList = curExperiment.arrays;

					for (int i = 0; i < arrayList.size(); i++)
					{
						MicroArrayInfo curMAInfo = (MicroArrayInfo) arrayList.get(i);

						IMicroArray ia = curMAInfo.getArray();
						if (ia.getId().equals(id))
						{
							if(ia instanceof CombinedMicroArray)
							{
								ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
								for(MicroArrayInfo item : childList) {
									if(item.getArray() instanceof MicroArray){
										if(item.getArray().getName().equals(item.getName()))
											arrayNames.add(item.getName());
										else
											arrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
										
										arrayIds.add(item.getArray().getId());
									}
								}// for each array in dup array
								
							}
							else if (curMAInfo.getArray() instanceof MicroArray)
							{
								if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
									arrayNames.add(curMAInfo.getName());
								else 
									arrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
									
								arrayIds.add(curMAInfo.getArray().getId());
							}
								
							
						}
					}

				}
				else
				{
					errorCode = 10039;
					return false;
				}
			}
			else
			{
				// Arrays found directly use their own name, without the info-name form used for
				// experiment entries.
				arrayNames.add(microArray.getName());
				arrayIds.add(microArray.getId());
				if(!microArray.isComplete())
					mArraysForTranslation.add(microArray);
			}
		}
		// An empty result writes null to both keys and still returns true.
		if (arrayNames.size() == 0)
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, null);
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
		}
		else
		{
			//		set arrayNames to arrays var in ws
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, (String[]) arrayNames.toArray(new String[0]));
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, (String[]) arrayIds.toArray(new String[0]));
		}
		return true;
	}


	/**
	 * Collects arrays under calibration or non-calibrated category nodes: the selected node's
	 * label picks the category, its parent is the design and its grandparent the experiment. A
	 * null path, experiment or array list fails with 10039.
	 */
	private boolean getArraysFromExperiment(TreePath[] selectedDesignArrays)
	{
		ArrayList<MicroArray> tmpArrayList = new ArrayList<MicroArray>();
		ArrayList tmpMicroArrayNames = new ArrayList();
		ArrayList tmpMicroArrayIds = new ArrayList();
		for (int counter = 0; counter < selectedDesignArrays.length; counter++)
		{
			Object[] curPath = selectedDesignArrays[counter].getPath();
			if (curPath == null)
			{
				errorCode = 10039;
				return false;

			}

			String curTypeName = curPath[curPath.length - 1].toString();

			//get design node
			CGHDefaultMutableTreeNode designNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
					.getLastPathComponent();
			//get design name
			String design = designNode.getId();
			String designNames[] = {designNode.getId()};

			//get experiment node
			CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
					.getParentPath().getLastPathComponent();
			String experimentId = experimentNode.getId();
			Experiment curExperiment = ws.getExperiments().getExperimentById(experimentId);

			// For the 30501 node, the experiment comes from the same grandparent node, and the
			// designs come from the experiment's selected arrays instead of the single node id.
			if (design.equals(CGHMessages.getMessage(30501)))
			{
				//get experiment node
				CGHDefaultMutableTreeNode arraysNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
						.getParentPath().getLastPathComponent();
				curExperiment = ws.getExperiments().getExperimentById(arraysNode.getId());
				
				CGHDefaultMutableTreeNode calibrationArraysNode = (CGHDefaultMutableTreeNode) arraysNode.getChildAt(0);
				curExperiment.getArrayIds();
				designNames = curExperiment.getDesignsForSelectedArrays();
			}


			if (curExperiment == null)
			{
				errorCode = 10039;
				return false;
			}

			MicroArrayInfo microArrayInfoList[] = null;
			String defaultDesign = designNames[0];
			// Each design in designNames contributes its arrays, and results accumulate across
			// designs and selected nodes.
			for(int j=0;j<designNames.length;j++){
				 design  = designNames[j];
				microArrayInfoList = null;
				// A label equal to message 6059 picks calibration arrays; any other label picks
				// non-calibrated ones.
				if (CGHMessages.getMessage(6059).equals(curTypeName))
				{
					microArrayInfoList = curExperiment.getCalibrationArraysForDesign(design);
				}
				else
				{
					microArrayInfoList = curExperiment.getNonCalibratedArraysForDesign(design);
				}
				
				
				if (microArrayInfoList == null)
				{
					errorCode = 10039;
					return false;
				}
				for (int i = 0; i < microArrayInfoList.length; i++)
				{
					MicroArrayInfo curMAInfo = microArrayInfoList[i];
					IMicroArray ia = curMAInfo.getArray();
					tmpArrayList.add((MicroArray)ia);
					if(ia instanceof CombinedMicroArray)
					{
						ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
						for(MicroArrayInfo item : childList) {
							if(item.getArray() instanceof MicroArray){
								if(item.getArray().getName().equals(item.getName()))
									tmpMicroArrayNames.add(item.getName());
								else
									tmpMicroArrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
								
								tmpMicroArrayIds.add(item.getArray().getId());
							}
						}// for each array in dup array
						
					}
					else if(curMAInfo.getArray() instanceof MicroArray){		
						if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
							tmpMicroArrayNames.add(curMAInfo.getName());
						else 
							tmpMicroArrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
						
						tmpMicroArrayIds.add(curMAInfo.getArray().getId());
					}
				}
			}
		}


		if (tmpMicroArrayNames == null || tmpMicroArrayNames.size() == 0)
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, null);
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
		}
		else
		{
			//	set arrayNames to arrays var in ws
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, tmpMicroArrayNames.toArray(new String[0]));
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, tmpMicroArrayIds.toArray(new String[0]));
		}

		return true;
	}


	/**
	 * Resolves each selected array leaf. The parent label picks calibration or non-calibrated
	 * arrays, the design node sits three levels above the leaf and the experiment four. The leaf
	 * id is looked up in the experiment first, and only when that fails are all arrays of the
	 * design taken. An empty fallback, or any runtime exception while flattening, fails with
	 * 10039.
	 */
	private boolean getSelectedArrayFromExperiment(TreePath[] selectedDesignArrays)
	{
		ArrayList<IMicroArray> tmpArrayList = new ArrayList<IMicroArray>();
		
		ArrayList tmpMicroArrayNames = new ArrayList();
		ArrayList tmpMicroArrayIds = new ArrayList();
		for (int counter = 0; counter < selectedDesignArrays.length; counter++)
		{
			Object[] curPath = selectedDesignArrays[counter].getPath();
			if (curPath == null)
			{
				errorCode = 10039;
				return false;

			}
			// TO DO check the string for calibration array, test array
			String curTypeName = curPath[curPath.length - 2].toString();
			CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode)curPath[curPath.length - 1];
			String curArrayId = selectedNode.getId();
			
			
			//get design node
			CGHDefaultMutableTreeNode designNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
			.getParentPath().getParentPath().getLastPathComponent();
			//get design name
			String curDesignName = designNode.getId();
			

			//get experiment node
			CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
			.getParentPath().getParentPath().getParentPath().getLastPathComponent();
			String curExperimentId = experimentNode.getId();
			Experiment curExperiment = ws.getExperiments().getExperimentById(curExperimentId);

			if (curExperiment == null)
			{
				errorCode = 10039;
				return false;
			}
			
			MicroArrayInfo microArrayInfoList[] = null;
			// A direct hit yields a one-element list, so only that array is added.
			MicroArrayInfo curMAInfo = curExperiment.getArrayById(curArrayId);
			if (curMAInfo != null)
				microArrayInfoList = new MicroArrayInfo[]{curMAInfo};
			// Fallback example: design "D" with no match for the leaf gives the arrays of
			// "D_expanded", and "D_expanded" gives those of "D"; the untoggled name is not tried
			// here.
			if (microArrayInfoList == null || microArrayInfoList.length == 0)
			{
				if(curDesignName.endsWith("_expanded"))
					if (CGHMessages.getMessage(6059).equals(curTypeName))
					{
						microArrayInfoList = curExperiment.getCalibrationArraysForDesign(curDesignName.replaceAll("_expanded", ""));
					}
					else
					{
						microArrayInfoList = curExperiment.getNonCalibratedArraysForDesign(curDesignName.replaceAll("_expanded", ""));
					}
				else
					if (CGHMessages.getMessage(6059).equals(curTypeName))
					{
						microArrayInfoList = curExperiment.getCalibrationArraysForDesign(curDesignName+"_expanded");
					}
					else
					{
						microArrayInfoList = curExperiment.getNonCalibratedArraysForDesign(curDesignName+"_expanded");
					}
					
			}
			if(microArrayInfoList == null || microArrayInfoList.length<=0)
			{
				errorCode = 10039;
				return false;
			}
			try
			{
				for (int i = 0; i < microArrayInfoList.length; i++)
				{
	
					curMAInfo = microArrayInfoList[i];
					
					IMicroArray ia = curMAInfo.getArray();
					// Entries with no array are skipped instead of failing.
					if (ia != null)
					{
	
						tmpArrayList.add(ia);
						if(ia instanceof CombinedMicroArray)
						{
							ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
							for(MicroArrayInfo item : childList) {
								if(item.getArray() instanceof MicroArray){
									if(item.getArray().getName().equals(item.getName()))
										tmpMicroArrayNames.add(item.getName());
									else
										tmpMicroArrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
									
									tmpMicroArrayIds.add(item.getArray().getId());
								}
							}// for each array in dup array
							
						}
						else if(curMAInfo.getArray() instanceof MicroArray){		
							if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
								tmpMicroArrayNames.add(curMAInfo.getName());
							else 
								tmpMicroArrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
							
							tmpMicroArrayIds.add(curMAInfo.getArray().getId());
						}
					}
				} // for each microarray infomation
			}
			catch(RuntimeException e)
			{
				errorCode = 10039;
				return false;
			}
		}

		if (tmpMicroArrayNames == null || tmpMicroArrayNames.size() == 0)
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, null);
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
		}
		else
		{
			//	set arrayNames to arrays var in ws
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, tmpMicroArrayNames.toArray(new String[0]));
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, tmpMicroArrayIds.toArray(new String[0]));
		}

		return true;
	}

	/**
	 * Collects all arrays of each selected design node. Outside the 6084 tree and the "Designs"
	 * root, the experiment sits two levels above the design, and its arrays for that design are
	 * used. Under those trees, the design's arrays come from the workspace array store, and
	 * incomplete ones are queued for translation.
	 */
	private boolean getArraysFromDesignNode(TreePath[] selectedDesignArrays)
	{
		ArrayList tmpMicroArrayNames = new ArrayList();
		ArrayList tmpMicroArrayIds = new ArrayList();
		for (int counter = 0; counter < selectedDesignArrays.length; counter++)
		{
			Object[] curPath = selectedDesignArrays[counter].getPath();
			if (curPath == null)
			{
				errorCode = 10039;
				return false;

			}
			//TO Do check the string for calibration array, test array
			String curTypeName = curPath[curPath.length - 4].toString();

			// The label four places from the end of the path and the root label together choose
			// between the experiment and workspace stores below.
			String ifTranslatedTypeName = curPath[0].toString();

			
			//get design node
			CGHDefaultMutableTreeNode designNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getLastPathComponent();
			//get design name
			String curDesignName = designNode.getId();
			
			if (!(CGHMessages.getMessage(6084).equals(curTypeName)) && !("Designs".equals(ifTranslatedTypeName)))
			{
				CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) selectedDesignArrays[counter].getParentPath()
						.getParentPath().getLastPathComponent();
				String experimentId = experimentNode.getId();
				Experiment curExperiment = ws.getExperiments().getExperimentById(experimentId);

				if (curExperiment == null)
				{
					errorCode = 10039;
					return false;
				}

				MicroArrayInfo microArrayInfoList[] = curExperiment.getArraysForDesign(curDesignName);

				if (microArrayInfoList == null)
				{
					errorCode = 10039;
					return false;
				}
				else if(microArrayInfoList.length ==0)
				{
					// A null list fails at once, but an empty one gets one retry under the toggled
					// name; an empty retry adds nothing without failing.
					if(curDesignName.endsWith("_expanded"))
						microArrayInfoList = curExperiment.getArraysForDesign(curDesignName.replaceAll("_expanded", ""));
					else
						microArrayInfoList = curExperiment.getArraysForDesign(curDesignName+"_expanded");
					if (microArrayInfoList == null)
					{
						errorCode = 10039;
						return false;
					}
				}
				for (int i = 0; i < microArrayInfoList.length; i++)
				{
					IMicroArray ia = microArrayInfoList[i].getArray();
					if (ia instanceof CombinedMicroArray)
					{
						ArrayList<MicroArrayInfo> childList = ((CombinedMicroArray) ia).getMicroArrayInfoList();
						for(MicroArrayInfo item : childList) {
							if(item.getArray() instanceof MicroArray){
								if(item.getArray().getName().equals(item.getName()))
									tmpMicroArrayNames.add(item.getName());
								else
									tmpMicroArrayNames.add("MicroArrayInfo" + item.getName() + "(#$%)" + item.getArray().getName());
								
								tmpMicroArrayIds.add(item.getArray().getId());
							}
						}// for each array in dup array
						
					}
					else
					{
						MicroArrayInfo curMAInfo = microArrayInfoList[i];
						if(curMAInfo.getArray() instanceof MicroArray){
							if(curMAInfo.getArray().getName().equals(curMAInfo.getName()))
								tmpMicroArrayNames.add(curMAInfo.getName());
							else 
								tmpMicroArrayNames.add("MicroArrayInfo" + curMAInfo.getName() + "(#$%)" + curMAInfo.getArray().getName());
							
							tmpMicroArrayIds.add(curMAInfo.getArray().getId());
						}
					}	
				}

			}
			else
			{
				// Looks up the design in the workspace array store by name, independent of any
				// experiment.
				MicroArray[] arrayList = ws.getMicroArrays().getMicroArraysByDesign(curDesignName);
				if (arrayList.length == 0)
				{
					// This toggle cuts at the first "_expanded" anywhere in the name, so
					// "D_expanded" gives "D" and "D" gives "D_expanded".
					String designNameExpand ="";
					if(curDesignName.indexOf("_expanded")!=-1)
						designNameExpand = curDesignName.substring(0,curDesignName.indexOf("_expanded"));
					else
						designNameExpand = curDesignName+"_expanded";
					arrayList = ws.getMicroArrays().getMicroArraysByDesign(designNameExpand);
				}
				if (arrayList == null)
				{
					errorCode = 10039;
					return false;
				}
				else
				{
					for (int i = 0; i < arrayList.length; i++)
					{

						MicroArray ma = arrayList[i];

						tmpMicroArrayNames.add(ma.getName());
						tmpMicroArrayIds.add(ma.getId());
						
						// Incomplete arrays are queued for translation as well as being listed.
						if(!ma.isComplete())
							mArraysForTranslation.add(ma);
					}
				}
			}
		}

		if (tmpMicroArrayNames == null || tmpMicroArrayNames.size() == 0)
		{
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, null);
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
		}
		else
		{
			//	set arrayNames to arrays var in ws
			ws.set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, tmpMicroArrayNames.toArray(new String[0]));
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, tmpMicroArrayIds.toArray(new String[0]));
		}

		return true;
	}

	/**
	 * Chooses between the plain and "_expanded" forms of a design name. With non-unique probe
	 * expansion on, the expanded form is kept only if a stored Design entity of that name exists;
	 * otherwise every "_expanded" is stripped. With expansion off, the suffix is stripped. Any
	 * exception returns the name unchanged. Example: "D" with expansion on and a stored
	 * "D_expanded" gives "D_expanded", and without such a design gives "D".
	 */
	private String synchWithExpand(String designName)
	{
		String originalName = designName;

		try
		{
			if (Design.isNonUniqueProbesExpanded())
			{

				designName = designName.endsWith("_expanded") ? designName : designName + "_expanded";
				if (!PersistenceManager.entityExist("Design", designName, null))
					designName = designName.replaceAll("_expanded", "");
			}
			else if (designName.endsWith("_expanded"))
			{
				designName = designName.replaceAll("_expanded", "");
			}
		}
		catch (Exception e)
		{
			designName = originalName;
		}

		return designName;
	}


}
