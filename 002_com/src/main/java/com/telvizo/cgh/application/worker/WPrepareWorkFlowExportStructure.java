/*
 * Builds, for each workflow named in the workspace export list, a map of its algorithms, algorithm
 * groups and active filters, and stores all these maps in the workspace under one "Workflows"
 * entry. getAnalysisMethodAttributeMap takes the default entity for the workflow's type as the
 * template. It reads the actual settings from the workflow's two parameter sets: set 0 holds the
 * on/off switches of algorithms and filters, and set 1 holds parameter and filter values.
 * getAlgoFor and getParameterFor copy each template algorithm and parameter into a new export
 * object, and the set* methods put the resulting lists under fixed keys in a shared result map.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker is used to prepare export structure for workflows 
 *
 */

public class WPrepareWorkFlowExportStructure extends Worker 
{
	
	static Logger logger = Logger.getLogger(WPrepareWorkFlowExportStructure.class.getName()); 
	@SuppressWarnings("unchecked")
	private WorkSpace ws = WorkSpace.getInstance();
	
	
	/**
	 * A field initializer runs when the worker is constructed, so the export list must already be
	 * in the workspace by then; later changes to that key are not seen by this instance.
	 */
	@SuppressWarnings("unchecked")
	private List<String> exportWFNames= (List<String>)ws.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT);
	
	/**
	 * Names that match no workflow are skipped silently. When the list is null or empty nothing is
	 * written, so any map stored earlier under the export key stays in place; the method returns
	 * true in every case.
	 */
	public boolean doJob() 
	{
	
		if(exportWFNames != null && exportWFNames.size()>0)
		{
			HashMap<Workflow, HashMap<String, Object>> wFMap = new HashMap<Workflow, HashMap<String, Object>>();
			Workflow workflow = null;
			for(String wfName: exportWFNames)
			{
				workflow = ws.getWorkflows().getWorkflowByName(wfName);
				HashMap<String, Object> attributeMap=null;
				if(workflow!=null )
				{
					attributeMap = getAnalysisMethodAttributeMap(workflow);
					// Workflow is the HashMap key, so two names that resolve to equal workflows
					// leave only the map from the later put.
					wFMap.put(workflow, attributeMap);
				}
			}
			HashMap<String, HashMap<Workflow, HashMap<String, Object>>> exportObject = new HashMap<String,HashMap<Workflow, HashMap<String, Object>>>();
			// The per-workflow maps are wrapped in an outer map whose only key is "Workflows".
			exportObject.put("Workflows", wFMap);
			ws.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_EXPORT_ENTITY_MAP, exportObject);
		}
		return true;
		
	}
	@SuppressWarnings("unchecked")
	public static  HashMap<String, Object> getAnalysisMethodAttributeMap(Workflow workflow)
	{
		WorkSpace workspace = WorkSpace.getInstance();
		HashMap<String, Object> result =new HashMap<String, Object>();
		// The template comes from the workflow's type, so which algorithms, groups and filters
		// appear depends on the type, not on what the workflow stores.
		DefaultWorkflowEntity defaultWFEntity=DefaultWorkflowEntity.getInstance(workflow.getType());

		Workflows workflows = workspace.getWorkflows();

		String workflowID=workflow.getId();
		ParameterSet parameterSet=	workflows.getParameterSet(workflowID, 0);
		ParameterSet cytoNexusParameterSet=	workflows.getParameterSet(workflowID, 1);

		setAlgoAttribute(result,defaultWFEntity.getAlgoList(),parameterSet,cytoNexusParameterSet);
		setAlgoGroupAttribute(result,defaultWFEntity.getAlgoGroupList(),parameterSet,cytoNexusParameterSet);
		
		// "FILTERIDLIST" becomes the result key for the collected filter values.
		setFilterAttributes(result,defaultWFEntity.getFilterKeyList(),parameterSet,cytoNexusParameterSet, "FILTERIDLIST" );

		return result;

	}

	//filterString is the key under which the collected filter values are stored in the map
	public static void setFilterAttributes(HashMap<String, Object> result, HashMap<Integer, String[]> filterKeys, ParameterSet parameterSet,
			ParameterSet cytoNexusParameterSet, String filterString ){
		
		
		// Each filter entry pairs two keys: index 0 names a switch in the first set and index 1
		// names a value in the second set. For example, an entry {"A","B"} adds B's value from set
		// 1 only when A in set 0 reads true. The list follows the map's key iteration order, not
		// the numeric order of the subscripts.
		if(filterKeys != null && filterKeys.size()>0 )
		{
			ArrayList<String> filters = new ArrayList<String>();
			String[] filterParams = null;
			String paramValue = null;
			boolean paramValueBoolean = false;
			
			//loop through filterKeys
			for(Integer filterSubScript : filterKeys.keySet())
			{
				//get the filters
				filterParams = filterKeys.get(filterSubScript);
				//get the parameter out of parameter set using the key
				paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(parameterSet, filterParams[0]);
				paramValueBoolean = false;
				// Boolean.valueOf gives true only for "true" in any letter case; null or any other
				// text gives false.
				try{paramValueBoolean = Boolean.valueOf(paramValue);}catch(Exception exception){}
				//if the parameter value is a boolean true
				if(paramValueBoolean)
				{
					//get the parameter 
					paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(cytoNexusParameterSet, filterParams[1]);
					//if have value add it.
 					if(paramValue != null)
					{
						filters.add(paramValue);
					}
				}			
			}
			// With no active filter the key is left out entirely rather than stored as an empty
			// list.
			if(filters.size() >0)
			{
				result.put(filterString, filters);
			}		
		}
	}
	
	/**
	 * Null groups and groups without algorithms are dropped, and null algorithms inside a group
	 * are skipped. ALGOGROUPLIST is still written whenever the input list is non-empty, even if
	 * every group was dropped.
	 */
	public static void setAlgoGroupAttribute(HashMap<String, Object> result, ArrayList<AlgoGroup> algoGroupList, ParameterSet parameterSet, ParameterSet cytoNexusParameterSet){
		
	
		//handling of Algorithm Group
		if(algoGroupList!=null && algoGroupList.size()>0 )
		{
			ArrayList<AlgoGroup> algoGroups=new ArrayList<AlgoGroup>();
			for(int algoGroupIdx=0;algoGroupIdx<algoGroupList.size(); algoGroupIdx++)
			{
				AlgoGroup gAlgoGroup=algoGroupList.get(algoGroupIdx);
				if(gAlgoGroup!=null )
				{
					String gAlgoGroupName =gAlgoGroup.getName();
					ArrayList<Algo> gAlgoList = gAlgoGroup.getAlgoList();
					
					// The multi-select flag of the template group is carried over to the exported
					// group.
					boolean exportAlgoGroup = gAlgoGroup.isMultiSelect();
					
					if(gAlgoList!= null && gAlgoList.size() > 0 )
					{
						
						//construct a algoGroup object, add it into a ArrayList<AlgoGroup>
						AlgoGroup algoGroup = new AlgoGroup(gAlgoGroupName,exportAlgoGroup);
						
						//save the algorithms in the algoGroup 
						Algo gAlgo=null;
						Algo algoForExport=null;
						for(int algoIdx=0; algoIdx<gAlgoList.size(); algoIdx++)
						{
							gAlgo = gAlgoList.get(algoIdx);
							if(gAlgo!=null )
							{
								algoForExport=getAlgoFor(gAlgo, parameterSet, cytoNexusParameterSet);
								algoGroup.addAlgo(algoForExport);
							} // end if(gAlgo!=null )
						}//end for(int algoIdx=0; algoIdx<gAlgoList.size(); algoIdx++)
						algoGroups.add(algoGroup);
					
					}	// end if(gAlgoList!= null && gAlgoList.size() > 0 )
				} // end if(gAlgoGroup!=null )

			}//end for(int algoGroupIdx=0;algoGroupIdx<algoGroupList.size(); algoGroupIdx++)
			result.put("ALGOGROUPLIST", algoGroups);
		}
		
	
	} 
	
	/**
	 * Entries are not null-checked here. A null template algorithm gets a null back from
	 * getAlgoFor, and that null is added as is, so ALGOLIST keeps one entry per template position.
	 */
	public static void setAlgoAttribute(HashMap<String, Object> result, ArrayList<Algo> globalAlgoList, ParameterSet parameterSet, ParameterSet cytoNexusParameterSet ){

		//handling of Algorithm
		if(globalAlgoList!=null && globalAlgoList.size()>0 )
		{
			ArrayList<Algo> algos=new ArrayList<Algo>();
			for(int algoIdx=0;algoIdx<globalAlgoList.size(); algoIdx++)
			{
				Algo gAlgo=globalAlgoList.get(algoIdx);
				Algo algoForExport=getAlgoFor(gAlgo,parameterSet, cytoNexusParameterSet);
				algos.add(algoForExport);

			}

			
			result.put("ALGOLIST", algos);
		}
		
		
	}
	
	/**
	 * Resolves the exported value in this order: the value stored under the parameter's key in the
	 * given set, then the default's toString, then an empty string. The optional validator class
	 * then converts that value. paramKey must be non-null because equalsIgnoreCase is called on
	 * it.
	 */
	public static AlgoParameter getParameterFor(AlgoParameter algoParameter, ParameterSet parameterSet){
        AlgoParameter algoParamForExport=null;
        String ppname=algoParameter.getName();
        String ppType=algoParameter.getType();
        Object defaultValue= algoParameter.getDefaultValue();
        String paramKey=algoParameter.getParamKey();
        String ppvalue=CGHUtil.getParamValueByKeyStringOfParamSet(parameterSet, paramKey);
        String paramValValidatorClassName = algoParameter.getParamValValidatorClassName();
        String range[] = algoParameter.getRange();
        ArrayList options= algoParameter.getOptions();

        // For the genomic boundary track key, the stored track id is replaced by the track name
        // before the fallbacks apply.
        if (paramKey.equalsIgnoreCase("GENOMIC_BOUNDARY_TRACK_ID")){
    		//convert the id to track name. 
    		ppvalue= CGHUtil.getTrackNameByID(ppvalue);
    	}

		if (ppvalue==null)
		{
			if((defaultValue != null)){
				ppvalue=defaultValue.toString();
			}else{
				ppvalue= "";
			}
		}
		try {
			
			// The validator is loaded by class name and needs a no-argument constructor. A class
			// that does not implement IWFParamValValidatorForImportExport leaves the value
			// unchanged. Load or instantiation failures are logged, and the value resolved so far
			// is kept.
			if ((paramValValidatorClassName != null)){
				Class cls = Class.forName(paramValValidatorClassName);
				Object instance = cls.newInstance();
				if (instance instanceof IWFParamValValidatorForImportExport){
					IWFParamValValidatorForImportExport inst =(IWFParamValValidatorForImportExport)instance;
					//cgh val -> xml val
					ppvalue = inst.convertParamValToXmlVal(ppvalue);
				}
			}
		} catch (InstantiationException e) {
			logger.error(new CGHException(1000, e));
		} catch (IllegalAccessException e) {
			logger.error(new CGHException(1000, e));
		} catch (ClassNotFoundException e) {
			logger.error(new CGHException(1000, e));
		}
        // The exported parameter copies name, type, default, range and options from the template
        // and adds only the resolved value.
        algoParamForExport=new AlgoParameter(ppname,ppType,defaultValue,ppvalue,range,options);
		
 
		return algoParamForExport;
	} 

	
	/**
	 * The on/off state is read from the first set under the algorithm key, while all parameter
	 * values are read from the second set. The method returns null when the template algorithm is
	 * null.
	 */
	public static Algo getAlgoFor(Algo gAlgo, ParameterSet parameterSet, ParameterSet cytoNexusParameterSet){
        Algo algoForExport=null;
		if(gAlgo!=null )
		{
			String aparamKey=gAlgo.getAlgoKey();
			String aparamValue=CGHUtil.getParamValueByKeyStringOfParamSet(parameterSet,aparamKey );
			boolean  aisOn=false;
			// A missing or non-"true" value leaves the algorithm marked off.
			try{aisOn = Boolean.valueOf(aparamValue);}catch(Exception e){/*aisOn = false*/}
			

			String aPname=gAlgo.getName();

			algoForExport = new Algo(aPname,aisOn);

			//save parameters of Algorithm
			ArrayList<AlgoParameter> gParameterList=gAlgo.getParamList();
			AlgoParameter gParameter=null;
			AlgoParameter algoParamForExport=null;
			if(gParameterList!=null && gParameterList.size()>0 )
			{
				for(int pIdx=0; pIdx<gParameterList.size(); pIdx++)
				{
					gParameter=gParameterList.get(pIdx);
					if(gParameter!=null){
						algoParamForExport =getParameterFor(gParameter,cytoNexusParameterSet);
						algoForExport.addParameter(algoParamForExport);
					}
					
					
				}//end for(int pIdx=0; pIdx<gParameterList.size(); pIdx++)
			}//end if(gParameterList!=null && gParameterList.size()>0 )
			

		}//end if(gAlgo!=null )
		return algoForExport;
	}
	
	


}
