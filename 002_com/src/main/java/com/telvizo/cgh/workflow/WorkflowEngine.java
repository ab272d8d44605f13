/*
 * Runs named workflows described in an XML configuration: each workflow lists step names in order,
 * and a separate steps section maps step names to a Java class, its input references, an optional
 * method name and an output workspace index. processWorkflow finds the workflow, loads the step
 * definitions into allSteps and passes both to processWorkflowSteps. That method filters steps by
 * the start and end step fields and by workspace flags, then runs each chosen step through doStep
 * on a thread and waits for it. doStep builds arguments with getObjects and
 * getObjectFromWorkspace, calls the configured method on a new instance by reflection and stores
 * the result at the index initStep read. Because currStep, methodToBeExecuted and
 * indexForResultObj are instance fields shared by these methods, initStep must run for a step
 * before its doStep, and startStep and endStep stay set between calls on one engine; breakWorkflow
 * separately splits a workflow into groups of non UI steps and single UI steps.
 */
package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.WorkflowStepList;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.labs.cgh.CGHExpData;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom2.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is used to execute the workflow. It reads the workflow XML file, where workflows are specified,
 * and executes their steps by invoking the configured java classes.
 */
public class WorkflowEngine {
    /**
     * Logger for this class
     */
    private static Logger objLogger = Logger.getLogger(WorkflowEngine.class
        .getName());

    /**
     * getInstance returns this engine when it is non-null and otherwise constructs a new one, and
     * each construction re-reads the workflow XML.
     */
    private static WorkflowEngine wfe = null;
    /**
     * Name of the first step to run; null means start at the first step. Set by
     * processWorkflow(String[]) and breakWorkflow, and kept for later calls on the same engine.
     */
    private String startStep = null;
    /**
     * Name of the last step to run, inclusive; null means run to the end. Set only by
     * processWorkflow(String[]).
     */
    private String endStep = null;
    /**
     * Start value for workflow related constants
     */
    public static final int WORKFLOW_KEYS_START = 500;

    /**
     * name of directory to save workflow status in
     */
    private static final String WORKFLOW_STATUS_DIR = "temp";


    /**
     * Root of the workflow configuration, built once in the constructor; its workflows child lists
     * the workflows and its steps child holds the step definitions.
     */
    Element rootElement;
    Element workflows;
    /**
     * Method name of the step being run, reset to null by initStep and filled from the step
     * definition in doStep.
     */
    String methodToBeExecuted;
    Method method;
    /**
     * Name of the step being handled, overwritten by the loops in breakWorkflow and
     * processWorkflowSteps and also by initStep.
     */
    String currStep;
    /**
     * Text of the progressBarMessage attribute of the current workflow step, shown as the progress
     * message when present.
     */
    String messageFromStep;
    /**
     * Workspace key where the current step's result is stored, or -1 when the step definition
     * gives no usable output index; written by initStep and read by setResultIntoWorkspace.
     */
    int indexForResultObj;
    /**
     * Step definition elements under the steps section, loaded by processWorkflow(String) before
     * the steps run; getStepDetailsNode searches this list.
     */
    List allSteps;
    /**
     * Workflow elements under the workflows section, searched by name in processWorkflow and
     * breakWorkflow.
     */
    List allWorkflows;

    /**
     * Returns a workflow engine instance.
     *
     * @return
     */
    public static synchronized WorkflowEngine getInstance() {
        // Synchronized, so two threads asking at once do not both pass this check on the same read
        // of wfe.
        if (wfe == null) {
            return (new WorkflowEngine());
        } else {
            return wfe;
        }
    }

    /**
     * Runs the probeFilter workflow outside the application: it copies experiments, designs and
     * microarrays from the persisted Configuration map into the workspace, writes the map back,
     * and registers a filter with a single condition before starting the engine.
     */
    public static void main(String args[]) throws Exception {

        PersistenceManager pMgr = PersistenceManager.getReference();
        // The stored configuration is expected to be a HashMap holding Experiments, Designs and
        // MicroArrays entries; another type fails this cast.
        HashMap map = (HashMap) pMgr.getValue("Configuration", "", "CGH", null);
        WorkSpace ws = WorkSpace.getInstance();

        ws.setExperiments((Experiments) map.get("Experiments"));
        ws.setDesigns((Designs) map.get("Designs"));

        ws.setDesigns((Designs) map.get("Designs"));
        ws.setMicroArrays((MicroArrays) map.get("MicroArrays"));
        pMgr.setValue("Configuration", "", "CGH", map, null);
        int keyToPut = 600;
        objLogger.info(ws.getSelectedExperiment().getSelectedArrays());
        String value = "filter123";
        // The filter id is stored in the workspace under a key and then used as both the id and
        // the name of the new Filter.
        ws.set(keyToPut, value);
        Filter f = new Filter();
        f.setId(value);
        f.setName(value);
        ws.getFilters().addFilter(f, true);
        Condition condition = new Condition();
        condition.setOperand("gIsPosAndSignif");
        // The condition tests the gIsPosAndSignif operand against the string value false.
        condition.setOperandDataType(4);
        condition.setValue("false");
        Conditions conditons = new Conditions();
        conditons.add(condition);
        f.setConditions(conditons);

        // Properties are loaded before getInstance so that the engine's constructor can read the
        // WORKFLOW_XML property from them.
        CGHUtil.loadCGHProperties();

        WorkflowEngine.getInstance().processWorkflow("probeFilter");

    }

    /**
     * Reads the workflow file named by the WORKFLOW_XML property, with config/workflow.xml as the
     * default, and keeps the list of workflow elements.
     */
    public WorkflowEngine() {

        try {
            // XMLHelper yields an older JDOM tree, so it is written out as a W3C DOM document and
            // rebuilt as a jdom2 tree, which is the Element type the rest of this class uses. A
            // JDOM parse error is rethrown as IllegalStateException.
            rootElement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(XMLHelper.getRootElement(CGHUtil.getProperty("WORKFLOW_XML", "config/workflow.xml")).getDocument())).getRootElement();
        } catch (org.jdom.JDOMException e) {
            throw new IllegalStateException(e);
        }
        // The configuration must contain a workflows element, since getChildren is called on the
        // result without a null check.
        workflows = rootElement.getChild("workflows");
        allWorkflows = workflows.getChildren("workflow");

    }

    /**
     * Expects at least three entries: workflow name, start step and end step. A null start or end
     * removes that bound, so {"wf", null, "stepC"} runs from the first step through stepC.
     */
    public boolean processWorkflow(String param[]) throws Exception {
        startStep = param[1];
        endStep = param[2];
        return processWorkflow(param[0]);
    }

    /**
     * Splits the steps of the named workflow, beginning at the start step, into
     * lists of consecutive non UI steps and single UI steps.
     *
     * @param param workflow name and start step
     * @return the step lists, or null if the workflow or start step is not found
     */
    public ArrayList<WorkflowStepList> breakWorkflow(String[] param) {
        // Sets the shared startStep field, which later processWorkflowSteps calls on this engine
        // also use. The end step is not considered here.
        startStep = param[1];
        String workflow = param[0];
        Element wfNode = null;
        boolean exists = false;
        if (workflow == null) {
            objLogger.warn("workflow name is null");
            return null;
        }
        objLogger.info("executing workflow " + workflow);

        // Linear search on the name attribute; when names repeat, the first matching workflow is
        // used.
        for (int i = 0; i < allWorkflows.size(); i++) {
            Element currWf = (Element) allWorkflows.get(i);
            if (workflow.equals(currWf.getAttributeValue("name"))) {
                wfNode = currWf;
                exists = true;
                break;
            }
        }
        if (!exists) {
            objLogger.fatal("Workspace with name \"" + workflow + "\" does not exist.");
            return null;
        }
        // Only the step names of the workflow are read; the step definitions in allSteps are not
        // needed to build the groups.
        List wfSteps = wfNode.getChildren("step");
        Element step = null;
        boolean startWF = false;

        ArrayList<WorkflowStepList> stepsToBeExecuted;
        ArrayList<String> stepList;
        stepsToBeExecuted = new ArrayList();
        stepList = new ArrayList();
        for (int i = 0; i < wfSteps.size(); i++) {
            step = (Element) wfSteps.get(i);
            currStep = step.getAttributeValue("name");

            String uiStepAttr = step.getAttributeValue("uistep");
            boolean isUIStep = false;
            if (uiStepAttr != null) {
                // parseBoolean accepts true in any letter case, and every other value counts as a
                // non UI step.
                isUIStep = Boolean.parseBoolean(uiStepAttr);
            }

            //only execute IF
            // 1. no start step is specified 2. current step and start step are same 3. startWF flag is true
            // the order of conditions to be checked here is quite imp.
            // so that startWF flag is set whenever start step is same
            // as current step
            if (startStep != null && !currStep.equals(startStep) && !startWF) {
                // Steps before the start step are skipped; once the start step is met, startWF
                // keeps every later step.
                continue;
            }

            // Example with steps A, B (UI), C, D and no start step: A is flushed as one group when
            // B arrives, B forms its own UI group, and C and D collect into a final group, giving
            // three groups.
            if (isUIStep) {
//              prepare the list of previous non UI steps and add to stepsToBeExecuted
                if (stepList.size() > 0) {
                    WorkflowStepList nonUIStepsList = new WorkflowStepList();
                    nonUIStepsList.stepList = stepList;
                    stepsToBeExecuted.add(nonUIStepsList);
                }

//              prepare the list of current UI steps and add to stepsToBeExecuted
                ArrayList<String> uiStepList = new ArrayList();
                uiStepList.add(currStep);
                WorkflowStepList uiStepAddList = new WorkflowStepList();
                uiStepAddList.stepList = uiStepList;
                uiStepAddList.isUIStep = true;
                // add the UI steps to stepsToBeExecuted
                stepsToBeExecuted.add(uiStepAddList);

//              reset the stepList
                stepList = new ArrayList();
            } else {
                stepList.add(currStep);
            }

            // mark that the start step has been reached
            if (!startWF) {
                // Set after the current step is grouped, so the start step itself is included;
                // with start step C in the example above, the result is one group holding C and D.
                startWF = true;
            }
        }
        // Adds the trailing non UI steps that no later UI step flushed.
        if (stepList.size() > 0) {
            WorkflowStepList nonUIStepsList = new WorkflowStepList();
            nonUIStepsList.stepList = stepList;
            stepsToBeExecuted.add(nonUIStepsList);
        }
        // Null is returned when the start step never matched, and also when the workflow has no
        // steps at all.
        if (!startWF) {
            return null;
        }
        return stepsToBeExecuted;
    }


    /**
     * Returns true on success and false when the workflow is unknown or a step fails. A null name
     * is logged and counts as success, unlike breakWorkflow, which returns null for it.
     */
    public boolean processWorkflow(String workflow) throws Exception {
        Element wfNode = null;
        boolean exists = false;

        if (workflow == null) {
            objLogger.warn("workflow name is null");
            return true;
        }
        objLogger.info("executing workflow " + workflow);


        for (int i = 0; i < allWorkflows.size(); i++) {
            Element currWf = (Element) allWorkflows.get(i);
            if (workflow.equals(currWf.getAttributeValue("name"))) {
                wfNode = currWf;
                exists = true;
                break;
            }
        }
        // An unknown workflow name returns false without running anything.
        if (!exists) {
            objLogger.fatal("Workspace with name \"" + workflow + "\" does not exist.");
            return false;
        }

        // allSteps is loaded here, before processWorkflowSteps, because getStepDetailsNode
        // searches it. These two lines sit outside the try block, so a missing steps element
        // reaches the caller as an exception.
        Element stepsNode = rootElement.getChild("steps");
        allSteps = stepsNode.getChildren("step");
        try {
            // processWorkflowSteps catches its own exceptions and returns false when a step
            // fails, so this handler sees only what escapes outside its try block.
            if (!processWorkflowSteps(wfNode, allSteps)) {
                objLogger.debug(CGHUtil.getDebugMsg(1010, "WORKFLOW " + workflow + " executed UNSUCCESSFULLY"));
                return false;
            }
        } catch (Exception exception) {
            objLogger.debug(CGHUtil.getDebugMsg(1010, "WORKFLOW " + workflow + " executed UNSUCCESSFULLY"));
            objLogger.fatal(new CGHException(1001,
                exception));
            return false;
        }
        // Reached only when processWorkflowSteps returned true.
        objLogger.debug(CGHUtil.getDebugMsg(1010, "WORKFLOW " + workflow + " executed SUCCESSFULLY"));
        return true;
    }


    //-------------------------------------------------------------------
    //get the class name
    public String getClassName(Element stepDetailsNode) {
        // Returns the class attribute of the step definition's java child; a definition without a
        // java child fails with a NullPointerException.
        String className = null;
        Element javaNode = null;

        javaNode = stepDetailsNode.getChild("java");
        className = javaNode.getAttributeValue("class");
        return className;
    }

    //-------------------------------------------------------------------
    //get the step details node according to step name
    public Element getStepDetailsNode(String step) {
        // Searches allSteps by name. If no name matches, the loop ends holding the last definition
        // in the list, and that element is returned; with an empty list the result is null.
        Element stepDetailsNode = null;
        for (int i = 0; i < allSteps.size(); i++) {
            stepDetailsNode = (Element) allSteps.get(i);
            if (stepDetailsNode.getAttributeValue("name").equals(step)) {
                break;
            }
        }
        return stepDetailsNode;

    }


    //------------------------------------------------------------------
    //get the parameter types in Class [] type for the current step
    public Class[] getParameterTypes(Element stepDetailsNode) throws Exception {
        // Builds the Class array used to look up the step method. The order of param elements
        // defines the parameter order, and one trailing java.util.HashMap is added when any
        // auxparam exists, matching the map that getObjects appends.
        Element inputNode = null;
        int i;
        List paramNodes;
        inputNode = stepDetailsNode.getChild("input");
        paramNodes = inputNode.getChildren("param");

        String className;
        ArrayList classes = new ArrayList();

        for (i = 0; i < paramNodes.size(); i++) {
            className = ((Element) paramNodes.get(i)).getAttributeValue("type");
            // Type names must be fully qualified class names for Class.forName; primitive names
            // such as int are not resolved by it.
            classes.add(className);
        }
        paramNodes = inputNode.getChildren("auxparam");
        // Example: params typed java.lang.String and java.lang.Boolean plus two auxparams give
        // {String, Boolean, HashMap}, since all auxparams share one map parameter.
        if (paramNodes != null && paramNodes.size() > 0) {
            classes.add("java.util.HashMap");
        }
        Class[] paramTypesClasses = new Class[classes.size()];
        for (i = 0; i < paramTypesClasses.length; i++) {
            // An unknown type name throws ClassNotFoundException, which processWorkflowSteps
            // catches, ending the workflow with false.
            paramTypesClasses[i] = Class.forName((String) classes.get(i));

        }
        return paramTypesClasses;

    }

    //-----------------------------------------------------------------
    //get the objects for the current step
    public Object[] getObjects(Element stepDetailsNode, WorkSpace workSpace, String designId) throws CGHException {
        // Produces the argument array in the same order as getParameterTypes: one value per param,
        // looked up by its reference attribute, then one HashMap holding all auxparam values when
        // any auxparam exists.
        Element inputNode = null;
        int i;
        int auxSize = 0;
        List paramNodes = null;
        List auxParamNodes = null;
        ArrayList classLiterals = new ArrayList();
        ArrayList needSelExpFlags = new ArrayList();
        Object[] objects = null;


        inputNode = stepDetailsNode.getChild("input");
        // Get the parameter elements
        paramNodes = inputNode.getChildren("param");
        // Get the auxiliary parameter elements
        auxParamNodes = inputNode.getChildren("auxparam");

        String paramName;
        for (i = 0; i < paramNodes.size(); i++) {
            // Get the workspace entry name for the current parameter
            Element currParam = (Element) paramNodes.get(i);
            paramName = currParam.getAttributeValue("reference");
            classLiterals.add(paramName);

            // Default needSelectedExperiment value is true
            boolean needSelExp = true;
            String attr = currParam.getAttributeValue("needSelectedExperiment");
            // A missing or blank attribute counts as true, and only true in any case keeps it; any
            // other text, such as no, turns the flag off.
            if ((attr == null || attr.trim().length() == 0) || attr.equalsIgnoreCase("true")) {
                needSelExp = true;
            } else {
                needSelExp = false;
            }
            // The flag is kept in a list parallel to classLiterals so that the i-th reference is
            // looked up with its own flag.
            needSelExpFlags.add(needSelExp);
        }
        // Auxiliary parameters are grouped as a single map parameter.
        // Initialize it to number of auxiliary parameters
        if (auxParamNodes != null) {
            auxSize = auxParamNodes.size();
        }
        // One extra slot is reserved for the auxiliary map, so two params and three auxparams give
        // an array of length three.
        if (auxSize == 0) {
            objects = new Object[classLiterals.size()];
        } else {
            objects = new Object[classLiterals.size() + 1];
        }

        // Get value for each parameter from the workspace
        for (i = 0; i < classLiterals.size(); i++) {
            // The stored Boolean unboxes to the boolean parameter of getObjectFromWorkspace.
            objects[i] = getObjectFromWorkspace((String) classLiterals.get(i), (Boolean) needSelExpFlags.get(i), workSpace, designId);
        }

        if (auxSize > 0) {
            HashMap wsMap = new HashMap();
            // The list of reference names is reused, now holding the auxparam names, so index i
            // here matches auxParamNodes index i.
            classLiterals.clear();

            // Collect the auxiliary parameter names
            for (i = 0; i < auxSize; i++) {
                Element aux1 = (Element) auxParamNodes.get(i);
                paramName = aux1.getAttributeValue("reference");
                classLiterals.add(paramName);
            }

            // Process each auxiliary parameter name and determine its appropriate value from the workspace
            for (i = 0; i < auxSize; i++) {
                // The map is keyed by the reference name of each auxparam. The flag comes from the
                // auxparam's own needSelectedExperiment attribute, with the same default as param.
                String auxAttr = ((Element) auxParamNodes.get(i)).getAttributeValue("needSelectedExperiment");
                boolean auxNeedSelExp = auxAttr == null || auxAttr.trim().length() == 0 || auxAttr.equalsIgnoreCase("true");
                // Two auxparams with the same reference share one key, so the later lookup
                // replaces the earlier one in the map.
                wsMap.put(classLiterals.get(i), getObjectFromWorkspace((String) classLiterals.get(i), auxNeedSelExp, workSpace, designId));
            }
            // The map goes into the last slot, matching the HashMap type that getParameterTypes
            // adds last.
            objects[objects.length - 1] = wsMap;
        }
        return objects;
    }


    //get an object from Workspace, needed by getObjects
    public Object getObjectFromWorkspace(String paramName, boolean needSelExp, WorkSpace workSpace, String designId) throws CGHException {
        // When a selected experiment is required but none exists, every reference, including
        // designId and NULL, yields null. Steps that must run without a selected experiment set
        // needSelectedExperiment to something other than true.
        if (needSelExp && workSpace.getExperiments().getSelectedExperiment() == null) {//I could not get appropriate selected experiment
            return null;
        }
        // Matched by suffix, so any reference ending in isNonUniqueProbesExpanded maps to the
        // expand flag. The branches are tested in order and the first match wins.
        if (paramName.endsWith("isNonUniqueProbesExpanded")) {
            return workSpace.get(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG);
        } else if (paramName.equals("selectedExp")) {
            return workSpace.getExperiments().getSelectedExperiment();
        } else if (paramName.equals("matchedSampleData")) {
            return workSpace.get(CGHWorkspaceKeys.MATCH_SAMPLE_DATA);
        } else if (paramName.equals("currentExpCondition")) {
            return workSpace.getExperimentalCondition();
        } else if (paramName.equals("selectedArrays")) {
            return workSpace.getExperiments().getSelectedExperiment().getSelectedArrays();
        } else if (paramName.equals("matchedSamples")) {
            return workSpace.get(CGHWorkspaceKeys.CORRELATION_SAMPLES);
        } else if (paramName.equals("matchedCGHSamples")) {
            return workSpace.get(CGHWorkspaceKeys.CORRELATION_CGH_SAMPLES);
        } else if (paramName.equals("useFEnormalization")) {
            return workSpace.get(CGHWorkspaceKeys.FE_OUTPUT_FLAG);
        } else if (paramName.equals("selectedArraysPerDesign")) {
            // designId is the loop value passed by doStep for perDesign steps and null for other
            // steps, so the per-design references depend on the perDesign loop.
            return workSpace.getExperiments().getSelectedExperiment().getSelectedArraysForDesign(designId);
        } else if (paramName.equals("allArraysInSelExp")) {
            return workSpace.getExperiments().getSelectedExperiment().getArrays();
        } else if (paramName.equals("allArraysPerDesign")) {
            return workSpace.getExperiments().getSelectedExperiment().getArraysForDesign(designId);
        } else if (paramName.equals("filterExpression")) {
            return workSpace.getSelectedFilter();
        } else if (paramName.equals("isFeatureFilterApplied")) {
            return workSpace.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
        } else if (paramName.equals("isDesignFilterApplied")) {
            return workSpace.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
        } else if (paramName.equals("isIntraArrayFlagOn")) {
            return workSpace.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
        } else if (paramName.equals("calibrationArraysPerDesign")) {
            return workSpace.getExperiments().getSelectedExperiment().getCalibrationArraysForDesign(designId);
        } else if (paramName.equals("dataRatioType")) {
            return workSpace.get(CGHWorkspaceKeys.SOURCE_DATATYPE);
        } else if (paramName.equals("designForSelectedExp")) {
            return workSpace.getDesigns().getDesignById(designId);
        } else if (paramName.equals("aberrResults")) {
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        } else if (paramName.equals("cbsAnalyzer")) {
            return workSpace.get(CGHWorkspaceKeys.CBS_RESULTS);
        } else if (paramName.equals("designId")) {
            // Returns the design currently being looped over, or null for a step without the
            // perDesign loop.
            return designId;
        } else if (paramName.equals("calculatedCalibrationResults")) {
            CalibrationResults calibResult = (CalibrationResults) workSpace.get(CGHWorkspaceKeys.CALIBRATION_RESULTS);
            if (calibResult != null) {
                return calibResult;
            } else {
                // A step asking for calibration results always gets an object, an empty
                // CalibrationResults when nothing is stored yet.
                return new CalibrationResults();
            }
        } else if (paramName.equals("centralizationThreshold")) {
            return workSpace.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
        } else if (paramName.equals("centralizationBinSize")) {
            return workSpace.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE);
        } else if (paramName.equals("centralizationFlag")) {
            return workSpace.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
        } else if (paramName.equals("threshold")) {
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD);
        } else if (paramName.equals("statsType")) {
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_TYPE);
        } else if (paramName.equals("movAvg")) {
            return workSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
        } else if (paramName.equals("buildName")) {
            // When no build name is set, the first genome build known to GenomeBuild is used. If
            // that lookup throws one of the caught exceptions, the error is logged and null is
            // returned.
            String buidName = workSpace.getBuidName();
            if (buidName == null) {
                try {
                    buidName = GenomeBuild.getAllGenomeBuilds()[0];
                } catch (CGHException e) {
                    objLogger.fatal(new CGHException(e));
                } catch (IncompleteImportException e) {
                    objLogger.fatal(new CGHException(e));
                }
            }
            return buidName;
        } else if (paramName.equals("chromosomeNames")) {
            // Returns the chromosomes of the set build, or of the first known build when none is
            // set. Any caught lookup failure is logged and an empty array is returned.
            String buidName = workSpace.getBuidName();
            if (buidName != null) {
                try {
                    return GenomeBuild.getAllChromosomes(buidName);
                } catch (CGHException e) {
                    objLogger.fatal(new CGHException(e));
                } catch (IncompleteImportException e) {
                    objLogger.fatal(new CGHException(e));
                }

            } else {
                try {
                    buidName = GenomeBuild.getAllGenomeBuilds()[0];
                    return GenomeBuild.getAllChromosomes(buidName);
                } catch (CGHException e) {
                    objLogger.fatal(new CGHException(e));
                } catch (IncompleteImportException e) {
                    objLogger.fatal(new CGHException(e));
                }

            }
            return new String[0];
        } else if (paramName.equals("allDesignArrays")) {
            return workSpace.getSelectedExperiment().getArraysForDesign(designId);
        } else if (paramName.equals("allArraysInSelectedExperimentAsList")) {
            return workSpace.getExperiments().getSelectedExperiment().getArrraysAsList();
        } else if (paramName.equals("gcWindowSize")) {
            // Concatenation with an empty string converts the value to text, so a stored 5 becomes
            // "5" and a missing value becomes "null".
            return workSpace.get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE) + "";
        } else if (paramName.equals("ascnCGHThreshold")) {
            return workSpace.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);
        } else if (paramName.equals("ascnSNPThreshold")) {
            return workSpace.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
        } else if (paramName.equals("lohThreshold")) {
            return workSpace.get(CGHWorkspaceKeys.LOH_THRESHOLD);
        } else if (paramName.equals("groupBy")) {
            return workSpace.get(CGHWorkspaceKeys.GROUP_BY);
        } else if (paramName.equals("allExpArrays")) {
            return workSpace.getExperiments().getSelectedExperiment().getArrays();
        } else if (paramName.equals("allNonFilteredExpArrays")) {
            return workSpace.getExperiments().getSelectedExperiment().getNonFilteredArrays();
        } else if (paramName.equals("arrayFilter")) {
            // The workspace holds only the applied filter's id; the Filter object is fetched from
            // the workspace filter list by that id as a string. The next five branches follow the
            // same pattern for other filter levels.
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("metricSetFilter")) {
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("probeFilter")) {
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("designFilter")) {
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("aberrationFilter")) {
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("LOHFilter")) {
            Object filterId = workSpace.get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID);
            if (filterId != null) {
                return workSpace.getFilters().getFilterById(filterId.toString());
            } else {
                return null;
            }
        } else if (paramName.equals("arraysForQcCalculation")) {
            Object arId = workSpace.get(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION);
            if (arId != null) {
                return arId;
            } else {
                return null;
            }
        } else if (paramName.equals("metricNames")) {
            Object metricNames = workSpace.get(CGHWorkspaceKeys.METRIC_NAMES_TO_CALCULATE);
            if (metricNames != null) {
                return metricNames;
            } else {
                return null;
            }
        } else if (paramName.equals("arraysForErrorModel")) {
            return workSpace.get(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL);
        } else if (paramName.equals("fuzzyZeroFlag")) {
            return workSpace.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
        } else if (paramName.equals("cghExpArrays")) {
            return workSpace.get(CGHWorkspaceKeys.CGH_EXP_ARRAYDATA);
        } else if (paramName.equals("selCghExpArrays")) {
            // Narrows the stored CGH experiment data to the ids of the arrays selected in the
            // current experiment.
            return (ArrayDataUtil.getArrayDataForSelectedArrays((CGHExpData) workSpace.get(CGHWorkspaceKeys.CGH_EXP_ARRAYDATA), workSpace.getExperiments().getSelectedExperiment().getIdsForSelectedArrays()));
        } else if (paramName.equals("stepGramAnalyzer")) {
            return workSpace.get(CGHWorkspaceKeys.STEPGRAM_RESULT);
        } else if (paramName.equals("correlationAnalyzer")) {
            return workSpace.get(CGHWorkspaceKeys.CORRELATION_RESULT);
        } else if (paramName.equals("EnrichmentAnalyzer")) {
            return workSpace.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
        } else if (paramName.equals("max_iter")) {
            return workSpace.get(CGHWorkspaceKeys.MAX_ITER);
        } else if (paramName.equals("min_threshold")) {
            return workSpace.get(CGHWorkspaceKeys.MIN_THRESH);
        } else if (paramName.equals("min_mean_difference")) {
            return workSpace.get(CGHWorkspaceKeys.MIN_MEAN_DIFF);
        } else if (paramName.equals("min_height")) {
            return workSpace.get(CGHWorkspaceKeys.MIN_HEIGHT);
        } else if (paramName.equals("enrich_minlen")) {
            return workSpace.get(CGHWorkspaceKeys.ENRICHMENT_MAXLEN);
        } else if (paramName.equals("enrich_top")) {
            return workSpace.get(CGHWorkspaceKeys.ENRICHMENT_TOP);
        } else if (paramName.equals("activeGenelist")) {
            // The applied gene list id selects a gene list from the workspace singleton's list of
            // gene lists. A missing list of lists, an unknown id or a caught read failure each
            // give an empty array.
            String genelistId = (String) workSpace.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID);
            if (WorkSpace.getInstance().getListOfGeneList() == null) {
                return new String[0];
            }
            GeneList gl = WorkSpace.getInstance().getListOfGeneList()
                .getGeneListById(genelistId);
            if (gl == null) {
                return new String[0];
            }
            try {
                return (gl.getGeneListArray());
            } catch (CGHException e) {
                objLogger.fatal(new CGHException(e));
            } catch (IncompleteImportException e) {
                objLogger.fatal(new CGHException(e));
            }
            return new String[0];
        } else if (paramName.equals("selectedIntervals")) {
            return workSpace.get(CGHWorkspaceKeys.SELECTED_INTERVALS);
        } else if (paramName.equals("geneSelectionCriteria")) {
            return workSpace.get(CGHWorkspaceKeys.GENE_SELECTION);
        } else if (paramName.equals("inputScore")) {
            return workSpace.get(CGHWorkspaceKeys.INTPUT_SCORES);
        } else if (paramName.equals("intervalSelectionCriteria")) {
            return workSpace.get(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT);
        } else if (paramName.equals("allArraysInApplication")) {
            return workSpace.getMicroArrays();
        } else if (paramName.equals("allSelArraysIds")) {
            return workSpace.getExperiments().getSelectedExperiment().getIdsForSelectedArrays();
        } else if (paramName.equals("NULL")) {
            return null;
        } else if (paramName.equals("matchedADs")) {
            return workSpace.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
        } else if (paramName.equals("sparseKey")) {
            return workSpace.get(CGHWorkspaceKeys.SPARSE_KEY);
        } else if (paramName.equals("sparseMap")) {
            return workSpace.get(CGHWorkspaceKeys.SPARSE_MAP);
        } else if (paramName.equals("centrToBeCalculatedArrayIds")) {
            // Creates the list on first use and stores it, so later steps asking for this
            // reference receive the same list object and see what earlier steps added.
            if (workSpace.get(20085) == null) {
                workSpace.set(20085, new ArrayList());
            }
            return workSpace.get(20085);
        } else if (paramName.equals("microArraysInfoForCommonAberration")) {
            // Builds one MicroArrayInfo per entry of the stored common aberration sample list, in
            // the same order, filling the array and its name from the workspace microarrays.
            MicroArrayNamesAndDesignIds[] macImetType = (MicroArrayNamesAndDesignIds[]) workSpace.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
            MicroArrayInfo[] microArrays = new MicroArrayInfo[macImetType.length];
            for (int count = 0; count < microArrays.length; count++) {
                microArrays[count] = new MicroArrayInfo();
                microArrays[count].setArray(workSpace.getMicroArrays().getMicroArrayByID(macImetType[count].getmArrayId()));
                microArrays[count].setName(workSpace.getMicroArrays().getMicroArrayByID(macImetType[count].getmArrayId()).getName());
            }
            return microArrays;
        } else if (paramName.equals("arrayDataForCommonAberration")) {
            return workSpace.get(CGHWorkspaceKeys.ARRAY_DATA_FOR_COMMON_ABR);
        }else if (paramName.equals("idsOfArraysForCommonAberration")) {
            // Returns the array ids of the common aberration sample list in list order.
            MicroArrayNamesAndDesignIds[] macImetType = (MicroArrayNamesAndDesignIds[]) workSpace.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
            String[] idsForCommAbr = new String[macImetType.length];
            for (int count = 0; count < macImetType.length; count++) {
                idsForCommAbr[count]=macImetType[count].getmArrayId();
            }
            return idsForCommAbr;
        } else if (paramName.equals("aberrResultsForCommonAberration")) {
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS_FOR_COMMON_ABR);
        } else if (paramName.equals("stepGramAnalyzerForCommonAberration")) {
            return workSpace.get(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR);
        }else if (paramName.equals("allArraysPerDesignForCommAbr")) {
            // Keeps only sample arrays whose design identifier equals designId, so it needs the
            // perDesign loop. Example: samples on designs D1, D2 and D1 with designId D1 give two
            // MicroArrayInfo entries.
            MicroArrayNamesAndDesignIds[] macImetType = (MicroArrayNamesAndDesignIds[]) workSpace.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
            ArrayList returnArrays = new ArrayList();
            MicroArrayInfo[] returnArray = null;
            for (int i = 0; i < macImetType.length; i++) {
                if (!designId.equals(
                    workSpace.getMicroArrays().getMicroArrayByID(macImetType[i].getmArrayId()).getDesignIdentifier())) {
                    continue;
                }else{
                    MicroArrayInfo arrayInfo;
                    arrayInfo=new MicroArrayInfo();
                    arrayInfo.setArray(workSpace.getMicroArrays().getMicroArrayByID(macImetType[i].getmArrayId()));
                    returnArrays.add(arrayInfo);
                }
            }
            returnArray = (MicroArrayInfo[]) returnArrays.toArray(new MicroArrayInfo[0]);
            return returnArray;
        } else if (paramName.equals("designForCommAbr")) {
            // Collects the distinct design ids of the sample arrays; samples on D1, D2 and D1 give
            // two ids, in HashSet order. This String[] suits the keyForDesigns attribute that
            // doStep casts to String[].
            MicroArrayNamesAndDesignIds[] macImetType = (MicroArrayNamesAndDesignIds[]) workSpace.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
            Set returnSet= new HashSet();
            for (int i = 0; i < macImetType.length; i++) {
                returnSet.add(workSpace.getMicroArrays().getMicroArrayByID(macImetType[i].getmArrayId()).getDesignIdentifier());
            }
            return returnSet.toArray(new String[0]);
        }else if (paramName.equals("logRatioDataPerSample")) {
            return workSpace.get(CGHWorkspaceKeys.LOG_RATIO_DATA_PER_SAMPLE);
        } else if (paramName.equals("logRatioErrorDataPerSample")) {
            return workSpace.get(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE);
        } else if (paramName.equals("resultIDForAnalysisArray")) {
            return workSpace.get(CGHWorkspaceKeys.RESULTID_OF_ANALYSIS_MICROARRAY);
        } else if (paramName.equals("designIDOfAnalysisArray")) {
            return workSpace.get(CGHWorkspaceKeys.DESIGNID_OF_ANALYSIS_MICROARRAY);
        } else if (paramName.equals("nestingCredit")) {
            return workSpace.get(CGHWorkspaceKeys.NESTING_CREDIT);
        } else if (paramName.equals("DLR")) {
            return workSpace.get(CGHWorkspaceKeys.DLR_OF_ANALYSIS_MICROARRAY);
        } else if (paramName.equals("aberrationFilterFlag")) {
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
        }else if (paramName.equals("arrayNameOfAnalysisArray")) {
            return workSpace.get(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY);
        }else if (paramName.equals("aberrationType")) {
            // Returned as text through toString, unlike the statsType reference, which returns the
            // same entry as stored.
            return workSpace.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
        } else if (paramName.equals("genomeBuidName")) {
            return workSpace.getBuidName();
        }
        // Any reference not matched above, including a misspelled one, passes null to the step
        // method.
        return null;
    }

    /**
     * This method executes the steps of the specified workflow.
     *
     * @param wfNode   Element of the workflow to run
     * @param allSteps Element list containing the step details
     * @return
     */
    public boolean processWorkflowSteps(Element wfNode, List allSteps) {
        // Runs the workflow's steps in order, from startStep through endStep, applying the
        // workspace gating rules to each one. Returns false when a step or setup fails and true
        // otherwise.
        List wfSteps = wfNode.getChildren("step");
        Element step = null;
        Element stepDetailsNode = null;
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean startWF = false;
        String keyAttr, valAttr;

        // The selected experiment is read once, before any step runs, and versionDependency checks
        // use this value even if a step changes the selection.
        Experiment experiment = workSpace.getExperiments().getSelectedExperiment();
        try {
            ArrayList<Thread> threadList = new ArrayList<Thread>();
            // Synchronized because step threads record their failures in this map while the
            // calling thread reads it.
            Map<Thread, Object> exceptionMap = Collections.synchronizedMap(new HashMap<Thread, Object>());
            for (int i = 0; i < wfSteps.size(); i++) {
                step = (Element) wfSteps.get(i);
                currStep = step.getAttributeValue("name");
                final String startFile = step.getAttributeValue("startFile");
                String uiStepAttr = step.getAttributeValue("uistep");
                final boolean isUIStep;
                if (uiStepAttr != null) {
                    isUIStep = Boolean.parseBoolean(uiStepAttr);
                } else {
                    isUIStep = false;
                }
                messageFromStep = step.getAttributeValue("progressBarMessage");
                Boolean shouldIExecuteThisStep = null;
                int workspaceKey = -1;
                String topLevelWorkspaceKey = step.getAttributeValue("workspaceKey");

                //only execute IF
                // 1. no start step is specified 2. current step and start step are same 3. startWF flag is true
                // the order of conditions to be checked here is quite imp.
                // so that startWF flag is set whenever start step is same
                // as current step
                if (startStep != null && !currStep.equals(startStep) && !startWF) {
                    continue;
                }

                // mark that the start step has been reached
                if (!startWF) {
                    startWF = true;
                }

                // Optional gate: a step with key and value attributes runs only when the workspace
                // entry at that numeric key is non-null and its text equals value. Example: key
                // 700 holding Boolean.TRUE and value true lets the step run.
                keyAttr = step.getAttributeValue("key");
                if (keyAttr != null) {
                    try {
                        int key = Integer.parseInt(keyAttr);
                        Object value = workSpace.get(key);
                        if (value == null) {
                            objLogger.warn("no object is set into workspace at key " + keyAttr + ". So skipping the step...");
                            // A gated-out step still ends the loop when it is the end step, so the
                            // end bound holds even for skipped steps.
                            if (endStep != null && endStep.equals(currStep)) {
                                break;
                            }
                            continue;

                        }
                        valAttr = step.getAttributeValue("value");

                        if (!(value.toString().equals(valAttr))) {

                            objLogger.debug("Execution criteria value = " + valAttr + ". Execution criteria not satisfied. Skipping this step..." + currStep);
                            if (endStep != null && endStep.equals(currStep)) {
                                break;
                            }
                            continue;
                        } else {
                            objLogger.debug("Execution criteria value = " + valAttr + ". Satisfies criteria hence continuing with current step " + currStep);
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric key is ignored and the step proceeds to the checks below.
                        objLogger.warn("Non numeric key \"" + keyAttr + "\"specified for this step. Ignoring key. Continuing with current step " + currStep);
                    }
                } else {
                    // A step without a key attribute also proceeds; the warning is logged in this
                    // case as well.
                    objLogger.warn("Non numeric key \"" + keyAttr + "\"specified for this step. Ignoring key. Continuing with current step " + currStep);
                }

                // The step details are kept in final variables so that the anonymous Runnable below can use them.
                final Element finalCurrStepDetailsElement = getStepDetailsNode(currStep);
                // Reads this step's output index into indexForResultObj before its thread starts.
                // Because each earlier step has finished by this point, the field still holds this
                // step's index when doStep stores the result.
                initStep(finalCurrStepDetailsElement);
                // The class and parameter types are resolved on the calling thread, so a lookup
                // failure reaches the outer catch and ends the workflow with false.
                final Class finalStepClass = Class.forName(getClassName(finalCurrStepDetailsElement));
                final Class[] finalParameterTypes = getParameterTypes(finalCurrStepDetailsElement);
                String loopCriteria = finalCurrStepDetailsElement.getAttributeValue("loop");
                final String loopCriteria1 = loopCriteria;
                stepDetailsNode = finalCurrStepDetailsElement;
                workspaceKey = -1;
                String workspaceKeyStr = stepDetailsNode.getAttributeValue("workspaceKey");
                String versionDependent = stepDetailsNode.getAttributeValue("versionDependency");
                boolean isVersionDependent = false;
                if (versionDependent != null && !versionDependent.equals("")) {
                    try {
                        isVersionDependent = Boolean.valueOf(versionDependent);
                    } catch (Exception e) {
                        objLogger.warn("Exception " + e + " during parsing the versionDependency to boolean.");
                        isVersionDependent = false;
                    }
                }
                // A version-dependent step is skipped when there is no selected experiment;
                // otherwise the experiment's CGH version is only logged.
                if (isVersionDependent) {
                    if (experiment == null) {
                        continue;
                    }
                    String cghVersion = experiment.getCghVersion();
                    objLogger.debug(CGHUtil.getDebugMsg(1010,
                        "cghVersion=" + cghVersion));

                }

                boolean statusFlag = false;
                boolean alreadyUsed = false;
                // The workspaceKey on the workflow's step element takes precedence. If it reads as
                // a Boolean, that value decides whether the step runs and the step definition's
                // workspaceKey is not consulted.
                if (null != topLevelWorkspaceKey) {

                    try {
                        // The number read is the workspaceKey of the workflow step. If that
                        // parse or cast fails, the step level branch below runs instead.
                        statusFlag = ((Boolean) workSpace.get(Integer.parseInt(topLevelWorkspaceKey.trim()))).booleanValue();
                        alreadyUsed = true;
                        objLogger.debug("topLevelWorkspaceKey for step =" + Integer.parseInt(topLevelWorkspaceKey.trim()) + "\tShould I execute this step = " + statusFlag);
                    } catch (Exception e) {
                        objLogger.warn("Could not parse the status to int. Continuing from step workspaceKey...");
                    }
                } else {
                    objLogger.warn("topLevelWorkspaceKey is null. Continuing from step workspaceKey...");
                }
                // Fallback to the step definition's workspaceKey. A null entry leaves statusFlag
                // false, so the step is ignored; a parse or cast failure skips the step, stopping
                // there if it is the end step.
                if (null != workspaceKeyStr && !alreadyUsed) {

                    try {
                        workspaceKey = Integer.parseInt(workspaceKeyStr.trim());
                        shouldIExecuteThisStep = (Boolean) workSpace.get(workspaceKey);
                        if (null != shouldIExecuteThisStep) {
                            statusFlag = shouldIExecuteThisStep.booleanValue();
                            objLogger.debug("workspace key for step =" + workspaceKey + "\tShould I execute this step = " + statusFlag);
                        } else {
                            objLogger.warn("Skipping this step " + currStep + " because workspace returning NULL against key:" + workspaceKey);
                        }

                    } catch (Exception e) {
                        objLogger.warn("Skipping this step " + currStep + " because of following exception - ");
                        objLogger.warn(new CGHException(1001, e));
                        if (endStep != null && endStep.equals(currStep)) {
                            break;
                        }
                        continue;
                    }
                } else {
                    objLogger.debug("I could not get appropriate workSpaceKey either top level or step level. Hence continuing with the current step further...");
                    // With no usable key at either level, the step runs unconditionally.
                    statusFlag = true;

                }

                // Restored from the workflow step because initStep overwrote currStep with the
                // definition's step attribute, and the end step comparison below needs the
                // workflow name.
                currStep = step.getAttributeValue("name");
                if (statusFlag) {

                    // A configured progress message is shown with a level that depends on whether
                    // workflow mode is on; otherwise a generic Executing message names the step.
                    if (messageFromStep != null) {
                        if (!CGHUtil.isWorkflowMode()) {
                            CGHUtil.setProgressMessage(messageFromStep, 2);
                        } else {
                            CGHUtil.setProgressMessage(messageFromStep, 3);
                        }
                    } else if (null != currStep) {
                        CGHUtil.setProgressMessage("Executing " + currStep);
                    }

                    boolean waitFlag = true;
                    String waitForPrevious = finalCurrStepDetailsElement.getAttributeValue("waitForPreviousStep");
                    // waitForPreviousStep set to false or no, in any case, skips the check of
                    // earlier step failures.
                    if (waitForPrevious != null && (waitForPrevious.equalsIgnoreCase("false") || waitForPrevious.equalsIgnoreCase("no"))) {
                        waitFlag = false;
                    }
                    // The check is skipped when waiting is off or no step threads have been
                    // recorded since the last check.
                    if (!waitFlag || threadList == null || threadList.size() <= 0) {
                        if (threadList == null) {
                            threadList = new ArrayList<Thread>();
                        }
                    } else {
                        boolean success = true;
                        // Joins each recorded thread and stops at the first one that recorded an
                        // exception. The break below leaves threadList intact, so the final loop
                        // finds the same failure and returns false.
                        for (Thread previousThread : threadList) {
                            previousThread.join();
                            if (exceptionMap.get(previousThread) != null) {
                                success = false;
                                objLogger.fatal("Dependent step cannot be excecuted as previous step terminated due to some exception.");
                                break;
                            }
                        }
                        if (!success) {
                            break;
                        }
                        // After a clean check the list and map are emptied, so later checks see
                        // only threads started since then.
                        threadList.clear();
                        exceptionMap.clear();
                    }
                    // Any Throwable from doStep, including reflection and argument errors, is
                    // caught and recorded under this thread object, which is how failures reach
                    // the checks in this method.
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                doStep(workSpace, finalStepClass, finalParameterTypes, finalCurrStepDetailsElement, loopCriteria1);
                            } catch (Throwable throwable) {
                                exceptionMap.put(this, throwable);
                                objLogger.fatal(new CGHException(1001, throwable));
                            }
                        }
                    };

                    // When the workflow step has a startFile attribute, its text is written to a
                    // file named startFile in a status directory derived from the running workflow
                    // id. Each write replaces the file's previous contents.
                    if(null!=startFile){
                        // create an indicator
                        String TEMP_DIR_NAME =WORKFLOW_STATUS_DIR;
                        String basePath =SerializationUtil.getBinaryFileName(10, (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID),TEMP_DIR_NAME);
                        File baseDir = new File(basePath);
                        if (!baseDir.exists()) {
                          // mkdir creates only the last directory level, so its parent must
                          // already exist.
                          baseDir.mkdir();
                        }
                        File indicatorFile = new File(baseDir,"startFile");
                        if (!indicatorFile.exists()) {
                          indicatorFile.createNewFile();
                        }

                        FileWriter FW = new FileWriter(indicatorFile);
                        FW.write(startFile);
                        FW.flush();
                        FW.close();
                        objLogger.debug("created indicator " + indicatorFile.getAbsolutePath() + startFile);
                    }
                    // run is called directly, so the step executes on this thread; inside run,
                    // this is still the Thread object, so a failure is keyed under the same entry
                    // added to threadList.
                    if (isUIStep) {
                        // UI steps run synchronously on the calling thread
                        thread.run();
                        threadList.add(thread);
                    } else {
                        // The step runs on its own thread, but the join makes this method wait for
                        // it, so steps never overlap and the shared fields stay consistent.
                        thread.start();
                        threadList.add(thread);
                        thread.join();
                    }
                    objLogger.debug("DONE Step executing...");

                } else {
                    objLogger.debug("IGNORE Step");
                }
                // The end step is inclusive: it runs, subject to its gates, and then the loop
                // stops.
                if (endStep != null && endStep.equals(currStep)) {
                    break;
                }

            }
            // HOLD THE WORKFLOW EXECUTION Further until all these threads are done with their execution.
            for (Thread thread : threadList) {
                // Returns false if any thread recorded since the last clear failed; earlier
                // threads were already checked before being cleared.
                thread.join();
                if (exceptionMap.get(thread) != null) {
                    return false;
                }
            }
        } catch (Exception ex) {
            // Any exception here, including a class lookup failure or a file write error, stops
            // the remaining steps. It is logged and false is returned.
            objLogger.debug(ex.getStackTrace());
            ex.printStackTrace();
            return false;

        }
        return true;
    }

    /**
     * Stores the step result at the index read by initStep; an index of -1 discards the result.
     * Every path returns true.
     */
    public boolean setResultIntoWorkspace(Object result, WorkSpace workSpace) {
        if (indexForResultObj != -1) {
            workSpace.set(indexForResultObj, result);
        }
        return true;

    }

    /**
     * Must run before doStep for the same step, since it sets indexForResultObj, which
     * setResultIntoWorkspace reads after the method returns.
     */
    public void initStep(Element stepDetailsNode) {
        String workSpaceIndex = null;
        // currStep takes the definition's step attribute, which may be null; processWorkflowSteps
        // restores the workflow step name afterwards.
        currStep = stepDetailsNode.getAttributeValue("step");

        // Cleared here and filled by doStep through getMethodToBeExecuted.
        methodToBeExecuted = null;

        try {
            Element outputNode = stepDetailsNode.getChild("output");
            Element paramNode = outputNode.getChild("param");
            // A missing output or param element throws here, and that exception sets the index to
            // -1. A param without an index attribute also sets the index to -1.
            workSpaceIndex = paramNode.getAttributeValue("index");
            objLogger.debug("workSpaceIndex=" + workSpaceIndex);

            if (workSpaceIndex != null) {
                // Example: index="12" stores results at workspace key 12, while a non-numeric
                // index throws and is caught below, giving -1.
                indexForResultObj = Integer.parseInt(workSpaceIndex);
            } else {
                indexForResultObj = -1;
            }
        } catch (Exception e) {
            objLogger.warn("Could not parse the status to int.");
            indexForResultObj = -1;

        }


    }

    /**
     * Uses the name of the method child when present, otherwise processStep.
     */
    public String getMethodToBeExecuted(Element stepDetailsNode) {
        Element javaNode = stepDetailsNode.getChild("method");
        String methodToBeExecuted;
        if (javaNode != null) {
            methodToBeExecuted = javaNode.getAttributeValue("name");
        } else {
            methodToBeExecuted = "processStep";
        }
        return methodToBeExecuted;
    }

    /**
     * Runs one step. With loop set to perDesign the step method is invoked once per design id,
     * with arguments rebuilt for that design; otherwise it is invoked once with a null design id.
     */
    private void doStep(WorkSpace workSpace, Class stepClass, Class[] parameterTypes, Element stepDetailsNode, String loopCriteria1) throws CGHException, NoSuchMethodException {
        if (loopCriteria1 != null && loopCriteria1.equals("perDesign")) {
            String designIds[] = null;
            String designIdsAttr = stepDetailsNode.getAttributeValue("keyForDesigns");
            if (designIdsAttr != null && designIdsAttr.trim().length() != 0) {
                // The keyForDesigns reference is resolved without requiring a selected experiment
                // and must yield a String[], such as the designForCommAbr reference.
                designIds = (String[]) getObjectFromWorkspace(designIdsAttr, false, workSpace, null);
            } else {
                // Without keyForDesigns, the selected experiment's design ids are used, so a
                // selected experiment must exist.
                designIds = workSpace.getExperiments().getSelectedExperiment().getDesignIds();
            }
            objLogger.debug("Design count:" + designIds.length);
            for (int j = 0; j < designIds.length; j++) {
                Object params[] = getObjects(stepDetailsNode, workSpace, designIds[j]);
                methodToBeExecuted = getMethodToBeExecuted(stepDetailsNode);
                // getMethod finds only a public method whose parameter types match exactly the
                // array built by getParameterTypes; a mismatch throws NoSuchMethodException, which
                // the step thread records as a failure.
                Method method = stepClass.getMethod(methodToBeExecuted, parameterTypes);
                try {
                    // A failure while invoking one design is logged and rethrown, so the thread
                    // records it in exceptionMap.
                    Object stepResult = method.invoke(stepClass.newInstance(), params);
                    // Each design's result is written to the same index, so with designs D1 and D2
                    // the workspace ends up holding D2's result.
                    setResultIntoWorkspace(stepResult, workSpace);
                } catch (Exception e) {
                    objLogger.error(new CGHException(1000, e));
                    objLogger.fatal("Exception " + e + " during method invoke: " + stepClass.getName() + new CGHException(1001, e));
                    // Rethrowing ends the loop, so designs after a failing one are not processed.
                    throw new CGHException(1001, e);
                }
            }

        } else {
            // Non-looping steps resolve arguments with a null design id, so the per-design
            // references yield values for no design or fail.
            Object params[] = getObjects(stepDetailsNode, workSpace, null);
            methodToBeExecuted = getMethodToBeExecuted(stepDetailsNode);
            Method method = stepClass.getMethod(methodToBeExecuted, parameterTypes);
            try {
                Object obj;
                objLogger.debug("Setting objects into workSpace = ");
                obj = method.invoke(stepClass.newInstance(), params);
                setResultIntoWorkspace(obj, workSpace);

            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
                objLogger.fatal("Exception " + e + " during method invoke:  " + stepClass.getName() + " \n" + new CGHException(1001, e));
                // The wrapped exception leaves doStep and is recorded by the step thread, which
                // makes processWorkflowSteps report failure.
                throw new CGHException(1001, e);
            }


        }
    }
}
