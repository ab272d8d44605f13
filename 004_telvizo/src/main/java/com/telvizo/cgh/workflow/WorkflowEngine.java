/*
 * Runs named workflows read from a workflow XML file, where each workflow lists step names and
 * each step definition names a Java class, a method, input references and an output workspace
 * index. processWorkflow finds the workflow element, loads the step definitions and passes both to
 * processWorkflowSteps. That method applies the start and end bounds, the cancellation checks and
 * the workspace-key criteria to each step, then resolves the step's class and parameter types and
 * runs doStep inside a thread. doStep builds the arguments through getObjects and
 * getObjectFromWorkspace, invokes the method by reflection once or once per design, and stores the
 * result at the index that initStep recorded. breakWorkflow only splits a workflow's step names
 * into groups separated by UI steps. startStep, endStep, currStep and indexForResultObj are
 * mutable fields shared by all of these calls, so initStep must run before a step's result is
 * stored.
 */
package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.WorkflowStepList;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.ui.components.dialogs.NormVarianceStabilization;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import com.telvizo.labs.cgh.CGHExpData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Element;

public class WorkflowEngine {
	/**
	 * One logger is shared by every engine instance and by the worker threads that
	 * processWorkflowSteps starts.
	 */
	private static Logger objLogger = Logger.getLogger(WorkflowEngine.class.getName());
	private static WorkflowEngine wfe;

	private String startStep;	// name of wfStep in /config/workflow.xml which should be used as the first
	// step of the chosen workflow.
	private String endStep;		// name of wfStep in /config/workflow.xml which should be used as the last
	// step of the chosen workflow.
	// <last step assumed to be default when endStep == null>

	public static final int WORKFLOW_KEYS_START = 500;
	/**
	 * Name of the temporary directory that processWorkflowSteps passes to SerializationUtil when
	 * it builds the folder for a step's startFile indicator.
	 */
	private static final String WORKFLOW_STATUS_DIR = "temp";

	/**
	 * Method name for the current step; initStep clears it and doStep sets it again from the step
	 * definition before each reflective lookup.
	 */
	String methodToBeExecuted;
	Method method;
	/**
	 * Name of the step being processed, written by breakWorkflow, initStep and
	 * processWorkflowSteps; the endStep comparison in processWorkflowSteps reads it.
	 */
	String currStep;
	/**
	 * Progress-bar text taken from the current workflow step's progressBarMessage attribute; when
	 * it is null, a generic "Executing <step>" message is shown instead.
	 */
	String messageFromStep;
	/**
	 * Workspace key where setResultIntoWorkspace stores a step's return value; -1 means the result
	 * is discarded. As an int field it starts at 0 until initStep sets it.
	 */
	int indexForResultObj;

	/**
	 * Step definitions under the root's steps element; processWorkflow loads them, and
	 * getStepDetailsNode searches them, so they must be loaded before any step lookup.
	 */
	List allSteps;
	/**
	 * Workflow elements under the workflows node, filled by the constructor and searched by name
	 * in both processWorkflow and breakWorkflow.
	 */
	List allWorkflows;
	/**
	 * The path comes from the WORKFLOW_XML property and defaults to config/workflow.xml; field
	 * initializers run before the constructor body, so workflows is ready when the constructor
	 * reads it.
	 */
	Element rootElement = XMLHelper.getRootElement(CGHUtil.getProperty("WORKFLOW_XML","config/workflow.xml"));
	Element workflows = rootElement.getChild("workflows");

	/**
	 * Provide access to a WorkflowEngine
	 *
	 * @return WorkflowEngine
	 */
	public synchronized static WorkflowEngine getInstance() {
		// no engine is stored, so a new one is returned
		if (wfe == null) {
			// A new engine parses the workflow XML again through its field initializers before the
			// constructor runs.
			return new WorkflowEngine();
		}
		else { //return the existing one
			return wfe;
		}
	}

	/**
	 * Standalone driver: it loads the serialized configuration, fills the workspace singleton,
	 * registers a one-condition filter as the array filter and then runs the probeFilter workflow.
	 */
	public static void main(String[] args) throws Exception  {
		// Initialize the logger
		PropertyConfigurator.configure("config/log4j.lcf");

		// get the serialized configuration
		PersistenceManager persistenceManager = PersistenceManager.getReference();
		// The stored configuration is expected to be a HashMap whose keys Experiments, Designs and
		// MicroArrays hold the workspace's main collections.
		HashMap h = (HashMap)persistenceManager.getValue("Configuration", "", "CGH", null);

		// set the serialized configuration into the singleton work space
		WorkSpace workSpace = WorkSpace.getInstance();
		workSpace.setExperiments((Experiments) h.get("Experiments"));
		workSpace.setDesigns((Designs) h.get("Designs"));
		workSpace.setDesigns((Designs) h.get("Designs"));
		workSpace.setMicroArrays((MicroArrays)h.get("MicroArrays"));

		// The configuration map is written back under the same keys it was read from.
		persistenceManager.setValue("Configuration", "", "CGH", h, null);

		objLogger.info(workSpace.getSelectedExperiment().getSelectedArrays());

		// Key 600 holds the id of the array filter; getObjectFromWorkspace later resolves the
		// "arrayFilter" reference by passing this id to getFilterById, which matches the filter
		// registered just below.
		workSpace.set(600, "filter123");

		Filter filter = new Filter();
		filter.setId("filter123");
		filter.setName("filter123");
		workSpace.getFilters().addFilter(filter);

		Condition condition = new Condition();
		condition.setOperand("gIsPosAndSignif");
		condition.setOperandDataType(4);
		condition.setValue("false");
		Conditions conditions = new Conditions();
		conditions.add(condition);
		filter.setConditions(conditions);

		// Properties load only after the workspace is populated; a failure is logged as a warning
		// and the workflow still runs.
		try {
			CGHUtil.loadCGHProperties();
		}
		catch (IOException e)  {
			objLogger.warn(new CGHException(1001, e).toString());
		}

		// execute the probe filter workflow
		new WorkflowEngine().processWorkflow("probeFilter");
	}

	public WorkflowEngine()
	{
		allWorkflows = workflows.getChildren("workflow");
	}

	// inArgs: workflow name, start step, end step
	public boolean processWorkflow(String[] inArgs) throws Exception {
		// inArgs needs at least three entries. The bounds are stored in fields before delegating
		// so that processWorkflowSteps can read them, and a null entry means that side is
		// unbounded.
		startStep = inArgs[1];
		endStep = inArgs[2];
		return processWorkflow(inArgs[0]);
	}

	/**
	 * Groups the workflow's step names for the caller without running anything. For example, steps
	 * A, B (uistep), C, D give [A], [B, flagged UI], [C, D]; with startStep "C" they give only [C,
	 * D]. Only the name and uistep attributes of the workflow's step elements are read, and
	 * endStep plays no part here.
	 */
	public ArrayList<WorkflowStepList> breakWorkflow(String[] inArgs)
	{//return list of array name to get the steps in workflow that are separated by any ui step(s)
		String workflowName = inArgs[0];
		// Only the start bound is set here; endStep keeps whatever value an earlier call left in
		// it.
		startStep = inArgs[1];

		Element steps = null;

		boolean objectFound = false;
		if (workflowName == null)
		{
			objLogger.warn("workflow name is null");
			return null;
		}
		else
		{
			objLogger.info("executing workflow " + workflowName);
		}


		// Linear search by the name attribute; the first workflow with a matching name is used.
		for (int i = 0; i < allWorkflows.size(); i++) {
			Element e = (Element)allWorkflows.get(i);
			if ( workflowName.equals(e.getAttributeValue("name")) )
			{
				steps = e;
				objectFound = true;
				break;
			}
		}

		if (objectFound == false)
		{
			objLogger.fatal("Workspace with name \"" + workflowName + "\" does not exist.");
			return null;
		}

		//translate object list of steps into a list of String
		List workflowSteps = steps.getChildren("step");
		List<String> strSteps = null;
		boolean processedAtleastOneStep = false;
		ArrayList<WorkflowStepList> exportStepsList= new ArrayList<WorkflowStepList>();
		WorkflowStepList strStepsList = null;
		ArrayList<String> strStepsListNew= new ArrayList<String>();

		for (int i = 0; i < workflowSteps.size(); i++)
		{
			Element currStepDetailsElement = (Element)workflowSteps.get(i);
			currStep = currStepDetailsElement.getAttributeValue("name");
			// Boolean.parseBoolean treats only "true", ignoring case, as a UI step; a missing or
			// different attribute value means a normal step.
			String uiStepS = currStepDetailsElement.getAttributeValue("uistep");
			boolean uiStepB=false;
			if(uiStepS!=null)
				uiStepB = Boolean.parseBoolean(uiStepS);

			// include step in the list of steps to execute only if startStep==null or startStep==currStep
			// or only after a step == startStep has been encountered.

			if (startStep != null && !currStep.equals(startStep) && !processedAtleastOneStep)
				continue;
			else if (uiStepB == true){
				// A UI step closes the group collected so far (when it is non-empty), becomes a
				// one-element group of its own flagged isUIStep, and then a fresh group is started
				// for the steps after it.
				strStepsList = null;
				if(strStepsListNew.size()>0){
					WorkflowStepList a = new WorkflowStepList();
					a.stepList = strStepsListNew;
					exportStepsList.add(a);
				}
				strStepsListNew= new ArrayList<String>();
				strStepsListNew.add(currStep);
				WorkflowStepList a = new WorkflowStepList();
				a.stepList = strStepsListNew;
				a.isUIStep = true;
				exportStepsList.add(a);
				strStepsListNew= new ArrayList<String>();
			}
			else{
				// Consecutive non-UI steps accumulate in the same group until the next UI step or
				// the end of the list.
				strStepsListNew.add(currStep);
			}

			// once a step has been included, all steps following it are included too.
			processedAtleastOneStep = true;
		}

		// Flushes the steps that follow the last UI step; without this, the trailing group would
		// be lost.
		if(strStepsListNew.size()>0){
			WorkflowStepList a = new WorkflowStepList();
			a.stepList = strStepsListNew;
			exportStepsList.add(a);
		}

		// Null also signals that startStep never matched any step name, or that the workflow has
		// no steps.
		if (!processedAtleastOneStep)
			exportStepsList = null;

		return exportStepsList;
	}

	/**
	 * Returns true for a null name, false for an unknown name, a failed step or a cancelled run,
	 * otherwise true; startStep and endStep remain set from any earlier call.
	 */
	public boolean processWorkflow(String workflowName) throws Exception  {
		Element steps = null;

		boolean objectFound = false;
		if (workflowName == null)
		{
			objLogger.warn("workflow name is null");
			return true;
		}
		else
		{
			objLogger.info("executing workflow " + workflowName);
		}

		// Same first-match search by name as in breakWorkflow.
		for (int i = 0; i < allWorkflows.size(); i++) {
			Element e = (Element)allWorkflows.get(i);
			if ( workflowName.equals(e.getAttributeValue("name")) )
			{
				steps = e;
				objectFound = true;
				break;
			}
		}

		if (objectFound == false)
		{
			objLogger.fatal("Workspace with name \"" + workflowName + "\" does not exist.");
			return false;
		}

		// Step definitions are reloaded on every run and must be set before processWorkflowSteps
		// calls getStepDetailsNode.
		allSteps = rootElement.getChild("steps").getChildren("step");
		try
		{
			// processWorkflowSteps turns failures inside its own try block into false; this catch
			// handles anything thrown before that block is entered.
			if (!processWorkflowSteps(steps, allSteps))
				return false;
		}
		catch (Exception ex)
		{
			objLogger.debug(CGHUtil.getDebugMsg(1010, "WORKFLOW " + workflowName + " executed UNSUCCESSFULLY"));
			objLogger.fatal(new CGHException(1001, ex).toString());
			return false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1010, "WORKFLOW " + workflowName + " executed SUCCESSFULLY"));
		return true;
	}

	/**
	 * Reads the class attribute of the definition's java child; a missing java element raises
	 * NullPointerException, which processWorkflowSteps turns into a false result.
	 */
	public String getClassName(Element currStepDetailsElement) {
		Element javaElement = null;
		Element stepDetailsElement = null;

		stepDetailsElement = currStepDetailsElement;
		javaElement = stepDetailsElement.getChild("java");
		return javaElement.getAttributeValue("class");
	}

	/**
	 * Linear search of allSteps by name that stops at the first definition whose name equals
	 * stepName.
	 */
	public Element getStepDetailsNode(String stepName) {
		Element stepDetailsElement = null;

		for (int i = 0; i < allSteps.size(); i++) {
			stepDetailsElement = (Element)allSteps.get(i);
			if ( stepDetailsElement.getAttributeValue("name").equals(stepName) ) {
				break;
			}
		}
		return stepDetailsElement;
	}

	/**
	 * Builds the reflective signature in the same layout that getObjects uses: one class per input
	 * param, in document order, plus a trailing HashMap when any auxparam exists. For example,
	 * params of type java.lang.String and java.lang.Boolean with one auxparam give {String,
	 * Boolean, HashMap}. Type names must be fully qualified for Class.forName, and a
	 * ClassNotFoundException propagates to the caller.
	 */
	public Class[] getParameterTypes(Element currStepDetailsElement) throws Exception {
		Element paramsNode= null;
		List children = null;
		List auxParamChildren = null;

		ArrayList paramClazz = new ArrayList();

		paramsNode = currStepDetailsElement.getChild("input");
		children = paramsNode.getChildren("param");
		String paramClassName;
		for (int i = 0; i < children.size(); i++) {
			paramClassName = ((Element)children.get(i)).getAttributeValue("type");
			paramClazz.add(paramClassName);
		}

		auxParamChildren = paramsNode.getChildren("auxparam");
		// All auxiliary params share a single HashMap slot however many there are, matching the
		// single map that getObjects appends.
		if (auxParamChildren != null && auxParamChildren.size() > 0) {
			paramClazz.add("java.util.HashMap");
		}

		int numberOfParams = paramClazz.size();
		Class classNames[] = new Class[numberOfParams];
		Class clazz ;

		for (int i = 0; i < numberOfParams; i++) {
			clazz = Class.forName((String)paramClazz.get(i));
			classNames[i] = clazz;
		}

		return classNames;
	}

	/**
	 * Produces the argument array for one invocation, with regular params first and, when
	 * auxparams exist, one extra slot holding a map from each auxparam's reference to its resolved
	 * value. designId is forwarded so that per-design references resolve against that design.
	 */
	public Object[] getObjects(Element currStepDetailsElement, WorkSpace wSpace, String designId) throws CGHException {
		Element paramsNode= null;
		List children = null;
		List auxChildren = null;

		int numberOfAuxParams = 0;
		ArrayList sources = new ArrayList();
		ArrayList needSelectedExperiments = new ArrayList();

		paramsNode = currStepDetailsElement.getChild("input");
		children = paramsNode.getChildren("param");
		auxChildren = paramsNode.getChildren("auxparam");
		for (int i = 0; i < children.size(); i++)  {
			Element paramElem = (Element)children.get(i);
			sources.add(paramElem.getAttributeValue("reference"));
			// A missing, blank or "true" needSelectedExperiment attribute means the value is
			// resolved only when an experiment is selected; any other text turns the check off for
			// that param.
			String needSelectedExperiment = paramElem.getAttributeValue("needSelectedExperiment");
			if (needSelectedExperiment == null ||
					needSelectedExperiment.trim().length() == 0 ||
					needSelectedExperiment.equalsIgnoreCase("true")) {
				needSelectedExperiments.add(new Boolean(true));
			}
			else {
				needSelectedExperiments.add(new Boolean(false));
			}
		}
		if (auxChildren != null)
			numberOfAuxParams = auxChildren.size();

		int numberOfParams = sources.size();
		Object objects[];

		// The array gets one extra slot only when auxparams exist, so its length matches the types
		// from getParameterTypes.
		if (numberOfAuxParams == 0)
			objects = new Object[numberOfParams];
		else
			objects = new Object[numberOfParams + 1];

		for (int i = 0; i < numberOfParams; i++) {
			objects[i] = getObjectFromWorkspace((String)sources.get(i), ((Boolean)needSelectedExperiments.get(i)).booleanValue(), wSpace,designId);
		}

		if (numberOfAuxParams > 0) {
			HashMap auxParamsHash = new HashMap();
			// The sources list is reused for the auxparam references once the regular params are
			// resolved.
			sources.clear();

			for (int i = 0; i < numberOfAuxParams; i++) {
				sources.add(((Element)auxChildren.get(i)).getAttributeValue("reference"));
			}

			for (int i = 0; i < numberOfAuxParams; i++) {
				auxParamsHash.put((String)sources.get(i), getObjectFromWorkspace((String)sources.get(i), ((Boolean)needSelectedExperiments.get(i)).booleanValue(), wSpace,designId));
			}

			// the auxiliary parameters are passed as one map after the regular parameters
			objects[numberOfParams] = auxParamsHash;
		}

		return objects;
	}


	/**
	 * Maps a reference name to a workspace value through a chain of checks in which the first
	 * match returns; an unknown name yields null. When needSelectedExperiment is true and no
	 * experiment is selected, null is returned before any name is checked. Most branches return
	 * the raw value stored at a fixed workspace key; some supply a default when nothing is stored.
	 */
	public Object getObjectFromWorkspace(String string, boolean needSelectedExperiment, WorkSpace wSpace, String designId) throws CGHException {
		if (needSelectedExperiment) {
			Object selectedExperiment = wSpace.getExperiments().getSelectedExperiment();
			if (selectedExperiment== null) {
				return null;
			}
		}
		// Matched by suffix rather than equality and checked before every other name, so any
		// reference ending in isNonUniqueProbesExpanded resolves here.
		if (string.endsWith("isNonUniqueProbesExpanded")){
			return wSpace.get(30086);
		}

		if (string.equals("selectedExp")) {
			return wSpace.getExperiments().getSelectedExperiment();
		}

		if (string.equals("matchedSampleData")) {
			return (MatchedSampleDataObject[]) wSpace.get(20034);
		}

		if (string.equals("currentExpCondition")) {
			return wSpace.getExperimentalCondition();
		}

		if (string.equals("selectedArrays")) {
			// This and the other getSelectedExperiment chains expect a selected experiment; called
			// with needSelectedExperiment false and no selection, they throw NullPointerException.
			return wSpace.getExperiments().getSelectedExperiment().getSelectedArrays();
		}

		if (string.equals("matchedSamples")) {
			return wSpace.get(20036);
		}

		if (string.equals("matchedCGHSamples")) {
			return wSpace.get(20083);
		}

		if(string.equals("useFEnormalization")){
			return wSpace.get(30024);
		}

		// When no basis is stored, the first option of the matching parameter dialog's list is
		// returned, so the step never receives null; the five branches after this one follow the
		// same pattern.
		if(string.equals("normalizationBasis")){
			String normBas=(String)wSpace.get(30065);
			if(normBas!=null)
				return normBas;
			else
				return (String)NormIntraArrayDyeBiasMedianParamDialog.STR_NORMALIZE_BY[0];
		}

		if(string.equals("lowessNormalizationBasis")){
			String lowessNormBas =(String)wSpace.get(30296);
			if(lowessNormBas!=null)
				return lowessNormBas;
			else
				return (String)NormIntraArrayLowessIntensityDependentNormalization.STR_COMBO_OPTIONS[0];
		}

		if(string.equals("varianceStabilizationBasis")){
			String varStabBas =(String)wSpace.get(30297);
			if(varStabBas!=null)
				return varStabBas;
			else
				return (String)NormVarianceStabilization.STR_COMBO_OPTIONS[0];
		}

		if(string.equals("centralTendencyDataProbes")){
			String ctDataProbes= (String)wSpace.get(30063);
			if(ctDataProbes!=null)
				return ctDataProbes;
			else
				return (String)NormIntraArrayDyeBiasMedianParamDialog.STR_COMBO_OPTIONS[0];
		}

		if(string.equals("centralTendencyCommonProbes")){
			String ctCommonProbes= (String)wSpace.get(30062);
			if(ctCommonProbes!=null)
				return ctCommonProbes;
			else
				return (String)NormInterArrayMedianNormalization.STR_COMBO_OPTIONS[0];
		}

		if(string.equals("centralTendencyBlankProbes")){
			String ctBlankProbes= (String)wSpace.get(30061);
			if(ctBlankProbes!=null)
				return ctBlankProbes;
			else
				return (String)NormBlankSubtractionParameterDialog.STR_COMBO_OPTIONS[0];
		}

		// The FE flag is tested first, so it wins when both flags are TRUE; an empty string means
		// neither model is selected. Both keys must hold a value, since equals is called on the
		// result.
		if(string.equals("errorModelAlgo")) {
			if (wSpace.get(30028).equals(Boolean.TRUE))  {
				return "Use FE Error Model";
			}
			else if (wSpace.get(30027).equals(Boolean.TRUE))  {
				return "Whitehead Error Model";
			}
			else {
				return "";
			}
		}

		// Returns a Float. For example, enabled with "2.5" stored gives 2.5; enabled with "abc" or
		// nothing stored gives NaN; disabled gives NaN.
		if(string.equals("fvalue")) {
			Boolean enableFvalue = (Boolean) wSpace.get(30071);
			if (enableFvalue != null && enableFvalue.booleanValue() == true) {
				String fValue = (String) wSpace.get(30158);
				Float f = Float.NaN;
				if (fValue != null)
				{
					try
					{
						f = new Float(fValue);
						return f.floatValue();
					}
					catch (NumberFormatException nfe)
					{}
				}
				return f;
			}
			return Float.NaN;
		}



		if (string.equals("srcAdditiveError"))  {
			Object sourceOfError = wSpace.get(30070);
			return (sourceOfError == null)?WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[0]:(String)sourceOfError;
		}


		// Builds a map of algorithm settings as strings, choosing one of two sets from the Boolean
		// at key 30030. For example, with the flag TRUE and nothing else stored, the map holds
		// thresholdPVal "0.01", thresholdScore "0.0", peakShapeMean "500" and the other defaults
		// below.
		if (string.equals("eventParameterValues"))  {
			HashMap algoParams = new HashMap();
			Object paramValue = null;
			Object paramValueObj = wSpace.get(30030);
			if ( paramValueObj != null && paramValueObj instanceof Boolean && (Boolean) paramValueObj )  {
				paramValueObj = wSpace.get(30298);
				algoParams.put(
						"thresholdPVal", (paramValue = (paramValueObj == null)?"0.01": (String) paramValueObj));

				paramValueObj = wSpace.get(30299);
				algoParams.put(
						"thresholdScore", (paramValue = (paramValueObj == null)?"0.0": (String) paramValueObj));

				paramValueObj = wSpace.get(30300);
				algoParams.put(
						"peakShapeMean", (paramValue = (paramValueObj == null)?"500": (String) paramValueObj));

				paramValueObj = wSpace.get(30301);
				algoParams.put(
						"peakShapeStandardDeviation", (paramValue = (paramValueObj == null)?"200": (String) paramValueObj));

				paramValueObj = wSpace.get(30302);
				algoParams.put(
						"algorithmPrecision", (paramValue = (paramValueObj == null)?"50": (String) paramValueObj));

				paramValueObj = wSpace.get(30303);
				algoParams.put(
						"algorithmRandomization", (paramValue = (paramValueObj == null)?"100": (String) paramValueObj));

				paramValueObj = wSpace.get(30304);
				algoParams.put(
						"algorithmWindowSize", (paramValue = (paramValueObj == null)?"1000000": (String) paramValueObj));

				paramValueObj = wSpace.get(30305);
				algoParams.put(
						"algorithmSpacing", (paramValue = (paramValueObj == null)?"25": (String) paramValueObj));

				// These two settings are stored as Booleans and turned into strings; the other
				// settings in this set must already be Strings, or the cast throws
				// ClassCastException.
				paramValueObj = wSpace.get(30306);
				algoParams.put(
						"reRunCalculation", (paramValue = (paramValueObj == null)?"false": ((Boolean) paramValueObj).toString()));

				paramValueObj = wSpace.get(30307);
				algoParams.put(
						"useErrorEstimate", (paramValue = (paramValueObj == null)?"false": ((Boolean) paramValueObj).toString()));

			}
			else  {
				// When the flag is absent, not Boolean or false, the neighbour-based parameter set
				// is used instead, each with its own string default.
				paramValueObj = wSpace.get(30089);
				algoParams.put(
						"maxDistBetnNeighbours", (paramValue = (paramValueObj == null)?"1000":(String)paramValueObj));

				paramValueObj = wSpace.get(30094);
				algoParams.put(
						"maxPvalueForNeighboursInBoundRegion", (paramValue = (paramValueObj == null)?"0.005":(String)paramValueObj));

				paramValueObj = wSpace.get(30090);
				algoParams.put(
						"maxPbarForCentralProbeInBoundRegion", (paramValue = (paramValueObj == null)?"0.001":(String)paramValueObj));

				paramValueObj = wSpace.get(30093);
				algoParams.put(
						"numNeighboursRequiredForBoundRegion", (paramValue = (paramValueObj == null)?"1":(String)paramValueObj));

				paramValueObj = wSpace.get(30259);
				algoParams.put(
						"modifiedNumNeighboursRequiredForBoundRegion", (paramValue = (paramValueObj == null)?"2":(String)paramValueObj));

				paramValueObj = wSpace.get(30091);
				algoParams.put(
						"centreProbePvalue", (paramValue = (paramValueObj == null)?"0.001":(String)paramValueObj));

				paramValueObj = wSpace.get(30092);
				algoParams.put(
						"flankingProbePvalues", (paramValue = (paramValueObj == null)?"0.1":(String)paramValueObj));
			}
			return algoParams;
		}

		// designId is non-null only when doStep runs a perDesign loop; otherwise these per-design
		// lookups receive null.
		if (string.equals("selectedArraysPerDesign")) {
			return wSpace.getExperiments().getSelectedExperiment().getSelectedArraysForDesign(designId);
		}

		if (string.equals("allArraysInSelExp")) {
			return wSpace.getExperiments().getSelectedExperiment().getArrays();
		}

		if (string.equals("allArraysPerDesign")) {
			return wSpace.getExperiments().getSelectedExperiment().getArraysForDesign(designId);
		}

		if (string.equals("filterExpression")) {
			return wSpace.getSelectedFilter();
		}

		if (string.equals("isFeatureFilterApplied")) {
			return wSpace.get(603);
		}
		
		if (string.equals("isDesignFilterApplied")) {
			return wSpace.get(30319);
		}

		if (string.equals("isIntraArrayFlagOn")) {
			return wSpace.get(402);
		}

		if (string.equals("calibrationArraysPerDesign")) {
			return wSpace.getExperiments().getSelectedExperiment().getCalibrationArraysForDesign(designId);
		}

		if (string.equals("dataRatioType")) {
			return wSpace.get(13);
		}

		if (string.equals("designForSelectedExp")) {
			return wSpace.getDesigns().getDesignById(designId);
		}

		if (string.equals("aberrResults")) {
			return wSpace.get(502);
		}

		if (string.equals("cbsAnalyzer")) {
			return wSpace.get(20126);
		}
		if (string.equals("designId")) {
			return designId;
		}

		// A fresh empty CalibrationResults replaces a missing value, so the step always receives
		// an object.
		if (string.equals("calculatedCalibrationResults")) {
			CalibrationResults cr = (CalibrationResults) wSpace.get(501);
			if (cr != null)
				return cr;
			else
				return new CalibrationResults();
		}

		if (string.equals("centralizationThreshold")) {
			return wSpace.get(20078);
		}

		if (string.equals("centralizationBinSize")) {
			return wSpace.get(20137);
		}

		if (string.equals("centralizationFlag")) {
			return (Boolean) wSpace.get(20002);
		}

		if (string.equals("threshold")) {
			return wSpace.get(303);
		}

		if (string.equals("statsType")) {
			return wSpace.get(302);
		}

		if (string.equals("movAvg")) {
			return wSpace.get(202);
		}

		// Falls back to the first known genome build; if that lookup throws, the error is logged
		// and null is returned.
		if (string.equals("buildName")) {
			String buidName = wSpace.getBuidName();
			if (buidName == null){
				try {
					buidName = GenomeBuild.getAllGenomeBuilds()[0];
				}
				catch (CGHException ce){
					objLogger.fatal(ce.toString());
				}
				catch (IncompleteImportException ce){
					objLogger.fatal(ce.toString());
				}
			}
			return buidName;
		}

		// Returns an empty array rather than null when the chromosome lookup fails.
		if (string.equals("chromosomeNames")) {
			String buidName = wSpace.getBuidName();
			String[]chromosomeNames = new String[0];
			try {
				if(buidName != null) {
					chromosomeNames = GenomeBuild.getAllChromosomes(buidName);
				}
				else {
					chromosomeNames = GenomeBuild.getAllChromosomes(GenomeBuild.getAllGenomeBuilds()[0]);
				}
			}
			catch (CGHException ce){
				objLogger.fatal(ce.toString());
			}
			catch (IncompleteImportException ce){
				objLogger.fatal(ce.toString());
			}
			return chromosomeNames;
		}

		if (string.equals("allDesignArrays")) {
			return wSpace.getSelectedExperiment().getArraysForDesign(designId);
		}

		if (string.equals("allArraysInSelectedExperimentAsList")){
			return wSpace.getExperiments().getSelectedExperiment().getArrraysAsList();
		}

		if (string.equals("gcWindowSize")){
			// String concatenation turns a missing value into the text "null" instead of a null
			// reference.
			return ""+wSpace.get(30585);
		}

		if (string.equals("ascnCGHThreshold")){
			return wSpace.get(30587);
		}

		if (string.equals("ascnSNPThreshold")){
			return wSpace.get(30588);
		}

		if (string.equals("lohThreshold")){
			return wSpace.get(30591);
		}

		if (string.equals("groupBy")){
			return wSpace.get(403);
		}

		if(string.equals("isArrayFilterOn")){
			return new Boolean(Experiment.isArrayFilterOn());
		}

		if(string.equals("allExpArrays")){
			return wSpace.getExperiments().getSelectedExperiment().getArrays();
		}

		if(string.equals("allNonFilteredExpArrays")){
			return wSpace.getExperiments().getSelectedExperiment().getNonFilteredArrays();
		}

		// Each filter reference keeps only a filter id at its workspace key; the id's toString is
		// resolved through the workspace filters, and null is returned when no id is stored. The
		// branches down to LOHFilter work the same way.
		if(string.equals("arrayFilter")){
			Object filterUsed = wSpace.get(600);
			if(filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}

		if(string.equals("metricSetFilter")){
			Object filterUsed = wSpace.get(10035);
			if(filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}

		if(string.equals("probeFilter")){
			Object filterUsed = wSpace.get(601);
			if (filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}
		
		if(string.equals("designFilter")){
			Object filterUsed = wSpace.get(30317);
			if (filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}

		if(string.equals("aberrationFilter")){
			Object filterUsed = wSpace.get(602);
			if (filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}

		// LOH step
		if(string.equals("LOHFilter")){
			Object filterUsed = wSpace.get(31735);
			if (filterUsed != null) {
				return wSpace.getFilters().getFilterById(filterUsed.toString());
			}
			else {
				return null;
			}
		}

		if (string.equals("arraysForQcCalculation")) {
			Object arrays = wSpace.get(10005);
			if (arrays != null)
				return (MicroArray[])(MicroArray[]) arrays;
			else
				return null;
		}

		if (string.equals("metricNames")) {
			Object metricNames = wSpace.get(10006);
			if (metricNames != null)
				return (String[])(String[]) metricNames;
			else
				return null;
		}

		if (string.equals("flippedMetricNames")) {
			Object flippedMetricNames = wSpace.get(30308);
			if (flippedMetricNames != null)
				return (String[])(String[]) flippedMetricNames;
			else
				return null;
		}

		if (string.equals("arraysForErrorModel")) {
			return wSpace.get(6000);
		}

		if (string.equals("fuzzyZeroFlag")) {
			return wSpace.get(20149);
		}

		if (string.equals("cghExpArrays")) {

			return wSpace.get(20007);

		}

		if (string.equals("selCghExpArrays")) {

			return ArrayDataUtil.getArrayDataForSelectedArrays((CGHExpData)wSpace.get(20007),
					wSpace.getExperiments().getSelectedExperiment().getIdsForSelectedArrays());
		}

		if (string.equals("stepGramAnalyzer")) {
			return wSpace.get(20008);
		}
		if (string.equals("correlationAnalyzer")) {
			return  wSpace.get(20013);
		}
		if (string.equals("EnrichmentAnalyzer")) {
			return   wSpace.get(20014);
		}
		if (string.equals("max_iter")) {
			return wSpace.get(20050);
		}

		if (string.equals("min_threshold")) {
			return wSpace.get(20040);
		}

		if (string.equals("min_mean_difference")) {
			return wSpace.get(20041);
		}

		if (string.equals("min_height")) {
			return wSpace.get(20028);
		}

		if (string.equals("enrich_minlen")) {
			return wSpace.get(20030);
		}
		if (string.equals("enrich_top")) {
			return wSpace.get(20031);
		}

		// Every failure path returns an empty array rather than null: no gene lists, an unknown
		// active id, or an error while reading the list.
		if (string.equals("activeGenelist")) {
			String activeListId = (String) wSpace.get(10026);
			if (WorkSpace.getInstance().getListOfGeneList() == null) { // genelist don't exist, return empty array
				return new String[0];
			}

			GeneList list = WorkSpace.getInstance().getListOfGeneList().getGeneListById(activeListId);
			if (list == null) {
				return new String[0];
			}

			try {
				return list.getGeneListArray();
			}
			catch (CGHException ce) {
				objLogger.fatal(ce.toString());
			}
			catch (IncompleteImportException ce) {
				objLogger.fatal(ce.toString());
			}
			return new String[0];
		}

		if (string.equals("selectedIntervals")) {
			return wSpace.get(20011);
		}

		if (string.equals("geneSelectionCriteria")) {
			return (String) wSpace.get(20010);
		}

		// LOH step
		if (string.equals("inputScore")) {
			return wSpace.get(20021);
		}

		// LOH step
		if (string.equals("intervalSelectionCriteria")) {
			return wSpace.get(20025);
		}

		if(string.equals("allArraysInApplication")){
			return wSpace.getMicroArrays();
		}

		if(string.equals("allSelArraysIds")){
			return wSpace.getExperiments().getSelectedExperiment().getIdsForSelectedArrays();
		}

		// Lets a workflow definition pass an explicit null argument.
		if(string.equals("NULL")){
			return null;
		}

		//begining of the code for centralization
		if(string.equals("matchedADs")) {
			return wSpace.get(20070);
		}

		// Keeps only the combined arrays of the selected experiment, in list order, as a typed
		// array.
		if(string.equals("combinedArraysInExperiment")) {
			ArrayList<CombinedMicroArray> list = new ArrayList<CombinedMicroArray>();
			ArrayList<MicroArrayInfo> experimentArrays = (ArrayList<MicroArrayInfo>) wSpace.getExperiments().getSelectedExperiment().getArrraysAsList();
			for (MicroArrayInfo elem:experimentArrays) {
				if(elem.getArray() instanceof CombinedMicroArray){
					list.add((CombinedMicroArray)elem.getArray());
				}
			}
			return ((CombinedMicroArray[]) list.toArray(new CombinedMicroArray[list.size()]));
		}

		if(string.equals("sparseKey")) {
			return wSpace.get(701);
		}

		if(string.equals("sparseMap")){
			return wSpace.get(700);
		}

		// Creates and stores an empty list on first use, so additions the step makes to the
		// returned list stay in the workspace.
		if(string.equals("centrToBeCalculatedArrayIds")){
			if(null == wSpace.get(20085))
				wSpace.set(20085, new ArrayList<String>());
			return wSpace.get(20085);
		}
		//end of code added for centralization

		if(string.equals("microArraysInfoForCommonAberration")) {
			// One info object is built per entry stored at key 20095; each id must match an array
			// in the application, or getName throws NullPointerException.
			MicroArrayNamesAndDesignIds[] arraysIdsDesignIds = (MicroArrayNamesAndDesignIds[]) wSpace.get(20095);
			MicroArrayInfo[] localInfo = new MicroArrayInfo[arraysIdsDesignIds.length];
			for(int i = 0; i < localInfo.length; i++){
				localInfo[i] = new MicroArrayInfo();
				localInfo[i].setArray(wSpace.getMicroArrays().getMicroArrayByID(arraysIdsDesignIds[i].getmArrayId()));
				localInfo[i].setName(wSpace.getMicroArrays().getMicroArrayByID(arraysIdsDesignIds[i].getmArrayId()).getName());
			}
			return localInfo;
		}


		if(string.equals("arrayDataForCommonAberration")){
			return wSpace.get(20100);
		}

		if(string.equals("idsOfArraysForCommonAberration")){
			MicroArrayNamesAndDesignIds[] arraysIdsDesignIds = (MicroArrayNamesAndDesignIds[]) wSpace.get(20095);
			String[] arraysIds = new String[arraysIdsDesignIds.length];
			for(int i = 0; i < arraysIdsDesignIds.length; i++){
				arraysIds[i] = arraysIdsDesignIds[i].getmArrayId();
			}
			return arraysIds;
		}

		if(string.equals("aberrResultsForCommonAberration")){
			return wSpace.get(20101);
		}

		if(string.equals("stepGramAnalyzerForCommonAberration")){
			return wSpace.get(20111);
		}

		// Keeps only the entries whose array's design identifier equals designId, so designId must
		// be non-null here.
		if(string.equals("allArraysPerDesignForCommAbr")){
			MicroArrayNamesAndDesignIds[] arraysIdsDesignIds = (MicroArrayNamesAndDesignIds[]) wSpace.get(20095);
			ArrayList<MicroArrayInfo> localInfo = new ArrayList<MicroArrayInfo>();
			MicroArrayInfo info = null;
			for(int i = 0; i < arraysIdsDesignIds.length; i++){
				if(designId.equals(
						wSpace.getMicroArrays().getMicroArrayByID(arraysIdsDesignIds[i].getmArrayId()).getDesignIdentifier())){
					info = new MicroArrayInfo();
					info.setArray(wSpace.getMicroArrays().getMicroArrayByID(arraysIdsDesignIds[i].getmArrayId()));
					localInfo.add(info);
				}
			}
			return ((MicroArrayInfo[])(localInfo.toArray(new MicroArrayInfo[localInfo.size()])));
		}

		if(string.equals("designForCommAbr")){
			// Collects distinct design ids, retrying a missing array id with the suffix
			// "_expanded". For example, a1 on D1, a2 missing but a2_expanded on D1, and a3 on D2
			// give {D1, D2}; a HashSet gives no particular order.
			MicroArrayNamesAndDesignIds[] arraysIdsDesignIds = (MicroArrayNamesAndDesignIds[]) wSpace.get(20095);
			Set<String> designs = new HashSet<String>();
			MicroArray tmpArray=null;
			String tmpArrayId=null;
			for(int i = 0; i < arraysIdsDesignIds.length; i++){
				tmpArrayId = arraysIdsDesignIds[i].getmArrayId();
				tmpArray = wSpace.getMicroArrays().getMicroArrayByID(tmpArrayId);
				if(null == tmpArray){// may be an expanded array
					tmpArrayId = arraysIdsDesignIds[i].getmArrayId();
					tmpArrayId = tmpArrayId + "_expanded";
					tmpArray=wSpace.getMicroArrays().getMicroArrayByID(tmpArrayId);
				}
				String ttt = tmpArray.getDesignIdentifier();
				designs.add(ttt);
			}
			return (designs.toArray(new String[0]));
		}

		if(string.equals("eventDetectionAlgo")){
			return CGHUtil.getSelectedChIPAlgoIndex();
		}

		if(string.equals("logRatioDataPerSample")){
			return wSpace.get(30325);
		}

		if(string.equals("logRatioErrorDataPerSample")){
			return wSpace.get(30330);
		}

		if(string.equals("resultIDForAnalysisArray")){
			return wSpace.get(30328);
		}

		if(string.equals("designIDOfAnalysisArray")){
			return wSpace.get(30327);
		}

		if(string.equals("nestingCredit")){
			return (Integer)wSpace.get(30066);
		}

		if(string.equals("DLR")){
			return wSpace.get(30329);
		}

		if(string.equals("aberrationFilterFlag")) {
			return (Boolean) wSpace.get(606);
		}

		if(string.equals("arrayNameOfAnalysisArray")){
			return wSpace.get(30326);
		}

		// toString on the stored value means a missing entry throws NullPointerException instead
		// of returning null.
		if(string.equals("aberrationType")) {
			return wSpace.get(302).toString();
		}

		if(string.equals("genomeBuidName")) {
			return wSpace.getBuidName();
		}

		return null;

	}

	/**
	 * Always returns true. A void step method makes Method.invoke return null, so a null is stored
	 * whenever an index is set.
	 */
	public boolean setResultIntoWorkspace(Object result, WorkSpace wSpace) {
		if (this.indexForResultObj != -1) {
			wSpace.set(this.indexForResultObj, result);
		}
		return true;
	}

	/**
	 * Reads the index attribute of the first param under the definition's output element. A
	 * missing output, no params or a non-numeric index all set -1, so the step's result is not
	 * stored.
	 */
	public void initStep(Element currStepDetailsElement) {

		Element paramsNode;
		List children;

		// Reads the definition's step attribute; processWorkflowSteps sets currStep again from the
		// workflow step's name before it compares with endStep.
		currStep = currStepDetailsElement.getAttributeValue("step");
		methodToBeExecuted = null;

		try {
			paramsNode = (Element) currStepDetailsElement.getChild("output");
			children = paramsNode.getChildren("param");
			String workSpaceIndex = ((Element)children.get(0)).getAttributeValue("index");
			objLogger.debug("workSpaceIndex=" + workSpaceIndex);
			if (workSpaceIndex != null) {
				indexForResultObj = Integer.parseInt(workSpaceIndex);
			}
		}
		catch (Exception e) {
			objLogger.warn("Could not parse the status to int.");
			indexForResultObj = -1;
		}

	}

	/**
	 * returns method to be executed for a particular step.
	 * @param currStepDetailsElement Element representing current workflow step details
	 * @return
	 * String - method specified in workflow. If no
	 * method is specified, returns "processStep"
	 */
	public String getMethodToBeExecuted(Element currStepDetailsElement) {
		String methodToBeExecuted;
		Element execMethodElement =  null;
		execMethodElement = currStepDetailsElement.getChild("method");
		if (execMethodElement != null) {
			methodToBeExecuted = execMethodElement.getAttributeValue("name");
		}
		else {
			methodToBeExecuted = "processStep";
		}
		return methodToBeExecuted;
	}

	/**
	 * With loop="perDesign", the method runs once per design id, rebuilding the arguments each
	 * time and using a new instance of the step class, which therefore needs an accessible
	 * no-argument constructor. For example, designs D1 and D2 give two calls, and the result key
	 * ends up holding D2's result. A failing call is wrapped and rethrown, so the remaining
	 * designs are skipped.
	 */
	private void doStep(WorkSpace wSpace, Class clazz, Class types[], Element currStepDetailsElement, String loopCriteria) throws CGHException, NoSuchMethodException {

		Method method;
		Object objects[];
		String[] designIds;
		if ((loopCriteria != null) && loopCriteria.equals("perDesign")) {
			Object sDesigns = null;

			// keyForDesigns names a reference for getObjectFromWorkspace that must resolve to a
			// String[]; without it, the design ids of the selected experiment are used.
			String keyForDesigns = currStepDetailsElement.getAttributeValue("keyForDesigns");
			if (keyForDesigns == null || keyForDesigns.trim().length() == 0) {
				designIds = wSpace.getExperiments().getSelectedExperiment().getDesignIds();
			}
			else {
				designIds = (String[]) getObjectFromWorkspace(keyForDesigns, false, wSpace,null);
			}

			objLogger.debug("Design count:" + designIds.length);

			for (int i = 0; i < designIds.length; i++) {
				objects = getObjects(currStepDetailsElement, wSpace, designIds[i]);
				objLogger.debug("objects = "+objects.toString());
				methodToBeExecuted = getMethodToBeExecuted(currStepDetailsElement);
				// getMethod finds only public methods whose parameter types match these classes
				// exactly.
				method = clazz.getMethod(methodToBeExecuted, types);
				try {
					Object result  = method.invoke(clazz.newInstance(), objects);
					setResultIntoWorkspace(result, wSpace);
				}
				catch (Exception ce) {
					objLogger.fatal("Exception " + ce +" during method invoke: "+clazz.getName()+ new CGHException(1001, ce).toString());
					throw new CGHException(1001, ce);
				}
			}
		}
		else {
			// Without a perDesign loop, there is a single call with a null designId.
			objects = getObjects(currStepDetailsElement, wSpace, null);
			methodToBeExecuted = getMethodToBeExecuted(currStepDetailsElement);
			method = clazz.getMethod(methodToBeExecuted, types);
			try {
				objLogger.debug("Setting objects into workSpace = ");
				Object result  = method.invoke(clazz.newInstance(), objects);
				setResultIntoWorkspace(result, wSpace);
			}
			catch (Exception ce) {
				objLogger.fatal("Exception " + ce +" during method invoke:  "+clazz.getName()+" \n"+ new CGHException(1001, ce).toString());
				throw new CGHException(1001, ce);
			}
		}
	}

	/**
	 * Runs the steps in document order. For each step it applies the start bound, waits for and
	 * checks cancellation, tests the key/value criterion, the version dependency and the
	 * workspaceKey flags, then runs the step and checks the end bound. It returns false on
	 * cancellation, on any exception a step recorded, or on any exception inside the try block;
	 * otherwise it returns true.
	 */
	public boolean processWorkflowSteps(Element currWorkflow, List allSteps) {
		Element stepDetailsElement = null;
		Element currStepDetailsElement = null;
		List children = currWorkflow.getChildren("step");
		int workSpaceKey = -1;
		WorkSpace wSpace = WorkSpace.getInstance();

		boolean processedAtleastOneStep = false;
		boolean shouldIExecute = false;

		// Read once before the loop; only the version-dependency check uses it.
		Experiment experiment = (Experiment) wSpace.getExperiments().getSelectedExperiment();
		try {
			// threads of the started steps, and the exceptions they terminated with
			ArrayList threads=new ArrayList();
			// Synchronized because step threads write failures into the map while this thread
			// reads it.
			Map exceptionMap=Collections.synchronizedMap(new HashMap());

			for (int i = 0; i < children.size(); i++) {

				currStepDetailsElement = (Element)children.get(i);
				currStep = currStepDetailsElement.getAttributeValue("name");
				String startFileValue=currStepDetailsElement.getAttributeValue("startFile");
				String endFileValue=currStepDetailsElement.getAttributeValue("endFile");

				String breakWFS = currStepDetailsElement.getAttributeValue("uistep");
				boolean isUIStep = false;
				if(breakWFS != null)
					isUIStep = Boolean.parseBoolean(breakWFS);
				else
					isUIStep = false;

				messageFromStep =currStepDetailsElement.getAttributeValue("progressBarMessage");

				// Flag key taken from the workflow step; a separate workspaceKey attribute on the
				// step definition is read later as a fallback.
				String topLeveLKey = currStepDetailsElement.getAttributeValue("workspaceKey");
				// include step in the list of steps to execute only if startStep==null or startStep==currStep
				// or only after a step == startStep has been encountered.

				if (startStep != null && !currStep.equals(startStep) && !processedAtleastOneStep)
					continue;
				else
					processedAtleastOneStep = true;

				// check if run was cancelled and watch for do cancel variable to be false.
				boolean doCancelProgressBar=CGHUtil.isDoCancelProgressBar();
				// Polls until the do-cancel flag clears; nothing else ends this loop.
				while(doCancelProgressBar==true){
					doCancelProgressBar=CGHUtil.isDoCancelProgressBar();
				}

				// A confirmed cancel stops the run before this step starts and makes the whole run
				// return false.
				if (CGHUtil.isCancelProgressBar()){
					objLogger.debug("Cancel Running command in Workflow Engine");
					return false;
				}else
					CGHUtil.sendMainFrameStatusToProgressBar();

				//check execution criteria
				String executionCriteria = currStepDetailsElement.getAttributeValue("key");
				// A numeric key selects a workspace value, and the step runs only if that value's
				// toString equals the value attribute. For example, key="42" with value="true"
				// runs when the workspace holds Boolean.TRUE and skips when it holds FALSE or
				// nothing. A skipped step that is also the endStep ends the loop.
				if (executionCriteria != null) {
					try {
						workSpaceKey = Integer.parseInt(executionCriteria);
						Object objHolder = wSpace.get(workSpaceKey);
						if (objHolder == null) { //consider step should be avoided
							objLogger.warn("no object is set into workspace at key " + executionCriteria + ". So skipping the step...");
							if (endStep != null && endStep.equals(currStep))
								break;
							continue;
						}

						String requiredValue = currStepDetailsElement.getAttributeValue("value");

						String strValue = objHolder.toString();
						if ( !strValue.equals(requiredValue) ) {
							objLogger.debug("Execution criteria value = " + requiredValue + ". Execution criteria not satisfied. Skipping this step..." + currStep);
							if (endStep != null && endStep.equals(currStep))
								break;
							continue;
						}
						else
							objLogger.debug("Execution criteria value = " + requiredValue + ". Satisfies criteria hence continuing with current step " + currStep);
					}
					catch (NumberFormatException nfe) {
						// A non-numeric key disables the criterion, and the step goes on to the
						// next checks.
						objLogger.warn("Non numeric key \"" + executionCriteria + "\"specified for this step. Ignoring key. Continuing with current step " +  currStep);
					}
				}
				else {
					objLogger.warn("Non numeric key \"" + executionCriteria + "\"specified for this step. Ignoring key. Continuing with current step " +  currStep);
				}

				// The step definition is found by the workflow step's name; the lookup depends on
				// allSteps, which processWorkflow loaded.
				stepDetailsElement = getStepDetailsNode(currStep);
				// The anonymous Runnable below can only capture final locals, hence these final
				// copies.
				final Element finalCurrStepDetailsElement= stepDetailsElement;
				// Must run before the step thread starts, because setResultIntoWorkspace inside
				// doStep reads the index this sets.
				initStep(stepDetailsElement);
				// An unknown class name or parameter type throws here, reaching the outer catch
				// and returning false.
				final Class stepClass = Class.forName(getClassName(stepDetailsElement));
				final Class[] parameterTypes = getParameterTypes(stepDetailsElement);

				final String loopCriteria = stepDetailsElement.getAttributeValue("loop");
				final String stepWorkspaceKey = stepDetailsElement.getAttributeValue("workspaceKey");
				String backwardCompatibility = stepDetailsElement.getAttributeValue("versionDependency");

				boolean ifBackwardCompatibility = false;


				// Only "true", ignoring case, turns the dependency on; other text leaves it off.
				if (backwardCompatibility != null && !backwardCompatibility.equals(""))	{
					try {
						ifBackwardCompatibility = (new Boolean(backwardCompatibility)).booleanValue();
					}
					catch (Exception e) {
						objLogger.warn("Exception " + e + " during parsing the versionDependency to boolean.");
						ifBackwardCompatibility = false;
					}
				}

				/* Backward compatible workflow section */
				if (ifBackwardCompatibility)	{
					// A version-dependent step is skipped when no experiment is selected or when
					// the experiment's version counts as old.
					if (experiment == null)
						continue;
					String cghVersion = experiment.getCghVersion();
					objLogger.debug(CGHUtil.getDebugMsg(1010, "cghVersion=" + cghVersion));
					if (CGHUtil.isOldVersion(cghVersion))	{
						objLogger.warn("The step is version dependent!");
						continue;
					}
				}
				/* End backward compatible workflow section */

				// the workspace keys decide whether this step is executed
				shouldIExecute = false;
				boolean topLevelKeyUsed = false;
				// The workflow step's workspaceKey attribute is read here; a null or non-Boolean
				// value there falls through to the step-level check.
				if (null != topLeveLKey) {
					try {
						shouldIExecute = (Boolean) wSpace.get(Integer.parseInt(topLeveLKey.trim()));
						topLevelKeyUsed = true;
						objLogger.debug("topLevelWorkspaceKey for step =" + Integer.parseInt(topLeveLKey.trim())
								+ "\tShould I execute this step = " + shouldIExecute);
					}
					catch (Exception e) {
						objLogger.warn("Could not parse the status to int. Continuing from step workspaceKey...");
					}
				}
				else {
					objLogger.warn("topLevelWorkspaceKey is null. Continuing from step workspaceKey...");
				}

				// The step-level flag applies only when no top-level flag was read. A null value
				// leaves shouldIExecute false, so the step is ignored; a non-numeric key or
				// non-Boolean value skips the step and ends the loop if this is the endStep.
				if (null != stepWorkspaceKey && !topLevelKeyUsed) {
					try {
						int stepKey = Integer.parseInt(stepWorkspaceKey.trim());
						Boolean executeStep = (Boolean) wSpace.get(stepKey);
						if (null != executeStep) {
							shouldIExecute = executeStep;
							objLogger.debug("workspace key for step =" + stepKey
									+ "\tShould I execute this step = " + shouldIExecute);
						}
						else {
							objLogger.warn("Skipping this step " + currStep
									+ " because workspace returning NULL against key:" + stepKey);
						}
					}
					catch (Exception e) {
						objLogger.warn("Skipping this step " + currStep + " because of following exception - ");
						objLogger.warn(new CGHException(1001, e).toString());
						if (endStep != null && endStep.equals(currStep))
							break;
						continue;
					}
				}
				else if (!topLevelKeyUsed) {
					// Neither a top-level nor a step-level key was usable, so the step runs.
					objLogger.debug("I could not get appropriate workSpaceKey either top level or step level. Hence continuing with the current step further...");
					shouldIExecute = true;
				}

					// Restores the workflow step's name, which initStep replaced; the endStep test
					// at the bottom of the loop depends on it.
					currStep = currStepDetailsElement.getAttributeValue("name");
					if(shouldIExecute){
						if ( messageFromStep!=null){
							if(!CGHUtil.isWorkflowMode())
								CGHUtil.setProgressMessage(messageFromStep, 2);
							else
								CGHUtil.setProgressMessage(messageFromStep, 3);
						}
						else{
							if(null != currStep)
								CGHUtil.setProgressMessage("Executing " + currStep);
						}

						//check if this step waits for previous steps to complete, if so wait for previous step(s) to finish
						boolean waitForPrevious = true;

						// Waiting is the default; only "false" or "no", ignoring case, turn it off
						// for this step.
						String waitForPreviousStep = stepDetailsElement.getAttributeValue("waitForPreviousStep");
						if (waitForPreviousStep != null) {
							if (waitForPreviousStep.equalsIgnoreCase("false") || waitForPreviousStep.equalsIgnoreCase("no"))
								waitForPrevious = false;
						}

						// a dependent step is not executed when a previous step terminated with an exception
						if(waitForPrevious && threads != null && threads.size() > 0){
							boolean previousThreadSuccessful = true;
							// Joins each earlier thread and stops at the first one that recorded
							// an exception; the break below then ends the loop, and the non-empty
							// map makes the run return false.
							for (Iterator iter=threads.iterator(); iter.hasNext(); ) {
								// wait for previous thread(s) to complete;
								Thread previousThread = (Thread)iter.next();
								previousThread.join();
								if(exceptionMap.get(previousThread)!=null) {
									previousThreadSuccessful = false;
									break;
								}
							}
							if(!previousThreadSuccessful){
								objLogger.fatal("Dependent step cannot be excecuted as previous step terminated due to some exception.");
								break;
							}
							// Clearing both collections means later checks consider only threads
							// started after this point; when waiting is turned off, earlier
							// failures stay in the map and still make the final result false.
							threads.clear();
							exceptionMap.clear();
						}
						else if(threads==null){
							threads=new ArrayList();
						}
						// Every step body runs inside a Thread so that failures are recorded per
						// thread in exceptionMap; doStep rethrows its invoke failures, so they
						// reach the map along with exceptions from argument lookup, method
						// lookup or a bad designIds source.
						Thread t=new Thread(new Runnable(){
							public void run(){
								try{
									doStep(wSpace, stepClass, parameterTypes, finalCurrStepDetailsElement, loopCriteria);
								}
								// record the exception so that dependent steps are not executed
								catch(Throwable e1){
									// Keyed by the thread that ran the body, so the end of the run
									// can detect any failure through a non-empty map.
									exceptionMap.put(Thread.currentThread(),e1);
									StackTraceElement[] stack=e1.getStackTrace();
									objLogger.fatal(new CGHException(1001, e1).toString());
								}
							}
						});
						// Before the step body runs, the startFile value is written to a file
						// named startFile inside a folder built from the temp directory name and
						// the workspace value at key 30152. FileWriter truncates the file, so it
						// holds only the latest step's value.
						if(null!=startFileValue){
							String tmpDirName=WORKFLOW_STATUS_DIR;
							String tmpExpIdFileName = SerializationUtil.getBinaryFileName(10, (String) WorkSpace.getInstance().get(30152), tmpDirName);
				        	File tmpDirFile = new File(tmpExpIdFileName);
				        	if(!tmpDirFile.exists()){
				        		// mkdir creates only the last folder level, so the parent folders
				        		// must already exist.
				        		tmpDirFile.mkdir();
				        	}
				        	File flagFile =new File(tmpDirFile,"startFile");
				        	if(!flagFile.exists()){
				        		flagFile.createNewFile();
				        	}
				        	FileWriter writer=new FileWriter(flagFile);
				        	writer.write(startFileValue);
				        	writer.flush();
							writer.close();
							objLogger.debug("created indicator "+flagFile.getAbsolutePath() + startFileValue);
						}
						if(isUIStep){
							// A UI step's body runs on the calling thread through run(), not in a
							// new thread; joining this never-started thread later returns at once.
							t.run();
							threads.add(t);
						}else{
							// Non-UI steps are started and joined at once, so every step finishes
							// before the next one is set up, and indexForResultObj cannot change
							// while a step is running.
							t.start();
							threads.add(t);
							t.join();
						}
						objLogger.debug("DONE Step executing...");
					}
					else{
						objLogger.debug("IGNORE Step");
					}

				// The end bound is checked after the step, whether it ran or was ignored, so
				// endStep itself is included.
				if(endStep!=null && endStep.equals(currStep))
					break;
			}//end for loop

			// wait for the remaining thread(s) to complete
			for (Iterator iter = threads.iterator(); iter.hasNext(); ) {
				Thread previousThread = (Thread)iter.next();
				previousThread.join();
			}
			if (!exceptionMap.isEmpty())
				return false;

			// Waits for the do-cancel flag again so that a cancel during the last step is still
			// reported as false.
			boolean doCancelProgressBar=CGHUtil.isDoCancelProgressBar();
			while(doCancelProgressBar==true){
				doCancelProgressBar=CGHUtil.isDoCancelProgressBar();
			}

			if (CGHUtil.isCancelProgressBar()){
				objLogger.debug("Cancel Running command in Workflow Engine");
				return false;
			}else
				return true;

		}catch(Exception e){
			objLogger.debug(e.getStackTrace());
			e.printStackTrace();
			return false;
		}
	}
}
