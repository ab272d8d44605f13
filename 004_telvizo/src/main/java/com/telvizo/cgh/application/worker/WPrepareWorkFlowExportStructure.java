/*
 * Builds, for each workflow named for export, a map of its algorithms, algorithm groups and filter
 * values, and stores all of these maps in the workspace. The algorithms, groups and filters come
 * from the default entity for the workflow's type, and the current values come from the workflow's
 * two parameter sets. doJob calls getAnalysisMethodAttributeMap for each workflow. That method
 * calls getAlgoFor to copy each algorithm, which calls getParameterFor to copy each parameter. The
 * exportWFNames field is read once when the worker is constructed, so names put into the workspace
 * later are not seen by doJob.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

//This class prepares workflow structure by probing both Impl and UI parameter sets and prepares a 
//mapping hashMap

public class WPrepareWorkFlowExportStructure extends Worker
{
	static Logger logger = Logger.getLogger(WPrepareWorkFlowExportStructure.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();

	// workspace key 30403 holds the names of the workflows to export
	private List<String> exportWFNames = (List<String>) ws.get(30403);

	@Override
	public boolean doJob()
	{

		// With a null or empty name list nothing is written to the workspace, and the job still
		// reports success.
		if (exportWFNames != null && exportWFNames.size() > 0)
		{
			HashMap<Workflow, HashMap<String, Object>> workFlowMap = new HashMap<Workflow, HashMap<String, Object>>();
			for (String wfExport : exportWFNames)
			{
				// Names with no matching workflow are skipped, so the result holds only the
				// workflows that were found.
				Workflow workflow = ws.getWorkflows().getWorkflowByName(wfExport);
				HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
				if (workflow != null)
				{

					paramHashMap = getAnalysisMethodAttributeMap(workflow);
					workFlowMap.put(workflow, paramHashMap);
				}
			}
			HashMap<String, HashMap<Workflow, HashMap<String, Object>>> analysisMethodMappingHashMap = new HashMap<String, HashMap<Workflow, HashMap<String, Object>>>();
			// The outer map has one key, "Workflows", which holds every per-workflow map.
			analysisMethodMappingHashMap.put("Workflows", workFlowMap);
			// workspace key 30405 receives the export mapping
			ws.set(30405, analysisMethodMappingHashMap);
		}
		return true;
	}

	//This method maps the workflow to map structure for the export object
	public static HashMap<String, Object> getAnalysisMethodAttributeMap(Workflow workFlow)
	{
		WorkSpace ws = WorkSpace.getInstance();
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		String analysisMethod = workFlow.getType();
		DefaultWorkflowEntity workFlowDefaultEntity = DefaultWorkflowEntity.getInstance(analysisMethod);
		// Index 0 is read as the UI set and index 1 as the UQOS set, so the array needs at least
		// two entries.
		int[] paramsetids = workFlow.getParamsetId();

		ParameterSet parameterSetUI = ws.getWorkflows().getParameterSet(paramsetids[0]);
		ParameterSet parameterSetUQOS = ws.getWorkflows().getParameterSet(paramsetids[1]);

		ArrayList<Algo> algos = workFlowDefaultEntity.getAlgoList();
		if (algos != null && algos.size() > 0)
		{
			ArrayList<Algo> algoList = new ArrayList<Algo>();
			// Null entries are not filtered here, and getAlgoFor returns null for them, so
			// ALGOLIST can hold nulls.
			for (int i = 0; i < algos.size(); i++)
			{
				Algo newAlgo = getAlgoFor(algos.get(i), parameterSetUI, parameterSetUQOS);
				algoList.add(newAlgo);
			}
			paramHashMap.put("ALGOLIST", algoList);
		}
		ArrayList<AlgoGroup> algoGroups = workFlowDefaultEntity.getAlgoGroupList();
		if (algoGroups != null && algoGroups.size() > 0)
		{
			ArrayList<AlgoGroup> algoGroupList = new ArrayList<AlgoGroup>();
			for (int i = 0; i < algoGroups.size(); i++)
			{
				AlgoGroup algoGrp = algoGroups.get(i);
				if (algoGrp != null)
				{
					String name = algoGrp.getName();
					ArrayList<Algo> algoObjs = algoGrp.getAlgoList();
					boolean isMultiSelect = algoGrp.isMultiSelect();
					// Groups with no algorithms are left out, but a group whose algorithms are all
					// null is still added, empty.
					if (algoObjs != null && algoObjs.size() > 0)
					{
						AlgoGroup algoGroup = new AlgoGroup(name, isMultiSelect);
						for (int j = 0; j < algoObjs.size(); j++)
						{
							Algo algo = algoObjs.get(j);
							if (algo != null)
							{
								Algo newAlgo = getAlgoFor(algo, parameterSetUI, parameterSetUQOS);
								algoGroup.addAlgo(newAlgo);
							}
						}
						algoGroupList.add(algoGroup);
					}
				}
			}
			paramHashMap.put("ALGOGROUPLIST", algoGroupList);
		}

		HashMap<Integer, String[]> filterIdHashMap = workFlowDefaultEntity.getFilterKeyList();
		if (filterIdHashMap != null && filterIdHashMap.size() > 0)
		{
			ArrayList<String> filterIdList = new ArrayList<String>();
			Set<Integer> filterIds = filterIdHashMap.keySet();
			// Each filter entry pairs a flag key in the UI set (params[0]) with a value key in the
			// UQOS set (params[1]). For example, a UI value of "True" enables the filter and its
			// UQOS value is collected, while null or "no" skips it.
			for (Integer id : filterIds)
			{
				String[] params = filterIdHashMap.get(id);
				String value = CGHUtil.getParamValueByKeyStringOfParamSet(parameterSetUI, params[0]);
				boolean isTrue = false;
				try
				{
					isTrue = Boolean.valueOf(value);
				}
				catch (Exception e)
				{

				}
				if (isTrue)
				{
					String val = CGHUtil.getParamValueByKeyStringOfParamSet(parameterSetUQOS, params[1]);
					if (val != null)
						filterIdList.add(val);
				}
			}
			// FILTERIDLIST is present only when at least one enabled filter produced a non-null
			// value.
			if (filterIdList.size() > 0)
				paramHashMap.put("FILTERIDLIST", filterIdList);
		}
		return paramHashMap;

	}

	public static AlgoParameter getParameterFor(AlgoParameter parameter, ParameterSet parameterSetUQOS)
	{
		AlgoParameter newParameter = null;
		String paramName = parameter.getName();
		String paramType = parameter.getType();
		Object defaultValue = parameter.getDefaultValue();
		String valueFromImpl = CGHUtil.getParamValueByKeyStringOfParamSet(parameterSetUQOS,
				parameter.getParamKey());
		String paramValValidatorClassName = parameter.getParamValValidatorClassName();
		String[] range = parameter.getRange();
		ArrayList options = parameter.getOptions();
		// The value falls back in order: the stored value, then the default's toString (an Integer
		// default of 5 gives "5"), then the empty string. This means the validator never receives
		// null.
		if (valueFromImpl == null)
		{

			if (defaultValue != null)
			{
				valueFromImpl = defaultValue.toString();
			}
			else
			{
				valueFromImpl = "";

			}

		}
		// If the class cannot be loaded or instantiated, or does not implement the export
		// interface, the resolved value is kept unchanged.
		if (paramValValidatorClassName != null)
		{
			try
			{
				// unneccesary instances are created for just a call
				Class<?> clazz = Class.forName(paramValValidatorClassName);
				Object classObj = clazz.newInstance();
				if (classObj instanceof IWFParamValValidatorForImportExport)
				{
					String transformedValue = ((IWFParamValValidatorForImportExport) classObj)
							.convertParamValToXmlVal(valueFromImpl);
					valueFromImpl = transformedValue;
				}
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}

		}
		// The copy keeps the original's name, type, default, range and options, and carries the
		// resolved value.
		newParameter = new AlgoParameter(paramName, paramType, defaultValue, valueFromImpl, range, options);
		return newParameter;
	}

	public static Algo getAlgoFor(Algo algo, ParameterSet parameterSetUI,
			ParameterSet parameterSetUQOS)
	{
		// A null input algorithm gives a null result.
		Algo newAlgo = null;
		if (algo != null)
		{

			String valueFromUI = CGHUtil.getParamValueByKeyStringOfParamSet(parameterSetUI, algo.getAlgoKey());
			boolean isTrue = false;
			try
			{
				// Boolean.valueOf yields true only for "true" in any letter case, and false for
				// null or any other text.
				isTrue = Boolean.valueOf(valueFromUI);
			}
			catch (Exception e)
			{

			}
			String name = algo.getName();

			newAlgo = new Algo(name, isTrue);
			ArrayList<AlgoParameter> paramList = algo.getParamList();
			if (paramList != null && paramList.size() > 0)
			{
				for (int k = 0; k < paramList.size(); k++)
				{
					AlgoParameter param = paramList.get(k);
					if (param != null)
					{
						// Parameter values are taken only from the UQOS set, and null parameters
						// are dropped.
						newAlgo.addParameter(getParameterFor(param, parameterSetUQOS));
					}
				}
			}
		}
		return newAlgo;
	}

}
