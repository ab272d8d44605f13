package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WPrepareWorkFlowExportStructure;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.jdom2.Element;

public class CGHUtil {

	private static Logger objLogger = Logger.getLogger(CGHUtil.class
			.getName());
	public static WorkSpace ws = WorkSpace.getInstance();
	
	private static boolean isArrayDeletedOrSAFRowUpdated = false;
	private static final String HashMap = null;

	/**
	 * Returns the current user.
	 * 
	 * @return the current user, or "GLOBAL" if none is known.
	 */
	public static String getCurrentUser() {
		String strUser = "";
		try {
			strUser = (String) CGHUtil.runExternalUtil(
					"com.telvizo.cgh.util.CGHDBUtil",
					"getPersonIdForCurrentUser", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (strUser == null) {
			strUser = "GLOBAL";
		}
		return strUser;
	}

	/**
	 * Set IsArrayDeletedOrSafRowUpdated flag to true when colums of SAF file
	 * was updated by user or some array was deleted from current hybridization.
	 * 
	 * @param isArrayDeletedOrSAFRowUpdated
	 *            set to true to indicate value was modified between two save
	 *            operation
	 */
	public static void setIsArrayDeletedOrSafRowUpdated(
			boolean isArrayDeletedOrSAFRowUpdated) {
		// The static flag is shared by all callers of this class.
		CGHUtil.isArrayDeletedOrSAFRowUpdated = isArrayDeletedOrSAFRowUpdated;
	}

	/**
	 * This method returns IP address of local host
	 * 
	 * @return String
	 */
	public static String getLocalIPAddress() {
		// When the local host cannot be resolved, the loopback address is returned instead of an
		// exception.
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	/**
	 * This method returns computer name of local host
	 * 
	 * @return String
	 */
	public static String getLocalHostName() {
		// When the local host cannot be resolved, the name "localhost" is returned.
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/**
	 * Fills the passed HashMap with the attributes and their corresponding
	 * values
	 * 
	 * @param aHashMap
	 *            Hashmap in which the attribute id and the their corresponding
	 *            value to be stored
	 * @param aSafRowAttrb
	 *            SAF row from which the attribute id and the
	 *            corresponding value to be stored
	 */
	public static void fillMapWithAttrib(HashMap aHashMap, SAFRowData aSafRowAttrb) {
		Object objVal = null;
		if ((objVal = aSafRowAttrb.getRedSample()) != null) {
			aHashMap.put("Red Sample", objVal);
			objVal = null;
		}
		if ((objVal = aSafRowAttrb.getGreenSample()) != null) {
			aHashMap.put("Green Sample", objVal);
			objVal = null;
		}
		// The "Global Display Name" column and empty or null values are left out. Red and green
		// samples are added only when non-null. Keys already in the map are overwritten.
		String[] allAttrVal = aSafRowAttrb.getOtherColumns();
		for (int i = 0; i < allAttrVal.length; i++) {
			if (allAttrVal[i].equals("Global Display Name"))/* the display name is left out of the map */
				continue;
			String value = aSafRowAttrb.getOtherValues(allAttrVal[i]);
			if (value != null && value.length() > 0)
				aHashMap.put(allAttrVal[i], value);
		}
	}

	

	/**
	 * Creates the AnalysisMethods element with one AnalysisMethod child for
	 * each entry of the "Workflows" map.
	 * 
	 * @param ht
	 *            map holding the workflows under the key "Workflows"
	 * @return Element
	 */
	public static Element createAnalysisMethodsElement(HashMap ht) {
		HashMap workFlowsMap = (HashMap) ht.get("Workflows");
		Element analysisMethods = new Element("AnalysisMethods");
		analysisMethods.setAttribute("version", "6.7");
		Element analysisMethod = null;
		if ( (workFlowsMap != null) && (workFlowsMap.size() > 0)) {
			Set entrySet = workFlowsMap.entrySet();

			// Obtain an Iterator for the entries Set
			Iterator it = entrySet.iterator();

			// Iterate through HashMap entries(Key-Value)
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				Workflow selectedWorkflow = (Workflow) me.getKey();
				HashMap map = (HashMap) me.getValue();
				analysisMethod = createAnalysisMethodElementFor(selectedWorkflow, map, true);
				if (analysisMethod != null) {
					analysisMethods.addContent(analysisMethod);
				}
			}
		}
		return analysisMethods;
	}
	
	/**
	 * Writes name, optional type, Description, and password (only when applied and non-null). Then
	 * it adds Algorithms, Filters and GenomicRegionFilter. Filter IDs that no longer resolve are
	 * skipped, which can leave Filters empty.
	 */
	private static Element createAnalysisMethodElementFor(Workflow selectedWorkflow, HashMap map,boolean includeTypeAttr) {

		Element analysisMethod = null;
		// Writing Algorithms to XML Starts
		analysisMethod = new Element("AnalysisMethod");
		// Adding attributes to particular AnalysisMethod
		analysisMethod.setAttribute("name", selectedWorkflow.getName());
		if(includeTypeAttr)/*type is required for AM export as it will be used for import*/
			analysisMethod.setAttribute("type", selectedWorkflow.getType());
		analysisMethod.setAttribute("Description", selectedWorkflow
				.getDescrption());
		boolean isPasswordApplied = selectedWorkflow.isPasswordApplied();
		String strPassword = selectedWorkflow.getPassword();
		if (isPasswordApplied && strPassword != null) {
			analysisMethod.setAttribute("password", strPassword);
		}
		Element algorithms = getAlgorithmElement(map);
		if (algorithms != null) {
			analysisMethod.addContent(algorithms);
		}
		ArrayList filterIDList = (ArrayList) map.get("FILTERIDLIST");
		if (filterIDList != null && !filterIDList.isEmpty()) {

			Element analysisFilters = new Element("Filters");
			for (int i = 0; i < filterIDList.size(); i++) {
				String filterID = (String) filterIDList.get(i);
				Filter filters = ws.getFilters().getFilterById(filterID);
				if (filters != null) {
					Element analysisFilter = getFilterElemFor(filters);
					analysisFilters.addContent(analysisFilter);
				}
			}		
	
			analysisMethod.addContent(analysisFilters);
			
		}
		
		Element genomicRegionFilters = null;
		List genomicRegionChildren = new ArrayList();
		boolean addRegionFilters = false;
		// GenomicRegionFilter appears only when advanced settings exist and at least one of the
		// aberration or LOH filters produces an element. Its selected attribute repeats the same
		// parameter on both passes.
		if (AbstractPersistenceType.getInstance()
				.isAdvancedSettingsExists(selectedWorkflow.getId())) {
			genomicRegionFilters = new Element("GenomicRegionFilter");
			
			String anySelected = null;
			
			// first pass writes the aberration filter, second pass the LOH filter
			for(int i=0;i<2;i++){
			
				boolean aberrationFlag = false;
				if(i==0){
				aberrationFlag =true;
				}
				if(i==1){
				aberrationFlag =false;
				}
			
				// String.valueOf turns a null parameter into "null", so the null check below never
				// fires. The attribute then reads "null".
				anySelected = String.valueOf(selectedWorkflow.getParamValueByParamKey("GENOMIC_REGION_FILTERING"));
				
				if (null == anySelected){
					anySelected = "false";
				}

				genomicRegionFilters.setAttribute("selected", anySelected);

			Element filterNode = getPostAberrationLOHFilterElemFor(selectedWorkflow,aberrationFlag);
			if (filterNode!= null) {
				
				genomicRegionChildren.add(filterNode);
				addRegionFilters = true;
			}
			}
			if (addRegionFilters && !genomicRegionChildren.isEmpty()) {
				
				for (Iterator i = genomicRegionChildren.iterator(); i.hasNext();){
					
					genomicRegionFilters.addContent((Element)i.next());
				}
					
				genomicRegionChildren.clear();
				analysisMethod.addContent(genomicRegionFilters);
				
			}
		}
		return analysisMethod;

	}
/**
 * Returns null when the map is null or both algorithm lists are empty, so no empty Algorithms
 * element is written. Groups without algorithms are dropped. Plain algorithms come before groups.
 */
private static Element getAlgorithmElement(HashMap map) {
		
	if (map == null)
		return null;
	ArrayList algoList = (ArrayList) map.get("ALGOLIST");
	Element algorithms = null;
	ArrayList algoGroupList = (ArrayList) map.get("ALGOGROUPLIST");
	if ((algoList != null && !algoList.isEmpty()) || (algoGroupList != null && !algoGroupList.isEmpty())) {
		algorithms = new Element("Algorithms");
		// Writing Selected Algorithm names and their corresponding
		// parameters to XML file starts
		if (algoList != null && !algoList.isEmpty()) {
			for (int i = 0; i < algoList.size(); i++) {
				algorithms.addContent(createAlgoElement((Algo)algoList.get(i)));
			}
		}
		// Writing Selected Algorithm names and their
		// corresponding
		// parameters to XML file ends
		// Writing Selected Algorithm Group names and their
		// corresponding parameters to XML file starts
		if (algoGroupList != null && !algoGroupList.isEmpty()) {
			for (int i = 0; i < algoGroupList.size(); i++) {
				AlgoGroup algoGroup = (AlgoGroup) algoGroupList.get(i);
				if ((algoGroup != null)
						&& (algoGroup.getAlgoList() != null)
						&& (!algoGroup.getAlgoList().isEmpty())) {
					ArrayList algoGroupAlgoList = algoGroup.getAlgoList();
					Element algoGroupElement = new Element("AlgoGroup");
					algoGroupElement.setAttribute("name", algoGroup
							.getName());
					algoGroupElement.setAttribute("multiSelect",
							"" + algoGroup.isMultiSelect());
					for (int j = 0; j < algoGroupAlgoList.size(); j++) {
						algoGroupElement.addContent(createAlgoElement((Algo)algoGroupAlgoList.get(j)));
					}
					algorithms.addContent(algoGroupElement);
				}
			}
		}
	}
	return algorithms;
}

	/**
	 * Creates the Workflows element with one Workflow child for each entry of
	 * the "Workflows" map.
	 * 
	 * @return the Workflows element.
	 */

	public static Element createRunWorkflowXml(HashMap ht) {
		HashMap workFlowsMap = (HashMap) ht.get("Workflows");
		Element workflowsElement = new Element("Workflows");
		workflowsElement.setAttribute("version", "6.7");
		Element workflowElement = null;
		if ((workFlowsMap != null) && (!workFlowsMap.isEmpty())) {
			Set entrySet = workFlowsMap.entrySet();

			// Obtain an Iterator for the entries Set
			Iterator it = entrySet.iterator();

			// Iterate through HashMap entries(Key-Value)
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				Workflow selectedWorkflow = (Workflow) me.getKey();
				if (selectedWorkflow != null) {
					HashMap currentWorkflowMap = (HashMap) me.getValue();
					if (currentWorkflowMap == null) {
						continue;
					}
					workflowElement = createWorkflowElementFor(selectedWorkflow, currentWorkflowMap);
					if (workflowElement != null) {
						workflowsElement.addContent(workflowElement);
					}
				}
			}
		}
		return workflowsElement;
	}

	/**
	 * Creates the Workflow element for the given workflow; returns null if an
	 * input element cannot be created.
	 */
	public static Element createWorkflowElementFor(Workflow selectedWorkflow,
			HashMap currentWorkflowMap) {
		Element analysisFilters = null;
		Element workflowReports = null;
		Element workflowElement = new Element("Workflow");
		workflowElement.setAttribute("name", selectedWorkflow.getName());

		workflowElement.setAttribute("Description", selectedWorkflow
				.getDescrption());
		// the application context name, when present, replaces the workflow type
		String experimentType=selectedWorkflow.getType();
		String userSelectedExperimentType = getApplicationContextName();
		if(userSelectedExperimentType!= null){
			experimentType = userSelectedExperimentType;
		}
		workflowElement.setAttribute("type", experimentType);
		boolean isPasswordApplied = selectedWorkflow.isPasswordApplied();
		String strPassword = selectedWorkflow.getPassword();
		if (isPasswordApplied && strPassword != null) {
			workflowElement.setAttribute("password", strPassword);
		}
		Element dataElement = new Element("Data");
		List inputList = (List) currentWorkflowMap.get("INPUT_LIST");

		Element fileElement = null;
		if (inputList != null && !inputList.isEmpty()) {
			// One input that cannot be built makes the whole workflow return null. The caller then
			// leaves this workflow out of Workflows.
			for (Iterator iterator = inputList.iterator(); iterator.hasNext();) {
				Input input = (Input) iterator.next();
				fileElement = createInputElement(input);
				if (fileElement != null) {
					dataElement.addContent(fileElement);
				} else {
					return null;
				}
			}

		}
		workflowElement.addContent(dataElement);

		// writing metricset element for workflow, which will be coming in
		// filter list
		// the value of the first condition of the first filter names the metric set
		ArrayList filterIDListRunWorkflow = (ArrayList) currentWorkflowMap
				.get("FILTERIDLIST_RUN_WORKFLOW");
		String metricSetParamValue = "";
		analysisFilters = new Element("Filters");
		if (filterIDListRunWorkflow != null && !filterIDListRunWorkflow.isEmpty()) {
			for (int i = 0; i < filterIDListRunWorkflow.size(); i++) {
				String filterID = (String) filterIDListRunWorkflow
						.get(i);
				Filter filters = ws.getFilters().getFilterById(filterID);

				// Only the first filter ID can supply the metric set name, and only through its
				// first condition's value. Later filters are still written as Filter elements. The
				// condition list must hold at least one entry, or get(0) fails.
				if (i == 0 && filters != null) {
					if (filters.getConditions() != null
							&& filters.getConditions().get(
									0) != null) {
						Condition condition = filters
								.getConditions().get(0);
						if (condition != null)
							metricSetParamValue = condition.getValue();
					}
					}

					if (filters != null) {
						analysisFilters.addContent(getFilterElemFor(filters));
					}
				
			}


				// writing metricset element as last child of run workflow
				// filter element under filters
				if (metricSetParamValue != null
						&& metricSetParamValue.trim().length() > 0) {

					Element metricSetElement = null;
					try {
						Object object = CGHUtil.runExternalUtil(
								"com.telvizo.qccharttool.ui.MetricSetUtility",
								"getExportedMetricSetElement", metricSetParamValue);
						if (object instanceof Element) {
							metricSetElement = (Element) object;
						}
						if (metricSetElement != null) {
							analysisFilters.addContent(metricSetElement);
						}
					} catch (Exception exception) {
						objLogger.error(new CGHException(1000, exception));
					}

				}

				// With no run-workflow filter IDs, an empty Filters element marked
				// selected="false" is still written. Readers can rely on Filters always being
				// present.
				analysisFilters.setAttribute("selected", "true");
				workflowElement.addContent(analysisFilters);
			} else {

				analysisFilters.setAttribute("selected", "false");
				workflowElement.addContent(analysisFilters);
		}

		ArrayList reportList = (ArrayList) currentWorkflowMap
				.get("REPORTLIST");
		if (reportList != null && !reportList.isEmpty()) {
			workflowReports = new Element("Reports");
			for (int i = 0; i < reportList.size(); i++) {
				workflowReports.addContent(createReportElement((Report) reportList.get(i)));
			}
			workflowElement.addContent(workflowReports);
		}

		Analysis analysis = (Analysis) (currentWorkflowMap.get("Analysis"));
		// The analysis method is embedded without its type attribute. The expName attribute is
		// taken from that method's parameters, not from the selected workflow.
		if (analysis != null && analysis.isSelected()) {
			
			String selectedAnalysisMethodName = analysis.getAnalysisMethod();
			if(selectedAnalysisMethodName == null || selectedAnalysisMethodName.trim().length() <= 0){
				//no AM selected, do not write analysis method to export
			}else{
				Workflow analysisMethodObj = ws.getWorkflows().getWorkflowByName(selectedAnalysisMethodName);
				if(analysisMethodObj != null){

					HashMap anlayisHashMap = WPrepareWorkFlowExportStructure.getAnalysisMethodAttributeMap(analysisMethodObj);
					if(anlayisHashMap != null){
						Element analysisMethod  = null;
						analysisMethod = createAnalysisMethodElementFor(analysisMethodObj, anlayisHashMap,false);
						if (analysisMethod != null) {
							workflowElement.addContent(analysisMethod);
						}				
					}
					if (workflowElement != null) {
						String expName = getWorkflowParamValueByKeyString(analysisMethodObj,"NEW_EXPERIMENT_NAME");
						if(expName != null){
							workflowElement.setAttribute("expName",expName);
						}
					}				
				}				
			}
		}
		
		Element algorithmElement = getAlgorithmElement(currentWorkflowMap);
		if (algorithmElement != null) {
			workflowElement.addContent(algorithmElement);
		}
		return workflowElement;

	}

	/**
	 * create xml element <Report>
	 * 
	 * @param aReport
	 *            Object
	 * @return Element
	 */
	private static Element createReportElement(Report aReport) {
		Element report = null;
		if (aReport != null) {
			report = new Element("Report");
			report.setAttribute("name", aReport.getName());
			report.setAttribute("selected", "" + aReport.isSelected());
			ArrayList paramList = aReport.getParamList();
			if (paramList != null && !paramList.isEmpty()) {
				Element parameters = new Element("Parameters");

				for (int i = 0; i < paramList.size(); i++) {
					AlgoParameter param = (AlgoParameter) paramList
							.get(i);
					if (param != null) {
						Element paramElem = null;
						// the Report File Name parameter is not exported
						if(param.getName().equals("Report File Name")){
							continue;
						}
						if (param.getOverWriteKey() != null) {
							paramElem = createParamElement(param, true);
						} else {
							paramElem = createParamElement(param);
						}
						parameters.addContent(paramElem);
					}
				}
				report.addContent(parameters);
			}
		}
		return report;
	}

	/**
	 * getting filter Element for particular workflow-XML
	 * 
	 * @param selectedFilterObj
	 *            Object
	 * @return the Filter element.
	 */

	private static Element getFilterElemFor(Filter selectedFilterObj) {
		Element analysisFilter = new Element("Filter");

		// Adding attributes to particular Workflow
		analysisFilter.setAttribute("name", selectedFilterObj.getName());
		analysisFilter.setAttribute("entitytype", selectedFilterObj
				.getEntityType()
				+ "");
		analysisFilter.setAttribute("type", Integer.toString(selectedFilterObj
				.getType()));
		analysisFilter.setAttribute("includes", Boolean
				.toString(selectedFilterObj.isIncludingFilter()));

		Element conditionsElement = new Element("Conditions");
		// Each condition is written as operand, operator, value and datatype. A null previous
		// operator becomes an empty string.
		for (int j = 0, size = selectedFilterObj.getConditions().size(); j < size; j++) {
			Condition condition = selectedFilterObj.getConditions().get(j);
			Element conditionElem = new Element("Condition");
			String operator = condition.getPrevConditionOperator();
			conditionElem.setAttribute("prevCondition", operator == null ? ""
					: operator);
			String operand = condition.getOperand();
			Element operandElem = new Element("operand");
			operandElem.setText(operand);
			conditionElem.addContent(operandElem);
			Element operatorElem = new Element("operator");
			operatorElem.setText(condition.getOperator());
			conditionElem.addContent(operatorElem);
			Element valueElem = new Element("value");
			String value = condition.getValue();
			// For these two operands the stored value is an ID. It is replaced by the track or
			// list name when one is found, otherwise the ID is kept.
			if ("ChromosomalLocationList".equalsIgnoreCase(operand)) {
				Track track = ws.getTracks().getTrackWithId(value);
				if(track!= null){
					value = track.getTrackName();
				}
			}else if ("ProbeIDList".equalsIgnoreCase(operand)) { 
				ProbeIdList probeList = ws.getProbeIdLists().getProbeIdListById(value);
				if(probeList!= null){
					value = probeList.getName();
				}
			}
			valueElem.setText(value);
			conditionElem.addContent(valueElem);
			Element typeElem = new Element("datatype");
			typeElem
					.setText(Integer.toString(condition.getOperandDataType()));
			conditionElem.addContent(typeElem);
			conditionsElement.addContent(conditionElem);
		}
		analysisFilter.addContent(conditionsElement);
		return analysisFilter;
	}

	private static Element getPostAberrationLOHFilterElemFor(Workflow selectedWorkflow, boolean aberrationFlag) {

		Element postFilter = null;
		String filterName	="";
		String filterId ="";
		String postFilterType="Aberration";
		if(aberrationFlag){
			postFilter = new Element("PostAberrationFilter");
			postFilterType="Aberration";
		}else {
			postFilter = new Element("PostLOHFilter");
			postFilterType="LOH";
		}
		Map<String, String> conditionsMap = null;
		List<List<String>> regionListOfLists = null;
		String selectedFilterVal = "";
		String selectedFilter="APPLIED_POST_ABERRATION_FILTER_ID";
		// index 1 holds the analysis parameters
		selectedFilterVal = (String) WorkSpace.getInstance().getWorkflows()
				.getAllParameters(selectedWorkflow.getId(), true)[1].getParamValueByKey(selectedFilter);
		
		
		if (selectedFilterVal!= null && !(selectedFilterVal.isEmpty())) {
			regionListOfLists = (List<List<String>>) CytoUtil.getGenomicRegionConditionMapping(selectedFilterVal, postFilterType, "Regions");
		}else{
			return null;
		}
			
		if ((regionListOfLists == null || regionListOfLists.isEmpty())) {
				return null;
			}
		// If the name lookup fails, the name attribute stays an empty string while the identifier
		// is still written.
		try {
			 filterId = selectedFilterVal;
			 filterName = (String) PersistenceManager.getReference().getValue("Filter", filterId, "getFilterNameById", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			// Adding attributes to particular Workflow
			postFilter.setAttribute("name", filterName);
			postFilter.setAttribute("identifier", filterId);

			Element conditionsElements = new Element("Conditions");

			Element RegionElem = null;

			Element regionElement = new Element("GenomicRegion");

			if (regionListOfLists != null && !regionListOfLists.isEmpty()) {
				for (List<String> aRegionList : regionListOfLists) {
					if (!aRegionList.isEmpty()) {
						for (String region : aRegionList) {					
							RegionElem = new Element("value");
							RegionElem.setText(region);
							regionElement.addContent(RegionElem);
						}
					}
				}
			}
				
			// Conditions come from a second mapping call on the same filter ID. An empty or
			// missing map gives an empty Conditions element.
			conditionsMap = (Map) CytoUtil
							.getGenomicRegionConditionMapping(selectedFilterVal, postFilterType, "Conditions");
		
	
			  
			if (conditionsMap != null && conditionsMap.size() > 0) {

				Set entrySet = conditionsMap.entrySet();
				// Obtain an Iterator for the entries Set
				Iterator it = entrySet.iterator();
				String key = null;
				String value = null;
				Element conditionElem = null;

				// Iterate through HashMap entries(Key-Value=)
				while (it.hasNext()) {
					Map.Entry me = (Map.Entry) it.next();
					key = (String) me.getKey();
					value = (String) me.getValue();
					conditionElem = new Element("Condition");
					conditionElem
							.setAttribute("name", key);
					conditionElem
							.setAttribute("value", value);
					conditionsElements.addContent(conditionElem);
				}
			}
			

			postFilter.addContent(regionElement);
			postFilter.addContent(conditionsElements);
		
		return postFilter;

	}

	/**
	 * create xml element <Algo>
	 * 
	 * @param algo
	 *            Object
	 * @return Element
	 */
	private static Element createAlgoElement(Algo algo) {
		Element algoElement = null;
		if (algo != null) {
			algoElement = new Element("Algo");
			algoElement.setAttribute("name", algo.getName());
			algoElement.setAttribute("selected", "" + algo.isSelected());
			ArrayList paramList = algo.getParamList();
			if (paramList != null && !paramList.isEmpty()) {
				Element parameters = new Element("Parameters");
				for (int i = 0; i < paramList.size(); i++) {
					AlgoParameter param = (AlgoParameter) paramList
							.get(i);
					if (param != null) {
						parameters.addContent(createParamElement(param));
					}
				}
				algoElement.addContent(parameters);
			}
		}
		return algoElement;
	}

	/**
	 * create xml element <Parameter>
	 * 
	 * @param param
	 *            Object
	 * @return Element
	 */
	private static Element createParamElement(AlgoParameter param) {
		return createParamElement(param, false);
	}

	/**
	 * create xml element <Parameter>
	 * 
	 * @param param
	 *            Object
	 * @param writeOverWrite
	 *            boolean Determines if over write flag should be added to xml.
	 * @return Element
	 */
	private static Element createParamElement(AlgoParameter param,
			boolean writeOverWrite) {

		// Writing parameter name and value to XML files starts
		Element parameter = new Element("Parameter");
		
		parameter.setAttribute("name", param.getName());
		parameter.setAttribute("type", param.getType());
		if (param.getDefaultValue() != null) {
			parameter.setAttribute("default", param.getDefaultValue()
					.toString());
		}
		if (writeOverWrite) {
			parameter.setAttribute("overWrite", "" + param.isOverWrite());
		}

		Element value = new Element("Value");
		// A null value is written as empty text so the Value element is always present.
		if (param.getValue() != null) {
			value.setText(param.getValue());
		} else {
			value.setText("");
		}

		parameter.addContent(value);

		String[] strRange = param.getRange();
		// A range is written only with exactly two entries, read as min then max. Any other length
		// is dropped.
		if (strRange != null && strRange.length == 2) {
			Element minMax = new Element("Range");
			Element min = new Element("Min");
			Element max = new Element("Max");
			min.setText(strRange[0]);
			max.setText(strRange[1]);
			minMax.addContent(min);
			minMax.addContent(max);
			parameter.addContent(minMax);
		}
		ArrayList lstOptions = (ArrayList) param.getOptions();
		if (lstOptions != null && !lstOptions.isEmpty()) {
			Element options = new Element("Options");
			for (int i = 0; i < lstOptions.size(); i++) {
				String strOption = (String) lstOptions.get(i);
				if (strOption != null) {
					Element option = new Element("Option");
					option.setText(strOption);
					options.addContent(option);
				}
			}
			parameter.addContent(options);
		}
		return parameter;

	}

	/**
	 * create xml element <Input>
	 * 
	 * @param input
	 *            Object
	 * @return Element
	 */
	private static Element createInputElement(Input input) {
		Element inputElement = null;
		if (input != null) {
			try{
			inputElement = new Element("Input");
			
			inputElement.setAttribute("name", input.getName());
			inputElement.setAttribute("selected", "" + input.isSelected());
			// Type 1 writes typed Files elements for data and design, each only when its key is
			// set. Types 2 and 3 write input parameters. Other types give a bare Input element.
			// Any exception returns null.
			switch (input.getInputType()) {
			case 1: // data and design files
				String dataFileKey = input.getDataFileKey();
				ArrayList dataFileList = input.getFileList();
				if (dataFileKey != null)
					inputElement
							.addContent(getFilesElement(true, true, dataFileList));
				String designFileKey = input.getDesignFileKey();
				ArrayList designFileList = input.getDesignFileList();
				if (designFileKey != null)
					inputElement.addContent(getFilesElement(true, false,
							designFileList));
				break;

			case 2:
				HashMap paramKeyElemMap = input.getParamKeyElemMap();
				HashMap elemValMap = input.getElemValMap();
				if (paramKeyElemMap != null && paramKeyElemMap.size() > 0 )
					Input.addInputParamElemTo(inputElement, paramKeyElemMap,
							elemValMap);
				break;

			case 3:
				paramKeyElemMap = input.getParamKeyElemMap();
				elemValMap = input.getElemValMap();
				if (paramKeyElemMap != null && paramKeyElemMap.size() > 0 )
					Input.addInputParamElemTo(inputElement, paramKeyElemMap,
							elemValMap);

				break;

			}
			}catch(Exception e){
				objLogger.error(new CGHException(1000, e).toString());
				return null;
			}
		}

		return inputElement;
	}

	/**
	 * <Files element for microArray and design files
	 * 
	 * @param isTyped
	 *            boolean
	 * @param isMicroArray
	 *            boolean
	 * @param fileList
	 *            List
	 * @return Element
	 */
	private static Element getFilesElement(boolean isTyped,
			boolean isMicroArray, List<String> fileList) {
		// Files start
		Element files = new Element("Files");
		if (isTyped) {
			if (isMicroArray) {
				files.setAttribute("type", "MicroArray");
			} else {
				files.setAttribute("type", "Design");
			}
		}
		// the individual files are not written
		return files;

	}

	/**
	 * Runs the FE license check as a separate process and reads its answer from the output. The
	 * result codes are interpreted in the read loop below.
	 */
	public static boolean getFELicenseStatus(boolean includeFeResetParams){

		objLogger.debug(getDebugMsg(1130,"getFELicenseStatus"));
		String strResultCode="";
		List commandArgs = (List)runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListForLicenseStatus"); 
		if(commandArgs == null){
			commandArgs = new ArrayList();
		}
		// The flag is always appended as the last argument, "true" or "false". With no argument
		// list from the utility, the command is this single word, which start() then cannot run as
		// expected.
		commandArgs.add("" + includeFeResetParams);
		ProcessBuilder feLicenseStatusProcess = new ProcessBuilder(commandArgs);
		// Merging stderr into stdout lets one reader drain both streams, so the loop sees error
		// text as ordinary lines.
		feLicenseStatusProcess.redirectErrorStream(true);
		try {       

		objLogger.debug("Info  ProcessBuilder argument start");
		if(commandArgs != null){		
		for(Iterator arguments = commandArgs.iterator(); arguments.hasNext();){
			String argument = (String)(arguments.next());
			objLogger.debug("Info  ProcessBuilder argument ="+argument);									
			}
		}
		objLogger.debug("Info  ProcessBuilder argument end");
		
	       Process appProcess = feLicenseStatusProcess.start(); 
	       InputStreamReader inputstreamreader = new InputStreamReader(appProcess.getInputStream()); 
	       BufferedReader bufferedreader = new BufferedReader(inputstreamreader); 
	       String line = null;
	       // if the first output line is "usage:", FE does not support the switch;
	       // otherwise the last output line is the result code
	       boolean isSwitchHandled = true;
	       int cnt=0;
	       // Reads the child's merged stdout and stderr to the end. If the first line is "usage:",
	       // the switch is treated as unsupported and later lines are ignored. Otherwise every
	       // line overwrites the result, so only the last line counts as the result code.
	       while( (line = bufferedreader.readLine()) !=null ){
	    	   cnt=cnt+1;
	    	   if(isSwitchHandled && cnt==1 && line.trim().equalsIgnoreCase("usage:")){
	    		   isSwitchHandled=false;	  
	    		   objLogger.error("Provided Switch is not present in Selected FE Version.");	    		   							
	    		   continue;
	    	   }
	    	   if(isSwitchHandled){
	    		   //if license status should be true then result will be 1	    		   
	    		   strResultCode =line;
	    	   }
	    	   
	       }
			inputstreamreader.close();
			bufferedreader.close();
			objLogger.info("FE license switch found : "+isSwitchHandled+"   return code="+strResultCode);
			objLogger.debug(getDebugMsg(1131,"getFELicenseStatus"));			
		    // An FE that does not know the switch counts as licensed. Otherwise only a last line
		    // of "1" (any case) returns true. No output at all leaves the result empty, which
		    // returns false.
		    if(!isSwitchHandled || strResultCode.equalsIgnoreCase("1")){
		   	 return true;
		    }else{
		   	 return false;
		    }			
	    	   	       
	   } catch (Exception e) { 
	       // Any failure to start or read the process returns false, so the license counts as not
	       // available.
	       objLogger.error(new CGHException(1000, e));
	   
		objLogger.debug(getDebugMsg(1131,"getFELicenseStatus"));	
	 return false;
	   }
	
	}
	
	/**
	 * Same as the flag version, without asking for the reset parameters.
	 */
	public static boolean getFELicenseStatus(){
		return CGHUtil.getFELicenseStatus(false);
	}
}
