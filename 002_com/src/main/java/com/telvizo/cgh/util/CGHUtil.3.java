package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.dna.result.AbstractResults;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;

public class CGHUtil
{

    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    public static WorkSpace ws = WorkSpace.getInstance();


    /**
     * Builds a placeholder MicroArrayInfo whose name doubles as its array id.
     */
    private static MicroArrayInfo getDummyMicroArrayInfo(String name)
    {
        MicroArrayInfo mi = new MicroArrayInfo();
        mi.name = name;
        mi.microArray = new MicroArray();
        mi.microArray.setId(name);
        return mi;
    }


    /**
     * Returns the selected arrays of the given design type in experiment order; an empty array,
     * never null, when none match.
     */
    public static MicroArrayInfo[] getSelectedArraysForDesignType(String type,
            Experiment exp)
    {
        MicroArrayInfo[] arrayInfoArr = exp.getArrays();
        ArrayList<MicroArrayInfo> list = new ArrayList<MicroArrayInfo>();
		// Only arrays whose status has bit 0 set count as selected; e.g. status 3 passes and
		// status 2 does not.
		int mask = 1; // bit value in location 0
        for (int i = 0; i < arrayInfoArr.length; i++)
        {
            MicroArrayInfo info = arrayInfoArr[i];
            // Design types match case-insensitively, so "cgh" and "CGH" select the same arrays.
            if (info.getArray().getDesign().getType().equalsIgnoreCase(type)
					&& (info.getStatus() & mask) == mask)
            {
                list.add(info);
            }
        }

        return list.toArray(new MicroArrayInfo[0]);
    }


    /**
     * Like getSelectedArraysForDesignType but ignores the status bit and returns every array of
     * the design type.
     */
    public static MicroArrayInfo[] getAllArraysForDesignType(String type,
            Experiment exp)
    {
        MicroArrayInfo[] arrayInfoArr = exp.getArrays();
        ArrayList<MicroArrayInfo> list = new ArrayList<MicroArrayInfo>();
        for (int i = 0; i < arrayInfoArr.length; i++)
        {
            MicroArrayInfo info = arrayInfoArr[i];
            if (info.getArray().getDesign().getType().equalsIgnoreCase(type))
            {
                list.add(info);
            }
        }

        return list.toArray(new MicroArrayInfo[0]);
    }


    private static boolean checkForDuplicateValues(String val, ArrayList listData)
    {
        boolean status = false;
        for (int i = 0; i < listData.size(); i++)
        {
            MatchedSampleDataObject present = (MatchedSampleDataObject) listData
                    .get(i);
            if (present.getVal().equalsIgnoreCase(val))
            {
                MatchedSampleDataObject setVal = present;
                setVal.setMatching(false);
                listData.add(i, setVal);
                status = true;
                break;
            }
        }
        return status;

    }


    /**
     * Replaces the report's settings with one Setting per row, in the given order.
     */
    public static void setCytoReportSettings(CytoReport rpt,
            ArrayList<String[]> settings)
    {
        ArrayList<CytoReport.Setting> st = new ArrayList<CytoReport.Setting>();

        for (String[] s : settings)
        {
            CytoReport.Setting setting = rpt.new Setting(s);
            st.add(setting);
        }
        rpt.setSettings(st);

    }


    /**
     * Returns a new mutable list on each call, so callers may modify it.
     */
    public static List<String> getCytoReportDefaultAttributes()
    {
        List<String> attr = new ArrayList<String>();

        attr.add("Array type");
        attr.add("ArraySet");
        attr.add("Barcode");
        attr.add("Comments");
        return attr;
    }


    /**
     * Syncs the actual SNP result versions with the current ones, depending on two workspace
     * flags; a flag that is absent counts as off.
     */
    public static void setSNPResultVersion(AbstractResults results)
    {
        // Results of any other kind are left untouched.
        if (results instanceof AberrationResults)
        {
            ArrayList list = results.getResults();
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    SNPResult snpResult = ((AberrationResult) list.get(i))
                            .getSnpResult();

                    if (snpResult != null)
                    {
                        Boolean isSnpSelectedFlag = (Boolean) ws
                                .get(30586);
                        // With the first flag off, every ASCN and LOH version is reset to -1; LOH
                        // is reset on its own only when the second flag is off.
                        if (isSnpSelectedFlag != null && isSnpSelectedFlag)
                        {
                            snpResult.setActualASCNVersion(snpResult
                                    .getCurrentASCNVersion());
                            Boolean isLohSelected = (Boolean) ws.get(30590);
                            if (isLohSelected != null && isLohSelected)
                            {
                                snpResult.setActualLOHVersion(snpResult
                                        .getCurrentLOHVersion());
                            }
                            else
                            {
                                snpResult.setActualLOHVersion(-1);
                                snpResult.setCurrentLOHVersion(-1);
                            }
                        }
                        else
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setCurrentASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            snpResult.setCurrentLOHVersion(-1);

                        }
                    }
                }
            }
        }
    }


    private static Document getDocument(String strFile) throws JDOMException,
            IOException
    {
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        // Any input that declares a DOCTYPE is rejected with a JDOMException, so config files read
        // here must not carry a DTD.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // External general and parameter entities are not fetched, and entity references are left
        // unexpanded in the built tree.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setExpandEntities(false);

        // Only the two bare names are remapped: "dataconfig.xml" resolves under the cached data
        // directory and "commands.xml" to the COMMANDS_FILE property, defaulting to
        // config/commands.xml; any other string is opened as a path as given.
        if (strFile.equalsIgnoreCase("dataconfig.xml"))
        {
            strFile = getCachedDataDirectory() + "dataconfig.xml";
        }
        else if (strFile.equalsIgnoreCase("commands.xml"))
        {
            strFile = CGHUtil.getProperty("COMMANDS_FILE",
                    "config/commands.xml");
        }

        // The stream is decoded with the defaultEncoding property, not the encoding declared in
        // the XML prolog.
        FileInputStream fin = new FileInputStream(strFile);
        String encoding = CGHUtil.getProperty("defaultEncoding");
        doc = builder.build(new InputStreamReader(fin, encoding));

        return doc;
    }


    /**
     * Returns Workflow object from the list by giving its name
     * 
     * @param workflowName
     */

    public static Workflow getWorkflow(String workflowName)
    {
        return ws.getWorkflows().getWorkflowByName(workflowName);
    }


    /**
     * Returns Workflow object built from the given <Element>
     * 
     * @param workflow
     * @return Workflow
     */

    public static Workflow getWorkflow(Element workflow)
    {
        // Builds a Workflow from its XML element; attributes that are absent stay null.
        Workflow wf = new Workflow();
        wf.setName(workflow.getAttributeValue("name"));
        wf.setId(workflow.getAttributeValue("id"));
        String entityType = workflow.getAttributeValue("entitytype");
        // A missing or non-numeric entitytype silently becomes 0.
        int e = 0;
        if (entityType != null)
        {
            try
            {
                e = Integer.parseInt(entityType);
            }
            catch (NumberFormatException x)
            { /* nop */ }
        }
        wf.setEntityType(e);
        wf.setType(workflow.getAttributeValue("type"));
        return wf;
    }


    /**
     * Returns Filter object to the command caller
     * 
     * @param filterID
     */

    public static Filter getFilter(String filterID) throws CommandConfigurationException, IOException
    {
        // Returns null for a null or empty id, and also when the lookup fails with either caught
        // exception, after printing its stack trace.
        Filter filter = null;

        try
        {
            if ((filterID != null) && (filterID.length() != 0))
            {
                filter = (Filter) PersistenceManager.getReference().getValue(
						"Filter", filterID, "", null);
            }
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Returns Filter object to the command caller by giving a filter element
     * 
     * @param filterElement
     */

    public static Filter getFilter(Element filterElement)
    {
        Filter filter = new Filter();
        filter.setName(filterElement.getAttributeValue("name"));
        filter.setId(filterElement.getAttributeValue("identifier"));
        // The type attribute and each condition's datatype must hold integers, and a Conditions
        // child must exist, otherwise parsing throws.
        filter.setType(Integer.parseInt(filterElement
                .getAttributeValue("type")));
        // Boolean.valueOf treats a missing includes attribute as false.
        filter.setIncludingFilter(Boolean.valueOf(filterElement
                .getAttributeValue("includes")));
        List conditionsList = filterElement.getChild("Conditions").getChildren(
                "Condition");
        Iterator itr = conditionsList.iterator();
        Conditions conditions = new Conditions();
        while (itr.hasNext())
        {
            Element condition = (Element) itr.next();
            Condition tempCondition = new Condition();
            tempCondition.setPrevConditionOperator(condition
                    .getAttributeValue("prevCondition"));
            tempCondition.setOperand(condition.getChildText("operand"));
            tempCondition.setOperator(condition.getChildText("operator"));
            tempCondition.setValue(condition.getChildText("value"));
            tempCondition.setOperandDataType(Integer.parseInt(condition
                    .getChildText("datatype")));
            conditions.add(tempCondition);
        }
        filter.setConditions(conditions);
        return filter;
    }


    /**
     * Returns the ParameterSet by giving the parameterSet Name and
     * parameterSetId
     * 
     * @param paramSetName
     * @param paramSetID
     */
    public static ParameterSet getParamSet(String paramSetName, int paramSetID)
    {
        return ws.getWorkflows().getParameterSet(paramSetName, paramSetID);
    }


    /**
     * Returns the ParameterSet for the genomic region filter setting by giving
     * the parameterSet Name and parameterSetId
     * 
     * @param paramSetName
     * @param paramSetID
     */
    public static ParameterSet getParamSetForGenomicRegionFilterSetting(
            String paramSetName, int paramSetID)
    {
        return ws.getWorkflows().getParameterSetForGenomicRegionFilterSetting(
                paramSetName, paramSetID);
    }


    /**
     * Returns ParameterSet object to the command caller by giving a
     * ParameterSet Element
     * 
     * @param paramElement
     */

    public static ParameterSet getParameterSet(Element paramElement)
    {
        // Builds a ParameterSet from param children in document order; each param needs an integer
        // id attribute.
        ParameterSet paramSet = null;
        paramSet = new ParameterSet();
        paramSet.setId(paramElement.getAttributeValue("id"));

        List paramElementChilds = paramElement.getChildren("param");
        for (Iterator i = paramElementChilds.iterator(); i.hasNext();)
        {
            Element param = (Element) i.next();
            ParameterSet.Parameter parameter = new ParameterSet.Parameter();
            parameter
                    .setId(Integer.parseInt(param.getAttributeValue("id")));
            // Every parameter gets the literal key "key", not a value from the element.
            parameter.setKey("key");
            parameter.setName(param.getAttributeValue("name"));
            parameter.setType(param.getAttributeValue("type"));
            String parmValForObjectStr = param.getAttributeValue("value");
            // The value is converted with getObject using the param's type attribute, so an
            // unknown type stores null.
            parameter.value = getObject(parameter.type, parmValForObjectStr);
            paramSet.addParameter(parameter);
        }
        return paramSet;
    }


    /**
     * Converts a textual parameter value to the object named by type; a null value always gives
     * null, and an unrecognised type also gives null.
     */
    public static Object getObject(String type, String value)
    {
        Object parmValForObject = null;
        if (value == null)
        {
            return null;
        }
        // Numeric parses throw NumberFormatException on malformed text; Boolean.valueOf yields
        // false for anything but "true" in any case.
        if (type.equalsIgnoreCase("int"))
        {
            parmValForObject = Integer.valueOf(value);
        }
        else if (type.equalsIgnoreCase("boolean"))
        {
            parmValForObject = Boolean.valueOf(value);
        }
        else if (type.equalsIgnoreCase("float"))
        {
            parmValForObject = Float.valueOf(value);
        }
        else if (type.equalsIgnoreCase("double"))
        {
            parmValForObject = Double.valueOf(value);
        }
        else if (type.equalsIgnoreCase("String"))
        {
            parmValForObject = value;
        }
        else if (type.equalsIgnoreCase("MicroArray[]"))
        {
            // An empty string, or a list that splits to nothing, gives null rather than an empty
            // array.
            if ("".equals(value))
            {
                parmValForObject = null;
            }
            else
            {
                ArrayList list = convertPipeSeparatorStringToArrayList(value);
                if (!list.isEmpty())
                {
                    MicroArrays arrays = ws.getMicroArrays();
                    ArrayList<MicroArray> microArrayList = new ArrayList<MicroArray>();
                    for (Iterator iterator = list.iterator(); iterator
                            .hasNext();)
                    {
                        String objectID = (String) iterator.next();
                        MicroArray m = arrays.getMicroArrayByID(objectID);
                        // Ids with no matching MicroArray are logged and dropped, so the result
                        // may be shorter than the id list.
                        if (m == null)
                        {
                            objLogger.error("MicroArray not found for id " + objectID);
                        }
                        else
                        {
                            microArrayList.add(m);
                        }
                    }

                    MicroArray[] microArrayArr = (MicroArray[]) microArrayList
                            .toArray(new MicroArray[0]);
                    parmValForObject = microArrayArr;
                }
                else
                {
                    parmValForObject = null;
                }
            }
        }
        else if (type.equalsIgnoreCase("LinkedHashSet"))
        {
            // Accepts the toString form of a set, e.g. "[a, b]" becomes the ordered set {a, b};
            // brackets anywhere are removed and each item is trimmed.
            String valueStr = value.replace("[", "").replace("]", "");
            String[] stringArray = valueStr.split(",");
            Set linkedSet = new LinkedHashSet();
            for (int i = 0; i < stringArray.length; i++)
            {
                linkedSet.add(stringArray[i].trim());
            }
            parmValForObject = linkedSet;

        }
        return parmValForObject;
    }


    public static Command getCommand(String commandName)
            throws CommandConfigurationException, JDOMException, IOException
    {
        // the name is bound as a variable so it cannot alter the expression
        XPath xpport = XPath.newInstance("//Command[Name=$commandName]");
        xpport.setVariable("commandName", commandName);
        // commands.xml is re-read and parsed on every call; when no Command matches,
        // selectSingleNode yields null and that null is handed to the Command constructor.
        Element cmd = (Element) xpport
                .selectSingleNode(getDocument("commands.xml"));
        Command command = new Command(cmd);
        return command;
    }


    public static String getAberrationName(String curString)
    {
        String value = CGHMessages.getMessage(6233);
        // A null or non-numeric argument falls back to index 0 into the comma-separated list from
        // message 5006.
        int position = 0;

        if (curString != null)
        {
            try
            {
                position = Integer.parseInt(curString);
            }
            catch (NumberFormatException e)
            {
                objLogger.fatal(e);
            }
        }

        ArrayList<String> aberrations = new ArrayList<String>();

        String strAberrations = CGHMessages.getMessage(5006);

        if (strAberrations != null && !strAberrations.equals(""))
        {
            StringTokenizer strTokenizer = new StringTokenizer(strAberrations,
                    ",");
            while (strTokenizer.hasMoreTokens())
            {
                String strNextToken = strTokenizer.nextToken();
                aberrations.add(strNextToken);
            }
        }

        // The position indexes the tokenised list directly, so it must lie within the number of
        // listed names.
        value = aberrations.get(position);

        return value;
    }


    /*
     * function that returns a copy of default workflow
     */
    public static Workflow getCopyofDefaultWorkflow()
    {
        Workflow tempWokflow = new Workflow();
        tempWokflow.setName("Default Workflow");
        tempWokflow.setDescription("");
        // The workspace context entry must be present, since it is unboxed without a null check.
        int currentContext = ((Integer) ws
                .get(21185)).intValue();
        String applicationContext = CGHUtil.getApplicationContextName(currentContext);
        tempWokflow.setType(applicationContext);

        // In the "FE" mode the name and type set above are replaced before the id is generated, so
        // the id is derived from the final values.
        if (ws.get(30250) != null
				&& ws.get(30250).equals("FE")){
			tempWokflow.setName("Workflow Run");
			tempWokflow.setType("FE");
        }
        // The id is assigned last because it is computed from the workflow's other fields.
        tempWokflow.setId(getUniqueId(tempWokflow));
        return tempWokflow;
    }


    /**
     * method to get the array of default parameterSets
     */
    public static ParameterSet[] getCopyDefaultParameterSets()
    {
        ParameterSet[] arrParamSets = null;

        // Both the overloaded versions choose the set purely on the "FE" mode entry; the context
        // argument is not consulted.
        if (ws.get(30250) != null
                && (ws.get(30250))
						.equals("FE"))
        {
            arrParamSets = getCopyDefaultParameterSetsCGHWorkFlow();

        }
        else
        {
            arrParamSets = getCopyDefaultParameterSetsCGH();

        }

        return arrParamSets;
    }


    /**
     * method to get the copy of default parameterSets
     */
    public static ParameterSet[] getCopyDefaultParameterSets(int context)
    {
        ParameterSet[] arrParamSets = null;

        if (ws.get(30250) != null && ws.get(30250).equals("FE"))
        {

			arrParamSets = getCopyDefaultParameterSetsCGHWorkFlow();

        }

        else
        {

            arrParamSets = getCopyDefaultParameterSetsCGH();

        }

        return arrParamSets;
    }


    /**
     * method to get the copy of default parameterSets for CGH workflow
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCGHWorkFlow()
    {
        // Element 0 holds the operation flags and element 1 the settings; callers depend on this
        // order.
        ParameterSet[] parameterSets = new ParameterSet[2];
        ParameterSet workflowOperationsParamSet = new ParameterSet();
        ParameterSet workflowSettingsParamSet = new ParameterSet();

        // Parameters are added in the order shown, and that order is kept within each set.
        workflowOperationsParamSet.addParam(1, "FE_SAMPLE_IMAGES",
                "Image Files", "boolean", "false");
        workflowOperationsParamSet.addParam(2, "FE_EXTRACTION_PROCESS",
                "FE Extraction", "boolean", "false");
        workflowOperationsParamSet.addParam(3, "FE_ANALYSIS_PROCESS",
                "Analysis Application", "boolean", "false");
        workflowOperationsParamSet.addParam(4, "IMPORT_DATA_FILES_FLAG",
                "Import FE Files Flag", "boolean", "false");
        workflowOperationsParamSet.addParam(5, "IMPORT_UDF_FILES_FLAG",
                "Import UDF Files", "boolean", "false");
        workflowOperationsParamSet.addParam(6, "SELECT_IMPORTED_DATA_FLAG",
                "Select Imported Data", "boolean", "true");
		workflowOperationsParamSet.addParam(7, "SELECT_EXPERIMENT_FLAG",
							"Select Experiment", "boolean", "false");
        workflowOperationsParamSet.addParam(8, "METRIC_SET_FILTER_FLAG",
                "Apply QC Metrics Evaluation", "boolean", "false");
        workflowOperationsParamSet.addParam(9, "TEXT_ABERR_SUMM_REPORT_FLAG",
                "Text Aberration Summary Report", "boolean", "false");
        workflowOperationsParamSet.addParam(10, "TEXT_PEN_SUMM_REPORT_FLAG",
                "Text Penetration Summary Report", "boolean", "false");
        workflowOperationsParamSet.addParam(11, "CYTO_REPORT_FLAG_WF",
                "Cyto Report", "boolean", "false");

        workflowSettingsParamSet.addParam(445, "INTERVAL_REPORT_IS_FLAT",
                "Report Flat Intervals", "boolean", "true");
        workflowSettingsParamSet.addParam(50,
                "FE_UTILAPP_FE_OUTPUT_PATH",
                "FE_UTILAPP_FE_OUTPUT_PATH", "string", "");
        // A null default leaves the setting without a value, while "" gives an empty string value.
        workflowSettingsParamSet.addParam(51,
                "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "string", null);
        workflowSettingsParamSet.addParam(226,
                "WF_ANALYSIS_METHODS", "WF_ANALYSIS_METHODS", "string", null);
        workflowSettingsParamSet.addParam(511,
                "IMAGE_NOTES_ASSOCIATION_FE",
                "IMAGE_NOTES_ASSOCIATION_FE", "string", null);
        workflowSettingsParamSet.addParam(42,
                "FE_ANALYSIS_TYPE_SELECTED",
                "FE_ANALYSIS_TYPE_SELECTED", "String",
                "CGH");
        workflowSettingsParamSet.addParam(443, "EXECUTE_WF_PER_ARRAY",
                "EXECUTE_WF_PER_ARRAY", "boolean", "true");
        workflowSettingsParamSet.addParam(501,
                "WS_OVER_WRITE_IMPORT_FILES",
				"WS_OVER_WRITE_IMPORT_FILES", "String", "false");
        workflowSettingsParamSet.addParam(99, "WF_INPUT_ARRAYS",
                "WF_INPUT_ARRAYS", "String", "");
		// These flags go into the operations set even though they come after the settings entries.
		workflowOperationsParamSet.addParam(100, "SNP_GENOTYPE_REPORT_FLAG",
				"SNP_GENOTYPE_REPORT_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(101, "SNP_INTERVAL_REPORT_FLAG",
                "SNP_INTERVAL_REPORT_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(31767, "LOH_INTERVAL_REPORT_FLAG",
                "LOH_INTERVAL_REPORT_FLAG", "boolean", "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.CYTO_REPORT_TEMPLATE_ID,
                "CYTO_REPORT_TEMPLATE_ID", "CYTO_REPORT_TEMPLATE_ID", "String",
                "");
        workflowOperationsParamSet.addParam(103, "UPLOAD_TO_CARTAGENIA_FLAG",
                "UPLOAD_TO_CARTAGENIA_FLAG", "boolean", "false");
        workflowOperationsParamSet.addParam(
                CytoWorkspaceKeys.SNP_QC_REPORT_FLAG_WF,
                "SNP_QC_REPORT_FLAG_WF", "SNP_QC_REPORT_FLAG_WF", "boolean",
                "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT,
                "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT",
                "Show Min Max Aberration in LOH", "boolean", "false");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES,
                "SHOW_MIN_MAX_VALUES", "SHOW_MIN_MAX_VALUES", "boolean",
                "false");
        workflowSettingsParamSet.addParam(902, "TEXT_REPORT_FILE_PATH",
                "TEXT_REPORT_FILE_PATH", "String", "");
        workflowSettingsParamSet.addParam(
                CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT,
                "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT",
                "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "boolean", "false");
        workflowSettingsParamSet.addParam(602,
                "SNP_INTERVAL_REPORT_OVER_WRITE",
                "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean", "true");
        workflowSettingsParamSet.addParam(442,
                "TEXT_ABERRATION_FILE_OVER_WRITE",
                "TEXT_ABERRATION_FILE_OVER_WRITE", "boolean",
                "true");
        // Several settings here share an id, e.g. 602 is used for three overwrite flags and 442
        // for two, so they can be told apart only by key.
        workflowSettingsParamSet.addParam(602,
                "SNP_GENOTYPE_REPORT_OVER_WRITE",
                "SNP_GENOTYPE_REPORT_OVER_WRITE", "boolean", "true");
        workflowSettingsParamSet.addParam(445,
                "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
                "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
                "boolean", "false");
        workflowSettingsParamSet.addParam(442, "TEXT_REPORT_FORMAT",
                "TEXT_REPORT_FORMAT", "String", "wholeGenome");
        workflowSettingsParamSet.addParam(1111,
                "SNP_GENOTYPE_REPORT_FORMAT",
                "SNP_GENOTYPE_REPORT_FORMAT", "String", "wholeGenome");
        workflowSettingsParamSet.addParam(99,
                "APPLIED_METRIC_SET_FILTER_ID",
                "APPLIED_METRIC_SET_FILTER_ID", "String", "");

        workflowSettingsParamSet.addParam(444, "TEXT_REPORT_TYPE",
                "TEXT_REPORT_TYPE", "String",
                "intervalBased");
        workflowSettingsParamSet.addParam(602,
                "CYTO_REPORT_OVER_WRITE",
                "CYTO_REPORT_OVER_WRITE", "boolean", "true");
        parameterSets[0] = workflowOperationsParamSet;
        parameterSets[1] = workflowSettingsParamSet;
        return parameterSets;
    }

}
