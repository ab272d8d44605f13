package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WPrepareWorkFlowExportStructure;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.Extraction;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CGHUtil {
   
   /** objLogger for this class */
   private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
   
   /** shared workspace instance */
   public static WorkSpace ws = WorkSpace.getInstance();
   
   /**
    * @return It returns local ip address of machine
    */
   public static String getLocalIPAddress() {
      String strLocalIP = "127.0.0.1";
      try {
         // Falls back to the loopback address when the local host name cannot be resolved.
         strLocalIP = InetAddress.getLocalHost().getHostAddress();
         strLocalIP = new String(strLocalIP);
      } catch (UnknownHostException e) {
         strLocalIP = "127.0.0.1";
      }
      return strLocalIP;
   }
   
   /**
    * @return It returns local host name
    */
   public static String getLocalHostName() {
      String strHostName = "localhost";
      try {
         // Falls back to "localhost" when the local host cannot be resolved.
         strHostName = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
         strHostName = "localhost";
      }
      return strHostName;
   }
   
   /**
    * @param attribs
    * @param objSAFRowData
    */
   public static void fillMapWithAttrib(HashMap attribs,SAFRowData objSAFRowData){
      String[] safColumns = null;
      String safTempData;
      
      safTempData = objSAFRowData.getRedSample();
      if(safTempData != null)
         attribs.put("Red Sample",safTempData);

      safTempData = objSAFRowData.getGreenSample();
      if(safTempData != null)
         attribs.put("Green Sample",safTempData);

      safColumns = objSAFRowData.getOtherColumns();
      // getOtherColumns() must not return null. The "Global Display Name" column is never copied,
      // and empty values are skipped, unlike the red and green samples, which keep empty strings.
      for (int n = 0; n < safColumns.length; n++) {
         if(!safColumns[n].equals("Global Display Name")) {
            safTempData = objSAFRowData.getOtherValues(safColumns[n]);
            if(safTempData != null && safTempData.length()>0)
               attribs.put(safColumns[n],safTempData);
         }
      }
   }

   /**
    * @param strGlobalDisplayName
    * @return It returns true or false whether GlobalDisplayName is existing or not
    */
   public static boolean isGloalDisplayNameExists(String strGlobalDisplayName) {
      HashMap microarrayMap = WorkSpace.getInstance().getMicroArrays().getFullnHalfMicroArrayList();
      String strMicroArrayId = null;
      MicroArray objMicroArray = null;
      String strGlobalDispName = null;
      ArrayList safDataList = null;
      Iterator keyItr = microarrayMap.keySet().iterator();
      
      while(keyItr.hasNext()) {
         strMicroArrayId = (String)keyItr.next();
         if(strMicroArrayId !=null) {
            objMicroArray = (MicroArray) microarrayMap.get(strMicroArrayId);
            if(objMicroArray != null) {
               strGlobalDispName = objMicroArray.getAttribute("Global Display Name");
               // A blank display name never counts as a match, so a blank argument always returns
               // false.
               if(strGlobalDispName != null && !strGlobalDispName.trim().equals("") && strGlobalDispName.equals(strGlobalDisplayName))
                  return true;
            }
         }
      }
      
      // After the microarrays already loaded, the sample attribute file rows are checked too, so a
      // name is unique only if it is free in both.
      safDataList = getSAFDataObject();
      SAFRowData safRowData = null;
      
      for(int i=0; i<safDataList.size(); i++) {
         safRowData = (SAFRowData)safDataList.get(i);
         strGlobalDispName = safRowData.getOtherValues("Global Display Name");
         if(strGlobalDispName != null && !strGlobalDispName.trim().equals("") && strGlobalDispName.equals(strGlobalDisplayName))
            return true;
      }
      
      return false;
   }
   
   
   /**
    * @param exportData
    * @return Element - It returns Analysis Method Elements
    * This method is used to return Element with analysisMethods and its attributes and filter details
    */
   public static Element createAnalysisMethodsElement(HashMap exportData) {
      HashMap analysisMethodMap = null;
      HashMap analysisMethodAttribMap = null;
      Element analysisMethodsElement = null;
      Element analysisMethodElem = null;
      Workflow objWorkflow = null;
      analysisMethodMap = (HashMap) exportData.get("Workflows");
      analysisMethodsElement = new Element("AnalysisMethods");
      // The version attribute is written as a fixed "6.7" whatever the content.
      analysisMethodsElement.setAttribute("version", "6.7");
      if(analysisMethodMap != null && analysisMethodMap.size() > 0){
         for(Iterator itrAnalysisMethod = analysisMethodMap.keySet().iterator(); itrAnalysisMethod.hasNext();){
            //Get the Workflow object
            objWorkflow = (Workflow)itrAnalysisMethod.next();
            //Get the map with all its params conditions etc
            analysisMethodAttribMap = (HashMap) analysisMethodMap.get(objWorkflow);
            // Called with true, so exported analysis methods carry their "type" attribute, unlike
            // the ones nested in a run workflow.
            analysisMethodElem = createAnalysisMethodElementFor(objWorkflow, analysisMethodAttribMap, true);
            
            if(analysisMethodElem != null)
               analysisMethodsElement.addContent(analysisMethodElem);
         }
      }
      return analysisMethodsElement;
   }
   
   
   /**
    * @param objWorkflow
    * @param analysisMethodAttribMap
    * @param boolRunWorkflowExport - Indicates whether this method was called while creating workflow.xml file for Run 
    *                                Workflow Operation or while creating workflow.xml file for export workflow operation
    * @return Element - It returns Analysis Method element which contains Algos, AlgoGroup info and filters details
    */
   private static Element createAnalysisMethodElementFor(Workflow objWorkflow, HashMap analysisMethodAttribMap, boolean boolRunWorkflowExport) {
      ArrayList lstAlgos = null;
      ArrayList lstFilterId = null;
      ArrayList lstAlgoGroup = null;
      AlgoGroup objAlgoGroup = null;
      Element analysisMethodElem = null;
      Element algoElem = null;
      Element algoGroupElem = null;
      Element elemAlgos = null;
      Element elemFilters = null;
      Element filterElemFor = null;
      String filterId = null;
      Object objectFilterId = null;
      analysisMethodElem = new Element("AnalysisMethod");
      analysisMethodElem.setAttribute("name", objWorkflow.getName());
      if(boolRunWorkflowExport){
         //Setting type attribute to Algorithm Method only if this is for Export Workflow operation.
         analysisMethodElem.setAttribute("type", objWorkflow.getType());
      }
      boolean isApplyPassword = objWorkflow.isPasswordApplied();
      String strAnalMethodPassword = objWorkflow.getPassword();
      // The password is written only when it is both flagged as applied and non-null.
      if(isApplyPassword==true && strAnalMethodPassword!=null) {
         analysisMethodElem.setAttribute("password", strAnalMethodPassword);
      }
      elemAlgos = new Element("Algorithms");
      lstAlgos = (ArrayList) analysisMethodAttribMap.get("ALGOLIST");
      
      //add an element for each algo of the list
      if (lstAlgos != null && lstAlgos.size() > 0) {
         for (int nIndex = 0; nIndex < lstAlgos.size(); nIndex++) {
            algoElem = createAlgoElement((Algo)lstAlgos.get(nIndex));
            elemAlgos.addContent(algoElem);
         }
      }
      lstAlgoGroup = (ArrayList) analysisMethodAttribMap.get("ALGOGROUPLIST");
      
      //if list has one or more element algogroup
      //algo group ->algo
      if (lstAlgoGroup != null && lstAlgoGroup.size() > 0) {
         for (int index = 0; index < lstAlgoGroup.size(); index++) {
            objAlgoGroup = (AlgoGroup) lstAlgoGroup.get(index);
            // Groups that are null or hold no algos are left out entirely, rather than written as
            // empty AlgoGroup elements.
            if (objAlgoGroup != null && objAlgoGroup.getAlgoList() != null && objAlgoGroup.getAlgoList().size() > 0) {
               // getAlgolist in objAlgoGroup
               lstAlgos = objAlgoGroup.getAlgoList();
               algoGroupElem = new Element("AlgoGroup");
               algoGroupElem.setAttribute("name", objAlgoGroup.getName());
               algoGroupElem.setAttribute("multiSelect", objAlgoGroup.isMultiSelect() + "");
               for (int locIndex = 0; locIndex < lstAlgos.size(); locIndex++) {
                  algoElem = createAlgoElement((Algo)lstAlgos.get(locIndex));
                  algoGroupElem.addContent(algoElem);
               }
               elemAlgos.addContent(algoGroupElem);
            }
         }
      }
      analysisMethodElem.addContent(elemAlgos);
      lstFilterId = (ArrayList) analysisMethodAttribMap.get("FILTERIDLIST");
      if (lstFilterId != null && lstFilterId.size() > 0) {
         elemFilters = new Element("Filters");
         for (int index = 0; index < lstFilterId.size(); index++) {
            objectFilterId = lstFilterId.get(index);
            filterId = (String) objectFilterId;
            // Ids that no longer resolve to a filter are skipped without notice. The Filters
            // element is still added when the list had ids, even if none resolved.
            Filter objFilter = ws.getFilters().getFilterById(filterId);
            if (objFilter != null) {
               filterElemFor = getFilterElemFor(objFilter);
               elemFilters.addContent(filterElemFor);
            }
         }
         analysisMethodElem.addContent(elemFilters);
      }
      return analysisMethodElem;
   }
   
   
   /**
    * @param exportData
    * @return Element - It returns Workflows Element, which contains Workflow details 
    *                   with set of filters, Reports, Analysis details 
    */
   public static Element createRunWorkflowXml(HashMap exportData) {
      HashMap workFlowMap = null;
      Element workflowsElement = null;
      Element workflowElement = null;
      Workflow objWorkflow = null;
      HashMap workFlowAttribMap = null;
      workFlowMap = (HashMap) exportData.get("Workflows");
      workflowsElement = new Element("Workflows");
      workflowsElement.setAttribute("version", "6.7");
      if (workFlowMap != null && workFlowMap.size() > 0) {
         for (Iterator itrWorkFlow = workFlowMap.keySet().iterator(); itrWorkFlow.hasNext();) {
            objWorkflow = (Workflow) itrWorkFlow.next();
            if (objWorkflow != null) {
               workFlowAttribMap = (HashMap) workFlowMap.get(objWorkflow);
               if (workFlowAttribMap != null) {
                  workflowElement = createWorkflowElementFor(objWorkflow, workFlowAttribMap);
                  if (workflowElement != null)
                     workflowsElement.addContent(workflowElement);
               }
            }
         }
      }
      return workflowsElement;
   }

   /**
    * @param objWorkflow
    * @param workFlowAttribMap
    * @return Element - It return Workflow element which contains its info i.e. Input, Reports, Filters,Analysis details  
    */
   public static Element createWorkflowElementFor(Workflow objWorkflow, HashMap workFlowAttribMap) {
      Element elemData = null;
      Element workflowElement = null;
      List inputList = null;
      Input objInput = null;
      Element elemInput = null;
      Element filterElemFor = null;
      workflowElement = new Element("Workflow");
      workflowElement.setAttribute("name", objWorkflow.getName());
      String workflowType =  objWorkflow.getType();
      // A non-null application context name replaces the workflow's own type in the "type"
      // attribute.
      String appContextNme = CGHUtil.getApplicationContextName();
      if(appContextNme != null){
         workflowType = appContextNme;
      }
      workflowElement.setAttribute("type", workflowType);
      boolean isApplyPassword = objWorkflow.isPasswordApplied();
      String strAnalMethodPassword = objWorkflow.getPassword();
      if(isApplyPassword==true && strAnalMethodPassword!=null) {
         workflowElement.setAttribute("password", strAnalMethodPassword);
      }
      elemData = new Element("Data");
      inputList = (List) workFlowAttribMap.get("INPUT_LIST");
      
      if (inputList != null && inputList.size() > 0) {
         for (Iterator itrInput = inputList.iterator(); itrInput.hasNext();) {
            objInput = (Input) itrInput.next();
            elemInput = createInputElement(objInput);
            if (elemInput != null) {
               elemData.addContent(elemInput);
            }else
               return null;
         }
      }
      
	  workflowElement.addContent(elemData);

	  ArrayList lstFilterId = null;
	  Filter objFilter = null;
	  Element elemFilters = null;
	  String filterId = null;
	  String selectedEntity="";
	  lstFilterId = (ArrayList) workFlowAttribMap.get("FILTERIDLIST_RUN_WORKFLOW");
	  elemFilters = new Element("Filters");
	  
      if (lstFilterId != null && lstFilterId.size() > 0) {
         for (int index = 0; index < lstFilterId.size(); index++) {
            Condition selEntityConparator=null;
            Object objectId=lstFilterId.get(index) ;
            filterId = (String) objectId;
            objFilter = ws.getFilters().getFilterById(filterId);
            // Only the first filter in the list picks the entity used for the metric set: the
            // value of its first condition. Reordering the filter list changes which metric set is
            // exported.
            if (index == 0) {
            	// get(0) throws IndexOutOfBoundsException on an empty conditions list; the null
            	// check only covers a null entry.
            	if (objFilter != null && objFilter.getConditions()!=null && objFilter.getConditions().get(0)!=null) {
            	 selEntityConparator = (Condition) objFilter.getConditions().get(0);
            	 if (selEntityConparator!=null)
            	 selectedEntity= selEntityConparator.getValue();
            	}              	 
            }
            if (objFilter != null) {
               filterElemFor = getFilterElemFor(objFilter);
               elemFilters.addContent(filterElemFor);
            }
         }
         // Add the metric set element exported by the QC chart tool for the selected entity
         if(selectedEntity != null && selectedEntity.trim().length() > 0 ) {
            String[] paramType = new String[] { String.class.getName() };
            try {
            // The utility is called by class and method name, so any failure, including the class
            // being absent, is caught below and the export goes on without the metric set.
            Object qcChartToolMetricSetElement = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility", "getExportedMetricSetElement",
                     selectedEntity);
            if (qcChartToolMetricSetElement != null && qcChartToolMetricSetElement instanceof Element ) {
               Element cghMetricSetElem =  (Element) qcChartToolMetricSetElement;
               elemFilters.addContent(cghMetricSetElem);
			   }
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }
         // "selected" on Filters records whether any filter ids were given; an empty Filters
         // element is still written with "selected" set to "false".
         elemFilters.setAttribute("selected", "true");
         workflowElement.addContent(elemFilters);
      } else 
    	  {
	    	  elemFilters.setAttribute("selected", "false");
	    	  workflowElement.addContent(elemFilters);
	    	  
	      }
      ArrayList lstReports = null;
      Element elemReport = null;
      Element elemReports = null;
      lstReports = (ArrayList) workFlowAttribMap.get("REPORTLIST");
      if (lstReports != null && lstReports.size() > 0) {
         elemReports = new Element("Reports");
         for (int index = 0; index < lstReports.size(); index++) {
            elemReport = createReportElement((Report) lstReports.get(index));
            elemReports.addContent(elemReport);
         }
         workflowElement.addContent(elemReports);
      }
      Analysis objAnalysis = null;
      Element elemAnalysis = null;
     
      objAnalysis = (Analysis) workFlowAttribMap.get("Analysis");
      if (objAnalysis != null && objAnalysis.isSelected()) {
         String analMetname = objAnalysis.getAnalysisMethod();
         if(analMetname != null && analMetname.trim().length() > 0) {
         Workflow analMetWorkFlow = ws.getWorkflows().getWorkflowByName(analMetname);
         if(analMetWorkFlow != null) {
            // The attribute map is rebuilt for the referenced analysis method and passed with
            // false, so the nested AnalysisMethod carries no "type" attribute.
            workFlowAttribMap = WPrepareWorkFlowExportStructure.getAnalysisMethodAttributeMap(analMetWorkFlow);
            if(workFlowAttribMap != null) {
               elemAnalysis = createAnalysisMethodElementFor(analMetWorkFlow, workFlowAttribMap, false);
               if(elemAnalysis != null)
                  workflowElement.addContent(elemAnalysis);
            }
            if(workflowElement != null) {
               // The experiment name comes from the analysis method's workflow parameters, not
               // from this workflow.
               analMetname = getWorkflowParamValueByKeyString(analMetWorkFlow,"NEW_EXPERIMENT_NAME");
               if(analMetname != null)
                  workflowElement.setAttribute("expName", analMetname);
            }
         }
         }
      }
      return workflowElement;
   }
   
   /**
    * @param objReport
    * @return This method creates Reports element and returns it
    */
   private static Element createReportElement(Report objReport) {
      Element reportElement = null;
      ArrayList lstParams = null;
      Element elemParams = null;
      Element elemParam = null;
      if (objReport != null) {
         reportElement = new Element("Report");
         reportElement.setAttribute("name", objReport.getName());
         reportElement.setAttribute("selected", objReport.isSelected() + "");
         lstParams = objReport.getParamList();
         if (lstParams != null && lstParams.size() > 0) {
            elemParams = new Element("Parameters");
            for (int nLocCount = 0; nLocCount < lstParams.size(); nLocCount++) {
               AlgoParameter objParam = (AlgoParameter) lstParams.get(nLocCount);
               if (objParam != null) {
                  elemParam = null;
                  // Report parameters that have an overwrite key also get the "overWrite"
                  // attribute; algo parameters never do.
                  if (objParam.getOverWriteKey() != null) {
                     elemParam = createParamElement(objParam, true);
                  } else {
                     elemParam = createParamElement(objParam);
                  }
                  elemParams.addContent(elemParam);
               }
            }
            reportElement.addContent(elemParams);
         }
      }
      return reportElement;
   }
   
   /**
    * @param objFilter
    * @return This method returns filter element
    */
   private static Element getFilterElemFor(Filter objFilter) {
      Element filterElemFor = new Element("Filter");
      filterElemFor.setAttribute("name", objFilter.getName());
      filterElemFor.setAttribute("identifier", objFilter.getId());
      filterElemFor.setAttribute("entitytype", objFilter.getEntityType() + "");
      filterElemFor.setAttribute("type", Integer.toString(objFilter.getType()));
      filterElemFor.setAttribute("includes", Boolean.toString(objFilter.isIncludingFilter()));
      Element elemConditions = new Element("Conditions");
      Condition objCondition = null;
      Element elemCondition = null;
      Element elemOperand = null;
      Element elemOperator = null;
      Element elemValue = null;
      Element elemDataType=null;
      // getConditions() must not be null here; a filter without a conditions list throws
      // NullPointerException.
      int intCondCount = objFilter.getConditions().size();
      // For each condition add it to filter conditions element
      for (int nCount = 0; nCount < intCondCount; nCount++) {
         //Get the condition object from condition list
         objCondition = (Condition) objFilter.getConditions().get(nCount);
         //Create condition element
         elemCondition = new Element("Condition");
         //Get prev Condition
         String strPrevCondOP = objCondition.getPrevConditionOperator();
         // A missing previous operator, as on the first condition, is written as an empty
         // attribute.
         if (strPrevCondOP == null) {
            strPrevCondOP = "";
         }
         //Add prev Condition as attribute of condition element
         elemCondition.setAttribute("prevCondition", strPrevCondOP);
         //Create operand element,set the operand text and add it to condition element
         elemOperand = new Element("operand");
         elemOperand.setText(objCondition.getOperand());
         elemCondition.addContent(elemOperand);
         //Create operator element, set the operator text and add it to condition element
         elemOperator = new Element("operator");
         elemOperator.setText(objCondition.getOperator());
         elemCondition.addContent(elemOperator);
         //Create value element, set the value text and add it to condition element
         elemValue = new Element("value");
         elemValue.setText(objCondition.getValue());
         elemCondition.addContent(elemValue);
         //Create datatype element, set the datatype text and add it to condition element
         elemDataType = new Element("datatype");
         elemDataType.setText(Integer.toString(objCondition.getOperandDataType()));
         elemCondition.addContent(elemDataType);
         elemConditions.addContent(elemCondition);
      }
      //Add conditions element to filter element
      filterElemFor.addContent(elemConditions);
      return filterElemFor;
   }
   
   /**
    * @param objAlgo
    * @return - It return Algo element
    * 
    * This method is used for creating Algo element
    */
   private static Element createAlgoElement(Algo objAlgo) {
      Element elemAlgo = null;
      Element elemParameters = null;
      Element elemParam = null;
      ArrayList lstParams = null;
      AlgoParameter objParam = null;
      elemAlgo = null;
      if (objAlgo != null) {
         elemAlgo = new Element("Algo");
         elemAlgo.setAttribute("name", objAlgo.getName());
         elemAlgo.setAttribute("selected", objAlgo.isSelected() + "");
         lstParams = objAlgo.getParamList();
         if (lstParams != null && lstParams.size() > 0) {
            elemParameters = new Element("Parameters");
            for (int nLocCount = 0; nLocCount < lstParams.size(); nLocCount++) {
               objParam = (AlgoParameter) lstParams.get(nLocCount);
               if (objParam != null) {
                  elemParam = createParamElement(objParam);
                  elemParameters.addContent(elemParam);
               }
            }
            elemAlgo.addContent(elemParameters);
         }
      }
      return elemAlgo;
   }
   
   /**
    * @param objExtraction
    * @return Element - It returns Extraction element with its file element
    */
   private static Element createExtractElement(Extraction objExtraction) {
      Element elemExtraction = null;
      Element objfile = null;
      elemExtraction = null;
      if (objExtraction != null) {
         elemExtraction = new Element("Extraction");
         elemExtraction.setAttribute("selected", objExtraction.isSelected() + "");
         objfile = new Element("File");
         objfile.setAttribute("path", objExtraction.getFilenPath() + "");
         elemExtraction.addContent(objfile);
      }
      return elemExtraction;
   }
   
   /**
    * @param objAnalysis
    * @return Element - It returns Analysis element
    */
   private static Element createAnalysisElement(Analysis objAnalysis) {
      Element elemAnalysis = null;
      Element elemAnalysisMethod = null;
      Element elemAnalysisApplication = null;
      Element elemApplicationType = null;
      elemAnalysis = null;
      if (objAnalysis != null) {
         elemAnalysis = new Element("Analysis");
         elemAnalysis.setAttribute("selected", objAnalysis.isSelected() + "");
		 
		 elemAnalysisMethod = new Element("AnalysisMethod");
         elemAnalysisMethod.setAttribute("name", objAnalysis.getAnalysisMethod());
         elemAnalysis.addContent(elemAnalysisMethod);
		 
         elemAnalysisApplication = new Element("AnalysisApplication");
         elemAnalysisApplication.setAttribute("name", objAnalysis.getApplication());
         elemAnalysis.addContent(elemAnalysisApplication);
         
         elemApplicationType = new Element("ApplicationType");
         elemApplicationType.setAttribute("name", objAnalysis.getApplicationType());
         elemAnalysis.addContent(elemApplicationType);
      }
      return elemAnalysis;
   }
   
   /**
    * @param objParam
    * @return param element
    */
   private static Element createParamElement(AlgoParameter objParam) {
      return createParamElement(objParam, false);
   }
   
   /**
    * @param objParam
    * @param isOverWrite
    * @return param element
    */
   private static Element createParamElement(AlgoParameter objParam, boolean isOverWrite) {
      Element elemParam = null;
      Element elemValue = null;
      elemParam = new Element("Parameter");
      elemParam.setAttribute("name", objParam.getName());
      elemParam.setAttribute("type", objParam.getType());
      if(objParam.getDefaultValue() != null)
         elemParam.setAttribute("default", objParam.getDefaultValue().toString());
      if(isOverWrite)
         elemParam.setAttribute("overWrite", objParam.isOverWrite() + "");
      elemValue = new Element("Value");
      if (objParam.getValue() != null) {
         elemValue.setText(objParam.getValue());
      } else {
         // An empty Value element is always written, so readers can expect a Value child on every
         // Parameter.
         elemValue.setText("");
      }
      elemParam.addContent(elemValue);
      Element elemRange = null;
      Element elemMin = null;
      Element elemMax = null;
      String[] locRange = objParam.getRange();
      // The range is written only for exactly two bounds, min then max; any other length is
      // dropped.
      if (locRange != null && locRange.length == 2) {
         elemRange = new Element("Range");
         elemMin = new Element("Min");
         elemMax = new Element("Max");
         elemMin.setText(locRange[0]);
         elemMax.setText(locRange[1]);
         elemRange.addContent(elemMin);
         elemRange.addContent(elemMax);
         elemParam.addContent(elemRange);
      }
      Element elemOptions = null;
      ArrayList lstOptions = objParam.getOptions();
      if (lstOptions != null && lstOptions.size() > 0) {
         elemOptions = new Element("Options");
         String strOption = null;
         Element elemOption = null;
         for (int nLocCount = 0; nLocCount < lstOptions.size(); nLocCount++) {
            strOption = (String) lstOptions.get(nLocCount);
            if (strOption != null) {
               elemOption = new Element("Option");
               elemOption.setText(strOption);
               elemOptions.addContent(elemOption);
            }
         }
         elemParam.addContent(elemOptions);
      }
      return elemParam;
   }
   
   /**
    * @param objInput
    * @return The Input element input export xml
    */
   private static Element createInputElement(Input objInput) {
      Element elemInput = null;
      elemInput = null;
      String key = null;
      ArrayList lstStrData = null;
      
      try {
         if (objInput != null) {
            elemInput = new Element("Input");
            elemInput.setAttribute("name", objInput.getName());
            elemInput.setAttribute("selected", objInput.isSelected() + "");
            HashMap paramKeyElementMap = null;
            HashMap elementValueMap = null;
            
            // Input type 1 lists data and design files. Types 2 and 3 are handled the same way,
            // adding parameter elements. Any other type gives an Input element with only its
            // attributes.
            switch (objInput.getInputType()) {
               case 1:
                  if ((key = objInput.getDataFileKey()) != null) {
                     lstStrData = objInput.getFileList();
                     // The key is only tested for null; the file list itself is used. A null list
                     // makes getFilesElement throw, and the catch below turns that into a null
                     // return.
                     elemInput.addContent(getFilesElement(true, true, lstStrData));
                  }
                  if ((key = objInput.getDesignFileKey()) != null) {
                     lstStrData = objInput.getDesignFileList();
                     elemInput.addContent(getFilesElement(true, false, lstStrData));
                  }
                  break;
               case 2:
                  paramKeyElementMap = objInput.getParamKeyElemMap();
                  elementValueMap = objInput.getElemValMap();
                  if (paramKeyElementMap != null && paramKeyElementMap.size() > 0) {
                     // means parameter exists
                     Input.addInputParamElemTo(elemInput, paramKeyElementMap, elementValueMap);
                  }
                  break;
               case 3:
                  paramKeyElementMap = objInput.getParamKeyElemMap();
                  elementValueMap = objInput.getElemValMap();
                  if (paramKeyElementMap != null && paramKeyElementMap.size() > 0) {
                     // means parameter exists
                     Input.addInputParamElemTo(elemInput, paramKeyElementMap, elementValueMap);
                  }
                  break;
            }
         }
      } catch (Exception cme) {
         // Any exception becomes a null return, which makes createWorkflowElementFor drop the
         // whole workflow.
         objLogger.error((new CGHException(1000, cme)).toString());
    	  
         return null;
      }
      return elemInput;
   }
   
   /**
    * @param isType - whether the type attribute is to be set
    * @param isMicroArray - let microarray as true and otherwise false
    * @param lstFiles - list of files to embed in the element
    * @return Element
    * Creates and Returns the DataXML Element for the DataXML
    */
   private static Element getFilesElement(boolean isType, boolean isMicroArray, List<String> lstFiles) {
      Element elemFiles = new Element("Files");
      if (isType) {
         if (isMicroArray) {
            elemFiles.setAttribute("type", "MicroArray");
         } else {
            elemFiles.setAttribute("type", "Design");
         }
      }
      Element elemFile = null;
      Iterator itrFiles = lstFiles.iterator();
      String strFilePath = null;
      while (itrFiles.hasNext()) {
         strFilePath = (String) itrFiles.next();
         elemFile = new Element("File");
         elemFile.setAttribute("path", strFilePath);
         elemFiles.addContent(elemFile);
      }
      return elemFiles;
   }
/**
 * checks for the feature extraction utility whether LICENSE is applied or not
 * returns true if the license is applied(i.e. 1) or false if it is not applied(i.e. 0).
 */
   public static boolean getFELicenseStatus() {
      InputStream FeLicenseVersionInputStream = null;
      BufferedReader FeLicenseVersionbuffReader = null;
      String strFelicenseAppliedStatusMessage = "";
      List FeLicenseApplicationArgs = (List) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListForLicenseStatus");
      // The argument list comes back from a reflective call; if that list is null, the
      // ProcessBuilder constructor throws NullPointerException before the try block, so it is not
      // caught here.
      ProcessBuilder FeLicenseBuilder = new ProcessBuilder(FeLicenseApplicationArgs);
      // Stderr is merged into stdout so the single reader sees all lines, and a full error pipe
      // cannot block the child process.
      FeLicenseBuilder.redirectErrorStream(true);
      try {
         Process FeLicenseApplicationProcess = FeLicenseBuilder.start();
         FeLicenseVersionInputStream = FeLicenseApplicationProcess.getInputStream();
         FeLicenseVersionbuffReader = new BufferedReader(new InputStreamReader(FeLicenseVersionInputStream));
         String FeVersionDetails = null;
         int lineCounter = 0;
         boolean isSwitchContain = true;
         while ((FeVersionDetails = FeLicenseVersionbuffReader.readLine()) != null) {
            lineCounter++;
            // Only the first output line is checked for "usage:"; if it matches, every later line
            // is ignored and the method returns true, as if licensed, even though the switch was
            // not recognised.
            if (isSwitchContain && lineCounter == 1) {
               if(FeVersionDetails.trim().equalsIgnoreCase("usage:")) {
                  isSwitchContain = false;
                  objLogger.error("Provided Switch is not present in Selected FE Version.");
                  continue;
               }
            }
            if (isSwitchContain == true) {
               strFelicenseAppliedStatusMessage = FeVersionDetails;
            }
         }
         // When the switch is supported, the status is the last line read; only the text "1", in
         // any case, counts as licensed. An empty output leaves the message "" and yields false.
         if(isSwitchContain == true){
         if (strFelicenseAppliedStatusMessage != null && strFelicenseAppliedStatusMessage.equalsIgnoreCase("1")) {
            return true;
         }
         else {
            return false;
         }
         }
         // Reached only when the first line was "usage:"; an older utility without the status
         // switch is treated as licensed.
         return true;
      } catch (IOException e) {
         objLogger.debug(e);
      } catch (OutOfMemoryError e) {
         objLogger.debug(e);
      } catch (Exception e) {
         objLogger.debug(e);
      }
      // Any failure to start or read the process, including running out of memory, is logged at
      // debug level and reported as unlicensed.
      return false;
   }
   /**
    * This Method is used for converting Pipe Seperated String to Boolean Array
    * 
    * @param strValues
    * @return a boolean array taking the values in strValues, separated by "|"
    */
   public static boolean[] convertPipeSeperatedStringToBooleanArray(String strValues) {
      boolean[] arrValues = null;
      if (strValues != null && strValues.length() > 0) {
         StringTokenizer aStrTokenizerName = new StringTokenizer(strValues, "|");
         // StringTokenizer drops empty tokens, so "true||false" gives a two-element array. Any
         // token other than "true", ignoring case, becomes false. Null or empty input returns
         // null, not an empty array.
         arrValues = new boolean[aStrTokenizerName.countTokens()];
         int nIndexAST = 0;
         while (aStrTokenizerName.hasMoreElements()) {
            String strValue = (String) aStrTokenizerName.nextElement();
            arrValues[nIndexAST] = Boolean.valueOf(strValue).booleanValue();
            nIndexAST++;
         }
      }
      return arrValues;
   }
   
   /**
    * This Method is used for converting Pipe Seperated String to Integer Array
    * 
    * @param strValues
    * @return An array of Integers taking the values in strValues, separated by "|"
    */
   public static Integer[] convertPipeSeperatedStringToIntegerArray(String strValues) {
      Integer[] arrValues = null;
      if (strValues != null && strValues.length() > 0) {
         StringTokenizer aStrTokenizerName = new StringTokenizer(strValues, "|");
         arrValues = new Integer[aStrTokenizerName.countTokens()];
         int nIndexAST = 0;
         while (aStrTokenizerName.hasMoreElements()) {
            String strValue = (String) aStrTokenizerName.nextElement();
            // A non-numeric token throws NumberFormatException. Null or empty input returns null.
            arrValues[nIndexAST] = Integer.parseInt(strValue);
            nIndexAST++;
         }
      }
      return arrValues;
   }
   
   /**
    * The Method is used for converting a String array to a string with values delimited by "|"
    * 
    * @param strArray -Pass the string array for which the stringfied value has to be returned.
    * @return String, return a string consisting of the elements in the strArray separated by "|"
    */
   public static String convertArrayToString(String[] strArray) {
      String strRet = "";
      int nCount = strArray.length;
      if (nCount > 0) {
         // Null entries are skipped without adding a separator. For example {"a", null, "b"} gives
         // "a|b", but {"a", null} gives "a|" with a trailing pipe. An empty array gives "".
         for (int index = 0; index < nCount - 1; index++) {
            String str = strArray[index];
            if (str != null) {
               strRet = strRet + str + "|";
            }
         }
         if (strArray[nCount - 1] != null)
            strRet = strRet + strArray[nCount - 1];
      }
      return strRet;
   }

   
   /**
    * This Method is used to return slected chip algo index
    * 
    * @return int
    */
   public static int getSelectedChIPAlgoIndex() {
      // -1 when tellChIPState(3) is false, whatever the flags hold.
      if (!tellChIPState(3))
         return -1;
      Object objWPNMMod = ws.get(30029);
      Object objWPNMModified = ws.get(30260);
      Object objSPD = ws.get(30030);
      if (objWPNMMod == null && objWPNMModified == null && objSPD == null)
         return -1;
      // Priority follows the ws keys 30029, 30260, then 30030: the first one set to TRUE gives
      // index 0, 1 or 2. All null, or none true, gives -1.
      if (objWPNMMod != null && (Boolean) objWPNMMod)
         return 0;
      else if (objWPNMModified != null && (Boolean) objWPNMModified)
         return 1;
      else if (objSPD != null && (Boolean) objSPD)
         return 2;
      return -1;
   }
   /**
    * @return It returns selected chip algo name
    */
   public static String getSelectedChIPAlgoName(){
      int selectedChipAlgo = getSelectedChIPAlgoIndex();
      if(selectedChipAlgo==0) {
         return "Whitehead Per-Array Neighbourhood Model";
      }
      if(selectedChipAlgo==1) {
         return "Whitehead Per-Array Neighbourhood Model (Modified)";
      }
      if(selectedChipAlgo==2) {
         return "Pre-defined Peak Shape detection v2.1";
      }
      // null for index -1 or any other value not mapped above.
      return null;
   }
   
   /**
    * This method reads the properties file at the given path
    *
    * @param strPath - path from where the properties file is to be loaded.
    * @return Properties - properties from the file, or null if the file does not exist
    * @throws IOException - throws exception
    */
   public static Properties getReadDetails(String strPath) throws IOException {
      File aFile = null;
      Properties prop = null;
      FileInputStream in = null;
      try {
         aFile = new File(strPath);
         // A missing file gives null rather than an exception, while read errors propagate after
         // the stream is closed.
         if (aFile.exists()) {
            in = new FileInputStream(aFile);
            prop = new Properties();
            prop.load(in);
         }
      } finally {
         if (in != null) {
            in.close();
         }
      }
      return prop;
   }
   /**
    * @return It returns current date and time
    * 
    * For getting the date and time
    */
   public static String getCurrentDateTime(){
      String strDisplayDateTime = "";
      java.util.Date today = new java.util.Date();
      // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Output
      // is in local time, for example "2001/02/03 04:05:06".
      SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      strDisplayDateTime= df.format(today);
      return strDisplayDateTime;
   }

}// end of CGHUtil class
